/*
 * Parses a service ability reply, then posts a NOTIFY_DISPLAY_REFRESH message through
 * DatabaseNotifier so its handlers can refresh the display.
 */
package com.app.inreswait.admin.orders.orderlist.controller;

import android.os.Message;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.orders.orderlist.view.OrderAdapter;

import org.json.JSONObject;

public class RRServiceAbilityResponseListener implements Response.Listener<JSONObject> {
    String mOrderID;
    int state;
    OrderAdapter  orderAdapter;


    public RRServiceAbilityResponseListener(OrderAdapter aOrderAdapter,String OrderId, int state) {
        mOrderID = OrderId;
        this.state = state;
        orderAdapter = aOrderAdapter;
    }



    @Override
    public void onResponse(JSONObject response) {
        // The refresh message is posted after parsing returns, whatever the reply contained.
        InRestaurantJSONParser.INSTANCE.parserRRServiceAbility(response);
        // A new Message is built for each reply; arg1 is always 5 and carries no value from the
        // response.
        Message msg = new Message();
        msg.what = FenviZaWaitConstants.NOTIFY_DISPLAY_REFRESH;
        msg.arg1 = 5;
        DatabaseNotifier.getInstance().sendMessage(msg);
    }
}
