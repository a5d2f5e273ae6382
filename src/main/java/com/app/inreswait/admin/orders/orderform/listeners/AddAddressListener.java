/*
 * Volley success callback for an add-address request. It writes the whole JSON reply to the log
 * under the "AddressListener" tag, the same tag its error counterpart uses, and passes nothing to
 * the order model.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

import org.json.JSONObject;

public class AddAddressListener implements Response.Listener<JSONObject> {

    //-------------------------------------------------------------------------------
    //  Variables
    //-------------------------------------------------------------------------------

    private OrderModel mModel = null;

    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    public AddAddressListener(OrderModel model) {
        mModel = model;
    }

    @Override
    public void onResponse(JSONObject response) {

        // Only the raw JSON text is logged; the reply is not parsed or checked.
        Log.i("AddressListener", response.toString());
    }

}
