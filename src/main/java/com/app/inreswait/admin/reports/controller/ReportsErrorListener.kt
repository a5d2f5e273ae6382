/*
 * Handles failed report requests. A connection failure only shows the network error message. Any
 * other error shows a failure toast and is logged; then a 401 status or a "No auth" message clears
 * the session and returns to login, and everything else shows the network error message.
 */
package com.app.inreswait.admin.reports.controller

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ToastHelper

class ReportsErrorListener(private val mFenviZaReportsController: FenviZaReportsController) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {

        val cause = error.cause
        // The check needs both the error message and its cause's message. Only a cause text
        // containing "failed to connect" skips the toast and the auth checks.
        if (error.message != null  &&  cause != null && cause.message!=null) {
            val causeMessage = cause.message
            if (causeMessage!!.contains("failed to connect")) {
                mFenviZaReportsController.setNetworkErrorMessafe()
                return
            }
        }
        val app = FenviZaWaitApplication.getInstance()
        ToastHelper.showFailToast(app, error.toString())
        Log.e("onErrorResponse", error.toString())


        if(error.networkResponse!=null && error.networkResponse.statusCode==401){
            mFenviZaReportsController.handleNetworkError()
        }else if (error.message != null && error.message!!.contains("No auth")) {
            mFenviZaReportsController.handleNetworkError()
        }else{
            mFenviZaReportsController.setNetworkErrorMessafe()
        }

    }

}
