/*
 * Drives the pax report screen. It turns time-slot and table-section lists into labels for an
 * IReportsUI, builds report URLs from the chosen date filter, slot and section, and sends them as
 * JSON-array requests. Replies come back through ReportsResponseListener and ReportsErrorListener.
 * setUI must run before onCreate and before any list or result is set, because mReportsUI is
 * lateinit. setTimeSLots must run before a non-zero slot is queried, since getTimeSlots stores
 * each slot's start and end hour and minute, which getStartTime and getEndTime later read. The
 * slot, section and date-filter indices are kept as fields, so each new selection refetches using
 * the other two.
 */
package com.app.inreswait.admin.reports.controller

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.reports.FenviZaBasicReports
import com.app.inreswait.admin.reports.view.IReportsUI
import com.app.inreswait.admin.reports.view.Reports
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots
import com.app.inreswait.admin.table.view.TableSection
import com.app.inreswait.admin.tools.IntentTools
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The hosting FenviZaBasicReports activity is the context for the shared network request manager
 * and for clearing the session on auth failures.
 */
class FenviZaReportsController(private val mActivity: FenviZaBasicReports) : IReportsUIController {


    /**
     * After setTableSection, index 0 is the "All Sections" placeholder, so positions match the
     * list shown in the UI. The list starts empty, so a non-zero section position before
     * setTableSection throws IndexOutOfBoundsException.
     */
    private var mTableSection: ArrayList<TableSection> = arrayListOf()

    private var mReports: ArrayList<Reports>? = null
    private lateinit var mTimeSlots: ArrayList<ReservationTimeSlots>
    private var mCurrenSlotPos: Int = 0
    /**
     * 0 means the current day; any non-zero value makes getStartTime and getEndTime shift back one
     * day; 2 also opens the date-range picker in setCurrentDateIndex.
     */
    private var mCurrentDateFilter: Int = 0
    private var mCurrenSectionPos: Int = 0
    private lateinit var mReportsUI: IReportsUI


    companion object {
        private val API_PAX_REPORT = "/admin/paxreports"
        private val API_PAX_REPORT_BY_SECTION = "/admin/paxreportsbysection"
    }

    /**
     * Joins the section names with ';' (an empty list leaves null), passes the string to
     * InResturantUtility.convertStringToArray and turns a null result into an empty array.
     */
    private fun getTablesSection(): Array<String> {
        var slots: String? = null
        for (i in 0 until mTableSection.size) {
            if (slots == null) {
                slots = mTableSection[i].name
            } else {
                slots += ";" + mTableSection[i].name
            }
        }
        return InResturantUtility.convertStringToArray(slots) ?: arrayOf()
    }

    /**
     * Builds the slot labels and, as a side effect, stores on each slot its display range and its
     * start and end hour and minute. The loop starts at 1 to skip the placeholder. Each later slot
     * appends "&name ( h:m ~ h:m ) " using the flagged parse; in a UTC device zone, Lunch from
     * 12:00 to 15:00 gives "&Lunch ( 12:0  ~ 15:0 ) ", since minutes are not padded.
     */
    private fun getTimeSlots(): Array<String> {
        var slots: String? = "All slots"
        for (i in 1 until mTimeSlots.size) {
            if (slots == null) {
                slots = mTimeSlots[i].name
            } else {
                slots += "&" + mTimeSlots[i].name
            }
            val startTimeQ = getTimeRange(mTimeSlots[i].startTime)
            val endTimeQ = getTimeRange(mTimeSlots[i].endTime)
            val startTime = mTimeSlots[i].startTime

            mTimeSlots[i].setSlotRangeInText(startTimeQ, endTimeQ)

            val startTimeHourOfDay = getHourOfDay(startTime)
            val startTimeMinsHourOfDay = getMinsOfDay(startTime)

            // With the flag set, the text is read as a GMT instant; see getHourOfDay.
            val startTimeHourOfDayUTC = getHourOfDay(startTime, true)
            val startTimeMinsHourOfDayUTC = getMinsOfDay(startTime, true)

            mTimeSlots[i].setStartHourOfDay(startTimeHourOfDay, startTimeMinsHourOfDay)

            val endTime = mTimeSlots[i].endTime

            val endTimeHourOfDay = getHourOfDay(endTime)
            val endTimeMinsHourOfDay = getMinsOfDay(endTime)

            val endTimeHourOfDayUTC = getHourOfDay(endTime, true)
            val endTimeMinsHourOfDayUTC = getMinsOfDay(endTime, true)

            mTimeSlots[i].setEndtHourOfDay(endTimeHourOfDay, endTimeMinsHourOfDay)

            val startTimeUtcText = startTimeHourOfDayUTC.toString() + ":" + startTimeMinsHourOfDayUTC
            val endTimeUtcText = endTimeHourOfDayUTC.toString() + ":" + endTimeMinsHourOfDayUTC
            slots += " ( $startTimeUtcText  ~ $endTimeUtcText ) "
        }
        return InResturantUtility.convertSlotStringToArray(slots) ?: arrayOf()
    }

    fun setUI(reportsUI: IReportsUI) {
        mReportsUI = reportsUI
    }

    fun onCreate() {
        mReportsUI.attachController(this, mActivity)
        mReportsUI.onCreate()
    }

    override fun onDestroy() {

    }

    /**
     * Inserts an "All slots" placeholder at index 0 of the caller's own list, so slot position 0
     * means the whole day. Calling it again with the same list adds a second placeholder.
     */
    override fun setTimeSLots(timeSlot: ArrayList<ReservationTimeSlots>) {
        timeSlot.add(0, ReservationTimeSlots("", "All slots"))
        mTimeSlots = timeSlot
        mReportsUI.setTimeSlotUI(getTimeSlots())
    }

    override fun setTableSection(section: ArrayList<TableSection>) {
        section.add(0, TableSection("", "All Sections"))
        mTableSection = section
        mReportsUI.setTableSection(getTablesSection())
    }

    override fun extractReportForTimeSlot(pos: Int) {
    }

    /**
     * Converts the hour to 12-hour form with an AM/PM marker, parsing in the device's default
     * zone. Hour 13 gives ["1","PM"], 12 gives ["12","PM"] and 0 gives ["0","AM"]. A parse failure
     * returns ["",""].
     */
    fun getTimeRange(time: String): Array<String> {
        val hourAndAmPm = arrayOf("", "")
        try {
            val date1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(time)
            val cal = Calendar.getInstance(); // creates calendar
            cal.time = date1
            if (cal.get(Calendar.HOUR_OF_DAY) > 12) {
                // hours = current hour - 12
                hourAndAmPm[0] = cal.get(Calendar.HOUR).toString()
                hourAndAmPm[1] = "PM"
            } else {
                hourAndAmPm[0] = cal.get(Calendar.HOUR_OF_DAY).toString()

                if (cal.get(Calendar.HOUR_OF_DAY) == 12) {
                    hourAndAmPm[1] = "PM"
                } else {
                    hourAndAmPm[1] = "AM"
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            System.err.println("Index: " + e.getErrorOffset())
            return hourAndAmPm;
        }

        return hourAndAmPm

    }


    /**
     * Without the flag, the text is parsed and read in the default zone, so the result equals the
     * hour digits in the text. With the flag, the text is read as GMT and the hour is given in the
     * default zone. For "...T14:30:00.000Z" in a UTC+2 zone, false gives 14 and true gives 16. A
     * parse failure yields 0.
     */
    private fun getHourOfDay(time: String, toConsiderTimeZone: Boolean = false): Int {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            if (toConsiderTimeZone)
                sdf.timeZone = TimeZone.getTimeZone("GMT")
            val date1 = sdf.parse(time)
            val cal = Calendar.getInstance(); // creates calendar
            cal.time = date1
            return cal.get(Calendar.HOUR_OF_DAY)

        } catch (e: ParseException) {
            e.printStackTrace()
            System.err.println("Index: " + e.getErrorOffset())
            return 0
        }

    }

    /**
     * Same parsing as getHourOfDay but returns the minute; a parse failure also yields 0.
     */
    private fun getMinsOfDay(time: String, toConsiderTimeZone: Boolean = false): Int {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            if (toConsiderTimeZone)
                sdf.timeZone = TimeZone.getTimeZone("GMT")
            val date1 = sdf.parse(time)
            val cal = Calendar.getInstance(); // creates calendar
            cal.time = date1
            return cal.get(Calendar.MINUTE)
        } catch (e: ParseException) {
            e.printStackTrace()
            System.err.println("Index: " + e.getErrorOffset())
            return 0
        }

    }

    /**
     * Position 2 only opens the date-range UI and fetches nothing here; any other position
     * refetches at once with the current slot.
     */
    override fun setCurrentDateIndex(pos: Int) {
        mCurrentDateFilter = pos
        if (pos != 2) {
            getDataFromServer(mCurrenSlotPos)
        } else {
            mReportsUI.showDateRangeUI()
        }
    }

    /**
     * Records the slot and refetches with the section last chosen, so slot and section selections
     * combine.
     */
    override fun getDataFromServer(pos: Int) {
        mCurrenSlotPos = pos
        getSectionDataFromServer(mCurrenSectionPos)
    }

    /**
     * Section 0 queries the whole restaurant; any other position queries that section's id. Both
     * use start and end times computed from the current slot and date filter.
     */
    override fun getSectionDataFromServer(pos: Int) {
        mCurrenSectionPos = pos
        var url: String
        if (pos == 0) {
            url = FenviZaNetworkRequestManager.serverURL + API_PAX_REPORT + "?start=" + getStartTime(mCurrenSlotPos) + "&end=" + getEndTime(mCurrenSlotPos) + "&restoUqId=" + FenviZaWaitApplication.getInstance().resid
        } else {
            url = FenviZaNetworkRequestManager.serverURL + API_PAX_REPORT_BY_SECTION + "?start=" + getStartTime(mCurrenSlotPos) + "&end=" + getEndTime(mCurrenSlotPos) + "&secId=" + mTableSection.get(pos).id + "&restoUqId=" + FenviZaWaitApplication.getInstance().resid
        }

        // The reply arrives asynchronously, either in ReportsResponseListener, which calls
        // setReportResult, or in ReportsErrorListener.
        val jsonArrayRequest = FenviZaJsonArrayRequest(url, null, ReportsResponseListener(this), ReportsErrorListener(this))
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonArrayRequest)
    }

    /**
     * Uses the two millisecond values as the range and ignores the current slot and section. It
     * always queries the whole-restaurant endpoint, formatting both times in the default zone.
     */
    override fun getDataFromServerByDateRange(first: Long, second: Long) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = first
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val startTime = dateFormat.format(cal.time)

        cal.timeInMillis = second
        val endTime = dateFormat.format(cal.time)

        val url = FenviZaNetworkRequestManager.serverURL + API_PAX_REPORT + "?start=" + startTime + "&end=" + endTime + "&restoUqId=" + FenviZaWaitApplication.getInstance().resid

        val jsonArrayRequest = FenviZaJsonArrayRequest(url, null, ReportsResponseListener(this), ReportsErrorListener(this))
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonArrayRequest)
    }

    /**
     * Slot 0 ends at midnight after the chosen day. With filter 0 on day D that is local D+1
     * 00:00:00.000, sent in UTC; otherwise it is D 00:00.
     */
    private fun getEndTime(currentTimeSlot: Int): String {
        if (currentTimeSlot == 0) {
            val cal = Calendar.getInstance()
            if (mCurrentDateFilter != 0) {
                cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1)
            }
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1)

            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)

            val date = Date(cal.timeInMillis)

            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            return dateFormat.format(date)
        } else {
            // Looks for the matching index; a position past the end of the slot list falls through
            // to an empty string.
            for (i in 0 until mTimeSlots.size) {
                if (currentTimeSlot == i) {
                    val cal = Calendar.getInstance()
                    if (mCurrentDateFilter != 0) {
                        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1)
                    }
                    cal.set(Calendar.HOUR_OF_DAY, mTimeSlots.get(i).endHourOfDay)
                    // The calendar is lenient, so an end minute of 0 becomes -1 and rolls back
                    // into the previous hour: an end of 15:00 is sent as 14:59.
                    cal.set(Calendar.MINUTE, mTimeSlots.get(i).endMinsOfDay - 1)
                    cal.set(Calendar.SECOND, 0)
                    cal.set(Calendar.MILLISECOND, 0)
                    val date = Date(cal.timeInMillis)

                    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    return dateFormat.format(date)
                }
            }
            return ""
        }
    }


    /**
     * Slot 0 starts at local midnight of the chosen day (today, or yesterday for any non-zero
     * filter), formatted in GMT. Other slots use the stored start hour and minute on that day,
     * formatted in the default zone.
     */
    private fun getStartTime(currentTimeSlot: Int): String {
        if (currentTimeSlot == 0) {
            val cal = Calendar.getInstance()
            if (mCurrentDateFilter != 0) {
                cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1)
            }

            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            val date = Date(cal.timeInMillis)

            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            return dateFormat.format(date)
        } else {
            for (i in 0 until mTimeSlots.size) {
                if (currentTimeSlot == i) {
                    val cal = Calendar.getInstance()
                    if (mCurrentDateFilter != 0) {
                        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1)
                    }
                    cal.set(Calendar.HOUR_OF_DAY, mTimeSlots.get(i).startHourOfDay)
                    cal.set(Calendar.MINUTE, mTimeSlots.get(i).startMinsOfDay)
                    cal.set(Calendar.SECOND, 0)
                    cal.set(Calendar.MILLISECOND, 0)
                    val date = Date(cal.timeInMillis)

                    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    return dateFormat.format(date)
                }
            }
            return ""
        }
    }

    /**
     * Keeps the parsed list and passes it to the UI for display.
     */
    override fun setReportResult(rep: ArrayList<Reports>) {
        mReports = rep
        mReportsUI.notifyUI(rep)
    }

    fun setNetworkErrorMessafe() {
        mReportsUI.setNetworkErrorMessafe()
    }

    /**
     * Called by ReportsErrorListener on a 401 status or a "No auth" message; it clears the session
     * and shows the login screen.
     */
    fun handleNetworkError() {
        IntentTools.clearSessionAndShowLogin(mActivity)
    }

}
