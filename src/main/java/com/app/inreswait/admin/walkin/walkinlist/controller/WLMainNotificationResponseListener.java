/*
 * Receives the reply to a notification request and passes its JSON text to the parser's
 * notification-result method. It ignores the return value, so no callback follows a reply.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class WLMainNotificationResponseListener implements Response.Listener<JSONObject> {

    IWLMainController iwlMainController;

    public WLMainNotificationResponseListener(IWLMainController mainController) {
        this.iwlMainController = mainController;
    }

    @Override
    public void onResponse(JSONObject result) {
        InRestaurantJSONParser.INSTANCE.parseWaitingListNotificationResult(result.toString());
    }
}
