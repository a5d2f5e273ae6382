package com.app.inreswait.admin.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that remembers whether its dropdown was opened. The dropdown takes window focus, so
 * screens call performClosedEvent from onWindowFocusChanged when focus comes back.
 */
public class SpinnerWrapper extends AppCompatSpinner {

    private boolean mOpenInitiated = false;

    public SpinnerWrapper(Context context) {
        super(context);
    }

    public SpinnerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        mOpenInitiated = true;
        return super.performClick();
    }

    /**
     * Marks the dropdown as closed.
     */
    public void performClosedEvent() {
        mOpenInitiated = false;
    }

    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }
}
