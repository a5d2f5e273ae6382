/*
 * Phone variant of the reports screen; attaching a controller only stores the controller and the
 * activity in base-class fields.
 */
package com.app.inreswait.admin.reports.view

import com.app.inreswait.admin.reports.FenviZaBasicReports
import com.app.inreswait.admin.reports.controller.IReportsUIController

class FenviZaReportsPhoneUI : FenviZaReportsBaseUI() {
    override fun attachController(controller: IReportsUIController, activity: FenviZaBasicReports) {
        mUIController = controller
        mActivity = activity
    }
}
