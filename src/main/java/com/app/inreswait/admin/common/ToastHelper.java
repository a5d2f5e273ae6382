/*
 * Builds a rounded, coloured TextView toast and shows it on the main thread. It runs at once when
 * already there, or else is posted through one shared main-looper handler. Fail toasts use the
 * long length and success toasts the short one. showToastWithDuration adds a repeat loop that
 * shows the same toast again every few seconds until an uptime deadline, then cancels it.
 */
package com.app.inreswait.admin.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.app.inrestowait.R;

/**
 * Coloured toasts: red for failures, green for successes. Safe to call from any thread; the toast
 * is always built and shown on the main thread. A null context or an empty message shows nothing.
 */
public final class ToastHelper {

    /**
     * The type only picks the background in backgroundColor: TYPE_FAIL gives red_900, TYPE_SUCCESS
     * gives dark_green, and TYPE_PLAIN falls to the dark grey default.
     */
    private static final int TYPE_FAIL = 0;
    private static final int TYPE_SUCCESS = 1;
    private static final int TYPE_PLAIN = 2;

    /**
     * Toast.LENGTH_LONG lasts about 3.5 s; a longer toast is shown again before it ends.
     */
    private static final long LONG_TOAST_MS = 3000L;

    /**
     * One main-looper handler shared by every call, used both to move work off background threads
     * and to time the repeats in keepShowing.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    public static void showFailToast(Context context, String message) {
        show(context, message, TYPE_FAIL, Toast.LENGTH_LONG, 0L);
    }

    public static void showFailToast(Context context, @StringRes int resId) {
        // Checked here because getString needs the context before show can do its own null check.
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), TYPE_FAIL, Toast.LENGTH_LONG, 0L);
    }

    public static void showSuccessToast(Context context, String message) {
        show(context, message, TYPE_SUCCESS, Toast.LENGTH_SHORT, 0L);
    }

    /**
     * Keeps the toast on screen for about durationMs milliseconds.
     */
    public static void showToastWithDuration(Context context, String message, long durationMs) {
        show(context, message, TYPE_PLAIN, Toast.LENGTH_LONG, durationMs);
    }

    private static void show(final Context context, final String message, final int type,
                             final int length, final long durationMs) {
        if (context == null || message == null || message.isEmpty()) {
            return;
        }
        // The application context outlives any Activity passed in, so a delayed or repeated toast
        // does not hold the Activity; the passed context is used only when it has none.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                final Toast toast = buildToast(appContext, message, type, length);
                toast.show();
                if (durationMs > 0) {
                    // The deadline is set after the first show. With durationMs 7000 the toast is
                    // shown again at 3000 and 6000, the last wait is min(3000, 1000), and it is
                    // cancelled at about 7000.
                    keepShowing(toast, SystemClock.uptimeMillis() + durationMs);
                }
            }
        };
        // On the main thread the toast is built synchronously; any other thread posts it, so it
        // appears after the main thread's queued work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showRunnable.run();
        } else {
            MAIN_HANDLER.post(showRunnable);
        }
    }

    /**
     * Re-shows the toast until endTime, then cancels it.
     */
    private static void keepShowing(final Toast toast, final long endTime) {
        long remaining = endTime - SystemClock.uptimeMillis();
        MAIN_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                long left = endTime - SystemClock.uptimeMillis();
                if (left <= 0) {
                    toast.cancel();
                } else {
                    toast.show();
                    // Posts this same runnable again; each wait is at most LONG_TOAST_MS, so the
                    // next show lands before a long toast ends, and the final wait is the time
                    // left.
                    MAIN_HANDLER.postDelayed(this, Math.min(LONG_TOAST_MS, left));
                }
            }
        }, Math.min(LONG_TOAST_MS, remaining));
    }

    @SuppressWarnings("deprecation")
    private static Toast buildToast(Context context, String message, int type, int length) {
        // Sizes below are in dp times density; at density 2 the corner radius is 16 px and the
        // padding is 32 px by 20 px, with the int casts dropping any fraction.
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(8 * density);
        background.setColor(backgroundColor(context, type));

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        int horizontal = (int) (16 * density);
        int vertical = (int) (10 * density);
        text.setPadding(horizontal, vertical, horizontal, vertical);
        text.setBackground(background);

        Toast toast = new Toast(context);
        toast.setDuration(length);
        toast.setView(text);
        return toast;
    }

    private static int backgroundColor(Context context, int type) {
        switch (type) {
            case TYPE_FAIL:
                return ContextCompat.getColor(context, R.color.red_900);
            case TYPE_SUCCESS:
                return ContextCompat.getColor(context, R.color.dark_green);
            default:
                return Color.DKGRAY;
        }
    }
}
