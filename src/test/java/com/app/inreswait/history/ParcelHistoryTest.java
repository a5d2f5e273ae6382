/*
 * Robolectric tests for the take-away and delivery pages of the History tab, run against the test
 * server from AppTestSupport. Each test closes entries through the admin add and remove endpoints,
 * opens MainScreen from the login intent and acts on rows found by guest name. It then checks the
 * server's history or live lists, the local takeawayListHistory table, or the row text. Edits and
 * restores go through AddTakeAwayActivity or AddDeliveryActivity: openStarted picks up the form
 * started by a row click, and returnFrom hands its result back to the main screen. setUp resets
 * the four parcel lists before logging in, and tearDown stops the server.
 */
package com.app.inreswait.history;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.addTakeAway.view.AddTakeAwayActivity;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.delivery.view.AddDeliveryActivity;
import com.app.inreswait.admin.history.view.HistoryParentViewPagerFragment;
import com.app.inreswait.delivery.MainScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The take-away and delivery history of a day: bill, thank-you, edit and restore. */
@RunWith(RobolectricTestRunner.class)
public class ParcelHistoryTest {
    /**
     * JUnit 4 makes one instance per test method, so each test owns its own server and login.
     */
    private final AppTestSupport app = new AppTestSupport();
    private Intent afterLogin;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        // Clearing these lists keeps row lookups by guest name from matching entries that another
        // test left behind.
        MainScreen.resetState("takeawayList", "takeawayListHistory", "deliveryList", "deliveryListHistory");
        afterLogin = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    /** A take-away (kind "takeaway") or delivery (kind "delivery") that another device closed with this status. */
    private String seedHistory(String kind, String name, String phone, int status) throws Exception {
        // kind is appended to both paths, so "takeaway" gives /admin/addtakeaway and
        // /admin/removetakeaway. The phone is sent as a number via Long.parseLong, so a
        // non-numeric phone throws before any request is made. The bill is seeded as the string
        // "450".
        JSONObject added = new JSONObject(app.request("POST", "/admin/add" + kind, new JSONObject()
                .put("guestname", name).put("guestphoneno", Long.parseLong(phone)).put("est_hrs", 0)
                .put("est_min", 30).put("bill", "450").put("guestcomment", "").put("addr", "12 Park St")
                .put("clientLocalId", UUID.randomUUID().toString()).toString()));
        // Removing the live entry with the given status closes it, and the reply's dlhistoryitemid
        // is the history entry's id, which refusedTakeAwayHistoryEditStaysUnsent later deletes.
        JSONObject removed = new JSONObject(app.request("POST", "/admin/remove" + kind, new JSONObject()
                .put("delid", added.getString("id")).put("status", status).toString()));
        return removed.getString("dlhistoryitemid");
    }

    /**
     * Returns the first item whose guestname matches, or null. optString keeps items that lack the
     * field from throwing. These tests query historybydate?type=2 for take-away history and type=3
     * for delivery history.
     */
    private JSONObject onServer(String path, String name) {
        try {
            JSONArray items = new JSONArray(app.request("GET", path, null));
            for (int i = 0; i < items.length(); i++) {
                if (name.equals(items.getJSONObject(i).optString("guestname"))) return items.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The History tab's page of this fragment. */
    static View historyPage(MainScreen main, boolean takeAway) {
        // The tab is shown before the fragment scan, and the first HistoryParentViewPagerFragment
        // found supplies the page; if there is none, the AssertionError below ends the test.
        main.showTab("History");
        for (Fragment f : main.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryParentViewPagerFragment) {
                HistoryParentViewPagerFragment history = (HistoryParentViewPagerFragment) f;
                return takeAway ? history.getMTakeAwayHistoryFragment().getView()
                        : history.getMDeliveryHistoryFragment().getView();
            }
        }
        throw new AssertionError("no History tab");
    }

    /**
     * Clicks rbill, types the amount into the latest dialog and presses ok. The dialog is returned
     * so callers can check whether it closed, which relies on the bill click opening it at once.
     */
    private static Dialog billDialog(View row, String amount) {
        row.findViewById(R.id.rbill).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.amount_entry)).setText(amount);
        dialog.findViewById(R.id.ok).performClick();
        return dialog;
    }

    @Test
    public void takeAwayHistoryOfTheDayTakesTheBill() throws Exception {
        seedHistory("takeaway", "Tara Pick", "919876500001", 2);
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = historyPage(main, true).findViewById(R.id.history_list);

        billDialog(MainScreen.row(list, "Tara Pick"), "650");

        // The server keeps the bill that was seeded as "450", so reading it with optDouble and
        // expecting 650.0 shows the edit arrived.
        AppTestSupport.await("the bill on the server",
                () -> onServer("/admin/historybydate?type=2", "Tara Pick").optDouble("bill") == 650.0);
    }

    @Test
    public void zeroBillIsRefused() throws Exception {
        seedHistory("takeaway", "Tara Pick", "919876500001", 2);
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = historyPage(main, true).findViewById(R.id.history_list);

        Dialog dialog = billDialog(MainScreen.row(list, "Tara Pick"), "0");

        assertEquals("Bill amount cannot be zero", AppTestSupport.lastToast());
        assertFalse(shadowOf(dialog).hasBeenDismissed());
        // optString must still return exactly the seeded "450", which shows a refused zero amount
        // never reached the server.
        assertEquals("450", onServer("/admin/historybydate?type=2", "Tara Pick").optString("bill"));
    }

    @Test
    public void restoredTakeAwayIsLiveAgain() throws Exception {
        // Seeded with status 3 instead of 2; for this entry the form's delete button reads
        // "Restore".
        seedHistory("takeaway", "Tara Pick", "919876500001", 3);
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = historyPage(main, true).findViewById(R.id.history_list);
        MainScreen.row(list, "Tara Pick").findViewById(R.id.card_view).performClick();
        // The form is the activity started with REQUEST_CODE_ADD_TAKEAWAY by the card click just
        // above.
        AddTakeAwayActivity form = main.openStarted(AddTakeAwayActivity.class, FenviZaWaitConstants.REQUEST_CODE_ADD_TAKEAWAY);

        assertEquals("Restore", ((TextView) form.findViewById(R.id.delete)).getText().toString());
        form.findViewById(R.id.delete).performClick();
        // confirm answers the dialog known by tk_restore_alert_dialog, and returnFrom then hands
        // the form's result to the main screen.
        MainScreen.confirm(form, "tk_restore_alert_dialog");
        main.returnFrom(form);

        // A restore is checked in three places: the live take-away list, where it carries restored
        // 1; the server's history; and the local row, where rowNow is polled until it finds
        // nothing.
        AppTestSupport.await("the take-away live again", () -> onServer("/admin/takeawaylistitems", "Tara Pick") != null);
        assertEquals(1, onServer("/admin/takeawaylistitems", "Tara Pick").getInt("restored"));
        AppTestSupport.await("the history entry gone", () -> onServer("/admin/historybydate?type=2", "Tara Pick") == null);
        AppTestSupport.await("the history row gone", () -> MainScreen.rowNow(list, "Tara Pick") == null);
    }

    @Test
    public void editedDeliveryHistoryReachesTheServer() throws Exception {
        seedHistory("delivery", "Dev Drop", "919876500002", 2);
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = historyPage(main, false).findViewById(R.id.history_list);
        MainScreen.row(list, "Dev Drop").findViewById(R.id.card_view).performClick();
        AddDeliveryActivity form = main.openStarted(AddDeliveryActivity.class, FenviZaWaitConstants.REQUEST_CODE_ADD_DELIVERY);

        ((EditText) form.findViewById(R.id.user_comments)).setText("Rang twice");
        form.findViewById(R.id.add_to_wl).performClick();
        main.returnFrom(form);

        // After returnFrom, the form must have set the history-update response code rather than
        // another result.
        assertEquals(FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_HISTORY_UPDATE, shadowOf(form).getResultCode());
        AppTestSupport.await("the comment on the server",
                () -> "Rang twice".equals(onServer("/admin/historybydate?type=3", "Dev Drop").optString("guestcomment")));
        assertNotNull(MainScreen.find(MainScreen.row(list, "Dev Drop"), "Rang twice"));
    }

    /** An edit the server refuses (the entry left its history meanwhile) stays marked as changed, for Sync to send. */
    @Test
    public void refusedTakeAwayHistoryEditStaysUnsent() throws Exception {
        String id = seedHistory("takeaway", "Tara Pick", "919876500001", 2);
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = historyPage(main, true).findViewById(R.id.history_list);
        MainScreen.row(list, "Tara Pick").findViewById(R.id.card_view).performClick();
        AddTakeAwayActivity form = main.openStarted(AddTakeAwayActivity.class, FenviZaWaitConstants.REQUEST_CODE_ADD_TAKEAWAY);
        // The history entry is deleted on the server while the form is still open with it, so the
        // save that follows targets an entry the server no longer holds.
        app.request("POST", "/admin/removefromhistory", new JSONObject().put("itemid", id).toString());

        ((EditText) form.findViewById(R.id.user_comments)).setText("Rang twice");
        form.findViewById(R.id.add_to_wl).performClick();
        main.returnFrom(form);
        // awaitReplies lets the refused reply be handled before the table is read; isUpdated
        // staying 1 is the mark Sync relies on.
        AppTestSupport.awaitReplies();

        try (Cursor c = DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication()).query("takeawayListHistory",
                new String[]{"isUpdated"}, "vGuestName = ?", new String[]{"Tara Pick"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void thankYouGoesToEveryDeliveredGuestOfTheDay() throws Exception {
        seedHistory("delivery", "Dev Drop", "919876500002", 2);
        seedHistory("delivery", "Nia Late", "919876500003", 2);
        MainScreen main = MainScreen.open(afterLogin);
        View page = historyPage(main, false);
        // Waiting for the second guest's row ensures both seeded deliveries are listed before the
        // page-level send_sms button is pressed.
        MainScreen.row(page.findViewById(R.id.history_list), "Nia Late");

        page.findViewById(R.id.send_sms).performClick();

        // Both deliveries must reach tysent 1, and optInt yields 0 while the field is missing.
        AppTestSupport.await("the thank-you messages", () ->
                onServer("/admin/historybydate?type=3", "Dev Drop").optInt("tysent") == 1
                        && onServer("/admin/historybydate?type=3", "Nia Late").optInt("tysent") == 1);
    }

    @Test
    public void thankYouGoesToOneTakeAwayGuest() throws Exception {
        seedHistory("takeaway", "Tara Pick", "919876500001", 2);
        seedHistory("takeaway", "Omar Next", "919876500004", 2);
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = historyPage(main, true).findViewById(R.id.history_list);

        // msg_layout belongs to a single row, so only that guest should be sent a thank-you.
        MainScreen.row(list, "Tara Pick").findViewById(R.id.msg_layout).performClick();

        AppTestSupport.await("the thank-you message",
                () -> onServer("/admin/historybydate?type=2", "Tara Pick").optInt("tysent") == 1);
        // The other take-away guest must keep tysent 0 on the server and show no "MSG SENT" text
        // in its row.
        assertEquals(0, onServer("/admin/historybydate?type=2", "Omar Next").optInt("tysent"));
        AppTestSupport.await("the row marked", () -> MainScreen.find(MainScreen.row(list, "Tara Pick"), "MSG SENT") != null);
        assertNull(MainScreen.find(MainScreen.row(list, "Omar Next"), "MSG SENT"));
    }
}
