package com.app.inreswait.admin.common

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal spacing around and between items of a list or grid: every column and row gap, and the
 * outer edges, are spaceDp wide.
 */
class SpacesItemDecoration(context: Context, spaceDp: Int) : RecyclerView.ItemDecoration() {

    private val space: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        spaceDp.toFloat(),
        context.resources.displayMetrics
    ).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val layoutManager = parent.layoutManager
        val spanCount: Int
        val column: Int
        val isFirstRow: Boolean
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
            val lookup = layoutManager.spanSizeLookup
            column = lookup.getSpanIndex(position, spanCount)
            isFirstRow = lookup.getSpanGroupIndex(position, spanCount) == 0
        } else {
            spanCount = 1
            column = 0
            isFirstRow = position == 0
        }
        // Each column gives up the same share of the inner gaps, so all items keep equal width.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        outRect.top = if (isFirstRow) space else 0
        outRect.bottom = space
    }
}
