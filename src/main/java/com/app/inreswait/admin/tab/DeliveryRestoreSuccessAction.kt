/*
 * Removes the delivery history row whose vLocalId equals mId and, when the delete reports at least
 * one row, notifies listeners that a delivery restore succeeded.
 */
package com.app.inreswait.admin.tab

import android.os.Handler
import android.os.Message
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseWrapper

internal class DeliveryRestoreSuccessAction(private val activity: FenviZaWaitTabActivity, private val mId: String) : Function0<Unit> {
    override fun invoke() {
        val deleteHistory = DatabaseWrapper.getInstance(activity).delete("deliveryListHistory",
                "vLocalId = ?", arrayOf(mId))
        if (deleteHistory > 0) {
            val deliveryMsg = Message()
            deliveryMsg.what = FenviZaWaitConstants.NOTIFY_RESTORE_DELIVERY_SUCCESS_TO_ADDSCREEN
            // Posting through a Handler on the main looper makes the notifier's sendMessage run on
            // the UI thread, whatever thread invoke ran on.
            val handler = Handler(activity.mainLooper)
            handler.post { DatabaseNotifier.getInstance().sendMessage(deliveryMsg) }
        }
    }
}
