/*
 * Fixed string names of the app sections that role access permissions are keyed by.
 */
package com.app.inreswait.admin.common

/**
 * Keys of the role access permissions.
 */
object RolePermissionKeys {
    const val SETTINGS = "Settings"
    const val WALKINS = "Waiting and Walkins"
    const val RESERVATIONS = "Reservations"
    const val TABLES = "Tables"
    const val DELIVERY_AND_CATERING = "Delivery and Catering"
    const val ONLINE_ORDERS = "Online Orders"
}
