package com.app.inreswait;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.app.inrestowait.R;
import com.android.volley.RequestQueue;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.common.manager.SessionManager;
import com.app.inreswait.admin.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.RestaurantServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the stand-in server the way a user would: through the login screen. */
public final class AppTestSupport {
    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "demo123";

    public RestaurantServer server;
    public String baseUrl;

    /** Starts the stand-in server on a free port and points the app's server and Exotel settings at it. */
    public void startServer() throws Exception {
        forgetEarlierTests();
        server = new RestaurantServer();
        baseUrl = "http://127.0.0.1:" + server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("url", baseUrl)
                .putString("exotel_url", baseUrl).commit();
    }

    /**
     * Each test gets a fresh application, but the app's singletons outlive it: drop the earlier test's
     * request queue (so its late replies are never delivered here) and its saved session.
     */
    private static void forgetEarlierTests() throws Exception {
        java.lang.reflect.Field manager = FenviZaNetworkRequestManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        Object old = manager.get(null);
        if (old != null) {
            RequestQueue requests = requestQueue((FenviZaNetworkRequestManager) old);
            requests.cancelAll(request -> true);
            requests.stop();
            manager.set(null, null);
        }
        java.lang.reflect.Field session = SessionManager.class.getDeclaredField("pref");
        session.setAccessible(true);
        ((android.content.SharedPreferences) session.get(null)).edit().clear().commit();
    }

    /**
     * Stops the server once the app's database thread and main looper have run what this test started, and
     * drops its request queue, so that none of it runs in the next test's set-up.
     */
    /** The app's Volley queue behind this request manager. */
    public static RequestQueue requestQueue(FenviZaNetworkRequestManager manager) throws Exception {
        java.lang.reflect.Field queue = FenviZaNetworkRequestManager.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(manager);
    }

    public void stopServer() {
        try {
            settle();
            forgetEarlierTests();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            if (server != null) server.stop();
        }
    }

    /** Waits until the app's database thread has run what was queued on it, leaving the main looper as it is. */
    public static void awaitDatabaseThread() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        DatabaseThread.execute(done::countDown);
        done.await(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Lets the database thread and the main looper run what each hands the other, a few rounds. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            awaitDatabaseThread();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the main looper run, and the app's network and database threads answer, until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the main looper run until the app's request queue has handed on every reply it got. */
    public static void awaitReplies() throws Exception {
        java.lang.reflect.Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        java.util.Set<?> current = (java.util.Set<?>) field.get(requestQueue(
                FenviZaNetworkRequestManager.getInstance(RuntimeEnvironment.getApplication())));
        await("the replies", () -> {
            synchronized (current) {
                return current.isEmpty();
            }
        });
        settle();
    }

    /** Opens the launcher, types the credentials and signs in; returns the intent of the next screen. */
    public Intent logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        Intent[] next = new Intent[1];
        // A login screen started here is a late sign-out of an earlier test's screens (a reply that
        // came after that test ended), not the screen after this login.
        await("the screen after login", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && (next[0].getComponent() == null
                    || !LoginActivity.class.getName().equals(next[0].getComponent().getClassName())));
        return next[0];
    }

    /** Logs in with the demo account and opens the screen that login leads to. */
    public <T extends Activity> T logInAndOpen(Class<T> screen) {
        Intent next = logIn(EMAIL, PASSWORD);
        assertNotNull(next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A request to the stand-in server with the session the app holds, as the app sends it. */
    public String request(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setRequestMethod(method);
        String cookie = SessionManager.INSTANCE.getSessionId();
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** The text of the latest toast, whether made with Toast.makeText or with a custom text view (ToastHelper). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
