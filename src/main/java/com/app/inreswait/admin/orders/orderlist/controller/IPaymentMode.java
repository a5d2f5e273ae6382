/*
 * Integer codes for payment modes, shared as interface constants; values run 0 to 3, then jump to
 * 12.
 */
package com.app.inreswait.admin.orders.orderlist.controller;

public interface IPaymentMode {
    int COD = 0;
    int PAYU = 1;
    int MOBIKWIK = 2;
    int PAYTM = 3;
    int CARD_ON_PAYMENT = 12;

}
