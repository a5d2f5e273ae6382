/*
 * Volley error listener for restoring a history item to the reservation list. It first tells the
 * controller that the restore failed. Then, if an activity is present, it toasts a
 * could-not-connect message for connection failures or the error text otherwise. On an expired
 * session it also sends the user to login.
 */
package com.app.inreswait.admin.history.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tools.IntentTools;

/**
 * Error listener for restoring an item to the reservation list.
 */
public class RestoreReservationHistoryErrorListener implements Response.ErrorListener {
	Activity mActivity = null;
	private IHistoryController mController ;
	private String mLocalId;
	private boolean isSyncing=false;
	public RestoreReservationHistoryErrorListener(Activity fenvizaWaitTabActivity,IHistoryController controller, String localid) {
		super();
		this.mActivity = fenvizaWaitTabActivity;
		this.mController = controller;
		this.mLocalId = localid;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// Runs before any null check, so the controller always hears of the failure even when
		// mActivity or error is null. It is told through notifySuccess with an empty id and 0.
		mController.notifySuccess("", mLocalId,0);
		if (mActivity == null)
		{
			return;
		}

		if (error == null)
		{
			return;
		}
		else
		{
			// Connection failures show a fixed string resource instead of the raw error text.
			if (error.getCause()!=null&&error.getCause().getMessage()!=null&&error.getCause().getMessage().contains("failed to connect")) {
				ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
			}
			else
			{
				ToastHelper.showFailToast(
						FenviZaWaitApplication.getInstance(),
						error.toString());

				// After the error toast, a 401 status or a "No auth" message also clears the
				// session and shows login.
				if (error.networkResponse != null
						&& error.networkResponse.statusCode == 401)
				{
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);// session
																						// expired
				} else if (error.getMessage() != null
						&& error.getMessage().contains("No auth"))
				{
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);// session
																						// expired
				}
			}
		}

	}
	
}
