/*
 * Drives the login screens under Robolectric against a local server that AppTestSupport starts
 * before each test and stops after it. Each test checks which screen a path starts next and what
 * the session, restaurant preferences and push setup hold afterwards. support.logIn returns the
 * next screen's intent; the test builds that screen from it and acts through clicks, keyboard keys
 * or confirmed menu items. Activities the app launches are only recorded, so the helpers at the
 * bottom drain the application's started-activity queue until the wanted screen appears. Where the
 * app posts delayed steps, they also advance the main looper's clock. Three accounts are used: the
 * default one, a multi-restaurant one and a migrated one whose employees log in by PIN.
 */
package com.app.inreswait.login;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.RestaurantPrefrence;
import com.app.inreswait.admin.common.manager.SessionManager;
import com.app.inreswait.admin.keyboard.ReserveKeyboardView;
import com.app.inreswait.admin.login.LoginActivity;
import com.app.inreswait.admin.login.dashboard.DashboardActivity;
import com.app.inreswait.admin.login.employee.EmployeeLoginActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.app.inreswait.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account login, restaurant choice, employee PIN login, sign-outs and the employee check. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Credentials of an account whose login leads to DashboardActivity rather than straight to the
     * main screen.
     */
    static final String MULTI_EMAIL = "multi@example.com";
    static final String MULTI_PASSWORD = "multi123";
    /**
     * Credentials of an account whose login opens the employee PIN screen.
     */
    static final String MIGRATED_EMAIL = "migrated@example.com";
    static final String MIGRATED_PASSWORD = "migrated123";

    /**
     * Holds the server and the login and request helpers for this test instance.
     */
    private final AppTestSupport support = new AppTestSupport();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before any screen is built, so the requests sent by the screens and by request()
        // have somewhere to go.
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    @Test
    public void loginWithOneRestaurantStoresItsConfigAndOpensTheMainScreen() throws Exception {
        Intent next = support.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);

        assertEquals(FenviZaWaitTabActivity.class.getName(), next.getComponent().getClassName());
        // The restaurant id is not fixed in the test; it is read from the server's own list, whose
        // first entry is this account's restaurant.
        String restaurantId = new JSONArray(support.request("GET", "/admin/restaurantlist", null))
                .getJSONObject(0).getString("_id");
        assertEquals(restaurantId, new RestaurantPrefrence(app).getRestId());
        assertEquals("Demo Bistro", FenviZaWaitApplication.getInstance().getSharedPreferenceItem("restaurantName"));
        // The session keeps the email, and the password nowhere in plain text.
        assertEquals(AppTestSupport.EMAIL, SessionManager.INSTANCE.getUserDetails().get(SessionManager.KEY_EMAIL));
        // Checks the raw Reserve_Session preferences file rather than SessionManager's API, so a
        // password key stored under any value fails the test.
        assertFalse(app.getSharedPreferences("Reserve_Session", Context.MODE_PRIVATE).contains(SessionManager.KEY_PASSWORD));
    }

    @Test
    public void loginRegistersThePushTokenAndMakesTheNotificationChannel() throws Exception {
        support.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);

        // getResult is read at once, so the token task must already be complete under the test
        // setup.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertFalse(token.isEmpty());
        assertEquals(token, SessionManager.INSTANCE.getFcmId());
        // A fresh request object is built only to read the headers it would send; its callbacks do
        // nothing and it is never queued.
        FenviZaJsonObjectRequest next = new FenviZaJsonObjectRequest(support.baseUrl + "/admin/restaurantlist", null, r -> { }, e -> { });
        assertEquals(token, next.getHeaders().get("gcm_id"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("reserve_notification_channel"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheForm() {
        // setup() runs create, start and resume, so the form is shown and its click handler is
        // attached.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(AppTestSupport.EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText("not-the-password");
        login.findViewById(R.id.sign_in_button).performClick();

        // The server's reply arrives asynchronously, so the test polls for a toast instead of
        // idling the looper once.
        await("the failure toast", () -> lastToast() != null);
        assertEquals(app.getString(R.string.invalid_login), lastToast());
        // Fails if any screen other than LoginActivity was started by the attempt.
        assertNoScreenPastLogin();
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.INSTANCE.isLoggedIn());
        // The progress bar must be hidden again after the failure, not just never shown.
        assertFalse(AppTestSupport.shown(login, R.id.progressBar));
    }

    @Test
    public void emptyPasswordIsMarkedAndNothingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(AppTestSupport.EMAIL);
        login.findViewById(R.id.sign_in_button).performClick();
        // One idle runs whatever the click posted before the checks are made.
        shadowOf(Looper.getMainLooper()).idle();

        // getError returns a CharSequence, hence String.valueOf; a missing error becomes "null"
        // and fails the comparison.
        assertEquals(app.getString(R.string.fill_password),
                String.valueOf(((EditText) login.findViewById(R.id.password)).getError()));
        assertFalse(AppTestSupport.shown(login, R.id.progressBar));
        assertNoScreenPastLogin();
    }

    @Test
    public void dashboardListsTheAccountsRestaurantsAndOpensTheChosenOne() throws Exception {
        // The multi account has more than one restaurant, so the login routes to the dashboard
        // instead of the main screen.
        Intent next = support.logIn(MULTI_EMAIL, MULTI_PASSWORD);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.dashboard_list);

        // Two city headers, each followed by its restaurant: Bengaluru, Demo Bistro, Mumbai, Harbour Grill.
        await("the restaurant grid", () -> list.getAdapter().getItemCount() == 4);
        // The card is read only after the count reaches 4, so the adapter already holds the full
        // list; itemView lays the list out so the holder exists.
        View harbour = itemView(list, 3);
        assertEquals("Mumbai", ((TextView) itemView(list, 2).findViewById(R.id.restaurant_city_text)).getText().toString());
        assertEquals("Harbour Grill", ((TextView) harbour.findViewById(R.id.restaurant_name_text)).getText().toString());
        harbour.performClick();

        // The tap starts the main screen through startActivity, seen here only as a recorded
        // intent.
        awaitScreen(FenviZaWaitTabActivity.class);
        // Index 1 of the server list matches the second restaurant on the grid, so the stored rest
        // id must be that one and not the first.
        String harbourId = new JSONArray(support.request("GET", "/admin/restaurantlist", null))
                .getJSONObject(1).getString("_id");
        assertEquals(harbourId, new RestaurantPrefrence(app).getRestId());
        assertEquals("Harbour Grill", FenviZaWaitApplication.getInstance().getSharedPreferenceItem("restaurantName"));
    }

    @Test
    public void migratedAccountLoadsItsEmployeesAndTheirPinOpensTheOutlet() throws Exception {
        Intent next = support.logIn(MIGRATED_EMAIL, MIGRATED_PASSWORD);
        // The migrated account asks for an employee PIN before the main screen is shown.
        assertEquals(EmployeeLoginActivity.class.getName(), next.getComponent().getClassName());
        EmployeeLoginActivity pinScreen = Robolectric.buildActivity(EmployeeLoginActivity.class, next).setup().get();

        // Keys go straight to the keyboard's listener, one per digit, bypassing touch handling.
        enterPin(pinScreen, "1234");

        // A plain awaitScreen would not run the PIN screen's delayed step, because the main
        // looper's clock only moves when the test moves it.
        awaitScreenAdvancingClock(FenviZaWaitTabActivity.class);
        // The request body is built by hand with the outlet id and appType 1; the first employee
        // in the data array is the one expected in the session.
        JSONObject employee = new JSONObject(support.request("POST", "/admin/employeeByOutlet",
                "{\"outlets\":\"" + outletId() + "\",\"appType\":1}")).getJSONArray("data").getJSONObject(0);
        assertEquals(employee.getString("_id"), SessionManager.INSTANCE.getEmployeeId());
        // For this account the outlet id is also the first restaurant in the server list, and it
        // becomes the stored rest id.
        assertEquals(outletId(), new RestaurantPrefrence(app).getRestId());
        assertEquals("Group Kitchen", FenviZaWaitApplication.getInstance().getSharedPreferenceItem("restaurantName"));
    }

    @Test
    public void wrongPinShowsTheErrorAndStays() {
        Intent next = support.logIn(MIGRATED_EMAIL, MIGRATED_PASSWORD);
        EmployeeLoginActivity pinScreen = Robolectric.buildActivity(EmployeeLoginActivity.class, next).setup().get();

        // 9999 differs from the 1234 that succeeds in the test above.
        enterPin(pinScreen, "9999");

        // The error appears in a dialog fragment tagged alert_dialog; dialogText returns null
        // until that dialog's view and message exist.
        await("the error dialog", () -> dialogText(pinScreen, "alert_dialog") != null);
        assertEquals(app.getString(R.string.error_invalid_employee_password), dialogText(pinScreen, "alert_dialog"));
        assertNoScreenPastLogin();
        assertFalse(SessionManager.INSTANCE.isEmployeeLoggedIn());
    }

    @Test
    public void logoutFromTheMainScreenEndsTheSessionAndShowsLogin() throws Exception {
        FenviZaWaitTabActivity main = support.logInAndOpen(FenviZaWaitTabActivity.class);
        // Kept so the old cookie can be put back after logout, to show that the server ended that
        // session too.
        String cookie = SessionManager.INSTANCE.getSessionId();

        // Logout asks for confirmation first; the helper presses the positive button.
        confirmMenuItem(main, R.id.logout);

        awaitScreen(LoginActivity.class);
        assertFalse(SessionManager.INSTANCE.isLoggedIn());
        // The stored restaurant id is cleared to an empty string, not removed.
        assertEquals("", new RestaurantPrefrence(app).getRestId());
        // Restores the old session id so the next request carries the logged-out cookie; the
        // server must answer No auth.
        SessionManager.INSTANCE.setSessionId(cookie);
        assertTrue(support.request("GET", "/admin/restaurantlist", null).contains("No auth"));
    }

    @Test
    public void employeeSignOutReturnsToThePinScreenAndKeepsTheAccount() throws Exception {
        // employeeLogIn returns the main screen's intent, so the screen is built with the employee
        // already signed in.
        FenviZaWaitTabActivity main = Robolectric.buildActivity(FenviZaWaitTabActivity.class, employeeLogIn()).setup().get();

        confirmMenuItem(main, R.id.emp_logout);

        awaitScreen(EmployeeLoginActivity.class);
        assertFalse(SessionManager.INSTANCE.isEmployeeLoggedIn());
        // The account login survives; only the employee part of the session ends.
        assertTrue(SessionManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void switchRestaurantGoesBackToTheDashboard() throws Exception {
        Intent next = support.logIn(MULTI_EMAIL, MULTI_PASSWORD);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.dashboard_list);
        await("the restaurant grid", () -> list.getAdapter().getItemCount() == 4);
        // Position 1 is the first restaurant card, which sits after its city header.
        itemView(list, 1).performClick();
        // awaitScreen supplies the intent the dashboard started, so the main screen is built
        // exactly as the app launched it.
        FenviZaWaitTabActivity main = Robolectric.buildActivity(FenviZaWaitTabActivity.class,
                awaitScreen(FenviZaWaitTabActivity.class)).setup().get();

        confirmMenuItem(main, R.id.menu_dashboard);

        awaitScreen(DashboardActivity.class);
        // Going back to the dashboard clears the chosen restaurant but keeps the account logged
        // in.
        assertEquals("", new RestaurantPrefrence(app).getRestId());
        assertTrue(SessionManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void anEmployeeTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        Intent mainIntent = employeeLogIn();
        // The employee has been removed from the outlet since the PIN login.
        SessionManager.INSTANCE.setEmployeeId("removed-employee");

        // Building the main screen is enough to trigger the employee check; the test performs no
        // action on it.
        Robolectric.buildActivity(FenviZaWaitTabActivity.class, mainIntent).setup();

        awaitScreen(LoginActivity.class);
        // Unlike the employee sign-out, this ends the whole account session.
        assertFalse(SessionManager.INSTANCE.isLoggedIn());
    }

    // -------------------------------------------------------------------------------------------

    /** Logs the migrated account in and its employee by PIN; returns the main screen's intent. */
    private Intent employeeLogIn() {
        // Chains the migrated login, the PIN screen and PIN 1234, the same path as the
        // migrated-account test.
        EmployeeLoginActivity pinScreen = Robolectric.buildActivity(EmployeeLoginActivity.class,
                support.logIn(MIGRATED_EMAIL, MIGRATED_PASSWORD)).setup().get();
        enterPin(pinScreen, "1234");
        return awaitScreenAdvancingClock(FenviZaWaitTabActivity.class);
    }

    /**
     * The migrated account's outlet is the first entry of its restaurant list on the server.
     */
    private String outletId() throws Exception {
        return new JSONArray(support.request("GET", "/admin/restaurantlist", null)).getJSONObject(0).getString("_id");
    }

    private static void enterPin(EmployeeLoginActivity screen, String pin) {
        ReserveKeyboardView keyboard = screen.findViewById(R.id.keyboardview);
        // Each char becomes a one-character string key passed to the keyboard's listener.
        for (char digit : pin.toCharArray()) keyboard.getMListener().onKey(String.valueOf(digit));
    }

    /** Picks the menu item and answers Yes in the confirmation that follows. */
    private static void confirmMenuItem(FragmentActivity activity, int itemId) {
        // clickMenuItem runs the activity's options-item handling as if the user had chosen the
        // item.
        shadowOf(activity).clickMenuItem(itemId);
        // Fragment transactions commit later, so the test waits until the dialog's message view
        // exists.
        await("the confirmation", () -> dialogText(activity, "conf_dialog") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("conf_dialog");
        // requireView will not throw here, because the await above already saw the dialog's view.
        dialog.requireView().findViewById(R.id.positive_button).performClick();
    }

    private static String dialogText(FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null while the dialog is absent or has no view yet, which is the condition the
        // awaits poll on.
        if (dialog == null || dialog.getView() == null) return null;
        TextView message = dialog.getView().findViewById(R.id.message_body);
        return message == null ? null : message.getText().toString();
    }

    private static View itemView(RecyclerView list, int position) {
        // A RecyclerView binds no holders until it is measured and laid out; a fixed 1080 by 1920
        // pass gives the rows a place.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the position was not laid out in that area or is not in the adapter.
        assertNotNull("no item at " + position, holder);
        return holder.itemView;
    }

    /** Waits until the given screen is started; returns its intent. */
    private Intent awaitScreen(Class<?> screen) {
        // A one-element array lets the lambda hand back the matching intent, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        await("the " + screen.getSimpleName(), () -> isStarted(screen, next));
        return next[0];
    }

    /** As awaitScreen, letting delayed steps (the PIN screen's unlock pause) come due. */
    private Intent awaitScreenAdvancingClock(Class<?> screen) {
        Intent[] next = new Intent[1];
        await("the " + screen.getSimpleName(), () -> {
            // Each poll moves the looper clock 100 ms and runs what came due, so a delay of n ms
            // needs about n/100 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return isStarted(screen, next);
        });
        return next[0];
    }

    private boolean isStarted(Class<?> screen, Intent[] found) {
        Intent intent;
        // Each call removes an intent from the queue; intents of other screens are dropped as they
        // pass, so a later search cannot find them.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents without a component are skipped.
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
                return true;
            }
        }
        return false;
    }

    /** Nothing but the login screen itself (a late sign-out of an earlier test) has been started. */
    private void assertNoScreenPastLogin() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Every queued intent is consumed, and any screen other than LoginActivity fails the
            // test.
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        }
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null before any toast; otherwise the toast's own view is cast to TextView and
        // its text is read.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
