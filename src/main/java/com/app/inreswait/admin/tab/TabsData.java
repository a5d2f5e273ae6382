/*
 * Holds the display names of the app's tabs as string constants, so tab code labels and compares
 * tabs against one shared set of names.
 */
package com.app.inreswait.admin.tab;

/**
 * Class contains constants for tab names.
 */
public class TabsData {

    public static final String SPA_TAB = "Stylist";
    public static final String RESERVATION_TAB = "Reservations";
    public static final String WALKIN_TAB = "Waiting";
    public static final String TABLES_TAB = "Tables";
    public static final String HISTORY_TAB = "History";
    public static final String DELIVERY_TAB = "Delivery";
    public static final String CATERING_TAB = "Catering";
    public static final String EVENTS_TAB = "Events";
    public static final String HOTEL_TAB = "Rooms";
    public static final String ORDERS_TAB = "Orders";

}
