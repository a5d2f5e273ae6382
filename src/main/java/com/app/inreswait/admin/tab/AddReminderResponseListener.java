/*
 * A Volley success listener for add-reminder requests, built with a local id; each response is
 * turned back into JSON text and handed to the shared parser's add-reminder routine.
 */
package com.app.inreswait.admin.tab;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class AddReminderResponseListener implements Response.Listener<JSONObject> {

    private String mLocalId = null;

    public AddReminderResponseListener(String localID) {
        mLocalId = localID;
    }

    /**
     * Called when a response is received.
     */
    @Override
    public void onResponse(JSONObject response) {

        InRestaurantJSONParser.INSTANCE.parseAddReminderResult(response.toString());
    }
}
