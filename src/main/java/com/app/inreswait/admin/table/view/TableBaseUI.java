/*
 * Shows a restaurant's tables grouped by section, filtered by section and status, as a grid or an
 * expandable list, and opens dialogs that change a table's or section's status or the view mode.
 * The order of calls matters: attachController sets the controller and activity, onCreate builds
 * the theme helper, mTableView must be set before initUI looks up the views, and
 * initializeListerners then calls initData. initData asks the TableController for tables from the
 * server or the local database, and the controller answers through notifyUI. notifyUI regroups the
 * tables into tableMap, may rebuild the filter bar, and calls updateList. updateList applies the
 * shared filter fields sectionName, statusFilter and timeFilterValue to produce filteredMap, and
 * showData pushes it to the adapter for the current mode.
 */
package com.app.inreswait.admin.table.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.SpinnerWrapper;
import com.app.inreswait.admin.common.SwipeRefreshLayout;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.IFenviZaDialogCallback;
import com.app.inreswait.admin.common.dialog.FenvizaDialog;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.controller.TableController;
import com.app.inreswait.admin.table.tableinfo.TableInfoInteractor;
import com.app.inrestowait.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Also acts as the expand and collapse listener for the expandable list, so that mCollapseStaus
 * follows the user's toggles.
 */
public abstract class TableBaseUI implements ITableUI, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {
	protected TableController mUIController;
	protected FenviZaWaitTabActivity mActivity;
	protected View mTableView;
	protected RecyclerView mTableGridView;
	protected TableGridAdapter mAdapter;
	protected TextView mErrorTextView;
	protected TextView mLogout;
	protected LinearLayout mSectionsView = null;
	protected RelativeLayout mProgressView;
	/**
	 * Milliseconds in a minute, so a minute filter compares against getExpfree on a millisecond
	 * scale: a 15 minute filter allows up to 900000.
	 */
	private static final int ONE_MIN = 60000;
	/**
	 * previousStatusFilter holds the last applied status tab, so sectionsClick re-filters only
	 * when the tab actually changes.
	 */
	protected String previousStatusFilter, statusFilter;
	/**
	 * timeFilterValue is either the current_free string or a minute count, and filterByStatus
	 * reads the count with Integer.parseInt.
	 */
	private String sectionName, timeFilterValue;
	protected int clickedPosition = -1;
	/**
	 * Holds the highlighted status tab so the next tab click can restore its unselected look.
	 */
	protected View prevSelectedSectionView = null;
	/**
	 * Kept across filter bar rebuilds so initializeSections reselects the same spinner position.
	 */
	int selectedSectionSpinnerItem = 0;
	protected AppCompatTextView mFreeTimeFilter;
	protected RelativeLayout mTimeBasedFilterLayout;
	/**
	 * 0 shows the grid and 1 shows the expandable list, matching the cases in showData and the
	 * rows of the view dialog.
	 */
	private int mCurrentMode = 0;
	private FenvizaDialog mDialog;
	protected SwipeRefreshLayout mRefreshLayout;
	protected SpinnerWrapper mAllSections;
	private ThemeUtils mTheme;
	private LinearLayout mTorqusDisabledLayout;
	private InputMethodManager imm = null;
	private View parentView;
	// Expandable view
	private PullToRefreshExpandableListView mTableExpandableListView;
	private TableExpandableAdapter mExpandableAdapter;
	/**
	 * One entry per list group, 0 for collapsed and 1 for expanded. showData sizes it to the
	 * number of groups it shows.
	 */
	private int[] mCollapseStaus;
	/**
	 * tableMap holds every table by section and is rebuilt on each non-null notifyUI. filteredMap
	 * holds what updateList last produced and is what showData displays.
	 */
	private LinkedHashMap<String, ArrayList<Table>> tableMap;
    private LinkedHashMap<String, ArrayList<Table>> filteredMap;

	@Override
	public void attachController(TableController tableController, FenviZaWaitTabActivity activity) {
		// Must run before onCreate and initUI, which both read mActivity.
		mUIController = tableController;
		mActivity = activity;
	}
	@Override
	public void onCreate() {
		// initializeSections and sectionsClick style their tabs through mTheme, so onCreate must
		// run before the first notifyUI.
		mTheme = new ThemeUtils(mActivity);
	}
	public void setPreference(){
		// parentView is set in initUI, so this needs initUI first. Color.parseColor throws on text
		// it cannot read, so the stored preference must be a colour string such as #RRGGBB.
		int bgColor = Color.parseColor(FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR));
		parentView.setBackgroundColor(bgColor);


	}
	protected void initUI() {
		mTableGridView = (RecyclerView) mTableView.findViewById(R.id.tableListView);
		mTorqusDisabledLayout = (LinearLayout) mTableView.findViewById(R.id.torqus_disabled_layout);
		parentView = mTableView.findViewById(R.id.list_parent);
		mRefreshLayout = (SwipeRefreshLayout) mTableView.findViewById(R.id.swipeRefreshLayout);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
		mTableGridView.setLayoutManager(layoutManager);
		// Keeps up to 20 off-screen rows ready, so scrolling back over them does not rebind them.
		mTableGridView.setItemViewCacheSize(20);
		mTableGridView.setDrawingCacheEnabled(true);
		mTableGridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		// When the expandable list is on, pulling it refetches only while sync is off. With sync
		// on, the pull does nothing here.
		if (FenviZaQFlag.isExpandableListEnabled) {
			mTableExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
				@Override
				public void onRefresh(final PullToRefreshBase<ExpandableListView> refreshView) {
					if (!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
						mUIController.getTableSectionsFromServer();
					}
				}
			});
			mExpandableAdapter = new TableExpandableAdapter(mActivity, this);
			mTableExpandableListView.setAdapter(mExpandableAdapter);
		}
		mProgressView = (RelativeLayout) mTableView.findViewById(com.app.inrestoreserveind.R.id.progressBar);
		mErrorTextView = (TextView) mTableView.findViewById(R.id.listempty);
		mAdapter = new TableGridAdapter(mActivity, this);
		mLogout = (TextView) mTableView.findViewById(R.id.logout);
		mTableGridView.setAdapter(mAdapter);
		// Read from the stored preference, so the grid or list choice saved by changeViewState
		// survives restarts.
		mCurrentMode = FenviZaWaitApplication.getInstance().getTableViewMode();
		// The progress view stays up and the grid stays hidden until notifyUI or
		// setNetworkErrorMessafe runs.
		mProgressView.setVisibility(View.VISIBLE);
		mTableGridView.setVisibility(View.GONE);
		mSectionsView = (LinearLayout) mTableView.findViewById(R.id.sectionsView);
		// The filters start at All, all sections and current free, so the first updateList shows
		// every table.
		previousStatusFilter = statusFilter = mActivity.getString(R.string.all);
		sectionName = mActivity.getString(R.string.all_sections);
		timeFilterValue =  mActivity.getString(R.string.current_free);
		mTorqusDisabledLayout.setVisibility(!FenviZaWaitApplication.getInstance().isTorqusEnabled() ? View.GONE : View.VISIBLE);
	}

	protected void initializeListerners() {
		mRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides a keyboard that may still be open from another screen.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mRefreshLayout.getWindowToken(), 0);
		}

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// With sync on, a swipe shows the not-allowed message and then stops the spinner
				// after 100 ms. Without that delayed call the refresh indicator would stay on,
				// because no data reply follows.
				if (!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
					mUIController.getTableSectionsFromServer();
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


		// Called last, so the refresh listener is in place before any data arrives.
		initData();
	}
	@Override
	public void initData(){
		// The shared preference flag sends the first load to the server and every later load to
		// the local database.
		if (!FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isTableLIstFetched")) {
			mUIController.getTableSectionsFromServer();
		} else {
			mUIController.getDataFromDB();
		}
	}
	@Override
	public void showChangeStateDialog(final Table clickedItem, final int[] possibleStates, CharSequence[] items) {
		// One FenvizaDialog is shared by all dialogs, and a new one is not opened while another is
		// showing.
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		LayoutInflater factory = LayoutInflater.from(mActivity);
		final View expiryView = factory.inflate(R.layout.table_dialog, null);
		List<String> options = new ArrayList<String>();
		// A one-element array, so the anonymous listeners below can write the chosen expiry
		// minutes.
		final int[] expTime = {0};
		for (CharSequence value : items) {
			options.add((String) value);
		}
		final ArrayAdapter<String> tableAdapter[] = new ArrayAdapter[1];
		tableAdapter[0] = new ArrayAdapter<String>(mActivity, R.layout.arrayadapter_rightcheck, options);
		AppCompatTextView time = (AppCompatTextView)expiryView.findViewById(R.id.exp_free_time);
		RelativeLayout timeLayout = (RelativeLayout)expiryView.findViewById(R.id.exp_free_time_layout);
		mDialog = new FenvizaDialog(mActivity);
		// -1 means no status row is picked yet.
		mDialog.setSelectedPosition(-1);
		String title = FenviZaWaitConstants.isHotel ? "Change Room Status" : "Change Table Status";
		// 2: title view, 0: left button
		mDialog.setViewText(2, title);
		mDialog.setViewText(0, "Save & Close");
		// The Save & Close button stays hidden until a preset expiry time is chosen in the time
		// dialog.
		mDialog.setVisibility(0, false);
		mDialog.setCallback(new IFenviZaDialogCallback() {
			@Override
			public void onButtonClicked(int whichButton) {
				// Save & Close sends the minutes held in expTime[0] to the controller, with the
				// item's status set to 5 just before.
				if (whichButton == 0) {
					// Save and close clicked
					clickedItem.setStatus(mDialog.getSelectedPosition());
					mAdapter.notifyItemChanged(1);
					mAdapter.notifyDataSetChanged();
					clickedItem.setStatus(5);
					mUIController.updateTableExpFreeTime(clickedItem, expTime[0]);
				}
			}
		});
		mDialog.setContentView(expiryView);
		final ListView dialog_ListView = (ListView) expiryView.findViewById(R.id.dialoglist);
		dialog_ListView.setAdapter(tableAdapter[0]);
		dialog_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A row tap maps its position into possibleStates, so items and possibleStates must have
		// the same length and order. The status is sent at once and the dialog closes, with no
		// Save needed.
		dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				mDialog.setSelectedPosition(pos);
				if(mDialog.getSelectedPosition() != -1) {
					mUIController.sendTableStatus(clickedItem, possibleStates[mDialog.getSelectedPosition()]);
				}
				mDialog.dismiss();
			}
		});
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Function1<ExpFreeTime, Unit> listener = new Function1<ExpFreeTime, Unit>() {
					@Override
					public Unit invoke(ExpFreeTime expFreeTime) {
						// A preset time such as "15" sets expTime[0] to 15, shows "15 Minutes",
						// unchecks any status row and shows Save & Close. After that, Save & Close
						// is the only way to send the preset. A custom time is sent to the
						// controller at once and the dialog closes. Integer.valueOf throws if the
						// text is not a number.
						if(!expFreeTime.getTime().equals("Custom")) {
							expTime[0] = Integer.valueOf(expFreeTime.getTime());
							time.setText(expFreeTime.getTime()+" Minutes");
							dialog_ListView.setItemChecked(mDialog.getSelectedPosition(),false);
							mDialog.setSelectedPosition(-1);
							mDialog.setVisibility(0, true);
						} else {
							expTime[0] = Integer.valueOf(expFreeTime.getCustom());
							time.setText(expFreeTime.getCustom()+" Minutes");
							clickedItem.setStatus(mDialog.getSelectedPosition());
							mAdapter.notifyItemChanged(1);
							mAdapter.notifyDataSetChanged();
							clickedItem.setStatus(5);
							mUIController.updateTableExpFreeTime(clickedItem,expTime[0]);
							mDialog.dismiss();
						}
						return null;
					}
				};
				ExpFreeTimeDialog dialog = new ExpFreeTimeDialog(mActivity,true,listener);
				dialog.show();
			}
		});
		mDialog.show();
	}

	@Override
	public void notifyDataset() {
		// Re-reads from the database through the controller. Before attachController, the call is
		// ignored.
		if (mUIController != null) {
			mUIController.getDataFromDB();
		}
	}

	@Override
	public void notifyUI(ArrayList<Table> result, int type) {
		// The progress view is hidden in both branches. A null result shows the error text and
		// leaves tableMap and the screen as they were.
		mProgressView.setVisibility(View.GONE);
		if (result != null) {
			tableMap = groupBySection(result);
			// Only these two notify types rebuild the spinner and status tabs. Other types keep
			// the current filter bar and only re-filter.
			if (type == FenviZaWaitConstants.NOTIFY_TABLE_LIST_DATA ||
			    type == FenviZaWaitConstants.NOTIFY_ALL_TABLE_LIST_DATA) {
				initializeSections();
			}
			// Regrouped data is shown right away, filtered by the current section and status.
			updateList();
			return;
		} else {
			mErrorTextView.setVisibility(View.VISIBLE);
		}
	}

	private void initializeSections() {
		// A LinkedHashSet keeps the tabs in the order All, Occupied, Free.
		Set<String> sectionList = new LinkedHashSet<String>();
		sectionList.add(mActivity.getString(R.string.all));
		sectionList.add(mActivity.getString(R.string.occupied));
		sectionList.add(mActivity.getString(R.string.table_free));
		mAllSections = null;
		// The spinner and the time filter layout are looked up before removeAllViews and added
		// back below, so they survive each rebuild and can be found again next time.
		mAllSections = (SpinnerWrapper) mSectionsView.findViewById(R.id.section_spinner);
		mTimeBasedFilterLayout = (RelativeLayout)mSectionsView.findViewById(R.id.free_time_selector_layout);
		mFreeTimeFilter = (AppCompatTextView) mSectionsView.findViewById(R.id.free_time_filter);
		mSectionsView.removeAllViews();
		if (mActivity.findViewById(R.id.horizontalScrollview) != null)
			mActivity.findViewById(R.id.horizontalScrollview).setBackgroundColor(mTheme.getTopControlDimmedBg());

		// The spinner items come from tableMap's keys, so tableMap must be set, as notifyUI does
		// before calling this.
		addItemsOnSpinner(mAllSections);
		mAllSections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mTableGridView.setAlpha(1.0f);
				mActivity.getPendingActionBarView().setBackground(mTheme.getTopRoundedEdge(false));
				// Choosing a section stores its name and position and re-filters the shown tables.
				sectionName = mAllSections.getItemAtPosition(position).toString();
				selectedSectionSpinnerItem = position;
				updateList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				mTableGridView.setAlpha(1.0f);
			}
		});
		mSectionsView.addView(mAllSections);
		// Restores the section chosen before the rebuild.
		mAllSections.setSelection(selectedSectionSpinnerItem, true);
     	Typeface fontFamily = Typeface.createFromAsset(mActivity.getAssets(), "Montserrat-Regular.ttf");
		for (String section : sectionList) {
			LinearLayout container = new LinearLayout(mActivity);
			container.setOrientation(LinearLayout.VERTICAL);
			int TextWidth = (int) mActivity.getResources().getDimension(R.dimen.dynamic_width);
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(TextWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
			int marging = mActivity.getResources().getDimensionPixelSize(R.dimen.tables_filter_margin);
			textViewParams.leftMargin = marging;
			int sectionButton = (int) mActivity.getResources().getDimension(R.dimen.actionbutton_height);
			LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sectionButton);
			TextView textView = new TextView(mActivity);
			textView.setText(section);
			textView.setTypeface(fontFamily);
			textView.setOnClickListener(sectionsClick);
			float tableListTextSize  = mActivity.getResources().getDimension(R.dimen.text_medium);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tableListTextSize);
			textView.setGravity(Gravity.CENTER);
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			textView.setTextColor(Color.parseColor("#FFFFFF"));
			// The All tab gets black text while no tab has been highlighted yet, or when it is the
			// current filter. Its label is compared with the literal "all", ignoring case.
			if (section.equalsIgnoreCase("all") && (prevSelectedSectionView == null || section.equals(statusFilter))) {
				textView.setTextColor(Color.parseColor("#000000"));
			}
			// The tab that matches statusFilter is highlighted and remembered, so a rebuild keeps
			// the current selection.
			if (section.equals(statusFilter)) {
				prevSelectedSectionView = textView;
				textView.setBackground(mTheme.getTopRoundedEdge(true));
				textView.setTextColor(Color.parseColor("#000000"));
			} else {
				textView.setBackground(mTheme.getTopRoundedEdge(false));
			}
			container.setLayoutParams(textViewParams);
			textView.setLayoutParams(sectionParams);
			container.addView(textView);
			mSectionsView.addView(container);
		}
		// The time dialog stores its choice in timeFilterValue, shows either current_free or "N
		// Minutes" as the label, and re-filters.
		mTimeBasedFilterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpFreeTimeDialog dialog = new ExpFreeTimeDialog(mActivity, false, new Function1<ExpFreeTime, Unit>() {
					@Override
					public Unit invoke(ExpFreeTime expFreeTime) {
						timeFilterValue = expFreeTime.getTime();
						mFreeTimeFilter.setText((timeFilterValue.equalsIgnoreCase(mActivity.getString(R.string.current_free))) ?
								mActivity.getString(R.string.current_free) : timeFilterValue + " Minutes");
						updateList();
						return null;
					}
				});
				dialog.show();
			}
		});
		// Added after the status tabs, so the time selector sits at the end of the bar.
		mSectionsView.addView(mTimeBasedFilterLayout);
		if (mActivity.findViewById(R.id.horizontalScrollview) != null)
			mActivity.findViewById(R.id.horizontalScrollview).scrollTo(0, 0);
	}

	public void addItemsOnSpinner(SpinnerWrapper spinner) {
		ArrayList<String> list = new ArrayList<String>();
		// The list starts with "All sections", then adds the section names in tableMap's order,
		// which groupBySection set.
		Iterator<String> iterator = tableMap.keySet().iterator();
		list.add(mActivity.getString(R.string.all_sections));
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		if (list.size() > 0) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);
		} else {
			spinner.setVisibility(View.INVISIBLE);
		}
	}

	View.OnClickListener sectionsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Restores the old tab to white text and the unselected background, then highlights
			// the tapped tab and takes its text as the new status filter.
			prevSelectedSectionView.setBackground(mTheme.getTopRoundedEdge(false));
			((TextView) prevSelectedSectionView).setTextColor(Color.parseColor("#ffffff"));
			v.setBackground(mTheme.getTopRoundedEdge(true));
			prevSelectedSectionView = v;
			statusFilter = ((TextView) v).getText().toString();
			((TextView) v).setTextColor(Color.parseColor("#000000"));
			if (!statusFilter.equals(previousStatusFilter)) {
				// Switching to the tab whose text equals R.string.free resets the time filter to
				// current free.
				if (statusFilter.equals(mActivity.getString(R.string.free))) {
					timeFilterValue = mActivity.getString(R.string.current_free);
					mFreeTimeFilter.setText(mActivity.getString(R.string.current_free));
				}
				previousStatusFilter = statusFilter;
				updateList();
			}
		}
	};
	private void updateList() {
		// Filters by section first, then by status. filteredMap can be tableMap itself when both
		// filters are at "all", so the maps handed to adapters must not be changed in place.
		filteredMap = new LinkedHashMap<String,ArrayList<Table>>();
		filteredMap = filterByFloor();
	 	filteredMap = filterByStatus(filteredMap);
	 	showData();
	}

	private void showData() {
		switch (mCurrentMode) {
		// Grid mode stops the swipe spinner and hands the filtered map to the grid adapter.
		case 0: // Grid
			mRefreshLayout.setRefreshing(false);
			mAdapter.setTablesList(filteredMap);
			mAdapter.notifyDataSetChanged();
			mTableGridView.setVisibility(View.VISIBLE);
			if (FenviZaQFlag.isExpandableListEnabled) {
				mTableExpandableListView.setVisibility(View.GONE);
			}
			break;
		case 1: // List
			// List mode works only when the expandable flag is on. Group headers follow
			// filteredMap's key order, and every group's recorded state is reset to 0.
			if (FenviZaQFlag.isExpandableListEnabled) {
				mTableExpandableListView.stopRefreshing();
				mTableExpandableListView.setVisibility(View.VISIBLE);
				mTableGridView.setVisibility(View.GONE);
				ArrayList<String> headerValues = new ArrayList<String>();
				Set<String> keys = filteredMap.keySet();
				for (String value : keys) {
					headerValues.add(value);
				}
				mCollapseStaus = new int[headerValues.size()];
				mExpandableAdapter.setData(headerValues, filteredMap);
				mExpandableAdapter.notifyDataSetChanged();
			}
			break;
		}
		// For example, the Occupied filter with no status 3 tables gives an empty map, so the
		// empty-list text is shown.
		if(filteredMap != null && filteredMap.size() > 0) {
			mErrorTextView.setVisibility(View.GONE);
		} else {
			mErrorTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adding 0.5 rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5 + 0.5 = 11.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	private LinkedHashMap<String,ArrayList<Table>> filterByStatus(LinkedHashMap<String,ArrayList<Table>> sectionsMap) {
		LinkedHashMap<String,ArrayList<Table>> map = new LinkedHashMap<String,ArrayList<Table>>();
		ArrayList<Table> values;
		// All returns the given map unchanged and hides the time selector.
		if (statusFilter.equalsIgnoreCase(mActivity.getString(R.string.all))) {
			mTimeBasedFilterLayout.setVisibility(View.INVISIBLE);
			map = sectionsMap;
		} else if (statusFilter.equalsIgnoreCase(mActivity.getString(R.string.occupied))) {
			mTimeBasedFilterLayout.setVisibility(View.INVISIBLE);
			Set<String> keySet = sectionsMap.keySet();
			for (String key : keySet) {
				values = sectionsMap.get(key);
				ArrayList<Table> matchingValues = new ArrayList<>();
				for (int i = 0; i < values.size(); i++) {
					Table item = values.get(i);
					if (item.getStatus() == 3) {
						matchingValues.add(item);
					}
				}
				if (matchingValues.size() > 0) {
					map.put(key, matchingValues);
				}
			}
		} else {
			// Any other tab shows the time selector. Under current_free, tables with status 2 or 4
			// are kept, except those with isAlert 1. Under a minute filter N, tables with status 2
			// are skipped, and the rest are kept when 0 < expfree <= N * 60000. With N = 15, an
			// expfree of 600000 is kept and 1200000 is not.
			mTimeBasedFilterLayout.setVisibility(View.VISIBLE);
			Set<String> keySet = sectionsMap.keySet();
			for (String key : keySet) {
				values = sectionsMap.get(key);
				ArrayList<Table> matchingValues = new ArrayList<>();
				for (int i = 0; i < values.size(); i++) {
					Table item = values.get(i);
					if(timeFilterValue.equalsIgnoreCase(mActivity.getString(R.string.current_free))) {
						if(item.getIsAlert() == 1) {
							continue;
						}
						if(item.getStatus() == 2 || item.getStatus() == 4) {
							matchingValues.add(item);
						}
					} else {
						if (item.getStatus() == 2) {
							continue;
						}
						long expTime = item.getExpfree();
						int time = Integer.parseInt(timeFilterValue);
						if (expTime > 0 && expTime <= (time * ONE_MIN)) {
							matchingValues.add(item);
						}
					}
				}
				// Sections left with no matching tables are dropped, so they get no header or
				// empty group.
				if (matchingValues.size() > 0) {
					map.put(key, matchingValues);
				}
			}
		}
		return map;
	}

	private LinkedHashMap<String,ArrayList<Table>> filterByFloor() {
		LinkedHashMap<String,ArrayList<Table>> map = new LinkedHashMap<String,ArrayList<Table>>();
        // "All sections" returns tableMap itself. Any other name gives a one-entry map under that
        // name.
        if(sectionName.equalsIgnoreCase(mActivity.getString(R.string.all_sections))) {
        	map = tableMap;
        } else {
          	String key = sectionName;
        	map.put(key, tableMap.get(key));
        }
		return map;
	}

	private LinkedHashMap<String, ArrayList<Table>> groupBySection(ArrayList<Table> table) {
		LinkedHashMap<String, ArrayList<Table>> map = new LinkedHashMap<String, ArrayList<Table>>();
		ArrayList<Table> items;
        String tableSecData = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON);
        // Sections from the stored section JSON are added first, in their stored order, so
        // sections with no tables still exist as keys and appear in the spinner. A name that
        // repeats keeps one key.
        if (tableSecData != null) {
			ArrayList<TableSection> sections = InRestaurantJSONParser.INSTANCE.parseTableSection(tableSecData).mTableSection;
			for (int i = 0; i < sections.size(); i++) {
				map.put(sections.get(i).getName(), new ArrayList<Table>());
			}
		}
		items=new ArrayList();
        // Each table is appended to its section's list. A table whose section is not in the JSON
        // starts a new entry after the known ones, in the order first seen. For example, sections
        // [A, B] and tables in sections B, C, A give A, B, C.
        for (int i = 0; i < table.size(); i++) {
            String section = table.get(i).getSection();
            if (map.containsKey(section)) {
                map.get(section).add(table.get(i));
            } else {
                items = new ArrayList<Table>();
                items.add(table.get(i));
                map.put(section, items);
            }
        }
		return map;
    }

	@Override
	public void setNetworkErrorMessafe() {
		// Stops both spinners and redraws the last filtered map. The error text is shown inline
		// when the controller has no tables, and as a toast otherwise.
		mRefreshLayout.setRefreshing(false);
		mProgressView.setVisibility(View.GONE);
		showData();
		if (mUIController.getTables() == null || mUIController.getTables().size() == 0) {
			mErrorTextView.setText(R.string.could_not_connect);
			mErrorTextView.setVisibility(View.VISIBLE);
		} else {
			ToastHelper.showFailToast(mActivity, R.string.could_not_connect);
		}
	}

	@Override
	public void handleItemClick(Table clickedItem) {
		// Forwards the tap to the controller.
		mUIController.handleItemClick(clickedItem);
	}

	@Override
	public void handleSectionClick(String clickedSection) {
		// Forwards the section tap to the controller.
		mUIController.handleSectionClick(clickedSection);
	}

	@Override
	public void showChangeSectionStateDialog(final int[] possibleStates, CharSequence[] items, final String tableSection) {
		// Uses the same shared mDialog guard as the table dialog.
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		LayoutInflater factory = LayoutInflater.from(mActivity);
		final View dialogView = factory.inflate(R.layout.list_view, null);
		List<String> options = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			options.add((String) items[i]);
		}
		ArrayAdapter<String> tableAdapter = new ArrayAdapter<String>(mActivity, R.layout.arrayadapter_rightcheck, options);
		mDialog = new FenvizaDialog(mActivity);
		mDialog.setSelectedPosition(-1);
		mDialog.setViewText(2, "Change Section Status");
		mDialog.setContentView(dialogView);
		ListView dialog_ListView = (ListView) dialogView.findViewById(R.id.dialoglist);
		dialog_ListView.setAdapter(tableAdapter);
		dialog_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A row tap maps its position into possibleStates, sends the new state for tableSection at
		// once and closes the dialog. items and possibleStates must line up.
		dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				mDialog.setSelectedPosition(pos);
				mUIController.sendSectionTableStatus(possibleStates[mDialog.getSelectedPosition()], tableSection);
				mDialog.dismiss();
			}
		});
		mDialog.show();
   }

	@Override
	public void onGroupCollapse(int groupPosition) {
		// groupPosition indexes the headers built in showData, so the array must come from the
		// same showData call as the list's groups.
		mCollapseStaus[groupPosition] = 0;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		mCollapseStaus[groupPosition] = 1;
	}

	/**
	 * Toggles by the recorded state instead of asking the list, so the array must match what is on
	 * screen.
	 */
	public void handleExpandClick(int position) {
		if (mCollapseStaus[position] == 0) {
			mTableExpandableListView.getExpandableListView().expandGroup(position, true);
			mCollapseStaus[position] = 1;
		} else {
			mTableExpandableListView.getExpandableListView().collapseGroup(position);
			mCollapseStaus[position] = 0;
		}
	}
	@Override
	public void showChangeViewDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		// Positions 0 and 1 are the same values as mCurrentMode, so the current mode preselects
		// its row.
		String[] items = { "Grid", "List" };
		LayoutInflater factory = LayoutInflater.from(mActivity);
		final View dialogView = factory.inflate(R.layout.list_view, null);
		ArrayAdapter<String> gridlistAdapter = new ArrayAdapter<String>(mActivity, R.layout.arrayadapter_rightcheck, items);
		mDialog = new FenvizaDialog(mActivity);
		mDialog.setSelectedPosition(mCurrentMode);
		// Both Proceed and a row tap switch the mode through changeViewState.
		mDialog.setCallback(new IFenviZaDialogCallback() {
			@Override
			public void onButtonClicked(int whichButton) {
				if (whichButton == 0) {
					changeViewState(mDialog.getSelectedPosition());
				}
			}
		});
		mDialog.setViewText(2, "View As");
		mDialog.setViewText(0, "Proceed");
		mDialog.setContentView(dialogView);
		ListView dialog_ListView = (ListView) dialogView.findViewById(R.id.dialoglist);
		dialog_ListView.setAdapter(gridlistAdapter);
		dialog_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				mDialog.setSelectedPosition(pos);
				changeViewState(pos);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Saves the mode, then redraws the current filteredMap without fetching again.
	 */
	private void changeViewState(int position) {
		FenviZaWaitApplication.getInstance().setTableViewMode(position);
		mCurrentMode = position;
		showData();
	}
	@Override
	public void showProgress() {
		mProgressView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onWindoeFocusChanged(boolean hasFocus){
		if(mAllSections != null) {
			if (mAllSections.hasBeenOpened() && hasFocus) {
				mAllSections.performClosedEvent();
				mTableView.findViewById(R.id.dimmer).setVisibility(View.GONE);
			} else if (mAllSections.hasBeenOpened() && !hasFocus) {
				mTableView.findViewById(R.id.dimmer).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onTableViewLongClicked(Table clickedItem) {
		// A new interactor is built for each long press and shows the info for the pressed table.
		TableInfoInteractor tableInfo = new TableInfoInteractor(mActivity,mUIController);
		tableInfo.onTableInfoRequested(clickedItem);
	}
}
