/*
 * Handles the delivery list JSON array from the server by parsing it and recording in shared
 * preferences that the list has been fetched. The entries then go to the tab activity when
 * syncing, otherwise to the controller, or to the activity when no controller was given. A null
 * parse result is reported as a sync error only in sync mode.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class HDResponseListener implements Response.Listener<JSONArray> {

    IHomeDeliveryController mIHDController;
    private FenviZaWaitTabActivity waitTabActivity;
    private boolean isSyncing;

    /**
     * Either argument may be null; onResponse falls back from the controller to the activity and
     * skips delivery when both are null.
     */
    public HDResponseListener(FenviZaWaitTabActivity activity, IHomeDeliveryController controller) {
        mIHDController = controller;
        waitTabActivity = activity;
    }

    public HDResponseListener(FenviZaWaitTabActivity activity, boolean isSyncing) {
    	waitTabActivity = activity;
        // This constructor always enables sync mode and leaves the controller null.
        this.isSyncing = true;
	}

	@Override
    public void onResponse(JSONArray response) {
        InRestaurantCommonResultData.DeliveryListResult result = InRestaurantJSONParser.INSTANCE.parseDeliveryListResult(response);
        if (result != null) {
            ArrayList<DeliveryList> mDeliveryList = result.mDeliveryList;
            // The fetched flag is set for every parsed response, in sync or not, before the
            // entries are handed on.
            FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isDeliveryListFetched", true);
            if (isSyncing) {
                waitTabActivity.notifyDeliveryDataFromServer(mDeliveryList);
            } else {
                if (mIHDController != null) {
                    mIHDController.notifyDeliveryDataFromServer(mDeliveryList);
                } else {
                    if (waitTabActivity != null) {
                        waitTabActivity.notifyDeliveryDataFromServer(mDeliveryList);
                    }
                }
            }
        } else {
            if (isSyncing) {
                waitTabActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_DELIVERY_LIST_SLAVE);
            }
        }
	}

}
