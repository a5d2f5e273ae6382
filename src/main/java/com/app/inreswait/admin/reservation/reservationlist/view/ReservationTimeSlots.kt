/*
 * Models a named reservation slot: the five-argument constructor parses the server start and end
 * timestamps in GMT, formats each as "hh:mm a" text, and from those builds mRange, a list of
 * quarter-hour points covering the slot. The hour and minute setters and setSlotRangeInText only
 * store values for callers. Slots sort by their start time text, so ordering ignores the date.
 */
package com.app.inreswait.admin.reservation.reservationlist.view

import com.app.inreswait.admin.common.InResturantUtility
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class ReservationTimeSlots : Comparable<ReservationTimeSlots> {

    var id: String
    var name: String
    var mRange = ArrayList<ReservationTimeSlotsRange>()
    var endTime = ""
    var startTime = ""
    var maxCovers: Int = 0
    var startTimeInHourMin = ""
    var endTimeInHourMin = ""
    /**
     * The 'Z' is matched as a literal, so the constructor sets GMT before parsing; HOUR_MIN_FORMAT
     * keeps the default zone, so the hh:mm text is in local time.
     */
    private val SERVER_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    private val HOUR_MIN_FORMAT = SimpleDateFormat("hh:mm a")
    private var mTextStartRange: Array<String>? = null
    private var mTextEndRange: Array<String>? = null

    var startHourOfDay: Int = 0
    var startMinsOfDay: Int = 0
    var endHourOfDay: Int = 0
    var endMinsOfDay: Int = 0

    constructor(id: String, name: String) {
        this.id = id
        this.name = name
    }

    /**
     * Throws ParseException if either timestamp does not match the server format.
     */
    constructor(id: String, name: String, to: String, from: String, max: Int) {
        this.id = id
        this.name = name
        this.endTime = to
        this.startTime = from
        this.maxCovers = max

        SERVER_DATE_FORMAT.timeZone = TimeZone.getTimeZone("GMT")
        val startDate = SERVER_DATE_FORMAT.parse(startTime)
        val endDate = SERVER_DATE_FORMAT.parse(endTime)

        this.startTimeInHourMin = HOUR_MIN_FORMAT.format(startDate)
        this.endTimeInHourMin = HOUR_MIN_FORMAT.format(endDate)

        calculateTimeRanges()
    }

    fun setStartHourOfDay(hourOfDay: Int, mins: Int) {

        startHourOfDay = hourOfDay
        startMinsOfDay = mins
    }

    fun setEndtHourOfDay(hourOfDay: Int, min: Int) {
        endHourOfDay = hourOfDay
        endMinsOfDay = min
    }

    fun setSlotRangeInText(start_range : Array<String>,end_range : Array<String>) {
        mTextStartRange = start_range
        mTextEndRange  = end_range
    }


    /**
     * Stores the minute just before the given time, e.g. 10:30 becomes 10:29 and 10:00 becomes
     * 9:59.
     */
    fun setEndtHourOfDayWithBoundry(hourOfDay: Int, min: Int) {

        if (min > 0) {
            endMinsOfDay = min - 1
            endHourOfDay = hourOfDay
        } else {
            endMinsOfDay = 59
            endHourOfDay = hourOfDay - 1
        }
    }

    /**
     * The span comes from the hh:mm texts, so an end earlier in the day than the start gives a
     * negative span and no points, and a zero span gives one point at the start.
     */
    private fun calculateTimeRanges() {

        val SDATE = HOUR_MIN_FORMAT.parse(startTimeInHourMin)
        val EDATE = HOUR_MIN_FORMAT.parse(endTimeInHourMin)
        var startHrs = InResturantUtility.getHourOfDay(startTime)
        var startMin = InResturantUtility.getMinsOfDay(startTime)

        var diffTimeInMinutes = TimeUnit.MILLISECONDS.toMinutes(EDATE.time - SDATE.time).toInt()

        if (diffTimeInMinutes == 0) {
            mRange.add(ReservationTimeSlotsRange(startHrs, startMin))
        } else if (diffTimeInMinutes > 0) {

            mRange.clear()

            // Round the start up to the next quarter hour
            var minDiff: Int = startMin % 15
            if (minDiff != 0) {

                minDiff = 15 - minDiff
                startMin += minDiff
                diffTimeInMinutes -= minDiff

                if (startMin == 60) {
                    startHrs++
                    startMin = 0
                }
            }

            // Shifts the span so the counter runs from startMin to startMin plus the remaining
            // span, e.g. 9:10 to 10:00: span 50, rounding to 9:15 leaves 45, the counter runs 15
            // to 60 and adds 9:15, 9:30, 9:45, 10:00; an end before the next quarter adds nothing.
            if (startMin != 0) {
                diffTimeInMinutes += startMin
            }

            var startMinCopy = startMin

            // Steps one minute at a time, adding a point at each multiple of 15; each nonzero
            // multiple of 60 moves to the next hour.
            while (startMinCopy <= diffTimeInMinutes) {

                if (startMinCopy % 15 == 0) {
                    var min = 0

                    when (startMinCopy / 15 % 4) {
                        0 -> {
                            if (startMinCopy % 60 == 0 && startMinCopy != 0)
                                startHrs++

                            min = 0
                        }

                        1 -> {
                            min = 15
                        }
                        2 -> {
                            min = 30
                        }
                        3 -> {
                            min = 45
                        }
                    }

                    mRange.add(ReservationTimeSlotsRange(startHrs, min))
                }

                if (startMinCopy == diffTimeInMinutes)
                    break
                else
                    startMinCopy++
            }
        }
    }

    /**
     * A ParseException leaves the result at 0, so unparsable slots compare as equal.
     */
    override fun compareTo(reservationTimeSlots: ReservationTimeSlots): Int {
        var result = 0

        try {

            result = HOUR_MIN_FORMAT.parse(startTimeInHourMin).compareTo(HOUR_MIN_FORMAT.parse(reservationTimeSlots.startTimeInHourMin))

        } catch (e: ParseException) {

        }

        return result
    }
}
