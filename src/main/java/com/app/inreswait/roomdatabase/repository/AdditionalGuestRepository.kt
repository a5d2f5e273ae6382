/*
 * Sends two Volley POST requests through FenviZaNetworkRequestManager and reports back through
 * callbacks. fetchAdditionalGuestResponse builds a single-key JSON body, parses a successful reply
 * with Gson into AdditionalGuestResponse, and passes on its answers. updateGuestTemperature
 * serialises the request object as the body. Both paths call their callback on success and on
 * failure, so callers are always signalled.
 */
package com.app.inreswait.roomdatabase.repository

import android.app.Application

import com.android.volley.Request
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestDetails
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestResponse
import com.app.inreswait.admin.common.addlguestdetails.GuestTemperatureUpdate
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.google.gson.Gson

import org.json.JSONObject

class AdditionalGuestRepository(application: Application) : BaseRepository() {

    // URLs
    private val API_SETU = "/api/getSetuDetails"
    private val API_UPDATE_GUEST_TEMPERATURE = "/api/addguesttemparatue"

    fun fetchAdditionalGuestResponse(
        waitId: String?,
        histId: String?,
        isRsrv: Boolean,
        callback: (List<AdditionalGuestDetails>) -> Unit
    ) {
        val params = JSONObject()
        // Example: with waitId "", histId "H1" and isRsrv true, the body is {"histId":"H1"}. With
        // waitId "W1" and isRsrv true, the body is {"rsrvId":"W1"} and histId is ignored.
        if (waitId.isNullOrEmpty()) params.put("histId", histId)
        else params.put(if (isRsrv) "rsrvId" else "waitId", waitId)

        val url = FenviZaNetworkRequestManager.serverURL + API_SETU
        val request = FenviZaJsonObjectRequest(
            Request.Method.POST, url, params,
            { response ->
                if (response.optString("status") == "1") {
                    val additionalGuestResponse = Gson().fromJson(
                        response?.toString(),
                        AdditionalGuestResponse::class.java
                    )
                    callback(additionalGuestResponse.answers)
                } else callback(emptyList())
            },
            { callback(emptyList()) })
        FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance())
            .sendRequest(request)
    }

    fun updateGuestTemperature(request: GuestTemperatureUpdate, callback: () -> Unit) {
        // The Gson field names of GuestTemperatureUpdate become the JSON keys sent to the server.
        val params = JSONObject(Gson().toJson(request))
        val url = FenviZaNetworkRequestManager.serverURL + API_UPDATE_GUEST_TEMPERATURE
        val jsonRequest = FenviZaJsonObjectRequest(
            Request.Method.POST, url, params,
            { callback() },
            { callback() }
        )
        FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance())
            .sendRequest(jsonRequest)
    }
}
