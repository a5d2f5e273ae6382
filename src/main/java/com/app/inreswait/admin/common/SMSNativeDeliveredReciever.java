/*
 * Broadcast receiver that reports a native SMS delivery to a callback, tagged with the name it was
 * built with.
 */
package com.app.inreswait.admin.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SMSNativeDeliveredReciever extends BroadcastReceiver {

	private Activity mActivity;
	private  INativeSMSCallback mListener;
	private String  mName;

	public SMSNativeDeliveredReciever(Activity activity, String name, INativeSMSCallback listner) {

		mActivity 			= activity;
		mName				= name;
		mListener			= listner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		// Every broadcast counts as success, because neither the intent nor the result code is
		// inspected.
		mListener.onSMSSuccess(mName);
	}
}
