package com.fenviza.feedback.database.roomentity

data class Restaurant(var _id: String) : Comparable<Restaurant> {
    var restaurantName: String = ""
    var city: String? = ""

    /**
     * Case-insensitive order by city. A null city on either side throws.
     */
    override fun compareTo(other: Restaurant): Int {
        return city?.compareTo(other.city as String, true) as Int
    }
}
