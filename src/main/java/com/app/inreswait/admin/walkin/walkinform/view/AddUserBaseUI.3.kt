package com.app.inreswait.admin.walkin.walkinform.view

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestDetailsView
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.common.agegroup.MaleFemaleCountView
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.inputforms.CustomLinearLayout
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.tools.AnimationTools
import com.app.inrestowait.R

class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {

    protected lateinit var mAddWaitingListParent: NestedScrollView
    private lateinit var mAddlDetailsView: AdditionalGuestDetailsView
    private lateinit var mAgeGroupView: AgeGroupView
    private lateinit var mAnniversaryToday: TextView
    private lateinit var mBdayToday: TextView
    private lateinit var mCustomerIdentityView: CustomerIdentityView
    private lateinit var mCustomerTagView: TagView
    private lateinit var mMFCountView: MaleFemaleCountView
    private lateinit var mTagView: TagView
    private lateinit var mUserDetailsContainerLayout: CustomLinearLayout
    /**
     * Default party size shown in the adult count field until the user changes it.
     */
    private var mAdultCount = 2

    private fun initUI() {
        // The layout must be set before any findViewById call below. Otherwise every lookup
        // returns null, and each non-null cast throws.
        mActivity.setContentView(R.layout.add_to_waiting_list_screen_new)
        createActionBar()
        // Each cast throws if the id is missing from the layout or the view has a different type.
        // A layout change breaks this method immediately, not later.
        mUserDetailsContainerLayout = mActivity.findViewById<View>(R.id.guest_details_section) as CustomLinearLayout
        mBdayToday = mActivity.findViewById<View>(R.id.birthday_today) as TextView
        mAnniversaryToday = mActivity.findViewById<View>(R.id.anniversary_today) as TextView
        mCustomerIdentityView = CustomerIdentityView(mActivity)
        mAgeGroupView = AgeGroupView(mActivity)
        mMFCountView = MaleFemaleCountView(mActivity)
                mAddtoWaitingList = mActivity.findViewById(R.id.add_to_wl) as TextView
                mRedeem = mActivity.findViewById(R.id.redeem) as TextView
                mCancel = mActivity.findViewById(R.id.cancel) as TextView
                mDelete = mActivity.findViewById(R.id.delete) as TextView
                mGName = mActivity.findViewById(R.id.guestName) as EditText
                mGPhno = mActivity.findViewById(R.id.guestPhNo) as EditText
                mBookingSource = mActivity.findViewById(R.id.bookingSourceACTV) as AutoCompleteTextView
                mGenderGroup = mActivity.findViewById(R.id.gender_group) as RadioGroup
                mAdultCountView = mActivity.findViewById(R.id.adultCountView) as RecyclerView
                mGComment = mActivity.findViewById(R.id.user_comments) as EditText
                mSmoking = mActivity.findViewById(R.id.smoking_check) as CheckBox
                mCountryCode = mActivity.findViewById(R.id.guestPhNoCountyCode) as AutoCompleteTextView
                mAssignTableTxt = mActivity.findViewById(R.id.tblTxt) as TextView
                mTimeText = mActivity.findViewById(R.id.est_time) as EditText
                // AppCompatCheckBox extends CheckBox, so this cast succeeds whenever the view
                // exists.
                mPriority = mActivity.findViewById<AppCompatCheckBox>(R.id.user_priority) as CheckBox
                mLowMusic = mActivity.findViewById(R.id.low_music) as CheckBox
                mFamily = mActivity.findViewById(R.id.family) as CheckBox
                mAssignedTables = mActivity.findViewById(R.id.assignedtables_text) as TextView
                mAssignTable = mActivity.findViewById(R.id.assignTable) as LinearLayout
                mVipLayout = mActivity.findViewById(R.id.vipLayout) as RelativeLayout
                mWaitingListCtnr = mActivity.findViewById(R.id.add_waitinglist_ctnr) as LinearLayout
                mLoyaltyOfferCard = mActivity.findViewById(R.id.loyaltyoffeercard)
                mLoyaltyPoints = mActivity.findViewById(R.id.loyality_points) as TextView
                mAddWaitingListParent = mActivity.findViewById(R.id.parent_screen) as NestedScrollView
                mGEmail = mActivity.findViewById(R.id.guestEmail) as EditText
                mEvents = mActivity.findViewById(R.id.events_promo) as CheckBox
                mWaitingListType = mActivity.findViewById<AppCompatCheckBox>(R.id.waiting_list_walking_check) as CheckBox
                mVip = mActivity.findViewById<AppCompatCheckBox>(R.id.waiting_list_vip_check) as CheckBox
                mGuestCheck = mActivity.findViewById(R.id.guest_check) as AppCompatImageView
                mBirthday = mActivity.findViewById(R.id.guestuserBirthday) as TextView
                mTableSection = mActivity.findViewById(R.id.assignSectionView) as LinearLayout
                mAdultCountView = mActivity.findViewById(R.id.adultCountView) as RecyclerView
                mAdultCountEditTxt = mActivity.findViewById(R.id.adultCountDisplay) as EditText
                mKidsCountEditTxt = mActivity.findViewById(R.id.childCountDisplay) as EditText
                mVegCountEditTxt = mActivity.findViewById(R.id.vegCountDisplay) as EditText
                mAnnivDay = mActivity.findViewById(R.id.selectAnnivTextView) as TextView
                mHniLyt = mActivity.findViewById(R.id.hni_layout) as RelativeLayout
                mPriorityLayout = mActivity.findViewById(R.id.priorityLayout) as RelativeLayout
                mNationalityLyt = mActivity.findViewById(R.id.layout_nationality) as LinearLayout
                mNationality = mActivity.findViewById(R.id.nationality) as Spinner
                mHniCheckBox = mActivity.findViewById<AppCompatCheckBox>(R.id.hni_checkbox) as CheckBox
                mAddValet = mActivity.findViewById(R.id.add_valet_layout_button) as LinearLayout
                mValetDetailsList = mActivity.findViewById(R.id.valet_list) as RecyclerView
                mAddValetButton = mActivity.findViewById(R.id.add_valet_button) as Button

        mActivity.findViewById<AppCompatImageView>(R.id.guest_search).visibility = View.VISIBLE

        // The adult count field starts at the default of 2. Setting the selection to the text
        // length puts the cursor after the last digit: for "2", length 1 places it after the 2.
        mAdultCountEditTxt.setText(mAdultCount.toString())
        mAdultCountEditTxt.setSelection(mAdultCountEditTxt.text.toString().length)

        mAddlDetailsView = AdditionalGuestDetailsView(mActivity)
        // Each tag view scrolls its section into view after it has been updated
        mCustomerTagView = TagView(mActivity, onViewUpdated = {
            mAddWaitingListParent.postDelayed({
                // The section's position is read inside the delayed runnable, 100 ms after the tag
                // update, so it reflects the layout at that moment rather than at the time of the
                // update. top is measured relative to the section's direct parent.
                mAddWaitingListParent.smoothScrollTo(
                    0,
                    mActivity.findViewById<View>(R.id.layout_customer_tags).top
                )
            }, 100)

        })
        mTagView = TagView(mActivity, onViewUpdated = {
            mAddWaitingListParent.postDelayed({
                // Same delayed scroll as the customer tag view, targeting the general tags section
                // instead.
                mAddWaitingListParent.smoothScrollTo(
                    0,
                    mActivity.findViewById<View>(R.id.layout_tags).top
                )
            }, 100)
        })


                // Runs only after mWaitingListCtnr has been assigned above. Moving it earlier
                // would touch an uninitialized lateinit property.
                AnimationTools.setupKeyboardFocus(mWaitingListCtnr, mActivity)

        // Placed after the valet views (mAddValet, mValetDetailsList, mAddValetButton) are looked
        // up.
        initializeValetDetails()
        // The progress bar is hidden last, once every view above has been found and set up.
        mActivity.findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
        }
    }
