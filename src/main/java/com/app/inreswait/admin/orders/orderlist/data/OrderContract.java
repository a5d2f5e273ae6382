/*
 * Holds the table name and column names of the orderList table as string constants.
 */
package com.app.inreswait.admin.orders.orderlist.data;

import android.provider.BaseColumns;

import com.app.inreswait.admin.database.IBaseContract;

public class OrderContract implements IBaseContract {
	
	/**
	 * The private constructor keeps the contract as a holder for the nested OrderEntry constants
	 * only.
	 */
	private OrderContract() {}
	
	/**
	 * Implementing BaseColumns also brings in the inherited _ID and _COUNT names alongside these.
	 */
	public static class OrderEntry implements BaseColumns {
		public static final String TABLE_NAME 				= "orderList";
		/**
		 * UserAddressResponseListener also writes the column names vID, vLocalOrderID, iSynced and
		 * vPhonenumber to the deliveryAddress table.
		 */
		public static final String ID 		  				= "vID";
		public static final String LOCAL_ORDER_ID 			= "vLocalOrderID";
		public static final String IS_SYNCED 				= "iSynced";
		public static final String ORDER_ID 				= "vOrderID";
		public static final String TAKEN_BY 				= "vTakenBy";
		public static final String COST 					= "iCost";
		public static final String USER_NAME 				= "vUserName";
		public static final String USER_ID					= "vUserId";
		public static final String PHONE_NUMBER 			= "vPhonenumber";
		public static final String USER_EMAIL 				= "vUserEmail";
		public static final String DRIVER_NAME 				= "vDriverName";
		public static final String DRIVER_PHONENUMBER 		= "vDriverPhno";
		public static final String TRACKING_LINK 			= "vTrackingLink";
        /**
         * Unlike most names here, this one and ORDER_FOR_LATER have no short prefix, so a search
         * by prefix misses them.
         */
        public static final String OUTLET_NAME = "outletName";
		public static final String DELIVERY_ID 				= "vDeliveryID";
		public static final String ESTIMATED_TIME 			= "iEstTime";
		public static final String EST_ARRIVAL_TIME 		= "iEstArrTime";
		public static final String COMMENTS 				= "vComments";
		public static final String PAYMENT_TYPE	 			= "iPaymentType";
		/**
		 * STATUS and STATE map to two distinct columns, iStatus and iState.
		 */
		public static final String STATUS 					= "iStatus";
		public static final String SERVICEABLE 				= "vServiceable";
		public static final String VENDOR 					= "iVendor";
		public static final String ORDER_TYPE 	 			= "iOrderType";
		public static final String ORDERED_TIME 			= "iOrderedTime";
		public static final String ACCEPTED_TIME 			= "iAcceptedTime";
		public static final String DISPATCHED_TIME 			= "iDispatchedTime";
		public static final String DELIVERED_TIME 			= "iDeliveredTime";
		public static final String CANCELLED_TIME 			= "iCancelledTime";
		public static final String MODIFIED_TIME 			= "iModifiedTime";
		public static final String CANCEL_REASON 			= "iCancelReason";
		public static final String ADDRESS_ID 				= "vAddressId";
		public static final String ORDER_FOR_LATER 			= "orderForLaterTime";
		public static final String ETP 						= "iETP";
		public static final String SOURCE 					= "iSource";
		public static final String REST_ID 					= "vResId";
		public static final String DELIVERY_COST 			= "iDeliveryCost";
		public static final String PACKAGING_COST 			= "iPackagingCost";
		/**
		 * The constant is named PREPARED_BILL but the column text is iPrepaidBill; search by the
		 * string when tracing queries.
		 */
		public static final String PREPARED_BILL 			= "iPrepaidBill";
		public static final String BILL_PENDING 			= "iBillPndg";
		public static final String STATE					= "iState";
	}
}
