/*
 * Receives a picked date as text or as a Date, or an error.
 */
package com.app.inreswait.admin.common

import java.util.Date

interface CalendarCallback {
    fun returnText(date: String)
    fun returnDate(calendar: Date)
    fun onError()

}
