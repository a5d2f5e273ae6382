/*
 * Room DAO that stores restaurant lists and reads the outlets linked to an employee id.
 */
package com.app.inreswait.roomdatabase.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenviza.feedback.database.roomentity.OutletInfo
import com.fenviza.feedback.database.roomentity.Restaurant

@Dao
interface RestaurantListsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRestaurants(list: List<Restaurant>)

    /**
     * Returns every outlet row whose employeeId equals the given id; an empty list when none
     * match.
     */
    @Query("SELECT * FROM outlet_info where employeeId=:id")
    fun getPermittedOutlets(id: String): List<OutletInfo>

    /**
     * Rows with an empty restName are skipped, and so are rows with a NULL restName, since NULL !=
     * '' is never true in SQL.
     */
    @Query("SELECT * FROM RestaurantList where restName!=''")
    fun getRestaurantList(): List<Restaurant>

    @Query("DELETE FROM RestaurantList")
    fun deleteAll()
}
