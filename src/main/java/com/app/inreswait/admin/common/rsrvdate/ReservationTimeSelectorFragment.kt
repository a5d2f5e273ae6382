/*
 * Shows a bottom dialog of reservation time slot groups for one date and hands the chosen group
 * and range to a Callback before closing. newInstance stores the date, a preset hour and minute,
 * and a type in the arguments. setSlots must run before the view is created, since initializeViews
 * reads the slots once, and setCallback must run before any tap, since the handler uses the
 * lateinit callback. For today, only ranges at or after the current time, rounded up to the next
 * quarter hour, are listed, and all other dates list every slot.
 */
package com.app.inreswait.admin.common.rsrvdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.ReserveBottomDialogFragment
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlotsRange

import java.util.Calendar

class ReservationTimeSelectorFragment : ReserveBottomDialogFragment() {

    interface Callback {
        fun onTimeSelect(
            slot: ReservationTimeSlots,
            range: ReservationTimeSlotsRange
        )
    }

    /**
     * mHrs and mMins mark the range drawn as selected; mType picks the heading, with 1 for
     * reservation or check-in, 2 for check-out, and any other value giving no heading text.
     */
    private var mHrs = -1
    private var mMins = -1
    private var mType = 1
    private var mDate: Long = 0
    private lateinit var mCallback: Callback
    private var mTimeSlots = ArrayList<ReservationTimeSlots>()

    companion object {
        private const val HRS = "hrs"
        private const val MINS = "mins"
        private const val TYPE = "type"
        private const val DATE = "date"
        fun newInstance(
            date: Long,
            hrs: Int,
            mins: Int,
            type: Int
        ): ReservationTimeSelectorFragment {
            val fragment = ReservationTimeSelectorFragment()
            val bundle = Bundle()
            bundle.putLong(DATE, date)
            bundle.putInt(HRS, hrs)
            bundle.putInt(MINS, mins)
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * Copies the slots, so the clear in dismiss never touches the caller's list; null leaves the
     * list empty, which later shows the no-slots message.
     */
    fun setSlots(slots: ArrayList<ReservationTimeSlots>?) {
        mTimeSlots.clear()
        if (slots != null) {
            mTimeSlots.addAll(slots)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rsrv_time_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the -1 and 0 fallbacks apply only when
        // there is no arguments bundle at all.
        mHrs = arguments?.getInt(HRS) ?: -1
        mMins = arguments?.getInt(MINS) ?: -1
        mDate = arguments?.getLong(DATE) ?: 0
        mType = arguments?.getInt(TYPE) ?: 0
        initializeViews()
        initializeListeners()
    }

    private fun initializeViews() {
        view!!.findViewById<RecyclerView>(R.id.result_list).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(
                this@ReservationTimeSelectorFragment.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // The adapter starts empty and setData below fills it; a tap reports the group and
            // range, then closes the dialog.
            adapter = ReservationTimeGroupAdapter(ArrayList(), mHrs, mMins, { data, range ->
                mCallback.onTimeSelect(data, range)
                this@ReservationTimeSelectorFragment.dismiss()
            })
        }
        val selectedDate = Calendar.getInstance()
        selectedDate.timeInMillis = mDate
        val nowCal = Calendar.getInstance()
        val filteredSlots = ArrayList<ReservationTimeSlots>()
        // Today is detected by matching day of month, month and year between the stored date and
        // the current time.
        if (selectedDate.get(Calendar.DATE) == nowCal.get(Calendar.DATE) && selectedDate.get(
                Calendar.MONTH
            ) == nowCal.get(Calendar.MONTH) && selectedDate.get(Calendar.YEAR) == nowCal.get(
                Calendar.YEAR
            )
        ) {
            //Same date
            view!!.findViewById<TextView>(R.id.search_string).text = when (mType) {
                1 -> {
                    if (FenviZaWaitConstants.isHotel) "Select Check-In Time for Today"
                    else "Select Reservation Time for Today"
                }
                2 -> "Select Check-Out Time for Today"
                else -> ""
            }
            selectedDate.set(Calendar.HOUR_OF_DAY, nowCal.get(Calendar.HOUR_OF_DAY))
            selectedDate.set(Calendar.MINUTE, nowCal.get(Calendar.MINUTE))
            val mins = selectedDate.get(Calendar.MINUTE)
            // Round the current minute up to the next quarter hour
            if (mins % 15 != 0) {
                // At 10:07, diff is 7 and total is 15, giving 10:15; at 10:52, total reaches 60,
                // so the hour steps to 11 and the minutes reset to 0.
                val diff = mins % 15
                val total = mins + (15 - diff)
                if (total == 60) {
                    // At 23:53 the hour becomes 24, and the lenient Calendar rolls over to 00:00
                    // of the next day, which the date check below catches.
                    selectedDate.set(Calendar.HOUR_OF_DAY, selectedDate.get(Calendar.HOUR_OF_DAY) + 1)
                    selectedDate.set(Calendar.MINUTE, 0)
                } else {
                    selectedDate.set(Calendar.MINUTE, total)
                }
            }
            // Minutes since midnight, e.g. 11:00 gives 660. Only ranges at or after this value are
            // kept. A time rounded up past midnight gives 1440, so no range is kept.
            val totalMins = if (selectedDate.get(Calendar.DATE) != nowCal.get(Calendar.DATE)) 24 * 60
                else (selectedDate.get(Calendar.HOUR_OF_DAY) * 60) + selectedDate.get(Calendar.MINUTE)
            if (mTimeSlots.isNotEmpty()) {
                for (slot in mTimeSlots) {
                    val allSlots = ArrayList<ReservationTimeSlotsRange>()
                    for (range in slot.mRange) {
                        val t = range.totalMins
                        if (totalMins <= t) {
                            allSlots.add(range)
                        }
                    }
                    if (allSlots.isNotEmpty()) {
                        // Builds a new group that carries only the kept ranges, so the slot
                        // objects in mTimeSlots stay unchanged, and groups with no kept range are
                        // dropped.
                        val ts = ReservationTimeSlots(slot.id,slot.name, slot.endTime, slot.startTime, slot.maxCovers)
                        ts.mRange.clear()
                        ts.mRange.addAll(allSlots)
                        filteredSlots.add(ts)
                    }
                }
            } else {
                // With no slots at all, filteredSlots also stays empty, so noSlots runs again
                // below and sets the same visibilities.
                noSlots()
            }
            if (filteredSlots.isNotEmpty()) {
                (view!!.findViewById<RecyclerView>(R.id.result_list).adapter as ReservationTimeGroupAdapter).setData(
                    filteredSlots
                )
            } else {
                noSlots()
            }
        } else {
            //Other days
            view!!.findViewById<TextView>(R.id.search_string).text =
                when (mType) {
                    1 -> {
                        if (FenviZaWaitConstants.isHotel) "Select Check-In Time for "
                        else "Select Reservation Time for "
                    }
                    2 -> "Select Check-Out Time for "
                    else -> ""
                } + selectedDate.get(Calendar.DATE) + "-" + (selectedDate.get(Calendar.MONTH) + 1) + "-" + selectedDate.get(
                    Calendar.YEAR
                )
            // Hands over mTimeSlots itself, but setData copies it, so the clear in dismiss does
            // not empty the list on screen.
            if (mTimeSlots.isNotEmpty()) {
                (view!!.findViewById<RecyclerView>(R.id.result_list).adapter as ReservationTimeGroupAdapter).setData(
                    mTimeSlots
                )
            } else {
                noSlots()
            }
        }
    }

    /**
     * Shows the no_slots message and removes the list with GONE; no code in this class makes the
     * list visible again.
     */
    private fun noSlots() {
        view!!.findViewById<TextView>(R.id.no_slots).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.result_list).visibility = View.GONE
    }

    private fun initializeListeners() {
        view!!.findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            this@ReservationTimeSelectorFragment.dismiss()
        }
    }

    /**
     * Clears the slots after dismissing, so showing this instance again lists nothing unless
     * setSlots is called first.
     */
    override fun dismiss() {
        super.dismiss()
        mTimeSlots.clear()
    }
}
