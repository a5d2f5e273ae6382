/*
 * Deletes the reservation history row whose vLocalId equals mId; when at least one row went, it
 * logs the count and posts a reservation restore-success message to the DatabaseNotifier on the
 * main looper.
 */
package com.app.inreswait.admin.tab

import android.os.Handler
import android.os.Message
import android.util.Log
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseWrapper

internal class ReservationRestoreSuccessAction(private val activity: FenviZaWaitTabActivity, private val mId: String) : Function0<Unit> {
    override fun invoke() {
        val delHistory = DatabaseWrapper.getInstance(activity).delete("reservationListHistory",
                "vLocalId = ?", arrayOf(mId))
        // A zero count, for an id with no history row, ends the action with no notification.
        if (delHistory > 0) {
            Log.i("456", "reservationHistory deleteDataFromDB deleted :::::::::::: $delHistory")
            val reservationMsg = Message()
            reservationMsg.what = FenviZaWaitConstants.NOTIFY_RESTORE_RESERVATION_SUCCESS_TO_ADDSCREEN
            val handler = Handler(activity.mainLooper)
            handler.post { DatabaseNotifier.getInstance().sendMessage(reservationMsg) }
        }

    }
}
