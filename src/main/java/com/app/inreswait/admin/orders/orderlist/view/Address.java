package com.app.inreswait.admin.orders.orderlist.view;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A delivery address of a guest: the server's copy (_id set) or one typed into the order form
 * (_id null). Stored locally in the deliveryAddress table and parsed with Gson inside the diner
 * profile; the alternate names are the keys the address update call uses.
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "_id", alternate = {"addrId"})
    public String _id;
    /**
     * The label the guest gave the address, e.g. "Home".
     */
    @SerializedName(value = "name", alternate = {"addrLabel"})
    public String name;
    @SerializedName(value = "address", alternate = {"addrFull"})
    public String address;
    public String landmark;
    public String city;
    public String state;
    @SerializedName(value = "pincode", alternate = {"pinCode"})
    public String pincode;
    public String phno;

    public Address() {
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getPhno() {
        return phno;
    }

    public void setPhno(String phno) {
        this.phno = phno;
    }

    /**
     * True when none of the fields the address form edits (label, address, landmark, pincode)
     * holds text.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(address)
                && TextUtils.isEmpty(landmark) && TextUtils.isEmpty(pincode);
    }
}
