/*
 * Turns the server's reply to a delivery-history update into a callback. On success a sync run
 * reports the local id to the tab activity. Otherwise the controller gets notifySuccess as an
 * update, and a refresh message is posted to DatabaseNotifier. A failure is reported as SYNC_ERROR
 * only when syncing, and outside sync it gets no callback.
 */
package com.app.inreswait.admin.delivery.controller;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import org.json.JSONObject;

public class UpdateDeliveryHistoryResponseListener implements Response.Listener<JSONObject> {
    IAddDeliveryController iAddDeliveryController;
    private WaitingList wl;
    private String mId;
    private FenviZaWaitTabActivity mActivity;
    boolean isSyncing = false;

    UpdateDeliveryHistoryResponseListener(IAddDeliveryController addDeliveryController, String localId) {
        iAddDeliveryController = addDeliveryController;
        mId = localId;
    }

    /**
     * Sync constructor: iAddDeliveryController stays null, so only the activity branches run.
     */
    public UpdateDeliveryHistoryResponseListener(FenviZaWaitTabActivity fenviZaWaitTabActivity, String localId) {
        mActivity = fenviZaWaitTabActivity;
        mId = localId;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject response) {
        final InRestaurantCommonResultData.UpdateDeliveryListResult result = InRestaurantJSONParser.INSTANCE
                .parseUpdateDLResult(response.toString());
        // Result code 1 counts as success. A null local id is treated as a failure.
        if (result != null && result.mResultCode == 1 && mId != null) {

            if (isSyncing) {
                mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_UPDATE_HISTORY_DELIVERY_LIST, mId);
            } else {
                // Passes isUpdate true, a null server id and type 1.
                iAddDeliveryController.notifySuccess(true, null, mId, 1);
                Log.i("456", "sucesssssssssssssss");
                // The message carries the local id in obj and DELIVERY_HISTORY_REFRESH in what, so
                // a receiver can tell which entry to reload.
                Message message = new Message();
                message.obj = mId;
                message.what = FenviZaWaitConstants.DELIVERY_HISTORY_REFRESH;
                // Sent after notifySuccess, so the controller is told before the refresh message
                // is queued.
                DatabaseNotifier.getInstance().sendMessage(message);
            }

        } else {
            if (isSyncing) {
                mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_UPDATE_HISTORY_DELIVERY_LIST);
            }
        }

    }
}
