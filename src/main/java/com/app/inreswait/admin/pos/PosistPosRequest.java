/*
 * Sends restaurant events to a point-of-sale system over HTTP with Volley: seating a customer at
 * tables, asking the app's server to refresh or import the menu, and opening an online order. One
 * lazily created shared instance holds a Context and a client key read from shared preferences.
 * Seating first runs a background database lookup that maps table ids to POS ids, then builds and
 * posts JSON on the main thread. Every failure path stores the request and error text through
 * POSLogger, and results are reported to the user with toasts.
 */
package com.app.inreswait.admin.pos;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.common.manager.POSistNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosistPosRequest {

    /**
     * Shared instance returned by getInstance; it keeps the Context passed on the first call for
     * its whole life, and callbacks use that Context through mContext.
     */
    private static PosistPosRequest mInstance;
    private Context mContext;
    /**
     * Key read from the "posistKey" preference; null means none is stored, so the menu methods
     * stop early with a toast, and openOrderInPos puts it in the order URL's query string.
     */
    private String mClientKey;

    public PosistPosRequest(Context context) {
        mContext = context;
        mClientKey = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("posistKey");
    }

    private FenvizaPosParser mListener;

    /**
     * Creates the instance on first use; after that, while the key is still null, each call reads
     * the preference again so a key saved later gets picked up without making a new instance.
     */
    public static PosistPosRequest getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PosistPosRequest(context);
        else if (mInstance.mClientKey == null)
            mInstance.mClientKey = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("posistKey");
        return mInstance;
    }

    /**
     * Two stages: doInBackground reads the tables database off the main thread, and onPostExecute,
     * back on the main thread, builds the seating JSON from the found ids and queues the Volley
     * request.
     */
    private void getPosTableId(final Context ctx, final String resId, final String cnum, final String cName, final int cPax, final String[] tablename, final String mId, final String localId) {
        new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... voids) {

                // With no table names the result is null, and onPostExecute still builds and sends
                // the request with that null array.
                if (tablename == null)
                    return null;

                // One slot per table name in the same order; a slot stays null when no row matches
                // or the query throws.
                String[] posIds = new String[tablename.length];
                String[] columns = {"mPosId"};
                for (int n = 0; n < tablename.length; n++) {
                    String[] where = {tablename[n]};
                    try {
                        Cursor c = DatabaseWrapper.Companion.getInstance(ctx).query("tables", columns, "vTableId =?", where, null);
                        // Only the first matching row is read, so if vTableId has duplicates the
                        // first row's mPosId wins.
                        if (c != null && c.getCount() > 0 && c.moveToNext()) {
                            String posid = c.getString(0);
                            posIds[n] = posid;
                        }
                        // The cursor is closed inside the try, so an exception thrown between
                        // query and close skips the close.
                        if (c != null)
                            c.close();
                    } catch (Exception e) {
                        // A failure on one table is logged and the loop goes on with the next,
                        // leaving that slot null.
                        e.printStackTrace();
                    }
                }
                return posIds;
            }

            @Override
            protected void onPostExecute(String[] s) {
                super.onPostExecute(s);

                JSONObject specialobj = new JSONObject();
                try {
                    specialobj.put("merchantId", resId);
                    specialobj.put("merchantKey", "password");
                    // The POS ids are joined into one string by getStringFromArray and then
                    // converted from colon separators to comma separators before being sent.
                    specialobj.put("tables", InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(s)));
                    specialobj.put("customerPhone", cnum);
                    specialobj.put("customerName", cName);
                    specialobj.put("pax", cPax);
                    specialobj.put("reserveId", mId);
                    specialobj.put("extReserveId", localId);

                    FenviZaWaitApplication mutiltonApplication = FenviZaWaitApplication.getInstance();
                    String protocol = mutiltonApplication.getSharedPreferenceUrl("server_PROTOCOL");
                    // The protocol defaults to "http" when none is stored; it also decides below
                    // which network manager sends the request.
                    if (protocol == null) {
                        protocol = "http";
                    }
                    // Host, port and protocol all come from stored preferences, so the endpoint is
                    // a locally configured server rather than the fixed base URL used by the menu
                    // methods.
                    String url = protocol + "://" + mutiltonApplication.getSharedPreferenceUrl("configuredBotzeeip") + ":" + mutiltonApplication.getSharedPreferenceUrl("port") + "/seatcustomer";

                    FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, specialobj, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Success is decided by the parsed result code, not the HTTP status:
                            // only code 1 counts, and any other code is logged with the URL plus
                            // body and shown as a failure.
                            if(InRestaurantJSONParser.INSTANCE.parsePosSeatedCustomerResult(response.toString()).mResultCode==1){
                                Toast.makeText(ctx, "Info sent to pos", Toast.LENGTH_LONG).show();
                            }else{
                                POSLogger logger=new POSLogger(mContext);
                                logger.storeLogs(url+String.valueOf(specialobj),response.toString());
                                FenviZaWaitApplication.showPosFailureToast(url,specialobj.toString(),response.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            POSLogger logger=new POSLogger(mContext);
                            logger.storeLogs(url+String.valueOf(specialobj),error.toString());
                            FenviZaWaitApplication.showPosFailureToast(url,specialobj.toString(),error.toString());                        }
                    });

                    // For "https" the same request goes through POSistNetworkRequestManager, after
                    // a toast saying an SSL request is being made; any other protocol uses
                    // FenviZaNetworkRequestManager.
                    if (protocol.equals("https")) {

                        ToastHelper.showSuccessToast(ctx, "SSL Request");
                        POSistNetworkRequestManager networkRequestManager = POSistNetworkRequestManager.getInstance(ctx);
                        networkRequestManager.sendRequest(request);
                    } else {
                        FenviZaNetworkRequestManager networkRequestManager = FenviZaNetworkRequestManager.getInstance(ctx);
                        networkRequestManager.sendRequest(request);
                    }
                } catch (JSONException e) {
                    // When a put fails, the request is never built or sent, and the partly built
                    // body is logged with the exception.
                    POSLogger logger=new POSLogger(mContext);
                    logger.storeLogs(specialobj.toString(),e.toString());
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Public entry point for seating a customer; it only hands its arguments to the asynchronous
     * lookup-then-send path.
     */
    public void sendAsJson(final Context ctx, final String resId, final String cnum, final String cName, final int cPax, final String[] tablename, final String mId, final String localId) {
        getPosTableId(ctx, resId, cnum, cName, cPax, tablename, mId, localId);
    }

    public void getMenuFromPos() {

        if (mClientKey == null) {
            ToastHelper.showFailToast(mContext, "NO CLIENT KEY TO REQUEST");
            return;
        }

        // A GET to the app's own server path; the server is what pulls the menu from the POS, so
        // this method sends no menu data itself.
        String bUrl = FenviZaNetworkRequestManager.serverURL;
        bUrl += "/admin/updateMenuPosist";
        final String url = bUrl;



        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Any non-null response body counts as success; its content is not checked.
                if (response != null) {
                    ToastHelper.showSuccessToast(mContext, "MENU UPDATED");

                } else {
                    POSLogger logger=new POSLogger(mContext);
                    logger.storeLogs(url,  "ERROR IN RETRIEVING DATA");                    ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING DATA");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors are only logged here, with no toast shown.
                POSLogger logger=new POSLogger(mContext);
                logger.storeLogs(url,error.toString());
            }
        });

        FenviZaNetworkRequestManager manager = FenviZaNetworkRequestManager.getInstance(mContext);
        manager.sendRequest(request);
    }

    /**
     * Sends a menu id and the stored restaurant id to the server path that parses and adds the
     * menu.
     */
    private void pushMenuToServer(String menuId) {
        if (mClientKey == null) {
            ToastHelper.showFailToast(mContext, "NO CLIENT KEY TO REQUEST");
            return;
        }
        // When no network is available the method does nothing, with no toast or log.
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {

            //convert to posist menu
            String bUrl = FenviZaNetworkRequestManager.serverURL;
            bUrl += "/admin/parseandaddposistmenu";
            final String url = bUrl;


            JSONObject pushObj = new JSONObject();
            FenviZaWaitApplication instance = FenviZaWaitApplication.getInstance();
            String instanceID = instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
            try {

                pushObj.put("restId", instanceID);
                pushObj.put("menu", menuId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FenviZaJsonObjectRequest menupushrequest = new FenviZaJsonObjectRequest(url, pushObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    if (response != null) {

                        ToastHelper.showFailToast(mContext, "MENU UPDATED ");
                    } else {

                        POSLogger logger=new POSLogger(mContext);
                        logger.storeLogs(url,  "MENU NOT UPDATED");
                        ToastHelper.showFailToast(mContext, "MENU NOT UPDATED");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    POSLogger logger=new POSLogger(mContext);
                    logger.storeLogs(url,  error.toString());
                }
            });

            // Queued with the application instance as Context rather than mContext.
            FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance()).sendRequest(menupushrequest);
        }
    }



    /**
     * Builds the POS order body from the source, payment, customer, tab type and line items, then
     * posts it directly to the POS API with a Basic Authorization header.
     */
    public void openOrderInPos(String payType, String name, String phone, String type, String city, String house, String road, ArrayList<OrderItems> list, double discount) {

        JSONObject  obj = new JSONObject();
        JSONObject source = new JSONObject();
        JSONObject customer = new JSONObject();
        JSONObject payment = new JSONObject();
        JSONArray itemArray = new JSONArray();

        try {

            /**
             *
             *source
             */
            source.put("name", "FenviZa");
            source.put("id", "YOUR_SOURCE_ID");

            /**
             *
             *payment
             */
            payment.put("type", payType);

            /**
             *
             *customer
             */
            customer.put("mobile", phone);
            customer.put("addType", "home");
            customer.put("address1", house);
            customer.put("address2", road);
            customer.put("firstname", name);
            customer.put("city",city);

            /**
             *
             *root
             */
            obj.put("tabType",type);
            obj.put("customer",customer);
            obj.put("payments",payment);
            obj.put("source",source);

            /**
             *
             * items
             */

            if(discount>0&&list.size()>0) {
                // The total discount is split evenly across items and rounded to at most four
                // decimals, using US symbols so the text always has a '.' that Double.valueOf can
                // parse; for example 10.0 over 3 items gives "3.3333", so each item gets 3.3333.
                discount = Double.valueOf(new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US)).format(discount / (list.size())));

            }
            // Each item gets the same per-item discount as a "Fixed" value; a zero or negative
            // discount is not divided and is sent as it is on every item.
            for(int j=0;j<list.size();j++){

               JSONObject  item=new JSONObject();
                item.put("id",list.get(j).posId);
                item.put("quantity",list.get(j).getQuantity());

                JSONObject  itemDiscount=new JSONObject();

                itemDiscount.put("type","Fixed");
                itemDiscount.put("value",discount);
                item.put("discounts",itemDiscount);
                itemArray.put(item);

            }

            obj.put("items",itemArray);



        } catch (JSONException e) {
            e.printStackTrace();
            // If any put fails the order is dropped: nothing is sent and nothing is logged beyond
            // the stack trace.
            return;
        }

    String    url="http://posistapi.com/api/v1/online_order/push?customer_key=" + mClientKey;

        // A plain Volley JsonObjectRequest is used here, not the app's wrapper, so the headers
        // come only from the getHeaders override below.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    ToastHelper.showSuccessToast(mContext, "ORDER OPENED IN POS");
                } else {

                    POSLogger logger=new POSLogger(mContext);
                    logger.storeLogs(url+String.valueOf(obj), "ERROR IN OPEN ORDER");
                    ToastHelper.showFailToast(mContext, "ERROR IN OPEN ORDER");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                POSLogger logger=new POSLogger(mContext);
                logger.storeLogs(url+String.valueOf(obj), error.toString());
                ToastHelper.showFailToast(mContext, "ERROR IN OPEN ORDER");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers  = new HashMap<String, String>();

                String auth="YOUR_BASIC_AUTH_CREDENTIALS";
                headers.put("Authorization",
                        "Basic " + auth);
                return headers;
            }
        };
        // Always queued through FenviZaNetworkRequestManager, whatever the URL's protocol.
        FenviZaNetworkRequestManager manager = FenviZaNetworkRequestManager.getInstance(mContext);
        manager.sendRequest(request);
    }
}
