/*
 * Passes guest-detail lookups and guest temperature updates from the UI to an
 * AdditionalGuestRepository built from the application singleton rather than from the Application
 * argument. Results reach the caller only through the callbacks.
 */
package com.app.inreswait.roomdatabase.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestDetails
import com.app.inreswait.admin.common.addlguestdetails.GuestTemperatureUpdate
import com.app.inreswait.roomdatabase.repository.AdditionalGuestRepository

class AdditionalGuestViewModel(application: Application) : AndroidViewModel(application) {

    private val mAdditionalGuestRepository: AdditionalGuestRepository = AdditionalGuestRepository(
        FenviZaWaitApplication.getInstance()
    )

    /**
     * The empty defaults make the repository look up by histId. isRsrv only picks the request key,
     * and only when waitId is non-empty.
     */
    fun fetchAdditionalGuestResponse(
        waitId: String? = "", histId: String? = "",
        isRsrv: Boolean = false, callback: (List<AdditionalGuestDetails>) -> Unit
    ) {
        mAdditionalGuestRepository.fetchAdditionalGuestResponse(
            waitId, histId, isRsrv, callback
        )
    }

    fun updateGuestTemperature(request: GuestTemperatureUpdate, callback: () -> Unit) {
        mAdditionalGuestRepository.updateGuestTemperature(request, callback)
    }
}
