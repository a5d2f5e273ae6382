/*
 * Drives the reservation list screen: list and table-grid modes, today/tomorrow/calendar tabs,
 * section, time-slot and sort spinners, search, reminders, and the delete, seat and call flows.
 * User actions go to IRLMainController, which answers through the IRLMainUI methods here, such as
 * notifyUI, notifySearchResult, enableCalendarUI, updateTablesView and the call and notification
 * status updates. A subclass must assign mActivity, mUIController, mReservationListView and the
 * other lateinit views before calling onCreate. After that it must call initializeListerners,
 * because that method sets imm and stopSearch reads imm, and nearly every handler starts with
 * stopSearch. The row last acted on is kept in the companion's clickedPosition, shared by every
 * instance, so call and notification results update that row. startRepeatingTask begins a
 * one-minute tick chain that ages rows, sends reminders and moves reservations to the waiting
 * list.
 */
package com.app.inreswait.admin.reservation.reservationlist.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.call.exotel.ExotelCallService
import com.app.inreswait.admin.call.exotel.ICallListener
import com.app.inreswait.admin.common.EmployeePreference
import com.app.inreswait.admin.common.FireBaseEventTracker
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.FenviZaQFlag
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.PinDialog
import com.app.inreswait.admin.common.Preferences
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.SpinnerWrapper
import com.app.inreswait.admin.common.SwipeRefreshLayout
import com.app.inreswait.admin.common.ThemeUtils
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.dialog.FenvizaDialog
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.reservation.reservationform.view.AddReservationActivity
import com.app.inreswait.admin.reservation.reservationlist.controller.IRLMainController
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inreswait.admin.tab.Reminder
import com.app.inreswait.admin.table.view.Table
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity
import com.app.inreswait.fcm.FirebaseMessagingService
import com.squareup.timessquare.CalendarPickerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements ICallListener so initializeListerners can register it with ExotelCallService,
 * View.OnClickListener for the reminder dialog's buttons and date field, and
 * SearchView.OnQueryTextListener for the search box set up in setSearchView.
 */
abstract class RLMainBaseUI : IRLMainUI, ICallListener, View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Host screen; handleDeleteItem casts it to ReserveActivity and other methods cast it to
     * Activity or Context, so the host must satisfy those casts or they throw.
     */
    protected lateinit var mActivity: FenviZaWaitTabActivity
    protected lateinit var mErrorTextView: TextView
    protected lateinit var mProgressView: RelativeLayout
    protected lateinit var mRefreshLayout: SwipeRefreshLayout
    /**
     * Receives every data request made here; results come back through the IRLMainUI overrides
     * such as notifyUI and enableCalendarUI.
     */
    protected lateinit var mUIController: IRLMainController
    /**
     * Created in onCreate; setPreferences and updateOptionsUI read it, so both must run after
     * onCreate.
     */
    internal lateinit var mTheme: ThemeUtils
    protected lateinit var mAdapter: ReservationListAdapter
    protected lateinit var mReservationListView: View
    protected lateinit var mTommorowView: TextView
    protected lateinit var mTodayView: TextView
    protected lateinit var mCalendarView: TextView
    protected lateinit var mCalendar: CalendarPickerView
    protected lateinit var mTopControls: RelativeLayout
    protected lateinit var mHolderLayout: RelativeLayout
    protected lateinit var mReservationViewMode: TextView
    protected lateinit var mUnassignedReservations: TextView
    protected lateinit var mSortBy: SpinnerWrapper
    protected lateinit var mAllSections: SpinnerWrapper
    protected lateinit var mTimeSlot: SpinnerWrapper
    protected lateinit var mListView: RecyclerView
    /**
     * Set by the hide-filter button and resetNormalMode; the next onItemSelected of mAllSections
     * clears it and returns early, so that one selection event applies no section filter.
     */
    protected var mHidePressed: Boolean = false
    /**
     * Assigned in initializeListerners; stopSearch reads it, so calling stopSearch earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imm: InputMethodManager
    protected lateinit var mAddReservation: TextView
    protected lateinit var mRefresh: LinearLayout
    /**
     * A new Handler is built on every startRepeatingTask call, including the one at the end of
     * each tick; onDestroy checks isInitialized because the timer may never have started.
     */
    internal lateinit var mHandler: Handler
    protected lateinit var mTableSectionControl : RelativeLayout
    protected lateinit var mReservationGridMode: TextView
    protected lateinit var mTablesView: ListView
    private lateinit var mTablesAdapter: ReservationGridViewAdapter
    /**
     * initializeListerners gives this dialog a proceed button that triggers handleRemoveAllClick;
     * showCallTypeDialog later points the field at its own call-type dialog instead.
     */
    protected lateinit var alertDialog: AlertDialog
    protected lateinit var mAddControls: RelativeLayout
    protected lateinit var mShowFilter: ImageView
    protected lateinit var mHideFilter: ImageView
    /**
     * Date last passed to the calendar's selectable filter; cleared together with
     * mCalendarDateSelected in onCalanderViewClicked, and read by showCalendar and
     * getCurrentSelectedDate.
     */
    private var mCalendarSelectedDate: Date? = null
    /**
     * True once the calendar filter has seen a date since the calendar tab was last pressed; when
     * true, showCalendar reloads that date instead of showing the picker again.
     */
    private var mCalendarDateSelected: Boolean = false
    protected lateinit var mPendingRsvTitle : TextView
    protected lateinit var mPendingRsvControls : RelativeLayout
    /**
     * Kept so confirmDelete can refuse to open a second delete dialog while one is showing, and so
     * the dialog callbacks can read and set selectedPosition.
     */
    private var mDeleteDialog: FenvizaDialog? = null

    /**
     * Last confirmation dialog built by confirmDial or confirmSeating; confirmSeating's NO button
     * dismisses it through this field.
     */
    private lateinit var alert: AlertDialog
    protected lateinit var mAddReminder: ImageView
    protected lateinit var reminderLayout: LinearLayout
    private lateinit var reminderDialog: Dialog
    /**
     * Null until a date is picked in the reminder dialog; showReminderDialog resets it each time
     * so a date from an earlier dialog is never reused, and addReminder rejects null.
     */
    private var reminderDate: Calendar? = null
    /**
     * Fresh per reminder dialog; onCalenderDateSet records the picked year, zero-based month and
     * day on it.
     */
    private lateinit var reminder: Reminder
    private lateinit var addReminderMessage: TextView
    private lateinit var searchView: SearchView
    private lateinit var filterlayout: LinearLayout
    private lateinit var actionbuttons: View
    /**
     * Text of the chosen section spinner item, starting as the all_sections string; filterByFloor
     * compares against it to decide which grid sections to show.
     */
    private lateinit var sectionName: String

    /**
     * Must run after mActivity and mReservationListView are assigned, since setSearchView looks up
     * the search, filter and action views inside mReservationListView.
     */
    override fun onCreate() {
        mTheme = ThemeUtils(mActivity)
        sectionName = mActivity.getString(R.string.all_sections)
        setSearchView()
    }

    /**
     * Colours come from stored guest preferences through Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse; mTheme must already exist, so call
     * after onCreate.
     */
    fun setPreferences() {
        val instance = FenviZaWaitApplication.getInstance()
        val titleColor = instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)
        val bgColor = Color.parseColor(instance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR))
        reminderLayout.setBackgroundColor(bgColor)
        mTopControls.setBackgroundColor(mTheme.getTopControlDimmedBg())
        mHolderLayout.setBackgroundColor(bgColor)
        mTommorowView.setTextColor(Color.parseColor(titleColor))
        mTodayView.setTextColor(Color.parseColor(titleColor))
        mCalendarView.setTextColor(Color.parseColor(titleColor))
        mReservationViewMode.setTextColor(Color.parseColor(titleColor))
        mReservationGridMode.setTextColor(Color.parseColor(titleColor))
        mUnassignedReservations.setTextColor(Color.parseColor(titleColor))
        mAddReservation.setTextColor(Color.parseColor(titleColor))
        mTommorowView.background = mTheme.getStateListDrawableForRoundedCircle()
        mTodayView.background = mTheme.getStateListDrawableForRoundedCircle()
        mCalendarView.background = mTheme.getStateListDrawableForRoundedCircle()
        mUnassignedReservations.background = mTheme.getStateListDrawableForRoundedRectangle()
        mReservationViewMode.background = mTheme.getTopRoundedEdge(false)
        mReservationGridMode.background = mTheme.getTopRoundedEdge(false)
        mAddReservation.background = mTheme.getStateListDrawableForRoundedRectangle()
    }

    /**
     * Running this only schedules the first tick through timerTick; the tick body first runs one
     * INTERVAL later, not immediately.
     */
    private val mHandlerTask = Runnable { timerTick(this@RLMainBaseUI) }

    /**
     * Finds the controller's reservation whose localId matches, marks it synced, stops at the
     * first match, and skips null slots; no row is added or removed.
     */
    override fun refresh(vLocalId: String) {
        val list = mAdapter.reservationList
        val rsrvationListData = mUIController.reservationListData
        for (i in 0..rsrvationListData.size - 1) {
            if (rsrvationListData[i] != null) {
                if (rsrvationListData[i]!!.localId == vLocalId) {
                    rsrvationListData[i]!!.setSynced(true)
                    break
                }
            }
        }
        // Hands the adapter's own current list back to setList after the flag change; refresh
        // never replaces the list contents.
        mAdapter.setList(list)
    }

    /**
     * Builds the list adapter, attaches every control's listener, registers for call results and
     * finally calls initData, so data loading starts only after all listeners are attached. It
     * needs onCreate first, because several listeners and stopSearch use searchView and
     * filterlayout.
     */
    protected fun initializeListerners() {
        val mLinearLayoutManager = LinearLayoutManager(mActivity)
        mListView.layoutManager = mLinearLayoutManager
        mAdapter = ReservationListAdapter(mActivity, this)
        mListView.adapter = mAdapter
        if (FenviZaWaitConstants.isSpaApp) {
            mReservationGridMode.setText("Stylist view")
        }
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)
        imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard if an input method is active, so the list does not open with the
        // keyboard up.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(mListView.windowToken, 0)
        }

        // Pull-to-refresh goes through pullDataFromServer, which refuses the fetch while sync is
        // enabled and then stops the spinner itself.
        mRefreshLayout.setOnRefreshListener {
            pullDataFromServer()

        }

        /**
         * The below container code is meant to handle the actions for the
         * reservation status screen (when clicking on the pending reservation counts)
         */
        val close = mPendingRsvControls.findViewById<ImageView>(R.id.pending_close)
        // Leaves the pending-reservation status mode on the host activity.
        close.setOnClickListener {
            mActivity.setPendingReservationMode(false)
        }

        mListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops, pull-to-refresh is allowed only while the toolbar is
                // showing, so a swipe with the toolbar hidden does not start a refresh.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mRefreshLayout.setEnabled(!mActivity.isToolbarHidden())
                }
            }
        })

        // Returns false so the RecyclerView still handles the touch for scrolling and item clicks
        // after the keyboard is hidden.
        mListView.setOnTouchListener { view, motionEvent ->
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(mListView.windowToken, 0)
                }

            }
            false
        }

        // The proceed button hands the remove-all action to the controller; this only holds while
        // alertDialog still refers to this dialog.
        alertDialog.setButton(mActivity.resources.getText(R.string.proceed), DialogInterface.OnClickListener { dialog, which ->
            mUIController.handleRemoveAllClick()
        })

        // The progress overlay consumes every touch, so the list underneath cannot be used while
        // loading.
        mProgressView.setOnTouchListener { v, event -> true }

        // Call results arrive through the on* callbacks below, which act only when the request
        // came from FROM_RESERVATION_SCREEN.
        ExotelCallService.getInstance(mActivity as Activity).setExotelCallListener(this)
        // Switches to tomorrow's list: the picker is hidden, the controller extracts with code 2,
        // and search, filters and sorting are enabled again.
        mTommorowView.setOnClickListener {
            mCalendarView.setSelected(false)
            mCalendar.visibility = View.GONE
            mListView.visibility = View.VISIBLE
            // 2: tomorrow
            mUIController.extractTommList(2)
            searchView.visibility = View.VISIBLE
            filterlayout.visibility = View.VISIBLE
            mSortBy.setEnabled(true)
        }
        mTodayView.setOnClickListener { onTodayViewClicked() }

        mCalendarView.setOnClickListener { onCalanderViewClicked() }
        // The picker accepts dates from now up to two years ahead; adding zero years leaves
        // currentYear at the current moment.
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.YEAR, 2)

        val currentYear = Calendar.getInstance()
        currentYear.add(Calendar.YEAR, 0)

        mCalendar.init(currentYear.time, nextYear.time).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(Date())

        // Returns true for every date, so any date in range can be picked; the filter also serves
        // as the selection hook. The first call after onCalanderViewClicked has cleared the flag
        // only records the date. Because the flag stays true afterwards, each later call also
        // shows search and filters, hides the grid and asks the controller for that date with code
        // 3.
        mCalendar.setDateSelectableFilter { date ->
            val cal = Calendar.getInstance()
            cal.time = date
            if (mCalendarDateSelected) {
                searchView.visibility = View.VISIBLE
                filterlayout.visibility = View.VISIBLE
                mTablesView.visibility = View.GONE
                mCalendarView.setSelected(false)
                mCalendarDateSelected = true
                mCalendarSelectedDate = date
                // 3: calendar
                mUIController.extractSelectedDate(cal, 3)

            }
            // Set on every call, so the date stored here is always the last one the picker
            // checked.
            mCalendarDateSelected = true
            mCalendarSelectedDate = date

            true

        }

        // Blocked when canPerformOperation says no. Otherwise it logs a button-click analytics
        // event and opens AddReservationActivity with the controller's current date; the new item
        // returns through onActivityResult with request code 0.
        mAddReservation.setOnClickListener(View.OnClickListener { view ->
            stopSearch()
            if (!InResturantUtility.canPerformOperation()) {
                InResturantUtility.operationNotAllowedMessage()
                return@OnClickListener
            }

            val trackerObject = Bundle()
            trackerObject.putString("Button name", "IRR_ADDBTN_RSRV_ONSCREEN")
            trackerObject.putString("IRR_ADDBTN_RSRV_ONSCREEN", SessionManager.userDetails.get("email"))
            trackerObject.putString("APP_NAME", "IRR")
            FireBaseEventTracker.captureEvent("Button clicks", trackerObject)

            val addReservation = Intent(mActivity, AddReservationActivity::class.java)
            val bundle = Bundle()
            val selectedDateStr = mUIController.currentDate
            bundle.putString("reservationDate", selectedDateStr)
            addReservation.putExtras(bundle)
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing AddReservationActivity in the task
            // instead of stacking a second one.
            addReservation.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            mActivity.startActivityForResult(addReservation, 0)

        })

        // Acts on finger-down only: hides the refresh button, fetches from the server and starts
        // the spinner. Unlike pullDataFromServer it does not check isSyncEnabled, and returning
        // false lets the touch carry on to normal handling.
        mRefresh.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                stopSearch()
                mRefresh.visibility = View.GONE
                mUIController.getDataFromServer()
                mRefreshLayout.setRefreshing(true)
            }
            false
        }

        // A visible grid-mode button means the list is showing, so the list is filtered by section
        // and the section's table count recalculated. In grid mode, the section index and last
        // filter (1) are stored and table info is re-extracted instead.
        mAllSections.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, arg2: Int, arg3: Long) {

                if (mHidePressed) {
                    mHidePressed = false
                    return
                }
                sectionName = mAllSections.getItemAtPosition(arg2).toString()
                if (mReservationGridMode.visibility == View.VISIBLE) {
                    mUIController.extractReservationBySection(arg2)
                    mUIController.calculateTableSectionCount()
                } else {
                    mUIController.setTableSectionIndex(arg2)
                    // 1: table section filter
                    mUIController.setLastSelectedFilter(1)
                    mUIController.extractTableInfoBySection()
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {}
        })
        mUnassignedReservations.setOnClickListener {
            stopSearch()
            mCalendar.visibility = View.GONE
            mUIController.extractUnAssignedReservations()
        }

        // In list mode this filters reservations by the chosen slot and restores list visibility;
        // in grid mode it stores the slot index, records filter 0 and re-extracts table info.
        mTimeSlot.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, arg2: Int, arg3: Long) {
                if (!isViewModeGridView()) {
                    mUIController.extractReservationBasedOnTmeSlot(arg2)
                    resetViewMode()
                } else {
                    mUIController.setTimeSlotIndex(arg2)
                    // 0: time slot filter
                    mUIController.setLastSelectedFilter(0)
                    mUIController.extractTableInfoBySection()
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>) {}
        })

        // Sorts the adapter's current data by the chosen criterion; the controller receives the
        // list itself, not a copy made here.
        mSortBy.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, arg2: Int, arg3: Long) {
                mAdapter.getData()
                mUIController.sortReservationBasedOnFilter(arg2, mAdapter.getData())
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {}
        })

        // Returns to list mode and re-applies whichever filter was used last, re-enabling sorting
        // that grid mode turned off.
        mReservationViewMode.setOnClickListener {
            stopSearch()
            if (FenviZaWaitConstants.isHotel) {
                mReservationGridMode.setText("Rooms View")
            }
            resetViewMode()
            mSortBy.setEnabled(true)
            mUIController.extractReservationBasedOnLastFilter()
        }

        // Sorting is disabled and search hidden because the grid shows tables, not reservation
        // rows.
        mReservationGridMode.setOnClickListener {
            stopSearch()
            mSortBy.setEnabled(false)
            enableGridMode()
            searchView.visibility = View.GONE
        }

        // Opens the filter bar, reloads sections from the stored section JSON when present, and
        // puts both the section and time-slot spinners back on their first entry.
        mShowFilter.setOnClickListener {
            stopSearch()
            mShowFilter.visibility = View.GONE
            mHideFilter.visibility = View.VISIBLE
            mTableSectionControl.visibility = View.VISIBLE
            if (FenviZaWaitConstants.isHotel) {
                mReservationGridMode.setText("Rooms View")
            }
            mSortBy.setEnabled(true)
            val sharedPref = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON)
            if (sharedPref != null) {
                mUIController.setTableSection(InRestaurantJSONParser.parseTableSection(sharedPref).mTableSection)
            }
            mAllSections.setSelection(0)
            mTimeSlot.setSelection(0)
        }

        // Closes the filter bar, clears the controller's filter indices and reloads slot 0. It
        // sets mHidePressed so the next section-spinner event is ignored.
        mHideFilter.setOnClickListener {
            stopSearch()
            mShowFilter.visibility = View.VISIBLE
            mHideFilter.visibility = View.GONE
            mTableSectionControl.visibility = View.GONE
            mUIController.resetFilterIndex()
            mUIController.extractReservationBasedOnTmeSlot(0)
            mHidePressed = true
            resetViewMode()
        }
        // The add controls stay hidden until updateOptionsUI or resetViewMode shows them, and the
        // grid button is removed when the tables tab is disabled.
        mTablesAdapter = ReservationGridViewAdapter(mActivity)
        mTablesView.adapter = mTablesAdapter
        mAddControls.visibility = View.GONE
        mAddReservation.visibility = View.GONE
        if(!InResturantUtility.isTabEnabled("tables")){
            mReservationGridMode.visibility = View.GONE
        }

        mAddReminder.setOnClickListener {
            stopSearch()
            showReminderDialog()
        }

        initData()
    }

    /**
     * Clears any earlier calendar pick, so the filter's next call only records a date. It then
     * shows the progress overlay while the controller loads future reservations; enableCalendarUI
     * or notifyUI hides the overlay again.
     */
    private fun onCalanderViewClicked() {
        mCalendarView.setSelected(true)
        stopSearch()
        if (mCalendarDateSelected) {
            mCalendarDateSelected = false
            mCalendarSelectedDate = null
        }
        mProgressView.visibility = View.VISIBLE
        mUIController.getFutureReservation()
        searchView.visibility = View.GONE
        filterlayout.visibility = View.GONE
        mTableSectionControl.setVisibility(View.GONE)
        mShowFilter.visibility = View.VISIBLE
        mHideFilter.visibility = View.GONE
        mTableSectionControl.visibility = View.GONE
    }

    /**
     * Joins every reminder message behind "Reminders : " with a trailing comma, then drops the
     * last character. For example, "Call vendor" and "Order stock" give "Reminders : Call
     * vendor,Order stock". A null or empty list hides the bar.
     */
    override fun notifyReminder(tasks: ArrayList<Reminder>?){
        if(tasks != null && tasks.size>0) {
            reminderLayout.setVisibility(View.VISIBLE)
            var reminders = "Reminders : "
            for (i in 0..tasks.size-1) {
                reminders = reminders + tasks.get(i).message+","
            }

            val rem = mActivity.findViewById<TextView>(R.id.reminderDisplay)
            rem.setText(reminders.substring(0, reminders.length - 1))

            val goToReminders = mActivity.findViewById<View>(R.id.reminderLayout)
            goToReminders.setOnClickListener { }
        }else{
            reminderLayout.setVisibility(View.GONE)
        }
    }

    /**
     * Builds a new untitled dialog that stays open on outside touches, styled with the stored
     * title colour. Both date controls carry the date EditText as their tag, so onCalenderDateSet
     * writes the date into that field whichever one was tapped. OK, cancel and both date controls
     * all route to onClick.
     */
    private fun showReminderDialog(){
        reminderDate = null
        reminder = Reminder()
        reminderDialog = Dialog(mActivity)
        reminderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        reminderDialog.setCanceledOnTouchOutside(false)

        val inflator = LayoutInflater.from(mActivity)
        val add_reminder = inflator.inflate(R.layout.add_reminder, null) as LinearLayout
        val selectedColor = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)

        var item = add_reminder.findViewById<TextView>(R.id.add_reminder_title)
        item.background = ThemeUtils(mActivity).generateStateListDrawable()
        item.setTextColor(Color.parseColor(selectedColor))

        item = add_reminder.findViewById<TextView>(com.app.inrestoreserveind.R.id.cancel)
        item.background = ThemeUtils(mActivity).generateStateListDrawable()
        item.setTextColor(Color.parseColor(selectedColor))

        item = add_reminder.findViewById<TextView>(R.id.dialog_ok)
        item.background = ThemeUtils(mActivity).generateStateListDrawable()
        item.setTextColor(Color.parseColor(selectedColor))


        addReminderMessage = add_reminder.findViewById<TextView>(androidx.preference.R.id.message)

        val mCalenderView: EditText

        mCalenderView  = add_reminder.findViewById<EditText>(com.app.inrestoreserveind.R.id.calender)
        val mCalender: Button = add_reminder.findViewById<Button>(R.id.btn_calender)

        mCalender.tag = mCalenderView
        mCalenderView.tag = mCalenderView

        mCalender.setOnClickListener(this)
        mCalenderView.setOnClickListener(this)

        add_reminder.findViewById<View>(R.id.dialog_ok).setOnClickListener(this)
        add_reminder.findViewById<View>(com.app.inrestoreserveind.R.id.cancel).setOnClickListener(this)

        reminderDialog.setContentView(add_reminder, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        reminderDialog.show()
    }

    /**
     * Handles only the reminder dialog's views; any other id still runs stopSearch and nothing
     * else.
     */
    override fun onClick(v: View) {
        stopSearch()
        when (v.id) {
            R.id.dialog_ok -> {
                InResturantUtility.hideSoftKeyBoard(v, mActivity as Context)
                addReminder()
            }
            com.app.inrestoreserveind.R.id.cancel -> {
                InResturantUtility.hideSoftKeyBoard(v, mActivity as Context)
                reminderDialog.dismiss()
            }
            R.id.btn_calender, com.app.inrestoreserveind.R.id.calender -> showCalenderDialog(v)
        }
    }

    /**
     * Checks in order: a message that is blank after trimming characters up to space, a missing
     * date, and a day before today. Both calendars are cut to midnight, so only the day is
     * compared. A reminder for today passes, and the saved time is midnight of the picked day. The
     * truncation changes reminderDate itself.
     */
    private fun addReminder() {
        var msg = addReminderMessage.text.toString()
        if (msg.trim { it <= ' ' }.isEmpty()) {
            ToastHelper.showFailToast(mActivity as Activity, "Message cannot be empty.")
            return
        }else if(reminderDate==null){
            ToastHelper.showFailToast(mActivity as Activity, "Please set proper date and time")
            return
        }else{
            // the reminder date must not be before today
            val current:Calendar = Calendar.getInstance()
            var reminderCal = reminderDate;

            current.set(Calendar.SECOND,0)
            current.set(Calendar.MILLISECOND,0)
            current.set(Calendar.HOUR_OF_DAY,0)
            current.set(Calendar.MINUTE,0)

            reminderCal!!.set(Calendar.SECOND,0)
            reminderCal.set(Calendar.MILLISECOND,0)
            reminderCal.set(Calendar.HOUR_OF_DAY,0)
            reminderCal.set(Calendar.MINUTE,0)
            var reminderTime = reminderCal.timeInMillis;

            if(!reminderCal.before(current)){
                mUIController.saveReminder(msg,reminderTime)

                ToastHelper.showSuccessToast(mActivity as Activity, "Reminder set successfully")
                reminderDialog.dismiss()
                return;
            }else{
                ToastHelper.showFailToast(mActivity as Activity, "Please set proper date")
                return;
            }
        }
    }

    /**
     * The picker opens on today's date; the chosen date is passed on together with the view that
     * was tapped.
     */
    private fun showCalenderDialog(v: View) {
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(mActivity, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth -> onCalenderDateSet(v, year, monthOfYear, dayOfMonth) }, year, month, day).show()
    }

    /**
     * The month is zero-based as DatePickerDialog delivers it, so the text adds one: day 5 with
     * month index 2 shows as 5-3-<year>. On the first pick reminderDate takes the current time of
     * day, which addReminder later zeroes.
     */
    private fun onCalenderDateSet(v: View, year: Int, month: Int, day: Int) {
        if (reminderDate == null) {
            reminderDate = Calendar.getInstance()
        }

        reminder.year = year
        reminder.month = month
        reminder.date = day

        reminderDate!!.set(Calendar.YEAR, year)
        reminderDate!!.set(Calendar.MONTH, month)
        reminderDate!!.set(Calendar.DAY_OF_MONTH, day)
        (v.tag as TextView).text = day.toString() + "-" + (month + 1) + "-" + year
    }

    /**
     * The stored isReservationListFetched flag picks server or local database for reservations.
     * Sections and time slots come from cached JSON when present, otherwise from the server. Slot
     * JSON is parsed as a map when online slots are configured, otherwise as a plain list.
     */
    override fun initData() {
        val isFetched = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData("isReservationListFetched")
        val tableSectionInfo = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON)
        if (!isFetched) {
            mUIController.getDataFromServer()
        } else {
            mUIController.getDataFromDB()
        }
        if (tableSectionInfo != null) {
            val section = InRestaurantJSONParser.parseTableSection(tableSectionInfo)
            mUIController.setTableSection(section.mTableSection)
        } else {
            mUIController.getTableSectionFromServer()
        }
        val timeSlotsData = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA)
        if (timeSlotsData != null) {
            if(FenviZaWaitApplication.getInstance().isConfiguredWithOnlineSlots){
                mUIController.setTimeSLots(InRestaurantJSONParser.parseReservationTimeSlotsMap(timeSlotsData))
            }else {
                mUIController.setTimeSLots(InRestaurantJSONParser.parseReservationTimeSlots(timeSlotsData))
            }
        } else {
            mUIController.getTimeSlotsFromServer()
        }
    }

    /**
     * Swaps the mode toggles so the list button shows, hides the list, picker, error text and add
     * controls, and asks the controller for table info; results arrive via updateTablesView.
     */
    protected fun enableGridMode() {
        mReservationViewMode.visibility = View.VISIBLE
        mReservationGridMode.visibility = View.GONE
        mListView.visibility = View.GONE
        mCalendar.visibility = View.GONE
        mTablesView.visibility = View.VISIBLE
        mErrorTextView.visibility = View.GONE
        mAddControls.visibility = View.GONE
        mAddReservation.visibility = View.GONE
        mUIController.extractTableInfoBySection()
    }

    /**
     * Moving focus to the list takes it away from the search field.
     */
    internal fun clearSearch() {
        mListView.requestFocus()
    }

    /**
     * If a date was picked earlier, reloads that date with code 3 instead of reopening the picker;
     * both fields are set together, so mCalendarSelectedDate is non-null here. Either way the
     * calendar tab gets the highlighted style.
     */
    override fun showCalendar() {
        if (mCalendarDateSelected) {
            val selectedDate = Calendar.getInstance()
            selectedDate.time = mCalendarSelectedDate
            mUIController.extractSelectedDate(selectedDate, 3)
        } else {
            mCalendar.visibility = View.VISIBLE
            mListView.visibility = View.GONE
            mErrorTextView.visibility = View.GONE
            mAddReservation.visibility = View.GONE
        }
        updateOptionsUI(3)
    }

    // 1: today, 2: tomorrow, 3: calendar, 4 and 5: other views
    override fun updateOptionsUI(code: Int) {
        // Codes 1 to 3 highlight the matching tab, and codes 4 and 5 clear all highlights and hide
        // the picker. Add controls appear unless pending-reservation mode is on. Any other code
        // only restyles nothing and falls through to resetViewMode.
        when (code) {
            1 -> {
                mTodayView.background = mTheme.getTopRoundedEdge(true)
                mTommorowView.background = mTheme.getTopRoundedEdge(false)
                mCalendarView.background = mTheme.getTopRoundedEdge(false)
                mTommorowView.setTextColor(Color.WHITE)
                mCalendarView.setTextColor(Color.WHITE)
                mTodayView.setTextColor(ContextCompat.getColor(mTodayView.context, R.color.text_hl))
                if (mUIController.isPendingReservation) {
                    mAddControls.visibility = View.GONE
                } else {
                    mAddControls.visibility = View.VISIBLE
                    mAddReservation.visibility = View.VISIBLE
                }
            }
            2 -> {
                mTodayView.background = mTheme.getTopRoundedEdge(false)
                mTommorowView.background = mTheme.getTopRoundedEdge(true)
                mCalendarView.background = mTheme.getTopRoundedEdge(false)
                mTodayView.setTextColor(Color.WHITE)
                mCalendarView.setTextColor(Color.WHITE)
                mTommorowView.setTextColor(ContextCompat.getColor(mTodayView.context, R.color.text_hl))
                if (mUIController.isPendingReservation) {
                    mAddControls.visibility = View.GONE
                } else {
                    mAddControls.visibility = View.VISIBLE
                    mAddReservation.visibility = View.VISIBLE
                }
            }

            3 -> {
                mTodayView.background = mTheme.getTopRoundedEdge(false)
                mTommorowView.background = mTheme.getTopRoundedEdge(false)
                mCalendarView.background = mTheme.getTopRoundedEdge(true)
                mTommorowView.setTextColor(Color.WHITE)

                mTodayView.setTextColor(Color.WHITE)

                mCalendarView.setTextColor(ContextCompat.getColor(mTodayView.context, R.color.text_hl))
                if (mUIController.isPendingReservation) {
                    mAddControls.visibility = View.GONE
                } else {
                    mAddControls.visibility = View.VISIBLE
                    mAddReservation.visibility = View.VISIBLE
                }
                // Returns before resetViewMode so the calendar keeps whatever visibility
                // showCalendar or enableCalendarUI gave it.
                return
            }
            4, 5 -> {
                mTodayView.background = mTheme.getTopRoundedEdge(false)
                mTommorowView.background = mTheme.getTopRoundedEdge(false)
                mCalendarView.background = mTheme.getTopRoundedEdge(false)
                mTommorowView.setTextColor(Color.WHITE)
                mCalendarView.setTextColor(Color.WHITE)
                mTodayView.setTextColor(Color.WHITE)

                mCalendar.visibility = View.GONE
                if (mUIController.isPendingReservation) {
                    mAddControls.visibility = View.GONE
                } else {
                    mAddControls.visibility = View.VISIBLE
                    mAddReservation.visibility = View.VISIBLE
                }
            }
        }
        resetViewMode()
    }

    /**
     * Forces list mode and shows the grid button only when the tables tab is enabled. Then it
     * picks extras from the controller's index: today (1) or tomorrow (2) outside pending mode get
     * search and add controls. A selected picker view reclaims the screen from the list. Anything
     * else only gets search.
     */
    private fun resetViewMode() {
        if (InResturantUtility.isTabEnabled("tables")) {
            mReservationGridMode.visibility = View.VISIBLE
        }
        mReservationViewMode.visibility = View.GONE
        mListView.visibility = View.VISIBLE
        mTablesView.visibility = View.GONE
        // Only shows the empty message; hiding it is left to notifyUI, notifySearchResult and
        // onActivityResult.
        if (mAdapter.reservationList.size == 0) {
            mErrorTextView.visibility = View.VISIBLE
        }
        if (mUIController.currentIndex == 1 && !mUIController.isPendingReservation) {
            searchView.visibility = View.VISIBLE
            mAddControls.visibility = View.VISIBLE
            mAddReservation.visibility = View.VISIBLE
        } else if (mUIController.currentIndex == 2 && !mUIController.isPendingReservation) {
            searchView.visibility = View.VISIBLE
            mAddControls.visibility = View.VISIBLE
            mAddReservation.visibility = View.VISIBLE
        } else if (mCalendar.isSelected) {
            mCalendar.visibility = View.VISIBLE
            mListView.visibility = View.GONE
            mErrorTextView.visibility = View.GONE
            mAddReservation.visibility = View.GONE
        } else {
            searchView.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the adapter list with the matches, clears both loading indicators, and shows the
     * empty message when nothing matched.
     */
    override fun notifySearchResult(list: ArrayList<Any>) {
        mAdapter.setList(list)
        mProgressView.visibility = View.GONE
        mRefreshLayout.setRefreshing(false)
        if (list.size != 0) {
            mErrorTextView.visibility = View.GONE
            mListView.visibility = View.VISIBLE
        } else {
            mErrorTextView.visibility = View.VISIBLE
            mErrorTextView.text = "No items in Reservation List"
        }
    }

    /**
     * While the calendar tab is selected the list is not applied and the picker stays up. In
     * search mode the current query is run again so new data stays filtered; otherwise reminders
     * for the date are fetched. The list is shown only when the grid toggle is hidden, so incoming
     * data does not cover the grid.
     */
    override fun notifyUI(list: ArrayList<Any>) {
        mProgressView.visibility = View.GONE
        mRefreshLayout.setRefreshing(false)
        checkTableSelectionValues()

        if (mCalendarView.isSelected()) {
            mCalendar.visibility = View.VISIBLE
            mListView.visibility = View.GONE
            mErrorTextView.visibility = View.GONE
            mAddReservation.visibility = View.GONE
            return
        }

        mAdapter.setList(list)
        if (mUIController.isSearchMode) {
            val query = mUIController.searchQuery
            mUIController.search(query)
        } else {
            mUIController.getReminderForDate()
            mAdapter.notifyDataSetChanged()
            if (list.size != 0) {
                mErrorTextView.visibility = View.GONE
                if (!mReservationViewMode.isShown) {
                    mListView.visibility = View.VISIBLE
                }
            } else {
                mErrorTextView.visibility = View.VISIBLE
                mErrorTextView.text = "No items in Reservation List"
            }
        }
    }

    /**
     * An empty section spinner means sections were never loaded; they are loaded from stored JSON
     * or requested from the server.
     */
    private fun checkTableSelectionValues() {
        if (mAllSections.count == 0) {
            val sharedPref = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON)
            if (sharedPref != null) {
                mUIController.setTableSection(InRestaurantJSONParser.parseTableSection(sharedPref).mTableSection)
            } else {
                mUIController.getTableSectionFromServer()
            }
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one. Each call starts one chain of minute ticks, and every tick calls this again to
     * schedule the next.
     */
    internal fun startRepeatingTask() {
        mHandler = Handler()
        mHandlerTask.run()
    }

    /**
     * Ignores requestCode and appends any returned addedRLItem to the end of the adapter's list
     * without sorting. A result without data or without that extra only refreshes the adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            val addedItem = data.getParcelableExtra<ReservationList>("addedRLItem")
            if (addedItem == null) {
                return
            }
            if (mAdapter.reservationList == null) {
                mAdapter.initReservationList()
            }
            mAdapter.reservationList.add(addedItem)
            if (mAdapter.itemCount != 0) {
                mErrorTextView.visibility = View.GONE
                mListView.visibility = View.VISIBLE
            } else {
                mErrorTextView.visibility = View.VISIBLE
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The add-reminder button and reminder bar are used only when the pref_emulation_mode
     * preference is on; otherwise both are hidden.
     */
    override fun onResume() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(FenviZaWaitApplication.getInstance())
        val isEmulationEnabled = prefs.getBoolean(mActivity.getString(R.string.pref_emulation_mode), false)
        if (isEmulationEnabled) {
            mAddReminder.visibility = View.VISIBLE
            mUIController.getReminderForDate()
        } else {
            mAddReminder.visibility = View.GONE
            reminderLayout.visibility = View.GONE
        }
    }

    /**
     * For a restored item with deletion-on-PIN enabled, a logged-in employee gets "valid" or
     * "invalid" from the settings permission. Without a logged-in employee, the configured PIN
     * code is used. Every other item uses the delete-PIN preference. Only a true result from
     * PinDialog opens confirmDelete.
     */
    override fun handleDeleteItem(item: ReservationList) {
        var pinStatus: String? = null
        //  If the PIN has to be verified for deletion

        if (item.getRestored() == 1 && FenviZaWaitApplication.getInstance().isDeletionOnPinEnabled) {
            //  A logged in employee is checked against the settings permission
            pinStatus = if (SessionManager.isEmployeeLoggedIn) {
                if (EmployeePreference(FenviZaWaitApplication.getInstance() as Application).getSettingsPerm()) {
                    "valid"
                } else "invalid"
            } else {
                //PIN is taken from settings
                FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredPinCode")

            }
        } else {
            //PIN is taken from settings
            pinStatus = FenviZaWaitApplication.getInstance().getDeletePinPreferenceValue()

        }
        PinDialog.show(mActivity as ReserveActivity, pinStatus) { result ->
            if (result) {
                confirmDelete(item)
            }
        }

    }
    /**
     * Returns if a delete dialog is already showing. Otherwise it cancels the controller's pending
     * pull and stops the spinner before building the dialog, with the first reason preselected.
     */
    fun confirmDelete(item: ReservationList) {
        if (mDeleteDialog != null && mDeleteDialog!!.isShowing()) {
            return
        }
        mUIController.cancelPullRequest()
        mRefreshLayout.setRefreshing(false)
        val inflator = LayoutInflater.from(mActivity)
        val inflatedView = inflator.inflate(R.layout.delete_reservation, null) as View

        mDeleteDialog = FenvizaDialog(mActivity)
        val deleteArray = InResturantUtility.getDeleteArray(item)
        val deleteArrayAdapter = ArrayAdapter(mActivity, R.layout.arrayadapter_rightcheck, deleteArray)
        // Only value 1, the "Yes, Delete!" button, acts; other values leave the item untouched.
        mDeleteDialog!!.setCallback { will ->

            if (will == 1) {
                val deleteAction = deleteArray[mDeleteDialog!!.selectedPosition]
                val deleteIndex = InResturantUtility.getDeleteReasonIndex(deleteAction)
                // Reason index 2 needs a comment when CMNT_MAND_FOR_DELETION is 1; text made only
                // of spaces and newlines counts as empty and keeps the dialog open.
                if (deleteIndex == 2) {

                    if (FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.CMNT_MAND_FOR_DELETION) == 1) {
                        val mCalledId = inflatedView.findViewById<EditText>(R.id.commments) as EditText
                        val mCmnt = mCalledId.text.toString()

                        if (TextUtils.isEmpty(mCmnt.trim().replace("\n", ""))) {
                            ToastHelper.showFailToast(mActivity as Activity, R.string.comments_mandatory)
                            return@setCallback
                        }
                    }

                }
                item.setDeleteReason(deleteIndex)
                // hh:mm aa is a 12-hour clock with an AM/PM marker in the default locale.
                val sdf = SimpleDateFormat("hh:mm aa")
                val currentDate = Calendar.getInstance()
                val mCmnt = inflatedView.findViewById<EditText>(R.id.commments) as EditText

                // Builds "time : reason comment". Index 0 adds "No Show ", 1 adds "User cancelled
                // ", 2 adds nothing and -1 adds "Restaurant denied". For example, existing comment
                // "VIP", index 1 at 07:30 PM and comment "rain" give "VIP", a newline, then "07:30
                // PM : User cancelled rain".
                var reason = sdf.format(currentDate.time) + " : "
                if (item.getDeleteReason() == 0) {
                    reason += "No Show "
                } else if (item.getDeleteReason() == 1) {
                    reason += "User cancelled "
                } else if (item.getDeleteReason() == 2) {
                } else if (item.getDeleteReason() == -1) {
                    reason += "Restaurant denied"
                }

                // An existing comment that is empty, null or the text "null" is treated as absent,
                // so no leading newline is added.
                if (item.getmComment() != "" && item.getmComment() != null && !item.getmComment().equals("null", ignoreCase = true)) {
                    val newMsg = item.getmComment() + '\n' + reason + mCmnt.text.toString().trim()
                    item.setmComment(newMsg)
                } else {
                    val newMsg = reason + mCmnt.text.toString().trim()
                    item.setmComment(newMsg)
                }


                // The controller performs the deletion with the reason and comment set on the
                // item, then the dialog closes.
                mUIController.handleDeleteItem(item)
                mDeleteDialog!!.dismiss()
            }

        }

        mDeleteDialog!!.setViewText(2, mActivity.getString(R.string.rl_delete))
        mDeleteDialog!!.setViewText(1, "Yes, Delete!")
        mDeleteDialog!!.setContentView(inflatedView)
        val listReason = inflatedView.findViewById<ListView>(R.id.dialoglist) as ListView
        listReason.choiceMode = ListView.CHOICE_MODE_SINGLE

        listReason.adapter = deleteArrayAdapter
        listReason.setItemChecked(0, true)
        mDeleteDialog!!.setSelectedPosition(0)
        val mCalledId = inflatedView.findViewById<EditText>(R.id.commments) as EditText
        val hori_divider_cmt = inflatedView.findViewById<ImageView>(R.id.hori_divider_cmt) as ImageView
        hori_divider_cmt.visibility = View.GONE
        listReason.onItemClickListener = AdapterView.OnItemClickListener { parent, view, selectedPosition, id ->
            mDeleteDialog!!.selectedPosition = selectedPosition

            // The comment box appears only for the last reason, and only when there is more than
            // one reason; choosing any other reason hides it and the keyboard.
            if (mDeleteDialog!!.selectedPosition == deleteArray.size - 1 && deleteArray.size > 1) {
                mCalledId.visibility = View.VISIBLE
                hori_divider_cmt.visibility = View.VISIBLE
            } else {
                mCalledId.visibility = View.GONE
                hori_divider_cmt.visibility = View.GONE

                InResturantUtility.hideSoftKeyBoard(view, mActivity as Context)
            }
        }
        val cusName = inflatedView.findViewById<View>(R.id.customerName) as TextView
        cusName.text = item.getmCustomerName()
        val cusMbleNo = inflatedView.findViewById<View>(R.id.customerPhoneNo) as TextView
        cusMbleNo.text = item.getmPhonenumber()
        // The added-by and deleted-by lines of this shared layout are hidden in the delete dialog.
        inflatedView.findViewById<View>(com.app.inrestoreserveind.R.id.rsrvAddedByTextView).visibility = View.GONE
        inflatedView.findViewById<View>(R.id.rsrvDeletedBy).visibility = View.GONE
        mDeleteDialog!!.show()

    }

    /**
     * Starts with the "Select Executive" placeholder and appends each non-blank name from the
     * taken-by array. Bad JSON returns just the placeholder, and an error partway through the
     * array keeps the names read so far.
     */
    private fun extractReservationTakenBy(jsonText: String): ArrayList<String> {
        val jsonObject: JSONObject
        val rsrvTakenBy = ArrayList<String>()
        rsrvTakenBy.add("Select Executive")
        try {
            jsonObject = JSONObject(jsonText)
            if (jsonObject.has(InRestaurantCommonResultData.PREF_RSRV_TAKEN_BY_GRE)) {
                try {
                    val executivesGRE = jsonObject.getJSONArray(InRestaurantCommonResultData.PREF_RSRV_TAKEN_BY_GRE)
                    val length = executivesGRE.length()
                    if (length > 0) {
                        var i = 0
                        while (i < length) {
                            if (executivesGRE.getString(i) != null && executivesGRE.getString(i).trim { it <= ' ' }.length > 0) {
                                rsrvTakenBy.add(executivesGRE.getString(i))
                            }
                            i++
                        }
                    }
                } catch (jsonException: JSONException) {
                }

            }
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
        }

        return rsrvTakenBy
    }

    /**
     * Asks before calling; YES moves on to callChooser and NO only closes the dialog.
     */
    private fun confirmDial(item: ReservationList) {
        var builder = AlertDialog.Builder(mActivity);
        builder.setMessage("Do you want to call " + item.getmCustomerName() + " ?")
                .setCancelable(false)
                .setPositiveButton("YES", DialogInterface.OnClickListener {
                    dialog, id -> callChooser(item)})
                .setNegativeButton("NO", DialogInterface.OnClickListener {
                    dialog, id -> })
            alert= builder.create();
        alert.show();
    }

    /**
     * Lists the configured numbers to dial from; the chosen one, the reservation id and the
     * guest's phone go to ExotelCallService. Results return through the ICallListener callbacks
     * below.
     */
    private fun callChooser(item: ReservationList) {
        var builder = AlertDialog.Builder(mActivity);
        val items = getExtoelAllCredentials()
        builder.setTitle("Select the dialing number")
                .setItems(items, DialogInterface.OnClickListener {
                    dialog, which ->
                    ExotelCallService.getInstance(mActivity as Activity).initialCall(ExotelCallService.FROM_SCREEN.FROM_RESERVATION_SCREEN,
                            item.getM_ID(), items[which],
                            item.getmPhonenumber())
                })
        var dialog = builder.create()
        dialog.show()

    }

    /**
     * Keeps the stored order. The two host numbers count when non-empty, but the landline entry
     * counts only when longer than three characters. For example, with only the second host number
     * and a 5-character landline stored, the result is those two entries.
     */
    private fun getExtoelAllCredentials(): Array<String> {
        val exotelNumbers = ArrayList<String>();
        var phoneNum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1")
        if (phoneNum != null && phoneNum.length > 0) {
            exotelNumbers.add(phoneNum);
        }
        phoneNum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2")
        if (phoneNum != null && phoneNum.length > 0) {
            exotelNumbers.add(phoneNum);
        }
        phoneNum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum")
        if (phoneNum != null && phoneNum.length > 3) {
            exotelNumbers.add(phoneNum);
        }

        return exotelNumbers.toTypedArray()
    }

    /**
     * With the tables tab enabled, seating goes through InRestSeatedTableActivity with request
     * code 101 and the reservation's details as extras. Without it, the row's adapter index is
     * stored (-1 when absent) and a plain confirmation is shown.
     */
    override fun handleSeatedItem(rsrv: ReservationList) {


        if (InResturantUtility.isTabEnabled("tables")) {
            val intent = Intent(mActivity, InRestSeatedTableActivity::class.java)
            if (rsrv.getDnc() == 1) {
                intent.putExtra("dnc", true)
            } else {
                intent.putExtra("dnc", false)
            }
            // The guest count is sent as a string, not an int.
            intent.putExtra("guest", "" + rsrv.getmGroupCount())
            intent.putExtra("tableName", rsrv.getTableName())
            intent.putExtra("tableId", rsrv.getTableId())
            intent.putExtra("seated", true)

            val bndl = Bundle()
            bndl.putParcelable("seatedPos", rsrv)
            intent.putExtras(bndl)
            intent.putExtra("reservedTime", rsrv.getmReservedTime())
            intent.putExtra("vLocalId", rsrv.getLocalId())
            intent.putExtra("mId", rsrv.getM_ID())
            mActivity.startActivityForResult(intent, 101)
        } else {
            val custName = rsrv.getmCustomerName()
            clickedPosition = mAdapter.reservationList?.indexOf(rsrv) ?: -1
            confirmSeating(custName)
        }
    }

    /**
     * YES looks up the row again through clickedPosition, checked against the adapter bounds, then
     * seats it with empty table lists, which clears its table id and name.
     */
    fun confirmSeating(name: String) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setMessage("Do you want to seat " + name + " ?")
                .setCancelable(false)
                .setPositiveButton("YES", DialogInterface.OnClickListener {
                    dialog, id ->
                    if (mAdapter.reservationList.size > clickedPosition && clickedPosition >= 0) {
                        handleTableUpdation(ArrayList<String>(), ArrayList<String>(), mAdapter.getReservationItemAt(clickedPosition) as ReservationList)
                    }
                })
                .setNegativeButton("NO", DialogInterface.OnClickListener {
                    dialog, id -> alert.dismiss()})
            alert = builder.create();
            alert.show();
    }

    /**
     * Stores the position so later call-status callbacks update this row. A Ubano preference of 1
     * goes through showCallDailog. Otherwise the ExotelCallService path needs credentials and
     * internet, and without it the device dialer opens prefilled with "tel:+" and the number.
     */
    override fun handlePhoneCallItem(item: ReservationList, position: Int) {
        clickedPosition = position

        if (Preferences.getUbanoPreference() == 1) {
            showCallDailog(item, position)
        } else {
            mUIController.setClickedCallItem(item)
            if (FenviZaQFlag.getIsExotleCallAvailable()) {
                if (isExtoelCredentialsAvailable()) {
                    if (InResturantUtility.isInternetAvailable(mActivity)) {
                        confirmDial(item)
                    } else {
                        ToastHelper.showFailToast(mActivity, "No internet connectivity")
                    }
                } else {
                    ToastHelper.showFailToast(mActivity, "Kindly set the calling information in call settings")
                }
            } else {

                val call = Intent(Intent.ACTION_DIAL)
                call.data = Uri.parse("tel:+" + item.getmPhonenumber())
                mActivity.startActivity(call)
            }
        }

    }

    /**
     * Both call services enabled offers a Direct/Status choice; only getUbonaPreferenceValue
     * enabled sends straight to the controller; otherwise the call is made through triggerCall.
     */
    fun showCallDailog(item: ReservationList, position: Int) {
        if (FenviZaWaitApplication.getInstance().getUbonaPreferenceValue() && FenviZaWaitApplication.getInstance().getExotelPreferenceValue()) {
            val items = arrayOf("Direct", "Status")
            showCallTypeDialog(items, item, position)
        } else if (FenviZaWaitApplication.getInstance().getUbonaPreferenceValue()) {
            mUIController.ubanoCallTrigger(item, position)
        } else {

            triggerCall(item)
        }
    }

    /**
     * Same ExotelCallService checks as handlePhoneCallItem. The dialer branch marks the call
     * activity as up, reports a missing dialer instead of crashing, and stops any pull in
     * progress.
     */
    private fun triggerCall(item: ReservationList) {
        if (FenviZaQFlag.getIsExotleCallAvailable()) {
            if (isExtoelCredentialsAvailable()) {
                if (InResturantUtility.isInternetAvailable(mActivity)) {
                    confirmDial(item)
                } else {
                    ToastHelper.showFailToast(mActivity, "No internet connectivity")
                }
            } else {
                ToastHelper.showFailToast(mActivity, "Kindly set the calling information in call settings")
            }
        } else {
            FenviZaWaitApplication.getInstance().setCallActivityIsUp(true)
            val call = Intent(Intent.ACTION_DIAL)
            call.data = Uri.parse("tel:+" + item.getmPhonenumber())
            try {
                mActivity.startActivity(call)
            } catch (e: ActivityNotFoundException) {

                ToastHelper.showFailToast(mActivity, "Kindly install call dialer on your device.")
            }

            mUIController.cancelPullRequest()
            mRefreshLayout.setRefreshing(false)
        }
    }

    /**
     * Editing is blocked when canPerformOperation says no; otherwise the controller enters edit
     * mode for the item.
     */
    override fun setOnItemClickListener(item: ReservationList) {
        if (!InResturantUtility.canPerformOperation()) {
            InResturantUtility.operationNotAllowedMessage()
            return
        }
        mUIController.setEditMode(item)
        mRefreshLayout.setRefreshing(false)
    }

    /**
     * Choosing index 0, "Direct", dials through triggerCall and any other choice goes to the
     * controller; this dialog replaces the one alertDialog held.
     */
    private fun showCallTypeDialog(items: Array<String>, item: ReservationList, position: Int) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setSingleChoiceItems(items, -1) { dialog, item1 ->
            if (item1 == 0) {
                triggerCall(item)
            } else {
                mUIController.ubanoCallTrigger(item, position)
            }
            alertDialog.dismiss()
        }
        builder.setNeutralButton("Cancel") { dialog, which -> alertDialog.dismiss() }
        alertDialog = builder.create()
        alertDialog.setTitle("Call type")
        alertDialog.show()
    }

    /**
     * Needs a stored callerId and at least one of the three numbers. Only null is checked here, so
     * an empty stored number still counts, although getExtoelAllCredentials would drop it.
     */
    override fun isExtoelCredentialsAvailable(): Boolean {
        val callerId = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId")
        if (callerId == null) {
            return false
        }
        val cloud1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1")
        val cloud2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2")
        val cloud3 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum")
        return if (cloud1 != null || cloud2 != null || cloud3 != null) {
            true
        } else false
    }

    /**
     * Only records the row position for later status updates.
     */
    override fun handleMessageItem(position: Int, parentRow: View) {
        clickedPosition = position
    }

    /**
     * Clears both loading indicators and leaves the list as it was.
     */
    override fun setNetworkErrorMessafe() {
        mProgressView.visibility = View.GONE
        mRefreshLayout.setRefreshing(false)
    }

    /**
     * The status callbacks below all act on the shared clickedPosition, so they update whichever
     * row was acted on last.
     */
    override fun updateCallSuccess() {

        mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_SUCCESS)
        ToastHelper.showSuccessToast(mActivity, "call made successfully")

    }

    override fun updateCallFailure() {
        mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_FAILED)
        ToastHelper.showFailToast(mActivity, "call failed")
    }

    /**
     * A busy line is recorded as CALL_FAILED, the same status as a failed call or no answer.
     */
    override fun updateCallBusy() {
        mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_FAILED)
        val item = mAdapter.getReservationItemAt(clickedPosition) as ReservationList
        val custName = item.getmCustomerName()
        ToastHelper.showSuccessToast(mActivity, custName + "line  is Busy")

    }

    /**
     * Only shows a message; the row's call status is not changed.
     */
    override fun updateCallProgress() {
        val item = mAdapter.getReservationItemAt(clickedPosition) as ReservationList
        val custName = item.getmCustomerName()
        ToastHelper.showSuccessToast(mActivity, "call in progress for " + custName)

    }

    override fun updateCallNoAnswer() {
        mAdapter.updateCallStatus(clickedPosition, FenviZaWaitConstants.CALL_FAILED)
        val item = mAdapter.getReservationItemAt(clickedPosition) as ReservationList
        val custName = item.getmCustomerName()
        ToastHelper.showSuccessToast(mActivity, "No answer from " + custName)

    }

    /**
     * -1 is the value onDestroy and the companion start with, meaning no row has been acted on.
     */
    override fun isClicked(): Boolean {
        return clickedPosition != -1
    }

    /**
     * Copies names and ids by the indices of tableName, so tableId must have at least as many
     * entries. Both lists are joined with getStringFromArray and set on the reservation before the
     * controller seats it; a null reservation is ignored.
     */
    override fun handleTableUpdation(tableName: ArrayList<String>, tableId: ArrayList<String>, mReservationList: ReservationList?) {
        val tableNames = ArrayList<String>()
        val tableIds = ArrayList<String>()
        if (tableName.size != 0 || tableId.size != 0) {
            for (index in tableName.indices) {
                tableNames.add(tableName[index])
            }
            for (index in tableName.indices) {
                tableIds.add(tableId.get(index))
            }
        }
        if (mReservationList != null) {
            mReservationList.setTableId(InResturantUtility.getStringFromArray(tableIds.toTypedArray()))
            mReservationList.setTableName(InResturantUtility.getStringFromArray(tableNames.toTypedArray()))
            mUIController.handleSeatedItem(mReservationList)
        }
    }

    /**
     * This and the callbacks below act only on requests made from the reservation screen, passing
     * the call id on to the matching controller method.
     */
    override fun onCallFailure(requestFromScreen: ExotelCallService.FROM_SCREEN, id: String) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_RESERVATION_SCREEN) {
            mUIController.onExotelCallFailure(id)
        }

    }

    override fun onDNDAlert(requestFromScreen: ExotelCallService.FROM_SCREEN, id: String) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_RESERVATION_SCREEN) {
            mUIController.onExotelCallDND(id)
        }

    }

    override fun onCallSuccess(requestFromScreen: ExotelCallService.FROM_SCREEN, id: String) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_RESERVATION_SCREEN) {
            mUIController.onExotelCallSuccess(id)
        }

    }

    override fun onCallBusy(requestFromScreen: ExotelCallService.FROM_SCREEN, id: String) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_RESERVATION_SCREEN) {
            mUIController.onExotelCallBusy(id)
        }

    }

    override fun onCallInProgress(requestFromScreen: ExotelCallService.FROM_SCREEN, id: String) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_RESERVATION_SCREEN) {
            mUIController.onExotelCallProgress(id)
        }

    }

    override fun onCallNoAnswer(requestFromScreen: ExotelCallService.FROM_SCREEN, id: String) {
        if (requestFromScreen == ExotelCallService.FROM_SCREEN.FROM_RESERVATION_SCREEN) {
            mUIController.onExotelCallNoAnswer(id)
        }

    }

    /**
     * Resets the shared position and ten-minute counter for every instance and drops the pending
     * tick, which is always posted on the latest mHandler; twoMinuteTimerValue is not reset.
     */
    override fun onDestroy() {
        clickedPosition = -1
        tenMinutesTimerValue = 0
        if (this::mHandler.isInitialized) {
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * While the picker view is not selected it is hidden, and the list returns unless grid mode is
     * showing.
     */
    override fun updateCalendarUI() {
        if (!mCalendar.isSelected) {
            mCalendar.visibility = View.GONE
            if (!mReservationViewMode.isShown) {
                mListView.visibility = View.VISIBLE
            }
        }

    }

    override fun isCalendarDateSelected(): Boolean {
        return mCalendarDateSelected
    }

    /**
     * Returns a fresh Calendar on each call, so callers can change it without touching the stored
     * date.
     */
    override fun getCurrentSelectedDate(): Calendar? {
        if (mCalendarSelectedDate != null) {
            val selectedDate = Calendar.getInstance()
            selectedDate.time = mCalendarSelectedDate
            return selectedDate
        }
        return null
    }

    /**
     * Shows the manual refresh button and scrolls the list to the top.
     */
    override fun displayRefreshButton() {
        mRefresh.visibility = View.VISIBLE
        mListView.smoothScrollToPosition(0)
    }

    override fun setTablesData(obj: ArrayList<Table>) {
        mTablesAdapter.setTablesList(obj)
    }

    override fun setTableSection(tablesSection: Array<String>) {
        addItemsOnSpinner(tablesSection, mAllSections)
    }

    protected fun setItemsToSortBySpinner() {
        val sortBy = mActivity.resources.getStringArray(R.array.sort_by_filter)
        addItemsOnSpinner(sortBy, mSortBy)

    }

    override fun setTimeSlots(timeSlots: Array<String>) {
        addItemsOnSpinner(timeSlots, mTimeSlot)
    }

    /**
     * An empty array hides the spinner with INVISIBLE, which keeps its space, and leaves the old
     * adapter in place. Nothing here makes the spinner visible again.
     */
    fun addItemsOnSpinner(tablesSection: Array<String>, spinner: SpinnerWrapper) {
        if (tablesSection.size > 0) {
            val adapter = ArrayAdapter(mActivity,
                    android.R.layout.simple_spinner_item, tablesSection)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
        } else {
            spinner.visibility = View.INVISIBLE
        }
    }

    /**
     * Applied only in grid mode; sections are first narrowed to the chosen one by filterByFloor.
     */
    override fun updateTablesView(sectionsTableMap: LinkedHashMap<String, ArrayList<com.app.inreswait.admin.table.view.Table>>,
                                  seatedTables: ArrayList<com.app.inreswait.admin.table.view.Table>,
                                  viewMode: Boolean) {
        if (mReservationViewMode.visibility == View.VISIBLE) {
            mTablesAdapter.setTablesList(filterByFloor(sectionsTableMap))
            mTablesAdapter.setMarkTables(seatedTables)
            mTablesAdapter.shouldShowAllGreen(viewMode)
            mTablesAdapter.notifyDataSetChanged()
        }
    }

    override fun setTotalTablesCountBySection(tablesNum: Int) {
        mAdapter.setTotalTablesCountBySection(tablesNum);
    }

    /**
     * The list-mode button is visible only while the grid is showing.
     */
    override fun isViewModeGridView(): Boolean {
        return mReservationViewMode.visibility == View.VISIBLE
    }

    override fun getTimeSlotWithDate(time: Date): String {
        return mUIController.getTimeSlotWithDate(time)
    }

    /**
     * The hide-filter button is visible only while the filter bar is open.
     */
    override fun isFiterModeEnabled(): Boolean {
        return mHideFilter.visibility == View.VISIBLE
    }

    /**
     * Closes the filter bar and reloads slot 0, like the hide-filter button. True restores normal
     * reservations with add controls. False enters pending-reservation mode: it pulls from the
     * server, stops the notification ringing and shows the pending controls.
     */
    override fun resetNormalMode(isReservedMode: Boolean) {
        mHideFilter.visibility = View.GONE
        mTableSectionControl.setVisibility(View.GONE)
        mUIController.resetFilterIndex()
        mUIController.extractReservationBasedOnTmeSlot(0)
        mHidePressed = true
        resetViewMode()
        mSortBy.setEnabled(true)
        if (isReservedMode) {
            mShowFilter.visibility = View.VISIBLE
            setActionLayoutVisibility(View.VISIBLE)
            mAddControls.visibility = View.VISIBLE
            mPendingRsvControls.visibility = View.GONE
        } else {
            mShowFilter.visibility = View.GONE
            setActionLayoutVisibility(View.GONE)
            pullDataFromServer()
            FirebaseMessagingService.stopRinging();
            mAddControls.visibility = View.GONE
            mPendingRsvControls.visibility = View.VISIBLE
        }

    }

    /**
     * Code 1 asks the controller for today's list after leaving any calendar state.
     */
    private fun onTodayViewClicked() {
        mCalendarView.setSelected(false)
        stopSearch()
        mCalendar.visibility = View.GONE
        mListView.visibility = View.VISIBLE
        // 1: today
        mUIController.extractTodayList(1)
        searchView.visibility = View.VISIBLE
        filterlayout.visibility = View.VISIBLE
        mSortBy.setEnabled(true)
    }

    /**
     * Stores the row so the notification status updates below change it.
     */
    override fun handleNotificationItem(position: Int, resItem: ReservationList) {
        clickedPosition = position
        mUIController.handleNotificationItem(position, resItem)


    }

    override fun checkNotificationStatus(msgId: String) {
        mUIController.checkNotificationStatus(msgId)
    }

    override fun updateNotificationNotReq() {
        ToastHelper.showSuccessToast(mActivity, "Notification not required")
    }

    /**
     * These three mark the stored row pending, failed or sent.
     */
    override fun updateNotificationReq() {
        mAdapter.updateNotificationStatus(clickedPosition, FenviZaWaitConstants.NOTIFICATION_PENDING)
        ToastHelper.showSuccessToast(mActivity, "Notification is pending")
    }

    override fun updateNotificationFailure() {
        mAdapter.updateNotificationStatus(clickedPosition, FenviZaWaitConstants.NOTIFICATION_FAILURE)
        ToastHelper.showFailToast(mActivity, "Message not sent")

    }

    override fun updateNotificationSuccess() {
        mAdapter.updateNotificationStatus(clickedPosition, FenviZaWaitConstants.NOTIFICATION_SUCCESS)
        ToastHelper.showSuccessToast(mActivity, "Message sent successfully")

    }

    /**
     * Loads reservation counts and covers onto the picker. An IllegalArgumentException shows only
     * the text after the first colon of its toString. For example,
     * "java.lang.IllegalArgumentException: Bad dates" shows " Bad dates", and with no message
     * there is no colon, so indexOf gives -1 and the whole class name shows.
     */
    override fun enableCalendarUI() {
        mProgressView.visibility = View.GONE
        try {
            mCalendar.setReservationCoverCount(mUIController.allReservationDates,
                    mUIController.allReservationCovers);
        }catch(e: java.lang.IllegalArgumentException){
            // show the exception message without its class name
            var errormsg: String = e.toString();
            var contactindx: Int = errormsg.indexOf(":")+1;
            errormsg = errormsg.substring(contactindx);
            ToastHelper.showFailToast(mActivity,errormsg)
            e.printStackTrace();
        }
        // Today is selected and the picker replaces the list, with filter code 3 recorded.
        mCalendar.selectDate(Date())
        mCalendar.visibility = View.VISIBLE
        mListView.visibility = View.GONE
        mErrorTextView.visibility = View.GONE
        mAddReservation.visibility = View.GONE
        mUIController.setCurrentFilter(3)

        updateOptionsUI(3)
    }

    /**
     * Both submitting and every text change run the search with the trimmed text; returning true
     * marks the event handled.
     */
    override fun onQueryTextSubmit(s: String): Boolean {
        startSearch(s)
        return true
    }

    private fun startSearch(arg0: String) {
        mUIController.search(arg0.trim { it <= ' ' })
    }


    override fun onQueryTextChange(arg0: String): Boolean {
        startSearch(arg0)
        return true
    }

    /**
     * Collapses the search view if open, hides the keyboard, restores the filter bar and tells the
     * controller to leave search mode.
     */
    private fun stopSearch() {
        if (!searchView.isIconified) {
            searchView.clearFocus()
            searchView.onActionViewCollapsed()
            searchView.isIconified = true
        }
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(mListView.windowToken, 0)
        }
        filterlayout.visibility = View.VISIBLE
        mUIController.stopSearch()
    }

    /**
     * All three views come from mReservationListView, which must be assigned before onCreate.
     */
    private fun setSearchView() {
        filterlayout = mReservationListView.findViewById<LinearLayout>(R.id.filterlayout)
        actionbuttons = mReservationListView.findViewById<View>(R.id.actionbuttons)
        searchView = mReservationListView.findViewById<SearchView>(R.id.search)
        searchView.setOnQueryTextListener(this)
        searchView.setOnCloseListener { onSearchClosed() }
        searchView.setOnSearchClickListener { onSearchClicked() }
    }

    /**
     * Action buttons come back only outside pending mode; returning false keeps SearchView's
     * default clear-and-collapse behaviour.
     */
    private fun onSearchClosed(): Boolean {
        stopSearch()
        setActionLayoutVisibility(if (mUIController.isPendingReservation) View.GONE else View.VISIBLE)
        return false
    }

    /**
     * INVISIBLE keeps the filter bar's space so the layout does not jump while searching.
     */
    private fun onSearchClicked() {
        setActionLayoutVisibility(View.GONE)
        actionbuttons.visibility = View.GONE
        filterlayout.visibility = View.INVISIBLE
    }

    private fun setActionLayoutVisibility(visibility: Int) {
        actionbuttons.visibility = visibility
    }

    /**
     * Shows the total covers in brackets, for example "(12)".
     */
    override fun setPendingReservationCount(totalCovers: Int) {
        (mPendingRsvControls.findViewById<View>(R.id.pending_nos) as TextView).setText("(" + totalCovers + ")")
    }

    override fun setReservationStatus(rsrv: ReservationList, rsrvStaus: Int) {
        mUIController.setRsrvStatus(rsrv, rsrvStaus)
    }

    override fun getUserTimeline(phoneNum: String, name: String, tags: String?) {
        mUIController.getUserTimeline(phoneNum,name,tags)
    }

    override fun getFreeTableId(): View {
        return mReservationListView.findViewById<View>(R.id.tablesText)
    }

    /**
     * An opened spinner's dropdown takes window focus. Losing focus with one open shows the
     * dimmer, and regaining it reports the close and hides the dimmer again. Only the first opened
     * spinner in the order sections, sort, time slot is handled.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {

        if (mAllSections.hasBeenOpened() && hasFocus) {
            mAllSections.performClosedEvent()
            mActivity.findViewById<View>(R.id.dimmer_rl).visibility = View.GONE
        } else if (mAllSections.hasBeenOpened() && !hasFocus) {
            mActivity.findViewById<View>(R.id.dimmer_rl).visibility = View.VISIBLE
        } else if (mSortBy.hasBeenOpened() && hasFocus) {
            mSortBy.performClosedEvent()
            mActivity.findViewById<View>(R.id.dimmer_rl).visibility = View.GONE
        } else if (mSortBy.hasBeenOpened() && !hasFocus) {
            mActivity.findViewById<View>(R.id.dimmer_rl).visibility = View.VISIBLE
        } else if (mTimeSlot.hasBeenOpened() && hasFocus) {
            mTimeSlot.performClosedEvent()
            mActivity.findViewById<View>(R.id.dimmer_rl).visibility = View.GONE
        } else if (mTimeSlot.hasBeenOpened() && !hasFocus) {
            mActivity.findViewById<View>(R.id.dimmer_rl).visibility = View.VISIBLE
        }
    }

    /**
     * "All sections", compared without case, returns the map unchanged. Any other name returns a
     * map with just that section, or an empty map when it is missing. For example, "Patio" picks
     * only the Patio entry.
     */
    private fun filterByFloor(sectionsTableMap: LinkedHashMap<String, ArrayList<Table>>): LinkedHashMap<String, ArrayList<Table>> {
        val result = LinkedHashMap<String, ArrayList<Table>>()
        if (sectionName.equals(mActivity.getString(R.string.all_sections), ignoreCase = true)) {
            return sectionsTableMap
        } else {
            val `val` = sectionsTableMap.get(sectionName)
            if (`val` != null)
                result.put(sectionName, `val`)
        }
        return result
    }

    /**
     * With sync enabled no fetch happens; a message is shown and the spinner is stopped 100 ms
     * later via onPullRefreshDone.
     */
    private fun pullDataFromServer() {
        stopSearch()
        mRefresh.visibility = View.GONE
        if (!FenviZaWaitApplication.getInstance().isSyncEnabled()) {
            mUIController.getDataFromServer()
        }else{
            InResturantUtility.operationNotAllowedMessage()
            Handler().postDelayed(
                    {onPullRefreshDone()}, 100.toLong())
        }
    }
    private fun onPullRefreshDone() {
        mRefreshLayout.setRefreshing(false)
    }

    /**
     * Shared by every instance of the class, not per screen, so onDestroy of one screen resets
     * them for all.
     */
    companion object {
        protected var clickedPosition = -1
        protected var tenMinutesTimerValue = 0
        internal var twoMinuteTimerValue = 0

        /**
         * One tick every 60 000 ms.
         */
        private val INTERVAL = (60 * 1000).toLong() // 1-minute interval

        /**
         * Schedules the body one INTERVAL from now on the instance's current handler.
         */
        private fun timerTick(ui: RLMainBaseUI) {
            ui.mHandler.postDelayed({ timerTickBody(ui) }, INTERVAL)
        }

        /**
         * Each tick advances both counters, then walks the rows from last to first. Counting from
         * 0, tick 1 sends no reminders, tick 2 does, and tick 10 moves reservations to the waiting
         * list.
         */
        private fun timerTickBody(ui: RLMainBaseUI) {

            tenMinutesTimerValue = tenMinutesTimerValue + 1
            twoMinuteTimerValue = twoMinuteTimerValue + 1

            // Update the time since the last call and send due reminders every second tick
            for (i in ui.mAdapter.itemCount - 1 downTo 0) {
                // Rows that are not ReservationList are skipped.
                if (ui.mAdapter.getReservationItemAt(i) is ReservationList) {
                    (ui.mAdapter.getReservationItemAt(i) as ReservationList).incTimeSinceLastCall()
                    // An even two-minute counter sends due reminders every second tick, and only
                    // when mSendReservationReminder is on.
                    if (FenviZaQFlag.mSendReservationReminder && twoMinuteTimerValue % 2 == 0) {
                        if ((ui.mAdapter.getReservationItemAt(i) as ReservationList).shouldSendReminder()) {
                            ui.mUIController.sendReminder(ui.mAdapter.getReservationItemAt(i) as ReservationList)
                        }
                    }

                }
            }
            // One adapter refresh per tick covers every row's changed time since last call.
            ui.mAdapter.notifyDataSetChanged()
            // Every ten minutes, reservations due within half an hour move into the waiting list.
            if (tenMinutesTimerValue % 10 == 0) {
                ui.mUIController.addReservationToWaitingList()
            }
            // Rescheduling happens last, through a fresh Handler, so each tick posts exactly one
            // follow-up.
            ui.startRepeatingTask()
        }

    }


}
