/*
 * Shows a customer summary dialog: a progress placeholder while data loads, then a card with visit
 * counts and last-visit times for waiting, reservation, takeaway and delivery, plus a button that
 * opens the customer timeline screen. Both show methods inflate user_history_dialog and pass it
 * through setDialogPrefView. That method replaces the dialog with a fresh instance, fills in
 * defaults, hides sections whose tabs are disabled and wires the button; the caller then
 * overwrites the defaults with its own data and calls show. The single mDialog field is shared
 * state, and init must run before showProgressDialog because the field is lateinit.
 */
package com.app.inreswait.admin.common.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.app.inrestowait.R
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.roundOff
import com.app.inreswait.admin.common.ThemeUtils
import com.app.inreswait.roomdatabase.entity.Tag
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.usertimeline.data.DinerProfile
import com.app.inreswait.admin.usertimeline.view.UserTimelineActivity
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails

class TimelineSummaryDialog {
    /**
     * Holds whichever dialog was built last: the progress placeholder, or the instance that
     * setDialogPrefView creates for a summary.
     */
    private lateinit var mDialog : FenvizaDialog

    /**
     * Function to initialise dialog
     */
    fun init(context : Context){
        // Each call builds a new dialog and drops the reference to the previous one, so a dialog
        // that is still showing must be dismissed first.
        mDialog = FenvizaDialog(context, true)
    }

    fun showProgressDialog(context: Context){
        // Returns early so repeated calls while loading do not stack content; if init was never
        // called, reading isShowing throws because mDialog is still uninitialised.
        if(mDialog.isShowing) return
        val customView = LayoutInflater.from(context).inflate(R.layout.progressbar, null)
        // The safe call skips this step when the dialog has no button_layout view, so a progress
        // view without buttons works either way.
        mDialog.findViewById<LinearLayout>(R.id.button_layout)?.visibility = View.GONE

        // White background with rounded bottom corners; the tablet flag from resources is passed
        // so ThemeUtils can size the drawable for the device.
        customView.background = ThemeUtils(context).getBottomRoundedDrawable(
            Color.parseColor("#ffffff"),
            context.resources.getBoolean(R.bool.is_tablet))

        mDialog.setContentView(customView)
        mDialog.setViewText(IFenviZaDialogCallback.TITLE, "Customer Details")

        mDialog.show()
    }

    /**
     * Prepares a freshly inflated summary view with "Not Visited"/"Not Ordered" and "0" defaults
     * for each enabled channel and hides the sections of disabled channels. Callers must then fill
     * in real data and call mDialog.show(), because this method never shows the dialog.
     */
    private fun setDialogPrefView(context: Context, mCountryCode: String, mPhoneNo: String, mName: String?, customView: View){
        // Dismisses the progress dialog and creates a new one, so the summary does not reuse the
        // progress content or its hidden button row.
        if(mDialog.isShowing) mDialog.dismiss()
        init(context)

        val isWaitingEnabled = InResturantUtility.isTabEnabled("waiting")
        val isReservationEnabled = InResturantUtility.isTabEnabled("reservation")
        // One flag covers both the delivery and the takeaway sections, and it is true when either
        // the delivery tab or the online_orders tab is enabled.
        val isDeliveryEnabled = InResturantUtility.isTabEnabled("delivery") || InResturantUtility.isTabEnabled("online_orders")

        // Only the positive button is handled. It passes the full number to the timeline screen as
        // country code plus phone, e.g. "44" + "7000000000" gives "447000000000".
        mDialog.setCallback{ itemClicked ->
            when(itemClicked){
                IFenviZaDialogCallback.POSITIVE_BUTTON -> {
                    val intent = Intent(context, UserTimelineActivity::class.java)
                    intent.putExtra("phoneNumber", mCountryCode + mPhoneNo)
                    intent.putExtra("username", mName)
                    context.startActivity(intent)
                }
            }
        }

        mDialog.setContentView(customView)

        mDialog.setViewText(IFenviZaDialogCallback.TITLE, "Customer Details")
        mDialog.setViewText(IFenviZaDialogCallback.POSITIVE_BUTTON, "CUSTOMER TIMELINE")

        val rTimeView    = customView.findViewById<TextView>(R.id.rtime)
        val rCountView   = customView.findViewById<TextView>(R.id.rcount)
        val wTimeView    = customView.findViewById<TextView>(R.id.wtime)
        val wCountView   = customView.findViewById<TextView>(R.id.wcount)
        val deliveryTime = customView.findViewById<TextView>(R.id.deliveryTime)
        val deliveryCount = customView.findViewById<TextView>(R.id.deliveryCount)
        val takeawayTime = customView.findViewById<TextView>(R.id.takeawayTime)
        val takeawayCount = customView.findViewById<TextView>(R.id.takeawayCount)
        // Disabled channels are hidden rather than filled, so their TextViews keep the layout's
        // own text.
        if(!isWaitingEnabled){
            customView.findViewById<LinearLayout>(R.id.w_ctrl).visibility = View.GONE
        } else {
            wTimeView.text = "Not Visited"
            wCountView.text = "0"
        }
        if(!isReservationEnabled){
            customView.findViewById<LinearLayout>(R.id.r_ctrl).visibility = View.GONE
        } else {
            rTimeView.text = "Not Visited"
            rCountView.text = "0"
        }
        // The shared waiting/reservation row and its divider are made visible only when at least
        // one of the two sections remains.
        if(isWaitingEnabled || isReservationEnabled){
            customView.findViewById<LinearLayout>(R.id.rlandwl).visibility = View.VISIBLE
            customView.findViewById<ImageView>(R.id.divider_1).visibility = View.VISIBLE
        }
        if(!isDeliveryEnabled){
            customView.findViewById<LinearLayout>(R.id.delivery_ctrl).visibility = View.GONE
        } else {
            deliveryTime.text = "Not Ordered"
            deliveryCount.text = "0"
        }
        // Takeaway follows the same delivery flag, so takeaway and delivery are always shown or
        // hidden together.
        if(!isDeliveryEnabled){
            customView.findViewById<LinearLayout>(R.id.takeaway_ctrl).visibility = View.GONE
        } else {
            takeawayTime.text = "Not Ordered"
            takeawayCount.text = "0"
        }
        if(isDeliveryEnabled || isDeliveryEnabled){
            customView.findViewById<LinearLayout>(R.id.order_details).visibility = View.VISIBLE
            customView.findViewById<ImageView>(R.id.divider_2).visibility = View.VISIBLE
        }

        customView.findViewById<TextView>(R.id.cust_name).let {
            // A null or empty name is shown as "Guest"; the phone is shown without the country
            // code.
            it.text = if(mName.isNullOrEmpty()) "Guest" else mName
        }
        customView.findViewById<TextView>(R.id.cust_phn).let {
            it.text = mPhoneNo
        }
    }

    /**
     * Fills the summary from a list of per-channel counts and last-visit times. A null or empty
     * list leaves the defaults in place.
     */
    fun showUserTimelineDialog(
        context: Context, mCountryCode: String, mPhoneNo: String, mName: String?,
        mUserDetailList : ArrayList<UserDetails>? = null)
    {
        // The flags are read again here so that values are not written into sections that
        // setDialogPrefView hid.
        val isWaitingEnabled = InResturantUtility.isTabEnabled("waiting")
        val isReservationEnabled = InResturantUtility.isTabEnabled("reservation")
        val isDeliveryEnabled = InResturantUtility.isTabEnabled("delivery") || InResturantUtility.isTabEnabled("online_orders")
        val customView = LayoutInflater.from(context).inflate(R.layout.user_history_dialog, null)
        // Must run before any field is written, because it creates the dialog and resets every
        // field to its default.
        setDialogPrefView(context, mCountryCode, mPhoneNo, mName, customView)
        mUserDetailList?.let {
            if(it.size > 0){
                for(details in it){
                    // Type codes map 0 to waiting, 1 to reservation, 2 to takeaway and 3 to
                    // delivery, and any other code is ignored. If two entries share a type, the
                    // later one overwrites the earlier.
                    when(details.type){
                        0 -> {
                            if(isWaitingEnabled){
                                customView.findViewById<TextView>(R.id.wcount).text = "${details.visits}"
                                customView.findViewById<TextView>(R.id.wtime).text = details.lastVisit
                            }
                        }
                        1 -> {
                            if(isReservationEnabled){
                                customView.findViewById<TextView>(R.id.rcount).text = "${details.visits}"
                                customView.findViewById<TextView>(R.id.rtime).text = details.lastVisit
                            }
                        }
                        2 -> {
                            if(isDeliveryEnabled){
                                customView.findViewById<TextView>(R.id.takeawayCount).text = "${details.visits}"
                                customView.findViewById<TextView>(R.id.takeawayTime).text = details.lastVisit
                            }
                        }
                        3 -> {
                            if(isDeliveryEnabled){
                                customView.findViewById<TextView>(R.id.deliveryCount).text = "${details.visits}"
                                customView.findViewById<TextView>(R.id.deliveryTime).text = details.lastVisit
                            }
                        }
                    }
                }
            }
        }
        mDialog.show()
    }

    /**
     * Fills the summary from a diner profile. It takes counts from the walk-in and reservation
     * summaries, times, rating and comment from the entry list, and tags from both tag lists. It
     * also shows the feedback and comment sections, which the user-details variant leaves alone.
     */
    fun showDinerTimelineDialog(
        context: Context, mCountryCode: String, mPhoneNo: String, mName: String?,
        dinerProfile: DinerProfile? = null)
    {

        val customView = LayoutInflater.from(context).inflate(R.layout.user_history_dialog, null)
        setDialogPrefView(context, mCountryCode, mPhoneNo, mName, customView)

        //rating section
        customView.findViewById<TextView>(R.id.feedback_rating).text = "0"
        // Defaults stay visible when the profile has no matching feedback entry.
        customView.findViewById<TextView>(R.id.feedbackTime).text = "Not Provided"

        // The layout leaves feedback hidden unless this variant turns it on.
        customView.findViewById<LinearLayout>(R.id.feedback).visibility = View.VISIBLE

        //comment section
        customView.findViewById<LinearLayout>(R.id.comments_layout).visibility = View.VISIBLE
        customView.findViewById<TextView>(R.id.comment).text = "-"

        // A null profile leaves every default in place, but the rating colour below is still
        // applied.
        dinerProfile?.let { dpf ->
            dpf.walkin?.let { walkinSummary ->
                customView.findViewById<TextView>(R.id.wcount).text = walkinSummary.seated.toString()
            }
            // Only the counts come from these summaries; the matching last-visit times are taken
            // from the entry list further down.
            dpf.reservation?.let { reservationSummary ->
                customView.findViewById<TextView>(R.id.rcount).text = reservationSummary.seated.toString()
            }


            // Collects customer tags (built with 1) and reservation tags (built with 2) into one
            // list, after dropping null strings.
            val tagList: ArrayList<Tag> = ArrayList()

            dpf.custTags?.let { tags ->
                if(tags.isNotEmpty()){
                    tagList.addAll(InResturantUtility.buildTagFromStringList(tags.filterNotNull(), 1))
                }
            }
            dpf.rsrvTags?.let { tags ->
                if(tags.isNotEmpty()){
                    tagList.addAll(InResturantUtility.buildTagFromStringList(tags.filterNotNull(), 2))
                }
            }

            // The tag section is shown only when at least one tag exists; its background and tag
            // icon are removed so the tags render on their own.
            if(tagList.isNotEmpty()){
                customView.findViewById<LinearLayout>(R.id.tags_layout).visibility = View.VISIBLE
                customView.findViewById<LinearLayout>(R.id.tags_layout).background = null
                customView.findViewById<LinearLayout>(R.id.tags_layout).findViewById<AppCompatImageView>(R.id.tag_image).visibility = View.GONE
                // The click callback is empty, so tags in this dialog are display only.
                TagView(context, callback = {
                    // DO NOTHING
                }).apply {
                    initView(
                        tagList,
                        customView.findViewById<View>(R.id.layout_tags)
                    )
                }
            }

            // For each channel, the last matching entry in list order supplies the time.
            // Reservation and walk-in use the seatedTime of entries with status 2, while takeaway
            // and delivery use the orderTime of entries with orderStatus 3. An empty time string
            // keeps the default text.
            if(!dpf.entries.isNullOrEmpty()){

                //reservation time
                dpf.entries.lastOrNull { it != null && it.eType == 1 && it.status == 2 }
                    ?.seatedTime?.let { time ->
                        if(time.isNotEmpty())
                            customView.findViewById<TextView>(R.id.rtime).text =
                                InResturantUtility.convertDateToTimelineFormat(time)
                    }

                //walk-in time
                dpf.entries.lastOrNull { it != null && it.eType == 0 && it.status == 2 }
                    ?.seatedTime?.let { time ->
                        if(time.isNotEmpty())
                            customView.findViewById<TextView>(R.id.wtime).text =
                                InResturantUtility.convertDateToTimelineFormat(time)
                    }

                //takeaway time
                dpf.entries.lastOrNull { it != null && it.eType == 2 && it.orderStatus == 3 }
                    ?.orderTime?.let { time ->
                        if(time.isNotEmpty())
                            customView.findViewById<TextView>(R.id.takeawayTime).text =
                                InResturantUtility.convertDateToTimelineFormat(time)
                    }

                //delivery time
                dpf.entries.lastOrNull { it != null && it.eType == 3 && it.orderStatus == 3 }
                    ?.orderTime?.let { time ->
                        if(time.isNotEmpty())
                            customView.findViewById<TextView>(R.id.deliveryTime).text =
                                InResturantUtility.convertDateToTimelineFormat(time)
                    }
                // The last entry with eType 7 is treated as feedback. Its seatedTime is used as
                // the feedback time.
                dpf.entries.lastOrNull { it != null && it.eType == 7 }?.let { feedbackEntry ->

                    //set feedback rating
                    feedbackEntry.rating?.let { rating ->
                        if (rating != 0.0) {
                            // A rating of 0.0 is treated as no rating, leaving the "0" default in
                            // place.
                            customView.findViewById<TextView>(R.id.feedback_rating).text =
                                rating.roundOff()
                        }
                    }

                    //set feedback time
                    feedbackEntry.seatedTime?.let { time ->
                        if(time.isNotEmpty())
                            customView.findViewById<TextView>(R.id.feedbackTime).text =
                                InResturantUtility.convertDateToTimelineFormat(time)
                    }

                    //set comment
                    feedbackEntry.guestcomment?.let { comment ->
                        if (comment.isNotEmpty()) {
                            // An empty or null comment leaves the "-" placeholder.
                            customView.findViewById<TextView>(R.id.comment).text = comment
                        }
                    }
                }

            }
        }
        // The colour is derived from whatever text the rating field ended with. When no rating was
        // set, the default "0" parses to 0.0 and that value picks the colour.
        customView.findViewById<TextView>(R.id.feedback_rating).setTextColor(
            InResturantUtility.getRatingColor(customView.findViewById<TextView>(R.id.feedback_rating).text.toString().toDouble())
        )
        // Shown only after every field is filled, so the user never sees the defaults change.
        mDialog.show()
    }
}
