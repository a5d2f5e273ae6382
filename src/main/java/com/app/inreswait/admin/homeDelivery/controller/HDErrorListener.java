/*
 * Handles failed delivery list fetches for either the home delivery fragment or the tab activity's
 * sync. In sync mode it reports a sync error for the delivery list step. Otherwise a connection
 * failure sets the fragment's network error message, and a 401 or a "No auth" message clears the
 * session and shows login.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.homeDelivery.HomeDeliveryFragment;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class HDErrorListener implements Response.ErrorListener {
	Activity mActivity;
	HomeDeliveryFragment mFragment;
	private boolean isSyncing = false;

	public HDErrorListener(HomeDeliveryFragment mFragment) {
		this.mFragment = mFragment;
		// The activity is captured now; if the fragment is not yet attached it is null and every
		// later non-sync error is ignored.
		mActivity = mFragment.getActivity();
	}

	public HDErrorListener(FenviZaWaitTabActivity fenviZaWaitTabActivity) {
		mActivity = fenviZaWaitTabActivity;
		isSyncing = true;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (isSyncing) {
			((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_DELIVERY_LIST_SLAVE);
			return;
		}

		if (mActivity != null && error != null) {
			if (error.getCause() != null && error.getCause().getMessage() != null
					&& error.getCause().getMessage().contains("failed to connect")) {
				mFragment.setNetworkErrorMessafe();
			} else {
				NetworkResponse networkResponse = error.networkResponse;
				// Errors that match none of these checks are ignored.
				if (networkResponse != null && networkResponse.statusCode == 401) {
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
				} else if(null != error.getMessage()
						&& error.getMessage().contains("No auth")) {
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
				}
			}
		}
	}

}
