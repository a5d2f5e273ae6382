/*
 * Deletes the catering history row whose vLocalId equals mId and, only if at least one row was
 * removed, sends a message with what = 127 to the DatabaseNotifier singleton directly, without
 * posting through a main-looper Handler.
 */
package com.app.inreswait.admin.tab

import android.os.Message
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseWrapper

internal class CateringRestoreSuccessAction(private val activity: FenviZaWaitTabActivity, private val mId: String) : Function0<Unit> {
    override fun invoke() {
        val deleteHistory = DatabaseWrapper.getInstance(activity).delete("cateringListHistory",
                "vLocalId = ?", arrayOf(mId))
        if (deleteHistory > 0) {
            val cateringMsg = Message()
            cateringMsg.what = 127
            DatabaseNotifier.getInstance().sendMessage(cateringMsg)
        }
    }

}
