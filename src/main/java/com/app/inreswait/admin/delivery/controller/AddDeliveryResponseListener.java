/*
 * Turns the server's reply to an add-delivery request into a callback. The JSON is parsed into an
 * add result, and a result carrying an error goes to the controller's notifyError and stops there.
 * Otherwise the local id is paired with the server id. That pair goes to the tab activity when
 * syncing, or the server id and local id go to the controller's notifySuccess.
 */
package com.app.inreswait.admin.delivery.controller;

import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddDeliveryResponseListener implements Response.Listener<JSONObject> {
    IAddDeliveryController iAddDeliveryController;
    private WaitingList wl;
    private String mId;
    private FenviZaWaitTabActivity mActivity;
    boolean isSyncing = false;
    /**
     * autoSave and body are package-private and only read here. With autoSave true, a sync success
     * goes to autoDelete with body instead of the normal sync callback.
     */
    boolean autoSave = false;
    JSONObject body = null;

    AddDeliveryResponseListener(IAddDeliveryController AddDeliveryController, String localId) {
        iAddDeliveryController = AddDeliveryController;
        mId = localId;
    }

    /**
     * Sync constructor: isSyncing becomes true and no controller is set, so results reach only the
     * activity.
     */
    public AddDeliveryResponseListener(String localId, FenviZaWaitTabActivity fenviZaWaitTabActivity) {
        mActivity = fenviZaWaitTabActivity;
        mId = localId;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject response) {
        final InRestaurantCommonResultData.AddDeliverytResult result = InRestaurantJSONParser.INSTANCE
                .parseAddDeliveryResult(response.toString());
        if (result != null) {
            if (result.error != null) {
                Log.e("", "error in AddDeliverytResult : " + result.error);
                if (iAddDeliveryController != null) {
                    iAddDeliveryController.notifyError(result.error);
                }
                return;
            }
            // Pairs the local id with the id assigned by the server
            ArrayList<String> newValue = new ArrayList<>();
            // Order matters: index 0 is the local id and index 1 the server id, for example ["L7",
            // "512"].
            newValue.add(mId);
            newValue.add(result.id);

            if (isSyncing) {
                if (!autoSave) {
                    mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_DELIVERY_LIST, newValue);

                } else {
                    mActivity.autoDelete(body, mId, result.id, newValue);
                }

            } else {
                // Passes isUpdate false, the new server id and type 1.
                iAddDeliveryController.notifySuccess(false, result.id, mId, 1);
            }

        } else if (isSyncing) {
            // A reply that fails to parse is reported as a sync error only in sync mode, and
            // outside sync it gets no callback.
            mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_DELIVERY_LIST);
        }
    }

}
