/*
 * Reports the result of a plain take-away update. Unlike the history listener, it treats result
 * code 0 as success, and any other code or an unparsable reply as failure. Success goes to the tab
 * activity in sync mode or to the controller otherwise, and no database message is sent.
 */
package com.app.inreswait.admin.addTakeAway.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class UpdateTakeAwayReponseListener implements Response.Listener<JSONObject> {

    IAddTakeAwayController iAddResponseController;
    private String mId;
    private FenviZaWaitTabActivity mActivity;
    boolean isSyncing = false;

    UpdateTakeAwayReponseListener(IAddTakeAwayController addResController, String localId) {
        this.iAddResponseController = addResController;
        mId = localId;
    }

    public UpdateTakeAwayReponseListener(FenviZaWaitTabActivity mActivity, String localId) {
        this.mActivity = mActivity;
        mId = localId;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject response) {

        InRestaurantCommonResultData.UpdateTakeAwayListResult result = InRestaurantJSONParser.INSTANCE.parseUpdateTAResult(response.toString());
        // Failures are reported only in sync mode; the controller hears nothing about them.
        if (result == null || result.mResultCode != 0) {
            if (isSyncing)
                ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_UPDATE_TAKEAWAY_LIST);
        } else {
            // The controller gets isUpdate false, no server id and type 1, the same shape the
            // history listener uses except for the flag.
            if (isSyncing)
                ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_UPDATE_TAKEAWAY_LIST, mId);
            else
                iAddResponseController.notifySuccess(false, null, mId, 1);
        }

    }
}
