/*
 * Sends a request and response text pair to a server log endpoint, tagged with the restaurant id
 * and name read from shared preferences. The user then sees a success or failure toast for the
 * upload.
 */
package com.app.inreswait.admin.pos

import android.content.Context
import com.android.volley.Response
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import org.json.JSONException
import org.json.JSONObject

class POSLogger(val context: Context) {

    fun storeLogs(request:String,response:String){
        val postReq = JSONObject()

        // If any put throws, the stack trace is printed and the request still goes out with the
        // fields added before the failure.
        try {
            postReq.put("request", request)
            postReq.put("response", response)
            postReq.put("restoUqId",FenviZaWaitApplication.getInstance().
                getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID))
            postReq.put("resName",FenviZaWaitApplication.getInstance().
                getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESNAME))

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val url = "https://demo-server.example/admin/addshawmanlogs"
        val request = FenviZaJsonObjectRequest(url,
            postReq,
            Response.Listener {

                ToastHelper.showSuccessToast(context,"SUCCESS")

            }, Response.ErrorListener {
                ToastHelper.showFailToast(context,"ERROR")
            })

        // The request is queued through the shared network manager for this context, and storeLogs
        // returns without waiting for the reply.
        FenviZaNetworkRequestManager.getInstance(context).sendRequest(request)


    }

}
