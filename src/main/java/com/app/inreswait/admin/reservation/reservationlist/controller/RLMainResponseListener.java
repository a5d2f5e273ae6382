/*
 * Handles the server's reply to a reservation removal request. When the parsed reply carries a
 * non-blank rsrvhistoryitemid, the sync mode sends the local id and that server id to the tab
 * activity. The controller mode marks the reservation synced and reports it removed.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class RLMainResponseListener implements Response.Listener<JSONObject> {

    IRLMainController iwlMainController;
    private ReservationList mReservation;
    private FenviZaWaitTabActivity mActivity;
    boolean isSyncing = false;
    private String mId;

    /**
     * Controller mode leaves mId null. That null does get added to obj, but obj is only passed on
     * in sync mode.
     */
    RLMainResponseListener(IRLMainController wlMainController, ReservationList reservation) {
        iwlMainController = wlMainController;
        mReservation = reservation;
    }

    public RLMainResponseListener(FenviZaWaitTabActivity fenviZaWaitTabActivity, String id) {
        mActivity = fenviZaWaitTabActivity;
        mId = id;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject response) {
        InRestaurantCommonResultData.ReservationListRemoval result = InRestaurantJSONParser.INSTANCE.parseReservationListRemovalResult(response.toString());
        // Holds the local id at index 0 and the server's rsrvhistoryitemid at index 1, in that
        // order.
        ArrayList obj = new ArrayList();
        // A null result or a blank rsrvhistoryitemid ends the call with no callback, so the
        // reservation stays unsynced.
        if(result != null && result.rsrvhistoryitemid != null && result.rsrvhistoryitemid.trim().length() > 0) {
            obj.add(mId);
            obj.add(result.rsrvhistoryitemid);
            if(isSyncing){
                if(result != null)
                    mActivity.updateOnSyncSuccess(1006, obj);
            }else{
                if(result != null){
                    mReservation.setSynced(true);
                    iwlMainController.successfullRemovalofItem(mReservation);
                }
            }
        }
    }
}
