/*
 * Checks the server's waiting-list rules by sending the same requests the app sends, through the
 * AppTestSupport client, with the server started and an account logged in before each test and the
 * server stopped after it. Guests are added with a walk-in body, then the live list and one day's
 * history are read back. The tests compare ids, check that seating moves a guest from the live
 * list into today's history only, and check that an empty name is refused. The helpers build the
 * add body, the date range of a history query and the list of "_id" values.
 */
package com.app.inreswait.server;

import com.app.inreswait.AppTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The stand-in server's rules the waiting list and its history rest on, asked as the app asks them. */
@RunWith(RobolectricTestRunner.class)
public class GuestListServerTest {

    /**
     * One day in milliseconds. It finds the start of today's UTC day and the end of a history
     * range.
     */
    private static final long DAY = 86400000L;
    private final AppTestSupport app = new AppTestSupport();

    @Before
    public void setUp() throws Exception {
        app.startServer();
        app.logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() {
        app.stopServer();
    }

    @Test
    public void eachNewGuestGetsANewIdThatTheListReturns() throws Exception {
        // Each add sends a new random clientLocalId, so these two requests are never the same item
        // sent twice.
        String asha = add("Asha Rao");
        String ravi = add("Ravi Kumar");

        assertNotEquals(asha, ravi);
        List<String> live = ids(new JSONArray(app.request("GET", "/admin/waitinglistitems", null)));
        assertTrue(live.contains(asha) && live.contains(ravi));
    }

    @Test
    public void aSeatedGuestLeavesTheLiveListForThatDaysHistory() throws Exception {
        String id = add("Asha Rao");

        // Status 2 in the body is what moves the guest off the live list. The answer carries
        // resultCode and the id of the new history item.
        JSONObject moved = new JSONObject(app.request("POST", "/admin/removefromwaitinglist",
                new JSONObject().put("waitinglistid", id).put("status", 2).toString()));

        assertEquals(1, moved.getInt("resultCode"));
        assertTrue(ids(new JSONArray(app.request("GET", "/admin/waitinglistitems", null))).isEmpty());
        // Subtracting the remainder gives UTC midnight of today. For example, now = 129600000 (1.5
        // days) gives 129600000 - 43200000 = 86400000.
        long today = System.currentTimeMillis() - System.currentTimeMillis() % DAY;
        JSONArray history = history(today);
        assertEquals(1, history.length());
        assertEquals(moved.getString("wlhistoryitemid"), history.getJSONObject(0).getString("_id"));
        assertEquals("Asha Rao", history.getJSONObject(0).getString("guestname"));
        // Yesterday's range is empty, so the server filters history by date and does not return it
        // all.
        assertEquals(0, history(today - DAY).length());
    }

    @Test
    public void aGuestWithoutANameIsRefusedAndNotListed() throws Exception {
        // The count is valid here, so the empty guestname alone is what gets resultCode 0.
        JSONObject answer = new JSONObject(app.request("POST", "/admin/addtowaitinglist",
                new JSONObject().put("guestname", "").put("guestcount", 2).toString()));

        assertEquals(0, answer.getInt("resultCode"));
        assertEquals(0, new JSONArray(app.request("GET", "/admin/waitinglistitems", null)).length());
    }

    /** The walk-in form's add request. */
    private String add(String name) throws Exception {
        // The phone number goes as a JSON number. The waiting time is 0 h 15 min.
        JSONObject body = new JSONObject().put("guestname", name).put("guestphoneno", 9000000101L)
                .put("countrycode", "+91").put("guestcount", 2).put("est_hrs", 0).put("est_min", 15)
                .put("walkintype", 1).put("clientLocalId", UUID.randomUUID().toString());
        return new JSONObject(app.request("POST", "/admin/addtowaitinglist", body.toString())).getString("id");
    }

    /** The waiting history of one day, asked as WaitingHistoryController asks it. */
    private JSONArray history(long dayStart) throws Exception {
        // The quoted 'Z' is printed as a literal letter. Setting GMT on the next line makes that
        // letter true, so a UTC midnight prints as T00:00:00.000Z.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The range runs from dayStart to dayStart + DAY. type=0 asks for waiting history.
        return new JSONArray(app.request("GET", "/admin/historybydate?type=0&start=" + format.format(new Date(dayStart))
                + "&end=" + format.format(new Date(dayStart + DAY)), null));
    }

    private static List<String> ids(JSONArray items) throws Exception {
        List<String> ids = new ArrayList<>();
        // Keeps the server's order. An item without "_id" throws a JSONException, which fails the
        // test.
        for (int i = 0; i < items.length(); i++) ids.add(items.getJSONObject(i).getString("_id"));
        return ids;
    }
}
