/*
 * Volley success listener for a take-away notification status check. It parses the response and
 * maps the smsstatus code to a controller callback, passing along the type given at construction.
 * Code 0 calls notificationNotReq, 1 calls notificationReq, 2 calls notificationSuccess and 3
 * calls notificationFailure.
 */
package com.app.inreswait.admin.takeaway.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.history.controller.IHistoryController;

import org.json.JSONObject;

public class TADispatchMsgResponseListener implements Response.Listener<JSONObject> {

     ITakeAwayController mITakeAwayController;
    IHistoryController mIHistoryController;
    private int mType;

    public TADispatchMsgResponseListener(ITakeAwayController controller, int type) {
        super();
        mITakeAwayController = controller;
        this.mType = type;
    }


    /**
     * With a history controller, the take-away controller stays null, so the null checks below
     * skip every callback.
     */
    public TADispatchMsgResponseListener(IHistoryController iHController, int type) {
        super();
        mIHistoryController = iHController;
        this.mType = type;
    }

    @Override
    public void onResponse(JSONObject response) {

        InRestaurantCommonResultData.TakeAwayListCheckNotification mData = InRestaurantJSONParser.INSTANCE.parseTakeAwayListCheckNotificationResult(response.toString());

        // A null parse result, or a code outside 0 to 3, leads to no callback; for example,
        // smsstatus 4 does nothing.
        if (mData != null){
            if(mData.smsstatus == 0){
                if (mITakeAwayController!=null){
                    mITakeAwayController.notificationNotReq(mType);
                }

            }else if(mData.smsstatus == 1){
                if (mITakeAwayController!=null){
                    mITakeAwayController.notificationReq(mType);
                }
            }else if (mData.smsstatus == 2){
                if (mITakeAwayController!=null){
                    mITakeAwayController.notificationSuccess(mType);
                }
            }else if (mData.smsstatus == 3){
                if (mITakeAwayController!=null){
                    mITakeAwayController.notificationFailure(mType);
                }
            }
        }

    }
}
