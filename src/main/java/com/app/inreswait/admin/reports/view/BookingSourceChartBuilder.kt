/*
 * Builds the booking-source pie chart by ranking each booking-source report's rows by count,
 * giving the top five named sources their own slices and pooling everything else into one "OTHERS"
 * slice. The entries become a PieDataSet styled with spacing, selection shift and colours from
 * several ColorTemplate palettes, then go to mBookingSourceChart with the shared typeface and
 * value formatter. The chartVisible flag is the only result updateBookingSourceChart reads.
 */
package com.app.inreswait.admin.reports.view

import android.graphics.Color
import android.view.View

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF

import java.util.ArrayList
import java.util.Collections

import kotlin.jvm.internal.Ref

/**
 * Fills mBookingSourceChart from each report whose index is BOOKING_SOURCE_INDEX. Sets chartVisible
 * false and returns without touching the chart or its parent when no such report has rows.
 */
fun FenviZaReportsBaseUI.buildBookingSourceChart(mReports: ArrayList<Reports>, ui: FenviZaReportsBaseUI, chartVisible: Ref.BooleanRef) {

    // All matching reports add to this one list, so two booking-source reports would both
    // contribute slices.
    val entries = ArrayList<PieEntry>()
    var others = 0
    var isVisible = false
    for (i in mReports.indices) {
        if (mReports[i].index == Reports.BOOKING_SOURCE_INDEX) {
            val reportsList = mReports[i].reportsData
            // sort by count, descending
            Collections.sort<ReportsData>(reportsList, Comparator { l1, l2 ->
                when {
                    l1.count < l2.count -> 1
                    l1.count > l2.count -> -1
                    else -> 0
                }
            })
            // An empty matching report ends the whole scan, and any later reports are not read.
            if (reportsList.isEmpty())
                break

            // the top five named sources get their own slice, the rest go to "OTHERS"
            for (c in reportsList.indices) {
                // Rank is by sorted position, so a "null" row in the top five is not replaced by
                // the sixth row. With counts 9,7,4,3,2,1 and the 4 named "null", the slices are
                // 9,7,3,2 and OTHERS is 4+1=5.
                if (c < 5) {
                    if (reportsList[c].value != "null") {
                        entries.add(
                            PieEntry(
                                reportsList[c].count.toFloat(),
                                reportsList[c].value
                            )
                        )
                    } else
                        others += reportsList[c].count
                } else {
                    others += reportsList[c].count
                }
            }
            isVisible = true
        }
    }
    // This return also skips showing the parent, so the caller can clear and hide the chart.
    if (!isVisible) {
        chartVisible.element = false
        return
    }
    if (others > 0)
        entries.add(PieEntry(others.toFloat(), "OTHERS"))

    (ui.mBookingSourceChart.parent as View).visibility = View.VISIBLE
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
    dataSet.colors = colors
    dataSet.selectionShift = 2f

    val data = PieData(dataSet)
    data.setValueTextSize(15f)
    data.setValueTextColor(Color.BLACK)
    data.setValueTypeface(ui.mTfLight)
    ui.mBookingSourceChart.data = data
    ui.setValueFormatter(ui.mBookingSourceChart)
}
