/*
 * Rebuilds the dine-out chart, then either shows its parent, resets highlights and runs a 700 ms Y
 * animation, or hides the parent and clears the chart.
 */
package com.app.inreswait.admin.reports.view

import android.view.View

import com.github.mikephil.charting.animation.Easing

import java.util.ArrayList

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import kotlin.jvm.internal.Ref

internal suspend fun FenviZaReportsBaseUI.updateDineOutChart(
    mReports: ArrayList<Reports>,
    ui: FenviZaReportsBaseUI
) = coroutineScope {

    val isVisible = Ref.BooleanRef()
    // Defaults to visible, so only the no-data branch of buildDineOutChart sets it false.
    isVisible.element = true

    val jobBuildChart = async {
        buildDineOutChart(mReports, ui, isVisible)
    }
    // Waiting here ensures the flag and chart data are final before they are read.
    jobBuildChart.await()

    if (isVisible.element) {
        (ui.mDineOutChart.parent as View).visibility = View.VISIBLE
        ui.mDineOutChart.highlightValues(null)
        ui.mDineOutChart.animateY(700, Easing.EaseInOutQuad)
        ui.mDineOutChart.invalidate()
    } else {
        (ui.mDineOutChart.parent as View).visibility = View.GONE
        ui.mDineOutChart.clear()
    }
}
