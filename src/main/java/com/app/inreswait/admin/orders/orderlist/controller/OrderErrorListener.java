/*
 * Handles Volley request failures for the order list and order history screens. It first stops
 * whichever list refresh is attached, then shows one failure toast. A connection failure gets a
 * fixed message, and a server error shows the "err" field from its JSON body. Any other error
 * shows an empty message.
 */
package com.app.inreswait.admin.orders.orderlist.controller;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.history.controller.OrdersHistoryController;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderErrorListener implements Response.ErrorListener {

	/**
	 * Each constructor sets this, and at most one of the two controllers below is set.
	 */
	Activity mActivity;
    private  IOrdersController mController;
    private OrdersHistoryController mHOrdersHistoryController;

    public OrderErrorListener(Activity aActivity, IOrdersController menuController) {
        mActivity = aActivity;
        mController = menuController;
    }
    public OrderErrorListener(FragmentActivity aActivity, OrdersHistoryController OrdersHistoryController) {
        mActivity = aActivity;
        mHOrdersHistoryController = OrdersHistoryController;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The refresh is stopped before any branch, so the early return below still clears the
        // loading state.
        if (mController != null)
            mController.stopListRefres();
        if (mHOrdersHistoryController != null)
            mHOrdersHistoryController.stopListRefres();

        if (mActivity != null && error.getCause() != null && error.getCause().getMessage() != null &&
                error.getCause().getMessage().contains("failed to connect")) {
            // Uses the application context rather than mActivity, and returns so that no second
            // toast follows.
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
            return;
        }
        String  msg = "";
        if (error instanceof ServerError) {

            NetworkResponse response = error.networkResponse;
            if (response.data != null) {
                // Decoded with the platform default charset; a body of {"err":"Closed"} yields the
                // message "Closed".
                String json = new String(response.data);
                json = trimMessage(json, "err");
                msg = json;
            }

        }
        ToastHelper.showFailToast(mActivity,msg);
        Log.e("", "  "+error.getMessage());
    }
    
        /**
         * Sets only the activity, so failures still show a toast but stop no refresh.
         */
        public OrderErrorListener(Activity mInRestowaitActivity, Object object) {
		mActivity = mInRestowaitActivity;
        }


    //Trims message if json is clean
    private String trimMessage(String json, String key){
        String trimmedString = "";

        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            return "";
        }

        return trimmedString;
    }



}
