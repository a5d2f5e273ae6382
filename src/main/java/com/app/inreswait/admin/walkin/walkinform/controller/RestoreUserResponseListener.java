/*
 * Handles the restore reply by its result code. Code 0 sends the client message to the controller,
 * if one is set, and in sync mode reports a failure code pair to the tab activity. Code 1 reports
 * the restored local id, to the activity in sync mode or to notifyRestoreSuccess otherwise. A null
 * parse result reports failure in sync mode only, and any other code does nothing.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

/**
 * Response listener for Restore waiting list webservices. Success result for
 * restoring a user into waiting list can be captured here.
 */
public class RestoreUserResponseListener implements Response.Listener<JSONObject> {

	boolean isSyncing = false;

	private FenviZaWaitTabActivity mActivity;

	private String mId;
	IAddUserController iAddUserController;

	RestoreUserResponseListener(IAddUserController userController, String id) {
		this.iAddUserController = userController;
		this.mId = id;
	}

	public RestoreUserResponseListener(FenviZaWaitTabActivity inReswaitActivity, String id) {
		this.mActivity = inReswaitActivity;
		this.mId = id;
		isSyncing = true;
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		// parse result of RestoreUser request
		InRestaurantCommonResultData.RestoreWaitingListResult result = InRestaurantJSONParser.INSTANCE
				.parseRestoreWaitingListResult(jsonObject.toString());
		if (result != null) {
			if (result.mResultCode == 0) {
				Log.e("", "error in AddToWaitingListResult : " + result.mClientMessage);
				if (iAddUserController != null)
					iAddUserController.notifyError(result.mClientMessage);
				if (isSyncing) {
					mActivity
							.updateOnSyncSuccess(
									1043,
									1013);
				}
				return;
			} else if (result.mResultCode == 1) {
				if (isSyncing) {
					mActivity.updateOnSyncSuccess(
							1013,
							mId);
				} else {
					// Outside sync mode iAddUserController comes from the package-private
					// constructor, so it is called here without a null check.
					iAddUserController.notifyRestoreSuccess(mId);
				}
			}
		} else {
			if (isSyncing) {
				mActivity
						.updateOnSyncSuccess(
								1043,
								1013);
			}
		}
	}

}
