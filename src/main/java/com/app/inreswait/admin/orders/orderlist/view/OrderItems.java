/*
 * Holds one cart line: menu id, title, cost, quantity and point-of-sale identifiers, plus
 * customization and add-on arrays whose selection flags it can set or clear together. Order's cart
 * methods find lines by _id and change quantity directly.
 */
package com.app.inreswait.admin.orders.orderlist.view;

public class OrderItems {
    public String _id;
    public String menuItem;
    public String description;
    public double cost;
    public int quantity;
    //Pos ID from idine 
    public String posId;
    public String idineSitemId;
    public String UOM;
    public int itemId;
    private String category;
    private int isTreat;

    public MenuCustomization[] customizations;
    public MenuAddons[] addons;

    /**
     * Menu-based constructor used by Order.addMenuToCart; itemId stays 0, and addons and
     * customizations stay null until set.
     */
    public OrderItems(String title, String category, String description, String menuId, double cost, int quantity) {
        this.menuItem = title;
        this.description = description;
        this._id = menuId;
        this.cost = cost;
        this.quantity = quantity;
        this.category = category;
    }
    /**
     * Id-based constructor; description and category stay null here.
     */
    public OrderItems(String id, String menuItem, double cost, int quantity, int itemId, MenuAddons[] addons, MenuCustomization[] cust) {
        this._id = id;
        this.menuItem = menuItem;
        this.quantity = quantity;
        this.itemId = itemId;
        this.cost = cost;
        this.addons = addons;
        this.customizations = cust;
    }

    public MenuAddons[] getAddons() {
        return addons;
    }

    public void setAddons(MenuAddons[] addons) {
        this.addons = addons;
    }

    public MenuCustomization[] getCustomizations() {
        return customizations;
    }

    public void setCustomizations(MenuCustomization[] customizations) {
        this.customizations = customizations;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Clears the flag on every customization item and add-on and skips null arrays; each
     * customization's items are cleared both in the inner loop and by cust.resetSelection, with
     * the same result.
     */
    public void resetSelection(){
        if(customizations != null) {
            for (MenuCustomization cust : customizations) {
                if(cust.custItems != null) {
                    for (MenuCustItem custItem : cust.custItems) {
                        custItem.setSelection(false);
                    }
                }
                cust.resetSelection();
            }
        }
        if(addons != null) {
            for (MenuAddons addon : addons) {
                addon.setSelection(false);
            }
        }
    }

    /**
     * Marks every customization item and add-on as selected, with the same null checks.
     */
    public void setSelection(){
        if(customizations != null) {
            for (MenuCustomization cust : customizations) {
                cust.setSelection();
            }
        }
        if(addons != null) {
            for (MenuAddons addon : addons) {
                addon.setSelection(true);
            }
        }
    }

    public void setPosId(String pos_id){
        this.posId = pos_id;
    }

    public void setIdineSitemId(String idine_sitemId){
        this.idineSitemId = idine_sitemId;
    }

    public void setIdineUOM(String uom){
        this.UOM = uom;
    }

    public void setIsTreat(int isTreat){
        this.isTreat = isTreat;
    }

    public int getIsTreat(){
        return isTreat;
    }

}
