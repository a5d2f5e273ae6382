/*
 * Toggles the activity's pending action bar between shown and gone on each run; while blinkAllowed
 * is true it calls blinkPendingContainer again, otherwise it leaves the bar visible.
 */
package com.app.inreswait.admin.tab

import android.view.View

/**
 * This class is used for blink pendingContainer..
 *
 */
internal class BlinkPendingContainerRunnable(private val activity: FenviZaWaitTabActivity) : Runnable {
    override fun run() {
        if (activity.pendingActionBarView.visibility == View.GONE)
            activity.pendingActionBarView.visibility = View.VISIBLE
        else
            activity.pendingActionBarView.visibility = View.GONE
        if (activity.blinkAllowed) {
            activity.blinkPendingContainer()
        } else
            activity.pendingActionBarView.visibility = View.VISIBLE

    }
}
