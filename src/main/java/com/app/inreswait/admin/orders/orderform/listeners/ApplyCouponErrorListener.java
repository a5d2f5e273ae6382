/*
 * Volley error callback for a coupon request. It forwards the VolleyError untouched to the order
 * model's onApplyCouponError and leaves any message or state handling to the model.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

public class ApplyCouponErrorListener implements Response.ErrorListener {

    //-------------------------------------------------------------------------------
    //  Variables
    //-------------------------------------------------------------------------------

    private OrderModel mModel;

    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    public ApplyCouponErrorListener(OrderModel model) {
        // The model is required; a null model here would make onErrorResponse throw a
        // NullPointerException when an error arrives.
        mModel = model;
    }

    //-------------------------------------------------------------------------------
    //  Helpers
    //-------------------------------------------------------------------------------

    @Override
    public void onErrorResponse(VolleyError error) {
        mModel.onApplyCouponError(error);
    }

}
