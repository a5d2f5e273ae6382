/*
 * Volley error callback for an add-address request. It writes the error message to the log under
 * the "AddressListener" tag and does nothing else with the order model it receives.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

public class AddAddressErrorListener implements Response.ErrorListener {

    //-------------------------------------------------------------------------------
    //  Variables
    //-------------------------------------------------------------------------------

    private OrderModel mModel = null;

    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    public AddAddressErrorListener(OrderModel model) {
        mModel = model;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // String.valueOf turns a null message into the text "null", so Log.i never receives a null
        // string even when the error has no message.
        Log.i("AddressListener", String.valueOf(error.getMessage()));
    }

}
