package com.app.inreswait.admin.orders.orderform.model;

/**
 * Constants used to identify what kind
 * of message was sent through observer
 *
 */

public interface OrderUpdateIdentifier {

  /** Constant refers to menu data received from server */
  int MENU_MAP = 0;
  /** Constant refers to client details received from server */
  int CLIENT_DETAILS = 1;
  /** Constant refers to order success message */
  int ORDER_SUCCESS = 2;
  /** Constant refers to order failure message */
  int ORDER_FAILURE = 3;
  /** Constant refers to order failed due to server error */
  int ORDER_ERROR = 4;
  /** Constant refers to error message from server while fetching menu & staff details */
  int MENU_REQUEST_ERROR = 5;
  /** Constant refers to device not connected to internet */
  int ORDER_NO_INTERNET = 6;
  /** Constant refers to order saved locally as there was no internet */
  int ORDER_SUCCESS_OFFLINE = 7;
  /** Constant refers to error while trying to fetch staff details */
  int STAFF_DATA_ERROR = 9;
  /** Constant refers to billing not received from server */
  int BILLING_REQUEST_ERROR = 10;
  /** Constant referes to successfully received adrees details */
  int SUCCESS_ADDRESS_RESPONSE = 11;
  /** Constant refrees to ordercart is updated */
  int ORDER_CART_UPDATED = 12;
  /** Constant refers to coupon was applied successfully */
  int COUPON_APPLIED = 13;
  /** Constant refers to reloading menu again */
  int RELOADING_MENU = 14;
  /** Constant refers to loading menu complete message */
  int LOAD_MENU_COMPLETE = 15;
  /** Constant refers to diner details received from server */
  int DINER_DETAILS = 16;
}
