/*
 * Holds one time-of-day point: its minutes since midnight and its 12-hour text, or "Empty" when
 * either part is -1.
 */
package com.app.inreswait.admin.reservation.reservationlist.view

class ReservationTimeSlotsRange(val hrs : Int, val min : Int) {

    var slotRange = "Empty"

    var totalMins = 0

    init {

        slotRange =  if (hrs != -1 && min != -1) getTimeText(hrs, min) else "Empty"

        totalMins = (hrs * 60) + min

    }

    /**
     * Hours above 12 drop by 12 and both parts are zero-padded, so (13, 5) gives "01:05 PM" and
     * (0, 5) gives "00:05 AM".
     */
    private fun getTimeText(hourOfDay: Int, minute: Int): String {
        var hrs = hourOfDay
        val minutes: String

        val zone: String

        if (hrs < 12) {
            zone = " AM"
        } else {

            zone = " PM"

            if (hrs > 12)
                hrs -= 12
        }

        minutes = if (hrs < 10) "0$hrs" else hrs.toString() + ""

        return if (minute < 10) {
            minutes + ":" + "0" + minute + zone
        } else {
            minutes + ":" + minute + zone
        }

    }
}
