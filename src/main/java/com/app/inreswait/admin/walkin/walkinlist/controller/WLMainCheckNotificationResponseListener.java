/*
 * Turns a check-notification reply into at most one controller callback. The parsed smsstatus
 * selects not required (0), required (1), success (2) or failure (3). A null parse result or any
 * other status value makes no call.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class WLMainCheckNotificationResponseListener implements Response.Listener<JSONObject> {

    IWLMainController iwlMainController;

    WLMainCheckNotificationResponseListener(IWLMainController mainController) {
        this.iwlMainController = mainController;
    }

    @Override
    public void onResponse(JSONObject result) {
        // The parser takes the reply as text, so the JSON object is converted back to a string.
        InRestaurantCommonResultData.WaitingListCheckNotification resultData = InRestaurantJSONParser.INSTANCE.parseWaitingListCheckNotificationResult(result.toString());

        if (resultData != null) {
            if (resultData.smsstatus == 0) {
                iwlMainController.notificationNotReq();
            } else if (resultData.smsstatus == 1) {
                iwlMainController.notificationReq();
            }
            else if(resultData.smsstatus == 2){
                iwlMainController.notificationSuccess();
            }
            else if(resultData.smsstatus == 3){
                iwlMainController.notificationFailure();
            }
        }
    }
}
