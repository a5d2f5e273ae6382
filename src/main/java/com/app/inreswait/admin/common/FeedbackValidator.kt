/*
 * Refuses a feedback action when the stored PREF_FB_WALKIN preference equals 1, showing the
 * feedback-disabled message; any other value lets it proceed.
 */
package com.app.inreswait.admin.common

import android.content.Context
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication

object FeedbackValidator {

    fun isValidOperation(context: Context): Boolean {

        if (FenviZaWaitApplication.getInstance()
                .getSharedPreference(InRestaurantCommonResultData.PREF_FB_WALKIN) == 1
        ) {
            ToastHelper.showFailToast(
                context,
                context.resources.getString(R.string.feedback_disabled)
            )
            return false
        }
        return true
    }
}
