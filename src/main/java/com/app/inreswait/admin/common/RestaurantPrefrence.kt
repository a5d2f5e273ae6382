/*
 * Keeps the selected restaurant id, master restaurant id, company group id and multi-restaurant
 * flag in a private shared-preferences file, and resets them on logout. Setters write
 * asynchronously with apply. The string getters return an empty string when unset, except the
 * company group id, which returns null.
 */
package com.app.inreswait.admin.common

import android.app.Application
import android.content.SharedPreferences

import com.app.inreswait.admin.FenviZaWaitApplication

class RestaurantPrefrence(app: Application) {

    private var PRIVATEMODE = 0
    val application: Application = app
    private val PREF_NAME = "Restaurant_Config"
    private val RESTAURANT_ID = "rest_id"
    private val IS_MULTI_RESTAURANT = "is_multi_restaurant"
    private val COMPANY_GROUP_ID = "company_group_id"
    private val MASTER_RESTAURANT_ID = "master_rest_id"

    private var pref: SharedPreferences =
        app.getSharedPreferences(PREF_NAME, PRIVATEMODE)

    fun getRestId(): String = pref.getString(RESTAURANT_ID, "") ?: ""

    fun setRestId(value: String) {
        pref.edit().putString(RESTAURANT_ID, value).apply()
    }

    fun isMultiRestaurant(): Boolean = pref.getBoolean(IS_MULTI_RESTAURANT, false)

    fun setMultiRestaurant(value: Boolean) {
        pref.edit().putBoolean(IS_MULTI_RESTAURANT, value).apply()
    }

    fun getCompanyGroupId(): String? = pref.getString(COMPANY_GROUP_ID, null)

    fun setCompanyGroupId(value: String?) {
        // Writing null removes the key, so the getter returns null afterwards.
        pref.edit().putString(COMPANY_GROUP_ID, value).apply()
    }

    fun getMasterRestId(): String = pref.getString(MASTER_RESTAURANT_ID, "") ?: ""

    fun setMasterRestId(value: String) {
        pref.edit().putString(MASTER_RESTAURANT_ID, value).apply()
    }

    fun removeSharedPreferenceData() {
        FenviZaWaitApplication.getInstance().removePreferenceServerData()
    }

    /**
     * Resets this file's values and sets the customer migration flag to false in the application's
     * server data; other server data is cleared only by removeSharedPreferenceData.
     */
    fun onLogout() {
        setMultiRestaurant(false)
        setRestId("")
        setCompanyGroupId(null)
        setMasterRestId("")
        FenviZaWaitApplication.getInstance().setSharedPreferenceServerData(
            InRestaurantCommonResultData.CUSTOMER_MIGRATION, false
        )
    }
}
