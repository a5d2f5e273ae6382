/*
 * Holds one takeaway order entry: customer, phone, ids, bill, estimated wait, and registration,
 * call and notification times. It is Parcelable so it can be passed between Android components.
 * The eight-argument constructor parses ISO-style UTC timestamps and derives the total estimate in
 * minutes, while the setters that take call and notification text go through ListBase.parseTime
 * instead. The calculate methods turn the stored Date values into whole-minute counters against
 * the current clock, so they must be rerun whenever fresh figures are needed. writeToParcel and
 * the Parcel constructor must keep one shared field order.
 */
package com.app.inreswait.admin.takeaway.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.inreswait.admin.walkin.walkinlist.view.ListBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TakeAwayList implements Parcelable {
    private String m_ID;
    private String mCustomerName;
    private String mPhonenumber;
    private String mBill;
    private String mReservedTime;
    /**
     * Raw registration text as given to the constructor; mRegTime holds its parsed Date, which
     * stays null if parsing fails.
     */
    private String mRegisterTime;
    private int mEsthrs;
    private int mEstMin;
    /**
     * Total estimate in minutes. Only the eight-argument constructor and setEstimatedTime set it,
     * so setmEsthrs and setmEstMin leave it unchanged. It is not written to the parcel, so a copy
     * rebuilt from one starts at 0.
     */
    private int estimatedTime;
    /**
     * Minutes elapsed since registration as of the last calculateRemainingTime call; this value is
     * carried through the parcel.
     */
    private int calculatedTime;
    /**
     * -1 means no call time is set; otherwise this holds the whole minutes since mCallTime at the
     * last calculateCallTime.
     */
    private int timeSinceLastCall = -1;
    private int mCallStatus;
    private int mNotificationStatus;
    private int mMessageLockFlag = 0;
    private int overDueTime;
    private Date mNotifiedTime;
    private int mIsNotified = 0;
    private Date mCallTime;
    private int restored;
    private boolean isSynced;
    private String mLocalId;
    private Date mRegTime;
    private int mSNo;
    /**
     * -1 means no notified time is set; otherwise this holds the whole minutes since mNotifiedTime
     * at the last calculateNotifiedTime.
     */
    private int timeSinceLastMessage = -1;
    private int itemDetailStatus;
    private String mComments = "";
    private int type;
    private String seatedTime;
    private String mDeliveryListTableName;
    private String mDeliveryListTableId;
    private int tySent = 0;
    private long modifiedTime;
    private String billnumber;
    private String address;
    private int mSource;
    private double mPrepaidBill;

    public TakeAwayList() {
    }

    public void setLocalId(String LocalId) {
        mLocalId = LocalId;
    }

    public void setSeatedTime(String timeStamp) {
        seatedTime = timeStamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRestored(int restored) {
        this.restored = restored;
    }

    public void setStatus(int status) {
        itemDetailStatus = status;
    }

    public void setDeliveryListTableName(String deliveryListTableName) {
        mDeliveryListTableName = deliveryListTableName;
    }

    public void setDeliveryListTableId(String deliveryListTableId) {
        mDeliveryListTableId = deliveryListTableId;
    }

    public String getDeliveryListTableName() {
        return mDeliveryListTableName;
    }

    public String getDeliveryListTableId() {
        return mDeliveryListTableId;

    }

    public void setTimeSinceLastCall(int timeSinceLastCall) {
        this.timeSinceLastCall = timeSinceLastCall;
    }

    public void setmSNo(int SNo) {
        this.mSNo = SNo;
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }


    /**
     * Stamps the current time only when no call time is set, so repeated calls keep the first
     * stamp. A parse failure is printed and leaves mCallTime null.
     */
    public void setCallTimeIfNull() {
        if (mCallTime == null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getDefault());
            Date currentDate = new Date();
            try {
                mCallTime = formatter.parse(formatter.format(currentDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes timeSinceLastCall from mCallTime against the current clock, and resets it to the
     * -1 sentinel when there is no call time.
     */
    public void calculateCallTime() {
        if (mCallTime != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getDefault());
            Date currentDate = new Date();

            Date now;
            try {
                now = formatter.parse(formatter.format(currentDate));
                long diff = now.getTime() - mCallTime.getTime();
                // Long division truncates, so a gap of 150000 ms gives 150 seconds and then 2
                // minutes.
                long min = diff / 1000 / 60;
                timeSinceLastCall = (int) min;

            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        } else {
            timeSinceLastCall = -1;
        }

    }

    /**
     * Expects text in the "EEE MMM dd HH:mm:ss zzzz yyyy" shape, in English or the default locale.
     * Null or empty clears the time. Unparseable text keeps the previous value.
     */
    public void setNotificationStatusTime(String notificationStatusTime) {
        if (notificationStatusTime != null && !notificationStatusTime.isEmpty()) {
            try {
                mNotifiedTime = ListBase.parseTime(notificationStatusTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mNotifiedTime = null;
        }

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * value into the wrong field. estimatedTime, isSynced, type, seatedTime and the delivery table
     * name and id are not read here, so they keep their defaults.
     */
    public TakeAwayList(Parcel takeAwayListParcel) {
        mCustomerName = takeAwayListParcel.readString();
        mPhonenumber = takeAwayListParcel.readString();
        m_ID = takeAwayListParcel.readString();
        mEsthrs = takeAwayListParcel.readInt();
        mEstMin = takeAwayListParcel.readInt();
        calculatedTime = takeAwayListParcel.readInt();
        overDueTime = takeAwayListParcel.readInt();
        mNotifiedTime = (Date) takeAwayListParcel.readSerializable();
        mCallStatus = takeAwayListParcel.readInt();
        mCallTime = (Date) takeAwayListParcel.readSerializable();
        restored = takeAwayListParcel.readInt();
        mLocalId = takeAwayListParcel.readString();
        mRegTime = (Date) takeAwayListParcel.readSerializable();
        mSNo = takeAwayListParcel.readInt();
        timeSinceLastCall = takeAwayListParcel.readInt();
        timeSinceLastMessage = takeAwayListParcel.readInt();
        itemDetailStatus = takeAwayListParcel.readInt();
        mNotificationStatus = takeAwayListParcel.readInt();
        mMessageLockFlag = takeAwayListParcel.readInt();
        mBill = takeAwayListParcel.readString();
        mReservedTime = takeAwayListParcel.readString();
        mRegisterTime = takeAwayListParcel.readString();
        mIsNotified = takeAwayListParcel.readInt();
        modifiedTime = takeAwayListParcel.readLong();
        tySent = takeAwayListParcel.readInt();
        billnumber = takeAwayListParcel.readString();
        address = takeAwayListParcel.readString();
        mSource = takeAwayListParcel.readInt();
        mPrepaidBill = takeAwayListParcel.readDouble();
        mComments = takeAwayListParcel.readString();
    }

    /**
     * Builds an entry from server-style values, and both timestamp arguments are expected as
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' text.
     */
    public TakeAwayList(String customerName, String phonenumber, String id, int esthrs, int estMin, int callStatus, String regTime, String notificationStatusTime) {
        mCustomerName = customerName;
        mPhonenumber = phonenumber;
        m_ID = id;
        mEsthrs = esthrs;
        mEstMin = estMin;
        // Hours and minutes fold into one minute count; for example, 1 hour and 15 minutes gives
        // 75.
        estimatedTime = esthrs * 60;
        estimatedTime += estMin;
        timeSinceLastCall = -1;
        timeSinceLastMessage = -1;
        mCallStatus = callStatus;
        mMessageLockFlag = 0;
        if (regTime != null && !regTime.isEmpty()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The 'Z' in the pattern is a quoted literal, so the zone comes from the formatter;
            // setting GMT makes the text read as UTC. On a parse failure the stack trace is
            // printed, mRegTime stays null, and mRegisterTime still keeps the raw text.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            try {

                mRegTime = formatter.parse(regTime);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }
        mRegisterTime = regTime;
        // Only null skips parsing. An empty string fails to parse and is caught, which leaves
        // mNotifiedTime null and timeSinceLastMessage at -1.
        if (notificationStatusTime != null) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                mNotifiedTime = formatter.parse(notificationStatusTime);
                // Fills timeSinceLastMessage at construction, so a new entry already carries its
                // minutes since notification.
                calculateNotifiedTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        } else {
            mNotifiedTime = null;
        }


    }


    @Override
    public int describeContents() {
        // The parcel holds no special objects such as file descriptors, so no content flags are
        // reported.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when it rebuilds the object from a
     * Parcel, so the name must stay as it is.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                public TakeAwayList createFromParcel(Parcel in) {
                    return new TakeAwayList(in);
                }

                public TakeAwayList[] newArray(int size) {
                    return new TakeAwayList[size];
                }
            };

    /**
     * Writes fields in the order the Parcel constructor reads them. A new field must be added at
     * the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel outparcel, int flags) {
        outparcel.writeString(mCustomerName);
        outparcel.writeString(mPhonenumber);
        outparcel.writeString(m_ID);
        outparcel.writeInt(mEsthrs);
        outparcel.writeInt(mEstMin);
        outparcel.writeInt(calculatedTime);
        outparcel.writeInt(overDueTime);
        // writeSerializable also accepts a null Date, and readSerializable returns it as null, so
        // the reader's cast handles an unset time.
        outparcel.writeSerializable(mNotifiedTime);
        outparcel.writeInt(mCallStatus);
        outparcel.writeSerializable(mCallTime);
        outparcel.writeInt(restored);
        outparcel.writeString(mLocalId);
        outparcel.writeSerializable(mRegTime);
        outparcel.writeInt(mSNo);
        outparcel.writeInt(timeSinceLastCall);
        outparcel.writeInt(timeSinceLastMessage);
        outparcel.writeInt(itemDetailStatus);
        outparcel.writeInt(mNotificationStatus);
        outparcel.writeInt(mMessageLockFlag);
        outparcel.writeString(mBill);
        outparcel.writeString(mReservedTime);
        outparcel.writeString(mRegisterTime);
        outparcel.writeInt(mIsNotified);
        outparcel.writeLong(modifiedTime);
        outparcel.writeInt(tySent);
        outparcel.writeString(billnumber);
        outparcel.writeString(address);
        outparcel.writeInt(mSource);
        outparcel.writeDouble(mPrepaidBill);
        outparcel.writeString(mComments);

    }

    public int getmSNo() {
        return mSNo;
    }

    public String getmCustomerName() {
        return mCustomerName;
    }


    public String getPhoneNumeber() {
        return mPhonenumber;
    }

    public int getNotificationStatus() {
        return mNotificationStatus;
    }

    public void setNotificationStatus(int notificationStatus) {
        mNotificationStatus = notificationStatus;
    }

    public void setTimeSinceLastMessage(int timeSinceLastMessage) {
        this.timeSinceLastMessage = timeSinceLastMessage;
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

    public int getEstimatedTime() {
        return estimatedTime;
    }

    /**
     * Sets the minute total directly, without changing mEsthrs or mEstMin.
     */
    public void setEstimatedTime(int estim) {
        estimatedTime = estim;
    }

    public Date getmRegTime() {
        return mRegTime;
    }

    public int getCalculatedTime() {
        return calculatedTime;
    }

    public String getM_ID() {
        return m_ID;
    }


    public int getmMessageLockFlag() {
        return mMessageLockFlag;
    }

    public void setmMessageLockFlag(int mMessageLockFlag) {
        this.mMessageLockFlag = mMessageLockFlag;
    }

    public boolean getIsSynced() {
        return isSynced;
    }

    public void setCallStatus(int callstatus) {
        this.mCallStatus = callstatus;
    }

    public String getmComment() {
        return mComments;
    }

    public void setmComment(String comment) {
        mComments = comment;
    }


    public String getmLocalId() {
        return mLocalId;
    }

    public void setmLocalId(String mLocalId) {
        this.mLocalId = mLocalId;
    }

    public int getmEsthrs() {

        return mEsthrs;
    }


    public int getmEstMin() {
        return mEstMin;
    }


    public int getRestored() {
        return restored;
    }


    public void setBillAmount(String BillAmount) {
        mBill = BillAmount;
    }


    public String getBill() {
        return mBill;
    }

    /**
     * Returns the same field as getmLocalId.
     */
    public String getLocalId() {
        return mLocalId;
    }

    public void setM_ID(String id) {
        m_ID = id;
    }


    public void setmCustomerName(String mCustomerName) {
        this.mCustomerName = mCustomerName;
    }

    public void setmEsthrs(int mEsthrs) {
        this.mEsthrs = mEsthrs;
    }

    public void setmEstMin(int mEstMin) {
        this.mEstMin = mEstMin;
    }

    public void setmPhonenumber(String phonenumber) {
        mPhonenumber = phonenumber;
    }

    /**
     * Follows the same rules as setNotificationStatusTime: null or empty clears the call time, and
     * unparseable text keeps the previous value.
     */
    public void setCallTime(String callTime) {
        if (callTime != null && !callTime.isEmpty()) {
            try {
                this.mCallTime = ListBase.parseTime(callTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            this.mCallTime = null;
        }
    }


    /**
     * Takes epoch milliseconds and leaves the raw mRegisterTime text as it was.
     */
    public void setmRegTime(long regTime) {
        mRegTime = new Date(regTime);
    }

    /**
     * Needs mRegTime to be set, by the constructor or setmRegTime, because getmRegTime() is
     * dereferenced with no null check.
     */
    public void calculateRemainingTime() {
        // minutes still remaining, then turned into minutes elapsed since registration
        calculatedTime = (int) ((getmRegTime().getTime() + getEstimatedTime() * 60 * 1000 - System.currentTimeMillis()) / (1000 * 60));

        // For example, with a 30-minute estimate and registration 10.5 minutes ago, the remaining
        // time of 19.5 minutes truncates to 19, so calculatedTime becomes 30 − 19 = 11.
        calculatedTime = getEstimatedTime() - calculatedTime;

    }

    /**
     * Refreshes timeSinceLastMessage from mNotifiedTime in the same way calculateCallTime handles
     * the call time, and sets -1 when there is no notified time.
     */
    public void calculateNotifiedTime() {
        if (mNotifiedTime != null) {


            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getDefault());
            Date currentDate = new Date();

            Date now;
            try {
                now = formatter.parse(formatter.format(currentDate));
                long diff = now.getTime() - mNotifiedTime.getTime();
                // Truncates to whole minutes; for example, 59999 ms since notification still
                // counts as 0.
                long min = diff / 1000 / 60;
                timeSinceLastMessage = (int) min;

            } catch (ParseException e1) {
                e1.printStackTrace();
            }


        } else {
            timeSinceLastMessage = -1;
        }
    }

    public String getmRegisteredTime() {
        return mRegisterTime;
    }

    public void setReserverdTime(String mReservedTime) {
        this.mReservedTime = mReservedTime;
    }

    public String getmReservedTime() {
        return mReservedTime;
    }

    public int getStatus() {
        return itemDetailStatus;
    }

    public String getmSeatedTime() {
        return seatedTime;
    }

    public int getmIsNotified() {
        return mIsNotified;
    }

    public void setmIsNotified(int isNotified) {
        this.mIsNotified = isNotified;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getTySent() {
        return tySent;
    }

    public void setTySent(final int tySent) {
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

    public void setSource(int source) {
        this.mSource = source;
    }

    public int getSource() {
        return mSource;
    }

    public double getPrepaidBill() {
        return mPrepaidBill;
    }

    public void setmPrepaidBill(double bill) {
        mPrepaidBill = bill;
    }
}
