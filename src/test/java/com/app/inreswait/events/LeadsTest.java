/*
 * Exercises the leads screen reached from the main tab's menu, against a server started for each
 * test. The tests cover the live list, closing a lead, adding and editing a lead through the form,
 * the name check, e-mail export and the history of closed leads. Each test logs in, seeds leads
 * straight on the server with addOnServer and then calls openLeads, so the screen loads those
 * leads when it opens. Results are read back by id with leadOnServer and from the local enquiry
 * table with count. Here leadStatus 1 marks a live lead and 2 a closed one. UI steps go through
 * currentFragmentView, because the screen swaps between list, form and history.
 */
package com.app.inreswait.events;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.leads.view.LeadsMainActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.orders.OnlineOrdersTest;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The leads screen of the main menu: live leads, the lead form, the history and its e-mail export. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {

    /**
     * Runs the test server and performs the login and raw requests used by the seeding and lookup
     * helpers.
     */
    private final AppTestSupport app = new AppTestSupport();
    /**
     * Set by openLeads; currentFragmentView reads it, so every UI helper needs openLeads first.
     */
    private LeadsMainActivity leads;

    @Before
    public void setUp() throws Exception {
        app.startServer();
        // Empties the local lead table so that the counts asserted later reflect this test only.
        DatabaseWrapper.getInstance(null).delete("enquiry", null, null);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    @Test
    public void liveLeadsAreListedAndClosingOneMovesItOut() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // Two live leads at 19:00 and 20:00 today and one closed lead at 13:00; only the two live
        // ones are expected, in this order.
        String priya = addOnServer("Priya Menon", "919000000401", 1, today(19));
        addOnServer("Rahul Verma", "919000000402", 1, today(20));
        addOnServer("Sameer Khan", "919000000403", 2, today(13));
        openLeads(next);
        awaitNames("Priya Menon", "Rahul Verma");

        row("Priya Menon").findViewById(R.id.close).performClick();
        // Closing a lead sets its status to 2 on the server, removes it from the live list and
        // updates the local row.
        AppTestSupport.await("the lead closed on the server", () -> leadOnServer(priya).optInt("leadStatus") == 2);
        awaitNames("Rahul Verma");
        AppTestSupport.await("the lead closed locally", () -> count("enquiry", "guestname = 'Priya Menon' AND leadStatus = 2") == 1);
    }

    @Test
    public void aNewLeadFromTheFormIsSavedAndListed() throws Exception {
        openLeads(app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD));
        // addnew switches the screen to the lead form, so currentFragmentView now returns the
        // form.
        currentFragmentView().findViewById(R.id.addnew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = currentFragmentView();
        awaitCountryCodes(form);
        ((EditText) form.findViewById(R.id.guestPhNo)).setText("9000000404");
        // The lookup runs after the number is typed and clears an unknown guest's name, so the
        // name is typed only after it.
        awaitLookup(form);
        ((EditText) form.findViewById(R.id.guestName)).setText("Deepa Iyer");
        ((EditText) form.findViewById(R.id.adultCountDisplay)).setText("25");
        ((EditText) form.findViewById(R.id.comments)).setText("Office party");
        // Tomorrow at 19:00; only its date is picked in the dialog and compared later.
        Calendar tomorrow = today(19);
        tomorrow.add(Calendar.DATE, 1);
        form.findViewById(R.id.dateselection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the date picker just opened; updateDate followed by the positive
        // button applies the date as a user would.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.timeselection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:30 is picked; the form then shows it in the time view read below.
        time.updateTime(19, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shownTime = ((TextView) form.findViewById(R.id.timeview)).getText().toString();
        assertTrue(!shownTime.isEmpty());

        form.findViewById(R.id.save).performClick();
        awaitNames("Deepa Iyer");
        // This is the only live lead, so index 0 is the one just saved.
        JSONObject saved = new JSONArray(app.request("GET", "/admin/liveleads", null)).getJSONObject(0);
        assertEquals("919000000404", saved.getString("guestphoneno"));
        assertEquals(25, saved.getInt("guestcount"));
        assertEquals("Office party", saved.getString("guestcomment"));
        assertEquals(1, saved.getInt("leadStatus"));
        // The lead is for the day and time picked in the form.
        java.util.Date reserved = new java.util.Date(millis(saved.getString("reservedTime")));
        // Formatting with "dd-MM-yyyy hh:mm a" and keeping the first ten characters gives the date
        // part "dd-MM-yyyy". Appending the form's shown time, such as "07:30 PM", must equal the
        // server's reserved time in the same pattern in local time, which holds only if the form
        // shows the time in the hh:mm a form.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm a").format(tomorrow.getTime()).substring(0, 10) + " " + shownTime,
                new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm a").format(reserved));
    }

    @Test
    public void aLeadIsEditedFromItsDetails() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        String id = addOnServer("Priya Menon", "919000000401", 1, today(19));
        openLeads(next);
        awaitNames("Priya Menon");

        View form = editForm("Priya Menon");
        // The form opens with the stored number without its 91 prefix.
        assertEquals("9000000401", ((EditText) form.findViewById(R.id.guestPhNo)).getText().toString());
        // Filling in the number looks the guest up; one unknown as a guest loses the name, typed in again.
        awaitLookup(form);
        ((EditText) form.findViewById(R.id.guestName)).setText("Priya Menon");
        ((EditText) form.findViewById(R.id.adultCountDisplay)).setText("12");

        form.findViewById(R.id.save).performClick();
        // A timeout is rethrown with the app's last toast, so a failed save shows what the app
        // reported.
        try {
            AppTestSupport.await("the lead edited on the server", () -> leadOnServer(id).optInt("guestcount") == 12);
        } catch (AssertionError timedOut) {
            throw new AssertionError("not edited; last message: " + OnlineOrdersTest.lastToast());
        }
        assertEquals("Priya Menon", leadOnServer(id).getString("guestname"));
        AppTestSupport.await("the lead edited locally", () -> count("enquiry", "guestname = 'Priya Menon' AND guestcount = 12") == 1);
    }

    @Test
    public void aLeadWhoseNameIsClearedIsNotSent() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        String id = addOnServer("Priya Menon", "919000000401", 1, today(19));
        openLeads(next);
        awaitNames("Priya Menon");
        View form = editForm("Priya Menon");
        awaitLookup(form);
        ((EditText) form.findViewById(R.id.guestName)).setText("");

        form.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a name", OnlineOrdersTest.lastToast());
        // The refused save leaves the form open, and the server keeps the old name.
        assertTrue(form.isShown());
        assertEquals("Priya Menon", leadOnServer(id).getString("guestname"));
    }

    @Test
    public void historyShowsTodaysClosedLeadsAndTheLiveOnesAreMailedOnRequest() throws Exception {
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // Two leads at noon today, one live and one closed, plus a closed lead from a week before;
        // only the live one is listed.
        addOnServer("Rahul Verma", "919000000402", 1, today(12));
        addOnServer("Sameer Khan", "919000000403", 2, today(12));
        Calendar lastWeek = today(12);
        lastWeek.add(Calendar.DATE, -7);
        addOnServer("Old Lead", "919000000405", 2, lastWeek);
        openLeads(next);
        awaitNames("Rahul Verma");

        View export = currentFragmentView().findViewById(R.id.sendemail);
        assertEquals(View.VISIBLE, export.getVisibility());
        export.performClick();
        androidx.appcompat.app.AlertDialog mail = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The looper runs after the dialog is fetched so that its content is ready before the
        // address is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) mail.findViewById(R.id.email)).setText("manager@example.com");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply counts one lead, the only live lead.
        AppTestSupport.await("the export answer", () -> "1 lead sent to manager@example.com".equals(OnlineOrdersTest.lastToast()));

        currentFragmentView().findViewById(R.id.history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // History shows only today's closed lead, not the one from a week ago.
        awaitNames("Sameer Khan");
    }

    // ---------------------------------------------------------------------------------------

    /** Today at this hour (local time). */
    private static Calendar today(int hour) {
        // Example: today(19) returns today at 19:00:00.000 local time; callers move the date with
        // add.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /**
     * Posts a lead with a fresh clientLocalId, 20 guests, an empty comment and the given status,
     * with its time in epoch milliseconds; returns the server id taken from the reply's item
     * field.
     */
    private String addOnServer(String name, String phone, int status, Calendar when) throws Exception {
        JSONObject body = new JSONObject().put("clientLocalId", UUID.randomUUID().toString()).put("guestname", name)
                .put("guestphoneno", phone).put("guestcount", 20).put("reservedTime", when.getTimeInMillis())
                .put("registerTime", System.currentTimeMillis()).put("leadStatus", status).put("guestcomment", "");
        return new JSONObject(app.request("POST", "/admin/addlead", body.toString())).getString("item");
    }

    /**
     * Searches the whole lead history for this server id. A missing lead gives an empty
     * JSONObject, so optInt returns 0 and await conditions keep polling instead of failing.
     */
    private JSONObject leadOnServer(String id) {
        try {
            JSONArray all = new JSONArray(app.request("GET", "/admin/leadhistory", null));
            for (int i = 0; i < all.length(); i++) {
                if (id.equals(all.getJSONObject(i).getString("_id"))) return all.getJSONObject(i);
            }
            return new JSONObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Parses an ISO timestamp with milliseconds and a literal Z; the GMT zone makes the time read
     * as UTC, so midnight UTC gives a whole number of days since the epoch.
     */
    private static long millis(String iso) throws Exception {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.parse(iso).getTime();
    }

    /** Opens the leads screen from the main screen's menu. */
    private void openLeads(Intent next) {
        // The main tab activity is built only for its menu.
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        shadowOf(tab).clickMenuItem(R.id.menu_leads);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started intents are drained until the one for LeadsMainActivity is found, skipping any
        // other activities started before it.
        while (intent != null && !LeadsMainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        leads = Robolectric.buildActivity(LeadsMainActivity.class, intent).setup().get();
        // Idling runs the work that the new screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lead's details, and their edit button: the filled-in form. */
    private View editForm(String name) {
        row(name).findViewById(R.id.details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog details = ShadowDialog.getLatestDialog();
        ViewPager pages = details.findViewById(R.id.viewpager);
        // The details pages fill in later than the dialog appears, so the edit button is awaited
        // before it is tapped.
        AppTestSupport.await("the lead's page", () -> pages.findViewById(R.id.edit) != null);
        pages.findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the edit tap, the visible fragment is the form, filled in with the lead.
        View form = currentFragmentView();
        awaitCountryCodes(form);
        return form;
    }

    private static void awaitLookup(View form) {
        // The lookup clears an unknown guest's name; it is skipped while the country codes are loading.
        AppTestSupport.await("the guest lookup", () ->
                "User Not Found".contentEquals(((EditText) form.findViewById(R.id.guestName)).getHint())
                        || "Please enter the country code".equals(OnlineOrdersTest.lastToast()));
    }

    /** The form checks the country code against the list it loads in the background. */
    private static void awaitCountryCodes(View form) {
        // The codes count as loaded once the country code field has an adapter.
        AppTestSupport.await("the country codes", () ->
                ((android.widget.AutoCompleteTextView) form.findViewById(R.id.guestPhNoCountyCode)).getAdapter() != null);
    }

    private View currentFragmentView() {
        // Returns the view of whichever fragment is visible at the time: list, form or history.
        Fragment shown = leads.getVisibleFragment();
        return shown.getView();
    }

    private void awaitNames(String... names) {
        List<String> expected = Arrays.asList(names);
        try {
            AppTestSupport.await("the leads " + expected, () -> shownNames().equals(expected));
        } catch (AssertionError timedOut) {
            // A timeout reports the names actually shown and the app's last toast.
            throw new AssertionError("the leads shown: " + shownNames() + "; last message: " + OnlineOrdersTest.lastToast());
        }
    }

    private List<String> shownNames() {
        RecyclerView list = currentFragmentView().findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        // A missing or hidden list gives an empty result, which also matches an await for no
        // names.
        if (list == null || list.getVisibility() != View.VISIBLE) return names;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every attached child is read as a lead row through its name view.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        RecyclerView list = currentFragmentView().findViewById(R.id.list);
        // Called for its layout side effect, which attaches the rows before they are searched.
        shownNames();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no lead row " + name);
    }

    /**
     * A null where counts all rows; try-with-resources closes the cursor.
     */
    private static int count(String table, String where) {
        try (android.database.Cursor c = DatabaseWrapper.getInstance(null).query(table, null, where, null, null)) {
            return c.getCount();
        }
    }
}
