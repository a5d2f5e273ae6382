// Stand-in for MPAndroidChart, which no registry here serves, with only the members this app calls.
package com.github.mikephil.charting.formatter;

/** Turns a chart value into the text drawn for it. */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
