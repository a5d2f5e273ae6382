/*
 * Turns the reply to a notification status check into a call on the controller. The parsed
 * smsstatus selects which notification callback runs.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class RLMainCheckNotificationResponseListener implements Response.Listener<JSONObject> {

	IRLMainController iwlMainController;

	RLMainCheckNotificationResponseListener(IRLMainController wlMainController) {
		iwlMainController = wlMainController;
	}

	@Override
	public void onResponse(JSONObject response) {
		InRestaurantCommonResultData.WaitingListCheckNotification result = InRestaurantJSONParser.INSTANCE.parseWaitingListCheckNotificationResult(response.toString());
		// A null parse result, or an smsstatus outside 0 to 3, triggers no callback. For example,
		// status 2 calls notificationSuccess.
		if(result != null){
			if(result.smsstatus == 0){
				iwlMainController.notificationNotReq();
			}else if(result.smsstatus == 1){
				iwlMainController.notificationReq();
			}else if(result.smsstatus == 2){
				iwlMainController.notificationSuccess();
			}
			else if(result.smsstatus == 3){
				iwlMainController.notificationFailure();
			}
		}
	}
}
