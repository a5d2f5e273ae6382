/*
 * Volley success listener for the waiting history list, which arrives as a JSON array. The
 * response is parsed into a waiting list result. In sync mode the list goes to the tab activity.
 * Otherwise a shared-preference flag marks the waiting history as fetched, and then the
 * WaitingHistoryController receives the list. A null result is reported as a sync error only in
 * sync mode.
 */
package com.app.inreswait.admin.history.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;
import com.app.inreswait.admin.common.FenviZaWaitConstants;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Response listener for the waiting history list data
 */
public class WLHistoryResponseListener implements Response.Listener<JSONArray>
{
	/**
	 * Set only by the package-private constructor that the controller uses.
	 */
	WaitingHistoryController mIWLController;

	private FenviZaWaitTabActivity mActivity;

	private boolean isSyncing;

	WLHistoryResponseListener(WaitingHistoryController iWLController) {
		mIWLController = iWLController;
	}



	public WLHistoryResponseListener(FenviZaWaitTabActivity activity,
			boolean isSyncing) {
		this.mActivity = activity;
		this.isSyncing = true;
	}



	@Override
	public void onResponse(JSONArray response)
	{
		InRestaurantCommonResultData.WaitingListResult data = null;
		data = InRestaurantJSONParser.INSTANCE
				.parseWaitingListResult(response);
		if (data != null)
		{
			if(isSyncing)
			{
				mActivity.notifyWaitingHistoryDataFromServer(data.mWaitingList);
			}
			else
			{
				// The fetched flag is written once, before the controller is notified.
				FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isWaitingHistoryListFetched", true);
				ArrayList<WaitingList> mWaitingList = data.mWaitingList;
				mIWLController.notifyDataFromServer(mWaitingList);
			}
		}
		else
		{
			// Outside sync mode, a failed parse is dropped silently.
			if(isSyncing)
			{
				mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_WAITING_HISTORY_SLAVE);
			}
		}

	}


}
