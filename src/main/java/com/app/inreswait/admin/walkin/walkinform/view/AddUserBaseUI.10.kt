package com.app.inreswait.admin.walkin.walkinform.view

import android.os.AsyncTask
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.Preferences
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestDetailsView
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.common.agegroup.MaleFemaleCountView
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.inputforms.CustomLinearLayout
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.history.view.IHistoryUi
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Form logic for adding or editing a guest entry. fillUserDetails loads one WaitingList into the
 * form, either for live editing or for editing from history.
 */
class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {

    /**
     * -1 means no gender is chosen, and setGender then clears the radio group.
     */
    private var mGender = -1

    private var mSeatedTime: Date = Date()

    private lateinit var mUserDetailsContainerLayout: CustomLinearLayout

    private var mTableName: Array<String>? = null
    private var mTableID: Array<String>? = null
    private var mHrs: Int = 0
    private var mMins: Int = 0
    private var mSource: Int = 0
    private var mTableSectionsId: String? = null
    private var mSectionSelectedPosition: Int = 0
    private lateinit var mWaitingListItem: WaitingList
    private lateinit var mlocalId: String

    private var mEditMode: Boolean = false
    private var mEditFromHistory = false

    private var mIsNumberEditable: Boolean = false

    private var mguestId = ""

    private lateinit var mMFCountView: MaleFemaleCountView
    private lateinit var mAgeGroupView: AgeGroupView

    private lateinit var mCustomerIdentityView: CustomerIdentityView

    private lateinit var mAddlDetailsView: AdditionalGuestDetailsView

    private var oldEasySearch: Int = 0
    private var oldEasyMember: Int = 0
    private var oldPoints: Int = -1
    private var oldPhoneNumber: String = ""

    private var seated_deleted_status: Int = 1

    private var blockSearchOnEdit: Boolean = false

    protected lateinit var mGenderGroup: RadioGroup

    override fun fillUserDetails(mWaitingList: WaitingList, isEditFromHistory: Boolean) {
        // Set before any field is filled, so that filling the fields runs with searching blocked.
        blockSearchOnEdit = true
        mWaitingListItem = mWaitingList
        checkLoyaltyOffers(mWaitingList)

        mlocalId = mWaitingList.getLocalId()
        // If the entry has no id, mguestId stays "", and that is what mAddlDetailsView.initView
        // receives.
        if (mWaitingList.getM_ID() != null)
            mguestId = mWaitingList.getM_ID()
        mSource = mWaitingList.getmSource()
        getMGName().setText(mWaitingList.getmCustomerName())
        // Blank mail values and values containing the text "null" leave the field untouched.
        if (mWaitingList.getmCustomerMail() != null && mWaitingList.getmCustomerMail().trim().isNotEmpty() && !mWaitingList.getmCustomerMail().contains("null")) {
            getMGEmail().setText(mWaitingList.getmCustomerMail())
        }

        getMEvents().isChecked=mWaitingList.getIsContactable()==1

        val countryCode = FenviZaWaitApplication.getAppendedCountryCode()
        getMCountryCode().setText(countryCode)
        getMCountryCode().setSelection(countryCode.length)

        getMGComment().setText(mWaitingList.getmComment())
        // A zero epoch time counts as no date, the same as null.
        if (mWaitingList.getmBirthday() != null && mWaitingList.getmBirthday().time != 0L)
        {
            if(FenviZaWaitApplication.getInstance().isYearDisabled)
            {
                getMBirthday().setText("" + mWaitingList.getmBirthday().date + InResturantUtility.getDayOfMonthSuffix(mWaitingList.getmBirthday().date) + " of " + DateFormatSymbols().months[mWaitingList.getmBirthday().month])
            }
            else
            {
                // The Date getters count the month from 0 and the year from 1900, hence the +1 and
                // +1900.
                getMBirthday().setText("" + mWaitingList.getmBirthday().date + "-" + (mWaitingList.getmBirthday().month + 1).toString() + "-" + (mWaitingList.getmBirthday().year + 1900).toString())
            }
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = mWaitingList.getmBirthday().time
            setBirthDayValue(calendar.time)
        }

        if (mWaitingList.getmAnnivDay() != null && mWaitingList.getmAnnivDay().time != 0L)
        {
            if(FenviZaWaitApplication.getInstance().isYearDisabled)
            {
                getMAnnivDay().setText("" + mWaitingList.getmAnnivDay().date + InResturantUtility.getDayOfMonthSuffix(mWaitingList.getmAnnivDay().date) + " of " + DateFormatSymbols().months[mWaitingList.getmAnnivDay().month])
            }else
            {
                getMAnnivDay().setText("" + mWaitingList.getmAnnivDay().date + "-" + (mWaitingList.getmAnnivDay().month + 1).toString() + "-" + (mWaitingList.getmAnnivDay().year + 1900).toString())
            }

            val calendarAnnv = Calendar.getInstance()
            calendarAnnv.timeInMillis = mWaitingList.getmAnnivDay().time
            setAnnivValue(calendarAnnv.time)
        }

        getMWaitingListType().visibility = View.GONE
        (getMWaitingListType().parent as View).visibility = View.GONE
        // The row is hidden, but its checked state still keeps the stored walk-in type.
        getMWaitingListType().isChecked = mWaitingList.getiWalkinType() == 1

        getMVip().isChecked = mWaitingList.getiVip()==1
        getMHniCheckBox().isChecked = mWaitingList.getHNI()==1

        resetTableSelection()
        mTableID = InResturantUtility.convertStringToArray(mWaitingList.getTableId())
        mTableName = InResturantUtility.convertStringToArray(mWaitingList.getTableName())
        if(mWaitingList.getTableId() != null && mWaitingList.getTableId().isNotEmpty())
        {
            getMAssignedTables().text = "Assigned: " + InResturantUtility.getStringFromArrayWithoutSemiColon(mTableName)
            getMAssignedTables().visibility = View.VISIBLE
        }else
        {
            getMAssignedTables().visibility = View.GONE
        }

        mHrs = mWaitingList.getmEsthrs()
        mMins = mWaitingList.getmEstMin()

        val min = mMins
        val hrs = mHrs
        // The estimate is shown in minutes only, so 1 h and 15 min appears as "75".
        if (hrs > 0) {
            getMTimeText().setText("" + (hrs * 60 + min))
        } else {
            getMTimeText().setText("" + min)
        }
        getMTimeText().isEnabled = false
        getMPriority().isChecked = mWaitingList.getPriority() != 0


        val adultCount = mWaitingList.getmAdultsCount()

        // The adapter position is zero-based, so the adult count is shifted down by one. A count
        // of 0 gives -1.
        getMGuestCountAdapter().setGuestCount(adultCount-1, true)


        mMFCountView.setMaleCount(mWaitingList.getMaleCount())
        mMFCountView.setFemaleCount(mWaitingList.getFemaleCount())
        mMFCountView.setTotalCount(mWaitingList.getmGroupCount())

        getMAdultCountView().layoutManager?.scrollToPosition(adultCount-1)

        setKidsCount(mWaitingList.getmKidsCount())

        getMVegCountEditTxt().setText(mWaitingList.getmVegCount().toString())

        getMSmoking().isChecked = mWaitingList.getmSmokeValue() == 1

        getMLowMusic().isChecked = mWaitingList.getLowMusicPref() == 1
        getMFamily().isChecked = mWaitingList.getFamilyPref() == 1

        getMAddtoWaitingList().setText(R.string.update)

        if(isEditFromHistory)
        {
            mEditFromHistory = true
            getMDelete().text = "Restore"
            getMGComment().setText(mWaitingList.getmComment())
            if(FenviZaWaitApplication.getInstance().isRedeemOptionEnabled)getMRedeem().visibility = View.VISIBLE

            if (mWaitingList.getmSeatedTime() != null)
            {
                // Seated time is parsed as UTC. If parsing fails, mSeatedTime keeps its earlier
                // value, which is the construction time unless it was set before.
                // isHistoryDataEditable then checks that value.
                val dateFormat = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                try {
                    mSeatedTime = dateFormat.parse(mWaitingList.getmSeatedTime())
                } catch (e: ParseException) {
                }
            }

        }else
        {
            getMRedeem().visibility = View.GONE
            mEditMode = true
        }

        seated_deleted_status = mWaitingList.getStatus()

        mUIController.setWaitingListObject(mWaitingList)

        getMDelete().visibility = View.VISIBLE


        val userSlotTime = Calendar.getInstance()
        // With no registration time, the slot time is "now", so dateDiff is about 0 and the number
        // is not masked.
        if(mWaitingList.getmRegTime() != null)
        {
            userSlotTime.timeInMillis = mWaitingList.getmRegTime().time
        }
        val currentSlotTime = Calendar.getInstance()

        val maskingDays = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMaskingDays")
        // -1 turns masking off when the preference is missing or not numeric.
        var days = -1
        if (maskingDays != null && InResturantUtility.isNumberic(maskingDays)) {
            days = Integer.parseInt(maskingDays)
        }

        // Negative for past entries. The abs below makes the direction irrelevant.
        val dateDiff = userSlotTime.timeInMillis - currentSlotTime.timeInMillis

        // The stored number is taken to start with the country code minus its first character. For
        // a 3-character code the cut starts at index 2, so "911234567890" gives "1234567890". A
        // stored number shorter than that index throws.
        val phoneNumWithoutCountryCode = mWaitingList.getmPhonenumber().substring(countryCode.length-1, mWaitingList.getmPhonenumber().length)
        // Mask the phone number once the entry is older than the configured number of days
        if (FenviZaWaitApplication.getInstance().passwordMaskPreferenceValue && days >= 0 && Math.abs(dateDiff) > days * 24L * 60 * 60 * 1000) {
            getMGPhno().inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            getMGPhno().setTransformationMethod(PasswordTransformationMethod.getInstance())
            // The flag is true only for the duration of this setText.
            mIsNumberEditable = true
            getMGPhno().setText(phoneNumWithoutCountryCode)
            mIsNumberEditable = false
        } else {
            getMGPhno().setTransformationMethod(null)
            getMGPhno().setText(phoneNumWithoutCountryCode)
        }

        // These are the loyalty and phone values as they were at load time.
        oldEasySearch = mWaitingList.getEasySearch()
        oldEasyMember = mWaitingList.getEasyMember()
        oldPoints = mWaitingList.getmPoints()
        oldPhoneNumber = phoneNumWithoutCountryCode

        if(FenviZaWaitApplication.getInstance().passwordUneditablePreferenceValue)
        {
            getMGPhno().isFocusable = false
        }
        else
        {
            getMGPhno().isFocusable = true
        }

        if (mWaitingList.getTableSection() != null && mWaitingList.getTableSection() != "null") {
            mTableSectionsId = mWaitingList.getTableSection()
            val mSectionListName = mSectionList
            if (mSectionListName != null) {
                // There is no break, so the last matching index wins. If nothing matches, the
                // previous position stays.
                for (i in mSectionListName.indices) {
                    if (mTableSectionsId == mSectionListName[i]) {
                        mSectionSelectedPosition = i
                    }
                }
            }
            mActivity.findViewById<TextView>(R.id.assignedSections_text).visibility = View.VISIBLE
            mActivity.findViewById<TextView>(R.id.assignedSections_text).text = "Assigned: " + mTableSectionsId
        }else
        {
            mActivity.findViewById<TextView>(R.id.assignedSections_text).visibility = View.GONE
        }

        setActionBarTitle()

        setActionButton()

        if(mEditMode == true || mEditFromHistory == true)
        {
            mActivity.findViewById<LinearLayout>(R.id.promoPrefLayout).visibility = View.GONE
        }
        // Set before setGender, which reads it.
        mGender = mWaitingList.getiGender()
        setGender()
        setBookingSource(mWaitingList)
        setNationality(mWaitingList.getNationality())

        if(mEditFromHistory)
        {
            if (!InResturantUtility.isHistoryDataEditable(mSeatedTime))
            {
                setEnabled(IHistoryUi.BUTTONS.ALL, false)
            }
        }

        // When both flags are set, the history block below runs last and its value is the one
        // applied.
        if(mEditMode == true)
        {
            var enable = false
            if(FenviZaWaitApplication.getInstance().isDeletionOnPinEnabled)
            {
                // Under PIN deletion, restored entries always pass false.
                if(mWaitingListItem.getRestored() == 1)
                {
                    enable = false
                }else
                {
                    enable = FenviZaWaitApplication.getInstance().isEditUserDetailsEnabled
                }
            }else
            {
                enable = FenviZaWaitApplication.getInstance().isEditUserDetailsEnabled
            }
            mUserDetailsContainerLayout.setWithholdTouchEventsFromChildren(enable)
        }
        if(mEditFromHistory)
        {
            var enable = false
            if(FenviZaWaitApplication.getInstance().isDeletionOnPinEnabled)
            {
                enable = false
            }else
            {
                enable = FenviZaWaitApplication.getInstance().isEditUserDetailsEnabled
            }
            mUserDetailsContainerLayout.setWithholdTouchEventsFromChildren(enable)
        }

        if(mEditMode == true)
        {
            if(Preferences.isValetEnabled())
            {
                mAddValet.visibility = View.VISIBLE
                mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.VISIBLE
            }
            else
            {
                mAddValet.visibility = View.GONE
                mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
            }
        }
        else if(mEditFromHistory == true)
        {

            if(Preferences.isValetEnabled())
            {
                // Status 3 hides the valet controls even when valet is enabled.
                if(mWaitingListItem.getStatus() == 3)
                {
                    mAddValet.visibility = View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
                }
                else
                {
                    mAddValet.visibility = View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.VISIBLE
                }

            }else
            {
                mAddValet.visibility = View.GONE
                mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
            }
        }
        else
        {
            mAddValet.visibility = View.GONE
            mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
        }

        populateValetDetails(mWaitingList.getValetIds())
        mCustomerIdentityView.setMembershipNumber(mWaitingList.getMemshipNo())
        mAgeGroupView.setAgeGrp(mWaitingList.getAgeGroup())

        if (mEditMode == true || mEditFromHistory == true) {
            mActivity.findViewById<LinearLayout>(R.id.additional_guest_details).visibility = if (FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED) == 1) View.VISIBLE else View.GONE
        } else {
            mActivity.findViewById<LinearLayout>(R.id.additional_guest_details).visibility = View.GONE
        }

        // The guest id goes in a different argument slot depending on where the edit comes from:
        // first for history, second for live editing.
        if(mEditFromHistory)
            mAddlDetailsView.initView(mguestId, "")
        else
            mAddlDetailsView.initView("", mguestId)
    }

    private fun setGender()
    {
        if(mGender != -1)
        {
            // Codes outside 0..2 map to -1, and RadioGroup.check(-1) clears the selection.
            mGenderGroup.check(
                    when (mGender) {
                        // The ids come from the com.app.inrestoreserveind R class, not the
                        // com.app.inrestowait one used elsewhere.
                        0 -> com.app.inrestoreserveind.R.id.male
                        1 -> com.app.inrestoreserveind.R.id.female
                        2 -> com.app.inrestoreserveind.R.id.others
                        else -> -1
                    }
            )
        }else {
            mGenderGroup.clearCheck()
        }
    }

    /**
     * The loyalty card and points are shown only when getEasyMember() is 1.
     */
    private fun checkLoyaltyOffers(mWaitingListItem: WaitingList) {
        if(mWaitingListItem.getEasyMember() == 1)
        {
            getMLoyaltyOfferCard().visibility = View.VISIBLE
            getMLoyaltyPoints().text = mWaitingListItem.getmPoints().toString()
        }
        else
        {
            getMLoyaltyOfferCard().visibility = View.GONE
        }
    }

    private fun populateValetDetails(valetIdsVal: String) {
        // Uses the thread pool, not AsyncTask's default serial executor, so this task can run
        // alongside other tasks.
        PopulateValetDetailsTask(valetIdsVal, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

}
