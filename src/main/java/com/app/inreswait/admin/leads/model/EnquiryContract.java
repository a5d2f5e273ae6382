/*
 * Holds the enquiry table name and its column names as string constants for building database
 * queries and content values.
 */
package com.app.inreswait.admin.leads.model;

import android.provider.BaseColumns;

import com.app.inreswait.admin.database.IBaseContract;

public class EnquiryContract implements IBaseContract {
	/**
	 * The private constructor keeps the outer contract class from being instantiated; only its
	 * static constants are meant to be used.
	 */
	private EnquiryContract() {
    }
    
    /**
     * Through BaseColumns this entry also gets the _ID column, which the model fills with the
     * server id.
     */
    public static class EnquiryEntry implements BaseColumns {
        public static final  String TABLE_NAME 	= "enquiry";
        public static final  String LOCAL_ID 	= "clientLocalId";
        public static final  String NAME 		= "guestname";
        public static final  String PAX 		= "guestcount";
        public static final  String PHONENUMBER = "guestphoneno";
        public static final  String EMAIL 		= "email";
        public static final  String ADDRESS 	= "addr";
        public static final  String COMPANY 	= "company";
        public static final  String TIME 		= "registerTime";
        public static final  String RESERVED_TIME 	= "reservedTime";
        /**
         * REGISTER_TIME and TIME both name the same registerTime column, so either constant
         * addresses that one column.
         */
        public static final  String REGISTER_TIME	= "registerTime";
        public static final  String COMMENT 	= "guestcomment";
        public static final  String STATUS      = "leadStatus";
    }
}
