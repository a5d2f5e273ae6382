/*
 * Fetches a guest's profile by country code and phone number and hands the result back to
 * SearchByNumberHelper. checkClientDetails first stops with a toast when there is no network. It
 * then picks a request by the application's migrated flag: a GET to the user-profile endpoint with
 * the code and number in the query, or a POST to the diner-profile endpoint with the company group
 * id. Each success and error callback reports to the helper, which then refreshes the form.
 */
package com.app.inreswait.admin.common.searchbynumber;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.DinerProfileHelper;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchByNumberModel {
    private Context mContext;
    private static final String API_GET_USERDETAILS_USING_PHONENUMBER = "/admin/userprofileforOrder?phoneno=";
    private static final String API_DINER_PROFILE = "/api/dinein/fetchUserProfileB2B";
    private SearchByNumberHelper mHelper;

    public SearchByNumberModel(Context context, SearchByNumberHelper helper) {
        mContext = context;
        mHelper = helper;
    }

    public void checkClientDetails(String countryCode, String phno) {
        if(!InResturantUtility.INSTANCE.isNetworkAvailable()){
            ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
            return;
        }
        if(FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
            fetchDinerProfile(countryCode, phno);
        } else {
            fetchUserProfile(countryCode, phno);
        }
    }

    private void fetchUserProfile(String countryCode, final String guestPhno) {
        // The code and number are appended directly, so code 91 and number 9876543210 give
        // phoneno=919876543210.
        String destinationUrl = FenviZaNetworkRequestManager.serverURL + API_GET_USERDETAILS_USING_PHONENUMBER + countryCode + guestPhno;

        final FenviZaJsonArrayRequest guestDetailRequest = new FenviZaJsonArrayRequest(destinationUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                InRestaurantCommonResultData.GuestCheck guestCheck = InRestaurantJSONParser.INSTANCE.parseGuestCheck(jsonArray);
                // An empty or unparsable list is reported as null, which the helper shows as user
                // not found.
                if (guestCheck != null && guestCheck.mUserDetails != null && guestCheck.mUserDetails.size() > 0) {
                    mHelper.onUserDetailsResponse(guestCheck.mUserDetails);
                } else {
                    mHelper.onUserDetailsResponse(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only a cause message containing "failed to connect" shows a toast. Every error
                // reports a null result to the helper.
                if (volleyError.getCause() != null && volleyError.getCause().getMessage() != null && volleyError.getCause().getMessage().contains("failed to connect")) {
                    ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
                }
                mHelper.onUserDetailsResponse(null);
            }
        });
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(guestDetailRequest);
    }

    private void fetchDinerProfile(final String countryCode, final String guestPhno) {
        String destinationUrl = FenviZaNetworkRequestManager.serverURL + API_DINER_PROFILE;
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("companyGroupId", FenviZaWaitApplication.getInstance().getCmpGrpId());
            // The body carries the same joined number as the GET path, for example 919876543210.
            requestJson.put("phno", countryCode + guestPhno);
            final FenviZaJsonObjectRequest mDinerProfileReq = new FenviZaJsonObjectRequest(destinationUrl, requestJson,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            mHelper.setDinerCheckResult(DinerProfileHelper.INSTANCE.parseDinerProfile(response,
                                    countryCode, guestPhno));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the form still gets the default guest that DinerProfileHelper
                    // builds for this number, with no diner profile, before the toast.
                    mHelper.setDinerCheckResult(new Pair<>(null, DinerProfileHelper.INSTANCE.
                            getDefaultResponse(countryCode, guestPhno)));
                    ToastHelper.showFailToast(mContext, "An error occurred while fetching profile");
                }
            });
            FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(mDinerProfileReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
