/*
 * Handles a failed Volley request to restore a delivery history entry. In sync mode the tab
 * activity gets SYNC_ERROR for the restore-history step. Otherwise the user gets a toast, and an
 * auth failure clears the session and opens login.
 */
package com.app.inreswait.admin.delivery.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class RestoreDeliveryErrorListener implements Response.ErrorListener {

    Activity mActivity;
    private boolean isSyncing = false;

    public RestoreDeliveryErrorListener(Activity activity, AddDeliveryController controller, String localId) {
        mController = controller;
        mActivity = activity;
    }

    /**
     * With isSyncing false this behaves like the other constructor for errors, giving a toast and
     * a possible logout only.
     */
    public RestoreDeliveryErrorListener(Activity activity, boolean isSyncing) {
        mActivity = activity;
        this.isSyncing = isSyncing;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // During sync the failure goes straight to the activity, which must be an
        // FenviZaWaitTabActivity. No toast or logout happens.
        if (isSyncing) {
            ((FenviZaWaitTabActivity) mActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_RESTORE_HISTORY_DELIVERY);
            return;
        }
        if (mActivity != null && error != null) {
            // Only a cause whose message contains "failed to connect" gets the could_not_connect
            // string. Any other error shows its own toString text.
            if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")
            ) {
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),
                        R.string.could_not_connect);
            } else {
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), error.toString());
                // A 401 status is checked first. Failing that, a message containing "No auth" also
                // clears the session.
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
