/*
 * Forwards msg, when run, to the notifier passed at construction rather than to the
 * DatabaseNotifier singleton.
 */
package com.app.inreswait.admin.tab

import android.os.Message
import com.app.inreswait.admin.database.DatabaseNotifier

internal class StoreReservationHistoryNotifyRunnable(private val notifier: DatabaseNotifier,
                                                     private val msg: Message) : Runnable {

    override fun run() {
        notifier.sendMessage(msg)
    }
}
