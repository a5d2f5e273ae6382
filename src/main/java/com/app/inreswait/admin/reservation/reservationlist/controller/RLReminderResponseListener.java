/*
 * Handles the reply to a reservation reminder request by clearing the stored reminder flag for the
 * reservation id that the server returned.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;

import org.json.JSONObject;

public class RLReminderResponseListener implements Response.Listener<JSONObject> {

    IRLMainController mIRLController;
    private Activity mActivity;

    public RLReminderResponseListener(Activity activity, RLMainController iRLController) {
        mIRLController = iRLController;
        mActivity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        InRestaurantCommonResultData.ReservationReminder result = InRestaurantJSONParser.INSTANCE.parseReservationReminderResult(response.toString());
        if(result != null){
            // The preference key is the returned id followed by "_Reminder". For example, id 42
            // gives "42_Reminder", which is set to false.
            FenviZaWaitApplication.getInstance().setPreferenceReservationReminder(result.id+"_Reminder",false);
        }
    }
}
