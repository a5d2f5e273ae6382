package com.app.inreswait.delivery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The main tab screen after login, driven the way a host uses it. */
public final class MainScreen {
    public final ActivityController<FenviZaWaitTabActivity> controller;
    public final FenviZaWaitTabActivity activity;
    private ShadowActivity.IntentForResult pending;

    private MainScreen(ActivityController<FenviZaWaitTabActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /**
     * The local database outlives a test; each test starts with these tables empty.
     */
    public static void resetState(String... tables) {
        for (String table : tables) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
    }

    /** The view of the attached fragment of this class, once it has one. */
    public <T extends Fragment> View fragmentView(Class<T> type) {
        View[] found = new View[1];
        AppTestSupport.await("the " + type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                    found[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the screen that login led to. */
    public static MainScreen open(Intent afterLogin) {
        return new MainScreen(Robolectric.buildActivity(FenviZaWaitTabActivity.class, afterLogin).setup());
    }

    /** Selects the main tab with this title. */
    public void showTab(String title) {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
                AppTestSupport.await("tab " + title, () -> true);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The row of a list that shows this text, once it is shown. */
    public static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        AppTestSupport.await("a row with " + text, () -> (found[0] = rowNow(list, text)) != null);
        return found[0];
    }

    /** The shown row of a list that shows this text, or null. */
    public static View rowNow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.isShown() && find(child, text) != null) return child;
        }
        return null;
    }

    /** The shown text view under root whose text contains this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Opens the screen this one started for a result; this one pauses meanwhile. */
    public <T extends Activity> T openStarted(Class<T> screen, int requestCode) {
        pending = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen was started", pending);
        assertEquals(screen.getName(), pending.intent.getComponent().getClassName());
        assertEquals(requestCode, pending.requestCode);
        controller.pause().stop();
        return Robolectric.buildActivity(screen, pending.intent).setup().get();
    }

    /**
     * Comes back from a finished screen: the result it held when it finished is delivered, as the
     * system does, and this screen resumes.
     */
    public void returnFrom(Activity child) {
        if (!child.isFinishing()) AppTestSupport.await("the screen to close", child::isFinishing);
        int resultCode = shadowOf(child).getResultCode();
        Intent resultData = shadowOf(child).getResultIntent();
        controller.restart();
        shadowOf(activity).receiveResult(pending.intent, resultCode, resultData);
        controller.resume();
        pending = null;
    }

    /** Answers yes in the app's bottom confirmation dialog that the screen shows under this tag. */
    public static void confirm(AppCompatActivity screen, String tag) {
        DialogFragment[] dialog = new DialogFragment[1];
        AppTestSupport.await("the " + tag, () -> (dialog[0] = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing());
        dialog[0].getDialog().findViewById(R.id.positive_button).performClick();
    }
}
