/*
 * Builds a DashboardInteractor with a new DashboardRouter when created and hands itself over; on
 * destroy it asks the interactor to tear down its view.
 */
package com.app.inreswait.admin.login.dashboard

import android.os.Bundle
import com.app.inreswait.admin.common.ReserveActivity

class DashboardActivity : ReserveActivity() {

    private lateinit var interactor : DashboardInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        interactor = DashboardInteractor(router = DashboardRouter())
        interactor.onCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        interactor.onDestroy()
    }
}
