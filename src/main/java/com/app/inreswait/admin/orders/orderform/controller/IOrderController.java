/*
 * Declares the contract the order-form screen uses to drive an order: choosing and preparing an
 * order builder, editing the cart, reading menu data, pricing, applying coupons, and placing or
 * updating the order. OrderController implements it by passing menu and storage work to an
 * OrderModel and per-order state to the builder.
 */
package com.app.inreswait.admin.orders.orderform.controller;

import android.content.Intent;

import com.app.inreswait.admin.orders.orderform.menu.view.Menu;
import com.app.inreswait.admin.orders.orderform.model.OrderModel;
import com.app.inreswait.admin.orders.orderform.view.OrderBuilder;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public interface IOrderController {

    void setOrderData(Order order);

    Order getOrder();

    ArrayList<OrderItems> getOrderedList();

    /**
     * This must run before any call that reads or changes the current order, because those calls
     * go through the builder it creates.
     */
    void prepareOrderBuilder(int orderType, int buildRequestType,OrderBuilder.ViewCallback callback);

    Map<String, ArrayList<Menu>> getMenuMap();

    void queryDeliveryAddress(String localId, String addressId);

    void addMenuToCart(final Menu menu);

    void minusMenuFromCart(final Menu menu);

    /**
     * position indexes menuCart and must be within its bounds.
     */
    void addedToCart(ArrayList<OrderItems> menuCart, int position);

    void removedFromCart(ArrayList<OrderItems> menuCart, int position);

    void updateMenuMap();

    ArrayList<Menu> getAllMenuItems(boolean discardRecommended);

    void onDestroy();

    void addDataChangeObserver(Observer observer);

    void removeObserver(Observer observer);

    void takeOrder();

    void updateOrder();

    void requestOrderDataFromServer();

    void forceRefreshMenu();

    void checkClientDetails(String countryCode, String phoneNumber);

    void addressViewCreated();
    void onViewDestroy();
    List<Menu> getMenu(String mCategoryName);

    boolean isDataInMemory();

    boolean applyCoupon(String mCoupouncode);

    void onCouponApplied(String mCopounCode, double discountAmt);

    OrderModel getModel();

    boolean checkMinOrderForDelivery(double subCost, double cost);
    void setTotalCost(double subCost,int itemCount);
    /**
     * Returns whether the result was handled, and returns false when no builder exists.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
