/*
 * Runs a delivery-history screen: it inflates the layout, wires a date picker, a search box, a
 * status filter spinner, pull-to-refresh and a send-SMS button, and shows DeliveryList rows
 * through DeliveryHistoryAdapterNew. attachController must supply the controller and activity, and
 * onCreateView must inflate the layout, before onCreate runs, because onCreate reads both.
 * Controller data enters through notifyDeliveryListUI, which keeps the full list in
 * mDeliveryListData and gives the adapter the subset chosen by the spinner; search results replace
 * only the adapter data while search mode is on. Calls go either to the system dialer or through
 * the ExotelCallService singleton, whose results come back through the onCall* methods and are
 * passed to the controller. A static Timer redraws the list every minute until onDestroy cancels
 * it and clears references.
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

/**
 * Acts as the history view for the controller, as an item-click target, and as the listener that
 * receives call results from ExotelCallService.
 */
public class DeliveryHistoryBaseUi implements IHistoryUi,
		AdapterView.OnItemClickListener, ICallListener {
	private CalendarPickerView mCalendar;
	private DeliveryHistoryAdapterNew mAdapter;
	protected RecyclerView mListView;
	protected RelativeLayout mProgressView;
	protected TextView mErrorTextView;
	private IHistoryController mController;
	private Activity mActivity;
	private View mDeliveryListHistoryView;
	/**
	 * Row index from the last call or notification action; the updateCall* methods use it to name
	 * the customer in toasts, and isClicked reads it.
	 */
	private int clickedPosition;
	/**
	 * Row view recorded by handleNotificationItem and checkNotificationStatus; every updateCall*
	 * method returns early while it is null.
	 */
	private View mClickPositionView;
	private TextView mCalendarTextView;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected EditText search;
	private InputMethodManager imm = null;
	protected Spinner spinner;
	/**
	 * Full unfiltered list from the latest non-search data delivery; getFilterData and clearSearch
	 * rebuild the adapter contents from it.
	 */
	private ArrayList<DeliveryList> mDeliveryListData;
	protected ImageView clearSearch;
	/**
	 * One minute in milliseconds, used as both the first delay and the period of the redraw timer.
	 */
	private static final long INTERVAL = 60000L;
	/**
	 * Static, so every instance of this class shares one timer and task; startTimer creates them
	 * only while task is null, and onDestroy cancels and clears both.
	 */
	private static Timer timer;
	private static TimerTask task;
	private ThemeUtils mTheme;
	private TextView mSendSms;
	/**
	 * Formats the date label as day, short English month, comma and four-digit year. That label
	 * text is later passed to isOldDate, so isOldDate receives text in this format.
	 */
	SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM, yyyy",
			Locale.US);

	@Override
	public void setController(IHistoryController controller) {
		this.mController = controller;
	}

	@Override
	public void onCreate() {
		// ThemeUtils has to exist before initUi, because initUi calls setPreferences, which builds
		// backgrounds from mTheme. initUi in turn has to run before the listeners are wired, since
		// they use the views it looks up.
		mTheme = new ThemeUtils(mActivity);
		initUi();
		intitalizeListeners();
	}

	/**
	 * The search box and clear icon are looked up on the activity rather than on the inflated
	 * view, so they must be part of the host activity's layout.
	 */
	private void intitalizeListeners() {
		imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		/** Set up swipe to refresh layout */
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A manual refresh fetches from the server only while sync is disabled;
						// otherwise a message is shown instead.
						if (!FenviZaWaitApplication.getInstance()
								.isSyncEnabled()) {
							mController.getDataFromServer();
						} else {
							InResturantUtility.INSTANCE
									.operationNotAllowedMessage();
							// The Handler uses the looper of the calling thread, so the refresh
							// indicator is cleared 100 ms later on that thread rather than inside
							// this callback.
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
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
				// Pull-to-refresh is re-enabled only when scrolling settles and the toolbar is
				// shown. The cast requires the host to be FenviZaWaitTabActivity.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					mSwipeRefreshLayout
							.setEnabled(!((FenviZaWaitTabActivity) mActivity)
									.isToolbarHidden());
				}
			}
		});
		mCalendarTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListView.setVisibility(View.GONE);
				mErrorTextView.setVisibility(View.GONE);

				// The range is re-initialised only when isSameDate reports that the picker's max
				// date and the current day differ; otherwise the calendar is shown with its
				// existing range.
				if (!InResturantUtility.INSTANCE.isSameDate(
						mCalendar.getMaxDate(), Calendar.getInstance())) {
					mCalendar.setVisibility(View.VISIBLE);
					initCalendarView();
				} else {
					mCalendar.setVisibility(View.VISIBLE);
				}
			}
		});
		initCalendarView();

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);

		Calendar defaultSelected = Calendar.getInstance();

		mCalendar.init(lastYear.getTime(), tomorrow.getTime()).withSelectedDate(
				defaultSelected.getTime());
		// The selectability check doubles as the tap handler. It asks the controller for data for
		// the chosen day, updates the date label, shows the progress overlay and hides the
		// calendar, then returns true, so every date inside the range is accepted.
		mCalendar
				.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
					@Override
					public boolean isDateSelectable(Date date) {
						Calendar selected = Calendar.getInstance();
						selected.setTime(date);
						mController.extractSelectedDate(selected, FenviZaWaitConstants.CALENDAR_RESERBVATION);

						mCalendarTextView.setText(displayFormat.format(new Date(
								selected.getTimeInMillis())));

						mProgressView.setVisibility(View.VISIBLE);
						mCalendar.setVisibility(View.GONE);
						return true;
					}
				});

		// Registers this instance on the shared call service, so call outcomes arrive through the
		// onCall* methods below.
		ExotelCallService.getInstance(mActivity).setExotelCallListener(this);

		search = (EditText) mActivity.findViewById(R.id.searchview);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// && binds tighter than ||, so the test reads as Search, or Done, or an Enter
				// key-down event. The event is read only when the action id is neither Search nor
				// Done.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE || event
						.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					clearSearch.setVisibility(View.VISIBLE);
					// Position 0 is the one getFilterData maps to the unfiltered list, so each
					// search starts from all rows.
					spinner.setSelection(0);
					String searchQuery = v.getText()
							.toString();
					if (!searchQuery.isEmpty()) {
						// A digits-only query counts as a phone number and must be exactly 10
						// digits. For example, "98765" produces a toast, a 10-digit string goes to
						// searchPhoneNumber, and any query containing a non-digit goes to
						// searchName.
						if (TextUtils.isDigitsOnly(searchQuery)) {
							if (searchQuery.length() != 10) {
								ToastHelper
										.showFailToast(mActivity,
												"Please enter proper phone number.");
							} else {
								searchPhoneNumber(searchQuery);
							}
						} else {
							searchName(searchQuery);
						}
						// This point is also reached after the wrong-length toast, so the keyboard
						// hides and true is returned in that case too. Only an empty query returns
						// false.
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						return true;
					} else {
						ToastHelper
								.showFailToast(mActivity,
										"Please enter customer name or phone number.");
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

		// Changing the filter reapplies it to the full list. In search mode the controller's query
		// is run again so that the search result replaces the filtered rows, and the empty-state
		// text follows the adapter count.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						getFilterData(pos);
						if (mController.isSearchMode()) {
							mController.search(mController.getSearchQuery());
						}
						mAdapter.notifyDataSetChanged();
						if(mAdapter.getItemCount() != 0)
							mErrorTextView.setVisibility(View.GONE);
						else 
							mErrorTextView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Consumes every touch, so while the overlay is visible, taps do not reach the list or
		// calendar beneath it.
		mProgressView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		/*
		 * listener for send message
		 */
		mSendSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The success toast appears as soon as sendMessageToAll returns; the network check
				// is the only gate before it.
				if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
					mController.sendMessageToAll();
					ToastHelper.showSuccessToast(mActivity,
							mActivity.getString(R.string.msg_success));
				} else {
					ToastHelper.showFailToast(mActivity,
							mActivity.getString(R.string.network_unavailable));
				}
			}
		});
	}

	/**
	 * Sets the selectable range from one year ago up to tomorrow, with today selected, so today
	 * falls inside the range. It runs at start-up and whenever the date label is tapped on a new
	 * day.
	 */
	protected void initCalendarView() {
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);

		Calendar defaultSelected = Calendar.getInstance();

		mCalendar.init(lastYear.getTime(), tomorrow.getTime()).withSelectedDate(
				defaultSelected.getTime());
	}

	/**
	 * Position 1 keeps only rows with status 2 and position 2 keeps every other row; any other
	 * position leaves the adapter unchanged. For example, statuses [2, 1, 2] give two rows at
	 * position 1 and one row at position 2. Positions 1 and 2 need mDeliveryListData to be
	 * non-null, and the instanceof test also drops null entries.
	 */
	protected void getFilterData(int pos) {
		if (pos == 0) {
			// Position 0 passes the stored list itself, not a copy.
			mAdapter.setData(mDeliveryListData);
		} else if (pos == 1) {
			ArrayList<DeliveryList> list = new ArrayList<>();
			for (int i = 0; i < mDeliveryListData.size(); i++) {
				if (mDeliveryListData.get(i) instanceof DeliveryList
						&& mDeliveryListData.get(i).getStatus() == 2) {
					list.add(mDeliveryListData.get(i));
				}
			}
			mAdapter.setData(list);
		} else if (pos == 2) {
			ArrayList<DeliveryList> list = new ArrayList<>();
			for (int i = 0; i < mDeliveryListData.size(); i++) {
				if (mDeliveryListData.get(i) instanceof DeliveryList
						&& mDeliveryListData.get(i).getStatus() != 2) {
					list.add(mDeliveryListData.get(i));
				}
			}
			mAdapter.setData(list);
		}
	}

	private void initUi() {
		// Views must be found before setPreferences runs, because it colours mCalendarTextView and
		// mSendSms. The spinner is assigned here too, and intitalizeListeners later attaches its
		// listener.
		mSwipeRefreshLayout = mDeliveryListHistoryView.findViewById(R.id.swipeRefreshLayout);
		mListView = mDeliveryListHistoryView.findViewById(R.id.history_list);
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN,
				Color.BLUE, Color.YELLOW);
		mProgressView = mDeliveryListHistoryView
				.findViewById(com.app.inrestoreserveind.R.id.progressBar);
		mErrorTextView = mDeliveryListHistoryView
				.findViewById(R.id.listempty);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				mActivity);
		mListView.setLayoutManager(linearLayoutManager);
		mAdapter = new DeliveryHistoryAdapterNew(mActivity, this);
		mListView.setAdapter(mAdapter);

		mCalendar = mDeliveryListHistoryView
				.findViewById(R.id.calendar);

		mCalendarTextView = mDeliveryListHistoryView
				.findViewById(R.id.calendar_view);
		mSendSms = mDeliveryListHistoryView
				.findViewById(R.id.send_sms);
		// The SMS button is shown only while a network is available. notifyDeliveryList* and
		// onResume re-evaluate this.
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
			mSendSms.setVisibility(View.VISIBLE);
		} else {
			mSendSms.setVisibility(View.GONE);
		}

		Date today = new Date();
		mCalendarTextView.setText(displayFormat.format(today));
		mProgressView.setVisibility(View.VISIBLE);
		setPreferences();
		startTimer();

		spinner = mDeliveryListHistoryView
				.findViewById(R.id.filter1);
		// Application of the Array to the Spinner
		ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter
				.createFromResource(this.mActivity, R.array.history_filter,
						android.R.layout.simple_spinner_item);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Every stored colour string must be in a form Color.parseColor accepts, such as #RRGGBB, or
	 * parseColor throws IllegalArgumentException. The root view gets the action-bar colour, and
	 * the filter section and relativeLayout1 get the background colour.
	 */
	public void setPreferences() {
		FenviZaWaitApplication mApplication = FenviZaWaitApplication
				.getInstance();
		String buttonTextColor = mApplication
				.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
		int bgColor = Color.parseColor(mApplication
				.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));
		int actionBarColor = Color
				.parseColor(mApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR));
		mDeliveryListHistoryView.setBackgroundColor(actionBarColor);
		mDeliveryListHistoryView.findViewById(R.id.filter_section)
				.setBackgroundColor(bgColor);
		mDeliveryListHistoryView.findViewById(R.id.relativeLayout1)
				.setBackgroundColor(bgColor);
		mCalendarTextView.setTextColor(Color.parseColor(buttonTextColor));
		mCalendarTextView.setBackground(mTheme
				.getStateListDrawableForRoundedRectangle());
		mSendSms.setTextColor(Color.parseColor(buttonTextColor));
		mSendSms.setBackground(mTheme.getStateListDrawableForRoundedRectangle());
	}

	/**
	 * Runs on the Timer thread, so the redraw is posted to the UI thread.
	 */
	private void startTimer() {
		// The first run is one INTERVAL after start, then one every INTERVAL. The task only
		// redraws the rows already in the adapter and fetches nothing, and it skips the redraw
		// while the adapter or its list is null.
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					if (mAdapter == null)
						return;
					ArrayList<DeliveryList> shownData = mAdapter.getDeliveryListHistory();
					if (shownData == null)
						return;
					// Adapter notifications have to run on the main thread. mAdapter is checked
					// again here because onDestroy may null it between the timer tick and this
					// post.
					mActivity.runOnUiThread(new Runnable() {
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

	/**
	 * Both values must be set before onCreate, which uses mActivity throughout.
	 */
	@Override
	public void attachController(IHistoryController historyController,
			Activity activity) {
		this.mController = historyController;
		this.mActivity = activity;
	}

	/**
	 * In search mode only the adapter contents change, and mDeliveryListData keeps the full list
	 * so clearSearch can restore it. Otherwise the result is treated as a fresh full list and
	 * passed through the spinner filter. After that, the loading indicators clear and the empty
	 * text and SMS button follow the row count.
	 */
	@Override
	public void notifyDeliveryListSearchResult(
			ArrayList<DeliveryList> singleListItem) {
		if (mController.isSearchMode()) {
			mAdapter.setData(singleListItem);
		} else {
			this.mDeliveryListData = singleListItem;
			getFilterData(spinner.getSelectedItemPosition());
		}
		mAdapter.notifyDataSetChanged();
		mProgressView.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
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

	@Override
	public void notifyDeliveryListUI(ArrayList<DeliveryList> dlistData) {
		// dlistData must be non-null, since its size is read for this log line.
		Log.i("456", "notifyDeliveryListUI ::::::::: " + dlistData.size());

		this.mDeliveryListData = dlistData;
		getFilterData(spinner.getSelectedItemPosition());
		// In search mode the controller re-runs the query, and the search-result path then
		// finishes the progress and empty-state updates; otherwise they are done here.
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
	 * Left empty, together with the other non-delivery callbacks below, because this screen
	 * renders only DeliveryList rows.
	 */
	@Override
	public void notifyReservationListSearchResult(
			ArrayList<ReservationList> singleListItem) {
	}

	@Override
	public void notifytTakeAwayListSearchResult(
			ArrayList<TakeAwayList> singleListItem) {
	}

	@Override
	public void notifyWaitingListSearchResult(
			ArrayList<WaitingList> singleListItem) {
	}

	@Override
	public void notifyUnifiedListSearchResult(ArrayList<Object> singleListItem) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no layout params from the container apply. The returned
		// view must exist before onCreate, which finds all widgets inside it.
		mDeliveryListHistoryView = inflater.inflate(
				R.layout.delivery_history_screen_new, null);
		return mDeliveryListHistoryView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Blocked entirely when canPerformOperation is false. When editing is disabled, a row is
		// updated only if isOldDate rejects the date currently shown in the label.
		if (!InResturantUtility.INSTANCE.canPerformOperation()) {
			InResturantUtility.INSTANCE.operationNotAllowedMessage();
			return;
		}
		if (!FenviZaWaitApplication.getInstance().isEditingEnabled()) {
			if (!InResturantUtility.INSTANCE.isOldDate(mCalendarTextView
					.getText().toString()))
				mController.update(mAdapter.getDeliveryListHistory().get(
						position - 1));
		} else {
			mController.update(mAdapter.getDeliveryListHistory()
					.get(position - 1));
		}

	}

	/**
	 * When the call flag is set, the call needs stored credentials, internet access and user
	 * confirmation. Otherwise the system dialer opens with the number prefixed by "tel:+", so a
	 * stored value of 919876543210 becomes tel:+919876543210. This path records clickedPosition
	 * but does not set mClickPositionView.
	 */
	@Override
	public void handlePhoneCallItem(int position, int exotelAvail) {
		clickedPosition = position;
		DeliveryList clickedCallItem = mAdapter.getDeliveryListHistory().get(
				position);
		mController.setClickedCallItem(clickedCallItem);
		if (FenviZaQFlag.getIsExotleCallAvailable()) {
			if (isExtoelCredentialsAvailable()) {
				if (InResturantUtility.isInternetAvailable(mActivity)) {
					confirmDial(clickedCallItem);
				} else {
					ToastHelper.showFailToast(mActivity,
							"No internet connectivity");
				}
			} else {
				ToastHelper
						.showFailToast(mActivity,
								"Kindly set the calling information in call settings");
			}

		} else {
			Intent callintent = new Intent(Intent.ACTION_DIAL);
			callintent.setData(Uri.parse("tel:+"
					+ clickedCallItem.getPhoneNumeber()));
			mActivity.startActivityForResult(callintent, 1);
		}
	}

	public void confirmDial(final DeliveryList currentCallItem) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mActivity);
		// setCancelable(false) stops a back press or an outside tap from dismissing the dialog, so
		// the user has to pick YES or NO.
		alertDialogBuilder.setMessage(
				"Do you want to call "
						+ currentCallItem.getmCustomerName() + "?")
				.setCancelable(false)
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								callChooser(currentCallItem);
							}
						});

		alertDialogBuilder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		alertDialogBuilder.create();
		alertDialogBuilder.show();
	}

	/**
	 * Requires a stored caller id and at least one non-null number. Only nullness is checked here;
	 * the length rules that decide which numbers appear in the chooser are applied in
	 * getExtoelCredentialsSize.
	 */
	@Override
	public boolean isExtoelCredentialsAvailable() {
		String phhstnum1 = null, phhstnum2 = null, llhst = null;
		String callerId = FenviZaWaitApplication.getInstance()
				.getSharedPreferenceUrl("callerId");
		if (callerId == null) {
			return false;
		}
		phhstnum1 = FenviZaWaitApplication.getInstance()
				.getSharedPreferenceUrl("exotel_phhstnum1");
		phhstnum2 = FenviZaWaitApplication.getInstance()
				.getSharedPreferenceUrl("exotel_phhstnum2");
		llhst = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl(
				"exotel_llhstnum");

		if (phhstnum1 != null || phhstnum2 != null || llhst != null) {
			return true;
		}
		return false;
	}

	/**
	 * The chosen number becomes the outgoing line, passed with the row id and the customer's
	 * phone. The FROM_DELIVERYLIST_HISTORY_SCREEN tag is what lets the onCall* filters here
	 * recognise the results.
	 */
	private void callChooser(final DeliveryList currentCallItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("Select the dialing number");
		final String[] numbers = getExtoelAllCredentials();
		builder.setItems(numbers, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ExotelCallService.getInstance(mActivity).initialCall(
										ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN,
										currentCallItem.getM_ID(),
										numbers[which],
										currentCallItem.getPhoneNumeber());
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * The two phone numbers count when longer than 1 character and the landline when longer than
	 * 3, giving a result from 0 to 3. For example, a landline value "123" is not counted but
	 * "1234" is.
	 */
	public int getExtoelCredentialsSize() {
		int size = 0;
		String phhstnum1 = null, phhstnum2 = null, llhst = null;
		phhstnum1 = FenviZaWaitApplication.getInstance()
				.getSharedPreferenceUrl("exotel_phhstnum1");
		if (phhstnum1 != null && phhstnum1.length() > 1) {
			size++;
		}
		phhstnum2 = FenviZaWaitApplication.getInstance()
				.getSharedPreferenceUrl("exotel_phhstnum2");
		if (phhstnum2 != null && phhstnum2.length() > 1) {
			size++;
		}
		llhst = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl(
				"exotel_llhstnum");
		if (llhst != null && llhst.length() > 3) {
			size++;
		}
		return size;
	}

	/**
	 * Slots are filled in a fixed order: first number, second number, landline. When the stored
	 * values match the ones counted, a single pass of the loop body fills every slot and ends the
	 * loop; with a count of 0 the array is empty and the loop body never runs.
	 */
	public String[] getExtoelAllCredentials() {
		String phhstnum1 = null, phhstnum2 = null, llhst = null;
		int cridentialSize = getExtoelCredentialsSize();
		String[] cridentialArray = new String[cridentialSize];
		int count = 0;

		while (count < cridentialSize) {
			phhstnum1 = FenviZaWaitApplication.getInstance()
					.getSharedPreferenceUrl("exotel_phhstnum1");
			if (phhstnum1 != null && phhstnum1.length() > 1) {
				cridentialArray[count] = phhstnum1;
				count++;
			}
			phhstnum2 = FenviZaWaitApplication.getInstance()
					.getSharedPreferenceUrl("exotel_phhstnum2");
			if (phhstnum2 != null && phhstnum2.length() > 1) {
				cridentialArray[count] = phhstnum2;
				count++;
			}
			llhst = FenviZaWaitApplication.getInstance()
					.getSharedPreferenceUrl("exotel_llhstnum");
			if (llhst != null && llhst.length() > 3) {
				cridentialArray[count] = llhst;
				count++;
			}
		}
		return cridentialArray;
	}

	@Override
	public boolean isClicked() {
		// Returns true only after a position other than -1 and a row view have both been recorded.
		if (clickedPosition != -1 && mClickPositionView != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the shared timer stops the minute redraws. References are then cleared, which
		// is why the timer task and the onCall* methods check for null before using mAdapter and
		// mController.
		if (task != null) {
			task.cancel();
		}
		task = null;
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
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
		mDeliveryListData = null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void searchPhoneNumber(String text) {
		// Matching runs over the controller's full list, not the spinner-filtered adapter rows,
		// and is a substring match on the stored number. The search returns silently if the
		// adapter, its list or the controller data is null.
		if (mAdapter == null || mAdapter.getDeliveryListHistory() == null
				|| mController.getDeliveryListData() == null)
			return;
		ArrayList<DeliveryList> list = new ArrayList<DeliveryList>();
		for (int i = 0; i < mController.getDeliveryListData().size(); i++) {
			if (mController.getDeliveryListData().get(i) instanceof DeliveryList
					&& mController.getDeliveryListData().get(i)
							.getPhoneNumeber().contains(text)) {
				list.add(mController.getDeliveryListData().get(
						i));
			}
		}
		notifyDeliveryListSearchResult(list);
	}

	void clearSearch() {
		// Moves focus to the list so the search field gives it up. The full stored list is
		// restored, which agrees with the spinner because every search resets it to position 0.
		mListView.requestFocus();
		search.setText("");
		clearSearch.setVisibility(View.GONE);
		mAdapter.setData(mDeliveryListData);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The match is case-insensitive and on substrings, so "ann" matches "Joanna". Like the phone
	 * search, it reads the controller's full list and reports through
	 * notifyDeliveryListSearchResult.
	 */
	@Override
	public void searchName(String text) {
		if (mAdapter == null || mAdapter.getDeliveryListHistory() == null
				|| mController.getDeliveryListData() == null)
			return;
		ArrayList<DeliveryList> list = new ArrayList<DeliveryList>();

		for (int i = 0; i < mController.getDeliveryListData().size(); i++) {
			if (mController.getDeliveryListData().get(i) instanceof DeliveryList
					&& mController.getDeliveryListData().get(i)
							.getmCustomerName().toLowerCase()
							.contains(text.toLowerCase())) {
				list.add(mController.getDeliveryListData().get(
						i));
			}
		}
		notifyDeliveryListSearchResult(list);
	}

	@Override
	public void onCallFailure(ExotelCallService.FROM_SCREEN requestFromScreen, String itemId) {
		// Only events tagged for this history screen go on to the controller, and events tagged
		// for other screens are ignored. The other onCall* methods and onDNDAlert follow the same
		// rule.
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN) {
			if (mController != null)
				mController.onExotelCallFailure(itemId);
		}

	}

	@Override
	public void onCallSuccess(ExotelCallService.FROM_SCREEN requestFromScreen, String itemId) {
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN) {
			if (mController != null)
				mController.onExotelCallSuccess(itemId);
		}

	}

	@Override
	public void onCallBusy(ExotelCallService.FROM_SCREEN requestFromScreen, String itemId) {
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN) {
			if (mController != null)
				mController.onExotelCallBusy(itemId);
		}

	}

	@Override
	public void onCallInProgress(ExotelCallService.FROM_SCREEN requestFromScreen, String itemId) {
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN) {
			if (mController != null)
				mController.onExotelCallProgress(itemId);
		}

	}

	@Override
	public void onCallNoAnswer(ExotelCallService.FROM_SCREEN requestFromScreen, String itemId) {
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN) {
			if (mController != null)
				mController.onExotelCallNoAnswer(itemId);
		}
	}

	@Override
	public void sendThankUMsg(String itemId, int status) {
		// The status argument is not forwarded; only the item id reaches the controller.
		mController.sendThankUMsg(itemId);
	}

	@Override
	public void notifyUnifiedListUI(ArrayList<Object> deliveryList) {
	}

	@Override
	public void notifyReservationListUI(ArrayList<ReservationList> rlistData) {
	}

	@Override
	public void notifyWaitingListUI(ArrayList<WaitingList> wListData) {
	}

	@Override
	public void notifyTakeAawayListUI(ArrayList<TakeAwayList> tListData) {
	}

	@Override
	public void onFeedBackClicked(ListBase waitingList) {
	}

	/**
	 * The icon is changed on the last row view recorded by a notification action. clickedPosition
	 * is checked against the adapter's current list, since a filter or search may have shortened
	 * it since the click.
	 */
	@Override
	public void updateCallSuccess() {

		if (mClickPositionView == null) {
			return;
		}

		ImageView img = (ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall);
		if (img != null) {
			img.setImageDrawable(mActivity.getResources().getDrawable(
					R.drawable.inres_wait_call_success));
		}

		if (clickedPosition >= mAdapter.getDeliveryListHistory().size()) {
			return;
		}
		String destinationCustonerName = mAdapter.getDeliveryListHistory()
				.get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, "call made successfully to "
				+ destinationCustonerName);
	}

	@Override
	public void updateCallFailure() {
		if (mClickPositionView == null) {
			return;
		}

		ImageView img = (ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall);
		// Unlike updateCallSuccess, this does not null-check img, so the recorded row view must
		// contain user_phonecall. The same holds in updateCallBusy and updateCallNoAnswer.
		img.setImageDrawable(mActivity.getResources().getDrawable(
				R.drawable.inres_wait_call_failed));

		if (clickedPosition >= mAdapter.getDeliveryListHistory().size()) {
			return;
		}
		String destinationCustonerName = mAdapter.getDeliveryListHistory()
				.get(clickedPosition).getmCustomerName();
		ToastHelper.showFailToast(mActivity, "call failed to "
				+ destinationCustonerName);

	}

	@Override
	public void updateCallBusy() {
		if (mClickPositionView == null) {
			return;
		}

		ImageView img = (ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall);
		// A busy line shows the failed-call icon but a success-styled toast.
		img.setImageDrawable(mActivity.getResources().getDrawable(
				R.drawable.inres_wait_call_failed));

		if (clickedPosition >= mAdapter.getDeliveryListHistory().size()) {
			return;
		}
		String destinationCustonerName = mAdapter.getDeliveryListHistory()
				.get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, destinationCustonerName
				+ "line  is Busy");

	}

	@Override
	public void updateCallInProgress() {
		// This state leaves the row icon unchanged and only shows a toast.
		if (mClickPositionView == null) {
			return;
		}

		if (clickedPosition >= mAdapter.getDeliveryListHistory().size()) {
			return;
		}
		String destinationCustomerName = mAdapter.getDeliveryListHistory()
				.get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, "call in progress for "
				+ destinationCustomerName);
	}

	@Override
	public void updateCallNoAnswer() {

		if (mClickPositionView == null) {
			return;
		}

		ImageView img = (ImageView) mClickPositionView
				.findViewById(R.id.user_phonecall);
		img.setImageDrawable(mActivity.getResources().getDrawable(
				R.drawable.inres_wait_call_failed));

		if (clickedPosition >= mAdapter.getDeliveryListHistory().size()) {
			return;
		}
		String destinationCustomerName = mAdapter.getDeliveryListHistory()
				.get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, "No answer from "
				+ destinationCustomerName);

	}

	@Override
	public void setNetworkErrorMessafe() {
		// Clears both loading indicators, so a failed fetch does not leave the overlay blocking
		// touches.
		ToastHelper
				.showFailToast(mActivity, R.string.could_not_connect);
		mProgressView.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void refresh(String localId) {
		// Marks the first row whose local id equals localId as synced, changing the adapter's own
		// list in place before handing it back. Every row checked before the match needs a
		// non-null local id, because equals is called on it.
		ArrayList<DeliveryList> listData = mAdapter.getDeliveryListHistory();
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i) instanceof DeliveryList) {
				if (listData.get(i).getLocalId().equals(localId)) {
					listData.get(i).setSynced(true);
					break;
				}
			}
		}
		mAdapter.setData(listData);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDNDAlert(ExotelCallService.FROM_SCREEN requestFromScreen, String itemId) {
		if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_DELIVERYLIST_HISTORY_SCREEN) {
			if (mController != null)
				mController.onExotelCallDND(itemId);
		}
	}

	@Override
	public void handleBillForItem(String itemId, String billAmount, int flag) {
		// A null or empty bill becomes "0" before the controller sees it. The matching row is then
		// updated locally by local id, the same id the controller received. flag is not used.
		if (billAmount == null || billAmount.length() == 0) {
			billAmount = "0";
		}
		mController.handleBillForItem(itemId, billAmount);
		ArrayList<DeliveryList> listData = mAdapter.getDeliveryListHistory();
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i) instanceof DeliveryList) {
				if (listData.get(i).getLocalId().equals(itemId)) {
					listData.get(i).setBillAmount(billAmount);
					break;
				}
			}
		}
		mAdapter.setData(listData);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void sendTableStatus(String vTableId, int status) {
		// After sending the status, the host activity is asked to reload tables from its database;
		// this cast also requires FenviZaWaitTabActivity.
		mController.sendTableStatus(vTableId, status);
		((FenviZaWaitTabActivity) mActivity).askTableToFetchFromDB();
	}

	@Override
	public void sendTableStatusByCheckoutId(String checkoutId, String tableTaggingId, List<String> tableIds, int req_from_screen) {
	}

	@Override
	public void handleNotificationItem(int position, View itemView) {
		clickedPosition = position;
		mClickPositionView = itemView;
		ImageView messageIcon = (ImageView) itemView
				.findViewById(R.id.user_messsage);
		messageIcon.setImageDrawable(mActivity.getResources().getDrawable(
				R.drawable.inres_wait_notification_pending));
		mController.handleNotificationItem(position,
				mAdapter.getDeliveryListHistory().get(position), 2);
	}

	@Override
	public void checkNotificationStatus(String notificationId, View itemView) {
		// Records only the row view; clickedPosition keeps its earlier value.
		mClickPositionView = itemView;
		mController.checkNotificationStatus(notificationId);

	}

	@Override
	public void updateNotification(boolean isSuccess, String message) {
		if (isSuccess) {
			ToastHelper.showSuccessToast(mActivity, message);
		} else {
			ToastHelper.showFailToast(mActivity, message);
		}
	}

	@Override
	public void showProgressBar(boolean status) {
		if (status) {
			mProgressView.setVisibility(View.VISIBLE);
		} else {
			mProgressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// Re-checks the network each time the screen resumes, so the SMS button reflects the
		// current state.
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
			mSendSms.setVisibility(View.VISIBLE);
		} else {
			mSendSms.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(int position) {
		// Applies the same permission and date gates as the AdapterView overload, but position
		// indexes the adapter list directly, with no offset.
		if (!InResturantUtility.INSTANCE.canPerformOperation()) {
			InResturantUtility.INSTANCE.operationNotAllowedMessage();
			return;
		}
		if (!FenviZaWaitApplication.getInstance().isEditingEnabled()) {
			if (!InResturantUtility.INSTANCE.isOldDate(mCalendarTextView
					.getText().toString()))
				mController.update(mAdapter.getDeliveryListHistory().get(
						position));
		} else {
			mController.update(mAdapter.getDeliveryListHistory().get(position));
		}
	}
	
	@Override
	public void getUserTimeline(String phoneNumber, String name, String tags) {
		mController.getUserTimeline(phoneNumber, name, tags);
	}

	@Override
	public String getTimeSlotWithDate(Date rTime) {
		return mController.getTimeSlotWithDate(rTime);
	}

	@Override
	public void setDefaulfFilter() {
	}
}
