/*
 * Handles the reply to a waiting-list removal, which carries a history item id. When that id is
 * present and not blank, the local id and history id are reported. In syncing mode they go to the
 * tab activity's sync update under the history key; otherwise they go to the controller's removal
 * callback with state 1. A missing or blank id produces no callback.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;

import org.json.JSONObject;

public class WLMainResponseListener implements Response.Listener<JSONObject> {

    IWLMainController iwlMainController;
    private WaitingList mWaitingList;
    private FenviZaWaitTabActivity mActivity;
    private String mId;
    boolean isSyncing = false;

    /**
     * Controller constructor; the local id is read from the item, so mWaitingList must be
     * non-null.
     */
    WLMainResponseListener(IWLMainController iwlMainController, WaitingList mWaitingList) {
        this.iwlMainController = iwlMainController;
        this.mWaitingList = mWaitingList;
        this.mId = mWaitingList.getLocalId();
    }

    /**
     * Syncing constructor used with the tab activity; no controller or item is kept.
     */
    public WLMainResponseListener(FenviZaWaitTabActivity mActivity, String mId) {
        this.mActivity = mActivity;
        this.mId = mId;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject result) {
        Log.i("456", "WL MAIN RESPONSE :::::::::::::; "+isSyncing);
        InRestaurantCommonResultData.WaitingListRemoval resultData = InRestaurantJSONParser.INSTANCE.parseWaitingListRemovalResult(result.toString());
        // Index 0 holds the local id and index 1 the history item id.
        ArrayList<String> list = new ArrayList<>();
        // An id of only spaces counts as missing: " " trims to length 0 and fails the check.
        if (resultData != null && resultData.wlhistoryitemid != null && resultData.wlhistoryitemid.trim().length() > 0) {
            list.add(mId);
            list.add(resultData.wlhistoryitemid);
            if (isSyncing) {
                mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_WAITING_LIST_HISTORY, list);
            } else {
                if (resultData != null) {
                    iwlMainController.successfullRemovalofItem(resultData.wlhistoryitemid, mId, 1);
                }
            }
        }
    }
}
