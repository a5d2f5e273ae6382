/*
 * Robolectric tests of the reservation list on the main tab screen. Each test seeds the per-test
 * server through its admin endpoints, opens the tab activity with the login intent and waits for a
 * guest's name on the list page. The tests cover switching days, search, the section filter, the
 * table grid, row actions (delete, seat, notify, call), pending requests, reminders and the alert
 * for a reservation due at a taken table. Results are checked on the server (the reservation list,
 * history and tables), in the app's local database, or in the views and dialogs. rowAction finds a
 * guest's card on the list page and then the action view inside it, so each click lands on that
 * guest's row.
 */
package com.app.inreswait.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static com.app.inreswait.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reservation list on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1600dp-normal")
public class ReservationListTest {
    /**
     * JUnit 4 makes a new test instance for each method, so each test has its own support object
     * and server.
     */
    private final AppTestSupport app = new AppTestSupport();
    private Intent mainScreen;
    /**
     * Set whenever the tab activity is built. The seating test uses it to pause, stop, restart and
     * resume the screen around the result it delivers.
     */
    private ActivityController<FenviZaWaitTabActivity> controller;

    @Before
    public void setUp() throws Exception {
        Ui.resetState();
        app.startServer();
        mainScreen = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    /** Adds a reservation on the server, as another device of the restaurant would. */
    private String reserve(String name, String phone, int guests, long time, String extra) throws Exception {
        // The JSON is built by concatenation: the name must not contain quotes or backslashes, and
        // the phone goes in unquoted. clientLocalId is the name with spaces turned into hyphens.
        // Fields in extra come after the defaults, so a key repeated there, such as rsrvStatus,
        // appears twice in the body.
        String body = "{\"guestname\":\"" + name + "\",\"guestphoneno\":" + phone + ",\"guestcount\":" + guests
                + ",\"guestcomment\":\"\",\"reservedTime\":" + time + ",\"rsrvStatus\":1,\"clientLocalId\":\"" + name.replace(' ', '-') + "\""
                + (extra == null ? "" : "," + extra) + "}";
        return new JSONObject(app.request("POST", "/admin/addtoreservationlist", body))
                .getJSONObject("newReservationListItem").getString("_id");
    }

    /**
     * Returns null when the id is no longer in the reservation list; the delete test asserts
     * exactly that.
     */
    private JSONObject serverReservation(String id) throws Exception {
        JSONArray list = new JSONArray(app.request("GET", "/admin/reservationlistitems", null));
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("_id").equals(id)) return list.getJSONObject(i);
        }
        return null;
    }

    private JSONObject historyOf(String id) throws Exception {
        // optString gives "" for history entries without a listItemId, so those never match a real
        // id. Calling equals on id avoids a null from the entry.
        JSONArray list = new JSONArray(app.request("GET", "/admin/historybydate?type=1&start=0", null));
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).optString("listItemId"))) return list.getJSONObject(i);
        }
        return null;
    }

    private JSONObject table(String name) throws Exception {
        // Looks up a table by its exact name and returns the first match, or null.
        JSONArray tables = new JSONArray(app.request("GET", "/admin/alltables", null));
        for (int i = 0; i < tables.length(); i++) {
            if (tables.getJSONObject(i).getString("tablename").equals(name)) return tables.getJSONObject(i);
        }
        return null;
    }

    private FenviZaWaitTabActivity openMainScreen(String guestShown) {
        controller = Robolectric.buildActivity(FenviZaWaitTabActivity.class, mainScreen).setup();
        FenviZaWaitTabActivity tab = controller.get();
        await(guestShown + " in the reservation list", () -> listShows(tab, guestShown));
        return tab;
    }

    /** The reservation list page of the main screen (the other pages are laid out beside it). */
    private static View listPage(Activity tab) {
        return tab.findViewById(R.id.reservation_list_main_screen);
    }

    private static boolean listShows(Activity tab, String text) {
        // The search covers only the list page, so text on the pages laid out beside it does not
        // count.
        return !Ui.texts(listPage(tab), text).isEmpty();
    }

    private static boolean stored(String table, String selection, String... args) {
        // A null projection selects all columns; only the row count matters. The cursor is closed
        // in finally.
        Cursor c = DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication()).query(table, null,
                selection, args, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    private static View rowAction(Activity activity, String guest, int id) {
        View card = Ui.card(listPage(activity), R.id.card_view, guest);
        // Fails with the guest's name when the row is missing, instead of a later
        // NullPointerException.
        assertNotNull("row of " + guest, card);
        return card.findViewById(id);
    }

    @Test
    public void listShowsTheChosenDayAndFindsGuestsBySearch() throws Exception {
        reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        reserve("Bina Rao", "9876500001", 2, Ui.at(0, 13, 0), null);
        // This one is for tomorrow, so it must not appear in today's list.
        reserve("Ravi Kumar", "9876543211", 2, Ui.at(1, 12, 0), null);
        // A website booking: the server holds it without a comment.
        app.request("POST", "/admin/addtoreservationlist", "{\"guestname\":\"Kabir Malhotra\",\"guestphoneno\":9876500002,"
                + "\"guestcount\":2,\"reservedTime\":" + Ui.at(0, 14, 0) + ",\"rsrvStatus\":1,\"cmpName\":\"Website\"}");
        FenviZaWaitTabActivity tab = openMainScreen("Asha Menon");
        assertTrue(listShows(tab, "Bina Rao"));
        assertTrue(listShows(tab, "Kabir Malhotra"));
        // The website booking has no comment field, so the row must not show the text "null" in
        // its place.
        assertFalse(listShows(tab, "null"));
        assertFalse(listShows(tab, "Ravi Kumar"));

        tab.findViewById(R.id.tommorow_view).performClick();
        await("tomorrow's list", () -> listShows(tab, "Ravi Kumar") && !listShows(tab, "Asha Menon"));

        tab.findViewById(R.id.today_view).performClick();
        await("today's list", () -> listShows(tab, "Asha Menon"));
        SearchView search = tab.findViewById(R.id.search);
        // Expands the search view before setting the query. Passing false sets the text without
        // submitting, so the list must filter as the text changes.
        search.setIconified(false);
        search.setQuery("bina", false);
        await("search result", () -> listShows(tab, "Bina Rao") && !listShows(tab, "Asha Menon"));
        // The prefix matches the second guest's number but not the first's, so search also covers
        // phone digits.
        search.setQuery("98765000", false);
        await("search by phone", () -> listShows(tab, "Bina Rao") && !listShows(tab, "Asha Menon"));
    }

    @Test
    public void sectionFilterKeepsOnlyThatSectionsReservations() throws Exception {
        JSONArray sections = new JSONObject(app.request("GET", "/admin/getAllSections", null)).getJSONArray("data");
        // Takes the section at server index 1. The filter spinner is expected to show it at
        // position 2, one place further on, among three entries.
        String terrace = sections.getJSONObject(1).getString("_id");
        reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        reserve("Tara Das", "9876543212", 2, Ui.at(0, 12, 30), "\"table_sectionId\":\"" + terrace + "\"");
        FenviZaWaitTabActivity tab = openMainScreen("Tara Das");

        tab.findViewById(R.id.show_filter).performClick();
        Spinner filter = tab.findViewById(R.id.all_sections);
        await("section names", () -> filter.getCount() == 3);
        assertEquals("Terrace", filter.getItemAtPosition(2).toString());
        filter.setSelection(2);
        await("only the terrace reservation", () -> listShows(tab, "Tara Das") && !listShows(tab, "Asha Menon"));
    }

    @Test
    public void tableViewMarksTheTablesReservedForTheDay() throws Exception {
        JSONObject t3 = table("T3");
        // Links the reservation to T3 by both id and name arrays, which the grid view should show.
        reserve("Asha Menon", "9876543210", 2, Ui.at(0, 12, 0),
                "\"reserved_tableId\":[\"" + t3.getString("_id") + "\"],\"reserved_tableName\":[\"T3\"]");
        FenviZaWaitTabActivity tab = openMainScreen("Asha Menon");

        tab.findViewById(R.id.grid_view).performClick();
        View grid = tab.findViewById(R.id.reservation_list_main_screen);
        await("the reserved time at T3", () -> !Ui.texts(grid, "12:00 PM").isEmpty() && !Ui.texts(grid, "T3").isEmpty());
        // The grid replaces the rows on the same page, so the guest's name is gone until the list
        // view is chosen again.
        assertFalse(listShows(tab, "Asha Menon"));
        tab.findViewById(R.id.reservation_view).performClick();
        await("the list again", () -> listShows(tab, "Asha Menon"));
    }

    @Test
    public void deletingFromTheListRemovesTheReservationAsCancelled() throws Exception {
        String id = reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        FenviZaWaitTabActivity tab = openMainScreen("Asha Menon");

        // The tray button shows the row's actions, and only then can the delete action be clicked.
        rowAction(tab, "Asha Menon", R.id.traybutton).performClick();
        rowAction(tab, "Asha Menon", R.id.confirm_delete).performClick();
        await("the delete dialog", () -> Ui.dialogShows("Yes, Delete!"));
        // The reason is a row of the dialog's list (the first row differs before and after the reserved time).
        Ui.pickFromList(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Customer cancelled");
        Ui.clickInDialog("Yes, Delete!");

        await("the reservation in history", Ui.server(() -> historyOf(id) != null));
        JSONObject entry = historyOf(id);
        assertEquals(3, entry.getInt("status"));
        assertEquals(1, entry.getInt("deltype"));
        // The stored comment must contain "User cancelled", which is not the label of the row
        // picked in the dialog.
        assertTrue(entry.getString("cmt").contains("User cancelled"));
        assertNull(serverReservation(id));
        await("the row gone", () -> !listShows(tab, "Asha Menon"));
    }

    @Test
    public void seatingAtAPickedTableMovesTheReservationToHistoryAndOccupiesTheTable() throws Exception {
        String id = reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        String t2 = table("T2").getString("_id");
        FenviZaWaitTabActivity tab = openMainScreen("Asha Menon");

        // Seating opens the table picker as a request for a result, and its request code is
        // checked.
        rowAction(tab, "Asha Menon", R.id.seated).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(InRestSeatedTableActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(101, picker.requestCode);

        // Robolectric only records the start, so the picker is built from the captured intent.
        InRestSeatedTableActivity tables = Robolectric.buildActivity(InRestSeatedTableActivity.class, picker.intent).setup().get();
        await("the free tables", () -> Ui.shows(tables, "T2"));
        Ui.clickText(tables.getWindow().getDecorView(), "T2");
        // The done button is in the action bar's custom view, not in the content.
        tables.getSupportActionBar().getCustomView().findViewById(R.id.done).performClick();
        assertTrue(tables.isFinishing());

        // The tab is stopped before the picker's result and result intent arrive, then restarted
        // and resumed, following a real return from the picker.
        controller.pause().stop();
        shadowOf(tab).receiveResult(picker.intent, shadowOf(tables).getResultCode(), shadowOf(tables).getResultIntent());
        controller.restart().resume();

        await("the seated reservation in history", Ui.server(() -> historyOf(id) != null));
        JSONObject entry = historyOf(id);
        assertEquals(2, entry.getInt("status"));
        assertEquals(t2, entry.getJSONArray("reserved_tableId").getString(0));
        // The table's status is polled on the server until it changes.
        await("T2 occupied", Ui.server(() -> table("T2").getInt("status") == 3));
        await("the row gone", () -> !listShows(tab, "Asha Menon"));
    }

    @Test
    public void notifyAsksFirstThenSendsTheTableReadyMessage() throws Exception {
        String id = reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        FenviZaWaitTabActivity tab = openMainScreen("Asha Menon");

        rowAction(tab, "Asha Menon", R.id.user_messsage_layout).performClick();
        // The confirmation is a plain AlertDialog whose message names the guest. Nothing is sent
        // until its positive button is clicked.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("Asha Menon"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // optInt returns 0 when notifiedStatus is absent, so the wait keeps polling instead of
        // throwing.
        await("the message sent", Ui.server(() -> serverReservation(id).optInt("notifiedStatus") == 2));
        // Moves the main looper's clock on two minutes, so tasks delayed within that time run
        // before the toast is awaited.
        shadowOf(tab.getMainLooper()).idleFor(Duration.ofMinutes(2));
        await("the delivery report", () -> "Message sent successfully".equals(AppTestSupport.lastToast()));
    }

    @Test
    public void callOpensTheDialerWithTheGuestsNumber() throws Exception {
        // The call-type preference is set before the screen is built.
        FenviZaWaitApplication.getInstance().setSharedPreference(InRestaurantCommonResultData.GUEST_PREF_CALL_TYPE, 1);
        reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        FenviZaWaitTabActivity tab = openMainScreen("Asha Menon");

        rowAction(tab, "Asha Menon", R.id.phoneCallLayout).performClick();
        Intent dial = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected URI puts a "+" in front of the stored ten-digit number.
        assertEquals("tel:+9876543210", dial.getData().toString());
    }

    @Test
    public void pendingRequestIsAcceptedFromThePendingList() throws Exception {
        String pending = reserve("Nina Paul", "9876543213", 3, Ui.at(2, 20, 0), "\"rsrvStatus\":0");
        reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        FenviZaWaitTabActivity tab = openMainScreen("Asha Menon");

        tab.findViewById(R.id.pending_action_bar).performClick();
        // The pending list takes the place of today's rows, so the confirmed reservation
        // disappears while it is open.
        await("the pending request", () -> listShows(tab, "Nina Paul") && !listShows(tab, "Asha Menon"));
        // The pending count is shown in brackets on the page.
        assertTrue(listShows(tab, "(1)"));
        rowAction(tab, "Nina Paul", R.id.pending_accept).performClick();

        await("the request confirmed", Ui.server(() -> serverReservation(pending).getInt("rsrvStatus") == 1));
        // The pending list is pulled again each time it opens; the confirmed request is no longer in it.
        tab.findViewById(R.id.pending_close).performClick();
        tab.findViewById(R.id.pending_action_bar).performClick();
        await("the pending list empty", () -> !listShows(tab, "Nina Paul") && listShows(tab, "(0)"));
    }

    @Test
    public void reminderNoteIsSavedAndShownAboveTheList() throws Exception {
        // commit() writes synchronously, so the preference is in place before the activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_emulation_mode", true).commit();
        reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        FenviZaWaitTabActivity tab = openMainScreen("Asha Menon");

        tab.findViewById(R.id.add_reminder).performClick();
        // The reminder form is the most recent dialog, and its fields are reached through the
        // window's decor view.
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.message)).setText("Call the florist");
        form.findViewById(R.id.btn_calender).performClick();
        // The calendar button opens a DatePickerDialog, which is now the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, like updateDate's, so they pass straight through.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the date picker's button posted before the form's OK is clicked.
        shadowOf(tab.getMainLooper()).idle();
        form.findViewById(R.id.dialog_ok).performClick();

        // The reminder line must read exactly the label plus the message, and its layout must be
        // visible.
        await("the reminder line", () -> ((TextView) tab.findViewById(R.id.reminderDisplay)).getText().toString()
                .equals("Reminders : Call the florist") && tab.findViewById(R.id.reminderLayout).isShown());
    }

    @Test
    public void reminderWithoutMessageIsRefused() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_emulation_mode", true).commit();
        reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        FenviZaWaitTabActivity tab = openMainScreen("Asha Menon");

        tab.findViewById(R.id.add_reminder).performClick();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        form.findViewById(R.id.dialog_ok).performClick();

        assertEquals("Message cannot be empty.", AppTestSupport.lastToast());
        // The toast alone is not enough; the dialog must also stay open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reservationDueAtATakenTableRaisesTheConflictAlert() throws Exception {
        // Turns the reservation popup on and stores the alert time as a string, before the screen
        // is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("enable_rsrv_popup", true).putString("reservation_alert_time", "30").commit();
        JSONObject t1 = table("T1");
        // Marks T1 as taken on the server before the reservation that names it is added.
        app.request("POST", "/admin/updatetable", "{\"tableid\":\"" + t1.getString("_id") + "\",\"status\":3}");
        // The reservation is due ten minutes from now, at T1.
        reserve("Asha Menon", "9876543210", 2, System.currentTimeMillis() + 10 * 60_000L,
                "\"reserved_tableId\":[\"" + t1.getString("_id") + "\"],\"reserved_tableName\":[\"T1\"]");
        // Built without openMainScreen, because readiness here is measured in the local database,
        // not on the list page.
        controller = Robolectric.buildActivity(FenviZaWaitTabActivity.class, mainScreen).setup();
        FenviZaWaitTabActivity tab = controller.get();
        // Selection arguments are strings, so the table's status is compared as "3".
        await("the reservation and the taken table stored", () -> stored("reservationlist", "vGuestName = ?", "Asha Menon")
                && stored("tables", "vTablename = ? AND iStatus = ?", "T1", "3"));

        // Moves the main looper's clock on one minute, so tasks scheduled within it run before the
        // alert is awaited.
        shadowOf(tab.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await("the conflict alert", () -> tab.getReservationAlertDialog() != null && tab.getReservationAlertDialog().isShowing());
        String message = shadowOf(tab.getReservationAlertDialog()).getMessage().toString();
        // Only the message prefix is checked, because the time that follows depends on the clock.
        assertTrue(message, message.startsWith("T1 is reserved for Asha Menon at "));
    }
}
