/*
 * Handles the server reply to an order status update. When the parser reports success, it tells
 * the caller that built it to mark the order, named by its local id, as synced. Each constructor
 * sets one target, so one branch runs per reply.
 */
package com.app.inreswait.admin.orders.orderlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.catering.controller.ICateringController;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.history.controller.IOrdersHistoryController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class OrderStatusUpdateResponseListener implements Response.Listener<JSONObject> {

	String mId;
	/**
	 * Every constructor fills this from its isLiveOrder argument, and it is passed on unchanged.
	 */
	int mIsHistory;
	IOrdersController iOrdersController;
	IOrdersHistoryController iOrdersHistoryController;
	FenviZaWaitTabActivity mFenviZaWaitTabActivity;
	/**
	 * Stays false for the history and tab activity constructors, which take no notify argument.
	 */
	boolean toSendUINotification;
	ICateringController iCateringController;
	public OrderStatusUpdateResponseListener(IOrdersController menuController, String localId, int isLiveOrder, boolean notifySuccess) {
		iOrdersController = menuController;
		mId = localId;
		mIsHistory = isLiveOrder;
		toSendUINotification = notifySuccess;
	}

	public OrderStatusUpdateResponseListener(ICateringController menuController, String localId, int isLiveOrder, boolean notifySuccess) {
		iCateringController = menuController;
		mId = localId;
		mIsHistory = isLiveOrder;
		toSendUINotification = notifySuccess;
	}

	public OrderStatusUpdateResponseListener(IOrdersHistoryController aIOrdersHistoryController, String localId, int isLiveOrder) {
		iOrdersHistoryController = aIOrdersHistoryController;
		mId = localId;
		mIsHistory = isLiveOrder;
	}
	public OrderStatusUpdateResponseListener(FenviZaWaitTabActivity aFenviZaWaitTabActivity, String localId, int isLiveOrder) {
		mFenviZaWaitTabActivity = aFenviZaWaitTabActivity;
		mId = localId;
		mIsHistory = isLiveOrder;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		int status = InRestaurantJSONParser.INSTANCE.parserOrderStatusUpdate(response);
		// Only status 1 acts; any other value leaves the order unsynced, with no callback and no
		// error.
		if (status == 1) {
			if(iOrdersController != null ){
                iOrdersController.updateOrderSyncStatus(mId, mIsHistory, toSendUINotification);
			}if(iOrdersHistoryController != null){
				iOrdersHistoryController.updateOrderSyncStatus(mId, mIsHistory);
			}if(mFenviZaWaitTabActivity != null){
				mFenviZaWaitTabActivity.updateOrderSyncStatus(mId, mIsHistory);
			}
			if(iCateringController != null ){
				iCateringController.updateOrderSyncStatus(mId, mIsHistory, toSendUINotification);
			}
		}
	}


}
