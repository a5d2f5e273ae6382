/*
 * Handles a reservation list received from the server. When new sync is enabled, the controller
 * first compares its current list with the server list. The activity then stores the server list,
 * and when polling is enabled it requests table data.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

internal class NotifyDataFromServerTask(private val controller: RLMainController, private val serverList: ArrayList<ReservationList>) : Runnable {

    override fun run() {
        notifyServerData()
    }

    private fun notifyServerData() {

        if (FenviZaWaitApplication.getInstance().getisNewSyncEnabled()) {
            // This runs before storeReservationListData, so the check sees the list held before
            // the server data is stored.
            controller.checkZombieListItems(controller.mReservationListData, serverList)
        }

        controller.mActivity!!.storeReservationListData(serverList)
        if (FenviZaWaitApplication.getInstance().isPollingEnabled)
            controller.mActivity!!.getTablesDataFromServer()

    }
}
