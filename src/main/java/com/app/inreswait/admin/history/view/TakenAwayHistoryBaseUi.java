/*
 * Drives an Android screen that lists one day's take-away order history in a RecyclerView, with a
 * date picker, a status filter spinner, name or phone search, pull-to-refresh and per-row actions
 * such as calling, notifications, bills and table status. The controller loads data and hands it
 * to notifyTakeAawayListUI, which stores the full list and pushes the spinner-filtered subset into
 * the adapter. Searches scan the controller's list and pass their matches through
 * notifytTakeAwayListSearchResult. onCreateView and attachController must both run before
 * onCreate, since onCreate reads the inflated view and the activity. Call outcomes come back
 * through the ICallListener callbacks and the update methods, which use the row position and view
 * stored by earlier row actions.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.call.exotel.ExotelCallService;
import com.app.inreswait.admin.call.exotel.ICallListener;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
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

public class TakenAwayHistoryBaseUi implements IHistoryUi,
	AdapterView.OnItemClickListener, ICallListener {

    /**
     * Refresh period for the timer in milliseconds: 1000 * 60 = 60,000, so one minute.
     */
    private final static long INTERVAL = 1000 * 60;
    protected RecyclerView mListView;
    protected RelativeLayout mProgressView;
    protected TextView mErrorTextView;
    protected Spinner spinner;
    protected EditText search;
    protected ImageView clearSearch;
    private IHistoryController mController;
    private Activity mActivity;
    private TakeAwayHistoryAdapterNew mAdapter;
    private View mDeliveryListHistoryView;
    private CalendarPickerView mCalendar;
    private TextView mCalendarTextView;
    private TextView mSendSms;
    private InputMethodManager imm = null;
    /**
     * Full unfiltered list last delivered by the controller. The spinner filter and clearSearch
     * rebuild the adapter's contents from it.
     */
    private ArrayList<TakeAwayList> mTakeAwayListData;
    /**
     * Static, so the timer and its task are shared by every instance of this class. startTimer
     * only creates them while task is null, and onDestroy clears both.
     */
    private static Timer timer;
    private static TimerTask task;
    /**
     * Formats the calendar label as two-digit day, three-letter month, comma and four-digit year.
     * Locale.US keeps the English month names.
     */
    SimpleDateFormat displayFormat = new SimpleDateFormat(
	    "dd MMM, yyyy", Locale.US);
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private ThemeUtils mTheme;
    /**
     * Row index saved by handlePhoneCallItem and handleNotificationItem. The update methods later
     * read it to find the customer name for their toasts.
     */
    private int clickedPosition;
    /**
     * Row view saved by handleNotificationItem and checkNotificationStatus. The call update
     * methods change its phone icon, and they do nothing while it is null.
     */
    private View mClickPositionView;

    @Override
    public void setController(IHistoryController controller) {
	this.mController = controller;
    }

    @Override
    public void setDefaulfFilter() {
    }

    @Override
    public void onCreate() {
	// ThemeUtils needs mActivity, so attachController must already have run. initUi must come
	// before intitalizeListeners because the listeners are attached to the views and the spinner
	// that initUi looks up.
	mTheme = new ThemeUtils(mActivity);
	initUi();
	intitalizeListeners();
    }

    private void intitalizeListeners() {

	// Kept so the search listener can hide the soft keyboard after a search has been accepted.
	imm = (InputMethodManager) mActivity
		.getSystemService(Context.INPUT_METHOD_SERVICE);

	mSwipeRefreshLayout
		.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
			// When sync is enabled the refresh is refused. The spinner is then stopped after a 100
			// ms delay on a Handler bound to the current (UI) thread, instead of pulling data from
			// the server.
			if (!FenviZaWaitApplication.getInstance()
				.isSyncEnabled()) {
			    mController.getDataFromServer();
			} else {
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

	mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
	    @Override
	    public void onScrollStateChanged(RecyclerView recyclerView,
		    int newState) {
		super.onScrollStateChanged(recyclerView, newState);

		// Once scrolling stops, pull-to-refresh is enabled only while the tab activity's toolbar
		// is showing. mActivity must be an FenviZaWaitTabActivity or this cast throws.
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
		    mSwipeRefreshLayout
			    .setEnabled(!((FenviZaWaitTabActivity) mActivity)
				    .isToolbarHidden());
		}
	    }
	});

	mCalendarTextView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {

		// A second tap while the picker is already visible is ignored. Otherwise the list and the
		// empty message are hidden so the picker can take their place.
		if (TakenAwayHistoryBaseUi.this.mCalendar.isShown())
		    return;

		mListView.setVisibility(View.GONE);
		mErrorTextView.setVisibility(View.GONE);

		// If the picker's max date is not the same day as now, the range is rebuilt around the
		// current date before the picker is shown.
		if (!InResturantUtility.INSTANCE.isSameDate(mCalendar.getMaxDate(), Calendar.getInstance())) {
		    TakenAwayHistoryBaseUi.this.mCalendar.setVisibility(View.VISIBLE);
		    initCalendarView();
		} else
		    mCalendar.setVisibility(View.VISIBLE);

	    }
	});
	initCalendarView();
	// The filter is used as a selection hook. A tapped date is passed to the controller for
	// loading, written to the label, the progress view is shown and the picker is hidden. It
	// returns true, so every date in range is accepted.
	mCalendar.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
	    @Override
	    public boolean isDateSelectable(Date date) {
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.setTime(date);
		mController.extractSelectedDate(selectedDate, FenviZaWaitConstants.CALENDAR_RESERBVATION);
		mCalendarTextView.setText(displayFormat.format(new Date(
			selectedDate.getTimeInMillis())));
		mProgressView.setVisibility(View.VISIBLE);
		mCalendar.setVisibility(View.GONE);
		return true;
	    }
	});

	ExotelCallService.getInstance(mActivity).setExotelCallListener(this);
	// The search box and the clear icon are looked up in the activity, not in this screen's
	// inflated view.
	search = (EditText) mActivity.findViewById(R.id.searchview);

	search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId,
		    KeyEvent event) {
		// A search runs on the IME Search or Done action, or on an Enter key-down. Input made only
		// of digits must be exactly 10 long to count as a phone number, so "12345" gives an error
		// toast. Any other text, such as "Ann", goes to searchName.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH)
			|| (actionId == EditorInfo.IME_ACTION_DONE)
			|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
				.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		    clearSearch.setVisibility(View.VISIBLE);
		    // Puts the filter back to position 0 ("no filtering") so the search is not combined
		    // with a status filter.
		    spinner.setSelection(0); // reset the filter

		    String inputData = v.getText().toString();
		    if (!inputData.isEmpty()) {
			if (TextUtils.isDigitsOnly(inputData)) {
			    if (inputData.length() != 10) {
				ToastHelper
					.showFailToast(mActivity,
						"Please enter proper phone number.");
			    } else
				searchPhoneNumber(inputData);

			} else
			    searchName(inputData);

			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			return true;
		    } else {
			ToastHelper
				.showFailToast(mActivity,
					"Please enter customer name or phone number.");
			// On empty input the keyboard stays open and false is returned, so the action is not
			// treated as handled.
			return false;
		    }

		}
		return false;
	    }
	});

	clearSearch = (ImageView) mActivity.findViewById(R.id.clearsearch);
	clearSearch.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		clearSearch();
	    }
	});

	// Choosing a filter rebuilds the adapter from mTakeAwayListData. If a search is active, the
	// controller's search is then run again with the stored query, so the search results replace
	// the filtered list.
	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> arg0, View arg1,
		    int pos, long arg3) {
		getFilterData(pos);
		if (mController.isSearchMode()) {
		    mController.search(mController.getSearchQuery());
		}

		mAdapter.notifyDataSetChanged();
		if (mAdapter.getItemCount() != 0) {
		    mErrorTextView.setVisibility(View.GONE);

		} else {
		    mErrorTextView.setVisibility(View.VISIBLE);
		}

	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }
	});

	// Returning true takes in every touch on the progress overlay, so rows underneath cannot be
	// tapped while loading.
	mProgressView.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		return true;
	    }
	});

	mSendSms.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The success toast appears as soon as the request is handed to the controller, not after
		// a reply arrives. Without a network nothing is sent.
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
		    mController.sendMessageToAll();
		    ToastHelper.showSuccessToast(mActivity, mActivity.getString(R.string.msg_success));
		}
		else
		    ToastHelper.showFailToast(mActivity, mActivity.getString(R.string.network_unavailable));
	    }
	});
    }

    /**
     * The picker range runs from one year before now to one day after now, with today selected.
     * For example, a range built today ends at tomorrow.
     */
    protected void initCalendarView() {
	Calendar minDate = Calendar.getInstance();
	minDate.add(Calendar.YEAR, -1);
	Calendar maxDate = Calendar.getInstance();
	maxDate.add(Calendar.DAY_OF_MONTH, 1);
	mCalendar.init(minDate.getTime(), maxDate.getTime()).withSelectedDate(
		new Date());
    }

    /**
     * pos is the index in the R.array.history_filter spinner entries. 0 shows the full list, 1
     * keeps rows whose status is 2, 2 keeps all other rows, and any other index leaves the adapter
     * as it is. For statuses [2, 1, 2], pos 1 gives two rows and pos 2 gives one. Positions 1 and
     * 2 read mTakeAwayListData.size(), so the list must already be set.
     */
    protected void getFilterData(int pos) {

	switch (pos) {
	case 0:
	    /** no filtering **/
	    mAdapter.setData(mTakeAwayListData);
	    break;

	case 1:

	    /** only items with status 2 **/
	    ArrayList<TakeAwayList> proccessedList = new ArrayList<TakeAwayList>();
	    for (int i = 0; i < mTakeAwayListData.size(); i++) {
		// For a typed list this instanceof test only rejects null elements, so null rows are
		// skipped instead of causing a NullPointerException on getStatus.
		if (mTakeAwayListData.get(i) instanceof TakeAwayList) {
		    if (mTakeAwayListData.get(i).getStatus() == 2) {
			proccessedList.add(mTakeAwayListData.get(i));
		    }
		}
	    }

	    mAdapter.setData(proccessedList);
	    break;

	case 2:
	    /** only items with a status other than 2 **/
	    ArrayList<TakeAwayList> unprocessedList = new ArrayList<TakeAwayList>();
	    for (int i = 0; i < mTakeAwayListData.size(); i++) {
		if (mTakeAwayListData.get(i) instanceof TakeAwayList) {
		    if (mTakeAwayListData.get(i).getStatus() != 2) {
			unprocessedList.add(mTakeAwayListData.get(i));
		    }
		}
	    }
	    mAdapter.setData(unprocessedList);
	}
    }

    private void initUi() {
	// Every view is looked up in the view inflated by onCreateView, so that method must run first.
	mSwipeRefreshLayout = (SwipeRefreshLayout) mDeliveryListHistoryView
		.findViewById(R.id.swipeRefreshLayout);
	mListView = (RecyclerView) mDeliveryListHistoryView
		.findViewById(R.id.history_list);
	mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN,
		Color.BLUE, Color.YELLOW); // set the colours.
	mProgressView = (RelativeLayout) mDeliveryListHistoryView
		.findViewById(com.app.inrestoreserveind.R.id.progressBar);
	mErrorTextView = (TextView) mDeliveryListHistoryView
		.findViewById(R.id.listempty);

	RecyclerView.LayoutManager linearLayoutManager =new LinearLayoutManager(mActivity);
	mListView.setLayoutManager(linearLayoutManager);
	mAdapter = new TakeAwayHistoryAdapterNew(mActivity,this);
	mListView.setAdapter(mAdapter);

	mCalendar = (CalendarPickerView) mDeliveryListHistoryView
		.findViewById(R.id.calendar);
	mCalendarTextView = (TextView) mDeliveryListHistoryView
		.findViewById(R.id.calendar_view);

	mSendSms = (TextView) mDeliveryListHistoryView.findViewById(R.id.send_sms);
	// The send-SMS button is shown only when a network is available. onResume and the data
	// callbacks check this again.
	if (InResturantUtility.INSTANCE.isNetworkAvailable())
	    mSendSms.setVisibility(View.VISIBLE);
	else
	    mSendSms.setVisibility(View.GONE);

	Date today = new Date();
	mCalendarTextView.setText(displayFormat.format(today));
	// The progress overlay stays visible until a data, search or network-error callback hides it.
	mProgressView.setVisibility(View.VISIBLE);

	// The colours are applied after the calendar label and send button are found, because
	// setPreferences styles both.
	setPreferences();
	startTimer();
	spinner = (Spinner) mDeliveryListHistoryView.findViewById(R.id.filter1);
	ArrayAdapter<CharSequence> spinneradapter = ArrayAdapter
		.createFromResource(mActivity, R.array.history_filter,
			android.R.layout.simple_spinner_item);
	spinneradapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinner.setAdapter(spinneradapter);

    }

    /**
     * Reads three colour strings from shared preferences, and Color.parseColor throws if one is
     * not a form it accepts, such as "#RRGGBB". The action bar colour fills the root view, the
     * background colour fills the filter and relativeLayout1 sections, and the title colour is
     * used for the text of the date label and the send button.
     */
    public void setPreferences() {
	FenviZaWaitApplication inResWaitApp = FenviZaWaitApplication
		.getInstance();
	String color = inResWaitApp
		.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
	int bgColor = Color.parseColor(inResWaitApp
		.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));

	int actionBarColor = Color.parseColor(inResWaitApp
		.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR));

	mDeliveryListHistoryView.setBackgroundColor(actionBarColor);
	mDeliveryListHistoryView.findViewById(R.id.filter_section)
		.setBackgroundColor(bgColor);
	mDeliveryListHistoryView.findViewById(R.id.relativeLayout1)
		.setBackgroundColor(bgColor);

	mCalendarTextView.setTextColor(Color.parseColor(color));
	mCalendarTextView.setBackground(mTheme
		.getStateListDrawableForRoundedRectangle());
	mSendSms.setTextColor(Color.parseColor(color));
	mSendSms.setBackground(mTheme
		.getStateListDrawableForRoundedRectangle());

    }

    /** **** setup a timer to refresh UI after every minute **** **/
    private void startTimer() {

	if (task == null) {
	    // TimerTask.run executes on the Timer's background thread, so the adapter refresh is
	    // posted to the UI thread. It stops early if there is no adapter or no shown data. The
	    // first run is one INTERVAL after scheduling, and later runs follow every INTERVAL.
	    task = new TimerTask() {
		@Override
		public void run() {

		    if (mAdapter == null)
			return;
		    ArrayList<TakeAwayList> shownData = mAdapter.getDeliveryListHistory();
		    if (shownData == null)
			return;

		    mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			}
		    });
		}
	    };
	    timer = new Timer();
	    timer.schedule(task, INTERVAL, INTERVAL);
	}
    }

    @Override
    public void attachController(IHistoryController historyController,
	    Activity activity) {
	mController = historyController;
	mActivity = activity;
    }

    @Override
    public void notifytTakeAwayListSearchResult(
	    ArrayList<TakeAwayList> singleListItem) {

	// Search results go straight to the adapter and leave mTakeAwayListData as the full list.
	// Otherwise the new list becomes the base data and the spinner's current filter is applied to
	// it again.
	if (mController.isSearchMode())
	    mAdapter.setData(singleListItem);
	else {
	    // Replacing the base list here means a later clearSearch or filter change works from these
	    // rows.
	    mTakeAwayListData = singleListItem;
	    getFilterData(spinner.getSelectedItemPosition());
	}

	mAdapter.notifyDataSetChanged();
	mProgressView.setVisibility(View.GONE);
	mSwipeRefreshLayout.setRefreshing(false);

	// The send button needs both at least one row and a network. An empty result shows the empty
	// message and hides the button.
	if (mAdapter.getItemCount() != 0) {
	    mErrorTextView.setVisibility(View.GONE);
	    mListView.setVisibility(View.VISIBLE);
	    if (InResturantUtility.INSTANCE.isNetworkAvailable())
                mSendSms.setVisibility(View.VISIBLE);
            else
                mSendSms.setVisibility(View.GONE);
	} else {
	    mErrorTextView.setVisibility(View.VISIBLE);
	    mSendSms.setVisibility(View.GONE);
	}
    }


    @Override
    public void notifyTakeAawayListUI(ArrayList<TakeAwayList> list) {

        // The list is logged at info level under the tag "456". A null list would throw here.
        Log.i("456", "notifyDeliveryListUI ::::::::: " + list.size());
        mTakeAwayListData = list;
        getFilterData(spinner.getSelectedItemPosition());

        // In search mode the fresh data only triggers a new search. Hiding the progress and
        // refresh indicators is left to the search-result callback.
        if (mController.isSearchMode()) {
            mController.search(mController.getSearchQuery());
            return;
        }
        mAdapter.notifyDataSetChanged();
        mProgressView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mListView.setVisibility(View.VISIBLE);
        if (mAdapter.getItemCount() != 0) {
            mErrorTextView.setVisibility(View.GONE);
            if (InResturantUtility.INSTANCE.isNetworkAvailable())
                mSendSms.setVisibility(View.VISIBLE);
            else
                mSendSms.setVisibility(View.GONE);
        } else {
            mErrorTextView.setVisibility(View.VISIBLE);
            mSendSms.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Inflating with a null parent means the container's layout parameters are not applied to the
	// root view.
	mDeliveryListHistoryView = inflater.inflate(
		R.layout.delivery_history_screen_new, null);
	return mDeliveryListHistoryView;
    }

    /**
     * List item is clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Rows are edited only when operations are allowed. If editing is disabled, the label's
        // date must also not count as old. position indexes the adapter's shown list, which may be
        // filtered or searched, not mTakeAwayListData.
        if (!InResturantUtility.INSTANCE.canPerformOperation()) {
            InResturantUtility.INSTANCE.operationNotAllowedMessage();
            return;
        }
        if (!FenviZaWaitApplication.getInstance().isEditingEnabled()) {
            if (!InResturantUtility.INSTANCE.isOldDate(mCalendarTextView.getText().toString()))
                mController.update(mAdapter.getDeliveryListHistory().get(position));
        } else
            mController.update(mAdapter.getDeliveryListHistory().get(position));


    }

    @Override
    public void handlePhoneCallItem(int position, int callType) {
	// Stored so the later update methods can name this customer. This method does not set
	// mClickPositionView.
	this.clickedPosition = position;

    	TakeAwayList customer =  mAdapter.getDeliveryListHistory().get(position);
    	 mController.setClickedCallItem(customer);

	// The Exotel route needs the feature flag, stored caller settings and internet access.
	// Otherwise the system dialer opens with "tel:+" and the stored number, so that number is
	// expected without a leading plus. Request code 1 is passed.
	if (FenviZaQFlag.getIsExotleCallAvailable()) {
	    if(isExtoelCredentialsAvailable())
	    {

	    	 if(InResturantUtility.isInternetAvailable(mActivity))
	    		 confirmDial(customer);
	    	 else
	    		 ToastHelper.showFailToast(mActivity, "No internet connectivity");
	    }
	    else
	    {
	    	ToastHelper.showFailToast(mActivity, "Kindly set the calling information in call settings");
	    }
	}
	else
	{
	    Intent intent = new Intent(Intent.ACTION_DIAL);
	    intent.setData(Uri.parse("tel:+"+customer.getPhoneNumeber()));
	    mActivity.startActivityForResult(intent, 1);
	}



    }

    /**
     * Asks for confirmation before calling through Exotel. setCancelable(false) means only YES or
     * NO close the dialog, and NO does nothing.
     */
    public void confirmDial(final TakeAwayList customer)
    {

    	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	builder.setMessage("Do you want to call "+customer.getmCustomerName()+"?")
	    .setCancelable(false)
	    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {

	        	callChooser(customer);
	        }
	    })
	    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {

	        }
	    });

	builder.create();
	builder.show();

    }

    @Override
    public boolean isExtoelCredentialsAvailable()
    {
	String callerID = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl(
		"callerId");

	if(callerID == null)
	    return false;

	String exotel_phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
	String exotel_phhstnum2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
	String exotel_llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");

	if(exotel_phhstnum1 == null && exotel_phhstnum2 == null && exotel_llhstnum == null)
	    return false;

	return true;

    }

    /**
     * Lists the configured Exotel numbers. The chosen one is sent as the calling number, together
     * with this screen's tag, the customer's id and the customer's phone number. The tag lets the
     * callbacks below recognise outcomes meant for this screen.
     */
    private void callChooser(final TakeAwayList customer) {

	 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	 final String[] numbers = getExtoelAllCredentials();

	 builder.setTitle("Select the dialing number")
		.setItems(numbers, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {


			ExotelCallService.getInstance(mActivity).initialCall(ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN,customer.getM_ID(),numbers[which],customer.getPhoneNumeber());

		    }
		});
	 builder.create();
	 builder.show();

    }

    /**
     * Counts the usable Exotel numbers. The two phone numbers need more than 1 character and the
     * landline needs more than 3. For example, "12" counts as a phone number, but a 3-character
     * landline does not.
     */
    public int getExtoelCredentialsSize()
    {

  	int size = 0;

  	String exotel_phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
  	if(exotel_phhstnum1 != null && exotel_phhstnum1.length() > 1)
  	     size++;

  	String exotel_phhstnum2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
  	if(exotel_phhstnum2 != null && exotel_phhstnum2.length() > 1)
  	     size++;

  	String exotel_llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
  	if(exotel_llhstnum != null && exotel_llhstnum.length() > 3)
  	     size++;

  	return size;

      }

    /**
     * The array is sized by getExtoelCredentialsSize, and the body fills it in the order
     * phhstnum1, phhstnum2, llhstnum with the same length tests. Each value stored advances i, so
     * the first pass fills every slot and the loop's own increment then ends it.
     */
    public String[] getExtoelAllCredentials()
    {

	int size = getExtoelCredentialsSize();
	String[] credentials = new String[size];

	for(int i = 0;i<size;i++)
	{

	    String exotel_phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
	    if(exotel_phhstnum1 != null && exotel_phhstnum1.length() > 1)
	          credentials[i++] = exotel_phhstnum1;

	    String exotel_phhstnum2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
	    if(exotel_phhstnum2 != null && exotel_phhstnum2.length() > 1)
	          credentials[i++] = exotel_phhstnum2;

	    String exotel_llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
	    if(exotel_llhstnum != null && exotel_llhstnum.length() > 3)
	         credentials[i++] = exotel_llhstnum;
	}

	return credentials;

     }

    @Override
    public boolean isClicked() {
	// Both values are set by handleNotificationItem. checkNotificationStatus sets only the row
	// view.
	if (clickedPosition != -1 && mClickPositionView != null) {
	    return true;
	}
	return false;
    }

    @Override
    public void onDestroy() {

	// The timer and task are static, so they are cancelled and cleared here. That way the next
	// instance's startTimer schedules a fresh task instead of finding a stale one.
	if(task != null)
	    task.cancel();
	task = null;

	if(timer!=null)
	    timer.cancel();
	timer = null;
	// The adapter is shut down before the references are dropped. Afterwards the Exotel callbacks
	// check mController and do nothing.
	mAdapter.onDestroy();

	mListView = null;
	mProgressView = null;
	mErrorTextView = null;
	mAdapter = null;

	mDeliveryListHistoryView = null;
	mClickPositionView = null;
	mController = null;
	mActivity = null;

	search = null;
	clearSearch = null;
	imm = null;
	mTakeAwayListData = null;
    }

    @Override
    public void notifyDeliveryListUI(ArrayList<DeliveryList> list) {

    }

    @Override
    public void notifyDeliveryListSearchResult(ArrayList<DeliveryList> singleListItem) {

    }

    @Override
    public void notifyReservationListSearchResult(
            ArrayList<ReservationList> listData) {
    }
    @Override
    public void notifyReservationListUI(ArrayList<ReservationList> arrayList) {
    }
    @Override
    public void notifyWaitingListSearchResult(ArrayList<WaitingList> list) {
    }
    @Override
    public void notifyWaitingListUI(ArrayList<WaitingList> list) {
    }
    @Override
    public void onFeedBackClicked(ListBase waitingList) {
    }

    @Override
    public void searchPhoneNumber(String inputData) {

        // Phone search scans the controller's full list, not the shown rows, and keeps every row
        // whose number contains the input as a substring. Results go through
        // notifytTakeAwayListSearchResult.
        if (mAdapter == null || mAdapter.getDeliveryListHistory() == null
                || mController.getTakeAwayListData() == null)
            return;

        ArrayList<TakeAwayList> mSearchList = new ArrayList<TakeAwayList>();
        for (int i = 0; i < mController.getTakeAwayListData().size(); i++) {

            if (mController.getTakeAwayListData().get(i) instanceof TakeAwayList) {
                if (mController.getTakeAwayListData().get(i)
                        .getPhoneNumeber().contains(inputData))
                    mSearchList.add(mController
                            .getTakeAwayListData().get(i));
            }
        }

        notifytTakeAwayListSearchResult(mSearchList);

    }

    /**
     * Restores the full base list in the adapter and hides the clear icon. The spinner selection
     * is left as it is, so the adapter shows every row whatever filter is selected.
     */
    void clearSearch() {
        // Moving focus to the list takes it off the search box before the box is emptied.
        mListView.requestFocus();
        search.setText("");
        clearSearch.setVisibility(View.GONE);

	mAdapter.setData(mTakeAwayListData);
	mAdapter.notifyDataSetChanged();

    }

    @Override
    public void searchName(String inputData) {
	// Name search works the same way as phone search but ignores case, using toLowerCase on both
	// sides. So "ann" matches "Joanna".
	if (mAdapter == null || mAdapter.getDeliveryListHistory() == null
		|| mController.getTakeAwayListData() == null)
	    return;

	ArrayList<TakeAwayList> mSearchList = new ArrayList<TakeAwayList>();
	for (int i = 0; i < mController.getTakeAwayListData().size(); i++) {

	    if (mController.getTakeAwayListData().get(i) instanceof TakeAwayList) {
		if (mController.getTakeAwayListData().get(i)
			.getmCustomerName().toLowerCase()
			.contains(inputData.toLowerCase()))
		    mSearchList.add(mController
			    .getTakeAwayListData().get(i));
	    }
	}

	notifytTakeAwayListSearchResult(mSearchList);
    }

    @Override
    public void onCallFailure(ExotelCallService.FROM_SCREEN fromscreeen,String id) {
	// ExotelCallService is shared and this object is registered as its listener, so only events
	// tagged with this screen's tag are passed on to the controller. The same check is made in
	// every Exotel callback below.
	if(fromscreeen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN)
	{
	    if(mController!=null)
		mController.onExotelCallFailure(id);
	}
    }

    @Override
    public void onCallSuccess(ExotelCallService.FROM_SCREEN fromscreeen,String id) {
	if(fromscreeen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN)
	{
	    if(mController!=null)
		mController.onExotelCallSuccess(id);
	}
    }

    @Override
    public void onCallBusy(ExotelCallService.FROM_SCREEN requestFromScreen, String id) {

	if(requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN)
	{
	    if(mController!=null)
		mController.onExotelCallBusy(id);
	}

    }

    @Override
    public void onCallInProgress(ExotelCallService.FROM_SCREEN requestFromScreen, String id) {

	if(requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN)
	{
	    if(mController!=null)
		mController.onExotelCallProgress(id);
	}

    }

    @Override
    public void onCallNoAnswer(ExotelCallService.FROM_SCREEN requestFromScreen, String id) {

	if(requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN)
	{
	    if(mController!=null)
		mController.onExotelCallNoAnswer(id);
	}

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void updateCallSuccess() {

	// The icon and the toast are tied to the saved row. If no row view is stored, nothing happens.
	if(mClickPositionView == null)
	    return;
	ImageView call = (ImageView) mClickPositionView.findViewById(R.id.user_phonecall);
	if(call !=null)
	    call.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_success));

	// clickedPosition may be past the end of the shown list after a refresh or filter change. In
	// that case the toast is skipped.
	if(clickedPosition >= mAdapter.getDeliveryListHistory().size())
	    return;
	String name = mAdapter.getDeliveryListHistory().get(clickedPosition).getmCustomerName();
	ToastHelper.showSuccessToast(mActivity, "call made successfully to " + name);

    }

    @Override
    public void updateCallFailure() {
	if(mClickPositionView == null)
	    return;

	// Unlike updateCallSuccess, there is no null check on the icon, so the row layout must contain
	// user_phonecall.
	ImageView call = (ImageView)mClickPositionView.findViewById(R.id.user_phonecall);
	call.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));

	if(clickedPosition >= mAdapter.getDeliveryListHistory().size())
	    return;
	String name = mAdapter.getDeliveryListHistory().get(clickedPosition).getmCustomerName();
	ToastHelper.showFailToast(mActivity, "call failed to " + name);

    }

    @Override
    public void updateCallBusy() {
	if(mClickPositionView == null)
	    return;

	ImageView call = (ImageView)mClickPositionView.findViewById(R.id.user_phonecall);
	call.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));

	if(clickedPosition >= mAdapter.getDeliveryListHistory().size())
	    return;
	String name = mAdapter.getDeliveryListHistory().get(clickedPosition).getmCustomerName();
	ToastHelper.showFailToast(mActivity, name + "line  is Busy");

    }

    @Override
    public void updateCallInProgress() {
	// Only a toast is shown here. The phone icon is not changed for an in-progress call.
	if(mClickPositionView == null)
	    return;

	if(clickedPosition >= mAdapter.getDeliveryListHistory().size())
	    return;
	String name = mAdapter.getDeliveryListHistory().get(clickedPosition).getmCustomerName();
	ToastHelper.showSuccessToast(mActivity, "call in progress for " + name);

    }

    @Override
    public void updateCallNoAnswer() {
	if(mClickPositionView == null)
	    return;

	ImageView call = (ImageView)mClickPositionView.findViewById(R.id.user_phonecall);
	call.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));

	if(clickedPosition >= mAdapter.getDeliveryListHistory().size())
	    return;
	String name = mAdapter.getDeliveryListHistory().get(clickedPosition).getmCustomerName();
	ToastHelper.showFailToast(mActivity, "No answer from " + name );

    }


    @Override
    public void setNetworkErrorMessafe() {

	// Hides both the progress overlay and the pull-to-refresh spinner, so the screen does not stay
	// in a loading state after a failed fetch.
	ToastHelper.showFailToast(mActivity, R.string.could_not_connect);
	mProgressView.setVisibility(View.GONE);
	mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public String getTimeSlotWithDate(Date time) {

	return mController.getTimeSlotWithDate(time);
    }

    @Override
    public void refresh(String vLocalId) {

	// Only the first shown row whose local id matches is marked as synced. Every row checked
	// before the match must have a non-null local id, or equals throws.
	ArrayList<TakeAwayList> dataList = mAdapter.getDeliveryListHistory();

	for(int i=0;i<dataList.size();i++) {
	    if(dataList.get(i) instanceof TakeAwayList) {
		if(dataList.get(i).getLocalId().equals(vLocalId)) {
		    dataList.get(i).setSynced(true);
		    break;
		}
	    }
	}
	mAdapter.setData(dataList);
	mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDNDAlert(ExotelCallService.FROM_SCREEN requestFromScreen, String id) {

	if(requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN)
	{
	    if(mController!=null)
		mController.onExotelCallDND(id);
	}

    }

    @Override
    public void sendTableStatusByCheckoutId(String itemId, String localId, List<String> tableIds, int status) {
    }

    @Override
    public void handleBillForItem(String id, String amount, int status) {
	// A null or empty amount is sent as "0", both to the controller and to the row.
	if(amount == null || amount.length() == 0)
	    amount = "0";

	// The controller is told first, and then the matching shown row gets the amount so the list
	// shows it without reloading.
	mController.handleBillForItem(id, amount);

	ArrayList<TakeAwayList> dataList = mAdapter.getDeliveryListHistory();

	for(int i = 0;i<dataList.size();i++) {
	    if(dataList.get(i) instanceof TakeAwayList) {
		if(dataList.get(i).getLocalId().equals(id)) {
		    dataList.get(i).setBillAmount(amount);
		    break;
		}
	    }
	}
	mAdapter.setData(dataList);
	mAdapter.notifyDataSetChanged();
    }

    /**
     * After the status is sent, the tab activity reloads its tables from the database. This
     * requires mActivity to be an FenviZaWaitTabActivity.
     */
    @Override
    public void sendTableStatus(String id, int status) {
	mController.sendTableStatus(id, status);
	((FenviZaWaitTabActivity) mActivity).askTableToFetchFromDB();
    }

    @Override
    public void handleNotificationItem(int position, View parentRow) {

    	 // Stores the position and the row so later updates and isClicked refer to this row. The
    	 // icon is switched to pending before the request is handed to the controller.
    	 this.clickedPosition = position;
    	 mClickPositionView = parentRow;

    	 ImageView sendNotification = (ImageView) parentRow.findViewById(R.id.user_messsage);
    	 sendNotification.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_notification_pending));

    	 mController.handleTakeAwayNotificationItem(position, mAdapter.getDeliveryListHistory().get(position), 2);

    }

    @Override
    public void onResume() {
	// The network may have changed while the screen was away, so the send button's visibility is
	// worked out again.
	if (InResturantUtility.INSTANCE.isNetworkAvailable())
	    mSendSms.setVisibility(View.VISIBLE);
	else
	    mSendSms.setVisibility(View.GONE);

    }

    @Override
    public void checkNotificationStatus(String id, View parentRow) {

	 // Only the row view is stored. The notification update methods use it, and clickedPosition
	 // keeps its earlier value.
	 mClickPositionView = parentRow;
	 mController.checkNotificationStatus(id);
    }

    @Override
    public void updateNotification(boolean isSucess, String message) {
	if (isSucess)
	    ToastHelper.showSuccessToast(mActivity, message);
	 else
	    ToastHelper.showFailToast(mActivity, message);
    }

    @Override
    public void sendThankUMsg(String userId, int status) {
	mController.sendThankUMsg(userId);
    }

    @Override
    public void showProgressBar(boolean status) {

	if (status)
	    mProgressView.setVisibility(View.VISIBLE);
	else
	    mProgressView.setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(int position) {

	if (!InResturantUtility.INSTANCE.canPerformOperation()) {
	    InResturantUtility.INSTANCE.operationNotAllowedMessage();
	    return;
	}
	if (!FenviZaWaitApplication.getInstance().isEditingEnabled()) {
	    if (!InResturantUtility.INSTANCE.isOldDate(mCalendarTextView.getText().toString()))
		mController.update(mAdapter.getDeliveryListHistory().get(position));
	} else
	    mController.update(mAdapter.getDeliveryListHistory().get(position));
    }

    @Override
    public void getUserTimeline(String phoneNum, String name, String tags) {
        mController.getUserTimeline(phoneNum, name, tags);

    }

    @Override
    public void notifyUnifiedListSearchResult(ArrayList<Object> mDeliveryListData) {

    }

    @Override
    public void notifyUnifiedListUI(ArrayList<Object> deliveryList) {

    }
}
