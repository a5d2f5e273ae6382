package com.app.inreswait.admin.walkin.walkinform.view

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.DialogData
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.FenviZaQFlag
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.common.dialog.FenvizaDialog
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.history.view.IHistoryUi
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity
import com.app.inrestowait.R
import com.app.inrestoreserveind.R as ReserveR
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {
    private var blockSearchOnEdit = false
    private lateinit var mAgeGroupView: AgeGroupView
    private lateinit var mSearchByNameHelper: SearchByNameHelper
    private var mTableName: Array<String>? = null
    private var mTableID: Array<String>? = null
    private lateinit var mCustomerIdentityView: CustomerIdentityView
    private lateinit var mCustomerTagView: TagView
    /**
     * A new walk-in starts as two adults and no kids until the age-group counts change.
     */
    private var mAdultCount = 2
    private var mKidsCount = 0
    private var mEditFromHistory = false
    private var mIsNumberEditable = false

    /**
     * Only ALL toggles anything; every other button type leaves the views as they are.
     */
    private fun setEnabled(buttonType: IHistoryUi.BUTTONS, status: Boolean) {
        when (buttonType) {
            IHistoryUi.BUTTONS.ALL -> {
                mAddtoWaitingList.isEnabled = status
                mRedeem.isEnabled = status
                mDelete.isEnabled = status
                val view = (mActivity.supportActionBar?.customView?.findViewById<View>(
                    R.id.actionbutton
                )) as TextView
                view.isEnabled = status
            }
            else -> {}
        }
    }

    private fun onAssignTableClick() {
        // Table selection is refused while editing an entry from history if the application's
        // isTorqusEnabled flag is on.
        if (FenviZaWaitApplication.getInstance().isTorqusEnabled && mEditFromHistory) {
            ToastHelper.showFailToast(
                mActivity,
                mActivity.resources.getString(R.string.torqus_table_selection_disabled_error)
            )
            return
        }
        // A party with no adults is blocked only when the guest-count check flag is set.
        if (mAdultCount == 0 && FenviZaQFlag.isGuestCountCheck) {
            ToastHelper.showFailToast(mActivity, R.string.tabe_adults_count_alert)
            return
        }
        // Kids and adults are sent as one total string, e.g. 2 adults + 1 kid gives "3".
        val guestCount = (mKidsCount + mAdultCount).toString()
        val sendIntent = Intent(mActivity, InRestSeatedTableActivity::class.java)
        // The seated flag is the inverse of the waiting-list toggle.
        sendIntent.putExtra("seated", !mWaitingListType.isChecked)
        sendIntent.putExtra("guest", guestCount)
        if (mEditFromHistory) {
            sendIntent.putExtra("mEditFromHistory", true)
        } else {
            sendIntent.putExtra("addGuest", true)
        }
        sendIntent.putExtra("fromWaitingList", true)
        val str: String =
            if (FenviZaWaitConstants.isSpaApp) mActivity.resources.getString(R.string.select_stylist) else "Assign Table"
        val calendar = Calendar.getInstance()
        val date = Date(calendar.timeInMillis)
        // The trailing Z is a literal, so the formatter must use GMT for the timestamp to really
        // be UTC.
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        df.timeZone = TimeZone.getTimeZone("GMT")
        sendIntent.putExtra("reservedTime", df.format(date))
        // The current table names and ids are sent only when the label no longer shows the default
        // prompt (compared ignoring case), meaning a table was already chosen.
        if (!(mAssignTableTxt.text.toString().equals(str, ignoreCase = true))) {
            sendIntent.putExtra(
                "tableName",
                InResturantUtility.getStringFromArray(mTableName)
            )
            sendIntent.putExtra(
                "tableId",
                InResturantUtility.getStringFromArray(mTableID)
            )
        }
        mActivity.startActivityForResult(sendIntent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            // Result of the search-by-name screen
            11112 -> {
                // Filling the fields from the picked customer must not start another name search.
                blockSearchOnEdit = true
                // Number editing is allowed only while the helper applies the result, then locked
                // again.
                mIsNumberEditable = true
                val isHandled = mSearchByNameHelper.onActivityResult(requestCode, resultCode, data)
                mIsNumberEditable = false
                val result = mSearchByNameHelper.userDetail
                // Age group, company, nationality, tags and identity are filled only for migrated
                // restaurants.
                if (FenviZaWaitApplication.getInstance().isRestaurantMigrated) {
                    if (result != null) {
                        mAgeGroupView.setAgeGrp(result.agegrp)
                        mBookingSource.setText(result.companyName)
                        mBookingSource.setSelection(mBookingSource.text.length)
                        setNationality(result.nationality)
                        if (result.custTags != null) {
                            mCustomerTagView.setTags(
                                InResturantUtility.convertArrayListToString(
                                    result.custTags
                                )
                            )
                        }
                        mCustomerIdentityView.onCustomerIdentityResponse(
                            result.customerIdentity
                        )
                    }
                }
                return isHandled
            }
            // Results handled by the customer identity view
            1010, 1012, 1239 -> {
                return mCustomerIdentityView.onActivityResult(requestCode, resultCode, data)
            }
            else -> return false
        }
    }

    private fun alertCancel() {
        val mData = DialogData(
            "Confirm",
            "Do you want to cancel this walk-in ?",
            "Yes",
            "No",
            1
        )

        val dialog = ReserveAlertBottomDialog.newInstance(mData)
        dialog.setCallback(object : ReserveAlertBottomDialog.AlertCallback {
            override fun onPositiveButtonClicked() {
                // The listener is unregistered before finishing so nothing is delivered to a
                // closed screen.
                DatabaseNotifier.getInstance().unRegisterAddWatingList()
                mActivity.finish()
            }

            override fun onNegativeButtonClicked() {
            }

            override fun onCancelButtonClicked() {
            }

        })
        mActivity.showDialog(dialog, "cancel_alert_dialog")

    }

    private var mDialog: FenvizaDialog? = null

    fun confirmDelete() {
        // A second tap while the dialog is open does nothing, so only one dialog can exist at a
        // time.
        if (mDialog?.isShowing == true) {
            return
        }
        val myInflatedView = LayoutInflater.from(mActivity).inflate(R.layout.delete_reservation, null)

        val mCmmnts = myInflatedView.findViewById<View>(R.id.commments) as EditText
        val mLabel = myInflatedView.findViewById<View>(R.id.customerName) as TextView
        mLabel.text = mGName.text
        val mPhn = myInflatedView.findViewById<View>(R.id.customerPhoneNo) as TextView
        mPhn.text = "" + mCountryCode.text + mGPhno.text
        val reasonMode = mActivity.resources.getStringArray(R.array.delete_reason)
        val reasonAdapter = ArrayAdapter(
            mActivity,
            R.layout.arrayadapter_rightcheck,
            reasonMode
        )
        mDialog = FenvizaDialog(mActivity)
        // The first reason starts selected, matching the checked row set further down.
        mDialog?.setSelectedPosition(0)
        mDialog?.setCallback { which ->
            // 1 is the positive button
            if (which == 1) {
                // Buttons are re-enabled before validation, so they stay usable when a missing
                // comment keeps the dialog open.
                mDelete.isEnabled = true
                mCancel.isEnabled = true
                mAddtoWaitingList.isEnabled = true

                val reason = reasonMode[mDialog?.selectedPosition ?: 0]
                val reasonIndex = InResturantUtility.getDeleteReasonIndex(reason)
                // A comment is required only for reason index 2 and only when the deletion-comment
                // preference is 1.
                if (reasonIndex == 2 && FenviZaWaitApplication.getInstance().getSharedPreference(
                        InRestaurantCommonResultData.CMNT_MAND_FOR_DELETION
                    ) == 1
                ) {
                    // Whitespace-only or newline-only comments count as empty.
                    val cmnt = mCmmnts.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(cmnt.replace("\n", ""))) {
                        ToastHelper.showFailToast(mActivity, R.string.comments_mandatory)
                        // Returning here leaves the dialog open so the comment can still be
                        // entered.
                        return@setCallback
                    }
                }
                mUIController.appendComments(reasonIndex, mCmmnts.text.toString().trim { it <= ' ' })

                mUIController.handleDeleteItem(reasonIndex)

                mDialog?.dismiss()
            }
        }
        // 2 is the title, 1 the positive button
        mDialog?.setViewText(2, "Delete Confirmation")
        mDialog?.setViewText(1, "Yes, Delete!")
        mDialog?.setContentView(myInflatedView)

        val mReason = myInflatedView.findViewById<View>(R.id.dialoglist) as ListView
        mReason.adapter = reasonAdapter
        mReason.choiceMode = ListView.CHOICE_MODE_SINGLE
        mReason.setItemChecked(mDialog?.selectedPosition ?: 0, true)
        mReason.setOnItemClickListener { _, _, position, _ ->
            mDialog?.setSelectedPosition(position)
            // The comment box shows only when the last reason in the array is selected.
            mCmmnts.visibility =
                if (mDialog?.selectedPosition == reasonMode.size - 1) View.VISIBLE else View.GONE
        }
        // Any dismissal, including back or outside touch, re-enables the buttons.
        mDialog?.setOnDismissListener { _ ->
            mDelete.isEnabled = true
            mCancel.isEnabled = true
            mAddtoWaitingList.isEnabled = true
        }
        myInflatedView.findViewById<View>(ReserveR.id.rsrvAddedByTextView).visibility = View.GONE
        myInflatedView.findViewById<View>(R.id.rsrvDeletedBy).visibility = View.GONE
        mDialog?.show()
    }

}
