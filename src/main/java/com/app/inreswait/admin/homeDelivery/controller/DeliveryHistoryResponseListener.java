/*
 * Receives the delivery history JSON array, parses it into delivery list entries and delivers them
 * to the tab activity during sync or to the history controller otherwise. A success outside sync
 * also records in shared preferences that the history list has been fetched. A null parse result
 * is reported as a sync error only in sync mode; otherwise it is dropped.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONArray;

public class DeliveryHistoryResponseListener implements Response.Listener<JSONArray>{
    DeliveryHistoryController mDeliveryController;
    private FenviZaWaitTabActivity mActivity;
    private boolean isSyncing;

    /**
     * Package-private, so only code in this package builds the controller-backed listener.
     */
    DeliveryHistoryResponseListener(DeliveryHistoryController controller) {
        mDeliveryController = controller;
    }

    public DeliveryHistoryResponseListener(FenviZaWaitTabActivity activity, boolean isSyncing) {
        mActivity = activity;
        // Built this way the listener is always in sync mode, and mDeliveryController stays null.
        this.isSyncing = true;
    }

    @Override
    public void onResponse(JSONArray response) {
        InRestaurantCommonResultData.DeliveryListResult result = InRestaurantJSONParser.INSTANCE.parseDeliveryListResult(response);
        if(result != null) {
            if(isSyncing) {
                mActivity.notifyDeliveryHistoryDataFromServer(result.mDeliveryList);
            } else {
                FenviZaWaitApplication.getInstance().
                        setSharedPreferenceServerData("isDeliveryHistoryListFetched", true);
                mDeliveryController.notifyDataFromServer(result.mDeliveryList);
            }
        } else {

            if(isSyncing) {
                mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_DELIVERY_HISTORY_SLAVE);
            }
        }
    }
}
