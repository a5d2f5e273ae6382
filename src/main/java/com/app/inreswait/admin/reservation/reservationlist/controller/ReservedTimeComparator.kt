package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

import java.util.Comparator

/**
 * Orders reservations by their reserved time string, compared lexicographically.
 */
class ReservedTimeComparator : Comparator<ReservationList> {
	override fun compare(lhs: ReservationList, rhs: ReservationList): Int {
		// String order matches time order only when every reserved time uses one fixed-width
		// format.
		return lhs.getmReservedTime().compareTo(rhs.getmReservedTime())
	}
}
