/*
 * Defines the calls an orders screen view accepts: setup with a fragment, list refresh and
 * replacement, search start and stop, blinking of pending orders, offline mode and attaching a
 * controller.
 */
package com.app.inreswait.admin.orders.orderlist.view;

import android.view.View;

import com.app.inreswait.admin.orders.orderlist.controller.IOrdersController;

import java.util.ArrayList;

public interface IOrdersUI {
    void getBlinkAllowed();
    void onCreate(View view, OrdersFragment fragment);
    void stoListRefresh();
    void search(String string);
    void stopSearch();
    void updateOrderList(ArrayList<Order> orderList);
    void blinkPendingContainer();
    void clearBlinkingTasks();
    void changeOffline(boolean status);
    void attachController(IOrdersController iOrdersController);
}
