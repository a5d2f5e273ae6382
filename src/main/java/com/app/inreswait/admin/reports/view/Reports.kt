/*
 * Mutable holder for one report row: a type id, a module index, cover counts and a display text.
 * Setters fill it piece by piece. The chart builders then read index, id and waitingListCovers to
 * place the counts.
 */
package com.app.inreswait.admin.reports.view

class Reports {
    var reportsData = ArrayList<ReportsData>()
    /**
     * Kept apart from waitingListCovers; it is read and written only through getmDeleteCount and
     * setmDeleteCount.
     */
    private var mDeleteCount: Int = 0
    var reservationCoversCount: Int = 0
    var waitingListCovers: Int = 0
        private set
    var id: Int = 0
        private set
    var coverText: String? = null
        private set
    var coverCount: Int = 0
        private set
    var index: Int = 0
        private set
    var total: Int = 0
        private set
    var repeateCustomerCount: Int = 0
        private set


    /**
     * Call this before setCoverTextForId, which reads id to choose the text.
     */
    fun set_ID(id: Int) {
        this.id = id
    }

    fun setWaitingListCoversCount(waitingListCovers: Int) {
        this.waitingListCovers = waitingListCovers
    }

    /**
     * total accumulates across calls while coverCount keeps only the latest value. For example,
     * calls with 4 and then 6 leave coverCount at 6 and total at 10.
     */
    fun setCoversCount(covers: Int) {
        coverCount = covers
        total += coverCount
    }


    /**
     * Ids other than TYPE_DELETED and TYPE_SEATED leave coverText unchanged, but index is still
     * set.
     */
    fun setCoverTextForId(flag: Int) {
        index = flag
        when (id) {
            TYPE_DELETED -> coverText = "Deleted"
            TYPE_SEATED -> coverText = "Seated"
        }
    }

    fun setRepeatCustomerCount(count: Int) {
        repeateCustomerCount = count
    }

    fun setRepeatCoverText() {
        coverText = "RepeatCovers"
    }

    fun setDeleteCoverText() {
        coverText = "DeleteCovers"
    }

    fun getmDeleteCount(): Int {
        return mDeleteCount
    }

    fun setmDeleteCount(mDeleteCount: Int) {
        this.mDeleteCount = mDeleteCount
    }

    fun setmCoverText(mCoverText: String) {
        coverText = mCoverText
    }

    fun setmModuleIndex(mModuleIndex: Int) {
        index = mModuleIndex
    }

    companion object {

        val _ID = "_id"
        val DATA = "data"
        /**
         * buildWaitingListChart tests only against TYPE_DELETED and treats any other id as seated.
         */
        val TYPE_SEATED = 2
        val TYPE_DELETED = 3

        val WAITLIST_INDEX = 0
        val RESERVATION_INDEX = 1
        val REPEAT_COVERS_INDEX = 2
        val DELETED_COVERS_INDEX = 4
        val DINEOUT_INDEX = 5
        val NATIONALITY_INDEX = 6
        val HNI_INDEX = 7
        val BOOKING_SOURCE_INDEX = 8
        val GENDER_INDEX = 9
        val VIP_INDEX = 8


        val WAITING_LIST_COVERS = "WLCovers"
        val RESERVATION_LIST_COVERS = "RSRVCovers"
        val REPEAT_COVERS = "RepeatCovers"
        val DELETE_COVERS = "DelCovers"
        val DINEOUT_COVERS = "DOCovers"
        val NATIONALITY = "nationality"
        val HNI = "hni"
        val BOOKING_SOURCE = "buksrc"
        val GENDER = "gender"
        val VIP = "vip"

        /**
         * The other ids are offsets from this one: BOOKING_SOURCE_ID is 1, HNI_ID is 2, GENDER_ID
         * is 3 and VIP_ID is 4.
         */
        val NATIONALITY_ID = 0
        val GENDER_ID = NATIONALITY_ID + 3
        val BOOKING_SOURCE_ID = NATIONALITY_ID + 1
        val VIP_ID = NATIONALITY_ID + 4
        val HNI_ID = NATIONALITY_ID + 2
        val MALE = 0
        val FEMALE = 1
    }
}
