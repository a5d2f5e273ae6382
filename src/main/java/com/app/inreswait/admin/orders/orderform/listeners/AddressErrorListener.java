/*
 * Volley error callback that holds an order model given at construction. Its handler body is
 * empty, so an error delivered here produces no log entry, no model callback and no state change,
 * and the request ends silently from the model's point of view.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

public class AddressErrorListener implements Response.ErrorListener {

    //-------------------------------------------------------------------------------
    //  Variables
    //-------------------------------------------------------------------------------

    private OrderModel model;

    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    public AddressErrorListener(OrderModel model){
        this.model = model;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

}
