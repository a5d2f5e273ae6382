package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

import java.util.Comparator

/**
 * Orders reservations by their registered time string, compared lexicographically.
 */
class RegisterTimeComparator : Comparator<ReservationList> {
		override fun compare(lhs: ReservationList, rhs: ReservationList): Int {
				// String order matches time order only when every registered time uses one
				// fixed-width format.
				return lhs.getmRegisteredTime().compareTo(rhs.getmRegisteredTime())
		}
}
