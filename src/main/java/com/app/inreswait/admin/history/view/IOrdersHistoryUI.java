/*
 * Contract for the orders history view: it is created with its root view and fragment, gets a
 * controller, receives order lists, and handles search start and stop as well as the end of a list
 * refresh.
 */
package com.app.inreswait.admin.history.view;

import android.view.View;

import com.app.inreswait.admin.history.controller.IOrdersHistoryController;
import com.app.inreswait.admin.orders.orderlist.view.Order;

import java.util.ArrayList;

public interface IOrdersHistoryUI {

    void onCreate(View view, OrdersHistoryFragment ordersHistoryFragment);

    void attachController(IOrdersHistoryController controller);

    void onWindowFocusChanged(boolean hasFocus);

    void updateOrderList(ArrayList<Order> orderList);

    void stopListRefres();

    void search(String text);

    void stopSearch();
}
