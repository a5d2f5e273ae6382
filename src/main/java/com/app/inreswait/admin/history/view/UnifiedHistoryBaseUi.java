/*
 * Drives a history screen that shows waiting-list and reservation entries together in one
 * pull-to-refresh list. attachController must run first so the activity is known, then
 * onCreateView inflates the layout and onCreate binds views and listeners. The controller answers
 * through notifyUnifiedListUI and notifyUnifiedListSearchResult: the full list is kept in
 * mUnifiedListData, and a filtered or searched subset is handed to the adapter. The spinner, the
 * search box and the date picker all feed the controller. Phone calls go either through a call
 * service, whose outcomes return through the ICallListener methods, or through the system dialer;
 * a static timer redraws the list every minute until onDestroy.
 */
package com.app.inreswait.admin.history.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.call.exotel.ExotelCallService;
import com.app.inreswait.admin.call.exotel.ICallListener;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.history.controller.IHistoryController;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * Acts as the screen's view for the history controller, as the row-click listener and as the
 * call-outcome listener, so one instance receives all three kinds of events.
 */
public class UnifiedHistoryBaseUi implements IHistoryUi,
		AdapterView.OnItemClickListener ,ICallListener{
	private IHistoryController mController;
	private Activity mActivity;
	/**
	 * Root view returned by onCreateView. Every view lookup in initUi goes through it, so
	 * onCreateView must have run before onCreate.
	 */
	private View mDeliveryListHistoryView;
	protected PullToRefreshListView mListView;
	protected RelativeLayout mProgressView;
	protected TextView mErrorTextView;
	private UnifiedHistoryAdapter mAdapter;
	/**
	 * Row view passed in through checkNotificationStatus, the only place it is set. The update*
	 * call methods return early while it is null.
	 */
	private View mClickPositionView;
	/**
	 * Adapter index of the row whose call button was pressed; set in handlePhoneCallItem and read
	 * by getClickedCustomerName for toast text.
	 */
	private int clickedPosition;
	protected EditText search ;
	protected ImageView clearSearch;
	protected Spinner spinner;
	private InputMethodManager imm = null;
	private CalendarPickerView  mCalendar;
	/**
	 * Formats the calendar label. onItemClick later passes that label text to isOldDate, so its
	 * format and that check travel together.
	 */
	SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
	private TextView mCalendarTextView;
	/**
	 * Unfiltered list from the last non-search result. Spinner filtering and clearSearch both
	 * rebuild the adapter's contents from it.
	 */
	private ArrayList<Object> mUnifiedListData;
	/**
	 * One minute in milliseconds, used as both the first delay and the repeat period of the redraw
	 * timer.
	 */
	private static final long INTERVAL = 60 * 1000;
	/**
	 * Static, so one timer and one task are shared by every instance; startTimer creates them only
	 * while task is null, and onDestroy clears both.
	 */
	private static Timer timer;
	private static TimerTask task;
	private ThemeUtils mTheme;
	private TextView mSendSms;
	/**
	 * Swaps the list and the empty message for the date picker. The picker is re-initialised
	 * unless isSameDate reports its maximum date as matching the current day; in both cases it
	 * stays visible until a date is chosen.
	 */
	private View.OnClickListener mCalendarHandler = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mListView.setVisibility(View.GONE);
			mErrorTextView.setVisibility(View.GONE);
			if (!InResturantUtility.INSTANCE.isSameDate(
					mCalendar.getMaxDate(), Calendar.getInstance())) {
				mCalendar.setVisibility(View.VISIBLE);
				initCalendarView();
			} else {
				mCalendar.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Replaces only the controller; attachController sets both the controller and the activity.
	 */
	@Override
	public void setController(IHistoryController controller) {

		mController = controller;

	}

	/**
	 * The theme helper must exist before initUi because setPreferences reads it, and initUi must
	 * come before the listener setup because the listeners attach to the views it finds.
	 */
	@Override
	public void onCreate() {
		mTheme = new ThemeUtils(mActivity);
		initUi();
		intitalizeListeners();

	}

	/**
	 * The spinner must already have been found by initUi. The search box and its clear button are
	 * looked up in the activity rather than in the inflated view.
	 */
	private void intitalizeListeners() {
		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> listView) {
				// Pulling to refresh fetches from the server only while sync is off; otherwise a
				// message is shown and the refresh indicator is stopped.
				if(!FenviZaWaitApplication.getInstance().isSyncEnabled()){

					mController.getDataFromServer();
				}else{

					InResturantUtility.INSTANCE.operationNotAllowedMessage();
					// The indicator is stopped 100 ms later, through a Handler created on this
					// thread, rather than from inside the refresh callback.
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							mListView.stopRefreshing();
						}
					}, 100);
				}
			}
		});
		mCalendarTextView.setOnClickListener(mCalendarHandler);
		initCalendarView();
		// Range runs from one year back to one day ahead, with the current moment selected; it
		// repeats the range that initCalendarView has just set.
		Calendar minDate = Calendar.getInstance();
		minDate.add(Calendar.YEAR, -1);
		Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.DATE, 1);
		Calendar today = Calendar.getInstance();
		mCalendar.init(minDate.getTime(), maxDate.getTime()).withSelectedDate(today.getTime());

		// All the work of picking a date happens inside this filter, so it runs every time the
		// picker consults it. It sends the date to the controller, updates the label, shows the
		// progress overlay and hides the picker. It always returns true, so every date in range
		// can be chosen.
		mCalendar.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {

			@Override
			public boolean isDateSelectable(Date date) {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				mController.extractSelectedDate(c, FenviZaWaitConstants.CALENDAR_RESERBVATION);
				mCalendarTextView.setText(displayFormat.format(new Date(c
						.getTimeInMillis())));
				mProgressView.setVisibility(View.VISIBLE);
				mCalendar.setVisibility(View.GONE);
				return true;
			}
		});

		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state hides the soft keyboard if it is open.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Registers this instance with the activity's call service so call outcomes reach the
		// ICallListener methods below.
		ExotelCallService.getInstance(mActivity).setExotelCallListener(this);
		search = (EditText) mActivity.findViewById(R.id.searchview);

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the keyboard's search or done action, or a hardware Enter key-down. The
				// event is null for keyboard actions, so it is checked before it is read.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| event != null
						   && event.getAction() == KeyEvent.ACTION_DOWN
						   && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					clearSearch.setVisibility(View.VISIBLE);
					// Resets the filter to position 0 before searching; if the position changes,
					// the spinner listener fires as well.
					spinner.setSelection(0);
					String searchPattern = v.getText().toString();
					if (!searchPattern.isEmpty()) {
						// An all-digit query is a phone search and must be exactly 10 digits long.
						// For example, "98765" only shows a toast, while a query containing any
						// letter goes to the name search.
						if(TextUtils.isDigitsOnly(searchPattern)){
							if(searchPattern.length()!=10){
								ToastHelper.showFailToast(mActivity, "Please enter proper phone number.");
							}else{
								searchPhoneNumber(searchPattern);
							}
						}else{

							searchName(searchPattern);
						}
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						// The action is consumed only when the query is non-empty; an empty query
						// shows a toast and returns false so the default handling continues.
						return true;

					} else {
						ToastHelper.showFailToast(mActivity, "Please enter customer name or phone number.");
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

		this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {

				// The filter is applied first, and in search mode the controller's stored query is
				// run again, so search results take the place of the filtered set.
				getFilterData(pos);
				if (mController.isSearchMode()) {
					mController.search(mController.getSearchQuery());
				}

				mAdapter.notifyDataSetChanged();

				// The empty message follows the adapter's count after each change of filter.
				if (mAdapter.getCount() == 0) {
                    mErrorTextView.setVisibility(View.VISIBLE);
				} else {
					mErrorTextView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Swallow touches while the progress overlay is shown
		mProgressView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;

			}

		});

		mSendSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only network availability is checked. The success toast appears as soon as
				// sendMessageToAll returns.
				if(InResturantUtility.INSTANCE.isNetworkAvailable()){
					mController.sendMessageToAll();
					ToastHelper.showSuccessToast(mActivity, mActivity.getString(R.string.msg_success));
				}else{
					ToastHelper.showFailToast(mActivity, mActivity.getString(R.string.network_unavailable));
				}
			}
		});
	}

	/**
	 * Sets the picker's range from one year ago to one day ahead and selects the current moment.
	 * The mCalendarHandler click calls it to reset the range.
	 */
	protected void initCalendarView() {
		Calendar minDate = Calendar.getInstance();
		minDate.add(Calendar.YEAR, -1);
		Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.DATE, 1);
		mCalendar.init(minDate.getTime(), maxDate.getTime()).withSelectedDate(new Date());
	}

	/**
	 * Position 0 shows the whole list. Position 1 keeps waiting and reservation entries whose
	 * status is 2, and position 2 keeps those whose status is anything else. Entries of other
	 * types survive only position 0. Any other position leaves the adapter as it is. Each case
	 * builds a new list, so mUnifiedListData itself is never changed.
	 */
	protected void getFilterData(int pos){

		switch (pos) {
			case 0:
				mAdapter.setData(mUnifiedListData);
				break;
			case 1:
				ArrayList<Object> completedSingleList = new ArrayList<Object>();
				for (int i = 0 ; i < mUnifiedListData.size();i++){
					if (mUnifiedListData.get(i) instanceof WaitingList){

						int status = ((WaitingList)mUnifiedListData.get(i)).getStatus();
						if (status == 2) {
							completedSingleList.add((WaitingList)mUnifiedListData.get(i));
						}
					}else if (mUnifiedListData.get(i) instanceof ReservationList){
						int status = ((ReservationList) mUnifiedListData.get(i)).getStatus();
						if (status == 2) {

							completedSingleList.add((ReservationList)mUnifiedListData.get(i));
						}
					}
				}


				mAdapter.setData(completedSingleList);
				break;
			case 2:
				ArrayList<Object> cancelledSingleList = new ArrayList<Object>();

				for (int i = 0 ; i < mUnifiedListData.size();i++){
					if (mUnifiedListData.get(i) instanceof WaitingList){
						int status = ((WaitingList)mUnifiedListData.get(i)).getStatus();
						if (status != 2) {
							cancelledSingleList.add((WaitingList)mUnifiedListData.get(i));
						}
					}else if (mUnifiedListData.get(i) instanceof ReservationList){
						int status = ((ReservationList) mUnifiedListData.get(i)).getStatus();
						if (status != 2) {
							cancelledSingleList.add((ReservationList)mUnifiedListData.get(i));
						}
					}
				}
				mAdapter.setData(cancelledSingleList);

		}
	}

	private void initUi() {
		mListView = (PullToRefreshListView) mDeliveryListHistoryView
				.findViewById(R.id.history_list);
		mProgressView = (RelativeLayout) mDeliveryListHistoryView
				.findViewById(com.app.inrestoreserveind.R.id.progressBar);
		mErrorTextView = (TextView) mDeliveryListHistoryView
				.findViewById(R.id.listempty);

		// The adapter is given this instance so its rows can call back into the handle* and send*
		// methods.
		mAdapter = new UnifiedHistoryAdapter(mActivity,this);
		mListView.setAdapter(mAdapter);
		// A ColorDrawable of colour 0 is fully transparent, so pressed rows show no highlight.
		mListView.getRefreshableView().setSelector(new ColorDrawable(0));

		// Delivery List history code
		mCalendar = (CalendarPickerView) mDeliveryListHistoryView
				.findViewById(R.id.calendar);
		mCalendarTextView = (TextView) mDeliveryListHistoryView
				.findViewById(R.id.calendar_view);
		mSendSms = (TextView) mDeliveryListHistoryView
				.findViewById(R.id.send_sms);

		// Show the send SMS button only when the network is available
		if(InResturantUtility.INSTANCE.isNetworkAvailable()){
			mSendSms.setVisibility(View.VISIBLE);
		}
		else{
			mSendSms.setVisibility(View.GONE);
		}

		// The label starts at the current day, and the progress overlay stays up until the first
		// result or network error hides it.
		Date date = new Date();
		mCalendarTextView.setText(displayFormat.format(date));
		mProgressView.setVisibility(View.VISIBLE);
		// Must follow the lookups of the calendar label and the SMS button, because setPreferences
		// styles both.
		setPreferences();
		startTimer();

		// Spinner entries come from R.array.history_filter; their positions are the values
		// getFilterData switches on.
		spinner = (Spinner) mDeliveryListHistoryView.findViewById(R.id.filter1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				mActivity, R.array.history_filter,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}


	/**
	 * Colours are strings stored in shared preferences and parsed with Color.parseColor, which
	 * throws IllegalArgumentException for text it cannot parse. The root view gets the action-bar
	 * colour, the two sections get the background colour, and the calendar label and SMS button
	 * get the title colour and a rounded state drawable.
	 */
	public void setPreferences() {
		FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
		String titleTextColor = application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
		String bgColor = application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR);
		int mBg = Color.parseColor(bgColor);
		int mActionBarColor = Color.parseColor(application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR));
		mDeliveryListHistoryView.setBackgroundColor(mActionBarColor);
		mDeliveryListHistoryView.findViewById(R.id.filter_section).setBackgroundColor(mBg);
		mDeliveryListHistoryView.findViewById(R.id.relativeLayout1).setBackgroundColor(mBg);
		mCalendarTextView.setTextColor(Color.parseColor(titleTextColor));
		mCalendarTextView.setBackground(mTheme.getStateListDrawableForRoundedRectangle());
		mSendSms.setTextColor(Color.parseColor(titleTextColor));
		mSendSms.setBackground(mTheme.getStateListDrawableForRoundedRectangle());

	}

	/**
	 * The task runs on the Timer's background thread and only checks that the adapter and its data
	 * exist. The redraw itself is posted to the UI thread, where the adapter is checked again
	 * because onDestroy may have cleared it in between.
	 */
	private void startTimer() {
		if(task==null) {
			task = new TimerTask() {
				@Override
				public void run() {
					if (mAdapter == null)
						return;
					ArrayList<Object> shownData = mAdapter.getDeliveryListHistory();
					if (shownData == null)
						return;
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}
					});
				}

			};
			timer = new Timer();
			timer.schedule(task, INTERVAL, INTERVAL);
		}
	}

	/**
	 * Must be called before onCreate, which uses the activity for the theme, adapter and view
	 * lookups.
	 */
	@Override
	public void attachController(IHistoryController historyController,
								 Activity activity) {
		mController = historyController;
		mActivity = activity;

	}

	@Override
	public void notifyUnifiedListSearchResult(ArrayList<Object> singleListItem) {

		// In search mode only the adapter receives the results, and mUnifiedListData stays as the
		// full list for clearSearch. Outside search mode the list is taken as the new full data
		// and filtered by the current spinner position.
		if (mController.isSearchMode()) {
			mAdapter.setData(singleListItem);
		} else {

			mUnifiedListData = singleListItem;
			getFilterData(spinner.getSelectedItemPosition());
		}

		mAdapter.notifyDataSetChanged();


		mProgressView.setVisibility(View.GONE);
		mListView.stopRefreshing();

		// The SMS button is shown only when the list has rows and the network is available; an
		// empty result hides it and shows the empty message.
		if (mAdapter.getCount() != 0) {
			mErrorTextView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if(InResturantUtility.INSTANCE.isNetworkAvailable()){
				mSendSms.setVisibility(View.VISIBLE);
			}else{
				mSendSms.setVisibility(View.GONE);
			}
		} else {
			mErrorTextView.setVisibility(View.VISIBLE);
			mSendSms.setVisibility(View.GONE);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout_ attributes are not applied until a
		// container adds the view.
		mDeliveryListHistoryView = inflater.inflate(
				R.layout.delivery_history_screen, null);
		return mDeliveryListHistoryView;
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                            long id) {

		// Rows open for update only when canPerformOperation allows it. With editing disabled,
		// isOldDate must also reject the date shown on the label; with editing enabled, rows for
		// any date pass.
		if (!InResturantUtility.INSTANCE.canPerformOperation()) {
			InResturantUtility.INSTANCE.operationNotAllowedMessage();

		} else {

			// the pull-to-refresh header shifts list positions by one
			if(!(FenviZaWaitApplication.getInstance().isEditingEnabled())){

				if(!(InResturantUtility.INSTANCE.isOldDate(mCalendarTextView.getText().toString()))){
					mController.update(mAdapter.getDeliveryListHistory().get(pos - 1));
				}

			}else{
				mController.update(mAdapter.getDeliveryListHistory().get(pos - 1));

			}
		}
	}

	/**
	 * YES goes on to the number chooser and NO does nothing. setCancelable(false) means back or an
	 * outside tap cannot dismiss the dialog. Only waiting and reservation entries get a message
	 * and buttons.
	 */
	public void confirmDial(final Object list){

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		if (list instanceof WaitingList) {
			builder.setMessage("Do you want to call "+((WaitingList) list).getmCustomerName()+"?")
					.setCancelable(false)
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							callChooser(list);

						}
					})
					.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});

		}else if (list instanceof ReservationList) {

			builder.setMessage("Do you want to call "+((ReservationList) list).getmCustomerName()+"?")
					.setCancelable(false)
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							callChooser(list);

						}
					})
					.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});

		}
		builder.create();
		builder.show();
	}

	/**
	 * Requires a stored callerId and at least one of the three number preferences to be non-null.
	 */
	@Override
	public boolean isExtoelCredentialsAvailable(){
		if(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId")==null) return false;
		String num1=FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
		String num2=FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
		String num3=FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");

		return num1!=null || num2!=null || num3!=null ;
	}

	/**
	 * The chosen number is passed as the calling number, together with the entry's id and customer
	 * phone. The FROM_UNIFIED_HISTORY_SCREEN tag lets the callbacks below recognise calls started
	 * here.
	 */
	private void callChooser(final Object list){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		final String[] numbers=getExtoelAllCredentials();

		builder.setTitle("Select the dialing number").setItems(numbers, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(list instanceof WaitingList){
					ExotelCallService.getInstance(mActivity).initialCall(
							ExotelCallService.FROM_SCREEN.FROM_UNIFIED_HISTORY_SCREEN,((WaitingList)list).getM_ID(),numbers[item],((WaitingList)list).getmPhonenumber());
				}else if(list instanceof ReservationList){
					ExotelCallService.getInstance(mActivity).initialCall(
							ExotelCallService.FROM_SCREEN.FROM_UNIFIED_HISTORY_SCREEN,((ReservationList)list).getM_ID(),numbers[item],((ReservationList)list).getmPhonenumber());
				}
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * The first two numbers count when they are longer than 1 character, the third when it is
	 * longer than 3. For example, "12" counts as num1 but "123" does not count as num3.
	 */
	public int getExtoelCredentialsSize(){
		int i=0;
		String num1=FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
		if(num1!=null && num1.length()>1) i++;
		String num2=FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
		if(num2!=null && num2.length()>1) i++;
		String num3=FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
		if(num3!=null && num3.length()>3) i++;
		return i;
	}

	/**
	 * Sizes the array with getExtoelCredentialsSize, then fills it in the fixed order num1, num2,
	 * num3 using the same length rules. For example, a valid num1 and num3 give a two-element
	 * array holding num1 then num3.
	 */
	public String[] getExtoelAllCredentials(){
		String[] number=new String[getExtoelCredentialsSize()];

		int i=0;
		while(i<number.length){
			String num1=FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
			if(num1!=null && num1.length()>1)number[i++]=num1;

			String num2=FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
			if(num2!=null && num2.length()>1)number[i++]=num2;

			String num3=FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
			if(num3!=null && num3.length()>3)number[i++]=num3;
		}
		return number;
	}
	@Override
	public boolean isClicked() {
		return clickedPosition != -1 && mClickPositionView != null;
	}

	@Override
	public void onDestroy() {

		// Cancelling the shared task and timer stops the background thread; nulling them lets the
		// next startTimer create fresh ones.
		if (task != null) {
			task.cancel();
		}

		task = null;

		if (timer != null) {
			timer.cancel();
		}

		timer = null;

		// The adapter's own cleanup must run before the field is cleared. Afterwards, methods that
		// use these fields without a null check would fail, while the call callbacks guard on
		// mController.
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
		mUnifiedListData = null;
	}

	/**
	 * Matches by substring on String.valueOf of each phone value, searching the controller's full
	 * data rather than the adapter's current rows. It does nothing if the adapter, the adapter's
	 * list or the controller's data is null.
	 */
	@Override
	public void searchPhoneNumber(String searchMsg) {
		if (mAdapter != null) {
			if (mAdapter.getDeliveryListHistory() != null) {
				if (mController.getUnifiedListData() != null) {
					ArrayList<Object> singleListItem = new ArrayList<Object>();

					for (int i = 0; i < mController.getUnifiedListData().size(); i++) {
						Object item = mController.getUnifiedListData().get(i);
						if (item instanceof WaitingList) {
							if (String.valueOf(((WaitingList) item).getmPhonenumber()).contains(searchMsg)) {
								singleListItem.add(item);
							}
						} else if (item instanceof ReservationList) {
							if (String.valueOf(((ReservationList) item).getmPhonenumber()).contains(searchMsg)) {
								singleListItem.add(item);
							}
						}
					}
					notifyUnifiedListSearchResult(singleListItem);
				}
			}
		}
	}

	void clearSearch() {

		// Focus moves to the list so it leaves the search box; the whole mUnifiedListData is then
		// shown whatever the spinner position.
		mListView.requestFocus();
		search.setText("");
		clearSearch.setVisibility(View.GONE);
		mAdapter.setData(mUnifiedListData);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void searchName(String searchMsg) {
		if (mAdapter != null) {
			if (mAdapter.getDeliveryListHistory() != null) {

				ArrayList<Object> singleListItem = new ArrayList<Object>();

				for (int i = 0; i < mController.getUnifiedListData().size(); i++) {

					if (mController.getUnifiedListData().get(i) instanceof WaitingList) {
						String customerName = ((WaitingList) mController.getUnifiedListData().get(i)).getmCustomerName().toLowerCase();
						if (customerName.contains(searchMsg.toLowerCase())) {
							singleListItem.add(mController.getUnifiedListData().get(i));
						}
					} else if (mController.getUnifiedListData().get(i) instanceof ReservationList) {
						String customerName = ((ReservationList) mController.getUnifiedListData().get(i)).getmCustomerName().toLowerCase();
						if (customerName.contains(searchMsg.toLowerCase())) {
							singleListItem.add(mController.getUnifiedListData().get(i));
						}
					}
				}
				notifyUnifiedListSearchResult(singleListItem);
			}
		}
	}
	@Override
	public void onCallFailure(ExotelCallService.FROM_SCREEN requestFromScreen, final String callRequestId) {
		// Each call callback ignores events from other screens, does nothing once the UI is
		// destroyed (null controller), and forwards only the request id to the matching controller
		// method.
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_UNIFIED_HISTORY_SCREEN )
		{
			if (mController != null)
			{
				mController.onExotelCallFailure(callRequestId);
			}

		}
	}

	@Override
	public void onCallSuccess(ExotelCallService.FROM_SCREEN requestFromScreen, final String callRequestId)
	{
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_UNIFIED_HISTORY_SCREEN )
		{
			if (mController != null)
			{
				mController.onExotelCallSuccess(callRequestId);
			}

		}
	}

	@Override
	public void onCallBusy(ExotelCallService.FROM_SCREEN requestFromScreen, final String callRequestId)
	{
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_UNIFIED_HISTORY_SCREEN )
		{
			if (mController != null)
			{
				mController.onExotelCallBusy(callRequestId);
			}

		}
	}

	@Override
	public void onCallInProgress(ExotelCallService.FROM_SCREEN requestFromScreen, final String callRequestId)
	{
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_UNIFIED_HISTORY_SCREEN )
		{
			if (mController != null)
			{
				mController.onExotelCallProgress(callRequestId);
			}

		}
	}

	@Override
	public void onCallNoAnswer(ExotelCallService.FROM_SCREEN requestFromScreen, final String callRequestId)
	{
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_UNIFIED_HISTORY_SCREEN )
		{
			if (mController != null)
			{
				mController.onExotelCallNoAnswer(callRequestId);
			}

		}
	}

	@Override
	public void updateCallSuccess(){
		// Updates only the row last passed to checkNotificationStatus: its call icon switches to
		// the success drawable, and the toast names the customer at clickedPosition.
		if(mClickPositionView == null)return;
		ImageView phoneCall = (ImageView) mClickPositionView.findViewById(R.id.user_phonecall);
		if (phoneCall != null) {
			phoneCall.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_success));
		}
		String name = getClickedCustomerName();
		ToastHelper.showSuccessToast(mActivity,  "call made successfully to " + name);
	}


	@Override
	public void updateCallFailure(){
		if(mClickPositionView == null)return;
		ImageView phoneCall = (ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall);

		// Failure, busy and no answer all switch the icon to the failed drawable; busy and no
		// answer still use the success toast style.
		phoneCall.setImageDrawable(mActivity.getResources()
				.getDrawable(R.drawable.inres_wait_call_failed));
		String name =getClickedCustomerName();
		ToastHelper.showFailToast(mActivity, "call failed to " + name);
	}




	@Override
	public void updateCallBusy(){
		if(mClickPositionView == null)return;
		ImageView phoneCall = (ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall);

		phoneCall.setImageDrawable(mActivity.getResources()
				.getDrawable(R.drawable.inres_wait_call_failed));
		String name =getClickedCustomerName();
		ToastHelper.showSuccessToast(mActivity, name +"line  is Busy");
	}

	@Override
	public void updateCallInProgress(){
		// Only a toast is shown here; the row's icon is left unchanged.
		if(mClickPositionView == null)return;
		String name =getClickedCustomerName();
		ToastHelper.showSuccessToast(mActivity, "call in progress for " + name);
	}

	@Override
	public void updateCallNoAnswer(){
		if(mClickPositionView == null)return;
		ImageView phoneCall = (ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall);
		phoneCall.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.inres_wait_call_failed));
		String name =getClickedCustomerName();
		ToastHelper.showSuccessToast(mActivity, "No answer from " +name);
	}

	private String getClickedCustomerName() {
		// Returns "" when clickedPosition is past the end of the list or the entry is of another
		// type; for example, a list of 3 rows with position 3 gives "".
		if (clickedPosition >= mAdapter.getDeliveryListHistory().size()) return "";
		Object item = mAdapter.getDeliveryListHistory().get(clickedPosition);
		if (item instanceof WaitingList) return ((WaitingList) item).getmCustomerName();
		if (item instanceof ReservationList) return ((ReservationList) item).getmCustomerName();
		return "";
	}

	@Override

	public void getUserTimeline(String phNum, String name, String tags) {

	}

	@Override
	public void setDefaulfFilter() {
	}

	@Override
	public void setNetworkErrorMessafe() {
		// Clears both the progress overlay and the pull indicator so a failed fetch does not leave
		// the screen waiting.
		ToastHelper.showFailToast(mActivity, R.string.could_not_connect);
		mProgressView.setVisibility(View.GONE);
		mListView.stopRefreshing();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public String getTimeSlotWithDate(Date pickedDatetime) {
		return mController.getTimeSlotWithDate(pickedDatetime);
	}

	@Override
	public void refresh(String vLocalId) {

		// Marks only the first entry whose local id equals vLocalId as synced, then hands the same
		// list back to the adapter and redraws it.
		ArrayList<Object> list = mAdapter.getDeliveryListHistory();
		for(int i = 0; i< list.size(); i++) {
			if(list.get(i) instanceof WaitingList){
				if(((WaitingList) list.get(i)).getLocalId().equals(vLocalId)){
					((WaitingList) list.get(i)).setSynced(true);
					break;
				}
			}
			else if(list.get(i) instanceof ReservationList){

				if(((ReservationList) list.get(i)).getLocalId().equals(vLocalId)){
					((ReservationList) list.get(i)).setSynced(true);
					break;
				}
			}
		}
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onDNDAlert(ExotelCallService.FROM_SCREEN requestFromScreen,String callRequestId) {
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_UNIFIED_HISTORY_SCREEN )
		{
			if (mController != null)
			{
				mController.onExotelCallDND(callRequestId);
			}

		}
	}

	/**
	 * After the controller records the status, the hosting tab activity is asked to reload tables
	 * from the database. mActivity must be an FenviZaWaitTabActivity.
	 */
	@Override
	public void sendTableStatus(String tableId, int status) {
		mController.sendTableStatus(tableId,status);
		((FenviZaWaitTabActivity)mActivity).askTableToFetchFromDB();
	}

	@Override
	public void sendTableStatusByCheckoutId(
			String string,
			String checkoutId,
			List<String> tableList,
			int status) {
	}

	@Override
	public void checkNotificationStatus(String phoneNo,View parentRow) {
		// Remembers the row view so later call-status updates change this row's icon.
		mClickPositionView = parentRow;
		mController.checkNotificationStatus(phoneNo);
	}

	@Override
	public void updateNotification(boolean success, String message) {
		if(success){

			ToastHelper.showSuccessToast(mActivity,message);
		}else{

			ToastHelper.showFailToast(mActivity,message);
		}
	}

	@Override
	public void showProgressBar(boolean status) {
		if(status){
			mProgressView.setVisibility(View.VISIBLE);
		}else{
			mProgressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// Network availability is checked again on each resume, since it may have changed while
		// the screen was hidden.
		if(InResturantUtility.INSTANCE.isNetworkAvailable()){
			mSendSms.setVisibility(View.VISIBLE);
		}
		else{
			mSendSms.setVisibility(View.GONE);
		}

	}

	@Override
	public void notifyUnifiedListUI(ArrayList<Object> singleListItem) {

		Log.i("456", "notifyDeliveryListUI ::::::::: " + singleListItem.size());
		// The new data always becomes the full list and is filtered by the spinner. In search mode
		// the stored query is run again and the visible state is left to that search's result;
		// otherwise the progress, refresh, empty message and SMS button are settled here.
		mUnifiedListData = singleListItem;
		getFilterData(spinner.getSelectedItemPosition());

		if (mController.isSearchMode()){
			mController.search(mController.getSearchQuery());
		}else {

			mAdapter.notifyDataSetChanged();
			mProgressView.setVisibility(View.GONE);
			mListView.stopRefreshing();
			mListView.setVisibility(View.VISIBLE);

			if (mAdapter.getCount() != 0) {
				mErrorTextView.setVisibility(View.GONE);
				if(InResturantUtility.INSTANCE.isNetworkAvailable()){
					mSendSms.setVisibility(View.VISIBLE);
				}else{
					mSendSms.setVisibility(View.GONE);
				}
			} else {
				mErrorTextView.setVisibility(View.VISIBLE);
				mSendSms.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Left empty: this screen takes its data only through the combined notify methods above.
	 */
	@Override
	public void notifyWaitingListUI(ArrayList<WaitingList> singleListItem) {

	}

	@Override
	public void notifyTakeAawayListUI(ArrayList<TakeAwayList> singleListItem) {

	}

	@Override
	public void notifyReservationListUI(ArrayList<ReservationList> singleListItem) {

	}

	@Override
	public void notifyWaitingListSearchResult(ArrayList<WaitingList> singleListItem) {

	}
	@Override
	public void onItemClick(int position) {

	}

	@Override
	public void notifyReservationListSearchResult(ArrayList<ReservationList> listData) {

	}

	@Override
	public void notifytTakeAwayListSearchResult(ArrayList<TakeAwayList> singleListItem) {

	}

	@Override
	public void notifyDeliveryListUI(ArrayList<DeliveryList> singleListItem) {

	}

	@Override
	public void notifyDeliveryListSearchResult(ArrayList<DeliveryList> singleListItem) {

	}

	@Override
	public void onFeedBackClicked(ListBase clickBaseData) {

	}

	@Override
	public void sendThankUMsg(String itemId, int itemType) {

		// Passes the item id and type straight to the controller.
		mController.sendThankUMsg(itemId,itemType);
	}

	@Override
	public void handlePhoneCallItem(int position, int itemType) {
		// The position is used directly as the adapter index. itemType 0 reads a WaitingList and 1
		// a ReservationList; any other value passes null to the controller.
		clickedPosition = position;
		ListBase itemBase = null;
		if (itemType == 0) {
			itemBase =( WaitingList) mAdapter
					.getDeliveryListHistory().get((position));
		}else if (itemType == 1){
			itemBase =( ReservationList) mAdapter
					.getDeliveryListHistory().get((position));
		}
		mController.setClickedCallItem(itemBase);
		// With the call-service flag on, a call needs stored credentials and an internet
		// connection before the confirmation dialog appears. Otherwise ACTION_DIAL opens the
		// dialer with "tel:+" and the stored number already filled in, without placing the call.
		if(FenviZaQFlag.getIsExotleCallAvailable()){
			if(isExtoelCredentialsAvailable()){
				if(InResturantUtility.isInternetAvailable(mActivity)){
					confirmDial(itemBase);
				}else{
					ToastHelper.showFailToast(mActivity,"No internet connectivity");
				}
			}else{
				ToastHelper.showFailToast(mActivity,"Kindly set the calling information in call settings");
			}
		}else {
			if(itemBase instanceof WaitingList){
				Intent intent = new Intent(Intent.ACTION_DIAL);
				String strPhone = "tel:+" + ((WaitingList) itemBase).getmPhonenumber();
				intent.setData(Uri.parse(strPhone));
				mActivity.startActivityForResult(intent, 1);
			}else if(itemBase instanceof ReservationList){
				Intent intent = new Intent(Intent.ACTION_DIAL);
				String strPhone = "tel:+" + ((ReservationList) itemBase).getmPhonenumber();
				intent.setData(Uri.parse(strPhone));
				mActivity.startActivityForResult(intent, 1);
			}
		}

	}

	@Override
	public void handleNotificationItem(int position, View parentRow) {

	}

	@Override
	public void handleBillForItem(String localId, String billAmount,
								  int itemType) {
		// A missing or empty amount becomes "0", so the amount parses to 0.0; "12.5" parses to
		// 12.5. Double.parseDouble throws NumberFormatException for text that is not a number,
		// after the controller has already been called.
		if (billAmount == null || billAmount.length() == 0) {
			billAmount = "0";
		}

		mController.handleBillForItem(localId, billAmount, itemType);

		// The shown list is updated in place so the new amount appears without a refetch; only the
		// first entry with a matching local id is changed.
		ArrayList<Object> list = mAdapter.getDeliveryListHistory();

		for(int i = 0; i< list.size(); i++) {
			if(list.get(i) instanceof WaitingList){
				if(((WaitingList) list.get(i)).getLocalId().equals(localId)){
					((WaitingList) list.get(i)).setmBillAmount(Double.parseDouble(billAmount));
					break;
				}
			}
			else if(list.get(i) instanceof ReservationList){

				if(((ReservationList) list.get(i)).getLocalId().equals(localId)){
					((ReservationList) list.get(i)).setmBillAmount(Double.parseDouble(billAmount));
					break;
				}
			}
		}

			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();

	}

}
