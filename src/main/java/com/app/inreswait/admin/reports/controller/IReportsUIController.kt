/*
 * Declares the calls a reports controller accepts. These load data by position or by a from/to
 * time range, receive table sections, time slots and report results, select a time-slot index or
 * current date, and tear down.
 */
package com.app.inreswait.admin.reports.controller

import com.app.inreswait.admin.reports.view.Reports
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots
import com.app.inreswait.admin.table.view.TableSection

interface IReportsUIController {
    fun onDestroy()
    fun setTableSection(mTableSection: ArrayList<TableSection>)
    fun extractReportForTimeSlot(index: Int)
    fun setReportResult(mReports: ArrayList<Reports>)
    fun getSectionDataFromServer(position: Int)
    fun getDataFromServer(position: Int)
    fun setCurrentDateIndex(position: Int)
    fun getDataFromServerByDateRange( mFromTime : Long,  mToTime : Long)
    fun setTimeSLots(timeSlots: ArrayList<ReservationTimeSlots>)
}
