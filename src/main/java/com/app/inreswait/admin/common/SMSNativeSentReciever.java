/*
 * Broadcast receiver that reads the result code of a native SMS send and reports failures to a
 * callback under the name it was built with, while a successful send triggers no callback here.
 */
package com.app.inreswait.admin.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

public class SMSNativeSentReciever extends BroadcastReceiver
{

	private Activity mActivity;
	private  INativeSMSCallback mListener;
	private String  mName;

	public SMSNativeSentReciever(Activity activity, String name, INativeSMSCallback listner) {

		mActivity 			= activity;
		mName				= name;
		mListener			= listner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		switch (getResultCode())
		{
			case Activity.RESULT_OK:
			{
				break;
			}
			// Each of these four listed error codes leads to the same failure callback, with no
			// detail about which one occurred.
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			{
				mListener.onSMSFailure(mName);
				break;
			}
			case SmsManager.RESULT_ERROR_NO_SERVICE:
			{
				mListener.onSMSFailure(mName);
				break;
			}
			case SmsManager.RESULT_ERROR_NULL_PDU:
			{
				mListener.onSMSFailure(mName);
				break;
			}
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			{
				mListener.onSMSFailure(mName);
				break;
			}
			// Result codes not listed above, including any other SMS error codes, are ignored
			// without notifying the listener.
			default:
			{
				break;
			}
		}
	}
}
