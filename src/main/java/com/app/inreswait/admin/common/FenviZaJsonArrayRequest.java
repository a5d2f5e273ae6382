/*
 * Sends a Volley request whose reply is a JSON array, with caching turned off and a fixed
 * User-Agent, the stored session cookie and the stored FCM id in the headers. The first reply that
 * arrives while no session is stored gives its Set-Cookie value to SessionManager. Headers are
 * built again for each call, so a cookie saved from one reply goes out with the next request.
 * Every instance makes a single attempt, because of the retry-policy override.
 */
package com.app.inreswait.admin.common;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.manager.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class FenviZaJsonArrayRequest extends JsonArrayRequest {

    /**
     * This is a compile-time constant, so it already reads 0 when the superclass constructor calls
     * setRetryPolicy, before this class's fields are set.
     */
    final int MY_SOCKET_TIMEOUT_MS = 0;

    public FenviZaJsonArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener,
                                   Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        // Volley neither answers this request from its cache nor stores the reply, so each call
        // reaches the server.
        setShouldCache(false);
    }

    public FenviZaJsonArrayRequest(String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "fenvizaAgent");
        headers.put("Cookie", SessionManager.INSTANCE.getSessionId());
        FenviZaWaitApplication.getInstance().getSharedPreferences("FenviZaWaitTabActivity", Context.MODE_PRIVATE);
        headers.put("gcm_id", SessionManager.INSTANCE.getFcmId());
        return headers;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        String sessionId = SessionManager.INSTANCE.getSessionId();
        // Only a null or empty session is replaced. For example, if the first reply sets abc, a
        // later reply's cookie xyz is ignored.
        if (sessionId == null || sessionId.equals("")) {
            String sessionId_string = "";
            // Both spellings are tried in case the lookup is case-sensitive. If neither header is
            // present, an empty string is stored, which leaves this branch open for the next
            // reply.
            if (response.headers.get("Set-Cookie") != null)
                sessionId_string = response.headers.get("Set-Cookie");
            else if (response.headers.get("set-cookie") != null)
                sessionId_string = response.headers.get("set-cookie");

            SessionManager.INSTANCE.setSessionId(sessionId_string);
        }
        return super.parseNetworkResponse(response);
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Ignores the given policy: no timeout, no retries
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // Volley's Request constructor installs its default policy through this method, so every
        // instance gets this policy. With zero retries, a timeout or network error goes straight
        // to the error listener.
        return super.setRetryPolicy(policy);
    }

}
