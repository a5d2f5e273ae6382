package com.app.inreswait.admin.walkin.walkinform.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.pos.BrainPowerPosRequest;
import com.app.inreswait.admin.pos.DhayanPosRequest;
import com.app.inreswait.admin.pos.DinePlanPosRequest;
import com.app.inreswait.admin.pos.IDinePosRequest;
import com.app.inreswait.admin.pos.PosistPosRequest;
import com.app.inreswait.admin.pos.PrizmPosRequest;
import com.app.inreswait.admin.pos.RancelabPosRequest;
import com.app.inreswait.admin.pos.SanquinePosRequest;
import com.app.inreswait.admin.pos.ShawmanPosRequest;
import com.app.inreswait.admin.pos.SparkTechPosRequest;
import com.app.inreswait.admin.pos.TorqusPosRequest;
import com.app.inreswait.admin.pos.TouchePosRequest;
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationErrorListener;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.controller.TableStatusResponseListener;
import com.app.inreswait.admin.table.view.Table;
import com.app.inreswait.admin.table.view.TableSection;
import com.app.inreswait.admin.tools.NetworkTools;
import com.app.inreswait.admin.usertimeline.controller.IUserInfoListener;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper;
import com.app.inreswait.admin.walkin.walkinform.view.AddUserActivity;
import com.app.inreswait.admin.walkin.walkinform.view.IAddUserUI;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;
import com.app.inreswait.roomdatabase.repository.RestaurantRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IUserInfoListener so that the guest lookup started in checkGuest can report back
 * through onUserInfo.
 */
public class AddUserController implements IAddUserController, IUserInfoListener {

	/**
	 * Path appended to the server URL by handleDeleteItem when it removes a synced entry from the
	 * waiting list.
	 */
	public static final String API_DELETE_WAITINGLIST = "/admin/removefromwaitinglist";

	/**
	 * View side of the form, set by setUI. Every callback into the UI goes through this field, so
	 * it must be set before onCreate or any handler runs.
	 */
	IAddUserUI mIAddUserUI;
	private AddUserActivity mActivity;
	/**
	 * Created in onCreate, so checkGuest and showUserTimeline depend on onCreate having run first.
	 */
	private UserTimelineHelper mUserTimelineHelper;

	/**
	 * Guest being edited, deleted or restored, held from setWaitingListObject. It is null until
	 * then; buildWLRequest and checkGuest test for null, while the update, delete and restore
	 * handlers read it directly.
	 */
	private WaitingList waitingList;
	/**
	 * Section list behind the form's spinner. After setTableSection, index 0 is the added
	 * placeholder, so spinner positions map straight onto list positions.
	 */
	private ArrayList<TableSection> mTableSection = new ArrayList<>();

	/**
	 * The activity serves as the Context for database, network and toast calls, and
	 * notifyRestoreUI later sets its result and finishes it.
	 */
	public AddUserController(AddUserActivity activity) {
		mActivity = activity;
	}

	public void setUI(IAddUserUI pIAddUserUI) {
		mIAddUserUI = pIAddUserUI;
	}

	/**
	 * attachController runs before the UI's own onCreate so the view already has its controller
	 * when it sets itself up. Registering with DatabaseNotifier lets messages such as
	 * NOTIFY_ADD_WAITING_SUCCESS reach this screen. The timeline helper is created last, after
	 * both of those steps.
	 */
	public void onCreate() {
		mIAddUserUI.attachController(this, mActivity);
		mIAddUserUI.onCreate();
		DatabaseNotifier.getInstance().registerAddWatingList(AddUserController.this);
		mUserTimelineHelper = new UserTimelineHelper();
	}

	/**
	 * Adds a new walk-in. One random localId and one timestamp are shared by the local row, the
	 * server request and, for a seated guest, the history row. When wlType is true the guest is
	 * inserted into waitingList with status 1 and iSynced 0. When wlType is false the guest goes
	 * straight into waitingListHistory with status 2, its tables are set to status 3, and the POS
	 * may be told. The add request is sent in both cases if the network is up, and the UI is
	 * notified at the end before any queued work has finished.
	 */
	@Override
	public void handleSaveClick(final String name, final String phone, final String countryCode, final int totalGuest,
			final String guestComment, final int estimatedhrs, final int estimatedMins, final int mSmokepref,
			int priority, final String[] tableId, final String[] tableName, final int lowmusic, final int family,
			final int groupType, final String guestEmail, final boolean isEventPromo, final boolean wlType,
			final boolean vip, int loyalty, int easySearch, int easyMember, int points, final String mTableSectionsId,
			final int iGender, final Date pDob, final int pKidsCount, final int pAdultsCount, final Date pAnnivDay,
			final int pVegCount, String pBookingSource, String pNationality, int pHNI, int pSrc, ArrayList<String> pValetIDs,
			String pMembNo, String pAgeGrp, int iMaleCount, int iFemaleCount,
			ArrayList<String> pCustTags, ArrayList<String> pTags) {

		// The random UUID becomes vLocalId locally and clientLocalId in the request, which is how
		// the response is matched back to the row.
		final String localId = UUID.randomUUID().toString();
		// Used as both the modified time and the register time, so a new entry starts with the two
		// values equal.
		final Long serverCurrentTime = System.currentTimeMillis();
		// Only a waiting-type entry gets a waitingList row. A seated entry (wlType false) is
		// written only to history further down.
		if (wlType) {
			saveDataToDB(false, false, localId, name, phone, countryCode, totalGuest, guestComment, estimatedhrs,
					estimatedMins, mSmokepref, 0, priority, tableId, tableName, lowmusic, family, 0, groupType, false, guestEmail,
					isEventPromo, wlType, 1, vip, mTableSectionsId, serverCurrentTime, serverCurrentTime, 0,
					loyalty, easySearch, easyMember, points, iGender, pDob, "", 0, pKidsCount, pAdultsCount, pAnnivDay, pVegCount, pBookingSource, pNationality, pHNI, pSrc, pValetIDs, pMembNo, pAgeGrp, iMaleCount, iFemaleCount, pCustTags, pTags, null);
		}
		// The request is sent for both entry types. When offline nothing is sent here, and a
		// waiting-type row keeps iSynced 0.
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
			// Called with isUpdate false and guestId null, so the body gets restored 0, type 0 and
			// regTime. Other arguments here: restored 0, status 1, bill 0.0, delete type 100,
			// medium null.
			JSONObject jsonObject = buildWLRequest(false, null, name, phone, totalGuest, guestComment, estimatedhrs, estimatedMins,
					mSmokepref, priority, tableId, tableName, lowmusic, family, 0, groupType, guestEmail, isEventPromo, wlType, 1, vip,
					loyalty, easySearch, easyMember, points, mTableSectionsId, serverCurrentTime, localId, serverCurrentTime, 0.0, iGender, pDob,
					pKidsCount, pAdultsCount, 100, pAnnivDay, pVegCount, pBookingSource, pNationality, pHNI, pSrc, pValetIDs, pMembNo, pAgeGrp, iMaleCount, iFemaleCount, pCustTags, pTags, null);

			try {
				// rsrvCnfSrc is set only on this add path, after the shared builder has run.
				jsonObject.put("rsrvCnfSrc", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The response listener gets the localId, the body it answers and !wlType; the error
			// listener gets the same localId so a failure can be tied to the row.
			FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(FenviZaNetworkRequestManager.serverURL + "/admin/addtowaitinglist",
					jsonObject, new AddUserResponseListener(this, localId, jsonObject, !wlType),
					new AddUserErrorListener(mActivity, this, localId));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
		}

		// Seated path: the guest skips the waiting list and is recorded as already seated.
		if (!wlType) {
			Calendar cal = Calendar.getInstance();
			Date nowDate = new Date(cal.getTimeInMillis());
			// The pattern writes the time in GMT with milliseconds and a literal Z, and the same
			// string is stored as vSeatedTime.
			SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
			String currentDate = date_format.format(nowDate);
			// Hours and minutes are turned into strings because the history overload of
			// saveDataToDB takes them as String.
			String sEstHrs = Integer.toString(estimatedhrs);
			String sEstMin = Integer.toString(estimatedMins);
						
			// Table ids and names are joined by getStringFromArray into the single-string form
			// that the history overload stores in vRegisterTableId and vRegisterTableName.
			String tableIds = InResturantUtility.INSTANCE.getStringFromArray(tableId);
			String tableNames = InResturantUtility.INSTANCE.getStringFromArray(tableName);

			// The history overload takes int flags, so each boolean becomes 1 or 0 here, for
			// example vip true gives 1.
			int vEventPromoPref = isEventPromo ? 1 : 0;
			int iWlType = wlType ? 1 : 0;
			int vVip = vip ? 1 : 0;

			// Uses the String-guestId overload, which writes a waitingListHistory row: blank guest
			// id, status 2, synced 0, seated time currentDate, type 0, priority 0, call status 0,
			// delete reason 0 and visit count 0. nowDate is the register time and
			// serverCurrentTime the modified time. The valet, customer-tag and tag lists are
			// flattened with convertArrayListToString first.
			saveDataToDB("", localId, name, phone, countryCode, totalGuest, guestComment, sEstHrs, sEstMin, 
					mSmokepref, 2, 0,
					currentDate, 0, 0, tableIds, tableNames, lowmusic, family, groupType, 0, guestEmail,
					vEventPromoPref, iWlType, vVip, mTableSectionsId, nowDate, serverCurrentTime, 0, 0,
					loyalty, easySearch, easyMember, points, iGender, pDob, "", 0, pKidsCount, pAdultsCount, pAnnivDay, pVegCount, pBookingSource, pNationality, pHNI, pSrc, InResturantUtility.INSTANCE.convertArrayListToString(pValetIDs), pMembNo, pAgeGrp, iMaleCount, iFemaleCount,
					InResturantUtility.INSTANCE.convertArrayListToString(pCustTags), InResturantUtility.INSTANCE.convertArrayListToString(pTags));
			// set table status and send to server
			if (tableId != null) {
				// sendTableStatus reads each table's local row, posts the new status when
				// connected, and saves the status locally. Null or empty ids are skipped inside
				// it.
				for (int i = 0; i < tableId.length; i++) {
					sendTableStatus(tableId[i], 3);
				}
				// The POS is contacted only when at least one table was picked; a null tableId
				// skips this whole block, and so does an empty array.
				if (tableId.length > 0) {
					// localPOSEnabled must equal 1 and posType must match one of the codes below;
					// otherwise no POS call is made.
					int posEnabled = FenviZaWaitApplication.getInstance().getSharedPreference("localPOSEnabled");
					String posType = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("posType");
					// A missing posType becomes an empty string, so the equals checks below never
					// run on null and none of them match.
					if (posType == null) {
						posType = "";
					}
					// Each branch repeats the network and enabled tests, and at most one POS
					// client gets the seating. The common arguments are the restaurant id from the
					// GUEST_PREF_RESID preference, the phone, the name, the guest count and the
					// table names, which are joined and then converted from colons to commas. The
					// trailing boolean is false on this path; handleUpdateHistory passes true.
					if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("100")) ) {
						IDinePosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
								InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)), 0, "", 0, false);
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("101")) ) {
						// This client takes no trailing flag, only the shared guest and table
						// arguments.
						BrainPowerPosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)));
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("102")) ) {
						DhayanPosRequest.getInstance(mActivity).sendAsJson(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)), false);
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("104")) ) {
						TouchePosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)), false);
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("109")) ) {
						DinePlanPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)), false);
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("10")) ) {
						// This branch also passes the date of birth, placed before the trailing
						// flag.
						TorqusPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)), pDob, false);
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("105")) ) {
						PrizmPosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)), false);
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("107")) ) {
						SanquinePosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)), false);
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("110")) ) {
						// Like the earlier sendAsJson client, this one gets no trailing flag.
						ShawmanPosRequest.getInstance(mActivity).sendAsJson(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)));
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("111")) ) {
						RancelabPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)), false);
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("106")) ) {
						// Unlike the other branches, this one gets the raw tableId array, an empty
						// string and the localId in place of the joined table names.
						PosistPosRequest.getInstance(mActivity).sendAsJson(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, tableId, "", localId);
					} else if (InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("112")) ) {
						SparkTechPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
							InRestaurantCommonResultData.GUEST_PREF_RESID),
							phone, name, totalGuest, InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(tableName)), false);
					}
				}
			}
		}
		// Runs right after the work is queued, so the database writes and network requests may
		// still be in progress when the UI reacts.
		mIAddUserUI.notifyUI(wlType);
	}

	/**
	 * Writes a waitingList row built by buildWLContentValues with isUpdateFromHistory false and
	 * delete reason 100. isUpdate selects between an insert of a new row and an update matched on
	 * vLocalId. The work runs on DatabaseThread, which is why every parameter is final. isRestore
	 * matters only for inserts, and notifyUI only for updates.
	 */
	private void saveDataToDB(final boolean notifyUI, final boolean isUpdate, final String localId, final String guestName,
			final String guestPhno, final String countryCode, final int guestcount, final String comment, final int estHrs, final int estMin,
			final int smokingpref, final int isSynced, final int priority, final String[] regTableId, final String[] regTableName,
			final int lowmusic, final int family, final int restored, final int reserverd, final boolean isRestore, final String guestEmail,
			final boolean isEventPromo, final boolean wlType, final int status, final boolean vip, final String mTableSectionId,
			final Long mModTimeStamp, final Long mRegTimeStamp, final int pmVisit, final int pmLoyal, final int pEasySearch, final int pEasymember, final int pPoints,
			final int iGender, final Date dob, final String pDisDesc, final int pDiscVal, final int pKidsCount, final int pAdultCount,
			final Date pAnnivDate, final int pVegCount, final String pBookingSource, final String pNationality, final int iHNI, final int iBkSource, final ArrayList<String> pValetIDs, final String pMembNo, final String pAgeGrp, final int iMaleCount, final int iFemaleCount, final ArrayList<String> pCustTags, final ArrayList<String> pTags, final String pMedium) {

		// All database work is moved off the caller's thread; the caller returns before the row is
		// written.
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues insertData = buildWLContentValues(isUpdate, false, localId, guestName, guestPhno, countryCode, guestcount,
						comment, estHrs, estMin, smokingpref, isSynced, priority, regTableId, regTableName,
						lowmusic, family, restored, reserverd, guestEmail, isEventPromo, wlType, status, vip,
						mTableSectionId, mModTimeStamp, mRegTimeStamp, pmVisit, pmLoyal, pEasySearch, pEasymember, pPoints,
						iGender, dob, pDisDesc, pDiscVal, pKidsCount, pAdultCount, 100, pAnnivDate, pVegCount, pBookingSource, pNationality,
						iHNI, iBkSource, pValetIDs, pMembNo, pAgeGrp, iMaleCount, iFemaleCount, pCustTags, pTags, pMedium);

				// handleSaveClick and handleSaveHistoryClick pass isUpdate false;
				// handleUpdateClick passes true.
				if (!isUpdate) {
					long id = DatabaseWrapper.Companion.getInstance(mActivity).insert("waitingList", insertData);
					Log.v("456", "add waitingList saveData id :::::::::::::: " + id);
					// Only the restore path sets isRestore, and it posts
					// NOTIFY_ADD_WAITING_SUCCESS so registered screens hear about the new row.
					if (isRestore) {
						Message msg = new Message();
						msg.what = FenviZaWaitConstants.NOTIFY_ADD_WAITING_SUCCESS;
						DatabaseNotifier.getInstance().sendMessage(msg);
					}

				} else {
					Log.i("456","WaitingList ;;;;;;;;;;;; update waitingList to db :::::::::::: ");
					// isUpdated 1 marks the row as changed locally. notifySuccess writes it back
					// to 0 when it is called with a blank guest id.
					insertData.put("isUpdated", 1);
					long id = DatabaseWrapper.Companion.getInstance(mActivity).update("waitingList", insertData,
							"vLocalId = ?", new String[]{localId});
					// The UI is refreshed only when the update reports a non-zero result and the
					// caller asked for notifyUI.
					if (id > 0 && notifyUI) {
						notifyUpdateUI();
					}
				}
			}
		});
	}

	/**
	 * Only logs. notifySuccess with a guest id and successfullRemovalofItem end here, so those
	 * paths do not refresh the form.
	 */
	@Override
	public void notifyUI() {
		Log.v("456", "add waitingList notifyUI :::::::::::::: ");

	}

	/**
	 * On DatabaseThread, first syncs pending customer identities through the repository, then
	 * writes the given iSynced value into the row with this localId. A history row also gets
	 * iUpdated 0. A waitingList row gets the server's vGuestId, or isUpdated 0 when the id is
	 * blank. For example, a guest id of "" writes isUpdated 0 and then reaches notifyUI, because
	 * "" is not null.
	 */
	@Override
	public void notifySuccess(final boolean fromHistory, final String guestId, final String localId, final int isNotSynced) {
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				// A new repository is created on each call, using the application as its context.
				RestaurantRepository repository = new RestaurantRepository(FenviZaWaitApplication.getInstance());
				repository.syncUnsyncedCustomerIdentities(mActivity);

				ContentValues insertData = new ContentValues();
				insertData.put("iSynced", isNotSynced);
				String tableName = "waitingList";
				// The two tables name their changed-flag differently: waitingListHistory uses
				// iUpdated and waitingList uses isUpdated.
				if (fromHistory) {
					insertData.put("iUpdated", 0);
					tableName = "waitingListHistory";
				} else {
					// A blank or whitespace-only id is not stored, so any vGuestId already on the
					// row is kept.
					if (guestId == null || guestId.trim().length() <= 0) {
						insertData.put("isUpdated", 0);
					} else {
						insertData.put("vGuestId", guestId);
					}
				}
				long id = DatabaseWrapper.Companion.getInstance(mActivity).update(tableName, insertData, "vLocalId = ?",
						new String[]{localId});

				// Only when a row matched: a null guest id triggers notifyUpdateUI, and any other
				// value triggers notifyUI, which only logs.
				if (id > 0) {
					if(guestId == null){
						notifyUpdateUI();
					}else{
						notifyUI();
					}
				}

			}
		});
	}

	/**
	 * Edits the waiting entry held in waitingList, found through its local id. When online, the
	 * stored vGuestId decides what happens: a synced entry sends updateWaitingListItem, and an
	 * unsynced one shows a toast, re-enables the buttons and returns without saving. When offline,
	 * no request is made and the row is updated locally with isUpdated 1. Bill amount, restored
	 * flag, visit and loyalty counts, discount and medium are taken from waitingList, not from the
	 * form.
	 */
	@Override
	public void handleUpdateClick(String mGuestId, String name, String phone, String countryCode, int totalGuest,
			String guestComment, int estimatedhrs, int estimatedMins, int mSmokepref,
			int priority, String[] tableId, String[] tableName, int lowmusic, int family,
			int groupType, String guestEmail, boolean isEventPromo, boolean wlType, int status,
			boolean vip, int loyalty, int easySearch, int easyMember, int points, String mTableSectionsId, int iGender, 
			Date pDob, int pKidsCount, int pAdultsCount, Date pAnnivDay, int pVegCount, String pBookingSource, String pNationality,
			int pHNI, int pSrc, ArrayList<String> pValetIDs, String pMembNo, String pAgeGrp, int iMaleCount,
			int iFemaleCount, ArrayList<String> pCustTags, ArrayList<String> pTags) {
		final Long serverCurrentTime = System.currentTimeMillis();
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {

			String guestId = null;
			// Synchronous query on the calling thread; it reads only the server guest id of the
			// held entry.
			Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("waitingList",
					new String[]{"vGuestId"}, "vLocalId = ?",
					new String[]{waitingList.getLocalId()}, null
			);
			// If several rows match, only the first row's guest id is used.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				guestId = cursor.getString(cursor.getColumnIndex("vGuestId"));
			}
			if (cursor != null) {
				cursor.close();
			}
			// A whitespace-only id such as "  " fails this test and also misses the else-if below,
			// so no request is sent and the method falls through to the local save.
			if (guestId != null && guestId.trim().length() > 0) {
				Log.i("456","WaitingList ;;;;;;;;;;;; old one is synced :::::::::::: ");
				// isUpdate true makes the body carry secId, waitinglistid and the held entry's
				// restored flag instead of regTime and type.
				JSONObject jsonObject = buildWLRequest(true, guestId, name, phone, totalGuest, guestComment, estimatedhrs, estimatedMins,
						mSmokepref, priority, tableId, tableName, lowmusic, family, 0, groupType, guestEmail,
						isEventPromo, wlType, status, vip, loyalty, easySearch, easyMember, points,
						mTableSectionsId, serverCurrentTime, waitingList.getLocalId(), serverCurrentTime,
						waitingList.getmBillAmount(), iGender, pDob, pKidsCount, pAdultsCount, 100, pAnnivDay, pVegCount, pBookingSource, pNationality, pHNI, pSrc, pValetIDs, pMembNo, pAgeGrp, iMaleCount, iFemaleCount, pCustTags, pTags, waitingList.getMedium());

				// The update listener also gets the held entry's getM_ID() value and the !wlType
				// flag.
				FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(FenviZaNetworkRequestManager.serverURL + "/admin/updateWaitingListItem",
						jsonObject, new UpdateUserResponseListener(this, waitingList.getLocalId(), jsonObject, !wlType, waitingList.getM_ID()),
						new AddUserErrorListener(mActivity, this, waitingList.getLocalId()));
				FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
			} else if (guestId == null || guestId.isEmpty() || guestId.equalsIgnoreCase("null")) {
				ToastHelper.showFailToast(mActivity, "Item is not Synced. Please check internet connection or try after sometime");
				mIAddUserUI.enableControlButtons();
				return;
			}
		}
		// save in db
		saveDataToDB(true, true, waitingList.getLocalId(), name, phone, countryCode, totalGuest, guestComment, estimatedhrs,
				estimatedMins, mSmokepref, 0, priority, tableId, tableName, lowmusic, family, waitingList.getRestored(), groupType,
				false, guestEmail, isEventPromo, wlType, status, vip, mTableSectionsId, serverCurrentTime,
				serverCurrentTime,waitingList.getmVisit(),waitingList.getmLoyalty(), easySearch, easyMember, points,
				iGender, pDob, waitingList.getDiscountDisc(), waitingList.getDiscountAmt(), pKidsCount, pAdultsCount, pAnnivDay, pVegCount,
				pBookingSource, pNationality, pHNI, pSrc, pValetIDs, pMembNo, pAgeGrp, iMaleCount, iFemaleCount, pCustTags, pTags,
				waitingList.getMedium());
	}

	/**
	 * Edits an entry that is already in waitingListHistory, found by the localId parameter. When
	 * online, a guest id that is non-blank and not the text "null" sends updatehistory; otherwise
	 * a toast is shown and the method returns. The row is then saved with iUpdated 1. If the held
	 * entry has status 2, the seating is sent again to a POS client, and table changes from the
	 * UI's table intent are applied last. When offline, the request is skipped but the save, POS
	 * and table steps still run.
	 */
	@Override
	public void handleUpdateHistory(String localId, String guestName, String guestPhno, String countryCode, int guestcount,
			String comment, int estHrs, int estMin, int smokingpref, int priority, String[] regTableId, String[] regTableName,
			int lowmusic, int family, int guestType, String guestEmail, boolean isEventPromo, boolean wlType, int status,
			boolean vip, int loyalty, int easySearch, int easyMember, int points, String mTableSectionsId, int iGender,
			Date pDate, int pKidsCount, int pAdultsCount, Date pAnnivDay, int pVegCount, String pBkSource, String pNationality,
			int pHNI, int pSrc, ArrayList<String> pValetIDs, String pMembNo, String pAgeGrp, int iMaleCount,
			int iFemaleCount, ArrayList<String> pCustTags, ArrayList<String> pTags){
		final Long serverCurrentTime = System.currentTimeMillis();
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {

			String guestId = null;
			// Looks up the history table, not waitingList, using the localId argument.
			Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("waitingListHistory",
				new String[]{"vGuestId"}, "vLocalId = ?",
				new String[]{localId}, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				guestId = cursor.getString(cursor.getColumnIndex("vGuestId"));
			}
			if (cursor != null) {
				cursor.close();
			}
			// Unlike handleUpdateClick, this test also rejects the literal text "null" as a guest
			// id.
			if (guestId != null && guestId.trim().length() > 0 && !guestId.equalsIgnoreCase("null")) {
				Log.i("456","WaitingList ;;;;;;;;;;;; old one is synced :::::::::::: ");
				JSONObject jsonObject = buildWLRequest(true, guestId, guestName, guestPhno, guestcount, comment, estHrs, estMin, smokingpref, priority,
					regTableId, regTableName, lowmusic, family, 0, guestType, guestEmail, isEventPromo,
					wlType, status, vip, loyalty, easySearch, easyMember, points, mTableSectionsId,
					serverCurrentTime, localId, serverCurrentTime, waitingList.getmBillAmount(),
					iGender, pDate, pKidsCount, pAdultsCount, 100, pAnnivDay, pVegCount, pBkSource, pNationality, pHNI, pSrc, pValetIDs, pMembNo, pAgeGrp, iMaleCount,
					iFemaleCount, pCustTags, pTags, waitingList.getMedium());
				try {
					// The history endpoint receives the guest id under itemid as well as under
					// waitinglistid, which buildWLRequest set.
					jsonObject.put("itemid", guestId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The listeners are keyed by the held entry's local id, not by the localId
				// parameter.
				FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(FenviZaNetworkRequestManager.serverURL + "/admin/updatehistory",
						jsonObject, new UpdateHistoryUserResponseListener(this, waitingList.getLocalId()),
						new AddUserErrorListener(mActivity, this, waitingList.getLocalId()));
				FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
			} else if (guestId == null || guestId.isEmpty() || guestId.equalsIgnoreCase("null")) {
				// Returning here also skips the POS and table updates below.
				ToastHelper.showFailToast(mActivity, "Item is not Synced. Please check internet connection or try after sometime");
				mIAddUserUI.enableControlButtons();
				return;
			}
		}
		// save in db
		saveHistoryDataToDB(true, true, localId, guestName, guestPhno, countryCode, guestcount, comment, estHrs, estMin, smokingpref, 0, priority,
			regTableId, regTableName, lowmusic, family, 0, guestType, 1, guestEmail, isEventPromo,
			wlType, status, vip, mTableSectionsId, serverCurrentTime, serverCurrentTime,waitingList.getmVisit(),
			waitingList.getmLoyalty(), easySearch, easyMember, points, iGender, pDate, waitingList.getDiscountDisc(), waitingList.getDiscountAmt(), pKidsCount, pAdultsCount, pAnnivDay, pVegCount, pBkSource, pNationality, pHNI, pSrc, pValetIDs, pMembNo, pAgeGrp, iMaleCount, iFemaleCount, pCustTags, pTags, waitingList.getMedium());

		// Send the seated guest to the configured POS
		int posEnabled = FenviZaWaitApplication.getInstance().getSharedPreference("localPOSEnabled");
		// A missing posType becomes an empty string, so none of the branches below match.
		String posType = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("posType");
		if (posType == null) {
			posType = "";
		}
		// Runs only when the held entry's status is 2. Phone, name and guest count come from
		// waitingList, not from the edited parameters, while table names come from regTableName.
		// The trailing flag is true. Fewer POS types have a branch here than in handleSaveClick,
		// and a type with no branch sends nothing.
		if (waitingList.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("100"))) {
			// This client also gets the held entry's discount amount, discount description and
			// visit count.
			IDinePosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
				InRestaurantCommonResultData.GUEST_PREF_RESID),
				waitingList.getmPhonenumber(), waitingList.getmCustomerName(), waitingList.getmGroupCount(),
				InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(regTableName)),
				waitingList.getDiscountAmt(), waitingList.getDiscountDisc(), waitingList.getmVisit(), true);
		} else if (waitingList.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("102"))) {
			DhayanPosRequest.getInstance(mActivity).sendAsJson(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
				InRestaurantCommonResultData.GUEST_PREF_RESID),
				waitingList.getmPhonenumber(), waitingList.getmCustomerName(), waitingList.getmGroupCount(),
				InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(regTableName)), true);
		} else if (waitingList.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("104"))) {
			TouchePosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
				InRestaurantCommonResultData.GUEST_PREF_RESID),
				waitingList.getmPhonenumber(), waitingList.getmCustomerName(), waitingList.getmGroupCount(),
				InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(regTableName)), true);
		} else if (waitingList.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("109"))) {
			DinePlanPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
				InRestaurantCommonResultData.GUEST_PREF_RESID),
				waitingList.getmPhonenumber(), waitingList.getmCustomerName(), waitingList.getmGroupCount(),
				InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(regTableName)), true);
		} else if (waitingList.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("10"))) {
			// Passes the stored birthday of the held entry, not the pDate argument.
			TorqusPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
				InRestaurantCommonResultData.GUEST_PREF_RESID),
				waitingList.getmPhonenumber(), waitingList.getmCustomerName(), waitingList.getmGroupCount(),
				InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(regTableName)),
				waitingList.getmBirthday(), true);
		} else if (waitingList.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("105"))) {
			PrizmPosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
				InRestaurantCommonResultData.GUEST_PREF_RESID),
				waitingList.getmPhonenumber(), waitingList.getmCustomerName(), waitingList.getmGroupCount(),
				InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(regTableName)), true);
		} else if (waitingList.getStatus() == 2 && InResturantUtility.INSTANCE.isNetworkAvailable() && (posEnabled == 1 && posType.equals("111"))) {
			RancelabPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, FenviZaWaitApplication.getInstance().getSharedPreferenceItem(
				InRestaurantCommonResultData.GUEST_PREF_RESID),
				waitingList.getmPhonenumber(), waitingList.getmCustomerName(), waitingList.getmGroupCount(),
				InResturantUtility.INSTANCE.convertStringColonToStringComma(InResturantUtility.INSTANCE.getStringFromArray(regTableName)), true);
		}

		// When the UI holds a table intent, its "tableid" and "tableHistroyUpdate" string lists
		// are handed back to the UI. The intent's extras are read without a null check.
		Intent tableIntent = mIAddUserUI.getTableIntent();
		if (tableIntent != null) {
			ArrayList<String> arrayList = tableIntent.getExtras().getStringArrayList("tableid");
			ArrayList<String> arratTableName = tableIntent.getExtras().getStringArrayList("tableHistroyUpdate");
			mIAddUserUI.handleHistoryTableUpdation(arrayList, arratTableName);
		}
	}

	/**
	 * Updates an existing waitingListHistory row; it never inserts. Values are built with
	 * isUpdateFromHistory true, so the tables go to vRegisterTableId, and iRestored and
	 * iRegisterTime are left out. iUpdated is written from the argument, and the refresh depends
	 * on that argument together with notifyUI rather than on the update result.
	 * handleUpdateHistory passes 1 and true.
	 */
	@SuppressWarnings("deprecation")
	private void saveHistoryDataToDB(final boolean notifyUI, final boolean isUpdate, final String localId, final String guestName,
			final String guestPhno, final String countryCode, final int guestcount, final String comment, final int estHrs, final int estMin,
			final int smokingpref, final int isSynced, final int priority, final String[] regTableId, final String[] regTableName,
			final int lowmusic, final int family, final int restored, final int reserverd, final int iUpdated, final String guestEmail,
			final boolean isEventPromo, final boolean wlType, final int status, final boolean vip, final String mTableSectionId,
			final Long mModTimeStamp, final Long mRegTimeStamp, final int pmVisit, final int pmLoyal, final int pEasySearch,
			final int pEasymember, final int pPoints, final int iGender, final Date bday, final String pDisDesc,
			final int pDiscVal, final int pKidsCount, final int pAdultsCount, final Date pAnnivDay, final int pVegCount, final String pBookingSource, final String pNationality, final int iHNI, final int iSrc, final ArrayList<String> pValetIDs, final String pMembNo, final String pAgeGrp, final int iMaleCount, final int iFemaleCount, final ArrayList<String> pCustTags, final ArrayList<String> pTags, final String pMedium) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues insertData = buildWLContentValues(isUpdate, true, localId, guestName, guestPhno, countryCode, guestcount, comment, estHrs,
						estMin, smokingpref, isSynced, priority, regTableId, regTableName,
						lowmusic, family, restored, reserverd, guestEmail, isEventPromo, wlType, status, vip, mTableSectionId,
						mModTimeStamp, mRegTimeStamp, pmVisit, pmLoyal, pEasySearch, pEasymember, pPoints, iGender, bday, pDisDesc, pDiscVal,
						pKidsCount, pAdultsCount, 100, pAnnivDay, pVegCount, pBookingSource, pNationality, iHNI, iSrc, pValetIDs, pMembNo, pAgeGrp, iMaleCount, iFemaleCount, pCustTags, pTags, pMedium);
				// Set after the builder, because buildWLContentValues writes no changed-flag
				// column of its own.
				insertData.put("iUpdated", iUpdated);

				long id = DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", insertData,
						"vLocalId = ?", new String[]{localId});
				Log.i("456","history updated  ::::::::::::: " + id);
				// With iUpdated 1 and notifyUI true, the UI refreshes even if no row had this
				// localId.
				if (iUpdated > 0 && notifyUI) {
					notifyUpdateUI();
				}
			}
		});
	}

	/**
	 * Marks the source history row as restored and posts
	 * NOTIFY_RESTORE_WAITING_SUCCESS_TO_ADDSCREEN. The message is sent whether or not a row
	 * matched.
	 */
	private void updateRestoredHistoryDataToDB(final String localId) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues insertData = new ContentValues();
				insertData.put("iRestored", 1);
				DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", insertData,
						"vLocalId = ?", new String[]{localId});
				Message msg = new Message();
				msg.what = FenviZaWaitConstants.NOTIFY_RESTORE_WAITING_SUCCESS_TO_ADDSCREEN;
				DatabaseNotifier.getInstance().sendMessage(msg);
			}
		});
	}

	/**
	 * Public so that callbacks and the database-thread runnables can ask the UI to reload the
	 * entry.
	 */
	public void notifyUpdateUI() {
		mIAddUserUI.notifyUpdateUI();
	}

	/**
	 * Builds the column map shared by waitingList and waitingListHistory writes. For a new
	 * waitingList row (both flags false) it includes iRegisterTime, iRestored and
	 * vWaitingListTableId. For a history row it writes vRegisterTableId and leaves out iRestored
	 * and iRegisterTime. Keys that are skipped, such as a null birthday, anniversary or
	 * nationality, are simply absent, so an update leaves those columns as they were.
	 */
	@SuppressWarnings("deprecation")
	private ContentValues buildWLContentValues(boolean isUpdate, boolean isUpdateFromHistory, String localId, String guestName, 
			String guestPhno, String countryCode, int totalGuest, String guestComment, int estimatedhrs, int estimatedMins,
			int mSmokepref, int synced, int priority, String[] tableId, String[] tableName, int lowmusic, int family, int restored,
			int groupType, String guestEmail, boolean isEventPromo, boolean wlType, int status, boolean vip, String mTableSectionsId, 
			final Long mModTimeStamp, final Long mRegTimeStamp, final int pmVisit, final int pmLoyal, final int pEasySearch, final int pEasymember,
			final int pPoints, final int iGender, final Date bday, final String pDisDesc, final int pDiscVal, final int pKidsCount, final int pAdultsCount,
			final int pDeleteReason, final Date pAnnivDay, final int pVegCount, final String pBookingSource, final String pNationality, int iHNI, int iSrc, final ArrayList<String> pValetIDs, final String pMembNo, final String pAgeGrp, final int iMaleCount, final int iFemaleCount, final ArrayList<String> pCustTags, final ArrayList<String> pTags,
			final String pMedium){
		ContentValues insertData = new ContentValues();

		insertData.put("iGuestPhoneNo", guestPhno );
		insertData.put("vGuestComment",guestComment );
		insertData.put("vCountryCode",	countryCode );
		insertData.put("iStatus",	status );
		insertData.put("vGuestName", guestName );
		insertData.put("iGuestCount", totalGuest );
		insertData.put("vLocalId", localId );
		insertData.put("iEstimatedHours",estimatedhrs );
		insertData.put("iEstimatedMins", estimatedMins );
		insertData.put("iSmoking", mSmokepref );
		insertData.put("iSynced", synced );
		insertData.put("iPriority", priority);
		insertData.put("iLowMusic", lowmusic);
		insertData.put("iFamily", family );
		insertData.put("vGuestEmail", guestEmail );
		// wlType and vip are put as Boolean values, while the contactable flag on the next lines
		// is turned into 1 or 0 here.
		insertData.put("iWalkinType",wlType );
		insertData.put("iVip", vip );
		insertData.put("iGuestContactable",isEventPromo ? 1 : 0 );
		insertData.put("iGuestType", groupType );
		insertData.put("iTableSection", mTableSectionsId );
		insertData.put("iModifiedTime", mModTimeStamp );
		insertData.put("iVisit", pmVisit);
		// Every current caller passes 100 for the delete reason.
		insertData.put("iDeleteReason", pDeleteReason);
		insertData.put("iGender", iGender);
		insertData.put("discVal", pDiscVal);
		insertData.put("discDescp", pDisDesc);

		// Dates are stored as epoch milliseconds from getTime().
		if(bday != null)
			insertData.put("iBday", bday.getTime());

		if(pAnnivDay != null)
			insertData.put("iAnniv", pAnnivDay.getTime());

		insertData.put("iLoyal", pmLoyal);

		insertData.put("iEasySearch", pEasySearch);
		insertData.put("iEasyMember", pEasymember);

		insertData.put("iPoints", pPoints);
		insertData.put("iStatus", status);
		// iType is always written as 0 by this builder.
		insertData.put("iType", 0);

		// History rows store table ids in vRegisterTableId; waitingList rows store them in
		// vWaitingListTableId. Both store names in vRegisterTableName.
		if(isUpdateFromHistory){
			insertData.put("vRegisterTableId", InResturantUtility.INSTANCE.getStringFromArray(tableId));
			insertData.put("vRegisterTableName", InResturantUtility.INSTANCE.getStringFromArray(tableName));
		} else {
			insertData.put("iRestored", restored);
			insertData.put("vWaitingListTableId", InResturantUtility.INSTANCE.getStringFromArray(tableId));
			insertData.put("vRegisterTableName", InResturantUtility.INSTANCE.getStringFromArray(tableName));
		}
		insertData.put("vValetId", InResturantUtility.INSTANCE.convertArrayListToString(pValetIDs));
		insertData.put("custTags", InResturantUtility.INSTANCE.convertArrayListToString(pCustTags));
		insertData.put("tags", InResturantUtility.INSTANCE.convertArrayListToString(pTags));

		// The register time is written only when inserting into waitingList, so updates keep the
		// original time.
		if(!isUpdate && !isUpdateFromHistory){
			insertData.put("iRegisterTime", mRegTimeStamp);
		}

		insertData.put("iKidsCount", pKidsCount);
		insertData.put("iAdultsCount", pAdultsCount);
		insertData.put("iVegCount", pVegCount);
		insertData.put("vBookingSource", pBookingSource);

		// A null nationality is left out rather than written as null.
		if(pNationality != null)
			insertData.put("nationality", pNationality);

		insertData.put("hni", iHNI);
		insertData.put("src", iSrc);
		insertData.put("medium", pMedium);
		insertData.put("memshipNo", pMembNo);
		insertData.put("ageGrp", pAgeGrp);
		insertData.put("guestcountMale", iMaleCount);
		insertData.put("guestcountFemale", iFemaleCount);

		return insertData;
	}

	/**
	 * Builds the JSON body for add, update and restore requests. Preferences and loyalty values go
	 * into the nested "pref" and "easyLylt" objects, and table ids, names, valets and tags become
	 * JSON arrays. Any JSONException is caught once at the end, so a failed put leaves every later
	 * key out and the partly filled object is still returned. When isUpdate is true, the restored
	 * value is read from the waitingList field.
	 */
	private JSONObject buildWLRequest(final boolean isUpdate, final String guestId, final String name, final String phone, final int totalGuest,
			final String guestComment, final int estimatedhrs, final int estimatedMins, final int mSmokepref,
	  		final int priority, final String[] tableId, final String[] tableName, final int lowmusic, final int family,
	 		final int restored, final int groupType, final String guestEmail, final boolean isEventPromo,
	 		final boolean wlType, final int status,  final boolean vip, final int loyalty, final int easySearch, final int easyMember, 
	 		final int points, final String mTableSectionsId, final Long mModTimeStamp, final String localId, final Long mRegTimeStamp,
	 		final double mWaitBillAmount, final int iGender, final Date bday, final int pKidsCount, final int pAdultsCount,
	 		final int pDeleteReason, final Date pAnnivDay, final int pVegCount, final String pBookingSource, final String pNationality,
	 		final int iHNI, final int iSrc, final ArrayList<String> pValetIDs, final String pMembNo, final String pAgeGrp, final int iMaleCount, final int iFemaleCount, final ArrayList<String> pCustTags, final ArrayList<String> pTags, final String pMedium){
		
		JSONObject jsonObject = new JSONObject();
		JSONObject pref = new JSONObject();
		JSONObject easyLoyalty = new JSONObject();
		// Despite its name, this variable starts as a copy of the phone number and becomes the
		// number that is sent.
		String countryCode = phone;

		// Null inputs give empty JSON arrays here, whereas handleDeleteItem leaves keys out when
		// its arrays are null.
		JSONArray regTables = new JSONArray();
		if (tableId != null) {
			for (int i = 0; i < tableId.length; i++) {
				regTables.put(tableId[i]);
			}
		}

		JSONArray regTableName = new JSONArray();
		if (tableName != null) {
			for (int i = 0; i < tableName.length; i++) {
				regTableName.put(tableName[i]);
			}
		}


		JSONArray valetIDArry = new JSONArray();
		if (pValetIDs != null) {
			for (int i = 0; i < pValetIDs.size(); i++) {
				valetIDArry.put(pValetIDs.get(i));
			}
		}

		JSONArray custTagArry = new JSONArray();
		if (pCustTags != null) {
			for (int i = 0; i < pCustTags.size(); i++) {
				custTagArry.put(pCustTags.get(i));
			}
		}

		JSONArray tagArry = new JSONArray();
		if (pTags != null) {
			for (int i = 0; i < pTags.size(); i++) {
				tagArry.put(pTags.get(i));
			}
		}

		try {
			pref.put("smoke", mSmokepref);
			pref.put("music", lowmusic);
			pref.put("family", family);

			easyLoyalty.put("easySearch", easySearch);
			easyLoyalty.put("easyMember", easyMember);
			easyLoyalty.put("points", points);

			// Restaurant id from the application, sent with every request this controller builds.
			jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());

			jsonObject.put("guestname", name);
			// With a "+" and at least 13 characters, ten characters are taken from index 3. For
			// example, "+910000000001" becomes "0000000001", and parseLong then gives 1.
			if (countryCode.contains("+") && countryCode.length() >= 13) {
				countryCode = countryCode.substring(3, 13);
			}
			// A number with "+" but shorter than 13 characters is parsed whole; Long.parseLong
			// accepts a leading plus, so "+9100" becomes 9100.
			jsonObject.put("guestphoneno", Long.parseLong(countryCode));
			jsonObject.put("guestcount", totalGuest);
			jsonObject.put("childCount", pKidsCount);
			jsonObject.put("adultCount", pAdultsCount);
			jsonObject.put("vegCount", pVegCount);
			jsonObject.put("cmpName", pBookingSource);
			jsonObject.put("guestcomment", guestComment);
			jsonObject.put("est_hrs", estimatedhrs);
			jsonObject.put("est_min", estimatedMins);

			jsonObject.put("pref", pref);
			jsonObject.put("easyLylt", easyLoyalty);

			// Carries pDeleteReason, which is 100 from every current caller.
			jsonObject.put("deltype", pDeleteReason);
			jsonObject.put("priority", priority);
			jsonObject.put("reserved_tableName", regTableName);
			jsonObject.put("valets", valetIDArry);

			jsonObject.put("custTags", custTagArry);
			jsonObject.put("tags", tagArry);
			jsonObject.put("reserved_tableId", regTables);
			jsonObject.put("group", groupType);

			jsonObject.put("gender", iGender);
			jsonObject.put("status", status);

			jsonObject.put("lylt", loyalty);

			if(bday != null)
				jsonObject.put("bday", bday.getTime());

			if(pAnnivDay != null)
				jsonObject.put("anniv", pAnnivDay.getTime());

			jsonObject.put("email", guestEmail);

			jsonObject.put("contact", isEventPromo ? 1 : 0);
			jsonObject.put("walkintype", wlType ? 1 : 0);

			// "source" is set to "web" only for a seated entry that is not restored. For example,
			// handleSaveClick with wlType false and restored 0 sets it, and handleSaveHistoryClick
			// (restored 1) does not. The src value set here is replaced by iSrc a few lines below.
			if (wlType || restored == 1) {
			} else {
				jsonObject.put("source", "web");
				jsonObject.put("src", 0);
			}

			jsonObject.put("vip", vip ? 1 : 0);
			jsonObject.put("table_sectionId", mTableSectionsId);
			// handleSaveHistoryClick overwrites this value with the same timestamp after the
			// build.
			jsonObject.put("modifiedtime", mModTimeStamp);

			jsonObject.put("clientLocalId", localId);
			// Add and restore requests send 0.0; update requests send the held entry's bill
			// amount.
			jsonObject.put("bill", mWaitBillAmount);

			if(pNationality != null)
				jsonObject.put("nationality", pNationality);			

			jsonObject.put("hni", iHNI);
			// Overwrites any src value set in the branch above, so the request always carries the
			// caller's iSrc.
			jsonObject.put("src", iSrc);
			jsonObject.put("medium", pMedium);

			jsonObject.put("memshipNo", pMembNo);
			jsonObject.put("ageGrp", pAgeGrp);
			jsonObject.put("guestcountMale", iMaleCount);
			jsonObject.put("guestcountFemale", iFemaleCount);

			// Update bodies carry the server id as waitinglistid and the section again as secId.
			// restored comes from the held entry with negatives sent as 0: -1 gives 0 and 1 gives
			// 1. When no entry is held, no restored key is sent.
			if (isUpdate) {
				jsonObject.put("secId", mTableSectionsId);
				jsonObject.put("waitinglistid", guestId);
				if(waitingList != null){
					int rest = waitingList.getRestored() > 0 ? waitingList.getRestored() : 0;
					jsonObject.put("restored", rest);
				}
			} else {
				jsonObject.put("table_sectionId", mTableSectionsId);
				jsonObject.put("restored", 0);
				jsonObject.put("type", 0);
				jsonObject.put("regTime", mRegTimeStamp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Must be called before the update, delete, history and restore handlers, since all of them
	 * read this field.
	 */
	@Override
	public void setWaitingListObject(WaitingList pWaitingList) {
		waitingList = pWaitingList;
	}

	public void startTimer() {
	}

	/**
	 * Removes the held entry. It first sets the entry to status 3 with the reason and a GMT seated
	 * time, then looks up the server guest id. When online, a synced entry sends
	 * removefromwaitinglist, and an unsynced one shows a toast and returns. Otherwise, or after
	 * sending, the entry is copied into waitingListHistory with status 3 and its waitingList row
	 * is deleted. The status and reason are set on the held object before the early return, so an
	 * aborted delete still leaves the object at status 3.
	 */
	@Override
	public void handleDeleteItem(int reason) {
		waitingList.setStatus(3);
		waitingList.setDeleteReason(reason);
		Calendar cal = Calendar.getInstance();
		Date nowDate = new Date(cal.getTimeInMillis());
		SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		date_format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String currentDate = date_format.format(nowDate);
		waitingList.setmSeatedTime(currentDate);

		String guestId = null;
		// Synchronous lookup on the caller's thread; a null result means the entry never got a
		// server id.
		Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("waitingList", new String[]{
						"vGuestId"}, "vLocalId = ?",
				new String[]{waitingList.getLocalId()}, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			guestId = cursor.getString(cursor.getColumnIndex("vGuestId"));
		}
		if (cursor != null) {
			cursor.close();
		}

		Long serverCurrentTime = System.currentTimeMillis();
		
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
			// A whitespace-only id fails this test, and in the else branch it also passes the
			// null/empty/"null" test, so it falls through to the local history save and delete
			// with no request.
			if (guestId != null && guestId.trim().length() > 0) {
				Log.i("456","WaitingList ;;;;;;;;;;;;oldWaitingList is synced :::::::::::: ");
				JSONObject jsonObject = new JSONObject();
				JSONArray regTables = new JSONArray();
				// The stored joined strings are split back into arrays. A null result is handled
				// for each array below.
				String[] tableIds = InResturantUtility.INSTANCE.convertStringToArray(waitingList.getTableId());
				String[] tableNames = InResturantUtility.INSTANCE.convertStringToArray(waitingList.getTableName());

				String[] valets	 = InResturantUtility.INSTANCE.convertStringToArray(waitingList.getValetIds());
				String[] custTags = InResturantUtility.INSTANCE.convertStringToArray(waitingList.getmCustomerTags());
				String[] tags = InResturantUtility.INSTANCE.convertStringToArray(waitingList.getmTags());

				if (tableIds != null) {
					for (int i = 0; i < tableIds.length; i++) {
						regTables.put(tableIds[i]);
					}
				}

				JSONArray regTableName = new JSONArray();
				if (tableNames != null) {
					for (int i = 0; i < tableNames.length; i++) {
						regTableName.put(tableNames[i]);
					}
				} else {
					// Setting these arrays to null makes the later put calls drop their keys,
					// because org.json removes a key whose value is null. tableId, by contrast, is
					// always sent, as an empty array when there are none.
					regTableName = null;
				}


				JSONArray valetIDArry = new JSONArray();
				if (valets != null) {
					for (int i = 0; i < valets.length; i++) {
						valetIDArry.put(valets[i]);
					}
				} else {
					valetIDArry = null;
				}

				JSONArray custTagsIDArry = new JSONArray();
				if (custTags != null) {
					for (int i = 0; i < custTags.length; i++) {
						custTagsIDArry.put(custTags[i]);
					}
				} else {
					custTagsIDArry = null;
				}

				JSONArray tagsIDArry = new JSONArray();
				if (tags != null) {
					for (int i = 0; i < tags.length; i++) {
						tagsIDArry.put(tags[i]);
					}
				} else {
					tagsIDArry = null;
				}

				try {
					jsonObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
					jsonObject.put("waitinglistid", guestId);
					// Status 3 matches the value set on the held entry at the start of this
					// method.
					jsonObject.put("status", 3);
					jsonObject.put("tableName", regTableName);
					jsonObject.put("valets", valetIDArry);

					jsonObject.put("custTags", custTagsIDArry);
					jsonObject.put("tags", tagsIDArry);
					jsonObject.put("tableId", regTables);
					jsonObject.put("walkintype", waitingList.getiWalkinType());
					jsonObject.put("vip", waitingList.getiVip());
					jsonObject.put("modifiedtime", serverCurrentTime);
					jsonObject.put("clientLocalId", waitingList.getLocalId());
					jsonObject.put("deltype", waitingList.getDeleteReason());
					// update 1 and cmt, the entry's comment, are sent only on this delete request.
					jsonObject.put("update", 1);
					jsonObject.put("cmt",waitingList.getmComment());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The delete listeners get the local id; the error listener gets this controller
				// and the activity.
				FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(FenviZaNetworkRequestManager.serverURL + API_DELETE_WAITINGLIST,
						jsonObject, new WLDeleteResponseListener(this, waitingList.getLocalId()),
						new WLDeleteErrorListener(this, mActivity));
				FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
			} else {
				Log.i("456","WaitingList ;;;;;;;;;;;;oldWaitingList is notttt  synced :::::::::::: ");
				if (guestId == null || guestId.isEmpty() || guestId.equalsIgnoreCase("null")) {
					ToastHelper.showFailToast(mActivity, "Item is not Synced. Please check internet connection or try after sometime");
					mIAddUserUI.enableControlButtons();
					return;
				}
			}
		}

		// The history overload takes hours and minutes as strings, as in handleSaveClick.
		String sEstHrs = String.valueOf(waitingList.getmEsthrs());
		String sEstMin = String.valueOf(waitingList.getmEstMin());
		// Copies the held entry into history with status 3, synced 0 and the seated time set
		// above. The guest id is null when the lookup found none, for example offline with an
		// unsynced row. The register time comes from the entry's Date, and the history writer
		// falls back to the current time when it is null.
		saveDataToDB(guestId, waitingList.getLocalId(), waitingList.getmCustomerName(), 
				waitingList.getmPhonenumber(), waitingList.getCountryCode(), waitingList.getmGroupCount(),
				waitingList.getmComment(), sEstHrs, sEstMin, waitingList.getmSmokeValue(),
				3, 0, currentDate, waitingList.getType(), waitingList.getPriority(),
				waitingList.getTableId(), waitingList.getTableName(), waitingList.getLowMusicPref(), waitingList.getFamilyPref(),
				waitingList.getGroupType(), waitingList.getCallStatus(), waitingList.getmCustomerMail(), waitingList.getIsContactable(),
				waitingList.getiWalkinType(),waitingList.getiVip(), waitingList.getTableSection(),
				waitingList.getmRegTime(), serverCurrentTime, waitingList.getDeleteReason(), waitingList.getmVisit(), waitingList.getmLoyalty(),
				waitingList.getEasySearch(), waitingList.getEasyMember(), waitingList.getmPoints(),
				waitingList.getiGender(), waitingList.getmBirthday(), waitingList.getDiscountDisc(), waitingList.getDiscountAmt(),
				waitingList.getmKidsCount(), waitingList.getmAdultsCount(), waitingList.getmAnnivDay(),
				waitingList.getmVegCount(), waitingList.getBookingSource(), waitingList.getNationality(), waitingList.getHNI(), waitingList.getmSource(),
				waitingList.getValetIds(), waitingList.getMemshipNo(), waitingList.getAgeGroup(), waitingList.getMaleCount(), waitingList.getFemaleCount(), waitingList.getmCustomerTags(), waitingList.getmTags());

		// The waitingList delete is queued after the history save on DatabaseThread, and the UI is
		// told once the delete has run.
		deleteDataFromDB(waitingList);
	}

	/**
	 * Deletes the waitingList row by local id on DatabaseThread, then posts notifyDelete to the UI
	 * thread even when no row was deleted.
	 */
	private void deleteDataFromDB(final WaitingList waitingList) {
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				long deleted = DatabaseWrapper.Companion.getInstance(mActivity).delete("waitingList",
						"vLocalId = ?", new String[]{waitingList.getLocalId()});
				Log.v("456", "waitingList deleteDataFromDB deleted::::::::::  " + deleted);

				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mIAddUserUI.notifyDelete("Deleted Waiting List Successfully");
					}
				});

			}
		});
	}

	/**
	 * Writes one waitingListHistory row from flat values and is used by handleSaveClick (guest id
	 * "") and handleDeleteItem. Notified and call status are reset to 0 with empty times, and the
	 * call-status argument is not written. The row goes through insertorreplace with the guest id
	 * as its key argument.
	 */
	private void saveDataToDB(final String guestId, final String localId, final String custName, final String phoneNo,
	final String countryCode, final int guestCount, final String diningComment, final String estimatedHrs, final String estimatedMins, 
	final int smokeValue, final int status, final int isSyncedWithServer, final String seatedTime, final int type, int priority,
	final String tableId, final String tableNames,	final int lowmusic, final int family, final int groupType, final int callStatus,
	final String guestEmail, final int visitPref, final int wlType, final int vip, final String tableSection, final Date mRegTimeStamp,
	final Long mModifiedStamp, final int deleteReason, final int mVisitCount, final int mLoyaltyCount, final int easySearch,
	final int easyMember, final int pPoints, final int iGender, final Date pDob, final String pDisDesc, final int pDiscVal,
	final int pKidsCount, final int pAdultsCount, final Date pAnnivDate, final int pVegCount, final String pBookingSource, final String pNationality, final int iHNI, final int iBkSource, 
	final String pValetIDs, final String pMembNo, final String pAgeGrp, final int iMaleCount, final int iFemaleCount, final String pCustTags, final String pTags) {
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues data = new ContentValues();
				// The guest id is stored as vRemovedGuestId, not vGuestId.
				data.put("vRemovedGuestId", guestId);
				data.put("vLocalId", localId);
				data.put("iGuestPhoneNo", phoneNo);
				data.put("vCountryCode", countryCode);
				data.put("vGuestComment", diningComment);
				data.put("vGuestName", custName);
				data.put("vGuestEmail", guestEmail);
				data.put("iGuestContactable", visitPref);
				data.put("iGuestCount", guestCount);
				data.put("iEstimatedHours", estimatedHrs);
				data.put("iEstimatedMins", estimatedMins);
				data.put("iSmoking", smokeValue);
				data.put("iLowMusic", lowmusic);
				data.put("iFamily", family);
				data.put("iSynced", isSyncedWithServer);
				data.put("iStatus", status);
				data.put("iGender", iGender);
				data.put("iVip", vip);

				if (pDob != null)
					data.put("iBday", pDob.getTime());

				if (pAnnivDate != null)
					data.put("iAnniv", pAnnivDate.getTime());

				// Flags and times are reset, so a history row starts with no notify or call state.
				data.put("iNotified", 0);
				data.put("iNotifiedTime", "");
				data.put("iCallStatus", 0);
				data.put("iCallStatusTime", "");
				data.put("iPriority", priority);
				data.put("vRegisterTableId", tableId);
				data.put("vRegisterTableName", tableNames);
				data.put("vValetId", pValetIDs);
				data.put("custTags", pCustTags);
				data.put("tags", pTags);
				data.put("iGuestType", groupType);
				data.put("iModifiedTime", mModifiedStamp);
				data.put("iWalkinType", wlType);
				data.put("iDeleteReason", deleteReason);
				data.put("vSeatedTime", seatedTime);
				data.put("iVisit", mVisitCount);
				data.put("iLoyal", mLoyaltyCount);
				data.put("iEasySearch", easySearch);
				data.put("iEasyMember", easyMember);
				data.put("iPoints", pPoints);
				data.put("discVal", pDiscVal);
				data.put("discDescp", pDisDesc);

				// A missing register date is replaced by the current time, so iRegisterTime is
				// always filled.
				if(mRegTimeStamp == null){
					data.put("iRegisterTime",
							Calendar.getInstance().getTimeInMillis());
				}else{
					data.put("iRegisterTime",
							mRegTimeStamp.getTime());
				}

				data.put("iType", type);
	  			data.put("iKidsCount", pKidsCount);
				data.put("iAdultsCount", pAdultsCount);
				data.put("iVegCount", pVegCount);
				data.put("vBookingSource", pBookingSource);
				data.put("nationality", pNationality);
				data.put("hni", iHNI);
				data.put("src", iBkSource);
				data.put("memshipNo", pMembNo);
				data.put("ageGrp", pAgeGrp);
				data.put("guestcountMale", iMaleCount);
				data.put("guestcountFemale", iFemaleCount);

				// The long result is only logged, and nothing is sent to the UI from here.
				long id = DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace("waitingListHistory",
						guestId, data);
				Log.v("456", "WAITING_LIST_TABLE_HISTORY saveDataToDB inserted :::::::::::::: " +  id);
			}
		});
	}

	/**
	 * Applies one status to every id in order, through the same path used when seating a guest.
	 */
	@Override
	public void updateTableStatus(ArrayList<String> reservedTableId, int status) {
		for (int i = 0; i < reservedTableId.size(); i++) {
			sendTableStatus(reservedTableId.get(i), status);
		}

	}

	/**
	 * Null or empty ids are ignored. An AsyncTask reads the table's local row in the background;
	 * onPostExecute, on the UI thread, posts /admin/updatetable when connected and then saves the
	 * status locally whether or not it was sent. The local save always uses isSynced 0.
	 */
	private void sendTableStatus(final String tableId, final int status) {

		if (tableId == null || tableId.length() == 0)
		 {
			return;
		}
		// The row is needed only to pick sourceOfOccupancy for the request.
		new AsyncTask<Void, Void, Table>() {

			@Override
			protected Table doInBackground(Void... params) {
				Cursor cursor = null;
				try {
					try {
						// Ordered by sort_index; only the first matching row is used.
						cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("tables", null,
									"vTableId = ?", new String[]{tableId}, "sort_index");
						if (cursor != null && cursor.getCount() > 0) {
							if (cursor.moveToNext()) {
								Table table = new Table();
								table.setSection(cursor.getString(cursor.getColumnIndex("vSection")));
								table.set_ID(cursor.getString(cursor.getColumnIndex("vTableId")));
								table.setTablename(cursor.getString(cursor.getColumnIndex("vTablename")));
								table.setSourceOfOccupancy(cursor.getInt(cursor.getColumnIndex("iSrcOcc")));
								table.setTablecapacity(cursor.getInt(cursor.getColumnIndex("iTablecapacity")));
								table.setStatus(cursor.getInt(cursor.getColumnIndex("iStatus")));
								table.setComment(cursor.getString(cursor.getColumnIndex("vComment")));
								table.setExpfree(cursor.getLong(cursor.getColumnIndex("iExpFree")));
								table.setPosTableId(cursor.getString(cursor.getColumnIndex("mPosId")));

								return table;
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null when the table is missing or the query failed; the request is then sent
				// without sourceOfOccupancy.
				return null;
			};

			@Override
			protected void onPostExecute(Table result) {
				// This uses the system ConnectivityManager directly, while the handlers above use
				// isNetworkAvailable.
				ConnectivityManager cm = (ConnectivityManager) mActivity
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {

					JSONObject jsObj = new JSONObject();
					try {
						jsObj.put("tableid", tableId);
						jsObj.put("status", status);
						// An occupancy source of 2 is kept as 2. Otherwise, status 2 sends 0 and
						// any other status sends 1. For example, a table with source 1 set to
						// status 3 sends 1, and the same table set to status 2 sends 0. A table
						// missing from the local store sends none.
						if(result != null && result.getSourceOfOccupancy() == 2){
							jsObj.put("sourceOfOccupancy", 2);
						}else if(result != null && result.getSourceOfOccupancy() != 2 &&
								status != 2 ){
							jsObj.put("sourceOfOccupancy", 1);
						}else if(result != null && result.getSourceOfOccupancy() != 2 &&
								status == 2 ){
							jsObj.put("sourceOfOccupancy", 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The error listener is created with false and SYNC_TABLE_LIST and shared with
					// the reservation form.
					FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest(
							FenviZaNetworkRequestManager.serverURL + "/admin/updatetable", jsObj,
							new TableStatusResponseListener(tableId, status, null),
							new AddReservationErrorListener(mActivity, false, FenviZaWaitConstants.SYNC_TABLE_LIST));
					FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);
				}
				// The local status is saved even when no network request was made, and notifyToUI
				// is true.
				saveTableStatusToDB(true, tableId, status, 0);

			};
		}.execute();
	}

	/**
	 * Sets iStatus for the table in tables. When that update changed a row and notifyToUI is set,
	 * the same values plus iSynced and vTableId are written to tableListHistory through
	 * insertOrUpdate, and id takes that result. MARK_ALL_TABLES is posted when the last result is
	 * above 0. For example, an unknown table id updates 0 rows, so no history is written and no
	 * message is posted.
	 */
	private void saveTableStatusToDB(final boolean notifyToUI, final String tableId, final int status, final int isSynced) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ContentValues contentValues = new ContentValues();
					contentValues.put("iStatus", status);

					long id = DatabaseWrapper.Companion.getInstance(mActivity).update("tables", contentValues, 
							"vTableId = ?", new String[]{tableId});
					Log.v("456", "table saveTableStatusToDB updated :::::::::::::: " + id);

					if (id > 0 && notifyToUI) {
						contentValues.put("iSynced", isSynced);
						contentValues.put("vTableId", tableId);
						id = DatabaseWrapper.Companion.getInstance(mActivity).insertOrUpdate("tableListHistory", contentValues,
									"vTableId = ?", new String[]{tableId});

						Log.v("456", "table saveTableStatusToDB >>>>>>>>>>>> insertOrUpdate ::::::::::: " + id +"::::"+status);

					}

					// After the history write, id holds that write's result, so the message
					// depends on it rather than on the first update.
					if (id > 0) {
						Message msg = new Message();
						msg.what = FenviZaWaitConstants.MARK_ALL_TABLES;
						DatabaseNotifier.getInstance().sendMessage(msg);
					}

				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Restores a history entry to the waiting list under a new local id. The guest id comes from
	 * the argument or from the history row of pLocalID, and the method stops with a toast when
	 * none is found. When connected, it sends addtowaitinglist with restored 1 and
	 * removefromhistory for the old item. When offline, only the master device goes on. It then
	 * sets the tables to status 2, marks the history row restored and inserts the new waitingList
	 * row.
	 */
	@Override
	public void handleSaveHistoryClick(final String name, final String phone, final String countryCode, final int totalGuest,
	 		final String guestComment, final int estimatedhrs, final int estimatedMins, final int mSmokepref, int priority,
	 		final String [] regTableId, final String[] regTableName, String guestId, final int lowmusic, final int family,
			final int groupType, String pLocalID, final String guestEmail, final boolean isEventPromo, final boolean wlType, 
			final int status, final boolean vip, int loyalty, int easySearch, int easyMember, int points, final String mTableSectionsId,
			final int iGender, final Date pDob, final int pKidsCount, final int pAdultsCount, final Date pAnnivDate, final int pVegCount,
			final String pBookingSource, final String pNationality, final int iHni, final int iSrc, final ArrayList<String> pValetId, final String pMembNo, final String pAgeGrp, final int iMaleCount,
			final int iFemaleCount, final ArrayList<String> pCustTags, final ArrayList<String> pTags) {
		// A fresh id, so the restored entry is a new waitingList row and is not tied to pLocalID.
		final String localId = UUID.randomUUID().toString();
		String guestIds = guestId;
		// The text "null" is treated the same as a missing guest id.
		if (guestId == null || guestId.isEmpty() || guestId.equalsIgnoreCase("null")) {

			Cursor cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("waitingListHistory",
					new String[]{"vGuestId"}, "vLocalId = ?",
					new String[]{pLocalID}, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				guestIds = cursor.getString(cursor.getColumnIndex("vGuestId"));
			}

			if (cursor != null) {
				cursor.close();
			}
			// Returns before any request or local write, so nothing changes for an unsynced
			// history entry.
			if (guestIds == null || guestIds.isEmpty() || guestIds.equalsIgnoreCase("null")) {
				ToastHelper.showFailToast(mActivity, "Item is not Synced. Please check internet connection or try after sometime");
				mIAddUserUI.enableControlButtons();
				return;
			}
		}

		final Long serverCurrentTime = System.currentTimeMillis();

		// Same value as localId; the listeners and the new row all use this one id.
		final String decidedLocalId = localId;
		// NetworkTools.isNetworkConnected decides here, while the other handlers use
		// isNetworkAvailable.
		if (NetworkTools.isNetworkConnected()) {
			// restored is passed as 1, so buildWLRequest leaves out "source". Because isUpdate is
			// false, the body still gets regTime and type 0.
			JSONObject jsonObject = buildWLRequest(false, null, name, phone, totalGuest, guestComment, estimatedhrs, estimatedMins,
					mSmokepref, priority, regTableId, regTableName, lowmusic, family, 1, groupType, guestEmail,
					isEventPromo, wlType, status, vip, loyalty, easySearch, easyMember, points,
					mTableSectionsId, serverCurrentTime, decidedLocalId, serverCurrentTime, 0.0, iGender, pDob, pKidsCount,
					pAdultsCount, 100, pAnnivDate, pVegCount, pBookingSource, pNationality, iHni, iSrc, pValetId, pMembNo, pAgeGrp, iMaleCount, iFemaleCount, pCustTags, pTags, waitingList.getMedium());

			try {
				if(waitingList != null){
					jsonObject.put("callStatus", waitingList.getCallStatus());
					jsonObject.put("notifiedStatus", waitingList.getNotificationStatus());
					if(waitingList.getCallTime() != null)
						jsonObject.put("callTime", waitingList.getCallTime().getTime());
					if(waitingList.getNotificationTime() != null)
						jsonObject.put("notifiedTime", waitingList.getNotificationTime().getTime());
					jsonObject.put("modifiedtime", serverCurrentTime);
					jsonObject.put("clientLocalId", decidedLocalId);
				}
				// Replaces the restored 0 that buildWLRequest wrote for a non-update body.
				jsonObject.put("restored", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The add listener here is built without the body and wlType arguments used in
			// handleSaveClick.
			FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(FenviZaNetworkRequestManager.serverURL + "/admin/addtowaitinglist",
					jsonObject, new AddUserResponseListener(this, decidedLocalId),
					new AddUserErrorListener(mActivity, this, decidedLocalId));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
			// Second request: removes the old item from server history by its guest id, with the
			// same timestamp.
			JSONObject jsonObject2 = new JSONObject();
			try {
				jsonObject2.put("itemid", guestIds);
				jsonObject2.put("modifiedtime", serverCurrentTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// These listeners are keyed by pLocalID, the history row, not by the new waiting-list
			// id.
			FenviZaJsonObjectRequest request2 = new FenviZaJsonObjectRequest(FenviZaNetworkRequestManager.serverURL + "/admin/removefromhistory",
					jsonObject2, new RestoreUserResponseListener(this, pLocalID),
					new RestoreUserErrorListener(mActivity, this, pLocalID));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request2);
		} else {
			// A device that is not the master cannot restore offline. The master continues with
			// local writes only.
			if (!InResturantUtility.INSTANCE.isMaster()) {
				ToastHelper.showFailToast(mActivity, "Couldnt connect to Internet. Please check internet connection or try after sometime");
				mIAddUserUI.enableControlButtons();
				return;
			}
		}
		// Tables are set to status 2 only once the restore goes ahead.
		if (regTableId != null) {
			// Each restored table goes through sendTableStatus with status 2.
			for (int i = 0; i < regTableId.length; i++) {
				sendTableStatus(regTableId[i], 2);
			}
		}

		//Set the restore on HISTORY TABLE
		updateRestoredHistoryDataToDB(pLocalID);

		// Inserts the new waitingList row with restored 1 and isRestore true, which posts
		// NOTIFY_ADD_WAITING_SUCCESS after the insert. Visit, loyalty, discount and medium are
		// copied from the held entry.
		saveDataToDB(true, false, decidedLocalId, name, phone, countryCode, totalGuest, guestComment, estimatedhrs,
				estimatedMins, mSmokepref, 0, priority, regTableId, regTableName, lowmusic, family, 1, groupType, 
				true, guestEmail, isEventPromo, wlType, status, vip, mTableSectionsId, serverCurrentTime,
				serverCurrentTime,waitingList.getmVisit(),waitingList.getmLoyalty(), easySearch, easyMember, points, iGender,
				pDob, waitingList.getDiscountDisc(), waitingList.getDiscountAmt(), pKidsCount, pAdultsCount, pAnnivDate, pVegCount,
				pBookingSource, pNationality, iHni, iSrc, pValetId, pMembNo, pAgeGrp, iMaleCount, iFemaleCount, pCustTags, pTags,
				waitingList.getMedium());

	}

	/**
	 * Unregisters from DatabaseNotifier before finishing, and returns the history-restore result
	 * code to the caller.
	 */
	public void notifyRestoreUI(){
		DatabaseNotifier.getInstance().unRegisterAddWatingList();
		mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_HISTORY_RESTORE);
		mActivity.finish();
	}

	@Override
	public void notifyError(String message) {
		ToastHelper.showFailToast(mActivity, message);
	}

	/**
	 * Clears the UI fields and the section list; the next setTableSection call fills the list
	 * again.
	 */
	@Override
	public void onDestroy() {
		Log.v("onDestroy", "onDestroy ");
		mIAddUserUI.resetFields();
		mTableSection.clear();
	}
	
	/**
	 * On DatabaseThread, stores the server guest id and sync flag on the waitingListHistory row
	 * with this local id, then calls notifyUI, which only logs.
	 */
	@Override
	public void successfullRemovalofItem(final String guestId, final String localId, final int synced) {
		DatabaseThread.execute(new Runnable() {
			
			@Override
			public void run() {
				ContentValues insertData = new ContentValues();
				insertData.put("vGuestId", guestId);
				insertData.put("iSynced", synced);
				long id = DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory", insertData,
						"vLocalId = ?", new String[]{localId});
				Log.e("456", "waitingList successfullRemovalofItem updated :::::::::::::: " + id);

				notifyUI();
			}
		});
		
	}

	/**
	 * Runs on the caller's thread. It deletes the history row with this id and posts
	 * NOTIFY_RESTORE_WAITING_SUCCESS_TO_ADDSCREEN only when a row was actually deleted.
	 */
	@Override
	public void notifyRestoreSuccess(String mId) {
		long id = DatabaseWrapper.Companion.getInstance(mActivity).delete("waitingListHistory",
				"vLocalId = ?", new String[]{mId});

		if (id > 0) {
			Log.i("456", "waitingHistory deleteDataFromDB deleted :::::::::::: " + id);
			Message msg = new Message();
			msg.what = FenviZaWaitConstants.NOTIFY_RESTORE_WAITING_SUCCESS_TO_ADDSCREEN;
			DatabaseNotifier.getInstance().sendMessage(msg);
		}
	}

	/**
	 * Returns the section names in list order, so each name's index matches the spinner position
	 * used by getTableSectionId.
	 */
	private String[] getTablesSection() {
		if (mTableSection == null) {
			return null;
		}

		String[] sections = new String[mTableSection.size()];
		for (int i = 0; i < mTableSection.size(); i++) {
			sections[i] = mTableSection.get(i).getName();
		}
		return sections;
	}

	/**
	 * Maps a spinner position to a section id; position 0 gives the placeholder's empty id, and a
	 * position past the end throws.
	 */
	@Override
	public String getTableSectionId(int spinnerppos) {
		return mTableSection.get(spinnerppos).getId();
	}

	/**
	 * Case-insensitive match on id, returning 0, the placeholder, when nothing matches. For
	 * example, with [placeholder "", A "s1"], "S1" gives 1, and "x" or null gives 0.
	 */
	@Override
	public int getTableSectionIndexById(String sectionIdId) {
		for (int pos = 0; pos < mTableSection.size(); pos++) {
			if (mTableSection.get(pos).getId().equalsIgnoreCase(sectionIdId))
				return pos;
		}
		return 0;
	}

	/**
	 * Adds the placeholder at index 0 of the caller's own list, labelled no_services or no_section
	 * depending on isSpaApp, then keeps that list. For example, [s1, s2] becomes [placeholder, s1,
	 * s2], so spinner position 2 means s2. The UI gets the names right away.
	 */
	@Override
	public void setTableSection(ArrayList<TableSection> tableSection) {
		tableSection.add(0, FenviZaWaitConstants.isSpaApp ? new TableSection("", mActivity.getResources().getString(R.string.no_services)) : new TableSection("", mActivity.getResources().getString(R.string.no_section)));
		mTableSection = tableSection;
		mIAddUserUI.setTableSection(getTablesSection());
	}

    /**
     * Marks the history row as synced at once, using m_ID as its server id, and flags the
     * waiting-list history for a refresh in the tab activity.
     */
    @Override
    public void autoDelete(JSONObject requestObject, String localID, final String m_ID) {
        final Long serverCurrentTime = System.currentTimeMillis();
        handleAutoSuccess(localID, m_ID, serverCurrentTime);
        FenviZaWaitTabActivity.Companion.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.WAITINGLIST);
    }

    /**
     * Writes iSynced 1 and the modified time to the history row. A blank remote id writes iUpdated
     * 0 instead of replacing vGuestId.
     */
    private void handleAutoSuccess(final String localID, final String remoteID, final Long modifiedTime) {
        DatabaseThread.execute(new Runnable() {

            @Override
            public void run() {
                ContentValues insertData = new ContentValues();
                insertData.put("iSynced", 1);
                if (remoteID == null || remoteID.trim().length() <= 0) {
                    insertData.put("iUpdated", 0);
                } else {
                    insertData.put("vGuestId", remoteID);
                }
                insertData.put("iModifiedTime", modifiedTime);
                DatabaseWrapper.Companion.getInstance(mActivity).update("waitingListHistory",
                        insertData, "vLocalId = ?", new String[]{localID});
            }
        });
    }

	/**
	 * Adds a timestamped line to the held entry's comment, changing only the object and not the
	 * database. Codes 0, 1 and -1 add a label after the time, and any other code adds just the
	 * time. For example, with the comment "Late", code 0 and text "x" at 07:05 PM, the result is
	 * "Late\n07:05 PM : No Show x". An empty, null or "null" comment is replaced instead of
	 * appended to.
	 */
	@Override
	public void appendComments(int statusCode, String appendedText) {
		SimpleDateFormat simpleDate =  new SimpleDateFormat("hh:mm aa");
		String today = simpleDate.format(Calendar.getInstance().getTime());
		today = today + " : ";
		String existingText = waitingList.getmComment();
		if (statusCode == 0) {
			today = today + "No Show "; 
		} else if (statusCode == 1) {
			today = today + "User cancelled ";
		} else if (statusCode == -1) {
			today = today + "Restaurant denied";
		}
		
		if (existingText == null || existingText.equalsIgnoreCase("null") || existingText.equals("")) {
			waitingList.setmComment(today + appendedText);
		} else {
			waitingList.setmComment(existingText + "\n"+  today + appendedText);
		}
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Passes this controller as the listener, along with the held entry's tags or null when no
	 * entry is held; the result comes back through onUserInfo.
	 */
	@Override
	public void checkGuest(String s, String phone) {
		mUserTimelineHelper.checkGuest(s, phone, this, null, waitingList == null ? null : waitingList.getmTags());
	}

	/**
	 * Forwards the lookup result to the form unchanged.
	 */
	@Override
	public void onUserInfo(boolean isFromEasyRewards, boolean isUserInfoAvail, UserDetails userDetails) {
		mIAddUserUI.onUserInfo(isFromEasyRewards, isUserInfoAvail, userDetails);
	}

	@Override
	public void showUserTimeline() {
		mUserTimelineHelper.showUserTimeline();
	}

	@Override
	public WaitingList getWaitingList() {
		return waitingList;
	}

	/**
	 * Sends the OTP to getCarDetailsByOtp. A status of 1 passes the parsed "valet" object to
	 * addValetDetails, and any other status passes null. A JSON parsing error is only printed, so
	 * the UI gets no call. A network error calls onValetErrorResponse and then the shared Volley
	 * error handler.
	 */
	@Override
	public void getCarDetails(String otp) {
		String url = FenviZaNetworkRequestManager.serverURL + "/admin/getCarDetailsByOtp";
		JSONObject jsonobj = new JSONObject();
			try {
			jsonobj.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
			jsonobj.put("otp", otp);
			jsonobj.put("reqSrc", "IRQ");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FenviZaJsonObjectRequest jsonValetVehicleRequest = new FenviZaJsonObjectRequest(url, jsonobj,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getInt("status") == 1) {
							mIAddUserUI.addValetDetails(InRestaurantJSONParser.INSTANCE.parseValetEntry(response.getJSONObject("valet")));
						} else {
							mIAddUserUI.addValetDetails(null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, 
			new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mIAddUserUI.onValetErrorResponse();
						InResturantUtility.INSTANCE.handleVolleyErrorResponse(error, mActivity);
					}
			});
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonValetVehicleRequest);

	}

	/**
	 * The ids string is turned into a JSON array by convertStringToJSONArray. A status of 1 passes
	 * the parsed "valets" list to showValetDetails, and any other status passes null. A network
	 * error calls onShowValetErrorResponse and then the shared Volley error handler.
	 */
	@Override
	public void getValetDetails(String ids) {
		String url = FenviZaNetworkRequestManager.serverURL + "/admin/getRsrvValetDetails";
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
			jsonobj.put("valetIds", InResturantUtility.INSTANCE.convertStringToJSONArray(ids));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FenviZaJsonObjectRequest jsonValetVehicleRequest = new FenviZaJsonObjectRequest(url, jsonobj,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getInt("status") == 1) {
							mIAddUserUI.showValetDetails(InRestaurantJSONParser.INSTANCE.parseValetEntries(response.getJSONArray("valets")));
						} else {
							mIAddUserUI.showValetDetails(null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mIAddUserUI.onShowValetErrorResponse();
					InResturantUtility.INSTANCE.handleVolleyErrorResponse(error, mActivity);
				}
			});
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonValetVehicleRequest);
	}


}
