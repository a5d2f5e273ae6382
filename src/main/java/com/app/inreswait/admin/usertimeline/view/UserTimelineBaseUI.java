/*
 * Shared screen logic for the user timeline on phone and tablet. A subclass first stores the
 * controller and activity, then onCreate builds the theme, and the subclass finds views before
 * initializeListeners attaches the RecyclerView adapter and the pull-to-refresh listener. A pull
 * asks the controller to fetch from the server. The result arrives in notifyUI, which stops the
 * refresh indicator and chooses between showing the lists and showing the empty-state text. Data
 * from notifyUI goes only to the RecyclerView's adapter.
 */
package com.app.inreswait.admin.usertimeline.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestoreserveind.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.usertimeline.controller.IUserTimelineController;
import com.app.inreswait.admin.usertimeline.controller.UserTimeline;
import com.app.inreswait.admin.usertimeline.controller.ExpandableRecyclerAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public abstract class UserTimelineBaseUI implements IUserTimelineUI {
	protected AppCompatActivity mActivity;
	protected UserTimelineAdapter mAdapter;
	protected PullToRefreshListView mListView;
	private RelativeLayout mFeedbackLayout;
	protected IUserTimelineController mUIController;
	protected View mProgressView;
	private ThemeUtils mTheme;
	protected TextView mErrorTextView;
	public RecyclerView recycler;
	/**
	 * Receives every non-empty result in notifyUI; mAdapter is only asked to redraw.
	 */
	ExpandableTimelineAdapter adapter;

	@Override
	public void onCreate() {
		// Needs mActivity, so attachController must run before this.
		mTheme=new ThemeUtils(mActivity);
	}
	
	protected void setPreferences() {
		FenviZaWaitApplication sessionDb = FenviZaWaitApplication
				.getInstance();
		RelativeLayout parentLayout = (RelativeLayout) mActivity
				.findViewById(R.id.parent_screen);
	}

	/**
	 * Assumes the subclass has already assigned mListView; otherwise the listener line throws.
	 */
	protected void initializeListeners() {
		recycler = (RecyclerView)mActivity.findViewById(com.app.inrestowait.R.id.main_recycler);

		adapter = new ExpandableTimelineAdapter(mActivity);
		adapter.setMode(ExpandableRecyclerAdapter.MODE_ACCORDION);
		recycler.setLayoutManager(new LinearLayoutManager(mActivity));
		recycler.setAdapter(adapter);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Only starts the fetch. The pull indicator keeps spinning until notifyUI calls
				// stopRefreshing.
				mUIController.getDataFromServer();

			}
		});

	}

	protected void createActionBar() {
		if (mActivity == null) {
			return;
		}
		ActionBar actionBar = mActivity.getSupportActionBar();
		if (actionBar != null) {
			FenviZaWaitApplication appDb = FenviZaWaitApplication.getInstance();
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			// The custom view must be in place before setActionBarTitle, which looks up its title
			// text view.
			actionBar.setCustomView(mActivity.getLayoutInflater().inflate(
					com.app.inrestowait.R.layout.ir_custom_actionbar, null));
			actionBar.setDisplayShowCustomEnabled(true);
			// Color.parseColor throws IllegalArgumentException if the stored preference is not a
			// valid color string.
			actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor(appDb
							.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR))));
			setActionBarTitle();
		}

	}

	/**
	 * Centres the title and uppercases only the first letter of the controller's user name, for
	 * example "chef" becoming "Chef's Timeline". A missing controller, or a null or empty name,
	 * gives "User Timeline".
	 */
	protected void setActionBarTitle() {
		TextView title = (TextView) mActivity.getSupportActionBar()
				.getCustomView().findViewById(com.app.inrestowait.R.id.textView1);
		title.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title
				.getLayoutParams();
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleParams);
		String userName = null;
		if (mUIController != null) {
			userName = mUIController.getusername();
		}
		if (userName == null || userName.isEmpty()) {
			title.setText("User Timeline");
		} else {
			String firstLetter = userName.substring(0, 1).toUpperCase();
			userName = firstLetter + userName.substring(1);
			title.setText(userName + "'s Timeline");
		}
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onResume() {
		// The progress view stays visible until notifyUI hides it on either outcome.
		mProgressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void notifyUI(ArrayList<Object> timelineArray) {
		mListView.stopRefreshing();
		// A null or empty result hides both lists and shows the error text instead.
		if (timelineArray != null && timelineArray.size() > 0) {
			adapter.setData(timelineArray);
			mProgressView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mErrorTextView.setVisibility(View.GONE);
			recycler.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			mProgressView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			recycler.setVisibility(View.GONE);
			mErrorTextView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void createUI(ArrayList<UserTimeline> timeLineData) {
		
	}

}
