/*
 * Collects app-wide helpers in one singleton object. They cover splitting and joining text on ';',
 * ',', '&' and '-', parsing ISO timestamps with a literal Z in GMT and printing them in the device
 * zone, money formatting from the application's currency and round-off settings, and phone checks
 * keyed on substrings of a country code. They also set reservation rules for delete reasons and
 * delete-button visibility. Many methods read settings through
 * FenviZaWaitApplication.getInstance(), so the application object must exist before they run. The
 * only mutable state is the display metrics and density cached by dpToPx, plus
 * FenviZaNetworkRequestManager.serverURL, which setServerUrl writes and feedbackAppPackage and
 * getDeliveryAddressFromServer read.
 */
package com.app.inreswait.admin.common

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.dialog.RedeemDialog
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.events.data.EventsContract
import com.app.inreswait.admin.orders.orderlist.controller.OrderErrorListener
import com.app.inreswait.admin.orders.orderlist.controller.UserAddressResponseListener
import com.app.inreswait.admin.reservation.reservationlist.controller.DineoutData
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inreswait.admin.tools.IntentTools
import com.app.inreswait.admin.tools.NetworkTools
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase
import com.app.inreswait.roomdatabase.entity.Tag

import java.io.ByteArrayOutputStream
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object InResturantUtility {

    /**
     * Density cached by dpToPx. It stays 0 until the first dpToPx call fills it together with
     * displayMetrics.
     */
    private var multiplicationFactor: Float = 0.toFloat()

    @JvmStatic
    fun isInternetAvailable(context: Context): Boolean {
        return isNetworkAvailable()
    }

    /**
     * Returns false when no callerId is stored. Otherwise it is true if at least one of the three
     * stored number entries exists. The values are only null-checked, not checked for content.
     */
    fun isExtoelCredentialsAvailable(): Boolean {
        val callerId = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId")
            ?: return false
        val phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1")
        val phhstnum2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2")
        val llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum")
        return phhstnum1 != null || phhstnum2 != null || llhstnum != null

    }

    /**
     * Builds the base URL from the stored IP and port. A missing preference is written into the
     * string template as the text null.
     */
    fun getLocalIpUrl(): String {
        val fenviZaWaitApplication = FenviZaWaitApplication.getInstance()
        val mBotzeeIP = fenviZaWaitApplication.getSharedPreferenceUrl("configuredBotzeeip")
        val mPort = fenviZaWaitApplication.getSharedPreferenceUrl("port")
        return "http://$mBotzeeIP:$mPort"
    }

    private val mResId: String? = null

    /**
     * Picks the feedback app's package by exact string match of the current serverURL against
     * three fixed servers. Any other URL, including one that differs only by a trailing slash or
     * port, falls back to the default package. onFeebackButtonClicked uses this to test whether
     * the app is installed.
     */
    val feedbackAppPackage: String
        get() {
            if (FenviZaNetworkRequestManager.serverURL == "http://203.0.113.10:3000")
                return "com.fenviza.feedbacksg"

            if (FenviZaNetworkRequestManager.serverURL == "http://203.0.113.11:3000")
                return "com.fenviza.feedback.uk"

            if (FenviZaNetworkRequestManager.serverURL == "http://203.0.113.12:3000")
                return "com.fenviza.feedback.uae"

            return "com.fenviza.feedback"
        }

    /**
     * True when the stored restaurant id is one of the four fixed keys. Only the presence of the
     * key matters; the mapped values are never read. The map is rebuilt on every access.
     */
    val isSingaporeAnjapparLogin: Boolean
        get() {
            val map = HashMap<String, String>()
            map["58dcf026e3fd614f74d047d6"] = "1"
            map["58dcedeee3fd614f74d045b8"] = "2"
            map["58dcec20e3fd614f74d04534"] = "3"
            map["58898aacd64503af3355005a"] = "4"
            return map[RestaurantPrefrence(FenviZaWaitApplication.getInstance()).getRestId()] != null
        }

    fun getBitmapFromDrawable(context: Context, res: Int): Bitmap {
        return BitmapFactory.decodeResource(context.resources, res)
    }

    /**
     * Returns null both for a null bitmap and when compression throws, so a caller cannot tell the
     * two cases apart.
     */
    fun getByteArrayFromBitmap(context: Context, bitmap: Bitmap?): ByteArray? {
        var byteArray: ByteArray? = null

        if (bitmap == null) {
            return null
        }

        try {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored */, stream)
            byteArray = stream.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return byteArray
    }

    /**
     * Builds the format pattern from the round-off setting. With round-off 2 and a symbol of "$",
     * a cost of 7.5 gives the pattern "%.2f" and then "$7.50". String.format uses the default
     * locale, so the decimal separator can be a comma.
     */
    @JvmStatic
    fun getDisplayFormatForCost(cost: Double): String {
        val fenviZaWaitApplication = FenviZaWaitApplication.getInstance()
        val currencySymbol = fenviZaWaitApplication.getCurrencySymbol()
        val decimalFormat = "%." + fenviZaWaitApplication.getRoundOff() + "f"
        val formatedCost = String.format(decimalFormat, cost)
        return currencySymbol + formatedCost
    }

    /**
     * Walks the view tree depth-first and gives every TextView the Montserrat regular face from
     * assets; subclasses such as Button and EditText are included. Each recursive call has its own
     * try, so an exception on one view is swallowed there and its siblings are still styled. A new
     * Typeface is created for each TextView.
     */
    fun overrideFonts(
        context: Context, v: View
    ) {
        try {
            if (v is ViewGroup) {
                val vg = v
                var i = 0
                val size = vg.childCount
                while (i < size) {
                    overrideFonts(context, vg.getChildAt(i))
                    i++
                }
            } else if (v is TextView) {
                v.typeface = Typeface.createFromAsset(
                    context.assets, "Montserrat-Regular.ttf"
                )
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Does nothing if either argument is null. Beyond that check the context argument is not read:
     * the input service comes from the view's own context, and the view's application window token
     * selects the window whose keyboard is hidden.
     */
    fun hideSoftKeyBoard(v: View?, context: Context?) {
        if (v == null || context == null)
            return

        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)

    }

    /**
     * Upper-cases only the first character and leaves the rest as given, so "abc def" becomes "Abc
     * def". The input must be non-empty, or setCharAt throws StringIndexOutOfBoundsException.
     */
    fun capitalizeString(str: String): String {
        val builder = StringBuilder(str)
        builder.setCharAt(0, Character.toUpperCase(builder.get(0)))
        return builder.toString()
    }

    /**
     * The master device may always act. Any other device needs a network connection and sync
     * turned off. When this returns false, operationNotAllowedMessage or
     * operationNotAllowedMessageFromTables explains the refusal.
     */
    fun canPerformOperation(): Boolean {
        if (isMaster)
            return true
        else
            return isInternetAvailable(FenviZaWaitApplication.getInstance()) && !FenviZaWaitApplication.getInstance().isSyncEnabled
    }

    /**
     * Picks the toast by connectivity alone. When offline, the first text is shown. When online,
     * the other blocking condition in canPerformOperation, sync being on, is what refused the
     * action, so the sync text is shown.
     */
    fun operationNotAllowedMessage() {
        if (!isNetworkAvailable())
            ToastHelper.showFailToast(
                FenviZaWaitApplication.getInstance(), FenviZaWaitApplication.getInstance().getString(R.string.slave_operation_not_allowed)
            )
        else
            ToastHelper.showFailToast(
                FenviZaWaitApplication.getInstance(), FenviZaWaitApplication.getInstance().getString(R.string.sync_message)
            )
    }

    /**
     * Makes the same choice as operationNotAllowedMessage, but uses the table-screen wording for
     * the offline case.
     */
    fun operationNotAllowedMessageFromTables() {
        if (!isNetworkAvailable())
            ToastHelper.showFailToast(
                FenviZaWaitApplication.getInstance(), FenviZaWaitApplication.getInstance().getString(R.string.slave_operation_not_allowed_table)
            )
        else
            ToastHelper.showFailToast(
                FenviZaWaitApplication.getInstance(), FenviZaWaitApplication.getInstance().getString(R.string.sync_message)
            )
    }


    /**
     * Splits on ';' and drops trailing empty pieces, so "a;b;" gives [a, b] while ";a" keeps its
     * leading empty entry. Pieces are not trimmed. An empty input gives an empty array, because
     * its single empty piece is dropped.
     */
    fun convertStringToArray(text: String?): Array<String>? {
        return if (text == null) null else text.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    /**
     * Null or blank input gives a new empty list. Otherwise the text is split on commas and each
     * piece is trimmed, and empty pieces are kept: "a, ,b" gives three entries, with an empty one
     * in the middle.
     */
    fun convertStringToArrayList(tags: String?): ArrayList<String> {
        if (tags != null && !tags.trim().isEmpty()) {
            val tagList = tags.split(",").map { it.trim() }
            return ArrayList(tagList)
        }
        return ArrayList()
    }

    /**
     * Same as convertStringToArrayList, but splits on ';', the separator that
     * convertArrayListToString writes.
     */
    fun convertSemiColorStringToArrayList(tags: String?): ArrayList<String> {
        if (tags != null && !tags.trim().isEmpty()) {
            val tagList = tags.split(";").map { it.trim() }
            return ArrayList(tagList)
        }
        return ArrayList()
    }


    /**
     * Splits on both ';' and ',' and trims each piece, so "a; b,c" becomes ["a","b","c"]. Empty
     * pieces are kept. Null or blank input gives an empty JSONArray.
     */
    fun convertStringToJSONArray(tags: String?): JSONArray {
        if (tags != null && tags.trim().length != 0) {
            val jsonArray = JSONArray()
            val tagList = tags.split(";", ",").map { it.trim() }

            for (tag in tagList) {
                jsonArray.put(tag)
            }
            return jsonArray
        }
        return JSONArray()
    }

    /**
     * Joins with ';' and no spaces. convertSemiColorStringToArrayList reads this back into the
     * same entries as long as no entry contains ';' or leading or trailing spaces.
     */
    fun convertArrayListToString(list: ArrayList<String>): String {
        return list.joinToString(";")
    }

    /**
     * Turns ';' separators into ',' by splitting and rejoining. A comma is written only once sb is
     * non-empty, so leading empty pieces vanish while inner ones stay: ";;a" gives "a", and "a;;b"
     * gives "a,,b".
     */
    fun convertStringColonToStringComma(text: String?): String? {
        if (text == null) return null
        val arr = text.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val sb = StringBuilder()
        for (anArr in arr) {
            if (sb.isNotEmpty())
                sb.append(',')
            sb.append(anArr)
        }
        return sb.toString()
    }

    /**
     * Uses the same rejoining as convertStringColonToStringComma with '-' turned into '/': "a-b-c"
     * gives "a/b/c", and trailing '-' characters are dropped.
     */
    fun convertStringHyphenToSlashComma(text: String?): String? {
        if (text == null) return null
        val arr = text.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val sb = StringBuilder()
        for (anArr in arr) {
            if (sb.isNotEmpty())
                sb.append('/')
            sb.append(anArr)
        }
        return sb.toString()
    }

    /**
     * Splits on '&' and drops trailing empty pieces without trimming; null input gives null.
     */
    fun convertSlotStringToArray(text: String?): Array<String>? {
        return if (text == null) null else text.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    /**
     * Splits on ',' without trimming, unlike convertStringToArrayList, and returns null for null
     * input.
     */
    fun convertStringToArrayFromComa(text: String?): Array<String>? {
        return if (text == null) null else text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    /**
     * Asks the package manager for the package; a NameNotFoundException is read as "not
     * installed".
     */
    fun appInstalledOrNot(packageName: String, context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    /**
     * Reads the boolean preference whose key is the tab name; getPreferenceBoolean decides the
     * default for a missing key.
     */
    fun isTabEnabled(tab: String): Boolean {
        return FenviZaWaitApplication.getInstance().getPreferenceBoolean(tab)
    }

    /**
     * Rounds the same way as getDisplayFormatForCost but adds no currency symbol, so 7.5 with
     * round-off 2 gives "7.50".
     */
    @JvmStatic
    fun formatForCostWithoutCurrency(cost: Double): String {
        val fenviZaWaitApplication = FenviZaWaitApplication.getInstance()

        val decimalFormat = "%." + fenviZaWaitApplication.getRoundOff() + "f"
        return String.format(decimalFormat, cost)
    }

    /**
     * Takes Arrays.toString, strips the brackets and turns each ", " into ";", so [a, b] gives
     * "a;b". An element that itself contains ", " is split by the same replace. An empty array
     * gives an empty string, because "[]" loses both brackets.
     */
    fun getStringFromArray(`in`: Array<String>?): String? {
        `in` ?: return null
        var str = Arrays.toString(`in`)
        str = str.substring(1, str.length - 1).replace(", ".toRegex(), ";")
        return str

    }

    /**
     * Also strips the brackets from Arrays.toString, but only rewrites ';' to ','. Elements
     * therefore stay joined by ", ": [a;b, c] gives "a,b, c".
     */
    fun getStringFromArrayWithoutSemiColon(`in`: Array<String>?): String? {
        `in` ?: return null
        var str = Arrays.toString(`in`)
        str = str.substring(1, str.length - 1).replace(";".toRegex(), ",")
        return str
    }

    /**
     * Tries the long "EEE MMM dd yyyy HH:mm:ss zzz" form first, then the ISO form itself, and
     * writes either one back as ISO with milliseconds in GMT. An empty result means neither form
     * parsed. Both parsers use the default locale, so day and month names must be in that locale.
     */
    fun convertToTimeZoneFormat(value: String): String {
        var sdfResource = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdfResource.timeZone = TimeZone.getTimeZone("GMT")
        try {
            val sdfDestination = SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss zzz")
            val oldTime = sdfDestination.parse(value)
            return sdfResource.format(oldTime)
        } catch (pex: ParseException) {
            try {
                return sdfResource.format(sdfResource.parse(value))
            } catch (pe: ParseException) {
                return ""
            }

        }


    }

    /**
     * Compares calendar fields rather than instants, so any two times on the same day match. Each
     * field is read in its own Calendar's time zone.
     */
    fun isSameDate(cal: Calendar, selectedDate: Calendar): Boolean {
        return cal.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
            && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
            && cal.get(Calendar.DATE) == selectedDate.get(Calendar.DATE)
    }

    /**
     * Gets today's midnight by formatting the current date in "dd MMM, yyyy" and parsing it back,
     * then compares it with the parsed date. The result is true only for days before today. If the
     * date fails to parse, selectedDate keeps a current instant, which is later than midnight, so
     * the result is false.
     */
    fun isOldDate(date: String): Boolean {
        val format = SimpleDateFormat("dd MMM, yyyy", Locale.US)
        var today = Date()
        var selectedDate = Date()
        try {
            today = format.parse(format.format(Date()))
            selectedDate = format.parse(date)
        } catch (e: ParseException) {
            Log.e("ParseException", e.toString())
        }

        return today.time > selectedDate.time
    }

    /**
     * A null date counts as editable. Otherwise edits are refused only when editing is off in the
     * app and the date lies before the start of today, with the hour, minute and second of the
     * current time set to zero.
     */
    fun isHistoryDataEditable(date: Date?): Boolean {
        if (date == null) return true
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        return if (!FenviZaWaitApplication.getInstance().isEditingEnabled && date.before(Date(calendar.timeInMillis))) {
            false
        } else
            true

    }

    /**
     * Runs delete with no selection on each named table, one after another, using a freshly
     * fetched DatabaseWrapper instance each time. It covers reservation, waitlist, table,
     * delivery, catering, order, menu, event, guest and enquiry data. The tables themselves stay.
     */
    fun clearDatabase(act: Context) {
        DatabaseWrapper.getInstance(act)
            .delete("reservationlist", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("reservationListHistory", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("waitingList", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("waitingListHistory", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("tables", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("tableListHistory", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("deliveryList", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("takeawayListHistory", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("callalerthistory", null, null)

        DatabaseWrapper.getInstance(act)
            .delete("cateringListHistory", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("cateringList", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("deliveryAddress", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("orderedItemList", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("menuCustomizations", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("menuAddOns", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("custItems", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("orderList", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("orderTaxes", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("orderHistoryList", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("orderedHistoryItemList", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("menu_table", null, null)

        DatabaseWrapper.getInstance(act)
            .delete("allmenuAddOns", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("allcustItems", null, null)
        DatabaseWrapper.getInstance(act)
            .delete("allmenuCustomizations", null, null)
        DatabaseWrapper.getInstance(act).delete(EventsContract.EventsEntry.TABLE_NAME, null, null)
        DatabaseWrapper.getInstance(act).delete(EventsContract.GuestEntry.TABLE_NAME, null, null)
        DatabaseWrapper.getInstance(act).delete("enquiry", null, null)

    }

    /**
     * Does nothing when offline, and neither listener is called then. Otherwise it sends
     * {"addr_id": id} to /client/getAddressbyId on the current serverURL.
     * UserAddressResponseListener gets the activity, view, local order id and live-order flag to
     * handle the reply; errorListener receives failures.
     */
    fun getDeliveryAddressFromServer(
        activity: Activity,
        id: String,
        localOrderID: String,
        errorListener: OrderErrorListener,
        addressView: View?,
        isLiveOrder: Int
    ) {
        if (isNetworkAvailable()) {
            val keyObj = JSONObject()
            try {
                keyObj.put("addr_id", id)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val uri = FenviZaNetworkRequestManager.serverURL + "/client/getAddressbyId"

            val request = FenviZaJsonObjectRequest(uri,
                keyObj,
                UserAddressResponseListener(activity, addressView, localOrderID,isLiveOrder),
                errorListener)
            FenviZaNetworkRequestManager.getInstance(activity).sendRequest(request)
        }
    }

    /**
     * 11 to 13 take "th" before the last-digit rule applies, so 11 gives 11th, while 21, 22 and 23
     * give 21st, 22nd and 23rd.
     */
    fun getDayOfMonthSuffix(n: Int): String {
        return if (n in 11..13) {
            "th"
        } else when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    /**
     * Keeps the text after the first '-': "x-123" gives "123". A number without '-' has indexOf
     * -1, so the start index is 0 and the number is kept whole.
     */
    fun stripOffCountryCode(input: Array<String>): Array<String> {
        val response = ArrayList<String>()
        for (i in input.indices) {
            val number = input[i]
            val stringIndex = number.indexOf("-") + 1
            val newNumber = number.substring(stringIndex)
            response.add(newNumber)

        }
        return response.toTypedArray()
    }

    /**
     * Fills a RedeemDialog with the guest's phone, name and email and shows it at once. Like any
     * dialog, it needs a live activity on the UI thread.
     */
    fun handleRedeemDialog(activity: Activity, phno: String, name: String, email: String) {

        val dialog = RedeemDialog(activity)
        dialog.setData(phno, name, email)
        dialog.show()
    }

    /**
     * Every connectivity check in this object passes through here to NetworkTools.
     */
    fun isNetworkAvailable(): Boolean {
        return NetworkTools.isNetworkConnected()
    }

    /**
     * Moves the given Date itself to 00:00:00.000 in the default time zone and returns that same
     * object, so the caller's Date changes too.
     */
    fun getStartOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        date.time = calendar.timeInMillis
        return date
    }

    /**
     * Changes its argument in place, as getStartOfDay does, to 23:59:59.999. A range from
     * getStartOfDay to this covers the whole day inclusively. Pass separate Date objects for the
     * two ends, or both end up equal.
     */
    fun getEndOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        date.time = calendar.timeInMillis
        return date
    }

    /**
     * Metrics and factor are captured on the first call only and reused afterwards, even for a
     * different context. The factor is the logical density, so at density 2.0, 8 dp gives 16 px.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        if (displayMetrics == null) {
            displayMetrics = context.resources.displayMetrics
            multiplicationFactor = displayMetrics!!.density
        }
        // Math.round rounds half up, so 1.5 dp at density 1.0 gives 2 px.
        return Math.round(dp * multiplicationFactor)
    }

    /**
     * Looks up this app's own package. A NameNotFoundException is rethrown as a RuntimeException
     * instead of being returned as a value.
     */
    fun getAppVersion(context: Context): Int {
        try {
            val pinfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return pinfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Could not get package name: $e")
        }

    }

    /**
     * Parses the ISO form in GMT and prints "MMM dd,yyyy HH:mm" in the default zone and locale.
     * Input that does not parse gives the text "none".
     */
    fun convertISOStringToDate(wllastVisit: String): String {
        // set the format to sdf
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        try {
            //create a date object with the corresponding parsed string
            val date = sdf.parse(wllastVisit)
            // create a new string with the date in the format of your liking
            return SimpleDateFormat("MMM dd,yyyy HH:mm").format(Date(date.time))
        } catch (e: android.net.ParseException) {
            e.printStackTrace()
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return "none"
    }

    /**
     * Maps a reason label to its code: "Restaurant denied" gives -1, and any unlisted label gives
     * 0.
     */
    fun getDeleteReasonIndex(reason: String): Int {
        return when (reason) {
            "Restaurant denied" -> -1
            "Customer cancelled" -> 1
            "Other reason" -> 2
            else -> 0
        }
    }

    /** True on the master device: the master switch of the settings (pref_master). */
    val isMaster: Boolean
        get() = FenviZaWaitApplication.getInstance().getMasterPreferenceValue()

    /** True while online ordering is on: the hard-off switch of the settings (pref_hardoff). */
    val isHardoff: Boolean
        get() = FenviZaWaitApplication.getInstance().getHardoffPreferenceValue()
    /**
     * Filled on the first dpToPx call and never refreshed afterwards.
     */
    private var displayMetrics: DisplayMetrics? = null
    /**
     * 15 × 60 × 1000 = 900,000 ms. getDeleteArray and setDeleteVisibility use it as the grace
     * period after a reservation's time.
     */
    private val FIFTEEN_MINS_IN_MILLIES = 15 * 60 * 1000

    fun dimBehind(popupWindow: PopupWindow?) {
        if (popupWindow == null)
            return
        val container: View
        // Climbs from the content view to the view that owns the popup window's layout params. The
        // climb is one level deeper when a background is set, and one more on M and later, so it
        // spans zero to two parents. That view only carries WindowManager.LayoutParams once the
        // popup is showing.
        container = if (popupWindow.background == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupWindow.contentView.parent as View
            } else {
                popupWindow.contentView
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupWindow.contentView.parent.parent as View
            } else {
                popupWindow.contentView.parent as View
            }
        }

        val context = popupWindow.contentView.context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = container.layoutParams as WindowManager.LayoutParams
        // The assignment replaces the whole flag set with FLAG_DIM_BEHIND alone. updateViewLayout
        // then applies the 0.7 dim right away.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        p.dimAmount = 0.7f
        wm.updateViewLayout(container, p)
    }

    /**
     * "-12" passes. "1.5", "", null and values outside Int range fail.
     */
    fun isNumberic(string: String?): Boolean {
        try {
            Integer.parseInt(string)

        } catch (nfe: NumberFormatException) {
            return false
        }

        return true
    }


    /**
     * True only for a valid position, so index 0 fails for an empty list and any index fails for
     * null.
     */
    fun isInBounds(list: List<*>?, index: Int): Boolean {
        return list != null && index >= 0 && index < list.size
    }

    /**
     * Matches day of month and month and ignores the year, read through the Date getters in the
     * default time zone. Either date being null gives false.
     */
    fun compareDatesForBdayAnniv(d0: Date?, d1: Date?): Boolean {
        return if (d0 == null || d1 == null) false else d0.date == d1.date && d0.month == d1.month

    }

    /**
     * Inverse of getReservationStatusValue for the five known labels; any other text maps to 0.
     */
    fun getReservationStatus(status: String): Int {
        when (status) {
            "Reject" -> return FenviZaWaitConstants.REJECT_RESERVATION_STATUS
            "Confirmed" -> return FenviZaWaitConstants.CONFIRMED_RESERVATION_STATUS
            "Waitlisted" -> return FenviZaWaitConstants.WAITLISTED_RESERVATION_STATUS
            "Partial Seated" -> return FenviZaWaitConstants.PARTIAL_RESERVATION_STATUS
            "Arrived" -> return FenviZaWaitConstants.ARRIVED_RESERVATION_STATUS
            else -> return 0
        }
    }

    /**
     * Checks the upper-cased keywords in order, and the first hit wins. Text that matches none is
     * cut to its first two letters when longer than four characters, otherwise returned whole:
     * "France" gives "FR", and "Peru" stays "PERU". Null or empty input gives "OTH".
     */
    fun getCountryCode(value: String?): String {
        if (value != null && !TextUtils.isEmpty(value)) {
            val str = value.toUpperCase()
            if (str.contains("INDIA")) {
                return "IN"
            } else if (str.contains("UNITED STATES") || str.contains("AMERICA"))
                return "US"
            else if (str.contains("UNITED KINGDOM"))
                return "UK"
            else if (str.contains("EUROPEAN"))
                return "EU"
            else if (str.contains("JAPAN"))
                return "JPN"
            else if (str.contains("MALAYSIA"))
                return "MYS"
            else if (str.contains("SINGAPORE"))
                return "SNG"
            else if (str.contains("EXPAT"))
                return "EXP"
            else
                return if (str.length > 4) str.substring(0, 2) else str
        }
        return "OTH"
    }

    /**
     * Logs a "Button clicks" event with the button name, the signed-in email stored under the
     * button name itself as the key, and a fixed app tag.
     */
    fun triggerButtonEvent(eventName: String) {
        val params = Bundle()
        params.putString("Button name", eventName)
        params.putString(
            eventName, SessionManager.userDetails["email"]
        )
        params.putString("APP_NAME", "IRR")
        FireBaseEventTracker.captureEvent("Button clicks", params)
    }

    /**
     * Returns a string of zeros whose length equals getPhoneNumberDigits for the same code: 8, 9
     * or 10. Codes are matched by substring, so any code that contains "65" takes the 8-digit
     * branch.
     */
    fun getDefaultPhoneNumber(countryCode: String): String {
        return if (countryCode.contains("968") || countryCode.contains("65") || countryCode.contains("973")) {
            "00000000"
        } else {
            if (countryCode.contains("971") || countryCode.contains("966")) "000000000" else "0000000000"

        }
    }

    /**
     * True for exactly the codes that take the 8- or 9-digit branches of getPhoneNumberDigits,
     * because the same five substrings are tested.
     */
    fun isForeignAccount(countryCode: String): Boolean {
        return countryCode.contains("968") || countryCode.contains("971") || countryCode.contains("966") || countryCode.contains(
            "65"
        ) || countryCode.contains("973")
    }

    /**
     * Accepts a number of the expected length that does not start with 0, or a 10-character number
     * that does start with 0. For an 8-digit code, "12345678" and "0123456789" both pass. For a
     * 10-digit code the first branch catches every 10-character input, so a leading 0 is rejected
     * there.
     */
    fun isValidForeignPhoneNumber(phoneNumber: String, countryCode: String): Boolean {
        if (phoneNumber.length == getPhoneNumberDigits(countryCode)) {
            return !phoneNumber.startsWith("0")
        } else if (phoneNumber.length == 10) {
            return phoneNumber.startsWith("0")
        }
        return false
    }

    /**
     * For codes accepted by isForeignAccount, drops the first character of a 10-character number,
     * which turns the leading-0 form accepted by isValidForeignPhoneNumber into the short form. It
     * does not check that the dropped character is 0. Other numbers come back unchanged.
     */
    fun getPhoneNumber(countryCode: String, phoneNumber: String): String {
        var phoneNumber = phoneNumber
        if (isForeignAccount(countryCode) && phoneNumber.length == 10) {
            phoneNumber = phoneNumber.substring(1)
        }
        return phoneNumber
    }

    /**
     * Returns the character length a local number must have for the code, tested in the same order
     * as getDefaultPhoneNumber.
     */
    private fun getPhoneNumberDigits(countryCode: String): Int {
        return if (countryCode.contains("968") || countryCode.contains("65") || countryCode.contains("973")) {
            8
        } else {
            if (countryCode.contains("971") || countryCode.contains("966")) 9 else 10

        }
    }

    /**
     * Returns a Calendar at this moment tomorrow in the default zone; the time of day is kept.
     */
    fun incrementDateByOne(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.DATE, 1)
        return calendar
    }

    /**
     * The launch intent opens FenviZaWaitTabActivity with the shortcut type as an int extra. The
     * ShortcutInfo is built only on API 25 (N_MR1) and later, so older devices get null. The name
     * serves as both the shortcut id and the labels, so two shortcuts with the same name share one
     * id.
     */
    fun buildShortcut(activity: Activity, name: String, shortcut: Int): ShortcutInfo? {
        val launch = Intent(activity, FenviZaWaitTabActivity::class.java)
        launch.action = Intent.ACTION_VIEW
        launch.putExtra("shortcut_type", shortcut)
        launch.addCategory(ShortcutInfo.SHORTCUT_CATEGORY_CONVERSATION)
        var shortcutInfo: ShortcutInfo? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            shortcutInfo = ShortcutInfo.Builder(activity, name)
                .setShortLabel(name)
                .setLongLabel(name)
                .setIcon(
                    Icon.createWithResource(
                        activity, R.drawable.app_launch
                    )
                )
                .setIntent(launch)
                .build()

        return shortcutInfo
    }

    /**
     * Removes every dynamic shortcut this app has published. Below API 25 there is no
     * ShortcutManager, and nothing happens.
     */
    fun removeDynamicShortcuts(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutManager = activity.getSystemService(ShortcutManager::class.java)
            shortcutManager.removeAllDynamicShortcuts()
        }
    }

    /**
     * Hands the guest's visit to the feedback app through an implicit intent with the action
     * "com.fenviza.user.feedback" and a Bundle under "info". When that package is not installed, a
     * failure toast is shown instead.
     */
    fun onFeebackButtonClicked(obj: ListBase, tableName: String?, context: Context) {
        if (InResturantUtility.appInstalledOrNot(feedbackAppPackage, context)) {
            val phno = obj.getmPhonenumber()
            val code = FenviZaWaitApplication.getAppendedCountryCode()
            // Removes code.length - 1 leading characters: with a five-character code, the first
            // four characters of the stored number are cut.
            val phno_withoutCountyCode = phno.substring(code.length - 1, phno.length)
            var intent = Intent()
            val data = Bundle()
            data.putString("name", obj.getmCustomerName())
            data.putString("phoneNumber", phno_withoutCountyCode)
            data.putString("email", obj.getmCustomerMail())
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            try {
                // The seated time is parsed as ISO in GMT and sent as epoch milliseconds. On a
                // parse failure, visittime is simply left out of the bundle.
                data.putLong("visittime", sdf.parse(obj.getmSeatedTime()).time)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            if (obj.getmBirthday() != null) data.putLong("birthDay", obj.getmBirthday().time)
            if (obj.getmAnnivDay() != null) data.putLong("anniversary", obj.getmAnnivDay().time)

            data.putInt("pax", obj.getmGroupCount())
            if (tableName != null) {
                if (tableName.length > 0) {
                    val str_arr = InResturantUtility.convertStringToArray(tableName)
                    // Only the first ';'-separated table name is sent.
                    data.putString("tableName", str_arr!![0])
                }
            }
            data.putString("restaurantName", (context.applicationContext as FenviZaWaitApplication).getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESNAME))
            intent.putExtra("info", data)
            intent.action = "com.fenviza.user.feedback"
            context.startActivity(intent)
        } else {
            ToastHelper.showFailToast(context, "Please install fenviZa Feedback")
        }
    }

    /**
     * Opens one of two pickers. When the year is disabled, CustomDatePickerDialog reports the text
     * as day, suffix, " of " and the month name. Otherwise a standard DatePickerDialog reports
     * "d-M-yyyy". On cancel, both re-send only the text for the original date, never returnDate,
     * and they send nothing when date was null.
     */
    fun showCustomCalendarDialog(
        mActivity: ReserveActivity,
        date: Date?,
        setToday: Boolean,
        callback: CalendarCallback
    ) {
        if (FenviZaWaitApplication.getInstance().isYearDisabled) {
            val cal = Calendar.getInstance()
            if (date == null) {
                cal.set(Calendar.MONDAY, Calendar.JANUARY)
                cal.set(Calendar.DAY_OF_MONTH, 1)
            } else {
                cal.timeInMillis = date.time
            }
            // In this branch the year is always the current one, whatever date was passed; only
            // month and day come from cal.
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            val currentmonth = cal.get(Calendar.MONTH)
            val today = cal.get(Calendar.DAY_OF_MONTH)


            val onDateSetListener =
                DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                    val calendar = Calendar.getInstance()
                    // set(year, month, day) keeps the current hour, minute, second and
                    // millisecond, so the Date passed on is the picked day at the present time of
                    // day.
                    calendar.set(year, month, dayOfMonth)
                    callback.returnText(dayOfMonth.toString() + getDayOfMonthSuffix(dayOfMonth) + " of " + DateFormatSymbols().months[month])
                    callback.returnDate(calendar.time)
                }

            val mDatePickerDialog = CustomDatePickerDialog(
                mActivity, currentYear, currentmonth, today, onDateSetListener
            )

            mDatePickerDialog.setCanceledOnTouchOutside(true)
            mDatePickerDialog.setOnCancelListener {
                if (date != null) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = date.time
                    callback.returnText(
                        calendar.time.date.toString() + getDayOfMonthSuffix(
                            calendar.time.date
                        ) + " of " + DateFormatSymbols().months[calendar.time.month]
                    )
                }
            }
            mDatePickerDialog.show()
        } else {
            val cal = Calendar.getInstance()
            if (date == null) {

                // setToday writes each field back with its own value, which leaves cal at now;
                // otherwise the picker opens on the fixed default below.
                if (setToday) {
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR))
                    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH))
                    cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH))
                } else {
                    cal.set(Calendar.YEAR, 1980)
                    cal.set(Calendar.MONTH, Calendar.JANUARY)
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                }


            } else {
                cal.timeInMillis = date.time
            }
            val currentYear = cal.get(Calendar.YEAR)
            val currentmonth = cal.get(Calendar.MONTH)
            val today = cal.get(Calendar.DAY_OF_MONTH)


            val onDateSetListener =
                DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                    val calendar = Calendar.getInstance()
                    calendar.set(year, month, dayOfMonth)


                    // The picker's month is zero-based, hence month + 1. No field is zero-padded.
                    callback.returnText(dayOfMonth.toString() + "-" + (month + 1) + "-" + year)
                    callback.returnDate(calendar.time)

                }
            val mDatePickerDialog = DatePickerDialog(
                mActivity, onDateSetListener, currentYear, currentmonth, today
            )

            mDatePickerDialog.setCanceledOnTouchOutside(true)
            mDatePickerDialog.setOnCancelListener {
                if (date != null) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = date.time
                    // Date.month counts from zero and Date.year from 1900, so both are shifted to
                    // match the text the listener builds.
                    callback.returnText(
                        calendar.time.date.toString() + "-" + (calendar.time.month + 1) + "-" + (calendar.time.year + 1900)
                    )
                }
            }
            // This branch allows no date after today; the year-disabled branch sets no such limit
            // here.
            mDatePickerDialog.datePicker.maxDate = Date().time
            mDatePickerDialog.show()
        }
    }

    /**
     * Expects ISO text with milliseconds and a literal Z, read in GMT. A parse failure leaves date
     * null, and the !! below then throws NullPointerException.
     */
    fun getTimeRange(time: String): Array<String> {
        val slotTime = java.util.ArrayList<String>()
        slotTime.add(0, "")
        slotTime.add(1, "")
        var date: Date? = null
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        try {
            date = sdf.parse(time)
        } catch (e: ParseException) {
        }

        val cal = Calendar.getInstance()
        cal.time = date!!
        // Hours after noon go through Calendar.HOUR, the 12-hour value, so 15 gives "3" with "PM".
        // Noon keeps "12" with "PM", and midnight gives "0" with "AM".
        if (cal.get(Calendar.HOUR_OF_DAY) > 12) {
            slotTime.add(0, cal.get(Calendar.HOUR).toString())
            slotTime.add(1, "PM")
        } else {
            slotTime[0] = cal.get(Calendar.HOUR_OF_DAY).toString()
            if (cal.get(Calendar.HOUR_OF_DAY) == 12) {
                slotTime.add(1, "PM")
            } else {
                slotTime.add(1, "AM")
            }
        }

        return slotTime.toTypedArray()
    }

    /**
     * Returns the hour 0 to 23 in the device's default zone for an ISO GMT string. It throws as
     * getTimeRange does when the text does not parse.
     */
    fun getHourOfDay(time: String): Int {
        var date: Date? = null
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        try {
            date = sdf.parse(time)
        } catch (e: ParseException) {
        }

        val cal = Calendar.getInstance()
        cal.time = date!!
        return cal.get(Calendar.HOUR_OF_DAY)
    }

    /**
     * Needs at least 24 characters, not merely a non-empty value; shorter text counts as no
     * pre-order.
     */
    fun isPreOrderDetailsAvailable(rsrv: ListBase): Boolean {
        return !TextUtils.isEmpty(rsrv.preOrderedItems) && rsrv.preOrderedItems.length >= 24
    }

    /**
     * Returns the minute of the hour, parsed the same way as getHourOfDay.
     */
    fun getMinsOfDay(time: String): Int {
        var date: Date? = null
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        try {
            date = sdf.parse(time)
        } catch (e: ParseException) {
        }

        val cal = Calendar.getInstance()
        cal.time = date!!
        return cal.get(Calendar.MINUTE)
    }

    /**
     * Keeps the day of date and replaces hour, minute and millisecond. The seconds of date are
     * left as they were, which matters for the exact equality test in getSlotRangeText.
     */
    fun getTimeInMillisec(hour: Int, mins: Int, date: Date): Long {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, mins)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    /**
     * With a non-zero index, only that slot is tested. With index 0, slots from 1 upward are tried
     * in order and the first that contains time wins; slot 0 itself is not tested on this path. A
     * match yields the slot's end hour and minute, and {-1, -1} means no slot matched.
     */
    fun calculateTimeSlot(
        mReservationTimeSlots: ArrayList<ReservationTimeSlots>,
        time: Date,
        mTimeSlotIndex: Int
    ): IntArray {
        val timeSlotSelection = intArrayOf(-1, -1)
        if (mTimeSlotIndex != 0) {
            return getSlotRange(mReservationTimeSlots, time, mTimeSlotIndex)
        }
        for (i in 1 until mReservationTimeSlots.size) {

            val timeSlot = getSlotRange(mReservationTimeSlots, time, i)
            if (timeSlot[0] == -1) {
                continue
            } else {
                return timeSlot
            }
        }
        return timeSlotSelection
    }

    /**
     * Returns text only when time falls exactly on the slot's end, to the millisecond; otherwise
     * null. The label comes from re-parsing the startTime and endTime strings through getHourOfDay
     * and getMinsOfDay, not from the cached hour fields.
     */
    fun getSlotRangeText(
        mReservationTimeSlots: ArrayList<ReservationTimeSlots>,
        time: Date,
        index: Int
    ): String? {
        val timeInMillisec = getTimeInMillisec(
            mReservationTimeSlots[index].endHourOfDay, mReservationTimeSlots[index].endMinsOfDay,
            time
        )
        if (time.time == timeInMillisec) {
            val startTimeString = mReservationTimeSlots[index].startTime
            val startHour = getHourOfDay(startTimeString)
            val startMin = getMinsOfDay(startTimeString)
            val endTimeString = mReservationTimeSlots[index].endTime
            val endHour = getHourOfDay(endTimeString)
            val endMins = getMinsOfDay(endTimeString)
            var slotRangeText = ""
            var minuteStart = ""
            var minuteEnd = ""
            if (startMin < 10) {
                minuteStart = "0"
            }
            if (endMins < 10) {
                minuteEnd = "0"
            }
            // Hours below 12 are zero-padded and get AM, noon stays 12 PM, and later hours drop 12
            // without padding: 9:05 to 14:30 gives "09:05 AM - 2:30 PM".
            if (startHour < 12) {
                if (startHour < 10) {
                    slotRangeText += "0"
                }
                slotRangeText += startHour.toString() + ":" + minuteStart + (startMin) + " AM"
            } else if (startHour >= 12) {
                val hour = if (startHour > 12) startHour - 12 else startHour
                slotRangeText += hour.toString() + ":" + minuteStart + (startMin) + " PM"
            }
            slotRangeText += " - "
            if (endHour < 12) {
                if (endHour < 10) {
                    slotRangeText += "0"
                }
                slotRangeText += endHour.toString() + ":" + minuteEnd + (endMins) + " AM"
            } else if (endHour >= 12) {
                val hour = if (endHour > 12) endHour - 12 else endHour
                slotRangeText += hour.toString() + ":" + minuteEnd + (endMins) + " PM"
            }
            return slotRangeText
        }
        return null
    }

    /**
     * Both bounds are built on time's own day, and the test is inclusive at both ends, so a time
     * equal to the end still matches. A slot whose end falls before its start on the same day
     * cannot match.
     */
    fun getSlotRange(
        mReservationTimeSlots: ArrayList<ReservationTimeSlots>,
        time: Date,
        index: Int
    ): IntArray {
        val timeSlotSelection = intArrayOf(-1, -1)
        val startTimeInMillisec = getTimeInMillisec(
            mReservationTimeSlots[index].startHourOfDay, mReservationTimeSlots[index].startMinsOfDay,
            time
        )
        val endTimeInMillisec = getTimeInMillisec(
            mReservationTimeSlots[index].endHourOfDay, mReservationTimeSlots[index].endMinsOfDay,
            time
        )
        if (time.time >= startTimeInMillisec && time.time <= endTimeInMillisec) {
            timeSlotSelection[0] = mReservationTimeSlots[index].endHourOfDay
            timeSlotSelection[1] = mReservationTimeSlots[index].endMinsOfDay
        }
        return timeSlotSelection
    }

    /**
     * Sends the session id raw as the Cookie header, or the literal text "null" when there is
     * none; gcm_id carries the stored FCM id.
     */
    fun getAPIHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "fenvizaAgent"
        val sessionID = SessionManager.sessionId
        if (sessionID == null) {
            headers["Cookie"] = "null"
        } else {
            headers["Cookie"] = sessionID
        }
        headers["gcm_id"] = SessionManager.fcmId
        return headers
    }

    /**
     * Applies the weights 0.299, 0.587 and 0.114 to channels from 0 to 255; a darkness of 0.5 or
     * more counts as dark. Pure red gives 1 - 76.245/255 ≈ 0.70, so dark. Pure green gives about
     * 0.41, so light. Alpha is ignored.
     */
    fun isColorDark(color: Int): Boolean {
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(
            color
        )) / 255
        return darkness >= 0.5
    }

    /**
     * Copies the stored "url" preference into FenviZaNetworkRequestManager.serverURL; if nothing
     * is stored, the current value stays. Requests and feedbackAppPackage read that field, so call
     * this before them.
     */
    fun setServerUrl() {
        val url = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("url")
        if (url != null) {
            FenviZaNetworkRequestManager.serverURL = url
        }


    }

    /**
     * Prints with a 12-hour clock and AM/PM marker in the default zone and locale; text that does
     * not parse gives an empty result.
     */
    fun convertDateToTimelineFormat(date: String): String {
        var myFormat: SimpleDateFormat?
        //creating the time zone type of GMT
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        try {
            myFormat = SimpleDateFormat("MMM dd, yyyy hh:mm aa")
            val dateObj = sdf.parse(date)
            return myFormat.format(Date(dateObj.time))
        } catch (ex: ParseException) {
            ex.printStackTrace()
        }

        return ""
    }

    /**
     * Below 2 gets one colour, 2 up to 4 a shared second colour, and 4 and up a third. Ratings
     * below 1, and NaN, fail every test and get #000000.
     */
    fun getRatingColor(rating: Double): Int {
        return if (rating >= 1 && rating < 2) Color.parseColor("#D0021B")
        else if (rating >= 2 && rating < 3) Color.parseColor("#f5821f")
        else if (rating >= 3 && rating < 4) Color.parseColor("#f5821f")
        else if (rating >= 4 && rating < 5) Color.parseColor("#00b511")
        else if (rating >= 5) Color.parseColor("#00b511")
        else Color.parseColor("#000000")
    }

    /**
     * runBlocking only wraps the start. GlobalScope.async runs function on Dispatchers.Default,
     * and the Deferred returns at once, so callers await it for the value. An exception thrown by
     * function surfaces on await.
     */
    suspend fun <T> asyncTask(function: () -> T): Deferred<T> = runBlocking { GlobalScope.async { function() } }

    fun <T> runAsync(function: () -> T) {
        // Posts function to the main thread in GlobalScope, so it runs after the current
        // main-thread work and is tied to no screen's lifecycle. Its return value is discarded.
        GlobalScope.launch(Dispatchers.Main) { function() }
    }

    fun isDineoutBooking(reservation: ReservationList): Boolean {
        // getDeleteArray and setDeleteVisibility branch on this source test.
        return reservation.getmSource() == FenviZaWaitConstants.DINE_OUT_INTG
    }

    /**
     * Picks the reason list from three facts: pending status, Dineout source, and whether now is
     * more than 15 minutes past the reserved time. For example, a confirmed non-Dineout booking
     * checked 20 minutes after its time gets delete_reason_post_reserved_time.
     */
    fun getDeleteArray(reservation: ReservationList): Array<String> {
        val source = reservation.getmSource()
        val reservedTime = reservation.reservedTimeInMillis
        // The GMT Calendar gives the same epoch milliseconds as any other zone; the zone does not
        // change the instant.
        val currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).timeInMillis
        val postReservedTime = currentTime - FIFTEEN_MINS_IN_MILLIES > reservedTime
        // Force deletion counts as on only when the stored value is exactly 1.
        val isForceDeleteEnabled = 1 == FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.ENABLE_DINEOUT_DELETION)
        val deleteArray: Int
        // status 0 is a pending reservation, source 4 is a Dineout booking
        if (reservation.reservationStatus == FenviZaWaitConstants.UNCONFIRMED_RESERVATION_STATUS) {
            deleteArray = if (source == FenviZaWaitConstants.DINE_OUT_INTG)
                R.array.delete_reason_for_pending_dineout
            else
                R.array.delete_reason_for_pending
        } else {
            if (source == FenviZaWaitConstants.DINE_OUT_INTG) {
                if (postReservedTime) {
                    // For Dineout bookings, a deal that passes isGirfDeal or isDoDeal, or force
                    // deletion being off, selects the "_deletion_disabled" lists.
                    deleteArray = if (DineoutData.isGirfDeal(reservation.doType)
                        || DineoutData.isDoDeal(reservation.doType) || !isForceDeleteEnabled
                    )
                        R.array.delete_reason_dineout_post_reserved_time_deletion_disabled
                    else
                        R.array.delete_reason_dineout_post_reserved_time
                } else {
                    deleteArray = if (DineoutData.isGirfDeal(reservation.doType)
                        || DineoutData.isDoDeal(reservation.doType) || !isForceDeleteEnabled
                    )
                        R.array.delete_reason_dineout_deletion_disabled

                    else
                        R.array.delete_reason_dineout
                }
            } else {
                deleteArray = if (postReservedTime)
                    R.array.delete_reason_post_reserved_time
                else
                    R.array.delete_reason_reservation
            }
        }
        return FenviZaWaitApplication.getInstance().resources.getStringArray(deleteArray)
    }

    /**
     * Hides the button at the first rule that applies and shows it when none does. A null view
     * makes every branch a no-op.
     */
    fun setDeleteVisibility(reservation: ReservationList, deleteButton: View?) {
        val reservedTime = reservation.reservedTimeInMillis
        // Applies the same 15-minute cut-off as getDeleteArray, written as now minus 15 minutes
        // compared with the reserved time.
        val currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).timeInMillis - FIFTEEN_MINS_IN_MILLIES
        val postReservedTime = currentTime > reservedTime
        // status 2 is waitlisted, status 0 is pending
        if (1 == reservation.paidRsrv) {
            // The test reduces to "not waitlisted and not yet 15 minutes past the reserved time",
            // so paid bookings in that window cannot be deleted.
            if (reservation.reservationStatus != FenviZaWaitConstants.WAITLISTED_RESERVATION_STATUS
                && (reservation.reservationStatus == FenviZaWaitConstants.WAITLISTED_RESERVATION_STATUS || !postReservedTime)
            ) {
                deleteButton?.visibility = View.GONE
                return
            }
        }
        if (InResturantUtility.isDineoutBooking(reservation)) {
            // Non-pending Dineout bookings hide the button when getDeleteArray gives them an empty
            // reason list.
            if (reservation.reservationStatus != FenviZaWaitConstants.UNCONFIRMED_RESERVATION_STATUS) {
                if (InResturantUtility.getDeleteArray(reservation).isEmpty()) {
                    deleteButton?.visibility = View.GONE
                    return
                }
            }
        }
        // && binds tighter than ||, so any isGirfDeal booking hides the button, while an isDoDeal
        // booking hides it only when its reason list is empty.
        if (DineoutData.isGirfDeal(reservation.doType)
            || DineoutData.isDoDeal(reservation.doType) && InResturantUtility.getDeleteArray(reservation).isEmpty()
        ) {
            deleteButton?.visibility = View.GONE
            return
        }
        deleteButton?.visibility = View.VISIBLE
    }

    /**
     * Parses in the app's configured time zone rather than GMT, so the literal Z is not treated as
     * UTC. DateUtils.isToday then compares against the device's default zone. A parse failure
     * counts as not today.
     */
    fun isReservedForToday(reservedTime: String): Boolean {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val convertedDate: Date
        val time: Long
        try {
            formatter.timeZone = FenviZaWaitApplication.getTimeZone()
            convertedDate = formatter.parse(reservedTime)
            val c = Calendar.getInstance()
            c.time = convertedDate
            time = c.timeInMillis
        } catch (e: ParseException) {
            return false
        }
        return DateUtils.isToday(time)
    }

    /**
     * Picks the message by error type in this order: no connection, timeout, auth failure, then
     * the cause's message. A null error, or one without a cause, keeps the generic retry text, and
     * a cause without a message gives an empty toast.
     */
    fun handleVolleyErrorResponse(error: VolleyError?, mActivity: AppCompatActivity) {
        var errorMsg = mActivity.resources.getString(R.string.try_again)
        var handleLogout = false
        if (error is NoConnectionError) {
            errorMsg = mActivity.resources.getString(R.string.internet_error)
        } else if (error is TimeoutError) {
            errorMsg = mActivity.resources.getString(R.string.time_out_error)
        } else if (error is AuthFailureError) {
            errorMsg = mActivity.resources.getString(R.string.session_invalid_error)
            handleLogout = true
        } else if (error?.cause != null) {
            errorMsg = error.cause?.message ?: ""
        }
        ToastHelper.showFailToast(mActivity, errorMsg)
        // Only AuthFailureError leads to logout, and it is launched in GlobalScope after the toast
        // has been shown.
        if (handleLogout) {
            GlobalScope.launch {
                IntentTools.clearSessionAndShowLogin(mActivity)
            }
        }
    }

    /**
     * Inverse of getReservationStatus for the five labels; any other code gives an empty string.
     */
    fun getReservationStatusValue(status: Int): String {
        when (status) {
            FenviZaWaitConstants.REJECT_RESERVATION_STATUS -> return "Reject"
            FenviZaWaitConstants.CONFIRMED_RESERVATION_STATUS -> return "Confirmed"
            FenviZaWaitConstants.WAITLISTED_RESERVATION_STATUS -> return "Waitlisted"
            FenviZaWaitConstants.PARTIAL_RESERVATION_STATUS -> return "Partial Seated"
            FenviZaWaitConstants.ARRIVED_RESERVATION_STATUS -> return "Arrived"
        }
        return ""
    }

    /**
     * Each name goes in as the third constructor argument of a new Tag with the given type. Every
     * Tag has selected and blockSelection set to true, and the list keeps the input order.
     */
    fun buildTagFromStringList(tags: List<String>, type: Int): ArrayList<Tag> {
        val tagList = ArrayList<Tag>()
        for (tag in tags) {
            val t = Tag("", "", tag, type, 0)
            t.selected = true
            t.blockSelection = true
            tagList.add(t)
        }
        return tagList
    }
}
