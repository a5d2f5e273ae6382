/*
 * Shows a connection-failure toast when the guest check request fails, and does nothing once no
 * activity is attached. Both branches show the same could_not_connect message; only errors whose
 * cause does not mention "failed to connect" are also logged.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;

/**
 * Error Listener for the guest check API call. Network error / WebServices
 * error can be captured using this listener.
 */
public class GuestCheckErrorListener implements Response.ErrorListener {

	Activity mActivity;

	public GuestCheckErrorListener(Activity context) {
		this.mActivity = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		
		// The activity is only a presence check; the toast itself uses the application context.
		if (this.mActivity == null)
			return;

		if (error.getCause() != null
				&& error.getCause().getMessage() != null
				&& error.getCause().getMessage()
						.contains("failed to connect")) {
			ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),
					R.string.could_not_connect);
		} else {
			Log.e("onErrorResponse", error.toString());
			ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),
					R.string.could_not_connect);
		}

	}
}
