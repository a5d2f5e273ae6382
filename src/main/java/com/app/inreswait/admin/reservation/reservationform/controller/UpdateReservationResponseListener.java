/*
 * Handles the reply to a reservation update, where, unlike the history update, result code 0
 * counts as success. Each of the four constructors sets one receiver: the history controller, the
 * add-reservation controller, the list controller, or the tab activity, and the last one also
 * switches on sync mode. On success outside sync mode every non-null controller is notified with
 * mId and a reservation refresh message is posted. In sync mode the activity receives either the
 * success or the failure codes. A null reply, a failed parse or a nonzero code is reported only in
 * sync mode.
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import android.os.Message;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.history.controller.ReservationHistoryController;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainController;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class UpdateReservationResponseListener implements Response.Listener<JSONObject> {
	IAddReservationController iAddResponseController;
	RLMainController rlMainController;
	private FenviZaWaitTabActivity mActivity;
	private String mId;
	boolean isSyncing = false;
	private ReservationList rl;
	ReservationHistoryController reservationHistoryController;

	public UpdateReservationResponseListener(ReservationHistoryController historyController, String mId) {
		this.reservationHistoryController = historyController;
		this.mId = mId;
	}

	UpdateReservationResponseListener(IAddReservationController reservationController, String mId) {
		this.iAddResponseController = reservationController;
		this.mId = mId;
	}

	public UpdateReservationResponseListener(RLMainController rlMainController, String mId) {
		this.rlMainController = rlMainController;
		this.mId = mId;
	}

	public UpdateReservationResponseListener(FenviZaWaitTabActivity mActivity, String mId) {
		this.mActivity = mActivity;
		this.mId = mId;
		isSyncing = true;
	}

	@Override
	public void onResponse(JSONObject result) {

		// Starts as null so that a null reply falls through to the failure branch instead of
		// throwing on toString.
		InRestaurantCommonResultData.UpdateReservationListResult reservationResult = null;
		if (result != null) {
			reservationResult = InRestaurantJSONParser.INSTANCE.parseUpdateRLResult(result.toString());
		}

		if (reservationResult != null && reservationResult.mResultCode == 0) {
				if(isSyncing){
					mActivity.updateOnSyncSuccess(1008, mId);
				}else {
					// Each constructor sets at most one controller field, so at most one of these
					// three notifications runs.
					if (iAddResponseController != null) {
						iAddResponseController.notifySuccess(mId, null, 1);
					}
					if (rlMainController != null) {
						rlMainController.notifySuccess(mId, null, 1);
					}
					if (reservationHistoryController != null) {
						reservationHistoryController.notifySuccess(mId, null, 1);
					}
					Message msg = new Message();
					msg.obj = mId;
					msg.what = FenviZaWaitConstants.RESERVATION_REFRESH;
					DatabaseNotifier.getInstance().sendMessage(msg);
				}
		} else {
			if(isSyncing){
				mActivity.updateOnSyncSuccess(1043, 1008);
			}
		}
	}
}
