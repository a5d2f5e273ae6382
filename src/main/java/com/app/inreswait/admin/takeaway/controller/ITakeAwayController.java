/*
 * Contract between the take-away fragment and the Volley listeners on one side and the controller
 * on the other. The fragment calls setUI, onCreate, onDestroy, search, stopSearch and
 * getDataFromDB. Response listeners report back through notifyTakeAwayDataFromServer and the
 * notification methods, which receive the type value the listener was built with. Call-status
 * callbacks keyed by item id, delete and seated handlers, and refresh methods cover actions on
 * single list entries.
 */
package com.app.inreswait.admin.takeaway.controller;

import com.app.inreswait.admin.takeaway.view.ITakeAwayUI;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;

import java.util.ArrayList;

public interface ITakeAwayController {
    void downSyncDataFromServer();

    /**
     * TakeAwayFragment sets the UI before it calls onCreate.
     */
    public void setUI(ITakeAwayUI ui);

    void onDestroy();

    void onCreate();

    void getUserTimeline(String phoneNumber, String name);

    void getDataFromServer();

    void setClickedCallItem(int position);

    void onExotelCallSuccess(String itemId);

    void onExotelCallProgress(String itemId);

    void onExotelCallFailure(String itemId);

    void onExotelCallDND(String itemId);

    void onExotelCallBusy(String itemId);

    void handleCallNotificationItem(int position,int itemStatus);

    void handleNotificationItem(int position,TakeAwayList delivery, int itemStatus);

    public void searchName(String name);

    public void searchPhoneNumber(String number);

    void getDataFromDB();

    void handleDeleteItem(final TakeAwayList delivery);

    void handleSeatedItem(final TakeAwayList delivery);

    public void refreshUI(String localId);

    void refreshUI(ArrayList<String> deliveryIdList);

    boolean isSearchMode();

    void search(String term);

    void notifyUI(ArrayList<TakeAwayList> arrayList, boolean b);

    void onExotelCallNoAnswer(String itemId);

    void notificationReq(int type);

    void notificationNotReq(int type);

    void notificationSuccess(int type);

    void notificationFailure(int type);

    void notifyTakeAwayDataFromServer(ArrayList<TakeAwayList> deliveryList);

    void stopSearch();

    String getSearchQuery();

    void checkNotificationStatus(String id);

    void notifyDeleteUI(TakeAwayList deliveryObject);

    void setEditMode(TakeAwayList deliveryObject);
}
