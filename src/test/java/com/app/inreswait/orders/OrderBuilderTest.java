/*
 * Drives the order form through Robolectric against a local test server run by AppTestSupport.
 * Each test seeds the server over HTTP, opens the form either from an order card on the Orders tab
 * or as a new order, acts on its views and dialogs, and then checks the screen or the orders the
 * server holds. setUp empties the local tables, drops the process-wide OrderController, logs in
 * and keeps the server's menu by title; tearDown drops the controller again and stops the server.
 * Helpers lay out RecyclerViews by hand so their rows exist to click, and poll with
 * AppTestSupport.await for results that arrive later.
 */
package com.app.inreswait.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.common.inputforms.CustomerDetailsForm;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderform.menu.view.MenuActivity;
import com.app.inreswait.admin.orders.orderform.menu.view.MenuFragmentList;
import com.app.inreswait.admin.orders.orderform.view.OrderBuilderActivity;
import com.app.inreswait.admin.orders.orderlist.view.OrdersFragment;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order form: an order edited from the Orders tab, and a new one, built from the menu. */
@RunWith(RobolectricTestRunner.class)
public class OrderBuilderTest {

    /**
     * One support object per test instance; it owns the server that setUp starts and tearDown
     * stops, and it makes the HTTP requests every test and helper sends.
     */
    private final AppTestSupport app = new AppTestSupport();
    /**
     * Menu items from the server keyed by their title, so helpers can take an item's _id and
     * add-ons by name; if two items shared a title, the later one would be kept.
     */
    private JSONObject menu;
    /**
     * The intent that app.logIn returns; it is passed to the tab activity so the Orders tab opens
     * as the logged-in user.
     */
    private Intent afterLogin;
    /**
     * Set only by openEditorFromOrdersTab; the recreation test calls recreate on it, so that test
     * must open its form through that helper.
     */
    private ActivityController<OrderBuilderActivity> editor;

    @Before
    public void setUp() throws Exception {
        // The server has to run before anything else here, since login and the menu fetch below
        // both go to it.
        app.startServer();
        // These local tables are emptied before each test so rows left by an earlier test cannot
        // show up in this test's form or totals.
        for (String table : new String[]{"orderList", "orderedItemList", "orderTaxes", "menuAddOns",
                "menuCustomizations", "custItems", "deliveryAddress", "menu_table", "billing"}) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
        // The order controller lives as long as the process; a fresh one loads this server's menu.
        OrderController.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
        // Logging in comes after the controller reset, so the fresh controller that the form later
        // creates belongs to this session.
        afterLogin = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        menu = new JSONObject();
        // The menu is read straight from the server rather than from the app, so the seeding
        // helpers use the same _id values the form will show.
        JSONArray items = new JSONObject(app.request("GET", "/client/getMenu", null)).getJSONArray("menu");
        for (int i = 0; i < items.length(); i++) menu.put(items.getJSONObject(i).getString("title"), items.getJSONObject(i));
    }

    @After
    public void tearDown() {
        // Dropping the controller here as well keeps this class's menu and cart out of any test
        // that runs next in the same process.
        OrderController.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
        app.stopServer();
    }

    @Test
    public void editingAnOrderAddsMenuItemsWithAnAddonAndACouponAndUpdatesItOnTheServer() throws Exception {
        // The seeded order holds two Dal Makhani at 220 each, giving a subtotal of 440 before
        // delivery and tax.
        String id = placeDelivery(savedAddress("Near the metro"));
        OrderBuilderActivity form = openEditorFromOrdersTab("Asha Rao");
        // The server stores 919000000201, but the phone field shows the number without its leading
        // 91.
        assertEquals("9000000201", ((EditText) form.findViewById(R.id.guestPhNo)).getText().toString());
        // Worked through: 440 × 1.05 = 462, and 462 + 40 delivery = 502, so the tax here is taken
        // on the items only.
        awaitTotal(form, 502); // 440 + 40 delivery (charged below 1000) + 5% GST

        MenuActivity menuScreen = openMenu(form);
        View paneer = menuRow(menuScreen, "Starters", "Paneer Tikka");
        paneer.findViewById(R.id.add_menu).performClick();
        Dialog addons = ShadowDialog.getLatestDialog();
        ViewGroup choices = addons.findViewById(R.id.ctg_layout);
        // The path goes to the first add-on group's item container (child 1 of group 0) and then
        // to its first choice; the assertion below guards that position against a change in the
        // dialog's layout.
        View mint = ((ViewGroup) ((ViewGroup) choices.getChildAt(0)).getChildAt(1)).getChildAt(0);
        assertEquals("Mint Chutney", ((TextView) mint.findViewById(R.id.cust_item_name)).getText().toString());
        mint.performClick();
        addons.findViewById(R.id.accept_but).performClick();
        // Chicken 65 is added without a dialog step, and it is saved later with an empty addons
        // array.
        menuRow(menuScreen, "Starters", "Chicken 65").findViewById(R.id.add_menu).performClick();
        finishMenu(form, menuScreen);
        // Paneer Tikka with Mint Chutney and Chicken 65 add 580 to the 440, giving 1020; once the
        // subtotal reaches 1000 the delivery charge drops, so 1020 × 1.05 = 1071.
        awaitTotal(form, 1071); // 1020 + 5% GST, no delivery charge

        ((EditText) form.findViewById(R.id.coupon_code)).setText("WELCOME10");
        form.findViewById(R.id.apply_code).performClick();
        // The apply button's own label turns to "Applied!" once the server accepts the code, so
        // the test waits on that rather than on the total.
        AppTestSupport.await("the coupon applied", () -> "Applied!".equals(((TextView) form.findViewById(R.id.apply_code)).getText().toString()));
        // WELCOME10 takes 10% of 1020, that is 102, leaving 918; 918 × 1.05 = 963.9, shown rounded
        // as 964.
        assertEquals(money(964), grandTotal(form)); // (1020 - 102) + 5% GST

        // The update button sits in the action bar's custom view, not in the form layout, so it is
        // found through getSupportActionBar.
        form.getSupportActionBar().getCustomView().findViewById(R.id.update).performClick();
        awaitClosed(form);
        // The order is read back from the server's list of existing orders by the id that
        // placeDelivery returned.
        JSONObject saved = serverOrder(id);
        assertEquals(964, saved.getInt("cost"));
        JSONArray lines = saved.getJSONArray("orderItems");
        // The three lines keep the order in which they were added: the seeded Dal Makhani first,
        // then the two dishes from the menu.
        assertEquals(3, lines.length());
        assertEquals("Dal Makhani", lines.getJSONObject(0).getString("menuItem"));
        assertEquals(2, lines.getJSONObject(0).getInt("quantity"));
        assertEquals("Paneer Tikka", lines.getJSONObject(1).getString("menuItem"));
        assertEquals("Mint Chutney", lines.getJSONObject(1).getJSONArray("addons").getJSONObject(0).getString("name"));
        assertEquals("Chicken 65", lines.getJSONObject(2).getString("menuItem"));
        assertEquals(0, lines.getJSONObject(2).getJSONArray("addons").length());
        // The field name copounCode is the one the server's order JSON uses.
        assertEquals("WELCOME10", saved.getString("copounCode"));
        // The discount is stored as a named entry among the order's taxes, labelled with the
        // coupon code.
        assertTrue(saved.getJSONArray("taxes").toString().contains("\"Discount (WELCOME10)\""));
        assertEquals("919000000201", saved.getString("userphoneno"));
    }

    @Test
    public void theSavedDeliveryAddressCanBeEditedFromTheOrderForm() throws Exception {
        // The address object is kept because its _id is needed later to read the stored address
        // back from the server.
        JSONObject address = savedAddress("Near the metro");
        placeDelivery(address);
        OrderBuilderActivity form = openEditorFromOrdersTab("Asha Rao");
        AppTestSupport.await("the saved address in the form", () -> "12 MG Road".equals(text(form, R.id.del_addr_txt)));
        // In the form the saved address is read-only; it can only be changed through the dialog
        // opened by edit_saved.
        assertFalse(form.findViewById(R.id.del_addr_txt).isEnabled());

        form.findViewById(R.id.address_frame).findViewById(R.id.edit_saved).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.del_addr_txt)).setText("14 MG Road, 2nd floor");
        ((EditText) edit.findViewById(R.id.landmark_txt)).setText("Opposite the park");
        edit.findViewById(R.id.positive_button).performClick();

        // The test polls the server until the new address text is stored; any request or JSON
        // error fails the wait at once instead of being retried.
        AppTestSupport.await("the address saved on the server", () -> {
            try {
                JSONObject stored = new JSONObject(app.request("POST", "/client/getAddressbyId",
                        new JSONObject().put("addr_id", address.getString("_id")).toString())).getJSONObject("address");
                return "14 MG Road, 2nd floor".equals(stored.getString("address"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The form shows the new landmark only after the edit has gone through, so this waits
        // rather than checks once.
        AppTestSupport.await("the edited address in the form", () -> "Opposite the park".equals(text(form, R.id.landmark_txt)));
        assertEquals("Address modified!", OnlineOrdersTest.lastToast());
    }

    /** The saved-address picker, open when the form is made anew (a rotation, say), closes instead of crashing it. */
    @Test
    public void theSavedAddressPickerClosesWhenTheFormIsRecreated() throws Exception {
        placeDelivery(savedAddress("Near the metro"));
        OrderBuilderActivity form = openEditorFromOrdersTab("Asha Rao");
        AppTestSupport.await("the saved address in the form", () -> "12 MG Road".equals(text(form, R.id.del_addr_txt)));
        // The picker is a framework fragment tagged "addresslist", so it is looked up through
        // getFragmentManager and not through the support manager.
        form.findViewById(R.id.address_frame).findViewById(R.id.saved_address_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(form.getFragmentManager().findFragmentByTag("addresslist"));

        // recreate comes from the ActivityController kept in the editor field, which stands in for
        // a configuration change such as a rotation.
        OrderBuilderActivity again = editor.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The new activity instance must come back without the picker fragment.
        assertNull(again.getFragmentManager().findFragmentByTag("addresslist"));
    }

    @Test
    public void aNewTakeAwayOrderNeedsItsMandatoryChoiceAndIsPlacedWithIt() throws Exception {
        // Order type 3 is a take-away, so no delivery charge is added to its total.
        OrderBuilderActivity form = openNewOrder(3);
        CustomerDetailsForm customer = form.findViewById(R.id.customer_details);
        // The test waits for the country codes first; otherwise the phone lookup below may not run
        // against a valid code.
        AppTestSupport.await("the country codes", customer::isValidCountryCode);
        // The full number looks the guest up; an unknown guest's name is typed in after.
        ((EditText) form.findViewById(R.id.guestPhNo)).setText("9000000301");
        // The lookup's answer for an unknown number shows up as the name field's hint, not as its
        // text.
        AppTestSupport.await("the lookup", () -> "User Not Found".contentEquals(((EditText) form.findViewById(R.id.guestName)).getHint()));
        ((EditText) form.findViewById(R.id.guestName)).setText("Kiran Das");

        MenuActivity menuScreen = openMenu(form);
        menuRow(menuScreen, "Mains", "Butter Chicken").findViewById(R.id.add_menu).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // Accepting with no spice level chosen must keep the dialog open and show the
        // mandatory-fields toast.
        choice.findViewById(R.id.accept_but).performClick();
        assertEquals("Please select mandatory fields.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(choice.isShowing());
        ViewGroup spice = (ViewGroup) ((ViewGroup) ((ViewGroup) choice.findViewById(R.id.ctg_layout)).getChildAt(0)).getChildAt(1);
        // Index 1 in the spice group's container is "Hot", which adds 10 to the dish.
        spice.getChildAt(1).performClick(); // "Hot", 10 more
        choice.findViewById(R.id.accept_but).performClick();
        assertFalse(choice.isShowing());
        finishMenu(form, menuScreen);
        // The Butter Chicken line with Hot comes to 360; 360 × 1.05 = 378.
        awaitTotal(form, 378); // 360 + 5% GST, no delivery

        // A new order is sent with the save button, while an edited one is sent with update.
        form.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        awaitClosed(form);
        // setUp cleared the server's existing orders by restarting it, so the new order must be
        // the only one.
        JSONArray live = new JSONArray(app.request("GET", "/admin/getexistingorders", null));
        assertEquals(1, live.length());
        JSONObject placed = live.getJSONObject(0);
        assertEquals(3, placed.getInt("type"));
        assertEquals(1, placed.getInt("status"));
        assertEquals(4, placed.getInt("source"));
        assertEquals("Kiran Das", placed.getString("username"));
        assertEquals("919000000301", placed.getString("userphoneno"));
        assertEquals(378, placed.getInt("cost"));
        JSONObject line = placed.getJSONArray("orderItems").getJSONObject(0);
        assertEquals("Butter Chicken", line.getString("menuItem"));
        // Only the chosen customization item is saved: one group named "Spice level" holding the
        // single "Hot" choice.
        JSONObject level = line.getJSONArray("customizations").getJSONObject(0);
        assertEquals("Spice level", level.getString("name"));
        assertEquals(1, level.getJSONArray("items").length());
        assertEquals("Hot", level.getJSONArray("items").getJSONObject(0).getString("name"));
    }

    @Test
    public void anOrderWithoutANameIsNotSent() throws Exception {
        OrderBuilderActivity form = openNewOrder(3);
        CustomerDetailsForm customer = form.findViewById(R.id.customer_details);
        // The phone number is set, but no name is typed and no lookup is awaited, so the name
        // field stays empty.
        AppTestSupport.await("the country codes", customer::isValidCountryCode);
        ((EditText) form.findViewById(R.id.guestPhNo)).setText("9000000301");
        MenuActivity menuScreen = openMenu(form);
        menuRow(menuScreen, "Mains", "Dal Makhani").findViewById(R.id.add_menu).performClick();
        finishMenu(form, menuScreen);

        form.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        // Idling the looper lets the save click and its toast finish before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter the name", OnlineOrdersTest.lastToast());
        assertFalse(form.isFinishing());
        // Nothing reached the server: the form stayed open and the server still lists no orders.
        assertEquals(0, new JSONArray(app.request("GET", "/admin/getexistingorders", null)).length());
    }

    @Test
    public void anUnknownCouponIsRefusedAndLeavesTheTotal() throws Exception {
        placeDelivery(savedAddress("Near the metro"));
        OrderBuilderActivity form = openEditorFromOrdersTab("Asha Rao");
        awaitTotal(form, 502);
        ((EditText) form.findViewById(R.id.coupon_code)).setText("NOSUCHCODE");
        form.findViewById(R.id.apply_code).performClick();
        AppTestSupport.await("the refusal", () -> "Invalid coupon code".equals(OnlineOrdersTest.lastToast()));
        // After a refused code the apply button stays enabled, so another code can be tried, and
        // the total keeps its earlier 502.
        assertTrue(form.findViewById(R.id.apply_code).isEnabled());
        assertEquals(money(502), grandTotal(form));
    }

    /** A dish the cart holds on two lines (with and without its add-on) counts both on the menu after one line gains one. */
    @Test
    public void theMenuCountsADishOnTwoCartLinesAsTheirTotal() throws Exception {
        // The cart is seeded with one plain line and one line holding Paneer Tikka's own add-ons,
        // one of each.
        JSONObject paneer = menu.getJSONObject("Paneer Tikka");
        JSONObject line = new JSONObject().put("_id", paneer.getString("_id")).put("menuItem", "Paneer Tikka")
                .put("category", "Starters").put("cost", 250).put("quantity", 1);
        JSONObject withMint = new JSONObject(line.toString()).put("addons", paneer.getJSONArray("addons"));
        // The order is placed as type 3, so the form opens without a delivery charge; the 557 and
        // 530 are only the seeded cost fields.
        app.request("POST", "/client/placeOrder", new JSONObject().put("clientLocalId", UUID.randomUUID().toString())
                .put("type", 3).put("source", 1).put("status", 1).put("payment_type", 0).put("username", "Asha Rao")
                .put("userphoneno", "919000000201").put("cost", 557).put("subCost", 530).put("est_delv_time", 45)
                .put("time", System.currentTimeMillis()).put("accepted_time", System.currentTimeMillis())
                .put("modified_time", System.currentTimeMillis()).put("orderItems", new JSONArray().put(withMint).put(line)).toString());
        OrderBuilderActivity form = openEditorFromOrdersTab("Asha Rao");

        // The cart list is measured and laid out by hand, 1080 by 20000, so that all its rows are
        // bound and can be clicked.
        RecyclerView cart = form.getSupportFragmentManager().findFragmentByTag("CART_FRAGMENT_TAG").getView().findViewById(R.id.rv);
        cart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cart.layout(0, 0, 1080, 20000);
        // Tapping add on the first cart row raises that line from 1 to 2, so the dish now counts 2
        // + 1.
        cart.getChildAt(0).findViewById(R.id.add_menu).performClick();

        MenuActivity menuScreen = openMenu(form);
        // The menu row must show the sum over both cart lines, 3, and not the count of a single
        // line.
        assertEquals("3", ((TextView) menuRow(menuScreen, "Starters", "Paneer Tikka").findViewById(R.id.count)).getText().toString());
    }

    // ---------------------------------------------------------------------------------------

    private JSONObject savedAddress(String landmark) throws Exception {
        // The address is saved for the same phone number the seeded orders use, so the form can
        // find it among that guest's saved addresses.
        return new JSONObject(app.request("POST", "/client/addDeliveryAddress", new JSONObject()
                .put("userphoneno", "919000000201").put("addrLabel", "Home").put("addrFull", "12 MG Road")
                .put("landmark", landmark).put("city", "Bengaluru").put("pinCode", "560001").toString()))
                .getJSONObject("address");
    }

    /** An accepted cash delivery of two Dal Makhani to the saved address, as the ordering site sends it. */
    private String placeDelivery(JSONObject address) throws Exception {
        JSONObject dal = menu.getJSONObject("Dal Makhani");
        // Type 2 and status 1 match the accepted delivery that the Orders tab shows under
        // "preparing"; the cost of 502 is the total the form recomputes.
        JSONObject body = new JSONObject().put("clientLocalId", UUID.randomUUID().toString()).put("type", 2)
                .put("source", 1).put("status", 1).put("payment_type", 0).put("username", "Asha Rao")
                .put("userphoneno", "919000000201").put("cost", 502).put("subCost", 440).put("est_delv_time", 45)
                .put("time", System.currentTimeMillis()).put("accepted_time", System.currentTimeMillis())
                .put("modified_time", System.currentTimeMillis()).put("addressId", address.getString("_id"))
                .put("address", address)
                .put("orderItems", new JSONArray().put(new JSONObject().put("_id", dal.getString("_id"))
                        .put("menuItem", "Dal Makhani").put("category", "Mains").put("cost", 220).put("quantity", 2)));
        JSONObject answer = new JSONObject(app.request("POST", "/client/placeOrder", body.toString()));
        // The server answers with the new order's id, which serverOrder later uses to find it
        // again.
        return answer.getString("id");
    }

    /** Opens the Orders tab, expands the accepted order's card and taps its edit button. */
    private OrderBuilderActivity openEditorFromOrdersTab(String name) {
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, afterLogin).setup().get();
        OrdersFragment fragment = null;
        // If the fragment list held more than one OrdersFragment, the last one would be used.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrdersFragment) fragment = (OrdersFragment) f;
        }
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Orders".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // One second on the main looper lets the tab change and the first order load go through
        // before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View list = fragment.getView();
        // The preparing counter reaching 1 shows the seeded order has been loaded; clicking it
        // then filters the list to those orders.
        AppTestSupport.await("the accepted order", () -> "1".equals(((TextView) list.findViewById(R.id.preparing_count)).getText().toString()));
        list.findViewById(R.id.preparing).performClick();
        RecyclerView orders = list.findViewById(R.id.order_list);
        orders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // Without this manual layout the RecyclerView under Robolectric has no child views, and
        // getChildAt(0) would be null.
        orders.layout(0, 0, 1080, 20000);
        View card = orders.getChildAt(0);
        assertEquals(name, ((TextView) card.findViewById(R.id.user_name)).getText().toString());
        // Tapping the card expands it, and only then is the edit button visible.
        card.findViewById(R.id.cv).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.edit_but).getVisibility());
        card.findViewById(R.id.edit_but).performClick();
        // The edit button only starts an intent; the test captures it and builds the editor itself
        // with Robolectric.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderBuilderActivity.class.getName(), edit.getComponent().getClassName());
        editor = Robolectric.buildActivity(OrderBuilderActivity.class, edit).setup();
        OrderBuilderActivity form = editor.get();
        awaitMenu(form);
        // A grand total other than zero shows the order's lines have been loaded into the cart.
        AppTestSupport.await("the cart total", () -> !grandTotal(form).equals(money(0)));
        return form;
    }

    /** The order form as a new order of this type (2 delivery, 3 take-away) opens it. */
    private OrderBuilderActivity openNewOrder(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderBuilderActivity.class);
        intent.putExtra("order_type", type);
        // Order builder type 0 is what opens the form for a new order here, as opposed to the edit
        // intent the Orders tab builds.
        intent.putExtra("order_builder_type", 0);
        OrderBuilderActivity form = Robolectric.buildActivity(OrderBuilderActivity.class, intent).setup().get();
        awaitMenu(form);
        return form;
    }

    private static void awaitMenu(OrderBuilderActivity form) {
        // Both conditions must hold: the shared controller holds the menu, and the form has hidden
        // its progress bar.
        AppTestSupport.await("the menu loaded", () -> OrderController.getInstance(form).isDataInMemory()
                && form.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /** Taps "Add items from menu" and opens the menu screen it starts. */
    private MenuActivity openMenu(OrderBuilderActivity form) {
        ((View) form.findViewById(R.id.menu).getParent()).performClick();
        // The form starts the menu for a result with request code 6001; finishMenu later hands
        // that result back.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(6001, started.requestCode);
        MenuActivity menuScreen = Robolectric.buildActivity(MenuActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menuScreen;
    }

    /** Done on the menu screen, and its result back to the form. */
    private static void finishMenu(OrderBuilderActivity form, MenuActivity menuScreen) {
        // The menu's done item sets the result and finishes the menu screen.
        shadowOf(menuScreen).clickMenuItem(R.id.done);
        assertTrue(menuScreen.isFinishing());
        // Robolectric does not pass the result back by itself, so the menu's result code is handed
        // to the form here with an empty data extra.
        shadowOf(form).receiveResult(new Intent(form, MenuActivity.class), shadowOf(menuScreen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of this menu item on the tab of its category. */
    private static View menuRow(MenuActivity menuScreen, String category, String title) {
        TabLayout tabs = menuScreen.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selecting the category tab is what makes its list fragment create a view; fragments
            // of tabs not yet shown have a null view and are skipped below.
            if (category.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : menuScreen.getSupportFragmentManager().getFragments()) {
            // Each list fragment carries its category in the "key" argument, which picks the one
            // for this tab.
            if (f instanceof MenuFragmentList && category.equals(f.getArguments().getString("key")) && f.getView() != null) {
                RecyclerView rows = f.getView().findViewById(R.id.rv);
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 20000);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    // Rows are matched on the name text; the first match is returned.
                    if (title.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText())) {
                        return rows.getChildAt(i);
                    }
                }
            }
        }
        // Reached when no shown category list has a row with this title.
        throw new AssertionError("no menu row " + title + " under " + category);
    }

    private static void awaitClosed(Activity form) {
        try {
            AppTestSupport.await("the form closed", form::isFinishing);
        } catch (AssertionError timedOut) {
            // The timeout is replaced with a message holding the form's last toast, which tells
            // why the form did not close.
            throw new AssertionError("the form stayed open; last message: " + OnlineOrdersTest.lastToast());
        }
    }

    private static void awaitTotal(Activity form, int amount) {
        try {
            AppTestSupport.await("the total " + amount, () -> money(amount).equals(grandTotal(form)));
        } catch (AssertionError timedOut) {
            // Asserting once more after a timeout turns the failure into an expected-versus-shown
            // comparison of the two totals.
            assertEquals(money(amount), grandTotal(form));
        }
    }

    private static String grandTotal(Activity form) {
        return text(form, R.id.grand_total_val);
    }

    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static String money(int amount) {
        // Totals are compared as text: the app's currency symbol, the whole amount, then "/-";
        // money(502) is the symbol followed by 502/-.
        return com.app.inreswait.admin.FenviZaWaitApplication.getInstance().getCurrencySymbol() + amount + "/-";
    }

    private JSONObject serverOrder(String id) throws Exception {
        JSONArray list = new JSONArray(app.request("GET", "/admin/getexistingorders", null));
        // The order is matched on its _id; an order that is not found fails the test instead of
        // returning null.
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).getString("_id"))) return list.getJSONObject(i);
        }
        throw new AssertionError("no order " + id);
    }
}
