package com.app.inreswait.admin.pos;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.POSConstants;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a seated party's details as JSON to the Shawman endpoint on the local POS host, through one
 * shared instance.
 */
public class ShawmanPosRequest {
    private static ShawmanPosRequest mInstance;
    private Context mContext;
    public ShawmanPosRequest(Context context) {
        mContext = context;
    }
    /**
     * Lazily created. Later calls keep the first context, and that context is used for logging.
     */
    public static ShawmanPosRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShawmanPosRequest(context);
        }
        return mInstance;
    }
    /**
     * The merchant id is the Shawman restaurant id saved with the POS settings, or the restaurant id
     * passed in when none is saved. A parsed result code of 1 means the POS accepted the seating.
     */
    public void sendAsJson(final Context context, String resId, String number, String name, int pax, String tablename) {
        JSONObject obj = new JSONObject();
        try {
            String shawmanResId = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(POSConstants.SHAWMAN_RES_ID);
            obj.put("merchantId", TextUtils.isEmpty(shawmanResId) ? resId : shawmanResId);
            obj.put("merchantKey", "password");
            obj.put("tables", tablename);
            obj.put("customerPhone", number);
            obj.put("customerName", name);
            obj.put("pax", pax);
            final String posUrl = InResturantUtility.INSTANCE.getLocalIpUrl() + "/shawman/seatcustomer";
            FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(posUrl, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    InRestaurantCommonResultData.GeneralResult mResult = InRestaurantJSONParser.INSTANCE.parsePosSeatedCustomerResult(response.toString());
                    if (mResult.mResultCode == 1) {
                        Toast.makeText(context, "Info sent to pos", Toast.LENGTH_LONG).show();
                    } else {
                        POSLogger logger = new POSLogger(mContext);
                        logger.storeLogs(posUrl + obj, response.toString());
                        FenviZaWaitApplication.showPosFailureToast(posUrl, obj.toString(), response.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    POSLogger logger = new POSLogger(mContext);
                    logger.storeLogs(posUrl + obj, error.toString());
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
