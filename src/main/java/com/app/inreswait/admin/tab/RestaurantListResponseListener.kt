package com.app.inreswait.admin.tab

import com.android.volley.Response
import com.app.inreswait.admin.FenviZaWaitApplication
import org.json.JSONArray

/**
 * This class is used for store response for restaurantlist request.
 *
 */
internal class RestaurantListResponseListener : Response.Listener<JSONArray> {
    override fun onResponse(response: JSONArray) {
        // Caches the whole response as its JSON text under the "restaurantList" preference key.
        FenviZaWaitApplication.getInstance().setSharedPreferenceItem("restaurantList", response.toString())
    }
}
