/*
 * Pulls the outlet code, group list, category list and menu from a CSAT web service, then uploads
 * them to the app's own server. The calls run as a chain of Volley GET requests. getCodeFromPos
 * starts the chain, and each success callback starts the next request, carrying earlier results
 * along as strings until pushMenuToServer posts all of them. Every request uses the company id,
 * user id and vendor read once in the constructor. A failure at any step is written to the POS
 * log, most failures also show a fail toast, and the chain stops there.
 */
package com.app.inreswait.admin.pos;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CsatPosRequest {
   private static CsatPosRequest mInstance;
   private Context mContext;
   /**
    * Query parameters for every request. They are read from shared preferences only when the
    * single instance is built, so later changes to those preferences are not seen through
    * getInstance.
    */
   private String compid;
   private String uid;
   private String vendor;
   public CsatPosRequest(Context context) {
      mContext = context;
      compid = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("csatCompId");
      uid = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("csatUId");
      vendor = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("csatVendor");
      // Missing or empty preferences fall back to fixed defaults, so every request carries all
      // three parameters.
      if (compid == null || compid.isEmpty()) {
         compid = "MAH";
      }
      if (uid == null || uid.isEmpty()) {
         uid = "a";
      }
      if (vendor == null || vendor.isEmpty()) {
         vendor = "CSAT";
      }
   }
   /**
    * Only the first call builds the instance; its context is kept, and later context arguments are
    * ignored.
    */
   public static CsatPosRequest getInstance (Context context) {
      if (mInstance == null) {
         mInstance = new CsatPosRequest(context);
      }
      return mInstance;
   }

   /**
    * Last fetch before the upload. It gets the menu for the outlet code and forwards the raw menu
    * JSON together with the group and category JSON it was handed. Its error path only logs and
    * shows no toast.
    */
   private void getMenuFromPos(final String code, final String gCode, final String cCode) {
      final String posURL = "http://csatorder.csat.me/api/PullMenuItem?pos="+code+
              "&compid="+compid+"&uid="+uid+"&Vendor="+vendor;
      JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.GET, posURL, null, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            if (response != null) {
               // Argument order matters: group JSON, then category JSON, then menu JSON, matching
               // pushMenuToServer's signature.
               pushMenuToServer(gCode, cCode,response.toString());
            } else {
               ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING POS CODE ");
               POSLogger logger = new POSLogger(mContext);
               logger.storeLogs(posURL,response.toString());
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            POSLogger logger = new POSLogger(mContext);
            logger.storeLogs(posURL,"Exception 1"+error.toString());
         }
      });
      FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(mJsonRequest);
   }

   /**
    * Posts the group, category and menu JSON strings to the app server along with the restaurant
    * id from preferences. Without a network connection nothing is sent and nothing is logged. A
    * JSONException while filling the body is only printed, and the request still goes out with
    * whatever fields were added.
    */
   private void pushMenuToServer(String gcode, String cCode, String menu) {
      if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
         final String url = FenviZaNetworkRequestManager.serverURL + "/admin/parseandaddcsatmenu";
         JSONObject obj = new JSONObject();
         String resId = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
         try {
            obj.put("restId", resId);
            // The category JSON goes under ctg and the group JSON under gctg. The menu is sent as
            // one string, not as a nested object.
            obj.put("ctg", cCode);
            obj.put("gctg", gcode);
            obj.put("menu", menu);
         } catch (JSONException e) {
            e.printStackTrace();
         }
         // A successful upload does nothing further; only errors are reported.
         FenviZaJsonObjectRequest mRequestUtil = new FenviZaJsonObjectRequest(url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING POS CODE ");
               POSLogger logger = new POSLogger(mContext);
               logger.storeLogs(url,"Exception 2"+error.toString());
            }
         });
         // Gets the request manager from the application instance rather than from mContext.
         FenviZaNetworkRequestManager.getInstance(FenviZaWaitApplication.getInstance()).sendRequest(mRequestUtil);
      }
   }
   /**
    * Second step: fetches the group list and passes it on as a string together with the outlet
    * code.
    */
   private void getGroupCodeFromPos(final String code) {
      final String posURL = "http://csatorder.csat.me/api/PullGroup?compid="+compid+"&uid="+uid+"&Vendor="+vendor;
      JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.GET, posURL, null, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            if (response != null) {
               // The whole group response becomes gCode for the later calls; it is not parsed
               // here.
               getCategoryCodeFromPos(code, response.toString());
            } else {
               POSLogger logger = new POSLogger(mContext);
               logger.storeLogs(posURL,"ERROR IN RETRIEVING POS CODE ");
               ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING POS CODE ");
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            POSLogger logger = new POSLogger(mContext);
            logger.storeLogs(posURL,"Exception 3"+error.toString());
            ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING POS CODE ");
         }
      });
      FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(mJsonRequest);
   }
   /**
    * Third step: fetches the category list. The argument named gCode here holds the group JSON
    * from the previous step.
    */
   private void getCategoryCodeFromPos(final String code, final String gCode) {
      final String posURL = "http://csatorder.csat.me/api/PullCategory?compid="+compid+"&uid="+uid+"&Vendor="+vendor;
      JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.GET, posURL, null, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            if (response != null) {
               // The category response is passed as the third argument, which getMenuFromPos calls
               // cCode.
               getMenuFromPos(code, gCode, response.toString());
            } else {
               POSLogger logger = new POSLogger(mContext);
               logger.storeLogs(posURL,"ERROR IN RETRIEVING POS CODE ");
               ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING POS CODE ");
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            POSLogger logger = new POSLogger(mContext);
            logger.storeLogs(posURL,"Exception 4"+error.toString());
            ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING POS CODE ");
         }
      });
      FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(mJsonRequest);
   }
   /**
    * Starts the chain by fetching the outlet POS list.
    */
   public void getCodeFromPos() {
      final String posURL = "http://csatorder.csat.me/api/OutletPos?compid="+compid+"&uid="+uid+"&Vendor="+vendor;
      JsonObjectRequest mJsonRequest = new JsonObjectRequest(Request.Method.GET, posURL, null, new Response.Listener<JSONObject>() {
         @Override
         public void onResponse(JSONObject response) {
            if (response != null) {
               try {
                  JSONArray posArray;
                  // A reply without the result array is treated as an empty list and ends in the
                  // error branch below.
                  if (response.has("ECABS_PullOutletPosResult")) {
                     posArray = response.getJSONArray("ECABS_PullOutletPosResult");
                  } else {
                     posArray = new JSONArray();
                  }
                  String code = null;
                  if (posArray.length() > 0) {
                     // Each entry overwrites code, so after the loop it holds the last entry's
                     // Code, or an empty string if that entry has none. For example, entries with
                     // codes A and then B send B on to the group request.
                     for (int i = 0; i < posArray.length(); i++) {
                        JSONObject obj = posArray.getJSONObject(i);
                        String name = "";
                        String type = "";
                        if (obj.has("Code")) {
                           code = obj.getString("Code");
                        } else {
                           code = "";
                        }
                        if (obj.has("Name")) {
                           name = obj.getString("Name");
                        }
                        if (obj.has("Pos_type")) {
                           type = obj.getString("Pos_type");
                        }
                     }
                     getGroupCodeFromPos(code);
                  } else {
                     POSLogger logger = new POSLogger(mContext);
                     logger.storeLogs(posURL,"ERROR IN RETRIEVING POS CODE ");
                     ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING POS CODE ");
                  }
               } catch (JSONException e) {
                  POSLogger logger = new POSLogger(mContext);
                  logger.storeLogs(posURL,"Exception 6"+e.toString());
                  e.printStackTrace();
               }
            } else {
               POSLogger logger = new POSLogger(mContext);
               logger.storeLogs(posURL,"ERROR IN RETRIEVING POS CODE ");
               ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING POS CODE ");
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError error) {
            POSLogger logger = new POSLogger(mContext);
            logger.storeLogs(posURL,"Exception 5"+error.toString());
            ToastHelper.showFailToast(mContext, "ERROR IN RETRIEVING POS CODE ");
         }
      });
      FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(mJsonRequest);
   }

   public void pushOrderToPos() {
   }
}
