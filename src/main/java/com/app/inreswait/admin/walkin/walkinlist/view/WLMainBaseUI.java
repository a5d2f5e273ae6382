/*
 * Base view for the walk-in waiting list screen. It wires the list, pull-to-refresh, search box,
 * guest-size filter tabs and the delete, seat and call flows, sends each user action to
 * mUIController, and takes results back through notifyUI, notifySearchResult and the update
 * callbacks. onCreate must run first because it creates mTheme. The view and dialog fields must be
 * assigned before initializeListerners, which creates mAdapter and imm. setPreferences needs both
 * and builds mFilterLayout, which the search callbacks use. Call outcomes are matched to a row
 * through the static clickedPosition, and a one-minute Handler tick ages every row's timers.
 */
package com.app.inreswait.admin.walkin.walkinlist.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.call.exotel.ExotelCallService;
import com.app.inreswait.admin.call.exotel.ICallListener;
import com.app.inreswait.admin.common.EmployeePreference;
import com.app.inreswait.admin.common.GuestInfo;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.PinDialog;
import com.app.inreswait.admin.common.Preferences;
import com.app.inreswait.admin.common.SwipeRefreshLayout;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.IFenviZaDialogCallback;
import com.app.inreswait.admin.common.dialog.FenvizaDialog;
import com.app.inreswait.admin.common.manager.SessionManager;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.controller.IWLMainController;
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity;
import com.app.inrestowait.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WLMainBaseUI implements IWLMainUI, ICallListener, View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Host activity, used for context, resources, dialogs and starting activities. It is not
     * assigned in this class, so it must be set before onCreate and initializeListerners run.
     */
    protected FenviZaWaitTabActivity mActivity;
    protected TextView mShortList, mDetailedView, mAllView, mTwo_Three, mFour_Five, mSix_Eight, mNine_Plus,mErrorTextView;
    protected ImageButton mAddUser, mRemoveAll;
    protected TextView mSettings, mLogout;
    protected RelativeLayout mProgressView;
    protected WaitingListAdapter mAdapter;
    protected RecyclerView mListView;
    protected int whichRadioBtnChecked = 1;
    protected View mWaitinListView;
    /**
     * Confirmation Dialog
     */
    protected AlertDialog alertDialog;
    protected SwipeRefreshLayout mRefreshLayout;
    protected IWLMainController mUIController;
    protected RelativeLayout mGuestCounterView;
    protected LinearLayout mRefresh;
    protected TextView mExpand,mCollapse; 
    /**
     * Delay between ticks of the row timer task: 60 000 ms.
     */
    private static final int INTERVAL = 1000 * 60; // every 1 minute
    /**
     * Guest-size categories behind the dynamic filter tabs. Index 0 is the "All" entry, and each
     * entry's position equals the view id of its tab, which onClick uses as a list index.
     * onDestroy sets this to null.
     */
    ArrayList<GuestInfo> mGctg = new ArrayList<GuestInfo>();
    private FenvizaDialog mDialog;
    /**
     * Created in onCreate. setPreferences, createGuestFilterLayout, the update methods and the
     * filter styling all dereference it, so onCreate must come first.
     */
    ThemeUtils mTheme=null;
    /**
     * Obtained in initializeListerners. stopSearch and the touch handlers dereference it without a
     * null check.
     */
    private InputMethodManager imm;

    @Override
    public void onCreate() {
        mTheme = new ThemeUtils(mActivity);
    }

    //------------------ Search View ------------------------
    private SearchView searchView;
    /**
     * Finds the search widget in the inflated layout and makes this class its query listener.
     * Opening the search hides the row that holds the filter tabs, and closing it restores the row
     * through stopSearch. Both callbacks read mFilterLayout, so createGuestFilterLayout (through
     * setPreferences) must have run before the user taps search or closes it.
     */
    public void setSearchView(){
        searchView = (SearchView) mWaitinListView.findViewById(R.id.search);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                stopSearch();
                // Returning false keeps SearchView's default close behaviour: the query is cleared
                // and the view collapses.
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE, so the tab row keeps its space and the layout does
                // not jump while searching.
                View mCtRlHoldar = (View) mFilterLayout.getParent();
                mCtRlHoldar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Leaves search mode. It restores the filter row, collapses the search view only if it is
     * expanded, hides the keyboard and tells the controller to stop searching. It is called from
     * the close listener, pull-to-refresh and the refresh banner, so it must tolerate a search
     * view that is already collapsed.
     */
    private void stopSearch(){
        View mCtRlHoldar = (View) mFilterLayout.getParent();
        mCtRlHoldar.setVisibility(View.VISIBLE);
        if(null != searchView) {
            if (!searchView.isIconified()) {
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
                searchView.setIconified(true);
            }
        }
        // imm is null until initializeListerners has run.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        }
        if(null != mUIController) {
            mUIController.stopSearch();
        }
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        startSearch(query);
        // Returning true marks the submit as handled, so SearchView does not run its default
        // search action.
        return true;
    }

    private void startSearch(String query){
        // Surrounding spaces are dropped before the query reaches the controller, so "  Ann "
        // searches for "Ann".
        mUIController.search(query.trim());
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke re-runs the search, so results follow the text live. Pressing submit
        // just repeats the same query.
        startSearch(newText);
        return true;
    }
    //------------------ Search View (End) ------------------------


    public void setPreferences() {
        // Applies the stored colours and builds the guest filter tabs. Color.parseColor throws
        // IllegalArgumentException if a stored colour string is not a recognised colour. This
        // method needs mAdapter from initializeListerners and mTheme from onCreate.
        FenviZaWaitApplication mWaitApp = FenviZaWaitApplication.getInstance();
        String clr = mWaitApp.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
        String bg = mWaitApp.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR);
        int bgcrl = Color.parseColor(bg);

        View dashholder = mWaitinListView.findViewById(R.id.table_section_controls);
        dashholder.setBackgroundColor(mTheme.getTopControlDimmedBg());
        mGuestCounterView.setBackgroundColor(bgcrl);
        View content_ctnr = mWaitinListView.findViewById(R.id.content_ctnr);
        content_ctnr.setBackgroundColor(bgcrl);
        mAllView.setBackground(mTheme.getTopRoundedEdge(false));
        mTwo_Three.setBackground(mTheme.getTopRoundedEdge(false));
        mFour_Five.setBackground(mTheme.getTopRoundedEdge(false));
        mSix_Eight.setBackground(mTheme.getTopRoundedEdge(false));
        mNine_Plus.setBackground(mTheme.getTopRoundedEdge(false));
        mAllView.setTextColor(Color.parseColor(clr));
        mTwo_Three.setTextColor(Color.parseColor(clr));
        mFour_Five.setTextColor(Color.parseColor(clr));
        mSix_Eight.setTextColor(Color.parseColor(clr));
        mNine_Plus.setTextColor(Color.parseColor(clr));

        // The stored JSON is parsed into mGctg. If that leaves the list empty (no category key, or
        // a parse error), the five built-in categories are used. mGctg is appended to without
        // clearing, so a second call adds a second set of entries and tabs.
        String gctg = mWaitApp.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_GUESTCTG);
        createGuestFilter(gctg);
        if(mGctg.size()==0) {
            addDefaultFilters();
        }
        // The controller already received mGctg in createGuestFilter's finally block, before any
        // defaults were appended here. The adapter receives it only after the tabs exist.
        createGuestFilterLayout();
        mAdapter.setWaitingListCtgFilter(mGctg);
    }

    /**
     * Marks a locally created row as synced. mID.get(0) is the local id and mID.get(1) is the
     * server id, so a list with fewer than two elements throws IndexOutOfBoundsException. Only the
     * first row whose local id matches is updated. The list is redrawn even when nothing matched.
     */
    public void refreshUI(ArrayList<String> mID) {
        String localId = mID.get(0);
        String sycnid = mID.get(1);
        ArrayList<WaitingList> waitinglist = mAdapter.getWaitingList();
        for (int i = 0; i < waitinglist.size(); i++) {
            if (waitinglist.get(i).getLocalId().equals(localId)) {
                waitinglist.get(i).setSynced(true);
                waitinglist.get(i).setM_ID(sycnid);
                break;

            }
        }
        mAdapter.setWaitingList(waitinglist);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Same as the two-id overload, but it only sets the synced flag and keeps the row's existing
     * server id.
     */
    public void refreshUI(String localId) {
        ArrayList<WaitingList> waitinglist = mAdapter.getWaitingList();
        for (int i = 0; i < waitinglist.size(); i++) {
            if (waitinglist.get(i).getLocalId().equals(localId)) {
                waitinglist.get(i).setSynced(true);
                break;

            }
        }
        mAdapter.setWaitingList(waitinglist);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the fallback categories. Their tabs read "All", "1 - 3", "4 - 5", "6 - 8" and "9+"
     * (the last tab shows only its start). Each entry's final argument equals its list position,
     * which createGuestFilter also keeps with i+1.
     */
    private void addDefaultFilters(){
        for(int i=0;i<5;i++) {
            switch (i) {
                case 0:
                    mGctg.add(new GuestInfo(0,0, 0, 0, i));
                    break;
                case 1:
                    mGctg.add(new GuestInfo(1,3, 10, 5, i));
                    break;
                case 2:
                    mGctg.add(new GuestInfo(4,5, 10, 5, i));
                    break;
                case 3:
                    mGctg.add(new GuestInfo(6,8, 10, 10, i));
                    break;
                case 4:
                    mGctg.add(new GuestInfo(9, 19998, 20, 20, i));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one tab per category in mGctg. Each tab is a horizontal LinearLayout whose child 0 is
     * the label and child 1 is a round count badge. updateFilterUI and updateFilterCountUI depend
     * on that child order, and updateFilterCountUI depends on tab i matching mGctg entry i. The
     * wrapper and the label both get id i and this click listener, so a tap anywhere on the tab
     * reaches onClick with the category's index.
     */
    private void createGuestFilterLayout(){
        FenviZaWaitApplication mWaitApp = FenviZaWaitApplication.getInstance();
        String clr = mWaitApp.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
        mFilterLayout = (LinearLayout) mWaitinListView.findViewById(R.id.add_filter);
        // The font is loaded from app assets on every call.
        Typeface mFont = Typeface.createFromAsset(mActivity.getAssets(),"Montserrat-Bold.ttf");
        TextView mDyn=null;
        TextView mCircle=null;
        for(int i=0;i<mGctg.size();i++){
            mDyn = new TextView(mActivity);
            // Label rules: index 0 is always "All", the last entry shows "start+", and every other
            // entry shows "start - end". With a list holding only the "All" entry, the i!=0 tests
            // keep it labelled "All".
            if(i!=0 && i==mGctg.size()-1) {
                mDyn.setText("" + mGctg.get(i).getStart() + "+");
            }
            else if(i!=0){
                mDyn.setText("" + mGctg.get(i).getStart() + " - " + mGctg.get(i).getEnd());
            }
            else{
                mDyn.setText("All");
            }

            LinearLayout mFCNtrWrapper = new LinearLayout(mActivity);
            mFCNtrWrapper.setOrientation(LinearLayout.HORIZONTAL);
            mDyn.setTextColor(Color.parseColor(clr));
            mDyn.setGravity(Gravity.CENTER);
            mDyn.setTextSize(TypedValue.COMPLEX_UNIT_PX,mActivity.getResources().getDimension(R.dimen.text_medium));
            mDyn.setId(i);
            mDyn.setOnClickListener(this);
            mDyn.setTypeface(mFont);
            // The wrapper has a fixed width from resources. The label inside wraps its text and is
            // centred vertically.
            LinearLayout.LayoutParams msz = new LinearLayout.LayoutParams((int) mActivity.getResources().getDimension(R.dimen.wl_dynamic_width), ViewGroup.LayoutParams.MATCH_PARENT);
            msz.gravity=Gravity.CENTER;
            msz.leftMargin=mActivity.getResources().getDimensionPixelSize(R.dimen.wl_filter_margin);
            LinearLayout.LayoutParams mTvWrp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTvWrp.gravity=Gravity.CENTER_VERTICAL;
            mTvWrp.leftMargin=mActivity.getResources().getDimensionPixelSize(R.dimen.wl_top_bar_circle_left_margin);
            mDyn.setLayoutParams(mTvWrp);
            mFCNtrWrapper.setLayoutParams(msz);
            mFCNtrWrapper.addView(mDyn);
            mCircle = new TextView(mActivity);
            mCircle.setGravity(Gravity.CENTER);
            mDyn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.text_medium));
            mDyn.setTypeface(mFont);
            // The badge is a square of this size. Its circular look comes from the theme
            // background set below. Its text stays empty until updateFilterCountUI fills in
            // counts.
            int mDiaCir = (int) mActivity.getResources().getDimension(R.dimen.inres_waitinglist_filter_text_ht_wd);
            LinearLayout.LayoutParams mCirPrm = new LinearLayout.LayoutParams(mDiaCir,mDiaCir);
            mCirPrm.gravity=Gravity.CENTER;
            mCirPrm.leftMargin=mActivity.getResources().getDimensionPixelSize(R.dimen.wl_top_bar_circle_left_margin);
            mCircle.setLayoutParams(mCirPrm);
            mFCNtrWrapper.setId(i);
            mFCNtrWrapper.setOnClickListener(this);
            mCircle.setBackground(mTheme.getRoundedCircle(false));
            mCircle.setTextColor(Color.WHITE);
            mFCNtrWrapper.addView(mCircle);
            mFilterLayout.addView(mFCNtrWrapper);
        }
    }

    /**
     * Parses the stored category JSON into mGctg. If the outer object fails to parse, or lacks the
     * GUEST_PREF_GUESTCTG key, the method returns with mGctg unchanged. When the key is present,
     * the "All" entry is added first, then one entry per array element with id i+1. For example, a
     * two-element array gives All (id 0), element 0 (id 1) and element 1 (id 2). Any error while
     * reading the array clears the whole list, including "All", so setPreferences falls back to
     * the defaults.
     */
    private void createGuestFilter(String gctg){
        try {
            JSONObject mJsonObj=null;
            try {
                 mJsonObj = new JSONObject(gctg);
                if (!mJsonObj.has(InRestaurantCommonResultData.GUEST_PREF_GUESTCTG)) {
                        return;
                }
                mGctg.add(new GuestInfo(0, 0, 0, 0, 0));
            }
            catch (JSONException mJe) {
                mJe.printStackTrace();
                return;
            }
            try{
                JSONArray mJsArr = mJsonObj.getJSONArray(InRestaurantCommonResultData.GUEST_PREF_GUESTCTG);
                for(int i=0;i<mJsArr.length();i++){
                    JSONObject mJsInnerObj = mJsArr.getJSONObject(i);
                    // A field that is missing from an element stays 0.
                    int start =0;
                    int end=0;
                    int base = 0;
                    int inc=0;
                    if(mJsInnerObj.has("start")){
                        start=mJsInnerObj.optInt("start");
                    }
                    if(mJsInnerObj.has("end")){
                        end=mJsInnerObj.optInt("end");
                    }
                    // These three end values are all normalised to 19999. The tab for the last
                    // category shows only "start+", so this end value is never displayed there.
                    if(end==99 || end==999 || end==9999) {
                        end=19999;
                    }
                    if(mJsInnerObj.has("baseinc")){
                        base=mJsInnerObj.optInt("baseinc");
                    }
                    if(mJsInnerObj.has("inc")){
                        inc=mJsInnerObj.optInt("inc");
                    }
                    GuestInfo mGdta = new GuestInfo(start,end,base,inc,i+1);
                    mGctg.add(mGdta);
                }
            }
            catch (JSONException mJe){
                mJe.printStackTrace();
                mGctg.clear();
            }
        }
        finally {
            // The finally block runs on every path, including both early returns. The controller
            // therefore always receives the mGctg reference, even when it is empty.
            mUIController.setGuestFilter(mGctg);
        }
    }


    protected void initializeListerners() {
        // Requires mActivity, mListView, mRefreshLayout, mRefresh, alertDialog, mProgressView,
        // mGuestCounterView, mWaitinListView and the five group-size views to be assigned already.
        // This method creates the adapter that every later list update writes into, and it ends by
        // loading data.
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mListView.setLayoutManager(layoutManager);
        // The adapter is given this view as its callback target, so row actions come back through
        // handleDeleteItem, handleSeatedItem, handlePhoneCallItem and the other handlers here.
        mAdapter = new WaitingListAdapter(mActivity, this);
        mListView.setAdapter(mAdapter);
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh hides the refresh banner, leaves search and fetches from the
                // server. When sync is enabled, the fetch is refused with a message instead.
                mRefresh.setVisibility(View.GONE);
                stopSearch();
                if(!FenviZaWaitApplication.getInstance().isSyncEnabled())
                    mUIController.getDataFromServer();
                else {
                    InResturantUtility.INSTANCE.operationNotAllowedMessage();
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                mRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                }
            }
        });
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Pull-to-refresh is allowed only while the toolbar is visible. This is
                    // re-evaluated each time scrolling comes to rest.
                    mRefreshLayout.setEnabled(mActivity.isToolbarHidden() ? false : true);
                }
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
                    }
                }
                // Returning false lets the RecyclerView still handle the touch for scrolling and
                // row clicks; the touch only dismisses the keyboard.
                return false;
            }
        });

        // The proceed button of the shared confirmation dialog asks the controller to remove every
        // entry. This needs alertDialog to be non-null here; showCallTypeDialog later replaces the
        // field.
        alertDialog.setButton(mActivity.getResources().getText(R.string.proceed),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        mUIController.handleRemoveAllClick();
                    }
                });
        mProgressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearSearch();
                // Returning true consumes every touch on the progress overlay, so the list
                // underneath cannot be used while loading. Focus also moves to the list.
                return true;
            }
        });
        mAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The fixed buttons send the lower bound of their range: 0 for all, then 2, 4, 6
                // and 9. updateGuestCountUI highlights buttons by the same codes.
                mUIController.onGroupCountSelected(0);
            }
        });
        mTwo_Three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                mUIController.onGroupCountSelected(2);
            }
        });
        mFour_Five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                mUIController.onGroupCountSelected(4);
            }
        });
        mSix_Eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                mUIController.onGroupCountSelected(6);
            }
        });
        mNine_Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                mUIController.onGroupCountSelected(9);
            }
        });

        // Registers this screen with the call service singleton. The onCall callbacks below then
        // drop events that belong to other screens.
        ExotelCallService.getInstance(mActivity).setExotelCallListener(this);

            mRefresh.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The banner reacts on touch down: it leaves search, hides itself, fetches
                    // from the server and shows the spinner. It returns false so the touch is not
                    // consumed.
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        stopSearch();
                        mRefresh.setVisibility(View.GONE);
                        mUIController.getDataFromServer();
                        mRefreshLayout.setRefreshing(true);
                    }
                    return false;
                }
            });
        // The spa variant has no guest-size filtering, so both the fixed counter row and the
        // dynamic tab container are hidden.
        if(FenviZaWaitConstants.isSpaApp) {
            mGuestCounterView.setVisibility(View.GONE);
            mWaitinListView.findViewById(R.id.dyn_ctnr).setVisibility(View.GONE);
        }
        // Loading starts last, once the adapter exists to receive results.
        initData();
    }
    /**
     * Fetches from the server only when the background-fetch flag is false and an active,
     * connected network exists. Otherwise it reads the local database. For example, with the flag
     * already true, data comes from the database even when online.
     */
    public void initData(){
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity
                .getSystemService(mActivity.CONNECTIVITY_SERVICE);
        boolean fBackgroundFetch = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isWaitingListFetched");
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if ( (fBackgroundFetch==false) && activeNetwork != null
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            mUIController.getDataFromServer();
        }
        else{
            mUIController.getDataFromDB();
        }
    }
    /**
     * Only takes focus away from the search field by focusing the list. The query text and search
     * mode are left as they are.
     */
    void clearSearch(){
        mListView.requestFocus();
    }
    /**
     * Highlights the fixed group-size button matching the code sent by its click handler (0, 2, 4,
     * 6 or 9) and shows the other four as unselected. Any other code leaves all five backgrounds
     * unchanged.
     */
    public void updateGuestCountUI(int count){
        switch(count){
            case 0:
                mAllView.setBackground(mTheme.getRoundedRectangle(true));
                mTwo_Three.setBackground(mTheme.getRoundedRectangle(false));
                mFour_Five.setBackground(mTheme.getRoundedRectangle(false));
                mSix_Eight.setBackground(mTheme.getRoundedRectangle(false));
                mNine_Plus.setBackground(mTheme.getRoundedRectangle(false));
                break;
            case 2:
                mTwo_Three.setBackground(mTheme.getRoundedRectangle(true));
                mAllView.setBackground(mTheme.getRoundedRectangle(false));
                mNine_Plus.setBackground(mTheme.getRoundedRectangle(false));
                mFour_Five.setBackground(mTheme.getRoundedRectangle(false));
                mSix_Eight.setBackground(mTheme.getRoundedRectangle(false));
                break;
            case 4:
                mFour_Five.setBackground(mTheme.getRoundedRectangle(true));
                mTwo_Three.setBackground(mTheme.getRoundedRectangle(false));
                mAllView.setBackground(mTheme.getRoundedRectangle(false));
                mSix_Eight.setBackground(mTheme.getRoundedRectangle(false));
                mNine_Plus.setBackground(mTheme.getRoundedRectangle(false));
                break;
            case 6:
                mSix_Eight.setBackground(mTheme.getRoundedRectangle(true));
                mAllView.setBackground(mTheme.getRoundedRectangle(false));
                mNine_Plus.setBackground(mTheme.getRoundedRectangle(false));
                mTwo_Three.setBackground(mTheme.getRoundedRectangle(false));
                mFour_Five.setBackground(mTheme.getRoundedRectangle(false));
                break;
            case 9:
                mNine_Plus.setBackground(mTheme.getRoundedRectangle(true));
                mAllView.setBackground(mTheme.getRoundedRectangle(false));
                mTwo_Three.setBackground(mTheme.getRoundedRectangle(false));
                mFour_Five.setBackground(mTheme.getRoundedRectangle(false));
                mSix_Eight.setBackground(mTheme.getRoundedRectangle(false));
                break;
        }

    }
    /**
     * Shows a filtered result. It replaces the adapter's list, hides the progress view and
     * spinner, and swaps between the list and the empty message. On an empty result only the
     * message is shown; the list's visibility is not changed. Each view is null-checked before
     * use.
     */
    public void notifySearchResult(ArrayList<WaitingList> mList){
        if(mAdapter!=null){
            mAdapter.setWaitingList(mList);
            mAdapter.notifyDataSetChanged();
        }
        if(null != this.mProgressView) {
            this.mProgressView.setVisibility(View.GONE);
        }

        if(mRefreshLayout!=null)
            mRefreshLayout.setRefreshing(false);
        if (mList.size() != 0) {
            if(mErrorTextView!=null)
                mErrorTextView.setVisibility(View.GONE);

            if(mListView!=null)
                mListView.setVisibility(View.VISIBLE);
        } else {
            if(mErrorTextView!=null) {
                mErrorTextView.setVisibility(View.VISIBLE);
                mErrorTextView.setText("No items in Waiting List");
            }
        }
    }
    /**
     * Shows the given waiting list, re-running the current search on it when in search mode.
     */
    public void notifyUI(ArrayList<WaitingList> value) {
        // The new list is stored first so that it becomes the adapter's list in both branches.
        if(mAdapter!=null){
            mAdapter.setWaitingList(value);
        }
        if(mUIController.isSearchMode()){
            String mSTXT = mUIController.getSearchQuery();
            // In search mode this method does not redraw or hide the progress view. Both are left
            // to the path behind the controller's searchWithFilter, which filters the fresh list
            // with the saved query.
            mUIController.searchWithFilter(mSTXT,value);
        }
        else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if(null != this.mProgressView) {
                this.mProgressView.setVisibility(View.GONE);
            }
            if(mRefreshLayout!=null)
                mRefreshLayout.setRefreshing(false);
            if (value.size() != 0) {
                if(mErrorTextView!=null)
                    mErrorTextView.setVisibility(View.GONE);
                if(mListView!=null)
                    mListView.setVisibility(View.VISIBLE);
            } else {
                if(mErrorTextView!=null) {
                    mErrorTextView.setVisibility(View.VISIBLE);
                    mErrorTextView.setText("No items in Waiting List");
                }
            }
        }
    }

    /**
     * Appends the entry returned under "addedWLItem" to the adapter's list. requestCode and
     * resultCode are not checked. The list is redrawn on every call, even when data is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null && mAdapter != null) {
            WaitingList mWaitingListItem = data.getParcelableExtra("addedWLItem");
            if (mAdapter.getWaitingList() == null)
                mAdapter.initWaitingList();
            // The stored hours and minutes are combined into minutes: 1 hour 15 minutes gives 15 +
            // 1*60 = 75.
            mWaitingListItem.setEstimatedTime(mWaitingListItem.getmEstMin() + mWaitingListItem.getmEsthrs() * 60);
            mAdapter.getWaitingList().add(mWaitingListItem);
            if (mAdapter.getItemCount() != 0) {
                mErrorTextView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                mErrorTextView.setVisibility(View.VISIBLE);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleDeleteItem(final int position) {
        final WaitingList waitinglist = mAdapter.getWaitingList().get(position);
        String deleteValidation = "";
        final FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
        if (waitinglist.getRestored() == 1 && application.isDeletionOnPinEnabled()) {
            if (SessionManager.INSTANCE.isEmployeeLoggedIn() && new EmployeePreference(FenviZaWaitApplication.getInstance()).getSettingsPerm()) {
                deleteValidation = "valid";
            } else if (SessionManager.INSTANCE.isEmployeeLoggedIn() && !new EmployeePreference(FenviZaWaitApplication.getInstance()).getSettingsPerm()) {
                deleteValidation = "invalid";
            } else {
                deleteValidation = application.getSharedPreferenceItem("configuredPinCode");
            }
        } else {
            deleteValidation = application.getDeletePinPreferenceValue();
        }
        PinDialog.INSTANCE.show(mActivity, deleteValidation, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if(aBoolean) {
                    confirmDelete(waitinglist);
                }
                // The callback returns null as its Unit value; only the boolean result matters.
                return null;
            }
        });

    }

    public void confirmDelete(final WaitingList mWitingItem) {

        // Only one delete dialog can be open at a time; a second request while one is showing is
        // ignored.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // Any pending pull request is cancelled and the spinner stopped before the dialog opens.
        mUIController.cancelPullRequest();
        mRefreshLayout.setRefreshing(false);

        final View view = LayoutInflater.from(mActivity).inflate(
                R.layout.delete_reservation, null);
        mDialog = new FenvizaDialog(mActivity);
        final String[] reasonNames = mActivity.getResources().getStringArray(R.array.delete_reason);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.arrayadapter_rightcheck, reasonNames);
        mDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int type) {
                // Type 1 is the confirm button, labelled "Yes, Delete!" below. Any other button
                // type skips the reason and comment update but still reaches
                // mUIController.handleDeleteItem and the dismissal at the end.
                if (type == 1) {

                    int selectedPos = mDialog.getSelectedPosition();
                    String selectedReason = reasonNames[selectedPos];
                    final int deleteReasonIndex = InResturantUtility.INSTANCE.getDeleteReasonIndex(selectedReason);
                    // Reason index 2 may require a comment. If the mandatory-comment setting is 1
                    // and the comment is blank after trimming and removing newlines, a toast is
                    // shown and the method returns. The dialog stays open so the user can type
                    // one.
                    if (deleteReasonIndex == 2) {
                        final FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
                        int mandatoryComments = application.getSharedPreference(InRestaurantCommonResultData.CMNT_MAND_FOR_DELETION);
                        if (mandatoryComments == 1) {
                            EditText editText = view.findViewById(R.id.commments);
                            String comments = editText.getText().toString().trim().replaceAll("\n", "");
                            if (TextUtils.isEmpty(comments)) {
                                ToastHelper.showFailToast(mActivity, R.string.comments_mandatory);
                                return;
                            }
                        }
                    }
                    mWitingItem.setDeleteReason(deleteReasonIndex);
                    String dateFormat = "hh:mm aa";
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    Calendar cal = Calendar.getInstance();
                    EditText et = (EditText) view.findViewById(R.id.commments);
                    // The note starts with the local time and a label for the reason, for example
                    // "07:45 PM : No Show ". Reason 2 adds no label, so its note is just the time
                    // plus the typed comment.
                    String newString = sdf.format(cal.getTime()) + " : ";
                    if (mWitingItem.getDeleteReason() == 0) {
                        newString = newString + "No Show ";
                    } else if (mWitingItem.getDeleteReason() == 1) {
                        newString = newString + "User cancelled ";
                    } else if (mWitingItem.getDeleteReason() == 2) {
                        newString = newString + "";
                    } else if (mWitingItem.getDeleteReason() == -1) {
                        newString = newString + "Restaurant denied";
                    }

                    // A missing, empty or literal "null" comment is replaced. Otherwise the note
                    // goes on a new line, for example "Window seat" becomes "Window seat\n07:45 PM
                    // : No Show late".
                    if ((mWitingItem.getmComment() == null) || mWitingItem.getmComment().equals("")
                            || mWitingItem.getmComment().equalsIgnoreCase("null")) {
                        mWitingItem.setmComment(newString + et.getText().toString().trim());
                    } else {
                        mWitingItem.setmComment(mWitingItem.getmComment() + "\n" + newString + et.getText().toString().trim());
                    }

                }
                mUIController.handleDeleteItem(mWitingItem);
                mDialog.dismiss();
            }
        });

        mDialog.setViewText(2, mActivity.getString(R.string.waitlist_delete));
        mDialog.setViewText(1, "Yes, Delete!");
        mDialog.setContentView(view);

        ListView listview = (ListView) view.findViewById(R.id.dialoglist);
        listview.setAdapter(adapter);

        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Position 0 is preselected in both the dialog and the list, so confirming without a tap
        // uses the first reason.
        mDialog.setSelectedPosition(0);
        listview.setItemChecked(0, true);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
                mDialog.setSelectedPosition(itemPosition);

            }
        });

        final EditText mCalledId = (EditText) view.findViewById(R.id.commments);
        final ImageView hori_divider_cmt = (ImageView) view.findViewById(R.id.hori_divider_cmt);

        hori_divider_cmt.setVisibility(View.GONE);
        // The comment box is only shown for the last reason in the list
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, final int itemPosition, long itemId) {
                mDialog.setSelectedPosition(itemPosition);
                if (mDialog.getSelectedPosition() == reasonNames.length - 1) {
                    mCalledId.setVisibility(View.VISIBLE);
                    hori_divider_cmt.setVisibility(View.VISIBLE);
                } else {
                    mCalledId.setVisibility(View.GONE);
                    hori_divider_cmt.setVisibility(View.GONE);
                }


            }
        });

        ((TextView) view.findViewById(R.id.customerName)).setText(mWitingItem
                .getmCustomerName());
        ((TextView) view.findViewById(R.id.customerPhoneNo)).setText(mWitingItem.getmPhonenumber());


        view.findViewById(com.app.inrestoreserveind.R.id.rsrvAddedByTextView).setVisibility(View.GONE);
        view.findViewById(R.id.rsrvDeletedBy).setVisibility(View.GONE);

        mDialog.show();
    }

    private AlertDialog alert;

    /**
     * Asks before calling. YES opens the chooser of outgoing numbers; NO dismisses the dialog. The
     * dialog is kept in the alert field, which confirmSeating shares.
     */
    public void confirmDial(final WaitingList mWitingItem, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("Do you want to call " + mWitingItem.getmCustomerName() + "?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        callChooser(mWitingItem, position);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        alert.dismiss();
                    }
                });
        alert = builder.create();
        alert.show();
    }

    @Override
    public void handleSeatedItem(final int position) {

        // Stored in the static field so that confirmSeating and the call-status callbacks can find
        // the row later.
        clickedPosition = position;

        // With the tables tab enabled, the table picker is started for the row, with its guest
        // count, current table, the row itself, and the current time formatted in GMT. A position
        // past the end of the list does nothing. Without the tables tab, a plain YES/NO seating
        // dialog is shown instead.
        if (InResturantUtility.INSTANCE.isTabEnabled("tables")) {
            Log.v("handleSeatedItem", "handleSeatedItem" + position + mAdapter.getWaitingList().size());
            if(mAdapter.getWaitingList().size() > position) {
                Intent intent = new Intent(mActivity,
                        InRestSeatedTableActivity.class);
                intent.putExtra("guest",
                        String.valueOf(mAdapter.getWaitingList().get(position)
                                .getmGroupCount()));
                intent.putExtra("tableName",
                        mAdapter.getWaitingList().get(position).getTableName());
                intent.putExtra("tableId",
                        mAdapter.getWaitingList().get(position).getTableId());
                Bundle bundle = new Bundle();
                bundle.putParcelable("seatedPos", mAdapter.getWaitingList().get(position));
                intent.putExtras(bundle);
                intent.putExtra("seated", true);
                intent.putExtra("fromWaitingList", true);
                Calendar c = Calendar.getInstance();
                Date output = new Date(c.getTimeInMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                intent.putExtra("reservedTime", sdf.format(output));
                mActivity.startActivityForResult(intent, 0);
                // Any pending pull request is cancelled so a refresh does not replace the list
                // while the picker is open.
                mUIController.cancelPullRequest();
                mRefreshLayout.setRefreshing(false);
            }
        }else {
            confirmSeating(mAdapter.getWaitingList().get(clickedPosition).getmCustomerName());
        }


    }

    /**
     * YES seats the row at clickedPosition with no tables. The position is read when YES is
     * tapped, not when the dialog is built.
     */
    public void confirmSeating(String mName) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("Do you want to seat " + mName + " ?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        handleTableUpdation(new ArrayList<String>(), new ArrayList<String>(),
                                mAdapter.getWaitingList().get(clickedPosition));
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        alert.dismiss();
                    }
                });
        alert = builder.create();
        alert.show();
    }

    /**
     * Turns the table name and id lists into arrays and seats the row. When both lists are empty,
     * both arrays stay null. Each array is sized by its own list, but only the first min(size)
     * slots are filled. For example, names [A, B] with ids [7] give [A, null] and [7]. A null row
     * does nothing.
     */
    public void handleTableUpdation(ArrayList<String> tabName, ArrayList<String> tabId, WaitingList list) {
        String mtabname[] = null;
        String mtabid[] = null;
        if (tabName.size() != 0 || tabId.size() != 0) {
            mtabname = new String[tabName.size()];
            for (int i = 0; i < tabName.size() && i < tabId.size(); i++) {
                mtabname[i] = tabName.get(i);
            }
            mtabid = new String[tabId.size()];
            for (int i = 0; i < tabName.size() && i < tabId.size(); i++) {
                mtabid[i] = tabId.get(i);
            }
        }

        if (list != null) {
            list.setTableId(InResturantUtility.INSTANCE.getStringFromArray(mtabid));
            list.setTableName(InResturantUtility.INSTANCE.getStringFromArray(mtabname));
            mUIController.handleSeatedItem(list);
        }
    }

    @Override
    public void handleNotificationItem(final int position) {

        // Recorded so that the notification-status callbacks refer to this row.
        clickedPosition = position;
        mUIController.handleNotificationItem(position, mAdapter.getWaitingList().get(position));

    }

    public void handlePhoneCallItem(final int position) {
        // When this preference is 1, calls go through showCallDailog, and this branch does not
        // update clickedPosition or the controller's clicked item. Otherwise the row is recorded
        // first. If the external call service is available, it needs saved credentials and an
        // internet connection before the confirmation dialog opens. Without that service, the
        // system dialer opens with "tel:+" followed by the stored number.
        if (Preferences.getUbanoPreference()==1) {
            showCallDailog(mAdapter.getWaitingList().get(position), position);
        }
        else {
        clickedPosition = position;
        mUIController.setClickedCallItem(position);
        if (FenviZaQFlag.getIsExotleCallAvailable()) {
            if (isExtoelCredentialsAvailable()) {

                if (InResturantUtility.isInternetAvailable(mActivity)) {
                    confirmDial(mAdapter.getWaitingList().get(position), position);
                } else {
                    ToastHelper.showFailToast(mActivity, "No internet connectivity");
                }
            } else {
                ToastHelper.showFailToast(mActivity, "Kindly set the calling information in call settings");
            }
        } else {
            FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:+" + mAdapter.getWaitingList().get(position).getmPhonenumber()));
            mActivity.startActivity(intent);
            mUIController.cancelPullRequest();
            mRefreshLayout.setRefreshing(false);
        }
    }}
    /**
     * When both calling options are enabled, the user picks "Direct" or "Status". With only the
     * second option, the controller starts that call. With neither, triggerCall handles the call
     * directly.
     */
    public void showCallDailog(final WaitingList mWaitingItem, final int position) {

        if (FenviZaWaitApplication.getInstance().getUbonaPreferenceValue() && FenviZaWaitApplication.getInstance().getExotelPreferenceValue()) {
            String[] callTypeArr = {"Direct", "Status"};
            showCallTypeDialog(callTypeArr,mWaitingItem,position);
        }
        else if(FenviZaWaitApplication.getInstance().getUbonaPreferenceValue())
            mUIController.ubanoCallTrigger(mWaitingItem, position);
        else
            triggerCall(mWaitingItem, position);
    }

    /**
     * Same flow as the non-preference branch of handlePhoneCallItem, but the dialer intent is
     * started only if some app can handle ACTION_DIAL; otherwise a toast is shown. The pull
     * request is cancelled either way.
     */
    private void triggerCall(WaitingList mWaitingItem, int position) {
        if (FenviZaQFlag.getIsExotleCallAvailable()) {
            if (isExtoelCredentialsAvailable()) {

                if (InResturantUtility.isInternetAvailable(mActivity)) {
                    confirmDial(mAdapter.getWaitingList().get(position), position);
                } else {
                    ToastHelper.showFailToast(mActivity, "No internet connectivity");
                }
            } else {
                ToastHelper.showFailToast(mActivity, "Kindly set the calling information in call settings");
            }
        } else {
            FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                intent.setData(Uri.parse("tel:+" + mAdapter.getWaitingList().get(position).getmPhonenumber()));
                mActivity.startActivity(intent);
            } else {
                ToastHelper.showFailToast(mActivity, "Please install Dialer application on your on your device");
            }
            mUIController.cancelPullRequest();
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Choice 0 ("Direct") goes through triggerCall and choice 1 through the controller.
     * alertDialog is shared with the remove-all confirmation from initializeListerners, and after
     * this runs the field points to this call-type dialog.
     */
    private void showCallTypeDialog(final String[] items, final WaitingList mWaitingItem, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if(i==0) {
                    triggerCall(mWaitingItem, position);
                }
                else{
                    mUIController.ubanoCallTrigger(mWaitingItem, position);

                }
                alertDialog.dismiss();
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.setTitle("Call type");
        alertDialog.show();
    }

    /**
     * Lists the configured outgoing numbers. The chosen one is passed to the call service as the
     * number to dial from, together with the row's server id and the customer's number.
     */
    private void callChooser(final WaitingList item, int Position) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mActivity);
        final String[] AllPhnNums = getExtoelAllCredentials();
        builderSingle.setTitle("Select the dialing number")
                .setItems(AllPhnNums, (new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExotelCallService.getInstance(mActivity).initialCall(ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN,
                                item.getM_ID(), AllPhnNums[which], item.getmPhonenumber());
                    }
                }));

        builderSingle.create();
        builderSingle.show();
    }

    @Override
    public boolean isExtoelCredentialsAvailable() {
        if (FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId") == null) {
            return false;
        } else if (FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1") == null &&
                FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2") == null &&
                FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum") == null) {
            return false;
        }
        return true;
    }

    // Counts the configured Exotel dialing numbers
    public int getExtoelCredentialsSize() {
        // Running count, from 0 to 3: one for each mobile number longer than 1 character and one
        // for a landline longer than 3.
        int money = 0;
        String mobile_no = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
        if (mobile_no != null && mobile_no.length() > 1) {
            money = money + 1;
        }
        mobile_no = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
        if (mobile_no != null && mobile_no.length() > 1) {
            money = money + 1;
        }
        mobile_no = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
        if (mobile_no != null && mobile_no.length() > 3) {
            money = money + 1;
        }
        return money;
    }

    // Collects the configured Exotel dialing numbers
    public String[] getExtoelAllCredentials() {
        // The array is sized by getExtoelCredentialsSize and filled in the fixed order first
        // mobile, second mobile, landline, with the same length rules. With the first mobile and
        // the landline set, the result is [mobile1, landline]. With a count of 0 the loop does not
        // run and the array is empty.
        String[] data = new String[getExtoelCredentialsSize()];
        int i = 0;
        while (i < data.length) {
            String mobile_no = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
            if (mobile_no != null && mobile_no.length() > 1) {
                data[i] = mobile_no;
                i++;
            }
            mobile_no = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
            if (mobile_no != null && mobile_no.length() > 1) {
                data[i] = mobile_no;
                i++;
            }
            mobile_no = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
            if (mobile_no != null && mobile_no.length() > 3) {
                data[i] = mobile_no;
                i++;
            }
        }
        return data;
    }

    /**
     * Created lazily by startRepeatingTask on the calling thread's looper.
     */
    Handler mHandler;

    @Override
    public WaitingListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onResume() {

    }

    /**
     * Shared by every instance because it is static. -1 means no row has been picked, which
     * isClicked reports. The call-status callbacks use it as an index into the adapter's current
     * list.
     */
    protected static int clickedPosition = -1;

    /**
     * The tick that is currently scheduled, kept so it can be removed before rescheduling or on
     * stop.
     */
    private Runnable mTickTask;

    /**
     * Reschedules the row timers. Any pending tick is removed before a new one is posted INTERVAL
     * later, so at most one tick is waiting at a time. Each tick updates every row's counters,
     * redraws, and calls startRepeatingTask to schedule the next tick.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {

            mHandler.removeCallbacks(mTickTask);
            mTickTask = new Runnable() {

                @Override
                public void run() {
                    for (int cnt = 0; cnt < mAdapter.getItemCount(); cnt++) {
                        mAdapter.getWaitingList().get(cnt).decCalculatedTime();
                        mAdapter.getWaitingList().get(cnt).incTimeSinceLastMessage();
                        mAdapter.getWaitingList().get(cnt).incTimeSinceLastCall();
                    }
                    mAdapter.notifyDataSetChanged();
                    startRepeatingTask();
                }
            };
            mHandler.postDelayed(mTickTask, INTERVAL);

        }
    };

    /**
     * Runs the scheduling task directly rather than posting it, so the next tick is queued before
     * this method returns.
     */
    void startRepeatingTask() {
        if (mHandler == null)
            mHandler = new Handler();
        mHandlerTask.run();
    }

    /**
     * Removing mTickTask is what cancels the pending tick. mHandler must already exist.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mHandlerTask);
        mHandler.removeCallbacks(mTickTask);
    }

    @Override
    public void setNetworkErrorMessafe() {
        mProgressView.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateNotificationFailure() {
        if(mActivity != null)
            ToastHelper.showFailToast(mActivity, "Message not sent");
    }

    @Override
    public void updateNotificationSuccess() {
        if(mActivity != null)
            ToastHelper.showSuccessToast(mActivity, "Message sent successfully");
    }

    @Override
    public void updateCallSuccess() {
        // Ignores the result if the list has shrunk below the recorded position since the call
        // started.
        if (clickedPosition >= mAdapter.getWaitingList().size()) return;
        mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_SUCCESS);
        String mName = mAdapter.getWaitingList().get(clickedPosition).getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, "call made successfully to " + mName);
    }

    @Override
    public void updateNotificationNotReq() {
        if(mActivity != null)
            ToastHelper.showSuccessToast(mActivity, "Notification not required");
    }

    @Override
    public void updateNotificationReq() {
        if(mActivity != null)
            ToastHelper.showSuccessToast(mActivity, "Notification is pending");
    }

    @Override
    public void updateCallFailure() {
        if (clickedPosition >= mAdapter.getWaitingList().size()) return;
        mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_FAILED);
        ToastHelper.showFailToast(mActivity, "call failed");
    }

    @Override
    public void updateCallBusy() {
        if (clickedPosition >= mAdapter.getWaitingList().size()) return;
        mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_FAILED);
        String mName = mAdapter.getWaitingList().get(clickedPosition).getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, mName + "line " + " is Busy");
    }

    @Override
    public void updateCallInProgress() {
    }

    @Override
    public void updateCallProgress() {
        String mName = mAdapter.getWaitingList().get(clickedPosition).getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, "call in progress for " + mName);
    }

    @Override
    public void setOnItemClickListener(WaitingList waitingList) {
        // A row tap opens edit mode through the controller only while operations are allowed;
        // otherwise a not-allowed message is shown.
        if (InResturantUtility.INSTANCE.canPerformOperation()) {
            mUIController.setEditMode(waitingList);
            mRefreshLayout.setRefreshing(false);
        } else {
            InResturantUtility.INSTANCE.operationNotAllowedMessage();
        }
    }

    @Override
    public void updateCallNoAnswer() {
        if (clickedPosition >= mAdapter.getWaitingList().size()) return;
        mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_FAILED);
        String mName = mAdapter.getWaitingList().get(clickedPosition).getmCustomerName();
        ToastHelper.showSuccessToast(mActivity, "No answer from " + mName);
    }

    public void checkNotificationStatus(String mID) {

        mUIController.checkNotificationStatus(mID);
    }

    @Override
    public boolean isClicked() {

        // True once any row has been picked for a call, seating or notification action.
        if (clickedPosition == -1)
            return false;
        else
            return true;
    }

    @Override
    public void onCallFailure(ExotelCallService.FROM_SCREEN fromScreen, String exotelCallId) {
        // Call events for other screens are dropped. Events for this screen are forwarded to the
        // controller by call id, and the controller reports back through the update methods above.
        if (fromScreen == ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN) {
            if (mUIController != null) {
                mUIController.onExotelCallFailure(exotelCallId);
            }
        }
    }

    @Override
    public void onCallSuccess(ExotelCallService.FROM_SCREEN fromScreen, String exotelCallId) {
        if (fromScreen == ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN) {
            if (mUIController != null) {
                mUIController.onExotelCallSuccess(exotelCallId);
            }
        }
    }

    @Override
    public void onCallBusy(ExotelCallService.FROM_SCREEN requestFromScreen, String exotelCallId) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN) {
            if (mUIController != null) {
                mUIController.onExotelCallBusy(exotelCallId);
            }
        }
    }

    @Override
    public void onCallInProgress(ExotelCallService.FROM_SCREEN requestFromScreen, String exotelCallId) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN) {
            if (mUIController != null) {
                mUIController.onExotelCallProgress(exotelCallId);
            }
        }
    }

    @Override
    public void onCallNoAnswer(ExotelCallService.FROM_SCREEN requestFromScreen, String exotelCallId) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN) {
            if (mUIController != null) {
                mUIController.onExotelCallNoAnswer(exotelCallId);
            }
        }
    }

    @Override
    public void onDNDAlert(ExotelCallService.FROM_SCREEN requestFromScreen, String exotelCallId) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN) {
            if (mUIController != null) {
                mUIController.onExotelCallDND(exotelCallId);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases references and cancels the pending timer tick. mAdapter is kept. Any later
        // onClick, updateFilterCountUI or list scroll call would find mGctg or mListView null.
        mGctg=null;
        if (mHandler != null) {
            mHandler.removeCallbacks(mTickTask);
        }
        mHandler=null;
        alert=null;
        alertDialog=null;
        mListView=null;
    }

    private LinearLayout mFilterLayout;
    @Override
    public void onClick(View v) {
            // The tab's view id is used as an index into mGctg. The click reaches the controller
            // only when that entry's id matches the index, as createGuestFilter and
            // addDefaultFilters set them up.
            if((v instanceof LinearLayout || v instanceof TextView) && v.getId() ==mGctg.get(v.getId()).getId()){
                mUIController.handleFilterClick(v.getId());
            }
    }

    /**
     * Restyles every dynamic tab. The tab whose id matches is drawn at full opacity and all others
     * at 30% alpha, with the same colours otherwise. Every child of mFilterLayout must be a
     * LinearLayout with a label at child 0 and a badge at child 1.
     */
    public void updateFilterUI(int id) {
        if (mFilterLayout != null ) {
            LinearLayout mChild = null;
            for (int i = 0; i < mFilterLayout.getChildCount(); i++) {
                mChild = (LinearLayout) mFilterLayout.getChildAt(i);
                if (mChild != null ) {
                    if(mChild.getId()==id){
                        mChild.setBackground(mTheme.getTopRoundedEdge(true));
                        mChild.setAlpha(1);
                        ((TextView) mChild.getChildAt(0)).setTextColor(Color.parseColor(mTheme.getBackgroundColor()));
                        mChild.getChildAt(1).setBackground(mTheme.getCircle(false));
                        ((TextView) mChild.getChildAt(1)).setTextColor(Color.parseColor(mTheme.getForegroundColor()));
                    }
                    else{
                        mChild.setBackground(mTheme.getTopRoundedEdge(true));
                        mChild.setAlpha(0.3f);
                        ((TextView) mChild.getChildAt(0)).setTextColor(Color.parseColor(mTheme.getBackgroundColor()));
                        mChild.getChildAt(1).setBackground(mTheme.getCircle(false));
                        ((TextView) mChild.getChildAt(1)).setTextColor(Color.parseColor(mTheme.getForegroundColor()));
                    }
                }
            }
        }

    }
    /**
     * Writes each category's count into badge i of tab i, relying on tabs being added in mGctg
     * order. The counter argument is not used.
     */
    public void updateFilterCountUI(int counter){
        if (mFilterLayout != null ) {
            LinearLayout mChild = null;
            for (int i = 0; i < mFilterLayout.getChildCount(); i++) {
                mChild = (LinearLayout) mFilterLayout.getChildAt(i);
                if (mChild != null && mGctg!=null && mGctg.get(i)!=null) {
                    ((TextView) mChild.getChildAt(1)).setText(""+mGctg.get(i).getCount());
                }
            }
        }

    }
    /**
     * Shows the banner for newly available data and scrolls the list to the top. The banner hides
     * again when tapped or when the user pulls to refresh.
     */
    public void displayRefreshButton(){
       if(mRefresh!=null) {
           mRefresh.setVisibility(View.VISIBLE);
            mListView.smoothScrollToPosition(0);
       }
    }

    public void getUserTimeline(String phoneNum, String name, String tags){
        mUIController.getUserTimeline(phoneNum, name, tags);
    }

    /**
     * The tables label from the inflated layout.
     */
    public View getFreeTableView(){
        return mWaitinListView.findViewById(R.id.tablesText);
    }
}
