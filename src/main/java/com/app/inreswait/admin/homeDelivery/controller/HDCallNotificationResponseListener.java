/*
 * Handles a call notification response by handing its JSON text to the shared parser's
 * waiting-list notification routine.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class HDCallNotificationResponseListener implements
		Response.Listener<JSONObject> {
	
	IHomeDeliveryController mIHDController;

	public HDCallNotificationResponseListener(IHomeDeliveryController controller) {
		mIHDController = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		InRestaurantJSONParser.INSTANCE.parseWaitingListNotificationResult(response.toString());
	}

}
