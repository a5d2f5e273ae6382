/*
 * Works the Waiting tab end to end as a host would. Each test logs in, puts walk-ins on the test
 * server, opens the tab through the base class and then acts on cards, dialogs and started
 * activities. Results are checked in three places: the names on screen, the server's waiting and
 * history lists, and columns of the local database. Most of these checks poll with await because
 * saves and syncs finish asynchronously. Activities the tab starts for a result are built with
 * openStarted, and their result is fed back with returnResult. A nested content provider serves
 * the call log, so the dialer test can hand the app a finished call.
 */
package com.app.inreswait.walkin;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.walkin.walkinform.view.AddUserActivity;
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The waiting list (walk-ins) as the host works it on the main screen's Waiting tab. */
@RunWith(RobolectricTestRunner.class)
public class WaitingListTest extends WalkinTestBase {

    /** The list comes from the server; search, the group-size filters and pull-to-refresh narrow or reload it. */
    @Test
    public void waitingTabShowsServerListAndSearchFilterAndRefreshNarrowOrReloadIt() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        addOnServer("Asha Rao", "919000000101", 2);
        addOnServer("Ravi Kumar", "919000000102", 4);
        addOnServer("Meena Iyer", "919000000103", 6);
        openWaitingTab(next);
        awaitNames("Asha Rao", "Ravi Kumar", "Meena Iyer");

        SearchView search = fragment.getView().findViewById(R.id.search);
        search.setIconified(false);
        // With submit false the list filters as the query changes; the lower-case query matches a
        // capitalised name, so matching ignores case.
        search.setQuery("ravi", false);
        assertEquals(Arrays.asList("Ravi Kumar"), shownNames());
        // Digits are matched against phone numbers, and only one of the three numbers contains
        // 0103.
        search.setQuery("0103", false);
        assertEquals(Arrays.asList("Meena Iyer"), shownNames());
        search.setQuery("", false);
        // Clearing and closing the search brings back all three cards.
        search.setIconified(true);
        assertEquals(3, shownNames().size());

        // The group-size filters come from the restaurant's categories: All, 1 - 2, 3 - 4, 5+.
        ViewGroup filters = fragment.getView().findViewById(R.id.add_filter);
        // Child 2 is the third filter, and its first child holds the label.
        assertEquals("3 - 4", ((TextView) ((ViewGroup) filters.getChildAt(2)).getChildAt(0)).getText().toString());
        filters.getChildAt(2).performClick();
        // The parties are of 2, 4 and 6, so only the party of 4 falls within 3 - 4; child 0, All,
        // then shows all three again.
        assertEquals(Arrays.asList("Ravi Kumar"), shownNames());
        filters.getChildAt(0).performClick();
        assertEquals(3, shownNames().size());

        // This walk-in is added only on the server, so it can only appear after the
        // pull-to-refresh reloads the list.
        addOnServer("Kiran Das", "919000000104", 3);
        pull(fragment.getView().findViewById(R.id.swipeRefreshLayout));
        awaitNames("Asha Rao", "Ravi Kumar", "Meena Iyer", "Kiran Das");
    }

    /** Tapping a card opens the form with the guest; the edit reaches the server and the list. */
    @Test
    public void editingAWalkInUpdatesServerAndList() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        addOnServer("Ravi Kumar", "919000000102", 4);
        openWaitingTab(next);
        awaitNames("Ravi Kumar");

        card("Ravi Kumar").findViewById(R.id.card_view).performClick();
        // openStarted builds the activity that the tab started, and lastStarted keeps its intent
        // for the result that is handed back later.
        ActivityController<AddUserActivity> form = openStarted(tab, AddUserActivity.class);
        Intent startedWith = lastStarted;
        AddUserActivity screen = form.get();
        // Saving checks the country code against the loaded list, so the test waits for that list
        // first.
        awaitCountryCodes(screen);
        assertEquals("Ravi Kumar", ((EditText) screen.findViewById(R.id.guestName)).getText().toString());
        ((EditText) screen.findViewById(R.id.guestName)).setText("Ravi K. Kumar");
        ((EditText) screen.findViewById(R.id.adultCountDisplay)).setText("5");
        screen.findViewById(R.id.add_to_wl).performClick();

        await("the edit on the server", () -> {
            try {
                JSONObject entry = serverEntry("Ravi K. Kumar");
                return entry != null && entry.getInt("guestcount") == 5;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        await("the form to close", screen::isFinishing);
        // The form's result is passed back to the tab by hand, and that makes the list reload with
        // the edited name.
        returnResult(tabController, screen, startedWith);
        awaitNames("Ravi K. Kumar");
        assertEquals("5", ((TextView) card("Ravi K. Kumar").findViewById(R.id.usergroup)).getText().toString());
    }

    /** Seating a waiting guest at a table moves the guest to history and occupies the table. */
    @Test
    public void seatingAWaitingGuestAtATableMovesItToHistoryAndOccupiesTheTable() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        addOnServer("Ravi Kumar", "919000000102", 4);
        addOnServer("Asha Rao", "919000000101", 2);
        openWaitingTab(next);
        awaitNames("Ravi Kumar", "Asha Rao");

        card("Ravi Kumar").findViewById(R.id.seated).performClick();
        ActivityController<InRestSeatedTableActivity> picker = openStarted(tab, InRestSeatedTableActivity.class);
        Intent startedWith = lastStarted;
        InRestSeatedTableActivity tables = picker.get();
        RecyclerView tableList = tables.findViewById(R.id.tableListView);
        // Tables arrive asynchronously; layOut forces rows to exist so T3's label can be found.
        await("the free tables", () -> viewWithText(layOut(tableList), "T3") != null);
        View tile = viewWithText(tableList, "T3");
        while (tile.getId() != R.id.table_view_layout) tile = (View) tile.getParent();
        tile.performClick();
        // The action bar's Done confirms the chosen table and finishes the picker.
        tables.getSupportActionBar().getCustomView().findViewById(R.id.done).performClick();
        assertTrue(tables.isFinishing());

        returnResult(tabController, tables, startedWith);
        awaitNames("Asha Rao");
        await("the seating on the server", () -> {
            try {
                JSONObject seated = serverHistoryEntry("Ravi Kumar");
                // All three must hold at once: the guest is off the waiting list, in history with
                // status 2, and table T3 has status 3.
                return serverEntry("Ravi Kumar") == null && seated != null && seated.getInt("status") == 2
                        && serverTable("T3").getInt("status") == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("T3", serverHistoryEntry("Ravi Kumar").getJSONArray("reserved_tableName").getString(0));
        // The local database must mirror the server: history status 2 and table status 3.
        await("the local history and table", () ->
                localColumn("waitingListHistory", "iStatus", "vGuestName = ?", "Ravi Kumar").equals(Collections.singletonList("2"))
                        && localColumn("tables", "iStatus", "vTablename = ?", "T3").equals(Collections.singletonList("3")));
        // The local history row keeps the guest's country code.
        assertEquals(Collections.singletonList("+91"), localColumn("waitingListHistory", "vCountryCode", "vGuestName = ?", "Ravi Kumar"));
    }

    /** Deleting a waiting guest as a no-show moves the guest to history with the reason. */
    @Test
    public void deletingAWaitingGuestAsNoShowMovesItToHistory() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        addOnServer("Ravi Kumar", "919000000102", 4);
        addOnServer("Asha Rao", "919000000101", 2);
        openWaitingTab(next);
        awaitNames("Ravi Kumar", "Asha Rao");

        card("Ravi Kumar").findViewById(R.id.confirm_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first reason, No Show, is chosen; "Yes, Delete!" confirms.
        TextView confirm = dialog.findViewById(R.id.nagative_button);
        assertEquals("Yes, Delete!", confirm.getText().toString());
        confirm.performClick();

        awaitNames("Asha Rao");
        assertTrue(toasts().contains("Ravi Kumar is removed from waitinglist."));
        await("the removal on the server", () -> {
            try {
                JSONObject removed = serverHistoryEntry("Ravi Kumar");
                return serverEntry("Ravi Kumar") == null && removed != null && removed.getInt("status") == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject removed = serverHistoryEntry("Ravi Kumar");
        // The first reason in the list is stored with deltype 0.
        assertEquals(0, removed.getInt("deltype"));
        // The comment is the time followed by the reason, for example "07:45 PM : No Show " or the
        // same without the trailing space, which the pattern makes optional.
        assertTrue(removed.getString("cmt"), removed.getString("cmt").matches("\\d\\d:\\d\\d [AP]M : No Show ?"));
        // The local row counts as synced only when it carries the server's _id and iSynced is 1.
        await("the synced local history row", () ->
                localColumn("waitingListHistory", "vGuestId", "vGuestName = ? AND iSynced = 1", "Ravi Kumar")
                        .equals(Collections.singletonList(removed.optString("_id"))));
    }

    /** With comments made mandatory, "Other reason" without a comment keeps the guest and sends nothing. */
    @Test
    public void deletingForOtherReasonWithoutTheMandatoryCommentIsRefused() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // delCmtMan set to 1 makes a comment required for deletions.
        FenviZaWaitApplication.getInstance().setSharedPreference("delCmtMan", 1);
        addOnServer("Ravi Kumar", "919000000102", 4);
        openWaitingTab(next);
        awaitNames("Ravi Kumar");

        card("Ravi Kumar").findViewById(R.id.confirm_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView reasons = dialog.findViewById(R.id.dialoglist);
        // The reason list is laid out so its rows exist; position 3 is the "Other reason" entry.
        layOut(reasons);
        reasons.performItemClick(reasons.getChildAt(3), 3, 3);
        dialog.findViewById(R.id.nagative_button).performClick();

        // Refused: the dialog stays open, a toast asks for comments, and after a second of idle
        // the guest is still on screen and on the server.
        assertTrue(dialog.isShowing());
        assertTrue(toasts().contains(RuntimeEnvironment.getApplication().getString(R.string.comments_mandatory)));
        idle(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList("Ravi Kumar"), shownNames());
        assertNotNull(serverEntry("Ravi Kumar"));
    }

    /** The table-ready message goes to the server; two minutes later its delivery status is fetched. */
    @Test
    public void tableReadyMessageIsSentAndItsStatusFetchedLater() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        addOnServer("Ravi Kumar", "919000000102", 4);
        openWaitingTab(next);
        awaitNames("Ravi Kumar");
        // A card with no message sent yet shows NO SMS.
        assertEquals("NO SMS", ((TextView) card("Ravi Kumar").findViewById(R.id.time_since_lastMessage)).getText().toString());

        card("Ravi Kumar").findViewById(R.id.user_messsage_layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to send table ready sms to Ravi Kumar ?",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await("the message on the server", () -> {
            try {
                return serverEntry("Ravi Kumar").optInt("notifiedStatus") == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        await("the pending status on the card", () ->
                !"NO SMS".contentEquals(((TextView) card("Ravi Kumar").findViewById(R.id.time_since_lastMessage)).getText()));
        // Right after sending, the local iNotified is 1; after the delayed status fetch it becomes
        // 2.
        assertEquals(Collections.singletonList("1"), localColumn("waitingList", "iNotified", "vGuestName = ?", "Ravi Kumar"));

        // Advances the main looper by two minutes, when the delivery status fetch falls due.
        idle(Duration.ofMinutes(2));
        await("the delivery status", () -> toasts().contains("Message sent successfully")
                && localColumn("waitingList", "iNotified", "vGuestName = ?", "Ravi Kumar").equals(Collections.singletonList("2")));
    }

    /** A guest notified within the last two minutes is not messaged again. */
    @Test
    public void aSecondTableReadyMessageWithinTheLockIsRefused() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        addOnServer("Ravi Kumar", "919000000102", 4);
        openWaitingTab(next);
        awaitNames("Ravi Kumar");
        card("Ravi Kumar").findViewById(R.id.user_messsage_layout).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the first message", () -> {
            try {
                return serverEntry("Ravi Kumar").optInt("notifiedStatus") == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A second tap straight after the first falls inside the two-minute lock, so only a toast
        // appears.
        card("Ravi Kumar").findViewById(R.id.user_messsage_layout).performClick();

        assertTrue(toasts().contains("Already Notified."));
        // The latest alert is still the first one, now closed, which shows that no new
        // confirmation was opened.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == first && !first.isShowing());
    }

    /** Calling through the device dialer; back on the list, the call log's outgoing call is recorded. */
    @Test
    public void callingThroughTheDialerRecordsTheCallFromTheCallLog() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // A restaurant that lets the host call guests.
        FenviZaWaitApplication.getInstance().setSharedPreference("calltype", 1);
        // Reading the call log after the call needs READ_CALL_LOG.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Clears the static row so that a call set by an earlier test cannot be returned.
        PhoneCallLog.lastCall = null;
        // Registers PhoneCallLog under the call log authority, so the app's queries reach it.
        Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
        addOnServer("Asha Rao", "919000000101", 2);
        addOnServer("Ravi Kumar", "919000000102", 4);
        openWaitingTab(next);
        awaitNames("Asha Rao", "Ravi Kumar");
        // Only parties of 3 to 4 shown: Ravi's row is first on the screen but second in the list.
        ((ViewGroup) fragment.getView().findViewById(R.id.add_filter)).getChildAt(2).performClick();
        assertEquals(Arrays.asList("Ravi Kumar"), shownNames());
        assertEquals("NO CALLS", ((TextView) card("Ravi Kumar").findViewById(R.id.time_since_lastcall)).getText().toString());

        card("Ravi Kumar").findViewById(R.id.phoneCallLayout).performClick();
        Intent dial = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialer receives the full number including the country code, and only the dialer is
        // opened: no call is placed.
        assertEquals("tel:+919000000102", dial.getDataString());

        // The host talks to the guest and comes back to the list.
        tabController.pause();
        // addRow takes values by position, so this row must follow the column order of the
        // projection the app queries with.
        PhoneCallLog.lastCall = new Object[]{"+919000000102", CallLog.Calls.OUTGOING_TYPE, 42, null, 0};
        // The resume is where the app reads the log, so the row has to be set between pause and
        // resume.
        tabController.resume();

        await("the call status on the server", () -> {
            try {
                return serverEntry("Ravi Kumar").optInt("callStatus") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(toasts().contains("call made successfully to Ravi Kumar"));
        await("the call on the card", () ->
                localColumn("waitingList", "iCallStatus", "vGuestName = ?", "Ravi Kumar").equals(Collections.singletonList("1"))
                        && !"NO CALLS".contentEquals(((TextView) card("Ravi Kumar").findViewById(R.id.time_since_lastcall)).getText()));
    }

    /** The phone's call log, newest call first. */
    public static class PhoneCallLog extends ContentProvider {
        /**
         * Static, so the test can set it before the app queries; null stands for an empty log.
         */
        static Object[] lastCall;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns follow the caller's projection, and at most one row, the last call, is
            // returned.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (lastCall != null) cursor.addRow(lastCall);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups, inserts, deletes and updates change nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
