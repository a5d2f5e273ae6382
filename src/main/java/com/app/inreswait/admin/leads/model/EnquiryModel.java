/*
 * Keeps lead enquiries in step between the server and a local table, and reports each outcome to
 * observers as an android.os.Message whose what is one of the int codes below. Saves and status
 * changes go to the server as JSON first, and only a success response writes the row locally. Live
 * and history lists are fetched as JSON arrays, parsed, and replace the local rows of one status
 * before observers are told. Database work runs in AsyncTasks, so callers get results later
 * through notifications rather than return values.
 */
package com.app.inreswait.admin.leads.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.common.FireBaseEventTracker;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.common.manager.SessionManager;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.leads.model.EnquiryContract.EnquiryEntry;
import com.app.inreswait.admin.tools.NetworkTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryModel extends Observable  {
	/**
	 * Used for toasts, string resources, the database wrapper and the request queue, so it must
	 * stay valid while requests and tasks are pending.
	 */
	private Context mContext;
	
	/**
	 * The codes chain by one, giving 0 to 5. The values 1 and 2 double as lead status values,
	 * because the list loaders pass them as the status to match in the table.
	 */
	public static final int ENQUIRY_SUBMITTED       = 0;
	public static final int LIVE_ENQUIRY_DATA_FETCHED = ENQUIRY_SUBMITTED + 1;
	public static final int ENQUIRY_DATA_RECEIVED   = LIVE_ENQUIRY_DATA_FETCHED + 1;
	public static final int ENQUIRY_STATUS_UPDATED   = ENQUIRY_DATA_RECEIVED + 1;
	public static final int FETCHING_SERVER_DATA   = ENQUIRY_STATUS_UPDATED + 1;
    public static final int ERROR = FETCHING_SERVER_DATA + 1;
    
    //DB
    public static final int DB_UPDATED_CONST = ERROR;
    /**
     * DB_UPDATED_CONST equals ERROR (5), so these come to 6 and 7. The list insert notifies type +
     * DB_UPDATED_CONST, which maps LIVE_ENQUIRY_DATA_FETCHED (1) to 6 and ENQUIRY_DATA_RECEIVED
     * (2) to 7.
     */
    public static final int DB_UPDATED_LIVE_DATA = DB_UPDATED_CONST + 1;
    public static final int DB_UPDATED_HISTORY_DATA = DB_UPDATED_LIVE_DATA + 1;
    
    //API
	private static final String API_UPDATE_STATUS = "/admin/updatestatus";
	private static final String API_GET_LIVE_ENQUIRY = "/admin/liveleads";
	private static final String API_ADD_ENQUIRY = "/admin/addlead";
	private static final String API_EDIT_ENQUIRY = "/admin/editlead";
	/**
	 * Both query endpoints end in '?', so parameters are appended directly as start=...&end=....
	 */
	private static final String API_GET_ENQUIRY_HISTORY = "/admin/leadhistory?";
	private static final String API_SEND_EMAIL = "/admin/sendleaddataemail?";
	
	public static final String INDIA_COUNTRY_CODE = "91";
	
	public EnquiryModel(Context context) {
		mContext = context;
	}
	
	
	/**
	 * Sends an enquiry to the add or edit endpoint and writes the local row only after the server
	 * reports success.
	 */
	public void saveEnquiry(final EnquiryData enquiryData) {
		if (NetworkTools.isNetworkConnected()) {
			// The analytics event is captured before the request is built, so it is recorded even
			// when the save later fails.
			Bundle params = new Bundle();
			params.putString("Lead Management","Leads added");
			params.putString("User",SessionManager.INSTANCE.getUserDetails().get("email"));
			params.putString("APP_NAME","IRR");
			FireBaseEventTracker.INSTANCE.captureEvent("Leads added", params);
			// An enquiry whose id is null or empty counts as new and posts to addlead; any other
			// id posts to editlead.
			String url = isNewQuery(enquiryData) ? FenviZaNetworkRequestManager.serverURL+API_ADD_ENQUIRY : FenviZaNetworkRequestManager.serverURL+API_EDIT_ENQUIRY ;
			JSONObject jobjParam = new JSONObject();
			try {
				
				// Only edits carry the server id, so the server can tell which lead to change.
				if(!isNewQuery(enquiryData))//if edit pass _id
					jobjParam.put("_id", enquiryData.getId());
				
				jobjParam.put("clientLocalId", enquiryData.getLocalId());
				jobjParam.put("guestname", enquiryData.getName());
				jobjParam.put("guestphoneno", enquiryData.getPhone());
				jobjParam.put("email", enquiryData.getEmail());
				jobjParam.put("addr", enquiryData.getAddress());
				jobjParam.put("guestcount", enquiryData.getPax());
				jobjParam.put("reservedTime", enquiryData.getDate().getTime());
				// registerTime is stamped with the device clock at send time and is not read from
				// enquiryData.
				jobjParam.put("registerTime", Calendar.getInstance().getTimeInMillis());
				jobjParam.put("leadStatus", enquiryData.getStatus());
				jobjParam.put("guestcomment", enquiryData.getComment());
			} catch (JSONException e1) {
				e1.printStackTrace();
				jobjParam = null;
			}
			
	        // A JSON error drops the save silently: no toast, no notification.
	        if(jobjParam==null)
	        	return;
	        
	        // Request a json response from the provided URL
			FenviZaJsonObjectRequest jsonRequest = new FenviZaJsonObjectRequest(url , jobjParam,
			        new Response.Listener<JSONObject>() {
			            @Override
			            public void onResponse(JSONObject response) {
			            	int status = response.optInt("status");
			            	String msg = response.optString("Msg");
			            	// optInt returns 0 when status is missing, so a response without it is
			            	// treated as a failure and Msg is shown.
			            	if(status == 0){
			            		ToastHelper.showFailToast(mContext, msg);
			            	}else{
			            		String successMsg;
			            		 // isNewQuery still sees the old empty id here, because setId runs
			            		 // only inside this branch; the server's new id is read from
			            		 // "item".
			            		 if(isNewQuery(enquiryData)){
			            			 String id = response.optString("item");
				            		 enquiryData.setId(id);
				            		 insertEnquiryToDB(enquiryData);
				            		 successMsg="Successfully added the enquiry!";
			            		 }else{
			            			 updateEnquiryToDB(enquiryData);
				            		 successMsg="Successfully updated the enquiry!";
			            		 }		             
			            		 ToastHelper.showSuccessToast(mContext, successMsg);
			            		 // The insert or update runs on a background task, so this
			            		 // notification can reach observers before the row is written.
			            		 notifyObservers(ENQUIRY_SUBMITTED,null);
			            	}
			            }
			        }, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastHelper.showFailToast(mContext,"Submit was failed! Try again later.");
						}
			        });
			// Access the RequestQueue through your singleton class.
			FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(jsonRequest);
		}
		else{
			ToastHelper.showFailToast(mContext,mContext.getResources().getString(R.string.no_internet));
		}
	}
	
	/**
	 * Asks the server to email leads with status 1 whose range runs from fromDate to the start of
	 * toDate's day; the result is only shown as a toast.
	 */
	public void sendEmail(Date fromDate, Date toDate,String mail) {
		if (NetworkTools.isNetworkConnected()) {

			// getStartOfDay is given a copy, so the caller's toDate object is not handed to it.
			Date newToDate = new Date(toDate.getTime());
			toDate  = InResturantUtility.INSTANCE.getStartOfDay(newToDate);
			// The 'Z' is a quoted literal, so the UTC time zone must be set for the text to match
			// that suffix.
			SimpleDateFormat isoDateFormattor = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			
			isoDateFormattor.setTimeZone(TimeZone.getTimeZone("UTC"));
			String fromDateText = isoDateFormattor.format(fromDate);
			String toDateText = isoDateFormattor.format(toDate);
			// Only the email is URI-encoded; the date texts contain only digits and the characters
			// -, :, ., T and Z. The lead status is fixed at 1.
			String url = FenviZaNetworkRequestManager.serverURL+API_SEND_EMAIL+ "start="+fromDateText+"&end="+toDateText
					+"&email="+Uri.encode(mail)+"&leadStatus="+ 1;
			
			// Request a json response from the provided URL
			FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(Request.Method.GET, url, null,
			        new Response.Listener<JSONObject>() {
			            @Override
			            public void onResponse(JSONObject response) {
			            	int status = response.optInt("status");
			            	String msg = response.optString("Msg");
			            	if(status == 0){
			            		ToastHelper.showFailToast(mContext, msg);
			            	}else{
			            		// Falls back to a generic message when the server's Msg is empty.
			            		String successMsg = TextUtils.isEmpty(msg) ? "Success!" : msg;
			            		ToastHelper.showSuccessToast(mContext, successMsg);
			            	}

			            }
			        }, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastHelper.showFailToast(mContext,error.getMessage());
						}
			});
			
			FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(jsonObjectRequest);
		}
		else{
			ToastHelper.showFailToast(mContext,mContext.getResources().getString(R.string.no_internet));
		}
		
	}

	
	
	/**
	 * Treats both null and "" as "no server id yet", which decides add versus edit and which
	 * success path runs.
	 */
	private boolean isNewQuery(EnquiryData enquiryData) {
		return enquiryData.getId() == null || enquiryData.getId().isEmpty();
	}
	
	/**
	 * Stores one newly saved enquiry, passing its local id to insertorreplace along with every
	 * column except registerTime.
	 */
	private void insertEnquiryToDB(final EnquiryData enquiryData) {
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Void doInBackground(Void... params) {
				ContentValues values = new ContentValues();

				values.put(EnquiryEntry._ID, enquiryData.getId());
				values.put(EnquiryEntry.LOCAL_ID, enquiryData.getLocalId());
				values.put(EnquiryEntry.NAME, enquiryData.getName());
				values.put(EnquiryEntry.PHONENUMBER, enquiryData.getPhone());
				values.put(EnquiryEntry.ADDRESS, enquiryData.getAddress());
				values.put(EnquiryEntry.EMAIL, enquiryData.getEmail());
				values.put(EnquiryEntry.STATUS, enquiryData.getStatus());
				values.put(EnquiryEntry.RESERVED_TIME, enquiryData.getDate().getTime());
				values.put(EnquiryEntry.COMMENT, enquiryData.getComment());
				values.put(EnquiryEntry.PAX, enquiryData.getPax());

				// Inserting Row
				DatabaseWrapper.Companion.getInstance(mContext).insertorreplace(EnquiryContract.EnquiryEntry.TABLE_NAME, enquiryData.getLocalId(), values);
				return null;
			}
		}.execute();
	}
	
	/**
	 * Rewrites the editable columns of the row matched by local id; _ID and the local id
	 * themselves are left unchanged.
	 */
	private void updateEnquiryToDB(final EnquiryData enquiryData) {
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Void doInBackground(Void... params) {
				final String selection = EnquiryContract.EnquiryEntry.LOCAL_ID + " = ? ";

				String[] selectionArgs = { enquiryData.getLocalId() };

				ContentValues values = new ContentValues();
				values.put(EnquiryEntry.NAME, enquiryData.getName());
				values.put(EnquiryEntry.PHONENUMBER, enquiryData.getPhone());
				values.put(EnquiryEntry.ADDRESS, enquiryData.getAddress());
				values.put(EnquiryEntry.EMAIL, enquiryData.getEmail());
				values.put(EnquiryEntry.STATUS, enquiryData.getStatus());
				values.put(EnquiryEntry.RESERVED_TIME, enquiryData.getDate().getTime());
				values.put(EnquiryEntry.COMMENT, enquiryData.getComment());
				values.put(EnquiryEntry.PAX, enquiryData.getPax());

				// Updating Row
				DatabaseWrapper.Companion.getInstance(mContext).update(EnquiryContract.EnquiryEntry.TABLE_NAME, values, selection, selectionArgs);
				return null;
			}
		}.execute();
	}
	
	/**
	 * Replaces all stored rows whose status equals type with the fetched list, then notifies type
	 * + DB_UPDATED_CONST with that same list.
	 */
	private void insertEnquiryToDB(final ArrayList<EnquiryData> enquiryList, final int type) {
		new AsyncTask<Void, Void, Object>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				// Replace all stored enquiries of this status with the fetched ones
				final String selection = EnquiryEntry.STATUS + " = ? ";
				String[] selectionArgs = {String.valueOf(type)};
				// The delete runs before the empty check, so a null or empty response still clears
				// that status's rows and observers still get the notification, with the list
				// possibly null.
				DatabaseWrapper.Companion.getInstance(mContext).delete(EnquiryEntry.TABLE_NAME, selection, selectionArgs);

				if(enquiryList  == null || enquiryList.isEmpty())
					return null;
				// Inserting Row
				for (int i = 0; i < enquiryList.size(); i++) {
					EnquiryData enquiryData = enquiryList.get(i);
					ContentValues values = new ContentValues();
					values.put(EnquiryEntry._ID, enquiryData.getId());
					values.put(EnquiryEntry.LOCAL_ID, enquiryData.getLocalId());
					values.put(EnquiryEntry.NAME, enquiryData.getName());
					values.put(EnquiryEntry.PHONENUMBER, enquiryData.getPhone());
					values.put(EnquiryEntry.ADDRESS, enquiryData.getAddress());
					values.put(EnquiryEntry.EMAIL, enquiryData.getEmail());
					// Each row keeps its own status from the parsed data, which may differ from
					// type, the status used for the delete.
					values.put(EnquiryEntry.STATUS, enquiryData.getStatus());
					values.put(EnquiryEntry.COMMENT, enquiryData.getComment());
					values.put(EnquiryEntry.PAX, enquiryData.getPax());
					values.put(EnquiryEntry.RESERVED_TIME, enquiryData.getDate().getTime());

					DatabaseWrapper.Companion.getInstance(mContext).insertorreplace(EnquiryEntry.TABLE_NAME, enquiryData.getLocalId(), values);

				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object data) {
				super.onPostExecute(data);
				// onPostExecute runs after all inserts finish; for example type 2 gives code 7,
				// DB_UPDATED_HISTORY_DATA.
				notifyObservers(type + DB_UPDATED_CONST,enquiryList);
			}
			
		}.execute();
	}
	
	/**
	 * Reads rows with status type on a background thread and notifies with type itself as the
	 * code, so type 1 arrives as LIVE_ENQUIRY_DATA_FETCHED and type 2 as ENQUIRY_DATA_RECEIVED.
	 */
	public void getEnquiryFromDBAsync(final int type,final Date fromDate,final Date toDate){
		new AsyncTask<Void, Void, ArrayList<EnquiryData>>() {
	        
	            @Override
	            protected ArrayList<EnquiryData> doInBackground(Void... arg0) {
	                return getEnquiryDataFromDB(type,fromDate,toDate);
	            }
	 
	            @Override
	            protected void onPostExecute(ArrayList<EnquiryData> enquiryList) {
	                super.onPostExecute(enquiryList);
	                notifyObservers(type,enquiryList);
	            }

	        }.execute();
	}
	
	/**
	 * Never returns null: with no matching rows the empty list created first is returned.
	 */
	private ArrayList<EnquiryData> getEnquiryDataFromDB(int type,Date fromDate,Date toDate) {
		ArrayList<EnquiryData> enquiryList = new ArrayList<>();

		String selection = EnquiryEntry.STATUS + " = ? ";
		String[] selectionArgs = null;
		// The date range applies only when both dates are given, and both bounds are inclusive on
		// reservedTime in milliseconds. For example, type 2 with both dates gives three arguments:
		// "2", the from millis and the to millis.
		if(fromDate!=null && toDate!=null){
			// The base selection ends in a space, which keeps "= ? AND" separated when the range
			// is appended.
			selection = selection+"AND "+EnquiryEntry.RESERVED_TIME+ " >= ? AND "+EnquiryEntry.RESERVED_TIME+" <= ?";
			selectionArgs = new String[] { String.valueOf(type),String.valueOf(fromDate.getTime()),String.valueOf(toDate.getTime()) };
		}else{
			selectionArgs = new String[] { String.valueOf(type)};
		}
		Cursor cursor = null;
		try {
			cursor = DatabaseWrapper.Companion.getInstance(mContext).query(EnquiryEntry.TABLE_NAME, null, selection, selectionArgs,null);
			if (cursor != null && cursor.getCount() > 0) {
				enquiryList = new ArrayList<EnquiryData>();
				while (cursor.moveToNext()) {
					// Passing values
					EnquiryData enquiryData = new EnquiryData(cursor.getString(cursor.getColumnIndex(EnquiryEntry.LOCAL_ID)));
					enquiryData.setId(cursor.getString(cursor.getColumnIndex(EnquiryEntry._ID)));
					enquiryData.setStatus(cursor.getInt(cursor.getColumnIndex(EnquiryEntry.STATUS)));
					// reservedTime is stored as epoch milliseconds and turned back into a Date
					// through a Calendar.
					long longDate = cursor.getLong(cursor.getColumnIndex(EnquiryEntry.RESERVED_TIME));
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(longDate);
					enquiryData.setDate(cal.getTime());
					enquiryData.setName(cursor.getString(cursor.getColumnIndex(EnquiryEntry.NAME)));
					enquiryData.setPhone(cursor.getString(cursor.getColumnIndex(EnquiryEntry.PHONENUMBER)));
					enquiryData.setAddress(cursor.getString(cursor.getColumnIndex(EnquiryEntry.ADDRESS)));
					enquiryData.setEmail(cursor.getString(cursor.getColumnIndex(EnquiryEntry.EMAIL)));
					enquiryData.setComment(cursor.getString(cursor.getColumnIndex(EnquiryEntry.COMMENT)));
					enquiryData.setPax(cursor.getInt(cursor.getColumnIndex(EnquiryEntry.PAX)));
					
					enquiryList.add(enquiryData);
				}
			}
		} catch (SQLException e) {
			// The exception is only logged; the method returns whatever rows were added before it.
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on both the normal and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}

		return enquiryList;
	}
	
	/**
	 * Wraps the code and payload in a Message. setChanged is required because Observable's
	 * notifyObservers does nothing unless the changed flag is set.
	 */
	private void notifyObservers(int mesgType,Object data){
		setChanged();
		Message msgObj = new Message();
		msgObj.what = mesgType;
		msgObj.obj = data;
		notifyObservers(msgObj);
	}
	
	/**
	 * Posts the new status for the enquiry's server id and, on success, updates only the status
	 * column locally.
	 */
	public void updateEnquiryStatusOnServer(final EnquiryData enquiryData) {
		if (NetworkTools.isNetworkConnected()) {
			String url = FenviZaNetworkRequestManager.serverURL+API_UPDATE_STATUS;

			JSONObject jobjParam = new JSONObject();
			try {
				jobjParam.put("_id", enquiryData.getId());
				// EnquiryEntry.STATUS is "leadStatus", so the JSON key and the column name are the
				// same string.
				jobjParam.put(EnquiryEntry.STATUS, enquiryData.getStatus());
			} catch (JSONException e1) {
				e1.printStackTrace();
				jobjParam = null;
			}
			
	        if(jobjParam==null)
	        	return;
	        
	        // Request a json response from the provided URL
			FenviZaJsonObjectRequest jsonRequest = new FenviZaJsonObjectRequest(url , jobjParam,
			        new Response.Listener<JSONObject>() {
			            @Override
			            public void onResponse(JSONObject response) {
			            	int status = response.optInt("status");
			            	if(status == 0 ){
			            		String msg = response.optString("Msg");
			                	ToastHelper.showFailToast(mContext, msg);
			                }else{
			                	// Observers receive ENQUIRY_STATUS_UPDATED twice: here right away,
			                	// and again once the local update finishes.
			                	notifyObservers(ENQUIRY_STATUS_UPDATED,null);
			                	updateEnquiryStatusDB(enquiryData);
			                }
			            }
			        }, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastHelper.showFailToast(mContext,"Submit was failed! Try again later.");
						}
			        });
			FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(jsonRequest);
	    }
		else{
				ToastHelper.showFailToast(mContext,mContext.getResources().getString(R.string.no_internet));
			}	
	}
	
	/**
	 * Changes only the status of the row matched by local id, then notifies once the write is
	 * done.
	 */
	private void updateEnquiryStatusDB(final EnquiryData enquiryData) {
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Void doInBackground(Void... params) {
				final String selection = EnquiryEntry.LOCAL_ID + " = ?";
				String[] selectionArgs = { enquiryData.getLocalId() };

				ContentValues values = new ContentValues();
				values.put(EnquiryEntry.STATUS, enquiryData.getStatus());

				// Updating Row
				DatabaseWrapper.Companion.getInstance(mContext).update(EnquiryEntry.TABLE_NAME, values, selection, selectionArgs);
				return null;
			}

			@Override
			protected void onPostExecute(Object data) {
				super.onPostExecute(data);
				notifyObservers(ENQUIRY_STATUS_UPDATED,null);
			}
		}.execute();
	}

	/**
	 * Fetches leads with status 2 in the range from fromDate to the start of toDate's day and
	 * replaces the locally stored status-2 rows; toDate must be non-null because it is copied
	 * before the network call.
	 */
	public void getEnquiryHistoryFromServer(Date fromDate, Date toDate) {
		if (NetworkTools.isNetworkConnected()) {

			Date newToDate = new Date(toDate.getTime());
			toDate  = InResturantUtility.INSTANCE.getStartOfDay(newToDate);
			
			SimpleDateFormat isoDateFormattor = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			
			isoDateFormattor.setTimeZone(TimeZone.getTimeZone("UTC"));
			String fromDateText = isoDateFormattor.format(fromDate);
			String toDateText = isoDateFormattor.format(toDate);
			// leadStatus=2 matches ENQUIRY_DATA_RECEIVED, the type used below, so the rows that
			// are cleared and the rows that are fetched share that status.
			String url = API_GET_ENQUIRY_HISTORY + "start="+fromDateText+"&end="+toDateText+"&leadStatus="+ 2;
			url = FenviZaNetworkRequestManager.serverURL+url;
			
			// Request a json response from the provided URL
			FenviZaJsonArrayRequest jsonObjectRequest = new FenviZaJsonArrayRequest(Request.Method.GET, url, null,
			        new Response.Listener<JSONArray>() {
			            @Override
			            public void onResponse(JSONArray responseArray) {
			               //Response is an Array
							ArrayList<EnquiryData> enquiryList = InRestaurantJSONParser.INSTANCE.parseEnquiryList(responseArray);
							insertEnquiryToDB(enquiryList,ENQUIRY_DATA_RECEIVED);
			             
			            }
			        }, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Unlike the live fetch, a failure here only notifies ERROR and shows
							// no toast.
							notifyObservers(ERROR, null);
						}
					});
			FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(jsonObjectRequest);

		}else{
			ToastHelper.showFailToast(mContext,mContext.getResources().getString(R.string.no_internet));
		}
	}

	/**
	 * Fetches live leads with no date range and stores them under type 1, which ends in a
	 * DB_UPDATED_LIVE_DATA notification.
	 */
	public void getLiveEnquiryFromServer() {
		if (NetworkTools.isNetworkConnected()) {
			String url = FenviZaNetworkRequestManager.serverURL+API_GET_LIVE_ENQUIRY; 
			// Request a json response from the provided URL
			FenviZaJsonArrayRequest jsonObjectRequest = new FenviZaJsonArrayRequest(Request.Method.GET, url, null,
			        new Response.Listener<JSONArray>() {
			            @Override
			            public void onResponse(JSONArray responseJson) {
			               //Response is an Array
			            	ArrayList<EnquiryData> enquiryList = InRestaurantJSONParser.INSTANCE.parseEnquiryList(responseJson);
							insertEnquiryToDB(enquiryList,LIVE_ENQUIRY_DATA_FETCHED);
			            }
			        }, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							notifyObservers(ERROR, null);
							ToastHelper.showFailToast(mContext , mContext.getResources().getString(R.string.error_while_fetching_data));
						}
					});
			FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(jsonObjectRequest);

		}else{
			ToastHelper.showFailToast(mContext,mContext.getResources().getString(R.string.no_internet));
		}
		
	}


	/**
	 * The network is checked here and again inside each fetch method; when offline, observers get
	 * no FETCHING_SERVER_DATA.
	 */
	public void onDateFilterChanged(int screenType,Date mFromDate,Date mToDate) {
		if(NetworkTools.isNetworkConnected()){
			// Sent before the request starts, so observers can show progress until a DB_UPDATED_*
			// or ERROR code follows.
			notifyObservers(FETCHING_SERVER_DATA, null);
			// screen type 1 shows the live leads
			if(screenType == 1){
				getLiveEnquiryFromServer();
			}else{
				// Any screenType other than 1 takes the history path, which needs a non-null
				// mToDate.
				getEnquiryHistoryFromServer(mFromDate,mToDate);
			}
		}
		else {
			ToastHelper.showFailToast(mContext,mContext.getResources().getString(R.string.no_internet));
		}
	}
}
