/*
 * Serializable data holder for one visit in a guest's timeline: status, type, times as strings,
 * bill, source, restaurant and feedback, plus the items ordered. UserTimelineController groups
 * these entries by reservation year and sorts them by reservedTime. Because it is Serializable,
 * every field must stay serializable, including the OrderItems in the list, or serialization fails
 * at runtime.
 */
package com.app.inreswait.admin.usertimeline.controller;

import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTimeline implements Serializable {
    /**
     * Stays null until set by the full constructor or setId.
     */
    private String id = null;
    private int status;
    private int type;
    private String comments;
    private String seatedTime;
    /**
     * The controller parses this as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in GMT and orders entries by
     * comparing the raw strings. An entry in any other format is left out of the grouped list.
     */
    private String reservedTime;
    private String registerTime;
    private double bill;
    private int source;
    private String medium;
    private String restaurantName;

    /**
     * Exposed as getGroupCount and setGroupCount.
     */
    private int count;
    private double overallRating;
    private String tablenames;
    private String mFeedBackComments;

    /**
     * Starts as an empty list rather than null, but setOrderList can replace it with anything,
     * including null.
     */
    private ArrayList<OrderItems> mOrderItems=new ArrayList<OrderItems>();
    /**
     * Defaults to false until setLastItem is called.
     */
    private boolean mLastItem;

    public UserTimeline() {
    }

    /**
     * Count, rating, table names, feedback comments and order items are not set here, so they keep
     * their defaults of 0, null or an empty list.
     */
    public UserTimeline(String id, int status, int type, String comments,
            String seatedTime, String reservedTime, String registerTime, double bill_amt, int source, String restaurantName, final String medium) {
        super();
        this.id = id;
        this.status = status;
        this.type = type;
        this.comments = comments;
        this.seatedTime = seatedTime;
        this.reservedTime = reservedTime;
        this.registerTime = registerTime;
        this.bill = bill_amt;
        this.source = source;
        this.restaurantName = restaurantName;
        this.medium = medium;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSeatedTime() {
        return seatedTime;
    }

    public void setSeatedTime(String seatedTime) {
        this.seatedTime = seatedTime;
    }

    public String getReservedTime() {
        return reservedTime;
    }

    public void setReservedTime(String reservedTime) {
        this.reservedTime = reservedTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public double getBill() {
        return bill;
    }

    public void setBill(double bill_amt) {
        this.bill = bill_amt;
    }


    public int getGroupCount() {
        return count;
    }
    public void setGroupCount(int count) {
        this.count = count;
    }

    public double getOverAllRating() {
        return overallRating;
    }
    public void setOverAllRating(double overAllRating) {
        this.overallRating = overAllRating;
    }

    /**
     * Reads the field written by setTableNames.
     */
    public String getTbaleNames() {
        return tablenames;
    }
    public void setTableNames(String tableNames) {
        this.tablenames = tableNames;
    }

    public String getFeedbackComments() {
    return mFeedBackComments;

}
    public void setFeedbackComments(String comments) {
        this.mFeedBackComments = comments;

    }
    /**
     * Returns the stored list itself, so changes made by the caller also change this entry.
     */
    public ArrayList<OrderItems> getOrderList() {
        return mOrderItems;

    }
    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setOrderList(ArrayList<OrderItems> list) {
        this.mOrderItems = list;

    }
    /**
     * Set this user timeline to be the last item in the list
     * @param lastItem
     */
    public void setLastItem(boolean lastItem) {
        mLastItem = lastItem;
    }

    public boolean isLast() {
        return mLastItem;
    }

    public int getSource() { return source; }

    public String getMedium() { return medium; }

    public String getRestaurantName() { return restaurantName; }

    public void setRestaurantName(String restaurantName) { this.restaurantName = restaurantName; }

    public void setSource(int source) { this.source = source; }

    public void setMedium(String medium) { this.medium = medium; }
}
