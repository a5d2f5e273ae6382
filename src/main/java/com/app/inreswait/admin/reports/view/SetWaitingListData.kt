/*
 * Builds the waiting-list chart data inside a coroutine scope. It then animates and redraws the
 * chart, or clears it when the builder reports nothing to show.
 */
package com.app.inreswait.admin.reports.view

import com.github.mikephil.charting.animation.Easing
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun FenviZaReportsBaseUI.setWaitingListData(mReports: java.util.ArrayList<Reports>) {
    // coroutineScope returns only after the async child finishes, so show holds the builder's
    // result before the chart is touched.
    val show = coroutineScope{ async{ buildWaitingListChart(mReports) }.await() }
    if(show) {
        // Passing null removes any earlier highlight before the new data animates in.
        mWaitingListChart.highlightValues(null)
        mWaitingListChart.animateY(700, Easing.EaseInOutQuad)
        mWaitingListChart.invalidate()
    }else mWaitingListChart.clear()
}
