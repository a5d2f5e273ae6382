/*
 * Shows a confirmation bottom sheet for a fixed set of situations (logout, employee logout,
 * dashboard, exit, GPS, location permission) and a plain non-cancelable progress dialog, and
 * reports button taps back through DialogCallback. showAlertDialog first closes any visible alert.
 * It then picks the message and positive caption from the type and count, wires a
 * ReserveAlertBottomDialog callback and shows the sheet once the activity is resumed. mCallback is
 * a lateinit set only by the two-argument constructor, so any tap handled here needs that
 * constructor. dismissProgressDialog likewise needs a prior showProgressDialog call.
 */
package com.app.inreswait.admin.baseriblet

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.app.inrestowait.R
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper

class ReserveAlertDialogHelper {

    /**
     * Replaced on every showAlertDialog call, so dismissAlertDialog only reaches the most recently
     * created alert.
     */
    private lateinit var mAlertDialog: ReserveAlertBottomDialog
    private lateinit var mProgressDialog: AlertDialog
    private lateinit var mCallback: DialogCallback
    private lateinit var mActivity: AppCompatActivity

    constructor(activity: AppCompatActivity) {
        mActivity = activity
    }

    constructor(activity: AppCompatActivity, callback: DialogCallback) {
        this.mActivity = activity
        this.mCallback = callback
    }

    /**
     * A non-zero count switches LOGOUT, EMP_LOGOUT and DASHBOARD to the "force" message and the
     * "Sync and Logout" caption. For example, (LOGOUT, 3) gives force_logout_msg with "Sync and
     * Logout", while (LOGOUT, 0) gives logout_msg with "Yes". The other types ignore count.
     */
    fun showAlertDialog(type: AlertDialogType, count: Int = 0) {
        // Closes a still-visible previous alert so two sheets do not stack.
        dismissAlertDialog()
        var msg = ""
        when (type) {
            AlertDialogType.LOGOUT, AlertDialogType.EMP_LOGOUT -> msg =
                if (count != 0) mActivity.resources.getString(R.string.force_logout_msg)
                else mActivity.resources.getString(R.string.logout_msg)
            AlertDialogType.DASHBOARD -> {
                msg = if (count != 0) mActivity.resources.getString(R.string.force_dashboard_msg)
                else mActivity.resources.getString(R.string.dashboard_msg)
            }
            AlertDialogType.EXIT_APP -> {
                msg = mActivity.resources.getString(R.string.exit_app)
            }
            AlertDialogType.GPS -> {
                msg = mActivity.resources.getString(R.string.gps_error)
            }
            AlertDialogType.LOC_PERM->{
                msg = mActivity.resources.getString(R.string.location_permission_denied)
            }
        }

        val posCap = when (type) {
            AlertDialogType.LOGOUT -> if (count != 0) "Sync and Logout" else "Yes"
            AlertDialogType.DASHBOARD -> if (count != 0) "Sync and Logout" else "Yes"
            AlertDialogType.EMP_LOGOUT -> if (count != 0) "Sync and Logout" else "Yes"
            else -> "Yes"
        }
        // Title and negative caption are fixed, and every alert uses the two-button layout.
        val data = DialogData("Alert", msg, posCap, "Cancel", ReserveBottomDialog.POSITIVE_NEGATIVE)
        mAlertDialog = ReserveAlertBottomDialog.newInstance(data)
        mAlertDialog.setCallback(object : ReserveAlertBottomDialog.AlertCallback {
            override fun onPositiveButtonClicked() {
                when (type) {
                    // Connectivity is checked at tap time, not when the sheet opens. Without a
                    // network the callback is not called and only a failure toast appears.
                    AlertDialogType.LOGOUT ->                         if (InResturantUtility.isNetworkAvailable()) mCallback.onYesClicked(type)
                    else ToastHelper.showFailToast(mActivity,
                            mActivity.resources.getString(R.string.internet_error))

                    AlertDialogType.DASHBOARD -> {
                        if (InResturantUtility.isNetworkAvailable()) {
                            mCallback.onYesClicked(type)
                        } else {
                            ToastHelper.showFailToast(
                                mActivity,
                                mActivity.resources.getString(R.string.internet_error)
                            )
                        }
                    }
                    AlertDialogType.EMP_LOGOUT -> {
                        if (InResturantUtility.isNetworkAvailable())
                        mCallback.onYesClicked(type)
                        else ToastHelper.showFailToast(
                            mActivity,
                            mActivity.resources.getString(R.string.internet_error)
                        )
                    }
                    // EXIT_APP, GPS and LOC_PERM forward the tap without any network check.
                    AlertDialogType.EXIT_APP -> {
                        mCallback.onYesClicked(type)
                    }
                    AlertDialogType.GPS->{
                        mCallback.onYesClicked(type)
                    }
                    AlertDialogType.LOC_PERM->{
                        mCallback.onYesClicked(type)
                    }
                }
            }

            override fun onNegativeButtonClicked() {
                mCallback.onCancelClicked(type)
            }

            // Reported exactly like the negative button, so the callback cannot tell the two
            // apart.
            override fun onCancelButtonClicked() {
                mCallback.onCancelClicked(type)
            }
        })
        // launchWhenResumed suspends until the activity is resumed, so a call made while paused
        // shows the sheet on return. The isDestroyed check skips showing on a torn-down fragment
        // manager.
        mActivity.lifecycleScope.launchWhenResumed {
            if (!mActivity.supportFragmentManager.isDestroyed) {
                mAlertDialog.show(mActivity.supportFragmentManager, "conf_dialog")
            }
        }

    }

    /**
     * Can be called before any alert was created, because the isInitialized check guards the
     * lateinit read. Only a visible sheet is dismissed.
     */
    fun dismissAlertDialog() {
        if (this::mAlertDialog.isInitialized) {
            if (mAlertDialog.isVisible) {
                mAlertDialog.dismiss()
            }
        }
    }

    /**
     * Builds a new dialog on each call and overwrites mProgressDialog, so only the latest one can
     * be dismissed later. Back presses and outside touches do not close it. The callback runs
     * synchronously right after the dialog is shown.
     */
    fun showProgressDialog(message: String, callback: () -> Unit) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(mActivity)
        builder.setView(com.app.inrestowait.R.layout.progressbar)
        builder.setTitle(message)
        builder.setCancelable(false)
        mProgressDialog = builder.create()
        mProgressDialog.show()
        mProgressDialog.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                mActivity,
                com.app.inrestowait.R.drawable.background_radius_8_white
            )
        )
        callback()
    }

    /**
     * Requires showProgressDialog to have run first, since mProgressDialog is a lateinit.
     */
    fun dismissProgressDialog() {
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }

    enum class AlertDialogType {
        LOGOUT, DASHBOARD, EXIT_APP,EMP_LOGOUT , GPS,LOC_PERM
    }

    /**
     * Every tap on the alert is reported with the type it was shown for, so one callback can serve
     * all types.
     */
    interface DialogCallback {
        fun onYesClicked(type: AlertDialogType)
        fun onCancelClicked(type: AlertDialogType)
    }
}
