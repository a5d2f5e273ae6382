/*
 * Checks the History tab's reservation, walk-in and unified pages against a server started for
 * each test. Each test seeds seated guests on the server as another device would, then opens the
 * main screen through MainScreen with the intent saved at login. It then acts on rows by picking a
 * day, checking a guest out, entering a bill or editing the walk-in form. Results are read back
 * from the server's history of the day, where onServer uses type 1 for reservations and 0 for
 * walk-ins, or from the local waitingListHistory table. The unified tests first call
 * emulatorModeOnline so that the app sees the network as up.
 */
package com.app.inreswait.history;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.Preferences;
import com.app.inreswait.admin.common.manager.FenviZaNetworkPollerManager;
import com.app.inreswait.admin.common.manager.FenviZaNetworkPollerService;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.history.view.HistoryParentViewPagerFragment;
import com.app.inreswait.admin.walkin.walkinform.view.AddUserActivity;
import com.app.inreswait.delivery.MainScreen;
import com.app.inreswait.walkin.WalkinTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reservation, walk-in and unified history of a day. */
@RunWith(RobolectricTestRunner.class)
public class GuestHistoryTest {
    private final AppTestSupport app = new AppTestSupport();
    /**
     * The intent returned by the login in setUp; each test passes it to MainScreen.open.
     */
    private Intent afterLogin;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        MainScreen.resetState("waitingList", "waitingListHistory", "reservationlist", "reservationListHistory", "tables");
        afterLogin = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    /**
     * Finds a table's server id by its name among all tables; an unknown name fails the test.
     */
    private String tableId(String name) throws Exception {
        JSONArray tables = new JSONArray(app.request("GET", "/admin/alltables", null));
        for (int i = 0; i < tables.length(); i++) {
            if (name.equals(tables.getJSONObject(i).getString("tablename"))) return tables.getJSONObject(i).getString("_id");
        }
        throw new AssertionError("no table " + name);
    }

    /** A reservation another device seated at this table. */
    private void seedSeatedReservation(String name, String phone, String table) throws Exception {
        // Added with rsrvStatus 1 and four guests; the phone number is sent as a number, not a
        // string.
        JSONObject added = new JSONObject(app.request("POST", "/admin/addtoreservationlist", new JSONObject()
                .put("guestname", name).put("guestphoneno", Long.parseLong(phone)).put("guestcount", 4)
                .put("reservedTime", System.currentTimeMillis()).put("rsrvStatus", 1)
                .put("clientLocalId", UUID.randomUUID().toString()).toString()));
        String id = added.getJSONObject("newReservationListItem").getString("_id");
        // Removing the reservation with status 2 and the table's id and name, each in a
        // one-element array, seats it at that table.
        app.request("POST", "/admin/removefromreservationlist", new JSONObject().put("reservationlistid", id)
                .put("status", 2).put("tableId", new JSONArray().put(tableId(table)))
                .put("tableName", new JSONArray().put(table)).toString());
    }

    /** A walk-in another device seated; returns its history id. */
    private String seedSeatedWalkIn(String name, String phone) throws Exception {
        // The add reply gives the waiting-list id. Removing with status 2 seats the walk-in, and
        // that reply gives the history id, which refusedWalkInHistoryEditStaysUnsent later
        // removes.
        JSONObject added = new JSONObject(app.request("POST", "/admin/addtowaitinglist", new JSONObject()
                .put("guestname", name).put("guestphoneno", Long.parseLong(phone)).put("guestcount", 2).put("adultCount", 2)
                .put("est_min", 15).put("clientLocalId", UUID.randomUUID().toString()).toString()));
        return new JSONObject(app.request("POST", "/admin/removefromwaitinglist", new JSONObject()
                .put("waitinglistid", added.getString("id")).put("status", 2).toString())).getString("wlhistoryitemid");
    }

    /**
     * Returns the first entry of this type in the server's history of the day with this guest
     * name, or null when there is none.
     */
    private JSONObject onServer(int type, String name) {
        try {
            JSONArray items = new JSONArray(app.request("GET", "/admin/historybydate?type=" + type, null));
            for (int i = 0; i < items.length(); i++) {
                if (name.equals(items.getJSONObject(i).optString("guestname"))) return items.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static HistoryParentViewPagerFragment history(MainScreen main) {
        // The History tab is shown first so that its fragment exists before the support fragments
        // are searched.
        main.showTab("History");
        for (Fragment f : main.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryParentViewPagerFragment) return (HistoryParentViewPagerFragment) f;
        }
        throw new AssertionError("no History tab");
    }

    private static void pickDay(View page, Calendar day) {
        // The calendar button reveals the picker, and selecting a date there makes the page show
        // that day.
        page.findViewById(R.id.calendar_view).performClick();
        ((CalendarPickerView) page.findViewById(R.id.calendar)).selectDate(day.getTime());
    }

    /**
     * Emulator mode on, as the settings switch turns it on: the app's poller starts and binds its
     * service. Robolectric binds it to a stand-in whose probe of the outside host answers, so the
     * app sees the network on without depending on the real internet.
     */
    private static void emulatorModeOnline() {
        Preferences.setEmulatorMode(true);
        Intent poller = new Intent(RuntimeEnvironment.getApplication(), FenviZaNetworkPollerService.class);
        Messenger reachable = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the poller's registration message is answered, with a status-changed
                // message whose arg1 is 1; the await below then sees the network available.
                if (msg.what != FenviZaNetworkPollerService.MSG_REGISTER_MESSENGER_FROM_CLIENT) return;
                try {
                    msg.replyTo.send(Message.obtain(null, FenviZaNetworkPollerService.MSG_REPLY_CURRNET_NETWORK_STATUS_CHANGED, 1, 0));
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Any binding of the poller service's intent now receives this messenger's binder.
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(poller, poller.getComponent(), reachable.getBinder());
        FenviZaNetworkPollerManager.getInstance().startNetworkPoller();
        AppTestSupport.await("the network on", InResturantUtility.INSTANCE::isNetworkAvailable);
        // Main screens of earlier tests in this process still hear the broadcast and sync.
        AppTestSupport.await("the sync to end", () -> !FenviZaWaitApplication.getInstance().isSyncEnabled());
    }

    /** The shown row of the unified list that shows this text, once it is shown. */
    private static View unifiedRow(View page, String text) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.history_list)).getRefreshableView();
        // A one-element array carries the row out of the lambda, which cannot assign a local
        // variable.
        View[] found = new View[1];
        AppTestSupport.await("a unified row with " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Rows that are not shown are skipped even when they hold the text.
                if (child.isShown() && MainScreen.find(child, text) != null) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void reservationHistoryFollowsThePickedDay() throws Exception {
        MainScreen main = MainScreen.open(afterLogin);
        View page = history(main).getMReservationHistoryFragment().getView();
        RecyclerView list = page.findViewById(R.id.history_list);
        // The reservation is seeded after the History page is already open, so the page shows it
        // only when the day is switched below.
        seedSeatedReservation("Asha Menon", "919876500021", "T1");

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDay(page, yesterday);
        // Yesterday has no entries, so the empty view must appear before switching back to today.
        AppTestSupport.await("the empty day", () -> page.findViewById(R.id.listempty).isShown());
        pickDay(page, Calendar.getInstance());

        assertNotNull(MainScreen.find(MainScreen.row(list, "Asha Menon"), "T1"));
    }

    @Test
    public void checkoutFreesTheReservationTable() throws Exception {
        seedSeatedReservation("Asha Menon", "919876500021", "T1");
        // T1 is set to status 1 before the screen opens; after the checkout the server must report
        // status 2, which this test takes as free.
        app.request("POST", "/admin/updatetable", new JSONObject().put("tableid", tableId("T1")).put("status", 1).toString());
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = history(main).getMReservationHistoryFragment().getView().findViewById(R.id.history_list);

        MainScreen.row(list, "Asha Menon").findViewById(R.id.checkout).performClick();
        // Checkout asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppTestSupport.await("the checkout on the server", () -> onServer(1, "Asha Menon").optInt("chkout") == 1);
        JSONArray tables = new JSONArray(app.request("GET", "/admin/alltables", null));
        for (int i = 0; i < tables.length(); i++) {
            // The status is asserted only for the row named T1.
            if ("T1".equals(tables.getJSONObject(i).getString("tablename"))) {
                assertEquals(2, tables.getJSONObject(i).getInt("status"));
            }
        }
    }

    @Test
    public void walkInHistoryOfTheDayTakesTheBill() throws Exception {
        seedSeatedWalkIn("Ravi Walk", "919876500022");
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = history(main).getMWaitingHistoryFragment().getView().findViewById(R.id.history_list);

        // The bill button opens an amount dialog; 1280 entered there must arrive as 1280.0 in the
        // server's bill field.
        MainScreen.row(list, "Ravi Walk").findViewById(R.id.rbill).performClick();
        Dialog bill = ShadowDialog.getLatestDialog();
        ((TextView) bill.findViewById(R.id.amount_entry)).setText("1280");
        bill.findViewById(R.id.ok).performClick();

        AppTestSupport.await("the bill on the server", () -> onServer(0, "Ravi Walk").optDouble("bill") == 1280.0);
    }

    @Test
    public void editedWalkInHistoryReachesTheServer() throws Exception {
        seedSeatedWalkIn("Ravi Walk", "919876500022");
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = history(main).getMWaitingHistoryFragment().getView().findViewById(R.id.history_list);
        MainScreen.row(list, "Ravi Walk").findViewById(R.id.card_view).performClick();
        // Tapping the card starts the walk-in form with REQUEST_CODE_ADD_WALKIN, and openStarted
        // builds that activity.
        AddUserActivity form = main.openStarted(AddUserActivity.class, FenviZaWaitConstants.REQUEST_CODE_ADD_WALKIN);
        WalkinTestBase.awaitCountryCodes(form);

        ((EditText) form.findViewById(R.id.user_comments)).setText("Window seat");
        form.findViewById(R.id.add_to_wl).performClick();
        // returnFrom passes the form's result back to the main screen, which then sends the edit.
        main.returnFrom(form);

        AppTestSupport.await("the comment on the server",
                () -> "Window seat".equals(onServer(0, "Ravi Walk").optString("guestcomment")));
    }

    /** An edit the server refuses (the entry left its history meanwhile) stays marked as changed, for Sync to send. */
    @Test
    public void refusedWalkInHistoryEditStaysUnsent() throws Exception {
        String id = seedSeatedWalkIn("Ravi Walk", "919876500022");
        MainScreen main = MainScreen.open(afterLogin);
        RecyclerView list = history(main).getMWaitingHistoryFragment().getView().findViewById(R.id.history_list);
        MainScreen.row(list, "Ravi Walk").findViewById(R.id.card_view).performClick();
        AddUserActivity form = main.openStarted(AddUserActivity.class, FenviZaWaitConstants.REQUEST_CODE_ADD_WALKIN);
        WalkinTestBase.awaitCountryCodes(form);
        // The history entry is removed on the server after the form opened but before the save, so
        // the server refuses the edit.
        app.request("POST", "/admin/removefromhistory", new JSONObject().put("itemid", id).toString());

        ((EditText) form.findViewById(R.id.user_comments)).setText("Window seat");
        form.findViewById(R.id.add_to_wl).performClick();
        main.returnFrom(form);
        AppTestSupport.awaitReplies();

        // The local row is found by guest name through a bound argument; iUpdated still at 1 is
        // what keeps the edit for Sync.
        try (Cursor c = DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication()).query("waitingListHistory",
                new String[]{"iUpdated"}, "vGuestName = ?", new String[]{"Ravi Walk"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    /** A seated reservation shows its table in the unified history too. */
    @Test
    public void unifiedHistoryShowsTheReservationTable() throws Exception {
        seedSeatedReservation("Asha Menon", "919876500021", "T1");
        emulatorModeOnline();
        MainScreen main = MainScreen.open(afterLogin);
        HistoryParentViewPagerFragment history = history(main);
        // Reading the row on the reservation page first makes sure that the page has loaded the
        // reservation before the unified page is shown.
        MainScreen.row(history.getMReservationHistoryFragment().getView().findViewById(R.id.history_list), "Asha Menon");
        // The unified page's index comes from the title list, and false switches pages without a
        // smooth scroll.
        history.getViewPager().setCurrentItem(history.getMTitle().indexOf("Unified History"), false);

        assertNotNull(MainScreen.find(unifiedRow(history.getMUnifiedHistoryFragment().getView(), "Asha Menon"), "T1"));
    }

    @Test
    public void unifiedHistoryInEmulatorModeTakesTheWalkInBill() throws Exception {
        seedSeatedWalkIn("Ravi Walk", "919876500022");
        emulatorModeOnline();
        MainScreen main = MainScreen.open(afterLogin);
        HistoryParentViewPagerFragment history = history(main);
        // The bill is sent under the guest's server id from the stored walk-in history, which the
        // walk-in tab shows.
        MainScreen.row(history.getMWaitingHistoryFragment().getView().findViewById(R.id.history_list), "Ravi Walk");
        history.getViewPager().setCurrentItem(history.getMTitle().indexOf("Unified History"), false);

        // On the unified page the bill opens from the rbillimg button instead of rbill.
        unifiedRow(history.getMUnifiedHistoryFragment().getView(), "Ravi Walk").findViewById(R.id.rbillimg).performClick();
        Dialog bill = ShadowDialog.getLatestDialog();
        ((TextView) bill.findViewById(R.id.amount_entry)).setText("1280");
        bill.findViewById(R.id.ok).performClick();

        AppTestSupport.await("the bill on the server", () -> onServer(0, "Ravi Walk").optDouble("bill") == 1280.0);
    }
}
