/*
 * Records a sync result on the reservationlist row whose vLocalId equals localId. iSynced is
 * written in every case. With a reservation object, the row also gets that object's vGuestId and
 * vReservedTime; without one, isUpdated is set to 0. notifySuccessTask runs the task's run through
 * InResturantUtility.asyncTask.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.content.ContentValues
import android.util.Log
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

internal class NotifySuccessTask(private val reservationObj: ReservationList?, private val synced: Int, private val localId: String, private val controller: RLMainController) : Runnable {

    override fun run() {
        updateSyncStatus()
    }

    private fun updateSyncStatus() {
        val contentValues = ContentValues()

        if (null != reservationObj) {
            contentValues.put("vGuestId", reservationObj.m_ID)
            contentValues.put("vReservedTime", reservationObj.getmReservedTime())
        } else {
            // Reached only when the class is built with a null reservation, because
            // notifySuccessTask takes a non-null ReservationList.
            contentValues.put("isUpdated", 0)
        }

        contentValues.put("iSynced", synced)

        Log.i("456", "vLocalId :::::::::::::::: $localId")
        // update returns the number of matching rows; when no row has this localId, nothing
        // changes and only the log line is skipped.
        val updatedRows = DatabaseWrapper.getInstance(controller.mActivity).update("reservationlist", contentValues, "vLocalId = ?", arrayOf(localId))
        if (updatedRows > 0) {
            Log.v("456", "Reservation notifySuccess successsssss :::::::::::::: $updatedRows")
        }
    }

}

internal suspend fun notifySuccessTask(reservationObj: ReservationList, synced: Int, localId: String, controller: RLMainController)= InResturantUtility.asyncTask(
		NotifySuccessTask(reservationObj, synced, localId, controller)::run
)
