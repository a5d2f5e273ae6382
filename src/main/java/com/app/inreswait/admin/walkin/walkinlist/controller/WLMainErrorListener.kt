/*
 * Handles Volley request failures for the walk-in list, acting according to which constructor
 * built the listener. One built from the tab activity is in sync mode and only reports a
 * waiting-list-history sync error back to that activity. One built from the fragment shows a
 * network message when the cause says the connection failed. Otherwise it clears the session and
 * shows login on a 401 status or a message containing "No auth".
 */
package com.app.inreswait.admin.walkin.walkinlist.controller

import android.app.Activity
import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inreswait.admin.tools.IntentTools
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment

/**
 * Main ErrorListener for Volley
 */
class WLMainErrorListener : Response.ErrorListener {

    internal var mActivity: Activity? = null
    internal var mFragment: WalkinListFragment? = null
    private var mWaitingList: WaitingList? = null
    private var isSyncing = false

    /**
     * The activity is read from the fragment once, at construction.
     */
    constructor(mFragment: WalkinListFragment) {
        this.mFragment = mFragment
        mActivity = mFragment.activity
    }

    /**
     * No fragment is kept in sync mode, so the sync branch of onErrorResponse handles the error.
     */
    constructor(fenviZaWaitTabActivity: FenviZaWaitTabActivity) {
        mActivity = fenviZaWaitTabActivity
        isSyncing = true
    }

    override fun onErrorResponse(error: VolleyError?) {
        Log.i("456", "syncing error in WLMAIN :::::::::::::; ${error!!.message}")

        // The early return keeps sync failures away from the session checks below.
        if (isSyncing && mActivity is FenviZaWaitTabActivity) {
            (mActivity as FenviZaWaitTabActivity).updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_WAITING_LIST_HISTORY)
            return
        }

        if (mWaitingList != null)
            mFragment?.removeItem(mWaitingList!!, 0)


        /*
         * I want to also get the networkResponse and check if we have a 401
         * error, and if so then we'll clear the session and go back to login
         */
        val msg = error.message

        val causeMessage: String? = error.cause?.message
        // This check needs a fragment to show the message; without one, control falls through to
        // the status checks.
        if (causeMessage != null && causeMessage.contains("failed to connect")) {
            val fragment = mFragment
            if (fragment != null) {
                fragment.setNetworkErrorMessafe()
                return
            }
        }
        val response = error.networkResponse
        // The "No auth" message check runs only when there is no response or the status is not
        // 401.
        if (response != null && response.statusCode == 401) {
            IntentTools.clearSessionAndShowLogin(mActivity!!)
        } else {

            //Sometimes error is not made, but a protocol error comes indicating invalid/expired token
            if (msg != null && msg.contains("No auth")) {
                IntentTools.clearSessionAndShowLogin(mActivity!!)
            }
        }
    }
}
