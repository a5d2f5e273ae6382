/*
 * Finds the reservationListHistory row whose vLocalId equals the reservation's localId. It copies
 * the reservation's sync flag, status and m_ID into that row's iSynced, iStatus and vGuestId.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.content.ContentValues
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

internal class RemovalHistoryUpdateTask(private val reservation:ReservationList,
                                       private val controller: RLMainController) : (() -> Unit) {
	override fun invoke() {
		updateHistory()
    }

	private fun updateHistory() {
		val reservationHistory = ContentValues()
		reservationHistory.put("iSynced", reservation.isSynced)
		reservationHistory.put("iStatus", reservation.status)
		reservationHistory.put("vGuestId", reservation.m_ID)
		// The update result is discarded, so a missing history row goes unnoticed.
		DatabaseWrapper.getInstance(controller.mActivity)
				.update("reservationListHistory", reservationHistory, "vLocalId = ?",
						arrayOf(reservation.localId))
    }
}
