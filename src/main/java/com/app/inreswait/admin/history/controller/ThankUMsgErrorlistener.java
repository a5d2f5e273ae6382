/*
 * Volley error listener for thank-you message requests that never shows a toast. Connection
 * failures are dropped silently. A 401 status or a "No auth" message clears the session and opens
 * login through the stored activity.
 */
package com.app.inreswait.admin.history.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.tools.IntentTools;

public class ThankUMsgErrorlistener implements Response.ErrorListener {
	Activity mActivity = null;
	boolean isSyncing=false;
	public ThankUMsgErrorlistener(Activity fenvizaWaitTabActivity) {
		super();
		this.mActivity=fenvizaWaitTabActivity;

	}
	@Override
	public void onErrorResponse(VolleyError error)
	{
	
		// Without an activity there is nothing to open login from, so the method returns at once.
		if (mActivity == null)
		{
			return;
		}

		if (error == null)
		{
			return;
		}
		else
		{
			// connection failures are ignored silently
			if (error.getCause()!=null&&error.getCause().getMessage()!=null&&error.getCause().getMessage().contains("failed to connect")) {
				return;
			}

			// Any other failure, such as a 500 status, matches neither check and is ignored.
			if (error.networkResponse != null
					&& error.networkResponse.statusCode == 401)
			{
				IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);// session
																					// expired
			} else if (error.getMessage() != null
					&& error.getMessage().contains("No auth"))
			{
				IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);// session
																					// expired
			}
		}
	
	}
}
