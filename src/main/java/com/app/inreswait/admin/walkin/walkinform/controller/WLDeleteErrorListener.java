/*
 * Volley error callback for a waiting-list delete request. Its reaction depends on which
 * constructor built it. The sync constructor sets isSyncing, so every error is reported to the tab
 * activity as SYNC_ERROR for waiting-list history. The add-user constructor routes errors to the
 * AddUserActivity. The WLMainController constructor sets neither, so its errors are only logged.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;
import com.app.inreswait.admin.walkin.walkinform.view.AddUserActivity;
import com.app.inreswait.admin.walkin.walkinlist.controller.WLMainController;

public class WLDeleteErrorListener implements Response.ErrorListener {

    private FenviZaWaitTabActivity mFenviZaActivity;
    private WLMainController mWlController;
    private boolean isSyncing=false;
    IAddUserController controller;
    AddUserActivity mActivity;

    public WLDeleteErrorListener(FenviZaWaitTabActivity fenviZaActivity, String mLocalId) {
        this.mFenviZaActivity = fenviZaActivity;
        isSyncing = true;
    }

    public WLDeleteErrorListener(IAddUserController wlMainController, AddUserActivity mActivity) {
       controller=wlMainController;
       this.mActivity=mActivity;

    }

    public WLDeleteErrorListener(WLMainController wlMainController) {
        mWlController = wlMainController;
    }



    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("456","syncing error in WLDELETE :::::::::::::; "+error.getMessage());
        if (isSyncing) {
            mFenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_WAITING_LIST_HISTORY);
        } else {
              if(mActivity!=null && error!=null) {
                  // A cause message containing "failed to connect" is treated as lost connectivity
                  // and shows the network error message without checking authentication.
                  if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect"))
                      mActivity.setNetworkErrorMessafe();
                  else {

                      NetworkResponse networkResponse = error.networkResponse;
                      // A 401 status, or an error message containing "No auth", clears the session
                      // and returns to login. Other errors get nothing beyond the log line.
                      if (networkResponse != null && networkResponse.statusCode==401){
                          IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);

                      }else if (error.getMessage() != null && error.getMessage().contains("No auth")){
                          IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
                      }

                  }
              }
        }
    }
}
