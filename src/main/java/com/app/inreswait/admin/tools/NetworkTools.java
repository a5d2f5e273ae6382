/*
 * Answers whether the device is online. In emulator mode it uses the network poller's cached
 * status instead of asking the system ConnectivityManager, which lets the poller's status be used
 * in place of real connectivity.
 */
package com.app.inreswait.admin.tools;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.Preferences;
import com.app.inreswait.admin.common.manager.FenviZaNetworkPollerManager;

public class NetworkTools {

    // network connectivity check
    public static boolean isNetworkConnected() {
        // Only the emulator-mode preference chooses between the poller's status and the system
        // check below.
        boolean emulatorModeEnabled = Boolean.valueOf(Preferences.getEmulatorMode());
        if (emulatorModeEnabled)
            return FenviZaNetworkPollerManager.getInstance().peekNetworkStatus();

        ConnectivityManager cm = (ConnectivityManager) FenviZaWaitApplication.getInstance().getSystemService(
                FenviZaWaitApplication.getInstance().CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection, so false is returned.
        return (activeNetwork != null && activeNetwork.isConnected());
    }
}
