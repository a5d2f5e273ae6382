/*
 * Handles a failed add-to-waiting-list request in one of two modes, chosen by which constructor
 * was used. In sync mode it logs the error, passes a fixed code and the stored type to the tab
 * activity, and stops. Otherwise it first reports the failure to the add or history controller it
 * was given. It then shows a toast: a connection message when the cause mentions "failed to
 * connect", or else the error text. An HTTP 401 or a "No auth" message also clears the session and
 * shows login.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.history.controller.WaitingHistoryController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;
import com.app.inreswait.admin.walkin.walkinlist.controller.WLMainController;

/**
 * Error Listener for Add to Waiting List API call. Network error / WebServices
 * error can be captured using this listener.
 */
public class AddUserErrorListener implements Response.ErrorListener {

	WaitingHistoryController waitingHistoryController;
	Activity mActivity;
	private AddUserController mController;
	private String localId;
	private WLMainController controller;
	private boolean isSyncing = false;
	/**
	 * Read only in sync mode, where it becomes the second argument of updateOnSyncSuccess.
	 */
	private int mType;

	/**
	 * Each non-sync constructor fills just one of the three controller fields, so the null checks
	 * in onErrorResponse reach only the one that was supplied.
	 */
	public AddUserErrorListener(Activity activity,
			WaitingHistoryController waitingHistoryController, String localId) {
		this.waitingHistoryController = waitingHistoryController;
		this.mActivity = activity;
		this.localId = localId;
	}

	public AddUserErrorListener(Activity activity, AddUserController controller,
			String localId) {
		this.mController = controller;
		this.mActivity = activity;
		this.localId = localId;
	}

	public AddUserErrorListener(Activity activity, WLMainController controller,
			String localId) {
		this.controller = controller;
		this.mActivity = activity;
		this.localId = localId;
	}

	/**
	 * Sync constructor: mActivity must be an FenviZaWaitTabActivity, because onErrorResponse casts
	 * it when isSyncing is true.
	 */
	public AddUserErrorListener(Activity activity, boolean isSyncing, int type) {
		this.mActivity = activity;
		this.isSyncing = isSyncing;
		this.mType = type;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (isSyncing) {
			Log.i("SYNC_TAG",
					"Error while adding / updating user ::: "
							+ error.getMessage());
			((FenviZaWaitTabActivity) mActivity)
					.updateOnSyncSuccess(
							1043,
							mType);
			// Returning here keeps sync failures away from the controllers and toasts, so the sync
			// flow learns of the error only through the activity callback.
			return;
		}
		// Only a listener built with a local id and an AddUserController or WaitingHistoryController
		// reports the failed add back, with an empty key and state 0.
		if (this.localId != null) {
			if (this.mController != null || this.waitingHistoryController != null) {
				if (this.mController != null) {
					this.mController.notifySuccess(false, "", this.localId,
							0);
				} else if (this.waitingHistoryController != null) {
					this.waitingHistoryController.notifySuccess(false, "",
							this.localId, 0);
				}
			}
		}
		// The toast and session steps run whether or not a controller was notified; a null
		// activity or error skips them.
		if (mActivity != null && error != null) {
			// Each link of the cause chain is null-checked, so an error without a cause or cause
			// message falls to the generic branch.
			if (error.getCause() != null
					&& error.getCause().getMessage() != null
					&& error.getCause().getMessage()
							.contains("failed to connect")) {
				ToastHelper
						.showFailToast(FenviZaWaitApplication.getInstance(),
								R.string.could_not_connect);
			} else {
				ToastHelper.showFailToast(
						FenviZaWaitApplication.getInstance(), error.toString());
				// The 401 test needs a network response; an error without one can still clear the
				// session through the "No auth" message test.
				if (error.networkResponse != null
						&& error.networkResponse.statusCode == 401) {
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
				} else if (error.getMessage() != null
						&& error.getMessage().contains("No auth")) {
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
				}
			}

		}

	}
}
