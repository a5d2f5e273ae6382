/*
 * Declares what a waiting-list screen controller offers: loading from the server or local store,
 * adding, deleting, seating and removal, notification and call status, search and filters, and
 * edit mode. In these files the network listeners call back through it. Add results go to
 * notifySuccess, and history removal results go to successfullRemovalofItem. Check-notification
 * statuses go to the four notification methods, and fetched lists go to notifyDataFromServer.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import com.app.inreswait.admin.common.GuestInfo;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;

public interface IWLMainController {

    /**
     * Receives the list parsed from a fetch reply when the fetch listener was built with a
     * controller.
     */
    void notifyDataFromServer(ArrayList<WaitingList> waitingList);

    /**
     * State 1 arrives with the server-assigned id after a successful add; state 0 arrives with an
     * empty server id after a failed add.
     */
    void notifySuccess(String serverId, String localId, int state);

    void checkNotificationStatus(String localId);

    /**
     * notificationNotReq, notificationReq, notificationSuccess and notificationFailure are chosen
     * by status codes 0, 1, 2 and 3 in the check-notification reply.
     */
    void notificationReq();

    void notificationNotReq();

    void notifyDeleteUI(WaitingList wl);

    void handleAddWL();

    void handleNotificationItem(int position, WaitingList wl);

    void handleSeatedItem(WaitingList waitingList);

    /**
     * Called with the history item id from the removal reply, the local id, and state 1.
     */
    void successfullRemovalofItem(String serverId, String messageId, int state);

    void setEditMode(WaitingList wl);

    void refreshUI(String wl);

    void notifyUIWithDB();

    void downSyncDataFromServer();

    void getDataFromServer();

    void refreshUI(ArrayList<String> vectorList);

    void setClickedCallItem(final int position);

    void getDataFromDB();

    void onExotelCallSuccess(String itemId);

    void onExotelCallBusy(String itemId);

    void onExotelCallFailure(String itemId);

    void onExotelCallNoAnswer(String itemId);

    void onExotelCallProgress(String itemId);

    void onExotelCallDND(String itemId);

    void stopSearch();

    void notifyUI(ArrayList<WaitingList> waitingList);

    void handleDeleteItem(WaitingList wl);

    void handleRemoveAllClick();

    void notificationSuccess();

    void displayRefreshButton();

    void notificationFailure();

    boolean isSearchMode();

    ArrayList<WaitingList> getWaitingList();

    void cancelPullRequest();

    void onGroupCountSelected(int numberOfGuests);

    void handleLogout();

    void handleCallNotificationItem(final int position, int state);

    void search(final String query);

    void ubanoCallTrigger(final WaitingList wl, final int position);

    void searchPhoneNumber(final String query, final ArrayList<WaitingList> listForSearch);

    void searchName(final String query, final ArrayList<WaitingList> listForSearch);

    void searchWithFilter(final String query, final ArrayList<WaitingList> listForSearch);

    String getSearchQuery();

    void getUserTimeline(String dateFormat, String dateFormat2, String localIdIntent);

    void handleFilterClick(int numberOfGuests);

    void setGuestFilter(ArrayList<GuestInfo> mSelectedGroupGuests);

    void addWaitingListFromReservation(ArrayList<WaitingList> waitingList);
}
