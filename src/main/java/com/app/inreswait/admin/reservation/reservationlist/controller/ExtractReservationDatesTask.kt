/*
 * Rebuilds controller.mReservationDates from controller.mReservationListData. Each reserved time
 * is parsed as a GMT timestamp. Dates falling on today or later are kept, and a date is added only
 * if the list is empty or controller.checkDate returns false for it.
 * controller.extractAllReservationCovers runs after the pass.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

internal class ExtractReservationDatesTask(private val controller: RLMainController) : Runnable {

    override fun run() {
        extractReservationDates()
    }

    private fun extractReservationDates() {
        // A fresh list replaces the old one, so dates from earlier runs are dropped.
        controller.mReservationDates = ArrayList<Date>()
        val len = controller.mReservationListData.size - 1
        for (i in 0..len) {
            val calendar = Calendar.getInstance()
            // Sets today's calendar to local midnight; only its year, month and day fields are
            // compared below.
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.set(Calendar.SECOND, 0)

            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            val time = controller.mReservationListData[i].getmReservedTime()
            try {
                val date = sdf.parse(time)

                val cur_cal = Calendar.getInstance()
                cur_cal.time = date
                var yearCheck = false
                var monthCheck = false
                var dayCheck = false
                if (cur_cal.get(Calendar.YEAR) >= calendar.get(Calendar.YEAR)) {
                    yearCheck = true
                }
                if (cur_cal.get(Calendar.MONTH) >= calendar.get(Calendar.MONTH)) {
                    monthCheck = true
                }
                if (cur_cal.get(Calendar.DAY_OF_MONTH) >= calendar.get(Calendar.DAY_OF_MONTH)) {
                    dayCheck = true
                }

                // A later year or month overrides the field checks above. Example: today is day 20
                // of month index 5, and a reservation is on day 3 of month index 6. dayCheck
                // starts false (3 < 20), but the later month sets it true, so the date is kept.
                if (cur_cal.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
                    monthCheck = true
                    dayCheck = true
                } else if (cur_cal.get(Calendar.MONTH) > calendar.get(Calendar.MONTH)) {
                    dayCheck = true
                }

                if (yearCheck && monthCheck && dayCheck) {
                    // The first qualifying date is added without calling checkDate.
                    if (controller.mReservationDates!!.isEmpty()) {
                        controller.mReservationDates!!.add(date)
                    } else if (!controller.checkDate(cur_cal)) {
                        controller.mReservationDates!!.add(date)
                    }
                }
            } catch (e: ParseException) {
                // An unparsable reserved time skips only that reservation.
                e.printStackTrace()
            }

        }

        // Runs after the loop even when no dates were collected.
        controller.extractAllReservationCovers()
    }
}
