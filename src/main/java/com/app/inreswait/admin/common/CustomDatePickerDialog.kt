package com.app.inreswait.admin.common

import android.app.DatePickerDialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View

/**
 * Spinner-style date picker without the year column, for dates where only day and month count
 * (birthdays, anniversaries). The year given here is returned unchanged in onDateSet.
 */
class CustomDatePickerDialog(
    context: Context,
    year: Int,
    month: Int,
    day: Int,
    listener: OnDateSetListener?
) : DatePickerDialog(context, android.app.AlertDialog.THEME_HOLO_LIGHT, listener, year, month, day) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The platform names the year spinner android:id/year; 0 means this build has none.
        val yearId = Resources.getSystem().getIdentifier("year", "id", "android")
        if (yearId != 0) {
            datePicker.findViewById<View>(yearId)?.visibility = View.GONE
        }
    }
}
