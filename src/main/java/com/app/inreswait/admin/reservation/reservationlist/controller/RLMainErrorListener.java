/*
 * Handles failed reservation list requests in one of two modes. The sync mode only reports fixed
 * codes to the tab activity. The fragment mode undoes the local reservation and then reacts to
 * connection or auth errors.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationListFragment;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class RLMainErrorListener implements Response.ErrorListener {

    private ReservationList mReservation;
    ReservationListFragment mFragment;
    Activity mActivity;
    boolean isSyncing = false;

    public RLMainErrorListener(ReservationListFragment fenviZaWaitTabActivity, ReservationList reservation) {
        mFragment = fenviZaWaitTabActivity;
        // getActivity returns null when the fragment is not attached, and the null check below
        // then stops the error handling early.
        mActivity = fenviZaWaitTabActivity.getActivity();
        mReservation = reservation;
    }

    /**
     * Sync mode leaves mFragment and mReservation null. The sync branch never touches them.
     */
    public RLMainErrorListener(FenviZaWaitTabActivity fenviZaWaitTabActivity) {
        mActivity = fenviZaWaitTabActivity;
        isSyncing = true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(isSyncing){
            if(mActivity != null)
                ((FenviZaWaitTabActivity)mActivity).updateOnSyncSuccess(1043, 1006);
        }else{
            // The reservation is marked unsynced and removed from the fragment before the null
            // checks, so this also happens when error is null.
            if(mReservation != null){
                mReservation.setSynced(false);
                mFragment.removeItem(mReservation);
            }
            if(mActivity == null || error == null){
                return;
            }
            // A connection failure shows the fragment's network message. A 401 status or a "No
            // auth" message clears the session. Any other error gets no further handling.
            if(error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")){
                mFragment.setNetworkErrorMessafe();
            }
            else if(error.networkResponse != null && error.networkResponse.statusCode == 401){
                IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
            }
            else if(error.getMessage() != null && error.getMessage().contains("No auth")) {
                IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
            }
        }
    }
}
