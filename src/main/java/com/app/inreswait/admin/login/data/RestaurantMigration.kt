/*
 * Plain mutable holder for a restaurant's id, name, migration flag and group id.
 */
package com.app.inreswait.admin.login.data

class RestaurantMigration {
    var _id : String = ""
    var restaurantName : String = ""
    var customer_migration : Boolean = false
    var companyGroupId : String? = ""
}
