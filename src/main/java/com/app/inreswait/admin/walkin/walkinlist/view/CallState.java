package com.app.inreswait.admin.walkin.walkinlist.view;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.history.controller.ReservationHistoryController;
import com.app.inreswait.admin.history.controller.UnifiedHistoryController;
import com.app.inreswait.admin.history.controller.WaitingHistoryController;
import com.app.inreswait.admin.homeDelivery.controller.DeliveryHistoryController;
import com.app.inreswait.admin.homeDelivery.controller.TakenAwayHistoryController;
import com.app.inreswait.admin.reservation.reservationlist.controller.RLMainController;
import com.app.inreswait.admin.walkin.walkinlist.controller.WLMainController;

/**
 * Listens for phone call state changes and, once a call that went off hook returns to idle, marks
 * the app UI as in the foreground again. Each constructor fills only the controller field of its
 * own type; the others stay null.
 */
public class CallState extends PhoneStateListener {
    String LOG_TAG = "calllog";

    /**
     * set when a call goes off hook, cleared once it is back to idle
     **/
    private boolean isPhoneCalling = false;

    /**
     * instance of Reservation History controller *
     **/
    private ReservationHistoryController mReservationHistoryController;
    /**
     * instance of Unified History controller *
     **/
    private UnifiedHistoryController mUnifiedHistoryController;


    /**
     * instance of Waiting History controller *
     **/
    private WaitingHistoryController mWaitingHistoryController;

    /**
     * instance of Delivery History controller *
     **/
    private DeliveryHistoryController mDeliveryHistoryController;


    /**
     * instance of Takenaway History controller *
     **/
    private TakenAwayHistoryController mTakenAwayHistoryController;

    /**
     * instance of RLMain controller *
     **/
    private RLMainController rlMainController;
    private WLMainController wlMainController;

    /**
     * Constructor, call this constructor from Reservation History Controller *
     **/
    public CallState(ReservationHistoryController reservationHistoryController) {
        mReservationHistoryController = reservationHistoryController;
    }

    /**
     * Constructor, call this constructor from Unified History Controller *
     **/
    public CallState(UnifiedHistoryController unifiedHistoryController) {
        mUnifiedHistoryController = unifiedHistoryController;
    }


    /**
     * Constructor, call this constructor from Waiting History Controller *
     **/
    public CallState(WaitingHistoryController waitingHistoryController) {
        mWaitingHistoryController = waitingHistoryController;
    }

    /**
     * Constructor, call this constructor from Delivery History Controller *
     **/
    public CallState(DeliveryHistoryController deliveryHistoryController) {
        mDeliveryHistoryController = deliveryHistoryController;
    }


    /**
     * Constructor, call this constructor from TakenAway History Controller *
     **/
    public CallState(TakenAwayHistoryController takenAwayHistoryController) {
        mTakenAwayHistoryController = takenAwayHistoryController;
    }


    /**
     * Constructor, call this constructor from rl main controller *
     **/
    public CallState(RLMainController rlMainController) {
        this.rlMainController = rlMainController;
    }

    /**
     * Constructor for the walk-in list controller.
     */
    public CallState(WLMainController wlMainController) {
        this.wlMainController = wlMainController;
    }


    /**
     * Only clears the stored reference. The listener itself stays registered with the telephony
     * service.
     */
    public void unRegisterDeliveryHistoryController() {
        mDeliveryHistoryController = null;
    }

    public void unRegisterWaitingHistoryController() {
        mWaitingHistoryController = null;
    }

    public void unRegisterReservationHistoryController() {
        mReservationHistoryController = null;
    }

    public void unRegisterTakeAwayHistoryController() {
        mTakenAwayHistoryController = null;
    }

    @Override
    public void onCallStateChanged(int state, final String incomingNumber) {
        // Ringing is only logged and does not set isPhoneCalling, so a call that rings and is
        // never answered causes no foreground update when it goes idle.
        if (TelephonyManager.CALL_STATE_RINGING == state) {
            Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);

        } else
        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            Log.i(LOG_TAG, "OFFHOOK");
            isPhoneCalling = true;

        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            Log.i(LOG_TAG, "IDLE number");

            // IDLE can be reported without a preceding OFFHOOK, so the flag limits the UI reset to
            // calls that actually went off hook.
            if (isPhoneCalling) {
                // mark the UI as back in front shortly after the call ends
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FenviZaWaitApplication.getInstance().setUiInForeground(true);
                        FenviZaWaitApplication.getInstance().setCallActivityIsUp(false);
                    }
                }, 500);

                // Cleared right away rather than inside the runnable, so a second IDLE within the
                // 500 ms delay does not post another reset.
                isPhoneCalling = false;
            }

        }
    }

}
