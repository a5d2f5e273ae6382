/*
 * Defines what a reservation-list screen must offer to its controller and host. Its lifecycle
 * hooks mirror those of an Android screen: `onCreate`, `onCreateView`, `onResume`, `onDestroy`,
 * `onActivityResult` and `onWindowFocusChanged`. Data-push methods hand it tables, reservations,
 * reminders and search results to show. The call and notification status groups let the screen
 * reflect outcomes reported elsewhere. `attachController` is the only member that receives an
 * `IRLMainController`, so it is how an implementation gets its controller and tab activity.
 */
package com.app.inreswait.admin.reservation.reservationlist.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.inreswait.admin.reservation.reservationlist.controller.IRLMainController;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tab.Reminder;
import com.app.inreswait.admin.table.view.Table;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public interface IRLMainUI {
	void initData();

	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	void onResume();

	void onDestroy();

	void onCreate();

	/**
	 * `tablesMap` has the same shape that `ReservationGridViewAdapter.setTablesList` takes:
	 * section name to the tables in that section, kept in insertion order.
	 */
	void updateTablesView(LinkedHashMap<String, ArrayList<Table>> tablesMap, ArrayList<Table> sectionsByDateSelected, boolean reservationTimeEnabled);

	void resetNormalMode(boolean fromActivityResult);

	boolean isClicked();

	void displayRefreshButton();

	void setTimeSlots(String[] mTimeSlots);

	void setOnItemClickListener(ReservationList waitlistedItem);

	View getFreeTableId();

	Calendar getCurrentSelectedDate();

	void getUserTimeline(String date, String startTime, String endTime);

	void updateCalendarUI();

	void enableCalendarUI();

	void refresh(String action);

	void notifyUI(final ArrayList<Object> data);

	boolean isFiterModeEnabled();

	void attachController(IRLMainController iListener, FenviZaWaitTabActivity fenviZaWaitTabActivity);

	boolean isViewModeGridView();

	void updateOptionsUI(int optionType);

	void showCalendar();

	boolean isCalendarDateSelected();

	void notifyReminder(ArrayList<Reminder> notifyReminder);

	String getTimeSlotWithDate(Date d);

	void notifySearchResult(ArrayList<Object> waitList);

	/**
	 * Each phone-call outcome has its own method instead of a status argument, so a new outcome
	 * means a new method on every implementation.
	 */
	void updateCallSuccess();

	void updateCallFailure();

	void updateCallNoAnswer();

	void updateCallBusy();

	void updateCallProgress();

	/**
	 * The notification outcomes follow the same one-method-per-state pattern as the call outcomes
	 * above.
	 */
	void updateNotificationSuccess();

	void updateNotificationFailure();

	void updateNotificationNotReq();

	void updateNotificationReq();

	void handleNotificationItem(int position, ReservationList item);

	void handlePhoneCallItem(ReservationList item, int position);

	void checkNotificationStatus(String string);

	void handleSeatedItem(ReservationList item);

	void handleDeleteItem(ReservationList item);

	void handleMessageItem(int position, View view);

	void setPendingReservationCount(int pendingRsrvCnt);

	void setNetworkErrorMessafe();

	void handleTableUpdation(ArrayList<String> tablesList, ArrayList<String> revTablesList, ReservationList reservationlist);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	boolean isExtoelCredentialsAvailable();

	void onWindowFocusChanged(boolean hasFocus);

	void setTotalTablesCountBySection(int totalTablesCountBySection);

	void setTablesData(ArrayList<Table> tableList);

	void setTableSection(String[] mTablesSection);

	void setReservationStatus(ReservationList item, int statusId);
}
