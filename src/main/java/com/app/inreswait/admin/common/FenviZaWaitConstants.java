/*
 * Gathers the program's shared names and codes in one class: string names for tables, preference
 * and flag keys, fragment tags and package names, and integer codes for statuses, view modes,
 * filters, message and sync signals, screen requests and results, and millisecond spans. There are
 * no methods, so no call order matters; other code reads these values or, for fields not marked
 * final, writes them. Those non-final statics are process-wide state: a write is seen by every
 * later reader in the same process, and none of them is volatile or synchronized.
 */
package com.app.inreswait.admin.common;

import java.util.Date;

/**
 * Every member is static, so callers use the class name directly; nothing here stops an instance
 * from being created through the implicit public constructor.
 */
public class FenviZaWaitConstants {
    /**
     * Private, so callers see only its string form: String.valueOf turns 120 into "120" when the
     * class initializes, and changing this number changes DEFAULT_POLLING_TIME_STRING with it.
     */
    private static final long DEFAULT_POLLING_TIME = 120;
    public static final String DEFAULT_POLLING_TIME_STRING = String.valueOf(DEFAULT_POLLING_TIME);

    /**
     * Table names are plain strings; renaming a Java constant leaves the name it holds unchanged,
     * while editing a string changes which table the callers address.
     */
    public static final String REMINDER_TABLE = "reminder";
    public static final String TABLES_LIST_TABLE = "tables";
    public static final String BILLING_TABLE = "billing";
    public static final String ORDER_TABLE = "orderList";
    public static final String ORDERED_HISTORY_ITEMS_TABLE = "orderedHistoryItemList";
    public static final String ORDER_HISTORY_TABLE = "orderHistoryList";
    public static final String ORDEREDITEMS_TABLE = "orderedItemList";
    public static final String CATERING_LIST_TABLE = "cateringList";
    public static final String CATERING_LIST_TABLE_HISTORY = "cateringListHistory";
    public static final String DELIVERY_LIST_TABLE = "deliveryList";
    public static final String DELIVERY_LIST_TABLE_HISTORY = "deliveryListHistory";
    public static final String DELIVERYADDRESS_TABLE = "deliveryAddress";
    public static final String TAKEAWAY_LIST_TABLE = "takeawayList";
    public static final String TAKEAWAY_LIST_TABLE_HISTORY = "takeawayListHistory";
    public static final String CALL_ALERT_HISTORY_TABLE = "callalerthistory";
    public static final String TABLE_LIST_HISTORY = "tableListHistory";
    public static final String CUSTOMIZATION_ITEMS = "custItems";
    public static final String ALL_CUSTOMIZATION_ITEMS = "allcustItems";
    public static final String MENU_CUSTOMIZATION = "menuCustomizations";
    public static final String ALL_MENU_CUSTOMIZATION = "allmenuCustomizations";
    public static final String ORDER_TAXES = "orderTaxes";

    public static final String TABLES_LIST_INSERT_ORDER = "sort_index";

    /**
     * Keys under which configured values are stored and looked up; a key is matched by its string
     * value, not by the constant's name.
     */
    public static final String CONFIGURED_PIN_CODE = "configuredPinCode";

    public static final String CONFIGURED_WLHISHOURS = "configuredWLHisHours";
    public static final String CONFIGURED_RLHISHOURS = "configuredRLHisHours";
    public static final String CONFIGURED_MASKINGDAYS = "configuredMaskingDays";
    public static final String CONFIGURED_MIN_WAITING_TIME = "configuredMinWaitingTime";
    public static final String CONFIGURED_AFTER_HOURS = "configuredAfterHours";
    public static final String CONFIGURED_PREV_HOURS = "configuredPrevHours";
    public static final String APP_VERSION = "app_version";
    public static final String ORDER_BUILD_REQUEST_TYPE = "order_builder_type";
    public static final String CONFIGURED_BOTZEE_IP = "configuredBotzeeip";
    /**
     * Each IS_*_FETCHED string names a flag key; two constants holding the same string read and
     * write one flag, so compare string values, not constant names, when adding a key.
     */
    public static final String IS_TABLE_LIST_FETCHED = "isTableLIstFetched";
    public static final String IS_WAITING_LIST_FETCHED = "isWaitingListFetched";
    public static final String IS_RESERVATION_LIST_FETCHED = "isReservationListFetched";
    public static final String IS_WAITING_HISTROY_LIST_FETCHED = "isWaitingHistoryListFetched";
    public static final String IS_RESERVATION_HISTORY_LIST_FETCHED = "isReservationHistoryListFetched";
    public static final String IS_CATERING_LIST_FETCHED = "isCateringListFetched";
    public static final String IS_CATERING_HISTORY_FETCHED = "isCateringListFetched";
    public static final String IS_DELIVERY_HISTORY_FETCHED = "isDeliveryHistoryListFetched";
    public static final String IS_DELIVERY_LIST_FETCHED = "isDeliveryListFetched";
    public static final String IS_TAKEAWAY_LIST_FETCHED = "isTakeAwayListFetched";
    public static final String IS_TAKEAWAY_HISTORY_FETCHED = "isTakeAwayHistoryListFetched";
    public static final String IS_PREF_FETCHED = "isPrefFetched";

    public static final String IS_WAITING_LIST_NOTIFIED_CLICKED = "isWaitingListNotifiedClicked";
   public static final String IS_ORDER_LIST_FETCHED = "isOrderListFetched";
       public static final String IS_ORDER_HISTORY_LIST_FETCHED = "isOrderHistoryListFetched";

    public static final String PREF_TABLE_VIEW_MODE = "tableViewMode";
    public static final String PREF_ESTABLISHMENT_TYPE = "esttype";
    /**
     * PREF_TABLE_POLLING_TIME and PREF_POLLING_INTERVAL both hold "pollingInterval", so either
     * constant addresses the same stored preference.
     */
    public static final String PREF_TABLE_POLLING_TIME = "pollingInterval";
    public static final String PREF_RINGTONE = "Ringtone";
    public static final String PREF_BACKGROUND_COLOR = "backgroundColor";
    public static final String PREF_FOREGROUND_COLOR = "foregroundColor";
    public static final String PREF_ENABLE_SOUND = "enable_notif_sound";
    public static final String PREF_POLLING_INTERVAL = "pollingInterval";
    public static final String PREF_ENABLE_POLLING = "enablePolling";
    public static final String PREF_SPA = "prefSpa";
    /**
     * Unlike the camelCase keys above, this value contains a space and capitals, and it is used
     * exactly as written.
     */
    public static final String LOYALTY_POINTS="Loyalty Points";

    /**
     * Reservation status values do not follow declaration order: rejected -1, unconfirmed 0,
     * confirmed 1, waitlisted 2, partial 3, arrived 4; compare against the named constants rather
     * than relying on numeric order.
     */
    public static final int PARTIAL_RESERVATION_STATUS = 3;
    public static final int UNCONFIRMED_RESERVATION_STATUS = 0;
    public static final int CONFIRMED_RESERVATION_STATUS = 1;
    public static final int WAITLISTED_RESERVATION_STATUS = 2;
    public static final int ARRIVED_RESERVATION_STATUS = 4;
    public static final int REJECT_RESERVATION_STATUS = -1;

    public static final String ORDER_TYPE = "order_type";
    public static final String KEY_LOCAL_ORDER_ID = "local_order_id";

    /**
     * Table layout modes use grid 0 and list 1, while the reservation modes below use list 0 and
     * grid 1, so one stored number means opposite layouts depending on which pair reads it.
     */
    public static final int GRID_MODE = 0;
    public static final int LIST_MODE = 1;

    public static final int RESERVATION_LISTVIEW_MODE = 0;
    public static final int RESERVATION_GRIDVIEW_MODE = 1;

    /**
     * Slot kinds for grouping: 0 by time, 1 by section.
     */
    public static final int TIME_SLOT = 0;
    public static final int SECTION_SLOT = 1;

    /**
     * Not final and holds the same text as BILLING_TABLE; any code can reassign it at runtime,
     * whereas BILLING_TABLE keeps "billing".
     */
    public static String BILLING = "billing";

    /**
     * Database file name; DATABASE_VERSION further down carries the matching integer version.
     */
    public static final String DATABASE_NAME = "FenviZaWait";

    /**
     * Package names per region, kept as plain strings; nothing in this class picks one of them.
     */
    public static final String FEEDBACK_PACKAGE_NAME_INDIA = "com.fenviza.feedback";
    public static final String FEEDBACK_PACKAGE_NAME_OMAN = "com.fenviza.feedback.uae";
    public static final String FEEDBACK_PACKAGE_NAME_UK = "com.fenviza.feedback.uk";
    public static final String FEEDBACK_PACKAGE_NAME_SINGAPORE = "com.fenviza.feedbacksg";

    /**
     * Computed in int: 4*60*60*1000 = 14,400,000 ms. ONE_DAY, 86,400,000, also fits, but an int
     * product of more than 24 days, such as ONE_DAY * 25 = 2,160,000,000, passes Integer.MAX_VALUE
     * (2,147,483,647) and wraps negative, so widen to long before multiplying.
     */
    public static final int FOUR_HOURS = 4 * 60 * 60 * 1000;
    public static final int ONE_DAY = 24 * 60 * 60 * 1000;
    public static final long TAB_ACTIVITY_START_DELAY = 500;
    /**
     * 5*60*1000 is evaluated as an int, 300,000, and then widened to long; it equals the last
     * entry of INTERVALS.
     */
    public static final long POLLING_RESERVATION_TABLES = 5 * 60 * 1000;
    /**
     * Message codes. They sit in several blocks (100 to 175, plus 7001 to 7003) and out of numeric
     * order, so search the whole class for a value before taking it for a new code.
     */
    public static final int NOTIFY_WAITING_LIST_DATA = 100;
    public static final int NOTIFY_ADD_WAITING_SUCCESS = 101;
    public static final int NOTIFY_WAITING_HISTORY = 102;
    public static final int NOTIFY_RESERVATION_LIST_DATA = 103;
    public static final int NOTIFY_ADD_RESERVATION_SUCCESS = 104;
    public static final int NOTIFY_TABLE_LIST_DATA = 105;
    public static final int NOTIFY_TABLE_UPDATE_SUCCESS = 106;
    public static final int NOTIFY_DELETE_WAITING_SUCCESS = 107;
    public static final int NOTIFY_DELETE_RESERVATION_SUCCESS = 108;
    public static final int NOTIFY_RESERVATION_HISTORY = 109;
    public static final int NOTIFY_ADD_WAITING_FROM_RESERVATION = 110;
    public static final int NOTIFY_UPDATE_WAITING_SUCCESS = 111;
    public static final int NOTIFY_RESTORE_WAITING_SUCCESS = 112;
    public static final int NOTIFY_UPDATE_RESERVATION_SUCCESS = 113;
    public static final int NOTIFY_CALL_UPDATE_WAITING_SUCCESS = 114;
    public static final int NOTIFY_WAITING_LIST_TABLE_LIST_DATA = 115;
    public static final int NOTIFY_WAITING_LIST_TABLE_LIST_DATA_UPDATED = 116;
    public static final int NOTIFY_RESTORE_RESERVATION_SUCCESS = 117;
    public static final int NOTIFY_UPDATE_WAITINGLIST_WITH_DB = 118;
    public static final int NOTIFY_UPDATE_WAITING_HISTORY_SUCCESS = 119;
    public static final int NOTIFY_UPDATE_RESERVATION_HISTORY_SUCCESS = 120;
    public static final int NOTIFY_NEW_RESERVATION_SYNCED = 121;
    public static final int NOTIFY_RESTORE_WAITING_SUCCESS_TO_ADDSCREEN = 122;
    public static final int NOTIFY_RESTORE_RESERVATION_SUCCESS_TO_ADDSCREEN = 123;
    public static final int NOTIFY_RESTORE_RESERVATiON_SUCCESS_TO_ADDSCREEN = 123;
    public static final int NOTIFY_DELETE_HISTORY = 124;
    public static final int NOTIFY_UPDATE_FREE_TABLES = 125;
    public static final int NOTIFY_REFRESH_DATA = 126;
    public static final int NOTIFY_DISPLAY_REFRESH = 128;
    /**
     * The fragment-created codes 7002 and 7003 and NOTIFY_ORDERS_FRAGMENT_REFRESH 7001 lie far
     * outside the 100 to 175 range of the other notify codes.
     */
    public static final int NOTIFY_WALKIN_FRAGMENT_CREATED = 7003;
    public static final int NOTIFY_RESERVATION_FRAGMENT_CREATED = 7002;
    /**
     * Fragment tags are matched by value; MENUCART_FRAGMENT_TAG holds "CART_FRAGMENT_TAG", which
     * differs from its own constant name.
     */
    public static final String MENUCART_FRAGMENT_TAG = "CART_FRAGMENT_TAG";
    public static final String SEARCH_VIEW_FRAGMENT = "SEARCH_VIEW_FRAGMENT";
    public static final String ADDNEWADDRESS_FRAGMENT = "ADDNEWADDRESS_FRAGMENT";

    public static final String MENU_FRAGMENT_TAG = "MENU_FRAGMENT_TAG";
    /**
     * These add-refresh codes fall among the notify numbers: delivery 158, waiting 159, takeaway
     * 160, catering 164.
     */
    public static final int NOTIFY_ADD_CALL_ALERT_USERDETAILS = 157;
    public static final int WAITING_LIST_ADD_REFRESH = 159;
    public static final int TAKEAWAY_LIST_ADD_REFRESH = 160;
    public static final int DELIVERY_LIST_ADD_REFRESH = 158;
    public static final int CATERING_LIST_ADD_REFRESH = 164;

    public static final int NOTIFY_ADD_DELIVERY_SUCCESS = 134;
    public static final int NOTIFY_ADD_TAKENAWAY_SUCCESS = 146;

    public static final int DELIVERY_LIST_REFRESH = 135;
    public static final int NOTIFY_UPDATE_DELIVERY_SUCCESS = 136;
    public static final int NOTIFY_DELIVERY_LIST_DATA = 137;
    public static final int NOTIFY_DELETE_DELIVERY_SUCCESS = 138;
    public static final int NOTIFY_UPDATE_DELIVERY_WITH_DB = 139;
    public static final int NOTIFY_DELIVERY_HISTORY = 140;
    public static final int DELIVERY_HISTORY_REFRESH = 141;
    public static final int NOTIFY_UPDATE_DELIVERY_HISTORY_SUCCESS = 142;
    public static final int NOTIFY_RESTORE_DELIVERY_SUCCESS_TO_ADDSCREEN = 143;
    public static final int NOTIFY_UPDATE_DELIVERY_HISTORY_WITH_DB  = 144;
    public static final int NOTIFY_DELETE_TAKEAWAY_SUCCESS = 150;

    public static final int NOTIFY_REMINDER_LIST_DATA = 145;
    public static final int TAKEAWAY_LIST_REFRESH = 147;
    public static final int NOTIFY_UPDATE_TAKEAWAY_SUCCESS = 148;
    public static final int NOTIFY_TAKEAWAY_LIST_DATA = 149;
    public static final int NOTIFY_UPDATE_TAKEAWAY_WITH_DB = 151;
    public static final int NOTIFY_TAKEAWAY_HISTORY = 152;
    public static final int TAKEAWAY_HISTORY_REFRESH = 153;
    public static final int NOTIFY_UPDATE_TAKEAWAY_HISTORY_SUCCESS = 154;
    public static final int NOTIFY_RESTORE_TAKEAWAY_SUCCESS_TO_ADDSCREEN = 155;
    public static final int NOTIFY_UPDATE_TAKEAWAY_HISTORY_WITH_DB = 156;


    /**
     * GROUP_ALL uses 0 and GROUP_MORE_THAN_EIGHT uses 9, the first count above eight; the other
     * group values equal the number in their names.
     */
    public static final int GROUP_ALL = 0;
    public static final int GROUP_TWO = 2;
    public static final int GROUP_THREE = 3;
    public static final int GROUP_FOUR = 4;
    public static final int GROUP_SIX = 6;
    public static final int GROUP_MORE_THAN_EIGHT = 9;

    /**
     * Refresh codes 129 to 133 fill the gap between NOTIFY_DISPLAY_REFRESH 128 and the delivery
     * codes that start at 134.
     */
    public static final int  RESERVATION_REFRESH  = 129;
    public static final int  WAITING_LIST_REFRESH = 130;
    public static final int  WAITING_HISTORY_REFRESH = 131;
    public static final int  RESERVATION_HISTORY_REFRESH = 132;
    public static final int REFRESH_DATA_SYNC_COMPLETION = 133;

    /**
     * Filter kinds are numbered 1 to 3; no constant here uses 0.
     */
    public static final int STATUS_FILTER = 1;
    public static final int SECTION_FILTER = 2;
    public static final int SECTION_SELECTION_FILTER = 3;

    public static final int NOTIFY_ORDERS_FRAGMENT_REFRESH = 7001;
    public static final String ORDER_ENABLER_DATA_STATUS="orderEnablerData";


    public static final String SERVER_PROTOCOL = "server_PROTOCOL";

    /**
     * History entry kinds: 0 for walk-in, 1 for reservation.
     */
    public static final int WAITING_LIST_HISTORY_WALKIN_TYPE = 0;
    public static final int WAITING_LIST_HISTORY_RESERVATION_TYPE = 1;

    /**
     * Request code 6001 pairs with the result code 6002 that reports a menu selection.
     */
    public static final int REQUEST_CODE_MENU_ACTIVITY = 6001;
    public static final int RESPONSE_CODE_MENU_SELECTED = 6002;

    /**
     * The STORE_* codes 1000 to 1002 together with the SYNC_* codes 1003 to 1046 cover 1000 to
     * 1046 with each value used once, so the next free code in this range is 1047.
     */
    public static final int STORE_WAITING_LIST = 1000;
    public static final int STORE_RESERVATION_LIST = 1001;
    public static final int STORE_TABLE_LIST = 1002;
    public static final String SYNC_TAG = "SYNC_TAG";

    public static final String DELETE_CONFIGURED_PIN_CODE = "deleteconfiguredPinCode";

    public static final String DEFAULT_TONE = "DEFAULT_SOUND";
    /**
     * Not final and has no initializer, so it stays null until some code assigns it, and a read
     * before that gets null.
     */
    public static String UBANO_URL;

    /**
     * Dial prefix kept as a string with its leading plus sign.
     */
    public static  final String PIN_CODE_INDIA = "+91";

    /**
     * Action strings for sent and delivered SMS states.
     */
    public static  final String NATIVE_SMS_SENT = "SENT";
    public static  final String NATIVE_SMS_DELIVERED = "DELIVERED";
    /**
     * In date pattern syntax the quoted 'T' and 'Z' are literal characters, so the trailing Z is
     * matched as text and not read as a zone offset; a formatter built from this pattern uses its
     * own time zone unless one is set on it.
     */
    public static final String RECEIVED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Same value as ONE_DAY, 86,400,000 ms, with the same int overflow rule when multiplied.
     */
    public static final int timeinmillis = 24*60*60*1000;
    /**
     * Request and result codes go in blocks of a thousand: request X000, results X001 to X006.
     * They are not final, so they are not compile-time constants, cannot serve as switch case
     * labels, and any code can reassign them.
     */
    public static int REQUEST_CODE_ADD_DELIVERY = 1000;
    public static int RESPONSE_CODE_ADD_DELIVERY_ADD = 1001;
    public static int RESPONSE_CODE_ADD_DELIVERY_HISTORY_RESTORE = 1002;
    public static int RESPONSE_CODE_ADD_DELIVERY_HISTORY_UPDATE = 1003;
    public static int RESPONSE_CODE_ADD_DELIVERY_DELETE = 1004;
    public static int REQUEST_CODE_ADD_TAKEAWAY = 2000;
    public static int RESPONSE_CODE_ADD_TAKEAWAY_ADD_TAKEAWAY = 2001;
    public static int RESPONSE_CODE_ADD_TAKEAWAY_HISTORY_RESTORE = 2002;
    public static int RESPONSE_CODE_ADD_TAKEAWAY_HISTORY_UPDATE = 2003;
    public static int RESPONSE_CODE_ADD_TAKEAWAY_DELETE = 2004;
    public static int REQUEST_CODE_ADD_RESERVATION = 3000;
    public static int RESPONSE_CODE_ADD_RESERVATION_ADD_RESERVATION = 3001;
    public static int RESPONSE_CODE_ADD_RESERVATION_HISTORY_RESTORE = 3002;
    public static int RESPONSE_CODE_ADD_RESERVATION_HISTORY_UPDATE = 3003;
    public static int RESPONSE_CODE_ADD_RESERVATION_DELETE = 3004;
    public static int RESPONSE_CODE_ADD_RESERVATION_UNIFIED_HISTORY_UPDATE = 3005;
    public static int RESPONSE_CODE_ADD_RESERVATION_UNIFIED_HISTORY_RESTORE = 3006;
    public static int REQUEST_CODE_ADD_WALKIN = 4000;
    public static int RESPONSE_CODE_ADD_WALKIN_ADD_WALKIN = 4001;
    public static int RESPONSE_CODE_ADD_WALKIN_HISTORY_RESTORE = 4002;
    public static int RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE = 4003;
    public static int RESPONSE_CODE_ADD_WALKIN_DELETE = 4004;
    public static int RESPONSE_CODE_ADD_WALKIN_UNIFIED_HISTORY_UPDATE = 4005;
    public static int RESPONSE_CODE_ADD_WALKIN_UNIFIED_HISTORY_RESTORE = 4006;
    public static int REQUEST_CODE_ADD_CATERING = 5000;
    public static int RESPONSE_CODE_ADD_CATERING_ADD_CATERING = 5001;
    public static int RESPONSE_CODE_ADD_CATERING_HISTORY_RESTORE = 5002;
    public static int RESPONSE_CODE_ADD_CATERING_HISTORY_UPDATE = 5003;
    public static int RESPONSE_CODE_ADD_CATERING_DELETE =5004;
    public static int REQUEST_CODE_ADD_ORDER = 7000;
    /**
     * Guest list update uses request 8000 and result 8001; app update result uses 8901.
     */
    public static int REQUEST_CODE_UPDATE_GUEST_LIST = 8000;
    public static int RESPONSE_CODE_GUEST_LIST_UPDATED = 8001;
    public static int RESPONSE_CODE_ADD_RESERVATION_GIRF_ERROR = 5004;
    public static int ACTIVITY_RESULT_APP_UPDATE = 8901;
    /**
     * Mutable process-wide switches that start false until some code sets them.
     */
    public static boolean isSpaApp = false;
    public static boolean isHotel = false;
    public static final int UNASSIGNED_RESERVATION = 4;
    public static final int ALL_UNASSIGNED_RESERVATION = 5;
    /**
     * Source identifiers 1 to 22 each appear once though declared out of order (10 and 11 come
     * after 13); SOURCE_TABLET below uses 0, outside that range.
     */
    public static final int FENVIZA_ADMIN_WEB= 1;
    public static final int FENVIZA_WEB_WIDGET =2;
    public static final int FENVIZA_C =3;
    public static final int DINE_OUT_INTG = 4;
    public static final int FOOD_PANDA_INTG = 5;
    public static final int BITE_QUEST = 6;
    public static final int INRESETO_IOSAPP = 7;
    public static final int INRESETO_IOSTAB = 8;
    public static final int FACEBOOK = 9;

    public static final int FEEDBACK = 12;
    public static final int FEEDBACK_IOS = 13;

    public static final int GUEST_APP = 10;
    public static final int GUEST_IOS = 14;
    public static final int CENTRAL_DASHBOARD = 11;
    public static final int DHEEAI = 17;
    public static final int LANDING_PAGE = 15;
    public static final int EAT_OUT = 16;
    public static final int GOOGLE_AD = 18;
    public static final int FACEBOOK_AD = 19;
    public static final int INSTAGRAM_AD = 20;
    public static final int OTHER_AD = 21;
    public static final int MALL_URL = 22;
    /**
     * Reservation date filters: 0 all, 1 today, 2 tomorrow, 3 a chosen calendar date.
     */
    public static final int ALL_RESERVATION = 0;
    public static final int TODAY_RESERVATION = 1;
    public static final int TOMMOROW_RESERBVATION = 2;
    public static final int CALENDAR_RESERBVATION = 3;
    /**
     * 127 sits between NOTIFY_REFRESH_DATA 126 and NOTIFY_DISPLAY_REFRESH 128 in the notify
     * numbering.
     */
    public static final int MARK_ALL_TABLES = 127;
    public static final int SOURCE_TABLET = 0;
    /**
     * Null until assigned; java.util.Date is mutable, so a holder can change the shared instance
     * in place and every reader sees the change.
     */
    public static Date markAllTableTime = null;
    public static final int SYNC_RESTORE_HISTORY_RESEVATION = 1012;
    public static final int SYNC_RESTORE_HISTORY_WAITING = 1013;
    public static final int SYNC_UPDATE_HISTORY_RESEVATION_LIST = 1011;
    public static final int SYNC_UPDATE_WAITING_LIST = 1009;
    public static final int SYNC_RESERVATION_LIST_SLAVE =  1015;
    public static final int SYNC_TABLES_LIST_SLAVE = 1016;
    public static final int SYNC_WAITING_LIST_SLAVE = 1014;
    public static final int SYNC_RESERVATION_HISTORY_SLAVE = 1018;
    public static final int SYNC_WAITING_HISTORY_SLAVE = 1017;
    public static final int SYNC_TABLE_LIST = 1005;
    public static final int SYNC_RESERVATION_LIST = 1004;
    public static final int SYNC_RESERVATION_LIST_HISTORY = 1006;
    public static final int SYNC_WAITING_LIST = 1003;
    public static final int SYNC_WAITING_LIST_HISTORY = 1007;
    public static final int SYNC_UPDATE_RESERVATION_LIST = 1008;
    public static final int SYNC_UPDATE_HISTORY_WAITING_LIST =  1010;
    public static final int SYNC_DELIVERY_LIST_HISTORY =  1019;
    public static final int SYNC_TAKEAWAY_LIST_HISTORY =  1026;
    public static final int SYNC_UPDATE_DELIVERY_LIST = 1020;
    public static final int SYNC_RESTORE_HISTORY_DELIVERY = 1021;
    public static final int SYNC_DELIVERY_LIST_SLAVE =  1024;
    public static final int SYNC_DELIVERY_HISTORY_SLAVE =  1025;
    public static final int SYNC_TAKEAWAY_LIST_SLAVE =  1031;
    public static final int SYNC_TAKEAWAY_HISTORY_SLAVE =  1032;
    public static final int SYNC_DELIVERY_LIST =  1022;
    public static final int SYNC_TAKEAWAY_LIST =  1029;
    public static final int SYNC_UPDATE_HISTORY_DELIVERY_LIST =  1023;
    public static final int SYNC_UPDATE_TAKEAWAY_LIST =  1027;
    public static final int SYNC_CATERING_LIST_HISTORY =  1033;
    public static final int SYNC_UPDATE_CATERING_LIST =  1034;
    public static final int SYNC_RESTORE_HISTORY_TAKEAWAY =  1028;
    public static final int SYNC_UPDATE_HISTORY_TAKEAWAY_LIST =  1030;
    public static final int SYNC_RESTORE_HISTORY_CATERING =  1035;
    public static final int SYNC_CATERING_LIST =  1036;
    public static final int SYNC_UPDATE_HISTORY_CATERING_LIST =  1037;
    public static final int SYNC_CATERING_LIST_SLAVE =  1038;
    public static final int SYNC_CATERING_HISTORY_SLAVE =  1039;
    /**
     * SYNC_LIVE_ORDER 1040 is declared after SYNC_HISTORY_ORDER 1041; the values, not the order
     * here, keep the sequence.
     */
    public static final int SYNC_HISTORY_ORDER = 1041;
    public static final int SYNC_LIVE_ORDER = 1040;
    public static final int SYNC_LIVE_EVENTS = 1042;
    public static final int SYNC_ERROR = 1043;

    /**
     * Start, completion and new-order signals continue the sync range at 1044 to 1046.
     */
    public static final int  SYNC_STARTED = 1044;
    public static final int SYNC_COMPLETED = 1045;
    public static final int SYNC_NEW_ORDER = 1046;
    /**
     * Codes 161 to 175 are declared out of numeric order; check the value itself before adding a
     * neighbour.
     */
    public static final int UNIFIED_LIST_REFRESH = 162;
    public static final int NOTIFY_UPDATE_RESERVATIONLIST_WITH_DB = 161;
    public static final int NOTIFY_ALL_TABLE_LIST_DATA = 163;
    public static final int NOTIFY_ADD_CATERING_SUCCESS = 165;
    public static final int NOTIFY_UPDATE_CATERING_SUCCESS = 167;
    public static final int  NOTIFY_CATERING_LIST_DATA = 168;
    public static final int  NOTIFY_UPDATE_CATERING_WITH_DB = 170;
    public static final int  NOTIFY_DELETE_CATERING_SUCCESS = 169;
    public static final int  NOTIFY_CATERING_HISTORY = 171;
    public static final int  NOTIFY_RESTORE_CATERING_SUCCESS_TO_ADDSCREEN = 174;
    public static final int  NOTIFY_UPDATE_CATERING_HISTORY_SUCCESS = 173;
    public static final int  CATERING_HISTORY_REFRESH = 172;
    public static final int  NOTIFY_UPDATE_CATERING_HISTORY_WITH_DB = 175;

    public static final int CATERING_LIST_REFRESH = 166;

    /**
     * Two, three, four and five minutes in ms: 120,000, 180,000, 240,000, 300,000. Neither the
     * array reference nor its elements are final, so any code can replace an entry for all
     * readers.
     */
    public static long[] INTERVALS = new long[]{ 2 * 60 * 1000, 3 * 60 * 1000, 4 * 60 * 1000, 5 * 60 * 1000};

    /**
     * Not final; holds a key string that can be reassigned at runtime.
     */
    public static String DESC = "description";

    /**
     * Notification states 0 to 3, not final, so code that switches on them must use if-chains
     * rather than case labels.
     */
    public static int NOTIFICATION_NOT_SENT = 0;
    public static int NOTIFICATION_PENDING = 1;
    public static int NOTIFICATION_SUCCESS = 2;
    public static int NOTIFICATION_FAILURE = 3;

    /**
     * Call states 0 to 2, also not final.
     */
    public static int CALL_NOT_MADE = 0;
    public static int CALL_SUCCESS = 1;
    public static int CALL_FAILED = 2;

    public static final String KEY_ORDER_ID = "order_id";
    /**
     * Tab visibility switches, true until some code turns them off; shared by the whole process.
     */
    public static boolean WAITING_LIST_TAB =true;
    public static boolean TABLES_TAB =true;
    public static boolean RESERVATION_LIST_TAB=true;

    /**
     * Integer version kept alongside DATABASE_NAME above.
     */
    public static final int DATABASE_VERSION = 135;
    /**
     * Ordinals follow declaration order (DELIVERY 0, TAKEAWAY 1, NONE 2), so reordering changes
     * ordinal() and any value stored from it.
     */
    public static enum DELIVERY_REFRESH {
    DELIVERY,
    TAKEAWAY,
    NONE
}
    /**
     * Eight values from ALL to NONE; NONE gives callers an explicit no-refresh choice instead of
     * null.
     */
    public static enum HISTORY_REFRESH {
        ALL,
        RESERVATION,
        WAITINGLIST,
        DELIVERY,
        TAKEAWAY,
        CATERING,
        ORDER,
        NONE
    }
}
