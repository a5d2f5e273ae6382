/*
 * Shows a "Table conflict!" alert with the given message, building the dialog once and keeping it
 * on the activity so later runs reuse it.
 */
package com.app.inreswait.admin.tab

import android.app.AlertDialog
import android.util.Log

/**
 * This class is used for showing reservation related overlaps.
 *
 */
internal class ReservationAlertRunnable internal constructor(private val message: String, private val activity: FenviZaWaitTabActivity) : Runnable {

    override fun run() {
        Log.i("456", "message is :::: $message")
        // The dialog is built only on first use; later runs just replace its message and show it
        // if hidden, so repeated conflicts do not open a second dialog.
        if (activity.reservationAlertDialog == null) {
            val alertDialogBuilder = AlertDialog.Builder(activity)
            alertDialogBuilder.setPositiveButton("Ok", null)
            activity.reservationAlertDialog = alertDialogBuilder.create()
            activity.reservationAlertDialog!!.setTitle("Table conflict!")
            activity.reservationAlertDialog!!.setCanceledOnTouchOutside(false)
        }

        activity.reservationAlertDialog!!.setMessage(message)
        if (!activity.reservationAlertDialog!!.isShowing) {
            activity.reservationAlertDialog!!.show()
        }

    }
}
