// A stand-in for Firebase Cloud Messaging's token source (Google's push service can't be reached here), with only the members this app calls.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Hands out this install's push token: made at random the first time, then kept in the app's own storage. */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        try {
            // Firebase finds the app by itself; so does this stand-in.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).apply();
            }
            return Tasks.forResult(token);
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
    }
}
