/*
 * Scans the reports for waiting-list entries, turns their seated and deleted cover counts into a
 * two-slice pie data set, and assigns it to mWaitingListChart. The Boolean result lets the caller
 * choose between animating the chart and clearing it. isDataInChart makes that choice from the two
 * counts.
 */
package com.app.inreswait.admin.reports.view

import android.graphics.Color
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF

// Fills the waiting list chart with seated and deleted covers; returns false when there is nothing to show.
internal fun FenviZaReportsBaseUI.buildWaitingListChart(mReports: java.util.ArrayList<Reports>): Boolean {
    // Both counts start at zero, so a missing seated or deleted report gives an empty slice rather
    // than failing.
    var seatedCount = 0
    var deleteCount = 0
    for (report in mReports) {
        // When several reports match, the last one wins, because each match overwrites the count.
        // Any id other than TYPE_DELETED is counted as seated.
        if (report.index == Reports.WAITLIST_INDEX) {
            if (report.id == Reports.TYPE_DELETED) {
                deleteCount = report.waitingListCovers
            } else {
                seatedCount = report.waitingListCovers
            }
        }
    }
    return if(isDataInChart(seatedCount, deleteCount)) {
        val pieEntries = ArrayList<PieEntry>()

        // Seated is added before Deleted, so it takes the first color in the list and Deleted
        // takes the second.
        pieEntries.add(
            PieEntry(
                seatedCount.toFloat(),
                "Seated"
            )
        )
        pieEntries.add(
            PieEntry(
                deleteCount.toFloat(),
                "Deleted"
            )
        )

        val dataSet = PieDataSet(pieEntries, "")

        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f

        // add a lot of colors
        val colors = ArrayList<Int>()
        // Colors are used in list order, so with only two slices the first VORDIPLOM colors are
        // the ones shown.
        for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)
        for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)
        for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)
        colors.add(ColorTemplate.getHoloBlue())
        dataSet.colors = colors

        val data = PieData(dataSet)
        data.setValueTextSize(15f)
        data.setValueTextColor(Color.BLACK)
        data.setValueTypeface(mTfLight)
        mWaitingListChart.data = data
        setValueFormatter(mWaitingListChart)
        true
    }else false
}
