/*
 * Drives the waiting-list history screen for one selected day. Rows come either from a server
 * history request or from the local waitingListHistory table, and the database path always ends in
 * a NOTIFY_WAITING_HISTORY message posted through DatabaseNotifier. When notifyWaitingListUI is
 * handed a list, it groups the rows by time slot, orders them newest first and keeps the result in
 * mWaitingListData, which call tracking, search and native SMS all read. mCurrentStartDate, the
 * local midnight of the selected day, bounds every day query, and mTimeSlots, loaded from cached
 * or fetched slot data, drives the grouping. The same controller restores entries to the live
 * waitingList table and handles table, checkout, bill, call-status and thank-you updates, each by
 * writing the local row and, when online, sending a request whose listeners are given this
 * controller.
 */
package com.app.inreswait.admin.history.controller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.android.volley.Request;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.INativeSMSCallback;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.SMSNativeDeliveredReciever;
import com.app.inreswait.admin.common.SMSNativeSentReciever;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseUtils;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.history.view.IHistoryUi;
import com.app.inreswait.admin.history.view.WaitingHistoryFragment;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLOnlineTimeSlotsResponseListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLTimeSlotsResponseListener;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.controller.TableController;
import com.app.inreswait.admin.table.controller.TableStatusResponseListener;
import com.app.inreswait.admin.table.view.Table;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.usertimeline.controller.IUserInfoListener;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper;
import com.app.inreswait.admin.walkin.walkinform.controller.AddUserErrorListener;
import com.app.inreswait.admin.walkin.walkinform.controller.AddUserResponseListener;
import com.app.inreswait.admin.walkin.walkinform.controller.UpdateHistoryUserResponseListener;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;
import com.app.inreswait.admin.walkin.walkinform.view.AddUserActivity;
import com.app.inreswait.admin.walkin.walkinlist.controller.WLMainNotificationResponseListener;
import com.app.inreswait.admin.walkin.walkinlist.view.CallState;
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves three callback roles: IHistoryController for the history screen, INativeSMSCallback whose
 * onSMSSuccess and onSMSFailure advance mSmsCounter, and IUserInfoListener whose onUserInfo shows
 * the guest timeline started by getUserTimeline. Most work runs on the database worker through
 * DatabaseThread.execute or goes to the network request manager, and the results come back through
 * listener objects built with this controller.
 */
@SuppressWarnings("UnusedDeclaration")
public class WaitingHistoryController implements IHistoryController, INativeSMSCallback, IUserInfoListener {

    private final String LOGTAG = "WaitingHistoryController";

    /**
     * View side of the screen, set by setUi and used by onCreate, search, the call-result
     * callbacks and the SMS progress bar. onDestroy sets it to null, so those paths depend on
     * running between setUi and onDestroy.
     */
    private IHistoryUi mUi;

    /**
     * Host activity, used as the Context for every database, network, call log and SMS call.
     * onDestroy clears it only when the application reports no call activity is up.
     */
    private FenviZaWaitTabActivity mActivity;

    /**
     * List last handed to the UI, in newest-first order. setClickedCallItem positions, the
     * server-id lookups for call results, the zombie check and sendNativeMessage all read this
     * list, so any position has to come from the same list the UI shows.
     */
    private ArrayList<WaitingList> mWaitingListData;

    /**
     * Static, so the item picked for a phone call outlives this controller instance.
     * setClickedCallItem sets it, checkLastCallLog and handleCallNotificationItem read it, and
     * setCallStatusToDB resets it to null once the outcome is written.
     */
    private static WaitingList mCallNotificationItem;

    /**
     * True while a name or phone query is applied; stopSearch acts only when it is set.
     */
    private boolean inSearchMode = false;

    private String searchQuery;
    /**
     * Time slots of the day in view. Both sort methods map each entry to the start of its slot,
     * and getTimeSlotWithDate reads slot labels from this list. The field is final, so the loaders
     * clear and refill this one list instead of replacing it.
     */
    private final ArrayList<ReservationTimeSlots> mTimeSlots = new ArrayList<>();
    /**
     * Count of list entries handled during one native SMS run. checkSMSCompleted compares it with
     * the list size and resets it to 0.
     */
    private int mSmsCounter;
    /**
     * Online slot configuration keyed by Calendar.DAY_OF_WEEK, where 1 is Sunday through 7
     * Saturday. setTimeSlots copies one weekday's list from here into mTimeSlots.
     */
    private HashMap<Integer, ArrayList<ReservationTimeSlots>> mTimeSlotMap = new HashMap<>();
    /**
     * Fragment passed in at construction. getHistoryForDate casts it to WaitingHistoryFragment for
     * the error listener, so it has to be of that type.
     */
    private final Fragment mFragment;

    /**
     * Latest history request, kept so that cancelPullRequest can cancel it when the edit screen
     * opens.
     */
    FenviZaJsonArrayRequest wlHistoryRequest;


    @Override
    public void setUi(IHistoryUi ui) {
        mUi = ui;
    }


    /**
     * Epoch millis of the selected day's local midnight, and 0 until initData or getHistoryForDate
     * sets it. Every day window in this class runs from this value to this value plus ONE_DAY.
     */
    private long mCurrentStartDate = 0;
    /**
     * Marks the days whose server history was stored, keyed by the start instant formatted in the
     * device zone. storeWaitingListData sets an entry, and getDataFromServer removes one before it
     * fetches a past day again.
     */
    private final HashMap<String, Boolean> mHistoryForDate = new HashMap<>();

    /**
     * Only stores the activity and fragment and creates CallState with this controller. Nothing is
     * loaded until onCreate runs, and onCreate needs setUi to have been called first.
     */
    public WaitingHistoryController(FenviZaWaitTabActivity fenviZaHistoryActivity, Fragment frg) {
        Log.i("456", "WaitingHistoryController :::::::::::::: " + mActivity);
        this.mActivity = fenviZaHistoryActivity;
        this.mFragment = frg;

        TelephonyManager telephonyManager =
                (TelephonyManager) fenviZaHistoryActivity.getSystemService(Context.TELEPHONY_SERVICE);
        mCallState = new CallState(this);
    }

    /**
     * The UI receives the controller before its own onCreate runs. mHelper is created here, so
     * getUserTimeline works only after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mUi.attachController(this, mActivity);
        mUi.onCreate();
        mHelper = new UserTimelineHelper();
        initData();
    }

    public void initData() {
        // A start date that is already set is kept, so a day picked earlier survives. Otherwise it
        // becomes today's local midnight: any moment of a day gives 00:00:00.000 of that same day.
        if (mCurrentStartDate == 0) {
            Calendar start = Calendar.getInstance();

            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            mCurrentStartDate = start.getTimeInMillis();
        }

        // The server is asked only when the stored isWaitingHistoryListFetched flag is false and a
        // network is available. In every other case the local table is read.
        boolean isWaitingHistoryListFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isWaitingHistoryListFetched");
        String timeslots = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA);

        if (!isWaitingHistoryListFetched
                && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            getDataFromServer();
        } else {
            getDataFromDB();
        }

        // Cached slot JSON is parsed with the online or the offline parser, to match the
        // configuration. With no cached JSON, the slots are requested from the server instead.
        if (timeslots != null) {
            if (FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()) {
                setTimeSLots(InRestaurantJSONParser.INSTANCE.parseReservationTimeSlotsMap(timeslots));
            } else {
                setTimeSLots(InRestaurantJSONParser.INSTANCE.parseReservationTimeSlots(timeslots));
            }
        } else {
            getTimeSlotsFromServer();
        }

    }

    /**
     * With the offline configuration this requests a JSON array from getTimeslots; with the online
     * configuration it requests one object for all days from getTimeslotsForWeb. Both requests
     * carry the restaurant id from the application singleton, and both listeners are given this
     * controller.
     */
    public void getTimeSlotsFromServer() {
        if (!FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()) {
            String URLTimeslots = FenviZaNetworkRequestManager.serverURL + "/admin/getTimeslots?restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
            FenviZaJsonArrayRequest jsonArrayRequest = new FenviZaJsonArrayRequest(URLTimeslots, null,
                    new RLTimeSlotsResponseListener(this), new RLErrorListener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonArrayRequest);
        } else {
            String URLTumeslots = FenviZaNetworkRequestManager.serverURL + "/admin/getTimeslotsForWeb?day=all&restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
            FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(URLTumeslots, null, new RLOnlineTimeSlotsResponseListener(this), new RLErrorListener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonObjectRequest);
        }
    }

    /**
     * Groups entries by the start of the time slot that holds their seated time, sorts each group
     * by seated time, orders the groups ascending by slot start and flattens them. Seated times
     * are parsed as ISO text in GMT. If any one of them fails to parse, the method returns at once
     * with the result list still empty, because that list is only filled after the loop.
     */
    public ArrayList<WaitingList> sortListOnAddedTime(ArrayList<WaitingList> orginalList) {
        ArrayList<WaitingList> sortedList = new ArrayList<>();
        Map<Long, ArrayList<WaitingList>> map = new LinkedHashMap<>();

        for (int i = 0; i < orginalList.size(); i++) {
            WaitingList temp = orginalList.get(i);
            Date dates;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                dates = format.parse(orginalList.get(i).getmSeatedTime());
            } catch (ParseException e) {
                return sortedList;
            }

            Calendar calendarRegDate = Calendar.getInstance();
            calendarRegDate.setTime(dates);

            long startTime = calendarRegDate.getTimeInMillis();

            //find startTime of time slot
            int start[] = InResturantUtility.INSTANCE.calculateTimeSlot(mTimeSlots, calendarRegDate.getTime(), 0);
            int startHour = start[0];
            if (startHour == -1) {
                startHour = 11;
            }
            int startMins = start[1];
            if (startMins == -1) {
                startMins = 0;
            }
            // The key keeps the entry's local calendar date and swaps in the slot start. Entries
            // in the same slot on the same day therefore share one key and one group.
            calendarRegDate.set(Calendar.HOUR_OF_DAY, startHour);
            calendarRegDate.set(Calendar.MINUTE, startMins);
            calendarRegDate.set(Calendar.SECOND, 0);
            calendarRegDate.set(Calendar.MILLISECOND, 0);
            calendarRegDate.getTimeInMillis();

            // Each group is sorted again with addedTime after every add, so it stays in
            // seated-time order.
            if (map.containsKey(calendarRegDate.getTimeInMillis())) {
                ArrayList<WaitingList> mList = map.get(calendarRegDate.getTimeInMillis());
                mList.add(temp);
                Collections.sort(mList, addedTime);
                map.put(calendarRegDate.getTimeInMillis(), mList);
            } else {
                ArrayList<WaitingList> mList = new ArrayList<>();
                mList.add(temp);
                map.put(calendarRegDate.getTimeInMillis(), mList);
            }
        }

        // LinkedHashMap keeps first-seen order. The entries are therefore sorted by their Long key
        // and copied into a new LinkedHashMap, which then holds ascending slot order.
        List<Map.Entry<Long, ArrayList<WaitingList>>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, ArrayList<WaitingList>>>() {
            @Override
            public int compare(Map.Entry<Long, ArrayList<WaitingList>> lhs, Map.Entry<Long, ArrayList<WaitingList>> rhs) {
                return (lhs.getKey()).compareTo(rhs.getKey());
            }
        });
        Map<Long, ArrayList<WaitingList>> mapSortedToDate = new LinkedHashMap<>();
        for (Map.Entry<Long, ArrayList<WaitingList>> aList : list) {
            mapSortedToDate.put(aList.getKey(), aList.getValue());
        }
        // The flattened list keeps slot order first and seated-time order inside each slot.
        for (Iterator<Long> iterator = mapSortedToDate.keySet().iterator(); iterator.hasNext(); ) {
            Long key = iterator.next();
            ArrayList<WaitingList> tempArray = mapSortedToDate.get(key);
            for (WaitingList waitingList : tempArray) {
                sortedList.add(waitingList);
            }
        }
        return sortedList;
    }

    /**
     * Compares seated-time strings as text. In the fixed-width yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form,
     * all in one zone, text order equals time order, so a value ending T09:05 sorts before one
     * ending T10:00.
     */
    Comparator<WaitingList> addedTime = new Comparator<WaitingList>() {
        @Override
        public int compare(WaitingList lhs, WaitingList rhs) {
            return lhs.getmSeatedTime().compareTo(rhs.getmSeatedTime());
        }
    };

    @Override
    public void onResume() {
        // Once onDestroy has cleared the activity, the UI is left alone.
        if (mActivity == null) {
            return;
        }
        mUi.onResume();
    }

    @Override
    public void getData() {

        // Makes the same server-or-database choice as initData, without loading the time slots
        // again.
        boolean isWaitingHistoryListFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isWaitingHistoryListFetched");

        if (!isWaitingHistoryListFetched
                && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            getDataFromServer();
        } else {
            getDataFromDB();
        }
    }

    /**
     * Reads one day of history on the database worker and posts NOTIFY_WAITING_HISTORY with the
     * rows through DatabaseNotifier. The message is sent even when the query fails or matches
     * nothing, carrying an empty or partial list, so each call produces exactly one message.
     */
    @Override
    public void getDataFromDB() {
        DatabaseThread.execute(new Runnable() {

            @Override
            public void run() {
                ArrayList<WaitingList> historyList = new ArrayList<WaitingList>();

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                // Both bounds are the GMT text of a local instant. On a device at UTC+5:30, local
                // midnight becomes 18:30 GMT of the previous date, so the window runs from that
                // text to the same time one day later. Both ends are inclusive, and text
                // comparison works because the format has a fixed width.
                String startDateString = dateFormat.format(new Date(mCurrentStartDate));
                long endTime = mCurrentStartDate + FenviZaWaitConstants.ONE_DAY;
                String endTimeString = dateFormat.format(new Date(endTime));

                Cursor cursor = null;
                try {
                    // Only rows with iType 0 and iRestored 0 are listed; rows marked as restored
                    // are left out.
                    cursor =
                            DatabaseWrapper.Companion.getInstance(mActivity).query("waitingListHistory", null,
                                    "iType = ? AND iRestored = ? AND vSeatedTime >= ? AND vSeatedTime <= ?",
                                    new String[]{"0", "0", startDateString, endTimeString}, null, null);

                    Log.i(LOGTAG, "getDataFromDB:::startDate :::: " + startDateString);
                    Log.i(LOGTAG, "getDataFromDB:::endTime :::: " + endTimeString);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            WaitingList waitingList = new WaitingList();
                            // A null server id is kept as an empty string on the item.
                            waitingList.setM_ID(cursor.getString(cursor.getColumnIndex("vGuestId")) == null ? "" : cursor.getString(cursor.getColumnIndex("vGuestId")));
                            waitingList.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")));
                            waitingList.setmGroupCount(cursor.getInt(cursor.getColumnIndex("iGuestCount")));
                            int esthrs = cursor.getInt(cursor.getColumnIndex("iEstimatedHours"));
                            int estmin = cursor.getInt(cursor.getColumnIndex("iEstimatedMins"));
                            waitingList.setmEsthrs(esthrs);
                            waitingList.setmEstMin(estmin);
                            // Total estimate in minutes: 1 hour and 15 minutes gives 75.
                            waitingList.setEstimatedTime(esthrs * 60 + estmin);
                            waitingList.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")));
                            waitingList.setmCustomerMail(cursor.getString(cursor.getColumnIndex("vGuestEmail")));

                            waitingList.setmComment(cursor.getString(cursor.getColumnIndex("vGuestComment")));

                            waitingList.setCallStatus(cursor.getInt(
                                    cursor.getColumnIndex("iCallStatus")));

                            waitingList.setCallTime(cursor.getString(
                                    cursor.getColumnIndex("iCallStatusTime")));

                            waitingList.setNotificationStatus(cursor.getInt(
                                    cursor.getColumnIndex("iNotified")));

                            waitingList.setNotificationStatusTime(cursor.getString(
                                    cursor.getColumnIndex("iNotifiedTime")));

                            waitingList.setmIsNotified(cursor.getInt(
                                    cursor.getColumnIndex("iIsNotified")));

                            waitingList.setStatus(cursor.getInt(cursor.getColumnIndex("iStatus")));

                            waitingList.setmSeatedTime(cursor.getString(cursor.getColumnIndex("vSeatedTime")));
                            // iRegisterTime feeds both the added-to-waiting-list time and the
                            // registration time that sortList groups on.
                            waitingList.setItemAddedToWaitingListTime(cursor.getLong(cursor.getColumnIndex("iRegisterTime")));
                            waitingList.setmRegTime(cursor.getLong(cursor.getColumnIndex("iRegisterTime")));
                            waitingList.setmSmokeValue(cursor.getInt(
                                    cursor.getColumnIndex("iSmoking")));
                            waitingList.setLowMusicPref(cursor.getInt(
                                    cursor.getColumnIndex("iLowMusic")));
                            waitingList.setFamilyPref(cursor.getInt(
                                    cursor.getColumnIndex("iFamily")));

                            waitingList.setTableId(cursor.getString(cursor.getColumnIndex("vRegisterTableId")));
                            waitingList.setTableName(cursor.getString(cursor.getColumnIndex("vRegisterTableName")));
                            waitingList.setValetIds(cursor.getString(cursor.getColumnIndex("vValetId")));
                            waitingList.setmCustomerTags(cursor.getString(cursor.getColumnIndex("custTags")));
                            waitingList.setmTags(cursor.getString(cursor.getColumnIndex("tags")));

                            waitingList.setTableSection(cursor.getString(cursor.getColumnIndex("iTableSection")));
                            waitingList.setmBillAmount(cursor.getDouble(cursor.getColumnIndex("bill")));
                            waitingList.setTySent(cursor.getInt(cursor.getColumnIndex("iTySent")));
                            waitingList.setDeleteReason(cursor.getInt(cursor.getColumnIndex("iDeleteReason")));
                            waitingList.setNumVisit(cursor.getInt(cursor.getColumnIndex("iVisit")));
                            waitingList.setLoyalty(cursor.getInt(cursor.getColumnIndex("iLoyal")));
                            waitingList.setEasySearch(cursor.getInt(cursor.getColumnIndex("iEasySearch")));
                            waitingList.setEasyMember(cursor.getInt(cursor.getColumnIndex("iEasyMember")));
                            waitingList.setmPoints(cursor.getInt(cursor.getColumnIndex("iPoints")));
                            // Only the value 1 counts as synced. checkZombieListItems looks only
                            // at items where this is false.
                            boolean isSynced = cursor.getInt(cursor.getColumnIndex("iSynced")) == 1 ? true : false;
                            waitingList.setSynced(isSynced);
                            waitingList.setPriority(cursor.getInt(cursor.getColumnIndex("iPriority")));
                            waitingList.setLocalId(cursor.getString(cursor.getColumnIndex("vLocalId")));
                            waitingList.setiWalkinType(cursor.getInt(cursor.getColumnIndex("iWalkinType")));
                            waitingList.setiVip(cursor.getInt(cursor.getColumnIndex("iVip")));
                            waitingList.setiGender(cursor.getInt(cursor.getColumnIndex("iGender")));
                            // One Calendar serves both dates, and each getTime call returns a
                            // separate Date. A NULL column reads as 0, which yields the epoch
                            // instant rather than null.
                            Calendar mCal = Calendar.getInstance();
                            mCal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("iBday")));
                            waitingList.setmBirthday(mCal.getTime());
                            mCal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("iAnniv")));
                            waitingList.setmAnnivDay(mCal.getTime());
                            waitingList.setDiscountAmt(cursor.getInt(cursor.getColumnIndex("discVal")));
                            waitingList.setDiscountDisc(cursor.getString(cursor.getColumnIndex("discDescp")));
                            waitingList.setGroupType(cursor.getInt(cursor.getColumnIndex("iGuestType")));
                            // A NULL modified time leaves the item's own default in place.
                            // checkZombieListItems later compares that value with the server's.
                            if (!cursor.isNull(cursor.getColumnIndex("iModifiedTime")))
                                waitingList.setmModifiedTime(cursor.getLong(cursor.getColumnIndex("iModifiedTime")));

                            waitingList.setmKidsCount(cursor.getInt(
                                    cursor.getColumnIndex("iKidsCount")));
                            waitingList.setmAdultsCount(cursor.getInt(
                                    cursor.getColumnIndex("iAdultsCount")));
                            waitingList.setmVegCount(cursor.getInt(
                                    cursor.getColumnIndex("iVegCount")));
                            waitingList.setBookingSource(cursor.getString(
                                    cursor.getColumnIndex("vBookingSource")));
                            waitingList.setmCheckoutTime(cursor.getString(cursor.getColumnIndex("vCheckoutTime")));
                            waitingList.setNationality(cursor.getString(cursor.getColumnIndex("nationality")));
                            waitingList.setHni(cursor.getInt(cursor.getColumnIndex("hni")));
                            waitingList.setMemshipNo(cursor.getString(cursor.getColumnIndex("memshipNo")));
                            waitingList.setAgeGroup(cursor.getString(cursor.getColumnIndex("ageGrp")));
                            waitingList.setMaleCount(cursor.getInt(cursor.getColumnIndex("guestcountMale")));
                            waitingList.setFemaleCount(cursor.getInt(cursor.getColumnIndex("guestcountFemale")));
                            waitingList.setSource(cursor.getInt(cursor.getColumnIndex("src")));
                            waitingList.setMedium(cursor.getString(cursor.getColumnIndex("medium")));
                            waitingList.setIsCheckedOut(cursor.getInt(cursor.getColumnIndex("chkout")));


                            historyList.add(waitingList);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_WAITING_HISTORY;
                msg.obj = historyList;
                DatabaseNotifier.getInstance().sendMessage(msg);

            }
        });

    }

    /**
     * For today the request goes out directly. For another day, that day's fetched marker is
     * dropped first and the request is built from mCurrentStartDate. The key is formatted in the
     * device zone, the same way storeWaitingListData formats it, so it names the same entry.
     */
    @Override
    public void getDataFromServer() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        if (mCurrentStartDate == start.getTimeInMillis()) {
            getHistoryForDate(start);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String dateString = format.format(new Date(mCurrentStartDate));

            mHistoryForDate.remove(dateString);

            start.setTimeInMillis(mCurrentStartDate);

            getHistoryForDate(start);
        }
    }

    /**
     * The ascending sort is reversed, so the latest slot comes first and, inside each slot, the
     * latest seated entry comes first. Positions in mWaitingListData refer to this order.
     */
    @Override
    public void notifyWaitingListUI(ArrayList<WaitingList> uiList) {

        ArrayList<WaitingList> sortedList = sortListOnAddedTime(uiList);
        Collections.reverse(sortedList);
        mWaitingListData = sortedList;
        mUi.notifyWaitingListUI(mWaitingListData);
    }

    /**
     * Builds a display list that mixes Long slot-start keys with WaitingList items. Each key is
     * followed by its entries, slots run latest first, and entries inside a slot run by
     * registration time, latest first. For entries in the 12:00 and 19:00 slots the result is the
     * 19:00 key, its entries, the 12:00 key, then its entries.
     */
    @Override
    public ArrayList<Object> sortList(ArrayList<WaitingList> orginalList) {

        ArrayList<Object> sortedList = new ArrayList<>();
        Map<Long, ArrayList<WaitingList>> map = new LinkedHashMap<Long, ArrayList<WaitingList>>();

        for (int i = 0; i < orginalList.size(); i++) {
            WaitingList temp = orginalList.get(i);
            Date dates;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            dates = temp.getmRegTime();

            Calendar calendarRegDate = Calendar.getInstance();
            // An entry with no registration time is grouped into the slot that holds the current
            // moment.
            if (dates == null) {
                dates = calendarRegDate.getTime();
            }
            calendarRegDate.setTime(dates);


            long startTime = calendarRegDate.getTimeInMillis();

            //find startTime of time slot
            int start[] = InResturantUtility.INSTANCE.calculateTimeSlot(mTimeSlots, calendarRegDate.getTime(), 0);
            int startHour = start[0];
            if (startHour == -1) {
                startHour = 11;
            }
            int startMins = start[1];
            if (startMins == -1) {
                startMins = 0;
            }
            calendarRegDate.set(Calendar.HOUR_OF_DAY, startHour);
            calendarRegDate.set(Calendar.MINUTE, startMins);
            calendarRegDate.set(Calendar.SECOND, 0);
            calendarRegDate.set(Calendar.MILLISECOND, 0);
            calendarRegDate.getTimeInMillis();

            if (map.containsKey(calendarRegDate.getTimeInMillis())) {
                ArrayList<WaitingList> mList = map.get(calendarRegDate.getTimeInMillis());
                mList.add(temp);
                // Each group is kept ascending by registration time while it is built.
                Collections.sort(mList, new Comparator<WaitingList>() {
                    @Override
                    public int compare(WaitingList lhs, WaitingList rhs) {
                        return lhs.getmRegTime().compareTo(rhs.getmRegTime());
                    }
                });

                map.put(calendarRegDate.getTimeInMillis(), mList);
            } else {
                ArrayList<WaitingList> mList = new ArrayList<>();
                mList.add(temp);
                map.put(calendarRegDate.getTimeInMillis(), mList);
            }
        }

        List<Map.Entry<Long, ArrayList<WaitingList>>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, ArrayList<WaitingList>>>() {
            @Override
            public int compare(Map.Entry<Long, ArrayList<WaitingList>> lhs, Map.Entry<Long, ArrayList<WaitingList>> rhs) {
                return (lhs.getKey()).compareTo(rhs.getKey());
            }
        });
        // Slots now run in descending order, latest slot first.
        Collections.reverse(list);

        Map<Long, ArrayList<WaitingList>> mapSortedToDate = new LinkedHashMap<>();
        for (Map.Entry<Long, ArrayList<WaitingList>> aList : list) {
            mapSortedToDate.put(aList.getKey(), aList.getValue());
        }
        for (Long key : mapSortedToDate.keySet()) {
            sortedList.add(key);
            ArrayList<WaitingList> tempArray = mapSortedToDate.get(key);
            // Reverses the group in place, turning its ascending order into latest-first. The list
            // objects held in the map change as well.
            Collections.reverse(tempArray);
            for (WaitingList waitingList : tempArray) {
                sortedList.add(waitingList);
            }
        }
        return sortedList;
    }

    /**
     * Builds a label string for all slots and, along the way, stores on each slot its range text
     * and its start and end hour and minute. setTimeSLots calls it for those stored fields. A slot
     * named Lunch from 12:05 to 15:30 adds "&Lunch ( 12:05  ~ 15:30 ) " after the leading "All
     * slots".
     */
    private String[] getTimeSlots() {

        String slotString = "All slots";
        for (int i = 0; i < mTimeSlots.size(); i++) {


            if (slotString == null)
                slotString = mTimeSlots.get(i).getName();

            else {
                slotString = slotString + "&" + mTimeSlots.get(i).getName();
            }

            String[] start = InResturantUtility.INSTANCE.getTimeRange(mTimeSlots.get(i).getStartTime());
            String[] end = InResturantUtility.INSTANCE.getTimeRange(mTimeSlots.get(i).getEndTime());
            String startTime = mTimeSlots.get(i).getStartTime();
            mTimeSlots.get(i).setSlotRangeInText(start, end);
            int startHourOfDay = InResturantUtility.INSTANCE.getHourOfDay(startTime);
            int startMinuteofDay = InResturantUtility.INSTANCE.getMinsOfDay(startTime);
            mTimeSlots.get(i).setStartHourOfDay(startHourOfDay, startMinuteofDay);

            String endTime = mTimeSlots.get(i).getEndTime();
            int endHourOfDay = InResturantUtility.INSTANCE.getHourOfDay(endTime);
            int endMinuteofDay = InResturantUtility.INSTANCE.getMinsOfDay(endTime);
            mTimeSlots.get(i).setEndtHourOfDay(endHourOfDay, endMinuteofDay);

            // Minutes under 10 get a leading zero, so 5 prints as 05; the hour is left unpadded.
            String mins = (startMinuteofDay < 10) ? "0" : "";
            String emins = (endMinuteofDay < 10) ? "0" : "";

            slotString = slotString + " ( " + startHourOfDay + ":" + mins + startMinuteofDay + "  " + "~ " + endHourOfDay + ":" + emins + endMinuteofDay + " ) ";
        }
        return InResturantUtility.INSTANCE.convertSlotStringToArray(slotString);
    }

    /**
     * The argument has to be a WaitingList; any other type throws ClassCastException at this cast.
     */
    @Override
    public void restoreItemToWaitingList(Object waitingListItem) {
        WaitingList restoredItem = (WaitingList) waitingListItem;
        handleSaveClick(restoredItem);
    }

    /**
     * Restores a history entry to the live waiting list, and a fresh UUID becomes the new local
     * id. When online, the entry is posted to addtowaitinglist with restored set to 1. In every
     * case it is then inserted locally as unsynced, its history row is deleted and each of its
     * tables gets status 2.
     */
    public void handleSaveClick(WaitingList restoredItem) {
        String mlocal_id = UUID.randomUUID().toString();

        ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // Offline, the request is skipped, but the local insert and the table updates below still
        // run.
        if (activeNetwork != null && conMgr.getActiveNetworkInfo().isConnected()) {
            JSONObject sendData = new JSONObject();
            JSONArray jsonArrayReservedTablesId = new JSONArray();
            // The table id array is sent even when empty. The name, valet and customer-tag arrays
            // are set to null when they have no source string, and org.json's put with a null
            // value removes the key, so those fields are left out of the body.
            String[] tableIds = InResturantUtility.INSTANCE.convertStringToArray(restoredItem.getTableId());
            if (tableIds != null) {
                for (int k = 0; k < tableIds.length; k++) {
                    jsonArrayReservedTablesId.put(tableIds[k]);
                }
            }

            JSONArray jsonArrayReservedTablesName = new JSONArray();
            String[] tableNames = InResturantUtility.INSTANCE.convertStringToArray(restoredItem.getTableName());
            if (tableNames != null) {
                for (int k = 0; k < tableNames.length; k++) {
                    jsonArrayReservedTablesName.put(tableNames[k]);
                }

            } else {
                jsonArrayReservedTablesName = null;
            }

            JSONArray jsonArrayValetIds = new JSONArray();
            String[] valetNames = InResturantUtility.INSTANCE.convertStringToArray(restoredItem.getValetIds());
            if (valetNames != null) {

                for (int k = 0; k < valetNames.length; k++) {
                    jsonArrayValetIds.put(valetNames[k]);
                }

            } else
                jsonArrayValetIds = null;

            JSONArray jsonArrayCustTags = new JSONArray();
            String[] custTagNames = InResturantUtility.INSTANCE.convertStringToArray(restoredItem.getmCustomerTags());
            if (custTagNames != null) {

                for (int k = 0; k < custTagNames.length; k++) {
                    jsonArrayCustTags.put(custTagNames[k]);
                }

            } else
                jsonArrayCustTags = null;

            // Tags start as null and become an array only when tag names exist, so with no tags
            // the key is left out as well.
            JSONArray jsonArrayTags = null;
            String[] tagNames = InResturantUtility.INSTANCE.convertStringToArray(restoredItem.getmTags());
            if (tagNames != null) {
                jsonArrayTags = new JSONArray();
                for (int k = 0; k < tagNames.length; k++) {
                    jsonArrayTags.put(tagNames[k]);
                }

            }

            try {
                JSONObject preferenceObj = new JSONObject();
                preferenceObj.put("smoke", restoredItem.getmSmokeValue());
                preferenceObj.put("music", restoredItem.getLowMusicPref());
                preferenceObj.put("family", restoredItem.getFamilyPref());

                sendData.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                sendData.put("guestname", restoredItem.getmCustomerName());
                sendData.put("guestphoneno", restoredItem.getmPhonenumber());
                sendData.put("guestcount", restoredItem.getmGroupCount());
                sendData.put("childCount", restoredItem.getmKidsCount());
                sendData.put("adultCount", restoredItem.getmAdultsCount());
                sendData.put("vegCount", restoredItem.getmVegCount());
                sendData.put("cmpName", restoredItem.getBookingSource());
                // A restored entry goes back with a zero estimate, priority 1, type 0 and restored
                // 1, whatever the history row held.
                sendData.put("est_hrs", 0);
                sendData.put("est_min", 0);
                sendData.put("pref", preferenceObj);
                sendData.put("priority", 1);
                sendData.put("reserved_tableName", jsonArrayReservedTablesName);
                sendData.put("valets", jsonArrayValetIds);
                sendData.put("custTags", jsonArrayCustTags);
                sendData.put("tags", jsonArrayTags);
                sendData.put("reserved_tableId", jsonArrayReservedTablesId);
                sendData.put("type", 0);
                sendData.put("restored", 1);
                sendData.put("group", restoredItem.getGroupType());

                // One timestamp serves as modifiedtime and regTime in the request and as both
                // times on the item, so the local insert below matches the request.
                Long currentTimeMillis = System.currentTimeMillis();
                sendData.put("modifiedtime", currentTimeMillis);

                sendData.put("clientLocalId", mlocal_id);
                // The item keeps its history local id, so the delete below removes the original
                // history row. The insert uses mlocal_id.
                restoredItem.setmModifiedTime(currentTimeMillis);
                restoredItem.setmRegTime(currentTimeMillis);
                sendData.put("regTime", currentTimeMillis);

                sendData.put("src", restoredItem.getmSource());
                sendData.put("medium", restoredItem.getMedium());


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both listeners get mlocal_id, the id of the new local row, not the history row's id.
            String URL = FenviZaNetworkRequestManager.serverURL + "/admin/addtowaitinglist";
            FenviZaJsonObjectRequest objectRequest = new FenviZaJsonObjectRequest(URL, sendData,
                    new RestoreWaitngHistoryResponseListener(this, mlocal_id),
                    new RestoreWaitngHistoryErrorListener(mActivity, this, mlocal_id));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(objectRequest);

        }
        // The local write happens online or offline and is marked unsynced with 0. notifySuccess
        // later updates waitingList rows by vLocalId, which is the id given here.
        saveDataToDB(mlocal_id, 0, restoredItem);

        // The table ids come from the item's table id string; when that converts to null, no table
        // update is sent.
        String[] mTableId = InResturantUtility.INSTANCE.convertStringToArray(restoredItem.getTableId());
        if (mTableId != null)
            for (int j = 0; j < mTableId.length; j++) {
                sendTableStatus(mTableId[j], 2);
            }
    }

    /**
     * Reads the local row for tableID on a background thread. On the main thread it then posts the
     * new status to updatetable when online, and always writes it locally through
     * saveTableStatusToDB. If no local row is found, the request still goes out, only without
     * sourceOfOccupancy.
     */
    @Override
    public void sendTableStatus(final String tableID, final int mStatus) {

        AsyncTask<Void, Void, Table> asyncTask = new AsyncTask<Void, Void, Table>() {

            @Override
            protected Table doInBackground(Void... params) {
                Cursor cursor = null;
                Table table = null;
                try {
                    // The query orders by sort_index, and only the first matching row is used.
                    cursor =
                            DatabaseWrapper.Companion.getInstance(mActivity).query("tables", null,
                                    "vTableId = ?", new String[]{tableID},
                                    "sort_index");

                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToNext()) {
                            table = new Table();
                            table.setSection(cursor.getString(cursor.getColumnIndex("vSection")));
                            table.set_ID(cursor.getString(cursor.getColumnIndex("vTableId")));
                            table.setTablename(cursor.getString(cursor.getColumnIndex("vTablename")));
                            table.setSourceOfOccupancy(cursor.getInt(cursor.getColumnIndex("iSrcOcc")));
                            table.setTablecapacity(cursor.getInt(cursor.getColumnIndex("iTablecapacity")));
                            table.setStatus(cursor.getInt(cursor.getColumnIndex("iStatus")));
                            table.setComment(cursor.getString(cursor.getColumnIndex("vComment")));
                            table.setExpfree(cursor.getLong(cursor.getColumnIndex("iExpFree")));
                            table.setPosTableId(cursor.getString(cursor.getColumnIndex("mPosId")));
                            return table;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            @Override
            protected void onPostExecute(Table table) {

                ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                if (networkInfo != null && connMgr.getActiveNetworkInfo().isConnected()) {

                    JSONObject sendData = new JSONObject();
                    try {
                        sendData.put("tableid", tableID);
                        sendData.put("status", mStatus);

                        // Occupancy source, sent only when the table row exists locally: a table
                        // whose source is 2 stays 2. Otherwise, status 2 sends 0 and any other
                        // status sends 1.
                        if (table != null && table.getSourceOfOccupancy() == 2) {
                            sendData.put("sourceOfOccupancy", 2);
                        } else if (table != null && table.getSourceOfOccupancy() != 2 && mStatus != 2) {
                            sendData.put("sourceOfOccupancy", 1);
                        } else if (table != null && table.getSourceOfOccupancy() != 2 && mStatus == 2) {
                            sendData.put("sourceOfOccupancy", 0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String URL = FenviZaNetworkRequestManager.serverURL + "/admin/updatetable";

                    FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest
                            (URL, sendData, new TableStatusResponseListener(new TableController(mActivity), tableID, mStatus, null),
                                    new AddReservationErrorListener(mActivity, false, FenviZaWaitConstants.SYNC_TABLE_LIST));
                    FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);
                }
                // The local table write runs after the request is queued, and it also runs when
                // offline.
                DatabaseUtils.INSTANCE.saveTableStatusToDB(mActivity, true, tableID, mStatus, 0);
            }
        };
        asyncTask.execute();
    }

    /**
     * Updates the history row through updateCheckoutInDb and reloads the list at once, passing 1
     * when online and 0 when offline. Online, it also posts checkoutbyId with the server id and
     * the table ids. In both cases the tables are reloaded whenever a table id list was given.
     */
    @Override
    public void sendTableStatusByCheckoutId(String itemID, String localID, List<String> tableIds, int mStatus) {

        ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && conMgr.getActiveNetworkInfo().isConnected()) {
            DatabaseUtils.INSTANCE.updateCheckoutInDb(mActivity, "waitingListHistory", localID, 1);
            // The reload is queued right away, before any server reply. The response goes to
            // TableStatusResponseListener together with the list of ids.
            getDataFromDB();

            JSONObject sendData = new JSONObject();

            try {
                sendData.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                sendData.put("itemid", itemID);
                sendData.put("tableId", new JSONArray(tableIds));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = FenviZaNetworkRequestManager.serverURL + "/admin/checkoutbyId";

            FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest
                    (url, sendData, new TableStatusResponseListener(new TableController(mActivity), tableIds, mStatus, true),
                            new AddReservationErrorListener(mActivity, false, FenviZaWaitConstants.SYNC_TABLE_LIST));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);
        } else {
            // Offline, the success toast is shown and updateCheckoutInDb is given 0 instead of 1.
            ToastHelper.showSuccessToast(mActivity, "Status Updated in offline");
            DatabaseUtils.INSTANCE.updateCheckoutInDb(mActivity, "waitingListHistory", localID, 0);
            getDataFromDB();
        }

        if (tableIds != null)
            mActivity.askTableToFetchFromDB();
    }


    /**
     * Runs on the database worker. It inserts the restored entry into waitingList under the new
     * local id, with iRestored 1 and the table ids in vWaitingListTableId, then deletes the
     * matching history row. Birthday and anniversary are written only when set, and a missing
     * registration time is replaced by the current time.
     */
    private void saveDataToDB(final String local_Id, final int sync, final WaitingList restoredItem) {

        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("vLocalId", local_Id);
                values.put("iGuestPhoneNo", restoredItem.getmPhonenumber());
                values.put("vGuestName", restoredItem.getmCustomerName());
                values.put("iGuestCount", restoredItem.getmGroupCount());
                values.put("iKidsCount", restoredItem.getmKidsCount());
                values.put("iAdultsCount", restoredItem.getmAdultsCount());
                values.put("iVegCount", restoredItem.getmVegCount());
                values.put("vBookingSource", restoredItem.getBookingSource());
                values.put("vGuestEmail", restoredItem.getmCustomerMail());
                values.put("iEstimatedHours", 0);
                values.put("iEstimatedMins", 0);
                values.put("iSynced", sync);
                values.put("iType", 0);
                values.put("iSmoking", restoredItem.getmSmokeValue());
                values.put("iLowMusic", restoredItem.getLowMusicPref());
                values.put("iFamily", restoredItem.getFamilyPref());
                values.put("iPriority", 1);
                values.put("vWaitingListTableId", restoredItem.getTableId());
                values.put("vRegisterTableName", restoredItem.getTableName());
                values.put("vValetId", restoredItem.getValetIds());
                values.put("custTags", restoredItem.getmCustomerTags());
                values.put("tags", restoredItem.getmTags());
                values.put("iRestored", 1);
                values.put("iWalkinType", restoredItem.getiWalkinType());
                values.put("iVip", restoredItem.getiVip());
                values.put("iGender", restoredItem.getiGender());
                if (restoredItem.getmBirthday() != null) {
                    values.put("iBday", restoredItem.getmBirthday().getTime());
                }
                if (restoredItem.getmAnnivDay() != null) {
                    values.put("iAnniv", restoredItem.getmAnnivDay().getTime());
                }
                values.put("iGuestType", restoredItem.getGroupType());
                values.put("iModifiedTime", restoredItem.getmModifiedTime());
                values.put("nationality", restoredItem.getNationality());
                values.put("hni", restoredItem.getHNI());
                values.put("memshipNo", restoredItem.getMemshipNo());
                values.put("ageGrp", restoredItem.getAgeGroup());
                values.put("guestcountMale", restoredItem.getMaleCount());
                values.put("guestcountFemale", restoredItem.getFemaleCount());
                values.put("src", restoredItem.getmSource());
                values.put("medium", restoredItem.getMedium());

                Date regD = restoredItem.getmRegTime();
                if (regD == null) {
                    values.put("iRegisterTime", Calendar.getInstance().getTimeInMillis());
                } else {
                    values.put("iRegisterTime", regD.getTime());
                }
                DatabaseWrapper.Companion.getInstance(mActivity).insert("waitingList", values);

                // The delete runs on the same worker right after the insert, so the live row
                // exists before the history row goes. NOTIFY_RESTORE_WAITING_SUCCESS is posted
                // only if a history row was actually removed.
                deleteDataFromDB(restoredItem, true);
            }
        });


    }

    /**
     * Deletes the history row by local id. With isRestore false, as checkZombieListItems uses it,
     * the row is removed without any UI message.
     */
    private void deleteDataFromDB(WaitingList item, boolean isRestore) {
        long result = DatabaseWrapper.Companion.getInstance(mActivity).delete("waitingListHistory", "vLocalId = ?", new String[]{item.getLocalId()});

        if (result > 0 && isRestore) {
            Message msg = new Message();
            msg.obj = item;
            msg.what = FenviZaWaitConstants.NOTIFY_RESTORE_WAITING_SUCCESS;
            DatabaseNotifier.getInstance().sendMessage(msg);
        }
    }

    /**
     * The message content is not read; any notification simply reloads the day from the database.
     */
    public void notifyUI(Message message) {
        getDataFromDB();
    }

    /**
     * Records a server reply for a waitingList row on the database worker. The sync flag is always
     * written, the server id only when it is non-blank, and no UI message follows.
     */
    @Override
    public void notifySuccess(final String guestId, final String local_ID, final int sync) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                if (guestId != null && guestId.trim().length() > 0) {
                    values.put("vGuestId", guestId);
                }
                values.put("iSynced", sync);
                DatabaseWrapper.Companion.getInstance(mActivity).update("waitingList", values, "vLocalId = ?", new String[]{local_ID});
            }
        });

    }

    /**
     * When isUpdated is true, the history row's pending update is cleared. Otherwise, the live
     * waiting-list row gets its guest id, or the isUpdated column is reset when no id came back. A
     * UI message follows only when a row changed: 111 when guestId is null, 101 otherwise.
     */
    public void notifySuccess(final boolean isUpdated, final String guestId, final String local_ID, final int sync) {

        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("iSynced", sync);
                String table;
                if (isUpdated) {
                    values.put("iUpdated", 0);
                    table = "waitingListHistory";
                } else {
                    if (guestId != null && guestId.trim().length() > 0) {
                        values.put("vGuestId", guestId);
                    } else {
                        values.put("isUpdated", 0);
                    }
                    table = "waitingList";
                }
                long recordsUpdated = DatabaseWrapper.Companion.getInstance(mActivity).update(table, values, "vLocalId = ?", new String[]{local_ID});
                if (recordsUpdated > 0) {
                    Message msg = new Message();
                    msg.obj = new WaitingList();
                    // Only a null guestId selects the update message. With isUpdated false and an
                    // empty guestId, isUpdated is reset, yet the add message is chosen.
                    if (guestId == null) {
                        Log.i("456", "waitingList ::::::::: notifySuccess :::::::::::::NOTIFY_UPDATE_WAITING_SUCCESS ");
                        msg.what = FenviZaWaitConstants.NOTIFY_UPDATE_WAITING_SUCCESS;
                    } else {
                        Log.i("456", "waitingList ::::::::: notifySuccess :::::::::::::NOTIFY_ADD_WAITING_SUCCESS ");
                        msg.what = FenviZaWaitConstants.NOTIFY_ADD_WAITING_SUCCESS;
                    }
                    DatabaseNotifier.getInstance().sendMessage(msg);
                }
            }
        });
    }


    /**
     * The position must index mWaitingListData as it was last handed to the UI; an out-of-range
     * position throws IndexOutOfBoundsException.
     */
    @Override
    public void setClickedCallItem(int position) {
        mCallNotificationItem = mWaitingListData.get(position);
    }

    /**
     * Checks the newest call log entry after a call placed from the list. If it is an outgoing
     * call and an item is pending, a duration above 0 counts as CALL_SUCCESS and 0 as CALL_FAILED,
     * reported first to the server and then to the database. With no entries, or without call log
     * access, the read throws and the catch only logs it.
     */
    public void checkLastCallLog() {
        String[] projection = new String[]{
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.DURATION,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.CACHED_NUMBER_TYPE};

        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                int callType = cursor.getInt(1);
                boolean isOutgoing = callType == CallLog.Calls.OUTGOING_TYPE;

                /* if call is OutGoing && mCallNotificationItem is not Empty ,
                 * then check  android calls duration to determine the
                 * whether call is successful or not
                 */

                if (isOutgoing && mCallNotificationItem != null) {
                    int duration = cursor.getInt(2);
                    if (duration > 0) {
                        // handleCallNotificationItem has to run before setCallStatusToDB, because
                        // setCallStatusToDB sets mCallNotificationItem to null and
                        // handleCallNotificationItem reads it.
                        handleCallNotificationItem(FenviZaWaitConstants.CALL_SUCCESS);
                        setCallStatusToDB(mCallNotificationItem, FenviZaWaitConstants.CALL_SUCCESS);
                    } else {
                        handleCallNotificationItem(FenviZaWaitConstants.CALL_FAILED);
                        setCallStatusToDB(mCallNotificationItem, FenviZaWaitConstants.CALL_FAILED);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("", "exception : " + ex.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Clears the pending call item at once. Then, on the database worker, it stores the status and
     * the current time as text in the EEE MMM dd HH:mm:ss zzzz yyyy pattern, and reloads the day
     * only when a row matched the local id. The id is read before the worker starts.
     */
    void setCallStatusToDB(WaitingList item, final int status) {
        mCallNotificationItem = null;
        final String local_id = item.getLocalId();
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("iCallStatus", status);

                SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
                values.put("iCallStatusTime", format.format(new Date()));

                long result = DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", values, "vLocalId = ?", new String[]{local_id});
                if (result > 0) {
                    getDataFromDB();
                }
            }
        });
    }

    /**
     * Opens AddUserActivity with the item under editDetailsFromHistory and
     * REQUEST_CODE_ADD_WALKIN, then cancels the history request held in wlHistoryRequest. A null
     * or non-WaitingList argument does nothing.
     */
    @Override
    public void update(Object waitingListItem) {
        if (waitingListItem != null && waitingListItem instanceof WaitingList) {
            WaitingList item = (WaitingList) waitingListItem;
            Intent intent = new Intent(mActivity, AddUserActivity.class);
            intent.putExtra("editDetailsFromHistory", item);
            mActivity.startActivityForResult(intent, FenviZaWaitConstants.REQUEST_CODE_ADD_WALKIN);
            cancelPullRequest();
        }
    }

    /**
     * Does nothing before the first history request has been built.
     */
    public void cancelPullRequest() {
        if (wlHistoryRequest != null) {
            wlHistoryRequest.cancel();
        }
    }

    public void notifyDeleteHistory() {
        getDataFromDB();
    }

    /**
     * Created with this controller in the constructor and set to null in onDestroy.
     */
    public CallState mCallState = null;

    /**
     * cancelRequest is given the activity, the same object getHistoryForDate uses as the request
     * tag, so this call has to come before mActivity may be cleared. While the application reports
     * a call activity up, the pending call item and the activity are kept. The list, the query,
     * the UI and the time slots are always dropped.
     */
    @Override
    public void onDestroy() {
        FenviZaNetworkRequestManager.getInstance(mActivity).cancelRequest(mActivity);
        mCallState = null;
        mUi.onDestroy();
        if (!FenviZaWaitApplication.getInstance().getcallActivityIsUp()) {
            mCallNotificationItem = null;
            mActivity = null;
        }
        mWaitingListData = null;
        searchQuery = null;
        mUi = null;
        mTimeSlots.clear();
    }

    /**
     * An empty or null query shows the full list and leaves inSearchMode true once it returns. A
     * query made only of digits searches phone numbers; any other text searches names.
     */
    @Override
    public void search(String query) {
        searchQuery = query;
        if (query == null || query.length() == 0) {
            inSearchMode = false;
            mUi.notifyWaitingListSearchResult(mWaitingListData);
            inSearchMode = true;
        } else {
            inSearchMode = true;
            if (TextUtils.isDigitsOnly(query)) {
                mUi.searchPhoneNumber(query);
            } else {
                mUi.searchName(query);
            }
        }
    }

    /**
     * search(null) shows the full list, and only after that is the flag cleared, because search
     * leaves it true.
     */
    @Override
    public void stopSearch() {

        if (inSearchMode) {
            search(null);
            inSearchMode = false;
        }
    }

    @Override
    public boolean isSearchMode() {
        return inSearchMode;
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * Runs on the database worker. When the new sync mode is enabled, unsynced local entries are
     * merged into the server list first, and checkZombieListItems changes server_waitlist in
     * place. storeWaitingListData then rewrites the table from that list.
     */
    public void notifyDataFromServer(final ArrayList<WaitingList> server_waitlist) {

        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                if (FenviZaWaitApplication.getInstance().getisNewSyncEnabled()) {
                    checkZombieListItems(mWaitingListData, server_waitlist);
                }
                WaitingHistoryController.this.storeWaitingListData(server_waitlist);
            }
        });
    }

    /**
     * Reconciles unsynced local entries with the server list. A local entry matches a server entry
     * whose local id equals its local id, its server id, or its phone number followed by the
     * registration Date's text. On a match its history row is deleted, and if the local copy was
     * modified later, an update is sent and the local copy replaces the server entry. With no
     * match, it is sent as new and appended.
     */
    protected void checkZombieListItems(ArrayList<WaitingList> clientList, ArrayList<WaitingList> serverList) {

        //return if either one of the list is null
        if (clientList == null || serverList == null)
            return;
        for (int clientindex = 0; clientindex < clientList.size(); clientindex++) {
            boolean found = false;
            WaitingList client = clientList.get(clientindex);
            if (!client.getIsSynced()) {
                for (int serverindex = 0; serverindex < serverList.size(); serverindex++) {
                    WaitingList server = serverList.get(serverindex);
                    String phoneNumTime = client.getmPhonenumber() + client.getmRegTime();
                    if (client.getLocalId().equalsIgnoreCase(server.getLocalId()) || (client.getM_ID() != null &&
                            client.getM_ID().equalsIgnoreCase(server.getLocalId()))
                            || phoneNumTime.equalsIgnoreCase(server.getLocalId())) {
                        deleteDataFromDB(client, false);
                        found = true;
                        if (client.getmModifiedTime() > server.getmModifiedTime()) {
                            handleZombieUpdate(server.getM_ID(), client);
                            // The newer local copy takes the server entry's index, so the list
                            // length stays the same. The break stops the search after the first
                            // match.
                            serverList.remove(serverindex);
                            serverList.add(serverindex, client);
                        }
                        break;
                    }
                }
                if (!found) {
                    handleZombieSave(client);
                    // storeWaitingListData later writes the appended entry with iSynced 1, like
                    // every server entry.
                    serverList.add(client);
                }

            }
        }
    }

    /**
     * Sends an unsynced local entry as new to addtowaitinglist, but only with a network and only
     * for walk-in type 0; every other case does nothing. Because the type is 0 here, the flag
     * given to AddUserResponseListener (type not equal to 1) is always true.
     */
    public void handleZombieSave(final WaitingList client) {

        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            if (client.getiWalkinType() == 0) {
                final JSONObject sendUserData = buildWLRequest(false, null, client.getmCustomerName(), client.getmPhonenumber(), client.getmGroupCount(), client.getmCustomerMail(), client.getmKidsCount(),
                        client.getmAdultsCount(), client.getmComment(), client.getmEsthrs(), client.getmEstMin(), client.getmSmokeValue(), client.getPriority(), client.getTableId(), client.getTableName(),
                        client.getLowMusicPref(), client.getFamilyPref(), client.getRestored(), client.getGroupType(),
                        client.getmCustomerMail(), client.getIsContactable(), client.getiWalkinType(), client.getiVip(), client.getTableSection(), client.getmModifiedTime(),
                        client.getLocalId(), client.getmRegTime().getTime(), client.getmBillAmount(), client.getiGender(), client.getmBirthday(),
                        client.getmVegCount(), client.getBookingSource(), client.getValetIds(), client.getmCustomerTags(), client.getmTags(),client.getMedium());
                try {
                    // src is added after the body is built, since buildWLRequest has no parameter
                    // for it.
                    sendUserData.put("src", client.getmSource());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String URL = FenviZaNetworkRequestManager.serverURL + "/admin/addtowaitinglist";
                FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest
                        (URL, sendUserData,
                                new AddUserResponseListener(this, client.getLocalId(), sendUserData, client.getiWalkinType() != 1),
                                new AddUserErrorListener(mActivity, this, client.getLocalId()));
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);
            }
        }
    }

    /**
     * Sends the newer local copy to updatehistory, with the server id as waitinglistid, but only
     * when that id is non-blank. An entry that was never synced only gets a log line. Unlike in
     * handleZombieSave, the walkintype field is filled from getType.
     */
    public void handleZombieUpdate(final String vGuestId, final WaitingList client) {

        if (vGuestId != null && vGuestId.trim().length() > 0) {
            Log.i("456", "WaitingList ;;;;;;;;;;;; old one is synced :::::::::::: ");
            JSONObject sendUserData = buildWLRequest(true, vGuestId, client.getmCustomerName(), client.getmPhonenumber(), client.getmGroupCount(), client.getmCustomerMail(), client.getmKidsCount(),
                    client.getmAdultsCount(), client.getmComment(), client.getmEsthrs(), client.getmEstMin(), client.getmSmokeValue(), client.getPriority(), client.getTableId(), client.getTableName(),
                    client.getLowMusicPref(), client.getFamilyPref(), client.getRestored(), client.getGroupType(),
                    client.getmCustomerMail(), client.getIsContactable(), client.getType(), client.getiVip(), client.getTableSection(), client.getmModifiedTime(),
                    client.getLocalId(), client.getmRegTime().getTime(), client.getmBillAmount(), client.getiGender(), client.getmBirthday(), client.getmVegCount(), client.getBookingSource(),
                    client.getValetIds(), client.getmCustomerTags(), client.getmTags(),client.getMedium());

            String URL = FenviZaNetworkRequestManager.serverURL + "/admin/updatehistory";
            FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest
                    (URL, sendUserData,
                            new UpdateHistoryUserResponseListener(this, client.getLocalId()),
                            new AddUserErrorListener(mActivity, this, client.getLocalId()));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);
        } else {
            Log.i("456", "WaitingList ;;;;;;;;;;;; old one is nottttttttttt synced :::::::::::: ");
        }

    }


    /**
     * Builds the add or update body for a waiting-list entry, and each list string becomes a JSON
     * array that stays empty when absent. The phone goes through Long.parseLong, so a number with
     * other characters throws NumberFormatException, which the JSONException catch does not
     * handle. email is put twice and gmail wins; both shown callers pass getmCustomerMail for
     * both.
     */
    private JSONObject buildWLRequest(boolean isUpdate, String guestid, String cName, String co, int groupCount, String email,
                                      int kidsCount, int adultsCount, String comment, int esthrs, int estmin, int smoking, int priority,
                                      String mTableId, String mTableName, int isLowMusic, int isFamily, int isDirect, int isMultipleTable,
                                      String gmail, int isContactable, int wtype, int iVip, String mTableSectionsId,
                                      final Long mModifiedTime, final String localId, final long regTime, final double bill, final int gender,
                                      final Date bday, final int vegCOunt, final String bookingSrc, final String valets, final String custTags, final String tags,final String medium) {
        JSONObject sendUserData = new JSONObject();
        JSONObject jsonObjectPreferenceObject = new JSONObject();
        String[] tableIds = InResturantUtility.INSTANCE.convertStringToArray(mTableId);
        JSONArray jsonArrayReservedTables = new JSONArray();
        if (tableIds != null)
            for (int k = 0; k < tableIds.length; k++) {
                jsonArrayReservedTables.put(tableIds[k]);
            }
        JSONArray jsonArrayReservedTablesName = new JSONArray();
        String[] tableNames = InResturantUtility.INSTANCE.convertStringToArray(mTableName);
        if (tableNames != null)
            for (int k = 0; k < tableNames.length; k++)
                jsonArrayReservedTablesName.put(tableNames[k]);
        JSONArray jsonArrayValetId = new JSONArray();
        String[] valetNames = InResturantUtility.INSTANCE.convertStringToArray(valets);
        if (valetNames != null)
            for (int k = 0; k < valetNames.length; k++)
                jsonArrayValetId.put(valetNames[k]);

        JSONArray jsonArrayCustTags = new JSONArray();
        String[] custTagNames = InResturantUtility.INSTANCE.convertStringToArray(custTags);
        if (custTagNames != null)
            for (int k = 0; k < custTagNames.length; k++)
                jsonArrayCustTags.put(custTagNames[k]);
        JSONArray jsonArrayTags = new JSONArray();
        String[] tagNames = InResturantUtility.INSTANCE.convertStringToArray(tags);
        if (tagNames != null)
            for (int k = 0; k < tagNames.length; k++)
                jsonArrayTags.put(tagNames[k]);
        try {

            jsonObjectPreferenceObject.put("smoke", smoking);
            jsonObjectPreferenceObject.put("music", isLowMusic);
            jsonObjectPreferenceObject.put("family", isFamily);

            sendUserData.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
            sendUserData.put("guestname", cName);
            sendUserData.put("guestphoneno", Long.parseLong(co));
            sendUserData.put("guestcount", groupCount);
            sendUserData.put("guestcomment", comment);
            sendUserData.put("email", email);
            sendUserData.put("childCount", kidsCount);
            sendUserData.put("adultCount", adultsCount);
            sendUserData.put("vegCount", vegCOunt);
            sendUserData.put("cmpName", bookingSrc);
            sendUserData.put("est_hrs", esthrs);
            sendUserData.put("est_min", estmin);
            sendUserData.put("pref", jsonObjectPreferenceObject);
            sendUserData.put("priority", priority);
            sendUserData.put("reserved_tableName", jsonArrayReservedTablesName);
            sendUserData.put("valets", jsonArrayValetId);
            sendUserData.put("custTags", jsonArrayCustTags);
            sendUserData.put("tags", jsonArrayTags);
            sendUserData.put("reserved_tableId", jsonArrayReservedTables);
            sendUserData.put("group", isMultipleTable);
            sendUserData.put("email", gmail);
            sendUserData.put("contact", isContactable);
            sendUserData.put("walkintype", wtype);
            sendUserData.put("vip", iVip);
            sendUserData.put("gender", gender);
            if (bday != null) {
                sendUserData.put("bday", bday.getTime());
            }
            sendUserData.put("table_sectionId", mTableSectionsId);
            sendUserData.put("modifiedtime", mModifiedTime);
            sendUserData.put("clientLocalId", localId);

            // An update names the server entry and keeps the given restored value. An add sends
            // restored 0, type 0 and the registration time, and writes table_sectionId again with
            // the same value.
            if (isUpdate) {
                sendUserData.put("secId", mTableSectionsId);
                sendUserData.put("waitinglistid", guestid);
                sendUserData.put("restored", isDirect);

            } else {
                sendUserData.put("table_sectionId", mTableSectionsId);
                sendUserData.put("restored", 0);
                sendUserData.put("type", 0);
                sendUserData.put("regTime", regTime);
            }
            sendUserData.put("bill", bill);

            sendUserData.put("medium", medium);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendUserData;
    }

    /**
     * Replaces the history table from a server list on the database worker. It marks the day as
     * fetched and deletes every synced row of the table, not only this day's. It then bulk inserts
     * the list with iSynced 1 and posts NOTIFY_WAITING_HISTORY with it. Nothing happens once
     * onDestroy has cleared the activity.
     */
    protected void storeWaitingListData(ArrayList<WaitingList> waitingLists) {
        if (mActivity == null)
            return;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        String dateString = format.format(new Date(mCurrentStartDate));
        mHistoryForDate.put(dateString, true);


        clearDB("waitingListHistory");

        ContentValues[] dataToStore = new ContentValues[waitingLists.size()];
        ArrayList<WaitingList> tempWaiting = new ArrayList<>();

        final DatabaseNotifier notifier = DatabaseNotifier.getInstance();

        // An empty list still posts an empty message, here through a main-looper Handler, and
        // returns before any insert.
        if (waitingLists.size() == 0) {
            final Message message = new Message();
            message.obj = tempWaiting;
            message.what = FenviZaWaitConstants.NOTIFY_WAITING_HISTORY;


            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifier.sendMessage(message);
                }
            });
            return;
        }
        for (int i = 0; i < waitingLists.size(); i++) {
            WaitingList waitingList = waitingLists.get(i);
            ContentValues values = new ContentValues();
            values.put("vGuestId", waitingList.getM_ID());
            values.put("vGuestName", waitingList.getmCustomerName());
            values.put("iGuestPhoneNo", waitingList.getmPhonenumber());
            values.put("vGuestEmail", waitingList.getmCustomerMail());
            values.put("vGuestComment", waitingList.getmComment());
            values.put("vGuestEmail", waitingList.getmCustomerMail());
            values.put("iGuestCount", waitingList.getmGroupCount());
            values.put("iKidsCount", waitingList.getmKidsCount());
            values.put("iAdultsCount", waitingList.getmAdultsCount());
            values.put("iVegCount", waitingList.getmVegCount());
            values.put("vBookingSource", waitingList.getBookingSource());

            values.put("iEstimatedHours", waitingList.getmEsthrs());
            values.put("iEstimatedMins", waitingList.getmEstMin());
            values.put("iSmoking", waitingList.getmSmokeValue());
            values.put("iLowMusic", waitingList.getLowMusicPref());
            values.put("iFamily", waitingList.getFamilyPref());
            values.put("iType", waitingList.getType());
            values.put("iPriority", waitingList.getPriority());
            // A missing registration time is stored as 0.
            values.put("iRegisterTime", (waitingList.getmRegTime() != null ? waitingList.getmRegTime().getTime() : 0));
            // Server rows are stored as synced, so the next clearDB removes them again while local
            // unsynced rows stay.
            values.put("iSynced", 1);
            values.put("bill", waitingList.getmBillAmount());
            values.put("iNotified", waitingList.getNotificationStatus());
            if (waitingList.getNotificationTime() != null) {
                values.put("iNotifiedTime", waitingList.getNotificationTime().toString());
            }
            values.put("iCallStatus", waitingList.getCallStatus());
            if (waitingList.getCallTime() != null) {
                values.put("iCallStatusTime", waitingList.getCallTime().toString());
            }
            values.put("vRegisterTableId", waitingList.getTableId());
            values.put("vRegisterTableName", waitingList.getTableName());
            values.put("vValetId", waitingList.getValetIds());
            values.put("custTags", waitingList.getmCustomerTags());
            values.put("tags", waitingList.getmTags());
            values.put("iWalkinType", waitingList.getiWalkinType());
            values.put("iVip", waitingList.getiVip());
            values.put("iGender", waitingList.getiGender());
            if (waitingList.getmBirthday() != null) {
                values.put("iBday", waitingList.getmBirthday().getTime());
            }
            if (waitingList.getmAnnivDay() != null) {
                values.put("iAnniv", waitingList.getmAnnivDay().getTime());
            }
            values.put("discVal", waitingList.getDiscountAmt());
            values.put("discDescp", waitingList.getDiscountDisc());
            values.put("iVisit", waitingList.getmVisit());
            values.put("iLoyal", waitingList.getmLoyalty());
            values.put("iEasySearch", waitingList.getEasySearch());
            values.put("iEasyMember", waitingList.getEasyMember());
            values.put("iPoints", waitingList.getmPoints());
            values.put("iTableSection", waitingList.getTableSection());
            values.put("vSeatedTime", waitingList.getmSeatedTime());
            values.put("iStatus", waitingList.getStatus());
            values.put("vLocalId", waitingList.getLocalId());
            values.put("iTySent", waitingList.getTySent());
            values.put("iDeleteReason", waitingList.getDeleteReason());
            values.put("vCheckoutTime", waitingList.getmCheckoutTime());
            values.put("nationality", waitingList.getNationality());
            values.put("hni", waitingList.getHNI());
            values.put("memshipNo", waitingList.getMemshipNo());
            values.put("ageGrp", waitingList.getAgeGroup());
            values.put("guestcountMale", waitingList.getMaleCount());
            values.put("guestcountFemale", waitingList.getFemaleCount());
            values.put("src", waitingList.getmSource());
            values.put("medium", waitingList.getMedium());
            values.put("chkout", waitingList.getIsCheckedOut());

            dataToStore[i] = values;
            tempWaiting.add(waitingList);
        }

        // The message goes out only when bulkInsertOrReplace returns non-null.
        if (DatabaseWrapper.Companion.getInstance(mActivity).bulkInsertOrReplace("waitingListHistory", dataToStore) != null) {

            Message message = new Message();
            message.obj = tempWaiting;
            message.what = FenviZaWaitConstants.NOTIFY_WAITING_HISTORY;
            notifier.sendMessage(message);
        }
    }

    /**
     * Deletes only rows with iSynced 1, so rows written as unsynced, such as bill edits from
     * saveHistoryBilltoDB, survive a refresh. A SQLException is logged and the delete is skipped.
     */
    private void clearDB(String tableName) {

        if (mActivity != null) {

            try {
                long delData = DatabaseWrapper.Companion.getInstance(mActivity).delete(tableName, "iSynced = 1", null);
                Log.i("SYNC_TAG", "delted tableName " + tableName + " delted " + delData);
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
                Log.e("clearDB", " clearDB Fatal error : " + sqlException.getMessage());
            }
        }
    }

    /**
     * The call-result callbacks find the entry by server id in mWaitingListData and do nothing
     * without a match. This one stores CALL_FAILED, as do the busy, in-progress and no-answer
     * callbacks. Only the success callback stores CALL_SUCCESS.
     */
    @Override
    public void onExotelCallFailure(String itemId) {
        int index = getWaitingListPosition(itemId);
        WaitingList item = getWaitingListList(itemId);

        if (item == null || index == -1)
            return;
        else {
            mUi.updateCallFailure();
            item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    /**
     * Case-insensitive linear search on the server id; a null id or a null list gives null.
     */
    private WaitingList getWaitingListList(String itemId) {
        if (mWaitingListData == null)
            return null;
        for (int i = 0; i < mWaitingListData.size(); i++) {
            if (itemId != null && itemId.equalsIgnoreCase(mWaitingListData.get(i).getM_ID())) {
                return mWaitingListData.get(i);
            }

        }
        return null;
    }

    /**
     * The same search, returning the position or -1.
     */
    private int getWaitingListPosition(String itemId) {
        if (mWaitingListData == null)
            return -1;
        for (int i = 0; i < mWaitingListData.size(); i++) {
            if (itemId != null && itemId.equalsIgnoreCase(mWaitingListData.get(i).getM_ID())) {
                return i;
            }

        }
        return -1;
    }

    @Override
    public void onExotelCallSuccess(String itemId) {
        int index = getWaitingListPosition(itemId);
        WaitingList item = getWaitingListList(itemId);

        if (item == null || index == -1)
            return;
        else {
            mUi.updateCallSuccess();
            item.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_SUCCESS);
        }
    }

    @Override
    public void onExotelCallBusy(String itemId) {
        int index = getWaitingListPosition(itemId);
        WaitingList item = getWaitingListList(itemId);

        if (item == null || index == -1)
            return;
        else {
            mUi.updateCallBusy();
            item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    @Override
    public void onExotelCallProgress(String itemId) {
        int index = getWaitingListPosition(itemId);
        WaitingList item = getWaitingListList(itemId);

        if (item == null || index == -1)
            return;
        else {
            mUi.updateCallInProgress();
            item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    @Override
    public void onExotelCallNoAnswer(String itemId) {
        int index = getWaitingListPosition(itemId);
        WaitingList item = getWaitingListList(itemId);

        if (item == null || index == -1)
            return;
        else {
            mUi.updateCallNoAnswer();
            item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    /**
     * Looks up the pending item's server id in the history table on the calling thread, and posts
     * the status to updatehistoryCallStatus when one exists. It always sets the item's
     * notification status. mCallNotificationItem must be non-null here; checkLastCallLog checks
     * that before calling.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void handleCallNotificationItem(final int status) {
        String itemID = null;
        Cursor cursor =
                DatabaseWrapper.Companion.getInstance(mActivity).query("waitingListHistory",
                        new String[]{"vGuestId"}, "vLocalId = ?",
                        new String[]{mCallNotificationItem.getLocalId()}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            itemID = cursor.getString(cursor.getColumnIndex("vGuestId"));
        }
        if (cursor != null) {
            cursor.close();
        }

        if (itemID != null && itemID.trim().length() > 0) {
            JSONObject sendData = new JSONObject();
            try {
                sendData.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                sendData.put("itemid", itemID);
                sendData.put("callstatus", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String URL = FenviZaNetworkRequestManager.serverURL + "/admin/updatehistoryCallStatus";
            FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest
                    (URL, sendData, new WLMainNotificationResponseListener(null), new WLHistoryErrorListener(null));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);
        }
        mCallNotificationItem.setNotificationStatus(status);
    }

    /**
     * Returns the label of the first slot for which getSlotRangeText gives text for the date. With
     * no slots or no match it returns " Others", leading space included.
     */
    @Override
    public String getTimeSlotWithDate(Date date) {
        for (int i = 0; i < mTimeSlots.size(); i++) {
            String key = InResturantUtility.INSTANCE.getSlotRangeText(mTimeSlots, date, i);
            if (key != null) {
                return key;
            }
        }
        return " Others";
    }

    /**
     * Loads that weekday's online slots into mTimeSlots before requesting the day, so grouping
     * uses the slots of the chosen date.
     */
    @Override
    public void extractSelectedDate(Calendar date, int calendarReserbvation) {
        setTimeSlots(date);
        getHistoryForDate(date);
    }


    /**
     * Sets mCurrentStartDate before sending, so the stored marker, later database reads and
     * sendMessageToAll all use this day. The GET to historybydate asks for type 0 between the GMT
     * text of the start and of start plus ONE_DAY. The request is tagged with the activity, so
     * onDestroy can cancel it.
     */
    private void getHistoryForDate(Calendar date) {

        final long startTime = date.getTimeInMillis();
        mCurrentStartDate = startTime;
        long endTime = startTime + FenviZaWaitConstants.ONE_DAY;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateString = format.format(new Date(startTime));
        String endDateString = format.format(new Date(endTime));

        Log.i(LOGTAG, "getHistoryForDate : startDate : " + dateString);
        Log.i(LOGTAG, "getHistoryForDate : endDate : " + endDateString);

        String URL = FenviZaNetworkRequestManager.serverURL + "/admin/historybydate?type=0&start=" + dateString + "&end=" + endDateString + "&restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
        wlHistoryRequest = new FenviZaJsonArrayRequest(URL, null, new WLHistoryResponseListener(this), new WLHistoryErrorListener((WaitingHistoryFragment) mFragment));
        wlHistoryRequest.setTag((Activity) mActivity);
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(wlHistoryRequest);
    }

    public void refreshUI(String localID) {
        mUi.refresh(localID);
    }

    /**
     * Only shows a toast naming the guest; no status is stored.
     */
    @Override
    public void onExotelCallDND(String itemId) {
        int index = getWaitingListPosition(itemId);
        WaitingList item = getWaitingListList(itemId);

        if (item == null || index == -1)
            return;
        else {
            FenviZaWaitApplication.getInstance().showDNDToast(item.getmCustomerName(), mActivity);
        }
    }

    /**
     * Returns the list object itself, so any change the caller makes shows here too.
     */
    @Override
    public ArrayList<WaitingList> getWListData() {
        return mWaitingListData;
    }

    /**
     * itemID is the local id. A row with a server id saves the bill with iUpdated 1 and, when
     * online, also posts updatebillbyId; a row without one saves with iUpdated 0 and sends
     * nothing. For an amount of "250.5" on a synced row while online, the request carries 250.5
     * and the row gets bill 250.5, iUpdated 1 and iSynced 0. A non-numeric amount makes
     * Double.parseDouble throw.
     */
    @Override
    public void handleBillForItem(final String itemID, final String mBill) {
        String id = null;
        Cursor cursor =
                DatabaseWrapper.Companion.getInstance(mActivity).query("waitingListHistory",
                        new String[]{"vGuestId"}, "vLocalId = ?", new String[]{itemID}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex("vGuestId"));
        }
        if (cursor != null) {
            cursor.close();
        }

        if (id != null && id.trim().length() > 0) {
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                JSONObject sendData = new JSONObject();
                try {

                    sendData.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                    sendData.put("itemid", id);
                    sendData.put("bill", Double.parseDouble(mBill));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String URL = FenviZaNetworkRequestManager.serverURL + "/admin/updatebillbyId";
                FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest
                        (URL, sendData, new HistoryBillResponseListener(this, id), new RLMainErrorListener(null));
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);

            }
            saveHistoryBilltoDB(itemID, Double.parseDouble(mBill), 1);
        } else {
            saveHistoryBilltoDB(itemID, Double.parseDouble(mBill), 0);
        }
    }


    /**
     * Runs on the caller's thread and then queues a reload. The iSynced value of 0 keeps the row
     * through clearDB.
     */
    private void saveHistoryBilltoDB(String itemID, double mBill, int isUpdated) {

        ContentValues values = new ContentValues();
        values.put("bill", mBill);
        values.put("iUpdated", isUpdated);
        values.put("iSynced", 0);
        DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", values, "vLocalId = ?", new String[]{itemID});

        getDataFromDB();
    }

    /**
     * Marks every row with this server id as synced with nothing pending, without reloading the
     * list.
     */
    public void updateSyncValue(String guestID) {
        ContentValues values = new ContentValues();
        values.put("iUpdated", 0);
        values.put("iSynced", 1);
        DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", values, "vGuestId = ?", new String[]{guestID});

    }

    public void downSyncDataFromServer() {
    }

    /**
     * mSmsCounter must reach the list size for the progress bar to close. Items with a status
     * other than 2, missing numbers and numbers containing eight zeros in a row count at once
     * without a send.
     * Sent ones count through onSMSSuccess or onSMSFailure.
     */
    @Override
    public void sendNativeMessage() {
        mUi.showProgressBar(true);

        for (int i = 0; i < mWaitingListData.size(); i++) {
            if (mWaitingListData.get(i).getStatus() != 2) {
                mSmsCounter = mSmsCounter + 1;
            } else {
                String mPhoneString = mWaitingListData.get(i).getmPhonenumber();
                // Missing numbers and numbers containing eight zeros in a row are counted as
                // handled and get no SMS.
                if (mPhoneString == null || mPhoneString.contains("00000000")) {
                    mSmsCounter = mSmsCounter + 1;
                } else {
                    // A saved nativesmstxt text fills the server-format template after the
                    // customer name; without one, the default template uses the stored restaurant
                    // name.
                    String nativeSMSString = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("nativesmstxt");
                    final String message;
                    if (nativeSMSString == null) {
                        message = String.format(mActivity.getResources().getString(R.string.thank_you_format),
                                mWaitingListData.get(i).getmCustomerName(),
                                FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
                                        InRestaurantCommonResultData.GUEST_PREF_RESNAME));
                    } else {
                        message = String.format(mActivity.getResources().getString(R.string.thank_you_format_server),
                                mWaitingListData.get(i).getmCustomerName(),
                                nativeSMSString);
                    }

                    try {

                        // The SENT and DELIVERED broadcast intents use request code 0 with
                        // FLAG_UPDATE_CURRENT. The receivers registered just below listen for
                        // these two actions and report back through onSMSSuccess or onSMSFailure.
                        Intent sentIntent = new Intent("SENT");

                        PendingIntent sentPI = PendingIntent.getBroadcast(mActivity.getApplicationContext(), 0,
                                sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Intent deliveredIntent = new Intent("DELIVERED");

                        PendingIntent deliveredPI = PendingIntent.getBroadcast(mActivity.getApplicationContext(), 0,
                                deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        //---when the SMS has been sent---
                        mActivity.registerReceiver(new SMSNativeSentReciever(mActivity,
                                mWaitingListData.get(i).getmCustomerName(), this), new IntentFilter("SENT"));
                        //---when the SMS has been delivered---
                        mActivity.registerReceiver(new SMSNativeDeliveredReciever(mActivity,
                                mWaitingListData.get(i).getmCustomerName(), this), new IntentFilter("DELIVERED"));
                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage("+" + mPhoneString, null, message, sentPI, deliveredPI);

                    } catch (Exception e) {
                        // A send that throws counts as handled at once and shows the exception
                        // message in a toast.
                        mSmsCounter = mSmsCounter + 1;
                        Toast.makeText(mActivity.getApplicationContext(),
                                e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }
            }
        }
        // This check after the loop closes the progress bar when nothing was sent at all, for
        // example when no entry has status 2.
        checkSMSCompleted();

    }

    /**
     * Each failure report counts one entry as handled.
     */
    @Override
    public void onSMSFailure(String msg) {
        mSmsCounter = mSmsCounter + 1;
        checkSMSCompleted();

    }

    /**
     * Each success report counts one entry as handled.
     */
    @Override
    public void onSMSSuccess(String msg) {
        mSmsCounter = mSmsCounter + 1;
        checkSMSCompleted();
    }

    /**
     * Uses exact equality with the list size. With 4 entries, 1 skipped and 3 sent, the count is 1
     * after the loop and reaches 4 on the third result callback; it is then reset to 0 for the
     * next run.
     */
    private void checkSMSCompleted() {
        if (mSmsCounter == mWaitingListData.size()) {
            ToastHelper.showSuccessToast(mActivity, "Completed");
            mUi.showProgressBar(false);
            mSmsCounter = 0;
        }
    }

    /**
     * Asks the server, with a GET, to send thank-you messages for the selected day's window.
     * Nothing is written locally, and without a network nothing happens.
     */
    @Override
    public void sendMessageToAll() {
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String startDate = format.format(new Date(mCurrentStartDate));
            String endDate = format.format(new Date(mCurrentStartDate + FenviZaWaitConstants.ONE_DAY));

            Log.i(LOGTAG, "sendMessageToAll : startDate : " + startDate);
            Log.i(LOGTAG, "sendMessageToAll : endDate : " + endDate);


            String URL = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsg?start=" + startDate + "&end=" + endDate;
            // method 0 is GET
            FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest
                    (Request.Method.GET, URL, null, new ThankUMsgResponseListener(this), new ThankUMsgErrorlistener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);
        }
    }

    /**
     * With a network, requests a thank-you message for one server id and marks that history row
     * iTySent 1 straight away, without waiting for the reply. Offline, nothing is sent or marked.
     */
    @Override
    public void sendThankUMsg(final String userId) {

        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            Log.i(LOGTAG, "sendThankUMsg : userId : " + userId);

            String URL = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsgbyID?itemid=" + userId;
            FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest
                    (Request.Method.GET, URL, null, new ThankUMsgResponseListener(this), new ThankUMsgErrorlistener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);
            updateThankYouMsg(userId);
        }
    }

    private void updateThankYouMsg(String userId) {
        ContentValues values = new ContentValues();
        values.put("iTySent", 1);

        DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", values, "vGuestId = ?", new String[]{userId});

    }

    /**
     * Same as the one-argument form, followed by a reload of the day from the database.
     */
    @Override
    public void updateSyncValue(String guestID, int mStatus) {
        ContentValues values = new ContentValues();
        values.put("iUpdated", 0);
        values.put("iSynced", 1);

        DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", values, "vGuestId = ?", new String[]{guestID});
        getDataFromDB();
    }

    /**
     * On the worker, marks the history row as synced with the current time, and sets the
     * WAITINGLIST history refresh flag on the tab activity.
     */
    public void autoDelete(JSONObject data, String local_id, String itemid) {
        long modifiedTime = System.currentTimeMillis();
        handleAutoSuccess(local_id, itemid, modifiedTime);
        FenviZaWaitTabActivity.Companion.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.WAITINGLIST);
    }


    /**
     * A non-blank server id is stored; otherwise the pending-update flag is cleared.
     */
    private void handleAutoSuccess(final String local_id, final String itemid, final Long modifiedTime) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("iSynced", 1);
                if (itemid != null && itemid.trim().length() > 0) {
                    values.put("vGuestId", itemid);
                } else {
                    values.put("iUpdated", 0);
                }
                values.put("iModifiedTime", modifiedTime);
                DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", values, "vLocalId = ?", new String[]{local_id});
            }
        });
    }

    /**
     * Starts a guest lookup by phone number with this controller as the listener, then shows the
     * progress dialog; onUserInfo opens the timeline. mHelper has to have been created by
     * onCreate.
     */
    @Override
    public void getUserTimeline(String phoneNum, String name, String tags) {
        mHelper.checkGuest("", phoneNum, WaitingHistoryController.this, name, tags);
        mHelper.showUserProgressDialog();
    }

    @Override
    public void onFeebackButtonClicked(ListBase listBase) {
        InResturantUtility.INSTANCE.onFeebackButtonClicked(listBase, listBase.getTableName(), mActivity);
    }

    /**
     * Created in onCreate and used by getUserTimeline and onUserInfo.
     */
    UserTimelineHelper mHelper = null;

    /**
     * Opens the timeline whatever the availability and status flags say.
     */
    @Override
    public void onUserInfo(boolean isAvailable, boolean status, UserDetails user) {
        mHelper.showUserTimeline();
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Online, the previous map is cleared and the field is switched to the parsed map; offline,
     * mTimeSlots is refilled. Either way, today's slots are selected, and getTimeSlots then fills
     * in each slot's range text and hour fields.
     */
    @Override
    public void setTimeSLots(InRestaurantCommonResultData.ReservationListTimeSlots timeSlots) {
        if (FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()) {
            mTimeSlotMap.clear();
            mTimeSlotMap = timeSlots.mReservationOnlineTimeSlots;
        } else {
            mTimeSlots.clear();
            mTimeSlots.addAll(timeSlots.mReservationTimeSlots);

        }
        setTimeSlots(Calendar.getInstance());
        getTimeSlots();
    }

    /**
     * Takes effect only with online slots, where it copies the list stored for the date's weekday
     * into mTimeSlots. Offline, mTimeSlots keeps the fixed list.
     */
    private void setTimeSlots(Calendar cal) {
        if (FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()) {
            mTimeSlots.clear();
            mTimeSlots.addAll(mTimeSlotMap.get(cal.get(Calendar.DAY_OF_WEEK)));
        }
    }

    /**
     * The interface members from here on serve other list types; this history controller leaves
     * them empty or returns null.
     */
    @Override
    public void checkNotificationStatus(String id) {
    }

    @Override
    public ArrayList<DeliveryList> getDeliveryListData() {
        return null;
    }

    @Override
    public ArrayList<ReservationList> getRListData() {
        return null;
    }

    @Override
    public ArrayList<TakeAwayList> getTakeAwayListData() {
        return null;
    }

    @Override
    public ArrayList<Object> getUnifiedListData() {
        return null;
    }

    @Override
    public void handleBillForItem(String id, String amount, int status) {
    }

    @Override
    public void handleNotificationItem(int position, DeliveryList deliveryList, int type) {
    }

    @Override
    public void handleTakeAwayNotificationItem(int position, TakeAwayList deliveryList, int type) {
    }

    @Override
    public void notificationFailure(int type) {
    }

    @Override
    public void notificationNotReq(int type) {
    }

    @Override
    public void notificationReq(int type) {
    }

    @Override
    public void notificationSuccess(int type) {
    }

    @Override
    public void notifyReservationListUI(ArrayList<ReservationList> list) {
    }

    @Override
    public void sendThankUMsg(String userId, int status) {
    }

    @Override
    public void setClickedCallItem(Object item) {
    }

    @Override
    public ArrayList<Object> sortDeliveryList(ArrayList<DeliveryList> deliveryList) {
        return null;
    }

    @Override
    public ArrayList<Object> sortReservationList(ArrayList<ReservationList> reseravation) {
        return null;
    }
}
