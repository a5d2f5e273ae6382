/*
 * Declares the contract a walk-in waiting list screen fulfils for its controller: fragment-style
 * lifecycle callbacks, data delivery through notifyUI and notifySearchResult, and many update
 * callbacks that report call, notification, filter and guest-count results back to the view. In
 * the phone and tablet implementations, onCreate reads both the stored activity and the inflated
 * root, so attachController and onCreateView have to run before onCreate.
 */
package com.app.inreswait.admin.walkin.walkinlist.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.controller.IWLMainController;

import java.util.ArrayList;

public interface IWLMainUI {

    /**
     * Implementations only store the controller and activity here; the adapter and dialog built
     * later in onCreate depend on that activity.
     */
    public void attachController(IWLMainController oWLMainController, FenviZaWaitTabActivity activity);

    public void onCreate();

    /**
     * Implementations inflate and keep the root view here, and onCreate looks up every child view
     * from that root.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void initData();

    public void onResume();

    public void setOnItemClickListener(WaitingList item);

    public boolean isClicked();

    public void onDestroy();

    /**
     * Two refreshUI overloads exist, one taking a user name and one taking a list of messages, so
     * a call with null as its argument is ambiguous.
     */
    public void refreshUI(String userName);

    public void updateFilterUI(int type);

    public void updateGuestCountUI(int type);

    public void updateFilterCountUI(int type);

    public void updateCallSuccess();

    public void updateCallFailure();

    public void updateCallBusy();

    public void updateCallNoAnswer();

    public void updateCallInProgress();

    public void updateCallProgress();

    public void updateNotificationReq();

    public void updateNotificationNotReq();

    public void updateNotificationSuccess();

    public void updateNotificationFailure();

    public void setNetworkErrorMessafe();

    public boolean isExtoelCredentialsAvailable();

    public WaitingListAdapter getAdapter();

    public void handleNotificationItem(int id);

    public void handleTableUpdation(ArrayList<String> id, ArrayList<String> mTablesName, WaitingList waitingList);

    public void handlePhoneCallItem(int id);

    public void handleDeleteItem(int id);

    public void handleSeatedItem(int id);

    public View getFreeTableView();

    public void getUserTimeline(String userid, String startDate, String endDate);

    public void notifyUI(ArrayList<WaitingList> arrList);

    public void notifySearchResult(ArrayList<WaitingList> arrList);

    public void checkNotificationStatus(String userId);

    public void displayRefreshButton();

    public void refreshUI(ArrayList<String> message);

}
