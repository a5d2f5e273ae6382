// Stand-in for MPAndroidChart, which no registry here serves, with only the members this app calls.
package com.github.mikephil.charting.data;

/** One value of a data set. */
public class Entry {

    private final float y;

    protected Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
