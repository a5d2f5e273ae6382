/*
 * Holds one named cost line with its amount, plus a key and two values for where MDA applies:
 * subtotal (0) or total (1).
 */
package com.app.inreswait.admin.orders.orderform.builderdata;

/**
 * Billing entity
 * has cost details
 */

public class Billing {
    public String name;
    public double value;

    public static final String MDA_APPLY_ON = "mdaApplyOn";
    public static final int MDA_ON_SUBTOTAL = 0;
    public static final int MDA_ON_TOTAL    = 1;

    public Billing(String name, double value) {
        this.name = name;
        this.value = value;
    }
}
