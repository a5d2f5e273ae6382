/*
 * Receives the order list JSON array and parses it once. It passes the resulting list to whichever
 * controller the listener was built for. Before that, it records in shared preferences that this
 * list has been fetched.
 */
package com.app.inreswait.admin.orders.orderlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.catering.controller.ICateringController;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.history.controller.IOrdersHistoryController;
import com.app.inreswait.admin.orders.orderlist.view.Order;

import java.util.ArrayList;

import org.json.JSONArray;

public class OrderResponseListener implements Response.Listener<JSONArray> {

	/**
	 * Each constructor sets exactly one of these three; the rest stay null and their branches in
	 * onResponse are skipped.
	 */
	IOrdersController iOrdersController;
	IOrdersHistoryController iOrdersHistoryController;
	ICateringController iCateringController;
	public OrderResponseListener(IOrdersController menuController) {
		iOrdersController = menuController;
	}

	public OrderResponseListener(ICateringController menuController) {
		iCateringController = menuController;
	}
	public OrderResponseListener(IOrdersHistoryController historyOrderController) {
		iOrdersHistoryController = historyOrderController;
	}

	@Override
	public void onResponse(JSONArray response) {

		// Parsing runs even when no controller is set.
		ArrayList <Order> aOrderList = InRestaurantJSONParser.INSTANCE.parserOrderItems(response);
		if(iOrdersController != null){
			// The fetched flag is written before notifying, so code run from notifyDataFromServer
			// already sees it as true.
			FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isOrderListFetched", true);
			iOrdersController.notifyDataFromServer(aOrderList);
		}
		if(iCateringController != null){
			FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isCateringListFetched", true);
			iCateringController.notifyDataFromServer(aOrderList);
		}

		if(iOrdersHistoryController != null) {
			FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isOrderHistoryListFetched", true);
			iOrdersHistoryController.notifyDataFromServer(aOrderList);
		}
	}

}
