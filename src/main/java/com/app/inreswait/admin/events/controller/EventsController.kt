package com.app.inreswait.admin.events.controller

import androidx.fragment.app.Fragment
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.events.data.EventsContract
import com.app.inreswait.admin.events.model.EventModel
import com.app.inreswait.admin.events.model.Events
import com.app.inreswait.admin.events.model.Guest
import com.app.inreswait.admin.events.view.EventBaseUI
import com.app.inreswait.admin.events.view.EventFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Single controller of the Events tab. It owns the one EventModel, which does the server calls and
 * the database work, and the EventBaseUI that the event list fragment takes its listener from.
 */
class EventsController private constructor() {

    private val mModel = EventModel(FenviZaWaitApplication.getInstance())

    /**
     * Read by EventFragment.onAttach. It is created by addView, so it is null until the Events tab
     * has been added once.
     */
    var eventView: EventBaseUI? = null
        private set

    /**
     * Appends exactly one page, the event list, because the tab bar adds a single "Events" title
     * for it. The view is created before the fragment can attach.
     */
    fun addView(fragments: ArrayList<Fragment>) {
        if (eventView == null) {
            eventView = EventBaseUI(mModel)
        }
        fragments.add(EventFragment.newInstance())
    }

    /**
     * Reloads all events from the local tables; observers get EVENT_LIST_UPDATED.
     */
    fun fetchEventListFromDBAsync() {
        mModel.getEventListFromDBAsync()
    }

    /**
     * Reads the event with this id and its guests on the calling thread. The list is empty when
     * no such event is stored.
     */
    fun getEventDetails(eventId: String): ArrayList<Events> {
        return mModel.getEventDetailsFromDB(eventId)
    }

    /**
     * Sends the guest's new check-in state to the server, or stores it unsynced when offline.
     */
    fun onGuestReservationStatusChange(guest: Guest, eventID: String) {
        mModel.onGuestReservationStatusChange(guest, eventID)
    }

    /**
     * Sends the check-ins stored unsynced while offline; run by the app's sync.
     */
    fun syncGuestStatus() {
        mModel.syncGuestStatus()
    }

    companion object {

        private val sInstance by lazy { EventsController() }

        /**
         * Patterns tried in turn for an event's start and end time, e.g. "7:30 PM", "7:30PM" or
         * "19:30".
         */
        private val TIME_PATTERNS = arrayOf("h:mm a", "h:mma", "H:mm")

        fun getInstance(): EventsController {
            return sInstance
        }

        /**
         * The Events tab is shown unless the restaurant's tab setting turns it off.
         */
        fun isEnabled(): Boolean {
            return InResturantUtility.isTabEnabled(InRestaurantCommonResultData.EVENT_LIST)
        }

        /**
         * True while the event is not over: now (the current time when null) is not later than the
         * end time on the event's day. An end time earlier than the start time is taken to be on
         * the next day. Without a readable end time the event lasts to the end of its day.
         */
        fun isEventActive(event: Events, now: Date?): Boolean {
            val current = now ?: Date()
            return current.time <= getEventEnd(event)
        }

        fun getDateToDisplay(date: Long): String {
            return SimpleDateFormat(EventsContract.DISPLAY_DATE_FORMAT).format(Date(date))
        }

        private fun getEventEnd(event: Events): Long {
            val end = Calendar.getInstance()
            end.timeInMillis = event.date
            val endTime = parseTimeOfDay(event.endTime)
            if (endTime == null) {
                end[Calendar.HOUR_OF_DAY] = 23
                end[Calendar.MINUTE] = 59
                end[Calendar.SECOND] = 59
                end[Calendar.MILLISECOND] = 999
                return end.timeInMillis
            }
            end[Calendar.HOUR_OF_DAY] = endTime[Calendar.HOUR_OF_DAY]
            end[Calendar.MINUTE] = endTime[Calendar.MINUTE]
            end[Calendar.SECOND] = 0
            end[Calendar.MILLISECOND] = 0
            val startTime = parseTimeOfDay(event.startTime)
            if (startTime != null && minutesOfDay(endTime) < minutesOfDay(startTime)) {
                end.add(Calendar.DAY_OF_MONTH, 1)
            }
            return end.timeInMillis
        }

        private fun minutesOfDay(time: Calendar): Int {
            return time[Calendar.HOUR_OF_DAY] * 60 + time[Calendar.MINUTE]
        }

        private fun parseTimeOfDay(text: String?): Calendar? {
            if (text == null || text.isBlank()) {
                return null
            }
            for (pattern in TIME_PATTERNS) {
                val format = SimpleDateFormat(pattern, Locale.US)
                format.isLenient = false
                try {
                    val date = format.parse(text.trim()) ?: continue
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    return calendar
                } catch (e: ParseException) {
                    // Try the next pattern.
                }
            }
            return null
        }
    }
}
