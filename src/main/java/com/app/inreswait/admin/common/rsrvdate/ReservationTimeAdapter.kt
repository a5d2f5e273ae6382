/*
 * Renders one grid of reservation time ranges for a single slot group and reports taps through the
 * callback. The range whose hour and minute match the preset values is drawn as selected, and
 * String items become empty cells.
 */
package com.app.inreswait.admin.common.rsrvdate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlotsRange

/**
 * mData mixes ReservationTimeSlotsRange and String entries, and mHrs and mMins pick which range is
 * drawn as selected.
 */
class ReservationTimeAdapter(
    private var mData: ArrayList<Any>,
    private val mHrs: Int,
    private val mMins: Int,
    private val callback: (ReservationTimeSlotsRange) -> Unit
) : RecyclerView.Adapter<ReservationTimeAdapter.Holder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(viewGroup.context)
                .inflate(
                    R.layout.layout_rsrv_date_item,
                    viewGroup,
                    false
                )
        )
    }

    override fun getItemCount(): Int {
        return mData.count()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Reads the item by holder.adapterPosition rather than the position argument; an item of
        // any other type leaves the holder as it was.
        when (val data = mData[holder.adapterPosition]) {
            is ReservationTimeSlotsRange -> {
                holder.itemView.findViewById<TextView>(R.id.date_range).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.date_range).text = data.slotRange
                // A range is selected only when both its hrs and min equal mHrs and mMins; with
                // mHrs 19 and mMins 30, only the range with hrs 19 and min 30 gets
                // rsrv_time_selected and white text.
                if (data.hrs == mHrs && data.min == mMins) {
                    holder.itemView.background =
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.rsrv_time_selected
                        )
                    holder.itemView.findViewById<TextView>(R.id.date_range).setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.white
                        )
                    )
                } else {
                    // Both branches set the background and the text color, so a recycled holder
                    // that last showed a selected range is reset.
                    holder.itemView.background =
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.rsrv_time_unselected
                        )
                    holder.itemView.findViewById<TextView>(R.id.date_range).setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.text_dark
                        )
                    )
                }
                // The listener captures the range of this bind, and a later bind of the same
                // holder replaces it.
                holder.itemView.setOnClickListener {
                    callback.invoke(data)
                }
            }
            is String -> {
                // INVISIBLE rather than GONE keeps the cell's space, so a String entry holds a
                // blank place in the grid.
                holder.itemView.findViewById<TextView>(R.id.date_range).visibility = View.INVISIBLE
            }
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
