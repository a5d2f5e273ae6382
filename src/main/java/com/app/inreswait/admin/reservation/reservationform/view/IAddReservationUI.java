/*
 * Declares what the add-reservation screen must offer its controller. This covers lifecycle hooks,
 * resetting and filling form fields, valet list and error callbacks, table, guest count and date
 * setters, alerts, and notifications after save, delete or update. It also covers forwarding of
 * click, back, permission and activity-result events. The controller and hosting activity are
 * supplied together through attachController.
 */
package com.app.inreswait.admin.reservation.reservationform.view;

import android.content.Intent;
import android.view.View;

import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.reservation.reservationform.controller.IAddReservationController;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.valet.Valet;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;

public interface IAddReservationUI {
    public void resetFields();

    public void onCreate();
    
    public void onResume();

	void attachController(IAddReservationController addReservationController, ReserveActivity activity);

	void addValetDetails(Valet valet);

	void setPendingReservation(boolean isPending);

	void showValetDetails(ArrayList<Valet> valetList);

	void onValetErrorResponse();

	void onShowValetErrorResponse();

	void enableControlButtons();

	void onClick(View v);

	void onBackPressed();

	void setReservationDate(String reservationDate);
	
	void fillUserDetails(ReservationList reservationList, boolean isFirstTime,boolean isWalkin);

	void setGuestCount(int guestCount);

	void setTableSection(String[] mTableNameString);

	void showAlert(String alertString);

	void showAlertConfirmationForReservation(String mConfirmationString);

	void notifyUI();

	void notifyDeleted();

	void notifyUpdateUI();

	void onUserInfo(boolean isFromTableSelection, boolean isUpdate, UserDetails userDetails);

	/**
	 * Takes parallel name and id lists for history records; the variant below also carries whether
	 * the change came from table selection.
	 */
	void handleHistoryTableUpdation(ArrayList<String> tableNameList, ArrayList<String> tableIdList);

	void handleTableUpdation(ArrayList<String> tableNameList, ArrayList<String> tableIdList,boolean isFromTableSelection);
	
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

}
