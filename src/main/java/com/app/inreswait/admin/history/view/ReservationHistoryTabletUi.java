/*
 * Tablet variant of the reservation history UI, chosen when the screen counts as extra large. As
 * in the phone variant, each override is empty, so these unified, take-away, delivery and table
 * status callbacks do nothing. Behaviour otherwise comes from ReservationHistoryBaseUi.
 */
package com.app.inreswait.admin.history.view;

import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;

import java.util.ArrayList;

public class ReservationHistoryTabletUi extends ReservationHistoryBaseUi {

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
	public void notifyDeliveryListUI(ArrayList<DeliveryList> deliveryList) {

	}

	@Override
	public void notifyDeliveryListSearchResult(
			ArrayList<DeliveryList> singleListItem) {

	}

	@Override
	public void notifyTakeAawayListUI(ArrayList<TakeAwayList> list) {

	}
}
