/*
 * A switch preference with no behaviour of its own: each of its three constructors passes its
 * arguments straight to the matching SwitchPreference constructor, so it can be used anywhere
 * SwitchPreference is.
 */
package com.app.inreswait.admin.settings;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class FenviZaSwitchPreference extends SwitchPreference {

    public FenviZaSwitchPreference(Context context) {
        super(context);
    }

    public FenviZaSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenviZaSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
