/*
 * Reports whether booking sources are available. It reads the stored source preference and parses
 * it as a JSON array.
 */
package com.app.inreswait.admin.walkin.walkinform.view

import android.text.TextUtils
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import org.json.JSONArray
import org.json.JSONException

class BookingSourcesSetCheck(private val ui: AddUserBaseUI) : () -> Boolean {
    override fun invoke(): Boolean {
        val item = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.PREF_SOURCE)

        if (TextUtils.isEmpty(item)) {
            return false
        }
        var jsonArray: JSONArray? = null
        try {
            jsonArray = JSONArray(item)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // An empty preference or unparsable JSON returns false without touching the form; on
        // success the array goes to extractBookingSources.
        if (jsonArray == null) {
            return false
        }

        ui.extractBookingSources(jsonArray)
        return true
    }
}
