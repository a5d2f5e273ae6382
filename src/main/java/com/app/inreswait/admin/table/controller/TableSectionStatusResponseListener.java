/*
 * Handles the server's reply to a change of a table section's status and routes the outcome by
 * mode. The sync constructor reports success or failure back to the tab activity, using the
 * section name as the key. The normal constructor carries the section and its new status. On
 * success it tells the controller to apply that status; on an error code it shows a toast and
 * refetches the table list. Parsing comes first in both modes, and a null parse is acted on only
 * while syncing.
 */
package com.app.inreswait.admin.table.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class TableSectionStatusResponseListener implements Response.Listener<JSONObject>
{
    private TableController tableController;
    
    private FenviZaWaitTabActivity mActivity;
    private String mSectionName;
    
    private String mSection;
    private int newStatus;
    private boolean isSyncing = false;
    
    /**
     * Sync-mode constructor: no controller is set, so a failure in sync mode only shows the toast
     * and never refetches.
     */
    public TableSectionStatusResponseListener(FenviZaWaitTabActivity resA, String sectionName)
    {
        this.mSectionName = sectionName;
        this.mActivity = resA;
        this.isSyncing = true;
    }

    /**
     * Normal-mode constructor: it keeps the section and the requested status so a successful reply
     * can be applied locally without another fetch.
     */
    public TableSectionStatusResponseListener(TableController controller, String section, int updatedStaus,FenviZaWaitTabActivity activity)
    {
        this.tableController = controller;
        this.mSection = section;
        this.newStatus = updatedStaus;
        this.mActivity = activity;
    }
    
    @Override
    public void onResponse(JSONObject response)
    {
        InRestaurantCommonResultData.TableListUpdate result = InRestaurantJSONParser.INSTANCE
                .parseStatusTableListUpdate(response.toString());
        if (isSyncing)
        {
            // In sync mode a null result is reported as SYNC_ERROR. A non-null result is either an
            // error toast or a success keyed by mSectionName.
            if (result != null)
            {
                // result code 2 denotes an error
                if (result.mResultCode == 2)
                {
                    ToastHelper.showFailToast(mActivity, result.mClientMessage);
                    if (tableController != null)
                    {
                        tableController.getDataFromServer();
                    }
                }
                else
                    mActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_TABLE_LIST,
                            mSectionName);
            }
            else
            {
                mActivity.updateOnSyncSuccess(
                        FenviZaWaitConstants.SYNC_ERROR,
                        FenviZaWaitConstants.SYNC_TABLE_LIST);
            }
        }
        else if (result != null)
        {
            // Result code 2 means the server rejected the change. Refetching from the server
            // brings the local section state back in line with the server.
            if (result.mResultCode == 2)
            {
                ToastHelper.showFailToast(mActivity, result.mClientMessage);
                if (tableController != null)
                {
                    tableController.getDataFromServer();
                }
            }
            else
            {
                // The third argument 1 is passed unchanged for every successful section update.
                if (tableController != null)
                    tableController.notifySectionStatusUpdate(mSection,
                            newStatus,
                            1);
            }
        }
        
    }
    
}
