/*
 * Gives the UI restaurant and outlet lists read from the Room repository, each copied into a new
 * ArrayList. The outlet list is filtered by the employee id stored in SessionManager at the time
 * of the call.
 */
package com.app.inreswait.roomdatabase.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.roomdatabase.repository.RestaurantListRepository
import com.fenviza.feedback.database.roomentity.OutletInfo
import com.fenviza.feedback.database.roomentity.Restaurant

class RestaurantListViewModel(application: Application) : AndroidViewModel(application) {
    private val mRepository: RestaurantListRepository

    init {
        mRepository = RestaurantListRepository(FenviZaWaitApplication.getInstance())
    }

    fun getRestaurantListLive(): ArrayList<Restaurant> {
        return ArrayList(mRepository.getRestaurantListLive())
    }

    fun getOutletListLive(): ArrayList<OutletInfo> {
        // The !! throws NullPointerException if the DAO returns null for this employee. An empty
        // list is returned as an empty ArrayList.
        return mRepository.getOutletListLive(SessionManager.employeeId)?.let { ArrayList(it) }!!
    }
}
