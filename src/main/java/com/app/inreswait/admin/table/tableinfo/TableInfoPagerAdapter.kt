/*
 * Feeds a ViewPager with one page per guest entry in the given list, each page inflated from
 * table_info_item and filled in once when the pager asks for it. instantiateItem inflates, binds
 * and attaches the page, then returns the page view itself as its key; isViewFromObject matches
 * that key by identity and destroyItem removes it. bindView fills in name, phone, party size and
 * comment, then the source badge and preference icons. When the entry has a sort time, it also
 * fills the time line and the checkout and feedback buttons. Checkout clicks go back to the owner
 * through mCallback, and feedback clicks go to InResturantUtility unless the walk-in feedback
 * preference equals 1.
 */
package com.app.inreswait.admin.table.tableinfo

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.UserPreferences
import com.app.inreswait.admin.events.data.EventsContract
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList
import com.app.inreswait.admin.walkin.walkinlist.view.ListBase
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * tableName appears in every page's delete text view and is also passed on to feedback handling.
 * mCallback receives the page's entry when its checkout button is clicked.
 */
class TableInfoPagerAdapter(private val mContext: Context, private val list: ArrayList<ListBase>, val tableName: String, val mCallback: (list: ListBase) -> Unit) : PagerAdapter() {

    /**
     * Twelve-hour clock with an AM/PM marker, so a sort time of 14:05 prints as 02:05 PM. One
     * instance is reused for every page this adapter binds.
     */
    internal var sdf: SimpleDateFormat = SimpleDateFormat("hh:mm a")

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // Inflated without a parent because the pager container adds the page explicitly below.
        // The page is bound before it is attached.
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.table_info_item, null)

        bindView(position, view)

        collection.addView(view)
        // Returning the view itself as the page key is what lets destroyItem cast the key back to
        // View.
        return view
    }

    private fun bindView(position: Int, layout: View) {
        // The pager passes positions between 0 and getCount, which reads this same list.
        val item: ListBase = list[position]
        var disp = layout.findViewById<TextView>(R.id.user_name)
        var displayPhno = layout.findViewById<TextView>(R.id.disp_phno)
        var usergroup = layout.findViewById<TextView>(R.id.usergroup)
        var comment = layout.findViewById<TextView>(R.id.guest_comment)
        var delete = layout.findViewById<TextView>(R.id.delete)
        var resvtxt = layout.findViewById<TextView>(R.id.reservationtext)
        // The list type string is the visible label and also decides the time prefix and the
        // DINE_OUT_INTG badge handling below.
        resvtxt.setText(item.getmListType())
        delete.setText(tableName)
        disp.text = item.getmCustomerName()
        displayPhno.text = item.getmPhonenumber()
        // Only adults are counted in the party size shown.
        usergroup.text = item.getmAdultsCount().toString()
        val comments = item.getmComment()

        // Null and empty comments both hide the whole comment row, not just its text.
        if (!TextUtils.isEmpty(comments)) {
            comment.text = comments;
            layout.findViewById<View>(R.id.commentlayout).visibility = View.VISIBLE
        } else {
            layout.findViewById<View>(R.id.commentlayout).visibility = View.GONE
        }

        val srcLayout = layout.findViewById<View>(R.id.srcLayout)
        val source = layout.findViewById<TextView>(R.id.source)
        setSourceLayout(item, srcLayout, source)

        val smokeVal = item.getmSmokeValue()
        val lowMusic = item.lowMusicPref
        val familyPref = item.familyPref

        // Preferences are copied into a UserPreferences holder so setPreferencesLayout works
        // without needing the ListBase type.
        var userPreferences = UserPreferences(smokeVal, lowMusic, familyPref)
        setPreferencesLayout(userPreferences, layout)

        val tablebuttons = layout.findViewById<LinearLayout>(R.id.table_buttons_layout)
        // Without a sort time, the buttons are hidden and no click listeners are set. The time row
        // keeps its layout default.
        if (item.getmSortTime() == null) {
            tablebuttons.visibility = View.GONE
        } else {
            try {
                val c = Calendar.getInstance()
                // The null check above is what keeps this non-null assertion from throwing.
                c.timeInMillis = item.getmSortTime()!!

                layout.findViewById<RelativeLayout>(R.id.timelayout).visibility = View.VISIBLE
                var timeTxt = layout.findViewById<TextView>(R.id.timeTxt)
                // The prefix is picked in order: Reservation entries read "Reserved for", every
                // other list type reads "Assigned at", and any history entry overrides both with
                // "Seated at". For example, a walk-in with isHistory 1 at 19:30 shows "Seated at:
                // 07:30 PM".
                var statusType = "Reserved for: "
                if (!item.getmListType().equals("Reservation")) {
                    statusType = "Assigned at: "
                }
                if (item.isHistory == 1)
                    statusType = "Seated at: "
                timeTxt.text = statusType + sdf.format(c.time) + " "

                var rsrvDate = layout.findViewById<TextView>(R.id.rsrvdate)
                // The date line uses the events display format, separate from the time format held
                // in sdf.
                rsrvDate.text = getDateToDisplay(c.timeInMillis)

                // Table buttons are only shown for history entries whose time has already passed
                tablebuttons.visibility = if (item.isHistory == 1 && System.currentTimeMillis() >= c.timeInMillis) View.VISIBLE else View.GONE

                var checkOut = layout.findViewById<Button>(R.id.checkout)
                val drawable: Drawable?
                drawable = if (FenviZaWaitApplication.getInstance().isTorqusEnabled)
                    ContextCompat.getDrawable(mContext, R.drawable.checkout_disabled_bg)
                else ContextCompat.getDrawable(mContext, R.drawable.checkout_bg)

                checkOut.background = drawable

                checkOut.setOnClickListener(View.OnClickListener {
                    // Hands the bound entry back to the adapter's owner, which decides what
                    // checkout does.
                    mCallback(item)
                })

                var giveFeedback = layout.findViewById<Button>(R.id.feedback)

                val feedbackdrawable: Drawable?
                if (FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.PREF_FB_WALKIN) != 1)
                    feedbackdrawable = ContextCompat.getDrawable(mContext, R.drawable.feedback_bg)
                else
                    feedbackdrawable = ContextCompat.getDrawable(mContext, R.drawable.checkout_disabled_bg)

                giveFeedback.background = feedbackdrawable

                giveFeedback.setOnClickListener() {
                    // A value of 1 disables feedback: the click only shows the feedback_disabled
                    // toast and returns before the utility is called.
                    if (FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.PREF_FB_WALKIN) == 1) {
                        ToastHelper.showFailToast(mContext, mContext.resources.getString(R.string.feedback_disabled))
                        return@setOnClickListener
                    }
                    InResturantUtility.onFeebackButtonClicked(item, tableName, mContext)
                }
            } catch (e: android.net.ParseException) {
                e.printStackTrace()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When all three preferences equal 1, every row is shown with its background cleared.
     * Otherwise each preference equal to 1 makes its row and the parent visible with the selected
     * icon. Each preference not equal to 1 only greys its text and swaps to the unselected icon,
     * leaving its row's visibility as the layout has it.
     */
    fun setPreferencesLayout(preferences: UserPreferences, layout: View) {

        val smoking_text = layout.findViewById<TextView>(R.id.smokingText)
        val low_music_text = layout.findViewById<TextView>(R.id.lowMusicText)
        val kids_text = layout.findViewById<TextView>(R.id.kidsText)


        val smoking_layout = layout.findViewById<LinearLayout>(R.id.smokingLayout)
        val low_layout = layout.findViewById<LinearLayout>(R.id.lowMusicLayout)
        val kids_layout = layout.findViewById<LinearLayout>(R.id.kidsLayout)

        val pref_parent_layout = layout.findViewById<LinearLayout>(R.id.pref_parent)

        val lowmusic_icon = layout.findViewById<ImageView>(R.id.lowMusic)
        val smoking_icon = layout.findViewById<ImageView>(R.id.smoking)
        val family_icon = layout.findViewById<ImageView>(R.id.family)



        // In the spa build the whole preferences block is hidden, whatever the values.
        if (!FenviZaWaitConstants.isSpaApp) {

            val isSmokingRes = preferences.smokingValue
            val isLowMusic = preferences.lowMusic
            val isFamily = preferences.familyPref

            // Hidden first so it reappears only if at least one preference below equals 1.
            pref_parent_layout.visibility = View.GONE
            if (isSmokingRes == 1 && isLowMusic == 1 && isFamily == 1) {
                smoking_layout.visibility = View.VISIBLE
                smoking_layout.setBackgroundResource(0)
                smoking_text.setTextColor(Color.BLACK)

                low_music_text.setTextColor(Color.BLACK)
                kids_text.setTextColor(Color.BLACK)

                low_layout.visibility = View.VISIBLE
                low_layout.setBackgroundResource(0)

                kids_layout.visibility = View.VISIBLE
                kids_layout.setBackgroundResource(0)
                pref_parent_layout.visibility = View.VISIBLE


                smoking_icon.setBackgroundResource(R.drawable.smoking)
                lowmusic_icon.setBackgroundResource(R.drawable.low_music_png)
                family_icon.setBackgroundResource(R.drawable.kids_png)

            } else {
                if (isSmokingRes == 1) {
                    smoking_layout.visibility = View.VISIBLE
                    pref_parent_layout.visibility = View.VISIBLE
                    smoking_icon.setBackgroundResource(R.drawable.smoking)

                    smoking_text.setTextColor(Color.BLACK)

                } else {
                    smoking_text.setTextColor(Color.LTGRAY)
                    smoking_icon.setBackgroundResource(R.drawable.smoking_unselect)
                }

                if (isLowMusic == 1) {
                    low_music_text.setTextColor(Color.BLACK)
                    low_layout.visibility = View.VISIBLE
                    pref_parent_layout.visibility = View.VISIBLE
                    lowmusic_icon.setBackgroundResource(R.drawable.low_music_png)
                } else {
                    low_music_text.setTextColor(Color.LTGRAY)
                    lowmusic_icon.setBackgroundResource(R.drawable.low_music_pnng_unselect)
                }

                if (isFamily == 1) {
                    kids_text.setTextColor(Color.BLACK)
                    kids_layout.visibility = View.VISIBLE
                    pref_parent_layout.visibility = View.VISIBLE
                    family_icon.setBackgroundResource(R.drawable.kids_png)
                } else {
                    kids_text.setTextColor(Color.LTGRAY)
                    family_icon.setBackgroundResource(R.drawable.kids_png_unselect)
                }
            }
        } else
            pref_parent_layout.visibility = View.GONE
    }


    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // Removes the same view object instantiateItem added; pages are not kept for reuse.
        collection.removeView(view as View)
    }

    /**
     * DateFormat.format takes the Long as epoch milliseconds. A new formatter is built on each
     * call.
     */
    fun getDateToDisplay(date: Long): String {

        return SimpleDateFormat(EventsContract.DISPLAY_DATE_FORMAT).format(date)

    }

    /**
     * Maps the entry's numeric source to a badge label. Any source above 0 styles the badge grey
     * on the small background before the when picks the text. A zero or negative source shows
     * RESERVE with the same styling.
     */
    fun setSourceLayout(item: ListBase, srcLayout: View, source: TextView) {

        val mSource = item.getmSource()
        val mMedium = item.getMedium()

        if (mSource > 0) {
            srcLayout.visibility = View.VISIBLE
            source.setTextColor(Color.parseColor("#4a4a4a"))
            srcLayout.setBackgroundResource(R.drawable.side_rounds_small_bg)
            when (mSource) {
                0, FenviZaWaitConstants.FENVIZA_ADMIN_WEB, FenviZaWaitConstants.INRESETO_IOSTAB -> source.text = "RESERVE"
                FenviZaWaitConstants.FENVIZA_WEB_WIDGET -> source.text = "WEBSITE"
                FenviZaWaitConstants.FENVIZA_C, FenviZaWaitConstants.INRESETO_IOSAPP -> source.text = "MOBILE APP"
                // Only Reservation entries change the badge here, and they must be ReservationList
                // instances for the cast to succeed. The booking id is shown if present, else
                // DINEOUT, in white on the dineout background. Other list types leave the text as
                // the layout has it.
                FenviZaWaitConstants.DINE_OUT_INTG ->
                    if (item.getmListType().equals("Reservation")) {
                        val reservationList = item as ReservationList
                        if (!TextUtils.isEmpty(reservationList.doBookId))
                            source.text = reservationList.doBookId
                        else
                            source.text = "DINEOUT"
                        source.setTextColor(Color.WHITE)
                        srcLayout.setBackgroundResource(R.drawable.side_rounds_dineout_bg)
                    }
                FenviZaWaitConstants.FOOD_PANDA_INTG -> source.text = "FOODPANDA"
                FenviZaWaitConstants.BITE_QUEST -> source.text = "BITE QUEST"
                FenviZaWaitConstants.FACEBOOK -> source.text = "FACEBOOK"
                FenviZaWaitConstants.GUEST_APP, FenviZaWaitConstants.GUEST_IOS -> source.text = "GUEST APP"
                FenviZaWaitConstants.CENTRAL_DASHBOARD -> source.text = "CALL CENTER"
                FenviZaWaitConstants.FEEDBACK, FenviZaWaitConstants.FEEDBACK_IOS -> source.text = "FEEDBACK APP"
                FenviZaWaitConstants.LANDING_PAGE -> source.text = "MICROSITE"
                FenviZaWaitConstants.EAT_OUT -> source.text = "EAT OUT"
                FenviZaWaitConstants.DHEEAI -> source.text = "CHATBOT"
                FenviZaWaitConstants.GOOGLE_AD -> source.text = "GOOGLE AD"
                FenviZaWaitConstants.FACEBOOK_AD -> source.text = "FACEBOOK AD"
                FenviZaWaitConstants.INSTAGRAM_AD -> source.text = "INSTAGRAM AD"
                FenviZaWaitConstants.OTHER_AD -> {
                    // Uses the medium in upper case, so a medium of "flyer" gives "FLYER
                    // (OTHERS)". A null or empty medium gives "WIDGET (OTHERS)".
                    val val_txt = if (!mMedium.isNullOrEmpty())
                        mMedium.toUpperCase() + " (OTHERS)"
                    else
                        "WIDGET (OTHERS)"
                    source.text = val_txt
                }
                // Sets no text, so the badge keeps the grey styling above and the layout's own
                // text.
                FenviZaWaitConstants.MALL_URL -> {
                }
                else -> source.text = "FENVIZA"
            }
        } else {
            source.setTextColor(Color.parseColor("#4a4a4a"))
            srcLayout.setBackgroundResource(R.drawable.side_rounds_small_bg)
            source.text = "RESERVE"
            srcLayout.visibility = View.VISIBLE
        }

    }

    override fun getCount(): Int {
        // Reads the live list, so after changing it the owner has to call notifyDataSetChanged for
        // the pager to pick up the new count.
        return list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Matches by identity because instantiateItem hands back the inflated page view as its
        // key.
        return view === `object`
    }
}
