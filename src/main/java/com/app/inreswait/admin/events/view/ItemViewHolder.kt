/*
 * Holds the views of one RecyclerView row for an event card. It looks up the title, venue, date,
 * time, guest count and card view once, when the holder is built, so each bind can reuse them.
 */
package com.app.inreswait.admin.events.view

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.media.R
import androidx.recyclerview.widget.RecyclerView

import com.app.inreswait.admin.events.model.Events

class ItemViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
    /**
     * Starts null; nothing in this class assigns it.
     */
    var mItem: Events? = null
    val title = mView.findViewById(R.id.title) as TextView
    val venue = mView.findViewById(com.app.inrestowait.R.id.venue) as TextView
    val date = mView.findViewById(com.app.inrestowait.R.id.date) as TextView
    val time = mView.findViewById(R.id.time) as TextView
    val guestCount = mView.findViewById(com.app.inrestowait.R.id.guest_count) as TextView
    val mCardView = mView.findViewById(com.app.inrestowait.R.id.cardview) as CardView

}
