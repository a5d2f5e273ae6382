/*
 * Handles the server's reply to an update of a table's expected time. Only a rejection is acted
 * on: for result code 2 it shows the server's message as a toast and asks the controller to
 * refetch the table list. A success or an unparseable reply does nothing here.
 */
package com.app.inreswait.admin.table.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONObject;

public class TableUpdateExpTimeResponseListener implements Response.Listener<JSONObject>
{
    private TableController mController;
    private FenviZaWaitTabActivity mActivity;
    
    public TableUpdateExpTimeResponseListener(FenviZaWaitTabActivity resA,
                                               TableController controller)
    {
        this.mActivity = resA;
        this.mController = controller;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        // It uses the same parser as the section-status reply, so the reply is read as a
        // TableListUpdate with a result code and a client message.
        InRestaurantCommonResultData.TableListUpdate result = InRestaurantJSONParser.INSTANCE
                .parseStatusTableListUpdate(response.toString());
        if (result != null)
        {
            // result code 2 denotes an error
            if (result.mResultCode == 2)
            {
                ToastHelper.showFailToast(mActivity, result.mClientMessage);
                // The refetch runs only when a controller was given, so a null controller leaves
                // just the toast.
                if (mController != null)
                {
                    mController.getDataFromServer();
                }
            }
        }
    }
    
}
