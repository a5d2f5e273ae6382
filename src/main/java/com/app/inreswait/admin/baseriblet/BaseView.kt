/*
 * Base for screens that acts as the alert dialog callback and forwards yes and cancel clicks to
 * open hooks that subclasses override. It also provides UI helpers that take the activity as an
 * argument: hiding the keyboard when a touch lands outside text fields, showing a bottom alert
 * once the activity is resumed, and fading a progress overlay. mHandler holds a dialog helper
 * until onDestroy clears it.
 */
package com.app.inreswait.admin.baseriblet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.app.inrestowait.R
import com.app.inreswait.admin.keyboard.KeyboardUtils

open class BaseView : ReserveAlertDialogHelper.DialogCallback {
    fun dismissLogoutProgressDialog() {
        // The safe call does nothing if mHandler was never assigned or if onDestroy has already
        // set it to null.
        mHandler?.dismissProgressDialog()
    }

    /**
     * Walks the view tree depth first from the given root, so every descendant except EditText
     * gets the listener, containers included.
     */
    fun onTouchOutside(view: View) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (view !is EditText) {
            view.setOnTouchListener { v: View?, event: MotionEvent? ->
                KeyboardUtils().hideKeyBoard(view)
                // Returning false leaves the touch unconsumed, so the view still handles its own
                // clicks and scrolls after the keyboard is hidden.
                false
            }
        }
        //If a layout container, iterate over children and seed recursion.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                onTouchOutside(innerView)
            }
        }
    }

    fun showAlertDialog(activity: AppCompatActivity, title: String, message: String, buttons: Int) {
        // Does nothing if the activity is already closing.
        if(activity.isFinishing) return
        val data = DialogData(
                title,
                message,
                "OK",
                "Cancel", buttons)

        val dialog = ReserveAlertBottomDialog.newInstance(data)
        // Showing waits until the activity is resumed, so the fragment transaction is never
        // committed while the activity is stopped.
        activity.lifecycleScope.launchWhenResumed {
            // The activity can be destroyed while the coroutine waits, and its fragment manager
            // can no longer take transactions after that.
            if(activity.supportFragmentManager.isDestroyed) return@launchWhenResumed
            dialog.show(activity.supportFragmentManager, "alert_dialog")
        }
    }

    override fun onYesClicked(type: ReserveAlertDialogHelper.AlertDialogType) {
        onYesSelected(type)
    }

    /**
     * Does nothing by default; a subclass overrides it to react according to which dialog type the
     * yes click came from.
     */
    open fun onYesSelected(type: ReserveAlertDialogHelper.AlertDialogType) {}

    override fun onCancelClicked(type: ReserveAlertDialogHelper.AlertDialogType) {
        onCancelSelected(type)
    }

    open fun onCancelSelected(type: ReserveAlertDialogHelper.AlertDialogType) {

    }

    internal fun showProgress(mActivity: AppCompatActivity, show: Boolean) {
        // Fade the progress spinner in or out using the ViewPropertyAnimator APIs.
        val shortAnimTime = mActivity.resources.getInteger(android.R.integer.config_shortAnimTime)
        mActivity.findViewById<RelativeLayout>(R.id.progressBar).visibility = if (show) View.VISIBLE else View.GONE
        mActivity.findViewById<RelativeLayout>(R.id.progressBar).animate()
                .setDuration(shortAnimTime.toLong())
                .alpha(
                        if (show) 1f else 0f).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Visibility is applied again when the fade ends, so the final state
                        // matches show whatever the alpha animation did.
                        mActivity.findViewById<RelativeLayout>(R.id.progressBar).visibility = if (show) View.VISIBLE else View.GONE
                    }
                })
    }

    fun onDestroy() {
        mHandler = null
    }

    /**
     * Nullable dialog helper that onDestroy clears, so later dismiss calls reach nothing.
     */
    var mHandler: ReserveAlertDialogHelper? = null
}
