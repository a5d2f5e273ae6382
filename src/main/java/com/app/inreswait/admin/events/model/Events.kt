package com.app.inreswait.admin.events.model

import java.util.ArrayList

/**
 * One event with its guests. date is the day of the event in epoch milliseconds; startTime and
 * endTime are the times of day as the server sends them.
 */
class Events(val id: String, var name: String) : Comparable<Events> {

    /** "false" hides the event from the list. */
    var status: String? = null
    var date: Long = 0
    var desc: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var venue: String? = null
    var eventMgrName: String? = null
    var eventMgrPhno: String? = null
    var eventMgrEmail: String? = null

    /** Set by the view from EventsController.isEventActive; never stored. */
    var isUpcoming: Boolean = false

    var guestList: ArrayList<Guest> = ArrayList()

    /**
     * Earlier events first; events of the same day by name.
     */
    override fun compareTo(other: Events): Int {
        val byDate = date.compareTo(other.date)
        return if (byDate != 0) byDate else name.compareTo(other.name, true)
    }

    override fun toString(): String {
        return "Events(id=$id, name=$name, date=$date, guests=${guestList.size})"
    }
}
