/*
 * Loads a guest's additional details the first time the section is tapped and shows them in a list
 * whose adapter reports temperature edits back here. A tap checks the network and the loaded flag,
 * shows a spinner and asks the view model for the details. Its callback sets each guest's expanded
 * state, entry id and temperature, keeps a copy for isValid and attaches the adapter. A
 * temperature edit calls updateGuestTemperature, remembers that guest as expanded, clears the flag
 * and taps the section again to reload. initView must run before any tap does anything.
 */
package com.app.inreswait.admin.common.addlguestdetails

import android.app.Application
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.keyboard.KeyboardUtils
import com.app.inreswait.admin.tools.NetworkTools
import com.app.inreswait.roomdatabase.model.AdditionalGuestViewModel

class AdditionalGuestDetailsView(val mActivity: ReserveActivity) {

    /**
     * Built on the application instance from FenviZaWaitApplication, not on the activity.
     */
    private var mAdditionalGuestViewModel: AdditionalGuestViewModel =
        AdditionalGuestViewModel(FenviZaWaitApplication.getInstance() as Application)
    /**
     * Copy of the latest non-empty fetch result, which isValid reads; it stays empty until the
     * first fetch returns guests.
     */
    private var mAddlGuestDetails = ArrayList<AdditionalGuestDetails>()
    /**
     * Set before the fetch starts, so taps made while it is loading or after it has loaded do
     * nothing. It is cleared only after a temperature update, which forces a reload.
     */
    private var additionalDetailsLoaded = false
    /**
     * Holds the setuId of the last temperature update, so the row of that guest opens again after
     * the reload.
     */
    private var expandedSetuId = ""

    fun initView(
        mHistId: String,
        mwaitId: String,
        isRsrv: Boolean = false
    ) {
        // initView only registers this listener; no data is requested until the section is tapped.
        mActivity.findViewById<LinearLayout>(R.id.additional_guest_details).setOnClickListener {
            if (NetworkTools.isNetworkConnected()) {
                if (!additionalDetailsLoaded) {
                    mActivity.findViewById<LinearLayout>(R.id.adg_progress_bar_layout).visibility =
                        View.VISIBLE
                    additionalDetailsLoaded = true
                    mAdditionalGuestViewModel.fetchAdditionalGuestResponse(
                        waitId = mwaitId,
                        histId = mHistId,
                        isRsrv
                    ) { additionalGuestDetails ->

                        mActivity.findViewById<View>(R.id.adg_divider).visibility = View.VISIBLE
                        mActivity.findViewById<LinearLayout>(R.id.adg_progress_bar_layout).visibility =
                            View.GONE
                        if (additionalGuestDetails.isNotEmpty()) {
                            additionalGuestDetails.forEach { guestDetails ->
                                guestDetails.isExpanded = guestDetails._id == expandedSetuId
                                // The first quest with isTemp == 1 supplies the temperature. A
                                // match with answer "" gives entryId = that quest's _id and
                                // temperature "0"; no match gives entryId "" and temperature "0".
                                val tempQuest = guestDetails.quests.firstOrNull { it.isTemp == 1 }
                                if (tempQuest != null) {
                                    guestDetails.entryId = tempQuest._id
                                    guestDetails.temperature =
                                        tempQuest.answer.ifEmpty { "0" }
                                } else {
                                    guestDetails.entryId = ""
                                    guestDetails.temperature = "0"
                                }
                            }
                            mActivity.findViewById<RecyclerView>(R.id.additionalGuestList).visibility =
                                View.VISIBLE
                            // Clearing before adding means isValid sees only the guests of the
                            // current fetch, not those of earlier reloads.
                            mAddlGuestDetails.clear()
                            mAddlGuestDetails.addAll(additionalGuestDetails)
                            val recyclerView =
                                mActivity.findViewById<RecyclerView>(R.id.additionalGuestList)
                            // This is the same RecyclerView as recyclerView. The adapter receives
                            // it as its second argument.
                            val guestList =
                                mActivity.findViewById<RecyclerView>(R.id.additionalGuestList)
                            recyclerView.adapter =
                                AdditionalGuestDetailsAdapter(
                                    additionalGuestDetails,
                                    guestList
                                ) { guestTemperatureUpdate ->
                                    if (NetworkTools.isNetworkConnected()) {
                                        // The keyboard is hidden through the add_to_wl view before
                                        // the blocking progress overlay appears.
                                        KeyboardUtils().hideKeyBoard(mActivity.findViewById<TextView>(
                                            R.id.add_to_wl))
                                        mActivity.findViewById<RelativeLayout>(
                                            R.id.progressBar
                                        ).visibility = View.VISIBLE
                                        mAdditionalGuestViewModel.updateGuestTemperature(
                                            guestTemperatureUpdate
                                        ) {
                                            // Runs when the update call finishes, and only on this
                                            // path.
                                            expandedSetuId = guestTemperatureUpdate.setuId
                                            mActivity.findViewById<RelativeLayout>(
                                                R.id.progressBar
                                            ).visibility = View.GONE
                                            // Clearing the flag first lets callOnClick pass the
                                            // loaded check. The listener then fetches again and
                                            // reopens the updated guest.
                                            additionalDetailsLoaded = false
                                            mActivity.findViewById<LinearLayout>(R.id.additional_guest_details)
                                                .callOnClick()
                                        }

                                    } else {
                                        //Network Error
                                        ToastHelper.showFailToast(
                                            mActivity,
                                            mActivity.resources.getString(R.string.internet_error)
                                        )
                                    }
                                }
                            // A new vertical, non-reversed layout manager is set on every
                            // successful load.
                            recyclerView.layoutManager =
                                LinearLayoutManager(
                                    recyclerView.context,
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )
                        } else {
                            // On an empty result the list and mAddlGuestDetails keep whatever they
                            // held before, and only the no-details message is shown.
                            mActivity.findViewById<LinearLayout>(R.id.adg_no_details_layout).visibility =
                                View.VISIBLE
                        }
                    }
                }
            } else {
                //Network Error
                ToastHelper.showFailToast(
                    mActivity,
                    mActivity.resources.getString(R.string.internet_error)
                )
            }
        }
    }

    /**
     * Returns 1-based positions of modified guests joined by ", ". For example, if guests at
     * indexes 0 and 2 are modified, it returns "#1, #3". If none are modified, or nothing has
     * loaded, it returns an empty string.
     */
    fun isValid(): String {
        var modifiedGuestIndexes = ""
        mAddlGuestDetails.forEachIndexed { index, guestDetails ->
            if (guestDetails.isModified) {
                modifiedGuestIndexes += if (modifiedGuestIndexes.isEmpty()) {
                    "#${index + 1}"
                } else {
                    ", #${index + 1}"
                }
            }
        }
        return modifiedGuestIndexes
    }
}
