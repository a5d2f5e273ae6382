/*
 * Handles Volley failures for table requests in one of three modes chosen by the constructor. In
 * sync mode it only reports SYNC_ERROR with its sync type to the activity. Otherwise it needs a
 * fragment: it calls removeItem with the request's table id and status (null and 0 when none were
 * given), then shows a network message for connection failures, or a toast followed by a session
 * reset on HTTP 401 or a "No auth" message.
 */
package com.app.inreswait.admin.table.controller;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.view.TableViewFragment;
import com.app.inreswait.admin.tools.IntentTools;

public class TableErrorListener implements Response.ErrorListener {

    TableViewFragment mFragment;
    private String mId;
    private int mStatus;
    private FenviZaWaitTabActivity mActivity;
    private boolean isSyncing = false;
    private int mType;

    public TableErrorListener(FenviZaWaitTabActivity mActivity, boolean isSyncing, int type) {
        this.mActivity = mActivity;
        this.isSyncing = isSyncing;
        this.mType = type;
    }

    public TableErrorListener(TableViewFragment fragment) {
        this.mFragment = fragment;
    }

    public TableErrorListener(TableViewFragment fragment, String id, int status) {
        this.mFragment = fragment;
        this.mId = id;
        this.mStatus = status;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if (isSyncing) {
            mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, mType);
            return;
        }
        if (mFragment == null) {
            return;
        }

        // Runs before the activity check below, so it happens even when the fragment is detached.
        mFragment.removeItem(mId, mStatus, 0);
        if (mFragment != null && mFragment.getActivity() != null) {
            if (error != null) {
                // A cause message containing "failed to connect" shows only the network message,
                // with no toast.
                if (error.getCause() != null && error.getCause().getMessage() != null &&
                        error.getCause().getMessage().contains("failed to connect"))
                    mFragment.setNetworkErrorMessafe();
                else {
                    ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
                    Log.e("onErrorResponse", error.toString());
                    NetworkResponse errorResponse = error.networkResponse;
                    // HTTP 401 or a message containing "No auth" clears the session and shows
                    // login; any other error shows the fragment's network message after the toast.
                    if (errorResponse != null && errorResponse.statusCode == 401) {
                        handleNetworkError();
                    } else if (error.getMessage() != null && error.getMessage().contains("No auth")) {
                        handleNetworkError();
                    } else {
                        mFragment.setNetworkErrorMessafe();
                    }
                }
            }
        }
    }

    private void handleNetworkError() {
        IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
    }
}
