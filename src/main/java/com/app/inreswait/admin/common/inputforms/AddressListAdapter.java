/*
 * RecyclerView adapter for the saved-address picker, with one row per Address showing its label, a
 * single-line summary and a checkbox. setSelectedAddress must be called before any row binds,
 * because onBindViewHolder compares each row's _id with that id to pre-check the current address.
 * Checking a box reports that row's Address to the owning AddressListDialog.
 */
package com.app.inreswait.admin.common.inputforms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.orders.orderlist.view.Address;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {

    List<Address> addressList;
    private AddressListDialog fragment;
    /**
     * Id of the form's current selection. Each bind compares it with equals against the row's _id.
     */
    private String id;
    private Address selected_addr = null;

    public AddressListAdapter(List<Address> list, AddressListDialog callback){
        addressList = list;
        fragment = callback;
    }

    public void setItems(List<Address> list){
        addressList = list;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.address_items, viewGroup, false);
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, final int position) {
        holder.label.setText(addressList.get(position).getName());
        // Joins address, landmark, city and pincode with single spaces, for example "A B C D".
        holder.address_txt.setText(addressList.get(position).getAddress() + " " +
        addressList.get(position).getLandmark() + " " + addressList.get(position).getCity() +
                " " + addressList.get(position).getPincode());

        holder.chkSelected.setChecked(id.equals(addressList.get(position)._id));
        // The tag carries the row's Address, so the click listener reads the bound item instead of
        // a captured position.
        holder.chkSelected.setTag(addressList.get(position));

        holder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                Address address = (Address) cb.getTag();

                // Only checking a box reports a pick, and unchecking does nothing. The picker
                // closes after a pick.
                if (cb.isChecked()) {
                    fragment.setSelected(address);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return addressList == null ? 0 : addressList.size();
    }

    public void setSelectedAddress(String idSelected){
        id = idSelected;
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder  {
        TextView label, address_txt;
        CheckBox chkSelected;

        AddressViewHolder(View v) {
            super(v);
            label =  v.findViewById(R.id.label);
            address_txt = v.findViewById(R.id.address_txt);
            chkSelected = v.findViewById(R.id.address_selector);
        }
    }
}
