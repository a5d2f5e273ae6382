/*
 * Contract for an orders history controller. It loads orders from the local database or from the
 * server, optionally for a selected date, and receives server lists through notifyDataFromServer
 * and updateOrderList. It keeps each order's status and sync status up to date by order id, stores
 * an order's items, and copies order lists into the live orders database.
 */
package com.app.inreswait.admin.history.controller;

import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.util.ArrayList;
import java.util.Calendar;

public interface IOrdersHistoryController {
	public void onCreate();
	public void getDataFromDB();
	public void getDataFromServer();
	public void notifyDataFromServer(ArrayList<Order> mOrdersListFromDatabase);
	public void getDataFromServer(Calendar calendarSelection);
	public void extractSelectedDate(Calendar selectedDate, int syncFilterType);
	public void downSyncDataFromServer();
	public void setNetworkErrorMessafe();
	public void storeListOrderItems(ArrayList<OrderItems> orderItems,String orderId);
	public void updateOrderList(final ArrayList<Order> mOrdersListFromDatabase);
	public void updateOrderSyncStatus(String orderId, int i);
	public void updateOrderStatus(String orderID, int position, int orderStatus, int mOrderstatus);
	public void updateOrderStatusonRestore(String orderId, int previos_status);
	void saveToLiveOrderDB(ArrayList<Order> mOrderList);
	public void handleGCMNotifier();
}
