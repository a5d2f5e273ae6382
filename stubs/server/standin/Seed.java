// Seed data of the stand-in restaurant server: one demo account, one restaurant, its tables and config.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Seed {

    static final String DEMO_EMAIL = "demo@example.com";
    static final String DEMO_PASSWORD = "demo123";

    private Seed() {
    }

    static void load(RestaurantServer server) {
        RestaurantServer.Restaurant r = new RestaurantServer.Restaurant(server.newId(), "Demo Bistro", "Bengaluru");
        String indoor = server.newId();
        String terrace = server.newId();
        r.sections.add(map("_id", indoor, "name", "Indoor"));
        r.sections.add(map("_id", terrace, "name", "Terrace"));
        int[] capacity = {2, 4, 4, 6, 2, 4};
        for (int i = 0; i < capacity.length; i++) {
            String section = i < 4 ? "Indoor" : "Terrace";
            r.tables.add(map("_id", server.newId(), "tablename", "T" + (i + 1), "tableno", (long) (i + 1),
                    "tablecapacity", (long) capacity[i], "comment", "", "status", 2L, "section", section,
                    "secId", i < 4 ? indoor : terrace, "posId", "", "expfree", 0L, "sourceOfOccupancy", 0L,
                    "position", (long) i));
        }
        // 12:00-15:00 and 19:00-23:00 in India (GMT+05:30).
        r.slots.add(map("_id", server.newId(), "name", "Lunch", "type", 0L, "maxcovers", 40L,
                "range", list(map("from", "2020-01-01T06:30:00.000Z", "to", "2020-01-01T09:30:00.000Z"))));
        r.slots.add(map("_id", server.newId(), "name", "Dinner", "type", 0L, "maxcovers", 60L,
                "range", list(map("from", "2020-01-01T13:30:00.000Z", "to", "2020-01-01T17:30:00.000Z"))));

        r.config.putAll(map(
                "_id", r.id, "restaurantName", r.name, "companyGroupId", "", "customer_migration", false,
                "rr_intg", false,
                "appactionbarColor", "#FF8B0000", "appactionbartitleColor", "#FFFFFFFF", "appbgColor", "#FF300000",
                "countrycode", 91L, "digits", 10L, "currencyApp", "0x20B9", "currencyHTML", "Rs.",
                "roundOff", 0L, "slotSelection", 0L, "quotedwait", 1L, "calltype", 0L, "msgtype", 0L,
                "lylttype", 0L, "enbFbWalkins", 0L, "enbGuestDetails", 0L, "delCmtMan", 0L,
                "ovrGeoFencing", 1L, "ordermenu", 0L, "locAppAccess", 1L, "enbValet", 1L,
                "capGuestTemp", 0L, "guestTempQuest", "", "enbDinDel", 0L, "section", 1L,
                "email", 1L, "gender", 1L, "vip", 1L, "veg", 0L, "dnd", 0L, "bday", 1L, "anniv", 1L,
                "addr", 1L, "billno", 1L, "nationality", 1L, "hni", 1L, "preferences", 1L,
                "preferences_music", 1L, "preferences_smoking", 1L, "preferences_family", 1L,
                "Walk_In", 1L, "Reservation", 1L, "Repeat", 1L, "Dine_Out", 0L, "TOTAL", 1L,
                "mdaApplyOn", 0L, "localPOSEnabled", 0L, "minwait", 15L,
                "cmpNames", list("Walk-in", "Phone", "Website"),
                "natVal", list("IN", "US", "GB", "AE"),
                "ordTakers", list("Asha", "Ravi"),
                "ageGrp", list("18-25", "26-40", "41-60", "60+"),
                "guestsizectg", list(
                        map("start", 1L, "end", 2L, "baseinc", 10L, "inc", 5L),
                        map("start", 3L, "end", 4L, "baseinc", 15L, "inc", 5L),
                        map("start", 5L, "end", 99L, "baseinc", 20L, "inc", 10L)),
                "enbRedeem", true, "enbPinDeletion", false, "reserveBill", true,
                "tabs", map("reservation", true, "tables", true, "stylists", false, "waiting", true,
                        "online_orders", true, "delivery", true, "catering", false)));
        r.customerTags.addAll(Arrays.asList("Regular", "Allergy"));
        r.reservationTags.addAll(Arrays.asList("Birthday", "Anniversary", "Business"));
        r.valets.add(map("_id", server.newId(), "otp", "4321", "carNumber", "KA01AB1234",
                "guestname", "Valet Guest", "guestphoneno", "9000000001"));
        r.coupons.put("WELCOME10", "10% off on food");

        // A members' evening three days from now, 19:30-23:00 in India (14:00 GMT start).
        long day = (System.currentTimeMillis() / 86_400_000L + 3) * 86_400_000L;
        String eventId = server.newId();
        List<Object> guests = new ArrayList<>();
        String[][] invited = {{"Meera Rao", "9000000011", "4"}, {"Karan Shah", "9000000012", "2"},
                {"Lena Fernandes", "9000000013", "3"}};
        for (String[] g : invited) {
            guests.add(map("_id", server.newId(), "eventId", eventId, "name", g[0], "phoneNumber", g[1],
                    "email", g[0].toLowerCase().replace(' ', '.') + "@example.com", "__v", 0L,
                    "emailSubscription", 1L, "guestCount", Long.parseLong(g[2]), "confirmedCount", 0L,
                    "imported", 0L, "rsrvStatus", 0L, "type", 0L, "tysent", 0L, "tableName", "", "tableId", 0L,
                    "autoConfirmed", 0L, "invited", true, "prepaidBill", 0L,
                    "registerTime", RestaurantServer.iso(System.currentTimeMillis()),
                    "reservedTime", RestaurantServer.iso(day + 14 * 3_600_000L)));
        }
        r.events.add(map("_id", eventId, "name", "Members' Tasting Evening", "status", true,
                "date", RestaurantServer.iso(day), "startTime", "7:30 PM", "endTime", "11:00 PM",
                "venue", "Terrace", "desc", "Five-course tasting menu with wine pairing",
                "eventMgrName", "Asha", "eventMgrPhno", "9000000003", "eventMgrEmail", "events@example.com",
                "guestList", guests));

        Map<String, Object> permissions = new LinkedHashMap<>();
        List<Object> menu = new ArrayList<>();
        for (String item : Arrays.asList("Reservations", "Online Orders", "Delivery and Catering",
                "Waiting and Walkins", "Tables", "Settings")) {
            menu.add(map("itemName", item, "viewPermission", true, "addPermission", true,
                    "editPermission", true, "deletePermission", true, "downloadPermission", false));
        }
        permissions.putAll(map("_id", server.newId(),
                "outlet", map("_id", r.id, "restaurantName", r.name, "brand", r.name, "parentCompany", r.name,
                        "address", map("city", r.city, "area", "Indiranagar", "state", "Karnataka",
                                "street", "100 Feet Road", "zipCode", "560038", "zone", "East", "country", "India")),
                "role", map("_id", server.newId(), "roleName", "Host", "reserveAppPermission", true,
                        "reserveMenu", menu)));
        r.employees.add(map("_id", server.newId(), "name", "Host One", "email", "host1@example.com",
                "employeeId", "E100", "phone", "9000000002", "status", 1L, "username", "host1",
                "empPwd", "1234", "outletPermissions", list(permissions)));

        server.s3Config.putAll(map("accessKey", "STANDINDEMOACCESSKEY", "secretKey", "standin-demo-secret-key",
                "bucket", "inrestocustomerimages", "region", "ap-south-1"));
        server.buckets.put("inrestocustomerimages", new java.util.HashMap<>());

        server.restaurants.put(r.id, r);
        server.accounts.put(DEMO_EMAIL, new RestaurantServer.Account(DEMO_EMAIL, DEMO_PASSWORD, list(r.id)));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static List<Object> list(Object... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
