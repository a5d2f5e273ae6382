/*
 * Builds and resets the local SQLite schema for guest queues, reservations, seating tables,
 * delivery, takeaway and catering lists, orders with their items and taxes, menu data, events,
 * guests and enquiries. Every table layout is a CREATE TABLE IF NOT EXISTS string in the
 * companion, and createTables is the one method that runs them: 31 statements in a fixed order.
 * The one-argument constructor runs createTables on its own short-lived connection before the
 * helper opens the file, so onCreate has nothing left to do. When the stored version is lower than
 * the constant, onUpgrade drops the tables it lists, clears a Room database and the application's
 * stored server data, and then calls createTables again on the same handle.
 */
package com.app.inreswait.admin.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.events.data.EventsContract
import com.app.inreswait.admin.events.data.EventsContract.COMMA_SEP
import com.app.inreswait.admin.events.data.EventsContract.EventsEntry
import com.app.inreswait.admin.events.data.EventsContract.GuestEntry
import com.app.inreswait.admin.events.data.EventsContract.INTEGER_TYPE
import com.app.inreswait.admin.events.data.EventsContract.REAL_TYPE
import com.app.inreswait.admin.events.data.EventsContract.TEXT_TYPE
import com.app.inreswait.roomdatabase.ReserveRoomDatabase

/**
 * Owns the local SQLite file "FenviZaWait", whose layout is the set of CREATE strings in the
 * companion. Raising the version in the one-argument constructor is the only way existing installs
 * pick up a changed table, and doing so erases all local data (see onUpgrade).
 */
class DatabaseHelper : SQLiteOpenHelper {
    /**
     * Hands all four arguments unchanged to SQLiteOpenHelper. Unlike the one-argument constructor,
     * it runs no CREATE statements itself, and onCreate is empty. On this path the tables must
     * already be in the file or come from onUpgrade's rebuild. The factory parameter is declared
     * non-null, so callers must supply a CursorFactory.
     */
    constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory, version: Int) : super(context, name, factory, version)

    /**
     * Uses the application context for both the helper and the direct open below, so the helper
     * keeps no reference to a shorter-lived caller such as an Activity. A null factory means
     * SQLite's default cursors. Constructing the helper does the table work at once, on the
     * calling thread, every time. SQLiteOpenHelper itself opens nothing until getReadableDatabase
     * or getWritableDatabase is first called.
     */
    constructor(context: Context) : super(context.applicationContext, "FenviZaWait", null, FenviZaWaitConstants.DATABASE_VERSION) {//context, database name, cursorfactory, version no.
        // Opens the same file the helper manages, since both resolve "FenviZaWait" in the app's
        // database directory. Every table is built here, before any getWritableDatabase call. On a
        // new install the file is left at user_version 0, so the helper's first open still calls
        // onCreate and then stamps 135. On an install with an older version, only missing tables
        // are created here with the current layout, and onUpgrade then wipes and rebuilds all of
        // them anyway.
        val myDB = context.applicationContext.openOrCreateDatabase("FenviZaWait", Context.MODE_PRIVATE, null)//database name, mode, cursorfactory
        // The finally block closes this separate connection whether or not a CREATE fails. If a
        // statement throws, the exception still leaves the constructor and no helper is returned.
        // Tables created before the failing statement stay in the file, because these statements
        // run outside any transaction.
        try {
            // Every statement is IF NOT EXISTS, so running this on each construction repeats
            // without harm: on a file that already has a table it changes nothing. For the same
            // reason, a column added to one of the strings never reaches a table that already
            // exists.
            createTables(myDB)
        } finally {
            myDB.close()
        }
    }

    /**
     * SQLiteOpenHelper calls this only for a file whose user_version is 0, inside a transaction,
     * and writes the new version once it returns without throwing. By then the constructor has
     * already created every table, so any statement added here would run against tables that
     * already exist.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Tables are created from the constructor through createTables
    }

    /**
     * SQLiteOpenHelper calls this from its first getWritableDatabase or getReadableDatabase when
     * the stored version is below the constant. The call runs inside a transaction that is
     * committed, together with the new version number, only if this method returns normally.
     * Neither oldVersion nor newVersion is read, so an install two versions behind gets exactly
     * the same wipe as one that is one version behind. A stored version above the constant goes to
     * SQLiteOpenHelper's default onDowngrade, which throws instead of calling this method.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // IF EXISTS lets each drop pass when the table was never created, for example on a file
        // that reached an older version before that table was added. SQLite compares table names
        // without regard to case.
        db.execSQL("DROP TABLE IF EXISTS reservationlist")
        db.execSQL("DROP TABLE IF EXISTS reservationListHistory")
        db.execSQL("DROP TABLE IF EXISTS waitingList")
        db.execSQL("DROP TABLE IF EXISTS waitingListHistory")
        db.execSQL("DROP TABLE IF EXISTS tables")
        db.execSQL("DROP TABLE IF EXISTS tableListHistory")
        // These drops do not follow the order of the CREATE statements. The order does not matter,
        // because no table declares a REFERENCES clause on another.
        db.execSQL("DROP TABLE IF EXISTS deliveryList")
        db.execSQL("DROP TABLE IF EXISTS takeawayListHistory")
        db.execSQL("DROP TABLE IF EXISTS callalerthistory")
        db.execSQL("DROP TABLE IF EXISTS deliveryListHistory")
        db.execSQL("DROP TABLE IF EXISTS takeawayList")
        db.execSQL("DROP TABLE IF EXISTS cateringList")
        db.execSQL("DROP TABLE IF EXISTS cateringListHistory")
        // Every table that carries a vLocalOrderID column is in this drop list: the order and item
        // tables, their history copies, deliveryAddress, orderTaxes, and the per-order menuAddOns,
        // menuCustomizations and custItems. After the rebuild, no table keeps rows for an order
        // whose other parts were removed.
        db.execSQL("DROP TABLE IF EXISTS orderList")
        db.execSQL("DROP TABLE IF EXISTS orderedItemList")
        db.execSQL("DROP TABLE IF EXISTS orderHistoryList")
        db.execSQL("DROP TABLE IF EXISTS orderedHistoryItemList")
        db.execSQL("DROP TABLE IF EXISTS deliveryAddress")
        db.execSQL("DROP TABLE IF EXISTS orderTaxes")
        db.execSQL("DROP TABLE IF EXISTS menu_table")
        db.execSQL("DROP TABLE IF EXISTS menuCustomizations")
        db.execSQL("DROP TABLE IF EXISTS menuAddOns")
        db.execSQL("DROP TABLE IF EXISTS custItems")
        db.execSQL("DROP TABLE IF EXISTS allmenuCustomizations")
        db.execSQL("DROP TABLE IF EXISTS allmenuAddOns")
        db.execSQL("DROP TABLE IF EXISTS allcustItems")
        db.execSQL("DROP TABLE IF EXISTS billing")
        // These two names come from the same EventsContract constants that build SQL_CREATE_EVENTS
        // and SQL_CREATE_GUESTINFO, so renaming a table there changes both the drop and the
        // create. After such a rename, an upgraded file still holds the table under its old name,
        // because the drop then targets the new name.
        db.execSQL("DROP TABLE IF EXISTS " + EventsContract.EventsEntry.TABLE_NAME)
        db.execSQL("DROP TABLE IF EXISTS " + EventsContract.GuestEntry.TABLE_NAME)
        // The drop list is a fixed set of names, not a query over sqlite_master. A new CREATE
        // string therefore needs a matching line here, or its table survives upgrades with its old
        // columns and rows.
        db.execSQL("DROP TABLE IF EXISTS enquiry")

        // The Room database is a separate store, so this clear is not part of the transaction
        // around onUpgrade. If a later statement throws, the SQLite drops roll back, but the Room
        // tables stay cleared. The call runs synchronously on whatever thread first opened this
        // helper.
        ReserveRoomDatabase.getInstance(FenviZaWaitApplication.getInstance()).clearAllTables()

        // Called once per upgrade, after both databases have been emptied and before any table is
        // recreated. Like the Room clear, whatever it changes lies outside the SQLite transaction
        // and is not undone if createTables then fails.
        FenviZaWaitApplication.getInstance().removePreferenceServerData()
        // Rebuilds on the upgrade handle inside the same transaction, so SQLiteOpenHelper commits
        // the drops, the creates and the new version together. Since the drops just removed the
        // listed tables, each IF NOT EXISTS statement here creates a fresh table with the current
        // columns.
        createTables(db)
    }

    /**
     * Runs every CREATE string once, in the order below, through the handle it is given. It
     * neither opens nor closes the database and starts no transaction of its own. From the
     * constructor it runs on a plain connection, so a failure part way leaves the earlier tables
     * in place. From onUpgrade it runs inside the helper's transaction, so the same failure is
     * rolled back.
     */
    private fun createTables(db: SQLiteDatabase) {

        // The order of these 31 statements carries no dependency, since no table refers to
        // another. A new table can go anywhere in this list, but it must also be added to
        // onUpgrade's drops to be rebuilt on upgrade.
        db.execSQL(SQL_CREATE_WAITINGLIST_TABLE)
        db.execSQL(SQL_CREATE_RESERVATIONLIST_TABLE)
        db.execSQL(SQL_CREATE_TABLE_LIST_TABLE)
        db.execSQL(SQL_CREATE_WAITINGLIST_TABLE_HISTORY)
        db.execSQL(SQL_CREATE_RESERVATIONLIST_TABLE_HISTORY)
        db.execSQL(SQL_CREATE_TABLE_LIST_HISTORY)
        db.execSQL(SQL_CREATE_DELIVERY_LIST_TABLE)
        db.execSQL(SQL_CREATE_DELIVERY_LIST_TABLE_HISTORY)
        db.execSQL(SQL_CREATE_TAKEAWAY_LIST_TABLE)
        db.execSQL(SQL_CREATE_TAKEAWAY_LIST_TABLE_HISTORY)
        db.execSQL(SQL_CREATE_CATERING_LIST_TABLE)
        db.execSQL(SQL_CREATE_CATERING_LIST_TABLE_HISTORY)
        db.execSQL(SQL_CREATE_CALL_ALERT_HISTORY_TABLE)
        db.execSQL(SQL_CREATE_REMINDER_TABLE)
        db.execSQL(SQL_CREATE_DELIVERY_ADDRESS)
        // orderedItemList and orderList share vLocalOrderID but declare no foreign key, so SQLite
        // accepts item rows whose order row does not exist, in either creation order.
        db.execSQL(SQL_CREATE_ORDERITEM_TABLE)
        db.execSQL(SQL_CREATE_ORDER_TABLE)
        // orderedHistoryItemList uses the same (vID, vLocalOrderID) pair key as orderedItemList.
        // It has no vOrderID, is_catering or vPos columns, so a copy from the live item table must
        // leave those out.
        db.execSQL(SQL_CREATE_HISTORY_ORDERITEM_TABLE)
        // orderHistoryList keys on vLocalOrderID like orderList and adds iOldStatus. Moving an
        // order in twice fails unless the insert uses a REPLACE or IGNORE rule.
        db.execSQL(SQL_CREATE_ORDERHISTORY_TABLE)
        // orderTaxes keys on the pair (vName, vLocalOrderID), so each tax name can appear once per
        // order. A second row with the same name for order L1 is rejected, while the same name on
        // order L2 is a separate row.
        db.execSQL(SQL_CREATE_ORDER_TAXES)
        // menu_table keys on vID alone, so each item id is stored once. Its cost, quantity and
        // flag columns have no defaults and read NULL unless an insert sets them.
        db.execSQL(SQL_CREATE_MENU_CART)
        db.execSQL(SQL_CREATE_ALL_MENU_ADDONS)
        db.execSQL(SQL_CREATE_ALL_MENU_CUSTOMIZATION)
        db.execSQL(SQL_CREATE_ALL_CUSTOMIZATION_ITEMS)
        db.execSQL(SQL_CREATE_BILLING_TABLE)
        db.execSQL(SQL_CREATE_MENU_ADDONS)
        db.execSQL(SQL_CREATE_MENU_CUSTOMIZATION)
        db.execSQL(SQL_CREATE_CUSTOMIZATION_ITEMS)
        // The events and guest tables take their names and columns from EventsContract constants,
        // unlike the literal strings used for every other table in this list.
        db.execSQL(SQL_CREATE_EVENTS)
        db.execSQL(SQL_CREATE_GUESTINFO)
        db.execSQL(SQL_CREATE_ENQUIRY_TABLE)
    }
    /**
     * These strings are private vals, not const, so each is assembled by concatenation once, when
     * the companion is first initialised. Every later helper reuses them, and createTables is
     * their only reader.
     */
    companion object {
        /**
         * The pieces are joined with no separators of their own, so TEXT_TYPE, INTEGER_TYPE and
         * COMMA_SEP must supply the spaces and commas the statement needs. _ID is a TEXT primary
         * key, which in SQLite is not an alias for the rowid. Each row therefore also gets its own
         * hidden rowid, and a second row with the same _ID is rejected as a constraint error.
         * SQLite also lets a non-INTEGER primary key hold NULL, so a row inserted without _ID is
         * accepted.
         */
        private val SQL_CREATE_EVENTS = "CREATE TABLE IF NOT EXISTS " + EventsEntry.TABLE_NAME + " (" +
                EventsEntry._ID + TEXT_TYPE + " PRIMARY KEY," +
                EventsEntry.NAME + TEXT_TYPE + COMMA_SEP +
                EventsEntry.STATUS + TEXT_TYPE + COMMA_SEP +
                EventsEntry.DATE + INTEGER_TYPE + COMMA_SEP +
                EventsEntry.START_TIME + INTEGER_TYPE + COMMA_SEP +
                EventsEntry.END_TIME + INTEGER_TYPE + COMMA_SEP +
                EventsEntry.VENUE + TEXT_TYPE + COMMA_SEP +
                EventsEntry.DESCRIPTION + TEXT_TYPE + COMMA_SEP +
                EventsEntry.MANAGER_NAME + TEXT_TYPE + COMMA_SEP +
                EventsEntry.MANAGER_EMAIL + TEXT_TYPE + COMMA_SEP +
                EventsEntry.MANAGER_PHONE_NUM + TEXT_TYPE + COMMA_SEP +
                EventsEntry.SYNCED + INTEGER_TYPE + " )"

        /**
         * Built the same way as SQL_CREATE_EVENTS, with the same _ID key rules. The final column
         * takes its name from EventsEntry.SYNCED, not from a GuestEntry constant, so changing that
         * constant renames the column in both tables. EVENT_ID is a plain TEXT column with no
         * REFERENCES clause, so a guest row may name an event id that has no row. PREPAID_BILL is
         * the only REAL column here.
         */
        private val SQL_CREATE_GUESTINFO = "CREATE TABLE IF NOT EXISTS " + GuestEntry.TABLE_NAME + " (" +
                GuestEntry._ID + TEXT_TYPE + " PRIMARY KEY," +
                GuestEntry.NAME + TEXT_TYPE + COMMA_SEP +
                GuestEntry.EVENT_ID + TEXT_TYPE + COMMA_SEP +
                GuestEntry.PHONE_NUMBER + TEXT_TYPE + COMMA_SEP +
                GuestEntry._VID + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.ARRIVAL_TIME + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.AUTO_CONFIRMED + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.EMAIL + TEXT_TYPE + COMMA_SEP +
                GuestEntry.EMAIL_SUBSCRIPTION + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.INVITED + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.GUEST_COUNT + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.CONFIRMED_COUNT + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.TYPE + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.TYSENT + TEXT_TYPE + COMMA_SEP +
                GuestEntry.TABLE + TEXT_TYPE + COMMA_SEP +
                GuestEntry.TABLE_ID + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.RSRV_STATUS + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.PREPAID_BILL + REAL_TYPE + COMMA_SEP +
                GuestEntry.REGISTERED_TIME + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.RESERVED_TIME + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.SEATED_TIME + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.MODIFIED_TIME + INTEGER_TYPE + COMMA_SEP +
                GuestEntry.IMPORTED + TEXT_TYPE + COMMA_SEP +
                EventsEntry.SYNCED + INTEGER_TYPE + " )"

        /**
         * Assembled, the key part reads "clientLocalId VARCHAR PRIMARY KEY ,guestname VARCHAR", so
         * clientLocalId, not _id, identifies a row. _id is an ordinary VARCHAR column that may
         * repeat or be NULL. A second insert with the same clientLocalId fails unless the insert
         * names its own conflict rule.
         */
        private val SQL_CREATE_ENQUIRY_TABLE = "CREATE TABLE IF NOT EXISTS enquiry (_id VARCHAR,"+
                "clientLocalId VARCHAR"+ " PRIMARY KEY"+
                " ,guestname VARCHAR,guestphoneno VARCHAR,email VARCHAR,addr VARCHAR,"+ "guestcomment VARCHAR,"+
                "guestcount INTEGER,"+ "reservedTime INTEGER"+
                " ,leadStatus INTEGER "+ ")"

        /**
         * waitingList declares no primary key and no UNIQUE constraint, so SQLite's hidden rowid
         * is the only row identity. Two rows with the same vLocalId are both kept, and an insert
         * with a REPLACE rule simply adds a row, because nothing can conflict. Under SQLite's type
         * rules, VARCHAR columns take TEXT affinity and INTEGER columns take INTEGER affinity.
         * isHistory defaults to 0 here and to 1 in waitingListHistory, so a row inserted without
         * it reads 0 in this table and 1 in the history table.
         */
        private val SQL_CREATE_WAITINGLIST_TABLE = "CREATE TABLE IF NOT EXISTS " + "waitingList" + " (" +
                "vGuestId VARCHAR" + " DEFAULT NULL," +
                "vRestId VARCHAR" + "," +
                "vGuestName VARCHAR" + "," +
                "iGuestPhoneNo INTEGER" + "," +
                "iRegisterTime INTEGER" + "," +
                "vCountryCode VARCHAR" + "," +
                "iGuestCount INTEGER" + "," +
                "iModifiedTime INTEGER" + "," +
                "vGuestComment VARCHAR" + "," +
                "vSeatedTime VARCHAR" + "," +
                "iStatus INTEGER" + "," +
                "iType INTEGER" + "," +
                "iIndexToDelete INTEGER" + "," +
                "iEstimatedHours INTEGER" + "," +
                "iEstimatedMins INTEGER" + "," +
                "iSmoking INTEGER" + "," +
                "iTableSection VARCHAR" + "," +
                "iSynced INTEGER" + "," +
                "iLowMusic INTEGER" + "," +
                "iGuestType INTEGER" + "," +
                "iFamily INTEGER" + "," +
                "iPriority INTEGER" + "," +
                "vWaitingListTableId VARCHAR" + "," +
                "vRegisterTableName INTEGER" + "," +
                "iNotified INTEGER" + "," +
                "iNotifiedTime VARCHAR" + "," +
                "iCallStatusTime VARCHAR" + "," +
                "iCallStatus INTEGER" + "," +
                "iRestored INTEGER" + " DEFAULT 0," +
                "iIsNotified INTEGER" + " DEFAULT 0," +
                "isUpdated INTEGER" + " DEFAULT 0," +
                "vLocalId VARCHAR" + "," +
                "vGuestEmail VARCHAR" + "," +
                "iAnniv INTEGER" + "," +
                "iGuestContactable INTEGER" + "," +
                "iWalkinType INTEGER" + "," +
                "discVal INTEGER" + "," +
                "discDescp VARCHAR" + "," +
                "iVip INTEGER" + "," +
                "iVisit INTEGER" + "," +
                "iLoyal INTEGER" + "," +
                "iEasySearch INTEGER" + "," +
                "iEasyMember INTEGER" + "," +
                "iPoints INTEGER" + "," +
                "iDeleteReason INTEGER" + "," +
                "iGender INTEGER" + "," +
                "iBday INTEGER" + "," +
                "iKidsCount INTEGER" + "," +
                "iAdultsCount INTEGER" + "," +
                "iVegCount INTEGER" + "," +
                "vBookingSource VARCHAR" +"," +
                "hni INTEGER" +" DEFAULT 0," +
                "nationality VARCHAR" +"," +
                "src INTEGER" +"," +
                "medium VARCHAR" +"," +
                "vValetId VARCHAR" +"," +
                "custTags VARCHAR" +"," +
                "tags VARCHAR" +"," +
                "memshipNo VARCHAR" +"," +
                "ageGrp VARCHAR" +"," +
                "guestcountMale INTEGER" +"," +
                "guestcountFemale INTEGER" +"," +
                "isHistory INTEGER" +" DEFAULT 0" +")"

        /**
         * Like waitingList, reservationlist has no key, so vLocalId values may repeat. A new row
         * that omits paidRsrv, hni, iDnc or isHistory reads 0 for each. One that omits
         * prepaid_amount reads 0.0, because REAL affinity turns the integer default into a real.
         * vLiveId reads NULL. iCheckoutMonth, iCheckoutDate, ichApproxHours, ichApproxMin and the
         * do-prefixed columns appear only here and in reservationListHistory.
         */
        private val SQL_CREATE_RESERVATIONLIST_TABLE = "CREATE TABLE IF NOT EXISTS " + "reservationlist" + " (" +
                "vGuestId VARCHAR" + " DEFAULT NULL," +
                "vRestId VARCHAR" + "," +
                "vGuestName VARCHAR" + "," +
                "iGuestPhoneNo INTEGER" + "," +
                "iGuestCount INTEGER" + "," +
                "iModifiedTime INTEGER" + "," +
                "iArrivalTime INTEGER" + "," +
                "vGuestComment VARCHAR" + "," +
                "vRegisterTime VARCHAR" + "," +
                "vSeatedTime VARCHAR" + "," +
                "vReservedTime VARCHAR" + "," +
                "iReservedMonth VARCHAR" + "," +
                "iReservedDate INTEGER" + "," +
                "iStatus INTEGER" + "," +
                "iIsNotified INTEGER" + " DEFAULT 0," +
                "iIndexToDelete INTEGER" + "," +
                "iRsvStatus INTEGER" + "," +
                "iApproxHours INTEGER" + "," +
                "iApproxMin INTEGER" + "," +
                "iSmoking INTEGER" + "," +
                "iSynced INTEGER" + "," +
                "vRegisterTableId VARCHAR" + "," +
                "iTableSection VARCHAR" + "," +
                "iLowMusic INTEGER" + "," +
                "iFamily INTEGER" + "," +
                "vRegisterTableName VARCHAR" + "," +
                "iNotified INTEGER" + "," +
                "iNotifiedTime INTEGER" + "," +
                "iCallStatus VARCHAR" + "," +
                "iCallStatusTime VARCHAR" + "," +
                "iRestored INTEGER" + "," +
                "isUpdated INTEGER" + " DEFAULT 0," +
                "vLocalId VARCHAR" + "," +
                "vGuestEmail VARCHAR" + "," +
                "iDeleteReason INTEGER" + "," +
                "iAnniv INTEGER" + "," +
                "iGuestContactable INTEGER" + "," +
                "iVip INTEGER" + "," +
                "vReservationAddedBy VARCHAR" + "," +
                "iVisit INTEGER" + "," +
                "iSource INTEGER" + "," +
                "medium VARCHAR" +"," +
                "iLoyal INTEGER" + "," +
                "iEasySearch INTEGER" + "," +
                "iEasyMember INTEGER" + "," +
                "iPoints INTEGER" + "," +
                "iDnc INTEGER" + " DEFAULT 0" + "," +
                "vLiveId INTEGER" + " DEFAULT NULL" + "," +
                "iGender INTEGER" + "," +
                "iBday INTEGER" + "," +
                "discVal INTEGER" + "," +
                "discDescp VARCHAR" + "," +
                "altDisc VARCHAR" + "," +
                "iAutoCnfrmd INTEGER" +"," +
                "iType INTEGER" +"," +
                "iKidsCount INTEGER" + "," +
                "iAdultsCount INTEGER" + "," +
                "iCheckoutMonth INTEGER" + "," +
                "iCheckoutDate INTEGER" + "," +
                "ichApproxHours INTEGER" + "," +
                "ichApproxMin INTEGER" + "," +
                "vCheckoutTime VARCHAR" +"," +
                "iVegCount INTEGER" + "," +
                "vBookingSource VARCHAR" + "," +
                "doBookId VARCHAR" +"," +
                "doOfferDescp VARCHAR" +"," +
                "doOfferId VARCHAR" +"," +
                "doOfferName VARCHAR" +"," +
                "doPrebook INTEGER" +"," +
                "doAdjAmt INTEGER" +"," +
                "doOffer VARCHAR" +"," +
                "doBonusOffer VARCHAR" +"," +
                "doType INTEGER" +"," +
                "doPreBookAmt INTEGER" +"," +
                "preOrderDetails VARCHAR" +"," +
                "paidRsrv INTEGER" + " DEFAULT 0," +
                "hni INTEGER" +" DEFAULT 0," +
                "nationality VARCHAR" +"," +
                "vValetId VARCHAR" +"," +
                "custTags VARCHAR" +"," +
                "tags VARCHAR" +"," +
                "memshipNo VARCHAR" +"," +
                "ageGrp VARCHAR" +"," +
                "guestcountMale INTEGER" +"," +
                "guestcountFemale INTEGER" +"," +
                "prepaid_amount REAL" +" DEFAULT 0," +
                "isHistory INTEGER" +" DEFAULT 0" +")"

        /**
         * In a column definition SQLite reads a single-quoted name as an identifier. So 'vGuestId'
         * creates a column named vGuestId, the same as the unquoted names later in the string, and
         * the spaces before some quotes are ignored. vLocalId is the primary key, so unlike
         * waitingList this table holds at most one row per non-null vLocalId. Copying a guest in
         * twice fails with a constraint error unless the insert uses a REPLACE or IGNORE rule.
         */
        private val SQL_CREATE_WAITINGLIST_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS " + "waitingListHistory" + " (" +
                "'vGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRestId'" + " VARCHAR" + "," +
                "'vRemovedGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vGuestName'" + " VARCHAR" + " ," +
                "'iModifiedTime'" + " INTEGER" + " ," +
                "'iGuestPhoneNo'" + " INTEGER" + " ," +
                "'vCountryCode'" + " VARCHAR" + "," +
                "'iGuestCount'" + " INTEGER" + " ," +
                "'iRestored'" + " INTEGER" + " DEFAULT 0," +
                "'iUpdated'" + " INTEGER" + " DEFAULT 0," +
                "'iTableSection'" + " VARCHAR" + "," +
                "'vGuestComment'" + " INTEGER" + "," +
                "'iRegisterTime'" + " INTEGER" + " ," +
                "'vSeatedTime'" + " VARCHAR" + " ," +
                "'iStatus'" + " INTEGER" + "," +
                "'iType'" + " INTEGER" + "," +
                "'iIndexToDelete'" + " INTEGER" + "," +
                "'iEstimatedHours'" + " INTEGER" + "," +
                "'iGuestType'" + " INTEGER" + "," +
                "'iEstimatedMins'" + " INTEGER" + "," +
                "'iSmoking'" + " INTEGER" + "," +
                "'iSynced'" + " INTEGER" + "," +
                "'iLowMusic'" + " INTEGER" + "," +
                " 'iFamily'" + " INTEGER" + "," +
                " 'iNotified'" + " INTEGER" + "," +
                "'iNotifiedTime'" + " VARCHAR" + "," +
                "'iCallStatus'" + " INTEGER" + "," +
                " 'iCallStatusTime'" + " VARCHAR" + "," +
                "'vRegisterTableId'" + " VARCHAR" + "," +
                "'vRegisterTableName'" + " VARCHAR" + "," +
                "'iPriority'" + " INTEGER" + "," +
                "'vLocalId'" + " VARCHAR PRIMARY KEY" + "," +
                " 'vGuestEmail'" + " VARCHAR" + "," +
                " 'iGuestContactable'" + " INTEGER" + "," +
                " 'iWalkinType'" + " INTEGER" + "," +
                " 'iVip'" + " INTEGER" + "," +
                " 'iAnniv'" + " INTEGER" + "," +
                " 'bill'" + " INTEGER" + "," +
                " 'iIsNotified'" + " INTEGER" + " DEFAULT 0," +
                " 'iVisit'" + " INTEGER" + "," +
                " 'iLoyal'" + " INTEGER" + "," +
                " 'iEasySearch'" + " INTEGER" + "," +
                " 'iEasyMember'" + " INTEGER" + "," +
                " 'iPoints'" + " INTEGER" + "," +
                " 'iTySent'" + " INTEGER" + " DEFAULT 0," +
                " 'iDeleteReason'" + " INTEGER" + "," +
                " 'iGender'" + " INTEGER" + "," +
                " 'iBday'" + " INTEGER" + "," +
                " 'iKidsCount'" + " INTEGER" + "," +
                " 'iAdultsCount'" + " INTEGER" + "," +
                " 'vCheckoutTime'" + " VARCHAR" + "," +
                " 'iVegCount'" + " INTEGER" + "," +
                "'vBookingSource'" + " VARCHAR" + " ," +
                "hni INTEGER" +" DEFAULT 0," +
                "src INTEGER" +"," +
                "medium VARCHAR" +"," +
                "nationality VARCHAR" +"," +
                "discDescp VARCHAR" +"," +
                "discVal INTEGER" +"," +
                "chkout INTEGER" +" DEFAULT 0," +
                "vValetId VARCHAR" +"," +
                "custTags VARCHAR" +"," +
                "tags VARCHAR" +"," +
                "memshipNo VARCHAR" +"," +
                "ageGrp VARCHAR" +"," +
                "guestcountMale INTEGER" +"," +
                "guestcountFemale INTEGER" +"," +
                "isHistory INTEGER" +" DEFAULT 1)"

        /**
         * Uses the same quoting rules and vLocalId primary key as waitingListHistory. It adds
         * columns that reservationlist lacks, including vRemovedGuestId, iUpdated, bill, iTySent
         * and chkout. isHistory defaults to 1, so a row moved here without that value reads 1,
         * while the same row in reservationlist would read 0.
         */
        private val SQL_CREATE_RESERVATIONLIST_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS " + "reservationListHistory" + " (" +
                "'vGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRestId'" + " VARCHAR" + " ," +
                "'vGuestName'" + " VARCHAR" + " ," +
                "'iArrivalTime'" + " INTEGER" + "," +
                "'iGuestPhoneNo'" + " INTEGER" + " ," +
                "'iGuestCount'" + " INTEGER" + " ," +
                "'iRestored'" + " INTEGER" + " DEFAULT 0," +
                "'vRemovedGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRegisterTime'" + " VARCHAR" + " ," +
                "'vSeatedTime'" + " VARCHAR" + " ," +
                "'vReservedTime'" + " VARCHAR" + "," +
                "'iModifiedTime'" + " INTEGER" + " ," +
                "'iStatus'" + " INTEGER" + "," +
                "'iRsvStatus'" + " INTEGER" + "," +
                "'iReservedMonth'" + " INTEGER" + "," +
                "'iReservedDate'" + " INTEGER" + "," +
                "'iUpdated'" + " INTEGER" + " DEFAULT 0," +
                "'iIndexToDelete'" + " INTEGER" + "," +
                "'iApproxHours'" + " INTEGER" + "," +
                "'iApproxMin'" + " INTEGER" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'iIsNotified'" + " INTEGER" + " DEFAULT 0," +
                "'iNotified'" + " INTEGER" + ", " +
                "'iNotifiedTime'" + " VARCHAR" + "," +
                "'iTableSection'" + " VARCHAR" + "," +
                "'iCallStatus'" + " INTEGER" + ", " +
                "'iCallStatusTime'" + " VARCHAR" + ", " +
                "'vGuestEmail'" + " VARCHAR" + ", " +
                "'iGuestContactable'" + " INTEGER" + "," +
                "'vRegisterTableId'" + " VARCHAR" + "," +
                "'vRegisterTableName'" + " VARCHAR" + "," +
                "'iSmoking'" + " INTEGER" + "," +
                "'iLowMusic'" + " INTEGER" + ", " +
                "'iDeleteReason'" + " INTEGER" + ", " +
                "'iFamily'" + " INTEGER" + "," +
                "'vGuestComment'" + " VARCHAR" + "," +
                "'vLocalId'" + " VARCHAR PRIMARY KEY" + "," +
                "'iVisit'" + " INTEGER" + ", " +
                "'iSource'" + " INTEGER" + ", " +
                "'iLoyal'" + " INTEGER" + "," +
                "'iEasySearch'" + " INTEGER" + "," +
                "'iEasyMember'" + " INTEGER" + "," +
                "'iPoints'" + " INTEGER" + "," +
                "'iVip'" + " INTEGER" + ", " +
                "'bill'" + " INTEGER" + ", " +
                "'vReservationAddedBy'" + " VARCHAR" + ", " +
                "'iTySent'" + " INTEGER" + " DEFAULT 0," +
                "'vLiveId'" + " VARCHAR" + " DEFAULT NULL," +
                "'iGender'" + " INTEGER" + ", " +
                "'iBday'" + " INTEGER" + ", " +
                "'iAnniv'" + " INTEGER" + "," +
                "'iAutoCnfrmd'" + " INTEGER" + "," +
                "'iType'" + " INTEGER" + "," +
                "'iKidsCount'" + " INTEGER" + "," +
                "'iAdultsCount'" + " INTEGER" + "," +
                "'iCheckoutMonth'" + " INTEGER" + "," +
                "'iCheckoutDate'" + " INTEGER" + "," +
                "'ichApproxHours'" + " INTEGER" + "," +
                "'ichApproxMin'" + " INTEGER" + "," +
                "'vCheckoutTime'" + " VARCHAR" + "," +
                "'iVegCount'" + " INTEGER" + ", " +
                "'vBookingSource'" + " VARCHAR" + " ," +
                "doBookId VARCHAR" +"," +
                "doOfferDescp VARCHAR" +"," +
                "doOfferId VARCHAR" +"," +
                "doOfferName VARCHAR" +"," +
                "doPrebook INTEGER" +"," +
                "doAdjAmt INTEGER" +"," +
                "doType INTEGER" +"," +
                "doOffer VARCHAR" +"," +
                "doBonusOffer VARCHAR" +"," +
                "doPreBookAmt INTEGER" +"," +
                "hni INTEGER" +" DEFAULT 0," +
                "nationality VARCHAR" +"," +
                "src INTEGER" +"," +
                "medium VARCHAR" +"," +
                "preOrderDetails VARCHAR" +"," +
                "paidRsrv INTEGER" + " DEFAULT 0," +
                "discDescp VARCHAR" +"," +
                "discVal INTEGER" +"," +
                "altDisc VARCHAR" +"," +
                "chkout INTEGER" +" DEFAULT 0," +
                "vValetId VARCHAR" +"," +
                "custTags VARCHAR" +"," +
                "tags VARCHAR" +"," +
                "memshipNo VARCHAR" +"," +
                "ageGrp VARCHAR" +"," +
                "guestcountMale INTEGER" +"," +
                "guestcountFemale INTEGER" +"," +
                "prepaid_amount REAL" +" DEFAULT 0," +
                "isHistory INTEGER" +" DEFAULT 1)"

        /**
         * sort_index is an INTEGER PRIMARY KEY, so it is the rowid itself. AUTOINCREMENT makes
         * SQLite hand out a value above the largest it has ever used for this table: with rows 1,
         * 2 and 3, deleting 3 and inserting again gives 4, not 3. An insert that leaves sort_index
         * out gets that next value, so sorting by it gives insertion order. vTableId has no UNIQUE
         * constraint, so the same table id can appear on more than one row.
         */
        private val SQL_CREATE_TABLE_LIST_TABLE = "CREATE TABLE IF NOT EXISTS " + "tables" + " (" +
                "'sort_index'" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'vTableId'" + " VARCHAR" + "," +
                "'vRestId'" + " VARCHAR" + ", " +
                "'vTablename'" + " VARCHAR" + " ," +
                "'iTableno'" + " INTEGER" + " ," +
                "'iTablecapacity'" + " INTEGER" + " ," +
                "'vComment'" + " VARCHAR" + " , " +
                "'iExpFree'" + " INTEGER" + " ," +
                "'iStatus'" + " INTEGER" + "," +
                "'iSynced'" + " INTEGER" + "," +
                "'vSection'" + " VARCHAR" + "," +
                "'vTableAlert'" + " INTEGER" + "," +
                "'vTableReservationTime'" + " VARCHAR" + "," +
                "'mPosId'"+" VARCHAR" + ", " +
                "'iSrcOcc'"+" INTEGER" +")"

        /**
         * Keeps only five columns per row and declares no key, so every row with the same vTableId
         * is kept. The hidden rowid is the only ordering the table records.
         */
        private val SQL_CREATE_TABLE_LIST_HISTORY = "CREATE TABLE IF NOT EXISTS " + "tableListHistory" + " (" +
                "'vTableId'" + " VARCHAR" + "," +
                "'vSection'" + " VARCHAR" + "," +
                "'iStatus'" + " INTEGER" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'iExpFree'" + " INTEGER" +")"


        /**
         * deliveryList has no primary key, so vLocalId may repeat. When an insert omits them,
         * iIsNotified, iRestored and isUpdated get 0, and every other column is NULL. takeawayList
         * has the same 27 column names in another order, so SELECT * read by position differs
         * between the two tables. For example, index 12 is iIsNotified here but iModifiedTime
         * there, while lookups through getColumnIndex work for both.
         */
        private val SQL_CREATE_DELIVERY_LIST_TABLE = "CREATE TABLE IF NOT EXISTS " + "deliveryList" + " (" +
                "'vGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRestId'" + " VARCHAR" + " ," +
                "'vGuestName'" + " VARCHAR" + " ," +
                "'iGuestPhoneNo'" + " INTEGER" + " ," +
                "'iRegisterTime'" + " INTEGER" + " ," +
                "'vSeatedTime'" + " VARCHAR" + " ," +
                "'iNotified'" + " INTEGER" + ", " +
                "'iNotifiedTime'" + " VARCHAR" + "," +
                "'iStatus'" + " INTEGER" + "," +
                "'iType'" + " INTEGER" + ", " +
                "'iApproxHours'" + " INTEGER" + ", " +
                "'iApproxMin'" + " INTEGER" + ", " +
                "'iIsNotified'" + " INTEGER" + " DEFAULT 0," +
                "'iModifiedTime'" + " INTEGER" + " ," +
                "'iCallStatus'" + " INTEGER" + ", " +
                "'iCallStatusTime'" + " VARCHAR" + ", " +
                "'iRestored'" + " INTEGER" + " DEFAULT 0," +
                "'isUpdated'" + " INTEGER" + " DEFAULT 0 ," +
                "'vLocalId'" + " VARCHAR" + "," +
                "'vBill'" + " VARCHAR" + ", " +
                "'vReservedTime'" + " VARCHAR" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'vComments'" + " VARCHAR" + ", " +
                "'iSource'" + " INTEGER" + ", " +
                "'vBillNumber'" + " VARCHAR" + ", " +
                "'vAddress'" + " VARCHAR" + "," +
                "'iPrepaidBill'" + " INTEGER" + ")"


        /**
         * deliveryListHistory has all 27 deliveryList columns plus iTySent, which defaults to 0.
         * Unlike the waiting and reservation history tables, it declares no primary key, so a row
         * copied in twice is stored twice.
         */
        private val SQL_CREATE_DELIVERY_LIST_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS " + "deliveryListHistory" + " (" +
                "'vGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRestId'" + " VARCHAR" + " ," +
                "'vGuestName'" + " VARCHAR" + " ," +
                "'iGuestPhoneNo'" + " INTEGER" + " ," +
                "'iRegisterTime'" + " INTEGER" + " ," +
                "'vSeatedTime'" + " VARCHAR" + " ," +
                "'iNotified'" + " INTEGER" + ", " +
                "'iNotifiedTime'" + " VARCHAR" + "," +
                "'iStatus'" + " INTEGER" + "," +
                "'iType'" + " INTEGER" + ", " +
                "'iModifiedTime'" + " INTEGER" + " ," +
                "'iApproxHours'" + " INTEGER" + ", " +
                "'iApproxMin'" + " INTEGER" + ", " +
                "'iIsNotified'" + " INTEGER" + " DEFAULT 0," +
                "'iCallStatus'" + " INTEGER" + ", " +
                "'iCallStatusTime'" + " VARCHAR" + ", " +
                "'iRestored'" + " INTEGER" + " DEFAULT 0," +
                "'isUpdated'" + " INTEGER" + " DEFAULT 0 ," +
                "'vLocalId'" + " VARCHAR" + "," +
                "'vBill'" + " VARCHAR" + ", " +
                "'vReservedTime'" + " VARCHAR" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'vComments'" + " VARCHAR" + ", " +
                "'iSource'" + " INTEGER" + ", " +
                "'iTySent'" + " INTEGER" + " DEFAULT 0," +
                "'vBillNumber'" + " VARCHAR" + ", " +
                "'vAddress'" + " VARCHAR" + ", " +
                "'iPrepaidBill'" + " INTEGER" + ")"

        /**
         * Same column set as deliveryList but in another order (see the index example there), with
         * the same three defaults of 0 and no key.
         */
        private val SQL_CREATE_TAKEAWAY_LIST_TABLE = "CREATE TABLE IF NOT EXISTS " + "takeawayList" + " (" +
                "'vGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRestId'" + " VARCHAR" + " ," +
                "'vGuestName'" + " VARCHAR" + " ," +
                "'iGuestPhoneNo'" + " INTEGER" + " ," +
                "'iRegisterTime'" + " INTEGER" + " ," +
                "'vSeatedTime'" + " VARCHAR" + " ," +
                "'iNotified'" + " INTEGER" + ", " +
                "'iNotifiedTime'" + " VARCHAR" + "," +
                "'iStatus'" + " INTEGER" + "," +
                "'iType'" + " INTEGER" + ", " +
                "'iApproxHours'" + " INTEGER" + ", " +
                "'iApproxMin'" + " INTEGER" + ", " +
                "'iModifiedTime'" + " INTEGER" + " ," +
                "'vBillNumber'" + " VARCHAR" + ", " +
                "'vAddress'" + " VARCHAR" + ", " +
                "'iCallStatus'" + " INTEGER" + ", " +
                "'iCallStatusTime'" + " VARCHAR" + ", " +
                "'iRestored'" + " INTEGER" + " DEFAULT 0," +
                "'isUpdated'" + " INTEGER" + " DEFAULT 0 ," +
                "'vLocalId'" + " VARCHAR" + "," +
                "'vBill'" + " VARCHAR" + ", " +
                "'vReservedTime'" + " VARCHAR" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'iSource'" + " INTEGER" + ", " +
                "'iIsNotified'" + " INTEGER" + " DEFAULT 0," +
                "'vComments'" + " VARCHAR" + ", " +
                "'iPrepaidBill'" + " INTEGER" + ")"


        /**
         * Matches deliveryListHistory: the takeaway columns plus iTySent, which defaults to 0.
         * There is no primary key, so nothing stops two rows with the same vLocalId.
         */
        private val SQL_CREATE_TAKEAWAY_LIST_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS " + "takeawayListHistory" + " (" +
                "'vGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRestId'" + " VARCHAR" + " ," +
                "'vGuestName'" + " VARCHAR" + " ," +
                "'iGuestPhoneNo'" + " INTEGER" + " ," +
                "'iRegisterTime'" + " INTEGER" + " ," +
                "'vSeatedTime'" + " VARCHAR" + " ," +
                "'iNotified'" + " INTEGER" + ", " +
                "'iNotifiedTime'" + " VARCHAR" + "," +
                "'iStatus'" + " INTEGER" + "," +
                "'iType'" + " INTEGER" + ", " +
                "'vBillNumber'" + " VARCHAR" + ", " +
                "'vAddress'" + " VARCHAR" + ", " +
                "'iApproxHours'" + " INTEGER" + ", " +
                "'iApproxMin'" + " INTEGER" + ", " +
                "'iModifiedTime'" + " INTEGER" + " ," +
                "'iCallStatus'" + " INTEGER" + ", " +
                "'iCallStatusTime'" + " VARCHAR" + ", " +
                "'iRestored'" + " INTEGER" + " DEFAULT 0," +
                "'isUpdated'" + " INTEGER" + " DEFAULT 0 ," +
                "'vLocalId'" + " VARCHAR" + "," +
                "'vBill'" + " VARCHAR" + ", " +
                "'vReservedTime'" + " VARCHAR" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'iSource'" + " INTEGER" + ", " +
                "'iIsNotified'" + " INTEGER" + " DEFAULT 0," +
                "'vComments'" + " VARCHAR" + ", " +
                "'iTySent'" + " INTEGER" + " DEFAULT 0," +
                "'iPrepaidBill'" + " INTEGER" + ")"

        /**
         * cateringList has no key, like the other live lists. iRestored has no default here, so a
         * row inserted without it reads NULL, while waitingList gives the same column 0. Code that
         * tests it for 0 must allow for NULL. iDnc defaults to 0, vLiveId to NULL, and isUpdated
         * and iIsNotified to 0.
         */
        private val SQL_CREATE_CATERING_LIST_TABLE = "CREATE TABLE IF NOT EXISTS " + "cateringList" + " (" +
                "'vGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRestId'" + " VARCHAR" + " ," +
                "'vGuestName'" + " VARCHAR" + " ," +
                "'iGuestPhoneNo'" + " INTEGER" + " ," +
                "'iGuestCount'" + " INTEGER" + " ," +
                "'iModifiedTime'" + " INTEGER" + " ," +
                "'iArrivalTime'" + " INTEGER" + "," +
                "'vGuestComment'" + " INTEGER" + "," +
                "'vRegisterTime'" + " VARCHAR" + " ," +
                "'vSeatedTime'" + " VARCHAR" + " ," +
                "'vReservedTime'" + " VARCHAR" + "," +
                "'iReservedMonth'" + " INTEGER" + "," +
                "'iReservedDate'" + " INTEGER" + "," +
                "'iStatus'" + " INTEGER" + ", " +
                "'iIsNotified'" + " INTEGER" + " DEFAULT 0," +
                "'iIndexToDelete'" + " INTEGER" + "," +
                "'iRsvStatus'" + " INTEGER" + "," +
                "'iApproxHours'" + " INTEGER" + "," +
                "'iApproxMin'" + " INTEGER" + "," +
                "'iSmoking'" + " INTEGER" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'vRegisterTableId'" + " VARCHAR" + "," +
                "'iTableSection'" + " VARCHAR" + "," +
                "'iLowMusic'" + " INTEGER" + ", " +
                "'iFamily'" + " INTEGER" + "," +
                "'vRegisterTableName'" + " VARCHAR" + "," +
                "'iNotified'" + " INTEGER" + ", " +
                "'iNotifiedTime'" + " VARCHAR" + "," +
                "'iCallStatus'" + " INTEGER" + ", " +
                "'iCallStatusTime'" + " VARCHAR" + ", " +
                "'iRestored'" + " INTEGER" + "," +
                "'isUpdated'" + " INTEGER" + " DEFAULT 0 ," +
                "'vLocalId'" + " VARCHAR" + ", " +
                "'bill'" + " INTEGER" + ", " +
                "'iAddress'" + " VARCHAR" + ", " +
                "'vGuestEmail'" + " VARCHAR" + ", " +
                "'iDeleteReason'" + " INTEGER" + ", " +
                "'iGuestContactable'" + " INTEGER" + ", " +
                "'iVip'" + " INTEGER" + "," +
                "'vReservationAddedBy'" + " VARCHAR" + ", " +
                "'iVisit'" + " INTEGER" + ", " +
                "'iSource'" + " INTEGER" + ", " +
                "'iLoyal'" + " INTEGER" + ", " +
                "'iDnc'" + " INTEGER" + " DEFAULT 0" + "," +
                "'vLiveId'" + " VARCHAR" + " DEFAULT NULL," +
                "'iKidsCount'" + " INTEGER" + "," +
                "'iAdultsCount'" + " INTEGER" + ")"

        /**
         * cateringListHistory keys on vLocalId like the waiting and reservation history tables, so
         * each non-null vLocalId is stored once. It has iUpdated where cateringList has isUpdated,
         * and it has no iDnc column. A copy from the live table must map or leave out those
         * columns.
         */
        private val SQL_CREATE_CATERING_LIST_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS " + "cateringListHistory" + " (" +
                "'vGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRestId'" + " VARCHAR" + " ," +
                "'vGuestName'" + " VARCHAR" + " ," +
                "'iArrivalTime'" + " INTEGER" + "," +
                "'iGuestPhoneNo'" + " INTEGER" + " ," +
                "'iGuestCount'" + " INTEGER" + " ," +
                "'iRestored'" + " INTEGER" + " DEFAULT 0," +
                "'vRemovedGuestId'" + " VARCHAR" + " DEFAULT NULL," +
                "'vRegisterTime'" + " VARCHAR" + " ," +
                "'vSeatedTime'" + " VARCHAR" + " ," +
                "'vReservedTime'" + " VARCHAR" + "," +
                "'iModifiedTime'" + " INTEGER" + " ," +
                "'iStatus'" + " INTEGER" + "," +
                "'iRsvStatus'" + " INTEGER" + "," +
                "'iReservedMonth'" + " INTEGER" + "," +
                "'iReservedDate'" + " INTEGER" + "," +
                "'iUpdated'" + " INTEGER" + " DEFAULT 0," +
                "'iIndexToDelete'" + " INTEGER" + "," +
                "'iApproxHours'" + " INTEGER" + "," +
                "'iApproxMin'" + " INTEGER" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'iIsNotified'" + " INTEGER" + " DEFAULT 0," +
                "'iNotified'" + " INTEGER" + ", " +
                "'iNotifiedTime'" + " VARCHAR" + "," +
                "'iTableSection'" + " VARCHAR" + "," +
                "'iCallStatus'" + " INTEGER" + ", " +
                "'iCallStatusTime'" + " VARCHAR" + ", " +
                "'vGuestEmail'" + " VARCHAR" + ", " +
                "'iGuestContactable'" + " INTEGER" + "," +
                "'vRegisterTableId'" + " VARCHAR" + "," +
                "'vRegisterTableName'" + " VARCHAR" + "," +
                "'iSmoking'" + " INTEGER" + "," +
                "'iLowMusic'" + " INTEGER" + ", " +
                "'iDeleteReason'" + " INTEGER" + ", " +
                "'iFamily'" + " INTEGER" + "," +
                "'vGuestComment'" + " VARCHAR" + "," +
                "'vLocalId'" + " VARCHAR PRIMARY KEY" + "," +
                "'iVisit'" + " INTEGER" + ", " +
                "'iSource'" + " INTEGER" + ", " +
                "'iLoyal'" + " INTEGER" + "," +
                "'iVip'" + " INTEGER" + ", " +
                "'bill'" + " INTEGER" + ", " +
                "'iAddress'" + " VARCHAR" + ", " +
                "'vReservationAddedBy'" + " VARCHAR" + ", " +
                "'iTySent'" + " INTEGER" + " DEFAULT 0," +
                "'vLiveId'" + " VARCHAR" + " DEFAULT NULL," +
                "'iKidsCount'" + " INTEGER" + "," +
                "'iAdultsCount'" + " INTEGER" + ")"

        /**
         * iCallId is an AUTOINCREMENT rowid alias, so each inserted row gets a fresh number that
         * is never reused after deletes. vGuestPhoneNo has TEXT affinity and no UNIQUE constraint,
         * so two rows for the same number are both kept.
         */
        private val SQL_CREATE_CALL_ALERT_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " + "callalerthistory" + " (" +
                "'iCallId'" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'vGuestName'" + " VARCHAR" + " ," +
                "'vGuestPhoneNo'" + " VARCHAR" + " ," +
                "'iWalkinCount'" + " INTEGER" + " ," +
                "'iReservationCount'" + " INTEGER" + " ," +
                "'vLastReservationTime'" + " VARCHAR" + ", " +
                "'vLastWalkinTime'" + " VARCHAR" + ", " +
                "'iStatus'" + " INTEGER" + "," +
                "'iRead'" + " INTEGER" + ", " +
                "'vArrivedTime'" + " INTEGER" + ", " +
                "'iLine'" + " VARCHAR" + " ," +
                "'iLoyalty'" + " INTEGER" + "," +
                "'vGuestEmail'" + " VARCHAR" + ", " +
                "'iAnniv'" + " INTEGER" + "," +
                "'iBday'" + " INTEGER" + ")"

        /**
         * 'vLocalId' has no declared type, so SQLite gives it no affinity and stores each value in
         * the form it is bound: text as text, numbers as numbers. The table has no key, and
         * iUpdated has no default, so it reads NULL unless an insert sets it.
         */
        private val SQL_CREATE_REMINDER_TABLE = "CREATE TABLE IF NOT EXISTS " + "reminder" + " (" +
                "'vLocalId'" + "," +
                "'iReminderTime'" + " INTEGER" + " ," +
                "'vReminderText'" + " VARCHAR" + " ," +
                "'iSynced'" + " INTEGER" + " ," +
                "'iModifiedTime'" + " INTEGER" + " ," +
                "'iUpdated'" + " INTEGER" + ")"

        /**
         * vLocalOrderID is the primary key, so each local order can have at most one address row.
         * A second insert for the same order fails unless it uses a REPLACE or IGNORE rule. The
         * key shares its name with orderList's key, but no REFERENCES clause links the two.
         */
        private val SQL_CREATE_DELIVERY_ADDRESS = "CREATE TABLE IF NOT EXISTS " + "deliveryAddress" + " (" +
                "'vName'" + " VARCHAR" + ", " +
                "'vPincode'" + " VARCHAR" + " ," +
                "'vAddress'" + " VARCHAR" + " ," +
                "'vID'" + " VARCHAR" + "," +
                "'vLocalOrderID'" + " VARCHAR PRIMARY KEY" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'vLandmark'" + " VARCHAR" + " , " +
                "'vCity'" + " VARCHAR" + ", " +
                "'vState'" + " VARCHAR" + ", " +
                "'vPhonenumber'" + " VARCHAR" + ", " +
                "'iIsLiveOrder'" + " INTEGER" + ")"

        /**
         * vLocalOrderID is the primary key, while vID and vOrderID are plain columns that may
         * repeat or be NULL. iCost has REAL affinity, so a stored 250 reads back as 250.0.
         */
        private val SQL_CREATE_ORDER_TABLE = "CREATE TABLE IF NOT EXISTS " + "orderList" + " (" +
                "vID VARCHAR" + ","+
                "vOrderID VARCHAR" + ","+
                "vLocalOrderID VARCHAR" + " PRIMARY KEY," +
                "vUserId VARCHAR" + "," +
                "vUserName VARCHAR" + "," +
                "vUserEmail VARCHAR" + "," +
                "iSynced INTEGER" + ", " +
                "iStatus INTEGER" + "," +
                "iCost REAL" +"," +
                "iPaymentType INTEGER" + "," +
                "iDeliveryCost INTEGER" + "," +
                "iPackagingCost INTEGER" + "," +
                "iCancelledTime INTEGER" + "," +
                "vResId VARCHAR" + ", " +
                "vAddressId VARCHAR" + "," +
                "iOrderedTime INTEGER" + ", " +
                "vPhonenumber VARCHAR" + ","+
                "iDispatchedTime VARCHAR" + ", " +
                "iSource INTEGER" + ", " +
                "iEstTime INTEGER" + ", " +
                "iCancelReason INTEGER" + "," +
                "iAcceptedTime INTEGER" + "," +
                "iDeliveredTime INTEGER" + "," +
                "vTakenBy VARCHAR" + "," +
                "vComments VARCHAR" + "," +
                "iPrepaidBill INTEGER" + ", " +
                "iModifiedTime INTEGER" + ", " +
                "iVendor INTEGER" + ", " +
                "iState INTEGER" + ", " +
                "iBillPndg INTEGER" + "," +
                "iEstArrTime INTEGER" + "," +
                "iETP INTEGER" + "," +
                "iOrderType INTEGER" + "," +
                "vDriverName VARCHAR" + ", " +
                "vDriverPhno VARCHAR" + ", " +
                "vDeliveryID VARCHAR" + ", " +
                "vTrackingLink VARCHAR" + "," +
                "orderForLaterTime INTEGER"+ "," +
                "vServiceable VARCHAR"+ "," +
                "outletName VARCHAR"+")"

        /**
         * The key is the pair (vID, vLocalOrderID). Item A can appear once in order L1 and once in
         * order L2, but a second A row for L1 is rejected unless the insert uses a REPLACE or
         * IGNORE rule. The two flag columns default to 0.
         */
        private val SQL_CREATE_ORDERITEM_TABLE = "CREATE TABLE IF NOT EXISTS " + "orderedItemList" + " ('vTitle' VARCHAR" + ", " +
                "'vID' VARCHAR" + " , " +
                "'vOrderID' VARCHAR" + " ," +
                "'vLocalOrderID' VARCHAR" + "," +
                "'iSynced' INTEGER" + "," +
                "is_catering INTEGER" + " DEFAULT 0 ," +
                "is_zomato_treat INTEGER" + " DEFAULT 0 ," +
                "'iCost' INTEGER" + " , " +
                "'iQuantity' INTEGER" + ", " +
                "'vPosId' VARCHAR" + ", "+
                "'vPosSId' VARCHAR" + ", "+
                "'vPosUOM' VARCHAR" + ", "+
                "PRIMARY KEY (vID, vLocalOrderID)" +")"
        //orderitem

        private val SQL_CREATE_ORDERHISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " + "orderHistoryList" + " (" +
                "'vID'" + " VARCHAR" + "," +
                "'vOrderID'" + " VARCHAR" + ", " +
                "'vUserId'" + " VARCHAR" + " ," +
                "'vUserName'" + " VARCHAR" + " ," +
                "'vUserEmail'" + " VARCHAR" + "," +
                "'iSynced'" + " INTEGER" + ", " +
                "'vLocalOrderID'" + " VARCHAR PRIMARY KEY" + "," +
                "'iStatus'" + " INTEGER" + " , " +
                "'iCost'" + " REAL" + "," +
                "'iPaymentType'" + " INTEGER" + "," +
                "'iDeliveryCost'" + " INTEGER" + "," +
                "'iPackagingCost'" + " INTEGER" + "," +
                "'iOrderType'" + " INTEGER" + ", " +
                "'vResId'" + " VARCHAR" + " , " +
                "'vAddressId'" + " VARCHAR" +  ", " +
                "'iOrderedTime'" + " INTEGER" + ", " +
                "'vPhonenumber'" + " VARCHAR" + "," +
                "'iDispatchedTime'" + " INTEGER" + ", " +
                "'iCancelledTime'" + " INTEGER" + ", " +
                "'iSource'" + " INTEGER" + " , " +
                "'iEstTime'" + " INTEGER" + ", " +
                "'iCancelReason'" + " INTEGER" + ", " +
                "'iAcceptedTime'" + " INTEGER" + ", " +
                "'iDeliveredTime'" + " INTEGER" + "," +
                "'iOldStatus'" + " INTEGER" + "," +
                "'vTakenBy'" + " VARCHAR" + "," +
                "'vComments'" + " VARCHAR" + "," +
                "'iPrepaidBill'" + " INTEGER" + ", " +
                "'iModifiedTime'" + " INTEGER" + ", " +
                "'iVendor'" + " INTEGER" + ", " +
                "'iState'" + " INTEGER" + ", " +
                "'iBillPndg'" + " INTEGER" + ", " +
                "'iEstArrTime'" + " INTEGER" + ", " +
                "'iETP'" + " INTEGER" + "," +
                "'vDriverName'" + " VARCHAR" + ", " +
                "'vDriverPhno'" + " VARCHAR" + ", " +
                "'vDeliveryID'" + " VARCHAR" + ", " +
                "'vTrackingLink'" + " VARCHAR" + "," +
                "orderForLaterTime INTEGER" + ", " +
                "vServiceable VARCHAR" + "," +
                "outletName VARCHAR"+")"
        //order history

        private val SQL_CREATE_HISTORY_ORDERITEM_TABLE = "CREATE TABLE IF NOT EXISTS " + "orderedHistoryItemList" + " ('vTitle' VARCHAR" + ", " +
                "'vID' VARCHAR" + ", " +
                "'vLocalOrderID' VARCHAR" + " ," +
                "'iSynced' INTEGER" + "," +
                "is_zomato_treat INTEGER" + " DEFAULT 0 ," +
                "'iCost' INTEGER" + " , " +
                "'iQuantity' INTEGER" + "," +
                "PRIMARY KEY (vID, vLocalOrderID)" +")"
        //order item history

        private val SQL_CREATE_ORDER_TAXES = "CREATE TABLE IF NOT EXISTS " + "orderTaxes" + " (" +
                "'vName'" + " VARCHAR" + " ," +
                "'iAmount'" + " REAL" + "," +
                "'iPercent'" + " INTEGER" + ", " +
                "'vLocalOrderID'" + " VARCHAR" + ", " +
                "PRIMARY KEY (vName, vLocalOrderID)" +")"
        //taxes obj

        private val SQL_CREATE_MENU_CART = "CREATE TABLE IF NOT EXISTS " + "menu_table" + " (" +
                "title VARCHAR" + ", " +
                "description VARCHAR" + ", " +
                "categoryName VARCHAR" + ", " +
                "vID VARCHAR PRIMARY KEY" +", " +
                "cost INTEGER" + ", " +
                "quantity INTEGER" + ", " +
                "isOrdered INTEGER" + ", " +
                "is_avail INTEGER" + ", " +
                "cuisine INTEGER" + ", " +
                "menu_type INTEGER" + ", " +
                "food_type INTEGER" + ", " +
                "spicy_index INTEGER" + ", " +
                "avail_time INTEGER" + ", " +
                "discount INTEGER" + ", " +
                "pos_itemId VARCHAR" + ", "+
                "pos_idine_sitemCode VARCHAR" + ", "+
                "featured_item INTEGER" + ", "+
                "pos_idine_uom VARCHAR" + ")"

        /**
         * vItemId alone is the primary key, so this table holds one row per item id however many
         * menus share it. Inserting item X under menu M1 and again under M2 fails the second time,
         * unless a REPLACE rule overwrites the first row.
         */
        private val SQL_CREATE_ALL_MENU_ADDONS = "CREATE TABLE IF NOT EXISTS " + "allmenuAddOns" + " (" +
                "vMenuId VARCHAR" + ", " +
                "vItemId VARCHAR"+" PRIMARY KEY,"+
                "vMenuitem VARCHAR" + ", " +
                "iQuantity INTEGER" +", " +
                "iCost INTEGER" + ", " +
                "pos_itemId VARCHAR" +")"

        /**
         * Uses the same single-column vItemId key as allmenuAddOns. bMandatory, iIsMultiSelect and
         * iSelect have no defaults, so they read NULL unless set.
         */
        private val SQL_CREATE_ALL_MENU_CUSTOMIZATION = "CREATE TABLE IF NOT EXISTS " + "allmenuCustomizations" + " (" +
                "'vMenuId'" + " VARCHAR" + " ," +
                "'vItemId'" + " VARCHAR" +" PRIMARY KEY," +
                "'vMenuitem'" + " VARCHAR" + ", " +
                "'iQuantity'" + " INTEGER" + " , " +
                "'iCost'" + " INTEGER" + ", " +
                "'bMandatory'" + " INTEGER" + ", " +
                "'iIsMultiSelect'" + " INTEGER" + "," +
                "'iSelect'" + " INTEGER" + ")"

        /**
         * Keyed on vItemId alone, so an item id can sit under only one vCustId and one vMenuId at
         * a time. Those two columns are plain values that SQLite does not check against
         * allmenuCustomizations.
         */
        private val SQL_CREATE_ALL_CUSTOMIZATION_ITEMS = "CREATE TABLE IF NOT EXISTS " + "allcustItems" + " (" +
                "'vMenuId'" + " VARCHAR" + " ," +
                "'vCustId'" + " VARCHAR" + " ," +
                "'vItemId'" + " VARCHAR" +" PRIMARY KEY," +
                "'vMenuitem'" + " VARCHAR" + ", " +
                "'iQuantity'" + " INTEGER" + " , " +
                "'iCost'" + " INTEGER" + ")"

        /**
         * Name/value rows with no key, so the same vName can be inserted more than once and a
         * lookup by name may return several rows. Under INTEGER affinity a value like 12.0 is
         * stored as the integer 12, while 12.5 stays a real number.
         */
        private val SQL_CREATE_BILLING_TABLE = "CREATE TABLE IF NOT EXISTS " + "billing" + " (" +
                "'vName'" + " VARCHAR" + " ," +
                "'iValue'" + " INTEGER" + ")"

        //menu

        private val SQL_CREATE_MENU_ADDONS = "CREATE TABLE IF NOT EXISTS " + "menuAddOns" + " (" +
                "vMenuId VARCHAR" + ", " +
                "vItemId VARCHAR" + ", " +
                "vLocalOrderID VARCHAR" + ", " +
                "vMenuitem VARCHAR" + ", " +
                "iQuantity INTEGER" + ", " +
                "iCost INTEGER" + ", " +
                "is_catering INTEGER DEFAULT 0 ," +
                "pos_itemId VARCHAR" +")"

        /**
         * The table-level UNIQUE (vItemId, vLocalOrderID) ON CONFLICT REPLACE makes a plain insert
         * of an existing pair delete the old row and store the new one, so the latest write wins
         * with no error. Inserting item C for order L1 twice leaves one row holding the second
         * values. An insert that names its own conflict rule, such as IGNORE, uses that rule
         * instead. Rows with a NULL vLocalOrderID never collide, because SQLite treats NULLs as
         * distinct under UNIQUE.
         */
        private val SQL_CREATE_MENU_CUSTOMIZATION = "CREATE TABLE IF NOT EXISTS " + "menuCustomizations" + " (" +
                "'vMenuId'" + " VARCHAR" + " ," +
                "'vItemId'" + " VARCHAR" + "," +
                "'vLocalOrderID'" + " VARCHAR" + ", " +
                "'vMenuitem'" + " VARCHAR" + ", " +
                "'iQuantity'" + " INTEGER" + "," +
                "is_catering INTEGER" + " DEFAULT 0 ," +
                "'iCost'" + " INTEGER" + ", " +
                "'bMandatory'" + " INTEGER" + ", " +
                "'iIsMultiSelect'" + " INTEGER" + "," +
                "'iSelect'" + " INTEGER,  UNIQUE (vItemId, vLocalOrderID) ON CONFLICT REPLACE)"

        /**
         * Applies the same replace-on-conflict rule as menuCustomizations to the pair (vItemId,
         * vLocalOrderID), and is_catering defaults to 0. menuAddOns declares no key or UNIQUE
         * constraint, so repeated inserts there add rows instead of replacing them.
         */
        private val SQL_CREATE_CUSTOMIZATION_ITEMS = "CREATE TABLE IF NOT EXISTS " + "custItems" + " (" +
                "'vMenuId'" + " VARCHAR" + " ," +
                "'vCustId'" + " VARCHAR" + " ," +
                "'vItemId'" + " VARCHAR" + "," +
                "'vLocalOrderID'" + " VARCHAR" + ", " +
                "'vMenuitem'" + " VARCHAR" + ", " +
                "'iQuantity'" + " INTEGER" +
                ",is_catering INTEGER" + " DEFAULT 0,"+
                "'iCost'" + " INTEGER"+ ",  UNIQUE (vItemId, vLocalOrderID) ON CONFLICT REPLACE)"
    }
}
