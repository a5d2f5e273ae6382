/*
 * Robolectric tests that drive the reservation form through the main tab screen, against a server
 * the support object starts for each test. Each test logs in, opens the tab activity with the
 * resulting intent and reaches the form in one of two ways: through the list's add button as a
 * request for a result, or by clicking a guest's card. Robolectric records started activities
 * without launching them, so each test builds the form from the captured intent. Outcomes are read
 * from the server's admin endpoints, the local database and the form's result, and the list is
 * checked after that result reaches the tab activity.
 */
package com.app.inreswait.reservation;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static com.app.inreswait.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reservation form, opened from the reservation list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1600dp-normal")
public class AddReservationTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own support
     * object and server.
     */
    private final AppTestSupport app = new AppTestSupport();
    /**
     * The intent returned by logging in; every launch of the tab activity uses it.
     */
    private Intent mainScreen;
    /**
     * Set by openMainScreen. Helpers that read controller or tab need openMainScreen to have run
     * first.
     */
    private ActivityController<FenviZaWaitTabActivity> controller;
    private FenviZaWaitTabActivity tab;
    /**
     * Set by openAddForm. The save test uses it to hand the form's result back to the tab
     * activity.
     */
    private ShadowActivity.IntentForResult formRequest;

    @Before
    public void setUp() throws Exception {
        Ui.resetState();
        app.startServer();
        mainScreen = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    /**
     * Builds the JSON by string concatenation, so the name must not contain quotes or backslashes,
     * and the phone goes in unquoted as a numeric literal. adultCount repeats the guest count.
     * clientLocalId is the name with spaces turned into hyphens ("Ravi Iyer" gives "Ravi-Iyer").
     * extra is added as raw fields after the defaults, so a key given there, such as rsrvStatus,
     * appears twice in the body. Returns the _id of newReservationListItem from the response.
     */
    private String reserve(String name, String phone, int guests, long time, String extra) throws Exception {
        String body = "{\"guestname\":\"" + name + "\",\"guestphoneno\":" + phone + ",\"guestcount\":" + guests
                + ",\"adultCount\":" + guests + ",\"guestcomment\":\"\",\"reservedTime\":" + time + ",\"rsrvStatus\":1,\"clientLocalId\":\""
                + name.replace(' ', '-') + "\"" + (extra == null ? "" : "," + extra) + "}";
        return new JSONObject(app.request("POST", "/admin/addtoreservationlist", body))
                .getJSONObject("newReservationListItem").getString("_id");
    }

    private JSONArray serverReservations() throws Exception {
        return new JSONArray(app.request("GET", "/admin/reservationlistitems", null));
    }

    /**
     * A linear scan by _id. It returns null when no reservation matches, and the reject test waits
     * for exactly that.
     */
    private JSONObject serverReservation(String id) throws Exception {
        JSONArray list = serverReservations();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("_id").equals(id)) return list.getJSONObject(i);
        }
        return null;
    }

    private void openMainScreen(String shown) {
        // setup() drives the activity through create, start and resume before the wait for the
        // expected text begins.
        controller = Robolectric.buildActivity(FenviZaWaitTabActivity.class, mainScreen).setup();
        tab = controller.get();
        await(shown, () -> Ui.shows(tab.findViewById(R.id.reservation_list_main_screen), shown));
    }

    /** Opens the form the way the list's "Add Reservation" button does, for tomorrow. */
    private AddReservationActivity openAddForm() {
        // Nothing has been reserved yet, so the screen is ready once the empty-list message
        // appears.
        openMainScreen("No items in Reservation List");
        // Switching to tomorrow first makes the form open for that day; the save test later checks
        // the reserved day.
        tab.findViewById(R.id.tommorow_view).performClick();
        tab.findViewById(R.id.add_reservation).performClick();
        // Keeps the intent and request from the add button so the form's result can be delivered
        // back later.
        formRequest = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(AddReservationActivity.class.getName(), formRequest.intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddReservationActivity.class, formRequest.intent).setup().get();
    }

    /** Picks the first time the slot selector offers; returns the time shown on the form. */
    private String pickFirstSlotTime(AddReservationActivity form) {
        form.findViewById(R.id.rsrv_time_view).performClick();
        // A one-element array, because the lambda may only capture effectively final variables but
        // must hand back the view it finds.
        View[] slot = new View[1];
        await("the slot selector", () -> {
            Fragment selector = form.getSupportFragmentManager().findFragmentByTag("rsrv_time_selector");
            // The selector's fragment or its view may not exist until its transaction runs, so the
            // wait keeps polling.
            if (selector == null || selector.getView() == null) return false;
            slot[0] = firstShown(selector.getView(), R.id.date_range);
            return slot[0] != null;
        });
        View item = slot[0];
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        // A non-empty time on the form shows that the click reached it.
        String time = ((TextView) form.findViewById(R.id.rsrv_time)).getText().toString();
        assertTrue(time.length() > 0);
        return time;
    }

    /**
     * A pre-order, depth-first search in child order. isShown() is false when the view or any
     * ancestor is hidden, so a hidden subtree is skipped at its root. Returns null when no visible
     * view has the id.
     */
    private static View firstShown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = firstShown(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sets the text directly, without key events. Text watchers still fire on setText, which is
     * what typePhone relies on.
     */
    private static void type(AddReservationActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Types the phone number and waits for the guest lookup it starts, as the user sees the spinner stop. */
    private static void typePhone(AddReservationActivity form, String phone) {
        type(form, R.id.guestPhNo, phone);
        // The lookup counts as finished only when the progress view is hidden and the guest check
        // is showing; one condition alone could pass mid-lookup.
        await("the guest lookup", () -> !form.findViewById(R.id.phone_progress).isShown() && form.findViewById(R.id.guest_check).isShown());
    }

    @Test
    public void addFormSavesTheReservationAndTheListShowsIt() throws Exception {
        AddReservationActivity form = openAddForm();
        typePhone(form, "9876543210");
        type(form, R.id.guestName, "Asha Menon");
        form.findViewById(R.id.female).performClick();
        type(form, R.id.adultCountDisplay, "4");
        String time = pickFirstSlotTime(form);
        // Submits the form. Everything after this waits, because the save runs asynchronously.
        form.findViewById(R.id.add_to_wl).performClick();

        await("the reservation on the server", Ui.server(() -> serverReservations().length() == 1));
        JSONObject saved = serverReservations().getJSONObject(0);
        assertEquals("Asha Menon", saved.getString("guestname"));
        assertEquals(4, saved.getInt("guestcount"));
        assertEquals(1, saved.getInt("rsrvStatus"));
        // The server returns reservedTime as an ISO-8601 string with a literal Z, so it is parsed
        // in GMT to get the correct instant.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date reserved = iso.parse(saved.getString("reservedTime"));
        // Formats that instant in the device's default zone as "hh:mm a" (for example "07:30 PM"),
        // to match the text the form showed after the slot was picked.
        assertEquals(time, new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(reserved));
        Calendar day = Calendar.getInstance();
        day.setTime(reserved);
        // Truncating to local midnight compares only the day, which must be the day chosen with
        // the tomorrow tab.
        assertEquals(Ui.at(1, 0, 0), dayStart(day));

        await("the form closed", form::isFinishing);
        assertEquals(FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_ADD_RESERVATION, shadowOf(form).getResultCode());
        // guestIdOf gives "" until the local row holds the server's id, so the check fails and
        // retries instead of throwing.
        await("the server id stored", Ui.server(() -> guestIdOf("Asha Menon").equals(saved.getString("_id"))));

        // The tab is paused and stopped before the result arrives, then restarted and resumed, as
        // when a real form closes over it. The list should then show the new reservation.
        controller.pause().stop();
        shadowOf(tab).receiveResult(formRequest.intent, shadowOf(form).getResultCode(), null);
        controller.restart().resume();
        await("the new reservation in tomorrow's list", () -> Ui.shows(tab.findViewById(R.id.reservation_list_main_screen), "Asha Menon"));
    }

    private static long dayStart(Calendar day) {
        // Clones the calendar so the caller's copy is not changed. The fields are zeroed in the
        // calendar's own zone, so 19:30:15.250 becomes 00:00:00.000 on the same day.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String guestIdOf(String name) {
        // Reads vGuestId from the first local reservationlist row with that guest name. It returns
        // "" when there is no row or the id is still null, and the cursor is closed in finally
        // even if reading fails.
        Cursor c = DatabaseWrapper.Companion.getInstance(RuntimeEnvironment.getApplication()).query("reservationlist",
                new String[]{"vGuestId"}, "vGuestName = ?", new String[]{name}, null);
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    @Test
    public void addFormWithoutANameShowsTheErrorAndSendsNothing() throws Exception {
        AddReservationActivity form = openAddForm();
        typePhone(form, "9876543210");
        form.findViewById(R.id.female).performClick();
        pickFirstSlotTime(form);
        form.findViewById(R.id.add_to_wl).performClick();

        // The validation message comes from the form's own string resource, so the check does not
        // depend on the locale.
        assertEquals(form.getString(R.string.fill_name), AppTestSupport.lastToast());
        assertFalse(form.isFinishing());
        assertEquals(0, serverReservations().length());
    }

    @Test
    public void addFormWithoutATimeShowsTheErrorAndSendsNothing() throws Exception {
        AddReservationActivity form = openAddForm();
        typePhone(form, "9876543210");
        type(form, R.id.guestName, "Asha Menon");
        form.findViewById(R.id.female).performClick();
        // No slot was picked, so the form has no reservation time when it is submitted.
        form.findViewById(R.id.add_to_wl).performClick();

        assertEquals(form.getString(R.string.select_time), AppTestSupport.lastToast());
        assertEquals(0, serverReservations().length());
    }

    @Test
    public void editFromTheListChangesGuestCountAndWaitlistsTheReservation() throws Exception {
        String id = reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), "\"gender\":1");
        openMainScreen("Asha Menon");
        // A card click starts the form with a plain start instead of a request for a result, so it
        // is read with getNextStartedActivity.
        Ui.card(tab.findViewById(R.id.reservation_list_main_screen), R.id.card_view, "Asha Menon").performClick();
        Intent edit = shadowOf(tab).getNextStartedActivity();
        assertEquals(AddReservationActivity.class.getName(), edit.getComponent().getClassName());
        AddReservationActivity form = Robolectric.buildActivity(AddReservationActivity.class, edit).setup().get();
        assertEquals("Asha Menon", ((EditText) form.findViewById(R.id.guestName)).getText().toString());

        type(form, R.id.adultCountDisplay, "6");
        Spinner status = form.findViewById(R.id.rsrv_status);
        // Picks the second status entry. The assertions then expect the server to hold the new
        // status together with the new count.
        status.setSelection(1);
        form.findViewById(R.id.add_to_wl).performClick();

        // The server's guest count is polled until the edited value arrives.
        await("the update on the server", Ui.server(() -> serverReservation(id).getInt("guestcount") == 6));
        JSONObject updated = serverReservation(id);
        assertEquals(2, updated.getInt("rsrvStatus"));
        assertEquals("Asha Menon", updated.getString("guestname"));
        await("the form closed", form::isFinishing);
    }

    /** A 10-digit number without the country code is shown whole, though it begins like the code (91). */
    @Test
    public void editFormShowsALocalNumberStartingWith91Whole() throws Exception {
        reserve("Ravi Iyer", "9123456786", 2, Ui.at(0, 13, 0), null);
        openMainScreen("Ravi Iyer");
        Ui.card(tab.findViewById(R.id.reservation_list_main_screen), R.id.card_view, "Ravi Iyer").performClick();
        AddReservationActivity form = Robolectric.buildActivity(AddReservationActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        // The field must hold all ten digits, with none taken for a country code.
        assertEquals("9123456786", ((EditText) form.findViewById(R.id.guestPhNo)).getText().toString());
    }

    @Test
    public void rejectingAPendingRequestRemovesItAsDenied() throws Exception {
        // The extra rsrvStatus of 0 makes this a pending request, set two days ahead.
        String id = reserve("Nina Paul", "9876543213", 3, Ui.at(2, 20, 0), "\"rsrvStatus\":0,\"gender\":1");
        // A reservation for today gives openMainScreen a name to wait for.
        reserve("Asha Menon", "9876543210", 4, Ui.at(0, 12, 0), null);
        openMainScreen("Asha Menon");
        tab.findViewById(R.id.pending_action_bar).performClick();
        await("the pending request", () -> Ui.shows(tab.findViewById(R.id.reservation_list_main_screen), "Nina Paul"));
        Ui.card(tab.findViewById(R.id.reservation_list_main_screen), R.id.card_view, "Nina Paul").performClick();
        AddReservationActivity form = Robolectric.buildActivity(AddReservationActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();

        Spinner status = form.findViewById(R.id.rsrv_status);
        int reject = -1;
        // Finds the entry by its label, not by a fixed position. The last match wins, and -1 means
        // none was offered.
        for (int i = 0; i < status.getCount(); i++) if ("Reject".equals(status.getItemAtPosition(i))) reject = i;
        assertTrue("Reject offered", reject >= 0);
        status.setSelection(reject);
        form.findViewById(R.id.add_to_wl).performClick();
        View[] question = new View[1];
        // The question is a dialog fragment found by its tag. Its view must exist and contain the
        // question text before the positive button is clicked.
        await("the reject question", () -> {
            Fragment dialog = form.getSupportFragmentManager().findFragmentByTag("reject_alert_dialog");
            question[0] = dialog == null ? null : dialog.getView();
            return question[0] != null && !Ui.texts(question[0], "Do you want to reject this reservation?").isEmpty();
        });
        question[0].findViewById(R.id.positive_button).performClick();

        await("the request removed", Ui.server(() -> serverReservation(id) == null));
        // Reads the first entry of the type-1 history, which is expected to be the rejected
        // request.
        JSONArray history = new JSONArray(app.request("GET", "/admin/historybydate?type=1&start=0", null));
        JSONObject entry = history.getJSONObject(0);
        assertEquals(3, entry.getInt("status"));
        assertEquals(-1, entry.getInt("deltype"));
    }
}
