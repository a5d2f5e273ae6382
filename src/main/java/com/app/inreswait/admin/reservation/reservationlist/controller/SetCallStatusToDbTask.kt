/*
 * Stamps a reservation's call status with the current formatted time in reservationlist, matched
 * by vLocalId, and reloads the controller's data when any row changed.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.content.ContentValues

import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.database.DatabaseWrapper

import java.text.SimpleDateFormat
import java.util.Date

internal suspend fun  setCallStatusToDbTask(status: Int, updateId: String?, controller: RLMainController)= InResturantUtility.asyncTask {
	val values = ContentValues()
	val sdf = SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy")
	val currentTime = sdf.format(Date())
	values.put("iCallStatus", status)
	values.put("iCallStatusTime", currentTime)
	// A null updateId skips the update and counts as 0 rows, so no reload happens.
	val ret = updateId?.let { DatabaseWrapper.getInstance(controller.mActivity).update("reservationlist", values, "vLocalId = ?", arrayOf(it)) } ?: 0
	if (ret > 0) {
		controller.getDataFromDB()
	}
}
