/*
 * Runs the reservation history screen: it inflates a layout, binds its views, applies theme colors
 * from shared preferences, and wires the refresh, search, status-filter, calendar and send-message
 * controls. Data work goes to an IHistoryController, which delivers lists back through
 * notifyReservationListUI and notifyReservationListSearchResult; the full list is kept in
 * mReservationList and a filtered or searched subset is handed to the adapter. Callers must run
 * attachController, then onCreateView, then onCreate, because initUi reads both the activity and
 * the inflated view. A static Timer ticks once a minute to age every row's time-since-last-call
 * counter. Phone calls go either to the system dialer or to ExotelCallService, whose results
 * return through ICallListener and are forwarded to the controller.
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
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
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
 * Serves three roles at once: the history UI driven by the controller, the listener for call
 * results, and the query listener for the in-layout SearchView.
 */
public abstract class ReservationHistoryBaseUi implements IHistoryUi, ICallListener, SearchView.OnQueryTextListener {
	protected RecyclerView mListView;
    protected RelativeLayout mProgressView;
	protected TextView mErrorTextView;
	/**
	 * Holds whatever is currently displayed, which may be the full list, a status-filtered subset
	 * or search results, so adapter positions refer to that list rather than to mReservationList.
	 */
	private ReservationHistoryAdapter mAdapter;
	protected EditText search;
	protected ImageView clearSearch;
	private InputMethodManager imm = null;
	private View mReservationHistoryView;
	private IHistoryController mController;
	private Activity mActivity;
	/**
	 * Last full list received from the controller; getFilterData derives the spinner subsets from
	 * it, and clearSearch puts it back into the adapter.
	 */
	private ArrayList<ReservationList> mReservationList;
	/**
	 * Adapter position of the most recent call tap; the updateCall methods read it later to find
	 * the row whose call status and name they report.
	 */
	private int clickedPosition;
	private View mClickPositionView;
	/**
	 * Formats the date label as two-digit day, short month name and four-digit year in the US
	 * locale.
	 */
	SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
	protected SpinnerWrapper spinner;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView mCalendarTextView;
    private CalendarPickerView mCalendar;
    private TextView mSendSms;
    /**
     * One minute in milliseconds, used as both the first delay and the repeat period of the timer.
     */
    private static final long INTERVAL= 60000;
    /**
     * Static, so at most one task exists across all instances; startTimer creates it only while it
     * is null, and onDestroy cancels and clears it.
     */
    private static TimerTask task;
    private static Timer timer;
    /**
     * Search box inside the inflated layout, separate from the search EditText and clear icon that
     * initUi looks up in the hosting activity.
     */
    private SearchView searchView;

    @Override
    public void setController(IHistoryController controller) {
        this.mController = controller;
    }
	
	/**
	 * Relies on attachController and onCreateView having already run, since initUi dereferences
	 * mActivity and mReservationHistoryView.
	 */
	@Override
	public void onCreate() {
		initUi();
		intitalizeListeners();
	}
	
	/**
	 * The progress overlay starts visible and stays up until a list or error callback hides it.
	 * search and clearSearch are looked up in the activity's views, not in the inflated screen.
	 */
	private void initUi() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) mReservationHistoryView.findViewById(R.id.swipeRefreshLayout);
		searchView =  (SearchView) mReservationHistoryView.findViewById(R.id.search );
		mListView   = (RecyclerView) mReservationHistoryView.findViewById(R.id.history_list);
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
		mProgressView = (RelativeLayout) mReservationHistoryView.findViewById(com.app.inrestoreserveind.R.id.progressBar);
		mErrorTextView = (TextView) mReservationHistoryView.findViewById(R.id.listempty);
		mProgressView.setVisibility(View.VISIBLE);
		search = (EditText) mActivity.findViewById(R.id.searchview1);
		clearSearch = (ImageView) mActivity.findViewById(R.id.clearsearch1);
        mCalendar = (CalendarPickerView) mReservationHistoryView.findViewById(R.id.calendar);
        mCalendarTextView = (TextView) mReservationHistoryView.findViewById(R.id.calendar_view);
        mSendSms = (TextView) mReservationHistoryView.findViewById(R.id.send_sms);
        // The send-message button's visibility follows network availability; onResume and every
        // list update check it again.
        if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
			mSendSms.setVisibility(View.VISIBLE);
		} else {
			mSendSms.setVisibility(View.GONE);
		}
		// The label starts at the current day until the user picks another date in the calendar.
		Date date = new Date();
		mCalendarTextView.setText(displayFormat.format(date));
        spinner = (SpinnerWrapper) mReservationHistoryView.findViewById(R.id.filter);
        // Has to come after mCalendarTextView and mSendSms are found, because setPreferences
        // styles both of them.
        setPreferences();
        startTimer();
		// Spinner positions 0, 1 and 2 from the history_filter array are the cases that
		// getFilterData switches on.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mActivity,
				R.array.history_filter, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
		mListView.setLayoutManager(mLayoutManager);
        mAdapter = new ReservationHistoryAdapter(mActivity, this);
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter);
		searchView.setOnQueryTextListener(this);
		// Closing search brings back the date label and filter spinner and takes the controller
		// out of search mode; returning false leaves SearchView's default close handling in place.
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				mCalendarTextView.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.VISIBLE);
				mController.stopSearch();
				return false;
			}
		});
		// Expanding search hides the date and filter controls so the search box gets the row to
		// itself.
		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalendarTextView.setVisibility(View.GONE);
				spinner.setVisibility(View.GONE);
			}
		});
	}

    /**
     * Color.parseColor throws IllegalArgumentException when a stored preference is not a color
     * string it understands, so every preference read here has to hold a valid color.
     */
    public void setPreferences() {
        ThemeUtils themeUtils = new ThemeUtils(mActivity);
        FenviZaWaitApplication instance = FenviZaWaitApplication.getInstance();

        // Set colors
        String themeNavigationTextColor = instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
        int themeBackgroundColor = Color.parseColor(instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR)); 
        int themeActionBarColor = Color.parseColor(instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR)); 
        // The root view takes the action bar color, while relativeLayout1 inside it takes the
        // background color.
        mReservationHistoryView.setBackgroundColor(themeActionBarColor);
		mReservationHistoryView.findViewById(R.id.relativeLayout1).setBackgroundColor(themeBackgroundColor);
		// Calendar text: color and background
        mCalendarTextView.setTextColor(Color.parseColor(themeNavigationTextColor));
		mCalendarTextView.setBackground(themeUtils.getTopRoundedEdge(false));
        // Message text: color and background
		mSendSms.setTextColor(Color.parseColor(themeNavigationTextColor));
        mSendSms.setBackground(themeUtils.getStateListDrawableForRoundedRectangle());
        
		// Search layout background
		mReservationHistoryView.findViewById(R.id.filter_section).setBackgroundColor(themeUtils.getTopControlDimmedBg());
	}
	
	private void intitalizeListeners() {
	    imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // A pull collapses any open search first. It fetches from the server only when sync is
	    // disabled; otherwise it shows the not-allowed message and clears the refresh indicator
	    // 100 ms later on this thread's looper.
	    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	      @Override
	      public void onRefresh() {
	          // Stop search mode

              stopSearch();

			if(!FenviZaWaitApplication.getInstance().isSyncEnabled()){
				mController.getDataFromServer();
			} else {
				InResturantUtility.INSTANCE.operationNotAllowedMessage();
				new Handler().postDelayed(new Runnable() {
						@Override public void run() {
							mSwipeRefreshLayout.setRefreshing(false);
							return;
						}
					} , 100);
			}
	      }
	    });

	    // Any touch-down on the list collapses search mode. Returning false lets the same touch
	    // still scroll the list or click a row.
	    mListView.setOnTouchListener(new View.OnTouchListener() {
	      @Override
	      public boolean onTouch(View v, MotionEvent event) {
	        if(event.getAction() == MotionEvent.ACTION_DOWN){
	            // Stop search mode
	            stopSearch();
	        }
	        return false;
	      }
	    });

	    mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
	      @Override
	      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
	        super.onScrollStateChanged(recyclerView, newState);

	        // Swipe-to-refresh is re-enabled only when scrolling settles with the toolbar visible.
	        // The cast requires the host to be FenviZaWaitTabActivity.
	        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
	          if(((FenviZaWaitTabActivity)mActivity).isToolbarHidden()) {
	            mSwipeRefreshLayout.setEnabled(false);
	          } else {
	            mSwipeRefreshLayout.setEnabled(true);
	          }
	        }
	      }
	    });

	    // Because && binds tighter than ||, the condition reads as SEARCH, or DONE, or (key down
	    // and Enter). The event is only dereferenced when actionId is neither SEARCH nor DONE.
	    search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
		       @Override
		       public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		           if(actionId == EditorInfo.IME_ACTION_SEARCH
		                   ||  actionId == EditorInfo.IME_ACTION_DONE
		                    || event.getAction() == KeyEvent.ACTION_DOWN
		                   && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					clearSearch.setVisibility(View.VISIBLE);
					String searchword = v.getText().toString();
					if (!searchword.isEmpty()) {
						// Text made only of digits counts as a phone number and must be exactly 10
						// digits long: "98765" only raises the toast. Text with any other
						// character, such as "Ann2", goes to the name search. The keyboard is
						// hidden in both cases.
						if(TextUtils.isDigitsOnly(searchword)) {
							if(searchword.length() != 10) {
								ToastHelper.showFailToast(mActivity,"Please enter proper phone number.");
							} else {
								searchPhoneNumber(searchword);
							}
						} else {
							searchName(searchword);
						}
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						return true;
					} else {
						// Empty text shows a toast and returns false, so the editor still performs
						// its default action.
						ToastHelper.showFailToast(mActivity,"Please enter customer name or phone number.");
					}
		           }
		           return false;
		       }
	     });

	    clearSearch.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	    	  clearSearch();
	      }
	    });

	    // A new filter position rebuilds the adapter data from mReservationList, and in search
	    // mode the current query runs again against it. The empty-text view then follows the
	    // adapter's item count.
	    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedPos,
					long arg3) {
				getFilterData(selectedPos);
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

        // Taps are ignored while the calendar is already open. The list and empty text are hidden,
        // and the picker is rebuilt only when isSameDate says its max date is not the current day;
        // either way the calendar is then shown.
        mCalendarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mCalendar.isShown()) {
                    return;
                }
                mListView.setVisibility(View.GONE);
				mErrorTextView.setVisibility(View.GONE);
                if(!InResturantUtility.INSTANCE.isSameDate(mCalendar.getMaxDate(), Calendar.getInstance())) {
                    mCalendar.setVisibility(View.VISIBLE);
                    initCalendarView();
                } else {
                    mCalendar.setVisibility(View.VISIBLE);
                }
            }
            
        });
	    // Builds the calendar's date range once while the listeners are being wired, before the
	    // selectable filter is attached.
	    initCalendarView();
	    // The filter doubles as the selection handler. Every date it is asked about is sent to the
	    // controller, written into the label, and triggers the progress overlay and hides the
	    // calendar. It always returns true, so every date in range is selectable.
	    mCalendar.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
            @Override
            public boolean isDateSelectable(java.util.Date date) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(date);
                mController.extractSelectedDate(selectedDate, FenviZaWaitConstants.CALENDAR_RESERBVATION);
                mCalendarTextView.setText(displayFormat.format(new java.util.Date(selectedDate.getTimeInMillis())));
                mProgressView.setVisibility(View.VISIBLE);
                mCalendar.setVisibility(View.GONE);
                return true;
            }
        });

        // Network is checked at tap time. The success toast appears right after the request is
        // handed to the controller, not when any result comes back.
        mSendSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
					mController.sendMessageToAll();
					ToastHelper.showSuccessToast(mActivity, mActivity.getString(R.string.msg_success));
				} else {
					ToastHelper.showFailToast(mActivity, mActivity.getString(R.string.network_unavailable));
				}
			}
		});
        
        // Returning true consumes every touch on the progress overlay, so the views beneath it get
        // no input while loading.
        mProgressView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	  }

    /**
     * Sets the range from one year back to one day ahead and selects the current moment with
     * seconds zeroed. For example, at 10:15:42 the selected time is 10:15:00, which lies between
     * those bounds. If init or withSelectedDate throws IllegalArgumentException, the catch below
     * replaces the range.
     */
    protected void initCalendarView() {
        try{
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -1);
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.DATE, 1);
            Calendar todaysDate = Calendar.getInstance();
            todaysDate.set(Calendar.SECOND, 0);
            if(todaysDate.getTimeInMillis() >= minDate.getTimeInMillis() && todaysDate.getTimeInMillis() <= maxDate.getTimeInMillis()) {
                mCalendar.init(minDate.getTime(),maxDate.getTime())
                        .withSelectedDate(todaysDate.getTime());
            }
        } catch (IllegalArgumentException ie ){
            ie.printStackTrace();
            // Fall back to a single-day range
            Calendar todaysDate = Calendar.getInstance();
            mCalendar.init(todaysDate.getTime(),todaysDate.getTime());
        }
    }

	
	/**
	 * Has to run before onCreate, because every view lookup goes through mActivity.
	 */
	@Override
	public void attachController(IHistoryController controller, Activity activity) {
		mController = controller;
		mActivity = activity;		
	}

	/**
	 * Stores the full list and reapplies the current spinner filter. In search mode the query runs
	 * again and its results go through notifyReservationListSearchResult, so the visibility
	 * updates below are skipped. Otherwise the list is shown, and the send button appears only
	 * when there are items and a network.
	 */
	@Override
	public void notifyReservationListUI(ArrayList<ReservationList> list) {
		mReservationList = list;
		getFilterData(spinner.getSelectedItemPosition());
		if(mController.isSearchMode()){
			mController.search(mController.getSearchQuery());
		} else {
			mAdapter.notifyDataSetChanged();
            mCalendar.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setRefreshing(false);
			if (mAdapter.getItemCount() != 0) {
				mErrorTextView.setVisibility(View.GONE);
				if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with a null parent, so the root's layout params are not resolved against the
		// container. The view is kept for initUi and setPreferences to look up children.
		mReservationHistoryView = inflater.inflate(R.layout.reservation_history_screen, null);
		return mReservationHistoryView;
	}

	/**
	 * Saves the position for the later updateCall callbacks. When the Exotel flag is on, the call
	 * needs stored credentials and internet, and the user confirms it in a dialog. When the flag
	 * is off, ACTION_DIAL opens the system dialer with "tel:+" followed by the stored number,
	 * without placing the call.
	 */
	@Override
	public void handlePhoneCallItem(int position, int callType) {
		clickedPosition = position;
		ReservationList reservation = mAdapter.getReservationListListHistory().get(position);
		mController.setClickedCallItem(position);
		if (FenviZaQFlag.getIsExotleCallAvailable()) {
			if (!isExtoelCredentialsAvailable()) {
				ToastHelper.showFailToast(mActivity, "Kindly set the calling information in call settings");
			} else {
				if (InResturantUtility.isInternetAvailable(mActivity)) {
					confirmDial(reservation);
				} else {
					ToastHelper.showFailToast(mActivity, "No internet connectivity");
				}
			}
		} else {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:+" + reservation.getmPhonenumber()));
			mActivity.startActivity(callIntent);
		}
	}

	/**
	 * The dialog is not cancelable, so back or an outside tap cannot dismiss it; YES opens the
	 * number chooser and NO just closes it.
	 */
	public void confirmDial(final ReservationList reslistitem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("Do you want to call " + reslistitem.getmCustomerName() + "?").setCancelable(false)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						callChooser(reslistitem);
					}
				}).setNegativeButton("NO", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns true when a callerId is stored and at least one of the three host numbers is
	 * non-null. It checks presence only; the length rules apply in getExtoelCredentialsSize and
	 * getExtoelAllCredentials.
	 */
	@Override
	public boolean isExtoelCredentialsAvailable() {
		String sipUserId = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId");
		if (sipUserId == null) {
			return false;
		} else {
			String phnnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
			String phnnum2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
			String llnnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
			if (phnnum1 != null || phnnum2 != null || llnnum != null) {
				return true;
			}
			return false;
		}
	}

	/**
	 * The picked entry is passed as the host number together with the reservation's id and phone.
	 * The outcome arrives through the ICallListener methods, tagged with the reservation history
	 * screen.
	 */
	private void callChooser(final ReservationList reservation) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		final String[] items = getExtoelAllCredentials();
		builder.setTitle("Select the dialing number").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ExotelCallService.getInstance(mActivity).initialCall(ExotelCallService.FROM_SCREEN.FROM_RESERVATION_HISTORY_SCREEN, reservation.getM_ID(), items[which], reservation.getmPhonenumber());
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Mobile numbers count when longer than 1 character and the landline only when longer than 3.
	 * A stored "12" in phhstnum1 counts, but "123" in llhstnum does not.
	 */
	public int getExtoelCredentialsSize() {
		int size = 0;
		{
			String num1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
			if (num1 != null && num1.length() > 1) {
				size++;
			}
			num1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
			if (num1 != null && num1.length() > 1) {
				size++;
			}
			num1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
			if (num1 != null && num1.length() > 3) {
				size++;
			}
			return size;
		}
		 
	}

	/**
	 * Fills the array in the fixed order phhstnum1, phhstnum2, llhstnum, using the same length
	 * rules as the count. For example, with phhstnum1 and the landline valid, size is 2 and the
	 * result holds those two numbers in that order. A size of 0 skips the loop and returns an
	 * empty array.
	 */
	public String[] getExtoelAllCredentials() {
		int size = getExtoelCredentialsSize();
		String[] dialingnumbers = new String[size];
		int index = 0;
		while (index < size) {
			{
				String num1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
				if (num1 != null && num1.length() > 1) {
					dialingnumbers[index] = num1;
					index = index + 1;
				}
				num1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
				if (num1 != null && num1.length() > 1) {
					dialingnumbers[index] = num1;
					index = index + 1;
				}
				num1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
				if (num1 != null && num1.length() > 3) {
					dialingnumbers[index] = num1;
					index = index + 1;
				}
			}
		}
		return dialingnumbers;
	}
	
	/**
	 * The first tick comes INTERVAL after scheduling and then repeats every INTERVAL on the
	 * Timer's own thread. The task reads this instance's mAdapter and mActivity, so a later
	 * instance reuses it until onDestroy clears it.
	 */
	private void startTimer(){
		if(task == null) {
			task = new TimerTask() {
			       @Override
			       public void run() {
			    	   int length = 0;
			    	   	// Returns early once onDestroy has nulled the adapter.
			    	   	if(mAdapter == null)
			    	   		return;
					    	ArrayList<ReservationList> histlistitems = mAdapter.getReservationListListHistory();
					    	if( histlistitems == null) {
					    		return;
					    	}
					    	// Each row's time-since-last-call is increased by one step per tick,
					    	// on the same list objects the adapter displays.
					    	length = histlistitems.size();
					    	if(histlistitems != null && length > 0) {
								for (int k = 0; k < length; k ++) {
									if (histlistitems.get(k) instanceof ReservationList) {
										histlistitems.get(k).incTimeSinceLastCall();
									}
								}
						    }
						    // RecyclerView adapters must be notified on the UI thread, so the
						    // refresh is posted there from the timer thread.
						    mActivity.runOnUiThread(new Runnable() {
	
								@Override
								public void run() {
									if(mAdapter != null)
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
	 * Blocked when canPerformOperation says no. Otherwise the item at this position in the
	 * displayed list, which may be filtered or searched, goes to the controller.
	 */
	@Override
	public void onItemClick(int position) {
        if (!InResturantUtility.INSTANCE.canPerformOperation()) {
            InResturantUtility.INSTANCE.operationNotAllowedMessage();
            return;
        }
		mController.update(mAdapter.getReservationListListHistory().get(position));
	}
	
	/**
	 * Cancels and clears the static timer so the next instance's startTimer can create a new one.
	 * The adapter's onDestory runs before mAdapter is nulled, and the call listener methods check
	 * mController for null before using it.
	 */
	@Override
	public void onDestroy() {
		Log.i("456","on destory of reservationhistory uiiiiiiiiiiiiiiiiiiii ");

		if(task != null) {
			task.cancel();
		}
		task = null;
		if(timer != null) {
			timer.cancel();
		}
		timer = null;
		mAdapter.onDestory();
		mListView = null;
		mProgressView= null;
		mErrorTextView= null;
		mAdapter= null;
		search= null;
		clearSearch= null;
		imm= null;
		mReservationHistoryView= null;
		mController= null;
		mActivity= null;
		mReservationList = null;
	}
	
	/**
	 * Scans the controller's full data, not the displayed subset, and keeps rows whose phone
	 * contains the text as a substring. The result goes through notifyReservationListSearchResult.
	 */
	@Override
	public void searchPhoneNumber(String mText){
		if(mAdapter != null && mAdapter.getReservationListListHistory() != null && mController.getRListData() != null) {
			ArrayList<ReservationList> filteredList = new ArrayList<>();
			for(int i = 0; i < mController.getRListData().size(); i++) {
				if(	mController.getRListData().get(i) instanceof ReservationList) {
					if(mController.getRListData().get(i).getmPhonenumber().contains(mText)) {
						filteredList.add( mController.getRListData().get(i));
					}
				}
			}
			notifyReservationListSearchResult(filteredList);
		}
	}
	
	/**
	 * Moves focus to the list and away from the search field, then shows the whole of
	 * mReservationList, whatever the spinner position.
	 */
	void clearSearch(){
		mListView.requestFocus();
		search.setText("");
		clearSearch.setVisibility(View.GONE);
		mAdapter.setData(mReservationList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Case-insensitive substring match on the customer name, so "ann" matches "Joanna".
	 */
	@Override
	public void searchName(String mText){
		if(mAdapter != null && mAdapter.getReservationListListHistory() != null && mController.getRListData() != null) {
			ArrayList<ReservationList> filteredList = new ArrayList<>();
			for(int i = 0; i < mController.getRListData().size(); i++) {
				if(	mController.getRListData().get(i) instanceof ReservationList) {
					if(mController.getRListData().get(i).getmCustomerName().toLowerCase().contains(mText.toLowerCase())) {
						filteredList.add( mController.getRListData().get(i));
					}
				}
			}
			notifyReservationListSearchResult(filteredList);
		}
	}

	/**
	 * In search mode the results replace the adapter data but leave mReservationList alone.
	 * Outside search mode they become the new full list and are filtered by the spinner. Both
	 * paths then hide the progress overlay and refresh indicator and update the empty and
	 * send-button views.
	 */
	@Override
	public void notifyReservationListSearchResult(ArrayList<ReservationList> reservationListList) {
		if(mController.isSearchMode()) {
			mAdapter.setData(reservationListList);
		}else {
			mReservationList = reservationListList;
			getFilterData(spinner.getSelectedItemPosition());
		}
		mAdapter.notifyDataSetChanged();
        mProgressView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (mAdapter.getItemCount() != 0) {
            mErrorTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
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
	 * The bounds check skips the update when the displayed list has become shorter than the saved
	 * tap position.
	 */
	@Override
	public void updateCallFailure() {
		if (clickedPosition >= mAdapter.getReservationListListHistory().size()) {
			return;
		}
		mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_FAILED);
		String customername = mAdapter.getReservationListListHistory().get(clickedPosition).getmCustomerName();
		ToastHelper.showFailToast(mActivity, "call failed to " + customername);
	}

	@Override
	public void updateCallBusy() {
		if (clickedPosition >= mAdapter.getReservationListListHistory().size()) {
			return;
		}
		mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_FAILED);
		String customername = mAdapter.getReservationListListHistory().get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, customername + "line  is Busy");
	}

	@Override
	public void updateCallInProgress() {
		if (clickedPosition >= mAdapter.getReservationListListHistory().size()) {
			return;
		}
		String customername = mAdapter.getReservationListListHistory().get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, "call in progress for " + customername);
	}

	@Override
	public void updateCallNoAnswer() {
		if (clickedPosition >= mAdapter.getReservationListListHistory().size()) {
			return;
		}
		mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_FAILED);
		String customername = mAdapter.getReservationListListHistory().get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, "No answer from " + customername);
	}

	@Override
	public void updateCallSuccess() {
		if (clickedPosition >= mAdapter.getReservationListListHistory().size()) {
			return;
		}
		mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_SUCCESS);
		String customername = mAdapter.getReservationListListHistory().get(clickedPosition).getmCustomerName();
		ToastHelper.showSuccessToast(mActivity, "call made successfully to " + customername);
	}
	
	/**
	 * Each call callback ignores events raised from other screens and forwards the item id to the
	 * controller only while one is attached.
	 */
	@Override
	public void onCallFailure(FROM_SCREEN requestFrom, String itemId) {
		if (requestFrom == FROM_SCREEN.FROM_RESERVATION_HISTORY_SCREEN) {
			if(mController != null ){
				mController.onExotelCallFailure(itemId);
			}
		}
	}

	@Override
	public void onCallSuccess(FROM_SCREEN requestFrom, String itemId) {
		if (requestFrom == FROM_SCREEN.FROM_RESERVATION_HISTORY_SCREEN) {
			if(mController != null ){
				mController.onExotelCallSuccess(itemId);
			}
		}
	}

	@Override
	public void onCallBusy(FROM_SCREEN requestFromScreen, String itemId) {
		if (requestFromScreen == FROM_SCREEN.FROM_RESERVATION_HISTORY_SCREEN) {
			if(mController != null ){
				mController.onExotelCallBusy(itemId);
			}
		}
	}

	@Override
	public void onCallInProgress(FROM_SCREEN requestFromScreen, String itemId) {
		if (requestFromScreen == FROM_SCREEN.FROM_RESERVATION_HISTORY_SCREEN) {
			if(mController != null ){
				mController.onExotelCallProgress(itemId);
			}
		}
	}

	@Override
	public void onCallNoAnswer(FROM_SCREEN requestFromScreen, String itemId) {
		if (requestFromScreen == FROM_SCREEN.FROM_RESERVATION_HISTORY_SCREEN) {
			if(mController != null ){
				mController.onExotelCallNoAnswer(itemId);
			}
		}
	}

	/**
	 * Hides only the loading indicators; the list and empty-text visibility stay as they were.
	 */
	@Override
	public void setNetworkErrorMessafe() {
		ToastHelper.showFailToast(mActivity, R.string.could_not_connect);
        mProgressView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Position 0 shows everything, 1 only rows with status 2, and 2 every other status. For
	 * statuses [2, 1, 2], position 1 shows two rows and position 2 shows one. A null list sets
	 * null for position 0, while positions 1 and 2 return and leave the adapter unchanged.
	 */
	protected void getFilterData(int pos) {
		ArrayList<ReservationList> reservationListList;
		switch (pos) {
			case 0:
				mAdapter.setData(mReservationList);
				break;
			case 1:
				reservationListList = new ArrayList<ReservationList>();
				if(mReservationList == null) {
					return;
				}
				for (int i = 0; i < mReservationList.size(); i++) {
					if (mReservationList.get(i) instanceof ReservationList) {
						switch (mReservationList.get(i).getStatus()) {
							case 2:
								reservationListList.add(mReservationList.get(i));
								break;
						}
					}
				}
				mAdapter.setData(reservationListList);
				break;
			case 2:
				reservationListList = new ArrayList<ReservationList>();
				if(mReservationList == null) {
					return;
				}
				for (int i = 0; i < mReservationList.size(); i++) {
					if (mReservationList.get(i) instanceof ReservationList) {
						if (mReservationList.get(i).getStatus() != 2) {
							reservationListList.add(mReservationList.get(i));
						}
					}
				}
				mAdapter.setData(reservationListList);
				break;
		}
	}
	
	@Override
	public String getTimeSlotWithDate(java.util.Date date) {
		return mController.getTimeSlotWithDate(date);
	}
	
	/**
	 * Marks the first displayed row with a matching local id as synced. equals is called on each
	 * row's local id up to the match, so those ids must be non-null.
	 */
	@Override
	public void refresh(String localid) {
		ArrayList<ReservationList> histReservationItems = mAdapter.getReservationListListHistory();
		for (int i = 0; i < histReservationItems.size(); i++) {
			if (histReservationItems.get(i) instanceof ReservationList) {
				if(histReservationItems.get(i).getLocalId().equals(localid)){
					histReservationItems.get(i).setSynced(true);
					break;
				}
			}
		} 
		mAdapter.setData(histReservationItems);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDNDAlert(FROM_SCREEN requestFromScreen, String itemId) {
		if (requestFromScreen == FROM_SCREEN.FROM_RESERVATION_HISTORY_SCREEN) {
			if(mController != null ){
				mController.onExotelCallDND(itemId);
			}
		}
	}

	/**
	 * A null or empty amount becomes "0". The controller is told before the row is updated, and
	 * Double.parseDouble throws NumberFormatException on non-numeric text after that call has
	 * already run. "250.5" is stored as 250.5.
	 */
	@Override
	public void handleBillForItem(String localId, String amount, int position) {
		if (amount == null || amount.length() == 0) amount = "0";

		mController.handleBillForItem(localId, amount);

		ArrayList<ReservationList> histReservationItems = mAdapter.getReservationListListHistory();
		for (int i = 0; i < histReservationItems.size(); i++) {
			if (histReservationItems.get(i) instanceof ReservationList) {
				if (histReservationItems.get(i).getLocalId().equals(localId)) {
					histReservationItems.get(i).setmBillAmount(Double.parseDouble(amount));
					break;
				}
			}
		}
		mAdapter.setData(histReservationItems);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void sendTableStatusByCheckoutId(String itemId, String localId, List<String> selected_table_ids, int status) {
		// After the status is sent, the host tab activity is asked to reload tables, so the host
		// has to be a FenviZaWaitTabActivity for the cast.
		mController.sendTableStatusByCheckoutId(itemId, localId, selected_table_ids, status);
		((FenviZaWaitTabActivity)mActivity).askTableToFetchFromDB();
	}

	@Override
	public void showProgressBar(boolean show) {
		if(show){
			mProgressView.setVisibility(View.VISIBLE);
		} else {
			mProgressView.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the send-button visibility again in case connectivity changed while the screen was
	 * away.
	 */
	@Override 
	public void onResume() {
		if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
			mSendSms.setVisibility(View.VISIBLE);
		} else {
			mSendSms.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void sendThankUMsg(String itemId, int status) {
		mController.sendThankUMsg(itemId);
	}

    @Override
    public void onFeedBackClicked(ListBase reservationlistitem) {
        mController.onFeebackButtonClicked(reservationlistitem);
    }


	@Override
	public void getUserTimeline(String phoneNumber, String customerName, String tag) {
		mController.getUserTimeline(phoneNumber, customerName, tag);
	}

	/**
	 * When the window loses focus while the filter spinner is open, a dimmer overlay is shown.
	 * When focus returns, the spinner's close event fires and the dimmer is hidden.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if(spinner != null) {
			if(spinner.hasBeenOpened() && hasFocus){
				spinner.performClosedEvent();
				mActivity.findViewById(R.id.dimmer_rlh).setVisibility(View.GONE);
			} else if(spinner.hasBeenOpened() && !hasFocus){
				mActivity.findViewById(R.id.dimmer_rlh).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returning true tells SearchView the submit was handled, so it does not run its default
	 * action.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		if(mController != null ){
			mController.search(query);
		}
		return true;
	}

	/**
	 * Every keystroke runs a controller search, so results update while typing.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		if(mController != null ){
			mController.search(newText);
		}
		return true;
	}

	/**
	 * Only acts when the search box is expanded; it drops focus, collapses the action view, and
	 * returns the box to its icon.
	 */
	private void stopSearch() {
        if(searchView != null && !searchView.isIconified()){
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
            searchView.setIconified(true);
        }
    }

    /**
     * This screen does not handle notification clicks, notification results, waiting lists or the
     * default filter; isClicked always reports false.
     */
    @Override
    public void checkNotificationStatus(String localId, View listitemview) {
        // Will not be handling the notification clicks.
    }

    @Override
    public void updateNotification(boolean isSuccess, String message) {

    }

    @Override
	public void handleNotificationItem(int position, View listitemview) {
		// Not using this method in ths class
	}

    @Override
    public void notifyWaitingListSearchResult(ArrayList<WaitingList> waitingListList) {
        // Not using this method in ths class
    }

    @Override
    public void notifyWaitingListUI(ArrayList<WaitingList> list) {
        // Not using this method in ths class
    }

    @Override
    public boolean isClicked() {
        return false;
    }

    @Override
    public void setDefaulfFilter() {
        // Not using this method in this class
    }
}
