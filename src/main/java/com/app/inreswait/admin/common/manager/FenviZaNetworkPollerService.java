/*
 * Checks internet reachability on a timer and reports it to one bound client over Messenger. A
 * Timer thread opens a TCP connection to a fixed host on port 80 about every ten seconds and
 * stores whether it succeeded; when that result flips, it pushes a change message to the
 * registered client Messenger. Clients bind to get the service's Messenger, then send register,
 * unregister or query codes, which the main-thread handler processes. The poll result and the
 * client Messenger are shared between the Timer thread and the handler, hence volatile fields.
 * From Android 8 on it runs as a foreground service with a low-importance notification.
 */
package com.app.inreswait.admin.common.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.app.inrestowait.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class FenviZaNetworkPollerService extends Service {

    private static final String TAG = FenviZaNetworkPollerService.class.getSimpleName();
    public static final int MSG_QUERY_CURRNET_NETWORK_STATUS = 0;
    public static final int MSG_REPLY_CURRNET_NETWORK_STATUS = 1;
    public static final int MSG_REGISTER_MESSENGER_FROM_CLIENT = 2;
    public static final int MSG_UNREGISTER_MESSENGER_FROM_CLIENT = 3;
    /**
     * These codes are the whole protocol shared with the manager; the manager dispatches on the
     * reply codes, so both sides must keep the same values.
     */
    public static final int MSG_REPLY_CURRNET_NETWORK_STATUS_CHANGED = 4;

    private final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Written by the handler thread and read by the Timer thread.
     */
    private volatile Messenger mClientMessenger;
    private Timer mTimer;
    /**
     * Last poll result; starting false means a first poll that fails sends no change message.
     */
    private volatile boolean isNetworkAvailable = false;
    private static final String URL_TO_TEST_REACHABILITY = "www.google.com";
    private static final int FOREGROUND_NOTIFICATION_ID = 4;

    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {

            int timeoutMs = 10000; //10 seconds
            Socket sock = null;
            boolean isRechable = false;
            try {
                long start = System.currentTimeMillis();
                sock = new Socket();
                SocketAddress sockaddr = new InetSocketAddress(URL_TO_TEST_REACHABILITY, 80);

                // Success within 10 seconds counts as reachable; a DNS failure or any IO error,
                // including timeout, leaves isRechable false.
                sock.connect(sockaddr, timeoutMs);
                isRechable = true;
                Log.i(TAG, "time to reach to " + URL_TO_TEST_REACHABILITY + " :" + (System.currentTimeMillis() - start));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (sock != null) {
                    try {
                        sock.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }

            Log.i(TAG, "Nework isRechable : " + isRechable);
            // XOR is true only when old and new differ: false and true gives a change, true and
            // true gives none.
            boolean isStatusChanged = isNetworkAvailable ^ isRechable;
            // compare the current state with the reachability
            if (isStatusChanged) {
                // state has changed so make the current state to new one
                isNetworkAvailable = isRechable;
                // Copied into a local first so that an unregister arriving between the null check
                // and the send cannot leave a null reference.
                Messenger client = mClientMessenger;
                if (client != null) {
                    Message replyMsg = Message.obtain();
                    replyMsg.what = MSG_REPLY_CURRNET_NETWORK_STATUS_CHANGED;
                    if (isRechable) {
                        replyMsg.arg1 = 1;
                    } else {
                        replyMsg.arg1 = 0;
                    }
                    try {
                        client.send(replyMsg);
                        Log.i(TAG, "send the NETWORK_STATUS_CHANGED msg to the client");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "FenviZaNetworkPollerService is created!");
        // From Android 8 on the manager starts this with startForegroundService, which requires
        // the service to enter the foreground at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(TAG, "Network check", NotificationManager.IMPORTANCE_LOW));
            startForeground(FOREGROUND_NOTIFICATION_ID, new Notification.Builder(this, TAG)
                    .setSmallIcon(R.drawable.app_launch).setContentTitle("Checking the network").build());
        }
        // Delay 0 runs the first poll at once, then every 10 seconds with fixed delay; polls never
        // overlap because one Timer thread runs them all, and a slow connect pushes later polls
        // back.
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 0, 10000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops future polls, but a poll already running finishes and may still send
        // one message.
        mTimer.cancel();
        mTimer = null;
        Log.i(TAG, "FenviZaNetworkPollerService is destroyed!");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // return the Messenger's binder to the client
        Log.i(TAG, "Binding to FenviZaNetworkPollerService !");

        // Every client gets the same binder, so all messages land on the one IncomingHandler.
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind to FenviZaNetworkPollerService !");
        // The default false result means Android will not call onRebind when a client binds again
        // later.
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind to FenviZaNetworkPollerService !");
        super.onRebind(intent);
    }

    private void registerMessengerFromClient(Message msg) {
        if (msg.replyTo != null) {
            // Only one client slot exists; a new registration replaces the previous Messenger.
            mClientMessenger = msg.replyTo;
            Log.i(TAG, "REGISTER: Setting Client Messenger to the service");
        } else {
            Log.e(TAG, "Client Messenger is null which means that the service is not able to send the message to the client !!!");
        }
    }

    /**
     * The message content is ignored, so any unregister request clears the single client slot.
     */
    private void unregisterMessengerFromClient(Message msg) {
        Log.i(TAG, "UNREGISTER: Setting Client Messenger to null");
        /**
         * Setting the mClientMessenger to null as there are no clients bounded to the service
         */
        mClientMessenger = null;
    }

    private void sendCurrentNetworkStatus(Message msg) {
        Message replyMsg = Message.obtain();
        replyMsg.what = MSG_REPLY_CURRNET_NETWORK_STATUS;
        // Same arg1 encoding as change messages: 1 for reachable, 0 for not.
        if (isNetworkAvailable) {
            replyMsg.arg1 = 1;
        } else {
            replyMsg.arg1 = 0;
        }
        try {
            // The reply goes to the asker's replyTo, which need not be the registered client.
            msg.replyTo.send(replyMsg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created during the service's field setup, so it processes messages on the main thread's
     * looper.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUERY_CURRNET_NETWORK_STATUS:
                    sendCurrentNetworkStatus(msg);
                    break;
                case MSG_REGISTER_MESSENGER_FROM_CLIENT:
                    registerMessengerFromClient(msg);
                    break;
                case MSG_UNREGISTER_MESSENGER_FROM_CLIENT:
                    unregisterMessengerFromClient(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
