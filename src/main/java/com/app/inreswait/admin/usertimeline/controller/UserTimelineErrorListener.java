/*
 * Handles failures of the timeline request by showing a toast and, when the server rejects the
 * session, clearing it and opening login. A connection failure is matched by the text "failed to
 * connect" in the cause's message and gets only the generic connection message. Any other error
 * shows its own text first, then triggers the login flow on HTTP 401 or a message containing "No
 * auth".
 */
package com.app.inreswait.admin.usertimeline.controller;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tools.IntentTools;

public class UserTimelineErrorListener implements Response.ErrorListener {
    private  UserTimelineController mController;

    Activity mActivity;

    public UserTimelineErrorListener(Activity activity,UserTimelineController controller) {
        mActivity = activity;
        mController = controller;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Without an activity, neither the toast nor the login screen can be shown, so the error
        // is dropped.
        if (mActivity == null) {
            return;
        }
        if(error == null) {
            return;
        }
        if (error.getCause() != null && error.getCause().getMessage() != null
                && error.getCause().getMessage().contains("failed to connect")) {
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),R.string.could_not_connect);
        }else{
            // The raw error text is shown even when the login flow follows.
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());

            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse!=null && networkResponse.statusCode == 401) {
                IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
            } else if (error.getMessage() != null && error.getMessage().contains("No auth")) {
                IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
            }

        }
    }
}
