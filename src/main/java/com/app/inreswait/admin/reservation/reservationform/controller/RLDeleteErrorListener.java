/*
 * Handles a failed reservation delete request. In sync mode, set by the tab activity constructor,
 * it reports codes 1043 and 1006 and does nothing else. Otherwise it marks the reservation
 * unsynced and hands it to successfullRemovalofItem on the add-reservation controller or the list
 * controller, depending on the constructor used. Only the add-reservation constructor sets
 * mActivity, and only then are errors handled further: a connection failure becomes the
 * controller's network error message, and a 401 status or No auth message resets the session and
 * shows login.
 */
package com.app.inreswait.admin.reservation.reservationform.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainController;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.tools.IntentTools;

public class RLDeleteErrorListener implements Response.ErrorListener {

	private RLMainController mRLMainController;
	ReserveActivity mActivity;
	private ReservationList mReservation;
	private boolean isSyncing;
	private FenviZaWaitTabActivity mFenviZaActivity;
	private IAddReservationController mController;
	/**
	 * Selects which controller receives the removal; it is true only when the add-reservation
	 * constructor was used.
	 */
	private boolean fromAddReservation = false;

	public RLDeleteErrorListener(RLMainController controller,
			ReservationList reservation) {
		this.mRLMainController = controller;
		this.mReservation = reservation;
		this.isSyncing = false;
	}

	public RLDeleteErrorListener(IAddReservationController controller,
			ReserveActivity activity, ReservationList reservation) {
		this.mController =  controller;
		this.mActivity = activity;
		this.mReservation = reservation;
		this.isSyncing = false;
		fromAddReservation = true;
	}

	/**
	 * Sync mode needs only the activity; the id argument is not stored.
	 */
	public RLDeleteErrorListener(FenviZaWaitTabActivity activity, String mId) {
		this.mFenviZaActivity = activity;
		this.isSyncing = true;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (isSyncing) {
			mFenviZaActivity
					.updateOnSyncSuccess(
							1043,
							1006);
		} else {
			if (mReservation != null) {
				// The flag is set before the hand-off, so the controller receives the reservation
				// already marked unsynced.
				mReservation.setSynced(false);
				if (fromAddReservation) {
					mController.successfullRemovalofItem(mReservation);
				} else {
					mRLMainController.successfullRemovalofItem(mReservation);
				}
				
			}

			// mController comes from the same constructor as mActivity, so it is set whenever this
			// block runs.
			if (mActivity != null && error != null) {
				if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")) {
					mController.setNetworkErrorMessafe();
				} else {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
					} else if (error.getMessage() != null && error.getMessage().contains("No auth")) { 
						IntentTools.INSTANCE.clearSessionAndShowLogin(mActivity);
					}
				}
			}
		}
	}
}
