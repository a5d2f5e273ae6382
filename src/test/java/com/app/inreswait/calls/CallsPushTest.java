package com.app.inreswait.calls;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment;
import com.app.inreswait.callNotification.CallActvity;
import com.app.inreswait.callNotification.CallManager;
import com.app.inreswait.fcm.FirebaseMessagingService;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The incoming-call alert and the push messages. */
@RunWith(RobolectricTestRunner.class)
public class CallsPushTest {

    private final AppTestSupport app = new AppTestSupport();
    private Application application;
    /**
     * The tab activity opened with the post-login intent; waitingTab finds the walk-in fragment
     * among its fragments.
     */
    private FenviZaWaitTabActivity tab;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // The call manager is a singleton holding the first test's application.
        CallManager.getInstance().destroyInstances();
        // The waiting list, its history and the call-alert history are emptied, so the row counts
        // asserted below only see this test's data.
        for (String table : new String[]{"waitingList", "waitingListHistory", "callalerthistory"}) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
        app.startServer();
        // logIn returns the intent for the screen that follows a successful login.
        Intent next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        // Advancing the main looper clock by a second runs the tab activity's delayed start-up
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    // ---- the incoming-call alert --------------------------------------------------------------

    @Test
    public void callAlertShowsTheCallerAndOpensAReservationForThem() throws Exception {
        // The alert only appears with this preference on; callAlertIsIgnoredWhileAlertsAreOff runs
        // without it.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("pref_display_call_alert", true).commit();
        // The profile is itself a JSON array serialised into a string field, and the whole body is
        // serialised again as the push's body value.
        JSONObject body = new JSONObject().put("From", "919000000101").put("line", "common")
                .put("profile", new JSONArray().put(new JSONObject().put("_id", 0).put("Name", "Asha Rao")
                        .put("Email", "asha@example.com").put("NumVisits", 2)).toString());

        push(data(null, body.toString()));

        // The caller "919000000101" is shown as "9000000101", with its leading 91 removed.
        assertEquals("Line : common  Name : Asha Rao  Number : 9000000101", AppTestSupport.lastToast());
        View button = callButton();
        // The badge on the floating button counts this one unanswered call.
        assertEquals("1", ((TextView) button.findViewById(R.id.unreadNtfn)).getText().toString());
        button.findViewById(R.id.call_circle).performClick();
        // Robolectric only records started activities, so each next screen is built by hand from
        // the recorded intent.
        Intent callScreen = shadowOf(application).getNextStartedActivity();
        assertEquals(CallActvity.class.getName(), callScreen.getComponent().getClassName());

        CallActvity calls = Robolectric.buildActivity(CallActvity.class, callScreen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter rows = ((PullToRefreshListView) calls.findViewById(R.id.listView)).getRefreshableView().getAdapter();
        assertEquals(1, rows.getCount());
        // The row is inflated outside any list, using a throwaway FrameLayout as the parent.
        View row = rows.getView(0, null, new android.widget.FrameLayout(calls));
        assertEquals("Asha Rao   -   9000000101", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        // The profile's NumVisits of 2 becomes the "2 Walk-Ins" count.
        assertEquals("2 Walk-Ins", ((TextView) row.findViewById(R.id.wlcount)).getText().toString());
        // Accepting the caller's row starts the reservation form, prefilled with the caller's
        // name.
        row.findViewById(R.id.dialog_ok).performClick();

        Intent reserve = shadowOf(application).getNextStartedActivity();
        assertEquals(AddReservationActivity.class.getName(), reserve.getComponent().getClassName());
        AddReservationActivity form = Robolectric.buildActivity(AddReservationActivity.class, reserve).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The guest-name field's id comes from the com.app.inrestoreserveind R class, not from
        // this package's R.
        assertEquals("Asha Rao", ((EditText) form.findViewById(com.app.inrestoreserveind.R.id.guestName)).getText().toString());
    }

    @Test
    public void callAlertWithTwoLinesShowsAPageForEachLine() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("pref_display_call_alert", true).commit();
        // The restaurant's two Exotel lines, as the config is stored at login.
        FenviZaWaitApplication.getInstance().setSharedPreferenceItem(InRestaurantCommonResultData.EXO_LINES,
                new JSONObject().put("exolines", new JSONArray().put("Front").put("Bar")).toString());
        JSONObject body = new JSONObject().put("From", "919000000102").put("line", "Bar").put("profile", "[]");

        push(data(null, body.toString()));
        callButton().findViewById(R.id.call_circle).performClick();
        CallActvity calls = Robolectric.buildActivity(CallActvity.class, shadowOf(application).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = calls.findViewById(R.id.pager);
        // With the two configured lines the pager holds three pages, and the call on "Bar" opens
        // at page 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void callAlertIsIgnoredWhileAlertsAreOff() throws Exception {
        // The alert preference is never set in this test, so the app's default setting decides the
        // outcome.
        JSONObject body = new JSONObject().put("From", "919000000101").put("line", "common").put("profile", "[]");

        push(data(null, body.toString()));

        // No window view may hold the call button, and no call may have been recorded in the
        // history table.
        for (View view : windowViews()) assertEquals(null, view.findViewById(R.id.call_circle));
        assertEquals(0, DatabaseWrapper.getInstance(null).rawQuery("SELECT * FROM callalerthistory", null).getCount());
    }

    // ---- the push messages --------------------------------------------------------------------

    @Test
    public void walkInPushShowsTheRefreshBannerThatLoadsTheChange() throws Exception {
        WalkinListFragment fragment = waitingTab();
        View banner = fragment.getView().findViewById(R.id.refresh);
        assertEquals(View.GONE, banner.getVisibility());
        // The walk-in is added on the server only, so the app's list cannot show it until it
        // reloads.
        addWalkIn("Kiran Das", "919000000104", 3);

        // A "WL" push only reveals the banner; the list is not reloaded until the banner is
        // touched.
        push(data("WL", "Walk-in data has been changed"));

        assertEquals(View.VISIBLE, banner.getVisibility());
        long t = SystemClock.uptimeMillis();
        // The banner is driven by a raw touch, so only an ACTION_DOWN at (5, 5) is dispatched,
        // timed at the current uptime.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        RecyclerView list = fragment.getView().findViewById(R.id.wait_list);
        // await keeps checking the laid-out rows until the new name appears.
        AppTestSupport.await("the new walk-in", () -> names(list).contains("Kiran Das"));
    }

    @Test
    public void onlineOrderPushesSwitchOrderingAndNotify() {
        // "OHOT" with "off" turns the hard-off flag false and posts a fixed text; "SMRT" below
        // turns it true and posts the push's own body as the text.
        push(data("OHOT", "off"));

        assertFalse(FenviZaWaitApplication.getInstance().getHardoffPreferenceValue());
        assertEquals("Online order has been turned off", lastNotificationText());

        push(data("SMRT", "Ordering is back on at 6 PM"));

        assertTrue(FenviZaWaitApplication.getInstance().getHardoffPreferenceValue());
        assertEquals("Ordering is back on at 6 PM", lastNotificationText());
    }

    @Test
    public void newOrderPushNotifiesTheHost() {
        // Without the alarm sound, so no ringtone is played.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("enable_notif_sound", false).commit();

        push(data("NO", "order"));

        assertEquals("New Order Received", lastNotificationText());
        // With the sound off, the notification asks its high-importance channel for no sound either.
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // Only the most recently posted notification is checked.
        assertEquals(Notification.GROUP_ALERT_SUMMARY, all.get(all.size() - 1).getGroupAlertBehavior());
    }

    @Test
    public void loyaltyPushPostsThePromotion() throws Exception {
        JSONObject promo = new JSONObject().put("title", "Happy hour").put("message", "Two for one till 8")
                .put("bigpictureurl", "").put("summary", "");

        push(data("lyltpgm", promo.toString()));

        // The promotion is looked up under notification id 10.
        Notification posted = shadowOf(notifications()).getNotification(10);
        assertNotNull(posted);
        assertEquals("Promotion : Happy hour", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Two for one till 8", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushForAnotherRestaurantIsDropped() {
        Bundle other = data("OHOF", "on");
        // data() has already set the logged-in restaurant's id; replacing it here makes the push
        // target another restaurant.
        other.putString("resId", "another-restaurant");

        push(other);

        // The flag keeps its false value and no notification of any kind is posted.
        assertFalse(FenviZaWaitApplication.getInstance().getHardoffPreferenceValue());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    // ---------------------------------------------------------------------------------------

    private static Bundle data(String type, String body) {
        // Every push carries the logged-in restaurant's id. Type is left out when null, as it is
        // for the call alert, and the body is always set.
        Bundle data = new Bundle();
        data.putString("resId", FenviZaWaitApplication.getInstance().getResid());
        if (type != null) data.putString("Type", type);
        data.putString("body", body);
        return data;
    }

    /** A push as Firebase delivers it to the app's messaging service. */
    private static void push(Bundle data) {
        // A new service is created for every push. onMessageReceived is called directly and
        // synchronously, and idling then runs what it posted to the main thread.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String lastNotificationText() {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        assertFalse("no notification", all.isEmpty());
        // Returns the EXTRA_TEXT of the last notification posted; the assert fails first if none
        // was posted.
        return all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private List<View> windowViews() {
        WindowManager manager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        // The window manager shadow lists views added straight to the window manager, such as the
        // floating call button. They are copied into a new list before use.
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews());
    }

    private View callButton() {
        for (View view : windowViews()) {
            // Returns the first window view that contains the call circle, and fails the test if
            // no view does.
            if (view.findViewById(R.id.call_circle) != null) return view;
        }
        throw new AssertionError("no call button on the screen");
    }

    private WalkinListFragment waitingTab() {
        WalkinListFragment fragment = null;
        // If several fragments are walk-in lists, the last one wins; the result is null if none
        // exists.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalkinListFragment) fragment = (WalkinListFragment) f;
        }
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is matched by its label text, and selecting it is followed by a second of
            // idling so its page can settle.
            if ("Waiting".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment;
    }

    private static List<String> names(RecyclerView list) {
        // A fixed 1080×4000 measure and layout make the RecyclerView create child views for its
        // rows. Only rows that were laid out are named.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        return names;
    }

    private void addWalkIn(String name, String phone, int count) throws Exception {
        JSONObject body = new JSONObject().put("guestname", name).put("guestphoneno", phone)
                .put("countrycode", "+91").put("guestcount", count).put("est_hrs", 0).put("est_min", 15)
                .put("type", 1).put("clientLocalId", UUID.randomUUID().toString());
        app.request("POST", "/admin/addtowaitinglist", body.toString());
    }
}
