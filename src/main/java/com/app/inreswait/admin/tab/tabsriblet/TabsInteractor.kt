package com.app.inreswait.admin.tab.tabsriblet

import android.content.Intent
import android.util.Log
import android.view.View
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.Interactor
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.RestaurantPrefrence
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.reservation.reservationlist.controller.RLErrorListener
import com.app.inreswait.admin.reservation.reservationlist.controller.RLResponseListener
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inreswait.admin.walkin.walkinlist.controller.WLErrorListener
import com.app.inreswait.admin.walkin.walkinlist.controller.WLResponseListener
import com.app.inreswait.fcm.FirebaseMessagingService
import com.app.inrestowait.R
import com.google.gson.Gson
import com.fenviza.feedback.database.roomentity.Employee
import org.json.JSONArray
import org.json.JSONObject

/**
 * Interactor for the tabs screenlet
 */
class TabsInteractor(activity: FenviZaWaitTabActivity, tableRouter: TableRouter) : Interactor(tableRouter) {

    // set the presenter for this interactor
    val mPresenter = TabsPresenter(this)

    /**
     * The interactor keeps this activity for its lifetime, and the presenter and listeners get it
     * from here.
     */
    val mActivity = activity

    // get the current activity
    fun getActivity(): FenviZaWaitTabActivity {
        return mActivity
    }

    /**
     * On create of activity
     */
    fun onCreate() {
        // notify the presenter for the onCreate call
        mPresenter.onCreate()
    }

    /**
     * Performs a click on pending reservation button
     */
    fun onPendingReservationClick() {
        mPresenter.onPendingIconClick()
    }

    /**
     * Window focus has been changed
     * @param hasFocus the focus state of the current window
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        mPresenter.onWindowFocusChanged(hasFocus)
    }

    /**
     * On destroy of activity
     */
    fun onDestroy() {
        mPresenter.onDestroy()
    }

    /**
     * On ActivityResult
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stops the ringing for new order notification and passes the order hard off status on
     */
    fun orderHardOffStatus(status: Boolean) {
        // Ringing stops before the status reaches the presenter, so it stops whichever status is
        // passed.
        FirebaseMessagingService.stopRinging()
        mPresenter.orderHardOffStatus(status)
    }

    // method to get table data from DB
    fun getTableDataFromDB() {
        mPresenter.getTableDataFromDB()
    }

    // method to refresh history data for reservation and walkin
    fun refreshHistoryReservationAndWalkin() {
        mPresenter.refreshHistoryReservationAndWalkin()
    }

    // will prepare the FreeTableView for the given view type
    fun getFreeTableView(viewType: Int): View? {
        return mPresenter.getFreeTableView(viewType)
    }

    /**
     * Will make an network call to fetch reservationList from the server
     */
    fun getReservationDataFromServer() {
        Log.i("SYNC_TAG", "getRLDataFromServer :::::::::::::::: ")
        val serverURL = FenviZaNetworkRequestManager.serverURL + "/admin/reservationlistitems"
        // The GET sends no body. The response listener gets null as its second argument and
        // reports to mActivity.
        val reservationListRequest = FenviZaJsonArrayRequest(serverURL, null,
                RLResponseListener(mActivity, null),
                RLErrorListener(mActivity))
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(reservationListRequest)
    }

    /**
     * Will make an network call to fetch waitingList from the server
     */
    fun getWLDataFromServer() {
        Log.i("SYNC_TAG", "getWLDataFromServer :::::::::::::::: ")
        val serverURL = FenviZaNetworkRequestManager.serverURL + "/admin/waitinglistitems"
        val waitingListRequest = FenviZaJsonArrayRequest(serverURL, null,
                WLResponseListener(mActivity, null),
                WLErrorListener(mActivity))
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(waitingListRequest)
    }

    // shows the notification on the orders tab and a snackBar for the new order
    fun onNewOrderReceived() {
        // The title given here selects the tab that gets the notification.
        mPresenter.showNotification("Orders")
        mPresenter.showSnackBar(mActivity.getString(R.string.new_order_received))
    }

    // set current tab selected
    fun setSelectedTab(tabTitle: String) {
        mPresenter.setSelectedTab(tabTitle)
    }

    fun isToolbarHidden(): Boolean {
        return mPresenter.isToolbarHidden()
    }

    fun setPendingReservationMode(inMode: Boolean) {
        mPresenter.setPendingReservationMode(inMode)
    }

    /**
     * The view may return null here, and it is passed on unchanged.
     */
    fun isInPendingReservationMode(): Boolean? {
        return mPresenter.isInPendingReservationMode()
    }

    /**
     * This parameter shadows the mActivity property, so the activity passed in is the one handed
     * to the router.
     */
    fun logout(mActivity: ReserveActivity) {
       router.showLogin(mActivity)
    }

    fun checkForActiveEmployee() {
        val apiURL = FenviZaNetworkRequestManager.serverURL + API_IS_EMPLOYEE_ACTIVE
        val userRequest = JSONObject()

        val outletArray = JSONArray()
        val app: FenviZaWaitApplication = FenviZaWaitApplication.getInstance()
        val preference = RestaurantPrefrence(app)
        // Only the current restaurant id is sent, giving a body like
        // {"outlets":[restId],"employeeId":…,"appType":1}.
        outletArray.put(preference.getRestId())
        userRequest.put("outlets",outletArray)

        userRequest.put("employeeId", SessionManager.employeeId)
        userRequest.put("appType", 1)

        // send json format request to the server
        val request = FenviZaJsonObjectRequest(Request.Method.POST, apiURL,
            userRequest,
            Response.Listener<JSONObject> { response ->
                val isEmployeeValid: Boolean
                // A response without "employeeHealth" counts as false, so the user is logged out.
                val employeeHealth: Boolean = response.optBoolean("employeeHealth", false)

                if (employeeHealth) {
                    val gson = Gson()
                    val jsonArray = response.optJSONArray("data")
                    val list = gson.fromJson(jsonArray.toString(),Array<Employee>::class.java)
                    // Only the first employee record is checked. It is valid only if one of its
                    // outlet permissions has a role with reserveAppPermission true. A null
                    // permission list, a null role or an empty list all count as invalid.
                    isEmployeeValid = if (list.isNotEmpty()) {
                        val employee= list.toList().first()
                        employee.outletPermissions?.let { outletList ->
                            outletList.any {
                                it.role?.reserveAppPermission == true
                            }
                        } ?: false
                    } else false
                    // A valid employee gets no callback. Only an invalid one triggers the progress
                    // view and logout.
                    if (!isEmployeeValid) {
                        mActivity.showProgressAndLogout()
                    }
                } else {
                    //Logging out the user
                    mActivity.showProgressAndLogout()
                }
                },
            Response.ErrorListener { error:VolleyError ->
                handleVolleyErrorResponse(error, mActivity)  })

        // send the request
        FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance()).sendRequest(request)
    }

}
