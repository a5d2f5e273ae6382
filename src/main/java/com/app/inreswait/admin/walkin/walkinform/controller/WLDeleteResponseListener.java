/*
 * Volley success callback for a waiting-list delete request. It parses the JSON reply into a
 * removal result and acts only when the returned history item id is non-blank. In that case it
 * sends the local id and the history id either to the tab activity's sync path or to a
 * controller's successfullRemovalofItem, and the controller path then posts a refresh message to
 * DatabaseNotifier.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.controller.WLMainController;

import java.util.ArrayList;

import org.json.JSONObject;

public class WLDeleteResponseListener implements Response.Listener<JSONObject>  {

	private FenviZaWaitTabActivity mFenviZaActivity;
	WLMainController mWlController;

	private String mId;
	private boolean fromAdduser=false;
	IAddUserController mController;
	boolean isSyncing=false;

	public WLDeleteResponseListener(FenviZaWaitTabActivity fenviZaActivity, String mLocalId) {
		this.mFenviZaActivity = fenviZaActivity;
		mId = mLocalId;
		isSyncing = true;
	}

	/**
	 * Package-private, so only classes in this package can build the add-user variant, which sets
	 * fromAdduser.
	 */
	WLDeleteResponseListener(IAddUserController wlMainController, String mLocalId) {
		mController = wlMainController;
		mId = mLocalId;
		fromAdduser=true;
	}

	public WLDeleteResponseListener(WLMainController wlMainController, String mLocalId) {
		mWlController = wlMainController;
		mId = mLocalId;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.i("456","WL DELETE RESPONSE :::::::::::::; "+isSyncing);
		InRestaurantCommonResultData.WaitingListRemoval removal = InRestaurantJSONParser.INSTANCE
				.parseWaitingListRemovalResult(response.toString());

		ArrayList<String>updation = new ArrayList<String>();
		// A null result or a blank id ends the method silently, with no controller call and no
		// refresh message.
		if (removal != null && removal.wlhistoryitemid!=null&&removal.wlhistoryitemid.trim().length()>0) {
			updation.add(mId);
			updation.add(removal.wlhistoryitemid);
			// isSyncing is checked before fromAdduser, and the WLMainController path is the
			// fallback when neither flag is set.
			if (isSyncing)
				mFenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_WAITING_LIST_HISTORY, updation);
			else {
				if (fromAdduser)
                    mController.successfullRemovalofItem(removal.wlhistoryitemid, mId, 1);
				else
                    mWlController.successfullRemovalofItem(removal.wlhistoryitemid, mId, 1);
				Log.i("456","sucessssssssssssssss");
                Message msg = new Message();
                msg.obj = mId;
                msg.what = FenviZaWaitConstants.WAITING_HISTORY_REFRESH;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        }

	}

}
