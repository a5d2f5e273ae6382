/*
 * Loads the reminders for one day and hands them to the controller on the main thread. The day
 * comes from controller.mCurrentDate in dd-MM-yyyy form, or from the current date when
 * mCurrentDate is null. It is truncated to local midnight, and reminder rows whose iReminderTime
 * equals that midnight in milliseconds become Reminder objects. The list, which may be empty, is
 * then posted to controller.notifyRemainder.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.database.Cursor
import android.database.SQLException
import android.os.Handler
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.tab.Reminder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

internal class ReminderForDateTask(private val controller: RLMainController) : Runnable {

    override fun run() {
        postReminders()
    }

    private fun postReminders(): Boolean {

        val reminderData = ArrayList<Reminder>()

        var cursor: Cursor? = null

        try {

            val sdf = SimpleDateFormat("dd-MM-yyyy")
            var date: Date? = null

            try {
                // A parse failure is caught here and leaves date null.
                date = if (null != controller.mCurrentDate) sdf.parse(controller.mCurrentDate) else Date()
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val calendar = Calendar.getInstance()
            calendar.time = date
            // Zeroing the time fields makes the timestamp match reminders stored at that day's
            // local midnight.
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)

            // The where clause is an exact equality on the millisecond value, so a reminder stored
            // at any other time of that day is not returned.
            cursor = DatabaseWrapper.getInstance(controller.mActivity).query(
                    "reminder",
                    null,
                    " iReminderTime = " + calendar.timeInMillis,
                    null,
                    null)

            if (null != cursor && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val reminder = Reminder()
                    reminder.message = cursor.getString(cursor.getColumnIndex("vReminderText"))
                    reminder.date = cursor.getLong(cursor.getColumnIndex("iReminderTime"))
                    reminderData.add(reminder)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        } finally {
            // The cursor is closed whether the query succeeded or threw an SQLException.
            cursor?.close()
        }

        // A Handler on the activity's main looper runs notifyRemainder on the main thread,
        // whatever thread this task runs on.
        val handler = Handler(controller.mActivity?.mainLooper)
        // post returns true if the callback was queued; run discards this value.
        return handler.post { controller.notifyRemainder(reminderData) }
    }
}
