/*
 * Specializes the order builder for home delivery orders by adding an address form to the shared
 * order flow. create makes a delivery Order, and init runs view setup, display settings and
 * listeners in that order, with the address fragment inflated before the base views. Once the
 * fragment reports its view, addressViewCreated binds the form and loads any address already on
 * the order. Observer messages carrying client, diner or address data fill the form before they
 * are passed to the base update. Validation requires a valid address and the minimum order for
 * delivery.
 */
package com.app.inreswait.admin.orders.orderform.view;

import android.os.Message;
import android.widget.TextView;

import androidx.media.R;

import com.app.inreswait.admin.common.inputforms.AddressDetailsForm;
import com.app.inreswait.admin.orders.orderform.model.OrderUpdateIdentifier;
import com.app.inreswait.admin.orders.orderlist.view.Address;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.usertimeline.data.DinerProfile;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;
import java.util.Observable;

import kotlin.Pair;

/**
 *  Implementation class for home delivery view
 *
 */
public class HomeDelivery extends OrderBuilder {

  private AddressDetailsForm mAddressForm;

  public HomeDelivery(OrderBuilder.ViewCallback viewCallback) {
    super(viewCallback);
  }

  @Override
  public void initializeViews() {
    mCallback.inflateAddressInputFragment();
    super.initializeViews();
  }

  @Override
  public void create() {
    // The order is built with the HOME_DELIVERY type and both ids from the callback before
    // onCreate runs.
    mOrder = new Order(HOME_DELIVERY, mCallback.getLocalOrderID(), mCallback.getOrderID());
    onCreate();
  }

  @Override
  public void init() {
    initializeViews();
    setDisplayPreperances();
    setListeners();
  }


  private void requestAddressDetails() {
    mCallback.queryDeliveryAddress(mOrder.getLocalId(), mOrder.getAddressId());
  }


  @Override public void setDisplayPreperances() {

    TextView title = ((TextView) mCallback.getSupportActionBar().getCustomView().findViewById(R.id.title));
    final String addTitle = mContext.getString(com.app.inrestowait.R.string.add_home_delivery);
    // Editing and adding get different action bar titles; list index 3 is set on the details form
    // before the base display settings run.
    if (getOrderBuilderType() == OrderBuilderType.EDIT) {
      title.setText(mContext.getString(com.app.inrestowait.R.string.edit_home_delivery));
    } else {
      title.setText(addTitle);
    }
    mOrderDetailsForm.setListIndex(3);
    super.setDisplayPreperances();
  }


  @Override public void setListeners() {
    super.setListeners();
  }



  @Override boolean validateCustomOrderData() {
    //Check if address is correct then only check min order value
    if (mAddressForm.validateEntryFields()) {
      mOrder.setAddress(mAddressForm.getAddress());
      if (!mCallback.checkMinOrderForDelivery(mOrder.getSubCost(), mOrder.getCost())) {
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void update(Observable observable, Object data) {

    Message message = (Message) data;
    if (message == null) {
      return;
    }
    switch (message.what) {
      case OrderUpdateIdentifier.CLIENT_DETAILS:
        ArrayList<UserDetails> userDetails = (ArrayList<UserDetails>) message.obj;
        UserDetails detailsObject = null;
        if (userDetails != null) {
          // Only the first entry of the list is used.
          detailsObject = userDetails.get(0);
        }
        // When editing and no client was found, the address form is left as it is; otherwise it is
        // filled, or reset when details are null. Both branches pass the message to the base
        // update and return, which skips the call at the end.
        if (detailsObject == null
          && getOrderBuilderType() == OrderBuilderType.EDIT) {
          super.update(observable, data);
        } else {
          fillAddressData(detailsObject);
          super.update(observable, data);
        }
        return;
      case OrderUpdateIdentifier.DINER_DETAILS:
        Pair<DinerProfile, UserDetails> result = (Pair<DinerProfile, UserDetails>) message.obj;
        mCustomerDetails.setDinerCheckResult(result);
        UserDetails details = result.getSecond();
        if (details == null
          && getOrderBuilderType() == OrderBuilderType.EDIT) {
          super.update(observable, data);
        } else {
          fillAddressData(details);
          super.update(observable, data);
        }
        return;
      // Unlike the cases above this one breaks, so the base update at the end still runs after the
      // address is stored on the order.
      case OrderUpdateIdentifier.SUCCESS_ADDRESS_RESPONSE:
        Address address = (Address) message.obj;
        if (mAddressForm != null) {
          mAddressForm.fillData(address);
        }
        mOrder.setAddress(address);
        break;
      default:
        break;
    }
    super.update(observable, data);
  }

  private void fillAddressData(UserDetails details) {
    // Does nothing until addressViewCreated has bound the form.
    if (mAddressForm != null) {
      if (details != null) {
        mAddressForm.setAddressList(details.getAddressList());
      } else {
        mAddressForm.resetAddressField(true);
      }
    }
  }

  @Override
  public void onUserProfileReceived(UserDetails details) {
    if (details != null) {
      fillAddressData(details);
    }
  }

  @Override public void addressViewCreated() {
    mAddressForm = ((AddressDetailsForm) mRootView.findViewById(com.app.inrestowait.R.id.address_layout));
    mAddressForm.setActivity(mCallback.getActivity());
    Address address = mOrder.getAddress();
    if (address != null) {
      // A saved address with an id is offered as a one-entry list, while one without an id is
      // written straight into the fields.
      if (address.getId() != null) {
        ArrayList<Address> addressList = new ArrayList<>();
        addressList.add(address);
        mAddressForm.setAddressList(addressList);
      } else {
        mAddressForm.fillData(address);
      }
      // When editing, the customer profile is requested again and the form is collapsed.
      if (getOrderBuilderType() == OrderBuilderType.EDIT) {
        mCustomerDetails.requestUserProfile();
        mAddressForm.onCollapsed();
      }
    }
    super.addressViewCreated();
  }

  @Override
  public void onResume() {
  }
}
