/*
 * Volley success listener for the reservation history list, which arrives as a JSON array. The
 * response is parsed into a reservation list result. In sync mode the list goes to the tab
 * activity. Otherwise it goes to the ReservationHistoryController, and a shared-preference flag
 * records that the history list was fetched. A null parse result is reported as a sync error only
 * in sync mode.
 */
package com.app.inreswait.admin.history.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.common.FenviZaWaitConstants;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Response listener for the reservation history list data
 */
public class RLHistoryResponseListener implements Response.Listener<JSONArray>
{
	/**
	 * Set only by the package-private constructor that the controller uses.
	 */
	ReservationHistoryController mIRLController;
	private FenviZaWaitTabActivity mActivity;
	private boolean isSyncing;

	RLHistoryResponseListener(ReservationHistoryController irlController) {
		mIRLController = irlController;
	}

	public RLHistoryResponseListener(FenviZaWaitTabActivity fenviZaWaitTabActivity, boolean isSyncing) 
	{
		mActivity=fenviZaWaitTabActivity;
		this.isSyncing = isSyncing;
	}

	@Override
	public void onResponse(JSONArray response)
	{
		InRestaurantCommonResultData.ReservationListResult data = null;
		data = InRestaurantJSONParser.INSTANCE
				.parseReservationListHistoryResult(response);
		if (data != null)
		{
			ArrayList<ReservationList> mReservationList = data.mReservationList;
			if(isSyncing)
			{
				mActivity.notifyReservationHistoryDataFromServer(mReservationList);
			}
			else
			{
				// The fetched flag is written to true both before and after the controller is
				// notified.
				FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isReservationHistoryListFetched", true);
				mIRLController.notifyDataFromServer(mReservationList);
				FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isReservationHistoryListFetched", true);
			}
		}
		else
		{
			// Outside sync mode, a failed parse is dropped and nothing is shown.
			if(isSyncing)
				{
				mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_RESERVATION_HISTORY_SLAVE);
				}
		}

	}

	
}
