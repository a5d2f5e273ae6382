/*
 * Builds the admin settings screen from an XML preference layout, fills summaries and edit boxes
 * from the application's stored items, and attaches listeners to the individual preferences. Most
 * changes pass through onPreferenceChange, which picks a branch by preference key. Each branch
 * either rejects the value by returning false, or accepts it and may copy it into Preferences or
 * the URL store, start or stop the network poller, or post it to the server. Several listeners
 * also raise static flags on PreferencesActivity. Turning on the call alert starts a
 * draw-over-apps permission flow that spans checkDrawOverlayPermission, onActivityResult and
 * onResume. Server replies for the minimum waiting time arrive in two inner listener classes,
 * which write the previous stored value back when the update fails.
 */
package com.app.inreswait.admin.settings;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.Preferences;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkPollerManager;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.common.manager.SessionManager;
import com.app.inreswait.admin.tools.IntentTools;
import com.app.inreswait.callNotification.CallManager;
import com.app.inreswait.fcm.FirebaseMessagingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the shared change listener for most preferences. Returning true from
 * onPreferenceChange lets the framework save the new value, and returning false discards it.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be inflated before setDefaultValues, because every findPreference lookup
        // there depends on it. A key missing from the layout would return null, and the next call
        // on it would throw.
        addPreferencesFromResource(R.xml.preferences);
        setDefaultValues();

    }

    /**
     * Wires every preference once during onCreate. Switch states come from application-level
     * getters, and text summaries come from stored items, often with a unit suffix added.
     */
    private void setDefaultValues(){

        // Needed only to remove the whole POS connection category when local POS is off.
        PreferenceScreen screen = (PreferenceScreen)this.findPreference("preferenceScreen");

        // These five switches share the key-based dispatch in onPreferenceChange.
        findPreference(getString(R.string.pref_emulation_mode)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.pref_native_sms)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.pref_email_mandate)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.pref_email_optionalstring)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.pref_email_walkindefault)).setOnPreferenceChangeListener(this);


        boolean tablePreferenceValue = FenviZaWaitApplication.getInstance().isPollingEnabled();
        Preference preference = findPreference(getString(R.string.pref_table_polling));
        preference.setDefaultValue(tablePreferenceValue);
        // The table-polling switch is not saved anywhere here. Any Boolean change only marks the
        // settings as changed, and the value is always accepted.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue instanceof Boolean)
                    PreferencesActivity.setIsSettingsChanged(true);
                return true;
            }
        });
        Preference prferencesUserDetails = findPreference(getString(R.string.editing_userdetails));
        prferencesUserDetails.setDefaultValue(FenviZaWaitApplication.getInstance().isEditUserDetailsEnabled());
        prferencesUserDetails.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue instanceof Boolean)
                    PreferencesActivity.setIsSettingsChanged(true);
                return true;
            }
        });

        // The unit suffix goes into both the summary and the edit box, so a stored "24" shows as
        // "24 hrs" in each.
        String value = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredPrevHours")  + " hrs";
        EditTextPreference edittextPref = (EditTextPreference)findPreference(getString(R.string.configured_prev_hours));
        edittextPref.setSummary(value);
        edittextPref.getEditText().setText(value);
        edittextPref.setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.pref_hardoff)).setOnPreferenceChangeListener(this);
        // The master and delivery switches get only default values. No listener is attached, so
        // their changes go straight to the framework.
        boolean tableMasterPreferenceValue = FenviZaWaitApplication.getInstance().getMasterPreferenceValue();
        findPreference(getString(R.string.pref_master)).setDefaultValue(tableMasterPreferenceValue);

        boolean deliveryNotificationPreferenceValue = FenviZaWaitApplication.getInstance().getDeliveryPreferenceValue();
        findPreference(getString(R.string.delivery_notification)).setDefaultValue(deliveryNotificationPreferenceValue);

        boolean tableUbonaPreferenceValue = FenviZaWaitApplication.getInstance().getUbonaPreferenceValue();
        Preference ubonaPreference = findPreference(getString(R.string.pref_display_call_ubona));
        ubonaPreference.setDefaultValue(tableUbonaPreferenceValue);
        ubonaPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue instanceof Boolean)
                    PreferencesActivity.setIsSettingsChanged(true);
                return true;
            }
        });

        boolean tableExotelPreferenceValue = FenviZaWaitApplication.getInstance().getExotelPreferenceValue();
        Preference exotelPreference = findPreference(getString(R.string.pref_exotel));
        exotelPreference.setDefaultValue(tableExotelPreferenceValue);
        exotelPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue instanceof Boolean)
                    PreferencesActivity.setIsSettingsChanged(true);
                return true;
            }
        });

        boolean tableCallAlertPreferenceValue = FenviZaWaitApplication.getInstance().getDisplayCallALertPreferenceValue();
        Preference callAlertPreference = findPreference(getString(R.string.pref_display_call_alert));
        callAlertPreference.setDefaultValue(tableCallAlertPreferenceValue);
        // Switching on asks for the overlay permission before the call button is shown. Switching
        // off, or receiving a non-Boolean value, removes the button. The change is accepted even
        // while the permission is pending, and onResume undoes it if the permission is refused.
        callAlertPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue instanceof Boolean && (Boolean)newValue){
                    checkDrawOverlayPermission();
                } else {
                    CallManager.getInstance().removeCallButton();
                }

                return true;
            }
        });

        boolean notificationPreferenceValue = FenviZaWaitApplication.getInstance().getNotificationPreferenceValue();
        findPreference(getString(R.string.pref_notification)).setDefaultValue(notificationPreferenceValue);



        value = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMaskingDays")  + " days";
        edittextPref = (EditTextPreference)findPreference(getString(R.string.configured_maskingdays));
        edittextPref.setSummary(value);
        edittextPref.getEditText().setText(value);
        edittextPref.setOnPreferenceChangeListener(this);


        value = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredPinCode");
        edittextPref = (EditTextPreference)findPreference(getString(R.string.configured_pincode));
        // Rejects any edit that would make the trimmed pin longer than 4 characters
        InputFilter [] inputFilters = new InputFilter[1];
        // Works out the text the edit would produce: the existing text up to dstart, then the new
        // characters, then the rest after dend. Returning "" drops the insertion, and null keeps
        // it. For example, typing "5" after "1234" gives "12345", which is longer than 4 and is
        // dropped. Deletions have end equal to start, so they always pass.
        inputFilters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                        String returnString = dest.toString();
                        returnString = returnString.substring(0, dstart) + source.subSequence(start, end) + returnString.substring(dend);
                        if (returnString.trim().length() > 4) {
                            return "";
                        }
                    }
                    return null;
            }
        };
        EditText editText = edittextPref.getEditText();
        editText.setFilters(inputFilters);
        editText.setText(value);
        edittextPref.setSummary(value);
        edittextPref.getEditText().setText(value);
        edittextPref.setOnPreferenceChangeListener(this);


        value = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("deleteconfiguredPinCode");
        edittextPref = (EditTextPreference)findPreference(getString(R.string.delete_configured_pincode));
        inputFilters = new InputFilter[1];
        // Same four-character rule as the pin filter above, applied to the delete pin. The port
        // field further down reuses this array.
        inputFilters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                        String returnString = dest.toString();
                        returnString = returnString.substring(0, dstart) + source.subSequence(start, end) + returnString.substring(dend);
                        if (returnString.trim().length() > 4) {
                            return "";
                        }
                    }
                    return null;
            }
        };

        editText = edittextPref.getEditText();
        editText.setFilters(inputFilters);
        editText.setText(value);
        edittextPref.getEditText().setText(value);
        edittextPref.setOnPreferenceChangeListener(this);


        value = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMinWaitingTime");
        edittextPref = (EditTextPreference)findPreference(getString(R.string.configured_min_waiting_time));
        edittextPref.setSummary(value);
        edittextPref.getEditText().setText(value);
        edittextPref.setOnPreferenceChangeListener(this);

        // The POS connection category (protocol, IP and port) is kept only when the stored flag
        // equals 1. Otherwise the whole category is removed from the screen.
        if(FenviZaWaitApplication.getInstance().getSharedPreference("localPOSEnabled")==1){
            value = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredBotzeeip");
            final EditTextPreference prefServerProtocal = (EditTextPreference) findPreference(getString(R.string.server_protocol));
            // With no protocol in the URL store, the field shows "http". The URL store stays empty
            // until the user changes the value.
            if(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("server_PROTOCOL")==null) {
                prefServerProtocal.setText("http");
                prefServerProtocal.setSummary("http");
            } else {
                prefServerProtocal.setText( FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("server_PROTOCOL"));
                prefServerProtocal.setSummary(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("server_PROTOCOL"));
            }
            String posType=FenviZaWaitApplication.getInstance().getSharedPreferenceItem("posType");
            if (posType==null)
                posType="";

            // The protocol field stays only for POS type "106", and its own listener replaces the
            // key dispatch. Any other type, including a missing one treated as "", removes the
            // field.
            if(posType.equals("106")){
                prefServerProtocal.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Only exactly "http" or "https" is accepted and written to the URL store.
                        // Anything else shows a toast and is rejected.
                        if(newValue.toString().equals("http")||newValue.toString().equals("https")) {
                            prefServerProtocal.setSummary(newValue.toString());
                            FenviZaWaitApplication.getInstance().setSharedPreferenceUrl("server_PROTOCOL",newValue.toString());
                            prefServerProtocal.setText(newValue.toString());
                            return true;
                        } else {
                            ToastHelper.showFailToast(getActivity(), getString(R.string.valid_server_protocol));
                        }

                        return false;
                    }
                });
            } else {
                PreferenceCategory mCategory = (PreferenceCategory) findPreference("botzee_ip");
                mCategory.removePreference(prefServerProtocal);
            }

            edittextPref = (EditTextPreference)findPreference(getString(R.string.configured_botzeeip));
            edittextPref.setSummary(value);
            // Accepts only a partial dotted IPv4 address whose parts do not exceed 255
            InputFilter[] ipInputFilters = new InputFilter[1];
            ipInputFilters[0] = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (end > start) {
                        String returnString = dest.toString();
                        returnString = returnString.substring(0, dstart) + source.subSequence(start, end) + returnString.substring(dend);
                        if (returnString.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                            String[] ipString = returnString.split("\\.");
                            for (int i = 0; i < ipString.length; i++) {
                                int part = Integer.valueOf(ipString[i]);
                                if (part > 255) {
                                    return "";
                                }
                            }

                        } else {
                            return "";
                        }
                    }
                    return null;
                }
            };
            editText = edittextPref.getEditText();
            editText.setFilters(ipInputFilters);
            editText.setText(value);
            edittextPref.getEditText().setText(value);
            edittextPref.setOnPreferenceChangeListener(this);

            value = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("port");
            edittextPref = (EditTextPreference) findPreference("port");
            edittextPref.setSummary(value);
            editText = edittextPref.getEditText();
            // The port box reuses the delete pin filter array, so at most four trimmed characters
            // can be typed.
            editText.setFilters(inputFilters);
            editText.setText(value);
            edittextPref.getEditText().setText(value);
            edittextPref.setOnPreferenceChangeListener(this);
        } else {
            PreferenceCategory mCategory = (PreferenceCategory) findPreference("botzee_ip");
            screen.removePreference(mCategory);
        }

        findPreference(getString(R.string.enable_sound)).setOnPreferenceChangeListener(this);

        // Passing null makes the summary show the stored application ringtone rather than a newly
        // picked one.
        RingtonePreference ringtonePreference = (RingtonePreference) findPreference(getString(R.string.ringtone_key));
        setRingToneSummary(ringtonePreference, null);
        ringtonePreference.setOnPreferenceChangeListener(this);

        findPreference(getString(R.string.enable_rsrv_popup)).setOnPreferenceChangeListener(this);

        value = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(getString(R.string.reservation_alert_time))  + " Minutes";
        edittextPref = (EditTextPreference)findPreference(getString(R.string.reservation_alert_time));
        edittextPref.setSummary(value);
        edittextPref.getEditText().setText(value);
        edittextPref.setOnPreferenceChangeListener(this);


        Preference notificationPreference = findPreference("app_notifications");
        // On API 26 and above this opens the settings page for one notification channel. Older
        // versions use the app-level notification settings action with package and uid extras.
        // Returning false reports the click as not handled.
        notificationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, "fenviza_valet_notification_channel");
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                } else {
                    intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", getActivity().getPackageName());
                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                }
                getActivity().startActivity(intent);
                return false;
            }
        });

        Preference info = findPreference(getString(R.string.app_version));
        info.setSummary("2.3.5");

        // A logged-in employee cannot see or change the configured pin, because it is removed from
        // the security category.
        if(SessionManager.INSTANCE.isEmployeeLoggedIn()){
            PreferenceCategory securityEditValues = (PreferenceCategory) findPreference("security_setting");
            EditTextPreference pincodePref = (EditTextPreference)findPreference(getString(R.string.configured_pincode));
            securityEditValues.removePreference(pincodePref);
        }
    }

    /**
     * Resolves the URI from the new value, or from the application's ringtone when newValue is
     * null. The summary stays "None" when the URI path is empty or RingtoneManager returns no
     * ringtone. Otherwise the summary shows the ringtone's title.
     */
    private void setRingToneSummary(Preference ringtonePreference, Object newValue) {
        Uri ringtoneUri = newValue != null ? Uri.parse((String)newValue) : FenviZaWaitApplication.getNotificationRingtone();
        String name = "None";

        if (!TextUtils.isEmpty(ringtoneUri.getPath())) {
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), ringtoneUri);
            if (ringtone != null) {
                name = ringtone.getTitle(getActivity());
            }
        }
        ringtonePreference.setSummary(name);
    }

    /**
     * Matched in onActivityResult to recognise the return from the overlay permission screen.
     */
    public final static int REQUEST_CODE = -1010101;
    /**
     * Set only while the overlay permission screen is open, so that onResume checks the outcome
     * exactly once.
     */
    boolean isOverlayPermissionRequested = false;
    /**
     * Below API 23 no permission is needed and the call button is added at once. Otherwise the
     * button is added at once if the permission is already granted. If not, the system overlay
     * settings page for this package opens and the flag is set.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(getActivity())){
                isOverlayPermissionRequested = true;
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                isOverlayPermissionRequested = false;
                CallManager.getInstance().addCallbuttontoWM();
            }
        } else {
            isOverlayPermissionRequested = false;
            CallManager.getInstance().addCallbuttontoWM();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after returning from the permission screen. If the permission was granted, the
        // button is added. If it was refused, the stored call alert status is turned off and the
        // activity is restarted with its own intent, so the switch is redrawn as off. The flag is
        // then cleared in both cases.
        if(isOverlayPermissionRequested) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(Settings.canDrawOverlays(getActivity())){
                    CallManager.getInstance().addCallbuttontoWM();
                } else {
                    Preferences.setCallAlertStatus(false);
                    Intent i = getActivity().getIntent();
                    i.addFlags(65536);
                    getActivity().finish();
                    startActivity(i);
                }
            }
            isOverlayPermissionRequested = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A second path that adds the button when the permission has been granted. onResume also
        // checks the same permission after returning from the screen.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(Settings.canDrawOverlays(getActivity())){
                    CallManager.getInstance().addCallbuttontoWM();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Dispatches on the preference key. Unknown keys fall through to false and are discarded.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference.getKey().equals(getString(R.string.pref_emulation_mode))){
            Boolean preferenceValue = (Boolean) newValue;
            SwitchPreference mCustomsyncSwitch = (SwitchPreference) preference;
            // isChecked still holds the old state at this point, so the poller is started or
            // stopped only on a real change, not when the same value is set again.
            if (mCustomsyncSwitch.isChecked() != preferenceValue) {
                if(preferenceValue)
                    FenviZaNetworkPollerManager.getInstance().startNetworkPoller();
                else
                    FenviZaNetworkPollerManager.getInstance().stopNetworkPoller();
            }
            return true;

        }
        else if(preference.getKey().equals(getString(R.string.pref_native_sms))){
            // These four switches copy their new value into Preferences and are always accepted.
            Preferences.setEnableNativeSMS((Boolean) newValue);
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.pref_email_mandate))){
            Preferences.setEnableEmailMandate((Boolean) newValue);
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.pref_email_optionalstring))){
            Preferences.setEnableOptionalStringMandate((Boolean) newValue);
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.pref_email_walkindefault))){
            Preferences.setWalkingDefault((Boolean) newValue);
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.pref_table_polling_value))){
            String value = (String)newValue;
            if(value!=null && value.trim().length()>0){
                preference.setSummary( value+ " sec");

            }
            return true;
        }else if(preference.getKey().equals(getString(R.string.configured_prev_hours))){
            // An empty value is accepted unchanged. Otherwise the value must be at most 4
            // characters and at most 8766 hours. For example, "9000" has 4 characters but exceeds
            // 8766, so it is rejected with a toast.
            String value = (String)newValue;
            if(value!=null && value.trim().length()>0){
                if(value.trim().length()>4||Integer.parseInt(value)>8766){
                    Toast.makeText(getActivity(), "History is restricted to 1 year",
                                      Toast.LENGTH_SHORT).show();
                    return false;
                }

                preference.setSummary( value+ " hrs");

            }
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.configured_maskingdays))){
            // Masking days accept at most 3 characters and at most 30. A rejection shows no toast.
            // Any accepted value, including an empty one, marks the settings as changed.
            String value = (String)newValue;
            if(value!=null && value.trim().length()>0){
                if(value.trim().length()>3||Integer.parseInt(value)>30){
                    return false;
                }
                preference.setSummary( value+ " days");

            }
            PreferencesActivity.setIsSettingsChanged(true);
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.configured_pincode))){
            // A non-empty pin must be exactly 4 characters after trimming. An empty value passes
            // and still marks the settings as changed.
            String value = (String)newValue;
            if(value!=null && value.trim().length()>0){
                if(value.trim().length()!=4) {
                    Toast.makeText(getActivity(), "Invalid pin", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    preference.setSummary( value);
                }
            }
            PreferencesActivity.setIsSettingsChanged(true);
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.delete_configured_pincode))){
            // Same 4-character rule as the pin above, but the summary is not updated, so the
            // delete pin is never shown.
            String value = (String)newValue;
            if(value!=null && value.trim().length()>0){
                if(value.trim().length()!=4) {
                    Toast.makeText(getActivity(), "Invalid pin", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            PreferencesActivity.setIsSettingsChanged(true);
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.server_protocol))){
            String value = (String) newValue;
            preference.setSummary(value);
            FenviZaWaitApplication.getInstance().setSharedPreferenceUrl("server_PROTOCOL",value);

            return true;
        }
        else if(preference.getKey().equals(getString(R.string.configured_botzeeip))){
            // The IP address and port are also mirrored into the URL store under fixed keys.
            String value = (String) newValue;
            preference.setSummary(value);
            FenviZaWaitApplication.getInstance().setSharedPreferenceUrl("configuredBotzeeip",value);
            return true;
        }
        else if(preference.getKey().equals("port")){
            String value = (String) newValue;
            preference.setSummary(value);
            FenviZaWaitApplication.getInstance().setSharedPreferenceUrl("port",value);
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.configured_min_waiting_time))){
            String value = (String)newValue;
            // Read before anything changes, so that the server listeners can put it back if the
            // update fails.
            String originalValue = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMinWaitingTime");
            if(value!=null && value.trim().length()>0){
                // A value must be 1–4 characters, no greater than 8766 and not 0. For example, "0"
                // passes the length and range check but is rejected by the zero test that follows.
                if(value.trim().length()>4||Integer.parseInt(value)>8766){
                    Toast.makeText(getActivity(), "Enter proper minimum waiting value",
                                      Toast.LENGTH_SHORT).show();
                    return false;
                }
                int time = Integer.parseInt(value);
                if(time == 0) {
                    Toast.makeText(getActivity(), "Enter proper minimum waiting value",
                                   Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    preference.setSummary( value);
                    // The change is accepted locally right away, and the server result arrives
                    // later in UpdateTimeResponseListener or UpdateTimeErrorListener.
                    sendDataToServer(time, originalValue);
                }

            }
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.pref_hardoff))){
            // The server field means "offline", so the switch value is inverted before it is sent.
            // On means false is posted.
            sendHardoffDataToServer(!(Boolean) newValue);
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.ringtone_key))){
            setRingToneSummary(preference, newValue);
            return true;
        } else if(preference.getKey().equals(getString(R.string.enable_sound))){
            // Turning sound off also stops any ringing already in progress.
            if( !((Boolean)newValue) ) {
                FirebaseMessagingService.Companion.stopRinging();
            }
            return true;
        }
        else if(preference.getKey().equals(getString(R.string.enable_rsrv_popup))){
            PreferencesActivity.isRsrvAlertChanged = true;
            return true;
        } else if(preference.getKey().equals(getString(R.string.reservation_alert_time))){
            // Accepts at most 3 characters, and marks the reservation alert as changed so the new
            // value is picked up.
            String value = (String)newValue;
            if(value!=null && value.trim().length()>0){
                if(value.trim().length()>3){
                    Toast.makeText(getActivity(), "Set proper time",
                                   Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    PreferencesActivity.isRsrvAlertChanged = true;
                    preference.setSummary( value);
                }

            }
            return true;
        }
        return false;
    }
    /**
     * With no network nothing is sent and nothing is restored. A failure while building the JSON
     * is only printed, and the request is still sent.
     */
    private void sendDataToServer(int time, String originalValue)
    {
        if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/updateminwait";
            JSONObject postObject = new JSONObject();
            try {
                postObject.put("minwait", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FenviZaJsonObjectRequest updateTimeRequest = new FenviZaJsonObjectRequest(url, postObject, new UpdateTimeResponseListener(originalValue),
                                                                                      new UpdateTimeErrorListener(originalValue));

            FenviZaNetworkRequestManager.getInstance(getActivity()).sendRequest(updateTimeRequest);
        }
    }

    /**
     * Posts the offline flag together with the restaurant id. The reply is only logged: status 1
     * means changed, 0 means not changed, and other statuses and errors are ignored. The switch
     * keeps its new state in every case.
     */
    private void sendHardoffDataToServer(final boolean offlineStatus)
    {
        if(InResturantUtility.INSTANCE.isNetworkAvailable()) {
            String url = FenviZaNetworkRequestManager.serverURL + "/admin/onlineorder/switch";
            JSONObject postObject = new JSONObject();
            try {
                postObject.put("offline", offlineStatus);
                postObject.put("restId", FenviZaWaitApplication.getInstance().getResid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FenviZaJsonObjectRequest updateTimeRequest = new FenviZaJsonObjectRequest(url, postObject, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // The raw listener receives an Object, so its text is parsed again into a
                        // JSONObject. A parse failure is only logged.
                        JSONObject jobj = new JSONObject(response.toString());
                        if (jobj.optInt("status") == 1) {
                            Log.i("Jordan","Hardoff changed :::::"+offlineStatus);
                        } else if (jobj.optInt("status") == 0) {
                            Log.i("Jordan","Hardoff not changed :::::"+offlineStatus);
                        }
                    } catch (JSONException e) {
                        Log.e("Exception", e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("Jordan","Hardoff error :::::"+offlineStatus);
                }
            });

            FenviZaNetworkRequestManager.getInstance(getActivity()).sendRequest(updateTimeRequest);
        }
    }

    /**
     * Holds the value stored before the edit. It writes that value back to
     * "configuredMinWaitingTime" only when the parsed result code is 0.
     */
    class UpdateTimeResponseListener implements Response.Listener<JSONObject> {
        private String mOriginalValue;
        public UpdateTimeResponseListener(String originalValue)
        {
            mOriginalValue = originalValue;
        }
        @Override
        public void onResponse(JSONObject jsonObject) {
            if(InRestaurantJSONParser.INSTANCE.parseUpdateWaitingTimeResult(jsonObject.toString()).mResultCode == 0){
                FenviZaWaitApplication.getInstance().setSharedPreferenceItem("configuredMinWaitingTime",mOriginalValue);
            }

        }
    }

    /**
     * Always writes the previous value back first, even when the fragment is detached. A toast and
     * the follow-up handling run only while the fragment is attached.
     */
    class UpdateTimeErrorListener implements Response.ErrorListener {
        private String mOriginalValue;
        public UpdateTimeErrorListener(String originalValue)
        {
            mOriginalValue = originalValue;
        }
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            FenviZaWaitApplication.getInstance().setSharedPreferenceItem("configuredMinWaitingTime",mOriginalValue);
            if(getActivity()!=null && volleyError != null){
                // A cause message containing "failed to connect" gets a fixed message. Any other
                // error shows its text.
                if(volleyError.getCause()!=null&&volleyError.getCause().getMessage()!=null&&volleyError.getCause().getMessage().contains("failed to connect"))
                    Toast.makeText(getActivity(), R.string.could_not_connect, Toast.LENGTH_SHORT).show();
                else{
                    if(volleyError!=null)
                        Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_SHORT).show();
                    // An HTTP 401 status, or a message containing "No auth", clears the session
                    // and opens the login screen.
                    if ((volleyError.networkResponse!=null)&&(volleyError.networkResponse.statusCode == 401)) {
                        IntentTools.INSTANCE.clearSessionAndShowLogin(getActivity());
                    } else if((volleyError.getMessage() != null) && (volleyError.getMessage().contains("No auth"))){
                        IntentTools.INSTANCE.clearSessionAndShowLogin(getActivity());
                    }

            }}
        }
    }

}
