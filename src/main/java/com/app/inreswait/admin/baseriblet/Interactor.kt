/*
 * Wraps the admin screens' server calls (restaurant config, outlet employees, app-version report,
 * logout) and the session-ending transitions, turning their results into Router navigation and
 * open hooks. Each request is built from FenviZaNetworkRequestManager.serverURL plus a path, sent
 * through the shared request manager, and answered on Volley listeners. Database and preference
 * work inside the success handlers runs on Dispatchers.IO and is awaited in the activity's scope
 * before any hook or navigation. All failures go through handleVolleyErrorResponse, so subclasses
 * overriding it change error handling for every call.
 */
package com.app.inreswait.admin.baseriblet

import android.provider.Settings

import com.android.volley.AuthFailureError
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.RestaurantPrefrence
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.roomdatabase.repository.RestaurantRepository
import com.google.gson.Gson
import com.fenviza.feedback.database.roomentity.Employee

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Subclasses react to outcomes by overriding the empty onFetchPreferenceResponse, onLogoutResponse
 * and onNoEmployees hooks.
 */
open class Interactor(open val router: Router) {

    private val API_GET_EMPLOYEES_BY_OUTLET = "/admin/employeeByOutlet"
    /**
     * Ends with a query parameter, so fetchRestaurantConfig appends the restaurant id straight
     * after it.
     */
    private val API_RESTAURANT_CONFIG = "/admin/getrestaurantconfig?restoUqId="
    private val API_APP_VERSION = "/admin/addAppVersion"
    /**
     * Public, unlike the other paths.
     */
    val API_IS_EMPLOYEE_ACTIVE = "/api/employeeHealth"
    private val API_LOGOUT = "/admin/logout"

    /**
     * The first matching branch wins: no connection, then timeout, then auth failure, then any
     * other error carrying a cause. A null error, or one without a cause, keeps the generic
     * try_again text. A cause whose message is null gives an empty toast text.
     */
    open fun handleVolleyErrorResponse(error: VolleyError?, mActivity: ReserveActivity) {

        var errorMessage: String = mActivity.resources.getString(R.string.try_again)
        var sessionInvalid: Boolean = false

        if (error is NoConnectionError) {
            errorMessage = mActivity.resources.getString(R.string.internet_error)
        } else if (error is TimeoutError) {
            errorMessage = mActivity.resources.getString(R.string.time_out_error)
        } else if (error is AuthFailureError) {
            errorMessage = mActivity.resources.getString(R.string.session_invalid_error)
            sessionInvalid = true
        } else if (error?.cause != null) {
            errorMessage = error?.cause?.message ?: ""
        }
        ToastHelper.showFailToast(mActivity, errorMessage)

        // Only an AuthFailureError reaches here; the login screen is opened on the main thread
        // after the toast is shown.
        if (sessionInvalid) {
            GlobalScope.launch(Dispatchers.Main) { router.showLogin(mActivity) }
        }
    }

    /**
     * On success the stored preference data and the database are cleared before the response is
     * parsed. Parsing first would let the clear wipe the fresh config.
     */
    fun fetchRestaurantConfig(mActivity: ReserveActivity) {
        val requestUrl = FenviZaNetworkRequestManager.serverURL + API_RESTAURANT_CONFIG +
                RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getRestId()
        val fetchPrefRequest = FenviZaJsonObjectRequest(Request.Method.GET, requestUrl, null,
                Response.Listener<JSONObject> { response ->

                    mActivity.launch {
                        val async = async(Dispatchers.IO) {
                            FenviZaWaitApplication.getInstance().removePreferenceServerData()
                            InResturantUtility.clearDatabase(mActivity)
                            InRestaurantJSONParser.parsePrefResult(response.toString())
                        }
                        // The hook and the version report wait for the IO work, so they never see
                        // a half-written config.
                        async.await()
                        onFetchPreferenceResponse(true);
                        // The app version is reported only after a successful config fetch.
                        addAppVersion(mActivity);
                    }
                }, Response.ErrorListener { error ->
            onFetchPreferenceResponse(false);
            handleVolleyErrorResponse(error, mActivity)
        })
        FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance()).sendRequest(fetchPrefRequest)
    }

    /**
     * Sends the master restaurant id as "outlets", which differs from the plain restaurant id used
     * by the other calls.
     */
    fun getEmployees(mActivity: ReserveActivity) {
        val url = FenviZaNetworkRequestManager.serverURL + API_GET_EMPLOYEES_BY_OUTLET;
        val params = JSONObject();
        var restoId = RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getMasterRestId()
        params.put("outlets", restoId)
        params.put("appType", 1)
        val getEmployeeRequest = FenviZaJsonObjectRequest(Request.Method.POST, url, params,
                Response.Listener<JSONObject> { response ->

                    mActivity.launch {
                        val async = async(Dispatchers.IO) {
                            val gson = Gson()
                            // A missing "data" array gives a null string, which Gson turns into
                            // null, so an empty list is saved instead.
                            val employees: Array<Employee>? = gson.fromJson(response?.optJSONArray("data")?.toString(), Array<Employee>::class.java)
                            var employeesList: List<Employee> = ArrayList();
                            if (employees != null) {
                                employeesList = employees.toList();
                            }
                            RestaurantRepository(FenviZaWaitApplication.getInstance()).saveEmployees(employeesList)
                        }
                        // The branch depends on what saveEmployees returns: if it is empty,
                        // onNoEmployees fires; otherwise the employee login opens and this
                        // activity closes.
                        val result = async.await()
                        if (result.isEmpty()) {
                            onNoEmployees();
                        } else {
                            router.showEmployeeLogin(mActivity)
                            mActivity.finish()
                        }
                    }
                }, Response.ErrorListener { error ->
            SessionManager.sessionId = null;
            onFetchPreferenceResponse(false);
            handleVolleyErrorResponse(error, mActivity)
        })
        FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance()).sendRequest(getEmployeeRequest)
    }

    /**
     * Any exception while filling params is only printed; the request is still sent with whichever
     * fields were put before the failure.
     */
    internal fun addAppVersion(mActivity: ReserveActivity) {
        val url = FenviZaNetworkRequestManager.serverURL + API_APP_VERSION;
        val params = JSONObject();
        try {
            params.put("restaurant_id", RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getRestId())
            params.put("email_id", SessionManager.userDetails.get("email"))

            val deviceId = Settings.Secure.getString(mActivity.contentResolver, android.provider.Settings.Secure.ANDROID_ID);
            params.put("device_id", deviceId);
            params.put("app_version", "2.3.5")
            params.put("app_platform", 1)
            params.put("app_type", 1)
        } catch (exp: Exception) {
            exp.printStackTrace();
        }

        // The success response is ignored; only errors reach the user, as a toast.
        val appVersionRequest = FenviZaJsonObjectRequest(Request.Method.POST, url, params,
                Response.Listener<JSONObject> { response ->

                }, Response.ErrorListener { error ->
            handleVolleyErrorResponse(error, mActivity)
        })
        FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance()).sendRequest(appVersionRequest)
    }

    fun handleLogout(mActivity: ReserveActivity) {
        // Without a network no request is made; the hook receives false at once.
        if (!InResturantUtility.isNetworkAvailable()) {
            ToastHelper.showFailToast(mActivity, mActivity.resources.getString(R.string.internet_error))
            onLogoutResponse(false)
            return
        }
        val params = JSONObject()
        val url = FenviZaNetworkRequestManager.serverURL + API_LOGOUT;
        val logoutRequest = FenviZaJsonObjectRequest(Request.Method.GET, url, params,
                Response.Listener<JSONObject> { response ->

                    onLogoutResponse(true)

                }, Response.ErrorListener { error ->
            onLogoutResponse(false)
            handleVolleyErrorResponse(error, mActivity)
        })
        FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance()).sendRequest(logoutRequest)
    }

    /**
     * The employee logout is awaited before navigating, so the login screen opens only after it
     * completes.
     */
    private fun signOutEmployee(mActivity: ReserveActivity) {
        mActivity.launch {
            SessionManager.logoutEmployee().await()
            router.showEmployeeLogin(mActivity)
            mActivity.finish()
        }
    }

    /**
     * Starts a coroutine that only calls signOutEmployee, which launches its own coroutine in the
     * same activity scope.
     */
    fun onEmployeeSignoutRequested(activity: ReserveActivity) {
        activity.launch {
            signOutEmployee(activity)
        }
    }


    /**
     * Same order as signOutEmployee: wait for the session change, then navigate and finish.
     */
    fun showDashboard(mActivity: ReserveActivity) {

        mActivity.launch {
            SessionManager.logoutToDashboard().await()
            router.showDashboard(mActivity)
            mActivity.finish()
        }
    }

    /**
     * Receives true after a config is parsed, and false on config or employee fetch errors.
     */
    open fun onFetchPreferenceResponse(value: Boolean) {

    }

    open fun onLogoutResponse(value: Boolean) {

    }

    open fun onNoEmployees() {

    }
}
