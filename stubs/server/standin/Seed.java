// Seed data of the stand-in restaurant server: the demo, multi-restaurant and migrated (employee PIN) accounts, their restaurants, tables, config, menu and events.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Seed {

    static final String DEMO_EMAIL = "demo@example.com";
    static final String DEMO_PASSWORD = "demo123";
    /** An account with two restaurants: login leads to the restaurant dashboard. */
    static final String MULTI_EMAIL = "multi@example.com";
    static final String MULTI_PASSWORD = "multi123";
    /** An account whose restaurant is migrated to a company group: its employees log in by PIN. */
    static final String MIGRATED_EMAIL = "migrated@example.com";
    static final String MIGRATED_PASSWORD = "migrated123";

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
                "appactionbarColor", "#FF8B0000", "appactionbartitleColor", "#FFFFFFFF", "appbgColor", "#FFF5F5F5",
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
                "exotelid", "demobistro1", "exoteltoken", "exo-demo-token",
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
                "guestname", "Valet Guest", "guestphoneno", "919000000001"));
        r.loyaltyPoints.put("9000000001", 500L);
        r.coupons.put("WELCOME10", "10% off on food");
        r.orderCoupons.put("WELCOME10", map("value", 10L, "type", 0L, "minAmount", 0L, "maxAmount", 0L));
        r.orderCoupons.put("FLAT50", map("value", 50L, "type", 1L, "minAmount", 500L, "maxAmount", 0L));

        // The order menu: the featured Paneer Tikka also appears first under RECOMMENDED.
        Map<String, Object> paneer = map("_id", server.newId(), "title", "Paneer Tikka",
                "description", "Cottage cheese grilled in the tandoor", "category", "Starters", "cost", 250L,
                "is_avail", 1L, "food_type", 1L, "spicy_index", 1L, "posId", "P101", "idineSitemId", "S101", "UOM", "PLT",
                "addons", list(map("_id", server.newId(), "name", "Mint Chutney", "cost", 30L, "quantity", 1L,
                        "posId", "A101")));
        r.menu.add(recommended(paneer));
        r.menu.add(paneer);
        r.menu.add(map("_id", server.newId(), "title", "Chicken 65", "description", "", "category", "Starters",
                "cost", 300L, "is_avail", 1L, "food_type", 2L, "spicy_index", 2L, "posId", "P102",
                "idineSitemId", "S102", "UOM", "PLT"));
        r.menu.add(map("_id", server.newId(), "title", "Butter Chicken", "description", "Creamy tomato gravy",
                "category", "Mains", "cost", 350L, "is_avail", 1L, "food_type", 2L, "posId", "P201",
                "idineSitemId", "S201", "UOM", "PLT",
                "customizations", list(map("_id", server.newId(), "name", "Spice level", "isMultiselect", 0L,
                        "isMandatory", 1L, "items", list(
                                map("_id", server.newId(), "name", "Mild", "cost", 0L, "quantity", 1L),
                                map("_id", server.newId(), "name", "Hot", "cost", 10L, "quantity", 1L))))));
        r.menu.add(map("_id", server.newId(), "title", "Dal Makhani", "description", "Black lentils",
                "category", "Mains", "cost", 220L, "is_avail", 1L, "food_type", 1L, "posId", "P202",
                "idineSitemId", "S202", "UOM", "BWL"));
        r.menu.add(map("_id", server.newId(), "title", "Kulfi", "description", "", "category", "Desserts",
                "cost", 150L, "is_avail", 0L, "food_type", 1L, "posId", "P301", "idineSitemId", "S301", "UOM", "PCS"));
        // Delivery is free from 1000 up; the threshold line comes before the charge it applies to.
        r.billing.add(map("name", "DeliveryChargeThreshold", "value", 1000L));
        r.billing.add(map("name", "Delivery Charge", "value", 40L));
        r.billing.add(map("name", "GST", "value", 5L));
        r.riders.add(map("name", "Vikram Singh", "phno", "9000000021"));
        r.riders.add(map("name", "Neha Joshi", "phno", "9000000022"));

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
        // A past evening, ten days ago, whose guest came.
        long pastDay = (System.currentTimeMillis() / 86_400_000L - 10) * 86_400_000L;
        String pastId = server.newId();
        r.events.add(map("_id", pastId, "name", "Harvest Supper", "status", true,
                "date", RestaurantServer.iso(pastDay), "startTime", "7:00 PM", "endTime", "10:00 PM",
                "venue", "Indoor", "desc", "Seasonal four-course supper",
                "eventMgrName", "Ravi", "eventMgrPhno", "9000000003", "eventMgrEmail", "events@example.com",
                "guestList", list(map("_id", server.newId(), "eventId", pastId, "name", "Anil Menon",
                        "phoneNumber", "9000000014", "email", "anil.menon@example.com", "__v", 1L,
                        "emailSubscription", 1L, "guestCount", 2L, "confirmedCount", 2L, "imported", 0L,
                        "rsrvStatus", 1L, "type", 0L, "tysent", 0L, "tableName", "", "tableId", 0L,
                        "autoConfirmed", 0L, "invited", true, "prepaidBill", 0L,
                        "registerTime", RestaurantServer.iso(pastDay - 5 * 86_400_000L),
                        "reservedTime", RestaurantServer.iso(pastDay + 13 * 3_600_000L),
                        "arrivalTime", RestaurantServer.iso(pastDay + 13 * 3_600_000L)))));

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

        RestaurantServer.Restaurant harbour = branch(server, r, "Harbour Grill", "Mumbai", "");
        server.accounts.put(MULTI_EMAIL, new RestaurantServer.Account(MULTI_EMAIL, MULTI_PASSWORD,
                list(r.id, harbour.id)));

        RestaurantServer.Restaurant migrated = branch(server, r, "Group Kitchen", "Pune", "group-demo");
        migrated.config.put("customer_migration", true);
        Map<String, Object> outletPermission = new LinkedHashMap<>(permissions);
        outletPermission.put("_id", server.newId());
        outletPermission.put("outlet", map("_id", migrated.id, "restaurantName", migrated.name,
                "brand", migrated.name, "parentCompany", "Demo Group",
                "address", map("city", migrated.city, "area", "Koregaon Park", "state", "Maharashtra",
                        "street", "North Main Road", "zipCode", "411001", "zone", "West", "country", "India")));
        migrated.employees.add(map("_id", server.newId(), "name", "Host Two", "email", "host2@example.com",
                "employeeId", "E200", "phone", "9000000004", "status", 1L, "username", "host2",
                "empPwd", "1234", "outletPermissions", list(outletPermission)));
        server.accounts.put(MIGRATED_EMAIL, new RestaurantServer.Account(MIGRATED_EMAIL, MIGRATED_PASSWORD,
                list(migrated.id)));
    }

    /** A further restaurant with the config and tables of the first one, under its own name and id. */
    private static RestaurantServer.Restaurant branch(RestaurantServer server, RestaurantServer.Restaurant from,
                                                      String name, String city, String companyGroupId) {
        RestaurantServer.Restaurant b = new RestaurantServer.Restaurant(server.newId(), name, city);
        b.sections.addAll(from.sections);
        for (Map<String, Object> table : from.tables) {
            Map<String, Object> copy = new LinkedHashMap<>(table);
            copy.put("_id", server.newId());
            b.tables.add(copy);
        }
        b.slots.addAll(from.slots);
        b.config.putAll(from.config);
        b.config.put("_id", b.id);
        b.config.put("restaurantName", name);
        b.config.put("companyGroupId", companyGroupId);
        server.restaurants.put(b.id, b);
        return b;
    }

    /** The copy of a menu item that lists it under RECOMMENDED; it keeps the item's id. */
    private static Map<String, Object> recommended(Map<String, Object> item) {
        Map<String, Object> copy = new LinkedHashMap<>(item);
        copy.put("category", "RECOMMENDED");
        return copy;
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
