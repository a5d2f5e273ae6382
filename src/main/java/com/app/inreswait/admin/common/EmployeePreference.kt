/*
 * Stores the employee's module permissions as booleans in a private SharedPreferences file, one
 * key per module with a getter and setter, and reads false for a key never set. Setters use apply,
 * so the disk write happens in the background while later reads in the same process already see
 * the new value. setPermissionsAtOnce writes all six flags to one value, and
 * isAtleastOneModulePermitted reports whether any module other than settings is allowed.
 */
package com.app.inreswait.admin.common

import android.app.Application
import android.content.SharedPreferences
import com.app.inreswait.admin.FenviZaWaitApplication

class EmployeePreference(val application: Application) {
    private var pref: SharedPreferences
    /**
     * 0 is the private file mode, so only this app can read the file.
     */
    private var PRIVATEMODE = 0
    private val PREF_NAME = "Employee_Pref"
    private val RESERVATIONS = "reservations"
    private val WALKINS = "walkins"
    private val TABLES = "tables"
    private val ONLINE_ORDERS = "online_orders"
    private val DELIVERY_AND_CATERING = "delivery_and_catering"
    private val SETTINGS_PERMISSION = "settings_permission"

    fun getReservations(): Boolean {
        return pref.getBoolean(RESERVATIONS, false)
    }

    fun setReservations(permission: Boolean) {
        pref.edit().putBoolean(RESERVATIONS, permission).apply()
    }

    fun getWalkins(): Boolean {
        return pref.getBoolean(WALKINS, false)
    }

    fun setWalkins(permission: Boolean) {
        pref.edit().putBoolean(WALKINS, permission).apply()
    }

    fun getTables(): Boolean {
        return pref.getBoolean(TABLES, false)
    }

    fun setTables(permission: Boolean) {
        pref.edit().putBoolean(TABLES, permission).apply()
    }

    fun getOnlineOrders(): Boolean {
        return pref.getBoolean(ONLINE_ORDERS, false)
    }

    fun setOnlineOrders(permission: Boolean) {
        pref.edit().putBoolean(ONLINE_ORDERS, permission).apply()
    }

    fun getDeliveryAndCatering(): Boolean {
        return pref.getBoolean(DELIVERY_AND_CATERING, false)
    }

    fun setDeliveryAndCatering(permission: Boolean) {
        pref.edit().putBoolean(DELIVERY_AND_CATERING, permission).apply()
    }


    fun getSettingsPerm(): Boolean {
        return pref.getBoolean(SETTINGS_PERMISSION, false)
    }

    fun setSettingsPerm(permission: Boolean) {
        pref.edit().putBoolean(SETTINGS_PERMISSION, permission).apply()
    }

    /**
     * Each line builds a new instance on the application object; all use the same file name, so
     * the writes land in the same preferences file this instance reads.
     */
    fun setPermissionsAtOnce(permission: Boolean) {
        EmployeePreference(FenviZaWaitApplication.getInstance()).setReservations(permission)
        EmployeePreference(FenviZaWaitApplication.getInstance()).setWalkins(permission)
        EmployeePreference(FenviZaWaitApplication.getInstance()).setTables(permission)
        EmployeePreference(FenviZaWaitApplication.getInstance()).setOnlineOrders(permission)
        EmployeePreference(FenviZaWaitApplication.getInstance()).setDeliveryAndCatering(permission)
        EmployeePreference(FenviZaWaitApplication.getInstance()).setSettingsPerm(permission)
    }

    /**
     * Settings is not counted: with only the settings flag true this returns false.
     */
    fun isAtleastOneModulePermitted(): Boolean {
        var status = getReservations() || getWalkins() || getTables()
        if (!status) {
            status = getOnlineOrders() || getDeliveryAndCatering()
        }

        return status
    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay after the key fields
     * it uses.
     */
    init {
        pref = application.getSharedPreferences(PREF_NAME, PRIVATEMODE)
    }
}
