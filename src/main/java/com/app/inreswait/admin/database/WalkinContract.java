/*
 * Holds the table and column names for the waiting list and its history table. It follows
 * ReservationContract's layout: a private constructor and nested entry classes that inherit the
 * shared ListBaseContract columns.
 */
package com.app.inreswait.admin.database;

public class WalkinContract implements IBaseContract {
    private WalkinContract() {
    }

    public static class WalkinEntry implements ListBaseContract {
        public static final String TABLE_NAME = "waitingList";
        public static final String PRIORITY = "iPriority";
        public static final String TABLE_ID = "vWaitingListTableId";
        public static final String EST_HRS = "iEstimatedHours";
        public static final String EST_MINS = "iEstimatedMins";
        public static final String GUEST_TYPE = "iGuestType";
        public static final String WALKIN_TYPE = "iWalkinType";
    }

    public static class WalkinHistoryEntry implements ListBaseContract {
        public static final String TABLE_NAME = "waitingListHistory";
    }
}
