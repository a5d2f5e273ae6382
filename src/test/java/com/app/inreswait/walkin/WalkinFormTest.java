/*
 * Drives the walk-in form end to end under Robolectric and checks what reaches the test server,
 * the local tables and the Waiting tab's list. Each test logs in through app, opens the main
 * screen's Waiting tab, then opens the form either from the shortcut extra or from a card or
 * action, and fills it through the helpers below. Where the tab must see the form's outcome, the
 * intent recorded when the form started is kept and handed to returnResult after the form is
 * submitted. Server state is polled with await until it matches, and local rows are read by table,
 * column and selection.
 */
package com.app.inreswait.walkin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.Shortcuts;
import com.app.inreswait.admin.history.view.HistoryParentViewPagerFragment;
import com.app.inreswait.admin.history.view.WaitingHistoryFragment;
import com.app.inreswait.admin.walkin.walkinform.view.AddUserActivity;
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The walk-in form: adding a guest to wait or seating one at once, guest look-up, restore, due reservations. */
@RunWith(RobolectricTestRunner.class)
public class WalkinFormTest extends WalkinTestBase {

    /**
     * Controller of the form opened by openFormFromShortcut or by the add action. The seating test
     * later returns the table picker's result through it, so it must be set before that test opens
     * the picker.
     */
    private ActivityController<AddUserActivity> formController;

    /** Opens the main screen through its "Walk In" shortcut, which opens the walk-in form. */
    private AddUserActivity openFormFromShortcut() {
        // app.logIn returns the intent for the next screen, and the shortcut extra is added before
        // the tab opens so that the tab starts the form itself.
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        next.putExtra(Shortcuts.TYPE, Shortcuts.WALK_IN);
        openWaitingTab(next);
        formController = openStarted(tab, AddUserActivity.class);
        return formController.get();
    }

    /** Types a phone number and waits for the guest look-up it starts. */
    private static void typePhone(AddUserActivity form, String phone) {
        awaitCountryCodes(form);
        ((EditText) form.findViewById(R.id.guestPhNo)).setText(phone);
        // The look-up counts as finished only when phone_progress is gone and guest_check is
        // visible. The extra 200 ms of idling lets any work queued after that change run before
        // the caller reads or edits the form.
        await("the guest look-up", () -> form.findViewById(R.id.phone_progress).getVisibility() == View.GONE
                && form.findViewById(R.id.guest_check).getVisibility() == View.VISIBLE);
        idle(Duration.ofMillis(200));
    }

    /**
     * Fills the fields with strings, as typed text, and always picks the female option.
     */
    private static void fill(AddUserActivity form, String name, String adults, String minutes) {
        ((EditText) form.findViewById(R.id.guestName)).setText(name);
        form.findViewById(R.id.female).performClick();
        ((EditText) form.findViewById(R.id.adultCountDisplay)).setText(adults);
        ((EditText) form.findViewById(R.id.est_time)).setText(minutes);
    }

    /** Adds a walk-in of two to wait through the main screen's "Walk In" shortcut and the form. */
    private void addOnTheForm(Intent next, String name, String phone) {
        // A copy of the login intent carries the shortcut extra, so next stays unchanged across
        // repeated calls. Delivering the copy as a new intent reuses the running tab instead of
        // starting another one.
        tabController.newIntent(new Intent(next).putExtra(Shortcuts.TYPE, Shortcuts.WALK_IN));
        idle(Duration.ofSeconds(1));
        ActivityController<AddUserActivity> form = openStarted(tab, AddUserActivity.class);
        // The start is recorded now, before typing and submitting, so that returnResult gets the
        // intent that opened this form.
        Intent startedWith = lastStarted;
        typePhone(form.get(), phone);
        fill(form.get(), name, "2", "15");
        form.get().findViewById(R.id.add_to_wl).performClick();
        returnResult(tabController, form.get(), startedWith);
    }

    /** A walk-in added to wait reaches the server, the local list and the Waiting tab. */
    @Test
    public void addingAWalkInToWaitReachesServerAndList() throws Exception {
        AddUserActivity form = openFormFromShortcut();
        Intent startedWith = lastStarted;
        typePhone(form, "9000000111");
        fill(form, "Neha Singh", "3", "20");
        // The wait option is already on, so a plain submit adds the guest to the waiting list; the
        // seating test turns it off.
        assertTrue(((CheckBox) form.findViewById(R.id.waiting_list_walking_check)).isChecked());
        form.findViewById(R.id.add_to_wl).performClick();

        // The toasts are the failure message, so a validation refusal shows why the form stayed
        // open.
        assertTrue(toasts().toString(), form.isFinishing());
        await("the confirmation", () -> toasts().contains("Added to Waiting List"));
        // serverEntry throws checked exceptions, which the condition lambda cannot throw, so they
        // are rethrown as AssertionError and fail the test.
        await("the walk-in on the server", () -> {
            try {
                return serverEntry("Neha Singh") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject added = serverEntry("Neha Singh");
        assertEquals(3, added.getInt("guestcount"));
        // The ten typed digits reach the server with 91 in front: 9000000111 is stored as
        // 919000000111, the country code the form prefixes.
        assertEquals(919000000111L, added.getLong("guestphoneno"));
        assertEquals(20, added.getInt("est_min"));
        // The local row counts as synced only when iSynced is 1 and its vGuestId equals the
        // server's _id, which shows the server id was written back to that one row.
        await("the synced local row", () ->
                localColumn("waitingList", "vGuestId", "vGuestName = ? AND iSynced = 1", "Neha Singh")
                        .equals(Collections.singletonList(added.optString("_id"))));

        // Returning the form's result lets the tab refresh, and only after that is the name
        // awaited on the list.
        returnResult(tabController, form, startedWith);
        awaitNames("Neha Singh");
    }

    /** A number typed with a plus sign is refused with the phone message, not sent (which crashed). */
    @Test
    public void aNumberWithAPlusIsRefused() throws Exception {
        AddUserActivity form = openFormFromShortcut();
        // A plus sign with a short number, +919876543, must be refused before any request is sent;
        // the server check below confirms that nothing arrived.
        typePhone(form, "+919876543");
        fill(form, "Neha Singh", "2", "15");
        form.findViewById(R.id.add_to_wl).performClick();

        assertEquals(form.getString(R.string.fill_ph), AppTestSupport.lastToast());
        assertFalse(form.isFinishing());
        assertNull(serverEntry("Neha Singh"));
    }

    /** Logs in, turns the master-device setting on and opens the Waiting tab; returns the login's intent. */
    private Intent openWaitingTabOnTheMasterDevice() {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // commit writes the master-device flag at once, so it is already in place when the tab
        // opens next.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_master), true).commit();
        openWaitingTab(next);
        return next;
    }

    /** Two walk-ins added offline on the master device are on the server, and marked synced, after one Sync. */
    @Test
    public void oneSyncMarksTheWalkInsAddedOfflineSynced() throws Exception {
        Intent next = openWaitingTabOnTheMasterDevice();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be put back after the offline adds.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline while the two walk-ins are saved.
        shadowOf(network).setActiveNetworkInfo(null);
        addOnTheForm(next, "Ravi Kumar", "9000000121");
        addOnTheForm(next, "Sara Ali", "9000000122");
        // Both rows must be stored locally with iSynced 0 before the network returns, so the sync
        // has exactly two rows to send.
        await("the walk-ins kept unsynced", () ->
                localColumn("waitingList", "vGuestName", "iSynced = 0").size() == 2);

        shadowOf(network).setActiveNetworkInfo(online);
        // Sync is started through the tab's menu item, the same path a user takes.
        shadowOf(tab).clickMenuItem(R.id.menu_sync);
        // The sync is treated as over once the application reports that sync is no longer enabled.
        await("the sync to end", () -> !FenviZaWaitApplication.getInstance().isSyncEnabled());
        await("both walk-ins on the server", () -> {
            try {
                return serverEntry("Ravi Kumar") != null && serverEntry("Sara Ali") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        for (String name : new String[]{"Ravi Kumar", "Sara Ali"}) {
            // Each server _id is read in turn and must be the vGuestId of exactly one synced local
            // row with that name.
            String serverId = serverEntry(name).getString("_id");
            await("the synced row of " + name, () ->
                    localColumn("waitingList", "vGuestId", "vGuestName = ? AND iSynced = 1", name)
                            .equals(Collections.singletonList(serverId)));
        }
    }

    /** Walk-ins saved on the form and edited offline on the master device show, resized and synced, after one Sync. */
    @Test
    public void oneSyncKeepsTheWalkInsEditedOfflineOnTheListAndMarksThemSynced() throws Exception {
        Intent next = openWaitingTabOnTheMasterDevice();
        // Each row holds a name, a phone number and the new party size to set while offline: 5 for
        // the first guest and 3 for the second.
        String[][] guests = {{"Prakash Iyer", "9000000131", "5"}, {"Leela Thomas", "9000000132", "3"}};
        for (String[] guest : guests) addOnTheForm(next, guest[0], guest[1]);
        // Both adds must be synced and listed before going offline, so the later edits change rows
        // that the server already holds.
        await("both walk-ins synced", () -> localColumn("waitingList", "vGuestName", "iSynced = 1").size() == 2);
        awaitNames("Prakash Iyer", "Leela Thomas");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        for (String[] guest : guests) {
            // Tapping the card reopens the form for that guest; only the adult count is changed
            // before saving.
            card(guest[0]).findViewById(R.id.card_view).performClick();
            ActivityController<AddUserActivity> form = openStarted(tab, AddUserActivity.class);
            Intent startedWith = lastStarted;
            awaitCountryCodes(form.get());
            ((EditText) form.get().findViewById(R.id.adultCountDisplay)).setText(guest[2]);
            form.get().findViewById(R.id.add_to_wl).performClick();
            returnResult(tabController, form.get(), startedWith);
        }
        // Both edits must be stored unsynced, so the sync below is what sends them.
        await("the edits kept unsynced", () -> localColumn("waitingList", "vGuestName", "iSynced = 0").size() == 2);

        shadowOf(network).setActiveNetworkInfo(online);
        shadowOf(tab).clickMenuItem(R.id.menu_sync);
        await("the sync to end", () -> !FenviZaWaitApplication.getInstance().isSyncEnabled());
        for (String[] guest : guests) {
            await("the edit of " + guest[0] + " on the server and stored synced", () -> {
                try {
                    // Server and local row must agree: for the first guest, guestcount 5 on the
                    // server and iGuestCount "5" in the one synced local row.
                    return serverEntry(guest[0]).getInt("guestcount") == Integer.parseInt(guest[2])
                            && localColumn("waitingList", "iGuestCount", "vGuestName = ? AND iSynced = 1", guest[0])
                            .equals(Collections.singletonList(guest[2]));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // The card is checked after the sync, so an edit kept offline is still on the list
            // with its new size.
            await(guest[0] + " of " + guest[2] + " on the list", () -> shownNames().contains(guest[0])
                    && guest[2].contentEquals(((TextView) card(guest[0]).findViewById(R.id.usergroup)).getText()));
        }
    }

    /** Adding a walk-in from the main screen: the toolbar's add action, shown on the Waiting tab only, opens the walk-in form. */
    @Test
    public void theWaitingTabsAddActionOpensTheWalkInForm() throws Exception {
        openWaitingTab(app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD));
        // The Menu object is read once; its items reflect later visibility changes, which the
        // check after switching tabs relies on.
        Menu actions = ((Toolbar) tab.findViewById(R.id.toolbar)).getMenu();
        assertTrue(actions.findItem(R.id.menu_add).isVisible());
        tab.findViewById(R.id.menu_add).performClick();
        formController = openStarted(tab, AddUserActivity.class);
        Intent startedWith = lastStarted;
        AddUserActivity form = formController.get();
        typePhone(form, "9000000113");
        fill(form, "Ravi Kumar", "2", "15");
        form.findViewById(R.id.add_to_wl).performClick();
        // Only a local row with the name is awaited, with no check of sync, before the result is
        // returned.
        await("the local row", () -> !localColumn("waitingList", "vGuestId", "vGuestName = ?", "Ravi Kumar").isEmpty());

        returnResult(tabController, form, startedWith);
        awaitNames("Ravi Kumar");
        selectTab("Reservations");
        // The add action is hidden once the Reservations tab is selected.
        assertFalse(actions.findItem(R.id.menu_add).isVisible());
    }

    /** Seating a walk-in at once, at a table, puts it in history and occupies the table. */
    @Test
    public void seatingAWalkInDirectlyAtATablePutsItInHistory() throws Exception {
        AddUserActivity form = openFormFromShortcut();
        typePhone(form, "9000000112");
        // Zero minutes are given, since the guest is seated at once and does not wait.
        fill(form, "Arjun Mehta", "2", "0");
        // Clicking the wait option turns it off; the next line checks that the click did turn it
        // off.
        form.findViewById(R.id.waiting_list_walking_check).performClick();
        assertFalse(((CheckBox) form.findViewById(R.id.waiting_list_walking_check)).isChecked());

        form.findViewById(R.id.assignTable).performClick();
        // The table picker is started from the form, not from the tab, so its result goes back to
        // the form's controller.
        ActivityController<InRestSeatedTableActivity> picker = openStarted(form, InRestSeatedTableActivity.class);
        Intent pickerIntent = lastStarted;
        InRestSeatedTableActivity tables = picker.get();
        RecyclerView tableList = tables.findViewById(R.id.tableListView);
        await("the free tables", () -> viewWithText(layOut(tableList), "T2") != null);
        // The label is found by its text, then the loop climbs its parents to the enclosing
        // table_view_layout tile and clicks that tile.
        View tile = viewWithText(tableList, "T2");
        while (tile.getId() != R.id.table_view_layout) tile = (View) tile.getParent();
        tile.performClick();
        // The done button sits in the action bar's custom view, not in the activity's own layout.
        tables.getSupportActionBar().getCustomView().findViewById(R.id.done).performClick();
        returnResult(formController, tables, pickerIntent);
        // The form shows the chosen table as "Assigned: T2" before it is submitted.
        assertEquals("Assigned: T2", ((TextView) form.findViewById(R.id.assignedtables_text)).getText().toString());

        form.findViewById(R.id.add_to_wl).performClick();

        await("the confirmation", () -> toasts().contains("Seated Successfully"));
        await("the seated walk-in on the server", () -> {
            try {
                // The seated guest is looked up in the server history, and both the entry's status
                // 2 and table T2's status 3 are required before the wait ends.
                JSONObject seated = serverHistoryEntry("Arjun Mehta");
                return seated != null && seated.getInt("status") == 2 && serverTable("T2").getInt("status") == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The guest was seated straight away, so no server waiting-list entry exists for it.
        assertNull(serverEntry("Arjun Mehta"));
        assertEquals("T2", serverHistoryEntry("Arjun Mehta").getJSONArray("reserved_tableName").getString(0));
        await("the local history row and table", () ->
                localColumn("waitingListHistory", "iStatus", "vGuestName = ? AND iSynced = 1", "Arjun Mehta")
                        .equals(Collections.singletonList("2"))
                        && localColumn("tables", "iStatus", "vTablename = ?", "T2").equals(Collections.singletonList("3")));
        // A null selection reads every row: the local waiting list stays empty after a direct
        // seating.
        assertTrue(localColumn("waitingList", "vGuestName", null).isEmpty());
    }

    /** A walk-in to wait needs a phone number: without one the form says so and nothing is sent. */
    @Test
    public void addingAWalkInWithoutAPhoneNumberIsRefused() throws Exception {
        AddUserActivity form = openFormFromShortcut();
        awaitCountryCodes(form);
        // No phone is typed, so no look-up is run; fill still supplies all the other fields.
        fill(form, "Neha Singh", "3", "20");
        form.findViewById(R.id.add_to_wl).performClick();

        assertTrue(toasts().contains(RuntimeEnvironment.getApplication().getString(R.string.fill_ph)));
        assertFalse(form.isFinishing());
        // Idling a second gives any request that was wrongly started time to arrive before the
        // server list is checked as empty.
        idle(Duration.ofSeconds(1));
        assertEquals(0, serverList().length());
        assertTrue(localColumn("waitingList", "vGuestName", null).isEmpty());
    }

    /** Typing a known guest's number fills the form from the guest's profile. */
    @Test
    public void typingAKnownGuestsNumberFillsTheForm() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // The guest is created on the server and then posted to removefromwaitinglist with status
        // 2 before the form opens, so the typed number belongs to a guest the server already
        // holds.
        String id = addOnServer("Meera Rao", "919000000113", 2);
        app.request("POST", "/admin/removefromwaitinglist",
                new JSONObject().put("waitinglistid", id).put("status", 2).toString());
        next.putExtra(Shortcuts.TYPE, Shortcuts.WALK_IN);
        openWaitingTab(next);
        AddUserActivity form = openStarted(tab, AddUserActivity.class).get();

        typePhone(form, "9000000113");

        assertEquals("Meera Rao", ((EditText) form.findViewById(R.id.guestName)).getText().toString());
    }

    /** An unknown number leaves the form empty and says the guest was not found. */
    @Test
    public void typingAnUnknownNumberSaysTheGuestWasNotFound() throws Exception {
        AddUserActivity form = openFormFromShortcut();
        ((EditText) form.findViewById(R.id.guestName)).setText("Typed Before");

        typePhone(form, "9000000199");

        EditText name = form.findViewById(R.id.guestName);
        // The typed name is cleared and "User Not Found" is shown as the hint, not as text.
        assertEquals("", name.getText().toString());
        assertEquals("User Not Found", name.getHint().toString());
    }

    /** A no-show restored from the walk-in history goes back on the waiting list. */
    @Test
    public void restoringAWalkInFromHistoryPutsItBackOnTheList() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        String id = addOnServer("Kiran Das", "919000000114", 3);
        // Removing with status 3 and deltype 0 puts the guest into the server history, whose _id
        // is kept to confirm its removal after the restore.
        app.request("POST", "/admin/removefromwaitinglist",
                new JSONObject().put("waitinglistid", id).put("status", 3).put("deltype", 0).toString());
        String historyId = serverHistoryEntry("Kiran Das").getString("_id");
        openWaitingTab(next);

        selectTab("History");
        WaitingHistoryFragment history = null;
        // The walk-in history list is held by a child fragment of the history pager, so both
        // fragment managers are searched.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryParentViewPagerFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof WaitingHistoryFragment) history = (WaitingHistoryFragment) child;
                }
            }
        }
        assertNotNull(history);
        RecyclerView historyList = history.getView().findViewById(R.id.history_list);
        await("the walk-in history", () -> viewWithText(layOut(historyList), "Kiran Das") != null);
        card(historyList, "Kiran Das").findViewById(R.id.card_view).performClick();
        ActivityController<AddUserActivity> formController = openStarted(tab, AddUserActivity.class);
        Intent startedWith = lastStarted;
        AddUserActivity form = formController.get();
        awaitCountryCodes(form);
        // Opened from history, the form's delete button reads Restore.
        TextView restore = form.findViewById(R.id.delete);
        assertEquals("Restore", restore.getText().toString());
        // A wrong email is refused, and Restore can be tapped again once it is put right.
        EditText email = form.findViewById(R.id.guestEmail);
        // An incomplete address is refused with the email message, and the button stays enabled so
        // Restore can be tapped again.
        email.setText("kiran.das@");
        restore.performClick();
        assertTrue(toasts().contains(RuntimeEnvironment.getApplication().getString(R.string.fill_email)));
        assertTrue(restore.isEnabled());
        email.setText("kiran.das@example.com");
        restore.performClick();
        // The idle lets the confirmation dialog be added before it is looked up by its tag.
        idle(Duration.ofMillis(500));
        DialogFragment confirm = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("restore_alert_dialog");
        confirm.requireView().findViewById(R.id.positive_button).performClick();

        await("the restore on the server", () -> {
            try {
                JSONObject restored = serverEntry("Kiran Das");
                // The server entry counts as restored only when it has restored set to 1.
                return restored != null && restored.getInt("restored") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONArray history2 = serverHistory();
        for (int i = 0; i < history2.length(); i++) {
            // No entry left in the server history may carry the old history _id.
            assertFalse(historyId.equals(history2.getJSONObject(i).getString("_id")));
        }
        // The form closes by itself after the restore, and only then is its result returned to the
        // tab.
        await("the form to close", form::isFinishing);
        returnResult(tabController, form, startedWith);
        selectTab("Waiting");
        awaitNames("Kiran Das");
        // The local history row for the guest is removed as well.
        assertTrue(localColumn("waitingListHistory", "vGuestName", "vGuestName = ?", "Kiran Das").isEmpty());
    }

    /** Reservations due within 30 minutes move into the waiting list; later ones stay. */
    @Test
    public void reservationsDueWithinHalfAnHourMoveIntoTheWaitingList() throws Exception {
        // The default zone is saved here and restored in finally, so the changed zone never
        // carries into other tests even when an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        // A restaurant east of GMT: the reservation times the server sends are GMT.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
            long now = System.currentTimeMillis();
            // Twenty minutes ahead, 20 × 60,000 = 1,200,000 ms, falls inside the 30-minute window;
            // the second reservation, 2 × 3,600,000 = 7,200,000 ms ahead, falls outside it.
            addReservationOnServer("Due Soon", "919000000115", now + 20 * 60_000L);
            addReservationOnServer("Due Later", "919000000116", now + 2 * 3_600_000L);
            openWaitingTab(next);
            await("the reservations in the local list", () ->
                    localColumn("reservationlist", "vGuestName", null).size() == 2);
            // The reservation list's one-minute timer moves them on its tenth tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

            await("the due guest on the server's waiting list", () -> {
                try {
                    return serverEntry("Due Soon") != null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            JSONObject moved = serverEntry("Due Soon");
            // The moved entry keeps the reservation's type 1 and guest count 4 and arrives with
            // priority 0.
            assertEquals(1, moved.getInt("type"));
            assertEquals(0, moved.getInt("priority"));
            assertEquals(4, moved.getInt("guestcount"));
            assertNull(serverEntry("Due Later"));
            // Only the later reservation stays in the local reservation list.
            assertEquals(Collections.singletonList("Due Later"), localColumn("reservationlist", "vGuestName", null));
            // Pulling to refresh reloads the Waiting list, and only then is the moved guest
            // awaited on it.
            pull(fragment.getView().findViewById(R.id.swipeRefreshLayout));
            awaitNames("Due Soon");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void addReservationOnServer(String name, String phone, long at) throws Exception {
        // Every reservation is for four guests, all adults, with status 1 and type 1; a random
        // clientLocalId gives each posted reservation its own id.
        JSONObject body = new JSONObject().put("guestname", name).put("guestphoneno", phone)
                .put("guestcount", 4).put("adultCount", 4).put("reservedTime", iso(at)).put("rsrvStatus", 1)
                .put("type", 1).put("clientLocalId", UUID.randomUUID().toString());
        app.request("POST", "/admin/addtoreservationlist", body.toString());
    }
}
