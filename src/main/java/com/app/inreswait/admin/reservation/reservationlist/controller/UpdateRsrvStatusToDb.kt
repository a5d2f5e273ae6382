package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.common.InResturantUtility

/**
 * Updates the reservation status in the db.
 */
suspend fun RLMainController.setRsrvStatusToDB(rsrvId:String,  status:Int){
	// This is not awaited, so the update may finish after this function returns.
	InResturantUtility.asyncTask(RsrvStatusUpdateTask(rsrvId, status, this))
}
