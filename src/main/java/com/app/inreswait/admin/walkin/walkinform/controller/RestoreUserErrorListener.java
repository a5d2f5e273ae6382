/*
 * Handles a failed restore request. In sync mode it reports a fixed pair of codes to the tab
 * activity and returns. Otherwise it shows a connection toast when the cause mentions "failed to
 * connect", or else the error text. An HTTP 401 or a "No auth" message also clears the session and
 * shows login.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

/**
 * Error Listener for the Restore Waiting List API call. Network error /
 * WebServices error can be captured using this listener.
 */
public class RestoreUserErrorListener implements Response.ErrorListener {

	Activity mActivity;
	private AddUserController mController;
	private boolean isSyncing = false;

	public RestoreUserErrorListener(Activity activity, AddUserController controller,
			String id) {
		this.mController = controller;
		this.mActivity = activity;
	}
	/**
	 * Sync mode needs an FenviZaWaitTabActivity, because onErrorResponse casts mActivity to it.
	 */
	public RestoreUserErrorListener(Activity activity, boolean isSyncing) {
		this.mActivity = activity;
		this.isSyncing=isSyncing;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (isSyncing) {
			((FenviZaWaitTabActivity) mActivity)
					.updateOnSyncSuccess(
							1043,
							1013);
			return;
		}
		// Outside sync mode no controller is told of the failure; the outcome appears only as a
		// toast or a return to the login screen.
		if (mActivity != null && error != null) {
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
				// HTTP 401 and a "No auth" message both clear the session; any other error only
				// shows its text.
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
