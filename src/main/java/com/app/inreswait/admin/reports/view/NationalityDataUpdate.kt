/*
 * Builds the nationality pie chart inside an awaited async block, then shows or hides it once the
 * block finishes. The block ranks nationality counts, keeps the ten largest as slices, folds the
 * rest into one OTHER slice, and then styles the data set and gives it to ui.mNationalityChart. A
 * local isVisible flag carries the show-or-hide decision out of the block.
 */
package com.app.inreswait.admin.reports.view

import android.graphics.Color
import android.view.View
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InResturantUtility
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.updateNationalityData(mReports: ArrayList<Reports>, ui: FenviZaReportsBaseUI) {
    // The async block sets this and it is read only after await(), so the UI branch below sees the
    // block's final decision.
    var isVisible = true
    async {
        var isDataAvailable = false
        val entries = arrayListOf<PieEntry>()
        var otherCount = 0
        for (report in mReports) {
            if (report.index == Reports.NATIONALITY_INDEX) {
                val reportsDataArr = report.reportsData
                if (reportsDataArr.isEmpty())
                    // An empty nationality list ends the whole scan, not just this report, so
                    // isDataAvailable stays false unless an earlier nationality report set it.
                    break
                // Sorting by count in descending order puts the largest groups first, so they
                // survive the ten-slice cut.
                reportsDataArr.sortWith(Comparator { object1, object2 ->
                    if (object1.count < object2.count) {
                        1
                    } else (if (object1.count > object2.count) {
                        -1
                    } else 0)
                })
                // For example, 13 nationalities give 10 country-code slices, and otherCount holds
                // the sum of the last 3.
                for ((index, reportsData) in reportsDataArr.withIndex()) {
                    // turn your data into Entry objects
                    if (index < 10)
                        entries.add(PieEntry(reportsData.count.toFloat(), InResturantUtility.getCountryCode(reportsData.value)))
                    else
                        otherCount += reportsData.count
                }
                isDataAvailable = true
            }
        }
        // A nationality preference of 0 hides the chart even when data exists.
        if (!isDataAvailable || FenviZaWaitApplication.getInstance().getSharedPreference("nationality") == 0) {
            isVisible = false
            return@async
        }
        // Only a positive remainder gets an OTHER slice, so ten or fewer nationalities add none.
        if(otherCount>0)
            entries.add(PieEntry(otherCount.toFloat(), "OTHER"))
        val set = PieDataSet(entries, "")
        set.setDrawIcons(false)
        set.sliceSpace = 3f
        set.iconsOffset = MPPointF(0f, 40f)
        set.selectionShift = 5f

        // add a lot of colors

        val colors = ArrayList<Int>()

        // The palettes are appended in order to form one long color list for the slices.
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
        ui.mNationalityChart.data = data
        ui.setValueFormatter(ui.mNationalityChart)
    }.await()
    // Visibility is set on the parent view, so the chart's whole container appears or disappears
    // with it.
    if (isVisible) {
        (ui.mNationalityChart.parent as View).visibility = View.VISIBLE
        // undo all highlights
        ui.mNationalityChart.highlightValues(null)
        ui.mNationalityChart.animateY(700, Easing.EaseInOutQuad)
        ui.mNationalityChart.invalidate()
    } else {
        (ui.mNationalityChart.parent as View).visibility = View.GONE
        ui.mNationalityChart.clear()
    }
}
