/*
 * Drives the reservation form through a fixed call order: attachController stores the controller
 * and host activity, onCreate binds the layout and shapes it from preferences, and
 * fillUserDetails, when called, loads a reservation and switches the form into live-edit, history
 * or prefill mode. Form state lives in fields rather than in views: the check-in and check-out
 * calendars with their selected flags, the parallel table name and id arrays, the section id, the
 * guest counts and the loyalty lookup values. Saving runs validateForm into a FormValues snapshot
 * and passes it, with that state, to the controller call for the current mode. The controller
 * answers through notifyUI, notifyUpdateUI, notifyDeleted and the alert methods, possibly off the
 * main thread, and closeWithResult finishes the activity only once.
 */
package com.app.inreswait.admin.reservation.reservationform.view

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.DialogData
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog
import com.app.inreswait.admin.common.CalendarCallback
import com.app.inreswait.admin.common.EmployeePreference
import com.app.inreswait.admin.common.FenviZaQFlag
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.FireBaseEventTracker
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.PinDialog
import com.app.inreswait.admin.common.PosistValidator
import com.app.inreswait.admin.common.Preferences
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.TorqusValidator
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestDetailsView
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.common.agegroup.MaleFemaleCountView
import com.app.inreswait.admin.common.dialog.FenvizaDialog
import com.app.inreswait.admin.common.dialog.IFenviZaDialogCallback
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.inputforms.CustomLinearLayout
import com.app.inreswait.admin.common.inputforms.FormUtils
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.common.rsrvdate.ReservationTimeSelectorFragment
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper
import com.app.inreswait.admin.common.searchbyname.view.DividerItemDecoration
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.reservation.reservationform.controller.IAddReservationController
import com.app.inreswait.admin.reservation.reservationlist.controller.DineoutData
import com.app.inreswait.admin.reservation.reservationlist.view.RLGCAdapter
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlots
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationTimeSlotsRange
import com.app.inreswait.admin.reservation.reservationlist.view.ReservtionStatusAdapter
import com.app.inreswait.admin.tools.AnimationTools
import com.app.inreswait.admin.tools.NetworkTools
import com.app.inreswait.admin.valet.Valet
import com.app.inreswait.admin.valet.ValetDetailsAdapter
import com.app.inreswait.admin.valet.ValetDialog
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity
import com.app.inreswait.roomdatabase.entity.Tag
import com.app.inreswait.roomdatabase.model.TagViewModel
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Add / edit form of a reservation, the reservation twin of the walk-in form. It binds
 * R.layout.add_to_reservation_list_screen on the host activity, validates the entries and hands
 * them to the controller: handleSaveClick for a new reservation, handleUpdateClick for a live one,
 * handleUpdateHistory and handleSaveHistoryClick (restore) for one opened from history, and
 * handleDeleteItem for a deletion.
 */
class AddReservationBaseUI : IAddReservationUI {

    /**
     * Values here are shared by every form instance; TIME_PICKER_INTERVAL is a mutable JvmField so
     * Java code can read and set it directly.
     */
    companion object {
        /**
         * Minute step of the time picker used when no time slots are configured. Shared with the
         * walk-in form's picker, which sets it to 1 on Lollipop and later.
         */
        @JvmField
        var TIME_PICKER_INTERVAL = 15

        /**
         * Request code of the table picker started by onAssignTableClick; onActivityResult returns
         * false for it so the host activity handles that reply itself.
         */
        private const val REQUEST_CODE_TABLES = 0
        /**
         * UTC timestamp pattern with milliseconds and a literal Z; it is always paired with a GMT
         * time zone, both to parse the seated time of a history entry and in toServerTime for the
         * table picker.
         */
        private const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        private const val EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[a-zA-Z0-9_-]+(\\.+[a-zA-Z0-9_-]+)*\\.+[a-zA-Z]+"
    }

    /**
     * Both set by attachController, which has to run before onCreate or any other member that
     * touches them.
     */
    private lateinit var mActivity: ReserveActivity
    private lateinit var mUIController: IAddReservationController

    /**
     * Built on the application object in onCreate and read by setTagsView on a background task.
     */
    private lateinit var mTagViewModel: TagViewModel
    /**
     * Every lateinit view from here down to mValetDetailsList is bound in initUI; touching one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mParentScroll: NestedScrollView
    private lateinit var mUserDetailsContainerLayout: CustomLinearLayout
    private lateinit var mSave: TextView
    private lateinit var mCancel: TextView
    private lateinit var mDelete: TextView
    private lateinit var mRedeem: TextView
    private lateinit var mLoyaltyOfferCard: View
    private lateinit var mLoyaltyPoints: TextView
    private lateinit var mGName: EditText
    private lateinit var mGPhno: EditText
    private lateinit var mCountryCode: AutoCompleteTextView
    private lateinit var mGEmail: EditText
    private lateinit var mGComment: EditText
    private lateinit var mGuestCheck: AppCompatImageView
    private lateinit var mGenderGroup: RadioGroup
    private lateinit var mBirthday: TextView
    private lateinit var mAnnivDay: TextView
    private lateinit var mBdayToday: TextView
    private lateinit var mAnniversaryToday: TextView
    private lateinit var mBookingSource: AutoCompleteTextView
    private lateinit var mBookingSourcesContainer: View
    private lateinit var mNationality: Spinner
    private lateinit var mNationalityLyt: LinearLayout
    private lateinit var mRsrvDate: TextView
    private lateinit var mRsrvTime: TextView
    private lateinit var mCheckoutDate: TextView
    private lateinit var mCheckoutTime: TextView
    private lateinit var mStatusSpinner: Spinner
    private lateinit var mTakenBySpinner: Spinner
    private lateinit var mAdultCountView: RecyclerView
    private lateinit var mAdultCountEditTxt: EditText
    private lateinit var mKidsCountEditTxt: EditText
    private lateinit var mVegCountEditTxt: EditText
    private lateinit var mTableSection: LinearLayout
    private lateinit var mAssignTable: LinearLayout
    private lateinit var mAssignTableTxt: TextView
    private lateinit var mAssignedTables: TextView
    private lateinit var mAssignedSections: TextView
    private lateinit var mVipLayout: RelativeLayout
    private lateinit var mVip: CheckBox
    private lateinit var mHniLyt: RelativeLayout
    private lateinit var mHniCheckBox: CheckBox
    private lateinit var mSmoking: CheckBox
    private lateinit var mLowMusic: CheckBox
    private lateinit var mFamily: CheckBox
    private lateinit var mEvents: CheckBox
    private lateinit var mAddValet: LinearLayout
    private lateinit var mAddValetButton: TextView
    private lateinit var mValetDetailsList: RecyclerView

    /**
     * Created in initializeListeners, after initUI, so setGuestCount, fillUserDetails and
     * resetFields must not run before onCreate has finished.
     */
    private lateinit var mGuestCountAdapter: RLGCAdapter
    private lateinit var mStatusAdapter: ReservtionStatusAdapter
    private lateinit var mCustomerIdentityView: CustomerIdentityView
    private lateinit var mAgeGroupView: AgeGroupView
    private lateinit var mMFCountView: MaleFemaleCountView
    private lateinit var mCustomerTagView: TagView
    private lateinit var mTagView: TagView
    private lateinit var mAddlDetailsView: AdditionalGuestDetailsView
    /**
     * Stays null when search by name is off; every use goes through a safe call.
     */
    private var mSearchByNameHelper: SearchByNameHelper? = null
    private lateinit var mValetDetailsAdapter: ValetDetailsAdapter
    /**
     * The newest valet dialog; OTP and error replies from the controller reach it only while it is
     * showing.
     */
    private var mValetDialog: ValetDialog? = null
    /**
     * Kept so confirmDelete can ignore a second tap while its dialog is still open.
     */
    private var mDeleteDialog: FenvizaDialog? = null

    /** The reservation being edited, restored or prefilled; null for a blank new one. */
    private var mReservation: ReservationList? = null
    /**
     * True for a live reservation opened for editing (fillUserDetails with isFirstTime false);
     * mEditFromHistory is its counterpart for a history entry, and fillUserDetails sets at most
     * one of the two.
     */
    private var mEditMode = false
    private var mEditFromHistory = false
    /**
     * Set for a live reservation whose status is 0, or by the controller through
     * setPendingReservation; it adds "Reject" to the status list and changes the title.
     */
    private var mIsPending = false

    /** Chosen reservation (check-in) date; the time is valid only once mTimeSelected is set. */
    private val mReservedCal: Calendar = Calendar.getInstance()
    /**
     * False until a time is picked or loaded; validateForm and onAssignTableClick refuse to go on
     * without it, and resetFields clears it again.
     */
    private var mTimeSelected = false
    /** Set once the user picks a reservation date or time. */
    private var mDateTimeEdited = false
    /** Check-out date and time, used in hotel mode only. */
    private val mCheckoutCal: Calendar = Calendar.getInstance()
    /**
     * Hotel check-out flags; onTimePicked may set the date flag as well, by copying the check-in
     * date when only a check-out time was picked.
     */
    private var mCheckoutDateSelected = false
    private var mCheckoutTimeSelected = false

    /**
     * Mirrors the adult count field and starts at 2, the text initUI writes into it; the field's
     * watcher keeps it in step with typing.
     */
    private var mAdultCount = 2
    private var mKidsCount = 0
    /**
     * -1 for no choice, then 0 male, 1 female and 2 others, the mapping shared by setGender and
     * the radio group listener.
     */
    private var mGender = -1
    private var mBirthdayValue: Date? = null
    private var mAnnivValue: Date? = null

    /**
     * Parallel arrays of the assigned tables' names and ids; null when no table is assigned, which
     * saveReservation reads as no table operation.
     */
    private var mTableName: Array<String>? = null
    private var mTableID: Array<String>? = null
    private var mSectionList: Array<String>? = null
    /**
     * Checked row of the sections dialog; it moves only through selectSection.
     */
    private var mSectionSelectedPosition = 0
    /** Id of the chosen table section; empty means no section. */
    private var mTableSectionsId = ""

    /**
     * Texts the status spinner shows, in spinner order, so a spinner position indexes this array
     * directly.
     */
    private var mStatusList = arrayOf<String>()
    /** Executives for "taken by"; the last entry is the hint the adapter never lists. */
    private val mTakenByList = ArrayList<String>()
    private val mBookingSourcesList = ArrayList<String>()
    private val mNationalityValuesList = ArrayList<String>()
    private var mNationalityAdapter: ArrayAdapter<String>? = null

    /** Display text ("India ( 91 )") to dialling code ("+91"). */
    private val mCountryMap = HashMap<String, String>()
    /**
     * Placeholder until setPreferences replaces it with the configured length, or with 10 when
     * none is set.
     */
    private var mDigits = 100
    /**
     * 1 when the email field is shown; validateForm reads the preference again before relying on
     * it.
     */
    private var mEmailEnabled = 0
    private var mVegCountEnabled = 0

    /**
     * Ids of the valet tickets linked to the reservation and sent with every save;
     * populateValetDetails replaces the whole list, while the dialog and adapter callbacks add and
     * remove single ids.
     */
    var mValetIdsList = ArrayList<String>()
    /**
     * Set once the controller returns the stored valet details, so the buttons and the dialog stop
     * asking for them again.
     */
    private var isValetDetailsFetched = false

    /**
     * True after a lookup found the guest; the guest icon then opens the timeline instead of
     * searching, and any phone edit or resetFields turns it off.
     */
    private var userinfo = false
    /**
     * Suppresses one automatic lookup: the phone watcher clears it instead of searching the next
     * time the number reaches full length.
     */
    private var blockSearchOnEdit = false
    /**
     * False while a masked stored number is shown, so the first user edit clears the field; see
     * the phone watcher.
     */
    private var mIsNumberEditable = true
    private var mSeatedTime: Date? = null

    /**
     * Loyalty state sent with each save: loyalty becomes 3 when the rewards preference is on,
     * easySearch turns 1 after any lookup, easyMember 1 only for a guest found online, and points
     * stays -1 when none are known.
     */
    private var loyalty = 0
    private var easySearch = 0
    private var easyMember = 0
    private var points = -1
    /**
     * The loyalty values loaded with the reservation and the phone text shown at that moment;
     * update and restore fall back to them when the number is unchanged.
     */
    private var oldEasySearch = 0
    private var oldEasyMember = 0
    private var oldPoints = -1
    private var oldPhoneNumber = ""

    /** Repeats the last new-reservation save; called with true once a duplicate is confirmed. */
    private var mPendingSave: ((Boolean) -> Unit)? = null
    /**
     * Flipped by the first closeWithResult call, so results that arrive on several threads finish
     * the activity once.
     */
    private val mClosing = AtomicBoolean(false)

    /**
     * Must run before onCreate, which reads both fields straight away.
     */
    override fun attachController(addReservationController: IAddReservationController, activity: ReserveActivity) {
        mUIController = addReservationController
        mActivity = activity
    }

    /**
     * attachController must have run first; the layout, preferences and listeners are set up in
     * that order.
     */
    override fun onCreate() {
        mTagViewModel = TagViewModel(FenviZaWaitApplication.getInstance())
        // initUI binds the views every later step uses; setPreferences may call the controller's
        // setTableSection and starts the background loaders, and setStatusList needs the adapter
        // made in initUI.
        initUI()
        setPreferences()
        initializeListeners()
        loadTimeSlots()
        // Before fillUserDetails every mode flag is false, so the status list, title and button
        // text set here are those of a new reservation; fillUserDetails runs the same steps again
        // once the mode is known.
        setStatusList()
        setReservationDateText()
        setActionBarTitle()
        setActionButton()
    }

    override fun onResume() {
        // The guest lookup needs the network; the icon follows its current state.
        if (!userinfo) {
            // Skipped once a guest is found, so the timeline icon set by onUserInfo survives a
            // pause and resume.
            val online = InResturantUtility.isNetworkAvailable()
            mGuestCheck.isEnabled = online
            mGuestCheck.visibility = View.VISIBLE
            mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
            mGuestCheck.setImageResource(R.drawable.ic_search_vector)
        }
    }

    private fun initUI() {
        // Replaces the whole content view of the host activity; every lookup below depends on this
        // layout.
        mActivity.setContentView(R.layout.add_to_reservation_list_screen)
        createActionBar()
        mParentScroll = mActivity.findViewById(R.id.parent_screen)
        mUserDetailsContainerLayout = mActivity.findViewById(R.id.guest_details_section)
        mSave = mActivity.findViewById(R.id.add_to_wl)
        mCancel = mActivity.findViewById(R.id.cancel)
        mDelete = mActivity.findViewById(R.id.delete)
        mRedeem = mActivity.findViewById(R.id.redeem)
        mLoyaltyOfferCard = mActivity.findViewById(R.id.loyaltyoffeercard)
        mLoyaltyPoints = mActivity.findViewById(R.id.loyality_points)
        mGName = mActivity.findViewById(R.id.guestName)
        mGPhno = mActivity.findViewById(R.id.guestPhNo)
        mCountryCode = mActivity.findViewById(R.id.guestPhNoCountyCode)
        mGEmail = mActivity.findViewById(R.id.guestEmail)
        mGComment = mActivity.findViewById(R.id.user_comments)
        mGuestCheck = mActivity.findViewById(R.id.guest_check)
        mGenderGroup = mActivity.findViewById(R.id.gender_group)
        mBirthday = mActivity.findViewById(R.id.guestuserBirthday)
        mAnnivDay = mActivity.findViewById(R.id.selectAnnivTextView)
        mBdayToday = mActivity.findViewById(R.id.birthday_today)
        mAnniversaryToday = mActivity.findViewById(R.id.anniversary_today)
        mBookingSource = mActivity.findViewById(R.id.bookingSourceACTV)
        mBookingSourcesContainer = mActivity.findViewById(R.id.layout_employer)
        mNationality = mActivity.findViewById(R.id.nationality)
        mNationalityLyt = mActivity.findViewById(R.id.layout_nationality)
        mRsrvDate = mActivity.findViewById(R.id.rsrv_date)
        mRsrvTime = mActivity.findViewById(R.id.rsrv_time)
        mCheckoutDate = mActivity.findViewById(R.id.rsrv_checkout_date)
        mCheckoutTime = mActivity.findViewById(R.id.rsrv_checkout_time)
        mStatusSpinner = mActivity.findViewById(R.id.rsrv_status)
        mTakenBySpinner = mActivity.findViewById(R.id.rsrv_taken_by)
        mAdultCountView = mActivity.findViewById(R.id.adultCountView)
        mAdultCountEditTxt = mActivity.findViewById(R.id.adultCountDisplay)
        mKidsCountEditTxt = mActivity.findViewById(R.id.childCountDisplay)
        mVegCountEditTxt = mActivity.findViewById(R.id.vegCountDisplay)
        mTableSection = mActivity.findViewById(R.id.assignSectionView)
        mAssignTable = mActivity.findViewById(R.id.assignTable)
        mAssignTableTxt = mActivity.findViewById(R.id.tblTxt)
        mAssignedTables = mActivity.findViewById(R.id.assignedtables_text)
        mAssignedSections = mActivity.findViewById(R.id.assignedSections_text)
        mVipLayout = mActivity.findViewById(R.id.vipLayout)
        mVip = mActivity.findViewById(R.id.waiting_list_vip_check)
        mHniLyt = mActivity.findViewById(R.id.hni_layout)
        mHniCheckBox = mActivity.findViewById(R.id.hni_checkbox)
        mSmoking = mActivity.findViewById(R.id.smoking_check)
        mLowMusic = mActivity.findViewById(R.id.low_music)
        mFamily = mActivity.findViewById(R.id.family)
        mEvents = mActivity.findViewById(R.id.events_promo)
        mAddValet = mActivity.findViewById(R.id.add_valet_layout_button)
        mAddValetButton = mActivity.findViewById(R.id.add_valet_button)
        mValetDetailsList = mActivity.findViewById(R.id.valet_list)

        mCustomerIdentityView = CustomerIdentityView(mActivity)
        mAgeGroupView = AgeGroupView(mActivity)
        mMFCountView = MaleFemaleCountView(mActivity)
        mAddlDetailsView = AdditionalGuestDetailsView(mActivity)
        // Each tag view scrolls its own section back into sight after it collapses.
        mCustomerTagView = TagView(mActivity) {
            mParentScroll.postDelayed({
                mParentScroll.smoothScrollTo(0, mActivity.findViewById<View>(R.id.layout_customer_tags).top)
            }, 100)
        }
        mTagView = TagView(mActivity) {
            mParentScroll.postDelayed({
                mParentScroll.smoothScrollTo(0, mActivity.findViewById<View>(R.id.layout_tags).top)
            }, 100)
        }

        // The fields get their starting text before initializeListeners adds the watchers, so
        // these writes neither move the guest picker nor touch the counts.
        mAdultCountEditTxt.setText(mAdultCount.toString())
        mAdultCountEditTxt.setSelection(mAdultCountEditTxt.text.length)
        mKidsCountEditTxt.setText(mKidsCount.toString())
        mVegCountEditTxt.setText("0")

        // Created here but attached to the spinner only in setStatusList, once it holds a list.
        mStatusAdapter = ReservtionStatusAdapter(mActivity)

        AnimationTools.setupKeyboardFocus(mActivity.findViewById<View>(R.id.add_waitinglist_ctnr), mActivity)
        initializeValetDetails()
        // The overlay stays hidden until showProgress; hideProgress and enableControlButtons hide
        // it again.
        mActivity.findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
    }

    private fun createActionBar() {
        // Without a support action bar nothing is set up, and later lookups through customView use
        // safe calls for that case.
        val actionBar = mActivity.supportActionBar ?: return
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayHomeAsUpEnabled(false)
        actionBar.setDisplayShowTitleEnabled(false)
        actionBar.customView = mActivity.layoutInflater.inflate(R.layout.rlwl_actionbar, null)
        actionBar.setDisplayShowCustomEnabled(true)
        val color = FenviZaWaitApplication.getInstance()
            .getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR)
        // Color.parseColor accepts forms such as "#3F51B5"; an unreadable value throws
        // IllegalArgumentException, which is caught so the default background stays.
        if (!color.isNullOrEmpty()) {
            try {
                actionBar.setBackgroundDrawable(ColorDrawable(Color.parseColor(color)))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    private fun setActionBarTitle() {
        val title = mActivity.supportActionBar?.customView?.findViewById<TextView>(R.id.textView1) ?: return
        // The first true flag wins: a pending reservation is also in edit mode, and it is titled
        // "Pending Reservation", not "Edit Reservation".
        title.text = when {
            mEditFromHistory -> "Edit Reservation History"
            mIsPending -> "Pending Reservation"
            mEditMode -> "Edit Reservation"
            else -> "Add Reservation"
        }
    }

    private fun setActionButton() {
        val customView = mActivity.supportActionBar?.customView ?: return
        val actionButton = customView.findViewById<TextView>(R.id.actionbutton)
        actionButton?.visibility = View.VISIBLE
        actionButton?.text = if (mEditMode || mEditFromHistory) "Update" else "Save"
        // The action bar button runs the same save path as the form's own button.
        actionButton?.setOnClickListener { onSaveClicked() }
        customView.findViewById<ImageView>(R.id.back)?.setOnClickListener { onBackPressed() }
        mSave.setText(if (mEditMode || mEditFromHistory) R.string.update else R.string.addToWaitList)
        // Additional guest details appear only for an existing reservation and only when the
        // preference is exactly 1.
        mActivity.findViewById<LinearLayout>(R.id.additional_guest_details).visibility =
            if ((mEditMode || mEditFromHistory) && FenviZaWaitApplication.getInstance()
                    .getSharedPreference(InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED) == 1
            ) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the optional parts of the form from the stored preferences.
     */
    private fun setPreferences() {
        val app = FenviZaWaitApplication.getInstance()
        // Starts the country field at the app's appended dialling code; doGuestCheck and
        // validateForm later require its text to be one of the codes loaded into mCountryMap.
        mCountryCode.setText(FenviZaWaitApplication.getAppendedCountryCode())
        mDigits = app.getSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS)
        // A missing or non-positive setting means 10 digits: e.g. 0 gives a length filter of 10
        // and the hint "Enter 10 digit phone number".
        if (mDigits <= 0) mDigits = 10
        mGPhno.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mDigits))
        mGPhno.hint = "Enter $mDigits digit phone number"

        // Sections come from the stored JSON; the controller answers through setTableSection.
        if (app.getSharedPreference(InRestaurantCommonResultData.GUEST_PREF_TABLE_SECTION_PREF) != 0) {
            val jsonString = app.getSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON)
            if (jsonString != null) {
                // The section names come back through setTableSection, which shows or hides the
                // section row.
                mUIController.setTableSection(InRestaurantJSONParser.parseTableSection(jsonString).mTableSection)
            } else {
                mActivity.findViewById<View>(R.id.layout_table_section).visibility = View.GONE
            }
        } else {
            mActivity.findViewById<View>(R.id.layout_table_section).visibility = View.GONE
        }
        // With the tables tab off both the section and table rows go, whatever the section
        // preference said.
        if (!InResturantUtility.isTabEnabled("tables")) {
            mActivity.findViewById<View>(R.id.layout_table_section).visibility = View.GONE
            mActivity.findViewById<View>(R.id.layout_table_selection).visibility = View.GONE
        }

        if (!Preferences.isEmailMandate()) mGEmail.hint = "Email Address (Optional)"
        // Runs after the line above, so when optional fields are mandatory the hint reads "Email
        // Address" even if email itself is optional.
        if (Preferences.isOptionalStringMandate()) mGEmail.hint = "Email Address"
        mEmailEnabled = app.getSharedPreference("email")
        if (mEmailEnabled == 1) {
            mActivity.findViewById<View>(R.id.layout_customer_email).visibility = View.VISIBLE
        } else {
            // A hidden email field is also made unfocusable so focus cannot move into it.
            mGEmail.isFocusable = false
            mActivity.findViewById<View>(R.id.layout_customer_email).visibility = View.GONE
        }
        // Offline the lookup icon is shown but disabled; onResume enables it again when the
        // network is back.
        if (!InResturantUtility.isNetworkAvailable()) {
            mGuestCheck.isEnabled = false
            mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
        }
        mGuestCheck.visibility = View.VISIBLE
        mGuestCheck.setImageResource(R.drawable.ic_search_vector)

        // Kids are always counted apart from the adults.
        mActivity.findViewById<TextView>(R.id.guestCountTextView).text = "Number of Adults"
        mActivity.findViewById<View>(R.id.childCountLayout).visibility = View.VISIBLE
        // The veg count field shows only when the preference is exactly 1.
        mVegCountEnabled = app.getSharedPreference("veg")
        mActivity.findViewById<View>(R.id.vegCountLayout).visibility =
            if (mVegCountEnabled == 1) View.VISIBLE else View.GONE

        mActivity.findViewById<View>(R.id.promoPrefLayout).visibility =
            if (app.getSharedPreference("dnd") == 0) View.GONE else View.VISIBLE

        if (FenviZaWaitConstants.isSpaApp) {
            // Spa and hotel apps reuse the table and section rows for stylists, services and
            // rooms; the hotel step runs second, so its table caption wins if both flags are set.
            mAssignTableTxt.setText(R.string.select_stylist)
            mActivity.findViewById<TextView>(R.id.getTable).setText(R.string.assign_stylist)
            mActivity.findViewById<TextView>(R.id.table_section).setText(R.string.assign_services)
            mActivity.findViewById<TextView>(R.id.sectionTxt).setText(R.string.select_services)
        }
        if (FenviZaWaitConstants.isHotel) {
            mAssignTableTxt.setText(R.string.select_rooms)
            mActivity.findViewById<TextView>(R.id.getTable).setText(R.string.assign_rooms)
            mActivity.findViewById<TextView>(R.id.rsrv_date_label).text = "Check-in date"
            mActivity.findViewById<TextView>(R.id.rsrv_time_label).text = "Check-in time"
            // Hotel mode alone shows the check-out row, and validateForm asks for a check-out date
            // and time only in that mode.
            mActivity.findViewById<View>(R.id.rsrv_checkout_layout).visibility = View.VISIBLE
        } else {
            mActivity.findViewById<View>(R.id.rsrv_checkout_layout).visibility = View.GONE
        }

        // The preferences section goes for spa apps and migrated restaurants; otherwise each check
        // box follows its own preference.
        if (app.getSharedPreference("preferences") == 0 || FenviZaWaitConstants.isSpaApp || app.isRestaurantMigrated()) {
            mActivity.findViewById<View>(R.id.pref_section).visibility = View.GONE
        } else {
            mSmoking.visibility = if (app.getSharedPreference("preferences_smoking") == 0) View.GONE else View.VISIBLE
            mLowMusic.visibility = if (app.getSharedPreference("preferences_music") == 0) View.GONE else View.VISIBLE
            mFamily.visibility = if (app.getSharedPreference("preferences_family") == 0) View.GONE else View.VISIBLE
        }
        mVipLayout.visibility = if (app.getSharedPreference("vip") == 0 || app.isRestaurantMigrated()) View.GONE else View.VISIBLE
        mHniLyt.visibility = if (app.getSharedPreference("hni") == 0 || app.isRestaurantMigrated()) View.GONE else View.VISIBLE
        // The row holding VIP and HNI is hidden only when both of them are.
        if (mVipLayout.visibility == View.GONE && mHniLyt.visibility == View.GONE) {
            mActivity.findViewById<View>(R.id.topcheckbox).visibility = View.GONE
        }

        mAgeGroupView.initView(app)

        val valetEnabled = Preferences.isValetEnabled()
        mAddValet.visibility = if (valetEnabled) View.VISIBLE else View.GONE
        mActivity.findViewById<View>(R.id.valet_identity_layout).visibility = if (valetEnabled) View.VISIBLE else View.GONE

        val bdayView = mActivity.findViewById<View>(R.id.bdayView)
        val annivView = mActivity.findViewById<View>(R.id.annivView)
        // The separator needs both neighbours visible; the whole row goes only when both are gone.
        bdayView.visibility = if (app.getSharedPreference("bday") == 1) View.VISIBLE else View.GONE
        annivView.visibility = if (app.getSharedPreference("anniv") == 1) View.VISIBLE else View.GONE
        if (bdayView.visibility == View.GONE || annivView.visibility == View.GONE) {
            mActivity.findViewById<View>(R.id.bday_anniv_separator).visibility = View.GONE
        }
        if (bdayView.visibility == View.GONE && annivView.visibility == View.GONE) {
            mActivity.findViewById<View>(R.id.layout_bday_anniv).visibility = View.GONE
        }
        mActivity.findViewById<CardView>(R.id.layout_gender).visibility =
            if (app.getSharedPreference("gender") == 1) View.VISIBLE else View.GONE

        // These loaders finish later on background tasks and each calls refreshPrefLayouts again
        // with its own result; the call below works with the visibility known now.
        setBookingSources()
        setNationalityView()
        setTakenByView()
        setTagsView()
        initializeCountryCodeView(app)
        // With country codes disabled the field keeps the default code and cannot be edited.
        mCountryCode.isEnabled = app.isCountryCodeEnabled()
        refreshPrefLayouts()
    }

    /**
     * Hides a separator whose neighbour is gone and a row whose views are all gone. Tablets pair
     * employer with nationality, phones pair gender with nationality.
     */
    private fun refreshPrefLayouts() {
        // Only hides views, never shows them again, so it can run repeatedly as the loaders
        // finish.
        val gender = mActivity.findViewById<View>(R.id.layout_gender)
        val employer = mActivity.findViewById<View>(R.id.layout_employer)
        if (mActivity.resources.getBoolean(R.bool.is_tablet)) {
            if (gender.visibility == View.GONE) {
                mActivity.findViewById<View>(R.id.gender_name_separator).visibility = View.GONE
            }
            if (employer.visibility == View.GONE || mNationalityLyt.visibility == View.GONE) {
                mActivity.findViewById<View>(R.id.emp_nat_separator).visibility = View.GONE
            }
            if (employer.visibility == View.GONE && mNationalityLyt.visibility == View.GONE) {
                mActivity.findViewById<View>(R.id.layout_employer_nat).visibility = View.GONE
            }
        } else {
            if (gender.visibility == View.GONE || mNationalityLyt.visibility == View.GONE) {
                mActivity.findViewById<View>(R.id.gender_nat_separator).visibility = View.GONE
            }
            if (gender.visibility == View.GONE && mNationalityLyt.visibility == View.GONE) {
                mActivity.findViewById<View>(R.id.layout_gender_nationality).visibility = View.GONE
            }
            // With gender alone on the row, the radio buttons get the full words as their text.
            if (gender.visibility == View.VISIBLE && mNationalityLyt.visibility == View.GONE) {
                mActivity.findViewById<RadioButton>(R.id.male).text = "Male"
                mActivity.findViewById<RadioButton>(R.id.female).text = "Female"
                mActivity.findViewById<RadioButton>(R.id.others).text = "Others"
            }
        }
        // Hands the whole content view to the activity's refreshEdittexts after the layout
        // changes.
        mActivity.refreshEdittexts(mActivity.findViewById<ViewGroup>(android.R.id.content))
    }

    private fun initializeListeners() {
        // The row and its caption both open the table picker.
        mAssignTable.setOnClickListener { onAssignTableClick() }
        mAssignTableTxt.setOnClickListener { onAssignTableClick() }
        mSave.setOnClickListener { onSaveClicked() }
        mCancel.setOnClickListener {
            // The keyboard is hidden before any confirmation dialog appears.
            hideSoftKeyBoard(it)
            onBackPressed()
        }
        mDelete.setOnClickListener {
            hideSoftKeyBoard(it)
            onDeleteClicked()
        }
        mGuestCheck.setOnClickListener { doGuestCheck() }
        mRedeem.setOnClickListener {
            hideSoftKeyBoard(it)
            onRedeemClicked()
        }

        mGComment.setOnTouchListener { v, event ->
            // Lets the comment box scroll its own text inside the scrolling form.
            v.parent.requestDisallowInterceptTouchEvent(true)
            // ACTION_MASK drops the pointer index bits, so an up event of any pointer releases the
            // parent again.
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false lets the EditText handle the touch as well.
            false
        }

        mAdultCountView.setHasFixedSize(true)
        mAdultCountView.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // The picker offers 1 to 30 guests.
        val data = ArrayList<String>(30)
        for (x in 1..30) data.add(x.toString())
        mGuestCountAdapter = RLGCAdapter(this, data)
        mAdultCountView.adapter = mGuestCountAdapter

        mAdultCountEditTxt.addTextChangedListener(afterChange { s ->
            if (s.isNotEmpty()) {
                // Empty or non-numeric text leaves the count as it was; "12" sets 12 and moves the
                // picker to position 11, while "0" sets 0 and leaves the picker alone.
                val count = s.toString().toIntOrNull() ?: return@afterChange
                mAdultCount = count
                // Position n of the picker stands for n + 1 guests.
                if (count > 0) mGuestCountAdapter.setGuestCount(count - 1, false)
            }
        })
        mKidsCountEditTxt.addTextChangedListener(afterChange { s ->
            if (s.isNotEmpty()) {
                // Clearing the field keeps the previous kids count instead of zeroing it.
                mKidsCount = s.toString().toIntOrNull() ?: mKidsCount
            }
        })
        // The male and female fields count as 0 when empty or not a number.
        mActivity.findViewById<EditText>(R.id.male_count).addTextChangedListener(afterChange { s ->
            mMFCountView.maleCount = s.toString().toIntOrNull() ?: 0
        })
        mActivity.findViewById<EditText>(R.id.female_count).addTextChangedListener(afterChange { s ->
            mMFCountView.femaleCount = s.toString().toIntOrNull() ?: 0
        })

        mGPhno.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // A masked stored number is cleared on the first edit, so it is typed again in full.
                if (!mIsNumberEditable) {
                    // Set before the setText("") below, which runs this watcher again; with the
                    // flag already true the nested call skips this branch.
                    mIsNumberEditable = true
                    mGPhno.transformationMethod = null
                    mGPhno.inputType = InputType.TYPE_CLASS_NUMBER
                    mGPhno.setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit drops the found guest and brings back the search icon.
                userinfo = false
                mGuestCheck.visibility = View.VISIBLE
                mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
                mGuestCheck.setImageResource(R.drawable.ic_search_vector)
                mCustomerIdentityView.onPhoneNumberChange()
                // Reaching exactly mDigits characters starts a lookup: with 10 digits the tenth
                // keystroke calls doGuestCheck. A pending blockSearchOnEdit is used up instead of
                // searching.
                if (s.length == mDigits) {
                    if (!blockSearchOnEdit) {
                        doGuestCheck()
                    } else {
                        blockSearchOnEdit = false
                    }
                }
            }
        })

        mGComment.addTextChangedListener(afterChange { s ->
            // At most five lines: the last line is cut until the text fits.
            if (mGComment.lineCount > 5) {
                // Everything from the last line break on is dropped, and setText runs this watcher
                // again until five lines remain; text without any break only moves the cursor and
                // hides the keyboard.
                val cut = s.lastIndexOf("\n")
                if (cut >= 0) {
                    mGComment.setText(s.subSequence(0, cut).toString())
                }
                mGComment.setSelection(mGComment.text.length)
                hideSoftKeyBoard(mGComment)
            }
        })

        if (SearchByNameHelper.isSearchEnabled()) {
            val helper = SearchByNameHelper(mActivity, mGName)
            // The helper fills the phone, country code, email, date and gender fields from a
            // customer picked by name.
            helper.create().setPhoneView(mGPhno)
                .setCountryCodeView(mCountryCode)
                .setEmailView(mGEmail)
                .setBirthdayView(mBirthday)
                .setAnnivView(mAnnivDay)
                .setGenderGroup(mGenderGroup)
            mSearchByNameHelper = helper
        } else {
            mActivity.findViewById<View>(R.id.guest_search).visibility = View.GONE
        }

        // Keeps mGender in step with the radio group; a cleared group gives -1.
        mGenderGroup.setOnCheckedChangeListener { _, checkedId ->
            mGender = when (checkedId) {
                R.id.male -> 0
                R.id.female -> 1
                R.id.others -> 2
                else -> -1
            }
        }
    }

    /**
     * Wraps a lambda as a TextWatcher that reacts only after the text changed.
     */
    private fun afterChange(block: (Editable) -> Unit): TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) = block(s)
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    // ------------------------------------------------------------------------------------------
    // Preference driven views
    // ------------------------------------------------------------------------------------------

    private fun initializeCountryCodeView(app: FenviZaWaitApplication) {
        mActivity.launch {
            // The asset is read and parsed on a background task; the map and adapter are set after
            // await, back on the activity's coroutine.
            val countries = InResturantUtility.asyncTask {
                val names = ArrayList<String>()
                val codes = HashMap<String, String>()
                try {
                    val array = JSONObject(FormUtils.loadAssetTextAsString(app, "country.txt"))
                        .getJSONArray("countries")
                    for (i in 0 until array.length()) {
                        val country = array.optJSONObject(i) ?: continue
                        val code = country.optString("code")
                        // Each entry shows as "name ( code )" with every plus sign removed, while
                        // the map keeps the code itself, plus included; a bad file leaves whatever
                        // was parsed before the failure.
                        val item = (country.optString("name") + " ( " + code + " )").replace("+", "")
                        codes[item] = code
                        names.add(item)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Pair(names, codes)
            }.await()
            // Until this runs the map is empty, so every country code check fails with the
            // fill_country_code toast.
            mCountryMap.clear()
            mCountryMap.putAll(countries.second)
            mCountryCode.setAdapter(ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, countries.first))
            mCountryCode.dropDownWidth = mActivity.resources.displayMetrics.widthPixels / 2
            // Picking a country writes its code, not the display text, into the field.
            mCountryCode.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                mCountryCode.setText(mCountryMap[parent.getItemAtPosition(position) as String])
                mCountryCode.setSelection(mCountryCode.text.length)
            }
        }
    }

    private fun setBookingSources() {
        mActivity.launch {
            val sources = InResturantUtility.asyncTask {
                readStringArray(FenviZaWaitApplication.getInstance()
                    .getSharedPreferenceItem(InRestaurantCommonResultData.PREF_SOURCE))
            }.await()
            mBookingSourcesList.clear()
            mBookingSourcesList.addAll(sources)
            // With at most one source there is nothing to choose from.
            if (mBookingSourcesList.size <= 1) {
                mBookingSourcesContainer.visibility = View.GONE
            } else {
                mBookingSourcesContainer.visibility = View.VISIBLE
                mBookingSource.setAdapter(ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, mBookingSourcesList))
                // Applies the reservation's source here too, in case fillUserDetails ran before
                // the list had loaded.
                setBookingSource(mReservation?.getBookingSource())
            }
            refreshPrefLayouts()
        }
    }

    private fun setNationalityView() {
        mActivity.launch {
            val app = FenviZaWaitApplication.getInstance()
            val values = InResturantUtility.asyncTask {
                // With nationality off only the hint remains, so the size check below hides the
                // row.
                if (app.getSharedPreference("nationality") == 0) ArrayList()
                else readStringArray(app.getSharedPreferenceItem(InRestaurantCommonResultData.PREF_NATIONALITY_VAL))
            }.await()
            mNationalityValuesList.clear()
            // The hint sits at index 0; setNationality and validateForm treat position 0 as no
            // choice.
            mNationalityValuesList.add(mActivity.resources.getString(R.string.select_nationality))
            mNationalityValuesList.addAll(values)
            if (mNationalityValuesList.size <= 1) {
                mNationalityLyt.visibility = View.GONE
            } else {
                mNationalityLyt.visibility = View.VISIBLE
                val adapter = ArrayAdapter(mActivity, R.layout.simple_spinner_item, mNationalityValuesList)
                mNationalityAdapter = adapter
                mNationality.adapter = adapter
                // Reapplies the reservation's nationality for the case where fillUserDetails ran
                // before the adapter existed.
                setNationality(mReservation?.getNationality())
            }
            refreshPrefLayouts()
        }
    }

    /**
     * The executives who may take a reservation come from the "gre" list of the stored
     * reservation-taken-by preference. The hint is kept last so the adapter never lists it.
     */
    private fun setTakenByView() {
        mTakenByList.clear()
        val json = FenviZaWaitApplication.getInstance()
            .getSharedPreferenceItem(InRestaurantCommonResultData.PREF_RSRV_TAKEN_BY)
        if (!json.isNullOrEmpty()) {
            try {
                val executives = JSONObject(json).optJSONArray(InRestaurantCommonResultData.PREF_RSRV_TAKEN_BY_GRE)
                if (executives != null) {
                    for (i in 0 until executives.length()) {
                        val name = executives.optString(i)
                        // Blank names are skipped; with no names left the row is hidden and no
                        // hint is added.
                        if (name.isNotBlank()) mTakenByList.add(name)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val layout = mActivity.findViewById<View>(R.id.rsrv_taken_by_layout)
        if (mTakenByList.isEmpty()) {
            layout.visibility = View.GONE
            return
        }
        mTakenByList.add("Select Executive")
        mTakenBySpinner.adapter = SimpleSpinnerAdapter(mActivity, mTakenByList)
        // Starts on the hint, the last entry.
        mTakenBySpinner.setSelection(mTakenByList.size - 1)
        layout.visibility = View.VISIBLE
    }

    private fun getTakenBy(): String? {
        // Without a list the stored added-by value is kept. With [A, B, hint], position 1 gives
        // "B" and position 2, the hint, gives null.
        if (mTakenByList.isEmpty()) return mReservation?.getReservationAddedBy()
        val position = mTakenBySpinner.selectedItemPosition
        return if (position < 0 || position >= mTakenByList.size - 1) null else mTakenByList[position]
    }

    private fun setTakenBy(takenBy: String?) {
        if (takenBy.isNullOrBlank() || mTakenByList.isEmpty()) return
        // Case-insensitive match that leaves out the hint; a name not in the list leaves the
        // spinner where it was.
        val index = mTakenByList.subList(0, mTakenByList.size - 1).indexOfFirst { it.equals(takenBy, true) }
        if (index >= 0) mTakenBySpinner.setSelection(index)
    }

    private fun readStringArray(json: String?): ArrayList<String> {
        val list = ArrayList<String>()
        // Null, empty or non-array JSON gives an empty list, or what was read before the error;
        // blank entries are dropped.
        if (json.isNullOrEmpty()) return list
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                val value = array.optString(i)
                if (value.isNotBlank()) list.add(value)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Customer tags (type 1) and reservation tags (type 2) are read from the local tag table.
     */
    private fun setTagsView() {
        mActivity.launch {
            // Tags come from the local database on a background task, then are split by type
            // between the two tag views.
            val tagList = InResturantUtility.asyncTask { mTagViewModel.getTagsFromDB() }.await()
            mCustomerTagView.initView(tagList.filter { it.tagType == Tag.CUSTOMER_TAG },
                mActivity.findViewById(R.id.layout_customer_tags))
            mTagView.initView(tagList.filter { it.tagType == Tag.RSRV_TAG },
                mActivity.findViewById(R.id.layout_tags))
            val reservation = mReservation
            // Applies the reservation's tags once the views exist; fillUserDetails also sets them,
            // so whichever of the two runs later still sees them.
            if (reservation != null) {
                mCustomerTagView.setTags(reservation.getmCustomerTags())
                mTagView.setTags(reservation.getmTags())
            }
        }
    }

    private fun setNationality(nationality: String?) {
        // Before the adapter exists nothing is set, and setNationalityView applies the value
        // later. Null selects the hint, while a blank or unknown value leaves the spinner
        // unchanged.
        if (mNationalityAdapter == null) return
        if (nationality == null) {
            mNationality.setSelection(0)
            return
        }
        if (nationality.isBlank()) return
        val index = mNationalityValuesList.indexOfFirst { it.equals(nationality, true) }
        if (index >= 0) mNationality.setSelection(index)
    }

    private fun setBookingSource(source: String?) {
        if (source.isNullOrBlank()) return
        // Uses the list's own spelling for a case-insensitive match, otherwise the raw text.
        mBookingSource.setText(mBookingSourcesList.firstOrNull { it.equals(source, true) } ?: source)
    }

    // ------------------------------------------------------------------------------------------
    // Date, time and status
    // ------------------------------------------------------------------------------------------

    /**
     * Time slots are cached in preferences; without the cache they are fetched and the listener
     * hands them to the controller.
     */
    private fun loadTimeSlots() {
        val app = FenviZaWaitApplication.getInstance()
        val slots = app.getSharedPreferenceItem(InRestaurantCommonResultData.TIME_SLOTS_DATA)
        if (slots != null) {
            try {
                // Online slot configurations use the map parser, others the list parser; a parse
                // failure falls back to a server fetch.
                mUIController.setTimeSLots(
                    if (app.isConfiguredWithOnlineSlots()) InRestaurantJSONParser.parseReservationTimeSlotsMap(slots)
                    else InRestaurantJSONParser.parseReservationTimeSlots(slots)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                mUIController.getTimeSlotsFromServer()
            }
        } else if (InResturantUtility.isNetworkAvailable()) {
            // Offline with no cache nothing is loaded, and showTimePicker then offers the plain
            // picker.
            mUIController.getTimeSlotsFromServer()
        }
    }

    /**
     * New reservations choose between confirmed and waitlisted; a pending request may also be
     * rejected, and a live one may be marked arrived or partially seated.
     */
    private fun setStatusList() {
        // A new reservation counts as status 1.
        val current = mReservation?.getReservationStatus() ?: 1
        val list = ArrayList<String>()
        list.add("Confirmed")
        list.add("Waitlisted")
        // History entries and new reservations offer only Confirmed and Waitlisted.
        if (mEditMode && !mEditFromHistory) {
            if (mIsPending || current == 0) {
                list.add("Reject")
            } else {
                list.add("Arrived")
                list.add("Partial Seated")
            }
        }
        val currentText = InResturantUtility.getReservationStatusValue(current)
        // The current status is appended when the list lacks it, so the spinner can still show it:
        // a live non-pending edit lists Confirmed, Waitlisted, Arrived, Partial Seated plus any
        // other stored status.
        if (currentText.isNotEmpty() && !list.contains(currentText)) list.add(currentText)
        mStatusList = list.toTypedArray()
        mStatusAdapter.setStatus(mStatusList)
        // The adapter needs its list before the spinner asks for a count.
        if (mStatusSpinner.adapter == null) mStatusSpinner.adapter = mStatusAdapter
        val index = mStatusList.indexOf(currentText)
        // A current text not in the list falls back to the first entry.
        mStatusSpinner.setSelection(if (index >= 0) index else 0)
    }

    private fun getSelectedStatus(): Int {
        val position = mStatusSpinner.selectedItemPosition
        // No selection counts as status 1; onSaveClicked treats a status of -1 as a rejection.
        if (position < 0 || position >= mStatusList.size) return 1
        return InResturantUtility.getReservationStatus(mStatusList[position])
    }

    private fun setReservationDateText() {
        val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault())
        mRsrvDate.text = dateFormat.format(mReservedCal.time)
        // The date always shows, today by default, while each time stays blank until chosen.
        mRsrvTime.text = if (mTimeSelected) formatTime(mReservedCal) else ""
        mCheckoutDate.text = if (mCheckoutDateSelected) dateFormat.format(mCheckoutCal.time) else ""
        mCheckoutTime.text = if (mCheckoutTimeSelected) formatTime(mCheckoutCal) else ""
    }

    /**
     * 12-hour clock with an AM/PM marker, in the default locale.
     */
    private fun formatTime(cal: Calendar): String =
        SimpleDateFormat("hh:mm a", Locale.getDefault()).format(cal.time)

    override fun setReservationDate(reservationDate: String?) {
        if (reservationDate.isNullOrEmpty()) return
        try {
            // Expects "dd-MM-yyyy"; a parse failure keeps the current date and only refreshes the
            // text.
            val date = SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(reservationDate) ?: return
            val picked = Calendar.getInstance()
            picked.time = date
            val today = Calendar.getInstance()
            // A date in the past starts the form on today instead.
            if (picked.get(Calendar.YEAR) * 1000 + picked.get(Calendar.DAY_OF_YEAR) >=
                today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR)) {
                // Compares year*1000 plus day of year, which orders days because a day of year
                // never exceeds 366: day 40 of one year gives y*1000+40, and any day of the next
                // year scores higher. Only the date parts change; the time of day stays.
                mReservedCal.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        setReservationDateText()
    }

    /**
     * @param checkout true for the hotel check-out date
     */
    private fun showDatePicker(checkout: Boolean) {
        // The check-out picker opens on the check-out date once one exists, else on the check-in
        // date.
        val cal = if (checkout && mCheckoutDateSelected) mCheckoutCal else mReservedCal
        val dialog = DatePickerDialog(mActivity, { _, year, month, dayOfMonth ->
            if (checkout) {
                mCheckoutCal.set(year, month, dayOfMonth)
                mCheckoutDateSelected = true
            } else {
                mReservedCal.set(year, month, dayOfMonth)
                // Picking a date keeps the time of day already in the calendar; only a check-in
                // change marks the date-time as edited.
                mDateTimeEdited = true
            }
            setReservationDateText()
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        // New and live reservations cannot pick a day before today, and check-out cannot go before
        // the check-in day; history edits have no lower bound.
        if (!mEditFromHistory) {
            val start = if (checkout) mReservedCal.clone() as Calendar else Calendar.getInstance()
            start.set(Calendar.HOUR_OF_DAY, 0)
            start.set(Calendar.MINUTE, 0)
            start.set(Calendar.SECOND, 0)
            start.set(Calendar.MILLISECOND, 0)
            dialog.datePicker.minDate = start.timeInMillis
        }
        dialog.show()
    }

    /**
     * Configured time slots of the chosen day are offered in the slot selector; without slots a
     * plain time picker is shown.
     */
    private fun showTimePicker(checkout: Boolean) {
        // Slots are chosen by the weekday of the relevant calendar; a failing lookup counts as no
        // slots.
        val cal = if (checkout) (if (mCheckoutDateSelected) mCheckoutCal else mReservedCal) else mReservedCal
        val timeSelected = if (checkout) mCheckoutTimeSelected else mTimeSelected
        val slots: ArrayList<ReservationTimeSlots>? = try {
            mUIController.getTimeSlots(cal.get(Calendar.DAY_OF_WEEK))
        } catch (e: Exception) {
            null
        }
        if (!slots.isNullOrEmpty()) {
            // Passes -1 for hour and minute when no time is chosen yet, and mode 2 for check-out,
            // 1 for check-in.
            val fragment = ReservationTimeSelectorFragment.newInstance(
                cal.timeInMillis,
                if (timeSelected) cal.get(Calendar.HOUR_OF_DAY) else -1,
                if (timeSelected) cal.get(Calendar.MINUTE) else -1,
                if (checkout) 2 else 1
            )
            fragment.setSlots(slots)
            fragment.setCallback(object : ReservationTimeSelectorFragment.Callback {
                override fun onTimeSelect(slot: ReservationTimeSlots, range: ReservationTimeSlotsRange) {
                    onTimePicked(checkout, range.hrs, range.min)
                }
            })
            fragment.show(mActivity.supportFragmentManager, "rsrv_time_selector")
        } else {
            val now = Calendar.getInstance()
            // Without a chosen time the plain picker starts at the current time.
            val hour = if (timeSelected) cal.get(Calendar.HOUR_OF_DAY) else now.get(Calendar.HOUR_OF_DAY)
            val minute = if (timeSelected) cal.get(Calendar.MINUTE) else now.get(Calendar.MINUTE)
            val dialog = TimePickerDialog(mActivity, { _, hourOfDay, min ->
                val step = if (TIME_PICKER_INTERVAL > 0) TIME_PICKER_INTERVAL else 1
                // Minutes are rounded down to the step: with 15, 47 becomes 45; a step of 0 or
                // less counts as 1.
                onTimePicked(checkout, hourOfDay, min - min % step)
            }, hour, minute, false)
            dialog.setTitle(if (checkout) "Select Check-Out Time" else "Select Reservation Time")
            dialog.show()
        }
    }

    private fun onTimePicked(checkout: Boolean, hourOfDay: Int, minute: Int) {
        val cal = if (checkout) mCheckoutCal else mReservedCal
        // A check-out time picked before any check-out date copies the check-in date and time
        // first, then overrides the time.
        if (checkout && !mCheckoutDateSelected) {
            mCheckoutCal.timeInMillis = mReservedCal.timeInMillis
            mCheckoutDateSelected = true
        }
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
        cal.set(Calendar.MINUTE, minute)
        // Seconds and milliseconds are zeroed so times compare by whole minutes.
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        if (checkout) {
            mCheckoutTimeSelected = true
        } else {
            mTimeSelected = true
            mDateTimeEdited = true
        }
        setReservationDateText()
    }

    // ------------------------------------------------------------------------------------------
    // Guest count, sections and tables
    // ------------------------------------------------------------------------------------------

    override fun setGuestCount(guestCount: Int) {
        // The text change fires the adult count watcher, which moves the guest picker to
        // guestCount - 1.
        mAdultCount = guestCount
        // Passes the adult total to the male/female view with the flag set.
        mMFCountView.setTotalCount(guestCount, true)
        mAdultCountEditTxt.setText(guestCount.toString())
        mAdultCountEditTxt.setSelection(mAdultCountEditTxt.text.length)
    }

    private fun setKidsCount(kidsCount: Int) {
        mKidsCount = kidsCount
        mKidsCountEditTxt.setText(kidsCount.toString())
        mKidsCountEditTxt.setSelection(mKidsCountEditTxt.text.length)
    }

    override fun setTableSection(mTableNameString: Array<String>?) {
        // A null or empty array hides the section row and makes showSections and selectSection do
        // nothing.
        if (mTableNameString != null && mTableNameString.isNotEmpty()) {
            mSectionList = mTableNameString
            mActivity.findViewById<View>(R.id.layout_table_section).visibility = View.VISIBLE
        } else {
            mSectionList = null
            mActivity.findViewById<View>(R.id.layout_table_section).visibility = View.GONE
        }
    }

    private fun showSections() {
        val sections = mSectionList ?: return
        // The current position starts checked; picking an entry applies it and closes the dialog.
        AlertDialog.Builder(mActivity)
            .setTitle(if (FenviZaWaitConstants.isSpaApp) "Services" else "Sections")
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .setSingleChoiceItems(sections, mSectionSelectedPosition) { dialog, which ->
                selectSection(which)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Position 0 is the controller's "no section" entry, whose id is empty.
     */
    private fun selectSection(position: Int) {
        val sections = mSectionList ?: return
        // Out-of-range positions leave the selection as it was.
        if (position < 0 || position >= sections.size) return
        mSectionSelectedPosition = position
        // A null id from the controller is stored as empty, which means no section.
        mTableSectionsId = mUIController.getTableSectionId(position) ?: ""
        if (mTableSectionsId.isEmpty()) {
            mAssignedSections.visibility = View.GONE
        } else {
            mAssignedSections.visibility = View.VISIBLE
            mAssignedSections.text = "Assigned: " + sections[position]
        }
    }

    private fun onAssignTableClick() {
        hideSoftKeyBoard(mAssignTable)
        // History edits with the cloud POS enabled cannot change tables.
        if (FenviZaWaitApplication.getInstance().isTorqusEnabled() && mEditFromHistory) {
            ToastHelper.showFailToast(mActivity, mActivity.resources.getString(R.string.torqus_table_selection_disabled_error))
            return
        }
        // Zero adults blocks the picker only when the guest count check flag is on.
        if (mAdultCount == 0 && FenviZaQFlag.isGuestCountCheck) {
            ToastHelper.showFailToast(mActivity, R.string.tabe_adults_count_alert)
            return
        }
        // Table availability depends on the reserved time, so the time comes first.
        if (!mTimeSelected) {
            ToastHelper.showFailToast(mActivity, R.string.select_time)
            return
        }
        val intent = Intent(mActivity, InRestSeatedTableActivity::class.java)
        // The picker receives adults plus kids as text.
        intent.putExtra("guest", (mAdultCount + mKidsCount).toString())
        intent.putExtra("seated", false)
        intent.putExtra("fromWaitingList", false)
        if (mEditFromHistory) {
            intent.putExtra("mEditFromHistory", true)
        } else {
            intent.putExtra("addGuest", true)
        }
        intent.putExtra("dnc", mReservation?.getDnc() == 1)
        // The reserved time goes to the picker as a GMT string in SERVER_DATE_FORMAT.
        intent.putExtra("reservedTime", toServerTime(mReservedCal.timeInMillis))
        mReservation?.getLocalId()?.let { intent.putExtra("vLocalId", it) }
        // The current choice goes along so the picker can start from it.
        if (!mTableID.isNullOrEmpty()) {
            intent.putExtra("tableName", InResturantUtility.getStringFromArray(mTableName))
            intent.putExtra("tableId", InResturantUtility.getStringFromArray(mTableID))
        }
        mActivity.startActivityForResult(intent, REQUEST_CODE_TABLES)
    }

    override fun handleTableUpdation(tableNameList: ArrayList<String>?, tableIdList: ArrayList<String>?, isFromTableSelection: Boolean) {
        // Backing out of the table screen keeps the current choice.
        if (isFromTableSelection) return
        if (tableNameList != null) {
            // An empty name list clears the assignment; a null list leaves the names untouched.
            if (tableNameList.isEmpty()) {
                resetTableSelection()
                return
            }
            mTableName = tableNameList.toTypedArray()
            mAssignedTables.text = "Assigned: " + InResturantUtility.getStringFromArrayWithoutSemiColon(mTableName)
            mAssignedTables.visibility = View.VISIBLE
        }
        // Ids are replaced only by a non-empty list, so a null or empty id list keeps the previous
        // ids.
        if (tableIdList != null && tableIdList.isNotEmpty()) {
            mTableID = tableIdList.toTypedArray()
        }
    }

    /**
     * Called for a history entry with the newly chosen table ids and the ids it no longer holds:
     * the released tables get status 2 and the chosen ones status 3.
     */
    override fun handleHistoryTableUpdation(tableNameList: ArrayList<String>?, tableIdList: ArrayList<String>?) {
        // The activity passes the chosen ids first and the released ids second.
        val chosenIds = tableNameList
        val releasedIds = tableIdList
        // Released tables are marked 2 before the chosen ones are marked 3; an empty chosen list
        // still reaches the controller.
        if (releasedIds != null && releasedIds.isNotEmpty()) {
            mUIController.updateTableStatus(releasedIds, 2)
        }
        if (chosenIds != null) {
            mUIController.updateTableStatus(chosenIds, 3)
        }
    }

    private fun resetTableSelection() {
        mTableID = null
        mTableName = null
        // The caption goes back to the picker prompt of the app kind: stylists, rooms or tables.
        mAssignTableTxt.setText(
            when {
                FenviZaWaitConstants.isSpaApp -> R.string.select_stylist
                FenviZaWaitConstants.isHotel -> R.string.select_rooms
                else -> R.string.select_tables
            }
        )
        mAssignedTables.visibility = View.GONE
    }

    // ------------------------------------------------------------------------------------------
    // Filling the form
    // ------------------------------------------------------------------------------------------

    /**
     * @param reservationList the reservation to show
     * @param isFirstTime true when it was opened from history
     * @param isWalkin true when it only prefills a new reservation (a caller's details)
     */
    override fun fillUserDetails(reservationList: ReservationList?, isFirstTime: Boolean, isWalkin: Boolean) {
        val reservation = reservationList ?: return
        // Keeps the phone watcher from starting a lookup when the stored number is written; the
        // prefill path clears it at its end, while the edit path leaves it for the watcher to use
        // up.
        blockSearchOnEdit = true
        mReservation = reservation

        if (isWalkin) {
            // A caller's details only prefill a new reservation.
            mGName.setText(reservation.getmCustomerName() ?: "")
            // The prefill number is shown unmasked.
            setPhoneText(reservation.getmPhonenumber(), false)
            val mail = reservation.getmCustomerMail()
            if (mail != null && mail.isNotBlank() && !mail.contains("null")) mGEmail.setText(mail)
            loyalty = reservation.getmLoyalty()
            // A zero or negative adult count prefills 2.
            setGuestCount(if (reservation.getmAdultsCount() > 0) reservation.getmAdultsCount() else 2)
            mGuestCountAdapter.setGuestCount(mAdultCount - 1, false)
            blockSearchOnEdit = false
            return
        }

        // Only a real edit hands the reservation to the controller and sets the mode flags; the
        // prefill path above has already returned.
        mUIController.setReservation(reservation)
        mEditFromHistory = isFirstTime
        mEditMode = !isFirstTime
        // Status 0 on a live reservation marks it pending.
        if (!mEditFromHistory && reservation.getReservationStatus() == 0) mIsPending = true

        checkLoyaltyOffers(reservation)
        mGName.setText(reservation.getmCustomerName())
        val mail = reservation.getmCustomerMail()
        if (mail != null && mail.isNotBlank() && !mail.contains("null")) mGEmail.setText(mail)
        mEvents.isChecked = reservation.getIsContactable() == 1
        // A comment stored as the text "null" shows as empty.
        mGComment.setText(reservation.getmComment()?.takeUnless { it.equals("null", true) } ?: "")

        // A date at epoch 0 is treated as no date.
        reservation.getmBirthday()?.takeIf { it.time != 0L }?.let {
            mBirthday.text = formatDay(it)
            setBirthDayValue(it)
        }
        reservation.getmAnnivDay()?.takeIf { it.time != 0L }?.let {
            mAnnivDay.text = formatDay(it)
            setAnnivValue(it)
        }

        // Reserved and check-out times
        val reservedMillis = reservation.getReservedTimeInMillis()
        // Milliseconds win over the split fields; those hold a year counted from 1900, so a stored
        // 100 means 2000.
        if (reservedMillis > 0L) {
            mReservedCal.timeInMillis = reservedMillis
            mReservedCal.set(Calendar.SECOND, 0)
            mReservedCal.set(Calendar.MILLISECOND, 0)
            mTimeSelected = true
        } else if (reservation.getmYear() != -1) {
            mReservedCal.set(reservation.getmYear() + 1900, reservation.getmMonth(), reservation.getmDate(),
                reservation.getmEsthrs(), reservation.getmEstMin(), 0)
            mTimeSelected = true
        }
        // Check-out is loaded only in hotel mode and only when its year is positive.
        if (FenviZaWaitConstants.isHotel && reservation.getmchYear() > 0) {
            mCheckoutCal.set(reservation.getmchYear() + 1900, reservation.getmchMonth(), reservation.getmchDate(),
                reservation.getmchEsthrs(), reservation.getmchEstMin(), 0)
            mCheckoutCal.set(Calendar.MILLISECOND, 0)
            mCheckoutDateSelected = true
            mCheckoutTimeSelected = true
        }
        setReservationDateText()

        // Guest counts
        val adults = reservation.getmAdultsCount()
        // Picker position n stands for n + 1 guests.
        if (adults > 0) mGuestCountAdapter.setGuestCount(adults - 1, false)
        mAdultCountView.layoutManager?.scrollToPosition(if (adults > 0) adults - 1 else 0)
        // Set directly and through the text, whose watcher does the same for counts above 0.
        mAdultCount = adults
        mAdultCountEditTxt.setText(adults.toString())
        setKidsCount(reservation.getmKidsCount())
        mVegCountEditTxt.setText(reservation.getmVegCount().toString())
        mMFCountView.maleCount = reservation.getMaleCount()
        mMFCountView.femaleCount = reservation.getFemaleCount()
        // Unlike setGuestCount, the total goes to the male/female view without the flag.
        mMFCountView.setTotalCount(adults)

        mVip.isChecked = reservation.getiVip() == 1
        mHniCheckBox.isChecked = reservation.getHNI() == 1
        mSmoking.isChecked = reservation.getmSmokeValue() == 1
        mLowMusic.isChecked = reservation.getLowMusicPref() == 1
        mFamily.isChecked = reservation.getFamilyPref() == 1

        // Tables and section
        resetTableSelection()
        // The stored strings are split into arrays and kept only when both ids and names are
        // present; otherwise both are nulled again.
        mTableID = InResturantUtility.convertStringToArray(reservation.getTableId())
        mTableName = InResturantUtility.convertStringToArray(reservation.getTableName())
        if (!reservation.getTableId().isNullOrEmpty() && !mTableName.isNullOrEmpty()) {
            mAssignedTables.text = "Assigned: " + InResturantUtility.getStringFromArrayWithoutSemiColon(mTableName)
            mAssignedTables.visibility = View.VISIBLE
        } else {
            mTableID = null
            mTableName = null
        }
        val section = reservation.getTableSection()
        // The section applies only once the section list has loaded; when its index maps to no id,
        // the stored section string is kept as the id.
        if (section != null && section.isNotEmpty() && section != "null" && mSectionList != null) {
            selectSection(mUIController.getTableSectionIndexById(section))
            if (mTableSectionsId.isEmpty()) mTableSectionsId = section
        }

        // Phone number, masked once the entry is older than the configured number of days
        val app = FenviZaWaitApplication.getInstance()
        // -1, the value without a numeric setting, turns masking off.
        var days = -1
        val maskingDays = app.getSharedPreferenceItem("configuredMaskingDays")
        if (maskingDays != null && InResturantUtility.isNumberic(maskingDays)) days = maskingDays.toInt()
        // The age is the distance between the reserved time and now, in either direction: with 7
        // days configured, a reservation 10 days away is masked, and one without a reserved time
        // has age 0 and never is.
        val age = Math.abs((if (reservedMillis > 0L) reservedMillis else System.currentTimeMillis()) - System.currentTimeMillis())
        val masked = app.getPhoneNumberMaskPreferenceValue() && days >= 0 && age > days * 24L * 60 * 60 * 1000
        setPhoneText(reservation.getmPhonenumber(), masked)
        // The field cannot take focus when numbers are set as uneditable.
        mGPhno.isFocusable = !app.getPhoneNumberUneditablePreferenceValue()

        oldEasySearch = reservation.getEasySearch()
        oldEasyMember = reservation.getEasyMember()
        oldPoints = reservation.getmPoints()
        // Taken after setPhoneText, so it holds the local part as shown, which is what the update
        // and restore paths compare with.
        oldPhoneNumber = mGPhno.text.toString()
        easySearch = oldEasySearch
        easyMember = oldEasyMember
        points = oldPoints
        loyalty = reservation.getmLoyalty()

        mGender = reservation.getiGender()
        setGender()
        setBookingSource(reservation.getBookingSource())
        setNationality(reservation.getNationality())
        setTakenBy(reservation.getReservationAddedBy())
        mAgeGroupView.setAgeGrp(reservation.getAgeGroup())
        mCustomerIdentityView.setMembershipNumber(reservation.getMemshipNo())
        mCustomerTagView.setTags(reservation.getmCustomerTags())
        mTagView.setTags(reservation.getmTags())

        // The promotions row is hidden for every opened reservation.
        mActivity.findViewById<View>(R.id.promoPrefLayout).visibility = View.GONE
        // Rebuilt now that the mode flags are set.
        setStatusList()

        if (mEditFromHistory) {
            // In history the delete button turns into Restore, and onDeleteClicked sends it to
            // handleRestore.
            mDelete.text = "Restore"
            mDelete.visibility = View.VISIBLE
            mRedeem.visibility = if (app.isRedeemOptionEnabled()) View.VISIBLE else View.GONE
            val seated = reservation.getmSeatedTime()
            if (seated != null) {
                try {
                    // The seated time is parsed as GMT; a parse failure leaves it null, which
                    // keeps the entry editable.
                    val format = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US)
                    format.timeZone = TimeZone.getTimeZone("GMT")
                    mSeatedTime = format.parse(seated)
                } catch (e: ParseException) {
                    mSeatedTime = null
                }
            }
            // A history entry the utility reports as no longer editable has save, restore, redeem
            // and the action bar button disabled.
            if (mSeatedTime != null && !InResturantUtility.isHistoryDataEditable(mSeatedTime)) {
                mSave.isEnabled = false
                mDelete.isEnabled = false
                mRedeem.isEnabled = false
                mActivity.supportActionBar?.customView?.findViewById<View>(R.id.actionbutton)?.isEnabled = false
            }
        } else {
            mRedeem.visibility = View.GONE
            // For a live reservation the utility decides whether delete shows.
            InResturantUtility.setDeleteVisibility(reservation, mDelete)
        }

        // Guest details may be locked for editing by the restaurant's settings.
        val editable = if (app.isDeletionOnPinEnabled()) {
            // With PIN deletion on, history entries and restored reservations are locked;
            // otherwise only the general edit setting decides.
            !mEditFromHistory && reservation.getRestored() != 1 && app.isEditUserDetailsEnabled()
        } else {
            app.isEditUserDetailsEnabled()
        }
        // The flag passed is true when guest details may be edited; validateForm reads the same
        // flag before requiring a booking source.
        mUserDetailsContainerLayout.setWithholdTouchEventsFromChildren(editable)

        // Valet controls are hidden for a history entry with status 3.
        val valetEnabled = Preferences.isValetEnabled() && !(mEditFromHistory && reservation.getStatus() == 3)
        mAddValet.visibility = if (valetEnabled) View.VISIBLE else View.GONE
        mActivity.findViewById<View>(R.id.valet_identity_layout).visibility = if (valetEnabled) View.VISIBLE else View.GONE
        populateValetDetails(reservation.getValetIds())

        // The title and buttons are set again now that the mode is known.
        setActionBarTitle()
        setActionButton()
        // The reservation's M_ID goes in the first slot for a history entry and in the second for
        // a live one.
        if (mEditFromHistory) {
            mAddlDetailsView.initView(reservation.getM_ID() ?: "", "", true)
        } else {
            mAddlDetailsView.initView("", reservation.getM_ID() ?: "", true)
        }
    }

    /**
     * Stored numbers may carry the dialling code without the plus; the field shows the local part.
     * Only a number longer than a local one has a code to drop ("9123456786" stays whole).
     */
    private fun setPhoneText(stored: String?, masked: Boolean) {
        var phone = stored?.trim() ?: ""
        if (phone.equals("null", true)) phone = ""
        // e.g. stored "+919123456786" with code "+91" and 10 digits: the plus goes, 12 digits is
        // more than 10, and 12 - 2 = 10 is within max(10, 10), so "9123456786" is shown.
        if (phone.startsWith("+")) phone = phone.substring(1)
        val dial = mCountryCode.text.toString().removePrefix("+")
        if (dial.isNotEmpty() && phone.startsWith(dial) && phone.length > mDigits &&
            phone.length - dial.length <= Math.max(mDigits, 10)) {
            phone = phone.substring(dial.length)
        }
        if (masked) {
            mGPhno.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            mGPhno.transformationMethod = PasswordTransformationMethod.getInstance()
            // mIsNumberEditable is true while the masked text is written so the watcher does not
            // clear it, then false so the user's first edit clears it.
            mIsNumberEditable = true
            mGPhno.setText(phone)
            mIsNumberEditable = false
        } else {
            mGPhno.transformationMethod = null
            mGPhno.setText(phone)
        }
    }

    private fun formatDay(date: Date): String {
        val cal = Calendar.getInstance()
        cal.time = date
        val day = cal.get(Calendar.DAY_OF_MONTH)
        // With the year hidden, day 5 of the third month reads "5" plus its suffix, " of " and the
        // third month name; otherwise "5-3-" and the year, since months count from 0.
        return if (FenviZaWaitApplication.getInstance().isYearDisabled()) {
            "" + day + InResturantUtility.getDayOfMonthSuffix(day) + " of " + DateFormatSymbols().months[cal.get(Calendar.MONTH)]
        } else {
            "" + day + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR)
        }
    }

    private fun setGender() {
        when (mGender) {
            0 -> mGenderGroup.check(R.id.male)
            1 -> mGenderGroup.check(R.id.female)
            2 -> mGenderGroup.check(R.id.others)
            else -> mGenderGroup.clearCheck()
        }
    }

    private fun checkLoyaltyOffers(reservation: ReservationList) {
        // The loyalty card shows only for a member, with the stored points.
        if (reservation.getEasyMember() == 1) {
            mLoyaltyOfferCard.visibility = View.VISIBLE
            mLoyaltyPoints.text = reservation.getmPoints().toString()
        } else {
            mLoyaltyOfferCard.visibility = View.GONE
        }
    }

    private fun setBirthDayValue(value: Date?) {
        mBirthdayValue = value
        checkBdayAnniv()
    }

    private fun setAnnivValue(value: Date?) {
        mAnnivValue = value
        checkBdayAnniv()
    }

    private fun checkBdayAnniv() {
        val today = Date()
        // Each today badge and icon follows whether the stored date falls on today.
        val bdayToday = InResturantUtility.compareDatesForBdayAnniv(today, mBirthdayValue)
        mBdayToday.visibility = if (bdayToday) View.VISIBLE else View.GONE
        mActivity.findViewById<AppCompatImageView>(R.id.bdayImg)
            .setImageResource(if (bdayToday) R.drawable.ic_bday_today_vector else R.drawable.ic_bday_vector)
        val annivToday = InResturantUtility.compareDatesForBdayAnniv(today, mAnnivValue)
        mAnniversaryToday.visibility = if (annivToday) View.VISIBLE else View.GONE
        mActivity.findViewById<AppCompatImageView>(R.id.annivImg)
            .setImageResource(if (annivToday) R.drawable.ic_anniv_today_vector else R.drawable.ic_anniv_vector)
    }

    override fun setPendingReservation(isPending: Boolean) {
        // Only the title changes; the status list keeps its entries until setStatusList runs
        // again.
        mIsPending = isPending
        setActionBarTitle()
    }

    // ------------------------------------------------------------------------------------------
    // Guest lookup
    // ------------------------------------------------------------------------------------------

    private fun doGuestCheck() {
        // Once a guest was found, the same icon opens the timeline instead.
        if (userinfo) {
            InResturantUtility.triggerButtonEvent("IRR_INFO_FORM")
            mUIController.showUserTimeline()
            return
        }
        val phone = mGPhno.text.toString()
        val code = mCountryCode.text.toString()
        // The code must be one of the loaded codes.
        if (!mCountryMap.containsValue(code)) {
            ToastHelper.showFailToast(mActivity, R.string.fill_country_code)
        } else if (phone.isNotEmpty() && InResturantUtility.isForeignAccount(code) &&
            !InResturantUtility.isValidForeignPhoneNumber(phone, code)) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph)
        } else if (phone.isNotEmpty() && (!code.equals("+91", true) && code.isNotEmpty() || phone.length >= mDigits)) {
            hideSoftKeyBoard(mGuestCheck)
            mGuestCheck.visibility = View.GONE
            mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.VISIBLE
            // The controller gets the code without its plus sign.
            mUIController.checkGuest(code.substring(1), phone)
        } else {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph)
        }
    }

    /**
     * @param isFromTableSelection true when the details came over the network
     * @param isUpdate true when a guest was found
     */
    override fun onUserInfo(isFromTableSelection: Boolean, isUpdate: Boolean, userDetails: UserDetails?) {
        val fromInternet = isFromTableSelection
        val migrated = FenviZaWaitApplication.getInstance().isRestaurantMigrated()
        if (isUpdate && userDetails != null) {
            // The helper fills the common fields from the found guest.
            mSearchByNameHelper?.fillUserDetails(userDetails, false)
            val bday = userDetails.getBday()
            // A birthday or anniversary given as "null" or blank counts as none.
            setBirthDayValue(if (bday == null || bday.equals("null", true) || bday.isBlank()) null else userDetails.getBdate())
            val anniv = userDetails.getAnniv()
            setAnnivValue(if (anniv == null || anniv.equals("null", true) || anniv.isBlank()) null else userDetails.getAnnivDate())
            // Migrated restaurants also fill age group, company, nationality and tags, but only
            // from a local result.
            if (migrated && !fromInternet) {
                mAgeGroupView.setAgeGrp(userDetails.getAgegrp())
                mBookingSource.setText(userDetails.companyName ?: "")
                mBookingSource.setSelection(mBookingSource.text.length)
                setNationality(userDetails.nationality)
                userDetails.custTags?.let { mCustomerTagView.setTags(InResturantUtility.convertArrayListToString(it)) }
            }
            userinfo = true
            mGuestCheck.setImageResource(R.drawable.ic_timeline_vector)
        } else {
            mSearchByNameHelper?.resetDetails()
            // A miss clears the gender value along with the helper's fields.
            mGender = -1
            if (migrated && !fromInternet) {
                mAgeGroupView.setAgeGrp("")
                mBookingSource.editableText.clear()
                if (mNationalityAdapter != null) mNationality.setSelection(0)
                mCustomerTagView.setTags("")
            }
        }
        mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
        mGuestCheck.visibility = View.VISIBLE
        if (userDetails != null && migrated && !fromInternet) {
            mCustomerIdentityView.onCustomerIdentityResponse(userDetails.customerIdentity)
        }
        // Any lookup counts as searched; only an online hit marks a member, and -1 stands for no
        // points.
        easySearch = 1
        easyMember = if (fromInternet && isUpdate) 1 else 0
        points = if (userDetails != null && userDetails.getPoints() != -1) userDetails.getPoints() else -1
    }

    private fun onRedeemClicked() {
        if (!InResturantUtility.canPerformOperation()) {
            InResturantUtility.operationNotAllowedMessage()
            return
        }
        val phone = mGPhno.text.toString()
        val code = mCountryCode.text.toString()
        if (!mCountryMap.containsValue(code)) {
            ToastHelper.showFailToast(mActivity, R.string.fill_country_code)
            return
        }
        // Same length rule as the lookup: with +91 or no code the number needs at least mDigits
        // digits.
        if (phone.isEmpty() || (code.equals("+91", true) || code.isEmpty()) && phone.length < mDigits) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph)
            return
        }
        // The redeem dialog gets the code digits and the number joined, e.g. "91" + "9123456786".
        InResturantUtility.handleRedeemDialog(mActivity, code.substring(1) + phone, mGName.text.toString(), mGEmail.text.toString())
    }

    // ------------------------------------------------------------------------------------------
    // Save, update and restore
    // ------------------------------------------------------------------------------------------

    /** Values read from the form once they have passed validation. */
    private class FormValues(
        val name: String, val phone: String, val email: String?, val bookingSource: String?,
        val nationality: String?, val vegCount: Int, val status: Int, val takenBy: String?
    )

    /**
     * Save runs the checks that block any operation, then validation, then the call for the
     * current mode.
     */
    private fun onSaveClicked() {
        hideSoftKeyBoard(mActivity.currentFocus)
        if (!InResturantUtility.canPerformOperation()) {
            InResturantUtility.operationNotAllowedMessage()
            return
        }
        if (TorqusValidator.isInvalidCloudPosOperation()) {
            TorqusValidator.showCannotPerformCloudOperationError(mActivity)
            return
        }
        if (mEditFromHistory && FenviZaWaitApplication.getInstance().isTorqusEnabled()) {
            ToastHelper.showFailToast(mActivity, R.string.history_update_error)
            return
        }
        /**
         * Disabled against double taps; validation failures enable it again at once, the mode
         * paths after their controller call or dialog answer.
         */
        mSave.isEnabled = false
        // A new reservation, or a live one whose time changed, must not lie in the past.
        val checkTime = when {
            // A live edit checks the past-time rule only when the date or time changed; history
            // edits never do.
            mEditMode -> mDateTimeEdited
            mEditFromHistory -> false
            else -> true
        }
        val values = validateForm(mEditMode || mEditFromHistory, checkTime) ?: run {
            mSave.isEnabled = true
            return
        }
        val reservation = mReservation
        when {
            mEditMode && reservation != null -> {
                // A deal reservation with a restricted field changed closes the form with the deal
                // error code instead of saving.
                if (isRestrictedGirfEdit(reservation, values)) {
                    closeWithResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_GIRF_ERROR)
                    return
                }
                // The "Reject" status asks for confirmation first.
                if (values.status == -1) {
                    confirmReject(reservation, values)
                } else {
                    updateReservation(reservation, values)
                }
            }
            mEditFromHistory && reservation != null -> updateHistory(reservation, values)
            else -> saveReservation(values)
        }
    }

    /**
     * Checks the fields in form order and stops at the first problem with a toast.
     *
     * @return the checked values, or null when a check failed
     */
    private fun validateForm(isEdit: Boolean, checkTime: Boolean): FormValues? {
        val app = FenviZaWaitApplication.getInstance()
        val countryCode = mCountryCode.text.toString()
        val phone = mGPhno.text.toString().trim()
        if (!mCountryMap.containsValue(countryCode)) {
            ToastHelper.showFailToast(mActivity, R.string.fill_country_code)
            return null
        }
        // Fails on an empty number, a foreign number its code rejects, a +91 or code-less number
        // shorter than mDigits, or any non-digit: "98765 4321" has a space, so toLongOrNull gives
        // null.
        if (phone.isEmpty() ||
            phone.isNotEmpty() && InResturantUtility.isForeignAccount(countryCode) &&
            !InResturantUtility.isValidForeignPhoneNumber(phone, countryCode) ||
            (countryCode.equals("+91", true) || countryCode.isEmpty()) && phone.length < mDigits ||
            phone.toLongOrNull() == null || !TextUtils.isDigitsOnly(phone)) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph)
            return null
        }
        val name = mGName.text.toString().trim()
        if (name.isEmpty()) {
            ToastHelper.showFailToast(mActivity, R.string.fill_name)
            return null
        }
        // Gender is required only when the gender row is enabled.
        if (mGender == -1 && app.getSharedPreference("gender") == 1) {
            ToastHelper.showFailToast(mActivity, R.string.select_gender)
            return null
        }
        // With the email field off, an edit keeps the stored address.
        var email: String? = mReservation?.getmCustomerMail()?.takeUnless { it.equals("null", true) }
        mEmailEnabled = app.getSharedPreference("email")
        if (mEmailEnabled == 1) {
            email = mGEmail.text.toString().trim()
            // A non-empty address must match the pattern even when email is optional.
            if (Preferences.isEmailMandate() && email.isEmpty() ||
                email.isNotEmpty() && !email.matches(EMAIL_PATTERN.toRegex())) {
                ToastHelper.showFailToast(mActivity, R.string.fill_email)
                return null
            }
        }
        // A time is required in every mode.
        if (!mTimeSelected) {
            ToastHelper.showFailToast(mActivity, R.string.select_time)
            return null
        }
        // One minute of grace: a time of 10:00 saved at 10:00:45 passes, since now minus 60 s is
        // 9:59:45, but at 10:01:30 it fails.
        if (checkTime && mReservedCal.timeInMillis < System.currentTimeMillis() - 60 * 1000) {
            ToastHelper.showFailToast(mActivity, R.string.check_time)
            return null
        }
        if (FenviZaWaitConstants.isHotel) {
            if (!mCheckoutDateSelected) {
                ToastHelper.showFailToast(mActivity, R.string.select_date)
                return null
            }
            if (!mCheckoutTimeSelected) {
                ToastHelper.showFailToast(mActivity, R.string.select_time)
                return null
            }
            // Check-out must be strictly after check-in; equal times fail.
            if (!mCheckoutCal.after(mReservedCal)) {
                ToastHelper.showFailToast(mActivity, R.string.calendar_error)
                return null
            }
        }
        val total = mAdultCount + mKidsCount
        if (total <= 0) {
            ToastHelper.showFailToast(mActivity, R.string.fill_grp)
            return null
        }
        val maleFemale = mMFCountView.maleCount + mMFCountView.femaleCount
        val reservation = mReservation
        // Male plus female must be 0 or equal the adult count: with 4 adults, 3 male and 0 female
        // fails. An edit may also not clear both counts of a reservation that had both.
        if (isEdit && reservation != null && reservation.getMaleCount() != 0 &&
            reservation.getFemaleCount() != 0 && maleFemale == 0 ||
            maleFemale != 0 && maleFemale != mAdultCount) {
            ToastHelper.showFailToast(mActivity, R.string.male_female_error)
            return null
        }
        val vegCount = mVegCountEditTxt.text.toString().toIntOrNull() ?: 0
        // The veg count may not exceed adults plus kids when that field is on.
        if (mVegCountEnabled == 1 && vegCount > total) {
            ToastHelper.showFailToast(mActivity, mActivity.resources.getString(R.string.veg_count_invalid_alert) + " " + total)
            return null
        }
        val bookingSource = mBookingSource.text.toString().trim().ifEmpty { null }
        // A blank booking source fails only when the row is visible, the source is mandatory and
        // the details are editable.
        if (bookingSource == null && mBookingSourcesContainer.isShown && app.isBookingSourceMandatory() &&
            mUserDetailsContainerLayout.mWithholdTouchEventsFromChildren) {
            ToastHelper.showFailToast(mActivity, R.string.fill_booking_source)
            return null
        }
        val takenBy = getTakenBy()
        if (takenBy == null && mTakenByList.isNotEmpty() && app.isRsrvTakebByMandatory()) {
            ToastHelper.showFailToast(mActivity, "Please select the executive who took the reservation")
            return null
        }
        // Position 0 is the hint, read as no nationality.
        val nationality = if (mNationalityAdapter != null && mNationality.selectedItemPosition > 0)
            mNationality.selectedItem as String else null
        // Additional guest details are checked only for an existing reservation.
        if (isEdit && app.getSharedPreference(InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED) == 1) {
            val error = mAddlDetailsView.isValid()
            if (error.isNotEmpty()) {
                ToastHelper.showFailToast(mActivity, mActivity.getString(R.string.addl_save_error, error))
                return null
            }
        }
        val dial = countryCode.substring(1)
        // The number sent is the code digits followed by the utility's form of the local number.
        val mobile = dial + InResturantUtility.getPhoneNumber(dial, phone)
        return FormValues(name, mobile, email, bookingSource, nationality, vegCount, getSelectedStatus(), takenBy)
    }

    /**
     * GIRF deal reservations may change only their tables, comments and guest count.
     */
    private fun isRestrictedGirfEdit(reservation: ReservationList, values: FormValues): Boolean {
        if (!DineoutData.isGirfDeal(reservation.getDoType())) return false
        val storedPhone = (reservation.getmPhonenumber() ?: "").removePrefix("+")
        // Compares the trimmed name, the number's tail (so a code prefix on the stored number is
        // ignored), the email with "null" as empty, the minute of the reserved time when it was
        // edited, and the status.
        return values.name != (reservation.getmCustomerName() ?: "").trim() ||
            !storedPhone.endsWith(mGPhno.text.toString().trim()) ||
            (values.email ?: "") != (reservation.getmCustomerMail() ?: "").trim().takeUnless { it.equals("null", true) }.orEmpty() ||
            mDateTimeEdited && reservation.getReservedTimeInMillis() / 60000 != mReservedCal.timeInMillis / 60000 ||
            values.status != reservation.getReservationStatus()
    }

    /**
     * Back to the year counted from 1900 that fillUserDetails reads.
     */
    private fun year(cal: Calendar) = cal.get(Calendar.YEAR) - 1900

    /** Check-out parts: the chosen ones in hotel mode, otherwise the reservation's own. */
    private fun checkoutCal(): Calendar = if (FenviZaWaitConstants.isHotel) mCheckoutCal else mReservedCal

    private fun showProgress() {
        mActivity.findViewById<RelativeLayout>(R.id.progressBar).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        mActivity.findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Smoking is sent as 1 when checked and 2 when not.
     */
    private fun smokingValue() = if (mSmoking.isChecked) 1 else 2

    private fun saveReservation(values: FormValues) {
        // Assigned tables need the POS check to pass before saving.
        if (mTableID != null && !PosistValidator.isValidPosistOperation()) {
            PosistValidator.showPosistOperationError(mActivity)
            mSave.isEnabled = true
            return
        }
        if (Preferences.isEasyRewardsEnabled()) loyalty = 3
        val bundle = Bundle()
        bundle.putString("Reservation source", "Reservation added from IRR")
        bundle.putString("APP_NAME", "IRR")
        // Logs an analytics event naming where the reservation was added.
        FireBaseEventTracker.captureEvent("Reservation source", bundle)

        val prefill = mReservation
        val out = checkoutCal()
        // The lambda reads the form when it runs, so a forced repeat after the duplicate prompt
        // sends the form's values of that moment.
        val save: (Boolean) -> Unit = { force ->
            showProgress()
            mUIController.handleSaveClick(
                values.name, values.phone, mAdultCount + mKidsCount, mGComment.text.toString(),
                mReservedCal.get(Calendar.HOUR_OF_DAY), mReservedCal.get(Calendar.MINUTE), smokingValue(),
                mReservedCal.get(Calendar.DAY_OF_MONTH), mReservedCal.get(Calendar.MONTH), mTableID, mTableName,
                year(mReservedCal), if (mLowMusic.isChecked) 1 else 0, if (mFamily.isChecked) 1 else 0,
                values.email, mEvents.isChecked, values.status, mTableSectionsId, mVip.isChecked,
                values.takenBy, prefill?.getDnc() ?: 0, loyalty, easySearch, easyMember, points, mGender,
                mBirthdayValue, mKidsCount, mAdultCount,
                out.get(Calendar.HOUR_OF_DAY), out.get(Calendar.MINUTE), out.get(Calendar.DAY_OF_MONTH),
                out.get(Calendar.MONTH), year(out), mAnnivValue, values.vegCount, values.bookingSource,
                values.nationality, if (mHniCheckBox.isChecked) 1 else 0, mValetIdsList,
                mCustomerIdentityView.memshipNo, mAgeGroupView.ageGroup,
                mMFCountView.maleCount, mMFCountView.femaleCount, prefill?.getPaidRsrv() ?: 0,
                mCustomerTagView.getTags(), mTagView.getTags(), force
            )
            mSave.isEnabled = true
        }
        // Kept for showAlertConfirmationForReservation; the first attempt is never forced.
        mPendingSave = save
        save(false)
    }

    private fun updateReservation(reservation: ReservationList, values: FormValues) {
        // An unchanged phone keeps the loyalty values captured for it.
        if (oldPhoneNumber == mGPhno.text.toString()) {
            easySearch = oldEasySearch
            easyMember = oldEasyMember
            points = oldPoints
        }
        if (Preferences.isEasyRewardsEnabled()) loyalty = 3
        // True only when the status changes to 4, not when it already was 4.
        val arrived = values.status == 4 && reservation.getReservationStatus() != 4
        val out = checkoutCal()
        showProgress()
        mUIController.handleUpdateClick(
            reservation.getLocalId(), values.name, values.phone, mAdultCount + mKidsCount, mGComment.text.toString(),
            mReservedCal.get(Calendar.HOUR_OF_DAY), mReservedCal.get(Calendar.MINUTE), smokingValue(),
            mReservedCal.get(Calendar.DAY_OF_MONTH), mReservedCal.get(Calendar.MONTH), mTableID, mTableName,
            year(mReservedCal), if (mLowMusic.isChecked) 1 else 0, if (mFamily.isChecked) 1 else 0,
            values.email, mEvents.isChecked, values.status, mTableSectionsId, mVip.isChecked,
            reservation.getStatus(), values.takenBy, reservation.getDnc(), loyalty, easySearch, easyMember, points,
            arrived, mGender, mBirthdayValue, mKidsCount, mAdultCount,
            out.get(Calendar.HOUR_OF_DAY), out.get(Calendar.MINUTE), out.get(Calendar.DAY_OF_MONTH),
            out.get(Calendar.MONTH), year(out), mAnnivValue, values.vegCount, values.bookingSource,
            values.nationality, if (mHniCheckBox.isChecked) 1 else 0, mValetIdsList,
            mCustomerIdentityView.memshipNo, mAgeGroupView.ageGroup,
            mMFCountView.maleCount, mMFCountView.femaleCount, reservation.getPaidRsrv(),
            mCustomerTagView.getTags(), mTagView.getTags()
        )
        mSave.isEnabled = true
    }

    /**
     * Rejecting a pending request deletes it with reason -1 ("Restaurant denied").
     */
    private fun confirmReject(reservation: ReservationList, values: FormValues) {
        val dialog = ReserveAlertBottomDialog.newInstance(
            DialogData("Confirm", "Do you want to reject this reservation?", "Yes", "No", 1)
        )
        dialog.setCallback(object : ReserveAlertBottomDialog.AlertCallback {
            override fun onPositiveButtonClicked() {
                // Reason -1 is handed over before the update, as confirmDelete does with the
                // chosen reason.
                mUIController.appendComments(-1, "")
                updateReservation(reservation, values)
                // A refused delete only shows a toast, so the form stays usable.
                hideProgress()
            }

            override fun onNegativeButtonClicked() {
                enableControlButtons()
            }

            override fun onCancelButtonClicked() {
                enableControlButtons()
            }
        })
        mActivity.showDialog(dialog, "reject_alert_dialog")
    }

    private fun updateHistory(reservation: ReservationList, values: FormValues) {
        val out = checkoutCal()
        showProgress()
        // The result code is set before the call, so it holds however the form later closes.
        mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_HISTORY_UPDATE)
        mUIController.handleUpdateHistory(
            reservation.getLocalId(), values.name, values.phone, mAdultCount + mKidsCount, mGComment.text.toString(),
            mReservedCal.get(Calendar.HOUR_OF_DAY), mReservedCal.get(Calendar.MINUTE), smokingValue(),
            mReservedCal.get(Calendar.DAY_OF_MONTH), mReservedCal.get(Calendar.MONTH), mTableID, mTableName,
            year(mReservedCal), if (mLowMusic.isChecked) 1 else 0, if (mFamily.isChecked) 1 else 0,
            values.email, mEvents.isChecked, values.status, mTableSectionsId, mVip.isChecked,
            reservation.getStatus(), values.takenBy, mGender, mBirthdayValue, mKidsCount, mAdultCount,
            out.get(Calendar.HOUR_OF_DAY), out.get(Calendar.MINUTE), out.get(Calendar.DAY_OF_MONTH),
            out.get(Calendar.MONTH), year(out), mAnnivValue, values.vegCount, values.bookingSource,
            reservation.getDoBookId(), reservation.getDoOfferId(), reservation.getDoOfferName(),
            reservation.getDoOfferDescp(), reservation.getIsPrebooked(), reservation.getDoPrepaidAmount(),
            reservation.getDoAdjAmnt(), reservation.getDoOffer(), reservation.getDoBonusOffer(),
            values.nationality, if (mHniCheckBox.isChecked) 1 else 0, mValetIdsList,
            mCustomerIdentityView.memshipNo, mAgeGroupView.ageGroup,
            mMFCountView.maleCount, mMFCountView.femaleCount, reservation.getPaidRsrv(),
            mCustomerTagView.getTags(), mTagView.getTags()
        )
        // Offline the history row is only saved locally and no reply will close the form.
        if (!NetworkTools.isNetworkConnected()) {
            closeWithResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_HISTORY_UPDATE)
        } else {
            // Online the form waits for the controller's reply to close it.
            mSave.isEnabled = true
        }
    }

    /**
     * Puts a history entry back on the reservation list after a confirmation.
     */
    private fun handleRestore() {
        val reservation = mReservation ?: return
        // A restored reservation must lie in the future.
        val values = validateForm(true, true)
        if (values == null) {
            enableControlButtons()
            return
        }
        // As in updateReservation, an unchanged number restores the loyalty values loaded with the
        // entry.
        if (oldPhoneNumber == mGPhno.text.toString()) {
            easySearch = oldEasySearch
            easyMember = oldEasyMember
            points = oldPoints
        }
        val dialog = ReserveAlertBottomDialog.newInstance(
            DialogData("Confirm", "Do you want to restore the item back to reservation list?", "Yes", "No", 1)
        )
        dialog.setCallback(object : ReserveAlertBottomDialog.AlertCallback {
            override fun onPositiveButtonClicked() {
                val out = checkoutCal()
                showProgress()
                // Sets the restore result before the controller stores the entry; notifyUI then
                // closes with the same code.
                mActivity.setResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_HISTORY_RESTORE)
                mUIController.handleSaveHistoryClick(
                    values.name, values.phone, mAdultCount + mKidsCount, mGComment.text.toString(),
                    mReservedCal.get(Calendar.HOUR_OF_DAY), mReservedCal.get(Calendar.MINUTE), smokingValue(),
                    mReservedCal.get(Calendar.DAY_OF_MONTH), mReservedCal.get(Calendar.MONTH), mTableID, mTableName,
                    year(mReservedCal), if (mLowMusic.isChecked) 1 else 0, if (mFamily.isChecked) 1 else 0,
                    reservation.getLocalId(), reservation.getM_ID(), values.email, mEvents.isChecked, values.status,
                    mTableSectionsId, mVip.isChecked, 1, values.takenBy, loyalty, easySearch, easyMember, points,
                    mGender, mBirthdayValue, mKidsCount, mAdultCount,
                    out.get(Calendar.HOUR_OF_DAY), out.get(Calendar.MINUTE), out.get(Calendar.DAY_OF_MONTH),
                    out.get(Calendar.MONTH), year(out), mAnnivValue, values.vegCount, values.bookingSource,
                    values.nationality, if (mHniCheckBox.isChecked) 1 else 0, mValetIdsList,
                    mCustomerIdentityView.memshipNo, mAgeGroupView.ageGroup,
                    mMFCountView.maleCount, mMFCountView.femaleCount, reservation.getPaidRsrv(),
                    mCustomerTagView.getTags(), mTagView.getTags()
                )
            }

            override fun onNegativeButtonClicked() {
                enableControlButtons()
            }

            override fun onCancelButtonClicked() {
                enableControlButtons()
            }
        })
        mActivity.showDialog(dialog, "restore_alert_dialog")
    }

    // ------------------------------------------------------------------------------------------
    // Delete
    // ------------------------------------------------------------------------------------------

    private fun onDeleteClicked() {
        if (!InResturantUtility.canPerformOperation()) {
            InResturantUtility.operationNotAllowedMessage()
            return
        }
        if (TorqusValidator.isInvalidCloudPosOperation()) {
            TorqusValidator.showCannotPerformCloudOperationError(mActivity)
            return
        }
        val reservation = mReservation ?: return
        // In history this button reads Restore, so both buttons are disabled and the restore path
        // runs.
        if (mEditFromHistory) {
            mDelete.isEnabled = false
            mSave.isEnabled = false
            handleRestore()
            return
        }
        // Restored entries need the employee permission or the configured PIN.
        val app = FenviZaWaitApplication.getInstance()
        // For a restored entry under PIN deletion, a logged-in employee gets "valid" or "invalid"
        // from the settings permission, otherwise the configured PIN applies; all other entries
        // use the delete PIN preference.
        val pinCode = if (reservation.getRestored() == 1 && app.isDeletionOnPinEnabled()) {
            if (SessionManager.isEmployeeLoggedIn) {
                if (EmployeePreference(app).getSettingsPerm()) "valid" else "invalid"
            } else {
                app.getSharedPreferenceItem("configuredPinCode")
            }
        } else {
            app.getDeletePinPreferenceValue()
        }
        PinDialog.show(mActivity, pinCode) { success ->
            if (success) {
                // Disabled before the reason dialog so it cannot be opened twice.
                mDelete.isEnabled = false
                confirmDelete(reservation)
            }
        }
    }

    private fun confirmDelete(reservation: ReservationList) {
        // A dialog already on screen is left alone.
        if (mDeleteDialog?.isShowing == true) return
        val reasons = InResturantUtility.getDeleteArray(reservation)
        // No reasons means nothing to delete, so the buttons come back.
        if (reasons.isEmpty()) {
            enableControlButtons()
            return
        }
        val view = LayoutInflater.from(mActivity).inflate(R.layout.delete_reservation, null)
        val comments = view.findViewById<EditText>(R.id.commments)
        val divider = view.findViewById<View>(R.id.hori_divider_cmt)
        view.findViewById<TextView>(R.id.customerName).text = mGName.text
        view.findViewById<TextView>(R.id.customerPhoneNo).text = "" + mCountryCode.text + mGPhno.text
        view.findViewById<View>(R.id.rsrvAddedByTextView).visibility = View.GONE
        view.findViewById<View>(R.id.rsrvDeletedBy).visibility = View.GONE
        // With a single reason the comment box shows from the start, since that reason is also the
        // last.
        comments.visibility = if (reasons.size == 1) View.VISIBLE else View.GONE
        divider.visibility = comments.visibility

        val dialog = FenvizaDialog(mActivity)
        mDeleteDialog = dialog
        dialog.setSelectedPosition(0)
        dialog.setCallback { which ->
            if (which == IFenviZaDialogCallback.NEGATIVE_BUTTON) {
                // The selected position is clamped into the reasons list before its reason index
                // is looked up.
                val reasonIndex = InResturantUtility.getDeleteReasonIndex(reasons[dialog.selectedPosition.coerceIn(0, reasons.size - 1)])
                val comment = comments.text.toString().trim()
                // Reason 2 needs a comment when the preference is 1; a comment made only of line
                // breaks counts as empty.
                if (reasonIndex == 2 && FenviZaWaitApplication.getInstance()
                        .getSharedPreference(InRestaurantCommonResultData.CMNT_MAND_FOR_DELETION) == 1 &&
                    TextUtils.isEmpty(comment.replace("\n", ""))) {
                    ToastHelper.showFailToast(mActivity, R.string.comments_mandatory)
                    return@setCallback
                }
                showProgress()
                // The comment reaches the controller before the delete call.
                mUIController.appendComments(reasonIndex, comment)
                mUIController.handleDeleteItem(reasonIndex)
                dialog.dismiss()
            }
        }
        dialog.setViewText(IFenviZaDialogCallback.TITLE, mActivity.getString(R.string.rl_delete))
        dialog.setViewText(IFenviZaDialogCallback.NEGATIVE_BUTTON, "Yes, Delete!")
        dialog.setContentView(view)
        val list = view.findViewById<ListView>(R.id.dialoglist)
        list.adapter = ArrayAdapter(mActivity, R.layout.arrayadapter_rightcheck, reasons)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.setItemChecked(0, true)
        list.setOnItemClickListener { _, itemView, position, _ ->
            dialog.setSelectedPosition(position)
            // The comment box belongs to the last reason ("Other reason").
            if (position == reasons.size - 1) {
                comments.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
            } else {
                comments.visibility = View.GONE
                divider.visibility = View.GONE
                hideSoftKeyBoard(itemView)
            }
        }
        // Every dismissal, after a delete as well, re-enables the buttons.
        dialog.setOnDismissListener { enableControlButtons() }
        dialog.show()
    }

    // ------------------------------------------------------------------------------------------
    // Controller callbacks
    // ------------------------------------------------------------------------------------------

    override fun enableControlButtons() {
        // Posted to the UI thread because the controller may call from other threads.
        mActivity.runOnUiThread {
            hideProgress()
            mSave.isEnabled = true
            mCancel.isEnabled = true
            mDelete.isEnabled = true
        }
    }

    override fun showAlert(alertString: String?) {
        mActivity.runOnUiThread {
            hideProgress()
            mSave.isEnabled = true
            // An alert without text shows "Duplicate Reservation.".
            val dialog = ReserveAlertBottomDialog.newInstance(
                DialogData("Reservation", alertString ?: "Duplicate Reservation.", "OK", "", 0)
            )
            mActivity.showDialog(dialog, "duplicate_alert_dialog")
        }
    }

    /**
     * The server found a reservation of the same guest at that time; confirming saves again with
     * the force flag.
     */
    override fun showAlertConfirmationForReservation(mConfirmationString: String?) {
        mActivity.runOnUiThread {
            hideProgress()
            val dialog = ReserveAlertBottomDialog.newInstance(
                DialogData("Confirm", mConfirmationString ?: "", "Yes", "No", 1)
            )
            dialog.setCallback(object : ReserveAlertBottomDialog.AlertCallback {
                override fun onPositiveButtonClicked() {
                    // Repeats the last new-reservation save with the force flag; when no such save
                    // was made, the dialog just closes.
                    mPendingSave?.invoke(true)
                }

                override fun onNegativeButtonClicked() {
                    enableControlButtons()
                }

                override fun onCancelButtonClicked() {
                    enableControlButtons()
                }
            })
            mActivity.showDialog(dialog, "confirm_reservation_dialog")
        }
    }

    /**
     * A new or restored reservation was stored; called from the main and the database threads,
     * and the form closes once.
     */
    override fun notifyUI() {
        // History entries reach here by restore, with a toast; other saves close with the add
        // code.
        if (mEditFromHistory) {
            closeWithResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_HISTORY_RESTORE, "Restored to Reservation List")
        } else {
            closeWithResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_ADD_RESERVATION)
        }
    }

    override fun notifyDeleted() {
        closeWithResult(FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_DELETE, "Reservation deleted")
    }

    override fun notifyUpdateUI() {
        closeWithResult(
            if (mEditFromHistory) FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_HISTORY_UPDATE
            else FenviZaWaitConstants.RESPONSE_CODE_ADD_RESERVATION_ADD_RESERVATION
        )
    }

    private fun closeWithResult(resultCode: Int, message: String? = null) {
        // The flag is taken before posting, so a second call returns at once even if the first has
        // not run on the UI thread yet.
        if (!mClosing.compareAndSet(false, true)) return
        mActivity.runOnUiThread {
            if (message != null) ToastHelper.showSuccessToast(mActivity, message)
            // The form stops listening to database changes before finishing.
            DatabaseNotifier.getInstance().unRegisterAddReservationList()
            mActivity.setResult(resultCode)
            mActivity.finish()
        }
    }

    override fun resetFields() {
        // Brings the form back to a blank new reservation on the UI thread; the chosen date keeps
        // its value.
        mActivity.runOnUiThread {
            mGName.setText("")
            mGEmail.setText("")
            // Clearing the number runs the phone watcher, which also resets the lookup icon.
            mGPhno.setText("")
            mGComment.setText("")
            mBirthday.text = ""
            mAnnivDay.text = ""
            setBirthDayValue(null)
            setAnnivValue(null)
            mSmoking.isChecked = false
            mFamily.isChecked = false
            mLowMusic.isChecked = false
            mEvents.isChecked = false
            mVip.isChecked = false
            mHniCheckBox.isChecked = false
            mVegCountEditTxt.setText("0")
            setKidsCount(0)
            setGuestCount(2)
            // Picker position 1 means 2 guests.
            mGuestCountAdapter.setGuestCount(1, false)
            mTimeSelected = false
            mDateTimeEdited = false
            mCheckoutDateSelected = false
            mCheckoutTimeSelected = false
            setReservationDateText()
            resetTableSelection()
            // Position 0 is the no-section entry; with no section list this does nothing.
            selectSection(0)
            mStatusSpinner.setSelection(0)
            if (mTakenByList.isNotEmpty()) mTakenBySpinner.setSelection(mTakenByList.size - 1)
            mBookingSource.setText("")
            mGender = -1
            mGenderGroup.clearCheck()
            userinfo = false
            easySearch = 0
            easyMember = 0
            points = -1
            mGuestCheck.visibility = View.VISIBLE
            mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
            mGuestCheck.setImageResource(R.drawable.ic_search_vector)
        }
    }

    override fun onBackPressed() {
        hideSoftKeyBoard(mGuestCheck)
        // Edits close at once; a new reservation asks for confirmation first.
        if (mEditMode || mEditFromHistory) {
            DatabaseNotifier.getInstance().unRegisterAddReservationList()
            mActivity.finish()
        } else {
            val dialog = ReserveAlertBottomDialog.newInstance(
                DialogData("Confirm", "Do you want to cancel this reservation ?", "Yes", "No", 1)
            )
            dialog.setCallback(object : ReserveAlertBottomDialog.AlertCallback {
                override fun onPositiveButtonClicked() {
                    DatabaseNotifier.getInstance().unRegisterAddReservationList()
                    mActivity.finish()
                }

                override fun onNegativeButtonClicked() {}

                override fun onCancelButtonClicked() {}
            })
            mActivity.showDialog(dialog, "cancel_alert_dialog")
        }
    }

    override fun onClick(v: View) {
        // Click handler for the form's views; unknown ids are ignored.
        when (v.id) {
            // The calendar dialog returns both the display text and the date; the date also
            // refreshes the today badges.
            R.id.bdayView, R.id.guestuserBirthday ->
                InResturantUtility.showCustomCalendarDialog(mActivity, mBirthdayValue, false, object : CalendarCallback {
                    override fun returnText(date: String) {
                        mBirthday.text = date
                    }

                    override fun returnDate(calendar: Date) {
                        setBirthDayValue(calendar)
                    }

                    override fun onError() {}
                })
            R.id.annivView, R.id.selectAnnivTextView ->
                InResturantUtility.showCustomCalendarDialog(mActivity, mAnnivValue, true, object : CalendarCallback {
                    override fun returnText(date: String) {
                        mAnnivDay.text = date
                    }

                    override fun returnDate(calendar: Date) {
                        setAnnivValue(calendar)
                    }

                    override fun onError() {}
                })
            R.id.rsrv_date_view -> {
                hideSoftKeyBoard(v)
                showDatePicker(false)
            }
            R.id.rsrv_time_view -> {
                hideSoftKeyBoard(v)
                showTimePicker(false)
            }
            R.id.rsrv_checkout_date_view -> {
                hideSoftKeyBoard(v)
                showDatePicker(true)
            }
            R.id.rsrv_checkout_time_view -> {
                hideSoftKeyBoard(v)
                showTimePicker(true)
            }
            R.id.promoTxt1 -> {
                hideSoftKeyBoard(v)
                mEvents.isChecked = !mEvents.isChecked
            }
            R.id.assignSectionView -> {
                if (FenviZaWaitApplication.getInstance().isTorqusEnabled() && mEditFromHistory) {
                    ToastHelper.showFailToast(mActivity, mActivity.resources.getString(R.string.torqus_table_section_disabled_error))
                } else {
                    showSections()
                }
            }
            R.id.customer_identity_layout_button -> mCustomerIdentityView.onIDButtonClick()
            R.id.add_valet_button -> {
                // Disabled until the details come back or the dialog opens.
                mAddValetButton.isEnabled = false
                // Stored ids without loaded details are fetched first; showValetDetails re-enables
                // the button.
                if (mValetDetailsAdapter.mData.isEmpty() && !isValetDetailsFetched && mValetIdsList.isNotEmpty()) {
                    mUIController.getValetDetails(mReservation?.getValetIds())
                } else {
                    showValetDialog()
                }
            }
            R.id.add_valet_layout_button -> {
                mAddValet.isEnabled = false
                // This button fetches in the same case but also opens the dialog right away.
                if (NetworkTools.isNetworkConnected() && mValetIdsList.isNotEmpty() && mValetDetailsAdapter.mData.isEmpty() &&
                    (mEditMode || mEditFromHistory) && !isValetDetailsFetched) {
                    mUIController.getValetDetails(mReservation?.getValetIds())
                }
                showValetDialog()
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The table selection is handled by the activity.
        if (requestCode == REQUEST_CODE_TABLES) return false
        if (mCustomerIdentityView.onActivityResult(requestCode, resultCode, data)) return true
        val helper = mSearchByNameHelper ?: return false
        // Filling the fields from a picked customer must not start a phone lookup.
        blockSearchOnEdit = true
        // Makes the number editable so the picked customer's number is not cleared by the watcher.
        mIsNumberEditable = true
        val handled = helper.onActivityResult(requestCode, resultCode, data)
        if (!handled) {
            // An unhandled result releases the lookup block again.
            blockSearchOnEdit = false
            return false
        }
        val result = helper.getUserDetail()
        // Migrated restaurants also copy age group, company, nationality, tags and identity from
        // the picked customer.
        if (result != null && FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
            mAgeGroupView.setAgeGrp(result.getAgegrp())
            mBookingSource.setText(result.companyName ?: "")
            mBookingSource.setSelection(mBookingSource.text.length)
            setNationality(result.nationality)
            result.custTags?.let { mCustomerTagView.setTags(InResturantUtility.convertArrayListToString(it)) }
            mCustomerIdentityView.onCustomerIdentityResponse(result.customerIdentity)
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        mCustomerIdentityView.onPermissionResult(requestCode, permissions, grantResults)
    }

    // ------------------------------------------------------------------------------------------
    // Valet
    // ------------------------------------------------------------------------------------------

    private fun initializeValetDetails() {
        // The adapter starts empty; rows come from showValetDetails or the dialog.
        mValetDetailsAdapter = ValetDetailsAdapter(ArrayList())
        mValetDetailsList.setHasFixedSize(true)
        mValetDetailsList.isNestedScrollingEnabled = false
        mActivity.resources.getDrawable(R.drawable.divider_search_list_2x)?.let {
            mValetDetailsList.addItemDecoration(DividerItemDecoration(it))
        }
        mValetDetailsList.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        mValetDetailsList.adapter = mValetDetailsAdapter
        mValetDetailsAdapter.mCallback = object : ValetDetailsAdapter.Callback {
            override fun onDataRemoved(id: String) {
                // A row removed in the adapter also drops its id.
                mValetIdsList.remove(id)
                refreshValetDetailsLayout()
            }
        }
        // All valet views stay hidden until there is data.
        mActivity.findViewById<View>(R.id.valet_details_layout).visibility = View.GONE
        mActivity.findViewById<View>(R.id.valet_name_layout).visibility = View.GONE
        mValetDetailsList.visibility = View.GONE
        mAddValetButton.visibility = View.GONE
    }

    private fun populateValetDetails(valetIds: String?) {
        mActivity.launch {
            val ids = InResturantUtility.asyncTask { InResturantUtility.convertStringToArrayList(valetIds) }.await()
            // Replaces the list object; with ids present the button turns into "view details",
            // while the rows stay hidden until fetched.
            mValetIdsList = ids
            if (mValetIdsList.isNotEmpty()) {
                mActivity.findViewById<View>(R.id.valet_details_layout).visibility = View.VISIBLE
                mAddValetButton.setText(R.string.view_valet_details)
                mAddValetButton.visibility = View.VISIBLE
            }
        }
    }

    private fun showValetDialog() {
        // A new dialog per tap; mValetDialog points at the newest.
        val dialog = ValetDialog(mActivity as Activity)
        mValetDialog = dialog
        dialog.setCallback(object : ValetDialog.ValetDialogCallback {
            override fun validateOtp(otp: String) {
                // The controller answers through addValetDetails or onValetErrorResponse.
                mUIController.getCarDetails(otp)
            }

            override fun addValetDetail(data: Valet) {
                data.mCustomerPhone = stripValetPhone(data.mCustomerPhone)
                // Stored details of an opened reservation are fetched the first time a new ticket
                // is added.
                if (mValetIdsList.isNotEmpty() && mValetDetailsAdapter.mData.isEmpty() &&
                    (mEditMode || mEditFromHistory) && !isValetDetailsFetched) {
                    mUIController.getValetDetails(mReservation?.getValetIds())
                }
                // A new reservation takes the guest from the car ticket when the fields are empty.
                if (!mEditMode && !mEditFromHistory) {
                    if (mGPhno.text.toString().isBlank()) {
                        mGPhno.setText(data.mCustomerPhone)
                        mGPhno.setSelection(mGPhno.text.length)
                    }
                    if (mGName.text.toString().isBlank()) {
                        mGName.setText(data.mCustomerName)
                        mGName.setSelection(mGName.text.length)
                    }
                }
                // The duplicate check runs after the prefill, so a repeated ticket can still fill
                // empty name and phone fields.
                if (mValetDetailsAdapter.mData.any { it.mValetId == data.mValetId }) {
                    ToastHelper.showFailToast(mActivity, mActivity.resources.getString(R.string.duplicate_valet_details))
                    return
                }
                mValetDetailsAdapter.addData(data)
                mValetIdsList.add(data.mValetId)
                // Scrolls to the bottom after the new row has laid out.
                mParentScroll.postDelayed({ mParentScroll.fullScroll(View.FOCUS_DOWN) }, 500)
                refreshValetDetailsLayout()
            }
        })
        if (!dialog.isShowing) dialog.show()
        // Both valet buttons are re-enabled once the dialog is up.
        mAddValet.isEnabled = true
        mAddValetButton.isEnabled = true
    }

    private fun stripValetPhone(phone: String): String {
        // Drops as many leading characters as the appended code has digits: if it is "+91", cut is
        // 2 and "919123456786" becomes "9123456786"; a number no longer than the cut stays whole.
        val cut = FenviZaWaitApplication.getAppendedCountryCode().length - 1
        return if (cut > 0 && phone.length > cut) phone.substring(cut) else phone
    }

    override fun addValetDetails(valet: Valet?) {
        val dialog = mValetDialog ?: return
        // Replies for a closed dialog are dropped.
        if (dialog.isShowing) dialog.onOtpValidationResponse(valet)
    }

    override fun showValetDetails(valetList: ArrayList<Valet>?) {
        mAddValetButton.isEnabled = true
        if (valetList != null) {
            // A returned list marks the details as fetched; a null one leaves the flag so a later
            // tap asks again.
            isValetDetailsFetched = true
            // Ids are rebuilt from the list while the rows are appended to the adapter.
            mValetIdsList.clear()
            for (item in valetList) {
                val valet = Valet()
                valet.mValetId = item.mValetId
                valet.mCarNumber = item.mCarNumber
                valet.mCustomerName = item.mCustomerName
                valet.mCustomerPhone = stripValetPhone(item.mCustomerPhone)
                mValetIdsList.add(valet.mValetId)
                mValetDetailsAdapter.addData(valet)
            }
        }
        refreshValetDetailsLayout()
    }

    override fun onValetErrorResponse() {
        val dialog = mValetDialog ?: return
        if (dialog.isShowing) dialog.onValetErrorResponse()
    }

    override fun onShowValetErrorResponse() {
        mAddValetButton.isEnabled = true
    }

    private fun refreshValetDetailsLayout() {
        mAddValetButton.setText(R.string.add_valet_text)
        // A history entry with status 3 is read-only: the add button is hidden and the adapter
        // gets mode 1.
        val readOnly = mEditFromHistory && mReservation?.getStatus() == 3
        val visible = mValetDetailsAdapter.mData.isNotEmpty()
        val state = if (visible) View.VISIBLE else View.GONE
        mActivity.findViewById<View>(R.id.valet_details_layout).visibility = state
        mActivity.findViewById<View>(R.id.valet_name_layout).visibility = state
        mValetDetailsList.visibility = state
        mAddValetButton.visibility = if (visible && Preferences.isValetEnabled() && !readOnly) View.VISIBLE else View.GONE
        mValetDetailsAdapter.mMode = if (readOnly) 1 else 0
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    private fun toServerTime(millis: Long): String {
        val format = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US)
        // GMT so the string matches the literal Z in the pattern.
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(Date(millis))
    }

    private fun hideSoftKeyBoard(v: View?) {
        if (v == null) return
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A null view is ignored; the keyboard is closed through the view's window token.
        imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
    }
}
