/*
 * Starts the app and logs a restaurant account in. onCreate first drops a session saved by an
 * older app version, then either routes a stored session through routeStoredSession or shows the
 * form. showLoginForm fills a server spinner whose labels run parallel to mServers, and
 * attemptLogin sends the email, password and push token to the chosen server. onLoginResponse
 * stores the session and the restaurant list, then picks one of three routes: employee login for a
 * migrated company group, the restaurant's configuration fetch for a single restaurant, or the
 * dashboard for several. The interactor's callbacks finish the first two routes and clear the
 * session when they cannot go on.
 */
package com.app.inreswait.admin.login

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.android.volley.Request
import com.android.volley.Response
import com.app.inrestowait.BuildConfig
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.BaseView
import com.app.inreswait.admin.baseriblet.Interactor
import com.app.inreswait.admin.baseriblet.Router
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.LoginRole
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.RestaurantPrefrence
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.login.data.RestaurantMigration
import com.app.inreswait.fcm.RegisterFCMErrorListener
import com.app.inreswait.fcm.RegisterFCMResponseListener
import com.app.inreswait.roomdatabase.repository.RestaurantListRepository
import com.fenviza.feedback.database.roomentity.Restaurant
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Launcher. A stored session goes straight to the screen it left off on; otherwise the
 * email/password form logs the restaurant account in and routes by its restaurant list.
 */
class LoginActivity : ReserveActivity() {

    /**
     * Appended to the selected server address to form the login URL.
     */
    private val API_LOGIN = "/admin/login"

    private val app = FenviZaWaitApplication.getInstance()
    private val baseView = BaseView()

    // Server addresses in spinner order.
    private val mServers = ArrayList<String>()

    /**
     * Receives the results of getEmployees and fetchRestaurantConfig, which onLoginResponse
     * starts. Each failure clears the session id and hides the progress, so the form can be used
     * again.
     */
    private val interactor = object : Interactor(Router()) {
        override fun onFetchPreferenceResponse(value: Boolean) {
            if (value) {
                router.showMasterActivity(this@LoginActivity)
                finish()
            } else {
                // Without the restaurant data the next start must not open the main screen.
                SessionManager.sessionId = null
                baseView.showProgress(this@LoginActivity, false)
            }
        }

        override fun onNoEmployees() {
            SessionManager.sessionId = null
            baseView.showProgress(this@LoginActivity, false)
            ToastHelper.showFailToast(this@LoginActivity, R.string.no_employees)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A session stored by an older app version is dropped; isAppUpdated has then reset
        // serverURL, so the stored "url" is applied after the logout.
        if (SessionManager.isLoggedIn && app.isAppUpdated()) {
            // The form is built only after the logout completes. routeStoredSession is not tried
            // on this path, so an updated app always shows the form.
            launch {
                SessionManager.logoutMaster().await()
                InResturantUtility.setServerUrl()
                showLoginForm()
            }
            // Returning here keeps the code below from routing the session that is being logged
            // out.
            return
        }
        InResturantUtility.setServerUrl()
        if (!routeStoredSession()) showLoginForm()
    }

    /**
     * The checks run in order: a migrated restaurant without an employee session goes to employee
     * login, a stored restaurant id goes to the main screen, and a multi-restaurant account goes
     * to the dashboard. It returns false only when none applies, and the caller then shows the
     * form; on true this activity is finished.
     */
    private fun routeStoredSession(): Boolean {
        if (!SessionManager.isLoggedIn) return false
        val prefs = RestaurantPrefrence(app)
        when {
            app.isRestaurantMigrated() && !SessionManager.isEmployeeLoggedIn -> interactor.router.showEmployeeLogin(this)
            prefs.getRestId().isNotEmpty() -> interactor.router.showMasterActivity(this)
            prefs.isMultiRestaurant() -> interactor.router.showDashboard(this)
            else -> return false
        }
        finish()
        return true
    }

    private fun showLoginForm() {
        setContentView(R.layout.activity_login)
        setupUI(findViewById(R.id.login_form))
        // mServers and labels stay parallel: spinner entry i names server i. attemptLogin relies
        // on this when it indexes mServers by the selected position.
        mServers.addAll(BuildConfig.server_ip_addresses_per_country)
        val labels = BuildConfig.support_countries.toMutableList()
        // A server already stored in "url" stays selectable and selected, so logging in keeps it.
        val storedUrl = app.getSharedPreferenceUrl("url")
        // Example: a stored url that is not among the build's addresses becomes the last spinner
        // entry, labelled with the address itself.
        if (storedUrl != null && storedUrl !in mServers) {
            mServers.add(storedUrl)
            labels.add(storedUrl)
        }
        val spinner = findViewById<Spinner>(R.id.server_spinner)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, labels)
        // indexOf gives -1 when serverURL is none of the entries, and coerceAtLeast turns that
        // into the first entry.
        spinner.setSelection(mServers.indexOf(FenviZaNetworkRequestManager.serverURL).coerceAtLeast(0))

        // Done on the password field's keyboard logs in. Returning true consumes that action, and
        // any other action is left to the default handling.
        findViewById<EditText>(R.id.password).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                attemptLogin()
                true
            } else false
        }
        findViewById<Button>(R.id.sign_in_button).setOnClickListener { attemptLogin() }
    }

    private fun attemptLogin() {
        val emailView = findViewById<EditText>(R.id.email)
        val passwordView = findViewById<EditText>(R.id.password)
        // The email is trimmed but the password is not, so spaces in a password are sent as typed.
        // An empty field gets its error and the focus, and nothing is sent.
        val email = emailView.text.toString().trim()
        val password = passwordView.text.toString()
        if (email.isEmpty()) {
            emailView.error = getString(R.string.fill_email)
            emailView.requestFocus()
            return
        }
        if (password.isEmpty()) {
            passwordView.error = getString(R.string.fill_password)
            passwordView.requestFocus()
            return
        }
        if (!InResturantUtility.isNetworkAvailable()) {
            ToastHelper.showFailToast(this, R.string.internet_error)
            return
        }

        // The chosen server is saved as "url" and made current before the request, so it stays in
        // use whatever the answer is.
        val server = mServers[findViewById<Spinner>(R.id.server_spinner).selectedItemPosition]
        app.setSharedPreferenceUrl("url", server)
        FenviZaNetworkRequestManager.serverURL = server

        // FenviZaJsonObjectRequest stores the answer's Set-Cookie only while no session is stored.
        SessionManager.sessionId = null
        baseView.showProgress(this, true)
        // The login registers the device's push token: it goes with the login and is kept once the login is good.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val token = if (task.isSuccessful) task.result.orEmpty() else ""
            val params = JSONObject()
            params.put("email", email)
            params.put("password", password)
            params.put("gcm_id", token)
            val loginRequest = FenviZaJsonObjectRequest(Request.Method.POST, server + API_LOGIN, params,
                    Response.Listener<JSONObject> { response -> onLoginResponse(email, password, token, response) },
                    Response.ErrorListener { error ->
                        baseView.showProgress(this, false)
                        // A network or server error hides the progress and is passed to the push
                        // registration error listener; the session id stays cleared.
                        RegisterFCMErrorListener(this).onErrorResponse(error)
                    })
            FenviZaNetworkRequestManager.getInstance(app).sendRequest(loginRequest)
        }
    }

    private fun onLoginResponse(email: String, password: String, token: String, response: JSONObject) {
        val restaurants: JSONArray? = response.optJSONArray("restaurants")
        // A status other than 1 is a bad login and shows invalid_login. Status 1 with a missing or
        // empty restaurants array shows no_permission. In either case the session id is cleared
        // again.
        if (response.optInt("status") != 1 || restaurants == null || restaurants.length() == 0) {
            SessionManager.sessionId = null
            baseView.showProgress(this, false)
            ToastHelper.showFailToast(this,
                    if (response.optInt("status") != 1) R.string.invalid_login else R.string.no_permission)
            return
        }
        // From here on the login counts as good: the token is handed on, the master session is
        // stored with the credentials, the app version is recorded, and prefs.onLogout runs before
        // any restaurant id below is written.
        RegisterFCMResponseListener(this, token).onResponse(response)
        SessionManager.createMasterSession(password, email)
        app.updateAppVersion()
        val prefs = RestaurantPrefrence(app)
        prefs.onLogout()

        launch {
            val gson = Gson()
            // The same restaurants JSON is parsed twice: into RestaurantMigration for routing and
            // into Restaurant rows for the local list.
            val migrations = gson.fromJson(restaurants.toString(), Array<RestaurantMigration>::class.java)
            // The employee logout and the list save run on the IO dispatcher. The await keeps
            // routing from starting before the list is stored.
            async(Dispatchers.IO) {
                SessionManager.logoutEmployee().await()
                RestaurantListRepository(app).saveRestaurantList(
                        gson.fromJson(restaurants.toString(), Array<Restaurant>::class.java).toList())
            }.await()

            // A migrated restaurant with a company group wins over the number of restaurants. With
            // two restaurants where only the second is migrated, the employee path is taken, not
            // the dashboard.
            val migrated = migrations.firstOrNull { it.customer_migration && !it.companyGroupId.isNullOrEmpty() }
            when {
                migrated != null -> {
                    // Employees of the company group log in next, each to the outlets they may use.
                    prefs.setMasterRestId(migrated._id)
                    prefs.setCompanyGroupId(migrated.companyGroupId)
                    app.setSharedPreferenceServerData(InRestaurantCommonResultData.CUSTOMER_MIGRATION, true)
                    interactor.getEmployees(this@LoginActivity)
                }
                // This path finishes in onFetchPreferenceResponse, which opens the main screen or
                // clears the session.
                migrations.size == 1 -> {
                    val restaurant = migrations[0]
                    prefs.setRestId(restaurant._id)
                    if (!restaurant.companyGroupId.isNullOrEmpty()) prefs.setCompanyGroupId(restaurant.companyGroupId)
                    // A restaurant login may use every module.
                    LoginRole.setLoginRole(null) {}
                    interactor.fetchRestaurantConfig(this@LoginActivity)
                }
                else -> {
                    // Several restaurants, none of them migrated. routeStoredSession checks this
                    // flag for the dashboard route on a later start.
                    prefs.setMultiRestaurant(true)
                    interactor.router.showDashboard(this@LoginActivity)
                    finish()
                }
            }
        }
    }
}
