/*
 * Holds the table names and the reservation-only column names for the live reservation table and
 * its history table. The private constructor leaves the outer class as a namespace. The nested
 * entry classes carry the constants, and through ListBaseContract they also carry every shared
 * column name.
 */
package com.app.inreswait.admin.database;

public class ReservationContract implements IBaseContract {
    private ReservationContract() {
    }

    /**
     * Adds reservation-specific columns on top of the inherited ListBaseContract names;
     * storeLiveReservationData uses these names even when it writes to the history table.
     */
    public static class ReservationEntry implements ListBaseContract {
        public static final String TABLE_NAME = "reservationlist";
        public static final String RESERVED_MONTH = "iReservedMonth";
        public static final String RESERVED_DATE = "iReservedDate";
        public static final String RESERVED_TIME = "vReservedTime";
        /**
         * Hides ListBaseContract.REG_TIME ("iRegisterTime") for any access made through
         * ReservationEntry.
         */
        public static final String REG_TIME = "vRegisterTime";
        public static final String REG_TABLE_ID = "vRegisterTableId";
        public static final String CHECKOUT_MONTH = "iCheckoutMonth";
        public static final String CHECKOUT_DATE = "iCheckoutDate";
        public static final String APPROX_HOURS = "iApproxHours";
        public static final String APPROX_MINS = "iApproxMin";
        public static final String RSRV_STATUS = "iRsvStatus";
        public static final String CH_APPROX_HOURS = "ichApproxHours";
        public static final String CH_APPROX_MINS = "ichApproxMin";
        public static final String ADDED_BY = "vReservationAddedBy";
        public static final String AUTO_CONFIRMED = "iAutoCnfrmd";
        public static final String LIVE_ID = "vLiveId";
        public static final String SOURCE = "iSource";
        public static final String ARRIVAL_TIME = "iArrivalTime";
        public static final String DNC = "iDnc";

        public static final String DO_BOOK_ID = "doBookId";
        public static final String DO_OFFER_DESC = "doOfferDescp";
        public static final String DO_OFFER_ID = "doOfferId";
        public static final String DO_OFFER_NAME = "doOfferName";
        public static final String DO_PREPAID = "doPreBookAmt";
        public static final String DO_IS_PREBOOK = "doPrebook";
        public static final String DO_AMNT_ADJ = "doAdjAmt";
        public static final String DO_OFFER = "doOffer";
        public static final String DO_BONUS_OFFER = "doBonusOffer";
        public static final String DO_TYPE = "doType";

        public static final String PRE_ORDERED_DETAILS= "preOrderDetails";
        public static final String PRE_ORDERED_DISC_BILL= "discBill";
        public static final String PRE_ORDERED_ITEMS= "items";
        public static final String PRE_ORDERED_PAY_ID= "instaMojoPaymentId";
        public static final String PRE_ORDERED_TAXES= "taxes";
        public static final String PRE_ORDERED_TOTAL_BILL= "totalBill";

        public static final String PAID_RSRV= "paidRsrv";

    }

    /**
     * Adds only a table name; names such as RESERVED_MONTH exist only on ReservationEntry and must
     * be reached through it.
     */
    public static class ReservationHistoryEntry implements ListBaseContract {
        public static final String TABLE_NAME = "reservationListHistory";
    }
}
