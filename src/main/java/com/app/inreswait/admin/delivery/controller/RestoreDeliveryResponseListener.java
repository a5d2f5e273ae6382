/*
 * Turns the server's reply to a restore-delivery request into a callback. Result code 0 is a
 * failure: the client message goes to the controller's notifyError and, when syncing, the activity
 * gets SYNC_ERROR. Code 1 is success and reports the local id either to the activity's sync
 * handler or to notifyRestoreSuccess.
 */
package com.app.inreswait.admin.delivery.controller;

import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class RestoreDeliveryResponseListener implements Response.Listener<JSONObject> {

    IAddDeliveryController iAddDeliveryController;
    private String mId;
    private FenviZaWaitTabActivity mActivity;
    boolean isSyncing = false;

    RestoreDeliveryResponseListener(IAddDeliveryController AddDeliveryController, String localId) {
        iAddDeliveryController = AddDeliveryController;
        mId = localId;
    }

    /**
     * Sync constructor. Its argument order, activity then id, is the reverse of the add response
     * listener's sync constructor.
     */
    public RestoreDeliveryResponseListener(FenviZaWaitTabActivity fenviZaWaitTabActivity, String localId) {
        mActivity = fenviZaWaitTabActivity;
        mId = localId;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject response) {
        final InRestaurantCommonResultData.RestoreDeliveryResult result = InRestaurantJSONParser.INSTANCE
                .parseRestoreDeliveryResult(response.toString());
        if (result != null) {
            // In sync mode the controller is null, so only the activity hears about the failure.
            if (result.mResultCode == 0) {
                Log.e("", "error in AddToWaitingListResult : " + result.mClientMessage);
                if (iAddDeliveryController != null) {
                    iAddDeliveryController.notifyError(result.mClientMessage);
                }
                if (isSyncing)
                    mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_RESTORE_HISTORY_DELIVERY);
                return;
            } else if (result.mResultCode == 1) {
                if (isSyncing)
                    mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_RESTORE_HISTORY_DELIVERY, mId);
                else
                    iAddDeliveryController.notifyRestoreSuccess(mId);
            }


        } else {
            // An unparseable reply is reported only in sync mode.
            if (isSyncing)
                mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_RESTORE_HISTORY_DELIVERY);
        }

    }
}
