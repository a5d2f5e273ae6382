/*
 * Handles a successful add-to-waiting-list reply by parsing it against the local id. When parsing
 * gives a result, the pair of local id and new server id is reported. In syncing mode the pair
 * goes to the tab activity's sync update under the waiting-list key; otherwise the controller gets
 * notifySuccess with state 1. A null parse result produces no callback.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddWaitingListFromReservationResponseListener implements Response.Listener<JSONObject> {

    private WaitingList wl;
    IWLMainController iAddUserController;
    private String mId;
    private FenviZaWaitTabActivity mActivity;
    boolean isSyncing = false;

    /**
     * Syncing constructor used with the tab activity; it leaves the controller unset.
     */
    public AddWaitingListFromReservationResponseListener(FenviZaWaitTabActivity mActivity, String mId) {
        this.mActivity = mActivity;
        this.mId = mId;
        isSyncing = true;
    }

    /**
     * Controller constructor; isSyncing stays false, so results go to notifySuccess.
     */
    AddWaitingListFromReservationResponseListener(IWLMainController iAddUserController, String localId) {
        this.iAddUserController = iAddUserController;
        this.mId = localId;
    }

    @Override
    public void onResponse(JSONObject result) {
        InRestaurantCommonResultData.AddToWaitingListResult resultData = InRestaurantJSONParser.INSTANCE.parseAddtoWLResult(result.toString(), mId);
        if (resultData != null) {
            // The order is fixed: index 0 is the local id and index 1 the server id, e.g. a local
            // id "L7" and server id "512" give ["L7", "512"].
            ArrayList<String> list = new ArrayList<>();
            list.add(mId);
            list.add(resultData.id);
            if (isSyncing) {
                mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_WAITING_LIST, list);
            } else {
                iAddUserController.notifySuccess(resultData.id, mId, 1);
            }
        }
    }
}
