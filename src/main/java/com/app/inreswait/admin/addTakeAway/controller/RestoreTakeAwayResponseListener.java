/*
 * Reads the server reply to restoring a take-away entry and reports it to the controller or, in
 * sync mode, to the tab activity. Result code 0 is a failure and 1 a success. A reply that does
 * not parse counts as a failure only in sync mode.
 */
package com.app.inreswait.admin.addTakeAway.controller;

import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class RestoreTakeAwayResponseListener implements Response.Listener<JSONObject> {

    /**
     * Only the non-sync constructor sets this field, and only the sync one sets mActivity, so each
     * path reaches just its own target.
     */
    IAddTakeAwayController iAddDeliveryController;
    private FenviZaWaitTabActivity mActivity;
    private String mId;
    boolean isSyncing = false;

    RestoreTakeAwayResponseListener(IAddTakeAwayController addDeliveryController, String id) {
        iAddDeliveryController = addDeliveryController;
        mId = id;
    }

    public RestoreTakeAwayResponseListener(FenviZaWaitTabActivity fenviZaWaitTabActivity, String id) {
        mActivity = fenviZaWaitTabActivity;
        mId = id;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject response) {
        InRestaurantCommonResultData.RestoreTakeAwayResult result = InRestaurantJSONParser.INSTANCE.parseRestoreTakeAwayResult(response.toString());
        // A result code other than 0 or 1 falls through every branch and reports nothing.
        if (result == null) {
            if (isSyncing)
                ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_RESTORE_HISTORY_TAKEAWAY);
        } else if (result.mResultCode == 0) {
            Log.e("", "error in AddToWaitingListResult : " + result.mClientMessage);
            // Both reporters appear here, but one is null-checked and the other is gated by the
            // flag, so only the one for the current mode acts.
            if (iAddDeliveryController != null)
                iAddDeliveryController.notifyError(result.mClientMessage);
            if (isSyncing)
                ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_RESTORE_HISTORY_TAKEAWAY);
        } else if (result.mResultCode == 1) {
            if (isSyncing)
                ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_RESTORE_HISTORY_TAKEAWAY, mId);
            else
                iAddDeliveryController.notifyRestoreSuccess(mId);
        }

    }
}
