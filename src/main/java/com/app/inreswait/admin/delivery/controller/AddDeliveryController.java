/*
 * Controller for the add/edit delivery screen that keeps each delivery in the local "deliveryList"
 * table and, when the network is available, also posts the change to the server. New, edited,
 * deleted and restored deliveries are always written locally on DatabaseThread, with iSynced and
 * isUpdated flags recording what the server has not yet confirmed. Server listeners call back into
 * notifySuccess, notifyRestoreSuccess and successfullRemovalofItem, which write the returned
 * server id and sync flag onto the row with the matching vLocalId. setUI must precede onCreate,
 * and setDeliveryObject must precede the update, delete and restore handlers, because those read
 * mDelivery without a null check.
 */
package com.app.inreswait.admin.delivery.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Message;
import android.util.Log;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.delivery.view.AddDeliveryActivity;
import com.app.inreswait.admin.delivery.view.IAddDeliveryUI;
import com.app.inreswait.admin.homeDelivery.controller.DLDeleteErrorListener;
import com.app.inreswait.admin.homeDelivery.controller.HDDeleteResponseListener;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.usertimeline.controller.IUserInfoListener;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the screen's controller and as the listener for guest lookups started in checkGuest.
 */
public class AddDeliveryController implements IAddDeliveryController, IUserInfoListener {

	/**
	 * Set by setUI; every UI callback below dereferences it, so setUI has to run before onCreate.
	 */
	IAddDeliveryUI mIAddDeliveryUI;

	private AddDeliveryActivity mActivity;

	/**
	 * The delivery being edited, deleted or restored. It is null until setDeliveryObject runs;
	 * buildDeliveryRequest and handleSaveHistoryClick check for null, but the other handlers call
	 * it directly.
	 */
	private DeliveryList mDelivery; 

	/**
	 * Created in onCreate, so showUserTimeline and checkGuest only work after onCreate.
	 */
	private UserTimelineHelper mUserTimelineHelper;

	public AddDeliveryController(AddDeliveryActivity activity) {
		mActivity =  activity;
	}

	public void setUI(IAddDeliveryUI addDeliveryUI) {
		mIAddDeliveryUI = addDeliveryUI;
	}

	/**
	 * Attaches the controller before the UI's own onCreate runs, then registers with the shared
	 * DatabaseNotifier; notifyRestoreUI undoes that registration.
	 */
	public void onCreate() {
		mIAddDeliveryUI.attachController(this, mActivity);
		mIAddDeliveryUI.onCreate();
		DatabaseNotifier.getInstance().registerAddDelivery(this);
		mUserTimelineHelper = new UserTimelineHelper();
	}

	@Override
	public void handleSaveClick(String customerName, String phoneNo, String userComment, 
			int hours, int min, String bill,String billnumber,String address) {
		// The random UUID becomes the row's vLocalId, the key that the response and error
		// listeners later use to find this row.
		String localId = UUID.randomUUID().toString();
		Long timeStamp = System.currentTimeMillis();
		// When offline no request is built, and the row below stays at iSynced false.
		if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
			JSONObject reqObject = buildDeliveryRequest(false,null,localId,customerName,phoneNo,userComment,hours,min,bill,timeStamp,billnumber,address);
			String url = FenviZaNetworkRequestManager.serverURL + "/admin/adddelivery";
			FenviZaJsonObjectRequest strResponse = new FenviZaJsonObjectRequest(url, reqObject,
					new AddDeliveryResponseListener(this,localId),
					new AddDeliveryErrorListener(mActivity,this,localId));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(strResponse);
		} 
		// The local insert runs whether or not a request was sent, with synced false and source 0.
		saveDataToDB(true,false, localId,
				customerName, phoneNo, userComment, hours, min, bill,timeStamp,false,billnumber,address,0);
	}

	/**
	 * Runs on DatabaseThread. When update is false it inserts a row keyed by id; when true it
	 * updates the row whose vLocalId equals id and sets isUpdated to 1. The UI callback is invoked
	 * from that worker thread.
	 */
	private void saveDataToDB(final boolean notifyUI,final boolean update,
			final String id, final String guestName, final String guestNumber,
			final String comment,final int approxHours,final int approxMin,final String bill,
			final long registerTime, final boolean synced,final String billno,final String address,final int source) {
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				// restored is always 0 here; for a new row the builder also stamps iRegisterTime
				// with the current time.
				ContentValues values = buildDeliveryContentValues(update,false,id, guestName, guestNumber,
						comment, approxHours, approxMin, synced, 0, bill,registerTime,billno,address,source);
				if(!update) {
					values.put("vLocalId",id);
					Log.v("456", "add delivery saveData id :::::::::::::: "+
							DatabaseWrapper.Companion.getInstance(mActivity).insert("deliveryList", values));
					if(notifyUI)
						notifyUI();
				} else {
					Log.i("456", "delivery ;;;;;;;;;;;; update delivery to db :::::::::::: ");
					// isUpdated = 1 marks a local edit; notifySuccess resets it to 0 when called
					// with an empty id.
					values.put("isUpdated", 1);
					DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryList", values, "vLocalId = ?", new String []{id});
					if(notifyUI)
						notifyUpdateUI();
				}
			}
		});
	}

	@Override
	public void notifyUI() {
		Log.v("456", "add delivery List notifyUI :::::::::::::: ");
		mIAddDeliveryUI.notifyUI();
	}

	@Override
	public void notifySuccess(final boolean updateHistory,final String id,final String localId,final int val) {
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				String tableName;
				values.put("iSynced",val);
				if(updateHistory) {
					values.put("isUpdated", 0);
					tableName ="deliveryListHistory";
				} else {
					if(id!=null && id.trim().length() > 0) {
						values.put("vGuestId", id);
					} else {
						values.put("isUpdated", 0);
					}
					tableName = "deliveryList";
				}
				// The count is 0 when no row with this local id exists, for example after a
				// delete, and then no message is sent.
				long count = DatabaseWrapper.Companion.getInstance(mActivity).update(tableName, values, "vLocalId = ?", new String[]{localId});
				if(count > 0) {
					if(updateHistory) {
					Message msg = new Message();
					msg.obj = new Delivery();
					msg.what = FenviZaWaitConstants.NOTIFY_UPDATE_DELIVERY_HISTORY_WITH_DB;
					DatabaseNotifier.getInstance().sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.obj = new Delivery();
						msg.what = FenviZaWaitConstants.NOTIFY_UPDATE_DELIVERY_WITH_DB;
						DatabaseNotifier.getInstance().sendMessage(msg);
					}
				}
			}
		});
	}

	@Override
	public void handleUpdateClick(String itemId,String customerName,
			String phoneNo, String userComment, int hours, int min,
			String bill,String billno,String address) {
		String guestId = null;
		Long timeStamp = System.currentTimeMillis();
		if(!InResturantUtility.INSTANCE.isNetworkAvailable()) {
			saveDataToDB(true,true, itemId,
					customerName, phoneNo, userComment, hours, min,
					bill, timeStamp,false,billno,address,mDelivery.getSource());
			return;
		}
		// This query runs on the calling thread, not on DatabaseThread.
		Cursor mCursor = DatabaseWrapper.Companion.getInstance(mActivity).query("deliveryList", new String[]{"vGuestId"}, "vLocalId = ?", new String[]{itemId},null);
		if(mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			guestId = mCursor.getString(mCursor.getColumnIndex("vGuestId"));
		}
		if(mCursor != null) {
			mCursor.close();
		}
		// A null or blank vGuestId means no server id was ever stored for this row, so the server
		// has nothing to update.
		if(guestId != null && guestId.trim().length() > 0) {
			Log.i("456", "deliveryList ;;;;;;;;;;;; old one is synced :::::::::::: ");
			JSONObject reqObject = buildDeliveryRequest(true,guestId,itemId,customerName,phoneNo,userComment,hours,min,bill,timeStamp,billno,address);
			String url = FenviZaNetworkRequestManager.serverURL + "/admin/updateDelivery";
			FenviZaJsonObjectRequest updateRequest = new FenviZaJsonObjectRequest(url, reqObject,
					new UpdateDeliveryReponseListener(this,mDelivery.getLocalId()),
					new AddDeliveryErrorListener(mActivity,this,mDelivery.getLocalId()));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(updateRequest);
		}else {
			Log.i("456", "deliveryList ;;;;;;;;;;;; old one is nottttttttttt synced :::::::::::: ");
		}
		// The local update always follows, marked unsynced, and keeps the source from mDelivery.
		saveDataToDB(true,true, itemId,
				customerName, phoneNo, userComment, hours, min,
				bill, timeStamp,false,billno,address,mDelivery.getSource());
	}

	@Override
	public void handleUpdateHistory(String itemId,String customerName,
			String phoneNo, String userComment, int hours, int min,
			String bill,String billno,String address) {
		String guestId = null;
		Long timeStamp = System.currentTimeMillis();
		if(!InResturantUtility.INSTANCE.isNetworkAvailable()) {
			saveHistoryDataToDB(true,true, itemId,
					customerName, phoneNo, userComment, hours, min,
					bill, timeStamp,billno,address,mDelivery.getSource());
			return;
		}
		Cursor mCursor = DatabaseWrapper.Companion.getInstance(mActivity).query("deliveryListHistory", new String[]{"vGuestId"}, "vLocalId = ?", 
				new String[]{mDelivery.getLocalId()},null);
		if(mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			guestId = mCursor.getString(mCursor.getColumnIndex("vGuestId"));
		}
		if(mCursor != null) {
			mCursor.close();
		}
		if(guestId != null && guestId.trim().length() > 0) {
			Log.i("456", "handleUpdateHistory ;;;;;;;;;;;; old one is synced :::::::::::: ");
			// This request body is built inline. It carries the server id as "itemid" and has no
			// restaurant id, hours or minutes, unlike buildDeliveryRequest.
			JSONObject reqObject = new JSONObject();
			try {
				reqObject.put("guestname", customerName);
				reqObject.put("guestphoneno", phoneNo);
				reqObject.put("guestcomment", userComment);
				reqObject.put("bill", bill);
				reqObject.put("itemid", guestId);
				reqObject.put("clientLocalId",itemId);
				reqObject.put("modifiedtime",timeStamp);
				reqObject.put("billno",billno);
				reqObject.put("addr",address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = FenviZaNetworkRequestManager.serverURL + "/admin/updatedeliveryhistory";
			FenviZaJsonObjectRequest updateRequest = new FenviZaJsonObjectRequest(url, reqObject,
					new UpdateDeliveryHistoryResponseListener(this,mDelivery.getLocalId()),
					new AddDeliveryErrorListener(mActivity,this,mDelivery.getLocalId()));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(updateRequest);
		}
		saveHistoryDataToDB(true,true, itemId,
				customerName, phoneNo, userComment, hours, min,
				bill, timeStamp,billno,address,mDelivery.getSource());		
	}

	/**
	 * Only updates an existing history row and never inserts one. isUpdated is set to the update
	 * flag, so true stores 1. If no row matches localId, the count is 0 and nothing is notified.
	 */
	private void saveHistoryDataToDB(final boolean notifyUI,final boolean update,
			final String localId, final String guestName, final String guestNumber,
			final String comment,final int approxHours,final int approxMin,final String bill,
			final long registerTime,final String billno,final String address,final int source) {
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				// isUpdateFromHistory is true, so iRegisterTime and iRestored keep their stored
				// values.
				ContentValues values = buildDeliveryContentValues(update,true,localId, guestName, guestNumber,
						comment, approxHours, approxMin, false, 0, bill,registerTime,billno,address,source);
				values.put("isUpdated",update);
				long count = DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryListHistory", values, "vLocalId = ?",new String[]{localId});
				Log.i("456", "delivery history updated  ::::::::::::: "+count);
				if(count > 0 && notifyUI) {
					notifyUpdateUI();
					// After refreshing this screen, it broadcasts a history-updated message
					// through DatabaseNotifier.
					Message msg = new Message();
					msg.obj = new ReservationList();
					msg.what = FenviZaWaitConstants.NOTIFY_UPDATE_DELIVERY_HISTORY_SUCCESS;
					DatabaseNotifier.getInstance().sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The argument is matched against vLocalId; handleSaveHistoryClick passes the history entry's
	 * local id. The row is flagged iRestored = 1 and stays in the table until notifyRestoreSuccess
	 * deletes it.
	 */
	private void updateRestoredHistoryDataToDB(final String guestID) {
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("iRestored", 1);
				long count = DatabaseWrapper.Companion.getInstance(mActivity).update("deliveryListHistory", values, "vLocalId = ?",new String[]{guestID});
				Log.i("456", "updateRestoredHistoryDataToDB ::::: updated :::: "+count);
			}
		});
	}

	public void notifyUpdateUI() {
		mIAddDeliveryUI.notifyUpdateUI();
	}

	/**
	 * Shared column mapping for deliveryList and deliveryListHistory writes. iRegisterTime is
	 * written only for a brand-new row and takes the current time; the registerTime argument goes
	 * to iModifiedTime. iRestored is written only for deliveryList.
	 */
	private ContentValues buildDeliveryContentValues(boolean isUpdate,boolean isUpdateFromHistory,String localId,
			String guestName,String guestNumber,String comment,int approxHours,
			int approxMin,boolean synced,int restored,String bill,long registerTime,String billno,String address,int source){
		ContentValues values = new ContentValues();
		if(!isUpdate && !isUpdateFromHistory) {
			values.put("iRegisterTime", System.currentTimeMillis());
		}
		values.put("iGuestPhoneNo", guestNumber);
		values.put("vComments", comment);
		values.put("vGuestName", guestName);
		values.put("iApproxHours", approxHours);
		values.put("iApproxMin", approxMin);
		values.put("iSynced", synced);
		values.put("vBill", bill);
		values.put("iModifiedTime", registerTime);
		values.put("vBillNumber", billno);
		values.put("vAddress", address);
		values.put("iSource", source);
		if(!isUpdateFromHistory) {
			values.put("iRestored", restored);
		}
		return values;
	}

	/**
	 * Builds the body for add and update requests. bill is sent only when it is non-blank. An
	 * update adds "delid" and mDelivery's restored value clamped at 0 (2 stays 2, -1 becomes 0).
	 * An add sends restored 0 and the current time as registerTime.
	 */
	private JSONObject buildDeliveryRequest(boolean isUpdate,String guestId,String localId,
			String customerName,String phoneNo,String userComment,int hours,
			int min,String bill,long modifiedTime,String billno,String address){
		JSONObject reqObject = new JSONObject();
		try {
			// Every request built here is scoped to the restaurant id held by the application
			// object.
			reqObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
			reqObject.put("guestname", customerName);
			// The phone number is sent as a long, so phoneNo must be digits only. An empty or
			// non-numeric value is left out of the request. Leading zeros are dropped, so "0123"
			// is sent as 123.
			try {
				reqObject.put("guestphoneno", Long.parseLong(phoneNo));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			reqObject.put("guestcomment", userComment);
			reqObject.put("est_hrs", hours);
			reqObject.put("est_min", min);
			reqObject.put("modifiedtime", modifiedTime);
			reqObject.put("clientLocalId", localId);
			reqObject.put("billno", billno);
			reqObject.put("addr", address);
			if(bill != null && bill.trim().length() > 0) {
				reqObject.put("bill",bill);
			}
			if(isUpdate) {
				reqObject.put("delid", guestId);
				if(mDelivery != null) {
					reqObject.put("restored",mDelivery.getRestored() > 0 ? mDelivery.getRestored():0);
				}
			} else {
				reqObject.put("restored",0);
				reqObject.put("registerTime", System.currentTimeMillis());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reqObject;
	}


	@Override
	public void setDeliveryObject(DeliveryList delivery) {
		this.mDelivery = delivery;
	}

	@Override
	public void handleDeleteItem() {
		mDelivery.setStatus(3);
		Calendar mCalendar = Calendar.getInstance();
		Date time = new Date(mCalendar.getTimeInMillis());
		// The literal 'Z' is correct only because the zone is set to GMT below. A moment at
		// 14:05:30.250 UTC formats with the time part "14:05:30.250Z".
		SimpleDateFormat myFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");			
		myFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String seatedTime = myFormat.format(time);
		String guestId = null;
		Cursor mCursor = DatabaseWrapper.Companion.getInstance(mActivity).query("deliveryList", 
				new String[]{"vGuestId"}, "vLocalId = ?", new String[]{mDelivery.getLocalId()}, null);			
		if(mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			guestId = mCursor.getString(mCursor.getColumnIndex("vGuestId"));
		}
		if(mCursor != null) {
			mCursor.close();
		}			
		Long modifiedTime = System.currentTimeMillis();
		if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
			JSONObject reqObject = new JSONObject();
			try {
				reqObject.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
				// The server delete uses mDelivery's own id rather than the vGuestId just read
				// from the database.
				reqObject.put("delid", mDelivery.getM_ID());
				reqObject.put("status", 3);
				reqObject.put("modifiedtime",modifiedTime);
				reqObject.put("clientLocalId",mDelivery.getLocalId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = FenviZaNetworkRequestManager.serverURL + "/admin/removedelivery";
			FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, reqObject,
					new HDDeleteResponseListener(this, mDelivery), new DLDeleteErrorListener(this, mActivity, mDelivery));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(request);
		}
		// The delete and the history insert are queued in this order. The history row keeps the
		// original register time, so getmRegTime must not be null.
		deleteDataFromDB(mDelivery);
		saveDataToHistoryDB(guestId,mDelivery.getLocalId(),mDelivery.getmCustomerName(),
				mDelivery.getPhoneNumeber(), mDelivery.getmEsthrs(),
				mDelivery.getmEstMin(),3, 
				seatedTime, mDelivery.getBill(), mDelivery.getmRegTime().getTime(),
				modifiedTime,0,mDelivery.getBillnumber(),mDelivery.getAddress(),mDelivery.getSource());
	}

	/**
	 * Inserts a full history row with iType 0, iRestored 0 and the given status. guestId may be
	 * null when the delivery was never synced; successfullRemovalofItem can fill it in later.
	 */
	private void saveDataToHistoryDB(final String guestId,final String localId,final String guestName,
			final String guestNumber,final int approxHours,final int approxMin,final int status,
			final String seatedTime,final String bill,final long registerTime,final long modifiedTime,
			final int synced,final String billno,final String address,final int source) {
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("vGuestId", guestId);
				values.put("vLocalId", localId);
				values.put("iGuestPhoneNo", guestNumber);
				values.put("vGuestName", guestName);
				values.put("iApproxHours", approxHours);
				values.put("iApproxMin", approxMin);
				values.put("iSynced", synced);
				values.put("vBill", bill);
				values.put("iRestored", 0);
				values.put("vSeatedTime", seatedTime);
				values.put("iStatus", status);
				values.put("iType", 0);
				values.put("iRegisterTime", registerTime);
				values.put("iModifiedTime", modifiedTime);
				values.put("vBillNumber", billno);
				values.put("vAddress", address);
				values.put("iSource", source);
				Log.v("456", "add delivery history saveData id :::::::::::::: "+
						DatabaseWrapper.Companion.getInstance(mActivity).insert("deliveryListHistory", values));
			}
		});
	}

	/**
	 * Deletes by local id on DatabaseThread and then posts the deleted message to the UI thread,
	 * even when the count is 0.
	 */
	private void deleteDataFromDB(final DeliveryList dl) {
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				long count = DatabaseWrapper.Companion.getInstance(mActivity)
						.delete("deliveryList",
								"vLocalId = ?",
								new String [] {dl.getLocalId()});
				Log.v("456", "deliveryList deleteDataFromDB deleted::::::::::  "+count);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mIAddDeliveryUI.notifyDelete("Deleted delivery List Successfully");
					}
				});
			}
		});
	}

	@Override
	public void handleSaveHistoryClick(String guestId,String customerName,
			String phoneNo, String userComment, int hours, int min,
			String bill,String billno,String address) {
		String localId= UUID.randomUUID().toString();
		Long timeStamp = System.currentTimeMillis();
		if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
			JSONObject reqObject = buildDeliveryRequest(false,guestId,localId,customerName,phoneNo,userComment,hours,min,bill,timeStamp,billno,address);
			try {
				if(mDelivery != null) {
					// Carries the call and notification state over from the history entry; each
					// time is sent only when it is non-null.
					reqObject.put("callStatus", mDelivery.getCallStatus());
					reqObject.put("notifiedStatus", mDelivery.getNotificationStatus());
					if(mDelivery.getCallTime() !=null ) {
						reqObject.put("callTime", (mDelivery.getCallTime().getTime()));
					}
					if(mDelivery.getNotificationTime() != null) {
						reqObject.put("notifiedTime",(mDelivery.getNotificationTime().getTime()));
					}
				}
				// Overrides the restored 0 set by buildDeliveryRequest, so the server sees this
				// add as a restore.
				reqObject.put("restored", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = FenviZaNetworkRequestManager.serverURL + "/admin/adddelivery";
			FenviZaJsonObjectRequest strResponse = new FenviZaJsonObjectRequest(url, reqObject,
					new AddDeliveryResponseListener(this,localId),
					new AddDeliveryErrorListener(mActivity,this,localId));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(strResponse);
			JSONObject removeHistoryReq = new JSONObject();
			try {
			removeHistoryReq.put("itemid", guestId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String removeHistoryURL = FenviZaNetworkRequestManager.serverURL + "/admin/removefromhistory";
			FenviZaJsonObjectRequest removeHistoryRequest = new FenviZaJsonObjectRequest(removeHistoryURL, removeHistoryReq,
					new RestoreDeliveryResponseListener(this,mDelivery.getLocalId()),
					new RestoreDeliveryErrorListener(mActivity,this,mDelivery.getLocalId()));
			FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(removeHistoryRequest);
		}
		// Marks the history row restored and inserts the new deliveryList row, both on
		// DatabaseThread, before the screen closes.
		updateRestoredHistoryDataToDB(mDelivery.getLocalId());
		saveDataToDB(true,false, localId,
				customerName, phoneNo, userComment, hours, min,
				bill, timeStamp,false,billno,address,mDelivery.getSource());
		notifyRestoreUI();
	}


	/**
	 * Unregisters from DatabaseNotifier, returns the restore result code to the caller and closes
	 * the screen. It can run twice for one restore: once from handleSaveHistoryClick and again
	 * from notifyRestoreSuccess.
	 */
	public void notifyRestoreUI() {
		DatabaseNotifier.getInstance().unRegisterAddDelivery();
		mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_HISTORY_RESTORE);
		mActivity.finish();
	}

	@Override
	public void notifyError(String error) {
		ToastHelper.showFailToast(mActivity, error);
	}

	@Override
	public void setNetworkErrorMessafe() {
	}

	public void onDestroy() {
		Log.v("onDestroy", "onDestroy ");
	}

	@Override
	public void notifyRestoreSuccess(String mId) {	
		long count = DatabaseWrapper.Companion.getInstance(mActivity)
				.delete("deliveryListHistory",
						"vLocalId = ?",
						new String [] {mId});
		if (count > 0) {
			Log.i("456", "DELIVERY_LIST_TABLE_HISTORY deleteDataFromDB deleted :::::::::::: "+count);
			notifyRestoreUI();
		}
	}

	@Override
	public void successfullRemovalofItem(final DeliveryList mDelivery) {
		DatabaseThread.execute(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("vGuestId", mDelivery.getM_ID());
				values.put("iSynced", mDelivery.getIsSynced());
				long count = DatabaseWrapper.Companion.getInstance(mActivity)
						.update("deliveryListHistory",
								values,
								"vLocalId = ?",
								new String [] {mDelivery.getLocalId()});
				Log.v("456","DELIVERY_LIST successfullRemovalofItem updated ::  "+count+"::synced::"+mDelivery.getIsSynced());
			}
		});
	}

	@Override
	public void successfullRemovalofItem(String guestId, String localId,
			int getIsSynced) {

	}

	@Override
	public void successfullRemovalofItem(TakeAwayList mId) {

	}
	@Override
	public void showUserTimeline() {
		mUserTimelineHelper.showUserTimeline();
	}

	public void startTimer() {
	}

	@Override
	public void checkGuest(String countryCode, String mobileNum) {
		mUserTimelineHelper.checkGuest(countryCode, mobileNum, this,null,null);
	}

	public void setGuestCheckResult(ArrayList<UserDetails> userInfoList) {
		mIAddDeliveryUI.setGuestCheckResult(userInfoList);
	}

	@Override
	public void onUserInfo(boolean isFromEasyRewards, boolean isUserInfoAvail,
			UserDetails userDetails) {
		// isFromEasyRewards is not passed on to the UI.
		mIAddDeliveryUI.onUserInfo(isUserInfoAvail,userDetails);
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}
}
