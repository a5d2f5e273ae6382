/*
 * Shows catering orders in a swipe-to-refresh list, filtered by status into new and accepted tabs,
 * each tab with a count. A calendar range picker chooses the date span that fetches send to the
 * controller. onCreate must run first, because every lazy view reads mBaseView. attachController
 * must run before onResume, refresh or report generation. Each list passed to updateOrderList is
 * cached whole, then filtered by current_filter for the adapter, so switching tabs only re-filters
 * the cached list.
 */
package com.app.inreswait.admin.catering.view

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.catering.controller.ICateringController
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.SwipeRefreshLayout
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.orders.orderlist.view.Order
import com.app.inreswait.fcm.FirebaseMessagingService
import com.squareup.timessquare.CalendarPickerView
import java.util.Calendar
import java.util.Collections
import java.util.Date

class CateringBaseUI : ICateringUI , SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * NEWORDER and PREPARE are the status codes compared with Order.status, and current_filter
     * holds one of them to pick which orders the list shows.
     */
    var NEWORDER = 0// New order
        private set
    val PREPARE = 1// Accepted order

    /**
     * Starts at NEWORDER, so the first list shows incoming orders until the accepted tab is
     * clicked.
     */
    var current_filter = NEWORDER

    private lateinit var mBaseView: View

    private lateinit var mICateringController: ICateringController
    var inSearchMode: Boolean = false
    private lateinit var searchQuery: String
    /**
     * Last full, unfiltered list given to updateOrderList; null until the first update, and reused
     * when a tab click re-filters without fetching.
     */
    private  var mOrderList_UseOnlyForFilter: ArrayList<Order>? = null


    /**
     * Each lazy view is looked up in mBaseView on first access, so touching one before onCreate
     * sets mBaseView fails.
     */
    private val mListSwipeView: SwipeRefreshLayout by lazy { mBaseView.findViewById(R.id.catering_list_swipe) as SwipeRefreshLayout }
    private val mListRecyclerView: RecyclerView by lazy { mBaseView.findViewById(R.id.catering_list) as RecyclerView  }

    private lateinit var mOrderAdapter: CateringAdapter

    private val mErrorTextView: TextView by lazy { mBaseView.findViewById(R.id.listempty) as TextView }

    private lateinit var mCateringFragment: CateringFragment


    private val incomingOrders: LinearLayout by lazy { mBaseView.findViewById(R.id.incoming_order) as LinearLayout  }

    private val acceptedOrders: LinearLayout by lazy { mBaseView.findViewById(R.id.accepted_order) as LinearLayout  }
    private val mNewOrderCount: TextView by lazy { mBaseView.findViewById(R.id.new_order_count) as TextView }

    private val mPreparingCount: TextView by lazy { mBaseView.findViewById(R.id.preparing_count) as TextView }

    private val mAcceptedOrderIndicator: TextView by lazy { mBaseView.findViewById(R.id.accept_order_indicator) as TextView }

    private val mIncomingOrderIndicator: TextView by lazy { mBaseView.findViewById(R.id.income_order_indicator) as TextView  }

    private val mCalendarView: CalendarPickerView by lazy { mBaseView.findViewById(R.id.calendar) as CalendarPickerView  }
    private val mCalendarDate: TextView by lazy { mBaseView.findViewById(R.id.date) as TextView }
    private val mGenerateReport: Button by lazy { mBaseView.findViewById(R.id.generate_list) as Button }
    protected lateinit var offline: LinearLayout
    /**
     * True while the calendar picker and report button are shown in place of the list; date-label
     * clicks flip it.
     */
    protected var isCalendarView: Boolean = false



    /**
     * mBaseView and mCateringFragment are set before initUI because initUI reads the lazy views
     * and the fragment's context; listeners are attached only after the views are configured.
     */
    override fun onCreate(rootView: View, cateringFragment: CateringFragment) {

        mBaseView = rootView;
        mCateringFragment = cateringFragment;
        initUI();
        initializeListerner();

    }

    private fun initUI() {
        val c = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so 1 is added; month index 2 is shown as 3 in the
        // day/month/year label.
        mCalendarDate.setText(c.get(Calendar.DATE).toString() + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR))
        // Moves c to midnight on 1 January of the previous year, the earliest date the picker
        // offers.
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        val nextYear = Calendar.getInstance();
        // The range end is set one day ahead of now so that today stays inside the selectable
        // range.
        nextYear.set(Calendar.DATE, nextYear.get(Calendar.DATE) + 1);
        // RANGE mode lets the user pick a start and an end date; preselecting today keeps
        // selectedDates non-empty, which every fetch relies on when it reads its first element.
        mCalendarView.init(c.time, nextYear.time)
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(Date());

        mListSwipeView.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        mListSwipeView.setOnRefreshListener(this);

        val context = mCateringFragment.context;
        mListRecyclerView.layoutManager = LinearLayoutManager(context);

        mListRecyclerView.setHasFixedSize(true);
        val orders = arrayListOf<Order>()

        // The adapter starts with an empty list; later updates replace mOrderList on it rather
        // than creating a new adapter.
        mOrderAdapter = CateringAdapter(orders, mCateringFragment);

        mListRecyclerView.adapter = mOrderAdapter;

    }

    private fun initializeListerner() {
        // A tab click switches the filter and re-runs updateOrderList on the cached list; if
        // nothing is cached yet, filtering returns null and the adapter keeps its rows.
        incomingOrders.setOnClickListener {
            current_filter = NEWORDER
            updateOrderList(mOrderList_UseOnlyForFilter)
        }
        acceptedOrders.setOnClickListener {
            current_filter = PREPARE;
            updateOrderList(mOrderList_UseOnlyForFilter);

        }
        // Toggles between the calendar and the list, hiding the filter tabs while a date range is
        // being picked.
        mCalendarDate.setOnClickListener {
            if (!isCalendarView) {
                mCalendarView.visibility = View.VISIBLE;
                mGenerateReport.visibility = View.VISIBLE
                (mListSwipeView.parent as View).visibility = View.GONE

                isCalendarView = true;
                mBaseView.findViewById<View>(R.id.filter_layout).visibility = View.GONE
            } else {
                mCalendarView.visibility = View.GONE;
                mGenerateReport.visibility = View.GONE;
                (mListSwipeView.parent as View).visibility = View.VISIBLE
                isCalendarView = false;
                mBaseView.findViewById<View>(R.id.filter_layout).visibility = View.VISIBLE
            }
        }
        mGenerateReport.setOnClickListener {
            // The first and last selected dates bound the range; with a single date picked, both
            // are the same day.
            val startDate = mCalendarView.selectedDates.get(0);
            val endDate = mCalendarView.selectedDates.get(mCalendarView.selectedDates.size - 1);
            val endCalspan = Calendar.getInstance()
            endCalspan.time = endDate;
            // The end is pushed to 23:59:59.999 so orders from the whole last day fall inside the
            // range; both bounds go to the controller as epoch milliseconds.
            endCalspan.set(Calendar.HOUR_OF_DAY, 23)
            endCalspan.set(Calendar.MINUTE, 59)
            endCalspan.set(Calendar.SECOND, 59)
            endCalspan.set(Calendar.MILLISECOND, 999)
            val endTime = endCalspan.time
            mICateringController.getDataFromServer(startDate.time, endTime.time)

            mCalendarView.visibility = View.GONE;
            mGenerateReport.visibility = View.GONE;
            mBaseView.findViewById<View>(R.id.filter_layout).visibility = View.VISIBLE
            isCalendarView = false;

            // More than one selected date gives a "d/m/y ~ d/m/y" label; a single date gives just
            // "d/m/y".
            if (mCalendarView.selectedDates.size > 1) {
                val calstart = Calendar.getInstance()
                calstart.time = startDate;
                mCalendarDate.text = calstart.get(Calendar.DATE).toString() + "/" + (calstart.get(Calendar.MONTH) + 1) + "/" + calstart.get(Calendar.YEAR) + " ~ " + endCalspan.get(Calendar.DATE) + "/" + (endCalspan.get(Calendar.MONTH) + 1) + "/" + endCalspan.get(Calendar.YEAR);

            } else {
                val calstart = Calendar.getInstance()
                calstart.time = startDate;
                mCalendarDate.text = calstart.get(Calendar.DATE).toString() + "/" + (calstart.get(Calendar.MONTH) + 1) + "/" + calstart.get(Calendar.YEAR);

            }

        }
    }


    override fun attachController(iCateringController: ICateringController) {
        mICateringController = iCateringController;
    }


    /**
     * The cache is stored before the search check, so tab filtering later works from the newest
     * list in either mode.
     */
    override fun updateOrderList(orderList: ArrayList<Order>?) {
        mOrderList_UseOnlyForFilter = orderList

        if (inSearchMode) {
            search(searchQuery);

        } else {
            // Besides filtering, this call refreshes both tab counts, the tab highlight and the
            // indicators.
            var orderArray = filterListOnSelection(orderList);
            if (mListSwipeView != null) {
                mListSwipeView.isRefreshing = false;
                (mListSwipeView.parent as View).visibility = View.VISIBLE
                mListSwipeView.visibility = View.VISIBLE;
            }
            // Rows are replaced and the progress bar hidden only when a list was given; a null
            // list leaves the previous rows showing.
            if (orderArray != null && mOrderList_UseOnlyForFilter != null ) {
                mOrderAdapter.mOrderList = orderArray;
                mBaseView.findViewById<View>(R.id.catering_list_swipe).visibility = View.VISIBLE
                mBaseView.findViewById<View>(R.id.menu_progressBar).visibility = View.GONE
                mOrderAdapter.notifyDataSetChanged();
            }
            // The empty-list message follows the adapter's count after the update, so a filter
            // that matches nothing shows it even when other tabs have orders.
            if (mOrderAdapter.itemCount == 0){

                if (mErrorTextView != null) {
                    mErrorTextView.visibility = View.VISIBLE;
                }
            }
            else {
                if (mErrorTextView != null) {
                    mErrorTextView.visibility = View.GONE;
                }
            }
        }
    }

    override fun stopSearch() {
        TODO("not implemented")
    }

    override fun search(query: String) {
        TODO("not implemented")
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        TODO("not implemented")
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        TODO("not implemented")
    }

    /**
     * Stops the order ringing, then refetches the selected range only when sync is off and the
     * network is up; otherwise it clears the spinner and shows a message.
     */
    override fun onRefresh() {
        mBaseView.findViewById<View>(R.id.menu_progressBar).visibility = View.GONE
        FirebaseMessagingService.stopRinging()
        val isSyncAllow = FenviZaWaitApplication.getInstance().isSyncEnabled

        if (!isSyncAllow) {
            if (InResturantUtility.isNetworkAvailable()) {
                val startDate = mCalendarView.selectedDates.get(0);
                val endDate = mCalendarView.selectedDates.get(mCalendarView.selectedDates.size - 1);
                val endCalspan = Calendar.getInstance()
                endCalspan.time = endDate;
                endCalspan.set(Calendar.HOUR_OF_DAY, 23)
                endCalspan.set(Calendar.MINUTE, 59)
                endCalspan.set(Calendar.SECOND, 59)
                endCalspan.set(Calendar.MILLISECOND, 999)
                val endTime = endCalspan.time
                mICateringController.getDataFromServer(startDate.time, endTime.time)
            } else {
                // Handler() binds to the calling thread's looper; the spinner is cleared 100 ms
                // after the failure toast is shown.
                val handle = Handler()
                ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect)

                handle.postDelayed(object : Runnable {
                    override fun run() {
                        mListSwipeView.isRefreshing = false
                    }
                }, 100)
            }
        } else {
            mListSwipeView.isRefreshing = false
            InResturantUtility.operationNotAllowedMessage()
        }

    }


    /**
     * One pass counts NEWORDER and PREPARE orders and keeps those matching current_filter. For
     * example, statuses [0, 1, 1, 2] with filter PREPARE give counts ( 1 ) and ( 2 ) and keep two
     * orders; status 2 is counted in neither tab. A null input returns null and leaves counts and
     * tabs untouched.
     */
    private fun filterListOnSelection(listTofiltered: ArrayList<Order>?): ArrayList<Order>? {
        if (listTofiltered == null)
            return null

        var filteredList = arrayListOf<Order>()
        var preparecount = 0
        var newordercount = 0


        for (i in 0 until listTofiltered.size) {
            val status = listTofiltered.get(i).status;

            if (status == NEWORDER) {
                newordercount++
            } else if (status == PREPARE) {
                preparecount++
            }
            if (status == current_filter)
                filteredList.add(listTofiltered.get(i))
        }

        if (current_filter == NEWORDER) {
            incomingOrders.isSelected = true
            acceptedOrders.isSelected = false
            mAcceptedOrderIndicator.visibility = View.INVISIBLE
            mIncomingOrderIndicator.visibility = View.VISIBLE

        } else if (current_filter == PREPARE) {
            acceptedOrders.isSelected = true
            incomingOrders.isSelected = false
            mIncomingOrderIndicator.visibility = View.INVISIBLE
            mAcceptedOrderIndicator.visibility = View.VISIBLE
            // Accepted orders are ordered by ascending accepted_time, so the smallest
            // accepted_time comes first; Collections.sort is stable, so ties keep their list
            // order.
            Collections.sort(filteredList, object : java.util.Comparator<Order> {
                override fun compare(orderA: Order, orderB: Order): Int {
                    return orderA.accepted_time.compareTo(orderB.accepted_time);
                }
            });
        }

        // The counts cover the whole list, not only the shown tab, and are displayed as "( n )".
        mNewOrderCount.text = "( " + Integer.toString(newordercount) + " )"

        mPreparingCount.text = "( " + Integer.toString(preparecount) + " )"
        return filteredList

    }

    override fun onResume() {

        // The stored flag records whether the order list has been fetched from the server; until
        // it is, and while the network is up, resume fetches from the server instead of the
        // database.
        var isOrderListFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isOrderListFetched")
        //update list initially from server if not updated when internet connection
        if (!isOrderListFetched && InResturantUtility.isNetworkAvailable()) {
            getDataFromServer();
        } else {
            //always update list from database
            mICateringController.getDataFromDB();
        }
    }

    /**
     * Uses the same range rule as the report button: first selected date to the end of the last
     * selected date, in milliseconds.
     */
    override fun getDataFromServer() {
        val startDate = mCalendarView.selectedDates.get(0);
        val endDate = mCalendarView.selectedDates.get(mCalendarView.selectedDates.size - 1);
        val endCalspan = Calendar.getInstance()
        endCalspan.time = endDate;
        endCalspan.set(Calendar.HOUR_OF_DAY, 23)
        endCalspan.set(Calendar.MINUTE, 59)
        endCalspan.set(Calendar.SECOND, 59)
        endCalspan.set(Calendar.MILLISECOND, 999)
        val endTime = endCalspan.time
        mICateringController.getDataFromServer(startDate.time, endTime.time)
    }
}
