/*
 * Handles failed take-away history fetches for either the tab activity's sync or the take-away
 * history fragment. In sync mode it reports a sync error for the take-away history step and stops.
 * For the fragment, a connection failure sets its network error message. Other errors, while the
 * fragment is attached, show a toast and log the error. A 401 status or a "No auth" message then
 * clears the session and shows login, and anything else sets the network error message.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.history.view.TakenAwayHistoryFragment;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class TakenAwayHistoryErrorListener implements Response.ErrorListener {
    TakenAwayHistoryFragment mFragment;
    private FenviZaWaitTabActivity mActivity;
    /**
     * Only the activity constructor sets this, from its argument; with false and no fragment,
     * errors are dropped.
     */
    private boolean isSyncing;

    public TakenAwayHistoryErrorListener (TakenAwayHistoryFragment fragment) {
        mFragment = fragment;
    }

    public TakenAwayHistoryErrorListener(FenviZaWaitTabActivity activity, boolean isSyncing) {
        mActivity = activity;
        this.isSyncing = isSyncing;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(isSyncing) {
            mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_TAKEAWAY_HISTORY_SLAVE);
            return;
        }

        if(mFragment == null) {
            return;
        }
        // Needs the error's own message as well as the cause's; a connection failure without a
        // top-level message is handled by the else branch instead.
        if(error.getMessage() != null && error.getCause() != null && error.getCause().getMessage() != null
                && error.getCause().getMessage().contains("failed to connect")) {
            mFragment.setNetworkErrorMessafe();
        } else {
            // Returns with no toast and no login when the fragment has been detached.
            if(mFragment.getActivity() == null) {
                return;
            }
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
            Log.e("onErrorResponse", error.toString());
            final NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.statusCode == 401) {
                handleNetworkError();
            } else if(null != error.getMessage()
                    && error.getMessage().contains("No auth")) {
                handleNetworkError();
            } else {
                mFragment.setNetworkErrorMessafe();
            }
        }
    }

    /**
     * Uses the fragment's activity, which is non-null here because onErrorResponse checked it just
     * before.
     */
    private void handleNetworkError() {
        IntentTools.INSTANCE.clearSessionAndShowLogin(mFragment.getActivity());
    }
}
