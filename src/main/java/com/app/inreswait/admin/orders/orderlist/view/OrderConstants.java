/*
 * Distinct integer codes for order sources, shared through Order; no constant here uses the value
 * 2.
 */
package com.app.inreswait.admin.orders.orderlist.view;

public interface OrderConstants {
    int    SRC_WEB        = 0;
    int    SRC_B2C        = 1;
    int    SRC_FOODPANDA  = 3;
    int    SRC_B2BAPP     = 4;
    int    SRC_ZOMATO     = 5;
    int    SRC_SCOOTSY    = 6;
    int    SRC_SWIGGY     = 7;
}
