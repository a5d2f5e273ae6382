/*
 * Handles the reply to a history entry update. A result code of 1 with a non-null id counts as
 * success. In sync mode that id goes to the tab activity. Otherwise the add or history controller
 * is told of the update, and the id is broadcast through DatabaseNotifier with the history-refresh
 * code. Any other outcome reports a failure code pair to the activity in sync mode only.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.history.controller.WaitingHistoryController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import org.json.JSONObject;

/**
 * Response listener for Update history user webservices. Success result for
 * updating a history entry can be captured here.
 */
public class UpdateHistoryUserResponseListener implements
		Response.Listener<JSONObject> {

	boolean isSyncing = false;
	/**
	 * Each constructor sets only one of this field, iAddUserController and mActivity; the success
	 * path tries iAddUserController first.
	 */
	WaitingHistoryController waitingHistoryController;
	private String mId;

	IAddUserController iAddUserController;

	UpdateHistoryUserResponseListener(IAddUserController userController,
			String id) {
		this.iAddUserController = userController;
		this.mId = id;
	}

	public UpdateHistoryUserResponseListener(WaitingHistoryController mController,
			String id) {
		waitingHistoryController = mController;
		this.mId = id;
	}

	private FenviZaWaitTabActivity mActivity;

	private WaitingList wl;

	public UpdateHistoryUserResponseListener(FenviZaWaitTabActivity inReswaitActivity,
			String id) {
		this.mActivity = inReswaitActivity;
		this.mId = id;
		isSyncing = true;
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		// parse result of UpdateUser request
		InRestaurantCommonResultData.UpdateWaitingListResult result = InRestaurantJSONParser.INSTANCE
				.parseUpdateWLResult(jsonObject.toString());
		// Logging only; the result may be null here and is printed through its toString.
		Log.i("456", "result ::: "+result);
		if (result != null) {
			Log.i("456", "result.mResultCode ::: "+result.mResultCode);
		}
		Log.i("456", "mId ::: "+mId);
		// Result code 1 with an id counts as success.
		if (result != null && result.mResultCode == 1 && mId != null) {

			if (isSyncing) {
				mActivity
						.updateOnSyncSuccess(
								1010,
								mId);
			} else {
				if (null != iAddUserController) {
					// Passes isUpdate true and a null key, whereas the add listener passes the
					// server id as the key.
					iAddUserController.notifySuccess(true, null, mId,
							1);
				} else if (null != waitingHistoryController) {
					waitingHistoryController.notifySuccess(true, null,
							mId, 1);
				}
				

				// after updating user successfully, notify the database
				// listeners with the updated id
				Message message = new Message();
				message.obj = mId;
				message.what = FenviZaWaitConstants.WAITING_HISTORY_REFRESH;
				DatabaseNotifier.getInstance().sendMessage(message);
			}
		} else {
			// Outside sync mode, a failed update is dropped silently.
			if (isSyncing) {
				mActivity
						.updateOnSyncSuccess(
								1043,
								1010);
			}
		}
	}

}
