/*
 * An operation counts as invalid only when no network is available and cloud Torqus is enabled in
 * the application; in that case a failure toast shows the cloud-unavailable message.
 */
package com.app.inreswait.admin.common

import android.content.Context

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication

import kotlin.jvm.JvmStatic

object TorqusValidator {
    @JvmStatic
    fun isInvalidCloudPosOperation(): Boolean {
        if (!InResturantUtility.isNetworkAvailable()
            && FenviZaWaitApplication.getInstance().isCloudTorqusEnabled) {
            return true;
        } else {
            return false
        }
    }

    fun showCannotPerformCloudOperationError(context: Context) {
        ToastHelper.showFailToast(
            context,
            context.resources.getString(R.string.cloud_torqus_network_unavailable)
        )
    }
}
