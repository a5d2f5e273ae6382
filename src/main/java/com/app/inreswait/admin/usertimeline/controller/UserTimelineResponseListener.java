/*
 * Receives the timeline reply, turns it into UserTimeline entries with the shared JSON parser, and
 * passes them to the controller's notifyUI for grouping and display.
 */
package com.app.inreswait.admin.usertimeline.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.usertimeline.view.UserTimelineActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserTimelineResponseListener implements Response.Listener<JSONObject> {

    IUserTimelineController mUserTimelineController;

	public UserTimelineResponseListener(UserTimelineActivity activity,
                                        UserTimelineController controller) {
        mUserTimelineController = controller;

	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		ArrayList<UserTimeline>
                timelineList = InRestaurantJSONParser.INSTANCE.parseUserTimelineResponse(jsonObject);
        // A null parse result leaves the screen as it was, with no message.
        if (timelineList != null) {
            mUserTimelineController.notifyUI(timelineList);
        }
	}
	
}
