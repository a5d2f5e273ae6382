/*
 * Drives the reservation form: it adds new reservations, edits live and history entries, cancels
 * them, restores them from history, and feeds the form its table sections, time slots, guest
 * lookups and valet details. Each write can go two ways, as a Volley request to the server when a
 * network is present and as a local SQLite row written on DatabaseThread. The two are joined by a
 * client-made UUID local id that is passed to the response and error listeners, and notifySuccess
 * later updates the row by that id. Editing, cancelling and restoring all read the reservation
 * stored through setReservation, so it must be set first, and setUI must run before onCreate.
 * Results reach the screen through IAddReservationUI calls and DatabaseNotifier messages.
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.pos.DhayanPosRequest;
import com.app.inreswait.admin.pos.DinePlanPosRequest;
import com.app.inreswait.admin.pos.IDinePosRequest;
import com.app.inreswait.admin.pos.PrizmPosRequest;
import com.app.inreswait.admin.pos.TorqusPosRequest;
import com.app.inreswait.admin.pos.TouchePosRequest;
import com.app.inreswait.admin.reservation.reservationform.view.IAddReservationUI;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLErrorListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLOnlineTimeSlotsResponseListener;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLTimeSlotsResponseListener;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlotsRange;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.controller.TableStatusResponseListener;
import com.app.inreswait.admin.table.view.Table;
import com.app.inreswait.admin.table.view.TableSection;
import com.app.inreswait.admin.tools.NetworkTools;
import com.app.inreswait.admin.usertimeline.controller.IUserInfoListener;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;
import com.app.inreswait.roomdatabase.repository.RestaurantRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements IUserInfoListener, so guest lookups started in checkGuest come back through
 * onUserInfo and are forwarded to the form.
 */
public class AddReservationController implements IAddReservationController, IUserInfoListener {

	/**
	 * Form view that every path reports to; it is null until setUI runs, and onCreate dereferences
	 * it at once.
	 */
	IAddReservationUI mIAddReservationUI;
	/**
	 * Reservation being edited, cancelled or restored, set by setReservation; it stays null for a
	 * plain add, and when set, its live id, pre-order and discount fields are copied into newly
	 * inserted rows.
	 */
	private ReservationList oldReservation;
	/**
	 * Activity used as the context for database, network and toast calls; several paths finish it
	 * to close the form.
	 */
	private ReserveActivity mActivity;
	/**
	 * Section list with a placeholder entry at index 0 that setTableSection adds; form positions
	 * map straight onto this list.
	 */
	private ArrayList<TableSection> mTableSection = new ArrayList<>();
	/**
	 * Time slots used when the restaurant is not set up with online slots; they are replaced
	 * wholesale by setTimeSLots.
	 */
	private ArrayList<ReservationTimeSlots> mTimeSlots = new ArrayList<>();
	/**
	 * Online time slots keyed by day of week; getTimeSlots and getMaxCovers read from it when
	 * online slots are configured.
	 */
	private HashMap<Integer,ArrayList<ReservationTimeSlots>> mTimeSlotMap = new HashMap<>();
	/**
	 * Paths below are appended to FenviZaNetworkRequestManager.serverURL to form the request URL.
	 */
	public final static String API_ADD_RESERVATION = "/admin/addtoreservationlist";
	public final static String API_DUPLICATE_RESERVATION_CHECK = "/admin/addRsrvCheck";

	/**
	 * Created in onCreate; checkGuest and showUserTimeline need onCreate to have run.
	 */
	private UserTimelineHelper mUserTimelineHelper;

	/**
	 * Stores only the activity; the view comes later through setUI and the timeline helper through
	 * onCreate.
	 */
	public AddReservationController(ReserveActivity activity) {
		mActivity = activity;
	}
	
	public void setUI(IAddReservationUI mAddReservationUI) {
		mIAddReservationUI = mAddReservationUI;
	}

	/**
	 * The view must already be set, since attachController and onCreate are called on it;
	 * registering with DatabaseNotifier lets database messages reach this form, and
	 * notifySuccessHitory, setNetworkErrorMessafe and notifyRestoreUI undo the registration when
	 * they finish the activity.
	 */
	public void onCreate() {
		mIAddReservationUI.attachController(this, mActivity);
		mIAddReservationUI.onCreate();
		DatabaseNotifier.getInstance().registerAddReservationList(this);
		mUserTimelineHelper = new UserTimelineHelper();
	}

	/**
	 * Entry point for the Save button. When online, on a migrated restaurant and not forced, it
	 * first asks the server for a duplicate check and only creates the reservation once the reply
	 * is status 200; otherwise it creates it at once through makeReservationCall.
	 */
	@Override
	public void handleSaveClick(final String guestName, final String guestPhno, final int groupCount, final String comment, final int estHrs,
								final int estMin, final int smoking, final int dateVal, final int monthVal, final String[] tableid,
								final String[] tableName, final int year, final int lowmusic, final int family,
								final String guestEmail, final boolean isEventPromo, final int rsrvStatus,
								final String mTableSectionsId, final boolean vip, final String rsrvAddedBy, final int dnc, final int loyalty,
								final int easySearch, final int easyMember, final int points, final int gender,
								final Date bday, final int kidsCount, final int adultsCount,final int estHrs1,
								final int estMin1, final int dateVal1, final int monthVal1, final int year1, final Date mAnnivValue,
								final int vegCount,final String bookingSource,final String nationality, final int hni,
								final ArrayList<String> valetIdsList, final String memshipNo, final String ageGroup,
								final int maleCount, final int femaleCount, final int paidRsrv, final ArrayList<String> custTags,
								final ArrayList<String> tags, final boolean forceRsrv) {

		// A forced save, an unmigrated restaurant or no network each skip the duplicate check
		// entirely.
		if(InResturantUtility.INSTANCE.isNetworkAvailable() && FenviZaWaitApplication.getInstance().isRestaurantMigrated() && !forceRsrv) {
			// Ask the server whether the guest already has a reservation at this time
			JSONObject reqObj = new JSONObject();
			try {
				// The deprecated Date constructor counts the year from 1900 and the month from 0
				// and reads the fields in the device time zone; getTime then gives epoch
				// milliseconds, the same way buildReservationRequest computes reservedTime.
				Date b = new Date(year, monthVal,dateVal, estHrs, estMin);
				long reservedTime = b.getTime();
				String ph =null;
				// From a number containing '+' with at least 13 characters ('+', two code
				// digits, then ten digits), substring(3, 13) keeps only those ten digits.
				// Non-digits make Long.parseLong throw NumberFormatException, which the catch
				// below does not handle.
				if(guestPhno.contains("+") && guestPhno.length() >= 13){
					ph = guestPhno.substring(3, 13);
				}else {
					ph = guestPhno;
				}
				// The check is sent with the company group id, the trimmed phone as a number and
				// the reserved time in milliseconds.
				reqObj.put("cgId", FenviZaWaitApplication.getInstance().getCmpGrpId());
				reqObj.put("guestphoneno",Long.parseLong(ph));
				reqObj.put("reservedTime",reservedTime);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = FenviZaNetworkRequestManager.serverURL + API_DUPLICATE_RESERVATION_CHECK;
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// A reply without a status field counts as 200, so the reservation goes ahead.
					int status = response.optInt("status",200);
					switch(status){
						case 200:
							// Passes forceRsrv as false explicitly, since this branch is only
							// reached when the save was not forced.
							makeReservationCall(guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, tableid, tableName, year, lowmusic, family, guestEmail, isEventPromo, rsrvStatus, mTableSectionsId, vip, rsrvAddedBy, dnc, loyalty, easySearch, easyMember, points, gender, bday, kidsCount, adultsCount, estHrs1, estMin1, dateVal1, monthVal1, year1, mAnnivValue, vegCount, bookingSource, nationality, hni, valetIdsList, memshipNo, ageGroup, maleCount, femaleCount,paidRsrv,custTags,tags,false);
							break;
						case 100:
							// Asks the user to confirm with the server's message; no reservation
							// is made in this branch.
							mIAddReservationUI.showAlertConfirmationForReservation(response.optString("clientMessage",""));
							break;
						// Statuses 0 and 500 show an alert and stop; any other status falls
						// through the switch and nothing happens.
						case 0:
						case 500:
							mIAddReservationUI.showAlert(response.optString("clientMessage","Duplicate Reservation."));
							break;
					}
				}
			};
			// Built with an empty local id because no local row exists yet at this stage.
			AddReservationErrorListener errorlistener = new AddReservationErrorListener(mActivity, this, "");
			FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, reqObj, listener, errorlistener);
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
		}else{
			makeReservationCall(guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, tableid, tableName, year, lowmusic, family, guestEmail, isEventPromo, rsrvStatus, mTableSectionsId, vip, rsrvAddedBy, dnc, loyalty, easySearch, easyMember, points, gender, bday, kidsCount, adultsCount, estHrs1, estMin1, dateVal1, monthVal1, year1, mAnnivValue, vegCount, bookingSource, nationality, hni, valetIdsList, memshipNo, ageGroup, maleCount, femaleCount,paidRsrv,custTags,tags,forceRsrv);
		}
	}

	/**
	 * Creates a new reservation: marks its tables occupied locally, sends the add request when
	 * online, and inserts the local row in every case, all keyed by one fresh local id.
	 */
	private void makeReservationCall(final String guestName, final String guestPhno, final int groupCount, final String comment, final int estHrs, final int estMin, final int smoking, final int dateVal, final int monthVal, final String[] tableid, final String[] tableName, final int year, final int lowmusic, final int family, final String guestEmail, final boolean isEventPromo, final int rsrvStatus, final String mTableSectionsId, final boolean vip, final String rsrvAddedBy, final int dnc, final int loyalty, final int easySearch, final int easyMember, final int points, final int gender, final Date bday,
									 final int kidsCount,final int adultsCount,final int estHrs1, final int estMin1, final int dateVal1, final int monthVal1, final int year1, final Date mAnnivValue, final int vegCount, final String bookingSource,final String nationality, final int hni,
									 final ArrayList<String> valetIdsList, final String memshipNo, final String ageGroup, final int maleCount, final int femaleCount, final int paidRsrv,  final ArrayList<String> custTags, final ArrayList<String> tags, boolean forceRsrv) {

		boolean hasInternet;

		// This id is sent as clientLocalId and also becomes vLocalId of the local row, which is
		// how the server reply finds the row again.
		final String lid = UUID.randomUUID().toString();
		// The same instant is used for both register time and modified time.
		Long modifiedTime = System.currentTimeMillis();

		String[] newTableid = tableid;
		// Each chosen table is set to status 2 in the local tables table before anything else,
		// online or not; no request for those tables is sent from here.
		if (newTableid != null && newTableid.length > 0) {
			ArrayList<String> tabList = new ArrayList<String>(Arrays.asList(tableid));
			for (int i = 0; i < tabList.size(); i++) {
				saveTableStatusToDB(true, tabList.get(i), 2, 0);
			}
		}

		// The network check here is made again, apart from the one in handleSaveClick.
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
			// A new reservation: isUpdate false with no server id, bill 0, type 1 and delete type
			// 100.
			JSONObject reqObj = buildReservationRequest(false, null, guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, tableid, tableName, year, lowmusic, family, guestEmail, isEventPromo, rsrvStatus, mTableSectionsId, vip, rsrvAddedBy, lid, modifiedTime, modifiedTime, 0, dnc, loyalty, easySearch, easyMember, points, gender, bday, 1, kidsCount,adultsCount,estHrs1,estMin1,dateVal1,monthVal1,year1,100, mAnnivValue, vegCount,bookingSource,nationality,hni,valetIdsList,memshipNo,ageGroup,maleCount,femaleCount,paidRsrv,custTags,tags);

			try{
				// Source 0 and the forced flag are added on top of the common request fields.
				reqObj.put("src", 0);
				reqObj.put("forced", forceRsrv);
				// A status of 2 is tagged with rsrvWaitSrc and any other with rsrvCnfSrc; getInt
				// throwing on a missing key is caught below and leaves both tags out.
				if(reqObj.getInt("rsrvStatus") == 2){
					reqObj.put("rsrvWaitSrc", 0);
				}else{
					reqObj.put("rsrvCnfSrc", 0);
				}
			}catch(JSONException e){ e.printStackTrace();}

			hasInternet = true;
			String url = FenviZaNetworkRequestManager.serverURL + API_ADD_RESERVATION;
			// Both listeners get lid so the reply and any failure can update this row.
			Response.Listener<JSONObject> listener = new AddReservationResponseListener(this, lid);
			AddReservationErrorListener errorlistener = new AddReservationErrorListener(mActivity, this, lid);
			FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, reqObj, listener, errorlistener);
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
		} else {
			hasInternet = false;
		}
		// The local row is inserted whether or not a request went out, with isSynced 0, status 1,
		// type 1 and restored 0; notifyUI is passed as !hasInternet, but the insert path of
		// restoreDataToDB does not read that flag.
		restoreDataToDB(!hasInternet, false, lid, guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, "", "", 0, tableid, tableName, year, lowmusic, family, 0, guestEmail, isEventPromo, rsrvStatus, mTableSectionsId, vip, 1, rsrvAddedBy, modifiedTime, modifiedTime, dnc, 0, loyalty, easySearch, easyMember,points,0,false, gender,bday,0,1,kidsCount,adultsCount,estHrs1,estMin1,dateVal1,monthVal1,year1, mAnnivValue, vegCount,bookingSource, null, null, null, null, 0, 0, 0, maleCount, femaleCount, null, null,nationality,hni,valetIdsList,memshipNo,ageGroup,paidRsrv,custTags,tags,null);
		// The form is reset and told to refresh at once, without waiting for the server reply or
		// the background insert.
		mIAddReservationUI.resetFields();
		mIAddReservationUI.notifyUI();
	}

	/**
	 * Writes a reservation to the local reservationlist table on DatabaseThread, inserting when
	 * isUpdate is false and otherwise updating the row whose vLocalId equals localID; returns
	 * before the write is done.
	 */
	private void restoreDataToDB(final boolean notifyUI, final boolean isUpdate, final String localID, final String guestName, final String guestPhno, final int groupCount, final String comment, final int estHrs, final int estMin, final int smoking, final int dateVal, final int monthVal, final String reservedTime, final String checkoutTime, final int isSynced, final String[] tableid, final String[] tableName, final int year, final int lowmusic, final int family, final int restored,
								 final String guestEmail, final boolean isEventPromo, final int rsvstatus, final String mTableSectionsId, final boolean vip, final int status, final String rsrvAddedBy, final Long regTime, final Long modifiedTime,
								 final int dnc, final int visit, final int loyalty, final int easySearch, final int easyMember, final int points,
								 final int source, final boolean toStoreArrivedTime, final int gender,final Date bday,final int autoCnfrmd,final int type,
								 final int kidsCount,final int adultsCount,final int estHrs1, final int estMin1, final int dateVal1, final int monthVal1, final int year1, final Date mAnnivValue,
								 final int vegCount, final String bookingSource, final String doBookId, final String doOfferId,final String doOfferName, final String doOfferDesc, final int doIsPrebooked,
								 final int doPrebookAmount, final int doAdjAmnt, final int maleCount, final int femaleCount, final String doOffer, final String doBonusOffer,
								 final String nationality, final int hni, final ArrayList<String> valetIdsList, final String memshipNo, final String ageGroup, final int paidRsrv, final ArrayList<String> custTags,
								 final ArrayList<String> tags, final String medium) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {

				// isUpdateFromHistory is false, so iDnc is written, and for inserts also iRestored
				// and vRegisterTime; delete type is fixed at 100.
				ContentValues values = buildContentValues(isUpdate, false, localID, guestName, guestPhno, groupCount, comment, estHrs,
						estMin, smoking, dateVal, monthVal, reservedTime, checkoutTime, isSynced, tableid, tableName, year, lowmusic, family,
						guestEmail, isEventPromo, rsvstatus, mTableSectionsId, vip, status, rsrvAddedBy, regTime, modifiedTime, dnc,
						visit, loyalty, easySearch, easyMember, points,source, gender,bday,type,kidsCount,adultsCount,estHrs1,estMin1,dateVal1,monthVal1,year1,100,mAnnivValue
						,vegCount, bookingSource,doBookId,doOfferId,doOfferName,doOfferDesc,doIsPrebooked,doPrebookAmount,doAdjAmnt,
						maleCount, femaleCount,doOffer,doBonusOffer,nationality,hni,valetIdsList,memshipNo,ageGroup,paidRsrv,custTags,tags,medium);
				// The insert path sets the restore, arrival and auto-confirm columns that
				// buildContentValues does not set.
				if (!isUpdate) {

					values.put("iRestored", restored);
					values.put("iArrivalTime", 0);
					values.put("iAutoCnfrmd", autoCnfrmd);
					// With a reservation in hand (restore or edit), its live id, pre-order items,
					// discount fields and doType are carried into the new row.
					if(oldReservation != null) {
						values.put("vLiveId", oldReservation.getLiveId());
						values.put("preOrderDetails", oldReservation.getPreOrderedItems());
						values.put("discVal", oldReservation.getDiscountAmt());
						values.put("discDescp", oldReservation.getDiscountDisc());
						values.put("altDisc", oldReservation.getAltDisc());
						values.put("doType", oldReservation.getDoType());
					}
					// insert returns -1 on failure, in which case no message is sent and the form
					// is not notified.
					long id = DatabaseWrapper.Companion.getInstance(mActivity).insert("reservationlist", values);
					Log.v("456", "add reservation saveData id :::::::::::::: " + id);
					if (id != -1) {
						// The message carries an empty ReservationList; receivers act on the what
						// code.
						Message message = new Message();
						ReservationList reservation = new ReservationList();
						message.obj = reservation;
						message.what = FenviZaWaitConstants.NOTIFY_UPDATE_RESERVATIONLIST_WITH_DB;
						DatabaseNotifier.getInstance().sendMessage(message);
						// Called from DatabaseThread, not from the main thread.
						mIAddReservationUI.notifyUI();
					}
				} else {
					Log.i("456","Reservation ;;;;;;;;;;;; update reservation to db :::::::::::: ");
					// isUpdated 1 marks the row as locally edited; notifySuccess sets it back to 0
					// when it is called without a reservation object.
					values.put("isUpdated", 1);
					// Arrival time is stamped with modifiedTime when asked; otherwise it is
					// cleared to 0, except for status 4, which leaves the stored arrival time as
					// it was.
					if (toStoreArrivedTime) {
						values.put("iArrivalTime", modifiedTime);
					} else if (rsvstatus != 4) {
						values.put("iArrivalTime", 0);
					}
					// update returns the number of rows changed, so 0 means no row had this local
					// id.
					long id = DatabaseWrapper.Companion.getInstance(mActivity).update("reservationlist", values, "vLocalId = ?", new String[] { localID });
					// The form is refreshed only when a row really changed and the caller asked
					// for it.
					if (id > 0 && notifyUI) {
						notifyUpdateUI();
					}
				}

			}
		});

	}

	/**
	 * Marks a local reservation row as synced after a server reply, keyed by its local id, on
	 * DatabaseThread.
	 */
	@Override
	public void notifySuccess(final String localId, final ReservationList reservationObj, final int synced) {
		Log.v("456", "add reservation notifySuccess :::::::::::::: ");

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {

				// Any customer identities not yet synced are pushed first through the repository.
				RestaurantRepository repo = new RestaurantRepository(FenviZaWaitApplication.getInstance());
				repo.syncUnsyncedCustomerIdentities(mActivity);

				ContentValues values = new ContentValues();
				// With a reservation object the server id and reserved time are stored on the row;
				// without one only the edit flag is cleared, so isUpdated goes back to 0.
				if (reservationObj != null) {
					values.put("vGuestId", reservationObj.getM_ID());
					values.put("vReservedTime", reservationObj.getmReservedTime());
				} else {
					values.put("isUpdated", 0);
				}
				// The caller's value is stored as is, so passing 0 leaves the row unsynced.
				values.put("iSynced", synced);
				Log.i("456", "vLocalId :::::::::::::::: " + localId);
				long sucess = DatabaseWrapper.Companion.getInstance(mActivity).update("reservationlist", values, "vLocalId = ?", new String[] { localId });
				if (sucess > 0) {
					Log.v("456", "Reservation notifySuccess successsssss :::::::::::::: " + sucess);
				}
			}
		});

	}

	/**
	 * Marks a history row as synced and not edited, then closes the form.
	 */
	@Override
	public void notifySuccessHitory(final String localId) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {

				RestaurantRepository repo = new RestaurantRepository(FenviZaWaitApplication.getInstance());
				repo.syncUnsyncedCustomerIdentities(mActivity);

				ContentValues values = new ContentValues();
				// Clears the local edit flag that saveHistoryDataToDB set to 1 and marks the row
				// synced.
				values.put("iUpdated", 0);
				values.put("iSynced", 1);
				long sucess = DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values, "vLocalId = ?", new String[]{localId});
				Log.v("456", "add reservation notifySuccess updated::" + sucess);
				// Unregistering before finish stops database messages from reaching a closed form.
				if (mActivity != null) {
					DatabaseNotifier.getInstance().unRegisterAddReservationList();
					mActivity.finish();
				}
			}
		});
	}

	/**
	 * Sends a GET logout request with an empty body; the response listener gets an empty local id
	 * and the error listener code 1004.
	 */
	@Override
	public void handleLogout() {

		JSONObject reqObj = new JSONObject();

		String url = FenviZaNetworkRequestManager.serverURL + "/admin/logout";
		Response.Listener<JSONObject> listener = new AddReservationResponseListener(this, "");
		AddReservationErrorListener errorlistener = new AddReservationErrorListener(mActivity, false, 1004);
		FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(Request.Method.GET, url, reqObj, listener, errorlistener);
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
	}

	/**
	 * Saves edits to a live reservation. A status of -1 turns the edit into a denial through
	 * handleDeleteItem; otherwise the server update is sent when online and synced, and the local
	 * row is updated unless the item is online but unsynced.
	 */
	@Override
	public void handleUpdateClick(String guestId, String guestName, String guestPhno, int groupCount, String comment, int estHrs,
								  int estMin, int smoking, int dateVal, int monthVal, String[] newTableid, String[] tableName, int year,
								  int lowmusic, int family, String guestEmail, boolean isEventPromo, int currentRsvStatus,
								  String mTableSectionsId, boolean vip, int status,
								  String rsrvAddedBy, int dnc, int loyalty, int easySearch, int easyMember, int points,boolean toSendArriveTime
			, int gender,Date bday,int kidsCount,int adultsCount,int estHrs1, int estMin1, int dateVal1, int monthVal1, int year1, Date mAnnivValue, int vegCount,
								  String bookingSource,String nationality, int hni,ArrayList<String> valetIdsList, String memshipNo, String ageGroup,
								  int maleCount, int femaleCount, final int paidRsrv, final ArrayList<String> custTags, final ArrayList<String> tags) {

		// Status -1 goes down the cancel path with delete reason -1, which appendComments labels
		// as restaurant denied.
		if (currentRsvStatus == -1) {
			handleDeleteItem(-1);
		} else {

			String tableIdString = null;
			String previousGuestId = null;

			// Reads the local row for this reservation; vGuestId holds the server id, which stays
			// empty until notifySuccess writes it.
			Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("reservationlist", new String[] { "vGuestId", "iStatus", "vRegisterTableId" }, "vLocalId = ?", new String[] { oldReservation.getLocalId() }, null);

			if (cursor != null && cursor.getCount() > 0) {
				// Only the first row is read; the break ends the loop after one pass.
				while (cursor.moveToFirst()) {
					previousGuestId = cursor.getString(cursor
							.getColumnIndex("vGuestId"));
					cursor.getInt(cursor
							.getColumnIndex("iStatus"));
					tableIdString = cursor.getString(cursor.getColumnIndex("vRegisterTableId"));
					InResturantUtility.INSTANCE.convertStringToArray(tableIdString);
					break;
				}

			}
			if (cursor != null) {
				cursor.close();
			}


			JSONObject reqObj = null;
			Long modifiedTime = System.currentTimeMillis();
			// With no network the whole server step is skipped and the edit is saved locally only.
			if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
				// A non-blank server id means the server knows this reservation and can take an
				// update.
				if (previousGuestId != null && previousGuestId.trim().length() > 0) {
					Log.i("456","Reservation ;;;;;;;;;;;;oldReservation is synced :::::::::::: ");
					// isUpdate true puts previousGuestId as reservationlistid; the bill and type
					// come from the stored reservation, not from the form.
					reqObj = buildReservationRequest(true, previousGuestId, guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, newTableid, tableName, year, lowmusic, family, guestEmail, isEventPromo, currentRsvStatus, mTableSectionsId, vip, rsrvAddedBy, oldReservation.getLocalId(), modifiedTime, modifiedTime, oldReservation.getmBillAmount(), dnc, loyalty, easySearch, easyMember, points, gender, bday, oldReservation.getType(),kidsCount,adultsCount,estHrs1,estMin1,dateVal1,monthVal1,year1,100, mAnnivValue, vegCount,bookingSource,nationality,hni,valetIdsList,memshipNo,ageGroup,maleCount,femaleCount,paidRsrv,custTags,tags);
					// arrivedTime is sent only when the caller asks for the arrival to be
					// recorded.
					if (toSendArriveTime) {
						try {
							reqObj.put("arrivedTime", modifiedTime);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					try{
						// Same source tagging as for a new reservation: status 2 gets rsrvWaitSrc,
						// anything else rsrvCnfSrc.
						if(reqObj.getInt("rsrvStatus") == 2){
							reqObj.put("rsrvWaitSrc", 0);
						}else{
							reqObj.put("rsrvCnfSrc", 0);
						}
					}catch(JSONException e){ e.printStackTrace();}

					String url = FenviZaNetworkRequestManager.serverURL + "/admin/updateReservationListItem";
					// Listeners are keyed by the reservation's existing local id, not by a new
					// one.
					Response.Listener<JSONObject> listener = new UpdateReservationResponseListener(this, oldReservation
							.getLocalId());
					AddReservationErrorListener errorlistener = new AddReservationErrorListener(mActivity, this, oldReservation.getLocalId());
					FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, reqObj, listener,
							errorlistener);
					FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
				} else {
					// Online but never synced: the update is refused, the buttons are re-enabled
					// and nothing is saved locally.
					Log.i("456","Reservation ;;;;;;;;;;;;oldReservation is not synced :::::::::::: ");
					ToastHelper.showFailToast(mActivity,
							"Item is not Synced. Please check internet connection or try after sometime");
					mIAddReservationUI.enableControlButtons();
					return;
				}
			}

			// Visit, loyalty, source, auto-confirm, type and the do* offer fields are kept from
			// the stored reservation; the local row gets the old loyalty even though the request
			// above carried the form's loyalty.
			int oldVisit = oldReservation.getmVisit();
			int oldLoyalty = oldReservation.getmLoyalty();
			int oldSource = oldReservation.getmSource();
			int oldAutoConfirmed = oldReservation.getmAutoConfirmed();
			int pType = oldReservation.getType();
			String doBookId = oldReservation.getDoBookId();
			String doOfferId = oldReservation.getDoOfferId();
			String doOfferName = oldReservation.getDoOfferName();
			String doOfferDesc = oldReservation.getDoOfferDescp();
			int doIsPrebooked = oldReservation.getIsPrebooked();
			int doPrebookAmount = oldReservation.getDoPrepaidAmount();
			int doAdjAmnt = oldReservation.getDoAdjAmnt();
			String doOffer = oldReservation.getDoOffer();
			String doBonusOffer = oldReservation.getDoBonusOffer();
			String medium = oldReservation.getMedium();
			// Saved as an update with notifyUI true, isSynced 0 and the guestId argument as the
			// local id to match.
			restoreDataToDB(true, true, guestId, guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, "", "", 0, newTableid, tableName, year, lowmusic, family, 0, guestEmail,isEventPromo, currentRsvStatus, mTableSectionsId, vip, status, rsrvAddedBy, modifiedTime,modifiedTime, dnc, oldVisit, oldLoyalty, easySearch, easyMember, points,oldSource,toSendArriveTime,gender,bday,oldAutoConfirmed,pType,kidsCount,adultsCount,estHrs1,estMin1,dateVal1,monthVal1,year1, mAnnivValue,
					vegCount,bookingSource,doBookId,doOfferId,doOfferName,doOfferDesc,doIsPrebooked,doPrebookAmount,doAdjAmnt, maleCount, femaleCount, doOffer, doBonusOffer,nationality,hni,valetIdsList,memshipNo,ageGroup,paidRsrv,custTags,tags,medium);
		}
	}
	
	/**
	 * Saves edits to a reservation already in history. When online it needs a server id, taken
	 * from the stored reservation or the history table; it sends the history update and saves the
	 * history row, then updates table statuses and, when online, may tell the POS the guest is
	 * seated.
	 */
	@Override
	public void handleUpdateHistory(String guestId, String guestName, String guestPhno, int groupCount, String comment, int estHrs,
									int estMin, int smoking, int dateVal, int monthVal, String[] tableid, String[] tableName, int year,
									int lowmusic, int family, String guestEmail, boolean isEventPromo,
									int rsvstatus, String mTableSectionsId, boolean vip, int status, String rsrvAddedBy,
									int gender, Date bday, int kidsCount, int adultsCount,int estHrs1, int estMin1, int dateVal1, int monthVal1, int year1, Date mAnnivValue,
									int vegCount,String bookingSource, final String doBookId, final String doOfferId, final String doOfferName,
									final String doOfferDesc, final int doIsPrebooked, final int doPrebookAmount, final int doAdjAmnt,
									final String doOffer, final String doBonusOffer, String nationality,int hni, ArrayList<String> valetIdsList, String memshipNo, String ageGroup, final int maleCount, final int femaleCount, final int paidRsrv,
									final ArrayList<String> custTags, final ArrayList<String> tags) {
		
		String[] newTableIdStrArr = null;
		String[] oldTableIdStrArr = null;
		JSONObject reqObj = null;
		boolean hasInternet = false;
		String previousItemId = null;

		Long modifiedTime = System.currentTimeMillis();

		// Offline, the lookup is skipped and only the local history row is saved.
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
			// A server id that is null, empty or the text "null" counts as missing.
			if (oldReservation.getM_ID() != null && !oldReservation.getM_ID().isEmpty() && !oldReservation.getM_ID().equalsIgnoreCase("null")) {
				previousItemId = oldReservation.getM_ID();
			} else {
				// Falls back to the history table's vGuestId for this local id.
				Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("reservationListHistory", new String[] {"vGuestId"}, "vLocalId = ?", new String[] {oldReservation.getLocalId()}, null);

				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToFirst()) {
						previousItemId = cursor.getString(cursor.getColumnIndex("vGuestId"));
						break;
					}

				}

				if (cursor != null) {
					cursor.close();
				}

				// With no server id from either place the edit is refused and the buttons
				// re-enabled.
				if (previousItemId == null || previousItemId.isEmpty() || previousItemId.equalsIgnoreCase("null")) {
					ToastHelper.showFailToast(mActivity, "Item is not Synced. Please check internet connection or try after sometime");
					mIAddReservationUI.enableControlButtons();
					return;
				}
			}

			if (previousItemId != null && previousItemId.trim().length() > 0) {
				Log.i("456", "REservationList ;;;;;;;;;;;; old one is synced :::::::::::: ");
				// Built as a new reservation, so it carries restored 0 and regTime; dnc, loyalty
				// and the easy-loyalty values are sent as 0.
				reqObj = buildReservationRequest(false, null, guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, tableid, tableName, year, lowmusic, family, guestEmail, isEventPromo, rsvstatus, mTableSectionsId, vip, rsrvAddedBy, oldReservation.getLocalId(), modifiedTime, modifiedTime, oldReservation.getmBillAmount(), 0, 0, 0, 0, 0, gender, bday, oldReservation.getType(), kidsCount, adultsCount, estHrs1, estMin1, dateVal1, monthVal1, year1, 100, mAnnivValue, vegCount, bookingSource, nationality, hni, valetIdsList, memshipNo, ageGroup,maleCount,femaleCount,paidRsrv,custTags,tags);

				try {
					// Group, estimate and priority are overwritten with 0, and the server id goes
					// in as itemid together with the stored bill.
					reqObj.put("group", 0);
					reqObj.put("est_min", 0);
					reqObj.put("est_hrs", 0);
					reqObj.put("priority", 0);
					reqObj.put("itemid",previousItemId);
					reqObj.put("bill",oldReservation.getmBillAmount());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatehistory";
				Response.Listener<JSONObject> listener = new UpdateHistoryReservationResponseListener(this, oldReservation.getLocalId());
				// The error listener gets a null local id.
				AddReservationErrorListener errorlistener = new AddReservationErrorListener(mActivity, this, null);
				FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, reqObj, listener, errorlistener);
				FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
				// The local history row is saved at once with iUpdated 1, keeping visit, loyalty,
				// points, source, auto-confirm and type from the stored reservation.
				saveHistoryDataToDB(true, true, guestId, guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, "", "", 0, tableid, tableName, year, lowmusic, family, 1, guestEmail, isEventPromo, rsvstatus, mTableSectionsId, vip, status, rsrvAddedBy,modifiedTime,modifiedTime, oldReservation.getmVisit(), oldReservation.getmLoyalty(), oldReservation.getEasySearch(), oldReservation.getEasyMember(), oldReservation.getmPoints(), oldReservation.getmSource(), gender, bday, oldReservation.getmAutoConfirmed(), oldReservation.getType(), kidsCount, adultsCount, estHrs1, estMin1, dateVal1, monthVal1, year1, mAnnivValue, vegCount, bookingSource, doBookId, doOfferId, doOfferName, doOfferDesc, doIsPrebooked, doPrebookAmount, doAdjAmnt, maleCount, femaleCount, doOffer, doBonusOffer,
						nationality, hni, valetIdsList, memshipNo, ageGroup, paidRsrv, custTags, tags,oldReservation.getMedium());
			}

			hasInternet = true;
		} else {
			saveHistoryDataToDB(true, true, guestId, guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, "", "", 0, tableid, tableName, year, lowmusic, family, 1, guestEmail, isEventPromo, rsvstatus, mTableSectionsId, vip, status, rsrvAddedBy,modifiedTime,modifiedTime, oldReservation.getmVisit(), oldReservation.getmLoyalty(), oldReservation.getEasySearch(), oldReservation.getEasyMember(), oldReservation.getmPoints(), oldReservation.getmSource(), gender, bday, oldReservation.getmAutoConfirmed(), oldReservation.getType(), kidsCount, adultsCount, estHrs1, estMin1, dateVal1, monthVal1, year1, mAnnivValue, vegCount, bookingSource, doBookId, doOfferId, doOfferName, doOfferDesc, doIsPrebooked, doPrebookAmount, doAdjAmnt, maleCount, femaleCount, doOffer, doBonusOffer,
					nationality, hni, valetIdsList, memshipNo, ageGroup, paidRsrv, custTags, tags,oldReservation.getMedium());
		}
		
		// Tables held by the stored reservation are set to status 2 and the tables passed in are
		// set to status 3; sendTableStatus saves each locally and also sends it to the server when
		// online.
		if (oldReservation.getTableId() != null) {
			newTableIdStrArr = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getTableId());
			ArrayList<String> newTabList = null;
			if (newTableIdStrArr != null && newTableIdStrArr.length > 0) {
				newTabList = new ArrayList<String>(
						Arrays.asList(newTableIdStrArr));
				updateTableStatus(newTabList, 2);
			}
		}

		if (tableid != null && tableid.length > 0) {
			oldTableIdStrArr = tableid;
			ArrayList<String> oldTabList = null;
			if (oldTableIdStrArr != null && oldTableIdStrArr.length > 0) {
				oldTabList = new ArrayList<String>(
						Arrays.asList(oldTableIdStrArr));
				updateTableStatus(oldTabList, 3);
			}
		}

		// Offline edits stop here, so no POS call is made.
		if (!hasInternet) {
			return;
		}

		// The POS call needs localPOSEnabled equal to 1 and a posType string that matches one of
		// the branches below.
		int posEnabled =FenviZaWaitApplication.getInstance().getSharedPreference("localPOSEnabled");
		String posType =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
				"posType");
		// A missing posType becomes "" so the equals checks below don't throw.
		posType = (posType==null)?"":posType;
		// Only the first matching branch runs. This one tests the status argument, while the later
		// branches test the stored reservation's status; each posType string picks one POS request
		// class.
		if (status == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("100"))) {
			// Table names are joined into one string and its colons turned into commas before
			// being sent.
			IDinePosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity, 
					FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID),
					oldReservation.getmPhonenumber(), oldReservation.getmCustomerName(),
					oldReservation.getmGroupCount(), 
					InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)),
					oldReservation.getDiscountAmt(),oldReservation.getDiscountDisc(),oldReservation.getmVisit(),true);
		} else if (oldReservation.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("102"))) {
			DhayanPosRequest.getInstance(mActivity).sendAsJson(mActivity, 
					FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID),
					oldReservation.getmPhonenumber(), oldReservation.getmCustomerName(),
					oldReservation.getmGroupCount(), 
					InResturantUtility.INSTANCE
					.convertStringColonToStringComma(
							InResturantUtility.INSTANCE.getStringFromArray(tableName)),true);
		} else if (oldReservation.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("104"))) {
			TouchePosRequest.getInstance(mActivity).seatRequestToPos(mActivity,FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID),
					oldReservation.getmPhonenumber(), oldReservation.getmCustomerName(),
					oldReservation.getmGroupCount(), 
					InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)),true);
		}else if (oldReservation.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("109"))) {
			DinePlanPosRequest.getInstance(mActivity).seatRequestToPos(mActivity,FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID),
					oldReservation.getmPhonenumber(), oldReservation.getmCustomerName(),
					oldReservation.getmGroupCount(), 
					InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)),true);

		}else if (oldReservation.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("10"))) {
			TorqusPosRequest.getInstance(mActivity).seatRequestToPos(mActivity,FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID),
					oldReservation.getmPhonenumber(), oldReservation.getmCustomerName(),
					oldReservation.getmGroupCount(), 
					InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)),oldReservation.getmBirthday(),true);
		} else if (oldReservation.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("105"))) {
			PrizmPosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity,FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID),
					oldReservation.getmPhonenumber(), oldReservation.getmCustomerName(),
					oldReservation.getmGroupCount(), 
					InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)),true);
		}

	}

	/**
	 * Updates the local history row whose vLocalId equals localID on DatabaseThread, with iUpdated
	 * set to the given flag, and sends a history-success message when a row changed and notifyUI
	 * is true.
	 */
	private void saveHistoryDataToDB(final boolean notifyUI, final boolean isUpdate, final String localID, final String guestName, final String guestPhno, final int groupCount, final String comment, final int estHrs, final int estMin, final int smoking, final int dateVal, final int monthVal, final String reservedTime, final String checkoutTime, final int isSynced, final String[] tableid, final String[] tableName, final int year, final int lowmusic, final int family, final int updated,
									 final String guestEmail, final boolean isEventPromo, final int rsvstatus, final String mTableSectionsId, final boolean vip, final int status, final String rsrvAddedBy, final Long regTime, final Long modifiedTime,
									 final int visit, final int loyalty, final int easySearch, final int easyMember, final int points,final int source,
									 final int gender,final Date bday, final int autoConfirmed, final int type,
									 final int kidsCount,final int adultsCount,final int estHrs1, final int estMin1, final int dateVal1, final int monthVal1, final int year1, final Date mAnnivValue,
									 final int vegCount, final String bookingSource, final String doBookId, final String doOfferId,final String doOfferName, final String doOfferDesc, final int doIsPrebooked,
									 final int doPrebookAmount, final int doAdjAmnt, final int maleCount, final int femaleCount, final String doOffer, final String doBonusOffer,
									 final String nationality, final int hni, final ArrayList<String> valetIdsList, final String memshipNo, final String ageGroup, final int paidRsrv,
									 final ArrayList<String> custTags, final ArrayList<String> tags, final String medium){

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {

				// Both flags are true, so iDnc, iRestored, vRegisterTime and the reminder step in
				// buildContentValues are skipped; the 0 passed for dnc is never written.
				ContentValues values = buildContentValues(true, true, localID, guestName, guestPhno, groupCount, comment, estHrs,
						estMin, smoking, dateVal, monthVal, reservedTime, checkoutTime, isSynced, tableid, tableName, year, lowmusic, family,
						guestEmail, isEventPromo, rsvstatus, mTableSectionsId, vip, status, rsrvAddedBy, regTime, modifiedTime, 0,
						visit, loyalty, easySearch, easyMember, points,source, gender,bday,type,kidsCount,adultsCount,estHrs1,estMin1,dateVal1,monthVal1,year1,100,mAnnivValue
						,vegCount, bookingSource,doBookId,doOfferId,doOfferName,doOfferDesc,doIsPrebooked,doPrebookAmount,doAdjAmnt,
						maleCount, femaleCount,doOffer,doBonusOffer,nationality,hni,valetIdsList,memshipNo,ageGroup,paidRsrv,custTags,tags,medium);
				values.put("iUpdated", updated);

				long success = DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values, "vLocalId = ?", new String[] { localID });
				// Nothing is sent when no history row matched the id.
				if (success > 0 && notifyUI) {
					Message message = new Message();
					ReservationList reservation = new ReservationList();
					message.obj = reservation;
					message.what = FenviZaWaitConstants.NOTIFY_UPDATE_RESERVATION_HISTORY_SUCCESS;
					DatabaseNotifier.getInstance().sendMessage(message);
				}

			}
		});

	}

	/**
	 * Sends each id through sendTableStatus, which handles each one on its own background task.
	 */
	@Override
	public void updateTableStatus(ArrayList<String> id, int status) {
		for (int i = 0; i < id.size(); i++) {
			sendTableStatus(id.get(i), status);
		}
	}

	/**
	 * Reads the table's current row in the background, then on the main thread sends the new
	 * status to the server when online and always saves it locally.
	 */
	private void sendTableStatus(final String tableid, final int status) {
		new AsyncTask<Void, Void, Table>() {

			@Override
			protected Table doInBackground(Void... params) {

				Cursor cursor = null;
				Table table = null;
				try {
					cursor = DatabaseWrapper.Companion
							.getInstance(mActivity)
							.query("tables",
									null,
									"vTableId = ?",
									new String[] { tableid },
									"sort_index");

					if (cursor != null && cursor.getCount() > 0) {
						if (cursor.moveToNext()) {
							table = new Table();
							table.setSection(cursor
									.getString(cursor
											.getColumnIndex("vSection")));
							table.set_ID(cursor.getString(cursor
									.getColumnIndex("vTableId")));
							table.setTablename(cursor.getString(cursor
									.getColumnIndex("vTablename")));
							table.setSourceOfOccupancy(cursor
									.getInt(cursor
											.getColumnIndex("iSrcOcc")));
							table.setTablecapacity(cursor
									.getInt(cursor
											.getColumnIndex("iTablecapacity")));
							table.setStatus(cursor.getInt(cursor
									.getColumnIndex("iStatus")));
							table.setComment(cursor.getString(cursor
									.getColumnIndex("vComment")));
							table.setExpfree(cursor.getLong(cursor
									.getColumnIndex("iExpFree")));
							table.setPosTableId(cursor.getString(cursor
									.getColumnIndex("mPosId")));
							return table;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				return null;
			}

			// Runs on the main thread after the lookup; table is null when no local row was found.
			protected void onPostExecute(Table table) {

				if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
					JSONObject tableObj = new JSONObject();
					try {
						tableObj.put("tableid",
								tableid);
						tableObj.put("status",
								status);

						// The occupancy source is derived from the stored source and the new
						// status: a stored 2 stays 2; otherwise a status other than 2 sends 1 and
						// a status of 2 sends 0. For example, stored source 1 with new status 3
						// sends 1, and stored source 0 with new status 2 sends 0. With no local
						// row the field is left out.
						if (table != null) {
							if (table.getSourceOfOccupancy() == 2) {
								tableObj.put(
										"sourceOfOccupancy",
										2);
							} else if (table.getSourceOfOccupancy() != 2
									&& status != 2) {
								tableObj.put(
										"sourceOfOccupancy",
										1);
							} else if (table.getSourceOfOccupancy() != 2
									&& status == 2) {
								tableObj.put(
										"sourceOfOccupancy",
										0);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatetable";
					// The listener gets the table id and status; the error listener gets code
					// 1005.
					Response.Listener<JSONObject> listener = new TableStatusResponseListener(
							tableid, status, null);
					FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(
							url, tableObj, listener,
							new AddReservationErrorListener(mActivity, false, 1005));
					FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(
							request);

				}
				// Saved locally with synced 0 whether or not a request was sent, and notifyToUI
				// true so the table history is written too.
				saveTableStatusToDB(true, tableid, status, 0);
			}

		}.execute();
	}

	/**
	 * Saves the table status locally and records it in the table history.
	 */
	private void saveTableStatusToDB(final boolean notifyToUI, final String id, final int status, final int synced) {
		
				// Runs on DatabaseThread; the method returns before the write happens.
				DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				try {

					ContentValues tableValues = new ContentValues();
					tableValues.put("iStatus", status);

					// update returns the number of rows changed; 0 means no table with this id
					// exists locally.
					long a = DatabaseWrapper.Companion.getInstance(mActivity).update("tables", tableValues, " vTableId = ?", new String[] { id });
					Log.v("456", "table saveTableStatusToDB updated :::::::::::::: " + a);
					// The history row is written only when a table row changed and the caller
					// asked for it; it reuses tableValues with the sync flag and id added.
					if (a > 0 && notifyToUI) {
						tableValues.put("iSynced", synced);
						tableValues.put("vTableId", id);
						long success = DatabaseWrapper.Companion.getInstance(mActivity).insertOrUpdate("tableListHistory", tableValues, " vTableId = '" + id + "'", null);
						Log.v("456", "table saveTableStatusToDB >>>>>>>>>>>> insertOrUpdate ::::::::::: " + success + "::::" + status);
					}

					// MARK_ALL_TABLES is sent even when no row changed, so table views refresh on
					// every call.
					Message msg = new Message();
					msg.what = FenviZaWaitConstants.MARK_ALL_TABLES;
					DatabaseNotifier.getInstance().sendMessage(msg);
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Forwards to the form; restoreDataToDB calls it after a successful local update.
	 */
	public void notifyUpdateUI() {
		mIAddReservationUI.notifyUpdateUI();
	}
	
	/**
	 * Builds the JSON body shared by add, update, history-update and restore requests. A
	 * JSONException is printed and the partly filled object is returned. With isUpdate true it
	 * carries reservationlistid; otherwise restored 0 and regTime.
	 */
	public JSONObject buildReservationRequest(boolean isUpdate, String previousGuestId, String guestName, String guestPhno, int groupCount, String comment, int estHrs, int estMin, int smoking, int dateVal, int monthVal, String[] tableid, String[] tableName, int year, int lowmusic, int family, String guestEmail, boolean isEventPromo, int rsvstatus, String mTableSectionsId, boolean vip, String rsrvAddedBy, String localID, Long regTime,
			Long modifiedTime, double billAmount, int dnc, int loyalty, int easySearch, int easyMember, int points, int gender,Date bday, int type,
			int kidsCount,int adultsCount,int estHrs1, int estMin1, int dateVal1, int monthVal1, int year1, int deltype, Date mAnnivValue,
			int vegCount, String bookingSource, String nationality, int hni, ArrayList<String> valetIdList,String memshipNo, String ageGroup,
			final int maleCount, final int femaleCount, final int paidRsrv, final ArrayList<String> custTags, final ArrayList<String> tags) {

		JSONObject requestPrams = new JSONObject();
		JSONObject requestPref = new JSONObject();
		JSONObject requestEasyLylt = new JSONObject();

		JSONArray jArray = new JSONArray();
		// A null tableid or tableName gives an empty JSON array.
		if (tableid != null) {
			for (int i = 0; i < tableid.length; i++) {
				jArray.put(tableid[i]);
			}
		}
		JSONArray jArray2 = new JSONArray();
		if (tableName != null) {
			for (int i = 0; i < tableName.length; i++) {
				jArray2.put(tableName[i]);
			}
		}

		JSONArray valetsArray = new JSONArray();
		// The valet, customer-tag and tag lists are read without null checks, so callers must pass
		// lists, even empty ones.
		for(int i = 0; i < valetIdList.size(); i++){
			valetsArray.put(valetIdList.get(i));
		}

		JSONArray custArray = new JSONArray();
		for (int i = 0; i < custTags.size(); i++) {
			custArray.put(custTags.get(i));
		}

		JSONArray tagsArray = new JSONArray();
		for (int i = 0; i < tags.size(); i++) {
			tagsArray.put(tags.get(i));
		}

		// Deprecated Date fields, the year counted from 1900 and the month from 0, read in the
		// device time zone, give the reserved time in epoch milliseconds.
		Date b = new Date(year, monthVal,dateVal, estHrs, estMin);
		long reservedTime = b.getTime();

		long checkoutTime = 0;
		// Checkout time is only computed when isHotel is set; otherwise 0 is sent.
		if(FenviZaWaitConstants.isHotel) {
			Date b1 = new Date(year1, monthVal1, dateVal1, estHrs1, estMin1);
			checkoutTime = b1.getTime();
		}

		try {
			requestPref.put("smoke", smoking);
			requestPref.put("music", lowmusic);
			requestPref.put("family", family);

			requestEasyLylt.put("easySearch", easySearch);
			requestEasyLylt.put("easyMember", easyMember);
			requestEasyLylt.put("points", points);

			requestPrams.put("guestname",
					guestName);
			String ph = null;
			// Same phone trimming as the duplicate check, so both requests carry the same number.
			if (guestPhno.contains("+") && guestPhno.length() >= 13) {
				ph = guestPhno.substring(3, 13);
			} else {
				ph = guestPhno;
			}
			requestPrams.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
			requestPrams.put("guestphoneno",
					Long.parseLong(ph));
			requestPrams.put("guestcount",
					groupCount);
			// The comment must not be null; line breaks become <br>, so "late\nwindow" is sent as
			// "late<br>window".
			requestPrams.put("guestcomment",
					comment.replace("\n", "<br>"));
			requestPrams.put("approx_hours",
					estHrs);
			requestPrams.put("approx_min", estMin);
			requestPrams.put("chapprox_hours",
					estHrs1);
			requestPrams.put("chapprox_min", estMin1);
			requestPrams.put("email",
					guestEmail);
			// Booleans are sent as 1 or 0 here, like vip below.
			requestPrams.put("contact",
					isEventPromo ? 1 : 0);
			requestPrams.put(
					"reserved_date", dateVal);
			requestPrams.put(
					"checkout_date", dateVal1);
			requestPrams.put(
					"rsrvStatus", rsvstatus);
			requestPrams.put(
					"reserved_month", monthVal);
			requestPrams.put(
					"checkout_month", monthVal1);
			requestPrams.put("pref", requestPref);
			requestPrams.put("easyLylt", requestEasyLylt);
			requestPrams.put("checkoutTime", checkoutTime);
			requestPrams.put(
					"reserved_tableId", jArray);
			requestPrams.put(
					"reserved_tableName", jArray2);
			requestPrams.put("valets",valetsArray);
			requestPrams.put("custTags", custArray);
			requestPrams.put("tags", tagsArray);
			requestPrams.put("reservedTime",
					reservedTime);
			requestPrams.put("table_sectionId",
					mTableSectionsId);
			requestPrams.put("vip", vip ? 1 : 0);
			requestPrams.put("gender",gender);
			// The delete type goes out on every request; callers in this controller pass 100.
			requestPrams.put("deltype", deltype);

			// Birthday and anniversary are sent as epoch milliseconds, and only when present.
			if (bday != null) {
				requestPrams.put("bday",bday.getTime());
			}
			if(mAnnivValue != null){
				requestPrams.put("anniv", mAnnivValue.getTime());
			}

			requestPrams.put(
					"iModifiedTime", modifiedTime);
			requestPrams.put(
					"clientLocalId", localID);
			requestPrams.put(
					"bill", billAmount);
			requestPrams.put("dnc", dnc);
			requestPrams.put("type", type);
			requestPrams.put("childCount",kidsCount);
			requestPrams.put("adultCount", adultsCount);
			requestPrams.put("vegCount",vegCount);
			requestPrams.put("cmpName",bookingSource);
			requestPrams.put("lylt", loyalty);

			// Nationality is left out when null; putting null for the other optional strings below
			// also leaves their keys out.
			if(nationality != null){
				requestPrams.put("nationality",nationality);
			}
			requestPrams.put("hni",hni);
			requestPrams.put("memshipNo",memshipNo);
			requestPrams.put("ageGrp",ageGroup);

			requestPrams.put("guestcountMale", maleCount);
			requestPrams.put("guestcountFemale", femaleCount);

			requestPrams.put("paidRsrv", paidRsrv);

			// rsrvby is sent only when the adder name has visible characters.
			if (rsrvAddedBy != null && rsrvAddedBy.trim().length() > 0) {
				requestPrams.put(
						"rsrvby",
						rsrvAddedBy);
			}

			// An update names the server record to change; a new entry instead marks itself not
			// restored and sends its register time.
			if (isUpdate) {

				requestPrams.put("reservationlistid", previousGuestId);
			} else {
				requestPrams.put("restored", 0);
				requestPrams.put("regTime", regTime);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return requestPrams;
	}

	/**
	 * Builds the column values for a local reservation or history row. Reserved and checkout times
	 * are kept as ISO strings in GMT, made from the date fields when no string is passed, and the
	 * flags decide which columns apply to a history row or to a new insert.
	 */
	public ContentValues buildContentValues(boolean isUpdate, boolean isUpdateFromHistory, String localID, String guestName, String guestPhno, int groupCount, String comment, int estHrs, int estMin, int smoking, int dateVal, int monthVal, String reservedTime, String checkoutTime, int isSynced, String[] tableid, String[] tableName, int year, int lowmusic, int family, String guestEmail, boolean isEventPromo, int rsvstatus, String mTableSectionsId, boolean vip, int status, String rsrvAddedBy, Long regTime, Long modifiedTime, int dnc, int visit, int loyalty, int easySearch, int easyMember, int points,int source,
											int gender, Date bday, int type,int kidsCount,int adultsCount,int estHrs1, int estMin1, int dateVal1, int monthVal1, int year1, int deltype, Date mAnnivValue,
											int vegCount, String bookingSource, final String doBookId, final String doOfferId, final String doOfferName, final String doOfferDesc, final int doIsPrebooked,
											final int doPrebookAmount, final int doAdjAmnt, final int maleCount, final int femaleCount, final String doOffer, final String doBonusOffer,
											String nationality, int hni,
											final ArrayList<String> valetIdsList, final String memshipNo, final String ageGroup, final int paidRsrv, final ArrayList<String> customerTagsList,
											final ArrayList<String> tagsList, final String medium) {
		Date b;
		// The literal 'Z' matches only because the zone is set to GMT before each format call
		// below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		ContentValues values = new ContentValues();
		values.put("iGuestPhoneNo", guestPhno);
		values.put("vGuestComment", comment);
		values.put("vGuestName", guestName);
		values.put("iGuestCount", groupCount);
		values.put("vLocalId", localID);
		values.put("iApproxHours", estHrs);
		values.put("iApproxMin", estMin);

		values.put("ichApproxHours", estHrs1);
		values.put("ichApproxMin", estMin1);

		values.put("iSmoking", smoking);
		values.put("iSynced", isSynced);
		values.put("iLowMusic", lowmusic);
		values.put("iFamily", family);
		values.put("iDeleteReason",deltype);
		// Table ids and names are joined into one string column each by the utility.
		values.put("vRegisterTableId", InResturantUtility.INSTANCE.getStringFromArray(tableid));
		values.put("vRegisterTableName", InResturantUtility.INSTANCE.getStringFromArray(tableName));
		values.put("iReservedMonth", monthVal);
		values.put("iCheckoutMonth", monthVal1);
		values.put("iReservedDate", dateVal);
		values.put("iCheckoutDate", dateVal1);
		values.put("vGuestEmail", guestEmail);
		values.put("iVip", vip);
		values.put("iGender",gender);
		if(bday != null)
			values.put("iBday", bday.getTime());
		if(mAnnivValue != null)
			values.put("iAnniv", mAnnivValue.getTime());
		values.put("iVisit", visit);
		values.put("iLoyal",loyalty);
		values.put("iEasySearch", easySearch);
		values.put("iEasyMember", easyMember);
		values.put("iPoints", points);
		values.put("iStatus", status);
		values.put("iRsvStatus", rsvstatus);
		values.put("iTableSection", mTableSectionsId);
		values.put("iGuestContactable", isEventPromo ? 1 : 0);
		values.put("vReservationAddedBy", rsrvAddedBy);
		values.put("iModifiedTime", modifiedTime);
		values.put("iSource", source);
		values.put("medium", medium);

		// With no reserved-time string the date fields are read in the device zone and formatted
		// in GMT. For example, 19:30 on a device at UTC+5:30 is stored as ...T14:00:00.000Z.
		String reservedTimeString = reservedTime;
		if(reservedTimeString == null || reservedTimeString.trim().length() == 0) {
			Calendar cal = Calendar.getInstance();
			// Date fields here count the year from 1900, so 1900 is added for Calendar; month and
			// day are used as they are, with the month zero-based in both.
			cal.set(Calendar.YEAR, year + 1900);
			cal.set(Calendar.MINUTE, estMin);
			cal.set(Calendar.HOUR_OF_DAY, estHrs);
			cal.set(Calendar.MONTH, monthVal);
			cal.set(Calendar.DATE, dateVal);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			long inMilis = cal.getTimeInMillis();
			b = new Date(inMilis);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			reservedTimeString = sdf.format(b);
		}

		// Checkout time is always filled here, even when isHotel is off and the request sent
		// checkoutTime 0.
		String checkoutTimeString = checkoutTime;
		if(checkoutTimeString == null || checkoutTimeString.trim().length() == 0) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year1 + 1900);
			cal.set(Calendar.MINUTE, estMin1);
			cal.set(Calendar.HOUR_OF_DAY, estHrs1);
			cal.set(Calendar.MONTH, monthVal1);
			cal.set(Calendar.DATE, dateVal1);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			long inMilis = cal.getTimeInMillis();
			b = new Date(inMilis);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			checkoutTimeString = sdf.format(b);
		}



		values.put("vReservedTime", reservedTimeString);
		values.put("vCheckoutTime", checkoutTimeString);

		// History rows never get iDnc from here.
		if(!isUpdateFromHistory) {
			values.put("iDnc", dnc);
		}
		// Only a new reservationlist row gets iRestored 0 and its register time.
		if(!isUpdate && !isUpdateFromHistory) {
			values.put("iRestored", 0);
			values.put("vRegisterTime", regTime);
		}

		values.put("iType", type);
		values.put("iKidsCount", kidsCount);
		values.put("iAdultsCount",adultsCount);
		values.put("iVegCount",vegCount);
		values.put("vBookingSource", bookingSource);
		values.put("doBookId", doBookId);
		values.put("doOfferDescp", doOfferDesc);
		values.put("doOfferId", doOfferId);
		values.put("doOfferName", doOfferName);
		values.put("doPreBookAmt", doPrebookAmount);
		values.put("doPrebook", doIsPrebooked);
		values.put("doAdjAmt", doAdjAmnt);
		values.put("doOffer", doOffer);
		values.put("doBonusOffer", doBonusOffer);
		values.put("nationality", nationality);
		values.put("hni", hni);

		// Valet ids and both tag lists are each joined into one string column by the utility.
		values.put("vValetId",
        		InResturantUtility.INSTANCE.convertArrayListToString(valetIdsList));

		values.put("custTags",
				InResturantUtility.INSTANCE.convertArrayListToString(customerTagsList));

		values.put("tags",
				InResturantUtility.INSTANCE.convertArrayListToString(tagsList));

		values.put("memshipNo", memshipNo);
		values.put("ageGrp", ageGroup);

		values.put("guestcountMale", maleCount);
		values.put("guestcountFemale", femaleCount);

		values.put("paidRsrv", paidRsrv);

		// A changed reservation time re-arms the reminder
		if(isUpdate && !isUpdateFromHistory){
			// Runs only for reservationlist updates and needs the stored reservation set; the new
			// GMT string is compared exactly with the stored reserved time, and the preference key
			// is the server id followed by "_Reminder".
			if(FenviZaQFlag.mSendReservationReminder && !reservedTimeString.equals(oldReservation.getmReservedTime())){
				String reminderKey = oldReservation.getM_ID()+"_Reminder";
				FenviZaWaitApplication.getInstance()
						.setPreferenceReservationReminder(reminderKey, true);
			}
		}
		return values;
	}

	public void startTimer() {
	}

	/**
	 * Returns the reservation set by setReservation, or null for a plain add.
	 */
	public ReservationList getReservation(){
		return oldReservation;
	}

	/**
	 * Must be called before any edit, cancel or restore path, since those read this reservation
	 * without a null check.
	 */
	public void setReservation(ReservationList reservation){
		oldReservation = reservation;
	}

	/**
	 * Called once the server has taken a removal: it updates the history row's sync flag, status
	 * and server id on DatabaseThread, then deletes the live row.
	 */
	@Override
	public void successfullRemovalofItem(final ReservationList reservation) {

		Log.v("456", "reservationList successfullRemovalofItem ::::::::::  ");

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {

				ContentValues values = new ContentValues();
				// The reservation's boolean sync flag is stored as 1 or 0.
				values.put("iSynced", reservation.getIsSynced() ? 1 : 0 );
				values.put("iStatus", reservation.getStatus());
				values.put("vGuestId", reservation.getM_ID());

				long sucess = DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values, "vLocalId = ?", new String[] { reservation.getLocalId() });
				Log.v("456", "reservation successfullRemovalofItem updated :::::::::::::: " + sucess);
				// deleteDataFromDB runs on this same DatabaseThread task, after the history
				// update.
				deleteDataFromDB(reservation);
			}
		});
	}

	/**
	 * Cancels the stored reservation with delete reason cmt. It stamps the time now, sets status
	 * 3, sends the removal to the server when online, and copies the entry into history; the local
	 * row is removed at once only when no request was sent.
	 */
	@Override
	public void handleDeleteItem(int cmt) {
		// The current time is formatted as a GMT ISO string and kept as the seated time.
		Calendar calendar = Calendar.getInstance();
		Date b = new Date(calendar.getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String seatedTime = sdf.format(b);
		oldReservation.setmSeatedTime(seatedTime);
		oldReservation.setDeleteReason(cmt);
		// Status 3 marks the entry as removed, both in the request and in the history row.
		oldReservation.setStatus(3);
		String previousItemId = null;

		// Reads the server id from the local row; only the first row is used.
		Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("reservationlist", 
				new String[] { "vGuestId" }, 
				"vLocalId = ?", 
				new String[] { oldReservation
				.getLocalId() }, null);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToFirst()) {
				previousItemId = cursor.getString(cursor
						.getColumnIndex("vGuestId"));
				break;
			}

		}
		
		if (cursor != null) {
			cursor.close();
		}

		JSONArray tableIdArray = new JSONArray();
		// Stored table ids, names, valet ids and tag strings are split back into arrays to send.
		String[] tableIds = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getTableId());
		String[] tableNamesArray = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getTableName());
		String[] valetIdList = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getValetIds());
		String[] custTagArray = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getmCustomerTags());
		String[] tagArray = InResturantUtility.INSTANCE.convertStringToArray(oldReservation.getmTags());

		if(tableIds != null) {
			for (int i = 0; i < tableIds.length; i++) {
				tableIdArray.put(tableIds[i]);
			}
		}

		JSONArray tableNameArray = new JSONArray();
		if(tableNamesArray != null) {
			for (int i = 0; i < tableNamesArray.length; i++) {
				tableNameArray.put(tableNamesArray[i]);
			}
		}

		JSONArray valetsArray = new JSONArray();
		if(valetIdList != null) {
			for (int i = 0; i < valetIdList.length; i++) {
				valetsArray.put(valetIdList[i]);
			}
		}

		JSONArray custArray = new JSONArray();
		if(custTagArray != null) {
			for (int i = 0; i < custTagArray.length; i++) {
				custArray.put(custTagArray[i]);
			}
		}else{
			// With no customer tags the array is null, so putting it leaves custTags out of the
			// request; tags below work the same way.
			custArray = null;
		}

		JSONArray tagJsonArray = null;
		JSONArray tanArray = new JSONArray();
		if(tagArray != null) {
			for (int i = 0; i < tagArray.length; i++) {
				tanArray.put(tagArray[i]);
			}
			tagJsonArray = tanArray;
		}

		Long modifiedTime = System.currentTimeMillis();
		oldReservation.setmModifiedTime(modifiedTime);
		boolean notifyToUI = true;

		// Without a server id nothing is sent or saved, and the toast says "No Internet" whatever
		// the connectivity is.
		if (previousItemId != null && previousItemId.trim().length() > 0) {
			// Offline, the request is skipped and the entry goes to history with notifyToUI still
			// true.
			if (InResturantUtility.INSTANCE.isNetworkAvailable()) {

				if (previousItemId != null
						&& previousItemId.trim().length() > 0) {
					Log.i("456","Reservation removefromreservationlist;;;;;;;;;;;;oldReservation is synced :::::::::::: ");
					JSONObject restoreReqObj = new JSONObject();
					try {
						restoreReqObj.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
						restoreReqObj.put("reservationlistid", previousItemId);
						restoreReqObj
								.put("status", 3);
						restoreReqObj.put(
								"tableName",
								tableNameArray);
						restoreReqObj.put("valets",valetsArray);
						restoreReqObj.put("custTags",custArray);
						restoreReqObj.put("tags",tagJsonArray);
						restoreReqObj.put(
								"tableId",
								tableIdArray);
						restoreReqObj.put("modifiedtime", modifiedTime);
						restoreReqObj
								.put("clientLocalId",
										oldReservation.getLocalId());
						// The delete reason is sent as deltype, and reason 2 also sends update 1.
						restoreReqObj.put("deltype",cmt);
						if(cmt == 2){
							restoreReqObj.put("update", 1);
						}
						// The comment must not be null; line breaks become <br> as in
						// buildReservationRequest.
						restoreReqObj.put("cmt",
								oldReservation.getmComment().replace("\n", "<br>"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String url = FenviZaNetworkRequestManager.serverURL + "/admin/removefromreservationlist";
					// Both listeners get the stored reservation.
					Response.Listener<JSONObject> listener = new RLDeleteResponseListener(this,
							oldReservation);
					RLDeleteErrorListener errorlistener = new RLDeleteErrorListener(
							this, mActivity, oldReservation);
					FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, 
							restoreReqObj, listener, errorlistener);
					FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
					// With the request sent, saveDataToDB keeps the live row, since it deletes
					// only when this flag is true; the offline path keeps the flag true and
					// deletes at once.
					notifyToUI = false;
				} else {
					Log.i("456","WaitingList ;;;;;;;;;;;;oldWaitingList is notttt  synced :::::::::::: ");
					if (previousItemId == null || previousItemId.isEmpty() || previousItemId.equalsIgnoreCase("null")) {
						ToastHelper.showFailToast(mActivity,
								"Item is not Synced. Please check internet connection or try after sometime");
						mIAddReservationUI.enableControlButtons();
						return;
					}
				}
			}
			// The history copy is written as unsynced whichever branch ran.
			oldReservation.setSynced(false);

			saveDataToDB(notifyToUI, previousItemId, oldReservation);
			// Flags the reservation history tab for a refresh.
			FenviZaWaitTabActivity.Companion.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.RESERVATION);
		} else {
			ToastHelper.showFailToast(mActivity, "No Internet");
		}
	}

	/**
	 * Copies a reservation into reservationListHistory on DatabaseThread and, when notifyUI is
	 * true and the write worked, deletes its live row. The oldReservation parameter hides the
	 * field of the same name.
	 */
	private void saveDataToDB(final boolean notifyUI, final String removedId,
							  final ReservationList oldReservation) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("vRemovedGuestId", oldReservation.getM_ID());
				values.put("vLocalId", oldReservation.getLocalId());
				values.put("iGuestPhoneNo", oldReservation.getmPhonenumber());
				values.put("vGuestName",	oldReservation.getmCustomerName());
				values.put("iGuestCount", oldReservation.getmGroupCount());
				values.put("vGuestEmail", oldReservation.getmCustomerMail());
				values.put("iKidsCount", oldReservation.getmKidsCount());
				values.put("iAdultsCount", oldReservation.getmAdultsCount());
				values.put("iVegCount", oldReservation.getmVegCount());
				values.put("vRegisterTime", oldReservation.getmRegisteredTime());
				values.put("vSeatedTime", oldReservation.getmSeatedTime());
				values.put("vReservedTime", oldReservation.getmReservedTime());
				values.put("vCheckoutTime", oldReservation.getmCheckoutTime());
				values.put("vGuestComment", oldReservation.getmComment());
				values.put("iRsvStatus", oldReservation.getReservationStatus());
				values.put("iSynced",	oldReservation.getIsSynced() ? 1 : 0);
				// The history copy always gets status 3, and its notification and call status
				// columns are reset.
				values.put("iStatus", 3);
				values.put("iNotified", 0);
				values.put("iNotifiedTime", "");
				values.put("iApproxHours", oldReservation.getmEsthrs());
				values.put("iApproxMin", oldReservation.getmEstMin());
				values.put("iReservedMonth", oldReservation.getmMonth());
				values.put("iReservedDate", oldReservation.getmDate());
				values.put("ichApproxHours", oldReservation.getmchEsthrs());
				values.put("ichApproxMin", oldReservation.getmchEstMin());
				values.put("iCheckoutMonth", oldReservation.getmchMonth());
				values.put("iCheckoutDate", oldReservation.getmchDate());
				values.put("vRegisterTableId", oldReservation.getTableId());
				values.put("vRegisterTableName", oldReservation.getTableName());
				values.put("iSmoking", oldReservation.getmSmokeValue());
				values.put("iCallStatus", 0);
				values.put("iCallStatusTime", "");
				values.put("vReservationAddedBy", oldReservation.getReservationAddedBy());
				values.put("vBookingSource", oldReservation.getBookingSource());
				values.put("iModifiedTime", oldReservation.getmModifiedTime());
				values.put("iSource", oldReservation.getmSource());
				values.put("medium", oldReservation.getMedium());
				values.put("iDeleteReason", oldReservation.getDeleteReason());
				values.put("iAutoCnfrmd", oldReservation.getmAutoConfirmed());
				values.put("discVal",oldReservation.getDiscountAmt());
				values.put("discDescp", oldReservation.getDiscountDisc());
				values.put("altDisc",oldReservation.getAltDisc());
				values.put("iType", oldReservation.getType());
				values.put("doBookId", oldReservation.getDoBookId());
				values.put("doOfferDescp", oldReservation.getDoOfferDescp());
				values.put("doOfferId", oldReservation.getDoOfferId());
				values.put("doOfferName", oldReservation.getDoOfferName());
				values.put("doPreBookAmt", oldReservation.getDoPrepaidAmount());
				values.put("doPrebook", oldReservation.getIsPrebooked());
				values.put("doAdjAmt", oldReservation.getDoAdjAmnt());
				values.put("doOffer", oldReservation.getDoOffer());
				values.put("doBonusOffer", oldReservation.getDoBonusOffer());
				values.put("doType", oldReservation.getDoType());
				values.put("nationality", oldReservation.getNationality());
				values.put("hni", oldReservation.getHNI());
				values.put("discVal",oldReservation.getDiscountAmt());
				values.put("preOrderDetails",oldReservation.getPreOrderedItems());
				values.put("discDescp",oldReservation.getDiscountDisc());
				values.put("altDisc",oldReservation.getAltDisc());

				values.put("vValetId",
                        oldReservation.getValetIds());

				values.put("custTags",
						oldReservation.getmCustomerTags());

				values.put("tags",
						oldReservation.getmTags());

				values.put("memshipNo", oldReservation.getMemshipNo());
				values.put("ageGrp", oldReservation.getAgeGroup());

				values.put("guestcountMale", oldReservation.getMaleCount());
				values.put("guestcountFemale", oldReservation.getFemaleCount());

				values.put("prepaid_amount", oldReservation.getAmountPaid());
				values.put("paidRsrv", oldReservation.getPaidRsrv());

				// A missing or blank live id falls back to the server id.
				String liveId = oldReservation.getLiveId();
				if(liveId == null || liveId.trim().length() == 0) {
					liveId = oldReservation.getM_ID();
				}
				values.put("vLiveId", liveId);

				// Keyed by the local id, so cancelling the same reservation again replaces its
				// history row instead of adding another.
				long idOfHistory = DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("reservationListHistory", oldReservation.getLocalId(), values);

				Log.v("456", "reservation saveDataToDB  id :::::::::::::: " + idOfHistory);

				// -1 means the write failed, and the live row is then kept.
				if (idOfHistory != -1) {
					if (notifyUI) { // Remove from local DB
						deleteDataFromDB(oldReservation);
					}
				}
			}
		});

	}

	/**
	 * Deletes the live row on the caller's thread; both callers run on DatabaseThread. The form is
	 * told on the main thread, and all table views are asked to refresh.
	 */
	private void deleteDataFromDB(ReservationList reservation) {
		long delRes = DatabaseWrapper.Companion.getInstance(mActivity).delete("reservationlist", "vLocalId = ?", new String[] { reservation.getLocalId() });
		Log.v("456", "reservationList deleteDataFromDB ::::::::::  " + delRes);

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mIAddReservationUI.notifyDeleted();
			}
		});

		Message message = new Message();
		message.what = FenviZaWaitConstants.MARK_ALL_TABLES;
		DatabaseNotifier.getInstance().sendMessage(message);
	}

	/**
	 * Shows the connection error, stops database messages to this form and closes it.
	 */
	@Override
	public void setNetworkErrorMessafe() {

		ToastHelper.showFailToast(mActivity,R.string.could_not_connect);
		DatabaseNotifier.getInstance().unRegisterAddReservationList();
		mActivity.finish();
	}

	/**
	 * Restores a history entry as a new live reservation. It finds the entry's server id, marks
	 * the chosen tables occupied, and when connected sends an add request plus a removal from
	 * history; it then flags the history row restored and inserts a new local row under a new
	 * local id.
	 */
	@Override
	public void handleSaveHistoryClick(final String guestName, String guestPhno, int groupCount, final String comment, final int estHrs, final int estMin, 
			final int smoking, final int dateVal, final int monthVal, String[] tableid, final String[] tableName, final int year, 
			final int lowmusic, final int family, final String pLocalID, final String guestId, final String guestEmail,
			final boolean isEventPromo, final int rsvstatus, final String mTableSectionsId, final boolean vip,
			final int status, final String rsrvAddedBy, final int loyalty, final int easySearch, final int easyMember, final int points, final int gender,final Date bday, final int kidsCount,final int adultsCount,final int estHrs1,
			final int estMin1, final int dateVal1, final int monthVal1, final int year1, final Date mAnnivValue, final int vegCount,final String bookingSource,final String nationality, final int hni,
			final ArrayList<String> valetIdsList, final String memshipNo, final String ageGroup, final int maleCount, final int femaleCount, final int paidRsrv,
			final ArrayList<String> custTags, final ArrayList<String> tags) {
		
		String previousGuestId = null;
		
		// If the stored reservation has a server id, the guestId argument is used as the server id
		// as is.
		if (oldReservation.getM_ID() != null && !oldReservation.getM_ID().isEmpty() && !oldReservation.getM_ID().equalsIgnoreCase("null")) {
			previousGuestId = guestId;
		} else {
			Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query(
					"reservationListHistory",
					new String[] { "vGuestId" },
					"vLocalId = ?",
					new String[] {pLocalID }, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToFirst()) {
					previousGuestId = cursor.getString(cursor
							.getColumnIndex("vGuestId"));
					break;
				}

			} else {
				// No history row for this local id also falls back to guestId.
				previousGuestId = guestId;
			}
			if (cursor != null) {
				cursor.close();
			}
			
			// A server id that is null, empty or the text "null" stops the restore with the
			// buttons re-enabled.
			if (previousGuestId == null || previousGuestId.isEmpty() || previousGuestId.equalsIgnoreCase("null")) {
				ToastHelper.showFailToast(mActivity, "Item is not Synced. Please check internet connection or try after sometime");
				mIAddReservationUI.enableControlButtons();
				return;
			}
		}
		
		// Tables are skipped when the first id is "[]" or empty; otherwise each goes through
		// sendTableStatus with status 2.
		if (tableid != null && tableid.length > 0 && !tableid[0].equalsIgnoreCase("[]") && !tableid[0].equalsIgnoreCase("")) {
			for (int i = 0; i < tableid.length; i++) {
				sendTableStatus(tableid[i], 2);
			}
		}
		
		boolean hasInternet;

		// The restored entry gets a new local id; the history row keeps pLocalID.
		String localId = UUID.randomUUID().toString();
		
		Long modifiedTime = System.currentTimeMillis();
		
		// Connectivity here is checked through NetworkTools, not through InResturantUtility as
		// elsewhere in this class.
		if (NetworkTools.isNetworkConnected()) {
			// isUpdate is false, so the localId passed as the previous id is not put into the
			// request; the bill falls back to 0.0 when no reservation is stored.
			JSONObject reqObj = buildReservationRequest(false, localId, guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, tableid, tableName, year, lowmusic, family, guestEmail, isEventPromo, rsvstatus, mTableSectionsId, vip, rsrvAddedBy, localId, modifiedTime, modifiedTime, oldReservation != null ? oldReservation.getmBillAmount() : 0.0, 0, loyalty, easySearch, easyMember, points, gender, bday, oldReservation.getType(),kidsCount,adultsCount,estHrs1,estMin1,dateVal1,monthVal1,year1,100,mAnnivValue,vegCount,bookingSource,
					nationality,hni,valetIdsList,memshipNo,ageGroup,maleCount,femaleCount,paidRsrv,custTags,tags);

			try {
				if(oldReservation != null) {
					// Call status and call time are carried over when present.
					reqObj.put("callStatus", oldReservation.getCallStatus());
					if (oldReservation.getCallTime() != null) {
						reqObj.put("callTime", oldReservation.getCallTime().getTime());
					}
				}
				// The request names the live id as itemid and marks itself restored with priority
				// 1, replacing the restored 0 set by buildReservationRequest.
				reqObj.put("itemid", oldReservation.getLiveId());
				reqObj.put("restored", 1);
				reqObj.put("priority", 1);
				reqObj.put("src", oldReservation.getmSource());
				reqObj.put("medium", oldReservation.getMedium());
				reqObj.put("autoCnfrmd", oldReservation.getmAutoConfirmed());
				reqObj.put("doOfferName", oldReservation.getDoOfferName());
				reqObj.put("doOfferId", oldReservation.getDoOfferId());
				reqObj.put("doPrebook", oldReservation.getIsPrebooked());
				reqObj.put("doAdjAmt", oldReservation.getDoAdjAmnt());
				reqObj.put("doOffer",oldReservation.getDoOffer());
				reqObj.put("doBonusOffer",oldReservation.getDoBonusOffer());
				reqObj.put("doType",oldReservation.getDoType());
				reqObj.put("doPreBookAmt", oldReservation.getDoPrepaidAmount());
				reqObj.put("nationality",oldReservation.getNationality());
				reqObj.put("hni",oldReservation.getHNI());
				reqObj.put("discVal",oldReservation.getDiscountAmt());
				reqObj.put("preOrderDetails",oldReservation.getPreOrderedItems());
				reqObj.put("discDescp",oldReservation.getDiscountDisc());
				reqObj.put("altDisc",oldReservation.getAltDisc());
				reqObj.put("memshipNo",oldReservation.getMemshipNo());
				reqObj.put("ageGrp",oldReservation.getAgeGroup());
				reqObj.put("guestcountMale", oldReservation.getMaleCount());
				reqObj.put("guestcountFemale", oldReservation.getFemaleCount());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String url = FenviZaNetworkRequestManager.serverURL + API_ADD_RESERVATION;
			Response.Listener<JSONObject> listener = new AddReservationResponseListener(this, localId);
			AddReservationErrorListener errorlistener = new AddReservationErrorListener(mActivity, this, localId);
			FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, reqObj, listener, errorlistener);
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
			
			// A second request removes the old entry from history by its server id.
			JSONObject indexKeyObj = new JSONObject();
			try{
				indexKeyObj.put("itemid", previousGuestId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String removeUrl = FenviZaNetworkRequestManager.serverURL + "/admin/removefromhistory";
			// Both removal listeners are keyed by the history row's local id, not the new one.
			Response.Listener<JSONObject> removeListener = new RestoreReservationResponseListener(this, pLocalID);
			RestoreReservationErrorListener removeErrorlistener = new RestoreReservationErrorListener(mActivity,this, pLocalID);
			FenviZaJsonObjectRequest removeRequest = new FenviZaJsonObjectRequest(removeUrl, indexKeyObj, removeListener, removeErrorlistener);
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(removeRequest);
			// hasInternet is false after this branch and true after the offline master branch; it
			// is passed to restoreDataToDB as notifyUI, which the insert path does not read.
			hasInternet = false;
		} else {
			// Offline restore is allowed only on the master device; elsewhere it stops with a
			// toast and the buttons re-enabled.
			if(!InResturantUtility.INSTANCE.isMaster()){
				ToastHelper.showFailToast(mActivity, "Couldnt connect to Internet. Please check internet connection or try after sometime");
				mIAddReservationUI.enableControlButtons();
				return;
			}

			hasInternet = true;
		}

		// The history row is flagged restored before the new live row is inserted, with restored
		// 1, status 1, isSynced 0 and dnc 0.
		updateRestoredHistoryDataToDB(pLocalID);
		restoreDataToDB(hasInternet, false, localId, guestName, guestPhno, groupCount, comment, estHrs, estMin, smoking, dateVal, monthVal, "", "", 0, tableid, tableName, year, lowmusic, family, 1, guestEmail, isEventPromo, rsvstatus, mTableSectionsId, vip, 1, rsrvAddedBy, modifiedTime, modifiedTime, 0, oldReservation.getmVisit(), oldReservation.getmLoyalty(), easySearch, easyMember, points,oldReservation.getmSource(),false, gender,bday,oldReservation.getmAutoConfirmed(),oldReservation.getType(),kidsCount,adultsCount,estHrs1,estMin1,dateVal1,monthVal1,year1, mAnnivValue, vegCount,bookingSource, oldReservation.getDoBookId(),
				oldReservation.getDoOfferId(), oldReservation.getDoOfferName(), oldReservation.getDoOfferDescp(), oldReservation.getIsPrebooked(),
				oldReservation.getDoPrepaidAmount(), oldReservation.getDoAdjAmnt(), maleCount, femaleCount, oldReservation.getDoOffer(), oldReservation.getDoBonusOffer(), nationality,hni,valetIdsList,memshipNo,ageGroup,paidRsrv,custTags,tags,oldReservation.getMedium());
	}

	/**
	 * Sets iRestored 1 on the history row on DatabaseThread, then sends the restore message
	 * whether or not a row matched.
	 */
	private void updateRestoredHistoryDataToDB(final String pLocalID) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {

				ContentValues values = new ContentValues();
				values.put("iRestored", 1);
				DatabaseWrapper.Companion.getInstance(mActivity).update("reservationListHistory", values, "vLocalId = ?", new String[] { pLocalID });

				Message message = new Message();
				message.what = FenviZaWaitConstants.NOTIFY_RESTORE_RESERVATION_SUCCESS_TO_ADDSCREEN;
				DatabaseNotifier.getInstance().sendMessage(message);
			}
		});
	}

	/**
	 * Stops database messages, returns the restore result code to the caller and closes the form.
	 */
	public void notifyRestoreUI() {
		DatabaseNotifier.getInstance().unRegisterAddReservationList();
		mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_HISTORY_RESTORE);
		mActivity.finish();
	}

	/**
	 * Deletes the history row with this local id on the calling thread, and sends the restore
	 * message only when a row was deleted.
	 */
	@Override
	public void notifyRestoreSuccess(String mId) {
		
		long success = DatabaseWrapper.Companion.getInstance(mActivity).delete("reservationListHistory",
				"vLocalId = ?", 
				new String[] {mId });
		if (success > 0) {
			Message message = new Message();
			message.what = FenviZaWaitConstants.NOTIFY_RESTORE_RESERVATION_SUCCESS_TO_ADDSCREEN;
			DatabaseNotifier.getInstance().sendMessage(message);
		}
	}

	@Override
	public void notifyError(String msg) {
		// Uses the application context, so the toast does not depend on this activity.
		ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(), msg);
		
	}

	/**
	 * Changes the list passed in by adding a placeholder with an empty id at index 0, labelled by
	 * the services or the section string, then keeps that list and sends the names to the form.
	 */
	@Override
	public void setTableSection(ArrayList<TableSection> mTableSection) {
		if(FenviZaWaitConstants.isSpaApp) {
			mTableSection.add(0, new TableSection("", mActivity.getResources().getString(R.string.no_services)));
		}
		else {
			mTableSection.add(0, new TableSection("", mActivity.getResources().getString(R.string.no_section)));
		}
		this.mTableSection = mTableSection;
		mIAddReservationUI.setTableSection(getTablesSection());
	}
	
	/**
	 * Returns the section names in list order, so array positions match getTableSectionId
	 * positions.
	 */
	private String[] getTablesSection() {
		if (mTableSection == null)
			return null;

		String[] tableSections = new String[mTableSection.size()];
		for (int i = 0; i < mTableSection.size(); i++) {
			tableSections[i] = mTableSection.get(i).getName();
		}
		return tableSections;
	}

	@Override
	public String getTableSectionId(int position) {
		// Position 0 is the placeholder and returns its empty id.
		return mTableSection.get(position).getId();
	}

	@Override
	public int getTableSectionIndexById(String id) {
		// Matches ignoring case and falls back to 0, the placeholder, when no id matches; a null
		// id matches nothing and gives 0.
		for (int i = 0; i < mTableSection.size(); i++) {
			if (mTableSection.get(i).getId().equalsIgnoreCase(id)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public boolean isNetworkAvail() {
		// Online only when there is an active network and it reports connected.
		ConnectivityManager conMgr = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() == null
				|| !conMgr.getActiveNetworkInfo().isConnected()) {
			return false;
		}

		return true;
	}

	/**
	 * Appends a time-stamped line to the stored reservation's comment in memory; nothing is
	 * written to the database here.
	 */
	@Override
	public void appendComments(int deleteReason, String input) {
		//  Prefix timing
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		// The "hh:mm aa" pattern gives a 12-hour time with a marker, such as "07:05 PM".
		String currentTime = sdf.format(Calendar.getInstance().getTime());
		String comm = currentTime+" : ";
		
		String previousComm = oldReservation.getmComment();
		
		// Reasons 0, 1 and -1 add a label; any other reason adds only the time prefix.
		if(deleteReason == 0){
			comm = comm + "No Show ";
		}else if(deleteReason == 1){
			comm = comm + "User cancelled ";
		} else if (deleteReason == -1) {
			comm = comm + "Restaurant denied";
		}
		input = comm + input;

		// An earlier comment is kept and joined with a line break, unless it is null, the text
		// "null" or empty. For example, "Window seat", reason 1 and input "late" give "Window
		// seat\n07:05 PM : User cancelled late".
		if (previousComm != null
				&& !previousComm.equalsIgnoreCase("null")
				&& !previousComm.equals("")) {
			input = previousComm + "\n" + input;
		}
		
		oldReservation.setmComment(input);
	}

	@Override
	public void onClick(View v) {
		mIAddReservationUI.onClick(v);
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}
	
	@Override
	public void checkGuest(String countryCode, String number) {
		// Passes the stored reservation's tags when one is set, otherwise null; the result returns
		// through onUserInfo.
		mUserTimelineHelper.checkGuest(countryCode, number, this, null,
				oldReservation == null ? null : oldReservation.getmTags());
	}

	@Override
	public void onUserInfo(boolean isNetworkUp, boolean isUserInfo, UserDetails userDetails) {

		mIAddReservationUI.onUserInfo(isNetworkUp, isUserInfo, userDetails);
	}

	@Override
	public void showUserTimeline() {
		mUserTimelineHelper.showUserTimeline();
	}

	/**
	 * Looks up valet details by OTP and hands the parsed entry, or null when the status is not 1,
	 * to the form.
	 */
	@Override
	public void getCarDetails(String carNumber) {
		String url = FenviZaNetworkRequestManager.serverURL + "/admin/getCarDetailsByOtp";
		JSONObject gReservations = new JSONObject();
		try {
			gReservations.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
			gReservations.put("otp", carNumber);
			gReservations.put("reqSrc", "IRQ");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
			        // A reply with no status field throws JSONException, which is caught and
			        // printed with no call to the form.
			        if (response.getInt("status") == 1){
			        	mIAddReservationUI.addValetDetails(InRestaurantJSONParser.INSTANCE
								.parseValetEntry(response.getJSONObject("valet")));
			        } else {
			        	mIAddReservationUI.addValetDetails(null);
			        }
			    } catch (JSONException e) {
			        e.printStackTrace();
			    } 
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// On failure the form is told first, then the shared Volley error handler runs
            	// with this activity.
            	mIAddReservationUI.onValetErrorResponse();
				InResturantUtility.INSTANCE.handleVolleyErrorResponse(error,
						(ReserveActivity)getActivity());
            }
        };
		FenviZaJsonObjectRequest getRequest = new FenviZaJsonObjectRequest(url,
				gReservations, listener, errorListener);
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(getRequest);
	}
	
	/**
	 * Fetches details for the given valet ids and hands the parsed list, or null when the status
	 * is not 1, to the form.
	 */
	@Override
	public void getValetDetails(final String valetIds) {
		String url = FenviZaNetworkRequestManager.serverURL + "/admin/getRsrvValetDetails";
		JSONObject gReservations = new JSONObject();
		try {
			gReservations.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
			// The stored valet-id string is turned into a JSON array by the utility.
			gReservations.put("valetIds", InResturantUtility.INSTANCE.convertStringToJSONArray(
					valetIds));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
			        if (response.getInt("status") == 1){
			        	mIAddReservationUI.showValetDetails(InRestaurantJSONParser.INSTANCE
								.parseValetEntries(response.getJSONArray("valets")));
			        } else {
			        	mIAddReservationUI.showValetDetails(null);
			        }
			    } catch (JSONException e) {
			        e.printStackTrace();
			    } 
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	mIAddReservationUI.onShowValetErrorResponse();
				InResturantUtility.INSTANCE.handleVolleyErrorResponse(error,
						(ReserveActivity)getActivity());
            }
        };
		FenviZaJsonObjectRequest getRequest = new FenviZaJsonObjectRequest(url,
				gReservations, listener, errorListener);
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(getRequest);
	}
	
	/**
	 * Empties the cached sections and slots held by this controller.
	 */
	@Override
	public void onDestroy() {
		mTableSection.clear();
		mTimeSlots.clear();
		mTimeSlotMap.clear();
	}

	@Override
	public void notifyUI() {
	}

	@Override
	public void setTimeSLots(InRestaurantCommonResultData.ReservationListTimeSlots mReservationListTimeSlots) {
		if(FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()){
			mTimeSlotMap.clear();
			mTimeSlotMap = mReservationListTimeSlots.mReservationOnlineTimeSlots;
		}else{
			mTimeSlots.clear();
			mTimeSlots = mReservationListTimeSlots.mReservationTimeSlots;
		}
	}

	@Override
	public void getTimeSlotsFromServer() {
		// Restaurants without online slots get a JSON array of slots, and those with online slots
		// get an object covering all days; each reply goes to its own listener.
		if(!FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()) {
			String url = FenviZaNetworkRequestManager.serverURL + "/admin/getTimeslots?restoUqId=" + FenviZaWaitApplication.getInstance().getResid();

			FenviZaJsonArrayRequest objRequest = new FenviZaJsonArrayRequest(url, null,
					new RLTimeSlotsResponseListener(this), new RLErrorListener(mActivity));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(objRequest);
		}else {
			String url = FenviZaNetworkRequestManager.serverURL + "/admin/getTimeslotsForWeb?day=all&restoUqId=" + FenviZaWaitApplication.getInstance().getResid();

			FenviZaJsonObjectRequest objRequest = new FenviZaJsonObjectRequest(url, null,
					new RLOnlineTimeSlotsResponseListener(this), new RLErrorListener(mActivity));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(objRequest);
		}
	}

	@Override
	public ArrayList<ReservationTimeSlots> getTimeSlots(Integer daysOfWeek) {
		// With online slots the list for the given day is returned, which is null for a day with
		// no entry; otherwise the same list is returned for every day.
		if(FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots()){
			return mTimeSlotMap.get(daysOfWeek);
		}
		return mTimeSlots;
	}

	/**
	 * Finds the max covers of the first online slot with a range starting exactly at the given
	 * hour and minute, and returns 0 when none matches. The day must be a key in the map, since
	 * its list is used without a null check. For example, a slot with maxCovers 40 and a 19:30
	 * range gives 40 for 19 and 30, and 0 for 19 and 45.
	 */
	@Override
	public Integer getMaxCovers(Integer daysOfWeek, Integer mHour, Integer mMinute) {

		ArrayList<ReservationTimeSlots> timeslotsList = mTimeSlotMap.get(daysOfWeek);
		for(int outer=0; outer < timeslotsList.size(); outer++) {
			ReservationTimeSlots timeslots = timeslotsList.get(outer);
			for(int inner=0; inner < timeslots.getMRange().size(); inner++) {
				ReservationTimeSlotsRange timeslotsRange = timeslots.getMRange().get(inner);
				if(timeslotsRange.getHrs() == mHour.intValue() && timeslotsRange.getMin() == mMinute.intValue()){
					return timeslots.getMaxCovers();
				}
			}
		}
		return 0;
	}
	
}
