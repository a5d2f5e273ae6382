/*
 * Checks the Catering tab of the main tab activity against a local server. Orders are placed
 * through the server's client API as the ordering site sends them, the tab is opened with catering
 * switched on in preferences, and the fragment's list, counters and local order tables are polled
 * until they match. setUp empties the order tables, history ones included, so every count starts
 * at zero. logInWithCatering must run before openCateringTab, since the flag is set after login
 * and before the activity is built. Helpers force a layout of the list so its cards exist to be
 * read.
 */
package com.app.inreswait.events;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.catering.view.CateringFragment;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.google.android.material.tabs.TabLayout;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Catering tab: the catering orders of the chosen days and what the host does with them. */
@RunWith(RobolectricTestRunner.class)
public class CateringTest {

    private final AppTestSupport app = new AppTestSupport();
    /**
     * Set by openCateringTab; every view helper reads through it, so that call has to come first.
     */
    private CateringFragment fragment;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        for (String table : new String[]{"orderList", "orderedItemList", "orderTaxes", "menuAddOns",
                "menuCustomizations", "custItems", "deliveryAddress", "orderHistoryList", "orderedHistoryItemList"}) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    @Test
    public void cateringTabShowsTodaysOrdersAndThoseOfTheChosenDays() throws Exception {
        Intent next = logInWithCatering();
        // Today's catering, yesterday's, one five days back, and an online type-2 order for today;
        // only today's catering order is expected before any day is chosen.
        placeOnServer(4, "Sunita Rao", daysFromNow(0));
        placeOnServer(5, "Vikas Nair", daysFromNow(-1));
        placeOnServer(4, "Older Party", daysFromNow(-5));
        placeOnServer(2, "Online Guest", daysFromNow(0));
        openCateringTab(next);
        awaitNames("Sunita Rao");

        // The date control shows the calendar; yesterday and today are then selected and
        // generate_list reloads the list for them.
        fragment.getView().findViewById(R.id.date).performClick();
        CalendarPickerView calendar = fragment.getView().findViewById(R.id.calendar);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        calendar.selectDate(daysFromNow(-1).getTime());
        calendar.selectDate(daysFromNow(0).getTime());
        fragment.getView().findViewById(R.id.generate_list).performClick();

        awaitNames("Sunita Rao", "Vikas Nair");
        // Two new orders counted; the five-day-old and online orders stay out.
        assertEquals("( 2 )", text(R.id.new_order_count));
        // iOrderType >= 4 counts only the catering types 4 and 5 stored locally.
        AppTestSupport.await("the catering orders stored", () -> count("orderList", "iOrderType >= 4") == 2);
    }

    @Test
    public void acceptingACateringOrderAndThenDeliveringIt() throws Exception {
        Intent next = logInWithCatering();
        String id = placeOnServer(4, "Sunita Rao", daysFromNow(0));
        openCateringTab(next);
        awaitNames("Sunita Rao");

        card("Sunita Rao").findViewById(R.id.accept_but).performClick();
        ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        assertEquals("60 Minutes", times.getAdapter().getItem(2));
        // Position 2 of the time list reads "60 Minutes", so clicking it should accept the order
        // with est_delv_time 60.
        times.performItemClick(times.getAdapter().getView(2, null, times), 2, 2);
        AppTestSupport.await("the order accepted on the server", () -> liveOnServer(id).optInt("status") == 1);
        assertEquals(60, liveOnServer(id).getInt("est_delv_time"));
        // The accepted order is counted under preparing_count.
        AppTestSupport.await("the order under Accepted", () -> "( 1 )".equals(text(R.id.preparing_count)));

        // The accepted list shows the same button relabelled ORDER DELIVERED.
        fragment.getView().findViewById(R.id.accepted_order).performClick();
        View accepted = card("Sunita Rao");
        assertEquals("ORDER DELIVERED", ((TextView) accepted.findViewById(R.id.accept_but)).getText().toString());
        accepted.findViewById(R.id.accept_but).performClick();
        // Delivering moves the order into orderHistoryList with status 3 and out of orderList.
        AppTestSupport.await("the order in the local history", () -> count("orderHistoryList", "iStatus = 3") == 1
                && count("orderList", "iOrderType >= 4") == 0);
        AppTestSupport.await("the order delivered on the server", () -> {
            try {
                // getJSONObject(0) reads the only history order; while the array is still empty it
                // throws and the catch keeps the poll going.
                return new JSONArray(app.request("GET", "/admin/getHistoryorders", null)).getJSONObject(0).getInt("status") == 3;
            } catch (Exception e) {
                return false;
            }
        });
        // The history copy is marked synced only after the server took it.
        AppTestSupport.await("the history copy synced", () -> count("orderHistoryList", "iSynced = 1") == 1);
    }

    // ---------------------------------------------------------------------------------------

    /** Logs in as a restaurant whose tab settings include catering. */
    private Intent logInWithCatering() {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("catering", true).commit();
        return next;
    }

    /**
     * Returns 12:30 on the day offset by days from today; for example -1 gives yesterday at 12:30,
     * away from both day boundaries.
     */
    private static Calendar daysFromNow(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 30);
        return day;
    }

    /** A new catering (4 delivery, 5 pick-up) or online order for that day, as the ordering site sends it. */
    private String placeOnServer(int type, String name, Calendar when) throws Exception {
        // The phone is "9190000004" followed by 10 plus the name length; "Sunita Rao" has 10
        // characters and gives 919000000420, so names of different length get different numbers.
        JSONObject body = new JSONObject().put("clientLocalId", UUID.randomUUID().toString()).put("type", type)
                .put("source", 1).put("status", 0).put("payment_type", 0).put("username", name)
                .put("userphoneno", "9190000004" + (10 + name.length())).put("cost", 4400).put("subCost", 4400)
                .put("time", when.getTimeInMillis()).put("modified_time", System.currentTimeMillis())
                .put("orderItems", new JSONArray().put(new JSONObject().put("_id", "menu-dal")
                        .put("menuItem", "Dal Makhani").put("cost", 220).put("quantity", 20)));
        // Types 5 and 3 are sent without an address; the others get one.
        if (type != 5 && type != 3) {
            body.put("address", new JSONObject().put("name", "Office").put("address", "5 Residency Road")
                    .put("city", "Bengaluru").put("pincode", "560025").put("landmark", ""));
        }
        JSONObject answer = new JSONObject(app.request("POST", "/client/placeOrder", body.toString()));
        // Fails with the server's whole answer as the message unless resultCode is 1.
        assertEquals(answer.toString(), 1, answer.getInt("resultCode"));
        return answer.getString("id");
    }

    private JSONObject liveOnServer(String id) {
        try {
            // Returns the live type 4 or 5 order with this _id, or an empty JSONObject, so optInt
            // on the result gives 0 while the order is missing.
            JSONArray list = new JSONArray(app.request("GET", "/admin/getexistingorders?type=4,5", null));
            for (int i = 0; i < list.length(); i++) {
                if (id.equals(list.getJSONObject(i).getString("_id"))) return list.getJSONObject(i);
            }
            return new JSONObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void openCateringTab(Intent next) {
        // The fragment is taken from those attached after setup, and the tab is then selected by
        // its title; if no CateringFragment is attached, fragment stays null and later helpers
        // fail.
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof CateringFragment) fragment = (CateringFragment) f;
        }
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Catering".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // One second of looper time lets the selected tab start loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private void awaitNames(String... names) {
        List<String> expected = Arrays.asList(names);
        // Needs the same count as well as every expected name, so an extra card such as Older
        // Party fails the check.
        AppTestSupport.await("the catering orders " + expected,
                () -> shownNames().size() == expected.size() && shownNames().containsAll(expected));
    }

    private List<String> shownNames() {
        RecyclerView list = fragment.getView().findViewById(R.id.catering_list);
        // Measures and lays out at 1080 by 20000 so the RecyclerView creates a child for each card
        // before they are read.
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
        RecyclerView list = fragment.getView().findViewById(R.id.catering_list);
        // Called only for its layout, so the children exist before they are searched.
        shownNames();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (name.contentEquals(((TextView) card.findViewById(R.id.user_name)).getText())) return card;
        }
        throw new AssertionError("no card for " + name);
    }

    private static int count(String table, String where) {
        // where is literal SQL with no arguments, and the result is the number of matching rows.
        try (android.database.Cursor c = DatabaseWrapper.getInstance(null).query(table, null, where, null, null)) {
            return c.getCount();
        }
    }
}
