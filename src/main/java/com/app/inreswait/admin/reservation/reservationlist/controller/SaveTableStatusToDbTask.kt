/*
 * Sets a table's iStatus by vTableId and, if a row changed and notifyToUI is true, copies the
 * status with a synced flag into tableListHistory via insertOrUpdate.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.content.ContentValues
import android.database.SQLException
import android.util.Log

import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.database.DatabaseWrapper

internal  suspend fun saveTableStatusToDbTask(status: Int, controller: RLMainController, id: String, notifyToUI: Boolean, synced: Int)
= InResturantUtility.asyncTask {
			try {
				val values = ContentValues()
				values.put("iStatus", status)
				val ret = DatabaseWrapper.getInstance(controller.mActivity).update("tables", values, " vTableId = ?", arrayOf(id))
				Log.v("456", "table saveTableStatusToDB updated :::::::::::::: $ret")
				if (ret > 0 && notifyToUI) {
					// The same values are reused, so the history row holds iStatus plus iSynced
					// and vTableId.
					values.put("iSynced", synced)
					values.put("vTableId", id)
					DatabaseWrapper.getInstance(controller.mActivity).insertOrUpdate(
							"tableListHistory", values, " vTableId = ?", arrayOf(id))
				}
			} catch (e: SQLException) {
				// SQL errors are only printed, and the caller is not told.
				e.printStackTrace()
			}
		}
