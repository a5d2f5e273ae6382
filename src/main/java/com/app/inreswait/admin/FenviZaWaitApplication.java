/*
 * Application singleton for the app: onCreate stores the instance in a static field, starts the
 * network poller in emulator mode and installs a default font and vector support. Most methods are
 * thin typed wrappers over the default SharedPreferences, each with its own key and default value,
 * so a missing key silently becomes 0, null, "", true or false depending on the getter. The
 * refresh methods post work to MainQueue, which sends a fresh Message to DatabaseNotifier; arg1
 * tells the receiver which list to redraw. A few in-memory flags track foreground state and sync
 * progress; they are lost when the process ends. The static helpers go through sInstance, so they
 * need onCreate to have run first.
 */
package com.app.inreswait.admin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.app.inrestowait.BuildConfig;
import com.app.inrestowait.R;
import com.app.inreswait.admin.baseriblet.DialogData;
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.MainQueue;
import com.app.inreswait.admin.common.POSConstants;
import com.app.inreswait.admin.common.Preferences;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.common.RestaurantPrefrence;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkPollerManager;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseNotifier;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.s3utils.S3Utils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.TimeZone;

public class FenviZaWaitApplication extends MultiDexApplication {
    /**
     * Tab activity registered through setTabActivityInstance; null until then, so
     * refreshOLDataWithBlink checks it before use.
     */
    private FenviZaWaitTabActivity mTabActivity;
    /**
     * The boolean flags here live only in memory and are reset to their initial values each time
     * the process starts.
     */
    boolean callActivityIsUp = false;
    /**
     * Set in onCreate; every static helper and every preference lookup that passes sInstance
     * depends on it.
     */
    private static FenviZaWaitApplication sInstance;
    boolean uiTabActivityInForeground = false;
    /**
     * Read by isSyncEnabled and set by setSyncState; removePreferenceServerData also clears it.
     */
    boolean syncInProgress = false;
    boolean uiInForeground = false;
    /**
     * Starts true and nothing in this class changes it, so getisNewSyncEnabled returns true unless
     * code elsewhere in the package writes the field.
     */
    boolean isNewSync = true;

    /**
     * Returns null if called before onCreate has assigned sInstance.
     */
    public static FenviZaWaitApplication getInstance() {
        return sInstance;
    }

    /**
     * Masks screenLayout down to its size bits, so the check is true for both the large and the
     * xlarge size classes.
     */
    public static boolean isXlargeUI(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Drops a leading country code from a number that is longer than the configured digit count.
     * str must be non-null. With no stored digit count and country code 91, "919876543210" has 12
     * characters, which is more than 10, so the first 2 characters are removed to give
     * "9876543210".
     */
    public static String trimPhoneNumber(String str) {
        int count = getInstance().getSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS);
        // A missing key reads as 0, so any count below 5, including an unset one, falls back to
        // 10.
        if (count < 5)
            count = 10;
        if (str.length() > count) {
            // Only the digit length of the country code is removed; the leading characters are not
            // checked against it.
            str = str.substring(String.valueOf(getCountryCode()).length(), str.length());
        }
        return str;
    }

    /**
     * A stored 0, which is also what a missing key returns, is replaced by the default 91.
     */
    public static int getCountryCode() {
        int countryCode = getInstance().getSharedPreference(InRestaurantCommonResultData.REST_COUNTRY_CODE);
        if (countryCode == 0)
            countryCode = 91;
        return countryCode;
    }

    /**
     * Uses the same fallback as getCountryCode, so an unset code gives "+91".
     */
    public static String getAppendedCountryCode() {
        int countryCode = getInstance().getSharedPreference(InRestaurantCommonResultData.REST_COUNTRY_CODE);
        if (countryCode == 0)
            countryCode = 91;

        return "+"+countryCode;
    }

    /**
     * Code 971 maps to Asia/Dubai; every other code, including the default 91, returns the zone
     * with ID "IST".
     */
    public static TimeZone getTimeZone() {
        switch (getCountryCode()) {
            case 971:
                return TimeZone.getTimeZone("Asia/Dubai");
        }
        return TimeZone.getTimeZone("IST");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate so that the code below and any later static call can
        // reach the instance.
        sInstance = this;
        // The poller is started only when the emulator-mode preference is set.
        if (Preferences.getEmulatorMode())
            FenviZaNetworkPollerManager.getInstance().startNetworkPoller();

        // Installs a ViewPump interceptor so that inflated text views with no font of their own
        // use Montserrat-Regular.ttf from assets; R.attr.fontPath is the attribute that can
        // override it per view.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Montserrat-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The builder has no detections added, so this installs a VM policy that checks nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
    }

    /**
     * commit writes to disk synchronously on the calling thread, so the value is stored before the
     * method returns.
     */
    public void setSharedPreferenceItem(String key, String itemValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, itemValue);
        editor.commit();
    }

    /**
     * Returns null for a missing key; callers such as isLocalTorqusEnabled null-check the result.
     */
    public String getSharedPreferenceItem(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return settings.getString(key, null);
    }

    /**
     * Integer counterpart of setSharedPreferenceItem; it shares the default preference file, so
     * one key must not be used with two types.
     */
    public void setSharedPreference(String key, int itemValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, itemValue);
        editor.commit();

    }

    /**
     * A missing key reads as 0; getCountryCode, trimPhoneNumber and isLocationAccessEnabled all
     * treat that 0 as "not configured".
     */
    public int getSharedPreference(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return settings.getInt(key, 0);
    }

    /**
     * Reads the fixed key "prefSpa"; it is true only when setSharedPreferenceSpa has written true
     * under that same key.
     */
    public boolean isSpa()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return settings.getBoolean("prefSpa", false);
    }

    /**
     * Despite the name, it stores any boolean under the key the caller passes.
     */
    public void setSharedPreferenceSpa(String key, boolean itemValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, itemValue);
        editor.commit();

    }

    /**
     * Stores the flag under the caller's key with a synchronous commit.
     */
    public void setPreferenceReservationReminder(String prefRsvnReminder, boolean enabled) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(prefRsvnReminder, enabled);
        editor.commit();
    }

    /**
     * Same write pattern as setPreferenceReservationReminder, under a separate key passed by the
     * caller.
     */
    public void setPreferenceTabs(String prefTabs, boolean enabled) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(prefTabs, enabled);
        editor.commit();
    }

    /**
     * Unlike most boolean getters here, a missing key reads as true.
     */
    public boolean getPreferenceBoolean(String str)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return settings.getBoolean(str, true);

    }
    /**
     * Plain string write; getSharedPreferenceUrl reads it back with a null default.
     */
    public void setSharedPreferenceUrl(String key,String Url) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, Url);
        editor.commit();

    }

    public String getSharedPreferenceUrl(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return settings.getString(key, null);
    }

    /**
     * Uses apply, so the write goes to disk asynchronously, while the in-memory value is visible
     * at once to getSharedPreferenceServerData.
     */
    public void setSharedPreferenceServerData(String key, boolean value) {
        Log.v("456", "setSharedPreferenceUserLogedIn ::key::::: " + key + "::::value ::::" + value);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();

    }

    /**
     * A missing key reads as false, which is the state removePreferenceServerData leaves each
     * "fetched" flag in.
     */
    public boolean getSharedPreferenceServerData(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return settings.getBoolean(key, false);
    }

    /**
     * Removes the per-list "fetched" flags and the cached server settings, so
     * getSharedPreferenceServerData reads false for those flags afterwards; it also drops the S3
     * config and clears the sync flag.
     */
    public void removePreferenceServerData() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.remove("isReservationListFetched");
        editor.remove("isWaitingListFetched");
        editor.remove("isTableLIstFetched");
        editor.remove(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON);
        editor.remove(InRestaurantCommonResultData.TIME_SLOTS_DATA);
        editor.remove("isWaitingHistoryListFetched");
        editor.remove("isReservationHistoryListFetched");
        editor.remove("isDeliveryListFetched");
        editor.remove("isTakeAwayListFetched");
        editor.remove("isDeliveryHistoryListFetched");
        editor.remove("isTakeAwayHistoryListFetched");
        editor.remove("isCateringListFetched");
        editor.remove("isCateringListFetched");
        editor.remove(InRestaurantCommonResultData.PREF_EASY_SECURITY_CODE);
        editor.remove("orderEnablerData");
        editor.remove(InRestaurantCommonResultData.ROUND_OFF_PREF);
        editor.remove(InRestaurantCommonResultData.APP_CURRENCY_PREF);
        editor.remove("mdaApplyOn");
        editor.commit();
        // Clears the in-memory S3 configuration held by S3Utils alongside the stored settings.
        S3Utils.INSTANCE.setS3Config(null);
        // Marks sync as not running so that isSyncEnabled reads false after the reset.
        syncInProgress = false;
    }

    /**
     * The key comes from a string resource that setTablePollingTime also uses; until a value is
     * written, the constant default string is returned.
     */
    public String getTablePollingTime() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getString(getString(R.string.pref_table_polling_value),
                FenviZaWaitConstants.DEFAULT_POLLING_TIME_STRING);

    }

    public void setTablePollingTime(String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getString(R.string.pref_table_polling_value), value);
        editor.commit();
    }

    /**
     * Stored under a resource-string key that isPollingEnabled reads with a false default.
     */
    public void setEnablePolling(boolean isChecked) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.pref_table_polling), isChecked);
        editor.commit();
    }

    public boolean isPollingEnabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_table_polling), false);
    }

    /**
     * View mode is stored as an int under "tableViewMode"; 0 is returned until setTableViewMode
     * writes a value.
     */
    public int getTableViewMode() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getInt("tableViewMode", 0);
    }

    public void setTableViewMode(int value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("tableViewMode", value);
        editor.commit();
    }

    /**
     * Reads the string stored under GUEST_PREF_BG_COLOR and falls back to a fixed ARGB hex string.
     */
    public String getForegroundColor() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getString(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR, "#FF300000");
    }

    /**
     * Reads the string stored under GUEST_PREF_ACTION_BAR_COLOR, with a different fixed ARGB
     * fallback.
     */
    public String getBackgroundColor() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getString(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR, "#FF8B0000");
    }

    /**
     * Getter and setter share the pref_master resource key; the default is false.
     */
    public boolean getMasterPreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_master), false);
    }

    public void setMasterPreferenceValue(boolean result) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.pref_master), result);
        editor.commit();
    }

    /**
     * Read-only here; the value is written elsewhere under the delivery_notification key.
     */
    public boolean getDeliveryPreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.delivery_notification), false);
    }

    /**
     * Paired with setExotelPreferenceValue through the pref_exotel resource key.
     */
    public boolean getExotelPreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_exotel), false);
    }

    public void setExotelPreferenceValue(boolean result) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.pref_exotel), result);
        editor.commit();
    }

    /**
     * Read-only here, with a false default.
     */
    public boolean getUbonaPreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_display_call_ubona), false);
    }

    /**
     * Paired with setNotificationPreferenceValue on the same resource key.
     */
    public boolean getNotificationPreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_notification), false);
    }

    public void setNotificationPreferenceValue(boolean result) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.pref_notification), result);
        editor.commit();
    }

    /**
     * isCallAlertEnabled simply returns this value.
     */
    public boolean getDisplayCallALertPreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_display_call_alert), false);
    }

    /**
     * Masking and uneditable-number settings each have a getter and setter that share one resource
     * key.
     */
    public boolean getPhoneNumberMaskPreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_phnNum_masking), false);
    }

    public void setPhoneNumberMaskPreferenceValue(boolean result) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.pref_phnNum_masking), result);
        editor.commit();

    }

    public boolean getPhoneNumberUneditablePreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_phnNum_uneditable), false);
    }

    public void setPhoneNumberUneditablePreferenceValue(boolean result) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.pref_phnNum_uneditable), result);
        editor.commit();
    }

    /**
     * Written under editing_userdetails; isEditUserDetailsEnabled reads it back with a true
     * default.
     */
    public void setEditUserDetailsEnabling(boolean result) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.editing_userdetails), result);
        editor.commit();
    }

    /**
     * The stored value can be written directly by setHardoffPreferenceValue or inverted by
     * setHardoffPreferenceValueLogin.
     */
    public boolean getHardoffPreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_hardoff), false);
    }

    /**
     * Saves the flag, then asks the orders screen to refresh through the main queue.
     */
    public void setHardoffPreferenceValue(final boolean result) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.pref_hardoff), result);
        editor.commit();
        // The message is built and sent on the main queue, after the commit above has finished.
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_ORDERS_FRAGMENT_REFRESH;
                // arg1 is 0 when the flag was set to true and 1 when it was set to false.
                msg.arg1 = result == true ? 0 : 1;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        });
    }

    public boolean getWalkinRestoreValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_walkin_restore), false);
    }

    /**
     * Year-disable and walk-in-restore settings are plain resource-key reads with a false default.
     */
    public boolean isYearDisabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_year_disable), false);
    }

    /**
     * Reads the pref_disable_history key, and a missing value reads as true.
     */
    public boolean isEditingEnabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.pref_disable_history), true);
    }

    /**
     * These three flags use keys from InRestaurantCommonResultData, not string resources, and
     * default to false.
     */
    public boolean isRedeemOptionEnabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(InRestaurantCommonResultData.ENABLE_REDEMPTION, false);
    }

    public boolean isDeletionOnPinEnabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(InRestaurantCommonResultData.ENABLE_PIN_DELETION, false);
    }

    public boolean isBillOptionEnabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(InRestaurantCommonResultData.ENABLE_BILL, false);
    }

    /**
     * Defaults to true, matching what setEditUserDetailsEnabling writes.
     */
    public boolean isEditUserDetailsEnabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.editing_userdetails), true);
    }

    /**
     * Both "mandatory" settings default to false when unset.
     */
    public boolean isRsrvTakebByMandatory() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.takenby_mandatory), false);
    }
    public boolean isBookingSourceMandatory() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.booking_source_mandatory), false);
    }

    public boolean isCountryCodeEnabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.country_code), false);
    }

    /**
     * Returns "" when no PIN has been configured.
     */
    public String getDeletePinPreferenceValue() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getString(getString(R.string.delete_configured_pincode), "");
    }

    /**
     * Returns a boxed Boolean; getBoolean never yields null, so unboxing it is safe.
     */
    public Boolean isReservationAlertEnabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getBoolean(getString(R.string.enable_rsrv_popup), false);
    }

    /**
     * The interval is stored as a string and is "" when unset; callers must parse it.
     */
    public String getRsrvAlertInterval() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return sharedPref.getString(getString(R.string.reservation_alert_time), "");
    }

    /**
     * Stores the inverse of result, so calling it with true saves false under pref_hardoff. Unlike
     * setHardoffPreferenceValue, it posts no refresh.
     */
    public void setHardoffPreferenceValueLogin(boolean result) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sInstance);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.pref_hardoff), !result);
        editor.commit();
    }

    /**
     * True if either the local check or the cloud check passes.
     */
    public boolean isTorqusEnabled() {
        return isLocalTorqusEnabled() || isCloudTorqusEnabled();
    }

    /**
     * Needs the stored posType to equal the constant and localPOSEnabled to be exactly 1; a
     * missing posType returns false.
     */
    public boolean isLocalTorqusEnabled() {
        int localConfigEnabled = getInstance().getSharedPreference("localPOSEnabled");
        String posType = getInstance().getSharedPreferenceItem("posType");
        return (posType != null && posType.equals(POSConstants.TORQUS_POS_INTG) && localConfigEnabled == 1);
    }

    /**
     * Needs a non-empty site id and a dine-in flag string of at least 3 characters whose third
     * character is '1'. For example "0010000" passes, while the default "0000000" used for a
     * missing key fails.
     */
    public boolean isCloudTorqusEnabled() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sInstance);
        return (!sharedPref.getString(InRestaurantCommonResultData.TORQUS_SITE_ID, "").isEmpty() &&
                ((!sharedPref.getString(InRestaurantCommonResultData.TORQUS_DINE_IN, "0000000").isEmpty()) && sharedPref.getString(InRestaurantCommonResultData.TORQUS_DINE_IN, "0000000").length() >= 3)
                && sharedPref.getString(InRestaurantCommonResultData.TORQUS_DINE_IN, "0000000").charAt(2) == '1');
    }

    public boolean isInvalidPosistOperation() {
        String ipAdress = getSharedPreferenceItem("configuredBotzeeip");
        String port = getSharedPreferenceItem("port");
        int localConfigEnabled = getInstance().getSharedPreference("localPOSEnabled");
        String posType = getInstance().getSharedPreferenceItem("posType");
        return (posType != null && posType.equals(POSConstants.POSIST_POS_INTG) && localConfigEnabled == 1 && (ipAdress==null || ipAdress.isEmpty() || ipAdress.equals("0.0.0.0") || (port==null || port.isEmpty()) || port.equals("0")));
    }

    /**
     * Returns the in-memory flag that setSyncState and removePreferenceServerData maintain.
     */
    public boolean isSyncEnabled() {
        return syncInProgress;
    }

    public boolean isCallAlertEnabled() {
        return getDisplayCallALertPreferenceValue();
    }

    public void setSyncState(boolean syncState) {
        syncInProgress = syncState;
    }

    /**
     * Each refresh method sends NOTIFY_DISPLAY_REFRESH, and arg1 selects the target: 0 here, 1 for
     * RL, 2 for tables, 4 for RLP, 5 for OL and 6 for OL with blink.
     */
    public void refreshWLData() {
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                // A new Message is made on each run because Android does not let one Message
                // instance be queued twice while it is in use.
                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_DISPLAY_REFRESH;
                msg.arg1 = 0;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        });
    }

    /**
     * Sends arg1 = 1.
     */
    public void refreshRLData() {
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_DISPLAY_REFRESH;
                msg.arg1 = 1;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        });
    }

    /**
     * Sends arg1 = 2.
     */
    public void refreshTableData() {

        MainQueue.post(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_DISPLAY_REFRESH;
                msg.arg1 = 2;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        });
    }

    /**
     * Sends exactly the same message as refreshWLData (arg1 = 0).
     */
    public void showWLRefresh() {

        MainQueue.post(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_DISPLAY_REFRESH;
                msg.arg1 = 0;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        });
    }

    /**
     * Sends exactly the same message as refreshRLData (arg1 = 1).
     */
    public void showRLRefresh() {

        MainQueue.post(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_DISPLAY_REFRESH;
                msg.arg1 = 1;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        });
    }


    /**
     * The UI and call flags below are plain in-memory getter/setter pairs with no synchronization.
     */
    public boolean getuiInForeground() {
        return uiInForeground;
    }

    public void setUiInForeground(boolean uiInForeground) {
        this.uiInForeground = uiInForeground;
    }

    public boolean getuiTabActivityInForeground() {
        return uiTabActivityInForeground;
    }

    public void setuiTabActivityInForeground(boolean uiInForeground) {
        this.uiTabActivityInForeground = uiInForeground;
    }

    public boolean getcallActivityIsUp() {
        return callActivityIsUp;
    }

    public void setCallActivityIsUp(boolean callActivityIsUp) {
        this.callActivityIsUp = callActivityIsUp;
    }

    /**
     * Builds a bottom-sheet dialog with the user's name in the text and shows it on the given
     * activity; resActivity must be non-null.
     */
    public void showDNDToast(String userName, final ReserveActivity resActivity) {
        DialogData data = new DialogData("Alert", userName + " has enabled Do not Disturb mode.",
                "OK", "Cancel", 0);
        ReserveAlertBottomDialog dialog = ReserveAlertBottomDialog.Companion.newInstance(data);
        // None of the three callbacks does anything; the dialog only displays the notice.
        dialog.setCallback(new ReserveAlertBottomDialog.AlertCallback() {
            @Override
            public void onPositiveButtonClicked() {

            }

            @Override
            public void onCancelButtonClicked() {

            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        // Shown through the activity's fragment manager with the tag "dnd_alert_dialog".
        dialog.show(resActivity.getSupportFragmentManager(), "dnd_alert_dialog");
    }

    public boolean getisNewSyncEnabled() {
        return isNewSync;
    }

    /**
     * Holds a strong reference to the activity until it is replaced.
     */
    public void setTabActivityInstance(FenviZaWaitTabActivity fenviZaWaitTabActivity) {
        mTabActivity = fenviZaWaitTabActivity;
    }
    public Activity getTabActivity() {
        return mTabActivity;
    }

    /**
     * Sends arg1 = 4.
     */
    public void refreshRLPData() {
        MainQueue.post(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_DISPLAY_REFRESH;
                msg.arg1 = 4;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        });
    }

    /**
     * Builds a new RestaurantPrefrence on each call and returns its restaurant id.
     */
    public String getResid() {
        RestaurantPrefrence restaurantPrefrence = new RestaurantPrefrence(this);
        return restaurantPrefrence.getRestId();
    }
    /**
     * Same pattern as getResid, returning the company group id; isRestaurantMigrated calls it
     * twice.
     */
    public String getCmpGrpId() {
        RestaurantPrefrence restaurantPrefrence = new RestaurantPrefrence(this);
        return restaurantPrefrence.getCompanyGroupId();
    }

    /**
     * Sends arg1 = 5.
     */
    public void refreshOLData() {
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_DISPLAY_REFRESH;
                msg.arg1 = 5;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        });
    }

    /**
     * Notifies the tab activity directly on the calling thread, then posts a refresh with arg1 =
     * 6.
     */
    public void refreshOLDataWithBlink() {
        if (mTabActivity != null)
            mTabActivity.onNewOrderRecieved();
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = FenviZaWaitConstants.NOTIFY_DISPLAY_REFRESH;
                msg.arg1 = 6;
                DatabaseNotifier.getInstance().sendMessage(msg);
            }
        });
    }

    /**
     * Unlike the refresh methods, the caller chooses what and arg1 is always 7.
     */
    public void sendMessage(final int msg) {
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                Message smsg = new Message();
                smsg.what = msg;
                smsg.arg1 = 7;
                DatabaseNotifier.getInstance().sendMessage(smsg);
            }
        });
    }

    /**
     * Returns the default R.string.Rs when nothing is stored. Otherwise it reads the characters
     * after the first two as a hexadecimal code point, so "0x41" becomes 0x41 = 65, which is "A".
     */
    public String getCurrencySymbol() {
        String currencyPrefStr = getSharedPreferenceItem(InRestaurantCommonResultData.APP_CURRENCY_PREF);
        if (currencyPrefStr == null || currencyPrefStr.isEmpty()) {
            currencyPrefStr = getString(R.string.Rs);
        } else {
            try {
                // A one-character value has no digits after a two-character prefix, so it is
                // returned unchanged.
                if(currencyPrefStr.length()<2) return currencyPrefStr;
                String currencySymbol = currencyPrefStr.substring(2);
                int currencySymbolCode = Integer.parseInt(currencySymbol, 16);
                currencyPrefStr = String.valueOf(Character.toChars(currencySymbolCode)[0]);
            } catch (NumberFormatException e) {
                // If the digits are not valid hex, the stored text is kept as is with a space
                // appended.
                currencyPrefStr += " ";
            }
        }
        return currencyPrefStr;
    }

    /**
     * Returns 0 when no round-off setting is stored.
     */
    public int getRoundOff() {
        return getSharedPreference(InRestaurantCommonResultData.ROUND_OFF_PREF);
    }

    /**
     * Falls back to the system default alarm sound unless "Ringtone" holds something other than
     * "DEFAULT_SOUND", which is then parsed as a URI.
     */
    public static Uri getNotificationRingtone() {
        SharedPreferences notifPreference = PreferenceManager.getDefaultSharedPreferences(sInstance);
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        String notificationRingtone = notifPreference.getString("Ringtone", "DEFAULT_SOUND");
        if (!notificationRingtone.equals("DEFAULT_SOUND")) {
            defaultRingtoneUri = Uri.parse(notificationRingtone);
        }
        return defaultRingtoneUri;
    }

    /**
     * Sound is on by default; toggleNotificationSoundStatus flips it.
     */
    public static boolean isNotificationSoundEnabled() {
        Context context = getInstance().getApplicationContext();
        return (PreferenceManager.getDefaultSharedPreferences(context)).getBoolean("enable_notif_sound", true);
    }

    /**
     * Reads the flag with the same true default and writes its negation, so the first call on an
     * unset key stores false.
     */
    public static void toggleNotificationSoundStatus() {
        Context context = getInstance().getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("enable_notif_sound", !(settings.getBoolean("enable_notif_sound", true)));
        editor.commit();
    }

    /**
     * Shows a failure toast with the URL, request body and error on three separate lines.
     */
    public static void showPosFailureToast(String url, String requestBody, String error) {
        String response = "URL:"+ url+"\n"+"Request Body:"+ requestBody+"\n"+"Response:"+ error;
        ToastHelper.showFailToast(FenviZaWaitApplication.getInstance(),response);
    }

    /**
     * Compares the stored app_version (0 if absent) with the literal 135; updateAppVersion writes
     * the same literal, so the two must be changed together.
     */
    public boolean isAppUpdated() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sInstance);
        int oldApplicationVersion = sharedPreferences.getInt("app_version", 0);
        int currentApplicationVersion = 135;
        boolean isAppUpdated = false;
        if (oldApplicationVersion < currentApplicationVersion) {
            // Side effect: when an older or missing version is found, the server URL resets to the
            // first entry of the build's per-country list.
            FenviZaNetworkRequestManager.serverURL = BuildConfig.server_ip_addresses_per_country[0];
            isAppUpdated = true;
        }
        return isAppUpdated;
    }

    /**
     * Until this runs, isAppUpdated keeps returning true and keeps resetting serverURL.
     */
    public void updateAppVersion() {
        PreferenceManager.getDefaultSharedPreferences(sInstance).edit().putInt("app_version", 135).apply();
    }

    /**
     * True only when app access and geo-fence override both read 0 (unset counts as 0), and
     * latitude, longitude and radius are each stored, not "null" and not empty.
     */
    public boolean isLocationAccessEnabled() {
        return (getSharedPreference(InRestaurantCommonResultData.LOC_APP_ACCESS) == 0 &&
                getSharedPreferenceItem(InRestaurantCommonResultData.LATITUDE) != null
                && !getSharedPreferenceItem(InRestaurantCommonResultData.LATITUDE).equals("null")
                && !getSharedPreferenceItem(InRestaurantCommonResultData.LATITUDE).equals("")
                && getSharedPreferenceItem(InRestaurantCommonResultData.LONGITUDE) != null
                && !getSharedPreferenceItem(InRestaurantCommonResultData.LONGITUDE).equals("null")
                && !getSharedPreferenceItem(InRestaurantCommonResultData.LONGITUDE).equals("")
                && getSharedPreferenceItem(InRestaurantCommonResultData.RADIUS) != null
                && !getSharedPreferenceItem(InRestaurantCommonResultData.RADIUS).equals("null")
                && !getSharedPreferenceItem(InRestaurantCommonResultData.RADIUS).equals("") &&
                getSharedPreference(InRestaurantCommonResultData.OVERRIDE_GEO_FENCING) == 0);

    }

    /**
     * Only the stored value 1 counts; an unset key reads 0.
     */
    public boolean isConfiguredWithOnlineSlots() {
        return getSharedPreference(InRestaurantCommonResultData.SLOT_SELECTION) == 1;
    }

    /**
     * Needs the migration server flag to be true and a non-empty company group id.
     */
    public boolean isRestaurantMigrated() {
        return (getInstance().getSharedPreferenceServerData(InRestaurantCommonResultData.CUSTOMER_MIGRATION) &&
                getInstance().getCmpGrpId() != null && !getInstance().getCmpGrpId().equals(""));
    }

    /**
     * The question text is read only when the enable flag is 1, because && short-circuits; it must
     * then be neither "null" nor "".
     */
    public boolean isGuestTemperatureEnabled() {
        return (getInstance().getSharedPreference(InRestaurantCommonResultData.ENABLE_GUEST_TEMPERATURE) == 1
        && !getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_TEMPERATURE_QUESTION).equals("null")
        && !getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_TEMPERATURE_QUESTION).equals(""));
    }

}
