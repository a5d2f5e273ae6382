package com.app.inreswait.admin.reservation.reservationlist.controller

import com.android.volley.Response
import org.json.JSONObject

/**
 * Response Listener for the request that adds reservation items to the waiting list; the response is ignored.
 *
 * This only acknowledges the request; the response never changes local state.
 */
class NotifyWLRequestListener : Response.Listener<JSONObject> {
    /**
     * Left empty, so the JSON reply is never read or stored.
     */
    override fun onResponse(arg0: JSONObject) {
        // The response is ignored.
    }
}
