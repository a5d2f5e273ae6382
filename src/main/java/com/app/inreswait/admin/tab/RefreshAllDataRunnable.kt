package com.app.inreswait.admin.tab

import android.os.Message
import com.app.inreswait.admin.database.DatabaseNotifier

/**
 * In this class it sends an message to notify that all the data are refresh.
 *
 */
internal class RefreshAllDataRunnable(private val msg: Message) : Runnable {
    /**
     * Forwards the prepared message unchanged on the running thread.
     */
    override fun run() {
        DatabaseNotifier.getInstance().sendMessage(msg)
    }
}
