/*
 * Handles the reply to a delivery address request. The parsed address is first shown in the given
 * view, then written to the deliveryAddress table under the order's local id. A null parse result
 * skips both steps.
 */
package com.app.inreswait.admin.orders.orderlist.controller;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.inrestowait.R;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.orders.orderlist.view.Address;

import org.json.JSONObject;

public class UserAddressResponseListener implements Response.Listener<JSONObject> {
	private String mLocalId;
	private Context context;
	private View addressView;
	/**
	 * Copied into the stored row as iIsLiveOrder.
	 */
	private int isLiveOrder = 0;
	public UserAddressResponseListener(Context context,View addressView, String localid, int isLiveOder) {
		this.context = context;
		isLiveOrder = isLiveOder;
		mLocalId = localid;
		this.addressView = addressView;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		Address mAddress = InRestaurantJSONParser.INSTANCE.parseGetAddress(response);
		if (mAddress != null) {
			displayAddress(mAddress);
			ContentValues contentValuesAddress = new ContentValues();
					contentValuesAddress.put("vName", mAddress.getName());
					contentValuesAddress.put("vPincode", mAddress.getPincode());
					contentValuesAddress.put("vAddress", mAddress.getAddress());
					contentValuesAddress.put("vLandmark", mAddress.getLandmark());
					contentValuesAddress.put("vCity", mAddress.getCity());
					contentValuesAddress.put("vState", mAddress.getState());
					contentValuesAddress.put("vPhonenumber", mAddress.getPhno());
					// Stored with iSynced set to 1, since the row is built from the server reply.
					contentValuesAddress.put("iSynced", 1);
					contentValuesAddress.put("vLocalOrderID", mLocalId);
					contentValuesAddress.put("vID", mAddress.getId());
					contentValuesAddress.put("iIsLiveOrder", isLiveOrder);

					// Runs on every non-null reply, so a repeated request for one order writes
					// again under the same local id.
					DatabaseWrapper.Companion.getInstance(context).insertorreplace("deliveryAddress", mLocalId, contentValuesAddress);
		
		}
	}

	/**
	 * Builds one text block and sets it on the view's R.id.address TextView, returning early if
	 * the view is null. For address "A", city "C", an empty state, pincode "P" and a null
	 * landmark, the text is "A, C", then a new line with "Pincode: P".
	 */
	public void displayAddress(Address res) {
		if (addressView == null) {
			return;
		}
		String address = res.address;
		if (res.city != null && !res.city.isEmpty()) {
			address += ", " + res.city;
		}
		if (res.state != null && !res.state.isEmpty()) {
			address += ", " + res.state;
		}

		address += "\nPincode: " + res.pincode;

		if (res.landmark != null && !res.landmark.isEmpty()) {
			address += "  Landmark: " + res.landmark;
		}
		((TextView) addressView.findViewById(R.id.address)).setText(address);

	}
}
