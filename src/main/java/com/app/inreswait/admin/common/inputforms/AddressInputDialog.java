/*
 * Builds the content view of the edit-address dialog that AddressDetailsForm.showInputDialog
 * opens, and posts the edited address to the server. inflateView must be called first: it inflates
 * the layout, binds the fields and fills them from the form's current getAddress() result. In
 * EXISTING status that result is the selected saved Address itself. On the positive button,
 * updateAddress validates the fields and sends a JSON request. On success it writes the new values
 * into that Address and hands it back to the form.
 */
package com.app.inreswait.admin.common.inputforms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.orders.orderlist.view.Address;
import com.app.inreswait.admin.tools.NetworkTools;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInputDialog {

    /**
     * The form that opened this dialog. It supplies the context and the starting address, and
     * receives the result.
     */
    private AddressDetailsForm callback;
    private EditText mNameTxt, mPincode, mAddress, mLandmark, mCity;
    private static final String API_UPDATE_ADDRESS = "/client/updateDeliveryAddress";
    /**
     * Taken from callback.getAddress(), so it may be the form's selected saved address object
     * itself.
     */
    private Address address;
    private View mView;

    public AddressInputDialog(AddressDetailsForm callback) {
        this.callback = callback;
    }

    public View inflateView() {
        mView = LayoutInflater.from(callback.getContext()).inflate(R.layout.address_input_layout, null);
        onViewCreated(mView);
        return mView;
    }

    /**
     * Reuses the form's layout. It forces the content section visible with 10-pixel side and
     * bottom padding and hides the modif_layout row.
     */
    public void onViewCreated(View view) {
        view.findViewById(androidx.preference.R.id.content).setVisibility(View.VISIBLE);
        view.findViewById(androidx.preference.R.id.content).setPadding(10,0,10,10);
        view.findViewById(R.id.modif_layout).setVisibility(View.GONE);
        initializeViews();
        // Must come after initializeViews, because fillData writes into the fields bound there.
        address = callback.getAddress();
        fillData(address);
    }

    /**
     * Applies the same rules in the same order as AddressDetailsForm.validateEntryFields, but to
     * this dialog's own fields.
     */
    public boolean validateEntryFields() {
        if (mNameTxt.getText() == null || mNameTxt.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(getContext(), "Please enter Nickname !");
            return false;
        }

        if (mNameTxt.length() > 199) {
            ToastHelper.showFailToast(getContext(),
                    getContext().getResources().getString(R.string.username_maxlimit));
            return false;
        }

        if (mAddress.getText() == null || mAddress.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(getContext(), "Please enter Address !");
            return false;
        }

        if (mLandmark.getText() == null || mLandmark.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(getContext(), "Please enter Landmark !");
            return false;
        }

        if (mPincode.getText() == null || mPincode.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(getContext(), "Please enter Pincode !");
            return false;
        }

        return true;
    }

    /**
     * When offline it returns without a message. When validation fails it returns after that
     * method's toast.
     */
    public void updateAddress(){
        if (!NetworkTools.isNetworkConnected() || !validateEntryFields())
            return;
        JSONObject obj = new JSONObject();
        try {
            final String name = mNameTxt.getText().toString();
            final String pincode = mPincode.getText().toString();
            final String fullAddress = mAddress.getText().toString();
            final String landmark = mLandmark.getText().toString();
            // Id, city and phone come from the starting address. The label, pincode, full address
            // and landmark come from the fields.
            obj.put("addrId", address.getId());
            obj.put("addrLabel", name);
            obj.put("pinCode", pincode);
            obj.put("addrFull", fullAddress);
            obj.put("landmark", landmark);
            obj.put("city", address.getCity());
            obj.put("phno", address.getPhno());

            String  url = FenviZaNetworkRequestManager.serverURL + API_UPDATE_ADDRESS;

            FenviZaJsonObjectRequest putRequest = new FenviZaJsonObjectRequest(url,
                    obj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            address.name = name;
                            address.pincode = pincode;
                            address.address = fullAddress;
                            address.landmark = landmark;
                            // The list entry is replaced first, then the same object is selected.
                            // This way both the saved list and the form's fields show the edit.
                            callback.updateAddressList(address); //update address list
                            callback.onSavedAddressSelected(address);
                            ToastHelper.showSuccessToast(callback.getContext(), "Address modified!");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastHelper.showFailToast(callback.getContext(), "There was a error updating address");
                        }
                    });

            FenviZaNetworkRequestManager.getInstance(callback.getContext()).sendRequest(putRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initializeViews(){
        mNameTxt = (mView.findViewById(R.id.addr_nickname_txt));
        mPincode  = (mView.findViewById(R.id.pin_txt));
        mAddress = (mView.findViewById(R.id.del_addr_txt));
        mLandmark = (mView.findViewById(R.id.landmark_txt));
        mCity = (mView.findViewById(R.id.city_txt));
    }

    public void fillData(Address address) {
        mNameTxt.setText(address.getName());
        mPincode.setText(address.getPincode());
        mAddress.setText(address.getAddress());
        mLandmark.setText(address.getLandmark());
    }

    /**
     * Writes the field text into the held address and returns that same object, not a copy.
     */
    public Address getAddress() {
        address.name = mNameTxt.getText().toString();
        address.pincode = mPincode.getText().toString();
        address.address = mAddress.getText().toString();
        address.landmark = mLandmark.getText().toString();

        return address;
    }

    public Context getContext(){
        return callback.getContext();
    }
    /**
     * The edit dialog's OnShowListener calls this so the keyboard opens on the nickname field.
     */
    public void requestFocus(){
        mNameTxt.requestFocus();
        FormUtils.showKeyboard(mNameTxt);
    }
}
