package com.app.inreswait.admin.walkin.walkinform.view

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FireBaseEventTracker
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.PosistValidator
import com.app.inreswait.admin.common.Preferences
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.TorqusValidator
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestDetailsView
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.common.agegroup.MaleFemaleCountView
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.inputforms.CustomLinearLayout
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import com.app.inrestowait.R
import java.util.ArrayList
import java.util.Date

/**
 * Form logic for adding or editing a walk-in guest. Save validates the fields in a fixed order and
 * stops at the first failure with a toast.
 */
class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {

    private lateinit var mUserDetailsContainerLayout: CustomLinearLayout
    private lateinit var bookingSourcesContainer: View
    protected lateinit var mActivity: ReserveActivity
    private lateinit var mCustomerTagView: TagView
    private lateinit var mTagView: TagView
    private lateinit var mlocalId: String
    private var mEditMode = false
    private var mEditFromHistory = false
    private lateinit var mWaitingListItem: WaitingList
    private lateinit var mAddlDetailsView: AdditionalGuestDetailsView
    private var mHrs = 0
    private var mMins = 0
    private var mGender = -1
    private var mBirthdayValue: Date? = null
    private var mKidsCount = 0
    /**
     * Starts at 2, so the group size is 2 until the user changes it, and the zero-guest check only
     * fails if the counts are lowered.
     */
    private var mAdultCount = 2
    private var mAnnivValue: Date? = null
    private var mSource = 0
    internal var mValetIdsList = ArrayList<String>()
    private lateinit var mMFCountView: MaleFemaleCountView
    private lateinit var mAgeGroupView: AgeGroupView
    private lateinit var mCustomerIdentityView: CustomerIdentityView
    internal val mCountryMap = HashMap<String, String?>()

    /**
     * Based on this Flag user can update their email in the
     * Add guest screen
     */
    private var mEmailEnabled = 0

    /**
     * The old* values hold the easy-rewards state for the number the entry was opened with. An
     * edit restores them when the phone text is unchanged.
     */
    private var points = -1
    private var oldPoints = -1
    private var loyalty = 0
    private var easySearch = 0
    private var easyMember = 0
    private var oldEasySearch = 0
    private var oldEasyMember = 0
    private var oldPhoneNumber = ""

    /**
     * Ids of the tables selected for the guest
     */
    private var mTableID: Array<String>? = null
    private var mTableName: Array<String>? = null
    private var mTableSectionsId: String? = null
    /**
     * Sent only on the update and history paths, never on a new entry.
     */
    private var seated_deleted_status = 1

    /**
     * Minimum phone length for +91 or an empty code. A shorter number with those codes is
     * rejected.
     */
    private var mDigits = 100
    private var mVegCountEnabled = 0
    private var mNationalityAdapter: ArrayAdapter<*>? = null

    /**
     * Validates the walk-in form and passes the entered values to the controller
     * to add a new guest, update an existing one or update one from history.
     */
    override fun onSaveClicked() {
        val inreswaitApplication = FenviZaWaitApplication.getInstance()
        hideSoftKeyBoardOnTabClicked(mActivity.currentFocus)
        if (!InResturantUtility.canPerformOperation()) {
            InResturantUtility.operationNotAllowedMessage()
            return
        }
        if (TorqusValidator.isInvalidCloudPosOperation()) {
            TorqusValidator.showCannotPerformCloudOperationError(mActivity)
            return
        }
        // History edits are refused when Torqus is enabled. This check runs before the save button
        // is disabled, so the button stays usable.
        if (mEditFromHistory && FenviZaWaitApplication.getInstance().isTorqusEnabled) {
            ToastHelper.showFailToast(mActivity, R.string.history_update_error)
            return
        }
        // The button is disabled while validating, and each validation failure below turns it back
        // on before returning.
        getMAddtoWaitingList().isEnabled = false
        val ifwaitinglistadd = getMWaitingListType().isChecked
        val isVip = getMVip().isChecked
        val isHni = getMHniCheckBox().isChecked
        val hniFlag = if (isHni) 1 else 0
        var phone = getMGPhno().text.toString()
        val countryCode = getMCountryCode().text.toString()
        var emailId: String? = null
        val errorMessageResourceNumber: Int
        // The code must be one of the values in mCountryMap, or the save stops with
        // fill_country_code.
        if (mCountryMap.containsValue(countryCode)) {
            // A phone is required when adding to the waiting list or when one was typed. Otherwise
            // the country's default number is used.
            if (ifwaitinglistadd || !phone.isEmpty()) {
                if (!phone.isEmpty() && InResturantUtility.isForeignAccount(countryCode) && !InResturantUtility.isValidForeignPhoneNumber(phone, countryCode)) {
                    errorMessageResourceNumber = R.string.fill_ph
                    ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                    getMAddtoWaitingList().isEnabled = true
                    return
                } else if (phone.isEmpty() || ((countryCode.equals("+91", ignoreCase = true) || countryCode.isEmpty()) && phone.length < mDigits)) {
                    errorMessageResourceNumber = R.string.fill_ph
                    ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                    getMAddtoWaitingList().isEnabled = true
                    return
                }
            } else {
                phone = InResturantUtility.getDefaultPhoneNumber(countryCode)
            }
        } else {
            errorMessageResourceNumber = R.string.fill_country_code
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            getMAddtoWaitingList().isEnabled = true
            return
        }
        // The parsed value is discarded. This only rejects text that Long parsing refuses,
        // including digit strings too large for a Long.
        try {
            phone.toLong()
        } catch (e: Exception) {
            val errorMessageResourceNumber = R.string.fill_ph
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            getMAddtoWaitingList().isEnabled = true
            return
        }
        // An empty name is allowed only for non-waiting-list entries, which are saved as "Walk
        // In".
        var gName = getMGName().getText().toString()
        if (gName.isEmpty()) {
            if (ifwaitinglistadd) {
                val errorMessageResourceNumber = R.string.fill_name
                ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                getMAddtoWaitingList().isEnabled = true
                return
            } else {
                gName = "Walk In"
            }
        }
        // Gender is required only when the "gender" preference is 1.
        if (mGender == -1 && inreswaitApplication.getSharedPreference("gender") == 1) {
            val errorMessageResourceNumber = R.string.select_gender
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            getMAddtoWaitingList().isEnabled = true
            return
        }
        /*Check for email
         *id validity if entered
         */
        mEmailEnabled = inreswaitApplication.getSharedPreference("email")
        // The email field is read only when enabled. Otherwise emailId stays null.
        if (mEmailEnabled == 1) {
            emailId = getMGEmail().getText().toString()
            if (Preferences.isEmailMandate() && emailId.isEmpty()) {
                val errorMessageResourceNumber = R.string.fill_email
                ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                getMAddtoWaitingList().isEnabled = true
                return
            }
            if (!emailId.isEmpty()) {
                val emailPattern = "[a-zA-Z0-9._-]+@[a-z0-9_-]+\\.+[a-z]+(\\.[A-Za-z]+)*"
                if (!emailId.matches(emailPattern.toRegex())) {
                    val errorMessageResourceNumber = R.string.fill_email
                    ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                    getMAddtoWaitingList().isEnabled = true
                    return
                }
            }
        }
        // Kids count toward the group size but not toward the male/female split below.
        val valueNumberOfGuest = mAdultCount + mKidsCount
        if (valueNumberOfGuest == 0) {
            val errorMessageResourceNumber = R.string.fill_grp
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            getMAddtoWaitingList().isEnabled = true
            return
        }
        val numberOfMale = mMFCountView.getMaleCount()
        val numberOfFemale = mMFCountView.getFemaleCount()
        val maleFemale = numberOfMale + numberOfFemale
        if (mEditMode) {
            // When editing an entry that had both male and female counts, clearing both to zero is
            // rejected.
            if (mWaitingListItem.getMaleCount() != 0 && mWaitingListItem.getFemaleCount() != 0 && maleFemale == 0) {
                val errorMessageResourceNumber = R.string.male_female_error
                ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                getMAddtoWaitingList().isEnabled = true
                return
            }
        }
        // The split is optional. If given, it must equal the adult count, e.g. 3 adults with 2
        // male and 1 female passes, and 2 and 2 fails.
        if (maleFemale != 0 && maleFemale != mAdultCount) {
            val errorMessageResourceNumber = R.string.male_female_error
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            getMAddtoWaitingList().isEnabled = true
            return
        }
        val vegGroupCount = getMVegCountEditTxt().getText().toString()
        val vegCount = vegGroupCount.toInt()
        if (mVegCountEnabled == 1) {
            // With 4 guests, a veg count of 5 fails, and the message ends with " 4".
            if (vegCount > valueNumberOfGuest) {
                val errorMessageResourceNumber = R.string.veg_count_invalid_alert
                ToastHelper.showFailToast(mActivity, mActivity.resources.getString(errorMessageResourceNumber) + " " + valueNumberOfGuest)
                getMAddtoWaitingList().isEnabled = true
                return
            }
        }
        // Blank text becomes null, so later checks and the controller see null rather than "".
        val bookingSource = if (getMBookingSource().getText().toString().isNotEmpty()) getMBookingSource().getText().toString() else null
        // Booking source is required only when its container is shown, the app marks it mandatory,
        // and the layout is withholding touches from its children.
        if ((bookingSource == null || bookingSource.isEmpty())
                && bookingSourcesContainer.isShown && FenviZaWaitApplication.getInstance().isBookingSourceMandatory()) {
            if (mUserDetailsContainerLayout.mWithholdTouchEventsFromChildren) {
                val errorMessageResourceNumber = R.string.fill_booking_source
                ToastHelper.showFailToast(mActivity,
                        errorMessageResourceNumber)
                getMAddtoWaitingList().isEnabled = true
                return
            }
        }

        // Position 0 counts as no selection. The value is also null when no adapter was set.
        val nationality = if (mNationalityAdapter != null && getMNationality().getSelectedItemPosition() != 0) getMNationality().getSelectedItem() as String else null

        /*
         * 	Once the preferences are fetched, the estimated waiting time is required.
         * */
        if (FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched") == 1) {
            // This failure also re-enables the delete button. When preferences are not fetched,
            // mHrs and mMins keep their earlier values.
            if (getMTimeText().text.toString().isEmpty()) {
                val errorMessageResourceNumber = R.string.time_exp
                ToastHelper.showFailToast(mActivity,
                        errorMessageResourceNumber)
                getMAddtoWaitingList().isEnabled = true
                getMDelete().isEnabled = true
                return
            }
            mHrs = calculateEstimatedTimeInHours(getMTimeText().text.toString().toInt())
            mMins = calculateEstimatedTimeInMins(getMTimeText().text.toString().toInt())
        }
        if (FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED) == 1) {
            // A non-empty result names the problem and is inserted into the error message.
            if (mAddlDetailsView.isValid.isNotEmpty()) {
                val errorMessageResourceNumber = R.string.addl_save_error
                ToastHelper.showFailToast(mActivity,
                        mActivity.getString(errorMessageResourceNumber,
                                mAddlDetailsView.isValid))
                getMAddtoWaitingList().isEnabled = true
                return
            }
        }
        // Drops the first character, e.g. "+91" becomes "91". The stored mobile is this code
        // followed by the number.
        val dialCode = getMCountryCode().text.toString().substring(1)
        var mobile = InResturantUtility.getPhoneNumber(dialCode, phone)

        mobile = dialCode + mobile
        // Entries not added to the waiting list are always sent with priority 1.
        var priority = if (getMPriority().isChecked) 1 else 0
        if (!ifwaitinglistadd) {
            priority = 1
        }
        // When easy rewards are off, loyalty keeps its current value.
        if (Preferences.isEasyRewardsEnabled()) {
            loyalty = 3
        }

        hideSoftKeyBoardOnTabClicked(mActivity.findViewById<View>(R.id.guest_check) as AppCompatImageView)
        // Smoking flag: 1 when checked, 2 otherwise
        if (!mEditMode && !mEditFromHistory) {
            // A new entry with tables selected needs a valid Posist operation.
            if (mTableID != null && !PosistValidator.isValidPosistOperation()) {
                PosistValidator.showPosistOperationError(mActivity)
                return
            }
            // With Torqus, a direct seating (not waiting list) needs a table.
            if (FenviZaWaitApplication.getInstance().isTorqusEnabled && mTableID == null && !ifwaitinglistadd) {
                ToastHelper.showFailToast(mActivity,
                        mActivity.resources.getString(com.app.inrestowait.R.string.table_validation_error))
                return
            }
            val progressbar = mActivity.findViewById<View>(R.id.progressBar) as RelativeLayout
            progressbar.visibility = View.VISIBLE
            val bundle = Bundle()
            bundle.putString("Walkin source", "Walk-in added from IRR")
            bundle.putString("APP_NAME", "IRR")
            // The analytics event is logged before the controller call on new entries only.
            FireBaseEventTracker.captureEvent("Walkin source", bundle)
            getMUIController().handleSaveClick(
                    gName, mobile, countryCode,
                    valueNumberOfGuest, getMGComment().getText().toString(), mHrs, mMins, if (getMSmoking().isChecked()) 1 else 2, priority, mTableID,
                    mTableName, if (getMLowMusic().isChecked()) 1 else 0, if (getMFamily().isChecked()) 1 else 0, 0, emailId, getMEvents().isChecked(),
                    ifwaitinglistadd, isVip, loyalty, easySearch, easyMember, points, mTableSectionsId, mGender, mBirthdayValue, mKidsCount, mAdultCount, mAnnivValue, vegCount,
                    bookingSource, nationality, hniFlag, mSource, mValetIdsList, mCustomerIdentityView.memshipNo, mAgeGroupView.getAgeGroup(), mMFCountView.getMaleCount(), mMFCountView.getFemaleCount(), mCustomerTagView.tags, mTagView.tags)
            getMAddtoWaitingList().isEnabled = true
        } else if (mEditMode) {
            val progressbar = mActivity.findViewById<View>(R.id.progressBar) as RelativeLayout
            progressbar.visibility = View.VISIBLE
            // Compares raw field text, so a default phone substituted above never matches a stored
            // number. When unchanged, the rewards values from lookups are replaced by the ones
            // captured for the original number.
            if (oldPhoneNumber == getMGPhno().text.toString()) {
                easySearch = oldEasySearch
                easyMember = oldEasyMember
                points = oldPoints
            }
            getMUIController().handleUpdateClick(
                    mlocalId, gName, mobile, countryCode,
                    valueNumberOfGuest, getMGComment().getText().toString(), mHrs, mMins,
                    if (getMSmoking().isChecked()) 1 else 2,
                    priority,
                    mTableID,
                    mTableName,
                    if (getMLowMusic().isChecked()) 1 else 0,
                    if (getMFamily().isChecked()) 1 else 0,
                    0,
                    emailId,
                    getMEvents().isChecked(),
                    ifwaitinglistadd,
                    seated_deleted_status,
                    isVip,
                    loyalty,
                    easySearch,
                    easyMember, points, mTableSectionsId, mGender, mBirthdayValue, mKidsCount, mAdultCount, mAnnivValue, vegCount,
                    bookingSource, nationality, hniFlag, mSource, mValetIdsList, mCustomerIdentityView.memshipNo, mAgeGroupView.getAgeGroup(), mMFCountView.getMaleCount(), mMFCountView.getFemaleCount(), mCustomerTagView.tags, mTagView.tags)
            getMAddtoWaitingList().isEnabled = true
        } else if (mEditFromHistory) {
            val progressbar = mActivity.findViewById<View>(R.id.progressBar) as RelativeLayout
            progressbar.visibility = View.VISIBLE
            getMUIController().handleUpdateHistory(
                    mlocalId, gName, mobile, countryCode,
                    valueNumberOfGuest, getMGComment().getText().toString(), mHrs, mMins,
                    if (getMSmoking().isChecked()) 1 else 2,
                    priority,
                    mTableID,
                    mTableName,
                    if (getMLowMusic().isChecked()) 1 else 0,
                    if (getMFamily().isChecked()) 1 else 0,
                    0,
                    emailId,
                    getMEvents().isChecked(),
                    ifwaitinglistadd,
                    seated_deleted_status,
                    isVip,
                    loyalty,
                    easySearch,
                    easyMember, points, mTableSectionsId, mGender, mBirthdayValue, mKidsCount, mAdultCount, mAnnivValue, vegCount,
                    bookingSource, nationality, hniFlag, mSource, mValetIdsList, mCustomerIdentityView.memshipNo, mAgeGroupView.getAgeGroup(), mMFCountView.getMaleCount(), mMFCountView.getFemaleCount(), mCustomerTagView.tags, mTagView.tags)
            getMAddtoWaitingList().isEnabled = true
        }
    }

}
