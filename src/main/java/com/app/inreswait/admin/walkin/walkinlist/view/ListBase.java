/*
 * Holds the fields shared by waiting-list entries, with plain getters and setters over protected
 * fields that subclasses can also write directly. It also parses stored time strings. A seated
 * time given as a string is turned into a short display form at the moment it is set, so the
 * display value follows the most recent successful parse.
 */
package com.app.inreswait.admin.walkin.walkinlist.view;

import com.app.inreswait.admin.FenviZaWaitApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ListBase {

    /**
     * Reads the Date.toString() layout, which is English on every device. Times the app writes
     * itself use the device language, so those are read with the default locale.
     */
    public static Date parseTime(String text) throws ParseException {
        try {
            // The English parse is tried first and the default-locale parse is used only when it
            // fails.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            // If this second parse also fails, its ParseException goes to the caller.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy").parse(text);
        }
    }

    /**
     * Both getType and getmType return this field, and no setter exists here, so only subclasses
     * assign it.
     */
    protected int mType;
    protected int mAdultsCount;
    protected int mGroupCount;
    protected int mKidsCount;
    protected int mVegCount;
    protected int mHni;
    protected int doIsPrebooked;
    protected int doPrepaidAmount;
    protected int discountAmount;
    protected String discountDisc;
    protected String preOrderedItems;
    protected String mComment;
    protected String mCustomerMail;
    protected String mCustomerName;
    protected String mRegisteredTime;
    protected String mSeatedTime;
    protected int mSmokeValue;
    protected int mSource;
    protected String mMedium;
    protected String mTags;
    protected String mCustomerTags;
    protected String mPhonenumber;
    protected int itemDetailStatus;
    protected String mCheckoutTime;
    protected int isCheckedOut;
    protected int isHistory;
    /**
     * Stored boxed, so it stays null until set, and unboxing the getter's result into a long would
     * then throw.
     */
    protected Long mSortTime;
    protected String mListType;
    /**
     * Starts as an empty string rather than null, as does mLocalId, so callers can call string
     * methods on it before it is set.
     */
    protected String m_ID = "";
    protected int mFamily;
    protected int mLowMusic;
    protected String mLocalId = "";
    protected String mTableName;
    protected String mTableId;
    protected Date mAnnivDay;
    protected Date mBirthday;
    /**
     * Public and -1 until setDoType is called, unlike the other protected fields.
     */
    public int doType = -1;
    protected String nationality;
    protected String memshipNo = "";
    protected String ageGroup = "";
    protected int maleCount = 0;
    protected int femaleCount = 0;
    /**
     * Written only by setmSeatedTime after a successful parse and never cleared, so a null or
     * unparseable seated time leaves the earlier value in place.
     */
    protected String seatedTimeToDisplay;
    /**
     * Starts empty, and setValetIds skips null, so through the setter this field never becomes
     * null.
     */
    protected String valetIds = "";


    public String getM_ID() {
        return m_ID;
    }

    public void setM_ID(String m_ID) {
        this.m_ID = m_ID;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public void setLocalId(String localId) {
        this.mLocalId = localId;
    }

    public int getType() {
        return mType;
    }

    public int getmAdultsCount() {
        return mAdultsCount;
    }

    public int getmGroupCount() {
        return mGroupCount;
    }

    public int getmKidsCount() {
        return mKidsCount;
    }

    public int getmVegCount() {
        return mVegCount;
    }

    public String getmComment() {
        return mComment;
    }

    public String getmCustomerMail() {
        return mCustomerMail;
    }

    public String getmCustomerName() {
        return mCustomerName;
    }

    public String getmPhonenumber() {
        return mPhonenumber;
    }

    public int getmSmokeValue() {
        return mSmokeValue;
    }

    public int getFamilyPref() {
        return mFamily;
    }

    public int getLowMusicPref() {
        return mLowMusic;
    }

    public int getmSource() {
        return mSource;
    }

    public void setSource(int src) {
        mSource = src;
    }

    public void setMedium(String med) {
        mMedium = med;
    }

    public String getMedium() {
        return mMedium;
    }

    public int getmType() {
        return mType;
    }

    public String getmCheckoutTime() {
        return mCheckoutTime;
    }

    public int getStatus() {
        return itemDetailStatus;

    }

    public void setStatus(int status) {
        itemDetailStatus = status;
    }

    public void setIsHistory(int mIsHistory) {
        isHistory = mIsHistory;
    }

    public int getIsHistory() {

        return isHistory;
    }


    public void setmRegisteredTime(String mRegTime) {
        mRegisteredTime = mRegTime;
    }

    public String getmRegisteredTime() {
        return mRegisteredTime;
    }

    public Long getmSortTime() {
        return mSortTime;
    }

    public void setmSortTime(Long mSortTime) {
        this.mSortTime = mSortTime;
    }

    public String getmListType() {
        return mListType;
    }

    public void setmListType(String mListType) {
        this.mListType = mListType;
    }

    public int getHNI() {
        return mHni;
    }

    public void setHni(int hni) {
        mHni = hni;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getNationality() {
        return nationality;
    }


    public void setDoIsPrebooked(int isPrebooked) {
        doIsPrebooked = isPrebooked;
    }

    public int getIsPrebooked() {
        return doIsPrebooked;
    }

    public void setDOPrepaidAmount(int prepaidAmount) {
        doPrepaidAmount = prepaidAmount;
    }

    public int getDoPrepaidAmount() {
        return doPrepaidAmount;
    }

    public void setIsCheckedOut(int isCheckedout) {
        isCheckedOut = isCheckedout;
    }

    public int getIsCheckedOut() {
        return isCheckedOut;
    }

    public void setDiscountAmt(int discountAmt) {
        discountAmount = discountAmt;
    }

    public void setPreOrderedItems(String preOrderedItems) {
        this.preOrderedItems = preOrderedItems;
    }


    public int getDiscountAmt() {
        return discountAmount;
    }

    public void setDiscountDisc(String discountDisc) {
        this.discountDisc = discountDisc;
    }


    public String getDiscountDisc() {
        return discountDisc;
    }

    public String getPreOrderedItems() {
        return preOrderedItems;
    }

    public void setDoType(int doType) {
        this.doType = doType;
    }

    public int getDoType() {
        return doType;
    }

    public void setMemshipNo(String memshipNO) {
        memshipNo = memshipNO;
    }

    public String getMemshipNo() {
        return memshipNo;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String age) {
        this.ageGroup = age;

    }


    public void setMaleCount(int count) {
        maleCount = count;
    }

    public int getMaleCount() {
        return maleCount;

    }

    public void setFemaleCount(int count) {
        femaleCount = count;

    }

    public int getFemaleCount() {
        return femaleCount;
    }


    public Date getmBirthday() {
        return mBirthday;
    }

    public void setmBirthday(Date mBirthday) {
        this.mBirthday = mBirthday;
    }

    public Date getmAnnivDay() {
        return mAnnivDay;
    }

    public void setmAnnivDay(Date mAnnivDay) {
        this.mAnnivDay = mAnnivDay;
    }

    public String getmSeatedTime() {
        return mSeatedTime;
    }

    public void setmSeatedTime(String mSeatedTime) {
        // The raw string is stored before parsing, so it is kept even when parsing fails.
        this.mSeatedTime = mSeatedTime;

        if (mSeatedTime != null) {
            SimpleDateFormat dateFormatter;
            Date date;
            Calendar calendar;

            try {
                calendar = Calendar.getInstance();
                // The Z is quoted, so it is matched as a literal letter and not read as UTC; the
                // zone comes from the next line instead.
                dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                // Because the quoted Z carries no zone, the input is read in the application's
                // zone. For example, 14:05 in the string is taken as 14:05 in that zone.
                dateFormatter.setTimeZone(FenviZaWaitApplication.getTimeZone());
                date = dateFormatter.parse(mSeatedTime);
                calendar.setTime(date);
                // This formatter has no zone set, so it formats in the device default zone rather
                // than FenviZaWaitApplication.getTimeZone(). In an English locale, 14:05 displays
                // as "02:05 PM".
                dateFormatter = new SimpleDateFormat("hh:mm aa");
                seatedTimeToDisplay = dateFormatter.format(calendar.getTime());
            } catch (ParseException e) {
                // A parse failure is printed and swallowed; the caller gets no error, and
                // seatedTimeToDisplay keeps its old value.
                e.printStackTrace();
            }

        }
    }

    public String getSeatedTimeToDisplay() {

        return seatedTimeToDisplay;
    }

    public void setTableId(String mWaitingListTableId) {
     this.mTableId = mWaitingListTableId;
    }
    public void setTableName(String mWaitingListTableName) {
        this.mTableName = mWaitingListTableName;

    }

    public String getTableId() {
        return this.mTableId;
    }

    public String getTableName() {
        return this.mTableName;
    }
    public void setValetIds(String valetIds){
        // A null argument is ignored rather than stored, so the field keeps its previous value.
        if(valetIds!=null)
        this.valetIds = valetIds;
    }
    public String getValetIds(){
        return this.valetIds;
    }
    public void setmCustomerTags(String mCustTags){
        this.mCustomerTags = mCustTags;
    }
    public String getmCustomerTags(){
        return this.mCustomerTags;
    }
    public void setmTags(String mTags){
        this.mTags = mTags;
    }
    public String getmTags(){
        return this.mTags;
    }
}
