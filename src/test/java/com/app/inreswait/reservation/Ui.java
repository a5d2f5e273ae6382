package com.app.inreswait.reservation;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.inreswait.admin.database.DatabaseWrapper;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Finds what a user sees on a screen or in a dialog. */
public final class Ui {
    private Ui() {
    }

    /** The shown text views whose text equals the given text. */
    public static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), text, out);
        }
    }

    public static boolean shows(View root, String text) {
        return !texts(root, text).isEmpty();
    }

    public static boolean shows(Activity activity, String text) {
        return !texts(activity.getWindow().getDecorView(), text).isEmpty();
    }

    public static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && !texts(d.getWindow().getDecorView(), text).isEmpty();
    }

    /** Clicks the shown view carrying the text, or its nearest clickable parent. */
    public static void clickText(View root, String text) {
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) throw new AssertionError("no shown text '" + text + "'");
        View v = found.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    public static void clickInDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The list card (R.id.card_view) under root showing the guest's name. */
    public static View card(View root, int cardId, String guest) {
        List<TextView> names = texts(root, guest);
        if (names.isEmpty()) return null;
        View v = names.get(0);
        while (v.getId() != cardId && v.getParent() instanceof View) v = (View) v.getParent();
        return v.getId() == cardId ? v : null;
    }

    /** Picks the row with the text from the shown list view under root, as a tap on that row does. */
    public static void pickFromList(View root, String text) {
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) throw new AssertionError("no shown row '" + text + "'");
        View row = found.get(0);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** A downward drag from the top of the view, as a user pulls a list to refresh it. */
    public static void pull(View view) {
        float x = view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 50; y <= 1500; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
    }

    /**
     * The local database is a singleton that outlives a test: each test starts with the reservation
     * and table rows gone.
     */
    public static void resetState() {
        for (String table : new String[]{"reservationlist", "reservationListHistory", "waitingList", "waitingListHistory",
                "tables", "tableListHistory", "reminder"}) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
    }

    /** A condition that may ask the server. */
    public interface Check {
        boolean holds() throws Exception;
    }

    /** The condition for AppTestSupport.await; a failed request counts as an error of the test. */
    public static BooleanSupplier server(Check check) {
        return () -> {
            try {
                return check.holds();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /** Milliseconds of the day at the given offset from today, at hour:minute local time. */
    public static long at(int dayOffset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
