/*
 * Holds shared int flags, string keys and format patterns, plus a family of result types that all
 * extend CommonResult. CommonResult carries a client message and a result code. Subclasses add a
 * list, an id, a status or a single item, and some add nothing so that the type alone tells
 * answers apart. Many keys are public static and not final, so any code can reassign them for
 * every reader.
 */
package com.app.inreswait.admin.common;

import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.reports.view.Reports;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots;
import com.app.inreswait.admin.table.view.Table;
import com.app.inreswait.admin.table.view.TableSection;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;
import com.app.inreswait.admin.walkin.walkinlist.tables.WaitingListTables;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import java.util.ArrayList;
import java.util.HashMap;

public class InRestaurantCommonResultData {
    /**
     * ENABLED and DISABLED are plain int flags, 1 and 0. They are not final, so they cannot serve
     * as switch case labels.
     */
    public static int ENABLED = 1;
    public static int DISABLED = 0;
    /**
     * 1000 milliseconds, which is one second.
     */
    public static long DELAY_IN_MILLIS = 1000;
    public static String WEB_CURRENCY_PREF = "currencyHTML";
    public static String APP_CURRENCY_PREF = "currencyApp";
    public static String EXO_LINES = "exolines";
    public static String MODIFIED_TIME = "modifiedtime";
    public static String CALL_TIME = "callTime";
    public static String CALL_STATUS = "callStatus";
    /**
     * Final string keys like this one are compile-time constants and can be switch case labels.
     * Non-final ones such as CALL_STATUS above cannot.
     */
    public final static String VEG_COUNT_ENABLED = "veg";
    public final static String GUEST_WL_TYPE = "walkintype";
    public final static String GUEST_TYPE = "guestType";
    public final static String GUEST_DND = "dnd";
    public final static String GUEST_BIRTHDAY = "bday";
    public final static String GUEST_BILL_ADDRESS = "addr";
    public final static String GUEST_BILL_NUM = "billno";
    public final static String GUEST_BILL = "bill";
    public final static String GUEST_ANNIV = "anniv";
    public final static String GUEST_VIP = "vip";
    public final static String GUEST_EMAIL = "email";
    public final static String GUEST_GENDER = "gender";
    public static String COUNTRY_CODE = "guestCountryCode";
    public static String CMNT_MAND_FOR_DELETION = "delCmtMan";
    public static String PHONE_NUMBER_DIGITS = "digits";
    public static String GUEST_TEMPERATURE_QUESTION = "guestTempQuest";
    public static String GUEST_COMMENT = "guestcomment";
    public static String TYSENT = "tysent";
    public static String LOC_APP_ACCESS = "locAppAccess";
    public static String EST_HRS = "estimatedHours";
    public static String EST_MIN = "estimatedMin";
    public static String APP_HRS = "approxHours";
    public static String APP_MIN = "approxMin";
    public static String SLOT_SELECTION = "slotSelection";
    public static String PREF_SOURCE = "cmpNames";
    public static String PREF_LOYALTY = "lylttype";
    public static String NOTIFICATION_STATUS = "notifiedStatus";
    public static String NOTIFICATION_STATUS_TIME = "notifiedTime";
    public static String VALETS = "valets";
    public static String VALET = "valet";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String RADIUS = "radius";
    public static String HARD_OFF = "deliveryHardOff";
    public static String GUEST_TIME = "time";
    public static String GUEST_COUNT = "guestcount";
    public static String KIDS_COUNT = "childCount";
    public static String VEG_COUNT = "vegCount";
    public static String ADULTS_COUNT = "adultCount";
    public static String GUEST_NAME = "guestname";
    public static String GUEST_PHNO = "guestphoneno";
    public static String ZOMATO_VOUCHER = "zomatovoucher";
    public static String OVERRIDE_GEO_FENCING = "ovrGeoFencing";
    public static String REST_COUNTRY_CODE = "countrycode";
    public static String GUEST_LOGO_PATH = "icon_local_path";
    /**
     * Same text as GUEST_PREF_RESID, so a lookup by either name reads the same entry.
     */
    public static String GUEST_ID = "_id";
    public static String PRIORITY = "priority";

    /**
     * These final values can be switch cases. DELIVERY and DELIVERYLIST both equal "delivery", so
     * both cannot appear as labels in one switch.
     */
    public final static String EVENT_LIST = "event_list";
    public final static String ONLINE_ORDERS = "online_orders";
    public final static String WAITINGLIST = "waiting";
    public final static String RESERVATION = "reservation";
    public final static String TABLES = "tables";
    public static String DINE_IN = "dineIn";
    public final static String TABS = "tabs";
    public final static String EXTRA_INTENT_URL = "url";
    public final static String TAKEAWAYLIST = "takeaway";
    public final static String CATERINGLIST = "catering";
    public final static String STYLIST = "stylists";
    /**
     * Equal to DELIVERYLIST, so a comparison against either one matches both.
     */
    public static final String DELIVERY = "delivery";
    public static String COMPANY_GROUP_ID = "companyGroupId";
    public static final String RSRV_DNC = "dnc";
    public static String PREF_RESERVATION_PAYMENT_ENABLED_STATUS = "payment_status";
    public static final String PREF_HNI = "hni";
    public static String PREF_MASTER = "isMaster";
    public static final String PREFS = "preferences";
    public static final String PREFS_MUSIC = "preferences_music";
    public static final String PREFS_SMOKING = "preferences_smoking";
    /**
     * Shares the text "section" with GUEST_PREF_TABLE_SECTION_PREF, which is not final.
     */
    public static final String PREFS_REPORTS_SECTION = "section";
    public static String PREF_RSRV_TAKEN_BY = "rsv_taken";
    public static String PREF_RSRV_TAKEN_BY_GRE = "gre";
    public static final String PREFS_FAMILY = "preferences_family";
    public static final String LEAD_MANAGEMENT = "leadmanagement";
    public static final String COUNTRY_CODE_PREF_KEY = "country_code_pref_key";
    public static final String PREFS_NATIVE_MSG_TEXT = "nativesmstxt";
    public static final String PREF_NATIONALITY = "nationality";
    public static final String DELIVERYLIST = "delivery";
    public static String SEATED_TIME = "seatedTime";
    public static String ENABLE_REDEMPTION = "enbRedeem";
    public static String ROUND_OFF_PREF = "roundOff";
    public static String ENABLE_VALET = "enbValet";
    public static String RESTORED = "restored";
    public static String REGISTER_TIME = "registerTime";
    public static String RES_MONTH = "reservedMonth";
    public static String RES_DATE = "reservedDate";
    public static String RES_TIME = "reservedTime";
    public static String USERNAME = "username";
    public static String TIME_SLOTS_DATA = "slots";
    public static String RESTAURANT_TIME_SLOTS_TYPE = "type";
    public static String RESTAURANT_TIME_SLOTS_MAX_COVERS = "maxcovers";
    public static String RESTAURANT_TIME_SLOTS_RANGE = "range";
    public static String RESTAURANT_TIME_SLOTS_RANGE_FROM = "from";
    public static String RESTAURANT_TIME_SLOTS_RANGE_TO = "to";
    /**
     * TABLE_SECTION_DATA is "data" and TABLE_SECTION is "name", short generic keys that can
     * collide with other entries using the same text.
     */
    public static String TABLE_SECTION_DATA = "data";
    public static String TABLE_SECTION = "name";
    public static String TABLE_SECTION_DATA_JSON = "sections_table";
    public static String TAGS = "tags";
    public static String MENU_ENABLED = "ordermenu";
    public static String CUST_TAGS = "custTags";
    public static String OUTLET_SETTINGS = "outletSettings";
    public static String ADDRESS = "address";
    public static String CHO_TIME = "checkoutTime";
    public static String SMOKING = "smoking";
    public static String ENABLE_PIN_DELETION = "enbPinDeletion";
    public static String ENABLE_DINEOUT_DELETION = "enbDinDel";
    public static String ENABLE_BILL = "reserveBill";
    public static String ENABLE_DIN_RED_PANEL = "enbDineRedPanel";
    public static String TABLE_ID = "tableId";
    public static String TABLE_NAME = "tableName";
    /**
     * DecimalFormat patterns that keep at least one integer digit. With the default half-even
     * rounding, "#0.0" turns 2.25 into "2.2" and 3.456 into "3.5", and "#0.00" turns 3.456 into
     * "3.46" and 0.5 into "0.50".
     */
    public static String DECIMAL_FORMAT_1 = "#0.0";
    public static String DECIMAL_FORMAT_2 = "#0.00";
    /**
     * Same text as the final PREFS_REPORTS_SECTION, but this key can be reassigned at runtime.
     */
    public static String GUEST_PREF_TABLE_SECTION_PREF = "section";
    public static String GUEST_PREF_APP_TEXT_COLOR = "apptextColor";
    public static String GUEST_PREF_ACTION_BAR_COLOR = "appactionbarColor";
    public static String GUEST_PREF_ACTION_BAR_TITLE_COLOR = "appactionbartitleColor";
    public static String GUEST_PREF_COUNTRY_DIAL_CODE_FROM_SERVER = "phoneNo";
    public static String GUEST_PREF_APP_LOGO = "appLogo";
    public static String GUEST_PREF_BG_COLOR = "appbgColor";
    // GuestPrefSetting
    public static String GUEST_PREF_RESNAME = "restaurantName";
    /**
     * Same "_id" text as GUEST_ID.
     */
    public static String GUEST_PREF_RESID = "_id";
    public static String GUEST_PREF_MSG_TYPE = "msgtype";
    public static String GUEST_PREF_QUOTED_WAIT = "quotedwait";
    public static String GUEST_PREF_CALL_TYPE = "calltype";
    public static String GUEST_PREF_EXOTEL_TOKEN = "exoteltoken";
    public static final String GUEST_PREF_EXOTEL_ID = "exotelid";
    public static String GUEST_PREF_GUESTCTG = "guestsizectg";
    /**
     * These four final keys carry the same names as the first four GuestInfo constructor
     * parameters: start, end, baseinc and inc.
     */
    public static final String GUEST_PREF_CTG_START = "start";
    public static final String GUEST_PREF_CTG_END = "end";
    public static final String GUEST_PREF_CTG_BASE_INC = "baseinc";
    public static final String GUEST_PREF_CTG_INC = "inc";
    public static String GUEST_PREF_REST_CONTACT_INFO = "contactInfo";
    public static String GUEST_PREF_REST_COUNTRY_INFO = "countryInfo";
    public static String PREF_NATIONALITY_VAL = "natVal";
    public static String PREF_EASY_TOKEN_URL = "turl";
    public static String PREF_EASY_REGISTER_URL = "rurl";
    public static String PREF_EASY_SEARCH_URL = "surl";
    public static String PREF_EASY_SECURITY_CODE = "erSecurityCode";
    public static String PREF_EASY_STORE_CODE = "scode";
    public static String PREF_EASY_DEV_ID = "devid";
    public static String PREF_EASY_USER_NAME = "user";
    public static String PREF_EASY_PASSWORD = "pass";
    public static String PREF_EASY_PROGRAM_CODE = "pcode";
    public static String PREF_EASY_APP_ID = "appid";
    public static String PREF_EASY_PARTNER_USER = "puser";
    public static String PREF_EASY_REWARDS = "easyRwds";
    public static String CUSTOMER_MIGRATION = "customer_migration";
    public static String DEVICE_SETTINGS_ID = "dev_settings_id";
    public static String TORQUS_SITE_ID = "torqusiteid";
    public static String TORQUS_DINE_IN = "torqusdinein";
    public static String ENABLE_GUEST_TEMPERATURE = "capGuestTemp";
    public static String ADDITIONAL_GUEST_DETAILS_ENABLED = "enbGuestDetails";
    public static String RR_INTG = "rr_intg";
    public static String PREF_KIDS_COUNT = "kids";
    public static String PREF_MIN_WAIT = "minwait";
    public static String PREF_ORDER_TAKERS = "ordTakers";
    public static String PREF_UBANO = "ubano";
    public static String PREF_FB_WALKIN = "enbFbWalkins";
    public static String PREF_FB_CRM = "feedbackcrm";
    public static String AGE_GROUP = "ageGrp";


    /**
     * Every result type here is an inner, non-static class, so code outside must create it through
     * an outer instance, as in data.new LoginResult(). mClientMessage starts null and mResultCode
     * starts 0 until assigned, so a code of 0 looks the same as an unset one.
     */
    public class CommonResult {
        public String mClientMessage;
        public int mResultCode;
    }

    /**
     * Adds no fields, so callers read only the inherited message and code.
     */
    public class LoginResult extends CommonResult {
    }

    /**
     * quotedWait is a separate int from mResultCode and defaults to 0 when never filled.
     */
    public class PrefResult extends CommonResult {
        public int quotedWait;

    }

    /**
     * mWaitingList is null until assigned, which differs from an empty list, so readers check for
     * null before iterating.
     */
    public class WaitingListResult extends CommonResult {
        public ArrayList<WaitingList> mWaitingList;
    }

    public class ReservationListResult extends CommonResult {
        public ArrayList<ReservationList> mReservationList;
    }

    /**
     * Elements are typed Object, so readers check each one with instanceof before casting.
     */
    public class UnifiedListResult extends CommonResult {
        public ArrayList<Object> mList;
    }

    /**
     * The map's Integer key has no entry for an absent key, and HashMap.get then returns null
     * rather than an empty list.
     */
    public class ReservationListTimeSlots extends CommonResult {
        public ArrayList<ReservationTimeSlots> mReservationTimeSlots;
        public HashMap<Integer, ArrayList<ReservationTimeSlots>> mReservationOnlineTimeSlots;
    }

    public class TableSectionResult extends CommonResult {
        public ArrayList<TableSection> mTableSection;
    }

    public class TableListResult extends CommonResult {
        public ArrayList<Table> mTables;
    }

    public class WaitingTableListResult extends CommonResult {
        public ArrayList<WaitingListTables> mWaitingTables;
    }

    public class ReportsResult extends CommonResult {
        public ArrayList<Reports> mReports;
    }

    public class GuestCheck extends CommonResult {
        public ArrayList<UserDetails> mUserDetails;
    }

    /**
     * error is set to null explicitly, the same as the default. time is an int defaulting to 0,
     * and id a string defaulting to null. The delivery, take-away and catering add results have
     * this same shape.
     */
    public class AddToWaitingListResult extends CommonResult {
        public String error = null;
        public int time;
        public String id;

    }

    public class AddDeliverytResult extends CommonResult {
        public String error = null;
        public int time;
        public String id;

    }

    /**
     * clientMessage and resultCode are separate fields from the inherited mClientMessage and
     * mResultCode. Writing one pair leaves the other at null and 0.
     */
    public class AddRemindertResult extends CommonResult {
        public String clientMessage;
        public int resultCode;

    }

    public class AddTakeAwayResult extends CommonResult {
        public String error = null;
        public int time;
        public String id;

    }

    public class AddCateringResult extends CommonResult {
        public String error = null;
        public int time;
        public String id;
    }

    /**
     * The restore, update and notification types add no fields and differ only by class, so an
     * instanceof check tells which answer arrived.
     */
    public class RestoreWaitingListResult extends CommonResult {
    }

    public class RestoreDeliveryResult extends CommonResult {
    }

    public class RestoreTakeAwayResult extends CommonResult {
    }

    public class RestoreCateringResult extends CommonResult {
    }

    public class UpdateWaitingListResult extends CommonResult {
    }

    public class UbonaCallResult extends CommonResult {
    }

    public class UpdateReservationListResult extends CommonResult {
    }

    public class UpdateCateringListResult extends CommonResult {
    }

    public class UpdateDeliveryListResult extends CommonResult {
    }

    public class UpdateTakeAwayListResult extends CommonResult {
    }

    public class UpdateSeatedCustomerResult extends CommonResult {
    }

    /**
     * Holds the history item id as a string, null until assigned.
     */
    public class WaitingListRemoval extends CommonResult {
        public String wlhistoryitemid;
    }

    public class DeliveryListRemoval extends CommonResult {
        public String dlhistoryitemid;
    }

    /**
     * The take-away and catering removals reuse the field name dlhistoryitemid from
     * DeliveryListRemoval, but each class declares its own copy.
     */
    public class TakeAwayListRemoval extends CommonResult {
        public String dlhistoryitemid;
    }

    public class CateringListRemoval extends CommonResult {
        public String dlhistoryitemid;
    }

    public class WaitingListNotification extends CommonResult {
    }

    public class DeliveryListNotification extends CommonResult {
    }

    public class TakeAwayListNotification extends CommonResult {
    }

    public class CateringListNotification extends CommonResult {
    }

    public class HistoryBill extends CommonResult {
    }

    /**
     * smsstatus is an int defaulting to 0, read apart from mResultCode. The four
     * check-notification types that follow have the same field.
     */
    public class WaitingListCheckNotification extends CommonResult {
        public int smsstatus;
    }

    public class DeliveryListCheckNotification extends CommonResult {
        public int smsstatus;
    }

    public class TakeAwayListCheckNotification extends CommonResult {
        public int smsstatus;
    }

    public class CateringListCheckNotification extends CommonResult {
        public int smsstatus;
    }

    public class ReservationListCheckNotification extends CommonResult {
        public int smsstatus;
    }

    public class ReservationListRemoval extends CommonResult {
        public String rsrvhistoryitemid;
    }

    public class TableListUpdate extends CommonResult {
    }

    public class ReservationListNotification extends CommonResult {
    }

    /**
     * These list fields are null until assigned, like the other list results.
     */
    public class DeliveryListResult extends CommonResult {
        public ArrayList<DeliveryList> mDeliveryList;
    }

    public class TakeAwayListResult extends CommonResult {
        public ArrayList<TakeAwayList> mTakeAwayList;
    }

    public class ReservationReminder extends CommonResult{
        public String id;
    }

    /**
     * Holds one reservation item rather than a list, null until assigned.
     */
    public class AddToReservationListResult extends CommonResult {
        public ReservationList newReservationListItem;
    }

    public class DeviceSettingsID extends CommonResult{
        /**
         * devsetID is a string, null until a parser sets it.
         */
        public String devsetID;
    }

    /**
     * Answer of a POS seat call; mResultCode 1 means the POS took the guest.
     */
    public class GeneralResult extends CommonResult {
    }
}
