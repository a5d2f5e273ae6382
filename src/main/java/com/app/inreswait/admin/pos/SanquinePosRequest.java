/*
 * Connects the admin app to another POS service: it fetches the priced menu with a GET and
 * forwards it to the backend's parseandaddsanquinemenu endpoint, and it tells the POS about seated
 * guests through the Volley queue. openOrderInPos instead posts the order JSON with Apache
 * HttpClient on an AsyncTask. That task returns either the response body or the marker "FAILED",
 * and onPostExecute picks the toast from it. Callbacks log and toast through the Context held by
 * the instance that the static getInstance creates first.
 */
package com.app.inreswait.admin.pos;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SanquinePosRequest {

    // variables
    private Context mContext;
    /**
     * Created by the first getInstance call, whose Context is then used by every callback.
     */
    private static SanquinePosRequest mInstance;
    private FenvizaPosParser mListener;
    /**
     * SanquinePosRequest Constructor
     * @param context
     */
    public SanquinePosRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Get Singleton instance of the SanquinePosRequest
     * @param context  Interface to global information about an application environment.
     * @return  mInstance object
     */
    public static SanquinePosRequest getInstance(Context context){
        if (mInstance == null) {
            mInstance = new SanquinePosRequest(context);
        }

        return mInstance;
    }

    public void getMenuFromPos() {
        // The client and POS codes are fixed in the query string, so the menu is always fetched
        // for the same outlet.
        String url = "http://203.0.113.20:8080/prjSanguineWebService/FenvizaPOSIntegration/funGetMenuItemPricingDtl?ClientCode=100.001&POSCode=P01";
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        // There is no try block here, so any exception raised while forwarding
                        // propagates out of the Volley callback.
                        pushMenuToServer(response);

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed fetch is only logged, and nothing is shown to the user.
                        new POSLogger(mContext).storeLogs(url,error.toString());

                    }
                }
        );
        // send request
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(postRequest);
    }

    private void pushMenuToServer(String response) {
        // When offline, the fetched menu is dropped without a log entry.
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/parseandaddsanquinemenu";
            final JSONObject request = new JSONObject();
            String posResId = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
            try {
                request.put("restId", posResId);
                // The POS reply is stored as one escaped string for the backend to parse.
                request.put("menu", response);

            } catch (JSONException e) {
                // This failure is only printed, not sent to POSLogger, and the request is still
                // sent.
                e.printStackTrace();
            }


            // The success body is ignored, and only errors reach the log.
            final FenviZaJsonObjectRequest mJsonObjectRequest = new FenviZaJsonObjectRequest(url, request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError errorMessage) {
                    new POSLogger(mContext).storeLogs(url,errorMessage.toString());

                }
            });


            FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance()).sendRequest(mJsonObjectRequest);

        }
    }


    /***********************************************
     *function:Open a new order in an external POS
     *************************************************/
    public void openOrderInPos(final String paymentType, final String customerName, final String customerNumber, final String customerAddress,
                               final double discount, final ArrayList<OrderItems> items, final String type) {

        // The network call runs in doInBackground on a worker thread, and onPostExecute turns the
        // returned string into a toast on the main thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // The marker value is returned when an exception occurs or the response has no
                // content stream. Otherwise the response body replaces it.
                String sanPosCode="FAILED";
                JSONObject jsonobject = new JSONObject();
                JSONArray array=new JSONArray();
                String posResId = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);


                // A new client is created for each order and shut down in the finally block, so no
                // connections carry over between calls.
                HttpClient hc = new DefaultHttpClient();
                String url="http://203.0.113.20:8080/prjSanguineWebService/FenvizaPOSIntegration/funPostBillHdDataThroughFenviZa";
                HttpPost hp = new HttpPost(url);
                try {

                    jsonobject.put("merchantId", posResId);
                    jsonobject.put("merchantKey", "password");
                    jsonobject.put("customerPhone", customerNumber);
                    jsonobject.put("customerName", customerName);
                    jsonobject.put("customerAddress", customerAddress);
                    jsonobject.put("paymentType", paymentType);
                    // Unlike the other POS class's order call, the "type" sent here comes from the
                    // caller's argument.
                    jsonobject.put("type", type);
                    jsonobject.put("discount", discount);
                    jsonobject.put("deliverycharges", 0);
                    // Each item becomes {"id": posId, "quantity": quantity}, and an empty list
                    // sends [].
                    for(int i=0;i<items.size();i++){
                        JSONObject item=new JSONObject();
                        item.put("id",items.get(i).posId);
                        item.put("quantity",items.get(i).quantity);
                        array.put(item);
                    }
                    jsonobject.put("items",array);


                    // StringEntity(String) encodes text as ISO-8859-1 by default. The Content-type
                    // header set below does not name a charset.
                    StringEntity postdata = new StringEntity(jsonobject.toString());

                    hp.setEntity(postdata);
                    hp.setHeader("Accept", "application/json");
                    hp.setHeader("Content-type", "application/json");

                    // The HTTP status is not inspected, so whatever body comes back becomes the
                    // task's result.
                    HttpResponse resp = hc.execute(hp);
                    HttpEntity bodyget=resp.getEntity();
                    InputStream is = bodyget.getContent();
                    // convert inputstream to string
                    if(is != null)
                        sanPosCode = convertInputStreamToString(is);



                } catch (Exception e) {
                    new POSLogger(mContext).storeLogs(url+jsonobject,e.toString());

                    e.printStackTrace();
                } finally {
                    // Runs after both success and failure, releasing the client's connections.
                    hc.getConnectionManager().shutdown();
                }

                return  sanPosCode;
            }
            // Concatenates lines without separators and closes the reader even if a read throws.
            private String convertInputStreamToString(InputStream inputStream) throws IOException {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                String result = "";
                try {
                    while ((line = bufferedReader.readLine()) != null)
                        result += line;
                } finally {
                    bufferedReader.close();
                }
                return result;

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Every result is logged, including the marker value, before the toast is chosen.
                new POSLogger(mContext).storeLogs("Sanquine", s);
                // The comparison ignores case. For example, "FAILED" or "failed" shows the error
                // toast, and any other body shows the success toast.
                if(!s.equalsIgnoreCase("FAILED")&&s!=null){
                Toast.makeText(mContext,"ORDER OPENED IN POS", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(mContext,"ERROR IN OREDER OPEN", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Posts the seating details to the local POS address. Success means a parsed result code of 1,
     * and any other code is logged and shown through showPosFailureToast.
     */
    public void seatRequestToPos(final Context context, final String resId, final String number,
                               final String name, final int pax, final String tablename, final boolean update) {
        final JSONObject seatRequest = new JSONObject();
        try {
            seatRequest.put("merchantId", resId);
            seatRequest.put("merchantKey", "password");
            seatRequest.put("tables", tablename);
            seatRequest.put("customerPhone", number);
            seatRequest.put("customerName", name);
            seatRequest.put("pax", pax);
            // The flag is sent as a JSON boolean. No restaurant code field is included in this
            // body.
            seatRequest.put("update", update);

            // The path is appended to getLocalIpUrl(), so it needs the locally configured base
            // address.
            final String url = InResturantUtility.INSTANCE.getLocalIpUrl() + "/prjSanguineWebService/FenvizaPOSIntegration/seatcustomer";

            FenviZaJsonObjectRequest mJsonObjectRequest = new FenviZaJsonObjectRequest(url, seatRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            InRestaurantJSONParser mJsonParser = InRestaurantJSONParser.INSTANCE;
                            InRestaurantCommonResultData.GeneralResult resultData = mJsonParser.parsePosSeatedCustomerResult(response.toString());
                            // The code comes from parsePosSeatedCustomerResult on the stringified
                            // response.
                            if(resultData.mResultCode==1){
                                Toast.makeText(context,"Info sent to pos",Toast.LENGTH_LONG).show();
                            }else{
                                new POSLogger(mContext).storeLogs(url + String.valueOf(seatRequest), response.toString());
                                FenviZaWaitApplication.getInstance().showPosFailureToast(url, seatRequest.toString(), response.toString());
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError errorMessage) {
                    new POSLogger(mContext).storeLogs(url + String.valueOf(seatRequest), errorMessage.toString());
                    // Network and HTTP errors are logged with the URL and body, then shown to the
                    // user.
                    FenviZaWaitApplication.showPosFailureToast(url, seatRequest.toString(), errorMessage.toString());


                }
            });

            FenviZaNetworkRequestManager.getInstance(context).sendRequest(mJsonObjectRequest);
        } catch (JSONException e) {
            // If any put fails, nothing is sent and the partly built body is logged.
            new POSLogger(mContext).storeLogs(seatRequest.toString(), e.toString());

            e.printStackTrace();
        }
    }




}
