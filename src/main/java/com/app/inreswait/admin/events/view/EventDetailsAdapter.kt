/*
 * Lists the guests of one event in a RecyclerView and lets staff mark them confirmed, either with
 * a checkbox or, for parties of two or more, a tap-to-increment counter. Each click edits the
 * bound Guest in place and passes it to IGuestDetailsCallback, together with the event id stored
 * by setEventID. Searching filters the list given at construction and shows the result as the
 * current list, then tells the callback whether that result is empty. setEventID must be called
 * before any row is clicked.
 */
package com.app.inreswait.admin.events.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.events.data.EventsContract
import com.app.inreswait.admin.events.model.Events
import com.app.inreswait.admin.events.model.Guest
import com.app.inreswait.admin.tools.NetworkTools

import java.util.Locale

class EventDetailsAdapter
    (guestList: ArrayList<Guest>?, private val callback: IGuestDetailsCallback,

     /*True or false based on current selected Event */
     private var isEventActive: Boolean
) : RecyclerView.Adapter<EventDetailsAdapter.ViewHolder>() {

    // List currently shown; setGuestList and every search replace it.
    private var guestList: ArrayList<Guest>? = null
    // Unfiltered list from the constructor; setGuestList never replaces it, so searches always run
    // against the initial guests.
    private var guestListOrig: ArrayList<Guest>? = null
    // Declared lateinit, so a click handled before setEventID throws
    // UninitializedPropertyAccessException.
    private lateinit var eventID: String

    fun setEventID(eventID: String) {
        this.eventID = eventID
    }

    init {
        this.guestList = guestList
        this.guestListOrig = guestList
    }

    fun setGuestList(stList: ArrayList<Guest>?) {
        this.guestList = stList
        notifyDataSetChanged()
    }

    class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {

        var guest: Events? = null
        var name: TextView
        var phonenumber: TextView
        var pax: TextView
        var confirmedCount: TextView
        var guestConfirmCheckBox: CheckBox

        init {
            this.name = itemLayoutView.findViewById<View>(R.id.guestname) as TextView
            this.phonenumber = itemLayoutView.findViewById<View>(R.id.phone) as TextView
            this.pax = itemLayoutView.findViewById<View>(R.id.pax) as TextView
            this.guestConfirmCheckBox = itemLayoutView.findViewById<View>(androidx.appcompat.R.id.checkbox) as CheckBox
            this.confirmedCount = itemLayoutView.findViewById<View>(R.id.confirmedcount) as TextView
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {

        val itemLayoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.eventguest_list_item, null)

        return ViewHolder(itemLayoutView)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {


        val guestInfo = guestList!![position]
        viewHolder.name.text = guestList!![position].name

        // The literal string "null" is treated like a missing number, and either case shows as
        // "-----".
        val phoneNumber = if (guestInfo.phoneNumber != null && guestInfo.phoneNumber != "null") guestInfo.phoneNumber else "-----"
        viewHolder.phonenumber.text = "Mobile: " + phoneNumber!!

        // PAX is hidden for guests with no recorded party size.
        if (guestInfo.guestCount > 0) {
            val count = guestInfo.guestCount
            viewHolder.pax.text = "| PAX: $count"
            viewHolder.pax.visibility = View.VISIBLE
        } else {
            viewHolder.pax.visibility = View.GONE
        }

        viewHolder.guestConfirmCheckBox.isChecked = guestInfo.rsrvStatus == EventsContract.GUEST_CONFIRMED
        // The Guest itself is stored as the tag, so the click listeners below read and edit the
        // element of this list in place.
        viewHolder.guestConfirmCheckBox.tag = guestInfo
        viewHolder.confirmedCount.tag = guestInfo

        // A counter replaces the checkbox once part of a party of two or more is confirmed. For
        // example, guestCount 4 with confirmedCount 2 shows "2", while guestCount 1 with
        // confirmedCount 1 keeps the checkbox.
        if (guestInfo.confirmedCount > 0
            && guestInfo.guestCount >= guestInfo.confirmedCount
            && guestInfo.guestCount != 1
        ) {
            viewHolder.guestConfirmCheckBox.visibility = View.GONE
            viewHolder.confirmedCount.visibility = View.VISIBLE
            viewHolder.confirmedCount.text = guestInfo.confirmedCount.toString()
        } else {
            viewHolder.guestConfirmCheckBox.visibility = View.VISIBLE
            viewHolder.confirmedCount.visibility = View.GONE
        }

        // On an inactive event the controls stay visible but cannot be clicked.
        if (isEventActive) {
            viewHolder.guestConfirmCheckBox.isEnabled = true
            viewHolder.confirmedCount.isEnabled = true
        } else {
            viewHolder.guestConfirmCheckBox.isEnabled = false
            viewHolder.confirmedCount.isEnabled = false
        }
        viewHolder.guestConfirmCheckBox.setOnClickListener { view ->
            val checkBox = view as CheckBox
            // The click has already toggled the box, so when offline on a non-master device the
            // toggle is reverted to match the unchanged Guest.
            if (!NetworkTools.isNetworkConnected() && !InResturantUtility.isMaster) {
                ToastHelper.showFailToast(view.context,
                    "Couldnt connect to Internet. Please check internet connection or try after sometime")
                checkBox.isChecked = !checkBox.isChecked
                return@setOnClickListener
            }
            val guest = checkBox.tag as Guest
            val reservationStatus: Int
            val isChecked = checkBox.isChecked
            if (isChecked) {
                reservationStatus = EventsContract.GUEST_CONFIRMED
            } else {
                reservationStatus = EventsContract.GUEST_CONFIRMATION_PENDING
            }


            // For parties, checking adds one confirmed person and restarts from zero if all were
            // already confirmed. For example, guestCount 3 with confirmedCount 0 gives 1, and
            // since 1 < 3 the row switches to the counter. With guestCount 1 the count becomes 1
            // and the checkbox stays. Unchecking removes one, never going below zero.
            if (guest.guestCount > 0) {
                var confirmedCount = guest.confirmedCount
                if (isChecked) {
                    if (guest.guestCount == confirmedCount) {
                        confirmedCount = 0
                    }
                    confirmedCount += 1
                    if (confirmedCount > 0 && guest.guestCount > confirmedCount) {
                        viewHolder.confirmedCount.visibility = View.VISIBLE
                        viewHolder.confirmedCount.text = confirmedCount.toString()
                        viewHolder.guestConfirmCheckBox.visibility = View.GONE
                    }
                } else {
                    if (confirmedCount > 0) {
                        confirmedCount -= 1
                    }
                }
                guest.confirmedCount = confirmedCount
            }
            guest.rsrvStatus = reservationStatus
            callback.onGuestListClicked(guest, eventID)
        }

        // Each counter tap confirms one more person and wraps past the party size. For example,
        // guestCount 3 with confirmedCount 3 gives 4 > 3, so the guest returns to pending, the
        // unchecked checkbox comes back and 0 is stored. On the non-wrapping path rsrvStatus is
        // left unchanged.
        viewHolder.confirmedCount.setOnClickListener { v ->
            if (!NetworkTools.isNetworkConnected() && !InResturantUtility.isMaster) {
                ToastHelper.showFailToast(v.context,
                    "Couldnt connect to Internet. Please check internet connection or try after sometime")
                return@setOnClickListener
            }
            val guest = v.tag as Guest
            var confirmCount = guest.confirmedCount + 1
            if (confirmCount > guest.guestCount) {
                guest.rsrvStatus = EventsContract.GUEST_CONFIRMATION_PENDING
                viewHolder.confirmedCount.visibility = View.GONE
                viewHolder.guestConfirmCheckBox.visibility = View.VISIBLE
                viewHolder.guestConfirmCheckBox.isChecked = false
                confirmCount = 0
            } else {
                viewHolder.confirmedCount.text = confirmCount.toString()
            }
            guest.confirmedCount = confirmCount
            callback.onGuestListClicked(guest, eventID)
        }
    }

    override fun getItemCount(): Int {
        return if (guestList == null) 0 else guestList!!.size
    }

    // Shows the filtered guests and asks the callback to show the empty message when the result is
    // null or empty.
    fun onQueryTextChange(newText: String) {
        val list = filter(newText)
        setGuestList(list)
        if (list == null || list.isEmpty()) {
            callback.showEmptyMessage(true)
        } else {
            callback.showEmptyMessage(false)
        }
    }

    private fun filter(query: String): ArrayList<Guest>? {

        if (guestListOrig == null) {
            return null
        }

        // An empty query returns the initial list object itself, not a copy.
        if (query.isEmpty()) {
            return guestListOrig
        }

        val lowerCaseQuery = query.lowercase(Locale.getDefault())

        val filteredModeList = ArrayList<Guest>()
        for (model in guestListOrig!!) {
            // Matching is a case-insensitive substring test on the name; a guest with a null name
            // throws here.
            val text = model.name!!.lowercase(Locale.getDefault())
            if (text.contains(lowerCaseQuery)) {
                filteredModeList.add(model)
            }
        }
        return filteredModeList
    }

    // onGuestListClicked receives each edited guest with the event id, and showEmptyMessage
    // follows the search results.
    interface IGuestDetailsCallback {
        fun onGuestListClicked(guest: Guest, eventID: String)

        fun showEmptyMessage(showMsg: Boolean)
    }
}
