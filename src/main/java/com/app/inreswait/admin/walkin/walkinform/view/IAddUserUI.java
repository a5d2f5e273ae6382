/*
 * Contract for the view side of the walk-in add-user screen. It covers lifecycle-style and click
 * hooks, filling the form from a WaitingList entry or UserDetails, resetting fields, table and
 * history-table assignment updates, valet data and valet errors, and guest and kids counts.
 */
package com.app.inreswait.admin.walkin.walkinform.view;

import android.content.Intent;
import android.view.View;

import com.app.inreswait.admin.valet.Valet;
import com.app.inreswait.admin.walkin.walkinform.controller.IAddUserController;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;

public interface IAddUserUI {

	public void onCreate();

	public void notifyUI(boolean isEditable);

	public void onUserInfo(boolean isWalkin, boolean mIsRegistered, UserDetails user);

	public void passIntent(Intent in);

	/**
	 * Gives the implementation both the controller and the AddUserActivity it works with.
	 */
	public void attachController(IAddUserController adduserController, AddUserActivity activity);

	public void fillUserDetails(WaitingList itemToEdit, boolean b);

	public void notifyDelete(String mCustomerId);

	public Intent getTableIntent();

	public void enableControlButtons();

	public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults);

	public void onBackPressed();

	public void notifyUpdateUI();

	/**
	 * Table ids and names arrive as two separate lists, plus a resize flag.
	 */
	public void handleTableUpdation(ArrayList<String> tableIdList, ArrayList<String> tableNameList, boolean isResized);

	void handleHistoryTableUpdation(ArrayList<String> tableIdList, ArrayList<String> tableNameList);

	public void addValetDetails(Valet valetData);

	public void onValetErrorResponse();

	public void onShowValetErrorResponse();

	/**
	 * Unlike Android's Activity callback of the same name, this returns a boolean.
	 */
	public boolean onActivityResult( int requestCode, int responseCode, Intent data);

	public void setGuestCount(int guestcount);

	public void setKidsCount(int kids);

	public void onClick(View v);

	public void resetFields();

	public void onSaveClicked();

	public void setTableSection(String[] info);

	public void showValetDetails(ArrayList<Valet> data);
}
