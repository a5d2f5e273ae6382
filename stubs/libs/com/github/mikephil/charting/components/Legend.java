// Stand-in for MPAndroidChart, which no registry here serves, with only the members this app calls.
package com.github.mikephil.charting.components;

/** Where and how the chart lists its colour keys. */
public class Legend {

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private float yOffset = 3f;

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    /** Space between entries in a row, in dp. */
    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setXEntrySpace(float spaceDp) {
        xEntrySpace = spaceDp;
    }

    /** Space between rows, in dp. */
    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setYEntrySpace(float spaceDp) {
        yEntrySpace = spaceDp;
    }

    /** Distance from the top or bottom edge, in dp. */
    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float offsetDp) {
        yOffset = offsetDp;
    }
}
