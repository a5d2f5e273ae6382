/*
 * Drives the reservation list screen of the tab activity. It keeps the reservations last read from
 * the local database and builds every list the screen shows from that one copy: it filters by day,
 * pending state, unassigned tables, section and time slot, then groups the result under slot
 * headers. Data comes either from the server list request, whose answer is merged with unsynced
 * local rows and stored before the database is read again, or straight from the database thread;
 * each read ends in notifyUI on the main thread. Seat, delete, status, notify, call and reminder
 * actions change the item in memory, write the local row off the main thread, and post a server
 * request when the item has a server id and a connection exists. The screen is reached only
 * through ui(), which returns null outside the span from onCreate to onDestroy, so calls made
 * outside that span are dropped.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.database.DatabaseThread
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.pos.DhayanPosRequest
import com.app.inreswait.admin.pos.DinePlanPosRequest
import com.app.inreswait.admin.pos.IDinePosRequest
import com.app.inreswait.admin.pos.PrizmPosRequest
import com.app.inreswait.admin.pos.TorqusPosRequest
import com.app.inreswait.admin.pos.TouchePosRequest
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationErrorListener
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationResponseListener
import com.app.inreswait.admin.reservation.reservationform.controller.RLDeleteErrorListener
import com.app.inreswait.admin.reservation.reservationform.controller.RLDeleteResponseListener
import com.app.inreswait.admin.reservation.reservationform.controller.UpdateReservationResponseListener
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationActivity
import com.app.inreswait.admin.reservation.reservationlist.view.IRLMainUI
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationListFragment
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inreswait.admin.tab.Reminder
import com.app.inreswait.admin.tab.SendTableStatusTask
import com.app.inreswait.admin.table.view.Table
import com.app.inreswait.admin.table.view.TableSection
import com.app.inreswait.admin.usertimeline.controller.IUserInfoListener
import com.app.inreswait.admin.usertimeline.controller.UserTimelineHelper
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails
import com.app.inreswait.admin.walkin.walkinlist.view.CallState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Talks with the reservation list screen: loads the list from the server or the local db, filters
 * it by day, section, time slot and pending state, and performs seat, delete, notify, call and
 * reminder actions. The db work of single actions lives in the task files of this package.
 */
class RLMainController(activity: FenviZaWaitTabActivity, fragment: ReservationListFragment) :
        IRLMainController, IUserInfoListener {

    val LOG_TAG: String = "RLMainController"

    /**
     * Nullable so each entry point can stop with ?: return when no activity is held; request
     * sending, intents, toasts and db access all go through it.
     */
    var mActivity: FenviZaWaitTabActivity? = activity

    /**
     * Every live reservation, as loaded last from the db.
     */
    var mReservationListData: ArrayList<ReservationList> = ArrayList()

    /**
     * Days on or after today that have reservations, filled by ExtractReservationDatesTask.
     */
    var mReservationDates: ArrayList<Date>? = null

    /**
     * The day shown, as dd-MM-yyyy.
     */
    var mCurrentDate: String? = null

    /**
     * Handed to the error listeners of seat, notify, call and logout requests.
     */
    private val mFragment: ReservationListFragment = fragment
    /**
     * Set by setUI and read only through ui(), so a UI that is set but not yet created receives no
     * calls.
     */
    private var mIRLMainUI: IRLMainUI? = null
    /**
     * True from onCreate until onDestroy; it is the gate that ui() checks.
     */
    private var mIsUICreated = false
    /**
     * Makes notifyUI call updateOptionsUI only on the first load the controller receives; later
     * filter changes call updateOptionsUI themselves.
     */
    private var mOptionsUIShown = false

    /**
     * Results computed on the database thread are posted here, so mReservationListData is replaced
     * and the UI is touched only on the main thread.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs single-row writes (history copy, status, notification, call status, reminder) off the
     * main thread.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)

    /**
     * The day every date filter compares against; it changes only through setSelectedDate, which
     * keeps mCurrentDate and the time slot spinner in step with it.
     */
    private var mSelectedDate: Calendar = Calendar.getInstance()
    /**
     * Filter constant from FenviZaWaitConstants; matchesCurrentIndex turns it into a test on each
     * reservation.
     */
    private var mCurrentIndex = FenviZaWaitConstants.TODAY_RESERVATION
    /**
     * 0 means all sections; a value n above 0 selects mTableSection[n - 1], because the section
     * spinner lists an "all sections" entry first.
     */
    private var mTableSectionIndex = 0
    /**
     * Position in mTimeSlots; 0 is the "All slots" entry and turns the slot filter off.
     */
    private var mTimeSlotIndex = 0
    private var mLastSelectedFilter = 0
    /**
     * 0 sorts by reserved time, 1 by arrived time, 2 by registered time; sortGroup treats any
     * other value as 0.
     */
    private var mSortByIndex = 0
    /**
     * When true the day and unassigned filters are skipped and only status 0 items are listed,
     * though section and slot filters still apply.
     */
    private var mIsPendingReservation = false
    /**
     * Set by the extract methods and reported to the screen; the filtering itself depends only on
     * mCurrentIndex.
     */
    private var mIsUnAssignedEnabled = false

    /**
     * While true, sorting and removals re-run search(mSearchQuery) instead of showReservations, so
     * the screen keeps showing only matches.
     */
    private var inSearchMode = false
    private var mSearchQuery: String? = null

    /**
     * Section list from the server; its order is the spinner order after the "all sections" entry.
     */
    private var mTableSection: ArrayList<TableSection> = ArrayList()
    /**
     * Tables delivered by the table tab through notifyTablesData; used only by the grid view and
     * the seat count.
     */
    private var mTablesList: ArrayList<Table> = ArrayList()
    /**
     * Makes extractTableInfoBySection ask the table tab for data only once, even when the answer
     * is an empty list.
     */
    private var mTablesRequested = false

    /**
     * Slots shown in the spinner. Index 0 is the "All slots" entry, so spinner positions and list
     * indexes match, as InResturantUtility.calculateTimeSlot expects.
     */
    private val mTimeSlots: ArrayList<ReservationTimeSlots> = ArrayList()
    /**
     * Slots used when the restaurant is not configured with online slots; the same list applies to
     * every day.
     */
    private var mAllTimeSlots: ArrayList<ReservationTimeSlots> = ArrayList()
    /**
     * Online slots per weekday, looked up with Calendar.DAY_OF_WEEK of the shown day.
     */
    private var mTimeSlotMap: HashMap<Int, ArrayList<ReservationTimeSlots>> = HashMap()
    /**
     * Key the spinner was last filled for: 0 for the offline list, a weekday number for online
     * slots, and -1 to force the next applyTimeSlots to refill.
     */
    private var mTimeSlotsKey = -1

    /**
     * Guest totals per day, index for index with the sorted mReservationDates.
     */
    private var mAllReservationCovers: ArrayList<Int> = ArrayList()

    /**
     * Only the request made by getDataFromServer is kept here, so cancelPullRequest cannot stop
     * the down-sync request.
     */
    private var rlPullRequest: FenviZaJsonArrayRequest? = null
    /**
     * Kept so onDestroy can unregister the same listener that onCreate registered.
     */
    private var mCallState: CallState? = null
    private var mHelper: UserTimelineHelper? = null
    /**
     * Server id of the item whose notification was last sent or checked. The notification
     * callbacks take no id, so the status they store goes to this item.
     */
    private var mNotificationItemID: String? = null
    private var mCallNotificationItem: ReservationList? = null

    init {
        // Puts today into mSelectedDate and mCurrentDate before any load, so the first notifyUI
        // already filters by today.
        setSelectedDate(Calendar.getInstance())
    }

    /**
     * Must be called before onCreate; without a UI, onCreate returns and the controller never
     * opens its gate.
     */
    fun setUI(ui: IRLMainUI) {
        mIRLMainUI = ui
    }

    /**
     * Called from onActivityCreated of ReservationListFragment. The UI loads its first data from
     * its own onCreate, so the controller must accept UI calls from then on.
     */
    fun onCreate() {
        // The UI and the activity are both needed: without either, no call listener is registered
        // and ui() keeps returning null.
        val ui = mIRLMainUI ?: return
        val activity = mActivity ?: return
        ui.attachController(this, activity)
        // The gate opens before ui.onCreate, because the UI loads its first data from its own
        // onCreate and those calls go through ui().
        mIsUICreated = true
        ui.onCreate()

        // CallState is given this controller and is registered as the phone state listener for
        // call changes.
        val callState = CallState(this)
        mCallState = callState
        // Registering for call state can throw SecurityException when the phone permission is not
        // granted; the screen then runs without call-state updates.
        try {
            val phoneManager = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            phoneManager.listen(callState, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: SecurityException) {
            Log.e(LOG_TAG, "call state not available", e)
        }
        // Created here, so getUserTimeline does nothing before onCreate.
        mHelper = UserTimelineHelper()
    }

    fun onResume() {
        ui()?.onResume()
    }

    /**
     * Order matters: the pending pull is cancelled, the call listener is removed, search and
     * notification state are cleared, the UI is told, and only then is the gate closed so the UI
     * still receives its onDestroy.
     */
    fun onDestroy() {
        cancelPullRequest()
        val callState = mCallState
        if (callState != null) {
            try {
                // The nullable cast keeps this step working when the activity is already gone.
                val phoneManager = mActivity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                phoneManager?.listen(callState, PhoneStateListener.LISTEN_NONE)
            } catch (e: SecurityException) {
                Log.e(LOG_TAG, "call state not available", e)
            }
        }
        mCallState = null
        mNotificationItemID = null
        mSearchQuery = null
        inSearchMode = false
        ui()?.onDestroy()
        // From here on, late database posts and network answers find no UI and only update the
        // held data.
        mIsUICreated = false
    }

    /**
     * Single access point to the screen; returns null before onCreate and after onDestroy.
     */
    private fun ui(): IRLMainUI? = if (mIsUICreated) mIRLMainUI else null

    /**
     * A request is dropped without notice when no activity is held, because the request manager is
     * obtained from it.
     */
    private fun sendRequest(request: Request<*>) {
        val activity = mActivity ?: return
        FenviZaNetworkRequestManager.getInstance(activity).sendRequest(request)
    }

    // ------------------------------------------------------------------------------------------
    // Loading
    // ------------------------------------------------------------------------------------------

    override fun getDataFromServer() {
        // Pulls the full reservation list for the restaurant id; RLResponseListener handles the
        // answer with this controller.
        val activity = mActivity ?: return
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/reservationlistitems?restoUqId=" +
                FenviZaWaitApplication.getInstance().resid
        val request = FenviZaJsonArrayRequest(url, null, RLResponseListener(activity, this), RLErrorListener(activity))
        // Kept so cancelPullRequest can stop it; each new call replaces the stored reference.
        rlPullRequest = request
        sendRequest(request)
    }

    /**
     * Same endpoint as getDataFromServer, but the listeners are built with a true flag instead of
     * this controller, and the request is not stored for cancelling.
     */
    override fun downSyncDataFromServer() {
        val activity = mActivity ?: return
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/reservationlistitems?restoUqId=" +
                FenviZaWaitApplication.getInstance().resid
        sendRequest(FenviZaJsonArrayRequest(url, null, RLResponseListener(activity, true), RLErrorListener(activity, true)))
    }

    /**
     * Cancels only the most recent getDataFromServer request; onDestroy and setEditMode call it.
     */
    override fun cancelPullRequest() {
        rlPullRequest?.cancel()
    }

    /**
     * Reads the reservation table on the database thread and shows it on the main thread.
     */
    override fun getDataFromDB() {
        // GetDataFromDBTask reads on the database thread; the list is then handed to the main
        // thread, where notifyUI replaces mReservationListData.
        DatabaseThread.execute {
            val list = GetDataFromDBTask(this).call()
            mMainHandler.post { notifyUI(list, false) }
        }
    }

    override fun notifyUIWithDB() {
        getDataFromDB()
    }

    /**
     * Reached from the list response on a background thread. With the new sync, unsynced local
     * rows are merged into the server list before the activity stores it.
     */
    override fun notifyDataFromServer(mReservationList: ArrayList<ReservationList>?) {
        // A null server answer is treated as an empty list.
        val serverList = mReservationList ?: ArrayList()
        DatabaseThread.execute {
            // Skipped when the activity is gone, because the tasks need it for database access.
            if (mActivity != null) {
                // With the new sync the held copy is first replaced from the database on this
                // thread, so the task works from the current local rows rather than the list shown
                // last.
                if (FenviZaWaitApplication.getInstance().getisNewSyncEnabled()) {
                    mReservationListData = GetDataFromDBTask(this).call()
                }
                NotifyDataFromServerTask(this, serverList).run()
            }
        }
    }

    /**
     * The activity has stored the server list; the db is read back so local ids match the rows.
     */
    override fun notifyUIFromServer(rsrvList: ArrayList<ReservationList>?, removeAll: Boolean) {
        // removeAll empties the held list at once; the database read that follows replaces it in
        // either case.
        if (removeAll) {
            mReservationListData = ArrayList()
        }
        getDataFromDB()
    }

    /**
     * The list is stored even without a UI, so filters applied after onCreate already have data.
     */
    override fun notifyUI(mReservationList: ArrayList<ReservationList>?, isRefreshing: Boolean) {
        mReservationListData = mReservationList ?: ArrayList()
        val ui = ui() ?: return
        // The grid view shows tables rather than rows, so its table marks are rebuilt before the
        // list is redrawn.
        if (ui.isViewModeGridView()) {
            extractTableInfoBySection()
        }
        showReservations()
        if (!mOptionsUIShown) {
            mOptionsUIShown = true
            ui.updateOptionsUI(mCurrentIndex)
        }
    }

    /**
     * A non-null date is shown by the UI first; the list is read from the database in either case.
     */
    override fun refreshReservationUI(date: String?) {
        if (date != null) {
            ui()?.refresh(date)
        }
        getDataFromDB()
    }

    override fun displayRefreshButton() {
        // With the tab activity in the background the list is pulled at once; otherwise only the
        // refresh button is shown.
        if (!FenviZaWaitApplication.getInstance().getuiTabActivityInForeground()) {
            getDataFromServer()
        } else {
            ui()?.displayRefreshButton()
        }
    }

    /**
     * Both this call and a tapped notification can start the blinking loop; the blinkAllowed flag
     * keeps a single loop running.
     */
    override fun displayPendingBlinkButton() {
        val activity = mActivity ?: return
        // Already blinking (a tapped notification starts it too): a second loop would undo it.
        if (activity.blinkAllowed) return
        // Set before the loop is started, so a call arriving during blinkPendingContainer returns
        // early.
        activity.blinkAllowed = true
        activity.blinkPendingContainer()
    }

    override fun getReservationListData(): ArrayList<ReservationList> {
        return mReservationListData
    }

    /**
     * Finds the first item whose server id or local id equals rsrvId, ignoring case, so either
     * kind of id is accepted; null id or no match gives null.
     */
    override fun getReservationItem(rsrvId: String?): ReservationList? {
        if (rsrvId == null) return null
        for (reservation in mReservationListData) {
            if (rsrvId.equals(reservation.m_ID, ignoreCase = true) || rsrvId.equals(reservation.localId, ignoreCase = true)) {
                return reservation
            }
        }
        return null
    }

    // ------------------------------------------------------------------------------------------
    // Filtering and display
    // ------------------------------------------------------------------------------------------

    override fun getCurrentDate(): String? {
        return mCurrentDate
    }

    override fun getCurrentIndex(): Int {
        return mCurrentIndex
    }

    /**
     * Only stores the filter; the list is not redrawn until a method calls showReservations.
     */
    override fun setCurrentFilter(inFilter: Int) {
        mCurrentIndex = inFilter
    }

    override fun setLastSelectedFilter(mTab: Int) {
        mLastSelectedFilter = mTab
    }

    override fun setTableSectionIndex(sectionIndex: Int) {
        mTableSectionIndex = sectionIndex
    }

    override fun setTimeSlotIndex(timeSlotIndex: Int) {
        mTimeSlotIndex = timeSlotIndex
    }

    override fun getTableSectionIndex(): Int {
        return mTableSectionIndex
    }

    override fun getTimeSlotIndex(): Int {
        return mTimeSlotIndex
    }

    override fun setSortByIndex(mIndex: Int) {
        mSortByIndex = mIndex
    }

    /**
     * Returns to all sections and all slots without redrawing.
     */
    override fun resetFilterIndex() {
        mTableSectionIndex = 0
        mTimeSlotIndex = 0
    }

    override fun setUnAssignedEnable(b: Boolean) {
        mIsUnAssignedEnabled = b
    }

    override fun isUnAssignedEanbled(): Boolean {
        return mIsUnAssignedEnabled
    }

    override fun isPendingReservation(): Boolean {
        return mIsPendingReservation
    }

    /**
     * Pending mode lists the unconfirmed requests (status 0) of every day.
     */
    override fun setPendingReservationMode(b: Boolean) {
        // Only the flag and the UI mode change here; the list is redrawn by the next call to
        // showReservations.
        mIsPendingReservation = b
        ui()?.resetNormalMode(!b)
    }

    override fun extractTodayList(tab: Int) {
        // Today at the current time; isOnSelectedDate compares only the day, so the time of day
        // does not matter.
        showDay(Calendar.getInstance(), tab)
    }

    override fun extractTommList(tab: Int) {
        val tomorrow = Calendar.getInstance()
        // Calendar.add rolls month and year over, so the last day of a month moves to the first of
        // the next.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)
        showDay(tomorrow, tab)
    }

    /**
     * Keeps the selected day, so a later day-based filter still knows which day was shown last.
     */
    override fun extractAll(tab: Int) {
        mCurrentIndex = tab
        mIsUnAssignedEnabled = false
        showReservations()
        ui()?.updateOptionsUI(tab)
    }

    override fun extractSelectedDate(year: Int, month: Int, day: Int) {
        // Calendar.set keeps the current time of day and uses months from 0, so month 0 is
        // January; the day is then shown with the calendar filter constant.
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        extractSelectedDate(calendar, FenviZaWaitConstants.CALENDAR_RESERBVATION)
    }

    /**
     * The second argument is stored as the filter index, not as the time slot index.
     */
    override fun extractSelectedDate(inDate: Calendar?, timeSlotIndex: Int) {
        mCurrentIndex = timeSlotIndex
        mIsUnAssignedEnabled = false
        // A null day falls back to today, which also refills the slot spinner when the weekday
        // changes.
        setSelectedDate(inDate ?: Calendar.getInstance())
        showReservations()
        ui()?.updateCalendarUI()
        ui()?.updateOptionsUI(timeSlotIndex)
    }

    override fun extractUnAssignedReservations() {
        // Unassigned on the selected day only; the next method drops the day filter.
        mCurrentIndex = FenviZaWaitConstants.UNASSIGNED_RESERVATION
        mIsUnAssignedEnabled = true
        showReservations()
        ui()?.updateOptionsUI(mCurrentIndex)
    }

    override fun extractAllUnAssignedReservations() {
        mCurrentIndex = FenviZaWaitConstants.ALL_UNASSIGNED_RESERVATION
        mIsUnAssignedEnabled = true
        showReservations()
        ui()?.updateOptionsUI(mCurrentIndex)
    }

    /**
     * Stores the section index from the spinner and redraws at once.
     */
    override fun extractReservationBySection(tab: Int) {
        mTableSectionIndex = tab
        showReservations()
    }

    /**
     * Stores the slot index from the spinner and redraws at once.
     */
    override fun extractReservationBasedOnTmeSlot(tab: Int) {
        mTimeSlotIndex = tab
        showReservations()
    }

    /**
     * A calendar day goes back through the UI, which shows the picker when no day was picked yet.
     */
    override fun extractReservationBasedOnLastFilter() {
        // Outside pending mode the calendar filter goes back through the UI, which may show the
        // date picker instead of redrawing.
        if (mCurrentIndex == FenviZaWaitConstants.CALENDAR_RESERBVATION && !mIsPendingReservation) {
            ui()?.showCalendar()
        } else {
            showReservations()
        }
    }

    /**
     * The sort applies inside each slot group; the list shown is rebuilt from the current filter.
     */
    override fun sortReservationBasedOnFilter(timeSlotIndex: Int, inReservationList: ArrayList<Any>?) {
        // The argument is stored as the sort index, and the list is rebuilt from
        // mReservationListData instead of the list passed in.
        mSortByIndex = timeSlotIndex
        // In search mode the search runs again, so the re-sorted result stays limited to the
        // query.
        if (inSearchMode) {
            search(mSearchQuery)
        } else {
            showReservations()
        }
    }

    /**
     * Shared by the today and tomorrow filters: it sets the filter and the day, redraws, then
     * updates the option buttons.
     */
    private fun showDay(day: Calendar, tab: Int) {
        mCurrentIndex = tab
        mIsUnAssignedEnabled = false
        setSelectedDate(day)
        showReservations()
        ui()?.updateOptionsUI(tab)
    }

    /**
     * Keeps three things in step: the Calendar used by the filters, mCurrentDate as two-digit day,
     * two-digit month and four-digit year, and the slot spinner for that weekday.
     */
    private fun setSelectedDate(day: Calendar) {
        mSelectedDate = day
        // Locale.US keeps the digits ASCII whatever the device language, so the string sent to the
        // add form has a fixed form.
        mCurrentDate = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.time)
        applyTimeSlots(day)
    }

    /**
     * The pending count is taken over all held items, not over the filtered list, so the badge
     * ignores day, section and slot.
     */
    private fun showReservations() {
        val ui = ui() ?: return
        ui.setPendingReservationCount(countPendingReservations())
        ui.notifyUI(buildDisplayList(getFilteredReservations()))
    }

    /**
     * Counts status 0 items over every day; for example three status 0 items spread over two days
     * give 3.
     */
    private fun countPendingReservations(): Int {
        var count = 0
        for (reservation in mReservationListData) {
            if (reservation.reservationStatus == 0) count++
        }
        return count
    }

    /**
     * Pending mode replaces the day test with the status 0 test; section and slot tests apply in
     * both modes.
     */
    private fun getFilteredReservations(): ArrayList<ReservationList> {
        val result = ArrayList<ReservationList>()
        for (reservation in mReservationListData) {
            if (mIsPendingReservation) {
                if (reservation.reservationStatus != 0) continue
            } else if (!matchesCurrentIndex(reservation)) {
                continue
            }
            if (!matchesSection(reservation) || !matchesTimeSlot(reservation)) continue
            result.add(reservation)
        }
        return result
    }

    /**
     * Today, tomorrow and calendar filters all fall to the else branch, because the caller has
     * already put that day into mSelectedDate.
     */
    private fun matchesCurrentIndex(reservation: ReservationList): Boolean {
        return when (mCurrentIndex) {
            FenviZaWaitConstants.ALL_RESERVATION -> true
            FenviZaWaitConstants.ALL_UNASSIGNED_RESERVATION -> isUnassigned(reservation)
            FenviZaWaitConstants.UNASSIGNED_RESERVATION -> isUnassigned(reservation) && isOnSelectedDate(reservation)
            else -> isOnSelectedDate(reservation)
        }
    }

    private fun isUnassigned(reservation: ReservationList): Boolean {
        // A table id that is null, empty or only whitespace counts as unassigned.
        return reservation.tableId == null || reservation.tableId.trim().isEmpty()
    }

    private fun isOnSelectedDate(reservation: ReservationList): Boolean {
        val millis = reservation.reservedTimeInMillis
        // An item with no reserved time (0) never matches any day.
        if (millis == 0L) return false
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return InResturantUtility.isSameDate(calendar, mSelectedDate)
    }

    private fun matchesSection(reservation: ReservationList): Boolean {
        // An index of 0, or one beyond the current section list, counts as all sections. For
        // example index 2 compares mTableSection[1].id with the item's tableSection.
        if (mTableSectionIndex <= 0 || mTableSectionIndex > mTableSection.size) return true
        return mTableSection[mTableSectionIndex - 1].id == reservation.tableSection
    }

    private fun matchesTimeSlot(reservation: ReservationList): Boolean {
        // Index 0, or an index left over from a longer slot list, counts as all slots; an item
        // without a reserved time is excluded once a slot is chosen.
        if (mTimeSlotIndex <= 0 || mTimeSlotIndex >= mTimeSlots.size) return true
        val millis = reservation.reservedTimeInMillis
        if (millis == 0L) return false
        // A first element of -1 from getSlotRange means the reserved time lies outside slot
        // mTimeSlotIndex.
        return InResturantUtility.getSlotRange(mTimeSlots, Date(millis), mTimeSlotIndex)[0] != -1
    }

    /**
     * Groups the items under Long headers (the end of their slot on their day, or the hour when no
     * slot holds them), headers ascending, and numbers the items in the order shown.
     */
    private fun buildDisplayList(list: List<ReservationList>): ArrayList<Any> {
        // Items are collected per header key; the keys are sorted afterwards, so the order in
        // which items arrive does not decide the header order.
        val groups = LinkedHashMap<Long, ArrayList<ReservationList>>()
        for (reservation in list) {
            val key = slotKey(reservation)
            var group = groups[key]
            if (group == null) {
                group = ArrayList()
                groups[key] = group
            }
            group.add(reservation)
        }
        val keys = ArrayList(groups.keys)
        // Long keys are times in milliseconds, so headers on different days sort by day first.
        Collections.sort(keys)
        val display = ArrayList<Any>()
        // Numbering runs across groups: three items under the first header get 1 to 3, and the
        // next header's items continue from 4.
        var serialNo = 1
        for (key in keys) {
            // Each key was taken from the map, so the lookup always finds its group.
            val group = sortGroup(groups[key]!!)
            display.add(key)
            for (reservation in group) {
                // The number is written onto the shared item object, so it always reflects the
                // list built last, which may be a search result.
                reservation.setSNo(serialNo++)
                display.add(reservation)
            }
        }
        return display
    }

    /**
     * With only the "All slots" entry (size 1) no slot lookup is made. For example a reservation
     * at 19:40 with no matching slot gets the 19:00 header of its day.
     */
    private fun slotKey(reservation: ReservationList): Long {
        val date = Date(reservation.reservedTimeInMillis)
        val slot = if (mTimeSlots.size > 1) InResturantUtility.calculateTimeSlot(mTimeSlots, date, 0) else intArrayOf(-1, -1)
        val calendar = Calendar.getInstance()
        calendar.time = date
        // A matched slot gives hour and minute for the header, so all items of one slot on one day
        // share a key.
        if (slot[0] != -1) {
            calendar.set(Calendar.HOUR_OF_DAY, slot[0])
            calendar.set(Calendar.MINUTE, slot[1])
        } else {
            calendar.set(Calendar.MINUTE, 0)
        }
        // Seconds and milliseconds are cleared so items in the same slot or hour produce equal
        // keys.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Sort by index: 0 reserved time, 1 arrived time, 2 registered time. Items without the sort
     * time keep their order at the end.
     */
    private fun sortGroup(group: ArrayList<ReservationList>): ArrayList<ReservationList> {
        // Items lacking the chosen time are split off before sorting, so the comparators only see
        // items that have it.
        val withTime = ArrayList<ReservationList>()
        val withoutTime = ArrayList<ReservationList>()
        for (reservation in group) {
            val hasTime = when (mSortByIndex) {
                1 -> reservation.getmArrivalTime() != null
                2 -> reservation.getmRegisteredTime() != null
                else -> reservation.getmReservedTime() != null
            }
            if (hasTime) withTime.add(reservation) else withoutTime.add(reservation)
        }
        when (mSortByIndex) {
            // Collections.sort is stable, so items with equal times keep their list order.
            1 -> Collections.sort(withTime, ArrivedTimeComparator())
            2 -> Collections.sort(withTime, RegisterTimeComparator())
            else -> Collections.sort(withTime, ReservedTimeComparator())
        }
        // Items without the sort time follow in the order they came.
        withTime.addAll(withoutTime)
        return withTime
    }

    // ------------------------------------------------------------------------------------------
    // Search
    // ------------------------------------------------------------------------------------------

    override fun search(searchString: String?) {
        // The raw query is stored for later re-runs, while the trimmed text is searched.
        inSearchMode = true
        mSearchQuery = searchString
        val query = searchString?.trim()
        // An empty query shows the whole filtered list and stays in search mode until stopSearch.
        if (query.isNullOrEmpty()) {
            ui()?.notifySearchResult(buildDisplayList(getFilteredReservations()))
        } else if (TextUtils.isDigitsOnly(query)) {
            searchPhoneNumber(query)
        } else {
            searchName(query)
        }
    }

    /**
     * Searches only inside the current filters, as a plain substring of the stored phone number.
     */
    override fun searchPhoneNumber(phoneNumber: String?) {
        val query = phoneNumber ?: return
        val result = ArrayList<ReservationList>()
        for (reservation in getFilteredReservations()) {
            val phone = reservation.getmPhonenumber()
            if (phone != null && phone.contains(query)) result.add(reservation)
        }
        ui()?.notifySearchResult(buildDisplayList(result))
    }

    /**
     * Case-insensitive substring of the customer name, also limited to the current filters.
     */
    override fun searchName(strName: String?) {
        val query = strName ?: return
        val result = ArrayList<ReservationList>()
        for (reservation in getFilteredReservations()) {
            val name = reservation.getmCustomerName()
            if (name != null && name.contains(query, ignoreCase = true)) result.add(reservation)
        }
        ui()?.notifySearchResult(buildDisplayList(result))
    }

    /**
     * Redraws only when a search was active; otherwise it does nothing.
     */
    override fun stopSearch() {
        if (inSearchMode) {
            inSearchMode = false
            mSearchQuery = null
            showReservations()
        }
    }

    override fun isSearchMode(): Boolean {
        return inSearchMode
    }

    override fun getSearchQuery(): String? {
        return mSearchQuery
    }

    // ------------------------------------------------------------------------------------------
    // Calendar
    // ------------------------------------------------------------------------------------------

    /**
     * Collects the days with reservations and their covers, then opens the calendar.
     */
    override fun getFutureReservation() {
        // The task runs on the database thread; the calendar is enabled on the main thread only
        // after it has finished.
        DatabaseThread.execute {
            ExtractReservationDatesTask(this).run()
            mMainHandler.post { ui()?.enableCalendarUI() }
        }
    }

    override fun getAllReservationDates(): Collection<Date> {
        // Before ExtractReservationDatesTask has run, an empty list is returned.
        return mReservationDates ?: ArrayList()
    }

    override fun getAllReservationCovers(): ArrayList<Int> {
        return mAllReservationCovers
    }

    /**
     * True when the day of the given calendar is already in mReservationDates.
     */
    fun checkDate(cal: Calendar): Boolean {
        // Without collected dates every day counts as unknown; only the day is compared, not the
        // time.
        val dates = mReservationDates ?: return false
        for (date in dates) {
            val known = Calendar.getInstance()
            known.time = date
            if (InResturantUtility.isSameDate(known, cal)) return true
        }
        return false
    }

    /**
     * Sorts mReservationDates and sums the guests of each of those days, index for index.
     */
    fun extractAllReservationCovers() {
        // Sorting in place reorders mReservationDates itself, which keeps the covers aligned with
        // it. For example, dates held as [D2, D1] become [D1, D2], and reservations of 2 and 4
        // guests on D1 give covers[0] = 6.
        val dates = mReservationDates ?: ArrayList()
        Collections.sort(dates)
        val covers = ArrayList<Int>()
        for (date in dates) {
            val day = Calendar.getInstance()
            day.time = date
            var total = 0
            for (reservation in mReservationListData) {
                val millis = reservation.reservedTimeInMillis
                // Items without a reserved time belong to no day and add nothing.
                if (millis == 0L) continue
                val reserved = Calendar.getInstance()
                reserved.timeInMillis = millis
                if (InResturantUtility.isSameDate(reserved, day)) total += reservation.getmGroupCount()
            }
            covers.add(total)
        }
        mAllReservationCovers = covers
    }

    // ------------------------------------------------------------------------------------------
    // Time slots and sections
    // ------------------------------------------------------------------------------------------

    override fun getTimeSlotsFromServer() {
        // Two endpoints: without online slots a plain array of slots is fetched; with them an
        // object covering every day is fetched, and its answer reaches the online slots listener.
        val activity = mActivity ?: return
        val resId = FenviZaWaitApplication.getInstance().resid
        if (!FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots) {
            val url = FenviZaNetworkRequestManager.serverURL + "/admin/getTimeslots?restoUqId=" + resId
            sendRequest(FenviZaJsonArrayRequest(url, null, RLTimeSlotsResponseListener(this), RLErrorListener(activity)))
        } else {
            val url = FenviZaNetworkRequestManager.serverURL + "/admin/getTimeslotsForWeb?day=all&restoUqId=" + resId
            sendRequest(FenviZaJsonObjectRequest(url, null, RLOnlineTimeSlotsResponseListener(this), RLErrorListener(activity)))
        }
    }

    /**
     * Which field is filled depends on the same online flag that applyTimeSlots reads.
     */
    override fun setTimeSLots(inTimeSlot: InRestaurantCommonResultData.ReservationListTimeSlots?) {
        val slots = inTimeSlot ?: return
        if (FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots) {
            mTimeSlotMap = slots.mReservationOnlineTimeSlots ?: HashMap()
        } else {
            // Copied, so later changes to the result object do not change the held list.
            mAllTimeSlots = ArrayList(slots.mReservationTimeSlots ?: ArrayList())
        }
        // Resetting the key makes applyTimeSlots refill the spinner even when the weekday has not
        // changed.
        mTimeSlotsKey = -1
        applyTimeSlots(mSelectedDate)
    }

    /**
     * Online slots differ per weekday, so the spinner is refilled when the shown weekday changes.
     */
    private fun applyTimeSlots(day: Calendar) {
        // Offline slots always use key 0, so after the first fill they are refilled only after
        // setTimeSLots. Online, showing a Monday uses mTimeSlotMap for Monday's DAY_OF_WEEK value,
        // and moving to another Monday returns here without work.
        val online = FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots
        val key = if (online) day.get(Calendar.DAY_OF_WEEK) else 0
        if (key == mTimeSlotsKey) return
        mTimeSlotsKey = key
        // Copied before sorting, so the stored map or list keeps its own order.
        val source = ArrayList(if (online) mTimeSlotMap[key] ?: ArrayList() else mAllTimeSlots)
        Collections.sort(source)
        mTimeSlots.clear()
        // The placeholder at index 0 keeps spinner positions equal to mTimeSlots indexes.
        mTimeSlots.add(ReservationTimeSlots("", ALL_SLOTS))
        val labels = ArrayList<String>()
        labels.add(ALL_SLOTS)
        for (slot in source) {
            try {
                // Start and end are parsed into hour and minute; a slot whose times fail to parse
                // is left out of both the slot list and the labels, so positions stay matched.
                slot.setStartHourOfDay(InResturantUtility.getHourOfDay(slot.startTime), InResturantUtility.getMinsOfDay(slot.startTime))
                slot.setEndtHourOfDay(InResturantUtility.getHourOfDay(slot.endTime), InResturantUtility.getMinsOfDay(slot.endTime))
            } catch (e: Exception) {
                Log.e(LOG_TAG, "time slot without times: " + slot.name, e)
                continue
            }
            mTimeSlots.add(slot)
            labels.add(slot.name + " (" + slot.startTimeInHourMin + " - " + slot.endTimeInHourMin + ")")
        }
        // A new day with fewer slots resets the choice; for example index 4 when the new day has
        // two slots (size 3) becomes 0.
        if (mTimeSlotIndex >= mTimeSlots.size) mTimeSlotIndex = 0
        ui()?.setTimeSlots(labels.toTypedArray())
    }

    /**
     * Label of a slot header: the slot whose end is this time, otherwise the time itself.
     */
    override fun getTimeSlotWithDate(toDate: Date?): String {
        // Index 0 is skipped because the placeholder has no times; the first slot that yields text
        // wins, otherwise a 12-hour time such as "09:00 PM" is shown.
        val date = toDate ?: return ""
        for (i in 1 until mTimeSlots.size) {
            val text = InResturantUtility.getSlotRangeText(mTimeSlots, date, i)
            if (text != null) return text
        }
        return SimpleDateFormat("hh:mm a", Locale.US).format(date)
    }

    /**
     * The section list answer reaches RLTableSectionResponseListener.
     */
    override fun getTableSectionFromServer() {
        val activity = mActivity ?: return
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/getAllSections?restoUqId=" +
                FenviZaWaitApplication.getInstance().resid
        sendRequest(FenviZaJsonObjectRequest(url, null, RLTableSectionResponseListener(this), RLErrorListener(activity)))
    }

    override fun setTableSection(inTableSection: ArrayList<TableSection>?) {
        mTableSection = inTableSection ?: ArrayList()
        val names = ArrayList<String>()
        // The "all sections" string goes first, so spinner position n maps to mTableSection[n -
        // 1]; a missing name is shown as an empty label.
        names.add(mActivity?.getString(R.string.all_sections) ?: "")
        for (section in mTableSection) {
            names.add(section.name ?: "")
        }
        // An index beyond the new list falls back to all sections.
        if (mTableSectionIndex >= names.size) mTableSectionIndex = 0
        ui()?.setTableSection(names.toTypedArray())
    }

    // ------------------------------------------------------------------------------------------
    // Tables (grid view)
    // ------------------------------------------------------------------------------------------

    override fun notifyTablesData(mTableList: ArrayList<Table>?) {
        // The seat count is refreshed whenever tables arrive; the grid is redrawn only when it is
        // the visible view.
        mTablesList = mTableList ?: ArrayList()
        calculateTableSectionCount()
        if (ui()?.isViewModeGridView() == true) {
            extractTableInfoBySection()
        }
    }

    /**
     * Shows the tables per section and marks those held by the reservations of the shown day (and
     * slot). Without table data the table tab is asked to load it; it answers via notifyTablesData.
     */
    override fun extractTableInfoBySection() {
        // The table tab is asked once; work goes on with the empty list, so sections appear
        // without tables until notifyTablesData runs.
        if (mTablesList.isEmpty() && !mTablesRequested) {
            mTablesRequested = true
            mActivity?.askTableToFetchFromDB()
        }
        // Every known section gets a bucket in server order, even without tables; tables of an
        // unknown section get buckets appended after them. Buckets are keyed by section name.
        val sectionsMap = LinkedHashMap<String, ArrayList<Table>>()
        for (section in mTableSection) {
            sectionsMap[section.name ?: ""] = ArrayList()
        }
        for (table in mTablesList) {
            val name = table.section ?: ""
            var tables = sectionsMap[name]
            if (tables == null) {
                tables = ArrayList()
                sectionsMap[name] = tables
            }
            tables.add(table)
        }
        val markedTables = ArrayList<Table>()
        // Only reservations on the shown day and inside the chosen slot mark tables.
        for (reservation in mReservationListData) {
            if (!isOnSelectedDate(reservation) || !matchesTimeSlot(reservation)) continue
            val tableIds = InResturantUtility.convertStringToArray(reservation.tableId) ?: continue
            for (tableId in tableIds) {
                for (table in mTablesList) {
                    // A table marked once keeps the reserved time of the first reservation, in
                    // list order, that holds it.
                    if (tableId == table._ID && !markedTables.contains(table)) {
                        table.setRevTime(reservation.getmReservedTime())
                        markedTables.add(table)
                    }
                }
            }
        }
        // Real table states are shown only for today without a slot; otherwise free and reserved.
        val today = Calendar.getInstance()
        // True when a slot is chosen or another day is shown; only today with all slots uses the
        // real table states.
        val allGreen = mTimeSlotIndex > 0 || !InResturantUtility.isSameDate(today, mSelectedDate)
        ui()?.updateTablesView(sectionsMap, markedTables, allGreen)
    }

    /**
     * Seats of the tables in the chosen section (all sections for index 0).
     */
    override fun calculateTableSectionCount() {
        // Sections are matched by name here, while matchesSection matches by id. For example index
        // 1 selects mTableSection[0]; tables of 4 and 2 seats in it give 6.
        val sectionName = if (mTableSectionIndex > 0 && mTableSectionIndex <= mTableSection.size)
            mTableSection[mTableSectionIndex - 1].name else null
        var total = 0
        for (table in mTablesList) {
            if (sectionName == null || sectionName == table.section) total += table.tablecapacity
        }
        ui()?.setTotalTablesCountBySection(total)
    }

    // ------------------------------------------------------------------------------------------
    // Edit, seat and delete
    // ------------------------------------------------------------------------------------------

    override fun setEditMode(inEditMode: Any?) {
        // Anything that is not a ReservationList is ignored.
        val reservation = inEditMode as? ReservationList ?: return
        val activity = mActivity ?: return
        val intent = Intent(activity, AddReservationActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("editDetails", reservation)
        // The form is told whether the item was opened from pending mode.
        bundle.putBoolean("fromPending", mIsPendingReservation)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The form answers the tab activity with REQUEST_CODE_ADD_RESERVATION; the pending list
        // pull is cancelled after it is started.
        activity.startActivityForResult(intent, FenviZaWaitConstants.REQUEST_CODE_ADD_RESERVATION)
        cancelPullRequest()
    }

    override fun handleAddRL() {
        val activity = mActivity ?: return
        val intent = Intent(activity, AddReservationActivity::class.java)
        val bundle = Bundle()
        // The new form gets the shown day as its default date.
        bundle.putString("reservationDate", mCurrentDate)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivityForResult(intent, FenviZaWaitConstants.REQUEST_CODE_ADD_RESERVATION)
    }

    /**
     * Marks the reservation seated (status 2) at the chosen tables. When online and synced the
     * server and the POS are told; the row then moves to history and the tables become occupied.
     */
    override fun handleSeatedItem(mItem: ReservationList?) {
        val reservation = mItem ?: return
        // Status and times are set on the item before the server id is read, so the request and
        // the history row carry them.
        reservation.setStatus(2)
        // The seated time is stored as a GMT string in the server format.
        reservation.setmSeatedTime(currentServerTime())
        val modifiedTime = System.currentTimeMillis()
        reservation.setmModifiedTime(modifiedTime)
        // Read from the database by local id, so a server id confirmed after the list was loaded
        // is still found.
        val guestId = getServerId(reservation)

        // Without a connection or a server id, nothing is sent and only the local changes below
        // are made.
        if (InResturantUtility.isNetworkAvailable() && !guestId.isNullOrBlank()) {
            val request = JSONObject()
            try {
                request.put("restoUqId", FenviZaWaitApplication.getInstance().resid)
                request.put("reservationlistid", guestId)
                request.put("status", 2)
                // JSONObject.put with a null value removes the key, so tableName, valets and the
                // tag fields are left out when empty, while tableId always gets at least an empty
                // array.
                request.put("tableName", toJsonArray(reservation.tableName))
                request.put("valets", toJsonArray(reservation.valetIds))
                request.put("custTags", toJsonArray(reservation.getmCustomerTags()))
                request.put("tags", toJsonArray(reservation.getmTags()))
                request.put("tableId", toJsonArray(reservation.tableId) ?: JSONArray())
                request.put("vip", reservation.getiVip())
                request.put("gender", reservation.getiGender())
                val birthday = reservation.getmBirthday()
                // The birthday is sent only when it is set to a positive time.
                if (birthday != null && birthday.time > 0) {
                    request.put("bday", birthday.time)
                }
                request.put("modifiedtime", modifiedTime)
                request.put("clientLocalId", reservation.localId)
                request.put("rsrvSeatSrc", 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val url = FenviZaNetworkRequestManager.serverURL + API_REMOVE_RESERVATION
            sendRequest(FenviZaJsonObjectRequest(url, request, RLMainResponseListener(this, reservation),
                    RLMainErrorListener(mFragment, reservation)))
            // The POS is told only on this online path.
            notifyPosOfSeating(reservation)
        }

        // Marked unsynced before the database work, so the history row is written as unsynced.
        reservation.setSynced(false)
        DatabaseThread.execute {
            // The history row is written, then the live row is deleted and the screen drops the
            // item on the main thread; an empty string stands for a missing server id.
            HandleSeatedItemTask(this, reservation, guestId ?: "").run()
            deleteDataFromDB(reservation, true)
        }

        val activity = mActivity
        // One table status task per non-empty table id, whether or not the server was reached.
        val tableIds = InResturantUtility.convertStringToArray(reservation.tableId)
        if (activity != null && tableIds != null) {
            for (tableId in tableIds) {
                if (tableId.isNotEmpty()) SendTableStatusTask(tableId, 3, activity).execute()
            }
        }
        // Flags the history tab so it reloads reservations.
        FenviZaWaitTabActivity.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.RESERVATION)
    }

    /**
     * Marks the reservation removed (status 3) with the reason set on it by the delete dialog.
     * The history copy is written at once; the server is told when online and synced.
     */
    override fun handleDeleteItem(mItem: ReservationList?) {
        val reservation = mItem ?: return
        // Status 3 with the removal time written into the seated time field.
        reservation.setStatus(3)
        reservation.setmSeatedTime(currentServerTime())
        val modifiedTime = System.currentTimeMillis()
        reservation.setmModifiedTime(modifiedTime)
        val guestId = getServerId(reservation)

        reservation.setSynced(false)
        // The history copy is written on the IO scope while the request below is built and sent.
        mScope.launch { saveDataToDbTask(reservation, this@RLMainController) }

        if (InResturantUtility.isNetworkAvailable() && !guestId.isNullOrBlank()) {
            // deleteReason is set on the item by the delete dialog before this call.
            val deleteReason = reservation.deleteReason
            val request = JSONObject()
            try {
                request.put("restoUqId", FenviZaWaitApplication.getInstance().resid)
                request.put("reservationlistid", guestId)
                request.put("status", 3)
                request.put("tableName", toJsonArray(reservation.tableName) ?: JSONArray())
                request.put("valets", toJsonArray(reservation.valetIds) ?: JSONArray())
                request.put("custTags", toJsonArray(reservation.getmCustomerTags()))
                request.put("tags", toJsonArray(reservation.getmTags()))
                request.put("tableId", toJsonArray(reservation.tableId) ?: JSONArray())
                request.put("modifiedtime", modifiedTime)
                request.put("clientLocalId", reservation.localId)
                request.put("deltype", deleteReason)
                // A delete reason of 2 also sends update set to 1.
                if (deleteReason == 2) {
                    request.put("update", 1)
                }
                // Newlines are sent as <br>; a null comment leaves the key out.
                request.put("cmt", reservation.getmComment()?.replace("\n", "<br>"))
                request.put("rsrvCnfCancelSrc", 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val url = FenviZaNetworkRequestManager.serverURL + API_REMOVE_RESERVATION
            sendRequest(FenviZaJsonObjectRequest(url, request, RLDeleteResponseListener(this, reservation),
                    RLDeleteErrorListener(this, reservation)))
        }
        FenviZaWaitTabActivity.setHistoryReresh(FenviZaWaitConstants.HISTORY_REFRESH.RESERVATION)
    }

    /**
     * Records the removal result on the history row. A removal answer without an item (remove
     * all) reloads the list instead.
     */
    override fun successfullRemovalofItem(inReservation: ReservationList?) {
        // Answers without a local id, such as the remove-all call, reload the full list from the
        // server.
        val reservation = inReservation ?: return
        if (reservation.localId.isNullOrEmpty()) {
            getDataFromServer()
            return
        }
        // The history row update runs through InResturantUtility.asyncTask on the IO scope.
        mScope.launch { InResturantUtility.asyncTask(RemovalHistoryUpdateTask(reservation, this@RLMainController)) }
    }

    /**
     * Deletes the live row by local id on the calling thread; with toNotify the screen drops the
     * item on the main thread.
     */
    fun deleteDataFromDB(inReservation: ReservationList, toNotify: Boolean) {
        // Items without a local id are left alone. The delete runs on the calling thread;
        // handleSeatedItem calls it on the database thread.
        val localId = inReservation.localId ?: return
        DatabaseWrapper.getInstance(mActivity).delete("reservationlist", "vLocalId = ?", arrayOf(localId))
        if (toNotify) {
            // Posted, so mReservationListData changes only on the main thread.
            mMainHandler.post { notifyDeleteUI(inReservation) }
        }
    }

    /**
     * Removes rows moved to the waiting list (matched by server id, the only id the moving task
     * reads) and reloads the list.
     */
    fun removeFromDB(list: ArrayList<ReservationList>) {
        // Items without a server id are skipped; the list is read again afterwards.
        for (reservation in list) {
            val guestId = reservation.m_ID ?: continue
            DatabaseWrapper.getInstance(mActivity).delete("reservationlist", "vGuestId = ?", arrayOf(guestId))
        }
        getDataFromDB()
    }

    override fun notifyDeleteUI(mItem: ReservationList?) {
        val reservation = mItem ?: return
        val iterator = mReservationListData.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Matches by local id ignoring case and removes only the first match; the toast text
            // depends on the status passed in, 2 giving the seated message.
            if (item.localId != null && item.localId.equals(reservation.localId, ignoreCase = true)) {
                iterator.remove()
                val message = if (reservation.status == 2) " is seated." else " is removed from reservation list."
                ToastHelper.showSuccessToast(FenviZaWaitApplication.getInstance(), item.getmCustomerName() + message)
                break
            }
        }
        // The grid and the list or search result are redrawn even when no item matched.
        if (ui()?.isViewModeGridView() == true) {
            extractTableInfoBySection()
        }
        if (inSearchMode) search(mSearchQuery) else showReservations()
    }

    override fun handleRemoveAllClick() {
        val activity = mActivity ?: return
        val url = FenviZaNetworkRequestManager.serverURL + "/post/admin/removeallfromreservationlist"
        // Sent with an empty body; the listener gets a blank item rather than one from the list.
        FenviZaNetworkRequestManager.getInstance(activity).sendRequest(FenviZaJsonObjectRequest(url, JSONObject(),
                RLMainResponseListener(this, ReservationList()), RLMainErrorListener(mFragment, null)))
    }

    override fun addReservationToWaitingList() {
        // Runs on the database thread with the shared notifier.
        DatabaseThread.execute(AddReservationToWaitingListTask(this, DatabaseNotifier.getInstance()))
    }

    /**
     * Accepts (1) or waitlists (2) a reservation; used by the pending requests. The change needs a
     * synced item and a connection.
     */
    override fun setRsrvStatus(actualObject: ReservationList?, rsrvstatus: Int) {
        val reservation = actualObject ?: return
        val guestId = getServerId(reservation)
        // Unsynced or offline items are refused with a toast, and nothing in memory or the db
        // changes.
        if (!InResturantUtility.isNetworkAvailable() || guestId.isNullOrBlank()) {
            ToastHelper.showFailToast(mActivity, "Item is not Synced. Please check internet connection or try after sometime")
            return
        }
        val modifiedTime = System.currentTimeMillis()
        reservation.setmModifiedTime(modifiedTime)
        // The update body is built from the stored item with the new status; 2 sends rsrvWaitSrc,
        // any other status rsrvCnfSrc.
        val request = buildReservationRequest(true, guestId, reservation, rsrvstatus)
        try {
            request.put(if (rsrvstatus == 2) "rsrvWaitSrc" else "rsrvCnfSrc", 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = FenviZaNetworkRequestManager.serverURL + API_UPDATE_RESERVATION
        sendRequest(FenviZaJsonObjectRequest(url, request, UpdateReservationResponseListener(this, reservation.localId),
                AddReservationErrorListener(mActivity, this, reservation.localId)))

        // Memory and the db are updated without waiting for the server, and the list is redrawn at
        // once.
        reservation.setResvStatus(rsrvstatus)
        mScope.launch { setRsrvStatusToDB(guestId, rsrvstatus) }
        showReservations()
    }

    /**
     * Called by the add and update listeners once the server confirmed the item.
     */
    fun notifySuccess(localId: String?, item: ReservationList?, synced: Int) {
        // Without a local id the confirmation is ignored; the task runs on the database thread.
        val id = localId ?: return
        DatabaseThread.execute(NotifySuccessTask(item, synced, id, this))
    }

    // ------------------------------------------------------------------------------------------
    // Sync of unsynced local rows
    // ------------------------------------------------------------------------------------------

    /**
     * Merges unsynced local items into the server list in place. A local item the server has
     * (same local id, server id or phone plus reserved time) replaces the server copy only when
     * it was modified later and is then sent as an update; an unknown one is added on the server.
     */
    fun checkZombieListItems(mClientList: ArrayList<ReservationList>?, mServerList: ArrayList<ReservationList>?) {
        // The client list is walked as a snapshot; synced items are skipped.
        if (mClientList == null || mServerList == null) return
        for (client in ArrayList(mClientList)) {
            if (client.getIsSynced()) continue
            var found = false
            // Third match key: the phone number followed by the reserved time in milliseconds,
            // compared with the server's local id, so phone 12345 at time 1000 matches a server
            // local id of "123451000".
            val compareId = client.getmPhonenumber() + client.reservedTimeInMillis
            for (j in mServerList.indices) {
                val server = mServerList[j]
                val serverLocalId = server.localId
                if ((client.localId != null && client.localId.equals(serverLocalId, ignoreCase = true)) ||
                        (client.m_ID != null && client.m_ID.equals(server.m_ID, ignoreCase = true)) ||
                        compareId.equals(serverLocalId, ignoreCase = true)) {
                    found = true
                    // A matched local row is deleted without notifying the screen, whichever copy
                    // wins.
                    deleteDataFromDB(client, false)
                    // Only a strictly later local change wins and is sent as an update with the
                    // server's id; on equal or older times the server copy stays and the local
                    // change is dropped.
                    if (client.getmModifiedTime() > server.getmModifiedTime()) {
                        handleZombieUpdate(server.m_ID, client)
                        mServerList[j] = client
                    }
                    break
                }
            }
            // Items the server lacks are sent as new reservations and appended, so the caller's
            // server list now holds them.
            if (!found) {
                handleZombieSave(client)
                mServerList.add(client)
            }
        }
    }

    /**
     * Needs a local id, which keys the listeners, and a connection; otherwise nothing is sent.
     */
    private fun handleZombieSave(reservation: ReservationList) {
        val localId = reservation.localId ?: return
        if (!InResturantUtility.isNetworkAvailable()) return
        // The item's own status is sent, and its source is added on top of the shared body.
        val request = buildReservationRequest(false, null, reservation, reservation.reservationStatus)
        try {
            request.put("src", reservation.getmSource())
            request.put(if (reservation.reservationStatus == 2) "rsrvWaitSrc" else "rsrvCnfSrc", 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = FenviZaNetworkRequestManager.serverURL + API_ADD_RESERVATION
        sendRequest(FenviZaJsonObjectRequest(url, request, AddReservationResponseListener(this, localId),
                AddReservationErrorListener(mActivity, this, localId)))
    }

    /**
     * Needs the server id and a connection; the listeners are keyed by the local id.
     */
    private fun handleZombieUpdate(serverId: String?, reservation: ReservationList) {
        if (serverId.isNullOrBlank() || !InResturantUtility.isNetworkAvailable()) return
        val request = buildReservationRequest(true, serverId, reservation, reservation.reservationStatus)
        val url = FenviZaNetworkRequestManager.serverURL + API_UPDATE_RESERVATION
        sendRequest(FenviZaJsonObjectRequest(url, request, UpdateReservationResponseListener(this, reservation.localId),
                AddReservationErrorListener(mActivity, this, reservation.localId)))
    }

    /**
     * Reservation body for add and update, built from a stored item (see jobs.md 2.3).
     */
    private fun buildReservationRequest(isUpdate: Boolean, serverId: String?, reservation: ReservationList,
                                        rsrvStatus: Int): JSONObject {
        // A JSONException is printed and the object built so far is returned.
        val request = JSONObject()
        try {
            val pref = JSONObject()
            pref.put("smoke", reservation.getmSmokeValue())
            pref.put("music", reservation.getLowMusicPref())
            pref.put("family", reservation.getFamilyPref())
            val easyLoyalty = JSONObject()
            easyLoyalty.put("easySearch", reservation.getEasySearch())
            easyLoyalty.put("easyMember", reservation.getEasyMember())
            easyLoyalty.put("points", reservation.getmPoints())

            request.put("restoUqId", FenviZaWaitApplication.getInstance().resid)
            request.put("guestname", reservation.getmCustomerName())
            // A number with a plus sign and at least 13 characters keeps characters 3 to 12, so
            // "+911234567890" becomes "1234567890".
            var phone = reservation.getmPhonenumber() ?: ""
            if (phone.contains("+") && phone.length >= 13) {
                phone = phone.substring(3, 13)
            }
            // Sent as a number when it parses as a Long, otherwise as the string, for example
            // "12-34".
            request.put("guestphoneno", phone.toLongOrNull() ?: phone)
            request.put("guestcount", reservation.getmGroupCount())
            request.put("childCount", reservation.getmKidsCount())
            request.put("adultCount", reservation.getmAdultsCount())
            request.put("vegCount", reservation.getmVegCount())
            request.put("cmpName", reservation.getBookingSource())
            request.put("guestcomment", reservation.getmComment()?.replace("\n", "<br>"))
            request.put("approx_hours", reservation.getmEsthrs())
            request.put("approx_min", reservation.getmEstMin())
            request.put("chapprox_hours", reservation.getmchEsthrs())
            request.put("chapprox_min", reservation.getmchEstMin())
            request.put("email", reservation.getmCustomerMail())
            request.put("contact", reservation.getIsContactable())
            request.put("reserved_date", reservation.getmDate())
            request.put("reserved_month", reservation.getmMonth())
            request.put("checkout_date", reservation.getmchDate())
            request.put("checkout_month", reservation.getmchMonth())
            request.put("rsrvStatus", rsrvStatus)
            request.put("pref", pref)
            request.put("easyLylt", easyLoyalty)
            request.put("reservedTime", reservation.reservedTimeInMillis)
            request.put("checkoutTime", reservation.checkoutTimeInMillis)
            request.put("reserved_tableId", toJsonArray(reservation.tableId) ?: JSONArray())
            request.put("reserved_tableName", toJsonArray(reservation.tableName) ?: JSONArray())
            request.put("valets", toJsonArray(reservation.valetIds) ?: JSONArray())
            request.put("custTags", toJsonArray(reservation.getmCustomerTags()) ?: JSONArray())
            request.put("tags", toJsonArray(reservation.getmTags()) ?: JSONArray())
            request.put("table_sectionId", reservation.tableSection)
            request.put("vip", reservation.getiVip())
            request.put("gender", reservation.getiGender())
            request.put("deltype", reservation.deleteReason)
            val birthday = reservation.getmBirthday()
            if (birthday != null && birthday.time > 0) request.put("bday", birthday.time)
            val anniversary = reservation.getmAnnivDay()
            if (anniversary != null && anniversary.time > 0) request.put("anniv", anniversary.time)
            request.put("iModifiedTime", reservation.getmModifiedTime())
            request.put("clientLocalId", reservation.localId)
            request.put("bill", reservation.getmBillAmount())
            request.put("dnc", reservation.getDnc())
            request.put("type", reservation.getType())
            request.put("lylt", reservation.getmLoyalty())
            if (reservation.getNationality() != null) request.put("nationality", reservation.getNationality())
            request.put("hni", reservation.getHNI())
            request.put("memshipNo", reservation.getMemshipNo())
            request.put("ageGrp", reservation.getAgeGroup())
            request.put("guestcountMale", reservation.getMaleCount())
            request.put("guestcountFemale", reservation.getFemaleCount())
            request.put("paidRsrv", reservation.getPaidRsrv())
            val addedBy = reservation.getReservationAddedBy()
            if (addedBy != null && addedBy.trim().isNotEmpty()) request.put("rsrvby", addedBy)
            // Updates carry the server id; adds carry restored 0 and the registration time parsed
            // from the stored GMT string, or now when it is missing or does not parse.
            if (isUpdate) {
                request.put("reservationlistid", serverId)
            } else {
                request.put("restored", 0)
                request.put("regTime", parseServerTime(reservation.getmRegisteredTime()) ?: System.currentTimeMillis())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return request
    }

    // ------------------------------------------------------------------------------------------
    // Notification, calls and reminders
    // ------------------------------------------------------------------------------------------

    /**
     * Asks the server to tell the guest the table is ready; the item is marked pending at once.
     */
    override fun handleNotificationItem(position: Int, mItem: ReservationList?) {
        // Needs a server id; there is no connection check here, and the item is marked pending in
        // memory and in the db before any answer.
        val reservation = mItem ?: return
        val guestId = reservation.m_ID
        if (guestId.isNullOrBlank()) {
            ToastHelper.showFailToast(mActivity, "Item is not Synced. Please check internet connection or try after sometime")
            return
        }
        // Stored so the notification callbacks update this item's status.
        mNotificationItemID = guestId
        val request = JSONObject()
        try {
            request.put("restoUqId", FenviZaWaitApplication.getInstance().resid)
            request.put("reservationlistid", guestId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/notifytableready"
        sendRequest(FenviZaJsonObjectRequest(url, request, RLMainNotificationResponseListener(this),
                RLMainErrorListener(mFragment, null)))
        reservation.setNotificationStatus(FenviZaWaitConstants.NOTIFICATION_PENDING)
        saveNotifyStatus(guestId, FenviZaWaitConstants.NOTIFICATION_PENDING)
    }

    override fun handleNotificationItem(mItem: ReservationList?) {
        handleNotificationItem(-1, mItem)
    }

    /**
     * Accepts a server or local id through getReservationItem, but needs the server id to ask the
     * server.
     */
    override fun checkNotificationStatus(rsrvhistoryitemid: String?) {
        val reservation = getReservationItem(rsrvhistoryitemid) ?: return
        val guestId = reservation.m_ID ?: return
        mNotificationItemID = guestId
        val request = JSONObject()
        try {
            request.put("reservationlistid", guestId)
            request.put("restoUqId", FenviZaWaitApplication.getInstance().resid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/getRLItemNotificationStatus"
        sendRequest(FenviZaJsonObjectRequest(url, request, RLMainCheckNotificationResponseListener(this),
                RLMainErrorListener(mFragment, null)))
    }

    /**
     * Each of the four callbacks pairs one UI update with the status it stores for
     * mNotificationItemID.
     */
    override fun notificationReq() {
        ui()?.updateNotificationReq()
        saveNotifyStatus(mNotificationItemID, FenviZaWaitConstants.NOTIFICATION_PENDING)
    }

    override fun notificationNotReq() {
        ui()?.updateNotificationNotReq()
        saveNotifyStatus(mNotificationItemID, FenviZaWaitConstants.NOTIFICATION_NOT_SENT)
    }

    override fun notificationSuccess() {
        ui()?.updateNotificationSuccess()
        saveNotifyStatus(mNotificationItemID, FenviZaWaitConstants.NOTIFICATION_SUCCESS)
    }

    override fun notificationFailure() {
        ui()?.updateNotificationFailure()
        saveNotifyStatus(mNotificationItemID, FenviZaWaitConstants.NOTIFICATION_FAILURE)
    }

    /**
     * Without a stored id nothing is written; otherwise the status is written and the list read
     * again, both on the IO scope.
     */
    private fun saveNotifyStatus(guestId: String?, status: Int) {
        val id = guestId ?: return
        mScope.launch {
            SetNotifyStatusAction(id, status, this@RLMainController)()
            notifyUIWithDB()
        }
    }

    override fun setClickedCallItem(actualObject: ReservationList?) {
        mCallNotificationItem = actualObject
    }

    /**
     * Ubona call: the server rings the guest and answers with resultCode 1 when it succeeded.
     */
    override fun ubanoCallTrigger(mItem: ReservationList?, position: Int) {
        // Needs a server id and a connection; each failure shows its own toast and sends nothing.
        val reservation = mItem ?: return
        val guestId = reservation.m_ID
        if (guestId.isNullOrBlank()) {
            ToastHelper.showFailToast(mActivity, "Unable to find the entry")
            return
        }
        if (!InResturantUtility.isNetworkAvailable()) {
            ToastHelper.showFailToast(mActivity, "No internet connectivity")
            return
        }
        mCallNotificationItem = reservation
        val request = JSONObject()
        try {
            request.put("restoUqId", FenviZaWaitApplication.getInstance().resid)
            request.put("itemId", guestId)
            request.put("type", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/makeCall"
        sendRequest(FenviZaJsonObjectRequest(url, request, Response.Listener<JSONObject> { response ->
            val result = InRestaurantJSONParser.parseUbonaCallResult(response.toString())
            // Only result code 1 counts as success; any other code, like a network error, stores
            // CALL_FAILED.
            if (result.mResultCode == 1) {
                ToastHelper.showSuccessToast(mActivity, "Call successfully triggred")
                ui()?.updateCallSuccess()
                updateCallStatus(reservation, FenviZaWaitConstants.CALL_SUCCESS)
            } else {
                ui()?.updateCallFailure()
                updateCallStatus(reservation, FenviZaWaitConstants.CALL_FAILED)
            }
        }, Response.ErrorListener {
            ToastHelper.showFailToast(mActivity, "Call failed")
            ui()?.updateCallFailure()
            updateCallStatus(reservation, FenviZaWaitConstants.CALL_FAILED)
        }))
    }

    /**
     * Exotel callbacks find the item by server id only; an unknown id is ignored.
     */
    override fun onExotelCallSuccess(itemId: String?) {
        val reservation = getReservationById(itemId) ?: return
        ui()?.updateCallSuccess()
        updateCallStatus(reservation, FenviZaWaitConstants.CALL_SUCCESS)
    }

    override fun onExotelCallFailure(itemId: String?) {
        val reservation = getReservationById(itemId) ?: return
        ui()?.updateCallFailure()
        updateCallStatus(reservation, FenviZaWaitConstants.CALL_FAILED)
    }

    override fun onExotelCallBusy(itemId: String?) {
        val reservation = getReservationById(itemId) ?: return
        ui()?.updateCallBusy()
        // Busy and no-answer show their own UI state but store CALL_FAILED.
        updateCallStatus(reservation, FenviZaWaitConstants.CALL_FAILED)
    }

    override fun onExotelCallNoAnswer(itemId: String?) {
        val reservation = getReservationById(itemId) ?: return
        ui()?.updateCallNoAnswer()
        updateCallStatus(reservation, FenviZaWaitConstants.CALL_FAILED)
    }

    /**
     * Progress only updates the screen; the stored call status stays.
     */
    override fun onExotelCallProgress(itemId: String?) {
        getReservationById(itemId) ?: return
        ui()?.updateCallProgress()
    }

    override fun onExotelCallDND(itemId: String?) {
        val reservation = getReservationById(itemId) ?: return
        val activity = mActivity ?: return
        // A DND answer only shows a toast; no call status is stored.
        FenviZaWaitApplication.getInstance().showDNDToast(reservation.getmCustomerName(), activity)
    }

    /**
     * Matches only the server id, ignoring case, unlike getReservationItem, which also accepts
     * local ids.
     */
    private fun getReservationById(guestId: String?): ReservationList? {
        if (guestId == null) return null
        for (reservation in mReservationListData) {
            if (guestId.equals(reservation.m_ID, ignoreCase = true)) return reservation
        }
        return null
    }

    /**
     * Stores the call outcome locally (the list reloads once the row changed) and, for a synced
     * item, on the server.
     */
    private fun updateCallStatus(reservation: ReservationList, status: Int) {
        // Memory first, then the db row on the IO scope, then the server when the item has a
        // server id and a connection exists.
        reservation.callStatus = status
        mScope.launch { setCallStatusToDbTask(status, reservation.localId, this@RLMainController) }
        val guestId = reservation.m_ID
        if (!guestId.isNullOrBlank() && InResturantUtility.isNetworkAvailable()) {
            val request = JSONObject()
            try {
                request.put("restoUqId", FenviZaWaitApplication.getInstance().resid)
                request.put("reservationlistid", guestId)
                request.put("callstatus", status)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val url = FenviZaNetworkRequestManager.serverURL + "/admin/updateCallStatus"
            sendRequest(FenviZaJsonObjectRequest(url, request, RLMainCallNotificationResponseListener(this),
                    RLMainErrorListener(mFragment, null)))
        }
    }

    /**
     * Reminder for an upcoming reservation, sent by the server; the listener clears the
     * reservation's reminder flag.
     */
    override fun sendReminder(inReservation: ReservationList?) {
        val reservation = inReservation ?: return
        val guestId = reservation.m_ID
        val activity = mActivity ?: return
        // Unsynced or offline items are skipped without a toast, unlike the other actions.
        if (guestId.isNullOrBlank() || !InResturantUtility.isNetworkAvailable()) return
        val request = JSONObject()
        try {
            request.put("restoUqId", FenviZaWaitApplication.getInstance().resid)
            request.put("reservationlistid", guestId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/sendreminder"
        sendRequest(FenviZaJsonObjectRequest(url, request, RLReminderResponseListener(activity, this), RLErrorListener(activity)))
    }

    /**
     * The screen passes the reminder text and the day (local midnight in ms); the note is stored
     * under a new local id.
     */
    override fun saveReminder(rsrvId: String?, inTime: Long?) {
        // The parameter carries the reminder text; with null nothing is stored. Each call creates
        // a new UUID, so saving twice stores two notes.
        val message = rsrvId ?: return
        mScope.launch { storeRemainder(UUID.randomUUID().toString(), inTime, message) }
    }

    override fun getReminderForDate() {
        // Runs on the database thread; the reminders reach the screen through notifyRemainder.
        DatabaseThread.execute(ReminderForDateTask(this))
    }

    override fun notifyRemainder(mlist: ArrayList<Reminder>?) {
        ui()?.notifyReminder(mlist)
    }

    // ------------------------------------------------------------------------------------------
    // Guest timeline and session
    // ------------------------------------------------------------------------------------------

    /**
     * The screen passes the guest's phone number, name and tags.
     */
    override fun getUserTimeline(phoneNum: String?, name: String?, tags: String?) {
        val helper = mHelper ?: return
        if (mActivity == null) return
        // The first argument is always empty and a missing phone number becomes an empty string;
        // the progress dialog is shown after the check has started.
        helper.checkGuest("", phoneNum ?: "", this, name, tags)
        helper.showUserProgressDialog()
    }

    override fun onUserInfo(isSuccess: Boolean, alreadyExist: Boolean, userDetails: UserDetails?) {
        // The timeline is shown whatever the check reported.
        mHelper?.showUserTimeline()
    }

    override fun getActivity(): Activity {
        return mActivity!!
    }

    override fun handleLogout() {
        // A GET carrying an empty JSON body; the listener gets a blank item.
        val url = FenviZaNetworkRequestManager.serverURL + "/admin/logout"
        sendRequest(FenviZaJsonObjectRequest(Request.Method.GET, url, JSONObject(),
                RLMainResponseListener(this, ReservationList()), RLMainErrorListener(mFragment, null)))
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    /**
     * Server id of the stored row (null until the add was confirmed); the item's own id when the
     * row is gone.
     */
    private fun getServerId(reservation: ReservationList): String? {
        // Items without a local id use their own m_ID. A found row gives its vGuestId, which can
        // be null before the add is confirmed; a missing row keeps the item's m_ID.
        val localId = reservation.localId ?: return reservation.m_ID
        var guestId: String? = reservation.m_ID
        val cursor = DatabaseWrapper.getInstance(mActivity).query("reservationlist", arrayOf("vGuestId"),
                "vLocalId = ?", arrayOf(localId), null)
        // The cursor is closed in finally, also when reading the column throws.
        try {
            if (cursor.moveToFirst()) {
                guestId = cursor.getString(cursor.getColumnIndex("vGuestId"))
            }
        } finally {
            cursor.close()
        }
        return guestId
    }

    /**
     * Null when the joined string cannot be split; otherwise each piece in order, so an empty
     * input may still give an empty array.
     */
    private fun toJsonArray(joined: String?): JSONArray? {
        val values = InResturantUtility.convertStringToArray(joined) ?: return null
        val array = JSONArray()
        for (value in values) {
            array.put(value)
        }
        return array
    }

    /**
     * A new formatter per call in GMT, giving hours, minutes, seconds and milliseconds followed by
     * a literal Z.
     */
    private fun currentServerTime(): String {
        val format = SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date())
    }

    /**
     * Null or unparsable input gives null, and the caller then uses the current time.
     */
    private fun parseServerTime(time: String?): Long? {
        if (time == null) return null
        val format = SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return try {
            format.parse(time)?.time
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Tells the configured POS that the guest sits at the reservation's tables.
     */
    private fun notifyPosOfSeating(reservation: ReservationList) {
        // Sends only when the localPOSEnabled preference is 1 and an activity is held.
        val app = FenviZaWaitApplication.getInstance()
        val activity = mActivity ?: return
        if (app.getSharedPreference("localPOSEnabled") != 1) return
        val resId = app.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_RESID)
        // tableName is passed through convertStringColonToStringComma before being sent.
        val tables = InResturantUtility.convertStringColonToStringComma(reservation.tableName)
        val phone = reservation.getmPhonenumber()
        val name = reservation.getmCustomerName()
        val pax = reservation.getmGroupCount()
        // The posType preference picks one of six POS request classes; a missing or unlisted type
        // sends nothing.
        when (app.getSharedPreferenceItem("posType") ?: "") {
            "100" -> IDinePosRequest.getInstance(activity).sendSeatedInfoToPos(activity, resId, phone, name, pax, tables,
                    reservation.getDiscountAmt(), reservation.getDiscountDisc(), reservation.getmVisit(), true)
            "102" -> DhayanPosRequest.getInstance(activity).sendAsJson(activity, resId, phone, name, pax, tables, true)
            "104" -> TouchePosRequest.getInstance(activity).seatRequestToPos(activity, resId, phone, name, pax, tables, true)
            "109" -> DinePlanPosRequest.getInstance(activity).seatRequestToPos(activity, resId, phone, name, pax, tables, true)
            "10" -> TorqusPosRequest.getInstance(activity).seatRequestToPos(activity, resId, phone, name, pax, tables,
                    reservation.getmBirthday(), true)
            "105" -> PrizmPosRequest.getInstance(activity).sendSeatedInfoToPos(activity, resId, phone, name, pax, tables, true)
        }
    }

    /**
     * The API paths are appended to serverURL; ALL_SLOTS labels spinner entry 0, and
     * SERVER_TIME_FORMAT is always used with GMT.
     */
    companion object {
        const val API_ADD_RESERVATION = "/admin/addtoreservationlist"
        const val API_UPDATE_RESERVATION = "/admin/updateReservationListItem"
        const val API_REMOVE_RESERVATION = "/admin/removefromreservationlist"
        private const val ALL_SLOTS = "All slots"
        private const val SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    }
}
