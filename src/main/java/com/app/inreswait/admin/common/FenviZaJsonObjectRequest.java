/*
 * Sends a Volley request whose reply is a JSON object, forwarding the caller's method and body. It
 * turns caching off and adds a fixed User-Agent, the stored session cookie and the stored FCM id
 * to each request. While SessionManager holds no session, a reply's Set-Cookie value is saved
 * there, and the next request's Cookie header carries it. The retry-policy override makes every
 * instance a single attempt.
 */
package com.app.inreswait.admin.common;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.manager.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FenviZaJsonObjectRequest extends JsonObjectRequest {

    /**
     * This is a compile-time constant, so it is already 0 when the superclass constructor calls
     * setRetryPolicy.
     */
    final int MY_SOCKET_TIMEOUT_MS = 0;

    public FenviZaJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // Volley skips its cache for both reading and storing, so each call reaches the server.
        setShouldCache(false);
    }

    public FenviZaJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // With no method given, Volley's JsonObjectRequest uses GET when jsonRequest is null and
        // POST otherwise.
        super(url, jsonRequest, listener, errorListener);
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
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String sessionId = SessionManager.INSTANCE.getSessionId();
        // Only a missing or empty session is replaced. For example, a stored abc stays even when a
        // later reply sends a different cookie.
        if (sessionId == null || sessionId.equals("")) {
            String sessionId_string = "";
            // Both header spellings are checked. If neither is present, an empty string is stored,
            // so the next reply is checked again.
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
        // Volley's constructor routes its default policy through this override too, so a failed
        // attempt is never retried and goes straight to the error listener.
        return super.setRetryPolicy(policy);
    }

}
