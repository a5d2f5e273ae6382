/*
 * Handles a failed delivery-list delete request for one of three callers: the add-delivery screen,
 * the home delivery controller, or the tab activity during sync. In sync mode it only reports a
 * sync error for the delivery list history step. Otherwise a connection failure goes to the
 * add-delivery controller's network error message. A 401 status or an error message containing "No
 * auth" clears the session and shows login.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.delivery.controller.IAddDeliveryController;
import com.app.inreswait.admin.delivery.view.AddDeliveryActivity;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class DLDeleteErrorListener implements Response.ErrorListener{
	private HomeDeliveryController mHomeDeliveryController;
	private IAddDeliveryController mController;
	Activity mActivity;
	/**
	 * True only when the tab activity constructor built this listener; it makes onErrorResponse
	 * skip all other handling.
	 */
	private boolean isSyncing;
    private FenviZaWaitTabActivity mFenviZaActivity;
    private DeliveryList mDelivery;
	private boolean fromAddDelivery = false;
	

	public DLDeleteErrorListener(IAddDeliveryController controller, AddDeliveryActivity activity, DeliveryList delivery) {
		mController = controller;
		mActivity = activity;
		mDelivery = delivery;
		isSyncing = false;
		fromAddDelivery = true;
	}

	/**
	 * This constructor leaves mActivity null and isSyncing false, so errors routed through it
	 * reach no handling branch.
	 */
	public DLDeleteErrorListener(HomeDeliveryController controller, DeliveryList dl) {
		mHomeDeliveryController = controller;
		mDelivery = dl;
		isSyncing = false;
	}

	public DLDeleteErrorListener(FenviZaWaitTabActivity activity, String mId) {
		mFenviZaActivity = activity;
		isSyncing = true;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(isSyncing) {
			mFenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_DELIVERY_LIST_HISTORY);
			return;
		}
		// Only the add-delivery constructor sets mActivity, and that same constructor sets
		// mController, so the connection branch always has a controller.
		if(mActivity != null && error != null) {
			// Checked first: a connection failure is recognised only by the text of the cause's
			// message.
			if (error.getCause() != null && error.getCause().getMessage() != null
					&& error.getCause().getMessage().contains("failed to connect")) {
				mController.setNetworkErrorMessafe();
			} else {
				NetworkResponse networkResponse = error.networkResponse;
				// An error that is neither a 401 nor a "No auth" message is dropped without
				// feedback.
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
