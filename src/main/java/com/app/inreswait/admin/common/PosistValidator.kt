/*
 * Reports whether a POS operation is allowed, based on one application-wide flag, and shows a
 * failure toast when it is not.
 */
package com.app.inreswait.admin.common

import android.content.Context

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication

object PosistValidator {

    fun isValidPosistOperation(): Boolean {
        // The result is just the negation of the application flag; nothing else is checked.
        return if (FenviZaWaitApplication.getInstance().isInvalidPosistOperation) {
            return false
        } else {
            true;
        }
    }

    fun showPosistOperationError(context: Context) {
        ToastHelper.showFailToast(
            context,
            context.resources.getString(R.string.pos_ip_emptry_error)
        )
    }
}
