/*
 * Loads one day of takeaway history and hands it to an IHistoryUi. The list comes either from the
 * server or from the local "takeawayListHistory" table. mCurrentStartDate holds the local midnight
 * of the chosen day; the server fetch, the thank-you requests and the stored-date keys all read
 * it. mTakeAwayListData caches the last list shown; search, the call-outcome callbacks and the
 * native SMS loop all read it. Database work runs on DatabaseThread or in an AsyncTask, and UI
 * updates are posted back to the main looper. setUi must be called before onCreate, because
 * onCreate and most later calls go straight to mUi.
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
import com.app.inreswait.admin.addTakeAway.view.AddTakeAwayActivity;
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
import com.app.inreswait.admin.history.controller.HistoryBillResponseListener;
import com.app.inreswait.admin.history.controller.IHistoryController;
import com.app.inreswait.admin.history.controller.ThankUMsgErrorlistener;
import com.app.inreswait.admin.history.controller.ThankUMsgResponseListener;
import com.app.inreswait.admin.history.controller.WLHistoryErrorListener;
import com.app.inreswait.admin.history.view.IHistoryUi;
import com.app.inreswait.admin.history.view.TakenAwayHistoryFragment;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.controller.TableController;
import com.app.inreswait.admin.table.controller.TableStatusResponseListener;
import com.app.inreswait.admin.table.view.Table;
import com.app.inreswait.admin.takeaway.controller.TADispatchMsgResponseListener;
import com.app.inreswait.admin.takeaway.controller.TAErrorListener;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.usertimeline.controller.IUserInfoListener;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;
import com.app.inreswait.admin.walkin.walkinlist.controller.WLMainNotificationResponseListener;
import com.app.inreswait.admin.walkin.walkinlist.view.CallState;
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the history-controller, user-info and native-SMS callback interfaces. Many
 * IHistoryController members return null or do nothing here, because this controller only holds
 * takeaway items.
 */
public class TakenAwayHistoryController implements IHistoryController, IUserInfoListener, INativeSMSCallback {

    private static final String LOG_TAG = "TakenAwayHisController";
    public CallState mCallState;
    private FenviZaWaitTabActivity mActivity;
    private IHistoryUi mUi;
    private ArrayList<TakeAwayList> mTakeAwayListData;
    private String searchQuery;
    private boolean inSearchMode = false;
    /**
     * Starts empty, so getTimeSlotWithDate returns " Others" until setTimeSLots supplies slots.
     */
    private ArrayList<ReservationTimeSlots> mTimeSlots = new ArrayList<>();
    /**
     * 0 means no day has been chosen yet. initData replaces it with today's local midnight, and
     * getHistoryForDate overwrites it with any day the user selects.
     */
    private long mCurrentStartDate = 0;
    /**
     * Keys are the chosen day's midnight formatted in the default time zone. storeTakeAwayListData
     * puts true under the key, and getDataFromServer removes it before refetching a day other than
     * today; both use the same pattern and zone, so the keys match.
     */
    private HashMap<String, Boolean> mHistoryForDate = new HashMap<>();
    /**
     * Counts items the SMS loop has finished with, whether skipped, failed or reported by a
     * receiver; checkSMSCompleted resets it to 0 once it reaches the list size.
     */
    private int mSmsCounter;
    private UserTimelineHelper mHelper;
    private Fragment mFragment;

    /**
     * Static, so the call being tracked outlives this instance while the call activity is up.
     * setClickedCallItem sets it and setCallStatusToDB clears it.
     */
    private static TakeAwayList mCallNotificationItem;
    private String LOGTAG = TakenAwayHistoryController.class.getSimpleName();

    /**
     * The fragment is later cast to TakenAwayHistoryFragment in getHistoryForDate, so it must be
     * that type or the first server fetch throws ClassCastException.
     */
    public TakenAwayHistoryController(FenviZaWaitTabActivity fenviZaHistoryActivity, Fragment frg) {
        Log.i("456", "DeliveryHistoryController :::::::::::::: " + mActivity);
        mActivity = fenviZaHistoryActivity;
        mFragment = frg;
        mHelper = new UserTimelineHelper();
    }

    @Override
    public void setUi(IHistoryUi ui) {
        this.mUi = ui;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The UI is attached and created before initData runs, because loading can reach
        // notifyDeliveryListUI, which needs mUi.
        mUi.attachController(this, mActivity);
        mUi.onCreate();
        initData();
    }

    /**
     * Example: if the clock reads 14:35:12.500, the calendar becomes 00:00:00.000 of the same
     * local day. This is set only the first time, so a day the user already picked is kept.
     */
    public void initData() {

        if (mCurrentStartDate == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            mCurrentStartDate = calendar.getTimeInMillis();
        }

        boolean isTkaeawayHistoryFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData
                ("isTakeAwayHistoryListFetched");
        FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA);
        // Goes to the server only while the shared-preference flag says the list was never fetched
        // and a network is available; every other case reads the local table.
        if (!isTkaeawayHistoryFetched && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            getDataFromServer();
        } else
            getDataFromDB();
    }

    @Override
    public void onResume() {
        // After onDestroy has cleared mActivity, resuming does nothing.
        if (mActivity == null) {
            return;
        }

        mUi.onResume();
    }

    /**
     * Makes the same server-or-database choice as initData but leaves mCurrentStartDate unchanged,
     * so the day currently selected is reloaded.
     */
    @Override
    public void getData() {
        boolean isTakeAwayHistoryFetched = FenviZaWaitApplication.getInstance()
                .getSharedPreferenceServerData
                        ("isTakeAwayHistoryListFetched");
        if (!isTakeAwayHistoryFetched && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            getDataFromServer();
        } else {
            getDataFromDB();
        }
    }

    @Override
    public void getDataFromDB() {
        // Runs on the database thread; the finished list is posted to the main looper at the end.
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                ArrayList<TakeAwayList> takeawayList = new ArrayList<TakeAwayList>();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                String startDate = df.format(new Date(mCurrentStartDate));
                long endDateMs = mCurrentStartDate + FenviZaWaitConstants.ONE_DAY;
                String endDate = df.format(new Date(endDateMs));
                try {
                    DatabaseWrapper db = DatabaseWrapper.Companion.getInstance(mActivity);
                    // Rows are not filtered by date. The table holds what the last server store
                    // inserted plus the unsynced rows that clearDB leaves behind, limited to type
                    // 0 and not restored.
                    String selection = "iType = 0 AND iRestored = 0";

                    // Serial numbers start at 1 in cursor order. The list is reversed before
                    // display, so three rows numbered 1, 2, 3 appear as 3, 2, 1.
                    int counter = 1;
                    cursor = db.query("takeawayListHistory", null, selection,
                                      null, null);
                    if (null != cursor && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            TakeAwayList takeAwayList = new TakeAwayList();
                            takeAwayList.setM_ID(cursor.getString(cursor.getColumnIndex("vGuestId")));
                            takeAwayList.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")));

                            int hours = cursor.getInt(cursor.getColumnIndex("iApproxHours"));
                            int minutes = cursor.getInt(cursor.getColumnIndex("iApproxMin"));
                            takeAwayList.setmEsthrs(hours);
                            takeAwayList.setmEstMin(minutes);
                            // The stored hours and minutes are folded into one estimate: for
                            // example, 1 hour and 20 minutes gives 80.
                            int estTimeInMins = minutes + (hours * 60);
                            takeAwayList.setEstimatedTime(estTimeInMins);

                            takeAwayList.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")));

                            takeAwayList.setNotificationStatus(cursor.getInt(cursor.getColumnIndex("iNotified")));

                            takeAwayList.setNotificationStatusTime(cursor.getString(cursor.getColumnIndex("iNotifiedTime")));

                            takeAwayList.setmIsNotified(cursor.getInt(cursor.getColumnIndex("iIsNotified")));

                            takeAwayList.setCallStatus(cursor.getInt(cursor.getColumnIndex("iCallStatus")));

                            takeAwayList.setCallTime(cursor.getString(cursor.getColumnIndex("iCallStatusTime")));
                            takeAwayList.setType(cursor.getInt(cursor.getColumnIndex("iType")));

                            takeAwayList.setmRegTime(cursor.getLong(cursor.getColumnIndex("iRegisterTime")));
                            takeAwayList.setLocalId(cursor.getString(cursor.getColumnIndex("vLocalId")));
                            takeAwayList.setRestored(cursor.getInt(cursor.getColumnIndex("iRestored")));
                            takeAwayList.setBillAmount(cursor.getString(cursor.getColumnIndex("vBill")));
                            takeAwayList.setmPrepaidBill(cursor.getDouble(cursor.getColumnIndex("iPrepaidBill")));
                            takeAwayList.setBillnumber(cursor.getString(cursor.getColumnIndex("vBillNumber")));
                            takeAwayList.setmComment(cursor.getString(cursor.getColumnIndex("vComments")));

                            takeAwayList.setAddress(cursor.getString(cursor.getColumnIndex("vAddress")));

                            takeAwayList.calculateRemainingTime();
                            takeAwayList.calculateNotifiedTime();
                            takeAwayList.calculateCallTime();
                            // Any non-zero iSynced counts as synced; only 0 marks a row as still
                            // to be sent.
                            int isSynced = cursor.getInt(cursor.getColumnIndex("iSynced"));
                            if (isSynced == 0) {
                                takeAwayList.setSynced(false);
                            } else {
                                takeAwayList.setSynced(true);
                            }
                            takeAwayList.setSeatedTime(cursor.getString(cursor.getColumnIndex("vSeatedTime")));
                            takeAwayList.setStatus(cursor.getInt(cursor.getColumnIndex("iStatus")));
                            takeAwayList.setmSNo(counter);
                            takeAwayList.setModifiedTime(cursor.getLong(cursor.getColumnIndex("iModifiedTime")));
                            takeAwayList.setTySent(cursor.getInt(cursor.getColumnIndex("iTySent")));
                            takeAwayList.setSource(cursor.getInt(cursor.getColumnIndex("iSource")));
                            takeawayList.add(takeAwayList);
                            counter++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

                // The UI update must run on the main thread. It is skipped when the activity has
                // already been released by onDestroy.
                if (mActivity != null) {
                    Handler mainHandler = new Handler(mActivity.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            notifyDeliveryListUI(takeawayList);
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            }
        });
    }

    /**
     * Both branches end by fetching mCurrentStartDate's day. In the first branch the computed
     * calendar already equals it; in the second, the calendar is moved to it after the stored flag
     * for that day is dropped.
     */
    @Override
    public void getDataFromServer() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (mCurrentStartDate == calendar.getTimeInMillis()) {
            getHistoryForDate(calendar);
        } else {
            // No time zone is set here, matching the key written in storeTakeAwayListData, so
            // remove hits the same key that put wrote.
            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String startDate = dateFmt.format(new Date(mCurrentStartDate));
            mHistoryForDate.remove(startDate);
            calendar.setTimeInMillis(mCurrentStartDate);
            getHistoryForDate(calendar);
        }

    }

    /**
     * Stores the slots, then runs getTimeSlots for its side effects: each slot gets its range text
     * and its start and end hour and minute. The array it returns is not kept.
     */
    public void setTimeSLots(ArrayList<ReservationTimeSlots> timeSLots) {
        mTimeSlots = timeSLots;
        getTimeSlots();
    }

    private String[] getTimeSlots() {

        // Builds one string: "All slots", then for each slot "&" plus its name and its range.
        // Example: if a slot named Lunch yields 12 and 5 for its start and 15 and 30 for its end,
        // it adds "&Lunch ( 12:05  ~ 15:30 ) ".
        String filter = "All slots";

        for (int i = 0; i < mTimeSlots.size(); i++) {

            if (filter == null) {
                filter = mTimeSlots.get(i).getName();
            } else {
                filter = filter + "&" + mTimeSlots.get(i).getName();
            }
            String strHrsMins[] = InResturantUtility.INSTANCE.getTimeRange(mTimeSlots.get(i)
                                                                                   .getStartTime());
            String endHrsMins[] = InResturantUtility.INSTANCE.getTimeRange(mTimeSlots.get(i)
                                                                                   .getEndTime());

            String startTime = mTimeSlots.get(i).getStartTime();
            mTimeSlots.get(i).setSlotRangeInText(strHrsMins, endHrsMins);
            int strhr = InResturantUtility.INSTANCE.getHourOfDay(startTime);
            int strminute = InResturantUtility.INSTANCE.getMinsOfDay(startTime);
            mTimeSlots.get(i).setStartHourOfDay(strhr, strminute);

            String endTime = mTimeSlots.get(i).getEndTime();
            int endhr = InResturantUtility.INSTANCE.getHourOfDay(endTime);
            int endminute = InResturantUtility.INSTANCE.getMinsOfDay(endTime);
            mTimeSlots.get(i).setEndtHourOfDay(endhr, endminute);

            // Only minutes get a leading zero; hours are written as they are, so 9 and 0 become
            // "9:00".
            String strediff = strminute < 10 ? "0" : "";
            String endEdiff = endminute < 10 ? "0" : "";

            filter = filter + " ( " + strhr + ":" + strediff + strminute + "" + "  " + "~" + " "
                    + "" + endhr + ":" + endEdiff + endminute + " ) ";
        }
        return InResturantUtility.INSTANCE.convertSlotStringToArray(filter);

    }

    /**
     * The table row is read on a background thread. onPostExecute then runs on the main thread,
     * where it may send the update to the server and always saves the status locally.
     */
    @Override
    public void sendTableStatus(final String tableid, final int status) {
        new AsyncTask<Void, Void, Table>(){
            @Override
            protected Table doInBackground(Void... voids) {
                Cursor cursor = null;
                Table table = null;
                try {
                    DatabaseWrapper database = DatabaseWrapper.Companion.getInstance(mActivity);
                    String selection = "vTableId = ?";
                    String[] selectionArgs = {tableid};
                    cursor = database.query
                            ("tables", null, selection, selectionArgs,
                                    "sort_index");

                    if (null != cursor && cursor.getCount() > 0) {
                        // Only the first row in sort_index order is used, even if several share
                        // the id.
                        if (cursor.moveToNext()) {
                            table =  new Table();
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
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Table table) {
                // Without an active, connected network no request is queued, and only the local
                // save below happens.
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    JSONObject reqData = new JSONObject();
                    try {
                        reqData.put("tableid", tableid);
                        reqData.put("status", status);
                        // Sent only when the table row exists locally. If the table is already
                        // occupied with source 2, it stays 2. Otherwise status 2 maps to source 0
                        // and any other status to source 1.
                        if(table != null && table.getSourceOfOccupancy() == 2)
                            reqData.put("sourceOfOccupancy", 2);
                        else if(table != null && status != 2)
                            reqData.put("sourceOfOccupancy", 1);
                        else if(table != null)
                            reqData.put("sourceOfOccupancy", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatetable";

                    // The request carries a TableStatusResponseListener built over a fresh
                    // TableController, plus an error listener tied to the table-list sync
                    // constant.
                    FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest
                            (url, reqData, new TableStatusResponseListener(tableid, status,
                                    new TableController(mActivity)),
                                    new AddReservationErrorListener(mActivity, false, FenviZaWaitConstants.SYNC_TABLE_LIST));

                    FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
                    }
                // Runs whether or not the request was sent, so the local table reflects the new
                // status at once; the history copy is written with iSynced 0.
                saveTableStatusToDB(true, tableid, status, 0);
            }
        }.execute();

    }

    /**
     * isSynced decides whether the tableListHistory copy is written at all, and synced is the
     * iSynced value stored in that copy. The copy is written only when the update changed at least
     * one row in tables.
     */
    private void saveTableStatusToDB(final boolean isSynced, final String id, final int status, final
    int synced) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues tableValue = new ContentValues();
                    tableValue.put("iStatus", status);
                    DatabaseWrapper database = DatabaseWrapper.Companion.getInstance(mActivity);
                    String whereClause = " vTableId = ?";
                    // Only iStatus is written to tables. iSynced and vTableId are added to the
                    // same ContentValues afterwards, for the history upsert alone.
                    long retVal = database.update("tables", tableValue, " vTableId = ?", new String[]{id});
                    Log.v("456", "table saveTableStatusToDB updated :::::::::::::: " + retVal);
                    if (retVal > 0 && isSynced) {
                        tableValue.put("iSynced", synced);
                        tableValue.put("vTableId", id);
                        database.insertOrUpdate
                                ("tableListHistory", tableValue, whereClause, new String[]{id});
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The message content is ignored; any notification just reloads the list from the local table.
     */
    public void notifyUI(Message inputMessage) {
        getDataFromDB();
    }

    /**
     * The cast throws ClassCastException for anything other than a TakeAwayList. The stored item
     * is what checkLastCallLog and handleCallNotificationItem act on.
     */
    @Override
    public void setClickedCallItem(Object item) {
        mCallNotificationItem = (TakeAwayList) item;
    }

    /**
     * Reads the newest call-log entry, sorted by DATE descending. Only an outgoing call counts,
     * and only while a clicked item is pending: a duration above 0 is recorded as success,
     * anything else as failure. Without READ_CALL_LOG permission it returns without doing
     * anything.
     */
    public void checkLastCallLog() {

        String[] projection = new String[]{
            android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.TYPE,
            android.provider.CallLog.Calls.DURATION, android.provider.CallLog.Calls.CACHED_NAME,
            CallLog.Calls.CACHED_NUMBER_TYPE
        };

        Cursor cursor = null;
        try {
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            cursor = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection,
                                                           null, null, CallLog.Calls.DATE + " DESC");
            if (null != cursor) {
                // On an empty log the cursor stays before the first row, so getInt throws and the
                // catch below logs it.
                cursor.moveToFirst();
                // Column 1 is TYPE and column 2 is DURATION, following the order of the projection
                // above.
                int callType = cursor.getInt(1);
                if (callType == CallLog.Calls.OUTGOING_TYPE && mCallNotificationItem != null) {
                    int duration = cursor.getInt(2);
                    if (duration > 0) {
                        // The server report comes first because setCallStatusToDB clears
                        // mCallNotificationItem, and handleCallNotificationItem reads it.
                        handleCallNotificationItem(FenviZaWaitConstants.CALL_SUCCESS);
                        setCallStatusToDB(mCallNotificationItem, FenviZaWaitConstants.CALL_SUCCESS);
                    } else {
                        handleCallNotificationItem(FenviZaWaitConstants.CALL_FAILED);
                        setCallStatusToDB(mCallNotificationItem, FenviZaWaitConstants.CALL_FAILED);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("", "exception : " + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Clears the pending item at once, so a second log check cannot report the same call. The
     * local id is captured before the work moves to the database thread.
     */
    void setCallStatusToDB(final TakeAwayList item, final int status) {
        mCallNotificationItem = null;
        final String updateId = item.getLocalId();

        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues callValue = new ContentValues();
                callValue.put("iCallStatus", status);
                // The timestamp is the current time as day name, month, day, time, zone name and
                // year, in the default locale and time zone.
                callValue.put("iCallStatusTime", new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy").format(new Date()));

                DatabaseWrapper database = DatabaseWrapper.Companion.getInstance(mActivity);

                String whereClause = "vLocalId = ?";
                String[] selectionArgs = {updateId};
                long retVal = database.update("takeawayListHistory", callValue, whereClause, selectionArgs);
                // The list is reloaded only when a row matched the local id.
                if (retVal > 0) {
                    getDataFromDB();
                }

            }
        });
    }

    /**
     * Opens the add-takeaway screen in edit mode, passing the item under "editDetailsFromHistory";
     * the result comes back to the activity under REQUEST_CODE_ADD_TAKEAWAY. Null and
     * non-TakeAwayList items are ignored.
     */
    @Override
    public void update(Object item) {
        if (null != item && item instanceof TakeAwayList){
            TakeAwayList takeAwayList = (TakeAwayList) item;
            Intent intent = new Intent(mActivity, AddTakeAwayActivity.class);
            intent.putExtra("editDetailsFromHistory", takeAwayList);
            mActivity.startActivityForResult(intent, FenviZaWaitConstants.REQUEST_CODE_ADD_TAKEAWAY);
        }
    }

    public void notifyDeleteHistory() {
        getDataFromDB();
    }

    /**
     * Cancels pending requests tagged with the activity, which includes the history fetch. The
     * activity and pending call item are kept while the call activity is up, so call-log and
     * call-status handling can still use them. mUi is cleared here, so methods that use it must
     * not be called after this.
     */
    @Override
    public void onDestroy() {
        FenviZaNetworkRequestManager.getInstance(mActivity).cancelRequest(mActivity);
        mUi.onDestroy();

        if (!FenviZaWaitApplication.getInstance().getcallActivityIsUp()) {
            mCallNotificationItem = null;
            mActivity = null;
        }
        mTakeAwayListData = null;
        searchQuery = null;
        mUi = null;
    }

    /**
     * Remembers the query. An empty or null query shows the cached full list; a query of only
     * digits is matched as a phone number, and any other query as a name. The UI performs the
     * actual matching.
     */
    @Override
    public void search(String query) {
        this.searchQuery = query;
        if (query == null || query.length() == 0) {
            inSearchMode = false;
            mUi.notifytTakeAwayListSearchResult(mTakeAwayListData);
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

    @Override
    public void stopSearch() {
        // search(null) finishes with inSearchMode set to true, so the flag is cleared after that
        // call rather than before it.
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
     * Returns null, like the other members down to getDeliveryListData, because this controller
     * keeps no waiting, reservation or delivery lists.
     */
    @Override
    public ArrayList<WaitingList> getWListData() {
        return null;
    }

    @Override
    public void notifyWaitingListUI(ArrayList<WaitingList> obj) {
    }

    @Override
    public ArrayList<Object> sortReservationList(ArrayList<ReservationList> reseravation) {
        return null;
    }

    @Override
    public void sendThankUMsg(String userId, int type) {

    }

    @Override
    public ArrayList<Object> sortList(ArrayList<WaitingList> waitlist) {
        return null;
    }

    @Override
    public ArrayList<Object> sortDeliveryList(ArrayList<DeliveryList> deliveryList) {
        return null;
    }

    @Override
    public void notifyReservationListUI(ArrayList<ReservationList> list) {
    }

    @Override
    public ArrayList<ReservationList> getRListData() {
        return null;
    }

    @Override
    public void sendTableStatusByCheckoutId(String itemid, String bill, List<String> tables, int source) {
    }

    @Override
    public ArrayList<Object> getUnifiedListData() {
        return null;
    }

    @Override
    public void handleNotificationItem(int position, DeliveryList deliveryList, int type) {

    }

    @Override
    public void notifySuccess(final String oldId, final String newId, final int counter) {

    }

    @Override
    public ArrayList<DeliveryList> getDeliveryListData() {
        return null;
    }

    /**
     * Returns the cached list in display order, already reversed. It is null before the first load
     * and after onDestroy.
     */
    @Override
    public ArrayList<TakeAwayList> getTakeAwayListData() {
        return mTakeAwayListData;
    }

    /**
     * This and the next four overrides do nothing in this controller.
     */
    @Override
    public void onFeebackButtonClicked(ListBase waitingList) {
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

    @Override
    public void updateSyncValue(String guestID, int status) {
    }

    /**
     * The database is read on the calling thread. The server id is looked up by local id; the bill
     * is sent only when that id exists and a network is present. The local row then gets isUpdated
     * 1 when a server id exists, even offline, and 0 when it does not. A blank or non-numeric
     * amount throws NumberFormatException from Double.parseDouble.
     */
    @Override
    public void handleBillForItem(final String local_id, final String amount) {
        String itemId = null;
        Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("takeawayListHistory",
                new String[]{"vGuestId"}, "vLocalId = ?", new String[]{local_id}, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            itemId = cursor.getString(cursor.getColumnIndex("vGuestId"));
        }
        if (cursor != null) {
            cursor.close();
        }
        // An id that is only whitespace is treated as no server id, so nothing is sent.
        if (itemId != null && itemId.trim().length() > 0) {
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                JSONObject reqData = new JSONObject();
                try {
                    reqData.put("itemid", itemId);
                    reqData.put("bill", Double.parseDouble(amount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatebillbyId";
                FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest
                        (url, reqData, new HistoryBillResponseListener(this, itemId),
                                new RLMainErrorListener(null));

                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
            }
            saveHistoryBilltoDB(local_id, Double.parseDouble(amount), 1);
        } else {
            saveHistoryBilltoDB(local_id, Double.parseDouble(amount), 0);
        }

    }

    /**
     * Stores the amount as a number and sets iSynced to 0, so clearDB will not delete the edit
     * before it is confirmed.
     */
    private void saveHistoryBilltoDB(String local_id, double amount, int isUpdated) {
        ContentValues values = new ContentValues();
        values.put("vBill", amount);
        values.put("isUpdated", isUpdated);
        values.put("iSynced", 0);

        DatabaseWrapper database = DatabaseWrapper.Companion.getInstance(mActivity);
        String whereClause = "vLocalId = ?";
        String[] selectionArgs = {local_id};
        database.update("takeawayListHistory", values, whereClause, selectionArgs);
    }

    /**
     * Marks every row with this guest id as synced and no longer updated. It runs on the caller's
     * thread, and those rows become eligible for deletion by the next clearDB.
     */
    public void updateSyncValue(final String guestID) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("isUpdated", 0);
        updateValues.put("iSynced", 1);
        DatabaseWrapper database = DatabaseWrapper.Companion.getInstance(mActivity);
        String selection = "vGuestId = ?";
        String selectionArgs[] = {guestID};
        database.update("takeawayListHistory", updateValues, selection, selectionArgs);
    }

    /**
     * Reverses the caller's list in place and caches that same object. When the UI is already
     * gone, both the cache and the display are left untouched.
     */
    public void notifyDeliveryListUI(ArrayList<TakeAwayList> takeAwayList) {
        if (mUi != null) {
            Collections.reverse(takeAwayList);
            mTakeAwayListData = takeAwayList;
            mUi.notifyTakeAawayListUI(takeAwayList);
        }
    }

    /**
     * Hands a server result to the database thread, where it is merged into the local table.
     */
    public void notifyDataFromServer(final ArrayList<TakeAwayList> waitlist) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                storeTakeAwayListData(waitlist);
            }
        });
    }

    /**
     * Marks the day as fetched, then deletes every synced row. For each server item, a local row
     * with a newer iModifiedTime is kept and shown; otherwise the local row is deleted and the
     * server copy inserted. The merged list is then posted to the UI.
     */
    protected void storeTakeAwayListData(final ArrayList<TakeAwayList> waitlist) {
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String startDate = dateFmt.format(new Date(mCurrentStartDate));
        mHistoryForDate.put(startDate, true);
        // Only synced rows are removed, so unsynced local edits survive here and are compared with
        // the server copy below.
        clearDB("takeawayListHistory");
        ContentValues waitingListValueArray[] = new ContentValues[waitlist.size()];
        final ArrayList<TakeAwayList> takeAwayList = new ArrayList<TakeAwayList>();
        DatabaseNotifier.getInstance();
        long retVal = 0;
        // An empty server result still clears the screen: the empty list is posted and nothing is
        // written.
        if (waitlist.size() == 0) {
            Handler mainHandler = new Handler(mActivity.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyDeliveryListUI(waitlist);
                }
            };
            mainHandler.post(myRunnable);
            return;
        }
        DatabaseWrapper db = DatabaseWrapper.Companion.getInstance(mActivity);
        for (int i = 0; i < waitlist.size(); i++) {
            final TakeAwayList waitListItem = waitlist.get(i);
            Cursor cursor = db.query("takeawayListHistory", null,
                                      " vLocalId = ?", new String[]{waitListItem.getLocalId()},
                                      null);
            try {
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        long modifiedTime = cursor.getLong(cursor.getColumnIndex("iModifiedTime"));
                        long serverTime = waitListItem.getModifiedTime();
                        // Example: local iModifiedTime 1500 and server 1200 keeps the local row.
                        // Equal times, or a newer server time, take the else branch, where the
                        // server copy replaces the local one.
                        if (modifiedTime > serverTime) {
                            // The local copy is newer than the server's, keep it instead of overwriting
                            Log.i(LOG_TAG, "takeaway history : pullToRefresh data : entry not synced : " + waitListItem.getLocalId());
                            TakeAwayList takeAway = new TakeAwayList();
                            takeAway.setM_ID(cursor.getString(cursor.getColumnIndex("vGuestId")));
                            takeAway.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")));

                            int hours = cursor.getInt(cursor.getColumnIndex("iApproxHours"));
                            int minutes = cursor.getInt(cursor.getColumnIndex("iApproxMin"));
                            takeAway.setmEsthrs(hours);
                            takeAway.setmEstMin(minutes);
                            int estTimeInMins = minutes + (hours * 60);
                            takeAway.setEstimatedTime(estTimeInMins);
                            takeAway.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")));
                            takeAway.setNotificationStatus(cursor.getInt(cursor.getColumnIndex("iNotified")));
                            takeAway.setNotificationStatusTime(cursor.getString(cursor.getColumnIndex("iNotifiedTime")));

                            takeAway.setmIsNotified(cursor.getInt(cursor.getColumnIndex("iIsNotified")));
                            takeAway.setCallStatus(cursor.getInt(cursor.getColumnIndex("iCallStatus")));

                            takeAway.setCallTime(cursor.getString(cursor.getColumnIndex("iCallStatusTime")));
                            takeAway.setType(cursor.getInt(cursor.getColumnIndex("iType")));
                            takeAway.setmRegTime(cursor.getLong(cursor.getColumnIndex("iRegisterTime")));
                            takeAway.setLocalId(cursor.getString(cursor.getColumnIndex("vLocalId")));
                            takeAway.setRestored(cursor.getInt(cursor.getColumnIndex("iRestored")));
                            takeAway.setBillAmount(cursor.getString(cursor.getColumnIndex("vBill")));
                            takeAway.setmPrepaidBill(cursor.getDouble(cursor.getColumnIndex("iPrepaidBill")));
                            takeAway.setBillnumber(cursor.getString(cursor.getColumnIndex("vBillNumber")));
                            takeAway.setAddress(cursor.getString(cursor.getColumnIndex("vAddress")));

                            takeAway.calculateRemainingTime();
                            takeAway.calculateNotifiedTime();
                            takeAway.calculateCallTime();
                            int isSynced = cursor.getInt(cursor.getColumnIndex("iSynced"));
                            if (isSynced == 0) {
                                takeAway.setSynced(false);
                            } else {
                                takeAway.setSynced(true);
                            }
                            takeAway.setSeatedTime(cursor.getString(cursor.getColumnIndex("vSeatedTime")));
                            takeAway.setStatus(cursor.getInt(cursor.getColumnIndex("iStatus")));
                            // The serial number comes from the server item, not from a local
                            // counter.
                            takeAway.setmSNo(waitListItem.getmSNo());
                            takeAway.setModifiedTime(cursor.getLong(cursor.getColumnIndex("iModifiedTime")));
                            takeAwayList.add(takeAway);
                            // Skipping the insert leaves the newer local row unchanged in the
                            // table.
                            continue;
                        } else {
                            Log.i(LOG_TAG, "takeaway history : pullToRefresh data : duplicate entry deleting : " + waitListItem.getLocalId());
                            String whereClause = " vLocalId = ?";
                            db.delete("takeawayListHistory", whereClause, new String[]{waitListItem.getLocalId()});
                        }
                    }

                }
            } catch (SQLException e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Server rows are stored with iSynced 1, so the next clearDB removes them, and with
            // iType 0, so getDataFromDB's selection picks them up.
            ContentValues val = new ContentValues();
            val.put("vGuestId", waitListItem.getM_ID());
            val.put("vGuestName", waitListItem.getmCustomerName());
            val.put("iGuestPhoneNo", waitListItem.getPhoneNumeber());
            val.put("iApproxHours", waitListItem.getmEsthrs());
            val.put("iApproxMin", waitListItem.getmEstMin());
            // A missing registration time is stored as 0.
            val.put("iRegisterTime", waitListItem.getmRegTime() != null ? waitListItem.getmRegTime().getTime() : 0L);
            val.put("vSeatedTime", waitListItem.getmSeatedTime());
            val.put("iStatus", waitListItem.getStatus());
            val.put("iSynced", 1);
            val.put("vBill", waitListItem.getBill());
            val.put("iPrepaidBill", waitListItem.getPrepaidBill());
            val.put("iNotified", waitListItem.getNotificationStatus());
            val.put("iType", 0);
            val.put("iRestored", waitListItem.getRestored());
            // The notification and call times are written only when present, as the toString text
            // of those values; otherwise the columns are left unset.
            if (waitListItem.getNotificationTime() != null)
                val.put("iNotifiedTime", waitListItem.getNotificationTime().toString());
            val.put("iCallStatus", waitListItem.getCallStatus());
            if (waitListItem.getCallTime() != null)
                val.put("iCallStatusTime", waitListItem.getCallTime().toString());
            val.put("iRestored", waitListItem.getRestored());
            val.put("vLocalId", waitListItem.getLocalId());
            val.put("iModifiedTime", waitListItem.getModifiedTime());
            val.put("iTySent", waitListItem.getTySent());

            waitingListValueArray[i] = val;
            // retVal keeps only the result of the last insert; the check after the loop also looks
            // at whether the list is empty.
            retVal = DatabaseWrapper.Companion.getInstance(mActivity).insert("takeawayListHistory",
                                                                             waitingListValueArray[i]);
            takeAwayList.add(waitListItem);
        }

        // The UI is refreshed whenever the list holds rows, kept local copies included.
        if (retVal > 0 || !takeAwayList.isEmpty()) {
            Handler mainHandler = new Handler(mActivity.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyDeliveryListUI(takeAwayList);
                }
            };

            mainHandler.post(myRunnable);
        }
    }

    /**
     * Deletes only rows with iSynced 1, so unsynced local edits survive a refresh. It does nothing
     * once the activity has been released, and a SQLException is only logged.
     */
    private void clearDB(final String tableName) {
        if (mActivity != null) {
            try {
                long retVal = DatabaseWrapper.Companion.getInstance(mActivity).delete
                        (tableName, "iSynced = 1", null);
                Log.i("SYNC_TAG", "delted tableName " + tableName + " delted " +
                        retVal);
            } catch (SQLException e) {
                e.printStackTrace();
                Log.e("clearDB", " clearDB Fatal error : " + e.getMessage());
            }
        }
    }

    @Override
    public void checkNotificationStatus(String deliveryID) {
    }

    /**
     * The call-outcome callbacks identify the item by its server id, matched against the cached
     * list without regard to case. When a match is found, they update the UI, then the item in
     * memory, then the row through setCallStatusToDB. An unknown id or an unloaded list does
     * nothing.
     */
    @Override
    public void onExotelCallFailure(String customID) {

        // The position is used only as a found check. Both helpers scan the same list with the
        // same test, so they agree.
        int itemPosition = getDeliveryListPosition(customID);
        TakeAwayList item = getDeliveryListList(customID);
        if (item != null && itemPosition != -1) {
            mUi.updateCallFailure();
            item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    /**
     * Returns the first cached item whose server id equals customID, ignoring case; null when the
     * list is not loaded, the id is null or nothing matches.
     */
    private TakeAwayList getDeliveryListList(String customID) {
        if (mTakeAwayListData != null) {
            for (int i = 0; i < mTakeAwayListData.size(); i++) {
                if (customID != null && customID.equalsIgnoreCase(mTakeAwayListData.get(i).getM_ID())) {
                    return mTakeAwayListData.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getDeliveryListList, returning the index instead, or -1.
     */
    private int getDeliveryListPosition(String customID) {
        if (mTakeAwayListData != null) {
            for (int i = 0; i < mTakeAwayListData.size(); i++) {
                if (customID != null && customID.equalsIgnoreCase(mTakeAwayListData.get(i).getM_ID())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onExotelCallSuccess(String customID) {

        int itemPosition = getDeliveryListPosition(customID);
        TakeAwayList item = getDeliveryListList(customID);
        if (item != null && itemPosition != -1) {
            mUi.updateCallSuccess();
            item.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_SUCCESS);
        }
    }

    /**
     * A busy line updates the UI as busy, but the item and row get CALL_FAILED; the status values
     * have no separate busy code.
     */
    @Override
    public void onExotelCallBusy(String customID) {

        int itemPosition = getDeliveryListPosition(customID);
        TakeAwayList item = getDeliveryListList(customID);
        if (item != null && itemPosition != -1) {
            mUi.updateCallBusy();
            item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    @Override
    public void onExotelCallProgress(String customID) {
        int itemPosition = getDeliveryListPosition(customID);
        TakeAwayList item = getDeliveryListList(customID);
        if (item != null && itemPosition != -1) {
            mUi.updateCallInProgress();
            item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    /**
     * A call with no answer is stored as CALL_FAILED, the same as busy.
     */
    @Override
    public void onExotelCallNoAnswer(String customID) {
        int itemPosition = getDeliveryListPosition(customID);
        TakeAwayList item = getDeliveryListList(customID);
        if (item != null && itemPosition != -1) {
            mUi.updateCallNoAnswer();
            item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    /**
     * Only shows a toast with the customer's name; neither the item nor the database is changed.
     */
    @Override
    public void onExotelCallDND(String customID) {
        int itemPosition = getDeliveryListPosition(customID);
        TakeAwayList item = getDeliveryListList(customID);
        if (item != null && itemPosition != -1) {
            FenviZaWaitApplication.getInstance().showDNDToast(item.getmCustomerName(), mActivity);
        }
    }

    /**
     * mCallNotificationItem must be set before this is called. The server id is read from the
     * database on the calling thread, and the call status is sent to the server only when that id
     * is non-blank. Network availability is not checked here. The type is then recorded on the
     * item in memory.
     */
    @Override
    public void handleCallNotificationItem(int type) {

        String id = null;
        Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("takeawayListHistory", new String[]{"vGuestId"}, "vLocalId = ?", new String[]{mCallNotificationItem.getLocalId()}, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex("vGuestId"));
        }
        if (cursor != null) {
            cursor.close();
        }

        if (id != null && id.trim().length() > 0) {
            JSONObject reqData = new JSONObject();
            try {
                reqData.put("itemid", id);
                reqData.put("callstatus", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatehistoryCallStatus";

            FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest
                    (url, reqData, new WLMainNotificationResponseListener(null),
                            new WLHistoryErrorListener(null));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
        }

        mCallNotificationItem.setNotificationStatus(type);

    }

    /**
     * Returns the first slot, in list order, for which getSlotRangeText gives a range. " Others",
     * with a leading space, is returned when no slot matches or no slots are set.
     */
    @Override
    public String getTimeSlotWithDate(Date regDate) {
        for (int i = 0; i < mTimeSlots.size(); i++) {

            String slot = InResturantUtility.INSTANCE.getSlotRangeText(mTimeSlots, regDate, i);
            if (slot != null)
                return slot;
        }
        return " Others";
    }

    /**
     * Only the selected calendar is used; it becomes the new current day and is fetched from the
     * server.
     */
    @Override
    public void extractSelectedDate(Calendar selectedCalendar, int selectedMonth) {
        getHistoryForDate(selectedCalendar);
    }

    /**
     * Sets the current day, then asks the server for the 24-hour window starting at it. The start
     * and end are formatted in GMT, so at UTC+5:30 a local midnight is sent as 18:30:00.000Z of
     * the previous day. The request is tagged with the activity so onDestroy can cancel it.
     */
    private void getHistoryForDate(Calendar selectedDateTime) {
        mCurrentStartDate = selectedDateTime.getTimeInMillis();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String startDate = df.format(new Date(mCurrentStartDate));
        long endDateMs = mCurrentStartDate + FenviZaWaitConstants.ONE_DAY;
        String endDate = df.format(new Date(endDateMs));
        String url = FenviZaNetworkRequestManager.serverURL + "/admin/historybydate?type=2&start=" +
                startDate + "&end=" + endDate;
        FenviZaJsonArrayRequest request = new FenviZaJsonArrayRequest
                (url, null, new TakenAwayHistoryResponseListener(this),
                 new TakenAwayHistoryErrorListener((TakenAwayHistoryFragment) mFragment));
        request.setTag(mActivity);
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
    }

    public void refreshUI(String localId) {
        mUi.refresh(localId);
    }

    /**
     * Sends the item's server id and type to the notify endpoint without checking the network. It
     * then marks the row NOTIFICATION_PENDING locally whatever the outcome, and the response
     * listener receives the type.
     */
    @Override
    public void handleTakeAwayNotificationItem(int position, TakeAwayList item, int type) {
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("delid", item.getM_ID());
            reqData.put("type", type);
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/notifyStatus";

            FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, reqData, new TADispatchMsgResponseListener(this, type), new TAErrorListener(mActivity));

            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setNotifyStatusToDB(item.getM_ID(), FenviZaWaitConstants.NOTIFICATION_PENDING);
    }

    /**
     * Rows are matched by server id, and the same id is written back into vGuestId. After the
     * update, the list reload is posted to the main looper, and getDataFromDB then queues its read
     * back on the database thread; the activity must still be set.
     */
    void setNotifyStatusToDB(final String updateId, final int status) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues takeValue = new ContentValues();
                takeValue.put("vGuestId", updateId);
                takeValue.put("iNotified", status);
                takeValue.put("iNotifiedTime", new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy").format(new Date()));
                DatabaseWrapper database = DatabaseWrapper.Companion.getInstance(mActivity);
                String whereClause = "vGuestId = ?";

                String[] selectionArgs = {updateId};
                database.update("takeawayListHistory", takeValue, whereClause, selectionArgs);

                Handler handler_main = new Handler(mActivity.getMainLooper());
                Runnable myRunnable_main = new Runnable() {
                    @Override
                    public void run() {
                        getDataFromDB();
                    }
                };
                handler_main.post(myRunnable_main);
            }
        });
    }

    @Override
    public void handleBillForItem(String id, String amount, int synced) {

    }

    /**
     * The four notification callbacks only show a message. The first three pass true, and failure
     * passes false.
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
     * Sends one SMS per item whose status is 2. Every skipped item, and every send that throws,
     * still increments mSmsCounter, so the counter can reach the list size and checkSMSCompleted
     * can finish. Requires mTakeAwayListData to be loaded.
     */
    @Override
    public void sendNativeMessage() {
        // The progress bar shown here is hidden only by checkSMSCompleted, once every item has
        // been counted.
        mUi.showProgressBar(true);
        for (int i = 0; i < mTakeAwayListData.size(); i++) {
            if (mTakeAwayListData.get(i).getStatus() != 2) {
                ++mSmsCounter;
                continue;
            }

            String phoneNumber = mTakeAwayListData.get(i).getPhoneNumeber();
            // Numbers containing the run "00000000" are skipped and counted the same way as items
            // with another status.
            if (phoneNumber.contains("00000000")) {
                mSmsCounter++;
                continue;
            }

            String customTxt = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("nativesmstxt");
            String smsTxt;
            // Without a stored custom text, the message comes from a string resource formatted
            // with the customer name. Otherwise it is "Hi", the name, a newline and the custom
            // text.
            if (customTxt == null)
                smsTxt = String.format(mActivity.getResources().getString(R.string.thank_you_format_server), mTakeAwayListData.get(i)
                        .getmCustomerName(), customTxt);
            else
                smsTxt = "Hi " +  mTakeAwayListData.get(i).getmCustomerName() + "\n" + customTxt;

            try {
                String SENT = "SENT";
                String DELIVERED = "DELIVERED";

                Intent sentIntent = new Intent(SENT);
                // The action and request code are the same for every item, so getBroadcast returns
                // the same PendingIntent each time, with FLAG_UPDATE_CURRENT replacing its extras.
                PendingIntent sentPI = PendingIntent.getBroadcast(mActivity.getApplicationContext
                        (), 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent deliveryIntent = new Intent(DELIVERED);
                PendingIntent deliverPI = PendingIntent.getBroadcast(mActivity.getApplicationContext
                        (), 0, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // A new sent receiver and a new delivered receiver are registered for each
                // message, each given the customer name and this controller as its callback.
                mActivity.registerReceiver(new SMSNativeSentReciever(mActivity, mTakeAwayListData.get(i)
                        .getmCustomerName(), this), new IntentFilter(SENT));
                mActivity.registerReceiver(new SMSNativeDeliveredReciever(mActivity, mTakeAwayListData.get(i)
                        .getmCustomerName(), this), new IntentFilter(DELIVERED));

                SmsManager smsManager = SmsManager.getDefault();
                // A "+" is put in front of the stored number, so stored numbers are expected
                // without one.
                smsManager.sendTextMessage("+" + phoneNumber, null, smsTxt,
                        sentPI, deliverPI);

            } catch (Exception e) {
                mSmsCounter++;
                Toast.makeText(mActivity.getApplicationContext(), e.getMessage().toString(),
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        // Finishes at once when nothing is waiting on a receiver. Example: with 3 items, 2 with
        // another status and 1 whose send throws, the counter is 3 and "Completed" shows
        // immediately.
        checkSMSCompleted();
    }

    /**
     * Each failed or successful report from a receiver counts one item and checks for completion.
     */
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
     * Completes only when the count equals the cached list size exactly, then resets for the next
     * run; mTakeAwayListData must still be loaded.
     */
    private void checkSMSCompleted() {
        if (mSmsCounter == mTakeAwayListData.size()) {
            ToastHelper.showSuccessToast(mActivity, "Completed");
            mUi.showProgressBar(false);
            mSmsCounter = 0;
        }
    }

    /**
     * Asks the server to send thank-you messages for the same GMT window that getHistoryForDate
     * uses. Offline it does nothing, and no local iTySent flag is changed here.
     */
    @Override
    public void sendMessageToAll() {
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            String startDate = df.format(new Date(mCurrentStartDate));
            long endDateMs = mCurrentStartDate + FenviZaWaitConstants.ONE_DAY;
            String endDate = df.format(new Date(endDateMs));
            Log.i(LOGTAG, "sendMessageToAll : startDate : " + startDate);
            Log.i(LOGTAG, "sendMessageToAll : endDate : " + endDate);
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsg?start=" +
                    startDate + "&end=" + endDate;
            FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest
                    (Request.Method.GET, url, null, new ThankUMsgResponseListener(this),
                     new ThankUMsgErrorlistener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
        }
    }

    /**
     * Offline nothing happens. Online, the request is queued and the row is marked sent at once,
     * before any response arrives.
     */
    @Override
    public void sendThankUMsg(String userId) {
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            Log.i(LOGTAG, "sendThankUMsg : userId : " + userId);
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/sendtymsgbyID?itemid=" +
                    userId;
            FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest
                    (Request.Method.GET, url, null, new ThankUMsgResponseListener(this),
                     new ThankUMsgErrorlistener(mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
            updateThankYouMsg(userId);

        }
    }

    /**
     * Runs on the caller's thread and flags every row with this guest id.
     */
    private void updateThankYouMsg(String userId) {
        ContentValues thankUValue = new ContentValues();
        thankUValue.put("iTySent", 1);

        DatabaseWrapper database = DatabaseWrapper.Companion.getInstance(mActivity);
        String whereClause = "vGuestId = ?";
        String[] selectionArgs = {userId};
        database.update
                ("takeawayListHistory", thankUValue, whereClause, selectionArgs);
    }

    /**
     * Looks the guest up by phone number, with an empty first argument and this controller as
     * listener, and shows a progress dialog while waiting.
     */
    @Override
    public void getUserTimeline(String phoneNum, String name, String tags) {
        mHelper.checkGuest("", phoneNum, this, name, tags);
        mHelper.showUserProgressDialog();
    }

    /**
     * The timeline is shown whatever the error flags and details say.
     */
    @Override
    public void onUserInfo(boolean useInfoError, boolean userDetailError, UserDetails
            userDetails) {
        mHelper.showUserTimeline();
    }

    /**
     * Null after onDestroy, unless the call activity was up at that time.
     */
    @Override
    public Activity getActivity() {
        return mActivity;
    }

}
