/*
 * Volley error callback that turns a failed request into a failure toast shown through the
 * application instance: a connection failure gets a fixed string resource, and any other error
 * gets its own text.
 */
package com.app.inreswait.admin.common;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;

public class POSServerErrorListener implements Response.ErrorListener {

    Activity        mActivity;

    /**
     * Constructor method for POSServerErrorListener.
     * @param context    Context for the activity which contains the listener object.
     */
    public POSServerErrorListener(Activity context)
    {
        mActivity	= context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // A null activity silences the listener completely, with no log and no toast.
        if(mActivity == null)
        {
            return;
        }

        // The cause and its message are each null-checked before the text match, so only a cause
        // whose message contains that phrase gets the fixed string.
        if(error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")) {
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
        }
        else {
            Log.e("onErrorResponse", error.toString());
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
        }
    }
}
