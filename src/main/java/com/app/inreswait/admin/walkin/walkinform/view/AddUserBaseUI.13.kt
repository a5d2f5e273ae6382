package com.app.inreswait.admin.walkin.walkinform.view

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TimePicker
import androidx.core.widget.NestedScrollView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.Preferences
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationBaseUI
import com.app.inreswait.admin.valet.Valet
import com.app.inreswait.admin.valet.ValetDetailsAdapter
import com.app.inreswait.admin.valet.ValetDialog
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList

class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {

    private lateinit var mWaitingListItem: WaitingList
    protected var mEditFromHistory: Boolean = false
    private var isValetDetailsFetched: Boolean = false
    private lateinit var mValetDetailsAdapter: ValetDetailsAdapter
    private lateinit var mValetDialog: ValetDialog
    protected lateinit var mAddWaitingListParent: NestedScrollView
    protected lateinit var mAddValetButton: Button
    private lateinit var mCustomerIdentityView: CustomerIdentityView
    internal var mValetIdsList: ArrayList<String> = ArrayList()

    companion object {
        // Minutes per spinner step, shared by every instance.
        var TIME_PICKER_INTERVAL = 15
    }

    private fun setCheckBoxLayoutVisibility() {
        // Posted so that isShown reflects the finished layout; the top checkbox is hidden only
        // when every option row is hidden.
        this@AddUserBaseUI.getMHniLyt().post {
            if (!this@AddUserBaseUI.getMActivity().findViewById<View>(R.id.waitringlistcheckLayout).isShown &&
                    !this@AddUserBaseUI.getMVipLayout().isShown &&
                    !this@AddUserBaseUI.getMActivity().findViewById<View>(R.id.waitringlistcheckLayout).isShown &&
                    !this@AddUserBaseUI.getMHniLyt().isShown && !this@AddUserBaseUI.getMPriorityLayout().isShown) {
                this@AddUserBaseUI.getMActivity().findViewById<View>(R.id.topcheckbox).visibility = View.GONE
            }
        }
    }

    override fun addValetDetails(valet: Valet) {
        // Responses that arrive while the dialog is not showing are dropped.
        if (this.mValetDialog.isShowing) {
            this.mValetDialog.onOtpValidationResponse(valet)
        }
    }

    private fun showValetDialog() {
        this.mValetDialog = ValetDialog(getMActivity() as Activity)
        this.mValetDialog.setCallback(object : ValetDialog.ValetDialogCallback {
            override fun validateOtp(otp: String) {
                getMUIController().getCarDetails(otp)
            }

            override fun addValetDetail(data: Valet) {
                // Drops the first (country code length - 1) characters of the phone, so a code of
                // length 3 removes two leading characters.
                data.mCustomerPhone = data.mCustomerPhone.substring(FenviZaWaitApplication.getAppendedCountryCode().length - 1)
                // When editing, existing valet entries are fetched once, before the first add, if
                // ids are known but the adapter is still empty.
                if (mValetIdsList.isNotEmpty() && mValetDetailsAdapter.mData.isEmpty() && (mEditFromHistory || mEditMode) && !isValetDetailsFetched) {
                    getMUIController().getValetDetails(mWaitingListItem.valetIds)
                }

                // For a new entry, only a blank phone or name is prefilled; typed values are never
                // overwritten.
                if (!mEditFromHistory && !mEditMode) {
                    if (getMGPhno().text.toString().trim { it <= ' ' }.isEmpty()) {
                        getMGPhno().setText(data.mCustomerPhone)
                        getMGPhno().setSelection(getMGPhno().text.length)
                    }

                    if (getMGName().text.toString().trim { it <= ' ' }.isEmpty()) {
                        getMGName().setText(data.mCustomerName)
                        getMGName().setSelection(getMGName().text.length)
                    }
                }

                // A valet id that is already listed is rejected before anything is added, which
                // keeps the adapter and mValetIdsList in step.
                if (mValetDetailsAdapter.mData.isNotEmpty()) {
                    for (i in 0 until mValetDetailsAdapter.mData.size) {
                        if (data.mValetId == (mValetDetailsAdapter.mData[i] as Valet).mValetId) {
                            ToastHelper.showFailToast(getMActivity() as Activity, getMActivity().resources.getString(R.string.duplicate_valet_details))
                            return
                        }
                    }
                }

                mValetDetailsAdapter.addData(data)
                mValetIdsList.add(data.mValetId)

                // The delay lets the new row be laid out before scrolling to the bottom.
                mAddWaitingListParent.postDelayed({
                    mAddWaitingListParent.fullScroll(View.FOCUS_DOWN)
                }, 500)

                refreshValetDetailsLayout()
            }
        })

        if (!this@AddUserBaseUI.mValetDialog.isShowing) {
            this@AddUserBaseUI.mValetDialog.show()
        }

        getMAddValet().isEnabled = true
        mAddValetButton.isEnabled = true

    }

    override fun showValetDetails(arrayList: ArrayList<Valet>?) {
        mAddValetButton.isEnabled = true

        val countryCode = FenviZaWaitApplication.getAppendedCountryCode()
        if (arrayList != null) {
            // Setting this flag stops addValetDetail from fetching again; the id list is rebuilt
            // from the server list.
            isValetDetailsFetched = true
            mValetIdsList.clear()
            for (i in 0..arrayList.size - 1) {
                val mValetDetails = Valet()
                mValetDetails.mValetId = arrayList[i].mValetId
                mValetDetails.mCarNumber = arrayList[i].mCarNumber
                mValetDetails.mCustomerName = arrayList[i].mCustomerName
                mValetDetails.mCustomerPhone = arrayList[i].mCustomerPhone.substring(countryCode.length - 1)

                mValetIdsList.add(mValetDetails.mValetId)
                mValetDetailsAdapter.addData(mValetDetails)

            }

            mAddValetButton.text = getMActivity().resources.getString(R.string.add_valet_text)
            // The button is hidden when valet is disabled, or when editing a history item whose
            // status is 3.
            mAddValetButton.visibility = if (Preferences.isValetEnabled())
                if (mEditFromHistory)
                    if (mWaitingListItem.status == 3) View.GONE else View.VISIBLE
                else View.VISIBLE
            else View.GONE

        }

        refreshValetDetailsLayout()
    }

    override fun onValetErrorResponse() {
        if (this.mValetDialog.isShowing) {
            this.mValetDialog.onValetErrorResponse()
        }
    }

    override fun onShowValetErrorResponse() {
        mAddValetButton.isEnabled = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        mCustomerIdentityView.onPermissionResult(requestCode, permissions, grantResults)
    }

    private fun refreshValetDetailsLayout() {
        mAddValetButton.text = getMActivity().resources.getString(R.string.add_valet_text)

        if (mValetDetailsAdapter.mData.isNotEmpty()) {
            getMActivity().findViewById<View>(com.app.inrestoreserveind.R.id.valet_details_layout).visibility = View.VISIBLE
            getMActivity().findViewById<View>(com.app.inrestoreserveind.R.id.valet_name_layout).visibility = View.VISIBLE
            getMActivity().findViewById<View>(com.app.inrestoreserveind.R.id.valet_list).visibility = View.VISIBLE
            mAddValetButton.visibility = if (Preferences.isValetEnabled())
                if (mEditFromHistory)
                    if (mWaitingListItem.status == 3) View.GONE else View.VISIBLE
                else View.VISIBLE
            else View.GONE
        } else {
            getMActivity().findViewById<View>(com.app.inrestoreserveind.R.id.valet_details_layout).visibility = View.GONE
            getMActivity().findViewById<View>(com.app.inrestoreserveind.R.id.valet_name_layout).visibility = View.GONE
            getMActivity().findViewById<View>(com.app.inrestoreserveind.R.id.valet_list).visibility = View.GONE
            // With no valet rows, the add button is hidden as well.
            mAddValetButton.visibility = View.GONE
        }

        // Mode 1 applies only to a history item with status 3; every other case uses 0.
        mValetDetailsAdapter.mMode = if (mEditFromHistory) if (mWaitingListItem.status == 3) 1 else 0 else 0
    }

    inner class CustomTimePickerDialog : TimePickerDialog {

        private lateinit var timePicker: TimePicker
        private val callback: OnTimeSetListener?

        @Suppress("DEPRECATION")
        constructor(context: Context, callBack: OnTimeSetListener?, hourOfDay: Int, minute: Int,
                    is24HourView: Boolean) : super(context, callBack, hourOfDay, minute / TIME_PICKER_INTERVAL,
                is24HourView) {
            this.callback = callBack

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AddReservationBaseUI.TIME_PICKER_INTERVAL = 1
            }
        }

        @Suppress("DEPRECATION")
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (callback != null) {
                timePicker.clearFocus()
                // The spinner value is a step index, so it is multiplied by the interval before
                // being passed on as minutes.
                callback.onTimeSet(timePicker, timePicker.currentHour,
                        timePicker.currentMinute * AddReservationBaseUI.TIME_PICKER_INTERVAL)
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()

            try {
                // The internal picker ids are looked up by name; if any lookup fails, the
                // exception is only printed and the stock minute spinner is left unchanged.
                val classForID = Class.forName("com.android.internal.R\$id")
                val timePickerField = classForID.getField("timePicker")
                // get the TimePicker
                this.timePicker = findViewById<View>(timePickerField.getInt(null)) as TimePicker

                val minuteField = classForID.getField("minute")

                val minuteSpinner = this.timePicker
                        .findViewById<View>(minuteField.getInt(null)) as NumberPicker
                minuteSpinner.minValue = 0
                // The minute spinner holds step indexes, not minutes: with an interval of 15,
                // maxValue is 3 and the four rows show "00", "15", "30" and "45".
                minuteSpinner.maxValue = 60 / TIME_PICKER_INTERVAL - 1

                val displayedValues = ArrayList<String>()
                for (i in 0..59 step TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i))
                }
                minuteSpinner.displayedValues = displayedValues.toTypedArray()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Left empty so the base class does not deliver onTimeSet a second time; onClick is the
         * only place that reports the chosen time.
         */
        override fun onStop() {
            //prevent to call onTimeSet again from super class,
            //we uses custom 'onClick' instead
        }
    }
}
