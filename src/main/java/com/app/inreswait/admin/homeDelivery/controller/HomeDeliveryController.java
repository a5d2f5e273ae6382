/*
 * Keeps an in-memory delivery list in step with the local "deliveryList" table and the server, and
 * drives the delivery list screen through IHomeDeliveryUI. getDataFromDB reads the table on
 * DatabaseThread, numbers the rows from 1 and posts them to the main thread through notifyUI,
 * which stores them in mDeliveryList; search, renumbering and the call-outcome handlers all read
 * that list. Seating or removing an item sends a removedelivery request when the server allows it,
 * renumbers the list, deletes the row and copies it into "deliveryListHistory". Call outcomes,
 * from the device call log or the onExotel callbacks, are written to the row and then reported to
 * updateCallStatus. setUI must run before onCreate, and mDeliveryList stays null until the first
 * notifyUI and again after onDestroy.
 */
package com.app.inreswait.admin.homeDelivery.controller;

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
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.delivery.view.AddDeliveryActivity;
import com.app.inreswait.admin.homeDelivery.HomeDeliveryFragment;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.homeDelivery.view.IHomeDeliveryUI;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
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
 * Serves as the delivery screen's controller and as the IUserInfoListener that gets guest lookups
 * started by getUserTimeline.
 */
public class HomeDeliveryController implements IHomeDeliveryController,IUserInfoListener {

    /**
     * Set by setUI; nearly every method calls into it, so it must be set before onCreate.
     */
    private IHomeDeliveryUI mIDeliveryUI;
    /**
     * The list last passed to notifyUI, which the UI shows. notifyDeleteUI and reArrangeSNO change
     * it in place, and each reload from the database replaces it.
     */
    private ArrayList<DeliveryList> mDeliveryList;
    private Activity mActivity;
    private HomeDeliveryFragment mFragment;
    private UserTimelineHelper mHelper;
    /**
     * Set by search and cleared only by stopSearch; isSearchMode reports it.
     */
    private boolean inSearchMode=false;
    private String searchQuery="";
    /**
     * Static, so all controllers share it. It holds the adapter position of the item whose call
     * button was pressed, or -1 when there is none; setClickedCallItem sets it and
     * handleCallNotificationItem resets it.
     */
    private static int mCallNotificationPosition=-1;






    /**
     * The activity must be a FenviZaWaitTabActivity, because several methods cast it to that type.
     */
    public HomeDeliveryController(Activity activity,HomeDeliveryFragment fragment) {
        this.mActivity = activity;
        this.mFragment=fragment;
    }

    @Override
    public void setUI(IHomeDeliveryUI mDeliveryUI) {
        this.mIDeliveryUI=mDeliveryUI;
    }

    @Override
    public void onCreate() {
        // The controller is attached before the UI's own onCreate runs, so the UI can already call
        // back into it there.
        mIDeliveryUI.attachController(this,mActivity);
        mIDeliveryUI.onCreate();
        // getUserTimeline and onUserInfo use this helper, so neither works before onCreate.
        mHelper=new UserTimelineHelper();
    }

    /**
     * Runs on the main thread when getDataFromDB posts its result. It replaces mDeliveryList with
     * the given list. inRefresh is not read.
     */
    @Override
    public void notifyUI(ArrayList<DeliveryList> mDeliveryList, boolean inRefresh) {
        this.mDeliveryList=mDeliveryList;
        mIDeliveryUI.notifyUI(mDeliveryList);
    }

    @Override
    public void getDataFromServer() {
        // The restaurant id is sent as the restoUqId query parameter; downSyncDataFromServer calls
        // the same path without it.
        String url = FenviZaNetworkRequestManager.serverURL + "/admin/deliverylistitems?restoUqId=" + FenviZaWaitApplication.getInstance().getResid();
        // The response listener gets this controller and the error listener gets the fragment.
        FenviZaJsonArrayRequest mRequest = new FenviZaJsonArrayRequest( url, null,
                new HDResponseListener((FenviZaWaitTabActivity)mActivity,this), new HDErrorListener(mFragment));
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(mRequest);
    }

    /**
     * Opens AddDeliveryActivity with the item as a parcelable under "editDetails". Request code 0
     * and FLAG_ACTIVITY_CLEAR_TOP apply.
     */
    @Override
    public void setEditMode(DeliveryList item) {
        Intent intent=new Intent(mActivity, AddDeliveryActivity.class);
        Bundle bundle=new Bundle();
        bundle.putParcelable("editDetails",item);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityForResult(intent, 0);
    }

    /**
     * Storage runs on DatabaseThread, so the tab activity's storeDeliveryListData is not called on
     * the caller's thread.
     */
    @Override
    public void notifyDeliveryDataFromServer(final ArrayList<DeliveryList> mList) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ((FenviZaWaitTabActivity)mActivity).storeDeliveryListData(mList);
            }
        });
    }

    /**
     * Posts to notifyStatus with the item's server id and the notification type. The row is marked
     * NOTIFICATION_PENDING at once, without waiting for the reply. If building the JSON throws, no
     * request goes out but the pending status is still written. mPos is not read.
     */
    @Override
    public void handleNotificationItem(int mPos, DeliveryList mData,int typeNotify) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
            jsonObject.put("delid", mData.getM_ID());
            jsonObject.put("type", typeNotify);
            String reqURL = FenviZaNetworkRequestManager.serverURL + "/admin/notifyStatus";
            FenviZaJsonObjectRequest mRequst = new FenviZaJsonObjectRequest(reqURL,jsonObject, new HDDispatchMsgResponseListener(this,typeNotify),
                    new HDErrorListener((FenviZaWaitTabActivity) mActivity));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(mRequst);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Matches by server guest id, not by local id.
        setNotifyStatusToDB(mData.getM_ID(),FenviZaWaitConstants.NOTIFICATION_PENDING);
    }
    /**
     * On DatabaseThread, sets iNotified and a time text in the default locale and time zone on the
     * deliveryList row whose vGuestId matches. The update is skipped when updateId is null. A
     * reload through getDataFromDB follows either way, so the UI picks up the new status.
     */
    void setNotifyStatusToDB(final String updateId, final int status) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("vGuestId", updateId);
                values.put("iNotified", status);
                values.put("iNotifiedTime", new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy").format(new Date()));
                DatabaseWrapper mWrapper = DatabaseWrapper.Companion.getInstance(mActivity);
                String whereClause = "vGuestId = ?";
                String[] whereArgs = new String[]{updateId};
                if (updateId != null) {
                    mWrapper.update("deliveryList", values, whereClause, whereArgs);
                }
                getDataFromDB();
            }
        });
    }

    /**
     * Used to remove an item with status 3. The guest id is read synchronously on the calling
     * thread. Only a row with a non-blank vGuestId is removed, and otherwise a "No Internet" toast
     * is all that happens. The network check gates only the server request, so when offline the
     * row is still deleted locally and written to history with iSynced 0.
     */
    @Override
    public void handleDeleteItem(DeliveryList item) {
        Calendar calendar = Calendar.getInstance();
        Date curDate = new Date(calendar.getTimeInMillis());
        // Builds a UTC time text with a literal 'Z' suffix, such as 2xxx-xx-xxT13:05:09.042Z. It
        // is stored as vSeatedTime in the history row.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String seatedTime = simpleDateFormat.format(curDate);
        Long modifiedTime=System.currentTimeMillis();

        DatabaseWrapper mWrapper = DatabaseWrapper.Companion.getInstance(mActivity);
        // Only the first matching row is read, and a missing row leaves gid null.
        Cursor cursor = mWrapper.query("deliveryList", new String[]{"vGuestId"}, "vLocalId = ?", new String[]{item.getLocalId()}, null);
        String gid = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            gid = cursor.getString(cursor.getColumnIndex("vGuestId"));
        }
        if (cursor != null) {
            cursor.close();
        }

        if (gid!=null && gid.trim().length() > 0) {
            if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                    jsonObject.put("delid", item.getM_ID());
                    // Status 3 in the request matches the status written to the history row below.
                    jsonObject.put("status", 3);
                    jsonObject.put("update", 1);
                    jsonObject.put("modifiedtime", modifiedTime);
                    jsonObject.put("clientLocalId", item.getLocalId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String reqURL = FenviZaNetworkRequestManager.serverURL + "/admin/removedelivery";
                FenviZaJsonObjectRequest request=new FenviZaJsonObjectRequest(reqURL,jsonObject,new HDDeleteResponseListener(this, item), new DLDeleteErrorListener(this, item));
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
            }
            // Renumbering runs before deleteDataFromDB, because that call later removes the item and
            // refreshes the UI, which must already see the shifted numbers.
            reArrangeSNO(item.getmSNo());
            deleteDataFromDB(item);
            // The history row uses the item's server id. handleSeatedItem uses the id read from
            // the database instead.
            saveDataToDB(item.getM_ID(),item.getLocalId(), item.getmCustomerName(), item.getPhoneNumeber(),
                    item.getmComment(), item.getmEsthrs(), item.getmEstMin(),3, seatedTime, item.getBill(),
                    item.getmRegTime().getTime(), modifiedTime,0,item.getBillnumber(),item.getAddress(),item.getSource());
            // Flags the history tab so it reloads its delivery data.
            FenviZaWaitTabActivity.Companion.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.DELIVERY);
        } else {
            ToastHelper.showFailToast(mActivity, "No Internet");
        }
    }

    /**
     * Moves every serial number above the removed one down by one. For example, with numbers 1 to
     * 5 and 3 removed, 4 becomes 3 and 5 becomes 4. The removed item keeps its number until
     * notifyDeleteUI drops it. Nothing happens when the list is null.
     */
    private void reArrangeSNO(int seatedSNo){
        if(mDeliveryList!=null){
            for(int i=0;i<mDeliveryList.size();i++){
                if(mDeliveryList.get(i).getmSNo()>seatedSNo){
                    mDeliveryList.get(i).setmSNo(mDeliveryList.get(i).getmSNo()-1);
                }
            }
        }
    }

    /**
     * mPos must be a valid index into mDeliveryList, not into the adapter's possibly filtered
     * list. The request carries the item's server id under waitlistitemID.
     */
    @Override
    public void handleCallNotificationItem(int mPos,int callStatusType) {

        DeliveryList mData=mDeliveryList.get(mPos);

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
            jsonObject.put("waitlistitemID",mData.getM_ID());
            jsonObject.put("callstatus", callStatusType);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        String reqURL = FenviZaNetworkRequestManager.serverURL + "/admin/updateCallStatus";
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(reqURL, jsonObject, new HDCallNotificationResponseListener(this),
                new HDErrorListener((FenviZaWaitTabActivity) mActivity));

        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
        // The call outcome is also stored as the item's notification status in memory.
        mData.setNotificationStatus(callStatusType);
        // Clearing the shared position stops a later checkLastCallLog from acting on the same
        // click again.
        mCallNotificationPosition=-1;
    }

    /**
     * This and the next three callbacks each forward to one matching UI update. The type argument
     * is not passed on.
     */
    @Override
    public void notificationNotReq(int notityType) {
        mIDeliveryUI.updateNotificationNotReq();
    }

    @Override
    public void notificationReq(int notityType) {
        mIDeliveryUI.updateNotificationReq();
    }

    @Override
    public void notificationSuccess(int notityType) {
        mIDeliveryUI.updateNotificationSuccess();
    }

    @Override
    public void notificationFailure(int notityType) {
        mIDeliveryUI.updateNotificationFailure();
    }

    /**
     * The position is an index into the adapter's list, which may be a search result.
     * checkLastCallLog turns it into an index into mDeliveryList.
     */
    @Override
    public void setClickedCallItem(int mPosition) {
        mCallNotificationPosition=mPosition;
    }

    // Reads the latest call log entry to decide whether the outgoing call to the clicked item connected
    public void checkLastCallLog() {
        if (mActivity != null) {
            // Acts only when the UI reports a click and a position was recorded by
            // setClickedCallItem.
            if (mIDeliveryUI.isClicked() && mCallNotificationPosition != -1 && mIDeliveryUI.getAdapter().getDeliveryList() != null) {
                if (mIDeliveryUI.getAdapter().getDeliveryList() != null && mIDeliveryUI.getAdapter().getDeliveryList().get(mCallNotificationPosition) != null) {
                    String[] projection = new String[]{
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.TYPE,
                            CallLog.Calls.DURATION,
                            CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.CACHED_NUMBER_TYPE
                    };
                    // Without call-log permission it returns silently, and the recorded position
                    // stays set.
                    if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Sorted newest first, so the first row is the most recent call on the device.
                    Cursor cursor = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                            projection, null, null, CallLog.Calls.DATE + " DESC");
                    if (cursor != null) {
                        boolean hasRow = cursor.moveToFirst();
                        // The indexes follow the projection above: 1 is TYPE and 2 is DURATION.
                        int duration = hasRow ? cursor.getInt(2) : 0;
                        // Only an outgoing latest call counts. After an incoming or missed call
                        // nothing changes, and the position stays set.
                        if (hasRow && cursor.getInt(1) == CallLog.Calls.OUTGOING_TYPE) {
                            DeliveryList callItem = mIDeliveryUI.getAdapter().getDeliveryList().get(mCallNotificationPosition);
                            // indexOf maps the adapter's item back to its place in mDeliveryList,
                            // which handleCallNotificationItem indexes.
                            int listPosition = mDeliveryList.indexOf(callItem);
                            // Any duration above zero counts as connected. A 0-second outgoing
                            // call is recorded as CALL_FAILED.
                            if (duration > 0) {
                                mIDeliveryUI.updateCallSuccess();
                                callItem.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
                                setCallStatusToDB(callItem, FenviZaWaitConstants.CALL_SUCCESS);
                                handleCallNotificationItem(listPosition, FenviZaWaitConstants.CALL_SUCCESS);
                            } else {
                                mIDeliveryUI.updateCallFailure();
                                callItem.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
                                setCallStatusToDB(callItem, FenviZaWaitConstants.CALL_FAILED);
                                handleCallNotificationItem(listPosition, FenviZaWaitConstants.CALL_FAILED);
                            }
                        }
                        cursor.close();
                    }
                }

            }
        }
    }

    /**
     * Removes the first item whose local id matches and shows a toast with the customer's name.
     * The whole list is then posted again through notifyUI, even when nothing matched.
     */
    @Override
    public void notifyDeleteUI(DeliveryList item) {
        if (mDeliveryList == null) return;
        String mLocalId=item.getLocalId();
        for(int i=0;i<mDeliveryList.size();i++){
            if(mLocalId.equals(mDeliveryList.get(i).getLocalId())){
                ToastHelper.showSuccessToast(FenviZaWaitApplication.getInstance(),mDeliveryList.get(i).getmCustomerName() + " is removed from deliverylist.");
                mDeliveryList.remove(i);
                break;
            }
        }
        notifyUI(mDeliveryList,false);
    }

    /**
     * Deletes on DatabaseThread, then updates mDeliveryList and the UI through notifyDeleteUI on the
     * main thread, after any reload queued before the delete has posted its list.
     */
    private void deleteDataFromDB(final DeliveryList dl) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseWrapper mWrapper = DatabaseWrapper.Companion.getInstance(mActivity);
                String whereClause = "vLocalId = ?";
                // All rows with this local id are deleted. The count is only logged.
                long deleted = mWrapper.delete("deliveryList", whereClause, new String[]{dl.getLocalId()});
                Log.v("456","deliveryList" +" deleteDataFromDB :::::::::: "+" "+deleted);
                // Posts back to the main thread because notifyDeleteUI changes mDeliveryList and
                // the UI.
                new Handler(mActivity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDeleteUI(dl);
                    }
                });
            }
        });
    }

    /**
     * The item is found by server id, ignoring case. Then the UI, the in-memory status, the
     * database row and the server are all updated with CALL_FAILED.
     */
    @Override
    public void onExotelCallFailure(String mID) {
        int mPosition=getDeliveryListPosition(mID);
        DeliveryList deliveryItem=getDeliveryList(mID);
        if(deliveryItem!=null&&mPosition!=-1){
            mIDeliveryUI.updateCallFailure();
            deliveryItem.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(deliveryItem, FenviZaWaitConstants.CALL_FAILED);
            handleCallNotificationItem(mPosition, FenviZaWaitConstants.CALL_FAILED);
        }
    }

    @Override
    public void onExotelCallDND(String id) {

    }

    /**
     * Returns the first item whose server id equals mID, ignoring case. It returns null when mID
     * is null or nothing matches. mDeliveryList must not be null.
     */
    private DeliveryList getDeliveryList(String mID){
        if(mDeliveryList.size()>0){
            for(int i=0;i<mDeliveryList.size();i++){
                if(mID!=null&&mID.equalsIgnoreCase(mDeliveryList.get(i).getM_ID())){
                    return mDeliveryList.get(i);
                }
            }
        }
        return null;
    }
    /**
     * Uses the same matching as getDeliveryList but returns the index, or -1 when nothing matches.
     */
    private int getDeliveryListPosition(String mID){
        if(mDeliveryList.size()>0){
            for(int i=0;i<mDeliveryList.size();i++){
                if(mID!=null&&mID.equalsIgnoreCase(mDeliveryList.get(i).getM_ID())){
                   return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same steps as onExotelCallFailure, but with CALL_SUCCESS and the success UI update.
     */
    @Override
    public void onExotelCallSuccess(String itemId) {
        int mPosition=getDeliveryListPosition(itemId);
        DeliveryList deliveryItem=getDeliveryList(itemId);
        if(deliveryItem!=null&&mPosition!=-1){
            mIDeliveryUI.updateCallSuccess();
            deliveryItem.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
            setCallStatusToDB(deliveryItem,FenviZaWaitConstants.CALL_SUCCESS);
            handleCallNotificationItem(mPosition,FenviZaWaitConstants.CALL_SUCCESS);
        }
    }

    /**
     * The UI shows busy, but the status stored and sent is CALL_FAILED.
     */
    @Override
    public void onExotelCallBusy(String mID) {
        int mPosition=getDeliveryListPosition(mID);
        DeliveryList deliveryItem=getDeliveryList(mID);
        if(deliveryItem!=null&&mPosition!=-1){
            mIDeliveryUI.updateCallBusy();
            deliveryItem.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(deliveryItem,FenviZaWaitConstants.CALL_FAILED);
            handleCallNotificationItem(mPosition,FenviZaWaitConstants.CALL_FAILED);
        }
    }

    /**
     * Only the UI is updated. Nothing is stored or sent while a call is in progress.
     */
    @Override
    public void onExotelCallProgress(String mID) {
        int mPosition=getDeliveryListPosition(mID);
        DeliveryList deliveryItem=getDeliveryList(mID);
        if(deliveryItem!=null&&mPosition!=-1){
            mIDeliveryUI.updateCallInProgress();
        }
    }

    /**
     * The UI shows no answer, but the status stored and sent is CALL_FAILED.
     */
    @Override
    public void onExotelCallNoAnswer(String mID) {
        int mPosition=getDeliveryListPosition(mID);
        DeliveryList deliveryItem=getDeliveryList(mID);
        if(deliveryItem!=null&&mPosition!=-1){
            mIDeliveryUI.updateCallNoAnswer();
            deliveryItem.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
            setCallStatusToDB(deliveryItem,FenviZaWaitConstants.CALL_FAILED);
            handleCallNotificationItem(mPosition,FenviZaWaitConstants.CALL_FAILED);
        }
    }

    @Override
    public void checkNotificationStatus(String id) {

    }

    /**
     * On DatabaseThread, sets the server guest id and the synced flag on the history row with this
     * local id. The updated count is only logged.
     */
    public void successfullRemovalofItem(final String gid, final String lid, final int synced){
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("vGuestId", gid);
                values.put("iSynced", synced);
                DatabaseWrapper mWrapper = DatabaseWrapper.Companion.getInstance(mActivity);
                String whereClause = "vLocalId = ?";
                String[] whereArgs = new String[]{lid};
                long updated=mWrapper.update("deliveryListHistory", values, whereClause, whereArgs);
                Log.v("456","DELIVERY_LIST successfullRemovalofItem updated :: "+" "+updated+"::synced::"+synced);
            }
        });

    }


    /**
     * On DatabaseThread, rebuilds a fresh list of DeliveryList objects from every deliveryList
     * row, then posts it to the main thread through notifyUI. This replaces mDeliveryList, so
     * references to old items no longer reach the UI.
     */
    @Override
    public void getDataFromDB() {
        DatabaseNotifier.getInstance();
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<DeliveryList> data = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // Serial numbers run from 1 in cursor order. With no ORDER BY, that is the
                    // order the database returns.
                    int counter=1;
                    cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("deliveryList", null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        DeliveryList dl;
                        int mEsthr;
                        int mEstmins;
                        while (cursor.moveToNext()) {
                            dl = new DeliveryList();
                            dl.setM_ID(cursor.getString(cursor.getColumnIndex("vGuestId")));
                            dl.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")));
                            mEsthr = cursor.getInt(cursor.getColumnIndex("iApproxHours"));
                            mEstmins = cursor.getInt(cursor.getColumnIndex("iApproxMin"));
                            dl.setmEsthrs(mEsthr);
                            dl.setmEstMin(mEstmins);
                            // Total estimate in minutes. For example, 1 hour and 15 minutes gives
                            // 60 + 15 = 75.
                            dl.setEstimatedTime((mEsthr * 60) + mEstmins);
                            dl.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")));
                            dl.setmComment(cursor.getString(cursor.getColumnIndex("vComments")));
                            dl.setNotificationStatus(cursor.getInt(cursor.getColumnIndex("iNotified")));
                            dl.setNotificationStatusTime(cursor.getString(cursor.getColumnIndex("iNotifiedTime")));
                            dl.setmIsNotified(cursor.getInt(cursor.getColumnIndex("iIsNotified")));
                            dl.setCallStatus(cursor.getInt(cursor.getColumnIndex("iCallStatus")));
                            dl.setCallTime(cursor.getString(cursor.getColumnIndex("iCallStatusTime")));
                            dl.setType(cursor.getInt(cursor.getColumnIndex("iType")));
                            dl.setmRegTime(cursor.getLong(cursor.getColumnIndex("iRegisterTime")));
                            dl.setLocalId(cursor.getString(cursor.getColumnIndex("vLocalId")));
                            dl.setRestored(cursor.getInt(cursor.getColumnIndex("iRestored")));
                            dl.setBillAmount(cursor.getString(cursor.getColumnIndex("vBill")));
                            dl.setBillnumber(cursor.getString(cursor.getColumnIndex("vBillNumber")));
                            dl.setAddress(cursor.getString(cursor.getColumnIndex("vAddress")));
                            dl.setSource(cursor.getInt(cursor.getColumnIndex("iSource")));
                            dl.calculateRemainingTime();
                            dl.calculateNotifiedTime();
                            dl.calculateCallTime();
                            // A stored 0 means not synced, and any other value means synced.
                            if (cursor.getInt(cursor.getColumnIndex("iSynced")) == 0) {
                                dl.setSynced(false);
                            } else {
                                dl.setSynced(true);
                            }
                            dl.setmSNo(counter++);
                            dl.setModifiedTime(cursor.getLong(cursor.getColumnIndex("iModifiedTime")));
                            data.add(dl);

                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if(cursor != null)
                        cursor.close();
                }


                new Handler(mActivity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyUI(data, false);
                    }
                });
            }
        });
    }

    /**
     * On DatabaseThread, stores the call status and a time text on the row with the item's local
     * id. It reloads the list only when a row was updated.
     */
    void setCallStatusToDB(DeliveryList item, final int state) {
        final String updateId = item.getLocalId();
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("iCallStatus", state);
                values.put("iCallStatusTime", new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy").format(new Date()));
                long result = DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryList", values, "vLocalId = ?", new String[]{updateId});
                if (result > 0) {
                    getDataFromDB();
                }
            }
        });
    }

    /**
     * Clearing the list makes search and notifyDeleteUI return early afterwards.
     */
    @Override
    public void onDestroy() {
        mIDeliveryUI.onDestroy();
        mDeliveryList=null;
    }

    @Override
    public void refreshUI(ArrayList<String> ids) {
        mIDeliveryUI.refreshUI(ids);
    }

    @Override
    public void refreshUI(String localId) {
        mIDeliveryUI.refreshUI(localId);
    }


    /**
     * Starts a guest lookup by phone and name with this controller as listener, and shows a
     * progress dialog while it runs. onUserInfo then shows the timeline.
     */
    @Override
    public void getUserTimeline(String phoneNumber,String name) {
        mHelper.checkGuest("",phoneNumber, this,name,null);
        mHelper.showUserProgressDialog();

    }

    /**
     * Marks the item as seated with status 2. Unlike handleDeleteItem, the local removal and the
     * history insert happen even when no guest id is stored, and the history row then takes that
     * possibly null id. The network check gates only the removedelivery request. When the delivery
     * preference is on, a type 1 notification follows.
     */
    @Override
    public void handleSeatedItem(DeliveryList mData) {
        mData.setStatus(2);
        Calendar calendar = Calendar.getInstance();
        Date curDate = new Date(calendar.getTimeInMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String seatedTime = simpleDateFormat.format(curDate);


        DatabaseWrapper mWrapper = DatabaseWrapper.Companion.getInstance(mActivity);
        // Queried synchronously on the calling thread, as in handleDeleteItem.
        Cursor cursor = mWrapper.query("deliveryList", new String[]{"vGuestId"}, "vLocalId = ?", new String[]{mData.getLocalId()}, null);
        String gid = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            gid = cursor.getString(cursor.getColumnIndex("vGuestId"));
        }
        if (cursor != null) {
            cursor.close();
        }
        Long modifiedTime=System.currentTimeMillis();
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            if (gid!=null && gid.trim().length() > 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                    jsonObject.put("delid", mData.getM_ID());
                    jsonObject.put("status", 2);
                    jsonObject.put("modifiedtime", modifiedTime);
                    jsonObject.put("clientLocalId", mData.getLocalId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String reqURL = FenviZaNetworkRequestManager.serverURL + "/admin/removedelivery";
                FenviZaJsonObjectRequest request=new FenviZaJsonObjectRequest(reqURL,jsonObject,new HDDeleteResponseListener(this, mData), new DLDeleteErrorListener(this, mData));
                FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
            }
            // Renumbering comes before the delete for the same reason given in handleDeleteItem.
            reArrangeSNO(mData.getmSNo());
            deleteDataFromDB(mData);
            saveDataToDB(gid, mData.getLocalId(), mData.getmCustomerName(), mData.getPhoneNumeber(),
                    mData.getmComment(), mData.getmEsthrs(), mData.getmEstMin(),2, seatedTime, mData.getBill(),
                    mData.getmRegTime().getTime(),modifiedTime,0,mData.getBillnumber(),mData.getAddress(),mData.getSource());
        }
        else {
            reArrangeSNO(mData.getmSNo());
            deleteDataFromDB(mData);
            saveDataToDB(gid, mData.getLocalId(), mData.getmCustomerName(), mData.getPhoneNumeber(),
                    mData.getmComment(), mData.getmEsthrs(), mData.getmEstMin(),2, seatedTime, mData.getBill(),
                    mData.getmRegTime().getTime(),modifiedTime,0,mData.getBillnumber(),mData.getAddress(),mData.getSource());
        }
        // Passes 0 as the position, which handleNotificationItem does not read.
        if(FenviZaWaitApplication.getInstance().getDeliveryPreferenceValue()){
            handleNotificationItem(0,mData,1);
        }
        FenviZaWaitTabActivity.Companion.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.DELIVERY);
    }

    /**
     * On DatabaseThread, inserts one deliveryListHistory row with iRestored and iType set to 0.
     * The new row id is only logged.
     */
    private void saveDataToDB(final String gid, final String lid, final String name, final String number,
                              final String comments, final int estmateHr, final int estimateMin,final int status, final String seatedTime,final String bill, final long regtime,final long modifTime,final int synced,final String billno, final String address,final int source) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("vGuestId", gid);
                values.put("vLocalId", lid);
                values.put("vGuestName", name);
                values.put("iGuestPhoneNo", number);
                values.put("iApproxHours", estmateHr);
                values.put("iApproxMin", estimateMin);
                values.put("iSynced", synced);
                values.put("vBill", bill);
                values.put("vComments", comments);
                values.put("iRestored",0);
                values.put("vSeatedTime", seatedTime);
                values.put("iStatus", status);
                values.put("iType", 0);
                values.put("iModifiedTime", modifTime);
                values.put("iRegisterTime", regtime);
                values.put("vBillNumber", billno);
                values.put("vAddress", address);
                values.put("iSource", source);
                long rowId = DatabaseWrapper.Companion.getInstance(mActivity).insert("deliveryListHistory", values);
                Log.v("456", "add delivery history saveData id :::::::::::::: " + rowId);
            }
        });
    }

    @Override
    public void downSyncDataFromServer() {
        // Sends no restaurant id. The response listener takes a true flag instead of this
        // controller, and errors go to the activity rather than the fragment.
        String url = FenviZaNetworkRequestManager.serverURL + "/admin/deliverylistitems";
        FenviZaJsonArrayRequest mRequest = new FenviZaJsonArrayRequest( url, null,
                new HDResponseListener((FenviZaWaitTabActivity)mActivity,true), new HDErrorListener((FenviZaWaitTabActivity)mActivity));
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(mRequest);
    }

    /**
     * Records the query and enters search mode. A null or empty query shows the full list. A
     * digits-only query matches phone numbers, and anything else matches names. For example, "98"
     * searches phones and "ann" searches names.
     */
    @Override
    public void search(String search) {
        inSearchMode=true;
        searchQuery=search;
        if (search == null || search.length() == 0)
        {
            mIDeliveryUI.notifySearchResult(mDeliveryList);
        }
        else
        {
            if (TextUtils.isDigitsOnly(search))
                searchPhoneNumber(search);
            else
                searchName(search);
        }
    }

    /**
     * Keeps each item whose phone number contains the digits as a substring. Nothing is posted
     * when the list is null.
     */
    @Override
    public void searchPhoneNumber(String phone) {
        if (mDeliveryList == null)
        {
            return;
        }

        ArrayList<DeliveryList> mSearchList=new ArrayList<>();
        for(int i=0;i<mDeliveryList.size();i++){
            if(mDeliveryList.get(i).getPhoneNumeber().contains(phone)){
                mSearchList.add(mDeliveryList.get(i));
            }
        }
        mIDeliveryUI.notifySearchResult(mSearchList);
    }

    /**
     * Lowercases both sides with the default locale. For example, "Ann" matches "Joanne".
     */
    @Override
    public void searchName(String name) {
        if (mDeliveryList == null)
        {
            return;
        }

        ArrayList<DeliveryList> mSearchList=new ArrayList<>();
        for(int i=0;i<mDeliveryList.size();i++){
            if(mDeliveryList.get(i).getmCustomerName().toLowerCase().contains(name.toLowerCase())){
                mSearchList.add(mDeliveryList.get(i));
            }
        }
        mIDeliveryUI.notifySearchResult(mSearchList);
    }

    @Override
    public void stopSearch() {
        // search(null) sets the mode back on and restores the full list, so the flag has to be
        // cleared after it. searchQuery is left null.
        if (inSearchMode) {
            search(null);
            inSearchMode=false;
        }
    }

    @Override
    public boolean isSearchMode() {
        return inSearchMode;
    }

    @Override
    public String getSearchQuery() {
        // After stopSearch this returns null, because search(null) stores the null.
        return searchQuery;
    }

    /**
     * Shows the timeline whatever the lookup result; the arguments are not read.
     */
    @Override
    public void onUserInfo(boolean isEasyRewardEnabled, boolean isSuccess, UserDetails userDetails) {
        mHelper.showUserTimeline();
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }
}
