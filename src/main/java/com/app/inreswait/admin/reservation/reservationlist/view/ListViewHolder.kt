/*
 * Holds the views of one reservation or walk-in list row and styles them for whichever item the
 * adapter binds. The constructor looks up every view once and routes taps on the main controls to
 * the single listener it is given. The setters then style one part of the row each: the source
 * tag, the guest preferences, the action tray, and the status icons. Rows are recycled, so a row's
 * views still show the previous item until a setter overwrites them. For that reason
 * setSourceLayout clears the deal tags before it draws new ones, and setTrayLayout always starts
 * from the collapsed tray.
 */
package com.app.inreswait.admin.reservation.reservationlist.view

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.UserPreferences
import com.app.inreswait.admin.reservation.reservationlist.controller.DineoutData
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase

import org.json.JSONArray

import java.util.Locale

/**
 * The listener is shared by every clickable view in the row, so it has to tell the taps apart by
 * the view it receives. viewType decides only how setSeatedVisibility treats the seated button.
 */
class ListViewHolder(view: View, listener: View.OnClickListener,
                     val viewType: ViewType) : RecyclerView.ViewHolder(view) {
    /**
     * Tapping the whole card reaches the same listener as the smaller controls.
     */
    val cardView: CardView
    val parent: RelativeLayout

    val customerName: TextView

    /**
     * Looked up in the constructor, but none of the shown setters change it.
     */
    val autocmnfrmBorder: ImageView

    val usergroup: TextView

    /**
     * Looked up from the same id as usergroup, so both fields point to one TextView.
     */
    val userCount: TextView

    /**
     * Shares its id with disp_phno, so both names refer to the same view.
     */
    val dispPhoneno: TextView

    val disp_phno: TextView

    /**
     * Shares its id with phoneCall.
     */
    val phonecall: ImageView

    val message: ImageView

    /**
     * Hidden in the constructor when the call-type preference is 0. Its click listener is attached
     * anyway.
     */
    val phoneLayout: RelativeLayout

    val msgLayout: RelativeLayout

    /**
     * Same view as timeSincePhoneMessage; both are found through one id.
     */
    val timeSinceLatMessage: TextView

    val phoneCall: ImageView

    /**
     * Nullable because findViewById returns null when the inflated layout has no such id. Every
     * use in this class checks for null first.
     */
    val seated: LinearLayout?

    val reservedTableName: TextView

    /**
     * Unlike most fields, reservedTableName, reservedDate, doBonusOffersLayout, priorityLayout and
     * family_img are looked up through a second R class.
     */
    val tableLayout: LinearLayout

    val tableCount: TextView

    /**
     * Internal, but getTableCountView returns it publicly.
     */
    internal val tableCountView: RelativeLayout

    val reservedDate: TextView

    val smokingLayout: LinearLayout

    /**
     * Container for the three preference chips. setPreferencesLayout shows it only when at least
     * one preference is 1.
     */
    val prefParentView: LinearLayout

    val lowMusicLayout: LinearLayout

    val familyLayout: LinearLayout

    val smoking: TextView

    val lowMusic: TextView

    val family: TextView

    val lowmusic_img: ImageView

    val smoking_img: ImageView

    val family_img: ImageView

    val usercomment: TextView

    val usercommentLayout: LinearLayout

    /**
     * Shown only for a girf deal that has a non-empty bonus-offer JSON array. resetGirfTags hides
     * it again.
     */
    val doBonusOffersLayout: LinearLayout

    val tableImage: ImageView

    /**
     * Same view as timeSincePhoneCall.
     */
    val timeSinceLastCall: TextView

    val timeSincePhoneMessage: TextView

    val timeSincePhoneCall: TextView

    val idVerified: ImageView

    val visit: TextView

    val visitsLayout: LinearLayout

    /**
     * Lives inside a parent view whose visibility and background are changed, rather than the text
     * view itself. That parent is hidden at the start of every setSourceLayout call.
     */
    private val dineoutPrepaid: TextView

    val source: TextView

    val srcLayout: LinearLayout

    /**
     * Its background marks priority guests. See setPreferencesLayout.
     */
    val serialNo: TextView

    /**
     * The tray toggle button. When it is tapped, actionbuttonTray is swapped with the seated,
     * accept and checkout controls.
     */
    val traybutton: LinearLayout?

    val actionbuttonTray: LinearLayout?

    val trayImage: ImageView?

    val delete: LinearLayout?

    val waitlistLayout: LinearLayout?

    val acceptLayout: LinearLayout?

    val waitlistacceptlyt: LinearLayout?

    val mLoyalty: RelativeLayout

    /**
     * Shown or hidden only by setBdayAnnivIcon.
     */
    private val mBdayToday: ImageView

    private val mAnnivToday: ImageView

    /**
     * Looked up, but none of the shown setters change it.
     */
    val mValetView: ImageView

    /**
     * Shown or hidden only by setLoyality.
     */
    private val mLoyalityView: ImageView

    /**
     * Tapping the table area reaches the shared listener.
     */
    val mTblLayout: RelativeLayout

    /**
     * Nullable like the other optional controls. It is looked up and never changed here.
     */
    val declineText: TextView?

    val arrived: LinearLayout

    /**
     * Looked up and never changed by the shown setters.
     */
    val arrivedTime: TextView

    /**
     * Tapping the info button reaches the shared listener.
     */
    val infoButton: Button

    val phoneMsgLayout: LinearLayout

    /**
     * The exclamation and red-circle fields are looked up only; no shown setter touches them.
     */
    val exclamation1: TextView
    val exclamation2: TextView
    val redCircle1: ImageView
    val redCircle2: ImageView

    /**
     * reservationItem and priorityLayout are looked up and never changed by the shown setters.
     */
    val reservationItem: LinearLayout

    val priorityLayout: RelativeLayout

    /**
     * Same view as usercomment.
     */
    val guestcomments: TextView

    /**
     * The billing views are looked up only.
     */
    val billingLayout: LinearLayout

    val billAmount: TextView

    /**
     * The feedback icon. setFeedbackIcon picks its image.
     */
    val share: ImageView?

    val bill: ImageView?

    val addedTime: TextView
    /**
     * The added-time, status-time and divider views are looked up and never changed here.
     */
    val addTimeTxt: TextView

    val time2Layout: LinearLayout

    /**
     * Its click listener is attached only when it exists. The bill and share listeners depend on
     * it too.
     */
    val checkout: ImageView?
    val statusTimeTxt: TextView

    /**
     * view1 may be absent from a layout, while view2 is declared non-null.
     */
    val view2: View
    val view1: View?

    val timeImg2: AppCompatImageView

    val timeImg: AppCompatImageView

    /**
     * girfLogo is looked up and never changed by the shown setters.
     */
    val girfLogo: View?

    val girfDealsView: View?

    val girfDealText: TextView?

    val dealInfoLayout: View?

    val dealImage: ImageView?

    val dealDesc: TextView?

    val dealLabel: ImageView?

    val girfLabel: View?

    val cardOutline: ImageView?

    enum class ViewType {
        // Only WALKIN and LIVE_RESERVATION get their own branch in setSeatedVisibility. The two
        // history types fall into the hidden case.
        LIVE_RESERVATION, RESERVATION_HISTORY, WALKIN, WALKIN_HISTORY
    }

    /*
        *
        * Method initializes the variables from the passed {@param view} and
        * set click listener for click events
        * */
    init {
        // Every field is assigned once here. Lookups of ids the layout does not contain yield
        // null, and only the nullable fields expect that.
        cardView = view.findViewById(R.id.card_view)
        customerName = view.findViewById(R.id.user_name)
        usergroup = view.findViewById(R.id.usergroup)
        phonecall = view.findViewById(R.id.user_phonecall)
        message = view.findViewById(R.id.user_messsage)
        phoneLayout = view.findViewById(R.id.phoneCallLayout)
        msgLayout = view.findViewById(R.id.user_messsage_layout)
        // This id is looked up again for timeSinceLatMessage below.
        timeSincePhoneMessage = view
                .findViewById(R.id.time_since_lastMessage)
        seated = view
                .findViewById(R.id.seated)
        // This lookup uses the second R class, and the same goes for the reserved date, bonus
        // offers, priority and family image lookups.
        reservedTableName = view.findViewById(com.app.inrestoreserveind.R.id.delete)
        tableLayout = view.findViewById(R.id.tableLayout)
        tableCount = view.findViewById(R.id.tablecount)
        tableCountView = view.findViewById(R.id.multitablecount)
        reservedDate = view.findViewById(com.app.inrestoreserveind.R.id.est_time)
        smokingLayout = view.findViewById(R.id.smokingLayout)
        prefParentView = view.findViewById(R.id.pref_parent)
        lowMusicLayout = view.findViewById(R.id.lowMusicLayout)
        familyLayout = view.findViewById(R.id.kidsLayout)
        smoking = view.findViewById(R.id.smokingText)
        lowMusic = view.findViewById(R.id.lowMusicText)
        family = view.findViewById(R.id.kidsText)
        usercomment = view.findViewById(R.id.guest_comment)
        usercommentLayout = view.findViewById(R.id.commentsLayout)
        doBonusOffersLayout = view.findViewById(com.app.inrestoreserveind.R.id.do_bonus_offers_layout)
        // The explicit nullable casts keep these two fields able to hold null when the layout
        // lacks the ids.
        actionbuttonTray = view.findViewById(R.id.action_button_tray) as LinearLayout?
        trayImage = view.findViewById(R.id.trayimage) as ImageView?
        timeSincePhoneCall = view.findViewById(R.id.time_since_lastcall)
        // The listeners for these pending-state controls are attached further down, and only when
        // the controls exist.
        delete = view.findViewById(R.id.confirm_delete)
        waitlistLayout = view.findViewById(R.id.pending_waitlist)
        acceptLayout = view.findViewById(R.id.pending_accept)
        waitlistacceptlyt = view.findViewById(R.id.waitlistacceptlyt)
        disp_phno = view.findViewById(R.id.disp_phno)
        idVerified = view.findViewById(R.id.id_verified)
        parent = view.findViewById(R.id.parent)
        visit = view.findViewById(R.id.visit)
        visitsLayout = view.findViewById(R.id.visitsLayout)
        source = view.findViewById(R.id.source)
        dineoutPrepaid = view.findViewById(R.id.prepaid_dineout)
        srcLayout = view.findViewById(R.id.srcLayout)
        serialNo = view.findViewById(R.id.s_no)
        autocmnfrmBorder = view.findViewById(R.id.autocnfrmdBorder)
        mLoyalty = view.findViewById(R.id.loyalty)
        mTblLayout = view.findViewById(R.id.tableRelativeLayout)
        arrived = view.findViewById(R.id.arrivedLayout)
        arrivedTime = view.findViewById(R.id.arrivedTime)
        infoButton = view.findViewById(R.id.infoButton)
        phoneMsgLayout = view.findViewById(R.id.phoneMsgLayout)
        declineText = view.findViewById(R.id.confirm_delete_text)
        traybutton = view.findViewById(R.id.traybutton)
        lowmusic_img = view.findViewById(R.id.lowMusic)
        smoking_img = view.findViewById(R.id.smoking)
        family_img = view.findViewById(com.app.inrestoreserveind.R.id.family)
        exclamation1 = view.findViewById(R.id.exclamation1)
        exclamation2 = view.findViewById(R.id.exclamation2)
        redCircle1 = view.findViewById(R.id.redCircle1)
        redCircle2 = view.findViewById(R.id.redCircle2)
        tableImage = view.findViewById(R.id.tblImg)

        // A call-type preference of 0 hides the phone call layout once, when the row is created.
        // Rows built while the preference was different keep their current state.
        if (FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.GUEST_PREF_CALL_TYPE) == 0) {
            val layout = view.findViewById<View>(R.id.phoneCallLayout)
            layout.visibility = View.GONE
        }

        // These second lookups reuse ids found above, which gives some views two field names.
        reservationItem = view.findViewById(R.id.reservationItem)
        priorityLayout = view.findViewById(com.app.inrestoreserveind.R.id.priorityLayout)
        dispPhoneno = view.findViewById(R.id.disp_phno)
        userCount = view.findViewById(R.id.usergroup)
        timeSinceLatMessage = view
                .findViewById(R.id.time_since_lastMessage)
        timeSinceLastCall = view.findViewById(R.id.time_since_lastcall)
        phoneCall = view.findViewById(R.id.user_phonecall)
        guestcomments = view.findViewById(R.id.guest_comment)
        billingLayout = view.findViewById(R.id.billing_layout)
        billAmount = view.findViewById(R.id.billAmount)
        share = view.findViewById(R.id.rshare)
        bill = view.findViewById(R.id.rbill)
        addedTime = view.findViewById(R.id.added_time)
        addTimeTxt = view.findViewById(R.id.timeTxt)
        time2Layout = view.findViewById(R.id.time2Layout)
        checkout = view.findViewById(R.id.checkout)
        statusTimeTxt = view.findViewById(R.id.timeTxt2)
        view2 = view.findViewById(R.id.view2)
        view1 = view.findViewById(R.id.view1)
        timeImg2 = view.findViewById(R.id.timeImg2)
        timeImg = view.findViewById(R.id.timeImg)
        mBdayToday = view.findViewById(R.id.bday_today)
        mAnnivToday = view.findViewById(R.id.anniv_today)
        mValetView = view.findViewById(R.id.iv_valet)
        mLoyalityView = view.findViewById(R.id.iv_loyality)

        // girfDealsView and dealInfoLayout share the deal_info id, and girfDealText and dealDesc
        // share deal_desc.
        girfLogo = view.findViewById(R.id.girf_logo)
        girfDealsView = view.findViewById(R.id.deal_info)
        girfDealText = view.findViewById(R.id.deal_desc)
        dealInfoLayout = view.findViewById(R.id.deal_info)
        dealImage = view.findViewById(R.id.deal_image)
        dealDesc = view.findViewById(R.id.deal_desc)
        dealLabel = view.findViewById(R.id.deal_label)
        girfLabel = view.findViewById(R.id.girf_tag)
        cardOutline = view.findViewById(R.id.card_divider)

        // Bill and share only get listeners inside this block, so a layout with no checkout view
        // leaves them unclickable.
        if (checkout != null) {
            checkout.setOnClickListener(listener)
            if (bill != null) {
                bill.setOnClickListener(listener)
            }
            if (share != null) share.setOnClickListener(listener)
        }
        if (seated != null) {
            seated.setOnClickListener(listener)
        }
        if (delete != null) {
            delete.setOnClickListener(listener)
        }
        if (waitlistLayout != null) {
            waitlistLayout.setOnClickListener(listener)
        }
        if (acceptLayout != null) acceptLayout.setOnClickListener(listener)
        // These controls are non-null fields and always get the listener. phoneLayout gets it even
        // when it was hidden above.
        phoneLayout.setOnClickListener(listener)
        msgLayout.setOnClickListener(listener)
        cardView.setOnClickListener(listener)
        mTblLayout.setOnClickListener(listener)
        infoButton.setOnClickListener(listener)
        customerName.setOnClickListener(listener)
    }

    /**
     * A public way to reach the internal tableCountView field.
     */
    fun getTableCountView(): RelativeLayout {
        return tableCountView
    }

    /**
     * Method sets the appropriate source txt and colors based on the reservation source
     */
    fun setSourceLayout(reservationList: ListBase) {
        // The source id picks the tag text below. medium is used only for source 21.
        val getmSource = reservationList.getmSource()
        val medium = reservationList.medium
        if (dineoutPrepaid != null) {
            (dineoutPrepaid.getParent() as View).visibility = View.GONE
        }
        // Clears any deal or girf styling left by the previous item before the new tag is drawn.
        resetGirfTags()
        // Pre-order details turn the prepaid container green. For a prebooked source-4 row,
        // setPrepaidTag later restyles that same container and wins because it runs afterwards.
        val isPreOrderDetailsAvailable = InResturantUtility.isPreOrderDetailsAvailable(reservationList)
        if (isPreOrderDetailsAvailable) {
            (dineoutPrepaid.getParent() as View).visibility = View.VISIBLE
            (dineoutPrepaid.parent as View).setBackgroundResource(R.drawable.side_rounds_dineout_bg_green_outlines)
            dineoutPrepaid.setTextColor(ContextCompat.getColor(itemView.context, R.color.green))
        }
        // Zero or negative source ids take the else branch and show FENVIZA, as do unmatched
        // positive ids.
        if (getmSource > 0) {
            // Shared defaults for every positive id: a visible tag with gray text and the small
            // rounded background. Source 4 overrides the color and the background.
            srcLayout.visibility = View.VISIBLE
            source.setTextColor(Color.parseColor("#4a4a4a"))
            srcLayout.setBackgroundResource(R.drawable.side_rounds_small_bg)
            // Source ids of the reservation
            when (getmSource) {
                // Each branch only sets the label text. For example, a source id of 3 or 7 gives
                // the "MOBILE APP" label.
                0, 1, 8 -> source.setText("RESERVE")
                2 -> source.setText("WEBSITE")
                3, 7 -> source.setText("MOBILE APP")
                // The order inside this branch matters. The prepaid tag is styled first, the text
                // turns white, and then setDineoutTag picks the background that sits behind the
                // white text.
                4 -> {
                    setPrepaidTag(reservationList)
                    source.setText("DINEOUT")
                    source.setTextColor(Color.WHITE)
                    setDineoutTag(reservationList)
                }
                5 -> source.setText("FOODPANDA")
                6 -> source.setText("BITE QUEST")
                9 -> source.setText("FACEBOOK")
                10, 14 -> source.setText("GUEST APP")
                11 -> source.setText("CALL CENTER")
                12, 13 -> source.setText("FEEDBACK APP")
                15 -> source.setText("MICROSITE")
                16 -> source.setText("EAT OUT")
                17 -> source.setText("CHATBOT")
                18 -> source.setText("GOOGLE AD")
                19 -> source.setText("FACEBOOK AD")
                20 -> source.setText("INSTAGRAM AD")
                // The medium text is upper-cased with the default locale. A medium of "web" gives
                // "WEB (OTHERS)", while a null or empty medium gives "WIDGET (OTHERS)".
                21 -> source.setText(if (medium == null || medium.isEmpty()) "WIDGET (OTHERS)" else medium.uppercase(Locale.getDefault()) + " (OTHERS)")
                22 -> source.setText("MALL URL")
                else -> source.setText("FENVIZA")
            }
        } else {
            // Same look as the positive-id defaults, so every row ends with a visible tag.
            source.setTextColor(Color.parseColor("#4a4a4a"))
            srcLayout.setBackgroundResource(R.drawable.side_rounds_small_bg)
            source.setText("FENVIZA")
            srcLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Chooses among a do deal, a girf deal and a plain item by doType. For both deal kinds, the
     * cast below requires the item to be a ReservationList; any other ListBase throws
     * ClassCastException.
     */
    private fun setDineoutTag(reservationList: ListBase) {
        // A do deal shows the deal image, the offer name and the deal label on the regular
        // background.
        if (DineoutData.isDoDeal(reservationList.doType)) {
            if (dealInfoLayout != null) {
                dealInfoLayout.visibility = View.VISIBLE
            }
            if (dealImage != null) {
                dealImage.setImageResource(R.drawable.deals)
            }
            if (dealDesc != null) {
                dealDesc.text = (reservationList as ReservationList).doOfferName
            }
            if (dealLabel != null) {
                dealLabel.visibility = View.VISIBLE
            }
            srcLayout.setBackgroundResource(R.drawable.side_rounds_dineout_bg)
        } else if (DineoutData.isGirfDeal(reservationList.doType)) {
            if (dealInfoLayout != null) {
                dealInfoLayout.visibility = View.VISIBLE
            }
            if (dealImage != null) {
                dealImage.setImageResource(R.drawable.food)
            }
            if (dealDesc != null) {
                dealDesc.text = (reservationList as ReservationList).doOfferName
            }

            srcLayout.setBackgroundResource(R.drawable.side_rounds_dineout_deals_bg)
            if (girfLabel != null) {
                girfLabel.visibility = View.VISIBLE
            }
            if (cardOutline != null) {
                cardOutline.setImageResource(R.drawable.card_girf_edge)
            }
            // doBonusOffer has to parse as a JSON array, or the constructor throws JSONException.
            // For example, "[]" has length 0, so the layout stays hidden.
            val array = JSONArray((reservationList as ReservationList).doBonusOffer)
            doBonusOffersLayout.visibility = if (array.length() > 0) View.VISIBLE else View.GONE

        } else {
            // A plain item keeps only the regular background, because the deal views were already
            // hidden by resetGirfTags.
            srcLayout.setBackgroundResource(R.drawable.side_rounds_dineout_bg)
        }
    }

    /**
     * Only prebooked items (isPrebooked == 1) show the prepaid container. Otherwise it stays
     * hidden from setSourceLayout, unless pre-order details made it visible.
     */
    private fun setPrepaidTag(reservationList: ListBase) {
        if (reservationList.isPrebooked == 1) {
            if (dineoutPrepaid != null) {
                (dineoutPrepaid.parent as View).visibility = View.VISIBLE
                // An amount of 0 still shows. With a negative amount the text is not set, so the
                // view keeps whatever it showed before.
                if (reservationList.doPrepaidAmount > -1) {
                    // For example, a symbol of "$" and an amount of 250 build "$<b>250</b> -
                    // PREPAID", which renders with the number in bold.
                    val dollarDineout = FenviZaWaitApplication.getInstance().currencySymbol + "<b>" + reservationList.doPrepaidAmount + "</b>" + " - PREPAID"
                    // The two-argument fromHtml exists from API 24 (N). Older devices use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dineoutPrepaid.text = Html.fromHtml(dollarDineout, Html.FROM_HTML_MODE_COMPACT)
                    } else dineoutPrepaid.setText(Html.fromHtml(dollarDineout))
                }
                // Girf deals get the girf outline and color. Do deals and plain prebooked items
                // share the same outline and color.
                if (DineoutData.isGirfDeal(reservationList.doType)) {
                    (dineoutPrepaid.parent as View).setBackgroundResource(R.drawable.side_rounds_dineout_deals_bg_outlines)
                    dineoutPrepaid.setTextColor(ContextCompat.getColor(itemView.context, R.color.girf_color))
                } else if (DineoutData.isDoDeal(reservationList.doType)) {
                    (dineoutPrepaid.parent as View).setBackgroundResource(R.drawable.side_rounds_dineout_bg_outlines)
                    dineoutPrepaid.setTextColor(ContextCompat.getColor(itemView.context, R.color.dineout_bg))
                } else {
                    (dineoutPrepaid.parent as View).setBackgroundResource(R.drawable.side_rounds_dineout_bg_outlines)
                    dineoutPrepaid.setTextColor(ContextCompat.getColor(itemView.context, R.color.dineout_bg))
                }

            }
        }
    }

    /**
     * Returns every deal and girf view to its default state, so a recycled row does not keep tags
     * from the item it showed before.
     */
    private fun resetGirfTags() {
        if (dealInfoLayout != null) {
            dealInfoLayout.visibility = View.GONE
        }

        if (dealLabel != null) {
            dealLabel.visibility = View.GONE
        }
        if (girfLabel != null) {
            girfLabel.visibility = View.GONE
        }
        if (cardOutline != null) {
            cardOutline.setImageResource(R.drawable.card_edge)
        }
        // This is not null-checked because the field is declared non-null.
        doBonusOffersLayout.visibility = View.GONE
    }

    /**
     * Method sets the appropriate background and txt colors for the view based on the customer
     * preference
     */
    fun setPreferencesLayout(preferences: UserPreferences) {
        // In the spa app the whole preference block is hidden, and the serial-number background is
        // left as it was.
        if (!FenviZaWaitConstants.isSpaApp) {
            val smokingVal = preferences.smokingValue
            val lowMusic = preferences.lowMusic
            val familyPlace = preferences.familyPref
            val startRating = preferences.priority
            prefParentView.visibility = View.GONE
            // When all three preferences are 1, the chips are shown without a background, as black
            // text with the selected images.
            if (smokingVal == 1 && lowMusic == 1 && familyPlace == 1) {
                smokingLayout.visibility = View.VISIBLE
                // Resource id 0 removes the layout's background.
                smokingLayout.setBackgroundResource(0)
                smoking.setTextColor(Color.BLACK)
                this.lowMusic.setTextColor(Color.BLACK)
                family.setTextColor(Color.BLACK)
                lowMusicLayout.visibility = View.VISIBLE
                lowMusicLayout.setBackgroundResource(0)
                familyLayout.visibility = View.VISIBLE
                familyLayout.setBackgroundResource(0)
                prefParentView.visibility = View.VISIBLE
                smoking_img.setBackgroundResource(R.drawable.smoking)
                lowmusic_img.setBackgroundResource(R.drawable.low_music_png)
                family_img.setBackgroundResource(R.drawable.kids_png)
            } else {
                // Each preference is styled on its own. A value of 1 shows its chip in black with
                // the selected image and reveals the parent. Any other value only greys the text
                // and switches to the unselect image, leaving the chip's visibility as it was. For
                // example, smoking 1, low music 0 and family 0 shows the parent, with smoking in
                // black and the other two in light gray.
                if (smokingVal == 1) {
                    smokingLayout.visibility = View.VISIBLE
                    prefParentView.visibility = View.VISIBLE
                    smoking_img.setBackgroundResource(R.drawable.smoking)
                    smoking.setTextColor(Color.BLACK)
                } else {
                    smoking.setTextColor(Color.LTGRAY)
                    smoking_img.setBackgroundResource(R.drawable.smoking_unselect)
                }
                if (lowMusic == 1) {
                    this.lowMusic.setTextColor(Color.BLACK)
                    lowMusicLayout.visibility = View.VISIBLE
                    prefParentView.visibility = View.VISIBLE
                    lowmusic_img.setBackgroundResource(R.drawable.low_music_png)
                } else {
                    this.lowMusic.setTextColor(Color.LTGRAY)
                    lowmusic_img.setBackgroundResource(R.drawable.low_music_pnng_unselect)
                }
                if (familyPlace == 1) {
                    family.setTextColor(Color.BLACK)
                    familyLayout.visibility = View.VISIBLE
                    prefParentView.visibility = View.VISIBLE
                    family_img.setBackgroundResource(R.drawable.kids_png)
                } else {
                    family.setTextColor(Color.LTGRAY)
                    family_img.setBackgroundResource(R.drawable.kids_png_unselect)
                }
            }
            // A priority of 1 gives the serial number the priority background; any other value
            // restores the normal one.
            if (startRating == 1) {
                serialNo.setBackgroundResource(R.drawable.s_no_priority_bg)
            } else {
                serialNo.setBackgroundResource(R.drawable.s_no_bg)
            }
        } else {
            prefParentView.visibility = View.GONE
        }
    }

    /**
     * Method sets the layout for the tray with the seated and accept buttons and toggles the
     * action button tray on click
     */
    fun setTrayLayout(enabled: Boolean, reservedTime: String?, isPending: Boolean, doType: Int) {
        // Every call rebuilds the collapsed state and replaces the tray's click listener. The
        // listener captures reservedTime, isPending and doType from this bind.
        if (traybutton != null) {
            if (enabled) {
                traybutton.visibility = View.VISIBLE
                // Stores the row container on the tray button under its own id as the key, so
                // other code holding only the button can reach the row.
                traybutton.setTag(R.id.traybutton, traybutton.parent)
                if (actionbuttonTray != null)
                    actionbuttonTray.visibility = View.GONE
                // In the collapsed state, the seated and accept controls follow the item's state,
                // and the arrow points open.
                setSeatedVisibility(reservedTime, isPending)
                if (isPending && acceptLayout != null) {
                    acceptLayout.visibility = View.VISIBLE
                } else {
                    if (acceptLayout != null) {
                        acceptLayout.visibility = View.GONE
                    }
                }
                if (trayImage != null) {
                    trayImage.setImageResource(R.drawable.arrow_button_open)
                }
                // Toggles the tray. isShown also requires every ancestor to be visible, so a tray
                // inside a hidden parent counts as closed and opens on the next tap.
                traybutton.setOnClickListener {
                    if (actionbuttonTray != null && actionbuttonTray.isShown) {
                        actionbuttonTray.visibility = View.GONE
                        // Collapsing restores the same controls the initial bind showed, and
                        // brings back checkout.
                        setSeatedVisibility(reservedTime, isPending)
                        if (isPending && acceptLayout != null) {
                            acceptLayout.visibility = View.VISIBLE
                        } else {
                            if (acceptLayout != null) {
                                acceptLayout.visibility = View.GONE
                            }
                        }
                        if (checkout != null) {
                            checkout.visibility = View.VISIBLE
                        }
                        if (trayImage != null) {
                            trayImage.setImageResource(R.drawable.arrow_button_open)
                        }
                        // The girf label comes back only when doType equals DO_GIRF_DEAL, the same
                        // condition setDineoutTag uses to show it.
                        if (doType == DineoutData.DO_GIRF_DEAL) {
                            if (girfLabel != null) {
                                girfLabel.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // Expanding hides seated, accept, checkout and the girf label, so only the
                        // action tray is visible.
                        if (actionbuttonTray != null) actionbuttonTray.visibility = View.VISIBLE
                        if (seated != null) {
                            seated.visibility = View.GONE
                        }
                        if (acceptLayout != null) {
                            acceptLayout.visibility = View.GONE
                        }
                        if (checkout != null) checkout.visibility = View.GONE
                        if (trayImage != null) {
                            trayImage.setImageResource(R.drawable.arrow_button_close)
                        }
                        if (girfLabel != null) {
                            girfLabel.visibility = View.GONE
                        }
                    }
                }
            } else {
                // The listener from an earlier bind stays attached, but the button can no longer
                // be tapped because it is hidden.
                traybutton.visibility = View.GONE
            }
        }
    }

    /**
     * Method sets the check out icon based on the checked out status
     */
    fun setCheckoutIcon(isCheckedOut: Int) {
        // This application flag overrides the checked-out state and always shows the disabled
        // icon.
        if (FenviZaWaitApplication.getInstance().isTorqusEnabled) {
            if (checkout != null) {
                checkout.setImageResource(R.drawable.checkout_disabled)
            }
        } else if (isCheckedOut == 0) {
            if (checkout != null) {
                checkout.setImageResource(R.drawable.checkout)
            }
        } else {
            if (checkout != null) {
                checkout.setImageResource(R.drawable.checkedout)
            }
        }
    }

    /**
     * The active bill icon needs the bill option enabled and the same application flag that
     * setCheckoutIcon checks to be off. Any other combination shows the disabled icon.
     */
    fun setBillIcon() {

        if (FenviZaWaitApplication.getInstance().isBillOptionEnabled && !FenviZaWaitApplication.getInstance().isTorqusEnabled) {
            if (bill != null) {
                bill.setImageResource(R.drawable.bill)
            }
        } else {
            if (bill != null) {
                bill.setImageResource(R.drawable.bill_disabled)
            }
        }
    }

    fun setFeedbackIcon() {
        // A preference value of 1 shows the disabled feedback icon; any other value shows the
        // active one.
        if (FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.PREF_FB_WALKIN) == 1) {
            if (share != null) share.setImageResource(R.drawable.feedback_disabled)
        } else {
            if (share != null) {
                share.setImageResource(R.drawable.feedback)
            }
        }
    }

    /**
     * The two icons are set independently, so both can show at once. The parameter order puts the
     * anniversary flag before the birthday flag.
     */
    fun setBdayAnnivIcon(isItAnniv: Boolean, isItBday: Boolean) {
        if (isItBday) {
            mBdayToday.visibility = View.VISIBLE
        } else {
            mBdayToday.visibility = View.GONE
        }
        if (isItAnniv) {
            mAnnivToday.visibility = View.VISIBLE
        } else {
            mAnnivToday.visibility = View.GONE
        }
    }

    /**
     * Customer loyalty icon
     *
     * @param isLoalitycustumer shows the loyalty icon when true, hides it otherwise
     */
    fun setLoyality(isLoalitycustumer: Boolean) {
        if (isLoalitycustumer) {
            mLoyalityView.visibility = View.VISIBLE
        } else {
            mLoyalityView.visibility = View.GONE
        }
    }

    /**
     * Method sets the delete icon visibility
     */
    fun setDeleteVisibility(reservation: ReservationList) {
        // Delegates to the shared utility, passing the delete view even when it is null.
        InResturantUtility.setDeleteVisibility(reservation, delete)
    }

    /**
     * Method sets the seated icon visibility based on the view type, the pending state and the
     * reserved time
     */
    fun setSeatedVisibility(reservedTime: String?, isPending: Boolean) {
        // The branches are checked in order. Walk-ins always show seated, other non-live types
        // never do, and live reservations fall through to the pending and date checks.
        when {
            viewType == ViewType.WALKIN -> {
                if (seated != null) {
                    seated.visibility = View.VISIBLE
                }
            }
            viewType != ViewType.LIVE_RESERVATION -> { //Reservation picked up from the history data.
                if (seated != null) {
                    seated.visibility = View.GONE
                }
            }
            // A pending item, or one with no reserved time, cannot be seated.
            isPending || reservedTime == null -> {
                if (seated != null) {
                    seated.visibility = View.GONE
                }
            }
            else -> if (InResturantUtility.isReservedForToday(reservedTime)) {
                if (seated != null) {
                    seated.visibility = View.VISIBLE
                }
            } else {
                if (seated != null) {
                    seated.visibility = View.GONE
                }
            }
        }
    }

}
