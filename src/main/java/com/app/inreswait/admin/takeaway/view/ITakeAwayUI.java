/*
 * Declares the contract between the take-away list adapter and the screen that hosts it: the
 * adapter holds an implementation and sends it taps on a row's info, dispatch, delete, card and
 * message controls. After a notification lock times out, the adapter also calls
 * checkNotificationStatus on it.
 */
package com.app.inreswait.admin.takeaway.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.inreswait.admin.takeaway.controller.ITakeAwayController;

import java.util.ArrayList;

public interface ITakeAwayUI
{
    void attachController(ITakeAwayController controller, Activity activity);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onCreate();

    void onResume();

    void onDestroy();

    void handlePhoneCallItem(int position, View parent_view);

    /**
     * Called by the adapter after it has marked the item notified in memory and queued the
     * database write, with the row view three parents above the tapped message layout.
     */
    void handleNotificationItem(int position, View parent_view);

    void handleFinalNotificationItem(int position, View parent_view);

    void handleSeatedItem(TakeAwayList item);

    /**
     * The adapter passes the position captured when the row was bound.
     */
    void handleDeleteItem(int position);

    void setOnItemClickListener(TakeAwayList item);

    void refreshUI(String localId);

    void refreshUI(final ArrayList<String> ids);

    void notifyUI(ArrayList<TakeAwayList> items);

    TakeAwayAdapterNew getAdapter();

    void notifySearchResult(ArrayList<TakeAwayList> result);

    boolean isClicked();

    void setNetworkErrorMessafe();

    void updateCallNoAnswer();

    void updateCallSuccess();

    void updateCallBusy();

    void updateCallInProgress();

    void updateCallFailure();

    void updateNotificationReq();

    void updateNotificationSuccess();

    void updateNotificationFailure();

    void updateNotificationNotReq();

    boolean isExtoelCredentialsAvailable();

    void initData();

    /**
     * Called by the adapter once the two-minute message lock expires, and only if the item is
     * still in the adapter's list.
     */
    void checkNotificationStatus(String id, View parent_view);

    void getUserTimeline(String phoneNumber, String userName);
}
