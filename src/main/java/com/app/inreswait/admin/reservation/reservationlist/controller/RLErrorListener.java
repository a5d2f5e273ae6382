/*
 * Handles failed Volley requests for the reservation list. It runs in one of two modes chosen by
 * the constructor. In sync mode it reports fixed codes to the tab activity. In normal mode it
 * sorts the failure into a connection error, an auth error that ends the session, or another error
 * that shows the network message.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class RLErrorListener implements Response.ErrorListener {

    /**
     * Set only by the first constructor and null in sync mode. The normal path returns early when
     * it is null.
     */
    AppCompatActivity mActivity;
    private boolean isSyncing = false;
    private FenviZaWaitTabActivity fenviZaAcivity;
    public RLErrorListener(AppCompatActivity mFragment) {
        mActivity = mFragment;
    }

    /**
     * The boolean argument is never read. Calling this constructor always selects sync mode.
     */
    public RLErrorListener(FenviZaWaitTabActivity activity, boolean b) {
        fenviZaAcivity = activity;
        isSyncing = true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(isSyncing){
            // Passes the two fixed codes to the activity. No toast or log is shown in sync mode.
            fenviZaAcivity.updateOnSyncSuccess(1043, 1015);
        }else{
            if(mActivity == null){
                return;
            }

            // A connection failure shows the network message without a toast. mActivity must be an
            // FenviZaWaitTabActivity or the cast throws.
            if(error.getMessage() != null && error.getCause() != null  && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")){
                ((FenviZaWaitTabActivity)mActivity).setNetworkErrorMessafe();
            }
            else{
                // Every failure except a connection failure is toasted and logged first, and only
                // then classified.
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
                Log.e("onErrorResponse", error.toString());
                // An HTTP 401 status or a message containing "No auth" ends the session. Any other
                // failure falls through to the network message.
                if(error.networkResponse != null && error.networkResponse.statusCode == 401){
                    handleNetworkError();
                }
                else if(error.getMessage() != null && error.getMessage().contains("No auth")) {
                    handleNetworkError();
                }
                else {
                    ((FenviZaWaitTabActivity)mActivity).setNetworkErrorMessafe();
                }
            }
        }
    }

    private void handleNetworkError() {
        IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
    }
}
