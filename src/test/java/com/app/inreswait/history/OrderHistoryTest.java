/*
 * Robolectric tests that drive the main screen's History tab against the test server that
 * AppTestSupport starts. They check both the server's live orders and the local orderHistoryList
 * table that the order-history page fills. Each test seeds orders through the server's client
 * endpoints and opens the page from the logged-in intent. It then acts on list rows found by guest
 * name and waits for server replies before asserting. The order in setUp matters: the server must
 * be running before logIn, and the four order lists are reset so that name lookups cannot hit rows
 * left by another test.
 */
package com.app.inreswait.history;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.history.view.HistoryParentViewPagerFragment;
import com.app.inreswait.delivery.MainScreen;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The order history of a day, and restoring a cancelled order. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    /**
     * JUnit 4 creates a new instance for each test method, so every test gets its own support
     * object, server and login.
     */
    private final AppTestSupport app = new AppTestSupport();
    /**
     * The intent returned by logIn, from which each test opens MainScreen; it is only set once
     * setUp has run.
     */
    private Intent afterLogin;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        MainScreen.resetState("orderList", "orderedItemList", "orderHistoryList", "orderedHistoryItemList");
        afterLogin = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    /** A pick-up order the ordering site placed and the restaurant later cancelled. */
    private String seedCancelledOrder(String name, String phone) throws Exception {
        // A fresh random clientLocalId keeps each seeded order distinct, and cost 440 equals
        // subCost, which matches the single item's 220 × 2.
        JSONObject body = new JSONObject().put("clientLocalId", UUID.randomUUID().toString()).put("type", 3)
                .put("source", 1).put("status", 1).put("payment_type", 0).put("username", name)
                .put("userphoneno", phone).put("cost", 440).put("subCost", 440)
                .put("time", System.currentTimeMillis()).put("modified_time", System.currentTimeMillis())
                .put("accepted_time", System.currentTimeMillis()).put("est_delv_time", 30)
                .put("orderItems", new JSONArray().put(new JSONObject().put("_id", "menu-dal").put("menuItem", "Dal Makhani")
                        .put("cost", 220).put("quantity", 2).put("posId", "P202").put("idineSitemId", "S202").put("UOM", "BWL")));
        // placeOrder replies with the new order's id under "id"; the status update and the return
        // value both use it.
        String id = new JSONObject(app.request("POST", "/client/placeOrder", body.toString())).getString("id");
        // The order moves to status 4 with cancel_reason 1, and the reply is not read.
        app.request("POST", "/client/updateOrderStatus", new JSONObject().put("_id", id).put("status", 4)
                .put("cancel_reason", 1).toString());
        return id;
    }

    /**
     * Scans the server's existing-orders list for a matching "_id" and returns null when there is
     * none; the restore test polls this until the order shows up.
     */
    private JSONObject liveOrder(String id) {
        try {
            JSONArray orders = new JSONArray(app.request("GET", "/admin/getexistingorders", null));
            for (int i = 0; i < orders.length(); i++) {
                if (id.equals(orders.getJSONObject(i).getString("_id"))) return orders.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            // Checked request and JSON exceptions become an AssertionError, so callers, lambdas
            // included, need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The main screen's History tab, on its order-history page. */
    private View openOrderHistory() {
        MainScreen main = MainScreen.open(afterLogin);
        main.showTab("History");
        HistoryParentViewPagerFragment history = null;
        // If no HistoryParentViewPagerFragment is attached, history stays null and the return
        // below fails with a NullPointerException.
        for (Fragment f : main.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryParentViewPagerFragment) history = (HistoryParentViewPagerFragment) f;
        }
        // This page holds order_list, the filter spinner and the calendar controls that the tests
        // use.
        return history.getMOrdersHistoryFragment().getView();
    }

    @Test
    public void cancelledOrderOfTheDayCanBeRestored() throws Exception {
        String id = seedCancelledOrder("Kiran Order", "9876500031");
        View page = openOrderHistory();
        RecyclerView list = page.findViewById(R.id.order_list);
        ((Spinner) page.findViewById(R.id.filter)).setSelection(1);

        View row = MainScreen.row(list, "Kiran Order");
        // The card is clicked before its cancel_but button, and the confirmation dialog that
        // follows is accepted through its positive button.
        row.findViewById(R.id.cv).performClick();
        row.findViewById(R.id.cancel_but).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The restore finishes asynchronously, so the server is polled until the order is back
        // among the existing orders, and only then is its status expected to be 0.
        AppTestSupport.await("the order live again", () -> liveOrder(id) != null);
        assertEquals(0, liveOrder(id).getInt("status"));
    }

    /** An order changed here after the server's copy keeps its delivery and packaging costs through the refresh that merges it. */
    @Test
    public void aLocallyChangedOrderKeepsItsCostsThroughARefresh() throws Exception {
        long now = System.currentTimeMillis();
        // cost 490 is subCost 440 plus delivery_cost 40 plus packaging_cost 10; the last two are
        // the values that must survive the refresh.
        JSONObject body = new JSONObject().put("clientLocalId", UUID.randomUUID().toString()).put("type", 3)
                .put("source", 1).put("status", 1).put("payment_type", 0).put("username", "Asha Rao")
                .put("userphoneno", "919000000201").put("cost", 490).put("subCost", 440).put("delivery_cost", 40)
                .put("packaging_cost", 10).put("time", now).put("modified_time", now).put("accepted_time", now)
                .put("est_delv_time", 30).put("orderItems", new JSONArray().put(new JSONObject().put("_id", "menu-dal")
                        .put("menuItem", "Dal Makhani").put("cost", 220).put("quantity", 2)));
        String id = new JSONObject(app.request("POST", "/client/placeOrder", body.toString())).getString("id");
        app.request("POST", "/client/updateOrderStatus", new JSONObject().put("_id", id).put("status", 3).toString());
        View page = openOrderHistory();
        // Waiting for the row means the history has been loaded into orderHistoryList before it is
        // changed, and settle lets any pending work finish first.
        MainScreen.row(page.findViewById(R.id.order_list), "Asha Rao");
        AppTestSupport.settle();
        // iSynced 0 and an iModifiedTime one hour (3,600,000 ms) after the server's modified_time
        // make the local row unsynced and newer than the server's copy.
        ContentValues changed = new ContentValues();
        changed.put("iSynced", 0);
        changed.put("iModifiedTime", now + 3600000);
        DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication())
                .update("orderHistoryList", changed, "vUserName = ?", new String[]{"Asha Rao"});

        // Opening the calendar and picking today makes the page fetch that date again, and
        // awaitReplies waits until the server replies have been handled.
        page.findViewById(R.id.calendar_view).performClick();
        ((CalendarPickerView) page.findViewById(R.id.calendar)).selectDate(new Date());
        AppTestSupport.awaitReplies();

        try (Cursor c = DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication()).query("orderHistoryList",
                new String[]{"iDeliveryCost", "iPackagingCost"}, "vUserName = ?", new String[]{"Asha Rao"}, null)) {
            assertTrue(c.moveToFirst());
            // A delta of 0.0 demands exactly 40 and 10.
            assertEquals(40.0, c.getDouble(0), 0.0);
            assertEquals(10.0, c.getDouble(1), 0.0);
        }
    }

    /** A pick-up order's card, shown after the filter changes, shows no address of a delivery shown before. */
    @Test
    public void aPickUpOrderShowsNoAddressOfTheDeliveryShownBefore() throws Exception {
        // The address is created on the server first, so the delivery order can carry both its
        // stored _id and the whole address object.
        JSONObject address = new JSONObject(app.request("POST", "/client/addDeliveryAddress", new JSONObject()
                .put("userphoneno", "919000000201").put("addrLabel", "Home").put("addrFull", "12 MG Road")
                .put("city", "Bengaluru").put("pinCode", "560001").toString())).getJSONObject("address");
        long now = System.currentTimeMillis();
        JSONObject body = new JSONObject().put("clientLocalId", UUID.randomUUID().toString()).put("type", 2)
                .put("source", 1).put("status", 1).put("payment_type", 0).put("username", "Asha Rao")
                .put("userphoneno", "919000000201").put("cost", 440).put("subCost", 440).put("time", now)
                .put("modified_time", now).put("accepted_time", now).put("est_delv_time", 30)
                .put("addressId", address.getString("_id")).put("address", address)
                .put("orderItems", new JSONArray().put(new JSONObject().put("_id", "menu-dal").put("menuItem", "Dal Makhani")
                        .put("cost", 220).put("quantity", 2)));
        String delivered = new JSONObject(app.request("POST", "/client/placeOrder", body.toString())).getString("id");
        // A cancelled pick-up order is seeded alongside this delivery, so that it shows up once
        // the filter changes.
        app.request("POST", "/client/updateOrderStatus", new JSONObject().put("_id", delivered).put("status", 3).toString());
        seedCancelledOrder("Kiran Order", "9876500031");
        View page = openOrderHistory();
        RecyclerView list = page.findViewById(R.id.order_list);

        View row = MainScreen.row(list, "Asha Rao");
        row.findViewById(R.id.cv).performClick();
        // Expanding the delivery card and waiting for its address text ensures the card has shown
        // an address before the filter is switched.
        AppTestSupport.await("the delivery address", () -> MainScreen.find(row, "12 MG Road") != null);
        ((Spinner) page.findViewById(R.id.filter)).setSelection(1);
        // After the filter moves to index 1, no view in the cancelled pick-up order's row may
        // carry the delivery's address text.
        assertNull(MainScreen.find(MainScreen.row(list, "Kiran Order"), "12 MG Road"));
    }
}
