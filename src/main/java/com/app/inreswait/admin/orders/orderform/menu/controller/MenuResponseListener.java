/*
 * Volley success callback for the menu request. The JSON reply is turned into a map of menu-item
 * lists and stored in the order model through setMenuResponse. This listener keeps no menu data
 * itself; the model owns the parsed result.
 */
package com.app.inreswait.admin.orders.orderform.menu.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.orders.orderform.menu.view.Menu;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class MenuResponseListener implements Response.Listener<JSONObject> {

	//-------------------------------------------------------------------------------
	//  Variables
	//-------------------------------------------------------------------------------

	private OrderModel mModel;
	
	//-------------------------------------------------------------------------------
	//  Constructor
	//-------------------------------------------------------------------------------

	public MenuResponseListener(OrderModel model) {
		mModel = model;
	}

	//-------------------------------------------------------------------------------
	//  Utility
	//-------------------------------------------------------------------------------


	@Override
	public void onResponse(JSONObject response) {
		// The parser takes text, so the JSON object is serialized back to a string first. The
		// resulting map of String keys to lists of Menu items goes to the model unchanged,
		// including when it is null.
		Map<String,ArrayList<Menu>> menuMap = InRestaurantJSONParser.INSTANCE.parseMenuResults(response.toString());
		mModel.setMenuResponse(menuMap);
	}

}
