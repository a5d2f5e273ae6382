package com.app.inreswait.admin.usertimeline.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.usertimeline.view.UserTimelineActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserTimelineResponseListener implements Response.Listener<JSONObject> {

    IUserTimelineController mUserTimelineController;

	public UserTimelineResponseListener(UserTimelineActivity activity,
                                        UserTimelineController guest) {
        mUserTimelineController = guest;

	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		// A null parse result leaves the UI as it was. An empty list is still passed on and shown.
		ArrayList<UserTimeline>
                waitList = InRestaurantJSONParser.INSTANCE.parseUserTimelineResponse(jsonObject);
        if (waitList != null) {
            mUserTimelineController.notifyUI(waitList);
        }
	}
	
}
