/*
 * Lets the user pick restaurant tables for a guest party and returns the chosen table IDs and
 * names as an activity result. onCreate builds the UI, then a background task in
 * onAttachedToWindow reads the intent extras, works out the reservation's slot window and requests
 * the section list. Tables fetched from the server go through WLTableResponseListener into
 * storeTableData, which rewrites the local "tables" store; getDataFromDB re-reads it, and notifyUI
 * groups the rows by section and paints the selected tab. Selection state sits in the parallel
 * lists mTableID and mTableNames and in the conflict lists mAllocatedTable and mUnAvailableSeats,
 * which item clicks, the Done button and the dialogs all read and change.
 */
package com.app.inreswait.admin.walkin.walkinlist.tables;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.baseriblet.DialogData;
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog;
import com.app.inreswait.admin.baseriblet.ReserveBottomDialog;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.common.SwipeRefreshLayout;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLTableSectionResponseListener;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots;
import com.app.inreswait.admin.table.controller.TableController;
import com.app.inreswait.admin.table.view.TableSection;
import com.app.inreswait.admin.tools.IntentTools;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Table picker screen; the adapters call back into it through IWaitingListTablesUI for item
 * clicks, selected-view bookkeeping and group expand toggles.
 */
public class InRestSeatedTableActivity extends ReserveActivity implements
        IWaitingListTablesUI {
    /**
     * Running seat total used by the guest-count check in onTableClick: setCurrentTableCount adds
     * capacities, deselection subtracts them, and clearSelection resets it to 0.
     */
    protected int mCurrentTableCount = 0;
    /**
     * Only the hour and minute of these two strings are used: getTimeInMills moves them onto the
     * reserved day, giving the whole-day fallback window used when no configured slot contains the
     * reservation.
     */
    public static String mStartDate = "2015-05-17T0:0:00.000Z";
    public static String mEndDate = "2015-05-17T23:59:00.000Z";
    /**
     * Parallel lists of the current selection: index i of mTableNames names the table whose ID is
     * at index i of mTableID. onTableClick relies on this pairing when it removes a name by the
     * ID's position.
     */
    ArrayList<String> mTableNames = new ArrayList<String>();
    ArrayList<String> mTableID = new ArrayList<String>();
    /**
     * Row views currently highlighted, tagged with their table ID under R.id.table_view_layout so
     * recycled rows can be matched and replaced.
     */
    ArrayList<View> mSelectedView = new ArrayList<View>();
    private TextView mErrorTextView;
    /**
     * Section tab that currently has the highlighted background; sectionsClick un-highlights it
     * before it highlights the tapped tab.
     */
    View prevSelectedSectionView = null;
    /**
     * Local ID of the reservation being edited; the reservation queries exclude it so the party's
     * own booking does not flag its tables.
     */
    private String mLocalId;
    /**
     * Kept so onDestroy can cancel an in-flight database read.
     */
    private AsyncTask dbRetrievalTask;
    private PullToRefreshExpandableListView mTableExpandableListView;
    /**
     * Set once a table fetch is queued; while it is true, getDataFromDB's results are not painted,
     * so an older read cannot overwrite the screen before fresh server data has been stored.
     */
    protected boolean mIsFromServer;
    protected SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mTableGridView;
    private TextView mDoneOption;
    private WLTablesViewAdapter mAdapter;
    private WLTablesExpandableAdapter mExpandableAdapter;
    private boolean mSeated = false;
    private boolean mFromHistory;
    private int mGuestCount;
    private boolean mAddScreen;
    /**
     * Preselected tables passed in by the caller as delimited strings and split into arrays; they
     * drive setCurrentTableCount, the DNC check and the history diff.
     */
    private String[] mSelectedTableName;
    private String[] mSelectedTableId;
    private RelativeLayout mProgressView;
    protected LinearLayout mSectionsView = null;
    private ThemeUtils mTheme;
    private String sectionName;
    /**
     * Every table grouped by section name in display order (tableMap), and the subset shown for
     * the current tab (filteredMap).
     */
    private LinkedHashMap<String, ArrayList<WaitingListTables>> tableMap;
    private LinkedHashMap<String, ArrayList<WaitingListTables>> filteredMap;
    /**
     * Conflicts in the selection: mAllocatedTable holds the table objects and mUnAvailableSeats
     * holds table names; either being non-empty routes Done into confirmTableSelection.
     */
    private ArrayList<WaitingListTables> mAllocatedTable = new ArrayList<WaitingListTables>();
    private ArrayList<String> mUnAvailableSeats = new ArrayList<String>();
    /**
     * Expanded state per group of the expandable list, 0 collapsed and 1 expanded; showData
     * recreates it all-zero whenever it loads new groups.
     */
    private int[] mCollapseStaus;
    private ReservationList mReservationList;
    private WaitingList mWaitingList;
    /**
     * Display mode from the application: 0 uses the RecyclerView adapter, 1 uses the expandable
     * list.
     */
    private int mCurrentMode = 0;
    /**
     * True when the reservation time falls on the device's current day; filterByStatus keeps every
     * table otherwise.
     */
    private Boolean isTodayDate = false;
    /**
     * Which tabs initializeSections builds and which filter updateList applies: 1 gives "All" plus
     * a free-tables tab, 2 gives "All" plus one tab per section.
     */
    private int currentFilter;
    private Date dReservedTime;
    /**
     * Slot bounds as GMT strings in the same pattern as vReservedTime, so getDataFromDB can
     * compare them as text.
     */
    private String mSlotStartTime;
    private String mSlotEndTime;
    private boolean mDnc;
    /**
     * Whether getDataFromDB looks up reservations in the slot window and flags the tables they
     * use.
     */
    private boolean mShowOrange;
    private boolean mFromWL = false;
    private boolean mIsFromAssignTable = false;


    /**
     * setContentView must come before initUI, which looks up the views, and initUI must come
     * before initializeListeners, which attaches to mRefreshLayout and mDoneOption.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.seated_tables_screen);
        DatabaseNotifier.getInstance().registerWaitingListTablesObserver(this);
        mTheme = new ThemeUtils(this);
        initUI();
        initializeListeners();
    }

    /**
     * Kept so onDestroy can cancel startup work that has not finished yet.
     */
    private AsyncTask initTask;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Extras parsing, slot lookup and the first network request run off the main thread; the
        // adapter already exists at this point because initUI ran in onCreate.
        initTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Both cancellation checks let onDestroy's cancel(true) stop the task before it
                // starts any network work.
                if (isCancelled()) return null;
                if (getIntent() != null && getIntent().getExtras() != null)
                    initializeFields(getIntent());
                // Reservation-slot flagging is needed both for waiting-list guests and for any
                // caller that supplied a parsable reservedTime.
                mShowOrange = mFromWL || dReservedTime != null ;
                if (mSelectedTableName != null) {
                    mAdapter.setSelectedTables(mSelectedTableId);
                    if (FenviZaQFlag.isExpandableListEnabled)
                        mExpandableAdapter.setSelectedTables(mSelectedTableId);
                }
                if (isCancelled()) return null;
                initData();
                return null;
            }
        }.execute();
    }

    /**
     * Starts the load chain with the section request and marks the UI as in the foreground;
     * onPause clears that flag.
     */
    protected void initData() {
        getTableSectionsFromServer();
        FenviZaWaitApplication.getInstance().setUiInForeground(true);
    }

    /**
     * Copies the caller's extras into fields and then works out mSlotStartTime and mSlotEndTime
     * from the configured time slots. Boolean extras are read with casts, so a key that is present
     * must hold a Boolean.
     */
    private void initializeFields(Intent intent) {
        Bundle mExtras = intent.getExtras();
        mDnc = intent.getBooleanExtra("dnc", false);
        if (mExtras.containsKey("guest")) {
            // The guest count is passed as a string, so it must be a decimal integer or parseInt
            // throws NumberFormatException.
            mGuestCount = Integer.parseInt(mExtras.getString("guest"));
        }
        if (mExtras.containsKey("tableName")) {
            String tableName = (String) mExtras.get("tableName");
            mSelectedTableName = InResturantUtility.INSTANCE.convertStringToArray(tableName);
        }
        // Overrides the default tab chosen in initUI: "Free" when no tables were preselected and
        // "All" when a tableId list parsed, so preselected tables stay visible. A tab is
        // highlighted only when its text equals this string.
        sectionName = "Free";
        if (mExtras.containsKey("tableId")) {
            String tableId = (String) mExtras.get("tableId");
            mSelectedTableId = InResturantUtility.INSTANCE.convertStringToArray(tableId);
            if (mSelectedTableId != null)
                sectionName = "All";
        }
        if (mExtras.containsKey("mEditFromHistory")) {
            mFromHistory = (Boolean) mExtras.get("mEditFromHistory");
        }
        if (mExtras.containsKey("seated")) {
            mSeated = (Boolean) mExtras.get("seated");
        } else {
            mSeated = false;
        }
        if (mExtras.containsKey("addGuest")) {
            mAddScreen = (Boolean) mExtras.get("addGuest");
        }

        if (mExtras.containsKey("fromWaitingList")) {
            mFromWL = (Boolean) mExtras.get("fromWaitingList");
        }

        if (mExtras.containsKey("isFromAssignTable")) {
            mIsFromAssignTable = (Boolean) mExtras.get("isFromAssignTable");
        }

        // The parcel is returned unchanged in the result under the same key; mFromWL decides
        // whether it is read as a WaitingList or a ReservationList.
        if (mExtras.containsKey("seatedPos")) {
            if (mFromWL) {
                mWaitingList = getIntent().getExtras().getParcelable("seatedPos");

            } else {
                mReservationList = getIntent().getExtras().getParcelable("seatedPos");
            }
        }

        // Assigning tables starts with the all-green display; the slot loop below may turn it off
        // again.
        if (mAdapter != null) {
            mAdapter.setShoulShowAllGreen(mIsFromAssignTable);
        }

        // The 'Z' in the pattern is a literal, so the zone set here decides how strings are read:
        // all parsed and formatted times are GMT.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar today = Calendar.getInstance();

        // Current time truncated to the minute. Resetting the millis after the zone change keeps
        // the same instant and only switches the calendar's fields to GMT.
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        long time = today.getTimeInMillis();
        today.setTimeZone(TimeZone.getTimeZone("GMT"));
        today.setTimeInMillis(time);
        Log.i("456", "today :::::::::: " + today);

        // A missing or unparsable reservedTime leaves dReservedTime unset, which isTodayDate and
        // the slot loop both read.
        if (mExtras.containsKey("reservedTime")) {
            String time1 = mExtras.getString("reservedTime");
            try {
                dReservedTime = dateFormat.parse(time1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (mExtras.containsKey("vLocalId"))
                mLocalId = mExtras.getString("vLocalId");
        }

        isTodayDate();

        // With online slots configured, the slot list is chosen by the reservation's DAY_OF_WEEK
        // read in GMT. For example, 02:00 local on a UTC+5:30 device is 20:30 GMT of the previous
        // day, so the previous day's list is used.
        final String timeSlotString = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA);
        if (timeSlotString != null) {
            ArrayList treservationList = null;
            Calendar ReservedDay = null;
            ReservedDay = Calendar.getInstance();
            if (dReservedTime != null) {
                Log.i("456", "dReservedTime  :::::::::: " + dReservedTime);
                Log.i("456", "dReservedTime.getTime()  :::::::::: " + dReservedTime.getTime());
                ReservedDay.setTime(dReservedTime);
                long eventTime = ReservedDay.getTimeInMillis();
                ReservedDay.setTimeZone(TimeZone.getTimeZone("GMT"));
                ReservedDay.setTimeInMillis(eventTime);
            } else {
                ReservedDay = today;
            }
            if (FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()) {
                treservationList = InRestaurantJSONParser.INSTANCE.parseReservationTimeSlotsMap(timeSlotString)
                        .mReservationOnlineTimeSlots.get(ReservedDay.get(Calendar.DAY_OF_WEEK));
            } else {
                treservationList = InRestaurantJSONParser.INSTANCE.parseReservationTimeSlots(timeSlotString).mReservationTimeSlots;
            }

            // Walks the slots in order and stops at the first one that contains the reservation
            // time. Each non-matching slot writes the whole-day fallback window, so if no slot
            // matches, the reserved day from 0:00 to 23:59 is left as the window.
            for (int i = 0; i < treservationList.size(); i++) {
                Log.i("InRestSeat", "getStartHourOfDay :::::::::::::::: " + ((ReservationTimeSlots) treservationList.get(i)).getStartHourOfDay());
                Log.i("InRestSeat", "getEndHourOfDay :::::::::::::::: " + ((ReservationTimeSlots) treservationList.get(i)).getEndHourOfDay());
                ReservationTimeSlots ro = (ReservationTimeSlots) treservationList.get(i);
                String start = ro.getStartTime();
                String end = ro.getEndTime();

                long startTime = getTimeInMills(start, ReservedDay);
                long endTime = getTimeInMills(end, ReservedDay);

                Log.i("456", "start :::::::::: " + startTime);
                Log.i("456", "end :::::::::: " + endTime);

                // Both bounds are inclusive. For example, with a 12:00 to 15:00 slot, a
                // reservation at exactly 15:00 matches this slot and the search stops here.
                if (dReservedTime.getTime() >= startTime && dReservedTime.getTime() <= endTime) {
                    // Reset shoulShowAllGreen if the current time is within this time slot
                    if (today.getTimeInMillis() >= startTime && today.getTimeInMillis() <= endTime)
                        mAdapter.setShoulShowAllGreen(false);

                    Date sTime = new Date(startTime);
                    Date eTime = new Date(endTime);

                    mSlotStartTime = dateFormat.format(sTime);
                    mSlotEndTime = dateFormat.format(eTime);
                    // Returning here keeps the fallback assignment below from overwriting the
                    // matching slot's bounds.
                    return;
                }

                mSlotStartTime = dateFormat.format(new Date(getTimeInMills(mStartDate, ReservedDay)));
                mSlotEndTime = dateFormat.format(new Date(getTimeInMills(mEndDate, ReservedDay)));
            }
        }
    }

    /**
     * Takes the hour and minute from a GMT slot string, as read in the device's zone, puts them on
     * the reserved day's local year, month and day, and returns that instant in epoch millis. On a
     * UTC device, "…T12:30:00.000Z" gives 12:30 on the reserved date; on a UTC+1 device it gives
     * 13:30 local, which is again 12:30 GMT. A string that does not parse returns 0.
     */
    private long getTimeInMills(String time, Calendar ReservedDay) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dDate = dateFormat.parse(time);
            // slotTime uses the default zone, so HOUR_OF_DAY here is the local reading of the GMT
            // time in the string.
            Calendar slotTime = Calendar.getInstance();
            slotTime.setTime(dDate);

            long reserve = ReservedDay.getTimeInMillis();
            Log.i("456", "reservedDay :::::::::: " + ReservedDay);
            // The reserved day's date fields are read through a default-zone calendar, even though
            // the caller's calendar is set to GMT.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(reserve);
            Calendar timeSlot = Calendar.getInstance();
            timeSlot.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
            timeSlot.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            timeSlot.set(Calendar.HOUR_OF_DAY, slotTime.get(Calendar.HOUR_OF_DAY));
            timeSlot.set(Calendar.MINUTE, slotTime.get(Calendar.MINUTE));
            timeSlot.set(Calendar.SECOND, 0);
            timeSlot.set(Calendar.MILLISECOND, 0);
            timeSlot.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            Log.i("456", "timeSlot :::::::::: " + timeSlot);
            long time1 = timeSlot.getTimeInMillis();
            // Changing the zone and re-setting the same millis leaves the returned instant as it
            // was.
            timeSlot.setTimeZone(TimeZone.getTimeZone("GMT"));
            timeSlot.setTimeInMillis(time1);
            Log.i("456", "timeSlot in GMT :::::::::: " + timeSlot);
            return timeSlot.getTimeInMillis();
        } catch (ParseException pe) {
            pe.printStackTrace();

            System.err.println("Index: " + pe.getErrorOffset());

        }
        return 0;
    }

    /**
     * Inflates the custom action bar and colours it from shared preferences. Each colour
     * preference must be a string that Color.parseColor accepts, such as "#RRGGBB", or it throws.
     * mDoneOption is only assigned when a support action bar exists, and initializeListeners
     * depends on it.
     */
    private void createActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            FenviZaWaitApplication instance = FenviZaWaitApplication.getInstance();
            LayoutInflater mInflater = getLayoutInflater();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false); //show or hide the default home button
            mActionBar.setDisplayShowTitleEnabled(false);
            View mCustomView = mInflater.inflate(
                    R.layout.seated_tab_action_bar_xml, null);

            mActionBar.setCustomView(mCustomView); //load your layout
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(instance
                    .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR))));

            TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.textView1);
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(instance
                    .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR))));
            mTitleTextView.setText(instance
                    .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESNAME));
            mTitleTextView.setTextColor(Color.parseColor(instance
                    .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));
            mDoneOption = (TextView) mCustomView.findViewById(R.id.done);
            String titleColor = instance
                    .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
            mDoneOption.setBackground(mTheme.getStateListDrawableForRoundedRectangle1());
            mDoneOption.setTextColor(Color.parseColor(titleColor));
        }


    }

    /**
     * Builds the table list and starts in the loading state (progress shown, list hidden) until
     * notifyUI or setNetworkErrorMessage reveals the list. The activity is passed to the adapter
     * as both the context and the click callback.
     */
    protected void initUI() {
        createActionBar();
        mTableGridView = (RecyclerView) findViewById(R.id.tableListView);
        mTableGridView.setNestedScrollingEnabled(false);
        mTableGridView.setItemViewCacheSize(20);
        mTableGridView.setDrawingCacheEnabled(true);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        mProgressView = (RelativeLayout) findViewById(com.app.inrestoreserveind.R.id.progressBar);
        mErrorTextView = (TextView) findViewById(R.id.listempty);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        mTableGridView.setLayoutManager(layoutManager);
        mTableGridView.setNestedScrollingEnabled(false);
        mAdapter = new WLTablesViewAdapter(InRestSeatedTableActivity.this, InRestSeatedTableActivity.this);
        mTableGridView.setAdapter(mAdapter);
        mProgressView.setVisibility(View.VISIBLE);
        mTableGridView.setVisibility(View.GONE);
        mSectionsView = (LinearLayout) findViewById(R.id.sectionsView);
        sectionName = getString(R.string.all);
        currentFilter = 1;
        // The expandable adapter is only wired up when the expandable-list flag is on; showData
        // and clearSelectedTabs check the same flag before touching it.
        if (FenviZaQFlag.isExpandableListEnabled) {
            mExpandableAdapter = new WLTablesExpandableAdapter(InRestSeatedTableActivity.this, InRestSeatedTableActivity.this);
            mTableExpandableListView.setAdapter(mExpandableAdapter);
        }
        int bggColor = Color.parseColor(FenviZaWaitApplication.getInstance()
                .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));
        // Colours the list's grandparent container, so the layout must keep the RecyclerView two
        // levels below that container.
        View parent = (View) mTableGridView.getParent().getParent();
        parent.setBackgroundColor(bggColor);
        mCurrentMode = FenviZaWaitApplication.getInstance().getTableViewMode();
    }

    /**
     * Wires pull-to-refresh and the Done button. A refresh only refetches when sync is off, and it
     * first drops the preselection so setCurrentTableCount does not apply it again.
     */
    protected void initializeListeners() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
                    mSelectedTableId = null;
                    mSelectedTableName = null;
                    getTableSectionsFromServer();
                }
            }
        });

        if (FenviZaQFlag.isExpandableListEnabled) {
            mTableExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                    if (!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
                        mSelectedTableId = null;
                        mSelectedTableName = null;
                        getTableSectionsFromServer();
                    }
                }
            });
        }

        // Done runs two gates before finishing. With Torqus enabled, at least one table must be
        // selected. With DNC set, if any preselected ID is missing from the current selection, the
        // user is asked before the change goes ahead.
        mDoneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Means free table selection is mandatory
                if (FenviZaWaitApplication.getInstance().isTorqusEnabled() && (mTableID == null || mTableID.isEmpty())) {
                    ToastHelper.showFailToast(InRestSeatedTableActivity.this, R.string.free_table_validation_error);
                    return;
                }
                if (mDnc && mSelectedTableId != null && mTableID != null) {
                    for (String id : mSelectedTableId) {
                        if (!mTableID.contains(id)) {
                            showDncDialog();
                            return;
                        }
                    }
                }
                finishActivity();
            }
        });

    }

    /**
     * DNC confirmation: "Yes" keeps the new selection, "No" puts the preselected IDs and names
     * back as the selection, and both then continue to finishActivity. Cancel leaves the screen
     * unchanged.
     */
    private void showDncDialog() {
        DialogData data = new DialogData("Confirm", "DNC option is available for the reservation. Do you wish to change the tables assigned?", "Yes", "No", ReserveBottomDialog.POSITIVE_NEGATIVE);
        ReserveAlertBottomDialog dialog = ReserveAlertBottomDialog.Companion.newInstance(data);
        dialog.setCallback(new ReserveAlertBottomDialog.AlertCallback() {
            @Override
            public void onPositiveButtonClicked() {
                finishActivity();
            }

            @Override
            public void onNegativeButtonClicked() {
                // The lists are copied into new ArrayLists so they stay resizable; a list from
                // Arrays.asList cannot grow or shrink.
                mTableID = new ArrayList<>(Arrays.asList(mSelectedTableId));
                mTableNames = new ArrayList<>(Arrays.asList(mSelectedTableName));
                finishActivity();
            }

            @Override
            public void onCancelButtonClicked() {

            }
        });
        showDialog(dialog,"dnc_alert_dialog");
    }

    /**
     * With cloud Torqus enabled, the selected table names are checked by the server before
     * finishing. A response with status 500 shows the server's error text, any other status
     * continues, and a response without a status key only hides the progress view. Without a
     * network connection nothing is sent and the connection toast is shown.
     */
    private void finishActivity() {
        if (FenviZaWaitApplication.getInstance().isCloudTorqusEnabled()) {
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                mProgressView.setVisibility(View.VISIBLE);
                String url = FenviZaNetworkRequestManager.serverURL
                        + "/api/validateTorqusTable";
                JSONObject request = new JSONObject();
                try {
                    request.put("restId", FenviZaWaitApplication.getInstance().getResid());
                    JSONArray tables = new JSONArray();
                    for (int i = 0; i < mTableNames.size(); i++)
                        tables.put(mTableNames.get(i));
                    request.put("tableNos", tables);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                FenviZaJsonObjectRequest validateRequest = new FenviZaJsonObjectRequest(url, request,
                        (JSONObject response) -> {
                            mProgressView.setVisibility(View.GONE);
                            if (response.has("status")) {
                                int status = response.optInt("status");
                                if (status == 500) {
                                    ToastHelper.showFailToast(this, response.optString("error"));
                                } else {
                                    continueFinishingActivity();
                                }
                            }
                        },
                        (VolleyError error) -> {
                            mProgressView.setVisibility(View.GONE);
                            if (error.getMessage() != null && error.getCause() != null && error.getCause().getMessage().contains("failed to connect")) {
                                setNetworkErrorMessage();
                            } else {
                                Log.e("onErrorResponse", error.toString());
                                NetworkResponse networkResponse = error.networkResponse;
                                if (networkResponse != null && networkResponse.statusCode == 401) {
                                    handleNetworkError();
                                } else if (error.getMessage() != null && error.getMessage().contains("No auth")) {
                                    handleNetworkError();
                                } else {
                                    setNetworkErrorMessage();
                                }
                            }
                        });
                FenviZaNetworkRequestManager.getInstance(this).sendRequest(validateRequest);
            } else {
                setNetworkErrorMessage();
            }
        } else {
            continueFinishingActivity();
        }
    }

    /**
     * Builds the result for the three callers. The add-guest screen gets the two lists. The
     * history editor also gets the IDs to free. Otherwise, a selection with conflicts goes to
     * confirmTableSelection, and a clean one is returned together with the original seatedPos
     * parcel.
     */
    private void continueFinishingActivity() {
        if (mAddScreen) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("tableid", mTableID);
            intent.putStringArrayListExtra("tablename", mTableNames);
            setResult(RESULT_OK, intent);
            finish();
        } else if (mFromHistory) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("tableid", mTableID);
            intent.putStringArrayListExtra("tablename", mTableNames);
            if (mSelectedTableId != null) {
                intent.putStringArrayListExtra("tableHistroyUpdate", getIntersectionData());
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (mUnAvailableSeats.size() > 0 || mAllocatedTable.size() > 0) {
                confirmTableSelection(false);
            } else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("tableid", mTableID);
                intent.putStringArrayListExtra("tablename", mTableNames);
                if (mFromWL) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("seatedPos", mWaitingList);
                    intent.putExtras(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("seatedPos", mReservationList);
                    intent.putExtras(bundle);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Returns the preselected IDs that are no longer in the selection. For example, preselected
     * [A, B, C] with current [B, D] gives [A, C]; an empty current selection returns all
     * preselected IDs. The caller must ensure mSelectedTableId is non-null.
     */
    protected ArrayList<String> getIntersectionData() {
        ArrayList<String> tableToFree = new ArrayList<String>();
        if (mTableID.size() == 0) {
            for (int i = 0; i < mSelectedTableId.length; i++) {
                tableToFree.add(mSelectedTableId[i]);
            }
            return tableToFree;
        }

        for (int j = 0; j < mSelectedTableId.length; j++) {
            if (!mTableID.contains(mSelectedTableId[j])) {
                tableToFree.add(mSelectedTableId[j]);
            }
        }
        return tableToFree;
    }

    /**
     * Requests every section for this restaurant. Success goes to RLTableSectionResponseListener;
     * failure goes to WLTableErrorListener, which falls back to the local table data.
     */
    public void getTableSectionsFromServer() {
        String url = FenviZaNetworkRequestManager.serverURL
                + "/admin/getAllSections?restoUqId="
                + FenviZaWaitApplication.getInstance().getResid();
        FenviZaJsonObjectRequest jsonMCMCRequest = new FenviZaJsonObjectRequest(
                url,
                null,
                new RLTableSectionResponseListener(this),
                new WLTableErrorListener()
        );
        FenviZaNetworkRequestManager.getInstance(this).sendRequest(
                jsonMCMCRequest);
    }

    /**
     * Requests the full table list as a JSON array. mIsFromServer is set as soon as the request is
     * queued, so a database read finishing before the response does not repaint.
     */
    public void getDataFromServer() {
        Log.v("456","tables getDataFromServer ::::::::::  ");
        String url = FenviZaNetworkRequestManager.serverURL
                + "/admin/alltables?restoUqId="
                + FenviZaWaitApplication.getInstance().getResid();
        FenviZaJsonArrayRequest jsonMCMCRequest = new FenviZaJsonArrayRequest(
                url,
                null,
                new WLTableResponseListener(),
                new WLTableErrorListener()
        );
        FenviZaNetworkRequestManager.getInstance(getApplicationContext())
                .sendRequest(jsonMCMCRequest);
        mIsFromServer = true;
    }

    /**
     * Re-reads the freshly stored rows from the database on DatabaseThread rather than painting
     * the passed list, so the slot flags are computed by getDataFromDB, and records in shared
     * preferences that the table list has been fetched.
     */
    public void notifyDataFromServer(final ArrayList<WaitingListTables> mTables) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                Log.v("456","tables notifyDataFromServer::::::::::::");
                getDataFromDB();
                FenviZaWaitApplication.getInstance().setSharedPreferenceServerData(
                        "isTableLIstFetched", true);
            }
        });
    }

    /**
     * Ends any loading state, so the list and refresh spinner are not left waiting, then shows the
     * connection-failure toast. Each view is null-checked because failures can arrive before or
     * after the UI is built.
     */
    public void setNetworkErrorMessage() {
        if(mRefreshLayout!=null && mTableGridView!=null)
        {
            mRefreshLayout.setRefreshing(false);
            mTableGridView.setVisibility(View.VISIBLE);
        }
        if(mProgressView!=null)
            mProgressView.setVisibility(View.GONE);
        ToastHelper.showFailToast(this, R.string.could_not_connect);
    }

    /**
     * Loads every table row from the local store in the background and, when mShowOrange is set,
     * marks tables that another reservation uses inside the slot window with isAlert 1 and that
     * reservation's time. The result is painted only when no server fetch is pending; a cancelled
     * task returns null, which notifyUI ignores.
     */
    public void getDataFromDB() {
       dbRetrievalTask = new AsyncTask<Void, Void, ArrayList<WaitingListTables>>() {
            @Override
            protected ArrayList<WaitingListTables> doInBackground(Void... voids) {
                Log.v("456","tables getDataFromDB ::::::::::  ");
                ArrayList<WaitingListTables> list = new ArrayList<WaitingListTables>();
                Cursor dbCursor = null;
                Cursor reservCursor = null;
                HashMap<String, String> tList = new HashMap<String, String>();
                HashMap<String, String> reservedInCurrentSlot = new HashMap<String, String>();
                try {
                    if (mShowOrange) {
                        Log.i("456", "startTime :::::::::: " + mSlotStartTime);
                        Log.i("456", "endTime :::::::::: " + mSlotEndTime);
                        // The bounds are compared as text, so stored vReservedTime values must use
                        // the same GMT pattern for the range to mean a time range.
                        reservCursor = DatabaseWrapper.Companion.getInstance(InRestSeatedTableActivity.this).query(
                                "reservationlist",
                                new String[]{"vRegisterTableId", "vReservedTime"}, " vReservedTime >= ? AND vReservedTime <= ? AND vLocalId != ?",
                                new String[]{String.valueOf(mSlotStartTime), String.valueOf(mSlotEndTime), String.valueOf(mLocalId)}, "vReservedTime ASC");

                        if (!isCancelled())
                            while (reservCursor.moveToNext()) {
                                String tableIds = reservCursor.getString(reservCursor.getColumnIndex("vRegisterTableId"));
                                String dateTime = reservCursor.getString(reservCursor.getColumnIndex("vReservedTime"));
                                String[] splittedIds = InResturantUtility.INSTANCE.convertStringToArray(tableIds);
                                if (splittedIds != null) {
                                    for (int i = 0; i < splittedIds.length; i++) {
                                        // Rows come back in ascending time and the first time seen
                                        // for a table wins. For example, a table booked at 19:00
                                        // and 20:00 in the window keeps 19:00.
                                        if (!reservedInCurrentSlot.containsKey(splittedIds[i])) {
                                            reservedInCurrentSlot.put(splittedIds[i], dateTime);
                                        }
                                    }
                                }
                            }
                        else return null;
                    }

                    dbCursor = DatabaseWrapper.Companion.getInstance(InRestSeatedTableActivity.this).query("tables", null, null, null, "sort_index", "vTableId");
                    if (dbCursor != null && dbCursor.getCount() > 0) {
                        if (!isCancelled()) {
                            while (dbCursor.moveToNext()) {
                                WaitingListTables wTables = new WaitingListTables();
                                wTables.setSection(dbCursor
                                        .getString(dbCursor.getColumnIndex("vSection")));
                                String vTableId = dbCursor.getString(dbCursor
                                        .getColumnIndex("vTableId"));
                                wTables.set_ID(dbCursor.getString(dbCursor
                                        .getColumnIndex("vTableId")));
                                wTables.setTablename(dbCursor.getString(dbCursor
                                        .getColumnIndex("vTablename")));
                                wTables.setSourceOfOccupancy(dbCursor.getInt(dbCursor
                                        .getColumnIndex("iSrcOcc")));
                                wTables.setTableno(dbCursor.getInt(dbCursor
                                        .getColumnIndex("iTableno")));
                                wTables.setTablecapacity(dbCursor.getInt(dbCursor
                                        .getColumnIndex("iTablecapacity")));
                                wTables.setStatus(dbCursor.getInt(dbCursor
                                        .getColumnIndex("iStatus")));
                                wTables.setComment(dbCursor.getString(dbCursor
                                        .getColumnIndex("vComment")));
                                if (tList.containsKey(vTableId)) {
                                    wTables.setRevTime(tList.get(vTableId));
                                    wTables.setIsAlert(0);
                                }
                                // A reservation in the slot window overrides any earlier value and
                                // marks the table with isAlert 1; filterByStatus hides tables
                                // marked this way.
                                if (reservedInCurrentSlot.containsKey(vTableId)) {
                                    wTables.setIsAlert(1);
                                    wTables.setRevTime(reservedInCurrentSlot.get(vTableId));
                                }
                                list.add(wTables);
                            }
                        } else return null;
                    }

                } catch (SQLException ex) {
                    ex.printStackTrace();
                } finally {
                    if (dbCursor != null)
                        dbCursor.close();
                    if (reservCursor != null)
                        reservCursor.close();
                }
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<WaitingListTables> tables) {
                // While a server fetch is pending the stale local rows are skipped; storeTableData
                // resets the flag and triggers a fresh read.
                if (!mIsFromServer && InRestSeatedTableActivity.this != null) {
                    notifyUI(tables);
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause set two different application flags: the tab-activity foreground
        // flag here and the general UI flag on pause.
        FenviZaWaitApplication.getInstance().setuiTabActivityInForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FenviZaWaitApplication.getInstance().setUiInForeground(false);
    }

    /**
     * Deletes only rows with iSynced = 1, which covers every row storeTableData writes. Rows with
     * any other iSynced value survive a refresh.
     */
    private void clearDB(String mTableName) {
        DatabaseWrapper.Companion.getInstance(this).delete(mTableName,
                "iSynced = 1", null);
    }

    /**
     * Stores the table list in the database from a background task.
     */
    public synchronized void storeTableData(final ArrayList<WaitingListTables> list) {
        new AsyncTask<Void, Void, Boolean>() {
            private boolean result;

            @Override
            protected Boolean doInBackground(Void... params) {
                ContentValues[] bulkCV = new ContentValues[list.size()];
                Log.i("duplication logs", "duplication logs storing in table : storeTableData seated activity: list.size()  " + list.size());
                HashMap<String, String> markAllTables = new HashMap<String, String>();
                HashMap<String, String> reservedInCurrentSlot = new HashMap<String, String>();
                String startTime;
                String endTime;
                // When a mark-all time is set, reservations from that time to 14,400,000 ms (four
                // hours) later are collected, with the earliest time kept for each table; those
                // tables later get isAlert 0 and that time.
                if (FenviZaWaitConstants.markAllTableTime != null) {
                    Date endDate = new Date(FenviZaWaitConstants.markAllTableTime.getTime() + (14400000));
                    SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String next4Hours = dateFormatGmt.format(endDate);
                    Log.i("456", "markAllTables :::nextFourHours:::; " + next4Hours);
                    String currentDate = dateFormatGmt.format(FenviZaWaitConstants.markAllTableTime);
                    Log.i("456", "markAllTables :::currentDate:::; " + currentDate);
                    Cursor reservCursor = DatabaseWrapper.Companion.getInstance(InRestSeatedTableActivity.this).query(
                            "reservationlist",
                            new String[]{"vRegisterTableId", "vReservedTime"}, " vReservedTime >= ? AND vReservedTime <= ? AND vLocalId != ?",
                            new String[]{String.valueOf(currentDate), String.valueOf(next4Hours), String.valueOf(mLocalId)}, "vReservedTime ASC");

                    try {
                        while (reservCursor.moveToNext()) {
                            String tableIds = reservCursor.getString(reservCursor.getColumnIndex("vRegisterTableId"));
                            String dateTime = reservCursor.getString(reservCursor.getColumnIndex("vReservedTime"));
                            String[] splittedIds = InResturantUtility.INSTANCE.convertStringToArray(tableIds);
                            if (splittedIds != null) {
                                for (int i = 0; i < splittedIds.length; i++) {
                                    if (!markAllTables.containsKey(splittedIds[i])) {
                                        Log.i("456", "vReservedTime :::::::::::::::::;; " + reservCursor.getString(reservCursor.getColumnIndex("vReservedTime")));
                                        markAllTables.put(splittedIds[i], dateTime);
                                    }
                                }
                            }
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    } finally {
                        if (reservCursor != null)
                            reservCursor.close();
                    }
                }

                // Picks a half-day window on the reservation's local date: 17:00 to 23:00 when the
                // reservation is at or after the cut-off, otherwise 11:00 to 17:00, each bound
                // written as a GMT string. For example, on a GMT device a 19:30 reservation uses
                // 17:00 to 23:00 and a 13:00 one uses 11:00 to 17:00.
                if (dReservedTime != null) {
                    Calendar reservedTime = Calendar.getInstance();
                    reservedTime.setTime(dReservedTime);
                    reservedTime.set(Calendar.SECOND, 0);
                    reservedTime.set(Calendar.MILLISECOND, 0);
                    Calendar cal = (Calendar) reservedTime.clone();
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.HOUR_OF_DAY, 17);
                    Date date = new Date(cal.getTimeInMillis());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String stDate = "";
                    try {
                        // stDate is local 17:00 written in GMT. Parsing it back in the default
                        // zone makes the cut-off instant that GMT clock reading taken as local
                        // time: 17:00 on a GMT device, 11:30 on a UTC+5:30 device.
                        stDate = dateFormat.format(date);
                        dateFormat.setTimeZone(TimeZone.getDefault());
                        date = dateFormat.parse(stDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.i("456", "cal.getTimeInMillis() ::::::::::::::::::: " + reservedTime.getTimeInMillis());
                    Log.i("456", "date.getTime() ::::::::::::::::::: " + date.getTime());
                    boolean isAfter5pm;
                    if (reservedTime.getTimeInMillis() < date.getTime())
                        isAfter5pm = false;
                    else
                        isAfter5pm = true;
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    if (isAfter5pm) {
                        startTime = stDate;
                        cal.set(Calendar.HOUR_OF_DAY, 23);
                        endTime = dateFormat.format(new Date(cal.getTimeInMillis()));
                    } else {
                        cal.set(Calendar.HOUR_OF_DAY, 11);
                        endTime = stDate;
                        startTime = dateFormat.format(new Date(cal.getTimeInMillis()));
                    }
                    Log.i("456", "startTime :::::::::: " + startTime);
                    Log.i("456", "endTime :::::::::: " + endTime);
                    Cursor reservCursor = DatabaseWrapper.Companion.getInstance(InRestSeatedTableActivity.this).query(
                            "reservationlist",
                            new String[]{"vRegisterTableId", "vReservedTime"}, " vReservedTime >= ? AND vReservedTime <= ? AND vLocalId != ?",
                            new String[]{String.valueOf(startTime), String.valueOf(endTime), String.valueOf(mLocalId)}, "vReservedTime ASC");
                    try {
                        while (reservCursor.moveToNext()) {
                            String tableIds = reservCursor.getString(reservCursor.getColumnIndex("vRegisterTableId"));
                            String dateTime = reservCursor.getString(reservCursor.getColumnIndex("vReservedTime"));
                            String[] splittedIds = InResturantUtility.INSTANCE.convertStringToArray(tableIds);
                            if (splittedIds != null) {
                                Log.i("456", "vReservedTime :::::::::::::::::;; " + reservCursor.getString(reservCursor.getColumnIndex("vReservedTime")));
                                for (int i = 0; i < splittedIds.length; i++) {
                                    // Same first-wins rule as in getDataFromDB: reservations come
                                    // back in ascending order, so each table keeps its earliest
                                    // reservation in the window.
                                    if (!reservedInCurrentSlot.containsKey(splittedIds[i])) {
                                        reservedInCurrentSlot.put(splittedIds[i], dateTime);
                                    }
                                }
                            }
                        }
                    } finally {
                        if (reservCursor != null)
                            reservCursor.close();
                    }
                }

                // Builds one ContentValues row per table, in list order, so bulkCV lines up with
                // the list. isAlert and revTime are set only on the in-memory objects; they are
                // not part of the stored row.
                for (int j = 0; j < list.size(); j++) {
                    WaitingListTables res = list.get(j);
                    ContentValues values = new ContentValues();
                    String id = res.get_ID();
                    values.put("vTableId", res.get_ID());
                    values.put("vTablename", res.getTablename());
                    values.put("iSrcOcc", res.getSourceOfOccupancy());
                    values.put("iTableno", res.getTableno());
                    values.put("iTablecapacity", res.getTablecapacity());
                    values.put("vComment", res.getComment());
                    values.put("iStatus", res.getStatus());
                    values.put("iSynced", 1);
                    values.put("vSection", res.getSection());
                    values.put("mPosId", res.getPosId());
                    if (markAllTables.containsKey(id)) {
                        Log.i("456", "setRevTime ::::::::::: " + markAllTables.get(id));
                        res.setRevTime(markAllTables.get(id));
                        res.setIsAlert(0);
                    }
                    if (reservedInCurrentSlot.containsKey(id)) {
                        Log.i("456", "reservedInCurrentSlot setRevTime ::::::::::: " + reservedInCurrentSlot.get(id));
                        res.setIsAlert(1);
                        res.setRevTime(reservedInCurrentSlot.get(id));
                    }
                    // Removing and re-inserting at the same index leaves the list's order and size
                    // unchanged.
                    list.remove(j);
                    list.add(j, res);
                    bulkCV[j] = values;
                }
                // The old rows are deleted only when there is something to insert. The result is
                // true when bulkInsert returns an array, and false for an empty list.
                if (list.size() == 0) {
                    result = false;
                } else {
                    Log.i("duplication logs", "clearDB(FenviZaWaitConstants.TABLES_LIST_TABLE); - start ");
                    clearDB("tables");
                    Log.i("duplication logs", "clearDB(FenviZaWaitConstants.TABLES_LIST_TABLE); - end ");
                    Log.i("duplication logs", "duplication logs storing in table : storeTableData seated activity: start ");

                    long[] bulkInsert = DatabaseWrapper.Companion.getInstance(InRestSeatedTableActivity.this).bulkInsert("tables", bulkCV);
                    Log.i("duplication logs", "duplication logs storing in table : storeTableData seated activity -- end : " + (bulkInsert != null ? bulkInsert.length : 0));
                    if (bulkInsert != null) {
                        result = true;
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A successful store clears mIsFromServer first, so the database read that
                // notifyDataFromServer starts is allowed to paint.
                if (result) {
                    if (InRestSeatedTableActivity.this != null) {
                        mIsFromServer = false;
                        notifyDataFromServer(list);
                    }
                }
            }
        }.execute();
    }

    /**
     * Rebuilds the section tab strip. "All" always comes first; the LinkedHashSet keeps insertion
     * order and drops a section named the same as an existing tab. The tab whose text equals
     * sectionName is highlighted and remembered for sectionsClick.
     */
    private void initializeSections() {
        Set<String> sections = new LinkedHashSet<>();
        sections.add(getString(R.string.all));
        switch (currentFilter) {
            case 1:
                sections.add(getString(R.string.table_free));
                break;
            case 2:
                sections.addAll(tableMap.keySet());
                break;
        }
        //add sections
        if (mSectionsView == null) {
            mSectionsView = (LinearLayout) findViewById(R.id.sectionsView);
        }

        if (mSectionsView != null)
            mSectionsView.removeAllViews();

        LinearLayout.LayoutParams textParams;
        // Each tab is a fixed 150 px wide, with the section_name_margin dimension on all four
        // sides.
        textParams = new LinearLayout.LayoutParams(150,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.section_name_margin);
        textParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.section_name_margin);


        textParams.topMargin = getResources().getDimensionPixelSize(R.dimen.section_name_margin);
        textParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.section_name_margin);

        for (String section : sections) {
            TextView tvSection = new TextView(this);
            tvSection.setText(section);
            tvSection.setLayoutParams(textParams);
            tvSection.setTextSize(20);
            tvSection.setGravity(Gravity.CENTER);
            tvSection.setTypeface(Typeface.DEFAULT_BOLD);
            tvSection.setOnClickListener(sectionsClick);
            tvSection.setTextColor(getResources().getColor(R.color.white));
            if (section.equals(sectionName)) {
                //highlight selected.
                prevSelectedSectionView = tvSection;
                tvSection.setBackground(mTheme.getRoundedRectangle(true));
            } else {
                tvSection.setBackground(mTheme.getRoundedRectangle(false));
            }
            mSectionsView.addView(tvSection);
        }
        //place to origin.
        View mHorizontalScrollView = findViewById(R.id.horizontalScrollview);
        mHorizontalScrollView.scrollTo(0, 0);
    }

    /**
     * Moves the highlight to the tapped tab and refilters. It needs prevSelectedSectionView to be
     * set, which happens only when a tab matched sectionName while the strip was being built.
     */
    View.OnClickListener sectionsClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // unselect previous, select current.
            prevSelectedSectionView.setBackground(mTheme.getRoundedRectangle(false));
            v.setBackground(mTheme.getRoundedRectangle(true));
            prevSelectedSectionView = v;
            sectionName = ((TextView) v).getText().toString();
            updateList();
        }
    };

    /**
     * Groups tables by section. Keys appear first in the order of the stored section list, even
     * when a section has no tables, and then any other section names in the order they are first
     * seen. For example, stored sections [Patio, Bar] with tables in Bar, Hall and Patio give the
     * keys Patio, Bar, Hall.
     */
    private LinkedHashMap<String, ArrayList<WaitingListTables>> groupBySection(
            ArrayList<WaitingListTables> tables) {
        LinkedHashMap<String, ArrayList<WaitingListTables>> tableMap = new LinkedHashMap<String, ArrayList<WaitingListTables>>();
        ArrayList<TableSection> mTableSection;
        String result = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
                InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON);
        if (result != null) {
            mTableSection = InRestaurantJSONParser.INSTANCE.parseTableSection(result).mTableSection;
            for (int l = 0; l < mTableSection.size(); l++) {
                tableMap.put(mTableSection.get(l).getName(),
                        new ArrayList<WaitingListTables>());
            }
        }
        ArrayList<WaitingListTables> tempList = new ArrayList<WaitingListTables>();
        for (int i = 0; i < tables.size(); i++) {
            String sec = tables.get(i).getSection();
            if (tableMap.containsKey(sec)) {
                tableMap.get(sec).add(tables.get(i));
            } else {
                tempList = new ArrayList<WaitingListTables>();
                tempList.add(tables.get(i));
                tableMap.put(sec, tempList);
            }
        }

        return tableMap;
    }

    /**
     * Paints a newly loaded table list: it classifies the preselection, groups by section,
     * rebuilds the tabs and shows the current filter. A null list, from a cancelled read, or a
     * missing list view returns before anything changes.
     */
    public void notifyUI(ArrayList<WaitingListTables> obj) {
        if (obj == null || mTableGridView == null) return;
        setCurrentTableCount((ArrayList<WaitingListTables>) obj);
        if (obj != null) {
            tableMap = groupBySection((ArrayList<WaitingListTables>) obj);
            initializeSections();
            updateList();

            // For a seated party with preselected tables, the result is confirmed on load:
            // conflicts under Torqus clear the selection, other conflicts open the conflict
            // dialog, and a clean preselection asks for plain confirmation.
            if (mSeated && mSelectedTableName != null) {
                if (mUnAvailableSeats.size() > 0 || mAllocatedTable.size() > 0) {
                    if (FenviZaWaitApplication.getInstance().isTorqusEnabled()) {
                        ToastHelper.showFailToast(InRestSeatedTableActivity.this, R.string.free_table_validation_error);
                        clearSelection();
                    } else {
                        // Assign table confimation dialogue
                        confirmTableSelection(false);
                    }
                } else {
                    confirmTableSelection(true);
                }
            }
        } else {
            mErrorTextView.setVisibility(View.VISIBLE);
        }

        // Runs on every non-null load, so the progress view and refresh spinner are always
        // dismissed here.
        if(mProgressView!=null)
            mProgressView.setVisibility(View.GONE);

        if(mTableGridView!=null)
        {
            mRefreshLayout.setRefreshing(false);
            mTableGridView.setVisibility(View.VISIBLE);
            mRefreshLayout.setRefreshing(false);
        }

    }


    /**
     * The "All" tab shows every section. Any other tab is filtered by status or by section,
     * depending on currentFilter.
     */
    private void updateList() {
        if (sectionName.equals(getString(R.string.all))) {
            filteredMap = tableMap;
        } else {
            switch (currentFilter) {
                case 1:
                    filteredMap = filterByStatus();
                    break;
                case 2:
                    filteredMap = filterByFloor();
                    break;
            }
        }
        showData();
    }

    /**
     * Pushes filteredMap into the active view mode and shows the empty-state text when it is null
     * or has no sections. A section key with an empty list still counts as content.
     */
    private void showData() {
        switch (mCurrentMode) {
            case 0:
                mRefreshLayout.setRefreshing(false);
                mAdapter.setTablesList(filteredMap);
                mAdapter.notifyDataSetChanged();
                mTableGridView.setVisibility(View.VISIBLE);
                if (FenviZaQFlag.isExpandableListEnabled) {
                    mTableExpandableListView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (FenviZaQFlag.isExpandableListEnabled) {
                    mTableExpandableListView.stopRefreshing();
                    mTableGridView.setVisibility(View.GONE);
                    mTableExpandableListView.setVisibility(View.VISIBLE);
                    // Group order follows the map's insertion order; mCollapseStaus is resized to
                    // match, so every group starts collapsed.
                    ArrayList<String> groupData = new ArrayList<>();
                    for (String s : filteredMap.keySet()) {
                        groupData.add(s);
                    }
                    mCollapseStaus = new int[groupData.size()];
                    mExpandableAdapter.setData(groupData, filteredMap);
                    mExpandableAdapter.notifyDataSetChanged();
                }
                break;
        }

        if (filteredMap != null && filteredMap.size() > 0)
            mErrorTextView.setVisibility(View.GONE);
        else
            mErrorTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps tables that look free for this booking and drops sections that end up empty. In
     * all-green mode it keeps status 2 tables without an alert, or every table when the date is
     * not today. Otherwise it keeps status 2 or 4 tables, or any table when not today, but only if
     * isAlert is 0. For example, on another day a table with isAlert 1 is kept in all-green mode
     * and dropped otherwise.
     */
    private LinkedHashMap<String, ArrayList<WaitingListTables>> filterByStatus() {
        LinkedHashMap<String, ArrayList<WaitingListTables>> resultMap = new LinkedHashMap<String, ArrayList<WaitingListTables>>();

        Set<String> sectionsKeys = tableMap.keySet();
        boolean shoulShowAllGreen = mAdapter.getShoulShowAllGreen();
        for (String eachSection : sectionsKeys) {
            ArrayList<WaitingListTables> sTable = tableMap.get(eachSection);

            ArrayList<WaitingListTables> filteredList = new ArrayList<>();
            for (int i = 0; i < sTable.size(); i++) {
                WaitingListTables t = sTable.get(i);
                if (shoulShowAllGreen) {
                    if ((t.getIsAlert() == 0 && t.getStatus() == 2) || !isTodayDate) {
                        filteredList.add(t);
                    }
                } else if ((t.getStatus() == 2 || t.getStatus() == 4 || !isTodayDate)
                        && t.getIsAlert() == 0) {
                    filteredList.add(t);
                }
            }
            if (filteredList.size() > 0)
                resultMap.put(eachSection, filteredList);
        }

        return resultMap;
    }

    /**
     * Shows one section only. If sectionName is not a key, the single entry holds null.
     */
    private LinkedHashMap<String, ArrayList<WaitingListTables>> filterByFloor() {
        LinkedHashMap<String, ArrayList<WaitingListTables>> resultMap = new LinkedHashMap<String, ArrayList<WaitingListTables>>();
        resultMap.put(sectionName, tableMap.get(sectionName));
        return resultMap;
    }

    /**
     * mStatus true asks to confirm a clean selection; false lists the occupied and unserviceable
     * tables. OK only acts when mStatus is false: with occupied tables allowed it returns the
     * selection with isRetain set, and otherwise it clears the selection. Cancel clears the
     * selection.
     */
    public void confirmTableSelection(final boolean mStatus) {
        String message = "";
        if (mStatus) {
            message = "Do you want assign the selected tables ?";
        } else {
            if (FenviZaQFlag.getIsAllowOccupiedTable()) {
                if (mAllocatedTable.size() > 0) {
                    message += "Occupied Tables: " + getAllocatedTables() + "\n";
                }
                if (mUnAvailableSeats.size() > 0) {
                    message += "Unserviceable Tables: " + getUnAvaliableTables() + "\n";
                }
                message += "\nRe-assign to current user ?";
            } else {
                if (mAllocatedTable.size() > 0) {
                    message += "Occupied Tables: " + getAllocatedTables() + "\n";
                }
                if (mUnAvailableSeats.size() > 0) {
                    message += "Unserviceable Tables: " + getUnAvaliableTables() + "\n";
                }
            }
        }
        DialogData data = new DialogData("Confirm", message, "OK", "Cancel", ReserveBottomDialog.POSITIVE_NEGATIVE);
        ReserveAlertBottomDialog dialog = ReserveAlertBottomDialog.Companion.newInstance(data);
        dialog.setCallback(new ReserveAlertBottomDialog.AlertCallback() {
            @Override
            public void onPositiveButtonClicked() {
                if (!mStatus) {
                    if (FenviZaQFlag.getIsAllowOccupiedTable()) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("tableid", mTableID);
                        intent.putStringArrayListExtra("tablename", mTableNames);
                        intent.putExtra("isRetain", true);
                        Bundle bundle = new Bundle();
                        if (mFromWL) {
                            bundle.putParcelable("seatedPos", mWaitingList);
                        } else {
                            bundle.putParcelable("seatedPos", mReservationList);
                        }
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                        clearSelection();
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                clearSelection();
            }

            @Override
            public void onCancelButtonClicked() {

            }
        });
        showDialog(dialog,"sel_alert_dialog");
    }

    /**
     * Resets all selection state, including the caller's preselection, so a later load does not
     * reapply it.
     */
    private void clearSelection() {
        clearSelectedTabs();
        mCurrentTableCount = 0;
        mSelectedTableId = null;
        mSelectedTableName = null;
        mTableID.clear();
        mTableNames.clear();
        mAllocatedTable.clear();
        mUnAvailableSeats.clear();
    }

    /**
     * Joins the names of the occupied tables with ", ". For example, T1 and T2 give "T1, T2"; an
     * empty list gives "".
     */
    private String getAllocatedTables() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mAllocatedTable.size(); i++) {
            if (sb.length() == 0)
                sb = new StringBuilder(mAllocatedTable.get(i).getTablename());
            else {
                sb.append(", ");
                sb.append(mAllocatedTable.get(i).getTablename());
            }
        }
        return sb.toString();
    }

    private String getUnAvaliableTables() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mUnAvailableSeats.size(); i++) {
            if (sb.length() == 0)
                sb = new StringBuilder(mUnAvailableSeats.get(i));
            else {
                sb.append(", ");
                sb.append(mUnAvailableSeats.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * uncolor the previously selected tables.
     */
    protected void clearSelectedTabs() {
        for (int i = 0; i < mSelectedView.size(); i++) {
            mSelectedView.get(i).setBackgroundColor(
                    getResources().getColor(android.R.color.transparent));
        }
        mSelectedView.clear();
        mAdapter.clearSelectedTabs();
        if (FenviZaQFlag.isExpandableListEnabled) {
            mExpandableAdapter.clearSelectedTabs();
        }
    }

    /**
     * Matches preselected IDs against the loaded tables, ignoring case. With add-guest off, status
     * 3, 4 or 5 goes to mAllocatedTable and status 1 goes to mUnAvailableSeats. Status 2, or
     * add-guest on, adds the capacity and, when occupied tables are not allowed, the ID and name.
     * When they are allowed, every match is added to the selection.
     */
    private void setCurrentTableCount(ArrayList<WaitingListTables> obj) {
        if (mSelectedTableId == null)
            return;
        if (mSelectedTableName == null)
            return;
        for (int k = 0; k < mSelectedTableId.length; k++) {
            for (int j = 0; j < obj.size(); j++) {
                if (obj.get(j).get_ID().equalsIgnoreCase(mSelectedTableId[k])) {
                    if (!mAddScreen
                            && (obj.get(j).getStatus() != 2)) {
                        if (obj.get(j).getStatus() == 3 || obj.get(j).getStatus() == 4 || obj.get(j).getStatus() == 5)
                            mAllocatedTable.add(obj.get(j));
                        else if (obj.get(j).getStatus() == 1)
                            mUnAvailableSeats.add(mSelectedTableName[k]);
                    } else {
                        mCurrentTableCount += obj.get(j).getTablecapacity();
                        if (!FenviZaQFlag.getIsAllowOccupiedTable()) {
                            mTableID.add(obj.get(j).get_ID());
                            mTableNames.add(obj.get(j).getTablename());
                        }
                    }
                    if (FenviZaQFlag.getIsAllowOccupiedTable()) {
                        mTableID.add(obj.get(j).get_ID());
                        mTableNames.add(obj.get(j).getTablename());
                    }
                }
            }
        }
    }

    /**
     * With a seated party under Torqus, only status 2 tables can be picked. Otherwise the
     * add-guest screen, the history editor, the allow-occupied flag or status 2 lets the click
     * through. Blocked clicks on status 3, 4 or 5 show "already occupied"; any other status shows
     * "not available".
     */
    @Override
    public void handleItemClick(View view,
                                final WaitingListTables mWaitingListTables) {
        if (mSeated && FenviZaWaitApplication.getInstance().isTorqusEnabled()) {
            switch (mWaitingListTables.status) {
                default:
                    ToastHelper.showFailToast(InRestSeatedTableActivity.this, "Table is not available for service as of now");
                    break;
                case 2:
                    onTableClick(view, mWaitingListTables);
                    break;
                case 3:
                    ToastHelper.showFailToast(InRestSeatedTableActivity.this, "Table is already occupied");
                    break;
                case 4:
                    ToastHelper.showFailToast(InRestSeatedTableActivity.this, "Table is already occupied");
                    break;
                case 5:
                    ToastHelper.showFailToast(InRestSeatedTableActivity.this, "Table is already occupied");
                    break;
            }
        } else {
            if (mAddScreen || mFromHistory || FenviZaQFlag.getIsAllowOccupiedTable() || (mWaitingListTables.getStatus() == 2)) {
                onTableClick(view, mWaitingListTables);
            } else if ((mWaitingListTables.getStatus() == 3 || mWaitingListTables.getStatus() == 4
                    || mWaitingListTables.getStatus() == 5))
                ToastHelper.showFailToast(InRestSeatedTableActivity.this, "Table is already occupied");
            else
                ToastHelper.showFailToast(InRestSeatedTableActivity.this, "Table is not available for service as of now");
        }
    }

    /**
     * Toggles one table in or out of the selection. The local mSelectedTableId shadows the
     * preselection array field.
     */
    private void onTableClick(View view, final WaitingListTables mWaitingListTables) {
        String mSelectedTableId = mWaitingListTables.get_ID();
        if (isAlreadySelected(mSelectedTableId)) {
            view.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
            removeSelectedTablesView(view);
            mAdapter.removeSelectedView(mSelectedTableId);
            if (FenviZaQFlag.isExpandableListEnabled) {
                mExpandableAdapter.removeSelectedView(mSelectedTableId);
            }
            mCurrentTableCount -= mWaitingListTables.getTablecapacity();
            // The name index must be read before the ID is removed, to keep the lists paired. It
            // is found because isAlreadySelected just matched with the same case-insensitive
            // comparison.
            int pos = getPosition(mSelectedTableId);
            mTableID.remove(mSelectedTableId);
            mTableNames.remove(pos == -1 ? 0 : pos);
            for(int i = 0 ; i< mAllocatedTable.size(); i++){
                WaitingListTables mTables = mAllocatedTable.get(i);
                if(mSelectedTableId.equals(mTables.get_ID())){
                    mAllocatedTable.remove(i);
                    break;
                }
            }
        } else if (!(FenviZaQFlag.getIsGuestCountCheckEnabled() && (mGuestCount <= mCurrentTableCount))) {
            view.setBackgroundColor(getResources().getColor(
                    R.color.orange_light));
            addSelectedTablesView(view, mSelectedTableId);
            mAdapter.addSelectedView(mSelectedTableId);
            if (FenviZaQFlag.isExpandableListEnabled) {
                mExpandableAdapter.addSelectedView(mSelectedTableId);
            }
            mTableNames.add(mWaitingListTables.getTablename());
            mTableID.add(mWaitingListTables.get_ID());
            // Status 3 is recorded as occupied, and status 1, 4 or 5 as unserviceable; both feed
            // the dialog that Done shows.
            if (mWaitingListTables.getStatus() == 3) {
                mAllocatedTable.add(mWaitingListTables);
            }
            if (mWaitingListTables.getStatus() == 1 || mWaitingListTables.getStatus() == 4 || mWaitingListTables.getStatus() == 5)
                mUnAvailableSeats.add(mWaitingListTables.tablename);
        }
    }

    /**
     * Index of an ID in mTableID, ignoring case; returns -1 when it is absent.
     */
    private int getPosition(String tableid) {
        for (int i = 0; i < mTableID.size(); i++) {
            if (tableid.equalsIgnoreCase(mTableID.get(i)))
                return i;
        }
        return -1;
    }

    protected boolean isAlreadySelected(String tableid) {
        for (int i = 0; i < mTableID.size(); i++) {
            if (tableid.equalsIgnoreCase(mTableID.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Backing out returns empty lists. The add-guest and history callers also get isRetain, and
     * every path sets RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (mSeated) {
            mTableNames.clear();
            mTableID.clear();
            finish();
        }
        mTableNames.clear();
        mTableID.clear();
        Intent intent = new Intent();
        intent.putStringArrayListExtra("tableid", mTableID);
        intent.putStringArrayListExtra("tablename", mTableNames);
        if (mAddScreen || mFromHistory) {
            intent.putExtra("isRetain", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * All work happens in onPreExecute, which runs on the calling thread before the empty
     * background step. Any view already tagged with this table ID is replaced, so a recycled row
     * is not listed twice.
     */
    @Override
    public void addSelectedTablesView(final View view, final String tableid) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (mSelectedView != null) {
                    for (int i = 0; i < mSelectedView.size(); i++) {
                        String veiwTableId = (String) mSelectedView.get(i)
                                .getTag(R.id.table_view_layout);
                        if (tableid.equals(veiwTableId)) {
                            mSelectedView.remove(i);
                            break;
                        }
                    }
                }
                view.setTag(R.id.table_view_layout, tableid);
                mSelectedView.add(view);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();

    }

    /**
     * Removes the first remembered view whose tag equals the given view's tag; an untagged view
     * removes nothing.
     */
    private void removeSelectedTablesView(View view) {
        String viewTag = (String) view.getTag(R.id.table_view_layout);
        if (mSelectedView == null)
            return;
        for (int i = 0; i < mSelectedView.size(); i++) {
            String tag = (String) mSelectedView.get(i).getTag(
                    R.id.table_view_layout);
            if (viewTag != null && tag != null && viewTag.equals(tag)) {
                mSelectedView.remove(i);
                break;
            }
        }

    }

    /**
     * Toggles one group and records its state. The position must be within mCollapseStaus, which
     * showData sizes to the current group count.
     */
    @Override
    public void handleExpandClick(int position) {
        if (mCollapseStaus[position] == 0) {
            mTableExpandableListView.getExpandableListView().expandGroup(position,
                    true);
            mCollapseStaus[position] = 1;
        } else {
            mTableExpandableListView.getExpandableListView().collapseGroup(position);
            mCollapseStaus[position] = 0;
        }
    }

    /**
     * Clears the session and sends the user to login, for 401 and "No auth" failures.
     */
    void handleNetworkError() {
        IntentTools.INSTANCE.clearSessionAndShowLogin(this);
    }

    /**
     * Handles both section and table request failures. It first shows the locally stored tables,
     * with mIsFromServer cleared so they are painted, then reports the failure the same way as
     * table validation.
     */
    public class WLTableErrorListener implements Response.ErrorListener {

        public WLTableErrorListener() {

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mIsFromServer = false;
            getDataFromDB();
            if (error.getMessage() != null && error.getCause() != null && error.getCause().getMessage().contains("failed to connect")) {
                setNetworkErrorMessage();
            } else {
                Log.e("onErrorResponse", error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    handleNetworkError();
                } else if (error.getMessage() != null && error.getMessage().contains("No auth")) {
                    handleNetworkError();
                } else {
                    setNetworkErrorMessage();
                }
            }
        }

    }

    /**
     * Parses the table array, sorts it by the tables' natural order and hands it to
     * storeTableData; a response that does not parse is ignored.
     */
    public class WLTableResponseListener implements
            Response.Listener<JSONArray> {
        TableController mTableController;

        public WLTableResponseListener() {

        }

        @Override
        public void onResponse(JSONArray response) {
            InRestaurantCommonResultData.WaitingTableListResult result = InRestaurantJSONParser.INSTANCE.parseWaitingListTablesListResult(response);
            if (result != null) {
                Collections.sort(result.mWaitingTables);
                storeTableData(result.mWaitingTables);
            }
        }
    }

    /**
     * Cancels both background tasks with interruption, unregisters the database observer and
     * releases the adapter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbRetrievalTask!= null) {
            dbRetrievalTask.cancel(true);
        }
        if (initTask != null)
            initTask.cancel(true);

        DatabaseNotifier.getInstance().unregisterWaitingListTablesObserver();
        mAdapter.onDestroy();
    }

    /**
     * Sets isTodayDate when the reservation lies between local midnight and 23:59:59 plus 59 ms
     * today. It reads dReservedTime, so a reservedTime extra must have parsed before this runs.
     */
    private void isTodayDate() {
        Calendar today = Calendar.getInstance();

        today.set(Calendar.HOUR_OF_DAY, 00);
        today.set(Calendar.MINUTE, 00);
        today.set(Calendar.SECOND, 00);
        today.set(Calendar.MILLISECOND, 00);
        long time1 = today.getTimeInMillis();

        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        today.set(Calendar.MILLISECOND, 59);
        long time2 = today.getTimeInMillis();

        isTodayDate = time1 <= dReservedTime.getTime() && dReservedTime.getTime() <= time2;
    }
}
