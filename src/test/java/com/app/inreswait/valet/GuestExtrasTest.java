/*
 * Drives three screens through Robolectric against a test server that is started fresh for each
 * test: the walk-in edit form, the coupon dialog from the menu and the redeem dialog for a history
 * entry. Each test first creates its walk-in or history entry with a direct server request. It
 * then builds the tab activity from the intent that login returned, opens the screen and acts on
 * it as a host would. Results are checked both on screen and in the server's replies. Because
 * saves and list loads finish asynchronously, the helpers poll with AppTestSupport.await.
 * RecyclerView rows only exist after the explicit measure and layout that row and layout perform.
 */
package com.app.inreswait.valet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.keyboard.ReserveKeyboardView;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinform.view.AddUserActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment;
import com.google.android.material.tabs.TabLayout;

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

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Valet cars, F&B coupons, loyalty points, additional guest answers and temperature. */
@RunWith(RobolectricTestRunner.class)
public class GuestExtrasTest {

    private final AppTestSupport app = new AppTestSupport();
    /**
     * Intent returned by logging in; every tab activity here is built from it, so setUp must
     * assign it before any test opens a screen.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        // Wipes the local walk-in and history tables first, so the Waiting tab shows only the one
        // card each test adds; openEditForm waits for exactly one card and would time out
        // otherwise.
        for (String table : new String[]{"waitingList", "waitingListHistory"}) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
        // Started before logIn, so the login and every later request have a server to reach.
        app.startServer();
        next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        // Stopped after every test, pairing the start in setUp so the next test gets its own
        // server.
        app.stopServer();
    }

    // ---- valet cars ---------------------------------------------------------------------------

    @Test
    public void valetOtpAddsTheGuestsCarToTheWalkIn() throws Exception {
        // The walk-in starts without valets, so the car list can only be filled by the code lookup
        // below.
        String id = addWalkIn("Asha Rao", "919000000101", null);
        AddUserActivity form = openEditForm();
        form.findViewById(R.id.add_valet_layout_button).performClick();
        // The valet section opens a dialog; getLatestDialog returns it because it is the most
        // recently shown one.
        Dialog valet = ShadowDialog.getLatestDialog();

        // 4321 must be a code the server knows; valetId looks up the same code, so the two values
        // have to stay equal.
        typeOtp(valet, "4321");

        RecyclerView cars = form.findViewById(R.id.valet_list);
        // awaitAdvancingClock moves the main looper forward 100 ms on every poll, so posted
        // delayed work that fills the list and closes the dialog gets to run.
        awaitAdvancingClock("the car on the form", () -> cars.getAdapter() != null && cars.getAdapter().getItemCount() == 1);
        assertEquals("KA01AB1234", text(row(cars, 0), R.id.valet_car_number));
        // A valid code both adds the car and closes the dialog.
        assertTrue(!valet.isShowing());

        // The form needs the guest's gender and checks the code against the country list before saving.
        AppTestSupport.await("the country codes", () -> ((AutoCompleteTextView)
                form.findViewById(com.app.inrestoreserveind.R.id.guestPhNoCountyCode)).getAdapter() != null);
        form.findViewById(R.id.male).performClick();
        // The action bar's custom button saves the form, which sends the walk-in with its valets
        // to the server.
        form.getSupportActionBar().getCustomView().findViewById(R.id.actionbutton).performClick();
        AppTestSupport.await("the car on the server's walk-in", () -> liveWalkIn(id).optJSONArray("valets") != null);
        // The server stores the valet's _id, not the car number shown on the form, so the expected
        // value comes from the same code lookup.
        assertEquals(valetId(), liveWalkIn(id).getJSONArray("valets").getString(0));
    }

    @Test
    public void wrongValetOtpIsRefusedInTheDialog() {
        addWalkIn("Asha Rao", "919000000101", null);
        AddUserActivity form = openEditForm();
        form.findViewById(R.id.add_valet_layout_button).performClick();
        Dialog valet = ShadowDialog.getLatestDialog();

        // A code the server does not recognise: the dialog has to show the app's invalid-pin text
        // and stay open.
        typeOtp(valet, "1111");

        TextView answer = valet.findViewById(R.id.otp_response_text);
        AppTestSupport.await("the answer", () -> answer.getVisibility() == View.VISIBLE);
        assertEquals(form.getString(R.string.invalid_pin), answer.getText().toString());
        assertTrue(valet.isShowing());
    }

    @Test
    public void walkInsValetsAreShownWhenItIsEdited() throws Exception {
        // This time the walk-in is created already linked to the valet, so the car must appear
        // without any code being typed, and a plain await is enough.
        addWalkIn("Asha Rao", "919000000101", new JSONArray().put(valetId()));
        AddUserActivity form = openEditForm();

        form.findViewById(R.id.add_valet_layout_button).performClick();

        RecyclerView cars = form.findViewById(R.id.valet_list);
        AppTestSupport.await("the walk-in's car", () -> cars.getAdapter() != null && cars.getAdapter().getItemCount() == 1);
        assertEquals("KA01AB1234", text(row(cars, 0), R.id.valet_car_number));
    }

    // ---- F&B coupons --------------------------------------------------------------------------

    @Test
    public void validCouponShowsItsOffer() {
        // Opened from the tab's menu rather than from a walk-in, so no walk-in is added first.
        Dialog coupon = openCouponDialog();
        ((EditText) coupon.findViewById(R.id.coupon_code)).setText("welcome10");

        coupon.findViewById(R.id.validate).performClick();

        TextView answer = coupon.findViewById(R.id.coupon_response_text);
        AppTestSupport.await("the coupon's answer", () -> answer.getVisibility() == View.VISIBLE);
        // The offer text comes from the server for the lower-case code; once the coupon is
        // accepted, the validate button is hidden.
        assertEquals("Coupon valid: 10% off on food", answer.getText().toString());
        assertEquals(View.GONE, coupon.findViewById(R.id.validate).getVisibility());
    }

    @Test
    public void unknownCouponIsRefused() {
        Dialog coupon = openCouponDialog();
        ((EditText) coupon.findViewById(R.id.coupon_code)).setText("NOPE");

        coupon.findViewById(R.id.validate).performClick();

        TextView answer = coupon.findViewById(R.id.coupon_response_text);
        AppTestSupport.await("the coupon's answer", () -> answer.getVisibility() == View.VISIBLE);
        assertEquals("Invalid coupon code", answer.getText().toString());
        // After a refusal, validate stays visible so that another code can be tried.
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.validate).getVisibility());
    }

    @Test
    public void emptyCouponIsNotSent() {
        Dialog coupon = openCouponDialog();

        // Nothing is typed, so the click is expected to stop in the app with a toast, and the
        // answer text stays hidden.
        coupon.findViewById(R.id.validate).performClick();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.redeem_empty), AppTestSupport.lastToast());
        assertEquals(View.GONE, coupon.findViewById(R.id.coupon_response_text).getVisibility());
    }

    // ---- loyalty points -----------------------------------------------------------------------

    @Test
    public void pointsAreRedeemedForAPastVisit() throws Exception {
        Dialog redeem = openRedeemDialog();
        ((EditText) redeem.findViewById(R.id.redeem_points)).setText("100");

        redeem.findViewById(R.id.redeem).performClick();

        TextView answer = redeem.findViewById(R.id.redeem_response_text);
        AppTestSupport.await("the redemption", () -> answer.getVisibility() == View.VISIBLE);
        // The reply shows the points and their value with the app's currency symbol; here 100
        // points are shown as worth 100.
        assertEquals("Redeemed 100 points worth " + FenviZaWaitApplication.getInstance().getCurrencySymbol() + " 100",
                answer.getText().toString());
        // Worked number: the profile held 500 points, and 500 - 100 redeemed leaves 400.
        assertEquals(400, profile("919000000001").getInt("points"));
    }

    @Test
    public void redeemingMorePointsThanHeldIsRefused() throws Exception {
        Dialog redeem = openRedeemDialog();
        ((EditText) redeem.findViewById(R.id.redeem_points)).setText("900");

        redeem.findViewById(R.id.redeem).performClick();

        TextView answer = redeem.findViewById(R.id.redeem_response_text);
        AppTestSupport.await("the refusal", () -> answer.getVisibility() == View.VISIBLE);
        // 900 is more than the 500 held, so the server refuses the redemption and the balance
        // stays at 500.
        assertEquals("Not enough points: 500 available", answer.getText().toString());
        assertEquals(500, profile("919000000001").getInt("points"));
    }

    // ---- additional guest answers and temperature ---------------------------------------------

    @Test
    public void guestAnswersAreShownAndTheirTemperatureSaved() throws Exception {
        FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
        // A restaurant that asks its guests questions and has the host take their temperature.
        application.setSharedPreference("enbGuestDetails", 1);
        // Turns on temperature capture; guestTempQuest names the question under which
        // temperatureOnServer later looks for the answer.
        application.setSharedPreference("capGuestTemp", 1);
        application.setSharedPreferenceItem("guestTempQuest", "Temperature");
        String id = addWalkIn("Asha Rao", "919000000101", null);
        // The guest's own answers, as the guest's form sends them.
        app.request("POST", "/api/addguesttemparatue", new JSONObject().put("waitId", id)
                .put("quest", "Travelled abroad lately?").put("answer", "No").put("isTemp", 0).toString());
        AddUserActivity form = openEditForm();

        // Opens the list of additional guests for the walk-in.
        form.findViewById(R.id.additional_guest_details).performClick();

        RecyclerView guests = form.findViewById(R.id.additionalGuestList);
        // The list should hold a single row, the walk-in's own guest.
        AppTestSupport.await("the guest's answers", () -> guests.getAdapter() != null && guests.getAdapter().getItemCount() == 1);
        assertEquals("Asha Rao", text(row(guests, 0), R.id.tvGuest_name));
        // Tapping the row reveals its temperature field; idling lets that change run before text
        // is typed into it.
        row(guests, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) row(guests, 0).findViewById(R.id.temperature)).setText("98.6");
        // Idles again so that whatever reacts to the typed text runs before save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        row(guests, 0).findViewById(com.app.inrestoreserveind.R.id.save).performClick();

        // temperatureOnServer returns null until a Temperature answer exists, which makes it
        // usable as the wait condition.
        AppTestSupport.await("the temperature on the server", () -> temperatureOnServer(id) != null);
        assertEquals("98.6", temperatureOnServer(id));
        // After the save the list reloads, and its row must show the value read back from the
        // server.
        AppTestSupport.await("the reloaded answers", () -> guests.getAdapter().getItemCount() == 1
                && "98.6".equals(((EditText) row(guests, 0).findViewById(R.id.temperature)).getText().toString()));
    }

    // ---------------------------------------------------------------------------------------

    private String addWalkIn(String name, String phone, JSONArray valets) {
        try {
            // A party of two adults and no children with an estimate of 0 h 15 min; a random
            // clientLocalId keeps each request distinct.
            JSONObject body = new JSONObject().put("guestname", name).put("guestphoneno", phone)
                    .put("countrycode", "+91").put("guestcount", 2).put("adultCount", 2).put("childCount", 0).put("walkintype", 1).put("est_hrs", 0).put("est_min", 15)
                    .put("type", 1).put("clientLocalId", UUID.randomUUID().toString());
            // valets is only put when given, so null leaves the walk-in without cars.
            if (valets != null) body.put("valets", valets);
            // The reply carries the new walk-in's id, which liveWalkIn later matches against each
            // entry's _id.
            return new JSONObject(app.request("POST", "/admin/addtowaitinglist", body.toString())).getString("id");
        } catch (Exception e) {
            // Checked errors are rethrown as AssertionError, so the helper fails the test and can
            // be used inside await lambdas.
            throw new AssertionError(e);
        }
    }

    /**
     * Scans the server's current waiting list for the walk-in whose _id matches. When none
     * matches, it fails instead of returning null, so callers can chain calls on the result.
     */
    private JSONObject liveWalkIn(String id) {
        try {
            JSONArray list = new JSONArray(app.request("GET", "/admin/waitinglistitems", null));
            for (int i = 0; i < list.length(); i++) {
                if (id.equals(list.getJSONObject(i).getString("_id"))) return list.getJSONObject(i);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no walk-in " + id);
    }

    /**
     * Asks the server which valet code 4321 belongs to and returns that valet's _id; this is the
     * code typeOtp enters in the first test.
     */
    private String valetId() throws Exception {
        return new JSONObject(app.request("POST", "/admin/getCarDetailsByOtp", "{\"otp\":\"4321\"}"))
                .getJSONObject("valet").getString("_id");
    }

    private JSONObject profile(String phone) throws Exception {
        // Takes the first profile for the phone; an empty reply makes getJSONObject(0) throw.
        return new JSONArray(app.request("GET", "/admin/userprofile?phoneno=" + phone, null)).getJSONObject(0);
    }

    private String temperatureOnServer(String id) {
        try {
            // Only the first entry of answers is read, and the first question named Temperature
            // supplies the answer. The method returns null when that question is absent.
            JSONArray answers = new JSONObject(app.request("POST", "/api/getSetuDetails", "{\"waitId\":\"" + id + "\"}"))
                    .getJSONArray("answers");
            JSONArray quests = answers.getJSONObject(0).getJSONArray("quests");
            for (int i = 0; i < quests.length(); i++) {
                if ("Temperature".equals(quests.getJSONObject(i).optString("quest"))) {
                    return quests.getJSONObject(i).optString("answer");
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The walk-in form for the only card on the Waiting tab, opened by tapping the card. */
    private AddUserActivity openEditForm() {
        // When several fragments are WalkinListFragment, the last one in the manager's list is
        // used.
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        WalkinListFragment fragment = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalkinListFragment) fragment = (WalkinListFragment) f;
        }
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by their label text, so renaming the Waiting tab breaks this
            // lookup.
            if ("Waiting".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        RecyclerView list = fragment.getView().findViewById(R.id.wait_list);
        // layout forces a measure and layout pass on every poll, so card views exist to be
        // counted.
        AppTestSupport.await("the walk-in card", () -> layout(list).getChildCount() == 1);
        // The screens started so far (the main screen, by the login) are not the form.
        while (shadowOf(tab).getNextStartedActivityForResult() != null) { }
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        // The card tap starts the form for a result; its intent is then built into a real activity
        // by openForm.
        Intent edit = shadowOf(tab).getNextStartedActivityForResult().intent;
        return openForm(edit);
    }

    private static AddUserActivity openForm(Intent intent) {
        AddUserActivity form = Robolectric.buildActivity(AddUserActivity.class, intent).setup().get();
        // Advances the main looper by one second so the form's posted start-up work runs before
        // the test uses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return form;
    }

    private Dialog openCouponDialog() {
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        shadowOf(tab).clickMenuItem(R.id.menu_coupon);
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertNotNull(coupon.findViewById(R.id.coupon_code));
        return coupon;
    }

    /** The redeem dialog of a seated walk-in of the guest who holds 500 points, opened from its history entry. */
    private Dialog openRedeemDialog() throws Exception {
        String id = addWalkIn("Meera Rao", "919000000001", null);
        // Removing the walk-in with status 2 moves it to history, where historybydate finds it as
        // the first entry.
        app.request("POST", "/admin/removefromwaitinglist?waitinglistid=" + id, "{\"status\":2}");
        // The reply is parsed with the app's own parser, so the form receives the same kind of
        // WaitingList object it gets from the history screen.
        WaitingList visit = InRestaurantJSONParser.INSTANCE.parseWaitingListResult(
                new JSONArray(app.request("GET", "/admin/historybydate?type=0", null))).mWaitingList.get(0);
        AddUserActivity form = openForm(new Intent(RuntimeEnvironment.getApplication(), AddUserActivity.class)
                .putExtra("editDetailsFromHistory", visit));
        // The country codes load in the background; the redeem button checks the code against them.
        AppTestSupport.await("the country codes", () -> ((AutoCompleteTextView)
                form.findViewById(com.app.inrestoreserveind.R.id.guestPhNoCountyCode)).getAdapter() != null);
        View button = form.findViewById(R.id.redeem);
        // The redeem button has to be visible on this history form before it can be clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertNotNull(redeem.findViewById(R.id.redeem_points));
        return redeem;
    }

    /** Taps the digits on the valet dialog's keypad. */
    private static void typeOtp(Dialog valet, String otp) {
        ReserveKeyboardView keypad = valet.findViewById(R.id.keyboardview);
        // Sends each character straight to the keypad listener, one onKey call per digit, rather
        // than touching the keys.
        for (char digit : otp.toCharArray()) keypad.getMListener().onKey(String.valueOf(digit));
    }

    private static void awaitAdvancingClock(String what, java.util.function.BooleanSupplier condition) {
        AppTestSupport.await(what, () -> {
            // Each poll first moves the main looper clock forward 100 ms, so posted delayed work
            // can finish between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out first; without that, findViewHolderForAdapterPosition finds no holder,
        // and the assertion fails.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView layout(RecyclerView list) {
        // EXACTLY specs of 1080 by 4000 pixels give the list a real size without a window, so its
        // rows get created and bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }
}
