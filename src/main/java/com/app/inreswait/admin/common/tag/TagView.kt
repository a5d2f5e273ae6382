/*
 * Puts a tag list into a chip-style RecyclerView inside a given view and switches it between
 * collapsed and expanded states. initView must run first, because it creates the adapter that
 * setTags and getTags go through. Until then, setTags does nothing and getTags returns an empty
 * list. Collapsing limits the adapter to a count from resources, expanding raises it to the full
 * list size, and see_more and show_less swap visibility.
 */
package com.app.inreswait.admin.common.tag

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.roomdatabase.entity.Tag
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager

class TagView(val mActivity: Context, val callback: () -> Unit) {

    private var mAdapter: TagAdapter? = null
    var chipsLayoutManager: ChipsLayoutManager =
        ChipsLayoutManager.newBuilder(mActivity).setScrollingEnabled(false)
            .setGravityResolver { 0 }
            .setOrientation(RecyclerView.VERTICAL)
            .setRowStrategy(RecyclerView.VERTICAL)
            .build()

    fun initView(list: List<Tag>, view: View) {
        // In this branch mAdapter stays null, so later calls to setTags and getTags have no
        // effect.
        if (list.isEmpty() || !FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
            view.visibility = View.GONE
        } else {
            mAdapter = TagAdapter(list)

            view.findViewById<RecyclerView>(R.id.tags_list).apply {
                setHasFixedSize(true)
                isNestedScrollingEnabled = true
                layoutManager = chipsLayoutManager
                adapter = mAdapter
            }
            // The list starts collapsed before the toggle listeners are attached.
            collapseLayout(list, view)
            view.findViewById<TextView>(R.id.see_more).setOnClickListener {
                expandLayout(list, view)
            }
            view.findViewById<AppCompatImageView>(R.id.show_less).setOnClickListener {
                collapseLayout(list, view)
                // The callback runs only when the list is collapsed, not when it is expanded.
                callback()
            }
        }
    }

    private fun expandLayout(
        list: List<Tag>,
        view: View
    ) {
        view.findViewById<TextView>(R.id.see_more).visibility = View.GONE
        view.findViewById<AppCompatImageView>(R.id.show_less).visibility = View.VISIBLE
        mAdapter?.setDataCount(list.size)
    }

    private fun collapseLayout(
        list: List<Tag>,
        view: View
    ) {
        val tagItemCount = mActivity.resources.getInteger(R.integer.tag_item_count)
        // For example, a limit of 5 with 8 tags shows 5 rows and see_more. With 3 tags, see_more
        // is left as it was, and the adapter clamps the count to 3.
        if (list.size > tagItemCount) {
            view.findViewById<TextView>(R.id.see_more).visibility = View.VISIBLE
            view.findViewById<AppCompatImageView>(R.id.show_less).visibility = View.GONE
        }
        mAdapter?.setDataCount(tagItemCount)
    }

    fun setTags(tags: String?) {
        if (tags != null)
            // Any tag whose name is missing from the resulting array is deselected.
            mAdapter?.setSelectedData(InResturantUtility.convertStringToArray(tags))
    }

    fun getTags(): ArrayList<String> {
        // Returns an empty list when initView has not created an adapter.
        return (mAdapter?.getSelectedData()?.map { it.tagName } as ArrayList<String>?) ?: ArrayList()
    }
}
