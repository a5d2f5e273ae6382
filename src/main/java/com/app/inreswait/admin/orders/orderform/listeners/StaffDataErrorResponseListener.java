/*
 * Volley error callback for a staff-data request. It passes the VolleyError straight to the order
 * model's onStaffDataError and does no other work, so all reaction to the failure happens in the
 * model.
 */
package com.app.inreswait.admin.orders.orderform.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;

public class StaffDataErrorResponseListener implements Response.ErrorListener {

    //-------------------------------------------------------------------------------
    //  Variables
	//-------------------------------------------------------------------------------

    private OrderModel mModel;
    
    //-------------------------------------------------------------------------------
    //  Constructor
    //-------------------------------------------------------------------------------

    public StaffDataErrorResponseListener(OrderModel model) {
        mModel = model;
    }

    //-------------------------------------------------------------------------------
    //  Helpers
    //-------------------------------------------------------------------------------

    @Override
    public void onErrorResponse(VolleyError error) {
    	// The error object is forwarded as it is, so its network response and message stay
    	// available to the model.
    	mModel.onStaffDataError(error);
    }

	private void jumpToLoginScreen() {
	}

	
}
