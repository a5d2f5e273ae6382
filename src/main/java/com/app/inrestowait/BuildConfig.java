package com.app.inrestowait;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.app.inrestoreserveind";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "india";
	public static final int VERSION_CODE = 135;
	public static final String VERSION_NAME = "2.3.5";
	// Fields from product flavor: india
	public static final String SERVER_URL = "https://reserve.vendor.example";
	public static final String[] server_ip_addresses_per_country = {"https://reserve.vendor.example", "https://vendor.example", "https://demo.vendor.example", "http://xx.xxx.xx.xx:3000"};
	public static final String[] support_countries = {"PROD-MAIN", "PROD-BACKUP", "DEMO", "OTHER"};
}
