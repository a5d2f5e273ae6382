// Stand-in for MPAndroidChart, which no registry here serves, with only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart's description text switch. */
public class Description {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
