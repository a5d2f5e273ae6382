/*
 * Loads, caches and merges a restaurant's order history for one selected day, and sends order
 * status changes to the server. onCreate picks today's local midnight as the day. It then either
 * requests that day from the server, which happens only when the stored fetch flag is false and a
 * network is up, or reads the cached orderHistoryList rows for the day. Server results are shown
 * first and then written back through saveToOrderDB, which empties and refills the history tables
 * along with items, taxes and delivery addresses. mCurrentStartDate is the shared day anchor for
 * every server query and DB read, and the instance monitor together with isStoreDataInProcess
 * coordinates those reads with a save in progress. The class also copies live orders into the
 * orderList table and lays unsynced local edits over server data in checkZombieListItems.
 */
package com.app.inreswait.admin.history.controller

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.os.Handler
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.android.volley.Request
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseThread
import com.app.inreswait.admin.database.DatabaseUtils
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.history.view.IOrdersHistoryUI
import com.app.inreswait.admin.orders.orderlist.controller.OrderErrorListener
import com.app.inreswait.admin.orders.orderlist.controller.OrderResponseListener
import com.app.inreswait.admin.orders.orderlist.controller.OrderStatusUpdateResponseListener
import com.app.inreswait.admin.orders.orderlist.view.Order
import com.app.inreswait.admin.orders.orderlist.view.OrderItems
import com.app.inreswait.admin.orders.orderlist.view.Taxes
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inrestowait.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds one activity and one history UI for its whole life; every database call uses mActivity as
 * its context, and every UI update goes through miOrdersUI.
 */
class OrdersHistoryController(private val mActivity: FragmentActivity, private val miOrdersUI: IOrdersHistoryUI) : IOrdersHistoryController {

    /**
     * Start of the selected day in epoch milliseconds, with 0 meaning no day has been chosen yet.
     * onCreate sets it to local midnight and getDataFromServer(Calendar) overwrites it with the
     * requested day. Both DB readers and downSyncDataFromServer build their time window from it.
     */
    private var mCurrentStartDate: Long = 0

    /**
     * Chooses the day and the data source: the server for a first fetch while online, the local
     * cache otherwise.
     */
    override fun onCreate() {

        val calendar = Calendar.getInstance()
        // Truncating to local midnight happens only on the first call, so a day chosen earlier
        // survives a second onCreate.
        if (mCurrentStartDate == 0L) {
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            mCurrentStartDate = calendar.timeInMillis
        }
        // From here the calendar holds the chosen day, whether it was just computed or kept from
        // before.
        calendar.timeInMillis = mCurrentStartDate

        val isHistoryListFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isOrderHistoryListFetched")
        // Only a stored value equal to false takes the server branch; a null or true value, or no
        // network, reads from the database instead.
        if (isHistoryListFetched == false && InResturantUtility.isNetworkAvailable()) {
            getDataFromServer(calendar)
        } else {
            getDataFromDB()
        }
    }

    @Synchronized
    override fun getDataFromDB() {
        if (!isStoreDataInProcess) {
            DatabaseThread.execute(Runnable {
                // The window is from start to start plus ONE_DAY, inclusive at both ends, matching
                // the selection arguments below.
                val mCurrentEndDate = mCurrentStartDate + FenviZaWaitConstants.ONE_DAY

                /*query from DB*/
                var cursor: Cursor? = null
                // Starts empty, so a query with no rows, or a failure before the first row, still
                // posts an empty list and clears the UI.
                var orderList = ArrayList<Order>()
                try {
                    // Status 3 rows are matched on iDeliveredTime and status 4 rows on
                    // iCancelledTime. saveToOrderDB writes each of those columns only for its
                    // matching status. Example: with the window starting at 1000, a status 3 row
                    // with iDeliveredTime 1500 is returned, but a status 4 row that has only
                    // iDeliveredTime 1500 is not.
                    cursor = DatabaseWrapper.getInstance(mActivity).query("orderHistoryList", null,
                            "( iStatus = ? AND ( iDeliveredTime >= ? AND iDeliveredTime <= ? )) OR ( iStatus = ? AND ( iCancelledTime >= ? AND iCancelledTime <= ? ))",
                            arrayOf("3", mCurrentStartDate.toString(), mCurrentEndDate.toString(), "4", mCurrentStartDate.toString(), mCurrentEndDate.toString()), null)
                    if (cursor!!.count > 0) {
                        orderList = ArrayList()
                        while (cursor.moveToNext()) {

                            val id = cursor.getString(cursor.getColumnIndex("vID"))
                            val orderid = cursor.getString(cursor.getColumnIndex("vOrderID"))
                            val localorderid = cursor.getString(cursor.getColumnIndex("vLocalOrderID"))
                            val userid = cursor.getString(cursor.getColumnIndex("vUserId"))
                            val username = cursor.getString(cursor.getColumnIndex("vUserName"))
                            val useremail = cursor.getString(cursor.getColumnIndex("vUserEmail"))
                            val status = cursor.getInt(cursor.getColumnIndex("iStatus"))
                            val oldStatus = cursor.getInt(cursor.getColumnIndex("iOldStatus"))
                            val cost = cursor.getDouble(cursor.getColumnIndex("iCost"))
                            val payment_type = cursor.getInt(cursor.getColumnIndex("iPaymentType"))
                            val source = cursor.getInt(cursor.getColumnIndex("iSource"))
                            val est_time = cursor.getInt(cursor.getColumnIndex("iEstTime"))
                            val cancel_reason = cursor.getInt(cursor.getColumnIndex("iCancelReason"))
                            val delivery_cost = cursor.getDouble(cursor.getColumnIndex("iDeliveryCost"))
                            val packaging_cost = cursor.getDouble(cursor.getColumnIndex("iPackagingCost"))
                            val ordertime = cursor.getLong(cursor.getColumnIndex("iOrderedTime"))
                            val synced = cursor.getInt(cursor.getColumnIndex("iSynced"))

                            // One Calendar is reused to turn each stored millisecond value into a
                            // Date. Each read of .time returns a new Date, so later reassignments
                            // do not alter Dates already given to the order.
                            val calendarlocal = Calendar.getInstance()
                            calendarlocal.timeInMillis = ordertime
                            val date = calendarlocal.time
                            val userphno = cursor.getString(cursor.getColumnIndex("vPhonenumber"))
                            val taken_by = cursor.getString(cursor.getColumnIndex("vTakenBy"))
                            val comments = cursor.getString(cursor.getColumnIndex("vComments"))
                            val prepaid_bill = cursor.getDouble(cursor.getColumnIndex("iPrepaidBill"))
                            val addressId = cursor.getString(cursor.getColumnIndex("vAddressId"))
                            val accepted_time_long = cursor.getLong(cursor.getColumnIndex("iAcceptedTime"))
                            val delivered_time_long = cursor.getLong(cursor.getColumnIndex("iDeliveredTime"))
                            val cancelled_time_long = cursor.getLong(cursor.getColumnIndex("iCancelledTime"))
                            val modified_time_long = cursor.getLong(cursor.getColumnIndex("iModifiedTime"))
                            val orderType = cursor.getInt(cursor.getColumnIndex("iOrderType"))

                            val name = cursor.getString(cursor.getColumnIndex("vDriverName"))
                            val phno = cursor.getString(cursor.getColumnIndex("vDriverPhno"))
                            val id_delv = cursor.getString(cursor.getColumnIndex("vDeliveryID"))
                            val link = cursor.getString(cursor.getColumnIndex("vTrackingLink"))
                            val pndingbill = cursor.getInt(cursor.getColumnIndex("iBillPndg"))
                            val state = cursor.getInt(cursor.getColumnIndex("iState"))
                            val vendor = cursor.getInt(cursor.getColumnIndex("iVendor"))
                            val etp = cursor.getInt(cursor.getColumnIndex("iETP"))
                            val serviceable = cursor.getString(cursor.getColumnIndex("vServiceable"))
                            val order_for_later = cursor.getLong(cursor.getColumnIndex("orderForLaterTime"))
                            val outlet_name = cursor.getString(cursor.getColumnIndex("outletName"))


                            /*getting order items list for each order from DB*/
                            var cursor_item: Cursor? = null
                            // Items and taxes are joined to the order on vLocalOrderID, the local
                            // id that saveToOrderDB writes, not on vID. A null or empty lookup
                            // leaves the list null rather than empty.
                            var orderItemsList: ArrayList<OrderItems>?
                            cursor_item = DatabaseWrapper.getInstance(mActivity).query("orderedHistoryItemList", null,
                                    "vLocalOrderID = ?", arrayOf(localorderid), null)
                            if (cursor_item != null && cursor_item.count > 0) {

                                orderItemsList = ArrayList()
                                while (cursor_item.moveToNext()) {
                                    val itemid = cursor_item.getString(cursor_item.getColumnIndex("vID"))
                                    val itemName = cursor_item.getString(cursor_item.getColumnIndex("vTitle"))
                                    val price = cursor_item.getDouble(cursor_item.getColumnIndex("iCost"))
                                    val quantity = cursor_item.getInt(cursor_item.getColumnIndex("iQuantity"))
                                    // The item is built with 0 and two nulls for its last
                                    // constructor arguments, and the treat flag column is read and
                                    // set afterwards.
                                    val items = OrderItems(itemid, itemName, price, quantity,0,null, null)

                                    val is_treated = cursor_item.getInt(cursor_item.getColumnIndex("is_zomato_treat"))
                                    items.isTreat=is_treated;

                                    orderItemsList.add(items)
                                }
                            } else {
                                orderItemsList = null
                            }
                            // Each per-order cursor is closed inside the loop, so only the outer
                            // cursor stays open across orders.
                            cursor_item?.close()

                            /*------------------------ getting Taxes  from DB----------------*/

                            var cursor_tax: Cursor? = null
                            // Same pattern as the items: tax rows for this local order id, or null
                            // when there are none.
                            var taxList: java.util.ArrayList<Taxes>?
                            cursor_tax = DatabaseWrapper.getInstance(mActivity).query("orderTaxes", null,
                                    "vLocalOrderID = ?", arrayOf(localorderid), null)
                            if (cursor_tax != null && cursor_tax.count > 0) {
                                taxList = java.util.ArrayList()
                                while (cursor_tax.moveToNext()) {
                                    val TaxName = cursor_tax.getString(cursor_tax.getColumnIndex("vName"))
                                    val TaxAmount = cursor_tax.getDouble(cursor_tax.getColumnIndex("iAmount"))
                                    val TaxPercent = cursor_tax.getDouble(cursor_tax.getColumnIndex("iPercent"))
                                    taxList.add(Taxes(TaxName, TaxAmount, TaxPercent))
                                }
                            } else {
                                taxList = null
                            }
                            cursor_tax?.close()

                            // The fifth constructor argument is passed as null, and no address is
                            // loaded on this path.
                            val order = Order(id, userid, username, useremail, null, addressId, date, orderItemsList, status, cost, payment_type, userphno)
                            order.localId = localorderid
                            order.synced = synced
                            order.oldStatus = oldStatus
                            order.source = source
                            order.type = orderType
                            order.est_delv_time = est_time
                            order.cancel_reason = cancel_reason
                            order.delivery_cost = delivery_cost
                            order.packaging_cost = packaging_cost

                            // Every stored time except orderForLater becomes a Date even when it
                            // is 0, which gives a Date at epoch 0.
                            calendarlocal.timeInMillis = accepted_time_long
                            order.accepted_time = calendarlocal.time
                            calendarlocal.timeInMillis = delivered_time_long
                            order.delv_time = calendarlocal.time
                            calendarlocal.timeInMillis = modified_time_long
                            order.modified_time = calendarlocal.time
                            calendarlocal.timeInMillis = cancelled_time_long
                            order.setCnl_time(calendarlocal.time)
                            order.taxes = taxList
                            order.prepaidAmount = prepaid_bill
                            order.delivery_id = id_delv
                            order.driver_name = name
                            order.driver_phno = phno
                            order.orderTakenBy = taken_by
                            order.comments = comments
                            order.tracking_link = link
                            order.billPndg = pndingbill
                            order.state = state
                            order.vendor = vendor
                            order.etp = etp
                            order.orderID = orderid
                            order.serviceable = serviceable

                            if (order_for_later > 0) {
                                calendarlocal.timeInMillis = order_for_later
                                order.orderForLater = calendarlocal.time
                            }
                            order.outletName = outlet_name

                            orderList.add(order)
                        }
                    }
                } catch (e: SQLException) {
                    // A SQLException is only logged, and any orders built before it are still
                    // posted.
                    e.printStackTrace()
                } finally {
                    cursor?.close()
                }

                // The finished list is captured in a val for the posted lambda.
                val list = orderList
                // Posting to the activity's main looper makes the UI update run on the main
                // thread, even though the query ran on DatabaseThread.
                val handler = Handler(mActivity.mainLooper)
                handler.post(Runnable { miOrdersUI.updateOrderList(list) })
            })
        }
    }

    /**
     * The failure toast is shown with the application instance as its context, not mActivity.
     */
    override fun setNetworkErrorMessafe() {
        ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect)
    }

    /**
     * Requests one day of history from the server. The calendar's exact time becomes both the
     * window start and mCurrentStartDate, so later DB reads and down-syncs use the same day.
     * Nothing here truncates the time to midnight.
     */
    override fun getDataFromServer(selectedDate: Calendar) {
        mCurrentStartDate = selectedDate.timeInMillis
        val mStartDate = selectedDate.timeInMillis
        val endCalendar = selectedDate.clone() as Calendar
        endCalendar.add(Calendar.DAY_OF_MONTH, 1)
        // The end is one millisecond before the same wall-clock time on the next day. Adding
        // DAY_OF_MONTH rather than a fixed millisecond count keeps that end on the next calendar
        // day across daylight-saving changes.
        val mEndDate = endCalendar.timeInMillis - 1

        // Both bounds are sent in GMT with a literal Z suffix. Example: local midnight at
        // UTC+05:30 is sent as 18:30:00.000Z on the previous date, and the end as 18:29:59.999Z on
        // the selected date.
        val requestFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        requestFormat.timeZone = TimeZone.getTimeZone("GMT")
        val startDate = requestFormat.format(Date(mStartDate))
        val endDate = requestFormat.format(Date(mEndDate))
        // The query string carries the two formatted bounds and the restaurant id from the
        // application.
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/getHistoryorders?start=" + startDate + "&end=" + endDate + "&restoUqId=" + FenviZaWaitApplication.getInstance().getResid()

        // This controller is handed to both the response listener and the error listener, and the
        // request goes out through the request manager obtained with mActivity.
        val jsonArrayRequest = FenviZaJsonArrayRequest(Request.Method.GET, url, null,
                OrderResponseListener(this),
                OrderErrorListener(mActivity, this))
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonArrayRequest)

    }

    /**
     * Shows the list before persisting it, so the UI update does not depend on the database
     * rewrite. saveToOrderDB then replaces the whole cached history with this same list.
     */
    override fun updateOrderList(orderList: ArrayList<Order>?) {

        miOrdersUI.updateOrderList(orderList)
        /*adding to database*/
        saveToOrderDB(orderList)
    }

    /**
     * Sends a status change for one order only when a network is available. Offline calls return
     * without sending or storing anything.
     */
    override fun updateOrderStatus(id: String, status: Int, cancel_reason: Int, est_time: Int) {
        if (InResturantUtility.isNetworkAvailable()) {

            val obj = JSONObject()
            try {
                obj.put("_id", id)
                obj.put("status", status)
                // For status 1, the est_time index is mapped to est_delv_time: 1→45, 2→60, 3→75,
                // 4→90, 5→105, and 0 or any other value stays 30. Example: est_time 3 sends
                // est_delv_time 75.
                if (status == 1) {
                    var est_delv_time = 30
                    when (est_time) {
                        1 -> est_delv_time = 45
                        2 -> est_delv_time = 60
                        3 -> est_delv_time = 75
                        4 -> est_delv_time = 90
                        5 -> est_delv_time = 105
                    }

                    obj.put("est_delv_time", est_delv_time)
                }
                // cancel_reason is sent only with status 4; for other statuses the argument is
                // ignored.
                if (status == 4) {
                    obj.put("cancel_reason", cancel_reason)
                }

            } catch (e: JSONException) {
                // A JSONException is only logged, and the request is still sent with whatever
                // fields were put before it.
                e.printStackTrace()
            }

            val url = FenviZaNetworkRequestManager.serverURL + "/client/updateOrderStatus"
            // The third listener argument is 1 here and 0 in updateOrderStatusonRestore, the same
            // two values updateOrderSyncStatus branches on.
            val jsonObjectRequest = FenviZaJsonObjectRequest(url, obj,
                    OrderStatusUpdateResponseListener(this, id, 1),
                    OrderErrorListener(mActivity, this))
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonObjectRequest)
        }

    }

    /**
     * The restore variant sends only _id and status to its own endpoint, with no estimate or
     * cancel reason. Like updateOrderStatus, it does nothing when offline.
     */
    override fun updateOrderStatusonRestore(id: String, status: Int) {
        if (InResturantUtility.isNetworkAvailable()) {

            val obj = JSONObject()
            try {
                obj.put("_id", id)
                obj.put("status", status)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val url = FenviZaNetworkRequestManager.serverURL + "/client/updateOrderStatusOnRestore"
            val jsonObjectRequest = FenviZaJsonObjectRequest(url, obj,
                    OrderStatusUpdateResponseListener(this, id, 0),
                    OrderErrorListener(mActivity, this))
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonObjectRequest)
        }

    }

    /**
     * Marks one order, found by vID, as synced. A history value of 0 updates the live orderList
     * table and notifies live-order observers. Any other value updates orderHistoryList and
     * notifies history observers.
     */
    override fun updateOrderSyncStatus(mId: String, history: Int) {
        val mValuesOrder = ContentValues()
        // Only iSynced is set; every other column of the row keeps its value.
        mValuesOrder.put("iSynced", 1)

        if (history == 0) {
            DatabaseWrapper.getInstance(mActivity).update("orderList", mValuesOrder,
                    "vID = ?", arrayOf(mId))
            DatabaseNotifier.getInstance().notifyLiveOrderData()
        } else {
            DatabaseWrapper.getInstance(mActivity).update("orderHistoryList", mValuesOrder,
                    "vID = ?", arrayOf(mId))
            DatabaseNotifier.getInstance().notifyHistoryNewData()
        }
    }


    /**
     * Writes each item of one order into orderedHistoryItemList, linked to the order by the local
     * id passed in and always marked iSynced 1. A null list writes nothing.
     */
    fun storeOrderItems(orderItems: ArrayList<OrderItems>?, id: String) {
        if (orderItems != null) {
            for (itemCount in orderItems.indices) {
                val mValuesItems = ContentValues()
                mValuesItems.put("vID", orderItems[itemCount]._id)
                mValuesItems.put("vTitle", orderItems[itemCount].menuItem)
                mValuesItems.put("iCost", orderItems[itemCount].cost)
                mValuesItems.put("iQuantity", orderItems[itemCount].quantity)
                mValuesItems.put("vLocalOrderID", id)
                mValuesItems.put("iSynced", 1)
                mValuesItems.put("is_zomato_treat", orderItems[itemCount].isTreat)

                DatabaseWrapper.getInstance(mActivity).insertorreplace("orderedHistoryItemList", null, mValuesItems)
            }
        }
    }

    /* store history data in database*/
    @Synchronized
    private fun saveToOrderDB(orderList: ArrayList<Order>?) {
        // The @Synchronized on this method covers only launching the task. The real exclusion is
        // the synchronized block below, which takes the same instance monitor as getDataFromDB and
        // getDataFromDBSynchronously, so getDataFromDBSynchronously waits until a rewrite
        // finishes.
        GlobalScope.launch {
            InResturantUtility.asyncTask {
                synchronized(this@OrdersHistoryController) {
                // The flag is raised inside the lock, so getDataFromDB skips scheduling a read
                // while the tables are being rebuilt.
                isStoreDataInProcess = true
                (mActivity as FenviZaWaitTabActivity).clearDB("orderHistoryList")
                (mActivity as FenviZaWaitTabActivity).clearDB("orderedHistoryItemList")
                // Both history tables are emptied before refilling, so the cache afterwards holds
                // only this list's orders. Addresses are deleted only where iIsLiveOrder is 0, so
                // rows that updateAddressToLiveDB marked 1 survive. mActivity must be a
                // FenviZaWaitTabActivity, or the casts above throw.
                DatabaseWrapper.getInstance(mActivity).delete("deliveryAddress", "iIsLiveOrder = ?", arrayOf("0"))
                // orderList must not be null here. Each pass writes one order row and then its
                // items, taxes and address.
                for (count in orderList!!.indices) {
                    val id = orderList[count].localId
                    val mValuesOrder = ContentValues()
                    mValuesOrder.put("vID", orderList[count]._id)
                    mValuesOrder.put("vOrderID", orderList[count].orderID)
                    mValuesOrder.put("vLocalOrderID", id)
                    mValuesOrder.put("vUserId", orderList[count].userId)
                    mValuesOrder.put("vUserName", orderList[count].username)
                    mValuesOrder.put("vUserEmail", orderList[count].useremail)
                    mValuesOrder.put("iStatus", orderList[count].status)
                    mValuesOrder.put("iOldStatus", orderList[count].oldStatus)
                    mValuesOrder.put("iCost", orderList[count].cost)
                    mValuesOrder.put("iPaymentType", orderList[count].payment_type)
                    mValuesOrder.put("iDeliveryCost", orderList[count].delivery_cost)
                    mValuesOrder.put("iPackagingCost", orderList[count].packaging_cost)
                    mValuesOrder.put("vAddressId", orderList[count].addressId)
                    mValuesOrder.put("iSynced", orderList[count].synced)
                    mValuesOrder.put("iSource", orderList[count].source)
                    mValuesOrder.put("iEstTime", orderList[count].est_delv_time)
                    mValuesOrder.put("iCancelReason", orderList[count].cancel_reason)
                    // The ordered time is read without a null check, so every order needs one.
                    mValuesOrder.put("iOrderedTime", orderList[count].time.time)
                    if (orderList[count].accepted_time != null) {
                        mValuesOrder.put("iAcceptedTime", orderList[count].accepted_time.time)
                    }
                    if (orderList[count].modified_time != null) {
                        mValuesOrder.put("iModifiedTime", orderList[count].modified_time.time)
                    }
                    // iDeliveredTime is written only for status 3 and iCancelledTime only for
                    // status 4, which is what both readers filter the day on. Example: a status 4
                    // order carrying a delv_time gets no iDeliveredTime, so it is found only
                    // through its cancelled time.
                    if (orderList[count].delv_time != null && orderList[count].status == 3) {
                        mValuesOrder.put("iDeliveredTime", orderList[count].delv_time.time)
                    }
                    if (orderList[count].cancelledTime != null && orderList[count].status == 4) {
                        mValuesOrder.put("iCancelledTime", orderList[count].cancelledTime.time)
                    }

                    mValuesOrder.put("vPhonenumber", orderList[count].userphoneno)
                    mValuesOrder.put("iOrderType", orderList[count].type)
                    mValuesOrder.put("vTakenBy", orderList[count].orderTakenBy)
                    mValuesOrder.put("vComments", orderList[count].comments)
                    mValuesOrder.put("iPrepaidBill", orderList[count].prepaidAmount)
                    mValuesOrder.put("vDriverName", orderList[count].driver_name)
                    mValuesOrder.put("vDriverPhno", orderList[count].driver_phno)
                    mValuesOrder.put("vDeliveryID", orderList[count].delivery_id)
                    mValuesOrder.put("vTrackingLink", orderList[count].tracking_link)
                    mValuesOrder.put("iBillPndg", orderList[count].billPndg)
                    mValuesOrder.put("iState", orderList[count].state)
                    mValuesOrder.put("iVendor", orderList[count].vendor)
                    mValuesOrder.put("iETP", orderList[count].etp)

                    if (orderList[count].orderForLater != null) {
                        mValuesOrder.put("orderForLaterTime", orderList[count].orderForLater.time)
                    }
                    mValuesOrder.put("vServiceable", orderList[count].serviceable)
                    mValuesOrder.put("outletName", orderList[count].outletName)


                    // The order row is written before its items and taxes; all three are linked by
                    // the same local id.
                    DatabaseWrapper.getInstance(mActivity).insertorreplace("orderHistoryList", null, mValuesOrder)

                    /*store the order items*/
                    val orderItems = orderList[count].orderItems
                    // Items and taxes reuse the order's local id, so the readers can find them
                    // with vLocalOrderID.
                    storeOrderItems(orderItems, id)
                    storeTaxesItems(orderList[count].taxes, id)

                    // Orders of type 3 get no address handling at all.
                    if (orderList[count].type != 3) {

                        /* check Null for Address Pojo*/
                        if (DatabaseUtils.getAddressFromDB(mActivity, id) == null && orderList[count].address == null) {
                            val addrid = orderList[count].addressId
                            InResturantUtility.getDeliveryAddressFromServer(mActivity as Activity, addrid, id, OrderErrorListener(mActivity, this), null, 1)
                        } else {
                            if (orderList[count].address != null) {
                                val address = orderList[count].address
                                DatabaseUtils.addAddressToDB(mActivity, address, id, 0, 1)
                            }
                        }
                    }
                }
                // Cleared at the end of the locked block; from then on getDataFromDB will schedule
                // reads again.
                isStoreDataInProcess = false
                }
            }
        }

    }

    /**
     * Writes each tax of one order into orderTaxes with its name, amount, percent and the local
     * order id. A null list writes nothing.
     */
    fun storeTaxesItems(taxes: ArrayList<Taxes>?, id: String) {
        if (taxes != null) {
            for (itemCount in taxes.indices) {
                val mValuesItems = ContentValues()
                mValuesItems.put("vName", taxes[itemCount].name)
                mValuesItems.put("iAmount", taxes[itemCount].amount)
                mValuesItems.put("iPercent", taxes[itemCount].percent)
                mValuesItems.put("vLocalOrderID", id)

                DatabaseWrapper.getInstance(mActivity).insertorreplace("orderTaxes", null, mValuesItems)
            }
        }
    }

    /**
     * Copies orders into the live orderList table in a launched task, one row per order. Every row
     * is marked iSynced 0. iModifiedTime, iDeliveredTime and iCancelledTime are all set to the
     * current time rather than taken from the order.
     */
    override fun saveToLiveOrderDB(orderList: ArrayList<Order>) {

        GlobalScope.launch {
            InResturantUtility.asyncTask {
                for (i in orderList.indices) {
                    val mValuesOrderList = ContentValues()
                    mValuesOrderList.put("vID", orderList[i]._id)
                    mValuesOrderList.put("vOrderID", orderList[i].orderID)
                    mValuesOrderList.put("vLocalOrderID", orderList[i].localId)
                    mValuesOrderList.put("vUserId", orderList[i].userId)
                    mValuesOrderList.put("vUserName", orderList[i].username)
                    mValuesOrderList.put("vUserEmail", orderList[i].useremail)
                    mValuesOrderList.put("iStatus", orderList[i].status)
                    mValuesOrderList.put("iCost", orderList[i].cost)
                    mValuesOrderList.put("iCancelReason", orderList[i].cancel_reason)
                    mValuesOrderList.put("iPaymentType", orderList[i].payment_type)
                    mValuesOrderList.put("iDeliveryCost", orderList[i].delivery_cost)
                    mValuesOrderList.put("iPackagingCost", orderList[i].packaging_cost)
                    mValuesOrderList.put("vAddressId", orderList[i].addressId)
                    // Live rows always start unsynced, whatever the order's own synced value is.
                    mValuesOrderList.put("iSynced", 0)
                    mValuesOrderList.put("iSource", orderList[i].source)
                    mValuesOrderList.put("iOrderedTime", orderList[i].time.time)

                    if (orderList[i].accepted_time != null) {
                        mValuesOrderList.put("iAcceptedTime", orderList[i].accepted_time.time)
                    }
                    if (orderList[i].dispatched_time != null) {
                        mValuesOrderList.put("iDispatchedTime", orderList[i].dispatched_time.time)
                    }
                    // The calendar only wraps the current millisecond count, and that one value
                    // goes into all three time columns.
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = Date().time
                    mValuesOrderList.put("iModifiedTime", calendar.timeInMillis)

                    mValuesOrderList.put("iDeliveredTime", calendar.timeInMillis)
                    mValuesOrderList.put("iCancelledTime", calendar.timeInMillis)

                    mValuesOrderList.put("vPhonenumber", orderList[i].userphoneno)
                    mValuesOrderList.put("iOrderType", orderList[i].type)
                    mValuesOrderList.put("vTakenBy", orderList[i].orderTakenBy)
                    mValuesOrderList.put("vComments", orderList[i].comments)
                    mValuesOrderList.put("iPrepaidBill", orderList[i].prepaidAmount)
                    mValuesOrderList.put("vDriverName", orderList[i].driver_name)
                    mValuesOrderList.put("vDriverPhno", orderList[i].driver_phno)
                    mValuesOrderList.put("vDeliveryID", orderList[i].delivery_id)
                    mValuesOrderList.put("vTrackingLink", orderList[i].tracking_link)
                    mValuesOrderList.put("iBillPndg", orderList[i].billPndg)
                    mValuesOrderList.put("iState", orderList[i].state)
                    mValuesOrderList.put("iVendor", orderList[i].vendor)
                    mValuesOrderList.put("iETP", orderList[i].etp)
                    if (orderList[i].orderForLater != null) {
                        mValuesOrderList.put("orderForLaterTime", orderList[i].orderForLater.time)
                    }
                    mValuesOrderList.put("vServiceable", orderList[i].serviceable)
                    mValuesOrderList.put("outletName", orderList[i].outletName)

                    DatabaseWrapper.getInstance(mActivity).insertorreplace("orderList", null, mValuesOrderList)
                    val id = orderList[i].localId

                    // When neither the database nor the order has an address, it is fetched from
                    // the server. Otherwise the deliveryAddress row with this addressId is flagged
                    // as live, which keeps it out of the iIsLiveOrder = 0 cleanup in
                    // saveToOrderDB.
                    if (DatabaseUtils.getAddressFromDB(mActivity, id) == null && orderList[i].address == null) {
                        val addrid = orderList[i].addressId
                        val id1 = orderList[i].localId
                        InResturantUtility.getDeliveryAddressFromServer(mActivity as Activity, addrid, id1, OrderErrorListener(mActivity, this), null, 1)
                    } else {

                        /*added the order to live orders*/
                        val addrid = orderList[i].addressId
                        updateAddressToLiveDB(addrid)
                    }
                    // Observers are notified after each order is written, not once after the loop.
                    DatabaseNotifier.getInstance().notifyOrderUI()
                }
            }
        }
    }

    /**
     * Sets iIsLiveOrder to 1 on the deliveryAddress row whose vID equals the given id. It runs in
     * its own launched task, so the caller continues without waiting for it.
     */
    fun updateAddressToLiveDB(addrId: String) {
        GlobalScope.launch {
            InResturantUtility.asyncTask {
                val mValuesUpdateAdrs = ContentValues()
                mValuesUpdateAdrs.put("iIsLiveOrder", 1)
                DatabaseWrapper.getInstance(mActivity).update("deliveryAddress", mValuesUpdateAdrs, "vID = ?", arrayOf(addrId))
            }
        }
    }

    /**
     * Live-order counterpart of storeOrderItems: the same columns and iSynced 1, written to
     * orderedItemList. The list must be non-null, and the return value of each insert is logged.
     */
    override fun storeListOrderItems(orderItems: ArrayList<OrderItems>, id: String) {

        for (itemCount in orderItems.indices) {
            val mValuesItems = ContentValues()
            mValuesItems.put("vID", orderItems[itemCount]._id)
            mValuesItems.put("vTitle", orderItems[itemCount].menuItem)
            mValuesItems.put("iCost", orderItems[itemCount].cost)
            mValuesItems.put("iQuantity", orderItems[itemCount].quantity)
            mValuesItems.put("vLocalOrderID", id)
            mValuesItems.put("iSynced", 1)
            mValuesItems.put("is_zomato_treat", orderItems[itemCount].isTreat)

            val n = DatabaseWrapper.getInstance(mActivity).insertorreplace("orderedItemList", null, mValuesItems)
            Log.i("", " taylor val $n")
        }
    }

    /**
     * Forwards the request to stop the list refresh straight to the UI.
     */
    fun stopListRefres() {
        miOrdersUI.stopListRefres()
    }

    /**
     * True only while saveToOrderDB's locked block runs; getDataFromDB reads it to skip a DB read
     * during that time.
     */
    var isStoreDataInProcess: Boolean = false

    override fun handleGCMNotifier() {

    }

    /**
     * The second parameter is unused. The given day is fetched from the server and becomes the
     * current day.
     */
    override fun extractSelectedDate(cal: Calendar, calendarReserbvation: Int) {
        getDataFromServer(cal)
    }

    /**
     * Merges fresh server orders with the cached ones before showing and saving them. The cached
     * read runs on the calling thread and blocks while a history save holds the lock. A newer
     * unsynced local edit replaces its server entry, and the merged list then goes through
     * updateOrderList, which rewrites the cache with it.
     */
    override fun notifyDataFromServer(orderList: ArrayList<Order>) {
        /*checking the zombie date while notify from server*/
        val historyList = getDataFromDBSynchronously()
        val tempList = checkZombieListItems(historyList, orderList)
        updateOrderList(tempList)
    }

    /**
     * Blocking version of getDataFromDB, with the same day window, query and row mapping. It runs
     * on the caller's thread, ignores isStoreDataInProcess and returns the list instead of posting
     * it. The lock makes it wait for any saveToOrderDB block in progress. It returns an empty list
     * when there are no rows, or a partial one if a SQLException stops the loop.
     */
    @Synchronized
    fun getDataFromDBSynchronously(): ArrayList<Order> {
        val mCurrentEndDate = mCurrentStartDate + FenviZaWaitConstants.ONE_DAY

        /*query from DB*/
        var cursor: Cursor? = null
        var orderList = ArrayList<Order>()

        try {
            cursor = DatabaseWrapper.getInstance(mActivity).query("orderHistoryList", null,
                    "( iStatus = ? AND ( iDeliveredTime >= ? AND iDeliveredTime <= ? )) OR ( iStatus = ? AND ( iCancelledTime >= ? AND iCancelledTime <= ? ))",
                    arrayOf("3", mCurrentStartDate.toString(), mCurrentEndDate.toString(), "4", mCurrentStartDate.toString(), mCurrentEndDate.toString()), null)

            // Unlike getDataFromDB, a null cursor is accepted here and yields an empty list.
            if (cursor != null && cursor.count > 0) {
                orderList = ArrayList()
                while (cursor.moveToNext()) {

                    val id = cursor.getString(cursor.getColumnIndex("vID"))
                    val orderid = cursor.getString(cursor.getColumnIndex("vOrderID"))
                    val localorderid = cursor.getString(cursor.getColumnIndex("vLocalOrderID"))
                    val userid = cursor.getString(cursor.getColumnIndex("vUserId"))
                    val username = cursor.getString(cursor.getColumnIndex("vUserName"))
                    val useremail = cursor.getString(cursor.getColumnIndex("vUserEmail"))
                    val status = cursor.getInt(cursor.getColumnIndex("iStatus"))
                    val oldStatus = cursor.getInt(cursor.getColumnIndex("iOldStatus"))
                    val cost = cursor.getDouble(cursor.getColumnIndex("iCost"))
                    val payment_type = cursor.getInt(cursor.getColumnIndex("iPaymentType"))
                    val source = cursor.getInt(cursor.getColumnIndex("iSource"))
                    val est_time = cursor.getInt(cursor.getColumnIndex("iEstTime"))
                    val cancel_reason = cursor.getInt(cursor.getColumnIndex("iCancelReason"))
                    val delivery_cost = cursor.getDouble(cursor.getColumnIndex("iDeliveryCost"))
                    val packaging_cost = cursor.getDouble(cursor.getColumnIndex("iPackagingCost"))
                    val ordertime = cursor.getLong(cursor.getColumnIndex("iOrderedTime"))
                    val synced = cursor.getInt(cursor.getColumnIndex("iSynced"))

                    val calendarlocal = Calendar.getInstance()
                    calendarlocal.timeInMillis = ordertime
                    val date = calendarlocal.time
                    val userphno = cursor.getString(cursor.getColumnIndex("vPhonenumber"))
                    val taken_by = cursor.getString(cursor.getColumnIndex("vTakenBy"))
                    val comments = cursor.getString(cursor.getColumnIndex("vComments"))
                    val prepaid_bill = cursor.getDouble(cursor.getColumnIndex("iPrepaidBill"))
                    val addressId = cursor.getString(cursor.getColumnIndex("vAddressId"))
                    val accepted_time_long = cursor.getLong(cursor.getColumnIndex("iAcceptedTime"))
                    val delivered_time_long = cursor.getLong(cursor.getColumnIndex("iDeliveredTime"))
                    val cancelled_time_long = cursor.getLong(cursor.getColumnIndex("iCancelledTime"))
                    val modified_time_long = cursor.getLong(cursor.getColumnIndex("iModifiedTime"))
                    val orderType = cursor.getInt(cursor.getColumnIndex("iOrderType"))

                    val name = cursor.getString(cursor.getColumnIndex("vDriverName"))
                    val phno = cursor.getString(cursor.getColumnIndex("vDriverPhno"))
                    val id_delv = cursor.getString(cursor.getColumnIndex("vDeliveryID"))
                    val link = cursor.getString(cursor.getColumnIndex("vTrackingLink"))
                    val pndingbill = cursor.getInt(cursor.getColumnIndex("iBillPndg"))
                    val state = cursor.getInt(cursor.getColumnIndex("iState"))
                    val vendor = cursor.getInt(cursor.getColumnIndex("iVendor"))
                    val etp = cursor.getInt(cursor.getColumnIndex("iETP"))
                    val serviceable = cursor.getString(cursor.getColumnIndex("vServiceable"))
                    val order_for_later = cursor.getLong(cursor.getColumnIndex("orderForLaterTime"))
                    val outlet_name = cursor.getString(cursor.getColumnIndex("outletName"))

                    /*getting order items list for each order from DB*/
                    var cursor_item: Cursor? = null
                    // Items and taxes are again looked up by vLocalOrderID, and empty lookups give
                    // null lists.
                    var orderItemsList: ArrayList<OrderItems>?
                    cursor_item = DatabaseWrapper.getInstance(mActivity).query("orderedHistoryItemList", null,
                            "vLocalOrderID = ?", arrayOf(localorderid), null)
                    if (cursor_item != null && cursor_item.count > 0) {

                        orderItemsList = ArrayList()
                        while (cursor_item.moveToNext()) {
                            val itemid = cursor_item.getString(cursor_item.getColumnIndex("vID"))
                            val itemName = cursor_item.getString(cursor_item.getColumnIndex("vTitle"))
                            val price = cursor_item.getDouble(cursor_item.getColumnIndex("iCost"))
                            val quantity = cursor_item.getInt(cursor_item.getColumnIndex("iQuantity"))
                            val is_treated = cursor_item.getInt(cursor_item.getColumnIndex("is_zomato_treat"))
                            val items = OrderItems(itemid, itemName, price, quantity,0,null, null)
                            items.isTreat=is_treated;
                            orderItemsList.add(items)
                        }
                    } else {
                        orderItemsList = null
                    }
                    cursor_item?.close()


                    /*------------------------ getting Taxes  from DB----------------*/

                    var cursor_tax: Cursor? = null
                    var taxList: java.util.ArrayList<Taxes>?
                    cursor_tax = DatabaseWrapper.getInstance(mActivity).query("orderTaxes", null,
                            "vLocalOrderID = ?", arrayOf(localorderid), null)
                    if (cursor_tax != null && cursor_tax.count > 0) {
                        taxList = java.util.ArrayList()
                        while (cursor_tax.moveToNext()) {
                            val TaxName = cursor_tax.getString(cursor_tax.getColumnIndex("vName"))
                            val TaxAmount = cursor_tax.getDouble(cursor_tax.getColumnIndex("iAmount"))
                            val TaxPercent = cursor_tax.getDouble(cursor_tax.getColumnIndex("iPercent"))
                            taxList.add(Taxes(TaxName, TaxAmount, TaxPercent))
                        }
                    } else {
                        taxList = null
                    }
                    cursor_tax?.close()

                    // Sets the same fields as getDataFromDB, so both readers build the same order
                    // from a given row.
                    val order = Order(id, userid, username, useremail, null, addressId, date, orderItemsList, status, cost, payment_type, userphno)
                    order.localId = localorderid
                    order.oldStatus = oldStatus
                    order.synced = synced
                    order.source = source
                    order.type = orderType
                    order.est_delv_time = est_time
                    order.cancel_reason = cancel_reason
                    order.delivery_cost = delivery_cost
                    order.packaging_cost = packaging_cost

                    calendarlocal.timeInMillis = accepted_time_long
                    order.accepted_time = calendarlocal.time
                    calendarlocal.timeInMillis = delivered_time_long
                    order.delv_time = calendarlocal.time
                    calendarlocal.timeInMillis = modified_time_long
                    order.modified_time = calendarlocal.time
                    calendarlocal.timeInMillis = cancelled_time_long
                    order.setCnl_time(calendarlocal.time)
                    order.taxes = taxList
                    order.prepaidAmount = prepaid_bill
                    order.orderTakenBy = taken_by
                    order.comments = comments
                    order.delivery_id = id_delv
                    order.driver_name = name
                    order.driver_phno = phno
                    order.tracking_link = link
                    order.billPndg = pndingbill
                    order.state = state
                    order.vendor = vendor
                    order.etp = etp
                    order.orderID = orderid
                    order.serviceable = serviceable
                    // orderForLater keeps the Order's default unless a positive time was stored.
                    if (order_for_later > 0) {
                        calendarlocal.timeInMillis = order_for_later
                        order.orderForLater = calendarlocal.time
                    }
                    order.outletName = outlet_name

                    orderList.add(order)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        return orderList
    }

    /**
     * Re-requests the currently selected day from the server, whichever day that is.
     */
    override fun downSyncDataFromServer() {
        /*down syncing the data for the current start date*/
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = mCurrentStartDate
        getDataFromServer(calendar)
    }

    /**
     * Requests the current day. Both branches end with the calendar holding mCurrentStartDate: the
     * first because it already equals today's midnight, the second by assigning it.
     */
    override fun getDataFromServer() {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        if (mCurrentStartDate == calendar.timeInMillis) {
            getDataFromServer(calendar)
        } else {
            /*getting the server data for the currently selected date*/
            calendar.timeInMillis = mCurrentStartDate
            getDataFromServer(calendar)
        }
    }

    /**
     * Lays local unsynced edits over the server list. For each client order with synced 0, the
     * first server order whose localId matches, ignoring case, is compared. If the client's
     * modified_time is later, the client status is pushed with updateOrderStatus and the client
     * order takes that server entry's index. It returns the changed serverList, or null when
     * either list is null. Example: client A1 modified 2000 against server a1 modified 1000
     * replaces the server entry and sends an update; with server modified 2000 nothing changes.
     */
    protected fun checkZombieListItems(clientList: ArrayList<Order>?, serverList: ArrayList<Order>?): ArrayList<Order>? {
        if (clientList != null && serverList != null) {
            for (i in clientList.indices) { /*looping the clientList*/
                if (clientList[i].synced == 0) { /*checking the order is not synced(is that order is fresh)*/
                    for (j in serverList.indices) { /*looping the serverlist*/
                        if (clientList[i].localId.equals(serverList[j].localId, ignoreCase = true)) {/*checking the order is present*/
                            // Equal times keep the server copy, and modified_time must be non-null
                            // on both sides.
                            if (clientList[i].modified_time.time > serverList[j].modified_time.time) {
                                updateOrderStatus(serverList[j]._id, clientList[i].status, clientList[i].cancel_reason, clientList[i].est_delv_time)
                                // Replacing at index j keeps the server list's order and size. The
                                // break stops after the first match, so a later server entry with
                                // the same localId is left as it is.
                                serverList.removeAt(j)
                                serverList.add(j, clientList[i])

                            }
                            break
                        }
                    }
                }
            }
            return serverList
        }

        return null
    }
}
