/*
 * Handles a failed FCM registration request from Volley by clearing the stored FCM id and, when an
 * activity was supplied, showing a failure toast.
 */
package com.app.inreswait.fcm

import android.app.Activity
import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.SessionManager

class RegisterFCMErrorListener(var mActivity: Activity?) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // Cleared before the null check, so the id is reset even when there is no activity.
        SessionManager.fcmId = ""
        if (mActivity == null) {
            return
        }
        // Connection failures are recognised only by the cause's message text; any other error is
        // logged and reported as an invalid login.
        if (error.cause?.message?.contains("failed to connect") == true) {
            ToastHelper.showFailToast(
                FenviZaWaitApplication.getInstance(),
                R.string.could_not_connect
            )
        } else {
            Log.e("onErrorResponse", error.toString())
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.invalid_login)
        }
    }

}
