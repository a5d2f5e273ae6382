/*
 * Serializable tax or charge line with a name, amount and percent. The constructor leaves _id and
 * orderID unset, and orderID has its own accessors.
 */
package com.app.inreswait.admin.orders.orderlist.view;

import java.io.Serializable;

public class Taxes implements Serializable {

    public String name, _id, orderID;
    public double percent, amount;

    public Taxes(String name, double amount, double percent){
        this.name=name;
        this.amount=amount;
        this.percent=percent;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
