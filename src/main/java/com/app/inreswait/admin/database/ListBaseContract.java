/*
 * Names the columns shared by the reservation and waiting-list tables. The entry classes in
 * ReservationContract and WalkinContract implement this interface, so a constant such as
 * GUEST_NAME can be reached as ReservationEntry.GUEST_NAME or WalkinEntry.GUEST_NAME and names the
 * same column. Extending BaseColumns also brings in its _ID and _COUNT names.
 */
package com.app.inreswait.admin.database;

import android.provider.BaseColumns;

public interface ListBaseContract extends BaseColumns {
    String GUEST_COUNT = "iGuestCount";
    String GUEST_NAME = "vGuestName";
    String GUEST_PHONE = "iGuestPhoneNo";
    String COMMENTS = "vGuestComment";
    String SMOKING = "iSmoking";
    String FAMILY = "iFamily";
    String LOW_MUSIC = "iLowMusic";
    String CHECKOUT_TIME = "vCheckoutTime";
    String NOTIFIED = "iNotified";
    String NOTIFIED_TIME = "iNotifiedTime";
    String CALL_STATUS = "iCallStatus";
    String CALL_TIME = "iCallStatusTime";
    String VIP = "iVip";
    String GENDER = "iGender";
    String BIRTH_DAY = "iBday";
    String ANNIVERSARY = "iAnniv";
    String VISIT = "iVisit";
    String SRC = "src";
    String MEDIUM = "medium";
    /**
     * ReservationEntry declares its own REG_TIME, "vRegisterTime", which hides this one for code
     * that reaches it through ReservationEntry, as the utility does.
     */
    String REG_TIME = "iRegisterTime";
    String MODIFIED_TIME = "iModifiedTime";
    String UPDATED = "isUpdated";
    String DISC_VALUE = "discVal";
    String DISC_DESC = "discDescp";
    String ALT_DISCOUNT = "altDisc";
    String IS_NOTIFIED = "iIsNotified";
    String IS_CHECKED_OUT = "chkout";
    String IS_CONTACTABLE = "iGuestContactable";
    String HISTORY = "isHistory";
    /**
     * getLiveReservationData loads this column into the reservation's id, but
     * storeLiveReservationData does not put it.
     */
    String GUEST_ID = "vGuestId";
    String REST_ID = "vRestId";
    String SRC_WAITLISTED = "rsrvWaitSrc";
    String SRC_WAITLISTED_CANCEL = "rsrvWaitCancelSrc";
    String SRC_RSRV_SEAT = "rsrvSeatSrc";
    String SRC_RSRV_CONFIRMED = "rsrvCnfSrc";
    String SRC_RSRV_PEND_CANCEL = "rsrvPendCancelSrc";
    String SRC_RSRV_CONF_CANCELED = "rsrvCnfCancelSrc";
    String LOYAL = "iLoyal";
    String EASYSEARCH = "iEasySearch";
    String EASYMEMBER = "iEasyMember";
    String POINTS = "iPoints";
    String VALET_ID = "vValetId";
    String CUSTOMER_TAGS = "custTags";
    String TAGS = "tags";
    String RESTORED = "iRestored";
    String COUNTRY_CODE = "vCountryCode";
    String RESERVATION_PREPAID_AMOUNT = "prepaid_amount";
    String GUEST_EMAIL = "vGuestEmail";
    String NATIONALITY = "nationality";
    String HNI = "hni";
    String SEATED_TIME = "vSeatedTime";
    /**
     * ReservationEntry.STATUS resolves here; storeLiveReservationData always writes 2 to it.
     */
    String STATUS = "iStatus";
    String BOOKING_SOURCE = "vBookingSource";

    String TYPE = "iType";
    String TABLE_SECTION = "iTableSection";
    String AGE_GROUP = "ageGrp";
    String MALE_COUNT = "guestcountMale";
    String FEMALE_COUNT = "guestcountFemale";
    String KIDS_COUNT = "iKidsCount";
    String ADULTS_COUNT = "iAdultsCount";
    String VEG_COUNT = "iVegCount";
    String SYNCED = "iSynced";

    String DELETE_REASON = "iDeleteReason";
    String INDEX_TO_DELETE = "iIndexToDelete";
    String MEMSHIP_NO = "memshipNo";

    String LOCAL_ID = "vLocalId";
    /**
     * ReservationEntry.RES_TABLE_NAME resolves to this constant through inheritance.
     */
    String RES_TABLE_NAME = "vRegisterTableName";
}
