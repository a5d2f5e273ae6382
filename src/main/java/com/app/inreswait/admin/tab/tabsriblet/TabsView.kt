/*
 * Builds and drives the main tab screen: it reads which tabs are enabled, creates one fragment per
 * tab, binds them to a ViewPager through an inner adapter, and reacts to page changes. Tab titles
 * double as keys: selection, notifications and the snackbar action find a page by looking up its
 * title in the adapter's title list. Activity results, window focus and push-style status changes
 * are forwarded by the host to this class, which routes them to the fragment fields it keeps. A
 * shared history-refresh flag in the companion lets other code ask for a History refresh that runs
 * once, when that tab is next selected. initializeTabs must run before any other view method,
 * since it assigns the activity and views that the rest read.
 */
package com.app.inreswait.admin.tab.tabsriblet

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.catering.view.CateringFragment
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.events.controller.EventsController
import com.app.inreswait.admin.history.view.HistoryParentViewPagerFragment
import com.app.inreswait.admin.homeDelivery.parent.DeliveryFragment
import com.app.inreswait.admin.orders.orderform.controller.OrderController
import com.app.inreswait.admin.orders.orderlist.view.OrdersFragment
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationListFragment
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inreswait.admin.table.view.TableViewFragment
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment
import com.app.inrestowait.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

/**
 * Listens to its own ViewPager's page changes, so onPageSelected runs for every tab switch made by
 * swipe, tap or setCurrentItem.
 */
class TabsView : ViewPager.OnPageChangeListener {


    companion object{
        /**
         * Static so Java code can set it; one value is shared by every instance, and
         * onPageSelected resets it to NONE once it has acted on it.
         */
        @JvmStatic
         var currentHistoryState= FenviZaWaitConstants.HISTORY_REFRESH.NONE
    }

    /**
     * Each fragment field stays null when its tab is disabled, so every use below goes through a
     * null-safe call and does nothing for a missing tab.
     */
    private var mWalkinListFragment: WalkinListFragment? = null

    private val mPresenter: TabsPresenter
    private var font: Typeface? = null
    private lateinit var mTabLayout: TabLayout
    /**
     * Resolved on first use from mActivity, so it must not be read before initializeTabs has
     * assigned mActivity, or the lateinit access throws.
     */
    private val mViewPager: TabsViewPager by lazy {
        mActivity.findViewById<View>(R.id.pager) as TabsViewPager
    }
    private lateinit var mActivity: FenviZaWaitTabActivity
    private lateinit var mPagerAdapter: PagerAdapter

    private var mOrdersFragment: OrdersFragment? = null

    private var mTableViewFragment: TableViewFragment? = null
    /**
     * Set by onActivityResult and consumed by onPageSelected: the table tab reloads from the
     * database only when this is true, then clears it.
     */
    private var mIsTableChanged: Boolean = false

    private var mHistoryFragment: HistoryParentViewPagerFragment? = null

    private var mCateringFragment: CateringFragment? = null

    private var mReservationListFragment: ReservationListFragment? = null

    private var mDeliveryFragment: DeliveryFragment? = null

    private lateinit var mAppBarLayout: AppBarLayout

    private lateinit var mToolbar: Toolbar

    val SETTINGS_ACTIVITY_CODE = 2

    /**
     * Last vertical offset reported by the app bar; 0 means fully expanded, negative values mean
     * it is scrolled up.
     */
    private var toolbarVerticalOffset=0

    /**
     * -1 means the app bar height has not been captured yet; it is filled on the first entry into
     * pending reservation mode and used to restore the bar.
     */
    var appBarHeight = -1

    var mPendingReservationStatus = false

    /**
     * Constructor.<br></br>
     *
     * @param tabsPresenter  The presenter.
     */
    constructor(tabsPresenter: TabsPresenter) {
        // Only stores the presenter; no view is looked up until initializeTabs runs.
        mPresenter = tabsPresenter
    }

    /**
     * Initializing the tabs
     */
    fun initializeTabs() {
        // The activity comes from the presenter, and every later view lookup in this class depends
        // on it.
        mActivity = mPresenter.getActivity()
        font = Typeface.createFromAsset(mActivity.getAssets(), "Montserrat-Regular.ttf")
        mTabLayout = mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.tab_layout) as TabLayout
        mAppBarLayout = mActivity.findViewById<View>(R.id.appBarLayout) as AppBarLayout
        mToolbar = mActivity.findViewById<View>(R.id.toolbar) as Toolbar


        // Titles and fragments are collected side by side; the adapter pairs them by index, so the
        // order of the blocks below sets the tab order, e.g. with everything enabled:
        // Reservations, Tables, Waiting, Orders, Delivery, History, Events, Catering.
        var mTitles = ArrayList<String>()
        val mSavedActionBarColor =
            FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR)
        // The saved colour is optional; Color.parseColor throws IllegalArgumentException if the
        // stored string is not a valid colour.
        if (mSavedActionBarColor != null) {
            mTabLayout.setBackgroundColor(Color.parseColor(mSavedActionBarColor))
        }
        mTitles.clear()
        val fragments = ArrayList<Fragment>()
        // Reservation Listing Fragment
        if (InResturantUtility.isTabEnabled("reservation")) {
            if (mReservationListFragment == null) {
                mReservationListFragment = ReservationListFragment.newInstance()
                if (mReservationListFragment != null) {
                    fragments.add(mReservationListFragment as ReservationListFragment)
                }
                mTitles.add("Reservations")
            }
        }

        // Table Listing Fragment
        if(FenviZaWaitConstants.isSpaApp){
            if(InResturantUtility.isTabEnabled("stylists")) {
                mTitles.add("Stylist")
            }
        }
        else if(FenviZaWaitConstants.isHotel){
            if(InResturantUtility.isTabEnabled("tables")) {
                mTitles.add("Rooms")
            }
        }
        else {
            if(InResturantUtility.isTabEnabled("tables")) {
                mTitles.add("Tables")
            }
        }
        if(InResturantUtility.isTabEnabled("tables")) {
            if (mTableViewFragment == null) {
                mTableViewFragment = TableViewFragment.newInstance()
                if (mTableViewFragment != null) {
                    fragments.add(mTableViewFragment as TableViewFragment)
                }
            }
        }

        // Walkin Listing Fragment
        if (InResturantUtility.isTabEnabled("waiting")) {
            if (mWalkinListFragment == null) {
                mWalkinListFragment = WalkinListFragment.newInstance()
                if (mWalkinListFragment != null) {
                    fragments.add(mWalkinListFragment!!)
                }
                mTitles.add("Waiting")
            }
        }
        //order tab
        if(InResturantUtility.isTabEnabled("online_orders")) {
            if (mOrdersFragment == null) {
                mOrdersFragment = OrdersFragment.newInstance()
                if (mOrdersFragment != null) {
                    fragments.add(mOrdersFragment!!)
                }
                mTitles.add("Orders")
            }
        }
        //Home delivery fragment
        if(InResturantUtility.isTabEnabled("delivery")) {
            if (mDeliveryFragment == null) {
                mDeliveryFragment = DeliveryFragment.newInstance()
                if (mDeliveryFragment != null) {
                    fragments.add(mDeliveryFragment!!)
                }
                mTitles.add("Delivery")
            }
        }

        //show history tab
        if(InResturantUtility.isTabEnabled("waiting")||InResturantUtility.isTabEnabled("reservation")||InResturantUtility.isTabEnabled("delivery")||
                InResturantUtility.isTabEnabled("online_orders")) {
            // history fragment
            if (mHistoryFragment == null) {
                mHistoryFragment = HistoryParentViewPagerFragment.newInstance()
                if (mHistoryFragment != null) {
                    fragments.add(mHistoryFragment!!)
                }
                mTitles.add("History")
            }
        }

        // Events tab
        if (EventsController.isEnabled()) {
            // The events controller is handed the shared list and adds its own page to it, while
            // the title is added here.
            EventsController.getInstance().addView(fragments)
            mTitles.add("Events")
        }

        if (InResturantUtility.isTabEnabled("catering")) {
            if (mCateringFragment == null) {
                mCateringFragment = CateringFragment.newInstance()
                if (mCateringFragment != null) {
                    fragments.add(mCateringFragment!!)
                }
                mTitles.add("Catering")
            }
        }
        val mFragmentManager = mActivity.getSupportFragmentManager()
        // Built with the activity's support fragment manager, so the pages belong to the activity
        // rather than to a parent fragment.
        mPagerAdapter = PagerAdapter(mFragmentManager, fragments, mTitles)


        mViewPager.setAdapter(mPagerAdapter)
        if (mSavedActionBarColor != null) {
            mViewPager.setBackgroundColor(Color.parseColor(mSavedActionBarColor))
        }
        // Creates one tab per adapter page, taking each tab's text from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager)
        // The tab layout's first child is the strip holding the tab views; each TextView inside a
        // tab gets the custom font, since the tabs built by setupWithViewPager do not use it.
        val vg = mTabLayout.getChildAt(0) as ViewGroup
        for (j in 0 until vg.childCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            for (i in 0 until vgTab.childCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    tabViewChild.setTypeface(font)
                }
            }
        }
        mViewPager.setOnPageChangeListener(this)
        // Using the page count as the limit keeps every page alive, e.g. five tabs give a limit of
        // five, so the fragment fields keep pointing at attached fragments while other tabs are
        // shown.
        mViewPager.setOffscreenPageLimit(fragments.size)
        // Must follow the views above, as the listener records the app bar offset that
        // isToolbarHidden reads.
        setScrollListener()

    }

    /**
     * Hides the notification dot after the delay; only tabs given a custom view by
     * showTabNotification have a dot, so for others the null-safe chain does nothing.
     */
    private fun hideIndicatorView(position: Int, time: Long) {
        Handler().postDelayed({
            val indicator = mTabLayout.getTabAt(position)?.customView
            val dot = indicator?.findViewById<ImageView>(R.id.notification_dot)
            dot?.visibility = View.GONE
        }, time)
    }

    fun onPendingReservationClick() {
        // Switching first means the reservation list is the page on screen when pending mode
        // starts.
        if (mPagerAdapter.getPageTitle(mViewPager.getCurrentItem()) as String != "Reservations") {
            setSelectedTab("Reservations")
        }
        setPendingReservationMode(true)
    }

    /**
     * Acts only once the reservation fragment has a view; before that the call is ignored. The app
     * bar is hidden or restored 400 ms after the fragment switches mode.
     */
    fun setPendingReservationMode(status: Boolean) {
        if (mReservationListFragment?.view != null) {
            mReservationListFragment?.setPendingReservationMode(status)
            mViewPager.postDelayed({ setPendingReservationModeStatus(status) }, 400)
        }
    }

    fun isInPendingReservationMode(): Boolean {
        // Falls back to false when the reservation tab is disabled or not yet created.
        return mReservationListFragment?.isInPendingReservationMode() ?: false
    }


    /**
     * Only visible fragments get the focus change, and only the table, reservation and history
     * tabs take it.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (mTableViewFragment?.isVisible == true) {
            mTableViewFragment?.onWindowFocusChanged(hasFocus)
        }
        if (mReservationListFragment?.isVisible == true) {
            mReservationListFragment?.onWindowFocusChanged(hasFocus)
        }
        if (mHistoryFragment?.isVisible == true) {
            mHistoryFragment?.onWindowFocusChanged(hasFocus)
        }
    }

    override fun onPageSelected(position: Int) {
        // Clears the notification dot on the newly selected tab after 400 ms.
        hideIndicatorView(position, 400)
        // The toolbar's add action belongs to some tabs only.
        mActivity.invalidateOptionsMenu()
        // Hides any open keyboard so it does not carry over from a text field on the previous tab.
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0)
        }
        // Reads the adapter's current item instead of the position argument, then branches on the
        // title, which is why titles act as page keys.
        val selectedTitle = mPagerAdapter.getPageTitle(mViewPager.getCurrentItem()) as String
        // Covers all three names the table tab can have; e.g. after onActivityResult set
        // mIsTableChanged, selecting "Rooms" reloads the tables once and clears the flag.
        if (selectedTitle == "Tables" || selectedTitle == "Rooms" || selectedTitle == "Stylist") {
            if (mIsTableChanged) {
                mTableViewFragment?.getDataFromDB()
                mIsTableChanged = false
            }
        }
        if (selectedTitle == "History") {
            // With no network the history is reloaded in full whatever refresh was asked for, and
            // the request is cleared.
            if(!InResturantUtility.isNetworkAvailable()) {
                mHistoryFragment?.getData()
                currentHistoryState= FenviZaWaitConstants.HISTORY_REFRESH.NONE
            }
            else {
                // Each requested refresh runs once and then resets the shared state to NONE, so
                // re-selecting History without a new request reloads nothing.
                if (currentHistoryState == FenviZaWaitConstants.HISTORY_REFRESH.ALL) {
                    mHistoryFragment?.getData()
                    currentHistoryState = FenviZaWaitConstants.HISTORY_REFRESH.NONE
                } else if (currentHistoryState == FenviZaWaitConstants.HISTORY_REFRESH.RESERVATION) {
                    mHistoryFragment?.refreshReservationView()
                    currentHistoryState = FenviZaWaitConstants.HISTORY_REFRESH.NONE
                } else if (currentHistoryState == FenviZaWaitConstants.HISTORY_REFRESH.WAITINGLIST) {
                    mHistoryFragment?.refreshWalkinView()
                    currentHistoryState = FenviZaWaitConstants.HISTORY_REFRESH.NONE
                } else if (currentHistoryState == FenviZaWaitConstants.HISTORY_REFRESH.TAKEAWAY) {
                    mHistoryFragment?.refreshTakeAwayView()
                    currentHistoryState = FenviZaWaitConstants.HISTORY_REFRESH.NONE
                } else if (currentHistoryState == FenviZaWaitConstants.HISTORY_REFRESH.DELIVERY) {
                    mHistoryFragment?.refreshDeliveryView()
                    currentHistoryState = FenviZaWaitConstants.HISTORY_REFRESH.NONE
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Serves fixed lists; positions map one to one onto the titles and fragments passed in, so
     * both lists must have the same length and order.
     */
    inner class PagerAdapter(fm: FragmentManager, private var fragments: ArrayList<Fragment>, private val mTitles: ArrayList<String>) : FragmentStatePagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }

        fun getTabPosition(title: String): Int {
            // Title lookup by exact text; returns -1 when no tab has that title, e.g. "Orders"
            // when online orders are disabled.
            return mTitles.indexOf(title)
        }

        override fun getItem(position: Int): Fragment {
            return this.fragments[position]
        }


        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * Entering the mode locks swiping, captures the app bar height once, e.g. 168 px, and
     * collapses the bar to 0; leaving restores 168 px. Leaving the mode when no height was
     * captured (still -1, or a measured 0) keeps the bar and the status flag unchanged but still
     * unlocks swiping.
     */
    fun setPendingReservationModeStatus(status: Boolean) {
        if (status) {
            mViewPager.setPagingEnabled(false)
            if (appBarHeight < 0) {
                appBarHeight = mAppBarLayout.getHeight()
            }
            val params = mAppBarLayout.getLayoutParams()
            params.height = 0
            mAppBarLayout.setLayoutParams(params)
            mPendingReservationStatus = true
        } else {
            val params = mAppBarLayout.getLayoutParams()
            if (appBarHeight > 0) {
                params.height = appBarHeight
                mAppBarLayout.setLayoutParams(params)
                mPendingReservationStatus = false
            }
            mViewPager.setPagingEnabled(true)
        }
    }

    /**
     * Releases the order controller when B2B ordering is enabled
     */
    fun onDestroy() {
        // The order controller is released only when B2B ordering is on.
        if (OrderController.isB2BOrderEnabled()) {
            OrderController.getInstance(mActivity).onDestroy()
        }
    }


    /**
     * Two independent passes: the first sets mIsTableChanged and forwards some results to list
     * fragments, the second refreshes views by request and response code. For example, request 101
     * with result -1 sets the flag, forwards to the reservation list, and then runs the second
     * pass too.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result of 0, the cancelled code, clears the table flag and skips forwarding, but still
        // reaches the code-based refreshes below.
        if (resultCode == 0) {
            mIsTableChanged = false
        } else {
            when (requestCode) {
                0 -> {
                    // forwarded to the walk-in list
                    mIsTableChanged = true
                    mWalkinListFragment?.onActivityResult(
                        requestCode,
                        resultCode,
                        data
                    )
                }
                101 -> {
                    // forwarded to the reservation list
                    mIsTableChanged = true
                    mReservationListFragment?.onActivityResult(
                        requestCode,
                        resultCode,
                        data
                    )
                }
                else -> mIsTableChanged = false
            }
        }
        // Adding only refreshes the live list, deleting or restoring refreshes both the list and
        // History, and an update made from History refreshes only History; the later branches
        // follow the same pattern.
        if (requestCode == FenviZaWaitConstants.REQUEST_CODE_ADD_WALKIN) {
            if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_ADD_WALKIN) {
                //add walkin success
                // update the walkin List on UI
                mWalkinListFragment?.refershView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_DELETE) {
                //delete walkin from walkin addition screen
                //update the content on the in waiting view and history view
                mWalkinListFragment?.refershView()
                mHistoryFragment?.refreshWalkinView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_HISTORY_RESTORE) {
                //resore walkin from walkin addition screen
                //update the content on the in waiting view and history view
                mWalkinListFragment?.refershView()
                mHistoryFragment?.refreshWalkinView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE) {
                //update walkin from history view
                //update the content on the history view
                mHistoryFragment?.refreshWalkinView()
            }
        } else if (requestCode == FenviZaWaitConstants.REQUEST_CODE_ADD_RESERVATION) {
            if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_ADD_RESERVATION) {
                //reservation added successfully
                ToastHelper.showSuccessToast(mActivity, "Added to Reservation")
                mReservationListFragment?.refershView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_DELETE) {
                //delete reservaiton from reservation addition screen
                //update the content on the reservation view and history view
                mReservationListFragment?.refershView()
                mHistoryFragment?.refreshReservationView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_HISTORY_RESTORE) {
                //restore reservaiton from reservation addition screen
                //update the content on the reservation view and history view
                mReservationListFragment?.refershView()
                mHistoryFragment?.refreshReservationView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_HISTORY_UPDATE) {
                //update Reservation from history view
                //update the content on the history view
                mHistoryFragment?.refreshReservationView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_GIRF_ERROR) {
                //GIRF - restricted field edit error
                showDineoutEditErrorDialog()
            }
        } else if (requestCode == FenviZaWaitConstants.REQUEST_CODE_ADD_DELIVERY) {
            if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_ADD) {
                //add delivery addition screen
                //update the content on the in Delivery view
                mDeliveryFragment?.refershDeliveryView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_DELETE) {
                //delete delivery from delivery addition screen
                //update the content on the Delivery view and history view
                mDeliveryFragment?.refershDeliveryView()
                mHistoryFragment?.refreshDeliveryView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_HISTORY_RESTORE) {
                //restore delivery from delivery addition screen
                //update the content on the Delivery view and history view
                mDeliveryFragment?.refershDeliveryView()
                mHistoryFragment?.refreshDeliveryView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_HISTORY_UPDATE) {
                //update Delivery from history view
                //update the content on the history view
                mHistoryFragment?.refreshDeliveryView()
            }
        } else if (requestCode == FenviZaWaitConstants.REQUEST_CODE_ADD_TAKEAWAY) {
            if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_ADD_TAKEAWAY) {
                //add TakeAway from addition screen
                //update the content on the Takeaway view
                mDeliveryFragment?.refershTakeAwayView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_DELETE) {
                //delete TakeAway from addition screen
                //update the content on the TakeAway view and history view
                mDeliveryFragment?.refershTakeAwayView()
                mHistoryFragment?.refreshTakeAwayView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_HISTORY_RESTORE) {
                //restore TakeAway from addition screen
                //update the content on the TakeAway view and history view
                mDeliveryFragment?.refershTakeAwayView()
                mHistoryFragment?.refreshTakeAwayView()
            } else if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_HISTORY_UPDATE) {
                //update TakeAway from history view
                //update the content on the history view
                mHistoryFragment?.refreshTakeAwayView()
            }
        } else if (requestCode == FenviZaWaitConstants.REQUEST_CODE_UPDATE_GUEST_LIST) {
            // The guest list change is answered by reloading events from the database
            // asynchronously.
            if (resultCode == FenviZaWaitConstants.RESPONSE_CODE_GUEST_LIST_UPDATED) {
                //Refresh the event tab
                EventsController.getInstance().fetchEventListFromDBAsync()
            }
        }
    }


    fun orderHardOffStatus(status: Boolean) {
        // An IllegalStateException thrown by the orders fragment is caught and printed, so the
        // status change is dropped rather than crashing the caller.
        try{
            mOrdersFragment?.changeOfflineFromGCM(status)
        }catch (e:IllegalStateException){
            e.printStackTrace()
        }
    }

    fun getTableDataFromDB() {
        // Reloads right away, unlike the flag-based reload that waits for the table tab to be
        // selected.
        mTableViewFragment?.getDataFromDB()
    }

    fun refreshHistoryReservationAndWalkin() {
        mHistoryFragment?.refreshReservationView()
        mHistoryFragment?.refreshWalkinView()
    }


    /**
     * Builds a tag of the form android:switcher:<pager id>:<position>.
     */
    private fun getFragmentTag(viewPagerId: Int, fragmentPosition: Int): String {
        return "android:switcher:" + viewPagerId + ":" + fragmentPosition
    }


    fun getFreeTableView(viewType: Int): View? {
        // 0 selects the reservation list's free-table view; any other value selects the walk-in
        // list's.
        return if (viewType == 0) {
            mReservationListFragment?.freeTableView

        } else {
            mWalkinListFragment?.freeTableView
        }
    }

    fun getFragmentAtPosition(position: Int): Any {
        // The cast to non-null Any means a lookup that finds no fragment ends in an exception
        // rather than returning null.
        return mActivity.getSupportFragmentManager().findFragmentByTag(getFragmentTag(mViewPager.getId(), position)) as Any
    }

    fun showTabNotification(tab: String) {
        // Runs on the UI thread, directly when already on it and posted otherwise, since it
        // changes views.
        mActivity.runOnUiThread(Runnable {
            // An unknown title gives position -1, for which the tab lookup yields null, so no dot
            // is set but the vibration still happens.
            val tabItem = mTabLayout.getTabAt(mPagerAdapter.getTabPosition(tab))
            var tabIndicator: View? = tabItem?.customView
            // The custom tab view is inflated only on the first notification and reused
            // afterwards; its label is set by hand because the custom view replaces the default
            // tab text.
            if (tabIndicator == null) {
                tabIndicator = LayoutInflater.from(mActivity).inflate(R.layout.custom_tab, null)
                val tabName = tabIndicator?.findViewById<View>(R.id.tab) as TextView
                tabName.text = tab
                tabName.setTypeface(font)
                tabItem?.customView = tabIndicator
            }
            val dot = tabIndicator?.findViewById<ImageView>(R.id.notification_dot)
            dot?.visibility = View.VISIBLE
            val vibrator = mActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibrates for 3000 ms on each notification.
            vibrator.vibrate(3000)
        })
    }


    /***
     * Show snackbar
     *
     * @param message - message to show in snackbar
     */
    fun showSnackBar(message: String) {
        // Stays on screen until OK is tapped; the action moves to the Orders tab and leaves
        // pending reservation mode.
        val snackbar = Snackbar.make(mViewPager, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK") {
                    //go to order page
                    mViewPager.setCurrentItem(mPagerAdapter.getTabPosition("Orders"))
                    setPendingReservationMode(false)
                }
        snackbar.show()
    }

    fun setSelectedTab(tab: String) {
        mViewPager.setCurrentItem(mPagerAdapter.getTabPosition(tab))
    }

    private fun setScrollListener() {
        // The listener stays attached for the life of the app bar and only records the latest
        // offset.
        val mAppbarLayout = mActivity.findViewById<View>(R.id.appBarLayout) as AppBarLayout
        mAppbarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                toolbarVerticalOffset=verticalOffset
            }
        })
    }

    fun isToolbarHidden():Boolean{
        // Any offset other than 0 counts as hidden, so a partly collapsed bar also returns true.
        return toolbarVerticalOffset!=0
    }

    private fun showDineoutEditErrorDialog() {
        val mErrorDialog = AlertDialog.Builder(mActivity)
        // The message joins two string resources with a single space.
        val mErrorMessage = mActivity.getString(R.string.cannot_edit) + " " + mActivity.getString(R.string.editable_fields)
        mErrorDialog.setTitle("GIRF/Deals Reservation")
        mErrorDialog.setPositiveButton("Dismiss", { dialog, id -> dialog.dismiss() })
        mErrorDialog.setMessage(mErrorMessage)
        val mDialog = mErrorDialog.create()
        mDialog.show()
    }

}
