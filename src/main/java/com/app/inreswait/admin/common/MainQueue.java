package com.app.inreswait.admin.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread. Posted runnables run later, in order, even when post is
 * called from the main thread itself.
 */
public final class MainQueue {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private MainQueue() {
    }

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }
}
