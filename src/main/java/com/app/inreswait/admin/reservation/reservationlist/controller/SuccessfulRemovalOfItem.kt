package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

/**
 * Updates the history entry of the removed reservation in the db.
 */
suspend fun RLMainController.successfullRemovalofItem(reservation: ReservationList) {
	// update the sync flag, status and guest id of the reservation in the history table.
	InResturantUtility.asyncTask(RemovalHistoryUpdateTask(reservation, this))
}
