/*
 * Deletes the waiting-list history row whose vLocalId equals mId and, only when a row was removed,
 * notifies listeners of a successful waiting restore.
 */
package com.app.inreswait.admin.tab

import android.os.Handler
import android.os.Message
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseWrapper

internal class WaitingRestoreSuccessAction(private val activity: FenviZaWaitTabActivity, private val mId: String) : Function0<Unit> {
    override fun invoke() {
        val deleteHistory = DatabaseWrapper.getInstance(activity)
                .delete("waitingListHistory",
                        "vLocalId = ?",
                        arrayOf(mId))
        // An unknown id deletes nothing and sends no message; otherwise the message is posted to
        // the main looper before DatabaseNotifier receives it.
        if (deleteHistory > 0) {
            val waitingMsg = Message()
            waitingMsg.what = FenviZaWaitConstants.NOTIFY_RESTORE_WAITING_SUCCESS_TO_ADDSCREEN
            val handler = Handler(activity.mainLooper)
            handler.post { DatabaseNotifier.getInstance().sendMessage(waitingMsg) }
        }

    }
}
