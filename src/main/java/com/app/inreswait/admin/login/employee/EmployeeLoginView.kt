/*
 * Drives a four-digit PIN login view backed by an EmployeeLoginInteractor. showView must run
 * first, because it sets the activity, root view and dialog helper that every other method reads.
 * Keys from the custom keyboard go to the interactor, and the interactor's callbacks fill or clear
 * the digit boxes here. Login is attempted when the fourth digit lands. Logout takes an
 * overflow-menu choice, then a confirmation, then a progress dialog that runs the interactor's
 * logout.
 */
package com.app.inreswait.admin.login.employee

import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.BaseView
import com.app.inreswait.admin.baseriblet.ReserveAlertDialogHelper
import com.app.inreswait.admin.baseriblet.ReserveAlertDialogHelper.AlertDialogType
import com.app.inreswait.admin.baseriblet.ReserveAlertDialogHelper.AlertDialogType.LOGOUT
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.keyboard.KeyboardUtils
import com.app.inreswait.admin.keyboard.ReserveKeyboardView
import com.app.inrestowait.R

class EmployeeLoginView(val mInteractor: EmployeeLoginInteractor) :
    BaseView() {
    private lateinit var mView: View
    private lateinit var mActivity: ReserveActivity
    private lateinit var mLoginFormView: View
    fun showView(activity: ReserveActivity) {
        mActivity = activity
        activity.setContentView(R.layout.activity_employee_login)
        mView = mActivity.findViewById(android.R.id.content)
        mHandler =
            ReserveAlertDialogHelper(mActivity, this)
        initViews()
        // When the application reports an update, logout handling starts at once with true, before
        // any PIN is entered.
        if (FenviZaWaitApplication.getInstance().isAppUpdated) {
            mInteractor.onLogoutResponse(true)
        }
    }

    private fun initViews() {
        mLoginFormView = mView.findViewById(com.app.inrestoreserveind.R.id.login_form)
        // Any press on the form hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so other listeners still receive it.
        mLoginFormView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val mKeyboardUtils = KeyboardUtils()
                mKeyboardUtils.hideKeyBoard(mLoginFormView)
            }
            false
        }

        val keyboard = mActivity.findViewById<ReserveKeyboardView>(R.id.keyboardview)
        // Key presses from the custom keyboard go to the interactor, not to this view.
        keyboard.mListener = mInteractor
        setOptionMenu()
    }

    private fun setOptionMenu() {
        val optionMenuView = mActivity.findViewById<AppCompatImageView>(R.id.overflowView)
        optionMenuView.setOnClickListener { v ->
            val popup = PopupMenu(mActivity, v)
            popup.inflate(R.menu.employee_menu)
            popup.setOnMenuItemClickListener { item: MenuItem? ->
                when (item?.itemId) {
                    // Choosing logout only opens a confirmation dialog. The actual logout runs
                    // from onYesSelected.
                    R.id.logout -> mHandler?.showAlertDialog(LOGOUT)
                }
                true
            }
            // Force the popup to show menu item icons via its internal helper
            try {
                // Reflection reaches the popup's hidden helper. Any failure is swallowed, and the
                // finally block still shows the popup, just without icons.
                val fieldPopup = PopupMenu::class.java.getDeclaredField("mPopup")
                fieldPopup.isAccessible = true
                val mPopup = fieldPopup[popup]
                mPopup.javaClass
                    .getDeclaredMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                    .invoke(mPopup, true)
            } catch (ignore: Exception) {
            } finally {
                popup.show()
            }
        }
    }

    private fun attemptLogin(pin: String) {
        // Login goes ahead only when the PIN is exactly PIN_LENGTH characters. For example, "123"
        // is dropped silently, with no message shown.
        if (!TextUtils.isEmpty(pin) && isPasswordValid(pin)) {
            mInteractor.executeLogin(pin)
        }
    }

    private fun isPasswordValid(password: String): Boolean {
        return password.isNotEmpty() && password.length == PIN_LENGTH
    }

    fun showFailureMessage(message: String, title: String) {
        showAlertDialog(mActivity, title, message, 0)
    }

    /**
     * The count is a one-based position, so 1 fills pin1. Any count outside 1 to 3, including 0,
     * writes to pin4 and submits the interactor's full pin rather than newValue.
     */
    fun onPinEntered(newValue: String, count: Int) {
        when (count) {
            1 -> {
                mActivity.findViewById<TextView>(R.id.pin1).text = newValue
            }
            2 -> {
                mActivity.findViewById<TextView>(R.id.pin2).text = newValue
            }
            3 -> {
                mActivity.findViewById<TextView>(R.id.pin3).text = newValue
            }
            4 -> {
                mActivity.findViewById<TextView>(R.id.pin4).text = newValue
                val pin = mInteractor.pin.toString()
                attemptLogin(pin)
            }
            else -> {
                mActivity.findViewById<TextView>(R.id.pin4).text = newValue
                val pin = mInteractor.pin.toString()
                attemptLogin(pin)
            }
        }
    }

    /**
     * The count here is zero-based, unlike onPinEntered. For example, count 2 clears pin3, and any
     * count above 3 or below 0 clears pin4.
     */
    fun deletePinAt(count: Int) {
        when (count) {
            0 -> {
                mActivity.findViewById<TextView>(R.id.pin1).text = ""
            }
            1 -> {
                mActivity.findViewById<TextView>(R.id.pin2).text = ""
            }
            2 -> {
                mActivity.findViewById<TextView>(R.id.pin3).text = ""
            }
            3 -> {
                mActivity.findViewById<TextView>(R.id.pin4).text = ""
            }
            else -> {
                mActivity.findViewById<TextView>(R.id.pin4).text = ""
            }
        }
    }

    internal fun showProgress(show: Boolean) {
        showProgress(mActivity, show)
    }

    override fun onYesSelected(mAlertDialogType: AlertDialogType) {
        super.onYesSelected(mAlertDialogType)
        // The interactor's logout runs as the progress dialog's callback. If no helper exists,
        // confirming does nothing.
        if (null != mHandler) {
            val title = mActivity.resources.getString(R.string.logging_out)
            mHandler!!.showProgressDialog(title) {
                mInteractor.handleLogout(mActivity)
            }
        }
    }

    fun onLoginSuccess(isSwitching: Boolean = false) {
        mActivity.findViewById<ImageView>(R.id.lock_image).setImageResource(R.drawable.unlock)
        // The unlocked image stays visible for LOCK_VIEW_DISPLAY_DELAY (600 ms) before the
        // interactor continues. The Handler posts to the calling thread's looper.
        Handler().postDelayed({
            mInteractor.onLoginSuccess(isSwitching)
        }, LOCK_VIEW_DISPLAY_DELAY)
    }


    companion object {
        /**
         * PIN_LENGTH matches the four digit boxes that onPinEntered fills.
         */
        const val PIN_LENGTH = 4
        const val LOCK_VIEW_DISPLAY_DELAY = 600L
    }

}
