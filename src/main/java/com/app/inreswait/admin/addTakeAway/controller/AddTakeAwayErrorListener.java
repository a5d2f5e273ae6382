/*
 * Turns a failed take-away add or update request into feedback for the user. In sync mode it only
 * reports a sync error, with the stored type, to the tab activity and stops. Otherwise it first
 * tells the controller that the save failed for the local id, then shows a toast, and on an
 * authorisation failure it clears the session and opens login.
 */
package com.app.inreswait.admin.addTakeAway.controller;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class AddTakeAwayErrorListener implements Response.ErrorListener {

    Activity mActivity;
    private AddTakeAwayController mController;
    private String localId;
    private boolean isSyncing = false;
    /**
     * Passed back to the tab activity beside SYNC_ERROR so it can tell which sync step failed;
     * only the sync constructor sets it.
     */
    private int mType;

    public AddTakeAwayErrorListener(Activity pActivity, AddTakeAwayController pController, String localId) {
        mController = pController;
        mActivity = pActivity;
        this.localId = localId;
    }

    public AddTakeAwayErrorListener(Activity activity, boolean isSyncing, int mType) {
        mActivity = activity;
        this.isSyncing = isSyncing;
        this.mType = mType;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isSyncing) {
            Log.i("SYNC_TAG", "Error while adding / updating user ::: " + error.getMessage());
            ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, mType);
            return;
        }
        // Only the controller constructor sets both of these; type 0 marks the failed save, where
        // the response listeners pass 1.
        if (localId != null && mController != null)
            mController.notifySuccess(false, null, localId, 0);
        if (mActivity != null && error != null) {
            // A connect failure gets the fixed could_not_connect text and skips the session checks
            // below.
            if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")) {
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
            } else {
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
                // Either an HTTP 401 or an error message containing No auth logs the user out.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                } else if (error.getMessage() != null && error.getMessage().contains("No auth")) {
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                }
            }
        }
    }
}
