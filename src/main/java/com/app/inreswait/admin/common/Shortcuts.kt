package com.app.inreswait.admin.common

/**
 * App Shortcut intent values.
 *
 * - [TYPE] = "shortcut_type"
 * - Values: 1=Reservation, 2=Pending Reservation, 3=Walk In, 4=Home Delivery, 5=Take Away
 */
object Shortcuts {
    /**
     * Intent extra key. Its value is one of the distinct Int codes below.
     */
    const val TYPE: String = "shortcut_type"
    const val RESERVATION: Int = 1
    const val PENDING_RESERVATION: Int = 2
    const val WALK_IN: Int = 3
    const val HOME_DELIVERY: Int = 4
    const val TAKE_AWAY: Int = 5
}
