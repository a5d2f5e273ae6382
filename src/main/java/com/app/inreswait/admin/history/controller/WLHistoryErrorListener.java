/*
 * Volley error listener for waiting history requests, with a mode chosen by the constructor. In
 * sync mode it reports a sync error for the waiting-history step to the tab activity. Otherwise,
 * with a fragment present, connection failures show the fragment's network message. Other errors
 * are toasted and logged, then either send the user to login on an expired session or show the
 * network message as well.
 */
package com.app.inreswait.admin.history.controller;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.history.view.WaitingHistoryFragment;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;
import com.app.inreswait.admin.common.FenviZaWaitConstants;

/**
 * Error listener class for getting errror from server
 */
public class WLHistoryErrorListener implements Response.ErrorListener
{
	WaitingHistoryFragment mFragment;
	private FenviZaWaitTabActivity mActivity;
	private boolean isSyncing;

	public WLHistoryErrorListener(WaitingHistoryFragment frg)
	{
		super();
		mFragment = frg;
	}

	public WLHistoryErrorListener(FenviZaWaitTabActivity mActivity, boolean isSyncing)
	{
		this.mActivity=mActivity;
		this.isSyncing = isSyncing;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		if(isSyncing)
		{
			mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_WAITING_HISTORY_SLAVE);
		}
		else
		{
			// The sync-mode constructor sets no fragment, so the non-sync path ends here without
			// one.
			if (mFragment == null)
			{
				return;
			}
			
			// Unlike the sibling listeners, this check also tests error for null before reading
			// its message and cause.
			if (error != null && error.getMessage() != null && error.getCause()!= null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect"))
			{
				mFragment.setNetworkErrorMessafe();
			}
			else
			{
				// A detached fragment has no screen for feedback, so the method returns before
				// toasting.
				if (mFragment.getActivity() == null)
				{
					return;
				}
				ToastHelper.showFailToast(
						FenviZaWaitApplication.getInstance(),
						error.toString());
				Log.e("onErrorResponse", error.toString());

				// A 401 status or a message containing "No auth" is handled as an expired session;
				// anything else falls to the network message.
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
					mFragment.setNetworkErrorMessafe();
				}
			}
		}
	}

	private void  handleNetworkError()
	{

		IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
	}
}
