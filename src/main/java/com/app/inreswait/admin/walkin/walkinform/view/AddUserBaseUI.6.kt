package com.app.inreswait.admin.walkin.walkinform.view

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED
import com.app.inreswait.admin.common.InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR
import com.app.inreswait.admin.common.FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_ADD_WALKIN
import com.app.inreswait.admin.common.FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_DELETE
import com.app.inreswait.admin.common.FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inrestowait.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException

class AddUserBaseUI :
    IAddUserUI,
    IEasyRewardsListener {
    private var mEditMode = false

    /**
     * Relation between country's dialling code and its country code
     */
    val mCountryMap = HashMap<String, String>()

    /**
     * Selected section
     */
    private var mSectionSelectedPosition = 0
    private var mTableSectionsId: String? = null

    /**
     * Booking source
     */
    private lateinit var bookingSourcesContainer: View
    private var mBookingSourceAdapter: ArrayAdapter<*>? = null
    private val mBookingSourcesList = ArrayList<String>()
    private var mEditFromHistory = false

    /**
     * Nationality values list
     */
    private val mNationalityValuesList = ArrayList<String>()

    private var mDigits = 100

    private var userinfo = false

    /**
     * This method is used to check whether user is already a guest.
     * This will check the information or display the add guest panel according
     * to existing guest information.
     */
    private fun doGuestCheck() {
        // Once a guest is known, tapping opens that guest's timeline instead of repeating the
        // lookup.
        if (!userinfo) {
            val phoneNumberText = mGPhno.text.toString()
            val countryText = mCountryCode.text.toString()

            if (!mCountryMap.containsValue(countryText)) {
                ToastHelper.showFailToast(mActivity, R.string.fill_country_code)
            } else if (phoneNumberText.isNotEmpty() &&
                InResturantUtility.isForeignAccount(countryText) &&
                !InResturantUtility.isValidForeignPhoneNumber(
                    phoneNumberText,
                    countryText
                )
            ) {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph)
                // The add button is re-enabled so the user can correct the number and retry.
                mAddtoWaitingList.isEnabled = true
            } else if (phoneNumberText.isNotEmpty() &&
                (
                    !countryText.equals("+91", ignoreCase = true) &&
                        countryText.isNotEmpty() ||
                        phoneNumberText.length >= mDigits
                    )
            ) {
                hideSoftKeyBoardOnTabClicked(
                    mActivity.findViewById<AppCompatImageView>(R.id.guest_check)
                )
                // Drops the leading character, e.g. "+91" becomes "91", before the guest lookup.
                // The code was already checked against mCountryMap's values.
                val trimmedFirstChar = mCountryCode.text.toString().substring(1)
                // The check icon is swapped for a spinner while checkGuest runs.
                mGuestCheck.visibility = View.GONE
                mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.VISIBLE
                mUIController.checkGuest(trimmedFirstChar, phoneNumberText)
            } else {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph)
                mAddtoWaitingList.isEnabled = true
            }
        } else {
            InResturantUtility.triggerButtonEvent("IRR_INFO_FORM")
            mUIController.showUserTimeline()
        }
    }

    private fun showSections() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("Sections")
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, _ -> dialog.dismiss() }
        // Storing the position makes the dialog preselect the same section when reopened.
        builder.setSingleChoiceItems(mSectionList, mSectionSelectedPosition) { dialog, which ->
            mTableSectionsId = mSectionList[which]
            mSectionSelectedPosition = which
            mActivity.findViewById<TextView>(R.id.assignedSections_text)
                .visibility = View.VISIBLE
            mActivity.findViewById<TextView>(R.id.assignedSections_text).text =
                "Assigned: $mTableSectionsId"
            dialog.dismiss()
        }
        builder.show()
    }

    private fun setBookingSources() {
        (mActivity as CoroutineScope).launch {
            val isViewSet = InResturantUtility.asyncTask { mBookingSourcesList.isNotEmpty() }.await()
            if (!isViewSet) {
                bookingSourcesContainer.visibility = View.GONE
                refreshPrefLayouts()
            } else {
                setBookingSourceSectorView(mBookingSourcesList)
            }
        }
    }

    fun extractBookingSources(takenByArray: JSONArray) {
        // Clearing first means repeated calls replace the list rather than append duplicates. An
        // entry that fails to read is skipped and the rest keep their order.
        mBookingSourcesList.clear()
        val length = takenByArray.length()
        if (length > 0) {
            for (counter in 0 until length) {
                try {
                    mBookingSourcesList.add(
                        takenByArray.getString(counter)
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Parses the nationality values from a JSON array string, skipping blank entries.
     *
     * @param stringValue JSON array of nationality values
     */
    fun extractNationalityValues(stringValue: String) {
        // The list is rebuilt from scratch with the placeholder always at index 0.
        mNationalityValuesList.clear()

        // First entry is the "select nationality" placeholder
        mNationalityValuesList.add(
            mActivity.resources
                .getString(R.string.select_nationality)
        )

        // Input that is not a JSON array leaves only the placeholder.
        try {
            val takenByArray = JSONArray(stringValue)
            val length = takenByArray.length()
            if (length > 0) {
                for (counter in 0 until length) {
                    if (takenByArray.getString(counter) != null) {
                        val takenByValue = takenByArray.getString(counter)
                        // Entries that are empty or only whitespace or control characters are
                        // skipped, e.g. "  ". Kept entries are stored untrimmed.
                        if (takenByValue.trim { it <= ' ' }.length > 0) {
                            mNationalityValuesList.add(takenByArray.getString(counter))
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun setBookingSourceSectorView(
        bookingSourcesList: ArrayList<String>?
    ) {
        // With at most one booking source there is no list to
        // choose from, so the section is hidden
        if (bookingSourcesList != null) {
            // The null check is on the parameter but the size check reads the field. The only
            // shown caller passes the field itself.
            if (mBookingSourcesList.size <= 1) {
                bookingSourcesContainer.visibility = View.GONE
            } else {
                bookingSourcesContainer.visibility = View.VISIBLE
                mBookingSourceAdapter = ArrayAdapter<Any?>(
                    mActivity,
                    android.R.layout.simple_list_item_1,
                    mBookingSourcesList
                )
                mBookingSource.setAdapter(mBookingSourceAdapter as ArrayAdapter<String?>?)
                // The saved source is applied only after the adapter is set, so the selection has
                // entries to match against.
                setBookingSource(mUIController.getWaitingList())
            }
            // Preference layouts are refreshed whether the section ends up shown or hidden.
            refreshPrefLayouts()
        }
    }

    protected fun createActionBar() {
        val actionBar = mActivity.supportActionBar
        if (actionBar != null) {
            val app = FenviZaWaitApplication.getInstance()
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.customView = mActivity.layoutInflater
                .inflate(R.layout.rlwl_actionbar, null)
            actionBar.setDisplayShowCustomEnabled(true)

            // The stored colour must be a string Color.parseColor accepts, such as "#FF5722", or
            // it throws IllegalArgumentException.
            if (app
                .getSharedPreferenceItem(GUEST_PREF_ACTION_BAR_COLOR) != null
            ) {
                actionBar.setBackgroundDrawable(
                    ColorDrawable(
                        Color.parseColor(
                            app.getSharedPreferenceItem(
                                GUEST_PREF_ACTION_BAR_COLOR
                            )
                        )
                    )
                )
            }
            // Title and button are set after the custom view is inflated, because setActionButton
            // looks up its views inside it.
            setActionBarTitle()
            setActionButton()
        }
    }

    private fun setActionButton() {
        val actionBar = mActivity.supportActionBar
        // A missing action bar or action button makes this cast throw, not return null.
        val actionButton = actionBar?.customView
            ?.findViewById<View>(R.id.actionbutton) as TextView
        actionButton.visibility = View.VISIBLE
        if (mEditMode || mEditFromHistory) {
            actionButton.text = "Update"
            // In either edit mode the extra guest fields appear only when the preference equals 1.
            mActivity.findViewById<LinearLayout>(R.id.additional_guest_details)
                .visibility = if (FenviZaWaitApplication.getInstance()
                .getSharedPreference(ADDITIONAL_GUEST_DETAILS_ENABLED) == 1
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            actionButton.text = "Save"
            mActivity.findViewById<LinearLayout>(R.id.additional_guest_details)
                .visibility = View.GONE
        }
        actionButton.setOnClickListener { onSaveClicked() }
        val backButton =
            actionBar.customView?.findViewById<View>(R.id.back) as ImageView
        backButton.setOnClickListener { onBackPressed() }
    }

    override fun notifyUI(wlType: Boolean) {
        // Only the toast and field reset are posted to the UI thread. setResult and finish run at
        // once on the calling thread.
        mActivity.runOnUiThread {
            if (wlType) {
                ToastHelper.showSuccessToast(mActivity, "Added to Waiting List")
            } else {
                ToastHelper.showSuccessToast(mActivity, "Seated Successfully")
            }
            resetFields()
        }
        // History edits and seatings both report HISTORY_UPDATE. Only a fresh waiting-list add
        // reports ADD_WALKIN.
        if (mEditFromHistory) {
            mActivity
                .setResult(RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE)
        } else if (!wlType) {
            mActivity
                .setResult(RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE)
        } else {
            mActivity
                .setResult(RESPONSE_CODE_ADD_WALKIN_ADD_WALKIN)
        }
        mEditFromHistory = false
        // The listener is unregistered before finish so no later database change reaches this
        // closing screen.
        DatabaseNotifier.getInstance().unRegisterAddWatingList()
        mActivity.finish()
    }

    override fun notifyDelete(msg: String) {
        // With no activity there is nothing to toast, set a result on or finish.
        if (mActivity == null) {
            return
        }
        ToastHelper.showSuccessToast(mActivity, msg)
        DatabaseNotifier.getInstance().unRegisterAddWatingList()
        mActivity.setResult(RESPONSE_CODE_ADD_WALKIN_DELETE)
        mActivity.finish()
    }

    override fun notifyUpdateUI() {
        mActivity.runOnUiThread {
            ToastHelper.showSuccessToast(mActivity, "Updated Waiting List Successfully")
        }
        DatabaseNotifier.getInstance().unRegisterAddWatingList()
        // History edits report HISTORY_UPDATE and all other updates report ADD_WALKIN.
        if (mEditFromHistory) {
            mActivity.setResult(
                RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE
            )
        } else {
            mActivity.setResult(
                RESPONSE_CODE_ADD_WALKIN_ADD_WALKIN
            )
        }
        mActivity.finish()
    }
}
