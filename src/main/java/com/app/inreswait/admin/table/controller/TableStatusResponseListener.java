/*
 * Handles the server's reply to a change of table status and chooses its follow-up by mode. In
 * sync mode it reports success, keyed by table ID, or SYNC_ERROR to the tab activity and stops
 * there. In the checkout-list mode, a successful reply makes the controller apply newStatus to
 * every listed ID. Every other instance applies it to one table. A result code of 2 leads to a
 * failure toast plus a full refetch in every non-null case. Failure toasts use the application
 * context because two constructors supply no activity.
 */
package com.app.inreswait.admin.table.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * The constructor chosen sets the mode: sync (first constructor with syncing true), a single table, a
 * list of checkout IDs, or a single table without an activity.
 */
public class TableStatusResponseListener implements Response.Listener<JSONObject>
{
    
    /**
     * Constructor
     */
    public TableStatusResponseListener(FenviZaWaitTabActivity resA,
                                        boolean syncing, String tableId,
                                        TableController controller)
    {
        // Sync mode applies only when syncing is true. With syncing false this acts as a single-table
        // listener, and newStatus stays 0.
        mActivity = resA;
        // With syncing true, onResponse takes the sync branch and returns before any controller
        // status update.
        isSyncing = syncing;
        mTableId = tableId;
        tableController = controller;
    }

    /**
     * Constructor
     */
    public TableStatusResponseListener(TableController controller,
                            String tableId, int updatedStaus,
                            FenviZaWaitTabActivity activity)
    {
        // Single-table constructor with a target status. mCheckOutById stays false, so a success
        // calls notifyStatusUpdate for mTableId.
        this.tableController = controller;
        this.mTableId = tableId;
        this.newStatus = updatedStaus;
        this.mActivity = activity;
    }


    /**
     * Constructor
     */
    public TableStatusResponseListener(TableController controller,
                                    List<String> checkOutIds, int updatedStaus,
                                    boolean isList)
    {
        // Multi-table constructor: checkOutIds becomes mTableIds. When isList is true, a success
        // calls notifyStatusUpdateByCheckoutId with the whole list.
        this.tableController = controller;
        this.mTableIds = checkOutIds;
        this.newStatus = updatedStaus;
        this.mCheckOutById = isList;
    }
    
    /**
     * Constructor
     */
    public TableStatusResponseListener(String tableId,
            int updatedStaus, TableController controller)
    {
        // Single-table constructor with no activity. It relies on the application-context toast,
        // since mActivity stays null.
        this.mTableId = tableId;
        this.newStatus = updatedStaus;
        this.tableController = controller;
    }
    
    @Override
    public void onResponse(JSONObject response)
    {
        InRestaurantCommonResultData.TableListUpdate result = InRestaurantJSONParser.INSTANCE
                .parseTableListUpdate(response.toString());
        if (isSyncing)
        {
            // A null parse while syncing is reported as SYNC_ERROR. A non-null result is either a
            // failure toast with a refetch (code 2) or a success keyed by mTableId.
            if (result != null)
            {
                // result code 2 denotes an error
                if (result.mResultCode == 2)
                {
                    ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), result.mClientMessage);
                    if (tableController != null)
                        tableController.getDataFromServer();
                }
                else
                {
                    mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_TABLE_LIST, mTableId);
                }
            }
            else
            {
                mActivity.updateOnSyncSuccess(
                        FenviZaWaitConstants.SYNC_ERROR,
                        FenviZaWaitConstants.SYNC_TABLE_LIST);
            }
            // The return keeps sync responses out of the status-update branches below.
            return;
        }
        // Outside sync mode a null parse result is ignored with no toast or callback.
        if (result != null)
        {
            // mCheckOutById is true only when the list constructor was called with isList true.
            if (mCheckOutById)
            {
                if (result.mResultCode == 2)
                {
                    ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), result.mClientMessage);
                    if (tableController != null)
                        tableController.getDataFromServer();
                }
                else
                {
                    this.tableController
                            .notifyStatusUpdateByCheckoutId(
                                    mTableIds, newStatus,
                                    1);
                }
            }
            else
            {
                // Single-table path: code 2 refetches the list. Any other code applies newStatus
                // to mTableId if a controller is present.
                if (result.mResultCode == 2)
                {
                    ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), result.mClientMessage);
                    if (tableController != null)
                        tableController.getDataFromServer();
                }
                else
                {
                    if (tableController != null)
                        this.tableController.notifyStatusUpdate(mTableId,
                            newStatus,
                            1);
                }
            }
            
        }
            
    }
    
    /**
     * The fields are set only through the constructors, and which of them are filled depends on
     * the constructor used.
     */
    private FenviZaWaitTabActivity mActivity;
    private String mTableId;
    /**
     * Defaults to false, so every constructor except the list one takes the single-table branch.
     */
    private boolean mCheckOutById = false;
    private List<String> mTableIds;
    
    private TableController tableController;
    
    private int newStatus;
    /**
     * Left false, its default, by every constructor except the first, which copies its syncing
     * argument.
     */
    private boolean isSyncing;
    
}
