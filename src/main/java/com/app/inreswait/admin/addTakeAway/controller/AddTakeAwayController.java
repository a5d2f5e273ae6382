/*
 * Turns the take-away form's input into rows in the local takeawayList and takeawayListHistory
 * tables and, when InResturantUtility reports a network, into JSON requests to the server's
 * take-away endpoints. Each action writes locally whether or not the network is up: save, edit,
 * edit from history, delete, and restore from history. Rows are matched by vLocalId, a client
 * UUID, while vGuestId holds the server id once one is known. notifySuccess, notifyRestoreSuccess
 * and successfullRemovalofItem take server results and write them back to the matching rows. setUI
 * must come before onCreate, and setDeliveryObject before the edit, delete and restore paths,
 * since those read mDelivery.
 */
package com.app.inreswait.admin.addTakeAway.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Message;
import android.util.Log;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.addTakeAway.view.AddTakeAwayActivity;
import com.app.inreswait.admin.addTakeAway.view.IAddTakeAwayUI;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.delivery.controller.Delivery;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.takeaway.controller.TADeleteErrorListener;
import com.app.inreswait.admin.takeaway.controller.TADeleteResponseListener;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.usertimeline.controller.IUserInfoListener;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the screen's controller and also as the IUserInfoListener that checkGuest hands to
 * UserTimelineHelper.
 */
public class AddTakeAwayController implements IAddTakeAwayController, IUserInfoListener {
    /**
     * View interface set by setUI. Every notify method forwards to it, so it has to be set before
     * onCreate runs.
     */
    IAddTakeAwayUI mIAddDeliveryUI;

    private AddTakeAwayActivity mActivity;
    /**
     * The take-away being edited, deleted or restored, set by setDeliveryObject.
     * handleUpdateClick, handleUpdateHistory, handleDeleteItem and handleSaveHistoryClick read it
     * directly, so it must be set before those are called. buildDeliveryRequest is the only place
     * that checks it for null.
     */
    private TakeAwayList mDelivery;
    /**
     * Created only in onCreate, so checkGuest and showUserTimeline depend on onCreate having run.
     */
    private UserTimelineHelper mUserTimelineHelper;

    public AddTakeAwayController( AddTakeAwayActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setUI(IAddTakeAwayUI iAddTakeAwayUI) {
        this.mIAddDeliveryUI = iAddTakeAwayUI;
    }

    public void onCreate() {
        // The view gets its controller before its own onCreate, so it can call back into this
        // object while it sets itself up.
        mIAddDeliveryUI.attachController(this, mActivity);
        mIAddDeliveryUI.onCreate();
        // Registers with DatabaseNotifier. notifyRestoreUI undoes this through
        // unRegisterAddDelivery before the screen closes.
        DatabaseNotifier.getInstance().registerAddTakeAway(this);
        mUserTimelineHelper = new UserTimelineHelper();
    }

    /**
     * The random UUID becomes both the clientLocalId sent to the server and the vLocalId of the
     * new row, so the response listener can find the row to update. A mobile that is empty or not
     * a plain number is sent by buildDeliveryRequest as the given string when the network is up.
     */
    @Override
    public void handleSaveClick(String name, String mobile, String comment, int hr, int min, String billamount, String tableno, String address, Double prepaidBill) {
        String uniqueId = UUID.randomUUID().toString();
        JSONObject jsonObject = null;
        Long currenttime = System.currentTimeMillis();
        // Only the request is gated on connectivity. The local insert below always runs with
        // isSync false, so a save made offline stays in the table with iSynced false.
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            jsonObject = this.buildDeliveryRequest(false, null, uniqueId, name, mobile, comment, hr, min, billamount,
                    currenttime, tableno, address, prepaidBill);
            FenviZaJsonObjectRequest request_publishMessage = null;
            String serverURL = FenviZaNetworkRequestManager.serverURL;
            String apiUrl = serverURL + "/admin/addtakeaway";
            request_publishMessage = new FenviZaJsonObjectRequest(apiUrl, jsonObject,
                    new AddTakeAwayResponseListener(this, uniqueId), new AddTakeAwayErrorListener(mActivity, this,
                    uniqueId));
            FenviZaNetworkRequestManager.getInstance(mActivity)
                    .sendRequest(request_publishMessage);
        }
        // A new take-away is stored with source 0. notifyUi true makes the insert path call
        // notifyUI once the row is written.
        this.saveDataToDB(true, false, uniqueId, name, mobile, comment, hr, min, billamount, currenttime, false,
                tableno, address, 0,prepaidBill);
    }

    /**
     * Shared writer for the active table. It either inserts a new row keyed by new_id or updates
     * the existing row with that vLocalId. Because isFromUpdate is passed through to
     * buildDeliveryContentValues, only the insert path gets iRegisterTime, and iRestored is always
     * written as 0 here.
     */
    private void saveDataToDB(final boolean notifyUi, final boolean isFromUpdate, final String new_id,
                              final String name, final String mobile, final String comment, final int hr, final int min,
                              final String billAmount, final long regtime, final boolean isSync,
                              final String billno,
                              final String address, final int source, final Double prepaidBill) {
        DatabaseThread.execute(
                new Runnable() {
                    public void run() {
                        ContentValues cv = buildDeliveryContentValues(isFromUpdate, false, name, mobile, comment,
                                hr, min, isSync, 0, billAmount, regtime, billno, address, source,prepaidBill);
                        if (!isFromUpdate) {
                            // The column builder never sets vLocalId, so the insert has to add it,
                            // or the row could not be found later by its local id.
                            cv.put("vLocalId", new_id);
                            long id = DatabaseWrapper.Companion.getInstance(mActivity)
                                            .insert("takeawayList", cv);
                            Log.v("456", "add delivery saveData id :::::::::::::: " + id);
                            if (notifyUi) {
                                notifyUI();
                            }
                        } else {
                            Log.i("456", "delivery ;;;;;;;;;;;; update delivery to db :::::::::::: ");
                            // isUpdated 1 flags a local edit. notifySuccess clears it back to 0
                            // when it is called without a server id.
                            cv.put("isUpdated", 1);
                            DatabaseWrapper.Companion.getInstance(mActivity).update("takeawayList",
                                            cv, "vLocalId = ?",
                                            new String[]{new_id});
                            if (notifyUi) {
                                notifyUpdateUI();
                            }
                        }
                    }
                });
    }

    @Override
    public void notifyUI() {
        Log.v("456", "add delivery List notifyUI :::::::::::::: ");
        mIAddDeliveryUI.notifyUI();
    }

    @Override
    public void notifySuccess(final boolean isFromHistory, final String new_id, final String local_id, final int isSync) {
        DatabaseThread.execute(
                new Runnable() {
                    public void run() {
                        ContentValues cv = new ContentValues();
                        cv.put("iSynced", isSync);
                        String tableName = "takeawayList";
                        if (isFromHistory) {
                            cv.put("isUpdated", 0);
                            tableName = "takeawayListHistory";
                        } else {
                            if (new_id != null && new_id.trim().length() > 0) {
                                cv.put("vGuestId", new_id);
                            } else {
                                cv.put("isUpdated", 0);
                            }
                        }
                        long response = DatabaseWrapper.Companion.getInstance(mActivity).update(tableName, cv,
                                "vLocalId = ?",
                                new String[]{local_id});
                        // A message is posted only when a row actually matched local_id. The empty
                        // Delivery serves only as msg.obj, and msg.what decides whether the active
                        // list or the history list is told to refresh.
                        if (response > 0) {
                            if (isFromHistory) {
                                android.os.Message msg = new android.os.Message();
                                Delivery delivery = new Delivery();
                                msg.obj = delivery;
                                msg.what = FenviZaWaitConstants.NOTIFY_UPDATE_TAKEAWAY_HISTORY_WITH_DB;
                                DatabaseNotifier.getInstance().sendMessage(msg);
                            } else {
                                android.os.Message msg = new android.os.Message();
                                Delivery delivery = new Delivery();
                                msg.obj = delivery;
                                msg.what = FenviZaWaitConstants.NOTIFY_UPDATE_TAKEAWAY_WITH_DB;
                                DatabaseNotifier.getInstance().sendMessage(msg);
                            }
                        }
                    }
                });
    }

    @Override
    public void handleUpdateClick(final String localId , final String name, final String mobile,
                                  final String comment, final int hr, final int min,
                                  final String billamount, final String tableno, final String address, Double prepaidBill) {
        Long currenttime = System.currentTimeMillis();
        if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
            saveDataToDB(true, true, localId, name, mobile, comment, hr, min,
                    billamount, currenttime, false, tableno, address, mDelivery.getSource(),prepaidBill);
            return;
        }
        JSONObject jsonObject = null;
        // mDelivery's id is only a fallback. If a row with this local id exists, its vGuestId
        // replaces the fallback even when that column is null, and in that case no request is
        // sent.
        String dlid = mDelivery.getM_ID();
        Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity)
                .query("takeawayList", new String[]{"vGuestId"},
                        "vLocalId = ?",
                        new String[]{localId}, null);
        if (cursor != null && cursor.getCount() > 0
                && cursor.moveToFirst()) {
            dlid = cursor.getString(cursor.getColumnIndex("vGuestId"));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (dlid != null && dlid.trim().length() > 0) {
            Log.i("456", "deliveryList ;;;;;;;;;;;; old one is synced :::::::::::: ");
            jsonObject = buildDeliveryRequest(true, dlid, localId, name, mobile, comment, hr, min,
                    billamount, currenttime, tableno, address, prepaidBill);
            String serverURL = FenviZaNetworkRequestManager.serverURL;
            String apiUrl = serverURL + "/admin/updatetakeaway";
            FenviZaJsonObjectRequest request_publishMessage = new FenviZaJsonObjectRequest(apiUrl, jsonObject,
                    new UpdateTakeAwayReponseListener(this, mDelivery.getLocalId()),
                    new AddTakeAwayErrorListener(mActivity, this, mDelivery.getLocalId()));
            FenviZaNetworkRequestManager.getInstance(mActivity)
                    .sendRequest(request_publishMessage);
        } else {
            Log.i("456", "deliveryList ;;;;;;;;;;;; old one is nottttttttttt synced :::::::::::: ");
        }
        // The online path stores the row under mDelivery's local id, while the offline path above
        // uses the localId argument.
        this.saveDataToDB(true, true, mDelivery.getLocalId(), name, mobile, comment, hr, min,
                billamount, currenttime, false, tableno, address, mDelivery.getSource(), prepaidBill);
    }

    @Override
    public void handleUpdateHistory(final String localId, final String name, final String mobile, final String comment, final int hr, final int min, final String billamount, final String tableno, final String address, Double prepaidBill) {
        Long currenttime = System.currentTimeMillis();
        if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
            saveHistoryDataToDB(true, true, localId, name, mobile, comment, hr, min,
                    billamount, currenttime, tableno, address, mDelivery.getSource(), prepaidBill);
            return;
        }
        JSONObject jsonObject = null;
        String dlid = null;
        Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity)
                .query("takeawayListHistory", new String[]{"vGuestId"},
                        "vLocalId = ?",
                        new String[]{localId}, null);
        if (cursor != null && cursor.getCount() > 0
                && cursor.moveToFirst()) {
            dlid = cursor.getString(cursor.getColumnIndex("vGuestId"));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (dlid != null && dlid.trim().length() > 0) {
            Log.i("456", "handleUpdateHistory ;;;;;;;;;;;; old one is synced :::::::::::: ");
            // Built inline rather than through buildDeliveryRequest. It therefore carries no
            // restoUqId, est_hrs or est_min, sends the phone as the raw string, and names the
            // server id "itemid" rather than "delid".
            jsonObject = new JSONObject();
            try {
                jsonObject.put("guestname", name);
                jsonObject.put("guestphoneno", mobile);
                jsonObject.put("guestcomment", comment);
                jsonObject.put("bill", billamount);
                jsonObject.put("prepaidbill", prepaidBill);
                jsonObject.put("itemid", dlid);
                jsonObject.put("clientLocalId", localId);
                jsonObject.put("modifiedtime", currenttime);
                jsonObject.put("billno", tableno);
                jsonObject.put("addr", address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String serverURL = FenviZaNetworkRequestManager.serverURL;
            String apiUrl = serverURL + "/admin/updatedeliveryhistory";
            FenviZaJsonObjectRequest request_publishMessage = new FenviZaJsonObjectRequest(apiUrl, jsonObject,
                    new UpdateTakeAwayHistoryResponseListener(this, mDelivery.getLocalId()),
                    new AddTakeAwayErrorListener(mActivity, this, localId));
            FenviZaNetworkRequestManager.getInstance(mActivity)
                    .sendRequest(request_publishMessage);
        }
        this.saveHistoryDataToDB(true, true, localId, name, mobile, comment, hr, min,
                billamount, currenttime, tableno, address, mDelivery.getSource(), prepaidBill);
    }

    /**
     * Update-only writer for the history table: it never inserts, so a local_id with no history
     * row changes nothing and triggers no UI refresh. Passing true as the second flag to
     * buildDeliveryContentValues keeps iRestored and iRegisterTime out of the values.
     */
    private void saveHistoryDataToDB(final boolean notifyUI, final boolean isFromupdate, final String local_id,
                                     final String name, final String mobile, final String comment, final int hr, final int min,
                                     final String bill, final long regtime,
                                     final String billno,
                                     final String address, final int source, final double prePaidBill) {
        DatabaseThread.execute(
                new Runnable() {
                    public void run() {
                        ContentValues cv = buildDeliveryContentValues(isFromupdate, true, name, mobile, comment, hr,
                                min, false, 0, bill, regtime, billno, address, source, prePaidBill);
                        // isUpdated takes the boolean as given. Both callers pass true, so an
                        // edited history row is flagged until notifySuccess resets it.
                        cv.put("isUpdated", isFromupdate );
                        long response = DatabaseWrapper.Companion.getInstance(mActivity)
                                .update("takeawayListHistory", cv,
                                        "vLocalId = ?",
                                        new String[]{local_id});
                        Log.i("456", "delivery history updated  ::::::::::::: " + response);
                        if (response > 0 && notifyUI) {
                            notifyUpdateUI();
                        }
                    }
                });
    }


    /**
     * Marks the history row as restored by setting iRestored to 1. handleSaveHistoryClick calls it
     * before inserting the new active copy.
     */
    private void updateRestoredHistoryDataToDB(final String local_id) {
        DatabaseThread.execute(
                new Runnable() {
                    public void run() {
                        ContentValues cv = new ContentValues();
                        cv.put("iRestored", 1);
                        long response = DatabaseWrapper.Companion.getInstance(mActivity)
                                .update("takeawayListHistory", cv,
                                        "vLocalId = ?",
                                        new String[]{local_id});
                        Log.i("456", "updateRestoredHistoryDataToDB ::::: updated :::: " + response);
                    }
                });
    }

    public void notifyUpdateUI() {
        mIAddDeliveryUI.notifyUpdateUI();
    }


    /**
     * Builds the columns shared by both tables. Example: isFromupdate false and
     * isFromupdatefromhistpry false give every listed column plus iRestored=restored and
     * iRegisterTime set to the current time. Any update omits iRegisterTime, so the first
     * registration time is kept. A history update also omits iRestored, so a restored flag is not
     * overwritten.
     */
    private ContentValues buildDeliveryContentValues(boolean isFromupdate, final boolean isFromupdatefromhistpry,
                                                     String name, String mobile, String comment, int hr, int min,
                                                     boolean isSync, int restored, String bill, long regtime,
                                                     String billno, String address, int source, Double prepaidBill) {
        ContentValues cv = new ContentValues();
        cv.put("iGuestPhoneNo", mobile);
        cv.put("vGuestName", name);
        cv.put("vComments", comment);
        cv.put("iApproxHours", hr);
        cv.put("iApproxMin", min);
        cv.put("iSynced", isSync);
        cv.put("vBill", bill);
        cv.put("iPrepaidBill", prepaidBill);
        cv.put("vBillNumber", billno);
        cv.put("vAddress", address);
        cv.put("iModifiedTime", regtime);
        cv.put("iSource", source);
        if (!isFromupdatefromhistpry)
            cv.put("iRestored", restored);
        if (!isFromupdate && !isFromupdatefromhistpry) {
            cv.put("iRegisterTime",
                    System.currentTimeMillis());
        }
        return cv;
    }

    /**
     * A JSONException is only printed, so a partly filled object can be returned. An empty or
     * non-numeric mobile, which Long.parseLong cannot read, is sent as the given string.
     */
    private JSONObject buildDeliveryRequest(boolean isFromupdate, String dlid, String uniqueId, String name,
                                            String mobile, String comment, int hr, int min,
                                            String bill, long regtime, String billno, String address, final Double prePaidBill) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
            jsonObject.put("guestname", name);
            try {
                // Parsing drops leading zeros, so "0123" goes out as the number 123.
                jsonObject.put("guestphoneno", Long.parseLong(mobile));
            } catch (NumberFormatException e) {
                jsonObject.put("guestphoneno", mobile);
            }
            jsonObject.put("guestcomment", comment);
            jsonObject.put("est_hrs", hr);
            jsonObject.put("est_min", min);
            jsonObject.put("modifiedtime", regtime);
            jsonObject.put("clientLocalId", uniqueId);
            jsonObject.put("billno", billno);
            jsonObject.put("addr", address);
            // prepaidbill is sent only when it is above zero, so null and 0.0 both leave the key
            // out. bill below is left out when it is null or blank.
            if (prePaidBill != null && prePaidBill > 0.0) {
                jsonObject.put("prepaidbill", prePaidBill);
            }
            if (bill != null && bill.trim().length() > 0) {
                jsonObject.put("bill", bill);
            }
            // An update carries the server id as "delid" plus mDelivery's restored count, with
            // values of 0 or less sent as 0. A new entry sends restored 0 and a fresh
            // registerTime, which handleSaveHistoryClick later overwrites with restored 1.
            if (isFromupdate) {
                jsonObject.put("delid", dlid);
                if (mDelivery != null) {
                    jsonObject.put("restored", mDelivery.getRestored() > 0 ? mDelivery.getRestored() : 0);
                }
            } else {
                jsonObject.put("restored", 0);
                jsonObject.put("registerTime", System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void setDeliveryObject(TakeAwayList mDelivery) {
        this.mDelivery = mDelivery;
    }

    @Override
    public void handleDeleteItem() {
        Long currenttime = System.currentTimeMillis();
        mDelivery.setStatus(3);
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = new Date(cal.getTimeInMillis());
        // The trailing 'Z' is a literal, so the formatter has to be set to GMT for the text to
        // really be UTC. The result is stored as vSeatedTime on the history row.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String seatedTime = sdf.format(currentLocalTime);
        String vGuestId = null;
        Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity)
                .query("takeawayList", new String[]{"vGuestId"},
                        "vLocalId = ?",
                        new String[]{mDelivery.getLocalId()}, null);
        if (cursor != null && cursor.getCount() > 0
                && cursor.moveToFirst()) {
            vGuestId = cursor.getString(cursor.getColumnIndex("vGuestId"));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());

                // The request identifies the item by mDelivery.getM_ID(), not by the vGuestId read
                // from the table above.
                jsonObject.put("delid", mDelivery.getM_ID());
                jsonObject.put("status", 3);
                jsonObject.put("modifiedtime", currenttime);
                jsonObject.put("clientLocalId", mDelivery.getLocalId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String serverURL = FenviZaNetworkRequestManager.serverURL;
            String apiUrl = serverURL + "/admin/removetakeaway";
            FenviZaJsonObjectRequest request_publishMessage = new FenviZaJsonObjectRequest(apiUrl, jsonObject,
                    new TADeleteResponseListener(this, mDelivery),
                    new TADeleteErrorListener(this, mActivity, mDelivery));
            FenviZaNetworkRequestManager.getInstance(mActivity)
                    .sendRequest(request_publishMessage);
        }
        this.deleteDataFromDB(mDelivery);
        saveDataToHistoryDB(vGuestId, mDelivery.getLocalId(), mDelivery.getmCustomerName(), mDelivery.getPhoneNumeber(),
                mDelivery.getmEsthrs(), mDelivery.getmEstMin(), 3, seatedTime, mDelivery.getBill(),
                mDelivery.getmRegTime().getTime(), currenttime, 0, mDelivery.getBillnumber(), mDelivery.getAddress(),
                mDelivery.getSource(), mDelivery.getPrepaidBill());
        FenviZaWaitTabActivity.Companion.setHistoryReresh(
                FenviZaWaitConstants.HISTORY_REFRESH.TAKEAWAY);
    }

    /**
     * Inserts a fresh history row rather than updating one. It keeps the original registration
     * time in iRegisterTime and puts the delete time in iModifiedTime, with iRestored 0, iType 0
     * and iSynced taken from the caller (0 from handleDeleteItem).
     */
    private void saveDataToHistoryDB(final String vGuestId, final String local_id,
                                     final String name, final String mobile, final int hr, final int min, final int status,
                                     final String seatedTime, final String bill, final long regtime, final long currenttime,
                                     final int isSync,
                                     final String billno, final String address, final int source, final double prepaidBill) {
        DatabaseThread.execute(
                new Runnable() {
                    public void run() {
                        ContentValues cv = new ContentValues();
                        cv.put("vGuestId", vGuestId);
                        cv.put("vLocalId", local_id);
                        cv.put("iGuestPhoneNo", mobile);
                        cv.put("vGuestName", name);
                        cv.put("iApproxHours", hr);
                        cv.put("iApproxMin", min);
                        cv.put("iSynced", isSync);
                        cv.put("vBill", bill);
                        cv.put("iPrepaidBill", prepaidBill);
                        cv.put("iRestored", 0);
                        cv.put("vSeatedTime", seatedTime);
                        cv.put("iStatus", status);
                        cv.put("iType", 0);
                        cv.put("iRegisterTime", regtime);
                        cv.put("iModifiedTime", currenttime);
                        cv.put("vBillNumber", billno);
                        cv.put("vAddress", address);
                        cv.put("iSource", source);
                        long id = DatabaseWrapper.Companion.getInstance(mActivity)
                                .insert("takeawayListHistory", cv);
                        Log.v("456", "add delivery history saveData id :::::::::::::: " +
                                id);
                    }
                });
    }

    /**
     * Deletes by local id through DatabaseThread, then switches to the UI thread with
     * runOnUiThread before calling the view, since the view callback touches screen state.
     */
    private void deleteDataFromDB(final TakeAwayList dl) {
        DatabaseThread.execute(
                new Runnable() {
                    public void run() {
                        long response = DatabaseWrapper.Companion.getInstance(mActivity)
                                .delete("takeawayList",
                                        "vLocalId = ?",
                                        new String[]{dl.getLocalId()});
                        Log.v("456", "deliveryList deleteDataFromDB deleted::::::::::  " + response);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIAddDeliveryUI.notifyDelete("Deleted delivery List Successfully");
                            }
                        });
                    }
                });
    }

    @Override
    public void handleSaveHistoryClick(String itemid, String name, String mobile, String comment, int hr,
                                       int min, String bill, String tableno, String address, Double prepaidBill) {
        String uniqueId = UUID.randomUUID().toString();
        JSONObject jsonObject = null;
        Long currenttime = System.currentTimeMillis();
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            // itemid is passed as dlid, but with isFromupdate false buildDeliveryRequest never
            // writes it into the JSON.
            jsonObject = this.buildDeliveryRequest(false, itemid, uniqueId, name, mobile, comment, hr, min, bill,
                    currenttime, tableno, address, prepaidBill);
            try {
                if (mDelivery != null) {
                    jsonObject.put("callStatus", mDelivery.getCallStatus());
                    jsonObject.put("notifiedStatus", mDelivery.getNotificationStatus());
                    if (mDelivery.getCallTime() != null) {
                        jsonObject.put("callTime", mDelivery.getCallTime().getTime());
                    }
                    if (mDelivery.getNotificationTime() != null) {
                        jsonObject.put("notifiedTime", mDelivery.getNotificationTime().getTime());
                    }
                }
                // Replaces the restored 0 set by buildDeliveryRequest so the server sees the entry
                // as restored. The call and notification fields are sent only when mDelivery is
                // set, and their times only when they are not null.
                jsonObject.put("restored", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String serverURL = FenviZaNetworkRequestManager.serverURL;
            String apiUrl = serverURL + "/admin/addtakeaway";
            FenviZaJsonObjectRequest request_publishMessage = new FenviZaJsonObjectRequest(apiUrl, jsonObject,
                    new AddTakeAwayResponseListener(this, uniqueId), new AddTakeAwayErrorListener(mActivity, this,
                    uniqueId));
            FenviZaNetworkRequestManager.getInstance(mActivity)
                    .sendRequest(request_publishMessage);
            JSONObject historyjsonObject = new JSONObject();
            try {
                historyjsonObject.put("itemid", itemid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FenviZaJsonObjectRequest request_history = new FenviZaJsonObjectRequest
                    ((FenviZaNetworkRequestManager.serverURL + "/admin/removefromhistory"), historyjsonObject,
                            new RestoreTakeAwayResponseListener(this, mDelivery.getLocalId()),
                            new RestoreTakeAwayErrorListener(mActivity, this, mDelivery.getLocalId()));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request_history);
        }
        this.updateRestoredHistoryDataToDB(mDelivery.getLocalId());
        this.saveDataToDB(true, false, uniqueId, name, mobile, comment, hr, min, bill,
                currenttime, false, tableno, address,
                mDelivery.getSource(), prepaidBill);
        notifyRestoreUI();
    }

    /**
     * Unregisters from DatabaseNotifier before finishing, and sets a result code that tells the
     * calling screen a history restore took place.
     */
    public void notifyRestoreUI() {
        DatabaseNotifier.getInstance().unRegisterAddDelivery();
        mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_HISTORY_RESTORE);
        mActivity.finish();
    }

    @Override
    public void successfullRemovalofItem(String guestId, String localId, int isSync) {

    }


    @Override
    public void notifyError(String message) {
        // Shows the message as a failure toast on this controller's activity.
        ToastHelper.showFailToast(mActivity, message);
    }

    public void onDestroy() {
        Log.v("onDestroy", "onDestroy ");
    }

    public void startTimer() {

    }

    @Override
    public void notifyRestoreSuccess(String local_id) {
        long response = DatabaseWrapper.Companion.getInstance(mActivity).delete("takeawayListHistory",
                "vLocalId = ?",
                new String[]{local_id});
        if (response > 0) {
            Log.i("456", "TAKEAWAY_LIST_TABLE_HISTORY deleteDataFromDB deleted :::::::::::: " + response);
            notifyUI();
        }
    }

    @Override
    public void successfullRemovalofItem(final TakeAwayList mDelivery) {
        DatabaseThread.execute(
                new Runnable() {
                    public void run() {
                        ContentValues cv = new ContentValues();
                        cv.put("vGuestId", mDelivery.getM_ID());
                        cv.put("iSynced", mDelivery.getIsSynced());
                        long response = DatabaseWrapper.Companion.getInstance(mActivity)
                                .update("takeawayListHistory", cv,
                                        "vLocalId = ?",
                                        new String[]{mDelivery.getLocalId()});
                        Log.v("456", "DELIVERY_LIST successfullRemovalofItem updated :: " +
                                " " + response + "::synced::" + mDelivery.getIsSynced());
                    }
                });
    }


    @Override
    public void checkGuest(String cc, String mobile) {
        // Passes this controller as the listener argument and null for the last two arguments.
        mUserTimelineHelper.checkGuest(cc, mobile, this, null, null);
    }

    @Override
    public void showUserTimeline() {
        mUserTimelineHelper.showUserTimeline();
    }

    public void setGuestCheckResult(ArrayList<UserDetails> userDetails) {
        mIAddDeliveryUI.setGuestCheckResult(userDetails);
    }

    @Override
    public void onUserInfo(boolean isAddWaitApi, boolean isGuestHaveRewards, UserDetails guestDetails) {
        mIAddDeliveryUI.onUserInfo(isGuestHaveRewards, guestDetails);
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }


    @Override
    public void setNetworkErrorMessafe() {

    }


}
