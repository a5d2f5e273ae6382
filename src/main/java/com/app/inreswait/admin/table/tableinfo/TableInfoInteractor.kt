/*
 * Gathers the reservations and walk-ins that one table holds now or held recently, reading four
 * local database tables. It drops deleted, checked-out and stale rows, then shows the rest in a
 * TableInfoView sorted by time. onTableInfoRequested stores the table and starts a background task
 * that fills the shared list. When the task finishes, displayTableInfo runs on the main thread.
 * The view's checkout callback marks the row checked out in the local history table and, when a
 * network is available, also posts the checkout to the server. In both cases it then asks the
 * activity to refresh its history lists.
 */
package com.app.inreswait.admin.table.tableinfo

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.FireBaseEventTracker
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.database.DatabaseUtils
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationErrorListener
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inreswait.admin.table.controller.TableController
import com.app.inreswait.admin.table.controller.TableStatusResponseListener
import com.app.inreswait.admin.table.view.Table
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.TimeZone

/**
 * The background query helpers write the shared list, and displayTableInfo reads it later on the
 * main thread.
 */
class TableInfoInteractor(var mActivity: FenviZaWaitTabActivity, var mUIController: TableController) {
    /**
     * Set before the fetch starts, because displayTableInfo reads it when the task completes;
     * reading it before any request would throw, since it is lateinit.
     */
    lateinit var selectedTable: Table
    var list: ArrayList<ListBase> = ArrayList<ListBase>()
    fun onTableInfoRequested(table: Table) {
        selectedTable = table
        // Cleared so rows from the previously shown table never reach the new view.
        list.clear()
        fetchReservationListFromDB(table)
    }

    private fun fetchReservationListFromDB(table: Table) {
        // On SERIAL_EXECUTOR this task runs one at a time with other serial AsyncTasks, so
        // back-to-back requests run their queries in order rather than in parallel.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                list.clear()
                // The order of these four queries does not decide display order, because
                // displayTableInfo sorts the whole list by sort time.
                getWalkinData("waitingList", table.getTablename())
                getReservationData("reservationlist", table.getTablename())
                getReservationData("reservationListHistory", table.getTablename())
                getWalkinData("waitingListHistory", table.getTablename())
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                displayTableInfo()
                super.onPostExecute(aVoid)
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)

    }

    private fun getReservationData(dbTableName: String, tableName: String) {
        val wrapper = DatabaseWrapper.getInstance(mActivity)
        // A row can name several tables joined by ';', so four patterns cover every position. For
        // table "T2" they match "T2", "T2;T5", "T5;T2" and "T1;T2;T5", but not "T12".
        val cursor = wrapper.query(dbTableName, null, "vRegisterTableName LIKE ? OR vRegisterTableName LIKE ? OR vRegisterTableName LIKE ? OR vRegisterTableName LIKE ?", arrayOf(tableName, tableName + ";%", "%;" + tableName, "%;" + tableName + ";%"), "vSeatedTime ASC", null)
        // With no matching rows the loop is skipped, and the cursor is still closed below.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst()
            do {
                val item = ReservationList()
                item.setmListType("Reservation")
                item.setM_ID(cursor.getString(cursor.getColumnIndex("vGuestId")))
                item.setLocalId(cursor.getString(cursor.getColumnIndex("vLocalId")))
                item.setTableName(cursor.getString(cursor.getColumnIndex("vRegisterTableName")))
                item.setTableId(cursor.getString(cursor.getColumnIndex("vRegisterTableId")))
                item.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")))
                item.setmComment(cursor.getString(cursor.getColumnIndex("vGuestComment")).toString())
                item.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")))
                item.setmGroupCount(cursor.getInt(cursor.getColumnIndex("iGuestCount")))
                item.setValetIds(cursor.getString(cursor.getColumnIndex("vValetId")))
                item.setmCustomerTags(cursor.getString(cursor.getColumnIndex("custTags")))
                item.setmTags(cursor.getString(cursor.getColumnIndex("tags")))
                item.setmSmokeValue(cursor.getInt(cursor.getColumnIndex("iSmoking")))
                item.setmCustomerMail(cursor.getString(cursor.getColumnIndex("vGuestEmail")))
                item.setmMonth(cursor.getInt(cursor.getColumnIndex("iReservedMonth")))
                item.setmDate(cursor.getInt(cursor.getColumnIndex("iReservedDate")))
                item.setmReservedTime(cursor.getString(cursor.getColumnIndex("vReservedTime")))
                item.setmRegisteredTime(cursor.getString(cursor.getColumnIndex("vRegisterTime")))
                item.setmCheckoutTime(cursor.getString(cursor.getColumnIndex("vCheckoutTime")))
                item.setmSeatedTime(cursor.getString(cursor.getColumnIndex("vSeatedTime")))
                item.setStatus(cursor.getInt(cursor.getColumnIndex("iStatus")))
                item.setLowMusicPref(cursor.getInt(cursor.getColumnIndex("iLowMusic")))
                item.setFamilyPref(cursor.getInt(cursor.getColumnIndex("iFamily")))
                item.setSource(cursor.getInt(cursor.getColumnIndex("iSource")))
                item.setMedium(cursor.getString(cursor.getColumnIndex("medium")))
                item.setType(cursor.getInt(cursor.getColumnIndex("iType")))
                item.setmKidsCount(cursor.getInt(cursor.getColumnIndex("iKidsCount")))
                item.setmAdultsCount(cursor.getInt(cursor.getColumnIndex("iAdultsCount")))
                item.setmVegCount(cursor.getInt(cursor.getColumnIndex("iVegCount")))
                item.setDoBookId(cursor.getString(cursor.getColumnIndex("doBookId")))
                item.setDoOfferDescp(cursor.getString(cursor.getColumnIndex("doOfferDescp")))
                item.setDoOfferId(cursor.getString(cursor.getColumnIndex("doOfferId")))
                item.setDoOfferName(cursor.getString(cursor.getColumnIndex("doOfferName")))
                item.setMemshipNo(cursor.getString(cursor.getColumnIndex("memshipNo")))
                item.setAgeGroup(cursor.getString(cursor.getColumnIndex("ageGrp")))
                item.setMaleCount(cursor.getInt(cursor.getColumnIndex("guestcountMale")))
                item.setFemaleCount(cursor.getInt(cursor.getColumnIndex("guestcountFemale")))
                // A history row sorts by its seated time, and a live row sorts by its reserved
                // time. Both strings go through getTimeInMillis, so they must be in its ISO-style
                // UTC form.
                val isHistory = cursor.getInt(cursor.getColumnIndex("isHistory"))
                item.setIsHistory(isHistory)
                if (isHistory == 1) {
                    val seatedTime = cursor.getString(cursor.getColumnIndex("vSeatedTime"))
                    item.setmSortTime(getTimeInMillis(seatedTime))
                    item.setIsCheckedOut(cursor.getInt(cursor.getColumnIndex("chkout")))
                } else {
                    val reservedTime = cursor.getString(cursor.getColumnIndex("vReservedTime"))
                    item.setmSortTime(getTimeInMillis(reservedTime))
                }
                // A row is kept only if all three filters fail: it is not deleted history, it is
                // not two or more hours old, and it is not checked-out history.
                if (!isDeleted(item) && !isOldData(item.getmSortTime(), item.getIsHistory()) && !isCheckedOut(item)) {
                    list.add(item)
                }


            } while (cursor.moveToNext())
        }
        cursor.close()
    }

    private fun isDeleted(listItem: ListBase): Boolean {
        // Status 3 counts as deleted only on history rows, so a live row with status 3 is still
        // listed.
        return listItem.getStatus() == 3 && listItem.getIsHistory() == 1
    }

    /**
     * Only history rows carry the chkout flag, so a live row never counts as checked out here.
     */
    private fun isCheckedOut(listItem: ListBase): Boolean {
        return listItem.getIsHistory() == 1 && listItem.getIsCheckedOut() == 1
    }

    private fun getWalkinData(dbTableName: String, tableName: String) {
        val wrapper = DatabaseWrapper.getInstance(mActivity)
        val cursor = wrapper.query(dbTableName, null, "vRegisterTableName" + " LIKE ? OR " +
                "vRegisterTableName" + " LIKE ? OR " +
                "vRegisterTableName" + " LIKE ? OR " +
                "vRegisterTableName" + " LIKE ?",
                arrayOf<String>(tableName, tableName + ";%", "%;" + tableName, "%;" + tableName + ";%"), "vSeatedTime" + " ASC", null)
        if (cursor.getCount() > 0) {
            cursor.moveToFirst()

            do {
                val item = WaitingList()
                item.setmListType("Walk-In")
                item.setM_ID(cursor.getString(cursor.getColumnIndex("vGuestId")))
                item.setLocalId(cursor.getString(cursor.getColumnIndex("vLocalId")))
                item.setTableName(cursor.getString(cursor.getColumnIndex("vRegisterTableName")))
                // The table id is read only from the history walk-in table, so a live walk-in
                // keeps whatever default WaitingList has.
                if (dbTableName.equals("waitingListHistory")) {
                    item.setTableId(cursor.getString(cursor.getColumnIndex("vRegisterTableId")))
                }
                item.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")))
                item.setmCustomerMail(cursor.getString(cursor.getColumnIndex("vGuestEmail")))
                item.setmGroupCount(cursor.getInt(cursor.getColumnIndex("iGuestCount")))
                item.setmSeatedTime(cursor.getString(cursor.getColumnIndex("vSeatedTime")))
                val estHours = cursor.getInt(cursor.getColumnIndex("iEstimatedHours"))
                val estMins = cursor.getInt(cursor.getColumnIndex("iEstimatedMins"))
                item.setmEsthrs(estHours)
                item.setmEstMin(estMins)
                // Combined estimate in minutes; for example, 1 hour and 30 minutes gives 30 + 1 *
                // 60 = 90.
                item.setEstimatedTime(estMins + estHours * 60)
                item.setmSmokeValue(cursor.getInt(cursor.getColumnIndex("iSmoking")))
                item.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")))
                item.setmComment(cursor.getString(cursor.getColumnIndex("vGuestComment")))
                item.setValetIds(cursor.getString(cursor.getColumnIndex("vValetId")))
                item.setmCustomerTags(cursor.getString(cursor.getColumnIndex("custTags")))
                item.setmTags(cursor.getString(cursor.getColumnIndex("tags")))
                item.setLowMusicPref(cursor.getInt(cursor.getColumnIndex("iLowMusic")))
                item.setStatus(cursor.getInt(cursor.getColumnIndex("iStatus")))
                item.setFamilyPref(cursor.getInt(cursor.getColumnIndex("iFamily")))
                item.setmKidsCount(cursor.getInt(cursor.getColumnIndex("iKidsCount")))
                item.setmAdultsCount(cursor.getInt(cursor.getColumnIndex("iAdultsCount")))
                // Checkout time is read for every walk-in table except the live waitingList.
                if (!dbTableName.equals("waitingList")) {
                    item.setmCheckoutTime(cursor.getString(cursor.getColumnIndex("vCheckoutTime")))
                }
                item.setmVegCount(cursor.getInt(cursor.getColumnIndex("iVegCount")))
                item.setBookingSource(cursor.getString(cursor.getColumnIndex("vBookingSource")))
                val mRegisterTime = cursor.getInt(cursor.getColumnIndex("iRegisterTime"))
                // Zero or negative register times skip the check. For a positive value, if
                // register time plus 7,200,000 ms is still after the current epoch time, break
                // ends the loop. That row, and every later row in this cursor, is then left out
                // even if older, because rows come ordered by vSeatedTime, not by register time.
                if (mRegisterTime > 0) {
                    try {

                        val cal = Calendar.getInstance()
                        // Stop reading when a walk-in registered less than two hours ago is reached
                        val diff = mRegisterTime + 2 * 60 * 60 * 1000L
                        if (diff > cal.timeInMillis) {
                            break
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                }

                // History walk-ins sort by seated time, parsed the same way as for reservations.
                val isHistory = cursor.getInt(cursor.getColumnIndex("isHistory"))
                item.setIsHistory(isHistory)
                if (isHistory == 1) {
                    val seatedTime = cursor.getString(cursor.getColumnIndex("vSeatedTime"))
                    item.setmSortTime(getTimeInMillis(seatedTime))
                    item.setIsCheckedOut(cursor.getInt(cursor.getColumnIndex("chkout")))

                } else {
                    // For live walk-ins the register time is read as text. A purely numeric value
                    // is taken directly as epoch milliseconds; any other text is parsed as an
                    // ISO-style UTC timestamp.
                    val Edttime = cursor.getString(cursor.getColumnIndex("iRegisterTime"))
                    val eTime = Edttime.toLongOrNull() ?: getTimeInMillis(cursor.getString(cursor.getColumnIndex("iRegisterTime")))
                    item.setmSortTime(eTime)
                }
                // Same three filters as for reservations, applied after the sort time is set,
                // because isOldData depends on it.
                if (!isCheckedOut(item) && !isDeleted(item) && !isOldData(item.getmSortTime(), item.getIsHistory()))
                    list.add(item)

            } while (cursor.moveToNext())
        }
        cursor.close()
    }

    /**
     * The result depends only on time: anything 7,200,000 ms (two hours) or more before now counts
     * as old. A future time gives a negative difference, so it is never old.
     */
    private fun isOldData(milliseconds: Long, history: Int): Boolean {
        val currentTime = Calendar.getInstance()
        return currentTime.timeInMillis - milliseconds >= 2 * 60 * 60 * 1000
    }

    /**
     * Called from onPostExecute on the main thread. It records an analytics event, builds the view
     * with its checkout callback, and passes a sorted copy of the list.
     */
    private fun displayTableInfo() {
        val bundle = Bundle()
        bundle.putString("Table info views", "Table long pressed")
        bundle.putString("User", SessionManager.userDetails.get("email"))
        bundle.putString("APP_NAME", "IRR")
        FireBaseEventTracker.captureEvent("Table info views", bundle)
        val tableInfoView = TableInfoView(selectedTable
        ) { item ->
            val ids = Arrays.asList(*item.getTableId().split(";").toTypedArray())
            if (InResturantUtility.isNetworkAvailable()) {
                // The history table is chosen from the item's list type. The local checkout flag
                // is written as 1 here, before the request is sent, and as 0 in the offline
                // branch.
                DatabaseUtils.updateCheckoutInDb(mActivity, if (item.getmListType() == "Reservation") "reservationListHistory" else "waitingListHistory", item.getLocalId(), 1)
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid())
                    jsonObject.put("itemid", item.getM_ID())
                    jsonObject.put("tableId", JSONArray(ids))
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }

                val serverURL = FenviZaNetworkRequestManager.serverURL + "/admin/checkoutbyId"
                // Success responses go to TableStatusResponseListener with the same ids, and
                // failures go to AddReservationErrorListener tagged with SYNC_TABLE_LIST.
                val request = FenviZaJsonObjectRequest(serverURL, jsonObject, TableStatusResponseListener(mUIController, ids, 2, true), AddReservationErrorListener(mActivity, false, FenviZaWaitConstants.SYNC_TABLE_LIST))
                FenviZaNetworkRequestManager.getInstance(mActivity as Context).sendRequest(request)

            } else {
                DatabaseUtils.updateCheckoutInDb(mActivity, if (item.getmListType() == "Reservation") "reservationListHistory" else "waitingListHistory", item.getLocalId(), 0)
                ToastHelper.showSuccessToast(mActivity, "Status Updated in offline")
            }
            // Runs in both branches right after the request is queued, so the refresh does not
            // wait for the server's reply.
            mActivity.refreshHistoryReservationAndWalkin()
            return@TableInfoView
        }
        val sortedList = ArrayList<ListBase>()
        // Ascending by sort time. Because sortedBy is stable, rows with equal times keep the order
        // in which the four queries added them.
        sortedList.addAll(list.sortedBy { it.getmSortTime() })
        tableInfoView.displayTableInfo(sortedList, mActivity)


    }

    companion object {

        /**
         * A single formatter is shared by every call. The 'Z' is a quoted literal, so the zone
         * comes from the timeZone set in getTimeInMillis rather than from the text.
         */
        private val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        fun getTimeInMillis(dateString: String): Long {
            // Setting GMT on every call makes the trailing Z read as UTC, whatever the device's
            // default zone is.
            formatter.timeZone = TimeZone.getTimeZone("GMT")
            // Text not in the form yyyy-MM-ddTHH:mm:ss.SSSZ makes parse throw ParseException,
            // which none of the callers in this class catch.
            return formatter.parse(dateString).time
        }
    }
}
