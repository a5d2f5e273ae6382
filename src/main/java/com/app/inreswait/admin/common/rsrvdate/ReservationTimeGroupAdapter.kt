/*
 * Lists slot groups, each as a header above a nested grid of that group's time ranges. The header
 * shows the name, the start and end times and an optional max-covers line. Each bind builds a
 * fresh ReservationTimeAdapter for its group and forwards a tapped range, paired with that group,
 * to the callback.
 */
package com.app.inreswait.admin.common.rsrvdate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlotsRange

import java.util.Locale

class ReservationTimeGroupAdapter(
    private var mData: ArrayList<ReservationTimeSlots>,
    private val mHrs: Int,
    private val mMins: Int,
    private val callback: (ReservationTimeSlots, ReservationTimeSlotsRange) -> Unit
) : RecyclerView.Adapter<ReservationTimeGroupAdapter.Holder>() {

    /**
     * Replaces the contents by copying the elements, so later changes to the passed list, such as
     * clearing it, do not reach the adapter.
     */
    fun setData(data: ArrayList<ReservationTimeSlots>) {
        mData.clear()
        mData.addAll(data)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(viewGroup.context)
                .inflate(
                    R.layout.layout_rsrv_date_group_item,
                    viewGroup,
                    false
                )
        )
    }

    override fun getItemCount(): Int {
        return mData.count()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = mData[holder.adapterPosition]
        // Both times are upper-cased with the default locale before being joined as "name (start ~
        // end)".
        holder.itemView.findViewById<TextView>(R.id.slot_name).text =
            "${data.name} (${data.startTimeInHourMin.uppercase(Locale.getDefault())} ~ ${data.endTimeInHourMin.uppercase(Locale.getDefault())})"

        holder.itemView.findViewById<TextView>(R.id.max_covers).text =
            "Max Covers: ${data.maxCovers}"
        // A maxCovers of 0 hides the label with GONE, so it takes no space in the header.
        holder.itemView.findViewById<TextView>(R.id.max_covers).visibility =
            if (data.maxCovers != 0) View.VISIBLE else View.GONE

        // Every bind creates a new grid layout manager, with its column count read from
        // rsrv_time_span_count, and a new child adapter over a copy of data.mRange held as
        // ArrayList<Any>; nested scrolling is off so the outer list does the scrolling.
        holder.itemView.findViewById<RecyclerView>(R.id.rsrv_time_list).apply {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(
                holder.itemView.context,
                holder.itemView.context.resources.getInteger(R.integer.rsrv_time_span_count)
            )
            adapter = ReservationTimeAdapter(ArrayList<Any>().apply {
                addAll(data.mRange)
            }, mHrs, mMins, {
                // Pairs the tapped range with the group bound here before calling out.
                callback.invoke(data, it)
            })
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
