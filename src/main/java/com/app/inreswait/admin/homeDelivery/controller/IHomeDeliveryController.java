/*
 * Defines what the home delivery screen, its network listeners and the database notifier need from
 * a delivery list controller. That covers loading data from the local database or the server,
 * searching, deleting and editing entries, sending and tracking customer notifications, and
 * refreshing the UI. HomeDeliveryFragment calls setUI before onCreate, and calls onDestroy when it
 * is destroyed. HDResponseListener feeds server results in through notifyDeliveryDataFromServer.
 * HDDispatchMsgResponseListener reports notification status through the four notification
 * callbacks, using the type it was built with.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.homeDelivery.view.IHomeDeliveryUI;

import java.util.ArrayList;

public interface IHomeDeliveryController {

	public abstract void checkNotificationStatus(String id);

	public abstract void getUserTimeline(
			String phoneNumber, String name);

	public abstract void getDataFromDB();

	public abstract void getDataFromServer();

	public abstract void downSyncDataFromServer();

	public abstract void handleDeleteItem(DeliveryList item);

	public abstract void handleCallNotificationItem(int position, int notificationType);

	public abstract void handleNotificationItem(int position, DeliveryList item, int type);

	public abstract void notifyUI(final ArrayList<DeliveryList> deliveryList, final
			boolean updateSpinner);

	public abstract void onDestroy();

	/**
	 * The fragment calls this during its own onCreate, before it calls onCreate here from
	 * onActivityCreated.
	 */
	public abstract void setUI(IHomeDeliveryUI ui);

	public abstract void search(final String query);

	/**
	 * The type is the value given to HDDispatchMsgResponseListener, returned unchanged.
	 */
	public abstract void notificationSuccess(final int type);

	public abstract void notificationFailure(final int type);

	public abstract void notificationNotReq(int type);

	public abstract void stopSearch();

	public abstract void notificationReq(final int type);

	public abstract void onCreate();

	public abstract void setEditMode(DeliveryList item);

    public abstract void handleSeatedItem(DeliveryList item);

	public abstract boolean isSearchMode();

	public abstract String getSearchQuery();

	/**
	 * HDResponseListener calls this with the parsed list from a fetch outside sync.
	 */
	public abstract void notifyDeliveryDataFromServer(ArrayList<DeliveryList> mDeliveryList);

	public abstract void refreshUI(String mId);

	public abstract void refreshUI(ArrayList<String> list);

	public abstract void notifyDeleteUI(DeliveryList item);

	public abstract void setClickedCallItem(int position);

	public abstract void onExotelCallSuccess(final String itemId);

	public abstract void searchPhoneNumber(final String phoneNumberQuery);

	public abstract void searchName(final String name);

    void onExotelCallProgress(String itemId);

    void onExotelCallNoAnswer(String itemId);

    void onExotelCallBusy(String itemId);

    void onExotelCallDND(String itemId);

    void onExotelCallFailure(String itemId);
}
