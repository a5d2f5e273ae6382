package com.app.inreswait.admin.events.data

import com.app.inreswait.admin.database.IBaseContract

/**
 * Table and column names of the two event tables that DatabaseHelper creates, plus the SQL type
 * pieces its CREATE strings are joined from. The names go into the SQL unquoted, so none of them
 * may be an SQL keyword.
 */
object EventsContract : IBaseContract {

    // The type pieces start with a space because DatabaseHelper appends them straight to a column
    // name.
    const val TEXT_TYPE = " TEXT"
    const val INTEGER_TYPE = " INTEGER"
    const val REAL_TYPE = " REAL"
    const val COMMA_SEP = ","

    /**
     * SimpleDateFormat pattern for an event's date on screen, e.g. "07 Mar 2024".
     */
    const val DISPLAY_DATE_FORMAT = "dd MMM yyyy"

    /**
     * Values of a guest's rsrvStatus. It is sent to the server as "arrived", so a checked-in guest
     * is 1.
     */
    const val GUEST_CONFIRMATION_PENDING = 0
    const val GUEST_CONFIRMED = 1

    object EventsEntry {
        const val TABLE_NAME = "events"
        /**
         * Also the Intent extra key that carries an event id to EventDetailsActivity.
         */
        const val _ID = "_id"
        const val NAME = "name"
        const val STATUS = "status"
        const val DATE = "eventDate"
        const val START_TIME = "startTime"
        const val END_TIME = "endTime"
        const val VENUE = "venue"
        const val DESCRIPTION = "description"
        const val MANAGER_NAME = "managerName"
        const val MANAGER_EMAIL = "managerEmail"
        const val MANAGER_PHONE_NUM = "managerPhone"
        /**
         * 1 when the row matches the server, 0 after a change made offline.
         */
        const val SYNCED = "synced"
    }

    object GuestEntry {
        const val TABLE_NAME = "eventGuests"
        const val _ID = "_id"
        const val NAME = "name"
        const val EVENT_ID = "eventId"
        const val PHONE_NUMBER = "phoneNumber"
        const val _VID = "_v"
        const val ARRIVAL_TIME = "arrivalTime"
        const val AUTO_CONFIRMED = "autoConfirmed"
        const val EMAIL = "email"
        const val EMAIL_SUBSCRIPTION = "emailSubscription"
        const val INVITED = "invited"
        const val GUEST_COUNT = "guestCount"
        const val CONFIRMED_COUNT = "confirmedCount"
        const val TYPE = "guestType"
        const val TYSENT = "tysent"
        const val TABLE = "tableName"
        const val TABLE_ID = "tableId"
        const val RSRV_STATUS = "rsrvStatus"
        const val PREPAID_BILL = "prepaidBill"
        const val REGISTERED_TIME = "registeredTime"
        const val RESERVED_TIME = "reservedTime"
        const val SEATED_TIME = "seatedTime"
        const val MODIFIED_TIME = "modifiedTime"
        const val IMPORTED = "imported"
        /**
         * The guest table is created with EventsEntry.SYNCED as its last column, so this must stay
         * the same name.
         */
        const val SYNCED = EventsEntry.SYNCED
    }
}
