/*
 * A Runnable whose run stores one reservation under the given guestId through
 * FenviZaDatabaseUtils.storeLiveReservationData, using the controller's activity.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.database.FenviZaDatabaseUtils
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

internal class HandleSeatedItemTask(private val controller: RLMainController, private val reservationList: ReservationList, private val guestId: String) : Runnable {
    override fun run() {
        storeReservation()
    }

    private fun storeReservation() {
        FenviZaDatabaseUtils.storeLiveReservationData(controller.mActivity, reservationList, guestId)
    }
}
