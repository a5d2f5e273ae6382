/*
 * Posts a party's seat details to a POS on the local network as JSON, including a flag for whether
 * this updates an earlier seating. One shared instance is kept. A parsed result code of 1 counts
 * as success and shows a toast. Any other code, or a network error, is written to the POS log and
 * shown through the POS failure toast.
 */
package com.app.inreswait.admin.pos;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DinePlanPosRequest {
    private static DinePlanPosRequest mInstance;
    private Context mContext;
    public DinePlanPosRequest(Context context) {
        mContext = context;
    }
    /**
     * Only the first call creates the instance; the context given then is the one used for logging
     * from every later call.
     */
    public static DinePlanPosRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DinePlanPosRequest(context);
        }
        return mInstance;
    }
    /**
     * Nothing is returned. The success toast uses the context argument, while failures are logged
     * through the singleton's own context.
     */
    public void seatRequestToPos(final Context context, String resId, String number, String name, int pax, String tablename, boolean update) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("merchantId", resId);
            obj.put("merchantKey", "password");
            obj.put("tables", tablename);
            obj.put("customerPhone", number);
            obj.put("customerName",name);
            obj.put("pax", pax);
            // The update flag goes into the body as a JSON boolean, not as a string.
            obj.put("update", update);
            final String posUrl = InResturantUtility.INSTANCE.getLocalIpUrl() + "/flyticket/umentity";
            FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(posUrl, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The whole response is turned back into a string for the shared parser, and
                    // only mResultCode decides the branch.
                    InRestaurantCommonResultData.GeneralResult mResult = InRestaurantJSONParser.INSTANCE.parsePosSeatedCustomerResult(response.toString());
                    if (mResult.mResultCode == 1){
                        Toast.makeText(context, "Info sent to pos", Toast.LENGTH_LONG).show();
                    } else {
                        POSLogger logger = new POSLogger(mContext);
                        // The log key is the URL followed by the JSON body, so a failed attempt
                        // records what was sent.
                        logger.storeLogs(posUrl+obj,response.toString());
                        FenviZaWaitApplication.getInstance().showPosFailureToast(posUrl, obj.toString(), response.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    POSLogger logger = new POSLogger(mContext);
                    logger.storeLogs(posUrl+obj, error.toString());
                    FenviZaWaitApplication.showPosFailureToast(posUrl, obj.toString(), error.toString());
                }
            });
            FenviZaNetworkRequestManager.getInstance(context).sendRequest(request);
        } catch (JSONException e) {
            POSLogger logger = new POSLogger(mContext);
            logger.storeLogs(obj.toString(), e.toString());
            e.printStackTrace();
        }
    }
}
