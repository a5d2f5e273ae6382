package com.app.inreswait.admin.walkin.walkinform.view

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.app.inrestowait.R
import com.app.inrestoreserveind.R as ReserveR
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.CalendarCallback
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.common.agegroup.MaleFemaleCountView
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.tools.NetworkTools
import com.app.inreswait.admin.valet.ValetDetailsAdapter
import com.app.inreswait.admin.walkin.walkinform.controller.IAddUserController
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import java.util.ArrayList
import java.util.Date

class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {

    private lateinit var mWaitingListItem: WaitingList
    private var mguestId: String = ""
    private var userDetailList: ArrayList<UserDetails>? = null
    private var table_data: Intent? = null
    private var loyalty = 0
    private var userinfo = false

    /**
     * Defaults to two adults until setGuestCount overrides it.
     */
    private var mAdultCount = 2
    private var mGender = -1
    private var mKidsCount = 0

    /**
     * Set by onUserInfo. easyMember is 1 only for a guest found over the internet.
     */
    private var easyMember = 0
    private var easySearch = 0
    private var isValetDetailsFetched = false
    private lateinit var mAgeGroupView: AgeGroupView
    private var mAnnivValue: Date? = null
    private var mBirthdayValue: Date? = null
    private lateinit var mCustomerIdentityView: CustomerIdentityView
    private lateinit var mCustomerTagView: TagView
    private var mEditFromHistory = false
    private var mEditMode = false
    private var mHrs = 0
    private lateinit var mMFCountView: MaleFemaleCountView
    private var mMins = 0
    private lateinit var mSearchByNameHelper: SearchByNameHelper
    private var mTableID: Array<String>? = null
    private var mTableName: Array<String>? = null
    private lateinit var mValetDetailsAdapter: ValetDetailsAdapter
    private var mlocalId: String? = null
    private var smoking_value = false
    var mValetIdsList = ArrayList<String>()
    /**
     * -1 means no points are known for the current guest.
     */
    private var points = -1

    override fun resetFields() {
        mGName!!.setText("")
        mGEmail!!.setText("")
        mGPhno!!.setText("")
        mGComment!!.setText("")
        mBirthday.setText("")
        mAnnivDay.setText("")
        mSmoking.setChecked(false)
        mFamily.setChecked(false)
        mLowMusic.setChecked(false)
        mPriority.setChecked(false)
        mVegCountEditTxt!!.setText("0")
        mTimeText!!.setText("")
        mHrs = 0
        mMins = 0
        if (FenviZaWaitConstants.isSpaApp) {
            mAssignTableTxt!!.setText(R.string.select_stylist)
        } else if (FenviZaWaitConstants.isHotel) {
            mAssignTableTxt!!.setText(R.string.select_rooms)
        } else {
            mAssignTableTxt!!.setText(" Table")
        }
        mEvents.setChecked(false)
        // A reset leaves the waiting-list type checked and the other options unchecked.
        mWaitingListType.setChecked(true)
        mVip.setChecked(false)
        mHniCheckBox.setChecked(false)
        mAddtoWaitingList.setText(R.string.addToWaitList)
        mEditMode = false
        // The estimated-time view is hidden only when this shared preference reads 2.
        if (FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched") == 2) {
            mActivity.findViewById<View>(R.id.estTimeView).visibility = View.GONE
        } else {
            mActivity.findViewById<View>(R.id.estTimeView).visibility = View.VISIBLE
        }
        smoking_value = false
        mEditMode = false
        mlocalId = ""
        mguestId = ""
        mTableName = null
        mTableID = null
        userDetailList = null
        userinfo = false
        mGuestCheck.visibility = View.VISIBLE
        mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
        mGuestCheck.setImageResource(R.drawable.ic_search_vector)
        mTimeText.isEnabled = true
        mBookingSource!!.setText("")
        mGenderGroup.check(0)
    }

    override fun handleTableUpdation(
        mtableName: ArrayList<String>?,
        mtableId: ArrayList<String>?,
        restartTime: Boolean
    ) {

        // When restartTime is set, the current table selection is left exactly as it was.
        if (restartTime) return

        // A null name list keeps the previous names, but an empty list clears both names and ids
        // through resetTableSelection.
        if (mtableName != null) {
            if (mtableName.size == 0) {
                resetTableSelection()
                return
            }
            mTableName = mtableName.toTypedArray()
            mAssignTableTxt.setText(R.string.select_tables)
            mAssignedTables!!.text = "Assigned: " + InResturantUtility.getStringFromArrayWithoutSemiColon(
                mTableName)
            mAssignedTables!!.visibility = View.VISIBLE
        }
        // A null or empty id list keeps the previously stored ids rather than clearing them.
        if (mtableId != null && mtableId.size > 0) {
            mTableID = mtableId.toTypedArray()
        }
    }

    private fun resetTableSelection() {

        mTableID = null
        mTableName = null
        if (FenviZaWaitConstants.isSpaApp) {
            mAssignTableTxt.setText(R.string.select_stylist)
        } else if (FenviZaWaitConstants.isHotel) {
            mAssignTableTxt.setText(R.string.select_rooms)
        } else {
            mAssignTableTxt.setText(R.string.select_tables)
        }
        mAssignedTables!!.visibility = View.GONE
    }

    override fun handleHistoryTableUpdation(
        unOccupiedTables: ArrayList<String>,
        occupiedTables: ArrayList<String>?
    ) {

        // The occupied list is sent only when it has entries. The unoccupied list is always sent,
        // even when empty.
        if (occupiedTables != null && occupiedTables.size > 0) {
            mUIController.updateTableStatus(occupiedTables, 2)
        }
        mUIController.updateTableStatus(unOccupiedTables, 3)
    }

    override fun onBackPressed() {
        hideSoftKeyBoardOnTabClicked(mActivity.findViewById<AppCompatImageView>(R.id.guest_check))
        // Screens opened for editing close at once after unregistering the waiting-list listener.
        // A new entry goes through the cancel confirmation instead.
        if (mEditMode || mEditFromHistory) {
            DatabaseNotifier.getInstance().unRegisterAddWatingList()
            mActivity.finish()
        } else {
            alertCancel()
        }
    }

    override fun onUserInfo(
        isFromInternet: Boolean,
        isFound: Boolean,
        userDetails: UserDetails?
    ) {

        if (isFound) {
            val bday = userDetails?.bday
            val anniv = userDetails?.anniv
            mSearchByNameHelper!!.fillUserDetails(userDetails, false)
            // A missing value, the literal text "null" in any case, or a blank string all clear
            // the stored date. Otherwise the already parsed bdate is used, not the raw string.
            if (!(bday == null || bday.equals("null", ignoreCase = true))) {
                if (!bday.trim { it <= ' ' }.isEmpty()) {
                    setBirthDayValue(userDetails?.bdate)
                } else {
                    setBirthDayValue(null)
                }
            } else {
                setBirthDayValue(null)
            }
            // Same rule as the birthday above, applied to the anniversary and annivDate.
            if (!(anniv == null || anniv.equals("null", ignoreCase = true))) {
                if (!anniv.trim { it <= ' ' }.isEmpty()) {
                    setAnnivValue(userDetails?.annivDate)
                } else {
                    setAnnivValue(null)
                }
            } else {
                setAnnivValue(null)
            }

            // Age group, booking source, nationality and tags are filled only for migrated
            // restaurants, and only when the result came from the local lookup, not the internet.
            if (FenviZaWaitApplication.getInstance().isRestaurantMigrated && !isFromInternet) {
                mAgeGroupView!!.setAgeGrp(userDetails?.agegrp)
                mBookingSource!!.setText(userDetails?.companyName)
                // Moves the cursor to the end of the restored text.
                mBookingSource!!.setSelection(mBookingSource!!.text.length)
                setNationality(userDetails?.nationality)
                if (userDetails?.custTags != null) {
                    mCustomerTagView!!.setTags(InResturantUtility.convertArrayListToString(userDetails.custTags))
                }
            }
            userinfo = true
            mGuestCheck.setImageResource(R.drawable.ic_timeline_vector)
        } else {
            mSearchByNameHelper!!.resetDetails()
            mGender = -1
            if (FenviZaWaitApplication.getInstance().isRestaurantMigrated && !isFromInternet) {
                mAgeGroupView!!.setAgeGrp("")
                mBookingSource!!.editableText.clear()
                mNationality.setSelection(0)
                mCustomerTagView!!.setTags("")
            }
        }
        mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
        mGuestCheck.visibility = View.VISIBLE
        if (userDetails != null && FenviZaWaitApplication.getInstance().isRestaurantMigrated && !isFromInternet)mCustomerIdentityView!!.onCustomerIdentityResponse(
            userDetails.customerIdentity)
        // Any completed lookup marks a search as done. Membership is 1 only for a hit from the
        // internet.
        easySearch = 1
        easyMember = if ((isFromInternet && isFound)) {
            1
        } else {
            0
        }
        // -1 is kept whenever there are no details or the details carry no points.
        points = if (userDetails != null && userDetails.points != -1) userDetails.points else -1
    }

    override fun setTableSection(mTabelSection: Array<String>?) {
        // A null or empty section list hides the section picker instead of populating it.
        if (mTabelSection != null && mTabelSection.isNotEmpty()) {
            setMSectionList(mTabelSection)
        } else {
            mTableSection.visibility = View.GONE
        }
    }

    override fun passIntent(data: Intent) {
        table_data = data
    }

    override fun getTableIntent(): Intent? {
        return table_data
    }


    override fun enableControlButtons() {
        mDelete!!.isEnabled = true
        mCancel!!.isEnabled = true
        mAddtoWaitingList!!.isEnabled = true
    }

    /**
     * Returns the whole hours of a waiting time in minutes, with the sign dropped. Examples: -150
     * gives 2, 45 gives 0, 125 gives 2. Exactly 60 skips the division branch and falls through to
     * 1.
     */
    private fun calculateEstimatedTimeInHours(tableWaitingTime: Int): Int {
        if (tableWaitingTime < 0) {
            return (-tableWaitingTime) / 60
        } else if (tableWaitingTime >= 0 && tableWaitingTime < 60) {
            return 0
        } else if (tableWaitingTime > 60) {
            return tableWaitingTime / 60
        } else {
            return 1
        }
    }

    /**
     * Pairs with calculateEstimatedTimeInHours and returns the leftover minutes. Examples: -150
     * gives 30, 45 gives 45, 125 gives 5, and exactly 60 gives 0, so 60 reads as 1 h 0 min.
     */
    private fun calculateEstimatedTimeInMins(tableWaitingTime: Int): Int {
        val min1: Int
        var tableWaitingTime = tableWaitingTime
        if (tableWaitingTime < 0) {
            tableWaitingTime = -tableWaitingTime
            min1 = tableWaitingTime / 60
        } else if (tableWaitingTime >= 0 && tableWaitingTime < 60) {
            return tableWaitingTime
        } else {
            if (tableWaitingTime > 60) {
                min1 = tableWaitingTime / 60
            } else {
                return 0
            }
        }
        return tableWaitingTime - min1 * 60
    }

    fun showEstimatedView(isTable: Boolean) {
        if (!isTable) {
            mActivity.findViewById<View>(R.id.estTimeView).visibility = View.GONE
        } else {
            mActivity.findViewById<View>(R.id.estTimeView).visibility = View.VISIBLE
        }
    }

    override fun onDataReceived(
        mobile: String?,
        email: String?,
        fname: String?,
        lname: String?,
        loyaltyID: String?
    ) {

        if (mActivity == null) return
        // The phone number is overwritten only with a non-empty value, while email and name are
        // cleared and given a hint when absent.
        if (mobile != null && mobile.isNotEmpty()) {
            mGPhno!!.setText(mobile)
        }
        if (email != null && email.isNotEmpty()) {
            mGEmail!!.setText(email)
        } else {
            mGEmail!!.editableText.clear()
            mGEmail!!.hint = "Email Not Found"
        }
        // First and last name are joined with a single space. Either one alone is used as it is.
        if (fname != null && fname.isNotEmpty() && lname != null && lname.isNotEmpty()) {
            mGName!!.setText("$fname $lname")
        } else if (fname != null && fname.isNotEmpty()) {
            mGName!!.setText(fname)
        } else if (lname != null && lname.isNotEmpty()) {
            mGName!!.setText(lname)
        } else {
            mGName!!.editableText.clear()
            mGName!!.hint = "User Not Found"
        }
        userinfo = true
        mGuestCheck.visibility = View.VISIBLE
        mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
        mGuestCheck.setImageResource(R.drawable.ic_timeline_vector)
        // Loyalty becomes 1 if any argument is non-null, even when every string is empty.
        if((mobile == null) && (email == null) && (fname == null)
            && (lname == null) && (loyaltyID == null)){

            loyalty = 0
        } else loyalty = 1

    }

    /**
     * The total is passed to the male/female view, and the edit text is updated only when it
     * exists, with the cursor placed at the end.
     */
    override fun setGuestCount(guestCount: Int) {
        mAdultCount = guestCount
        mMFCountView!!.setTotalCount(guestCount, true)
        if (mAdultCountEditTxt != null) {
            mAdultCountEditTxt!!.setText(guestCount.toString())
            mAdultCountEditTxt!!.setSelection(mAdultCountEditTxt!!.text.toString().length)
        }
    }

    override fun setKidsCount(kidsCount: Int) {
        mKidsCount = kidsCount
        if (mKidsCountEditTxt != null) {
            mKidsCountEditTxt!!.setText(kidsCount.toString())
            mKidsCountEditTxt!!.setSelection(kidsCount.toString().length)
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Both birthday views open the same dialog and store the picked date in
            // mBirthdayValue.
            ReserveR.id.bdayView -> InResturantUtility.showCustomCalendarDialog(mActivity, mBirthdayValue, false, object : CalendarCallback {
                override fun returnDate(calendar: Date) {
                    setBirthDayValue(calendar)
                }

                override fun returnText(date: String) {
                    mBirthday.text = date
                }

                override fun onError() {}
            })
            ReserveR.id.guestuserBirthday -> InResturantUtility.showCustomCalendarDialog(mActivity, mBirthdayValue, false, object : CalendarCallback {
                override fun returnDate(calendar: Date) {
                    setBirthDayValue(calendar)
                }

                override fun returnText(date: String) {
                    mBirthday.text = date
                }

                override fun onError() {}
            })
            // Anniversary dialogs pass true where birthday dialogs pass false.
            ReserveR.id.annivView -> InResturantUtility.showCustomCalendarDialog(mActivity, mAnnivValue, true, object : CalendarCallback {
                override fun returnDate(calendar: Date) {
                    setAnnivValue(calendar)
                }

                override fun returnText(date: String) {
                    mAnnivDay.text = date
                }

                override fun onError() {}
            })
            ReserveR.id.selectAnnivTextView -> InResturantUtility.showCustomCalendarDialog(mActivity, mAnnivValue, true, object : CalendarCallback {
                override fun returnDate(calendar: Date) {
                    setAnnivValue(calendar)
                }

                override fun returnText(date: String) {
                    mAnnivDay.text = date
                }

                override fun onError() {}
            })
            R.id.promoTxt1 -> {
                hideSoftKeyBoardOnTabClicked(v)
                mEvents.setChecked(!mEvents.isChecked())
            }
            R.id.waitringlistcheckLayout -> {
                hideSoftKeyBoardOnTabClicked(v)
                mWaitingListType.setChecked(!mWaitingListType.isChecked())
            }
            ReserveR.id.assignSectionView -> {
                // Changing the section is refused when that integration flag is on and the entry
                // is being edited from history.
                if (FenviZaWaitApplication.getInstance().isTorqusEnabled && mEditFromHistory) {
                    ToastHelper.showFailToast(mActivity,
                        mActivity.resources.getString(R.string.torqus_table_section_disabled_error))
                } else {
                    showSections()
                }
            }

            ReserveR.id.add_valet_button -> {
                mAddValetButton.isEnabled = false
                // Valet details are fetched only while the adapter is empty and no fetch has
                // completed. Otherwise the dialog opens with what is already loaded.
                if (mValetDetailsAdapter.mData.size == 0 && !isValetDetailsFetched) {
                    mUIController.getValetDetails(mWaitingListItem.valetIds)
                } else {
                    showValetDialog()
                }

            }

            ReserveR.id.customer_identity_layout_button -> mCustomerIdentityView!!.onIDButtonClick()

            ReserveR.id.add_valet_layout_button -> {
                mAddValet.isEnabled = false
                // A fetch here needs a network, at least one valet id, an empty adapter, an edit
                // mode and no earlier fetch. The dialog is shown either way, possibly before the
                // fetch returns.
                if (NetworkTools.isNetworkConnected() && mValetIdsList.size > 0 && mValetDetailsAdapter.mData.size == 0 && (mEditFromHistory || mEditMode) && !isValetDetailsFetched) {
                    mUIController.getValetDetails(mWaitingListItem.valetIds)
                }

                showValetDialog()
            }

            else -> {
            }
        }
    }
}
