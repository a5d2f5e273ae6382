/*
 * Turns the server's reply to a delivery-list update into a callback. When syncing, the tab
 * activity gets either SYNC_UPDATE_DELIVERY_LIST with the local id or SYNC_ERROR. Otherwise the
 * controller gets notifySuccess on success and nothing on failure.
 */
package com.app.inreswait.admin.delivery.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class UpdateDeliveryReponseListener implements Response.Listener<JSONObject> {
    IAddDeliveryController iAddResponseController;
    private String mId;
    private FenviZaWaitTabActivity mActivity;
    boolean isSyncing = false;

    UpdateDeliveryReponseListener(IAddDeliveryController addResController, String localId) {
        iAddResponseController = addResController;
        mId = localId;
    }

    /**
     * Sync constructor: no controller is set, so every result is reported to the activity.
     */
    public UpdateDeliveryReponseListener(FenviZaWaitTabActivity fenviZaWaitTabActivity, String localId) {
        mActivity = fenviZaWaitTabActivity;
        mId = localId;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject response) {
        final InRestaurantCommonResultData.UpdateDeliveryListResult result = InRestaurantJSONParser.INSTANCE
                .parseUpdateDLResult(response.toString());
        // Here result code 0 takes the success branch, while the history update listener requires
        // 1 and the restore listener treats 0 as failure. Any other code, or an unparseable reply,
        // goes to the failure branch.
        if (result != null && result.mResultCode == 0) {

            if (isSyncing) {
                mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_UPDATE_DELIVERY_LIST, mId);
            } else {
                // Passes isUpdate false, a null server id and type 1, the same flags the add
                // listener uses apart from the server id.
                iAddResponseController.notifySuccess(false, null, mId, 1);
            }

        } else {
            if (isSyncing) {
                mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_UPDATE_DELIVERY_LIST);
            }
        }
    }

}
