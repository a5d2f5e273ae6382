package com.app.inreswait.delivery;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.Shortcuts;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.delivery.view.AddDeliveryActivity;
import com.app.inreswait.admin.homeDelivery.HomeDeliveryFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-delivery list, its add/edit form, dispatch, delete and the dispatch message. */
@RunWith(RobolectricTestRunner.class)
public class HomeDeliveryTest {
    private final AppTestSupport app = new AppTestSupport();
    /**
     * The intent returned by login, reused by each test to open the main screen.
     */
    private Intent afterLogin;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        // The two local delivery tables are handed to resetState before login.
        MainScreen.resetState("deliveryList", "deliveryListHistory");
        afterLogin = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    /** A delivery another device of the restaurant added. */
    private String seed(String name, String phone) throws Exception {
        // A seeded delivery is due in 1 h 5 min, so its row shows "65 Mins". The phone number is
        // sent as a long, so "919876500002" reaches the server as a number.
        JSONObject answer = new JSONObject(app.request("POST", "/admin/adddelivery", new JSONObject()
                .put("guestname", name).put("guestphoneno", Long.parseLong(phone)).put("est_hrs", 1)
                .put("est_min", 5).put("bill", "800").put("addr", "12 Park St").put("billno", "B-7")
                .put("guestcomment", "").put("clientLocalId", UUID.randomUUID().toString()).toString()));
        return answer.getString("id");
    }

    private MainScreen openDeliveryList() {
        MainScreen main = MainScreen.open(afterLogin);
        main.showTab("Delivery");
        return main;
    }

    private RecyclerView list(MainScreen main) {
        return main.fragmentView(HomeDeliveryFragment.class).findViewById(R.id.delivery_list);
    }

    /**
     * Returns the first item on the server whose guestname matches, or null if there is none. Any
     * request or JSON failure becomes an AssertionError, so an await condition fails instead of
     * throwing a checked exception.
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

    private static String localColumn(String table, String column, String name) {
        // Returns the column from the first local row with that guest name, or null if no row
        // matches; the cursor is closed by the try block.
        try (Cursor c = DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication()).query(table,
                new String[]{column}, "vGuestName = ?", new String[]{name}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private AddDeliveryActivity openAddForm(MainScreen main) {
        // The form is opened like a home-delivery shortcut: a new ACTION_VIEW intent is delivered
        // to the running activity. The looper is then idled for the tab activity's start delay
        // before the started form is picked up under the add request code.
        main.controller.newIntent(new Intent(main.activity, main.activity.getClass())
                .setAction(Intent.ACTION_VIEW).putExtra(Shortcuts.TYPE, Shortcuts.HOME_DELIVERY));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FenviZaWaitConstants.TAB_ACTIVITY_START_DELAY));
        return main.openStarted(AddDeliveryActivity.class, FenviZaWaitConstants.REQUEST_CODE_ADD_DELIVERY);
    }

    private AddDeliveryActivity openEditForm(MainScreen main, String name) {
        // Tapping a row's card opens the form for editing; that start is picked up under request
        // code 0.
        MainScreen.row(list(main), name).findViewById(R.id.card_view).performClick();
        return main.openStarted(AddDeliveryActivity.class, 0);
    }

    private static void type(AddDeliveryActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
        // Each field change can start a guest lookup, so typing waits until the phone progress
        // spinner is hidden.
        AppTestSupport.await("the guest lookup", () -> !form.findViewById(R.id.phone_progress).isShown());
    }

    @Test
    public void listShowsTheDeliveriesOfTheRestaurant() throws Exception {
        String id = seed("Dev Drop", "919876500002");

        MainScreen main = openDeliveryList();

        View row = MainScreen.row(list(main), "Dev Drop");
        assertNotNull(MainScreen.find(row, "919876500002"));
        assertNotNull(MainScreen.find(row, "65 Mins"));
        // The server id returned by seed is stored locally as vGuestId.
        assertEquals(id, localColumn("deliveryList", "vGuestId", "Dev Drop"));
    }

    @Test
    public void addedDeliveryReachesTheServerAndTheList() throws Exception {
        MainScreen main = openDeliveryList();
        AddDeliveryActivity form = openAddForm(main);

        type(form, R.id.guestPhNo, "9876500012");
        type(form, R.id.guestName, "Mira Home");
        type(form, R.id.address, "4 Lake Road");
        type(form, R.id.bill_number, "B-19");
        type(form, R.id.bill, "720");
        type(form, R.id.est_time, "45");
        form.findViewById(R.id.add_to_wl).performClick();
        // Returns to the main screen and hands it the form's result.
        main.returnFrom(form);

        AppTestSupport.await("the server to hold it", () -> onServer("/admin/deliverylistitems", "Mira Home") != null);
        JSONObject item = onServer("/admin/deliverylistitems", "Mira Home");
        // "9876500012" typed with the restaurant code +91 is saved on the server as 919876500012.
        assertEquals(919876500012L, item.getLong("guestphoneno"));
        assertEquals("4 Lake Road", item.getString("addr"));
        assertEquals("B-19", item.getString("billno"));
        assertEquals(45, item.getInt("est_min"));
        AppTestSupport.await("the row shown as synced", () -> {
            View row = MainScreen.rowNow(list(main), "Mira Home");
            // A white card marks a row that has been synced to the server.
            return row != null && ((CardView) row.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor() == Color.WHITE;
        });
        assertEquals(item.getString("_id"), localColumn("deliveryList", "vGuestId", "Mira Home"));
    }

    @Test
    public void editedDeliveryIsUpdatedOnTheServer() throws Exception {
        seed("Dev Drop", "919876500002");
        MainScreen main = openDeliveryList();
        AddDeliveryActivity form = openEditForm(main, "Dev Drop");

        // The form shows the stored 919876500002 without its leading 91.
        assertEquals("9876500002", ((EditText) form.findViewById(R.id.guestPhNo)).getText().toString());
        ((EditText) form.findViewById(R.id.address)).setText("9 Hill View");
        form.findViewById(R.id.add_to_wl).performClick();
        main.returnFrom(form);

        AppTestSupport.await("the server to be updated",
                () -> "9 Hill View".equals(onServer("/admin/deliverylistitems", "Dev Drop").optString("addr")));
        AppTestSupport.await("the local row updated", () -> "9 Hill View".equals(localColumn("deliveryList", "vAddress", "Dev Drop")));
    }

    /** A guest saved under +971 where the restaurant's code is +91 keeps +971 through an edit. */
    @Test
    public void editedDeliveryKeepsTheGuestsOwnCountryCode() throws Exception {
        seed("Dev Drop", "971501234567");
        MainScreen main = openDeliveryList();
        AddDeliveryActivity form = openEditForm(main, "Dev Drop");

        // The stored 971501234567 is split into +971 and 501234567, and the number saved after the
        // edit is unchanged.
        assertEquals("+971", ((EditText) form.findViewById(R.id.guestPhNoCountyCode)).getText().toString());
        assertEquals("501234567", ((EditText) form.findViewById(R.id.guestPhNo)).getText().toString());
        ((EditText) form.findViewById(R.id.address)).setText("9 Hill View");
        form.findViewById(R.id.add_to_wl).performClick();
        main.returnFrom(form);

        AppTestSupport.await("the server to be updated",
                () -> "9 Hill View".equals(onServer("/admin/deliverylistitems", "Dev Drop").optString("addr")));
        assertEquals(971501234567L, onServer("/admin/deliverylistitems", "Dev Drop").getLong("guestphoneno"));
    }

    @Test
    public void dispatchMovesTheDeliveryToHistory() throws Exception {
        seed("Dev Drop", "919876500002");
        MainScreen main = openDeliveryList();

        // Dispatch removes the row from the list. The server then lists it in type-3 history with
        // status 2, and the local history row is marked synced.
        MainScreen.row(list(main), "Dev Drop").findViewById(R.id.ll_dispatch).performClick();

        AppTestSupport.await("the row to go", () -> MainScreen.find(list(main), "Dev Drop") == null);
        AppTestSupport.await("the server history", () -> {
            JSONObject entry = onServer("/admin/historybydate?type=3", "Dev Drop");
            return entry != null && entry.optInt("status") == 2;
        });
        assertNull(onServer("/admin/deliverylistitems", "Dev Drop"));
        AppTestSupport.await("the history row synced", () -> "1".equals(localColumn("deliveryListHistory", "iSynced", "Dev Drop")));
    }

    @Test
    public void deleteFromTheListMovesTheDeliveryToHistoryAsRemoved() throws Exception {
        seed("Dev Drop", "919876500002");
        MainScreen main = openDeliveryList();

        MainScreen.row(list(main), "Dev Drop").findViewById(R.id.confirm_delete).performClick();
        // The delete confirmation is accepted through its nagative_button view. The entry then
        // appears in history with status 3, both on the server and locally.
        ShadowDialog.getLatestDialog().findViewById(R.id.nagative_button).performClick();

        AppTestSupport.await("the row to go", () -> MainScreen.find(list(main), "Dev Drop") == null);
        AppTestSupport.await("the server history", () -> {
            JSONObject entry = onServer("/admin/historybydate?type=3", "Dev Drop");
            return entry != null && entry.optInt("status") == 3;
        });
        AppTestSupport.await("the local history row", () -> "3".equals(localColumn("deliveryListHistory", "iStatus", "Dev Drop")));
    }

    @Test
    public void deleteFromTheFormRemovesTheDeliveryOnTheServer() throws Exception {
        seed("Dev Drop", "919876500002");
        MainScreen main = openDeliveryList();
        AddDeliveryActivity form = openEditForm(main, "Dev Drop");

        form.findViewById(R.id.delete).performClick();
        // Deleting from the form is confirmed with the dialog's positive button. The form then
        // finishes with the delete result code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.returnFrom(form);

        assertEquals(FenviZaWaitConstants.RESPONSE_CODE_ADD_DELIVERY_DELETE, shadowOf(form).getResultCode());
        AppTestSupport.await("the server history", () -> {
            JSONObject entry = onServer("/admin/historybydate?type=3", "Dev Drop");
            return entry != null && entry.optInt("status") == 3;
        });
        assertNull(onServer("/admin/deliverylistitems", "Dev Drop"));
        AppTestSupport.await("the history row synced", () -> "1".equals(localColumn("deliveryListHistory", "iSynced", "Dev Drop")));
    }

    @Test
    public void dispatchMessageIsSentToTheGuest() throws Exception {
        seed("Dev Drop", "919876500002");
        MainScreen main = openDeliveryList();

        // The message action sends the dispatch text; the server records it by setting
        // notifiedStatus to 2.
        MainScreen.row(list(main), "Dev Drop").findViewById(R.id.msg_layout).performClick();

        AppTestSupport.await("the sent message", () -> "Message sent successfully".equals(AppTestSupport.lastToast()));
        assertEquals(2, onServer("/admin/deliverylistitems", "Dev Drop").getInt("notifiedStatus"));
    }

    @Test
    public void shortPhoneNumberIsRefused() throws Exception {
        MainScreen main = openDeliveryList();
        AddDeliveryActivity form = openAddForm(main);

        type(form, R.id.guestName, "Mira Home");
        // A five-digit number is refused with the fill_ph toast. The form stays open with its
        // button enabled, and nothing is saved on the server or in the local table.
        type(form, R.id.guestPhNo, "98765");
        type(form, R.id.bill, "720");
        type(form, R.id.est_time, "45");
        form.findViewById(R.id.add_to_wl).performClick();

        assertEquals(form.getString(R.string.fill_ph), AppTestSupport.lastToast());
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.add_to_wl).isEnabled());
        assertEquals(0, new JSONArray(app.request("GET", "/admin/deliverylistitems", null)).length());
        assertNull(localColumn("deliveryList", "vLocalId", "Mira Home"));
    }
}
