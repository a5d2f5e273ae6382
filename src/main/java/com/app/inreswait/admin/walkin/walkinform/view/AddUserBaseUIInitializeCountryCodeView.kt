/*
 * Fills the country-code dropdown. It parses the "countries" array from the asset country.txt off
 * the main thread, awaits the resulting names on the main thread, and installs them as an
 * ArrayAdapter on mCountryCode. When a name is picked, the field text is replaced by mCountryMap's
 * value for that name.
 */
package com.app.inreswait.admin.walkin.walkinform.view

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.inputforms.FormUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal fun AddUserBaseUI.countryCodeViewCoroutine(app: FenviZaWaitApplication) = CoroutineScope(Dispatchers.Main).launch {

    var countryList: ArrayList<String>? = null
    val countryListTask = InResturantUtility.asyncTask {
        try {
            val obj: JSONObject
            val data: String = FormUtils.loadAssetTextAsString(app, "country.txt")
            obj = JSONObject(data)
            val m_jArry: JSONArray = obj.getJSONArray("countries")
            extractCountryNames(m_jArry)
        } catch (e: Exception) {
            e.printStackTrace()
            return@asyncTask ArrayList<String>()
        }
    }
    // Suspends the coroutine without blocking the main thread until parsing finishes.
    countryList = countryListTask.await()

    val adapter = ArrayAdapter(mActivity,
            android.R.layout.simple_list_item_1, countryList)
    mCountryCode.setAdapter(adapter)
    // The popup is half the screen width, so a 1080 px wide display gives 540.
    mCountryCode.dropDownWidth = (mActivity.getResources().getDisplayMetrics().widthPixels / 2)

    mCountryCode.setOnItemClickListener(object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            val text = parent.getItemAtPosition(position) as String
            mCountryCode.setText(mCountryMap[text])
            // Moves the cursor to the end of the inserted code.
            mCountryCode.setSelection(mCountryCode.text.length)
        }
    })
}
