/*
 * Binds a RecyclerView to one mixed list in which Long entries are time-slot headers and
 * ReservationList entries are reservation cards, and picks a layout per entry type. Each bind
 * stores the item's position in view tags, and the shared onClick reads those tags back to find
 * the reservation and passes it to an IRLMainUI callback for seating, deleting, calling,
 * messaging, accept/waitlist or the guest timeline. A slot header shows totals summed from the
 * cards that follow it, up to the next header. Values read once in init, such as the SIM state,
 * calling-service flags and the phone-masking day count, then shape every card bind. Sending a
 * table-ready message sets an iIsNotified database flag on a background thread, and a two-minute
 * timer clears it again.
 */
package com.app.inreswait.admin.reservation.reservationlist.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.telephony.TelephonyManager
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.DeleteValidator
import com.app.inreswait.admin.common.FireBaseEventTracker
import com.app.inreswait.admin.common.FenviZaQFlag
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.SeatingValidator
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.UserPreferences
import com.app.inreswait.admin.database.DatabaseThread
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.reservation.reservationlist.controller.DineoutData
import com.app.inreswait.admin.table.view.Table

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The adapter is also the View.OnClickListener for its rows. Card views get it in
 * onCreateViewHolder and ListViewHolder is given it too, so onClick must tell clicks apart by view
 * id and recover the item from tags set during binding.
 */
class ReservationListAdapter(private val mContext: Context, private val mUi: IRLMainUI) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * One Calendar is shared by every bind and click path. Its timeInMillis is overwritten just
     * before each format, so nothing read from it carries over between steps.
     */
    private val cal: Calendar = Calendar.getInstance()

    /**
     * Holds the entries in display order. getItemViewType treats any non-ReservationList entry as
     * a header, and calculateOccupiedTables expects each header to be followed directly by that
     * slot's reservations.
     */
    internal var reservationList: ArrayList<Any>
    /**
     * A 12-hour pattern with two spaces before the AM/PM marker. It is used for the last message
     * and last call times on a card.
     */
    private val sdf: SimpleDateFormat
    /**
     * Read once at construction, so a SIM that becomes ready later only takes effect for call
     * buttons when a new adapter is created.
     */
    private val mSimState: Int
    private val isExotelCallAvailable: Boolean
    private val ubonaPrefValue: Boolean
    /**
     * Raw text of the configuredMaskingDays preference. mdays keeps its -1 default when this is
     * null or not numeric, and -1 turns phone masking off in onBindViewHolder.
     */
    private val maskingdays: String?
    private var mdays = -1
    /**
     * mdays converted to milliseconds with Long arithmetic. For example, 2 days gives 2 *
     * 86,400,000 = 172,800,000 ms. When mdays is -1 the value is negative but never used, because
     * the bind checks mdays >= 0 first.
     */
    private val mDaysInMilliSecond: Long
    private val passwordMaskPrefValue: Boolean
    /**
     * Rebuilt on every tap of a multi-table chip. mMultiTablePopupWindow is kept between taps so a
     * second tap can close an open popup instead of stacking another.
     */
    private lateinit var mMultiTableRecyclerView: RecyclerView
    private var multiTableAdapter: MultiTableAdapter? = null
    private var mTablesData: ArrayList<Table>? = null
    private var mTotalTableCapacity = 0
    private var mMultiTablePopupWindow: PopupWindow? = null
    private val mAlertHandler: AlertHandler
    /**
     * The dialog built by confirmNotification. Its YES and NO handlers dismiss it through this
     * field, so it is assigned before show is called.
     */
    protected lateinit var alert: Dialog
    override fun getItemCount(): Int {
        return reservationList.size
    }

    /**
     * Only ReservationList entries count as reservation rows. Every other entry becomes a slot
     * row, and onBindViewHolder then casts it to Long.
     */
    override fun getItemViewType(position: Int): Int {
        return when (reservationList[position]) {
            is ReservationList -> RESERVATION_TYPE
            else -> RESERVATION_SLOT_TYPE
        }
    }

    /**
     * Created lazily by startMessageLockTimer, so its delayed resets run on the looper of the
     * thread that first starts a timer.
     */
    private var mHandler: Handler? = null
    /**
     * Swaps in a new empty list without notifying the RecyclerView, so rows already on screen stay
     * until a notify call or setList.
     */
    fun initReservationList() {
        reservationList = ArrayList()
    }

    /**
     * Shows an alert dialog for each message it handles, using the stored context. The message
     * object is cast with as?, so anything that is not a ReservationList arrives as null.
     */
    class AlertHandler(activityContext: Context) : Handler() {
        val mContext: Context

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val reservation = msg.obj as? ReservationList
            showUpcomingReservationAlert(reservation)
        }

        fun showUpcomingReservationAlert(reservation: ReservationList?) {
            val builder = AlertDialog.Builder(mContext)
            builder.setMessage("Write your message here.")
            builder.setCancelable(true)
            val alertDialog = builder.create()
            alertDialog.show()
        }

        init {
            mContext = activityContext
        }
    }

    /**
     * Only reservation cards get the adapter as click listener. Slot headers are inflated with no
     * listener and cannot be tapped.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == RESERVATION_SLOT_TYPE) {
            val slotDetailView =
                LayoutInflater.from(mContext).inflate(R.layout.reservation_slot_item, parent, false)
            viewHolder = SlotDetailsViewHolder(slotDetailView)
        } else {
            val listItemView =
                LayoutInflater.from(mContext).inflate(R.layout.reservation_list_item, parent, false)
            listItemView.setOnClickListener(this)
            val listItemType = ListViewHolder.ViewType.LIVE_RESERVATION
            viewHolder = ListViewHolder(listItemView, this, listItemType)
        }
        return viewHolder
    }

    /**
     * Uses the adapter-level fields time, initialTime, reservation and timeHr/timeMin/timeStr as
     * scratch space for the row being bound. Each bind overwrites them.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == RESERVATION_SLOT_TYPE) {
            val holder = viewHolder as SlotDetailsViewHolder
            // A slot entry is epoch milliseconds. Day 5 in March, for instance, produces "5 March,
            // " followed by whatever mUi.getTimeSlotWithDate returns for that time.
            time = reservationList[position] as Long
            cal.timeInMillis = time
            initialTime = (cal[Calendar.DATE].toString() + " "
                    + cal.getDisplayName(
                Calendar.MONTH, Calendar.LONG, Locale.ENGLISH
            ) + ", " + mUi.getTimeSlotWithDate(cal.time))
            holder.mSlotDetails.text = initialTime
            // Index 0 holds the summed party sizes and index 1 the number of reservations in this
            // slot.
            val currentSlotDetails = calculateOccupiedTables(position)
            holder.mDinerDetails.text = "Diners: " + currentSlotDetails[0]
            holder.mReservationDetails.text = "Reservations: " + currentSlotDetails[1]
        } else if (getItemViewType(position) == RESERVATION_TYPE) {
            val holder1 = viewHolder as ListViewHolder
            reservation = reservationList[position] as ReservationList
            // onClick reads this position back and checks it with isInBounds before indexing,
            // because the list can change after the tag is set.
            holder1.cardView.setTag(R.id.card_view, position)
            holder1.customerName.visibility = View.VISIBLE
            holder1.serialNo.visibility = View.VISIBLE
            holder1.disp_phno.visibility = View.VISIBLE
            holder1.serialNo.setText(reservation.getSNo().toString())
            holder1.customerName.setText(reservation.getmCustomerName())
            holder1.usergroup.setText(reservation.getmGroupCount().toString())
            holder1.disp_phno.setText(reservation.getmPhonenumber())
            val memshipNo = reservation.memshipNo
            // The verified marker appears only when a non-empty membership number exists. Null and
            // "" both hide it.
            holder1.idVerified.visibility =
                if (memshipNo != null && memshipNo.length > 0) View.VISIBLE else View.GONE
            val now = Calendar.getInstance()
            // validate if bday/anniversary is available
            val custBday = isCustBday(reservation)
            val custAnniv = isCustAnniv(reservation)

            // Set Phone Number
            val diff = reservation.reservedTimeInMillis - now.timeInMillis
            if (passwordMaskPrefValue && mdays >= 0 && Math
                    .abs(diff) > mDaysInMilliSecond
            ) {
                // The password input type plus the transformation show the number as dots. The
                // else branch clears the transformation so a recycled holder does not keep an
                // earlier row's mask.
                holder1.disp_phno.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                holder1.disp_phno.transformationMethod =
                    PasswordTransformationMethod.getInstance()
                holder1.disp_phno.text = reservation.getmPhonenumber()
            } else {
                holder1.disp_phno.transformationMethod = null
                holder1.disp_phno.text = reservation.getmPhonenumber()
            }
            // Real newlines are first flattened to spaces, then each "<br>" marker becomes a line
            // break, so only <br> breaks lines. For example, "a\nb<br>c" displays as "a b" and "c"
            // on two lines. A null or blank comment hides the comment area.
            var userComment = reservation.getmComment()
            if (userComment != null) {
                if (userComment.trim { it <= ' ' }.length > 0) {
                    holder1.usercommentLayout.visibility = View.VISIBLE
                    userComment = userComment.replace("\n".toRegex(), " ")
                    userComment = userComment.replace("<br>", "\n")
                    holder1.usercomment.text = userComment
                } else {
                    holder1.usercommentLayout.visibility = View.GONE
                }
            } else {
                holder1.usercommentLayout.visibility = View.GONE
            }

            //tag Info
            holder1.infoButton.setTag(R.id.infoButton, position)
            // The name view reuses the R.id.infoButton tag key, so onClick's infoButton and
            // user_name branches read the position the same way.
            holder1.customerName.setTag(R.id.infoButton, position)
            // Status 0 hides the seated button and the phone/message controls and greys the
            // decline button. It shows the accept/waitlist pair, whose pending_nos tags tell
            // onClick which action code to pass to setReservationStatus.
            if (reservation.reservationStatus == 0) {
                holder1.seated?.visibility = View.GONE
                holder1.phoneMsgLayout.setVisibility(View.GONE)
                holder1.delete?.setBackgroundResource(R.drawable.round_bg_dark_grey)
                holder1.declineText?.setTextColor(Color.parseColor("#d3d3d3"))
                holder1.waitlistacceptlyt?.visibility = View.VISIBLE
                holder1.waitlistLayout?.setTag(R.id.pending_reservation_layout, position)
                holder1.acceptLayout?.setTag(R.id.pending_reservation_layout, position)
                /*  for accept =1 ;for waitlist =2 */
                holder1.waitlistLayout?.setTag(R.id.pending_nos, 2)
                holder1.acceptLayout?.setTag(R.id.pending_nos, 1)
            } else {
                holder1.seated?.visibility = View.VISIBLE
                // For non-pending rows the seated button and table chip are coloured by deal type.
                // Later status, VIP and arrival checks can still replace this background.
                if (DineoutData.isGirfDeal(reservation.doType)) {
                    holder1.seated?.setBackgroundResource(R.drawable.round_bg_girf)
                    holder1.mTblLayout.setBackgroundResource(R.drawable.round_bg_girf)
                } else {
                    holder1.seated?.setBackgroundResource(R.drawable.round_bg_green)
                    holder1.mTblLayout.setBackgroundResource(R.drawable.round_bg_green)
                }
                holder1.phoneMsgLayout.setVisibility(View.VISIBLE)
                holder1.delete?.setBackgroundResource(R.drawable.round_bg_grey)
                holder1.declineText?.setTextColor(Color.parseColor("#9b9b9b"))
                holder1.waitlistacceptlyt?.visibility = View.GONE
            }
            // "[]" and an empty string both mean no table. Otherwise the parsed names, the
            // position and the card are tagged on mTblLayout for onClick's tableRelativeLayout
            // branch. The count chip appears only for more than one table, and the first name is
            // shown.
            var tableName = reservation.tableName
            if (tableName != null && tableName.length > 0 && !tableName.equals(
                    "[]", ignoreCase = true
                )
            ) {
                val tableArray = InResturantUtility.convertStringToArray(tableName)
                holder1.tableImage.visibility = View.GONE
                holder1.mTblLayout.setTag(R.id.tableLayout, tableArray)
                holder1.tableCount.text = tableArray?.size.toString()
                holder1.mTblLayout.setTag(R.id.tableRelativeLayout, position)
                holder1.mTblLayout.setTag(R.id.card_view, holder1.cardView)
                holder1.reservedTableName.visibility = View.VISIBLE
                if (tableArray!!.size > 1) {
                    holder1.tableCountView.visibility = View.VISIBLE
                } else {
                    holder1.tableCountView.visibility = View.GONE
                }
                holder1.reservedTableName.text = tableArray[0]
                // Selecting the TextView lets a marquee-styled label scroll a long table name.
                holder1.reservedTableName.isSelected = true
            } else {
                // With no table, the tags are cleared and the position is set to -1, so a tap on
                // the chip finds a null array in onClick and does nothing. Pending rows get a
                // clock icon and other rows a table icon.
                if (reservation.reservationStatus == 0) {
                    holder1.mTblLayout.setTag(R.id.tableLayout, null)
                    holder1.mTblLayout.setTag(R.id.tableRelativeLayout, -1)
                    holder1.mTblLayout.setTag(R.id.card_view, null)
                    holder1.tableImage.visibility = View.VISIBLE
                    holder1.tableImage.setImageResource(R.drawable.ic_clock_vector)
                    holder1.mTblLayout.setBackgroundResource(R.drawable.round_bg_grey)
                    holder1.tableCountView.visibility = View.GONE
                    holder1.reservedTableName.visibility = View.GONE
                } else {
                    holder1.mTblLayout.setTag(R.id.tableLayout, null)
                    holder1.mTblLayout.setTag(R.id.tableRelativeLayout, -1)
                    holder1.mTblLayout.setTag(R.id.card_view, null)
                    holder1.tableImage.visibility = View.VISIBLE
                    holder1.tableImage.setImageResource(R.drawable.table)
                    holder1.mTblLayout
                        .setBackgroundResource(R.drawable.rsrv_bg_arrived_table)
                    holder1.seated?.setBackgroundResource(R.drawable.rsrv_bg_arrived_table)
                    holder1.tableCountView.visibility = View.GONE
                    holder1.reservedTableName.visibility = View.GONE
                }
            }
            // Message and call controls exist only for non-pending rows.
            if (reservation.reservationStatus != 0) {
                // Without a network the message button is disabled and its failure markers are
                // hidden, whatever notificationStatus holds.
                if (!InResturantUtility.isNetworkAvailable()) {
                    holder1.message.setImageResource(R.drawable.msg_no_internet)
                    holder1.msgLayout.setEnabled(false)
                    holder1.exclamation2.visibility = View.GONE
                    holder1.redCircle2.visibility = View.GONE
                } else {
                    holder1.msgLayout.setEnabled(true)
                    holder1.message.setImageResource(R.drawable.message)
                    if (reservation.notificationStatus == FenviZaWaitConstants.NOTIFICATION_FAILURE) {
                        holder1.exclamation2.visibility = View.VISIBLE
                        holder1.redCircle2.visibility = View.VISIBLE
                    } else if (reservation.notificationStatus == FenviZaWaitConstants.NOTIFICATION_NOT_SENT || reservation.notificationStatus == FenviZaWaitConstants.NOTIFICATION_PENDING || reservation.notificationStatus == FenviZaWaitConstants.NOTIFICATION_SUCCESS) {
                        holder1.exclamation2.visibility = View.GONE
                        holder1.redCircle2.visibility = View.GONE
                    }
                }
                val notifyTime = reservation.notificationTime
                // A timeSinceLastMessage of -1 or a missing notification time shows the plain
                // "SMS" label. Otherwise the send time is shown, for example "07:45  PM".
                if (reservation.timeSinceLastMessage == -1 || notifyTime == null) {
                    holder1.timeSincePhoneMessage.setText("SMS")
                } else {
                    cal.timeInMillis = notifyTime.time
                    holder1.timeSincePhoneMessage.setText(sdf.format(cal.time))
                }
                holder1.msgLayout.setTag(R.id.message, position)
                holder1.phoneLayout.setTag(R.id.user_phonecall, position)
                // The call failure markers are hidden first and turned back on only in the failure
                // branch below, so recycled holders start clean.
                holder1.exclamation1.visibility = View.GONE
                holder1.redCircle1.visibility = View.GONE
                // Calling is allowed with a ready SIM, or with a network plus either the Ubona or
                // the Exotel preference. The Ubona value was cached in init, while the Exotel
                // preference is read again on each bind.
                if (mSimState == TelephonyManager.SIM_STATE_READY) {
                    holder1.phoneLayout.setEnabled(true)
                    holder1.phonecall.setImageResource(R.drawable.phone)
                } else if (InResturantUtility.isNetworkAvailable() && (ubonaPrefValue || FenviZaWaitApplication.getInstance().getExotelPreferenceValue())) {
                    holder1.phoneLayout.setEnabled(true)
                    holder1.phonecall.setImageResource(R.drawable.phone)
                } else {
                    holder1.phoneLayout.setEnabled(false)
                    holder1.phonecall.setImageResource(R.drawable.phon_no_internet)
                }
                // Any status other than CALL_NOT_MADE and CALL_SUCCESS counts as a failed call and
                // shows the markers. Both non-initial branches fill a missing call time and
                // recompute the elapsed values before the label logic below reads them.
                if (reservation.callStatus == FenviZaWaitConstants.CALL_NOT_MADE) {
                    holder1.timeSincePhoneCall.setText("CALL")
                } else if (reservation.callStatus == FenviZaWaitConstants.CALL_SUCCESS) {
                    reservation.setCallTimeIfNull()
                    reservation.calculateCallTime()
                } else {
                    holder1.exclamation1.visibility = View.VISIBLE
                    holder1.redCircle1.visibility = View.VISIBLE // REdcircle Implementation
                    reservation.setCallTimeIfNull()
                    reservation.calculateCallTime()
                }
                // The last-call time label is written while the calling-service flag is off, or once
                // a call has been made.
                if (reservation.callStatus != FenviZaWaitConstants.CALL_NOT_MADE || !isExotelCallAvailable) {
                    // -1 means no call is recorded and resets the label to "CALL". Otherwise the
                    // stored call time is formatted with sdf, for example "11:20  AM".
                    if (reservation.timeSinceLastCall == -1) {
                        holder1.timeSincePhoneCall.setText("CALL")
                    } else if (reservation.callTime != null) {
                        val callTime = reservation.callTime!!.time
                        cal.timeInMillis = callTime
                        holder1.timeSincePhoneCall.setVisibility(View.VISIBLE)
                        holder1.timeSincePhoneCall.setText(sdf.format(cal.time))
                    }
                }
            }

            // Set Reservation time
            timeHr = reservation.getmEsthrs()
            timeMin = reservation.getmEstMin().toString()
            if (timeMin.length < 2) timeMin = "0$timeMin"
            timeStr = ""
            if (timeHr == 0) {
                timeStr = "12:${timeMin}AM"
            } else if (timeHr == 12) {
                timeStr = "12:${timeMin}PM"
            } else if (timeHr > 12) {
                timeHr -= 12
                timeStr = "$timeHr:${timeMin}PM"
            } else {
                timeStr = "$timeHr:${timeMin}AM"

            }
            holder1.reservedDate.text = timeStr

            // set Preferences
            val pref = reservation.getmSmokeValue()
            val music = reservation.lowMusicPref
            val kids = reservation.familyPref
            holder1.setPreferencesLayout(UserPreferences(pref, music, kids))

            // Set Loyality
            if (reservation.easyMember != 0) {
                holder1.setLoyality(true)
            } else {
                holder1.setLoyality(false)
            }

            // Set Visits
            if (reservation.getmVisit() != 0) {
                holder1.visitsLayout.visibility = View.VISIBLE
                holder1.visit.text = reservation.getmVisit().toString()
            } else {
                holder1.visitsLayout.visibility = View.GONE
            }

            // set Source
            holder1.setSourceLayout(reservation)

            // Set Bday Animiv Icon
            holder1.setBdayAnnivIcon(custAnniv, custBday)

            // The seated and delete buttons store the position under the billLeft and rbill keys.
            // onClick's seated and confirm_delete branches read these keys.
            holder1.seated?.setTag(R.id.billLeft, position)
            holder1.delete?.setTag(R.id.rbill, position)
            holder1.setDeleteVisibility(reservation)
            holder1.setSeatedVisibility(
                reservation.getmReservedTime(),
                reservation.reservationStatus == 0
            )

            // Set VALET Layout
            if (!TextUtils.isEmpty(reservation.valetIds)) holder1.mValetView
                .setVisibility(View.VISIBLE) else
                holder1.mValetView.setVisibility(View.GONE)

            val reservationStatus = (reservationList[position] as ReservationList).reservationStatus
            // Status 4 is arrived. The name's maximum width is set from the with-bill dimension,
            // then reset to the plain one when no arrival time is shown. Other statuses clear the
            // limit, as a recycled holder may carry it.
            if (reservationStatus == 4) {
                holder1.arrived.setVisibility(View.VISIBLE)
                val arrivedTime = reservation.getmArrivalTime()
                holder1.customerName.maxWidth =
                    InResturantUtility.dpToPx(mContext, mContext.resources.getDimension(R.dimen.history_name_max_width_with_bill))
                if (arrivedTime != null && arrivedTime != 0L) {
                    holder1.arrivedTime.setVisibility(View.VISIBLE)
                    // The 12-hour pattern has no marker, so AM or PM is chosen from HOUR_OF_DAY.
                    // An arrival at 14:30 shows "02:30 PM" and one at 09:05 shows "09:05 AM".
                    val arrivalSdf = SimpleDateFormat("hh:mm")
                    cal.timeInMillis = arrivedTime
                    if (cal[Calendar.HOUR_OF_DAY] < 12) holder1.arrivedTime
                        .setText(arrivalSdf.format(cal.time) + " AM")
                    else holder1.arrivedTime
                        .setText(arrivalSdf.format(cal.time) + " PM")
                } else {
                    holder1.arrivedTime.setVisibility(View.GONE)
                    holder1.customerName.maxWidth =
                        InResturantUtility.dpToPx(mContext, mContext.resources.getDimension(R.dimen.history_name_max_width))
                }
                holder1.mTblLayout
                    .setBackgroundResource(R.drawable.rsrv_bg_arrived_table)
                holder1.seated?.setBackgroundResource(R.drawable.rsrv_bg_arrived_table)
            } else {
                holder1.arrived.setVisibility(View.GONE)
                holder1.customerName.maxWidth = Int.MAX_VALUE
                // Statuses 3, 2 and 1 each pick their own background. Status 2 also switches to
                // the plain table icon when no table is assigned. Any other status keeps the
                // background chosen earlier in the bind.
                when (reservationStatus) {
                    3 -> {
                        holder1.mTblLayout
                            .setBackgroundResource(R.drawable.reservation_partial_highlight)
                        holder1.seated
                            ?.setBackgroundResource(R.drawable.reservation_partial_highlight)
                    }
                    2 -> {
                        tableName = reservation.tableName
                        if (tableName == null || tableName.length == 0 || tableName.equals(
                                "[]",
                                ignoreCase = true
                            )
                        ) {
                            holder1.tableImage.setVisibility(View.VISIBLE)
                            holder1.tableImage.setImageResource(R.drawable.table)
                            holder1.reservedTableName.setVisibility(View.GONE)
                            holder1.tableCountView.setVisibility(View.GONE)
                        }
                        holder1.mTblLayout
                            .setBackgroundResource(R.drawable.reservation_bg_waitlisted_rsvr)
                        holder1.seated
                            ?.setBackgroundResource(R.drawable.reservation_bg_waitlisted_rsvr)
                    }
                    1 -> if (DineoutData.isGirfDeal(reservation.doType)) {
                        holder1.seated?.setBackgroundResource(R.drawable.round_bg_girf)
                        holder1.mTblLayout.setBackgroundResource(R.drawable.round_bg_girf)
                    } else {
                        holder1.seated?.setBackgroundResource(R.drawable.round_bg_green)
                        holder1.mTblLayout.setBackgroundResource(R.drawable.round_bg_green)
                    }
                }
            }
            // This runs after all status styling, so a VIP row always ends with the VIP background
            // on both the table chip and the seated button.
            if (reservation.getiVip() == 1) {
                holder1.mTblLayout
                    .setBackgroundResource(R.drawable.waiting_grey_rounder_corner_vip)
                holder1.seated
                    ?.setBackgroundResource(R.drawable.waiting_grey_rounder_corner_vip)
            }
            if (reservation.getmAutoConfirmed() == 1) {
                holder1.autocmnfrmBorder.setVisibility(View.VISIBLE)
            } else if (reservation.getmAutoConfirmed() == 0) {
                holder1.autocmnfrmBorder.setVisibility(View.GONE)
            }
            // Rows not yet synced get a grey card and a separate item background. Synced rows are
            // reset to white, which undoes the grey on recycled holders.
            if (reservation.getIsSynced()) {
                holder1.parent.setBackgroundResource(R.drawable.rsrv_list_item_bg)
                holder1.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                holder1.parent.setBackgroundResource(R.drawable.nonsynced_rsrv_list_item_bg)
                holder1.cardView.setCardBackgroundColor(Color.parseColor("#C0C0C0"))
            }
            holder1.setTrayLayout(
                true, reservation.getmReservedTime(),
                reservation.reservationStatus == 0, reservation.doType
            )

            // Only a positive paid amount shows the bill area. Zero or negative hides it.
            val netAmount = reservation.amountPaid
            if (netAmount > 0) {
                holder1.billingLayout.setVisibility(View.VISIBLE)
                holder1.billAmount.setText(InResturantUtility.getDisplayFormatForCost(netAmount))
            } else {
                holder1.billingLayout.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Compares the birthday with the reservation's date rather than today. The matching rule lives
     * in compareDatesForBdayAnniv, and isCustAnniv applies the same rule to the anniversary.
     */
    private fun isCustBday(reservation: ReservationList): Boolean {
        val custBdayDate = reservation.getmBirthday()
        val resvTimeDate = Date(reservation.reservedTimeInMillis)
        return InResturantUtility.compareDatesForBdayAnniv(custBdayDate, resvTimeDate)
    }

    private fun isCustAnniv(reservation: ReservationList): Boolean {
        val custAnnDate = reservation.getmAnnivDay()
        val resvTimeDate = Date(reservation.reservedTimeInMillis)
        return InResturantUtility.compareDatesForBdayAnniv(custAnnDate, resvTimeDate)
    }

    /**
     * A null argument is stored as an empty list, so mTablesData is non-null after any call.
     */
    fun setTablesData(data: ArrayList<Table>?) {
        mTablesData = data ?: ArrayList()
    }

    fun setTotalTablesCountBySection(totalTableCapacity: Int) {
        mTotalTableCapacity = totalTableCapacity
    }

    /**
     * Returns the list the adapter binds from, not a copy. Changes made through it show only after
     * a notify call.
     */
    fun getData(): ArrayList<Any> {
        return reservationList
    }

    // show alert when an item is selected to notify
    private fun confirmNotification(name: String, position: Int, mId: String) {
        val builder = AlertDialog.Builder(mContext)
        builder.setMessage("Do you want to send table ready sms to $name ?")
            .setCancelable(false).setPositiveButton("YES") { _, _ ->
                (reservationList[position] as ReservationList).setmMessageLockFlag(1)
                updateIsNotifiedForItem(mId, 1)
                val notifiedReservation = reservationList[position] as ReservationList
                notifiedReservation.setmIsNotified(1)
                mUi.handleNotificationItem(position, notifiedReservation)
                startMessageLockTimer(position)
                alert.dismiss()
            }.setNegativeButton("NO") { _, _ -> alert.dismiss() }
        alert = builder.create()
        alert.show()
    }

    // resets the notified flag of the item once the interval has passed
    internal fun startMessageLockTimer(position: Int) {
        val mId = (reservationList[position] as ReservationList).getM_ID()
        if (mHandler == null) mHandler = Handler()
        (mHandler!!.postDelayed({
            // The list may have shrunk or been replaced during the delay, so the position is
            // checked against the current size before use. The database reset always runs.
            updateIsNotifiedForItem(mId!!, 0)
            if (position < reservationList.size && reservationList[position] != null) {
                mUi.checkNotificationStatus(mId)
                val notified = reservationList.firstOrNull { it is ReservationList && it.getM_ID() == mId }
                if (notified is ReservationList) {
                    notified.setmIsNotified(0)
                }
            }
        }, INTERVAL.toLong()))
    }

    /**
     * Only the upper bound is checked. On a valid row the new call status is stored and the row is
     * rebound, so the call label and markers are recomputed.
     */
    fun updateCallStatus(position: Int, success: Int) {
        if (position < reservationList.size) {
            (reservationList[position] as ReservationList).callStatus = success
            notifyItemChanged(position)
        }
    }

    /**
     * Positions outside the list are ignored. A slot header at the position fails the cast, which
     * is logged and swallowed, so the list is left unchanged.
     */
    fun updateNotificationStatus(position: Int, status: Int) {
        if (position < 0 || position >= reservationList.size) {
            return
        }
        try {
            (reservationList[position] as ReservationList).notificationStatus = status
            notifyItemChanged(position)
        } catch (classCastException: ClassCastException) {
            Log.e(
                "FIXME", "updateNotificationStatus() pos =" + position
                        + " mReservationList.size() =" + reservationList.size
            )

            classCastException.printStackTrace()
        }
    }

    /**
     * Runs on DatabaseThread, so the write completes after this method returns. Every
     * reservationlist row with this vGuestId gets the value, and the number of updated rows is
     * logged.
     */
    protected fun updateIsNotifiedForItem(m_ID: String, value: Int) {
        DatabaseThread.execute(Runnable {
            val values = ContentValues()
            values.put("iIsNotified", value)
            val rowsUpdated = DatabaseWrapper.getInstance(mContext).update(
                "reservationlist", values, "vGuestId = ?", arrayOf(m_ID)
            )
            Log.i(
                "iIsNotified", "iIsNotified" + value
                        + " is updated : " + rowsUpdated.toLong()
            )
        })
    }

    /**
     * Queries on the calling thread. The result is the first matching row's iIsNotified, or 0 when
     * the cursor is null or empty, so an unknown guest reads as not notified. The cursor is closed
     * in both cases.
     */
    protected fun getIsNotifiedValue(id: String): Int {
        val whereClause = "vGuestId = ?"
        val args = arrayOf(id)
        val cursor = DatabaseWrapper.getInstance(mContext).query(
            "reservationlist",
            arrayOf(
                "iIsNotified"
            ),
            whereClause, args, null
        )
        var isNotified = 0
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            isNotified = cursor.getInt(cursor.getColumnIndex("iIsNotified"))
        }
        if (cursor != null) cursor.close()
        return isNotified
    }

    /**
     * Walks forward from the row after the header and stops at the next non-ReservationList entry
     * or the list end. For [slot, party 2, party 4, slot], index 0 gives ["6", "2"]. A header with
     * nothing after it gives ["0", "0"].
     */
    private fun calculateOccupiedTables(slotIndex: Int): Array<String> {
        var index = slotIndex + 1
        var totalSlotOccupiedTables = 0
        var totalSlotOccupiedCapacity = 0
        val resListSize = reservationList.size
        if (index < resListSize) do {
            if (reservationList[index] is ReservationList) {
                totalSlotOccupiedTables += 1
                totalSlotOccupiedCapacity +=
                    (reservationList[index] as ReservationList).getmGroupCount()
                index += 1
            } else {
                break
            }
        } while (index < resListSize)
        return arrayOf(totalSlotOccupiedCapacity.toString(), totalSlotOccupiedTables.toString())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.card_view -> {
                val pos = v.getTag(R.id.card_view) as Int
                // The tag can be stale after list changes, so both the bounds and the entry type
                // are checked before the card is passed on.
                if (InResturantUtility.isInBounds(reservationList, pos) && reservationList[pos] is ReservationList) {
                    mUi.setOnItemClickListener(
                        reservationList[pos] as ReservationList
                    )
                }
            }
            // The same branch serves both buttons. The pending_nos tag set during binding decides
            // which status code reaches setReservationStatus.
            R.id.pending_accept, R.id.pending_waitlist -> {
                val pendingPos = v.getTag(R.id.pending_reservation_layout) as Int
                if ((!reservationList.isEmpty()
                            && pendingPos <= reservationList.size - 1)
                ) {
                    val pendingNos = v.getTag(R.id.pending_nos) as Int
                    mUi.setReservationStatus(
                        reservationList[pendingPos] as ReservationList,
                        pendingNos
                    )
                }
            }
            // If SeatingValidator refuses, the method returns before anything else. The analytics
            // event is logged before the position check, so it is recorded even when the stored
            // position is no longer valid.
            R.id.seated -> {
                if (!SeatingValidator.isValidOperation(mContext)) {
                    return
                }
                val seatedArgs = Bundle()
                seatedArgs.putString("Seated vs Checked-out", "Customer seated")
                seatedArgs.putString("APP_NAME", "IRR")
                FireBaseEventTracker.captureEvent("Seated vs Checked-out", seatedArgs)
                val seatedPosition = v.getTag(R.id.billLeft) as Int
                if (InResturantUtility.isInBounds(reservationList, seatedPosition)) {
                    mUi.handleSeatedItem(
                        reservationList[seatedPosition] as ReservationList
                    )
                }
            }
            // The calling-service flag is read here at click time, not from the value cached in
            // init. When it is on, stored credentials are required and a toast explains their
            // absence. Both paths reset timeSinceLastCall to 0 before handing the call to mUi.
            R.id.phoneCallLayout -> {
                val position = v.getTag(R.id.user_phonecall) as Int
                if (!InResturantUtility.isInBounds(reservationList, position)) {
                    return
                }
                val resv = reservationList[position] as ReservationList
                if (FenviZaQFlag.getIsExotleCallAvailable()) {
                    if (mUi.isExtoelCredentialsAvailable()) {
                        resv.setTimeSinceLastCall(0)
                        mUi.handlePhoneCallItem(resv, position)
                    } else {
                        ToastHelper.showFailToast(
                            mContext,
                            "Kindly set the calling information in call settings"
                        )
                    }
                } else {
                    resv.setTimeSinceLastCall(0)
                    mUi.handlePhoneCallItem(resv, position)
                }
            }
            // Reads the guest's iIsNotified straight from the database. A value of 0 opens the
            // confirmation, while any other value shows "Already Notified.", so the guest stays
            // locked until startMessageLockTimer clears the flag. A null guest id does nothing.
            R.id.user_messsage_layout -> {
                if (!InResturantUtility.canPerformOperation()) {
                    InResturantUtility.operationNotAllowedMessage()
                    return
                }
                val positionMsg = v.getTag(R.id.message) as Int
                if (!InResturantUtility.isInBounds(reservationList, positionMsg)) {
                    return
                }
                val resv = reservationList[positionMsg] as ReservationList
                val mId = resv.getM_ID()
                if (mId != null) {
                    val value = getIsNotifiedValue(mId)
                    if (value == 0) {
                        val name = (reservationList[positionMsg] as ReservationList).getmCustomerName()
                        confirmNotification(name, positionMsg, mId)
                    } else {
                        ToastHelper.showFailToast(
                            mContext,
                            "Already Notified."
                        )
                    }
                }
            }
            // Deletion is gated by DeleteValidator in the same way seating is gated by
            // SeatingValidator, before the position is read.
            R.id.confirm_delete -> {
                if (!DeleteValidator.isValidOperation(mContext)) {
                    return
                }
                val deletePosition = v.getTag(R.id.rbill) as Int
                if (InResturantUtility.isInBounds(reservationList, deletePosition)) {
                    mUi.handleDeleteItem(
                        reservationList[deletePosition] as ReservationList
                    )
                }
            }
            // Only a chip holding more than one table opens the popup. Single-table and table-less
            // chips carry a null or one-entry array and are ignored.
            R.id.tableRelativeLayout -> {
                val tableArray =
                    v.getTag(R.id.tableLayout) as Array<String?>?
                if (tableArray != null && tableArray.size > 1) {
                    val tablePosition = v.getTag(R.id.tableRelativeLayout) as Int
                    val status = (reservationList[tablePosition] as ReservationList).reservationStatus
                    val cardView = v.getTag(R.id.card_view) as CardView

                    //if multi table popup already showing remove
                    if (mMultiTablePopupWindow != null && mMultiTablePopupWindow!!.isShowing) {
                        mMultiTablePopupWindow?.dismiss()
                        return
                    }
                    var bgDrawable: Int
                    // The popup's chip background follows the same status mapping as the card. VIP
                    // then wins over everything, and a girf deal wins over the status colour.
                    when (status) {
                        4 -> {
                            cardView.findViewById<View>(R.id.arrivedLayout).visibility = View.GONE
                            bgDrawable =
                                R.drawable.rsrv_bg_arrived_table
                        }
                        3 -> bgDrawable =
                            R.drawable.reservation_partial_highlight

                        2 -> bgDrawable =
                            R.drawable.reservation_bg_waitlisted_rsvr

                        else -> bgDrawable =
                            R.drawable.round_bg_green
                    }
                    if ((reservationList[tablePosition] as ReservationList).getiVip() == 1) {
                        bgDrawable = R.drawable.waiting_grey_rounder_corner_vip
                    } else if (DineoutData.isGirfDeal(
                            (reservationList[tablePosition] as ReservationList).doType
                        )
                    ) {
                        bgDrawable = R.drawable.round_bg_girf
                    }
                    val layoutInflater =
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val rltContactPopup = layoutInflater.inflate(R.layout.multitable_recyclerview, null)
                    mMultiTableRecyclerView = rltContactPopup.findViewById<View>(R.id.tablelist) as RecyclerView
                    multiTableAdapter =
                        MultiTableAdapter(
                            tableArray,
                            bgDrawable
                        )
                    val layoutManager =
                        LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    mMultiTableRecyclerView.layoutManager = layoutManager
                    mMultiTableRecyclerView.adapter = multiTableAdapter
                    // The popup wraps its content and is outside-touchable and focusable with a
                    // transparent background, so a touch outside closes it.
                    mMultiTablePopupWindow = PopupWindow(
                        rltContactPopup, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    mMultiTablePopupWindow!!.isOutsideTouchable = true
                    mMultiTablePopupWindow?.isFocusable = true
                    mMultiTablePopupWindow?.setBackgroundDrawable(
                        ColorDrawable(
                            Color.TRANSPARENT
                        )
                    )
                    // The pixel offsets move the popup 35 px right and up by the card height plus
                    // 20 px, so it sits over the card rather than below it.
                    mMultiTablePopupWindow?.showAsDropDown(cardView, 35, -cardView.height - 20)
                    InResturantUtility.dimBehind(mMultiTablePopupWindow)
                }
            }
            // The info button and the customer name both open the guest timeline for the tagged
            // row. Only the info button also logs the IRR_INFO_LIST event.
            R.id.infoButton -> {
                InResturantUtility.triggerButtonEvent("IRR_INFO_LIST")
                val infoPosition = v.getTag(R.id.infoButton) as Int
                val infoResv = reservationList[infoPosition] as ReservationList
                mUi.getUserTimeline(infoResv.getmPhonenumber(), infoResv.getmCustomerName(), infoResv.getmTags())
            }
            R.id.user_name -> {
                val namePos = v.getTag(R.id.infoButton) as Int
                val infoUserResv = reservationList[namePos] as ReservationList
                mUi.getUserTimeline(infoUserResv.getmPhonenumber(), infoUserResv.getmCustomerName(), infoUserResv.getmTags())
            }
        }
    }

    /**
     * Looks up the three header text views once per holder, so bind only sets their text.
     */
    inner class SlotDetailsViewHolder(cardView: View) :
        RecyclerView.ViewHolder(cardView) {
        var mSlotDetails: TextView
        var mDinerDetails: TextView
        var mReservationDetails: TextView

        init {
            mSlotDetails = cardView.findViewById(R.id.restaurantTimingsTextView)
            mDinerDetails = cardView.findViewById(R.id.dinersTextView)
            mReservationDetails = cardView.findViewById(R.id.reservationsTextView)
        }
    }

    /**
     * The returned entry is either a Long slot time or a ReservationList. Callers need to check
     * the type before casting.
     */
    fun getReservationItemAt(position: Int): Any {
        return reservationList[position]
    }

    fun getReservationList(): ArrayList<Any> {
        return reservationList
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row.
     */
    fun setList(list: ArrayList<Any>) {
        reservationList = list
        notifyDataSetChanged()
    }

    /**
     * Scratch fields written during onBindViewHolder. They hold only the values of the row bound
     * most recently.
     */
    internal lateinit var reservation: ReservationList
    internal var initialTime: String? = null
    internal var time: Long = 0
    internal var timeStr: String? = null
    internal var timeHr = 0
    internal lateinit var timeMin: String

    /**
     * INTERVAL is the message-lock delay in milliseconds. The two view-type values only need to
     * differ from each other.
     */
    companion object {
        private const val INTERVAL = 120000
        private const val RESERVATION_SLOT_TYPE = 1
        private const val RESERVATION_TYPE = 2
    }

    /**
     * Settings read here are fixed for the adapter's lifetime. Later preference changes reach only
     * the values that bind and click read again, such as the Exotel preference and the
     * calling-service flag.
     */
    init {
        reservationList = ArrayList()
        sdf = SimpleDateFormat("hh:mm  aa")
        mSimState = (mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simState
        isExotelCallAvailable = FenviZaQFlag.getIsExotleCallAvailable()
        ubonaPrefValue = FenviZaWaitApplication.getInstance().getUbonaPreferenceValue()
        maskingdays =
            FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMaskingDays")
        if (maskingdays != null && InResturantUtility.isNumberic(maskingdays)) {
            mdays = maskingdays.toInt()
        }
        // The 24L literal makes the multiplication Long, so large day counts do not overflow Int.
        mDaysInMilliSecond = mdays * 24L * 60 * 60 * 1000
        passwordMaskPrefValue = FenviZaWaitApplication.getInstance().getPhoneNumberMaskPreferenceValue()
        mAlertHandler = AlertHandler(mContext)
    }
}
