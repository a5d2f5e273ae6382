/*
 * Runs the waiting-list screen under Robolectric against the app server from AppTestSupport, plus
 * a small HTTP server on the loopback address that plays the restaurant's POS. That POS records
 * the URI and body of each request and answers {"resultCode":1}. setUp points the local-POS
 * settings at it. Each test adds walk-ins on the app server, opens the Waiting tab, taps a card's
 * seat button and confirms the dialog, then checks what reached the POS. The recorded requests are
 * shared between the HTTP server's handler thread and the test thread.
 */
package com.app.inreswait.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WalkinListFragment;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Seating a walk-in tells the restaurant's local POS, chosen by the posType setting, at the host and port of
 * the settings (here a small POS on 127.0.0.1). Types 101, 111 and 112 log every answer to a fixed outside host,
 * so they are not seated here.
 */
@RunWith(RobolectricTestRunner.class)
public class PosSeatingTest {

    /** posType → the path its seat message goes to. */
    private static final String[][] POS_PATHS = {
            {"0", "/stinrst/"},
            {"10", "/SmartOrderServer/seatcustomer"},
            {"100", "/iDineSmart_Fenviza/Order.asmx?op=seatcustomer"},
            {"102", "/DhyaanGlobal/seatcustomer/GetData"},
            {"104", "/toucheapi/lite/seatcustomer"},
            {"105", "/Service1.svc/seatcustomer"},
            {"106", "/seatcustomer"},
            {"107", "/prjSanguineWebService/FenvizaPOSIntegration/seatcustomer"},
            {"109", "/flyticket/umentity"},
            {"110", "/shawman/seatcustomer"},
    };

    /**
     * A copy-on-write list, because the HTTP handler adds to it on its own thread while the test
     * thread reads and clears it.
     */
    private final AppTestSupport app = new AppTestSupport();
    private final List<String[]> posRequests = new CopyOnWriteArrayList<>();
    private HttpServer pos;
    /**
     * The intent that logIn returns. It starts the tab activity, as the app moves on after a
     * login.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        // The local database singleton keeps rows from earlier tests. Clearing the waiting tables
        // first means the list shows only this test's walk-ins.
        for (String table : new String[]{"waitingList", "waitingListHistory"}) {
            DatabaseWrapper.getInstance(null).delete(table, null, null);
        }
        app.startServer();
        next = app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        // Port 0 lets the system pick a free port, which is read back when the port setting is
        // written. A backlog of 0 uses the system default.
        pos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pos.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                // Reads the whole body before answering, so the recorded body is complete.
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The URI string keeps the path and any query exactly as sent. The assertions check
            // both its prefix and the guest name in it.
            posRequests.add(new String[]{exchange.getRequestURI().toString(), body});
            byte[] answer = "{\"resultCode\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length given is the byte count of the answer, so the client reads exactly that
            // many bytes.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        // The POS must be listening before the settings name its port, because seating may send to
        // it at once.
        pos.start();
        // The restaurant's local POS settings; seating without tables asks a plain confirmation.
        FenviZaWaitApplication settings = FenviZaWaitApplication.getInstance();
        settings.setSharedPreference("localPOSEnabled", 1);
        settings.setSharedPreferenceUrl("configuredBotzeeip", "127.0.0.1");
        // The port the system gave the POS when it was bound.
        settings.setSharedPreferenceUrl("port", String.valueOf(pos.getAddress().getPort()));
        settings.setPreferenceTabs("tables", false);
    }

    @After
    public void tearDown() {
        // pos is still null if setUp failed before creating it.
        if (pos != null) pos.stop(0);
        app.stopServer();
    }

    @Test
    public void seatingAWalkInTellsEachKindOfLocalPos() throws Exception {
        // Adds one walk-in per POS type, each with its own phone number; for example, i = 3 gives
        // 919000000203.
        for (int i = 0; i < POS_PATHS.length; i++) addWalkIn("Guest " + POS_PATHS[i][0], "91900000020" + i);
        RecyclerView list = openWaitingList();
        // Waits until the laid-out list holds one card per POS type, here 10.
        AppTestSupport.await("the walk-ins", () -> cards(list) == POS_PATHS.length);

        // Each pass switches posType and then seats whatever card is on top. The guest is read
        // from that card, so a type is not tied to the "Guest <type>" name.
        for (String[] pos : POS_PATHS) {
            FenviZaWaitApplication.getInstance().setSharedPreferenceItem("posType", pos[0]);
            View card = list.getChildAt(0);
            String guest = ((TextView) card.findViewById(R.id.user_name)).getText().toString();
            // Clears earlier seatings' requests, so the assertions below see only this one.
            posRequests.clear();

            card.findViewById(R.id.seated).performClick();
            // Confirms the plain seat dialog. It is plain because setUp turned tables off.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            AppTestSupport.await("the seat message of POS type " + pos[0], () -> !posRequests.isEmpty());
            String[] request = posRequests.get(0);
            assertTrue(pos[0] + " went to " + request[0], request[0].startsWith(pos[1]));
            // Type 0 is expected to carry the name in the URI with spaces as %20; for example,
            // "Guest 10" becomes "Guest%2010". Other types may carry it in the URI or the body.
            assertTrue(pos[0] + " did not name " + guest + ": " + request[0] + " " + request[1],
                    (request[0] + request[1]).contains(pos[0].equals("0") ? guest.replace(" ", "%20") : guest));
            // The next pass must not tap the same card again, so this waits until the list is
            // empty or its top card shows another name.
            AppTestSupport.await("the seated card to go", () -> cards(list) == 0
                    || !guest.contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.user_name)).getText()));
        }
    }

    @Test
    public void seatingWithoutTheLocalPosSendsItNothing() throws Exception {
        // Overrides the 1 from setUp. posType is a real type from the table, so only the enabled
        // flag differs from the test above.
        FenviZaWaitApplication.getInstance().setSharedPreference("localPOSEnabled", 0);
        FenviZaWaitApplication.getInstance().setSharedPreferenceItem("posType", "102");
        addWalkIn("Asha Rao", "919000000101");
        RecyclerView list = openWaitingList();
        AppTestSupport.await("the walk-in", () -> cards(list) == 1);

        list.getChildAt(0).findViewById(R.id.seated).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppTestSupport.await("the seated card to go", () -> cards(list) == 0);
        // The server's live list being exactly "[]" shows the seating finished. Only then does an
        // empty POS record mean nothing was sent, rather than nothing yet.
        AppTestSupport.await("the seating on the server", () -> liveWalkIns().equals("[]"));
        assertTrue(posRequests.isEmpty());
    }

    // ---------------------------------------------------------------------------------------

    private void addWalkIn(String name, String phone) throws Exception {
        // Here the phone goes as a string and the walk-in kind under "type".
        JSONObject body = new JSONObject().put("guestname", name).put("guestphoneno", phone)
                .put("countrycode", "+91").put("guestcount", 2).put("est_hrs", 0).put("est_min", 15)
                .put("type", 1).put("clientLocalId", UUID.randomUUID().toString());
        app.request("POST", "/admin/addtowaitinglist", body.toString());
    }

    /**
     * Turns a failed request into an AssertionError, so it can be used inside an await condition,
     * which cannot throw checked exceptions.
     */
    private String liveWalkIns() {
        try {
            return app.request("GET", "/admin/waitinglistitems", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private RecyclerView openWaitingList() {
        // setup() runs the activity through create, start and resume with the login intent.
        FenviZaWaitTabActivity tab = Robolectric.buildActivity(FenviZaWaitTabActivity.class, next).setup().get();
        WalkinListFragment fragment = null;
        // Keeps the last WalkinListFragment found. If there is none, the lookup on the fragment's
        // view below throws a NullPointerException.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalkinListFragment) fragment = (WalkinListFragment) f;
        }
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selects the tab titled "Waiting" by its text, not by its position.
            if ("Waiting".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Lets a second of main-looper work run, so the tab switch and the list's first load can
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment.getView().findViewById(R.id.wait_list);
    }

    private static int cards(RecyclerView list) {
        // Robolectric does not lay out views by itself. A fixed 1080 x 8000 exact measure and
        // layout makes the RecyclerView create its cards, and the count is the cards that fit in
        // that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.getChildCount();
    }
}
