/*
 * Handles the server's JSON array of tables. It parses the array, sorts the tables and marks in
 * shared preferences that the list was fetched, then sends the tables to one place chosen by
 * constructor and field state. In sync mode the tab activity stores them and is flagged for sync.
 * Otherwise a present controller is notified, or, with no controller, the activity stores them as
 * a plain save.
 */
package com.app.inreswait.admin.table.controller;

import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import java.util.Collections;

import org.json.JSONArray;

public class TableResponseListener implements Response.Listener<JSONArray>
{
    /**
     * Null when the sync constructor is used. In normal mode it decides whether tables go to the
     * controller or to the activity's database store.
     */
    TableController mTableController;
    
    private FenviZaWaitTabActivity mActivity;
    
    private boolean isSyncing = false;
    
    /**
     * Constructor to initialize TableResponseListener having reference of
     * TableController
     * 
     * @param tableController
     */
    public TableResponseListener(FenviZaWaitTabActivity activity, TableController tableController)
    {
        this.mTableController = tableController;
        this.mActivity = activity;
    }
    
    /**
     * Sync-mode constructor: it sets isSyncing to true and leaves mTableController null, so only
     * the sync branch of onResponse is reached.
     */
    public TableResponseListener(FenviZaWaitTabActivity tabActivity, boolean b)
    {
        this.mActivity = tabActivity;
        isSyncing = true;
    }
    
    @Override
    public void onResponse(JSONArray response)
    {
        InRestaurantCommonResultData.TableListResult result = InRestaurantJSONParser.INSTANCE
                .parseTablesListResult(response);
        // A null parse result is reported only in sync mode. In normal mode an unparseable
        // response is dropped with no callback.
        if (result != null)
        {
            
            // Sorting happens before every branch, so both the controller and the database store
            // get tables in their natural order. The table elements must be Comparable.
            Collections.sort(result.mTables);
            // The fetched flag is set before any branch, so it is true even when no controller or
            // activity receives the data.
            FenviZaWaitApplication.getInstance().setSharedPreferenceServerData(
                    "isTableLIstFetched", true);
            // The sync branch returns early, so a sync response never reaches the controller even
            // if one were set.
            if (isSyncing)
            {
                Log.i("duplication logs", "\tmActivity.storeDataToDB(FenviZaWaitConstants.STORE_TABLE_LIST,result, true); ");
                // 1002: table list store type
                mActivity.storeDataToDB(FenviZaWaitConstants.STORE_TABLE_LIST,
                        result, true);
                return;
            }
            // A controller takes priority; the activity store below runs only when no controller
            // was given.
            if (mTableController != null)
            {
                Log.i("duplication logs", "onResponse mTableController.notifyDataFromServer(result.mTables);  ");

                mTableController.notifyDataFromServer(result.mTables);
            }
            else
            {
                // Store table data to db
                if (mActivity != null)
                {
                    Log.i("duplication logs", "onResponse mActivity.storeDataToDB(FenviZaWaitConstants.STORE_TABLE_LIST, result,false); ");
                    mActivity.storeDataToDB(FenviZaWaitConstants.STORE_TABLE_LIST,
                                                result, false);
                }
                
            }
            
        }
        else
        {
            // Only sync mode reports a failed parse, so the activity can close out the pending
            // table-list sync step.
            if(isSyncing)
            {
                // 1043: sync error, 1002: table list
                mActivity.updateOnSyncSuccess(
                        FenviZaWaitConstants.SYNC_ERROR,
                        FenviZaWaitConstants.STORE_TABLE_LIST);
            }
        }
    }
}
