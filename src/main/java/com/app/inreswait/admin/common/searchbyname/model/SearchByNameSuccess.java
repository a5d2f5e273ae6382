/*
 * Volley success listener for the name-search request: it parses the JSON array with the
 * application's country code and hands the parsed user list to the model, which stores it and
 * notifies observers.
 */
package com.app.inreswait.admin.common.searchbyname.model;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONArray;

public class SearchByNameSuccess implements Response.Listener<JSONArray> {
	
	private SearchByNameModel model;
	
	public SearchByNameSuccess(SearchByNameModel searchByNameModel) {
		this.model = searchByNameModel;
	}
	
	 @Override
     public void onResponse(JSONArray arrayResponse) {
         InRestaurantCommonResultData.GuestCheck guestCheck = InRestaurantJSONParser.INSTANCE.parseGuestDetailsByName(arrayResponse, FenviZaWaitApplication.getCountryCode());
         // A null parse result is dropped, so no message reaches observers for that response.
         if (guestCheck != null) {
             this.model.onUserDataReceived(guestCheck.mUserDetails);
         }
     }

}
