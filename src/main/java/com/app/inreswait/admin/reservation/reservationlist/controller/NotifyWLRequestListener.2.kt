package com.app.inreswait.admin.reservation.reservationlist.controller

import com.android.volley.Response

import org.json.JSONObject

/**
 * This only acknowledges the request; the response never changes local state.
 */
class NotifyWLRequestListener constructor() : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        // The response is ignored.
    }
}
