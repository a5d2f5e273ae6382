/*
 * Deletes the takeaway history row whose vLocalId equals mId and, if the delete removed any row,
 * posts a takeaway restore-success message to the DatabaseNotifier.
 */
package com.app.inreswait.admin.tab

import android.os.Handler
import android.os.Message
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseWrapper

internal class TakeAwayRestoreSuccessAction(private val activity: FenviZaWaitTabActivity, private val mId: String) : Function0<Unit> {
    override fun invoke() {
        if (DatabaseWrapper.getInstance(activity).delete("takeawayListHistory",
                        "vLocalId = ?", arrayOf(mId)) > 0) {
            val takeawayMsg = Message()
            takeawayMsg.what = FenviZaWaitConstants.NOTIFY_RESTORE_TAKEAWAY_SUCCESS_TO_ADDSCREEN
            // The handler is built on the activity's main looper, so the notifier is called on the
            // UI thread even when invoke runs elsewhere.
            val handler = Handler(activity.mainLooper)
            handler.post { DatabaseNotifier.getInstance().sendMessage(takeawayMsg) }
        }
    }
}
