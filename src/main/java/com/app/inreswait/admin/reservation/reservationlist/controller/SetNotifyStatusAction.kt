/*
 * Wraps a notify-status update as a callable that sets iNotified and a formatted timestamp on
 * reservationlist rows matching vGuestId and returns how many rows changed.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.content.ContentValues

import com.app.inreswait.admin.database.DatabaseWrapper

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implementing () -> Int lets the action be passed wherever a no-argument function returning Int
 * is expected.
 */
internal class SetNotifyStatusAction(
		private val updateId: String,
		private val status: Int,
		private val controller: RLMainController
): () -> Int{
	override fun invoke() = updateNotifyStatus()

	private fun updateNotifyStatus(): Int {
		val values = ContentValues()
		val sdf = SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy")
		val currentTime = sdf.format(Date())

		values.put("vGuestId", updateId)
		values.put("iNotified", status)
		values.put("iNotifiedTime", currentTime)

		return DatabaseWrapper.getInstance(controller.mActivity).update("reservationlist", values, "vGuestId = ?", arrayOf(updateId))
	}
}
