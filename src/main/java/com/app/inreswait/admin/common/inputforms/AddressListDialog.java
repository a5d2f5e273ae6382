/*
 * Dialog fragment that lists saved addresses so the user can pick one. It is created with
 * newInstance, given the list with setAddressList, and shown with the three-argument show, which
 * stores the AddressDetailsForm. onViewCreated then builds an AddressListAdapter over the list and
 * marks the form's current selection. A pick calls the form's onSavedAddressSelected and closes
 * the dialog. The list and the form live only in fields, not in the arguments Bundle.
 */
package com.app.inreswait.admin.common.inputforms;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.orders.orderlist.view.Address;

import java.util.List;

public class AddressListDialog extends DialogFragment {

    /**
     * Set by show() and read in onViewCreated and setSelected.
     */
    AddressDetailsForm callback;
    List<Address> addressList;
    int mNum;
    AddressListAdapter adapter;

    /**
     * Stores num in the arguments Bundle, which the system restores when it recreates the
     * fragment, unlike the fields.
     */
    static AddressListDialog newInstance(int num) {
        AddressListDialog f = new AddressListDialog();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    public void setAddressList(List<Address> list){
        addressList = list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setTitle("Select Address");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new AddressListAdapter(addressList, this);
        adapter.setSelectedAddress(callback.getSelectedAddress());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A picker the system recreated (after a rotation, say) has lost its form and list, so it
        // closes without a window or a view.
        if (callback == null) {
            setShowsDialog(false);
            dismiss();
        }
        mNum = getArguments().getInt("num");

        // Pick a style based on the num.
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        // With num 7, as the form passes, (7-1)%6 is 0, so no case matches. The style stays
        // STYLE_NORMAL and the theme stays 0, which lets the framework choose the theme.
        switch ((mNum-1)%6) {
            case 1: style = DialogFragment.STYLE_NO_TITLE; break;
            case 2: style = DialogFragment.STYLE_NO_FRAME; break;
            case 3: style = DialogFragment.STYLE_NO_INPUT; break;
            case 4: style = DialogFragment.STYLE_NORMAL; break;
            case 5: style = DialogFragment.STYLE_NORMAL; break;
            case 6: style = DialogFragment.STYLE_NO_TITLE; break;
            case 7: style = DialogFragment.STYLE_NO_FRAME; break;
            case 8: style = DialogFragment.STYLE_NORMAL; break;
        }
        switch ((mNum-1)%6) {
            case 4: theme = android.R.style.Theme_Holo; break;
            case 5: theme = android.R.style.Theme_Holo_Light_Dialog; break;
            case 6: theme = android.R.style.Theme_Holo_Light; break;
            case 7: theme = android.R.style.Theme_Holo_Light_Panel; break;
            case 8: theme = android.R.style.Theme_Holo_Light; break;
        }
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns no view when no form is attached, which matches the early close in onCreate.
        return callback == null ? null : inflater.inflate(R.layout.address_list, container, false);
    }

    /**
     * Stores the form before the transaction is committed, so onCreate later finds callback
     * non-null.
     */
    public void show(FragmentTransaction ft, String tag, AddressDetailsForm callback) {
        this.callback = callback;
        super.show(ft, tag);
    }

    /**
     * The adapter calls this when a row is checked. It hands the address to the form and then
     * closes the dialog.
     */
    public void setSelected(Address address){
        callback.onSavedAddressSelected(address);
        dismiss();
    }
}
