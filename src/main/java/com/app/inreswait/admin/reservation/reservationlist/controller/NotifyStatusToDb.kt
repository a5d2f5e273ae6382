package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.common.InResturantUtility

/**
 * Updates the reservation status in the db and refreshes the ui from the db.
 */
suspend fun RLMainController.setNotifyStatusToDB(updateId: String, status: Int) {
	// wait for the db update to finish, then notify ui with db.
	InResturantUtility.asyncTask(NotifyStatusToDbTask(updateId, status, this@setNotifyStatusToDB)).await()
	// This runs only after the awaited update, so the refreshed ui already shows the new status.
	this.notifyUIWithDB()
}
