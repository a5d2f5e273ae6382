/*
 * Supplies one section of a sectioned event list, holding either upcoming or past events, with a
 * header row and one card per event. The topic passed at construction fixes the header title and
 * the section's events. Item binding colors each card by whether the event is today, upcoming or
 * past, and fills in its name, venue, date, time and guest count. A card click passes its event to
 * the listener, and a header click passes the section's state.
 */
package com.app.inreswait.admin.events.view

import android.text.format.DateUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.common.sectionadapter.StatelessSection
import com.app.inreswait.admin.events.data.EventsContract
import com.app.inreswait.admin.events.model.Events

import java.text.SimpleDateFormat

class EventSections
    (val topic: Int, list: List<Events>, private val mListener: EventFragment.OnListFragmentInteractionListener?) : StatelessSection(
    R.layout.event_list_header, R.layout.event_item) {

    // list elements in each row of content
    lateinit var list: List<Events>
    var imgPlaceholderResId: Int = 0

    lateinit var title: String

    // Only FUTURE_EVENTS and PAST_EVENTS set title and list; any other topic leaves them unset,
    // and the first read throws UninitializedPropertyAccessException.
    init {
        if (topic == FUTURE_EVENTS) {
            title = "Upcoming Events"
            this.list = list
        } else if (topic == PAST_EVENTS) {
            title = "Previous Events"
            this.list = list
        }
    }


    // return total number of visible items
    override fun getContentItemsTotal(): Int {
        return list.size
    }

    // return the view holder
    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    // bind data to views
    override fun onBindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // cast holder to predefined ViewHolder
        val holder = viewHolder as ItemViewHolder
        holder.mItem = list[position]

        val tvItem = holder.title
        tvItem.text = holder.mItem!!.name

        val tvVenue = holder.venue
        tvVenue.text = holder.mItem!!.venue

        // DateUtils.isToday checks whether the event's millisecond timestamp falls on the device's
        // current day.
        val isToday = DateUtils.isToday(holder.mItem!!.date)
        val context = holder.mCardView.context
        val color_white = ContextCompat.getColor(context, R.color.white)
        val text_dark = ContextCompat.getColor(context, R.color.text_dark)
        val text_light = ContextCompat.getColor(context, R.color.text_light)

        val event_today = ContextCompat.getColor(context, R.color.event_today)
        val event_upcoming = ContextCompat.getColor(context, R.color.event_upcoming)
        val event_previous = ContextCompat.getColor(context, R.color.event_previous)

        val eventInfoBg = ContextCompat.getColor(context, R.color.event_info_bg)
        val eventInfo_previous = ContextCompat.getColor(context, R.color.eventinfo_previous)
        val eventInfo_upcoming = ContextCompat.getColor(context, R.color.eventinfo_upcoming)

        // The today highlight applies only to upcoming events; a past event dated today takes the
        // else branch and gets the previous-event colors.
        if (isToday && holder.mItem!!.isUpcoming) {
            holder.mCardView.setCardBackgroundColor(event_today)
            holder.title.setTextColor(color_white)
            holder.venue.setTextColor(color_white)
            holder.guestCount.setTextColor(color_white)
            holder.date.setTextColor(color_white)
            holder.time.setTextColor(color_white)
            (holder.time.parent as View).setBackgroundColor(eventInfoBg)
        } else {
            if (holder.mItem!!.isUpcoming) {
                (holder.time.parent as View).setBackgroundColor(eventInfo_upcoming)
                holder.mCardView.setCardBackgroundColor(event_upcoming)
            } else {
                (holder.time.parent as View).setBackgroundColor(eventInfo_previous)
                holder.mCardView.setCardBackgroundColor(event_previous)
            }
            // Text colors are set on this path too because a recycled holder may still carry the
            // white text of a today card.
            holder.title.setTextColor(text_dark)
            holder.venue.setTextColor(text_light)
            holder.guestCount.setTextColor(text_light)
            holder.date.setTextColor(text_light)
            holder.time.setTextColor(text_light)
        }

        val eventDate = getDate(holder.mItem!!.date)
        holder.date.text = "Date: $eventDate"
        holder.time.text = "Time: " + holder.mItem!!.startTime!!
        // Event Guest Information
        var guestCount = 0
        // A null guest list counts as zero guests.
        if (holder.mItem!!.guestList != null) {
            guestCount = holder.mItem!!.guestList!!.size
        }
        holder.guestCount.text = "Guests: $guestCount"

        // The safe call makes card clicks do nothing when there is no listener.
        holder.mView.setOnClickListener { mListener?.onListFragmentInteraction(holder.mItem as Events) }
    }

    // Formats the epoch-millisecond date with DISPLAY_DATE_FORMAT in the default locale, creating
    // a new formatter on each call.
    private fun getDate(date: Long): String {

        return SimpleDateFormat(EventsContract.DISPLAY_DATE_FORMAT).format(date)
    }

    // return the header holder
    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    // bind data to header views
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {

        // cast holder to predefined ViewHolder
        val headerHolder = holder as HeaderViewHolder

        headerHolder.title.text = title

        // The state is recovered from the title just set: PAST_EVENTS_TAG holds the same text as
        // the past-section title, and any other title counts as FUTURE_EVENTS.
        val currentState: Int = if (headerHolder.title.text == PAST_EVENTS_TAG) PAST_EVENTS else FUTURE_EVENTS

        // Only the past section shows its secondary text and collapse control.
        if (currentState == PAST_EVENTS) {
            headerHolder.secondaryText.visibility = View.VISIBLE
            headerHolder.collapse.visibility = View.VISIBLE

        } else {
            headerHolder.secondaryText.visibility = View.GONE
            headerHolder.collapse.visibility = View.GONE
        }

        (headerHolder.title.parent as View).setOnClickListener {
            // The listener is asserted non-null here, so a header click without one throws.
            mListener!!.onHeaderClick(currentState)
        }
    }

    // FUTURE_EVENTS and PAST_EVENTS are the topic values the constructor recognizes.
    companion object {
        // constants to hold type of Lists displayed in RecyclerView
        val FUTURE_EVENTS = 0
        val PAST_EVENTS = 1

        val FUTURE_EVENTS_TAG = "futureevents"
        val PAST_EVENTS_TAG = "Previous Events"
    }
}
