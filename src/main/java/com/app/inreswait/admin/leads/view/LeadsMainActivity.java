/*
 * Hosts the leads screens (live enquiries, enquiry history and the add/edit enquiry form) in one
 * fragment container, and passes their requests to an EnquiryModel through
 * IFragmentInteractionInterface. The activity owns the shared filter state: a date range kept in
 * mFromDate/mToDate and a search view. It routes these to whichever fragment is visible,
 * identifying that fragment by the tag it was added under in showFragment. onCreate must build the
 * model and dates, then the theme, then the action bar (which sets mTitle), then the filter layout
 * (which sets searchView), and only then show the first fragment. Fragments report back through
 * onFragmentShown, which syncs the filter bar and date labels to the current screen.
 */
package com.app.inreswait.admin.leads.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.inputforms.FormUtils;
import com.app.inreswait.admin.leads.model.EnquiryData;
import com.app.inreswait.admin.leads.model.EnquiryModel;
import com.app.inrestowait.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observer;

public class LeadsMainActivity extends ReserveActivity implements IFragmentInteractionInterface{
	
	/**
	 * Tell showCalenderDialog which end of the date range the picker edits.
	 */
	private static final int FROM_DATE = 0;
	private static final int TO_DATE = 1;

	public static final String HISTORY = "history";
	public static final String ENQUIRY_FORM = "enquiry_form";
	public static final String ENQUIRY_FORM_EDIT = "enquiry_form_edit";
	public static final String EXPORT_XLS = "exportxls";

	public static final String LIVE_ENQUIRY = "liveenquiry";
	
	private View mFromDateContainer;
	private View mToDateContainer;
	private TextView mTitle;
	private View mFilterContainer;
	private ThemeUtils mTheme;
	
	private TextView fromDateText;
	private TextView toDateText;
	
	private SearchView searchView;
	/**
	 * Invariant: mFromDate is the start of a day, mToDate is the end of a day, and the pickers
	 * keep mFromDate no later than mToDate.
	 */
	private Date mFromDate;
	private Date mToDate;
	/**
	 * Becomes true once the user picks a date while the live list is visible. Until then, the live
	 * list loads unfiltered and its date labels stay blank.
	 */
	private boolean dateSetByUser;
	private EnquiryModel mModel;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStatusBarColor();
		setContentView(R.layout.activity_leads_main);
		
		View mainContainer = findViewById(R.id.activity_leads_main);

		// The model is created before the date defaults and the two initial fetches, because both
		// fetches go straight to it.
		mModel = new EnquiryModel(this);
		setDateView();
		getLiveEnquiryDataFromServer();
		getEnquiryHistoryFromServer();
		
		// mTheme must exist before setFilterLayout, which reads its colours.
		mTheme = new ThemeUtils(this);
		mainContainer.setBackgroundColor(mTheme.getIForegroundColor());
		
		createActionBar();
		
		setFilterLayout();
	
		setTopControl();
		
		// Must come after createActionBar and setFilterLayout, because showFragment writes to
		// mTitle and may touch searchView.
		showFragment(LIVE_ENQUIRY, null);
	}
	

	private void setDateView() {
		mFromDateContainer = findViewById(R.id.fromdate);
		mToDateContainer = findViewById(R.id.todate);
		fromDateText = findViewById(R.id.fromtext);
		toDateText = findViewById(R.id.todateview);
		//Get Today's Date
		mFromDate = new Date(java.util.Calendar.getInstance().getTimeInMillis());
		mToDate = new Date(java.util.Calendar.getInstance().getTimeInMillis());
		// Both ends start on today, so the initial range covers the whole current day, from its
		// start to its end.
		mToDate = InResturantUtility.INSTANCE.getEndOfDay(mToDate);
		mFromDate = InResturantUtility.INSTANCE.getStartOfDay(mFromDate);
		mFromDateContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				showCalenderDialog(fromDateText, FROM_DATE);
				
			}
		});

		mToDateContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				showCalenderDialog(toDateText, TO_DATE);
			}
		});
	}

	
	private void setFilterLayout() {
		mFilterContainer = findViewById(R.id.filters);
		View calendarView = findViewById(R.id.calendar);
		calendarView.setBackgroundColor(mTheme.getActionBarColorByFactor(Color.parseColor(mTheme.getBackgroundColor()), (float)0.7));
		searchView = findViewById(R.id.searchview);
		searchView.setBackgroundColor(mTheme.getActionBarColorByFactor(Color.parseColor(mTheme.getBackgroundColor()), (float)0.9));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submit and every keystroke both search with trimmed text, so the visible list
				// filters live as the user types.
				search(query.trim());
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String query) {
				search(query.trim());
				return true;
			}
		});
	}
	
	private void search(final String searchString) {
		final Fragment visibleFragment = getVisibleFragment();
		String fragmentTag = null;
		if(visibleFragment != null) {
			fragmentTag = visibleFragment.getTag();
		}
		
		// Tags are the screen names passed to showFragment, so the tag tells which fragment class
		// to cast to. Other screens ignore the search.
		if(HISTORY.equals(fragmentTag)) {
			((EnquiryHistoryFragment)visibleFragment).search(searchString);
		} else if (LIVE_ENQUIRY.equals(fragmentTag)) {
			((LiveEnquiryFragment)visibleFragment).search(searchString);
		}
	}
	
	private void setTopControl() {
	}
	
	public void showFragment(final String fragment, EnquiryData enquiryData) {
		
		Fragment frag = null;
		switch (fragment) {				
			case LIVE_ENQUIRY:
				frag = LiveEnquiryFragment.newInstance();	
				mTitle.setText("New Leads");
				break;
			case HISTORY : 
				// Collapses an open search so the history screen does not start with a query left
				// over from the live list.
				if(!searchView.isIconified()) {
					searchView.onActionViewCollapsed();
				}
				frag = EnquiryHistoryFragment.newInstance();
				mTitle.setText("Leads History");
				break;
			case EXPORT_XLS : 
				break;
			case ENQUIRY_FORM  : 
				frag = EnquiryFormFragment.newInstance(null);
				mTitle.setText("Add New Enquiry");
				break;
			case ENQUIRY_FORM_EDIT  : 
				frag = EnquiryFormFragment.newInstance(enquiryData);
				mTitle.setText("Edit Enquiry Details");
				break;
			default : 
				frag = LiveEnquiryFragment.newInstance();	
				mTitle.setText("New Leads");
				break;
		}
		// Every screen, including the first, goes on the back stack under its own name as tag.
		// onBackPressed therefore treats a single entry as the root screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, frag, fragment).addToBackStack(null).commit();
	}
	
	private void showCalenderDialog(final TextView textView, final int type) {
		final Calendar c = Calendar.getInstance();
		// Seeds the picker with the end of the range being edited, so it opens on the currently
		// chosen day.
		if(type == FROM_DATE) {
			c.setTime(mFromDate);
		} else {
			c.setTime(mToDate);
		}
	    final int year = c.get(Calendar.YEAR);
	    final int month = c.get(Calendar.MONTH);
	    final int day = c.get(Calendar.DAY_OF_MONTH);
	    
	    DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The new Calendar keeps the current time of day. The start/end-of-day calls below
				// normalise it, so a picked from-date covers that whole day.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DATE, day);
				if(type == FROM_DATE) {
					mFromDate = cal.getTime();
					mFromDate = InResturantUtility.INSTANCE.getStartOfDay(mFromDate);
				} else {
					mToDate = cal.getTime();
					mToDate = InResturantUtility.INSTANCE.getEndOfDay(mToDate);
				}
				onDateChanged();
				
			}
		}, year, month, day);
	    
	    datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});  
	    // Each picker is bounded by the other end of the range, so the from-date cannot pass the
	    // to-date and the reverse.
	    if(type == FROM_DATE) {
	    	datePickerDialog.getDatePicker().setMaxDate(mToDate.getTime());
	    } else	if(type == TO_DATE) {
	    	datePickerDialog.getDatePicker().setMinDate(mFromDate.getTime());
	    } 
	    datePickerDialog.getDatePicker().setCalendarViewShown(false);
	    datePickerDialog.show();
	}
	
	private void onDateChanged() {
		// Labels show day.month.year with padding; for example, day 5 of month 3 renders as 05.03
		// followed by the four-digit year.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		String fromDate = sdf.format(mFromDate);
		String toDate = sdf.format(mToDate);
		
		fromDateText.setText(fromDate);
		toDateText.setText(toDate);
		
		final Fragment visibleFragment = getVisibleFragment();
		String fragmentTag = null;
		if(visibleFragment != null) {
			fragmentTag = visibleFragment.getTag();
		}
		// 1 = live enquiries, 2 = history
		int currentFragment = 1;
		if(HISTORY.equals(fragmentTag)){
			currentFragment = 2;
		} else if (LIVE_ENQUIRY.equals(fragmentTag)) {
			dateSetByUser = true;
		}
		mModel.onDateFilterChanged(currentFragment, mFromDate, mToDate);
	}
	
	private void resetDateView() {
		fromDateText.setText("");
		toDateText.setText("");
	}

	
	public Fragment getVisibleFragment() {
	    // Returns the first visible fragment in the manager's list, or null when none is visible.
	    final List<Fragment> fragments = getSupportFragmentManager().getFragments();
	    if(fragments != null) {
	    	for (Fragment fragment : fragments) {
	    		if(fragment != null && fragment.isVisible())
	    			return fragment;
	    	}
	    }
		return null;
	}
	
	private void hideFilterView(final boolean hide) {
		if(hide) {
			mFilterContainer.setVisibility(View.GONE);
		} else {
			mFilterContainer.setVisibility(View.VISIBLE);
		}
	}
	
	protected void createActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		// Without an action bar, nothing is set up here and mTitle stays unassigned.
		if (actionBar == null)
			return;
		final FenviZaWaitApplication instance = FenviZaWaitApplication.getInstance();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setCustomView(getLayoutInflater().inflate(R.layout.leads_actionbar, null));
		actionBar.setDisplayShowCustomEnabled(true);
				
		// change color of action bar
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR)));
		actionBar.setBackgroundDrawable(colorDrawable);	
		setActionBarTitle();
	}
	
	protected void setActionBarTitle() {
		// set action bar title stuff
		mTitle = getSupportActionBar().getCustomView().findViewById(androidx.media.R.id.title);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mTitle.setLayoutParams(param);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextColor(Color.parseColor(FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)));
		mTitle.setTypeface(null, Typeface.BOLD);
		// The asset font replaces the bold typeface set on the line before.
		mTitle.setTypeface(Typeface.createFromAsset(getAssets(),"Montserrat-Bold.ttf"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an open search, and only a later press navigates.
		if(!searchView.isIconified()) {
			searchView.onActionViewCollapsed();
			return;
		}
		// One entry means the root screen is showing; popping it would empty the container, so the
		// activity finishes instead.
		boolean isSingleEntryLeft = getSupportFragmentManager().getBackStackEntryCount() == 1;
		if(isSingleEntryLeft) {
			finish();
		}
		else {
			// Any pop returns toward the live list, so its title and the filter bar are restored
			// before popping.
			mTitle.setText("New Leads");
			hideFilterView(false);
			super.onBackPressed();
		}
	}
	
	/*
	 * IFragmentInteractionInterface Implementations
	 */
	
	@Override
	public void getEnquiryHistoryFromServer() {
		mModel.getEnquiryHistoryFromServer(mFromDate, mToDate);
	}

	@Override
	public void onSearchResult(final boolean isResultEmpty) {
		final Fragment visibleFragment = getVisibleFragment();
		String fragmentTag = null;
		if(visibleFragment != null) {
			fragmentTag = visibleFragment.getTag();
		}
		if(HISTORY.equals(fragmentTag)) {
			((EnquiryHistoryFragment)visibleFragment).onSearchResult(isResultEmpty);
		} else if (LIVE_ENQUIRY.equals(fragmentTag)) {
			((LiveEnquiryFragment)visibleFragment).onSearchResult(isResultEmpty);
		}	
	}
	
	
	@Override
	public void showDetails(final int position, final List<EnquiryData> enquiryList, final boolean isHistory) {
		final FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();		
		final Dialog dialog = new Dialog(this);
		// The popup inflates the entry at position from enquiryList. It gets this activity both as
		// context and as the interaction callback.
		final EnquiryDetailsPopup enquiryDetailsView = new EnquiryDetailsPopup(this, enquiryList, this, dialog, isHistory);
		View itemView = enquiryDetailsView.inflate(position);
				
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(itemView);
		
		application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
		int actionBarColor = Color.parseColor(application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR));
		
		// The later call sets this back to true, so touching outside does dismiss the dialog.
		dialog.setCanceledOnTouchOutside(false);
		View view = dialog.findViewById(R.id.title_layout);
		view.setBackgroundColor(actionBarColor);
		dialog.setCanceledOnTouchOutside(true);			
		dialog.show();
		// Set after show so the window's default background is replaced and the rounded or padded
		// content shows through.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Tells the application whether this screen is in the foreground, for use elsewhere in the
		// app.
		FenviZaWaitApplication.getInstance().setUiInForeground(true);
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		FenviZaWaitApplication.getInstance().setUiInForeground(false);
	}


	@Override
	public void onCancelPressed() {
		hideFilterView(false);
		// popBackStack is asynchronous, so the title and filter bar are reset here rather than
		// after the pop completes.
		getSupportFragmentManager().popBackStack();
		mTitle.setText("New Leads");	
	}


	@Override
	public void addDataChangeObserver(Observer observer) {
		// Fragments reach the model's observer list through the activity instead of holding the
		// model themselves.
		mModel.addObserver(observer);
		
	}

	@Override
	public void deleteDataChangeObserver(Observer observer) {
		mModel.deleteObserver(observer);
	}


	/**
	 * This is to fetch data from server for live enquiries.
	 */
	@Override
	public void getLiveEnquiryDataFromServer() {
		mModel.getLiveEnquiryFromServer();
	}


	@Override
	public void editEnquiry(EnquiryData enquiryData) {
		showFragment(ENQUIRY_FORM_EDIT, enquiryData);
		
	}


	@Override
	public void onListUpdated(boolean isLiveEnquiry, boolean isEmpty) {
		// Only live-list updates affect the export button, which is shown when that list is not
		// empty.
		if(isLiveEnquiry) {
			Fragment frag = getVisibleFragment();
			String tag = null;
			if(frag != null) {
				tag = frag.getTag();
			}
			if(LIVE_ENQUIRY.equals(tag)) {
				((LiveEnquiryFragment)frag).showExportButton(!isEmpty);
			}
		}
		
	}


	@Override
	public void showExportXlsDialog() {
		final FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();		
		LayoutInflater inflater = LayoutInflater.from(this);
		final View mainView = inflater.inflate(R.layout.enter_email, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText emailBox = mainView.findViewById(com.app.inrestoreserveind.R.id.email);
		builder.setView(mainView);
		// A null listener here, with the real handler attached in onShow, keeps the dialog open
		// when the email is invalid. The button only exists after the dialog is shown.
		builder.setPositiveButton(android.R.string.ok, null); //Set to null. We override the onclick
	    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
				  FormUtils.hideSoftKeyboard(mainView);
	           }
	       });
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

	        @Override
	        public void onShow(final DialogInterface parentDailog) {	    	
	    		((View)(mainView.getParent())).setBackgroundColor(Color.parseColor(application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR)));
	            Button btn = ((AlertDialog)parentDailog).getButton(AlertDialog.BUTTON_POSITIVE);
	            ((View)(btn.getParent())).setBackgroundColor(Color.parseColor(application.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR)));
	    		emailBox.requestFocus();
	    	  	FormUtils.showKeyboard(emailBox);
	            
	        	btn.setOnClickListener(new View.OnClickListener() {
	            	@Override
		            public void onClick(View view) {
		            	String emailId = emailBox.getText().toString();
		            	boolean valid = validateEmail(emailId);
		    			if(valid) {
		    				FormUtils.hideSoftKeyboard(emailBox);
		            		parentDailog.dismiss();
		            		// The export uses the date range as it stands when the user confirms.
		            		mModel.sendEmail(mFromDate, mToDate, emailId);
		    			}
		            }
		        });
	        }
	    });
		// Hides the keyboard on every way the dialog closes, including cancel and back.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dismissedDialog) {
				FormUtils.hideSoftKeyboard(emailBox);
			}
		});
		dialog.show();	 
	}


	public boolean validateEmail(final String guestEmail) {
		// Empty input and malformed input show the same toast and both return false.
		if (guestEmail.isEmpty()) {
			ToastHelper.showFailToast(this, getString(R.string.fill_email));
			return false;
		}
		String regex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)*\\.+[a-zA-Z]+";
		if (!guestEmail.matches(regex)) {
			ToastHelper.showFailToast(this, getString(R.string.fill_email));
			return false;
		}
		return true;
	}


	@Override
	public void enquirySubmitted() {
		hideFilterView(false);
		getSupportFragmentManager().popBackStack();
		mTitle.setText("New Leads");
	}


	@Override
	public void onFragmentShown(final String screeName) {
		// Showing history pushes the current range to the model as type 2 and fills both date
		// labels.
		if(screeName.equals(HISTORY)) {
			onDateChanged();
		} else if(screeName.equals(LIVE_ENQUIRY)){
			// The live list keeps its labels only if the user chose a date while on it. Otherwise
			// the labels are cleared to match its unfiltered data.
			if(dateSetByUser == false) {
				resetDateView();
			}
		}
		
		// The form screens hide the filter bar; every other screen shows it.
		if(screeName.equals(ENQUIRY_FORM) || screeName.equals(ENQUIRY_FORM_EDIT)) {
			hideFilterView(true);
		} else {
			hideFilterView(false);
		}
	}


	@Override
	public void onSaveClicked(EnquiryData enquiry) {
		mModel.saveEnquiry(enquiry);
		
	}

	@Override
	public void updateEnquiryStatus(EnquiryData enquiryData) {
		mModel.updateEnquiryStatusOnServer(enquiryData);
	}


	@Override
	public void getEnquiryDataFromDB(int type) {
		
		// type 1 is the live enquiry list, unfiltered until the user picks a date
		if(type == 1 && dateSetByUser == false) {
			mModel.getEnquiryFromDBAsync(type,null, null);
		} else {
			mModel.getEnquiryFromDBAsync(type,mFromDate, mToDate);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a fragment tagged ENQUIRY_FORM is found here; the edit form is added under the
		// ENQUIRY_FORM_EDIT tag.
		EnquiryFormFragment fragment = (EnquiryFormFragment) getSupportFragmentManager().findFragmentByTag(ENQUIRY_FORM);
		if(fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
