/*
 * Checks that the manifest's launcher entry opens LoginActivity, and that a user with no saved
 * session sees its login form under the app theme, with an action bar.
 */
package com.app.inreswait;

import android.app.Application;
import android.content.Intent;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.manager.SessionManager;
import com.app.inreswait.admin.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestLauncherOpensTheLoginFormWithTheAppTheme() {
        // The session object outlives each test's application: start as a new install does.
        SessionManager.INSTANCE.setSessionId(null);
        Application app = RuntimeEnvironment.getApplication();
        // Built from the manifest's MAIN/LAUNCHER activity, so the assertion below tests the
        // manifest itself.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start and resume until it is visible, so
        // isShown() can be true.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        // The theme of the application element, not the activity's own theme.
        assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(R.id.login_form).isShown());
    }
}
