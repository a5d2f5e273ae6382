/*
 * Volley success listener for a thank-you message request; the response is serialised and handed
 * to the shared parser, where all handling happens.
 */
package com.app.inreswait.admin.history.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class ThankUMsgResponseListener implements Response.Listener<JSONObject>
{
	IHistoryController mController = null;
	
	public ThankUMsgResponseListener(IHistoryController controller)
	{
		mController=controller;
	}
	@Override
	public void onResponse(JSONObject response)
	{
		InRestaurantJSONParser.INSTANCE
				.parseThankUResponse(response.toString());
	}

}
