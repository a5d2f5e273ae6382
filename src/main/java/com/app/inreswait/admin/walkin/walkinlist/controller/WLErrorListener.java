/*
 * Handles a failed waiting-list fetch. In syncing mode it reports a sync error for the
 * waiting-list slave step to the tab activity. Otherwise a connection failure shows the
 * network-error message. Any other error is toasted and logged, then either clears the session and
 * shows login (401 status or "No auth" message) or falls back to the network-error message.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class WLErrorListener implements Response.ErrorListener {
    /**
     * Set only by the first constructor; the non-syncing branch returns early when it is null.
     */
    private AppCompatActivity mActivity;
    FenviZaWaitTabActivity mFenviZaActivity;
    private boolean isSyncing = false;

    /**
     * The activity must be an FenviZaWaitTabActivity, because both error branches cast to it.
     */
    public WLErrorListener(AppCompatActivity activity) {
        mActivity = activity;
    }

    /**
     * Syncing constructor: mActivity stays null, and isSyncing ends up true.
     */
    public WLErrorListener(FenviZaWaitTabActivity mActivity, boolean isSyncing) {
        mFenviZaActivity = mActivity;
        this.isSyncing = true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(isSyncing) {
            mFenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_WAITING_LIST_SLAVE);
        }
        else {
            if (mActivity == null)
                return;
            // The message, the cause and the cause's message must all be non-null before the
            // "failed to connect" text is checked. So an error without a top-level message goes to
            // the else branch even if its cause reports a connection failure.
            if (error.getMessage() != null && error.getCause() != null && error.getCause().getMessage() != null &&
                    error.getCause().getMessage().contains("failed to connect")) {
                ((FenviZaWaitTabActivity) mActivity).setNetworkErrorMessafe();
            } else {
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
                Log.e("onErrorResponse", error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                // A 401 or "No auth" error ends the session; any other error, after the toast,
                // gets the same network-error message as a failed connection.
                if (networkResponse != null && networkResponse.statusCode == 401)
                    handleNetworkError();
                else if (error.getMessage() != null && error.getMessage().contains("No auth"))
                    handleNetworkError();
                else ((FenviZaWaitTabActivity) mActivity).setNetworkErrorMessafe();
            }
        }
    }


    /**
     * Clears the stored session through the shared intent helper and shows the login screen from
     * mActivity.
     */
    private void handleNetworkError() {
        IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
    }
}
