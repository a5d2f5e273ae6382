/*
 * Volley error listener for deleting a take-away entry, built in one of three modes. The sync
 * constructor reports a take-away history sync error to the tab activity. The other two modes
 * handle connection and authentication failures against the stored activity. Only the
 * add-take-away constructor stores an activity, so only in that mode does the non-sync branch act.
 */
package com.app.inreswait.admin.takeaway.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.addTakeAway.controller.IAddTakeAwayController;
import com.app.inreswait.admin.addTakeAway.view.AddTakeAwayActivity;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.tools.IntentTools;

public class TADeleteErrorListener implements Response.ErrorListener{

	private FenviZaWaitTabActivity mFenviZaActivity;
	private TakeAwayController mTakeAwayController;
	Activity mActivity;
	private TakeAwayList mDelivery;
	private boolean isSyncing;
	private boolean fromAddDelivery=false;
	private IAddTakeAwayController mController;

	public TADeleteErrorListener(IAddTakeAwayController mController , AddTakeAwayActivity mActivity , TakeAwayList deliveryList) {
		this.mController=mController;
		this.mActivity = mActivity;
		this.mDelivery=deliveryList;
		isSyncing = false;
		fromAddDelivery=true;


	}

	public TADeleteErrorListener(FenviZaWaitTabActivity mFenviZaActivity, String rlID) {
		this.mFenviZaActivity = mFenviZaActivity;
		isSyncing = true;
	}

	public TADeleteErrorListener(TakeAwayController mTakeAwayController, TakeAwayList delivery) {
		this.mTakeAwayController = mTakeAwayController;
		this.mDelivery = delivery;
		isSyncing = false;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Sync mode relies on mFenviZaActivity, which only the sync constructor sets.
		if(isSyncing){
			mFenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_TAKEAWAY_LIST_HISTORY);
		}else{
			if(mActivity != null && error != null){
				// Checks run in order and the first match wins. A cause whose message contains
				// "failed to connect" shows a network error through the add controller; an HTTP
				// 401 or a message containing "No auth" clears the session and shows login. Any
				// other error is dropped.
				if(error.getCause() != null && (error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect"))){
					mController.setNetworkErrorMessafe();
				}else if(error.networkResponse != null && error.networkResponse.statusCode == 401){
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
				}else if(error.getMessage() != null && error.getMessage().contains("No auth")){
					IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
				}
			}
		}
	}
}
