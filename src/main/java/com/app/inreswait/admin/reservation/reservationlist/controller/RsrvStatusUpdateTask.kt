/*
 * Sets iRsvStatus on reservationlist rows whose vGuestId equals rsrvId and returns the result of
 * update. vGuestId is rewritten with the same value it is matched on.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.content.ContentValues
import com.app.inreswait.admin.database.DatabaseWrapper

internal class RsrvStatusUpdateTask(private val rsrvId:String, private val status:Int, private val controller:RLMainController) : (() -> Int){

	override fun invoke(): Int {
		return updateStatus()
	}

	private fun updateStatus() : Int {
		return DatabaseWrapper.getInstance(controller.mActivity)
				.update("reservationlist", ContentValues().apply {
					put("vGuestId", rsrvId)
					put("iRsvStatus", status)
				}, "vGuestId = ?", arrayOf(rsrvId))
	}
}
