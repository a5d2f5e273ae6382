/*
 * Controls a one-day history screen of reservation records. It loads rows from the local
 * reservationListHistory table or from a server request for the selected day, orders them by the
 * time slot of their seated time, and hands the list to the IHistoryUi. mCurrentStartDate holds
 * the start of that day and is shared by every local query, server URL and bulk store.
 * mReservationListData caches the list last shown and backs position lookups, search, call results
 * and SMS sending. Database work runs on DatabaseThread or an AsyncTask, and results are posted
 * back to the main looper. setUi must be called before onCreate, which attaches the controller and
 * loads the data.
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
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationErrorListener;
import com.app.inreswait.admin.reservation.reservationform.controller.UpdateReservationResponseListener;
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationActivity;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainCallNotificationResponseListener;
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
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;
import com.app.inreswait.admin.walkin.walkinlist.view.CallState;
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the data source for the history UI and also receives native SMS send results and guest
 * timeline lookups. That is why one object implements the history controller, SMS callback and
 * user-info listener interfaces.
 */
public class ReservationHistoryController implements IHistoryController, INativeSMSCallback, IUserInfoListener {

    private static final String LOG_TAG = ReservationHistoryController.class.getSimpleName();
    private IHistoryUi mUi;
    private FenviZaWaitTabActivity mActivity;
    /**
     * Holds the list last passed to notifyReservationListUI, already in display order (latest
     * seated first). setClickedCallItem, the SMS loop and the call-result lookups all index into
     * or scan this list, so positions from the UI must refer to this exact ordering. It is null
     * before the first load and after onDestroy.
     */
    private ArrayList<ReservationList> mReservationListData;
    /**
     * Holds the most recent text given to search, including null when search is cleared. It is
     * exposed through getSearchQuery and reset in onDestroy.
     */
    private String searchQuery;
    /**
     * Tells whether a search is active. search sets it, stopSearch clears it, and isSearchMode
     * reports it to the UI.
     */
    private boolean inSearchMode;
    /**
     * Counts the items finished in the current sendNativeMessage run: skipped items, sends that
     * threw, and each SMS callback. checkSMSCompleted compares it with the list size and resets it
     * to zero once they match.
     */
    private int mSmsCounter;


    /**
     * Orders items by their seated-time strings compared as plain text. Every stored value uses
     * the same zero-padded yyyy-MM-dd'T'HH:mm:ss.SSS'Z' layout, so text order equals time order.
     * sortListOnSeatedTime uses it only after removing items whose seated time is null.
     */
    Comparator<ReservationList> seatedTime = new Comparator<ReservationList>() {
        public int compare(ReservationList w1, ReservationList w2) {
            return (w1.getmSeatedTime().compareTo(w2.getmSeatedTime()));
        }

    };


    /**
     * Holds a CallState created with this controller. onDestroy sets it to null.
     */
    private CallState mCallState;

    /**
     * Holds the hosting fragment, which is handed to the history error listener of each
     * day-history request.
     */
    private Fragment mFragment;

    /**
     * Keeps the most recent day-history request so cancelPullRequest can cancel it. It is replaced
     * on each getHistoryForDate call.
     */
    FenviZaJsonArrayRequest rlHistoryRequest;

    /**
     * Stores the hosting tab activity and fragment and creates the CallState bound to this
     * controller. No data is loaded here; that waits for onCreate.
     */
    public ReservationHistoryController(FenviZaWaitTabActivity fenviZaHistoryActivity, Fragment frg) {
        this.mActivity = fenviZaHistoryActivity;
        this.mFragment = frg;
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        mCallState = new CallState(this);
    }

    /**
     * Holds the reservation picked for an outgoing call by setClickedCallItem. checkLastCallLog
     * and handleCallNotificationItem act on it, and setCallStatusToDB clears it. It may be null
     * between calls.
     */
    private ReservationList mCallNotificationItem;

    /**
     * Stays null until onCreate, so getUserTimeline and onUserInfo must not run before onCreate.
     */
    UserTimelineHelper mHelper = null;

    @Override
    public void setUi(IHistoryUi ui) {
        this.mUi = ui;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The UI gets its controller and activity before its own onCreate runs, so that setup can
        // already call back into this controller.
        mUi.attachController(this, mActivity);
        mUi.onCreate();
        // The timeline helper is created before initData so it exists by the time any loaded list
        // is shown.
        mHelper = new UserTimelineHelper();
        initData();
    }

    /**
     * Sets mCurrentStartDate to local midnight of today only when no day is set yet, so a day
     * chosen earlier survives a re-init. Rows come from the server only when history has never
     * been fetched and the device is online; otherwise the local table is read. Time slots are
     * parsed from cached JSON when present, with the parser chosen by whether online slots are
     * configured. Otherwise they are requested from the server.
     */
    public void initData() {
        Boolean isDBLoaded = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isReservationHistoryListFetched");
        // A value of 0 means no day has been chosen. Clearing hour, minute, second and millisecond
        // gives local midnight of today.
        if (mCurrentStartDate == 0) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            mCurrentStartDate = c.getTimeInMillis();
        }
        // When the history was never fetched and the device is offline, the local table is still
        // read, so the screen shows whatever rows exist rather than nothing.
        if (!isDBLoaded) {
            if (InResturantUtility.isInternetAvailable(mActivity))
                getDataFromServer();
            else
                getDataFromDB();
        } else {
            getDataFromDB();
        }
        // The cached slot JSON comes in two shapes. With online slots it is parsed into a
        // per-weekday map; otherwise it is parsed into a flat list. Both paths end in
        // setTimeSLots.
        String timeSlots = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA);
        if (timeSlots != null) {
            if (FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots())
                setTimeSLots(InRestaurantJSONParser.INSTANCE.parseReservationTimeSlotsMap(timeSlots));
            else
                setTimeSLots(InRestaurantJSONParser.INSTANCE.parseReservationTimeSlots(timeSlots));
        } else {
            getTimeSlotsFromServer();
        }

    }

    /**
     * Requests the slot definitions in the shape matching the configuration. A fixed list is
     * fetched as a JSON array; online slots for every weekday (day=all) are fetched as a JSON
     * object. Each response listener receives this controller and delivers the parsed slots back
     * to it.
     */
    public void getTimeSlotsFromServer() {
        if (!FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()) {
            String getSlots = FenviZaNetworkRequestManager.serverURL + "/admin/getTimeslots?restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
            FenviZaJsonArrayRequest slotRequest = new FenviZaJsonArrayRequest(getSlots, null, new RLTimeSlotsResponseListener(this), new RLErrorListener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(slotRequest);
        } else {
            String getSlots = FenviZaNetworkRequestManager.serverURL + "/admin/getTimeslotsForWeb?day=all&restoUqId=" + FenviZaWaitApplication.getInstance().getResid();

            FenviZaJsonObjectRequest slotRequest = new FenviZaJsonObjectRequest(getSlots, null, new RLOnlineTimeSlotsResponseListener(this), new RLErrorListener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(slotRequest);
        }
    }

    /**
     * Returns early when no activity is attached. Otherwise it only forwards the resume to the UI.
     */
    @Override
    public void onResume() {
        if (mActivity == null) {
            return;
        }
        mUi.onResume();
    }

    /**
     * Makes the same fetch decision as initData but uses the utility's network check: the server
     * is used only when history was never fetched and the network is available.
     */
    @Override
    public void getData() {
        Boolean isDBLoaded = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isReservationHistoryListFetched");
        if (!isDBLoaded && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            getDataFromServer();
        } else {
            getDataFromDB();
        }
    }


    /**
     * Reads one day of non-restored history rows on the database thread, then posts the list to
     * the main thread. The day runs from mCurrentStartDate to that value plus 24 hours, both
     * formatted as GMT ISO strings and compared as text with vSeatedTime. Rows must therefore
     * store seated time in that same format. Rows are read in vLocalId order, but
     * notifyReservationListUI re-sorts them anyway.
     */
    @Override
    public void getDataFromDB() {

        DatabaseThread.execute(new Runnable() {

            @Override
            public void run() {
                final ArrayList<ReservationList> reservationList = new ArrayList<ReservationList>();

                // The formatter writes GMT, while mCurrentStartDate is local midnight. On a device
                // at UTC+5:30, local midnight is therefore written as 18:30 of the previous GMT
                // day, and the query window is that GMT span.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                String startDate = sdf.format(new Date(mCurrentStartDate));

                // 1000*60*60*24 is 86,400,000 ms, one day. Both bounds are inclusive (>= and <=),
                // so a row seated exactly at the end instant matches this day and also the next
                // one.
                long endTime = mCurrentStartDate + (1000 * 60 * 60 * 24);
                String endDate = sdf.format(new Date(endTime));

                // iRestored must be "0", so rows already moved back to the live reservation list
                // are left out.
                String selectHistoryQuery = "iRestored = ? AND vSeatedTime >= ? AND vSeatedTime <= ?";
                String orderBy = "vLocalId";

                Cursor c = null;
                try {
                    c = DatabaseWrapper.Companion.getInstance(mActivity).query("reservationListHistory", null,
                            selectHistoryQuery, new String[]{"0", startDate, endDate}, null, orderBy);
                    // An empty cursor skips the loop and still posts an empty list, so the UI is
                    // cleared rather than left stale.
                    if (c != null && c.getCount() > 0) {
                        while (c.moveToNext()) {
                            ReservationList reservationListItem = new ReservationList();
                            reservationListItem.setM_ID(c.getString(c.getColumnIndex("vGuestId")));
                            reservationListItem.setmCustomerName(c.getString(c.getColumnIndex("vGuestName")));
                            reservationListItem.setmCustomerMail(c.getString(c.getColumnIndex("vGuestEmail")));
                            reservationListItem.setmComment(c.getString(c.getColumnIndex("vGuestComment")));
                            reservationListItem.setmGroupCount(c.getInt(c.getColumnIndex("iGuestCount")));
                            reservationListItem.setmPhonenumber(c.getString(c.getColumnIndex("iGuestPhoneNo")));
                            reservationListItem.setmSeatedTime(c.getString(c.getColumnIndex("vSeatedTime")));
                            reservationListItem.setmReservedTime(c.getString(c.getColumnIndex("vReservedTime")));
                            reservationListItem.setmRegisteredTime(c.getString(c.getColumnIndex("vRegisterTime")));
                            reservationListItem.setCallStatus(c.getInt(c.getColumnIndex("iCallStatus")));
                            reservationListItem.setmCheckoutTime(c.getString(c.getColumnIndex("vCheckoutTime")));
                            reservationListItem.setmchEsthrs(c.getInt(c.getColumnIndex("ichApproxHours")));
                            reservationListItem.setmchEstMin(c.getInt(c.getColumnIndex("ichApproxMin")));

                            reservationListItem.setmchMonth(c.getInt(c.getColumnIndex("iCheckoutMonth")));
                            reservationListItem.setmchDate(c.getInt(c.getColumnIndex("iCheckoutDate")));

                            reservationListItem.setCallTime(c.getString(c.getColumnIndex("iCallStatusTime")));
                            reservationListItem.setmBillAmount(c.getDouble(c.getColumnIndex("bill")));
                            reservationListItem.setStatus(c.getInt(c.getColumnIndex("iStatus")));
                            reservationListItem.setResvStatus(c.getInt(c.getColumnIndex("iRsvStatus")));

                            reservationListItem.setNumVisit(c.getInt(c.getColumnIndex("iVisit")));
                            reservationListItem.setLoyalty(c.getInt(c.getColumnIndex("iLoyal")));
                            reservationListItem.setEasySearch(c.getInt(c.getColumnIndex("iEasySearch")));
                            reservationListItem.setEasyMember(c.getInt(c.getColumnIndex("iEasyMember")));
                            reservationListItem.setmPoints(c.getInt(c.getColumnIndex("iPoints")));
                            reservationListItem.setiVip(c.getInt(c.getColumnIndex("iVip")));

                            reservationListItem.setiGender(c.getInt(c.getColumnIndex("iGender")));

                            reservationListItem.setDiscountAmt(c.getInt(c.getColumnIndex("discVal")));
                            reservationListItem.setDiscountDisc(c.getString(c.getColumnIndex("discDescp")));
                            reservationListItem.setAltDisc(c.getString(c.getColumnIndex("altDisc")));

                            // Birthday and anniversary are stored as millisecond values and
                            // rebuilt as Dates. The Calendar is reused, but each getTime call
                            // returns a new Date object, so the two fields do not share state.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(c.getLong(c.getColumnIndex("iBday")));
                            reservationListItem.setmBirthday(calendar.getTime());

                            calendar.setTimeInMillis(c.getLong(c.getColumnIndex("iAnniv")));
                            reservationListItem.setmAnnivDay(calendar.getTime());

                            reservationListItem.setSource(c.getInt(c.getColumnIndex("iSource")));
                            reservationListItem.setMedium(c.getString(c.getColumnIndex("medium")));
                            reservationListItem.setLiveId(c.getString(c.getColumnIndex("vLiveId")));

                            reservationListItem.setmAutoConfirmed(c.getInt(c.getColumnIndex("iAutoCnfrmd")));

                            // iSynced is stored as an integer; only 1 counts as synced.
                            // checkZombieListItems skips synced items when merging server data.
                            int sync = c.getInt(c.getColumnIndex("iSynced"));
                            if (sync == 1)
                                reservationListItem.setSynced(true);
                            else
                                reservationListItem.setSynced(false);
                            reservationListItem.setmEsthrs(c.getInt(c.getColumnIndex("iApproxHours")));
                            reservationListItem.setmEstMin(c.getInt(c.getColumnIndex("iApproxMin")));
                            reservationListItem.setType(c.getInt(c.getColumnIndex("iType")));
                            reservationListItem.setmMonth(c.getInt(c.getColumnIndex("iReservedMonth")));
                            reservationListItem.setmDate(c.getInt(c.getColumnIndex("iReservedDate")));
                            reservationListItem.setmSmokeValue(c.getInt(c.getColumnIndex("iSmoking")));
                            reservationListItem.setLowMusicPref(c.getInt(c.getColumnIndex("iLowMusic")));
                            reservationListItem.setFamilyPref(c.getInt(c.getColumnIndex("iFamily")));
                            reservationListItem.setTableId(c.getString(c.getColumnIndex("vRegisterTableId")));
                            reservationListItem.setTableName(c.getString(c.getColumnIndex("vRegisterTableName")));

                            reservationListItem.setValetIds(c.getString(c.getColumnIndex("vValetId")));

                            reservationListItem.setmCustomerTags(c.getString(c.getColumnIndex("custTags")));
                            reservationListItem.setmTags(c.getString(c.getColumnIndex("tags")));

                            reservationListItem.setLocalId(c.getString(c.getColumnIndex("vLocalId")));

                            reservationListItem.setTableSection(c.getString(c.getColumnIndex("iTableSection")));
                            reservationListItem.setReservationAddedBy(c.getString(c.getColumnIndex("vReservationAddedBy")));
                            reservationListItem.setBookingSource(c.getString(c.getColumnIndex("vBookingSource")));
                            reservationListItem.setTySent(c.getInt(c.getColumnIndex("iTySent")));
                            reservationListItem.setDeleteReason(c.getInt(c.getColumnIndex("iDeleteReason")));
                            // The modified time is set only when the column holds a value.
                            // Otherwise the item keeps its own default, which matters for the
                            // modified-time comparison in checkZombieListItems.
                            if (!c.isNull(c.getColumnIndex("iModifiedTime")))
                                reservationListItem.setmModifiedTime(c.getLong(c.getColumnIndex("iModifiedTime")));
                            reservationListItem.setmKidsCount(c.getInt(c.getColumnIndex("iKidsCount")));
                            reservationListItem.setmAdultsCount(c.getInt(c.getColumnIndex("iAdultsCount")));
                            reservationListItem.setmVegCount(c.getInt(c.getColumnIndex("iVegCount")));

                            reservationListItem.setDoBookId(c.getString(c.getColumnIndex("doBookId")));
                            reservationListItem.setDoOfferDescp(c.getString(c.getColumnIndex("doOfferDescp")));
                            reservationListItem.setDoOfferId(c.getString(c.getColumnIndex("doOfferId")));
                            reservationListItem.setDoOfferName(c.getString(c.getColumnIndex("doOfferName")));
                            reservationListItem.setDoIsPrebooked(c.getInt(c.getColumnIndex("doPrebook")));
                            reservationListItem.setDOPrepaidAmount(c.getInt(c.getColumnIndex("doPreBookAmt")));
                            reservationListItem.setDoAdjAmnt(c.getInt(c.getColumnIndex("doAdjAmt")));
                            reservationListItem.setDoOffer(c.getString(c.getColumnIndex("doOffer")));
                            reservationListItem.setDoBonusOffer(c.getString(c.getColumnIndex("doBonusOffer")));
                            reservationListItem.setDoType(c.getInt(c.getColumnIndex("doType")));

                            reservationListItem.setNationality(c.getString(c.getColumnIndex("nationality")));
                            reservationListItem.setHni(c.getInt(c.getColumnIndex("hni")));
                            reservationListItem.setIsCheckedOut(c.getInt(c.getColumnIndex("chkout")));
                            reservationListItem.setPreOrderedItems(c.getString(c.getColumnIndex("preOrderDetails")));
                            reservationListItem.setDiscountAmt(c.getInt(c.getColumnIndex("discVal")));
                            reservationListItem.setDiscountDisc(c.getString(c.getColumnIndex("discDescp")));
                            reservationListItem.setAltDisc(c.getString(c.getColumnIndex("altDisc")));

                            reservationListItem.setMemshipNo(c.getString(c.getColumnIndex("memshipNo")));
                            reservationListItem.setAgeGroup(c.getString(c.getColumnIndex("ageGrp")));
                            reservationListItem.setMaleCount(c.getInt(c.getColumnIndex("guestcountMale")));
                            reservationListItem.setFemaleCount(c.getInt(c.getColumnIndex("guestcountFemale")));

                            reservationListItem.setAmountPaid(c.getDouble(c.getColumnIndex("prepaid_amount")));
                            reservationListItem.setPaidRsrv(c.getInt(c.getColumnIndex("paidRsrv")));

                            reservationList.add(reservationListItem);

                        }
                    }
                } catch (Exception e) {
                } finally {
                    // The cursor is closed in finally, so it is released even when a row fails to
                    // map.
                    if (c != null) {
                        c.close();
                    }
                }
                // Posting to the main looper lets notifyReservationListUI touch views. Because the
                // catch above swallows errors, a failure partway through still posts the rows read
                // before it.
                Handler item = new Handler(mActivity.getMainLooper());
                item.post(new Runnable() {
                    public void run() {
                        notifyReservationListUI(reservationList);
                    }
                });
            }
        });
    }

    /**
     * Orders the list ascending by slot and seated time through sortListOnSeatedTime, then
     * reverses it so the latest seated item comes first. Items with missing or unparsable seated
     * time sit at the front before the reversal, so they end up at the end. The list is cached
     * before the UI check, so lookups work even when no UI is attached.
     */
    @Override
    public void notifyReservationListUI(ArrayList<ReservationList> list) {
        list = sortListOnSeatedTime(list);
        if (list != null) {
            Collections.reverse(list); // sort list in descending order
        }
        mReservationListData = list;
        if (mUi != null) {
            mUi.notifyReservationListUI(list);
        }
    }

    /**
     * Flattens reservations into a mixed list of Long slot keys, each followed by that slot's
     * items. Each key is the item's reserved day at its slot start hour and minute. Keys run
     * newest first, and inside a slot the latest registered item comes first. Example: slots 12:00
     * and 19:00 with reservations at 12:10 (registered 09:00), 12:40 (registered 10:00) and 19:30
     * give [19:00 key, 19:30 item, 12:00 key, 12:40 item, 12:10 item].
     */
    @Override
    public ArrayList<Object> sortReservationList(ArrayList<ReservationList> waitlist) {
        ArrayList<Object> sortList = new ArrayList<>();
        LinkedHashMap<Long, ArrayList<ReservationList>> myMap = new LinkedHashMap<>();
        for (int i = 0; i < waitlist.size(); i++) {
            ReservationList reservationList = waitlist.get(i);
            // A new formatter is built for each item. The reserved time string is read as GMT, and
            // the resulting Calendar works in the device zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date itemDate;
            try {
                // A reserved or checkout time that fails to parse ends the method at once.
                // sortList is only filled after the loop, so that early return yields an empty
                // list.
                itemDate = sdf.parse(waitlist.get(i).getmReservedTime());
            } catch (ParseException e) {
                return sortList;

            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(itemDate);
            // The item's reserved and checkout times in milliseconds are written back onto the
            // item itself, so callers see them after sorting.
            reservationList.setReservedTimeInMillis(calendar.getTimeInMillis());

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date itemDate2;
            try {
                itemDate2 = sdf.parse(waitlist.get(i).getmCheckoutTime());
            } catch (ParseException e) {
                return sortList;

            }
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(itemDate2);
            reservationList.setCheckoutTimeInMillis(calendar2.getTimeInMillis());

            // calculateTimeSlot returns the slot's start hour at index 0 and start minute at index
            // 1, or -1 when no slot matches. Unmatched items are grouped under 11:00 and minute 0
            // of their own day.
            int hourOfTimeSlot = InResturantUtility.INSTANCE.calculateTimeSlot(mTimeSlots, calendar.getTime(), 0)[0];
            if (hourOfTimeSlot == -1) {
                hourOfTimeSlot = 11;
            }
            int minOfTimeSlot = InResturantUtility.INSTANCE.calculateTimeSlot(mTimeSlots, calendar.getTime(), 0)[1];
            if (minOfTimeSlot == -1) {
                minOfTimeSlot = 0;
            }
            calendar.set(Calendar.HOUR_OF_DAY, hourOfTimeSlot);
            calendar.set(Calendar.MINUTE, minOfTimeSlot);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The key is the item's date with hour and minute replaced by the slot start, so
            // reservations at 12:10 and 12:40 in a slot starting at 12:00 share one key. Each slot
            // list is re-sorted ascending by registered-time text whenever an item joins it.
            if (myMap.containsKey(calendar.getTimeInMillis())) {
                ArrayList<ReservationList> temp = myMap.get(calendar.getTimeInMillis());
                temp.add(reservationList);
                Collections.sort(temp, new Comparator<ReservationList>() {
                    @Override
                    public int compare(ReservationList w1, ReservationList w2) {
                        return (w1.getmRegisteredTime().compareTo(w2.getmRegisteredTime()));
                    }
                });
                myMap.put(calendar.getTimeInMillis(), temp);
            } else {
                ArrayList<ReservationList> temp = new ArrayList<ReservationList>();
                temp.add(reservationList);
                myMap.put(calendar.getTimeInMillis(), temp);
            }
        }

        // Map entries are sorted by key ascending and then reversed, so the newest slot on the
        // latest day comes first.
        List<Map.Entry<Long, ArrayList<ReservationList>>> list = new ArrayList<Map.Entry<Long, ArrayList<ReservationList>>>(myMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<Long, ArrayList<ReservationList>>>() {
            public int compare(Map.Entry<Long, ArrayList<ReservationList>> o1,
                               Map.Entry<Long, ArrayList<ReservationList>> o2) {
                return (o1.getKey().compareTo(o2.getKey()));
            }
        });
        Collections.reverse(list);

        // A LinkedHashMap is used because it keeps the sorted insertion order when the keys are
        // walked below.
        LinkedHashMap<Long, ArrayList<ReservationList>> sortedHashMap = new LinkedHashMap<Long, ArrayList<ReservationList>>();
        for (Map.Entry<Long, ArrayList<ReservationList>> entry : list) {
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }

        Set<Long> set = sortedHashMap.keySet();
        Iterator<Long> timeslotIt = set.iterator();
        while (timeslotIt.hasNext()) {
            Long timeSlot = timeslotIt.next();
            sortList.add(timeSlot);
            ArrayList<ReservationList> rlArray = sortedHashMap.get(timeSlot);
            // The slot lists were created in this call, so reversing them in place does not alter
            // any list the caller holds.
            Collections.reverse(rlArray); // sort list in reverse order for same hours items.
            for (ReservationList value : rlArray) {
                sortList.add(value);
            }
        }
        return sortList;
    }

    /**
     * Returns null. This controller holds only reservation items, as do the delivery and take-away
     * getters below.
     */
    @Override
    public ArrayList<WaitingList> getWListData() {
        return null;
    }

    @Override
    public ArrayList<DeliveryList> getDeliveryListData() {
        return null;
    }

    @Override
    public ArrayList<TakeAwayList> getTakeAwayListData() {
        return null;
    }

    /**
     * Holds the slots used to group items and label times for the day being viewed. It is filled
     * from the fixed list, or, with online slots, copied from mTimeSlotMap for that day's weekday.
     */
    private ArrayList<ReservationTimeSlots> mTimeSlots = new ArrayList<ReservationTimeSlots>();
    /**
     * Holds online slot lists keyed by Calendar.DAY_OF_WEEK, where Calendar.SUNDAY is 1 and
     * Calendar.SATURDAY is 7. setTimeSlots reads it with the selected day's weekday.
     */
    private HashMap<Integer, ArrayList<ReservationTimeSlots>> mTimeSlotMap = new HashMap<Integer, ArrayList<ReservationTimeSlots>>();

    /**
     * Holds the start of the displayed day in epoch milliseconds; 0 means no day has been chosen
     * yet. getHistoryForDate sets it to the millis of the calendar it receives. getDataFromDB,
     * storeReservationListData and sendMessageToAll all derive their day bounds from it.
     */
    private long mCurrentStartDate = 0;

    /**
     * With online slots, the previous map is cleared and the field then points at the response's
     * map. With a fixed list, the response's slots are copied into the existing list object.
     * Either way, today's slots are then selected and prepared.
     */
    @Override
    public void setTimeSLots(InRestaurantCommonResultData.ReservationListTimeSlots response) {

        if (FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()) {
            mTimeSlotMap.clear();
            mTimeSlotMap = response.mReservationOnlineTimeSlots;
        } else {
            mTimeSlots.clear();
            mTimeSlots.addAll(response.mReservationTimeSlots);
        }
        // Slots are selected for today's weekday, not for mCurrentStartDate. getTimeSlots is
        // called for its side effects: it stores range text and start and end hour and minute on
        // each slot object. Its returned labels are not used here.
        setTimeSlots(Calendar.getInstance());
        getTimeSlots();

    }

    /**
     * Applies only to online slots: it replaces mTimeSlots with the map's list for the given
     * calendar's weekday. With a fixed list the method changes nothing.
     */
    private void setTimeSlots(Calendar currentCalendar) {
        if (FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()) {
            mTimeSlots.clear();
            mTimeSlots.addAll(mTimeSlotMap.get(currentCalendar.get(Calendar.DAY_OF_WEEK)));
        }
    }

    /**
     * Builds a label string and, on each slot object, stores its range text and its start and end
     * hour and minute. The string starts with "All slots", and each slot appends "&Name ( h:mm  ~
     * h:mm ) ". Example: a slot named Lunch from 12:00 to 15:30 gives "All slots&Lunch ( 12:00  ~
     * 15:30 ) ". The utility then splits the whole string into an array.
     */
    private String[] getTimeSlots() {
        String data = null;
        data = "All slots";
        for (int i = 0; i < mTimeSlots.size(); i++) {

            if (data == null) {
                data = mTimeSlots.get(i).getName();
            } else {
                data = data + "&" + mTimeSlots.get(i).getName();
            }

            String[] str = InResturantUtility.INSTANCE.getTimeRange(mTimeSlots.get(i).getStartTime());
            String[] str2 = InResturantUtility.INSTANCE.getTimeRange(mTimeSlots.get(i).getEndTime());
            String startTime = mTimeSlots.get(i).getStartTime();
            mTimeSlots.get(i).setSlotRangeInText(str, str2);

            int startHour = InResturantUtility.INSTANCE.getHourOfDay(startTime);
            int startMin = InResturantUtility.INSTANCE.getMinsOfDay(startTime);
            mTimeSlots.get(i).setStartHourOfDay(startHour, startMin);

            String endTime = mTimeSlots.get(i).getEndTime();
            int endHour = InResturantUtility.INSTANCE.getHourOfDay(endTime);
            int endMin = InResturantUtility.INSTANCE.getMinsOfDay(endTime);
            mTimeSlots.get(i).setEndtHourOfDay(endHour, endMin);

            String strng_startMin = "";
            String strng_endMin = "";
            // Only minutes get a leading zero; hours are written as they are. So a slot starting
            // at 9:05 is labelled 9:05, and one ending at 22:00 is labelled 22:00.
            if (startMin < 10) {
                strng_startMin = "0";
            }
            if (endMin < 10) {
                strng_endMin = "0";
            }

            data = data + " ( " + startHour + ":" + strng_startMin + startMin + "  ~ " + endHour + ":" + strng_endMin + endMin + " ) ";
        }

        return InResturantUtility.INSTANCE.convertSlotStringToArray(data);
    }

    /**
     * Moves a history item back to the live reservation list. The object must be a
     * ReservationList, or the cast throws ClassCastException.
     */
    @Override
    public void restoreItemToWaitingList(Object data2) {
        ReservationList data3 = (ReservationList) data2;
        handleSaveClick(data3);
    }

    /**
     * Restores a history reservation as a new live reservation with a fresh local id and the
     * current time as its modified and register time. When online, it also posts the record with
     * restored set to 1. In every case a reservationlist row is inserted locally and the history
     * row is removed once the insert succeeds. Each table named on the reservation is then sent
     * status 2.
     */
    private void handleSaveClick(ReservationList data) {

        // This UUID becomes the clientLocalId in the request and the vLocalId of the inserted row.
        // Both response listeners receive it so they can update that same row.
        String guestId = UUID.randomUUID().toString();
        Long registerTime = System.currentTimeMillis();
        int year = 0;
        int chYear = 0;

        // data keeps its history local id, so saveDataToDB deletes the original history row.
        data.setmModifiedTime(registerTime);

        // The reserved and checkout millis on the item are overwritten with the current time. The
        // reserved and checkout strings sent and stored below still come from the item's original
        // values.
        data.setReservedTimeInMillis(registerTime);
        data.setCheckoutTimeInMillis(registerTime);

        boolean saveToDB = true;
        // A missing active network or one that is not connected counts as offline. In that case no
        // request is built and only the local insert happens.
        ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() == null
                || (conMgr.getActiveNetworkInfo() != null && !conMgr.getActiveNetworkInfo().isConnected())) {
            saveToDB = true;
        } else {
            saveToDB = false;
            JSONObject jsonObj = new JSONObject();

            JSONArray jsonTables = new JSONArray();
            // When the table-id string converts to null, jsonTables stays an empty array. The
            // name, valet and tag arrays are instead replaced by null, and org.json's put with a
            // null value removes the key, so those fields are left out of the request.
            String[] tableIdStrArray = InResturantUtility.INSTANCE.convertStringToArray(data.getTableId());
            if (tableIdStrArray != null) {
                for (int i = 0; i < tableIdStrArray.length; i++) {
                    jsonTables.put(tableIdStrArray[i]);
                }
            }

            JSONArray tablenameNames = new JSONArray();
            String[] tblNameStrArray = InResturantUtility.INSTANCE.convertStringToArray(data.getTableName());
            if (tblNameStrArray != null) {
                for (int i = 0; i < tblNameStrArray.length; i++) {
                    tablenameNames.put(tblNameStrArray[i]);
                }
            } else {
                tablenameNames = null;
            }

            JSONArray valetId = new JSONArray();
            String[] valetArray = InResturantUtility.INSTANCE.convertStringToArray(data.getValetIds());
            if (valetArray != null) {
                for (int i = 0; i < valetArray.length; i++) {
                    valetId.put(valetArray[i]);
                }
            } else {
                valetId = null;
            }

            JSONArray custTagsArray = new JSONArray();
            String[] custTagsStrArray = InResturantUtility.INSTANCE.convertStringToArray(data.getmCustomerTags());
            if (custTagsStrArray != null) {
                for (int i = 0; i < custTagsStrArray.length; i++) {
                    custTagsArray.put(custTagsStrArray[i]);
                }
            } else {
                custTagsArray = null;
            }

            JSONArray tagsArray = new JSONArray();
            String[] tagsStrArray = InResturantUtility.INSTANCE.convertStringToArray(data.getmTags());
            if (tagsStrArray != null) {
                for (int i = 0; i < tagsStrArray.length; i++) {
                    tagsArray.put(tagsStrArray[i]);
                }
            } else {
                tagsArray = null;
            }

            try {
                jsonObj.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                jsonObj.put("guestname", data.getmCustomerName());
                // The phone string is sent as a number, so it must parse as a long. A
                // NumberFormatException from Long.parseLong is not caught by the JSONException
                // handler below.
                jsonObj.put("guestphoneno", Long.parseLong(data.getmPhonenumber()));
                jsonObj.put("guestcount", data.getmGroupCount());
                jsonObj.put("childCount", data.getmKidsCount());
                jsonObj.put("adultCount", data.getmAdultsCount());
                jsonObj.put("vegCount", data.getmVegCount());
                jsonObj.put("guestcomment", data.getmComment());
                jsonObj.put("approx_hours", data.getmEsthrs());
                jsonObj.put("chapprox_hours", data.getmchEsthrs());
                jsonObj.put("approx_min", data.getmEstMin());
                jsonObj.put("chapprox_min", data.getmchEstMin());

                jsonObj.put("reserved_date", data.getmDate());
                jsonObj.put("reserved_month", data.getmMonth());
                jsonObj.put("checkout_date", data.getmchDate());
                jsonObj.put("checkout_month", data.getmchMonth());

                jsonObj.put("reserved_tableId", jsonTables);
                jsonObj.put("reserved_tableName", tablenameNames);
                jsonObj.put("valets", valetId);
                jsonObj.put("custTags", custTagsArray);

                jsonObj.put("tags", tagsArray);
                jsonObj.put("smoking", data.getmSmokeValue());
                jsonObj.put("vip", data.getiVip());
                jsonObj.put("gender", data.getiGender());
                jsonObj.put("bday", data.getmBirthday());

                jsonObj.put("modifiedtime", registerTime);
                jsonObj.put("clientLocalId", guestId);
                jsonObj.put("regTime", registerTime);
                jsonObj.put("src", data.getmSource());
                jsonObj.put("medium", data.getMedium());

                // Two layouts are tried for the reserved time: first the ISO GMT form used by
                // stored rows, then the "EEE MMM dd HH:mm:ss zzzz yyyy" form that Date.toString
                // produces. A value matching neither leaves the Date null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date reservedDate;
                try {
                    reservedDate = sdf.parse(data.getmReservedTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    try {
                        reservedDate = sdf.parse(data.getmReservedTime());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        reservedDate = null;
                    }
                }
                // Date.getYear returns the year minus 1900, and that value is handed to
                // saveDataToDB. The request itself carries the parsed time in milliseconds.
                year = reservedDate.getYear();
                chYear = 0;
                jsonObj.put("reservedTime", reservedDate.getTime());

                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date chEstDate;
                try {
                    chEstDate = sdf.parse(data.getmCheckoutTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    try {
                        chEstDate = sdf.parse(data.getmCheckoutTime());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        chEstDate = null;
                    }
                }
                // The checkout time goes through the same two-layout parse as the reserved time.
                // Its year offset (year minus 1900) is kept in chYear.
                chYear = chEstDate.getYear();
                jsonObj.put("checkoutTime", chEstDate.getTime());

                // restored is 1 here, while buildReservationRequest sends 0 for new records. That
                // lets the server tell a restored record from a fresh one.
                jsonObj.put("restored", 1);

                jsonObj.put("memshipNo", data.getMemshipNo());
                jsonObj.put("ageGrp", data.getAgeGroup());
                jsonObj.put("guestcountMale", data.getMaleCount());
                jsonObj.put("guestcountFemale", data.getFemaleCount());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String insertTableUrl = FenviZaNetworkRequestManager.serverURL + "/admin/addtoreservationlist";
            // The success and error listeners both receive this controller and the new local id,
            // so the server's reply can be written to the new reservationlist row, for example
            // through notifySuccess.
            FenviZaJsonObjectRequest resevationObjRequest = new FenviZaJsonObjectRequest(insertTableUrl, jsonObj, new RestoreReservationHistoryResponseListener(this, guestId),
                    new RestoreReservationHistoryErrorListener(mActivity, this, guestId));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(resevationObjRequest);
        }
        // This runs whether the device is online or offline. The new row starts with iSynced 0,
        // the reserved and checkout strings are passed on as stored, and the history row's local
        // id is passed so the history row is deleted after a successful insert.
        saveDataToDB(saveToDB, data.getLocalId(), guestId, data.getmCustomerName(),
                data.getmPhonenumber(), data.getmGroupCount(), data.getmComment(), data.getmEsthrs(), data.getmEstMin(),
                data.getmSmokeValue(), data.getmDate(), data.getmMonth(), data.getmReservedTime(), 0, data.getTableId(), data.getTableName(),
                year, data.getiVip(), registerTime, registerTime, data.getiGender(), data.getmBirthday(), data.getmAnnivDay(), data.getmKidsCount(), data.getmAdultsCount(),
                data.getmchEsthrs(), data.getmchEstMin(), data.getmchDate(), data.getmchMonth(), chYear, data.getmCheckoutTime(),
                data.getmVegCount(), data.getValetIds(), data.getmCustomerTags(), data.getmTags());

        // Every table on the reservation is sent status 2, one background lookup and request per
        // table id.
        String[] tableIdStrArray = InResturantUtility.INSTANCE.convertStringToArray(data.getTableId());
        if (tableIdStrArray != null) {
            for (int i = 0; i < tableIdStrArray.length; i++) {
                sendTableStatus(tableIdStrArray[i], 2);
            }
        }

    }

    /**
     * Reads the table row in the background, then on the main thread posts the new status when
     * online and always records it in the local table. sourceOfOccupancy is chosen from the stored
     * row: a stored 2 stays 2; otherwise status 2 sends 0 and any other status sends 1. Example:
     * stored source 1 with status 2 sends 0. When no row is found, the key is left out.
     */
    @Override
    public void sendTableStatus(final String tableid, final int status) {
        new AsyncTask<Void, Void, Table>() {
            protected Table doInBackground(Void... nothing) {
                Cursor c = null;
                try {
                    Table item = null;
                    try {
                        String tablenameQuery = "vTableId = ?";
                        String orderBy = "sort_index";

                        // Only the first row in sort_index order is used. The table id should be
                        // unique, so at most one row is expected.
                        c = DatabaseWrapper.Companion.getInstance(mActivity).query("tables", null,
                                tablenameQuery, new String[]{tableid}, orderBy);
                        if (c != null && c.getCount() > 0) {
                            if (c.moveToNext()) {
                                item = new Table();
                                item.setSection(c.getString(c.getColumnIndex("vSection")));
                                item.set_ID(c.getString(c.getColumnIndex("vTableId")));
                                item.setTablename(c.getString(c.getColumnIndex("vTablename")));
                                item.setSourceOfOccupancy(c.getInt(c.getColumnIndex("iSrcOcc")));
                                item.setTablecapacity(c.getInt(c.getColumnIndex("iTablecapacity")));
                                item.setStatus((c.getInt(c.getColumnIndex("iStatus"))));
                                item.setComment(c.getString(c.getColumnIndex("vComment")));
                                item.setExpfree(c.getLong(c.getColumnIndex("iExpFree")));
                                item.setPosTableId(c.getString(c.getColumnIndex("mPosId")));
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }

                    return item;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // onPostExecute runs on the main thread, so the connectivity check and the request are
            // made there after the lookup finishes.
            protected void onPostExecute(Table item) {
                ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conMgr.getActiveNetworkInfo() != null
                        && conMgr.getActiveNetworkInfo().isConnected()) {
                    JSONObject tableObj = new JSONObject();
                    try {
                        tableObj.put("tableid", tableid);
                        tableObj.put("status", status);
                        if (item != null) {
                            if (item.getSourceOfOccupancy() == 2) {
                                tableObj.put("sourceOfOccupancy", 2);
                            } else if (item.getSourceOfOccupancy() != 2 && status != 2) {
                                tableObj.put("sourceOfOccupancy", 1);
                            } else if (item.getSourceOfOccupancy() != 2 && status == 2) {
                                tableObj.put("sourceOfOccupancy", 0);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatetable";
                    FenviZaJsonObjectRequest coordinatesRequest = new FenviZaJsonObjectRequest(url, tableObj,
                            new TableStatusResponseListener(new TableController(mActivity), tableid, status, null),
                            new AddReservationErrorListener(mActivity, false, FenviZaWaitConstants.SYNC_TABLE_LIST));

                    FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(coordinatesRequest);
                }
                // The status is saved locally even when offline, with the flag true and the final
                // argument 0. This way the local table view matches what was requested either way.
                DatabaseUtils.INSTANCE.saveTableStatusToDB(mActivity, true, tableid, status, 0);
            }

        }.execute();
    }

    /**
     * Checks a history item out. When online, it calls updateCheckoutInDb with 1, reloads, and
     * posts checkoutbyId with the server id and table ids. When offline, it shows a toast, calls
     * updateCheckoutInDb with 0, and reloads. In either case, when table ids are given, the
     * activity is asked to reload tables from the database.
     */
    @Override
    public void sendTableStatusByCheckoutId(String itemID, String localId, List<String> tablenameIds, int status) {
        ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected()) {
            // The local update and reload happen before the request is sent, so the list changes
            // without waiting for the server.
            DatabaseUtils.INSTANCE.updateCheckoutInDb(mActivity, "reservationListHistory", localId, 1);
            getDataFromDB();
            JSONObject itemObj = new JSONObject();
            try {
                itemObj.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                itemObj.put("itemid", itemID);

                itemObj.put("tableId", new JSONArray(tablenameIds));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/checkoutbyId";
            FenviZaJsonObjectRequest waitingListRequest = new FenviZaJsonObjectRequest(url, itemObj, new TableStatusResponseListener(new TableController(mActivity), tablenameIds, status, true),
                    new AddReservationErrorListener(mActivity, false, FenviZaWaitConstants.SYNC_TABLE_LIST));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(waitingListRequest);
        } else {
            ToastHelper.showSuccessToast(mActivity, "Status Updated in offline");
            DatabaseUtils.INSTANCE.updateCheckoutInDb(mActivity, "reservationListHistory", localId, 0);
            getDataFromDB();
        }
        if (tablenameIds != null) {
            mActivity.askTableToFetchFromDB();
        }

    }

    /**
     * Inserts the restored record into reservationlist on the database thread, then deletes the
     * history row only if the insert returned a row id other than -1. A failed insert therefore
     * leaves the history row in place. Empty reserved or checkout strings are replaced with the
     * register time. The new row's vLocalId is the fresh UUID, not the history id.
     */
    private void saveDataToDB(final boolean saveToDB, final String localId, final String vGuestId, final String guestName,
                              final String guestPhnNo, final int groupCount, final String comment, final int esthours, final int estMins, final int smoking, final int date, final int month,
                              final String reservedTime, final int iSyncVal, final String tableId, final String tableName, final int year, final int vIp, final Long regTime, final Long modifiedTime, final int gender,
                              final Date bday, final Date anniv, final int kidsCount, final int adultsCount, final int checkouthours, final int checkoutMins, final int checkoutDate, final int checkoutMonth, final int checkoutYear, final String checkoutTime,
                              final int vegCount, final String valetId, final String custTags, final String tags) {
        DatabaseThread.execute(new Runnable() {

            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values = new ContentValues();
                values.put("vLocalId", vGuestId);
                values.put("iGuestPhoneNo", guestPhnNo);
                values.put("vGuestComment", comment);
                values.put("vGuestName", guestName);
                values.put("iGuestCount", groupCount);
                values.put("iAdultsCount", adultsCount);
                values.put("iKidsCount", kidsCount);
                values.put("iVegCount", vegCount);
                values.put("iApproxHours", esthours);
                values.put("iApproxMin", estMins);
                values.put("ichApproxHours", checkouthours);
                values.put("ichApproxMin", checkoutMins);
                values.put("iSmoking", smoking);
                values.put("iSynced", iSyncVal);
                values.put("vRegisterTableId", tableId);
                values.put("vRegisterTableName", tableName);
                values.put("vValetId", valetId);
                values.put("custTags", custTags);
                values.put("tags", tags);
                values.put("iRestored", 1);
                values.put("iVip", vIp);
                values.put("iGender", gender);
                // A null birthday or anniversary leaves the column out of the insert, so the table
                // default applies.
                if (bday != null) {
                    values.put("iBday", bday.getTime());
                }

                if (anniv != null) {
                    values.put("iAnniv", anniv.getTime());
                }

                values.put("iModifiedTime", modifiedTime);

                String tmpReservedTime = reservedTime;
                // The fallback formats regTime in the device zone even though the pattern ends in
                // a literal 'Z'. A register time of 14:05 local is therefore written as
                // "…T14:05:00.000Z".
                if (tmpReservedTime == null || tmpReservedTime.trim().length() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    Date date = new Date(regTime);
                    SimpleDateFormat sdfEst = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdfEst.setTimeZone(calendar.getTimeZone());
                    tmpReservedTime = sdfEst.format(date);
                }

                String tmpCheckoutTime = checkoutTime;
                if (tmpCheckoutTime == null || tmpCheckoutTime.trim().length() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    Date date = new Date(regTime);
                    SimpleDateFormat sdfEst = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdfEst.setTimeZone(calendar.getTimeZone());
                    tmpCheckoutTime = sdfEst.format(date);
                }

                values.put("iReservedMonth", month);
                values.put("iReservedDate", date);
                values.put("vReservedTime", tmpReservedTime);

                values.put("iCheckoutMonth", checkoutMonth);
                values.put("iCheckoutDate", checkoutDate);
                values.put("vCheckoutTime", tmpCheckoutTime);
                // If the activity is gone by the time this task runs, nothing is inserted and the
                // history row stays.
                if (mActivity == null)
                    return;
                long id = DatabaseWrapper.Companion.getInstance(mActivity).insert("reservationlist", values);

                // deleteDataFromDB is given true, so a successful removal also sends the
                // restore-success message.
                if (id != -1) {
                    deleteDataFromDB(localId, true);
                }
            }
        });
    }

    /**
     * Deletes the history row with the given local id. Only when a row was actually removed and
     * notification is requested does it send NOTIFY_RESTORE_RESERVATION_SUCCESS through
     * DatabaseNotifier, carrying an empty ReservationList. It runs on the caller's thread, which
     * is the database thread in both uses shown here.
     */
    private void deleteDataFromDB(final String id, boolean notifyWaitingList) {
        String whereClause = "vLocalId = ?";
        long countDeleted = DatabaseWrapper.Companion.getInstance(mActivity).delete("reservationListHistory", whereClause,
                new String[]{id});
        if (countDeleted > 0 && notifyWaitingList) {
            Message msg = new Message();
            msg.obj = new ReservationList();
            msg.what = FenviZaWaitConstants.NOTIFY_RESTORE_RESERVATION_SUCCESS;
            DatabaseNotifier.getInstance().sendMessage(msg);
        }
    }

    /**
     * Writes a server reply to the live reservationlist row whose vLocalId equals id, not to the
     * history table. A non-blank content is stored as vGuestId, and deletedId goes into iSynced.
     * Example: content "a1", id "u1" and deletedId 1 set vGuestId to a1 and iSynced to 1 on row
     * u1.
     */
    @Override
    public void notifySuccess(final String content, final String id, final int deletedId) {
        DatabaseThread.execute(new Runnable() {

            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values = new ContentValues();
                if (content != null && content.trim().length() > 0)
                    values.put("vGuestId", content);

                values.put("iSynced", deletedId);

                String where = "vLocalId = ?";
                String[] whereArgs = new String[]{id};
                DatabaseWrapper.Companion.getInstance(mActivity).update("reservationlist", values, where, whereArgs);

            }
        });

    }

    /**
     * The position must be a valid index into mReservationListData in its current display order,
     * or get throws.
     */
    @Override
    public void setClickedCallItem(int position) {
        mCallNotificationItem = mReservationListData.get(position);
    }

    /**
     * Reads the newest call-log entry (sorted by date descending) to judge the call to
     * mCallNotificationItem. Column 1 is TYPE, where 2 is CallLog.Calls.OUTGOING_TYPE. Column 2 is
     * DURATION, and any duration above zero counts as CALL_SUCCESS, otherwise CALL_FAILED. An
     * empty log or a missing call-log permission raises an exception inside the try, which is
     * printed and otherwise ignored.
     */
    public void checkLastCallLog() {

        String[] strFields = {android.provider.CallLog.Calls.NUMBER,
                android.provider.CallLog.Calls.TYPE,
                android.provider.CallLog.Calls.DURATION,
                android.provider.CallLog.Calls.CACHED_NAME,
                android.provider.CallLog.Calls.CACHED_NUMBER_TYPE
        };
        Cursor c = null;
        try {
            c = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, strFields,
                    null, null, android.provider.CallLog.Calls.DATE + " DESC");

            if (c != null) {
                c.moveToFirst();

                if (c.getInt(1) == 2) {
                    if (mCallNotificationItem != null) {

                        // handleCallNotificationItem must run before setCallStatusToDB, because
                        // setCallStatusToDB clears mCallNotificationItem and
                        // handleCallNotificationItem dereferences it.
                        if (c.getInt(2) > 0) {
                            handleCallNotificationItem(FenviZaWaitConstants.CALL_SUCCESS);
                            setCallStatusToDB(mCallNotificationItem, FenviZaWaitConstants.CALL_SUCCESS);
                        } else {
                            handleCallNotificationItem(FenviZaWaitConstants.CALL_FAILED);
                            setCallStatusToDB(mCallNotificationItem, FenviZaWaitConstants.CALL_FAILED);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Clears mCallNotificationItem at once on the calling thread, then on the database thread
     * stores the status and a "EEE MMM dd HH:mm:ss zzzz yyyy" timestamp in the device zone for
     * that local id. The list is reloaded only when a row was updated.
     */
    void setCallStatusToDB(ReservationList data3, final int status) {
        final String updateId = data3.getLocalId();
        mCallNotificationItem = null;
        DatabaseThread.execute(new Runnable() {

            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values = new ContentValues();
                values.put("iCallStatus", status);

                SimpleDateFormat sdfEst = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
                Date date = new Date();
                String currentTime = sdfEst.format(date);
                values.put("iCallStatusTime", currentTime);

                long count = DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values,
                        "vLocalId" + " = ?", new String[]{updateId});
                if (count > 0) {
                    getDataFromDB();
                }
            }
        });
    }


    /**
     * Any notifier message simply triggers a reload of the current day from the local table; the
     * message content is not read.
     */
    public void notifyUI(Message message) {
        getDataFromDB();
    }

    /**
     * Opens the reservation form with the history item under "editDetailsFromHistory". The result
     * comes back to the activity under REQUEST_CODE_ADD_RESERVATION. A null item does nothing.
     */
    @Override
    public void update(Object item) {
        if (item != null) {
            ReservationList reservationList = (ReservationList) item;
            Intent intent = new Intent(mActivity, AddReservationActivity.class);
            intent.putExtra("editDetailsFromHistory", reservationList);
            mActivity.startActivityForResult(intent, FenviZaWaitConstants.REQUEST_CODE_ADD_RESERVATION);
        }
    }

    /**
     * Reloads the current day from the local table after a history delete.
     */
    public void notifyDeleteHistory() {
        getDataFromDB();
    }

    /**
     * Cancels pending requests tagged with the activity, which includes each day-history request
     * tagged in getHistoryForDate. The UI gets its onDestroy before the reference is dropped.
     * mCallNotificationItem is kept while the call screen reports itself up, so a call result
     * arriving later can still find it. Slot data and cached lists are emptied.
     */
    @Override
    public void onDestroy() {
        FenviZaNetworkRequestManager.getInstance(mActivity).cancelRequest(mActivity);
        mCallState = null;
        mUi.onDestroy();
        Boolean isCallActivityUp = FenviZaWaitApplication.getInstance().getcallActivityIsUp();
        if (!isCallActivityUp) {
            mCallNotificationItem = null;
        }
        mUi = null;
        mReservationListData = null;
        searchQuery = null;
        mTimeSlots.clear();
        mTimeSlotMap.clear();
    }

    /**
     * An empty or null query pushes the full cached list back to the UI. A digits-only query such
     * as "98" runs a phone search, and any other text such as "Ana" runs a name search. For an
     * empty query the flag is false only while the full list is pushed and is left true
     * afterwards; stopSearch is what sets it to false.
     */
    @Override
    public void search(String query) {
        searchQuery = query;

        if (query == null || query.length() == 0) {
            inSearchMode = false;
            mUi.notifyReservationListSearchResult(mReservationListData);
            inSearchMode = true;
            return;
        }

        inSearchMode = true;
        boolean isNumber = TextUtils.isDigitsOnly(query);

        if (isNumber) {
            mUi.searchPhoneNumber(query);
            return;
        } else {
            mUi.searchName(query);
        }

    }

    /**
     * Acts only while a search is active. It restores the full list through search(null), then
     * clears the flag.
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
     * When the selected day is today, today's history is requested directly. For any other day,
     * that day's fetched marker is removed first and the same day is requested again. Either way
     * getHistoryForDate resets mCurrentStartDate from the calendar it receives.
     */
    @Override
    public void getDataFromServer() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        if (mCurrentStartDate == c.getTimeInMillis()) {
            getHistoryForDate(c);
        } else {
            // This key formatter uses the device zone, as does the one in
            // storeReservationListData, so the removed key matches the stored one. The GMT
            // formatters elsewhere produce different strings.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String date = sdf.format(new Date(mCurrentStartDate));
            mHistoryForDate.remove(date);
            c.setTimeInMillis(mCurrentStartDate);
            getHistoryForDate(c);
        }
    }


    /**
     * Runs the merge and store on the database thread. When the newer sync mode is on, unsynced
     * local items are first merged into the server list, so they are not lost when synced rows are
     * replaced.
     */
    public void notifyDataFromServer(final ArrayList<ReservationList> server_list) {
        DatabaseThread.execute(new Runnable() {

            @Override
            public void run() {

                Boolean isVersion5 = FenviZaWaitApplication.getInstance().getisNewSyncEnabled();
                if (isVersion5) {
                    checkZombieListItems(mReservationListData, server_list);
                }

                storeReservationListData(server_list);
            }
        });
    }

    @Override
    public void checkNotificationStatus(String msg) {

    }

    /**
     * For each unsynced cached item, it looks for a server item whose local id matches the item's
     * local id, its server id, or its phone number joined with its reserved millis. On a match,
     * the local history row is deleted without notification. If the local copy was modified later,
     * the server item is replaced at the same index after an update is sent. Unmatched items are
     * appended, so storeReservationListData writes them too.
     */
    protected void checkZombieListItems(ArrayList<ReservationList> mData, ArrayList<ReservationList> server_list) {
        if (mData == null || server_list == null) {
            return;
        }

        for (int counter = 0; counter < mData.size(); counter++) {
            if (mData.get(counter).getIsSynced()) {
                continue;
            }

            boolean isFound = false;

            for (int i = 0; i < server_list.size(); i++) {
                // The fallback key is the phone text followed by the reserved millis. For example,
                // phone 9876543210 with millis 5000 gives "98765432105000", compared ignoring case
                // with the server item's local id.
                String localId = mData.get(counter).getmPhonenumber() + mData.get(counter).getReservedTimeInMillis();
                if (mData.get(counter).getLocalId().equalsIgnoreCase(server_list.get(i).getLocalId()) || (mData.get(counter).getM_ID() != null && mData.get(counter).getM_ID().equalsIgnoreCase(server_list.get(i).getLocalId())) || localId.equalsIgnoreCase(server_list.get(i).getLocalId())) {//found in server
                    isFound = true;
                    deleteDataFromDB(mData.get(counter).getLocalId(), false);
                    // The local copy wins only when its modified time is strictly later. On a tie,
                    // the server version is kept.
                    if (mData.get(counter).getmModifiedTime() > server_list.get(i).getmModifiedTime()) {
                        handleZombieUpdate(server_list.get(i).getM_ID(), mData.get(counter));
                        // Replacing at index i keeps the server list's order and size, so the
                        // inner loop's indices stay valid for later cached items.
                        server_list.remove(i);
                        server_list.add(i, mData.get(counter));
                    }
                    break;
                }

            }
            if (!isFound) {
                handleZombieSave(mData.get(counter));
                server_list.add(mData.get(counter));
            }

        }
    }

    private void handleZombieSave(ReservationList reservation) {

    }

    /**
     * When online and the server id is non-blank, it posts the local copy to updatehistory; the
     * update and error listeners are keyed by the item's local id. It then adjusts tables. If the
     * item's status and reservation status differ, its tables are sent status 2 when the
     * reservation status is 1, otherwise status 3. When the two match and the reservation status
     * is 3, the tables are compared with their joined string form.
     */
    private void handleZombieUpdate(String content, ReservationList oldReservation) {

        int reservationStatus = oldReservation.getStatus();
        int oldReservationStatus = oldReservation.getReservationStatus();

        String[] oldTables = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getTableId());
        String[] oldTableName = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getTableName());

        String[] valetId = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getValetIds());

        String[] custTags = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getmCustomerTags());

        String[] tags = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getmTags());

        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            if (content != null && content.trim().length() > 0) {
                Log.i("456", "Reservation ;;;;;;;;;;;;oldReservation is synced :::::::::::: ");

                // content is only checked for being non-blank. The request names the item by its
                // local id, which goes both into reservationlistid (toUpdateRequest is true) and
                // into clientLocalId. The reserved millis are passed as both regTime and
                // reservedTime.
                JSONObject tableObj = buildReservationRequest(true, oldReservation.getLocalId(), oldReservation.getmCustomerName(),
                        oldReservation.getmPhonenumber(), oldReservation.getmGroupCount(), oldReservation.getmKidsCount(), oldReservation.getmAdultsCount(),
                        oldReservation.getmComment(), oldReservation.getmEsthrs(), oldReservation.getmEstMin(), oldReservation.getmchEsthrs(), oldReservation.getmchEstMin(),
                        oldReservation.getmchDate(), oldReservation.getmchMonth(), oldReservation.getmSmokeValue(), oldReservation.getmDate(), oldReservation.getmMonth()
                        , oldTables, oldTableName, oldReservation.getmYear(), oldReservation.getmchYear(), oldReservation.getLowMusicPref(),
                        oldReservation.getFamilyPref(), oldReservation.getmCustomerMail(), oldReservation.getIsContactable(), oldReservation.getReservationStatus(),
                        oldReservation.getTableSection(), oldReservation.getiVip(),
                        oldReservation.getReservationAddedBy(), oldReservation.getLocalId(), oldReservation.getReservedTimeInMillis(),
                        oldReservation.getmModifiedTime(), oldReservation.getmBillAmount(), oldReservation.getReservedTimeInMillis(), oldReservation.getCheckoutTimeInMillis(),
                        oldReservation.getiGender(), oldReservation.getmBirthday(), oldReservation.getmVegCount(), oldReservation.getBookingSource(), valetId,
                        oldReservation.getPaidRsrv(), custTags, tags);

                String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatehistory";
                FenviZaJsonObjectRequest jsonRequest = new FenviZaJsonObjectRequest(url, tableObj, new UpdateReservationResponseListener(this, oldReservation.getLocalId()),
                        new AddReservationErrorListener(mActivity, this, oldReservation.getLocalId()));
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonRequest);
            } else {
                Log.i("456", "Reservation ;;;;;;;;;;;;oldReservation is not synced :::::::::::: ");
            }
        }
        if (reservationStatus != oldReservationStatus) {
            if (oldReservationStatus == 1) {
                if (oldTables != null && oldTables.length > 0) {
                    updateTableStatus(new ArrayList<String>(Arrays.asList(oldTables)), 2);
                }
            } else {
                if (oldTables != null && oldTables.length > 0) {
                    updateTableStatus(new ArrayList<String>(Arrays.asList(oldTables)), 3);
                }
            }
        } else if (oldReservationStatus == 3) {
            String newTableString = InResturantUtility.INSTANCE.getStringFromArray(oldTables);

            if (oldTables == null && newTableString != null) {
                updateTableStatus(new ArrayList<String>(Arrays.asList(oldTables)), 3);
            } else if (oldTables != null && newTableString == null) {
                updateTableStatus(new ArrayList<String>(Arrays.asList(oldTables)), 2);
            } else if (oldReservation.getTableId() != null && newTableString != null && !oldReservation.getTableId().equalsIgnoreCase(newTableString)) {
                updateTableStatus(new ArrayList<String>(Arrays.asList(oldTables)), 2);
                updateTableStatus(new ArrayList<String>(Arrays.asList(oldTables)), 3);

            }

        }

    }

    /**
     * Sends each table id separately, and each call starts its own background lookup, request and
     * local save. No order among them is guaranteed.
     */
    public void updateTableStatus(ArrayList<String> tableNames, int status) {
        for (int index = 0; index < tableNames.size(); index++) {
            sendTableStatus(tableNames.get(index), status);
        }
    }

    /**
     * Builds the reservation JSON shared by update and create. Null arrays become empty JSON
     * arrays, unlike handleSaveClick, which drops those keys. Smoking, music and family
     * preferences go into a nested "pref" object. An update adds reservationlistid; a create adds
     * restored 0 and regTime. bday and rsrvby are added only when present. The phone text must
     * parse as a long after the trimming below.
     */
    public JSONObject buildReservationRequest(boolean toUpdateRequest, String mId, String name,
                                              String phnNo, int groupCount, int kidsCount, int adultsCount, String comment, int esthours, int estMins, int checkouthours, int checkoutMins, int checkoutDate,
                                              int checkoutMonth, int smoking, int date, int month, String[] tableId, String[] tableNames, int year, int checkoutYear, int lowMusic, int familyPref, String email,
                                              int isContactable, int reservationStatus, String tableSection, int vIp, String reservationAddedBy, final String localId2,
                                              final Long regTime, final Long modifiedTime, final double bill, final long reservedTime, final long checkoutTime, final int gender,
                                              final Date bday, final int vegCount, final String bookingSource, final String[] valetId, final int paidRsrv, final String[] custTags,
                                              final String[] tags2) {

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonPref = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        if (tableId != null) {
            for (int i = 0; i < tableId.length; i++) {
                jsonArray.put(tableId[i]);
            }
        }

        JSONArray tablenameNames = new JSONArray();
        if (tableNames != null) {
            for (int i = 0; i < tableNames.length; i++) {
                tablenameNames.put(tableNames[i]);
            }
        }

        JSONArray valetIds = new JSONArray();
        if (valetId != null) {
            for (int i = 0; i < valetId.length; i++) {
                valetIds.put(valetId[i]);
            }
        }

        JSONArray custIds = new JSONArray();
        if (custTags != null) {
            for (int i = 0; i < custTags.length; i++) {
                custIds.put(custTags[i]);
            }
        }

        JSONArray tags = new JSONArray();
        if (tags2 != null) {
            for (int i = 0; i < tags2.length; i++) {
                tags.put(tags2[i]);
            }
        }

        try {
            jsonPref.put("smoke", smoking);
            jsonPref.put("music", lowMusic);
            jsonPref.put("family", familyPref);

            jsonObj.put("guestname", name);
            // From a number containing "+" with at least 13 characters, characters 3 to 12 are
            // kept, so "+919876543210" becomes "9876543210".
            if (phnNo.contains("+") && phnNo.length() >= 13)
                phnNo = phnNo.substring(3, 13);
            jsonObj.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
            jsonObj.put("guestphoneno", Long.parseLong(phnNo));
            jsonObj.put("guestcount", groupCount);
            jsonObj.put("childCount", kidsCount);
            jsonObj.put("adultCount", adultsCount);
            jsonObj.put("vegCount", vegCount);
            jsonObj.put("cmpName", bookingSource);
            jsonObj.put("guestcomment", comment);
            jsonObj.put("approx_hours", esthours);
            jsonObj.put("approx_min", estMins);
            jsonObj.put("chapprox_hours", checkouthours);
            jsonObj.put("chapprox_min", checkoutMins);

            jsonObj.put("email", email);
            jsonObj.put("contact", isContactable);
            jsonObj.put("reserved_date", date);
            jsonObj.put("checkout_date", checkoutDate);
            jsonObj.put("rsrvStatus", reservationStatus);
            jsonObj.put("checkout_month", checkoutMonth);
            jsonObj.put("reserved_month", month);
            jsonObj.put("pref", jsonPref);

            jsonObj.put("reserved_tableId", jsonArray);
            jsonObj.put("reserved_tableName", tablenameNames);
            jsonObj.put("valets", valetIds);
            jsonObj.put("custTags", custIds);
            jsonObj.put("tags", tags);

            jsonObj.put("reservedTime", reservedTime);
            jsonObj.put("checkoutTime", checkoutTime);
            jsonObj.put("table_sectionId", tableSection);
            jsonObj.put("vip", vIp);

            jsonObj.put("gender", gender);

            if (bday != null) {
                jsonObj.put("bday", bday.getTime());
            }

            jsonObj.put("iModifiedTime", modifiedTime);
            jsonObj.put("clientLocalId", localId2);

            if (reservationAddedBy != null && reservationAddedBy.trim().length() > 0) {
                jsonObj.put("rsrvby", reservationAddedBy);
            }
            // toUpdateRequest decides which identifying fields are sent: reservationlistid for an
            // update, or restored 0 plus regTime for a new record.
            if (toUpdateRequest) {
                jsonObj.put("reservationlistid", mId);
            } else {
                jsonObj.put("restored", 0);
                jsonObj.put("regTime", regTime);
            }
            jsonObj.put("bill", bill);
            jsonObj.put("paidRsrv", paidRsrv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }


    /**
     * Runs on the database thread. It marks the current day as fetched and deletes every synced
     * history row, which keeps unsynced local edits. It then bulk-inserts or replaces one row per
     * server item, each marked iSynced 1, including local items merged in by checkZombieListItems.
     * The UI is updated with the server list only when the bulk call returns non-null.
     */
    public void storeReservationListData(final ArrayList<ReservationList> server_list) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String date = sdf.format(new Date(mCurrentStartDate));

        mHistoryForDate.put(date, true);

        // Only rows with iSynced 1 are removed before the insert, so offline bill edits and other
        // unsynced rows survive a refresh.
        clearDB("reservationListHistory");
        ContentValues values[] = new ContentValues[server_list.size()];


        final ArrayList<ReservationList> reservationList = new ArrayList<ReservationList>();
        // An empty server result still posts an empty list, so the screen clears instead of
        // keeping the previous day's rows.
        if (server_list.size() == 0) {
            Handler item = new Handler(mActivity.getMainLooper());
            item.post(new Runnable() {
                public void run() {
                    notifyReservationListUI(reservationList);
                }
            });
            return;
        }

        for (int i = 0; i < server_list.size(); i++) {
            ReservationList reservation_listItem = server_list.get(i);

            values[i] = new ContentValues();
            values[i].put("vGuestId", reservation_listItem.getM_ID());
            values[i].put("vGuestName", reservation_listItem.getmCustomerName());
            values[i].put("iGuestPhoneNo", reservation_listItem.getmPhonenumber());
            values[i].put("vGuestEmail", reservation_listItem.getmCustomerMail());
            values[i].put("vGuestComment", reservation_listItem.getmComment());
            values[i].put("iGuestCount", reservation_listItem.getmGroupCount());
            values[i].put("iKidsCount", reservation_listItem.getmKidsCount());
            values[i].put("iAdultsCount", reservation_listItem.getmAdultsCount());
            values[i].put("iVegCount", reservation_listItem.getmVegCount());
            values[i].put("iApproxHours", reservation_listItem.getmEsthrs());
            values[i].put("iApproxMin", reservation_listItem.getmEstMin());
            values[i].put("iSmoking", reservation_listItem.getmSmokeValue());
            values[i].put("iReservedMonth", reservation_listItem.getmMonth());
            values[i].put("iReservedDate", reservation_listItem.getmDate());

            values[i].put("ichApproxHours", reservation_listItem.getmchEsthrs());
            values[i].put("ichApproxMin", reservation_listItem.getmchEstMin());
            values[i].put("iCheckoutMonth", reservation_listItem.getmchMonth());
            values[i].put("iCheckoutDate", reservation_listItem.getmchDate());

            values[i].put("vCheckoutTime", reservation_listItem.getmCheckoutTime());
            values[i].put("vReservedTime", reservation_listItem.getmReservedTime());

            values[i].put("iVip", reservation_listItem.getiVip());
            values[i].put("iGender", reservation_listItem.getiGender());

            if (reservation_listItem.getmBirthday() != null) {
                values[i].put("iBday", reservation_listItem.getmBirthday().getTime());
            }

            if (reservation_listItem.getmAnnivDay() != null) {
                values[i].put("iAnniv", reservation_listItem.getmAnnivDay().getTime());
            }

            values[i].put("bill", reservation_listItem.getmBillAmount());
            values[i].put("iVisit", reservation_listItem.getmVisit());
            values[i].put("iLoyal", reservation_listItem.getmLoyalty());
            values[i].put("iEasySearch", reservation_listItem.getEasySearch());
            values[i].put("iEasyMember", reservation_listItem.getEasyMember());
            values[i].put("iPoints", reservation_listItem.getmPoints());
            values[i].put("iSource", reservation_listItem.getmSource());
            values[i].put("medium", reservation_listItem.getMedium());
            values[i].put("vRegisterTime", reservation_listItem.getmRegisteredTime());
            values[i].put("iLowMusic", reservation_listItem.getLowMusicPref());
            values[i].put("iFamily", reservation_listItem.getFamilyPref());
            values[i].put("vSeatedTime", reservation_listItem.getmSeatedTime());
            // Every stored row is marked synced, so the next clearDB removes it and the following
            // server load replaces it.
            values[i].put("iSynced", 1);
            values[i].put("iNotified", reservation_listItem.getNotificationStatus());

            if (reservation_listItem.getNotificationTime() != null) {
                values[i].put("iNotifiedTime", reservation_listItem.getNotificationTime().toString());
            }
            values[i].put("iCallStatus", reservation_listItem.getCallStatus());
            if (reservation_listItem.getCallTime() != null) {
                values[i].put("iCallStatusTime", reservation_listItem.getCallTime().toString());
            }

            // Table id and name are written only when an id is present. Blank values leave those
            // columns out of the row's values.
            if (reservation_listItem.getTableId() != null && reservation_listItem.getTableId().trim().length() > 0) {
                values[i].put("vRegisterTableId", reservation_listItem.getTableId());
                values[i].put("vRegisterTableName", reservation_listItem.getTableName());
            }

            if (reservation_listItem.getValetIds() != null && reservation_listItem.getValetIds().trim().length() > 0)
                values[i].put("vValetId", reservation_listItem.getValetIds());

            if (reservation_listItem.getmCustomerTags() != null && reservation_listItem.getmCustomerTags().trim().length() > 0) {
                values[i].put("custTags", reservation_listItem.getmCustomerTags());
            }
            if (reservation_listItem.getmTags() != null && reservation_listItem.getmTags().trim().length() > 0) {
                values[i].put("tags", reservation_listItem.getmTags());
            }

            values[i].put("iStatus", reservation_listItem.getStatus());
            values[i].put("iRsvStatus", reservation_listItem.getReservationStatus());
            values[i].put("vLiveId", reservation_listItem.getLiveId());
            values[i].put("vLocalId", reservation_listItem.getLocalId());
            values[i].put("iAutoCnfrmd", reservation_listItem.getmAutoConfirmed());
            values[i].put("iType", reservation_listItem.getType());

            values[i].put("discVal", reservation_listItem.getDiscountAmt());
            values[i].put("discDescp", reservation_listItem.getDiscountDisc());
            values[i].put("altDisc", reservation_listItem.getAltDisc());
            values[i].put("vReservationAddedBy", reservation_listItem.getReservationAddedBy());
            values[i].put("vBookingSource", reservation_listItem.getBookingSource());
            values[i].put("iTySent", reservation_listItem.getTySent());
            values[i].put("iDeleteReason", reservation_listItem.getDeleteReason());


            values[i].put("doBookId", reservation_listItem.getDoBookId());
            values[i].put("doOfferDescp", reservation_listItem.getDoOfferDescp());
            values[i].put("doOfferId", reservation_listItem.getDoOfferId());
            values[i].put("doOfferName", reservation_listItem.getDoOfferName());

            values[i].put("doPreBookAmt", reservation_listItem.getDoPrepaidAmount());
            values[i].put("doPrebook", reservation_listItem.getIsPrebooked());
            values[i].put("doAdjAmt", reservation_listItem.getDoAdjAmnt());
            values[i].put("doOffer", reservation_listItem.getDoOffer());
            values[i].put("doBonusOffer", reservation_listItem.getDoBonusOffer());
            values[i].put("doType", reservation_listItem.getDoType());

            values[i].put("nationality", reservation_listItem.getNationality());
            values[i].put("hni", reservation_listItem.getHNI());
            values[i].put("chkout", reservation_listItem.getIsCheckedOut());

            values[i].put("discVal", reservation_listItem.getDiscountAmt());
            values[i].put("preOrderDetails", reservation_listItem.getPreOrderedItems());

            values[i].put("discDescp", reservation_listItem.getDiscountDisc());
            values[i].put("altDisc", reservation_listItem.getAltDisc());
            values[i].put("memshipNo", reservation_listItem.getMemshipNo());
            values[i].put("ageGrp", reservation_listItem.getAgeGroup());
            values[i].put("guestcountMale", reservation_listItem.getMaleCount());
            values[i].put("guestcountFemale", reservation_listItem.getFemaleCount());
            values[i].put("prepaid_amount", reservation_listItem.getAmountPaid());
            values[i].put("paidRsrv", reservation_listItem.getPaidRsrv());
            reservationList.add(reservation_listItem);
        }

        // Once rows are inserted, the same server list is posted to the UI.
        // notifyReservationListUI sorts it again on the main thread.
        if (DatabaseWrapper.Companion.getInstance(mActivity).bulkInsertOrReplace("reservationListHistory", values) != null) {
            Handler item = new Handler(mActivity.getMainLooper());
            item.post(new Runnable() {
                public void run() {
                    notifyReservationListUI(reservationList);
                }
            });
        }
    }

    /**
     * Deletes only synced rows of the given table. A database error is logged and the method
     * returns without deleting anything further.
     */
    private void clearDB(String tableName) {
        if (mActivity != null) {
            try {
                long rows = DatabaseWrapper.Companion.getInstance(mActivity).delete(tableName, "iSynced = 1", null);
                Log.i("SYNC_TAG", "delted tableName " + tableName + " delted " + rows);
            } catch (SQLException e) {
                e.printStackTrace();
                Log.e("clearDB", " clearDB Fatal error : " + e.getMessage());
            }
        }
    }

    /**
     * Handles a call-result callback: the item is found by its server id in the cached list, and
     * both lookups must succeed or nothing happens. The UI shows the failure, and CALL_FAILED is
     * set on the item and stored.
     */
    @Override
    public void onExotelCallFailure(String itemId) {
        int position = getWaitingListPosition(itemId);
        ReservationList item = getWaitingListList(itemId);
        if ((item == null || position == -1)) {
            return;
        }
        mUi.updateCallFailure();
        item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
        setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
    }

    private ReservationList getWaitingListList(String itemId) {
        if (mReservationListData != null) {
            // itemId is matched against each item's M_ID, ignoring case. A null itemId never
            // matches.
            for (int counter = 0; counter < mReservationListData.size(); counter++) {
                if (itemId != null && itemId.equalsIgnoreCase(mReservationListData.get(counter).getM_ID())) {
                    return mReservationListData.get(counter);
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the first cached item whose server id matches itemId, ignoring case, or
     * -1. It uses the same match rule as getWaitingListList, so both point at the same item.
     */
    private int getWaitingListPosition(String itemId) {
        if (mReservationListData != null) {
            for (int counter = 0; counter < mReservationListData.size(); counter++) {
                if (itemId != null && itemId.equalsIgnoreCase(mReservationListData.get(counter).getM_ID())) {
                    return counter;
                }
            }
        }
        return -1;
    }

    /**
     * Handles a successful call: the UI shows success, and CALL_SUCCESS is set on the matched item
     * and stored with a fresh timestamp.
     */
    @Override
    public void onExotelCallSuccess(String itemId) {
        int position = getWaitingListPosition(itemId);
        ReservationList item = getWaitingListList(itemId);
        if ((item == null || position == -1)) {
            return;
        }
        mUi.updateCallSuccess();
        item.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
        setCallStatusToDB(item, FenviZaWaitConstants.CALL_SUCCESS);
    }

    /**
     * A busy report shows the busy state in the UI and stores CALL_FAILED on the matched item.
     */
    @Override
    public void onExotelCallBusy(String itemId) {
        int position = getWaitingListPosition(itemId);
        ReservationList item = getWaitingListList(itemId);
        if ((item == null || position == -1)) {
            return;
        }
        mUi.updateCallBusy();
        item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
        setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
    }

    /**
     * An in-progress report shows the in-progress state in the UI and stores the CALL_FAILED
     * status, the same as the busy and no-answer callbacks.
     */
    @Override
    public void onExotelCallProgress(String itemId) {
        int position = getWaitingListPosition(itemId);
        ReservationList item = getWaitingListList(itemId);
        if ((item == null || position == -1)) {
            return;
        }
        mUi.updateCallInProgress();
        item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
        setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
    }

    /**
     * A no-answer report shows that state in the UI and stores CALL_FAILED on the matched item.
     */
    @Override
    public void onExotelCallNoAnswer(String itemId) {
        int position = getWaitingListPosition(itemId);
        ReservationList item = getWaitingListList(itemId);
        if ((item == null || position == -1)) {
            return;

        }
        mUi.updateCallNoAnswer();
        item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
        setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
    }

    /**
     * Requires mCallNotificationItem to be non-null. When online, it reads the item's server id
     * from the history table on the calling thread and, if that id is non-blank, posts the call
     * status to updatehistoryCallStatus. The notification status is set on the cached item whether
     * or not a request was sent.
     */
    @Override
    public void handleCallNotificationItem(int status) {
        ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected()) {
            String itemID = null;
            Cursor c = null;
            c = DatabaseWrapper.Companion.getInstance(mActivity).query("reservationListHistory", new String[]{"vGuestId"},
                    "vLocalId = ?",
                    new String[]{mCallNotificationItem.getLocalId()}, null, "vLocalId");
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                itemID = c.getString(c.getColumnIndex("vGuestId"));
            }
            if (c != null)
                c.close();
            if (itemID != null && itemID.trim().length() > 0) {
                JSONObject itemObj = new JSONObject();
                try {
                    itemObj.put("itemid", itemID);
                    itemObj.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                    itemObj.put("callstatus", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatehistoryCallStatus";
                FenviZaJsonObjectRequest coordinatesRequest = new FenviZaJsonObjectRequest(url, itemObj, new RLMainCallNotificationResponseListener(null), new RLMainErrorListener(null));
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(coordinatesRequest);
            }
        }
        mCallNotificationItem.setNotificationStatus(status);
    }


    /**
     * Returns the range text of the first slot for which getSlotRangeText gives a non-null value.
     * When no slot matches, or when no slots are loaded, it returns " Others", leading space
     * included.
     */
    @Override
    public String getTimeSlotWithDate(Date resTime) {
        for (int i = 0; i < mTimeSlots.size(); i++) {
            String time = InResturantUtility.INSTANCE.getSlotRangeText(mTimeSlots, resTime, i);
            if (time != null) {
                return time;
            }

        }
        return " Others";
    }

    /**
     * Keeps the cached items whose reserved time, parsed as GMT and read in the device zone, falls
     * on the same year, month and day of year as cal. Example: a reservation stored as
     * T20:00:00.000Z is 01:30 the next day at UTC+5:30, so it matches that next day. Unparsable
     * items are skipped. The cached list must be non-null.
     */
    public ArrayList<ReservationList> getDateReseravtionData(Calendar cal) {
        ArrayList<ReservationList> filteredData = new ArrayList<ReservationList>();
        for (int i = 0; i < mReservationListData.size(); i++) {
            Calendar reservationCal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateStr = mReservationListData.get(i).getmReservedTime();
            try {
                reservationCal.setTime(sdf.parse(dateStr));
                boolean isInRange = false;
                if (reservationCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                        && reservationCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                        && reservationCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                    isInRange = true;
                }
                if (isInRange) {
                    filteredData.add(mReservationListData.get(i));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return filteredData;
    }

    /**
     * Selects the slots for the chosen day's weekday before requesting that day, so the response
     * is grouped with the right slots.
     */
    @Override
    public void extractSelectedDate(Calendar calendar, int calOption) {
        setTimeSlots(calendar);
        getHistoryForDate(calendar);
    }


    /**
     * Maps a start-of-day string, formatted in the device zone, to true once that day's server
     * data has been stored. getDataFromServer removes a day's entry before fetching it again.
     */
    private HashMap<String, Boolean> mHistoryForDate = new HashMap<String, Boolean>();

    /**
     * Sets mCurrentStartDate to the calendar's millis exactly as given, then requests the span
     * from that instant to 24 hours later, both written as GMT ISO strings. The request is tagged
     * with the activity so onDestroy can cancel it. It is also kept in rlHistoryRequest for
     * cancelPullRequest. The response listener receives this controller.
     */
    private void getHistoryForDate(Calendar calendar) {
        mCurrentStartDate = calendar.getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String start = sdf.format(new Date(mCurrentStartDate));

        long endDate = mCurrentStartDate + (1000 * 60 * 60 * 24);

        String end = sdf.format(new Date(endDate));

        String url = FenviZaNetworkRequestManager.serverURL + "/admin/historybydate?type=1&start=" + start + "&end=" + end + "&restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
        rlHistoryRequest = new FenviZaJsonArrayRequest(url, null, new RLHistoryResponseListener(this), new RLHistoryErrorListener(mActivity, mFragment));
        rlHistoryRequest.setTag(mActivity);
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(rlHistoryRequest);
    }

    /**
     * Cancels only the most recent history request. Earlier ones are cancelled by the
     * activity-wide cancel in onDestroy.
     */
    public void cancelPullRequest() {
        if (rlHistoryRequest != null)
            rlHistoryRequest.cancel();
    }

    /**
     * Asks the UI to refresh the item with the given local id. The UI must still be attached.
     */
    public void refreshUI(String vLocalId) {
        mUi.refresh(vLocalId);
    }

    /**
     * When the called guest is on a do-not-disturb list, a toast with the guest's name is shown if
     * the item is found. No call status is stored.
     */
    @Override
    public void onExotelCallDND(String itemId) {
        int position = getWaitingListPosition(itemId);
        ReservationList mDoRequestItem = getWaitingListList(itemId);
        if (mDoRequestItem != null && position != -1)
            FenviZaWaitApplication.getInstance().showDNDToast(mDoRequestItem.getmCustomerName(), mActivity);
    }

    /**
     * Returns the cached list object itself, so changes by the caller affect the data this
     * controller uses.
     */
    @Override
    public ArrayList<ReservationList> getRListData() {
        return mReservationListData;
    }

    @Override
    public ArrayList<Object> getUnifiedListData() {
        return null;
    }

    /**
     * content is the local id. The server id is read from the history table on the calling thread.
     * With a server id and network, the bill is posted to updatebillbyId. With a server id, the
     * local row is saved with iUpdated 1, otherwise with 0. bill must parse as a double, or
     * NumberFormatException escapes.
     */
    @Override
    public void handleBillForItem(String content, String bill) {
        Cursor c = null;
        String itemId = null;

        c = DatabaseWrapper.Companion.getInstance(mActivity).query("reservationListHistory", new String[]{"vGuestId"},
                "vLocalId = ?",
                new String[]{content}, null, "vLocalId");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            itemId = c.getString(c.getColumnIndex("vGuestId"));
        }
        if (c != null)
            c.close();

        if ((itemId != null && itemId.trim().length() > 0)) {

            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                JSONObject bObj = new JSONObject();
                try {
                    bObj.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                    bObj.put("itemid", itemId);
                    bObj.put("bill", Double.parseDouble(bill));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatebillbyId";
                FenviZaJsonObjectRequest jsonRequest = new FenviZaJsonObjectRequest(url, bObj, new HistoryBillResponseListener(this, itemId),
                        new RLMainErrorListener(null));
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonRequest);
            }
            saveHistoryBilltoDB(content, Double.parseDouble(bill), 1);
        } else {
            saveHistoryBilltoDB(content, Double.parseDouble(bill), 0);
        }

    }

    /**
     * Stores the bill and update flag with iSynced 0. clearDB then keeps this row through the next
     * server refresh until updateSyncValue marks it synced. It reloads the day afterwards. The
     * update runs on the calling thread.
     */
    private void saveHistoryBilltoDB(final String wlItem, final double bill, final int updateFlag) {
        ContentValues values = new ContentValues();
        values = new ContentValues();
        values.put("bill", bill);
        values.put("iUpdated", updateFlag);
        values.put("iSynced", 0);

        DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values, "vLocalId" + " = ?",
                new String[]{wlItem});
        getDataFromDB();

    }

    @Override
    public void handleBillForItem(String array, String bills, int checkoutFlag) {

    }

    /**
     * Marks the history row with this server id as synced and no longer updated, then reloads.
     * After this, the next server refresh may delete and replace the row.
     */
    @Override
    public void updateSyncValue(String guestID, int isSynced) {
        ContentValues values = new ContentValues();
        values = new ContentValues();
        values.put("iUpdated", 0);
        values.put("iSynced", 1);

        DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values, "vGuestId" + " = ?",
                new String[]{guestID});
        getDataFromDB();

    }

    /**
     * Does the same as the two-argument version: marks the row with this server id synced and not
     * updated, then reloads.
     */
    public void updateSyncValue(String guestID) {
        ContentValues values = new ContentValues();
        values = new ContentValues();
        values.put("iUpdated", 0);
        values.put("iSynced", 1);
        DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values, "vGuestId" + " = ?",
                new String[]{guestID});
        getDataFromDB();

    }

    @Override
    public void notificationSuccess(int position) {
    }

    @Override
    public void notificationReq(int position) {

    }

    @Override
    public void notificationFailure(int position) {

    }

    @Override
    public void notificationNotReq(int position) {

    }

    /**
     * Texts a thank-you message from the device to every cached item with status 2 and a usable
     * number. It shows a progress bar until the counter reaches the list size. Each sent item
     * registers its own sent and delivered receivers, created with that customer's name.
     * Completion depends on those receivers calling onSMSSuccess or onSMSFailure, which count
     * toward mSmsCounter.
     */
    @Override
    public void sendNativeMessage() {
        mUi.showProgressBar(true);

        // mSmsCounter counts skipped items, sends that throw and each onSMSSuccess or
        // onSMSFailure callback. Only status 2 items are texted.
        for (int i = 0; i < mReservationListData.size(); i++) {
            if (mReservationListData.get(i).getStatus() != 2) {
                mSmsCounter++;
                continue;
            }
            final String customerMobileNumber = mReservationListData.get(i).getmPhonenumber();
            // Missing numbers and numbers containing eight zeros in a row are skipped and counted
            // as done.
            if (customerMobileNumber == null || customerMobileNumber.contains("00000000")) {
                mSmsCounter++;
                continue;
            }
            String msg_content = null;
            // When a custom text is saved under "nativesmstxt", it fills the server format along
            // with the customer's name. Otherwise the default format is filled with the customer's
            // name and the saved restaurant name.
            String msg = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("nativesmstxt");
            if (msg == null) {
                msg_content = String.format(mActivity.getResources().getString(R.string.thank_you_format), mReservationListData.get(i).getmCustomerName(), FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESNAME));
            } else {
                msg_content = String.format(mActivity.getResources().getString(R.string.thank_you_format_server), mReservationListData.get(i).getmCustomerName(), msg);
            }

            final String message = msg_content;


            try {
                String SENT = "SENT";
                String DELIVERED = "DELIVERED";

                Intent sentIntent = new Intent(SENT);
                PendingIntent sentPI = PendingIntent.getBroadcast(mActivity.getApplicationContext(), 0,
                        sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent deliveryIntent = new Intent(DELIVERED);
                PendingIntent deliverPI = PendingIntent.getBroadcast(mActivity.getApplicationContext(), 0,
                        deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // ---when the SMS has been sent---
                mActivity.registerReceiver(new SMSNativeSentReciever(mActivity, mReservationListData.get(i).getmCustomerName(), this), new IntentFilter(SENT));

                // ---when the SMS has been delivered---
                mActivity.registerReceiver(new SMSNativeDeliveredReciever(mActivity, mReservationListData.get(i).getmCustomerName(), this), new IntentFilter(DELIVERED));

                SmsManager sm = SmsManager.getDefault();
                // A "+" is put in front of the stored number, so a stored 919876543210 is sent to
                // +919876543210. Stored numbers therefore need their country code without the plus
                // sign.
                sm.sendTextMessage("+" + customerMobileNumber, null, message, sentPI, deliverPI);

            } catch (Exception ex) {
                // A send that throws counts as finished right away, so the progress bar can still
                // close. Its message is shown in a long toast.
                mSmsCounter++;
                Toast.makeText(mActivity.getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }

        }
        // Checking after the loop ends the run at once when every item was skipped or failed,
        // because no callbacks will arrive for them.
        checkSMSCompleted();
    }


    @Override
    public void onSMSFailure(String name) {
        mSmsCounter++;
        checkSMSCompleted();
    }

    @Override
    public void onSMSSuccess(String name) {
        mSmsCounter++;
        checkSMSCompleted();
    }

    /**
     * The run completes when the counter equals the list size. Example: five items, three not
     * status 2, give three counts in the loop, and the two sent items complete the run when their
     * callbacks arrive. The success toast is shown, the progress bar hidden, and the counter reset
     * to zero.
     */
    private void checkSMSCompleted() {
        if (mSmsCounter == mReservationListData.size()) {
            ToastHelper.showSuccessToast(mActivity, "Completed");
            mUi.showProgressBar(false);
            mSmsCounter = 0;
        }
    }

    /**
     * When online, it requests a thank-you message for one item by server id and marks iTySent 1
     * locally without waiting for the reply. When offline, nothing is sent or stored.
     */
    @Override
    public void sendThankUMsg(String itemId) {

        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {

            String url = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsgbyID?itemid=" + itemId + "&restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
            FenviZaJsonObjectRequest thankUMsgRequest = new FenviZaJsonObjectRequest(Request.Method.GET, url, null, new ThankUMsgResponseListener(this), new ThankUMsgErrorlistener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(thankUMsgRequest);
            updateThankYouMsg(itemId);
        }


    }


    /**
     * When online, it asks the server to send thank-you messages for the whole displayed day. It
     * uses the same GMT start and end-plus-24-hours bounds as getHistoryForDate. The local iTySent
     * flags are not changed here.
     */
    @Override
    public void sendMessageToAll() {
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            String start = sdf.format(new Date(mCurrentStartDate));

            long endDate = mCurrentStartDate + (1000 * 60 * 60 * 24);

            String end = sdf.format(new Date(endDate));

            String url = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsg?start=" + start + "&end=" + end + "&restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
            FenviZaJsonObjectRequest thankUMsgRequest = new FenviZaJsonObjectRequest(Request.Method.GET, url, null, new ThankUMsgResponseListener(this), new ThankUMsgErrorlistener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(thankUMsgRequest);
        }
    }

    @Override
    public void sendThankUMsg(String itemId, int contactable) {

    }

    /**
     * Sets iTySent to 1 on the history row matched by server id, on the caller's thread, and does
     * not reload the list.
     */
    private void updateThankYouMsg(String content) {
        ContentValues values = new ContentValues();
        values = new ContentValues();
        values.put("iTySent", 1);
        DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values, "vGuestId" + " = ?",
                new String[]{content});

    }

    /**
     * Returns null; delivery and waiting lists are not sorted by this controller.
     */
    @Override
    public ArrayList<Object> sortDeliveryList(ArrayList<DeliveryList> deliveryList) {
        return null;
    }

    @Override
    public ArrayList<Object> sortList(ArrayList<WaitingList> waitlist) {
        return null;
    }

    /**
     * Groups items by the slot of their seated time and returns them ascending: slots in time
     * order, items within a slot by seated time, and items with missing or unparsable seated time
     * at the front. Example: slots 12:00 and 19:00 with seated times 19:10, 12:20, 12:05 and one
     * null give [null item, 12:05, 12:20, 19:10]. notifyReservationListUI then reverses this
     * order.
     */
    public ArrayList<ReservationList> sortListOnSeatedTime(ArrayList<ReservationList> waitlist) {
        ArrayList<ReservationList> sortResevationList = new ArrayList<ReservationList>();
        ArrayList<ReservationList> unsortedList = new ArrayList<ReservationList>();
        LinkedHashMap<Long, ArrayList<ReservationList>> myMap = new LinkedHashMap<Long, ArrayList<ReservationList>>();
        for (int i = 0; i < waitlist.size(); i++) {
            ReservationList reservationList = waitlist.get(i);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date itemDate;
            if (waitlist.get(i).getmSeatedTime() == null) {
                unsortedList.add(reservationList);
                continue;
            }
            try {
                itemDate = sdf.parse(waitlist.get(i).getmSeatedTime());
            } catch (ParseException e) {
                // Items whose seated time is missing or unparsable are kept apart and placed at
                // the start of the result, so the rest of the day is still listed.
                unsortedList.add(reservationList);
                continue;
            }
            // The seated time is parsed as GMT and then read in the device zone, so the slot match
            // and the day in the key both use local clock time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(itemDate);
            int hourOfTimeSlot = InResturantUtility.INSTANCE.calculateTimeSlot(mTimeSlots, calendar.getTime(), 0)[0];
            if (hourOfTimeSlot == -1) {
                hourOfTimeSlot = 11;
            }
            int minOfTimeSlot = InResturantUtility.INSTANCE.calculateTimeSlot(mTimeSlots, calendar.getTime(), 0)[1];
            if (minOfTimeSlot == -1) {
                minOfTimeSlot = 0;
            }
            calendar.set(Calendar.HOUR_OF_DAY, hourOfTimeSlot);
            calendar.set(Calendar.MINUTE, minOfTimeSlot);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // The slot key combines the local date with the slot start, so the same slot on
            // different days forms separate groups. Each group is re-sorted with the seatedTime
            // comparator whenever an item is added.
            if (myMap.containsKey(calendar.getTimeInMillis())) {
                ArrayList<ReservationList> temp = myMap.get(calendar.getTimeInMillis());
                temp.add(reservationList);
                Collections.sort(temp, seatedTime);
                myMap.put(calendar.getTimeInMillis(), temp);
            } else {
                ArrayList<ReservationList> temp = new ArrayList<ReservationList>();
                temp.add(reservationList);
                myMap.put(calendar.getTimeInMillis(), temp);
            }
        }

        List<Map.Entry<Long, ArrayList<ReservationList>>> list = new ArrayList<Map.Entry<Long, ArrayList<ReservationList>>>(myMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<Long, ArrayList<ReservationList>>>() {
            public int compare(Map.Entry<Long, ArrayList<ReservationList>> o1,
                               Map.Entry<Long, ArrayList<ReservationList>> o2) {
                return (o1.getKey().compareTo(o2.getKey()));
            }
        });

        LinkedHashMap<Long, ArrayList<ReservationList>> sortedHashMap = new LinkedHashMap<Long, ArrayList<ReservationList>>();
        for (Map.Entry<Long, ArrayList<ReservationList>> entry : list) {
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }

        Set<Long> set = sortedHashMap.keySet();
        Iterator<Long> timeslotIt = set.iterator();
        while (timeslotIt.hasNext()) {
            Long timeSlot = timeslotIt.next();
            ArrayList<ReservationList> rlArray = sortedHashMap.get(timeSlot);
            for (ReservationList value : rlArray) {
                sortResevationList.add(value);
            }
        }
        // Unsorted items keep their input order and are placed before every slot group.
        sortResevationList.addAll(0, unsortedList);
        return sortResevationList;
    }

    /**
     * Starts a guest lookup by phone number with an empty first argument and shows the helper's
     * progress dialog. onUserInfo receives the result. mHelper must exist, which holds only after
     * onCreate.
     */
    @Override
    public void getUserTimeline(String phnNumber, String name, String tags) {
        mHelper.checkGuest("", phnNumber, this, name, tags);
        mHelper.showUserProgressDialog();
    }

    /**
     * Shows the timeline whatever the membership and connection flags are; the user details are
     * not read here.
     */
    @Override
    public void onUserInfo(boolean isMember, boolean isConnectionOn, UserDetails user) {
        mHelper.showUserTimeline();
    }

    /**
     * Returns the tab activity given to the constructor.
     */
    @Override
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Passes the item together with its own table name and the activity to the shared feedback
     * handler.
     */
    @Override
    public void onFeebackButtonClicked(ListBase item) {
        InResturantUtility.INSTANCE.onFeebackButtonClicked(item, item.getTableName(), mActivity);
    }

    public void downSyncDataFromServer() {

    }

    @Override
    public void handleNotificationItem(int position, DeliveryList deliveryList, int i) {

    }

    @Override
    public void handleTakeAwayNotificationItem(int position, TakeAwayList deliveryList, int type) {

    }

    @Override
    public void setClickedCallItem(Object item) {

    }

    @Override
    public void notifyWaitingListUI(ArrayList<WaitingList> waitingList) {

    }
}
