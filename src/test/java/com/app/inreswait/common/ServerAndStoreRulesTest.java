package com.app.inreswait.common;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Request;
import com.app.inreswait.AppTestSupport;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.common.manager.SessionManager;
import com.app.inreswait.admin.database.DatabaseHelper;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.app.inreswait.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules the start-up jobs rest on: the list parser, the local tables and the session cookie. */
@RunWith(RobolectricTestRunner.class)
public class ServerAndStoreRulesTest {

    private final AppTestSupport support = new AppTestSupport();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        support.startServer();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    @Test
    public void waitingListParserReadsTheServersListAfterAnAdd() throws Exception {
        // The add below is sent with the session that this login creates.
        support.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        String id = new JSONObject(support.request("POST", "/admin/addtowaitinglist",
                "{\"guestname\":\"Asha Rao\",\"guestphoneno\":9876500003,\"guestcount\":3,\"est_hrs\":0,"
                        + "\"est_min\":20,\"reserved_tableId\":[\"t4\"],\"reserved_tableName\":[\"T4\"],"
                        + "\"clientLocalId\":\"local-asha\"}")).getString("id");

        JSONArray response = new JSONArray(support.request("GET", "/admin/waitinglistitems", null));
        // Taking item 0 relies on the new walk-in being the first item the server lists.
        WaitingList item = InRestaurantJSONParser.INSTANCE.parseWaitingListResult(response).mWaitingList.get(0);

        assertEquals(id, item.getM_ID());
        assertEquals("local-asha", item.getLocalId());
        assertEquals("Asha Rao", item.getmCustomerName());
        // The phone is sent as a JSON number but read back as the string "9876500003".
        assertEquals("9876500003", item.getmPhonenumber());
        assertEquals(3, item.getmGroupCount());
        assertEquals(20, item.getmEstMin());
        // A walk-in that was just added has status 1.
        assertEquals(1, item.getStatus());
        // The table names come back as a single string, which convertStringToArray splits; its
        // first entry is "T4".
        assertEquals("T4", InResturantUtility.INSTANCE.convertStringToArray(item.getTableName())[0]);
        // The registration time must lie within a minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() - item.getmRegTime().getTime()) < 60_000);
    }

    @Test
    public void databaseHelperCreatesEveryTableItDeclares() throws Exception {
        Set<String> declared = new TreeSet<>();
        // Captures the table name after CREATE TABLE IF NOT EXISTS, with or without single quotes.
        Pattern create = Pattern.compile("CREATE TABLE IF NOT EXISTS\\s+'?(\\w+)'?");
        for (Field field : DatabaseHelper.class.getDeclaredFields()) {
            // Only static String fields whose names start with SQL_CREATE_ are checked. Each of
            // them must contain a CREATE TABLE match, and the field name labels any failure.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class
                    || !field.getName().startsWith("SQL_CREATE_")) continue;
            // The constants may be private, so access is opened before reading them.
            field.setAccessible(true);
            Matcher m = create.matcher((String) field.get(null));
            assertTrue(field.getName(), m.find());
            declared.add(m.group(1));
        }

        // Opening the database runs the helper's table creation on the empty test database.
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        Set<String> created = new TreeSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) created.add(c.getString(0));
        }

        // The TreeSet merges repeated names, so 31 counts distinct tables.
        assertEquals(31, declared.size());
        // containsAll allows sqlite_master to list extra tables beyond the declared ones.
        assertTrue("missing: " + declared + " vs " + created, created.containsAll(declared));
    }

    @Test
    public void firstSetCookieBecomesTheSessionAndIsSentBack() throws Exception {
        support.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        String session = SessionManager.INSTANCE.getSessionId();
        // The stored session is the whole cookie string, including its Path and HttpOnly
        // attributes.
        assertTrue(session, session.matches("connect\\.sid=[0-9a-f]{32}; Path=/; HttpOnly"));

        // A second login answer carries a new Set-Cookie; the stored session stays the first one.
        JSONObject body = new JSONObject().put("email", AppTestSupport.EMAIL).put("password", AppTestSupport.PASSWORD);
        // A one-element array lets the listener lambda hand the answer back to the test thread.
        JSONObject[] answer = new JSONObject[1];
        FenviZaJsonObjectRequest again = new FenviZaJsonObjectRequest(Request.Method.POST,
                support.baseUrl + "/admin/login", body, response -> answer[0] = response, error -> { });
        // The request goes through the app's own request manager, so the app's cookie handling
        // sees this answer.
        FenviZaNetworkRequestManager.getInstance(app).sendRequest(again);
        await("the second login answer", () -> answer[0] != null);

        assertEquals(session, SessionManager.INSTANCE.getSessionId());
        // The request sent its Cookie header as the stored session string.
        assertEquals(session, again.getHeaders().get("Cookie"));
        // A later request for the restaurant list still finds the demo restaurant.
        assertTrue(support.request("GET", "/admin/restaurantlist", null).contains("Demo Bistro"));
    }
}
