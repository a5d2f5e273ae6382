/*
 * Declares the calls a home-delivery screen's view must support: lifecycle hooks, view creation,
 * attaching a controller with its Activity, list refreshes, and one method per call or
 * notification status update.
 */
package com.app.inreswait.admin.homeDelivery.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.inreswait.admin.homeDelivery.controller.IHomeDeliveryController;

import java.util.ArrayList;

/**
 * A controller is handed in through attachController; the remaining methods take positions, views
 * or DeliveryList items, so the list and its adapter belong to the implementing view.
 */
public interface IHomeDeliveryUI {
	public void onCreate();
	public void onDestroy();
	public void onResume();
	public HomeDeliveryAdapterNew getAdapter();
	public void setNetworkErrorMessafe();
	public void refreshUI(ArrayList<String> list);
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) ;
	public void attachController(IHomeDeliveryController controller,Activity activity);
	public void notifySearchResult(ArrayList<DeliveryList> deliveryLists);
	public void updateCallSuccess();
	public void updateCallFailure();
	public void updateCallInProgress();
	public void updateCallBusy();
	public void updateCallNoAnswer();
	public void updateNotificationReq();
	public void updateNotificationSuccess();
	public void updateNotificationFailure();
	public void updateNotificationNotReq();
	public void handlePhoneCallItem(int position, View view);
	public void handleNotificationItem(int position, View view);
	public boolean isExtoelCredentialsAvailable() ;
	public void handleFinalNotificationItem(int position, View view);
	public void handleDeleteItem(int mPosition);
	public void initData();
	public void handleSeatedItem(DeliveryList deliveryList);


	/**
	 * Overloads refreshUI(ArrayList<String>) with a single local id, so implementers must provide
	 * both forms.
	 */
	public void refreshUI(String localId);
	public void setOnItemClickListener(DeliveryList deliveryList);



	public void notifyUI(ArrayList<DeliveryList> homeDeliveryDetails);

	public void checkNotificationStatus(String orderNumber, View view);

	public boolean isClicked();

	public void getUserTimeline(String contactNumber, String representativeId);
}
