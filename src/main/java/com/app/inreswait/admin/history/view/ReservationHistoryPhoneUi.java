/*
 * Phone variant of the reservation history UI, used when the screen is not extra large. Each
 * override here is empty, so unified, take-away and delivery list updates, their search results
 * and table status changes are all ignored. Everything else comes from ReservationHistoryBaseUi.
 */
package com.app.inreswait.admin.history.view;

import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;

import java.util.ArrayList;

/**
 * Provides implementation for table reservation history list.
 */
public class ReservationHistoryPhoneUi extends ReservationHistoryBaseUi {

	@Override
	public void notifyUnifiedListSearchResult(
			ArrayList<Object> mDeliveryListData) {

	}

	@Override
	public void sendTableStatus(String reservationId, int status) {

	}

	@Override
	public void notifyUnifiedListUI(ArrayList<Object> deliveryList) {

	}

	@Override
	public void notifytTakeAwayListSearchResult(
			ArrayList<TakeAwayList> singleListItem) {

	}

	@Override
	public void notifyDeliveryListUI(ArrayList<DeliveryList> singleListItem) {

	}

	@Override
	public void notifyDeliveryListSearchResult(
			ArrayList<DeliveryList> singleListItem) {

	}

	@Override
	public void notifyTakeAawayListUI(ArrayList<TakeAwayList> listItem) {

	}
}
