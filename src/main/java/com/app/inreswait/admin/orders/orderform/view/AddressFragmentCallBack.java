package com.app.inreswait.admin.orders.orderform.view;

/**
 * Callback interface to send data back
 * to the containing activity
 *
 */
public interface AddressFragmentCallBack {

  /**
   * Method called when address view is created
   */
  void onAddressViewCreated();
}
