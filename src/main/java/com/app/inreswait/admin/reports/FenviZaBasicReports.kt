/*
 * Hosts the reports screen. At creation it picks a phone or tablet IReportsUI, builds a
 * FenviZaReportsController for this activity, attaches the UI to it and then calls the
 * controller's onCreate. Resume, menu and touch events are forwarded to the UI. onDestroy cancels
 * the activity's coroutine job and tears down both the UI and the controller.
 */
package com.app.inreswait.admin.reports

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.reports.controller.FenviZaReportsController
import com.app.inreswait.admin.reports.view.IReportsUI
import com.app.inreswait.admin.reports.view.FenviZaReportsPhoneUI
import com.app.inreswait.admin.reports.view.FenviZaReportsTabletUI
import com.app.inrestowait.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class FenviZaBasicReports : ReserveActivity(),CoroutineScope {

    private lateinit var mReportsUI: IReportsUI
    private lateinit var mReportsUIController: FenviZaReportsController

    /**
     * This is the parent job for coroutines launched in this scope. They run on the main
     * dispatcher and are all cancelled together in onDestroy.
     */
    private val mJob = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mJob

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor()
        mReportsUI = createUI()
        // The UI is built first so that setUI can hand it to the controller before the
        // controller's onCreate runs.
        mReportsUIController =  FenviZaReportsController(this)
        mReportsUIController.setUI(mReportsUI)
        mReportsUIController.onCreate()
    }

    private fun createUI(): IReportsUI {
        var ui:IReportsUI? = null
        // When isXlargeUI is false the phone layout is used, and any extra-large screen gets the
        // tablet layout.
        if (!FenviZaWaitApplication.isXlargeUI(this)){
            ui = FenviZaReportsPhoneUI()
        }else{
            ui = FenviZaReportsTabletUI()
        }
        return ui
    }

    override fun onResume() {
        super.onResume()
        mReportsUI.onResume()
        FenviZaWaitApplication.getInstance().setUiInForeground(true)

    }

    override fun onDestroy() {
        super.onDestroy()

        mJob.cancel()
        mReportsUI.onDestroy()
        mReportsUIController.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.reports_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionTogglePercent) {
            mReportsUI.actionTogglePercent()
        }
        // The percent toggle is forwarded to the UI, but the item still goes to the superclass,
        // and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        mReportsUI.onUserInteraction()
    }

}
