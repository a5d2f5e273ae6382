/*
 * Writes a new iStatus to the tables row whose vTableId is id and, only when that update touched a
 * row and notifyToUI is set, records the same status with its sync flag in tableListHistory
 * through insertOrUpdate; SQLException is printed and swallowed.
 */
package com.app.inreswait.admin.tab

import android.content.ContentValues
import android.database.SQLException
import android.util.Log
import com.app.inreswait.admin.database.DatabaseWrapper

internal class SaveTableStatusToDbAction(private val status: Int,
                                private val activity : FenviZaWaitTabActivity,
                                private val id : String,
                                private val notifyToUI : Boolean,
                                private val synced : Int) : Function0<Unit> {
    override fun invoke() {
        try {
            val values = ContentValues()
            values.put("iStatus", status)

            val update = DatabaseWrapper.getInstance(activity).update("tables", values, "vTableId = ?", arrayOf(id))
            Log.v("456", "table saveTableStatusToDB updated :::::::::::::: $update")
            if (update > 0&&notifyToUI) {
                // The history write reuses the same values object, now extended with iSynced and
                // vTableId, so the row carries status, sync flag and table id together.
                values.put("iSynced", synced)
                values.put("vTableId", id)
                val isItUpdated = DatabaseWrapper.getInstance(activity).insertOrUpdate("tableListHistory", values, "vTableId = ?", arrayOf(id))
                Log.v("456", "table saveTableStatusToDB >>>>>>>>>>>> insertOrUpdate ::::::::::: $isItUpdated::::$status")
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

}
