/*
 * Searches guests by name and fetches the profile of a selected guest over the network, then
 * broadcasts each outcome to java.util.Observer instances as an android.os.Message whose what
 * field is one of the NOTIFY_ codes. Each public entry point first checks connectivity, then uses
 * the restaurant's migrated flag to choose between JSON-body requests to the /api endpoints and
 * query-string requests to the /admin endpoints. Success and error callbacks all funnel into the
 * on...Result methods. These store the user list that getUserList exposes and call setChanged
 * before notifyObservers. onDestroy must be called to drop observers and empty the list.
 */
package com.app.inreswait.admin.common.searchbyname.model;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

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
import com.app.inreswait.admin.common.RestaurantPrefrence;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper;
import com.app.inreswait.admin.usertimeline.data.DinerProfile;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observable so that view code can register through the activity and react to Message codes in
 * update.
 */
public class SearchByNameModel extends Observable {

	/**
	 * Codes below are carried in Message.what, and each one fixes the type of Message.obj: the
	 * user list, a VolleyError, the user list, a Pair, and a Boolean respectively.
	 */
	public static final int NOTIFY_DATA_CHANGED = 0;
	public static final int NOTIFY_ERROR = 1;
	public static final int NOTIFY_USER_PROFILE_RECEIVED = 2;
	public static final int NOTIFY_DINER_PROFILE_RECEIVED = 3;
	private static final String API_GET_DINER_DETAILS_BY_NAME = "/api/customers/searchCustomers";
	private static final String API_GET_USER_DETAILS_BY_NAME = "/admin/searchuserbyname?guestname=";
	public static final int NOTIFY_PROGRESS = 4;
	private static final String API_GET_USERDETAILS_USING_PHONENUMBER = "/admin/userprofile?phoneno=";
	private static final String API_GET_USERDETAILS_USING_PHONENUMBER_FROMORDER = "/admin/userprofileforOrder?phoneno=";
	private static final String API_DINER_PROFILE = "/api/dinein/fetchUserProfileB2B";
	/**
	 * Latest result list; it is replaced on search results and profile results, but cleared in
	 * place on diner profiles.
	 */
	private ArrayList<UserDetails> mUserDetails;
	private Context mContext;

	public SearchByNameModel(Context context) {
		this.mUserDetails = new ArrayList<UserDetails>();
		this.mContext = context;
	}

	/**
	 * Leading and trailing spaces are removed first, so " Ann " is sent as "Ann"; when offline
	 * only a toast is shown and observers receive no message.
	 */
	public void searchProfiles(String guestname) {
		guestname = guestname.trim();
		if (!InResturantUtility.INSTANCE.isNetworkAvailable()){
			ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), R.string.could_not_connect);
			return;
		}
		if(FenviZaWaitApplication.getInstance().isRestaurantMigrated()){
			requestDinerDetails(guestname);
		}else {
			requestUserDetails(guestname);

		}
	}


	private void requestUserDetails(String guestname) {
		// Uri.encode percent-escapes the name for the query string, so "Ann Lee" becomes
		// "Ann%20Lee".
		String serverURL = FenviZaNetworkRequestManager.serverURL
				+ API_GET_USER_DETAILS_BY_NAME + Uri.encode(guestname);
		FenviZaJsonArrayRequest nameSearchRequest = new FenviZaJsonArrayRequest(
				serverURL, null, new SearchByNameSuccess(this),
				new SearchByNameError(this));
		FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(
				nameSearchRequest);
	}

	private void requestDinerDetails(String guestName)
	{
		String serverURL = FenviZaNetworkRequestManager.serverURL
				+ API_GET_DINER_DETAILS_BY_NAME;
		// JSON body for the migrated search; a JSONException here is only printed, and the request
		// is still sent with whatever keys were set.
		JSONObject params = new JSONObject();
		try {
			params.put("fenviza", 1);
			params.put("resId", new RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getRestId());
			params.put("searchString", guestName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FenviZaJsonObjectRequest dinerSearchRequest = new FenviZaJsonObjectRequest(
				serverURL, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				// Only a status of 200 is handled; the country code falls back to 91 when the
				// response has none, and a null parse result produces no notification.
				if (response.optInt("status") == 200) {
					InRestaurantCommonResultData.GuestCheck guestCheck = InRestaurantJSONParser.INSTANCE.parseGuestDetailsByName(response.optJSONArray("customers"), response.optInt("countryCode",91));

					if (guestCheck != null) {
						SearchByNameModel.this.onUserDataReceived(guestCheck.mUserDetails);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// This failure path shows a toast only and sends no Message to observers.
				ToastHelper.showFailToast(mContext,
						"An error occurred while fetching profile");
			}
		});
		FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(
				dinerSearchRequest);
	}

	/**
	 * Replaces the list reference rather than filling the old list, so holders of an earlier
	 * getUserList result keep the old data; observers get the new list through msg.obj.
	 */
	public void onUserDataReceived(ArrayList<UserDetails> userDetails) {
		this.mUserDetails = userDetails;

		Message msg = new Message();
		msg.what = NOTIFY_DATA_CHANGED;
		msg.obj = userDetails;
		// notifyObservers does nothing unless setChanged was called first, which is why every
		// notify in this class is preceded by it.
		this.setChanged();
		this.notifyObservers(msg);
	}

	/**
	 * Same storage as onUserDataReceived, but with a different code so observers treat it as the
	 * final profile rather than a list refresh.
	 */
	private void onUserProfileResult(ArrayList<UserDetails> userDetails)
	{
		this.mUserDetails = userDetails;

		Message msg = new Message();
		msg.what = NOTIFY_USER_PROFILE_RECEIVED;
		msg.obj = userDetails;
		this.setChanged();
		this.notifyObservers(msg);
	}

	private void onDinerProfileResult(Pair<DinerProfile, UserDetails> profile)
	{

		// Clears the current list in place and leaves only the profile's UserDetails in it, while
		// msg.obj carries the whole Pair.
		this.mUserDetails.clear();
		this.mUserDetails.add(profile.getSecond());

		Message msg = new Message();
		msg.what = NOTIFY_DINER_PROFILE_RECEIVED;
		msg.obj = profile;



		this.setChanged();
		this.notifyObservers(msg);
	}

	/**
	 * The Boolean travels in msg.obj: true shows the progress view and false hides it.
	 */
	private void updateProgress(Boolean show)
	{
		Message msg = new Message();
		msg.what = NOTIFY_PROGRESS;
		msg.obj = show;
		this.setChanged();
		this.notifyObservers(msg);
	}

	/**
	 * Returns the field itself rather than a copy.
	 */
	public List<UserDetails> getUserList() {
		return mUserDetails;
	}

	/**
	 * Observers are removed before the list is cleared, so clearing it notifies nobody.
	 */
	public void onDestroy() {
		this.deleteObservers();
		this.mUserDetails.clear();
	}

	/**
	 * Shows a toast and then sends NOTIFY_ERROR with the VolleyError as msg.obj.
	 */
	public void onUserDataErrorResponse(VolleyError error) {

		ToastHelper.showFailToast(mContext,
				"An error occurred while searching for names");

		Message msg = new Message();
		msg.what = NOTIFY_ERROR;
		msg.obj = error;

		this.setChanged();
		this.notifyObservers(msg);
	}

	/**
	 * When the user selects an item from the search list, the profile
	 * details of that user are requested.
	 */
	public void searchProfile(int countryCode, final String phoneNumber, final int screenType) {

		if (!InResturantUtility.INSTANCE.isNetworkAvailable())
		{
			ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),
					R.string.could_not_connect);
			// Sends progress false so a spinner shown by an earlier call is hidden when this
			// request cannot start.
			updateProgress(false);
			return;
		}

		updateProgress(true);

		if(FenviZaWaitApplication.getInstance().isRestaurantMigrated())
		{
			// An int plus a String concatenates, so country code 91 and phone "9876543210" produce
			// "919876543210".
			fetchDinerProfile(countryCode + phoneNumber);
		} else
		{
			fetchUserProfile(phoneNumber, screenType);
		}
	}

	private void fetchUserProfile(final String phoneNumber, final int screenType)
	{
		String serverURL = null;

		// The ORDER screen type selects the order-specific profile endpoint; every other type uses
		// the plain profile endpoint. The phone number is appended as it is.
		if (screenType == SearchByNameHelper.ORDER) {
			serverURL = FenviZaNetworkRequestManager.serverURL
					+ API_GET_USERDETAILS_USING_PHONENUMBER_FROMORDER
					+ phoneNumber;
		} else {
			serverURL = FenviZaNetworkRequestManager.serverURL
					+ API_GET_USERDETAILS_USING_PHONENUMBER
					+ phoneNumber;
		}
		FenviZaJsonArrayRequest userProfileRequest = new FenviZaJsonArrayRequest(
				serverURL, null, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				InRestaurantCommonResultData.GuestCheck result = InRestaurantJSONParser.INSTANCE
						.parseGuestCheck(response);
				// Nothing is notified when parsing returns null or has no user list.
				if (result != null) {
					if (result.mUserDetails != null) {
						SearchByNameModel.this.onUserProfileResult(result.mUserDetails);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SearchByNameModel.this.onUserDataErrorResponse(error);
			}
		});
		FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(
				userProfileRequest);
	}

	/**
	 * Builds a JSON body of company group id and full phone number; an exception anywhere in the
	 * try is printed, and then no request is sent.
	 */
	private void fetchDinerProfile(final String guestPhno)
	{
		String serverURL = FenviZaNetworkRequestManager.serverURL
				+ API_DINER_PROFILE;
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("companyGroupId", FenviZaWaitApplication.getInstance().getCmpGrpId());
			jsonRequest.put("phno", guestPhno);
			FenviZaJsonObjectRequest dinerProfileRequest = new FenviZaJsonObjectRequest(serverURL, jsonRequest, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// The parser receives an empty name and the phone number and returns the Pair
					// handed to observers.
					onDinerProfileResult(DinerProfileHelper.INSTANCE.parseDinerProfile(response,"", guestPhno));
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure, observers still receive NOTIFY_DINER_PROFILE_RECEIVED with a
					// null DinerProfile and a default UserDetails built from the phone number,
					// followed by a toast.
					onDinerProfileResult(new Pair<>(null, DinerProfileHelper.INSTANCE.getDefaultResponse("", guestPhno)));
					ToastHelper.showFailToast(mContext,
							"An error occurred while fetching profile");

				}
			});
			FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(
					dinerProfileRequest);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
