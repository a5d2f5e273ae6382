/*
 * Drives the take-away list end to end under Robolectric against a local server that
 * AppTestSupport starts. Each test seeds take-aways through the server API or the add form, works
 * the list through MainScreen, and then checks the server's JSON and the local takeawayList and
 * takeawayListHistory tables. setUp keeps a fixed order: the server starts, both local tables are
 * emptied, and then login produces the intent that opens the main screen. Form-based tests open
 * AddTakeAwayActivity for a result and hand it back through MainScreen.returnFrom so the list
 * receives that result. Server and database writes land later, so checks poll with await instead
 * of asserting at once.
 */
package com.app.inreswait.delivery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.addTakeAway.view.AddTakeAwayActivity;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.Shortcuts;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.takeaway.TakeAwayFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The take-away list, its add/edit form, dispatch, delete and the ready message. */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayTest {
    /**
     * One support instance per test; it owns the server that setUp starts and tearDown stops.
     */
    private final AppTestSupport app = new AppTestSupport();
    /**
     * Intent produced by login in setUp; every test opens the main screen with it.
     */
    private Intent afterLogin;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        // Emptied before login so rows left by an earlier test can neither show in the list nor
        // satisfy localColumn.
        MainScreen.resetState("takeawayList", "takeawayListHistory");
        afterLogin = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    /** A take-away another device of the restaurant added. */
    private String seed(String name, String phone) throws Exception {
        // Posts straight to the server API, bypassing the form, with an estimate of 0 h 20 min,
        // which is why the list test expects "20 Mins" on the row. The phone is sent as a number,
        // so it must be all digits or parseLong throws.
        JSONObject answer = new JSONObject(app.request("POST", "/admin/addtakeaway", new JSONObject()
                .put("guestname", name).put("guestphoneno", Long.parseLong(phone)).put("est_hrs", 0)
                .put("est_min", 20).put("bill", "450").put("guestcomment", "")
                .put("clientLocalId", UUID.randomUUID().toString()).toString()));
        // The server-assigned id, which tests compare with the local vGuestId column.
        return answer.getString("id");
    }

    private MainScreen openTakeAwayList() {
        MainScreen main = MainScreen.open(afterLogin);
        // The take_away button is on the Delivery tab, so that tab is selected before the button
        // is clicked.
        main.showTab("Delivery");
        main.activity.findViewById(R.id.take_away).performClick();
        return main;
    }

    private RecyclerView list(MainScreen main) {
        // fragmentView waits for a resumed TakeAwayFragment that has a view, so this also waits
        // for the list to appear after the take_away click.
        return main.fragmentView(TakeAwayFragment.class).findViewById(R.id.delivery_list);
    }

    /**
     * Returns the first item of a server JSON array whose guestname equals name, or null; any
     * request or parse failure becomes an AssertionError, so callers and await lambdas need no
     * checked exception.
     */
    private JSONObject onServer(String path, String name) {
        try {
            JSONArray items = new JSONArray(app.request("GET", path, null));
            for (int i = 0; i < items.length(); i++) {
                // optString gives "" when guestname is absent, so such items never match a
                // non-empty name.
                if (name.equals(items.getJSONObject(i).optString("guestname"))) return items.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads one column of the first local row whose vGuestName equals name, or null when no row
     * matches; try-with-resources closes the cursor.
     */
    private String localColumn(String table, String column, String name) {
        try (Cursor c = DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication()).query(table,
                new String[]{column}, "vGuestName = ?", new String[]{name}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private AddTakeAwayActivity openAddForm(MainScreen main) {
        // Delivers an ACTION_VIEW intent carrying the take-away shortcut type to the already
        // running tab activity, as a launcher shortcut would.
        main.controller.newIntent(new Intent(main.activity, main.activity.getClass())
                .setAction(Intent.ACTION_VIEW).putExtra(Shortcuts.TYPE, Shortcuts.TAKE_AWAY));
        // Advances the main looper by TAB_ACTIVITY_START_DELAY so that work posted with that delay
        // runs before openStarted looks for the started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FenviZaWaitConstants.TAB_ACTIVITY_START_DELAY));
        // Asserts the form was started with the add-take-away request code, and pauses the main
        // screen while the form runs.
        return main.openStarted(AddTakeAwayActivity.class, FenviZaWaitConstants.REQUEST_CODE_ADD_TAKEAWAY);
    }

    private static void type(AddTakeAwayActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
        // Each field waits until phone_progress is hidden, so the next field is typed only after
        // any guest lookup started by this text has finished.
        AppTestSupport.await("the guest lookup", () -> !form.findViewById(R.id.phone_progress).isShown());
    }

    /** Adds a take-away for 300 ready in 25 minutes through the add form. */
    private void addTakeAway(MainScreen main, String phone, String name) {
        // Fills phone, name, bill and estimate in that order, submits, then returns to the main
        // screen so the form's result reaches the list.
        AddTakeAwayActivity form = openAddForm(main);
        type(form, R.id.guestPhNo, phone);
        type(form, R.id.guestName, name);
        type(form, R.id.bill, "300");
        type(form, R.id.est_time, "25");
        form.findViewById(R.id.add_to_wl).performClick();
        main.returnFrom(form);
    }

    @Test
    public void listShowsTheTakeAwaysOfTheRestaurant() throws Exception {
        // The item exists only on the server at first, so finding its row shows the list loads
        // server data.
        String id = seed("Tara Pick", "919876500001");

        MainScreen main = openTakeAwayList();

        View row = MainScreen.row(list(main), "Tara Pick");
        assertNotNull(MainScreen.find(row, "919876500001"));
        assertNotNull(MainScreen.find(row, "20 Mins"));
        // The local row must carry the server's id in vGuestId.
        assertEquals(id, localColumn("takeawayList", "vGuestId", "Tara Pick"));
    }

    @Test
    public void addedTakeAwayReachesTheServerAndTheList() throws Exception {
        MainScreen main = openTakeAwayList();
        addTakeAway(main, "9876500011", "Sana Quick");

        // The add reaches the server later than the click, hence the wait before reading it.
        AppTestSupport.await("the server to hold it", () -> onServer("/admin/takeawaylistitems", "Sana Quick") != null);
        JSONObject item = onServer("/admin/takeawaylistitems", "Sana Quick");
        // The typed 9876500011 is expected on the server as 919876500011, with 91 put in front by
        // the app.
        assertEquals(919876500011L, item.getLong("guestphoneno"));
        assertEquals(25, item.getInt("est_min"));
        MainScreen.row(list(main), "Sana Quick");
        // The server's _id shows up in the local vGuestId only after the sync, so this polls as
        // well.
        AppTestSupport.await("the server id stored", () -> item.optString("_id").equals(
                localColumn("takeawayList", "vGuestId", "Sana Quick")));
    }

    @Test
    public void phoneWithASpaceIsSavedAsTyped() throws Exception {
        addTakeAway(openTakeAwayList(), "98765 4321", "Sana Space");

        AppTestSupport.await("the server to hold it", () -> onServer("/admin/takeawaylistitems", "Sana Space") != null);
        // Typed "98765 4321" must arrive as "9198765 4321": the prefix is added and the space
        // kept, so the value is read as a string.
        assertEquals("9198765 4321", onServer("/admin/takeawaylistitems", "Sana Space").getString("guestphoneno"));
    }

    @Test
    public void editedTakeAwayIsUpdatedOnTheServer() throws Exception {
        seed("Tara Pick", "919876500001");
        MainScreen main = openTakeAwayList();
        // Tapping the card opens the same form for editing, under the same request code as adding.
        MainScreen.row(list(main), "Tara Pick").findViewById(R.id.card_view).performClick();
        AddTakeAwayActivity form = main.openStarted(AddTakeAwayActivity.class, FenviZaWaitConstants.REQUEST_CODE_ADD_TAKEAWAY);

        // The form shows the phone without the 91 that the seeded 919876500001 carries.
        assertEquals("9876500001", ((EditText) form.findViewById(R.id.guestPhNo)).getText().toString());
        ((EditText) form.findViewById(R.id.guestName)).setText("Tara Pickup");
        ((EditText) form.findViewById(R.id.est_time)).setText("40");
        form.findViewById(R.id.add_to_wl).performClick();
        main.returnFrom(form);

        // Matches by the new name and also waits for est_min 40, so an item with the old name or
        // old estimate does not pass.
        AppTestSupport.await("the server to be updated", () -> {
            JSONObject item = onServer("/admin/takeawaylistitems", "Tara Pickup");
            return item != null && item.optInt("est_min") == 40;
        });
        MainScreen.row(list(main), "Tara Pickup");
    }

    @Test
    public void dispatchMovesTheTakeAwayToHistory() throws Exception {
        seed("Tara Pick", "919876500001");
        MainScreen main = openTakeAwayList();

        MainScreen.row(list(main), "Tara Pick").findViewById(R.id.ll_dispatch).performClick();

        // find over the whole list returns null only once no shown text in it contains the name.
        AppTestSupport.await("the row to go", () -> MainScreen.find(list(main), "Tara Pick") == null);
        // The dispatched entry is expected in history type 2 with status 2.
        AppTestSupport.await("the server history", () -> {
            JSONObject entry = onServer("/admin/historybydate?type=2", "Tara Pick");
            return entry != null && entry.optInt("status") == 2;
        });
        // Once history holds the entry, the live server list must no longer hold it.
        assertNull(onServer("/admin/takeawaylistitems", "Tara Pick"));
        // iSynced becomes "1" only after the history copy reaches the server; iStatus then matches
        // the server's 2.
        AppTestSupport.await("the history row synced", () -> "1".equals(localColumn("takeawayListHistory", "iSynced", "Tara Pick")));
        assertEquals("2", localColumn("takeawayListHistory", "iStatus", "Tara Pick"));
    }

    @Test
    public void dispatchRightAfterNotifyKeepsTheRowOffTheList() throws Exception {
        seed("Tara Pick", "919876500001");
        seed("Omar Siddiqui", "919876500003");
        MainScreen main = openTakeAwayList();
        View row = MainScreen.row(list(main), "Omar Siddiqui");

        row.findViewById(R.id.msg_layout).performClick();
        // Notify's reload reads the table and posts its list, still holding the row, before Dispatch is tapped.
        AppTestSupport.awaitDatabaseThread();
        // Awaited twice so the reload has both read the table and posted its list before Dispatch
        // is tapped, which sets up the ordering this test targets.
        AppTestSupport.awaitDatabaseThread();
        row.findViewById(R.id.ll_dispatch).performClick();

        AppTestSupport.await("the server history", () -> onServer("/admin/historybydate?type=2", "Omar Siddiqui") != null);
        // settle lets any late reload land before the list is checked, so a stale list that
        // brought the row back would be caught.
        AppTestSupport.settle();
        assertNull(MainScreen.find(list(main), "Omar Siddiqui"));
        // The other take-away, which was untouched, must still be listed.
        assertNotNull(MainScreen.find(list(main), "Tara Pick"));
    }

    @Test
    public void deleteWithCommentKeepsTheCommentInHistory() throws Exception {
        seed("Tara Pick", "919876500001");
        MainScreen main = openTakeAwayList();

        // The delete icon opens a dialog whose commments box takes the comment; the delete goes
        // through its nagative_button.
        MainScreen.row(list(main), "Tara Pick").findViewById(R.id.confirm_delete).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commments)).setText("Left early");
        dialog.findViewById(R.id.nagative_button).performClick();

        AppTestSupport.await("the server history", () -> {
            JSONObject entry = onServer("/admin/historybydate?type=2", "Tara Pick");
            // Deleted entries are expected with status 3, and the stored comment only ends with ":
            // Left early", so just the suffix is matched.
            return entry != null && entry.optInt("status") == 3 && entry.optString("cmt").endsWith(": Left early");
        });
        AppTestSupport.await("the local history row", () -> "3".equals(localColumn("takeawayListHistory", "iStatus", "Tara Pick")));
    }

    @Test
    public void deleteFromTheFormMovesTheTakeAwayToHistory() throws Exception {
        seed("Tara Pick", "919876500001");
        MainScreen main = openTakeAwayList();
        MainScreen.row(list(main), "Tara Pick").findViewById(R.id.card_view).performClick();
        AddTakeAwayActivity form = main.openStarted(AddTakeAwayActivity.class, FenviZaWaitConstants.REQUEST_CODE_ADD_TAKEAWAY);

        form.findViewById(R.id.delete).performClick();
        // confirm waits for the dialog under this tag and clicks its positive button, after which
        // the form is expected to finish.
        MainScreen.confirm(form, "tk_delete_alert_dialog");
        main.returnFrom(form);

        // The form's result code is the one that marks a delete rather than a save.
        assertEquals(FenviZaWaitConstants.RESPONSE_CODE_ADD_TAKEAWAY_DELETE, shadowOf(form).getResultCode());
        AppTestSupport.await("the row to go", () -> MainScreen.find(list(main), "Tara Pick") == null);
        AppTestSupport.await("the server history", () -> {
            JSONObject entry = onServer("/admin/historybydate?type=2", "Tara Pick");
            return entry != null && entry.optInt("status") == 3;
        });
    }

    @Test
    public void readyMessageIsSentToTheGuest() throws Exception {
        String id = seed("Tara Pick", "919876500001");
        MainScreen main = openTakeAwayList();

        // msg_layout sends the ready message; its success shows only as a toast.
        MainScreen.row(list(main), "Tara Pick").findViewById(R.id.msg_layout).performClick();

        AppTestSupport.await("the sent message", () -> "Message sent successfully".equals(AppTestSupport.lastToast()));
        // notifiedStatus 2 is what the server is expected to hold after the message, and the _id
        // check shows the seeded item was updated, not a new one made.
        assertEquals(2, onServer("/admin/takeawaylistitems", "Tara Pick").getInt("notifiedStatus"));
        assertEquals(id, onServer("/admin/takeawaylistitems", "Tara Pick").getString("_id"));
    }

    @Test
    public void takeAwayWithoutBillIsRefused() throws Exception {
        MainScreen main = openTakeAwayList();
        AddTakeAwayActivity form = openAddForm(main);

        type(form, R.id.guestPhNo, "9876500011");
        type(form, R.id.guestName, "Sana Quick");
        type(form, R.id.est_time, "25");
        // Bill is left empty, so the form must refuse with the fill_bill_amount toast and stay
        // open.
        form.findViewById(R.id.add_to_wl).performClick();

        assertEquals(form.getString(R.string.fill_bill_amount), AppTestSupport.lastToast());
        assertFalse(form.isFinishing());
        // Nothing may reach the server, and localColumn gives null when no local row has that
        // name.
        assertEquals(0, new JSONArray(app.request("GET", "/admin/takeawaylistitems", null)).length());
        assertNull(localColumn("takeawayList", "vLocalId", "Sana Quick"));
    }
}
