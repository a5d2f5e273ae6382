/*
 * Tells a POS that a guest has been seated by posting to a generic endpoint at
 * getLocalIpUrl()/ProcessJSONData. The seat details are built as JSON and stored as a string under
 * "Data" next to a library, class and method name, and that wrapper is in turn stored as a string
 * under "strJSON". The request goes through the shared Volley queue. The raw response is toasted
 * and logged, and failures are logged and shown through showPosFailureToast. One instance is kept
 * in a static field, which holds the Context from the first getInstance call.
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

public class RancelabPosRequest {

    // variables
    private Context mContext;
    /**
     * Created by the first getInstance call and then reused.
     */
    private static RancelabPosRequest mInstance;

    /**
     * RancelabPosRequest Constructor
     * @param context
     */
    public RancelabPosRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Get Singleton instance of the RancelabPosRequest
     * @param context  Interface to global information about an application environment.
     * @return  mInstance object
     */
    public static RancelabPosRequest getInstance(Context context){
        if (mInstance == null) {
            mInstance = new RancelabPosRequest(context);
        }

        return mInstance;
    }

    /*****************************************************
     * Function : Send seated requests to POS
     *
     *********************************************************/
    public void seatRequestToPos(final Context context, final String resId, final String number,
                               final String name, final int pax, final String tablename, final boolean update) {
        final JSONObject seatRequest = new JSONObject();
        JSONObject paramsObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            seatRequest.put("merchantId", resId);
            seatRequest.put("merchantKey", "password");
            seatRequest.put("tables", tablename);
            seatRequest.put("customerPhone", number);
            seatRequest.put("customerName", name);
            // The flag is sent as the string "true" or "false" here, not as a JSON boolean.
            seatRequest.put("update", String.valueOf(update));
            seatRequest.put("pax", pax);

            paramsObj.put("dllName", "RanceLab.Mobi.ver.1.0.dll");
            paramsObj.put("className", "Mobi.MobiHelper");
            paramsObj.put("methodName", "ProcessinRestoTableReservationData");
            // The inner object is stored as text, so for example "Data" holds
            // "{\"merchantId\":...}". The wrapper is then stringified again into "strJSON", which
            // gives two levels of escaping.
            paramsObj.put("Data", seatRequest.toString());

            dataObj.put("strJSON", paramsObj.toString());

            final String url = InResturantUtility.INSTANCE.getLocalIpUrl() + "/ProcessJSONData";

            FenviZaJsonObjectRequest mJsonObjectRequest = new FenviZaJsonObjectRequest(url, dataObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Every reply is treated the same way, with no result code checked. It
                            // is shown raw to the user and logged.
                            Toast.makeText(context,response.toString(),Toast.LENGTH_LONG).show();
                            new POSLogger(mContext).storeLogs(url + String.valueOf(seatRequest), response.toString());

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError errorMessage) {
                    new POSLogger(mContext).storeLogs(url + String.valueOf(seatRequest), errorMessage.toString());
                    FenviZaWaitApplication.showPosFailureToast(url, seatRequest.toString(), errorMessage.toString());

                }
            });

            FenviZaNetworkRequestManager.getInstance(context).sendRequest(mJsonObjectRequest);
        } catch (JSONException e) {
            // A build failure means nothing is sent, and the partly built body is logged.
            new POSLogger(mContext).storeLogs(seatRequest.toString(), e.toString());

            e.printStackTrace();
        }
    }

}
