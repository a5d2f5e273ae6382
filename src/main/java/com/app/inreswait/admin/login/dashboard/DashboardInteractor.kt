/*
 * Keeps the activity and creates the DashboardView in onCreate, then reacts to preference and
 * logout results: success navigates through the router, and failure only updates the view.
 */
package com.app.inreswait.admin.login.dashboard

import com.app.inreswait.admin.baseriblet.Interactor

class DashboardInteractor(
    override val router: DashboardRouter) : Interactor(router = router) {

    private lateinit var view : DashboardView
    private lateinit var activity : DashboardActivity

    var isFinalized = true

    /**
     * This must run before either callback below, because activity and view are lateinit and
     * reading them earlier throws.
     */
    fun onCreate(dashboardActivity: DashboardActivity){
        this.activity = dashboardActivity
        view = DashboardView(mInteractor = this)
        view.showView(dashboardActivity = dashboardActivity)
    }

    fun onDestroy(){
        view.onDestroy()
    }

    override fun onFetchPreferenceResponse(value: Boolean) {
        super.onFetchPreferenceResponse(value)
        if (value){
            router.showMasterActivity(activity)
            // Finishing removes the dashboard, so going back from the master screen does not
            // return here.
            activity.finish()
        }else{
            view.showProgress(show = false)
        }
    }

    override fun onLogoutResponse(value: Boolean) {
        super.onLogoutResponse(value)
        if (value){
            router.showLogin(activity)
        }else{
            view.dismissLogoutProgressDialog()
        }
    }
}
