package com.app.inreswait.admin.walkin.walkinform.view

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.DialogData
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestDetailsView
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.common.agegroup.MaleFemaleCountView
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import com.app.inrestowait.R
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import kotlin.text.Regex

// This file shows one part of the AddUserBaseUI class: the restore-to-waiting-list flow,
// the time and calendar pickers, and the soft keyboard helper. Members declared in other
// parts that this code uses:
//   protected final TextView getMAddtoWaitingList()
//   protected final TextView getMCancel()
//   protected final TextView getMDelete()
//   protected final EditText getMGName()
//   protected final EditText getMGEmail()
//   protected final CheckBox getMEvents()
//   protected final CheckBox getMWaitingListType()
//   protected final CheckBox getMVip()
//   protected final EditText getMGPhno()
//   protected final EditText getMGComment()
//   protected final AutoCompleteTextView getMCountryCode()
//   protected final EditText getMCalenderText()
//   protected final EditText getMTimeText()
//   protected final EditText getMVegCountEditTxt()
//   protected final IAddUserController getMUIController()
//   protected final CheckBox getMPriority()
//   protected final CheckBox getMLowMusic()
//   protected final CheckBox getMFamily()
//   protected final CheckBox getMSmoking()
//   protected final AutoCompleteTextView getMBookingSource()
//   protected final Spinner getMNationality()
//   protected final CheckBox getMHniCheckBox()
//   public final class CustomTimePickerDialog extends TimePickerDialog
class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {
    private var mguestId = ""
    private var mGender = -1
    private var mDigits = 100
    var mValetIdsList = ArrayList<String>()
    val mCountryMap = HashMap<String, String>()
    private lateinit var mWaitingListItem: WaitingList
    private var mTableID: Array<String>? = null
    private var mTableName: Array<String>? = null
    private var mTableSectionsId: String? = null
    private var mNationalityAdapter: ArrayAdapter<*>? = null
    private var mVegCountEnabled = 0
    private var mEmailEnabled = 0
    /**
     * The adult count starts at 2 and must match any non-zero male plus female total.
     */
    private var mAdultCount = 2
    private var mKidsCount = 0

    //EasyRewards
    protected var points = -1
    private var oldPoints = -1
    protected var loyalty = 0
    protected var easySearch = 0
    protected var easyMember = 0
    private var oldEasyMember = 0
    private var oldEasySearch = 0

    private var oldPhoneNumber = ""
    private var mSource = 0
    private var seated_deleted_status = 1
    private lateinit var mlocalId: String

    protected var mAnnivValue: Date? = null
    protected var mBirthdayValue: Date? = null

    private lateinit var mCustomerIdentityView: CustomerIdentityView
    private lateinit var mAgeGroupView: AgeGroupView
    private lateinit var mMFCountView: MaleFemaleCountView
    private lateinit var mTagView: TagView
    private lateinit var mCustomerTagView: TagView
    private lateinit var mAddlDetailsView: AdditionalGuestDetailsView
    protected lateinit var mActivity: ReserveActivity
    protected var mEditFromHistory = false
        private set

    /**
     * The add button is disabled first so a second tap cannot start another restore. Rejection
     * paths re-enable it so the guest can correct the form.
     */
    private fun handleRestore() {
        getMAddtoWaitingList().isEnabled = false
        val guestName = getMGName().getText().toString()
        if (guestName.isEmpty()) {     //name empty validation
            ToastHelper.showFailToast(mActivity, R.string.fill_name)
            getMAddtoWaitingList().isEnabled = true
            getMDelete().isEnabled = true
            return
        }
        var guestPhno = getMGPhno().getText().toString()
        val phcode: String = getMCountryCode().getText().toString()
        // The code must be one of the values in mCountryMap; an empty map rejects every code.
        if (!mCountryMap.containsValue(phcode)) {
            ToastHelper.showFailToast(mActivity, R.string.fill_country_code)
            getMAddtoWaitingList().isEnabled = true
            getMDelete().isEnabled = true
            return
        }
        // The foreign format check runs only when a number was entered.
        if (guestPhno.isNotEmpty() && InResturantUtility.isForeignAccount(phcode)) {
            if (!InResturantUtility.isValidForeignPhoneNumber(guestPhno, phcode)) {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph)
                getMAddtoWaitingList().isEnabled = true
                getMDelete().isEnabled = true
                return
            }
        }
        // An empty number is rejected, as is a short one for +91 or a missing country code
        if (guestPhno.isEmpty() ||
            ((phcode.equals("+91", ignoreCase = true) || phcode.isEmpty()) &&
                    guestPhno.length < mDigits)
        ) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph)
            getMAddtoWaitingList().isEnabled = true
            getMDelete().isEnabled = true
            return
        }
        // If the phone number is unchanged, the EasyRewards fields go back to the values saved for
        // that number, so lookup results for another number are dropped.
        if (oldPhoneNumber == getMGPhno().getText().toString()) {
            easySearch = oldEasySearch
            easyMember = oldEasyMember
            points = oldPoints
        }
        // Email preference 1 shows the field; INVISIBLE keeps its layout space when hidden.
        mEmailEnabled = FenviZaWaitApplication.getInstance()
            .getSharedPreference("email")
        if (mEmailEnabled == 1) {
            getMGEmail().visibility = View.VISIBLE
        } else {
            getMGEmail().visibility = View.INVISIBLE
        }
        val maleCount = mMFCountView.getMaleCount()
        val femaleCount = mMFCountView.getFemaleCount()
        val total = maleCount + femaleCount
        // When editing from history, if the stored item had both male and female counts, clearing
        // both to zero is rejected.
        if (mEditFromHistory) {
            if (mWaitingListItem.getMaleCount() != 0) {
                if (mWaitingListItem.getFemaleCount() != 0) {
                    if (total == 0) {
                        ToastHelper.showFailToast(mActivity, R.string.male_female_error)
                        getMAddtoWaitingList().isEnabled = true
                        getMDelete().isEnabled = true
                        return
                    }
                }
            }
        }
        // A non-zero male plus female total must equal the adult count. With 2 adults, 1 male and
        // 1 female passes; 2 and 1 fails. A total of 0 skips this check.
        if (total != 0 && total != mAdultCount) {
            ToastHelper.showFailToast(mActivity, R.string.male_female_error)
            getMAddtoWaitingList().isEnabled = true
            getMDelete().isEnabled = true
            return
        }
        // Stays null when email is disabled, so the save receives null rather than text. An empty
        // email skips the pattern check.
        var mEmailId: String? = null

        if (mEmailEnabled == 1) {
            mEmailId = getMGEmail().getText().toString()
            if (mEmailId.isNotEmpty()) {
                // The domain part allows only lowercase letters, digits, underscore and hyphen.
                val emailPattern = "[a-zA-Z0-9._-]+@[a-z0-9_-]+\\.+[a-z]+(\\.[A-Za-z]+)*"
                if (!Regex(emailPattern).matches(mEmailId)) {
                    ToastHelper.showFailToast(mActivity, R.string.fill_email)
                    getMAddtoWaitingList().isEnabled = true
                    return
                }
            }
        }
        val mPartySize = mAdultCount + mKidsCount
        // A time is required, and 0:0 or 00:00 is accepted only when priority is checked. Any
        // other case falls to the time_exp toast in the else branch.
        if (getMTimeText().getText().toString().isNotEmpty() &&
            (getMPriority().isChecked() || (!getMTimeText().getText().toString()
                .equals("0:0", ignoreCase = true) && !getMTimeText().getText().toString()
                .equals("00:00", ignoreCase = true)))
        ) {
            // The veg count field must hold an integer; toInt() throws on empty or non-numeric
            // text.
            val vegCount = getMVegCountEditTxt().getText().toString().toInt()
            // Checked only when veg count is enabled. With 2 adults and 1 kid the party is 3, so a
            // veg count of 4 is rejected and the toast ends with 3.
            if (mVegCountEnabled == 1 &&
                vegCount > mPartySize
            ) {
                ToastHelper.showFailToast(
                    mActivity,
                    mActivity.resources.getString(R.string.veg_count_invalid_alert) + " " + mPartySize
                )
                getMAddtoWaitingList().isEnabled = true
                return
            }

            // isValid() returns error text, and an empty string means the extra details are valid.
            if (FenviZaWaitApplication.getInstance()
                    .getSharedPreference(InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED) == 1 && mAddlDetailsView.isValid()
                    .isNotEmpty()
            ) {
                ToastHelper.showFailToast(
                    mActivity,
                    mActivity.getString(R.string.addl_save_error, mAddlDetailsView.isValid())
                )
                getMAddtoWaitingList().isEnabled = true
                getMDelete().isEnabled = true
                return
            }

            // substring(1) drops the first character of the code, so +91 becomes 91, and the
            // stored number is that prefix plus the result of getPhoneNumber. phcode keeps its
            // plus sign and is passed separately.
            var phonecodevalue = getMCountryCode().getText().toString().substring(1)
            phonecodevalue = getMCountryCode().getText().toString().substring(1)
            guestPhno = phonecodevalue + InResturantUtility.getPhoneNumber(
                phonecodevalue,
                guestPhno
            )
            val procType: Boolean = getMWaitingListType().isChecked()
            val procPremium: Boolean = getMVip().isChecked()
            getMHniCheckBox().isChecked()
            val bookingSource = getMBookingSource().getText().toString()
            var nationality: String? = null
            if (mNationalityAdapter != null) {
                // Position 0 counts as no selection, leaving nationality null.
                if (getMNationality().getSelectedItemPosition() != 0) {
                    nationality = getMNationality().getSelectedItem() as String
                }
            }
            var hni_check = 0
            if (getMHniCheckBox().isChecked()) {
                hni_check = 1
            }
            val dialogData: DialogData = DialogData(
                "Confirm",
                "Do you want to restore the item back to waiting list?",
                "Yes",
                "No",
                1
            )
            val reserveAlertBottomDialog: ReserveAlertBottomDialog =
                ReserveAlertBottomDialog.newInstance(dialogData)
            reserveAlertBottomDialog.setCallback(object : ReserveAlertBottomDialog.AlertCallback {
                override fun onPositiveButtonClicked() {
                    // Saving happens only in edit-from-history mode, and the progress bar is shown
                    // before the call.
                    if (mEditFromHistory) {
                        mActivity.findViewById<RelativeLayout>(R.id.progressBar)
                            .setVisibility(View.VISIBLE)
                        hideSoftKeyBoardOnTabClicked(
                            mActivity.findViewById<AppCompatImageView>(R.id.guest_check)
                        )
                        val peoplecount = mPartySize
                        // Arguments are positional, so this order must match the
                        // handleSaveHistoryClick parameters exactly.
                        getMUIController().handleSaveHistoryClick(
                            guestName,
                            guestPhno,
                            phcode,
                            peoplecount,
                            getMGComment().getText().toString(),
                            mHrs,
                            mMins,
                            if (getMSmoking().isChecked()) 1 else 0,
                            1,
                            mTableID,
                            mTableName,
                            mguestId,
                            if (getMLowMusic().isChecked()) 1 else 0,
                            if (getMFamily().isChecked()) 1 else 0,
                            -1,
                            mlocalId,
                            mEmailId,
                            getMEvents().isChecked(),
                            procType,
                            seated_deleted_status,
                            procPremium,
                            loyalty,
                            easySearch,
                            easyMember,
                            points,
                            mTableSectionsId, mGender, mBirthdayValue, mKidsCount, mAdultCount,
                            mAnnivValue, vegCount, bookingSource, nationality, hni_check,
                            mSource,
                            mValetIdsList,
                            mCustomerIdentityView.getMemshipNo(),
                            mAgeGroupView.getAgeGroup(),
                            mMFCountView.getMaleCount(),
                            mMFCountView.getFemaleCount(),
                            mCustomerTagView.getTags(),
                            mTagView.getTags()
                        )
                    }
                }

                // Declining or cancelling re-enables all three buttons so the form can be used
                // again.
                override fun onNegativeButtonClicked() {
                    getMDelete().isEnabled = true
                    getMCancel().isEnabled = true
                    getMAddtoWaitingList().isEnabled = true
                }

                override fun onCancelButtonClicked() {
                    getMDelete().isEnabled = true
                    getMCancel().isEnabled = true
                    getMAddtoWaitingList().isEnabled = true
                }
            })
            mActivity.showDialog(reserveAlertBottomDialog, "restore_alert_dialog")
        } else {
            ToastHelper.showFailToast(mActivity, R.string.time_exp)
            getMAddtoWaitingList().isEnabled = true
            getMDelete().isEnabled = true
        }
    }

    protected var mHrs: Int = 0

    protected var mMins: Int = 0

    /**
     * The picker is in 24-hour mode and opens at the last accepted mHrs and mMins.
     */
    protected fun showTimeDialog() {
        val CustomTimePickerDialog = CustomTimePickerDialog(
            mActivity, TimePickerDialog.OnTimeSetListener { timepicker, selectedHour, selectedMinute ->
            if (selectedHour == 0 && selectedMinute == 0) {
                ToastHelper.showFailToast(mActivity, "Kindly select high priority")
                getMTimeText().setText("")
                return@OnTimeSetListener
            }
            mHrs = selectedHour
            mMins = selectedMinute
            // Only minutes are zero-padded, so 9 and 5 show as 9:05.
            if (mMins < 10) {
                getMTimeText().setText("$selectedHour:0$selectedMinute")
            } else {
                getMTimeText().setText("$selectedHour:$selectedMinute")
            }
        }, mHrs, mMins, true
        )
        CustomTimePickerDialog.setTitle("Select Estimated Time")
        CustomTimePickerDialog.show()
    }

    /**
     * The picker opens on today's date.
     */
    protected fun showCalenderDialog() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(
            mActivity,
            { view, year, monthOfYear, dayOfMonth ->
                getMCalenderText().setText("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)
            }, year, month, day
        )
        datePickerDialog.show()
    }

    /**
     * This does nothing for a null view and uses the view's application window token.
     */
    private fun hideSoftKeyBoardOnTabClicked(v: View?) {
        if (v != null && mActivity != null) {
            val imm =
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0)
        }
    }

    companion object {
        var TIME_PICKER_INTERVAL = 10
    }
}
