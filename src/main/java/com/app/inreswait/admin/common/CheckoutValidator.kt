/*
 * Decides whether a checkout may go ahead, in the same order as the bill check. It runs the
 * operation check (with the tables message), then the cloud POS check, then refuses an entry
 * already checked out or any checkout while Torqus is enabled, showing the matching message and
 * returning false.
 */
package com.app.inreswait.admin.common

import android.content.Context
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication

object CheckoutValidator {

    fun isValidOperation(context: Context, checkedout: Int): Boolean {
        /**
         * checking once more whether
         * further operation is allowed or not
         */
        if (!InResturantUtility.canPerformOperation()) {
            InResturantUtility.operationNotAllowedMessageFromTables()
            return false
        }
        if (TorqusValidator.isInvalidCloudPosOperation()) {
            TorqusValidator.showCannotPerformCloudOperationError(context)
            return false
        }
        // Only the value 1 counts as already checked out; any other value passes this step.
        if (checkedout == 1) {
            ToastHelper.showFailToast(
                context,
                context.resources.getString(R.string.checked_out_already)
            )
            return false
        }
        if (FenviZaWaitApplication.getInstance().isTorqusEnabled) {
            ToastHelper.showFailToast(
                context,
                context.resources.getString(R.string.torqus_checkout_error)
            )
            return false
        }


        return true
    }
}
