/*
 * Volley success listener for a history bill request: each JSON object response is turned back
 * into a string and handed to the shared JSON parser's bill-result method, so all handling of the
 * result happens inside that parser call.
 */
package com.app.inreswait.admin.history.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class HistoryBillResponseListener implements Response.Listener<JSONObject>
{
	IHistoryController mController = null;
	
	String guestID = null;
	private int mStatus = -1;
	
	public HistoryBillResponseListener(IHistoryController controller, String g_id)
	{
		mController = controller;
		this.guestID = g_id;
	}
	/**
	 * Also records a status value; the two-argument constructor leaves it at -1.
	 */
	public HistoryBillResponseListener(IHistoryController controller, String g_id,int status)
	{
		mController = controller;
		this.guestID = g_id;
		mStatus = status;
	}
	@Override
	public void onResponse(JSONObject response)
	{
		InRestaurantJSONParser.INSTANCE
				.parseHisoryBillResult(response.toString());
	}

}
