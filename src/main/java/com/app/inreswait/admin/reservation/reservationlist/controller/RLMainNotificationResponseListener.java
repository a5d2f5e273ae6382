/*
 * Receives the JSON reply to a reservation list notification request and passes its text to the
 * shared parser for the reservation notification result; the stored controller is not called here.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class RLMainNotificationResponseListener implements Response.Listener<JSONObject> {

    IRLMainController iRLMainController;

    RLMainNotificationResponseListener(IRLMainController RLMainController) {
        iRLMainController = RLMainController;
    }

    @Override
    public void onResponse(JSONObject response) {
        InRestaurantJSONParser.INSTANCE.parseReservationListNotificationResult(response.toString());
    }
}
