/*
 * Seats a guest through a point-of-sale server reached at the local IP address, posting to the
 * toucheapi lite seat path. seatRequestToPos builds the JSON body from the guest, party size,
 * table and update flag, and the shared request manager sends it. The reply is parsed: a result
 * code of 1 yields a confirmation toast, while other codes and network errors are logged through
 * POSLogger and shown with the application's failure toast. The shared instance keeps the context
 * it was first created with, for logging.
 */
package com.app.inreswait.admin.pos;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchePosRequest {
	private static TouchePosRequest mInstance;
	private Context mContext;

	public TouchePosRequest(Context context) {
		this.mContext = context;
	}

	public static TouchePosRequest getInstance(Context context) {
		if (mInstance == null)
			mInstance = new TouchePosRequest(context);
		return mInstance;
	}

	/**
	 * The context given here is used for the toast and the request manager, while mContext is used
	 * for logging.
	 */
	public void seatRequestToPos(final Context context, String resid,
			String number, String cusName, int pax, String tablename,
			boolean update) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("merchantId", resid);
			jsonObject.put("merchantKey", "password");
			jsonObject.put("tables",tablename );
			jsonObject.put("customerPhone", number);
			jsonObject.put("customerName", cusName);
			jsonObject.put("pax", pax);
			jsonObject.put("update", update);

			final String postUrl = InResturantUtility.INSTANCE
					.getLocalIpUrl()
					+ "/toucheapi/lite/seatcustomer";

			FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(
					postUrl, jsonObject, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// The body is turned back into a string and parsed; any result code
							// other than 1 takes the failure branch, which logs and toasts the
							// reply.
							if (InRestaurantJSONParser.INSTANCE.parsePosSeatedCustomerResult(response.toString()).mResultCode == 1) {
     							Toast.makeText(context, "Info sent to pos", Toast.LENGTH_LONG).show();
     						} else {
     							new POSLogger(mContext).storeLogs(postUrl
     									+ String.valueOf(jsonObject),
     									response.toString());

     							FenviZaWaitApplication.getInstance();
     							FenviZaWaitApplication.showPosFailureToast(postUrl, jsonObject.toString(), response.toString());
     						}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							new POSLogger(mContext).storeLogs(postUrl + String.valueOf(jsonObject), error.toString());
							FenviZaWaitApplication.showPosFailureToast(postUrl, jsonObject.toString(), error.toString());
						}
					});
			FenviZaNetworkRequestManager.getInstance(context)
					.sendRequest(jsonObjectRequest);
		} catch (JSONException e) {
			new POSLogger(mContext).storeLogs(jsonObject.toString(), e.toString());
			e.printStackTrace();

		}
	}
}
