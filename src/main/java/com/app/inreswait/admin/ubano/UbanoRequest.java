/*
 * Sends one JSON notification to the Ubano web service through the app's shared network request
 * manager. sendRequest packs six values into a JSON body, wraps it in a non-caching request with
 * fixed headers, and queues it. Both the success and error callbacks are empty, so the caller gets
 * no result and no failure signal. getInstance keeps the first Context it receives for the life of
 * the process; later calls return that same instance whatever context they pass. The constructor
 * is public, so separate instances can also be made directly.
 */
package com.app.inreswait.admin.ubano;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class for sending ubano requests
 */
public class UbanoRequest {
    private Context mContext;
    private static UbanoRequest mInstance;
    public UbanoRequest(Context context) {
        mContext = context;
    }

    /**
     * Get the singleton UbanoRequest instance
     */
    public static UbanoRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UbanoRequest(context);
        }
        return mInstance;
    }

    /**
     * Invoke the Ubano webservice
     */
    public void sendRequest(String uid, String msisdn, String resId, String name, int position, int eta) {
        // Prepare the request parameters
        final JSONObject params = new JSONObject();
        // If a put fails, the trace is printed and the request is still sent with whatever fields
        // were already added.
        try {
            params.put("uid", uid);
            params.put("msisdn", msisdn);
            params.put("resId", resId);
            params.put("name", name);
            params.put("position", position);
            // The eta argument is sent under the key expectedTime.
            params.put("expectedTime", eta);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With a non-null JSON body, Volley's four-argument JsonObjectRequest constructor sends a
        // POST.
        UbanoRequestWrapper ubanoRequest = new UbanoRequestWrapper(FenviZaWaitConstants.UBANO_URL,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        // Invoke the request
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(ubanoRequest);
    }

    /**
     * Inner class, so each wrapper holds a reference to the enclosing UbanoRequest.
     */
    public class UbanoRequestWrapper extends JsonObjectRequest {
        public UbanoRequestWrapper(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
            super(url, jsonRequest, listener, errorListener);
            // Turns off Volley's response cache, so every call goes to the network.
            setShouldCache(false);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("Content-Type", "application/json");
            params.put("X-ServiceId", "YOUR_SERVICE_ID");
            return params;
        }
    }
}
