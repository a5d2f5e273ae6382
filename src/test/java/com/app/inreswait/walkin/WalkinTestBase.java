/*
 * Robolectric base for the walk-in tests: before each test it starts the server through
 * AppTestSupport and clears six local tables, and after each test it stops that server. Server
 * helpers send JSON requests to add walk-ins and read back the waiting list, the history and the
 * tables; each lookup returns the first entry whose name matches exactly, or null. openWaitingTab
 * must run before shownNames, card or awaitNames, because it sets tab and fragment, which they
 * read. Screen results follow a fixed order: openStarted records lastStarted, and returnResult
 * needs that intent to hand the finished screen's result back.
 */
package com.app.inreswait.walkin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the walk-in tests: the demo account, the main screen's Waiting tab, the stand-in server. */
public abstract class WalkinTestBase {

    /**
     * One helper per test instance; every request call goes to the server that
     * startServerWithEmptyDatabase started on it.
     */
    final AppTestSupport app = new AppTestSupport();
    /**
     * These three stay null until openWaitingTab sets them.
     */
    ActivityController<FenviZaWaitTabActivity> tabController;
    FenviZaWaitTabActivity tab;
    WalkinListFragment fragment;

    @Before
    public void startServerWithEmptyDatabase() throws Exception {
        app.startServer();
        // The local database outlives a test; each test starts from an empty one.
        for (String table : new String[]{"waitingList", "waitingListHistory", "reservationlist",
                "reservationListHistory", "tables", "tableListHistory"}) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
    }

    @After
    public void stopServer() {
        app.stopServer();
    }

    /** Puts a walk-in on the server as another device of the restaurant would; returns its server id. */
    String addOnServer(String name, String phone, int count) throws Exception {
        // A fresh random clientLocalId on each call keeps two walk-ins with the same name and
        // phone apart by that field; the wait is fixed at 0 h 15 min and the adult count equals
        // the guest count.
        JSONObject body = new JSONObject().put("guestname", name).put("guestphoneno", phone)
                .put("countrycode", "+91").put("guestcount", count).put("adultCount", count)
                .put("est_hrs", 0).put("est_min", 15).put("type", 1).put("walkintype", 1)
                .put("clientLocalId", UUID.randomUUID().toString());
        // getString throws a JSONException when the reply has no "id", and the declared throws
        // Exception passes it on to the test.
        return new JSONObject(app.request("POST", "/admin/addtowaitinglist", body.toString())).getString("id");
    }

    JSONArray serverList() throws Exception {
        return new JSONArray(app.request("GET", "/admin/waitinglistitems", null));
    }

    /**
     * When several entries share the name, the first one in the server's order is returned.
     */
    JSONObject serverEntry(String name) throws Exception {
        JSONArray list = serverList();
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).optString("guestname"))) return list.getJSONObject(i);
        }
        return null;
    }

    /** Today's walk-in history on the server. */
    JSONArray serverHistory() throws Exception {
        // The window runs from 24 hours before now to 24 hours after, 48 hours in all; for
        // example, at noon it runs from noon the day before to noon the day after, so the whole of
        // today is covered whatever the server's clock zone.
        long now = System.currentTimeMillis();
        return new JSONArray(app.request("GET", "/admin/historybydate?type=0&start=" + iso(now - 86_400_000L)
                + "&end=" + iso(now + 86_400_000L), null));
    }

    JSONObject serverHistoryEntry(String name) throws Exception {
        JSONArray list = serverHistory();
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).optString("guestname"))) return list.getJSONObject(i);
        }
        return null;
    }

    JSONObject serverTable(String name) throws Exception {
        JSONArray tables = new JSONArray(app.request("GET", "/admin/alltables", null));
        for (int i = 0; i < tables.length(); i++) {
            if (name.equals(tables.getJSONObject(i).optString("tablename"))) return tables.getJSONObject(i);
        }
        return null;
    }

    /**
     * The trailing 'Z' is a quoted literal, not a zone field, so the formatter must run in GMT for
     * the text to be true; a new formatter is built on each call because SimpleDateFormat keeps
     * mutable state.
     */
    static String iso(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date(millis));
    }

    /** Opens the main screen from the login's intent and selects its Waiting tab. */
    void openWaitingTab(Intent next) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // fragments exist before the search below.
        tabController = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup();
        tab = tabController.get();
        // If no WalkinListFragment is attached, fragment stays null and the list helpers fail with
        // a NullPointerException; if several are attached, the last one wins.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalkinListFragment) fragment = (WalkinListFragment) f;
        }
        selectTab("Waiting");
    }

    void selectTab(String title) {
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares with the tab's CharSequence text; each tab with that title is
            // selected in turn, so the last one wins.
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Runs the main-looper tasks that fall due within one second of Robolectric's clock,
        // letting the tab switch and its posted work finish.
        idle(Duration.ofSeconds(1));
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    void awaitNames(String... names) {
        List<String> expected = Arrays.asList(names);
        // Order is ignored and duplicates are not counted: shown [A, A, B] against expected [A, B,
        // B] has equal sizes and containsAll is true, so it passes.
        await("the waiting list " + expected,
                () -> shownNames().size() == expected.size() && shownNames().containsAll(expected));
    }

    /** The guest names on the list's cards, top to bottom. */
    List<String> shownNames() {
        // The list is laid out first so that getChildCount covers every bound row, not only those
        // on a default-sized screen.
        RecyclerView list = layOut(fragment.getView().findViewById(R.id.wait_list));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must have a TextView with id user_name; a row without one throws a
            // NullPointerException.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        return names;
    }

    View card(String name) {
        return card(fragment.getView().findViewById(R.id.wait_list), name);
    }

    static View card(RecyclerView list, String name) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (name.contentEquals(((TextView) card.findViewById(R.id.user_name)).getText())) return card;
        }
        // Throws instead of returning null, so a missing card fails the test at this point.
        throw new AssertionError("no card for " + name);
    }

    /** Gives a list a tall screen so that every row it holds gets a view. */
    static <T extends View> T layOut(T list) {
        // Both specs are EXACTLY, forcing 1080 x 20000 px; rows lying beyond 20000 px would still
        // get no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The first view under root whose text is the given one. */
    static View viewWithText(View root, String text) {
        // The search is depth-first and takes the parent before its children, so the match that
        // comes first in tree order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A pull-down gesture on the list. */
    static void pull(View view) {
        // All four events share one down time and are 10 ms apart: down at y 10, moves to 200 and
        // 600, and up at 600, a 590 px drag straight down at x 100.
        long t = SystemClock.uptimeMillis();
        float x = 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 600, 0));
    }

    /** The walk-in form checks numbers against the country codes it loads after opening. */
    public static void awaitCountryCodes(Activity form) {
        // A non-null adapter on the country-code field is the signal that the codes have loaded.
        await("the country codes", () ->
                ((android.widget.AutoCompleteTextView) form.findViewById(R.id.guestPhNoCountyCode)).getAdapter() != null);
    }

    /** AppTestSupport.await, with the toasts shown so far in the failure message. */
    static void await(String what, java.util.function.BooleanSupplier condition) {
        try {
            AppTestSupport.await(what, condition);
        } catch (AssertionError e) {
            // The original error is kept as the cause, so its stack trace still shows where the
            // wait failed.
            throw new AssertionError(e.getMessage() + "; toasts: " + toasts(), e);
        }
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View view = toast.getView();
            // Only toasts whose view is a TextView are listed; others, including any with a null
            // view, are left out.
            if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The activity the screen started for a result, opened as the system would open it. */
    <T extends Activity> ActivityController<T> openStarted(Activity from, Class<T> screen) {
        // Robolectric removes the entry it returns, so each call takes the next screen started for
        // a result.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError("no screen was started for a result");
        // Set before the class check, so lastStarted holds the intent even when the check below
        // fails.
        lastStarted = started.intent;
        // getComponent() is null for an implicit intent, so this line needs an explicit intent.
        if (!screen.getName().equals(started.intent.getComponent().getClassName())) {
            throw new AssertionError("started " + started.intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, started.intent).setup();
    }

    /**
     * Last intent seen by openStarted; tests pass it to returnResult as startedWith.
     */
    Intent lastStarted;

    /**
     * Hands a finished screen's result back to the screen that started it, as the system would:
     * the result crosses a Parcel.
     */
    static void returnResult(ActivityController<?> from, Activity finished, Intent startedWith) {
        Intent result = shadowOf(finished).getResultIntent();
        if (result != null) {
            // The round trip fails when an extra cannot be written to a Parcel, and it gives the
            // receiver a fresh copy instead of the finished activity's object.
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            // Reading must start from position 0, since writing left the position at the end.
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            // Parcelable extras are unpacked with the receiving activity's class loader, which can
            // load the app's classes.
            result.setExtrasClassLoader(from.get().getClassLoader());
        }
        // Pausing first and resuming afterwards matches the system order, in which a result is
        // delivered before onResume.
        from.pause();
        shadowOf(from.get()).receiveResult(startedWith, shadowOf(finished).getResultCode(), result);
        from.resume();
    }

    /** Values of one column of the local rows matching the selection. */
    static List<String> localColumn(String table, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        // An empty args array becomes null, so a selection without placeholders is passed with no
        // arguments; try-with-resources closes the cursor even if reading fails.
        try (Cursor cursor = DatabaseWrapper.getInstance(null).query(table, new String[]{column}, selection,
                args.length == 0 ? null : args, null)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }
}
