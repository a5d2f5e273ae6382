/*
 * Shows a modal keypad dialog in one of two modes: checking a four-digit pin against an expected
 * code, or entering a positive bill amount with at most two decimal places. The embedded
 * ReserveKeyboardView reports each key as a code string to onKey, which edits the visible entry
 * field as plain text. The confirm button validates that text, hands the result to callback and
 * then dismisses. The setters must be called before the dialog is first shown, because onCreate
 * reads the prefill, prepaid and pin values only once while building the view. The callback
 * receives a String in pin mode and a Double in bill mode.
 */
package com.app.inreswait.admin.keyboard

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.app.inrestowait.R
import com.app.inreswait.admin.common.ToastHelper

//Custom keyboard dialog for both pin entry and billing
@SuppressLint("SetTextI18n")
class KeyboardDialog(context: Context,
                     val type: KeyboardType,
                     val callback:(Any) -> Unit):Dialog(context), ReserveKeyboardView.KeyboardListener {


    /**
     * Expected pin, compared with the typed text on confirm; if setPinCode is never called it
     * stays empty, so no four-character entry can match.
     */
    private var mPinCode: String = ""
    /**
     * Amount placed into the bill field at creation; empty and "0.0" both count as no prefill,
     * which also selects the "Add" title instead of "Edit".
     */
    private var mPrefillAmnt:String = ""
    /**
     * Previously paid amount; its label line is shown only when the value is neither empty nor
     * "0.0".
     */
    private var mPrepaidAmnt:String = ""
    enum class KeyboardType{
        PIN_ENTRY,
        BILL,
    }
    /**
     * Changes the field for the current mode using string operations only, with nothing parsed
     * here; delete on an empty field is ignored, and any other key is appended as its code string
     * when the decimal limit allows.
     */
    override fun onKey(keyCode: String) {
        when(type){
            KeyboardType.PIN_ENTRY ->{
                val currentAmount = findViewById<TextView>(R.id.pin_entry).text.toString()
                if (keyCode == ReserveKeyboardView.KEY_CODE_DELETE) {
                    if (currentAmount.isNotEmpty()) {
                            findViewById<TextView>(R.id.pin_entry).text = currentAmount.substring(0,currentAmount.length-1)
                    }
                }
                else {
                    // at most two digits after the decimal point
                    if (!currentAmount.contains(".") || currentAmount.subSequence(
                            currentAmount.indexOf("."),
                            currentAmount.lastIndex
                        ).length < 2
                    ){
                        // Same decimal-digit limit as in bill mode; in pin mode there is no
                        // separate handling of the decimal key.
                        findViewById<TextView>(R.id.pin_entry).text = currentAmount+keyCode
                    }
                }
            }
            KeyboardType.BILL ->{
                val currentAmount = findViewById<TextView>(R.id.amount_entry).text.toString()
                // A point is added only after at least one digit and only once, so the text never
                // starts with "." and holds at most one point.
                if (keyCode == ReserveKeyboardView.KEY_CODE_DECIMAL) {
                    if (currentAmount.isNotEmpty() && !currentAmount.contains(".")) {
                        findViewById<TextView>(R.id.amount_entry).text = "$currentAmount."
                    }
                }
                else if (keyCode == ReserveKeyboardView.KEY_CODE_DELETE) {
                    if (currentAmount.isNotEmpty()) {
                        findViewById<TextView>(R.id.amount_entry).text = currentAmount.substring(0,currentAmount.length-1)
                    }
                }
                else {
                    // at most two digits after the decimal point
                    if (!currentAmount.contains(".") || currentAmount.subSequence(
                            currentAmount.indexOf("."),
                            currentAmount.lastIndex
                        ).length < 2
                    ){
                        // Trace: for "12.3" the slice runs from the point up to, but not
                        // including, the last character, giving ".", length 1, so "12.34" is
                        // allowed; for "12.34" the slice ".3" has length 2 and the key is dropped;
                        // for "12." the slice is empty.
                        findViewById<TextView>(R.id.amount_entry).text = currentAmount+keyCode
                    }
                }
            }
        }

    }

    /**
     * Wires the keypad, sets labels and visibility for the mode, attaches button handlers, and
     * only then writes any prefill and prepaid text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.keyboard_dialog)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(
            ContextCompat.getDrawable(context, R.drawable.background_radius_8_white)
        )
        // Without this assignment key presses reach no one and the entry field never changes.
        findViewById<ReserveKeyboardView>(R.id.keyboardview).mListener = this
        when(type){
            KeyboardType.PIN_ENTRY ->{
                findViewById<TextView>(R.id.title).text = "Enter 4-digit Pin"
                findViewById<TextView>(R.id.ok).text = "PROCEED"
                findViewById<TextView>(R.id.amount_entry).visibility = View.GONE
                findViewById<TextView>(R.id.pin_entry).visibility = View.VISIBLE
            }
            KeyboardType.BILL ->{
                findViewById<TextView>(R.id.title).text = if (mPrefillAmnt == "" || mPrefillAmnt == "0.0") "Add Bill Amount" else "Edit Bill Amount"
                findViewById<TextView>(R.id.prepaidAmt).visibility = if (mPrepaidAmnt == "" || mPrepaidAmnt == "0.0") View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.ok).text = "SAVE"
                findViewById<TextView>(R.id.amount_entry).visibility = View.VISIBLE
                findViewById<TextView>(R.id.pin_entry).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.ok).setOnClickListener {
            when(type){
                KeyboardType.PIN_ENTRY ->{
                    val value = findViewById<TextView>(R.id.pin_entry).text.toString()
                    // Length is checked before the comparison so that short entries get their own
                    // message rather than the invalid-pin one.
                    if(value.length != 4){
                        ToastHelper.showFailToast(context,"Should enter 4 digits")
                        return@setOnClickListener
                    }
                    if(!mPinCode.equals(value)){
                        ToastHelper.showFailToast(context,"Invalid pin. Please enter correct pin.")
                        return@setOnClickListener
                    }
                    callback(findViewById<TextView>(R.id.pin_entry).text.toString())
                    dismiss()
                }
                KeyboardType.BILL ->{
                    if(findViewById<TextView>(R.id.amount_entry).text.isEmpty()){
                        ToastHelper.showFailToast(context,"Enter bill amount")
                        return@setOnClickListener
                    }
                    val amountTrim = findViewById<TextView>(R.id.amount_entry).text.toString().trim { it <= ' ' }.toDouble()
                    // Rounds to cents before the zero check, so "0", "0.0" or "0.00" all become
                    // 0.0 and are rejected.
                    val billAmnt = Math.round(100*amountTrim)/100.0
                    if((billAmnt) <= 0){
                        ToastHelper.showFailToast(context,"Bill amount cannot be zero")
                        return@setOnClickListener
                    }
                    // Passes the field text parsed again, not the rounded billAmnt.
                    callback(findViewById<TextView>(R.id.amount_entry).text.toString().toDouble())
                    dismiss()
                }
            }
        }
        findViewById<TextView>(R.id.cancel_keyboard).setOnClickListener { dismiss() }
        findViewById<AppCompatImageView>(R.id.cancel_action).setOnClickListener { dismiss() }
        // Runs after the title was already chosen from the same value in the when block above.
        if(mPrefillAmnt != "" && mPrefillAmnt != "0.0") findViewById<TextView>(R.id.amount_entry).text = mPrefillAmnt
        if(mPrepaidAmnt != "" && mPrepaidAmnt != "0.0") findViewById<TextView>(R.id.prepaidAmt).text = "Prepaid Amount: ${mPrepaidAmnt}"
    }


    /**
     * This setter and the two below take effect only if called before the first show, since
     * onCreate reads the fields once.
     */
    fun setPrefillAmount(prefillAmount:String){
        mPrefillAmnt = prefillAmount
    }
    fun setPrepaidAmount(prepaidAmount:String){
        mPrepaidAmnt = prepaidAmount
    }
    fun setPinCode(pincode:String){
        mPinCode = pincode
    }
}
