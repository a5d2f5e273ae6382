package com.app.inreswait.admin.catering.controller

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.android.volley.Request
import com.android.volley.Response
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.catering.view.ICateringUI
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseThread
import com.app.inreswait.admin.database.DatabaseUtils
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.orders.orderlist.controller.OrderErrorListener
import com.app.inreswait.admin.orders.orderlist.controller.OrderResponseListener
import com.app.inreswait.admin.orders.orderlist.controller.OrderStatusUpdateResponseListener
import com.app.inreswait.admin.orders.orderlist.view.Address
import com.app.inreswait.admin.orders.orderlist.view.Order
import com.app.inreswait.admin.orders.orderlist.view.OrderItems
import com.app.inreswait.admin.orders.orderlist.view.Taxes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * Controller for the catering order list. Catering orders live in the same tables as the other
 * orders (orderList, orderHistoryList and the item tables); they are the rows whose iOrderType is
 * CATERING_MIN_TYPE or above, and their item, add-on and customization rows carry is_catering = 1.
 * The live order list only replaces the types below 4 and the is_catering = 0 child rows, so the
 * two lists never overwrite each other. All database work runs on DatabaseThread, which runs one
 * task at a time, and lists are handed to the UI on the main looper.
 */
class CateringController(private val mActivity: FragmentActivity?, private val miCateringUI: ICateringUI) : ICateringController {

    private val mContext = FenviZaWaitApplication.getInstance()

    companion object {
        private const val TAG = "CateringController"

        /**
         * Order types from 4 up are catering orders: 4 is delivered, 5 is picked up.
         */
        private const val CATERING_MIN_TYPE = 4
        private const val TYPE_CATERING_PICKUP = 5

        private const val API_GET_CATERING_ORDERS = "/admin/getexistingorders"
        private const val API_UPDATE_ORDER_STATUS = "/client/updateOrderStatus"
    }

    override fun onCreate() {
        // The first load asks the server for today's catering orders when none were fetched yet
        // and a network is present. Otherwise the stored catering rows are shown.
        if (!FenviZaWaitApplication.getInstance().getSharedPreferenceServerData(FenviZaWaitConstants.IS_CATERING_LIST_FETCHED)
                && InResturantUtility.isNetworkAvailable()) {
            // Same range the calendar gives for a single day: midnight to 23:59 of today.
            val start = Calendar.getInstance()
            start[Calendar.HOUR_OF_DAY] = 0
            start[Calendar.MINUTE] = 0
            start[Calendar.SECOND] = 0
            start[Calendar.MILLISECOND] = 0
            val end = Calendar.getInstance()
            end.timeInMillis = start.timeInMillis
            end[Calendar.HOUR_OF_DAY] = 23
            end[Calendar.MINUTE] = 59
            getDataFromServer(start.timeInMillis, end.timeInMillis)
        } else {
            getDataFromDB()
        }
    }

    override fun getDataFromServer(from: Long, to: Long) {
        // Offline, the stored list is shown again, because the calendar view hides the list until
        // updateOrderList runs.
        if (!InResturantUtility.isNetworkAvailable()) {
            setNetworkErrorMessafe()
            getDataFromDB()
            return
        }

        // Sent as UTC instants with a literal Z, as the order history request does.
        val requestFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        requestFormat.timeZone = TimeZone.getTimeZone("GMT")
        val startDate = requestFormat.format(Date(from))
        val endDate = requestFormat.format(Date(to))
        val url = FenviZaNetworkRequestManager.serverURL + API_GET_CATERING_ORDERS +
                "?restoUqId=" + FenviZaWaitApplication.getInstance().getResid() +
                "&start=" + startDate + "&end=" + endDate +
                "&type=" + CATERING_MIN_TYPE + "," + TYPE_CATERING_PICKUP

        val request = FenviZaJsonArrayRequest(Request.Method.GET, url, null,
                OrderResponseListener(this),
                Response.ErrorListener { error ->
                    // The shared listener shows the message; the stored list then replaces the
                    // refresh state on screen.
                    if (mActivity != null) {
                        OrderErrorListener(mActivity, null as Any?).onErrorResponse(error)
                    }
                    getDataFromDB()
                })
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request)
    }

    override fun handleGCMNotifier() {
        // A push about catering orders reloads today's range, the same as the first load.
        val start = Calendar.getInstance()
        start[Calendar.HOUR_OF_DAY] = 0
        start[Calendar.MINUTE] = 0
        start[Calendar.SECOND] = 0
        start[Calendar.MILLISECOND] = 0
        val end = Calendar.getInstance()
        end.timeInMillis = start.timeInMillis
        end[Calendar.HOUR_OF_DAY] = 23
        end[Calendar.MINUTE] = 59
        end[Calendar.SECOND] = 59
        end[Calendar.MILLISECOND] = 999
        getDataFromServer(start.timeInMillis, end.timeInMillis)
    }

    override fun notifyDataFromServer(orderList: ArrayList<Order>) {
        // Only catering types are kept, whatever else the server returns. The merge with
        // unsynced local changes reads the database, so it runs on the database thread.
        val serverOrderList = ArrayList<Order>()
        for (order in orderList) {
            if (order.type >= CATERING_MIN_TYPE) {
                // The local id keys the stored rows; an order the server returns without one is
                // keyed by its server id.
                if (order.localId == null) {
                    order.localId = order._id
                }
                serverOrderList.add(order)
            }
        }
        DatabaseThread.execute(Runnable {
            val merged = mergeUnsyncedOrders(readCateringOrders(), serverOrderList)
            Handler(Looper.getMainLooper()).post { updateOrderList(merged) }
        })
    }

    /**
     * A local order changed offline (iSynced 0) replaces the server copy with the same local id,
     * unless the server copy was modified after it, and its status is sent to the server again.
     */
    private fun mergeUnsyncedOrders(localOrderList: ArrayList<Order>, serverOrderList: ArrayList<Order>): ArrayList<Order> {
        // Unsynced orders the server did not return are kept, so their change is not lost.
        val unmatchedOrders = ArrayList<Order>()
        for (localOrder in localOrderList) {
            if (localOrder.synced != 0) {
                continue
            }
            var matched = false
            for (i in serverOrderList.indices) {
                val serverOrder = serverOrderList[i]
                if (localOrder.localId != null && localOrder.localId.equals(serverOrder.localId, ignoreCase = true)) {
                    matched = true
                    val localTime = localOrder.modified_time?.time ?: 0L
                    val serverTime = serverOrder.modified_time?.time ?: 0L
                    if (localTime >= serverTime) {
                        // A local order without server ids takes them, so its row matches the
                        // server record.
                        if (localOrder.orderID == null) {
                            updateOrderIDs(localOrder.localId, serverOrder._id, serverOrder.orderID)
                            localOrder.orderID = serverOrder.orderID
                        }
                        updateOrderStatus(serverOrder._id, localOrder.status, localOrder.cancel_reason,
                                localOrder.est_delv_time, false, true)
                        serverOrderList[i] = localOrder
                    }
                    break
                }
            }
            if (!matched) {
                if (!localOrder._id.isNullOrEmpty()) {
                    updateOrderStatus(localOrder._id, localOrder.status, localOrder.cancel_reason,
                            localOrder.est_delv_time, false, true)
                }
                unmatchedOrders.add(localOrder)
            }
        }
        serverOrderList.addAll(unmatchedOrders)
        return serverOrderList
    }

    private fun updateOrderIDs(localId: String, id: String?, orderId: String?) {
        DatabaseThread.execute(Runnable {
            val values = ContentValues()
            values.put("vID", id)
            values.put("vOrderID", orderId)
            val rowsUpdated = DatabaseWrapper.getInstance(mContext).update("orderList", values,
                    "vLocalOrderID = ?", arrayOf(localId))
            Log.i(TAG, "catering order ids updated $rowsUpdated")
        })
    }

    override fun setNetworkErrorMessafe() {
        ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect)
    }

    /**
     * Stores only the title, cost, quantity and id, like the live order list does for history
     * items. Runs on the caller's thread, because the caller deletes the live item rows right
     * after it returns.
     */
    override fun storeHistoryOrderItems(orderItems: ArrayList<OrderItems>, id: String) {
        for (item in orderItems) {
            val values = ContentValues()
            values.put("vID", item._id)
            values.put("vTitle", item.menuItem)
            values.put("iCost", item.cost)
            values.put("iQuantity", item.quantity)
            values.put("vLocalOrderID", id)
            values.put("iSynced", 1)
            DatabaseWrapper.getInstance(mContext).insertorreplace("orderedHistoryItemList", null, values)
        }
    }

    override fun getDataFromDB() {
        // Queued behind any save, since DatabaseThread runs its tasks in order.
        DatabaseThread.execute(Runnable {
            val orderListData = readCateringOrders()
            Handler(Looper.getMainLooper()).post { miCateringUI.updateOrderList(orderListData) }
        })
    }

    /**
     * Reads every stored catering order with its items, taxes and, for deliveries without an
     * address id, the stored address. Returns what was read so far if the query fails.
     */
    private fun readCateringOrders(): ArrayList<Order> {
        val orderListData = ArrayList<Order>()
        var cursor: Cursor? = null
        try {
            cursor = DatabaseWrapper.getInstance(mContext).query("orderList", null,
                    "iOrderType >= ?", arrayOf(CATERING_MIN_TYPE.toString()), null)
            while (cursor.moveToNext()) {
                val id = cursor.getString(cursor.getColumnIndex("vID"))
                val vOrderId = cursor.getString(cursor.getColumnIndex("vOrderID"))
                val localid = cursor.getString(cursor.getColumnIndex("vLocalOrderID"))
                val userId = cursor.getString(cursor.getColumnIndex("vUserId"))
                val userName = cursor.getString(cursor.getColumnIndex("vUserName"))
                val userEmail = cursor.getString(cursor.getColumnIndex("vUserEmail"))
                val phno = cursor.getString(cursor.getColumnIndex("vPhonenumber"))
                val status = cursor.getInt(cursor.getColumnIndex("iStatus"))
                val synced = cursor.getInt(cursor.getColumnIndex("iSynced"))
                val cost = cursor.getDouble(cursor.getColumnIndex("iCost"))
                val paymentType = cursor.getInt(cursor.getColumnIndex("iPaymentType"))
                val deliveryCost = cursor.getDouble(cursor.getColumnIndex("iDeliveryCost"))
                val packagingCost = cursor.getDouble(cursor.getColumnIndex("iPackagingCost"))
                val orderedTime = cursor.getLong(cursor.getColumnIndex("iOrderedTime"))
                val acceptedTime = cursor.getLong(cursor.getColumnIndex("iAcceptedTime"))
                val delvTime = cursor.getLong(cursor.getColumnIndex("iDeliveredTime"))
                val cnlTime = cursor.getLong(cursor.getColumnIndex("iCancelledTime"))
                val modifiedTime = cursor.getLong(cursor.getColumnIndex("iModifiedTime"))
                val dispatchedTime = cursor.getLong(cursor.getColumnIndex("iDispatchedTime"))
                val source = cursor.getInt(cursor.getColumnIndex("iSource"))
                val estTime = cursor.getInt(cursor.getColumnIndex("iEstTime"))
                val cancelReason = cursor.getInt(cursor.getColumnIndex("iCancelReason"))
                val orderTakenBy = cursor.getString(cursor.getColumnIndex("vTakenBy"))
                val comments = cursor.getString(cursor.getColumnIndex("vComments"))
                val prepaidBill = cursor.getDouble(cursor.getColumnIndex("iPrepaidBill"))
                val addressId = cursor.getString(cursor.getColumnIndex("vAddressId"))
                val orderType = cursor.getInt(cursor.getColumnIndex("iOrderType"))
                val driverName = cursor.getString(cursor.getColumnIndex("vDriverName"))
                val driverPhno = cursor.getString(cursor.getColumnIndex("vDriverPhno"))
                val deliveryId = cursor.getString(cursor.getColumnIndex("vDeliveryID"))
                val trackingLink = cursor.getString(cursor.getColumnIndex("vTrackingLink"))
                val billPndg = cursor.getInt(cursor.getColumnIndex("iBillPndg"))
                val state = cursor.getInt(cursor.getColumnIndex("iState"))
                val vendor = cursor.getInt(cursor.getColumnIndex("iVendor"))
                val etp = cursor.getInt(cursor.getColumnIndex("iETP"))
                val serviceable = cursor.getString(cursor.getColumnIndex("vServiceable"))
                val orderForLaterTime = cursor.getLong(cursor.getColumnIndex("orderForLaterTime"))
                val outletName = cursor.getString(cursor.getColumnIndex("outletName"))

                val orderedItems = DatabaseUtils.getOrderedItems(mContext, localid)

                var taxArray: ArrayList<Taxes>? = null
                val taxItem = DatabaseWrapper.getInstance(mContext).query("orderTaxes", null,
                        "vLocalOrderID = ?", arrayOf(localid), null)
                if (taxItem.count > 0) {
                    taxArray = ArrayList()
                    while (taxItem.moveToNext()) {
                        taxArray.add(Taxes(taxItem.getString(taxItem.getColumnIndex("vName")),
                                taxItem.getDouble(taxItem.getColumnIndex("iAmount")),
                                taxItem.getDouble(taxItem.getColumnIndex("iPercent"))))
                    }
                }
                taxItem.close()

                var address: Address? = null
                if (addressId == null && orderType != TYPE_CATERING_PICKUP) {
                    address = DatabaseUtils.getAddressFromDB(mContext, localid)
                }

                val order = Order(id, userId, userName, userEmail, null, addressId,
                        Date(orderedTime), orderedItems, status, cost, paymentType, phno)
                order.localId = localid
                order.synced = synced
                order.source = source
                order.est_delv_time = estTime
                order.cancel_reason = cancelReason
                order.type = orderType
                order.taxes = taxArray
                order.delivery_cost = deliveryCost
                order.packaging_cost = packagingCost
                order.accepted_time = Date(acceptedTime)
                order.delv_time = Date(delvTime)
                if (cnlTime > 0L) {
                    order.setCnl_time(Date(cnlTime))
                }
                order.modified_time = Date(modifiedTime)
                order.dispatched_time = Date(dispatchedTime)
                order.delivery_id = deliveryId
                order.driver_name = driverName
                order.driver_phno = driverPhno
                order.tracking_link = trackingLink
                order.orderTakenBy = orderTakenBy
                order.comments = comments
                order.prepaidAmount = prepaidBill
                order.billPndg = billPndg
                order.state = state
                order.vendor = vendor
                order.etp = etp
                order.orderID = vOrderId
                order.serviceable = serviceable
                order.address = address
                // 0 means no for-later time was stored.
                if (orderForLaterTime > 0L) {
                    order.orderForLater = Date(orderForLaterTime)
                }
                order.outletName = outletName

                orderListData.add(order)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return orderListData
    }

    /** The columns an order row has alike in the live and the history order tables. */
    private fun orderRowValues(order: Order): ContentValues {
        val values = ContentValues()
        values.put("vID", order._id)
        values.put("vOrderID", order.orderID)
        values.put("vLocalOrderID", order.localId)
        values.put("vUserId", order.userId)
        values.put("vUserName", order.username)
        values.put("vUserEmail", order.useremail)
        values.put("iStatus", order.status)
        values.put("iCost", order.cost)
        values.put("iCancelReason", order.cancel_reason)
        values.put("iPaymentType", order.payment_type)
        values.put("iDeliveryCost", order.delivery_cost)
        values.put("iPackagingCost", order.packaging_cost)
        values.put("vAddressId", order.addressId)
        values.put("iSource", order.source)
        values.put("iOrderedTime", order.time?.time ?: 0L)
        if (order.accepted_time != null) {
            values.put("iAcceptedTime", order.accepted_time.time)
        }
        if (order.dispatched_time != null) {
            values.put("iDispatchedTime", order.dispatched_time.time)
        }
        values.put("vPhonenumber", order.userphoneno)
        values.put("iOrderType", order.type)
        values.put("vDriverName", order.driver_name)
        values.put("vDriverPhno", order.driver_phno)
        values.put("vDeliveryID", order.delivery_id)
        values.put("vTrackingLink", order.tracking_link)
        values.put("iBillPndg", order.billPndg)
        values.put("iState", order.state)
        values.put("iVendor", order.vendor)
        values.put("iETP", order.etp)
        values.put("vServiceable", order.serviceable)
        values.put("vTakenBy", order.orderTakenBy)
        values.put("vComments", order.comments)
        values.put("iPrepaidBill", order.prepaidAmount)
        if (order.orderForLater != null) {
            values.put("orderForLaterTime", order.orderForLater.time)
        }
        values.put("outletName", order.outletName)
        return values
    }

    override fun saveToHistoryOrderDB(orderListData: ArrayList<Order>) {
        DatabaseThread.execute(Runnable {
            for (order in orderListData) {
                val values = orderRowValues(order)
                // The move to history is a local change until the server confirms the status.
                values.put("iSynced", 0)
                values.put("iOldStatus", order.oldStatus)
                // The time of the move is the modified and delivered time, and the cancelled
                // time for status 4.
                val now = System.currentTimeMillis()
                values.put("iModifiedTime", now)
                values.put("iDeliveredTime", now)
                if (order.status == 4) {
                    values.put("iCancelledTime", now)
                }

                DatabaseWrapper.getInstance(mContext).insertorreplace("orderHistoryList", null, values)

                // The delivery address of a closed order is no longer a live one.
                if (order.type != TYPE_CATERING_PICKUP && order.addressId != null) {
                    val addrValues = ContentValues()
                    addrValues.put("iIsLiveOrder", 0)
                    DatabaseWrapper.getInstance(mContext).update("deliveryAddress", addrValues,
                            "vID = ?", arrayOf(order.addressId))
                }
            }
            notifyHistory()
        })
    }

    /**
     * DatabaseNotifier reads the history observer without a null check, and it stays null until
     * the history screen has been created, which a catering-only restaurant may never do.
     */
    private fun notifyHistory() {
        try {
            DatabaseNotifier.getInstance().notifyHistoryNewData()
        } catch (e: NullPointerException) {
            Log.i(TAG, "no order history observer registered")
        }
    }

    override fun updateOrderList(orderList: ArrayList<Order>) {
        miCateringUI.updateOrderList(orderList)
        saveToOrderDB(orderList)
    }

    /**
     * Replaces every stored catering order and its child rows with the given list. The live order
     * rows (types below 4, is_catering = 0) are left alone.
     */
    private fun saveToOrderDB(orderList: ArrayList<Order>) {
        DatabaseThread.execute(Runnable {
            val wrapper = DatabaseWrapper.getInstance(mContext)
            wrapper.delete("orderList", "iOrderType >= ?", arrayOf(CATERING_MIN_TYPE.toString()))
            wrapper.delete("orderedItemList", "is_catering = ?", arrayOf("1"))
            wrapper.delete("menuAddOns", "is_catering = ?", arrayOf("1"))
            wrapper.delete("menuCustomizations", "is_catering = ?", arrayOf("1"))
            wrapper.delete("custItems", "is_catering = ?", arrayOf("1"))

            for (order in orderList) {
                val values = orderRowValues(order)
                values.put("iEstTime", order.est_delv_time)
                values.put("iSynced", order.synced)
                // A missing modified time is stored as now, so the unsynced-change merge has a
                // time to compare.
                val modified = order.modified_time?.time ?: 0L
                values.put("iModifiedTime", if (modified == 0L) System.currentTimeMillis() else modified)

                wrapper.insertorreplace("orderList", null, values)

                storeOrderItems(order.orderItems, order.localId)
                storeTaxesItems(order.taxes, order.localId)

                if (order.type != TYPE_CATERING_PICKUP && order.address != null) {
                    DatabaseUtils.addAddressToDB(mContext, order.address, order.localId, 1, 1)
                }
            }
        })
    }

    /**
     * Items, add-ons, customizations and customization items are all marked is_catering = 1, so
     * only the catering save replaces them.
     */
    private fun storeOrderItems(orderedItemList: ArrayList<OrderItems>?, localid: String) {
        if (orderedItemList == null) {
            return
        }
        val wrapper = DatabaseWrapper.getInstance(mContext)
        for (orderItem in orderedItemList) {
            val values = ContentValues()
            values.put("vID", orderItem._id)
            values.put("vTitle", orderItem.menuItem)
            values.put("iCost", orderItem.cost)
            values.put("iQuantity", orderItem.quantity)
            values.put("vLocalOrderID", localid)
            values.put("iSynced", 1)
            values.put("is_catering", 1)
            values.put("vPosId", orderItem.posId)
            values.put("vPosSId", orderItem.idineSitemId)
            values.put("vPosUOM", orderItem.UOM)
            values.put("is_zomato_treat", orderItem.isTreat)

            orderItem.addons?.forEach { addon ->
                val addonValues = ContentValues()
                addonValues.put("vMenuId", orderItem._id)
                addonValues.put("vItemId", addon.mId)
                addonValues.put("vMenuitem", addon.name)
                addonValues.put("iQuantity", addon.quantity)
                addonValues.put("iCost", addon.cost)
                addonValues.put("vLocalOrderID", localid)
                addonValues.put("is_catering", 1)
                addonValues.put("pos_itemId", addon.posId)
                wrapper.insertorreplace("menuAddOns", null, addonValues)
            }

            orderItem.customizations?.forEach { cust ->
                val custValues = ContentValues()
                custValues.put("vMenuId", orderItem._id)
                custValues.put("vItemId", cust.mId)
                custValues.put("vMenuitem", cust.cust_name)
                custValues.put("bMandatory", cust.isMandatory)
                custValues.put("vLocalOrderID", localid)
                custValues.put("iSelect", cust.isMultiselect)
                custValues.put("is_catering", 1)

                cust.custItems?.forEach { custItem ->
                    val custItemValues = ContentValues()
                    custItemValues.put("vCustId", cust.mId)
                    custItemValues.put("vItemId", custItem.mId)
                    custItemValues.put("vMenuId", orderItem._id)
                    custItemValues.put("vMenuitem", custItem.name)
                    custItemValues.put("iQuantity", custItem.quantity)
                    custItemValues.put("vLocalOrderID", localid)
                    custItemValues.put("iCost", custItem.cost)
                    custItemValues.put("is_catering", 1)
                    wrapper.insertorreplace("custItems", null, custItemValues)
                }

                wrapper.insertorreplace("menuCustomizations", null, custValues)
            }

            wrapper.insertorreplace("orderedItemList", null, values)
        }
    }

    /**
     * The order's old tax rows are removed first, so a tax the server dropped does not stay.
     */
    private fun storeTaxesItems(taxes: ArrayList<Taxes>?, localid: String) {
        val wrapper = DatabaseWrapper.getInstance(mContext)
        wrapper.delete("orderTaxes", "vLocalOrderID = ?", arrayOf(localid))
        if (taxes == null) {
            return
        }
        for (tax in taxes) {
            val values = ContentValues()
            values.put("vName", tax.name)
            values.put("iAmount", tax.amount)
            values.put("iPercent", tax.percent)
            values.put("vLocalOrderID", localid)
            wrapper.insertorreplace("orderTaxes", null, values)
        }
    }

    override fun updateOrderSyncStatus(mId: String, mIsHistory: Int, toSendUINotification: Boolean) {
        // mIsHistory 0 marks the live catering row, any other value the history row.
        DatabaseThread.execute(Runnable {
            val newValues = ContentValues()
            newValues.put("iSynced", 1)
            if (mIsHistory == 0) {
                val updated = DatabaseWrapper.getInstance(mContext).update("orderList", newValues,
                        "vID = ?", arrayOf(mId))
                Log.i(TAG, "catering order synced $updated")
                if (toSendUINotification) {
                    DatabaseNotifier.getInstance().notifyLiveCateringData()
                }
            } else {
                DatabaseWrapper.getInstance(mContext).update("orderHistoryList", newValues,
                        "vID = ?", arrayOf(mId))
                notifyHistory()
            }
        })
    }

    override fun updateOrderStatus(id: String, status: Int, cancel_reason: Int, est_time: Int, manualTimeEntry: Boolean, toSendUINotification: Boolean) {
        // Offline nothing is sent; the row stays unsynced and the next server load sends it again.
        if (!InResturantUtility.isNetworkAvailable()) {
            return
        }
        val jsonParams = JSONObject()
        try {
            jsonParams.put("_id", id)
            jsonParams.put("status", status)
            if (status == 1) {
                // A preset choice is an index: 0 is 30 minutes and each step adds 15, up to 105.
                // A manual entry is sent as typed.
                var estDelvTime = est_time
                if (!manualTimeEntry) {
                    estDelvTime = if (est_time in 0..5) 30 + 15 * est_time else 30
                }
                jsonParams.put("est_delv_time", estDelvTime)
            }
            if (status == 4) {
                jsonParams.put("cancel_reason", cancel_reason)
            }
            jsonParams.put("restoUqId", FenviZaWaitApplication.getInstance().getResid())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Statuses from 3 move the order to history, so the sync mark goes to the history row.
        val isHistory = if (status < 3) 0 else 1
        sendStatusRequest(jsonParams, id, isHistory, toSendUINotification)
    }

    override fun updateOrderStatus(requestBody: JSONObject) {
        // The body is sent as the caller built it; it changes a live order.
        sendStatusRequest(requestBody, requestBody.optString("_id"), 0, true)
    }

    private fun sendStatusRequest(body: JSONObject, id: String, isHistory: Int, toSendUINotification: Boolean) {
        val request = FenviZaJsonObjectRequest(FenviZaNetworkRequestManager.serverURL + API_UPDATE_ORDER_STATUS,
                body,
                OrderStatusUpdateResponseListener(this, id, isHistory, toSendUINotification),
                OrderErrorListener(mActivity, null as Any?))
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request)
    }
}
