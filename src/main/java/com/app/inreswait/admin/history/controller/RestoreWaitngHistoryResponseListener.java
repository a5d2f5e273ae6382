/*
 * Volley success listener for restoring a history item to the waiting list. The response is parsed
 * as an add-to-waiting-list result, with the local id given to the parser as well. On success, the
 * WaitingHistoryController gets the server id, the local id and 1.
 */
package com.app.inreswait.admin.history.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import org.json.JSONObject;

/**
 * Response listener for restoring items to WaitingList
 */
public class RestoreWaitngHistoryResponseListener implements Response.Listener<JSONObject> {
	private WaitingHistoryController mController;
	private WaitingList mItem;
	private String mLocalId;
	public RestoreWaitngHistoryResponseListener(WaitingHistoryController controller,
			String localid) {
		super();
		mController = controller;
		mLocalId = localid;
	}

	@Override
	public void onResponse(JSONObject response)
	{
		InRestaurantCommonResultData.AddToWaitingListResult data= null;
		data = InRestaurantJSONParser.INSTANCE
				.parseAddtoWLResult(response.toString(),mLocalId);
		// A null parse result sends no notification to the controller.
		if(data!=null)
		{
			mController.notifySuccess(data.id, mLocalId,1);
		}
	}

}
