/*
 * Keeps the admin app's login state in one private SharedPreferences file, with a master session
 * marked by a stored session id and an employee session marked by a non-empty employee id. Each
 * setter writes through apply(), so later reads see the new value at once while the disk write
 * happens in the background. Master logout clears the session id, the FCM id, local databases and
 * restaurant preferences, then starts the employee logout. The logout methods run on GlobalScope
 * and return Deferred, so callers that need the state cleared first must await them.
 */
package com.app.inreswait.admin.common.manager

import android.content.SharedPreferences

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.EmployeePreference
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.RestaurantPrefrence
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.roomdatabase.ReserveRoomDatabase
import com.fenviza.feedback.database.roomentity.Employee

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object SessionManager {

    private const val PREF_NAME = "Reserve_Session"
    private var PRIVATEMODE: Int = 0
    /**
     * Created on first access to the object, so the application instance must already exist; mode
     * 0 is private mode.
     */
    internal val pref: SharedPreferences = FenviZaWaitApplication.getInstance().getSharedPreferences(PREF_NAME, PRIVATEMODE)

    // All Shared Preferences Keys
    private const val KEY_NAME = "name"

    // Email (make variable public to access from outside)
    const val KEY_EMAIL = "email"

    // Password (make variable public to access from outside)
    const val KEY_PASSWORD = "password"

    private const val EMPLOYEE_ID = "employee_id"
    private const val EMPLOYEE_PIN = "employee_pin"
    private const val EMPLOYEE_NAME = "employee_name"
    private const val FCM_ID = "fcm_id"
    private const val CONNECT_SID = "connect.sid"


    /**
     * Builds a new map on each read, and missing keys map to "" rather than null; after
     * createMasterSession the password entry is always "".
     */
    val userDetails: HashMap<String, String>
        get() {
            val user = HashMap<String, String>()
            // name
            user[KEY_NAME] = pref.getString(KEY_NAME, "") ?: ""

            // email id
            user[KEY_EMAIL] = pref.getString(KEY_EMAIL, "") ?: ""

            // password
            user[KEY_PASSWORD] = pref.getString(KEY_PASSWORD, "") ?: ""

            return user
        }

    /**
     * Holds the same values the employee setters write, with "" for anything unset or cleared.
     */
    val employeeDetails: HashMap<String, String>
        get() {
            val user = HashMap<String, String>()
            // employee id
            user[EMPLOYEE_ID] = pref.getString(EMPLOYEE_ID, "") ?: ""

            // employee pin
            user[EMPLOYEE_PIN] = pref.getString(EMPLOYEE_PIN, "") ?: ""

            // employee name
            user[EMPLOYEE_NAME] = pref.getString(EMPLOYEE_NAME, "") ?: ""

            return user
        }

    /**
     * Null means no master session and isLoggedIn tests for exactly that, so clearing must write
     * null, not "".
     */
    var sessionId: String?
        get() = pref.getString(CONNECT_SID, null)
        set(sessionId) = pref.edit()
            .putString(CONNECT_SID, sessionId)
            .apply()

    /**
     * "" means no employee is signed in, which isEmployeeLoggedIn depends on.
     */
    var employeeId: String
        get() = pref.getString(EMPLOYEE_ID, "") ?: ""
        set(employeeId) = pref.edit()
            .putString(EMPLOYEE_ID, employeeId)
            .apply()

    var employeePin: String
        get() = pref.getString(EMPLOYEE_PIN, "") ?: ""
        set(employeePin) = pref.edit()
            .putString(EMPLOYEE_PIN, employeePin)
            .apply()

    var fcmId: String
        get() = pref.getString(FCM_ID, "") ?: ""
        set(fcmId) = pref.edit()
            .putString(FCM_ID, fcmId)
            .apply()

    fun createMasterSession(password: String, email: String) {
        // The password is not kept; one an earlier version stored in plain text is removed
        pref.edit().apply {
            remove(KEY_PASSWORD)
            // Storing email in pref
            putString(KEY_EMAIL, email)
            apply()
        }

    }

    val isLoggedIn: Boolean
        get() = sessionId != null

    /**
     * The employee logout that clearMasterSession starts is a separate coroutine that is not
     * awaited here, so awaiting this Deferred does not by itself wait for the employee values to
     * be cleared.
     */
    fun logoutMaster(): Deferred<Unit> = GlobalScope.async {
        clearMasterSession()
        pref.edit().apply {
            apply()
        }
        Unit
    }

    /**
     * Resets the restaurant selection and the permissions flag but leaves the session id and
     * employee values as they are.
     */
    fun logoutToDashboard(): Deferred<Unit> = GlobalScope.async {
        RestaurantPrefrence(FenviZaWaitApplication.getInstance()).removeSharedPreferenceData()
        RestaurantPrefrence(FenviZaWaitApplication.getInstance()).setRestId("")
        EmployeePreference(FenviZaWaitApplication.getInstance()).setPermissionsAtOnce(false)
        Unit
    }

    /**
     * Runs on the caller's thread when called directly, and clearDatabase calls Room's
     * clearAllTables, which refuses to run on the main thread; logoutMaster avoids this by running
     * it in a coroutine.
     */
    fun clearMasterSession() {
        sessionId = null
        fcmId = ""
        clearDatabase()
        RestaurantPrefrence(FenviZaWaitApplication.getInstance()).onLogout()
        RestaurantPrefrence(FenviZaWaitApplication.getInstance()).removeSharedPreferenceData()

        logoutEmployee()
    }

    /**
     * For example, an employee with _id "e1" makes isEmployeeLoggedIn true; the name is written by
     * a separate edit.
     */
    fun createEmployeeLoginSession(employee: Employee, password: String) {
        employeeId = employee._id
        employeePin = password

        pref.edit().apply {
            putString(EMPLOYEE_NAME, employee.name)
            apply()
        }
    }

    val isEmployeeLoggedIn: Boolean
        get() = employeeId.isNotEmpty()

    /**
     * When the employee id is already "", nothing is written.
     */
    fun logoutEmployee(): Deferred<Unit> = GlobalScope.async {
        if (employeeId.isNotEmpty())
            clearEmployeeSession()
    }

    /**
     * Blanks the values instead of removing the keys, so employeeDetails still returns "" for
     * each.
     */
    internal fun clearEmployeeSession() {
        employeeId = ""
        employeePin = ""
        EmployeePreference(FenviZaWaitApplication.getInstance()).setPermissionsAtOnce(false)
        pref.edit().apply {
            putString(EMPLOYEE_NAME, "")
            apply()
        }
    }

    /**
     * Clears the local data along three paths: the utility helper, every Room table, and then the
     * DatabaseWrapper instance is closed.
     */
    private fun clearDatabase() {
        InResturantUtility.clearDatabase(FenviZaWaitApplication.getInstance())
        ReserveRoomDatabase.getInstance(FenviZaWaitApplication.getInstance()).clearAllTables()
        DatabaseWrapper.getInstance(this).close()
    }


}
