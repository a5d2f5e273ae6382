/*
 * Declares the operations a reservation form controller offers to its views and to the network
 * listeners in this package. The listeners use a few of them. notifySuccess receives the local id
 * with either the created item and visibility 1 after a parsed reply, or null and 0 after a failed
 * request. successfullRemovalofItem receives a reservation already marked unsynced when a delete
 * fails, and setNetworkErrorMessafe is called on a connection failure. The other methods cover
 * form state, time slots, table sections, covers, guest checks, history edits and logout, and take
 * their inputs positionally.
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import android.view.View;

import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots;
import com.app.inreswait.admin.table.view.TableSection;

import java.util.ArrayList;
import java.util.Date;

public interface IAddReservationController {

	/**
	 * Callers in this package pass visibility 1 with a non-null item and 0 with null, so
	 * implementations must accept a null item.
	 */
	void notifySuccess(String id, ReservationList mResultData, int mVisibility);
	void notifySuccessHitory(String id);
	void notifyUI();
	void updateTableStatus(ArrayList<String> arrayList, int status);
	ReservationList getReservation();
	void setReservation(ReservationList reservation);
	void notifyError(String localId);
	void showUserTimeline();
	void notifyRestoreSuccess(String localId);
	/**
	 * RLDeleteErrorListener calls this when a delete error's cause message contains failed to
	 * connect.
	 */
	public void setNetworkErrorMessafe();
	void setTableSection(ArrayList<TableSection> mServerTableSection);
	void setTimeSLots(InRestaurantCommonResultData.ReservationListTimeSlots mResultData);
	void onDestroy();
	ArrayList<ReservationTimeSlots> getTimeSlots(Integer TableSectionID);
	void getTimeSlotsFromServer();
	void onClick(View v);
	int getTableSectionIndexById(String table);
	String getTableSectionId(int index);
	Integer getMaxCovers(Integer index, Integer adults, Integer kids);
	/**
	 * Every form value is passed by position, and many neighbouring parameters share the type int,
	 * String or boolean. The compiler cannot catch two swapped arguments, so callers and
	 * implementations must keep this exact order.
	 */
	void handleSaveClick(final String localTime, final String typeOfContact,
			final int hour, final String res_Date, final int AddUserAtWaitList,
			final int isEdit, final int minutes, final int windowType,
			final int typeOfReservation, final String[] mTableNumber,
			final String[] tableID, final int TableSectionIndex, final int TimeSlotsIndex,
			final int AddUserGuestIndex, final String category, final boolean isUserChecked,
			final int CheckInTimeHour, final String CheckINTime,
			final boolean iseditflow, final String guestNote, final int adults, final int kids,
			final int extracovers, final int tipPencentValue,
			final int extraTipPencntValue, final int royaltiesPercntValue,
			final Date date, final int USER_TYPE_FTAG,
			final int USER_TYPE_WAITLIST, final int USER_TYPE_RESERVATION,
			final int SUBSCRIBE_INFO, final int SMS_RADIO_BTN_INDEX,
			final int CountryCodeIndex, final int uniquePersonId,
			final Date dateOfArrival, final int reservationid,
			final String customer_id, final String mSessionID, final int customMaxCovers, final ArrayList<String> oldTables,
			final String oldStartTime, final String oldEndTime, final int isAdvancedOption,  
			  final int isNearTheWindow, final int isInThePatio,
			  final ArrayList<String> extraOptions, final ArrayList<String> extraPreferences,
			  final boolean isclickedrelatedReservation);
	
	void handleDeleteItem(int ReservationStatusNamesIndex);
	/**
	 * The three leading name strings are ordered IslateName, IslateFirstName, IsLastName, whereas
	 * handleUpdateHistory takes IslateName, IsLastName, IsFirstName. Code copying arguments
	 * between the two calls must swap the second and third.
	 */
	void handleUpdateClick(String IslateName, String IslateFirstName, String IsLastName, int uniquePersonId, String IsLateEmail, int allergiesID, int specialRequestID, int typeOfReservation, int AddUserAtWaitList, int TypeOfEvent, String[] sNumber, String[] sTableID, int TableSectionIndex, int TimeSlotsIndex, int AddUserGuestIndex, String category, boolean isUserChecked, int CheckInTimeHour, String IsUserCheckTime, boolean iseditflow, int adults, String guestNote, int extraAdultsIndex, int kidsIndex, int extraKidsIndex, int tipsPercent, int extratipPercent, boolean isModified, int check_Flag, Date DateYearMonthDay, int resId, int uniqueId, int hours, int minutes, int am_pm, int subscribeInfo, int countryCodeIndex, Date ReceivedDateOfApp, int customMaxCovers, String mSessionID, String appliedPromo, int checinStatus, ArrayList<String> oldTables, String oldStartTime, String oldEndTime, int isAdvancedOption, int isNearTheWindow, int isInThePatio, ArrayList<String> extraOptions, ArrayList<String> extraPreferences);
	/**
	 * RLDeleteErrorListener calls this after a failed delete, having already set the reservation's
	 * synced flag to false.
	 */
	void successfullRemovalofItem(final ReservationList reservation);
	void appendComments(int uniquePersonId, String custom_comments);
	void handleLogout();
	void checkGuest(String fName, String lName);
	boolean isNetworkAvail();
	void getCarDetails(String carSection);
	void getValetDetails(String carDetails);
	/**
	 * Compared with handleUpdateClick, this adds an arrival Date, a custom request, the selected
	 * fidelity item id, and car, car detail and valet strings, again in a fixed positional order.
	 */
	void handleUpdateHistory(String IslateName, String IsLastName, String IsFirstName, int uniquePersonId, String IsLateEmail, int allergiesID, int specialRequestID, int typeOfReservation, int AddUserAtWaitList, int TypeOfEvent, String[] sNumber, String[] sTableID, int TableSectionIndex, int TimeSlotsIndex, int AddUserGuestIndex, String category, boolean isUserChecked, int CheckInTimeHour, String IsUserCheckTime, boolean iseditflow, int adults, String guestNote, int kidsIndex, Date date, int uniqueId, int userTypeFTag, int userTypeWaitlist, int userTypeReservation, int subscribeInfo, int smsRadioFlag, int countryCodeIndex, Date arrivalDate, int resId, String customRequest, String mSelUserFidelityItemID, String customerId, String mSessionID, String appliedPromo, int customMaxCovers, int checkinStatus, int tipsPercent, String carSection, String carDetails, String valetDetails, int customMaxCoversIndex, ArrayList<String> oldTables, String oldStartTime, String oldEndTime, int isAdvancedOption, int isNearTheWindow, int isInThePatio, ArrayList<String> extraOptions, ArrayList<String> extraPreferences);
	/**
	 * The history counterpart of handleSaveClick. It inserts customReq and mSelUserFidelityItemID
	 * right after category, so every later argument sits two places further on than in that
	 * method.
	 */
	void handleSaveHistoryClick(String localTime, String typeOfContact, int hour, String res_Date, int AddUserAtWaitList, int isEdit, int minutes, int windowType, int typeOfReservation, String[] sNumber, String[] mUserTableID, int TableSectionIndex, int TimeSlotsIndex, int AddUserGuestIndex, String category, String customReq, String mSelUserFidelityItemID, boolean isUserChecked, int CheckInHour, String IsUserChecked, boolean iseditflow, int adults, String guestNote, int extraAdultsIndex, int kidsIndex, int extraKidsIndex, int tipPercent, int extraTipPercent, Date date, int USER_TYPE_FTAG, int USER_TYPE_WAITLIST, int USER_TYPE_RESERVATION, int SUBSCRIBE_INFO, int SMS_RADIO_FLAG, int CountryCodeIndex, int userid, Date accMaxDate, int ResID, String customer_id, String mSessionID, int customMaxCovers, ArrayList<String> oldTables, String oldStartTime, String oldEndTime, int isAdvancedOption, int isNearTheWindow, int isInThePatio, ArrayList<String> extraOptions, ArrayList<String> extraPreferences);
}
