/*
 * Parses a Volley JSON array of reservation time slots and passes the result to the controller the
 * listener was built with. Each constructor can fill only one of the three controller fields, so
 * at most one setTimeSLots call runs per reply, and a null response is ignored.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import com.android.volley.Response
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.history.controller.IHistoryController
import com.app.inreswait.admin.reservation.reservationform.controller.IAddReservationController
import org.json.JSONArray

class RLTimeSlotsResponseListener : Response.Listener<JSONArray?> {
    var mIRLController: IRLMainController? = null
    var mIAddReservationController: IAddReservationController? = null
    var mIHistoryController: IHistoryController? = null

    /**
     * Passing null here leaves all three fields null, so replies are parsed but delivered nowhere.
     */
    constructor(IRLController: IRLMainController?) {
        mIRLController = IRLController
    }

    constructor(IRLController: IAddReservationController?) {
        mIAddReservationController = IRLController
    }

    constructor(IRLController: IHistoryController?) {
        mIHistoryController = IRLController
    }


    override fun onResponse(response: JSONArray?) {
        if (response != null) {
            // The parser is given the serialized text of the array, not the JSONArray itself.
            val timeSLots = InRestaurantJSONParser.parseReservationTimeSlots(response.toString());

            if (mIRLController != null) mIRLController!!.setTimeSLots(timeSLots);
            if (mIAddReservationController != null) mIAddReservationController!!.setTimeSLots(timeSLots);
            if (mIHistoryController != null) mIHistoryController!!.setTimeSLots(timeSLots)
        }
    }
}
