/*
 * Loads the history of one day for waiting-list and reservation guests, merges both into a single
 * list ordered newest-seated first, and pushes that list to the attached IHistoryUi. The day is
 * kept in mCurrentStartDate as a local-midnight instant in milliseconds, and every query covers
 * that instant up to 24 hours later, written as GMT ISO-8601 strings. Data comes from the local
 * history tables when shared preferences mark both histories as fetched; otherwise it comes from a
 * by-date server request whose listener is handed this controller. Call outcomes, bills and table
 * status are written to local tables on DatabaseThread and, when online, posted to the server,
 * with DatabaseNotifier messages telling listeners to refresh. setUi must run before onCreate, and
 * most methods use mUi and mUnifiedListData without null checks, so they belong between onCreate
 * and onDestroy.
 */
package com.app.inreswait.admin.history.controller;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.INativeSMSCallback;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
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
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.history.view.IHistoryUi;
import com.app.inreswait.admin.history.view.UnifiedHistoryFragment;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationErrorListener;
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationActivity;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.controller.TableController;
import com.app.inreswait.admin.table.controller.TableStatusResponseListener;
import com.app.inreswait.admin.table.view.Table;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the history controller contract and the native SMS callback, so the SMS
 * receivers created in sendNativeMessage are given this instance as their callback target and can
 * drive onSMSSuccess and onSMSFailure.
 */
public class UnifiedHistoryController implements IHistoryController, INativeSMSCallback {
    /**
     * Context for database access, the network request manager, intents and receiver registration.
     * onDestroy clears it only when the application reports that the call activity is not up.
     */
    private FenviZaWaitTabActivity mActivity;
    /**
     * Set by setUi and cleared in onDestroy. Nearly every UI-facing method dereferences it
     * directly, so calls made after onDestroy would reach a null reference.
     */
    private IHistoryUi mUi;
    private static final String LOG_TAG = "UnifiedHisController";
    /**
     * Number of items already finished in the current bulk native-SMS run. checkSMSCompleted
     * compares it with the list size and resets it to 0 on completion.
     */
    private int mSmsCounter;

    /**
     * Replaces mUnifiedListData with the given list and sorts it in ascending order of seated
     * time, parsed as GMT. It then reverses the list so the newest seating comes first and hands
     * it to the UI. Example: items seated at 10:00 and 12:30 sort to [10:00, 12:30] and reach the
     * UI as [12:30, 10:00].
     */
    public void notifyListUI(ArrayList<Object> deliveryList){
        if (this.mUi!=null) {
            this.mUnifiedListData = deliveryList;
            // The argument and mUnifiedListData are now the same list object, so sorting one also
            // orders the other.
            Collections.sort(deliveryList, new Comparator<Object>() {
                public int compare(Object lhs, Object rhs) {
                    // Each comparison builds its own formatter and re-parses both strings, so no
                    // SimpleDateFormat instance is shared between calls.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    // The 'Z' in the pattern is a quoted literal and carries no zone information,
                    // so GMT must be set explicitly for the stored UTC strings to be read as UTC.
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date MLDate = null;
                    try {
                        // Only WaitingList and ReservationList items carry a seated time here. Any
                        // other element type leaves its date unset.
                        if(lhs instanceof WaitingList)
                            MLDate = formatter.parse(((WaitingList) lhs).getmSeatedTime());
                        else if (lhs instanceof ReservationList)
                            MLDate = formatter.parse(((ReservationList) lhs).getmSeatedTime());
                        // The right-hand date goes through the same type checks as the left one.
                        Date mlDate = null;
                        if (rhs instanceof WaitingList)
                            mlDate = formatter.parse(((WaitingList) rhs).getmSeatedTime());
                        else if (rhs instanceof ReservationList)
                            mlDate = formatter.parse(((ReservationList) rhs).getmSeatedTime());
                        // Ascending order. If either string fails to parse, the ParseException is
                        // swallowed and the pair counts as equal (0), so one bad timestamp does
                        // not stop the sort.
                        return MLDate.compareTo(mlDate);
                    } catch (ParseException e) {
                    }
                    return 0;
                }
            });
        }
        // Reversing the ascending result gives newest-first. This step runs on whatever list
        // mUnifiedListData holds at that moment.
        Collections.reverse(this.mUnifiedListData);
        this.mUi.notifyUnifiedListUI(this.mUnifiedListData);
    }

    /**
     * Delivery notifications are not handled by the unified history screen, so this override does
     * nothing.
     */
    @Override
    public void handleNotificationItem(int position, DeliveryList deliveryList, int type) {

    }

    /**
     * The merged list the screen shows, holding WaitingList and ReservationList objects. The
     * call-status callbacks look items up by id in this list, and its size is the target for the
     * SMS completion count. It is rebuilt by initData and notifyListUI and set to null in
     * onDestroy.
     */
    private ArrayList<Object> mUnifiedListData;

    private Fragment mFragment;

    /**
     * True while a name or phone search is active; read through isSearchMode.
     */
    private boolean inSearchMode;

    /**
     * The last query passed to search, including null or empty; cleared in onDestroy.
     */
    private String searchQuery;

    /**
     * Reservation time slots, replaced by setTimeSLots. sortDeliveryList uses them to group items
     * and getTimeSlotWithDate uses them for labels; with no slots, grouping falls back to 11:00
     * and labels fall back to " Others".
     */
    private ArrayList<ReservationTimeSlots> mTimeSlots;

    /**
     * The item whose call was started last. Being static, it outlives a single controller
     * instance. checkLastCallLog and handleCallNotificationItem read it, while setCallStatusToDB
     * and onDestroy clear it.
     */
    private static Object mCallNotificationItem;

    /**
     * Public call-state holder that this class never reads or writes.
     */
    public CallState mCallState;

    /**
     * Start of the selected day in epoch milliseconds. A value of 0 means no day has been chosen
     * yet, and initData then sets it to today's local midnight.
     */
    private long mCurrentStartDate;

    /**
     * Day-keyed flags. The only use of this map here is the key removal in getDataFromServer.
     */
    private HashMap<String, Boolean> mHistoryForDate;

    /**
     * Sets empty collections and a start date of 0, so initData will pick today on its first run.
     */
    public UnifiedHistoryController(FenviZaWaitTabActivity fenviZaHistoryActivity, Fragment frg) {
        this.mTimeSlots = new ArrayList();
        this.inSearchMode = false;
        this.mUnifiedListData = new ArrayList();
        this.mCurrentStartDate = 0;
        this.mHistoryForDate = new HashMap();
        Log.i("456","UnifiedHistoryController :::::::::::::: "+this.mActivity);
        this.mActivity = fenviZaHistoryActivity;
        this.mFragment = frg;
    }

    @Override
    public void handleTakeAwayNotificationItem(int position, TakeAwayList list, int type) {

    }

    /**
     * Must be called before onCreate, because onCreate dereferences mUi straight away.
     */
    public void setUi(IHistoryUi ui) {
        this.mUi = ui;
    }

    /**
     * The UI is attached and created before initData, so it is ready when notifyListUI pushes data
     * to it.
     */
    public void onCreate(Bundle instance) {
        this.mUi.attachController(this, this.mActivity);
        this.mUi.onCreate();
        this.initData();
    }

    /**
     * Clears the current list and makes sure a day is selected. It then loads from the local
     * tables when both histories are marked fetched, requests the server when they are not but a
     * network is available, and otherwise leaves the list empty.
     */
    public void initData() {
        if (this.mUnifiedListData != null) {
            this.mUnifiedListData.clear();
        }

        // Example: at 14:35 local time this yields 00:00:00.000 of the same local day.
        if (this.mCurrentStartDate == 0) {
            Calendar mCurrentDate = Calendar.getInstance();
            mCurrentDate.set(Calendar.HOUR_OF_DAY, 0);
            mCurrentDate.set(Calendar.MINUTE, 0);
            mCurrentDate.set(Calendar.SECOND, 0);
            mCurrentDate.set(Calendar.MILLISECOND, 0);
            this.mCurrentStartDate = mCurrentDate.getTimeInMillis();
        }

        // Both fetched-flags must be true before the local tables are trusted. If either is false
        // and the device is offline, nothing is loaded and the screen keeps an empty list.
        boolean iSRstHistoryFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isReservationHistoryListFetched");
        boolean isWlHistoryFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isWaitingHistoryListFetched");
        if (iSRstHistoryFetched && isWlHistoryFetched) {
            // Waiting rows are appended first and reversed, then reservation rows are appended and
            // the whole list is reversed again. Example: waiting [w1, w2] becomes [w2, w1]; adding
            // r1 gives [w2, w1, r1], which reverses to [r1, w1, w2]. The final order still comes
            // from the seated-time sort in notifyListUI.
            this.getWDataFromDB();
            Collections.reverse(this.mUnifiedListData);

            this.getRataFromDB();
            Collections.reverse(this.mUnifiedListData);

            notifyListUI(mUnifiedListData);

        } else if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            // The server result reaches this controller through UnifiedHistoryResponseListener,
            // which is constructed with it in getHistoryForDate.
            this.getDataFromServer();
        }

    }

    /**
     * Reads non-restored reservation history rows whose seated time falls in the selected day.
     * Each row is appended both to mUnifiedListData and to the returned list; initData ignores the
     * returned list and relies on the shared one.
     */
    private ArrayList<ReservationList> getRataFromDB() {
        ArrayList<ReservationList> mReservationList = new ArrayList();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Local midnight is written in GMT. Example: in a zone two hours ahead of GMT it formats
        // as 22:00:00.000Z on the previous calendar day.
        String startTime = f.format(new Date(this.mCurrentStartDate));
        // 86,400,000 ms, which still fits in int arithmetic before it is widened to long.
        long mDayNoOfMilliSeconds = 1000 * 60 * 60 * 24;
        final long mDayEndMillis = mCurrentStartDate + mDayNoOfMilliSeconds;
        String endTime = f.format(new Date(mDayEndMillis));
        // The bounds are compared as strings. This works because the fixed-width ISO format sorts
        // lexically in time order. Both ends are inclusive, so a row seated exactly at the next
        // midnight matches two adjacent days. Unlike the waiting query, no iType filter is applied
        // here.
        String where = "iRestored = 0 AND vSeatedTime >= '" + startTime + "' AND vSeatedTime <= '" + endTime + "'";

        Cursor message_thread_cursor = null;
        try {
            message_thread_cursor = DatabaseWrapper.Companion.getInstance(this.mActivity).query("reservationListHistory", null, where, null, null);
            Log.i("UnifiedHisController", "getDataFromDB:::" + "startDate :::: " + startTime);
            Log.i("UnifiedHisController", "getDataFromDB:::" + "endTime :::: " + endTime);
            // Starts over with a fresh list before reading rows.
            mReservationList = new ArrayList();

            // An empty or null cursor leaves both lists unchanged and returns an empty result.
            if (message_thread_cursor != null && message_thread_cursor.getCount() > 0) {
                while (message_thread_cursor.moveToNext()) {
                    ReservationList list = new ReservationList();
                    list.setM_ID(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestId")));
                    list.setmCustomerName(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestName")));
                    list.setmCustomerMail(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestEmail")));
                    list.setmComment(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestComment")));
                    list.setmGroupCount(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iGuestCount")));
                    list.setmKidsCount(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iKidsCount")));
                    list.setmAdultsCount(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iAdultsCount")));
                    list.setmPhonenumber(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iGuestPhoneNo")));
                    list.setmSeatedTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vSeatedTime")));
                    list.setmReservedTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vReservedTime")));
                    list.setmCheckoutTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vCheckoutTime")));
                    list.setmRegisteredTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vRegisterTime")));
                    list.setCallStatus(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iCallStatus")));
                    list.setCallTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iCallStatusTime")));
                    list.setmBillAmount(message_thread_cursor.getDouble(message_thread_cursor.getColumnIndex("bill")));
                    list.setStatus(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iStatus")));
                    list.setResvStatus(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iRsvStatus")));
                    list.setiVip(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iVip")));
                    // Only the stored value 1 counts as synced; any other value reads as unsynced.
                    int sync = message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iSynced"));
                    if (sync == 1) {
                        list.setSynced(true);
                    } else {
                        list.setSynced(false);
                    }
                    list.setmEsthrs(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iApproxHours")));
                    list.setmEstMin(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iApproxMin")));
                    list.setmMonth(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iReservedMonth")));
                    list.setmDate(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iReservedDate")));
                    list.setmchEsthrs(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("ichApproxHours")));
                    list.setmchEstMin(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("ichApproxMin")));
                    list.setmchMonth(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iCheckoutMonth")));
                    list.setmchDate(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iCheckoutDate")));
                    list.setmSmokeValue(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iSmoking")));
                    list.setLowMusicPref(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iLowMusic")));
                    list.setFamilyPref(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iFamily")));
                    list.setTableId(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vRegisterTableId")));
                    list.setTableName(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vRegisterTableName")));
                    list.setLocalId(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vLocalId")));
                    list.setTableSection(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iTableSection")));
                    list.setReservationAddedBy(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vReservationAddedBy")));
                    list.setPaidRsrv(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("paidRsrv")));
                    list.setDeleteReason(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iDeleteReason")));

                    // A SQL NULL modified time is skipped, so the object keeps whatever default it
                    // already holds.
                    if (!message_thread_cursor.isNull(message_thread_cursor.getColumnIndex("iModifiedTime"))) {
                        list.setmModifiedTime(message_thread_cursor.getLong(message_thread_cursor.getColumnIndex("iModifiedTime")));
                    }
                    list.setmAutoConfirmed(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iAutoCnfrmd")));
                    list.setType(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iType")));
                    // Added to the shared screen list as well as the returned list, which is why
                    // initData can ignore the returned list.
                    mUnifiedListData.add(list);
                    mReservationList.add(list);
                }
            }
            return mReservationList;
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
        } finally {
            if (message_thread_cursor != null) {
                message_thread_cursor.close();
            }
        }
        return mReservationList;
    }

    /**
     * Same day window and row mapping pattern as getRataFromDB, but for waiting-list history,
     * restricted to iType = 0 and non-restored rows. Exceptions are printed, not logged under
     * LOG_TAG.
     */
    private ArrayList<WaitingList> getWDataFromDB() {
        ArrayList<WaitingList> mWaitingList = new ArrayList();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String startTime = f.format(new Date(this.mCurrentStartDate));
        long mDayNoOfMilliSeconds = 1000 * 60 * 60 * 24;
        final long mDayEndMillis = mCurrentStartDate + mDayNoOfMilliSeconds;
        String endTime = f.format(new Date(mDayEndMillis));
        String where = "iType = 0 AND iRestored = 0 AND vSeatedTime >= '" + startTime + "' AND vSeatedTime <= '" + endTime + "'";
        Cursor message_thread_cursor = null;
        try {
            message_thread_cursor = DatabaseWrapper.Companion.getInstance(this.mActivity).query("waitingListHistory", null, where, null, null);
            Log.i("UnifiedHisController", "getDataFromDB:::" + "startDate :::: " + startTime);
            Log.i("UnifiedHisController", "getDataFromDB:::" + "endTime :::: " + endTime);
            if (message_thread_cursor != null && message_thread_cursor.getCount() > 0) {
                while (message_thread_cursor.moveToNext()) {
                    WaitingList item = new WaitingList();
                    item.setM_ID(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestId")));
                    item.setmCustomerName(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestName")));
                    item.setmGroupCount(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iGuestCount")));
                    int estimatedHrs = message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iEstimatedHours"));
                    int estimatedMins = message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iEstimatedMins"));
                    item.setmEsthrs(estimatedHrs);
                    item.setmEstMin(estimatedMins);
                    // Total estimated wait in minutes. Example: 1 hour and 15 minutes gives 75.
                    item.setEstimatedTime((estimatedHrs * 60) + estimatedMins);
                    item.setmPhonenumber(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iGuestPhoneNo")));
                    item.setCountryCode(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vCountryCode")));
                    item.setmCustomerMail(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestEmail")));
                    item.setmComment(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestComment")));
                    item.setCallStatus(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iCallStatus")));
                    item.setCallTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iCallStatusTime")));
                    item.setNotificationStatus(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iNotified")));
                    item.setNotificationStatusTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iNotifiedTime")));
                    item.setmIsNotified(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iIsNotified")));
                    item.setStatus(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iStatus")));
                    item.setmSeatedTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vSeatedTime")));
                    // The single iRegisterTime column fills both the added-to-list time and the
                    // registration time.
                    item.setItemAddedToWaitingListTime(message_thread_cursor.getLong(message_thread_cursor.getColumnIndex("iRegisterTime")));
                    item.setDeleteReason(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iDeleteReason")));
                    item.setmRegTime(message_thread_cursor.getLong(message_thread_cursor.getColumnIndex("iRegisterTime")));
                    item.setmSmokeValue(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iSmoking")));
                    item.setLowMusicPref(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iLowMusic")));
                    item.setFamilyPref(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iFamily")));
                    item.setTableId(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vRegisterTableId")));
                    item.setTableName(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vRegisterTableName")));
                    item.setTableSection(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iTableSection")));
                    item.setmBillAmount(message_thread_cursor.getDouble(message_thread_cursor.getColumnIndex("bill")));
                    // As with reservations, only the value 1 counts as synced.
                    int sync = message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iSynced"));
                    if (sync == 1) {
                        item.setSynced(true);
                    } else {
                        item.setSynced(false);
                    }
                    item.setPriority(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iPriority")));
                    item.setLocalId(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vLocalId")));
                    item.setiWalkinType(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iWalkinType")));
                    item.setiVip(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iVip")));
                    item.setGroupType(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iGuestType")));

                    if (!message_thread_cursor.isNull(message_thread_cursor.getColumnIndex("iModifiedTime"))) {
                        item.setmModifiedTime(message_thread_cursor.getLong(message_thread_cursor.getColumnIndex("iModifiedTime")));
                    }
                    item.setmKidsCount(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iKidsCount")));
                    // The adult count is filled from the iGuestCount column, the same source as
                    // the group count above.
                    item.setmAdultsCount(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iGuestCount")));
                    // Appended to the shared screen list as each row is read.
                    mUnifiedListData.add(item);
                    mWaitingList.add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (message_thread_cursor != null) {
                message_thread_cursor.close();
            }
        }
        return mWaitingList;
    }

    /**
     * Returns early once onDestroy has dropped the activity reference; otherwise it passes the
     * resume on to the UI.
     */
    public void onResume(){
        if(this.mActivity ==null){
            return;
        }
        this.mUi.onResume();
    }

    /**
     * Reloading means running the whole initData decision again, including the local-versus-server
     * choice.
     */
    public void getData() {
        this.initData();
    }

    /**
     * On DatabaseThread, reads the delivery history rows for the selected day into DeliveryList
     * items numbered from 1. It then posts the list under NOTIFY_DELIVERY_HISTORY through
     * DatabaseNotifier. notifyUI, notifyDeleteHistory and setCallStatusToDB all reload through
     * this method.
     */
    public void getDataFromDB() {
        DatabaseThread.execute(new Runnable() {
            public void run() {
                ArrayList<DeliveryList> homeDelivery = new ArrayList();
                // The bounds are written in GMT, like the two history readers above.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                f.setTimeZone(TimeZone.getTimeZone("GMT"));
                String startTime = f.format(new Date(mCurrentStartDate));
                // Same 86,400,000 ms day length as the other window calculations.
                long mDayNoOfMilliSeconds = 24 * 60 * 60 * 1000;
                final long mDayEndMillis = mCurrentStartDate + mDayNoOfMilliSeconds;
                String endTime = f.format(new Date(mDayEndMillis));
                // Uses the same filter as the waiting-list query: type 0, not restored, and seated
                // time within the day.
                String where = "iType = 0 AND iRestored = 0 AND vSeatedTime >= '" + startTime + "' AND vSeatedTime <= '" + endTime + "'";
                Cursor message_thread_cursor = null;
                try {
                    message_thread_cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("deliveryListHistory", null, where, null, null);
                    if (message_thread_cursor != null && message_thread_cursor.getCount() > 0) {
                        // Serial numbers follow cursor order, starting at 1 and increasing once
                        // per row.
                        int serialNo = 1;
                        while (message_thread_cursor.moveToNext()) {
                            DeliveryList item = new DeliveryList();
                            item.setM_ID(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestId")));
                            item.setmCustomerName(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vGuestName")));
                            int estimatedHrs = message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iApproxHours"));
                            int estimatedMins = message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iApproxMin"));
                            item.setmEsthrs(estimatedHrs);
                            item.setmEstMin(estimatedMins);
                            item.setEstimatedTime((estimatedHrs * 60) + estimatedMins);
                            item.setmPhonenumber(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iGuestPhoneNo")));
                            item.setNotificationStatus(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iNotified")));
                            item.setNotificationStatusTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iNotifiedTime")));
                            item.setmIsNotified(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iIsNotified")));
                            item.setCallStatus(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iCallStatus")));
                            item.setCallTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("iCallStatusTime")));
                            item.setType(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iType")));
                            item.setmRegTime(message_thread_cursor.getLong(message_thread_cursor.getColumnIndex("iRegisterTime")));
                            item.setLocalId(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vLocalId")));
                            item.setRestored(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iRestored")));
                            item.setBillAmount(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vBill")));
                            item.calculateRemainingTime();
                            item.calculateNotifiedTime();
                            item.calculateCallTime();

                            int sync = message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iSynced"));
                            // The test here is inverted compared with the readers above: 0 means
                            // unsynced and any other value means synced. Example: a stored 2 reads
                            // as synced here but as unsynced in getRataFromDB.
                            if (sync == 0) {
                                item.setSynced(false);
                            } else {
                                item.setSynced(true);
                            }
                            item.setSeatedTime(message_thread_cursor.getString(message_thread_cursor.getColumnIndex("vSeatedTime")));
                            item.setStatus(message_thread_cursor.getInt(message_thread_cursor.getColumnIndex("iStatus")));
                            item.setmSNo(serialNo);
                            item.setModifiedTime(message_thread_cursor.getLong(message_thread_cursor.getColumnIndex("iModifiedTime")));
                            homeDelivery.add(item);
                            serialNo += 1;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (message_thread_cursor != null) {
                        message_thread_cursor.close();
                    }
                }
                // The message is posted after the cursor is closed, even when no rows were found
                // or an exception occurred, so listeners then receive an empty list.
                Message message = new Message();
                message.what = FenviZaWaitConstants.NOTIFY_DELIVERY_HISTORY;
                message.obj = homeDelivery;
                DatabaseNotifier.getInstance().sendMessage(message);
            }
        });
    }

    /**
     * Requests the server history for the selected day. If that day is today's local midnight it
     * asks for today directly; otherwise it drops the day's entry from mHistoryForDate and asks
     * for the stored day.
     */
    public void getDataFromServer() {
        Calendar mCurrentDate = Calendar.getInstance();
        mCurrentDate.set(Calendar.HOUR_OF_DAY, 0);
        mCurrentDate.set(Calendar.MINUTE, 0);
        mCurrentDate.set(Calendar.SECOND, 0);
        mCurrentDate.set(Calendar.MILLISECOND, 0);
        if (this.mCurrentStartDate == mCurrentDate.getTimeInMillis()) {
            this.getHistoryForDate(mCurrentDate);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // This formatter has no GMT zone set, so the key is written in local time, unlike the
            // query bounds used elsewhere.
            String key = formatter.format(new Date(this.mCurrentStartDate));
            this.mHistoryForDate.remove(key);
            mCurrentDate.setTimeInMillis(this.mCurrentStartDate);
            this.getHistoryForDate(mCurrentDate);
        }
    }


    /**
     * Groups deliveries by the start of the time slot that contains their registration time. It
     * returns a flat list where each Long slot start (epoch ms) comes before its items, slots run
     * latest first, and items within a slot run latest-registered first.
     */
    public ArrayList<Object> sortDeliveryList(ArrayList<DeliveryList> waitlist) {
        ArrayList<Object> waitlistSorted = new ArrayList();
        LinkedHashMap<Long, ArrayList<DeliveryList>> waitlistMap = new LinkedHashMap();
        int index;
        for (index = 0; index < waitlist.size(); ++index) {
            DeliveryList mdl = waitlist.get(index);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date mRegTime = mdl.getmRegTime();

            Calendar calendar = Calendar.getInstance();
            // An item with no registration time is grouped by the current time.
            if (mRegTime == null) {
                mRegTime = calendar.getTime();
            }
            calendar.setTime(mRegTime);

            // calculateTimeSlot returns {hour, minute} for the matching slot, with -1 for no
            // match. A -1 falls back to 11 for the hour and 0 for the minute, so unmatched items
            // gather under 11:00 of their day.
            int hrs = 11;
            hrs = InResturantUtility.INSTANCE.calculateTimeSlot(this.mTimeSlots, calendar.getTime(), 0)[0];
            if (hrs == -1) {
                hrs = 11;
            }

            int mins = 0;
            mins = InResturantUtility.INSTANCE.calculateTimeSlot(this.mTimeSlots, calendar.getTime(), 0)[1];
            if (mins == -1) {
                mins = 0;
            }
            // The key is the item's own day with the clock set to the slot start. Example: an item
            // registered at 12:40 in a slot that starts at 12:00 gets the key for that day at
            // 12:00:00.000.
            calendar.set(Calendar.HOUR_OF_DAY, hrs);
            calendar.set(Calendar.MINUTE, mins);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (waitlistMap.containsKey(calendar.getTimeInMillis())) {
                ArrayList<DeliveryList> dlList = (ArrayList)waitlistMap.get(calendar.getTimeInMillis());
                dlList.add(mdl);
                // Each group is re-sorted into ascending registration time after every insertion,
                // so it is always ordered before the final reversal.
                Collections.sort(dlList, new Comparator<DeliveryList>() {
                    public int compare(DeliveryList lhs, DeliveryList rhs) {
                        return lhs.getmRegTime().compareTo(rhs.getmRegTime());
                    }
                });
                waitlistMap.put(calendar.getTimeInMillis(), dlList);
            } else {
                ArrayList<DeliveryList> dlList = new ArrayList();
                dlList.add(mdl);
                waitlistMap.put(calendar.getTimeInMillis(), dlList);
            }
        }
        // Map entries are sorted by key in ascending order and then reversed, which puts the
        // latest slot first in the rebuilt LinkedHashMap.
        List<Map.Entry<Long, ArrayList<DeliveryList>>> list = new ArrayList(waitlistMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, ArrayList<DeliveryList>>>() {
            public int compare(Map.Entry<Long, ArrayList<DeliveryList>> lhs, Map.Entry<Long, ArrayList<DeliveryList>> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });
        Collections.reverse(list);
        LinkedHashMap<Long, ArrayList<DeliveryList>> sortedHashMap = new LinkedHashMap();
        Iterator mobileData = list.iterator();
        while (mobileData.hasNext()) {
            Map.Entry<Long, ArrayList<DeliveryList>> entry = (Map.Entry) mobileData.next();
            sortedHashMap.put(entry.getKey(), (ArrayList) entry.getValue());
        }
        // Example: groups 11:00 [a at 11:05, b at 11:40] and 19:00 [c at 19:10] produce [19:00
        // key, c, 11:00 key, b, a].
        Iterator it = sortedHashMap.keySet().iterator();
        while (it.hasNext()) {
            Long waittime = (Long) it.next();
            waitlistSorted.add(waittime);
            ArrayList<DeliveryList> waitList = (ArrayList) sortedHashMap.get(waittime);
            // Reverses the group lists that are stored in the map, in place, turning ascending
            // registration order into newest-first.
            Collections.reverse(waitList);
            Iterator it2 = waitList.iterator();
            while (it2.hasNext()) {
                waitlistSorted.add((DeliveryList) it2.next());
            }
        }
        return waitlistSorted;
    }

    /**
     * After storing the slots, getTimeSlots fills in each slot's range text and its start and end
     * hour and minute fields, which sortDeliveryList and getTimeSlotWithDate depend on. The array
     * it returns is discarded.
     */
    public void setTimeSLots(ArrayList<ReservationTimeSlots> mReservationTimeSlots) {
        this.mTimeSlots = mReservationTimeSlots;
        this.getTimeSlots();
    }

    /**
     * Builds one combined slot description and converts it to an array. Example: a single slot
     * "Lunch" from 12:00 to 15:30 builds "All slots&Lunch ( 12:00  ~ 15:30 ) ".
     */
    private String[] getTimeSlots() {
        String mAllSlotsString = "All slots";
        for (int slotCounter = 0; slotCounter < this.mTimeSlots.size(); slotCounter++) {
            if (mAllSlotsString == null) {
                mAllSlotsString = ((ReservationTimeSlots) this.mTimeSlots.get(slotCounter)).getName();
            } else {
                mAllSlotsString = mAllSlotsString + "&" + ((ReservationTimeSlots) this.mTimeSlots.get(slotCounter)).getName();
            }
            String[] STime = InResturantUtility.INSTANCE.getTimeRange(((ReservationTimeSlots) this.mTimeSlots.get(slotCounter)).getStartTime());
            String[] ETime = InResturantUtility.INSTANCE.getTimeRange(((ReservationTimeSlots) this.mTimeSlots.get(slotCounter)).getEndTime());
            String slStartTime = ((ReservationTimeSlots) this.mTimeSlots.get(slotCounter)).getStartTime();
            ((ReservationTimeSlots) this.mTimeSlots.get(slotCounter)).setSlotRangeInText(STime, ETime);
            int mHSTime = InResturantUtility.INSTANCE.getHourOfDay(slStartTime);
            int mMSTime = InResturantUtility.INSTANCE.getMinsOfDay(slStartTime);
            ((ReservationTimeSlots) this.mTimeSlots.get(slotCounter)).setStartHourOfDay(mHSTime, mMSTime);
            String slEndTime = ((ReservationTimeSlots) this.mTimeSlots.get(slotCounter)).getEndTime();
            int mHETmp = InResturantUtility.INSTANCE.getHourOfDay(slEndTime);
            int mMETmp = InResturantUtility.INSTANCE.getMinsOfDay(slEndTime);
            ((ReservationTimeSlots) this.mTimeSlots.get(slotCounter)).setEndtHourOfDay(mHETmp, mMETmp);
            // Minutes below 10 get a leading zero, so 9 hours and 5 minutes prints as 9:05 rather
            // than 9:5.
            String mMSZeroString = mMSTime < 10 ? "0" : "";
            String mMEZeroString = mMETmp < 10 ? "0" : "";
            mAllSlotsString = mAllSlotsString + " ( " + mHSTime + ":" + mMSZeroString + mMSTime + "  ~ " + mHETmp + ":" + mMEZeroString + mMETmp + " ) ";
        }
        return InResturantUtility.INSTANCE.convertSlotStringToArray(mAllSlotsString);
    }

    /**
     * Reads the table row on a background thread, then on the main thread posts the new status to
     * the server when connected. After that it always records the status locally through
     * saveTableStatusToDB.
     */
    public void sendTableStatus(final String tableid, final int status) {
        new AsyncTask<Void, Void, Table>() {
            protected Table doInBackground(Void... voids) {
                Cursor mTableCursor = null;
                try {
                    try {
                        // The table id is bound as a selection argument, and rows are ordered by
                        // sort_index.
                        mTableCursor = DatabaseWrapper.Companion.getInstance(mActivity).query("tables", null, "vTableId = ?", new String[]{tableid}, "sort_index");
                        // When no row matches, the result is null and the payload then omits
                        // sourceOfOccupancy.
                        if (mTableCursor == null || mTableCursor.getCount() <= 0) {
                            return null;
                        }
                        // Only the first matching row is used
                        if (!mTableCursor.moveToNext()) {
                            return null;
                        }
                        Table mTable = new Table();
                        mTable.setSection(mTableCursor.getString(mTableCursor.getColumnIndex("vSection")));
                        mTable.set_ID(mTableCursor.getString(mTableCursor.getColumnIndex("vTableId")));
                        mTable.setTablename(mTableCursor.getString(mTableCursor.getColumnIndex("vTablename")));
                        mTable.setSourceOfOccupancy(mTableCursor.getInt(mTableCursor.getColumnIndex("iSrcOcc")));
                        mTable.setTablecapacity(mTableCursor.getInt(mTableCursor.getColumnIndex("iTablecapacity")));
                        mTable.setStatus(mTableCursor.getInt(mTableCursor.getColumnIndex("iStatus")));
                        mTable.setComment(mTableCursor.getString(mTableCursor.getColumnIndex("vComment")));
                        mTable.setExpfree(mTableCursor.getLong(mTableCursor.getColumnIndex("iExpFree")));
                        mTable.setPosTableId(mTableCursor.getString(mTableCursor.getColumnIndex("mPosId")));
                        return mTable;
                    } finally {
                        if (mTableCursor != null) {
                            mTableCursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(Table table) {
                // Connectivity is checked on the active network. When offline, no request is sent,
                // but the local update below still runs.
                ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    JSONObject tablejsonObject = new JSONObject();
                    try {
                        tablejsonObject.put("tableid", tableid);
                        tablejsonObject.put("status", status);
                        // The source is sent only when the table row exists locally. A table already
                        // occupied from source 2 keeps 2. Otherwise the source is 1 for any status
                        // other than 2, and 0 when the status is 2.
                        if (table != null && table.getSourceOfOccupancy() == 2) {
                            tablejsonObject.put("sourceOfOccupancy", 2);
                        } else if (table != null && table.getSourceOfOccupancy() != 2 && status != 2) {
                            tablejsonObject.put("sourceOfOccupancy", 1);
                        } else if (table != null && table.getSourceOfOccupancy() != 2 && status == 2) {
                            tablejsonObject.put("sourceOfOccupancy", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String mTableStatusUrl = FenviZaNetworkRequestManager.serverURL + "/admin/updatetable";
                    // The response listener receives the table id, the status and a fresh
                    // TableController. Errors go to the error listener with SYNC_TABLE_LIST and a
                    // false flag.
                    FenviZaJsonObjectRequest addOnlineReservationRequest = new FenviZaJsonObjectRequest(mTableStatusUrl, tablejsonObject, new TableStatusResponseListener(tableid, status, new TableController(mActivity)), new AddReservationErrorListener(mActivity, false, FenviZaWaitConstants.SYNC_TABLE_LIST));
                    FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(addOnlineReservationRequest);
                }
                // Runs whether or not the request was sent, always with UI update on and a synced
                // value of 0.
                saveTableStatusToDB(true, tableid, status, 0);
            }
        }.execute(new Void[0]);
    }

    /**
     * Sets iStatus on the matching table row. Only when at least one row changed and hasToUpdateUI
     * is true does it upsert the same values, plus iSynced and vTableId, into tableListHistory.
     * Those two keys are added after the first update, so the tables row itself receives only
     * iStatus.
     */
    private void saveTableStatusToDB(final boolean hasToUpdateUI, final String tableid, final int status, final int isDataSynced) {
        DatabaseThread.execute(new Runnable() {
            public void run() {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("iStatus", Integer.valueOf(status));
                    long updatedRecordId = DatabaseWrapper.Companion.getInstance(mActivity).update("tables", contentValues, " vTableId = ?", new String[]{tableid});
                    Log.v("456", "table saveTableStatusToDB updated :::::::::::::: " + updatedRecordId);
                    if (updatedRecordId > 0) {
                        if (hasToUpdateUI) {
                            contentValues.put("iSynced", Integer.valueOf(isDataSynced));
                            contentValues.put("vTableId", tableid);
                            DatabaseWrapper.Companion.getInstance(mActivity).insertOrUpdate("tableListHistory", contentValues, " vTableId = ?", new String[]{tableid});
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The message content is ignored; any notification triggers a reload of delivery history.
     */
    public void notifyUI(Message mMessage) {
        getDataFromDB();
    }

    /**
     * The index-based variant does nothing; the Object overload below records the called item.
     */
    @Override
    public void setClickedCallItem(int position) {

    }

    /**
     * Stored in the static field so that checkLastCallLog can match the next call-log entry to
     * this item.
     */
    public void setClickedCallItem(Object calledItem) {
        mCallNotificationItem = calledItem;
    }

    /**
     * Reads the newest call-log entry and, when it matches a pending called item, reports success
     * or failure to the server and stores the outcome. Without READ_CALL_LOG permission it returns
     * silently. An empty log makes getInt throw, and the catch only logs it.
     */
    public void checkLastCallLog() {
        Cursor mCallCursor = null;
        try {
            String[] projection = new String[]{"number", "type", "duration", "name", "numbertype"};
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Columns are read by position in this projection: index 1 is type and index 2 is
            // duration. Sorting by date descending puts the latest call first.
            mCallCursor = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC");
            if (mCallCursor != null) {
                mCallCursor.moveToFirst();
                // Outgoing call: a non-zero duration means it was answered
                if (mCallCursor.getInt(1) == 2 && mCallNotificationItem != null) {
                    int duration = mCallCursor.getInt(2);
                    if (duration > 0) {
                        // handleCallNotificationItem must run before setCallStatusToDB, because
                        // setCallStatusToDB clears the static pending item that
                        // handleCallNotificationItem reads.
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
            if (mCallCursor != null) {
                mCallCursor.close();
            }
        }
    }

    /**
     * Clears the pending call item at once on the calling thread. On DatabaseThread it then writes
     * the status and the current local time to the matching history row by local id. Objects of
     * other types update nothing and trigger no reload.
     */
    void setCallStatusToDB(final Object wlItem, final int callStatus) {
        mCallNotificationItem = null;
        DatabaseThread.execute(new Runnable() {
            public void run() {
                long updatedRecordId = 0;
                ContentValues values = new ContentValues();
                values.put("iCallStatus", Integer.valueOf(callStatus));
                // Stored in default-locale text form with the default time zone, not in the ISO
                // GMT format used for seated times.
                values.put("iCallStatusTime", new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy").format(new Date()));
                if (wlItem instanceof WaitingList) {
                    updatedRecordId = DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", values, "vLocalId = ?", new String[]{((WaitingList) wlItem).getLocalId()});
                } else if (wlItem instanceof ReservationList) {
                    updatedRecordId = DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values, "vLocalId = ?", new String[]{((ReservationList) wlItem).getLocalId()});
                }
                // Delivery history is reloaded only when a row actually changed.
                if (updatedRecordId > 0) {
                    getDataFromDB();
                }
            }
        });
    }

    /**
     * Opens the matching edit form with the item and an isFromUnifiedHistory flag, using a
     * different request code per type. Null and any other type do nothing.
     */
    public void update(Object wlItem) {
        if (wlItem == null || !(wlItem instanceof WaitingList)) {
            if (wlItem != null && (wlItem instanceof ReservationList)) {
                ReservationList mEditDetails = (ReservationList) wlItem;
                Intent mIntent = new Intent(this.mActivity, AddReservationActivity.class);
                mIntent.putExtra("editDetailsFromHistory", mEditDetails);
                mIntent.putExtra("isFromUnifiedHistory", true);
                this.mActivity.startActivityForResult(mIntent, FenviZaWaitConstants.REQUEST_CODE_ADD_RESERVATION);
            }
        }else {
            WaitingList mEditDetails = (WaitingList) wlItem;
            Intent mIntent = new Intent(this.mActivity, AddUserActivity.class);
            mIntent.putExtra("editDetailsFromHistory", mEditDetails);
            mIntent.putExtra("isFromUnifiedHistory", true);
            this.mActivity.startActivityForResult(mIntent, FenviZaWaitConstants.REQUEST_CODE_ADD_WALKIN);
        }
    }

    /**
     * Marks the row with this server guest id as synced and not updated, then posts a refresh
     * message. Type 0 means waiting history and any other value means reservation history. The
     * update runs on the caller's thread, not on DatabaseThread.
     */
    public void updateSyncValue(String id, int type) {
        ContentValues values = new ContentValues();
        values.put("iUpdated", Integer.valueOf(0));
        values.put("iSynced", Integer.valueOf(1));
        Message mMessage;
        if (type == 0) {
            DatabaseWrapper.Companion.getInstance(this.mActivity).update("waitingListHistory", values, "vGuestId = ?", new String[]{id});
            mMessage = new Message();
            mMessage.what = FenviZaWaitConstants.WAITING_HISTORY_REFRESH;
            DatabaseNotifier.getInstance().sendMessage(mMessage);
        } else {
            DatabaseWrapper.Companion.getInstance(this.mActivity).update("reservationListHistory", values, "vGuestId = ?", new String[]{id});
            mMessage = new Message();
            mMessage.what = FenviZaWaitConstants.RESERVATION_HISTORY_REFRESH;
            DatabaseNotifier.getInstance().sendMessage(mMessage);
        }
    }

    /**
     * Deletions refresh the delivery history through the same reload path as notifyUI.
     */
    public void notifyDeleteHistory() {
        this.getDataFromDB();
    }

    /**
     * Cancels pending requests for the activity, the same object getHistoryForDate sets as the
     * request tag, then lets the UI tear down before the reference is cleared. While the call
     * activity is up, the activity and the pending call item are kept so a returning call can
     * still be recorded.
     */
    public void onDestroy() {
        FenviZaNetworkRequestManager.getInstance(this.mActivity).cancelRequest(this.mActivity);
        this.mUi.onDestroy();
        if (!FenviZaWaitApplication.getInstance().getcallActivityIsUp()) {
            mCallNotificationItem = null;
            this.mActivity = null;
        }
        this.mUnifiedListData = null;
        this.searchQuery = null;
        this.mUi = null;
    }

    /**
     * An empty or null query shows the full list; a query of digits only searches phone numbers
     * and anything else searches names. Example: "98" searches phones and "ann" searches names.
     */
    public void search(String query) {
        this.searchQuery = query;
        if (query == null || query.length() == 0) {
            // The flag reads false only while the UI receives the full list, and ends up true
            // after this branch.
            this.inSearchMode = false;
            this.mUi.notifyUnifiedListSearchResult(this.mUnifiedListData);
            this.inSearchMode = true;
            return;
        }
        this.inSearchMode = true;
        if (TextUtils.isDigitsOnly(query)) {
            this.mUi.searchPhoneNumber(query);
        } else {
            this.mUi.searchName(query);
        }
    }

    /**
     * search(null) leaves inSearchMode true, so the flag is cleared again afterwards.
     */
    public void stopSearch() {
        if (this.inSearchMode) {
            search(null);
            this.inSearchMode = false;
        }
    }

    public boolean isSearchMode() {
        return this.inSearchMode;
    }

    public String getSearchQuery() {
        return this.searchQuery;
    }

    public void getUserTimeline(String phoneNo, String customerName, String tags) {

    }

    /**
     * The server result replaces mUnifiedListData through notifyListUI.
     */
    public void notifyDataFromServer(final ArrayList<Object> result) {
        notifyListUI(result);
    }

    /**
     * Looks the item up by server id, case-insensitively, in the shown list. When found, it
     * updates the UI and marks the item CALL_FAILED both in memory and in its history table.
     */
    public void onExotelCallFailure(String itemId) {
        int listPosition = getDeliveryListPosition(itemId);
        Object object = getDeliveryListList(itemId);
        if (object != null) {
            if (listPosition != -1) {
                this.mUi.updateCallFailure();
                if (object instanceof WaitingList) {
                    ((WaitingList) object).setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                } else if (object instanceof ReservationList) {
                    ((ReservationList) object).setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                }
                setCallStatusToDB(object, FenviZaWaitConstants.CALL_FAILED);
            }
        }
    }

    /**
     * Returns the first WaitingList or ReservationList whose id equals uuid ignoring case. Returns
     * null for a null uuid, a null list or no match.
     */
    private Object getDeliveryListList(String uuid) {
        if (this.mUnifiedListData != null) {
            for (int i = 0; i < this.mUnifiedListData.size(); i++) {
                if (uuid != null) {
                    if ((this.mUnifiedListData.get(i) instanceof WaitingList) && uuid.equalsIgnoreCase(((WaitingList) this.mUnifiedListData.get(i)).getM_ID())) {
                        return this.mUnifiedListData.get(i);
                    } else if ((this.mUnifiedListData.get(i) instanceof ReservationList) && uuid.equalsIgnoreCase(((ReservationList) this.mUnifiedListData.get(i)).getM_ID())) {
                        return this.mUnifiedListData.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same match rule as getDeliveryListList, but returns the index, or -1 when nothing matches.
     */
    private int getDeliveryListPosition(String uuid) {
        if (this.mUnifiedListData != null) {
            for (int i = 0; i < this.mUnifiedListData.size(); i++) {
                if (uuid != null) {
                    if ((this.mUnifiedListData.get(i) instanceof WaitingList) && uuid.equalsIgnoreCase(((WaitingList) this.mUnifiedListData.get(i)).getM_ID())) {
                        return i;
                    } else if ((this.mUnifiedListData.get(i) instanceof ReservationList) && uuid.equalsIgnoreCase(((ReservationList) this.mUnifiedListData.get(i)).getM_ID())) {
                        return i;

                    }
                }
            }
        }
        return -1;
    }

    /**
     * The only call callback here that stores CALL_SUCCESS.
     */
    public void onExotelCallSuccess(String itemId) {
        int listPosition = getDeliveryListPosition(itemId);
        Object object = getDeliveryListList(itemId);
        if (object != null) {
            if (listPosition != -1) {
                this.mUi.updateCallSuccess();
                if (object instanceof WaitingList) {
                    ((WaitingList) object).setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
                } else if (object instanceof ReservationList) {
                    ((ReservationList) object).setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
                }
                setCallStatusToDB(object, FenviZaWaitConstants.CALL_SUCCESS);
            }
        }

    }

    /**
     * Busy is shown as busy in the UI but is stored as CALL_FAILED.
     */
    public void onExotelCallBusy(String itemId) {
        int listPosition = getDeliveryListPosition(itemId);
        Object object = getDeliveryListList(itemId);
        if (object != null) {
            if (listPosition != -1) {
                this.mUi.updateCallBusy();
                if (object instanceof WaitingList) {
                    ((WaitingList) object).setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                } else if (object instanceof ReservationList) {
                    ((ReservationList) object).setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                }
                setCallStatusToDB(object, FenviZaWaitConstants.CALL_FAILED);
            }
        }

    }

    /**
     * In-progress is shown in the UI but is stored as CALL_FAILED, the same as a failure.
     */
    public void onExotelCallProgress(String itemId) {
        int listPosition = getDeliveryListPosition(itemId);
        Object object = getDeliveryListList(itemId);
        if (object != null) {
            if (listPosition != -1) {
                this.mUi.updateCallInProgress();
                if (object instanceof WaitingList) {
                    ((WaitingList) object).setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                } else if (object instanceof ReservationList) {
                    ((ReservationList) object).setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                }
                setCallStatusToDB(object, FenviZaWaitConstants.CALL_FAILED);
            }
        }
    }

    /**
     * No-answer is shown in the UI and stored as CALL_FAILED.
     */
    public void onExotelCallNoAnswer(String itemId) {
        int listPosition = getDeliveryListPosition(itemId);
        Object object = getDeliveryListList(itemId);
        if (object != null) {
            if (listPosition != -1) {
                this.mUi.updateCallNoAnswer();
                if (object instanceof WaitingList) {
                    ((WaitingList) object).setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                } else if (object instanceof ReservationList) {
                    ((ReservationList) object).setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                }
                setCallStatusToDB(object, FenviZaWaitConstants.CALL_FAILED);
            }
        }
    }

    /**
     * Looks up the server guest id of the pending call item by its local id, on the calling
     * thread. If one exists, it posts the call status without a connectivity check, then copies
     * the status onto the item's notification status in memory. With no pending item no query runs
     * and nothing is posted.
     */
    public void handleCallNotificationItem(final int callStatus) {
        Cursor query = null;
        String mDefaultUserId = null;
        if (mCallNotificationItem instanceof WaitingList) {
            query = DatabaseWrapper.Companion.getInstance(this.mActivity).query("waitingListHistory",
                    new String[]{"vGuestId"}, "vLocalId = ?",
                    new String[]{((WaitingList) mCallNotificationItem).getLocalId()}, null);

        } else if (mCallNotificationItem instanceof ReservationList) {
            query = DatabaseWrapper.Companion.getInstance(this.mActivity).query("reservationListHistory",
                    new String[]{"vGuestId"}, "vLocalId = ?",
                    new String[]{((ReservationList) mCallNotificationItem).getLocalId()}, null);
        }
        if (query != null && query.getCount() > 0) {
            query.moveToFirst();
            mDefaultUserId = query.getString(query.getColumnIndex("vGuestId"));
        }
        if (query != null) {
            query.close();
        }

        // A missing or blank guest id skips the server post; the in-memory update below still
        // happens.
        if (mDefaultUserId != null && mDefaultUserId.trim().length() > 0) {
            JSONObject jsonObjectRequest = new JSONObject();
            try {
                jsonObjectRequest.put("itemid", mDefaultUserId);
                jsonObjectRequest.put("callstatus", callStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String notificationResponseUrl = FenviZaNetworkRequestManager.serverURL + "/admin/updatehistoryCallStatus";
            // Both listeners are constructed with null arguments.
            FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest(notificationResponseUrl, jsonObjectRequest, new WLMainNotificationResponseListener(null), new WLHistoryErrorListener(null));
            FenviZaNetworkRequestManager.getInstance(this.mActivity).sendRequest(jsObjRequest);
        }
        if (mCallNotificationItem instanceof WaitingList) {
            ((WaitingList) mCallNotificationItem).setNotificationStatus(callStatus);
        } else if (mCallNotificationItem instanceof ReservationList) {
            ((ReservationList) mCallNotificationItem).setNotificationStatus(callStatus);
        }
    }


    /**
     * Returns the range text of the first slot whose range matches the date. It returns " Others",
     * with a leading space, when none matches or no slots are set.
     */
    public String getTimeSlotWithDate(Date givenDate) {
        for (int slotCounter = 0; slotCounter < this.mTimeSlots.size(); slotCounter++) {
            String rangeString = InResturantUtility.INSTANCE.getSlotRangeText(this.mTimeSlots, givenDate, slotCounter);
            if (rangeString != null) {
                return rangeString;
            }
        }
        return " Others";
    }


    /**
     * The radio-button choice is ignored; only the date is used.
     */
    public void extractSelectedDate(Calendar mSelectedDate, int selectedRadioBtn) {
        this.getHistoryForDate(mSelectedDate);
    }

    /**
     * Makes the given calendar's instant the selected day, without normalising it to midnight, and
     * requests that 24-hour window from the server. The request is tagged with the activity so
     * onDestroy can cancel it.
     */
    private void getHistoryForDate(Calendar date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.mCurrentStartDate = date.getTimeInMillis();
        String startTime = f.format(new Date(this.mCurrentStartDate));
        long mDayNoOfMilliSeconds = 1000 * 60 * 60 * 24;
        final long mDayEndMillis = this.mCurrentStartDate + mDayNoOfMilliSeconds;

        String endTime = f.format(new Date(mDayEndMillis));
        String unifiedHistoryDateUrl = FenviZaNetworkRequestManager.serverURL + "/admin/unifiedhistorybydate?start=" + startTime + "&end=" + endTime;
        FenviZaJsonArrayRequest jsonArrayRequest = new FenviZaJsonArrayRequest(unifiedHistoryDateUrl, null, new UnifiedHistoryResponseListener(this), new UnifiedHistoryErrorListener((UnifiedHistoryFragment) this.mFragment));
        jsonArrayRequest.setTag(this.mActivity);
        FenviZaNetworkRequestManager.getInstance(this.mActivity).sendRequest(jsonArrayRequest);
    }

    /**
     * Passes the local id straight through to the UI.
     */
    public void refreshUI(String locapId){
        this.mUi.refresh(locapId);
    }

    /**
     * Only shows a toast with the customer's name; no call status is changed or stored.
     */
    public void onExotelCallDND(String uuid) {
        int listPosition = getDeliveryListPosition(uuid);
        Object object = getDeliveryListList(uuid);
        if (object != null) {
            if (listPosition != -1) {
                if (object instanceof WaitingList) {
                    FenviZaWaitApplication.getInstance().showDNDToast(((WaitingList) object).getmCustomerName(), this.mActivity);
                } else if (object instanceof ReservationList) {
                    FenviZaWaitApplication.getInstance().showDNDToast(((ReservationList) object).getmCustomerName(), this.mActivity);
                }
            }
        }
    }

    /**
     * The separate waiting and reservation list callbacks are unused on this screen; data arrives
     * only through notifyListUI.
     */
    @Override
    public void notifyReservationListUI(ArrayList<ReservationList> obj) {

    }

    @Override
    public void notifyWaitingListUI(ArrayList<WaitingList> obj) {

    }


    /**
     * Neither sort helper is used here; both return null.
     */
    public ArrayList<Object> sortList(ArrayList<WaitingList> waitlist) {
        return null;
    }

    public ArrayList<Object> sortReservationList(ArrayList<ReservationList> reseravation) {
        return null;
    }

    /**
     * These accessors return null here; the merged data is available from getUnifiedListData.
     */
    @Override
    public ArrayList<ReservationList> getRListData() {
        return null;
    }

    @Override
    public ArrayList<WaitingList> getWListData() {
        return null;
    }

    /**
     * Returns the live list, not a copy, and it becomes null after onDestroy.
     */
    public ArrayList<Object> getUnifiedListData() {
        return this.mUnifiedListData;
    }

    /**
     * On DatabaseThread, writes the bill, the updated flag and iSynced 0 to the history row whose
     * local id matches, then posts the matching refresh message. Type 0 means waiting and 1 means
     * reservation; any other value writes nothing. Despite its name, the first parameter is
     * matched against vLocalId.
     */
    private void saveHistoryBilltoDB(final String bForGuestId, final double billAmount, final int isDataUpdated, final int isWaitingOrReservation) {
        final ContentValues reservationValue = new ContentValues();
        reservationValue.put("bill", Double.valueOf(billAmount));
        reservationValue.put("iUpdated", Integer.valueOf(isDataUpdated));
        reservationValue.put("iSynced", Integer.valueOf(0));
        if (isWaitingOrReservation == 0) {
            DatabaseThread.execute(new Runnable() {
                public void run() {
                    DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", reservationValue, "vLocalId = ?", new String[]{bForGuestId});
                    Message mMessage = new Message();
                    mMessage.what = FenviZaWaitConstants.WAITING_HISTORY_REFRESH;
                    DatabaseNotifier.getInstance().sendMessage(mMessage);
                }
            });
            return;
        } else if (isWaitingOrReservation == 1) {
            DatabaseThread.execute(new Runnable() {
                public void run() {
                    DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", reservationValue, "vLocalId = ?", new String[]{bForGuestId});
                    Message mMessage = new Message();
                    mMessage.what = FenviZaWaitConstants.RESERVATION_HISTORY_REFRESH;
                    DatabaseNotifier.getInstance().sendMessage(mMessage);
                }
            });
            return;
        }
    }


    /**
     * Feedback, restore and table-by-checkout actions are not handled on this screen.
     */
    public void onFeebackButtonClicked(ListBase item) {
    }

    public void restoreItemToWaitingList(Object obj) {

    }

    public void sendTableStatusByCheckoutId(String vGuestId, String vLocalId, List<String> mTableIds, int isRestored) {
        // Dummy Implemented
    }

    /**
     * Asks the server to send thank-you messages for the selected day's 24-hour window; does
     * nothing when offline.
     */
    public void sendMessageToAll() {
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            String startTime = f.format(new Date(this.mCurrentStartDate));
            long mDayNoOfMilliSeconds = 1000 * 60 * 60 * 24;
            final long mDayEndMillis = this.mCurrentStartDate + mDayNoOfMilliSeconds;
            String endTime = f.format(new Date(mDayEndMillis));
            Log.i(LOG_TAG, "sendMessageToAll : startDate : " + startTime);
            Log.i(LOG_TAG, "sendMessageToAll : endDate : " + endTime);
            String sendTyMsgUrl = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsg?start=" + startTime + "&end=" + endTime;
            FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(Request.Method.GET, sendTyMsgUrl, null, new ThankUMsgResponseListener(this), new ThankUMsgErrorlistener(this.mActivity));
            FenviZaNetworkRequestManager.getInstance(this.mActivity).sendRequest(jsonObjectRequest);
        }
    }

    /**
     * Sends a native SMS to each eligible item in the shown list and shows a progress bar until
     * every item has been counted. The final checkSMSCompleted call lets a run where every item
     * was skipped finish straight away. Example: 5 items with 3 skipped leave the counter at 3
     * after the loop, and it reaches 5 after two send callbacks.
     */
    public void sendNativeMessage() {
        mUi.showProgressBar(true);
        for (int index = 0; index < this.mUnifiedListData.size(); index++) {
            String mCustomerName = null;
            int status = 0;
            String mPhoneNo = null;
            if (this.mUnifiedListData.get(index) instanceof WaitingList) {
                mCustomerName = ((WaitingList) this.mUnifiedListData.get(index)).getmCustomerName();
                status = ((WaitingList) this.mUnifiedListData.get(index)).getStatus();
                mPhoneNo = ((WaitingList) this.mUnifiedListData.get(index)).getmPhonenumber();
            } else if (this.mUnifiedListData.get(index) instanceof ReservationList) {
                mCustomerName = ((ReservationList) this.mUnifiedListData.get(index)).getmCustomerName();
                status = ((ReservationList) this.mUnifiedListData.get(index)).getStatus();
                mPhoneNo = ((ReservationList) this.mUnifiedListData.get(index)).getmPhonenumber();
            }
            // Only items with status 2 get a message, and only when a number is stored and does
            // not contain "00000000". All other items count as done at once, so the completion
            // count still reaches the list size.
            if (status != 2) {
                mSmsCounter++;
            } else if (mPhoneNo == null || mPhoneNo.contains("00000000")) {
                mSmsCounter++;
            } else {
                // Uses the saved text when present, as "Hi <name>" followed by a newline and the
                // text; for example, name Ann and text Thanks give "Hi Ann\nThanks". With no saved
                // text, the resource format is filled with the name and the null text.
                String mMsg = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("nativesmstxt");
                if (mMsg == null) {
                    mMsg = String.format(this.mActivity.getResources().getString(R.string.thank_you_format_server), mCustomerName, mMsg);
                } else {
                    mMsg = "Hi " + mCustomerName + "\n" + mMsg;
                }
                try {
                    Intent sntMgs = new Intent("SENT");
                    // Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, so the same
                    // SENT and DELIVERED PendingIntents are used for every message.
                    PendingIntent sentPIn = PendingIntent.getBroadcast(this.mActivity.getApplicationContext(), 0, sntMgs, PendingIntent.FLAG_UPDATE_CURRENT);
                    Intent deliverIntent = new Intent("DELIVERED");
                    PendingIntent deliveredPN = PendingIntent.getBroadcast(this.mActivity.getApplicationContext(), 0, deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // A new sent receiver and a new delivered receiver are registered for each
                    // message, each carrying that customer's name.
                    this.mActivity.registerReceiver(new SMSNativeSentReciever(this.mActivity, mCustomerName, this), new IntentFilter("SENT"));
                    this.mActivity.registerReceiver(new SMSNativeDeliveredReciever(this.mActivity, mCustomerName, this), new IntentFilter("DELIVERED"));
                    // The stored number is sent with a "+" prefix, so 12345 is dialled as +12345.
                    SmsManager.getDefault().sendTextMessage("+" + mPhoneNo, null, mMsg, sentPIn, deliveredPN);
                } catch (Exception ex) {
                    // A send that throws still counts as finished, so the run can complete; the
                    // exception message is shown in a toast.
                    this.mSmsCounter++;
                    Toast.makeText(this.mActivity.getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        }
        this.checkSMSCompleted();
    }

    /**
     * Each delivery callback counts one item and checks for completion.
     */
    public void onSMSFailure(String mName) {
        this.mSmsCounter++;
        this.checkSMSCompleted();
    }

    public void onSMSSuccess(String mName) {
        this.mSmsCounter++;
        this.checkSMSCompleted();
    }

    /**
     * Completion is reached only when mSmsCounter equals the list size. Every item must therefore
     * add exactly one to the counter: skipped items and sends that throw add it in
     * sendNativeMessage, and sent items add it through onSMSSuccess or onSMSFailure. The counter
     * goes back to 0 once the toast is shown.
     */
    private void checkSMSCompleted() {
        // Example: with 4 items, the toast appears on the call that moves the counter from 3 to 4.
        if (this.mSmsCounter == this.mUnifiedListData.size()) {
            ToastHelper.showSuccessToast(this.mActivity, "Completed");
            mUi.showProgressBar(false);
            this.mSmsCounter = 0;
        }
    }

    /**
     * The single-argument thank-you variant does nothing; the overload that takes a status sends
     * the request.
     */
    @Override
    public void sendThankUMsg(String userId) {

    }

    /**
     * The two-argument bill variant does nothing; the overload that takes a status does the work.
     */
    @Override
    public void handleBillForItem(String vGuestId, String bill) {
    }

    /**
     * Looks up the server guest id by local id, using status 0 for waiting and 1 for reservation.
     * When the id is known it posts the bill if online and saves locally with iUpdated 1;
     * otherwise it saves with iUpdated 0. The bill must parse as a double, or
     * NumberFormatException escapes.
     */
    @Override
    public void handleBillForItem(String itemId, String bill, final int status) {
        String vGuestId = null;
        Cursor query = null;
        if (status == 0) {
            query = DatabaseWrapper.Companion.getInstance(this.mActivity).query("waitingListHistory",
                    new String[]{"vGuestId"}, "vLocalId = ?",
                    new String[]{itemId}, null);
        } else if (status == 1) {
            query = DatabaseWrapper.Companion.getInstance(this.mActivity).query("reservationListHistory",
                    new String[]{"vGuestId"}, "vLocalId = ?",
                    new String[]{itemId}, null);
        }
        if (query != null && query.getCount() > 0) {
            query.moveToFirst();
            vGuestId = query.getString(query.getColumnIndex("vGuestId"));
        }
        if (query != null) {
            query.close();
        }

        if (vGuestId != null && vGuestId.trim().length() > 0) {
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                JSONObject mObject = new JSONObject();
                try {
                    mObject.put("itemid", vGuestId);
                    // Example: the bill string "250.5" is sent as the number 250.5.
                    mObject.put("bill", Double.parseDouble(bill));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String billUrl = FenviZaNetworkRequestManager.serverURL + "/admin/updatebillbyId";
                FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(billUrl, mObject, new HistoryBillResponseListener(this, vGuestId, status), new RLMainErrorListener(null));
                FenviZaNetworkRequestManager.getInstance(this.mActivity).sendRequest(jsonObjectRequest);
            }
            // The local save happens even when offline, always with iSynced 0, so the row stays
            // unsynced until updateSyncValue marks it.
            saveHistoryBilltoDB(itemId, Double.parseDouble(bill), 1, status);
        } else {
            saveHistoryBilltoDB(itemId, Double.parseDouble(bill), 0, status);
        }
    }

    /**
     * Notification status is not checked on this screen.
     */
    @Override
    public void checkNotificationStatus(String localId) {

    }

    /**
     * Requests a thank-you message for one server item id when online. The status argument is not
     * used.
     */
    @Override
    public void sendThankUMsg(String userId, int status) {
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            Log.i(LOG_TAG, "sendThankUMsg : userId : " + userId);
            String sendTyMsgUrl = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsgbyID?itemid=" + userId;
            FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(Request.Method.GET, sendTyMsgUrl, null, new ThankUMsgResponseListener(this), new ThankUMsgErrorlistener(this.mActivity));
            FenviZaNetworkRequestManager.getInstance(this.mActivity).sendRequest(jsonObjectRequest);
        }
    }

    /**
     * Success callbacks for new ids are ignored here.
     */
    @Override
    public void notifySuccess(final String newId, final String vLocalId, final int update) {

    }


    /**
     * Only notificationFailure passes false to the UI; the other three pass true with a fixed
     * message.
     */
    @Override
    public void notificationNotReq(int type) {
        mUi.updateNotification(true, "Notification not required");
    }

    @Override
    public void notificationReq(int type) {
        mUi.updateNotification(true, "Notification is pending");
    }

    @Override
    public void notificationSuccess(int type) {
        mUi.updateNotification(true, "Message sent successfully");
    }

    @Override
    public void notificationFailure(int type) {
        mUi.updateNotification(false, "Message not sent");
    }


    /**
     * Delivery and take-away data are not kept by this controller; both accessors return null.
     */
    @Override
    public ArrayList<DeliveryList> getDeliveryListData() {
        return null;
    }

    @Override
    public ArrayList<TakeAwayList> getTakeAwayListData() {
        return null;
    }

    /**
     * This slot result type is ignored; only the ArrayList overload stores slots.
     */
    @Override
    public void setTimeSLots(InRestaurantCommonResultData.ReservationListTimeSlots result) {

    }

}
