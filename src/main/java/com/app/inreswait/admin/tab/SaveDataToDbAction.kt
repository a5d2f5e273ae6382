/*
 * Builds one waiting-list history row from the guest details given to the constructor, writes it
 * with insertorreplace keyed on guestId, then sends a message with what = 124 through the
 * DatabaseNotifier singleton. invoke returns whatever sendMessage returns, so the Boolean reports
 * the notification, not the database write, whose result is only logged. Notification and
 * call-status fields are reset on every save, and the register time falls back to the current time
 * when none is given.
 */
package com.app.inreswait.admin.tab

import android.content.ContentValues
import android.os.Message
import android.util.Log
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseWrapper
import java.util.Calendar
import java.util.Date

/**
 * Each constructor argument maps to exactly one column of waitingListHistory; nullable strings are
 * put as given, so a null name or email becomes a null column value.
 */
internal class SaveDataToDbAction(private val guestId : String?,
                                  private val localId : String?,
                                  private val guestPhno : String?,
                                  private val comment : String?,
                                  private val guestName : String?,
                                  private val guestEmail : String?,
                                  private val isEventPromo: Int,
                                  private val groupCount: Int,
                                  private val kidsCount : Int,
                                  private val adultsCount : Int,
                                  private val vegCount: Int,
                                  private val bookingSource : String?,
                                  private val estHrs : String?,
                                  private val estMin : String?,
                                  private val smoking : Int,
                                  private val lowmusic : Int,
                                  private val family : Int,
                                  private val isSynced : Int,
                                  private val status : Int,
                                  private val priority : Int,
                                  private val tableId : String?,
                                  private val tableName : String?,
                                  private val valetIds : String?,
                                  private val custTags : String?,
                                  private val tags : String?,
                                  private val groupType : Int,
                                  private val seatedTime : String?,
                                  private val nationality : String?,
                                  private val hni : Int,
                                  private val memshipNo : String?,
                                  private val ageGroup : String?,
                                  private val maleCount : Int,
                                  private val femaleCount : Int,
                                  private val regTime : Date?,
                                  private val type : Int,
                                  private val activity: FenviZaWaitTabActivity) : Function0<Boolean> {
    override fun invoke(): Boolean {
        val listToBeInserted = ContentValues()
        listToBeInserted.put("vGuestId", guestId)
        listToBeInserted.put("vLocalId", localId)
        listToBeInserted.put("iGuestPhoneNo", guestPhno)
        listToBeInserted.put("vGuestComment", comment)
        listToBeInserted.put("vGuestName", guestName)
        listToBeInserted.put("vGuestEmail", guestEmail)
        // isEventPromo goes into the iGuestContactable column; the argument and column names
        // differ, so trace this value by the column name.
        listToBeInserted.put("iGuestContactable", isEventPromo)
        listToBeInserted.put("iGuestCount", groupCount)
        listToBeInserted.put("iKidsCount", kidsCount)
        listToBeInserted.put("iAdultsCount", adultsCount)
        listToBeInserted.put("iVegCount", vegCount)
        listToBeInserted.put("vBookingSource", bookingSource)
        // estHrs and estMin are strings even though their columns carry an i prefix; ContentValues
        // keeps them as strings and the column's type decides how the database stores them.
        listToBeInserted.put("iEstimatedHours", estHrs)
        listToBeInserted.put("iEstimatedMins", estMin)
        listToBeInserted.put("iSmoking", smoking)
        listToBeInserted.put("iLowMusic", lowmusic)
        listToBeInserted.put("iFamily", family)
        listToBeInserted.put("iSynced", isSynced)
        listToBeInserted.put("iStatus", status)
        // Every saved row starts as not notified and with no call status: both flags are 0 and
        // both time fields are empty strings, even when an existing row is replaced.
        listToBeInserted.put("iNotified", 0)
        listToBeInserted.put("iNotifiedTime", "")
        listToBeInserted.put("iCallStatus", 0)
        listToBeInserted.put("iCallStatusTime", "")
        listToBeInserted.put("iPriority", priority)
        listToBeInserted.put("vRegisterTableId", tableId)
        listToBeInserted.put("vRegisterTableName", tableName)
        listToBeInserted.put("vValetId", valetIds)
        listToBeInserted.put("custTags", custTags)
        listToBeInserted.put("tags", tags)
        listToBeInserted.put("iGuestType", groupType)
        listToBeInserted.put("vSeatedTime", seatedTime)
        listToBeInserted.put("nationality", nationality)
        listToBeInserted.put("hni", hni)
        listToBeInserted.put("memshipNo", memshipNo)
        listToBeInserted.put("ageGrp", ageGroup)
        listToBeInserted.put("guestcountMale", maleCount)
        listToBeInserted.put("guestcountFemale", femaleCount)
        // With no regTime the row is stamped with the current epoch milliseconds from Calendar;
        // otherwise regTime.time keeps the original registration moment, e.g. a Date at 1000 ms
        // stores 1000.
        if (regTime == null)
            listToBeInserted.put("iRegisterTime", Calendar.getInstance().timeInMillis)
        else
            listToBeInserted.put("iRegisterTime", regTime.time)
        listToBeInserted.put("iType", type)

        // The insert result is only logged, so a failed write still falls through to the
        // notification below.
        val res = DatabaseWrapper.getInstance(activity).insertorreplace("waitingListHistory", guestId, listToBeInserted)
        Log.v("456", "WAITING_LIST_TABLE_HISTORY saveDataToDB inserted :::::::::::::: $res")
        val waitingMsg = Message()
        waitingMsg.what = 124
        // The notification is sent whether or not a row was written, and its result becomes this
        // action's return value.
        return DatabaseNotifier.getInstance().sendMessage(waitingMsg)
    }

}
