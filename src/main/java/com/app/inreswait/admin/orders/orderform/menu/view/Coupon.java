/*
 * Plain data holder for a coupon result. It has six public fields, five ints and a message string,
 * all filled by one constructor; the field defaults are zero and an empty message.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

public class Coupon {

    public int value = 0;

    public int type = 0;

    public int minAmount = 0;

    public int maxAmount = 0;

    public String msg = "";

    public int status = 0;

    public Coupon(int value, int type, int minAmount, int maxAmount, String msg, int status) {
        super();
        this.value = value;
        this.type = type;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.msg = msg;
        this.status = status;
    }

}
