/*
 * Volley error listener for reservation history requests, with a mode chosen by the constructor.
 * In sync mode it only reports a sync error for the reservation-history step to the tab activity.
 * Otherwise it shows the fragment's network message for connection failures and sends the user to
 * login on an expired session. It toasts any other error.
 */
package com.app.inreswait.admin.history.controller;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.history.view.ReservationHistoryFragment;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;
import com.app.inreswait.admin.common.FenviZaWaitConstants;

public class RLHistoryErrorListener implements Response.ErrorListener
{
	/**
	 * Set to null when onErrorResponse finishes without its early return. After that, a second
	 * error on the same listener skips the could-not-connect toast.
	 */
	Activity mActivity = null;
	private ReservationHistoryFragment mFragment;
	private FenviZaWaitTabActivity fenviZaActivity;
	private boolean isSyncing;
	public RLHistoryErrorListener(Activity mActivity, Fragment frg)
	{
		super();
		this.mActivity = mActivity;
		// The cast requires the fragment passed in to be a ReservationHistoryFragment; any other
		// type throws ClassCastException here.
		this.mFragment = (ReservationHistoryFragment) frg;
		isSyncing=false;
	}

	/**
	 * Sync-mode constructor; only the tab activity and the flag are kept.
	 */
	public RLHistoryErrorListener(FenviZaWaitTabActivity fenviZaWaitTabActivity,boolean isSyncing) {
		fenviZaActivity = fenviZaWaitTabActivity;
		this.isSyncing=isSyncing;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		if(isSyncing)
		{
			fenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_RESERVATION_HISTORY_SLAVE);
		}
		else
		{
			// A connection failure is recognised by the cause's message containing "failed to
			// connect". The top-level message, the cause and the cause's message must all be
			// non-null first.
			if (error.getMessage() != null&&error.getCause()!=null&&error.getCause().getMessage()!=null&&error.getCause().getMessage().contains("failed to connect"))
			{
				mFragment.setNetworkErrorMessafe();
			} else
			{
				ToastHelper.showFailToast(
						FenviZaWaitApplication.getInstance(),
						error.toString());
				Log.e("onErrorResponse", error.toString());
				// A 401 status or a message containing "No auth" both count as an expired session.
				if (error.networkResponse != null
						&& error.networkResponse.statusCode == 401)
				{
					handleNetworkError();// session expired
				} else if (error.getMessage() != null
						&& error.getMessage().contains("No auth"))
				{
					handleNetworkError();// session expired
				} else
				{
					// Without an activity there is nowhere to show the extra toast, so the method
					// returns before mActivity is cleared.
					if (mActivity != null)
					{
						ToastHelper.showFailToast(mActivity, R.string.could_not_connect);
					}
					else
					{
						return;
					}
				}
			}
		}

		mActivity = null;

	}
	private void  handleNetworkError()
	{
		
		// Clears the session and opens the login screen from the stored activity.
		IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
	}

}
