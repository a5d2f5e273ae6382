/*
 * Turns the response of a delivery SMS status check into a callback on either the home delivery
 * controller or the history controller. Each constructor sets exactly one of the two controller
 * fields.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.history.controller.IHistoryController;

import org.json.JSONObject;

/**
 * Maps smsstatus to the callbacks of whichever controller it was built with: 0 not required, 1
 * required, 2 success, 3 failure. mType is passed through unchanged.
 */
public class HDDispatchMsgResponseListener implements Response.Listener<JSONObject>{
	IHomeDeliveryController mIHDController;
	IHistoryController mIHistoryController;
	private int mType;
	
	public HDDispatchMsgResponseListener(IHomeDeliveryController controller, int type) {
		mIHDController = controller;
		mType = type;
	}
	
	public HDDispatchMsgResponseListener(IHistoryController controller, int type) {
		mIHistoryController = controller;
		mType = type;
	}

	@Override
	public void onResponse(JSONObject response) {
		InRestaurantCommonResultData.DeliveryListCheckNotification value = InRestaurantJSONParser.INSTANCE.parseDeliveryListCheckNotificationResult(response.toString());
		// A null parse result, or a status outside 0 to 3, triggers no callback.
		if(value != null) {
			if(value.smsstatus == 0) {
				// When the home delivery controller is null the history controller is used, which
				// is the case whenever the history constructor built this listener.
				if (mIHDController != null) mIHDController.notificationNotReq(mType); else mIHistoryController.notificationNotReq(mType);
			} else if(value.smsstatus == 1) {
				if (mIHDController != null) mIHDController.notificationReq(mType); else mIHistoryController.notificationReq(mType);
			} else if(value.smsstatus == 2) { // notification successful
				if (mIHDController != null) mIHDController.notificationSuccess(mType); else mIHistoryController.notificationSuccess(mType);
			} else if(value.smsstatus == 3) { // notification failure
				if (mIHDController != null) mIHDController.notificationFailure(mType); else mIHistoryController.notificationFailure(mType);
			}
		}
	}
}
