package com.app.inreswait.admin.events.model

/**
 * Values of Message.what that EventModel sends to its observers.
 */
interface IEventUpdateMessage {
    companion object {
        /** obj is the ArrayList<Events> loaded from the server or the local tables. */
        const val EVENT_LIST_UPDATED = 1
        /** obj is the VolleyError of the failed event list request. */
        const val EVENT_FETCH_ERROR = 2
        /** obj is null; a guest status kept offline has reached the server. */
        const val EVENT_SYNC_DONE = 3
    }
}
