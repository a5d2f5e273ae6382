/*
 * Two callbacks for the outcome of an SMS send, one for success and one for failure, each given a
 * message.
 */
package com.app.inreswait.admin.common;

public interface INativeSMSCallback {
	void onSMSSuccess(String msg);

	void onSMSFailure(String msg);
}
