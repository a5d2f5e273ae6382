/*
 * Volley error callback for the add-delivery order request. It passes the VolleyError straight to
 * the order model's onOrderError. Unlike OrderResponseListener it carries no local order id, so
 * the call gives the model only the error and not which local order failed.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

public class OrderErrorListener implements Response.ErrorListener {

    //-------------------------------------------------------------------------------
    //  Variables
    //-------------------------------------------------------------------------------

    private OrderModel mModel = null;

    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    /**
     * Fail response for the add delivery request API
     */
    public OrderErrorListener(OrderModel model) {
        // Set once here and never reassigned in this class, although the field is not final.
        mModel = model;
    }

    //-------------------------------------------------------------------------------
    //  Helpers
    //-------------------------------------------------------------------------------

    @Override
    public void onErrorResponse(VolleyError error) {
        mModel.onOrderError(error);
    }

}
