/*
 * Holds one reservation's guest, timing, messaging, payment and offer details on top of the fields
 * it inherits from ListBase, and passes it between Android components as a Parcelable. The full
 * constructor takes timestamp strings and parses them in GMT through one formatter owned by each
 * instance. From them it derives date parts, epoch millis and minutes-since counters.
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order and types,
 * because a Parcel carries no field names. Derived values are not kept in step automatically: the
 * millis getters rebuild only when their cached value is 0, and the minutes counters change only
 * when the calculate, inc or set methods run.
 */
package com.app.inreswait.admin.reservation.reservationlist.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ReservationList extends ListBase implements Parcelable {

    /**
     * Reservation hour and minute as read by the Date getters, which use the device's default
     * zone. -1 means no reserved time has been parsed, which is the state after the no-arg
     * constructor or a failed parse.
     */
    private int mEsthrs = -1;
    private int mEstMin = -1;
    /**
     * Same parts for the checkout time. They stay -1 when the checkout string is null, empty or
     * unparsable.
     */
    private int mchEsthrs = -1;
    private int mchEstMin = -1;
    private int mchDate;
    private int mchMonth;
    /**
     * Checkout year as Date.getYear() returns it, which is the calendar year minus 1900, so 2000
     * is stored as 100. -1 marks not parsed, while mchDate and mchMonth have no sentinel and stay
     * 0.
     */
    private int mchYear = -1;
    private int mDate;
    private int mMonth;
    /**
     * Same encoding as mchYear. mMonth beside it counts from 0 for January.
     */
    private int mYear = -1;
    private String mReservedTime;
    /**
     * Epoch millis of mReservedTime. 0 also means not computed yet, which makes
     * getReservedTimeInMillis try to parse again.
     */
    private long reservedTimeInMillis;
    /**
     * Not written to the Parcel, so after unparceling it is 0 and getCheckoutTimeInMillis rebuilds
     * it from mCheckoutTime on first use.
     */
    private long checkoutTimeInMillis;
    private int tySent = 0;
    private int deleteReason = 2;
    private int mRestored = 0;

    private int mNotificationStatus;
    private Date mNotifiedTime;
    /**
     * Whole minutes since mNotifiedTime, or -1 when there is none. The no-arg constructor leaves
     * it at 0 rather than -1, so incTimeSinceLastMessage still runs calculateNotifiedTime on such
     * an object.
     */
    private int timeSinceLastMessage;
    private int mIsNotified;
    private int mMessageLockFlag;

    private int mCallStatus;
    private Date mCallTime;
    /**
     * -1 means no call time. incTimeSinceLastCall refreshes only values other than -1.
     */
    private int timeSinceLastCall = -1;

    private int isContactable;
    private int mResvStatus;
    private String mTableSection;

    private double mBillAmount;
    private String mReservationAddedBy;
    private int iVip;
    private int mDnc;

    private long mModifiedTime;

    private int iVisit;
    private int mLoyal;
    protected int easySearch;
    protected int easyMember;
    private int mPoints;

    /**
     * Boxed, so setmArrivalTime can store null. writeToParcel turns null into 0, so after a Parcel
     * round trip it comes back as 0.
     */
    private Long mArrivalTime = 0L;
    private String mLiveId = null;
    
    private int iGender;
    private int mAutoConfirmed;

    private int mSno;

    private String mBookingSource;

    private String doBookId;
    private String doOfferDescp;
    private String doOfferName;
    private String doOfferId;
    private int doAdjAmnt;

    private String doOffer;
    private String doBonusOffer;
    private String altDisc;

    private Double amountPaid = 0.0;
    private int paidRsrv = 0;

    /**
     * The quoted 'Z' is a literal, so no zone is read from the text. The zone comes from
     * setTimeZone, which the full constructor, setmRegisteredTime and getReservedTimeInMillis set
     * to GMT. Until one of them has done so, parses use the device zone. The setting persists for
     * every later call on this instance.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Filled only by setmRegisteredTime, and stays null until a registered time parses.
     */
    private String registeredTimeToDisplay;
    /**
     * 12-hour clock with two spaces before the AM/PM marker. Its zone is never set, so it prints
     * in the device zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm  aa");

    //Callback for creating ReservationList Parcelables.
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ReservationList createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must read fields in the order
            // writeToParcel writes them.
            return new ReservationList(in);
        }

        @Override
        public ReservationList[] newArray(int size) {
            return new ReservationList[size];
        }
    };

    /**
     * Not parceled and never set by a constructor, so an unparceled copy reports false.
     */
    private boolean isSynced;

    /**
     * Leaves every field at its declared default: the -1 sentinels for hours, minutes and years, 0
     * for timeSinceLastMessage and reservedTimeInMillis, and a formatter still in the device zone.
     */
    public ReservationList() {
    }

    //Constructor to convert Parcel into ReservationList.
    public ReservationList(Parcel parcel) {

        // Reads must mirror writeToParcel one for one in order and type. Adding or moving a field
        // on only one side shifts every later value. mSno, checkoutTimeInMillis and isSynced are
        // not carried and come back at their defaults.
        mCustomerName = parcel.readString();

        mPhonenumber = parcel.readString();
        mGroupCount = parcel.readInt();
        m_ID = parcel.readString();
        mComment = parcel.readString();
        mEsthrs = parcel.readInt();
        mEstMin = parcel.readInt();

        mDate = parcel.readInt();
        mMonth = parcel.readInt();
        mSmokeValue = parcel.readInt();
        mNotificationStatus = parcel.readInt();
        // Goes through the setter so registeredTimeToDisplay is rebuilt. The setter also switches
        // formatter to GMT when the string is non-empty.
        setmRegisteredTime(parcel.readString());
        setmSeatedTime(parcel.readString());
        mReservedTime = parcel.readString();

        timeSinceLastCall = parcel.readInt();
        timeSinceLastMessage = parcel.readInt();

        // Read a second time because writeToParcel writes mNotificationStatus twice. Both reads
        // must stay to keep the order aligned, and this second value is the one kept.
        mNotificationStatus = parcel.readInt();
        mNotifiedTime = (Date) parcel.readSerializable();

        mCallStatus = parcel.readInt();
        mCallTime = (Date) parcel.readSerializable();

        mTableId = parcel.readString();
        mTableName = parcel.readString();

        mLocalId = parcel.readString();
        mYear = parcel.readInt();

        mLowMusic = parcel.readInt();
        mFamily = parcel.readInt();
        mCustomerMail = parcel.readString();

        isContactable = parcel.readInt();
        mResvStatus = parcel.readInt();

        mTableSection = parcel.readString();

        itemDetailStatus = parcel.readInt();

        iVip = parcel.readInt();
        mBillAmount = parcel.readDouble();
        mReservationAddedBy = parcel.readString();
        mModifiedTime = parcel.readLong();

        // Restores the cached millis directly, so getReservedTimeInMillis does not reparse unless
        // the value is 0.
        reservedTimeInMillis = parcel.readLong();
        tySent = parcel.readInt();

        mDnc = parcel.readInt();

        deleteReason = parcel.readInt();

        iVisit = parcel.readInt();
        mLoyal = parcel.readInt();
        easySearch = parcel.readInt();
        easyMember = parcel.readInt();
        mPoints = parcel.readInt();

        mSource = parcel.readInt();
        mMedium = parcel.readString();

        mLiveId = parcel.readString();

        // Always present, because writeToParcel substitutes 0 for a null mArrivalTime.
        mArrivalTime = parcel.readLong();

        mIsNotified = parcel.readInt();
        mMessageLockFlag = parcel.readInt();
        iGender = parcel.readInt();
        mBirthday = (Date) parcel.readSerializable();

        mAutoConfirmed = parcel.readInt();
        mType = parcel.readInt();

        mKidsCount = parcel.readInt();
        mAdultsCount = parcel.readInt();

        mchEsthrs = parcel.readInt();
        mchEstMin = parcel.readInt();
        mchDate = parcel.readInt();
        mchMonth = parcel.readInt();
        mchYear = parcel.readInt();
        // The mch parts come from the parcel rather than being reparsed from this string.
        // checkoutTimeInMillis stays 0 until getCheckoutTimeInMillis runs.
        mCheckoutTime = parcel.readString();

        mAnnivDay = (Date) parcel.readSerializable();

        mVegCount = parcel.readInt();

        mBookingSource = parcel.readString();

        doBookId = parcel.readString();
        doOfferDescp = parcel.readString();
        doOfferName = parcel.readString();
        doOfferId = parcel.readString();
        doIsPrebooked = parcel.readInt();
        doPrepaidAmount = parcel.readInt();

        doAdjAmnt = parcel.readInt();

        doOffer = parcel.readString();
        doBonusOffer = parcel.readString();
        nationality = parcel.readString();

        mHni = parcel.readInt();

        isCheckedOut = parcel.readInt();

        discountAmount = parcel.readInt();

        preOrderedItems = parcel.readString();

        discountDisc = parcel.readString();

        doType = parcel.readInt();
        valetIds = parcel.readString();
        memshipNo = parcel.readString();

        ageGroup = parcel.readString();

        maleCount = parcel.readInt();
        femaleCount = parcel.readInt();

        altDisc = parcel.readString();
        amountPaid = parcel.readDouble();

        paidRsrv = parcel.readInt();

        // Last fields read. Anything new must be appended at the same position here and in
        // writeToParcel.
        mRestored = parcel.readInt();
        mCustomerTags = parcel.readString();
        mTags = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a reservation from timestamps in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' layout, each parsed
     * in GMT. A failed parse is printed, and the derived fields keep their defaults instead of
     * construction being aborted.
     */
    public ReservationList(String username, String phonenumber, String comment, Integer groupCount, String id,
                           String revTime, String seatedTime, String registeredTime,
                           int notificationStatus, String notificationStatusTime,
                           int callStatus, String callTime, String usermail, int contactable,
                           int vip, double bill, int dnc, Integer kidsCount, Integer adultsCount,
                           String choTime, int vegCount) {
        this.mCustomerName = username;
        this.mPhonenumber = phonenumber;
        this.mComment = comment;
        this.mCustomerMail = usermail;
        this.isContactable = contactable;
        this.mGroupCount = groupCount;
        mKidsCount = kidsCount;
        mAdultsCount = adultsCount;
        mVegCount = vegCount;

        mReservedTime = revTime;
        // Must come before every parse below, so that each one reads its text as GMT.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (mReservedTime != null) {
            try {
                // The Date getters report in the device zone, not GMT. A reservation at 14:30 GMT
                // on a device at GMT+5:30 gives mEsthrs 20 and mEstMin 0. A time near midnight GMT
                // can shift mDate, mMonth or mYear to the neighbouring day. getMonth counts from 0
                // and getYear from 1900.
                final Date date = formatter.parse(mReservedTime);

                mMonth = date.getMonth();
                mEsthrs = date.getHours();
                mEstMin = date.getMinutes();
                mDate = date.getDate();
                mYear = date.getYear();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // A null id is stored as "", so m_ID is never null after this constructor.
        if (id == null) m_ID = "";
        else m_ID = id;

        // Setters run so that registeredTimeToDisplay is derived. The formatter is already in GMT
        // at this point.
        setmSeatedTime(seatedTime);
        setmRegisteredTime(registeredTime);

        // Both start at -1, and the parses below overwrite them only when a notification or call
        // time is present.
        timeSinceLastCall = -1;
        timeSinceLastMessage = -1;

        mNotificationStatus = notificationStatus;
        mCallStatus = callStatus;

        iVip = vip;

        // NaN is replaced by 0.0, the same rule setmBillAmount applies.
        if (!Double.isNaN(bill))
            mBillAmount = bill;
        else mBillAmount = 0.0;

        // The literal text "null" is treated like a missing value, as are null and "".
        if (notificationStatusTime != null && !notificationStatusTime.isEmpty() && !notificationStatusTime.equals("null")) {
            try {
                mNotifiedTime = formatter.parse(notificationStatusTime);
                // Computed right after parsing, so timeSinceLastMessage reflects the moment of
                // construction. It goes stale until incTimeSinceLastMessage or
                // calculateNotifiedTime runs again.
                calculateNotifiedTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mNotifiedTime = null;
        }
        if (callTime != null && !callTime.isEmpty() && !callTime.equals("null")) {
            try {
                mCallTime = formatter.parse(callTime);
                calculateCallTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mCallTime = null;
        }
        // The Calendar only wraps the parsed instant, so getTimeInMillis returns the same millis
        // as Date.getTime().
        Calendar c = Calendar.getInstance();
        if (mReservedTime != null) {
            try {
                c.setTime(formatter.parse(mReservedTime));
                reservedTimeInMillis = c.getTimeInMillis();
            } catch (ParseException e) {
                // 0 leaves getReservedTimeInMillis free to retry later, including its all-digits
                // fallback.
                reservedTimeInMillis = 0L;
            }
        } else {
            reservedTimeInMillis = 0L;
        }

        mDnc = dnc;

        mCheckoutTime = choTime;
        // Unlike the notification and call checks, the text "null" is not filtered here. It fails
        // the parse, leaves the mch fields at their defaults and later yields checkoutTimeInMillis
        // 0.
        if(mCheckoutTime != null && !mCheckoutTime.equals("")) {
            try {
                final Date date = formatter.parse(mCheckoutTime);

                mchMonth = date.getMonth();
                mchEsthrs = date.getHours();
                mchEstMin = date.getMinutes();
                mchDate = date.getDate();
                mchYear = date.getYear();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // A null or empty checkout becomes this placeholder, so mCheckoutTime is non-null
            // afterwards. The placeholder is then fed to the same parse below, and the mch fields
            // keep their defaults.
            mCheckoutTime = "0000-00-00T00:00:00.000Z";
        }
        // Runs in both branches. A parse failure leaves checkoutTimeInMillis at 0, which
        // getCheckoutTimeInMillis treats as not yet computed.
        try {
            c.setTime(formatter.parse(mCheckoutTime));
            checkoutTimeInMillis = c.getTimeInMillis();
        } catch (ParseException e) {
            checkoutTimeInMillis = 0L;
        }
    }

    /**
     * Sets timeSinceLastCall to the whole minutes between now and mCallTime, or to -1 when there
     * is no call time.
     */
    public void calculateCallTime() {
        if(mCallTime != null) {
            final Date currentDate = new Date();
            try {
                // Formatting now and parsing it back with the same formatter returns the current
                // instant to the millisecond, provided its zone is unchanged between the two
                // calls.
                final Date date = formatter.parse(formatter.format(currentDate));

                // Integer division truncates toward zero, so 150,000 ms gives 150 s and 2 minutes,
                // and 59,999 ms gives 0. A call time 60 to 119 s ahead of now gives -1, the same
                // value as no call time.
                final long milliseconds = date.getTime() - mCallTime.getTime();
                final long seconds = milliseconds / 1000;
                final int minutes = (int) (seconds / 60);
                timeSinceLastCall = minutes;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            timeSinceLastCall = -1;
        }
    }

    /**
     * Set only through setSNo and not parceled, so it is 0 after unparceling.
     */
    public int getSNo() {
        return mSno;
    }
    public void setSNo(int i) { mSno = i; }

    /**
     * This pattern is the layout Date.toString() produces, so a Date passed around as a string can
     * be read back. Date.toString() is English on every device; times the app writes itself use
     * the device language, so those are read with the default locale. It does not touch
     * timeSinceLastMessage. A parse failure keeps the previous notified time.
     */
    public void setNotificationStatusTime(String notificationStatusTime) {
        // Null or empty clears the time, after which calculateNotifiedTime yields -1.
        if(notificationStatusTime != null && !notificationStatusTime.isEmpty()) {
            try {
                mNotifiedTime = parseTime(notificationStatusTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mNotifiedTime = null;
        }
    }

    /**
     * Same arithmetic as calculateCallTime, applied to the notification time. 90,000 ms since
     * mNotifiedTime gives 1 minute, and a null time gives -1.
     */
    public void calculateNotifiedTime() {
        if(mNotifiedTime != null) {
            final Date currentDate = new Date();
            try {
                final Date date = formatter.parse(formatter.format(currentDate));

                final long milliseconds = date.getTime() - mNotifiedTime.getTime();
                final long seconds = milliseconds / 1000;
                final int minutes = (int) (seconds / 60);
                timeSinceLastMessage = minutes;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            timeSinceLastMessage = -1;
        }
    }

    public void setmComment(String comment) {
        mComment = comment;
    }

    public void setmGroupCount(int groupCount) {
        mGroupCount = groupCount;
    }

    public void setmKidsCount(int kidsCount) {
        mKidsCount = kidsCount;
    }

    public void setmAdultsCount(int adultsCount) {
        mAdultsCount = adultsCount;
    }

    public void setmVegCount(int vegCount) {
        mVegCount = vegCount;
    }

    public void setmCustomerMail(String customerMail) {
        mCustomerMail = customerMail;
    }

    public void setmPhonenumber(String phoneNumber) {
        mPhonenumber = phoneNumber;
    }

    public void setmCustomerName(String customerName) {
        mCustomerName = customerName;
    }

    public int getmEsthrs() {
        return mEsthrs;
    }

    public void setmEsthrs(int esthrs) {
        mEsthrs = esthrs;
    }

    public int getmEstMin() {
        return mEstMin;
    }

    public void setmEstMin(int estMin) {
        mEstMin = estMin;
    }

    public int getmchEsthrs() {
        return mchEsthrs;
    }

    public int getmchEstMin() {
        return mchEstMin;
    }

    public void setmSmokeValue(int smokeValue) {
        mSmokeValue = smokeValue;
    }

    public int getmDate() {
        return mDate;
    }

    public void setmDate(int date) {
        mDate = date;
    }

    public int getmMonth() {
        return mMonth;
    }

    public void setmMonth(int month) {
        mMonth = month;
    }

    public int getmchDate() {
        return mchDate;
    }

    public int getmchMonth() {
        return mchMonth;
    }

    public String getmReservedTime() {
        return mReservedTime;
    }

    /**
     * Only stores the string. The date parts and reservedTimeInMillis are not rederived, and a
     * nonzero cached millis value stays as it is, so callers changing the time must update those
     * through their own setters.
     */
    public void setmReservedTime(String esttime) {
        mReservedTime = esttime;
    }
    /**
     * The mch fields and checkoutTimeInMillis keep their old values. setCheckoutTimeInMillis(0)
     * makes getCheckoutTimeInMillis reparse the new string.
     */
    public void setmCheckoutTime(String esttime) {
        mCheckoutTime = esttime;
    }

    public int getNotificationStatus() {
        return mNotificationStatus;
    }

    public void setNotificationStatus(int notificationStatus) {
        mNotificationStatus = notificationStatus;
    }

    public int getCallStatus() {
        return mCallStatus;
    }

    public void setCallStatus(int callStatus) {
        mCallStatus = callStatus;
    }

    /**
     * Field order and types here form the layout the Parcel constructor reads back. Any change
     * must be made in both places at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mCustomerName);
        parcel.writeString(mPhonenumber);
        parcel.writeInt(mGroupCount);
        parcel.writeString(m_ID);
        parcel.writeString(mComment);
        parcel.writeInt(mEsthrs);
        parcel.writeInt(mEstMin);

        parcel.writeInt(mDate);
        parcel.writeInt(mMonth);
        parcel.writeInt(mSmokeValue);
        parcel.writeInt(mNotificationStatus);
        parcel.writeString(mRegisteredTime);
        parcel.writeString(mSeatedTime);
        parcel.writeString(mReservedTime);

        parcel.writeInt(timeSinceLastCall);
        parcel.writeInt(timeSinceLastMessage);

        // Written again to stay in step with the second read in the Parcel constructor.
        parcel.writeInt(mNotificationStatus);
        parcel.writeSerializable(mNotifiedTime);

        parcel.writeInt(mCallStatus);
        parcel.writeSerializable(mCallTime);
        parcel.writeString(mTableId);
        parcel.writeString(mTableName);
        parcel.writeString(mLocalId);
        parcel.writeInt(mYear);
        parcel.writeInt(mLowMusic);
        parcel.writeInt(mFamily);
        parcel.writeString(mCustomerMail);
        parcel.writeInt(isContactable);
        parcel.writeInt(mResvStatus);
        parcel.writeString(mTableSection);

        parcel.writeInt(itemDetailStatus);
        parcel.writeInt(iVip);
        parcel.writeDouble(mBillAmount);

        parcel.writeString(mReservationAddedBy);
        parcel.writeLong(mModifiedTime);

        parcel.writeLong(reservedTimeInMillis);
        parcel.writeInt(tySent);

        parcel.writeInt(mDnc);

        parcel.writeInt(deleteReason);

        parcel.writeInt(iVisit);
        parcel.writeInt(mLoyal);
        parcel.writeInt(easySearch);
        parcel.writeInt(easyMember);
        parcel.writeInt(mPoints);

        parcel.writeInt(mSource);
        parcel.writeString(mMedium);

        parcel.writeString(mLiveId);

        // writeLong needs a primitive, so a null boxed value is replaced by 0.
        if (mArrivalTime != null) {
            parcel.writeLong(mArrivalTime);
        } else {
            parcel.writeLong(0L);
        }

        parcel.writeInt(mIsNotified);
        parcel.writeInt(mMessageLockFlag);
        parcel.writeInt(iGender);
        parcel.writeSerializable(mBirthday);
        parcel.writeInt(mAutoConfirmed);
        parcel.writeInt(mType);

        parcel.writeInt(mKidsCount);
        parcel.writeInt(mAdultsCount);
        parcel.writeInt(mchEsthrs);
        parcel.writeInt(mchEstMin);
        parcel.writeInt(mchDate);
        parcel.writeInt(mchMonth);
        parcel.writeInt(mchYear);
        parcel.writeString(mCheckoutTime);

        parcel.writeSerializable(mAnnivDay);

        parcel.writeInt(mVegCount);

        parcel.writeString(mBookingSource);

        parcel.writeString(doBookId);
        parcel.writeString(doOfferDescp);
        parcel.writeString(doOfferName);
        parcel.writeString(doOfferId);
        parcel.writeInt(doIsPrebooked);
        parcel.writeInt(doPrepaidAmount);

        parcel.writeInt(doAdjAmnt);
        parcel.writeString(doOffer);
        parcel.writeString(doBonusOffer);
        parcel.writeString(nationality);
        parcel.writeInt(mHni);
        parcel.writeInt(isCheckedOut);
        parcel.writeInt(discountAmount);

        parcel.writeString(preOrderedItems);

        parcel.writeString(discountDisc);
        parcel.writeInt(doType);
        parcel.writeString(valetIds);
        parcel.writeString(memshipNo);
        parcel.writeString(ageGroup);
        parcel.writeInt(maleCount);
        parcel.writeInt(femaleCount);
        parcel.writeString(altDisc);
        parcel.writeDouble(amountPaid);
        parcel.writeInt(paidRsrv);

        parcel.writeInt(mRestored);
        parcel.writeString(mCustomerTags);
        parcel.writeString(mTags);
    }
    public boolean getIsSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public void setmchEsthrs(int esthrs) {
        mchEsthrs = esthrs;
    }

    public void setmchEstMin(int estMin) {
        mchEstMin = estMin;
    }

    public void setmchMonth(int month) {
        mchMonth = month;
    }

    public void setmchDate(int date) {
        mchDate = date;
    }

    /**
     * Returns the cached value unless it is 0 and a reserved-time string exists. In that case it
     * parses the string in GMT, and if that fails on a string of only digits, reads it as epoch
     * millis, so "1234" gives 1234. Any other failure leaves 0, so the parse is attempted again on
     * the next call.
     */
    public long getReservedTimeInMillis() {
        if(reservedTimeInMillis == 0L && mReservedTime != null) {
            try {
                // Sets GMT because this may be the first parse on an object built by the no-arg or
                // Parcel constructor, whose formatter may still be in the device zone.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                final Date date = formatter.parse(mReservedTime);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                reservedTimeInMillis = c.getTimeInMillis();
            } catch (ParseException e) {
                // matches requires the whole string to be digits, so "12ab" or "-5" fall through
                // to 0.
                if(mReservedTime.matches("[0-9]+")) {
                    reservedTimeInMillis = Long.parseLong(mReservedTime);
                    Log.i("", "Exception getReservedTimeInMillis() reservedtime is long - why?");
                } else
                    reservedTimeInMillis = 0L;
            }
        }

        return reservedTimeInMillis;
    }

    public void setReservedTimeInMillis(long reservedTimeInMillis) {
        this.reservedTimeInMillis = reservedTimeInMillis;
    }
    /**
     * Same lazy rule as getReservedTimeInMillis, but it does not set the formatter zone. It parses
     * in whatever zone the formatter last had: GMT if the constructor, setmRegisteredTime or
     * getReservedTimeInMillis has set it, otherwise the device zone.
     */
    public long getCheckoutTimeInMillis() {
        if(checkoutTimeInMillis == 0L && mCheckoutTime != null) {
            try {
                final Date date = formatter.parse(mCheckoutTime);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                checkoutTimeInMillis = c.getTimeInMillis();
            } catch (ParseException e) {
                if(mCheckoutTime.matches("[0-9]+")) {
                    checkoutTimeInMillis = Long.parseLong(mCheckoutTime);
                    Log.i("", "Exception getReservedTimeInMillis() reservedtime is long - why?");
                } else
                    checkoutTimeInMillis = 0L;
            }
        }

        return checkoutTimeInMillis;
    }

    public void setCheckoutTimeInMillis(long checkoutTimeInMillis) {
        this.checkoutTimeInMillis = checkoutTimeInMillis;
    }
    @Override
    public String getmRegisteredTime() {
        return mRegisteredTime;
    }

    /**
     * Stores the raw string even when it does not parse. registeredTimeToDisplay changes only on a
     * successful parse, so a bad or empty string leaves the previous display text in place.
     */
    @Override
    public void setmRegisteredTime(String mRegisteredTime) {
        this.mRegisteredTime = mRegisteredTime;
        if (mRegisteredTime != null && !TextUtils.isEmpty(mRegisteredTime)) {
            try {
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                Calendar c = Calendar.getInstance();
                c.setTime(formatter.parse(mRegisteredTime));
                // sdf formats in the device zone. 14:30 GMT shows as "02:30  PM" on a device at
                // GMT and as "08:00  PM" at GMT+5:30.
                registeredTimeToDisplay = sdf.format(c.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public Date getCallTime() {
        return mCallTime;
    }

    /**
     * Accepts the Date.toString() layout and not the ISO layout used by the constructor.
     * Date.toString() is English on every device; times the app writes itself use the device
     * language, so those are read with the default locale. It does not recompute timeSinceLastCall.
     */
    public void setCallTime(String callTime) {
        // Null or empty clears the time, and calculateCallTime then yields -1.
        if(callTime != null && !callTime.isEmpty()) {
            try {
                mCallTime = parseTime(callTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mCallTime = null;
        }
    }

    /**
     * Stamps the current instant only when no call time exists, so repeated calls keep the first
     * stamp. timeSinceLastCall is left alone, and calculateCallTime must run to move it off -1.
     */
    public void setCallTimeIfNull() {
        if(mCallTime == null) {
            final Date currentDate = new Date();
            try {
                final Date date = formatter.parse(formatter.format(currentDate));
                mCallTime = date;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    public int getTimeSinceLastCall() {
        return timeSinceLastCall;
    }

    public void setTimeSinceLastCall(int timeSinceLastCall) {
        this.timeSinceLastCall = timeSinceLastCall;
    }

    /**
     * Refreshes only a counter that has already started. While it is -1, whether never computed or
     * set that way, nothing happens even if mCallTime has since been set.
     */
    public void incTimeSinceLastCall() {
        if(timeSinceLastCall != -1)
            calculateCallTime();
    }
    
    public int getTimeSinceLastMessage() {
        return timeSinceLastMessage;
    }

    public void setTimeSinceLastMessage(int timeSinceLastMessage) {
        this.timeSinceLastMessage = timeSinceLastMessage;
    }

    /**
     * Refreshes only a counter that is not -1. A null mNotifiedTime then resets it to -1, after
     * which further calls do nothing.
     */
    public void incTimeSinceLastMessage() {
        if(timeSinceLastMessage != -1)
            calculateNotifiedTime();
    }
    
    public Date getNotificationTime() {
        return mNotifiedTime;
    }

    // True when the reservation lies in the future and less than two hours away.
    public boolean checkCalculateRemainingTime() {
        // Parses in the formatter's current zone. A reservation 119 min 59 s ahead truncates to
        // 119 minutes and hours 1, giving true. Exactly 120 minutes gives hours 2 and false. A
        // past or current time gives false through the milliseconds check.
        Date retDate = null;
        if (mReservedTime != null) {
            try {
                retDate = formatter.parse(mReservedTime);

            } catch (ParseException e1) {
                e1.printStackTrace();
                return false;
            }

        }
        if (retDate == null) {
            return false;
        }
        final Date currentDate = new Date();
        final long milliseconds = retDate.getTime() - currentDate.getTime();
        int minutes = (int) (milliseconds / 1000 / 60);
        int hours = minutes / 60;
        // Because milliseconds is positive here, hours is never negative. The hours >= 0 branch is
        // therefore reached for every gap under 120 whole minutes.
        if (milliseconds > 0) {
            if (hours >= 2) {
                return false;
            } else if (hours >= 0) {
                return true;
            }
        }
        return false;
    }

    public int getRestored() {
        return mRestored;
    }

    public void setRestored(int restored) {
        mRestored = restored;
    }

    /**
     * Logs and returns false on every call. No reminder decision is computed.
     */
    public boolean shouldSendReminder() {
        Log.i("456", "shouldSendReminder is disabled");
        return false;
    }

    public int getmYear() {
        return mYear;
    }

    public void setmYear(int year) {
        mYear = year;
    }

    public int getmchYear() {
        return mchYear;
    }

    public void setmchYear(int year) {
        mchYear = year;
    }

    public void setLowMusicPref(int lowMusic) {
        mLowMusic = lowMusic;
    }

    public void setFamilyPref(int family) {
        mFamily = family;
    }

    public int getIsContactable() {
        return isContactable;
    }

    public void setIsContactable(int isContactable) {
        this.isContactable = isContactable;
    }

    public void setResvStatus(int status) {
        mResvStatus = status;
    }

    public int getReservationStatus() {
        return mResvStatus;
    }

    public String getTableSection() {
        return mTableSection;
    }

    public void setTableSection(String tablesec) {
        mTableSection = tablesec;
    }

    public int getiVip() {
        return iVip;
    }

    public void setiVip(int iVip) {
        this.iVip = iVip;
    }

    public double getmBillAmount() {
        return mBillAmount;
    }

    /**
     * Only NaN is replaced by 0.0. Every other value, including infinities, is stored as given.
     */
    public void setmBillAmount(double m) {
        if(!Double.isNaN(m))
            mBillAmount = m;
        else mBillAmount = 0.0;
    }

    public String getReservationAddedBy() {
        return mReservationAddedBy;
    }

    public void setReservationAddedBy(String mUsername) {
        mReservationAddedBy = mUsername;
    }

    public String getBookingSource() {
        return mBookingSource;
    }

    public void setBookingSource(String mSource) {
        mBookingSource = mSource;
    }

    public long getmModifiedTime() {
        return mModifiedTime;
    }

    public void setmModifiedTime(long mModifiedTime) {
        this.mModifiedTime = mModifiedTime;
    }

    public int getDnc() {
        return mDnc;
    }

    public void setDnc(int dnc) {
        mDnc = dnc;
    }

    public int getTySent() {
        return tySent;
    }

    public void setTySent(int tySent) {
        this.tySent = tySent;
    }
    public int getDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(int deleteReason) {
        this.deleteReason = deleteReason;
    }

    public int getmVisit() {
        return iVisit;
    }

    public void setNumVisit(int iVisit) {
        this.iVisit = iVisit;
    }

    public int getmLoyalty() {
        return mLoyal;
    }

    public void setLoyalty(int mLoyal) {
        this.mLoyal = mLoyal;
    }

    public int getmPoints() {
        return mPoints;
    }

    public void setmPoints(int mPoints) {
        this.mPoints = mPoints;
    }

    public Long getmArrivalTime() {
        return mArrivalTime;
    }

    public void setmArrivalTime(Long mArrivalTime) {
        this.mArrivalTime = mArrivalTime;
    }

    public String getLiveId() {
        return mLiveId;
    }

    public void setLiveId(String mLiveId) {
        this.mLiveId = mLiveId;
    }

    public int getmIsNotified() {
        return mIsNotified;
    }

    public void setmIsNotified(int mIsNotified) {
        this.mIsNotified = mIsNotified;
    }

    public int getmMessageLockFlag() {
        return mMessageLockFlag;
    }

    public void setmMessageLockFlag(int mMessageLockFlag) {
        this.mMessageLockFlag = mMessageLockFlag;
    }

    public int getiGender() {
        return iGender;
    }

    public void setiGender(int iGender) {
        this.iGender = iGender;
    }

    public int getmAutoConfirmed() {
        return mAutoConfirmed;
    }

    public void setmAutoConfirmed(int mAutoConfirmed) {
        this.mAutoConfirmed = mAutoConfirmed;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Null until setmRegisteredTime has parsed a registered time, and only successful parses
     * change it.
     */
    public String getRegisteredTimeToDisplay(){
        return registeredTimeToDisplay;
    }

    public void setDoBookId(String mDoBookId) {
        doBookId = mDoBookId;
    }

    public void setDoOfferDescp(String mDoOfferDescp) {
        doOfferDescp = mDoOfferDescp;
    }

    public void setDoOfferId(String mDoOfferId) {
        doOfferId = mDoOfferId;
    }

    public void setDoOfferName(String mDoOfferName) {
        doOfferName = mDoOfferName;
    }

    public String getDoOfferDescp() {
        return doOfferDescp;
    }

    public String getDoBookId() {
        return doBookId;
    }

    public String getDoOfferId() {
        return doOfferId;
    }

    public String getDoOfferName() {
        return doOfferName;
    }

    public void setDoAdjAmnt(int amt) {
        doAdjAmnt = amt;
    }

    public int getDoAdjAmnt() {
        return doAdjAmnt;
    }

    public void setDoOffer(String s) {
        doOffer = s;
    }

    public void setDoBonusOffer(String s) {
        doBonusOffer = s;
    }

    public String getDoOffer() {
        return doOffer;
    }

    public String getDoBonusOffer() {
        return doBonusOffer;
    }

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
     * altDisc starts as null, so getAltDisc returns null until this setter or a Parcel read sets
     * it. Here null is stored as "".
     */
    public void setAltDisc(String s) {
        if(s==null)
            altDisc = "";
        else altDisc = s;
    }

    public String getAltDisc() {
        return altDisc;
    }

    public Double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(Double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setPaidRsrv(int paidRsrv) {
        this.paidRsrv = paidRsrv;
    }

    public int getPaidRsrv() {
        return paidRsrv;
    }
}
