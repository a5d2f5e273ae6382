/*
 * Handles the server's JSON reply to a reservation removal request and routes a successful result
 * to one of three callers, chosen by the constructor. The reply is parsed into a removal result.
 * Only a non-blank history item id in that result triggers any action; a reply without one is
 * dropped silently. In sync mode the local id and the returned id go to the tab activity.
 * Otherwise the reservation is marked synced, given the server id and passed to the
 * add-reservation or list controller, and a history refresh message is posted through the database
 * notifier.
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import android.os.Message;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationActivity;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainController;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class RLDeleteResponseListener implements Response.Listener<JSONObject> {
    private ReservationList mReservation;
    private RLMainController mRLMainController;
    private String mId;
    /**
     * Only the constructor taking an activity and an id sets this to true, and it selects the tab
     * activity path in onResponse.
     */
    boolean isSyncing = false;
    private AddReservationActivity mActivity;
    /**
     * Only the constructor taking an IAddReservationController sets this, so on the non-sync path
     * exactly one of mController and mRLMainController is non-null.
     */
    private boolean fromAddReservation = false;
    IAddReservationController mController;
    private FenviZaWaitTabActivity mFenviZaActivity;

    RLDeleteResponseListener(IAddReservationController mController, ReservationList reservationList) {
        this.mController = mController;
        this.mReservation = reservationList;
        this.mId = reservationList.getLocalId();
        isSyncing = false;
        fromAddReservation = true;
    }

    public RLDeleteResponseListener(RLMainController rlMainController, ReservationList reservationList) {
        this.mRLMainController = rlMainController;
        this.mReservation = reservationList;
        this.mId = reservationList.getLocalId();
        isSyncing = false;
    }
    public RLDeleteResponseListener(FenviZaWaitTabActivity mActivity, String mId) {
        this.mFenviZaActivity = mActivity;
        this.mId = mId;
        isSyncing = true;
    }

    @Override
    public void onResponse(JSONObject result) {

        InRestaurantCommonResultData.ReservationListRemoval reservationListResult = InRestaurantJSONParser.INSTANCE.parseReservationListRemovalResult(result.toString());
        ArrayList<String> ids = new ArrayList<>();
        if (reservationListResult != null) {
            if(reservationListResult.rsrvhistoryitemid != null && reservationListResult.rsrvhistoryitemid.trim().length() > 0) {
                // The list holds the local id at index 0 and the server history item id at index
                // 1.
                ids.add(mId);
                ids.add(reservationListResult.rsrvhistoryitemid);
                if(isSyncing) {
                    mFenviZaActivity.updateOnSyncSuccess(1006, ids);
                }else {
                    mReservation.setSynced(true);
                    // The server id is set before the controller callback, so the controller
                    // receives the reservation already carrying it.
                    mReservation.setM_ID(reservationListResult.rsrvhistoryitemid);
                    if(fromAddReservation) {
                        mController.successfullRemovalofItem(mReservation);
                    }else{
                        mRLMainController.successfullRemovalofItem(mReservation);
                    }
                    Message msg = new Message();
                    msg.obj = mId;
                    msg.what = FenviZaWaitConstants.RESERVATION_HISTORY_REFRESH;
                    DatabaseNotifier.getInstance().sendMessage(msg);
                }
            }
        }
    }
}
