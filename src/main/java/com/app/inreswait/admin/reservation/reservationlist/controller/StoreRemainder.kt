/*
 * Starts a ReminderStoreTask for this controller through the async helper without awaiting it.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.common.InResturantUtility

suspend fun RLMainController.storeRemainder(localId:String, reminderDay:Long?, message:String) {
	InResturantUtility.asyncTask(ReminderStoreTask(localId, reminderDay, message, this))
}
