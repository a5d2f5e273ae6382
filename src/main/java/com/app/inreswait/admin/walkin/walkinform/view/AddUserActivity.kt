/*
 * Hosts the add or edit walk-in form. onCreate builds an AddUserBaseUI and hands it to an
 * AddUserController, and only then pre-fills the form. The form is pre-filled when the launching
 * intent carries a WaitingList under "editDetails" or "editDetailsFromHistory". Back presses, the
 * home arrow, clicks and permission results are all forwarded to that UI object. The UI object
 * also gets the first chance at activity results, and only results it leaves unhandled with
 * request code 0 are read here as a table selection. onResume and onPause switch the application's
 * foreground flag on and off.
 */
package com.app.inreswait.admin.walkin.walkinform.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.walkin.walkinform.controller.AddUserController
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import kotlinx.coroutines.CoroutineScope

/**
 * Description Add user screen UI event handling.
 *
 */
class AddUserActivity : ReserveActivity(), CoroutineScope {
    /**
     * The entry being edited, taken from the intent extras; it stays null for a new entry or when
     * the extra is absent.
     */
    internal var mWaitingList: WaitingList? = null
    private lateinit var mAddUserController: AddUserController
    private lateinit var mIAddUserUI: IAddUserUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor()
        // Must be assigned before the controller receives it and before fillUserDetails runs,
        // because it is lateinit and reading it earlier throws.
        mIAddUserUI = createUI()
        mAddUserController = AddUserController(this)
        mAddUserController.setUI(mIAddUserUI)
        mAddUserController.onCreate()
        if (intent != null && intent.extras != null) {
            val extras = intent.extras as Bundle
            // "editDetails" is checked first, so if both keys are present the history entry is
            // ignored.
            if (extras.containsKey("editDetails")) {
                val waitingList = extras.getParcelable<WaitingList>("editDetails")
                mWaitingList = waitingList
                if (waitingList != null) {
                    // False marks an entry opened from the live waiting list; the history branch
                    // below passes true.
                    mIAddUserUI.fillUserDetails(waitingList, false)
                }
            } else if (extras.containsKey("editDetailsFromHistory")) {
                val waitingList = extras.getParcelable<WaitingList>("editDetailsFromHistory")
                mWaitingList = waitingList
                if (waitingList != null) {
                    mIAddUserUI.fillUserDetails(waitingList, true)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow follows the same path as the back key, and the item still falls through
            // to super.
            android.R.id.home -> mIAddUserUI.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Super is not called, so the activity is not finished here; the UI object decides what
        // back does.
        mIAddUserUI.onBackPressed()
    }

    private fun createUI(): IAddUserUI {
        return AddUserBaseUI()
    }

    override fun onResume() {
        super.onResume()
        FenviZaWaitApplication.getInstance().setUiInForeground(true)
    }

    override fun onPause() {
        super.onPause()
        FenviZaWaitApplication.getInstance().setUiInForeground(false)
    }

    override fun onDestroy() {
        // The controller is torn down before the activity's own destroy runs.
        mAddUserController.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A true return means the UI consumed the result, and no further handling happens.
        if (mIAddUserUI.onActivityResult(requestCode, resultCode, data)) {
            return
        } else if (resultCode != Activity.RESULT_CANCELED && requestCode == 0) {
            // request code 0 returns the selected tables
            if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                val tableBundle = data.extras as Bundle
                // Either list is null if its key is missing, and getBoolean gives false when
                // "isRetain" is absent.
                val tableNames = tableBundle.getStringArrayList("tablename")
                val tableIds = tableBundle.getStringArrayList("tableid")
                val isRetain = tableBundle.getBoolean("isRetain")
                mIAddUserUI.handleTableUpdation(tableNames, tableIds, isRetain)
                // The full result intent is passed on after the table fields have been updated.
                mIAddUserUI.passIntent(data)
            }
        }
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mIAddUserUI.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun setNetworkErrorMessafe() {
        ToastHelper.showFailToast(this, com.app.inrestowait.R.string.could_not_connect)
        // The screen closes right after the failure toast is queued.
        finish()
    }

    fun onClick(v: View) {
        mIAddUserUI.onClick(v)
    }

}
