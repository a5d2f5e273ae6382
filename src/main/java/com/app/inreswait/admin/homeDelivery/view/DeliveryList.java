/*
 * Holds one home-delivery entry (customer, phone, id, estimate, call and notification state, bill,
 * address, source) and carries it between Android components as a Parcelable. Timestamps arrive as
 * strings and are parsed into Dates. The calculate methods then turn those Dates into whole-minute
 * counts against the device clock and store them in fields that the getters return. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. estimatedTime, type,
 * seatedTime, isSynced and the table id and name are not parceled, so they come back as defaults
 * after a round trip.
 */
package com.app.inreswait.admin.homeDelivery.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DeliveryList implements Parcelable {

	private String mCustomerName;
	private String mPhonenumber;
	private String m_ID;
	private int mEsthrs;
	private int mEstMin;
	/**
	 * Total estimate in minutes, hours*60+minutes (1 h 15 min gives 75). setmEsthrs and setmEstMin
	 * do not refresh it, and it reads 0 after unparceling, which calculateRemainingTime then uses
	 * as the estimate.
	 */
	private int estimatedTime;
	private int overDueTime;
	/**
	 * Minutes elapsed since registration, written only by calculateRemainingTime.
	 */
	private int calculatedTime;
	private Date mRegTime;
	private int mNotificationStatus;
	private int mCallStatus;
	private int mMessageLockFlag;
	private String mComments ="";
	private int mIsNotified =0;

	/**
	 * -1 means no call time is known; calculateCallTime resets it to -1 when mCallTime is null.
	 */
	private int timeSinceLastCall = -1;
	private Date mCallTime;
	private int timeSinceLastMessage;
	private int restored;
	private int itemDetailStatus;
	private Date mNotifiedTime;
	private String mLocalId;
	private int mSNo;
	private String mBill;
	private String mReservedTime;
	private long modifiedItem = 0;
	private int tySent = 0;
	private String billnumber;
	private String address;
	private int type;
	private int mSource;
	private String seatedTime;

	private boolean isSynced;
	private String mDeliveryListTableId;
	private String mDeliveryListTableName;

	public DeliveryList(){
		//NULL CONSCTRUCTOR
	}

	/**
	 * Writes the same field as setmLocalId; getLocalId and getmLocalId both read it.
	 */
	public void setLocalId(String id) {
		this.mLocalId = id;
	}

	public void setSeatedTime(String seatedTime) {
		this.seatedTime = seatedTime;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setRestored(int restored) {
		this.restored = restored;
	}

	/**
	 * Stored as itemDetailStatus, which is parceled, unlike type and seatedTime.
	 */
	public void setStatus(int status) {
		itemDetailStatus = status;
	}

	public void setDeliveryListTableName(String deliveryListTableName) {
		this.mDeliveryListTableName = deliveryListTableName;
	}

	public void setDeliveryListTableId(String deliveryListTableId) {
		this.mDeliveryListTableId = deliveryListTableId;
	}

	public String getDeliveryListTableName() {
		return mDeliveryListTableName;
	}

	public String getDeliveryListTableId() {
		return mDeliveryListTableId;
	}

	public void setTimeSinceLastCall(int minute) {
		this.timeSinceLastCall = minute;
	}

	public void setmSNo(int sno) {
		this.mSNo = sno;
	}


	public void setSynced(boolean synced){
		isSynced = synced;
	}

	/**
	 * Android rebuilds instances from a Parcel through this static CREATOR, which delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public DeliveryList createFromParcel(Parcel in) {
			return new DeliveryList(in);
		}

		@Override
		public DeliveryList[] newArray(int size) {
			return new DeliveryList[size];
		}
	};


	/**
	 * Stamps the current instant only when no call time exists, so an earlier call time is never
	 * overwritten. The format and parse use the same zone and keep milliseconds, so the result
	 * equals now. On a parse failure mCallTime stays null.
	 */
	public void setCallTimeIfNull(){
		if(mCallTime==null){
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dateformat.setTimeZone(TimeZone.getDefault());
			Date date = new Date();
			String dateString = dateformat.format(date);
			try {
				date = dateformat.parse(dateString);
				mCallTime = date;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Elapsed minutes use integer division, which truncates toward zero: 150,000 ms becomes 150 s,
	 * then 2 min. A call time ahead of the device clock gives a negative count. One between one
	 * and two minutes ahead also gives -1, the same value as the null case.
	 */
	public void calculateCallTime(){
		if(mCallTime!=null){
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dateformat.setTimeZone(TimeZone.getDefault());
			Date date = new Date();
			String dateString = dateformat.format(date);
			try {
				date = dateformat.parse(dateString);
				long currentime = date.getTime();
				long buftime = mCallTime.getTime();
				long totaltime_ms = (currentime-buftime);
				timeSinceLastCall = (int) ((totaltime_ms/1000)/60);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			timeSinceLastCall = -1;
		}
	}

	/**
	 * Null or empty input clears the time, and a parse failure keeps the previous value. Neither
	 * path recomputes timeSinceLastMessage; calculateNotifiedTime must be called for that.
	 */
	public void setNotificationStatusTime(String date){
		if(date!=null&&!date.isEmpty()) {
			try{
				mNotifiedTime = ListBase.parseTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			mNotifiedTime = null;
		}
	}


	/**
	 * Both timestamps are read as GMT with a literal trailing 'Z', so input must match that
	 * pattern exactly. An empty registration string leaves mRegTime null, and
	 * calculateRemainingTime needs it non-null.
	 */
	public DeliveryList(String customerName, String phonenumber, String reservedid, int esthrs, int estmin,
						int callstatus, String regtimeofuser, String notficationTime){
		mCustomerName = customerName;
		mPhonenumber = phonenumber;
		m_ID = reservedid;
		mEsthrs = esthrs;
		mEstMin = estmin;
		estimatedTime = (esthrs*60)+estmin;
		timeSinceLastCall = -1;
		timeSinceLastMessage = -1;
		mCallStatus = callstatus;
		mMessageLockFlag = 0;

		if(regtimeofuser!=null&&!regtimeofuser.isEmpty()) {
			try {
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				dateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
				mRegTime = dateformat.parse(regtimeofuser);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Only null is checked here. An empty string throws ParseException, which is caught and
		// leaves mNotifiedTime null. A successful parse immediately fills timeSinceLastMessage.
		if(notficationTime!=null ){
			try {
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				dateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
				mNotifiedTime = dateformat.parse(notficationTime);
				calculateNotifiedTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			mNotifiedTime = null;
		}
	}

	/**
	 * The read order and types must match writeToParcel one for one; adding a field means changing
	 * both in the same position.
	 */
	public DeliveryList(Parcel in) {

		mCustomerName = in.readString();
		mPhonenumber = in.readString();
		m_ID = in.readString();
		mEsthrs = in.readInt();
		mEstMin = in.readInt();
		calculatedTime = in.readInt();
		overDueTime = in.readInt();
		// Dates travel as Serializable, so null call, notification or registration times come back
		// as null.
		mNotifiedTime = (Date)in.readSerializable();
		mCallStatus = in.readInt();
		mCallTime = (Date)in.readSerializable();
		restored = in.readInt();
		mLocalId = in.readString();
		mRegTime = (Date)in.readSerializable();
		mSNo = in.readInt();
		timeSinceLastCall = in.readInt();
		timeSinceLastMessage = in.readInt();
		itemDetailStatus = in.readInt();
		mNotificationStatus =in.readInt();
		mMessageLockFlag = in.readInt();
		mBill = in.readString();
		mReservedTime = in.readString();
		mIsNotified = in.readInt();
		modifiedItem = in.readLong();
		tySent = in.readInt();
		billnumber = in.readString();
		mComments = in.readString();
		address = in.readString();
		mSource = in.readInt();
	}

	public void setNotificationStatus(int status) {
		mNotificationStatus = status;
	}

	public void setTimeSinceLastMessage(int minute) {
		this.timeSinceLastMessage = minute;
	}

	public String getmComment() {
		return mComments;
	}

	public void setmComment(String mComments) {
		this.mComments = mComments;
	}

	public String getmLocalId() {
		return mLocalId;
	}

	public void setmLocalId(String mLocalId) {
		this.mLocalId = mLocalId;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here defines the parcel layout read by the Parcel constructor. estimatedTime is
	 * not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCustomerName);
		dest.writeString(mPhonenumber);
		dest.writeString(m_ID);
		dest.writeInt(mEsthrs);
		dest.writeInt(mEstMin);
		dest.writeInt(calculatedTime);
		dest.writeInt(overDueTime);
		dest.writeSerializable(mNotifiedTime);
		dest.writeInt(mCallStatus);
		dest.writeSerializable(mCallTime);
		dest.writeInt(restored);
		dest.writeString(mLocalId);
		dest.writeSerializable(mRegTime);
		dest.writeInt(mSNo);
		dest.writeInt(timeSinceLastCall);
		dest.writeInt(timeSinceLastMessage);
		dest.writeInt(itemDetailStatus);
		dest.writeInt(mNotificationStatus);
		dest.writeInt(mMessageLockFlag);
		dest.writeString(mBill);
		dest.writeString(mReservedTime);
		dest.writeInt(mIsNotified);
		dest.writeLong(modifiedItem);
		dest.writeInt(tySent);
		dest.writeString(billnumber);
		dest.writeString(mComments);
		dest.writeString(address);
		dest.writeInt(mSource);
	}

	public int getmSNo() { return mSNo; }

	public String getmCustomerName() {
		return mCustomerName;
	}

	public String getPhoneNumeber() {
		return mPhonenumber;
	}

	public int getNotificationStatus() {
		return mNotificationStatus;
	}

	public int getCallStatus() {
		return mCallStatus;
	}

	public int getTimeSinceLastCall() {
		return timeSinceLastCall;
	}

	public int getTimeSinceLastMessage() {
		return timeSinceLastMessage;
	}

	public Date getCallTime() {
		return mCallTime;
	}

	public Date getNotificationTime() {
		return mNotifiedTime;
	}
	public int getEstimatedTime(){
		return estimatedTime;
	}
	/**
	 * Changes only the minute total; mEsthrs and mEstMin keep their old values.
	 */
	public void setEstimatedTime(int time){
		estimatedTime = time;
	}
	public Date getmRegTime(){ return mRegTime; }
	public int getCalculatedTime(){ return calculatedTime; }
	public String getM_ID(){ return m_ID; }
	public int getmMessageLockFlag(){ return mMessageLockFlag; }
	public void setmMessageLockFlag(int flag){ mMessageLockFlag = flag; }
	public boolean getIsSynced(){ return isSynced; }
	public void setCallStatus(int callstatus){ mCallStatus = callstatus; }

	public int getmEsthrs() { return mEsthrs; }

	public int getmEstMin() { return mEstMin; }

	public int getRestored(){ return restored;}

	public void setBillAmount(String billAmount){mBill = billAmount;}

	public String getBill(){return mBill;}

	public String getLocalId() {
		return mLocalId;
	}

	public void setM_ID(String id) {
		m_ID = id;
	}

	public void setmCustomerName(String customerName) {
		mCustomerName = customerName;
	}

	public void setmEsthrs(int i) {
		mEsthrs = i;
	}

	public void setmEstMin(int i) {
		mEstMin = i;
	}

	public void setmPhonenumber(String phonenumber) {
		this.mPhonenumber = phonenumber;
	}

	/**
	 * Same rules as setNotificationStatusTime: null or empty clears the time, and a parse failure
	 * keeps the old one. timeSinceLastCall is not updated until calculateCallTime runs.
	 */
	public void setCallTime(String dateString){
		if(dateString!=null && !dateString.isEmpty()){
			try {
				mCallTime = ListBase.parseTime(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			mCallTime = null;
		}
	}

	/**
	 * Takes epoch milliseconds.
	 */
	public void setmRegTime(long regtimeofuser){
		mRegTime = new Date(regtimeofuser);
	}

	/**
	 * Requires mRegTime to be set. target is registration plus the estimate, and diff_min is the
	 * whole minutes left until then. Subtracting that from the estimate gives minutes elapsed.
	 * With an estimate of 30 registered 12 min ago, 18 minutes remain, so calculatedTime is 12.
	 * Once the target has passed, diff_min goes negative and calculatedTime exceeds estimatedTime.
	 */
	public void calculateRemainingTime(){
		if(m_ID!=null) {
			m_ID.trim().length();
		}
		Date regdate = getmRegTime();
		// The product is formed in int before widening, so it stays correct only up to 35,791
		// minutes of estimate.
		long estimated = (estimatedTime * 60) * 1000;
		long target = regdate.getTime() + estimated;
		long now = System.currentTimeMillis();
		long diff = target - now;
		long remainingMinutes = (diff / 1000) / 60;
		int diff_min = (int)remainingMinutes;
		calculatedTime = estimatedTime - diff_min;
	}

	/**
	 * Mirrors calculateCallTime for notifications, setting whole minutes since mNotifiedTime or -1
	 * when it is null.
	 */
	public void calculateNotifiedTime(){
		if(mNotifiedTime!=null){
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dateformat.setTimeZone(TimeZone.getDefault());
			Date date = new Date();
			String dateString = dateformat.format(date);
			try {
				date = dateformat.parse(dateString);
				long currentime = date.getTime();
				long buftime = mNotifiedTime.getTime();
				long totaltime_ms = (currentime-buftime);
				timeSinceLastMessage = (int) ((totaltime_ms/1000)/60);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			timeSinceLastMessage = -1;
		}

	}

	public void setReserverdTime(String time){
		mReservedTime = time;
	}

	public String getmReservedTime(){return mReservedTime;}

	public int getStatus() {
		return itemDetailStatus;
	}

	public String getmSeatedTime() {
		return seatedTime;
	}

	public int getmIsNotified() {
		return mIsNotified;
	}

	public void setmIsNotified(int mIsNotified) {
		this.mIsNotified = mIsNotified;
	}

	/**
	 * Milliseconds value, parceled with writeLong.
	 */
	public void setModifiedTime(long milli){
		modifiedItem = milli;
	}

	public long getModifiedTime(){
		return modifiedItem;
	}

	public int getTySent() {
		return tySent;
	}

	public void setTySent(int tySent) {
		this.tySent = tySent;
	}

	public String getBillnumber() {
		return billnumber;
	}

	public void setBillnumber(String billnumber) {
		this.billnumber = billnumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Written as the last int in the parcel, so it must stay last in both the read and write
	 * sequences.
	 */
	public void setSource(int src)
	{
		mSource = src;
	}

	public int getSource()
	{
		return mSource;
	}
}
