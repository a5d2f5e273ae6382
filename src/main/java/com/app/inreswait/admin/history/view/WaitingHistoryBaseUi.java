/*
 * Runs the waiting-list history screen. It inflates the layout and wires pull-to-refresh, a date
 * picker, a status filter spinner, a search view and a send-to-all button, then shows whatever
 * lists the controller hands back. The controller's day list arrives in notifyWaitingListUI, is
 * kept unfiltered in mWaitinListData, and is narrowed into the adapter by getFilterData; search
 * results come back through notifyWaitingListSearchResult. attachController and onCreateView must
 * both run before onCreate, and onDestroy nulls almost every field, so later calls meet null. Call
 * taps either open the system dialer or go through the call service, whose status callbacks are
 * passed on to the controller only for this screen's tag.
 */
package com.app.inreswait.admin.history.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.call.exotel.ExotelCallService;
import com.app.inreswait.admin.call.exotel.ExotelCallService.FROM_SCREEN;
import com.app.inreswait.admin.call.exotel.ICallListener;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.SpinnerWrapper;
import com.app.inreswait.admin.common.SwipeRefreshLayout;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.history.controller.IHistoryController;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves the waiting list only: the delivery, reservation, take-away and unified list callbacks
 * required by IHistoryUi are left empty in this class.
 */
public class WaitingHistoryBaseUi implements IHistoryUi, ICallListener, SearchView.OnQueryTextListener {

    /**
     * Uses US month abbreviations whatever the device locale, so the calendar label text does not
     * change with the device language.
     */
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
    protected RecyclerView mListView;
    private View mWaitingHistoryView;
    protected RelativeLayout mProgressView;
    private WaitingHistoryAdapter mAdapter;
    protected TextView mErrorTextView;
    private Activity mActivity;
    private IHistoryController mController;
    /**
     * Unfiltered day list that the status filter reads. The ticker only reads the adapter's
     * current list and leaves this one as it is.
     */
    private ArrayList<WaitingList> mWaitinListData = new ArrayList<WaitingList>();
    /**
     * Adapter position of the last row whose call button was tapped, used by the updateCall
     * methods to look up the customer name. As an int field it starts at 0, so isClicked depends
     * on mClickPositionView still being null until the first call tap.
     */
    private int clickedPosition;
    private CalendarPickerView mCalendar;
    private TextView mCalendarTextView;
    private TextView mSendSms;
    private ThemeUtils mTheme;
    protected SpinnerWrapper spinner;
    /**
     * Row view captured for clickedPosition when the call was tapped. findViewByPosition returns
     * null for a row that is not laid out, and every updateCall method then returns at once.
     */
    private View mClickPositionView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected EditText search;
    protected ImageView clearSearch;
    private InputMethodManager imm = null;
    /**
     * Static, so one ticker is shared by every instance of this class. startTimer creates it only
     * while task is null, and onDestroy cancels and clears both fields so the next onCreate can
     * start a fresh one.
     */
    private static Timer timer;
    private static TimerTask task;
    /**
     * 60 * 1000 ms is 60000 ms, one minute. It serves as both the first delay and the period, so
     * the first tick comes a full minute after startTimer.
     */
    private static final long INTERVAL =  60 * 1000;
    private SearchView searchView;

    /**
     * Sets only the controller. attachController must still supply the activity before onCreate.
     */
    @Override
    public void setController(IHistoryController controller) {
        this.mController = controller;
    }

    /**
     * mTheme must exist before initUi, because setPreferences inside it asks the theme for
     * drawables and colours. initUi must run before intitalizeListeners, which attaches listeners
     * to the views initUi looks up.
     */
    @Override
    public void onCreate() {
        mTheme = new ThemeUtils(mActivity);
        initUi();
        intitalizeListeners();
    }

    /**
     * Attaches every interactive listener: refresh, list touch and scroll, calendar label and
     * picker, call service, filter spinner, progress overlay and send button.
     */
    private void intitalizeListeners() {
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Collapses an open search view first so the search field is not left open over
                // the list being reloaded.
                stopSearch();
                /**
                 * Network call is disabled while sync is enabled
                 */
                if(!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
                    mController.getDataFromServer();
                } else {
                    // While sync is on, no request is made. The refresh spinner is stopped 100 ms
                    // later through a Handler created on the UI thread, rather than directly
                    // inside this callback.
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                }
            }
        });
        // Any touch on the list closes the search view. Returning false leaves the event to the
        // RecyclerView, so scrolling and row clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)  {
                    stopSearch();
                }
                return false;
            }
        });
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Pull-to-refresh is allowed only while the tab toolbar is visible, and this
                    // is checked each time scrolling stops. The cast requires the host activity to
                    // be an FenviZaWaitTabActivity.
                    mSwipeRefreshLayout.setEnabled(!((FenviZaWaitTabActivity) mActivity).isToolbarHidden());
                }
            }
        });
        // Tapping the label while the picker is already open does nothing. Otherwise the list and
        // the empty message are hidden, and the range is rebuilt by initCalendarView whenever
        // isSameDate reports that the picker's max date is not the current day.
        mCalendarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mCalendar.isShown()) {
                    return;
                }
                mListView.setVisibility(View.GONE);
                mErrorTextView.setVisibility(View.GONE);
                if (!InResturantUtility.INSTANCE.isSameDate(mCalendar.getMaxDate(), Calendar.getInstance())) {
                    mCalendar.setVisibility(View.VISIBLE);
                    initCalendarView();
                } else {
                    mCalendar.setVisibility(View.VISIBLE);
                }

            }
        });

        // The range must be initialised before the selectable filter is attached and before the
        // label can be tapped.
        initCalendarView();
        // Every call of this filter is treated as a date choice. The date goes to the controller
        // with CALENDAR_RESERBVATION, the label is updated, the progress overlay is shown and the
        // picker is hidden. Returning true keeps every date in range selectable. The overlay stays
        // up until notifyWaitingListUI or setNetworkErrorMessafe hides it.
        mCalendar.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
            public boolean isDateSelectable(Date date) {
                Calendar selectedCal = Calendar.getInstance();
                selectedCal.setTime(date);
                mController.extractSelectedDate(selectedCal, FenviZaWaitConstants.CALENDAR_RESERBVATION);
                mCalendarTextView.setText(displayFormat.format(new Date(selectedCal.getTimeInMillis())));
                mProgressView.setVisibility(View.VISIBLE);
                mCalendar.setVisibility(View.GONE);
                return true;
            }
        });

        // Registers this screen with the shared call service so that its onCall callbacks reach
        // it. Those callbacks act only on requests tagged FROM_WAITING_LIST_HISTORY_SCREEN_.
        ExotelCallService.getInstance(mActivity).setExotelCallListener(this);

        // A change of selection rebuilds the adapter list from the unfiltered mWaitinListData. In
        // search mode the controller then re-runs the saved query.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                getFilterData(pos);
                if (mController.isSearchMode()) {

                    /* if search view still has a valid results then notify the adapter
                     * so that list will be filtered by selected filter dropdown item.
                     */
                    mController.search(mController.getSearchQuery());

                } /* else if search is not performed then just notify the adapter, it
                    will automatically load the list by filtered item */

                mAdapter.notifyDataSetChanged();

                // The empty-list message follows the adapter count after filtering. For example,
                // choosing the status-2 filter on a day with no such items shows the message.
                if (mAdapter.getItemCount() != 0)
                    mErrorTextView.setVisibility(View.GONE);
                else
                    mErrorTextView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // The progress overlay consumes every touch by returning true, so the list underneath
        // cannot be used while data is loading.
        mProgressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Network state is checked only at the moment of the tap. The success toast appears as
        // soon as sendMessageToAll returns, not on any later reply.
        mSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                    mController.sendMessageToAll();
                    ToastHelper.showSuccessToast(mActivity,mActivity.getString(R.string.msg_success));
                } else {
                    ToastHelper.showFailToast(mActivity,mActivity.getString(R.string.network_unavailable));
                }
            }
        });
    }

    /**
     * Builds the picker range from one year back up to tomorrow, with the current time, seconds
     * zeroed, as the selected date. The guard calls init only when that selected date lies inside
     * the range. For example, a current time of 10:15:42 becomes 10:15:00, which falls between
     * prevCal a year earlier and tomorrow a day later, so init runs. If the guard fails, the
     * picker keeps its earlier state.
     */
    private void initCalendarView() {
        Calendar prevCal = Calendar.getInstance();
        prevCal.add(Calendar.YEAR, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar initialRangeCal = Calendar.getInstance();
        initialRangeCal.set(Calendar.SECOND, 0);
        if ((initialRangeCal.getTimeInMillis() < prevCal.getTimeInMillis())
                || (initialRangeCal.getTimeInMillis() > tomorrow.getTimeInMillis())) {
            //don't init out of range calendar
        } else {
            mCalendar.init(prevCal.getTime(), tomorrow.getTime()).withSelectedDate(initialRangeCal.getTime());
        }
    }

    /**
     * Maps the spinner position to a list. Position 0 passes mWaitinListData itself, so the
     * adapter shares that object. Position 1 builds a new list with items whose status is 2, and
     * position 2 builds one with every other status. Statuses [2, 0, 2] give two items at position
     * 1 and one at position 2. Any other position leaves the adapter unchanged.
     */
    protected void getFilterData(final int pos) {
        switch (pos) {
            case 0:
                mAdapter.setData(mWaitinListData);
                break;

            case 1:

                ArrayList<WaitingList> list = new ArrayList<WaitingList>();
                if (mWaitinListData != null)
                    for (int i = 0; i < mWaitinListData.size(); i++) {
                        // instanceof is false for null, so this check skips null entries. Every
                        // non-null element already has the list's element type.
                        if (!(mWaitinListData.get(i) instanceof WaitingList))
                            continue;
                        WaitingList o = mWaitinListData.get(i);
                        if (o.getStatus() == 2) {
                            list.add(o);
                        }
                    }
                mAdapter.setData(list);
                break;

            case 2:

                list = new ArrayList<WaitingList>();
                if (mWaitinListData != null)
                    for (int i = 0; i < mWaitinListData.size(); i++) {
                        if (!(mWaitinListData.get(i) instanceof WaitingList))
                            continue;
                        WaitingList o = mWaitinListData.get(i);
                        if (o.getStatus() != 2) {
                            list.add(o);
                        }
                    }
                mAdapter.setData(list);
                break;
        }
    }

    /**
     * Looks up the views, installs the adapter, sets the label to today's date and shows the
     * progress overlay until the first list arrives. It then applies the stored colours, starts
     * the ticker, fills the spinner from R.array.history_filter and wires the search view.
     */
    private void initUi() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mWaitingHistoryView.findViewById(R.id.swipeRefreshLayout);
        mListView = (RecyclerView) mWaitingHistoryView.findViewById(R.id.history_list);
        searchView = mWaitingHistoryView.findViewById(R.id.search);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mListView.setLayoutManager(layoutManager);
        mAdapter = new WaitingHistoryAdapter(mActivity, this);
        mListView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        mProgressView = (RelativeLayout) mWaitingHistoryView.findViewById(com.app.inrestoreserveind.R.id.progressBar);
        mErrorTextView = (TextView) mWaitingHistoryView.findViewById(R.id.listempty);
        mAdapter = new WaitingHistoryAdapter(mActivity, this);
        mListView.setAdapter(mAdapter);
        mCalendar = (CalendarPickerView) mWaitingHistoryView.findViewById(R.id.calendar);
        mCalendarTextView = (TextView) mWaitingHistoryView.findViewById(R.id.calendar_view);
        mSendSms = mWaitingHistoryView.findViewById(R.id.send_sms);

        // The send button is visible only when a network is available at this moment. onResume and
        // each list update check again.
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            mSendSms.setVisibility(View.VISIBLE);
        } else {
            mSendSms.setVisibility(View.GONE);
        }

        Date date = new Date();

        mCalendarTextView.setText(displayFormat.format(date));
        mProgressView.setVisibility(View.VISIBLE);

        // Must run after mCalendarTextView and mSendSms have been found, since setPreferences
        // styles both.
        setPreferences();
        startTimer();
        spinner = (SpinnerWrapper) mWaitingHistoryView.findViewById(R.id.filter1);
        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(mActivity,
                R.array.history_filter, android.R.layout.simple_spinner_item);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(filterAdapter);
        searchView.setOnQueryTextListener(this);
        // Closing the search restores the label and spinner that were hidden when it opened, and
        // tells the controller to leave search mode. Returning false lets the SearchView carry out
        // its normal close behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mCalendarTextView.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);
                mController.stopSearch();
                return false;
            }
        });

        // Opening the search hides the date label and the filter spinner.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCalendarTextView.setVisibility(View.GONE);
                        spinner.setVisibility(View.GONE);
                        }
                }
        );
    }

    /**
     * Reads three colour strings from shared preferences. Each must be a value Color.parseColor
     * accepts, such as #RRGGBB, or the method throws before any styling happens. The root view
     * gets the action bar colour, the inner layout the background colour, and the label and send
     * button the title colour.
     */
    public void setPreferences() {
        FenviZaWaitApplication instance = FenviZaWaitApplication.getInstance();
        String actionBarTitleColor = instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
        int bgColor = Color.parseColor(instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));
        int actionBarBgColor = Color.parseColor(instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR));

        mWaitingHistoryView.setBackgroundColor(actionBarBgColor);
        mWaitingHistoryView.findViewById(R.id.relativeLayout1).setBackgroundColor(bgColor);
        mCalendarTextView.setTextColor(Color.parseColor(actionBarTitleColor));
        mCalendarTextView.setBackground(mTheme.getTopRoundedEdge(false));
        mSendSms.setTextColor(Color.parseColor(actionBarTitleColor));
        mSendSms.setBackground(mTheme.getStateListDrawableForRoundedRectangle());
        mWaitingHistoryView.findViewById(R.id.filter_section).setBackgroundColor(mTheme.getTopControlDimmedBg());
    }

    /**
     * Driven by the Timer's background thread. Every minute it asks the UI thread to add one tick
     * to each item's time since last call and to redraw, because the lists and adapter
     * notifications belong to that thread.
     */
    private void startTimer() {
        // Does nothing while a static task already exists, including one started by another
        // instance that has not yet been destroyed.
        if(task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Items are changed and redrawn on the UI thread, and the work is skipped if
                    // the adapter was released meanwhile.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mAdapter == null){
                                return;
                            }
                            ArrayList<WaitingList> items = mAdapter.getWaitingListHistory();
                            if (items == null) {
                                return;
                            }

                            if (items != null && items.size() > 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    if (!(items.get(i) instanceof WaitingList)) {
                                        continue;
                                    }
                                    WaitingList model = items.get(i);
                                    // Only the entries in the adapter's current list are advanced.
                                    // Rows removed by the filter or by a search miss this tick.
                                    model.incTimeSinceLastCall();
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            timer = new Timer();
            // The first run comes after one INTERVAL and later runs every INTERVAL, on the Timer's
            // own background thread.
            timer.schedule(task, INTERVAL, INTERVAL);
        }
    }

    /**
     * Must be called before onCreate, which passes mActivity to ThemeUtils, the adapter and the
     * listeners.
     */
    @Override
    public void attachController(IHistoryController controller, Activity activity) {
        this.mController = controller;
        this.mActivity = activity;
    }

    /**
     * In search mode the adapter shows the results exactly as given, without the spinner filter.
     * Outside search mode the results become the new unfiltered list, and the selected filter is
     * applied to them. Either way the overlay is hidden and the empty message, list and send
     * button are set from the count. Zero results show the message and hide the send button.
     */
    @Override
    public void notifyWaitingListSearchResult(ArrayList<WaitingList> singleListItem) {
        if (mController.isSearchMode()) {

            mAdapter.setData(singleListItem);

        } else {

            mWaitinListData = singleListItem;
            getFilterData(spinner.getSelectedItemPosition()); // based on user selected filter create appropriate list from search result.
        }

        mAdapter.notifyDataSetChanged();
        mProgressView.setVisibility(View.GONE);

        if (mAdapter.getItemCount() != 0) {
            mErrorTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                mSendSms.setVisibility(View.VISIBLE);
            } else {
                mSendSms.setVisibility(View.GONE);
            }
        } else {
            mErrorTextView.setVisibility(View.VISIBLE);
            mSendSms.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the controller's list and applies the current filter. In search mode it re-runs the
     * saved query and leaves the visibility changes to that search path. Otherwise it hides the
     * overlay, stops the refresh spinner and sets the empty-state views from the adapter count.
     */
    @Override
    public void notifyWaitingListUI(ArrayList<WaitingList> list) {
        Log.i("456", "notifyWaitingListUI ::::::::: ");
        mWaitinListData = list;
        getFilterData(spinner.getSelectedItemPosition());

        if (mController.isSearchMode()) {
            mController.search(mController.getSearchQuery());
        } else {
            mAdapter.notifyDataSetChanged();
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mListView.setVisibility(View.VISIBLE);

            if (mAdapter.getItemCount() != 0) {
                mErrorTextView.setVisibility(View.GONE);
                if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                    mSendSms.setVisibility(View.VISIBLE);
                } else {
                    mSendSms.setVisibility(View.GONE);
                }
            } else {
                mErrorTextView.setVisibility(View.VISIBLE);
                mSendSms.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflating with a null parent means the root's layout parameters from XML are not resolved
     * against container. The view is kept because initUi and setPreferences look up every child
     * view in it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mWaitingHistoryView = inflater.inflate(R.layout.waiting_history_screen, null);
        return mWaitingHistoryView;
    }

    /**
     * position indexes the adapter's current list, whether filtered or from a search, so the item
     * handed to update is the one shown in that row. The canPerformOperation gate shows the
     * not-allowed message instead.
     */
    @Override
    public void onItemClick(final int position) {
        if (InResturantUtility.INSTANCE.canPerformOperation()) {
            mController.update(mAdapter.getWaitingListHistory().get(position));
        } else {
            InResturantUtility.INSTANCE.operationNotAllowedMessage();
        }
    }

    @Override
    public void handleNotificationItem(int position, View view) {
        // Not using this method in ths class
    }

    @Override
    public void checkNotificationStatus(String id, View view) {
    }

    /**
     * Records the tapped position and row view for the later updateCall methods. When the
     * call-service flag is off, the system dialer opens through ACTION_DIAL, which needs no call
     * permission and places no call by itself. The stored number is prefixed with "tel:+", so
     * stored digits 1234 become tel:+1234.
     */
    @Override
    public void handlePhoneCallItem(int position, int callType) {
        this.clickedPosition = position;
        WaitingList wl = mAdapter.getWaitingListHistory().get(position);
        mController.setClickedCallItem(position);
        mClickPositionView = mListView.getLayoutManager().findViewByPosition(position);
        if (FenviZaQFlag.getIsExotleCallAvailable()) {
            if (isExtoelCredentialsAvailable()) {
                if (InResturantUtility.isInternetAvailable(mActivity))
                    confirmDial(wl);
                else {
                    ToastHelper.showFailToast(mActivity, "No internet connectivity");
                }
            } else {
                ToastHelper.showFailToast(mActivity, "Kindly set the calling information in call settings");
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + "+" + wl.getmPhonenumber()));
            mActivity.startActivity(intent);
        }
    }

    /**
     * Cancelable is off, so back and outside taps do not dismiss the dialog; only YES, which opens
     * the number chooser, or NO closes it. show() on the builder creates and displays the dialog.
     */
    public void confirmDial(final WaitingList wl) {
        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setMessage("Do you want to call " + wl.getmCustomerName() + "?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        callChooser(wl);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Requires a stored callerId and at least one of the two phone numbers or the landline number.
     * Only presence (non-null) is tested here.
     */
    @Override
    public boolean isExtoelCredentialsAvailable() {
        String callerId = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId");
        if (callerId == null) {
            return false;
        }

        String phoneNumberOne = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
        String phoneNumbertwo = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
        String llNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");

        return (phoneNumberOne != null || phoneNumbertwo != null || llNumber != null);

    }

    /**
     * The chooser lists the stored numbers from getExtoelAllCredentials. The chosen one is passed
     * with the item id and the customer's phone to initialCall, under this screen's tag so the
     * results route back here.
     */
    private void callChooser(final WaitingList wl) {
        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        final String[] numbers = getExtoelAllCredentials();
        builder.setTitle("Select the dialing number")
                .setItems(numbers, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ExotelCallService.getInstance(mActivity).initialCall(FROM_SCREEN.FROM_WAITING_LIST_HISTORY_SCREEN_,
                                wl.getM_ID(), //
                                numbers[which], wl.getmPhonenumber());

                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * Counts the usable numbers: each of the two phone entries counts when it is longer than 1
     * character, and the landline entry when it is longer than 3. For example, "12", "" and
     * "12345" give 2.
     */
    public int getExtoelCredentialsSize() {
        int numberOfChoice = 0;
        String phoneNumberOne = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
        if (phoneNumberOne != null && phoneNumberOne.length() > 1) {
            numberOfChoice++;
        }

        String phoneNumbertwo = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
        if (phoneNumbertwo != null && phoneNumbertwo.length() > 1) {
            numberOfChoice++;
        }

        String llNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
        if (llNumber != null && llNumber.length() > 3) {

            numberOfChoice++;
        }
        return numberOfChoice;
    }

    /**
     * Fills the array in the order phone one, phone two, landline, using the same length tests as
     * getExtoelCredentialsSize. With unchanged stored values, one pass of the body fills every
     * slot and the loop ends. A size of 0 returns an empty array without running the body.
     */
    public String[] getExtoelAllCredentials() {
        int credentilaSize = getExtoelCredentialsSize();
        String[] creds = new String[credentilaSize];
        for (int index = 0; index < credentilaSize; ) {

            String phoneNumberOne = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
            if (phoneNumberOne != null && phoneNumberOne.length() > 1) {
                creds[index] = phoneNumberOne;
                index++;
            }

            String phoneNumbertwo = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
            if (phoneNumbertwo != null && phoneNumbertwo.length() > 1) {
                creds[index] = phoneNumbertwo;
                index++;
            }

            String llNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
            if (llNumber != null && llNumber.length() > 3) {
                creds[index] = llNumber;
                index++;
            }
        }
        return creds;
    }

    /**
     * True only when a call row was captured and clickedPosition is not -1.
     */
    @Override
    public boolean isClicked() {
        if (clickedPosition == -1 || mClickPositionView == null) {
            return false;
        }
        return true;
    }

    /**
     * Cancels the static task and timer first so that no later tick walks the released adapter. It
     * then releases the adapter and clears the references. Afterwards the onCall methods skip
     * forwarding because mController is null, and the updateCall methods return because
     * mClickPositionView is null.
     */
    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel();
        }
        task = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        mAdapter.onDestory();
        mListView = null;
        mProgressView = null;
        mErrorTextView = null;
        mAdapter = null;
        mWaitingHistoryView = null;
        mClickPositionView = null;
        mController = null;
        mActivity = null;
        search = null;
        clearSearch = null;
        imm = null;
        if (mWaitinListData != null) {
            mWaitinListData = null;
        }
    }

    /**
     * Submit and text change both forward the query, so the search runs on every keystroke.
     * Returning true marks the query as handled. The null check covers events arriving after
     * onDestroy.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {

        if (mController != null) {
            mController.search(s);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        if (mController != null) {
            mController.search(s);
        }
        return true;
    }

    /**
     * Matches the controller's full list, not mWaitinListData, using a case-sensitive substring
     * test on the phone number. For example, "98" keeps every number containing those two digits.
     * It returns early while the adapter or either list is null, and sends its results through
     * notifyWaitingListSearchResult.
     */
    @Override
    public void searchPhoneNumber(String s) {
        if (mAdapter == null || mAdapter.getWaitingListHistory() == null) {
            return;
        }
        if (mController.getWListData() == null) {
            return;
        }

        ArrayList<WaitingList> list = new ArrayList<WaitingList>();

        for (int i = 0; i < mController.getWListData().size(); i++) {
            if (!(mController.getWListData().get(i) instanceof WaitingList)) {
                continue;
            }
            WaitingList wInfo = mController.getWListData().get(i);
            if (wInfo.getmPhonenumber().contains(s)) {
                list.add(wInfo);
            }
        }
        notifyWaitingListSearchResult(list);
    }

    /**
     * Empties the search field and shows the whole unfiltered day list, without reapplying the
     * spinner filter.
     */
    void clearSearch() {
        mListView.requestFocus();
        search.setText("");
        clearSearch.setVisibility(View.GONE);
        mAdapter.setData(mWaitinListData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Lowercases both the name and the query, so the match ignores case. For example, "ab" matches
     * "xAByz". It uses the same source list, guards and result path as searchPhoneNumber.
     */
    @Override
    public void searchName(String s) {
        if (mAdapter == null || mAdapter.getWaitingListHistory() == null) {
            return;
        }
        if (mController.getWListData() == null) {
            return;
        }

        ArrayList<WaitingList> list = new ArrayList<WaitingList>();

        for (int i = 0; i < mController.getWListData().size(); i++) {
            if (!(mController.getWListData().get(i) instanceof WaitingList)) {
                continue;
            }
            WaitingList wInfo = mController.getWListData().get(i);
            if (wInfo.getmCustomerName().toLowerCase().contains(s.toLowerCase())) {
                list.add(wInfo);
            }
        }
        notifyWaitingListSearchResult(list);
    }

    /**
     * Acts only when the search view is expanded. It clears focus, collapses the action view and
     * returns it to the icon state.
     */
    private void stopSearch() {
        if (searchView != null && !searchView.isIconified()) {
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
            searchView.setIconified(true);
        }
    }

    /**
     * Calls started from other screens carry other tags and are ignored here. After onDestroy the
     * null controller stops the forwarding.
     */
    @Override
    public void onCallFailure(FROM_SCREEN requestFromScreen, String itemId) {
        //Only Response from WL Screen Can Take
        if (requestFromScreen == FROM_SCREEN.FROM_WAITING_LIST_HISTORY_SCREEN_) {
            if (mController != null) {
                //Call Back to Upper Layer
                mController.onExotelCallFailure(itemId);
            }
        }
    }

    @Override
    public void onCallSuccess(FROM_SCREEN requestFromScreen, String itemId) {
        //Only Response from WL Screen Can Take
        if (requestFromScreen == FROM_SCREEN.FROM_WAITING_LIST_HISTORY_SCREEN_) {
            if (mController != null) {
                //Call Back to Upper Layer
                mController.onExotelCallSuccess(itemId);
            }
        }
    }

    @Override
    public void onCallBusy(FROM_SCREEN requestFromScreen, String itemId) {
        //Only Response from WL Screen Can Take
        if (requestFromScreen == FROM_SCREEN.FROM_WAITING_LIST_HISTORY_SCREEN_) {
            if (mController != null) {
                //Call Back to Upper Layer
                mController.onExotelCallBusy(itemId);
            }
        }
    }

    @Override
    public void onCallInProgress(FROM_SCREEN requestFromScreen, String itemId) {
        //Only Response from WL Screen Can Take
        if (requestFromScreen == FROM_SCREEN.FROM_WAITING_LIST_HISTORY_SCREEN_) {
            if (mController != null) {
                //Call Back to Upper Layer
                mController.onExotelCallProgress(itemId);
            }
        }
    }

    @Override
    public void onCallNoAnswer(FROM_SCREEN requestFromScreen, String itemId) {
        //Only Response from WL Screen Can Take
        if (requestFromScreen == FROM_SCREEN.FROM_WAITING_LIST_HISTORY_SCREEN_) {
            if (mController != null) {
                //Call Back to Upper Layer
                mController.onExotelCallNoAnswer(itemId);
            }
        }
    }

    /**
     * The status updates read clickedPosition from the adapter's current list. If that list has
     * shrunk since the call was started, they return without a toast.
     */
    @Override
    public void updateCallSuccess() {
        if (mClickPositionView == null) {
            return;
        }
        ImageView callViewProfile = (ImageView) mClickPositionView.findViewById(R.id.user_phonecall);
        if (callViewProfile != null) {
            callViewProfile.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_success));
        }
        if (clickedPosition >= mAdapter.getWaitingListHistory().size()) {
            return;
        }
        String customerName = mAdapter.getWaitingListHistory().get(clickedPosition).getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, "call made successfully to " + customerName);
    }

    /**
     * Assumes the captured row contains R.id.user_phonecall. The failed icon is set even when the
     * later bounds check skips the toast.
     */
    @Override
    public void updateCallFailure() {
        if (mClickPositionView == null) {
            return;
        }
        ImageView callViewLogo = (ImageView) mClickPositionView.findViewById(R.id.user_phonecall);
        callViewLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
        if (clickedPosition >= mAdapter.getWaitingListHistory().size()) {
            return;
        }
        String customerName = mAdapter.getWaitingListHistory().get(clickedPosition).getmCustomerName();
        ToastHelper.showFailToast(mActivity, "call failed to " + customerName);
    }

    /**
     * Busy uses the same failed icon as a failure, but shows its toast in the success style.
     */
    @Override
    public void updateCallBusy() {
        if (mClickPositionView == null) {
            return;
        }
        ImageView callViewLogo = (ImageView) mClickPositionView.findViewById(R.id.user_phonecall);
        callViewLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
        if (clickedPosition >= mAdapter.getWaitingListHistory().size()) {
            return;
        }
        String customerName = mAdapter.getWaitingListHistory().get(clickedPosition).getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, customerName +"line  is Busy");
    }

    /**
     * Changes no icon and only shows a toast, and only while clickedPosition is still inside the
     * current list.
     */
    @Override
    public void updateCallInProgress() {
        if (mClickPositionView == null) {
            return;
        }
        if (clickedPosition >= mAdapter.getWaitingListHistory().size()) {
            return;
        }
        String customerName = mAdapter.getWaitingListHistory().get(clickedPosition).getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, "call in progress for " + customerName);
    }

    /**
     * Reuses the failed icon. The toast is also guarded by the mActivity null check.
     */
    @Override
    public void updateCallNoAnswer() {
        if (mClickPositionView == null) {
            return;
        }
        ImageView callViewLogo = (ImageView) mClickPositionView.findViewById(R.id.user_phonecall);
        callViewLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
        if (clickedPosition >= mAdapter.getWaitingListHistory().size()) {
            return;
        }
        String customerName = mAdapter.getWaitingListHistory().get(clickedPosition).getmCustomerName();
        if (mActivity != null)
            ToastHelper.showSuccessToast(mActivity, "No answer from " + customerName);
    }

    /**
     * Ends the loading state after a failed request by showing a toast, hiding the overlay and
     * stopping the refresh spinner. The list and empty message keep their current state.
     */
    @Override
    public void setNetworkErrorMessafe() {
        if (mActivity != null)
            ToastHelper.showFailToast(mActivity, R.string.could_not_connect);
        mProgressView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Delegates to the controller, so mController must still be set.
     */
    @Override
    public String getTimeSlotWithDate(Date dtTime) {
        return mController.getTimeSlotWithDate(dtTime);
    }

    /**
     * Marks the first item in the adapter's current list whose local id equals id as synced, then
     * redraws. An item hidden by the filter or a search is not found here. Each local id must be
     * non-null for equals to run.
     */
    @Override
    public void refresh(String id) {
        ArrayList<WaitingList> wList = mAdapter.getWaitingListHistory();
        for (int i = 0; i < wList.size(); i++) {
            if (wList.get(i) instanceof WaitingList && wList.get(i).getLocalId().equals(id)) {
                wList.get(i).setSynced(true);
                //TODO: inform controller to set data also so that it shuts off
                break;
            }
        }
        mAdapter.setData(wList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDNDAlert(FROM_SCREEN requestFromScreen, String itemId) {
        if (requestFromScreen == FROM_SCREEN.FROM_WAITING_LIST_HISTORY_SCREEN_) {
            if (mController != null) {
                //Call Back to Upper Layer
                mController.onExotelCallDND(itemId);
            }
        }
    }

    @Override
    public void updateNotification(boolean ifSuccess, String message) {
    }

    @Override
    public void notifyDeliveryListUI(ArrayList<DeliveryList> deliveryList) {

    }

    @Override
    public void notifyReservationListUI(ArrayList<ReservationList> outputResult) {
    }
    @Override
    public void notifytTakeAwayListSearchResult(ArrayList<TakeAwayList> listData) {
    }

    @Override
    public void notifyUnifiedListUI(ArrayList<Object> mDeliveryListData) {
    }

    @Override
    public void notifyUnifiedListSearchResult(ArrayList<Object> mDeliveryListData) {

    }

    @Override
    public void notifyDeliveryListSearchResult(ArrayList<DeliveryList> listData) {
    }

    @Override
    public void notifyReservationListSearchResult(ArrayList<ReservationList> listData) {
    }

    @Override
    public void notifyTakeAawayListUI(ArrayList<TakeAwayList> outputResult) {
    }

    /**
     * A null or empty amount becomes "0" before it reaches the controller and the parse, so it is
     * stored as 0.0. "125.50" is stored as 125.5. A non-numeric amount makes parseDouble throw
     * after the controller has already been called. status is not used, and only the first
     * matching item in the adapter's current list is updated.
     */
    @Override
    public void handleBillForItem(String localId, String billAmount, int status) {

        if (billAmount == null || billAmount.length() == 0) {
            billAmount = "0";
        }
        mController.handleBillForItem(localId, billAmount);

        ArrayList<WaitingList> wList = mAdapter.getWaitingListHistory();
        for (int i = 0; i < wList.size(); i++) {
            if (wList.get(i) instanceof WaitingList && wList.get(i).getLocalId().equals(localId)) {
                wList.get(i).setmBillAmount(Double.parseDouble(billAmount));
                //TODO: inform controller to set data also so that it shuts off
                break;
            }
        }
        mAdapter.setData(wList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendTableStatus(String checkoutId, int status) {
    }

    @Override
    public void sendTableStatusByCheckoutId(String checkoutId, String localId, List<String> arrTables, int type) {
        // Requires the host activity to be an FenviZaWaitTabActivity so that it can reload tables
        // from the database.
        mController.sendTableStatusByCheckoutId(checkoutId, localId, arrTables, type);
        ((FenviZaWaitTabActivity) mActivity).askTableToFetchFromDB();
    }

    @Override
    public void showProgressBar(boolean mShow) {
        if (mShow) {
            mProgressView.setVisibility(View.VISIBLE);
        } else {
            mProgressView.setVisibility(View.GONE);
        }
    }


    /**
     * Checks connectivity again on resume, since it may have changed while the screen was paused.
     */
    @Override
    public void onResume() {

        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            mSendSms.setVisibility(View.VISIBLE);
        } else {
            mSendSms.setVisibility(View.GONE);
        }
    }

    /**
     * Only the item id reaches the controller; status is dropped.
     */
    @Override
    public void sendThankUMsg(String itemId, int status) {
        mController.sendThankUMsg(itemId);
    }

    @Override
    public void getUserTimeline(String mobNo, String userName, String tags) {
        mController.getUserTimeline(mobNo, userName, tags);
    }

    @Override
    public void setDefaulfFilter() {
    }

    /**
     * Acts only after the spinner reports it has been opened. A dropdown holds window focus while
     * it is open, so losing focus shows the dimmer_wlh view. Regaining focus calls
     * performClosedEvent and hides the dimmer again. The activity's layout must contain
     * dimmer_wlh.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (spinner != null)
            if (spinner.hasBeenOpened() && hasFocus) {
                spinner.performClosedEvent();
                mActivity.findViewById(R.id.dimmer_wlh).setVisibility(View.GONE);
            } else if (spinner.hasBeenOpened() && !hasFocus) {
                mActivity.findViewById(R.id.dimmer_wlh).setVisibility(View.VISIBLE);
            }
    }


    @Override
    public void onFeedBackClicked(ListBase obj) {
       mController.onFeebackButtonClicked(obj);
    }

}
