package com.app.inreswait.admin.events.listeners

import com.android.volley.Response
import com.android.volley.VolleyError
import com.app.inreswait.admin.events.model.EventModel

/**
 * Passes a failed /admin/getEventsInfo request to the model, which tells its observers.
 */
class EventErrorListener(private val model: EventModel) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        model.onEventErrorResponse(error)
    }
}
