// Stand-in for MPAndroidChart, which no registry here serves, with only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colour palettes for data sets. */
public final class ColorTemplate {

    /**
     * These palettes hold other colours than MPAndroidChart's arrays of the same names, so slices
     * come out tinted differently than with the library.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(186, 224, 148), Color.rgb(255, 236, 150), Color.rgb(255, 200, 140),
            Color.rgb(150, 215, 240), Color.rgb(255, 160, 160)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 80, 120), Color.rgb(250, 150, 40), Color.rgb(245, 205, 60),
            Color.rgb(100, 190, 150), Color.rgb(60, 150, 200)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 60), Color.rgb(240, 180, 20), Color.rgb(40, 120, 180),
            Color.rgb(110, 170, 50), Color.rgb(170, 90, 40)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(210, 245, 245), Color.rgb(150, 215, 215), Color.rgb(130, 190, 195),
            Color.rgb(110, 165, 175), Color.rgb(50, 110, 120)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(70, 40, 90), Color.rgb(90, 60, 110), Color.rgb(140, 120, 150),
            Color.rgb(180, 150, 140), Color.rgb(220, 190, 180)
    };

    private ColorTemplate() {
    }

    /** The Holo theme's light blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
