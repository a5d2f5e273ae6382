/*
 * Hosts the reservation list screen: onCreate picks a phone or tablet UI, builds an
 * RLMainController around it and registers that controller with DatabaseNotifier, and most public
 * calls are forwarded to the controller. Requests made before that setup, such as a refresh or
 * pending mode, are kept in flags and applied in onActivityCreated or onResume. A table assignment
 * returned through onActivityResult waits in companion fields until the next onResume applies it
 * to the UI and clears it.
 */
package com.app.inreswait.admin.reservation.reservationlist.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainController
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity

class ReservationListFragment : Fragment() {

    /**
     * Set in onCreate, so any unguarded method that reads it throws
     * UninitializedPropertyAccessException if called before then.
     */
    private lateinit var mRLMainController: RLMainController
    private lateinit var mIRLMainUI: IRLMainUI
    /**
     * Becomes true at the end of onCreate's setup, before the view is inflated, and stays true;
     * search, freeTableView, setPendingReservationMode and refershView check it.
     */
    private var isViewInitialized: Boolean = false
    private var mShowPendingReservationOnLaunch: Boolean = false

    companion object {

        /**
         * Companion state is shared by every instance, so a result stored by one fragment's
         * onActivityResult is consumed by whichever instance resumes next.
         */
        private var mIsTableUpdation : Boolean = false

        private var mReservationList: ReservationList? = null

        private var mRefreshData : Boolean = false
        private const val seatedPos : Int = -1
        /**
         * getStringArrayList returns null for a missing key, so after a result these lists may be
         * null, hence the safe calls.
         */
        private var mTableName : ArrayList<String>? = ArrayList<String>()
        private var mTableId : ArrayList<String>? = ArrayList<String>()

        fun newInstance() : ReservationListFragment {
            val fragment : ReservationListFragment = ReservationListFragment()

            return fragment
        }
    }

    fun getData(): ArrayList<ReservationList> {
        return mRLMainController.reservationListData
    }

    val freeTableView: View?
        get() {
            var view: View? = null
            if (isViewInitialized)
                view = mIRLMainUI.freeTableId
            return view
        }

    /**
     * mIRLMainUI already exists here because the fragment lifecycle calls onCreate before
     * onCreateView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return mIRLMainUI.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The UI is created first so setUI can hand it to the controller; isViewInitialized is raised
     * before super.onCreate, so forwarded calls work from this point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mIRLMainUI = createUI()

        mRLMainController = RLMainController(activity as FenviZaWaitTabActivity, this)
        val dbNotifier : DatabaseNotifier = DatabaseNotifier.getInstance()
        dbNotifier.registerReservationListObserver(mRLMainController)

        mRLMainController.setUI(mIRLMainUI)

        isViewInitialized = true

        super.onCreate(savedInstanceState)

        FenviZaWaitApplication.getInstance().sendMessage(7002)
    }

    /**
     * The controller's onCreate must run before a deferred pending-mode request is applied; the
     * flag is cleared so the request is applied only once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mRLMainController.onCreate()

        if (mShowPendingReservationOnLaunch) {

            mShowPendingReservationOnLaunch = false
            mRLMainController.setPendingReservationMode(true)
        }
    }

    override fun onDestroy() {
        val dbNotifier = DatabaseNotifier.getInstance()
        dbNotifier.unRegisterReservationListObserver()
        mRLMainController.onDestroy()

        mTableName?.clear()
        mTableId?.clear()

        super.onDestroy()
    }

    private fun createUI(): IRLMainUI {

        val reservationMainUI = if (!FenviZaWaitApplication.isXlargeUI(activity))
            RLMainPhoneUI()
        else
            RLMainTabletUI()
        return reservationMainUI
    }


    override fun onResume() {
        super.onResume()

        handleTableUpdation()
        mRLMainController.onResume()

        if (mRefreshData) {

            mRLMainController.getDataFromDB()
            mRefreshData = false
        }
    }

    /**
     * The UI is updated only when a reservation came back under "seatedPos"; the flag, lists and
     * reservation are reset either way, so a result without it is dropped.
     */
    private fun handleTableUpdation() {
        val reservList: ReservationList?

        if (mIsTableUpdation) {

            reservList = mReservationList

            if (reservList != null)
                mIRLMainUI.handleTableUpdation(mTableName,mTableId,reservList)

            mIsTableUpdation = false

            mTableName?.clear()
            mTableId?.clear()
            mReservationList = null
        }
    }

    fun setNetworkErrorMessafe() {
        ToastHelper.showFailToast(activity, R.string.could_not_connect)
        mIRLMainUI.setNetworkErrorMessafe()
    }

    fun removeItem(reservation: ReservationList) {
        mRLMainController.successfullRemovalofItem(reservation)
    }

    /**
     * Only an OK result for request code 101 is stored; a missing intent or missing extras returns
     * at once, and stored data waits until onResume calls handleTableUpdation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        val extras: Bundle = data?.getExtras() ?: return

        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // Make sure the request was successful
            mTableName = extras.getStringArrayList("tablename")
            mTableId = extras.getStringArrayList("tableid")
            if (extras.containsKey("seatedPos")) {
                mReservationList = extras.getParcelable("seatedPos")
            }
            mIsTableUpdation = true
        }

    }

    fun search(query : String) {
        if(isViewInitialized) {
            mRLMainController.search(query)
        }
    }

    fun stopSearch() {
        mRLMainController.stopSearch()
    }

    fun getDataFromServer() {
        mRLMainController.getDataFromServer()
    }

    fun extractAllUnassignedReservation() {
        mRLMainController.extractAllUnAssignedReservations()
    }

    /**
     * Before onCreate this only records the request, and onActivityCreated then turns pending mode
     * on if it was requested.
     */
    fun setPendingReservationMode(status : Boolean) {

        if (isViewInitialized)
            mRLMainController.setPendingReservationMode(status)
        else
            mShowPendingReservationOnLaunch = status
    }

    /**
     * Checks initialization directly, so it returns false instead of throwing when asked before
     * onCreate.
     */
    fun isInPendingReservationMode() : Boolean {

        return if (::mRLMainController.isInitialized)
            mRLMainController.isPendingReservation
        else
            false
    }

    /**
     * Reloads from the database now if set up, otherwise marks the reload for the next onResume.
     */
    fun refershView() {

        if(isViewInitialized){
            mRLMainController.getDataFromDB()
            mRefreshData = false
        }else{
            mRefreshData = true
        }
    }

    fun onWindowFocusChanged(hasFocus : Boolean) {
        mIRLMainUI.onWindowFocusChanged(hasFocus)
    }
}
