/*
 * Interprets the server's reply to a restore request for the reservation identified by mId. Result
 * code 0 counts as an error: the client message is logged, forwarded to the controller when one
 * exists, and in sync mode reported to the tab activity. Result code 1 reports success for mId to
 * either the activity or the controller. A null parse result or any other code produces no
 * callback.
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class RestoreReservationResponseListener implements Response.Listener<JSONObject> {
	IAddReservationController iAddReservationController;
	private String mId;
	boolean isSyncing = false;
	private FenviZaWaitTabActivity mActivity;
	

	RestoreReservationResponseListener(IAddReservationController reservationController, String mId) {
		this.iAddReservationController = reservationController;
		this.mId = mId;
	}

	public RestoreReservationResponseListener(FenviZaWaitTabActivity mActivity, String mId) {
		this.mActivity = mActivity;
		this.mId = mId;
		isSyncing = true;
	}

	@Override
	public void onResponse(JSONObject result) {

			InRestaurantCommonResultData.RestoreWaitingListResult reservationResult = InRestaurantJSONParser.INSTANCE.parseRestoreWaitingListResult(result.toString());

			if (reservationResult != null) {
				if (reservationResult.mResultCode == 0) {
					Log.e("", "error in AddToWaitingListResult : " + reservationResult.mClientMessage);
					// The sync constructor leaves the controller unset, so this guard keeps the
					// error path from throwing in sync mode.
					if (iAddReservationController != null) {
						iAddReservationController.notifyError(reservationResult.mClientMessage);
					}
					if(isSyncing){
						mActivity.updateOnSyncSuccess(1043, 1012);
					}
				} else if (reservationResult.mResultCode == 1) {
					if(isSyncing){
						mActivity.updateOnSyncSuccess(1012, mId);
					}else{
						iAddReservationController.notifyRestoreSuccess(mId);
					}
				}
			}

	}

}
