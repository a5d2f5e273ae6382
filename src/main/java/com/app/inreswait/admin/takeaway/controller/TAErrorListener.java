/*
 * Volley error listener for take-away list requests. In sync mode it reports a take-away list sync
 * error to the tab activity. In fragment mode it shows a network error on the fragment when a
 * cause message contains "failed to connect". It clears the session and shows login on an HTTP 401
 * or a message containing "No auth".
 */
package com.app.inreswait.admin.takeaway.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.takeaway.TakeAwayFragment;
import com.app.inreswait.admin.tools.IntentTools;

public class TAErrorListener implements Response.ErrorListener {

    TakeAwayFragment mFragment;
    Activity mActivity;
    private boolean isSyncing = false;

    public TAErrorListener(FenviZaWaitTabActivity mFenviZaActivity) {
        this.mActivity = mFenviZaActivity;
        isSyncing = true;
    }
    public TAErrorListener(TakeAwayFragment fragment) {
        this.mFragment = fragment;
        // The activity is read once here, so it is null if the fragment is not attached when the
        // listener is built, and errors are then ignored.
        this.mActivity = fragment.getActivity();

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // The cast holds because only the sync constructor sets isSyncing, and it stores an
        // FenviZaWaitTabActivity.
        if(isSyncing){
            ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_TAKEAWAY_LIST_SLAVE);
        }else{
            if(mActivity != null && error != null){
                if(error.getCause() != null && (error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect"))){
                    mFragment.setNetworkErrorMessafe();
                }else if(error.networkResponse != null && error.networkResponse.statusCode == 401){
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                }else if(error.getMessage() != null && error.getMessage().contains("No auth")){
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                }
            }
        }
    }

}
