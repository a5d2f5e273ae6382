package com.app.inreswait.admin.tab

import android.os.Message
import com.app.inreswait.admin.database.DatabaseNotifier

/**
 * Sends the given message through the database notifier.
 *
 */
internal class StoreReservationHistoryRunnable(private val msg: Message) : Runnable {

    override fun run() {
        // Forwards the message unchanged on whichever thread runs this.
        DatabaseNotifier.getInstance().sendMessage(msg)
    }
}
