/*
 * Phone screen for the user timeline. attachController stores the controller and activity.
 * onCreate then runs the base setup, sets the layout and finds the views, and wires the adapter
 * and the action bar. That order matters because initializeListeners relies on the list view that
 * initUI finds.
 */
package com.app.inreswait.admin.usertimeline.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.inrestowait.R;
import com.app.inreswait.admin.usertimeline.controller.IUserTimelineController;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class UserTimelinePhoneUI extends UserTimelineBaseUI {

	@Override
	public void attachController(IUserTimelineController controller,
								 AppCompatActivity activity) {
		this.mUIController = controller;
		this.mActivity = activity;

	}

	@Override
	public void onCreate() {
		super.onCreate();

		initUI();
		setPreferences();
		initializeListeners();
	}

	private void initUI() {

		mActivity.setContentView(R.layout.user_timeline);
		mListView = (PullToRefreshListView) mActivity
				.findViewById(R.id.wait_list);
		mProgressView = (RelativeLayout) mActivity
				.findViewById(com.app.inrestoreserveind.R.id.progressBar);
		mErrorTextView = (TextView) mActivity
				.findViewById(R.id.listEmpty);

		// A transparent selector means a pressed row shows no highlight.
		mListView.getRefreshableView().setSelector(new ColorDrawable(0));

		mAdapter = new UserTimelineAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mProgressView.setVisibility(View.VISIBLE);
		// Runs after setContentView so the activity's action bar is available to customise.
		createActionBar();
	}


}
