/*
 * Drives the reports screen, the settings screen, the call-settings dialog on the tab screen and
 * the network poller under Robolectric, against the app server from AppTestSupport with an account
 * logged in before each test. Reports tests build waiting history through direct server requests,
 * then read the pie charts once their data arrives. Settings tests change a preference the way its
 * dialog or switch would: they ask the preference's change listener first and store the value only
 * if it agrees. Then they check the stored preference, the toast and what the server keeps. The
 * call-settings and poller tests go through the menu, the dialog buttons and the service start and
 * bind calls that Robolectric records.
 */
package com.app.inreswait.settings;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.EditText;

import android.app.AlertDialog;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.Preferences;
import com.android.volley.RequestQueue;
import com.app.inreswait.admin.common.manager.FenviZaNetworkPollerManager;
import com.app.inreswait.admin.common.manager.FenviZaNetworkPollerService;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.reports.FenviZaBasicReports;
import com.app.inreswait.admin.settings.PreferencesActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports, the settings screen, the call-settings numbers and the poller the settings start. */
@RunWith(RobolectricTestRunner.class)
public class ReportsSettingsTest {

    private final AppTestSupport app = new AppTestSupport();
    /**
     * The intent from logIn. It starts the tab activity for the call-settings tests.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        // The settings-changed flag is static and outlives a test, so each test starts with it
        // cleared.
        PreferencesActivity.setIsSettingsChanged(false);
        app.startServer();
        next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    // ---- reports ------------------------------------------------------------------------------

    @Test
    public void reportsChartTodaysSeatedAndCancelledCovers() throws Exception {
        // The first guest (3 covers) gets status 2. The second (2 covers) gets status 3 with
        // reason 1. The test expects these to show as 3 SEATED covers and 2 "Customer Cancelled"
        // covers.
        seatOrRemove(addWalkIn("Asha Rao", "919000000101", 3), 2, 0);
        seatOrRemove(addWalkIn("Ravi Kumar", "919000000102", 2), 3, 1);

        // Built after the history exists, so its first load already holds both guests.
        FenviZaBasicReports reports = Robolectric.buildActivity(FenviZaBasicReports.class).setup().get();

        PieChart walkIns = reports.findViewById(R.id.waiting_chart);
        PieChart deleted = reports.findViewById(R.id.delete_chart);
        // The charts fill after the server answers, so both must have data before their entries
        // are read.
        AppTestSupport.await("the charts", () -> walkIns.getData() != null && deleted.getData() != null);
        PieDataSet seated = walkIns.getData().getDataSet();
        assertEquals(1, seated.getEntryCount());
        assertEquals("SEATED", seated.getEntryForIndex(0).getLabel());
        // The value is the covers (the guest count), not the number of guests.
        assertEquals(3f, seated.getEntryForIndex(0).getValue(), 0f);
        // The cancelled count is at index 1 of the delete chart's entries.
        assertEquals("Customer Cancelled", deleted.getData().getDataSet().getEntryForIndex(1).getLabel());
        assertEquals(2f, deleted.getData().getDataSet().getEntryForIndex(1).getValue(), 0f);
    }

    /** A refresh whose reports hold no booking source hides the booking-source chart it had drawn. */
    @Test
    public void bookingSourceChartHidesWhenARefreshHasNoSources() throws Exception {
        String id = addWalkIn("Asha Rao", "919000000101", 3, "Zomato");
        String historyId = seatOrRemove(id, 2, 0);
        FenviZaBasicReports reports = Robolectric.buildActivity(FenviZaBasicReports.class).setup().get();
        PieChart sources = reports.findViewById(R.id.booking_source_chart);
        AppTestSupport.await("the booking sources", () -> sources.getData() != null);
        // Clears the source on the history item, so the next reports load holds no booking source.
        app.request("POST", "/admin/updatehistory", new JSONObject().put("itemid", historyId).put("cmpName", "").toString());

        reports.onUserInteraction();
        Spinner day = reports.findViewById(R.id.date);
        for (int yesterdayThenToday : new int[]{1, 0}) {
            // Moves to position 1 and then back to 0. Setting a Spinner to the position it already
            // holds fires no selection, so this returns to the first day with a real change and a
            // fresh load.
            day.setSelection(yesterdayThenToday);
            shadowOf(Looper.getMainLooper()).idle();
            // Waits for the requests that each selection sends, so the next selection starts after
            // the last load ends.
            AppTestSupport.awaitReplies();
        }
        // The refresh drew the waiting chart again, so the hidden source chart comes from the
        // empty sources and not from a failed load.
        assertNotNull(((PieChart) reports.findViewById(R.id.waiting_chart)).getData());

        // Checks the chart's parent, so the whole source section is expected to go.
        AppTestSupport.await("the chart hidden", () -> ((View) sources.getParent()).getVisibility() == View.GONE);
    }

    // ---- the settings screen ------------------------------------------------------------------

    @Test
    public void minimumWaitingTimeIsSavedOnTheServer() throws Exception {
        PreferencesActivity settings = openSettings();

        enter(settings, "configuredMinWaitingTime", "20");

        // The server keeps the value as the number 20 under "minwait". The device keeps it as the
        // string "20".
        AppTestSupport.await("the new minimum wait on the server", () -> config().optLong("minwait") == 20);
        assertEquals("20", pref("configuredMinWaitingTime"));
    }

    @Test
    public void zeroMinimumWaitingTimeIsRefusedAndNotSent() throws Exception {
        PreferencesActivity settings = openSettings();

        enter(settings, "configuredMinWaitingTime", "0");

        // Runs the posted toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter proper minimum waiting value", AppTestSupport.lastToast());
        // The listener refused the value, so nothing was stored.
        assertNull(pref("configuredMinWaitingTime"));
        // 15 is the minimum the server starts with in these tests, and it is unchanged.
        assertEquals(15, config().optLong("minwait"));
    }

    @Test
    public void onlineOrderSwitchTellsTheServer() throws Exception {
        PreferencesActivity settings = openSettings();

        toggle(settings, "pref_hardoff");

        // The key appears on the server only once the switch has been sent, so the wait is on
        // has() before its value is read.
        AppTestSupport.await("the switch on the server", () -> config().has("onlineOrdersOffline"));
        assertFalse(config().getBoolean("onlineOrdersOffline"));
    }

    @Test
    public void changedDeviceSettingsAreSentWhenLeavingTheScreen() throws Exception {
        PreferencesActivity settings = openSettings();
        toggle(settings, "enablePolling");
        enter(settings, "configuredMaskingDays", "7");
        enter(settings, "configuredPinCode", "1234");

        // Leaving the screen is what sends the changed device settings. The three changes above
        // are expected in one stored record.
        settings.onBackPressed();

        AppTestSupport.await("the settings screen to close", settings::isFinishing);
        JSONObject stored = deviceSettings(pref("dev_settings_id"));
        // The "enablePolling" switch is stored on the server as free_tbl = 1.
        assertEquals(1, stored.getInt("free_tbl"));
        assertEquals(7, stored.getInt("masking_days"));
        assertEquals("1234", stored.getString("entry_pin"));
    }

    @Test
    public void walkInDefaultSwitchIsStoredUnderItsOwnSetting() {
        PreferencesActivity settings = openSettings();

        toggle(settings, "pref_email_walkindefault");

        assertTrue(Preferences.isWakinDefault());
        // The other setting stays false, so the switch wrote only its own key.
        assertFalse(Preferences.isOptionalStringMandate());
    }

    @Test
    public void pinOfWrongLengthIsRefused() {
        PreferencesActivity settings = openSettings();

        enter(settings, "configuredPinCode", "12");

        // A two-digit pin is refused, while the four-digit "1234" above is accepted.
        assertEquals("Invalid pin", AppTestSupport.lastToast());
        assertNull(pref("configuredPinCode"));
    }

    // ---- the call-settings numbers ------------------------------------------------------------

    @Test
    public void callSettingsNumbersAreStoredAndSentToTheServer() throws Exception {
        // The call-settings switch is on before the tab screen opens.
        FenviZaWaitApplication.getInstance().setExotelPreferenceValue(true);
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        AlertDialog dialog = openCallSettings(tab);
        ((CheckBox) dialog.findViewById(R.id.call_phone_check)).performClick();
        ((EditText) dialog.findViewById(R.id.call_caller_id)).setText("08012345678");
        ((EditText) dialog.findViewById(R.id.call_phone_number1)).setText("9000000111");

        // A one-slot array, because the listener lambda can only change effectively final
        // variables. It counts queued update requests to the call-settings URL.
        int[] sent = new int[1];
        AppTestSupport.requestQueue(FenviZaNetworkRequestManager.getInstance(RuntimeEnvironment.getApplication())).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/admin/updateExotelSettings")) sent[0]++;
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // A valid form closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("9000000111", pref("exotel_phhstnum1"));
        AppTestSupport.await("the call settings on the server",
                () -> deviceSettings(pref("dev_settings_id")).optLong("exotel_phhstnum1") == 9000000111L);
        // Waits 3 s more after the server holds the settings. A second update sent in that time
        // would make the count 2.
        long end = System.currentTimeMillis() + 3000;
        AppTestSupport.await("3 s more", () -> System.currentTimeMillis() > end);
        assertEquals(1, sent[0]);
        JSONObject stored = deviceSettings(pref("dev_settings_id"));
        assertEquals("08012345678", stored.getString("exotel_caller_id"));
        // The test entered no country code, so 91 is expected as the code stored for the first
        // number.
        assertEquals(91, stored.getInt("exotel_phhstnum_code1"));
    }

    @Test
    public void callSettingsWithoutACallerIdAreRefused() {
        FenviZaWaitApplication.getInstance().setExotelPreferenceValue(true);
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        AlertDialog dialog = openCallSettings(tab);
        ((CheckBox) dialog.findViewById(R.id.call_phone_check)).performClick();
        ((EditText) dialog.findViewById(R.id.call_phone_number1)).setText("9000000111");

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The dialog stays open when the caller id is missing.
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fill_ph), AppTestSupport.lastToast());
        assertNull(pref("exotel_phhstnum1"));
        // No device-settings id was stored, so no device settings were saved.
        assertNull(pref("dev_settings_id"));
    }

    // ---- the poller the settings start --------------------------------------------------------

    @Test
    public void emulationModeStartsAndBindsTheReachabilityPoller() {
        Application application = RuntimeEnvironment.getApplication();
        // The poller service as the system would bind it, without its probe timer (which needs the internet).
        FenviZaNetworkPollerService service = Robolectric.buildService(FenviZaNetworkPollerService.class).get();
        // Any bind to the poller service gets this service's binder, so the manager can talk to it
        // without a system service.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, FenviZaNetworkPollerService.class), service.onBind(null));
        PreferencesActivity settings = openSettings();

        toggle(settings, "pref_emulation_mode");

        // Turning emulation mode on is expected to start the poller service.
        Intent started = shadowOf(application).getNextStartedService();
        assertNotNull(started);
        assertEquals(FenviZaNetworkPollerService.class.getName(), started.getComponent().getClassName());
        // null means no answer yet. The wait below ends once the callback has set it.
        Boolean[] answer = new Boolean[1];
        FenviZaNetworkPollerManager.getInstance().isNetworkAvailable(connected -> answer[0] = connected);
        AppTestSupport.await("the poller's answer", () -> answer[0] != null);
        // The answer is expected to be not connected.
        assertFalse(answer[0]);

        // Turning the switch off again is expected to stop the same service.
        toggle(settings, "pref_emulation_mode");
        assertEquals(FenviZaNetworkPollerService.class.getName(),
                shadowOf(application).getNextStoppedService().getComponent().getClassName());
    }

    // ---------------------------------------------------------------------------------------

    private PreferencesActivity openSettings() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Runs the work the screen posts, so its preference fragment exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static PreferenceFragment fragment(PreferencesActivity settings) {
        // The preference fragment is placed in the activity's content view.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** What the text setting's dialog does on OK. */
    private static void enter(PreferencesActivity settings, String key, String value) {
        EditTextPreference preference = (EditTextPreference) fragment(settings).findPreference(key);
        // A value the listener refuses is never stored, as when the dialog's OK is refused.
        if (accepts(preference, value)) preference.setText(value);
        // Lets posted work such as toasts and requests start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a tap on the switch does. */
    private static void toggle(PreferencesActivity settings, String key) {
        TwoStatePreference preference = (TwoStatePreference) fragment(settings).findPreference(key);
        // The new value is the opposite of the current one.
        boolean value = !preference.isChecked();
        if (accepts(preference, value)) preference.setChecked(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean accepts(Preference preference, Object value) {
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        // With no listener, every value is accepted.
        return listener == null || listener.onPreferenceChange(preference, value);
    }

    private static AlertDialog openCallSettings(FenviZaWaitTabActivity tab) {
        // Clicks the menu item through its shadow, as a tap on it would.
        shadowOf(tab).clickMenuItem(R.id.menu_call_settings);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Fails here if the menu click opened no dialog.
        assertNotNull(dialog);
        return dialog;
    }

    private static String pref(String key) {
        // A key that was never stored gives null, which the refusal tests rely on.
        return FenviZaWaitApplication.getInstance().getSharedPreferenceUrl(key);
    }

    private JSONObject config() {
        try {
            // Turns a failed request into an AssertionError, so it can be used inside await.
            return new JSONObject(app.request("GET", "/admin/getrestaurantconfig", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private JSONObject deviceSettings(String id) {
        try {
            JSONObject answer = new JSONObject(app.request("GET", "/admin/getDeviceSettings?Id=" + id, null));
            // Without a "settings" object this gives an empty JSONObject. optLong then gives 0 and
            // the await keeps polling instead of throwing.
            return answer.optJSONObject("settings") == null ? new JSONObject() : answer.getJSONObject("settings");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String addWalkIn(String name, String phone, int count) throws Exception {
        // An empty booking source.
        return addWalkIn(name, phone, count, "");
    }

    private String addWalkIn(String name, String phone, int count, String bookingSource) throws Exception {
        JSONObject body = new JSONObject().put("guestname", name).put("guestphoneno", phone)
                .put("countrycode", "+91").put("guestcount", count).put("est_hrs", 0).put("est_min", 15)
                .put("type", 1).put("cmpName", bookingSource).put("clientLocalId", UUID.randomUUID().toString());
        return new JSONObject(app.request("POST", "/admin/addtowaitinglist", body.toString())).getString("id");
    }

    /** Returns the history id. */
    private String seatOrRemove(String id, int status, int reason) throws Exception {
        // Here the waiting-list id goes in the query string, while the status and deletion reason
        // go in the body.
        return new JSONObject(app.request("POST", "/admin/removefromwaitinglist?waitinglistid=" + id,
                new JSONObject().put("status", status).put("deltype", reason).toString())).getString("wlhistoryitemid");
    }
}
