/*
 * Receives the JSON reply to a reservation call notification request and hands its text to the
 * shared parser, which handles the waiting-list notification result; the stored controller is not
 * used.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class RLMainCallNotificationResponseListener implements Response.Listener<JSONObject> {

    IRLMainController irlMainController;

    public RLMainCallNotificationResponseListener(IRLMainController rlMainController) {
        irlMainController = rlMainController;
    }

    @Override
    public void onResponse(JSONObject response) {
        InRestaurantJSONParser.INSTANCE.parseWaitingListNotificationResult(response.toString());
    }
}
