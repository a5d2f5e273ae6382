/*
 * Declares the contract for the live order list controller, which the Volley listeners in this
 * package drive. OrderResponseListener passes parsed orders to notifyDataFromServer.
 * OrderErrorListener calls stopListRefres on any failure. OrderStatusUpdateResponseListener calls
 * updateOrderSyncStatus once the server confirms a status update.
 */
package com.app.inreswait.admin.orders.orderlist.controller;

import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.util.ArrayList;

import org.json.JSONObject;

public interface IOrdersController {
	public void onCreate();
	public void getDataFromDB();
	public void getDataFromServer();
	public void notifyDataFromServer(ArrayList<Order> aOrderList);
	public void stopListRefres();
	public void setNetworkErrorMessafe();
	public void changeMode(boolean btnOff);
	public void updateOrderList(ArrayList<Order> aOrderList);
	public void updateOrderStatus(String status,int state, int orderID, int priority, boolean toSendUINotification, boolean fromSelf);
    void updateOrderStatus(JSONObject jsonObject);
	/**
	 * The int flag arrives unchanged from the isLiveOrder argument given to
	 * OrderStatusUpdateResponseListener.
	 */
	void updateOrderSyncStatus(String localID, int isLiveOrder, boolean toSendUINotification);
	void displayPendingBlinkButton();
    void storeHistoryOrderItems(ArrayList<OrderItems> orderItems, String localId);
    void handleGCMNotifier();
	void saveToHistoryOrderDB(ArrayList<Order> orderList);
}
