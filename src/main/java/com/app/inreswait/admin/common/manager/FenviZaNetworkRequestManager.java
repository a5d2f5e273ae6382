package com.app.inreswait.admin.common.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.inrestowait.BuildConfig;

/**
 * Process-wide holder of the one Volley queue that carries every request to the app's server.
 * The queue is built on the application context, so an Activity passed to getInstance is not
 * kept alive by it.
 */
public class FenviZaNetworkRequestManager {

    /**
     * Base of every server path ("/admin/...", "/client/...", "/api/..."). It starts as the
     * flavour's server and is replaced when the user picks another one (InResturantUtility
     * setServerUrl).
     */
    public static String serverURL = BuildConfig.SERVER_URL;

    private static FenviZaNetworkRequestManager sInstance;

    private final RequestQueue mRequestQueue;

    private FenviZaNetworkRequestManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized FenviZaNetworkRequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FenviZaNetworkRequestManager(context);
        }
        return sInstance;
    }

    /**
     * Queues the request. The listeners it was built with are called on the main thread.
     */
    public void sendRequest(Request<?> request) {
        mRequestQueue.add(request);
    }

    /**
     * Cancels every queued or running request whose tag equals the given one; their listeners are
     * then never called. A null tag cancels nothing.
     */
    public void cancelRequest(Object tag) {
        if (tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
