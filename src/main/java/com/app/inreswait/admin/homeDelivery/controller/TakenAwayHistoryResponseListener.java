/*
 * Receives a Volley JSON array response holding the take-away history list, parses it and passes
 * the list to one of two receivers fixed at construction. The controller constructor leaves the
 * sync flag false and the activity null, so results go to the controller. The activity constructor
 * sets the flag and leaves the controller null, so results and parse failures go to the tab
 * activity.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONArray;

public class TakenAwayHistoryResponseListener implements Response.Listener<JSONArray> {

    private FenviZaWaitTabActivity mActivity;
    private boolean isSyncing;

    TakenAwayHistoryController mTakenAwayHistoryController;
    TakenAwayHistoryResponseListener(TakenAwayHistoryController controller)
    {
        mTakenAwayHistoryController=controller;
    }
    public TakenAwayHistoryResponseListener(FenviZaWaitTabActivity activity, boolean isSyncRequest) {
        mActivity = activity;
        // always syncing, regardless of the passed flag
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONArray response) {
        InRestaurantCommonResultData.TakeAwayListResult result = InRestaurantJSONParser.INSTANCE.parseTakeAwayListResult(response);
        if(result!=null) {
            if (isSyncing)
                mActivity.notifyTakeAwayHistoryDataFromServer(result.mTakeAwayList);
            else {
                // Records in shared preferences that the history list has been fetched before the
                // controller receives it.
                FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isTakeAwayHistoryListFetched", true);
                mTakenAwayHistoryController.notifyDataFromServer(result.mTakeAwayList);

            }

        } else {
            // A null parse result reaches the activity only in sync mode; otherwise it is ignored.
            if(isSyncing)
                mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_TAKEAWAY_HISTORY_SLAVE);
        }
    }
}
