/*
 * Volley success listener for restoring a history item to the reservation list. The JSON response
 * is parsed as an add-to-reservation-list result. When parsing succeeds, the controller gets the
 * new item's server id, the local id the restore started with, and 1 for success.
 */
package com.app.inreswait.admin.history.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import org.json.JSONObject;

/**
 * Response listener for restoring items to ReservationList
 */
public class RestoreReservationHistoryResponseListener implements Response.Listener<JSONObject>
{
	private ReservationHistoryController mController;
	private WaitingList mItem;
	private String mLocalId;
	public RestoreReservationHistoryResponseListener(ReservationHistoryController controller,
			String localid)
	{

		super();
		mController = controller;
		mLocalId = localid;
	}

	@Override
	public void onResponse(JSONObject response)
	{
		InRestaurantCommonResultData.AddToReservationListResult  data= null;
		data = InRestaurantJSONParser.INSTANCE
				.parseAddtoRLResult(response.toString());
		// A null parse result leaves the controller without any notification, unlike the error
		// listener, which always reports 0.
		if(data!=null)
		{
			mController.notifySuccess(data.newReservationListItem.getM_ID(), mLocalId,1);
		}
	}

}
