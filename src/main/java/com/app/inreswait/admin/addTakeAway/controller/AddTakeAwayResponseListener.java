/*
 * Handles the server reply to adding a take-away entry. The reply is parsed into a result: an
 * error goes to the controller, and a success pairs the local id with the server id. In sync mode
 * that pair goes to the tab activity. Otherwise the controller is told and the pair is posted to
 * DatabaseNotifier as TAKEAWAY_LIST_ADD_REFRESH. A reply that does not parse is reported only in
 * sync mode.
 */
package com.app.inreswait.admin.addTakeAway.controller;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddTakeAwayResponseListener implements Response.Listener<JSONObject> {

    IAddTakeAwayController iAddTakeAwayController;
    private String mId;
    private FenviZaWaitTabActivity mActivity;
    private WaitingList wl;
    boolean isSyncing = false;
    /**
     * autoSave and body are read only in sync mode; when autoSave is true, body goes to autoDelete
     * with both ids instead of the normal sync report.
     */
    boolean autoSave = false;
    JSONObject body = null;

    AddTakeAwayResponseListener(IAddTakeAwayController addDeliveryController, String localId) {
        iAddTakeAwayController = addDeliveryController;
        mId = localId;
    }

    public AddTakeAwayResponseListener(String clientId, FenviZaWaitTabActivity mActivity) {
        this.mActivity = mActivity;
        this.mId = clientId;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject response) {
        InRestaurantCommonResultData.AddTakeAwayResult result = InRestaurantJSONParser.INSTANCE.parseAddTakeAwayResult(response.toString());
        if (result != null) {
            if (result.error != null) {
                Log.e("", "error in AddDeliverytResult : " + result.error);
                // The sync constructor leaves the controller null, so in sync mode an error reply
                // is only logged.
                if (iAddTakeAwayController != null)
                    iAddTakeAwayController.notifyError(result.error);
            } else {
                // Readers depend on this order: index 0 is the local id and index 1 the server id,
                // so local a1 and server 42 give [a1, 42].
                ArrayList<String> list = new ArrayList<>();
                list.add(mId);
                list.add(result.id);
                if (isSyncing) {
                    if (!autoSave) {
                        ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_TAKEAWAY_LIST, list);
                    } else {
                        ((FenviZaWaitTabActivity) mActivity).autoDelete(body, mId, result.id, list);
                    }
                } else {
                    iAddTakeAwayController.notifySuccess(false, result.id, mId, 1);
                    //do the uuid and db id association here
                    Message msg = new Message();
                    msg.obj = list;
                    msg.what = FenviZaWaitConstants.TAKEAWAY_LIST_ADD_REFRESH;
                    DatabaseNotifier.getInstance().sendMessage(msg);
                }
            }
        } else if (isSyncing) mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_TAKEAWAY_LIST);
    }
}
