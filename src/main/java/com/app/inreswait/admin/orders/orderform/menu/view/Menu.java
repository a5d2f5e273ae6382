/*
 * Menu item model: a record with public fields, built from its core fields in the constructor. POS
 * ids, unit of measure, add-ons, customizations, quantity and a featured flag are set afterwards
 * through setters. resetSelection clears any chosen customizations and add-ons on the item so that
 * it can be used for a new selection.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;

public class Menu {

	public String title;
	public String description;
    public String menuId;
    public double cost;
    public int is_avail;
    public String categoryName;
    public int cuisine;
    public int menu_type;
    public int food_type;
    /**
     * Package-private and not set by the constructor, so they stay zero unless code in this
     * package assigns them.
     */
    int beverageType1;
    int beverageType2;
    /**
     * Starts at zero; getQuantity and setQuantity read and write this same public field.
     */
    public int quantity = 0;
    /**
     * Null until setAddons is called; resetSelection skips a null array.
     */
    public MenuAddons[] addons = null;
    public MenuCustomization[] customizations = null;
	public float discount;
    int time_to_ready;
    public int spicy_index;
    public int avail_time;
    public String posId;
    public String idineSitemId;
    public String UOM;
    /**
     * Package-private and separate from isFeaturedItem; the featured getter and setter below use
     * isFeaturedItem, not this field.
     */
    int featured_item;

    float rating_val;
    float rating_count;

    int stock;

    /**
     * Non-zero if this menu item is marked as a featured item
     */
    private int isFeaturedItem = 0;
	
	
	/**
	 * POJO constructor for menu items
	 * 
	 */
	public Menu(String title, String description, String menuId, int is_avail, 
			String categoryName, int cuisine, int menu_type, int food_type, 
			int spicy_index, int avail_time, double cost, float discount) {
			
		   this.title = title;
		   this.description = description;
		   this.menuId = menuId;
		   this.is_avail=is_avail;
		   this.categoryName = categoryName;
		   this.cuisine = cuisine;
		   this.menu_type = menu_type;
		   this.food_type = food_type;
		   this.spicy_index = spicy_index;
		   this.avail_time = avail_time;
		   this.cost = cost;
		   this.discount = discount;
		}
	

   public int getQuantity() {
		return quantity;
	}


	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public MenuAddons[] getAddons() {
		return addons;
	}


	public void setAddons(MenuAddons[] addons) {
		this.addons = addons;
	}


	public void setCustomizations(MenuCustomization[] customizations) {
		this.customizations = customizations;
	}
	
	
	public void setIdineSitemId(String idineSitemId) {
		this.idineSitemId = idineSitemId;
	}


	public void setPosId(String posId) {
		this.posId = posId;
	}

    public void setUOM(String UOM) {
        this.UOM = UOM;
    }

	public String getTitle() {
		return title;
	}


	public MenuCustomization[] getCustomizations() {
		return customizations;
	}
   
	/**
	 * Resets all selections of the menu items including customizations and add-ons
	 */
	public void resetSelection() {
		// Either array may be null for an item without options, so each loop has its own guard.
		if (customizations != null) {
			for (MenuCustomization customization : customizations) {
				customization.resetSelection();
			}
		}

		if (addons != null) {
			for (MenuAddons addon : addons) {
				// Add-ons are only deselected; the item's quantity is left unchanged by a reset.
				addon.setSelection(false);
			}
		}

	}


	public void setIsFeaturedItem(int featuredItem){
		isFeaturedItem = featuredItem;
	}

	public int getIsFeaturedItem(){
		return isFeaturedItem;
	}

}
