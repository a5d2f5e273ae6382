/*
 * Parses a successful report reply with InRestaurantJSONParser and hands the report list to the
 * controller through setReportResult.
 */
package com.app.inreswait.admin.reports.controller

import com.android.volley.Response
import com.app.inreswait.admin.common.InRestaurantJSONParser
import org.json.JSONArray

class ReportsResponseListener(private val mReportsController: IReportsUIController) : Response.Listener<JSONArray> {
    override fun onResponse(response: JSONArray?) {
        // A null reply is ignored, so the UI keeps its previous results.
        if (response != null) {
            val parseResults = InRestaurantJSONParser.parseReportResults(response)
            mReportsController.setReportResult(parseResults.mReports)
        }
    }
}
