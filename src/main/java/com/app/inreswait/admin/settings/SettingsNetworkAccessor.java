/*
 * Sends the device settings kept in the application's shared preferences to the server as JSON,
 * through Volley requests queued on the network request manager. sendDataToServer adds the
 * settings when no settings id is stored yet and updates them otherwise, and its success listener
 * stores the id the server returns. In sync mode the listeners get no activity, and a stored id
 * leads straight into sendExotelDataToServer, which reads that id. Otherwise either listener
 * finishes the activity, first setting the PreferencesActivity changed flag to false on success
 * and to true on error. Both send methods return at once when no network is available.
 */
package com.app.inreswait.admin.settings;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNetworkAccessor {

    private Activity mActivity;

    /**
     * When true, requests run without an activity, and a successful settings response goes on to
     * send the exotel settings.
     */
    private boolean mIsSync = false;

    public SettingsNetworkAccessor(Activity activity, boolean isSync) {
        mActivity = activity;
        mIsSync = isSync;
    }

    public void sendDataToServer() {
        if (!InResturantUtility.INSTANCE.isNetworkAvailable())
            return;

        // The update endpoint is the default; it is replaced by the add endpoint below when no
        // settings id is stored.
        String serverRequestUrl = FenviZaNetworkRequestManager.serverURL + "/admin/updateDeviceSettings";
        JSONObject params = new JSONObject();
        FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();


        try {
            params.put("restoUqId",  FenviZaWaitApplication.getInstance().getResid());

            String devSetID = application.getSharedPreferenceItem(InRestaurantCommonResultData.DEVICE_SETTINGS_ID);
            if (devSetID == null)
                // No settings stored on the server yet, so add them instead of updating.
                serverRequestUrl = FenviZaNetworkRequestManager.serverURL + "/admin/addDeviceSettings";
            else
                params.put("Id", application.getSharedPreferenceItem(InRestaurantCommonResultData.DEVICE_SETTINGS_ID));
            // Boolean preferences are sent as 1 or 0, never as true or false.
            params.put("exotel_mode", application.getExotelPreferenceValue() ? 1 : 0);
            String strWaitLineHistory = application.getSharedPreferenceItem("configuredWLHisHours");
            // The history hours and masking days are sent only when the stored text is numeric; a
            // missing or non-numeric value leaves the key out of the payload entirely.
            if (InResturantUtility.INSTANCE.isNumberic(strWaitLineHistory))
                params.put("wl_history_since", Integer.parseInt(strWaitLineHistory));

            String strReserveLineHistory = application.getSharedPreferenceItem("configuredRLHisHours");
            if (InResturantUtility.INSTANCE.isNumberic(strReserveLineHistory))
                params.put("rl_history_since", Integer.parseInt(strReserveLineHistory));

            String strMaskingDays = application.getSharedPreferenceItem("configuredMaskingDays");
            if (InResturantUtility.INSTANCE.isNumberic(strMaskingDays))
                params.put("masking_days", Integer.parseInt(strMaskingDays));

            params.put("free_tbl", application.isPollingEnabled() ? 1 : 0);
            params.put("ph_num_masking", application.getPhoneNumberMaskPreferenceValue() ? 1 : 0);
            params.put("ph_num_uneditable", application.getPhoneNumberUneditablePreferenceValue() ? 1 : 0);
            // The PIN is sent only when it is exactly four characters long. Any other length, or no
            // PIN at all, is sent as an empty string.
            String pinCode = application.getSharedPreferenceItem("configuredPinCode");
            params.put("entry_pin", pinCode != null && pinCode.length() == 4 ? pinCode : "");
            params.put("user_details", application.isEditUserDetailsEnabled() ? 1 : 0);

        } catch (JSONException e) {
            // The request below is still sent, holding whatever keys were put before the failure.
            e.printStackTrace();
        }

        // Sync mode drops the activity, so neither listener finishes anything or changes the
        // settings-changed flag.
        Activity activity = mActivity;
        if (mIsSync)
            activity = null;

        // Sync requests run without an activity
        FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(serverRequestUrl,
                params, new DeviceSettingsResponseListener(activity),
                new UpdateTimeErrorListener(activity));
        FenviZaNetworkRequestManager.getInstance(activity).sendRequest(jsonObjectRequest);
    }

    /**
     * Sends the exotel caller settings to the update endpoint under the stored settings id, so it
     * relies on that id already being saved, as the sync response listener does first.
     */
    public void sendExotelDataToServer() {
        if (!InResturantUtility.INSTANCE.isNetworkAvailable())
            return;

        final String serverRequestUrl = FenviZaNetworkRequestManager.serverURL + "/admin/updateExotelSettings";
        JSONObject params = new JSONObject();
        FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();

        try {
            // If no id is stored, org.json's put with a null value removes the key instead of
            // adding it, so Id is left out.
            params.put("Id", application.getSharedPreferenceItem(InRestaurantCommonResultData.DEVICE_SETTINGS_ID));
            params.put("exotel_caller_id", FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId"));
            params.put("exotel_num_type", FenviZaWaitApplication.getInstance().getSharedPreference("exotel_num_type"));
            // Each host number and its code are sent only when the number is non-empty; both are
            // parsed with Long.parseLong, so they must hold digits only.
            if(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1")!=null && FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1").length()>0) {
                params.put("exotel_phhstnum_code1", Long.parseLong(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum_code1")));
                params.put("exotel_phhstnum1", Long.parseLong(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1")));
            }
            if(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2")!=null && FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2").length()>0) {
                params.put("exotel_phhstnum_code2", Long.parseLong(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum_code2")));
                params.put("exotel_phhstnum2", Long.parseLong(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2")));
            }
            if(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum")!=null && FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum").length()>0) {
                params.put("exotel_11hstnum_code", Long.parseLong(FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_11hstnum_code")));
                String landNumber = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
                // A stored text of "null", in any letter case, is sent as 0; a value such as
                // "22334455" is sent as the long 22334455.
                params.put("exotel_llhstnum", Long.parseLong(landNumber==null? "0": (landNumber.equalsIgnoreCase("null")?"0":landNumber)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listeners get no activity, so nothing is finished on completion
        FenviZaJsonObjectRequest jsonObjectRequest = new FenviZaJsonObjectRequest(serverRequestUrl,
                params, new DeviceSettingsResponseListener(null),
                new UpdateTimeErrorListener(null));
        // The request manager is fetched with the held activity, even though both listeners here
        // get none.
        FenviZaNetworkRequestManager.getInstance(mActivity).sendRequest(jsonObjectRequest);
    }

    /**
     * Stores the device settings id returned by the server.
     */
    class DeviceSettingsResponseListener implements Response.Listener<JSONObject> {

        /**
         * Activity to finish when the response arrives; null means nothing is finished.
         */
        Activity mActivityToFinish = null;
        public DeviceSettingsResponseListener(Activity activity) {
            mActivityToFinish = activity;
        }


        @Override
        public void onResponse(JSONObject response) {

            InRestaurantCommonResultData.DeviceSettingsID idResult = InRestaurantJSONParser.INSTANCE.parseDeviceSettingsIDResult(response.toString());
            // The returned id is stored only when it is present and non-empty, so an empty answer
            // keeps any id already saved.
            if ((idResult.devsetID != null) && (!idResult.devsetID.isEmpty())) {
                FenviZaWaitApplication.getInstance()
                        .setSharedPreferenceItem(
                                InRestaurantCommonResultData.DEVICE_SETTINGS_ID,
                                idResult.devsetID);
                // The id must be stored before this call, since the exotel request reads it back
                // from shared preferences.
                if (mIsSync) {
                    // For sync requests, send the exotel settings next.
                    sendExotelDataToServer();
                    PreferencesActivity.setIsSettingsChanged(false);
                }
            }
            // Outside sync mode the activity is finished after any response, even one without an
            // id.
            if(mActivityToFinish != null) {
                PreferencesActivity.setIsSettingsChanged(false);
                mActivityToFinish.finish();
            }
        }
    }



    /**
     * Marks the settings as still changed when the request fails.
     */
    class UpdateTimeErrorListener implements Response.ErrorListener {
        Activity mActivityToFinish = null;
        public UpdateTimeErrorListener(Activity activity) {
            mActivityToFinish = activity;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            // With no activity the error is ignored and the settings-changed flag keeps its
            // current value.
            if (mActivityToFinish == null) {
                return;
            }
            // The flag stays true so the settings still count as not yet sent.
            PreferencesActivity.setIsSettingsChanged(true);
            mActivityToFinish.finish();
        }
    }
}
