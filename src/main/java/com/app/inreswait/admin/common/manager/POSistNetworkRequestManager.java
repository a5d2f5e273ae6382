package com.app.inreswait.admin.common.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds a Volley queue of its own for the https calls made to a POSist machine on the local
 * network, so those calls neither wait behind nor hold up the app's own server traffic. The
 * connection is made with the platform's HttpsURLConnection, so the POS host's certificate must be
 * one the device trusts.
 */
public class POSistNetworkRequestManager {

    private static POSistNetworkRequestManager sInstance;

    private final RequestQueue mRequestQueue;

    private POSistNetworkRequestManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
    }

    public static synchronized POSistNetworkRequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new POSistNetworkRequestManager(context);
        }
        return sInstance;
    }

    public void sendRequest(Request<?> request) {
        mRequestQueue.add(request);
    }

    /**
     * A null tag cancels nothing.
     */
    public void cancelRequest(Object tag) {
        if (tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
