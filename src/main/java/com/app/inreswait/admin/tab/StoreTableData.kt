/*
 * Replaces the local tables table with the given list inside InResturantUtility.asyncTask, storing
 * each row with iSynced 1, and tags tables found in the activity's reservationInCurrentSlot map
 * with an alert flag and reservation time. The tagged list is then posted to the main looper as
 * NOTIFY_ALL_TABLE_LIST_DATA; an empty list leaves the database alone and posts an empty list
 * instead.
 */
package com.app.inreswait.admin.tab

import android.content.ContentValues
import android.os.Handler
import android.os.Message
import android.util.Log
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.table.view.Table

/**
 * Stores the list of tables in the local database and notifies the UI.
 *
 */
suspend fun storeTableData(tableList: ArrayList<Table>, activity: FenviZaWaitTabActivity){
    InResturantUtility.asyncTask {
        Log.i("duplication logs", "duplication logs storing in table : storeTableData seated activity: list.size()  " + tableList.size)
        val cVVector = java.util.ArrayList<ContentValues>()
        val freeTablewithEntendedTextList = java.util.ArrayList<Table>()
        freeTablewithEntendedTextList.clear()
        // With no tables the stored tables remain untouched, while listeners still receive an
        // empty list on the main looper.
        if (tableList.size == 0) {
            val tableLdMsg = Message()
            tableLdMsg.obj = freeTablewithEntendedTextList
            tableLdMsg.what = FenviZaWaitConstants.NOTIFY_ALL_TABLE_LIST_DATA

            val handler = Handler(activity.mainLooper)
            handler.post { DatabaseNotifier.getInstance().sendMessage(tableLdMsg)}

            return@asyncTask
        }

        val tobereservedList = activity.reservationInCurrentSlot
        for (table in tableList) {
            val tableValues = ContentValues()
            val tableId = table._ID
            tableValues.put("vTableId", table._ID)

            tableValues.put("vTablename", table.tablename)
            tableValues.put("iTableno", table.tableno)
            tableValues.put("iSrcOcc", table.sourceOfOccupancy)
            tableValues.put("iTablecapacity", table.tablecapacity)
            tableValues.put("vComment", table.comment)
            tableValues.put("iStatus", table.status)
            tableValues.put("mPosId", table.posId)
            tableValues.put("iSynced", 1)
            tableValues.put("vSection", table.section)
            tableValues.put("iExpFree", table.expfree)
            cVVector.add(tableValues)
            // A table is flagged with isAlert 1 only when its id is a key of the current-slot
            // reservation map; the map's value for that id becomes its reservation time.
            if (tobereservedList.containsKey(tableId)) {

                table.setIsAlert(1)
                table.setRevTime(tobereservedList[tableId])
            }
            freeTablewithEntendedTextList.add(table)
        }
        // The table is cleared before the bulk insert, so stored rows not present in tableList are
        // dropped.
        activity.clearDB("tables")
        val valueArray = cVVector.toTypedArray()
        val _id = DatabaseWrapper.getInstance(activity).bulkInsert("tables", valueArray)

        // Listeners are notified only when bulkInsert returns non-null; the free-table interactor
        // additionally requires polling to be enabled.
        if (_id != null) {
            if (activity.isPollingEnabled)
                activity.mFreeTableInteractor.setFreeTablesData(freeTablewithEntendedTextList)

            val tableLdMsg = Message()
            tableLdMsg.obj = freeTablewithEntendedTextList
            tableLdMsg.what = FenviZaWaitConstants.NOTIFY_ALL_TABLE_LIST_DATA

            val handler = Handler(activity.mainLooper)
            handler.post { DatabaseNotifier.getInstance().sendMessage(tableLdMsg)}

        }
    }
}
