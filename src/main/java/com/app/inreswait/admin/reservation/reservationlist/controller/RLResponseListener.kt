/*
 * Parses a Volley JSON array reply into a reservation list in a coroutine, records in shared
 * preferences that the list was fetched, then routes the list by how the listener was built.
 * Syncing mode sends it to the tab activity's sync handler. A non-null controller receives it
 * next. Otherwise the tab activity stores it and may fetch table data. A null parse result is
 * reported on the main thread only in syncing mode.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Response
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray

class RLResponseListener : Response.Listener<JSONArray> {
    var mIRLController: IRLMainController? = null
    lateinit var waitTabActivity: AppCompatActivity
    /**
     * Checked before the controller in onResponse, so syncing mode takes priority over any other
     * route.
     */
    var isSyncing = false

    constructor(activity: AppCompatActivity, IRLController: IRLMainController?) {
        mIRLController = IRLController
        this.waitTabActivity = activity
    }

    /**
     * This constructor always turns syncing mode on and leaves the controller null.
     */
    constructor(activity: FenviZaWaitTabActivity, isSyncing: Boolean) {
        this.isSyncing = true
        this.waitTabActivity = activity
    }

    override fun onResponse(response: JSONArray) {
        // Parsing and routing run on GlobalScope's default dispatcher, off the main thread; only
        // the failure report switches to Dispatchers.Main.
        GlobalScope.launch {
            launch {
                val reservationListResult: InRestaurantCommonResultData.ReservationListResult? = InRestaurantJSONParser.parseReservationListResult(response);
                if (reservationListResult != null) {

                    // The flag is written before routing, so it is recorded even if a later cast
                    // throws.
                    FenviZaWaitApplication.getInstance().setSharedPreferenceServerData("isReservationListFetched", true)
                    val mReservationList = reservationListResult.mReservationList
                    if (isSyncing) {
                        val activity = waitTabActivity as FenviZaWaitTabActivity
                        activity.notifyReservationDataFromServer(mReservationList)
                    } else if (mIRLController != null) {
                        mIRLController?.notifyDataFromServer(mReservationList)
                    } else {
                        // With no controller, activity must be an FenviZaWaitTabActivity or this
                        // cast throws.
                        val activity = waitTabActivity as FenviZaWaitTabActivity
                        activity.storeReservationListData(mReservationList)
                        // Table data is requested only after the list is stored, and only while
                        // polling is enabled.
                        if (FenviZaWaitApplication.getInstance().isPollingEnabled) {
                            (waitTabActivity as FenviZaWaitTabActivity).getTablesDataFromServer()
                        }
                    }

                } else {

                    // Report the failed fetch to the activity on the main thread while syncing
                    GlobalScope.launch(Dispatchers.Main) {
                        if (isSyncing) {
                            val activity = waitTabActivity as FenviZaWaitTabActivity
                            activity.updateOnSyncSuccess(1043, 1015);
                        }
                    }

                }
            }
        };

    }
}
