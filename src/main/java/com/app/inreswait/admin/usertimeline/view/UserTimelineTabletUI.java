/*
 * Tablet screen for the user timeline, using the same layout and setup order as the phone screen.
 * attachController stores the controller and activity. onCreate runs the base setup, then initUI
 * finds views and sets the adapter and action bar, and initializeListeners wires the
 * pull-to-refresh list found by initUI.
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

public class UserTimelineTabletUI extends UserTimelineBaseUI {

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

		// Clears the row press highlight with a fully transparent color.
		mListView.getRefreshableView().setSelector(new ColorDrawable(0));
		mProgressView.setVisibility(View.VISIBLE);
		mAdapter = new UserTimelineAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		// Needs the content view set above before the action bar can be customised.
		createActionBar();
	}
}
