/*
 * Drives the Orders tab of the main screen against a local server. Orders are placed through the
 * server's client API, the tab is opened, and the test acts on order cards and dialogs. Each test
 * checks the cards and counters shown, the local order tables in DatabaseWrapper and the server's
 * current and history order lists. openOrdersTab builds the screen, records its OrdersFragment and
 * selects the tab; shownNames and card lay out the RecyclerView so its cards exist before they are
 * read. setUp empties the local order tables, order() builds each order body, and push messages
 * are fed straight into FirebaseMessagingService. One test also starts its own loopback HTTP
 * server to receive the order the app sends to a POS.
 */
package com.app.inreswait.orders;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.orders.orderlist.view.OrdersFragment;
import com.app.inreswait.admin.settings.PreferencesActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.fcm.FirebaseMessagingService;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Orders tab of the main screen: the live online orders and what the host does with them. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrdersTest {

    /**
     * This field, app, is the AppTestSupport helper with the server, login and request calls, not
     * the Application.
     */
    private final AppTestSupport app = new AppTestSupport();
    /**
     * Set by openOrdersTab and kept so a test can pause and resume the screen.
     */
    private ActivityController<FenviZaWaitTabActivity> tabController;
    /**
     * The Orders page of the current screen, found by type in openOrdersTab; null until that runs.
     */
    private OrdersFragment fragment;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        // The local database outlives a test; each test starts from empty order tables.
        for (String table : new String[]{"orderList", "orderedItemList", "orderTaxes", "menuAddOns",
                "menuCustomizations", "custItems", "deliveryAddress", "orderHistoryList", "orderedHistoryItemList"}) {
            // A null where clause deletes every row of the table.
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    @Test
    public void ordersTabListsTheLiveOrdersOfTheServerByStatus() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // Type 2 is shown as DELIVERY and type 3 as PICK UP; status 0 counts as new and 1 as
        // preparing, giving counts of 2 and 1.
        placeOnServer(order(2, "Asha Rao", "919000000201", 0));
        placeOnServer(order(3, "Ravi Kumar", "919000000202", 1));
        placeOnServer(order(2, "Meena Iyer", "919000000203", 0));
        openOrdersTab(next);

        // The default view lists new orders only, so the accepted one is absent and the exact
        // count of two holds.
        awaitNames("Asha Rao", "Meena Iyer");
        assertEquals("2", text(R.id.new_order_count));
        assertEquals("1", text(R.id.preparing_count));
        View card = card("Asha Rao");
        assertEquals("DELIVERY", ((TextView) card.findViewById(R.id.order_type)).getText().toString());
        // The price is the currency symbol followed by the order cost of 440, two items at 220.
        assertEquals(FenviZaWaitApplication.getInstance().getCurrencySymbol() + "440",
                ((TextView) card.findViewById(R.id.price)).getText().toString());

        // Tapping the Preparing counter switches the list to accepted orders.
        fragment.getView().findViewById(R.id.preparing).performClick();
        assertEquals(Arrays.asList("Ravi Kumar"), shownNames());
        assertEquals("PICK UP", ((TextView) card("Ravi Kumar").findViewById(R.id.order_type)).getText().toString());
        // All three orders reach the local table, whatever filter the list shows.
        AppTestSupport.await("the orders stored", () -> count("orderList", null) == 3);
    }

    @Test
    public void acceptWithTimeThenDispatchAndDeliverMovesTheOrderToHistory() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // Fractional costs test that 40.5 and 220.5 reach the history tables unrounded.
        JSONObject body = order(2, "Asha Rao", "919000000201", 0).put("delivery_cost", 40.5).put("packaging_cost", 10);
        body.getJSONArray("orderItems").getJSONObject(0).put("cost", 220.5);
        String id = placeOnServer(body);
        openOrdersTab(next);
        awaitNames("Asha Rao");

        card("Asha Rao").findViewById(R.id.accept_but).performClick();
        // The accept button opens a list dialog of delivery times, whose entry 1 reads 45 Minutes.
        ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        assertEquals("45 Minutes", times.getAdapter().getItem(1));
        pick(1);
        AppTestSupport.await("the order accepted on the server", () -> serverOrder(id).optInt("status") == 1);
        // The chosen entry is sent as the number 45 in est_delv_time.
        assertEquals(45, serverOrder(id).getInt("est_delv_time"));
        AppTestSupport.await("the order under Preparing", () -> "1".equals(text(R.id.preparing_count)));
        // iSynced 1 together with status 1 shows the accepted state was both sent and stored.
        AppTestSupport.await("the accepted order synced", () -> count("orderList", "iSynced = 1 AND iStatus = 1") == 1);

        fragment.getView().findViewById(R.id.preparing).performClick();
        View accepted = card("Asha Rao");
        // The same button changes its label and action with the order's status.
        assertEquals("DISPATCH ORDER", ((TextView) accepted.findViewById(R.id.accept_but)).getText().toString());
        accepted.findViewById(R.id.accept_but).performClick();
        AppTestSupport.await("the order dispatched on the server", () -> serverOrder(id).optInt("status") == 2);
        AppTestSupport.await("the order under Dispatched", () -> "1".equals(text(R.id.dispatched_count)));

        fragment.getView().findViewById(R.id.dispatched).performClick();
        View dispatched = card("Asha Rao");
        assertEquals("ORDER DELIVERED", ((TextView) dispatched.findViewById(R.id.accept_but)).getText().toString());
        dispatched.findViewById(R.id.accept_but).performClick();
        // Delivery moves the order: one history row with status 3 and nothing left in orderList.
        AppTestSupport.await("the order in the local history", () -> count("orderHistoryList", "iStatus = 3") == 1
                && count("orderList", null) == 0);
        // Costs are compared exactly in SQL, so a rounded or dropped value gives a count of 0.
        AppTestSupport.await("its costs kept", () -> count("orderHistoryList", "iDeliveryCost = 40.5 AND iPackagingCost = 10") == 1
                && count("orderedHistoryItemList", "iCost = 220.5") == 1);
        // Delivered orders leave the server's current list, so its history list is queried.
        AppTestSupport.await("the order delivered on the server", () -> deliveredOnServer(id).optInt("status") == 3);
        AppTestSupport.await("the empty Dispatched list", () -> shownNames().isEmpty());
    }

    @Test
    public void cancellingAnOrderSendsTheChosenReason() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        String id = placeOnServer(order(3, "Ravi Kumar", "919000000202", 0));
        openOrdersTab(next);
        awaitNames("Ravi Kumar");

        card("Ravi Kumar").findViewById(R.id.cancel_but).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView reasons = dialog.findViewById(R.id.dialoglist);
        // Reasons are listed by index; choosing entry 3 must send cancel_reason 3.
        assertEquals("Customer did not pick up", reasons.getAdapter().getItem(3));
        // The item click marks the reason; the dialog's nagative_button then confirms the
        // cancellation.
        reasons.performItemClick(null, 3, 3);
        dialog.findViewById(R.id.nagative_button).performClick();

        // A cancelled order shows status 4 in the server's history list.
        AppTestSupport.await("the order cancelled on the server", () -> deliveredOnServer(id).optInt("status") == 4);
        assertEquals(3, deliveredOnServer(id).getInt("cancel_reason"));
        AppTestSupport.await("the cancelled order in the local history", () -> count("orderHistoryList", "iStatus = 4") == 1);
        AppTestSupport.await("the empty order list", () -> shownNames().isEmpty());
    }

    @Test
    public void anEstimateTypedByHandIsSentAsTypedAndAnEmptyOneIsRefused() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        String id = placeOnServer(order(2, "Asha Rao", "919000000201", 0));
        openOrdersTab(next);
        awaitNames("Asha Rao");

        card("Asha Rao").findViewById(R.id.accept_but).performClick();
        ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        // The last entry of the list opens a second dialog for typing a time.
        pick(times.getAdapter().getCount() - 1); // "Enter time"
        shadowOf(Looper.getMainLooper()).idle();
        // The typed-time dialog is a platform AlertDialog, so its buttons are reached through
        // BUTTON_POSITIVE.
        android.app.AlertDialog input = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        input.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the field empty, the positive button leaves the dialog open and sends nothing, so
        // the status stays 0.
        assertTrue(input.isShowing());
        assertEquals(0, serverOrder(id).optInt("status"));

        ((TextView) input.findViewById(R.id.time)).setText("50");
        input.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.await("the order accepted on the server", () -> serverOrder(id).optInt("status") == 1);
        // The typed 50 is sent as the number 50, a value that is not among the listed choices.
        assertEquals(50, serverOrder(id).getInt("est_delv_time"));
    }

    @Test
    public void expandingADeliveryOrderShowsItsAddressFetchedById() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // The address is saved on the server first; its _id is what the order refers to.
        JSONObject saved = new JSONObject(app.request("POST", "/client/addDeliveryAddress", new JSONObject()
                .put("userphoneno", "919000000201").put("addrLabel", "Home").put("addrFull", "12 MG Road")
                .put("landmark", "Near the metro").put("city", "Bengaluru").put("pinCode", "560001").toString()))
                .getJSONObject("address");
        JSONObject body = order(2, "Asha Rao", "919000000201", 0);
        // With the inline address removed, the app must fetch it by addressId when the card is
        // expanded.
        body.remove("address");
        body.put("addressId", saved.getString("_id"));
        placeOnServer(body);
        openOrdersTab(next);
        awaitNames("Asha Rao");

        // Tapping the card body expands it.
        card("Asha Rao").findViewById(R.id.cv).performClick();
        AppTestSupport.await("the address on the card", () -> ((TextView) card("Asha Rao").findViewById(R.id.address))
                .getText().toString().contains("12 MG Road, Bengaluru\nPincode: 560001  Landmark: Near the metro"));
        String addressId = saved.getString("_id");
        // The fetched address is cached in deliveryAddress under its server id.
        AppTestSupport.await("the address stored", () -> count("deliveryAddress", "vID = '" + addressId + "'") == 1);
    }

    @Test
    public void acceptingOpensTheOrderInTheLocalPosSetInThePreferences() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back below with getAddress().
        HttpServer pos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pos.createContext("/iDineSmart_Fenviza/Order.asmx", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Records the query string and the body joined by one space, so both can be
                // checked from one value.
                received.set(exchange.getRequestURI().getQuery() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A resultCode of 1 is the reply the app reports with the ORDER OPENED IN POS toast
            // checked below.
            byte[] answer = "{\"resultCode\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        pos.start();
        // The finally block stops the POS server even when an assertion fails.
        try {
            Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
            FenviZaWaitApplication settings = FenviZaWaitApplication.getInstance();
            // These three settings point the app's POS call at the loopback server above; posType
            // is given as 100.
            settings.setSharedPreferenceItem("posType", "100");
            settings.setSharedPreferenceUrl("configuredBotzeeip", "127.0.0.1");
            settings.setSharedPreferenceUrl("port", String.valueOf(pos.getAddress().getPort()));
            placeOnServer(order(2, "Asha Rao", "919000000201", 0));
            openOrdersTab(next);
            awaitNames("Asha Rao");

            card("Asha Rao").findViewById(R.id.accept_but).performClick();
            // Choosing the first time accepts the order, which also sends it to the POS.
            pick(0);
            AppTestSupport.await("the order at the POS", () -> received.get() != null);
            // The body starts after the first space; the query before it must be op=openorder.
            JSONObject sent = new JSONObject(received.get().substring(received.get().indexOf(' ') + 1));
            assertTrue(received.get().startsWith("op=openorder "));
            assertEquals("Asha Rao", sent.getString("customerName"));
            JSONObject line = sent.getJSONArray("items").getJSONObject(0);
            // The line carries the item's idineSitemId, S202, and not its posId.
            assertEquals("S202", line.getString("sitemId"));
            assertEquals(2, line.getInt("quantity"));
            AppTestSupport.await("the POS answer shown", () -> "ORDER OPENED IN POS".equals(lastToast()));
        } finally {
            pos.stop(0);
        }
    }

    @Test
    public void withLogisticsOnTheScooterLocatesARiderOfTheDeliveryPartner() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // Switches on the RR_INTG setting before the tab is opened.
        FenviZaWaitApplication.getInstance().setSharedPreferenceServerData(InRestaurantCommonResultData.RR_INTG, true);
        // The orders tab shows the scooter strip only for an order that already names a rider.
        String id = placeOnServer(order(2, "Asha Rao", "919000000201", 0)
                .put("driver_name", "Own Rider").put("driver_phno", "9000000099"));
        openOrdersTab(next);
        awaitNames("Asha Rao");
        assertEquals(View.VISIBLE, card("Asha Rao").findViewById(R.id.scooter_layout).getVisibility());

        // Tapping the scooter asks the server to locate a rider, recorded there as state 1 and
        // serviceable true.
        card("Asha Rao").findViewById(R.id.scooter).performClick();
        AppTestSupport.await("a rider located on the server", () -> serverOrder(id).optInt("state") == 1);
        // serviceable is held as a string on the server, hence getString.
        assertEquals("true", serverOrder(id).getString("serviceable"));
        // The card then shows the located rider's name and phone in place of the rider the order
        // was placed with.
        AppTestSupport.await("the located rider on the card", () -> "Vikram Singh".contentEquals(
                ((TextView) card("Asha Rao").findViewById(R.id.scooter_state1)).getText()));
        assertEquals("9000000021", ((TextView) card("Asha Rao").findViewById(R.id.scooter_state2)).getText().toString());
        // The rider is also stored locally, with iState 1.
        AppTestSupport.await("the rider stored", () -> count("orderList", "iState = 1 AND vDriverName = 'Vikram Singh'") == 1);
    }

    /** An order changed here after the server's copy is saved back whole by the refresh that merges it. */
    @Test
    public void aLocallyChangedOrderKeepsItsDetailsThroughARefresh() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        JSONObject body = order(2, "Asha Rao", "919000000201", 0).put("orderTakenBy", "Ravi").put("comments", "Less oil")
                .put("prepaidAmount", 100).put("delivery_cost", 40.5).put("packaging_cost", 10);
        body.getJSONArray("orderItems").getJSONObject(0).put("addons", new JSONArray().put(new JSONObject()
                .put("_id", "addon-butter").put("name", "Extra butter").put("cost", 20).put("quantity", 1)));
        placeOnServer(body);
        openOrdersTab(next);
        awaitNames("Asha Rao");
        // Waits for the add-on and address rows, so the later one-row checks compare against a
        // complete first save.
        AppTestSupport.await("the order stored", () -> count("menuAddOns", null) == 1 && count("deliveryAddress", null) == 1);
        ContentValues changed = new ContentValues();
        changed.put("iSynced", 0);
        // Marks every order unsynced and modified an hour from now, so the local copy is newer
        // than the server's.
        changed.put("iModifiedTime", System.currentTimeMillis() + 3600000);
        DatabaseWrapper.getInstance(null).update("orderList", changed, null, null);

        Bundle push = new Bundle();
        push.putString("resId", FenviZaWaitApplication.getInstance().getResid());
        // A UO push makes the app refresh its orders from the server.
        push.putString("Type", "UO");
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // Waits for outstanding replies before the table is read.
        AppTestSupport.awaitReplies();

        try (Cursor c = DatabaseWrapper.getInstance(null).query("orderList", new String[]{"vTakenBy", "vComments",
                "iPrepaidBill", "iDeliveryCost", "iPackagingCost"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Ravi", c.getString(0));
            assertEquals("Less oil", c.getString(1));
            assertEquals(100.0, c.getDouble(2), 0.0);
            assertEquals(40.5, c.getDouble(3), 0.0);
            assertEquals(10.0, c.getDouble(4), 0.0);
        }
        // The add-on is still stored once, neither duplicated nor lost by the merge.
        assertEquals(1, count("menuAddOns", null));
        AppTestSupport.await("the address stored again", () -> count("deliveryAddress", null) == 1);
    }

    @Test
    public void switchingOnlineOrderingOnInTheSettingsTellsTheServerAndHidesTheOfflineBanner() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        openOrdersTab(next);
        View banner = fragment.getView().findViewById(R.id.offline_layout);
        // Online ordering starts off for this restaurant, so the offline banner is shown.
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        // The banner starts PreferencesActivity, and its recorded intent is used to build that
        // screen.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This screen puts a platform PreferenceFragment in the content view, hence
        // getFragmentManager and not the support manager.
        PreferenceFragment screenFragment = (PreferenceFragment) preferences.getFragmentManager()
                .findFragmentById(android.R.id.content);
        PreferenceScreen screen = screenFragment.getPreferenceScreen();
        String key = preferences.getString(R.string.pref_hardoff);
        int position = -1;
        // Finds the switch by key in the root adapter; the last match wins, and -1 means none was
        // found.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            Object item = screen.getRootAdapter().getItem(i);
            if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) position = i;
        }
        // onItemClick toggles the preference as a tap on its row would.
        screen.onItemClick(null, null, position, position);

        AppTestSupport.await("online ordering switched on at the server", () -> {
            try {
                // Boolean.FALSE.equals is false for a missing field or a null, so only an explicit
                // false passes.
                return Boolean.FALSE.equals(onlineOrdersOffline());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(FenviZaWaitApplication.getInstance().getHardoffPreferenceValue());
        preferences.finish();
        // Pausing and resuming the screen is what brings the banner's visibility up to date with
        // the new setting.
        tabController.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
    }

    // ---------------------------------------------------------------------------------------

    /** An order of two Dal Makhani as the ordering site sends it; type 2 delivers to an address. */
    private static JSONObject order(int type, String name, String phone, int status) throws Exception {
        // A fresh clientLocalId for each order keeps every placed order distinct.
        JSONObject body = new JSONObject().put("clientLocalId", UUID.randomUUID().toString()).put("type", type)
                .put("source", 1).put("status", status).put("payment_type", 0).put("username", name)
                .put("userphoneno", phone).put("cost", 440).put("subCost", 440)
                .put("time", System.currentTimeMillis()).put("modified_time", System.currentTimeMillis())
                .put("orderItems", new JSONArray().put(new JSONObject().put("_id", "menu-dal").put("menuItem", "Dal Makhani")
                        .put("cost", 220).put("quantity", 2).put("posId", "P202").put("idineSitemId", "S202").put("UOM", "BWL")));
        // Accepted orders also carry an accepted time and a 30-minute estimate.
        if (status > 0) body.put("accepted_time", System.currentTimeMillis()).put("est_delv_time", 30);
        // Only type 2 orders get an inline address.
        if (type == 2) {
            body.put("address", new JSONObject().put("name", "Home").put("address", "1 Church Street")
                    .put("city", "Bengaluru").put("pincode", "560001").put("landmark", "").put("phno", phone));
        }
        return body;
    }

    private String placeOnServer(JSONObject body) throws Exception {
        JSONObject answer = new JSONObject(app.request("POST", "/client/placeOrder", body.toString()));
        // The reply text is used as the failure message, so a rejected order shows the server's
        // answer.
        assertEquals(answer.toString(), 1, answer.getInt("resultCode"));
        return answer.getString("id");
    }

    private JSONObject serverOrder(String id) {
        try {
            JSONArray list = new JSONArray(app.request("GET", "/admin/getexistingorders", null));
            for (int i = 0; i < list.length(); i++) {
                if (id.equals(list.getJSONObject(i).getString("_id"))) return list.getJSONObject(i);
            }
            // Returns an empty object when the id is absent, so optInt gives 0 and the awaits keep
            // polling.
            return new JSONObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The same search over the server's history list, where delivered and cancelled orders go.
     */
    private JSONObject deliveredOnServer(String id) {
        try {
            JSONArray list = new JSONArray(app.request("GET", "/admin/getHistoryorders", null));
            for (int i = 0; i < list.length(); i++) {
                if (id.equals(list.getJSONObject(i).getString("_id"))) return list.getJSONObject(i);
            }
            return new JSONObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Object onlineOrdersOffline() throws Exception {
        // opt gives null when the config has no onlineOrdersOffline field.
        return new JSONObject(app.request("GET", "/admin/getrestaurantconfig", null)).opt("onlineOrdersOffline");
    }

    private void openOrdersTab(Intent next) {
        tabController = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup();
        FenviZaWaitTabActivity tab = tabController.get();
        // Finds the OrdersFragment among the screen's fragments by type.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrdersFragment) fragment = (OrdersFragment) f;
        }
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selects the tab by its title text.
            if ("Orders".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // One second of looper time lets the tab change and the first load begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the entry at this position of the list dialog shown last. */
    private static void pick(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        // getView builds a row view for the click, since the dialog's list may not be laid out
        // yet.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private void awaitNames(String... names) {
        List<String> expected = Arrays.asList(names);
        AppTestSupport.await("the orders " + expected,
                () -> shownNames().size() == expected.size() && shownNames().containsAll(expected));
    }

    /** The guest names on the order cards, top to bottom. */
    private List<String> shownNames() {
        RecyclerView list = fragment.getView().findViewById(R.id.order_list);
        // A tall layout pass makes room for many cards at once, so they become children without
        // scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        return names;
    }

    private View card(String name) {
        RecyclerView list = fragment.getView().findViewById(R.id.order_list);
        // Called for its layout pass, so the children exist before the search.
        shownNames();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (name.contentEquals(((TextView) card.findViewById(R.id.user_name)).getText())) return card;
        }
        throw new AssertionError("no card for " + name);
    }

    private static int count(String table, String where) {
        // A null where clause counts every row.
        try (android.database.Cursor c = DatabaseWrapper.getInstance(null).query(table, null, where, null, null)) {
            return c.getCount();
        }
    }

    /** The text of the toast shown last (ToastHelper puts it in a TextView of its own). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        // Handles a TextView view, then the first TextView child of a ViewGroup, then falls back
        // to Robolectric's recorded toast text.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof TextView) return ((TextView) child).getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
