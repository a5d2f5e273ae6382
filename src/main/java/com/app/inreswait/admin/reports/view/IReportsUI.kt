package com.app.inreswait.admin.reports.view

import com.app.inreswait.admin.reports.FenviZaBasicReports
import com.app.inreswait.admin.reports.controller.IReportsUIController
import java.util.ArrayList

/**
 * View contract for the reports screen; attachController supplies both the controller and the
 * hosting FenviZaBasicReports activity.
 */
interface IReportsUI {
    fun onCreate()

    fun onResume()

    fun onDestroy()

    fun onUserInteraction()

    fun attachController(reportController: IReportsUIController, activity: FenviZaBasicReports)

    fun setTimeSlotUI(strings: Array<String>)

    fun showDateRangeUI()

    fun setTableSection(tablesSection: Array<String>)

    fun actionTogglePercent()

    fun setNetworkErrorMessafe()

    fun notifyUI(mReports: ArrayList<Reports>)
}
