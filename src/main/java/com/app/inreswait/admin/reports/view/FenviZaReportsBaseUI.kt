/*
 * Drives a restaurant reports screen of ten pie charts plus slot, section and date filters.
 * onCreate inflates and styles the layout, fills the slot and section spinners from stored JSON,
 * then asks mUIController for the first report. The controller answers through setTimeSlotUI,
 * setTableSection, showDateRangeUI and notifyUI. notifyUI hands one Reports list to a builder per
 * chart; each builder picks reports by id or index, checks a stored preference flag, and then
 * either draws a dataset or clears the chart. mFromTime and mToTime carry picked dates from the
 * picker dialogs to the submit button, and mUserIsInteracting keeps spinner callbacks from
 * fetching before the user touches the screen.
 */
package com.app.inreswait.admin.reports.view

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FireBaseEventTracker
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InRestaurantConstants
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.SpinnerWrapper
import com.app.inreswait.admin.common.ThemeUtils
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.reports.FenviZaBasicReports
import com.app.inreswait.admin.reports.controller.IReportsUIController
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

import kotlinx.coroutines.launch

/**
 * Implements IReportsUI for the reports activity and also registers as a click, seek bar and
 * chart-selection listener; the click, seek bar and value-selected callbacks have empty bodies
 * here. The class is open, and several members are internal or protected, which lets a subclass or
 * code in the same module draw charts through mTfLight and setValueFormatter.
 */
open class FenviZaReportsBaseUI : IReportsUI, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    OnChartValueSelectedListener {

    /**
     * Receives every fetch request the screen makes: by slot, section, date index or date range.
     * It is lateinit and the attachController body here does not assign it, so it must be set
     * before onCreate; otherwise the first access throws UninitializedPropertyAccessException.
     */
    protected lateinit var mUIController: IReportsUIController

    /**
     * Hosts the views and supplies the coroutine scope that most chart builders launch in; like
     * mUIController, it must be assigned before onCreate runs.
     */
    protected lateinit var mActivity: FenviZaBasicReports

    /**
     * Internal, like the other non-private charts, so code in the same module can reach it; the
     * nationality and booking source charts are drawn by functions that receive this instance.
     */
    internal lateinit var mWaitingListChart: PieChart
    private lateinit var mTopChartCtnr: LinearLayout
    private lateinit var mBottomChartCtnr: LinearLayout

    private lateinit var mReservationChart: PieChart
    private lateinit var mTotalChart: PieChart
    internal lateinit var mRepeatCustomerChart: PieChart
    private lateinit var mDeleteChart: PieChart
    internal lateinit var mDineOutChart: PieChart
    internal lateinit var mBookingSourceChart: PieChart
    internal lateinit var mNationalityChart: PieChart
    private lateinit var mGenderChart: PieChart
    private lateinit var mHniChart: PieChart

    /**
     * Bold font, applied only to each chart's centre text.
     */
    private lateinit var mTfRegular: Typeface
    /**
     * Regular-weight font for slice labels and value text; it is internal, so the chart updaters
     * that receive this instance can reuse it.
     */
    internal lateinit var mTfLight: Typeface

    private lateinit var mSubmit: Button
    private lateinit var mAllSlots: SpinnerWrapper
    private lateinit var mAllSection: SpinnerWrapper
    private lateinit var mDate: SpinnerWrapper
    private lateinit var mDateRange: LinearLayout
    private lateinit var mFromCalendar: EditText
    private lateinit var mToCalendar: EditText
    private lateinit var mFromCalendarBtn: Button
    private lateinit var mToCalendarBtn: Button
    private lateinit var mReportsView: View
    /**
     * Start of the chosen range in epoch milliseconds, at local midnight of the From day; 0 means
     * no From date has been picked.
     */
    private var mFromTime: Long = 0
    /**
     * End of the range: local midnight at the start of the day after the To day, so the whole To
     * day lies inside the range. 0 means unset.
     */
    private var mToTime: Long = 0

    /**
     * Becomes true on the first onUserInteraction and is never reset. Android spinners report
     * their initial selection through onItemSelected when an adapter is laid out, so the spinner
     * listeners check this flag to avoid fetching on those programmatic selections.
     */
    private var mUserIsInteracting: Boolean = false

    private var mTheme: ThemeUtils? = null

    /**
     * Copy of the stored "section" preference, taken in setTimeSlots; any nonzero value lets the
     * date spinner show the section spinner again.
     */
    private var isSectionEnabled = 0

    /**
     * The order of steps matters. Both typefaces must exist before initViews, because initChart
     * applies them. setPreference and setTimeSlots need the views bound by initViews. The
     * controller gets its first request only after the spinners are prepared.
     */
    override fun onCreate() {
        mTheme = ThemeUtils(mActivity)
        mTfRegular = Typeface.createFromAsset(mActivity.assets, "Montserrat-Bold.ttf")
        mTfLight = Typeface.createFromAsset(mActivity.assets, "Montserrat-Regular.ttf")
        initViews()
        setPreference()
        setTimeSlots()
        createActionBar()
        // Initial fetch with position 0, the same value the slot spinner reports for its first
        // entry.
        mUIController.getDataFromServer(0)
        logFabricEvent()
    }

    /**
     * Records a screen-view analytics event; the user value is the "email" entry of
     * SessionManager.userDetails, and the Bundle stores it even when that entry is null.
     */
    private fun logFabricEvent() {
        val params = Bundle()
        params.putString("Report Screen Views", "Report UI opened")
        params.putString(
            "User",
            SessionManager.userDetails.get("email")
        )
        FireBaseEventTracker.captureEvent(
            "Report Screen Views",
            params
        )
    }

    /**
     * Inflates the screen without a parent and makes it the activity's content view; setPreference
     * looks up a view through mActivity, which works only after this.
     */
    private fun initViews() {
        val layoutInflater = mActivity.layoutInflater
        mReportsView = layoutInflater.inflate(
            R.layout.fenviza_report_screen, null, false
        )
        mActivity.setContentView(mReportsView)
        initilizeUI()
    }

    /**
     * Binds each view by id and casts it to its expected type, so a layout whose id holds another
     * view type fails here with ClassCastException. It then styles the charts, wires the three
     * spinners, the date fields and the submit button, and installs the fixed Today / Yesterday /
     * Select dates adapter last.
     */
    private fun initilizeUI() {

        mWaitingListChart = mReportsView.findViewById<View>(R.id.waiting_chart) as PieChart
        mReservationChart = mReportsView.findViewById<View>(R.id.reservation_chart) as PieChart
        mTotalChart = mReportsView.findViewById<View>(R.id.total_chart) as PieChart
        mRepeatCustomerChart = mReportsView.findViewById<View>(R.id.repeat_chart) as PieChart
        mDeleteChart = mReportsView.findViewById<View>(R.id.delete_chart) as PieChart
        mDineOutChart = mReportsView.findViewById<View>(R.id.dineout_chart) as PieChart
        mNationalityChart = mReportsView.findViewById<View>(R.id.nationality_chart) as PieChart
        mBookingSourceChart = mReportsView.findViewById<View>(R.id.booking_source_chart) as PieChart
        mHniChart = mReportsView.findViewById<View>(R.id.hni_chart) as PieChart
        mGenderChart = mReportsView.findViewById<View>(R.id.gender_chart) as PieChart

        mAllSlots = mReportsView.findViewById<View>(R.id.all_slots) as SpinnerWrapper
        mAllSection = mReportsView.findViewById<View>(R.id.all_sections) as SpinnerWrapper
        mDate = mReportsView.findViewById<View>(R.id.date) as SpinnerWrapper
        mDateRange = mReportsView.findViewById<View>(com.app.inrestoreserveind.R.id.date_range) as LinearLayout
        mFromCalendarBtn = mReportsView.findViewById<View>(R.id.from_btn_calender) as Button
        mToCalendarBtn = mReportsView.findViewById<View>(R.id.to_btn_calender) as Button
        mFromCalendar = mReportsView.findViewById<View>(R.id.from_calender) as EditText
        mToCalendar = mReportsView.findViewById<View>(R.id.to_calender) as EditText
        mSubmit = mReportsView.findViewById<View>(R.id.get_report) as Button


        mTopChartCtnr = mReportsView.findViewById<View>(R.id.top_tchart_ctnr) as LinearLayout
        mBottomChartCtnr = mReportsView.findViewById<View>(R.id.bottom_tchart_ctnr) as LinearLayout

        // The date fields cannot take focus, so a tap opens no keyboard and goes to their click
        // listeners, which open the date picker; they stay enabled so those clicks are still
        // delivered.
        mToCalendar.isFocusable = false
        mFromCalendar.isFocusable = false
        mToCalendar.isEnabled = true
        mFromCalendar.isEnabled = true

        // Each chart gets the shared styling from initChart and then its own centre text, where a
        // newline splits a long title over two lines.
        initChart(mWaitingListChart, "WALK-IN")

        mWaitingListChart.centerText = "WALK-IN"
        initChart(mReservationChart, "RESERVATION")
        mReservationChart.centerText = "RESERVATION"
        initChart(mTotalChart, "TOTAL")
        mTotalChart.centerText = "TOTAL"
        initChart(mRepeatCustomerChart, "REPEAT CUSTOMERS")
        mRepeatCustomerChart.centerText = "REPEAT\nCUSTOMERS"
        initChart(mDeleteChart, "TOTAL DELETED")
        mDeleteChart.centerText = "TOTAL\nDELETED"
        initChart(mDineOutChart, "DINEOUT CUSTOMERS")
        mDineOutChart.centerText = "DINEOUT\nCUSTOMERS"
        initChart(mNationalityChart, "NATIONALITY")
        mNationalityChart.centerText = "NATIONALITY"
        initChart(mBookingSourceChart, "BOOKING SOURCE")
        mBookingSourceChart.centerText = "BOOKING \nSOURCE"
        initChart(mHniChart, "HNI")
        mHniChart.centerText = "HNI"
        initChart(mGenderChart, "GENDER")
        mGenderChart.centerText = "GENDER"



        // Slot spinner: the selected position goes straight to the controller as the slot index.
        mAllSlots.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Selections made before any user interaction, such as the one reported when the
                // adapter is first laid out, are dropped here.
                if (!mUserIsInteracting) {
                    return
                }

                mUIController.getDataFromServer(position)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }

        }

        // Section spinner: same guard as the slot spinner, but the position goes to
        // getSectionDataFromServer.
        mAllSection.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {

                if (!mUserIsInteracting) {
                    return
                }
                mUIController.getSectionDataFromServer(position)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }

        }

        // Date spinner. Its entries are fixed by the adapter at the end of this method: 0 is
        // Today, 1 is Yesterday and 2 is Select dates.
        mDate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                arg0: AdapterView<*>,
                arg1: View?,
                dateIndex: Int,
                arg3: Long
            ) {

                // For Today or Yesterday, the range row is hidden. If reservations are on, the
                // slot spinner comes back, plus the section spinner when sections are enabled, and
                // the slots are reloaded for the chosen day. Choosing Select dates changes no
                // views here; the range row appears only through showDateRangeUI.
                if (dateIndex != 2) {
                    mDateRange.visibility = View.GONE

                    if (InResturantUtility.isTabEnabled("reservation")) {
                        mAllSlots.visibility = View.VISIBLE
                        if (isSectionEnabled != 0) {
                            mAllSection.visibility = View.VISIBLE
                        }
                    }
                    refreshSlotSpinner(dateIndex)
                }

                // Unlike the slot and section spinners, the view changes above run even before
                // user interaction; only the controller notification waits for it.
                if (mUserIsInteracting) {
                    mUIController.setCurrentDateIndex(dateIndex)
                }


            }


            override fun onNothingSelected(arg0: AdapterView<*>) {
            }

        }
        // Both the From button and the From field open the From picker (status true); the To field
        // opens the To picker (status false).
        mFromCalendarBtn.setOnClickListener { showCalenderDialog(mFromCalendar, true) }

        mFromCalendar.setOnClickListener { showCalenderDialog(mFromCalendar, true) }

        mToCalendar.setOnClickListener { showCalenderDialog(mToCalendar, false) }

        // Validates the range before fetching: a missing From date stops with an error toast,
        // while a missing To date is filled in with today before the request.
        mSubmit.setOnClickListener {

            if (mFromCalendar.text.toString().isEmpty() && mToCalendar.text.toString().isEmpty()) {
                ToastHelper.showFailToast(mActivity, R.string.fromDateerror)
                return@setOnClickListener
            }

            if (mFromCalendar.text.toString().isEmpty()) {
                ToastHelper.showFailToast(mActivity, R.string.fromDateerror)
                return@setOnClickListener
            }
            // With no To date, the end becomes midnight at the start of tomorrow while the field
            // shows today's date, which is what picking today in the To dialog would store.
            // Calendar is lenient, so day 31 plus one rolls over to the first day of the next
            // month.
            if (mToCalendar.text.toString().isEmpty()) {
                val cal = Calendar.getInstance()
                val mYear = cal.get(Calendar.YEAR)
                val mMonth = cal.get(Calendar.MONTH)
                val mDay = cal.get(Calendar.DAY_OF_MONTH)
                cal.set(Calendar.DAY_OF_MONTH, mDay + 1)
                cal.set(Calendar.HOUR_OF_DAY, 0)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.MILLISECOND, 0)
                cal.set(Calendar.SECOND, 0)
                mToTime = cal.getTimeInMillis()
                // Calendar.MONTH is zero-based, hence the +1 for display; the text is
                // day-month-year without zero padding, the same form the picker writes.
                mToCalendar.setText("" + mDay + "-" + (mMonth + 1) + "-" + mYear)
                Log.v("TESTER", "TESTER" + cal.getTime().toLocaleString())
            }
            // A non-empty From field means mFromTime was set, because only the From picker writes
            // a date into that field; both times are epoch milliseconds.
            mUIController.getDataFromServerByDateRange(mFromTime, mToTime)
        }

        val dateAdapter: ArrayAdapter<*> = ArrayAdapter<Any?>(
            mActivity, android.R.layout.simple_spinner_item, arrayOf(
                "Today", "Yesterday", "Select dates"
            )
        )
        dateAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )

        mDate.adapter = dateAdapter
    }


    /**
     * Opens a date picker preset to today. On confirmation, it stores the chosen day as mFromTime
     * (status true) or mToTime (status false) and writes the day into editview. For the To side
     * the day is advanced by one before truncating to midnight. So picking day 10 for both From
     * and To gives midnight of day 10 to midnight of day 11, a 24-hour span.
     */
    protected fun showCalenderDialog(editview: EditText, status: Boolean) {
        val cal = Calendar.getInstance()
        val mYear = cal.get(Calendar.YEAR)
        val mMonth = cal.get(Calendar.MONTH)
        val mDay = cal.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(mActivity,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val cal = Calendar.getInstance()

                if (status) {
                    cal.set(year, monthOfYear, dayOfMonth)
                    cal.set(Calendar.MINUTE, 0)
                    cal.set(Calendar.MILLISECOND, 0)
                    cal.set(Calendar.SECOND, 0)
                    cal.set(Calendar.HOUR_OF_DAY, 0)
                    mFromTime = cal.getTimeInMillis()
                } else {
                    val cal = Calendar.getInstance()
                    cal.set(year, monthOfYear, dayOfMonth + 1)
                    cal.set(Calendar.MINUTE, 0)
                    cal.set(Calendar.MILLISECOND, 0)
                    cal.set(Calendar.SECOND, 0)
                    cal.set(Calendar.HOUR_OF_DAY, 0)
                    mToTime = cal.getTimeInMillis()
                }

                // Once both ends are set, a From later than the stored To is refused: the field is
                // cleared and a toast is shown. Example: a To of day 10 stores midnight of day 11.
                // A From of day 12 gives a positive difference and is rejected, while a From of
                // day 10 is accepted.
                if (mFromTime != 0L && mToTime != 0L) {
                    val diff = mFromTime - mToTime
                    if (diff > 0) {
                        ToastHelper.showFailToast(mActivity, R.string.calendar_error)
                        editview.setText("")
                        return@OnDateSetListener
                    }
                }

                // The chained lets only build the day-month-year text; the picker's ints are never
                // null, so a string is always produced, with the month again shifted from
                // zero-based.
                editview.setText(dayOfMonth?.let {
                    (monthOfYear?.plus(1))?.let { it1 ->
                        year?.let { it2 ->
                            "$it-$it1-$it2"
                        }
                    }
                })

            }, mYear, mMonth, mDay
        )
        datePickerDialog.show()

    }


    /**
     * Applies the styling shared by every chart. Values start as plain counts, and togglePercent
     * flips this later. There is no description, and a white hole of radius 58 sits inside a
     * see-through ring drawn out to 61. Rotation and tap highlighting are on, labels are black,
     * and a vertical legend sits at the top right outside the chart area. This must run after
     * onCreate has created the typefaces.
     */
    fun initChart(mChart: PieChart, info: String) {
        mChart.setUsePercentValues(false)
        mChart.description.isEnabled = false
        mChart.setExtraOffsets(5f, 10f, 5f, 5f)

        // Friction for the spin after a fling rotation; a value this close to 1 lets the chart
        // coast for a long time before stopping.
        mChart.dragDecelerationFrictionCoef = 0.95f

        mChart.setCenterTextTypeface(mTfRegular)

        mChart.isDrawHoleEnabled = true
        mChart.setHoleColor(Color.WHITE)

        mChart.setTransparentCircleColor(Color.WHITE)
        // Alpha 110 out of 255 makes the ring around the hole partly see-through.
        mChart.setTransparentCircleAlpha(110)

        mChart.holeRadius = 58f
        mChart.transparentCircleRadius = 61f

        mChart.setDrawCenterText(true)

        mChart.rotationAngle = 0f
        // enable rotation of the chart by touch
        mChart.isRotationEnabled = true
        mChart.isHighlightPerTapEnabled = true

        mChart.entryLabelColor = Color.BLACK
        mChart.setEntryLabelTypeface(mTfLight)
        mChart.setEntryLabelTextSize(12f)
        mChart.setCenterTextSize(15f)

        val l = mChart.legend

        if (l != null) {
            l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            l.orientation = Legend.LegendOrientation.VERTICAL
            l.setDrawInside(false)
            l.xEntrySpace = 7f
            l.yEntrySpace = 0f
            l.yOffset = 0f
        }
    }

    /**
     * Builds the walk-in chart from reports with id 1 and id 2, reading waitingListCovers. It runs
     * in a coroutine launched on mActivity, so notifyUI returns before this chart is updated.
     */
    private fun setWaitingListData(mReports: ArrayList<Reports>) {
        mActivity.launch {

            //TODO: Add look for empty / NO DATA
            var mWalkIn = 0
            var mWalkInOnlineOrder = 0

            // Plain assignment, so when several reports share an id the last one wins. Example: id
            // 1 reports with 4 and then 6 covers give mWalkIn 6, not 10.
            for (i in 0 until mReports.size) {
                if (mReports[i].id == 1) {
                    mWalkIn = mReports[i].waitingListCovers
                }
                if (mReports[i].id == 2) {
                    mWalkInOnlineOrder = mReports[i].waitingListCovers
                }

            }

            var isDataInWalkIn = false

            // Nothing is drawn unless at least one of the two counts is nonzero.
            isDataInWalkIn = if (mWalkIn != 0 || mWalkInOnlineOrder != 0) {
                true
            } else {
                false
            }

            if (isDataInWalkIn) {

                // A stored Walk_In value of 0 suppresses the chart even when counts exist; it is
                // cleared instead.
                if (FenviZaWaitApplication.getInstance()
                        .getSharedPreference("Walk_In") != 0
                ) {
                    val entries = ArrayList<PieEntry>()

                    // With order covers present the chart gets two slices, otherwise one SEATED
                    // slice. Example: 8 table and 3 order covers give slices of 8 and 3, while 8
                    // and 0 give a single slice of 8.
                    if (mWalkInOnlineOrder != 0) {
                        entries.add(
                            PieEntry(
                                mWalkIn.toFloat(),
                                "TABLE SEATED"
                            )
                        )

                        entries.add(
                            PieEntry(
                                mWalkInOnlineOrder.toFloat(),
                                "ORDER SEATED"
                            )
                        )
                    } else {
                        entries.add(PieEntry(mWalkIn.toFloat(), "SEATED"))
                    }


                    val dataSet = PieDataSet(entries, "")

                    dataSet.setDrawIcons(false)

                    // Gap of 3 between slices. selectionShift is set to 5 here and to 2 further
                    // down, and the later value is the one in effect.
                    dataSet.sliceSpace = 3f
                    dataSet.iconsOffset = MPPointF(0f, 40f)
                    dataSet.selectionShift = 5f

                    // add a lot of colors

                    val colors = ArrayList<Int>()

                    // Concatenates five MPAndroidChart palettes plus holo blue. Slices take
                    // colours in list order, wrapping around if there are more slices than
                    // colours, so the first slice always gets the first VORDIPLOM colour.
                    for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)

                    for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)

                    for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)

                    colors.add(ColorTemplate.getHoloBlue())

                    dataSet.colors = colors
                    dataSet.selectionShift = 2f
                    val data = PieData(dataSet)
                    data.setValueTextSize(15f)
                    data.setValueTextColor(Color.BLACK)
                    data.setValueTypeface(mTfLight)
                    // Data must be attached before setValueFormatter, which formats whatever data
                    // the chart holds at that moment; in the other order, the new data would not
                    // get the chosen formatter.
                    mWaitingListChart.data = data

                    // Reapplies the count or percent formatter that matches the chart's current
                    // percent setting, so a refresh keeps what actionTogglePercent chose.
                    setValueFormatter(mWaitingListChart)

                    // undo all highlights
                    mWaitingListChart.highlightValues(null)
                    // Clears earlier highlights, animates the slices in over 700 ms, and requests
                    // a redraw.
                    mWaitingListChart.animateY(700, Easing.EaseInOutQuad)
                    mWaitingListChart.invalidate()
                } else {
                    // Only the chart's contents are cleared; its container keeps its visibility.
                    mWaitingListChart.clear()
                    mWaitingListChart.parent as View
                }
            } else {
                // With no covers at all the chart is cleared and its container is left as it is.
                mWaitingListChart.clear()
            }

        }
    }

    /**
     * Builds a one-slice dine-out chart from the report with id 0, read as coverCount; a zero
     * count or a stored Dine_Out of 0 clears the chart instead.
     */
    private fun setDineOutListData(mReports: ArrayList<Reports>) {
        mActivity.launch {

            //TODO: Add look for empty / NO DATA
            var dineoutCount = 0
            // A later report with id 0 replaces an earlier one's count.
            for (i in 0 until mReports.size) {
                if (mReports[i].id == 0) {
                    dineoutCount = mReports[i].coverCount
                }

            }

            var isDataInDineout = false

            isDataInDineout = if (dineoutCount != 0) {
                true
            } else {
                false
            }

            if (isDataInDineout) {
                if (FenviZaWaitApplication.getInstance()
                        .getSharedPreference("Dine_Out") != 0
                ) {
                    val entries = ArrayList<PieEntry>()

                    entries.add(
                        PieEntry(
                            dineoutCount.toFloat(),
                            "participants"
                        )
                    )
                    val dataSet = PieDataSet(entries, "")

                    dataSet.setDrawIcons(false)

                    dataSet.sliceSpace = 3f
                    dataSet.iconsOffset = MPPointF(0f, 40f)
                    dataSet.selectionShift = 5f

                    // add a lot of colors

                    val colors = ArrayList<Int>()

                    for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)

                    for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)

                    for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)

                    colors.add(ColorTemplate.getHoloBlue())

                    dataSet.colors = colors
                    dataSet.selectionShift = 2f
                    val data = PieData(dataSet)
                    data.setValueTextSize(15f)
                    data.setValueTextColor(Color.BLACK)
                    data.setValueTypeface(mTfLight)
                    mDineOutChart.data = data

                    setValueFormatter(mDineOutChart)

                    // undo all highlights
                    mDineOutChart.highlightValues(null)
                    mDineOutChart.animateY(700, Easing.EaseInOutQuad)
                    mDineOutChart.invalidate()
                } else {
                    mDineOutChart.clear()
                    mDineOutChart.parent as View
                }
            } else {
                mDineOutChart.clear()
                mDineOutChart.parent as View
            }

        }
    }

    /**
     * Id 3 is seated reservations and id 4 is reservations seated from orders.
     */
    private fun setReserVationListData(mReports: ArrayList<Reports>) {
        // Same flow as the walk-in chart, but it reads reservationCoversCount and checks the
        // Reservation preference. Example: 5 seated and 2 order-seated covers give slices of 5 and
        // 2, and with 0 order covers only the SEATED slice of 5 is drawn.
        mActivity.launch {

            //TODO: Add look for empty / NO DATA
            var mReservation = 0
            var mReservationOnlineOrder = 0
            // For each id the last match wins, as in the walk-in chart.
            for (i in 0 until mReports.size) {
                if (mReports[i].id == 3) {
                    mReservation = mReports[i].reservationCoversCount
                }
                if (mReports[i].id == 4) {
                    mReservationOnlineOrder = mReports[i].reservationCoversCount
                }
            }

            var isDataInReservation = false

            isDataInReservation = if (mReservation != 0 ||
                mReservationOnlineOrder != 0
            ) {
                true
            } else {
                false
            }


            if (isDataInReservation) {

                if (FenviZaWaitApplication.getInstance()
                        .getSharedPreference("Reservation") != 0
                ) {
                    val entries = ArrayList<PieEntry>()

                    if (mReservationOnlineOrder != 0) {

                        entries.add(
                            PieEntry(
                                mReservation.toFloat(),
                                "SEATED"
                            )
                        )

                        entries.add(
                            PieEntry(
                                mReservationOnlineOrder.toFloat(),
                                "ORDER SEATED"
                            )
                        )

                    } else {

                        entries.add(
                            PieEntry(
                                mReservation.toFloat(),
                                "SEATED"
                            )
                        )

                    }

                    val dataSet = PieDataSet(entries, "")

                    dataSet.setDrawIcons(false)

                    dataSet.sliceSpace = 3f
                    dataSet.iconsOffset = MPPointF(0f, 40f)
                    dataSet.selectionShift = 5f

                    // add a lot of colors

                    val colors = ArrayList<Int>()

                    for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)

                    for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)

                    for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)

                    colors.add(ColorTemplate.getHoloBlue())

                    dataSet.colors = colors
                    dataSet.selectionShift = 2f
                    val data = PieData(dataSet)
                    data.setValueTextSize(15f)
                    data.setValueTextColor(Color.BLACK)
                    data.setValueTypeface(mTfLight)
                    mReservationChart.data = data

                    setValueFormatter(mReservationChart)

                    // undo all highlights
                    mReservationChart.highlightValues(null)
                    mReservationChart.animateY(700, Easing.EaseInOutQuad)
                    mReservationChart.invalidate()
                } else {
                    mReservationChart.clear()
                    mReservationChart.parent as View
                }
            } else {
                mReservationChart.clear()
            }

        }
    }

    /**
     * Combines the four cover counts used by the walk-in and reservation charts into one chart. It
     * is drawn only if at least one count is nonzero and the stored TOTAL preference is not 0.
     */
    private fun setTotalListData(mReports: ArrayList<Reports>) {
        mActivity.launch {

            //TODO: Add look for empty / NO DATA
            var mReservationOnlineOrder = 0
            var mReservation = 0
            var mWalkInOnlineOrder = 0
            var mWalkIn = 0
            for (i in 0 until mReports.size) {
                if (mReports[i].id == 4) {
                    mReservationOnlineOrder = mReports[i].reservationCoversCount
                }
                if (mReports[i].id == 3) {
                    mReservation = mReports[i].reservationCoversCount
                }

                if (mReports[i].id == 2) {
                    mWalkInOnlineOrder = mReports[i].waitingListCovers
                }

                if (mReports[i].id == 1) {
                    mWalkIn = mReports[i].waitingListCovers
                }


            }

            var isDataInTotal = false

            isDataInTotal = if (mReservation != 0 ||
                mReservationOnlineOrder != 0 || mWalkInOnlineOrder != 0 || mWalkIn != 0
            ) {
                true
            } else {
                false
            }

            if (isDataInTotal) {
                if (FenviZaWaitApplication.getInstance()
                        .getSharedPreference("TOTAL") != 0
                ) {

                    val entries = ArrayList<PieEntry>()

                    // Both branches add the same slices for the same preferences, so each group
                    // depends only on its own flag. Walk-in slices need Walk_In, reservation
                    // slices need Reservation, and the WALK-IN ORDER slice also needs the orders
                    // tab. With both flags at 0 the entry list stays empty.
                    if (FenviZaWaitApplication.getInstance()
                            .getSharedPreference("Walk_In") != 0 && FenviZaWaitApplication.getInstance()
                            .getSharedPreference("Reservation") != 0
                    ) {

                        if (InResturantUtility.isTabEnabled(
                                InRestaurantConstants.FENVIZA_ORDERS_TAB
                            )
                        ) {
                            entries.add(
                                PieEntry(
                                    mWalkInOnlineOrder.toFloat(),
                                    "WALK-IN ORDER"
                                )
                            )
                        }

                        // Slice order, and so colour order, is WALK-IN ORDER, WALK-IN, RESERVATION
                        // ORDER, RESERVATION, and zero counts still get an entry. Example: counts
                        // 2, 10, 0 and 6 with everything enabled give four entries, the third of
                        // size 0.
                        entries.add(
                            PieEntry(
                                mWalkIn.toFloat(),
                                "WALK-IN"
                            )
                        )

                        entries.add(
                            PieEntry(
                                mReservationOnlineOrder.toFloat(),
                                "RESERVATION ORDER"
                            )
                        )
                        entries.add(
                            PieEntry(
                                mReservation.toFloat(),
                                "RESERVATION"
                            )
                        )

                    } else {
                        if (FenviZaWaitApplication.getInstance()
                                .getSharedPreference("Walk_In") != 0
                        ) {
                            if (InResturantUtility.isTabEnabled(
                                    InRestaurantConstants.FENVIZA_ORDERS_TAB
                                )
                            ) {
                                entries.add(
                                    PieEntry(
                                        mWalkInOnlineOrder.toFloat(),
                                        "WALK-IN ORDER"
                                    )
                                )
                            }
                            entries.add(
                                PieEntry(
                                    mWalkIn.toFloat(),
                                    "WALK-IN"
                                )
                            )
                        }
                        if (FenviZaWaitApplication.getInstance()
                                .getSharedPreference("Reservation") != 0
                        ) {
                            entries.add(
                                PieEntry(
                                    mReservationOnlineOrder.toFloat(),
                                    "RESERVATION ORDER"
                                )
                            )
                            entries.add(
                                PieEntry(
                                    mReservation.toFloat(),
                                    "RESERVATION"
                                )
                            )
                        }
                    }

                    val dataSet = PieDataSet(entries, "")

                    dataSet.setDrawIcons(false)

                    dataSet.sliceSpace = 3f
                    dataSet.iconsOffset = MPPointF(0f, 40f)
                    dataSet.selectionShift = 5f

                    // add a lot of colors

                    val colors = ArrayList<Int>()

                    for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)

                    for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)

                    for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)

                    colors.add(ColorTemplate.getHoloBlue())

                    dataSet.colors = colors
                    dataSet.selectionShift = 2f
                    val data = PieData(dataSet)
                    data.setValueTextSize(15f)
                    data.setValueTextColor(Color.BLACK)
                    data.setValueTypeface(mTfLight)
                    mTotalChart.data = data

                    setValueFormatter(mTotalChart)

                    // undo all highlights
                    mTotalChart.highlightValues(null)
                    mTotalChart.animateY(700, Easing.EaseInOutQuad)
                    mTotalChart.invalidate()
                } else {
                    mTotalChart.clear()
                }
            } else {
                mTotalChart.clear()
            }

        }
    }

    /**
     * Draws a single-slice chart from the report with id 5, using repeateCustomerCount. The chart
     * is cleared when that count is 0 or the stored Repeat preference is 0.
     */
    private fun setRepeateCustomerData(mReports: java.util.ArrayList<Reports>) {
        mActivity.launch {

            //TODO: Add look for empty / NO DATA
            var mRepeatCustomer = 0
            for (i in 0 until mReports.size) {
                if (mReports[i].id == 5) {
                    mRepeatCustomer = mReports[i].repeateCustomerCount
                }
            }
            var isDataInRepeatCustomer = false
            isDataInRepeatCustomer = if (mRepeatCustomer != 0) {
                true
            } else {
                false
            }

            if (isDataInRepeatCustomer) {

                if (FenviZaWaitApplication.getInstance()
                        .getSharedPreference("Repeat") != 0
                ) {
                    val entries = java.util.ArrayList<PieEntry>()
                    entries.add(
                        PieEntry(mRepeatCustomer.toFloat(), "SEATED")
                    )
                    val dataSet = PieDataSet(entries, "")

                    dataSet.setDrawIcons(false)

                    dataSet.sliceSpace = 3f
                    dataSet.iconsOffset = MPPointF(0f, 40f)
                    dataSet.selectionShift = 5f

                    // add a lot of colors

                    val colors = ArrayList<Int?>()

                    for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)

                    for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)

                    for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)

                    for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)

                    colors.add(ColorTemplate.getHoloBlue())

                    dataSet.colors = colors
                    dataSet.selectionShift = 2f
                    val data = PieData(dataSet)
                    data.setValueTextSize(15f)
                    data.setValueTextColor(Color.BLACK)
                    data.setValueTypeface(mTfLight)
                    mRepeatCustomerChart.data = data

                    setValueFormatter(mRepeatCustomerChart)

                    // undo all highlights
                    mRepeatCustomerChart.highlightValues(null)
                    mRepeatCustomerChart.animateY(700, Easing.EaseInOutQuad)
                    mRepeatCustomerChart.invalidate()
                } else {
                    mRepeatCustomerChart.clear()
                }
            } else {
                mRepeatCustomerChart.clear()
            }

        }
    }

    /**
     * The root view takes the stored action-bar colour, while the scroll view, range row, chart
     * containers and charts are painted white, so the charts sit on white panels framed by that
     * colour. Color.parseColor throws IllegalArgumentException if the stored value is not a colour
     * string it recognises, which would stop onCreate.
     */
    private fun setPreference() {


        val actionBarColor = Color.parseColor(
            FenviZaWaitApplication.getInstance()
                .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR)
        )
        val mWhiteColor = Color.parseColor("#ffffff")

        // Looked up through the activity, which works only because initViews has already set the
        // content view.
        mActivity.findViewById<View>(R.id.horizontalScrollview)
            .setBackgroundColor(mWhiteColor)
        mReportsView.setBackgroundColor(actionBarColor)
        mDateRange.setBackgroundColor(mWhiteColor)
        mWaitingListChart.setBackgroundColor(mWhiteColor)
        mRepeatCustomerChart.setBackgroundColor(mWhiteColor)
        mDeleteChart.setBackgroundColor(mWhiteColor)
        mTotalChart.setBackgroundColor(mWhiteColor)
        mReservationChart.setBackgroundColor(mWhiteColor)
        mTopChartCtnr.setBackgroundColor(mWhiteColor)
        mBottomChartCtnr.setBackgroundColor(mWhiteColor)
        mDineOutChart.setBackgroundColor(mWhiteColor)
        mNationalityChart.setBackgroundColor(mWhiteColor)
        mBookingSourceChart.setBackgroundColor(mWhiteColor)
        mGenderChart.setBackgroundColor(mWhiteColor)
        mHniChart.setBackgroundColor(mWhiteColor)
    }


    /**
     * Called by the chart library when a highlight is cleared; it only writes a log line.
     */
    override fun onNothingSelected() {

        Log.i("PieChart", "nothing selected")
    }

    /**
     * This body is empty and assigns neither mUIController nor mActivity.
     */
    override fun attachController(
        reportController: IReportsUIController,
        activity: FenviZaBasicReports
    ) {
    }

    /**
     * Replaces the default action bar title with the custom layout and colours its background and
     * title from stored preferences. It centres the restaurant name, and does nothing if the
     * activity has no support action bar.
     */
    private fun createActionBar() {
        val actionBar = mActivity.supportActionBar
        if (actionBar != null) {

            actionBar.setDisplayShowHomeEnabled(false) // show or hide
            // the
            // default
            // home
            // button
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayShowTitleEnabled(false)
            val customView: View = mActivity.layoutInflater.inflate(
                R.layout.ir_custom_actionbar, null
            )
            actionBar.customView = customView
            actionBar.setDisplayShowCustomEnabled(true)
            val mTitleTextView =
                customView.findViewById<View>(R.id.textView1) as TextView
            val mApplication = FenviZaWaitApplication.getInstance()
            actionBar.setBackgroundDrawable(
                ColorDrawable(
                    Color.parseColor(
                        mApplication
                            .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR)
                    )
                )
            )
            mTitleTextView.text = mApplication.getSharedPreferenceItem(
                InRestaurantCommonResultData.GUEST_PREF_RESNAME
            )
            mTitleTextView.setTextColor(
                Color.parseColor(
                    mApplication
                        .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)
                )
            )
            // The cast requires textView1's parent in the custom layout to be a RelativeLayout, or
            // it throws ClassCastException. The rules and the zero left margin centre the title in
            // both directions.
            val param = mTitleTextView
                .layoutParams as RelativeLayout.LayoutParams
            param.leftMargin = 0
            param.addRule(RelativeLayout.CENTER_VERTICAL)
            param.addRule(RelativeLayout.CENTER_HORIZONTAL)
            mTitleTextView.layoutParams = param
            mTitleTextView.gravity = Gravity.CENTER
        }

    }

    /**
     * When the reservation tab is enabled, it loads today's slots and, if sections are on, parses
     * the stored section JSON and hands the sections to the controller. Otherwise it hides the
     * slot spinner, or only the section spinner when sections are off. A null section JSON leaves
     * the section spinner as laid out.
     */
    private fun setTimeSlots() {
        if (InResturantUtility.isTabEnabled("reservation")) {

            val mPref = FenviZaWaitApplication.getInstance()
            isSectionEnabled = mPref.getSharedPreference("section")

            refreshSlotSpinner()

            if (isSectionEnabled != 0) {

                val mJsonResponse = FenviZaWaitApplication.getInstance()
                    .getSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON)

                if (mJsonResponse != null) {
                    val tableSection =
                        InRestaurantJSONParser.parseTableSection(mJsonResponse)
                    mUIController.setTableSection(tableSection.mTableSection)
                }
            } else {
                mAllSection.visibility = View.GONE
            }
        } else {
            mAllSlots.visibility = View.GONE
        }
    }

    /**
     * Reloads the slot list for the day chosen in the date spinner and passes it to the
     * controller; index 1 means yesterday, and any other value means today. When no slot JSON is
     * stored the controller is not called, and the spinner keeps its old items.
     */
    private fun refreshSlotSpinner(index: Int = 0) {
        val mJsonResponse = FenviZaWaitApplication.getInstance()
            .getSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA)
        if (mJsonResponse != null) {
            // With online slots configured the JSON is read as a map keyed by weekday; otherwise
            // it is read as a single list, and index plays no part.
            if (FenviZaWaitApplication.getInstance()
                    .isConfiguredWithOnlineSlots()
            ) {
                var cal =
                    Calendar.getInstance()
                // index 1 means yesterday's slots
                if (index == 1) {
                    // Calendar is lenient, so subtracting one on the 1st rolls back to the last
                    // day of the previous month; only the weekday is read afterwards.
                    cal[Calendar.DAY_OF_MONTH] =
                        cal[Calendar.DAY_OF_MONTH] - 1
                }
                val mReservationResult =
                    InRestaurantJSONParser.parseReservationTimeSlotsMap(
                        mJsonResponse
                    )
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the map is looked
                // up with that number. Example: yesterday, asked on a Monday, looks up key 1.
                var timeSlots =
                    mReservationResult.mReservationOnlineTimeSlots.get(
                        cal[Calendar.DAY_OF_WEEK]
                    )
                // A weekday with no slots yields an empty list, so the controller always receives
                // a non-null list.
                if (timeSlots == null) {
                    timeSlots =
                        ArrayList()
                }

                mUIController.setTimeSLots(timeSlots)
            } else {
                val mReservationResult =
                    InRestaurantJSONParser.parseReservationTimeSlots(
                        mJsonResponse
                    )
                mUIController.setTimeSLots(mReservationResult.mReservationTimeSlots)
            }

        }
    }

    /**
     * Fills the slot spinner with the given labels through addItemsOnSpinner.
     */
    override fun setTimeSlotUI(timeSlots: Array<String>) {
        addItemsOnSpinner(timeSlots, mAllSlots)
    }

    /**
     * Fills the section spinner the same way.
     */
    override fun setTableSection(tablesSection: Array<String>) {
        addItemsOnSpinner(tablesSection, mAllSection)
    }

    /**
     * Puts the labels into a fresh ArrayAdapter on the spinner, replacing any earlier adapter. A
     * null or empty array makes the spinner INVISIBLE, which keeps its space in the layout, and
     * this method never makes it visible again.
     */
    private fun addItemsOnSpinner(
        itemArrays: Array<out String?>?,
        spinner: SpinnerWrapper
    ) {
        if (itemArrays != null && itemArrays.size > 0) {
            val dataAdapter: ArrayAdapter<*> = ArrayAdapter<Any?>(
                mActivity,
                android.R.layout.simple_spinner_item,
                itemArrays
            )

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = dataAdapter
        } else {
            spinner.visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View) {
    }

    /**
     * Shows a fixed failure toast.
     */
    override fun setNetworkErrorMessafe() {

        ToastHelper.showFailToast(mActivity, "No internet connectivity")
    }

    /**
     * Entry point for a fetched report list. Charts are made visible first, undoing the INVISIBLE
     * state set by showDateRangeUI, and an empty list clears every chart. Otherwise the walk-in,
     * reservation, total, repeat, dine-out, nationality and booking-source charts update in
     * launched coroutines. The deleted, gender and HNI charts are finished before this method
     * returns.
     */
    override fun notifyUI(mReports: ArrayList<Reports>) {
        setChartVisibility(View.VISIBLE)
        if (mReports.size > 0) {
            setWaitingListData(mReports)
            setReserVationListData(mReports)
            setTotalListData(mReports)
            setRepeateCustomerData(mReports)
            setTotalDeletedData(mReports)
            setDineOutListData(mReports)
            setNationalityData(mReports)
            setBookingSourceData(mReports)
            setGenderChartData(mReports)
            setHNIChartData(mReports)
        } else {
            clearAllCharts()
        }
    }

    /**
     * Delegates to updateNationalityData inside a coroutine, passing this instance; that function
     * can then reach the internal chart fields, mTfLight and setValueFormatter.
     */
    private fun setNationalityData(mReports: java.util.ArrayList<Reports>) {
        mActivity.launch {
            updateNationalityData(mReports, this@FenviZaReportsBaseUI)
        }
    }

    /**
     * Same delegation pattern for the booking source chart.
     */
    private fun setBookingSourceData(mReports: java.util.ArrayList<Reports>) {
        mActivity.launch {
            updateBookingSourceChart(mReports, this@FenviZaReportsBaseUI)
        }
    }

    /**
     * Sums gender counts from every report whose index is GENDER_INDEX. An item whose value is a
     * plain non-negative number counts as male when it equals 0 and as female when it equals 1;
     * other values are skipped. Example: values "0"(3), "1"(5), "2"(1) and "x"(2) give 3 male and
     * 5 female. Unlike the coroutine builders, this runs directly in the caller.
     */
    private fun setGenderChartData(mReports: java.util.ArrayList<Reports>) {

        var isDataInChart = false

        var mMale = 0
        var mFemale = 0
        // The do-while over 0..i, guarded by i >= 0, visits each report once and does nothing for
        // an empty list.
        val i = mReports.size - 1
        if (i >= 0) {
            var j = 0
            do {
                if (mReports[j].index == Reports.GENDER_INDEX) {
                    val reportsDatas = mReports[j].reportsData

                    // An empty reportsData breaks out of the whole report loop, not just this
                    // report, so later gender reports are not read, and data is flagged only if an
                    // earlier report set it.
                    if (reportsDatas.isEmpty()) {
                        break
                    }
                    // Sorts the report's own list in place by descending count; the totals below
                    // do not depend on this order.
                    Collections.sort(reportsDatas,Comparator { reportData, t1 -> if (reportData.count < t1.count) 1 else if (reportData.count > t1.count) -1 else 0 })

                    for (k in reportsDatas.indices) {
                        val mReportsData = reportsDatas[k]
                        // The pattern accepts digits with an optional fractional part, so "1.0"
                        // counts as female while "-1" or "1e0" are skipped.
                        if (Regex("\\d+(?:\\.\\d+)?").matches(mReportsData.value)) {
                            if (mReportsData.value.toDouble() == 0.0) {
                                mMale += mReportsData.count
                            } else if (mReportsData.value.toDouble() == 1.0) {
                                mFemale += mReportsData.count
                            }
                        }
                    }
                    isDataInChart = true
                }
                j++
            } while (j <= i)
        }
        // No gender data, or a stored gender preference of 0, clears the chart and removes its
        // container with GONE; otherwise the container is made visible. Both slices are always
        // added, even when one of them is 0.
        if (!isDataInChart || FenviZaWaitApplication.getInstance().getSharedPreference("gender") == 0) {
            mGenderChart.clear()
            (mGenderChart.parent as View).visibility = View.GONE
            return
        }
        val genderParent = mGenderChart.parent as View
        genderParent.visibility = View.VISIBLE

        val entries = ArrayList<PieEntry>()
        entries.add(PieEntry(mMale.toFloat(), "MALE"))
        entries.add(PieEntry(mFemale.toFloat(), "FEMALE"))

        val dataSet = PieDataSet(entries, "")

        dataSet.setDrawIcons(false)

        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f

        // add a lot of colors

        val colors = ArrayList<Int?>()

        for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)

        for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)

        for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)

        for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)

        for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)

        colors.add(ColorTemplate.getHoloBlue())

        dataSet.colors = colors
        dataSet.selectionShift = 2f
        val data = PieData(dataSet)
        data.setValueTextSize(15f)
        data.setValueTextColor(Color.BLACK)
        data.setValueTypeface(mTfLight)
        mGenderChart.data = data

        setValueFormatter(mGenderChart)

        // undo all highlights
        mGenderChart.highlightValues(null)
        mGenderChart.animateY(700, Easing.EaseInOutQuad)
        mGenderChart.invalidate()
    }


    /**
     * Splits counts from HNI_INDEX reports into HNI and OTHERS: a numeric value equal to 1 counts
     * as HNI, and every other value, numeric or not, counts as OTHERS. Example: "1"(4), "0"(6) and
     * "abc"(1) give HNI 4 and OTHERS 7. The loop and the empty-list break behave as in the gender
     * chart.
     */
    private fun setHNIChartData(mReports: java.util.ArrayList<Reports>) {

        var isDataInChart = false
        val entries = ArrayList<PieEntry>()
        var mHNICount = 0
        var mOthers = 0
        val i = mReports.size - 1
        if (i >= 0) {
            var j = 0
            do {
                if (mReports[j].index == Reports.HNI_INDEX) {
                    val reportsDatas = mReports[j].reportsData
                    if (reportsDatas.isEmpty()) {
                        break
                    }
                    for (k in reportsDatas.indices) {
                        val mReportsData = reportsDatas[k]
                        if (Regex("\\d+(?:\\.\\d+)?").matches(mReportsData.value)) {
                            if (mReportsData.value.toDouble() == 1.0) {
                                mHNICount += mReportsData.count
                            } else {
                                mOthers = mOthers + mReportsData.count
                            }
                        } else {
                            mOthers += mReportsData.count
                        }
                    }
                    isDataInChart = true
                }
                j++
            } while (j <= i)
        }


        // Same hide and show rule as the gender chart, keyed on the stored hni preference.
        if (!isDataInChart || FenviZaWaitApplication.getInstance().getSharedPreference("hni") == 0) {
            mHniChart.clear()
            (mHniChart.parent as View).visibility = View.GONE
            return
        } else {

            var hniParent = mHniChart.parent as View
            hniParent.visibility= View.VISIBLE

            entries.add(PieEntry(mHNICount.toFloat(), "HNI"))
            entries.add(PieEntry(mOthers.toFloat(), "OTHERS"))
            val dataSet = PieDataSet(entries, "")

            dataSet.setDrawIcons(false)

            dataSet.sliceSpace = 3f
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 5f

            // add a lot of colors

            val colors = ArrayList<Int>()

            for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)

            for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)

            for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)

            for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)

            for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)

            colors.add(ColorTemplate.getHoloBlue())

            dataSet.colors = colors
            dataSet.selectionShift = 2f
            val data = PieData(dataSet)
            data.setValueTextSize(15f)
            data.setValueTextColor(Color.BLACK)
            data.setValueTypeface(mTfLight)
            mHniChart.data = data

            setValueFormatter(mHniChart)

            // undo all highlights
            mHniChart.highlightValues(null)
            mHniChart.animateY(700, Easing.EaseInOutQuad)
            mHniChart.invalidate()
        }
    }

    /**
     * Totals deleted covers from DELETED_COVERS_INDEX reports by id, adding across reports: 0 No
     * Show, 1 Customer Cancelled, 2 Others, -1 Restaurant denied, and 99 a separate count; other
     * ids are ignored. It checks no preference and never changes the container's visibility.
     */
    private fun setTotalDeletedData(mReports: java.util.ArrayList<Reports>) {

        var mNoShow = 0
        var mCancellation = 0
        var mOthers = 0
        var mRestoDenied = 0
        var mRestoDeletedBeforeSeated = 0
        val i = mReports.size - 1
        if (i >= 0) {
            var j = 0
            do {
                if (mReports[j].index == Reports.DELETED_COVERS_INDEX) {
                    if (mReports[j].id == 0) {
                        mNoShow += mReports[j].getmDeleteCount()
                    } else if (mReports[j].id == 1) {
                        mCancellation += mReports[j].getmDeleteCount()
                    } else if (mReports[j].id == 2) {
                        mOthers += mReports[j].getmDeleteCount()
                    } else if (mReports[j].id == 3) {
                        // read but not counted in any slice
                        mReports[j].getmDeleteCount()
                    } else if (mReports[j].id == -1) {
                        mRestoDenied += mReports[j].getmDeleteCount()
                    } else if (mReports[j].id == 99) {
                        mRestoDeletedBeforeSeated += mReports[j].getmDeleteCount()
                    }
                }
                j++
            } while (j <= i)
        }

        // The chart is drawn when any of the four counts passed to isDataInChart is nonzero;
        // otherwise it is cleared. The four slices follow the label order below.
        if (isDataInChart(mNoShow, mCancellation) || isDataInChart(mOthers, mRestoDeletedBeforeSeated)) {

            val entries = ArrayList<PieEntry>()
            entries.add(PieEntry(mNoShow.toFloat(), "No Show"))
            entries.add(PieEntry(mCancellation.toFloat(), "Customer Cancelled"))
            entries.add(PieEntry(mOthers.toFloat(), "Others"))
            entries.add(PieEntry(mRestoDenied.toFloat(), "Restaurant denied"))
            val dataSet = PieDataSet(entries, "")

            dataSet.setDrawIcons(false)

            dataSet.sliceSpace = 3f
            dataSet.iconsOffset = MPPointF(0f, 40f)
            dataSet.selectionShift = 5f

            // add a lot of colors

            val colors = ArrayList<Int>()

            for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)

            for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)

            for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)

            for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)

            for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)

            colors.add(ColorTemplate.getHoloBlue())

            dataSet.colors = colors
            dataSet.selectionShift = 2f
            dataSet.valueLinePart1OffsetPercentage = 80f
            dataSet.valueLinePart1Length = 0.2f
            dataSet.valueLinePart2Length = 0.4f

            val data = PieData(dataSet)
            data.setValueTextSize(15f)
            data.setValueTextColor(Color.BLACK)
            data.setValueTypeface(mTfLight)
            mDeleteChart.data = data

            setValueFormatter(mDeleteChart)

            // undo all highlights
            mDeleteChart.highlightValues(null)
            mDeleteChart.animateY(700, Easing.EaseInOutQuad)
            mDeleteChart.invalidate()
        } else {
            mDeleteChart.clear()
        }
    }

    /**
     * Removes the data from all ten charts but leaves their visibility and their containers
     * unchanged.
     */
    private fun clearAllCharts() {
        mWaitingListChart.clear()
        mReservationChart.clear()
        mTotalChart.clear()
        mRepeatCustomerChart.clear()
        mDeleteChart.clear()
        mDineOutChart.clear()
        mNationalityChart.clear()
        mGenderChart.clear()
        mHniChart.clear()
        mBookingSourceChart.clear()
    }

    /**
     * Resets both stored times to 0, so the From-after-To check in the picker waits until both
     * ends are chosen again. It empties the fields, hides the slot and section spinners, shows the
     * range row, and hides the charts until the next notifyUI.
     */
    override fun showDateRangeUI() {
        mToTime = 0
        mFromTime = 0
        mFromCalendar.setText("")
        mToCalendar.setText("")
        mAllSlots.visibility = View.GONE
        mAllSection.visibility = View.GONE
        mDateRange.visibility = View.VISIBLE
        setChartVisibility(View.INVISIBLE)
    }

    /**
     * visibility is applied only to these five charts. The dine-out container is set to GONE
     * whatever visibility is.
     */
    private fun setChartVisibility(visibility: Int) {
        mWaitingListChart.visibility = visibility
        mReservationChart.visibility = visibility
        mTotalChart.visibility = visibility
        mRepeatCustomerChart.visibility = visibility
        mDeleteChart.visibility = visibility
        val parent = mDineOutChart.parent as View
        parent.visibility = View.GONE
    }

    override fun onDestroy() {
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    override fun onResume() {
    }

    /**
     * Sets the flag that lets spinner selections reach the controller; nothing in this class
     * resets it.
     */
    override fun onUserInteraction() {
        mUserIsInteracting = true
    }

    /**
     * Picks the formatter from the chart's own percent flag: zero-decimal counts when the flag is
     * off, PercentFormatter when it is on. Does nothing if the chart has no data yet.
     */
    internal fun setValueFormatter(chart: PieChart) {

        if (!chart.isUsePercentValuesEnabled) {
            val data: PieData? = chart.data
            data?.setValueFormatter(DefaultValueFormatter(0))
        } else {
            val data: PieData? = chart.data
            data?.setValueFormatter(PercentFormatter())
        }
    }

    /**
     * Toggles the chart values between plain numbers and percentages.
     */
    private fun togglePercent(chart: PieChart) {

        // The formatter is chosen from the flag before the flag is flipped, so it matches the new
        // state. Example: a chart showing counts gets PercentFormatter and then has percent values
        // enabled.
        if (chart.isUsePercentValuesEnabled) {
            val data: PieData? = chart.data
            data?.setValueFormatter(DefaultValueFormatter(0))
        } else {
            val data: PieData? = chart.data
            data?.setValueFormatter(PercentFormatter())
        }
        chart.setUsePercentValues(!chart.isUsePercentValuesEnabled)
        chart.invalidate()
    }

    /**
     * Flips all ten charts one by one. They all start with percent off in initChart and always
     * flip together, so they stay in step.
     */
    override fun actionTogglePercent() {

        togglePercent(mWaitingListChart)
        togglePercent(mReservationChart)
        togglePercent(mRepeatCustomerChart)
        togglePercent(mDeleteChart)
        togglePercent(mDineOutChart)
        togglePercent(mHniChart)
        togglePercent(mNationalityChart)
        togglePercent(mTotalChart)
        togglePercent(mGenderChart)
        togglePercent(mBookingSourceChart)

    }

    /**
     * True when either argument is nonzero; the chart builders call it with counts of any kind,
     * whatever the parameter names.
     */
    internal fun isDataInChart(seated: Int, deleted: Int): Boolean {
        return if (seated != 0 || deleted != 0) {
            true
        } else {
            false
        }
    }


    override fun onValueSelected(e: Entry, h: Highlight) {
    }
}
