package com.app.inreswait.admin.tab

/**
 * A note shown on the reservation list for one day (table "reminder": vReminderText,
 * iReminderTime).
 */
class Reminder {

    var message: String? = null

    /**
     * A stored reminder holds its day as epoch milliseconds of local midnight (a Long); the add
     * dialog holds the picked day of the month (an Int) together with year and month.
     */
    var date: Number? = null

    var year: Int = 0

    /** 0-based, as DatePickerDialog gives it. */
    var month: Int = 0
}
