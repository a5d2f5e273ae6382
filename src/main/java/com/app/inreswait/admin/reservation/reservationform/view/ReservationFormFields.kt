/*
 * Gives one shared set of string keys for the reservation form fields. Each value is the field's
 * short lowercase name.
 */
package com.app.inreswait.admin.reservation.reservationform.view

object ReservationFormFields {

    val TABLE = "table"

    val TIME = "time"

    val PAX = "pax"

    val NAME = "name"

    val NUMBER = "number"

    val EMAIL = "email"

    val BDAY = "bday"

    val ANNIV = "anniv"

    val BSOURCE = "bsource"

    val COMMENT = "comment"

    val OTHER = "other"

    val STATUS = "status"

    val GENDER = "gender"

    val NATIONALITY = "nationality"

    val PREFERENCE = "preference"
}
