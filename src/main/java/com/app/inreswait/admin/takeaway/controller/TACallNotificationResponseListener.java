/*
 * Volley success listener for a take-away call notification request; it passes the response as
 * JSON text to the shared parser's waiting-list notification parser and makes no further calls.
 */
package com.app.inreswait.admin.takeaway.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class TACallNotificationResponseListener implements Response.Listener<JSONObject> {
     ITakeAwayController mITakeAwayController;

    public TACallNotificationResponseListener(ITakeAwayController controller) {
        super();
        mITakeAwayController = controller;
    }

    @Override
    public void onResponse(JSONObject response) {

        InRestaurantJSONParser.INSTANCE.parseWaitingListNotificationResult(response.toString());
    }

}
