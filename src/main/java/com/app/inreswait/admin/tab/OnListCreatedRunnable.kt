package com.app.inreswait.admin.tab

import com.app.inreswait.admin.common.FenviZaWaitConstants

/**
 * This class is used for actions after createion of waiting and reservation list.
 *
 */
internal class OnListCreatedRunnable(private val what: Int, private val activity: FenviZaWaitTabActivity) : Runnable {
    override fun run() {
        // what == 7002 selects free-table view 0; any other value selects view 1.
        if (what == FenviZaWaitConstants.NOTIFY_RESERVATION_FRAGMENT_CREATED)
            activity.mFreeTableInteractor.setFreeTableView(activity.mTabInteractor.getFreeTableView(0))
        else
            activity.mFreeTableInteractor.setFreeTableView(activity.mTabInteractor.getFreeTableView(1))
    }
}
