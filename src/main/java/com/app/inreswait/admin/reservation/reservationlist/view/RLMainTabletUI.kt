/*
 * Tablet variant of the reservation list screen, inflating the same layout and binding the same
 * inherited fields as the phone variant. onCreateView stores the inflated root and
 * attachController stores the controller and activity, and both must happen before onCreate. In
 * onCreate, initUI binds views and builds the remove-all dialog. Unlike the phone variant, it
 * starts the repeating task only after every view field is assigned, and then setPreferences and
 * initializeListerners run.
 */
package com.app.inreswait.admin.reservation.reservationlist.view

import android.animation.LayoutTransition
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.inreswait.admin.reservation.reservationlist.controller.IRLMainController
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inrestowait.R

class RLMainTabletUI : RLMainBaseUI() {
    /**
     * With attachToRoot set to false, the inflated root is returned detached from container.
     * initUI later looks up every child view through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        mReservationListView = inflater.inflate(R.layout.reservation_list_screen, container, false)
        return mReservationListView
    }

    /**
     * mActivity must be set before onCreate, since initUI uses it as the dialog context and to
     * find the reminder views.
     */
    override fun attachController(oRLMainController: IRLMainController, activity: FenviZaWaitTabActivity) {
        mUIController = oRLMainController
        mActivity = activity
    }

    /**
     * The views are bound before the preference and listener steps so those steps find the fields
     * already assigned.
     */
    override fun onCreate() {
        super.onCreate()
        initUI()
        setPreferences()
        initializeListerners()
    }

    private fun initUI() {
        mListView = mReservationListView.findViewById(R.id.wait_list)
        mRefreshLayout = mReservationListView.findViewById(R.id.swipeRefreshLayout)
        mProgressView = mReservationListView.findViewById(com.app.inrestoreserveind.R.id.progressBar)
        mErrorTextView = mReservationListView.findViewById(R.id.listempty)

        mProgressView.visibility = View.VISIBLE

        // The remove-all confirmation dialog is built once here with a title and message and no
        // buttons.
        alertDialog = AlertDialog.Builder(mActivity).create()
        alertDialog.setTitle(R.string.removealltitle)
        alertDialog.setMessage(mActivity.resources.getText(R.string.removeallmessage))

        mTommorowView = mReservationListView.findViewById(R.id.tommorow_view)
        mTodayView = mReservationListView.findViewById(R.id.today_view)
        mCalendarView = mReservationListView.findViewById(R.id.calendar_view)
        mCalendar = mReservationListView.findViewById(R.id.calendar)
        mAddControls = mReservationListView.findViewById(R.id.add_controls)
        mTopControls = mReservationListView.findViewById(R.id.top_controls)
        mHolderLayout = mReservationListView.findViewById(R.id.holderLayout)
        mAddReservation = mReservationListView.findViewById(R.id.add_reservation)
        mRefresh = mReservationListView.findViewById(R.id.refresh)
        mRefresh.visibility = View.GONE
        mReservationViewMode = mReservationListView.findViewById(R.id.reservation_view)
        mReservationGridMode = mReservationListView.findViewById(R.id.grid_view)
        mUnassignedReservations = mReservationListView.findViewById(R.id.unassigned)
        mAllSections = mReservationListView.findViewById(R.id.all_sections)
        mTimeSlot = mReservationListView.findViewById(R.id.time_slots)
        mSortBy = mReservationListView.findViewById(R.id.sort_by)
        mTableSectionControl = mReservationListView.findViewById(R.id.table_section_controls)
        mTablesView = mReservationListView.findViewById(R.id.tableListView)
        mShowFilter = mReservationListView.findViewById(R.id.show_filter)
        mHideFilter = mReservationListView.findViewById(R.id.hide_filter)
        // The unassigned control and the refresh button both start hidden.
        mUnassignedReservations.visibility = View.GONE

        mPendingRsvControls = mReservationListView.findViewById(R.id.pending_resv)
        mPendingRsvTitle = mReservationListView.findViewById(R.id.pending_title)
        // These lookups search the activity's own hierarchy rather than the inflated list, so they
        // depend on the activity's content already being set.
        mAddReminder = mActivity.findViewById(R.id.add_reminder)
        reminderLayout = mActivity.findViewById(R.id.reminderLayout)
        // The cast fails if the root is not a ViewGroup, and the layout must supply a
        // LayoutTransition or the getter returns null. Turning on CHANGING, which is disabled by
        // default, animates children that resize or move without being added or removed.
        val mainLayout = mReservationListView.findViewById(R.id.reservation_list_main_screen) as ViewGroup
        val layoutTransition = mainLayout.layoutTransition
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // The repeating task starts only here, after every view field above has been assigned.
        startRepeatingTask()
        setItemsToSortBySpinner()

    }

}
