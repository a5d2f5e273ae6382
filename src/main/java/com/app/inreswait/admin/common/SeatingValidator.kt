package com.app.inreswait.admin.common

import android.content.Context

/**
 * Consolidates validation checks for seating/assign actions.
 */
object SeatingValidator {

    /**
     * Checks if the current operation is valid, showing an error message when it is not.
     *
     * @param context The context for showing error messages
     * @return true if operation is valid, false otherwise
     */
    fun isValidOperation(context: Context): Boolean {
        // Checks run in this order and stop at the first failure, so at most one error is shown.
        if (!InResturantUtility.canPerformOperation()) {
            InResturantUtility.operationNotAllowedMessage()
            return false
        }

        // Check POS operation validity
        if (!PosistValidator.isValidPosistOperation()) {
            PosistValidator.showPosistOperationError(context)
            return false
        }

        // Check cloud Torqus operation without network
        if (TorqusValidator.isInvalidCloudPosOperation()) {
            // This check fails only when the device is offline and cloud Torqus is enabled.
            TorqusValidator.showCannotPerformCloudOperationError(context)
            return false
        }

        return true
    }
}
