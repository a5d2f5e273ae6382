/*
 * Tests the Tables tab, the table info dialog, the free-tables panel and the table picker against
 * a local server that each test starts after logging in and stops afterwards. The helpers read the
 * server's table list from /admin/alltables, post status changes to /admin/updatetable, and read
 * columns of the app's local "tables" database table. Together they let each test drive the UI and
 * then compare the server's copy of a table with the local one. In these tests, choosing
 * "Occupied" leads to status 3, "Unavailable" to 1, saving an expected free time to 5, and
 * checkout to 2, which is also the status of an untouched table.
 */
package com.app.inreswait.table;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.app.inreswait.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tables tab, table info, the free-tables panel and the table picker. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own support object and
     * server.
     */
    private final AppTestSupport app = new AppTestSupport();
    /**
     * The intent that the login returns, used to build the main tab activity.
     */
    private Intent mainScreen;
    /**
     * Set by openTablesTab or directly by a test; tablesPage reads from it, so it must be set
     * first.
     */
    private FenviZaWaitTabActivity tab;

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

    /**
     * Fetches the whole list on every call and returns the first entry whose "tablename" matches,
     * or null; callers dereference the result directly, so an unknown name ends in a
     * NullPointerException.
     */
    private JSONObject table(String name) throws Exception {
        JSONArray tables = new JSONArray(app.request("GET", "/admin/alltables", null));
        for (int i = 0; i < tables.length(); i++) {
            if (tables.getJSONObject(i).getString("tablename").equals(name)) return tables.getJSONObject(i);
        }
        return null;
    }

    private void setStatusOnServer(String name, int status) throws Exception {
        // The id comes from table(name), so the table must exist on the server; for example, "T4"
        // and 3 give the body {"tableid":"<T4's _id>","status":3}.
        app.request("POST", "/admin/updatetable", "{\"tableid\":\"" + table(name).getString("_id") + "\",\"status\":" + status + "}");
    }

    /**
     * Reads one column of the local row whose vTablename matches and returns it as a long, or -1
     * when there is no row; the finally block closes the cursor even if reading throws.
     */
    private static long localColumn(String tableName, String column) {
        Cursor c = DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication()).query("tables",
                new String[]{column}, "vTablename = ?", new String[]{tableName}, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    private View tablesPage() {
        // Only valid once tab is set, since the lookup runs on that activity.
        return tab.findViewById(R.id.list_parent);
    }

    private void openTablesTab() {
        // The activity is built from the login intent; the Tables tab is the second tab, index 1,
        // and its label is checked before anything is read from it.
        tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, mainScreen).setup().get();
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        assertEquals("Tables", tabs.getTabAt(1).getText().toString());
        // T6 is the last of the six tables that the first test expects, so its text is taken as
        // the sign that the list has loaded.
        await("the tables", () -> !Ui.texts(tablesPage(), "T6").isEmpty());
    }

    private boolean tableShown(String name) {
        // Matches any text under the page, so section headers such as "Indoor" count as well as
        // table names.
        return !Ui.texts(tablesPage(), name).isEmpty();
    }

    @Test
    public void tablesTabShowsTheSectionsAndPullingRefreshesFromTheServer() throws Exception {
        openTablesTab();
        assertTrue(tableShown("Indoor") && tableShown("Terrace"));
        for (int i = 1; i <= 6; i++) assertTrue(tableShown("T" + i));

        // This changes only the server; the local row keeps its old status until the list is
        // refreshed.
        setStatusOnServer("T4", 3);
        // The pull on the swipe layout is what brings the new status into the local database,
        // which the next condition reads.
        Ui.pull(tablesPage().findViewById(R.id.swipeRefreshLayout));
        await("T4 occupied here", () -> localColumn("T4", "iStatus") == 3);
        // The "Occupied" filter leaves T4, now status 3, and hides T1.
        Ui.clickText(tablesPage(), "Occupied");
        await("only the occupied table", () -> tableShown("T4") && !tableShown("T1"));
    }

    @Test
    public void tappingATableChangesItsStatus() throws Exception {
        openTablesTab();
        Ui.clickText(tablesPage(), "T1");
        await("the status choices", () -> Ui.dialogShows("Change Table Status"));
        // The status list lives in the latest dialog's window, so the choice is picked from that
        // decor view.
        Ui.pickFromList(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Occupied");

        await("T1 occupied on the server", Ui.server(() -> table("T1").getInt("status") == 3));
        // A status set by tapping the table is recorded on the server with sourceOfOccupancy 1.
        assertEquals(1, table("T1").getInt("sourceOfOccupancy"));
        await("T1 occupied here", () -> localColumn("T1", "iStatus") == 3);
        // The server's confirmation marks the change synced, so it is not sent again.
        String id = table("T1").getString("_id");
        // The tableListHistory row for this table's id with status 3 must have iSynced set to 1;
        // try-with-resources closes the cursor on each poll.
        await("T1's change synced", () -> {
            try (Cursor c = DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication()).query("tableListHistory",
                    new String[]{"iSynced"}, "vTableId = ? AND iStatus = 3", new String[]{id}, null)) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });
    }

    @Test
    public void sectionHeaderChangesEveryTableOfTheSection() throws Exception {
        openTablesTab();
        // Tapping a section header opens a dialog for the whole section, not for a single table.
        Ui.clickText(tablesPage(), "Terrace");
        await("the section choices", () -> Ui.dialogShows("Change Section Status"));
        Ui.pickFromList(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unavailable");

        // T5 and T6 make up the terrace; both must read 1 on the server.
        await("the terrace unavailable", Ui.server(() -> table("T5").getInt("status") == 1 && table("T6").getInt("status") == 1));
        // T1 belongs to the other section and keeps status 2.
        assertEquals(2, table("T1").getInt("status"));
        await("the terrace unavailable here", () -> localColumn("T5", "iStatus") == 1 && localColumn("T6", "iStatus") == 1);
    }

    @Test
    public void expectedFreeTimeIsSavedForTheTable() throws Exception {
        openTablesTab();
        Ui.clickText(tablesPage(), "T2");
        await("the status choices", () -> Ui.dialogShows("Change Table Status"));
        // Kept because the expected-free choices open a second dialog on top; "Save & Close" is
        // later clicked in this first one.
        View statusDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        statusDialog.findViewById(R.id.exp_free_time).performClick();
        await("the expected-free choices", () -> Ui.dialogShows("20 Minutes"));
        Ui.clickInDialog("20 Minutes");
        Ui.clickText(statusDialog, "Save & Close");

        // 20 minutes is stored in milliseconds: 20 × 60,000 = 1,200,000.
        await("the time on the server", Ui.server(() -> table("T2").getLong("expfree") == 20 * 60_000L));
        // Saving an expected free time also sets the local status to 5, although no status was
        // picked.
        await("the time here", () -> localColumn("T2", "iExpFree") == 20 * 60_000L && localColumn("T2", "iStatus") == 5);
    }

    @Test
    public void longPressShowsTheSeatedGuestAndChecksThemOut() throws Exception {
        // Server-side setup before the tab opens: a reservation made ten minutes ago (600,000 ms)
        // is removed with status 2 and seated at T3, which gives a history id, and T3 is then
        // marked occupied.
        String t3 = table("T3").getString("_id");
        String id = new JSONObject(app.request("POST", "/admin/addtoreservationlist", "{\"guestname\":\"Asha Menon\","
                + "\"guestphoneno\":9876543210,\"guestcomment\":\"\",\"guestcount\":2,\"reservedTime\":" + (System.currentTimeMillis() - 600_000L)
                + ",\"rsrvStatus\":1,\"clientLocalId\":\"asha\"}")).getJSONObject("newReservationListItem").getString("_id");
        String historyId = new JSONObject(app.request("POST", "/admin/removefromreservationlist", "{\"reservationlistid\":\"" + id
                + "\",\"status\":2,\"tableId\":[\"" + t3 + "\"],\"tableName\":[\"T3\"]}")).getString("rsrvhistoryitemid");
        setStatusOnServer("T3", 3);
        openTablesTab();
        // The info dialog needs the seated visit in local history, so this waits for exactly one
        // local row carrying that history id.
        await("the seated history here", () -> {
            Cursor c = DatabaseWrapper.Companion.getInstance(tab).query("reservationListHistory", new String[]{"vGuestId"},
                    "vGuestId = ?", new String[]{historyId}, null);
            try {
                return c.getCount() == 1;
            } finally {
                c.close();
            }
        });

        // The long press goes to the table's layout, so the loop climbs from the name's text view
        // through its parents until it reaches table_view_layout.
        View t3View = Ui.texts(tablesPage(), "T3").get(0);
        while (t3View.getId() != R.id.table_view_layout) t3View = (View) t3View.getParent();
        t3View.performLongClick();
        await("the table info", () -> Ui.dialogShows("Asha Menon"));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.checkout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the guest that was seated at T3.
        assertEquals("Do you want to checkout Asha Menon ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Checkout frees the table, status 2, and marks the newest history entry with chkout 1.
        await("T3 free on the server", Ui.server(() -> table("T3").getInt("status") == 2));
        JSONArray history = new JSONArray(app.request("GET", "/admin/historybydate?type=1&start=0", null));
        assertEquals(1, history.getJSONObject(0).getInt("chkout"));
        await("T3 free here", () -> localColumn("T3", "iStatus") == 2);
    }

    @Test
    public void freeTablesPanelListsTheFreeTablesWhilePollingIsOn() throws Exception {
        // The preference is written with commit, which is synchronous, before the activity is
        // built, so polling is on from the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_table_polling), true).commit();
        // T2 is occupied, so it must not be listed as free.
        setStatusOnServer("T2", 3);
        tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, mainScreen).setup().get();
        // The panel is the one of whichever list, reservations or waiting, was made last.
        View[] shown = new View[1];
        // The one-element array lets the lambda hand the found panel out of the condition.
        await("the free-tables panel", () -> (shown[0] = freeTablesPanel(tab.getWindow().getDecorView())) != null);
        View panel = shown[0];
        // T2 must be absent whether it is written with or without a trailing space, while T6 must
        // be listed.
        assertTrue(Ui.texts(panel, " T2 ").isEmpty() && Ui.texts(panel, " T2").isEmpty());
        assertFalse(Ui.texts(panel, " T6").isEmpty());
    }

    /** The shown free-tables panel under root that lists T1, or null. */
    private static View freeTablesPanel(View root) {
        // Depth-first search: a view counts when its id is tablesText and it contains "T1 ";
        // otherwise each child is searched in order and the first hit is returned.
        if (root.getId() == R.id.tablesText && !Ui.texts(root, "T1 ").isEmpty()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View panel = freeTablesPanel(((ViewGroup) root).getChildAt(i));
                if (panel != null) return panel;
            }
        }
        return null;
    }

    @Test
    public void pickerShowsFreeTablesAndAsksBeforeSeatingAtAnOccupiedOne() throws Exception {
        // T2 is occupied before the activity loads, so the picker's first view, which lists only
        // free tables, leaves it out.
        setStatusOnServer("T2", 3);
        app.request("POST", "/admin/addtoreservationlist", "{\"guestname\":\"Asha Menon\",\"guestphoneno\":9876543210,"
                + "\"guestcomment\":\"\",\"guestcount\":2,\"reservedTime\":" + Ui.at(0, 12, 0) + ",\"rsrvStatus\":1,\"clientLocalId\":\"asha\"}");
        tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, mainScreen).setup().get();
        View list = tab.findViewById(R.id.reservation_list_main_screen);
        await("the reservation", () -> Ui.shows(list, "Asha Menon"));
        // The seat button starts the picker for a result; Robolectric only records that intent, so
        // the test builds the picker from it.
        Ui.card(list, R.id.card_view, "Asha Menon").findViewById(R.id.seated).performClick();
        InRestSeatedTableActivity picker = Robolectric.buildActivity(InRestSeatedTableActivity.class,
                shadowOf(tab).getNextStartedActivityForResult().intent).setup().get();

        await("the free tables", () -> Ui.shows(picker, "T1"));
        assertFalse(Ui.shows(picker, "T2"));
        // "All" widens the list from the free tables to every table, which brings T2 back.
        Ui.clickText(picker.getWindow().getDecorView(), "All");
        await("every table", () -> Ui.shows(picker, "T2"));
        Ui.clickText(picker.getWindow().getDecorView(), "T2");
        // The done button sits in the action bar's custom view, not in the activity's layout.
        picker.getSupportActionBar().getCustomView().findViewById(R.id.done).performClick();

        View[] question = new View[1];
        await("the occupied-table question", () -> {
            // The question is a fragment tagged sel_alert_dialog; its view stays null until the
            // fragment has been created, so the condition checks both.
            androidx.fragment.app.Fragment dialog = picker.getSupportFragmentManager().findFragmentByTag("sel_alert_dialog");
            question[0] = dialog == null ? null : dialog.getView();
            return question[0] != null;
        });
        String message = ((TextView) question[0].findViewById(R.id.message_body)).getText().toString();
        assertTrue(message, message.startsWith("Occupied Tables: T2"));
        // Declining the question must leave the picker open.
        question[0].findViewById(R.id.negative_button).performClick();
        assertFalse(picker.isFinishing());
    }
}
