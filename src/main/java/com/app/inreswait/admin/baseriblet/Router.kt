/*
 * Central navigation: each method builds an intent against the application instance and starts it
 * from the given activity. All methods except showMasterActivity are open, so a subclass can
 * redirect where login, employee login and dashboard lead. Only employee login clears the existing
 * task; the tab and dashboard screens are started with NEW_TASK alone.
 */
package com.app.inreswait.admin.baseriblet

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.login.dashboard.DashboardActivity
import com.app.inreswait.admin.login.employee.EmployeeLoginActivity
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inreswait.admin.tools.IntentTools

open class Router {
    open fun showLogin(mActivity: ReserveActivity) {
        // The cast throws if the activity is not an AppCompatActivity.
        IntentTools.clearSessionAndShowLogin(mActivity as AppCompatActivity)
    }

    fun showMasterActivity(activity: ReserveActivity) {
        // The server URL is set before the tab activity starts.
        InResturantUtility.setServerUrl()
        val intent = Intent(
                FenviZaWaitApplication.getInstance(), FenviZaWaitTabActivity::class.java
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    open fun showEmployeeLogin(activity: ReserveActivity) {
        val intent = Intent(
                FenviZaWaitApplication.getInstance(), EmployeeLoginActivity::class.java
        )
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so back cannot return to
        // the screens behind employee login.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }
    open fun showDashboard(activity: ReserveActivity) {
        val intent = Intent(
                FenviZaWaitApplication.getInstance(), DashboardActivity::class.java
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

}
