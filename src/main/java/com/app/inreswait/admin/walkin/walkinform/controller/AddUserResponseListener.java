/*
 * Handles a successful reply from the add-to-waiting-list call by parsing it with the local id and
 * branching on how the listener was built. If the parsed result carries an error, it goes to the
 * add or main-list controller and handling stops. Otherwise the local and server ids are paired in
 * a two-item list. In sync mode the tab activity receives that list with a code, or an autoDelete
 * call when autoSave is set. Outside sync, a plain save notifies a controller and broadcasts the
 * id pair through DatabaseNotifier, while an autosave calls autoDelete on the add or history
 * controller.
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
import com.app.inreswait.admin.walkin.walkinlist.controller.WLMainController;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response listener for Add to waiting list webservices. Success result for
 * inserting caller details into waiting list can be captured here.
 */
public class AddUserResponseListener implements Response.Listener<JSONObject> {

	/**
	 * Set only by the sync constructor, the only one that turns isSyncing on; the sync branches
	 * use it without a null check.
	 */
	private FenviZaWaitTabActivity mActivity;
	private String mId;
	/**
	 * autoSave comes from each constructor's wlType argument and picks between the
	 * notify-and-refresh path and the autoDelete path; the two-argument constructor leaves it
	 * false.
	 */
	boolean isSyncing = false, autoSave = false;
	/**
	 * The request body, handed on to autoDelete; it stays null when the two-argument constructor
	 * is used.
	 */
	JSONObject body = null;
	private WaitingList wl;
	private WaitingHistoryController mWaitingHistoryController;
	WLMainController wlMainController;
	IAddUserController iAddUserController;

	public AddUserResponseListener(
			WaitingHistoryController mWaitingHistoryController, String tabId,
			JSONObject requestMap, boolean wlType) {
		this.mWaitingHistoryController = mWaitingHistoryController;
		this.mId = tabId;
		body = requestMap;
		autoSave = wlType;
	}

	public AddUserResponseListener(FenviZaWaitTabActivity inReswaitActivity,
			String id, JSONObject requestMap, boolean wlType) {
		this.mActivity = inReswaitActivity;
		this.mId = id;
		isSyncing = true;
		body = requestMap;
		autoSave = wlType;

	}

	public AddUserResponseListener(AddUserController addUserController,
			String id, JSONObject requestMap, boolean wlType) {
		this.iAddUserController = addUserController;
		this.mId = id;
		body = requestMap;
		autoSave = wlType;
	}

	AddUserResponseListener(IAddUserController userController, String id) {
		this.iAddUserController = userController;
		this.mId = id;
	}

	public AddUserResponseListener(WLMainController controller, String id,
			JSONObject requestMap, boolean wlType) {
		this.wlMainController = controller;
		this.mId = id;
		body = requestMap;
		autoSave = wlType;
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		// parse result of AddUser request
		InRestaurantCommonResultData.AddToWaitingListResult result = InRestaurantJSONParser.INSTANCE
				.parseAddtoWLResult(jsonObject.toString(), mId);
		// A null parse result reaches only the final branch, which reports a failure in sync mode
		// and is otherwise ignored.
		if (result != null) {
			if (result.error != null) {
				// if any error, notify activity / controller
				Log.e("", "error in AddToWaitingListResult : " + result.error);
				if (iAddUserController != null) {
					iAddUserController.notifyError(result.error);
				} else if (wlMainController != null) {
					wlMainController.notifyError(result.error);
				}
				return;
			}
			// local id followed by the id assigned by the server
			ArrayList<String> changeId = new ArrayList<String>();
			changeId.add(mId);
			changeId.add(result.id);

			// For local id L1 and server id S9, changeId holds L1 then S9, and that list is what
			// the activity or the refresh listeners receive.
			if (isSyncing) {
				if (!autoSave)
					mActivity
							.updateOnSyncSuccess(
									1003,
									changeId);
				else {
					mActivity.autoDelete(body, mId, result.id, changeId);
				}
			} else {
				if (!autoSave) {
					if (iAddUserController != null) {
						// State 1 marks a successful add here, while the error listener reports a
						// failed add to the same method with state 0.
						iAddUserController.notifySuccess(false, result.id, mId,
								1);
					} else if (this.wlMainController != null) {
						this.wlMainController.notifySuccess(false, result.id,
								mId, 1);
					}
					// after adding user successfully, notify the database
					// listeners with the changed ids
					Message message = new Message();
					message.obj = changeId;
					message.what = FenviZaWaitConstants.WAITING_LIST_ADD_REFRESH;
					DatabaseNotifier.getInstance().sendMessage(message);
				} else {
					if (iAddUserController != null) {
						iAddUserController.autoDelete(body, mId, result.id);
					} else if (mWaitingHistoryController != null) {
						mWaitingHistoryController
								.autoDelete(body, mId, result.id);
					}
				}

			}
		} else if (isSyncing) {
			mActivity
					.updateOnSyncSuccess(
							1043,
							1003);
		}
	}
}
