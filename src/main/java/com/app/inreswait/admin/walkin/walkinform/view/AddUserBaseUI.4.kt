package com.app.inreswait.admin.walkin.walkinform.view

import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.Preferences
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener

// This file shows part 4 of the AddUserBaseUI class. It covers the preference-driven
// setup of the add-user form and the refresh of its employer, nationality and gender layouts.
// Members used here but declared elsewhere in the class:
//   protected val mGEmail: EditText
//   protected val mWaitingListType: CheckBox
//   protected val mGPhno: EditText
//   protected val mCountryCode: AutoCompleteTextView
//   protected val mActivity: ReserveActivity
//   protected val mUIController: IAddUserController
//   protected val mGuestCheck: AppCompatImageView
//   protected val mAssignTableTxt: TextView
//   protected val mLowMusic: CheckBox
//   protected val mFamily: CheckBox
//   protected val mSmoking: CheckBox
//   protected val mAddValet: LinearLayout
//   protected val mVipLayout: RelativeLayout
//   protected val mHniLyt: RelativeLayout
//   private fun setBookingSources()
//   private fun setNationalityView()
//   private fun initializeCountryCodeView(app: FenviZaWaitApplication)
//   private fun setTagsView()
//   private fun setCheckBoxLayoutVisibility()
class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {


    private lateinit var bookingSourcesContainer: View
    private var mChildCountEnabled = 0
    private var mEmailEnabled = 0
    private var mVegCountEnabled = 0

    private lateinit var mAgeGroupView: AgeGroupView
    private var mDigits = 100

    /**
     * Each flag read here is compared against 0 or 1, so any other stored value falls into
     * whichever branch its check leaves it. The method only sets visibility and labels.
     * refreshPrefLayouts() runs last because it reads the visibility set above.
     */
    private fun setPreferences() {
        val appPref = FenviZaWaitApplication.getInstance()
        val appendedCountryCode = FenviZaWaitApplication.getAppendedCountryCode()
        mCountryCode.setText(appendedCountryCode)
        // Replaces the default of 100 with the stored digit count. For example, a stored 10 limits
        // input to 10 characters and shows the hint "Enter 10 digit phone number".
        mDigits =
            appPref.getSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS)

        // Assigning filters replaces any filters already set on the phone field, so only this
        // length limit applies afterwards.
        mGPhno.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mDigits))
        mGPhno.setHint("Enter $mDigits digit phone number")
        // Table sections are passed to the controller only when the preference is on and saved
        // JSON exists. With no JSON, the section layout stays as it is and the controller gets
        // nothing.
        if (appPref.getSharedPreference(InRestaurantCommonResultData.GUEST_PREF_TABLE_SECTION_PREF) != 0) {
            val jsonString =
                FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON)
            if(jsonString !=null) {
                mUIController.setTableSection(InRestaurantJSONParser.parseTableSection(jsonString).mTableSection)
            }
        } else {
            mActivity.findViewById<ConstraintLayout>(R.id.layout_table_section).visibility = View.GONE
        }
        // Order matters: when both checks hold, the second assignment wins and the hint reads
        // "Email Address".
        if (!Preferences.isEmailMandate()) mGEmail.hint = "Email Address (Optional)"
        if (Preferences.isOptionalStringMandate()) mGEmail.hint = "Email Address"
        // When offline, the guest lookup icon is shown but disabled and the phone progress bar is
        // hidden.
        if (InResturantUtility.isNetworkAvailable() == false) {
            mGuestCheck.isEnabled = false
            mGuestCheck.visibility = View.VISIBLE
            mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
            mGuestCheck.setImageResource(R.drawable.ic_search_vector)
        }


        mEmailEnabled = appPref.getSharedPreference("email")
        if (mEmailEnabled == 1) {
            mActivity.findViewById<View>(R.id.layout_customer_email).visibility = View.VISIBLE

        } else {
            // Stops focus from moving into an email field that is hidden below.
            mGEmail.isFocusable = false

            mActivity.findViewById<View>(R.id.layout_customer_email).visibility = View.GONE
        }

        // The child count is always enabled whatever the stored preferences say, so the guest
        // count is relabelled to count adults only.
        mChildCountEnabled =1
        (mActivity.findViewById<View>(R.id.guestCountTextView) as TextView).setText("Number of Adults")
        mActivity.findViewById<View>(R.id.childCountLayout).visibility = View.VISIBLE
        mVegCountEnabled = appPref.getSharedPreference("veg")
        if (mVegCountEnabled == 1) {
            mActivity.findViewById<View>(R.id.vegCountLayout).visibility = View.VISIBLE
        } else {
            mActivity.findViewById<View>(R.id.vegCountLayout).visibility = View.GONE
        }
        // This lateinit property must be set before anything reads it. A read before this
        // assignment throws UninitializedPropertyAccessException.
        bookingSourcesContainer =
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.layout_employer)
        if (appPref.getSharedPreference("dnd") == 0) {
            mActivity.findViewById<LinearLayout>(R.id.promoPrefLayout).visibility = View.GONE
        } else {
            mActivity.findViewById<LinearLayout>(R.id.promoPrefLayout).visibility = View.VISIBLE

        }
        if (Preferences.isWakinDefault()) {
            mWaitingListType.isChecked = false
        } else {
            mWaitingListType.isChecked = true

        }
        if (FenviZaWaitConstants.isSpaApp) {
            mAssignTableTxt.setText(mActivity.getString(R.string.select_stylist))
            (mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.getTable) as TextView).setText(
                mActivity.getString(R.string.assign_stylist)
            )
            (mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.table_section) as TextView).setText(R.string.assign_services)
            (mActivity.findViewById<TextView>(R.id.sectionTxt)).setText(R.string.select_services)
        }
        // This check runs after the spa one, so if both flags are set, the hotel labels overwrite
        // the shared texts on mAssignTableTxt and getTable.
        if (FenviZaWaitConstants.isHotel) {
            mAssignTableTxt.setText(mActivity.getString(R.string.select_rooms))
            (mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.getTable) as TextView).setText(
                mActivity.getString(R.string.assign_rooms)
            )
            mActivity.findViewById<View>(R.id.waitringlistcheckLayout).visibility = View.GONE
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.priorityLayout).visibility =
                View.GONE
        } else {
            mActivity.findViewById<View>(R.id.waitringlistcheckLayout).visibility = View.VISIBLE
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.priorityLayout).visibility =
                View.VISIBLE
        }
        // The whole preference section is hidden when it is off, for spa apps, or for migrated
        // restaurants. Only when it is shown are the smoking, music and family flags consulted.
        if (appPref.getSharedPreference("preferences") == 0 || FenviZaWaitConstants.isSpaApp ||
            FenviZaWaitApplication.getInstance().isRestaurantMigrated()
        ) {
            mActivity.findViewById<View>(R.id.pref_section).visibility = View.GONE
        } else {
            if (appPref.getSharedPreference("preferences_smoking") == 0)  {
                mSmoking.visibility = View.GONE
            } else {
                mSmoking.visibility = View.VISIBLE
            }
            if (appPref.getSharedPreference("preferences_music") == 0) {
                mLowMusic.visibility = View.GONE
            } else {
                mLowMusic.visibility = View.VISIBLE
            }
            if (appPref.getSharedPreference("preferences_family") == 0) {
               mFamily.visibility = View.GONE
            } else {
                mFamily.visibility = View.VISIBLE
            }

        }
        if (appPref.getSharedPreference("vip") == 0 || FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
            mVipLayout.visibility = View.GONE
        } else {
            mVipLayout.visibility = View.VISIBLE
        }

        // The layout follows whether any age group is stored, but initView() is called in either
        // case.
        val age = appPref.getSharedPreferenceItem(InRestaurantCommonResultData.AGE_GROUP)
        if (age.isEmpty()) {
            mActivity.findViewById<LinearLayout>(R.id.age_group_layout).visibility = View.GONE
        }else{
            mActivity.findViewById<LinearLayout>(R.id.age_group_layout).visibility = View.VISIBLE
        }
        mAgeGroupView.initView(appPref)

        if (appPref.getSharedPreference("hni") == 0|| FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
            mHniLyt.visibility = View.GONE
        } else {
            mHniLyt.visibility = View.VISIBLE
        }

        if (Preferences.isValetEnabled()) {
            mAddValet.visibility = View.VISIBLE
            mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.VISIBLE
        } else {
            mAddValet.visibility = View.GONE
            mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
        }
        mActivity.findViewById<LinearLayout>(R.id.bdayView).visibility =
        if (appPref.getSharedPreference("bday") == 1) View.VISIBLE else View.GONE

    mActivity.findViewById<LinearLayout>(R.id.annivView).visibility =
        if (appPref.getSharedPreference("anniv") == 1) View.VISIBLE else View.GONE

    // The separator is needed only between two visible views, so it goes when either view is
    // hidden. The container goes only when both are hidden. These checks only hide views and never
    // make them visible again.
    if ((mActivity.findViewById<LinearLayout>(R.id.bdayView).visibility == View.GONE) || (mActivity.findViewById<LinearLayout>(R.id.annivView).visibility == View.GONE)) {
        mActivity.findViewById<View>(R.id.bday_anniv_separator).visibility = View.GONE
    }
    if ((mActivity.findViewById<LinearLayout>(R.id.bdayView).visibility == View.GONE) && (mActivity.findViewById<LinearLayout>(
            R.id.annivView
        ).visibility == View.GONE)
    ) {
        mActivity.findViewById<View>(R.id.layout_bday_anniv).visibility = View.GONE
    }

    // Gender visibility must be set here, before refreshPrefLayouts() reads it.
    mActivity.findViewById<CardView>(R.id.layout_gender).visibility =
        if (appPref.getSharedPreference("gender") == 1) View.VISIBLE else View.GONE
    // These calls come before refreshPrefLayouts(), which reads the employer and nationality
    // layouts' visibility.
    setBookingSources()
    setNationalityView()
    setTagsView()
       initializeCountryCodeView(appPref)

        mCountryCode.isEnabled = appPref.isCountryCodeEnabled

        setCheckBoxLayoutVisibility()
        refreshPrefLayouts()
}

    /**
     * Tablets group employer with nationality and keep gender separate. Phones group gender with
     * nationality. Either way, a separator is hidden when either neighbour is gone, and the row is
     * hidden when both are gone.
     */
    private fun refreshPrefLayouts() {
        val isTablet = mActivity.resources.getBoolean(R.bool.is_tablet)

        if (isTablet) {
            if (mActivity.findViewById<CardView>(R.id.layout_gender).visibility == View.GONE) {
                mActivity.findViewById<View>(R.id.gender_name_separator).visibility = View.GONE
            }
            if ((mActivity.findViewById<LinearLayout>(R.id.layout_employer).visibility == View.GONE) || (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<View>(R.id.emp_nat_separator).visibility = View.GONE
            }
            if ((mActivity.findViewById<LinearLayout>(R.id.layout_employer).visibility == View.GONE) && (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<LinearLayout>(R.id.layout_employer_nat).visibility =
                    View.GONE
            }
        } else {
            if ((mActivity.findViewById<CardView>(R.id.layout_gender).visibility == View.GONE) || (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<View>(R.id.gender_nat_separator).visibility = View.GONE
            }
            if ((mActivity.findViewById<CardView>(R.id.layout_gender).visibility == View.GONE) && (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<LinearLayout>(R.id.layout_gender_nationality).visibility =
                    View.GONE
            }
            // On phones, when gender stands alone in its row, the radio buttons get the full
            // words.
            if ((mActivity.findViewById<CardView>(R.id.layout_gender).visibility == View.VISIBLE) && (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<RadioButton>(R.id.male).setText("Male")
                mActivity.findViewById<RadioButton>(R.id.female).setText("Female")
                mActivity.findViewById<RadioButton>(R.id.others).setText("Others")
            }
        }
        // Runs over the whole content view only after every visibility change above is done.
        mActivity.refreshEdittexts(mActivity.findViewById<ViewGroup>(android.R.id.content))
    }

}
