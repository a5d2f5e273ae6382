/*
 * Handles errors from notification requests, either for the walk-in list fragment or, in syncing
 * mode, for the tab activity. In fragment mode a connection failure shows the fragment's
 * network-error message. Every other error, including all syncing-mode errors, is only checked for
 * a 401 status or "No auth" message, which clears the session and shows login.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment;

public class WLMainNotificationErrorListener implements Response.ErrorListener {
    WalkinListFragment mFragment;
    Activity mActivity;
    private boolean isSyncing = false;

    /**
     * The activity is read from the fragment at construction, so it is null if the fragment is not
     * attached at that moment.
     */
    public WLMainNotificationErrorListener(WalkinListFragment mFragment) {
        this.mFragment = mFragment;
        mActivity = mFragment.getActivity();
    }

    public WLMainNotificationErrorListener(FenviZaWaitTabActivity mActivity) {
        this.mActivity = mActivity;
        isSyncing = true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The !isSyncing test comes first, so in syncing mode mFragment, which is unset there, is
        // never used.
        if(!isSyncing && error.getMessage() != null && error.getCause() != null && error.getCause().getMessage() != null
                && error.getCause().getMessage().contains("failed to connect"))
            mFragment.setNetworkErrorMessafe();
        else {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.statusCode == 401)
                IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
            else if (error.getMessage() != null && error.getMessage().contains("No auth"))
                IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
        }
    }
}
