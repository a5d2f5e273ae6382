/*
 * Builds the tablet walk-in waiting list screen on top of WLMainBaseUI, in the same way as the
 * phone screen. onCreateView inflates the waiting list layout and stores the root, and
 * attachController records the controller and activity. onCreate binds views from that root, wires
 * a WaitingListAdapter, starts the repeating task, and then applies preferences, listeners and
 * search. The only difference in view binding is that the refresh bar is found before the filter
 * labels; the result is the same. onCreate depends on both earlier calls having run.
 */
package com.app.inreswait.admin.walkin.walkinlist.view;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.controller.IWLMainController;

public class WLMainTabletUI extends WLMainBaseUI {

    @Override
    public void attachController(IWLMainController oWLMainController, FenviZaWaitTabActivity activity) {

        mUIController = oWLMainController;
        mActivity = activity;

    }

    @Override
    public void onCreate() {

        // The base class setup comes first, before this class touches any view.
        super.onCreate();
        // This step assigns the view fields that the following three setup calls use.
        initUI();
        setPreferences();
        initializeListerners();
        setSearchView();
    }

    /**
     * mWaitinListView must already be inflated. The container's layout needs a LayoutTransition,
     * because the last statement uses it without a null check.
     */
    private void initUI() {

        mListView = mWaitinListView.findViewById(com.app.inrestowait.R.id.wait_list);
        mRefreshLayout = mWaitinListView.findViewById(com.app.inrestowait.R.id.swipeRefreshLayout);
        mProgressView = mWaitinListView.findViewById(com.app.inrestoreserveind.R.id.progressBar);
        mErrorTextView = mWaitinListView.findViewById(com.app.inrestowait.R.id.listempty);
        // The adapter is handed both the activity and this UI, so rows can reach back into the
        // screen.
        mAdapter = new WaitingListAdapter(mActivity, this);
        mLogout = mWaitinListView.findViewById(com.app.inrestowait.R.id.logout);
        mListView.setAdapter(mAdapter);
        // Polling begins immediately, while the progress bar shows that no list has been loaded
        // yet.
        startRepeatingTask();
        mProgressView.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // One dialog is built and reused. Only its title and message are set here.
        alertDialog = builder.create();

        alertDialog.setTitle(com.app.inrestowait.R.string.removealltitle);
        alertDialog.setMessage(mActivity.getResources().getText(com.app.inrestowait.R.string.removeallmessage));
        mGuestCounterView = (RelativeLayout) mWaitinListView.findViewById(com.app.inrestowait.R.id.guest_cnt_ctnr);
        mRefresh = (LinearLayout) mWaitinListView.findViewById(com.app.inrestowait.R.id.refresh);
        // The refresh bar starts hidden.
        mRefresh.setVisibility(View.GONE);
        mAllView = (TextView) mWaitinListView.findViewById(com.app.inrestowait.R.id.all);
        mTwo_Three = (TextView) mWaitinListView.findViewById(com.app.inrestowait.R.id.two_three);
        mFour_Five = (TextView) mWaitinListView.findViewById(com.app.inrestowait.R.id.four_five);
        mSix_Eight = (TextView) mWaitinListView.findViewById(com.app.inrestowait.R.id.six_eight);
        mNine_Plus = (TextView) mWaitinListView.findViewById(com.app.inrestowait.R.id.nine_plus);
        mCollapse = (TextView) mWaitinListView.findViewById(com.app.inrestowait.R.id.collapse);
        ((ViewGroup) mWaitinListView.findViewById(com.app.inrestowait.R.id.waitinglist_main_ctnr))
                .getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // No parent is passed, so the layout is not attached here and its root layout params are
        // dropped.
        mWaitinListView = inflater.inflate(com.app.inrestowait.R.layout.waiting_list_screen, null);

        return mWaitinListView;
    }

    @Override
    public void onClick(View v) {
        // Clicks go straight to the base class.
        super.onClick(v);
    }
}
