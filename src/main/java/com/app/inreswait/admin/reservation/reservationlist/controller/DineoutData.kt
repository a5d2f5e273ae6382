/*
 * Integer codes 1 to 5 for booking types, with checks for whether a code is the deal type or the
 * GIRF deal type.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

class DineoutData {

    companion object {
        val DO_REGULAR_BOOKING = 1
        val DO_PREPAID_BOOKING = 2
        val DO_DEAL = 3
        val DO_GIRF_DEAL = 4
        val DO_EVENT = 5


        fun isGirfDeal(doType: Int): Boolean {
            return doType == DO_GIRF_DEAL
        }

        fun isDoDeal(doType: Int): Boolean {
            return doType == DO_DEAL
        }
    }
}
