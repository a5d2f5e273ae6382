/*
 * Handles employee PIN login: it collects up to four keypad digits, looks the employee up by PIN
 * on an IO coroutine, then loads that employee's outlets to choose the next screen. The lateinit
 * fields must be set by onCreate before onKey or executeLogin run. executeLogin stores the session
 * and restaurant preferences, and onLoginSuccess reads the multi-restaurant flag back to route.
 * Preference-fetch and logout results from the base Interactor feed back into this routing.
 */
package com.app.inreswait.admin.login.employee

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.Interactor
import com.app.inreswait.admin.common.EmployeePreference
import com.app.inreswait.admin.common.LoginRole
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.RestaurantPrefrence
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.keyboard.ReserveKeyboardView
import com.app.inreswait.roomdatabase.repository.RestaurantListRepository
import com.app.inreswait.roomdatabase.repository.RestaurantRepository
import com.fenviza.feedback.database.roomentity.OutletInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class EmployeeLoginInteractor(override val router: EmployeeLoginRouter) : Interactor(router), ReserveKeyboardView.KeyboardListener {

    private lateinit var mActivity: ReserveActivity
    private lateinit var mView: EmployeeLoginView
    /**
     * Holds the digits typed so far and never grows past PIN_LENGTH.
     */
    var pin: StringBuilder = StringBuilder(PIN_LENGTH)

    /**
     * This overload creates mView; the ReserveActivity overload below only reuses it, so this one
     * must run first.
     */
    fun onCreate(dashboardActivity: EmployeeLoginActivity) {
        mActivity = dashboardActivity
        mView = EmployeeLoginView(this).apply { showView(dashboardActivity) }
    }

    /**
     * "-2" is ignored and "-5" deletes the last digit. Any other key is appended, and when four
     * digits are already held the last one is replaced: "1234" plus "9" gives "1239".
     */
    override fun onKey(text: String) {
        when (text) {
            "-2" ->
                return

            "-5" -> {
                if (pin.isNotEmpty()) {
                    pin = pin.deleteCharAt(pin.length - 1)
                    // After the deletion, pin.length is the index of the slot just cleared, e.g. 2
                    // when "123" becomes "12".
                    mView.deletePinAt(pin.length)
                }
            }

            else -> {
                if (pin.length == PIN_LENGTH) {
                    pin.deleteCharAt(PIN_LENGTH - 1)
                    pin.append(text)
                    mView.onPinEntered(text, pin.length)
                } else {
                    pin.append(text)
                    mView.onPinEntered(text, pin.length)
                }
            }
        }
    }

    fun onCreate(loginActivity: ReserveActivity) {
        mActivity = loginActivity
        mView.showView(loginActivity)
    }

    /**
     * The employee lookup yields null when no employee matches the PIN or their outlet list is
     * null or empty; either case shows the invalid-password message.
     */
    fun executeLogin(password: String) {
        mActivity.launch {
            // Filled inside the async block and read only after await, so the outlet list is
            // complete before the size checks.
            val outletInfoList = arrayListOf<OutletInfo>()

            val employee = async(Dispatchers.IO) {
                val employee = RestaurantRepository(FenviZaWaitApplication.getInstance()).getEmployee(password) ?: return@async null

                val restaurantInfoList: ArrayList<OutletInfo> =
                        RestaurantListRepository(FenviZaWaitApplication.getInstance()).getOutletListLive(employee._id)
                                ?.let { ArrayList(it) } ?: return@async null

                if (restaurantInfoList.isNullOrEmpty()) {
                    return@async null
                }

                outletInfoList.addAll(restaurantInfoList)
                employee
            }.await()

            if (employee!=null) {
                SessionManager.createEmployeeLoginSession(employee, password)

                mActivity.launch {
                    // More than one outlet marks the session as multi-restaurant and leaves the
                    // outlet choice to the dashboard.
                    if (outletInfoList.size > 1) {
                        RestaurantPrefrence(FenviZaWaitApplication.getInstance()).setMultiRestaurant(true)
                        mView.onLoginSuccess(false)
                    } else if (outletInfoList.size == 1) {
                        val it = outletInfoList[0]
                        // With exactly one outlet, its role is set first, and the permission check
                        // then runs in the callback before the outlet id is stored.
                        LoginRole.setLoginRole(it.role) {
                            if (EmployeePreference(FenviZaWaitApplication.getInstance()).isAtleastOneModulePermitted()) {
                                RestaurantPrefrence(FenviZaWaitApplication.getInstance()).setMultiRestaurant(false)
                                RestaurantPrefrence(FenviZaWaitApplication.getInstance()).setRestId(it.outlet._id)
                                mView.onLoginSuccess(true)
                            } else {
                                mView.showFailureMessage(mActivity.getString(R.string.no_permission), mActivity.getString(R.string.auth_failure_title))
                            }
                        }
                    }
                }
            } else {
                mActivity.launch {
                    mView.showFailureMessage(mActivity.getString(R.string.error_invalid_employee_password), mActivity.getString(R.string.auth_failure_title))
                }

                // Clears the employee id and PIN on SessionManager so nothing from a failed
                // attempt remains.
                SessionManager.employeeId = ""
                SessionManager.employeePin = ""
            }
        }
    }

    /**
     * When fetchRestaurantConfig succeeds, this calls onLoginSuccess(false), which for a single
     * outlet opens the master activity; on failure only the progress indicator is hidden.
     */
    override fun onFetchPreferenceResponse(value: Boolean) {
        super.onFetchPreferenceResponse(value)
        if (value) {
            onLoginSuccess(false)
        } else {
            mView.showProgress(false)
        }
    }

    /**
     * The multi-restaurant flag wins: when it is set, the dashboard opens regardless of fetchPref.
     * Otherwise fetchPref true fetches the restaurant config first, and false goes straight to the
     * master activity.
     */
    fun onLoginSuccess(fetchPref: Boolean = false) {
        if (RestaurantPrefrence(FenviZaWaitApplication.getInstance()).isMultiRestaurant()) {
            router.showDashboard(mActivity)
            mActivity.finish()
        } else {
            if (fetchPref) {
                mView.showProgress(true)
                fetchRestaurantConfig(mActivity)
            } else {
                router.showMasterActivity(mActivity)
                mActivity.finish()
            }
        }
    }

    fun onDestroy() {
        mView.onDestroy()
    }

    /**
     * A successful logout returns to the login screen; a failed one just dismisses the progress
     * dialog.
     */
    override fun onLogoutResponse(value: Boolean) {
        super.onLogoutResponse(value)
        if (value) {
            router.showLogin(mActivity)
        } else {
            mView.dismissLogoutProgressDialog()
        }
    }

    companion object {
        const val PIN_LENGTH = 4
    }
}
