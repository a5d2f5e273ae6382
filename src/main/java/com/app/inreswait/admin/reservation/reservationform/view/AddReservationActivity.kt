/*
 * Runs the screen for adding or editing a reservation. The activity builds an IAddReservationUI,
 * hands it to an AddReservationController, then fills the UI from whichever recognised intent
 * extra is present. Lifecycle, back, options, permission and activity-result callbacks go to the
 * UI, and view clicks go to the controller. Coroutines started in this scope run on the main
 * thread under mJob, which is cancelled in onDestroy.
 */
package com.app.inreswait.admin.reservation.reservationform.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationController
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class AddReservationActivity : ReserveActivity(), CoroutineScope {

    /**
     * Parent job for every coroutine launched in this scope, so one cancel in onDestroy stops them
     * all.
     */
    private val mJob: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mJob

    private lateinit var mIAddReservationUI: IAddReservationUI
    private lateinit var mAddUserController: AddReservationController

    internal var mReservationList: ReservationList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarColor()
        super.onCreate(savedInstanceState)



        mIAddReservationUI = createUI()



        // The controller is given the UI before its onCreate runs.
        mAddUserController = AddReservationController(this)
        mAddUserController.setUI(mIAddReservationUI)
        mAddUserController.onCreate()


        var extras: Bundle? = intent?.extras
        // Keys are tested in a fixed order and only the first match is used: an intent holding
        // both "editDetails" and "reservationDate" only gets the edit details filled in.
        extras?.also {

            if (it.containsKey("editDetails")) {
                // Only read for "editDetails"; a missing key gives false, so the pending flag is
                // left unset.
                val fromPending = extras.getBoolean("fromPending")

                if (fromPending) {
                    mIAddReservationUI.setPendingReservation(true)
                }

                mReservationList = extras.getParcelable("editDetails")
                mReservationList?.let {

                    mIAddReservationUI.fillUserDetails(it, false, false)
                }

            } else if (it.containsKey("editDetailsFromHistory")) {

                mReservationList = extras.getParcelable("editDetailsFromHistory")
                mReservationList?.let {

                    // Same fill as the plain edit, but the first flag is true to mark an edit that
                    // comes from history.
                    mIAddReservationUI.fillUserDetails(it, true, false)
                }
            } else if (it.containsKey("reservationDate")) {


                val reservationDate = it.getString("reservationDate")


                mIAddReservationUI.setReservationDate(reservationDate)


            } else if (it.containsKey("addUser")) {

                mReservationList = extras.getParcelable("addUser")

                mReservationList?.let {

                    // Adds a default of 2 adults to the passed record before it fills the form,
                    // with the third flag marking a new-user add.
                    it.setmAdultsCount(2)
                    mIAddReservationUI.fillUserDetails(mReservationList, false, true)
                }


            }
        }




    }

    override fun onResume() {
        super.onResume()
        mIAddReservationUI.onResume()
        FenviZaWaitApplication.getInstance().setUiInForeground(true)
    }

    override fun onPause() {
        super.onPause()
        FenviZaWaitApplication.getInstance().setUiInForeground(false)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home arrow goes through the same UI back handling as the hardware back
            // key. The superclass result is still returned.
            android.R.id.home -> mIAddReservationUI.onBackPressed()

        }
        return super.onOptionsItemSelected(item)
    }



    /**
     * super is not called, so the activity closes only if the UI's back handler closes it.
     */
    override fun onBackPressed() {
        mIAddReservationUI.onBackPressed()
    }

    private fun createUI(): IAddReservationUI {
        return AddReservationBaseUI()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        // The UI gets the first chance at every result; true means it used the result and nothing
        // more is done here.
        if (mIAddReservationUI.onActivityResult(requestCode, resultCode, data))
            return


        if (resultCode != Activity.RESULT_CANCELED) {
            // Request 0 with RESULT_OK carries a table choice: names, ids, a retain flag and an
            // optional history update list.
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val extras = data.extras

                    if (extras != null) {
                        val list_tableName = extras.getStringArrayList("tablename")
                        val list_tableid = extras.getStringArrayList("tableid")
                        var isRetain = extras.getBoolean("isRetain")
                        var list_tableHistroy = extras.getStringArrayList("tableHistroyUpdate")

                        // The history update is applied only when that list is present and
                        // non-empty. The table update below always runs, even if its lists are
                        // null.
                        if (list_tableHistroy != null && list_tableHistroy.isNotEmpty()) {
                            mIAddReservationUI.handleHistoryTableUpdation(list_tableid, list_tableHistroy)
                        }

                        mIAddReservationUI.handleTableUpdation(list_tableName, list_tableid, isRetain)

                    }
                }

            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mIAddReservationUI.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    // ON CLICK IN CONTROLLER




    fun onClick(v: View) {
        // Clicks are handled by the controller, not by the activity or the UI.
        mAddUserController.onClick(v)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops every coroutine still running in this scope once the activity is destroyed.
        mJob.cancel()
    }
}
