/*
 * Connects the admin app to an external POS service over HTTP for three jobs: fetching its product
 * list and relaying it to the app's own server, opening an order in the POS, and telling the POS
 * that a guest has been seated. getMenuFromPos fetches the list as raw text and passes it to
 * pushMenuToServer, which adds the restaurant id from shared preferences and posts both to the
 * backend. openOrderInPos and seatRequestToPos build JSON bodies and queue them through
 * FenviZaNetworkRequestManager, reporting results with toasts and sending failures to POSLogger.
 * sendSeatedInfoToPos makes the same seating call on an AsyncTask with HttpURLConnection instead
 * of Volley.
 */
package com.app.inreswait.admin.pos;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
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
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizmPosRequest {

    // variables
    private Context mContext;
    /**
     * Set by the first getInstance call and returned by every later call, so the Context passed
     * first is the one the instance keeps.
     */
    private static PrizmPosRequest mInstance;
    private FenvizaPosParser mListener;
    /**
     * This Hashtable contains the HTML dictionary, which maps entitiy references to unicode characters.
     */
    private final static Hashtable htmlEntitiesTable = new Hashtable();
    static {
        htmlEntitiesTable.put("&amp;", "&");
        htmlEntitiesTable.put("&quot;", "\""); //quotation mark = APL quote, U+0022 ISOnum
        htmlEntitiesTable.put("&lt;", "<");
        htmlEntitiesTable.put("&gt;", ">");
    }
    /**
     * PrizmPosRequest Constructor
     * @param context
     */
    public PrizmPosRequest(Context context) {
        // Every callback in this class and its inner task logs through this Context, and most of
        // them also toast through it, even when a method receives its own Context argument.
        this.mContext = context;
    }

    /**
     * Get Singleton instance of the PrizmPosRequest
     * @param context  Interface to global information about an application environment.
     * @return  mInstance object
     */
    public static PrizmPosRequest getInstance(Context context){
        // There is no locking, so this check creates a single instance only when callers stay on
        // one thread.
        if (mInstance == null) {
            mInstance = new PrizmPosRequest(context);
        }

        return mInstance;
    }

    public void getMenuFromPos() {
        // The address is fixed here, while the seating calls build theirs from getLocalIpUrl().
        String url = "http://203.0.113.10:99/Service1.svc/GetProductList_XmlExchange";
        // Despite its name, this request is a GET with no body, and the reply is handed on as an
        // unparsed String.
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Any exception raised while forwarding is caught here and logged
                            // against the POS URL, so it does not escape the Volley callback.
                            pushMenuToServer(response);
                        }
                        catch (Exception e){
                            new POSLogger(mContext).storeLogs(url,"Exception 2"+e.toString());
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed fetch is only logged, so nothing is shown to the user.
                        new POSLogger(mContext).storeLogs(url,error.toString());
                    }
                }
        );
        // send request
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(postRequest);
    }

    private void pushMenuToServer(String response) {
        // When no network is available, the fetched menu is dropped without a log entry or a
        // retry.
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/parseandaddprismmenu";
            final JSONObject request = new JSONObject();
            String posResId = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
            try {
                request.put("restId", posResId);
                // The POS reply is stored as one JSON string value, escaped but not parsed, so the
                // backend endpoint does the parsing.
                request.put("menu", response);

            } catch (JSONException e) {
                // If a put fails, the request is still sent with whichever fields were already
                // set.
                new POSLogger(mContext).storeLogs(url,"Exception 3"+e.toString());
                e.printStackTrace();
            }


            // The success body is ignored, so only failures leave a trace, through POSLogger.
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


            // This request is queued with the application Context rather than mContext.
            FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance()).sendRequest(mJsonObjectRequest);

        }
    }


    /***********************************************
     *function:Opens a new order in pos
     *************************************************/
    public void openOrderInPos(final String paymentType, final String customerName, final String customerNumber, final String customerAddress,
                               final double discount, final ArrayList<OrderItems> items, final String type) {
        // Fixed POS endpoint for kitchen order pushes. The reply is expected to be a JSON array.
        String url = "http://203.0.113.10:99/Service1.svc/PushKot";
        JSONObject jsonobject = new JSONObject();
        JSONArray array=new JSONArray();
        String posResId = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
        // The "type" field sent to the POS comes from this preference.
        String prismDelCd=FenviZaWaitApplication.getInstance().getSharedPreferenceItem("prizmDelCd");
        try {
            jsonobject.put("merchantId", posResId);
            jsonobject.put("merchantKey", "password");
            jsonobject.put("customerPhone", customerNumber);
            jsonobject.put("customerName", customerName);
            jsonobject.put("customerAddress", customerAddress);
            jsonobject.put("paymentType", paymentType);
            jsonobject.put("type", prismDelCd);
            jsonobject.put("discount", discount);
            // Delivery charges are sent as 0 on every order.
            jsonobject.put("deliverycharges", 0);
            // Each OrderItems becomes {"id": posId, "quantity": quantity}. An empty list sends
            // "items": [].
            for(int i=0;i<items.size();i++){
                JSONObject item=new JSONObject();
                item.put("id",items.get(i).posId);
                item.put("quantity",items.get(i).quantity);
                array.put(item);
            }
            jsonobject.put("items",array);

        } catch (JSONException e) {
            // On failure the partly built body is still sent below.
            e.printStackTrace();


        }


        // The body argument is null because the anonymous subclass overrides getBody to send the
        // order JSON, which it encodes with String.getBytes() and so with the platform default
        // charset (UTF-8 on Android). The response is still parsed as a JSON array.
        JsonArrayRequest postRequest = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Only the first element of the reply is read.
                        if(response!=null && response.length()>0)  {
                            // KotNub stays 0 when the key is missing, and 0 counts as failure. For
                            // example, [{"KotNub":57,"Status":"OK"}] shows the success toast,
                            // while [{"Status":"X"}] shows the failure toast.
                            int Kotnub=0;
                            String Status="";
                            try {
                                JSONObject obj =response.getJSONObject(0);
                                // A KotNub value that cannot be read as an int throws
                                // JSONException. That case is logged below and shows no toast.
                                if (obj.has("KotNub"))  Kotnub =obj.getInt("KotNub");
                                if (obj.has("Status"))  Status =obj.getString("Status");

                                // Only the order number decides the outcome, and Status plays no
                                // part in it.
                                if(Kotnub!=0){
                                    ToastHelper.showSuccessToast(mContext, "ORDER OPENED IN POS");
                                }else{
                                    ToastHelper.showFailToast(mContext, "ERROR IN OPEN ORDER");
                                }
                            } catch (JSONException e) {
                                new POSLogger(mContext).storeLogs(url,"Exception 4"+e.toString());
                                e.printStackTrace();
                            }

                        }
                        else
                        {
                            // A null or empty array is logged and reported to the user as a
                            // failure.
                            new POSLogger(mContext).storeLogs(url,"ERROR IN OPEN ORDER");
                            ToastHelper.showFailToast(mContext, "ERROR IN OPEN ORDER");
                        }


                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and HTTP error statuses come here, and each is both
                        // logged and shown.
                        new POSLogger(mContext).storeLogs(url,error.toString());
                        ToastHelper.showFailToast(mContext, "ERROR IN OPEN ORDER");
                    }
                }
        ) { @Override public byte[] getBody() { return jsonobject.toString().getBytes(); } };

        // send request
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(postRequest);
    }


    /*****************************************************
     * Function : Send seated requests to POS
     *
     *********************************************************/
    public void sendSeatedInfoToPos(Context mContext, String resId, String number,
                                    String name, int pax, String tablename, boolean update) {

        // Returns at once. The POST runs on a background thread, and the result is reported by the
        // task's onPostExecute toast.
        new SeatRequestToPos(mContext,resId,number,name,pax,tablename,update).execute();
    }

    /*****************************************************
     * Function : Send seated requests to POS using Volley
     ********************************************************/
    public void seatRequestToPos(final Context context, final String resId, final String number,
                               final String name, final int pax, final String tablename, final boolean update) {
        // This preference value is sent as "Rescod" so the POS gets the same code that
        // openOrderInPos sends as "type".
        String prismDelCd=FenviZaWaitApplication.getInstance().getSharedPreferenceItem("prizmDelCd");
        final JSONObject seatRequest = new JSONObject();
        try {
            // The merchant id comes from the caller here, not from shared preferences as in
            // openOrderInPos.
            seatRequest.put("merchantId", resId);
            seatRequest.put("merchantKey", "password");
            seatRequest.put("tables", tablename);
            seatRequest.put("customerPhone", number);
            seatRequest.put("customerName", name);
            seatRequest.put("pax", pax);
            seatRequest.put("Rescod", prismDelCd);
            seatRequest.put("update", update);



            // This is the same endpoint that SeatRequestToPos posts to, built from the locally
            // configured POS address.
            final String url = InResturantUtility.INSTANCE.getLocalIpUrl() + "/Service1.svc/seatcustomer";

            FenviZaJsonObjectRequest mJsonObjectRequest = new FenviZaJsonObjectRequest(url, seatRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            InRestaurantJSONParser mJsonParser = InRestaurantJSONParser.INSTANCE;
                            // A result code of 1 means the POS accepted the seating. Any other
                            // code is logged together with the URL and request body and shown with
                            // the failure toast.
                            InRestaurantCommonResultData.GeneralResult resultData = mJsonParser.parsePosSeatedCustomerResult(response.toString());
                            if(resultData.mResultCode==1){
                                Toast.makeText(context,"Info sent to pos",Toast.LENGTH_LONG).show();
                            }else{
                                new POSLogger(mContext).storeLogs(url + String.valueOf(seatRequest), response.toString());
                                // showPosFailureToast is static, as its call at 272 shows, so
                                // calling it through getInstance() reaches the same method.
                                FenviZaWaitApplication.getInstance().showPosFailureToast(url, seatRequest.toString(), response.toString());
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError errorMessage) {
                    new POSLogger(mContext).storeLogs(url + String.valueOf(seatRequest), errorMessage.toString());
                    FenviZaWaitApplication.showPosFailureToast(url, seatRequest.toString(), errorMessage.toString());


                }
            });

            // Reached only if every put succeeded. A JSONException skips sending and is logged
            // with the partly built body.
            FenviZaNetworkRequestManager.getInstance(context).sendRequest(mJsonObjectRequest);

        } catch (JSONException e) {
            new POSLogger(mContext).storeLogs(seatRequest.toString(), e.toString());

            e.printStackTrace();
        }
    }




    /*******************************************************
      * Function: Not using volley
     *********************************************/
    public class SeatRequestToPos extends AsyncTask<Void, Void, JSONArray> {
        /**
         * Used only for the result toast. Logging inside this task goes through the outer
         * instance's mContext.
         */
        private Context context;
        private String resId, number, name, tablename;
        private int pax;
        private boolean update;


        /**
         * This is a non-static inner class, so each task keeps a reference to the PrizmPosRequest
         * that created it.
         */
        public SeatRequestToPos(final Context mContext, final String resId, final String number,
                                final String name, final int pax, final String tablename, final boolean update) {
            this.context = mContext;
            this.resId = resId;
            this.name = name;
            this.tablename = tablename;
            this.pax = pax;
            this.number = number;
            this.update= update;

        }

        // through JSON
        @Override
        protected JSONArray doInBackground(Void... params) {

            // Starts as an empty string so the catch block can still log if a failure happens
            // before the URL is built.
            String url = "";
            JSONObject postDataParams = new JSONObject();
            HttpURLConnection conn = null;

            try {

                String prismDelCd=FenviZaWaitApplication.getInstance().getSharedPreferenceItem("prizmDelCd");

                url = InResturantUtility.INSTANCE.getLocalIpUrl() + "/Service1.svc/seatcustomer";

                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                // Connect and read each time out after 60 seconds. A timeout goes to the catch
                // block, and the task then returns null.
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);
                conn.setDoInput(true);
                // Enabling output lets the body be written. Calling getOutputStream below opens
                // the connection.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/json");



                postDataParams.put("merchantId", resId);
                postDataParams.put("merchantKey", "password");
                postDataParams.put("tables", tablename);
                postDataParams.put("customerPhone", number);
                postDataParams.put("customerName", name);
                postDataParams.put("pax", pax);
                postDataParams.put("Rescod", prismDelCd);
                postDataParams.put("update", update);

                // The DataOutputStream only passes the bytes written by the UTF-8 writer through
                // to the socket.
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());


                OutputStreamWriter writer2 = new OutputStreamWriter(os, "UTF-8");
                writer2.write(postDataParams.toString());
                writer2.flush();
                // Closing the writer also closes the stream, which completes the body before the
                // response is read.
                writer2.close();

                // The connection was already opened by getOutputStream, so this call has no
                // effect.
                conn.connect();

                // Only HTTP 200 is read. Any other status is logged and the method falls through
                // to return null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), "utf-8"));

                    // Lines are joined without separators, which a JSON payload tolerates.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    // The reply must be a JSON array. An object or plain text throws
                    // JSONException, and the task then returns null.
                    return new JSONArray(sb.toString());

                }else{
                    new POSLogger(mContext).storeLogs(url + String.valueOf(postDataParams), "Didnt connect");

                }


            } catch (Exception e) {
                new POSLogger(mContext).storeLogs(url + String.valueOf(postDataParams), "Exception 1"+e.toString());
                e.printStackTrace();


            } finally {
                // Runs on every path, including the early return from the success branch.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray aVoid) {
            super.onPostExecute(aVoid);
            // Any non-empty array counts as success without its contents being inspected. A null
            // result (error, timeout or non-200 status) or an empty array leads to the failure
            // toast.
            if(aVoid!=null && aVoid.length()>0){
                Toast.makeText(context,"Info sent to pos",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context,"Info not sent to pos",Toast.LENGTH_LONG).show();
                new POSLogger(mContext).storeLogs("Prizm", "Array null");

            }
        }
    }

}
