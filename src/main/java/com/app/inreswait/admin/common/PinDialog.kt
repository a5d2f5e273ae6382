/*
 * Gates an action behind a PIN: the pincode string decides whether the action goes ahead at once,
 * is refused with an alert, or waits for PIN entry on a keyboard.
 */
package com.app.inreswait.admin.common

import com.app.inrestowait.R
import com.app.inreswait.admin.baseriblet.DialogData
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog
import com.app.inreswait.admin.keyboard.KeyboardDialog

/**
 * A utility to show a PIN keyboard dialog
 */
object PinDialog {
    fun show(activity: ReserveActivity, pincode: String?, callback: (success: Boolean) -> Unit) {
        // Null, empty, "-", "null" and "valid", compared case-insensitively, all mean no PIN is
        // needed, so callback(true) runs without showing anything.
        if (pincode.isNullOrEmpty() || pincode.equals("-", true) ||
            pincode.equals("null", true) || pincode.equals("valid", true)
        ) {
            callback(true)
        } else if (pincode == "invalid") {
            val dialogData = DialogData(
                activity.resources.getString(R.string.action_denied),
                activity.resources.getString(R.string.no_action_permission),
                "OK",
                "Cancel",
                0
            )

            val dialogV = ReserveAlertBottomDialog.newInstance(dialogData)
            dialogV.show(activity.supportFragmentManager, "alert_dialog")
        } else {
            // Any other value is treated as the PIN, with callback(true) as the keyboard's success
            // action; nothing in show ever calls callback(false).
            KeyboardDialog(
                activity,
                KeyboardDialog.KeyboardType.PIN_ENTRY,
                { callback(true) }).apply {
                setPinCode(pincode)
                show()
            }
        }
    }
}
