/*
 * Handles a failed add-reservation request for whichever screen started it. In sync mode it
 * reports code 1043 with the request type to the tab activity and stops. Otherwise it calls
 * notifySuccess, with a null item and visibility 0, on the one controller its constructor was
 * given. Then, if both an activity and an error exist, it shows a could-not-connect toast for
 * connection failures, or clears the session and opens login for a 401 status or a No auth
 * message.
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.history.controller.ReservationHistoryController;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class AddReservationErrorListener implements Response.ErrorListener {

	Activity mActivity;
	private boolean isSyncing;
	private int mType;
	private AddReservationController mController;
	private String mId;
	ReservationHistoryController reservationHistoryController;
	/**
	 * Each non-sync constructor sets exactly one of the three controller fields, leaving the other
	 * two null.
	 */
	RLMainController rlMainController;
	
	/**
	 * Sync mode: the activity must be an FenviZaWaitTabActivity, because it is cast when an error
	 * arrives.
	 */
	public AddReservationErrorListener(Activity activity, boolean syncing, int type) {
		this.mActivity=activity;
		this.isSyncing = syncing;
		this.mType = type;
		
	}

	public AddReservationErrorListener(Activity activity, AddReservationController controller, String id) {
		this.mActivity = activity;
		this.mController = controller;
		this.mId = id;
		this.isSyncing = false;
	}
	
	public AddReservationErrorListener(Activity activity, RLMainController controller, String id) {
		this.mActivity = activity;
		this.rlMainController = controller;
		this.mId = id;
		this.isSyncing = false;
	}

	public AddReservationErrorListener(Activity activity, ReservationHistoryController controller, String id) {
		this.mActivity = activity;
		this.reservationHistoryController = controller;
		this.mId = id;
		this.isSyncing = false;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The early return means sync errors never show a toast or reset the session.
		if (isSyncing) {
			((FenviZaWaitTabActivity)mActivity).updateOnSyncSuccess(1043,
					mType);
			return;
		} else {
			// The controllers are checked in this order and at most one is notified. A null mId
			// skips all of them.
			if (mController != null && mId != null) {
				mController.notifySuccess(mId, null, 0);
			}
			else if ( reservationHistoryController != null && mId != null  )
			{
				reservationHistoryController.notifySuccess(mId, null, 0);
				
			}
			else if (rlMainController != null && mId != null) {
				rlMainController.notifySuccess(mId, null, 0);
			}
		}
		if (mActivity != null && error != null) {
			// A connection failure is recognised only by text in the cause's message, and such
			// errors never reach the 401 or No auth checks below.
			if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")) {
				// The toast uses the application instance rather than mActivity.
				ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),
						R.string.could_not_connect);
			} else {
				Log.e("Error", error.toString());
				// A 401 status and a No auth message both end the session. networkResponse is null
				// when no HTTP reply arrived, which is why it is guarded.
				if (error.networkResponse!=null && error.networkResponse.statusCode == 401) {
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
				} else if (error.getMessage() != null && error.getMessage().contains("No auth")) { 
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
				}
			}
		}
	}
}
