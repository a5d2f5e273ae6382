/*
 * Reports the outcome of a take-away history update to the sync flow or to the controller. The
 * success flag makes the sync path send exactly one report, either the updated id or SYNC_ERROR.
 * The non-sync path reports only success, both to the controller and as a TAKEAWAY_HISTORY_REFRESH
 * message carrying the local id.
 */
package com.app.inreswait.admin.addTakeAway.controller;

import android.os.Message;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import org.json.JSONObject;

/**
 * Handles the reply to a history update. Result code 1 means the server updated the entry.
 */
public class UpdateTakeAwayHistoryResponseListener implements Response.Listener<JSONObject> {

    IAddTakeAwayController iAddDeliveryController;
    private String mId;
    private FenviZaWaitTabActivity mActivity;
    private WaitingList wl;
    boolean isSyncing = false;

    UpdateTakeAwayHistoryResponseListener(IAddTakeAwayController addDeliveryController, String localId) {
        iAddDeliveryController = addDeliveryController;
        mId = localId;
    }

    public UpdateTakeAwayHistoryResponseListener(FenviZaWaitTabActivity mActivity, String localId) {
        this.mActivity = mActivity;
        mId = localId;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject response) {

        InRestaurantCommonResultData.UpdateTakeAwayListResult result = InRestaurantJSONParser.INSTANCE.parseUpdateTAResult(response.toString());
        // Starts false and is set only inside the success branch, so every other outcome reaches
        // the failure check below.
        boolean success = false;
        // Success needs result code 1 and an id. A null id fails even when the server replied.
        if (result != null && result.mResultCode == 1 && mId != null) {
            success = true;
            if (isSyncing)
                ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_UPDATE_HISTORY_TAKEAWAY_LIST, mId);
            else {
                // isUpdate is true here, unlike in the add and plain update listeners, and the
                // server id is left null.
                iAddDeliveryController.notifySuccess(true, null, mId, 1);
                // tell the database layer that this take away was updated
                Message msg = new Message();
                msg.obj = mId;
                msg.what = FenviZaWaitConstants.TAKEAWAY_HISTORY_REFRESH;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }

        }
        // Reached for a null parse, any code other than 1, or a null id; outside sync mode these
        // outcomes are dropped silently.
        if (!success) {
            if (isSyncing)
                ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_UPDATE_HISTORY_TAKEAWAY_LIST);
        }

    }
}
