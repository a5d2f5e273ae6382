/*
 * Android view layer for an order history screen: it shows the orders the controller delivers,
 * filtered to one status chosen in a spinner and sorted newest first. Users can search them by
 * name or phone digits, pick a day in a calendar to ask the controller for that day's orders, or
 * pull to refresh. Each list passed to updateOrderList is kept whole in
 * mOrderList_UseOnlyForFilter, and every status switch and search is derived from that stored copy
 * rather than from what is on screen. onCreate must run before anything else, and attachController
 * must be called before a refresh or a date pick, since both call the controller.
 */
package com.app.inreswait.admin.history.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.SpinnerWrapper;
import com.app.inreswait.admin.common.SwipeRefreshLayout;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.history.controller.IOrdersHistoryController;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class OrdersHistoryBaseUI implements IOrdersHistoryUI, SearchView.OnQueryTextListener {

    protected RecyclerView mListView;
    protected TextView mErrorTextView;
    private CalendarPickerView mCalendar;
    private View mBaseView;
    private OrdersHistoryFragment mOrdersFragment;
    private SwipeRefreshLayout mRefreshLayout;
    private OrderHistoryAdapter mOrderAdapter;
    private IOrdersHistoryController mIOrdersController;
    /**
     * Last full list handed to updateOrderList; the status filter and the searches read from it,
     * and updateOrderListForSearch never overwrites it, so narrowing a view never loses orders.
     */
    private ArrayList<Order> mOrderList_UseOnlyForFilter;
    private SearchView searchView;
    private String searchQuery;
    /**
     * Set by search and cleared only in stopSearch; while set, updateOrderList reapplies
     * searchQuery to each new list instead of showing it unsearched.
     */
    private boolean inSearchMode;

    /**
     * Compared with Order.getStatus(); current_filter starts at 0 and becomes 3 or 4 only once the
     * spinner reports a selection, so until then only status-0 orders pass and no sort runs.
     */
    public final int ORDERED = 3;
    public final int CANCELLED = 4;
    /**
     * Pattern gives day, short month name, comma and four-digit year; Locale.US keeps the month
     * names English whatever the device locale.
     */
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
    int current_filter = 0;
    protected SpinnerWrapper spinner;
    private TextView mCalendarTextView;

    @Override
    public void onCreate(View view, OrdersHistoryFragment ordersFragment) {
        mBaseView = view;
        mOrdersFragment = ordersFragment;
        initUI();
        initializeListerner();

    }

    private void initUI() {
        mListView = (RecyclerView) mBaseView.findViewById(R.id.order_list);
        mRefreshLayout = (SwipeRefreshLayout) mBaseView.findViewById(R.id.order_swipelayout);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
                Color.YELLOW);
        // Adapter starts empty; rows arrive only through updateOrderList or
        // updateOrderListForSearch.
        ArrayList<Order> orderList = new ArrayList<Order>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mOrdersFragment.getActivity());
        mListView.setLayoutManager(layoutManager);

        mOrderAdapter = new OrderHistoryAdapter(orderList, mOrdersFragment);

        mListView.setAdapter(mOrderAdapter);
        mErrorTextView = (TextView) mBaseView.findViewById(R.id.listempty);

        mCalendar = (CalendarPickerView) mBaseView.findViewById(R.id.calendar);
        mCalendarTextView = (TextView) mBaseView.findViewById(R.id.calendar_view);
        final Date currentDate = new Date();
        mCalendarTextView.setText(displayFormat.format(currentDate));
        spinner = (SpinnerWrapper) mBaseView.findViewById(R.id.filter);
        ArrayAdapter<CharSequence> filterTypeadArapter = ArrayAdapter.createFromResource(mOrdersFragment.getActivity(),
                R.array.order_history_filter, android.R.layout.simple_spinner_item);
        filterTypeadArapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(filterTypeadArapter);
        ThemeUtils themeUtils = new ThemeUtils(mOrdersFragment.getActivity());
        FenviZaWaitApplication fenviZaWaitApplication = FenviZaWaitApplication.getInstance();
        // Color.parseColor throws IllegalArgumentException if a stored preference is not a colour
        // string it can parse.
        int guestTitleTextColor = Color.parseColor(fenviZaWaitApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR));
        int guestbg = Color.parseColor(fenviZaWaitApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));
        int guestActionBarColor = Color.parseColor(fenviZaWaitApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR));


        mCalendarTextView.setTextColor(guestTitleTextColor);
        mCalendarTextView.setBackground(themeUtils.getTopRoundedEdge(false));
        mBaseView.findViewById(R.id.filter_section).setBackgroundColor(themeUtils.getTopControlDimmedBg());
        mBaseView.setBackgroundColor(guestActionBarColor);
        mBaseView.findViewById(R.id.relativeLayout1).setBackgroundColor(themeUtils.getIForegroundColor());

        searchView = (SearchView) mBaseView.findViewById(R.id.search);
        searchView.setOnQueryTextListener(this);

        // Closing the search restores the date label and filter spinner hidden on open, then
        // stopSearch puts back the unsearched list; returning false leaves SearchView's default
        // close handling in place.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {

                mCalendarTextView.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);

                stopSearch();
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mCalendarTextView.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);

            }
        });


    }

    private void initializeListerner() {
        // stopSearch runs first so the reloaded list is not narrowed by an old query.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                stopSearch();
                // The swipe indicator already shows progress, so the separate progress bar is
                // hidden.
                mBaseView.findViewById(R.id.menu_progressBar).setVisibility(View.GONE);
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
                    mIOrdersController.getDataFromServer();
                } else {


                    // When sync is enabled a server fetch is refused; the swipe spinner is stopped
                    // after a 100 ms delay, posted through a Handler on the calling thread's
                    // looper.
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                }

            }
        });

        // Any touch on the list ends the search and hides the keyboard; returning false lets the
        // touch still reach scrolling and item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopSearch();
                InputMethodManager inputMethodManager = (InputMethodManager) mOrdersFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
                }
                return false;
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long arg3) {
                // Position 0 maps to ORDERED and every other position to CANCELLED; the stored
                // list is then refiltered, and if a search is active updateOrderList reruns it
                // under the new status.
                if (pos == 0) {
                    current_filter = ORDERED;
                } else {
                    current_filter = CANCELLED;
                }
                updateOrderList(mOrderList_UseOnlyForFilter);
                if (mOrderAdapter.getItemCount() != 0) {
                    mErrorTextView.setVisibility(View.GONE);

                } else {
                    mErrorTextView.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mCalendarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap while the calendar is already visible does nothing.
                if (mCalendar.isShown()) {
                    return;
                }

                // The list stays hidden until the next updateOrderList makes it visible again.
                mListView.setVisibility(View.GONE);
                mErrorTextView.setVisibility(View.GONE);

                // When isSameDate reports that the picker's max date is not the current day, the
                // range is rebuilt with initCalendarView before showing; otherwise the existing
                // picker is simply shown.
                if (!InResturantUtility.INSTANCE.isSameDate(mCalendar.getMaxDate(), Calendar.getInstance())) {

                    mCalendar.setVisibility(View.VISIBLE);
                    initCalendarView();


                } else {
                    mCalendar.setVisibility(View.VISIBLE);

                }
            }
        });

        initCalendarView();

        // Selecting a date loads that day's orders and closes the calendar
        mCalendar.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
            // Used as a selection hook: whenever the picker calls it with a date, the controller
            // is asked for that date, the label shows it, and the calendar closes; returning true
            // keeps every date in range selectable.
            @Override
            public boolean isDateSelectable(Date date) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(date);


                mIOrdersController.extractSelectedDate(selectedDate, FenviZaWaitConstants.CALENDAR_RESERBVATION);
                mCalendarTextView.setText(displayFormat.format(new Date(selectedDate.getTimeInMillis())));
                mCalendar.setVisibility(View.GONE);

                // With no network no orders can arrive, so the empty message is shown at once;
                // otherwise it is hidden until updateOrderList decides.
                if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
                    mErrorTextView.setVisibility(View.VISIBLE);
                } else {
                    mErrorTextView.setVisibility(View.GONE);
                }
                return true;
            }

        });
    }

    protected void initCalendarView() {
        // The range runs from one year ago to one day ahead.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Date maxDate = tomorrow.getTime();
        Date minDate = lastYear.getTime();

        // Today is preselected, so reopening the picker after a rebuild highlights today rather
        // than the last date picked.
        mCalendar.init(minDate, maxDate).withSelectedDate(new Date());
    }

    @Override
    public void attachController(IOrdersHistoryController orderControllerImpl) {
        mIOrdersController = orderControllerImpl;
    }

    @Override
    public void updateOrderList(ArrayList<Order> orderList) {

        if (mOrdersFragment.getActivity() == null) return;
        mOrderList_UseOnlyForFilter = orderList;
        if (inSearchMode) {
            search(searchQuery);
            return;
        }

        // filterListOnSelection never returns null, so the null checks below only matter for the
        // stored list.
        ArrayList<Order> modifiedList = filterListOnSelection(orderList);

        mRefreshLayout.setRefreshing(false);
        // If the controller passes null, the adapter keeps its old rows, yet the empty message
        // still appears because the filtered list is empty.
        if (modifiedList != null && mOrderList_UseOnlyForFilter != null) {

            mOrderAdapter.setItems(modifiedList);
            mBaseView.findViewById(R.id.order_list).setVisibility(View.VISIBLE);
            mBaseView.findViewById(R.id.menu_progressBar).setVisibility(View.GONE);
            mOrderAdapter.notifyDataSetChanged();
        }

        // Parsed as (non-null and empty) or adapter empty, so the message shows whenever no rows
        // remain.
        if (modifiedList != null && modifiedList.size() == 0 || mOrderAdapter.getItemCount() == 0) {

            mErrorTextView.setVisibility(View.VISIBLE);
        } else {
            mErrorTextView.setVisibility(View.GONE);

        }
    }

    /**
     * Same display path as updateOrderList but neither stores the list nor checks the activity, so
     * a searched subset never replaces the full stored list.
     */
    public void updateOrderListForSearch(ArrayList<Order> orderList) {

        ArrayList<Order> modifiedList = filterListOnSelection(orderList);

        mRefreshLayout.setRefreshing(false);
        if (modifiedList != null && mOrderList_UseOnlyForFilter != null) {

            mOrderAdapter.setItems(modifiedList);
            mBaseView.findViewById(R.id.order_list).setVisibility(View.VISIBLE);
            mBaseView.findViewById(R.id.menu_progressBar).setVisibility(View.GONE);
            mOrderAdapter.notifyDataSetChanged();
        }

        if (modifiedList != null && modifiedList.size() == 0 || mOrderAdapter.getItemCount() == 0) {

            mErrorTextView.setVisibility(View.VISIBLE);
        } else {
            mErrorTextView.setVisibility(View.GONE);

        }
    }


    /**
     * Keeps orders whose status equals current_filter and sorts them latest first; for example,
     * with current_filter 4 and statuses 3, 4, 4, the two cancelled orders remain, ordered by
     * descending cancelled time.
     */
    private ArrayList<Order> filterListOnSelection(ArrayList<Order> orderList) {
        ArrayList<Order> tempList = new ArrayList<Order>();

        if (orderList != null) {
            for (int position = 0; position < orderList.size(); position++) {
                if (orderList.get(position).getStatus() == current_filter) {
                    tempList.add(orderList.get(position));
                }
            }
        }

        if (current_filter == ORDERED) {
            Collections.sort(tempList, new Comparator<Order>() {

                @Override
                public int compare(Order lhs, Order rhs) {
                    // Swapping rhs and lhs reverses natural order, giving the latest delivery time
                    // first.
                    return rhs.getDelv_time().compareTo(lhs.getDelv_time());
                }
            });
        }

        if (current_filter == CANCELLED) {
            Collections.sort(tempList, new Comparator<Order>() {

                @Override
                public int compare(Order lhs, Order rhs) {
                    return rhs.getCancelledTime().compareTo(lhs.getCancelledTime());
                }
            });
        }
        return tempList;
    }

    @Override
    public void stopListRefres() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Case-insensitive substring match on the username, so query "ar" matches a name containing
     * "AR"; the result then passes through the status filter in updateOrderListForSearch.
     */
    public void searchName(String query) {
        ArrayList<Order> tempData = new ArrayList<>();
        if (mOrderList_UseOnlyForFilter != null) {
            for (int i = 0; i < mOrderList_UseOnlyForFilter.size(); i++) {
                if (mOrderList_UseOnlyForFilter.get(i).getUsername().toLowerCase().contains(query.toLowerCase())) {
                    tempData.add(mOrderList_UseOnlyForFilter.get(i));
                }

            }
        }
        updateOrderListForSearch(tempData);
    }

    /**
     * A null or empty query shows the whole stored list under the current status; an all-digit
     * query such as "98" searches phone numbers, while "98a" searches names.
     */
    @Override
    public void search(String query) {
        inSearchMode = true;
        searchQuery = query;
        if (TextUtils.isEmpty(query) || query.length() == 0) {
            updateOrderListForSearch(mOrderList_UseOnlyForFilter);
            return;
        } else {
            if (TextUtils.isDigitsOnly(query)) {

                searchPhoneNumber(query);
            } else {
                searchName(query);
            }
        }


    }

    /**
     * Unlike searchName, returns without touching the display when nothing is stored, so the
     * current rows stay; the match is a plain substring test on the phone string.
     */
    public void searchPhoneNumber(String query) {

        ArrayList<Order> tempData = new ArrayList<>();
        if (mOrderList_UseOnlyForFilter == null) {
            return;
        }
        for (int i = 0; i < mOrderList_UseOnlyForFilter.size(); i++) {
            if (mOrderList_UseOnlyForFilter.get(i).getUserphoneno().contains(query)) {
                tempData.add(mOrderList_UseOnlyForFilter.get(i));
            }
        }
        updateOrderListForSearch(tempData);
    }

    public boolean isSearchMode() {
        return inSearchMode;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * Opening the spinner dropdown takes window focus: while it is open the dimmer is shown, and
     * once focus returns after an opening, performClosedEvent runs and the dimmer is hidden.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (spinner != null) {
            if (spinner.hasBeenOpened() && hasFocus) {
                spinner.performClosedEvent();
                mBaseView.findViewById(R.id.dimmer_olh).setVisibility(View.GONE);
            } else if (spinner.hasBeenOpened() && !hasFocus) {
                mBaseView.findViewById(R.id.dimmer_olh).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Submitting and every keystroke both rerun search on the stored list; returning true marks
     * the event handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search(newText);
        return true;
    }

    @Override
    public void stopSearch() {
        if (inSearchMode) {
            search(null);
            inSearchMode = false;
        }
        if (searchView != null && searchView.hasFocus()) {
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
            searchView.setIconified(true);
        }
    }
}
