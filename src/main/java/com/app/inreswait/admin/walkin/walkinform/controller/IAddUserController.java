/*
 * Defines the contract between the add-user form and the controller behind it. It covers saving
 * new walk-in and history entries, updating and restoring them, deleting them, and looking up
 * sections, cars, valets and guests. The response listeners in this package call back through it.
 * notifySuccess and notifyError report the outcome of adds and updates, and notifyRestoreSuccess
 * reports a restore. autoDelete takes over when a request was sent in autosave mode.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import com.app.inreswait.admin.table.view.TableSection;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Interface for communication between managers and adduser tab.
 */
public interface IAddUserController {
	/**
	 * Every form field is a separate positional argument, so adding or reordering one changes
	 * every implementation and every caller at once.
	 */
	public void handleSaveClick(
			String firstName,
			String lastName,
			String emailAddress,
			int walkinUsers,
			String phoneNumber,
			int sectionIdSelected,
			int tableIdSelected,
			int position,
			int source,
			final String[] selAssignTableName,
			final String[] selAssignTableId,
			int reservationmode,
			int priority,
			int guestregpos,
			String strNotes,
			boolean doesUserHaveVip,
			boolean doesUserHaveSmoking,
			boolean doesUserHaveOutdoor,
			int selectedDieatryId,
			int selectedOccaId,
			int selectedServiceId,
			int childCount,
			String guestArivalDate,
			int hour,
			Date arrivalDate,
			int minOfHour,
			int amPm,
			Date time,
			int durationTime,
			String carModelName,
			String selCarTypeName,
			int selCarTypePosition,
			int selAssignValetId,
			ArrayList<String> mUserTagsId,
			String mBusinessName,
			String strSalesTableRefNo,
			int are,
			int lastArrivedTime, final ArrayList<String> customFieldTitles,
			final ArrayList<String> customFieldValues);

	public int getTableSectionIndexById(String sectionId);

	public String getTableSectionId(int position);

	/**
	 * The add listener passes the server id as key with state 1. The waiting-list and history
	 * update listeners pass a null key with state 1, and isUpdate is false for the waiting list
	 * and true for history.
	 */
	public void notifySuccess(boolean isUpdate, String key, String id,
			int state);

	/**
	 * Receives the server's error text when an add or restore reply reports a failure.
	 */
	public void notifyError(String error);

	public void checkGuest(String mobileNumber, String email);

	public void setTableSection(ArrayList<TableSection> tableSection);

	public void appendComments(int position, String notes);

	public void getCarDetails(String text);

	public void getValetDetails(String rName);

	public void setWaitingListObject(WaitingList mMainWaitingList);

	public WaitingList getWaitingList();

	public void showUserTimeline();

	public void notifyUI();

	/**
	 * Same positional style as handleSaveClick, here with an event id followed by a sales id near
	 * the end.
	 */
	public void handleSaveHistoryClick(String userName, String userLastName,
			String phone, int size, String role, int selasgnId,
			int selasgnTblPosition, int status, int priority,
			final String[] selAssignTableName, final String[] selAssignTableId,
			String businessName, int mIsSMS, int mPrimaryId, int mVIP,
			String mEmailId, String strNotes, boolean mIsSmoking,
			boolean mDoesHaveOutDoor, int mDietaryId, boolean isVip,
			int mOccassionId, int mServiceId, int child, int arrivedHour,
			String tag, int arrivedMin, Date arrivedDate, int arrivedAmAndPm,
			int squad, Date arrivedTime, int durationTime,
			String selCarTypeName, String phoneNumber, int selCarTypePosition,
			int selAssignValetId, ArrayList<String> mUserTagsId,
			String mBusinessName, String salesTableRefNo,
			int selAssignEventId,int selAssignSalesId,
			final ArrayList<String> customFieldTitles,
			final ArrayList<String> customFieldValues);

	/**
	 * Takes the sales id before the event id, the reverse of handleSaveHistoryClick, so callers
	 * must match each signature on its own.
	 */
	public void handleUpdateHistory(String waitingId, String userName,
			String userLastName, String phone, int size, String role,
			int selasgnId, int selasgnTblPosition, int status, int priority,
			String[] selAssignTableName, String[] selAssignTableId, int mIsSMS,
			int mPrimaryId, int mVIP, String strNotes, boolean mIsSmoking,
			boolean mDoesHaveOutDoor, int mDietaryId, boolean isVip,
			int mOccassionId, int mServiceId, int child, int arrivedHour,
			String tag, int arrivedMin, Date arrivedDate, int arrivedAmAndPm,
			int squad, Date arrivedTime, int areaTitle,
			String selCarTypeName, String phoneNumber,
			int selCarTypePosition, int selAssignValetId,
			ArrayList<String> mUserTagsId, String mBusinessName,
			String salesTableRefNo,int selAssignSalesId,int selAssignEventId,final ArrayList<String> customFieldTitles,
			final ArrayList<String> customFieldValues);

	/**
	 * 
	 * @param bodyMap
	 *            Actual edited values
	 * @param localId
	 * @param remoteId
	 */
	public void autoDelete(JSONObject bodyMap, String localId, String remoteId);

	/**
	 * delete from database if a user is successfully removed from server
	 * 
	 * @param localId
	 *            - user id in local database
	 * @param remoteId
	 *            - user id at server
	 * @param wlType
	 */
	public void successfullRemovalofItem(String localId, String remoteId,
			int wlType);

	public void handleDeleteItem(int position);

	/**
	 * Called by the restore listener outside sync mode with the local id it was built with, once
	 * the server answers with result code 1.
	 */
	public void notifyRestoreSuccess(String key);

	public void onDestroy();

	/**
	 * Takes the entry's waitingId first and, unlike handleUpdateHistory, also a VIP id after the
	 * sales table reference.
	 */
	public void handleUpdateClick(String waitingId, String userName,
			String userLastName, String phone, int size, String role,
			int selasgnId, int selasgnTblPosition, int status, int priority,
			String[] selAssignTableName, String[] selAssignTableId, int mIsSMS,
			int mPrimaryId, int mVIP, String strNotes, boolean mIsSmoking,
			boolean mDoesHaveOutDoor, int mDietaryId, boolean isVip,
			int mOccassionId, int mServiceId, int child, int arrivedHour,
			String tag, int arrivedMin, Date arrivedDate, int arrivedAmAndPm,
			int squad, Date arrivedTime, int are,
			String selCarTypeName, String phoneNumber, int selCarTypePosition,
			int selAssignValetId, ArrayList<String> mUserTagsId,
			String mBusinessName, String salesTableRefNo, int mVipId,
			int selAssignSalesId,final ArrayList<String> customFieldTitles,
			final ArrayList<String> customFieldValues);

	/**
	 * to update the table status in database
	 * 
	 * @param sectionIds
	 * @param state
	 */
	public void updateTableStatus(ArrayList<String> sectionIds, int state);
}
