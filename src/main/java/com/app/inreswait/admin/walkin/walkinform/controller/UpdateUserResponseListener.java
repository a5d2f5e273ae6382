/*
 * Handles the reply to a waiting-list entry update, treating a result code of 0 with a non-null id
 * as success. In sync mode the activity receives the id with a fixed code, or an autoDeleteUpdate
 * call with the body and guest id when autoSave is set. Outside sync, a plain update notifies the
 * add or main-list controller, and an autosave calls autoDelete on the add controller. Both of
 * those paths then broadcast the id through DatabaseNotifier with the waiting-list refresh code.
 * Any other result reports a failure code pair to the activity in sync mode only.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import android.os.Message;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.controller.WLMainController;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import org.json.JSONObject;

/**
 * Response listener for Update waiting list webservices. Success result for
 * updating caller details in waiting list can be captured here.
 */
public class UpdateUserResponseListener implements Response.Listener<JSONObject> {

	boolean isSyncing = false, autoSave = false;
	/**
	 * The guest id is passed as the third argument of autoDelete and autoDeleteUpdate.
	 */
	String g_id;

	IAddUserController iAddUserController;

	UpdateUserResponseListener(IAddUserController userController, String id,
			JSONObject requestMap, boolean wlType, String guestId) {
		this.iAddUserController = userController;
		this.mId = id;
		body = requestMap;
		autoSave = wlType;
		g_id = guestId;
	}

	public UpdateUserResponseListener(WLMainController mController, String id,
			JSONObject requestMap, boolean wlType, String guestId) {
		this.wlMainController = mController;
		this.mId = id;
		body = requestMap;
		autoSave = wlType;
		g_id = guestId;

	}

	public UpdateUserResponseListener(FenviZaWaitTabActivity inReswaitActivity,
			String id, JSONObject requestMap, boolean wlType, String guestId) {
		this.mActivity = inReswaitActivity;
		this.mId = id;
		body = requestMap;
		autoSave = wlType;
		g_id = guestId;
		isSyncing = true;
	}

	private String mId;
	JSONObject body = null;
	private FenviZaWaitTabActivity mActivity;

	private WaitingList wl;

	/**
	 * This sync constructor leaves body and g_id null and autoSave false, so its replies take the
	 * non-autosave sync branch.
	 */
	public UpdateUserResponseListener(FenviZaWaitTabActivity inReswaitActivity,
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

		// Success here is a result code of 0, whereas the history update listener tests for 1.
		if (result != null && result.mResultCode == 0 && mId != null) {
			if (isSyncing) {

				if (!autoSave)
					mActivity
							.updateOnSyncSuccess(
									1009,
									mId);
				else {
					mActivity.autoDeleteUpdate(body, mId, g_id);
				}
			} else {
				if (!autoSave) {
					if (null != iAddUserController) {
						iAddUserController.notifySuccess(false, null, mId,
								1);
					} else if (null != this.wlMainController) {
						wlMainController.notifySuccess(false, null, mId,
								1);
					}

				} else {
					// Under autosave outside sync, only the add controller gets a callback; a
					// main-list controller gets none, though the refresh below is still sent.
					if (iAddUserController != null)
						iAddUserController.autoDelete(body, mId, g_id);
				}
				// after updating user successfully, notify the database
				// listeners with the updated id
				Message message = new Message();
				message.obj = mId;
				message.what = FenviZaWaitConstants.WAITING_LIST_REFRESH;
				DatabaseNotifier.getInstance().sendMessage(message);
			}
		} else {
			if (isSyncing) {
				mActivity
						.updateOnSyncSuccess(
								1043,
								1009);
			}
		}
	}

	private WLMainController wlMainController;

}
