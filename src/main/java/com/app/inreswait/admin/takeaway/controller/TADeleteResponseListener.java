/*
 * Volley success listener for a take-away delete request. It parses the removal result, and the
 * server must return a non-blank history item id for anything to happen. During a sync it forwards
 * the local id and history id to the tab activity. Otherwise it marks the entry synced, stores the
 * history id as its M_ID, tells the owning controller and posts a list refresh through
 * DatabaseNotifier. The three constructors select sync, list-controller or add-take-away mode.
 */
package com.app.inreswait.admin.takeaway.controller;

import android.os.Message;

import com.android.volley.Response;
import com.app.inreswait.admin.addTakeAway.controller.IAddTakeAwayController;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.delivery.DeliverOrderBuilderActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;

import java.util.ArrayList;

import org.json.JSONObject;

public class TADeleteResponseListener implements Response.Listener<JSONObject> {
    private FenviZaWaitTabActivity mFenviZaActivity;
    private TakeAwayController mTakeAwayController;
    private TakeAwayList mDelivery;
    /**
     * Local id of the entry: taken from the TakeAwayList, except in sync mode, where the caller
     * passes it in.
     */
    private String mId;
    boolean isSyncing = false;
    private boolean fromAddDelivery = false;
    private DeliverOrderBuilderActivity mActivity;
    IAddTakeAwayController mController;

    public TADeleteResponseListener(FenviZaWaitTabActivity mFenviZaActivity, String rlId) {
        this.mFenviZaActivity = mFenviZaActivity;
        this.mId = rlId;
        isSyncing = true;
    }

    public TADeleteResponseListener(TakeAwayController mTakeAwayController, TakeAwayList deliveryList) {
        this.mTakeAwayController = mTakeAwayController;
        this.mDelivery = deliveryList;
        this.mId = deliveryList.getLocalId();
        isSyncing = false;
    }

    public TADeleteResponseListener(IAddTakeAwayController mController, TakeAwayList deliveryList) {
        this.mController = mController;
        this.mDelivery = deliveryList;
        this.mId = deliveryList.getLocalId();
        isSyncing = false;
        fromAddDelivery = true;
    }


    @Override
    public void onResponse(JSONObject result) {

        InRestaurantCommonResultData.TakeAwayListRemoval mResult = InRestaurantJSONParser.INSTANCE.parseTakeAwayListRemovalResult(result.toString());



        // A blank id counts as failure: a history id of "  " trims to length 0 and falls through
        // to the else branch.
        if (mResult != null && mResult.dlhistoryitemid != null && mResult.dlhistoryitemid.trim().length() > 0) {
            // create a list of <local id, history item id>
            ArrayList<Object> retObj = new ArrayList<Object>();
            retObj.add(mId);
            retObj.add(mResult.dlhistoryitemid);

            if (isSyncing) {
                mFenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_TAKEAWAY_LIST_HISTORY, retObj);
            } else {

                // The entry is updated before the controllers are told, so they see it already
                // synced and holding its new id.
                mDelivery.setSynced(true);
                mDelivery.setM_ID(mResult.dlhistoryitemid);
                if (fromAddDelivery) {
                    mController.successfullRemovalofItem(mDelivery);
                } else {
                    // The list controller receives the history id and the local id instead of the
                    // entry object.
                    mTakeAwayController.successfullRemovalofItem(mResult.dlhistoryitemid,mId, 1);
                }

                // Posted in both non-sync modes, with the local id as obj and
                // TAKEAWAY_LIST_REFRESH as what.
                Message mDBMessage = new Message();
                mDBMessage.obj = mId;
                mDBMessage.what = FenviZaWaitConstants.TAKEAWAY_LIST_REFRESH;
                DatabaseNotifier.getInstance().sendMessage(mDBMessage);

            }
        } else {
            // Only the sync constructor sets mFenviZaActivity, so outside a sync a failed or blank
            // result produces no report.
            if (mFenviZaActivity != null) {
                mFenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_TAKEAWAY_LIST_HISTORY);
            }
        }
    }

}
