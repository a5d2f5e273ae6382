/*
 * Callback that CallManager uses to tell registered listeners the line a new call alert arrived
 * on.
 */
package com.app.inreswait.callNotification;

public interface ICallAlertListener {

		/**
		 * Called on the main thread, only while the app is active and the call tracking task runs.
		 */
		public void onAlertLine(String line);
}
