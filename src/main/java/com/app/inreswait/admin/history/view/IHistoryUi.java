/*
 * Contract between the history controllers, list adapters and the screen that shows history for
 * waiting, reservation, takeaway, delivery and unified lists. Controllers push full data through
 * the notify…ListUI methods and search results through the notify…SearchResult methods. Call and
 * notification outcomes arrive through the update… methods. Adapters forward row actions back
 * through it, such as sendThankUMsg, getUserTimeline, onItemClick and handleBillForItem. The
 * hosting fragment takes its view from onCreateView and passes lifecycle events and the
 * network-error message down to it.
 */
package com.app.inreswait.admin.history.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.inreswait.admin.history.controller.IHistoryController;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface IHistoryUi {


    void attachController(IHistoryController controller, Activity activity);

    /**
     * The hosting fragment returns this view as its own.
     */
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void setController(IHistoryController controller);

    void onCreate();

    void onResume();

    void notifyWaitingListUI(ArrayList<WaitingList> waitinList);

    void updateCallInProgress();

    void onFeedBackClicked(ListBase item);

    void handleNotificationItem(int positionInList, View view);

    boolean isClicked();

    void updateCallNoAnswer();

    void updateCallSuccess();

    void updateCallFailure();

    void updateCallBusy();

    String getTimeSlotWithDate(Date date);

    void updateNotification(boolean isSuccess, String message);

    void onDestroy();

    void showProgressBar(boolean show);

    void onWindowFocusChanged(boolean hasFocus);

    void notifyReservationListUI(ArrayList<ReservationList> reservationList);

    void handlePhoneCallItem(int positionInList, int callType);

    void checkNotificationStatus(String messageId, View view);

    void notifyTakeAawayListUI(ArrayList<TakeAwayList> takeAwayList);

    /**
     * tags may be null; the delivery adapter passes null.
     */
    void getUserTimeline(String userPhNo, String userName, String tags);

    void searchName(String name);

    void searchPhoneNumber(String num);

    void notifyWaitingListSearchResult(ArrayList<WaitingList> result);

    void notifyReservationListSearchResult(ArrayList<ReservationList> result);

    void notifytTakeAwayListSearchResult(ArrayList<TakeAwayList> result);

    void refresh(String localId);

    void  setDefaulfFilter();

    /**
     * The delivery adapter always passes 2 as isSent.
     */
    void sendThankUMsg(String messageId, int isSent);

    boolean isExtoelCredentialsAvailable();

    /**
     * position is the adapter position captured when the row was bound.
     */
    void onItemClick(int position);

    void notifyUnifiedListUI(ArrayList<Object> unifiedList);

    void notifyDeliveryListUI(ArrayList<DeliveryList> deliveryList);

    void notifyDeliveryListSearchResult(ArrayList<DeliveryList> result);

    void notifyUnifiedListSearchResult(ArrayList<Object> result);

    /**
     * The delivery adapter passes the item's local id as localId and 1 as fromNotification.
     */
    void handleBillForItem(String localId, String billValue, int fromNotification);

    void sendTableStatus(String tableId, int status);

    void sendTableStatusByCheckoutId(String itemId, String localId, List<String> tableIds, int status);

    /**
     * The delivery fragment calls this only when its UI has been created.
     */
    public void setNetworkErrorMessafe();

    enum BUTTONS {
        UPDATE,
        RESTORE,
        REDEEM,
        CANCEL,
        DELETE,
        ALL
    }
}
