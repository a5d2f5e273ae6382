/*
 * Declares the controller operations the catering screen calls: loading orders from the server or
 * the database, copying finished orders and their items to history, and updating order and sync
 * status.
 */
package com.app.inreswait.admin.catering.controller

import com.app.inreswait.admin.orders.orderlist.view.Order
import com.app.inreswait.admin.orders.orderlist.view.OrderItems

import org.json.JSONObject

interface ICateringController {
    fun onCreate()
    fun getDataFromServer(from: Long, to: Long)
    fun handleGCMNotifier()
    fun notifyDataFromServer(orderList: java.util.ArrayList<Order>)
    fun setNetworkErrorMessafe()
    fun storeHistoryOrderItems(orderItems: java.util.ArrayList<OrderItems>,id:String)
    fun getDataFromDB()
    fun saveToHistoryOrderDB(orderListData: java.util.ArrayList<Order>)
    fun updateOrderList(orderList: java.util.ArrayList<Order>)
    fun updateOrderSyncStatus(mId: String, mIsHistory: Int, toSendUINotification: Boolean)
    /**
     * CateringFragment calls this only after its local database write has finished, and passes
     * true for toSendUINotification.
     */
    fun updateOrderStatus(id: String, status: Int, cancel_reason: Int, est_time: Int, manualTimeEntry: Boolean, toSendUINotification: Boolean)
    fun updateOrderStatus(requestBody: JSONObject)

}
