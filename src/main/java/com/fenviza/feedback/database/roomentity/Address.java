/*
 * A plain holder whose seven string fields match the JSON keys one for one and, through Outlet's
 * @Embedded(prefix = "address_"), become columns such as address_city. Nothing is checked, so any
 * field may be null.
 */
package com.fenviza.feedback.database.roomentity;

/**
 * Postal address of an Outlet, stored in the outlet's row and read from the server's outlet JSON
 * with Gson.
 */
public class Address {

    private String area;

    private String city;

    private String country;

    private String state;

    private String street;

    /**
     * Kept as a String, so leading zeros and letters in postal codes survive.
     */
    private String zipCode;

    private String zone;

    /**
     * The empty constructor lets Room create the object and then fill it through the setters.
     */
    public Address() {
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
