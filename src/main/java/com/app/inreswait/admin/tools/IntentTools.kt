/*
 * Ends the session and returns the user to the login screen: each overload waits for
 * SessionManager.logoutMaster() inside a GlobalScope coroutine, then opens LoginActivity from the
 * application context.
 */
package com.app.inreswait.admin.tools

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.login.LoginActivity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object IntentTools {

    fun clearSessionAndShowLogin(mActivity: AppCompatActivity? = null) {
        GlobalScope.launch {
            // Login opens only once logout has finished; if that Deferred fails, await throws and
            // no login screen is started.
            SessionManager.logoutMaster().await()
            Intent(FenviZaWaitApplication.getInstance(), LoginActivity::class.java)
                .apply {
                    // NEW_TASK is required when starting from the application context, and
                    // CLEAR_TASK, which works only with it, empties the existing back stack.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    FenviZaWaitApplication.getInstance().startActivity(this)
                }
        }
    }

    /**
     * Same sequence, for callers holding a plain Activity.
     */
    fun clearSessionAndShowLogin(mActivity: Activity? = null) {
        GlobalScope.launch {
            SessionManager.logoutMaster().await()
            Intent(FenviZaWaitApplication.getInstance(), LoginActivity::class.java)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    FenviZaWaitApplication.getInstance().startActivity(this)
                }
        }
    }
}
