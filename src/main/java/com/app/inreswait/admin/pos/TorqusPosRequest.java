/*
 * Seats a guest through a point-of-sale server on the local network, like the other seat requests
 * in this package but with an optional date of birth and a check of the reply. seatRequestToPos
 * builds the JSON body and posts it to the SmartOrderServer seat path through the shared request
 * manager. The callbacks then report the outcome. A reply whose parsed result code is 1 gives a
 * confirmation toast, and any other reply or a network error is logged and shown through the
 * application's failure toast.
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TorqusPosRequest {
	
		private static TorqusPosRequest mInstance;
		private Context mContext;

		public TorqusPosRequest(Context context) {
			this.mContext = context;
		}

		/**
		 * Returns one shared instance built from the first context it receives; contexts passed on
		 * later calls are not stored.
		 */
		public static TorqusPosRequest getInstance(Context context) {
			if (mInstance == null)
				mInstance = new TorqusPosRequest(context);
			return mInstance;
		}

		/**
		 * context drives the toast and the request manager, while logging uses mContext, fixed
		 * when the instance was created.
		 */
		public void seatRequestToPos(final Context context, String resid,
				String number, String cusName, int pax, String tablename, Date dob,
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
				// DOB is added only for a non-null date whose millisecond value is not 0. The
				// second test adds nothing to the first, so a date at exactly the epoch is left
				// out, while earlier, negative values are still sent.
				if(  dob!= null && ( dob.getTime()!=0  || dob.getTime() >0) ){
					Date dobDate = new Date(dob.getTime());
					// The pattern yields year-month-day, a literal T, the time to milliseconds,
					// and then the quoted letter Z.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					jsonObject.put("DOB", simpleDateFormat.format(dobDate));
				}
				final String postUrl = InResturantUtility.INSTANCE
						.getLocalIpUrl()
						+ "/SmartOrderServer/seatcustomer";

				FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(
						postUrl, jsonObject, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								// Only result code 1 counts as success. The other branch logs the
								// request URL, body and reply, so a rejected seating is recorded
								// even though the HTTP call itself succeeded.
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
