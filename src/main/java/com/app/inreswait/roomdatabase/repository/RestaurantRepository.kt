/*
 * Stores customer identities and employees in the local Room database through RestDao, and moves
 * identity data to and from the server with requests sent through FenviZaNetworkRequestManager.
 * Pending identities are posted by updateCustomerIdentityOnServer, which sets synced to 1 and
 * writes the row back only after the server answers with status 1. A photo upload runs in a fixed
 * order: checkIfS3ConfigIsFetched makes sure S3Utils.s3Config is cached, then syncCustomerIdentity
 * compresses the local file, uploads it, stores the resulting URL and updates the row. Callers get
 * results through callbacks rather than return values, and network failures show a
 * could-not-connect toast.
 */
package com.app.inreswait.roomdatabase.repository

import android.annotation.SuppressLint
import android.util.Log
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.android.volley.Request
import com.android.volley.Response
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.RestaurantPrefrence
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.identity.ImageActionActivity
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.tools.NetworkTools
import com.app.inreswait.roomdatabase.ReserveRoomDatabase
import com.app.inreswait.roomdatabase.dao.RestDao
import com.app.inreswait.roomdatabase.entity.CustomerIdentity
import com.app.inreswait.s3utils.S3Config
import com.app.inreswait.s3utils.S3Utils
import com.app.inrestowait.R
import com.google.gson.Gson
import com.fenviza.feedback.database.roomentity.Employee
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The DAO comes from the database singleton of the given application. Save, update, the getters,
 * saveEmployees and syncUnsyncedCustomerIdentities call it on the caller's thread; only the
 * coroutine-based sync paths move DAO work to Dispatchers.IO.
 */
class RestaurantRepository(application: FenviZaWaitApplication) : BaseRepository() {
    internal var mRestDao: RestDao = ReserveRoomDatabase.getInstance(application).restDao()

    /**
     * A null identity is ignored; otherwise the DAO's insert strategy decides what happens on a
     * duplicate key.
     */
    fun save(identity: CustomerIdentity?) {
        identity?.let { mRestDao.insert(it) }

    }

    /**
     * The sync paths below also call this to persist a new url after an upload.
     */
    fun update(identity: CustomerIdentity?) {
        identity?.let { mRestDao.update(it) }
    }

    fun getIdentityByPhone(phone: String): CustomerIdentity? {
        return mRestDao.getIdentityByPhone(phone)
    }

    /**
     * Each identity is sent in its own request, and each request flags only its own row as synced
     * on success. Rows whose request fails keep their synced value. The DAO read runs on the
     * caller's thread.
     */
    fun syncUnsyncedCustomerIdentities(activity: ReserveActivity) {
        val identityList = mRestDao.getUnsyncedCustomerIdentities()
        identityList.forEach { identity ->
            updateCustomerIdentityOnServer(activity, identity)
        }
    }

    /**
     * The lookup runs on Dispatchers.IO inside the activity's coroutine scope. If the DAO finds no
     * unsynced row, the null result makes updateCustomerIdentityOnServer do nothing.
     */
    fun syncIdentityByPhoneNumber(phone: String, activity: ReserveActivity) {
        activity.launch {
            async(Dispatchers.IO) {
                val unsyncedIdentity = mRestDao.getUnsyncedIdentityByPhone(phone)
                updateCustomerIdentityOnServer(activity, unsyncedIdentity)
            }
        }
    }


    fun fetchCustomerIdentity(countryCode: String, phone: String, activity: ReserveActivity, callback: (CustomerIdentity?) -> Unit) {
        // The country code and the number are joined with no separator, so code 91 and number
        // 9876543210 give phone=919876543210. The restaurant id and the company group id come from
        // RestaurantPrefrence.
        val url = FenviZaNetworkRequestManager.serverURL + "/api/customerIdentity" +
                "?phone=$countryCode$phone" +
                "&restId=${RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getRestId()}&companyGroupId=${RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getCompanyGroupId()}"

        val req = FenviZaJsonObjectRequest(
            Request.Method.GET, url, JSONObject(),
            Response.Listener { response ->
                try {
                    // A missing or non-numeric status throws JSONException. The catch below only
                    // prints it, so the callback is not invoked in that case.
                    val status = response.getInt("status")

                    if (status == 1) {
                        val gson = Gson()
                        val dataResponse = response.optJSONObject("data")

                        // Status 1 with no data object means the server has no identity for this
                        // phone. A fresh CustomerIdentity is built instead, so the caller can
                        // still create one.
                        if (dataResponse != null) {
                            // Most fields come from the server data, but country code, restaurant
                            // id and company group id are overwritten with local values. A null
                            // company group id becomes an empty string.
                            val identity = gson.fromJson(dataResponse.toString(), CustomerIdentity::class.java)
                            identity.countrycode = countryCode
                            identity.restId = RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getRestId()
                            identity.companyGroupId = RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getCompanyGroupId() ?: ""
                            callback(identity)
                        } else {
                            val identity = CustomerIdentity()
                            identity.countrycode = countryCode
                            identity.guestphoneno = countryCode + phone
                            identity.restId = RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getRestId()
                            identity.companyGroupId = RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getCompanyGroupId() ?: ""
                            callback(identity)
                        }
                    } else {
                        // Any status other than 1 is reported as null, the same result as a
                        // network error, so the caller cannot tell the two apart.
                        callback(null)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                error.run {
                    // Both branches show the same toast; only the case that is not a connection
                    // failure is also logged.
                    if (this.cause != null && this.cause!!.message != null
                        && this.cause!!.message!!.contains("failed to connect")
                    ) {
                        ToastHelper.showFailToast(
                            FenviZaWaitApplication.getInstance(),
                            R.string.could_not_connect
                        )
                    } else {
                        Log.e("onErrorResponse", this.toString())
                        ToastHelper.showFailToast(
                            FenviZaWaitApplication.getInstance(),
                            R.string.could_not_connect
                        )
                    }
                }
                // This runs after the toast for every error, so a failed request always reaches
                // the caller as exactly one null.
                callback(null)
            }
        )
        FenviZaNetworkRequestManager.getInstance(activity).sendRequest(req)
    }

    private fun checkIfS3ConfigIsFetched(
        activity: ReserveActivity,
        function: (Boolean) -> Unit
    ) {
        // A cached config answers true at once. Otherwise fetchS3Config decides, and its result is
        // passed through unchanged.
        if (S3Utils.s3Config == null)
            fetchS3Config(
                activity = activity,
                function = { function(it) }
            )
        else
            function.invoke(true);
    }

    private fun fetchS3Config(activity: ReserveActivity, function: (Boolean) -> Unit) {
        // Without a network connection no request is made and function gets false immediately,
        // with no toast.
        if (NetworkTools.isNetworkConnected()) {

            val url = FenviZaNetworkRequestManager.serverURL + API_GET_S3CONFIG

            val req = FenviZaJsonObjectRequest(Request.Method.GET, url,JSONObject(),
                Response.Listener { jsonObject ->
                    if (jsonObject.get("status") == 1) {
                        val gson = Gson()
                        // A success without a data object counts as failure and leaves the cached
                        // config null, so the next call fetches again.
                        val configObj = jsonObject.optJSONObject("data") ?: run {
                            function.invoke(false)
                            return@Listener
                        }
                        // Caching the config here lets later checkIfS3ConfigIsFetched calls skip
                        // the request.
                        S3Utils.s3Config = gson.fromJson(configObj.toString(), S3Config::class.java)
                        function.invoke(true)
                    } else {
                        function.invoke(false)
                    }
                }, Response.ErrorListener { volleyError ->
                    handleVolleyErrorResponse(volleyError, activity)
                    // The error goes to handleVolleyErrorResponse first and is then reported as
                    // false.
                    function.invoke(false)
                }
            )
            FenviZaNetworkRequestManager.getInstance(activity).sendRequest(req)

        } else {
            function.invoke(false)
        }

    }

    /**
     * The callback receives a percentage while the upload runs, UPLOAD_COMPLETE with the public
     * URL once the row is updated, or UPLOAD_ERROR with an empty string. A null identity gets no
     * callback at all. Without a localPath, an existing url on the nested identity is reported as
     * complete without uploading; with neither, the result is an error.
     */
    @SuppressLint("StaticFieldLeak")
    fun syncCustomerIdentity(identity: CustomerIdentity?, activity: ReserveActivity, callback: (Int,  String) -> Unit) {
        identity?.run {
            //Request S3Config if not already fetched
            checkIfS3ConfigIsFetched(activity = activity,
                function = {
                    if (it) {
                        // If getS3Utility returns null, uploadObserver is null too and the error
                        // callback below fires.
                        val s3Utility = S3Utils.getS3Utility()
                        GlobalScope.launch(Dispatchers.Main) {
                            async(Dispatchers.Default) {
                                if (this@run.localPath.isNotEmpty()) {
                                    val filePath = this@run.localPath
                                    //compress the file before upload
                                    S3Utils.compressFile(filePath)
                                    val file = File(filePath)
                                    // The current millisecond count, a random UUID and photo.jpg
                                    // give <millis>_<uuid>_photo.jpg. This keeps repeated uploads
                                    // of the same file name under different keys.
                                    val fileName = System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString() + "_" + file.name
                                    // Public-read access lets the plain URL built on completion be
                                    // opened without credentials.
                                    val uploadObserver = s3Utility?.upload("inrestocustomerimages", fileName, file, CannedAccessControlList.PublicRead)
                                    if (uploadObserver == null) callback(ImageActionActivity.UPLOAD_ERROR, "")
                                    uploadObserver?.setTransferListener(object : TransferListener {
                                        override fun onStateChanged(id: Int, state: TransferState) {
                                            // Only COMPLETED is acted on; every other state is
                                            // ignored here.
                                            when (state) {
                                                TransferState.COMPLETED -> {
                                                    // The stored URL is the bucket's base address
                                                    // followed by the generated object key.
                                                    val url = "https://s3.ap-south-1.amazonaws.com/inrestocustomerimages/" + uploadObserver.key
                                                    this@run.identity.url = url
                                                    // The row is updated on Dispatchers.IO before the
                                                    // completion callback, so the stored url is already
                                                    // in place when the caller is told.
                                                    activity.launch {
                                                        async(Dispatchers.IO) {
                                                            update(this@run)
                                                            callback(ImageActionActivity.UPLOAD_COMPLETE, url)
                                                        }
                                                    }
                                                }

                                                else -> {}
                                            }
                                        }

                                        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                                            // For example, 512 of 2048 bytes gives 25, which is
                                            // sent with an empty url.
                                            val percentage = (bytesCurrent.toFloat() / bytesTotal * 100).toInt()
                                            callback(percentage, "")
                                        }

                                        override fun onError(id: Int, ex: Exception) {
                                            // The exception is dropped; the caller only sees
                                            // UPLOAD_ERROR.
                                            callback(ImageActionActivity.UPLOAD_ERROR, "")
                                        }
                                    })
                                } else if (this@run.identity.url.isNotEmpty()) callback(ImageActionActivity.UPLOAD_COMPLETE, this@run.identity.url)
                                else callback(ImageActionActivity.UPLOAD_ERROR, "")
                            }
                        }
                    } else callback(ImageActionActivity.UPLOAD_ERROR, "")

                }
            )
        }
    }

    internal fun updateCustomerIdentityOnServer(activity: ReserveActivity, identity: CustomerIdentity?) {
        identity?.run {
            // On status 1 the local copy gets synced = 1 and is written back on Dispatchers.IO.
            // Any other status, a parse error or a network error leaves synced unchanged.
            val url = FenviZaNetworkRequestManager.serverURL + "/api/updateCustomerIdentity"

            // The request body is the identity's Gson form converted to a JSONObject.
            val jsonobj = JSONObject(Gson().toJson(identity))

            val req = FenviZaJsonObjectRequest(url, jsonobj, Response.Listener { response ->
                try {
                    val status = response.getInt("status")

                    if (status == 1) {
                        activity.launch {
                            activity.launch {
                                identity.synced = 1
                                async(Dispatchers.IO) {
                                    mRestDao.update(identity)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                error.run {
                    // A connection failure returns after its toast, and every other error falls
                    // through to the toast below, so each error shows exactly one toast.
                    if (this.cause != null && this.cause!!.message != null && this.cause!!.message!!.contains(
                            "failed to connect"
                        )
                    ) {
                        ToastHelper.showFailToast(
                            FenviZaWaitApplication.getInstance(),
                            R.string.could_not_connect
                        )

                        return@ErrorListener
                    }
                }
                ToastHelper.showFailToast(
                    FenviZaWaitApplication.getInstance(),
                    R.string.could_not_connect
                )
            }
            )
            FenviZaNetworkRequestManager.getInstance(activity).sendRequest(req)
        }
    }

    /* Save employees locally with their permitted outlet list */
    fun saveEmployees(employeeList: List<Employee>): List<Employee> {
        // Clear existing employees
        mRestDao.deleteEmployees()
        //Store employee and outlets locally
        for (employee in employeeList) {
            // Each outlet permission is stored as its own row, linked to the employee through
            // employeeId, which is set just before the insert.
            mRestDao.insertEmployee(employee)
            employee.outletPermissions?.forEach {
                // Outlets without a city are grouped under "Other"
                if (it.outlet.address?.city == null || (it.outlet.address?.city?.isEmpty() as Boolean)) {
                    // When address itself is null the condition is true, but ?. skips the
                    // assignment, so no city is set.
                    it.outlet.address?.city = "Other"
                }
                //Mapping employee's ID to outlet locally
                it.employeeId = employee._id
                mRestDao.insertOutlet(it)
            }
        }
        // Returns the same list it was given; its outlet entries now carry employeeId and any
        // filled-in city.
        return employeeList
    }

    fun getEmployee(password: String): Employee?{
        // The lookup is by password alone, and null comes back when no stored employee matches.
        return mRestDao.queryEmployee(password)
    }

    companion object {
        /**
         * fetchS3Config appends this path to serverURL.
         */
        private const val API_GET_S3CONFIG = "/api/s3Config"
    }
}
