package com.app.inreswait.admin.tab

import android.os.Message
import com.app.inreswait.admin.database.DatabaseNotifier

/**
 * Sends the given message through the notifier.
 * Sends through the supplied notifier, not the DatabaseNotifier singleton.
 */
internal class StoreWaitingHistoryNotifyRunnable(private val notifier: DatabaseNotifier,
                                                 private val msg: Message) : Runnable {

    /**
     * Forwards the message unchanged through the supplied notifier on the running thread.
     */
    override fun run() {
        notifier.sendMessage(msg)
    }
}
