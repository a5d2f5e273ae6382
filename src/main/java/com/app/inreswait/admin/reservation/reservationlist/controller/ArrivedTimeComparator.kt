/*
 * Orders reservations by ascending arrival time, except that when either time is 0 the comparison
 * is reversed, so a zero arrival time sorts after any nonzero one.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList
import java.util.Comparator

class ArrivedTimeComparator : Comparator<ReservationList> {
    override fun compare(lhs: ReservationList, rhs: ReservationList): Int {
        val time1 = lhs.getmArrivalTime()
        val time2 = rhs.getmArrivalTime()
        return if (time1 == 0L || time2 == 0L)
            time2!!.compareTo(time1!!)
        else
            time1!!.compareTo(time2!!)
    }
}
