/*
 * Runs the orders screen: it shows the orders handed over by a controller in a RecyclerView,
 * splits them across three status tabs with live counts, and supports name or phone search,
 * pull-to-refresh and a blinking new-order tab. The controller pushes the full list into
 * updateOrderList. That list is kept in mOrderList_UseOnlyForFilter, and the visible list is
 * always rebuilt from it, either by a search or by filterListOnSelection, which applies the
 * current tab, sorts, updates the counts and restyles the tabs. onCreate must run first because it
 * binds every view. attachController must come before a refresh can reach the server.
 */
package com.app.inreswait.admin.orders.orderlist.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.SwipeRefreshLayout;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.orders.orderlist.controller.IOrdersController;
import com.app.inreswait.admin.settings.PreferencesActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.fcm.FirebaseMessagingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OrdersBaseUI implements IOrdersUI, SearchView.OnQueryTextListener {

    /**
     * Status codes compared with Order.getStatus(); they are also the only values current_filter
     * takes.
     */
    public final int NEWORDER = 0;
    public final int PREPARE = 1;
    public final int DISPATCHED = 2;
    /**
     * Keeps the new-order tab blinking while true; the toggle runs every 500 ms and forces the tab
     * visible and stops once this turns false.
     */
    public boolean blinkAllowed = false;
    /**
     * Selected tab; starts at 0, which is NEWORDER, so new orders show first.
     */
    int current_filter = 0;
    /**
     * To show a list of order from the server
     */
    protected RecyclerView mListView;
    protected LinearLayout neworder;
    protected LinearLayout preparing;
    protected LinearLayout dispatched;
    protected LinearLayout orderParentLayout;
    protected LinearLayout filterLayout;
    protected LinearLayout offline;
    protected TextView neworder_count;
    protected TextView preparing_count;
    protected TextView dispatched_count;
    protected TextView neworder_text;
    protected TextView preparing_text;
    protected TextView dispatched_text;
    private ThemeUtils mTheme = null;
    protected TextView mErrorTextView;
    private String foregroundColor;
    private String backgroundColor;
    private View mBaseView;
    private OrdersFragment mOrdersFragment;
    private SwipeRefreshLayout mRefreshLayout;
    private View view;
    private IOrdersController mIOrdersController;
    private Handler pendingContainerBlinkhandler;
    private Thread blinkpending;
    private OrderAdapter mOrderAdapter;
    /**
     * Latest full list from the controller, kept unfiltered so that tab changes and searches can
     * be reapplied without fetching again.
     */
    private ArrayList<Order> mOrderList_UseOnlyForFilter;
    private SearchView searchView;
    /**
     * Set by search() and cleared only by stopSearch(); while true, incoming lists are routed
     * through the current search instead of being shown directly.
     */
    private boolean inSearchMode;
    private String searchQuery;


    @Override
    public void onCreate(View baseView, OrdersFragment ordersFragment) {
        // The theme must exist before initUI, which uses it for background colours.
        mTheme = new ThemeUtils(baseView.getContext());
        mBaseView = baseView;
        mOrdersFragment = ordersFragment;
        initUI();
        initializeListerner();
        setSearchView();
    }

    public void setSearchView() {
        searchView = mBaseView.findViewById(R.id.search);
        searchView.setOnQueryTextListener(this);
        // Closing the search view restores the full tab-filtered list; returning false leaves the
        // SearchView's own close handling in place.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                stopSearch();
                return false;
            }
        });
        // The tabs are made INVISIBLE rather than GONE while searching, so they keep their layout
        // space.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                neworder.setVisibility(View.INVISIBLE);
                preparing.setVisibility(View.INVISIBLE);
                dispatched.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initUI() {
        mListView = mBaseView.findViewById(R.id.order_list);
        mRefreshLayout = mBaseView.findViewById(R.id.order_swipelayout);

        mRefreshLayout.setColorSchemeColors(Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.YELLOW);

        // The adapter is attached with an empty list so the RecyclerView has one before the first
        // server data arrives.
        ArrayList<Order> blankList = new ArrayList<>();
        mOrderAdapter = new OrderAdapter(blankList, mOrdersFragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mOrdersFragment.getActivity());
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mOrderAdapter);
        mErrorTextView = mBaseView.findViewById(R.id.listempty);
        neworder = mBaseView.findViewById(R.id.new_order);
        preparing = mBaseView.findViewById(R.id.preparing);
        dispatched = mBaseView.findViewById(R.id.dispatched);
        orderParentLayout = mBaseView.findViewById(R.id.order_parent_layout);
        filterLayout = mBaseView.findViewById(R.id.filter_layout);
        offline = mBaseView.findViewById(R.id.offline_layout);
        neworder_count = mBaseView.findViewById(R.id.new_order_count);
        preparing_count = mBaseView.findViewById(R.id.preparing_count);
        dispatched_count = mBaseView.findViewById(R.id.dispatched_count);
        neworder_text = mBaseView.findViewById(R.id.neworder_text);
        preparing_text = mBaseView.findViewById(R.id.preparing_text);
        dispatched_text = mBaseView.findViewById(R.id.dispatched_text);
        mBaseView.findViewById(R.id.relativeLayout1).setBackgroundColor(mTheme.getIForegroundColor());
        filterLayout.setBackgroundColor(mTheme.getTopControlDimmedBg());
        // Requires the fragment to be hosted by FenviZaWaitTabActivity; the cast throws otherwise.
        view = ((FenviZaWaitTabActivity) mOrdersFragment.getActivity()).getOrderIndicator();
        foregroundColor = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR);
        backgroundColor = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR);


    }

    private void initializeListerner() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh stops the blink loop, collapses any search, silences the
                // ringtone and puts the new-order tab back before reloading.
                blinkAllowed = false;
                clearSearchView();
                FirebaseMessagingService.Companion.stopRinging();
                if (pendingContainerBlinkhandler != null && blinkpending != null) {
                    pendingContainerBlinkhandler.removeCallbacks(null);
                    blinkpending.interrupt();
                    neworder.setVisibility(View.VISIBLE);
                }
                // A refresh is refused while sync is enabled and also when no network is found; in
                // both cases the spinner is switched off 100 ms later through the main thread's
                // queue.
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
                    if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                        mIOrdersController.getDataFromServer();
                    } else {
                        ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }, 100);
                    }
                } else {

                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                }
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the soft keyboard on the first touch of the list; returning false lets the
                // list still scroll and handle taps.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) mOrdersFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Pull-to-refresh is allowed only while the toolbar is showing, checked each time
                // scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (((FenviZaWaitTabActivity) mOrdersFragment.getActivity()).isToolbarHidden()) {
                        mRefreshLayout.setEnabled(false);
                    } else {
                        mRefreshLayout.setEnabled(true);
                    }
                }
            }
        });

        neworder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a tab sets current_filter and reapplies it, rerunning the active search
                // if there is one so that results stay limited to both the query and the tab.
                current_filter = NEWORDER;
                // Opening new orders also acknowledges the alert: ringing stops and the blink is
                // cancelled.
                FirebaseMessagingService.Companion.stopRinging();
                if (pendingContainerBlinkhandler != null && blinkpending != null) {
                    blinkAllowed = false;
                    pendingContainerBlinkhandler.removeCallbacks(null);
                    blinkpending.interrupt();
                    neworder.setVisibility(View.VISIBLE);
                    v.setBackground(new ThemeUtils(mOrdersFragment.getActivity()).generateStateListDrawable());
                }
                if (inSearchMode) {
                    search(searchQuery);
                } else {
                    updateOrderList(mOrderList_UseOnlyForFilter);
                }

            }
        });
        preparing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_filter = PREPARE;
                if (inSearchMode) {
                    search(searchQuery);
                } else {
                    updateOrderList(mOrderList_UseOnlyForFilter);
                }
            }
        });
        dispatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_filter = DISPATCHED;
                if (inSearchMode) {
                    search(searchQuery);
                } else {
                    updateOrderList(mOrderList_UseOnlyForFilter);
                }
            }
        });
        offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseMessagingService.Companion.stopRinging();
                // Tapping the offline banner stops the ringtone and opens the settings screen.
                Intent intent = new Intent(mOrdersFragment.getContext(), PreferencesActivity.class);
                mOrdersFragment.startActivity(intent);
            }
        });

    }

    private void clearSearchView() {
        // Acts only when the search view is expanded; a collapsed view is left alone.
        if (searchView != null && !searchView.isIconified()) {
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
            searchView.setIconified(true);
        }
    }


    /**
     * Halves each colour channel and keeps alpha, for example 0xFF804020 gives red 128→64, green
     * 64→32, blue 32→16, so 0xFF402010.
     */
    public int getDarkColor(int originalColor) {
        int a = Color.alpha(originalColor);
        int r = Color.red(originalColor);
        int g = Color.green(originalColor);
        int b = Color.blue(originalColor);
        return Color.argb(a,
                Math.max((int) (r * .5f), 0),
                Math.max((int) (g * .5f), 0),
                Math.max((int) (b * .5f), 0));
    }

    @Override
    public void attachController(IOrdersController iBuzzWaiterController) {
        this.mIOrdersController = iBuzzWaiterController;
    }

    @Override
    public void updateOrderList(ArrayList<Order> orderList) {
        // Lists arriving after the fragment has detached are dropped, since the views may no
        // longer be usable.
        if (mOrdersFragment.getActivity() == null) return;
        // The list is stored before the search branch so that an active search filters the newest
        // data.
        mOrderList_UseOnlyForFilter = orderList;
        if (inSearchMode == true) {
            search(searchQuery);
            return;
        }
        orderList = filterListOnSelection(orderList);

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }

        // Both lists must be non-null for the adapter to change; with a null input the previous
        // items stay, and the empty-text view follows whatever the adapter holds.
        if (orderList != null && mOrderList_UseOnlyForFilter != null) {
            mOrderAdapter.setItems(orderList);
            mBaseView.findViewById(R.id.order_list).setVisibility(View.VISIBLE);
            mOrderAdapter.notifyDataSetChanged();
        }
        if (mOrderAdapter.getItemCount() != 0) {
            if (mErrorTextView != null)
                mErrorTextView.setVisibility(View.GONE);
        } else {
            if (mErrorTextView != null)
                mErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same display path as updateOrderList but without storing the list or checking search mode,
     * so search results never replace the stored full list.
     */
    public void updateOrderListForSearch(ArrayList<Order> orderList) {

        orderList = filterListOnSelection(orderList);

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }

        if (orderList != null && mOrderList_UseOnlyForFilter != null) {
            mOrderAdapter.setItems(orderList);
            mBaseView.findViewById(R.id.order_list).setVisibility(View.VISIBLE);
            mOrderAdapter.notifyDataSetChanged();
        }
        if (mOrderAdapter.getItemCount() != 0) {
            if (mErrorTextView != null)
                mErrorTextView.setVisibility(View.GONE);
        } else {
            if (mErrorTextView != null)
                mErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights one tab with a rounded top edge and highlight-coloured title, and gives its count
     * badge a white number on a themed circle. The other two tabs get white titles and plain
     * circle badges. Values other than the three status codes change nothing.
     */
    public void updateFilterUi(int order_type) {
        switch (order_type) {

            case PREPARE:

                neworder.setBackgroundDrawable(mTheme.getTopRoundedEdge(false));
                preparing.setBackgroundDrawable(mTheme.getTopRoundedEdge(true));
                dispatched.setBackgroundDrawable(mTheme.getTopRoundedEdge(false));
                preparing_text.setTextColor(ContextCompat.getColor(neworder.getContext(), R.color.text_hl));
                dispatched_text.setTextColor(Color.WHITE);
                neworder_text.setTextColor(Color.WHITE);
                neworder_count.setBackgroundResource(R.drawable.circle);
                preparing_count.setBackgroundDrawable(mTheme.getRoundedCircle(false));
                dispatched_count.setBackgroundResource(R.drawable.circle);

                preparing_count.setTextColor(Color.WHITE);
                dispatched_count.setTextColor(ContextCompat.getColor(neworder.getContext(), R.color.text_hl));
                neworder_count.setTextColor(ContextCompat.getColor(neworder.getContext(), R.color.text_hl));
                break;
            case DISPATCHED:
                neworder.setBackgroundDrawable(mTheme.getTopRoundedEdge(false));
                preparing.setBackgroundDrawable(mTheme.getTopRoundedEdge(false));
                dispatched.setBackgroundDrawable(mTheme.getTopRoundedEdge(true));

                preparing_text.setTextColor(Color.WHITE);
                dispatched_text.setTextColor(ContextCompat.getColor(neworder.getContext(), R.color.text_hl));
                neworder_text.setTextColor(Color.WHITE);
                neworder_count.setBackgroundResource(R.drawable.circle);
                preparing_count.setBackgroundResource(R.drawable.circle);
                dispatched_count.setBackgroundDrawable(mTheme.getRoundedCircle(false));
                preparing_count.setTextColor(ContextCompat.getColor(neworder.getContext(), R.color.text_hl));
                dispatched_count.setTextColor(Color.WHITE);
                neworder_count.setTextColor(ContextCompat.getColor(neworder.getContext(), R.color.text_hl));
                break;
            case NEWORDER:

                neworder.setBackgroundDrawable(mTheme.getTopRoundedEdge(true));
                preparing.setBackgroundDrawable(mTheme.getTopRoundedEdge(false));
                dispatched.setBackgroundDrawable(mTheme.getTopRoundedEdge(false));
                preparing_text.setTextColor(Color.WHITE);
                dispatched_text.setTextColor(Color.WHITE);
                neworder_text.setTextColor(ContextCompat.getColor(neworder.getContext(), R.color.text_hl));
                neworder_count.setBackgroundDrawable(mTheme.getRoundedCircle(false));
                preparing_count.setBackgroundResource(R.drawable.circle);
                dispatched_count.setBackgroundResource(R.drawable.circle);
                preparing_count.setTextColor(ContextCompat.getColor(neworder.getContext(), R.color.text_hl));
                dispatched_count.setTextColor(ContextCompat.getColor(neworder.getContext(), R.color.text_hl));
                neworder_count.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Counts every status across the whole list, but returns only orders matching current_filter.
     * For statuses [0,1,1,2] with the PREPARE tab, the counts read 1, 2 and 1, and the two
     * status-1 orders are returned. Statuses outside 0 to 2 are neither counted nor returned. A
     * null list returns null before any view is touched.
     */
    private ArrayList<Order> filterListOnSelection(ArrayList<Order> list) {
        int new_out = 0;
        int prepare = 0;
        int dispatch = 0;
        if (list == null) return null;//avoid null pointer exception
        ArrayList<Order> tempOrderList = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            switch (list.get(index).getStatus()) {
                case NEWORDER: {
                    new_out++;
                    break;
                }
                case PREPARE: {
                    prepare++;
                    break;
                }
                case DISPATCHED: {
                    dispatch++;
                    break;
                }
            }
            if (list.get(index).getStatus() == current_filter) {
                tempOrderList.add(list.get(index));
            }

        }
        // All three tabs are deselected first so that only the current filter ends up selected.
        neworder.setSelected(false);
        preparing.setSelected(false);
        dispatched.setSelected(false);
        switch (current_filter) {
            case NEWORDER: {
                neworder.setSelected(true);
                break;
            }
            case PREPARE: {
                preparing.setSelected(true);
                // Preparing orders are sorted oldest accepted first.
                Collections.sort(tempOrderList, new Comparator<Order>() {
                    @Override
                    public int compare(Order o1, Order o2) {
                        return o1.getAccepted_time().compareTo(o2.getAccepted_time());
                    }
                });
                break;
            }
            case DISPATCHED: {
                dispatched.setSelected(true);
                // Dispatched orders are sorted newest dispatch first, with o2 and o1 swapped; new
                // orders keep the order they arrived in.
                Collections.sort(tempOrderList, new Comparator<Order>() {
                    @Override
                    public int compare(Order o1, Order o2) {
                        return o2.getDispatched_time().compareTo(o1.getDispatched_time());
                    }
                });
                break;
            }
        }
        updateFilterUi(current_filter);
        // The counts come from the list passed in, so during a search they reflect the matched
        // orders, not all orders.
        neworder_count.setText(Integer.toString(new_out));
        preparing_count.setText(Integer.toString(prepare));
        dispatched_count.setText(Integer.toString(dispatch));
        return tempOrderList;
    }



    /**
     * Each pass posts one 500 ms visibility toggle of the new-order tab; the toggle calls this
     * method again while blinkAllowed is true, giving a half-second on/off cycle.
     */
    @Override
    public void blinkPendingContainer() {

        // After the first pass, the stored Runnable is run directly on the calling thread through
        // Thread.run() instead of being started again, so it just posts the next toggle.
        if (blinkpending != null) {
            if (pendingContainerBlinkhandler != null)
                pendingContainerBlinkhandler.removeCallbacks(null);
            blinkpending.run();
        } else {
            // The Handler is bound to the Looper of the thread making this first call, so the
            // toggles run there, not on the worker thread.
            pendingContainerBlinkhandler = new Handler();
            blinkpending = new Thread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = pendingContainerBlinkhandler;
                    // If clearBlinkingTasks has nulled the handler, the loop ends and the thread
                    // reference is dropped, so the next blink builds fresh objects.
                    if (handler == null) {
                        if (blinkpending != null)
                            blinkpending.interrupt();
                        blinkpending = null;
                        return;
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (neworder.getVisibility() == View.VISIBLE) {
                                neworder.setVisibility(View.INVISIBLE);
                            } else {
                                neworder.setVisibility(View.VISIBLE);
                            }
                            if (blinkAllowed) {
                                blinkPendingContainer();
                            } else {
                                // When blinking has been turned off, the last toggle leaves the
                                // tab visible, whatever state it had just switched to.
                                neworder.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);
                }
            });


            blinkpending.start();
        }

    }

    @Override
    public void getBlinkAllowed() {
        // Blinking starts only on the false-to-true change, so repeated alerts don't stack extra
        // toggle loops; the 3-second vibration still happens on every call while attached.
        if (blinkAllowed == false) {
            blinkAllowed = true;
            blinkPendingContainer();
        }
        if (mOrdersFragment != null && mOrdersFragment.getActivity() != null) {
            Vibrator vb = (Vibrator) mOrdersFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vb.vibrate(3000);
        }

    }

    @Override
    public void clearBlinkingTasks() {
        // Both references are nulled so that a later blinkPendingContainer creates a new Handler
        // and Thread; the tab is forced visible at the end.
        if (blinkpending != null) {
            blinkpending.interrupt();
            blinkpending = null;
        }
        if (pendingContainerBlinkhandler != null) {
            pendingContainerBlinkhandler.removeCallbacks(null);
            pendingContainerBlinkhandler = null;
        }
        neworder.setVisibility(View.VISIBLE);

    }

    @Override
    public void stoListRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Case-insensitive substring match on the username over the stored full list; the matches
     * still pass through the tab filter before being shown.
     */
    public void searchName(String name) {
        ArrayList<Order> orders = new ArrayList<Order>();
        if (mOrderList_UseOnlyForFilter != null) {
            for (int index = 0; index < mOrderList_UseOnlyForFilter.size(); index++) {
                if (mOrderList_UseOnlyForFilter.get(index).getUsername().toLowerCase().contains(name.toLowerCase())) {
                    orders.add(mOrderList_UseOnlyForFilter.get(index));
                }
            }
        }
        updateOrderListForSearch(orders);
    }

    @Override
    public void search(String query) {
        inSearchMode = true;
        searchQuery = query;
        // A query made only of digits, such as "98", is matched against phone numbers; anything
        // else, such as "9a", is matched against names. A null or empty query shows the stored
        // list filtered only by tab.
        if (query != null && query.length() != 0) {
            if (TextUtils.isDigitsOnly(query)) {
                searchPhoneNumber(query);
            } else {
                searchName(query);
            }

        } else {
            updateOrderListForSearch(mOrderList_UseOnlyForFilter);
        }
    }

    public void searchPhoneNumber(String phNo) {
        ArrayList<Order> orders = new ArrayList<Order>();
        // Unlike searchName, this returns without touching the display when no list has been
        // stored.
        if (mOrderList_UseOnlyForFilter == null) return;
        for (int index = 0; index < mOrderList_UseOnlyForFilter.size(); index++) {
            if (mOrderList_UseOnlyForFilter.get(index).getUserphoneno().contains(phNo)) {
                orders.add(mOrderList_UseOnlyForFilter.get(index));
            }
        }
        updateOrderListForSearch(orders);
    }

    @Override
    public void stopSearch() {
        // search(null) runs while inSearchMode is still true, which it also sets, so the flag has
        // to be cleared afterwards for normal updates to resume.
        if (inSearchMode) {
            search(null);
            inSearchMode = false;
        }
        neworder.setVisibility(View.VISIBLE);
        preparing.setVisibility(View.VISIBLE);
        dispatched.setVisibility(View.VISIBLE);
    }

    public boolean isSearchMode() {
        return this.inSearchMode;
    }

    public String getSearchQuery() {
        return this.searchQuery;
    }

    /**
     * Offline state handling is passed on to the fragment.
     */
    @Override
    public void changeOffline(boolean isOffline) {
        mOrdersFragment.changeOffline(isOffline);
    }


    /**
     * Both submit and each keystroke rerun the search, so results update live; returning false
     * keeps the SearchView's default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String newText) {
        search(newText);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search(newText);
        return false;
    }
}
