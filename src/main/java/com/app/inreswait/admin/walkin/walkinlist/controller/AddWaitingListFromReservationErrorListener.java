/*
 * Handles a failed request to add a reservation to the waiting list. With a controller, it first
 * reports the failure to the controller and then shows a failure toast. The toast is a fixed
 * could-not-connect string when the cause text contains "failed to connect", and the error text
 * otherwise. For non-connection errors, a 401 status or a message containing "No auth" clears the
 * session and shows login.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tools.IntentTools;

public class AddWaitingListFromReservationErrorListener implements Response.ErrorListener {

    Activity mActivity;
    private IWLMainController mController;
    /**
     * Local id of the item being added, handed back to the controller with the failure notice.
     */
    private String localId;
    private boolean isSyncing = false;

    public AddWaitingListFromReservationErrorListener(Activity mActivity, IWLMainController controller, String mId) {
        this.mController = controller;
        this.mActivity = mActivity;
        this.localId=mId;
    }

    /**
     * Syncing constructor: mController and localId stay unset.
     */
    public AddWaitingListFromReservationErrorListener(Activity activity, boolean isSyncing) {
        this.mActivity = activity;
        this.isSyncing = isSyncing;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(isSyncing) {

        }
        else {
            // The controller is told before the null checks, so it hears of the failure even with
            // no activity or error. The notice carries an empty server id and state 0, where
            // success sends the server id with state 1.
            mController.notifySuccess("", localId, 0);
            if(mActivity==null || error==null)
                return;
            // A cause message containing "failed to connect" gets only the fixed string, with no
            // session check.
            if(error.getCause() != null
                    && error.getCause().getMessage() != null
                    && error.getCause().getMessage().contains("failed to connect")){
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
            }
            else{
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                // Either a 401 status or a message containing "No auth" ends the session; any
                // other error stops at the toast.
                if (networkResponse != null && networkResponse.statusCode == 401)
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                else if (error.getMessage() != null && error.getMessage().contains("No auth"))
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
            }
        }
    }
}
