/*
 * Holds one order's data: customer details, address, costs, taxes, status, delivery and driver
 * fields, timestamps and a mutable list of OrderItems. Most members are plain accessors. The cart
 * methods change orderItems in place, matching entries to a Menu by comparing menu.menuId with
 * each item's _id. addMenuToCart and minusMenuFromCart raise or lower quantities and add or drop
 * entries, while setOrderedItems and updateMenuCart replace the whole list. resetInputData clears
 * the typed customer and entry fields but keeps items, costs, ids and status, so one Order can be
 * reused for a new entry.
 */
package com.app.inreswait.admin.orders.orderlist.view;

import com.app.inreswait.admin.orders.orderform.menu.view.Menu;

import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

/**
 * Implementing OrderConstants makes the SRC_ codes reachable through Order and its subclasses
 * without qualification.
 */
public class Order implements OrderConstants {
    private int type;
    private String _id;
    private String userId;
    private Address address;
    private String username;
    private String useremail;
    private String userphoneno;
    private String resId;
    private String addressId;
    private Date time;
    private int status;
    private double cost;
    private int payment_type;
    /**
     * Starts as an empty list, but the 12-argument constructor replaces it with its argument, and
     * the cart methods need that list to be non-null.
     */
    private ArrayList<OrderItems> orderItems = new ArrayList<>();
    private int vendor;
    private String billNumber;
    private double delivery_cost;
    private double packaging_cost;
    private String orderID;
    private int synced;
    /**
     * Defaults to 30 unless setEst_delv_time is called; neither constructor sets it.
     */
    private int est_delv_time = 30;
    private int cancel_reason;
    private int source;
    private Date accepted_time;
    private Date modified_time;
    private Date dispatched_time;
    private ArrayList<Taxes> taxes;
    private Date delv_time;
    /**
     * Kept apart from status; nothing in this class copies one into the other.
     */
    private int oldStatus;
    private int state;
    private int billPndg;
    private String delivery_id;
    private String tracking_link;
    private String driver_phno;
    private String driver_name;
    private int est_arr_time, etp;
    private String serviceable;
    /**
     * Read through getCancelledTime but written through setCnl_time.
     */
    private Date cnl_time;
    private int payment_status = 0;
    private String localId;
    private String orderTakenBy;
    private String comments;
    private double prepaidAmount;
    private double subCost;
    private double discount;
    private String copounCode;
    private Date orderForLater;
    private String outletName;

    /**
     * Minimal constructor: only type, local id and order id are set, and orderItems keeps its
     * empty list.
     */
    public Order(int orderType, String localID, String orderID) {
        this.localId = localID;
        this.type = orderType;
        this.orderID = orderID;
    }

    /**
     * Full constructor; the address argument is an id string stored in addressId, while the
     * Address object field stays null until setAddress is called.
     */
    public Order(
            String _id,
            String userId,
            String username,
            String useremail,
            String resId,
            String address,
            Date time,
            ArrayList<OrderItems> orderItems,
            int status,
            double cost,
            int paymentType,
            String userphoneno
    ) {
        this._id = _id;
        this.userId = userId;
        this.username = username;
        this.useremail = useremail;
        this.resId = resId;
        this.addressId = address;
        this.time = time;
        // The list is stored by reference, so later cart changes also edit the caller's list.
        this.orderItems = orderItems;
        this.status = status;
        this.cost = cost;
        this.payment_type = paymentType;
        this.userphoneno = userphoneno;
    }

    public String getUserphoneno() {
        return userphoneno;
    }

    public Date getTime() {
        return time;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getResId() {
        return resId;
    }

    public String getUseremail() {
        return useremail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public double getCost() {
        return cost;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes an Integer, so passing null throws NullPointerException on unboxing;
     * DeliveryConfirmationDialog passes getStatus() + 1.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<OrderItems> getOrderItems() {
        return orderItems;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public double getDelivery_cost() {
        return delivery_cost;
    }

    public void setDelivery_cost(double delivery_cost) {
        this.delivery_cost = delivery_cost;
    }

    public double getPackaging_cost() {
        return packaging_cost;
    }

    public void setPackaging_cost(double packaging_cost) {
        this.packaging_cost = packaging_cost;
    }

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public int getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(int cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public int getEst_delv_time() {
        return est_delv_time;
    }

    public void setEst_delv_time(int est_delv_time) {
        this.est_delv_time = est_delv_time;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public Date getAccepted_time() {
        return accepted_time;
    }

    public void setAccepted_time(Date accepted_time) {
        this.accepted_time = accepted_time;
    }

    public Date getDelv_time() {
        return delv_time;
    }

    public void setDelv_time(Date delv_time) {
        this.delv_time = delv_time;
    }

    public Date getModified_time() {
        return modified_time;
    }

    public void setModified_time(Date modified_time) {
        this.modified_time = modified_time;
    }

    public Date getDispatched_time() {
        return dispatched_time;
    }

    public void setDispatched_time(Date dispatched_time) {
        this.dispatched_time = dispatched_time;
    }

    public int getVendor() {
        return vendor;
    }

    public void setVendor(int vendor) {
        this.vendor = vendor;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getBillPndg() {
        return billPndg;
    }

    public void setBillPndg(int billPndg) {
        this.billPndg = billPndg;
    }

    public String getDelivery_id() {
        return delivery_id;
    }

    public void setDelivery_id(String delivery_id) {
        this.delivery_id = delivery_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getTracking_link() {
        return tracking_link;
    }

    public void setTracking_link(String tracking_link) {
        this.tracking_link = tracking_link;
    }

    public String getDriver_phno() {
        return driver_phno;
    }

    public void setDriver_phno(String driver_phno) {
        this.driver_phno = driver_phno;
    }

    public int getEst_arr_time() {
        return est_arr_time;
    }

    public void setEst_arr_time(int est_arr_time) {
        this.est_arr_time = est_arr_time;
    }

    public int getEtp() {
        return etp;
    }

    public void setEtp(int etp) {
        this.etp = etp;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Taxes> getTaxes() {
        return taxes;
    }

    public void setTaxes(ArrayList<Taxes> taxes) {
        this.taxes = taxes;
    }

    public String getServiceable() {
        return serviceable;
    }

    public void setServiceable(String serviceable) {
        this.serviceable = serviceable;
    }

    /**
     * Returns cnl_time; the matching setter is setCnl_time.
     */
    public Date getCancelledTime() {
        return cnl_time;
    }

    public void setCnl_time(Date cnl_time) {
        this.cnl_time = cnl_time;
    }

    public int getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(int oldStatus) {
        this.oldStatus = oldStatus;
    }

    public int getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(int payment_status) {
        this.payment_status = payment_status;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    /**
     * setPhoneNumber, setUserName and setEmail write the same fields the full constructor fills,
     * and resetInputData clears all three.
     */
    public void setPhoneNumber(String phone) {
        this.userphoneno = phone;
    }

    public void setUserName(String userName) {
        this.username = userName;
    }

    public void setEmail(String email) {
        this.useremail = email;
    }

    /**
     * The Double is unboxed into cost, so null throws NullPointerException.
     */
    public void setOrderCost(Double orderCost) {
        this.cost = orderCost;
    }

    public Address getAddress() {
        return this.address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Replaces the list reference rather than copying it, like updateMenuCart.
     */
    public void setOrderedItems(ArrayList<OrderItems> orderedItems) {
        this.orderItems = orderedItems;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    /**
     * Lowers by one the quantity of every item whose _id equals menu.menuId, and removes entries
     * at 1 or below; it does not stop at the first match. menu.menuId must be non-null.
     */
    public void minusMenuFromCart(final Menu menu) {
        ListIterator<OrderItems> iterator = orderItems.listIterator();
        while (iterator.hasNext()) {
            OrderItems orderItem = iterator.next();
            if (menu.menuId.equals(orderItem._id)) {
                if (orderItem.quantity > 1) {
                    // Removing and re-adding through the iterator puts the same object back at its
                    // old index, and next() does not return the added element, so the loop moves
                    // on; e.g. quantity 3 becomes 2 in place.
                    iterator.remove();
                    orderItem.quantity--;
                    iterator.add(orderItem);
                } else {
                    // Quantity 1 or below drops the entry instead of leaving a zero.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Raises the first item whose _id matches menu.menuId by one and returns; if none matches,
     * appends a new item built from the menu.
     */
    public void addMenuToCart(final Menu menu) {
        ListIterator<OrderItems> iterator = orderItems.listIterator();
        while (iterator.hasNext()) {
            OrderItems orderItem = iterator.next();
            if (menu.menuId.equals(orderItem._id)) {
                // Same remove-and-add step as minusMenuFromCart, which keeps the item at its
                // index.
                iterator.remove();
                orderItem.quantity++;
                iterator.add(orderItem);
                return;
            }
        }
        // create new order item
        OrderItems item = new OrderItems(
                menu.getTitle(),
                menu.categoryName,
                menu.description,
                menu.menuId,
                menu.cost,
                menu.quantity
        );
        // The new item starts at menu.quantity, not 1, and receives the menu's own customizations
        // array, so selection changes on it also show through the menu.
        item.setIdineSitemId(menu.idineSitemId);
        item.setPosId(menu.posId);
        item.setIdineUOM(menu.UOM);
        item.setAddons(menu.getAddons());
        item.setCustomizations(menu.customizations);
        // After a full pass the iterator sits at the end, so this appends; an empty cart ends up
        // with this item as its only entry.
        iterator.add(item);
    }

    /**
     * Clears only customer, entry and address data; items, costs, taxes, ids, type and status are
     * kept.
     */
    public void resetInputData() {
        username = null;
        useremail = null;
        userphoneno = null;
        orderTakenBy = null;
        billNumber = null;
        address = null;
        time = null;
        comments = null;
    }

    /**
     * Same as setOrderedItems: stores the given list itself.
     */
    public void updateMenuCart(ArrayList<OrderItems> menuCart) {
        orderItems = menuCart;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getOrderTakenBy() {
        return orderTakenBy;
    }

    public void setOrderTakenBy(String orderTakenBy) {
        this.orderTakenBy = orderTakenBy;
    }


    public double getPrepaidAmount() {
        return prepaidAmount;
    }

    public void setPrepaidAmount(double prepaidAmount) {
        this.prepaidAmount = prepaidAmount;
    }


    public double getSubCost() {
        return subCost;
    }

    public void setSubCost(double subCost) {
        this.subCost = subCost;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getCopounCode() {
        return copounCode;
    }

    public void setCopounCode(String copounCode) {
        this.copounCode = copounCode;
    }

    /**
     * DeliveryConfirmationDialog reads this and needs it non-null to build its calendar.
     */
    public Date getOrderForLater() {
        return orderForLater;
    }

    public void setOrderForLater(Date orderForLater) {
        this.orderForLater = orderForLater;
    }

    public void setOutletName(String name){
        outletName = name;
    }

    public String getOutletName(){
        return outletName;
    }
}
