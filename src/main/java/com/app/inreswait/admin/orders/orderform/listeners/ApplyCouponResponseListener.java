/*
 * Volley success callback for applying a coupon. The JSON reply is parsed into a Coupon with its
 * value, type, amount limits, message and status, and is then passed to the order model's
 * couponApplied.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.orders.orderform.menu.view.Coupon;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

import org.json.JSONObject;

public class ApplyCouponResponseListener implements Response.Listener<JSONObject> {

    //-------------------------------------------------------------------------------
    //  Variables
    //-------------------------------------------------------------------------------

    OrderModel model = null;

    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    public ApplyCouponResponseListener(OrderModel model){
        this.model = model;
    }

    @Override
    public void onResponse(JSONObject response) {

        // No status check happens here; the Coupon's status and msg fields reach the model exactly
        // as the parser produced them.
        Coupon coupon = InRestaurantJSONParser.INSTANCE.parseCouponData(response);
        model.couponApplied(coupon);
    }
}
