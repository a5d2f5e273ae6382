/*
 * A mutable holder for one take-away entry: customer, phone, times, estimated wait, status flags,
 * bill amount, a local id and a guest id. Each field has a plain getter and setter with no checks,
 * so unset ints read 0, unset strings read null and the bill reads 0.0.
 */
package com.app.inreswait.admin.addTakeAway.controller;

import java.util.Date;

/**
 * Pojo Class for TakeAway List
 */
public class TakeAway {

    /**
     * Times other than the call time are kept as strings, so the class does no parsing or format
     * checks on them.
     */
    private String mCustomerName, mPhonenumber, mReservedTime, seatedTime;

    private int restored;

    /**
     * The field is public and also has a getter and setter, so code can change it without going
     * through setmGuestId.
     */
    public String mGuestId;
    private String mLocalId;

    private int type;

    private int mEsthrs, mEstMin, mStatus, mCallStatus;

    private double mBillAmount;

    private Date mCallTime;

    private long mRegisterTime;


    public String getmCustomerName() {
        return mCustomerName;
    }


    public void setmCustomerName(String customerName) {
        this.mCustomerName = customerName;
    }


    public String getmPhonenumber() {
        return mPhonenumber;
    }


    public void setmPhonenumber(String phonenumber) {
        this.mPhonenumber = phonenumber;
    }

    public int getmEsthrs() {
        return mEsthrs;
    }

    public void setmEsthrs(int estHrs) {
        this.mEsthrs = estHrs;
    }

    public int getmEstMin() {
        return mEstMin;
    }

    public void setmEstMin(int estMin) {
        this.mEstMin = estMin;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int status) {
        this.mStatus = status;
    }

    public int getmCallStatus() {
        return mCallStatus;
    }

    public void setmCallStatus(int status) {
        this.mCallStatus = status;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this entry.
     */
    public Date getmCallTime() {
        return mCallTime;
    }

    public void setmCallTime(Date callTime) {
        this.mCallTime = callTime;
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

    /**
     * A boxed Double argument is unboxed on the call, so passing null throws NullPointerException.
     */
    public void setmBillAmount(double mBillAmount) {
        this.mBillAmount = mBillAmount;
    }

    public String getmGuestId() {
        return mGuestId;
    }

    public void setmGuestId(String mGuestId) {
        this.mGuestId = mGuestId;
    }
}
