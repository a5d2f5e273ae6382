package com.app.inreswait.admin.common;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * This class will handle the servers Response.
 **/
public class POSServerResponseListener implements Response.Listener<JSONObject> {

    Activity	       mActivity;

    /**
     * Constructor method to initialise all the variables.
     * @param context    Context for the activity which contains the listener object.
     */
    public POSServerResponseListener(Activity context)
    {
        mActivity = context;
    }

    /**
     * Only logs the whole response at info level. getClass() tags the log with the runtime class,
     * so a subclass logs under its own name.
     */
    @Override
    public void onResponse(JSONObject response) {
        Log.i(getClass().getName(), response.toString());
    }
}
