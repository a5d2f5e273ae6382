/*
 * Parses the guest check reply array and, when parsing yields a result and a helper was given,
 * passes its user details to UserTimelineHelper.setUserInfo with false as the first argument.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper;

import org.json.JSONArray;

/**
 * Response listener for the guest check webservice. Success result can be
 * captured.
 */
public class GuestCheckResponseListener implements Response.Listener<JSONArray> {

	UserTimelineHelper mHelper = null;

	public GuestCheckResponseListener(UserTimelineHelper helper) {
		mHelper = helper;
	}

	@Override
	public void onResponse(JSONArray response) {
		// parse guest check result
		InRestaurantCommonResultData.GuestCheck result = InRestaurantJSONParser.INSTANCE
				.parseGuestCheck(response);
		// A null parse result or a null helper drops the reply with no notice to the user.
		if (result != null) {
			if (mHelper != null) {
				mHelper.setUserInfo(false,result.mUserDetails);
			}
		}
	}

}
