/*
 * Volley error callback for a billing request. It forwards the VolleyError unchanged to the order
 * model's onBillingErrorResponse and keeps no state beyond the model reference given at
 * construction.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

public class BillingErrorListener implements Response.ErrorListener {

    //-------------------------------------------------------------------------------
    //  Variables
    //-------------------------------------------------------------------------------

    private OrderModel mModel;

    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    public BillingErrorListener(OrderModel model) {
        mModel = model;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Runs once for each failed request that was registered with this listener.
        mModel.onBillingErrorResponse(error);
    }

}
