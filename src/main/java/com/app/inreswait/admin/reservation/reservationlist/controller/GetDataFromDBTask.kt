/*
 * A Callable whose call returns the list loaded by FenviZaDatabaseUtils.getLiveReservationData for
 * the controller's activity.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.database.FenviZaDatabaseUtils
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList
import java.util.concurrent.Callable

internal class GetDataFromDBTask(private val controller: RLMainController) : Callable<ArrayList<ReservationList>> {
    override fun call(): ArrayList<ReservationList> {
        return FenviZaDatabaseUtils.getLiveReservationData(controller.mActivity)
    }
}
