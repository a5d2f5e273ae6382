/*
 * Handles a failed Volley request to add a delivery entry, in one of two modes chosen by the
 * constructor. In sync mode the failure is logged and handed to the tab activity as SYNC_ERROR
 * with the stored type, and nothing else happens. Otherwise the controller, when present, is told
 * the save did not complete for the local id. The user then sees a toast, and an auth failure also
 * clears the session and opens login.
 */
package com.app.inreswait.admin.delivery.controller;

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

public class AddDeliveryErrorListener implements Response.ErrorListener {

    /**
     * When isSyncing is true this must be a FenviZaWaitTabActivity, or the cast in onErrorResponse
     * throws ClassCastException.
     */
    Activity mActivity;
    private boolean isSyncing = false;
    private String localId;
    /**
     * Sent back with SYNC_ERROR so the activity can tell which sync step failed; it stays 0 when
     * the other constructor is used.
     */
    private int mType;

    public AddDeliveryErrorListener(Activity activity, AddDeliveryController controller, String localId) {
        mController = controller;
        mActivity = activity;
        this.localId = localId;
    }

    /**
     * Sync-mode constructor: localId and mController stay null, so the controller callback is
     * skipped even when isSyncing is false.
     */
    public AddDeliveryErrorListener(Activity activity, boolean isSyncing, int type) {
        mActivity = activity;
        this.isSyncing = isSyncing;
        mType = type;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isSyncing) {
            Log.i("SYNC_TAG", "Error while adding / updating user ::: " + error.getMessage());
            ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, mType);
            return;
        }

        if (localId != null && mController != null) {
            // Reports the failure through notifySuccess with a null server id and type 0, while
            // the add response listener passes type 1 on success.
            mController.notifySuccess(false, null, localId, 0);
        }
        if (mActivity != null && error != null) {
            // Only a cause whose message contains "failed to connect" gets the could_not_connect
            // string. Any other error, such as a timeout, falls to the generic branch.
            if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")
            ) {
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),
                        R.string.could_not_connect);
            } else {
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
                // This check runs only after the generic toast. A 401 status, or else a message
                // containing "No auth", ends the session, while a 403 with another message only
                // shows the toast.
                if (null != error.networkResponse && 401 == error.networkResponse.statusCode) {
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                } else if (null != error.getMessage() && error.getMessage().contains("No auth")) {
                    IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                }
            }
        }
    }
    private AddDeliveryController mController;

}
