/*
 * Fragment that inflates the address entry form under a themed context and tells its host when the
 * form view exists. onAttach takes the host as the callback, and onViewCreated finds the form,
 * sets its list index and signals the host. onStart then fills the form from an "address" argument
 * when one was supplied.
 */
package com.app.inreswait.admin.orders.orderform.view;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.inputforms.AddressDetailsForm;
import com.app.inreswait.admin.orders.orderlist.view.Address;

/**
 * A simple {@link Fragment} subclass that holds
 * the view for address input
 *
 */
public class AddressInputFragment extends Fragment {

  private AddressDetailsForm mAddressForm;
  private AddressFragmentCallBack mCallback;

  public static AddressInputFragment newInstance() {
    AddressInputFragment addressInputFragment = new AddressInputFragment();
    return addressInputFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.thin_ab);
    LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
    return localInflater.inflate(R.layout.address_details_form, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mAddressForm = (AddressDetailsForm) view.findViewById(R.id.address_layout);
    // Listeners are attached on a later pass of the view's message queue, after the current layout
    // work, rather than right away.
    view.post(new Runnable() {
      @Override
      public void run() {
        mAddressForm.setListeners();
      }
    });
    mAddressForm.setListIndex(2);
    // The host is signalled only after the form field is set, so it can look up the form at once.
    mCallback.onAddressViewCreated();
  }

  @Override
  public void onStart() {
    getActivity().supportInvalidateOptionsMenu();
    // Runs on every start, so the form is refilled from the argument each time the fragment
    // starts.
    if (getArguments() != null && getArguments().getSerializable("address") != null) {
      Address address = (Address) getArguments().getSerializable("address");
      mAddressForm.fillData(address);
    }
    super.onStart();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host context must implement AddressFragmentCallBack; any other host fails here with a
    // ClassCastException.
    mCallback = (AddressFragmentCallBack) context;

  }





}
