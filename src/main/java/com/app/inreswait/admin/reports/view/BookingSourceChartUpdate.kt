/*
 * Rebuilds the booking-source chart, then either animates and redraws it or clears it and hides
 * its parent, depending on the flag the builder may clear.
 */
package com.app.inreswait.admin.reports.view

import android.view.View

import com.github.mikephil.charting.animation.Easing

import java.util.ArrayList

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import kotlin.jvm.internal.Ref

internal suspend fun FenviZaReportsBaseUI.updateBookingSourceChart(
    mReports: ArrayList<Reports>,
    ui: FenviZaReportsBaseUI
) = coroutineScope {

    // Starts true, so only the builder's no-data path can turn the chart off.
    val isVisible = Ref.BooleanRef()
    isVisible.element = true

    val jobBuildChart = async {
        buildBookingSourceChart(mReports, ui, isVisible)
    }
    // The flag is read only after the build job finishes, so it reflects the completed build.
    jobBuildChart.await()

    if (isVisible.element) {
        ui.mBookingSourceChart.highlightValues(null)
        ui.mBookingSourceChart.animateY(700, Easing.EaseInOutQuad)
        ui.mBookingSourceChart.invalidate()
    } else {
        ui.mBookingSourceChart.clear()
        (ui.mBookingSourceChart.parent as View).visibility = View.GONE
    }
}
