/*
 * Keeps the take-away list screen in step with the device database and the server. getDataFromDB
 * reads every takeawayList row on DatabaseThread, numbers the rows from 1 and posts the list to
 * the main thread. There notifyUI caches it in mTakeAwayList and hands it to ITakeAwayUI.
 * Searching, renumbering and the call-result callbacks all work on that cached instance, so it is
 * null before the first load and again after onDestroy. Serving or deleting an item queues a
 * removal request, deletes the live row, writes a history row and flags the history tab. setUI
 * must run before onCreate and every method that reaches the UI.
 */
package com.app.inreswait.admin.takeaway.controller;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.addTakeAway.view.AddTakeAwayActivity;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.takeaway.TakeAwayFragment;
import com.app.inreswait.admin.takeaway.view.ITakeAwayUI;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.usertimeline.controller.IUserInfoListener;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements IUserInfoListener so that UserTimelineHelper can report back through onUserInfo
 * once getUserTimeline has started a guest lookup.
 */
public class TakeAwayController implements ITakeAwayController, IUserInfoListener {
    private Activity mActivity;
    private ITakeAwayUI mITakeAwayUI;
    /**
     * This is the same list object that notifyUI passed to the UI, so renumbering or removing
     * entries here also changes what the UI holds.
     */
    private ArrayList<TakeAwayList> mTakeAwayList;
    /**
     * Set by every call to search, even one with an empty query, and cleared only by stopSearch.
     */
    private boolean inSearchMode = false;
    /**
     * Holds the last query given to search. It becomes null after stopSearch, because stopSearch
     * goes through search(null).
     */
    private String searchQuery = "";
    private UserTimelineHelper mHelper;
    private TakeAwayFragment mFragment;
    /**
     * Static, so every controller instance shares it. -1 means no call is pending;
     * setClickedCallItem sets it, and handleCallNotificationItem resets it after reporting a
     * result.
     */
    private static int mCallNotificationPosition = -1;


    /**
     * The UI is not known yet; setUI has to supply it before onCreate, or mITakeAwayUI is null.
     */
    public TakeAwayController(Activity mActivity, TakeAwayFragment fragment) {
        this.mActivity = mActivity;
        this.mFragment = fragment;
        this.mHelper = new UserTimelineHelper();

    }

    @Override
    public void setUI(ITakeAwayUI mITakeAwayUI) {
        this.mITakeAwayUI = mITakeAwayUI;
    }

    @Override
    public void onCreate() {
        // The controller is attached before the UI's own onCreate runs, so the UI can already call
        // back into it while it sets itself up.
        mITakeAwayUI.attachController(this, mActivity);
        mITakeAwayUI.onCreate();


    }

    @Override
    public void notifyUI(ArrayList<TakeAwayList> list, boolean initializeDatabase) {
        mTakeAwayList = list;

        mITakeAwayUI.notifyUI(list);

    }

    @Override
    public void getDataFromServer() {
        // Asks for this restaurant's list by putting its id in the query string.
        // downSyncDataFromServer builds the same path without that parameter.
        String url = FenviZaNetworkRequestManager.serverURL + "/admin/takeawaylistitems?restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
        // The response listener gets the activity and this controller, so parsed items can come
        // back through notifyTakeAwayDataFromServer; errors go to the fragment.
        FenviZaJsonArrayRequest request = new FenviZaJsonArrayRequest(url, null,
                new TAResponseListener(((FenviZaWaitTabActivity) mActivity), this), new TAErrorListener(mFragment));
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
    }

    @Override
    public void setEditMode(TakeAwayList item) {
        Intent intent = new Intent(mActivity, AddTakeAwayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("editDetails", item);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//TOP
        mActivity.startActivityForResult(intent, FenviZaWaitConstants.REQUEST_CODE_ADD_TAKEAWAY);

    }


    @Override
    public void notifyTakeAwayDataFromServer(final ArrayList<TakeAwayList> mTakeAwayListFromServer) {

        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {

                ((FenviZaWaitTabActivity) mActivity).storeTakeAwayListData(mTakeAwayListFromServer);
            }
        });
    }

    @Override
    public void handleNotificationItem(int position, TakeAwayList takeAwayList, int type) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
            jsonObject.put("delid", takeAwayList.getM_ID());
            jsonObject.put("type", type);
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/notifyTakeawayStatus";
            FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, jsonObject,
                    new TADispatchMsgResponseListener(this, type), new TAErrorListener((FenviZaWaitTabActivity) mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the row is marked pending even when building the JSON
        // fails and no request is sent.
        setNotifyStatusToDB(takeAwayList.getM_ID(), FenviZaWaitConstants.NOTIFICATION_PENDING);
    }

    /**
     * Matches the row by vGuestId, the server id, unlike the call-status update, which matches by
     * vLocalId. After the update it reloads the whole list, so the new status reaches the UI
     * through getDataFromDB.
     */
    void setNotifyStatusToDB(final String guestId, final int notificationStatus) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues UpdateContentValues = new ContentValues();
                ContentValues values = new ContentValues();
                values.put("vGuestId", guestId);
                values.put("iNotified", notificationStatus);
                // The time is stored as text: weekday, month, day, 24-hour time, full time-zone
                // name and year, in the default locale and zone.
                values.put("iNotifiedTime", new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy").format(new Date()));
                DatabaseWrapper.Companion.getInstance(mActivity).update("takeawayList", values, "vGuestId = ?", new String[]{guestId});
                getDataFromDB();
            }
        });
    }

    @Override
    public void handleDeleteItem(final TakeAwayList takeAwayList) {
        Long modifiedTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        Date dt = new Date(calendar.getTimeInMillis());
        final String guestID;
        // Formats the current time in GMT with a literal Z suffix; the history row stores it as
        // vSeatedTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String currentDate = sdf.format(dt);
        String selection = "vLocalId = ?";
        // Looks the row up by local id and reads only the first match.
        final Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("takeawayList", new String[]{"vGuestId"}, selection,
                new String[]{takeAwayList.getLocalId()}, null);
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            guestID = cursor.getString(cursor.getColumnIndex("vGuestId"));

        } else {
            guestID = null;
        }
        if (cursor != null)
            cursor.close();

        // A guest id that is blank after trimming counts as missing, the same as null.
        if (guestID != null && guestID.trim().length() > 0) {
            // Only the server request depends on the network. When offline, the local delete and
            // the history row still happen, and iSynced stays 0.
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                    jsonObject.put("delid", takeAwayList.getM_ID());
                    // Status 3 with update 1 and the comment marks a deletion; handleSeatedItem
                    // sends status 2 to the same endpoint without those two fields.
                    jsonObject.put("status", 3);
                    jsonObject.put("update", 1);
                    jsonObject.put("cmt", takeAwayList.getmComment());
                    jsonObject.put("modifiedtime", modifiedTime);
                    jsonObject.put("clientLocalId", takeAwayList.getLocalId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = FenviZaNetworkRequestManager.serverURL + "/admin/removetakeaway";
                FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, jsonObject,
                        new TADeleteResponseListener(this, takeAwayList), new TADeleteErrorListener(this, takeAwayList));
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
            }

            // Renumbering comes before the delete because deleteDataFromDB later removes the entry
            // from mTakeAwayList and posts a refresh. The list shown then already has the compacted
            // numbers.
            reArrangeSNO(takeAwayList.getmSNo());
            deleteDataFromDB(takeAwayList);
            // The history row gets status 3 and iSynced 0, so it is stored as not yet confirmed by
            // the server. successfullRemovalofItem updates that flag by local id. The same
            // millisecond value in modifiedTime is sent as modifiedtime and stored as iModifiedTime.
            saveDataToDB(takeAwayList.getM_ID(), takeAwayList.getLocalId(), takeAwayList.getmCustomerName(), takeAwayList.getPhoneNumeber(), takeAwayList.getmComment(),
                    takeAwayList.getmEsthrs(), takeAwayList.getmEstMin(), 3, currentDate, takeAwayList.getBill(),
                    takeAwayList.getmRegTime().getTime(), modifiedTime, 0, takeAwayList.getBillnumber(), takeAwayList.getAddress(), takeAwayList.getSource(), takeAwayList.getPrepaidBill());
            // Sets a flag so the history tab reloads its take-away history.
            FenviZaWaitTabActivity.Companion.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.TAKEAWAY);

        } else {
            // Reached only when the database row has no guest id; the network state is not checked
            // on this branch.
            ToastHelper.showFailToast(mActivity, "No Internet");
        }

    }


    /**
     * Closes the gap left by a removed entry in the cached list. For example, with numbers 1 to 4
     * and number 2 removed, 3 becomes 2 and 4 becomes 3; the removed entry keeps 2 until it leaves
     * the list. Does nothing when the list is null. getDataFromDB numbers from 1 again on each
     * reload.
     */
    private void reArrangeSNO(int lastDeletedSNO) {


        if (mTakeAwayList != null) {
            for (int i = 0; i < mTakeAwayList.size(); i++) {
                if (mTakeAwayList.get(i).getmSNo() > lastDeletedSNO) {
                    mTakeAwayList.get(i).setmSNo(mTakeAwayList.get(i).getmSNo() - 1);
                }
            }
        }

    }


    @Override
    public void handleCallNotificationItem(int position, int type) {
        TakeAwayList tDataItem = mTakeAwayList.get(position);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
            jsonObject.put("waitlistitemID", tDataItem.getM_ID());
            jsonObject.put("callstatus", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = FenviZaNetworkRequestManager.serverURL + "/admin/updateCallStatus";
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, jsonObject,
                new TACallNotificationResponseListener(this), new TAErrorListener((FenviZaWaitTabActivity) mActivity));
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
        // The result is stored in the item's notification status; callers set the call status
        // separately before calling this.
        tDataItem.setNotificationStatus(type);
        // Clears the pending call position, so a later checkLastCallLog returns at once until
        // another call item is clicked.
        mCallNotificationPosition = -1;
    }

    @Override
    public void notificationNotReq(int mType) {
        mITakeAwayUI.updateNotificationNotReq();
    }

    @Override
    public void notificationReq(int mType) {
        mITakeAwayUI.updateNotificationReq();
    }

    @Override
    public void notificationSuccess(int mType) {
        mITakeAwayUI.updateNotificationSuccess();
    }

    @Override
    public void notificationFailure(int mType) {
        mITakeAwayUI.updateNotificationFailure();
    }


    @Override
    public void setClickedCallItem(int position) {
        mCallNotificationPosition = position;
    }

    /**
     * Looks at the newest call-log entry after a call started from the list. Only an outgoing
     * entry changes anything: a duration above 0 counts as success, 0 as failure. For example, an
     * outgoing entry of 0 seconds sets CALL_FAILED on the UI, the item, the database and the
     * server. Incoming, missed or rejected entries leave the pending position set.
     */
    public void checkLastCallLog() {
        // Returns early unless there is an activity, the UI reports a click, a position is pending
        // and the adapter has an entry at that position.
        if (mActivity == null || !mITakeAwayUI.isClicked() || mCallNotificationPosition == -1 || mITakeAwayUI.getAdapter().getTakeAwayList() == null || mITakeAwayUI.getAdapter().getTakeAwayList().get(mCallNotificationPosition) == null)
            return;

        // using native call log content provider of mobile directly to find out the call log
        String[] CALL_LOG_PROJECTION = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE};

        Cursor managedCursor;
        // Returns quietly when the call-log permission has not been granted.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Sorted newest first, so the first row is the most recent call.
        managedCursor = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION, null, null, CallLog.Calls.DATE + " DESC");
        if (managedCursor != null) {
            if (!managedCursor.moveToFirst()) {
                managedCursor.close();
                return;
            }
            // The indices follow the projection order: 1 is the call type and 2 is the duration in
            // seconds.
            int duration = managedCursor.getInt(2);
            switch (managedCursor.getInt(1)) {
                case CallLog.Calls.INCOMING_TYPE:
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    if (duration > 0) {
                        mITakeAwayUI.updateCallSuccess();
                        // The adapter item is updated in memory first, then the database row
                        // through setCallStatusToDB, then the server. The last step also resets
                        // the pending position.
                        mITakeAwayUI.getAdapter().getTakeAwayList().get(mCallNotificationPosition).setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
                        setCallStatusToDB(mITakeAwayUI.getAdapter().getTakeAwayList().get(mCallNotificationPosition), FenviZaWaitConstants.CALL_SUCCESS);
                        handleCallNotificationItem(mCallNotificationPosition, FenviZaWaitConstants.CALL_SUCCESS);
                    } else {
                        mITakeAwayUI.updateCallFailure();
                        mITakeAwayUI.getAdapter().getTakeAwayList().get(mCallNotificationPosition).setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                        setCallStatusToDB(mITakeAwayUI.getAdapter().getTakeAwayList().get(mCallNotificationPosition), FenviZaWaitConstants.CALL_FAILED);
                        handleCallNotificationItem(mCallNotificationPosition, FenviZaWaitConstants.CALL_FAILED);
                    }
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    break;
                case CallLog.Calls.REJECTED_TYPE:
                    break;
            }


            managedCursor.close();
        }
    }


    @Override
    public void notifyDeleteUI(TakeAwayList tDataItem) {
        if (mTakeAwayList == null) return;
        String id = tDataItem.getLocalId();
        for (int i = 0; i < mTakeAwayList.size(); i++) {
            if (id.equals(mTakeAwayList.get(i).getLocalId())) {
                ToastHelper.showSuccessToast(FenviZaWaitApplication.getInstance(), mTakeAwayList.get(i).getmCustomerName() + " is removed from TakeAwayList.");
                mTakeAwayList.remove(i);
                break;
            }
        }
        // Uses a main-looper handler, so the UI refresh runs on the main thread even if this
        // method is called from elsewhere.
        Handler mainHandler = new Handler(mActivity.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                notifyUI(mTakeAwayList, false);
            }
        };
        mainHandler.post(myRunnable);
    }

    private void deleteDataFromDB(final TakeAwayList tItem) {


        // The delete runs on DatabaseThread inside this log call's argument; dropping the log line
        // would also drop the delete. notifyDeleteUI then removes the same entry from the in-memory
        // list on the main thread, after any reload queued before the delete has posted its list.
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                Log.v("456", "reservationList deleteDataFromDB ::::::::::  " + DatabaseWrapper.Companion.getInstance(mActivity).delete("takeawayList", "vLocalId = ?", new String[]{tItem.getLocalId()}));
                // The in-memory removal is posted back to the main thread, where notifyUI and the
                // searches read the same list. It only happens after the database delete has
                // returned.
                new Handler(mActivity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDeleteUI(tItem);
                    }
                });
            }
        });

    }

    @Override
    public void checkNotificationStatus(String id) {
    }

    @Override
    public void onExotelCallDND(String id) {
    }

    @Override
    public void onExotelCallFailure(String id) {

        int cLPosition = getTakeAwayListPosition(id);
        TakeAwayList takeAwayList = getTakeAwayList(id);

        if (takeAwayList != null && cLPosition != -1) {
            mITakeAwayUI.updateCallFailure();
            takeAwayList.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(takeAwayList, FenviZaWaitConstants.CALL_FAILED);
            handleCallNotificationItem(cLPosition, FenviZaWaitConstants.CALL_FAILED);
        }


    }

    /**
     * Compares the given id with each cached item's server id, ignoring case, and returns the
     * first match. A null id finds nothing. mTakeAwayList must be set.
     */
    private TakeAwayList getTakeAwayList(String id) {
        if (mTakeAwayList.size() > 0) {
            for (int i = 0; i < mTakeAwayList.size(); i++) {
                if (id != null && id.equalsIgnoreCase(mTakeAwayList.get(i).getM_ID())) {
                    return mTakeAwayList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Uses the same matching rule as getTakeAwayList but returns the index, or -1 when nothing
     * matches, which the callback guards test for.
     */
    private int getTakeAwayListPosition(String id) {
        if (mTakeAwayList.size() > 0) {
            for (int i = 0; i < mTakeAwayList.size(); i++) {
                if (id != null && id.equalsIgnoreCase(mTakeAwayList.get(i).getM_ID())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onExotelCallSuccess(String id) {
        int cLPosition = getTakeAwayListPosition(id);
        TakeAwayList takeAwayList = getTakeAwayList(id);

        if (takeAwayList != null && cLPosition != -1) {

            mITakeAwayUI.updateCallSuccess();
            takeAwayList.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
            setCallStatusToDB(takeAwayList, FenviZaWaitConstants.CALL_SUCCESS);
            handleCallNotificationItem(cLPosition, FenviZaWaitConstants.CALL_SUCCESS);
        }
    }

    @Override
    public void onExotelCallBusy(String id) {
        int cLPosition = getTakeAwayListPosition(id);
        TakeAwayList takeAwayList = getTakeAwayList(id);

        if (takeAwayList != null && cLPosition != -1) {
            mITakeAwayUI.updateCallBusy();
            takeAwayList.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(takeAwayList, FenviZaWaitConstants.CALL_FAILED);
            handleCallNotificationItem(cLPosition, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    @Override
    public void onExotelCallProgress(String id) {
        int cLPosition = getTakeAwayListPosition(id);
        TakeAwayList takeAwayList = getTakeAwayList(id);

        if (takeAwayList != null && cLPosition != -1) {
            mITakeAwayUI.updateCallInProgress();
        }
    }

    @Override
    public void onExotelCallNoAnswer(String id) {
        int cLPosition = getTakeAwayListPosition(id);
        TakeAwayList takeAwayList = getTakeAwayList(id);

        if (takeAwayList != null && cLPosition != -1) {
            mITakeAwayUI.updateCallNoAnswer();
            takeAwayList.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(takeAwayList, FenviZaWaitConstants.CALL_FAILED);
            handleCallNotificationItem(cLPosition, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    /**
     * Updates the history row by local id with the server's guest id and the given sync flag; for
     * example, synced 1 marks a history row written with 0 as confirmed.
     */
    public void successfullRemovalofItem(final String guestId, final String id, final int synced) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("vGuestId", guestId);
                values.put("iSynced", synced);
                long updated = DatabaseWrapper.Companion.getInstance(mActivity).update("takeawayListHistory", values, "vLocalId = ?", new String[]{id});
                Log.v("456", "DELIVERY_LIST successfullRemovalofItem updated ::  " + updated + "::synced::" + synced);

            }
        });
    }

    @Override
    public void getDataFromDB() {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                ArrayList<TakeAwayList> loadedList = new ArrayList<>();
                try {
                    cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("takeawayList", null, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            // Serial numbers always restart at 1 on each reload, whatever
                            // renumbering was done in memory before.
                            int sNo = 1;
                            while (cursor.moveToNext()) {
                                TakeAwayList item = new TakeAwayList();
                                item.setM_ID(cursor.getString(cursor.getColumnIndex("vGuestId")));
                                item.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")));
                                int estHrs = cursor.getInt(cursor.getColumnIndex("iApproxHours"));
                                int estMin = cursor.getInt(cursor.getColumnIndex("iApproxMin"));
                                item.setmEsthrs(estHrs);
                                item.setmEstMin(estMin);
                                // The estimate is kept in minutes; for example, 1 hour and 15
                                // minutes gives 1 * 60 + 15 = 75.
                                item.setEstimatedTime(estHrs * 60 + estMin);
                                item.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")));
                                item.setNotificationStatus(cursor.getInt(cursor.getColumnIndex("iNotified")));
                                item.setNotificationStatusTime(cursor.getString(cursor.getColumnIndex("iNotifiedTime")));
                                item.setmIsNotified(cursor.getInt(cursor.getColumnIndex("iIsNotified")));
                                item.setCallStatus(cursor.getInt(cursor.getColumnIndex("iCallStatus")));
                                item.setCallTime(cursor.getString(cursor.getColumnIndex("iCallStatusTime")));
                                item.setmComment(cursor.getString(cursor.getColumnIndex("vComments")));
                                item.setType(cursor.getInt(cursor.getColumnIndex("iType")));
                                item.setmRegTime(cursor.getLong(cursor.getColumnIndex("iRegisterTime")));
                                item.setBillnumber(cursor.getString(cursor.getColumnIndex("vBillNumber")));
                                item.setAddress(cursor.getString(cursor.getColumnIndex("vAddress")));
                                item.setLocalId(cursor.getString(cursor.getColumnIndex("vLocalId")));
                                item.setRestored(cursor.getInt(cursor.getColumnIndex("iRestored")));
                                item.setBillAmount(cursor.getString(cursor.getColumnIndex("vBill")));
                                item.setmPrepaidBill(cursor.getDouble(cursor.getColumnIndex("iPrepaidBill")));
                                item.calculateRemainingTime();
                                item.calculateNotifiedTime();
                                item.calculateCallTime();
                                // Any non-zero iSynced value counts as synced; only 0 counts as
                                // unsynced.
                                int value = cursor.getInt(cursor.getColumnIndex("iSynced"));
                                if (value == 0)
                                    item.setSynced(false);
                                else item.setSynced(true);
                                item.setmSNo(sNo++);
                                item.setModifiedTime(cursor.getLong(cursor.getColumnIndex("iModifiedTime")));
                                item.setSource(cursor.getInt(cursor.getColumnIndex("iSource")));
                                loadedList.add(item);
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) cursor.close();
                }
                // The list is built on DatabaseThread but handed to notifyUI on the main thread.
                Handler mainHandler = new Handler(mActivity.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        notifyUI(loadedList, false);
                    }
                };
                mainHandler.post(myRunnable);
            }
        });

    }

    /**
     * Reads the local id on the calling thread and updates that row's call status and time as
     * text. The list is reloaded only when a row actually changed, so an id with no row leaves the
     * UI as it is.
     */
    void setCallStatusToDB(TakeAwayList tDataItem, final int callStatus) {
        String id = tDataItem.getLocalId();
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues UpdateContentValues = new ContentValues();
                ContentValues values = new ContentValues();
                values.put("iCallStatus", callStatus);
                values.put("iCallStatusTime", new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy").format(new Date()));
                long updated = DatabaseWrapper.Companion.getInstance(mActivity).update("takeawayList", values, "vLocalId = ?", new String[]{id});
                if (updated > 0)
                    getDataFromDB();
            }
        });


    }

    @Override
    public void onDestroy() {

        mITakeAwayUI.onDestroy();
        mTakeAwayList = null;
    }

    @Override
    public void refreshUI(String localId) {
        mITakeAwayUI.refreshUI(localId);
    }

    @Override
    public void refreshUI(ArrayList<String> ids) {
        mITakeAwayUI.refreshUI(ids);
    }

    @Override
    public void handleSeatedItem(TakeAwayList item) {
        Long modifiedTime = System.currentTimeMillis();
        item.setStatus(2);
        Calendar calendar = Calendar.getInstance();
        Date dt = new Date(calendar.getTimeInMillis());
        final String guestId;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String currentDate = sdf.format(dt);
        String selection = "vLocalId = ?";
        final Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("takeawayList", new String[]{"vGuestId"}, selection,
                new String[]{item.getLocalId()}, null);
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            guestId = cursor.getString(cursor.getColumnIndex("vGuestId"));

        } else {
            guestId = null;
        }
        if (cursor != null)
            cursor.close();

        // The request needs both a network connection and a non-blank guest id; no toast is shown
        // when either one is missing.
        if (InResturantUtility.INSTANCE.isNetworkAvailable() == true && (guestId != null && guestId.trim().length() > 0)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                jsonObject.put("delid", item.getM_ID());
                jsonObject.put("status", 2);
                jsonObject.put("modifiedtime", modifiedTime);
                jsonObject.put("clientLocalId", item.getLocalId());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/removetakeaway";
            FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, jsonObject,
                    new TADeleteResponseListener(this, item), new TADeleteErrorListener(this, item));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
        }


        reArrangeSNO(item.getmSNo());
        deleteDataFromDB(item);
        // Unlike the delete path, the history row stores the guest id read from the database, not
        // the item's server id.
        saveDataToDB(guestId, item.getLocalId(), item.getmCustomerName(), item.getPhoneNumeber(), item.getmComment(),
                item.getmEsthrs(), item.getmEstMin(), 2, currentDate, item.getBill(), item.getmRegTime().getTime(), modifiedTime, 0, item.getBillnumber(), item.getAddress(), item.getSource(), item.getPrepaidBill());
        FenviZaWaitTabActivity.Companion.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.TAKEAWAY);

    }

    /**
     * Inserts one row into takeawayListHistory on DatabaseThread. regTime is stored as
     * iRegisterTime and modifiedTime as iModifiedTime. iRestored and iType are always 0.
     */
    private void saveDataToDB(final String vGuestId, final String localId, final String guestName, final String guestPhno, final String comments, final int estHrs, final int estMin, final int status, final String currentDate, final String bill, final long regTime, final long modifiedTime, final int synced, final String billNumber, final String address, final int source, final Double prepaidBill) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("vGuestId", vGuestId);
                values.put("vLocalId", localId);
                values.put("vGuestName", guestName);
                values.put("iGuestPhoneNo", guestPhno);
                values.put("iApproxHours", estHrs);
                values.put("iApproxMin", estMin);
                values.put("iSynced", synced);
                values.put("vComments", comments);
                values.put("vBill", bill);
                values.put("iPrepaidBill", prepaidBill);
                values.put("iRestored", 0);
                // The GMT timestamp is stored under vSeatedTime for both served (2) and deleted
                // (3) rows.
                values.put("vSeatedTime", currentDate);
                values.put("iStatus", status);
                values.put("iType", 0);
                values.put("iRegisterTime", regTime);
                values.put("iModifiedTime", modifiedTime);
                values.put("vBillNumber", billNumber);
                values.put("vAddress", address);
                values.put("iSource", source);
                long rowId = DatabaseWrapper.Companion.getInstance(mActivity).insert("takeawayListHistory", values);
                Log.v("456", "add delivery history saveData id :::::::::::::: " + rowId);
            }
        });
    }

    // call down sync request
    @Override
    public void downSyncDataFromServer() {
        // Uses the same path as getDataFromServer but without the restaurant id. The response
        // listener gets true instead of this controller, and errors go to the activity.
        String url = FenviZaNetworkRequestManager.serverURL + "/admin/takeawaylistitems";
        FenviZaJsonArrayRequest request = new FenviZaJsonArrayRequest(url, null,
                new TAResponseListener(((FenviZaWaitTabActivity) mActivity), true), new TAErrorListener(((FenviZaWaitTabActivity) mActivity)));
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
    }

    /*
     * searches by phone number when the query is all digits, otherwise by name
     * */

    @Override
    public void search(String searchQuery) {
        this.inSearchMode = true;
        this.searchQuery = searchQuery;
        if (searchQuery == null || searchQuery.length() == 0) {
            mITakeAwayUI.notifySearchResult(mTakeAwayList);
        } else if (TextUtils.isDigitsOnly(searchQuery))
            searchPhoneNumber(searchQuery);
        else searchName(searchQuery);
    }

    @Override
    public void searchPhoneNumber(String phoneNumber) {
        if (mTakeAwayList == null) return;

        ArrayList<TakeAwayList> resultList = new ArrayList<>();
        for (int i = 0; i < mTakeAwayList.size(); i++) {
            if (mTakeAwayList.get(i).getPhoneNumeber().contains(phoneNumber))
                resultList.add(mTakeAwayList.get(i));
        }
        mITakeAwayUI.notifySearchResult(resultList);
    }

    @Override
    public void searchName(String customerName) {
        if (mTakeAwayList == null) return;

        ArrayList<TakeAwayList> resultList = new ArrayList<>();
        for (int i = 0; i < mTakeAwayList.size(); i++) {
            if (mTakeAwayList.get(i).getmCustomerName().toLowerCase().contains(customerName.toLowerCase()))
                resultList.add(mTakeAwayList.get(i));
        }
        mITakeAwayUI.notifySearchResult(resultList);
    }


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

    // returns the last search query
    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    // checks the guest's details and shows a progress dialog meanwhile
    @Override
    public void getUserTimeline(String phoneno, String name) {
        mHelper.checkGuest("", phoneno, this, name, null);
        mHelper.showUserProgressDialog();
    }

    // helper method will show user timeline
    @Override
    public Activity getActivity() {
        return mActivity;
    }

    // helper method will show user timeline
    @Override
    public void onUserInfo(boolean isFromEasyRewards, boolean isUserInfoAvail, UserDetails userDetails) {
        mHelper.showUserTimeline();
    }


}
