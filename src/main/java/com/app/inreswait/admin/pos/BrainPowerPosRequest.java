/*
 * Talks to a POS server on the local network for two jobs: fetching table status, and telling the
 * POS that a party has been seated. Table status goes through a Volley JSON request, and the
 * result comes back through the FenvizaPosParser listener. Seat notices go through
 * SeatRequestToPos, which posts a SOAP envelope from a background thread and only logs the reply.
 * One shared instance is kept, so the listener and context set on it are seen by every caller.
 */
package com.app.inreswait.admin.pos;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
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

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BrainPowerPosRequest {
   /**
    * Created by the first getInstance call and reused after that; the context given at that first
    * call is the one kept for toasts and logging.
    */
   private static BrainPowerPosRequest mInstance;
   /**
    * Receives table results and errors from getAllTableDataFromPos. Both callbacks call it without
    * a check, so setPosListener has to run before that request's reply arrives.
    */
   private FenvizaPosParser mListener;
   private Context mContext;
   public BrainPowerPosRequest(Context context) {
      mContext = context;
   }
   /**
    * Later calls return the existing instance and ignore their context argument.
    */
   public static BrainPowerPosRequest getInstance(Context context) {
      if (mInstance == null) {
         mInstance = new BrainPowerPosRequest(context);
      }
      return mInstance;
   }
   public void setPosListener (FenvizaPosParser pos) {
      mListener = pos;
   }
   public void getAllTableDataFromPos(Context context) {
      String posUrl = "/getAllTableStatus";
      // The base comes from the locally configured POS address, so the request goes to whatever
      // host that setting names.
      String posURL = InResturantUtility.INSTANCE.getLocalIpUrl() + posUrl;
      FenviZaJsonObjectRequest mJorTable = new FenviZaJsonObjectRequest(posURL, null, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            // parse response
            InRestaurantCommonResultData.TableListResult tableResult = InRestaurantJSONParser.INSTANCE.parseTablesListFromPosResult(response);
            // Only the parsed table list reaches the listener, not the raw JSON.
            mListener.updateTableFromPos(tableResult.mTables);
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            // A failed request shows a generic toast and then tells the listener through
            // updateError.
            Toast.makeText(mContext, "Error in request", Toast.LENGTH_LONG).show();
            mListener.updateError();
         }
      });
      FenviZaNetworkRequestManager.getInstance(context).sendRequest(mJorTable);
   }
   /**
    * The context argument is not passed on. The work runs in SeatRequestToPos on a background
    * thread, and nothing is reported back to the caller.
    */
   public void sendSeatedInfoToPos(final Context context, String resId, String number, String name, int pax, String tablename) {
      new SeatRequestToPos(resId, number, name, pax, tablename).execute();
   }
   /**
    * Posts the seat details as a JSON body to an order service path on the same local host. A
    * parsed result code of 1 counts as success and shows a toast. Any other result is logged with
    * the URL and body as its key and shown through the POS failure toast.
    */
   private void sendAsJson(final Context context, String resId, String number, String name, int pax, String tablename) {
      JSONObject obj = new JSONObject();
      try {
         obj.put("merchantId", resId);
         obj.put("merchantKey", "password");
         obj.put("tables", tablename);
         obj.put("customerPhone", number);
         obj.put("customerName",name);
         obj.put("pax", pax);
         final String posUrl = InResturantUtility.INSTANCE.getLocalIpUrl() + "/iDineSmart_Fenviza/Order.asmx?op=seatcustomer";
         FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(posUrl, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               InRestaurantCommonResultData.GeneralResult mResult = InRestaurantJSONParser.INSTANCE.parsePosSeatedCustomerResult(response.toString());
               if (mResult.mResultCode == 1){
                  Toast.makeText(context, "Info sent to pos", Toast.LENGTH_LONG).show();
               } else {
                  POSLogger logger = new POSLogger(mContext);
                  logger.storeLogs(posUrl+obj.toString(),response.toString());
                  FenviZaWaitApplication.showPosFailureToast(posUrl, obj.toString(), response.toString());
               }
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               POSLogger logger = new POSLogger(mContext);
               logger.storeLogs(posUrl+obj.toString(),error.toString());
               FenviZaWaitApplication.showPosFailureToast(posUrl, obj.toString(), error.toString());
            }
         });
         FenviZaNetworkRequestManager.getInstance(context).sendRequest(request);
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
   /**
    * Sends the seat notice with a blocking HTTP client, which Android does not allow on the main
    * thread, so it runs as an AsyncTask. It has no onPostExecute, so the reply is only logged.
    */
   public class SeatRequestToPos extends AsyncTask<Void, Void, Void> {
      private String mNumber;
      private String mName;
      private int mPax;
      private String mTableName;
      private String mresId;
      public SeatRequestToPos(String resId, String number, String name, int pax, String tablename) {
         mresId = resId;
         mNumber = number;
         mName = name;
         mPax = pax;
         mTableName = tablename;
      }
      @Override
      protected Void doInBackground(Void... params) {
         // Kept outside the try so the catch block can log whatever was built before the failure.
         // If the failure comes before the URL is set, the log key starts with the text null.
         String encodedUrl = "";
         String xml = null;
         String posUrl = null;
         HttpClient httpclient = null;
         try {
            // user-entered values are escaped so they cannot break the XML structure
            xml =  "<BPSeatCustomer><CustomerDetails><MerchantId>" + mresId + "</MerchantId><MerchantKey>password</MerchantKey><CustomerPhone>" + TextUtils.htmlEncode(String.valueOf(mNumber)) +
                    "</CustomerPhone><CustomerName>" + TextUtils.htmlEncode(String.valueOf(mName)) + "</CustomerName>" +
                    "<Pax>" + mPax + "</Pax><Tables>" + TextUtils.htmlEncode(String.valueOf(mTableName)) + "</Tables></CustomerDetails> </BPSeatCustomer>";
            // String.valueOf turns a null number, name or table into the text null, which is then
            // escaped and sent as is. The request XML is wrapped in the sRequest element of a SOAP
            // 1.1 envelope.
            encodedUrl = "<?xml version='1.0' encoding='utf-8'?> <soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'> " +
                    "<soap:Body><FenviZaSeatCustomer xmlns='http://tempuri.org/'>" +
                    "<sRequest>" + xml + "</sRequest></FenviZaSeatCustomer></soap:Body></soap:Envelope>";
            URLEncoder.encode(xml, "UTF-8");
            posUrl = InResturantUtility.INSTANCE.getLocalIpUrl() + "/soap/IBPFnBAPI";
            httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(posUrl);
            StringEntity len_entity = new StringEntity(encodedUrl, "UTF-8");
            post.setHeader("Content-Type","text/xml;charset=UTF-8");
            // SOAP 1.1 over HTTP expects a SOAPAction header alongside the text/xml body.
            post.setHeader("SOAPAction", "urn:BPFnBAPI-IBPFnBAPI");
            post.setEntity(len_entity);
            HttpResponse response = httpclient.execute(post);
            // Reads the whole reply body into a string. It is stored under the full URL plus
            // envelope whether the POS accepted the seat or not.
            String result = EntityUtils.toString(response.getEntity());
            POSLogger logger = new POSLogger(mContext);
            logger.storeLogs(posUrl+encodedUrl, result);
            Log.d("request", result);
         } catch (Exception e) {
            POSLogger logger = new POSLogger(mContext);
            logger.storeLogs(posUrl+encodedUrl, "Exception - 1" + e.toString());
            e.printStackTrace();
         } finally {
            if (httpclient != null) {
               // Releases the client's connections whether the post succeeded or failed; the null
               // check covers failures before the client was made.
               httpclient.getConnectionManager().shutdown();
            }
         }
         return null;
      }
   }
}
