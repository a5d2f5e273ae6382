/*
 * Handles the reply to a reservation history update. Success needs a parsed result with code 1 and
 * a non-null mId. On success the tab activity is told in sync mode; otherwise the controller is
 * notified and a history refresh message carrying mId is posted. Any other outcome is reported as
 * a failure only in sync mode and is ignored otherwise.
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class UpdateHistoryReservationResponseListener implements Response.Listener<JSONObject> {
	IAddReservationController iAddReservationController;
	private FenviZaWaitTabActivity mActivity;
	private String mId;
	boolean isSyncing = false;
	private ReservationList rl;

	UpdateHistoryReservationResponseListener(IAddReservationController reservationController, String mId) {
		this.iAddReservationController = reservationController;
		this.mId = mId;
	}

	public UpdateHistoryReservationResponseListener(FenviZaWaitTabActivity mActivity, String mId) {
		this.mActivity = mActivity;
		this.mId = mId;
		isSyncing = true;
	}

	@Override
	public void onResponse(JSONObject result) {

			InRestaurantCommonResultData.UpdateReservationListResult reservationResult = InRestaurantJSONParser.INSTANCE.parseUpdateRLResult(result.toString());

			// A null mId sends the reply down the failure branch even when the server reported
			// code 1.
			if (reservationResult != null && reservationResult.mResultCode == 1 && mId != null) {
				if(isSyncing){
					mActivity.updateOnSyncSuccess(1011, mId);
				} else {
					iAddReservationController.notifySuccessHitory(mId);
					Log.i("456","sucesssssssssssssss");
					Message msg = new Message();
					msg.obj = mId;
					msg.what = FenviZaWaitConstants.RESERVATION_HISTORY_REFRESH;
					DatabaseNotifier.getInstance().sendMessage(msg);
				}
			} else {
				if(isSyncing){
					mActivity.updateOnSyncSuccess(1043, 1011);
				}
			}

	}
}
