/*
 * Builds the new-versus-repeat customer pie chart inside an awaited async block, then animates or
 * clears ui.mRepeatCustomerChart. The block totals covers from the reservation and waitlist
 * reports, reads the repeat count, and splits the total into a New slice and a Repeat slice. An
 * isVisible flag set inside the block carries the decision out past await. The parent view's
 * visibility is not changed here.
 */
package com.app.inreswait.admin.reports.view

import android.graphics.Color
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.updateRepeatCustomerData(mReports: ArrayList<Reports>, ui: FenviZaReportsBaseUI) {
    var isVisible = true
    async {

        var repeatCount = 0
        var totalCovers = 0
        for (report in mReports) {
            if (report.index == Reports.RESERVATION_INDEX) {
                // reports with id 3 are not counted in the total
                if (report.id == Reports.TYPE_DELETED)
                    // For deleted reports the count is evaluated but not added, so totalCovers
                    // stays unchanged.
                    report.reservationCoversCount
                else
                    totalCovers += report.reservationCoversCount
            } else if (report.index == Reports.WAITLIST_INDEX) {
                if (report.id == Reports.TYPE_DELETED)
                    report.waitingListCovers
                else
                    totalCovers += report.waitingListCovers
            } else if (report.index == Reports.REPEAT_COVERS_INDEX) {
                // This value is assigned rather than summed, so when several repeat-cover reports
                // exist, the last one seen wins.
                repeatCount = report.repeateCustomerCount
            }
        }

        // When isDataInChart rejects the total, the block exits before it builds any data, and the
        // chart is cleared below.
        if (!ui.isDataInChart(totalCovers, 0)) {
            isVisible = false
            return@async
        }

        val entries = ArrayList<PieEntry>()
        // New is whatever remains after repeats: 50 covers with 12 repeats gives a New slice of 38
        // and a Repeat slice of 12.
        entries.add(PieEntry((totalCovers - repeatCount).toFloat(), "New"))
        entries.add(PieEntry(repeatCount.toFloat(), "Repeat"))
        val set = PieDataSet(entries, "")
        set.setDrawIcons(false)
        set.sliceSpace = 3f
        set.iconsOffset = MPPointF(0f, 40f)
        set.selectionShift = 5f

        // add a lot of colors

        val colors = ArrayList<Int>()

        // The palettes are joined into one color list, as in the nationality chart.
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

        set.colors = colors

        val data = PieData(set)
        data.setValueTextSize(15f)
        data.setValueTextColor(Color.BLACK)
        data.setValueTypeface(ui.mTfLight)
        ui.mRepeatCustomerChart.data = data
        ui.setValueFormatter(ui.mRepeatCustomerChart)
    }.await()
    if (isVisible) {
        // undo all highlights
        ui.mRepeatCustomerChart.highlightValues(null)
        ui.mRepeatCustomerChart.animateY(700, Easing.EaseInOutQuad)
        ui.mRepeatCustomerChart.invalidate()
    } else {
        // Clearing removes the chart's data, so a split drawn on an earlier run is not left on
        // screen.
        ui.mRepeatCustomerChart.clear()
    }
}
