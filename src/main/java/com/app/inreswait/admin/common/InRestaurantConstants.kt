package com.app.inreswait.admin.common

/**
 * Keys shared across screens.
 */
object InRestaurantConstants {
    /**
     * Tab flag key of the online orders tab, as read by InResturantUtility.isTabEnabled.
     */
    const val FENVIZA_ORDERS_TAB = "online_orders"
}
