/*
 * Looks up a guest by country code and phone number and reports what it finds to an
 * IUserInfoListener, then shows that guest's timeline. checkGuest must run first, because it
 * stores the listener, activity, phone, name and tags that every later method reads. It then picks
 * one of three lookups: an easy-rewards search, the user-profile endpoint, or a POST to the
 * diner-profile API for migrated restaurants. An easy-rewards search that returns an empty array
 * falls back to one of the other two. showUserTimeline later uses the stored state to open a
 * summary dialog or UserTimelineActivity.
 */
package com.app.inreswait.admin.usertimeline.controller

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.android.volley.Response
import com.android.volley.Request
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.Preferences
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.DinerProfileHelper
import com.app.inreswait.admin.common.dialog.TimelineSummaryDialog
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.usertimeline.data.DinerProfile
import com.app.inreswait.admin.usertimeline.view.UserTimelineActivity
import com.app.inreswait.admin.walkin.walkinform.controller.GuestCheckErrorListener
import com.app.inreswait.admin.walkin.walkinform.controller.GuestCheckResponseListener
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails

import com.google.gson.Gson
import com.google.gson.stream.JsonReader

import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class UserTimelineHelper {

    /**
     * Assigned only in checkGuest, so calling showUserProgressDialog or showUserTimeline first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: Activity

    /**
     * Replaced by setUserInfo, possibly with null, and passed as is to the non-migrated timeline
     * dialog.
     */
    private var mUserDetailList: ArrayList<UserDetails>? = ArrayList()

    lateinit var mListener: IUserInfoListener

    private var mPhoneNo: String = ""
    private var mCountryCode: String = ""

    /**
     * Raw tag string from checkGuest, turned into the diner profile's tag list only when the
     * migrated dialog is shown.
     */
    private var mRsrvTags: String? = ""
    /**
     * setUserInfo overwrites this only with a usable name, while searchDinerProfile always
     * overwrites it, even with null.
     */
    var mName: String? = ""

    private val mTimelineSummaryDialog = TimelineSummaryDialog()

    /**
     * The IO scope runs the blocking HttpURLConnection work, and the main scope brings listener
     * callbacks and toasts back to the UI thread.
     */
    val scopeMain = CoroutineScope(Dispatchers.Main)
    private val scopeIO = CoroutineScope(Dispatchers.IO)


    /**
     * Set only by searchDinerProfile, and reset to null when that lookup fails.
     */
    var mDinerProfile: DinerProfile? = null


    /**
     * Entry point that saves the caller's state before any request is sent, since the response
     * handlers and showUserTimeline read these fields rather than parameters.
     */
    fun checkGuest(countryCode: String,
                   guestPhno: String,
                   listener: IUserInfoListener,
                   name: String?,
                   tags: String?) {
        mListener = listener
        mActivity = mListener.getActivity()

        mTimelineSummaryDialog.init(mActivity)

        mPhoneNo = guestPhno
        mCountryCode = countryCode
        mName = name
        mRsrvTags = tags

        // Easy rewards is tried first when enabled, and an empty result there drops into
        // searchForCustomerInfo.
        if (!Preferences.isEasyRewardsEnabled()) {
            searchForCustomerInfo(countryCode, guestPhno)
        }
        else {
            searchUserInfoInEasyRewards(countryCode, guestPhno)
        }
    }

    private fun searchForCustomerInfo(countryCode: String, number: String) {
        if (FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
            // Migrated restaurants look up the diner profile on the new API
            searchDinerProfile(countryCode, number)
        }
        else {
            searchUserInfoFenviZaServer(countryCode, number)
        }
    }

    /*
	GET REQUEST
  	url: '/admin/easyrewardz/search?phoneno='+ mobileNo
  	returns empty array if customer not found in easy rewards.
	 */

    private fun searchUserInfoInEasyRewards(countryCode: String, number: String) {

        // The country code and number are joined with no separator, so "91" and "9876543210"
        // become phoneno=919876543210.
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/easyrewardz/search" +
                "?phoneno=" + countryCode + number

        val listener: Response.Listener<JSONArray> =
            Response.Listener { response ->

                val checkDetails = InRestaurantJSONParser.parseGuestCheck(response)!!
                // A found guest goes to setUserInfo flagged as coming from easy rewards, while an
                // empty array falls back to the regular lookup.
                if(checkDetails.mUserDetails.size > 0){
                    setUserInfo(true, checkDetails.mUserDetails)
                }
                else{
                    searchForCustomerInfo(countryCode, number)
                }
            }

        // Both branches show the same toast and only the generic one logs. The listener is not
        // called, so the caller gets no onUserInfo on failure.
        val errorListener = Response.ErrorListener { error ->
            if (error.cause != null && error.cause!!.message != null &&
                error.cause!!.message!!.contains("failed to connect")) {
                ToastHelper.showFailToast(
                    FenviZaWaitApplication.getInstance(),
                    R.string.could_not_connect
                )
                return@ErrorListener
            }

            Log.e("onErrorResponse", error.toString())
            ToastHelper.showFailToast(
                FenviZaWaitApplication.getInstance(),
                R.string.could_not_connect
            )
        }

        val jsonRequest = FenviZaJsonArrayRequest(Request.Method.GET, url,
            null,
            listener, errorListener)


        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonRequest)
    }

    private fun searchUserInfoFenviZaServer(countryCode: String, number: String) {

        // Same joined phone format as the easy-rewards URL, plus the restaurant id from the
        // application.
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/userprofile" +
                "?phoneno=" + countryCode + number +
                "&restoUqId=" + FenviZaWaitApplication.getInstance().getResid()

        // Handling of the response is left to GuestCheckResponseListener, which gets this helper
        // so it can reach its state.
        val responseListener = GuestCheckResponseListener(this)
        val errorListener = GuestCheckErrorListener(mActivity)

        val checkInRequest = FenviZaJsonArrayRequest(url,null, responseListener, errorListener)

        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(checkInRequest)
    }

    private fun searchDinerProfile(countryCode: String, number: String) {

        scopeIO.launch {
            var connection: HttpURLConnection? = null
            try {
                // Runs entirely on Dispatchers.IO because HttpURLConnection blocks, and must not
                // run on the main thread.
                val url = FenviZaNetworkRequestManager.serverURL + "/api/dinein/fetchUserProfileB2B"

                val json = JSONObject().apply {
                    put("companyGroupId", FenviZaWaitApplication.getInstance().cmpGrpId)
                    put("phno", "$countryCode$number")
                }

                connection = URL(url).openConnection() as HttpURLConnection

                connection.apply {
                    requestMethod = "POST"
                    doInput = true
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    setRequestProperty("User-Agent", "fenvizaAgent")
                    setRequestProperty("Cookie", SessionManager.sessionId)
                    setRequestProperty("gcm_id", SessionManager.fcmId)
                }

                // The JSON body is written and the writer closed before inputStream is read.
                // Reading inputStream sends the request and throws on an error status, which the
                // outer catch handles.
                val outputStreamWriter = OutputStreamWriter(connection.outputStream)
                outputStreamWriter.write(json.toString())
                outputStreamWriter.flush()
                outputStreamWriter.close()

                val inputStreamReader = InputStreamReader(connection.inputStream)
                val jsonReader = JsonReader(inputStreamReader)
                // Any failure, from the connection, from Gson or a JSONException, reaches the outer
                // catch, which answers the listener with the default response and shows a toast.
                try {
                    val gson = Gson()
                    val response: DinerProfile = gson.fromJson(jsonReader, DinerProfile::class.java)
                    // The pair's first element becomes the stored profile and guest name, and its
                    // second element is what the listener receives.
                    val detailsPair = DinerProfileHelper.parseDinerProfileFromModel(response, countryCode, number)
                    mName = detailsPair.first?.guestname
                    mDinerProfile = detailsPair.first

                    // The listener is called on the main scope, and always with isFromEasyRewards
                    // false and found true.
                    scopeMain.launch {
                        mListener.onUserInfo(false, true, detailsPair.second)
                    }
                }
                finally {
                    jsonReader.close()
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
                // On any failure the listener still gets a default response built from the phone
                // number, so the caller always hears back once. mDinerProfile is cleared so a
                // stale profile is not shown.
                val detailsPair = DinerProfileHelper.getDefaultResponse(countryCode, number)
                mDinerProfile = null
                scopeMain.launch {
                    mListener.onUserInfo(false, true, detailsPair)
                    ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect)
                }
            }
            finally {
                // Runs on success and failure alike, releasing the connection once the reader has
                // been closed.
                connection?.disconnect()
            }
        }
    }

    /**
     * Depends on checkGuest having set mActivity.
     */
    fun showUserProgressDialog() {
        mTimelineSummaryDialog.showProgressDialog(mActivity)
    }

    /**
     * Three outcomes: with an easy-rewards token it opens UserTimelineActivity, otherwise it shows
     * the diner dialog for migrated restaurants or the user dialog for the rest.
     */
    fun showUserTimeline() {
        //with an easy rewards token, open the timeline activity instead of the dialog.
        if (!Preferences.isERTokenAvailable()) {
            //show our design dialog
            if (FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
                // If the diner lookup failed, mDinerProfile is null, the tags are dropped and the
                // dialog receives a null profile.
                mDinerProfile?.rsrvTags = InResturantUtility.convertSemiColorStringToArrayList(mRsrvTags)
                // Skips the dialog when the activity is closing, since showing a dialog on a
                // finishing activity can fail.
                if (!mActivity.isFinishing) {
                    mTimelineSummaryDialog.showDinerTimelineDialog(mActivity, mCountryCode, mPhoneNo, mName, mDinerProfile)
                }
            }
            else {
                if (!mActivity.isFinishing) {
                    mTimelineSummaryDialog.showUserTimelineDialog(mActivity, mCountryCode, mPhoneNo, mName, mUserDetailList)
                }
            }
        }
        else {
            val intent = Intent(mActivity, UserTimelineActivity::class.java)
            // The activity gets the full joined number and the possibly updated name.
            intent.putExtra("phoneNumber", mCountryCode + mPhoneNo)
            intent.putExtra("username", mName)
            mActivity.startActivity(intent)
        }
    }

    /**
     * Stores the result list and reports only its first entry. An empty or null list reports found
     * false with no details.
     */
    fun setUserInfo(isFromEasyRewards : Boolean, userDetails: ArrayList<UserDetails>? ){
        mUserDetailList = userDetails
        if (mUserDetailList != null && mUserDetailList!!.size > 0) {
            val userInfo = mUserDetailList!![0]
            val name = userInfo.name
            // Rejects a null name, the literal text "null" in any case, and a name that is only
            // whitespace or control characters, so a real name from checkGuest is kept.
            if (name != null && !name.equals("null", ignoreCase = true))
            {
                if (name.trim { it <= ' ' }.length > 0)
                {
                    mName = name
                }
            }
            // found is false if the first list element itself is null.
            mListener.onUserInfo(isFromEasyRewards, userInfo != null, userInfo)

        }
        else{
            mListener.onUserInfo(isFromEasyRewards,false, null)
        }

    }


}
