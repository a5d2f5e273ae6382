/*
 * Tests the guest timeline reached from a waiting-list card's info button, and the look-ups by
 * name and by phone on the lead form. setUp starts the local server, empties the local
 * waitingList, waitingListHistory and enquiry tables, logs in, and then adds a walk-in on the
 * server and removes it with status 2, so the guest has one earlier visit. Robolectric only
 * records the activities that the app starts, so the tests build each next screen from the intent
 * they capture and feed results back by hand. RecyclerViews are measured and laid out explicitly
 * so that their rows exist to be read and clicked.
 */
package com.app.inreswait.timeline;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.common.searchbyname.view.SearchNameActivity;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.leads.view.LeadsMainActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.usertimeline.view.UserTimelineActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A guest's timeline from the waiting list, and the guest look-ups by name and by phone on the lead form. */
@RunWith(RobolectricTestRunner.class)
public class GuestTimelineSearchTest {

    private final AppTestSupport app = new AppTestSupport();
    /**
     * The intent returned by the login, used to build the main tab activity.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        // Runs before the login, so the app's local lists hold only what this test's server
        // returns.
        for (String table : new String[]{"waitingList", "waitingListHistory", "enquiry"}) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
        next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // An earlier, seated visit of the guest: it is what the timeline and the searches find.
        String id = addWalkIn("Asha Rao", "919000000101", 2);
        // The waiting-list id goes in the query string and the status, 2, in the JSON body.
        app.request("POST", "/admin/removefromwaitinglist?waitinglistid=" + id, new JSONObject().put("status", 2).toString());
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    @Test
    public void infoButtonShowsVisitSummaryAndTimelineListsTheVisits() throws Exception {
        // A second walk-in with the same phone; it is the only live card, while the first visit is
        // already removed.
        addWalkIn("Asha Rao", "919000000101", 3);
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        // Keeps the last WalkinListFragment found; if there is none, the lookup of its view
        // throws.
        WalkinListFragment fragment = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalkinListFragment) fragment = (WalkinListFragment) f;
        }
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is found by its label rather than by index.
            if ("Waiting".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        RecyclerView list = fragment.getView().findViewById(R.id.wait_list);
        // layout() is called on every poll because a RecyclerView creates its rows only during
        // layout.
        AppTestSupport.await("the walk-in card", () -> layout(list).getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.infoButton).performClick();

        AppTestSupport.await("the visit summary", () -> summaryDialog() != null);
        Dialog summary = summaryDialog();
        assertEquals("Asha Rao", text(summary, R.id.cust_name));
        // The count is 1, the one earlier visit made in setUp.
        assertEquals("1", text(summary, R.id.wcount));

        summary.findViewById(R.id.positive_button).performClick();
        // The positive button starts the timeline; the test reads the recorded intent and builds
        // that activity itself.
        Intent timelineIntent = shadowOf(tab).getNextStartedActivity();
        assertEquals(UserTimelineActivity.class.getName(), timelineIntent.getComponent().getClassName());
        UserTimelineActivity timeline = Robolectric.buildActivity(UserTimelineActivity.class, timelineIntent).setup().get();
        RecyclerView visits = timeline.findViewById(R.id.main_recycler);
        // A year header and the two entries: the live walk-in and the seated visit.
        AppTestSupport.await("the timeline entries", () -> visits.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, timeline.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void nameSearchListsMatchingGuestsAndFillsTheLeadForm() {
        LeadsMainActivity leads = openLeadForm();
        // The lead form's views are looked up through the R class of the com.app.inrestoreserveind
        // package.
        EditText name = leads.findViewById(com.app.inrestoreserveind.R.id.guestName);
        name.setText("asha");
        leads.findViewById(com.app.inrestoreserveind.R.id.guest_search).performClick();

        Intent search = shadowOf(leads).getNextStartedActivityForResult().intent;
        // The typed name travels to the search screen under EXTRA_NAME.
        assertEquals("asha", search.getStringExtra(SearchNameActivity.EXTRA_NAME));
        SearchNameActivity results = Robolectric.buildActivity(SearchNameActivity.class, search).setup().get();
        RecyclerView rows = results.findViewById(R.id.list);
        AppTestSupport.await("the search results", () -> layout(rows).getChildCount() == 1);
        assertEquals("Asha Rao", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());

        rows.getChildAt(0).performClick();
        // Tapping a row finishes the results screen; its result code and intent are then handed to
        // the lead form, and idling the main looper runs the work that the form posts.
        AppTestSupport.await("the chosen profile", results::isFinishing);
        shadowOf(leads).receiveResult(search, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Asha Rao", name.getText().toString());
        // setUp sent "919000000101", and the phone field shows the ten digits after the leading
        // 91.
        assertEquals("9000000101", ((EditText) leads.findViewById(com.app.inrestoreserveind.R.id.guestPhNo)).getText().toString());
    }

    @Test
    public void shortNameIsRefusedWithoutOpeningTheSearch() {
        LeadsMainActivity leads = openLeadForm();
        ((EditText) leads.findViewById(com.app.inrestoreserveind.R.id.guestName)).setText("as");
        leads.findViewById(com.app.inrestoreserveind.R.id.guest_search).performClick();

        // Two characters are refused: no search screen is started and a toast asks for at least 3.
        assertNull(shadowOf(leads).getNextStartedActivityForResult());
        assertEquals("Input atleast 3 characters to search name", AppTestSupport.lastToast());
    }

    @Test
    public void typingAFullPhoneNumberFillsTheGuestFromTheServer() {
        LeadsMainActivity leads = openLeadForm();
        EditText name = leads.findViewById(com.app.inrestoreserveind.R.id.guestName);
        ((EditText) leads.findViewById(com.app.inrestoreserveind.R.id.guestPhNo)).setText("9000000101");

        // No button is pressed; entering the full number is enough to fill the name.
        AppTestSupport.await("the guest's name", () -> "Asha Rao".contentEquals(name.getText()));
    }

    @Test
    public void unknownPhoneNumberLeavesTheNameEmptyWithAHint() {
        LeadsMainActivity leads = openLeadForm();
        EditText name = leads.findViewById(com.app.inrestoreserveind.R.id.guestName);
        ((EditText) leads.findViewById(com.app.inrestoreserveind.R.id.guestPhNo)).setText("9000000999");

        // For a number the server doesn't know, the name stays empty and the hint says so.
        AppTestSupport.await("the not-found hint", () -> "User Not Found".contentEquals(String.valueOf(name.getHint())));
        assertEquals("", name.getText().toString());
    }

    // ---------------------------------------------------------------------------------------

    private String addWalkIn(String name, String phone, int count) throws Exception {
        // Each walk-in gets a random clientLocalId, so repeated calls make separate entries; the
        // new entry's "id" is returned.
        JSONObject body = new JSONObject().put("guestname", name).put("guestphoneno", phone)
                .put("countrycode", "+91").put("guestcount", count).put("est_hrs", 0).put("est_min", 15)
                .put("type", 1).put("clientLocalId", UUID.randomUUID().toString());
        return new JSONObject(app.request("POST", "/admin/addtowaitinglist", body.toString())).getString("id");
    }

    private LeadsMainActivity openLeadForm() {
        // Built without an intent; idling the main looper then runs the work posted during setup.
        LeadsMainActivity leads = Robolectric.buildActivity(LeadsMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screens started so far (the main screen, by the login) are not the search's.
        while (shadowOf(leads).getNextStartedActivityForResult() != null) { }
        leads.findViewById(R.id.addnew).performClick();
        // Advances the main looper's clock by one second so delayed work after opening a new lead
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The country codes load from an asset in the background; the phone look-up needs them.
        AppTestSupport.await("the country codes", () -> ((android.widget.AutoCompleteTextView)
                leads.findViewById(com.app.inrestoreserveind.R.id.guestPhNoCountyCode)).getAdapter() != null);
        return leads;
    }

    private static Dialog summaryDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counts only a dialog that is showing and holds a cust_name view; otherwise null, which
        // lets the caller poll.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.cust_name) != null ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static RecyclerView layout(RecyclerView list) {
        // Measures at exactly 1080 × 4000 and lays out at that size, then returns the same list so
        // a call can be chained.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }
}
