/*
 * Defines setters for an order's fields: client name, email, ordered items, taker, bill number,
 * times, cost and dates.
 */
package com.app.inreswait.admin.orders.orderform.builderdata;

import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.util.ArrayList;
import java.util.Date;

public interface IOrder {

    /**
     * Consecutive integer keys, 0 to 8, each naming one order field.
     */
    int NAME = 0;
    int PHONE = 1;
    int EMAIL = 2;
    int MENU = 3;
    int COST = 4;
    int ADMIN = 5;
    int BILL = 6;
    int OTIME = 7;
    int DTIME = 8;

    void setClientName(String name);
    void setEmail(String email);
    void setOrderItems(ArrayList<OrderItems> list);
    void setOrderTakenBy(String id);
    void setBillNumber(String billNumber);
    void setOrderTime(long orderTime);
    void setTimeOfDelivery(String timeOfDelivery);
    void setOrderCost(Double cost);
    void setDateOfDelivery(Date date);
    void setOrderDate(Date orderDate);
}
