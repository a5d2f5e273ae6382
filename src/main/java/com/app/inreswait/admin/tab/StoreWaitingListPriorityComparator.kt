package com.app.inreswait.admin.tab

import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList

/**
 * This class is used for sort arraylist of waitinglist based on priority.
 *
 */
class StoreWaitingListPriorityComparator : Comparator<WaitingList> {

    override fun compare(wl1: WaitingList, wl2: WaitingList): Int {
        // Descending by priority compared as text, so "9" sorts before "10".
        return wl2.priority.toString().compareTo(wl1.priority.toString())
    }
}
