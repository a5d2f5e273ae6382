/*
 * A RecyclerView that always lays out its items in a grid and, when a column width is given in
 * XML, works out how many columns fit on each measure pass. Every constructor calls init, which
 * reads that width and installs the GridLayoutManager that onMeasure later resizes.
 */
package com.app.inreswait.admin.common

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutoFitRecyclerView : RecyclerView {

    private var manager: GridLayoutManager? = null
    /**
     * -1 means no width was given; onMeasure then leaves the grid at one span.
     */
    private var columnWidth = -1

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val attrsArray = intArrayOf(android.R.attr.columnWidth)
            val array = context.obtainStyledAttributes(attrs, attrsArray)
            // Reads android:columnWidth in pixels, giving -1 when the attribute is absent; the
            // TypedArray must be recycled after use.
            columnWidth = array.getDimensionPixelSize(0, -1)
            array.recycle()
        }
        // The grid starts with one span; the real count is set once the view is measured.
        manager = GridLayoutManager(context, 1)
        layoutManager = manager
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        if (columnWidth > 0) {
            // Integer division gives the count, so a measured width of 1080 with a column width of
            // 300 gives 3 spans, and a view narrower than one column gives 0, raised to 1.
            val spanCount = Math.max(1, measuredWidth / columnWidth)

            // manager is assigned by init in every constructor, so it is set before any measure.
            manager!!.spanCount  = spanCount
        }
    }
}
