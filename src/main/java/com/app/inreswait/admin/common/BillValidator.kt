/*
 * Decides whether a bill action may go ahead. It runs the general operation check, the cloud POS
 * check, the Torqus setting and then the bill option, stops at the first that fails after showing
 * its message, and returns true only when all pass.
 */
package com.app.inreswait.admin.common

import android.content.Context
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication

object BillValidator {

    fun isValidOperation(context: Context): Boolean {

        /**
         * checking once more whether
         * further operation is allowed or not
         */
        if (!InResturantUtility.canPerformOperation()) {
            InResturantUtility.operationNotAllowedMessage()
            return false
        }

        if (TorqusValidator.isInvalidCloudPosOperation()) {
            TorqusValidator.showCannotPerformCloudOperationError(context)
            return false
        }

        // The Torqus check comes first, so a bill is refused while Torqus is enabled even if the
        // bill option is on.
        if (FenviZaWaitApplication.getInstance().isTorqusEnabled) {
            ToastHelper.showFailToast(
                context,
                context.resources.getString(R.string.torqus_bill_error)
            )
            return false
        } else if (!FenviZaWaitApplication.getInstance().isBillOptionEnabled) {
            ToastHelper.showFailToast(
                context,
                context.resources.getString(R.string.bill_disabled)
            )
            return false
        }
        return true
    }
}
