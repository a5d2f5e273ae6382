/*
 * Base for repositories. It gives them two coroutine scopes, one on the Main dispatcher and one on
 * the Default dispatcher, both tied to a single Job so that onDestroy cancels both. It also turns
 * Volley errors into a failure toast. For auth failures it then clears the session and shows
 * login.
 */
package com.app.inreswait.roomdatabase.repository

import com.android.volley.AuthFailureError
import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.app.inrestowait.R
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.tools.IntentTools

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseRepository {

    /**
     * This is a plain Job, not a SupervisorJob, so a failing child cancels the job and, with it,
     * both scopes.
     */
    private val repositoryJob: CompletableJob

    // Scopes sharing the repository job
    internal val uiScope: CoroutineScope
    internal val bgScope: CoroutineScope

    init {
        repositoryJob = Job()

        uiScope = CoroutineScope(Dispatchers.Main + repositoryJob)
        bgScope = CoroutineScope(Dispatchers.Default + repositoryJob)
    }

    /**
     * After this, coroutines launched in uiScope or bgScope start already cancelled, because the
     * scopes keep the cancelled job.
     */
    fun onDestroy() {
        // cancels the coroutines of both scopes
        repositoryJob.cancel()
    }

    /**
     * Checks run in order, and the first match decides the message. A null error, or one without a
     * cause, keeps the generic try-again text.
     */
    open fun handleVolleyErrorResponse(error: VolleyError?, mActivity: ReserveActivity) {
        var message = mActivity.resources.getString(R.string.try_again)
        var logout = false
        if (error is NoConnectionError) {
            message = mActivity.resources.getString(R.string.internet_error)
        } else if (error is TimeoutError) {
            message = mActivity.resources.getString(R.string.time_out_error)
        } else if (error is AuthFailureError) {
            message = mActivity.resources.getString(R.string.session_invalid_error)
            logout = true
        } else if (error?.cause != null) {
            // A cause with no message produces an empty toast.
            message = error.cause?.message ?: ""
        }
        ToastHelper.showFailToast(mActivity, message)
        if (logout) {
            // GlobalScope is used so the logout runs on Main even after repositoryJob is
            // cancelled.
            GlobalScope.launch(Dispatchers.Main) {
                IntentTools.clearSessionAndShowLogin(null)
            }
        }
    }
}
