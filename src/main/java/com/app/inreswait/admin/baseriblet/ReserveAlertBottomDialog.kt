/*
 * Bottom sheet alert built from a DialogData that travels in the fragment arguments. newInstance
 * stores the data, and onShow reads it back, chooses which buttons and the divider are visible,
 * and fills in the title, message and button labels. A button click reports to the optional
 * AlertCallback and then dismisses. The buttonHandled flag lets onDismiss tell those closes apart
 * from any other dismissal, which it reports as a cancel. Nothing is reported unless setCallback
 * has been called.
 */
package com.app.inreswait.admin.baseriblet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.app.inrestowait.R

class ReserveAlertBottomDialog : ReserveBottomDialog(), DialogInterface.OnDismissListener {
    private var callback: AlertCallback? = null
    /**
     * Set to true once a button click has been reported; onDismiss checks it so a cancel is not
     * reported as well.
     */
    private var buttonHandled = false
    private lateinit var mDialogData: DialogData

    override fun onPositiveButtonClicked() {
        if (callback != null) callback!!.onPositiveButtonClicked()
        // Set before dismiss() so the dismiss path already sees the click as handled.
        buttonHandled = true
        dismiss()
    }

    override fun onNegativeButtonClicked() {
        if (callback != null) callback!!.onNegativeButtonClicked()
        buttonHandled = true
        dismiss()
    }

    override fun onShow() {
        val inflater = context!!
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // newInstance puts the data here under the key "data".
        if (arguments != null) {
            mDialogData = requireArguments().getParcelable<DialogData>("data")!!
        }
        // The divider shows only when both buttons are visible; a value that matches none of these
        // cases leaves the layout's own visibility settings unchanged.
        when (mDialogData.buttons) {
            SINGLE_POSITIVE -> {
                requireView().findViewById<TextView>(R.id.positive_button).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.divider).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.negative_button).visibility = View.GONE
            }
            POSITIVE_NEGATIVE -> {
                requireView().findViewById<TextView>(R.id.positive_button).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.divider).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.negative_button).visibility = View.VISIBLE
            }
            SINGLE_NEGATIVE -> {
                requireView().findViewById<TextView>(R.id.positive_button).visibility = View.GONE
                requireView().findViewById<View>(R.id.divider).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.negative_button).visibility = View.VISIBLE
            }
            NO_BUTTONS -> {
                requireView().findViewById<TextView>(R.id.positive_button).visibility = View.GONE
                requireView().findViewById<View>(R.id.divider).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.negative_button).visibility = View.GONE
            }
        }
        // The content is inflated without a parent and handed to addContent with the title; the
        // message and labels are then found from the dialog's root view, so this step needs that
        // view to exist.
        val view = inflater.inflate(R.layout.alert_dialog_content, null)
        addContent(view, mDialogData.title, null)
        requireView().findViewById<TextView>(R.id.message_body).text = mDialogData.desc
        requireView().findViewById<TextView>(R.id.positive_button).text = mDialogData.posText
        requireView().findViewById<TextView>(R.id.negative_button).text = mDialogData.negText
    }

    /**
     * Both buttons call dismiss(); onCancelButtonClicked is only reported when neither button
     * closed the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (callback != null && !buttonHandled) {
            callback!!.onCancelButtonClicked()
        }
    }


    /**
     * This is the only place callback gets assigned, and without it clicks and dismissals report
     * nothing.
     */
    fun setCallback(alertCallback: AlertCallback) {
        this.callback = alertCallback
    }

    interface AlertCallback {
        fun onPositiveButtonClicked()
        fun onNegativeButtonClicked()
        fun onCancelButtonClicked()
    }

    companion object {
        /**
         * The fragment keeps its arguments Bundle, so onShow can read the data back under the same
         * key.
         */
        fun newInstance(data: DialogData): ReserveAlertBottomDialog {
            val dialog = ReserveAlertBottomDialog()
            val b = Bundle()
            b.putParcelable("data", data)
            dialog.arguments = b
            return dialog
        }
    }
}
