/*
 * Drives the walk-in waiting list screen: it pulls the list from the server, mirrors it in the
 * local waitingList table, and hands filtered, renumbered lists to an IWLMainUI. Reads go through
 * getDataFromDB, which maps table rows to WaitingList objects on DatabaseThread and posts them to
 * notifyUI. notifyUI stores them in mWaitinListData, renders the selected group-size filter and
 * recounts every filter bucket. Seating, removing, notifying and calling a guest each update the
 * in-memory item, a local table and, when a stored server id exists, the server; removed or seated
 * rows are copied into waitingListHistory. setUI and setGuestFilter must run before onCreate and
 * before any list is shown, because most methods read mIWLMainUI and mGctg without null checks.
 */
package com.app.inreswait.admin.walkin.walkinlist.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.GuestInfo;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.POSServerErrorListener;
import com.app.inreswait.admin.common.POSServerResponseListener;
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
import com.app.inreswait.admin.table.controller.TableController;
import com.app.inreswait.admin.table.controller.TableStatusResponseListener;
import com.app.inreswait.admin.table.view.Table;
import com.app.inreswait.admin.usertimeline.controller.IUserInfoListener;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper;
import com.app.inreswait.admin.walkin.walkinform.controller.AddUserErrorListener;
import com.app.inreswait.admin.walkin.walkinform.controller.AddUserResponseListener;
import com.app.inreswait.admin.walkin.walkinform.controller.UpdateUserResponseListener;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;
import com.app.inreswait.admin.walkin.walkinform.controller.WLDeleteErrorListener;
import com.app.inreswait.admin.walkin.walkinform.controller.WLDeleteResponseListener;
import com.app.inreswait.admin.walkin.walkinform.view.AddUserActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.CallState;
import com.app.inreswait.admin.walkin.walkinlist.view.IWLMainUI;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment;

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
 * This class talks with WaitingList Activity to perform operations and update UI accordingly
 * 
 */
public class WLMainController implements IWLMainController, IUserInfoListener{
	
	/**
	 * Path of the add endpoint, appended to FenviZaNetworkRequestManager.serverURL by both
	 * handleSaveClick and handleZombieSave.
	 */
	public static final String API_ADD_WAITINGLIST = "/admin/addtowaitinglist";
	private FenviZaWaitTabActivity mActivity;
	/**
	 * Static copy of the activity, set by the constructor. checkLastCallLog returns early when it
	 * is null, and onDestroy clears it only while getcallActivityIsUp reports false, so it stays
	 * set across a destroy that happens while the call activity is up.
	 */
	static Activity myActivity;
	/**
	 * The full, unfiltered list last handed to notifyUI or reloaded in notifyDataFromServer.
	 * Filters, searches, bucket counts and id lookups all read it, and notifyDeleteUI removes
	 * entries from it. Positions passed to handleCallNotificationItem index this list, not the
	 * adapter's possibly filtered one.
	 */
	private ArrayList<WaitingList> mWaitinListData;
	private CallState mCallState;
	private WalkinListFragment mFragment;
	/**
	 * Index into mGctg of the selected group-size filter. It is 0 after construction and is
	 * changed only by handleFilterClick, so reloads and deletions keep the same filter.
	 */
	private int mFilterCurrentMode;
	/**
	 * Filter buckets supplied by setGuestFilter. Entry 0 always receives the total item count;
	 * every later entry gives an inclusive group-size range through getStart and getEnd, and
	 * receives the number of items inside that range.
	 */
	private ArrayList<GuestInfo> mGctg;
	/**
	 * Set to true by search and searchWithFilter, and cleared only by stopSearch.
	 */
	private boolean inSearchMode;
	private String searchQuery;
	/**
	 * Only the request made by getDataFromServer is kept here, so cancelPullRequest can cancel it;
	 * the request from downSyncDataFromServer is never stored and cannot be cancelled this way.
	 */
	private FenviZaJsonArrayRequest wlpullRequest;

	/**
	 * Position, in the adapter's list, of the item whose phone call was last started, or -1 when
	 * none is pending. setClickedCallItem sets it, checkLastCallLog reads it from onResume, and
	 * handleCallNotificationItem resets it to -1. Being static, it survives a new controller
	 * instance.
	 */
	private static int mCallNotificationPosition=-1;
	/**
	 * Server id of the item from the latest handleNotificationItem call. Every notification status
	 * callback writes its result against this id, so a second notification sent before the first
	 * one is answered makes both answers land on the second item.
	 */
	static String mNotificationItemID;
	/**
	 * Tells the estimated-time dialog's dismiss listener to show the dialog again after an invalid
	 * time was entered.
	 */
	private boolean isOpen;
	
	/**
	 * Created in onCreate; getUserTimeline and onUserInfo both use it, so they must not be called
	 * earlier.
	 */
	UserTimelineHelper mHelper=null;
	IWLMainUI mIWLMainUI;
	
	
	
	/**
	 * Constructor for WLMainController
	 * @param activity
	 * @param frgamnet
	 */
	public WLMainController(FenviZaWaitTabActivity activity, WalkinListFragment frgamnet) {
		// The list starts empty and the filter at index 0; mGctg and mIWLMainUI stay null until
		// setGuestFilter and setUI are called.
		this.mWaitinListData = new ArrayList<WaitingList>();
		this.mFilterCurrentMode = 0;
		mActivity = activity;
		mFragment=frgamnet;
		// Also kept in the static field that checkLastCallLog checks before reading the call log.
		WLMainController.myActivity= activity;
		
	}
	
	/**
	 * Sets the UI for the current Mode
	 * @param iUI
	 */
	public void setUI(IWLMainUI iUI){
		mIWLMainUI=iUI;
	}

	/**
	 * Called from the onActivityCreated of WaitingListFragment
	 */
	public void onCreate(){
		
		// The UI receives this controller before its own onCreate runs, which is why setUI has to
		// be called before this method.
		mIWLMainUI.attachController(this,mActivity);
		mIWLMainUI.onCreate();
		
		TelephonyManager phoneManager = (TelephonyManager) mActivity.
				getSystemService(Context.TELEPHONY_SERVICE);
		// CallState is built around this controller; onDestroy drops the reference again.
		mCallState = new CallState(this);
		mHelper=new UserTimelineHelper();
		
	}

	/**
	 * Pulls the whole list for the restaurant id held by the application. The listener receives
	 * this controller, while downSyncDataFromServer builds its listeners with a true flag instead;
	 * both use the same endpoint.
	 */
	@Override
	public void getDataFromServer() {
		String url=FenviZaNetworkRequestManager.serverURL + "/admin/waitinglistitems?restoUqId="
				+ FenviZaWaitApplication.getInstance().getResid();
				
		wlpullRequest = new FenviZaJsonArrayRequest(url, null,
				new WLResponseListener(mActivity,this),
				new WLErrorListener(mActivity));
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(wlpullRequest);
	}
	
	@Override
	public void downSyncDataFromServer() {
		String url=FenviZaNetworkRequestManager.serverURL + "/admin/waitinglistitems?restoUqId="
				+ FenviZaWaitApplication.getInstance().getResid();
		
		
		// A new request on every call, held only in this local variable, so cancelPullRequest has
		// no effect on it.
		FenviZaJsonArrayRequest request=new FenviZaJsonArrayRequest(url, null,
				new WLResponseListener(mActivity,true),
				new WLErrorListener(mActivity,true));
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
	}
	
	@Override
	public void refreshUI(ArrayList<String> ids) {
		mIWLMainUI.refreshUI(ids);
	}
	
	@Override
	public void refreshUI(String vLocalId) {
		mIWLMainUI.refreshUI(vLocalId);
		
	}
	
	/**
	 * Reads every waitingList row on DatabaseThread, ordered by iPriority descending, numbers the
	 * rows 1, 2, 3 in that order as serial numbers, and posts the finished list to notifyUI on the
	 * main looper, because notifyUI changes the UI. Calling it again later replaces the whole
	 * in-memory list.
	 */
	@Override
	public void getDataFromDB() {
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<WaitingList> waitingList=new ArrayList<WaitingList>();
				Cursor cursor=null;
				try {
					// The null selection reads every row; the descending priority order is the
					// order the serial numbers follow.
					cursor=DatabaseWrapper.Companion.getInstance(mActivity).query
							("waitingList",
									null,null,null,
									"iPriority DESC");
					// A null cursor or an empty table leaves the list empty, and notifyUI then
					// shows no items with every bucket count at 0.
					if(cursor!=null && cursor.getCount()>0){
						int sno=1;
						while(cursor.moveToNext()){
							WaitingList mWaitingList=new WaitingList();
							// A missing server id is stored as an empty string here;
							// getDataFromDBSynchronously keeps it null instead.
							mWaitingList.setM_ID(cursor.getString(cursor.getColumnIndex("vGuestId")) == null ? "" : cursor.getString(cursor.getColumnIndex("vGuestId")));
							mWaitingList.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")));
							mWaitingList.setmCustomerMail(cursor.getString(cursor.getColumnIndex("vGuestEmail")));
							mWaitingList.setmGroupCount(cursor.getInt(cursor.getColumnIndex("iGuestCount")));
							mWaitingList.setCountryCode((cursor.getString(cursor.getColumnIndex("vCountryCode"))));
							// The estimate is kept both as its two parts and as total minutes: 1
							// hour and 20 minutes gives 1*60+20 = 80.
							int hrs =cursor.getInt(cursor.getColumnIndex("iEstimatedHours"));
							int mins=cursor.getInt(cursor.getColumnIndex("iEstimatedMins"));
							mWaitingList.setmEsthrs(hrs);
							mWaitingList.setmEstMin(mins);
							mWaitingList.setEstimatedTime((hrs*60)+mins);
							mWaitingList.setmSmokeValue(cursor.getInt(cursor.getColumnIndex("iSmoking")));
							mWaitingList.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")));
							mWaitingList.setmComment(cursor.getString(cursor.getColumnIndex("vGuestComment")));
							mWaitingList.setNotificationStatus(cursor.getInt(cursor.getColumnIndex("iNotified")));
							mWaitingList.setNotificationStatusTime(cursor.getString(cursor.getColumnIndex("iNotifiedTime")));
							mWaitingList.setmIsNotified(cursor.getInt(cursor.getColumnIndex("iIsNotified")));
							mWaitingList.setCallStatus(cursor.getInt(cursor.getColumnIndex("iCallStatus")));
							mWaitingList.setCallTime(cursor.getString(cursor.getColumnIndex("iCallStatusTime")));
							mWaitingList.setType(cursor.getInt(cursor.getColumnIndex("iType")));
							mWaitingList.setTableName(cursor.getString(cursor.getColumnIndex("vRegisterTableName")));
							mWaitingList.setValetIds(cursor.getString(cursor.getColumnIndex("vValetId")));
							mWaitingList.setmCustomerTags(cursor.getString(cursor.getColumnIndex("custTags")));
							mWaitingList.setmTags(cursor.getString(cursor.getColumnIndex("tags")));
							mWaitingList.setTableId(cursor.getString(cursor.getColumnIndex("vWaitingListTableId")));
							mWaitingList.setmRegTime(cursor.getLong(cursor.getColumnIndex("iRegisterTime")));
							mWaitingList.setPriority(cursor.getInt(cursor.getColumnIndex("iPriority")));
							mWaitingList.setLowMusicPref(cursor.getInt(cursor.getColumnIndex("iLowMusic")));
							mWaitingList.setFamilyPref(cursor.getInt(cursor.getColumnIndex("iFamily")));
							mWaitingList.setLocalId(cursor.getString(cursor.getColumnIndex("vLocalId")));
							mWaitingList.setRestored(cursor.getInt(cursor.getColumnIndex("iRestored")));
							mWaitingList.setGroupType(cursor.getInt(cursor.getColumnIndex("iGuestType")));
							mWaitingList.setiWalkinType(cursor.getInt(cursor.getColumnIndex("iWalkinType")));
							mWaitingList.setiVip(cursor.getInt(cursor.getColumnIndex("iVip")));
							mWaitingList.setiGender(cursor.getInt(cursor.getColumnIndex("iGender")));
							mWaitingList.setDiscountAmt(cursor.getInt(cursor.getColumnIndex("discVal")));
							mWaitingList.setDiscountDisc(cursor.getString(cursor.getColumnIndex("discDescp")));
							mWaitingList.setiGender(cursor.getInt(cursor.getColumnIndex("iGender")));
							// One Calendar serves both dates; each getTime call returns a separate
							// Date, so setting the anniversary does not change the birthday
							// already stored.
							Calendar cal=Calendar.getInstance();
							cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("iBday")));
							mWaitingList.setmBirthday(cal.getTime());
							cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("iAnniv")));
							mWaitingList.setmAnnivDay(cal.getTime());
							mWaitingList.setNumVisit(cursor.getInt(cursor.getColumnIndex("iVisit")));
							mWaitingList.setLoyalty(cursor.getInt(cursor.getColumnIndex("iLoyal")));
							mWaitingList.setEasySearch(cursor.getInt(cursor.getColumnIndex("iEasySearch")));
							mWaitingList.setEasyMember(cursor.getInt(cursor.getColumnIndex("iEasyMember")));
							mWaitingList.setmPoints(cursor.getInt(cursor.getColumnIndex("iPoints")));
							mWaitingList.setIsContactable(cursor.getInt(cursor.getColumnIndex("iGuestContactable")));

							// The derived remaining, notified and call times are computed only
							// after every raw field they might read has been set.
							mWaitingList.calculateRemainingTime();
							mWaitingList.calculateNotifiedTime();
							mWaitingList.calculateCallTime();
							// iSynced 0 marks a row the server has not confirmed;
							// checkZombieListItems considers only such entries.
							if(cursor.getInt(cursor.getColumnIndex("iSynced"))==0){
								mWaitingList.setIsSynced(false);
							}else{
								mWaitingList.setIsSynced(true);
							}
							// Serial numbers follow cursor order, so the highest-priority row is
							// number 1.
							mWaitingList.setmSNo(sno);
							sno++;
							mWaitingList.setTableSection(cursor.getString(cursor.getColumnIndex("iTableSection")));
							// iModifiedTime is copied only when the column is not NULL; otherwise
							// the WaitingList keeps its own default.
							if(!cursor.isNull(cursor.getColumnIndex("iModifiedTime"))){
								mWaitingList.setmModifiedTime(cursor.getLong(cursor.getColumnIndex("iModifiedTime")));
							}
							mWaitingList.setmKidsCount(cursor.getInt(cursor.getColumnIndex("iKidsCount")));
							mWaitingList.setmAdultsCount(cursor.getInt(cursor.getColumnIndex("iAdultsCount")));
							mWaitingList.setmVegCount(cursor.getInt(cursor.getColumnIndex("iVegCount")));
							mWaitingList.setBookingSource(cursor.getString(cursor.getColumnIndex("vBookingSource")));
							mWaitingList.setNationality(cursor.getString(cursor.getColumnIndex("nationality")));
							mWaitingList.setHni(cursor.getInt(cursor.getColumnIndex("hni")));
							mWaitingList.setMemshipNo(cursor.getString(cursor.getColumnIndex("memshipNo")));
							mWaitingList.setAgeGroup(cursor.getString(cursor.getColumnIndex("ageGrp")));
							mWaitingList.setMaleCount(cursor.getInt(cursor.getColumnIndex("guestcountMale")));
							mWaitingList.setFemaleCount(cursor.getInt(cursor.getColumnIndex("guestcountFemale")));
							mWaitingList.setSource(cursor.getInt(cursor.getColumnIndex("src")));
							mWaitingList.setMedium(cursor.getString(cursor.getColumnIndex("medium")));
							waitingList.add(mWaitingList);
						}
						
					}
				}catch(SQLException e){
					e.printStackTrace();
				}finally{
					if(cursor!=null)
						cursor.close();
				}
				// The handler is bound to the activity's main looper, so notifyUI runs on the UI
				// thread even though this Runnable does not.
				Handler mHandler=new Handler(mActivity.getMainLooper());
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyUI(waitingList);

					}
				});
			}
			
		});
	}
	
	/**
	 * Same mapping as getDataFromDB, but it runs on the calling thread and keeps a null server id.
	 * It returns an empty list when there are no rows or the query
	 * fails.
	 */
	public ArrayList<WaitingList> getDataFromDBSynchronously(){
		ArrayList<WaitingList> waitingList=new ArrayList<WaitingList>();
		Cursor cursor=null;
		// Runs on the calling thread; notifyDataFromServer calls it while already on
		// DatabaseThread.
		try {
			cursor=DatabaseWrapper.Companion.getInstance(mActivity).query
					("waitingList",
							null,null,null,
							"iPriority DESC");
			if(cursor!=null && cursor.getCount()>0){
				int sno=1;
				while(cursor.moveToNext()){
					WaitingList mWaitingList=new WaitingList();
					// Unlike getDataFromDB, a missing server id stays null; checkZombieListItems
					// tests getM_ID for null before comparing it.
					mWaitingList.setM_ID(cursor.getString(cursor.getColumnIndex("vGuestId")));
					mWaitingList.setmCustomerName(cursor.getString(cursor.getColumnIndex("vGuestName")));
					mWaitingList.setmCustomerMail(cursor.getString(cursor.getColumnIndex("vGuestEmail")));
					mWaitingList.setmGroupCount(cursor.getInt(cursor.getColumnIndex("iGuestCount")));
					mWaitingList.setCountryCode((cursor.getString(cursor.getColumnIndex("vCountryCode"))));
					int hrs =cursor.getInt(cursor.getColumnIndex("iEstimatedHours"));
					int mins=cursor.getInt(cursor.getColumnIndex("iEstimatedMins"));
					mWaitingList.setmEsthrs(hrs);
					mWaitingList.setmEstMin(mins);
					mWaitingList.setEstimatedTime((hrs*60)+mins);
					mWaitingList.setmSmokeValue(cursor.getInt(cursor.getColumnIndex("iSmoking")));
					mWaitingList.setmPhonenumber(cursor.getString(cursor.getColumnIndex("iGuestPhoneNo")));
					mWaitingList.setmComment(cursor.getString(cursor.getColumnIndex("vGuestComment")));
					mWaitingList.setNotificationStatus(cursor.getInt(cursor.getColumnIndex("iNotified")));
					mWaitingList.setNotificationStatusTime(cursor.getString(cursor.getColumnIndex("iNotifiedTime")));
					mWaitingList.setmIsNotified(cursor.getInt(cursor.getColumnIndex("iIsNotified")));
					mWaitingList.setCallStatus(cursor.getInt(cursor.getColumnIndex("iCallStatus")));
					mWaitingList.setCallTime(cursor.getString(cursor.getColumnIndex("iCallStatusTime")));
					mWaitingList.setType(cursor.getInt(cursor.getColumnIndex("iType")));
					mWaitingList.setTableName(cursor.getString(cursor.getColumnIndex("vRegisterTableName")));
					mWaitingList.setValetIds(cursor.getString(cursor.getColumnIndex("vValetId")));
					mWaitingList.setmCustomerTags(cursor.getString(cursor.getColumnIndex("custTags")));
					mWaitingList.setmTags(cursor.getString(cursor.getColumnIndex("tags")));
					mWaitingList.setTableId(cursor.getString(cursor.getColumnIndex("vWaitingListTableId")));
					mWaitingList.setmRegTime(cursor.getLong(cursor.getColumnIndex("iRegisterTime")));
					mWaitingList.setPriority(cursor.getInt(cursor.getColumnIndex("iPriority")));
					mWaitingList.setLowMusicPref(cursor.getInt(cursor.getColumnIndex("iLowMusic")));
					mWaitingList.setFamilyPref(cursor.getInt(cursor.getColumnIndex("iFamily")));
					mWaitingList.setLocalId(cursor.getString(cursor.getColumnIndex("vLocalId")));
					mWaitingList.setRestored(cursor.getInt(cursor.getColumnIndex("iRestored")));
					mWaitingList.setGroupType(cursor.getInt(cursor.getColumnIndex("iGuestType")));
					mWaitingList.setiWalkinType(cursor.getInt(cursor.getColumnIndex("iWalkinType")));
					mWaitingList.setiVip(cursor.getInt(cursor.getColumnIndex("iVip")));
					mWaitingList.setiGender(cursor.getInt(cursor.getColumnIndex("iGender")));
					Calendar cal=Calendar.getInstance();
					cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("iBday")));
					mWaitingList.setmBirthday(cal.getTime());
					cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("iAnniv")));
					mWaitingList.setmAnnivDay(cal.getTime());
					mWaitingList.setDiscountAmt(cursor.getInt(cursor.getColumnIndex("discVal")));
					mWaitingList.setDiscountDisc(cursor.getString(cursor.getColumnIndex("discDescp")));
					mWaitingList.setNumVisit(cursor.getInt(cursor.getColumnIndex("iVisit")));
					mWaitingList.setLoyalty(cursor.getInt(cursor.getColumnIndex("iLoyal")));
					mWaitingList.setEasySearch(cursor.getInt(cursor.getColumnIndex("iEasySearch")));
					mWaitingList.setEasyMember(cursor.getInt(cursor.getColumnIndex("iEasyMember")));
					mWaitingList.setmPoints(cursor.getInt(cursor.getColumnIndex("iPoints")));
					mWaitingList.setIsContactable(cursor.getInt(cursor.getColumnIndex("iGuestContactable")));

					mWaitingList.calculateRemainingTime();
					mWaitingList.calculateNotifiedTime();
					mWaitingList.calculateCallTime();
					if(cursor.getInt(cursor.getColumnIndex("iSynced"))==0){
						mWaitingList.setIsSynced(false);
					}else{
						mWaitingList.setIsSynced(true);
					}
					// Numbering starts at 1 for the highest-priority row, exactly as in
					// getDataFromDB.
					mWaitingList.setmSNo(sno);
					sno++;
					mWaitingList.setTableSection(cursor.getString(cursor.getColumnIndex("iTableSection")));
					if(!cursor.isNull(cursor.getColumnIndex("iModifiedTime"))){
						mWaitingList.setmModifiedTime(cursor.getLong(cursor.getColumnIndex("iModifiedTime")));
					}
					mWaitingList.setmKidsCount(cursor.getInt(cursor.getColumnIndex("iKidsCount")));
					mWaitingList.setmAdultsCount(cursor.getInt(cursor.getColumnIndex("iAdultsCount")));
					mWaitingList.setmVegCount(cursor.getInt(cursor.getColumnIndex("iVegCount")));
					mWaitingList.setBookingSource(cursor.getString(cursor.getColumnIndex("vBookingSource")));
					mWaitingList.setNationality(cursor.getString(cursor.getColumnIndex("nationality")));
					mWaitingList.setHni(cursor.getInt(cursor.getColumnIndex("hni")));
					mWaitingList.setMemshipNo(cursor.getString(cursor.getColumnIndex("memshipNo")));
					mWaitingList.setAgeGroup(cursor.getString(cursor.getColumnIndex("ageGrp")));
					mWaitingList.setMaleCount(cursor.getInt(cursor.getColumnIndex("guestcountMale")));
					mWaitingList.setFemaleCount(cursor.getInt(cursor.getColumnIndex("guestcountFemale")));
					mWaitingList.setSource(cursor.getInt(cursor.getColumnIndex("src")));
					mWaitingList.setMedium(cursor.getString(cursor.getColumnIndex("medium")));
					waitingList.add(mWaitingList);
				}
				
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return waitingList;
	}

	/**
	 * Replaces the stored list, draws it with the selected bucket's range, then recounts every
	 * bucket and refreshes the filter bar. mGctg must already hold an entry at mFilterCurrentMode,
	 * so setGuestFilter has to come first.
	 */
	@Override
	public void notifyUI(ArrayList<WaitingList> waitlist) {
		mWaitinListData=waitlist;
		// Using the selected bucket's range keeps the user's chosen filter across every reload.
		showWaitingList(mFilterCurrentMode, mGctg.get(mFilterCurrentMode).getStart(), mGctg.get(mFilterCurrentMode).getEnd());
		calculateFilterCount();
		mIWLMainUI.updateFilterUI(mFilterCurrentMode);
	}
	
	/**
	 * calculates the filter count from the wait line data.
	 */
	private void calculateFilterCount(){

		// Bucket 0 always shows the full list size. Each later bucket counts the items whose group
		// size lies inside its inclusive range: sizes 2, 4 and 6 give 2 for a 1–4 bucket and 1 for
		// a 5–8 bucket.
		mGctg.get(0).setGroupCount(mWaitinListData.size());
		for(int i=1;i<mGctg.size();i++){
			// The count is reset first, so a bucket with no matching items shows 0 instead of the
			// count from the previous list.
			mGctg.get(i).setGroupCount(0);
			int count=0;
			for(int j=0;j<mWaitinListData.size();j++){
				if(mWaitinListData.get(j).getmGroupCount() >= mGctg.get(i).getStart() && mWaitinListData.get(j).getmGroupCount() <= mGctg.get(i).getEnd()){
					// The running count is written on every match, so the value left after the
					// loop equals the number of matches.
					mGctg.get(i).setGroupCount( ++count );
				}
			}
		}
		mIWLMainUI.updateFilterCountUI(mFilterCurrentMode);
	}
	

	/**
	 * Removes the first item whose local id matches ignoring case, shows a toast with the guest's
	 * name, then recounts and redraws. When nothing matches, no toast appears, but the counts and
	 * the list are still refreshed.
	 */
	@Override
	public void notifyDeleteUI(WaitingList obj) {
		
		for(int i=0;i<mWaitinListData.size();i++){
			if(obj.getLocalId().equalsIgnoreCase((mWaitinListData.get(i).getLocalId()))){
				ToastHelper.showSuccessToast(FenviZaWaitApplication.getInstance(), mWaitinListData.get(i).getmCustomerName()+" is removed from waitinglist.");
				mWaitinListData.remove(i);
				// The loop stops at the first match, so any second entry with the same local id
				// stays in the list.
				break;
			}
		}
		calculateFilterCount();
		showWaitingList(mFilterCurrentMode, mGctg.get(mFilterCurrentMode).getStart(), mGctg.get(mFilterCurrentMode).getEnd());
	}
	
	/**
	 * called by the UI to perform activity result operations
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mIWLMainUI.onActivityResult(requestCode, resultCode, data);

	}

	
	/**
	 * Removes a guest from the waiting list: status 3 is set on the item and a GMT timestamp is
	 * taken. The server row is removed only when the network is up and a stored server id exists.
	 * Locally the entry is always copied into waitingListHistory with status 3 and deleted from
	 * waitingList, whether or not the server call was made.
	 */
	@Override
	public void handleDeleteItem(WaitingList waitingList) {
		waitingList.setStatus(3);
		Calendar mCal=Calendar.getInstance();
		java.util.Date d=new java.util.Date(mCal.getTimeInMillis());
		// The pattern gives ISO-8601 style text with milliseconds and a literal Z; setting the GMT
		// zone on the next line is what makes that Z correct.
		SimpleDateFormat fomater=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		fomater.setTimeZone(TimeZone.getTimeZone("GMT"));
		String tym=fomater.format(d);
		waitingList.setmSeatedTime(tym);
		
		String guestId=null;
		Cursor cursor;
		// The server id is read from the database by local id, on the calling thread, rather than
		// taken from the in-memory item.
		cursor = DatabaseWrapper.Companion.getInstance(mActivity).query(
				"waitingList",
				new String[] { "vGuestId" },
				"vLocalId = ?",
				new String[] { waitingList.getLocalId() }, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
			cursor.moveToFirst();
				guestId=cursor.getString(cursor.getColumnIndex("vGuestId"));
			}
								
		} 
		if (cursor != null)
			cursor.close();
		
		String gid=guestId;
		Long modifiedTime=System.currentTimeMillis();
		if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
			// Without a non-blank stored guest id, the server request is skipped and only a log
			// line is written; the history copy below is still made with that id.
			if(gid!=null && gid.trim().length()>0){
			JSONObject request = new JSONObject();
			try {
				request.put("restoUqId",
						FenviZaWaitApplication.getInstance().getResid());
				// The id sent here comes from the item itself, while the decision to send was made
				// on the id read from the database.
				request.put("waitinglistid",waitingList.getM_ID());
				request.put("status", 3);
				request.put("update", 1);
				request.put("walkintype",waitingList.getiWalkinType());
				request.put("vip",waitingList.getiVip());
				request.put("gender",waitingList.getiGender());
				if(waitingList.getmBirthday()!=null){
					request.put("bday",waitingList.getmBirthday().getTime());
				}
				request.put("modifiedtime",modifiedTime);
				request.put("clientLocalId", waitingList.getLocalId());
				// deltype carries the item's delete reason, which is also written into the history
				// row.
				request.put("deltype",waitingList.getDeleteReason());
				request.put("update", 1);
				request.put("cmt",waitingList.getmComment());
				request.put("rsrvCnfCancelSrc",0);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			String url = FenviZaNetworkRequestManager.serverURL
					+ "/admin/removefromwaitinglist";
			FenviZaJsonObjectRequest waitingListRequest = new FenviZaJsonObjectRequest(
					url, request, new WLDeleteResponseListener(this,
							waitingList.getLocalId()), new WLDeleteErrorListener(this));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(waitingListRequest);
			}else{
				Log.i("456","WaitingList ;;;;;;;;;;;;oldWaitingList is notttt  synced :::::::::::: ");
			}
		}
		String hr=String.valueOf(waitingList.getmEsthrs());
		String min=String.valueOf(waitingList.getmEstMin());
		// Serial numbers above the removed one shift down before the row goes, so the remaining
		// list stays numbered from 1 without gaps.
		reArrangeSNO(waitingList.getmSNo());
		// The history row gets status 3, iSynced 0 and the same GMT timestamp as its seated time;
		// gid is null when no stored id was found.
		saveDataToDB(gid,waitingList.getLocalId(),waitingList.getmCustomerName(),waitingList.getmPhonenumber(),
				waitingList.getCountryCode(),
				waitingList.getmGroupCount(),waitingList.getmKidsCount(),
				waitingList.getmAdultsCount(),waitingList.getmComment(),hr,min,waitingList.getmSmokeValue(), 
				3,0,tym,waitingList.getType(),waitingList.getPriority(),
				waitingList.getTableId(),waitingList.getTableName(),waitingList.getLowMusicPref(),
				waitingList.getFamilyPref(),waitingList.getGroupType(),waitingList.getCallStatus(),
				waitingList.getmCustomerMail(),waitingList.getIsContactable(),waitingList.getiWalkinType(),
				waitingList.getiVip(),waitingList.getTableSection(),waitingList.getmRegTime(),modifiedTime,
				waitingList.getDeleteReason(),waitingList.getmVisit(),waitingList.getmLoyalty(),waitingList.getEasySearch(),
				waitingList.getEasyMember(),waitingList.getmPoints(),waitingList.getiGender(),waitingList.getmBirthday(),
				waitingList.getDiscountDisc(),waitingList.getDiscountAmt(),waitingList.getmVegCount(),waitingList.getBookingSource(),
				waitingList.getNationality(),waitingList.getHNI(),waitingList.getmSource(),waitingList.getValetIds(),
				waitingList.getMemshipNo(),waitingList.getAgeGroup(),waitingList.getMaleCount(),waitingList.getFemaleCount(),
				waitingList.getmCustomerTags(),waitingList.getmTags(),waitingList.getMedium());
		// With notification on, notifyDeleteUI is posted to the main thread after the database row
		// is gone.
		deleteDataFromDB(waitingList,true);
		// Flags the history tab for a waiting-list refresh.
		FenviZaWaitTabActivity.Companion.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.WAITINGLIST);
	}
	
	/*
	 * reArrangeSNO renumbers the serial numbers when an item is removed from the waiting list
	 */
	private void reArrangeSNO(int sno){
		// Decrements every serial number greater than sno: removing number 3 from 1..5 turns 4 and
		// 5 into 3 and 4, while 1 and 2 stay as they are. A null list is ignored.
		if (mWaitinListData != null) {
			for (int i = 0; i < mWaitinListData.size(); i++) {
				if(mWaitinListData.get(i).getmSNo()>sno)
				mWaitinListData.get(i).setmSNo(mWaitinListData.get(i).getmSNo()-1);
			}
		}
		
	}

	
	/**
	 * Removal variant: on DatabaseThread, writes the entry into waitingListHistory through
	 * insertorreplace, keyed by guestId. Notification fields are written as not notified with
	 * empty times, while the call status and the delete reason are kept as passed.
	 */
	private void saveDataToDB(final String guestId,final String localId, final String guestName, final String guestPhno,
			final String countryCode, final int groupCount,final int kidsCount,final int adultsCount, final String comment,
			final String estHrs, final String estMin, final int smoking, final int status,
			final int isSynced, final String seatedTime,final int type,final int priority,final String tableId,final String tableName,
			final int lowmusic,final int family,final int groupType,final int callstatus, final String guestEmail,
			final int isEventPromo, final int wlType,final int vip,final String tableSection,final java.util.Date regtime,
			final Long modifiedTime,final int deleteReason,final int visit,final int loyalty,final int easySearch,
			final int easyMember,final int points,final int gender,final Date bday,final String disdesc,final int discval,
			final int vegCount, final String bookingSource,final String nationality,final int hni,final int src,
			final String valetIds, final String memshipNo, final String ageGroup, final int maleCount, final int femaleCount,
			final String custTags,final String tags,final String medium) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values = new ContentValues();
				// The server id is stored under vRemovedGuestId in the history row, and may be
				// null.
				values.put("vRemovedGuestId",guestId);
				values.put("vLocalId",localId);
				values.put("iGuestPhoneNo",guestPhno);
				values.put("vCountryCode",countryCode);
				values.put("vGuestComment", comment);
				values.put("vGuestName",guestName);
				values.put("vGuestEmail", guestEmail);
				values.put("iGuestContactable",isEventPromo);
				values.put("iGuestCount", groupCount);
				values.put("iKidsCount", kidsCount);
				values.put("iAdultsCount", adultsCount);
				values.put("iVegCount", vegCount);
				values.put("vBookingSource", bookingSource);
				// Estimated hours and minutes arrive as strings, made by the caller with
				// String.valueOf.
				values.put("iEstimatedHours", estHrs);
				values.put("iEstimatedMins", estMin);
				values.put("iSmoking", smoking);
				values.put("iLowMusic",lowmusic);
				values.put("iFamily",family);
				values.put("iSynced", isSynced);
				values.put("iStatus", status);
				values.put("iNotified",0);
				values.put("iNotifiedTime","");
				values.put("iCallStatus",callstatus);
				values.put("iCallStatusTime","");
				values.put("iPriority",priority);
				values.put("vRegisterTableId",tableId);
				values.put("vRegisterTableName",tableName);
				values.put("vValetId",valetIds);
				values.put("custTags",custTags);
				values.put("tags",tags);
				values.put("iGuestType", groupType);
				values.put("iWalkinType", wlType);
				values.put("iVip", vip);
				values.put("iGender", gender);
				// The birthday column is written only when a date is present.
				if(bday!=null){
				values.put("iBday", bday.getTime());
				}
				values.put("iVisit", visit);
				values.put("iLoyal",loyalty);
				values.put("iEasySearch",easySearch);
				values.put("iEasyMember",easyMember);
				values.put("iPoints",points);
				values.put("vSeatedTime",seatedTime);
				values.put("iTableSection",tableSection);
				values.put("iModifiedTime",modifiedTime);
				values.put("iDeleteReason",deleteReason);
				values.put("discVal", discval);
				values.put("discDescp",disdesc);
				// A null registration time falls back to the current time in milliseconds.
				if (regtime == null) {
					values.put(	"iRegisterTime",
							Calendar.getInstance().getTimeInMillis());
				} 
				else {
					values.put(	"iRegisterTime",	(long)regtime.getTime());
				}
				values.put("iType", type);
				values.put("nationality", nationality);
				values.put("hni",hni);
				values.put("memshipNo", memshipNo);
				values.put("ageGrp", ageGroup);
				values.put("src", src);
				values.put("medium",medium);
				DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace
				("waitingListHistory", guestId, values);
			}
			
		});
	}

	/**
	 * Deletes the waiting list row by local id. With toSendNotification, the in-memory list and
	 * the UI are then updated on the main thread.
	 */
	private void deleteDataFromDB(final WaitingList waitingList,final boolean
			toSendNotification){
		// The row is deleted first and the UI notification is posted afterwards, so the in-memory
		// list only changes once the database row is gone.
		DatabaseThread.execute(new Runnable() {
			
			@Override
			public void run() {
				
				DatabaseWrapper.Companion.getInstance(mActivity).delete
				("waitingList"
						,"vLocalId = ?", 
						new String[]{waitingList.getLocalId()});
				if(toSendNotification){
					// A main-looper handler is needed because this Runnable runs on
					// DatabaseThread, while notifyDeleteUI edits mWaitinListData and the UI.
					Handler mHandler=new Handler(mActivity.getMainLooper());
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							notifyDeleteUI(waitingList);
							
						}
					});
				}

			}
			
		});
		
	}
	
	/**
	 * Seated variant: like the removal variant, but it takes notified and call times as Date
	 * objects, always writes iNotified 0 and iCallStatus 0, and stores no delete reason. It is
	 * also keyed by guestId through insertorreplace into waitingListHistory.
	 */
	private void saveDataToDB(final String guestId,final String localId, final String guestName, final String guestPhno,final String countryCode, final int groupCount,final int kidsCount,
			final int adultsCount, final String comment,final String estHrs, final String estMin,final int smoking, final int status,
			final int isSynced,final String seatedTime,final int type,final int priority,final String tableId,
			final String tableName,final java.util.Date notifiedtime,final java.util.Date calltime, final int lowmusic, final int family,final int grouptype,
			final String guestEmail, final int isEventPromo, final int wlType,final int vip,final String tableSection,final java.util.Date regtime,
			final Long modifiedTime, final int visit,final int loyalty,final int easySearch,
			final int easyMember,final int points,final int gender,final Date bday,final String disdesc,final int disval,
			final int vegCount, final String bookingSource, final String nationality, final int hni,final int src, final String valetIds,
			final String memshipNo, final String ageGroup, final int maleCount, final int femaleCount,
			final String custTags,final String tags,final String medium){

		// Each Date becomes its toString text, and a null date becomes an empty string; the
		// results are fixed before the Runnable so it can capture them as finals.
		String ntime="";
		if(notifiedtime!=null){
			ntime=notifiedtime.toString();
		}
		String ctime="";
		if(calltime!=null){
			ctime=calltime.toString();
		}
		
		final String finalctime=ctime;
		final String finalntime=ntime;
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values = new ContentValues();
				
				values.put("vRemovedGuestId",guestId);
				values.put("vLocalId",localId);
				values.put("iGuestPhoneNo",guestPhno);
				values.put("vCountryCode",
						countryCode);
				values.put("vGuestComment", comment);
				values.put("vGuestName", guestName);
				values.put("vGuestEmail", guestEmail);
				values.put("iGuestContactable",isEventPromo);
				values.put("iGuestCount", groupCount);
				values.put("iKidsCount", kidsCount);
				values.put("iAdultsCount", adultsCount);
				values.put("iVegCount", vegCount);
				values.put("vBookingSource", bookingSource);
				values.put("iEstimatedHours", estHrs);
				values.put("iEstimatedMins", estMin);
				values.put("iSmoking", smoking);
				values.put("iLowMusic",lowmusic);
				values.put("iFamily",family);
				values.put("iSynced", isSynced);
				values.put("iStatus", status);
				values.put("iNotified", 0);
				values.put("iNotifiedTime", finalntime);
				values.put("iCallStatus", 0);
				values.put("iCallStatusTime", finalctime);
				values.put("iPriority",priority);
				values.put("vRegisterTableId",tableId);
				values.put("vRegisterTableName",tableName);
				values.put("vValetId", valetIds);	
				values.put("custTags",custTags);
				values.put("tags",tags);
				values.put("vSeatedTime",seatedTime);
				values.put("iWalkinType",wlType);
				values.put("iVip",vip);
				values.put("iGender",gender);
				if(bday!=null){
				values.put("iBday", bday.getTime());
				}
				values.put("iVisit", visit);
				values.put("iLoyal", loyalty);
				values.put("iEasySearch", easySearch);
				values.put("iEasyMember", easyMember);
				values.put("iPoints", points);
				values.put("discVal", disval);
				values.put("discDescp",disdesc);
				values.put("iTableSection",tableSection);
				values.put("iModifiedTime", modifiedTime);
				// A null registration time again falls back to the current time.
				if (regtime == null) {
					values.put(	"iRegisterTime",Calendar.getInstance().getTimeInMillis());
				} 
				else {
					values.put(	"iRegisterTime", (long)regtime.getTime());
				}

				values.put("iType", type);
				values.put("iGuestType", grouptype);
				values.put("nationality", nationality);
				values.put("hni",hni);
				values.put("memshipNo", memshipNo);
				values.put("ageGrp", ageGroup);
				values.put("src", src);
				values.put("medium",medium);
				DatabaseWrapper.Companion.getInstance(mActivity).insertorreplace
				("waitingListHistory", guestId, values);

			}
		});
	}
	
	
	/**
	 * Sends a table-ready notification for the item's server id and marks it pending both in
	 * memory and in the database at once. The status callbacks in this class later write their
	 * result against mNotificationItemID, which is recorded first.
	 */
	@Override
	public void handleNotificationItem(int position,WaitingList waitingList) {
		mNotificationItemID=waitingList.getM_ID();
		JSONObject request=new JSONObject();
		try {
			request.put("restoUqId",
					FenviZaWaitApplication.getInstance().getResid());
			request.put("waitinglistid",waitingList.getM_ID());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url=FenviZaNetworkRequestManager.serverURL+"/admin/notifytableready";
		FenviZaJsonObjectRequest jsonofReq=  new FenviZaJsonObjectRequest(url,
				request,new WLMainNotificationResponseListener(this),
				new WLMainErrorListener(mFragment));
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonofReq);
		// The pending status is set without waiting for the server; setNotifyStatusToDB then
		// reloads the whole list from the database.
		waitingList.setNotificationStatus(FenviZaWaitConstants.NOTIFICATION_PENDING);
		setNotifyStatusToDB(waitingList.getM_ID(), FenviZaWaitConstants.NOTIFICATION_PENDING);
	}

	/**
	 * position indexes mWaitinListData, the unfiltered list; the item-based overload and the
	 * onExotel handlers translate to that index first. The stored server id is read from the
	 * database by local id, and only a non-blank id leads to a server update. The item's
	 * notification status is then set to callStatus and the pending call position cleared, whether
	 * or not anything was sent.
	 */
	@Override
	public void handleCallNotificationItem(int position,int callStatus){
		
		// A position outside mWaitinListData makes get throw IndexOutOfBoundsException.
		WaitingList waitinglist=mWaitinListData.get(position);
		String guestId=null;
		Cursor cursor;
		cursor = DatabaseWrapper.Companion.getInstance(mActivity).query(
				"waitingList",
				new String[] { "vGuestId" },
				"vLocalId = ?",
				new String[] { waitinglist.getLocalId() }, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				guestId=cursor.getString(cursor.getColumnIndex("vGuestId"));
			}	
		} 
		if (cursor != null)
			cursor.close();
		if(guestId!=null && guestId.trim().length()>0){	
			JSONObject request=new JSONObject();
			try {
				request.put("restoUqId",
						FenviZaWaitApplication.getInstance().getResid());
				// The stored id goes out under waitlistitemID, not the waitinglistid key the other
				// requests use.
				request.put("waitlistitemID",guestId);
				request.put("callstatus",callStatus);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url=FenviZaNetworkRequestManager.serverURL+"/admin/updateCallStatus";
			FenviZaJsonObjectRequest jsonofReq=  new FenviZaJsonObjectRequest(url,
					request,new WLMainNotificationResponseListener(this),
					new WLMainErrorListener(mFragment));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonofReq);
		}
		waitinglist.setNotificationStatus(callStatus);
		mCallNotificationPosition = -1;
	}

	/**
	 * On DatabaseThread, writes the given guest id and sync flag onto the waitingListHistory row
	 * with this local id. If that history row has not been written yet, the update matches nothing
	 * and the logged count is 0.
	 */
	@Override
	public void successfullRemovalofItem(final String guestId, final String localId, final int synced) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();					
				values.put("vGuestId", guestId);
				values.put("iSynced",synced);
				long out=DatabaseWrapper.Companion.getInstance(mActivity).update(
						"waitingListHistory", values,
						"vLocalId = ?",
						new String[] {localId });
				Log.v("456","waitingList successfullRemovalofItem updated ::  "+out+"::synced::"+synced);
			}

		});

	}

	/**
	 * Sends an empty JSON body to the remove-all endpoint; nothing is changed locally here, and
	 * the listener receives a new, empty WaitingList.
	 */
	@Override
	public void handleRemoveAllClick() {
		
		JSONObject request=new JSONObject();
		
		String url=FenviZaNetworkRequestManager.serverURL+"/post/admin/removeallfromwaitinglist";
		FenviZaJsonObjectRequest jsonofReq=  new FenviZaJsonObjectRequest(url,
				request,new WLMainResponseListener(this, new WaitingList()),
				new WLMainErrorListener(mFragment));
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonofReq);
		
	}
	
	/**
	 * Called from the WaitingListFragment
	 */
	public void onResume(){
		// The UI resumes first; the call-log check below is skipped completely without the
		// READ_CALL_LOG permission.
		mIWLMainUI.onResume();
		// Back from the dialer, the newest call-log entry gives the outcome of the call.
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
			checkLastCallLog();
		}
	}
	
	/**
	 * Seats a guest. Status 2 is set and a GMT timestamp becomes the seated time. When online with
	 * a stored server id, the entry is removed on the server together with its tables, valets and
	 * tags, and, if a local POS is enabled, sent to the POS chosen by the posType preference.
	 * Locally the serial numbers shift, the waitingList row is deleted, a history row with status
	 * 2 is written, and every assigned table is sent status 3.
	 */
	@Override
	public void handleSeatedItem(final WaitingList waitingList) {
		waitingList.setStatus(2);
		Calendar mCal=Calendar.getInstance();
		java.util.Date d=new java.util.Date(mCal.getTimeInMillis());
		SimpleDateFormat fomater=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		fomater.setTimeZone(TimeZone.getTimeZone("GMT"));
		String tym=fomater.format(d);

		final String seatedTime = tym;
		Cursor cursor;
		cursor = DatabaseWrapper.Companion.getInstance(mActivity).query(
				"waitingList",
				new String[] { "vGuestId" },
				"vLocalId = ?",
				new String[] { waitingList.getLocalId() }, null);
		// hrs and mins start as "0" but are replaced from the item before the history save.
		String guestId=null,hrs="0",mins="0";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				guestId=cursor.getString(cursor.getColumnIndex("vGuestId"));
			}	
		} 
		if (cursor != null)
			cursor.close();
		String gid=guestId;
		Long modifiedTime=System.currentTimeMillis();
		// A network connection and a non-null, non-blank stored id are all required before
		// anything goes to the server or to a POS.
		if (InResturantUtility.INSTANCE.isNetworkAvailable() && gid!=null && gid.trim().length()>0) {
			JSONObject request = new JSONObject();
			JSONArray tableIds = new JSONArray();

			// Table ids always go as an array, empty when the stored string yields none; the other
			// lists are set to null instead, and putting null into a JSONObject removes the key,
			// so those keys are left out of the request.
			String tableStr[]=InResturantUtility.INSTANCE.convertStringToArray(waitingList.getTableId());

			if(tableStr!=null){
				for(int i=0;i<tableStr.length;i++){
					tableIds.put(tableStr[i]);			
				}
			}
			JSONArray tableNames = new JSONArray();
			String tableNameStr[]=InResturantUtility.INSTANCE.convertStringToArray(waitingList.getTableName());
			if(tableNameStr!=null){
				for(int i=0;i<tableNameStr.length;i++){
					tableNames.put(tableNameStr[i]);			
				}
			}
			else {
				tableNames=null;
			}
			JSONArray valetIds=new JSONArray();
			String valetStr[]=InResturantUtility.INSTANCE.convertStringToArray(waitingList.getValetIds());
			if(valetStr!=null){
				for(int i=0;i<valetStr.length;i++){
					valetIds.put(valetStr[i]);			
				}
			}
			else {
				valetIds=null;
			}
			final String[] custTags = InResturantUtility.INSTANCE
					.convertStringToArray(waitingList.getmCustomerTags());
			final String[] tags = InResturantUtility.INSTANCE
					.convertStringToArray(waitingList.getmTags());
			JSONArray custTagsIds=new JSONArray();
			if(custTags!=null){
				for(int i=0;i<custTags.length;i++){
					custTagsIds.put(custTags[i]);			
				}
			}
			else {
				custTagsIds=null;
			}
			JSONArray tagsIds=new JSONArray();
			if(tags!=null){
				for(int i=0;i<tags.length;i++){
					tagsIds.put(tags[i]);			
				}
			}
			else {
				tagsIds=null;
			}
			try {
				request.put("restoUqId",
						FenviZaWaitApplication.getInstance().getResid());
				// Here waitinglistid is the id read from the database, while handleDeleteItem
				// sends the item's own id.
				request.put("waitinglistid",guestId);
				request.put("status",2);
				request.put("tableName", tableNames);
				request.put("valets", valetIds);
				request.put("custTags", custTagsIds);
				request.put("tags", tagsIds);
				request.put("tableId",tableIds);
				request.put("walkintype",waitingList.getiWalkinType());
				request.put("vip",waitingList.getiVip());
				request.put("gender",waitingList.getiGender());
				if(waitingList.getmBirthday()!=null){
					request.put("bday",waitingList.getmBirthday().getTime());
				}
				request.put("modifiedtime",modifiedTime);
				request.put("clientLocalId", waitingList.getLocalId());
				request.put("rsrvSeatSrc",0);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			String url = FenviZaNetworkRequestManager.serverURL
					+ "/admin/removefromwaitinglist";
			FenviZaJsonObjectRequest waitingListRequest = new FenviZaJsonObjectRequest(
					url, request, new WLDeleteResponseListener(this,
							waitingList.getLocalId()),new WLDeleteErrorListener(this));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(waitingListRequest);
			// POS forwarding needs localPOSEnabled equal to 1 and a posType string matching one of
			// the branches below; a missing posType becomes an empty string, matches nothing, and
			// nothing is forwarded.
			int localposenabled=FenviZaWaitApplication.getInstance().getSharedPreference("localPOSEnabled");
			String posType= FenviZaWaitApplication.getInstance().getSharedPreferenceItem("posType");
			if (posType == null) {
				posType = "";
			}
			// posType "0" goes through handleLocalServerCallforPOS with the raw table names; each
			// other listed value picks one POS request class and passes the table names through
			// convertStringColonToStringComma first.
			if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("0")){
				handleLocalServerCallforPOS(waitingList.getmCustomerName(),waitingList.getmPhonenumber(),waitingList.getmGroupCount(),
						waitingList.getTableName());
			}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("100")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					// This POS additionally receives the discount amount, its description and the
					// visit count.
					IDinePosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()),waitingList.getDiscountAmt(),waitingList.getDiscountDisc(),waitingList.getmVisit(),false);
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("101")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					BrainPowerPosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()));
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("102")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					DhayanPosRequest.getInstance(mActivity).sendAsJson(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()),false);
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("104")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					TouchePosRequest.getInstance(mActivity).seatRequestToPos(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()),false);
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("109")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					DinePlanPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()),false);
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("10")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					// This POS additionally receives the guest's birthday.
					TorqusPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()),waitingList.getmBirthday(),false);
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("105")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					PrizmPosRequest.getInstance(mActivity).sendSeatedInfoToPos(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()),false);
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("107")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					SanquinePosRequest.getInstance(mActivity).seatRequestToPos(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()),false);
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("110")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					ShawmanPosRequest.getInstance(mActivity).sendAsJson(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()));
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("111")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					RancelabPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()),false);
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("112")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					SparkTechPosRequest.getInstance(mActivity).seatRequestToPos(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableName()),false);
				}
				else if(InResturantUtility.INSTANCE.isNetworkAvailable() && localposenabled==1 && posType.equals("106")){
					String resId =FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
					// This branch sends table ids instead of names, converted to an array, along
					// with the item's server id and local id.
					PosistPosRequest.getInstance(mActivity).sendAsJson(mActivity, resId,
							waitingList.getmPhonenumber(),waitingList.getmCustomerName(),waitingList.getmGroupCount(),
							InResturantUtility.INSTANCE.convertStringToArrayFromComa(InResturantUtility.INSTANCE.convertStringColonToStringComma(waitingList.getTableId())),
							waitingList.getM_ID(),waitingList.getLocalId());
				}
		}
		// The local steps run whether or not the server branch ran; the history save uses the id
		// looked up earlier, which may be null.
		reArrangeSNO( waitingList.getmSNo());
		deleteDataFromDB(waitingList,true);
		hrs=String.valueOf(waitingList.getmEsthrs());
		mins=String.valueOf(waitingList.getmEstMin());
		saveDataToDB(guestId,waitingList.getLocalId(),waitingList.getmCustomerName(),waitingList.getmPhonenumber(),
				waitingList.getCountryCode(),
				waitingList.getmGroupCount(),waitingList.getmKidsCount(),
				waitingList.getmAdultsCount(),waitingList.getmComment(),hrs,mins,waitingList.getmSmokeValue(),2,
				0,seatedTime,waitingList.getType(),waitingList.getPriority(),waitingList.getTableId(),
				waitingList.getTableName(),waitingList.getNotificationTime(),waitingList.getCallTime(),
				waitingList.getLowMusicPref(),
				waitingList.getFamilyPref(),waitingList.getGroupType(),waitingList.getmCustomerMail(),waitingList.getIsContactable(),
				waitingList.getiWalkinType(), waitingList.getiVip(),waitingList.getTableSection(),waitingList.getmRegTime(),
				modifiedTime,waitingList.getmVisit(),waitingList.getmLoyalty(),waitingList.getEasySearch(),waitingList.getEasyMember(),
				waitingList.getmPoints(),waitingList.getiGender(),waitingList.getmBirthday(),waitingList.getDiscountDisc(),waitingList.getDiscountAmt(),
				waitingList.getmVegCount(),waitingList.getBookingSource(),waitingList.getNationality(),waitingList.getHNI(),waitingList.getmSource(),
				waitingList.getValetIds(),waitingList.getMemshipNo(),waitingList.getAgeGroup(),waitingList.getMaleCount(),waitingList.getFemaleCount(),
				waitingList.getmCustomerTags(),waitingList.getmTags(),waitingList.getMedium());
		// Every table assigned to the guest is sent status 3, each through its own background
		// lookup.
		final String[] tableIds=InResturantUtility.INSTANCE.convertStringToArray(waitingList.getTableId());

		if(tableIds!=null){
			for(int i=0;i<tableIds.length;i++){
				sendTableStatus(tableIds[i],3);
			}
		}
		FenviZaWaitTabActivity.Companion.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.WAITINGLIST);
	}
	
	/**
	 * Reads the table's row on an AsyncTask background thread, then, on the main thread, posts the
	 * new status to the server when a network is connected. In every case it writes the status
	 * locally with synced 0. When no row is found, the task yields null and the request carries no
	 * sourceOfOccupancy.
	 */
	private void sendTableStatus(final String tableid,final int status){

		new AsyncTask<Void, Void, Table>() {
			@Override
			protected Table doInBackground(Void... arg0) {
				Cursor cursor=null;
				try {

					cursor = DatabaseWrapper.Companion.getInstance(mActivity).query("tables",
							null,"vTableId = ?",new String[]{tableid},"sort_index");
					if(cursor!=null && cursor.getCount()>0){
						while(cursor.moveToNext()){

							Table mTable = new Table();
							mTable.setSection(cursor.getString(cursor
									.getColumnIndex("vSection")));
							mTable.set_ID(cursor.getString(cursor
									.getColumnIndex("vTableId")));
							mTable.setTablename(cursor.getString(cursor
									.getColumnIndex("vTablename")));
							mTable.setSourceOfOccupancy(cursor.getInt(cursor.
									getColumnIndex("iSrcOcc")));
							mTable.setTablecapacity(cursor.getInt(cursor.getColumnIndex("iTablecapacity")));
							mTable.setStatus(cursor.getInt(cursor.getColumnIndex("iStatus")));
							mTable.setComment(cursor.getString(cursor.getColumnIndex("vComment")));
							mTable.setExpfree(cursor.getLong(cursor.getColumnIndex("iExpFree")));
							mTable.setPosTableId(cursor.getString(cursor.getColumnIndex("mPosId")));
							// Returns at the first row, so any further rows with the same table id
							// are ignored.
							return mTable;
						}
					}
				}catch(SQLException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				finally{
					if(cursor!=null)
						cursor.close();
				}
				return null;

			}

			@Override
			protected void onPostExecute(Table mTable) {
				ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
				if(conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()){
					JSONObject request = new JSONObject();
					try {
						request.put("tableid",tableid);
						request.put("status",status);
						request.put("restoUqId",
								FenviZaWaitApplication.getInstance().getResid());
						if (mTable != null) {
							// sourceOfOccupancy keeps an existing value of 2; otherwise it is 1
							// for any status but 2, and 0 when the status is 2. Seating sends
							// status 3, so a table not already at 2 goes out with 1.
							if(mTable.getSourceOfOccupancy()==2){
								request.put("sourceOfOccupancy",2);
							}else if(mTable.getSourceOfOccupancy()!=2
									&& status!=2 ){
								request.put("sourceOfOccupancy",1);
							}else if(mTable.getSourceOfOccupancy()!=2
									&& status==2 ){
								request.put("sourceOfOccupancy",0);
							}					
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String url=FenviZaNetworkRequestManager.serverURL+"/admin/updatetable";
					FenviZaJsonObjectRequest tblStsRequest = new FenviZaJsonObjectRequest(url,
							request, new TableStatusResponseListener(tableid, status,new TableController(mActivity)), 
							new AddReservationErrorListener(mActivity,false,FenviZaWaitConstants.SYNC_TABLE_LIST));
					FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(tblStsRequest);
				}
				// Runs even offline or when no table row was found; in the latter case the local
				// update matches nothing and no history row is written.
				saveTableStatusToDB(true,tableid,status,0);
			}
		}.execute();
	}
	
	/**
	 * Saves the table status to the db and, when notifyUI is set, records it in the table history
	 * @param notifyUI
	 * @param tableid
	 * @param status
	 * @param synced
	 */
	private void saveTableStatusToDB(final boolean notifyUI, final String tableid, final int status, final int synced) {
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				try {

					ContentValues values = new ContentValues();					
					// Only iStatus goes into the tables row; iSynced and vTableId are added to the
					// same values afterwards, only for the history write.
					values.put("iStatus", status);
					long result=DatabaseWrapper.Companion.getInstance(mActivity).update(
							"tables", values, "vTableId = ?", new String[]{tableid});
					Log.v("456","table saveTableStatusToDB updated :::::::::::::: "+result);
					// History is touched only when the tables update changed at least one row.
					if(result>0){
						if(notifyUI){
							values.put("iSynced",synced);
							values.put("vTableId",tableid);
							DatabaseWrapper.Companion.getInstance(mActivity).insertOrUpdate
							("tableListHistory",values,"vTableId = ?",new String[]{tableid});	
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Sends an empty body to the logout endpoint; no local state is changed here.
	 */
	@Override
	public void handleLogout() {
		
		JSONObject request=new JSONObject();
		
		String url=FenviZaNetworkRequestManager.serverURL+"/admin/logout";
		FenviZaJsonObjectRequest jsonofReq=  new FenviZaJsonObjectRequest(0,url,
				request,new WLMainResponseListener(this, new WaitingList()),
				new WLMainErrorListener(mFragment));
		FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonofReq);
		
	}
	
	//handleLocalServerCallforPOS sends the name ,phone number,seating capacity of the guest
	//and table list the guest will be assigned to.This is called when Botzee is the POS Type
		public void handleLocalServerCallforPOS(String name, String phno, int pax, String tablelist) {


			JSONObject request = new JSONObject();
			// Host, port and restaurant id come from shared preferences; a missing value is joined
			// into the URL as the text null by string concatenation.
			String ip = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredBotzeeip");
			String port = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("port");
			String resId = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID);
			// The URL has the form http://ip:port/stinrst/restaurant id/name/phone/pax, the name
			// encoded as a path segment. The table list is appended comma-separated when present, and
			// the request is sent as a GET.
			String reqIP = "http://"+ip+":"+port+"/stinrst/"+resId+"/"+Uri.encode(name)+"/"+phno+"/"+pax;
			if(tablelist!=null){
				reqIP=reqIP+"/"+InResturantUtility.INSTANCE.convertStringColonToStringComma(tablelist);
			}

			// The empty JSON object is passed as the body argument; the reply and any error go to
			// the POS listeners.
			FenviZaJsonObjectRequest jsObjRequest = new FenviZaJsonObjectRequest(0, reqIP, request,new POSServerResponseListener(mActivity), new POSServerErrorListener(mActivity));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsObjRequest);


		}
		
	
	/**
	 * <p> this function opens the add user screen to edit the given
	 * waiting list entry.
	 */
	
	@Override
	public void setEditMode(WaitingList wlist) {

		Intent AddUserIntent = new Intent(mActivity, AddUserActivity.class);
		Bundle bundle=new Bundle();
		bundle.putParcelable("editDetails", wlist);
		AddUserIntent.putExtras(bundle);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an AddUserActivity already in the task, closing the
		// activities above it, instead of stacking another one.
		AddUserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivityForResult(AddUserIntent,FenviZaWaitConstants.REQUEST_CODE_ADD_WALKIN);
		// Any pull sent by getDataFromServer is cancelled once the edit screen has been started.
		cancelPullRequest();
	}
	
	/**
	 * Cancel the request for the data that is just sent
	 */
	@Override
	public void cancelPullRequest() {
		if (wlpullRequest != null) {
			wlpullRequest.cancel();
		}
	}

	/**
	 * Called when notification is failure
	 */
	@Override
	public void notificationFailure() {
		
		mIWLMainUI.updateNotificationFailure();
		
		// The database write uses the id recorded by the last handleNotificationItem call and then
		// reloads the list.
		setNotifyStatusToDB(mNotificationItemID, FenviZaWaitConstants.NOTIFICATION_FAILURE);
	}

	/**
	 * Called when notification is sucess
	 */
	@Override
	public void notificationSuccess() {
		
		mIWLMainUI.updateNotificationSuccess();
		setNotifyStatusToDB(mNotificationItemID, FenviZaWaitConstants.NOTIFICATION_SUCCESS);
		
	}
	
	/**
	 * On DatabaseThread, writes the notification status and the current time to the waitingList
	 * row whose vGuestId equals updateId, then reloads the list through getDataFromDB, which posts
	 * the result to the main thread.
	 */
	void setNotifyStatusToDB(final String updateId, final int status){
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values = new ContentValues();
				values.put("vGuestId",updateId);
				values.put("iNotified", status);
				// Formatted in the device's default locale and time zone.
				SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
				String date = format.format(new Date());
				values.put("iNotifiedTime",date);
				DatabaseWrapper.Companion.getInstance(mActivity).update("waitingList"
						,values,
						"vGuestId = ?",new String[]{updateId});
				// The reload runs whether or not any row matched the id.
				getDataFromDB();
				
			}
		});
	}
	
	/**
	 * Matches the row by local id rather than server id, so it also reaches entries that have no
	 * server id yet. It reloads the list only when a row actually changed.
	 */
	void setCallStatusToDB(WaitingList wlItem, final int status){
		final String updateId=wlItem.getLocalId();
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values = new ContentValues();
				values.put("iCallStatus",status);
				SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
				String date = format.format(new Date());
				values.put("iCallStatusTime",date);
				long result =DatabaseWrapper.Companion.getInstance(mActivity).update("waitingList"
						,values,
						"vLocalId = ?",new String[]{updateId});
				if(result>0)
					getDataFromDB();
				
			}
		});
	}
	
	@Override
	public ArrayList<WaitingList> getWaitingList() {
		return mWaitinListData;
	}

	/**
	 * On DatabaseThread, when new sync is enabled, reloads the local rows into mWaitinListData and
	 * merges still-unsynced entries into the server's list. The merged list then goes to the
	 * activity to be stored, and table data is requested when polling is on.
	 */
	@Override
	public void notifyDataFromServer(final ArrayList<WaitingList> waitinglist) {
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				if (mActivity != null) {
					if (FenviZaWaitApplication.getInstance().getisNewSyncEnabled()){
						// The local list is read synchronously because this code already runs on
						// DatabaseThread.
						mWaitinListData = getDataFromDBSynchronously();
						checkZombieListItems(mWaitinListData,waitinglist);
					}
					mActivity.storeWaitingListData(waitinglist);
					
					if(FenviZaWaitApplication.getInstance().isPollingEnabled())
						mActivity.getTablesDataFromServer();
				}
			}
		});

	}

	/**
	 * Only unsynced client entries are checked. A client entry matches a server entry when its
	 * local id, its server id, or its phone number joined with its registration time's string form
	 * equals the server entry's local id, ignoring case. On a match the local row is deleted. If
	 * the client copy was modified later, an update is sent under the server's id and the client
	 * copy replaces the server one at the same index.
	 */
	protected void checkZombieListItems(ArrayList<WaitingList> mClientWaitList,
			ArrayList<WaitingList> mServerWaitList) {
		if(mClientWaitList!=null && mServerWaitList!=null){
			for(int i=0;i<mClientWaitList.size();i++){
				if(!mClientWaitList.get(i).getIsSynced()){

				boolean found=false;
				for(int j=0;j<mServerWaitList.size();j++){
					String compareId=mClientWaitList.get(i).getmPhonenumber()+mClientWaitList.get(i).getmRegTime();
					if(mClientWaitList.get(i).getLocalId().equalsIgnoreCase(mServerWaitList.get(j).getLocalId()) || 
							(mClientWaitList.get(i).getM_ID()!=null && 
							mClientWaitList.get(i).getM_ID().equalsIgnoreCase(mServerWaitList.get(j).getLocalId())) 
							||compareId.equalsIgnoreCase(mServerWaitList.get(j).getLocalId())){
						found=true;
						// The local row is always dropped on a match because the server list now
						// carries the entry. It is deleted here, on the database thread, before
						// the merged list is stored; no delete notification is posted, since the
						// whole list is replaced afterwards.
						DatabaseWrapper.Companion.getInstance(mActivity).delete("waitingList","vLocalId = ?",
								new String[]{mClientWaitList.get(i).getLocalId()});
						// For example, a client modified at 2000 ms against a server entry at 1500
						// ms sends the client version; equal times keep the server entry.
						if(mClientWaitList.get(i).getmModifiedTime()>mServerWaitList.get(j).getmModifiedTime()){
							handleZombieUpdate(mServerWaitList.get(j).getM_ID(),mClientWaitList.get(i));
							// Removing and then inserting at j keeps the server list's order and
							// size.
							mServerWaitList.remove(j);
							mServerWaitList.add(j,mClientWaitList.get(i));
						}
					// Only the first matching server entry is used for each client entry.
					break;
					}

				}
				// With no match, an add request is sent and the client entry is appended, so it
				// stays visible after the merge.
				if(!found && !mClientWaitList.get(i).getIsSynced()){
					handleZombieSave(mClientWaitList.get(i));
					mServerWaitList.add(mClientWaitList.get(i));
				}
				}
			}
		}

	}

	/**
	 * Re-sends an unsynced local entry as a new item when the network is available; offline
	 * nothing is sent, and the entry survives only in the merged list.
	 */
	public void handleZombieSave(WaitingList wl){
		if(InResturantUtility.INSTANCE.isNetworkAvailable()){
			// getmRegTime is dereferenced for the registration time, so the entry must have one.
			JSONObject jsonObject=buildWLRequest(false, null,wl.getmCustomerName(),
					wl.getmPhonenumber() ,wl.getCountryCode(),wl.getmGroupCount(),wl.getmKidsCount(),
					wl.getmAdultsCount(),wl.getmComment() ,
					wl.getmEsthrs() ,wl.getmEstMin() ,wl.getmSmokeValue(),wl.getPriority(),wl.getTableId(),wl.getTableName(),
					wl.getLowMusicPref(),wl.getFamilyPref(),wl.getRestored(),wl.getGroupType(),wl.getmCustomerMail(),wl.getIsContactable(),
					wl.getiWalkinType(),wl.getiVip(),wl.getTableSection(),wl.getmModifiedTime(),wl.getLocalId(),
					wl.getmRegTime().getTime(),wl.getiGender() ,wl.getmBirthday(),wl.getmVegCount(),wl.getBookingSource(),
					wl.getValetIds(),wl.getmCustomerTags(),wl.getmTags());	

			try {
				jsonObject.put("src",wl.getmSource());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url=FenviZaNetworkRequestManager.serverURL+API_ADD_WAITINGLIST;				
			// The response listener receives the local id, the built request, and false for
			// walk-in type 1 or true for any other type.
			FenviZaJsonObjectRequest mRequest=new FenviZaJsonObjectRequest(url, jsonObject,new AddUserResponseListener(this,
					wl.getLocalId(),jsonObject,(wl.getiWalkinType()==1?false:true)),
					new AddUserErrorListener(mActivity,this,wl.getLocalId()));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(mRequest);	
		}
	}

	/**
	 * Sends the client's version as an update under the server's id; a null or blank id only
	 * writes a log line.
	 */
	public void handleZombieUpdate(String oldWaitingListId,WaitingList wl){
		if(oldWaitingListId!=null && oldWaitingListId.trim().length()>0){
			Log.i("456","WaitingList ;;;;;;;;;;;; old one is synced :::::::::::: ");
			JSONObject jsonObject=buildWLRequest(true, oldWaitingListId,wl.getmCustomerName(),
					wl.getmPhonenumber() ,wl.getCountryCode(),wl.getmGroupCount(),wl.getmKidsCount(),
					wl.getmAdultsCount(),wl.getmComment() ,
					wl.getmEsthrs() ,wl.getmEstMin() ,wl.getmSmokeValue(),wl.getPriority(),wl.getTableId(),wl.getTableName(),
					wl.getLowMusicPref(),wl.getFamilyPref(),wl.getRestored(),wl.getGroupType(),wl.getmCustomerMail(),wl.getIsContactable(),
					wl.getiWalkinType(),wl.getiVip(),wl.getTableSection(),wl.getmModifiedTime(),wl.getLocalId(),
					wl.getmRegTime().getTime(),wl.getiGender() ,wl.getmBirthday(),wl.getmVegCount(),wl.getBookingSource(),
					wl.getValetIds(),wl.getmCustomerTags(),wl.getmTags());
			String url=FenviZaNetworkRequestManager.serverURL+"/admin/updateWaitingListItem";
			FenviZaJsonObjectRequest updateUserRequest = new FenviZaJsonObjectRequest(url,
					jsonObject, new UpdateUserResponseListener(this, wl.getLocalId(),
							jsonObject,(wl.getiWalkinType()==1?false:true),wl.getM_ID()), 
							new AddUserErrorListener(mActivity, this,wl.getLocalId()));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(updateUserRequest);
		}
		else{
			Log.i("456","WaitingList ;;;;;;;;;;;; old one is nottttttttttt synced :::::::::::: ");
		}
	}

	/**
	 * Builds the add/update request object for a waiting list item that is sent to the server.
	 */
	private JSONObject buildWLRequest(final boolean isUpdate,final String oldWaitingListId,final String customerName,
			final String phNo, final String countryCode, 
			final int groupSize, final int kidsCount,
			final int adultsCount,final String comments, 
			final int hrs, final int mins, final int isSmoking,
			final int priority,final String tableId,final String tableName,final int iLowMusic,
			final int iFamily,final int isRetsored,final int type,final String guestEmail, final int isEventPromo,
			final int wlType,final int vip,final String tableSection,final Long modifiedTime,final String localId,
			final long regTime,final int gender,final Date bday,final int vegCount,final String bookingSource,
			final String valetIds,final String custTags,final String tags){
		// Each stored list string becomes a JSON array; a null conversion gives an empty array
		// here, unlike handleSeatedItem, where the key is left out.
		JSONObject request = new JSONObject();
		JSONObject prefjson = new JSONObject();
		String tableStr[]=InResturantUtility.INSTANCE.convertStringToArray(tableId);
		JSONArray tableIds = new JSONArray();
		if(tableStr!=null){
			for(int i=0;i<tableStr.length;i++){
				tableIds.put(tableStr[i]);			
			}
		}
		JSONArray tableNames = new JSONArray();
		String tableNameStr[]=InResturantUtility.INSTANCE.convertStringToArray(tableName);
		if(tableNameStr!=null){
			for(int i=0;i<tableNameStr.length;i++){
				tableNames.put(tableNameStr[i]);			
			}
		}
		JSONArray valetIdjson=new JSONArray();
		String valetStr[]=InResturantUtility.INSTANCE.convertStringToArray(valetIds);
		if(valetStr!=null){
			for(int i=0;i<valetStr.length;i++){
				valetIdjson.put(valetStr[i]);			
			}
		}
		JSONArray custTagsjson=new JSONArray();
		String custTagsStr[]=InResturantUtility.INSTANCE.convertStringToArray(custTags);
		if(custTagsStr!=null){
			for(int i=0;i<custTagsStr.length;i++){
				custTagsjson.put(custTagsStr[i]);			
			}
		}
		JSONArray tagsjson=new JSONArray();
		String tagsStr[]=InResturantUtility.INSTANCE.convertStringToArray(tags);
		if(tagsStr!=null){
			for(int i=0;i<tagsStr.length;i++){
				tagsjson.put(tagsStr[i]);			
			}
		}
		try {
			// Smoking, music and family preferences are nested under the pref key.
			prefjson.put("smoke", isSmoking);
			prefjson.put("music", iLowMusic);
			prefjson.put("family", iFamily);	
			request.put("restoUqId",
					FenviZaWaitApplication.getInstance().getResid());
			request.put("guestname", customerName);
			// guestphoneno goes as a number. A phone string that Long.parseLong rejects throws,
			// the catch below only logs it, and every key after guestname is then missing from the
			// returned object.
			request.put("guestphoneno",Long.parseLong(phNo));
			request.put("guestcount", groupSize);
			request.put("childCount", kidsCount);
			request.put("adultCount", adultsCount);
			request.put("vegCount", vegCount);
			request.put("cmpName", bookingSource);
			request.put("guestcomment", comments);
			request.put("est_hrs", hrs);
			request.put("est_min", mins);
			request.put("pref", prefjson);
			request.put("priority",priority);
			request.put("reserved_tableName", tableNames);
			request.put("valets", valetIdjson);
			request.put("custTags", custTagsjson);
			request.put("tags", tagsjson);
			request.put("reserved_tableId", tableIds);
			request.put("group",type);
			request.put("email", guestEmail);
			request.put("contact", isEventPromo);
			request.put("walkintype",wlType);
			request.put("vip",vip);
			request.put("gender", gender);
			if(bday!=null){
				request.put("bday", bday.getTime());
			}
			request.put("table_sectionId",tableSection);
			request.put("modifiedtime",modifiedTime);
			request.put("clientLocalId",localId);
			request.put("sync",1);
			// An update names the existing server item and its restored flag; an add sends
			// restored 0, type 0 and the registration time instead.
			if(isUpdate){
				request.put("secId",tableSection);
				request.put("waitinglistid",oldWaitingListId);
				request.put("restored", isRetsored);
			}
			else{
				request.put("table_sectionId",tableSection);
				request.put("restored",0);
				request.put("type", 0);
				request.put("regTime",regTime);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Every entry goes through handleSaveClick, so each one gets a new local id and is sent and
	 * saved separately; the incoming priority, walk-in type and estimate-derived fields are not
	 * passed on.
	 */
	@Override
	public void addWaitingListFromReservation(ArrayList<WaitingList> waitList) {

		for(int i=0;i<waitList.size();i++){
			handleSaveClick(waitList.get(i).getmCustomerName(), waitList.get(i).getmPhonenumber(),waitList.get(i).getCountryCode(),
					waitList.get(i).getmGroupCount(),waitList.get(i).getmKidsCount(), 
					waitList.get(i).getmAdultsCount(), waitList.get(i).getmComment(),waitList.get(i).getmEsthrs(), 
					waitList.get(i).getmEstMin(), waitList.get(i).getmSmokeValue(),waitList.get(i).getTableId(),waitList.get(i).getTableName(),
					waitList.get(i).getmCustomerMail(),waitList.get(i).getIsContactable(),waitList.get(i).getmVegCount(),waitList.get(i).getBookingSource(),
					waitList.get(i).getNationality(),waitList.get(i).getHNI(),waitList.get(i).getmSource(),waitList.get(i).getValetIds(),
					waitList.get(i).getMemshipNo(),waitList.get(i).getAgeGroup(),waitList.get(i).getMaleCount(),waitList.get(i).getFemaleCount(),
					waitList.get(i).getmCustomerTags(),waitList.get(i).getmTags(),waitList.get(i).getMedium());
		}
	}

	/**
	 * Adds a guest to the waiting list, sending it to the server when online
	 * and saving it to the local db.
	 * @param name  Name of the guest
	 * @param phno  Phone number of the guest
	 * @param grpCount Group size of the guest
	 * @param kidsCount 
	 * @param adultsCount
	 * @param comment comment from the guest
	 * @param estimated_hrs
	 * @param estimated_mins
	 * @param isSmoking
	 */
	public void handleSaveClick(final String name, final String phno,final String countryCode,final int grpCount,final int kidsCount,final int adultsCount,
			final String comment, final int estimated_hrs, final int estimated_mins, final int isSmoking,
			final String tableid,final String tablename,final String guestMail, final int isEventpromo,
			final int vegCount, final String bookingSource, final String nationality, final int hni,final int src,
			final String valetIds, final String memshipNo, final String ageGroup, final int maleCount, final int femaleCount,
			final String custTags,final String tags, final String medium){
		// One random UUID keys both the server request's clientLocalId and the local row.
		final String localId = UUID.randomUUID().toString();
		ConnectivityManager conMgr = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean needToSync = true;
		final Long modifiedTime=System.currentTimeMillis();
		// Connectivity is checked directly here; when connected, the add request is sent first,
		// and the local insert below follows either way.
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
			JSONObject request = new JSONObject();

			try {
				request.put("restoUqId",
						FenviZaWaitApplication.getInstance().getResid());
				request.put("guestname", name);
				request.put("email", guestMail);
				request.put("contact", isEventpromo);
				request.put("guestphoneno", phno);
				request.put("countrycode",countryCode);
				request.put("guestcount", grpCount);
				request.put("childCount", kidsCount);
				request.put("adultCount", adultsCount);
				request.put("vegCount", vegCount);
				request.put("cmpName", bookingSource);
				request.put("guestcomment", comment);
				request.put("est_hrs", estimated_hrs);
				request.put("est_min", estimated_mins);
				request.put("smoking", isSmoking);
				request.put("smoking", isSmoking);
				// New entries go out with type 1 and priority 0, the same values the local insert
				// writes.
				request.put("type", 1);
				request.put("priority", 0);
				request.put("modifiedtime", modifiedTime);
				request.put("clientLocalId", localId);
				request.put("nationality", nationality);
				request.put("hni",hni);
				request.put("memshipNo", memshipNo);
				request.put("ageGrp", ageGroup);
				request.put("src", src);
				request.put("medium", medium);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = FenviZaNetworkRequestManager.serverURL
					+ API_ADD_WAITINGLIST;
			FenviZaJsonObjectRequest addUserRequest = new FenviZaJsonObjectRequest(
					url, request, new AddWaitingListFromReservationResponseListener(this,localId),
					new AddWaitingListFromReservationErrorListener(mActivity,this,localId));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(addUserRequest);
			needToSync = false;
		}
		// isSynced is passed as 0 and walk-in type as 1, so the new row starts unsynced;
		// notifySuccess is what later changes iSynced and vGuestId.
		saveDataToDB(needToSync,false,localId, name, phno,countryCode,grpCount,kidsCount,adultsCount, comment, estimated_hrs, estimated_mins, isSmoking,
				0,tableid,tablename,guestMail,isEventpromo,1,modifiedTime,vegCount,bookingSource,nationality,
				hni,src,valetIds,memshipNo,ageGroup,maleCount,femaleCount,custTags,tags,medium);
	}

	/**
	 * Saves the details of the newly added user to the local db.
	 * @param needToSync 
	 * @param isUpdate 
	 * @param localId 
	 * @param name 
	 * @param phno 
	 * @param countryCode
	 * @param grpCount 
	 * @param kidsCount 
	 * @param adultsCount 
	 * @param comment 
	 * @param estimated_hrs 
	 * @param estimated_mins
	 * @param smoking 
	 * @param isSynced 
	 * @param tableid 
	 * @param guestEmail 
	 * @param isEventPromo
	 * @param wlType
	 * @param modifiedTime 
	 * @param vegCount 
	 * @param bookingSource
	 */
	private void saveDataToDB(final boolean needToSync,
			final boolean isUpdate,
			final String localId, 
			final String name,
			final String phno,
			final String countryCode,
			final int grpCount, final int kidsCount,
			final int adultsCount, 
			final String comment,
			final int estimated_hrs, final int estimated_mins,
			final int smoking, final int isSynced,final String tableid,final String tablename,
			final String guestEmail, final int isEventPromo, final int wlType, final Long modifiedTime, final int vegCount,
			final String bookingSource, final String nationality, final int hni,final int src, final String valetIds,
			final String memshipNo, final String ageGroup, final int maleCount, final int femaleCount,
			final String custTags,final String tags,final String medium) {

		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values = new ContentValues();
				// vGuestId starts equal to the local id, which is how notifySuccess later finds
				// this row before replacing it with the server's id.
				values.put("vGuestId",localId);
				values.put("vLocalId",localId);
				values.put("iGuestPhoneNo",phno);
				values.put("vCountryCode",countryCode);
				values.put("vGuestComment",comment);
				values.put("iWalkinType",wlType);

				values.put("vGuestName", name);
				values.put("vGuestEmail", guestEmail);
				values.put("iGuestContactable",isEventPromo);
				values.put("iGuestCount", grpCount);
				values.put("iKidsCount", kidsCount);
				values.put("iAdultsCount", adultsCount);
				values.put("iVegCount", vegCount);
				values.put("vBookingSource", bookingSource);

				values.put("iEstimatedHours", estimated_hrs);
				values.put("iEstimatedMins", estimated_mins);
				values.put("iSmoking", smoking);
				values.put("iSynced", isSynced);
				values.put("iNotified",0);
				values.put("iNotifiedTime", "");
				values.put("iCallStatus",0);
				values.put("iCallStatusTime", "");
				values.put("iType",1);
				values.put("iPriority",0);
				values.put("vWaitingListTableId",tableid);
				values.put("vRegisterTableName",tablename);
				values.put("vValetId",valetIds);
				values.put("custTags",custTags);
				values.put("tags",tags);
				Calendar mCal=Calendar.getInstance();
				java.util.Date d=new java.util.Date(mCal.getTimeInMillis());
				// The registration time is taken when the insert runs on DatabaseThread.
				values.put("iRegisterTime", (long)mCal.getTimeInMillis());
				values.put("iModifiedTime",modifiedTime);
				values.put("nationality", nationality);
				values.put("hni",hni);
				values.put("src", src);
				values.put("medium", medium);
				values.put("memshipNo", memshipNo);
				values.put("ageGrp", ageGroup);
				values.put("guestcountMale", maleCount);
				values.put("guestcountFemale", femaleCount);
				// A plain insert, so every call adds a new row.
				DatabaseWrapper.Companion.getInstance(mActivity).insert
				("waitingList", values);
			}

		});
	}
	
	@Override
	public void handleAddWL() {
	}

	
	/**
	 * called from update user response listener when the user is added 
	 * synchronously with server.
	 * @param newId
	 * @param localId
	 * @param synced
	 */
	@Override
	public void notifySuccess(final String newId,final String localId, final int synced) {
		// On DatabaseThread, finds the row whose vGuestId still equals the local id, which holds
		// only until the id has been replaced. A blank or null newId keeps the old id and updates
		// just the sync flag.
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values = new ContentValues();					
				if(newId!=null && newId.trim().length()>0)
					values.put("vGuestId", newId);					
				values.put("iSynced",synced);
				DatabaseWrapper.Companion.getInstance(mActivity).update(
						"waitingList", values,
						"vGuestId = ?",
						new String[] {localId });

			}

		});
	}
	
	/**
	 * Requests the notification status of the given waiting list item from the server.
	 * @param id
	 */
	@Override
	public void checkNotificationStatus(String id) {
		// Only the first item with a matching server id is queried; an id that is not in the list
		// sends nothing.
		for(int i=0;i<mWaitinListData.size();i++){
			if(mWaitinListData.get(i).getM_ID()!=null && mWaitinListData.get(i).getM_ID().equalsIgnoreCase(id)){
				JSONObject json = new JSONObject();
				WaitingList waitingList=mWaitinListData.get(i);
				try {
					json.put("waitinglistid",
							waitingList.getM_ID());
					json.put("restoUqId",
							FenviZaWaitApplication.getInstance().getResid());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String url=FenviZaNetworkRequestManager.serverURL+
						"/admin/getWLItemNotificationStatus";
				FenviZaJsonObjectRequest request=new FenviZaJsonObjectRequest(url,
						json, new WLMainCheckNotificationResponseListener(this), 
						new WLMainErrorListener(mFragment));
				FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
				break;
			}
		}
	}

	/**
	 * Checks the call logs for last call log and checks the duration of the call
	 * if duration is >0 sets it to success else to failure, it is also updated to 
	 * db and updated to the server.
	 */
	public void checkLastCallLog(){
		// Every guard must pass: the static activity, the UI's clicked flag, a recorded call
		// position, and that position lying within the adapter's list. The newest call-log entry
		// is then read. Only an outgoing call changes anything: a duration above 0 counts as
		// success, 0 as failure. Any other call type leaves the item and the pending position
		// unchanged.
		if (myActivity != null) {
			if(mIWLMainUI.isClicked()){
				if (mCallNotificationPosition != -1) {
					if (mIWLMainUI.getAdapter().getWaitingList() != null
							&& mCallNotificationPosition<mIWLMainUI.getAdapter().getWaitingList().size()
							&& mIWLMainUI.getAdapter().getWaitingList()
							.get(mCallNotificationPosition) != null) {
						String[] projection = new String[] {
								android.provider.CallLog.Calls.NUMBER,
								android.provider.CallLog.Calls.TYPE,
								android.provider.CallLog.Calls.DURATION,
								android.provider.CallLog.Calls.CACHED_NAME,
								android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, };

						Cursor callLogCursor = myActivity
								.getContentResolver()
								.query(android.provider.CallLog.Calls.CONTENT_URI,
										projection, null, null,
										android.provider.CallLog.Calls.DATE
										+ " DESC");

						if (callLogCursor != null) {
							// An empty call log closes the cursor and returns with the pending
							// position still set.
							if (!callLogCursor.moveToFirst()) {
								callLogCursor.close();
								return;
							}
							// Column indices follow the projection above: 1 is TYPE and 2 is
							// DURATION.
							int duration = callLogCursor.getInt(2);
							switch (callLogCursor.getInt(1)) {
							case CallLog.Calls.OUTGOING_TYPE:
								if (duration > 0) {
									mIWLMainUI.updateCallSuccess();
									((WaitingList) mIWLMainUI.getAdapter().getWaitingList()
									.get(mCallNotificationPosition))
									.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
									setCallStatusToDB((WaitingList) mIWLMainUI
											.getAdapter().getWaitingList()
											.get(mCallNotificationPosition),
											FenviZaWaitConstants.CALL_SUCCESS);
									// The item comes from the adapter's list, which may be
									// filtered, so the overload that finds it in mWaitinListData
									// is used.
									handleCallNotificationItem((WaitingList) mIWLMainUI.getAdapter().getWaitingList()
											.get(mCallNotificationPosition),FenviZaWaitConstants.CALL_SUCCESS);
								} else {
									mIWLMainUI.updateCallFailure();
									((WaitingList) mIWLMainUI.getAdapter()
									.getWaitingList()
									.get(mCallNotificationPosition))
									.setCallStatus(
											FenviZaWaitConstants.CALL_FAILED);
									setCallStatusToDB(
											(WaitingList) mIWLMainUI.getAdapter()
											.getWaitingList()
											.get(mCallNotificationPosition),
											FenviZaWaitConstants.CALL_FAILED);
									handleCallNotificationItem((WaitingList) mIWLMainUI.getAdapter().getWaitingList()
											.get(mCallNotificationPosition),FenviZaWaitConstants.CALL_FAILED);
								}
							}
							
							callLogCursor.close();
						}
					}
				}
			}
		}
	}

	/**
	 * The position refers to the adapter's list, which is how checkLastCallLog reads it.
	 */
	@Override
	public void setClickedCallItem(int position) {
		mCallNotificationPosition=position;
	}

	/**
	 * Looks up the item's index in mWaitinListData and passes it on. When the item is no longer
	 * in the list, only the clicked call position is cleared.
	 */
	private void handleCallNotificationItem(WaitingList item, int callStatus){
		int pos = mWaitinListData.indexOf(item);
		if (pos != -1) {
			handleCallNotificationItem(pos, callStatus);
		} else {
			mCallNotificationPosition = -1;
		}
	}
	
	
	
	
	/**
	 * shows the waiting list according to the requested condition.
	 * @param filterId the selected filter.
	 * @param start start of the group size range to show.
	 * @param end end of the group size range to show.
	 */
	private void showWaitingList(int filterId, int  start,int end){
		
		// Items with priority 1 or more come first, then the rest, each group keeping its order
		// from mWaitinListData; a range of 0 to 0 means no group-size filter. Serial numbers are
		// then set to the positions in the shown list, changing the numbers on the shared
		// WaitingList objects.
		ArrayList<WaitingList> wmtemp = new ArrayList<WaitingList>();
		ArrayList<WaitingList> prlessthen = new ArrayList<WaitingList>();

		// Example: with range 3–4 and items of size 2 (priority 0), 3 (priority 0) and 4 (priority
		// 2), the shown list is the size-4 item then the size-3 item, numbered 1 and 2.
		if ((start == 0) && (end == 0)) {
			for (int i = 0; i < mWaitinListData.size(); i++) {
				if ((mWaitinListData.get(i).getPriority()) >= 1) {

					wmtemp.add(mWaitinListData.get(i));

				} else {
					prlessthen.add(mWaitinListData.get(i));
				}
			}

			for (int i = 0; i < prlessthen.size(); i++) {
				wmtemp.add(prlessthen.get(i));
			}

		} else {
			for (int i = 0; i < mWaitinListData.size(); i++) {
				int grpcount = mWaitinListData.get(i).getmGroupCount();
				int priority = mWaitinListData.get(i).getPriority();
				if (grpcount >= start && grpcount <= end) {
					if (priority >= 1) {
						wmtemp.add(mWaitinListData.get(i));
					} else {
						prlessthen.add(mWaitinListData.get(i));
					}
				}
			}
			for (int i = 0; i < prlessthen.size(); i++) {
				wmtemp.add(prlessthen.get(i));
			}
		}
		for (int i = 0; i < wmtemp.size(); i++) {
			// Only numbers that differ from their position are rewritten.
			if( (i+1)!=wmtemp.get(i).getmSNo())
			wmtemp.get(i).setmSNo(i+1);
		}

		mIWLMainUI.notifyUI(wmtemp);
	}
	
	/**
	 * filters the wait line data by the given group size range, prioritised items first,
	 * and returns the resulting list.
	 * @return
	 */
	public ArrayList<WaitingList> getFilterWaitingList(int filterId, int  start,int end)
	{
		// Same ordering and range rules as showWaitingList, but the result is returned without
		// renumbering, and updateFilterUI is called with filterId as a side effect.
		ArrayList<WaitingList> wmtemp = new ArrayList<WaitingList>();
		ArrayList<WaitingList> prlessthen = new ArrayList<WaitingList>();		
		mIWLMainUI.updateFilterUI(filterId);
		if ((start == 0) && (end == 0)) {
			for (int i = 0; i < mWaitinListData.size(); i++) {
				if ((mWaitinListData.get(i).getPriority()) >= 1) {

					wmtemp.add(mWaitinListData.get(i));

				} else {
					prlessthen.add(mWaitinListData.get(i));
				}
			}

			for (int i = 0; i < prlessthen.size(); i++) {
				wmtemp.add(prlessthen.get(i));
			}

		} else {
			for (int i = 0; i < mWaitinListData.size(); i++) {
					int grpcount = mWaitinListData.get(i).getmGroupCount();
					int priority = mWaitinListData.get(i).getPriority();
					if (grpcount >= start && grpcount <= end) {
						if (priority >= 1) {
							wmtemp.add(mWaitinListData.get(i));
						} else {
							prlessthen.add(mWaitinListData.get(i));
						}
					}
			}
			for (int i = 0; i < prlessthen.size(); i++) {
				wmtemp.add(prlessthen.get(i));
			}
		}
		return wmtemp;
	}

	/**
	 * called when the notification is not required to send.
	 */
	@Override
	public void notificationNotReq() {
		mIWLMainUI.updateNotificationNotReq();
		setNotifyStatusToDB(mNotificationItemID, FenviZaWaitConstants.NOTIFICATION_NOT_SENT);
	}

	/**
	 * called when the notification is required to send.
	 */
	@Override
	public void notificationReq() {
		mIWLMainUI.updateNotificationReq();
		// Like notificationNotReq, this writes against the id recorded by the last
		// handleNotificationItem call.
		setNotifyStatusToDB(mNotificationItemID, FenviZaWaitConstants.NOTIFICATION_PENDING);
		
	}

	
	/**
	 * reloads the waiting list from the local db.
	 */
	@Override
	public void notifyUIWithDB() {
		getDataFromDB();
	}
	
	/**
	 * called when the call has failed.
	 */
	@Override
	public void onExotelCallFailure(String itemId) {
		// Looks the item up by server id twice, once for its index and once for the object; an
		// unknown or null id does nothing. On failure the UI is updated, the item and its row are
		// marked CALL_FAILED, and the status is reported using the unfiltered index.
		int callStatusPosition = getWaitingListPosition(itemId);
		WaitingList waitingList = getWaitingListList(itemId);
		if (waitingList == null || callStatusPosition == -1) {
			return;
		} else {
			mIWLMainUI.updateCallFailure();
			waitingList.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
			setCallStatusToDB(waitingList, FenviZaWaitConstants.CALL_FAILED);
			handleCallNotificationItem(callStatusPosition,FenviZaWaitConstants.CALL_FAILED);
		}
	}
	

	/**
	 * Returns the first item whose server id equals itemId ignoring case, or null; a null itemId
	 * never matches.
	 */
	private WaitingList getWaitingListList(String itemId) {
		if (mWaitinListData.size() > 0) {
			for (int i = 0; i < mWaitinListData.size(); i++) {
				if (itemId != null) {
					if (itemId.equalsIgnoreCase(mWaitinListData.get(i).getM_ID())) {
						return mWaitinListData.get(i);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * returns the position of the item with the given id, or -1 if it is not found.
	 */
	private int getWaitingListPosition(String itemId) {
		// The index is into mWaitinListData, which is what handleCallNotificationItem expects.
		if (mWaitinListData.size() > 0) {
			for (int i = 0; i < mWaitinListData.size(); i++) {
				if (itemId != null) {
					if (itemId.equalsIgnoreCase(mWaitinListData.get(i).getM_ID())) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public void onExotelCallSuccess(String itemId) {
		// Same lookups as onExotelCallFailure, recording CALL_SUCCESS instead.
		int callStatusPosition = getWaitingListPosition(itemId);
		WaitingList waitingList = getWaitingListList(itemId);
		if (waitingList == null || callStatusPosition == -1) {
			return;
		} else {
			mIWLMainUI.updateCallSuccess();
			waitingList.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
			setCallStatusToDB(waitingList, FenviZaWaitConstants.CALL_SUCCESS);
			handleCallNotificationItem(callStatusPosition,FenviZaWaitConstants.CALL_SUCCESS);
		}
	}

	/**
	 * A busy line is shown as busy in the UI but stored and reported as CALL_FAILED.
	 */
	@Override
	public void onExotelCallBusy(String itemId) {
		int callStatusPosition = getWaitingListPosition(itemId);
		WaitingList waitingList = getWaitingListList(itemId);
		if (waitingList == null || callStatusPosition == -1) {
			return;
		} else {
			mIWLMainUI.updateCallBusy();
			waitingList.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
			setCallStatusToDB(waitingList, FenviZaWaitConstants.CALL_FAILED);
			handleCallNotificationItem(callStatusPosition,FenviZaWaitConstants.CALL_FAILED);
		}
	}

	@Override
	public void onExotelCallProgress(String itemId) {
		// An in-progress call only updates the UI; nothing is stored or sent.
		int callStatusPosition = getWaitingListPosition(itemId);
		WaitingList waitingList = getWaitingListList(itemId);
		if (waitingList == null || callStatusPosition == -1) {
			return;
		} else {
			mIWLMainUI.updateCallInProgress();
		}
	}

	@Override
	public void onExotelCallNoAnswer(String itemId) {
		int callStatusPosition = getWaitingListPosition(itemId);
		WaitingList waitingList = getWaitingListList(itemId);
		if (waitingList == null || callStatusPosition == -1) {
			return;
		} else { 
			// No answer is shown as such but is likewise stored and reported as CALL_FAILED.
			mIWLMainUI.updateCallNoAnswer();
			waitingList.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
			setCallStatusToDB(waitingList, FenviZaWaitConstants.CALL_FAILED);
			handleCallNotificationItem(callStatusPosition,FenviZaWaitConstants.CALL_FAILED);
			
		}
	}

	/**
	 * performs cleaning and frees resources.
	 */
	public void onDestroy() {
		
		// The UI's onDestroy runs last, after the static id and the search query are cleared; the
		// other instance fields are left set.
		if(!(FenviZaWaitApplication.getInstance().getcallActivityIsUp()))
			myActivity = null;

		mNotificationItemID=null;
		searchQuery=null;
		TelephonyManager phoneManager = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		mCallState = null;
		
		mIWLMainUI.onDestroy();

	}

	/**
	 * Substring match on the phone number: a query of 98 matches any number containing 98
	 * anywhere. A null list returns without notifying the UI.
	 */
	@Override
	public void searchPhoneNumber(String phNo,ArrayList<WaitingList> waitingLines) {
		
		if(waitingLines==null){
			return;
		}
		ArrayList<WaitingList>  temp=new ArrayList<WaitingList>();
		for(int i=0;i<waitingLines.size();i++){
			if(waitingLines.get(i).getmPhonenumber().contains(phNo)){
				temp.add(waitingLines.get(i));
			}
		}
		mIWLMainUI.notifySearchResult(temp);
	}

	@Override
	public void searchName(String name, ArrayList<WaitingList> waitingLines) {
		if(waitingLines==null){
			return;
		}
		ArrayList<WaitingList>  temp=new ArrayList<WaitingList>();
		for(int i=0;i<waitingLines.size();i++){
			// Case-insensitive substring match, made by lowering both sides.
			if(waitingLines.get(i).getmCustomerName().toLowerCase().contains(name.toLowerCase())){
				temp.add(waitingLines.get(i));
			}
		}
		mIWLMainUI.notifySearchResult(temp);
	}

	
	/**
	 * An empty query shows the given list unchanged; a query of digits only searches phone
	 * numbers, and anything else searches names.
	 */
	@Override
	public void searchWithFilter(String query, ArrayList<WaitingList> waitingLines) {
		inSearchMode = true;
		searchQuery = query;
		if (query == null || query.length() == 0) {
			mIWLMainUI.notifySearchResult(waitingLines);
		} else if (TextUtils.isDigitsOnly(query)) {
			searchPhoneNumber(query,waitingLines);
		} else {
			searchName(query,waitingLines);
		}
		
	}
	
	/**
	 * Same dispatch as searchWithFilter, but the list searched is the selected bucket's list
	 * rebuilt through getFilterWaitingList. With bucket 2 selected and the query ann, only guests
	 * in bucket 2's size range whose names contain ann are shown.
	 */
	@Override
	public void search(String query) {
		inSearchMode = true;
		searchQuery = query;
		if (query == null || query.length() == 0) {
			mIWLMainUI.notifySearchResult(getFilterWaitingList(mFilterCurrentMode,
					mGctg.get(mFilterCurrentMode).getStart(), mGctg.get(mFilterCurrentMode).getEnd()));
		} else if (TextUtils.isDigitsOnly(query)) {
			searchPhoneNumber(query,getFilterWaitingList(mFilterCurrentMode,
					mGctg.get(mFilterCurrentMode).getStart(), mGctg.get(mFilterCurrentMode).getEnd()));
		} else {
			searchName(query,getFilterWaitingList(mFilterCurrentMode,
					mGctg.get(mFilterCurrentMode).getStart(), mGctg.get(mFilterCurrentMode).getEnd()));
		}
	}

	@Override
	public void stopSearch() {
		// search(null) shows the selected bucket unsearched before the flag is cleared; when no
		// search is active, nothing happens.
		if (inSearchMode) {
			search(null);
			inSearchMode = false;
		}
	}

	@Override
	public boolean isSearchMode() {
		return inSearchMode;
	}

	@Override
	public String getSearchQuery() {
		return searchQuery;
	}
	
	@Override
	public void setGuestFilter(ArrayList<GuestInfo> groupCountFilter) {
		
		// Must be set before notifyUI, handleFilterClick or any search, since all of them index
		// into this list.
		mGctg=groupCountFilter;
	}

	/**
	 * called from WL UI when the filter item is clicked.
	 */
	@Override
	public void handleFilterClick(int id) {
		// id must be a valid index into mGctg.
		mFilterCurrentMode=id;
		mIWLMainUI.updateFilterUI(mFilterCurrentMode);
		showWaitingList(mFilterCurrentMode, mGctg.get(mFilterCurrentMode).getStart(), mGctg.get(mFilterCurrentMode).getEnd());
	}
	
	@Override
	public void displayRefreshButton() {
		// When the tab activity is not in the foreground, the list is pulled from the server
		// directly instead of showing a refresh button.
		if(mIWLMainUI!=null && !(FenviZaWaitApplication.getInstance().getuiTabActivityInForeground())){
			getDataFromServer();
		}
		else{
			mIWLMainUI.displayRefreshButton();
		}
		
	}

	/**
	 * Only shows a toast with the guest's name; the call status is left unchanged.
	 */
	@Override
	public void onExotelCallDND(String itemId) {
		int callStatusPosition = getWaitingListPosition(itemId);
		WaitingList waitingList = getWaitingListList(itemId);
		if (waitingList == null || callStatusPosition == -1) {
			return;
		} else {
			FenviZaWaitApplication.getInstance().showDNDToast(waitingList.getmCustomerName(),mActivity);
		}
	}
	
	/**
	 * On DatabaseThread, updates by local id: history rows get iUpdated 0, while waitingList rows
	 * get the new server id when one is given, and otherwise isUpdated 0. When a row changed, a
	 * message carrying an empty WaitingList goes to DatabaseNotifier. A null newId reports an
	 * update success; any other value, even an empty string, reports an add success.
	 */
	public void notifySuccess(final boolean fromHistory, final String newId,
			final String localId, final int synced) {
		DatabaseThread.execute(new Runnable() {

			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values = new ContentValues();
				String table=null;
				values.put("iSynced",
						synced);
				if (fromHistory) {
					values.put("iUpdated", 0);
					table="waitingListHistory";
				} else {
					if (newId != null && newId.trim().length() > 0){
						values.put(
								"vGuestId",
								newId);
						
					}else {
						values.put("isUpdated", 0);
					}
					table="waitingList";
				}
				long out = DatabaseWrapper.Companion.getInstance(mActivity)
						.update(table, values,
								"vLocalId = ?", new String[] { localId });
				if(out>0){
					Message msg=new Message();
					msg.obj=new WaitingList();
					if(newId==null){
						Log.i("456","waitingList ::::::::: notifySuccess :::::::::::::NOTIFY_UPDATE_WAITING_SUCCESS ");
						msg.what=FenviZaWaitConstants.NOTIFY_UPDATE_WAITING_SUCCESS;
					}
					else{
						Log.i("456","waitingList ::::::::: notifySuccess :::::::::::::NOTIFY_ADD_WAITING_SUCCESS ");
						msg.what=FenviZaWaitConstants.NOTIFY_ADD_WAITING_SUCCESS;
					}
					DatabaseNotifier.getInstance().sendMessage(msg);
				}
			}

		});
	}

	/**
	 * Displays error toast
	 * @param msg
	 */
	public void notifyError(String msg){
		ToastHelper.showFailToast(mActivity, msg);
	}

	/**
	 * The call is placed only through the estimated-time dialog, which decides the expected time.
	 */
	@Override
	public void ubanoCallTrigger(final WaitingList item, final int position) {
		showEstimatedDialog(item,position);
	}
	
	/**
	 * Creating an instance sends the makeCall request at once; the fields only keep the
	 * constructor's arguments. A reply with result code 1 marks the call successful, while any
	 * other code or a network error marks it failed. Both paths store the status and report it
	 * through the item-based lookup in mWaitinListData.
	 */
	private class TriggerUbonaCall {
		
		private int mTime, mPos;
		private WaitingList mList;
		
		public TriggerUbonaCall(final WaitingList item ,int time, final int position){
			mList = item;
			mTime=time;
			mPos=position;
			JSONObject request=new JSONObject();
			
			try {
				request.put("itemId",item.getM_ID());
				request.put("type", 0);
				request.put("restoUqId",
						FenviZaWaitApplication.getInstance().getResid());
				// expectedTime is sent only for a positive time, so Ignore & call, which passes 0,
				// leaves it out.
				if(time>0)
					request.put("expectedTime", time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String url=FenviZaNetworkRequestManager.serverURL+"/admin/makeCall";
			FenviZaJsonObjectRequest makeCallRequest=new  FenviZaJsonObjectRequest(url, request,  
					new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// The success toast appears for every reply, before the result code is
					// checked.
					ToastHelper.showSuccessToast(mActivity, "Call successfully triggred");
					Log.v("Kestrel", response.toString());
					InRestaurantCommonResultData.UbonaCallResult mResult = InRestaurantJSONParser.INSTANCE
							.parseUbonaCallResult(response.toString());
					if(item == null) return;
					if(mResult.mResultCode == 1){
						mIWLMainUI.updateCallSuccess();
						item.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
						setCallStatusToDB(item, FenviZaWaitConstants.CALL_SUCCESS);
						handleCallNotificationItem(item,FenviZaWaitConstants.CALL_SUCCESS);
					} else {
						mIWLMainUI.updateCallFailure();
						item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
						setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
						handleCallNotificationItem(item,FenviZaWaitConstants.CALL_FAILED);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastHelper.showFailToast(mActivity, "Call failed");
					if(item == null) return;
					mIWLMainUI.updateCallFailure();
					item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
					setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
					handleCallNotificationItem(item,FenviZaWaitConstants.CALL_FAILED);
				}
			});
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(makeCallRequest);
			
		}
		
	}

	/**
	 * Differs from TriggerUbonaCall by also sending the guest's place from getWaitPosition and by
	 * reporting the status with the passed position, which indexes mWaitinListData. An item
	 * without a server id returns at once, an item found in no bucket shows a toast, and nothing
	 * is sent while offline.
	 */
	private void triggerCall(final WaitingList item ,int time, final int position) {
		if(item.getM_ID() == null) return;
		if(getWaitPosition(item) == -1){
			ToastHelper.showFailToast(mActivity, "Unable to find the entry");
			return;
		}
		if(InResturantUtility.INSTANCE.isNetworkAvailable()){
			
			JSONObject request=new JSONObject();
			
			try {
				request.put("restoUqId",FenviZaWaitApplication
						.getInstance()
						.getResid());
				request.put("itemId",item.getM_ID());
				request.put("type", 0);
				request.put("position", getWaitPosition(item));
				if(time>0)
					request.put("expectedTime", time);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("Kestrel", request.toString());
			String url=FenviZaNetworkRequestManager.serverURL+"/admin/makeCall";
			FenviZaJsonObjectRequest makeCallRequest=new  FenviZaJsonObjectRequest(url, request,  
					new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					Log.v("Kestrel", response.toString());
					InRestaurantCommonResultData.UbonaCallResult mResult = InRestaurantJSONParser.INSTANCE
							.parseUbonaCallResult(response.toString());
					if(item == null) return;
					if(mResult.mResultCode == 1){
						mIWLMainUI.updateCallSuccess();
						item.setCallStatus(FenviZaWaitConstants.CALL_SUCCESS);
						setCallStatusToDB(item, FenviZaWaitConstants.CALL_SUCCESS);
						handleCallNotificationItem(position, FenviZaWaitConstants.CALL_SUCCESS);
					} else {
						mIWLMainUI.updateCallFailure();
						item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
						setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
						handleCallNotificationItem(position, FenviZaWaitConstants.CALL_FAILED);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if(item == null) return;
					else{
						mIWLMainUI.updateCallFailure();
						item.setCallStatus(FenviZaWaitConstants.CALL_FAILED);
						setCallStatusToDB(item, FenviZaWaitConstants.CALL_FAILED);
						handleCallNotificationItem(position, FenviZaWaitConstants.CALL_FAILED);
					}
				}
			});
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(makeCallRequest);
		}


	}

	/**
	 * Checks the buckets from index 1 upward and returns the 1-based place of the item in the
	 * first bucket whose list contains it; bucket 0 is skipped. In a 1–2 bucket holding a priority
	 * guest and then the item, it returns 2. Each bucket is built through getFilterWaitingList,
	 * which also calls updateFilterUI.
	 */
	private int getWaitPosition(WaitingList item){
		
		for(int i =1;i<mGctg.size();i++){
			ArrayList<WaitingList> mWaitingList = getFilterWaitingList(i, 
					mGctg.get(i).getStart(), mGctg.get(i).getEnd());
			for(int j =0; j < mWaitingList.size(); j++){
				if(item.getM_ID().equalsIgnoreCase(mWaitingList.get(j).getM_ID()))
					return j+1;
			}
		}
		
		return -1;
	}

	/**
	 * Builds a non-cancelable dialog whose input is limited to two characters, so the longest time
	 * is 99 minutes. Call with time checks the entry; an invalid entry sets isOpen, and because
	 * pressing the button dismisses the dialog, the dismiss listener shows it again. A valid entry
	 * starts TriggerUbonaCall with that many minutes.
	 */
	private void showEstimatedDialog(final WaitingList item, final int position) {

		final View view = LayoutInflater.from(mActivity)
				.inflate(R.layout.bill_popup, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setView(view);
		final EditText userInput = (EditText) view.findViewById(R.id.billUserInput);
		userInput.setHint("Please provide the estimated time in mins");
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(2);
		userInput.setFilters(FilterArray);
		isOpen=false;
		builder.setCancelable(false)
		.setPositiveButton("Call with time", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				String mins=userInput.getText().toString();
				// Example: "05" passes as 5 minutes, while "", "0" and "00" all reopen the dialog.
				if(mins.isEmpty() || mins.equalsIgnoreCase("0") ||Integer.parseInt(mins) <=0 ){
				
					ToastHelper.showFailToast(mActivity, "Please enter proper expected time");
					isOpen = true;
					closeKeyPad(userInput);
				}else{
					new TriggerUbonaCall(item, Integer.parseInt(mins), position);
					isOpen = false;
					closeKeyPad(userInput);
				}
			}
		})
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
				closeKeyPad(userInput);
				dialog.dismiss(); 
				isOpen = false;
			}
		}).setNeutralButton("Ignore & call", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passing 0 leaves expectedTime out of the request.
				TriggerUbonaCall ubonaCall = new TriggerUbonaCall(item, 0, position);
				closeKeyPad(userInput);
				dialog.dismiss();
				isOpen = false;
			}
		});
		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// reopen the dialog when the entered time was invalid
				if(isOpen){
					// isOpen is cleared after reshowing, so a later dismissal closes the dialog
					// for good.
					alertDialog.show();
					isOpen = false;
				}
			}
		});
		alertDialog.show();
	}
	
	protected void closeKeyPad(View v) {
		// Hides the soft keyboard attached to the view's window.
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
	
	/**
	 * from add user activity if the result comes as user already exists in db
	 * then user timeline is retrieved by calling this function in UserTimelineHelper
	 * @param phoneNum
	 * @param name
	 */
	@Override
	public void getUserTimeline(String phoneNum,String name,String tags) {
		// This controller is passed as the listener, so onUserInfo receives the result; the
		// progress dialog opens after the check has been started.
		mHelper.checkGuest("", phoneNum, this,name,tags);
		mHelper.showUserProgressDialog();
	}
	
	/**
	 * callback from userTimelineHelper when userinfo is retrieved.
	 */
	@Override
	public void onUserInfo(boolean fromEasyRewards, boolean result, UserDetails user) {
		// The timeline is shown whatever the result and source flags say.
		mHelper.showUserTimeline();
	}
	
	@Override
	public void onGroupCountSelected(int groupCount) {
	}
	
	@Override
	public Activity getActivity(){
		return mActivity;
	}
}
