/*
 * Holds one walk-in waiting entry: customer and party details, the wait estimate, and notification
 * and call state, alongside fields inherited from ListBase. An entry is filled in one of three
 * ways: by the long constructor, which parses GMT timestamp strings; by setters; or from a Parcel.
 * writeToParcel and the Parcel constructor must handle every field in the same order and with the
 * same types. The calculate methods turn the stored registration, notified and call dates into
 * whole minutes, and -1 marks a message or call time that is not known.
 */
package com.app.inreswait.admin.walkin.walkinlist.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WaitingList extends ListBase implements Parcelable {

	private Date mRegTime;
	public int getmPoints() {
		return mPoints;
	}

	public void setmPoints(int mPoints) {
		this.mPoints = mPoints;
	}

	private int mPoints;
	private int mEsthrs;
	private int mEstMin;
	private int tySent;
	private String mCountryCode = "";
	private int calculatedTime;
	private int overDueTime;
	private int mPriority;
	/**
	 * Minutes since the last call; -1 means no call time is known, and incTimeSinceLastCall skips
	 * recomputing while it holds -1.
	 */
	private int timeSinceLastCall = -1;
	private int mMessageLockFlag = 0;
	private long mModifiedTime;
	private long itemAddedToWaitingListTime;
	private int mNotificationStatus;
	private Date mNotifiedTime;
	private int mCallStatus;
	private Date mCallTime;
	private int restored;
	private int timeSinceLastMessage;
	private int deleteReason = 2;
	private int estimatedTime;
	private boolean isSynced;
	private int mIsNotified = 0;
	private double mBillAmount;
	private int mGroupType;
	private int mSNo;
	private String mTableSection;
	private int isContactable;
	private int iWalkinType;
	private int iVip;
	private String mBookingSource;

	public int getiGender() {
		return iGender;
	}

	public void setiGender(int iGender) {
		this.iGender = iGender;
	}

	private int iGender;
	private int iVisit;

	public String getCountryCode() {
		return mCountryCode;
	}

	public void setCountryCode(String countryCode) {
		this.mCountryCode = countryCode;
	}

	public int getmVisit() {
		return iVisit;
	}

	public void setNumVisit(int numvisit) {
		this.iVisit = numvisit;
	}

	private int mLoyal;

	public int getmLoyalty() {
		return mLoyal;
	}

	public void setLoyalty(int loyalty) {
		this.mLoyal = loyalty;
	}

	/**
	 * Plain int flags that are carried through the Parcel with the other fields.
	 */
	protected int easySearch,easyMember;
	public int getEasyMember() {
		return easyMember;
	}

	public void setEasyMember(int easyMember) {
		this.easyMember = easyMember;
	}

	public int getEasySearch() {
		return easySearch;
	}

	public void setEasySearch(int easySearch) {
		this.easySearch = easySearch;
	}


	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field on one side only shifts every later read and corrupts the entry. Dates come back as
	 * Serializable objects, so a null date written out is read back as null.
	 */
	public WaitingList(Parcel in) {
		mCustomerName = in.readString();
		mPhonenumber = in.readString();
		mGroupCount = in.readInt();
		m_ID = in.readString();
		mComment = in.readString();
		mEsthrs = in.readInt();
		mEstMin = in.readInt();
		calculatedTime = in.readInt();
		overDueTime = in.readInt();
		mPriority = in.readInt();
		mSmokeValue = in.readInt();
		timeSinceLastCall = in.readInt();
		timeSinceLastMessage = in.readInt();
		mNotificationStatus = in.readInt();
		mNotifiedTime = (Date) in.readSerializable();
		mCallStatus = in.readInt();
		mCallTime = (Date) in.readSerializable();
		mTableId = in.readString();
		mTableName = in.readString();
		restored = in.readInt();
		mMessageLockFlag = in.readInt();
		mLocalId = in.readString();
		mLowMusic = in.readInt();
		mFamily = in.readInt();
		mRegTime = (Date) in.readSerializable();
		mGroupType = in.readInt();
		mSNo = in.readInt();
		mCustomerMail = in.readString();
		isContactable = in.readInt();
		iWalkinType = in.readInt();
		iVip = in.readInt();
		mTableSection = in.readString();
		mBillAmount = in.readDouble();
		mIsNotified = in.readInt();
		mModifiedTime = in.readLong();
		mType = in.readInt();
		tySent = in.readInt();
		deleteReason = in.readInt();
		itemDetailStatus = in.readInt();
		iVisit = in.readInt();
		mLoyal = in.readInt();
		easySearch = in.readInt();
		easyMember = in.readInt();
		mPoints = in.readInt();
		iGender = in.readInt();
		mBirthday = (Date) in.readSerializable();
		discountAmount = in.readInt();
		discountDisc = in.readString();
		mKidsCount = in.readInt();
		mAdultsCount = in.readInt();
		mAnnivDay = (Date) in.readSerializable();
		mVegCount = in.readInt();
		mBookingSource = in.readString();
		mCheckoutTime = in.readString();
		mSeatedTime = in.readString();
		nationality = in.readString();
		mHni = in.readInt();
		mSource = in.readInt();
		mMedium = in.readString();
		isCheckedOut = in.readInt();
		valetIds = in.readString();
		memshipNo = in.readString();
		ageGroup = in.readString();
		maleCount = in.readInt();
		femaleCount = in.readInt();
		mCustomerTags = in.readString();
		mTags = in.readString();
		mCountryCode = in.readString();
		estimatedTime = in.readInt();
		// The flag travels as an int: 1 becomes true and any other value becomes false, matching
		// the 1/0 written out.
		isSynced = in.readInt() == 1;
	}

	/**
	 * Leaves every field at its declared default, for example timeSinceLastCall at -1 and
	 * deleteReason at 2, until setters fill them.
	 */
	public WaitingList() {

	}

	/**
	 * Builds an entry from raw field values, where timestamps arrive as strings in the
	 * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form and are read as GMT. A string that fails to parse prints
	 * its stack trace and leaves that date as it was: null, or for the notified time possibly
	 * unset. kids, adults and veg are boxed Integers, so passing null makes the unboxing
	 * assignment throw a NullPointerException.
	 */
	public WaitingList(String custName, String num, String countryCode,
			String igroupComment, Integer igroupCount, String indexVal,
			int hours, int minutes, int iPriority, int notificationStatus,
			String notificationStatusTime, int callStatus, String callTime,
			String regTime, String userEmail, int contactable,int type,int vip,double billAmount,Integer kids,Integer adults,String cout,Integer veg) {
		m_ID = indexVal;
		mCustomerName = custName;
		mCustomerMail = userEmail;
		mPhonenumber = num;
		mCountryCode = countryCode;
		mComment = igroupComment;
		mEsthrs = hours;
		mEstMin = minutes;
		mGroupCount = igroupCount;
		// The estimate is kept in whole minutes: 1 hour and 15 minutes gives 1 * 60 + 15 = 75.
		estimatedTime = mEsthrs * 60 + mEstMin;
		// Both elapsed counters start at -1 and change only if a notified or call time parses
		// below.
		timeSinceLastCall = -1;
		timeSinceLastMessage = -1;
		mNotificationStatus = notificationStatus;
		mCallStatus = callStatus;
		mPriority = iPriority;
		mMessageLockFlag = 0;
		isContactable=contactable;
		iWalkinType = type;
		iVip=vip;
		// NaN is the only value replaced here: a NaN bill becomes 0.0, while infinities and
		// negative amounts are kept as given.
		if (!Double.isNaN(billAmount)) {
			mBillAmount = billAmount;
		}
		else{
			mBillAmount = 0.0;
		}
		// Overrides the earlier assignment so that a null or empty id is always stored as an empty
		// string, never as null.
		if ((indexVal == null) || indexVal.isEmpty()) {
			m_ID = "";
		} else {
			m_ID = indexVal;
		}
		setmRegisteredTime(regTime);
		// The literal text "null" is treated like a missing value, as is an empty string, so
		// neither reaches the parser.
		if ((regTime != null) && !regTime.isEmpty()
				&& !regTime.equalsIgnoreCase("null")) {

			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				mRegTime = dateFormat.parse(regTime);
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		// Only a null reference is skipped here, unlike the registration time. An empty or "null"
		// string goes to the parser, fails, and leaves mNotifiedTime unset.
		if (notificationStatusTime != null) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				mNotifiedTime = dateFormat.parse(notificationStatusTime);
				// Runs only after a successful parse, so timeSinceLastMessage holds real minutes
				// only when a notified time exists.
				calculateNotifiedTime();
			} catch (ParseException e) {

				e.printStackTrace();
			}
		} else {
			mNotifiedTime = null;
		}
		// The text is trimmed before the "null" check, so " null " also counts as no call.
		if ((callTime == null) || callTime.trim().equalsIgnoreCase("null")) {
			mCallTime = null;
		} else {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				mCallTime = dateFormat.parse(callTime);
				calculateCallTime();
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		mKidsCount=kids;
		mAdultsCount=adults;
		mVegCount=veg;
		mCheckoutTime=cout;
		// An empty or null checkout time is replaced by an all-zero timestamp string, so
		// mCheckoutTime is never null or empty after this constructor.
		if(mCheckoutTime==null || mCheckoutTime.equals(""))
			mCheckoutTime="0000-00-00T00:00:00.000Z";
	}

	/**
	 * Despite counting down by name, this recomputes calculatedTime from the clock through
	 * calculateRemainingTime instead of subtracting one.
	 */
	public void decCalculatedTime() {
		calculateRemainingTime();
	}

	public void incOverDueTime() {

	}

	public int getEstimatedTime() {
		return estimatedTime;
	}

	public void setEstimatedTime(int estimatedTime) {
		this.estimatedTime = estimatedTime;
	}

	/**
	 * Autoboxes the int field, so the result is never null.
	 */
	public Integer getCalculatedTime() {
		return calculatedTime;
	}

	public void setCalculatedTime(int calculatedTime) {

	}

	public int getOverDueTime() {
		return overDueTime;
	}

	public void setOverDueTime(int overDueTime) {

	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int val) {
		mPriority = val;
	}

	public int getTimeSinceLastCall() {
		return timeSinceLastCall;
	}

	public void setTimeSinceLastCall(int val) {
		timeSinceLastCall = val;
	}

	public int getmMessageLockFlag() {
		return mMessageLockFlag;
	}

	public void setmMessageLockFlag(int val) {
		mMessageLockFlag = val;
	}

	/* Recalculates 'TimeSinceLastCall' from the call time */
	public void incTimeSinceLastCall() {
		if (timeSinceLastCall != -1) {
			calculateCallTime();
		}
	}

	public int getTimeSinceLastMessage() {
		return timeSinceLastMessage;
	}

	public void setTimeSinceLastMessage(int val) {
		timeSinceLastMessage = val;
	}

	/* Recalculates 'TimeSinceLastMessage' from the notified time */
	public void incTimeSinceLastMessage() {
		if (timeSinceLastMessage != -1) {
			calculateNotifiedTime();
		}
	}

	public int getNotificationStatus() {
		return mNotificationStatus;
	}

	public void setNotificationStatus(int status) {
		mNotificationStatus = status;
	}

	public Date getNotificationTime() {
		return mNotifiedTime;
	}

	/** Calculates the minutes elapsed since registration, from the estimated time. */
	public void calculateRemainingTime() {
		String lRemainingTime = "";
		if ((m_ID == null) || (m_ID.trim().length() == 0)) {
			lRemainingTime = mLocalId;
		}
		Date lItemRegTime;
		if (getmRegTime() != null) {
			lItemRegTime = getmRegTime();
			long lItemWaitingTime = lItemRegTime.getTime()
					+ (estimatedTime * 60 * 1000);
			long val = lItemWaitingTime - System.currentTimeMillis();
			val = val / 1000;
			val = val / 60;
			calculatedTime = estimatedTime - ((int) val);
		}

	}

	/**
	 * @return the mRegTime
	 */
	public Date getmRegTime() {
		return mRegTime;
	}

	/**
	 * @param regTime
	 *            the mRegTime to set, in milliseconds
	 */
	public void setmRegTime(long regTime) {
		this.mRegTime = new Date(regTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCustomerName);
		dest.writeString(mPhonenumber);
		dest.writeInt(mGroupCount);
		dest.writeString(m_ID);
		dest.writeString(mComment);
		dest.writeInt(mEsthrs);
		dest.writeInt(mEstMin);
		dest.writeInt(calculatedTime);
		dest.writeInt(overDueTime);
		dest.writeInt(mPriority);
		dest.writeInt(mSmokeValue);
		dest.writeInt(timeSinceLastCall);
		dest.writeInt(timeSinceLastMessage);
		dest.writeInt(mNotificationStatus);
		dest.writeSerializable(mNotifiedTime);
		dest.writeInt(mCallStatus);
		dest.writeSerializable(mCallTime);
		dest.writeString(mTableId);
		dest.writeString(mTableName);
		dest.writeInt(restored);
		dest.writeInt(mMessageLockFlag);
		dest.writeString(mLocalId);
		dest.writeInt(mLowMusic);
		dest.writeInt(mFamily);
		dest.writeSerializable(mRegTime);
		dest.writeInt(mGroupType);
		dest.writeInt(mSNo);
		dest.writeString(mCustomerMail);
		dest.writeInt(isContactable);
		dest.writeInt(iWalkinType);
		dest.writeInt(iVip);
		dest.writeString(mTableSection);
		dest.writeDouble(mBillAmount);
		dest.writeInt(mIsNotified);
		dest.writeLong(mModifiedTime);
		dest.writeInt(mType);
		dest.writeInt(tySent);
		dest.writeInt(deleteReason);
		dest.writeInt(itemDetailStatus);
		dest.writeInt(iVisit);
		dest.writeInt(mLoyal);
		dest.writeInt(easySearch);
		dest.writeInt(easyMember);
		dest.writeInt(mPoints);
		dest.writeInt(iGender);
		dest.writeSerializable(mBirthday);
		dest.writeInt(discountAmount);
		dest.writeString(discountDisc);
		dest.writeInt(mKidsCount);
		dest.writeInt(mAdultsCount);
		dest.writeSerializable(mAnnivDay);
		dest.writeInt(mVegCount);
		dest.writeString(mBookingSource);
		dest.writeString(mCheckoutTime);
		dest.writeString(mSeatedTime);
		dest.writeString(nationality);
		dest.writeInt(mHni);
		dest.writeInt(mSource);
		dest.writeString(mMedium);
		dest.writeInt(isCheckedOut);
		dest.writeString(valetIds);
		dest.writeString(memshipNo);
		dest.writeString(ageGroup);
		dest.writeInt(maleCount);
		dest.writeInt(femaleCount);
		dest.writeString(mCustomerTags);
		dest.writeString(mTags);
		dest.writeString(mCountryCode);
		dest.writeInt(estimatedTime);
		dest.writeInt(isSynced ? 1 : 0);
	}

	public void setmCheckoutTime(String checkoutTime) {
		mCheckoutTime = checkoutTime;
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild entries from a
	 * Parcel. Each instance it creates goes through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public WaitingList createFromParcel(Parcel in) {
			return new WaitingList(in);
		}

		@Override
		public WaitingList[] newArray(int size) {
			return new WaitingList[size];
		}
	};

	public boolean getIsSynced() {
		return isSynced;
	}

	/**
	 * Does the same as setSynced; both write the one isSynced field.
	 */
	public void setIsSynced(boolean isSynced) {
		this.isSynced = isSynced;
	}

	public void setSynced(boolean synced) {
		this.isSynced = synced;
	}

	/**
	 * @param mKidsCount the mKidsCount to set
	 */
	public void setmKidsCount(int mKidsCount) {
		this.mKidsCount = mKidsCount;
	}

	/**
	 * @param mAdultsCount the mAdultsCount to set
	 */
	public void setmAdultsCount(int mAdultsCount) {
		this.mAdultsCount = mAdultsCount;
	}

	/**
	 * @param mVegcount the mVegcount to set
	 */
	public void setmVegCount(int mVegcount) {
		this.mVegCount = mVegcount;
	}

	/**
	 * @param mGroupComment
	 *            the mComment to set
	 */
	public void setmComment(String mGroupComment) {
		this.mComment = mGroupComment;
	}

	/**
	 * @param mGroupCount
	 *            the mGroupCount to set
	 */
	public void setmGroupCount(int mGroupCount) {
		this.mGroupCount = mGroupCount;
	}

	/**
	 * @param mPhonenumber
	 *            the mPhonenumber to set
	 */
	public void setmPhonenumber(String mPhonenumber) {
		this.mPhonenumber = mPhonenumber;
	}

	/**
	 * @param mCustomerName
	 *            the mCustomerName to set
	 */
	public void setmCustomerName(String mCustomerName) {
		this.mCustomerName = mCustomerName;
	}

	/**
	 * @param mCustomerMail
	 *            the mCustomerMail to set
	 */
	public void setmCustomerMail(String mCustomerMail) {
		this.mCustomerMail = mCustomerMail;
	}

	/**
	 * @return the mEsthrs
	 */
	public int getmEsthrs() {
		return mEsthrs;
	}

	/**
	 * @param mEsthrs
	 *            the mEsthrs to set
	 */
	public void setmEsthrs(int mEsthrs) {
		this.mEsthrs = mEsthrs;
	}

	/**
	 * @return the mEstMin
	 */
	public int getmEstMin() {
		return mEstMin;
	}

	/**
	 * @param mEstMin
	 *            the mEstMin to set
	 */
	public void setmEstMin(int mEstMin) {
		this.mEstMin = mEstMin;
	}

	/**
	 * @return the mSmokeValue
	 */
	@Override
	public int getmSmokeValue() {
		return mSmokeValue;
	}

	/**
	 * @param mSmokeValue
	 *            the mSmokeValue to set
	 */
	public void setmSmokeValue(int mSmokeValue) {
		this.mSmokeValue = mSmokeValue;
	}

	/**
	 * @param time
	 *            the mNotifiedTime to set
	 */
	public void setNotificationStatusTime(String time) {
		if ((time == null) || time.isEmpty()) {
			mNotifiedTime = null;
		} else {
			try {
				mNotifiedTime = parseTime(time);
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets timeSinceLastMessage to whole minutes from mNotifiedTime to now, truncated toward zero,
	 * for example 150 seconds gives 2. Without a notified time it sets -1. Now is formatted and
	 * parsed again in the device's default zone, keeping milliseconds, while the constructor
	 * parsed the notified time as GMT.
	 */
	public void calculateNotifiedTime() {
		if (mNotifiedTime != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dateFormat.setTimeZone(TimeZone.getDefault());
			Date now = new Date();
			try {
				now = dateFormat.parse(dateFormat.format(now));
				long lReference = mNotifiedTime.getTime();
				long lCurrent = now.getTime();
				long val = lCurrent - lReference;
				val = val / 1000;
				val = val / 60;
				timeSinceLastMessage = (int) val;
			} catch (ParseException e) {

				e.printStackTrace();
			}
		} else {
			timeSinceLastMessage = -1;
		}
	}

	public int getCallStatus() {
		return mCallStatus;
	}

	public void setCallStatus(int status) {
		mCallStatus = status;
	}

	/**
	 * Sets timeSinceLastCall to whole minutes from mCallTime to now, in the same way as
	 * calculateNotifiedTime, for example 59 seconds gives 0. Without a call time it sets -1, which
	 * also stops incTimeSinceLastCall from refreshing it later.
	 */
	public void calculateCallTime() {
		if (mCallTime != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dateFormat.setTimeZone(TimeZone.getDefault());
			Date now = new Date();
			try {
				now = dateFormat.parse(dateFormat.format(now));
				long lReference = mCallTime.getTime();
				long lCurrent = now.getTime();
				long val = lCurrent - lReference;
				val = val / 1000;
				val = val / 60;
				timeSinceLastCall = (int) val;
			} catch (ParseException e) {

				e.printStackTrace();
			}
		} else {
			timeSinceLastCall = -1;
		}
	}

	public Date getCallTime() {
		return mCallTime;
	}

	/**
	 * Expects the text form that Date.toString produces, parsed with the default locale, which
	 * differs from the ISO form the constructor uses. Null or empty text clears the call time. A
	 * parse failure keeps the old value. This setter does not refresh timeSinceLastCall.
	 */
	public void setCallTime(String time) {
		if ((time == null) || time.isEmpty()) {
			mCallTime = null;
		} else {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"EEE MMM dd HH:mm:ss zzzz yyyy");
				mCallTime = dateFormat.parse(time);
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
	}

	/* Sets the call time to now when none is set yet. */
	public void setCallTimeIfNull() {
		// Only the first call sets a time; later calls keep it, so elapsed call minutes keep
		// counting from the first call. Because now is formatted and parsed again with the same
		// zone and milliseconds, the stored value is the current moment.
		if (mCallTime == null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			dateFormat.setTimeZone(TimeZone.getDefault());
			Date now = new Date();
			try {
				mCallTime = dateFormat.parse(dateFormat.format(now));
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
	}

	public long getItemAddedToWaitingListTime() {
		return itemAddedToWaitingListTime;
	}

	public void setItemAddedToWaitingListTime(long itemAddedTime) {
		this.itemAddedToWaitingListTime = itemAddedTime;
	}

	public void setType(int ltype) {
		mType = ltype;
	}

	public int getRestored() {
		return restored;
	}

	public void setRestored(int restored) {
		this.restored = restored;
	}

	public void setLowMusicPref(int aMusicPref) {
		mLowMusic = aMusicPref;
	}

	public void setFamilyPref(int aFamily) {
		mFamily = aFamily;
	}

	public int getGroupType() {
		return mGroupType;
	}

	public void setGroupType(int adGroupType) {
		this.mGroupType = adGroupType;
	}

	public int getmSNo() {
		return mSNo;
	}

	public void setmSNo(int sNo) {
		this.mSNo = sNo;
	}

	public int getIsContactable() {
		return isContactable;
	}

	public void setIsContactable(int contactable) {
		this.isContactable = contactable;
	}

	public int getiWalkinType() {
		return iWalkinType;
	}

	public void setiWalkinType(int iWalkinType) {
		this.iWalkinType = iWalkinType;
	}

	public int getiVip() {
		return iVip;
	}

	public void setiVip(int iVip) {
		this.iVip = iVip;
	}

	public String getTableSection() {
		return mTableSection;
	}

	public void setTableSection(String section) {
		this.mTableSection = section;
	}

	public double getmBillAmount() {
		return mBillAmount;
	}

	/**
	 * Same NaN rule as the constructor: NaN becomes 0.0 and every other double, including
	 * infinities, is stored unchanged.
	 */
	public void setmBillAmount(double mBillAmount) {
		if (!Double.isNaN(mBillAmount)) {
			this.mBillAmount = mBillAmount;
		}
		else{
			this.mBillAmount = 0.0;
		}
	}

	public int getmIsNotified() {
		return mIsNotified;
	}

	public void setmIsNotified(int val) {
		mIsNotified = val;
	}

	public long getmModifiedTime() {
		return mModifiedTime;
	}

	public void setmModifiedTime(long modifiedTime) {
		this.mModifiedTime = modifiedTime;
	}

	public int getTySent() {
		return tySent;
	}

	public void setTySent(int val) {
		tySent = val;
	}

	public int getDeleteReason() {
		return deleteReason;
	}

	public void setDeleteReason(int val) {
		deleteReason = val;
	}

	public String getBookingSource() {
		return mBookingSource;
	}

	public void setBookingSource(String mBookingSource) {
		this.mBookingSource = mBookingSource;
	}
}
