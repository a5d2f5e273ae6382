package com.app.inreswait.admin.events.model

import java.util.Date

/**
 * A guest on an event's list. rsrvStatus holds EventsContract.GUEST_CONFIRMED or
 * GUEST_CONFIRMATION_PENDING, and confirmedCount how many of the guestCount people have arrived.
 */
class Guest(val id: String, var name: String?) {

    var eventId: String? = null
    var phoneNumber: String? = null
    var _v: Int = 0
    var email: String? = null
    var emailSubscription: Int = 0
    var guestCount: Int = 0
    var confirmedCount: Int = 0
    var imported: Int = 0
    var modifiedTime: Long = 0
    var prepaidBill: Double = 0.0
    var rsrvStatus: Int = 0
    var arrivalTime: Date? = null
    var reservedTime: Date? = null
    var registerTime: Date? = null
    var seatedTime: Date? = null
    var type: Int = 0
    var tysent: Int = 0
    var tableName: String? = null
    var tableId: Int = 0
    var autoConfirmed: Int = 0
    var invited: Boolean = false
}
