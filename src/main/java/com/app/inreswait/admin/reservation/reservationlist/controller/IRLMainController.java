/*
 * Declares the operations that the reservation list screen's controller provides to its views and
 * to the Volley response listeners in this package. The listeners parse a server reply and then
 * call back into it: table sections go to setTableSection, a notification status check goes to one
 * of the four notification methods, and a confirmed removal goes to successfullRemovalofItem. The
 * rest covers loading from the server or the local DB, filtering by date, time slot or table
 * section, searching, and per-item actions such as seating, deleting, reminders and calls.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller;

import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.Reminder;
import com.app.inreswait.admin.table.view.Table;
import com.app.inreswait.admin.table.view.TableSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public interface IRLMainController {

    String getCurrentDate();

    Collection<java.util.Date> getAllReservationDates();

    void onExotelCallProgress(String itemId);

    // If the call was not answered, or was rejected
    void onExotelCallNoAnswer(String itemId);

    // Call Failed
    void onExotelCallFailure(String itemId);

    // If the called party's line is busy
    void onExotelCallBusy(String itemId);

    void onExotelCallSuccess(String itemId);

    // If the DND registered person is called
    void onExotelCallDND(String itemId);

    /**
     * RLMainCheckNotificationResponseListener calls this when the parsed smsstatus is 0. Statuses
     * 1, 2 and 3 go to notificationReq, notificationSuccess and notificationFailure, in that
     * order.
     */
    void notificationReq();

    void notificationNotReq();

    void notificationSuccess();

    void notificationFailure();

    void stopSearch();

    void sendReminder(ReservationList inReservation);

    void notifyRemainder(ArrayList<Reminder> mlist);

    void saveReminder(String rsrvId, Long inTime);

    void search(String searchString);

    void resetFilterIndex();

    void ubanoCallTrigger(ReservationList mItem, int position);

    void checkNotificationStatus(String rsrvhistoryitemid);

    void addReservationToWaitingList();

    String getSearchQuery();

    void extractReservationBySection(int tab);

    void extractAll(int tab);

    void extractTommList(int tab);

    void extractTodayList(int tab);

    void extractReservationBasedOnTmeSlot(int tab);

    void searchPhoneNumber(String phoneNumber);

    void searchName(String strName);

    void refreshReservationUI(String date);

    void getTimeSlotsFromServer();

    void downSyncDataFromServer();

    void setLastSelectedFilter(int mTab);

    int getCurrentIndex();

    void getFutureReservation();

    String getTimeSlotWithDate(Date toDate);

    /**
     * The year, month and day form of date selection. The overload further down takes a Calendar
     * together with a time slot index.
     */
    void extractSelectedDate(int year, int month, int day);

    void handleRemoveAllClick();

    boolean isPendingReservation();

    void setPendingReservationMode(boolean b);

    void cancelPullRequest();

    void extractAllUnAssignedReservations();

    void displayRefreshButton();

    void extractUnAssignedReservations();

    void displayPendingBlinkButton();

    void extractReservationBasedOnLastFilter();

    /**
     * The list is typed as Object, so callers may pass mixed item types for sorting under the
     * given time slot.
     */
    void sortReservationBasedOnFilter(int timeSlotIndex, ArrayList<Object> inReservationList);

    void getUserTimeline(String userId, String phoneNo, String mEmail);

    /**
     * Overloads the year, month and day form above. This form also carries the time slot index, so
     * it selects the date and the slot in one call.
     */
    void extractSelectedDate(Calendar inDate, int timeSlotIndex);

    void setClickedCallItem(ReservationList actualObject);

    ArrayList<Integer> getAllReservationCovers();

    /**
     * The setters and getters for the section index and the time slot index that follow hold the
     * current filter position that the extract methods read.
     */
    void setTableSectionIndex(int sectionIndex);

    void setTimeSlotIndex(int timeSlotIndex);

    int getTableSectionIndex();

    int getTimeSlotIndex();

    void getTableSectionFromServer();

    /**
     * RLTableSectionResponseListener passes the parsed section list straight here when it was
     * built with a controller.
     */
    void setTableSection(ArrayList<TableSection> inTableSection);

    void getDataFromServer();

    void getDataFromDB();

    void setCurrentFilter(int inFilter);

    void notifyUI(ArrayList<ReservationList> mReservationList, boolean isRefreshing);

    void notifyDataFromServer(ArrayList<ReservationList> mReservationList);

    void notifyUIWithDB();

    void notifyTablesData(ArrayList<Table> mTableList);

    void notifyUIFromServer(ArrayList<ReservationList> rsrvList, boolean removeAll);

    void setRsrvStatus(ReservationList actualObject, int rsrvstatus);

    /**
     * RLMainResponseListener calls this only after marking the reservation synced, and only when
     * the reply carried a non-blank rsrvhistoryitemid.
     */
    void successfullRemovalofItem(ReservationList inReservation);

    void setEditMode(Object inEditMode);

    void handleSeatedItem(ReservationList mItem);

    void handleDeleteItem(ReservationList mItem);

    void setUnAssignedEnable(boolean b);

    boolean isUnAssignedEanbled();

    void extractTableInfoBySection();

    void notifyDeleteUI(ReservationList mItem);

    void calculateTableSectionCount();

    /**
     * Overloaded by the form below, which takes no list position.
     */
    void handleNotificationItem(int position, ReservationList mItem);

    boolean isSearchMode();

    void handleNotificationItem(ReservationList mItem);

    void handleLogout();

    void setTimeSLots(InRestaurantCommonResultData.ReservationListTimeSlots inTimeSlot);

    void setSortByIndex(int mIndex);

    void getReminderForDate();

    void handleAddRL();

    ArrayList<ReservationList> getReservationListData();

    ReservationList getReservationItem(String rsrvId);
}
