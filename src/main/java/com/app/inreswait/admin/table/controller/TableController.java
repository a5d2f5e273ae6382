/*
 * Loads the restaurant's tables from the local database and from the server, lets the user change
 * the status of one table or a whole section, and pushes list changes to the UI and to
 * DatabaseNotifier. Sections are requested first, and onTableSectionsReceived then requests the
 * tables; server tables go to the activity through notifyDataFromServer. A status change is
 * written on DatabaseThread to the "tables" row and to a "tableListHistory" row whether or not the
 * network is up, and the request goes out only when a connection exists. mTableListData is the
 * shared in-memory list that DB, timer and server callbacks edit on the main thread. setUI must
 * come before onCreate, and onDestroy nulls the list and the activity and cancels the polling
 * timer.
 */
package com.app.inreswait.admin.table.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.Preferences;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseUtils;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLTableSectionResponseListener;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.view.ITableUI;
import com.app.inreswait.admin.table.view.Table;
import com.app.inreswait.admin.table.view.TableViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TableController implements ITableController {

    /**
     * Endpoint paths are appended to FenviZaNetworkRequestManager.serverURL; the two ending in
     * "restoUqId=" get the restaurant id from FenviZaWaitApplication concatenated straight after
     * them.
     */
    public static final String API_GET_ALL_TABLES = "/admin/alltables?restoUqId=";
    private static final String API_UPDATE_TABLES = "/admin/updatetable";
    private static final String API_UPDATE_TABLE_SECTION = "/admin/updatetablesinsection";
    public static final String API_GET_ALL_SECTIONS = "/admin/getAllSections?restoUqId=";
    private static final String API_UPDATE_TABLE_EXP_FREE = "/admin/updatetableexpfree";

    /**
     * Set by setUI and null until then, so onCreate and the dialog and notify methods need setUI
     * to have run first.
     */
    private ITableUI mTableUI;
    /**
     * Replaced by notifyUI, edited in place on the main thread by the status and alert code, and
     * set to null in onDestroy, which is why the posted tasks check it for null.
     */
    private ArrayList<Table> mTableListData = new ArrayList<Table>();
    /**
     * Only the two-argument constructor sets it; with the one-argument form it stays null and
     * TableErrorListener skips its fragment handling.
     */
    private TableViewFragment mFragment;

    /**
     * Cleared in onDestroy; background tasks copy it to a local before posting to its main looper.
     */
    private FenviZaWaitTabActivity mActivity;

    public TableController(FenviZaWaitTabActivity activity) {
        this.mActivity = activity;
    }

    public TableController(FenviZaWaitTabActivity activity, TableViewFragment fragment) {
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    @Override
    public void setUI(ITableUI tableUI) {
        this.mTableUI = tableUI;
    }

    /**
     * Hands this controller and the activity to the UI before the UI's own onCreate, then
     * registers with DatabaseNotifier; onDestroy unregisters.
     */
    @Override
    public void onCreate() {
        mTableUI.attachController(this, mActivity);
        mTableUI.onCreate();
        DatabaseNotifier.getInstance().registerTableList(this);
    }

    /**
     * First step of the server load: RLTableSectionResponseListener gets this controller, and
     * onTableSectionsReceived, when called, chains into getDataFromServer.
     */
    @Override
    public void getTableSectionsFromServer() {
        String url = FenviZaNetworkRequestManager.serverURL + API_GET_ALL_SECTIONS + FenviZaWaitApplication.getInstance().getResid();

        FenviZaJsonObjectRequest networkRequest = new FenviZaJsonObjectRequest(url, null, new RLTableSectionResponseListener(this), new RLErrorListener(mActivity));
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(networkRequest);
    }

    /**
     * Fetches all tables for the restaurant; the response listener gets this controller and
     * failures go to a fragment-bound TableErrorListener.
     */
    @Override
    public void getDataFromServer() {

        String url = FenviZaNetworkRequestManager.serverURL + API_GET_ALL_TABLES + FenviZaWaitApplication.getInstance().getResid();

        FenviZaJsonArrayRequest networkRequest = new FenviZaJsonArrayRequest(url, null, new TableResponseListener(mActivity, this), new TableErrorListener(mFragment));
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(networkRequest);
    }

    /**
     * Same endpoint as getDataFromServer, but both listeners are built in sync mode: the response
     * listener gets no controller, and on failure TableErrorListener reports SYNC_ERROR with
     * SYNC_TABLES_LIST_SLAVE to the activity instead of touching a fragment.
     */
    public void downSyncDataFromServer() {

        String url = FenviZaNetworkRequestManager.serverURL + API_GET_ALL_TABLES + FenviZaWaitApplication.getInstance().getResid();

        FenviZaJsonArrayRequest networkRequest = new FenviZaJsonArrayRequest(url, null, new TableResponseListener(mActivity, true), new TableErrorListener(mActivity, true, FenviZaWaitConstants.SYNC_TABLES_LIST_SLAVE));
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(networkRequest);
    }

    /**
     * Replaces the stored list instead of merging, so later in-place edits act on whichever list
     * was passed here last.
     */
    @Override
    public void notifyUI(ArrayList<Table> list, int notifyType) {
        mTableListData = list;
        mTableUI.notifyUI(list, notifyType);
    }

    /**
     * Builds the change-state dialog choices: the three statuses other than the current one, each
     * label paired with the code it sends (free 2, unavailable 1, occupied 3, billing 4). Statuses
     * 5, 6 and 7 get the same choices as 1, 3 and 4. Example: a table in status 2 is offered
     * unavailable, occupied and billing with codes 1, 3 and 4.
     */
    public void handleItemClick(Table table) {
        CharSequence[] textArray;
        int[] idArray;
        switch (table.getStatus()) {
            case 1:
            case 5:
                textArray = new CharSequence[3];
                idArray = new int[3];
                textArray[0] = mActivity.getString(R.string.table_free);
                textArray[1] = mActivity.getString(R.string.table_occupied);
                textArray[2] = mActivity.getString(R.string.table_billing);
                idArray[0] = 2;
                idArray[1] = 3;
                idArray[2] = 4;
                break;
            case 2:
                textArray = new CharSequence[3];
                idArray = new int[3];
                textArray[0] = mActivity.getString(R.string.table_unavailable);
                textArray[1] = mActivity.getString(R.string.table_occupied);
                textArray[2] = mActivity.getString(R.string.table_billing);
                idArray[0] = 1;
                idArray[1] = 3;
                idArray[2] = 4;
                break;
            case 3:
            case 6:
                textArray = new CharSequence[3];
                idArray = new int[3];
                textArray[0] = mActivity.getString(R.string.table_free);
                textArray[1] = mActivity.getString(R.string.table_unavailable);
                textArray[2] = mActivity.getString(R.string.table_billing);
                idArray[0] = 2;
                idArray[1] = 1;
                idArray[2] = 4;
                break;
            case 4:
            case 7:
                textArray = new CharSequence[3];
                idArray = new int[3];
                textArray[0] = mActivity.getString(R.string.table_free);
                textArray[1] = mActivity.getString(R.string.table_unavailable);
                textArray[2] = mActivity.getString(R.string.table_occupied);

                idArray[0] = 2;
                idArray[1] = 1;
                idArray[2] = 3;
                break;

            // Any other status yields three null labels and three zero codes, and the dialog is
            // still shown with them.
            default:
                textArray = new CharSequence[3];
                idArray = new int[3];
                break;
        }
        mTableUI.showChangeStateDialog(table, idArray, textArray);
    }

    /**
     * Sends the new status only when a network is connected, then saves it locally in every case
     * with isSynced 0 and a UI refresh; the local save does not wait for the server reply.
     */
    public void sendTableStatus(Table table, int status) {
        ConnectivityManager connMgr = (ConnectivityManager)
                mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("tableid", table.get_ID());
                requestObject.put("status", status);
                requestObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                // Source 2 is sent unchanged; any other source is sent as 1, or as 0 when the new
                // status is 2. Example: source 1 with status 3 sends 1, source 1 with status 2
                // sends 0.
                if(table.getSourceOfOccupancy()==2){
                    requestObject.put("sourceOfOccupancy", 2);
                }else if(table.getSourceOfOccupancy() !=2 && status!=2){
                    requestObject.put("sourceOfOccupancy", 1);
                }
                else if(table.getSourceOfOccupancy() !=2 && status==2){
                    requestObject.put("sourceOfOccupancy", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = FenviZaNetworkRequestManager.serverURL + API_UPDATE_TABLES;
            // Both listeners get the table id and status; on failure TableErrorListener passes
            // them to the fragment's removeItem.
            FenviZaJsonObjectRequest networkRequest = new FenviZaJsonObjectRequest(url, requestObject, new TableStatusResponseListener(this, table.get_ID(), status, mActivity), new TableErrorListener(mFragment, table.get_ID(), status));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(networkRequest);
        }

       // Outside the connectivity check, so an offline change is still stored, marked unsynced.
       saveTableStatusToDB(true, table.get_ID(), status,0);
    }

    /**
     * Runs on DatabaseThread. If no "tables" row matches the id, it returns with no history row
     * and no UI update. The history row, and with it isSynced, is written whenever the row is
     * found; notifyToUI only controls the UI update.
     */
    private void saveTableStatusToDB(final boolean notifyToUI, final String id, final int status, final int isSynced) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();
                    System.out.println("start" +start +" milliseconds");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("iStatus", status);
                    // The result is read as a row count: zero means no table has this id. The same
                    // ContentValues, already holding iStatus, then gets iSynced and the id for the
                    // history upsert.
                    long rowId = DatabaseWrapper.Companion.getInstance(mActivity).update("tables", contentValues, " vTableId = ?", new String[]{id});
                    if (rowId > 0l) {
                        contentValues.put("iSynced", isSynced);
                        contentValues.put("vTableId", id);
                        DatabaseWrapper.Companion.getInstance(mActivity).insertOrUpdate("tableListHistory", contentValues, " vTableId = ?", new String[]{id});
                    } else
                        return;

                    // mActivity is null after onDestroy; the save above still runs, the UI post is skipped.
                    final FenviZaWaitTabActivity activity = mActivity;
                    if (notifyToUI && activity != null) {
                        long end = System.currentTimeMillis();
                        // Integer division by 1000 logs whole seconds, so any run under one second
                        // logs 0.
                        Log.v("time taken","diff"+(end-start)/1000);
                        // This task runs off the main thread, so the list edit and UI refresh are
                        // posted to the main looper. Code 106 marks a status change and is broadcast as well.
                        new Handler(activity.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mTableListData == null) {
                                    return;
                                }
                                // Only the first item with a matching id changes.
                                for (int i = 0; i < mTableListData.size(); i++) {
                                    if (mTableListData.get(i).get_ID().equals(id)) {
                                        mTableListData.get(i).setStatus(status);
                                        break;
                                    }
                                }
                                // The UI refresh and the DatabaseNotifier message carry the same
                                // list object.
                                notifyUI(mTableListData, FenviZaWaitConstants.NOTIFY_TABLE_UPDATE_SUCCESS);
                                Message message = new Message();
                                message.obj = mTableListData;
                                message.what = FenviZaWaitConstants.NOTIFY_TABLE_UPDATE_SUCCESS;
                                DatabaseNotifier.getInstance().sendMessage(message);
                            }
                        });
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, and null after onDestroy.
     */
    @Override
    public ArrayList<Table> getTables() {
        return mTableListData;
    }

    /**
     * Rebuilds the list from "tables" on DatabaseThread, flags each table that has a reservation
     * in the current slot, posts the new list to the UI and DatabaseNotifier, and starts the alert
     * timer when polling is enabled. A fresh list replaces the old one, so alert flags from
     * earlier runs are dropped here.
     */
    @Override
    public void getDataFromDB() {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Table> tableList = new ArrayList<Table>();
                tableList.clear();
                Cursor cursor = null;
                try {
                    // Maps table id to reservation time; any table id found in it gets isAlert 1
                    // and that time.
                    HashMap<String, String> tableIDMap = DatabaseUtils.INSTANCE.getReservationInCurrentSlot();
                    cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("tables", null, null, null, "sort_index", "vTableId");
                    // A null or empty cursor leaves the list empty, and the empty list is still
                    // posted, so the UI ends up with no tables.
                    if (cursor != null && cursor.getCount() > 0) {
                        Log.i("", "duplication logs : " + cursor.getCount());
                        while (cursor.moveToNext()) {
                            Table table = new Table();
                            table.setSection(cursor.getString(cursor.getColumnIndex("vSection")));

                            String id = cursor.getString(cursor.getColumnIndex("vTableId"));
                            table.set_ID(id);

                            table.setTablename(cursor.getString(cursor.getColumnIndex("vTablename")));

                            table.setSourceOfOccupancy(cursor.getInt(cursor.getColumnIndex("iSrcOcc")));

                            table.setTablecapacity(cursor.getInt(cursor.getColumnIndex("iTablecapacity")));

                            table.setStatus(cursor.getInt(cursor.getColumnIndex("iStatus")));

                            table.setComment(cursor.getString(cursor.getColumnIndex("vComment")));

                            table.setExpfree(cursor.getLong(cursor.getColumnIndex("iExpFree")));

                            /*Adding POS table Id to table*/
                            table.setPosTableId(cursor.getString(cursor.getColumnIndex("mPosId")));

                            if (tableIDMap.containsKey(id)) {
                                table.setIsAlert(1);
                                table.setRevTime(tableIDMap.get(id));
                            }
                            tableList.add(table);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

                new Handler(mActivity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyUI(tableList, FenviZaWaitConstants.NOTIFY_TABLE_LIST_DATA);
                        Message message = new Message();
                        message.obj = tableList;
                        message.what = FenviZaWaitConstants.NOTIFY_TABLE_LIST_DATA;
                        DatabaseNotifier.getInstance().sendMessage(message);
                    }
                });
                // startTimer does nothing once a timer exists, so repeated loads schedule polling
                // only once.
                if (Preferences.isPollingEnabled()) {
                    startTimer();
                }
            }
        });

    }

    /**
     * Second step of the sections-then-tables server load.
     */
    @Override
    public void onTableSectionsReceived() {
        getDataFromServer(); // now get the tables
    }

    /**
     * Created by startTimer; cancelled and set back to null in onDestroy, so a later load can
     * start a new one.
     */
    private Timer timer = null;

    /**
     * The first run comes one full period after scheduling, not at once.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // refresh the reservation alerts every 5 minutes
            timer.scheduleAtFixedRate(createTimerTask(), 300000L, 300000L);
        }
    }

    /**
     * The query runs on the Timer thread; the flags are set on the main thread. It only sets alert
     * flags and never clears them; flags are cleared
     * when getDataFromDB rebuilds the list.
     */
    private TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {

                final HashMap<String, String> tableIDMap = DatabaseUtils.INSTANCE.getReservationInCurrentSlot();
                final FenviZaWaitTabActivity activity = mActivity;
                if (activity != null) {
                    new Handler(activity.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTableListData != null) {
                                for (int i = 0; i < mTableListData.size(); i++) {
                                    if (tableIDMap.containsKey(mTableListData.get(i).get_ID())) {
                                        mTableListData.get(i).setIsAlert(1);
                                        mTableListData.get(i).setRevTime(tableIDMap.get(mTableListData.get(i).get_ID()));
                                    }
                                }
                            }
                            notifyUI(mTableListData, FenviZaWaitConstants.NOTIFY_TABLE_LIST_DATA);
                        }
                    });
                }
                Message message = new Message();
                message.obj = mTableListData;
                message.what = FenviZaWaitConstants.NOTIFY_TABLE_LIST_DATA;
                DatabaseNotifier.getInstance().sendMessage(message);
            }
        };
    }

    /**
     * Applies a status the server has confirmed. The DB save passes notifyToUI false, so
     * "tables" and the history row's sync flag change without a UI post. The in-memory item is updated without
     * calling notifyUI.
     */
    @Override
    public void notifyStatusUpdate(String id, int status, int isSynced) {

        Log.v("456", "table notifyStatusUpdate :::::::::::::: ");

        saveTableStatusToDB(false, id, status, isSynced);
        if (mTableListData == null) {
            return;
        }
        // The success toast appears only when the id is found in the list.
        for (int i = 0; i < mTableListData.size(); i++) {
            if (mTableListData.get(i).get_ID().equals(id)) {
                mTableListData.get(i).setStatus(status);
                ToastHelper.showSuccessToast(mActivity, "Status Updated");
                break;
            }
        }

    }
    /**
     * Applies one confirmed status to several table ids: each id is saved without a UI post, set
     * in the list, and followed by the activity's askTableToFetchFromDB, with the toast shown
     * after the last id only. Example: three ids queue three DB saves and three fetch requests and
     * show one toast.
     */
    @Override
    public void notifyStatusUpdateByCheckoutId(List <String> idlist, int status, int isSynced) {
        String id;
        for (int i= 0; i<idlist.size();i++) {
            id= idlist.get(i);
            saveTableStatusToDB(false, id, status, isSynced);
            // A null list ends the whole loop, so the remaining ids are not saved either.
            if (mTableListData == null) {
                return;
            }
            for (int j = 0; j < mTableListData.size(); j++) {
                if (mTableListData.get(j).get_ID().equals(id)) {
                    mTableListData.get(j).setStatus(status);
                    break;
                }
            }
            mActivity.askTableToFetchFromDB();
            if (i == idlist.size()-1)
                ToastHelper.showSuccessToast(mActivity, "Status Updated");
        }

    }
    /**
     * Passes the server tables to the activity's storeTableData; neither mTableListData nor the UI
     * changes here.
     */
    public void notifyDataFromServer(final ArrayList<Table> tableList) {
        mActivity.storeTableData(tableList);
    }

    /**
     * Offers the same three choices for every section whatever its tables' current statuses: free
     * 2, unavailable 1, occupied 3.
     */
    public void handleSectionClick(String section) {
        CharSequence[] textArray = new CharSequence[3];
        int[] idArray = new int[3];
        textArray[0] = mActivity.getString(R.string.table_free);
        textArray[1] = mActivity.getString(R.string.table_unavailable);
        textArray[2] = mActivity.getString(R.string.table_occupied);

        idArray[0] = 2;
        idArray[1] = 1;
        idArray[2] = 3;
        mTableUI.showChangeSectionStateDialog(idArray, textArray, section);
    }

    /**
     * index is sent and saved as the status code for every table in the section. As in
     * sendTableStatus, the request needs a connection but the local save runs either way.
     */
    public void sendSectionTableStatus(int index, String section) {
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                jsonBody.put("section", section);
                jsonBody.put("status", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = FenviZaNetworkRequestManager.serverURL + API_UPDATE_TABLE_SECTION;
            FenviZaJsonObjectRequest networkRequest = new FenviZaJsonObjectRequest(url, jsonBody, new TableSectionStatusResponseListener(this, section, index, mActivity), new TableErrorListener(mFragment));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(networkRequest);
        }
        saveSectionTableStatusToDB(true, section, index, 0);
    }

    /**
     * Sets iStatus on every table in the section and upserts one history row keyed by section
     * rather than by table id. Unlike the per-table save, the history write happens even when no
     * table row matched; the UI is refreshed only when notifyToUI is true and the upsert result is
     * above zero.
     */
    private void saveSectionTableStatusToDB(final boolean notifyToUI, final String section, final int status, final int isSynced) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing is written once onDestroy has cleared the activity, since the
                    // wrapper is obtained through it.
                    if(mActivity == null) {
                        return;
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("iStatus", status);
                    long rowId = DatabaseWrapper.Companion.getInstance(mActivity).update("tables", contentValues, " vSection = ?", new String[]{section});
                    Log.v("456", "table saveTableStatusToDB updated :::::::::::::: " + rowId);

                    contentValues.put("iSynced", isSynced);
                    contentValues.put("iStatus", status);
                    contentValues.put("vSection", section);
                    rowId = DatabaseWrapper.Companion.getInstance(mActivity).insertOrUpdate("tableListHistory", contentValues, " vSection = ?", new String[]{section});
                    Log.v("456", "table saveTableStatusToDB >>>>>>>>>>>> insertOrUpdate ::::::::::: " + rowId + "::::" + status);

                    if (rowId > 0l && notifyToUI) {
                        new Handler(mActivity.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mTableListData == null) {
                                    return;
                                }
                                // Every item in the section changes, not just the first match.
                                for (int i = 0; i < mTableListData.size(); i++) {
                                    if (mTableListData.get(i).getSection().equals(section)) {
                                        mTableListData.get(i).setStatus(status);
                                    }
                                }
                                notifyUI(mTableListData, FenviZaWaitConstants.NOTIFY_TABLE_UPDATE_SUCCESS);
                            }
                        });
                        // Sent from DatabaseThread right after posting, carrying the same list
                        // object the posted task edits.
                        Message message = new Message();
                        message.obj = mTableListData;
                        message.what = FenviZaWaitConstants.NOTIFY_TABLE_UPDATE_SUCCESS;
                        Log.v("456", "table saveTableStatusToDB >>>>>>>>>>>> NOTIFY_TABLE_LIST_DATA");
                        DatabaseNotifier.getInstance().sendMessage(message);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records the server's confirmation for a section: the history row gets isSynced on
     * DatabaseThread, while the list is edited and the UI refreshed at once on the caller's thread
     * without waiting for that write. "tables" is not written here, and the UI is called directly
     * instead of through notifyUI.
     */
    public void notifySectionStatusUpdate(final String section, final int status, final int isSynced) {
        Log.v("456", "table notifyStatusUpdate :::::::::::::: ");


        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                if(mActivity == null)
                    return;
                ContentValues contentValues = new ContentValues();
                contentValues.put("iSynced", isSynced);
                contentValues.put("vSection", section);
                DatabaseWrapper.Companion.getInstance(mActivity).insertOrUpdate("tableListHistory", contentValues, " vSection = ?", new String[]{section});
            }
        });

        if (mTableListData == null) {
            return;
        }
        for (int i = 0; i < mTableListData.size(); i++) {
            if (mTableListData.get(i).getSection().equals(section)) {
                mTableListData.get(i).setStatus(status);
            }
        }
        mTableUI.notifyUI(mTableListData, FenviZaWaitConstants.NOTIFY_TABLE_UPDATE_SUCCESS);
    }

    /**
     * Nulling the list makes posted tasks that check it return early, cancelling the timer stops
     * alert polling, and nulling mActivity makes the DB tasks that check it skip their work.
     */
    @Override
    public void onDestroy() {
        mTableListData = null;
        if (timer != null)
            timer.cancel();
        timer = null;
        DatabaseNotifier.getInstance().unRegisterTableList();
        mActivity = null;
    }

    @Override
    public void showChangeViewDialog() {
        mTableUI.showChangeViewDialog();
    }

    /**
     * Shows the UI's progress indicator, then reloads the list from the database.
     */
    public void markAllTables() {
        mTableUI.showProgress();
        getDataFromDB();
    }

    /**
     * Forces the table to status 5 and stores an expected-free value in ms, a duration rather than
     * a timestamp. It is nonzero only if the table is already in status 5: 15 minutes gives
     * 15*60*1000 = 900000, any other status gives 0. Offline, isLocalChange makes
     * saveExpFreeTimeToDB also write a history row with iSynced 0.
     */
    public void updateTableExpFreeTime(Table table, int minutes) {
        long expFreeTime = 0l;
        if (table.getStatus() == 5) {
            // The multiplication is done in int before widening to long, so it overflows above
            // 35791 minutes.
            expFreeTime += minutes * 60 * 1000;
        }
        boolean isLocalChange = false;
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
                requestObject.put("tableid", table.get_ID());
                requestObject.put("expfree", expFreeTime);
                requestObject.put("sourceOfOccupancy", table.getSourceOfOccupancy());
                // Overwrites the value put just above: source 2 is sent as 2 and every other
                // source as 1.
                if(table.getSourceOfOccupancy()==2){
                    requestObject.put("sourceOfOccupancy", 2);
                }else if(table.getSourceOfOccupancy() !=2){
                    requestObject.put("sourceOfOccupancy", 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = FenviZaNetworkRequestManager.serverURL + TableController.API_UPDATE_TABLE_EXP_FREE;
            FenviZaJsonObjectRequest networkRequest = new FenviZaJsonObjectRequest(url, requestObject, new TableUpdateExpTimeResponseListener(mActivity, this), new TableErrorListener(mFragment));
            FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(networkRequest);
        } else {
            isLocalChange = true;
        }
       // Status 5 is saved with isSynced 0 and a UI refresh even when the request was sent.
       saveTableStatusToDB(true, table.get_ID(), 5,0);
        saveExpFreeTimeToDB(table.get_ID(), expFreeTime, isLocalChange);
    }

    /**
     * Writes iExpFree to the table row, and only for an offline change also upserts the history
     * row with iSynced 0 and the time. It then calls getDataFromDB, which queues another
     * DatabaseThread task that rebuilds and posts the whole list, even when no row matched.
     */
    private void saveExpFreeTimeToDB(final String id, final long exptime, final boolean isLocalChange) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("iExpFree", exptime);
                    long rowId = DatabaseWrapper.Companion.getInstance(mActivity).update("tables", contentValues, " vTableId = ?", new String[]{id});
                    if (rowId > 0l && isLocalChange == true) {
                        contentValues.put("iSynced", 0);
                        contentValues.put("iExpFree", exptime);
                        DatabaseWrapper.Companion.getInstance(mActivity).insertOrUpdate("tableListHistory", contentValues, " vTableId = ?", new String[]{id});
                    }
                    getDataFromDB();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
