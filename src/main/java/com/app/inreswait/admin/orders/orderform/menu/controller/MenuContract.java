/*
 * Table and column name constants for the locally stored menu data. There are three tables: menu
 * items, every available add-on, and add-ons placed in the cart, which are tied to an order by a
 * local order id. Each nested entry class implements BaseColumns, so each table also gets the
 * standard _ID and _COUNT names. The outer class cannot be instantiated and serves only as a
 * namespace for these constants.
 */
package com.app.inreswait.admin.orders.orderform.menu.controller;

import android.provider.BaseColumns;

import com.app.inreswait.admin.database.IBaseContract;

public class MenuContract implements IBaseContract {

	/**
	 * Private, so the contract is used only through its static constants.
	 */
	private MenuContract(){}

	/**
	 * A category value, not a column name, kept at the outer level rather than in an entry class.
	 */
	public static final String RECOMMENDED_CATEGORY = "RECOMMENDED";
	
	/**
	 * Helper class for the menu items table
	 */
	public static class MenuEntry implements BaseColumns{

		public static final String TABLE_NAME  = "menu_table";
		public static final String CATEGORY  = "categoryName";
		/**
		 * Separate from BaseColumns._ID, which is "_id", so the item id and the row id have
		 * distinct column names.
		 */
		public static final String ID  = "vID";
		public static final String TITLE  = "title";
		public static final String DESCRIPTION = "description";
		public static final String POS_ID = "pos_itemId";
		public static final String POS_SID = "pos_idine_sitemCode";
        public static final String POS_UOM = "pos_idine_uom";
		public static final String COST ="cost";
		public static final String IS_AVAIL = "is_avail";
		public static final String CUISINE = "cuisine";
		public static final String MENU_TYPE = "menu_type";
		public static final String FOOD_TYPE = "food_type";
		public static final String SPICY_INDEX = "spicy_index";
		public static final String AVAIL_TIME = "avail_time";
		public static final String DISCOUNT = "discount";    
		public static final String IS_CATERING   = "is_catering";
		public static final String ZOMATO_TREAT = "is_zomato_treat";
		public static final String IS_ORDERED = "isOrdered";
		public static final String QUANTITY = "quantity";
		public static final String FEATURED_ITEM = "featured_item";

	} 
	
	/**
	 * Helper class for all Add-on items
	 */
	public static class AddonEntry implements BaseColumns{
		public static final String TABLE_NAME  = "allmenuAddOns";
		/**
		 * ITEM_ID, MENU_ID, TITLE, POS_ID, QUANTITY, COST and IS_CATERING use the same strings in
		 * both add-on tables, so one projection of these columns fits either table.
		 */
		public static final String ITEM_ID  = "vItemId";
		public static final String MENU_ID  = "vMenuId";
		public static final String TITLE  = "vMenuitem";
		public static final String POS_ID = "pos_itemId";
		public static final String QUANTITY = "iQuantity";
		public static final String COST ="iCost";
		public static final String IS_CATERING = "is_catering";
	} 
	
	

	/**
	 * Helper class for menu add-ons cart items
	 */
	public static class AddonCartEntry implements BaseColumns{
		public static final String TABLE_NAME  = "menuAddOns";
		public static final String ITEM_ID  = "vItemId";
		public static final String MENU_ID  = "vMenuId";
		public static final String TITLE  = "vMenuitem";
		public static final String POS_ID = "pos_itemId";
		public static final String QUANTITY = "iQuantity";
		public static final String COST ="iCost";
		/**
		 * The only column the cart table adds over the add-on table; it links each cart add-on row
		 * to a locally created order.
		 */
		public static final String LOCAL_ORDER_ID ="vLocalOrderID";
		public static final String IS_CATERING = "is_catering";
	} 

	
	
}
