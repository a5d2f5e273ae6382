/*
 * Opens a bill-type KeyboardDialog prefilled with the bill and prepaid amounts, and hands the
 * value it returns, cast to Double, to the caller's callback.
 */
package com.app.inreswait.admin.common

import android.content.Context
import com.app.inreswait.admin.keyboard.KeyboardDialog

object BillDialog {
    fun show(
        activity: Context,
        billAmt: String,
        prepaidAmount: String = "",
        callback: Function1<Double, Unit>
    ) {
        val mBillDialog = KeyboardDialog(
            activity,
            KeyboardDialog.KeyboardType.BILL
        ) { callback.invoke(it as Double) }
        mBillDialog.setPrefillAmount(billAmt)
        mBillDialog.setPrepaidAmount(prepaidAmount)
        mBillDialog.show()
    }
}
