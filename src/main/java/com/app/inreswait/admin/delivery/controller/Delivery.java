/*
 * Plain mutable holder for one delivery entry's customer, timing, status and id fields. They are
 * read and written through getters and setters with no validation or conversion.
 */
package com.app.inreswait.admin.delivery.controller;

import java.util.Date;

public class Delivery {
    private String mCustomerName;
    private String mPhonenumber;
    /**
     * The bill amount is kept as a double, so sums of amounts carry binary floating-point
     * rounding.
     */
    private double mBillAmount;
    private int mEsthrs;
    private int mEstMin;
    private int mStatus;
    private int mCallStatus;
    /**
     * Times use mixed types: mCallTime is a Date, seatedTime and mReservedTime are Strings, and
     * mRegisterTime is a long. Nothing here converts between them.
     */
    private Date mCallTime;
    private String seatedTime;
    private long mRegisterTime;
    private String mReservedTime;
    private String mLocalId;
    /**
     * This field is public as well as exposed through getmGuestId and setmGuestId, so it can be
     * changed without going through the setter.
     */
    public String mGuestId;
    /**
     * restored is an int flag and type an int code. Any value is accepted, and both start at 0 on
     * a new instance.
     */
    private int restored;
    private int type;

    public String getmCustomerName() {
        return mCustomerName;
    }

    public void setmCustomerName(String mCustomerName) {
        this.mCustomerName = mCustomerName;
    }

    public String getmPhonenumber() {
        return mPhonenumber;
    }

    public void setmPhonenumber(String mPhonenumber) {
        this.mPhonenumber = mPhonenumber;
    }

    public int getmEsthrs() {
        return mEsthrs;
    }

    public void setmEsthrs(int mEsthrs) {
        this.mEsthrs = mEsthrs;
    }

    public int getmEstMin() {
        return mEstMin;
    }

    public void setmEstMin(int mEstMin) {
        this.mEstMin = mEstMin;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getmCallStatus() {
        return mCallStatus;
    }

    public void setmCallStatus(int mCallStatus) {
        this.mCallStatus = mCallStatus;
    }

    public Date getmCallTime() {
        return mCallTime;
    }

    /**
     * Stores the given Date reference itself, so later changes to that Date object show up here.
     */
    public void setmCallTime(Date mCallTime) {
        this.mCallTime = mCallTime;
    }

    public String getSeatedTime() {
        return seatedTime;
    }

    public void setSeatedTime(String seatedTime) {
        this.seatedTime = seatedTime;
    }

    public long getmRegisterTime() {
        return mRegisterTime;
    }

    public void setmRegisterTime(long mRegisterTime) {
        this.mRegisterTime = mRegisterTime;
    }

    public String getmReservedTime() {
        return mReservedTime;
    }

    public void setmReservedTime(String mReservedTime) {
        this.mReservedTime = mReservedTime;
    }

    public int getRestored() {
        return restored;
    }

    public void setRestored(int restored) {
        this.restored = restored;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getmLocalId() {
        return mLocalId;
    }

    public void setmLocalId(String mLocalId) {
        this.mLocalId = mLocalId;
    }

    public double getmBillAmount() {
        return mBillAmount;
    }

    public void setmBillAmount(double mBillAmount) {
        this.mBillAmount = mBillAmount;
    }

    public String getmGuestId() {
        return mGuestId;
    }

    /**
     * Writes the same public field that callers can also assign directly.
     */
    public void setmGuestId(String mGuestId) {
        this.mGuestId = mGuestId;
    }
}
