/*
 * Volley success listener for the take-away list download. It parses the JSON array into
 * TakeAwayList entries. During a sync it hands them to the tab activity; otherwise it hands them
 * to the controller, or to the tab activity when no controller was given. A null parse result
 * reports a list sync error, but only in sync mode.
 */
package com.app.inreswait.admin.takeaway.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;

import java.util.ArrayList;

import org.json.JSONArray;

public class TAResponseListener implements Response.Listener<JSONArray> {

     ITakeAwayController mITakeAwayController;
    private FenviZaWaitTabActivity waitTabActivity;
    private boolean isSyncing;

    public TAResponseListener(FenviZaWaitTabActivity mActivity, ITakeAwayController controller) {
        super();
        mITakeAwayController = controller;
        waitTabActivity = mActivity;
    }

    /**
     * Used for syncs: it always sets isSyncing and leaves the controller null.
     */
    public TAResponseListener(FenviZaWaitTabActivity waitTabActivity, boolean isSyncRequest) {
        this.waitTabActivity = waitTabActivity;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONArray result) {

        InRestaurantCommonResultData.TakeAwayListResult mTakeAwayListResult = InRestaurantJSONParser.INSTANCE.parseTakeAwayListResult(result);
        // On a null result, the fetched preference is left unchanged and no entries are delivered.
        if (mTakeAwayListResult !=null){
            ArrayList<TakeAwayList>  mTakeAwayList = mTakeAwayListResult.mTakeAwayList;
            // remember that the take-away list has been fetched from the server
            FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isTakeAwayListFetched", true);
            if (isSyncing){
                waitTabActivity.notifyTakeAwayDataFromServer(mTakeAwayList);
            }else{
                // Outside a sync the controller takes priority, and when both it and the activity
                // are null the entries are dropped.
                if (mITakeAwayController!=null){
                    mITakeAwayController.notifyTakeAwayDataFromServer(mTakeAwayList);
                }else if (waitTabActivity!=null){
                    waitTabActivity.notifyTakeAwayDataFromServer(mTakeAwayList);
                }
            }

        }else{
            if (isSyncing) {
                waitTabActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_TAKEAWAY_LIST_SLAVE);
            }
        }
    }


}
