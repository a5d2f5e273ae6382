/*
 * Sends a seat-customer request to a point-of-sale server on the local network and reports the
 * outcome. seatRequestToPos packs the guest's details into a JSON body and posts it through the
 * shared network request manager, then leaves the rest to two callbacks. A reply is shown in a
 * toast and written to the POS log, while a network error is logged and passed to the
 * application's failure toast. The logger uses the context held by the instance, while the toast
 * and the request manager use the context given to each call.
 */
package com.app.inreswait.admin.pos;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SparkTechPosRequest {

	private static SparkTechPosRequest mInstance;
	private Context mContext;

	public SparkTechPosRequest(Context context) {
		this.mContext = context;
	}

	/**
	 * Lazily creates one shared instance. The context passed on the first call is the one kept for
	 * logging, and contexts passed on later calls are not stored. The constructor is public, so
	 * other instances can still be made directly.
	 */
	public static SparkTechPosRequest getInstance(Context context) {
		if (mInstance == null)
			mInstance = new SparkTechPosRequest(context);
		return mInstance;
	}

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

			// The POS host comes from the utility's local IP URL, and this variant appends only
			// the bare seat path.
			final String postUrl = InResturantUtility.INSTANCE
					.getLocalIpUrl()
					+ "/seatcustomer";

			FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(
					postUrl, jsonObject, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// Any reply counts as delivered: no result code is checked, unlike the
							// other seat requests. The raw body is shown with duration 1, which is
							// Toast.LENGTH_LONG, and every reply is logged, not only failures.
							Toast.makeText(context, response.toString(), 1)
									.show();
							new POSLogger(mContext).storeLogs(postUrl
									+ String.valueOf(jsonObject),
									response.toString());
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
