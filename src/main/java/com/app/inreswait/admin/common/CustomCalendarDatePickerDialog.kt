/*
 * Shows the platform date picker in the dark Holo theme, opened on the given date, and hides its
 * year field once the dialog has been built.
 */
package com.app.inreswait.admin.common

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View

/**
 * y, m and d become the picker's initial date; m follows the platform's zero-based month, so 0
 * means January.
 */
class CustomCalendarDatePickerDialog(
    private val mActivity: ReserveActivity,
    private val y: Int,
    private val m: Int,
    private val d: Int,
    listener: OnDateSetListener?
) :
    DatePickerDialog(
        mActivity,
        THEME_HOLO_DARK,
        listener,
        y,
        m,
        d
    ) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getIdentifier returns 0 when the framework has no id by that name, so the year view is
        // hidden only where the picker layout has one.
        val yearSpinnerId: Int = context.getResources().getIdentifier("android:id/year", null, null)
        if (yearSpinnerId != 0) {
            val yearSpinner: View? = this.findViewById(yearSpinnerId)
            yearSpinner?.visibility = View.GONE
        }


    }
}
