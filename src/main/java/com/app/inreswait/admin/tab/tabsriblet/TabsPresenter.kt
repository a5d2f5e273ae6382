package com.app.inreswait.admin.tab.tabsriblet

import android.content.Intent
import android.view.View
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity

/**
 * Presenter for the tabsScreenlet
 */
class TabsPresenter(tabsInteractor: TabsInteractor) {

    // interactor of this presenter
    private val mInteractor = tabsInteractor

    // set the view for this presenter
    val mView = TabsView(this)

    // return the activity for this presenter
    fun getActivity(): FenviZaWaitTabActivity {
        // The presenter holds no activity of its own. It always asks the interactor.
        return mInteractor.getActivity()
    }

    /**
     * On create of activity
     */
    fun onCreate() {
        mView.initializeTabs()
    }

    /**
     * Performs a click on pending reservation button
     */
    fun onPendingIconClick() {
        mView.onPendingReservationClick()
    }

    /**
     * Window focus has been changed
     * @param hasFocus the focus state of the current window
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        mView.onWindowFocusChanged(hasFocus)
    }

    /**
     * On destroy of activity
     */
    fun onDestroy() {
        mView.onDestroy()
    }

    /**
     * On ActivityResult
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mView.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Passes the order hard off status to the view
     */
    fun orderHardOffStatus(status: Boolean) {
        mView.orderHardOffStatus(status)
    }

    // method to get table data from DB
    fun getTableDataFromDB() {
        mView.getTableDataFromDB()
    }

    // method to refresh history data for reservation and walkin
    fun refreshHistoryReservationAndWalkin() {
        mView.refreshHistoryReservationAndWalkin()
    }

    // will prepare the FreeTableView for the given view type
    fun getFreeTableView(viewType: Int): View? {
        return mView.getFreeTableView(viewType)
    }

    /**
     * The fragment comes back untyped, so callers must cast it.
     */
    fun getFragmentAtPosition(currentTabPosition: Int): Any? {
        return mView.getFragmentAtPosition(currentTabPosition)
    }

    // shows the notification on the tab with the given title
    fun showNotification(title: String) {
        mView.showTabNotification(title)
    }

    // this method will show the snackBar with the text given
    fun showSnackBar(text: String) {
        mView.showSnackBar(text)
    }

    // set current tab selected
    fun setSelectedTab(tabTitle: String) {
        mView.setSelectedTab(tabTitle)
    }

    fun isToolbarHidden(): Boolean {
        // The toolbar state is owned by the view, and the presenter only passes it on.
        return mView.isToolbarHidden();
    }

    fun setPendingReservationMode(inMode: Boolean) {
        mView.setPendingReservationMode(inMode)
    }

    /**
     * Passes on the view's nullable result unchanged, so null is distinct from false.
     */
    fun isInPendingReservationMode(): Boolean? {
        return mView.isInPendingReservationMode()
    }

}
