/*
 * Handles a successful add-reservation reply by parsing it into the new reservation item and
 * routing the result. In sync mode, set only by the activity constructor, the tab activity gets
 * code 1004 with the local and server ids, or codes 1043 and 1004 when parsing yields nothing.
 * Otherwise each controller given gets notifySuccess with the item and visibility 1, the
 * counterpart of the 0 sent by AddReservationErrorListener. DatabaseNotifier is then sent a
 * RESERVATION_REFRESH message carrying the local id.
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddReservationResponseListener implements Response.Listener<JSONObject> {

	IAddReservationController iAddUserController;
	private String mId;
	private FenviZaWaitTabActivity mActivity;
	boolean syncing = false;
	RLMainController rlMainController;
	

	public AddReservationResponseListener(AddReservationController controller,
			String localId) {
		this.iAddUserController = controller;
		this.mId = localId;
	}	
	
	public AddReservationResponseListener(RLMainController controller,
			String localId) {
		this.rlMainController = controller;
		this.mId = localId;
	}

	/**
	 * The id comes first here, unlike in the controller constructors. This is the only constructor
	 * that sets mActivity, which sync mode relies on.
	 */
	public AddReservationResponseListener(String mId,
			FenviZaWaitTabActivity activity) {
		this.mActivity = activity;
		this.mId = mId;
		syncing = true;
	}

	@Override
	public void onResponse(JSONObject response) {
		InRestaurantJSONParser parser = InRestaurantJSONParser.INSTANCE;
		InRestaurantCommonResultData.AddToReservationListResult mResultData = parser
				.parseAddtoRLResult(response.toString());
		if (syncing) {
		
			// A null parse result is reported with 1043, the same code AddReservationErrorListener
			// sends for sync errors.
			if (mResultData != null) {
				// local id followed by the id assigned by the server
				ArrayList<String> list = new ArrayList<String>();
				list.add(mId);
				list.add(mResultData.newReservationListItem.getM_ID());
				mActivity.updateOnSyncSuccess(
						1004,
						list);
			} else {
				mActivity.updateOnSyncSuccess(
						1043,
						1004);
			}
		}
		else {
			// In the non-sync path a null result does nothing: no controller is called and no
			// refresh message is sent.
			if (mResultData != null) {
				
				if (iAddUserController != null) {
					iAddUserController
					.notifySuccess(mId, mResultData.newReservationListItem, 1);
				}
				
				if(rlMainController != null){
					rlMainController
					.notifySuccess(mId, mResultData.newReservationListItem, 1);
				}
				
				Log.i("456","sucessssssssssssssss");
				// The refresh is sent after the controllers are notified, and obj holds the local
				// id, not the id assigned by the server.
				Message msg = new Message();
			    msg.obj = mId;
			    msg.what = FenviZaWaitConstants.RESERVATION_REFRESH;
		    	DatabaseNotifier.getInstance().sendMessage(msg);
			}
		}
	}
}
