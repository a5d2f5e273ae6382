/*
 * Tests the guest's ID photo on the walk-in edit form, from choosing the picture through its
 * upload to saving it with the guest. setUp clears the S3 settings and the local waiting tables,
 * starts the server, logs in with a second account, types the PIN 1234 on the employee keypad and
 * keeps the main-screen intent that follows. The test adds a walk-in on the server, opens its edit
 * form, answers the gallery chooser with a small generated JPEG, and uploads it from the image
 * screen, first without a network and then with one. It then checks that the file can be fetched
 * from the server's /s3 path, returns the result to the form, saves, and waits for the server to
 * hold the same URL for the guest's phone.
 */
package com.app.inreswait.valet;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.common.identity.ImageActionActivity;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.keyboard.ReserveKeyboardView;
import com.app.inreswait.admin.login.employee.EmployeeLoginActivity;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinform.view.AddUserActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment;
import com.app.inreswait.s3utils.S3Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guest's ID photo, chosen on the walk-in form of a migrated restaurant and uploaded to S3. */
@RunWith(RobolectricTestRunner.class)
public class CustomerIdentityTest {

    private final AppTestSupport app = new AppTestSupport();
    /**
     * Cached in setUp; used for started-activity lookups, permissions and the cache directory.
     */
    private Application application;
    /**
     * The intent of the main screen, captured once the PIN is accepted.
     */
    private Intent main;

    @Before
    public void setUp() throws Exception {
        // Clears the settings held by the S3Utils singleton, so the upload has to fetch them,
        // which the offline attempt depends on.
        S3Utils.INSTANCE.setS3Config(null);
        application = RuntimeEnvironment.getApplication();
        for (String table : new String[]{"waitingList", "waitingListHistory"}) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
        app.startServer();
        // The login of this account returns an intent for the PIN screen, so it is built as an
        // EmployeeLoginActivity.
        EmployeeLoginActivity pinScreen = Robolectric.buildActivity(EmployeeLoginActivity.class,
                app.logIn("migrated@example.com", "migrated123")).setup().get();
        ReserveKeyboardView keypad = pinScreen.findViewById(R.id.keyboardview);
        // Each digit goes to the keypad's listener as a separate key.
        for (char digit : "1234".toCharArray()) keypad.getMListener().onKey(String.valueOf(digit));
        Intent[] next = new Intent[1];
        // Each poll advances the main looper by 100 ms and then reads the application's next
        // started activity; the array carries the intent out of the lambda.
        AppTestSupport.await("the main screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(application).getNextStartedActivity()) != null;
        });
        main = next[0];
        // Granted before the form opens, so reading the picked photo has the permission.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The manifest's Picasso provider, which Android creates as the app starts, gives Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    @Test
    public void chosenIdPhotoIsUploadedAndKeptWithTheGuest() throws Exception {
        JSONObject walkIn = new JSONObject().put("guestname", "Asha Rao").put("guestphoneno", "919000000101")
                .put("countrycode", "+91").put("guestcount", 2).put("est_hrs", 0).put("est_min", 15)
                .put("adultCount", 2).put("childCount", 0).put("walkintype", 1).put("type", 1).put("clientLocalId", UUID.randomUUID().toString());
        app.request("POST", "/admin/addtowaitinglist", walkIn.toString());
        AddUserActivity form = openEditForm();

        form.findViewById(R.id.customer_identity_layout_button).performClick();
        AppTestSupport.await("the photo sources", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the second entry in the source list, the one that leads to a chooser.
        sources.getListView().performItemClick(null, 1, 1);
        // Takes the first start-for-result that is a chooser and skips the others.
        Intent gallery = startedForResult(form, intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
        // Answers the chooser with RESULT_OK and the file URI of the generated photo.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

        Intent[] action = new Intent[1];
        // Polls until the form starts ImageActionActivity; startedForResult discards any intents
        // it passes over.
        AppTestSupport.await("the photo's upload screen", () -> (action[0] = startedForResult(form, intent ->
                intent.getComponent() != null && intent.getComponent().getClassName().equals(ImageActionActivity.class.getName()))) != null);
        ImageActionActivity upload = Robolectric.buildActivity(ImageActionActivity.class, action[0]).setup().get();
        ImageView preview = upload.findViewById(R.id.image_preview);
        AppTestSupport.await("the photo", () -> preview.getDrawable() != null);
        // Offline the S3 settings can't be fetched: the upload stops, says so, and can be tried again.
        ConnectivityManager network = (ConnectivityManager) upload.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the offline attempt.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        upload.findViewById(R.id.upload).performClick();
        // The progress layout going back to GONE marks the end of the failed attempt.
        AppTestSupport.await("the upload's error", () -> upload.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        shadowOf(network).setActiveNetworkInfo(online);
        upload.findViewById(R.id.upload).performClick();

        AppTestSupport.await("the upload", upload::isFinishing);
        assertEquals(ImageActionActivity.RESULT_UPLOAD, shadowOf(upload).getResultCode());
        String url = shadowOf(upload).getResultIntent().getStringExtra("url");
        // The key is everything after "/inrestocustomerimages/"; for example,
        // ".../inrestocustomerimages/abc.jpg" gives "abc.jpg".
        String key = url.substring(url.indexOf("/inrestocustomerimages/") + "/inrestocustomerimages/".length());
        HttpURLConnection stored = (HttpURLConnection) new URL(app.baseUrl + "/s3/inrestocustomerimages/" + key).openConnection();
        // The upload counts only if the server returns 200 and a non-empty body for that key.
        assertEquals(200, stored.getResponseCode());
        try (InputStream in = stored.getInputStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // The form receives the upload's result under the same request intent and result code that
        // the image screen set.
        shadowOf(form).receiveResult(action[0], ImageActionActivity.RESULT_UPLOAD, shadowOf(upload).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The form needs the guest's gender and checks the code against the country list before saving.
        AppTestSupport.await("the country codes", () -> ((android.widget.AutoCompleteTextView)
                form.findViewById(com.app.inrestoreserveind.R.id.guestPhNoCountyCode)).getAdapter() != null);
        // A gender is chosen before the action-bar button saves the guest.
        form.findViewById(R.id.male).performClick();
        form.getSupportActionBar().getCustomView().findViewById(R.id.actionbutton).performClick();
        AppTestSupport.await("the guest's ID on the server", () -> url.equals(identityUrlOnServer("919000000101")));
    }

    // ---------------------------------------------------------------------------------------

    private String identityUrlOnServer(String phone) {
        try {
            // Returns null when "data" or its "identity" is absent; any exception becomes an
            // AssertionError, so the method can be called from a polling lambda that cannot throw
            // checked exceptions.
            JSONObject data = new JSONObject(app.request("GET", "/api/customerIdentity?phone=" + phone, null)).optJSONObject("data");
            return data == null || data.optJSONObject("identity") == null ? null : data.getJSONObject("identity").optString("url");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first screen started for a result that the test wants, passing over the others (the login's). */
    private static Intent startedForResult(Activity activity, java.util.function.Predicate<Intent> wanted) {
        ShadowActivity.IntentForResult next;
        // Consumes the queue as it goes: intents that don't match are dropped, and null is
        // returned when none matches.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (wanted.test(next.intent)) return next.intent;
        }
        return null;
    }

    /** A small picture in the gallery. */
    private File photo() throws Exception {
        // A 64 × 40 all-blue bitmap is written as a JPEG at quality 90 to the same cache file on
        // every call.
        File file = new File(application.getCacheDir(), "id-card.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private AddUserActivity openEditForm() {
        // Same steps as the timeline test: find the waiting-list fragment, select the tab labelled
        // Waiting, and lay the list out on every poll so its single card exists.
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, main).setup().get();
        WalkinListFragment fragment = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalkinListFragment) fragment = (WalkinListFragment) f;
        }
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Waiting".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        RecyclerView list = fragment.getView().findViewById(R.id.wait_list);
        AppTestSupport.await("the walk-in card", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getChildCount() == 1;
        });
        // The screens started so far (the main screen, by the login) are not the form.
        while (shadowOf(tab).getNextStartedActivityForResult() != null) { }
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        AddUserActivity form = Robolectric.buildActivity(AddUserActivity.class,
                shadowOf(tab).getNextStartedActivityForResult().intent).setup().get();
        // Advances the main looper one second so the form's delayed work runs before the test uses
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return form;
    }
}
