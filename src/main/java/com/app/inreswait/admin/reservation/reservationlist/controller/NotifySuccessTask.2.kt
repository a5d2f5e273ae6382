package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

/**
 * The action is evaluated here with all four arguments, then its result is handed to asyncTask.
 */
internal suspend fun notifySuccessTask(reservationObj: ReservationList, synced: Int, localId: String, controller: RLMainController)= InResturantUtility.asyncTask(
		notifySuccessAction(reservationObj, synced, localId, controller)
)
