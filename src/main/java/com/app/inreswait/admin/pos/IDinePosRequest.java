/*
 * Builds JSON bodies for two operations on the POS host at the locally configured address, seating
 * a customer and opening an order, and queues each one on the shared network request manager.
 * getInstance fixes the context kept in mContext, which every failure log and the order toasts
 * use; the seat toast uses the context passed to that call instead. Both replies go through the
 * same seated-customer result parser, and only a result code of 1 counts as success. Any other
 * code, or a network error, writes the URL, the body and the reply to the POS log.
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
import com.app.inreswait.admin.common.POSConstants;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks JSON to the iDine service on the local POS host: seats a party and opens a delivery or
 * take-away order, through one shared instance.
 */
public class IDinePosRequest {
    /**
     * Static, so the context given to the first getInstance call stays referenced for the life of
     * the process and backs every later log and order toast.
     */
    private static IDinePosRequest mInstance;
    private Context mContext;
    /**
     * Public as well, so an instance built directly carries its own context rather than the shared
     * one's.
     */
    public IDinePosRequest(Context context) {
        mContext = context;
    }
    /**
     * Lazily created. Later calls keep the first context, and that context is used for logging and
     * for the order toasts.
     */
    public static IDinePosRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IDinePosRequest(context);
        }
        return mInstance;
    }
    /**
     * Same body as the other JSON seat requests, plus the guest's discount, visit count and the
     * update flag (true when the seating is edited from history or a reservation). A parsed result
     * code of 1 counts as success.
     */
    public void sendSeatedInfoToPos(final Context context, String resId, String number, String name, int pax, String tablename,
                                    int discountAmt, String discountDesc, int visit, boolean update) {
        // The body is filled first; a JSONException from any put jumps to the catch below, so no
        // request is queued and the partly built body is logged instead.
        JSONObject obj = new JSONObject();
        try {
            obj.put("merchantId", resId);
            obj.put("merchantKey", "password");
            obj.put("tables", tablename);
            obj.put("customerPhone", number);
            obj.put("customerName", name);
            obj.put("pax", pax);
            obj.put("discountAmt", discountAmt);
            // JSONObject.put removes a key when given null, so a null description is sent as an
            // empty string and the key stays present.
            obj.put("discountDesc", discountDesc == null ? "" : discountDesc);
            obj.put("visit", visit);
            obj.put("update", update);
            // The operation is chosen by the query on a fixed path appended to the locally
            // configured base address.
            final String posUrl = InResturantUtility.INSTANCE.getLocalIpUrl() + "/iDineSmart_Fenviza/Order.asmx?op=seatcustomer";
            FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(posUrl, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    InRestaurantCommonResultData.GeneralResult mResult = InRestaurantJSONParser.INSTANCE.parsePosSeatedCustomerResult(response.toString());
                    if (mResult.mResultCode == 1) {
                        // The success toast uses the context passed to this call, not the stored
                        // one.
                        Toast.makeText(context, "Info sent to pos", Toast.LENGTH_LONG).show();
                    } else {
                        // The log key is the URL followed directly by the body text, stored with
                        // the reply or error text.
                        POSLogger logger = new POSLogger(mContext);
                        logger.storeLogs(posUrl + obj, response.toString());
                        // Besides the log entry, the application shows a failure toast with the
                        // URL, body and reply.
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
            // Only queued here; the listeners run when the reply arrives.
            FenviZaNetworkRequestManager.getInstance(context).sendRequest(request);
        } catch (JSONException e) {
            POSLogger logger = new POSLogger(mContext);
            logger.storeLogs(obj.toString(), e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Each line goes out with its iDine item id, unit of measure, quantity and unit cost. The
     * interface and cash codes saved with the POS settings go with the order. A parsed result code
     * of 1 means the POS opened the order.
     */
    public void openOrderInPos(String customerName, String customerNumber, String customerAddress,
                               ArrayList<OrderItems> items, double discount, String discountName) {
        final JSONObject obj = new JSONObject();
        FenviZaWaitApplication app = FenviZaWaitApplication.getInstance();
        try {
            // Unlike the seat request, the merchant id comes from the stored restaurant id rather
            // than from a parameter.
            obj.put("merchantId", app.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID));
            obj.put("merchantKey", "password");
            obj.put("customerName", customerName);
            obj.put("customerPhone", customerNumber);
            obj.put("customerAddress", customerAddress);
            obj.put("infSC", app.getSharedPreferenceItem(POSConstants.IDINE_INFSC));
            obj.put("cashCd", app.getSharedPreferenceItem(POSConstants.IDINE_CASHCD));
            obj.put("discount", discount);
            obj.put("discountName", discountName == null ? "" : discountName);
            JSONArray array = new JSONArray();
            // A null list still sends the key, with an empty items array.
            if (items != null) {
                for (OrderItems orderItem : items) {
                    JSONObject item = new JSONObject();
                    item.put("sitemId", orderItem.idineSitemId);
                    item.put("uom", orderItem.UOM);
                    // Quantity comes through the getter; the other item values are read straight
                    // from fields.
                    item.put("quantity", orderItem.getQuantity());
                    item.put("rate", orderItem.cost);
                    array.put(item);
                }
            }
            obj.put("items", array);
        } catch (JSONException e) {
            new POSLogger(mContext).storeLogs(obj.toString(), e.toString());
            e.printStackTrace();
            // Returning here means no request is sent for a body that could not be built.
            return;
        }
        // Same base address as the seat request, with the open-order operation.
        final String posUrl = InResturantUtility.INSTANCE.getLocalIpUrl() + "/iDineSmart_Fenviza/Order.asmx?op=openorder";
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(posUrl, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                InRestaurantCommonResultData.GeneralResult mResult = InRestaurantJSONParser.INSTANCE.parsePosSeatedCustomerResult(response.toString());
                if (mResult.mResultCode == 1) {
                    // With no context parameter, both outcome toasts use the stored context.
                    ToastHelper.showSuccessToast(mContext, "ORDER OPENED IN POS");
                } else {
                    new POSLogger(mContext).storeLogs(posUrl + obj, response.toString());
                    ToastHelper.showFailToast(mContext, "ERROR IN OPEN ORDER");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new POSLogger(mContext).storeLogs(posUrl + obj, error.toString());
                ToastHelper.showFailToast(mContext, "ERROR IN OPEN ORDER");
            }
        });
        // The request manager is obtained with the stored context as well.
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
    }
}
