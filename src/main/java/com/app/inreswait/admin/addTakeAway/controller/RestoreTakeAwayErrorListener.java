/*
 * Handles a failed request to restore a take-away entry. In sync mode it passes two fixed codes to
 * the tab activity and stops. Otherwise it shows a toast and logs the user out on an authorisation
 * failure, without telling the controller.
 */
package com.app.inreswait.admin.addTakeAway.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class RestoreTakeAwayErrorListener implements Response.ErrorListener {

    Activity mActivity;
    private AddTakeAwayController mController;
    private boolean isSyncing = false;

    public RestoreTakeAwayErrorListener(Activity pActivity, AddTakeAwayController pController, String id) {
        mController = pController;
        mActivity = pActivity;
    }

    public RestoreTakeAwayErrorListener(Activity activity, boolean isSyncing) {
        mActivity = activity;
        this.isSyncing = isSyncing;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the sync constructor sets isSyncing, and this path needs mActivity to be a
        // FenviZaWaitTabActivity or the cast throws.
        if (isSyncing) {
            ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(1043, 1021);
            return;
        }
        if (mActivity != null && error != null) {
            // Matches only when the cause's message contains failed to connect; the fixed
            // could_not_connect text is then shown and no logout happens.
            if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")) {
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
            } else {
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                } else if (error.getMessage() != null && error.getMessage().contains("No auth")) {
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                }
            }
        }
    }
}
