package com.app.inreswait.admin.orders.orderlist.view;

/**
 * One add-on on an order item. cost and quantity are stored as given.
 */
public class MenuAddons {
    public String mId;
    public double cost;
    public int quantity;
    public String name;
    /**
     * This flag is only for selection at frontend.
     **/
    public boolean isSelected = false;
    /**
     * Not set by the constructor; it stays null until setPosId is called.
     */
    private String posId;
    // This is to add key Pos ID in addons
    public MenuAddons(String mId, double cost, int quantity, String name) {
        this.mId = mId;
        this.cost = cost;
        this.quantity = quantity;
        this.name = name;
    }

    public void setPosId (String idineID) {
        this.posId = idineID;
    }

    public String getPosId () {
        return posId;
    }

    public void setSelection(boolean flag) {
        isSelected = flag;
    }
}
