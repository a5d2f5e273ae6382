/*
 * Parses a table section reply once and hands it to whichever consumer built the listener. That
 * consumer is the reservation controller, a table controller or the seated-table activity.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.table.controller.ITableController;
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity;

import org.json.JSONObject;

public class RLTableSectionResponseListener implements Response.Listener<JSONObject> {

    IRLMainController mIRLController;
    ITableController mITableController;
    InRestSeatedTableActivity mActivity;

    /**
     * Each constructor sets exactly one target and leaves the other two null, so only one branch
     * in onResponse runs per instance.
     */
    public RLTableSectionResponseListener(IRLMainController iRLController) {
        mIRLController = iRLController;
    }

    public RLTableSectionResponseListener(ITableController iRLController) {
        mITableController = iRLController;
    }

    public RLTableSectionResponseListener(InRestSeatedTableActivity iRLController) {
        mActivity = iRLController;
    }

    @Override
    public void onResponse(JSONObject response) {
        InRestaurantCommonResultData.TableSectionResult result = InRestaurantJSONParser.INSTANCE.parseTableSection(response.toString());
        // The controller receives the parsed sections. The table controller and the activity are
        // only signalled, and they read the data elsewhere.
        if(mIRLController != null)
            mIRLController.setTableSection(result.mTableSection);
        if(mITableController != null)
            mITableController.onTableSectionsReceived();
        if(mActivity != null)
            mActivity.getDataFromServer();
    }
}
