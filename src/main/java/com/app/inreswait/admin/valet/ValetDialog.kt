/*
 * Shows a modal dialog where a four-character PIN is typed on an in-app keypad and passed to a
 * caller for checking. Key presses from ReserveKeyboardView arrive in onKey, which edits the PIN
 * field, and that field's text watcher sends the full text to onOTPEntered after every change. At
 * four characters, input is locked, a spinner shows and validateOtp is called. The caller then
 * answers with onOtpValidationResponse or onValetErrorResponse, which unlock input again.
 * setCallback must run before a PIN reaches four characters, because mCallback is lateinit.
 */
package com.app.inreswait.admin.valet

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.app.inrestowait.R
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.keyboard.KeyboardUtils
import com.app.inreswait.admin.keyboard.ReserveKeyboardView

/**
 * The dialog is its own click listener and keypad listener, so close/button taps and key presses
 * all come back to this class.
 */
class ValetDialog(private val mActivity: Activity) : Dialog(mActivity), View.OnClickListener, ReserveKeyboardView.KeyboardListener {

    /**
     * Reading this before setCallback throws UninitializedPropertyAccessException.
     */
    private lateinit var mCallback: ValetDialogCallback
    private lateinit var mView: View
    /**
     * Inflated from valet_pin_layout and placed inside dialog_layout; it holds the PIN field,
     * keypad, spinner and result row.
     */
    private lateinit var checkoutView: View

    public interface ValetDialogCallback{
        fun addValetDetail(data: Valet)
        fun validateOtp(otp:String)
    }

    fun setCallback(mCallback: ValetDialogCallback){
        this.mCallback = mCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mView = LayoutInflater.from(mActivity).inflate(R.layout.valet_dialog_layout, null)
        // Android requires requestWindowFeature before content is added, so it stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        super.setContentView(mView)
        initializeViews()
        initializeListeners()
    }

    private fun initializeViews() {
        checkoutView = LayoutInflater.from(mActivity).inflate(R.layout.valet_pin_layout,null)
        bindOtpLayout()
    }

    /**
     * initialize the listeners to be used.
     */
    private fun initializeListeners() {

        mView.findViewById<ImageView>(R.id.close_dialog).setOnClickListener(this)
        mView.findViewById<Button>(R.id.dialog_button).setOnClickListener(this)
    }

    /**
     * "-2" is ignored, "-5" removes the last character, and any other text is appended; for
     * example, "12" followed by "-5" becomes "1".
     */
    override fun onKey(text: String) {
        if (text == "-2") {
            return
        } else if (text == "-5") {
            if (checkoutView.findViewById<TextView>(R.id.otp_pin).text.isNotEmpty()) {
                val length: Int = checkoutView.findViewById<TextView>(R.id.otp_pin).length()
                val spannableText: SpannableStringBuilder = SpannableStringBuilder(
                    checkoutView.findViewById<TextView>(R.id.otp_pin).text
                )
                // The isNotEmpty guard keeps length at least 1, so the range length-1..length is
                // always valid.
                spannableText.replace(length - 1, length, "")
                checkoutView.findViewById<TextView>(R.id.otp_pin)
                    .setText(spannableText)
            }
        } else {
            // Appending fires the text watcher, so each key press re-runs onOTPEntered with the
            // whole PIN.
            checkoutView.findViewById<TextView>(R.id.otp_pin).append(text)
        }
    }

    private fun bindOtpLayout() {
        // Clearing dialog_layout first leaves the PIN view as its only child.
        mView.findViewById<LinearLayout>(R.id.dialog_layout).removeAllViews()

        checkoutView.findViewById<TextView>(R.id.otp_pin).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                onOTPEntered(s.toString())
            }
        })

        // Returning true consumes the touch after hiding the system keyboard, so typing goes
        // through the in-app keypad.
        checkoutView.findViewById<TextView>(R.id.otp_pin).setOnTouchListener(exitSoftKeyBoard)

        checkoutView.findViewById<TextView>(R.id.otp_pin).requestFocus()
        mView.findViewById<LinearLayout>(R.id.dialog_layout).addView(checkoutView)
        // Without this link, keypad presses would never reach onKey.
        checkoutView.findViewById<ReserveKeyboardView>(R.id.keyboardview).mListener = this@ValetDialog
    }

    private val exitSoftKeyBoard = View.OnTouchListener { v, event ->
        KeyboardUtils().hideKeyBoard(v)
        true
    }

    /**
     * A non-null Valet means the PIN was accepted and null means it was rejected; both cases show
     * the result row and re-enable the field.
     */
    fun onOtpValidationResponse(car: Valet?){
        checkoutView.findViewById<ProgressBar>(R.id.otp_progress).visibility = View.GONE
        checkoutView.findViewById<TextView>(R.id.otp_pin).isEnabled = true
        checkoutView.findViewById<ImageView>(R.id.otp_response_icon).visibility = View.VISIBLE
        checkoutView.findViewById<TextView>(R.id.otp_response_text).visibility = View.VISIBLE
        checkoutView.findViewById<LinearLayout>(R.id.otp_response_layout).visibility = View.VISIBLE

        if (car != null){
            // The spinner is shown again so that something stays visible during the delay before
            // the dialog closes.
            checkoutView.findViewById<ProgressBar>(R.id.otp_progress).visibility = View.VISIBLE
            checkoutView.findViewById<ImageView>(R.id.otp_response_icon).setBackgroundResource(R.drawable.valid_pin_icon)
            checkoutView.findViewById<TextView>(R.id.otp_response_text).setTextColor(mActivity.resources.getColor(R.color.light_green))
            checkoutView.findViewById<TextView>(R.id.otp_response_text).text = mActivity.resources.getString(R.string.valid_pin)
            // Handler() binds to the calling thread's Looper, so this method must be called on a
            // thread that has one, such as the main thread.
            Handler().postDelayed({
                mCallback.addValetDetail(car)
                dismiss()
            }, InRestaurantCommonResultData.DELAY_IN_MILLIS.toLong())
        }else{
            // The rejected PIN stays in the field. Deleting one character gives a length of 3,
            // which makes onOTPEntered hide the result row.
            mView.findViewById<Button>(R.id.dialog_button).isEnabled = true
            checkoutView.findViewById<TextView>(R.id.otp_response_text).text = mActivity.resources.getString(R.string.invalid_pin)
            checkoutView.findViewById<ImageView>(R.id.otp_response_icon).setBackgroundResource(R.drawable.invalid_pin_icon)
            checkoutView.findViewById<TextView>(R.id.otp_response_text).setTextColor(mActivity.resources.getColor(android.R.color.holo_red_dark))
        }
    }

    /**
     * Clearing the text fires the watcher with an empty string, which also hides the icon and
     * message through onOTPEntered.
     */
    fun onValetErrorResponse(){
        checkoutView.findViewById<TextView>(R.id.otp_pin).text = ""
        checkoutView.findViewById<TextView>(R.id.otp_pin).isEnabled = true
        mView.findViewById<Button>(R.id.dialog_button).isEnabled = true
        checkoutView.findViewById<ProgressBar>(R.id.otp_progress).visibility = View.GONE
        checkoutView.findViewById<LinearLayout>(R.id.otp_response_layout).visibility = View.GONE
    }


    /**
     * Window attributes are applied after super.show(): the dialog wraps its content, sits
     * centred, and dims the screen behind it by half.
     */
    override fun show() {
        super.show()
        val lp = WindowManager.LayoutParams()
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.copyFrom(this.window?.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        lp.dimAmount = 0.5f
        this.window?.attributes = lp

    }

    /**
     * The close icon dismisses the dialog, and the dialog_button branch only shows a failure toast
     * with the otp_error text.
     */
    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.close_dialog->{
                dismiss()
            }
            androidx.core.R.id.dialog_button->{
                ToastHelper.showFailToast(mActivity, mActivity.resources.getString(R.string.otp_error))
            }
        }
    }

    /**
     * Only an exact length of 4 starts validation. For example, "1234" locks input and calls
     * validateOtp("1234"), while any other length unlocks input and hides the spinner and result.
     */
    private fun onOTPEntered(otp:String){
        if(otp.length == 4){
            checkoutView.findViewById<ProgressBar>(R.id.otp_progress).visibility = View.VISIBLE
            checkoutView.findViewById<TextView>(R.id.otp_pin).isEnabled = false
            mView.findViewById<Button>(R.id.dialog_button).isEnabled = false
            mCallback.validateOtp(otp)

        }else{
            checkoutView.findViewById<TextView>(R.id.otp_pin).isEnabled = true
            checkoutView.findViewById<ProgressBar>(R.id.otp_progress).visibility = View.GONE
            checkoutView.findViewById<ImageView>(R.id.otp_response_icon).visibility = View.GONE
            checkoutView.findViewById<TextView>(R.id.otp_response_text).visibility = View.GONE
            checkoutView.findViewById<LinearLayout>(R.id.otp_response_layout).visibility = View.GONE

        }
    }

}
