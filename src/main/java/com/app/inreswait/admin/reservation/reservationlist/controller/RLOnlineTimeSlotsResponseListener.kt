/*
 * Receives time-slot JSON from a Volley request, caches the raw text in shared preferences, parses
 * it into a slot map and passes that map to whichever controller the listener was built with.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import com.android.volley.Response
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.history.controller.IHistoryController
import com.app.inreswait.admin.reservation.reservationform.controller.IAddReservationController

import org.json.JSONObject

class RLOnlineTimeSlotsResponseListener : Response.Listener<JSONObject> {
    
	/**
	 * Only the field that matches the constructor used is set; the other two stay null, so their
	 * setTimeSLots calls are skipped.
	 */
	var mIRLController: IRLMainController? = null
    var mIAddReservationController: IAddReservationController? = null
    var mIHistoryController: IHistoryController? = null

    public constructor(mController: IRLMainController) {
        this.mIRLController = mController
    }

    constructor(mController: IAddReservationController) {
        mIAddReservationController = mController
    }

    constructor(mController: IHistoryController) {
        mIHistoryController = mController
    }

    override fun onResponse(response: JSONObject?) {
        // A null response does nothing: nothing is cached and no controller is told.
        if(response != null) {
            // The text is cached before parsing, so it is stored even if parsing it then fails.
            FenviZaWaitApplication.getInstance().setSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA, response.toString())
            val timeSlots = InRestaurantJSONParser.parseReservationTimeSlotsMap(response.toString())
            mIRLController?.setTimeSLots(timeSlots)
            mIAddReservationController?.setTimeSLots(timeSlots)
            mIHistoryController?.setTimeSLots(timeSlots)
        }

    }
}
