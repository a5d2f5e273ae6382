/*
 * Drives the Events tab and the event details screen under Robolectric, against a test server
 * started for each test. Each test checks what the list shows, what reaches the server and what
 * the local events and eventGuests tables hold. Most tests open the upcoming event's details
 * through openUpcomingEvent and then tap a guest's check-in box. The network is lost either by
 * stopping the server or by clearing the active network, and the master-device preference decides
 * whether an offline check-in is kept for a later Sync or refused. The helpers lay the
 * RecyclerViews out by hand so that rows can be found by their text, and they count local rows
 * with SQL selections.
 */
package com.app.inreswait.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.events.view.EventDetailsActivity;
import com.app.inreswait.admin.events.view.EventFragment;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.reservation.Ui;
import com.google.android.material.tabs.TabLayout;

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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Events tab: the restaurant's events, and checking their guests in, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Starts and stops the test server, logs in and sends raw requests; some tests also read and
     * replace its server field directly.
     */
    private final AppTestSupport app = new AppTestSupport();
    /**
     * Set by openEventsTab and read by the helpers that inspect the event list, so openEventsTab
     * must run before any of them.
     */
    private FenviZaWaitTabActivity tab;
    private EventFragment fragment;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        // Both local tables are emptied so that the row counts asserted later come only from what
        // this test's login and actions store.
        DatabaseWrapper.getInstance(null).delete("events", null, null);
        DatabaseWrapper.getInstance(null).delete("eventGuests", null, null);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    @Test
    public void eventsTabListsUpcomingEventsAndShowsPastOnesOnRequest() {
        // At first only the upcoming event is listed, although both events and their four guests
        // are stored locally, as the await below checks.
        openEventsTab(app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD));
        awaitTitles("Members' Tasting Evening");
        View past = fragment.getView().findViewById(R.id.previouseventsbtn);
        assertEquals(View.VISIBLE, past.getVisibility());
        AppTestSupport.await("the events stored", () -> count("events", null) == 2 && count("eventGuests", null) == 4);

        // After the tap both titles show and the button hides itself; containsAll leaves the order
        // of the two events unchecked.
        past.performClick();
        assertTrue(shownTitles().containsAll(Arrays.asList("Members' Tasting Evening", "Harvest Supper")));
        assertEquals(View.GONE, past.getVisibility());
    }

    @Test
    public void eventDetailsDialogClosesWhenTheScreenIsRecreated() {
        EventDetailsActivity details = openUpcomingEvent();
        // The details button shows a dialog fragment tagged "eventdetails" in the platform
        // fragment manager, not the support one.
        details.findViewById(R.id.details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(details.getFragmentManager().findFragmentByTag("eventdetails"));

        // recreate runs the destroy and create cycle on the controller that openUpcomingEvent
        // kept, and the new instance must not bring the dialog back.
        EventDetailsActivity again = detailsController.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(again.getFragmentManager().findFragmentByTag("eventdetails"));
    }

    @Test
    public void checkingAGuestInTellsTheServer() throws Exception {
        EventDetailsActivity details = openUpcomingEvent();
        // One tap checks the guest in with a count of one, as shown by the server's confirmedCount
        // and by the count text on the row.
        View meera = guestRow(details, "Meera Rao");
        ((CheckBox) meera.findViewById(R.id.checkbox)).performClick();

        AppTestSupport.await("the check-in on the server", () -> serverGuest("Meera Rao").optInt("rsrvStatus") == 1);
        assertEquals(1, serverGuest("Meera Rao").getInt("confirmedCount"));
        // synced = 1 marks a local row that the server has confirmed, so the row must wait for the
        // server's answer before it counts here.
        AppTestSupport.await("the guest stored as synced", () ->
                count("eventGuests", "name = 'Meera Rao' AND rsrvStatus = 1 AND confirmedCount = 1 AND synced = 1") == 1);
        assertEquals("1", ((TextView) guestRow(details, "Meera Rao").findViewById(R.id.confirmedcount)).getText().toString());
    }

    @Test
    public void aCheckInTheServerNeverGotIsKeptUnsynced() throws Exception {
        EventDetailsActivity details = openUpcomingEvent();
        // Stopping the server makes the check-in request fail while the device still reports a
        // network.
        app.server.stop();
        app.server = null;
        ((CheckBox) guestRow(details, "Karan Shah").findViewById(R.id.checkbox)).performClick();

        // The event row is marked unsynced as well as the guest row; the apostrophe in the event
        // name is doubled for SQL.
        AppTestSupport.await("the check-in kept unsynced", () ->
                count("eventGuests", "name = 'Karan Shah' AND rsrvStatus = 1 AND synced = 0") == 1
                        && count("events", "name = 'Members'' Tasting Evening' AND synced = 0") == 1);
    }

    @Test
    public void offlineTheMasterDeviceKeepsTheCheckInUnsynced() throws Exception {
        EventDetailsActivity details = openUpcomingEvent();
        // The master-device preference is set before going offline; with it, an offline check-in
        // is stored for a later Sync instead of being refused as in
        // offlineAnOrdinaryDeviceRefusesTheCheckIn.
        PreferenceManager.getDefaultSharedPreferences(details).edit()
                .putBoolean(details.getString(R.string.pref_master), true).commit();
        goOffline();
        ((CheckBox) guestRow(details, "Karan Shah").findViewById(R.id.checkbox)).performClick();

        AppTestSupport.await("the check-in kept unsynced", () ->
                count("eventGuests", "name = 'Karan Shah' AND rsrvStatus = 1 AND synced = 0") == 1
                        && count("events", "name = 'Members'' Tasting Evening' AND synced = 0") == 1);
        // Only the device's network is off, so the server can still be read, and it shows that the
        // check-in never went out.
        assertEquals(0, serverGuest("Karan Shah").getInt("rsrvStatus"));
    }

    @Test
    public void syncSendsTheCheckInTheMasterDeviceKeptOffline() throws Exception {
        checkInOfflineAndGoOnline();
        // The Sync menu item of the tab activity sends the unsynced row; the details screen was
        // already finished by checkInOfflineAndGoOnline.
        shadowOf(tab).clickMenuItem(R.id.menu_sync);

        AppTestSupport.await("the check-in on the server", () -> serverGuest("Karan Shah").optInt("rsrvStatus") == 1);
        AppTestSupport.await("the guest stored as synced", () ->
                count("eventGuests", "name = 'Karan Shah' AND rsrvStatus = 1 AND synced = 1") == 1);
    }

    @Test
    public void aCheckInKeptOfflineSurvivesARefreshOfTheListAndTheNextSyncSendsIt() throws Exception {
        checkInOfflineAndGoOnline();
        // Another device checks Meera in, so that the refresh is seen stored (its past event is written last).
        app.request("POST", "/admin/events/checkIn", new JSONObject().put("guestId",
                serverGuest("Meera Rao").getString("_id")).put("arrived", 1).put("count", 4).toString());

        // Pulling the swipe container refreshes the list; the await needs both the other device's
        // check-in and the past event, so the refreshed data is fully stored before the next
        // assertion.
        Ui.pull(fragment.getView().findViewById(R.id.swipeContainer));
        AppTestSupport.await("the refreshed list stored", () ->
                count("eventGuests", "name = 'Meera Rao' AND rsrvStatus = 1") == 1 && count("events", "name = 'Harvest Supper'") == 1);
        // The refresh must not replace the offline check-in with the server's unchecked state, or
        // the sync below would have nothing to send.
        assertEquals(1, count("eventGuests", "name = 'Karan Shah' AND rsrvStatus = 1 AND synced = 0"));
        shadowOf(tab).clickMenuItem(R.id.menu_sync);

        AppTestSupport.await("the check-in on the server", () -> serverGuest("Karan Shah").optInt("rsrvStatus") == 1);
    }

    @Test
    public void offlineAnOrdinaryDeviceRefusesTheCheckIn() throws Exception {
        EventDetailsActivity details = openUpcomingEvent();
        goOffline();
        CheckBox box = guestRow(details, "Karan Shah").findViewById(R.id.checkbox);
        box.performClick();
        // Idling lets the refusal, which unchecks the box again, run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(box.isChecked());
        // The local guest stays unchecked and synced, so a later Sync has nothing to send for it.
        assertEquals(1, count("eventGuests", "name = 'Karan Shah' AND rsrvStatus = 0 AND synced = 1"));
        assertEquals(0, serverGuest("Karan Shah").getInt("rsrvStatus"));
    }

    // ---------------------------------------------------------------------------------------

    private void openEventsTab(Intent next) {
        // setup() takes the activity through create, start and resume with the intent that login
        // returned.
        tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        // If several EventFragments exist, the last one in the support fragment manager is kept.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventFragment) fragment = (EventFragment) f;
        }
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by their shown text, and selecting the matching tab shows the
            // events fragment.
            if ("Events".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Running the main looper for one simulated second lets posts delayed by the tab switch
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Kept so that eventDetailsDialogClosesWhenTheScreenIsRecreated can recreate the same details
     * activity.
     */
    private ActivityController<EventDetailsActivity> detailsController;

    /** Opens the Events tab and taps the upcoming event, as the host does to check its guests in. */
    private EventDetailsActivity openUpcomingEvent() {
        openEventsTab(app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD));
        awaitTitles("Members' Tasting Evening");
        // All four guests of both events must be stored before the row is tapped, even though the
        // upcoming event lists only three.
        AppTestSupport.await("the events stored", () -> count("eventGuests", null) == 4);
        eventRow("Members' Tasting Evening").performClick();
        // The tab starts the details screen for a result, and Robolectric only records that
        // intent, so the activity is built here from it.
        Intent intent = shadowOf(tab).getNextStartedActivityForResult().intent;
        detailsController = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup();
        EventDetailsActivity details = detailsController.get();
        // The guest list counts as ready only once its adapter is set, which can happen after
        // setup returns.
        AppTestSupport.await("the guest list", () -> details.findViewById(R.id.guest_list) != null
                && ((RecyclerView) details.findViewById(R.id.guest_list)).getAdapter() != null);
        assertEquals("Guests: 3", ((TextView) details.findViewById(R.id.guest_count)).getText().toString());
        return details;
    }

    /** On the master device, Karan Shah is checked in with the network off; then the network comes back. */
    private void checkInOfflineAndGoOnline() {
        EventDetailsActivity details = openUpcomingEvent();
        PreferenceManager.getDefaultSharedPreferences(details).edit()
                .putBoolean(details.getString(R.string.pref_master), true).commit();
        ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved before going offline so that exactly this info can be
        // restored afterwards.
        NetworkInfo online = cm.getActiveNetworkInfo();
        goOffline();
        ((CheckBox) guestRow(details, "Karan Shah").findViewById(R.id.checkbox)).performClick();
        AppTestSupport.await("the check-in kept unsynced", () ->
                count("eventGuests", "name = 'Karan Shah' AND rsrvStatus = 1 AND synced = 0") == 1);
        // Finishing the details screen leaves the tab activity in front for the Sync or refresh
        // that follows.
        details.finish();
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    /**
     * Clearing the active network of the application's connectivity manager makes the app see no
     * network; the method is static because it needs no test state.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Reads every event from the server and returns the first guest with exactly this name across
     * all guest lists. Request and JSON failures become AssertionError, so callers such as await
     * conditions need no checked exceptions; an unknown name also fails.
     */
    private JSONObject serverGuest(String name) {
        try {
            JSONArray events = new JSONArray(app.request("GET", "/admin/getEventsInfo", null));
            for (int e = 0; e < events.length(); e++) {
                JSONArray guests = events.getJSONObject(e).getJSONArray("guestList");
                for (int g = 0; g < guests.length(); g++) {
                    if (name.equals(guests.getJSONObject(g).getString("name"))) return guests.getJSONObject(g);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no guest " + name);
    }

    /**
     * Searches only the rows that layOut attached, matching on the guest name text.
     */
    private static View guestRow(Activity details, String name) {
        RecyclerView list = details.findViewById(R.id.guest_list);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.guestname)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no guest row " + name);
    }

    private void awaitTitles(String... titles) {
        List<String> expected = Arrays.asList(titles);
        // The shown titles must equal the given ones exactly and in the same order.
        AppTestSupport.await("the events " + expected, () -> shownTitles().equals(expected));
    }

    /** The titles of the event rows shown, top to bottom (section headers left out). */
    private List<String> shownTitles() {
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only event rows have a venue view, which is how section headers are skipped.
            if (list.getChildAt(i).findViewById(R.id.venue) != null) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    private View eventRow(String title) {
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.venue) != null && title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no event row " + title);
    }

    /**
     * An explicit measure and layout at 1080 by 20000 pixels makes the RecyclerView attach child
     * views for the rows that fit, so the helpers can read them by index; rows beyond that height
     * stay unattached and are not found.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * A null where counts every row of the table; try-with-resources closes the cursor.
     */
    private static int count(String table, String where) {
        try (android.database.Cursor c = DatabaseWrapper.getInstance(null).query(table, null, where, null, null)) {
            return c.getCount();
        }
    }
}
