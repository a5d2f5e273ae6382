/*
 * Room row for a restaurant keyed by id, sortable by city with case ignored.
 */
package com.fenviza.feedback.database.roomentity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "RestaurantList")
data class Restaurant(@PrimaryKey @ColumnInfo(name = "restId") var _id: String) : Comparable<Restaurant> {
    /**
     * Column names differ from property names, so queries must use restId and restName.
     */
    @ColumnInfo(name = "restName")
    var restaurantName: String = ""
    var city: String? = ""

    override fun compareTo(other: Restaurant): Int {
        return city?.compareTo(other.city as String, true) as Int
    }
}
