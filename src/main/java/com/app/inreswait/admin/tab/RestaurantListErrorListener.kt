package com.app.inreswait.admin.tab

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * This class ignores errors of the restaurantlist request.
 *
 */
internal class RestaurantListErrorListener : Response.ErrorListener {
    /**
     * A failed request changes no state and shows nothing to the user.
     */
    override fun onErrorResponse(error: VolleyError) {

    }
}
