/*
 * Writes a new reservation status into the reservationlist table for one guest id. It is built as
 * a no-argument function returning Int, so an async helper can run it and hand back the result.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.content.ContentValues
import com.app.inreswait.admin.database.DatabaseWrapper

internal class NotifyStatusToDbTask(private val updateId: String, private val status:Int,
                               private val controller: RLMainController) : (() -> Int) {

	override fun invoke(): Int {
		return updateStatus()
	}

	private fun updateStatus() : Int {
		val contentValues = ContentValues()
		// vGuestId is written with the same value the where clause matches on, so the key never
		// changes.
		contentValues.put("vGuestId", updateId)
		contentValues.put("iRsvStatus", status)
		return DatabaseWrapper.getInstance(controller.mActivity).update("reservationlist", contentValues,
				"vGuestId = ?", arrayOf(updateId))
    }
}
