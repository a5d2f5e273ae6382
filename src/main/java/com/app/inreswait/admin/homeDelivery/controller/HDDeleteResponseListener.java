/*
 * Handles a delete response for a delivery list entry by reading the server's history item id from
 * it. With a non-blank id it builds a pair of the local id and the server id. In sync mode that
 * pair goes to the tab activity. Otherwise the entry is marked synced and given the server id, the
 * add-delivery or home delivery controller is told, and a DELIVERY_LIST_REFRESH message carrying
 * the local id is posted through the DatabaseNotifier. A missing or blank id is reported as a sync
 * error only when the tab activity is set.
 */
package com.app.inreswait.admin.homeDelivery.controller;

import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.delivery.controller.IAddDeliveryController;
import com.app.inreswait.admin.delivery.view.AddDeliveryActivity;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class HDDeleteResponseListener implements Response.Listener<JSONObject>{
	boolean isSyncing = false;
	IAddDeliveryController mController;
	private HomeDeliveryController mHomeDeliveryController;
    private FenviZaWaitTabActivity mFenviZaActivity;
    private DeliveryList mDelivery;
	private boolean fromAddDelivery = false;
	private AddDeliveryActivity mActivity;
	/**
	 * Local id of the removed entry, taken from the DeliveryList in the first two constructors and
	 * passed in directly by the tab activity.
	 */
	private String mId;
	
	public HDDeleteResponseListener(IAddDeliveryController controller, DeliveryList list) {
		mController = controller;
		mDelivery = list;
		mId = list.getLocalId();
		isSyncing = false;
		fromAddDelivery = true;
	}

	public HDDeleteResponseListener(HomeDeliveryController controller, DeliveryList dl) {
		mHomeDeliveryController = controller;
		mDelivery = dl;
		mId = dl.getLocalId();
		isSyncing = false;
	}

	public HDDeleteResponseListener(FenviZaWaitTabActivity fenviZaWaitTabActivity, String mId) {
		mFenviZaActivity = fenviZaWaitTabActivity;
		this.mId = mId;
		isSyncing = true;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		InRestaurantCommonResultData.DeliveryListRemoval value = InRestaurantJSONParser.INSTANCE.parseDeliveryListRemovalResult(response.toString());
		ArrayList<String> list = new ArrayList<String>();
		// trim makes an id made only of spaces count as missing; for example, "  " takes the
		// failure branch.
		if(value != null && value.dlhistoryitemid != null && value.dlhistoryitemid.trim().length() > 0){
			// Index 0 holds the local id and index 1 the server id; for example, local "a1" and
			// server "77" give ["a1", "77"].
			list.add(mId);
			list.add(value.dlhistoryitemid);
			if(isSyncing) {
	        	mFenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_DELIVERY_LIST_HISTORY, list);
	        } else {
	        	// The entry object itself is updated, so the controller receives it already marked
	        	// synced and carrying its server id.
	        	mDelivery.setSynced(true);
				mDelivery.setM_ID(value.dlhistoryitemid);
				if(fromAddDelivery) {
					mController.successfullRemovalofItem(mDelivery);
				} else {
					mHomeDeliveryController.successfullRemovalofItem(value.dlhistoryitemid, mId, 1);
				}
				Log.i("456", "sucessssssssssssssss");
	            // The refresh message is posted for both controller kinds, after the controller
	            // callback.
	            Message msg = new Message();
	            msg.obj = mId;
	            msg.what = FenviZaWaitConstants.DELIVERY_LIST_REFRESH;
	            DatabaseNotifier.getInstance().sendMessage(msg);
	        }
		} else {
			// Only the sync constructor sets mFenviZaActivity, so failures outside sync are
			// silent.
			if(mFenviZaActivity != null) {
				mFenviZaActivity.updateOnSyncSuccess(FenviZaWaitConstants.SYNC_ERROR, FenviZaWaitConstants.SYNC_DELIVERY_LIST_HISTORY);
			}
		}
	}
}
