/*
 * Volley error callback for the menu request. The VolleyError goes unchanged to the order model's
 * onMenuRequestErrorResponse; this class does nothing else, so any retry or message must come from
 * the model.
 */
package com.app.inreswait.admin.orders.orderform.menu.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

/**
 * Error response Listener implementation for the menu request
 */
public class MenuErrorListener implements Response.ErrorListener {

	//-------------------------------------------------------------------------------
	//  Variables
	//-------------------------------------------------------------------------------

	private OrderModel mModel;
	
	//-------------------------------------------------------------------------------
	//  Constructor
	//-------------------------------------------------------------------------------

	public MenuErrorListener(OrderModel model) {
		// The model must be non-null, because onErrorResponse calls it without a check.
		mModel = model;
	}

	//-------------------------------------------------------------------------------
	//  Helpers
	//-------------------------------------------------------------------------------


 
	@Override
	public void onErrorResponse(VolleyError error) {
		mModel.onMenuRequestErrorResponse(error);
	}

}
