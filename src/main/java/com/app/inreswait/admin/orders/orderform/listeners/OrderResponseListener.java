/*
 * Volley success callback for the add-delivery request. It parses the reply into an
 * AddDeliverytResult and reports it to the order model together with the client's local order id.
 * When the caller asked for it, it then triggers saving the address. Both model calls use the same
 * local id captured at construction.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

import org.json.JSONObject;

public class OrderResponseListener implements Response.Listener<JSONObject> {

    //-------------------------------------------------------------------------------
    //  Variables
    //-------------------------------------------------------------------------------

    private OrderModel mModel = null;
    private String localID=null;
    /**
     * Set from the constructor's third argument. Only the value 1 enables the follow-up addAddress
     * call; any other value, including the default 0, disables it.
     */
    private int addAddress=0;

    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    /**
     * Success response for the delivery request API
     */
    public OrderResponseListener(OrderModel model, String clientLocalId,int value) {
        mModel = model;
        localID=clientLocalId;
        addAddress=value;
    }

    //-------------------------------------------------------------------------------
    //  Helpers
    //-------------------------------------------------------------------------------

    @Override
    public void onResponse(JSONObject response) {

        // The parser takes JSON text, so the object is serialized back to a string before parsing.
        final InRestaurantCommonResultData.AddDeliverytResult result = InRestaurantJSONParser.INSTANCE.parseAddDeliveryResult
                (response.toString());

        mModel.onOrderResponse(result,localID);

        // Example: with value 1 and a result whose error is null, onOrderResponse runs and then
        // addAddress(localID) runs. With value 1 and an error set, only onOrderResponse runs. The
        // result must be non-null, because its error field is read here.
        if(addAddress==1 && result.error==null){
            mModel.addAddress(localID);
        }
    }

}
