/*
 * Defines the builder that creates or edits an order. It tracks a menu cart and its costs and
 * taxes, exposes an Observer for model notifications, and handles activity results and
 * address-view setup.
 */
package com.app.inreswait.admin.orders.orderform.builderdata;

import android.content.Intent;

import com.app.inreswait.admin.orders.orderform.menu.view.Menu;
import com.app.inreswait.admin.orders.orderform.view.OrderBuilder;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.orders.orderlist.view.Taxes;

import java.util.ArrayList;
import java.util.Observer;

public interface IOrderBuilder {

    /**
     * Request codes that say whether the builder starts a new order or edits an existing one.
     */
    int BUILD_REQUEST_NEW   = 0;
    int BUILD_REQUEST_EDIT  = 1;

    int DISABLED = 0;
    int ENABLED = 1;
    /**
     * CASH_ON_DELIVERY shares the value 0 with DISABLED, so each value only has meaning in the
     * field it is used for.
     */
    int CASH_ON_DELIVERY = 0;
    int HOME_DELIVERY = 2;
    int TAKE_AWAY = 3;

    /**
     * Order state codes; SYNC_DIRTY is 0 and STATUS_ACCEPTED is 1.
     */
    int SYNC_DIRTY = 0;
    int STATUS_ACCEPTED = 1;
    int ORDER_SOURCE = 4;


    Observer getObserver();
    void setOrderBuilderType(OrderBuilder.OrderBuilderType type);
    void create();
    void setCost(double totalCost, double subTotal, int itemCount, ArrayList<Taxes> taxes);
    void copyOrderedData(Order order);
    void exit();
    void updateMenuCart(ArrayList<OrderItems> list);
    void addMenuToCart(Menu menu);
    void minusMenuFromCart(Menu menu);
    ArrayList<OrderItems> getOrderedList();
    Order getOrder();
    String getUserPhoneNumber();
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    boolean isValidCountryCode();
    void addressViewCreated();
}
