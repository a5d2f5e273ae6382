package com.app.inreswait.admin.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ReserveActivity;

/**
 * Hosts SettingsFragment. Leaving with changed settings posts them to the server first; the
 * accessor's listeners finish this activity once the server has answered.
 */
public class PreferencesActivity extends ReserveActivity {

    private static boolean isSettingsChanged = false;

    public static boolean isRsrvAlertChanged = false;

    public static void setIsSettingsChanged(boolean changed) {
        isSettingsChanged = changed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Settings");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // SettingsFragment is a framework PreferenceFragment, so it needs the framework manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SettingsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Without a network the accessor sends nothing and never finishes the activity, so the
        // flag stays set and the settings go out the next time the screen is left.
        if (isSettingsChanged && InResturantUtility.INSTANCE.isNetworkAvailable()) {
            new SettingsNetworkAccessor(this, false).sendDataToServer();
        } else {
            super.onBackPressed();
        }
    }
}
