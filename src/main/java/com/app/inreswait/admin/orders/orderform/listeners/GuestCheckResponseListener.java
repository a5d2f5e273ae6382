/*
 * Volley success callback for a guest-check request that returns a JSON array. The array is parsed
 * into a GuestCheck, and only its user-details list is handed to the order model.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

import org.json.JSONArray;

public class GuestCheckResponseListener implements Response.Listener<JSONArray> {

	//--------------------------------------
	//  Variables
	//--------------------------------------

	private final OrderModel mOrderModel;
	
	//--------------------------------------
	//  Constructor
	//--------------------------------------

	public GuestCheckResponseListener(OrderModel model) {
		mOrderModel = model;
	}

	@Override
	public void onResponse(JSONArray response) {
		
		InRestaurantCommonResultData.GuestCheck check = InRestaurantJSONParser.INSTANCE.parseGuestCheck(response);
		
		// A null check, missing details and an empty list all lead to the same null call. The
		// model therefore sees either a non-empty list or null, never an empty list.
		if(check != null && check.mUserDetails != null && check.mUserDetails.size() > 0){
			mOrderModel.onUserDetailsResponse(check.mUserDetails);
		}else{
			mOrderModel.onUserDetailsResponse(null);
		}
		
	}

}
