/*
 * Loads, groups and acts on the delivery history for one day, chosen by mCurrentStartDate, which
 * holds a local midnight. initData and getData fetch from the server the first time the
 * shared-preference flag is unset and the network is up; otherwise they read the local
 * deliveryListHistory table on DatabaseThread. Server results pass through notifyDataFromServer
 * into storeDeliveryListListData, which merges them into that table. Both paths post a
 * NOTIFY_DELIVERY_HISTORY message through DatabaseNotifier carrying the list, and
 * notifyDeliveryListUI hands the list to the screen and keeps it as mDeliveryListData. Call
 * results, notification status, bills, thank-you messages and bulk SMS are each written to the
 * local table and, where a server id exists, posted to the server. setUi must be called before
 * onCreate, because onCreate and most callbacks dereference mUi.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import android.Manifest;
import android.app.Activity;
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
import android.os.Handler;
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
import com.app.inreswait.admin.delivery.view.AddDeliveryActivity;
import com.app.inreswait.admin.history.controller.HistoryBillResponseListener;
import com.app.inreswait.admin.history.controller.IHistoryController;
import com.app.inreswait.admin.history.controller.ThankUMsgErrorlistener;
import com.app.inreswait.admin.history.controller.ThankUMsgResponseListener;
import com.app.inreswait.admin.history.controller.WLHistoryErrorListener;
import com.app.inreswait.admin.history.view.DeliveryHistoryFragment;
import com.app.inreswait.admin.history.view.IHistoryUi;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainErrorListener;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the history screen through IHistoryController, receives the timeline helper's result
 * through IUserInfoListener, and gets per-recipient results from the SMS receivers registered in
 * sendNativeMessage through INativeSMSCallback.
 */
public class DeliveryHistoryController implements IHistoryController ,IUserInfoListener, INativeSMSCallback{


    /**
     * Written by search and stopSearch and returned by isSearchMode; the UI reads it to tell
     * whether a filter is active.
     */
    private boolean inSearchMode = false;
    private IHistoryUi mUi;

    /**
     * Context for the database wrapper, the network manager, resources and receivers. onDestroy
     * nulls it only when the application reports that the call activity is not up, and most
     * methods use it without a null check.
     */
    private FenviZaWaitTabActivity mActivity;

    /**
     * Replaced as a whole by setTimeSLots. sortDeliveryList and getTimeSlotWithDate read it; while
     * it is empty, every item falls into the 11:00 fallback bucket and every slot label is "
     * Others".
     */
    private ArrayList<ReservationTimeSlots> mTimeSlots = new ArrayList<>();
    /**
     * Local-midnight millis of the day on screen; 0 means no day has been chosen yet. initData
     * sets it to today only when it is 0, and getHistoryForDate overwrites it with each requested
     * day.
     */
    private long mCurrentStartDate = 0l;
    /**
     * Keyed by mCurrentStartDate formatted with the default time zone. storeDeliveryListListData
     * marks a day as fetched, and getDataFromServer removes the mark before refetching a day other
     * than today.
     */
    private HashMap<String, Boolean> mHistoryForDate = new HashMap<>();

    private String searchQuery;

    private static final String LOG_TAG = "DeliveryHisController";
    /**
     * Static, so it is shared by every controller instance and outlives onDestroy unless that
     * clears it. setClickedCallItem sets it, checkLastCallLog and handleCallNotificationItem read
     * it, and setCallStatusToDB clears it.
     */
    private static DeliveryList mCallNotificationItem;
    /**
     * The list last handed to the UI, already reversed. search uses it to restore the full list,
     * the call callbacks search it by id, and sendNativeMessage walks it.
     */
    private ArrayList<DeliveryList> mDeliveryListData;
    /**
     * Progress count for one bulk SMS run. checkSMSCompleted compares it with
     * mDeliveryListData.size() and resets it to 0 once they match.
     */
    private int mSmsCounter;
    public CallState mCallState;

    /**
     * getHistoryForDate casts this to DeliveryHistoryFragment, so the constructor must receive
     * that type or a ClassCastException follows on the first server fetch.
     */
    private Fragment mFragment;

    /**
     * Owns the guest lookup and the progress and timeline dialogs used by getUserTimeline and
     * onUserInfo.
     */
    private UserTimelineHelper mHelper;
    private String LOGTAG = DeliveryHistoryController.class.getSimpleName();

    public DeliveryHistoryController(FenviZaWaitTabActivity activity , Fragment fragment) {
        Log.i("456", "DeliveryHistoryController :::::::::::::: " + mActivity);
        this.mActivity = activity;
        mFragment=fragment;
        mHelper = new UserTimelineHelper();
    }

    @Override
    public void setUi(IHistoryUi ui) {
        mUi = ui;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // attachController must run before mUi.onCreate so the view can reach this controller
        // while it builds itself; initData then starts the first load.
        mUi.attachController(this, mActivity);
        mUi.onCreate();

        initData();
    }

    /**
     * Picks the day and the data source. Today's local midnight is set only when no day is chosen
     * yet, so a day picked earlier survives a second call.
     */
    public void initData() {

        if (mCurrentStartDate == 0) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            mCurrentStartDate = cal.getTimeInMillis();
        }
        boolean isdeliveryHistoryListFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isDeliveryHistoryListFetched");
        FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA);


        // The server is used only while the flag is false and the network is up. With the flag set
        // or no network, the screen is filled from the local table alone.
        if (!isdeliveryHistoryListFetched && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            getDataFromServer();
        } else {
            getDataFromDB();
        }
    }

    @Override
    public void onResume() {

        // onDestroy can null mActivity while the instance is still referenced, so a late resume
        // does nothing.
        if (mActivity == null)
            return;


        mUi.onResume();
    }

    /**
     * Same source decision as initData, but it keeps the current mCurrentStartDate as it is.
     */
    @Override
    public void getData() {

        boolean isdeliveryHistoryListFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isDeliveryHistoryListFetched");

        if (!isdeliveryHistoryListFetched && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            getDataFromServer();
        } else {
            getDataFromDB();
        }
    }

    /**
     * Reads the history rows on DatabaseThread and posts them back as a NOTIFY_DELIVERY_HISTORY
     * message, so the UI never waits on the query.
     */
    @Override
    public void getDataFromDB() {


        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {

                final ArrayList<DeliveryList> data = new ArrayList<>();


                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));

                String startDate = df.format(new Date(mCurrentStartDate));

                long endDateMilli = mCurrentStartDate + FenviZaWaitConstants.ONE_DAY;
                String endDate = df.format(new Date(endDateMilli));

                Cursor cur = null;
                try {

                    StringBuilder selectionBuilder = new StringBuilder();
                    // The selection filters only on iType = 0 and iRestored = 0, with no date
                    // clause. The rows returned are whatever the table holds, and
                    // storeDeliveryListListData fills it with the chosen day's server data.
                    selectionBuilder.append("iType = 0 AND ").append("iRestored = 0");
                    String selection = selectionBuilder.toString();


                    cur = DatabaseWrapper.Companion.getInstance(mActivity).query("deliveryListHistory", null, selection, null, null);
                    // With no rows, the loop is skipped and an empty list is still posted, so the
                    // UI gets a result either way.
                    if (cur != null && cur.getCount() > 0) {

                        // Serial numbers follow cursor order starting at 1, e.g. the third row
                        // read gets 3.
                        int slno = 1;
                        while (cur.moveToNext()) {

                            DeliveryList history = new DeliveryList();
                            history.setM_ID(cur.getString(cur.getColumnIndex("vGuestId")));
                            history.setmCustomerName(cur.getString(cur.getColumnIndex("vGuestName")));
                            final int mApproxHours = cur.getInt(cur.getColumnIndex("iApproxHours"));
                            final int mApproxMins = cur.getInt(cur.getColumnIndex("iApproxMin"));
                            history.setmEsthrs(mApproxHours);
                            history.setmEstMin(mApproxMins);
                            // Estimated time is stored in minutes: 1 hour and 25 minutes gives 60
                            // + 25 = 85.
                            history.setEstimatedTime((mApproxHours * 60) + mApproxMins);
                            history.setmPhonenumber(cur.getString(cur.getColumnIndex("iGuestPhoneNo")));
                            history.setNotificationStatus(cur.getInt(cur.getColumnIndex("iNotified")));
                            history.setNotificationStatusTime(cur.getString(cur.getColumnIndex("iNotifiedTime")));
                            history.setmIsNotified(cur.getInt(cur.getColumnIndex("iIsNotified")));
                            history.setCallStatus(cur.getInt(cur.getColumnIndex("iCallStatus")));
                            history.setCallTime(cur.getString(cur.getColumnIndex("iCallStatusTime")));
                            history.setType(cur.getInt(cur.getColumnIndex("iType")));
                            history.setmRegTime(cur.getLong(cur.getColumnIndex("iRegisterTime")));
                            history.setLocalId(cur.getString(cur.getColumnIndex("vLocalId")));
                            history.setRestored(cur.getInt(cur.getColumnIndex("iRestored")));
                            history.setBillAmount((cur.getString(cur.getColumnIndex("vBill"))));
                            history.setBillnumber(cur.getString(cur.getColumnIndex("vBillNumber")));
                            history.setmComment(cur.getString(cur.getColumnIndex("vComments")));
                            history.setAddress(cur.getString(cur.getColumnIndex("vAddress")));
                            history.calculateRemainingTime();
                            history.calculateNotifiedTime();
                            history.calculateCallTime();
                            int isSynced = cur.getInt(cur.getColumnIndex("iSynced"));

                            // A stored 0 means not synced; any other value counts as synced.
                            if (isSynced == 0) {
                                history.setSynced(false);
                            } else {
                                history.setSynced(true);
                            }

                            history.setSeatedTime(cur.getString(cur.getColumnIndex("vSeatedTime")));
                            history.setStatus(cur.getInt(cur.getColumnIndex("iStatus")));
                            history.setmSNo(slno);
                            history.setModifiedTime(cur.getLong(cur.getColumnIndex("iModifiedTime")));
                            history.setTySent(cur.getInt(cur.getColumnIndex("iTySent")));
                            history.setSource(cur.getInt(cur.getColumnIndex("iSource")));

                            data.add(history);
                            slno++;
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (cur != null)
                        cur.close();
                }


                // The message is sent whether or not the query succeeded, so a listener waiting
                // for NOTIFY_DELIVERY_HISTORY always gets an answer.
                Message message = new Message();
                message.what = FenviZaWaitConstants.NOTIFY_DELIVERY_HISTORY;
                message.obj = data;
                DatabaseNotifier.getInstance().sendMessage(message);

            }
        });

    }

    /**
     * Compares the chosen day with today's local midnight. Today is fetched directly. Any other
     * day first loses its fetched mark in mHistoryForDate, then the calendar is moved to that day
     * and fetched.
     */
    @Override
    public void getDataFromServer() {


        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        if (mCurrentStartDate == cal.getTimeInMillis()) {
            getHistoryForDate(cal);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String dateStr = df.format(new Date(mCurrentStartDate));
            mHistoryForDate.remove(dateStr);
            cal.setTimeInMillis(mCurrentStartDate);

            getHistoryForDate(cal);
        }
    }

    /**
     * Groups items into buckets keyed by the millis of their time-slot start on the item's own
     * calendar day. It returns a flat list in which each Long key is followed by its DeliveryList
     * items; the newest bucket comes first, and within a bucket the newest registration comes
     * first.
     */
    @Override
    public ArrayList<Object> sortDeliveryList(ArrayList<DeliveryList> deliveryList) {

        ArrayList<Object> unifiedList = new ArrayList<>();

        LinkedHashMap<Long, ArrayList<DeliveryList>> sortedMap = new LinkedHashMap<>();


        for (int index = 0; index < deliveryList.size(); index++) {

            DeliveryList item = deliveryList.get(index);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date regTime = item.getmRegTime();
            Calendar cal = Calendar.getInstance();

            // An item with no registration time is bucketed as if it had been registered now.
            if (regTime == null) {
                regTime = cal.getTime();
            }
            cal.setTime(regTime);

            // calculateTimeSlot returns {hour, minute} of the matching slot's start. A -1 hour
            // falls back to 11 and a -1 minute falls back to 0. For example, an item at 13:40 in a
            // slot starting 12:30 is keyed at 12:30 of that day, and an item matching no slot is
            // keyed at 11:00.
            int hour = InResturantUtility.INSTANCE.calculateTimeSlot(mTimeSlots, cal.getTime(), 0)[0];
            if (hour == -1) {
                hour = 11;
            }
            int mins = InResturantUtility.INSTANCE.calculateTimeSlot(mTimeSlots, cal.getTime(), 0)[1];
            if (mins == -1) {
                mins = 0;
            }

            // Only the time of day is replaced, so the same slot on two different days yields two
            // different keys.
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, mins);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            if (sortedMap.containsKey(cal.getTimeInMillis())) {

                ArrayList<DeliveryList> itemsForTime = sortedMap.get(cal.getTimeInMillis());
                itemsForTime.add(item);

                // Each insertion re-sorts the bucket by registration time, ascending, with null
                // times last. The whole bucket is reversed later, which puts null times first and
                // the newest item at the top.
                Collections.sort(itemsForTime, new Comparator<DeliveryList>() {
                    @Override
                    public int compare(DeliveryList itemA, DeliveryList itemB) {
                        Date regA = itemA.getmRegTime();
                        Date regB = itemB.getmRegTime();
                        if (regA == null || regB == null) {
                            return regA == regB ? 0 : (regA == null ? 1 : -1);
                        }
                        return regA.compareTo(regB);
                    }
                });

                sortedMap.put(cal.getTimeInMillis(), itemsForTime);

            } else {
                ArrayList<DeliveryList> itemsForTime = new ArrayList<>();
                itemsForTime.add(item);
                sortedMap.put(cal.getTimeInMillis(), itemsForTime);
            }


        }

        // Entries are sorted by key, ascending, then reversed, so the latest slot start leads. For
        // example, keys for 12:30 and 19:00 come out as 19:00, then 12:30.
        List<Map.Entry<Long, ArrayList<DeliveryList>>> entries = new ArrayList<Map.Entry<Long, ArrayList<DeliveryList>>>(sortedMap.entrySet());


        Collections.sort(entries, new Comparator<Map.Entry<Long, ArrayList<DeliveryList>>>() {
            @Override
            public int compare(Map.Entry<Long, ArrayList<DeliveryList>> time1, Map.Entry<Long, ArrayList<DeliveryList>> time2) {
                return time1.getKey().compareTo(time2.getKey());
            }
        });

        Collections.reverse(entries);

        // A LinkedHashMap keeps the insertion order just produced, which is the order the keys are
        // read back in below.
        LinkedHashMap<Long, ArrayList<DeliveryList>> finalsortedMap = new LinkedHashMap<>();
        for (Map.Entry<Long, ArrayList<DeliveryList>> entity : entries) {
            finalsortedMap.put(entity.getKey(), entity.getValue());
        }

        Set timeKeys = finalsortedMap.keySet();

        // Each key goes in as a Long header, followed by its items. Consumers must tell headers
        // from items by type, since both share one List<Object>.
        for (Object key : timeKeys) {

            Long mKey = (Long) key;
            unifiedList.add(mKey);

            ArrayList<DeliveryList> finalItemsForTime = finalsortedMap.get(key);
            Collections.reverse(finalItemsForTime);

            for (DeliveryList finalItem : finalItemsForTime) {
                unifiedList.add(finalItem);
            }
        }
        return unifiedList;
    }

    /**
     * Stores the slots and calls getTimeSlots for what it writes onto each slot: range text and
     * start and end hour and minute. calculateTimeSlot and getSlotRangeText may read these later;
     * the returned array is not kept.
     */
    public void setTimeSLots(ArrayList<ReservationTimeSlots> mReservationTimeSlots) {
        this.mTimeSlots = mReservationTimeSlots;
        getTimeSlots();
    }

    /**
     * Builds one label string starting with "All slots" and, for each slot, appends "&name ( h:mm
     * ~ h:mm ) ". Minutes under 10 are zero-padded, so hour 9, minute 5 shows as "9:05".
     * convertSlotStringToArray splits the string into the returned array.
     */
    private String[] getTimeSlots() {
        String allTimeSlot = "All slots";
        for (int i = 0; i < mTimeSlots.size(); i++) {
            if (allTimeSlot == null) {
                allTimeSlot = mTimeSlots.get(i).getName();
            } else {
                allTimeSlot = allTimeSlot + "&" + mTimeSlots.get(i).getName();
            }
            String[] mStartRange = getTimeRange(mTimeSlots.get(i).getStartTime());
            String[] mEndRange = getTimeRange(mTimeSlots.get(i).getEndTime());
            String dt = mTimeSlots.get(i).getStartTime();

            mTimeSlots.get(i).setSlotRangeInText(mStartRange, mEndRange);
            int hour = InResturantUtility.INSTANCE.getHourOfDay(dt);
            int mins = InResturantUtility.INSTANCE.getMinsOfDay(dt);

            mTimeSlots.get(i).setStartHourOfDay(hour, mins);
            String dt1 = mTimeSlots.get(i).getEndTime();
            int endhour = InResturantUtility.INSTANCE.getHourOfDay(dt1);
            int endmins = InResturantUtility.INSTANCE.getMinsOfDay(dt1);
            mTimeSlots.get(i).setEndtHourOfDay(endhour, endmins);

            allTimeSlot = allTimeSlot + " ( " + (hour + ":" + (mins < 10 ? "0" : "") + mins) + "  ~ " + (endhour + ":" + (endmins < 10 ? "0" : "") + endmins) + " )" + " ";
        }
        return InResturantUtility.INSTANCE.convertSlotStringToArray(allTimeSlot);
    }

    /**
     * Returns {hour text, "AM" or "PM"} for a slot time. Hours 13 to 23 give the 12-hour value
     * with PM (15 gives "3", "PM"), 12 gives "12", "PM", and 0 to 11 give the hour as is with AM
     * (0 gives "0", "AM"). The quoted 'Z' is literal and no time zone is set, so the string is
     * read as device-local time. An unparsable string returns {"", ""}.
     */
    public String[] getTimeRange(final String timeRange) {
        String[] timeSlot = new String[]{"", ""};
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date resulDate = sdf.parse(timeRange);
            Calendar cal = Calendar.getInstance();
            cal.setTime(resulDate);
            if (cal.get(Calendar.HOUR_OF_DAY) > 12) {
                timeSlot[0] = String.valueOf(cal.get(Calendar.HOUR));
                timeSlot[1] = "PM";
            } else {
                timeSlot[0] = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));

                if (cal.get(Calendar.HOUR_OF_DAY) == 12) {
                    timeSlot[1] = "PM";
                } else {
                    timeSlot[1] = "AM";
                }
            }
            return timeSlot;

        } catch (ParseException e) {
            e.printStackTrace();
            System.err.println("Index: " + e.getErrorOffset());
            return timeSlot;
        }
    }

    /**
     * Reads the table's local row on a background thread, then, back on the main thread, posts the
     * new status when a network is connected. In every case it writes the status to the local
     * tables.
     */
    @Override
    public void sendTableStatus(final String tableid, final int status) {


        AsyncTask<Void, Void, Table> asyncTaskRunner = new AsyncTask<Void, Void, Table>() {

            @Override
            protected Table doInBackground(Void... voids) {
                Cursor cur = null;

                try {
                    // Rows are ordered by sort_index, and the first row read is returned, so
                    // duplicate table ids resolve to the lowest sort_index.
                    cur = DatabaseWrapper.Companion.getInstance(mActivity)
                            .query("tables", null, "vTableId = ?", new String[]{tableid}, "sort_index");

                    if (cur != null && cur.getCount() > 0) {
                        while (cur.moveToNext()) {

                            Table table = new Table();
                            table.setSection(cur.getString(cur.getColumnIndex("vSection")));
                            table.set_ID(cur.getString(cur.getColumnIndex("vTableId")));
                            table.setTablename(cur.getString(cur.getColumnIndex("vTablename")));
                            table.setSourceOfOccupancy(cur.getInt(cur.getColumnIndex("iSrcOcc")));
                            table.setTablecapacity(cur.getInt(cur.getColumnIndex("iTablecapacity")));
                            table.setStatus(cur.getInt(cur.getColumnIndex("iStatus")));
                            table.setComment(cur.getString(cur.getColumnIndex("vComment")));
                            table.setExpfree(cur.getLong(cur.getColumnIndex("iExpFree")));
                            table.setPosTableId(cur.getString(cur.getColumnIndex("mPosId")));
                            return table;
                        }
                    }

                } catch (SQLException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (cur != null)
                        cur.close();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Table table) {
                // The connectivity check runs in onPostExecute, so it reflects the network at the
                // time the lookup finishes, not when the call started.
                ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {

                    JSONObject object = new JSONObject();

                    try {
                        object.put("tableid", tableid);
                        object.put("status", status);
                        // The rule for sourceOfOccupancy, sent only when the table row exists
                        // locally: a table already at source 2 stays 2. Otherwise, new status 2
                        // gives source 0 and any other status gives 1.
                        if (table != null && table.getSourceOfOccupancy() == 2) {
                            object.put("sourceOfOccupancy", 2);
                        } else if (table != null && status != 2) {
                            object.put("sourceOfOccupancy", 1);
                        } else if (table != null) {
                            object.put("sourceOfOccupancy", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The response listener gets a fresh TableController, and the error listener
                    // is tied to the table-list sync constant.
                    String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatetable";
                    FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, object, new TableStatusResponseListener(tableid, status, new TableController(mActivity)), new AddReservationErrorListener(mActivity, false, FenviZaWaitConstants.SYNC_TABLE_LIST));
                    FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);

                }
                // The local save runs even when offline, always with succees true and synced 0.
                saveTableStatusToDB(true, tableid, status, 0);
            }
        };
        asyncTaskRunner.execute();


    }

    /**
     * Updates iStatus in tables by vTableId. Only when at least one row changed and succees is
     * true does it add iSynced and vTableId to the same values, which still carry iStatus, and
     * upsert the tableListHistory row. Unknown table ids therefore leave the history untouched.
     */
    private void saveTableStatusToDB(final boolean succees, final String id, final int status, final int synced) {

        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    values.put("iStatus", status);
                    long rows = DatabaseWrapper.Companion.getInstance(mActivity).update("tables", values, " vTableId = ?", new String[]{String.valueOf(id)});
                    Log.v("456", "table saveTableStatusToDB updated :::::::::::::: " + rows);
                    if (rows > 0 && succees) {
                        values.put("iSynced", synced);
                        values.put("vTableId", id);
                        DatabaseWrapper.Companion.getInstance(mActivity).insertOrUpdate("tableListHistory", values, " vTableId = '" + id + "'", null);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The message's contents are ignored; the list is always reloaded from the local table.
     */
    public void notifyUI(Message message) {

        getDataFromDB();

    }

    /**
     * Casts without checking the type, so anything but a DeliveryList throws a ClassCastException.
     */
    @Override
    public void setClickedCallItem(Object item) {
        mCallNotificationItem = (DeliveryList) item;
    }

    /**
     * Reads the newest call-log entry. Only an outgoing call made while an item is pending counts:
     * a duration above 0 is CALL_SUCCESS and 0 is CALL_FAILED. Without READ_CALL_LOG permission it
     * returns silently.
     */
    public void checkLastCallLog() {

        Cursor mCallCursor = null;
        String[] projection = new String[]{
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.DURATION,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.CACHED_NUMBER_TYPE
        };
        try {



            if (ActivityCompat.checkSelfPermission(mActivity,
                    Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            mCallCursor = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC");
            if (mCallCursor != null) {
                mCallCursor.moveToFirst();
                // Indexes 1 and 2 follow the projection order: TYPE, then DURATION.
                int callType = mCallCursor.getInt(1);
                if (callType == CallLog.Calls.OUTGOING_TYPE && mCallNotificationItem != null) {
                    int duration = mCallCursor.getInt(2);
                    if (duration > 0) {
                        // handleCallNotificationItem must run before setCallStatusToDB. It reads
                        // the static mCallNotificationItem, which setCallStatusToDB sets to null
                        // at once.
                        handleCallNotificationItem(FenviZaWaitConstants.CALL_SUCCESS);
                        setCallStatusToDB(mCallNotificationItem, FenviZaWaitConstants.CALL_SUCCESS);
                    } else {
                        handleCallNotificationItem(FenviZaWaitConstants.CALL_FAILED);
                        setCallStatusToDB(mCallNotificationItem, FenviZaWaitConstants.CALL_FAILED);
                    }
                }

            }
        } catch (Exception e) {
            // Any failure here, such as an empty call log, is only logged, and the finally block
            // still closes the cursor.
            Log.e("", "exception : " + e.getMessage());
        } finally {
            if (mCallCursor != null) {
                mCallCursor.close();
            }
        }
    }

    /**
     * Clears the pending item on the caller's thread, then stores the status and the current local
     * time, in the pattern shown, on DatabaseThread. It reloads the list only when a row matched
     * the local id.
     */
    void setCallStatusToDB(DeliveryList item, final int callStatus) {
        mCallNotificationItem = null;
        final String updateId = item.getLocalId();
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues initialValues = new ContentValues();
                ContentValues values = new ContentValues();
                values.put("iCallStatus", callStatus);
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
                values.put("iCallStatusTime", sdf.format(new Date()));


                long rows = DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryListHistory", values, "vLocalId = ?", new String[]{updateId});

                if (rows > 0) {
                    getDataFromDB();
                }
            }
        });
    }

    /**
     * Opens the delivery form prefilled with the history item. Null or any other type is ignored.
     * The result returns to the tab activity under REQUEST_CODE_ADD_DELIVERY.
     */
    @Override
    public void update(Object update) {

        if(update !=null &&  update instanceof DeliveryList ) {
            DeliveryList editDetailsFromHistory = (DeliveryList)update;
            Intent intent = new Intent(mActivity, AddDeliveryActivity.class);
            intent.putExtra("editDetailsFromHistory", editDetailsFromHistory);
            mActivity.startActivityForResult(intent, FenviZaWaitConstants.REQUEST_CODE_ADD_DELIVERY);
        }
    }

    public void notifyDeleteHistory() {
        getDataFromDB();
    }

    /**
     * Cancels requests tagged with the activity, as getHistoryForDate tags its request. mActivity
     * and the pending call item are kept while the application reports the call activity as up.
     * After this, mUi is null, and notifyDeliveryListUI checks for that.
     */
    @Override
    public void onDestroy() {
        FenviZaNetworkRequestManager.getInstance(mActivity).cancelRequest(mActivity);

        mUi.onDestroy();
        if (!FenviZaWaitApplication.getInstance().getcallActivityIsUp()) {
            mCallNotificationItem = null;
            mActivity = null;
        }

        mDeliveryListData = null;
        searchQuery = null;
        mUi = null;
    }

    /**
     * A null or empty query hands back the full mDeliveryListData. A digits-only query searches
     * phone numbers, e.g. "98"; anything else searches names, e.g. "Ann98". Filtering itself is
     * done by the UI.
     */
    @Override
    public void search(String query) {
        searchQuery = query;
        if (query == null || query.length() == 0) {
            inSearchMode = false;

            mUi.notifyDeliveryListSearchResult(mDeliveryListData);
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
     * Acts only while a search is active. search(null) restores the full list and leaves
     * inSearchMode true, so the reset that follows is what ends search mode.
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
     * Moves the merge-and-store work off the caller's thread onto DatabaseThread.
     */
    public void notifyDataFromServer(final ArrayList<DeliveryList> receivedData) {

        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                storeDeliveryListListData(receivedData);
            }
        });
    }

    /**
     * Marks the day as fetched, deletes every synced row, then merges each server item with any
     * local row that shares its vLocalId. Local rows that are still unsynced survive the delete,
     * and a newer local row wins over the server copy.
     */
    protected void storeDeliveryListListData(final ArrayList<DeliveryList> data) {
        Cursor waitListCursor = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String dateStr = df.format(new Date(mCurrentStartDate));
        mHistoryForDate.put(dateStr, true);
        clearDB("deliveryListHistory");
        ContentValues values[] = new ContentValues[data.size()];

        final ArrayList<DeliveryList> historyList = new ArrayList<>();

        final DatabaseNotifier notifier = DatabaseNotifier.getInstance();
        // An empty server result still posts an empty list through the main looper and returns;
        // the synced rows have already been deleted by then.
        if(data.size() ==0)
        {
            final Message msg = new Message();
            msg.obj = historyList;
            msg.what = FenviZaWaitConstants.NOTIFY_DELIVERY_HISTORY;

            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifier.sendMessage(msg);
                }
            });

            return;
        }
        long rows =0;

        DatabaseWrapper mDatabaseWrapper = DatabaseWrapper.Companion.getInstance(mActivity);
        // Each server item costs one lookup by vLocalId, then either a kept local copy or an
        // insert.
        for (int i = 0; i < data.size(); i++) {

            DeliveryList deliveryList = data.get(i);

            waitListCursor = mDatabaseWrapper.query("deliveryListHistory", null,
                    " vLocalId = ?", new String[]{String.valueOf(deliveryList.getLocalId())}, null);
            try {
                if (waitListCursor != null) {
                    if (waitListCursor.moveToFirst()) {
                        long dbModifiedTime = waitListCursor.getLong(waitListCursor.getColumnIndex("iModifiedTime"));
                        long serverModifiedTime = deliveryList.getModifiedTime();
                        // A strictly newer local modified time keeps the local row, e.g. local 500
                        // against server 400. An equal or older local time deletes the local row
                        // and inserts the server copy, e.g. 400 against 400.
                        if (dbModifiedTime > serverModifiedTime) {
                            // The local entry is newer than the server copy: keep it and skip the insert
                            try {
                                Log.i(LOG_TAG,"deliveryHistory : pulltoRefresh : entry not synced : "+deliveryList.getLocalId());
                                DeliveryList mDeliveryHistory = new DeliveryList();
                                mDeliveryHistory.setM_ID(waitListCursor.getString(waitListCursor.getColumnIndex("vGuestId")));
                                mDeliveryHistory.setmCustomerName(waitListCursor.getString(waitListCursor.getColumnIndex("vGuestName")));
                                final int mApproxHours = waitListCursor.getInt(waitListCursor.getColumnIndex("iApproxHours"));
                                final int mApproxMins = waitListCursor.getInt(waitListCursor.getColumnIndex("iApproxMin"));
                                mDeliveryHistory.setmEsthrs(mApproxHours);
                                mDeliveryHistory.setmEstMin(mApproxMins);
                                mDeliveryHistory.setEstimatedTime((mApproxHours * 60) + mApproxMins);
                                mDeliveryHistory.setmPhonenumber(waitListCursor.getString(waitListCursor.getColumnIndex("iGuestPhoneNo")));
                                mDeliveryHistory.setNotificationStatus(waitListCursor.getInt(waitListCursor.getColumnIndex("iNotified")));
                                mDeliveryHistory.setNotificationStatusTime(waitListCursor.getString(waitListCursor.getColumnIndex("iNotifiedTime")));
                                mDeliveryHistory.setmIsNotified(waitListCursor.getInt(waitListCursor.getColumnIndex("iIsNotified")));
                                mDeliveryHistory.setCallStatus(waitListCursor.getInt(waitListCursor.getColumnIndex("iCallStatus")));
                                mDeliveryHistory.setCallTime(waitListCursor.getString(waitListCursor.getColumnIndex("iCallStatusTime")));
                                mDeliveryHistory.setType(waitListCursor.getInt(waitListCursor.getColumnIndex("iType")));
                                mDeliveryHistory.setmRegTime(waitListCursor.getLong(waitListCursor.getColumnIndex("iRegisterTime")));
                                mDeliveryHistory.setLocalId(waitListCursor.getString(waitListCursor.getColumnIndex("vLocalId")));
                                mDeliveryHistory.setRestored(waitListCursor.getInt(waitListCursor.getColumnIndex("iRestored")));
                                mDeliveryHistory.setBillAmount((waitListCursor.getString(waitListCursor.getColumnIndex("vBill"))));
                                mDeliveryHistory.setBillnumber(waitListCursor.getString(waitListCursor.getColumnIndex("vBillNumber")));
                                mDeliveryHistory.setmComment(waitListCursor.getString(waitListCursor.getColumnIndex("vComments")));
                                mDeliveryHistory.setAddress(waitListCursor.getString(waitListCursor.getColumnIndex("vAddress")));
                                mDeliveryHistory.calculateRemainingTime();
                                mDeliveryHistory.calculateNotifiedTime();
                                mDeliveryHistory.calculateCallTime();
                                int isSynced = waitListCursor.getInt(waitListCursor.getColumnIndex("iSynced"));
                                if (isSynced == 0) {
                                    mDeliveryHistory.setSynced(false);
                                } else {
                                    mDeliveryHistory.setSynced(true);
                                }
                                mDeliveryHistory.setSeatedTime(waitListCursor.getString(waitListCursor.getColumnIndex("vSeatedTime")));
                                mDeliveryHistory.setStatus(waitListCursor.getInt(waitListCursor.getColumnIndex("iStatus")));
                                // The serial number comes from the server item, not from the local
                                // row.
                                mDeliveryHistory.setmSNo(deliveryList.getmSNo());
                                mDeliveryHistory.setModifiedTime(waitListCursor.getLong(waitListCursor.getColumnIndex("iModifiedTime")));
                                historyList.add(mDeliveryHistory);
                                continue;
                            } catch (SQLException se) {

                            }
                        } else {
                            Log.i(LOG_TAG,"deliveryHistory : pulltoRefresh : duplicate entry deleting : "+deliveryList.getLocalId());
                            mDatabaseWrapper.delete("deliveryListHistory", " vLocalId = ?", new String[]{String.valueOf(deliveryList.getLocalId())});
                        }
                    }
                }
            } catch (SQLException sqlException) {

            } finally {
                if (waitListCursor != null)
                    waitListCursor.close();
            }
            // Server rows are stored with iSynced 1 and iType 0, so getDataFromDB will show them
            // and the next clearDB will remove them.
            ContentValues mHistoryValues = new ContentValues();
            mHistoryValues.put("vGuestId", deliveryList.getM_ID());
            mHistoryValues.put("vGuestName", deliveryList.getmCustomerName());
            mHistoryValues.put("iGuestPhoneNo", deliveryList.getPhoneNumeber());
            mHistoryValues.put("iApproxHours", deliveryList.getmEsthrs());
            mHistoryValues.put("iApproxMin", deliveryList.getmEstMin());
            // A missing registration time is stored as 0.
            mHistoryValues.put("iRegisterTime", deliveryList.getmRegTime() != null ? deliveryList.getmRegTime().getTime() : 0);
            mHistoryValues.put("vSeatedTime", deliveryList.getmSeatedTime());
            mHistoryValues.put("iStatus", deliveryList.getStatus());
            mHistoryValues.put("iSynced", 1);
            mHistoryValues.put("vBill", deliveryList.getBill());
            mHistoryValues.put("vBillNumber", deliveryList.getBillnumber());

            mHistoryValues.put("vAddress", deliveryList.getAddress());
            mHistoryValues.put("iNotified", deliveryList.getNotificationStatus());
            mHistoryValues.put("iType", 0);
            mHistoryValues.put("iRestored", deliveryList.getRestored());
            // Notification and call times are written only when present, so a null leaves the
            // column unset on insert.
            if (deliveryList.getNotificationTime() != null) {
                mHistoryValues.put("iNotifiedTime", deliveryList.getNotificationTime().toString());
            }
            mHistoryValues.put("iCallStatus", deliveryList.getCallStatus());
            if (deliveryList.getCallTime() != null) {
                mHistoryValues.put("iCallStatusTime", deliveryList.getCallTime().toString());
            }
            mHistoryValues.put("iRestored", deliveryList.getRestored());
            mHistoryValues.put("vComments", deliveryList.getmComment());
            mHistoryValues.put("vLocalId", deliveryList.getLocalId());
            mHistoryValues.put("iModifiedTime", deliveryList.getModifiedTime());
            mHistoryValues.put("iTySent", deliveryList.getTySent());
            values[i] = mHistoryValues;

             // rows keeps only the result of the last insert.
             rows = DatabaseWrapper.Companion.getInstance(mActivity).insert("deliveryListHistory", values[i]);

            historyList.add(deliveryList);

        }
        // historyList gains one entry per processed item, so this holds whenever data was
        // non-empty. This path sends from DatabaseThread directly, while the empty-result path
        // posts through the main looper.
        if(rows >0 || !historyList.isEmpty()) {
            final Message msg = new Message();
            msg.obj = historyList;
            msg.what = FenviZaWaitConstants.NOTIFY_DELIVERY_HISTORY;

            notifier.sendMessage(msg);
        }
    }

    /**
     * Deletes only rows with iSynced = 1, so local edits not yet synced are kept. Without an
     * activity it does nothing.
     */
    private void clearDB(String tableName) {

        if(mActivity ==null)
            return;
        try {
            DatabaseWrapper mDatabaseWrapper = DatabaseWrapper.Companion.getInstance(mActivity);
            long rows = mDatabaseWrapper.delete(tableName, "iSynced = 1", null);
            Log.i("SYNC_TAG", "delted tableName " + tableName + " delted " + rows);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("clearDB", " clearDB Fatal error : " + e.getMessage());
        }
    }


    /**
     * The call-result callbacks all share one pattern: find the item by M_ID, case-insensitively,
     * in mDeliveryListData; ignore unknown ids; update the UI; then store the status. Busy,
     * no-answer and in-progress store CALL_FAILED; only the success callback stores CALL_SUCCESS.
     */
    @Override
    public void onExotelCallFailure(String itemId) {

        int position = getDeliveryListPosition(itemId);
        DeliveryList item = getDeliveryListList(itemId);

        if (item == null || position == -1) {
            return;
        }

        mUi.updateCallFailure();

        item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
        setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
    }

    /**
     * Linear scan returning the first item whose M_ID matches, ignoring case. A null id or a null
     * list gives null.
     */
    private DeliveryList getDeliveryListList(String itemId) {
        if (mDeliveryListData != null) {
            for (int i = 0; i < mDeliveryListData.size(); i++) {

                if (itemId != null && itemId.equalsIgnoreCase(mDeliveryListData.get(i).getM_ID())) {
                    return mDeliveryListData.get(i);

                }
            }
        }
        return null;
    }

    /**
     * Same match as getDeliveryListList but returns the index, or -1 when nothing matches.
     */
    private int getDeliveryListPosition(String itemId) {
        if (mDeliveryListData != null) {
            for (int i = 0; i < mDeliveryListData.size(); i++) {

                if (itemId != null && itemId.equalsIgnoreCase(mDeliveryListData.get(i).getM_ID())) {
                    return i;

                }
            }
        }
        return -1;
    }

    @Override
    public void onExotelCallSuccess(String itemId) {

        int position = getDeliveryListPosition(itemId);
        DeliveryList deliveryList = getDeliveryListList(itemId);

        if (deliveryList == null || position == -1) {
            return;
        }

        mUi.updateCallSuccess();

        deliveryList.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
        setCallStatusToDB(deliveryList, FenviZaWaitConstants.CALL_SUCCESS);
    }

    @Override
    public void onExotelCallBusy(String itemId) {
        int position = getDeliveryListPosition(itemId);
        DeliveryList item = getDeliveryListList(itemId);

        if (item == null || position == -1) {
            return;
        }

        mUi.updateCallBusy();

        item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
        setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
    }

    @Override
    public void onExotelCallProgress(String itemId) {
        int position = getDeliveryListPosition(itemId);
        DeliveryList item = getDeliveryListList(itemId);

        if (item == null || position == -1) {
            return;
        }

        mUi.updateCallInProgress();

        item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
        setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
    }

    @Override
    public void onExotelCallNoAnswer(String itemId) {
        int position = getDeliveryListPosition(itemId);
        DeliveryList item = getDeliveryListList(itemId);

        if (item == null || position == -1) {
            return;
        }

        mUi.updateCallNoAnswer();

        item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
        setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
    }

    /**
     * Needs mCallNotificationItem set, or it throws a NullPointerException. The guest id query
     * runs on the caller's thread. The server is told only when the row has a non-blank vGuestId;
     * the in-memory item's notification status is set to the call status either way.
     */
    @Override
    public void handleCallNotificationItem(int status) {


        String guestId = null;
        Cursor guestCur = DatabaseWrapper.Companion.getInstance(mActivity).query("deliveryListHistory", new String[]{"vGuestId"}, "vLocalId = ?", new String[]{mCallNotificationItem.getLocalId()}, null);
        if (guestCur != null && guestCur.getCount() > 0) {
            guestCur.moveToFirst();
            guestId = guestCur.getString(guestCur.getColumnIndex("vGuestId"));
        }

        if (guestCur != null) {
            guestCur.close();
        }

        if (guestId != null && guestId.trim().length() > 0) {

            JSONObject object = new JSONObject();
            try {
                object.put("itemid", guestId);
                object.put("callstatus", status);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatehistoryCallStatus";
            FenviZaJsonObjectRequest requestUpdate = new FenviZaJsonObjectRequest(url, object, new WLMainNotificationResponseListener(null),
                    new WLHistoryErrorListener(null));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(requestUpdate);

        }
        mCallNotificationItem.setNotificationStatus(status);


    }

    /**
     * Returns the first slot whose range text is non-null for the date. No match, including an
     * empty slot list, gives " Others" with its leading space.
     */
    @Override
    public String getTimeSlotWithDate(Date date) {

        for (int i = 0; i < mTimeSlots.size(); i++) {
            String sloatRange = InResturantUtility.INSTANCE.getSlotRangeText(mTimeSlots, date, i);
            if (sloatRange != null) {
                return sloatRange;
            }
        }
        return " Others";
    }

    /**
     * screenType is ignored; a picked date always goes straight to the server.
     */
    @Override
    public void extractSelectedDate(Calendar cal, int screenType) {
        getHistoryForDate(cal);
    }

    /**
     * Sets the chosen day and requests history of type 3 for the window [start, start + ONE_DAY),
     * formatted in GMT. A local midnight at UTC+05:30 formats as 18:30:00.000Z of the previous
     * calendar day. The request is tagged with the activity so onDestroy can cancel it.
     */
    private void getHistoryForDate(Calendar calendarObj) {
        long currentMillis = calendarObj.getTimeInMillis();
        mCurrentStartDate = currentMillis;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        String startDate = df.format(new Date(currentMillis));

        long endDateMilli = currentMillis + FenviZaWaitConstants.ONE_DAY;
        String endDate = df.format(new Date(endDateMilli));

        String url = FenviZaNetworkRequestManager.serverURL + "/admin/historybydate?type=3&start=" + startDate + "&end=" + endDate;

        FenviZaJsonArrayRequest request = new FenviZaJsonArrayRequest(url, null, new DeliveryHistoryResponseListener(this), new DeliveryHistoryErrorListener((DeliveryHistoryFragment) mFragment));
        request.setTag(mActivity);
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);

    }

    @Override
    public ArrayList<Object> sortList(ArrayList<WaitingList> waitlist) {
        return null;
    }

    public void refreshUI(String id) {
        mUi.refresh(id);
    }

    /**
     * Only shows the do-not-disturb toast for the guest; no call status is stored.
     */
    @Override
    public void onExotelCallDND(String itemId) {

        int position = getDeliveryListPosition(itemId);
        DeliveryList item = getDeliveryListList(itemId);

        if (item == null || position == -1) {
            return;
        }
        FenviZaWaitApplication.getInstance().showDNDToast(item.getmCustomerName(), mActivity);
    }

    /**
     * The waitlist, reservation, take-away and unified-list getters here return null; only
     * getDeliveryListData returns held data.
     */
    @Override
    public ArrayList<WaitingList> getWListData() {
        return null;
    }

    @Override
    public ArrayList<ReservationList> getRListData() {
        return null;
    }

    @Override
    public ArrayList<DeliveryList> getDeliveryListData() {
        return mDeliveryListData;
    }

    @Override
    public ArrayList<TakeAwayList> getTakeAwayListData() {
        return null;
    }

    @Override
    public ArrayList<Object> getUnifiedListData() {
        return null;
    }

    /**
     * Looks up the guest id by local id on the caller's thread. With an id and a network, the bill
     * is posted. The local save always runs, with isUpdated 1 when an id exists, even if offline,
     * and 0 otherwise. A non-numeric amount makes Double.parseDouble throw NumberFormatException,
     * which no catch here handles.
     */
    @Override
    public void handleBillForItem(String localId, String amount) {

        String guestId = null;
        Cursor guestCur = DatabaseWrapper.Companion.getInstance(mActivity).query("deliveryListHistory", new String[]{"vGuestId"}, "vLocalId = ?", new String[]{localId}, null);
        if (guestCur != null && guestCur.getCount() > 0) {
            guestCur.moveToFirst();
            guestId = guestCur.getString(guestCur.getColumnIndex("vGuestId"));
        }

        if (guestCur != null) {
            guestCur.close();
        }

        if (guestId != null && guestId.trim().length() > 0) {
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                JSONObject object = new JSONObject();
                try {
                    object.put("itemid", guestId);
                    object.put("bill", Double.parseDouble(amount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatebillbyId";
                FenviZaJsonObjectRequest requestUpdate = new FenviZaJsonObjectRequest(url, object, new HistoryBillResponseListener(this, guestId),
                        new RLMainErrorListener(null));
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(requestUpdate);

            }
            saveHistoryBilltoDB(localId, Double.parseDouble(amount), 1);
        } else {

            saveHistoryBilltoDB(localId, Double.parseDouble(amount), 0);
        }

    }

    @Override
    public void handleBillForItem(String id, String amount, int status) {

    }

    /**
     * Writes iSynced 0 so clearDB keeps the edited bill until updateSyncValue sets it back to 1.
     */
    private void saveHistoryBilltoDB(String localId,double amount,int updated) {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("vBill", amount);
        mContentValues.put("isUpdated",updated);
        mContentValues.put("iSynced", 0);
        DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryListHistory", mContentValues, "vLocalId = ?", new String[]{localId});
    }

    @Override
    public void handleTakeAwayNotificationItem(int pos, TakeAwayList item, int status) {

    }

    /**
     * Clears isUpdated and marks every row with that guest id as synced, which makes those rows
     * removable by the next clearDB.
     */
    public void updateSyncValue(String guestId) {

        ContentValues mContentValues = new ContentValues();
        mContentValues.put("isUpdated", 0);
        mContentValues.put("iSynced", 1);
        DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryListHistory", mContentValues, "vGuestId = ?", new String[]{guestId});

    }

    @Override
    public void updateSyncValue(String guestId, int status) {

    }

    @Override
    public void sendTableStatusByCheckoutId(String itemId, String orderId, List<String> res, int status) {

    }

    @Override
    public void notifyReservationListUI(ArrayList<ReservationList> receivedData) {

    }

    @Override
    public ArrayList<Object> sortReservationList(ArrayList<ReservationList> reseravation) {

        return null;
    }

    /**
     * Reverses the caller's list in place before storing it, so the caller's list order changes
     * too. Nothing happens while no UI is attached.
     */
    public void notifyDeliveryListUI(ArrayList<DeliveryList> receivedData) {

        if (mUi != null) {

            Collections.reverse(receivedData);
            this.mDeliveryListData = receivedData;
            mUi.notifyDeliveryListUI(receivedData);
        }
    }

    /**
     * Posts the chosen notification type for the item's server id and, whether or not the JSON
     * step succeeded, marks the row NOTIFICATION_PENDING locally. The real outcome arrives through
     * the notification callbacks below.
     */
    @Override
    public void handleNotificationItem(int position, DeliveryList mSeletedItemFromList, int notifyStatus) {
        JSONObject object = new JSONObject();
        try {
            object.put("delid", mSeletedItemFromList.getM_ID());
            object.put("type", notifyStatus);

            String url = FenviZaNetworkRequestManager.serverURL + "/admin/notifyStatus";
            FenviZaJsonObjectRequest requestUpdate = new FenviZaJsonObjectRequest(url, object, new HDDispatchMsgResponseListener(this, notifyStatus),
                    new HDErrorListener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(requestUpdate);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        setNotifyStatusToDB(mSeletedItemFromList.getM_ID(), FenviZaWaitConstants.NOTIFICATION_PENDING);

    }

    @Override
    public void checkNotificationStatus(String guestId) {

    }

    /**
     * Updates iNotified and the time by guest id on DatabaseThread, then posts the reload to the
     * main looper. getDataFromDB itself goes back onto DatabaseThread.
     */
    void setNotifyStatusToDB(final String guestId, final int notified) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues initialValues = new ContentValues();
                ContentValues values = new ContentValues();
                values.put("vGuestId", guestId);
                values.put("iNotified", notified);
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
                values.put("iNotifiedTime", sdf.format(new Date()));

                DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryListHistory", values, "vGuestId = ?", new String[]{guestId});

                new Handler(mActivity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromDB();
                    }
                });
            }
        });
    }

    /**
     * The notification callbacks each show a fixed message; only notificationFailure passes false.
     */
    @Override
    public void notificationNotReq(int notifyStatus) {
        mUi.updateNotification(true, "Notification not required");
    }

    @Override
    public void notificationReq(int notifyStatus) {
        mUi.updateNotification(true, "Notification is pending");
    }

    @Override
    public void notificationSuccess(int notifyStatus) {
        mUi.updateNotification(true, "Message sent successfully");
    }

    @Override
    public void notificationFailure(int notifyStatus) {
        mUi.updateNotification(false, "Message not sent");
    }

    @Override
    public void notifyWaitingListUI(ArrayList<WaitingList> waitingList) {

    }

    @Override
    public void onFeebackButtonClicked(ListBase base) {

    }

    /**
     * mSmsCounter counts every item that is finished, whether skipped, failed to send or reported
     * by the SMS callbacks. Items whose status is not 2, and numbers containing "00000000", are
     * skipped and counted at once.
     */
    @Override
    public void sendNativeMessage() {
        mUi.showProgressBar(true);
        for (int i = 0; i < mDeliveryListData.size(); i++) {
            if (mDeliveryListData.get(i).getStatus() != 2)
                mSmsCounter++;
            else {
                String phoneNumber = mDeliveryListData.get(i).getPhoneNumeber();
                if (phoneNumber.contains("00000000"))
                    mSmsCounter++;
                else {
                    // With no stored text, the server thank-you format string is used; otherwise
                    // the message is "Hi " plus the name, a newline and the stored text.
                    String msg = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("nativesmstxt");
                    String persoMsg = null;
                    if (msg == null) {
                        persoMsg = String.format(mActivity.getResources().getString(R.string.thank_you_format_server),
                                mDeliveryListData.get(i).getmCustomerName(), msg);
                    } else {
                        persoMsg = "Hi " + mDeliveryListData.get(i).getmCustomerName() + "\n" + msg;
                    }
                    try {
                        String SENT = "SENT";
                        String DELIVERED = "DELIVERED";
                        // Every recipient reuses the same broadcast PendingIntents (request code
                        // 0, same action, FLAG_UPDATE_CURRENT), and a new sent and delivered
                        // receiver pair is registered for each one.
                        PendingIntent sentPI = PendingIntent.getBroadcast(mActivity.getApplicationContext(), 0,
                                new Intent(SENT), PendingIntent.FLAG_UPDATE_CURRENT);

                        PendingIntent deliveredPI = PendingIntent.getBroadcast(mActivity.getApplicationContext(), 0,
                                new Intent(DELIVERED), PendingIntent.FLAG_UPDATE_CURRENT);

                        SMSNativeSentReciever sms = new SMSNativeSentReciever(mActivity, mDeliveryListData.get(i).getmCustomerName(), this);
                        mActivity.registerReceiver(sms, new IntentFilter(SENT));
                        mActivity.registerReceiver(new SMSNativeDeliveredReciever(mActivity,
                                mDeliveryListData.get(i).getmCustomerName(),this), new IntentFilter(DELIVERED));

                        SmsManager smsManager = SmsManager.getDefault();
                        // The stored number is sent with a leading "+". A send that throws counts
                        // as finished at once, so the run can still complete.
                        smsManager.sendTextMessage("+" + phoneNumber, null, persoMsg, sentPI,
                                deliveredPI);
                    } catch (Exception ex) {
                        mSmsCounter++;
                        Toast.makeText(mActivity.getApplicationContext(),
                                ex.getMessage().toString(), Toast.LENGTH_LONG)
                                .show();
                        ex.printStackTrace();
                    }
                }
            }
        }
        // This check covers runs in which every item was skipped. With 3 items, 2 not at status 2
        // and one sent, the count is 2 here and completes when a callback brings it to 3.
        checkSMSCompleted();
    }




    @Override
    public void onSMSFailure(String mName) {
        mSmsCounter++;
        checkSMSCompleted();
    }

    @Override
    public void onSMSSuccess(String mName) {
        mSmsCounter++;
        checkSMSCompleted();
    }

    /**
     * Completion needs an exact match with the list size, and the counter is reset to 0 right
     * after.
     */
    private void checkSMSCompleted() {
        if (mSmsCounter == mDeliveryListData.size()) {
            ToastHelper.showSuccessToast(mActivity, "Completed");
            mUi.showProgressBar(false);
            mSmsCounter = 0;
        }
    }

    @Override
    public void sendThankUMsg(String localId, int status) {

    }

    /**
     * Asks the server to send thank-you messages for the chosen day's GMT window. Offline, nothing
     * happens, and unlike sendThankUMsg(guestId) no local iTySent flag is set.
     */
    @Override
    public void sendMessageToAll() {
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));

            String startDate = df.format(new Date(mCurrentStartDate));

            long endDateMilli = mCurrentStartDate + FenviZaWaitConstants.ONE_DAY;
            String endDate = df.format(new Date(endDateMilli));

            Log.i(LOGTAG,"sendMessageToAll : startDate : "+startDate);
            Log.i(LOGTAG,"sendMessageToAll : endDate : "+endDate);

            String url = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsg?start=" + startDate + "&end=" + endDate;
            FenviZaJsonObjectRequest requestUpdate = new FenviZaJsonObjectRequest(Request.Method.GET, url, null, new ThankUMsgResponseListener(this),
                    new ThankUMsgErrorlistener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(requestUpdate);

        }
    }

    /**
     * Sets iTySent for every row with that guest id. It runs right after the request is queued,
     * before any response.
     */
    private void updateThankYouMsg(String guestId) {
        ContentValues mThankYouContentValue = new ContentValues();
        mThankYouContentValue.put("iTySent", 1);
        DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryListHistory",
                mThankYouContentValue, "vGuestId = ?", new String[]{guestId});
    }

    @Override
    public void sendThankUMsg(String guestId) {

        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            Log.i(LOGTAG,"sendThankUMsg : userId : "+guestId);
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsgbyID?itemid=" + guestId;
            FenviZaJsonObjectRequest requestUpdate = new FenviZaJsonObjectRequest(Request.Method.GET, url, null, new ThankUMsgResponseListener(this),
                    new ThankUMsgErrorlistener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(requestUpdate);
            updateThankYouMsg(guestId);

        }
    }

    /**
     * Looks the guest up by phone, with an empty first argument, and shows the progress dialog;
     * onUserInfo later shows the timeline.
     */
    @Override
    public void getUserTimeline(String userphone, String userName, String tags) {

        mHelper.checkGuest("", userphone, this, userName, tags);

        mHelper.showUserProgressDialog();

    }

    @Override
    public void onUserInfo(boolean isResv,boolean isWL,UserDetails userDetails) {
        mHelper.showUserTimeline();

    }

    /**
     * Returns null after onDestroy has cleared the activity.
     */
    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void notifySuccess(final String newId, final String localId, final int synced) {

    }

    @Override
    public void restoreItemToWaitingList(Object item) {

    }

    @Override
    public void setClickedCallItem(int position) {

    }

    @Override
    public void setTimeSLots(InRestaurantCommonResultData.ReservationListTimeSlots result) {

    }
}
