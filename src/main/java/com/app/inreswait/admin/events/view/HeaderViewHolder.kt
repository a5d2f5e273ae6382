package com.app.inreswait.admin.events.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R

/**
 * Header row of an events section (layout event_list_header). All lookups run once, in the
 * constructor, so the layout must contain every id.
 */
class HeaderViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
    val title = mView.findViewById(R.id.title) as TextView
    val secondaryText = mView.findViewById(R.id.secondary_text) as View
    val collapse = mView.findViewById(R.id.collapse) as View
}
