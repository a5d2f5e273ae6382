/*
 * Allows a delete only when the general operation check and the cloud POS check both pass, showing
 * the message of the first one that fails and returning false.
 */
package com.app.inreswait.admin.common

import android.content.Context

object DeleteValidator {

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
        return true
    }
}
