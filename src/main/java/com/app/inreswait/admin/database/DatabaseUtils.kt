/*
 * Reads and writes order, delivery-address, table and reservation rows through DatabaseWrapper.
 * Order items are rebuilt in three levels, all filtered by the local order id: item rows from
 * orderedItemList, then each item's add-ons and customizations, then each customization's items
 * from custItems. The address helpers read or store one deliveryAddress row per local order id.
 * Address and table-status writes are handed to a background runner and return at once, but
 * updateCheckoutInDb writes on the calling thread. The reservation lookup builds a time window
 * from hour settings in shared preferences and maps each reserved table to its earliest
 * reservation time in that window.
 */
package com.app.inreswait.admin.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.util.Log
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.orders.orderlist.view.Address
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons
import com.app.inreswait.admin.orders.orderlist.view.MenuCustItem
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization
import com.app.inreswait.admin.orders.orderlist.view.OrderItems
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DatabaseUtils {


    /**
     * Returns null, not an empty list, when the order has no item rows, so callers must handle
     * null. Each row becomes one OrderItems, with the add-ons and customizations stored for the
     * same menu id and local order id attached.
     */
    fun getOrderedItems(context: Context, localId: String): ArrayList<OrderItems>?{
        var orderedItems: ArrayList<OrderItems>? = null
        val cursorItems =
                DatabaseWrapper.getInstance(context)?.query(
                        "orderedItemList",
                        null,
                        "vLocalOrderID = ?",
                        arrayOf(localId),
                        null
                )
        if (cursorItems != null && cursorItems.count > 0) {
            orderedItems = ArrayList()
            while (cursorItems.moveToNext()){
                // A new pair of lists is made for each item row so that add-ons and customizations
                // never carry over from the previous item.
                val addonsList = ArrayList<MenuAddons>()
                val list = ArrayList<MenuCustomization>()
                // The item's vID is the key matched against vMenuId in both child tables. Pairing
                // it with localId keeps the same menu item from another order out of this one.
                val menuId = cursorItems.getString(cursorItems.getColumnIndex("vID"))
                val cursorAddons =
                        DatabaseWrapper.getInstance(context)?.query(
                                "menuAddOns",
                                null,
                                "vMenuId = ? AND vLocalOrderID = ?",
                                arrayOf(menuId,localId),
                                null
                        )
                if (cursorAddons != null && cursorAddons.count > 0) {
                    while (cursorAddons.moveToNext()) {
                        val id = cursorAddons.getString(cursorAddons.getColumnIndex("vItemId"))
                        val cost = cursorAddons.getDouble(cursorAddons.getColumnIndex("iCost"))
                        val idineitemId = cursorAddons.getString(cursorAddons.getColumnIndex("vMenuitem"))
                        val quantity = cursorAddons.getInt(cursorAddons.getColumnIndex("iQuantity"))
                        // The vMenuitem value is read third but passed as the fourth constructor
                        // argument, after quantity.
                        val addons = MenuAddons(id, cost, quantity, idineitemId)
                        addons.posId = cursorAddons.getString(cursorAddons.getColumnIndex("pos_itemId"))
                        addonsList.add(addons)
                        Log.e("Razz", idineitemId)
                    }
                } else
                    Log.e("MenuAddons", "nul")
                // The cursor is closed even when it had no rows, because the query opened it
                // either way.
                cursorAddons?.close()

                val cursorCust =
                        DatabaseWrapper.getInstance(context)?.query(
                                "menuCustomizations",
                                null,
                                "vMenuId = ? AND vLocalOrderID = ?",
                                arrayOf(menuId,localId),
                                null
                        )

                if (cursorCust != null && cursorCust.count > 0) {
                    while (cursorCust.moveToNext()) {
                        val itemId = cursorCust.getString(cursorCust.getColumnIndex("vItemId"))
                        val custItems = ArrayList<MenuCustItem>()
                        // This is the third level of lookup: the customization's vItemId is
                        // matched against custItems.vCustId, again within the same local order.
                        val cursor = DatabaseWrapper.getInstance(context)?.query("custItems", null, "vCustId = ? AND vLocalOrderID = ?", arrayOf(itemId,localId), null)
                        if (cursor != null && cursor.count > 0) {
                            while (cursor.moveToNext()) {
                                val custAddonsId = cursor.getString(cursor.getColumnIndex("vItemId"))
                                val custAddonsCost = cursor.getDouble(cursor.getColumnIndex("iCost"))
                                val custAddonsIdineitemId = cursor.getString(cursor.getColumnIndex("vMenuitem"))
                                val custAddonsQuantity = cursor.getInt(cursor.getColumnIndex("iQuantity"))
                                custItems.add(MenuCustItem(custAddonsId, custAddonsCost, custAddonsQuantity, custAddonsIdineitemId))
                            }
                        } else
                            Log.e("CustItems", "nul")
                        cursor?.close()
                        // Only the item array and the customization id come from the database. The
                        // other constructor arguments are fixed at 0 and null.
                        list.add(MenuCustomization(0, null, custItems.toTypedArray(), itemId, 0))
                    }
                } else
                    Log.e("Customizations", "null")
                cursorCust?.close()
                // The item's own columns are read only after the child queries finish. Those
                // queries use separate cursors, so cursorItems still points at the current row.
                val orderItems=OrderItems(
                        cursorItems.getString(cursorItems.getColumnIndex("vID")),
                        cursorItems.getString(cursorItems.getColumnIndex("vTitle")),
                        cursorItems.getDouble(cursorItems.getColumnIndex("iCost")),
                        cursorItems.getInt(cursorItems.getColumnIndex("iQuantity")), 0,
                        addonsList.toTypedArray(),
                        list.toTypedArray())
                val vPosId = cursorItems.getString(cursorItems.getColumnIndex("vPosId"))
                val vPosSId = cursorItems.getString(cursorItems.getColumnIndex("vPosSId"))
                val vPosUOM = cursorItems.getString(cursorItems.getColumnIndex("vPosUOM"))
                // The treat flag is read as an int column and copied to the item without any
                // change.
                orderItems.isTreat=cursorItems.getInt(cursorItems.getColumnIndex("is_zomato_treat"))
                orderItems.posId=vPosId
                orderItems.idineSitemId=vPosSId
                orderItems.setIdineUOM(vPosUOM)
                orderedItems.add(orderItems)
            }
        }

        // Reached on both paths. When the count was zero, orderedItems is still null and is
        // returned as null.
        cursorItems?.close()
        return orderedItems

    }

    /**
     * Only the first matching row is used, since one address per local order id is expected.
     * Returns null when no row exists. The phone number is read from vPhonenumber.
     */
    fun getAddressFromDB(context: Context, localOrderID: String): Address? {
        var address: Address? = null
        val cursor = DatabaseWrapper.getInstance(context)?.query("deliveryAddress", null, "vLocalOrderID = ?", arrayOf(localOrderID), null)
        if (cursor != null && cursor.count > 0) {
            if (cursor.moveToFirst()) {
                address = Address()
                address.id = cursor.getString(cursor.getColumnIndex("vID"))
                address.address = cursor.getString(cursor.getColumnIndex("vAddress"))
                address.city = cursor.getString(cursor.getColumnIndex("vCity"))
                address.name = cursor.getString(cursor.getColumnIndex("vName"))
                address.pincode = cursor.getString(cursor.getColumnIndex("vPincode"))
                address.landmark = cursor.getString(cursor.getColumnIndex("vLandmark"))
                address.phno = cursor.getString(cursor.getColumnIndex("vPhonenumber"))
                address.state = cursor.getString(cursor.getColumnIndex("vState"))
            }
        }
        cursor?.close()
        return address

    }

    /**
     * Uses the same column mapping as getAddressFromDB, but only returns the row if it is not yet
     * synced (iSynced is "0") or its vID holds the literal text "null". An address that already
     * has a server id and is marked synced gives null.
     */
    fun getAddressToSync(context: Context, localOrderID: String): Address? {
        var address: Address? = null
        val cursor = DatabaseWrapper.getInstance(context).query("deliveryAddress", null, "vLocalOrderID = ? AND (iSynced =? OR vID =?)", arrayOf(localOrderID,"0","null"), null)
        if (cursor != null && cursor.count > 0) {
            if (cursor.moveToFirst()) {
                address = Address()
                address.id = cursor.getString(cursor.getColumnIndex("vID"))
                address.address = cursor.getString(cursor.getColumnIndex("vAddress"))
                address.city = cursor.getString(cursor.getColumnIndex("vCity"))
                address.name = cursor.getString(cursor.getColumnIndex("vName"))
                address.pincode = cursor.getString(cursor.getColumnIndex("vPincode"))
                address.landmark = cursor.getString(cursor.getColumnIndex("vLandmark"))
                address.phno = cursor.getString(cursor.getColumnIndex("vPhonenumber"))
                address.state = cursor.getString(cursor.getColumnIndex("vState"))
            }
        }
        cursor?.close()
        return address

    }

    /**
     * Returns before the row is written, because the insert runs inside a launched coroutine and
     * InResturantUtility.asyncTask. A read made straight after this call may not see the new
     * address yet.
     */
    fun addAddressToDB(context: Context, addr: Address, localOrderID: String, isLiveOrder: Int,isSynced: Int) {
        GlobalScope.launch {
            InResturantUtility.asyncTask {
                val addrCV = ContentValues()
                addrCV.put("vName", addr.name)

                addrCV.put("vPincode", addr.pincode)

                addrCV.put("vAddress", addr.address)


                addrCV.put("vLandmark", addr.landmark)

                addrCV.put("vCity", addr.city)
                addrCV.put("vState", addr.state)

                addrCV.put("iSynced", isSynced)
                addrCV.put("iIsLiveOrder", isLiveOrder)
                addrCV.put("vID", addr.id)
                addrCV.put("vLocalOrderID", localOrderID)
                // The local order id is passed to insertorreplace together with the values, so
                // each order keeps a single address row.
                DatabaseWrapper.getInstance(context)?.insertorreplace("deliveryAddress", localOrderID, addrCV)
            }
        }
    }

    /**
     * Worked example: configuredPrevHours "2" and configuredAfterHours missing give a previous
     * value of 2 and an after value of 4, since 0 falls back to 4. At 19:45:30 local time, the
     * window runs from 17:45:00 to 23:45:00. A stored 0 becomes the default 1 or 4, but
     * non-numeric text sets both values to 0, which shrinks the window to the current minute.
     */
    fun  getReservationInCurrentSlot(): HashMap<String, String> {
        val tablesReservedInCurrentSlot = HashMap<String, String>()
        var sPrevBlocked = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredPrevHours")
        var sAfterBlocked = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredAfterHours")
        var iPrevValue = 0
        var iAfterValue = 0
        try {
            iPrevValue = sPrevBlocked?.toInt() ?: 0
            if (iPrevValue == 0) {
                iPrevValue = 1
            }
            iAfterValue = sAfterBlocked?.toInt() ?: 0
            if (iAfterValue == 0) {
                iAfterValue = 4
            }


        } catch (e: NumberFormatException) {
            e.printStackTrace()
            iPrevValue = 0
            iAfterValue = 0
        }

        // The product is an Int, so hour settings above about 596 overflow and give a wrong
        // window.
        var iAfterTimeMillis = iAfterValue * 60 * 60 * 1000
        var iPrevTimeMillis = iPrevValue * 60 * 60 * 1000
        val nowForBlockedTables = Calendar.getInstance()
        // Seconds and milliseconds are cleared so the window edges fall on whole minutes.
        nowForBlockedTables.set(Calendar.SECOND, 0)
        nowForBlockedTables.set(Calendar.MILLISECOND, 0)
        val now = Date(nowForBlockedTables.timeInMillis)

        /* prev (5 hour) current (7:45pm) after(5hour) = >>>> (2:45:pm -- 12:45 am)*/
        val startTimeInMillis = now.time - iPrevTimeMillis
        val endTimeInMillis = now.time + iAfterTimeMillis
        val startTime = Date(startTimeInMillis)
        val endTime = Date(endTimeInMillis)

        // Both edges are formatted in GMT with fixed-width fields. The SQL string comparison below
        // matches time order only if vReservedTime is stored in this same format.
        val iso8601Format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        iso8601Format.timeZone = TimeZone.getTimeZone("GMT")
        val sEndTime = iso8601Format.format(endTime)
        val sStartTime = iso8601Format.format(startTime)
        Log.i("456", "markAllTables :::sEndTime:::; $sEndTime")
        Log.i("456", "markAllTables :::sStartTime:::; $sStartTime")
        var reservedTableCursor: Cursor? = null
        try {
            // Rows are sorted by ascending time, so the first time a table is seen is its earliest
            // reservation in the window. Any exception is swallowed, and the tables collected up
            // to that point are returned.
            reservedTableCursor = DatabaseWrapper.getInstance(this).query("reservationlist", arrayOf("vRegisterTableId", "vReservedTime"), " vReservedTime >= '$sStartTime' AND vReservedTime <= '$sEndTime'", null, "vReservedTime ASC")
            while (reservedTableCursor.moveToNext()) {

                val tableReservedId = reservedTableCursor.getString(reservedTableCursor.getColumnIndex("vRegisterTableId"))
                val tableReservedTime = reservedTableCursor.getString(reservedTableCursor.getColumnIndex("vReservedTime"))
                // One reservation row can name several tables in vRegisterTableId.
                // convertStringToArray splits them, and a null result adds nothing.
                val allReservedTables = InResturantUtility.convertStringToArray(tableReservedId)
                if (allReservedTables != null) {
                    for (reservedTable in allReservedTables) {
                        // Keeps the first, and therefore earliest, time for a table that appears
                        // in several reservations.
                        if (!tablesReservedInCurrentSlot.containsKey(reservedTable)) {
                            tablesReservedInCurrentSlot[reservedTable] = tableReservedTime
                        }
                    }
                }


            }
        } catch (ignored: Exception) {
        } finally {
            // The finally block closes the cursor even when the query or the loop throws.
            if (reservedTableCursor != null) {
                reservedTableCursor.close()
            }
        }

        return tablesReservedInCurrentSlot
    }

    /**
     * Runs on DatabaseThread, so the caller returns before the update happens. A history row is
     * written only when at least one tables row matched id and notifyToUI is true.
     */
    fun saveTableStatusToDB(mActivity: com.app.inreswait.admin.tab.FenviZaWaitTabActivity, notifyToUI: Boolean, id:String, status: Int, synced: Int){
        val event = Runnable {
            try {
                val tableCV = ContentValues()

                tableCV.put("iStatus", status)

                val updatedRows = DatabaseWrapper.getInstance(mActivity)?.update("tables",tableCV, " vTableId = ?", arrayOf(id))
                // If getInstance or update gives null, the !! throws a NullPointerException, which
                // the SQLException catch does not handle.
                if (updatedRows!! > 0 && notifyToUI){
                    // The same ContentValues is reused, so the history row gets iStatus plus
                    // iSynced and vTableId.
                    tableCV.put("iSynced",synced)
                    tableCV.put("vTableId",id)
                    DatabaseWrapper.getInstance(mActivity)?.insertOrUpdate("tableListHistory",tableCV," vTableId = ?", arrayOf(id))
                }

            } catch (sqe: SQLException) {
                sqe.printStackTrace()

            }
        }
        DatabaseThread.execute(event)
    }

    /**
     * Unlike the other writers, this update runs on the caller's thread. It sets chkout and
     * iUpdated to 1 and stores the given sync flag on every row of tableName whose vLocalId
     * matches. If nothing matches, nothing changes.
     */
    fun updateCheckoutInDb(mActivity: com.app.inreswait.admin.tab.FenviZaWaitTabActivity, tableName: String, local_id: String, synced: Int) {
        val actualCV = ContentValues()
        actualCV.put("chkout", 1)
        actualCV.put("iUpdated", 1)
        actualCV.put("iSynced", synced)
        DatabaseWrapper.getInstance(mActivity)?.update(tableName,actualCV,  "vLocalId = ?", arrayOf(local_id))
    }
}
