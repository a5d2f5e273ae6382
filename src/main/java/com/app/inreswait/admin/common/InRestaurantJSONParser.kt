/*
 * Reads server answers, given as text or as already-parsed JSON, into the app's result and model
 * classes. It also writes the restaurant config into FenviZaWaitApplication preferences. Public
 * parse methods rely on shared private helpers: parseAny and toObject give null for bad or
 * non-JSON input, objects skips array entries that are not objects, and str, iso, date and millis
 * take the first usable of several alternative keys. fillCommon copies the result code and message
 * into any CommonResult subtype. The builders for list entries, tables and orders mark what they
 * build as synced. The object keeps no state of its own, and parseTableSection reads back the
 * sections text that parsePrefResult stores.
 */
package com.app.inreswait.admin.common

import android.util.Log
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.homeDelivery.view.DeliveryList
import com.app.inreswait.admin.leads.model.EnquiryData
import com.app.inreswait.admin.orders.orderform.builderdata.Billing
import com.app.inreswait.admin.orders.orderform.menu.view.Coupon
import com.app.inreswait.admin.orders.orderform.menu.view.Menu
import com.app.inreswait.admin.orders.orderlist.view.Address
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons
import com.app.inreswait.admin.orders.orderlist.view.MenuCustItem
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization
import com.app.inreswait.admin.orders.orderlist.view.Order
import com.app.inreswait.admin.orders.orderlist.view.OrderItems
import com.app.inreswait.admin.orders.orderlist.view.Taxes
import com.app.inreswait.admin.reports.view.Reports
import com.app.inreswait.admin.reports.view.ReportsData
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots
import com.app.inreswait.admin.table.view.Table
import com.app.inreswait.admin.table.view.TableSection
import com.app.inreswait.admin.takeaway.view.TakeAwayList
import com.app.inreswait.admin.usertimeline.controller.UserTimeline
import com.app.inreswait.admin.valet.Valet
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails
import com.app.inreswait.admin.walkin.walkinlist.tables.WaitingListTables
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Turns the server's JSON answers into the app's result and model objects.
 *
 * Plain answers carry `resultCode` and `clientMessage`. List items use the keys the app sends
 * when it adds or updates the item (guestname, guestphoneno, guestcount, guestcomment, est_hrs,
 * est_min, pref{smoke,music,family}, reserved_tableId[], ...) plus `_id` (server id),
 * `clientLocalId`, `status`, and the times regTime/registerTime, reservedTime, checkoutTime,
 * seatedTime, callTime and notifiedTime as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" GMT strings (a number
 * of milliseconds is read as well).
 */
object InRestaurantJSONParser {

    private const val TAG = "InRestaurantJSONParser"
    /**
     * Always used with Locale.US and the GMT zone (see serverFormat). The quoted Z is literal
     * text, so a time written with a numeric offset such as +05:30 does not parse and date()
     * returns null for it.
     */
    private const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    /**
     * Fallbacks that color() returns when a colour key is missing, null or rejected by
     * COLOR_PATTERN. Each is an ARGB hex string with eight digits.
     */
    private const val DEFAULT_ACTION_BAR_COLOR = "#FF8B0000"
    private const val DEFAULT_ACTION_BAR_TITLE_COLOR = "#FFFFFFFF"
    private const val DEFAULT_BG_COLOR = "#FF300000"
    /**
     * Accepts '#' followed by exactly 6 (RGB) or exactly 8 (ARGB) hex digits. Short forms such as
     * "#FFF", names such as "red" and strings without '#' fall back to the default.
     */
    private val COLOR_PATTERN = Regex("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$")

    /** Config keys stored as int preferences (FenviZaWaitApplication.getSharedPreference). */
    private val INT_PREFS = arrayOf(
        InRestaurantCommonResultData.SLOT_SELECTION,
        InRestaurantCommonResultData.ROUND_OFF_PREF,
        InRestaurantCommonResultData.GUEST_PREF_CALL_TYPE,
        InRestaurantCommonResultData.GUEST_PREF_MSG_TYPE,
        InRestaurantCommonResultData.PREF_LOYALTY,
        InRestaurantCommonResultData.PREF_FB_WALKIN,
        InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED,
        InRestaurantCommonResultData.CMNT_MAND_FOR_DELETION,
        InRestaurantCommonResultData.OVERRIDE_GEO_FENCING,
        InRestaurantCommonResultData.MENU_ENABLED,
        InRestaurantCommonResultData.LOC_APP_ACCESS,
        InRestaurantCommonResultData.ENABLE_VALET,
        InRestaurantCommonResultData.ENABLE_GUEST_TEMPERATURE,
        InRestaurantCommonResultData.ENABLE_DINEOUT_DELETION,
        InRestaurantCommonResultData.GUEST_PREF_TABLE_SECTION_PREF,
        InRestaurantCommonResultData.GUEST_EMAIL,
        InRestaurantCommonResultData.GUEST_GENDER,
        InRestaurantCommonResultData.GUEST_VIP,
        InRestaurantCommonResultData.VEG_COUNT_ENABLED,
        InRestaurantCommonResultData.GUEST_DND,
        InRestaurantCommonResultData.GUEST_BIRTHDAY,
        InRestaurantCommonResultData.GUEST_ANNIV,
        InRestaurantCommonResultData.GUEST_BILL_ADDRESS,
        InRestaurantCommonResultData.GUEST_BILL_NUM,
        InRestaurantCommonResultData.PREF_NATIONALITY,
        InRestaurantCommonResultData.PREF_HNI,
        InRestaurantCommonResultData.PREFS,
        InRestaurantCommonResultData.PREFS_MUSIC,
        InRestaurantCommonResultData.PREFS_SMOKING,
        InRestaurantCommonResultData.PREFS_FAMILY,
        Billing.MDA_APPLY_ON,
        "localPOSEnabled", "exotel_num_type",
        "Walk_In", "Reservation", "Repeat", "Dine_Out", "TOTAL"
    )

    /** Config keys stored as string preferences when the config carries them. */
    private val STRING_PREFS = arrayOf(
        InRestaurantCommonResultData.GUEST_PREF_RESNAME,
        InRestaurantCommonResultData.APP_CURRENCY_PREF,
        InRestaurantCommonResultData.LATITUDE,
        InRestaurantCommonResultData.LONGITUDE,
        InRestaurantCommonResultData.RADIUS,
        InRestaurantCommonResultData.PREF_EASY_SECURITY_CODE,
        InRestaurantCommonResultData.TORQUS_SITE_ID,
        InRestaurantCommonResultData.TORQUS_DINE_IN,
        InRestaurantCommonResultData.PREFS_NATIVE_MSG_TEXT,
        InRestaurantCommonResultData.GUEST_PREF_EXOTEL_ID,
        InRestaurantCommonResultData.GUEST_PREF_EXOTEL_TOKEN,
        "callerId", "posType", "posistKey", "prizmDelCd", "csatCompId", "csatUId", "csatVendor",
        "configuredBotzeeip", "port"
    )

    /** Config keys whose value is a JSON array kept as its text (sources, nationalities, staff). */
    private val ARRAY_PREFS = arrayOf(
        InRestaurantCommonResultData.PREF_SOURCE,
        InRestaurantCommonResultData.PREF_NATIONALITY_VAL,
        InRestaurantCommonResultData.PREF_ORDER_TAKERS
    )

    /** Boolean preferences read with a false default. */
    private val BOOLEAN_PREFS = arrayOf(
        InRestaurantCommonResultData.ENABLE_REDEMPTION,
        InRestaurantCommonResultData.ENABLE_PIN_DELETION,
        InRestaurantCommonResultData.ENABLE_BILL,
        "prefSpa"
    )

    /** Tab switches read through InResturantUtility.isTabEnabled (a missing key counts as on). */
    private val TAB_PREFS = arrayOf(
        InRestaurantCommonResultData.RESERVATION,
        InRestaurantCommonResultData.TABLES,
        InRestaurantCommonResultData.STYLIST,
        InRestaurantCommonResultData.WAITINGLIST,
        InRestaurantCommonResultData.ONLINE_ORDERS,
        InRestaurantCommonResultData.DELIVERY,
        InRestaurantCommonResultData.CATERINGLIST
    )

    // ---------------------------------------------------------------------------------------
    // Restaurant config
    // ---------------------------------------------------------------------------------------

    /**
     * Stores the answer of /admin/getrestaurantconfig in the default preferences. Keys not in the
     * answer keep the readers' defaults, except the few the readers dereference without a null
     * check (colours, age groups, temperature question, web currency), which always get a value.
     */
    fun parsePrefResult(json: String?): InRestaurantCommonResultData.PrefResult {
        // The result types are inner classes of InRestaurantCommonResultData, so an outer instance
        // is created first. The same pattern is used for every result in this object.
        val result = InRestaurantCommonResultData().PrefResult()
        // toObject gives null for null, blank or malformed text and also for a JSON array. In each
        // of those cases the method returns code 0 before any preference is written.
        val config = toObject(json)
        if (config == null) {
            result.mResultCode = 0
            result.mClientMessage = "Invalid restaurant config"
            return result
        }
        val app = FenviZaWaitApplication.getInstance()

        // Stored only when the key is present and not JSON null. An empty string is still stored,
        // because str returns it.
        str(config, InRestaurantCommonResultData.GUEST_PREF_RESID)?.let {
            app.setSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID, it)
        }
        // The three colours are always written. A missing or malformed value such as "#12345" is
        // replaced by its default, so readers never get a broken colour string.
        app.setSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR,
            color(config, InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR, DEFAULT_ACTION_BAR_COLOR))
        app.setSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR,
            color(config, InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR, DEFAULT_ACTION_BAR_TITLE_COLOR))
        app.setSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR,
            color(config, InRestaurantCommonResultData.GUEST_PREF_BG_COLOR, DEFAULT_BG_COLOR))

        // These two always get a value: 91 and 10 when the key is missing or not numeric. A
        // numeric string such as "44" is coerced by optInt.
        app.setSharedPreference(InRestaurantCommonResultData.REST_COUNTRY_CODE,
            config.optInt(InRestaurantCommonResultData.REST_COUNTRY_CODE, 91))
        app.setSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS,
            config.optInt(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS, 10))
        // Each int key is written only when present. optInt without a default turns a JSON null or
        // non-numeric text into 0, so such a key stores 0 rather than being skipped.
        for (key in INT_PREFS) {
            if (config.has(key)) app.setSharedPreference(key, config.optInt(key))
        }
        // Unlike the INT_PREFS keys, a present but non-numeric value here stores -1 instead of 0.
        if (config.has(InRestaurantCommonResultData.PREF_UBANO)) {
            app.setSharedPreference(InRestaurantCommonResultData.PREF_UBANO,
                config.optInt(InRestaurantCommonResultData.PREF_UBANO, -1))
        }
        // The add forms hide the estimated-time view when this reads 2.
        result.quotedWait = config.optInt(InRestaurantCommonResultData.GUEST_PREF_QUOTED_WAIT, 1)
        // The same number that goes into result.quotedWait (1 when missing) is also stored under
        // the "isPrefFetched" key.
        app.setSharedPreference("isPrefFetched", result.quotedWait)

        // Skipped when absent or null. Non-string values are stored as their text, so a RADIUS of
        // 500 is stored as "500".
        for (key in STRING_PREFS) {
            str(config, key)?.let { app.setSharedPreferenceItem(key, it) }
        }
        // Only real JSON arrays are kept, written back as compact JSON text. A string that merely
        // contains array text is not an array to optJSONArray and is skipped.
        for (key in ARRAY_PREFS) {
            config.optJSONArray(key)?.let { app.setSharedPreferenceItem(key, it.toString()) }
        }
        // The web currency is always written, as "Rs." when missing or null, because readers use
        // it without a null check.
        app.setSharedPreferenceItem(InRestaurantCommonResultData.WEB_CURRENCY_PREF,
            str(config, InRestaurantCommonResultData.WEB_CURRENCY_PREF) ?: "Rs.")
        // ageGroups flattens an array to comma-separated text, so ["18-25","26-40"] is stored as
        // "18-25,26-40". A plain string is kept as it is.
        app.setSharedPreferenceItem(InRestaurantCommonResultData.AGE_GROUP,
            ageGroups(config))
        // A missing temperature question is stored as an empty string, not skipped.
        app.setSharedPreferenceItem(InRestaurantCommonResultData.GUEST_TEMPERATURE_QUESTION,
            str(config, InRestaurantCommonResultData.GUEST_TEMPERATURE_QUESTION) ?: "")

        // Readers expect {"guestsizectg":[...]} and {"exolines":[...]}.
        config.optJSONArray(InRestaurantCommonResultData.GUEST_PREF_GUESTCTG)?.let {
            // The bare array is wrapped in an object under the same key before it is stored, so
            // [2,4] is saved as an object holding that key with [2,4] as its value.
            app.setSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_GUESTCTG,
                JSONObject().put(InRestaurantCommonResultData.GUEST_PREF_GUESTCTG, it).toString())
        }
        config.optJSONArray(InRestaurantCommonResultData.EXO_LINES)?.let {
            app.setSharedPreferenceItem(InRestaurantCommonResultData.EXO_LINES,
                JSONObject().put(InRestaurantCommonResultData.EXO_LINES, it).toString())
        }

        // Same text the sections call answers, so parseTableSection reads both alike.
        sectionsJson(config.opt("sections"))?.let {
            // sectionsJson accepts a bare array, an object that already has the data key, or JSON
            // text of either. An object without the data key, or anything else, stores nothing.
            app.setSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON, it)
        }
        // Stored only when the value is a real array or object. A string, number or JSON null
        // leaves the earlier preference in place.
        config.opt(InRestaurantCommonResultData.TIME_SLOTS_DATA)?.let {
            if (it is JSONArray || it is JSONObject) {
                app.setSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA, it.toString())
            }
        }

        // flag() treats true, any non-zero number, "1" and "true" in any case as on. Anything
        // else, such as "yes", "0" or a nested object, is stored as false.
        for (key in BOOLEAN_PREFS) {
            if (config.has(key)) app.setSharedPreferenceSpa(key, flag(config, key))
        }
        // For each tab, a value inside the "tabs" object wins over one at the top level. A tab
        // found in neither place is not written.
        val tabs = config.optJSONObject(InRestaurantCommonResultData.TABS)
        for (key in TAB_PREFS) {
            if (tabs != null && tabs.has(key)) app.setPreferenceTabs(key, flag(tabs, key))
            else if (config.has(key)) app.setPreferenceTabs(key, flag(config, key))
        }
        // These two are written even when absent, and flag() returns false for a missing key, so a
        // config without them switches them off.
        app.setSharedPreferenceServerData(InRestaurantCommonResultData.CUSTOMER_MIGRATION,
            flag(config, InRestaurantCommonResultData.CUSTOMER_MIGRATION))
        app.setSharedPreferenceServerData(InRestaurantCommonResultData.RR_INTG,
            flag(config, InRestaurantCommonResultData.RR_INTG))
        // An empty or null group id makes no call to RestaurantPrefrence.
        str(config, InRestaurantCommonResultData.COMPANY_GROUP_ID)?.let {
            if (it.isNotEmpty()) RestaurantPrefrence(app).setCompanyGroupId(it)
        }

        // Reaching this point means success. Bad individual values have already fallen back to
        // defaults or been skipped, so they do not fail the parse.
        result.mResultCode = 1
        return result
    }

    // ---------------------------------------------------------------------------------------
    // Lists
    // ---------------------------------------------------------------------------------------

    fun parseWaitingListResult(response: JSONArray?): InRestaurantCommonResultData.WaitingListResult? {
        // A null array gives a null result, not an empty one. An empty array gives an empty list
        // with code 1.
        if (response == null) return null
        val result = InRestaurantCommonResultData().WaitingListResult()
        result.mWaitingList = ArrayList()
        // objects() drops entries that are not JSON objects, so a stray number or null in the
        // array is skipped without error.
        for (o in objects(response)) result.mWaitingList.add(waitingListItem(o))
        result.mResultCode = 1
        return result
    }

    fun parseReservationListResult(response: JSONArray?): InRestaurantCommonResultData.ReservationListResult? {
        // Same null and empty handling as the waiting list.
        if (response == null) return null
        val result = InRestaurantCommonResultData().ReservationListResult()
        result.mReservationList = ArrayList()
        for (o in objects(response)) result.mReservationList.add(reservationItem(o))
        result.mResultCode = 1
        return result
    }

    fun parseReservationListHistoryResult(response: JSONArray?): InRestaurantCommonResultData.ReservationListResult? {
        // Reuses the plain reservation parse and then flags every item as history. A null input
        // stays null.
        val result = parseReservationListResult(response) ?: return null
        for (item in result.mReservationList) item.setIsHistory(1)
        return result
    }

    /**
     * Items carry `entryType` 1 for reservations; every other item is a walk-in.
     */
    fun parseUnifiedListHistoryResult(response: JSONArray?): InRestaurantCommonResultData.UnifiedListResult? {
        if (response == null) return null
        val result = InRestaurantCommonResultData().UnifiedListResult()
        result.mList = ArrayList()
        for (o in objects(response)) {
            // optInt gives 0 when entryType is missing, so such items take the walk-in branch. A
            // numeric string "1" is coerced and counts as a reservation.
            if (o.optInt("entryType") == 1) {
                val item = reservationItem(o)
                item.setIsHistory(1)
                // Both kinds go into the single mList in server order, and this label is what
                // separates them afterwards.
                item.setmListType("Reservation")
                result.mList.add(item)
            } else {
                val item = waitingListItem(o)
                item.setIsHistory(1)
                item.setmListType("Walk-In")
                result.mList.add(item)
            }
        }
        result.mResultCode = 1
        return result
    }

    fun parseDeliveryListResult(response: JSONArray?): InRestaurantCommonResultData.DeliveryListResult? {
        // Same null and empty handling as the other list parsers.
        if (response == null) return null
        val result = InRestaurantCommonResultData().DeliveryListResult()
        result.mDeliveryList = ArrayList()
        for (o in objects(response)) result.mDeliveryList.add(deliveryItem(o))
        result.mResultCode = 1
        return result
    }

    fun parseTakeAwayListResult(response: JSONArray?): InRestaurantCommonResultData.TakeAwayListResult? {
        // Same null and empty handling as the other list parsers.
        if (response == null) return null
        val result = InRestaurantCommonResultData().TakeAwayListResult()
        result.mTakeAwayList = ArrayList()
        for (o in objects(response)) result.mTakeAwayList.add(takeAwayItem(o))
        result.mResultCode = 1
        return result
    }

    fun parseTablesListResult(response: JSONArray?): InRestaurantCommonResultData.TableListResult? {
        // Unlike the POS variant below, a null array gives null here.
        if (response == null) return null
        return tableList(response)
    }

    /**
     * A POS answer holds its tables under "tables" (or "data"), with the same keys as
     * /admin/alltables.
     */
    fun parseTablesListFromPosResult(response: JSONObject?): InRestaurantCommonResultData.TableListResult {
        // "tables" is used first, and "data" only when "tables" is missing or not an array. With
        // neither, or with a null answer, the result is an empty list with code 1 rather than
        // null.
        val tables = response?.optJSONArray("tables") ?: response?.optJSONArray("data") ?: JSONArray()
        return tableList(tables)
    }

    fun parseWaitingListTablesListResult(response: JSONArray?): InRestaurantCommonResultData.WaitingTableListResult? {
        if (response == null) return null
        val result = InRestaurantCommonResultData().WaitingTableListResult()
        result.mWaitingTables = ArrayList()
        // Counts object entries and is used as the order when an entry has no "position". For
        // example, the third table without one gets position 2.
        var position = 0
        for (o in objects(response)) {
            val table = WaitingListTables()
            // The first key that is present and not null wins, even if its value is an empty
            // string.
            table.set_ID(str(o, "_id", "tableid"))
            table.setTablename(str(o, "tablename"))
            table.setTableno(o.optInt("tableno"))
            table.setTablecapacity(o.optInt("tablecapacity"))
            table.setComment(str(o, "comment"))
            // A missing status reads as 2, not 0.
            table.setStatus(o.optInt("status", 2))
            table.setSection(str(o, "section"))
            table.setPosTableId(str(o, "posId"))
            table.setSourceOfOccupancy(o.optInt("sourceOfOccupancy"))
            table.setPosition(o.optInt("position", position))
            table.setSynced(1)
            result.mWaitingTables.add(table)
            position++
        }
        result.mResultCode = 1
        return result
    }

    /**
     * Reads the sections answer {"data":[{"_id","name"}]} (also a bare array). A changed text is
     * kept in the "sections_table" preference, which the screens read back through this method.
     */
    fun parseTableSection(json: String?): InRestaurantCommonResultData.TableSectionResult {
        val result = InRestaurantCommonResultData().TableSectionResult()
        result.mTableSection = ArrayList()
        // Both {"data":[...]} text and bare array text reduce to the same object text. Unreadable
        // input returns an empty list without setting a result code.
        val text = sectionsJson(parseAny(json)) ?: return result
        // A data value that is not an array gives an empty list. The text is still saved below.
        val sections = JSONObject(text).optJSONArray(InRestaurantCommonResultData.TABLE_SECTION_DATA) ?: JSONArray()
        for (o in objects(sections)) {
            // The id also accepts "id". A missing id or name becomes an empty string.
            result.mTableSection.add(TableSection(str(o, "_id", "id") ?: "",
                str(o, InRestaurantCommonResultData.TABLE_SECTION) ?: ""))
        }
        val app = FenviZaWaitApplication.getInstance()
        // Writes only when the text differs from the stored one, so re-parsing the stored text
        // leaves the preference as it is. An empty section list still replaces a stored one.
        if (text != app.getSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON)) {
            app.setSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON, text)
        }
        result.mResultCode = 1
        return result
    }

    /**
     * Reads an array of slots {"_id","name","maxcovers","range":[{"from","to"}]}; each range
     * becomes one ReservationTimeSlots.
     */
    fun parseReservationTimeSlots(json: String?): InRestaurantCommonResultData.ReservationListTimeSlots {
        val result = InRestaurantCommonResultData().ReservationListTimeSlots()
        result.mReservationTimeSlots = ArrayList()
        result.mReservationOnlineTimeSlots = HashMap()
        // Anything other than a JSON array returns an empty result without a result code. The
        // per-day map stays empty in this variant.
        val slots = parseAny(json) as? JSONArray ?: return result
        result.mReservationTimeSlots.addAll(timeSlots(slots))
        result.mResultCode = 1
        return result
    }

    /**
     * Reads {"<day>":[slots]} where the day is Calendar.DAY_OF_WEEK (1 = Sunday) or an English day
     * name.
     */
    fun parseReservationTimeSlotsMap(json: String?): InRestaurantCommonResultData.ReservationListTimeSlots {
        val result = InRestaurantCommonResultData().ReservationListTimeSlots()
        result.mReservationTimeSlots = ArrayList()
        result.mReservationOnlineTimeSlots = HashMap()
        // Anything other than a JSON object returns an empty result without a result code.
        val days = parseAny(json) as? JSONObject ?: return result
        val keys = days.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Keys that name no day, such as "holiday" or "8", are skipped, and so are values that
            // are not arrays.
            val day = dayOfWeek(key) ?: continue
            val slots = days.optJSONArray(key) ?: continue
            val list = timeSlots(slots)
            // Each day's slots go into the per-day map and are also appended to the flat list. If
            // "1" and "Sunday" both appear, the map keeps the one read later while the flat list
            // keeps both.
            result.mReservationOnlineTimeSlots[day] = list
            result.mReservationTimeSlots.addAll(list)
        }
        result.mResultCode = 1
        return result
    }

    // ---------------------------------------------------------------------------------------
    // Guests
    // ---------------------------------------------------------------------------------------

    /**
     * Guest profiles: {guestname, guestphoneno, countrycode, email, lastVisit, visits, type,
     * wlCount, rlCount, wllastVisit, rllastvisit, addr, lylt, gender, bday, anniv, points, ageGrp,
     * nationality, custTags[], cmpName, addresses[]}.
     */
    fun parseGuestCheck(response: JSONArray?): InRestaurantCommonResultData.GuestCheck? {
        if (response == null) return null
        val result = InRestaurantCommonResultData().GuestCheck()
        result.mUserDetails = ArrayList()
        // A country code of 0 is the fallback for profiles without countrycode. The by-name
        // variant below passes the caller's code instead.
        for (o in objects(response)) result.mUserDetails.add(userDetails(o, 0))
        result.mResultCode = 1
        return result
    }

    fun parseGuestDetailsByName(response: JSONArray?, countryCode: Int): InRestaurantCommonResultData.GuestCheck? {
        if (response == null) return null
        val result = InRestaurantCommonResultData().GuestCheck()
        result.mUserDetails = ArrayList()
        for (o in objects(response)) result.mUserDetails.add(userDetails(o, countryCode))
        result.mResultCode = 1
        return result
    }

    /**
     * Reads {"timeline":[...]}: history and live items with `type` 0 walk-in, 1 reservation,
     * 2 take-away, 3 delivery, 4 catering, 100 feedback.
     */
    fun parseUserTimelineResponse(response: JSONObject?): ArrayList<UserTimeline>? {
        // A null answer, or one without a "timeline" array, gives null rather than an empty list.
        val entries = response?.optJSONArray("timeline") ?: return null
        val list = ArrayList<UserTimeline>()
        for (o in objects(entries)) {
            // Registration time accepts "regTime" and then "registerTime". iso turns positive
            // millisecond numbers into server-format text, so either form reaches UserTimeline as
            // a string.
            val item = UserTimeline(str(o, "_id"), o.optInt("status"), o.optInt("type"),
                str(o, InRestaurantCommonResultData.GUEST_COMMENT), iso(o, "seatedTime"),
                iso(o, "reservedTime"), iso(o, "regTime", "registerTime"), o.optDouble("bill", 0.0),
                o.optInt("src"), str(o, "restaurantName"), str(o, "medium"))
            item.setGroupCount(o.optInt(InRestaurantCommonResultData.GUEST_COUNT))
            // The names are joined with a comma and a space instead of the ';' form that the list
            // items use.
            item.setTableNames(joined(o, "reserved_tableName", ", "))
            item.setOverAllRating(o.optDouble("rating", 0.0))
            item.setFeedbackComments(str(o, "feedback"))
            list.add(item)
        }
        // Only the final entry is flagged as last. An empty timeline returns an empty list with
        // nothing flagged.
        if (list.isNotEmpty()) list[list.size - 1].setLastItem(true)
        return list
    }

    fun parseValetEntries(valets: JSONArray?): ArrayList<Valet> {
        val list = ArrayList<Valet>()
        // A null array gives an empty list.
        if (valets != null) for (o in objects(valets)) list.add(parseValetEntry(o))
        return list
    }

    /** Valet: {_id, carNumber, guestname, guestphoneno}. */
    fun parseValetEntry(valet: JSONObject?): Valet {
        val item = Valet()
        if (valet != null) {
            // Missing fields become empty strings, and a null valet object gives an empty Valet
            // rather than null.
            item.mValetId = str(valet, "_id", "id") ?: ""
            item.mCarNumber = str(valet, "carNumber") ?: ""
            item.mCustomerName = str(valet, InRestaurantCommonResultData.GUEST_NAME) ?: ""
            item.mCustomerPhone = str(valet, InRestaurantCommonResultData.GUEST_PHNO) ?: ""
        }
        return item
    }

    /** Leads: the keys /admin/addlead sends, plus `_id`. */
    fun parseEnquiryList(response: JSONArray?): ArrayList<EnquiryData> {
        val list = ArrayList<EnquiryData>()
        if (response == null) return list
        for (o in objects(response)) {
            // The local id prefers "clientLocalId" and falls back to the server "_id". With
            // neither, the no-argument constructor is used.
            val localId = str(o, "clientLocalId") ?: str(o, "_id")
            val item = if (localId != null) EnquiryData(localId) else EnquiryData()
            item.setId(str(o, "_id"))
            item.setName(str(o, InRestaurantCommonResultData.GUEST_NAME))
            item.setPhone(str(o, InRestaurantCommonResultData.GUEST_PHNO))
            item.setCountryCode(str(o, "countrycode"))
            item.setEmail(str(o, InRestaurantCommonResultData.GUEST_EMAIL))
            item.setAddress(str(o, InRestaurantCommonResultData.GUEST_BILL_ADDRESS))
            item.setComment(str(o, InRestaurantCommonResultData.GUEST_COMMENT))
            item.setPax(o.optInt(InRestaurantCommonResultData.GUEST_COUNT))
            // A missing or unparseable reservation time becomes the current time, so every lead
            // has a date.
            item.setDate(date(o, InRestaurantCommonResultData.RES_TIME) ?: Date())
            item.setStatus(o.optInt("leadStatus"))
            list.add(item)
        }
        return list
    }

    /** Reads {"address":{...}} or the address object itself; null when neither has an id. */
    fun parseGetAddress(response: JSONObject?): Address? {
        // Uses the nested address object when there is one, otherwise the answer itself.
        val o = response?.optJSONObject(InRestaurantCommonResultData.ADDRESS) ?: response ?: return null
        // An object with neither "_id" nor "addrId" counts as no address.
        if (str(o, "_id", "addrId") == null) return null
        return address(o)
    }

    // ---------------------------------------------------------------------------------------
    // Orders and menu
    // ---------------------------------------------------------------------------------------

    /** Reads {"menu":[items]} (or a bare array) into lists keyed by category. */
    fun parseMenuResults(json: String?): Map<String, ArrayList<Menu>> {
        // LinkedHashMap keeps categories in the order they are first seen, and items keep their
        // order within each category.
        val map = LinkedHashMap<String, ArrayList<Menu>>()
        val any = parseAny(json)
        // Accepts {"menu":[...]} or a bare array. Any other shape, including bad text, gives an
        // empty map.
        val items = (any as? JSONObject)?.optJSONArray("menu") ?: any as? JSONArray ?: return map
        for (o in objects(items)) {
            // Items without a category are grouped under the empty-string key.
            val category = str(o, "category", "categoryName") ?: ""
            // A missing "is_avail" reads as 1, so the item counts as available. The discount is
            // narrowed to a float.
            val menu = Menu(str(o, "title", "menuItem"), str(o, "description"), str(o, "_id"),
                o.optInt("is_avail", 1), category, o.optInt("cuisine"), o.optInt("menu_type"),
                o.optInt("food_type"), o.optInt("spicy_index"), o.optInt("avail_time"),
                o.optDouble("cost", 0.0), o.optDouble("discount", 0.0).toFloat())
            menu.setPosId(str(o, "posId"))
            menu.setIdineSitemId(str(o, "idineSitemId"))
            menu.setUOM(str(o, "UOM"))
            menu.setAddons(addons(o.optJSONArray("addons")))
            menu.setCustomizations(customizations(o.optJSONArray("customizations")))
            map.getOrPut(category) { ArrayList() }.add(menu)
        }
        return map
    }

    fun parseCouponData(response: JSONObject?): Coupon {
        // A null answer is read as an empty object, which gives a coupon of zeros, an empty
        // message and status 0.
        val o = response ?: JSONObject()
        // "status" wins, and "resultCode" is used only when status is missing or not numeric.
        return Coupon(o.optInt("value"), o.optInt("type"), o.optInt("minAmount"), o.optInt("maxAmount"),
            str(o, "clientMessage", "msg") ?: "", o.optInt("status", o.optInt("resultCode")))
    }

    /** Reads {"billing":[{"name","value"}]}; without that list every numeric field is a line. */
    fun parseBillingData(response: JSONObject?): ArrayList<Billing> {
        val list = ArrayList<Billing>()
        if (response == null) return list
        val lines = response.optJSONArray("billing")
        // When a billing list is present, only its entries are used and the other keys are
        // ignored.
        if (lines != null) {
            for (o in objects(lines)) list.add(Billing(str(o, "name") ?: "", o.optDouble("value", 0.0)))
            return list
        }
        // Fallback used when there is no billing list. Each top-level number becomes a line named
        // after its key, so {"tax":12.5,"note":"x"} gives one line, tax 12.5. String values,
        // including numeric strings, are skipped.
        val keys = response.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = response.opt(key)
            if (value is Number) list.add(Billing(key, value.toDouble()))
        }
        return list
    }

    fun parserOrderItems(response: JSONArray?): ArrayList<Order> {
        val list = ArrayList<Order>()
        if (response == null) return list
        for (o in objects(response)) list.add(order(o))
        return list
    }

    fun parserOrderStatusUpdate(response: JSONObject?): Int {
        // A null answer gives 0. "resultCode" wins over "status".
        if (response == null) return 0
        return response.optInt("resultCode", response.optInt("status"))
    }

    fun parserRRServiceAbility(response: JSONObject?): InRestaurantCommonResultData.CommonResult {
        val result = InRestaurantCommonResultData().CommonResult()
        // fillCommon handles a null answer by setting code 0 and a fixed message.
        fillCommon(result, response)
        return result
    }

    // ---------------------------------------------------------------------------------------
    // Add, update, remove and status answers
    // ---------------------------------------------------------------------------------------

    /** Answer {"resultCode","id","time"} or {"error"} on failure. */
    fun parseAddtoWLResult(json: String?, localId: String?): InRestaurantCommonResultData.AddToWaitingListResult? {
        // Non-object or bad text returns null.
        val o = toObject(json) ?: return null
        val result = InRestaurantCommonResultData().AddToWaitingListResult()
        fillCommon(result, o)
        // errorOf takes an explicit "error" string, or the message when resultCode is 0.
        result.error = errorOf(o)
        result.id = str(o, "id", "_id")
        result.time = o.optInt("time")
        // An answer with no error and no id is still treated as a failure. It uses the server
        // message, or names the local id, for example "No id for abc".
        if (result.error == null && result.id == null) {
            result.error = result.mClientMessage ?: "No id for $localId"
        }
        return result
    }

    /** Answer {"resultCode","newReservationListItem":{item}}; null when no item came back. */
    fun parseAddtoRLResult(json: String?): InRestaurantCommonResultData.AddToReservationListResult? {
        val o = toObject(json) ?: return null
        // Returns null both for bad text and for an answer that lacks the item, so callers cannot
        // tell the two apart.
        val item = o.optJSONObject("newReservationListItem") ?: return null
        val result = InRestaurantCommonResultData().AddToReservationListResult()
        fillCommon(result, o)
        result.newReservationListItem = reservationItem(item)
        return result
    }

    fun parseAddDeliveryResult(json: String?): InRestaurantCommonResultData.AddDeliverytResult {
        val result = InRestaurantCommonResultData().AddDeliverytResult()
        val o = toObject(json)
        // Unlike the other add parsers this never returns null. Bad text gives a result that
        // carries only an error.
        if (o == null) {
            result.error = "Invalid server answer"
            return result
        }
        fillCommon(result, o)
        result.error = errorOf(o)
        result.id = str(o, "id", "_id")
        result.time = o.optInt("time")
        // As in the walk-in case, a success without an id becomes an error.
        if (result.error == null && result.id == null) result.error = result.mClientMessage ?: "No id returned"
        return result
    }

    fun parseAddTakeAwayResult(json: String?): InRestaurantCommonResultData.AddTakeAwayResult? {
        val o = toObject(json) ?: return null
        val result = InRestaurantCommonResultData().AddTakeAwayResult()
        fillCommon(result, o)
        result.error = errorOf(o)
        result.id = str(o, "id", "_id")
        result.time = o.optInt("time")
        // As in the walk-in case, a success without an id becomes an error.
        if (result.error == null && result.id == null) result.error = result.mClientMessage ?: "No id returned"
        return result
    }

    fun parseAddReminderResult(json: String?): InRestaurantCommonResultData.AddRemindertResult? {
        val o = toObject(json) ?: return null
        val result = InRestaurantCommonResultData().AddRemindertResult()
        fillCommon(result, o)
        // The reminder result keeps the code and message twice: in the common fields and in its
        // own fields.
        result.resultCode = result.mResultCode
        result.clientMessage = result.mClientMessage
        return result
    }

    fun parseReservationReminderResult(json: String?): InRestaurantCommonResultData.ReservationReminder? {
        val o = toObject(json) ?: return null
        val result = InRestaurantCommonResultData().ReservationReminder()
        fillCommon(result, o)
        // Without an id the method returns null, even when the answer is otherwise well formed.
        result.id = str(o, "id", "_id") ?: return null
        return result
    }

    /**
     * These short parsers return null for bad text and otherwise carry only the common code and
     * message.
     */
    fun parseRestoreWaitingListResult(json: String?): InRestaurantCommonResultData.RestoreWaitingListResult? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().RestoreWaitingListResult(), it) }

    fun parseRestoreDeliveryResult(json: String?): InRestaurantCommonResultData.RestoreDeliveryResult? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().RestoreDeliveryResult(), it) }

    fun parseRestoreTakeAwayResult(json: String?): InRestaurantCommonResultData.RestoreTakeAwayResult? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().RestoreTakeAwayResult(), it) }

    fun parseUpdateWLResult(json: String?): InRestaurantCommonResultData.UpdateWaitingListResult? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().UpdateWaitingListResult(), it) }

    fun parseUpdateRLResult(json: String?): InRestaurantCommonResultData.UpdateReservationListResult? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().UpdateReservationListResult(), it) }

    fun parseUpdateDLResult(json: String?): InRestaurantCommonResultData.UpdateDeliveryListResult? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().UpdateDeliveryListResult(), it) }

    fun parseUpdateTAResult(json: String?): InRestaurantCommonResultData.UpdateTakeAwayListResult? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().UpdateTakeAwayListResult(), it) }

    fun parseWaitingListRemovalResult(json: String?): InRestaurantCommonResultData.WaitingListRemoval? {
        val o = toObject(json) ?: return null
        // fillCommon returns its argument typed as the subclass, so the specific field can be set
        // on the same object.
        val result = fillCommon(InRestaurantCommonResultData().WaitingListRemoval(), o)
        result.wlhistoryitemid = str(o, "wlhistoryitemid")
        return result
    }

    fun parseReservationListRemovalResult(json: String?): InRestaurantCommonResultData.ReservationListRemoval? {
        val o = toObject(json) ?: return null
        val result = fillCommon(InRestaurantCommonResultData().ReservationListRemoval(), o)
        result.rsrvhistoryitemid = str(o, "rsrvhistoryitemid")
        return result
    }

    fun parseDeliveryListRemovalResult(json: String?): InRestaurantCommonResultData.DeliveryListRemoval? {
        val o = toObject(json) ?: return null
        val result = fillCommon(InRestaurantCommonResultData().DeliveryListRemoval(), o)
        result.dlhistoryitemid = str(o, "dlhistoryitemid")
        return result
    }

    fun parseTakeAwayListRemovalResult(json: String?): InRestaurantCommonResultData.TakeAwayListRemoval? {
        val o = toObject(json) ?: return null
        val result = fillCommon(InRestaurantCommonResultData().TakeAwayListRemoval(), o)
        // Take-away removals read the same "dlhistoryitemid" key as deliveries.
        result.dlhistoryitemid = str(o, "dlhistoryitemid")
        return result
    }

    /** smsstatus: 0 not required, 1 required, 2 sent, 3 failed; -1 when the answer has none. */
    fun parseWaitingListCheckNotificationResult(json: String?): InRestaurantCommonResultData.WaitingListCheckNotification? {
        val o = toObject(json) ?: return null
        val result = fillCommon(InRestaurantCommonResultData().WaitingListCheckNotification(), o)
        // A non-numeric value also reads as -1.
        result.smsstatus = o.optInt("smsstatus", -1)
        return result
    }

    fun parseDeliveryListCheckNotificationResult(json: String?): InRestaurantCommonResultData.DeliveryListCheckNotification? {
        val o = toObject(json) ?: return null
        val result = fillCommon(InRestaurantCommonResultData().DeliveryListCheckNotification(), o)
        result.smsstatus = o.optInt("smsstatus", -1)
        return result
    }

    fun parseTakeAwayListCheckNotificationResult(json: String?): InRestaurantCommonResultData.TakeAwayListCheckNotification? {
        val o = toObject(json) ?: return null
        val result = fillCommon(InRestaurantCommonResultData().TakeAwayListCheckNotification(), o)
        result.smsstatus = o.optInt("smsstatus", -1)
        return result
    }

    fun parseWaitingListNotificationResult(json: String?): InRestaurantCommonResultData.WaitingListNotification? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().WaitingListNotification(), it) }

    fun parseReservationListNotificationResult(json: String?): InRestaurantCommonResultData.ReservationListNotification? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().ReservationListNotification(), it) }

    /** resultCode 2 is an error whose clientMessage the table screens show. */
    fun parseTableListUpdate(json: String?): InRestaurantCommonResultData.TableListUpdate? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().TableListUpdate(), it) }

    /**
     * Same handling as parseTableListUpdate.
     */
    fun parseStatusTableListUpdate(json: String?): InRestaurantCommonResultData.TableListUpdate? =
        toObject(json)?.let { fillCommon(InRestaurantCommonResultData().TableListUpdate(), it) }

    fun parseDeviceSettingsIDResult(json: String?): InRestaurantCommonResultData.DeviceSettingsID {
        val result = InRestaurantCommonResultData().DeviceSettingsID()
        // Bad text returns a blank result rather than null, with no code set.
        val o = toObject(json) ?: return result
        fillCommon(result, o)
        result.devsetID = str(o, "devsetID")
        return result
    }

    /**
     * These pass a null from toObject straight to fillCommon. Bad text therefore gives code 0 and
     * "Invalid server answer" rather than null.
     */
    fun parseUpdateWaitingTimeResult(json: String?): InRestaurantCommonResultData.CommonResult =
        fillCommon(InRestaurantCommonResultData().CommonResult(), toObject(json))

    fun parsePosSeatedCustomerResult(json: String?): InRestaurantCommonResultData.GeneralResult =
        fillCommon(InRestaurantCommonResultData().GeneralResult(), toObject(json))

    fun parseUbonaCallResult(json: String?): InRestaurantCommonResultData.UbonaCallResult =
        fillCommon(InRestaurantCommonResultData().UbonaCallResult(), toObject(json))

    fun parseHisoryBillResult(json: String?): InRestaurantCommonResultData.HistoryBill =
        fillCommon(InRestaurantCommonResultData().HistoryBill(), toObject(json))

    fun parseThankUResponse(json: String?): InRestaurantCommonResultData.CommonResult =
        fillCommon(InRestaurantCommonResultData().CommonResult(), toObject(json))

    /**
     * Answers of /admin/paxreports: [{"_id": 2 seated | 3 deleted, "data": {"WLCovers": n,
     * "RSRVCovers": n, "RepeatCovers": n, "DOCovers": n, "DelCovers": {"<deltype>": n},
     * "nationality"|"hni"|"buksrc"|"gender": {"<value>": n}}}].
     */
    fun parseReportResults(response: JSONArray?): InRestaurantCommonResultData.ReportsResult {
        val result = InRestaurantCommonResultData().ReportsResult()
        result.mReports = ArrayList()
        // A null answer gives an empty list without setting a result code.
        if (response == null) return result
        for (o in objects(response)) {
            // Every report built from this entry carries its _id.
            val id = o.optInt(Reports._ID)
            // Entries without a data object add nothing.
            val data = o.optJSONObject(Reports.DATA) ?: continue
            // Each covers key that is present adds one report, so a data object with all four keys
            // gives four reports before the deletions and breakdowns.
            if (data.has(Reports.WAITING_LIST_COVERS)) {
                val report = report(id, Reports.WAITLIST_INDEX)
                report.setWaitingListCoversCount(data.optInt(Reports.WAITING_LIST_COVERS))
                report.setCoversCount(data.optInt(Reports.WAITING_LIST_COVERS))
                result.mReports.add(report)
            }
            if (data.has(Reports.RESERVATION_LIST_COVERS)) {
                val report = report(id, Reports.RESERVATION_INDEX)
                report.reservationCoversCount = data.optInt(Reports.RESERVATION_LIST_COVERS)
                report.setCoversCount(report.reservationCoversCount)
                result.mReports.add(report)
            }
            if (data.has(Reports.REPEAT_COVERS)) {
                val report = report(id, Reports.REPEAT_COVERS_INDEX)
                report.setRepeatCustomerCount(data.optInt(Reports.REPEAT_COVERS))
                report.setRepeatCoverText()
                result.mReports.add(report)
            }
            // Dine-out covers also use the waiting-list count field. DINEOUT_INDEX is what
            // distinguishes them.
            if (data.has(Reports.DINEOUT_COVERS)) {
                val report = report(id, Reports.DINEOUT_INDEX)
                report.setWaitingListCoversCount(data.optInt(Reports.DINEOUT_COVERS))
                report.setCoversCount(data.optInt(Reports.DINEOUT_COVERS))
                result.mReports.add(report)
            }
            data.optJSONObject(Reports.DELETE_COVERS)?.let { reasons ->
                val keys = reasons.keys()
                while (keys.hasNext()) {
                    val reason = keys.next()
                    // Each key of the deletion object is used as the report id, and a non-numeric
                    // key becomes 2. For example, {"5":3,"x":1} gives reports with ids 5 and 2 and
                    // counts 3 and 1.
                    val report = report(reason.toIntOrNull() ?: 2, Reports.DELETED_COVERS_INDEX)
                    report.setmDeleteCount(reasons.optInt(reason))
                    report.setDeleteCoverText()
                    result.mReports.add(report)
                }
            }
            // Each breakdown object becomes one report whose rows are its key and count pairs. A
            // missing object adds nothing.
            breakdown(id, Reports.NATIONALITY_INDEX, data.optJSONObject(Reports.NATIONALITY))?.let { result.mReports.add(it) }
            breakdown(id, Reports.HNI_INDEX, data.optJSONObject(Reports.HNI))?.let { result.mReports.add(it) }
            breakdown(id, Reports.BOOKING_SOURCE_INDEX, data.optJSONObject(Reports.BOOKING_SOURCE))?.let { result.mReports.add(it) }
            breakdown(id, Reports.GENDER_INDEX, data.optJSONObject(Reports.GENDER))?.let { result.mReports.add(it) }
        }
        result.mResultCode = 1
        return result
    }

    fun showServerData(json: String?, tag: String?) {
        // Logs the raw answer at debug level, under TAG when no tag is given and as "null" when
        // there is no text.
        Log.d(tag ?: TAG, json ?: "null")
    }

    // ---------------------------------------------------------------------------------------
    // Item builders
    // ---------------------------------------------------------------------------------------

    private fun waitingListItem(o: JSONObject): WaitingList {
        // The estimated wait arrives as separate hours and minutes, each 0 when missing.
        val hours = o.optInt("est_hrs")
        val minutes = o.optInt("est_min")
        // countryCode() adds a leading '+'. Every time passes through iso, so a time given as
        // positive milliseconds reaches the model as server-format text.
        val item = WaitingList(str(o, InRestaurantCommonResultData.GUEST_NAME),
            str(o, InRestaurantCommonResultData.GUEST_PHNO), countryCode(o),
            str(o, InRestaurantCommonResultData.GUEST_COMMENT),
            o.optInt(InRestaurantCommonResultData.GUEST_COUNT), str(o, "_id"), hours, minutes,
            o.optInt(InRestaurantCommonResultData.PRIORITY),
            o.optInt(InRestaurantCommonResultData.NOTIFICATION_STATUS),
            iso(o, InRestaurantCommonResultData.NOTIFICATION_STATUS_TIME),
            o.optInt(InRestaurantCommonResultData.CALL_STATUS), iso(o, InRestaurantCommonResultData.CALL_TIME),
            iso(o, "regTime", InRestaurantCommonResultData.REGISTER_TIME),
            str(o, InRestaurantCommonResultData.GUEST_EMAIL), o.optInt("contact"),
            o.optInt(InRestaurantCommonResultData.GUEST_WL_TYPE), o.optInt(InRestaurantCommonResultData.GUEST_VIP),
            o.optDouble(InRestaurantCommonResultData.GUEST_BILL, 0.0),
            o.optInt(InRestaurantCommonResultData.KIDS_COUNT), o.optInt(InRestaurantCommonResultData.ADULTS_COUNT),
            iso(o, InRestaurantCommonResultData.CHO_TIME), o.optInt(InRestaurantCommonResultData.VEG_COUNT))
        // A missing local id becomes an empty string, not null.
        item.setLocalId(str(o, "clientLocalId") ?: "")
        item.setType(o.optInt("type"))
        item.setStatus(o.optInt("status"))
        // The seated time setter is called only when the value is present.
        iso(o, InRestaurantCommonResultData.SEATED_TIME)?.let { item.setmSeatedTime(it) }
        // Set only when the registration time parses to a positive value. 0 means missing or
        // unparseable.
        millis(o, "regTime", InRestaurantCommonResultData.REGISTER_TIME).let {
            if (it > 0) item.setItemAddedToWaitingListTime(it)
        }
        // Preferences come from the nested "pref" object. Without it, smoke falls back to the flat
        // SMOKING key and music and family to 0. When "pref" exists but lacks "smoke", optInt
        // gives 0 and the flat key is not read.
        val pref = o.optJSONObject("pref")
        item.setmSmokeValue(pref?.optInt("smoke") ?: o.optInt(InRestaurantCommonResultData.SMOKING))
        item.setLowMusicPref(pref?.optInt("music") ?: 0)
        item.setFamilyPref(pref?.optInt("family") ?: 0)
        // Loyalty details are nested in "easyLylt", and each is 0 when that object is missing.
        val loyalty = o.optJSONObject("easyLylt")
        item.setEasySearch(loyalty?.optInt("easySearch") ?: 0)
        item.setEasyMember(loyalty?.optInt("easyMember") ?: 0)
        item.setmPoints(loyalty?.optInt("points") ?: 0)
        item.setLoyalty(o.optInt("lylt"))
        item.setNumVisit(o.optInt("visit"))
        // Array fields go through joined(). A plain string is kept as it is, and a missing key
        // gives null, except valet ids, which become empty.
        item.setTableId(joined(o, "reserved_tableId"))
        item.setTableName(joined(o, "reserved_tableName"))
        item.setValetIds(joined(o, InRestaurantCommonResultData.VALETS) ?: "")
        item.setmCustomerTags(joined(o, InRestaurantCommonResultData.CUST_TAGS))
        item.setmTags(joined(o, InRestaurantCommonResultData.TAGS))
        item.setTableSection(str(o, "table_sectionId"))
        item.setGroupType(o.optInt("group"))
        item.setiGender(o.optInt(InRestaurantCommonResultData.GUEST_GENDER))
        // Birthday and anniversary become Date objects, or null when missing or not in server
        // format.
        item.setmBirthday(date(o, InRestaurantCommonResultData.GUEST_BIRTHDAY))
        item.setmAnnivDay(date(o, InRestaurantCommonResultData.GUEST_ANNIV))
        item.setRestored(o.optInt(InRestaurantCommonResultData.RESTORED))
        // Modified time is stored as milliseconds, 0 when absent or unparseable.
        item.setmModifiedTime(millis(o, InRestaurantCommonResultData.MODIFIED_TIME))
        item.setBookingSource(str(o, "cmpName"))
        item.setNationality(str(o, InRestaurantCommonResultData.PREF_NATIONALITY))
        item.setHni(o.optInt(InRestaurantCommonResultData.PREF_HNI))
        item.setSource(o.optInt("src"))
        item.setMedium(str(o, "medium"))
        item.setMemshipNo(str(o, "memshipNo") ?: "")
        item.setAgeGroup(str(o, InRestaurantCommonResultData.AGE_GROUP) ?: "")
        item.setMaleCount(o.optInt("guestcountMale"))
        item.setFemaleCount(o.optInt("guestcountFemale"))
        item.setTySent(o.optInt(InRestaurantCommonResultData.TYSENT))
        // A missing delete reason reads as 2.
        item.setDeleteReason(o.optInt("deltype", 2))
        item.setIsCheckedOut(o.optInt("chkout"))
        item.setDiscountAmt(o.optInt("discVal"))
        item.setDiscountDisc(str(o, "discDescp"))
        // Items built from server data are marked as synced.
        item.setSynced(true)
        return item
    }

    private fun reservationItem(o: JSONObject): ReservationList {
        // The comment has "<br>" replaced with newlines, and a missing comment becomes an empty
        // string rather than null.
        val item = ReservationList(str(o, InRestaurantCommonResultData.GUEST_NAME),
            str(o, InRestaurantCommonResultData.GUEST_PHNO),
            str(o, InRestaurantCommonResultData.GUEST_COMMENT)?.replace("<br>", "\n") ?: "",
            o.optInt(InRestaurantCommonResultData.GUEST_COUNT), str(o, "_id"),
            iso(o, InRestaurantCommonResultData.RES_TIME), iso(o, InRestaurantCommonResultData.SEATED_TIME),
            iso(o, "regTime", InRestaurantCommonResultData.REGISTER_TIME),
            o.optInt(InRestaurantCommonResultData.NOTIFICATION_STATUS),
            iso(o, InRestaurantCommonResultData.NOTIFICATION_STATUS_TIME),
            o.optInt(InRestaurantCommonResultData.CALL_STATUS), iso(o, InRestaurantCommonResultData.CALL_TIME),
            str(o, InRestaurantCommonResultData.GUEST_EMAIL), o.optInt("contact"),
            o.optInt(InRestaurantCommonResultData.GUEST_VIP), o.optDouble(InRestaurantCommonResultData.GUEST_BILL, 0.0),
            o.optInt(InRestaurantCommonResultData.RSRV_DNC), o.optInt(InRestaurantCommonResultData.KIDS_COUNT),
            o.optInt(InRestaurantCommonResultData.ADULTS_COUNT), iso(o, InRestaurantCommonResultData.CHO_TIME),
            o.optInt(InRestaurantCommonResultData.VEG_COUNT))
        item.setLocalId(str(o, "clientLocalId") ?: "")
        item.setStatus(o.optInt("status"))
        item.setResvStatus(o.optInt("rsrvStatus"))
        item.setType(o.optInt("type"))
        val pref = o.optJSONObject("pref")
        item.setmSmokeValue(pref?.optInt("smoke") ?: o.optInt(InRestaurantCommonResultData.SMOKING))
        item.setLowMusicPref(pref?.optInt("music") ?: 0)
        item.setFamilyPref(pref?.optInt("family") ?: 0)
        val loyalty = o.optJSONObject("easyLylt")
        item.setEasySearch(loyalty?.optInt("easySearch") ?: 0)
        item.setEasyMember(loyalty?.optInt("easyMember") ?: 0)
        item.setmPoints(loyalty?.optInt("points") ?: 0)
        item.setLoyalty(o.optInt("lylt"))
        item.setNumVisit(o.optInt("visit"))
        item.setTableId(joined(o, "reserved_tableId"))
        item.setTableName(joined(o, "reserved_tableName"))
        item.setValetIds(joined(o, InRestaurantCommonResultData.VALETS) ?: "")
        item.setmCustomerTags(joined(o, InRestaurantCommonResultData.CUST_TAGS))
        item.setmTags(joined(o, InRestaurantCommonResultData.TAGS))
        item.setTableSection(str(o, "table_sectionId"))
        item.setiGender(o.optInt(InRestaurantCommonResultData.GUEST_GENDER))
        item.setmBirthday(date(o, InRestaurantCommonResultData.GUEST_BIRTHDAY))
        item.setmAnnivDay(date(o, InRestaurantCommonResultData.GUEST_ANNIV))
        item.setRestored(o.optInt(InRestaurantCommonResultData.RESTORED))
        // Modified time reads "iModifiedTime" first and then MODIFIED_TIME.
        item.setmModifiedTime(millis(o, "iModifiedTime", InRestaurantCommonResultData.MODIFIED_TIME))
        item.setReservationAddedBy(str(o, "rsrvby"))
        item.setBookingSource(str(o, "cmpName"))
        item.setNationality(str(o, InRestaurantCommonResultData.PREF_NATIONALITY))
        item.setHni(o.optInt(InRestaurantCommonResultData.PREF_HNI))
        item.setSource(o.optInt("src"))
        item.setMedium(str(o, "medium"))
        item.setMemshipNo(str(o, "memshipNo") ?: "")
        item.setAgeGroup(str(o, InRestaurantCommonResultData.AGE_GROUP) ?: "")
        item.setMaleCount(o.optInt("guestcountMale"))
        item.setFemaleCount(o.optInt("guestcountFemale"))
        item.setTySent(o.optInt(InRestaurantCommonResultData.TYSENT))
        item.setDeleteReason(o.optInt("deltype", 2))
        item.setIsCheckedOut(o.optInt("chkout"))
        item.setDiscountAmt(o.optInt("discVal"))
        item.setDiscountDisc(str(o, "discDescp"))
        item.setAltDisc(str(o, "altDisc"))
        item.setPreOrderedItems(str(o, "preOrderDetails"))
        item.setmAutoConfirmed(o.optInt("autoCnfrmd"))
        // Arrival time is stored as milliseconds, 0 when missing.
        item.setmArrivalTime(millis(o, "arrivedTime"))
        item.setDoBookId(str(o, "doBookId"))
        item.setDoOfferDescp(str(o, "doOfferDescp"))
        item.setDoOfferId(str(o, "doOfferId"))
        item.setDoOfferName(str(o, "doOfferName"))
        item.setDoAdjAmnt(o.optInt("doAdjAmt"))
        item.setDoOffer(str(o, "doOffer"))
        item.setDoBonusOffer(str(o, "doBonusOffer"))
        item.setDoIsPrebooked(o.optInt("doPrebook"))
        item.setDOPrepaidAmount(o.optInt("doPreBookAmt"))
        // doType defaults to -1, unlike the other numeric fields here, which default to 0.
        item.setDoType(o.optInt("doType", -1))
        item.setPaidRsrv(o.optInt("paidRsrv"))
        item.setAmountPaid(o.optDouble("prepaid_amount", 0.0))
        item.setSynced(true)
        return item
    }

    private fun takeAwayItem(o: JSONObject): TakeAwayList {
        // Registration time here prefers REGISTER_TIME over "regTime", the reverse of the walk-in
        // and reservation builders.
        val item = TakeAwayList(str(o, InRestaurantCommonResultData.GUEST_NAME),
            str(o, InRestaurantCommonResultData.GUEST_PHNO), str(o, "_id"), o.optInt("est_hrs"),
            o.optInt("est_min"), o.optInt(InRestaurantCommonResultData.CALL_STATUS),
            iso(o, InRestaurantCommonResultData.REGISTER_TIME, "regTime"),
            iso(o, InRestaurantCommonResultData.NOTIFICATION_STATUS_TIME))
        // The local id may stay null here, unlike the walk-in builder.
        item.setLocalId(str(o, "clientLocalId"))
        item.setStatus(o.optInt("status"))
        item.setType(o.optInt("type"))
        item.setRestored(o.optInt(InRestaurantCommonResultData.RESTORED))
        item.setSeatedTime(iso(o, InRestaurantCommonResultData.SEATED_TIME))
        item.setReserverdTime(iso(o, InRestaurantCommonResultData.RES_TIME))
        // The bill amount is kept as text, so 250 becomes "250". A missing bill becomes an empty
        // string.
        item.setBillAmount(str(o, InRestaurantCommonResultData.GUEST_BILL) ?: "")
        item.setmPrepaidBill(o.optDouble("prepaidbill", 0.0))
        item.setBillnumber(str(o, InRestaurantCommonResultData.GUEST_BILL_NUM))
        item.setAddress(str(o, InRestaurantCommonResultData.GUEST_BILL_ADDRESS))
        item.setmComment(str(o, InRestaurantCommonResultData.GUEST_COMMENT) ?: "")
        item.setModifiedTime(millis(o, InRestaurantCommonResultData.MODIFIED_TIME))
        item.setTySent(o.optInt(InRestaurantCommonResultData.TYSENT))
        item.setSource(o.optInt("src"))
        item.setNotificationStatus(o.optInt(InRestaurantCommonResultData.NOTIFICATION_STATUS))
        // The call time is parsed into a Date and stored as Date.toString() text, not in server
        // format. It is null when missing or unparseable.
        item.setCallTime(date(o, InRestaurantCommonResultData.CALL_TIME)?.toString())
        item.setSynced(true)
        return item
    }

    /**
     * Reads the same fields as takeAwayItem, apart from the prepaid bill.
     */
    private fun deliveryItem(o: JSONObject): DeliveryList {
        val item = DeliveryList(str(o, InRestaurantCommonResultData.GUEST_NAME),
            str(o, InRestaurantCommonResultData.GUEST_PHNO), str(o, "_id"), o.optInt("est_hrs"),
            o.optInt("est_min"), o.optInt(InRestaurantCommonResultData.CALL_STATUS),
            iso(o, InRestaurantCommonResultData.REGISTER_TIME, "regTime"),
            iso(o, InRestaurantCommonResultData.NOTIFICATION_STATUS_TIME))
        item.setLocalId(str(o, "clientLocalId"))
        item.setStatus(o.optInt("status"))
        item.setType(o.optInt("type"))
        item.setRestored(o.optInt(InRestaurantCommonResultData.RESTORED))
        item.setSeatedTime(iso(o, InRestaurantCommonResultData.SEATED_TIME))
        item.setReserverdTime(iso(o, InRestaurantCommonResultData.RES_TIME))
        item.setBillAmount(str(o, InRestaurantCommonResultData.GUEST_BILL) ?: "")
        item.setBillnumber(str(o, InRestaurantCommonResultData.GUEST_BILL_NUM))
        item.setAddress(str(o, InRestaurantCommonResultData.GUEST_BILL_ADDRESS))
        item.setmComment(str(o, InRestaurantCommonResultData.GUEST_COMMENT) ?: "")
        item.setModifiedTime(millis(o, InRestaurantCommonResultData.MODIFIED_TIME))
        item.setTySent(o.optInt(InRestaurantCommonResultData.TYSENT))
        item.setSource(o.optInt("src"))
        item.setNotificationStatus(o.optInt(InRestaurantCommonResultData.NOTIFICATION_STATUS))
        item.setCallTime(date(o, InRestaurantCommonResultData.CALL_TIME)?.toString())
        item.setSynced(true)
        return item
    }

    /**
     * Shared by the alltables and POS paths. Reads the same fields as the waiting-list tables,
     * plus "expfree" as milliseconds (0 when missing).
     */
    private fun tableList(response: JSONArray): InRestaurantCommonResultData.TableListResult {
        val result = InRestaurantCommonResultData().TableListResult()
        result.mTables = ArrayList()
        var position = 0
        for (o in objects(response)) {
            val table = Table()
            table.set_ID(str(o, "_id", "tableid"))
            table.setTablename(str(o, "tablename"))
            table.setTableno(o.optInt("tableno"))
            table.setTablecapacity(o.optInt("tablecapacity"))
            table.setComment(str(o, "comment"))
            table.setStatus(o.optInt("status", 2))
            table.setSection(str(o, "section"))
            table.setPosTableId(str(o, "posId"))
            table.setExpfree(millis(o, "expfree"))
            table.setSourceOfOccupancy(o.optInt("sourceOfOccupancy"))
            table.setPosition(o.optInt("position", position))
            table.setSynced(1)
            result.mTables.add(table)
            position++
        }
        result.mResultCode = 1
        return result
    }

    private fun timeSlots(slots: JSONArray): ArrayList<ReservationTimeSlots> {
        val list = ArrayList<ReservationTimeSlots>()
        for (o in objects(slots)) {
            val id = str(o, "_id", "id") ?: ""
            val name = str(o, "name") ?: ""
            val max = o.optInt(InRestaurantCommonResultData.RESTAURANT_TIME_SLOTS_MAX_COVERS)
            // A slot without a range list is treated as its own single range, so a flat slot with
            // from and to keys works too.
            val ranges = o.optJSONArray(InRestaurantCommonResultData.RESTAURANT_TIME_SLOTS_RANGE)
                ?: JSONArray().put(o)
            for (range in objects(ranges)) {
                // A range missing either end is skipped.
                val from = iso(range, InRestaurantCommonResultData.RESTAURANT_TIME_SLOTS_RANGE_FROM) ?: continue
                val to = iso(range, InRestaurantCommonResultData.RESTAURANT_TIME_SLOTS_RANGE_TO) ?: continue
                try {
                    // The constructor takes "to" before "from". A ParseException from it drops
                    // only this range and logs the slot.
                    list.add(ReservationTimeSlots(id, name, to, from, max))
                } catch (e: ParseException) {
                    Log.e(TAG, "bad time slot $o", e)
                }
            }
        }
        return list
    }

    /**
     * countryCode is used only when the profile has no countrycode of its own.
     */
    private fun userDetails(o: JSONObject, countryCode: Int): UserDetails {
        val item = UserDetails(str(o, InRestaurantCommonResultData.GUEST_NAME),
            str(o, InRestaurantCommonResultData.GUEST_EMAIL), iso(o, "lastVisit"), o.optInt("visits"),
            o.optInt("type"), str(o, InRestaurantCommonResultData.GUEST_PHNO))
        item.setWlCount(o.optInt("wlCount"))
        item.setRlCount(o.optInt("rlCount"))
        item.setWllastVisit(iso(o, "wllastVisit"))
        item.setRllastvisit(iso(o, "rllastvisit"))
        item.setAddress(str(o, InRestaurantCommonResultData.GUEST_BILL_ADDRESS))
        item.setLoyalty(o.optInt("lylt"))
        // The gender setter is called only when the key exists, and a non-numeric value gives -1.
        if (o.has(InRestaurantCommonResultData.GUEST_GENDER)) item.setGender(o.optInt(InRestaurantCommonResultData.GUEST_GENDER, -1))
        item.setBdayInfo(iso(o, InRestaurantCommonResultData.GUEST_BIRTHDAY))
        // The birthday may stay null, but a missing anniversary becomes an empty string.
        item.setAnnivInfo(iso(o, InRestaurantCommonResultData.GUEST_ANNIV) ?: "")
        item.setPoints(o.optInt("points"))
        item.setAgegrp(str(o, InRestaurantCommonResultData.AGE_GROUP))
        item.setCountryCode(o.optInt("countrycode", countryCode))
        item.nationality = str(o, InRestaurantCommonResultData.PREF_NATIONALITY)
        item.companyName = str(o, "cmpName")
        // Tags and addresses are set only when they come as arrays. Otherwise the setters are not
        // called.
        o.optJSONArray(InRestaurantCommonResultData.CUST_TAGS)?.let { tags ->
            item.custTags = ArrayList()
            for (i in 0 until tags.length()) item.custTags.add(tags.optString(i))
        }
        o.optJSONArray("addresses")?.let { addresses ->
            val list = ArrayList<Address>()
            for (a in objects(addresses)) list.add(address(a))
            item.setAddressList(list)
        }
        return item
    }

    /**
     * Several fields accept two spellings, such as "pincode" or "pinCode". The first one that is
     * present and not null wins.
     */
    private fun address(o: JSONObject): Address {
        val item = Address()
        item.setId(str(o, "_id", "addrId"))
        item.setName(str(o, "name", "addrLabel"))
        item.setAddress(str(o, "address", "addrFull"))
        item.setLandmark(str(o, "landmark"))
        item.setCity(str(o, "city"))
        item.setState(str(o, "state"))
        item.setPincode(str(o, "pincode", "pinCode"))
        item.setPhno(str(o, "phno"))
        return item
    }

    private fun order(o: JSONObject): Order {
        // The order items are built first because the Order constructor takes the finished list.
        val items = ArrayList<OrderItems>()
        o.optJSONArray("orderItems")?.let { array ->
            for (i in objects(array)) {
                // Addons and customizations are null, not empty, when an item has none.
                val item = OrderItems(str(i, "_id"), str(i, "menuItem"), i.optDouble("cost", 0.0),
                    i.optInt("quantity"), i.optInt("itemId"), addons(i.optJSONArray("addons")),
                    customizations(i.optJSONArray("customizations")))
                item.description = str(i, "description")
                item.setCategory(str(i, "category"))
                item.setIsTreat(i.optInt("isTreat"))
                item.setPosId(str(i, "posId"))
                item.setIdineSitemId(str(i, "idineSitemId"))
                item.setIdineUOM(str(i, "UOM"))
                items.add(item)
            }
        }
        // The order time is a Date parsed from "time", or null when missing or not in server
        // format.
        val order = Order(str(o, "_id"), str(o, "userId"), str(o, "username"), str(o, "useremail"),
            str(o, "resId"), str(o, "addressId"), date(o, "time"), items, o.optInt("status"),
            o.optDouble("cost", 0.0), o.optInt("payment_type"), str(o, "userphoneno"))
        order.setOrderID(str(o, "orderID"))
        // The local id falls back to the server "_id".
        order.setLocalId(str(o, "clientLocalId", "_id"))
        order.setType(o.optInt("type"))
        o.optJSONObject("address")?.let { order.setAddress(address(it)) }
        order.setVendor(o.optInt("vendor"))
        order.setBillNumber(str(o, "billNumber"))
        order.setDelivery_cost(o.optDouble("delivery_cost", 0.0))
        order.setPackaging_cost(o.optDouble("packaging_cost", 0.0))
        // The delivery time setter is called only when the key is present.
        if (o.has("est_delv_time")) order.setEst_delv_time(o.optInt("est_delv_time"))
        order.setCancel_reason(o.optInt("cancel_reason"))
        order.setSource(o.optInt("source"))
        order.setAccepted_time(date(o, "accepted_time"))
        order.setModified_time(date(o, "modified_time"))
        order.setDispatched_time(date(o, "dispatched_time"))
        order.setDelv_time(date(o, "delv_time"))
        order.setCnl_time(date(o, "cnl_time"))
        val taxes = ArrayList<Taxes>()
        // Taxes always get a list, which is empty when the answer has none.
        o.optJSONArray("taxes")?.let { array ->
            for (t in objects(array)) taxes.add(Taxes(str(t, "name"), t.optDouble("amount", 0.0), t.optDouble("percent", 0.0)))
        }
        order.setTaxes(taxes)
        order.setState(o.optInt("state"))
        order.setBillPndg(o.optInt("billPndg"))
        order.setDelivery_id(str(o, "delivery_id"))
        order.setTracking_link(str(o, "tracking_link"))
        order.setDriver_phno(str(o, "driver_phno"))
        order.setDriver_name(str(o, "driver_name"))
        order.setServiceable(str(o, "serviceable"))
        order.setPayment_status(o.optInt("payment_status"))
        order.setOrderTakenBy(str(o, "orderTakenBy"))
        order.setComments(str(o, "comments"))
        order.setPrepaidAmount(o.optDouble("prepaidAmount", 0.0))
        order.setSubCost(o.optDouble("subCost", 0.0))
        order.setDiscount(o.optDouble("discount", 0.0))
        order.setCopounCode(str(o, "copounCode"))
        order.setOrderForLater(date(o, "orderForLater"))
        order.setOutletName(str(o, "outletName"))
        order.setSynced(1)
        return order
    }

    private fun addons(array: JSONArray?): Array<MenuAddons>? {
        // A missing array gives null. Entries that are not objects are dropped.
        if (array == null) return null
        return objects(array).map { a ->
            val addon = MenuAddons(str(a, "_id"), a.optDouble("cost", 0.0), a.optInt("quantity"), str(a, "name"))
            addon.setPosId(str(a, "posId"))
            addon
        }.toTypedArray()
    }

    private fun customizations(array: JSONArray?): Array<MenuCustomization>? {
        if (array == null) return null
        return objects(array).map { c ->
            val id = str(c, "_id")
            // A customization without items gets an empty array. Each choice receives the
            // customization's _id as its last argument.
            val items = objects(c.optJSONArray("items") ?: JSONArray()).map { i ->
                MenuCustItem(str(i, "_id"), i.optDouble("cost", 0.0).toFloat(), i.optInt("quantity"), str(i, "name"), id)
            }.toTypedArray()
            MenuCustomization(c.optInt("isMultiselect"), str(c, "name"), items, id, c.optInt("isMandatory"))
        }.toTypedArray()
    }

    private fun report(id: Int, index: Int): Reports {
        val report = Reports()
        report.set_ID(id)
        // Cover text and module index both come from the same index.
        report.setCoverTextForId(index)
        report.setmModuleIndex(index)
        return report
    }

    private fun breakdown(id: Int, index: Int, values: JSONObject?): Reports? {
        // A missing breakdown object gives null, so the caller adds no report.
        if (values == null) return null
        val report = report(id, index)
        val keys = values.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            report.reportsData.add(ReportsData(key, values.optInt(key)))
        }
        return report
    }

    // ---------------------------------------------------------------------------------------
    // JSON helpers
    // ---------------------------------------------------------------------------------------

    private fun <T : InRestaurantCommonResultData.CommonResult> fillCommon(result: T, o: JSONObject?): T {
        // A null object, from bad text, gives code 0 and a fixed message.
        if (o == null) {
            result.mResultCode = 0
            result.mClientMessage = "Invalid server answer"
            return result
        }
        // "resultCode" wins, "status" is used when resultCode is missing or not numeric, and the
        // code is 0 when both are missing.
        result.mResultCode = o.optInt("resultCode", o.optInt("status"))
        // Message keys are tried in the order clientMessage, Msg, error, so a success message
        // hides an error string in the same answer.
        result.mClientMessage = str(o, "clientMessage", "Msg", "error")
        return result
    }

    private fun errorOf(o: JSONObject): String? {
        // An explicit "error" string wins. Otherwise a resultCode that reads as 0 counts as
        // failure, so {"resultCode":0} gives "Request failed". A missing resultCode is no error.
        str(o, "error")?.let { return it }
        if (o.has("resultCode") && o.optInt("resultCode") == 0) return str(o, "clientMessage") ?: "Request failed"
        return null
    }

    /**
     * Only an object passes through. An array or bad text gives null.
     */
    private fun toObject(json: String?): JSONObject? = parseAny(json) as? JSONObject

    private fun parseAny(json: Any?): Any? {
        // JSON that is already parsed is returned unchanged, so callers may pass either objects or
        // text.
        if (json is JSONObject || json is JSONArray) return json
        // Anything that is not a string or JSON, such as a number or null, gives null. Surrounding
        // whitespace is ignored.
        val text = (json as? String)?.trim() ?: return null
        return try {
            // The first character decides the type. Text such as "ok" returns null without
            // logging, while malformed JSON is logged and also returns null.
            when {
                text.startsWith("{") -> JSONObject(text)
                text.startsWith("[") -> JSONArray(text)
                else -> null
            }
        } catch (e: JSONException) {
            Log.e(TAG, "not JSON: $text", e)
            null
        }
    }

    /** The sections text in the {"data":[...]} form, from an object, an array or JSON text. */
    private fun sectionsJson(value: Any?): String? {
        // An object counts only if it already has the data key. An array is wrapped in a new
        // object under that key.
        return when (val parsed = parseAny(value)) {
            is JSONObject -> if (parsed.has(InRestaurantCommonResultData.TABLE_SECTION_DATA)) parsed.toString() else null
            is JSONArray -> JSONObject().put(InRestaurantCommonResultData.TABLE_SECTION_DATA, parsed).toString()
            else -> null
        }
    }

    private fun objects(array: JSONArray): List<JSONObject> {
        val list = ArrayList<JSONObject>()
        // Entries that are not objects (numbers, strings, nulls) are skipped, so indexes in the
        // result can differ from the array's.
        for (i in 0 until array.length()) array.optJSONObject(i)?.let { list.add(it) }
        return list
    }

    private fun str(o: JSONObject?, vararg keys: String): String? {
        if (o == null) return null
        for (key in keys) {
            // Keys are tried in order. A present JSON null is skipped, but an empty string is
            // returned, so {"_id":null,"tableid":"7"} gives "7". Non-string values come back as
            // their text.
            if (o.has(key) && !o.isNull(key)) return o.optString(key)
        }
        return null
    }

    private fun flag(o: JSONObject, key: String): Boolean {
        // A missing key gives null from opt, which falls to the else branch and reads as false.
        return when (val value = o.opt(key)) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> value == "1" || value.equals("true", ignoreCase = true)
            else -> false
        }
    }

    private fun color(o: JSONObject, key: String, fallback: String): String {
        // Whitespace is trimmed before the pattern check, so " #FF0000 " is accepted as "#FF0000".
        val value = str(o, key)?.trim() ?: return fallback
        return if (COLOR_PATTERN.matches(value)) value else fallback
    }

    private fun ageGroups(o: JSONObject): String {
        val value = o.opt(InRestaurantCommonResultData.AGE_GROUP)
        if (value is JSONArray) {
            val parts = ArrayList<String>()
            for (i in 0 until value.length()) parts.add(value.optString(i))
            return parts.joinToString(",")
        }
        // A non-array value is taken as its text, and a missing one gives an empty string.
        return str(o, InRestaurantCommonResultData.AGE_GROUP) ?: ""
    }

    private fun countryCode(o: JSONObject): String {
        // A number 91 and the string "91" both become "+91", and "+44" stays as it is. A missing
        // code gives an empty string.
        val code = str(o, "countrycode") ?: return ""
        return if (code.startsWith("+")) code else "+$code"
    }

    /** A JSON array joined with ';' (the form the local tables keep); a string is taken as is. */
    private fun joined(o: JSONObject, key: String, separator: String = ";"): String? {
        // A missing key gives null.
        val value = o.opt(key) ?: return null
        if (value is JSONArray) {
            val parts = ArrayList<String>()
            for (i in 0 until value.length()) {
                // Null entries are skipped instead of becoming text.
                if (!value.isNull(i)) parts.add(value.optString(i))
            }
            // The ';' form goes through InResturantUtility.convertArrayListToString. Any other
            // separator uses a plain join.
            return if (separator == ";") InResturantUtility.convertArrayListToString(parts) else parts.joinToString(separator)
        }
        // A JSON null gives null. Any other value that is not an array is kept as its text.
        return if (value == JSONObject.NULL) null else value.toString()
    }

    /**
     * A fresh formatter is made for each call because SimpleDateFormat instances are not safe to
     * share across threads.
     */
    private fun serverFormat(): SimpleDateFormat {
        val format = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format
    }

    /** The first of the keys as a server time string; positive milliseconds are converted. */
    private fun iso(o: JSONObject, vararg keys: String): String? {
        // Keys are tried in order. Zero or negative numbers and blank or "null" strings move on to
        // the next key.
        for (key in keys) {
            if (!o.has(key) || o.isNull(key)) continue
            val value = o.opt(key)
            if (value is Number) {
                if (value.toLong() > 0) return serverFormat().format(Date(value.toLong()))
                continue
            }
            val text = value.toString().trim()
            if (text.isEmpty() || text.equals("null", ignoreCase = true)) continue
            // Numeric strings count as milliseconds too. For example, "86400000" is formatted as
            // "1970-01-02T00:00:00.000Z".
            val asNumber = text.toLongOrNull()
            if (asNumber != null) {
                if (asNumber > 0) return serverFormat().format(Date(asNumber))
                continue
            }
            // Any other text is returned unchecked. date() later gives null for it if it is not in
            // server format.
            return text
        }
        return null
    }

    private fun date(o: JSONObject, vararg keys: String): Date? {
        // Reads through iso, so both server strings and millisecond values are accepted.
        val text = iso(o, *keys) ?: return null
        return try {
            serverFormat().parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * 0 means missing or unparseable.
     */
    private fun millis(o: JSONObject, vararg keys: String): Long = date(o, *keys)?.time ?: 0L

    private fun dayOfWeek(key: String): Int? {
        // Numbers must lie between Calendar.SUNDAY (1) and Calendar.SATURDAY (7). 0 or 8 gives
        // null.
        key.toIntOrNull()?.let { return if (it in Calendar.SUNDAY..Calendar.SATURDAY) it else null }
        // Names match on their first three letters in any case, so "Mon", "monday" and "MONDAY"
        // are all Monday. "m" gives null.
        return when (key.lowercase(Locale.US).take(3)) {
            "sun" -> Calendar.SUNDAY
            "mon" -> Calendar.MONDAY
            "tue" -> Calendar.TUESDAY
            "wed" -> Calendar.WEDNESDAY
            "thu" -> Calendar.THURSDAY
            "fri" -> Calendar.FRIDAY
            "sat" -> Calendar.SATURDAY
            else -> null
        }
    }
}
