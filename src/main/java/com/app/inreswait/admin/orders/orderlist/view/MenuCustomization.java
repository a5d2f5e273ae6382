/*
 * Groups a customization's options under one name and id, with int flags for multi-select and
 * mandatory, and sets or clears the selection of all its options at once.
 */
package com.app.inreswait.admin.orders.orderlist.view;

public class MenuCustomization {
    public int isMultiselect;
    public String cust_name;
    public MenuCustItem[] custItems;
    public String mId;
    public int isMandatory;

    public MenuCustomization(int isMultiselect, String cust_name, MenuCustItem[] custItems, String mId, int mandatory) {
        this.isMultiselect = isMultiselect;
        this.cust_name = cust_name;
        this.custItems = custItems;
        this.mId = mId;
        this.isMandatory = mandatory;
    }

    /**
     * Both selection methods skip a null custItems array and otherwise change every item in it.
     */
    public void resetSelection() {
        if (custItems != null) {
            for (MenuCustItem cItem : custItems) {
                cItem.setSelection(false);
            }
        }
    }

    public void setSelection() {
        if (custItems != null) {
            for (MenuCustItem cItem : custItems) {
                cItem.setSelection(true);
            }
        }
    }
}
