/*
 * Handles a waiting-list fetch that returns a JSON array. A parsed result sets the shared
 * preference flag isWaitingListFetched to true and hands the list on. In syncing mode the list
 * goes to the tab activity; otherwise it goes to the controller if one was given, else to the
 * activity. When parsing gives null, syncing mode reports a sync error for the waiting-list slave
 * step, and non-syncing mode does nothing.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;

import org.json.JSONArray;

public class WLResponseListener implements Response.Listener<JSONArray> {

    IWLMainController mIWLController;
    private boolean isSyncing;
    private AppCompatActivity waitTabActivity;

    /**
     * The activity must be an FenviZaWaitTabActivity if it is to receive the list, because
     * delivery casts to it.
     */
    public WLResponseListener(AppCompatActivity activity, IWLMainController iWLController) {
        this.mIWLController = iWLController;
        this.waitTabActivity = activity;
    }

    /**
     * Syncing constructor: no controller is kept, so delivery goes to the activity, and isSyncing
     * ends up true.
     */
    public WLResponseListener(AppCompatActivity activity, boolean isSyncing) {
        this.waitTabActivity = activity;
        this.isSyncing = true;
    }

    @Override
    public void onResponse(JSONArray response) {
        InRestaurantCommonResultData.WaitingListResult resultData = InRestaurantJSONParser.INSTANCE.parseWaitingListResult(response);
        if (resultData != null) {
            ArrayList<WaitingList> mWaitingList = resultData.mWaitingList;
            // The flag is set before delivery on every non-null parse, in both modes.
            FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isWaitingListFetched", true);
            if (isSyncing) {
                ((FenviZaWaitTabActivity) waitTabActivity).notifyDataFromServer(mWaitingList);
            } else {
                // The controller takes priority over the activity; with neither, the list is
                // dropped after the flag is set.
                if (mIWLController != null)
                    mIWLController.notifyDataFromServer(mWaitingList);
                else if (waitTabActivity != null)
                    ((FenviZaWaitTabActivity) waitTabActivity).notifyDataFromServer(mWaitingList);
            }
        } else if (isSyncing)
            ((FenviZaWaitTabActivity) waitTabActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_WAITING_LIST_SLAVE);

    }
}
