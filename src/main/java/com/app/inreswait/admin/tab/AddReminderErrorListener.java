/*
 * Reports a failed add-reminder request. A cause whose message contains "failed to connect" gives
 * a could-not-connect toast. Any other error shows its text as a toast, then clears the session
 * and opens the login screen when the server answered 401 or the error message contains "No auth".
 */
package com.app.inreswait.admin.tab;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tools.IntentTools;

public class AddReminderErrorListener implements Response.ErrorListener {

    Activity mActivity = null;
    public AddReminderErrorListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * Callback method that an error has been occurred with the provided error code and optional
     * user-readable message.
     */
    @Override
    public void onErrorResponse(final VolleyError error) {

        // Nothing is reported when no activity was given or the error is null, because the login
        // redirect needs an activity.
        if (mActivity == null || error == null)
            return;

        if ((error.getCause() != null) && (error.getCause().getMessage() != null) &&
                (error.getCause().getMessage().contains("failed to connect"))) {
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
        } else {

            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());


            NetworkResponse response = error.networkResponse;
            // A 401 status is checked first; the message check covers errors that come without a
            // network response.
            if ((response != null) && response.statusCode == 401) {
                IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
            } else if (error.getMessage() != null && error.getMessage().contains("No auth"))
                IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
        }
    }
}
