/*
 * A ViewPager whose swiping can be switched off. While the flag is false, both touch handlers
 * return false, so a swipe never changes the page.
 */
package com.app.inreswait.admin.tab.tabsriblet

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class TabsViewPager : ViewPager {
    /**
     * Starts true, so swiping works until setPagingEnabled(false) is called.
     */
    private var swipeEnabled = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(event)
        } else false
    }

    /**
     * Returning false means the pager never takes touch events away from its child views.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    /**
     * Enables or disables swiping between pages
     *
     * @param enabled
     */
    fun setPagingEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }
}
