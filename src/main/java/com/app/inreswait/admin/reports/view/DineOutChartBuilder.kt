/*
 * Builds a two-slice Seated/Deleted pie chart from the waiting-list covers of the dine-out reports
 * and loads it into mDineOutChart with the shared colours, typeface and value formatter. If
 * ui.isDataInChart rejects the two totals, it clears the visibility flag and leaves the chart
 * untouched, so updateDineOutChart can clear and hide it.
 */
package com.app.inreswait.admin.reports.view

import android.graphics.Color

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF

import java.util.ArrayList

import kotlin.jvm.internal.Ref

fun FenviZaReportsBaseUI.buildDineOutChart(mReports: ArrayList<Reports>, ui: FenviZaReportsBaseUI, isVisible: Ref.BooleanRef) {

    var seated = 0
    var deleted = 0
    // Each total is overwritten, not summed, so the last matching report of each kind wins, and
    // any id other than TYPE_DELETED counts as seated.
    for (i in mReports.indices) {
        if (mReports[i].index == Reports.DINEOUT_INDEX) {
            if (mReports[i].id == Reports.TYPE_DELETED) {
                deleted = mReports[i].waitingListCovers
            } else {
                seated = 0 + mReports[i].waitingListCovers
            }
        }
    }

    if (!ui.isDataInChart(seated, deleted)) {
        isVisible.element = false
        return
    }

    // Both slices are always added, even when one of them is zero.
    val entries = ArrayList<PieEntry>()
    entries.add(PieEntry(seated.toFloat(), "Seated"))
    entries.add(PieEntry(deleted.toFloat(), "Deleted"))
    val dataSet = PieDataSet(entries, "")
    dataSet.setDrawIcons(false)
    dataSet.sliceSpace = 3f
    dataSet.iconsOffset = MPPointF(0f, 40f)
    dataSet.selectionShift = 5f

    // add a lot of colors
    val colors = ArrayList<Int>()

    for (c in ColorTemplate.VORDIPLOM_COLORS)
        colors.add(c)

    for (c in ColorTemplate.JOYFUL_COLORS)
        colors.add(c)

    for (c in ColorTemplate.COLORFUL_COLORS)
        colors.add(c)

    for (c in ColorTemplate.LIBERTY_COLORS)
        colors.add(c)

    for (c in ColorTemplate.PASTEL_COLORS)
        colors.add(c)

    colors.add(ColorTemplate.getHoloBlue())
    // Unlike the booking-source builder, this one does not show the parent view;
    // updateDineOutChart does that.
    dataSet.colors = colors

    val data = PieData(dataSet)
    data.setValueTextSize(15f)
    data.setValueTextColor(Color.BLACK)
    data.setValueTypeface(ui.mTfLight)
    ui.mDineOutChart.data = data
    ui.setValueFormatter(ui.mDineOutChart)
}
