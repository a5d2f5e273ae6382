/*
 * Reports a table's new status: doInBackground reads the table's current row from the local tables
 * table, and onPostExecute builds an updatetable request from it and sends it when a network is
 * available. Whatever the network state, onPostExecute then saves the status locally through the
 * activity's saveTableStatusToDB. The sourceOfOccupancy sent depends on both the stored source and
 * the new status.
 */
package com.app.inreswait.admin.tab

import android.database.Cursor
import android.database.SQLException
import android.os.AsyncTask
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationErrorListener
import com.app.inreswait.admin.table.controller.TableController
import com.app.inreswait.admin.table.controller.TableStatusResponseListener
import com.app.inreswait.admin.table.view.Table
import org.json.JSONException
import org.json.JSONObject

internal class SendTableStatusTask(private val tableId: String, private val status: Int,
                          private val activity: FenviZaWaitTabActivity) : AsyncTask<Void, Void, Table>() {
    override fun doInBackground(vararg params: Void?): Table? {
        try {
            var cur: Cursor? = null
            try {

                val sortOrder = "sort_index"
                val selection: String
                selection = "vTableId = ?"

                // Looks up rows whose vTableId equals tableId, ordered by sort_index.
                cur = DatabaseWrapper.getInstance(this).query("tables", null, selection, arrayOf(tableId), sortOrder)
                if (cur != null && cur.count > 0) {
                    // Only the first matching row is turned into a Table; any further matches are
                    // ignored.
                    if (cur.moveToNext()) {
                        val table = Table()
                        table.section = cur.getString(cur.getColumnIndex("vSection"))
                        table._ID = cur.getString(cur.getColumnIndex("vTableId"))
                        table.tablename = cur.getString(cur.getColumnIndex("vTablename"))
                        table.sourceOfOccupancy = cur.getInt(cur.getColumnIndex("iSrcOcc"))
                        table.tablecapacity = cur.getInt(cur.getColumnIndex("iTablecapacity"))
                        table.status = cur.getInt(cur.getColumnIndex("iStatus"))
                        table.comment = cur.getString(cur.getColumnIndex("vComment"))
                        table.expfree = cur.getLong(cur.getColumnIndex("iExpFree"))
                        table.setPosTableId(cur.getString(cur.getColumnIndex("mPosId")))
                        return table

                    }
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            } finally {
                // Closing in finally releases the cursor both after the early return and after an
                // SQL error.
                cur?.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Null means no row was found or the read failed; onPostExecute still runs and still sends
        // the status.
        return null
    }

    override fun onPostExecute(table: Table?) {

        if (InResturantUtility.isNetworkAvailable()) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().resid)
                jsonObject.put("tableid", tableId)
                jsonObject.put("status", status)
                // Worked cases: stored source 2 sends 2 whatever the status; otherwise status 2
                // sends 0 and any other status sends 1, e.g. source 1 with status 3 sends 1. A
                // null table takes the non-2 branches, since table?.sourceOfOccupancy is then
                // null.
                if (table?.sourceOfOccupancy == 2) {
                    jsonObject.put("sourceOfOccupancy", 2)
                } else if (table?.sourceOfOccupancy != 2 && status != 2) {
                    jsonObject.put("sourceOfOccupancy", 1)
                } else if (table?.sourceOfOccupancy != 2 && status == 2) {
                    jsonObject.put("sourceOfOccupancy", 0)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Success goes to TableStatusResponseListener with this table id and status; failures
            // go to AddReservationErrorListener tagged SYNC_TABLE_LIST.
            val request = FenviZaJsonObjectRequest(
                    FenviZaNetworkRequestManager.serverURL + "/admin/updatetable",
                    jsonObject, TableStatusResponseListener(tableId, status, TableController(activity)),
                    AddReservationErrorListener(activity, false, FenviZaWaitConstants.SYNC_TABLE_LIST))
            FenviZaNetworkRequestManager.getInstance(activity).sendRequest(request)
        }
        // Update local database
        activity.saveTableStatusToDB(true, tableId, status, 0)
    }


}
