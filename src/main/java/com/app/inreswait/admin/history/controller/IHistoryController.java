/*
 * Contract for a history screen controller, driven by its view and by the Volley listeners in this
 * package. The view calls the lifecycle methods and asks for data, which is loaded from the local
 * database or from the server. Results come back through the notify methods and are read through
 * the list getters. Beyond loading, the controller handles search mode, restoring items to the
 * live lists, thank-you messages, bill and table-status requests, per-item notification state and
 * call outcomes.
 */
package com.app.inreswait.admin.history.controller;

import android.os.Bundle;

import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.history.view.IHistoryUi;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public interface IHistoryController
{
	public void onCreate(Bundle savedInstanceState);

	public void onResume();

	public void getData();

	/**
	 * Sets the view that the controller pushes list updates to.
	 */
	public void setUi(IHistoryUi component);

	public void getDataFromDB();

	public void getDataFromServer();

	public void onDestroy();

	public void notifyWaitingListUI(
			ArrayList<WaitingList> mWaitingListFromDatabase);

	public void notifyReservationListUI(
			ArrayList<ReservationList> mReservationListFromDatabase);

	public boolean isSearchMode();

	public String getSearchQuery();

	public void search(String mSearchString);

	public void stopSearch();

	public void sendThankUMsg(String g_id);

	public ArrayList<ReservationList> getRListData();

	public ArrayList<WaitingList> getWListData();

	public void onFeebackButtonClicked(ListBase walkinList);

	public void setTimeSLots(InRestaurantCommonResultData.ReservationListTimeSlots timeSlots);
	/**
	 * The restore listeners in this package call this with the local id the restore started with.
	 * On success they pass the server id and 1, for example ("42", localId, 1). The error
	 * listeners pass an empty id and 0.
	 */
	public void notifySuccess(String g_id, String mLocalid, int deleteItem);
/**
 * Two bill overloads: one takes a status string, the other the bill's open date and the item's
 * position in the list.
 */
public void handleBillForItem(String guestId,String status);
public void handleBillForItem(String guestId, String openDate,int itemPosition);
	public void updateSyncValue(String sync_value, int sync_status);

	public ArrayList<Object> getUnifiedListData();

	public void update(Object uli);

	/**
	 * Takes the chosen date together with a sync status value.
	 */
	public void extractSelectedDate(Calendar selectedDate, int syncStatus);
	
	
	void getUserTimeline(String  phoneNumber, String name, String tags);
	public void sendNativeMessage();
	public void setClickedCallItem(int position);
	public void handleCallNotificationItem(int tag);
	public void checkNotificationStatus(String message);
	public ArrayList<TakeAwayList> getTakeAwayListData();
	public void handleTakeAwayNotificationItem(int position, TakeAwayList takeAwayList,int statusnew);
	public void sendMessageToAll();
	
	/**
	 * One callback per call outcome, each given the id of the list item that was called.
	 */
	void onExotelCallSuccess(String itemId);

	void onExotelCallBusy(String itemId);
	void onExotelCallDND(String itemId);
	void onExotelCallNoAnswer(String itemId);
	void onExotelCallFailure(String itemId);
	void onExotelCallProgress(String itemId);
	public void handleNotificationItem(int position,DeliveryList dList,int action);
	public ArrayList<DeliveryList> getDeliveryListData();
	/**
	 * The sort methods return ArrayList<Object> rather than a typed list, so one result can hold
	 * more than one item type.
	 */
	public ArrayList<Object> sortList(ArrayList<WaitingList> data);
	public ArrayList<Object> 	 sortDeliveryList(ArrayList<DeliveryList>  dData);
	public ArrayList<Object> 	 sortReservationList(ArrayList<ReservationList>  rData);
	public String getTimeSlotWithDate(Date selectedDate);
	/**
	 * Four notification-state callbacks, each keyed by the item's position in the list.
	 */
	public void  notificationReq(int position);
	public void notificationSuccess(int position);
	public void  notificationNotReq(int position);
	public void  notificationFailure(int position);
	/**
	 * Overload that takes the item itself instead of its list position.
	 */
	public void setClickedCallItem(Object object);
	public void restoreItemToWaitingList(Object object);
	public void sendTableStatus(String tableID,int tableStatus);
	void sendThankUMsg(String guestId, int position);
void sendTableStatusByCheckoutId(String checkoutId, String guestId, List<String> tableIds, int position);

	}
