/*
 * Volley success callback for an address request. The JSON reply is turned into an Address by the
 * shared parser and then handed to the order model through onAddressResponse. The model is fixed
 * at construction, so one listener instance serves exactly one model.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;
import com.app.inreswait.admin.orders.orderlist.view.Address;

import org.json.JSONObject;

public class AddressResponseListener implements Response.Listener<JSONObject> {

    //-------------------------------------------------------------------------------
    //  Variables
    //-------------------------------------------------------------------------------

    private OrderModel model = null;

    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    public AddressResponseListener(OrderModel model){
        this.model = model;
    }

    @Override
    public void onResponse(JSONObject response) {

        // Whatever the parser returns is passed to the model unchanged; there is no null check
        // here, so an unparsable reply reaches the model as it came back from the parser.
        Address address= InRestaurantJSONParser.INSTANCE.parseGetAddress(response);
        model.onAddressResponse(address);
    }
}
