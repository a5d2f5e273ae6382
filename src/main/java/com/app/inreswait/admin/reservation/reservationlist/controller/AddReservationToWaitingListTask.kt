/*
 * Reads every row of the reservationlist table into ReservationList objects, then picks those
 * whose reserved time is at most 30 minutes away, including any already past. Each picked
 * reservation becomes a WaitingList entry. The picked reservations are handed to
 * controller.removeFromDB, and the new entries are posted to the DatabaseNotifier as a
 * NOTIFY_ADD_WAITING_FROM_RESERVATION message. The controller supplies the activity used to open
 * the database. run discards the Boolean from sendMessage.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.database.Cursor
import android.database.SQLException
import android.os.Message
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * Runnable class for adding the Reservation Item to the Walkin queue.
 */
internal class AddReservationToWaitingListTask(private val controller: RLMainController, private val notifier: DatabaseNotifier) : Runnable {

    override fun run() {
        addReservationToWaitingList()
    }

    /**
     * The loading pass must finish and close the cursor before the time check runs over
     * copyOfData. Returns whatever notifier.sendMessage returns.
     */
    private fun addReservationToWaitingList(): Boolean {
        val copyOfData = ArrayList<ReservationList>()

        val walkinList = ArrayList<WaitingList>()
        val removedList = ArrayList<ReservationList>()

        // Declared outside the try so the finally block can close it whether the query succeeds or
        // throws.
        var cursor: Cursor? = null
        try {

            cursor = DatabaseWrapper.getInstance(controller.mActivity).query(
                    "reservationlist", null, null, null, null)

            // An empty table or a null cursor leaves copyOfData empty, so nothing moves and an
            // empty list is still posted.
            if (null != cursor && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val res = ReservationList()
                    res.m_ID = cursor.getString(cursor.getColumnIndex("vGuestId"))
                    res.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")))
                    res.setmComment(cursor.getString(cursor.getColumnIndex("vGuestComment")))
                    res.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")))
                    res.setmGroupCount(cursor.getInt(cursor.getColumnIndex("iGuestCount")))
                    res.setmEsthrs(cursor.getInt(cursor.getColumnIndex("iApproxHours")))
                    res.isContactable = cursor.getInt(cursor.getColumnIndex("iGuestContactable"))
                    res.setmCustomerMail(cursor.getString(cursor.getColumnIndex("vGuestEmail")))
                    res.setmEstMin(cursor.getInt(cursor.getColumnIndex("iApproxMin")))
                    res.setmchEsthrs(cursor.getInt(cursor.getColumnIndex("ichApproxHours")))
                    res.setmchEstMin(cursor.getInt(cursor.getColumnIndex("ichApproxMin")))
                    res.setmchMonth(cursor.getInt(cursor.getColumnIndex("iCheckoutMonth")))
                    res.setmchDate(cursor.getInt(cursor.getColumnIndex("iCheckoutDate")))
                    res.setmCheckoutTime(cursor.getString(cursor.getColumnIndex("vCheckoutTime")))
                    res.setmSmokeValue(cursor.getInt(cursor.getColumnIndex("iSmoking")))
                    res.setiVip(cursor.getInt(cursor.getColumnIndex("iVip")))
                    res.setiGender(cursor.getInt(cursor.getColumnIndex("iGender")))

                    // One Calendar is reused for birthday and anniversary; calendar.time builds a
                    // new Date on each call, so setting the anniversary does not change the stored
                    // birthday.
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = cursor.getLong(cursor.getColumnIndex("iBday"))
                    res.setmBirthday(calendar.time)

                    calendar.timeInMillis = cursor.getLong(cursor.getColumnIndex("iAnniv"))
                    res.setmAnnivDay(calendar.time)

                    res.discountAmt = cursor.getInt(cursor.getColumnIndex("discVal"))
                    res.discountDisc = cursor.getString(cursor.getColumnIndex("discDescp"))

                    res.altDisc = cursor.getString(cursor.getColumnIndex("altDisc"))

                    res.setmMonth(cursor.getInt(cursor.getColumnIndex("iReservedMonth")))
                    res.setmDate(cursor.getInt(cursor.getColumnIndex("iReservedDate")))

                    res.setmReservedTime(cursor.getString(cursor.getColumnIndex("vReservedTime")))
                    res.setmRegisteredTime(cursor.getString(cursor.getColumnIndex("vRegisterTime")))
                    res.setmSeatedTime(cursor.getString(cursor.getColumnIndex("vSeatedTime")))

                    res.setmKidsCount(cursor.getInt(cursor.getColumnIndex("iKidsCount")))
                    res.setmAdultsCount(cursor.getInt(cursor.getColumnIndex("iAdultsCount")))
                    res.setmVegCount(cursor.getInt(cursor.getColumnIndex("iVegCount")))

                    res.memshipNo = cursor.getString(cursor.getColumnIndex("memshipNo"))
                    res.ageGroup = cursor.getString(cursor.getColumnIndex("ageGrp"))
                    res.maleCount = cursor.getInt(cursor.getColumnIndex("guestcountMale"))
                    res.femaleCount = cursor.getInt(cursor.getColumnIndex("guestcountFemale"))

                    copyOfData.add(res)
                }
            }
        } catch (e: SQLException) {
            // On an SQLException, rows read before the failure stay in copyOfData and are still
            // processed.
            e.printStackTrace()
        } finally {
            if (null != cursor) {
                cursor.close()
            }
        }

        // For an empty copyOfData, len is -1 and 0..-1 is an empty range, so the loop body never
        // runs.
        val len = copyOfData.size - 1
        for (index in 0..len) {

            // The stored time is GMT; the literal 'Z' is only matched as text, so the zone is set.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            try {
                // If a reserved time fails to parse, the ParseException below skips that
                // reservation, so it stays out of both the waiting list and removedList.
                val date = sdf.parse(copyOfData[index].getmReservedTime())

                val cal = Calendar.getInstance()
                val currentTime = cal.time

                val diff = date.time - currentTime.time
                // Integer division truncates toward zero: a reservation at 12:40 GMT checked at
                // 12:15 gives 1,500,000 ms, which is 25 minutes, so it moves. 30 minutes 59
                // seconds ahead still gives 30 and moves. A past reservation gives a negative
                // value and also moves.
                val diffMinutes = diff / (60 * 1000)

                // Reservations due within the next 30 minutes move to the waiting list.
                if (diffMinutes <= 30) {
                    val waitingList = WaitingList()
                    waitingList.setmCustomerName(copyOfData[index].getmCustomerName())
                    waitingList.setmPhonenumber(copyOfData[index].getmPhonenumber())
                    waitingList.setmSmokeValue(copyOfData[index].getmSmokeValue())
                    // The wait is carried entirely in minutes: hours are 0 and minutes are set to
                    // diffMinutes, which can be negative for late guests.
                    waitingList.setmEsthrs(0)
                    waitingList.setmCustomerMail(copyOfData[index].getmCustomerMail())
                    waitingList.isContactable = copyOfData[index].isContactable
                    waitingList.setmEstMin(diffMinutes.toInt())
                    waitingList.setmComment(copyOfData[index].getmComment())
                    waitingList.setmGroupCount(copyOfData[index].getmGroupCount())
                    waitingList.tableId = copyOfData[index].tableId
                    waitingList.tableName = copyOfData[index].tableName
                    waitingList.valetIds = copyOfData[index].valetIds
                    waitingList.setmCustomerTags(copyOfData[index].getmCustomerTags())
                    waitingList.setmTags(copyOfData[index].getmTags())

                    // The entry is added before priority and the counts are set; the list holds
                    // the same object, so those later assignments still show in walkinList.
                    walkinList.add(waitingList)
                    waitingList.priority = 0
                    waitingList.setmKidsCount(copyOfData[index].getmKidsCount())
                    waitingList.setmAdultsCount(copyOfData[index].getmAdultsCount())
                    waitingList.setmVegCount(copyOfData[index].getmVegCount())

                    waitingList.bookingSource = copyOfData[index].bookingSource
                    // removedList holds the same objects as copyOfData, so removeFromDB receives
                    // exactly the reservations that became waiting entries.
                    removedList.add(copyOfData[index])
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        // Called even when removedList is empty.
        controller.removeFromDB(removedList)

        // obj carries the whole walkinList; what tells the receiver how to read it.
        val entry = Message()
        entry.obj = walkinList
        entry.what = FenviZaWaitConstants.NOTIFY_ADD_WAITING_FROM_RESERVATION
        return notifier.sendMessage(entry)
    }

}
