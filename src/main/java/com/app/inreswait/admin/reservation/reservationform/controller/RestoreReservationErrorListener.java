/*
 * Reacts to a failed restore request. In sync mode it reports the failure to the tab activity with
 * fixed codes. Otherwise, given a non-null activity and error, it shows a toast: a connection
 * message when the cause mentions "failed to connect", or the error text for anything else. After
 * the error-text toast it sends the user back to login when the server answered 401 or the message
 * contains "No auth".
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class RestoreReservationErrorListener implements Response.ErrorListener {
	private AddReservationController mController;
	Activity mActivity;
	/**
	 * Only the two-argument constructor sets this; the three-argument one leaves it false and
	 * stores the controller instead.
	 */
	private boolean isSyncing = false;


	public RestoreReservationErrorListener(Activity activity, AddReservationController mUiController, String mId) {
		this.mController = mUiController;
		this.mActivity = activity;
	}

	public RestoreReservationErrorListener(Activity activity, boolean isSyncing) {
		this.mActivity = activity;
		this.isSyncing = isSyncing;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// In sync mode mActivity must be an FenviZaWaitTabActivity, or the cast throws
		// ClassCastException.
		if(isSyncing){
			((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(1043, 1012);
		}else {

			if (mActivity != null) {
				if (error != null) {
					// The cause is checked first, so a connection failure shows the localized
					// message and skips the 401 and "No auth" checks below.
					if (error.getCause() != null && error.getCause().getMessage() != null
							&& error.getCause().getMessage().contains("failed to connect")) {
						ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
					} else if (error != null) {
						ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
						if(error.networkResponse != null && error.networkResponse.statusCode == 401){
							IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
						} else if(error.getMessage() != null && error.getMessage().contains("No auth")){
							IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
						}
					}
				}
			}
		}
	}
}
