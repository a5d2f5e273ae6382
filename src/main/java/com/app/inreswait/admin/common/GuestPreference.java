/*
 * Lazily created single holder of public mutable settings, whose fields stay null or 0 until some
 * caller assigns them.
 */
package com.app.inreswait.admin.common;

public class GuestPreference {

	private static GuestPreference mInstance;
	public String appActionBarColor;
	public int mCallType, mQuotedWait;
	public String mExoteltoken, mExotelId;
	public String mResId, mResName, mlogo;
	public String appBgColor, appTextColor, appactionbartitleColor;

	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static GuestPreference getInstance() {
		if (mInstance == null) {
			mInstance = new GuestPreference();
		}
		return mInstance;

	}
}
