/*
 * Inserts one row into the reminder table with the local id, reminder time and text. When the
 * insert succeeds, it asks the controller to reload reminders.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.content.ContentValues
import android.util.Log
import com.app.inreswait.admin.database.DatabaseWrapper

internal class ReminderStoreTask(private val localId:String, private val reminderDay: Long?, private val message:String,
                                private val controller: RLMainController) : (() -> Unit) {

	override fun invoke() {
		storeReminder()
	}

	private fun storeReminder() {
		val imageStorageData = ContentValues()
		imageStorageData.put("vLocalId", localId)
		imageStorageData.put("iReminderTime", reminderDay)
		imageStorageData.put("vReminderText", message)
		val result = DatabaseWrapper.getInstance(controller.mActivity).insert("reminder", imageStorageData)
		Log.i(controller.LOG_TAG, "reminder stored in db $result")

		// Any result other than -1 triggers the reload; a -1 result is only logged.
		if(result != -1L)
			controller.getReminderForDate()

	}
}
