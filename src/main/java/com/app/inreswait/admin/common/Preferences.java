package com.app.inreswait.admin.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;

/**
 * SharedPreferenceItem Handlers.
 */
public class Preferences
{

    /**
     * This method sets the shared preference with the strings which are stored in it.
     *
     * @param key   :It is the key of the string.
     * @param value :It is the value of the string.
     */
    public static void setSharedPreferenceItem(String key, String value) {
        // commit() writes synchronously, so the calling thread waits for the disk write. Every
        // setter in this class does the same.
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * This method is responsible for getting the string value from shared preference with the help of key.
     *
     * @param key :It is the key of the value which you need.
     * @return :Value of the interested key.
     */
    public static String getSharedPreferenceItem(String key) {
        SharedPreferences pref = getSharedPreferences();
        // Returns null when the key was never set.
        return pref.getString(key, null);

    }

    /**
     * This method is responsible for setting interger value in the shared preference.
     *
     * @param key :It is the key value.
     * @param value :It is the integer value.
     */
    public static void setSharedPreference(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * This method is used for getting the integer value form the shared preferences using key.
     * @param key :It is the key value.
     * @return : Integer value for the interested key.
     */
    public static int getSharedPreference(String key) {
        // Returns 0 when the key is unset, so a missing key and a stored zero look the same.
        return getSharedPreferences().getInt(key, 0);
    }


    /**
     * This method is used for setting the shared preference item with the time stamp.
     * @param key :It is the key string.
     * @param itemTime :It is the time stamp.
     */
    public static void setSharedPreferenceItemAddedTime(String key, long itemTime) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putLong(key, itemTime);
        editor.commit();
    }


    /**
     * This method moves the time stamp stored under one key to another key.
     *
     * @param serverKey :It is the key the time stamp is currently stored under.
     * @param guestKey : It is guest key for which time stamp has to be added.
     */
    public static void updateSharedPreferenceItemAddedTime(String serverKey, String guestKey) {

        // The default parses to 0L, so a missing serverKey stores 0 under guestKey.
        long time = getSharedPreferences().getLong(serverKey, Long.valueOf(String.valueOf(0)));

        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        // The removal is committed before the put, so for a moment neither key holds the time
        // stamp. If both keys are equal, the value is written back afterwards.
        editor.remove(serverKey);
        editor.commit();
        editor.putLong(guestKey, time);
        editor.commit();
    }

    /**
     * This method is responsible for setting the reservation reminder setting.
     * @param pKey      the key for getting the preference.
     * @param pValue    True to turn on Reservation reminder alerts,
     *                  other wise false.
     */
    public static void setPreferenceReservationReminder( final String pKey,
                                                        final boolean pValue)
    {
        SharedPreferences.Editor        lSettings;

        lSettings   = getSharedPreferencesEditor();
        lSettings.putBoolean(pKey  , pValue);
        lSettings.commit();
    }

    /**
     * This method will give the status of Reservation alerts settings.
     * @param pKey      used to get the value of preference
     * @return          Boolean value depending upon on the status of
     *                  Reservation alert settings.
     */
    public static boolean getPreferenceReservationReminder(final String pKey)
    {
        final SharedPreferences         lAlertSettings;

        lAlertSettings  = getSharedPreferences();
        // Defaults to true, so reminders count as on until turned off. Other boolean getters here
        // default to false.
        return lAlertSettings.getBoolean(pKey , true);
    }

    /**
     * This method gets the time stamp of the key.
     *
     * @param key :It is the key string.
     * @return : It returns time for the key.
     */
    public static long getSharedPreferenceItemAddedTime(String key) {
        SharedPreferences pref = getSharedPreferences();
        // Returns 0 when no time stamp was stored.
        return pref.getLong(key, Long.valueOf(String.valueOf(0)));
    }


    /**
     * Shares one key space with setSharedPreferenceItem, so the same key overwrites either value.
     */
    public static void setSharedPreferenceUrl(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getSharedPreferenceUrl(String key) {
        SharedPreferences pref = getSharedPreferences();
        return pref.getString(key, null);
    }

    /* GET SET FOR SERVER DATA*/
    public static void setSharedPreferenceServerData(String key, boolean value) {
        // Logs key and value at verbose level on every write.
        Log.v("456", "setSharedPreferenceUserLogedIn ::key::::: " + key + "::::value ::::" + value);
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getSharedPreferenceServerData(String key) {
        SharedPreferences pref = getSharedPreferences();
        // Returns false when the key is unset.
        return pref.getBoolean(key, false);
    }

    public static String getTablePollingTime()
    {
        SharedPreferences sharedPref = getSharedPreferences();



        // The interval is kept as a string, so callers must parse it. The default applies only
        // while no value was ever saved.
        return sharedPref.getString(getString(R.string.pref_table_polling_value), FenviZaWaitConstants.DEFAULT_POLLING_TIME_STRING);
    }

    public static void setTablePollingTime(String interval)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        // The string is stored unchecked and is returned as-is by getTablePollingTime.
        editor.putString(getString(R.string.pref_table_polling_value), interval);
        editor.commit();

    }

    public static void setEnablePolling(boolean flag)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_table_polling), flag);
        editor.commit();
    }

    public static boolean isPollingEnabled()
    {
        SharedPreferences sp = getSharedPreferences();
        return sp.getBoolean(getString(R.string.pref_table_polling), false);
    }

    public static void setEnableNativeSMS(boolean flag)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_native_sms), flag);
        editor.commit();
    }
    public static void setCallAlertStatus(boolean flag)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_display_call_alert), flag);
        editor.commit();
    }

    public static void setEnableEmailMandate(boolean flag)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_email_mandate), flag);
        editor.commit();
    }

    public static void setEnableOptionalStringMandate(boolean flag)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_email_optionalstring), flag);
        editor.commit();
    }

    public static void setWalkingDefault(boolean flag)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_email_walkindefault), flag);
        editor.commit();
    }

    public static boolean isNativeSMSEnabled()
    {
        SharedPreferences sp = getSharedPreferences();
        return sp.getBoolean(getString(R.string.pref_native_sms), false);
    }

    public static boolean isEmailMandate()
    {
        SharedPreferences sp = getSharedPreferences();
        return sp.getBoolean(getString(R.string.pref_email_mandate), false);
    }

    public static boolean isOptionalStringMandate()
    {
        SharedPreferences sp = getSharedPreferences();
        return sp.getBoolean(getString(R.string.pref_email_optionalstring), false);
    }

    public static boolean isWakinDefault()
    {
        SharedPreferences sp = getSharedPreferences();
        return sp.getBoolean(getString(R.string.pref_email_walkindefault), false);
    }

    public static boolean getEmulatorMode()
    {
        return getSharedPreferences().getBoolean(getString(R.string.pref_emulation_mode), false);
    }

    public static void setEmulatorMode(boolean enabled)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_emulation_mode), enabled);
        editor.commit();
    }
    public static int getTableViewMode()
    {
        SharedPreferences sp = getSharedPreferences();
        // Uses a literal key rather than a string resource. Returns 0 when unset.
        return sp.getInt("tableViewMode", 0);
    }

    public static void setTableViewMode(int mode)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putInt("tableViewMode", mode);
        editor.commit();
    }
    
    public static String getForegroundColor()
    {
        SharedPreferences sp = getSharedPreferences();
        // Reads the GUEST_PREF_BG_COLOR key. The fallback is an eight-digit ARGB hex string.
        return sp.getString(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR, "#FF300000");
    }


    public static String getBackgroundColor()
    {
        SharedPreferences sp = getSharedPreferences();
        // Reads the GUEST_PREF_ACTION_BAR_COLOR key, with an ARGB hex fallback.
        return sp.getString(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR, "#FF8B0000");
    }

    public static boolean getMasterPreferenceValue()
    {
        // This and the other resource-keyed boolean getters below return false when unset.
        return getSharedPreferences().getBoolean(getString(R.string.pref_master), false);
    }

    public static void setMasterPreferenceValue(boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_master), value);
        editor.commit();
    }

    public static boolean getExotelPreferenceValue()
    {
        return getSharedPreferences().getBoolean(getString(R.string.pref_exotel), false);
    }

    public static void setExotelPreferenceValue(boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_exotel), value);
        editor.commit();
    }

    public static boolean getNotificationPreferenceValue()
    {
        return getSharedPreferences().getBoolean(getString(R.string.pref_notification), false);
    }

    public static void setNotificationPreferenceValue(boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(getString(R.string.pref_notification), value);
        editor.commit();
    }

    public static boolean getPhoneNumberMaskPreferenceValue()
    {
        return getSharedPreferences().getBoolean(getString(R.string.pref_phnNum_masking), false);
    }

    private static SharedPreferences getSharedPreferences()
    {
        // Looked up on every call, so all methods here read and write the application's one
        // default preferences file.
        return PreferenceManager.getDefaultSharedPreferences(FenviZaWaitApplication.getInstance());
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor()
    {
        // A fresh editor per call, so each setter commits on its own and nothing is batched across
        // setters.
        return  getSharedPreferences().edit();
    }

    /**
     * Preference keys come from string resources. Changing a resource's text orphans any value
     * saved under the old key.
     */
    private  static String getString(int id)
    {
        return  FenviZaWaitApplication.getInstance().getResources().getString(id);
    }

    public static int getUbanoPreference()
    {
        // -1 marks "never set", distinct from a stored 0.
        return getSharedPreferences().getInt(InRestaurantCommonResultData.PREF_UBANO, -1);
    }
    
    public static int getLocalServerPreference()
    {
        // Read through the application instance, not this class's getSharedPreference.
        return FenviZaWaitApplication.getInstance().getSharedPreference("localPOSEnabled");
    }

    public static boolean isEasyRewardsEnabled() {
        // Only a stored 3 counts as enabled. An unset key reads as 0, which means disabled.
        return (getSharedPreference(InRestaurantCommonResultData.PREF_LOYALTY) == 3);
    }

    public static boolean isERTokenAvailable() {
        // Any stored string, even an empty one, counts as available. Only an absent key does not.
        return (getSharedPreferenceItem(InRestaurantCommonResultData.PREF_EASY_SECURITY_CODE) != null);
    }

    public static boolean isValetEnabled() {
        // Any non-zero value enables valet. An unset key reads as 0.
        return getSharedPreference(InRestaurantCommonResultData.ENABLE_VALET) != 0;
    }
    
}
