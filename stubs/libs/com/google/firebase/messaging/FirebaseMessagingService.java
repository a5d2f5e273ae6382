// A stand-in for Firebase Cloud Messaging's service (Google's push service can't be reached here), with only the members this app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's push service: a message delivered to it arrives through {@link #onMessageReceived}. */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
