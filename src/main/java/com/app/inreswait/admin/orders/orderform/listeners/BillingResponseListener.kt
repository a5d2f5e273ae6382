/*
 * Parses a Volley billing response for an order and hands the result to the shared OrderModel.
 * Both steps run inside InResturantUtility.asyncTask, called from a GlobalScope coroutine.
 */
package com.app.inreswait.admin.orders.orderform.listeners

import com.android.volley.Response
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.orders.orderform.model.OrderModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class BillingResponseListener (val mModel:OrderModel) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        // The coroutine starts on GlobalScope's default dispatcher, so onResponse does not wait
        // for parsing or for updateBillingData.
        GlobalScope.launch {
            InResturantUtility.asyncTask {
                val billingObj = InRestaurantJSONParser.parseBillingData(response)
                mModel.updateBillingData(billingObj)
            }
        }
    }
}
