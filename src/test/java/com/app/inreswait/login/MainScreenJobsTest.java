/*
 * Drives the main tab screen against a local server started for each test, checking its pages, its
 * timed list polling, the offline-to-server sync and the pending-reservation mode. Tests log in
 * with AppTestSupport, build FenviZaWaitTabActivity from the returned intent and advance the
 * paused main looper to run scheduled work. Local state is read from the waitingList table of
 * DatabaseWrapper and server state through plain requests, so assertions compare what the app
 * stored with what the server holds. A push message is delivered by calling the messaging
 * service's onMessageReceived directly.
 */
package com.app.inreswait.login;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.fcm.FirebaseMessagingService;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.app.inreswait.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tab pager, its list polling, the offline sync and pending-reservation mode. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Holds the server and the login and request helpers for this test instance.
     */
    private final AppTestSupport support = new AppTestSupport();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    @Test
    public void tabsFollowTheRestaurantsTabSettings() {
        FenviZaWaitTabActivity main = support.logInAndOpen(FenviZaWaitTabActivity.class);

        // The demo config switches catering off; events has no setting and so is shown.
        PagerAdapter pages = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        // getPageTitle returns a CharSequence that may be null; String.valueOf turns either into
        // comparable text.
        for (int i = 0; i < pages.getCount(); i++) titles.add(String.valueOf(pages.getPageTitle(i)));
        // Compared as a list, so the pager's order matters as well as its contents.
        assertEquals(Arrays.asList("Reservations", "Tables", "Waiting", "Orders", "Delivery", "History", "Events"), titles);
    }

    @Test
    public void pollingPullsANewWalkInIntoTheLocalList() throws Exception {
        Intent next = support.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // The polling switch lives in the default shared preferences; commit writes it before the
        // screen is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_table_polling), true).commit();
        Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup();
        // Waits for the first full fetch, so only the later poll can bring the new guest in.
        await("the first waiting list", () -> FenviZaWaitApplication.getInstance()
                .getSharedPreferenceServerData("isWaitingListFetched"));

        // The walk-in is added straight on the server under another device's local id, so the app
        // has no local copy of it.
        String id = new JSONObject(support.request("POST", "/admin/addtowaitinglist",
                "{\"guestname\":\"Polled Guest\",\"guestphoneno\":9876500001,\"guestcount\":2,"
                        + "\"clientLocalId\":\"other-device-1\"}")).getString("id");
        shadowOf(Looper.getMainLooper()).idle();
        // Running only what is due now must not pull the guest in, because the poll is timed and
        // not triggered by the add.
        assertNull(guestIdOf("Polled Guest"));

        // Five minutes of looper time is expected to cover at least one poll; the fetch reply then
        // arrives asynchronously, hence the await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        await("the polled walk-in", () -> guestIdOf("Polled Guest") != null);
        // The local row must carry the server's id for the guest.
        assertEquals(id, guestIdOf("Polled Guest"));
    }

    @Test
    public void syncSendsAWalkInSavedOfflineAndMarksItSynced() throws Exception {
        FenviZaWaitTabActivity main = support.logInAndOpen(FenviZaWaitTabActivity.class);
        await("the first waiting list", () -> FenviZaWaitApplication.getInstance()
                .getSharedPreferenceServerData("isWaitingListFetched"));
        // The row mimics a walk-in saved while offline: a local id, iSynced 0 and no server guest
        // id.
        ContentValues offline = new ContentValues();
        offline.put("vLocalId", "offline-walkin-1");
        offline.put("vGuestName", "Offline Guest");
        offline.put("iGuestPhoneNo", "9876500002");
        offline.put("vCountryCode", "+91");
        offline.put("iGuestCount", 4);
        offline.put("iEstimatedMins", 15);
        offline.put("iWalkinType", 1);
        offline.put("iRegisterTime", System.currentTimeMillis());
        offline.put("iModifiedTime", System.currentTimeMillis());
        offline.put("iStatus", 1);
        offline.put("iSynced", 0);
        // Inserted after the first fetch has finished, so only the sync started below sends it.
        DatabaseWrapper.getInstance(app).insert("waitingList", offline);

        // Starts the sync through the options menu.
        shadowOf(main).clickMenuItem(R.id.menu_sync);

        // The sync posts the walk-in and ends once every list has been pulled again.
        await("the sync to end", () -> !FenviZaWaitApplication.getInstance().isSyncEnabled());
        await("the walk-in on the server", () -> serverWalkIns().length() > 0);
        JSONArray onServer = serverWalkIns();
        // One walk-in on the server: the offline row was posted once, with its local id as
        // clientLocalId.
        assertEquals(1, onServer.length());
        assertEquals("Offline Guest", onServer.getJSONObject(0).getString("guestname"));
        assertEquals("offline-walkin-1", onServer.getJSONObject(0).getString("clientLocalId"));

        // The next sync finds the entry on the server: the local row keeps its id, and nothing is posted twice.
        shadowOf(main).clickMenuItem(R.id.menu_sync);
        // getString on the integer column gives "1", hence the string comparison.
        await("the walk-in marked synced", () -> "1".equals(column("offline-walkin-1", "iSynced")));
        await("the second sync to end", () -> !FenviZaWaitApplication.getInstance().isSyncEnabled());
        // The server's _id from the first listing is the id the local row must end up with.
        String serverId = onServer.getJSONObject(0).getString("_id");
        await("the walk-in's server id kept", () -> serverId.equals(column("offline-walkin-1", "vGuestId")));
        // Still one entry after two syncs, so the second sync did not post the row again.
        assertEquals(1, serverWalkIns().length());
    }

    @Test
    public void pendingReservationModeHidesTheTabsUntilBack() {
        FenviZaWaitTabActivity main = support.logInAndOpen(FenviZaWaitTabActivity.class);
        AppBarLayout appBar = main.findViewById(R.id.appBarLayout);
        // The height after setup's layout pass is the value that leaving the mode must restore
        // exactly.
        int height = appBar.getHeight();
        assertTrue(height > 0);

        main.findViewById(R.id.pending_action_bar).performClick();
        // Half a second of looper time lets the mode change finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(main.mTabInteractor.isInPendingReservationMode());
        // The mode collapses the bar by setting its layout height to 0.
        assertEquals(0, appBar.getLayoutParams().height);

        // Back leaves the pending mode and keeps the screen open.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(main.mTabInteractor.isInPendingReservationMode());
        assertEquals(height, appBar.getLayoutParams().height);
    }

    /** A "PR" push blinks the pending button, and tapping its notification keeps it blinking. */
    @Test
    public void aTappedPendingRequestNotificationKeepsThePendingButtonBlinking() {
        ActivityController<FenviZaWaitTabActivity> screen = Robolectric.buildActivity(FenviZaWaitTabActivity.class,
                support.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD)).setup();
        // One second lets the screen's start-up work run before the push arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bundle data = new Bundle();
        // The push names the logged-in restaurant's id and the PR type.
        data.putString("resId", FenviZaWaitApplication.getInstance().getResid());
        data.putString("Type", "PR");
        data.putString("body", "Reservation request");
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        // The last notification posted is the one raised by this push.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Hands the notification's saved intent to the running screen as a new intent, as a tap on
        // the notification would.
        screen.newIntent(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Set<Integer> states = new HashSet<>();
        // Eight samples 250 ms apart cover 2 s of looper time, in which a blinking button should
        // be seen in both states.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            states.add(screen.get().findViewById(R.id.pending_action_bar).getVisibility());
        }
        // The set must hold exactly VISIBLE and GONE, so a steady button or an INVISIBLE phase
        // fails.
        assertEquals(new HashSet<>(Arrays.asList(View.VISIBLE, View.GONE)), states);
    }

    // -------------------------------------------------------------------------------------------

    private JSONArray serverWalkIns() {
        // Wraps checked exceptions in AssertionError so the helper can be called inside await's
        // lambdas.
        try {
            return new JSONArray(support.request("GET", "/admin/waitinglistitems", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first matching row's vGuestId, or null when no row has the name yet or its id is
     * unset.
     */
    private String guestIdOf(String guestName) {
        try (Cursor c = DatabaseWrapper.getInstance(app).query("waitingList", new String[]{"vGuestId"},
                "vGuestName = ?", new String[]{guestName}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Reads one column of the row with this local id as a string, or null when there is no such
     * row.
     */
    private String column(String localId, String column) {
        try (Cursor c = DatabaseWrapper.getInstance(app).query("waitingList", new String[]{column},
                "vLocalId = ?", new String[]{localId}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
