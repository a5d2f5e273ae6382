/*
 * Holds one option in a customization group: id, cost, quantity, name and a selection flag changed
 * through setSelection.
 */
package com.app.inreswait.admin.orders.orderlist.view;

public class MenuCustItem {

    public String mId;
    public String mParentID;
    public double cost;
    public int quantity;
    public String name;
    /**
     * This flag is only for selection at frontend.
     **/
    public boolean isSelected = false;

    public MenuCustItem(String mId, double cost, int quantity, String name) {
        this.mId = mId;
        this.cost = cost;
        this.quantity = quantity;
        this.name = name;
    }

    /**
     * Only this constructor sets mParentID; its float cost widens to double with binary rounding,
     * e.g. 0.1f becomes 0.10000000149.
     */
    public MenuCustItem(String mId, float cost, int quantity, String name, String parentID) {
        this.mId = mId;
        this.cost = cost;
        this.quantity = quantity;
        this.name = name;
        this.mParentID = parentID;
    }

    public void setSelection(boolean flag) {
        isSelected = flag;
    }
}
