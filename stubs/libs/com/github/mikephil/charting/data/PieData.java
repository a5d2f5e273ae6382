// Stand-in for MPAndroidChart, which no registry here serves, with only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** The data of a pie chart: one data set and how its values are written. */
public class PieData {

    private final PieDataSet dataSet;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface;
    private ValueFormatter valueFormatter = new DefaultValueFormatter(1);

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** Sum of all slice values. */
    public float getYValueSum() {
        float sum = 0f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            sum += Math.abs(dataSet.getEntryForIndex(i).getValue());
        }
        return sum;
    }

    /** Value text size, in dp. */
    public void setValueTextSize(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        if (formatter != null) {
            valueFormatter = formatter;
        }
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
