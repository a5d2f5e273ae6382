package com.fenviza.feedback.database.roomentity;

import androidx.room.Embedded;

/**
 * The restaurant of an OutletInfo. Stored inside the OutletInfo row and read from the server's
 * outlet JSON with Gson, so the field names are the JSON keys.
 */
public class Outlet {

    private String _id;

    private String brand;

    private String parentCompany;

    private String restaurantName;

    @Embedded(prefix = "address_")
    private Address address;

    public Outlet() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getParentCompany() {
        return parentCompany;
    }

    public void setParentCompany(String parentCompany) {
        this.parentCompany = parentCompany;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
