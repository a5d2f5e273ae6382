/*
 * Runs network reachability polling in a background service and relays its results to the rest of
 * the app. startNetworkPoller starts the service, then binds to it; once the binding connects, the
 * manager sends its own Messenger so the service can push status changes back. Pushed changes
 * update the cached flag read by peekNetworkStatus and are rebroadcast within the app through
 * LocalBroadcastManager. One-off queries through isNetworkAvailable are answered later through a
 * listener, or at once with false while no binding is connected. stopNetworkPoller undoes the
 * start in reverse: it unregisters the Messenger, unbinds, then stops the service.
 */
package com.app.inreswait.admin.common.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.inreswait.admin.FenviZaWaitApplication;

public class FenviZaNetworkPollerManager {

    private static final String TAG = FenviZaNetworkPollerManager.class.getSimpleName();
    public static final String NETWOR_STATUS_ON_CHANGED = "NETWOR_STATUS_ON_CHANGED";
    public static final String NETWOR_STATUS_OFF_CHANGED = "NETWOR_STATUS_OFF_CHANGED";

    /**
     * Created lazily by getInstance; bound state, the service Messenger and the cached status live
     * here for the whole process.
     */
    private static FenviZaNetworkPollerManager sInstance;

    private Context mContext;
    private BroadcastReceiver mNWBroadcastReceiver;
    private NetworkQueryResultListener mNeworkQueryListener;
    private boolean mBound;
    private Messenger mService;
    /**
     * Messenger handed to the service for both pushed changes and query replies; its handler runs
     * on the looper of the thread that first built the manager.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Starts false and is changed only by pushed change messages, which the service sends only
     * when its result flips.
     */
    private boolean mIsNetworkConnected = false;


    /**
     * Dispatches the two reply codes defined by the service; any other code falls through to the
     * default handling.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FenviZaNetworkPollerService.MSG_REPLY_CURRNET_NETWORK_STATUS:
                    onReplyNetworkStatusQuery(msg);
                    break;
                case FenviZaNetworkPollerService.MSG_REPLY_CURRNET_NETWORK_STATUS_CHANGED:
                    broadCastNetworkChanged(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public static FenviZaNetworkPollerManager getInstance() {
        if (sInstance == null) {
            sInstance = new FenviZaNetworkPollerManager();
        }

        return sInstance;
    }

    public void startNetworkPoller() {
        Log.i(TAG, "startNetworkPoller");
        // The guard keeps repeated calls from starting and binding a second time while a binding
        // is live.
        if (!mBound) {
            mContext = FenviZaWaitApplication.getInstance().getApplicationContext();
            Intent intent = new Intent(mContext, FenviZaNetworkPollerService.class);
            // start the service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
            // bind to the service
            Log.i(TAG, "mContext.bindService");
            // Flags of 0 mean the bind does not create the service itself, so the start request
            // above must come first; mBound here records whether the bind request was accepted,
            // before the connection exists.
            mBound = mContext.bindService(intent, mConnection, 0);
        }
    }

    public void stopNetworkPoller() {
        Log.i(TAG, "stopNetworkPoller");
        if (mBound) {
            // The unregister message goes out before unbinding, while mService can still deliver
            // it, so the service stops pushing to this Messenger.
            unRegisterServiceMessenger();
            Log.i(TAG, "mContext.unbindService");
            mContext.unbindService(mConnection);
            mBound = false;
            // create an intent to stop service
            Intent intent = new Intent(mContext, FenviZaNetworkPollerService.class);
            // A started service keeps running after its last client unbinds, so it must also be
            // stopped explicitly.
            if (mContext.stopService(intent)) {
                Log.i(TAG, "service is stopped !");
            }
        }
    }

    private void unRegisterServiceMessenger() {
        Message obtainMsg = Message.obtain();
        obtainMsg.what = FenviZaNetworkPollerService.MSG_UNREGISTER_MESSENGER_FROM_CLIENT;
        try {
            if (mService != null)
                mService.send(obtainMsg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            /*
             * we've bound to the service. Now, we need to send the Messenger to the service,
             * so that the service can send data back to the client
             */
            mService = new Messenger(service);
            // Registering the client Messenger can only happen here, because mService is null
            // until the connection arrives.
            mBound = true;
            setClientMessengerTotheService();
        }

        // Android calls this when the service's process goes away unexpectedly, not on a normal
        // unbind.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService = null;
            mBound = false;
        }
    };

    /**
     * Shows a short toast for each on or off action broadcast by broadCastNetworkChanged.
     */
    private void registerReceiverToLocalBroadCastManager(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(NETWOR_STATUS_ON_CHANGED);
        filter.addAction(NETWOR_STATUS_OFF_CHANGED);

        mNWBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(
                        NETWOR_STATUS_ON_CHANGED)) {
                    Toast.makeText(context, "Network is on", Toast.LENGTH_SHORT).show();
                } else if (action.equals(
                        NETWOR_STATUS_OFF_CHANGED)) {
                    Toast.makeText(context, "Network is off", Toast.LENGTH_SHORT).show();
                }
            }
        };

        LocalBroadcastManager.getInstance(context).
                registerReceiver(mNWBroadcastReceiver, filter);
    }

    /**
     * Uses the application context, matching the LocalBroadcastManager instance used for sending.
     */
    private void unregisterReceiverToLocalBroadCastManager() {
        Context context = FenviZaWaitApplication.getInstance().getApplicationContext();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mNWBroadcastReceiver);
    }

    private void onReplyNetworkStatusQuery(Message msg) {
        if (mNeworkQueryListener != null) {
            // The service encodes reachable as arg1 1 and unreachable as 0; any value other than 1
            // is reported as not connected.
            if (msg.arg1 == 1)
                mNeworkQueryListener.onNetworkConnected(true);
            else
                mNeworkQueryListener.onNetworkConnected(false);
        }
    }

    /**
     * Turns a pushed change into a local broadcast: arg1 1 sends the ON action and sets the cached
     * flag true, anything else sends OFF and clears it.
     */
    private void broadCastNetworkChanged(Message msg) {
        Intent intent = new Intent();

        if (msg.arg1 == 1) {
            intent.setAction(NETWOR_STATUS_ON_CHANGED);
            mIsNetworkConnected = true;
            Log.i(TAG, "BroadCasting intent of NW is ON !");
        } else {
            intent.setAction(NETWOR_STATUS_OFF_CHANGED);
            mIsNetworkConnected = false;
            Log.i(TAG, "BroadCasting intent of NW is OFF !");
        }
        Context context = FenviZaWaitApplication.getInstance().getApplicationContext();
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void setClientMessengerTotheService() {
        Message obtainMsg = Message.obtain();
        obtainMsg.what = FenviZaNetworkPollerService.MSG_REGISTER_MESSENGER_FROM_CLIENT;
        // replyTo is how the service learns where to push later status changes.
        obtainMsg.replyTo = mMessenger;
        try {
            mService.send(obtainMsg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void isNetworkAvailable(NetworkQueryResultListener listener) {
        // Only the latest listener is kept; a second call before the first reply arrives means
        // both replies go to the second listener.
        mNeworkQueryListener = listener;
        // Without a connected binding the answer is false, delivered synchronously before
        // returning.
        if (mService == null) {
            mNeworkQueryListener.onNetworkConnected(false);
            return;
        }
        // The reply reflects the service's last poll, not a fresh check; before the first poll
        // finishes, for example, it reports false.
        Message obtainMsg = Message.obtain();
        obtainMsg.what = FenviZaNetworkPollerService.MSG_QUERY_CURRNET_NETWORK_STATUS;
        obtainMsg.replyTo = mMessenger;
        try {
            mService.send(obtainMsg);
        } catch (RemoteException e) {
            e.printStackTrace();
            mNeworkQueryListener.onNetworkConnected(false);
        }
    }

    /**
     * Reads the cached value without messaging the service, so it can lag a change by up to one
     * poll.
     */
    public boolean peekNetworkStatus() {
        return mIsNetworkConnected;
    }

    public interface NetworkQueryResultListener {
        /**
         * Called on the handler's thread for async replies, or on the caller's thread for the
         * immediate false answers.
         */
        void onNetworkConnected(Boolean connected);
    }
}
