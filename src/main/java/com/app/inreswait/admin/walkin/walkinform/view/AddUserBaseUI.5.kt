package com.app.inreswait.admin.walkin.walkinform.view

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.EmployeePreference
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.PinDialog
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.TorqusValidator
import com.app.inreswait.admin.common.agegroup.MaleFemaleCountView
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.reservation.reservationlist.view.RLGCAdapter
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import com.app.inrestowait.R

class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {

    protected lateinit var mActivity:ReserveActivity
    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * The form opens with 2 adults and 0 kids. Gender -1 means none is chosen yet.
     */
    private var mAdultCount = 2
    private var mKidsCount = 0
    private var mGender = -1

    private var userDetailList: ArrayList<UserDetails>? = null
    private var userinfo = false

    private lateinit var mCustomerIdentityView: CustomerIdentityView
    private lateinit var mMFCountView: MaleFemaleCountView
    private lateinit var mWaitingListItem: WaitingList

    private lateinit var mSearchByNameHelper: SearchByNameHelper
    private var blockSearchOnEdit:Boolean = false

    internal val mCountryMap = HashMap<String,String>()
    /**
     * A guest search starts only when the number is exactly this long.
     */
    private var mDigits = 100


    private fun initializeListeners() {

        mAssignTable.setOnClickListener { onAssignTableClick() }

        mGComment.setOnTouchListener { v, event ->
            when (v.id) {
                com.app.inrestoreserveind.R.id.user_comments -> {
                    // Stops the parent from taking the gesture so the comment box can scroll its
                    // own text. Returning false below leaves normal EditText touch handling in
                    // place.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        // Gives the parent its touch handling back once the finger lifts.
                        MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            false
        }

        mAdultCountView.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        mAdultCountView.layoutManager = mLayoutManager
        val data = ArrayList<String>(30)
        for (x in 1..30) data.add(x.toString())
        mGuestCountAdapter = RLGCAdapter(this, data)
        mAdultCountView.adapter = mGuestCountAdapter

        mKidsCountEditTxt.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(s.isNotEmpty()) {
                    // An empty field keeps the last kids count instead of setting it to 0.
                    val kidCount = s.toString().toInt()
                    mKidsCount = kidCount
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        mAdultCountEditTxt.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
            if (mGuestCountAdapter != null){
                if(s.isNotEmpty()) {
                    val adultCount = s.toString().toInt()
                    // The adapter lists "1" to "30", so a count sits at position count - 1; typing
                    // 4 selects position 3.
                    mGuestCountAdapter!!.setGuestCount(adultCount-1, false)
                    mAdultCount = adultCount
                }
            }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        val maleWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // An empty field counts as 0.
                if(s.isNotEmpty()) {
                    val maleCount = s.toString().toInt()
                    mMFCountView.setMaleCount(maleCount)
                } else {
                    mMFCountView.setMaleCount(0)
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }

        mActivity.findViewById<EditText>(R.id.male_count)
            .addTextChangedListener(maleWatcher)

        val femaleWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if(s.isNotEmpty()) {
                    val femaleCount = s.toString().toInt()
                    mMFCountView.setFemaleCount(femaleCount)
                } else {
                    mMFCountView.setFemaleCount(0)
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }

        mActivity.findViewById<EditText>(R.id.female_count)
            .addTextChangedListener(femaleWatcher)

        mAddtoWaitingList.setOnClickListener { onSaveClicked() }

        mGPhno.addTextChangedListener(object: TextWatcher{

            override fun afterTextChanged(arg0: Editable) {
                // The flag is set before setText(""), so the change that setText itself causes
                // finds it true and does not clear the field again.
                if((mEditFromHistory or mEditMode) && !mIsNumberEditable){
                    mIsNumberEditable = true
                    mGPhno.inputType = InputType.TYPE_CLASS_NUMBER
                    mGPhno.setText("")
                }
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int,
                                           arg3: Int) {
            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int,
                                       arg3: Int) {
                // Any change to the number drops the earlier lookup result and resets the check
                // icon.
                userDetailList = null
                userinfo = false
                mGuestCheck.visibility = View.VISIBLE
                mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
                mGuestCheck.setImageResource(R.drawable.ic_search_vector)
                mCustomerIdentityView.onPhoneNumberChange()
                // Look the guest up once the number is complete, skipping one search after an edit
                if(arg0.length == mDigits) {
                    if(!blockSearchOnEdit) {
                        doGuestCheck()
                    } else {
                        // Toggling clears the flag, so only one complete number is skipped and the
                        // next one is searched.
                        blockSearchOnEdit = !blockSearchOnEdit
                    }
                }
            }

        })

        // Keep the comment box to at most five lines
        mGComment.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if (mGComment.lineCount > 5){
                    try {
                        // Cuts from the last newline to the end. If the extra lines come from
                        // wrapping with no newline, lastIndexOf gives -1, subSequence throws, and
                        // the catch only moves the cursor to the end.
                        val value = s.subSequence(0, s.lastIndexOf("\n")).toString()
                        // setText runs this watcher again, so the text is trimmed once per pass
                        // until it fits in five lines.
                        mGComment.setText(value)
                        mGComment.setSelection(mGComment.text.length)
                        hideSoftKeyBoardOnTabClicked(mGComment)

                    }
                    catch (e:Exception){
                        mGComment.setSelection(mGComment.text.length)
                        e.printStackTrace()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        mCancel.setOnClickListener {
            hideSoftKeyBoardOnTabClicked(it)
            onBackPressed()
        }

        mDelete.setOnClickListener {
            hideSoftKeyBoardOnTabClicked(it)

            // The checks run in order, and the first one that fails shows its message and stops
            // the click.
            if(!InResturantUtility.canPerformOperation()){
                InResturantUtility.operationNotAllowedMessage()
                return@setOnClickListener
            }

            if(TorqusValidator.isInvalidCloudPosOperation()){
                TorqusValidator.showCannotPerformCloudOperationError(mActivity)
                return@setOnClickListener
            }

            // From history, a walk-in is only restored when the restore setting is on or the
            // waiting-list type is checked.
            if(mEditFromHistory && !FenviZaWaitApplication.getInstance().walkinRestoreValue && !mWaitingListType.isChecked){
                ToastHelper.showFailToast(mActivity,"Walkin cannot be restored")
                return@setOnClickListener
            }

            if (mEditFromHistory) {
                // Both buttons stay disabled while the restore runs, so it cannot start twice.
                mDelete.isEnabled = false
                mAddtoWaitingList.isEnabled = false
                handleRestore()
            } else {

                // Restored entries use the employee permission or the configured PIN
                val pinCode : String
                // For restored entries with PIN deletion on, a logged-in employee passes the fixed
                // "valid" or "invalid" marker, chosen by the settings permission. Without an
                // employee login the stored configured PIN is used.
                if(mWaitingListItem.restored == 1 && FenviZaWaitApplication.getInstance().isDeletionOnPinEnabled) {
                    val mContext  =  FenviZaWaitApplication.getInstance()
                    if(SessionManager.isEmployeeLoggedIn() && (EmployeePreference(mContext).settingsPerm)) {
                        pinCode = "valid"
                    } else if(SessionManager.isEmployeeLoggedIn() && (!EmployeePreference(mContext).settingsPerm)) {
                        pinCode = "invalid"
                    } else {
                        pinCode = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredPinCode")
                    }

                } else {
                    pinCode = FenviZaWaitApplication.getInstance().deletePinPreferenceValue
                }
                PinDialog.show(mActivity, pinCode) { onDeletePinResult(it) }
            }
        }

        mSmoking.setOnClickListener {
            hideSoftKeyBoardOnTabClicked(it)

            smoking_value = !smoking_value
        }

        mAssignTableTxt.setOnClickListener { onAssignTableClick() }

        val sharedPreferenceVal =FenviZaWaitApplication.getInstance()
            .getSharedPreference("isPrefFetched")
        // Only the values 0 and 2 hide the estimated view. Every other value shows it.
        if(sharedPreferenceVal == 0 || sharedPreferenceVal == 2)
            showEstimatedView(false)
        else
            showEstimatedView(true)

        mGuestCheck.setOnClickListener { doGuestCheck() }

        // Both table layouts are hidden when the tables tab is off.
        if (!InResturantUtility.isTabEnabled("tables")){
            mActivity.findViewById<ConstraintLayout>(R.id.layout_table_section).visibility = View.GONE
            mActivity.findViewById<ConstraintLayout>(R.id.layout_table_selection).visibility = View.GONE
        }

        if(SearchByNameHelper.isSearchEnabled()) {
            mSearchByNameHelper = SearchByNameHelper(mActivity, mGName)
            mSearchByNameHelper.create().setPhoneView(mGPhno)
                .setCountryCodeView(mCountryCode)
                .setEmailView(mGEmail)
                .setBirthdayView(mBirthday)
                .setAnnivView(mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.selectAnnivTextView) as TextView)
                .setGenderGroup(mGenderGroup)
        }

        mGenderGroup.setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            val radiobutton: RadioButton? = mActivity.findViewById(checkedId)
            if (radiobutton != null){
                // Localized labels are tried first, then the English ones, so either text maps to
                // 0, 1 or 2. Unmatched text gives -1, and a null button leaves mGender as it was.
                mGender = when(radiobutton.text.toString()){
                    mActivity.resources.getString(R.string.male) -> 0
                    mActivity.resources.getString(R.string.female) -> 1
                    mActivity.resources.getString(R.string.others) -> 2

                    "Male" -> 0
                    "Female" -> 1
                    "Others" -> 2
                    else -> -1
                }
            }
        }

        // A change of list type clears any table already picked.
        mWaitingListType.setOnCheckedChangeListener { _, _ ->
            resetTableSelection()
        }

        mRedeem.setOnClickListener {
            hideSoftKeyBoardOnTabClicked(it)

            if(!InResturantUtility.canPerformOperation()){
                InResturantUtility.operationNotAllowedMessage()
                return@setOnClickListener
            }

            val phNo = mGPhno.text.toString()
            val countryCode = mCountryCode.text.toString()

            // The code must be one of the map's values.
            if(!mCountryMap.containsValue(countryCode)) {
                ToastHelper.showFailToast(mActivity, R.string.fill_country_code)
                return@setOnClickListener
            }
            // && binds tighter than ||, so this rejects an empty number, or a number shorter than
            // mDigits when the code is "+91" or empty; any other listed code accepts a non-empty
            // number of any length.
            if(phNo.isEmpty() || (countryCode.equals("+91", true) ||
                        countryCode.isEmpty()) && phNo.length < mDigits) {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph)
                return@setOnClickListener
            }

            // substring(1) drops the first character, so "+91" with "12345" gives "9112345".
            InResturantUtility.handleRedeemDialog(mActivity, mCountryCode.text.toString().substring(1) + phNo,
                mGName.text.toString(),mGEmail.text.toString())
        }
    }

}
