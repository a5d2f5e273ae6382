/*
 * Checks the main tab screen's location fence with Robolectric. setUp logs in against a test
 * server, stores an outlet position and a 200 m radius in the app's preferences, grants fine
 * location and turns on GPS. Each test then builds the tab activity and either feeds it a fix or
 * starts it with GPS turned off. Outcomes are read from whether the activity is finishing, the
 * last toast and the alert fragment it shows.
 */
package com.app.inreswait.valet;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen checks that the host is at the outlet the restaurant set (latitude, longitude, radius). */
@RunWith(RobolectricTestRunner.class)
public class LocationFenceTest {

    private final AppTestSupport app = new AppTestSupport();
    private Application application;
    private Intent next;
    /**
     * The shadowed LocationManager; tests switch its GPS provider on or off and push fixes through
     * it.
     */
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        app.startServer();
        next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // An outlet that fences its hosts to 200 m around it.
        FenviZaWaitApplication settings = FenviZaWaitApplication.getInstance();
        settings.setSharedPreference("locAppAccess", 0);
        settings.setSharedPreference("ovrGeoFencing", 0);
        settings.setSharedPreferenceItem("latitude", "12.9716");
        settings.setSharedPreferenceItem("longitude", "77.5946");
        settings.setSharedPreferenceItem("radius", "200");
        // Permission and provider are prepared before any activity is built, so the screen can ask
        // for location as soon as it starts.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    @Test
    public void hostAwayFromTheOutletIsSentOff() {
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();

        // Worked number: 0.01 degree north of the outlet is about 1.1 km away, far outside the 200
        // m radius, so the screen closes with the location error toast.
        fix(12.9816, 77.5946);

        assertTrue(tab.isFinishing());
        assertEquals(application.getString(R.string.location_error), AppTestSupport.lastToast());
    }

    @Test
    public void hostAtTheOutletKeepsWorking() {
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();

        // 0.0004 degree in each direction is about 44 m north and 43 m east, roughly 62 m in all,
        // which is inside 200 m.
        fix(12.9720, 77.5950);

        assertFalse(tab.isFinishing());
    }

    @Test
    public void gpsOffAsksToTurnItOn() {
        // GPS is turned off before the activity exists, so its start-up check sees a disabled
        // provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        // Lets the alert fragment be committed before alert searches for it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(application.getString(R.string.gps_error), ((TextView) alert(tab).findViewById(R.id.message_body)).getText().toString());
        assertFalse(tab.isFinishing());

        // Yes opens the location settings; the alert's dismiss must not also count as a refusal.
        alert(tab).findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(tab).getNextStartedActivity().getAction());
        assertFalse(tab.isFinishing());
    }

    /** The device's location provider reports a fix. */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Idling before and after the fix lets the pending location request register and then lets
        // the listener's result run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locations).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.view.View alert(FenviZaWaitTabActivity tab) {
        for (Fragment fragment : tab.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.message_body) != null) {
                return fragment.getView();
            }
        }
        // Fails with a message when no fragment view holds a message body; the return after it is
        // never reached.
        assertNotNull("no alert shown", null);
        return null;
    }
}
