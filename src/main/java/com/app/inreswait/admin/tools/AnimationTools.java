/*
 * Static UI helpers: two fire-and-forget view animations and a recursive setup that hides the soft
 * keyboard when the user touches outside a text field. Each animation builds an ObjectAnimator,
 * sets its duration and repeats, and turns on auto-cancel only if a reflection check finds that
 * method. setupKeyboardFocus walks the whole view tree and gives each non-EditText view a touch
 * listener that calls hideSoftKeyboard.
 */
package com.app.inreswait.admin.tools;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AnimationTools {
    private static final String LOG_TAG = AnimationTools.class.getSimpleName();

    /**
     * Pulses the view from normal size to 1.4 times and back over 1000 ms. A repeat count of 10
     * gives 11 runs, about 11 seconds in all.
     */
    public static void startScaleAniamtion(View view) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.4f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.4f, 1.0f));
        anim.setDuration(1000);
        anim.setRepeatCount(10);
        if (isSetAutoCancelAvailable()) {
            anim.setAutoCancel(true);
        }

        anim.start();
    }

    /**
     * Spins the view one full turn per second. A repeat count of 5 gives 6 turns, about 6 seconds.
     */
    public static void startRotateAniamtion(View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        anim.setRepeatCount(5);
        anim.setDuration(1000);

        if (isSetAutoCancelAvailable()) {
            anim.setAutoCancel(true);
        }

        anim.start();
    }

    /**
     * Runs a reflection lookup on every call, with no caching. When the method is missing, the
     * exception is logged and the caller skips setAutoCancel.
     */
    private static boolean isSetAutoCancelAvailable() {
        try {
            ObjectAnimator.class.getMethod("setAutoCancel", boolean.class);

            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "setAutoCancel of ObjectAnimator doesn't exist", e);
        }

        return false;
    }

    public static void setupKeyboardFocus(View view, final Activity activity){
        // A null activity stops the walk before any listener is set, including on child views.
        if(activity == null) {
            return;
        }

        // EditText views get no listener, so tapping a field keeps the keyboard up. The listener
        // returns false, so the touch still reaches the view's own handling.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    return false;
                }
            });
        }
        // Recurses into every child, so nested layouts are covered at any depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupKeyboardFocus(innerView, activity);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if(activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
