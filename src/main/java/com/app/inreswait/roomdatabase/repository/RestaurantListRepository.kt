/*
 * Wraps RestaurantListsDao from the Room database singleton for restaurant and outlet data. These
 * calls run on the caller's thread.
 */
package com.app.inreswait.roomdatabase.repository

import android.app.Application

import com.app.inreswait.roomdatabase.ReserveRoomDatabase
import com.app.inreswait.roomdatabase.dao.RestaurantListsDao
import com.fenviza.feedback.database.roomentity.OutletInfo
import com.fenviza.feedback.database.roomentity.Restaurant

class RestaurantListRepository(application: Application) : BaseRepository() {

    private var mRestaurantDao: RestaurantListsDao

    init {
        mRestaurantDao = ReserveRoomDatabase.getInstance(application).restaurantListsDao()

    }

    fun getRestaurantListLive(): List<Restaurant> {
        return mRestaurantDao.getRestaurantList()
    }

    fun saveRestaurantList(restaurantList: List<Restaurant>): List<Restaurant> {
        // Every row is deleted before inserting, so the saved list fully replaces the stored one,
        // and an empty argument clears the table.
        mRestaurantDao.deleteAll()
        restaurantList.forEach {
            // Null or empty cities are set to "Other" on the caller's own objects, so the returned
            // list shows the same change.
            if (it.city.isNullOrEmpty()) {
                it.city = "Other"
            }
        }
        mRestaurantDao.insertRestaurants(restaurantList)
        return restaurantList
    }

    /**
     * Returns the DAO result as is, including null. RestaurantListViewModel turns a null here into
     * an exception.
     */
    fun getOutletListLive(employeeId: String): List<OutletInfo>? {
        return mRestaurantDao.getPermittedOutlets(employeeId)
    }
}
