/*
 * Runs the walk-in guest form: it binds the form's views, shows or hides optional sections from
 * stored preferences, checks what staff type and hands the result to the attached
 * IAddUserController as a new entry, a live edit or a history edit. attachController must run
 * before onCreate, which builds the screen in the order initUI, setPreferences,
 * initializeListeners. fillUserDetails later loads an existing WaitingList entry and sets
 * mEditMode or mEditFromHistory; those two flags steer titles, button labels, validation and which
 * controller call a save makes. Party counts, the table choice, valet ids, rewards flags and the
 * found-guest state live in fields that the listeners and the save path share. The controller
 * answers through notifyUI, notifyUpdateUI, notifyDelete, onUserInfo and the valet callbacks, and
 * most of those end the activity with a result code.
 */
package com.app.inreswait.admin.walkin.walkinform.view

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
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
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestoreserveind.R as ReserveR
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.DialogData
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog
import com.app.inreswait.admin.baseriblet.ReserveBottomDialog
import com.app.inreswait.admin.common.CalendarCallback
import com.app.inreswait.admin.common.EmployeePreference
import com.app.inreswait.admin.common.FenviZaQFlag
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_ADD_WALKIN
import com.app.inreswait.admin.common.FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_DELETE
import com.app.inreswait.admin.common.FenviZaWaitConstants.RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE
import com.app.inreswait.admin.common.FireBaseEventTracker
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED
import com.app.inreswait.admin.common.InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR
import com.app.inreswait.admin.common.InRestaurantJSONParser
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.PinDialog
import com.app.inreswait.admin.common.PosistValidator
import com.app.inreswait.admin.common.Preferences
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ThemeUtils
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.TorqusValidator
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestDetailsView
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.common.agegroup.MaleFemaleCountView
import com.app.inreswait.admin.common.dialog.FenvizaDialog
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.inputforms.CustomLinearLayout
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper
import com.app.inreswait.admin.common.searchbyname.view.DividerItemDecoration
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.database.DatabaseNotifier
import com.app.inreswait.admin.easyrewards.EasyRewardsRequest
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.history.view.IHistoryUi
import com.app.inreswait.admin.reservation.reservationlist.view.RLGCAdapter
import com.app.inreswait.admin.tools.AnimationTools
import com.app.inreswait.admin.tools.NetworkTools
import com.app.inreswait.admin.valet.Valet
import com.app.inreswait.admin.valet.ValetDetailsAdapter
import com.app.inreswait.admin.valet.ValetDialog
import com.app.inreswait.admin.walkin.walkinform.controller.IAddUserController
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import com.app.inreswait.roomdatabase.entity.Tag
import com.app.inreswait.roomdatabase.model.TagViewModel
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

// Holds the shared view references, the walk-in form state, and accessors for the form widgets.
class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {
    /**
     * Assigned only in attachController. onCreate and nearly every method read it, so
     * attachController must come first, or the first access throws for an uninitialised lateinit.
     */
    internal lateinit var mActivity: ReserveActivity

    internal lateinit var mTagViewModel: TagViewModel
    /**
     * Receives every save, update, restore, delete, guest lookup and valet request this form
     * makes. It is set together with mActivity in attachController.
     */
    protected lateinit var mUIController: IAddUserController
    protected lateinit var mAddWaitingListParent: NestedScrollView
    protected lateinit var mAddtoWaitingList: TextView
    protected lateinit var mCalenderText: EditText

    protected lateinit var mTableSection: LinearLayout
    protected lateinit var mAssignTable: LinearLayout
    protected lateinit var mAssignedTables: TextView // assign table name
    protected lateinit var mAdultCountEditTxt: EditText
    protected lateinit var mVegCountEditTxt: EditText
    protected lateinit var mKidsCountEditTxt: EditText
    protected lateinit var mAddValet: LinearLayout // container of add valet button
    private lateinit var mTagView: TagView
    private lateinit var mCustomerTagView: TagView
    protected lateinit var mValetDetailsList: RecyclerView
    protected lateinit var mAnnivDay: TextView
    protected lateinit var mBirthday: TextView
    internal lateinit var mAddValetButton: Button //valet button
    protected lateinit var mGName: EditText
    protected lateinit var mGPhno: EditText
    /**
     * Its text is compared with "+91" and cut with substring(1) before it is sent, so the first
     * character is treated as a prefix to drop: "+91" goes out as "91".
     */
    internal lateinit var mCountryCode: AutoCompleteTextView
    protected lateinit var mGEmail: EditText
    protected lateinit var mGComment: EditText
    protected lateinit var mGenderGroup: RadioGroup
    protected lateinit var mHniLyt: RelativeLayout
    protected lateinit var mPriorityLayout: RelativeLayout
    protected lateinit var mVipLayout: RelativeLayout
    protected lateinit var mAdultCountView: RecyclerView
    protected lateinit var mVip: CheckBox
    protected lateinit var mPriority: CheckBox
    protected lateinit var mHniCheckBox: CheckBox
    protected lateinit var mFamily: CheckBox
    protected lateinit var mWaitingListType: CheckBox
    protected lateinit var mGuestCheck: AppCompatImageView
    /**
     * Set by setTableSection only when a non-empty array arrives. fillUserDetails checks
     * isInitialized before reading it, while showSections reads it directly.
     */
    protected lateinit var mSectionList: Array<String>
    /**
     * Starts at 0, the first position, until a selection is recorded.
     *
     * Selected section
     */
    private var mSectionSelectedPosition = 0

    private var mTheme: ThemeUtils? = null

    protected lateinit var mCancel: TextView
    internal lateinit var mDelete: TextView

    protected lateinit var mLoyaltyOfferCard: View
    protected lateinit var mRedeem: TextView
    protected lateinit var mLoyaltyPoints: TextView

    /**
     * Valet ids attached to this entry, sent whole with every save, update and restore.
     * addValetDetail appends to it, the adapter's onDataRemoved callback removes from it, and
     * showValetDetails rebuilds it from a fetched list.
     */
    var mValetIdsList = arrayListOf<String>()
    /**
     * The delete confirmation dialog. confirmDelete returns early while it is showing, so a second
     * tap does not open another dialog on top.
     */
    private var mDialog: FenvizaDialog? = null
    protected lateinit var mBookingSource: AutoCompleteTextView
    private var mBookingSourceAdapter: ArrayAdapter<*>? = null
    /**
     * Filled by extractBookingSources. setBookingSources hides the section when the list is empty,
     * and setBookingSourceSectorView also hides it when the list holds one value or fewer.
     */
    private val mBookingSourcesList = arrayListOf<String>()
    /**
     * Copied from the loaded entry in fillUserDetails and passed back unchanged with every save,
     * update and restore.
     */
    private var mSource: Int = 0
    protected lateinit var mTimeText: EditText

    /**
     * While this is false in either edit mode, the next change to the phone text switches the
     * field to plain number input and empties it, then sets this to true so that happens only
     * once. Callers set it to true around their own setText calls to keep the number.
     */
    private var mIsNumberEditable: Boolean = false
    /**
     * Relation between country's dialling code and its country code
     */
    @Volatile var mCountryMap = HashMap<String, String>()

    /**
     * Seated time of a history entry, parsed in fillUserDetails. isHistoryDataEditable uses it to
     * decide whether all action buttons are disabled. A parse failure leaves the value set when
     * the object was built.
     */
    private var mSeatedTime = Date()
    /**
     * Guest id of the loaded entry. It is sent with a restore and passed to
     * AdditionalGuestDetailsView.initView, in the first or second argument depending on whether
     * the entry came from history.
     */
    private var mguestId: String = ""
    private var mLayoutManager: LinearLayoutManager? = null
    protected lateinit var mWaitingListCtnr: LinearLayout
    private lateinit var mCustomerIdentityView: CustomerIdentityView
    /**
     * Set only in fillUserDetails. The delete, edit-mode save, tag and valet paths read it, so
     * they depend on an entry having been loaded.
     */
    private lateinit var mWaitingListItem: WaitingList
    /**
     * Local id of the loaded entry, passed to the update, history-update and restore calls.
     * resetFields sets it to an empty string.
     */
    private var mlocalId: String? = null
    /**
     * Starts at -1 until a gender is set.
     *
     * -1 means no gender is chosen, and setGender then clears the radio group.
     */
    private var mGender: Int = -1
    /**
     * Written through setBirthDayValue and setAnnivValue, which also refresh the "today" badges.
     * Each save sends the value as it stands, or null when no date was picked.
     */
    protected var mBirthdayValue: Date? = null
    protected var mAnnivValue: Date? = null
    /**
     * Starts at 2, so an untouched form carries an adult count of 2.
     *
     * Default party size shown in the adult count field until the user changes it.
     *
     * The form opens with 2 adults and 0 kids. Gender -1 means none is chosen yet.
     *
     * Starts at 2, so the group size is 2 until the user changes it, and the zero-guest check only
     * fails if the counts are lowered.
     *
     * A new walk-in starts as two adults and no kids until the age-group counts change.
     *
     * The adult count starts at 2 and must match any non-zero male plus female total.
     *
     * Defaults to two adults until setGuestCount overrides it.
     */
    private var mAdultCount: Int = 2
    /**
     * Its current text also acts as state: onAssignTableClick sends the previously chosen table
     * ids only while this label differs from the assign prompt.
     */
    protected lateinit var mAssignTableTxt: TextView
    private lateinit var mAgeGroupView: AgeGroupView
    private lateinit var mMFCountView: MaleFemaleCountView

    private var userDetailList : ArrayList<UserDetails>? =null
    protected lateinit var mNationality: Spinner
    private var mNationalityAdapter: ArrayAdapter<*>? = null
    protected lateinit var mNationalityLyt: LinearLayout
    /**
     * Nationality values list
     */
    private val mNationalityValuesList = arrayListOf<String>()

    /**
     * A guest search starts only when the number is exactly this long.
     *
     * Minimum phone length for +91 or an empty code. A shorter number with those codes is
     * rejected.
     */
    private var mDigits: Int = 100
    protected lateinit var mSmoking: CheckBox
    protected lateinit var mEvents: CheckBox
    protected lateinit var mLowMusic: CheckBox
    private lateinit var mBdayToday: TextView
    private lateinit var mAnniversaryToday: TextView
    /**
     * Horizontal list of the counts 1 to 30, built in initializeListeners. It is given the count
     * minus one, so a count of n is selected at position n - 1.
     */
    protected lateinit var mGuestCountAdapter: RLGCAdapter

    /**
     * Set by fillUserDetails and by the search-by-name result, so the complete number they write
     * into the phone field does not start a lookup. The phone watcher skips one search and then
     * clears it.
     */
    private var blockSearchOnEdit: Boolean = false

    /**
     * easySearch becomes 1 after any guest lookup answer, and easyMember becomes 1 only when the
     * guest was found online. Both are sent with each save.
     */
    private var easyMember = 0
    private var easySearch = 0
    private var oldEasyMember = 0
    private var oldEasySearch = 0

    private var oldPoints = -1
    //EasyRewards
    /**
     * Points start at -1 while the other counters start at 0; oldPoints starts the same way, so a
     * fresh form has matching old and current values.
     *
     * The old* values hold the easy-rewards state for the number the entry was opened with. An
     * edit restores them when the phone text is unchanged.
     *
     * -1 means no points are known for the current guest.
     */
    private var points = -1

    /**
     * The number without its dialling code, as loaded by fillUserDetails. When the phone text
     * still equals it at save or restore, the old* rewards values replace anything a lookup set
     * during the session.
     */
    private var oldPhoneNumber: String = ""

    private var mChildCountEnabled: Int = 0
    /**
     * Read from the "veg" preference. When it is 1, the veg field is shown, and a save or restore
     * with more veg guests than the party size is rejected.
     */
    private var mVegCountEnabled: Int = 0
    /**
     * Based on this Flag user can update their email in the
     * Add guest screen
     */
    private var mEmailEnabled: Int = 0

    /**
     * Created only when search by name is enabled. onUserInfo checks isInitialized before using
     * it; onActivityResult does not.
     */
    private lateinit var mSearchByNameHelper: SearchByNameHelper

    /**
     * fillUserDetails sets this for a live entry and sets mEditFromHistory for a history entry;
     * both false means a new walk-in. Together they pick the title, the action button label and
     * which controller call a save makes.
     */
    private var mEditMode: Boolean = false
    private var smoking_value: Boolean = false
    /**
     * Sent with each save. onDataReceived sets it to 0 or 1 from the rewards answer, and
     * onSaveClicked overwrites it with 3 whenever rewards are enabled.
     */
    private var loyalty: Int = 0
    /**
     * Runs in parallel with mTableID, and both are null when no table is chosen.
     * handleTableUpdation and fillUserDetails set them; resetTableSelection clears them.
     */
    private var mTableName: Array<String>? = null
    /**
     * Ids of the tables selected for the guest
     */
    private var mTableID: Array<String>? = null
    /**
     * Holds the chosen section's name, taken straight from mSectionList, not an index.
     */
    private var mTableSectionsId: String? = null

    /**
     * Becomes true once showValetDetails receives a list. After that, the valet buttons and dialog
     * stop fetching the existing details again.
     */
    private var isValetDetailsFetched: Boolean = false

    /**
     * Booking source
     */
    private lateinit var bookingSourcesContainer: View

    private lateinit var mAddlDetailsView: AdditionalGuestDetailsView

    /**
     * Updated by the kids text watcher and by setKidsCount. Clearing the field leaves the last
     * value in place.
     */
    private var mKidsCount = 0

    private lateinit var mValetDetailsAdapter: ValetDetailsAdapter
    private lateinit var mValetDialog: ValetDialog

    /**
     * Estimated wait split into hours and minutes. onSaveClicked derives them from the minutes
     * typed in mTimeText when preferences are fetched; the time dialog and fillUserDetails set
     * them directly.
     */
    private var mHrs = 0
    private var mMins = 0

    // Seated/deleted status used when editing a walk-in; starts as 1
    private var seated_deleted_status = 1

    /**
     * Set by fillUserDetails for an entry opened from history. It turns delete into restore,
     * blocks saves and table changes under the cloud POS setting, and is cleared in notifyUI.
     */
    private var mEditFromHistory: Boolean = false

    /**
     * True once a guest is found or rewards data arrives. The guest check button then opens the
     * timeline instead of searching, and any phone edit sets it back to false.
     */
    private var userinfo = false
    /**
     * Intent stored by passIntent. getTableIntent and getTable_data both return this same field.
     */
    private var table_data: Intent? = null

    /**
     * Its withhold flag is set from edit permissions in fillUserDetails. onSaveClicked requires a
     * booking source only while that flag is true.
     */
    private lateinit var mUserDetailsContainerLayout: CustomLinearLayout

    fun getTable_data(): Intent? {
        return table_data
    }

    fun setTable_data(table_data: Intent?) {
        this.table_data = table_data
    }


    /**
     * Shared by every CustomTimePickerDialog. The dialog constructor sets it to 1 on Lollipop and
     * later, and because it lives in the companion, the change holds for every later dialog.
     */
    companion object {
        var TIME_PICKER_INTERVAL = 15
    }


    /**
     * Builds the screen in a fixed order. initUI must bind the views before setPreferences touches
     * them, and initializeListeners runs last so the defaults written earlier do not fire the text
     * watchers. The rewards request is registered first, with this object as its listener.
     */
    override fun onCreate() {
        // initialize application theme
        mTheme = ThemeUtils(mActivity)

        //Initailizing Tag ViewModel
        mTagViewModel = TagViewModel(FenviZaWaitApplication.getInstance())

        //Registering callback for Easy rewards request
        EasyRewardsRequest.getInstance(mActivity).registerCallBack(this)

        // Initializing ui
        initUI()
        // Setting up default ui preferences
        setPreferences()
        // Initializing all view listeners
        initializeListeners()
    }

    /**
     * Attaching controller to view.
     *
     * @param adduserController Specifies the controller referance
     * @param activity Specifies the activity
     */
    override fun attachController(adduserController: IAddUserController, activity: AddUserActivity) {
        // Must be called before onCreate: both references are lateinit and onCreate uses them at
        // once.
        mUIController = adduserController
        mActivity = activity
    }

    private fun initUI() {
        // The layout has to be set before any findViewById below; otherwise every lookup returns
        // null and the casts throw.
        mActivity.setContentView(R.layout.add_to_waiting_list_screen_new)
        // Runs before fillUserDetails can set an edit flag, so it always starts with the add title
        // and the Save label. fillUserDetails calls setActionBarTitle and setActionButton again
        // later.
        createActionBar()
        mUserDetailsContainerLayout = mActivity.findViewById<View>(R.id.guest_details_section) as CustomLinearLayout
        mBdayToday = mActivity.findViewById<View>(R.id.birthday_today) as TextView
        mAnniversaryToday = mActivity.findViewById<View>(R.id.anniversary_today) as TextView
        // These helper views are created here, before setPreferences calls mAgeGroupView.initView
        // and before any listener reads the male and female counts.
        mCustomerIdentityView = CustomerIdentityView(mActivity)
        mAgeGroupView = AgeGroupView(mActivity)
        mMFCountView = MaleFemaleCountView(mActivity)
                mAddtoWaitingList = mActivity.findViewById(R.id.add_to_wl) as TextView
                mRedeem = mActivity.findViewById(R.id.redeem) as TextView
                mCancel = mActivity.findViewById(R.id.cancel) as TextView
                mDelete = mActivity.findViewById(R.id.delete) as TextView
                mGName = mActivity.findViewById(R.id.guestName) as EditText
                mGPhno = mActivity.findViewById(R.id.guestPhNo) as EditText
                mBookingSource = mActivity.findViewById(R.id.bookingSourceACTV) as AutoCompleteTextView
                mGenderGroup = mActivity.findViewById(R.id.gender_group) as RadioGroup
                mAdultCountView = mActivity.findViewById(R.id.adultCountView) as RecyclerView
                mGComment = mActivity.findViewById(R.id.user_comments) as EditText
                mSmoking = mActivity.findViewById(R.id.smoking_check) as CheckBox
                mCountryCode = mActivity.findViewById(R.id.guestPhNoCountyCode) as AutoCompleteTextView
                mAssignTableTxt = mActivity.findViewById(R.id.tblTxt) as TextView
                mTimeText = mActivity.findViewById(R.id.est_time) as EditText
                mPriority = mActivity.findViewById<AppCompatCheckBox>(R.id.user_priority) as CheckBox
                mLowMusic = mActivity.findViewById(R.id.low_music) as CheckBox
                mFamily = mActivity.findViewById(R.id.family) as CheckBox
                mAssignedTables = mActivity.findViewById(R.id.assignedtables_text) as TextView
                mAssignTable = mActivity.findViewById(R.id.assignTable) as LinearLayout
                mVipLayout = mActivity.findViewById(R.id.vipLayout) as RelativeLayout
                mWaitingListCtnr = mActivity.findViewById(R.id.add_waitinglist_ctnr) as LinearLayout
                mLoyaltyOfferCard = mActivity.findViewById(R.id.loyaltyoffeercard)
                mLoyaltyPoints = mActivity.findViewById(R.id.loyality_points) as TextView
                mAddWaitingListParent = mActivity.findViewById(R.id.parent_screen) as NestedScrollView
                mGEmail = mActivity.findViewById(R.id.guestEmail) as EditText
                mEvents = mActivity.findViewById(R.id.events_promo) as CheckBox
                mWaitingListType = mActivity.findViewById<AppCompatCheckBox>(R.id.waiting_list_walking_check) as CheckBox
                mVip = mActivity.findViewById<AppCompatCheckBox>(R.id.waiting_list_vip_check) as CheckBox
                mGuestCheck = mActivity.findViewById(R.id.guest_check) as AppCompatImageView
                mBirthday = mActivity.findViewById(R.id.guestuserBirthday) as TextView
                mTableSection = mActivity.findViewById(R.id.assignSectionView) as LinearLayout
                mAdultCountView = mActivity.findViewById(R.id.adultCountView) as RecyclerView
                mAdultCountEditTxt = mActivity.findViewById(R.id.adultCountDisplay) as EditText
                mKidsCountEditTxt = mActivity.findViewById(R.id.childCountDisplay) as EditText
                mVegCountEditTxt = mActivity.findViewById(R.id.vegCountDisplay) as EditText
                mAnnivDay = mActivity.findViewById(R.id.selectAnnivTextView) as TextView
                mHniLyt = mActivity.findViewById(R.id.hni_layout) as RelativeLayout
                mPriorityLayout = mActivity.findViewById(R.id.priorityLayout) as RelativeLayout
                mNationalityLyt = mActivity.findViewById(R.id.layout_nationality) as LinearLayout
                mNationality = mActivity.findViewById(R.id.nationality) as Spinner
                mHniCheckBox = mActivity.findViewById<AppCompatCheckBox>(R.id.hni_checkbox) as CheckBox
                mAddValet = mActivity.findViewById(R.id.add_valet_layout_button) as LinearLayout
                mValetDetailsList = mActivity.findViewById(R.id.valet_list) as RecyclerView
                mAddValetButton = mActivity.findViewById(R.id.add_valet_button) as Button

        mActivity.findViewById<AppCompatImageView>(R.id.guest_search).visibility = View.VISIBLE

        // Shows the default adult count with the caret at the end. The adult watcher and
        // mGuestCountAdapter are created only in initializeListeners, so nothing reacts to this
        // write.
        mAdultCountEditTxt.setText(mAdultCount.toString())
        mAdultCountEditTxt.setSelection(mAdultCountEditTxt.text.toString().length)

        mAddlDetailsView = AdditionalGuestDetailsView(mActivity)
        // Each tag view scrolls its section into view after it has been updated
        mCustomerTagView = TagView(mActivity, callback = {
            mAddWaitingListParent.postDelayed({
                // The 100 ms delay lets the tag section finish its layout before its top offset is
                // read for the scroll.
                mAddWaitingListParent.smoothScrollTo(
                    0,
                    mActivity.findViewById<View>(R.id.layout_customer_tags).top
                )
            }, 100)

        })
        mTagView = TagView(mActivity, callback = {
            mAddWaitingListParent.postDelayed({
                mAddWaitingListParent.smoothScrollTo(
                    0,
                    mActivity.findViewById<View>(R.id.layout_tags).top
                )
            }, 100)
        })

                AnimationTools.setupKeyboardFocus(mWaitingListCtnr, mActivity)

        // Needs mValetDetailsList and mAddValetButton, so it has to come after the lookups above.
        initializeValetDetails()
        // The shared progress overlay starts hidden; the save, update and restore paths show it
        // again.
        mActivity.findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
        }

    // This file shows part 4 of the AddUserBaseUI class. It covers the preference-driven
    // setup of the add-user form and the refresh of its employer, nationality and gender layouts.
    // Members used here but declared elsewhere in the class:
    //   protected val mGEmail: EditText
    //   protected val mWaitingListType: CheckBox
    //   protected val mGPhno: EditText
    //   protected val mCountryCode: AutoCompleteTextView
    //   protected val mActivity: ReserveActivity
    //   protected val mUIController: IAddUserController
    //   protected val mGuestCheck: AppCompatImageView
    //   protected val mAssignTableTxt: TextView
    //   protected val mLowMusic: CheckBox
    //   protected val mFamily: CheckBox
    //   protected val mSmoking: CheckBox
    //   protected val mAddValet: LinearLayout
    //   protected val mVipLayout: RelativeLayout
    //   protected val mHniLyt: RelativeLayout
    //   private fun setBookingSources()
    //   private fun setNationalityView()
    //   private fun initializeCountryCodeView(app: FenviZaWaitApplication)
    //   private fun setTagsView()
    //   private fun setCheckBoxLayoutVisibility()

    private fun setPreferences() {
        // Runs once from onCreate, after initUI. Each block reads a preference and shows or hides
        // part of the form. The booking source, nationality, tag and country code setters at the
        // end start coroutines that finish later, which is why refreshPrefLayouts runs both here
        // and again when they complete.
        val appPref = FenviZaWaitApplication.getInstance()
        val appendedCountryCode = FenviZaWaitApplication.getAppendedCountryCode()
        mCountryCode.setText(appendedCountryCode)
        // Phone length from preferences. It caps the field through the filter below, and the phone
        // watcher starts a lookup only when the text reaches exactly this length.
        mDigits =
            appPref.getSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS)

        // With mDigits 10, the tenth digit is the last one the field accepts, and it is also the
        // one that makes the watcher call doGuestCheck.
        mGPhno.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mDigits))
        mGPhno.setHint("Enter $mDigits digit phone number")
        // When table sections are enabled, the stored JSON is parsed and its section names go to
        // the controller. A missing JSON string leaves the section untouched; a disabled
        // preference hides it.
        if (appPref.getSharedPreference(InRestaurantCommonResultData.GUEST_PREF_TABLE_SECTION_PREF) != 0) {
            val jsonString =
                FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.TABLE_SECTION_DATA_JSON)
            if(jsonString !=null) {
                mUIController.setTableSection(InRestaurantJSONParser.parseTableSection(jsonString).mTableSection)
            }
        } else {
            mActivity.findViewById<ConstraintLayout>(R.id.layout_table_section).visibility = View.GONE
        }
        // Both lines may run, and the second wins: when both preference checks hold, the hint ends
        // as "Email Address".
        if (!Preferences.isEmailMandate()) mGEmail.hint = "Email Address (Optional)"
        if (Preferences.isOptionalStringMandate()) mGEmail.hint = "Email Address"
        // When offline, the search icon stays visible but disabled, and the phone progress spinner
        // is hidden.
        if (InResturantUtility.isNetworkAvailable() == false) {
            mGuestCheck.isEnabled = false
            mGuestCheck.visibility = View.VISIBLE
            mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
            mGuestCheck.setImageResource(R.drawable.ic_search_vector)
        }

        // When the "email" preference is off, the field is hidden and cannot take focus.
        // onSaveClicked re-reads the same preference and then sends a null email.
        mEmailEnabled = appPref.getSharedPreference("email")
        if (mEmailEnabled == 1) {
            mActivity.findViewById<View>(R.id.layout_customer_email).visibility = View.VISIBLE

        } else {
            mGEmail.isFocusable = false

            mActivity.findViewById<View>(R.id.layout_customer_email).visibility = View.GONE
        }

        // The kids count is always enabled here, whatever the preferences say.
        mChildCountEnabled =1
        (mActivity.findViewById<View>(R.id.guestCountTextView) as TextView).setText("Number of Adults")
        mActivity.findViewById<View>(R.id.childCountLayout).visibility = View.VISIBLE
        mVegCountEnabled = appPref.getSharedPreference("veg")
        if (mVegCountEnabled == 1) {
            mActivity.findViewById<View>(R.id.vegCountLayout).visibility = View.VISIBLE
        } else {
            mActivity.findViewById<View>(R.id.vegCountLayout).visibility = View.GONE
        }
        // Bound here instead of in initUI. setBookingSources below reads it, so this assignment
        // has to come first.
        bookingSourcesContainer =
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.layout_employer)
        if (appPref.getSharedPreference("dnd") == 0) {
            mActivity.findViewById<LinearLayout>(R.id.promoPrefLayout).visibility = View.GONE
        } else {
            mActivity.findViewById<LinearLayout>(R.id.promoPrefLayout).visibility = View.VISIBLE

        }
        // A checked box makes the save a waiting-list add (ifwaitinglistadd in onSaveClicked); an
        // unchecked box seats the guest directly. The walk-in default therefore leaves it
        // unchecked.
        if (Preferences.isWakinDefault()) {
            mWaitingListType.isChecked = false
        } else {
            mWaitingListType.isChecked = true

        }
        if (FenviZaWaitConstants.isSpaApp) {
            mAssignTableTxt.setText(mActivity.getString(R.string.select_stylist))
            (mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.getTable) as TextView).setText(
                mActivity.getString(R.string.assign_stylist)
            )
            (mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.table_section) as TextView).setText(R.string.assign_services)
            (mActivity.findViewById<TextView>(R.id.sectionTxt)).setText(R.string.select_services)
        }
        // Hotel builds relabel the table choice as rooms and hide both the waiting-list toggle row
        // and the priority row; every other build shows them.
        if (FenviZaWaitConstants.isHotel) {
            mAssignTableTxt.setText(mActivity.getString(R.string.select_rooms))
            (mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.getTable) as TextView).setText(
                mActivity.getString(R.string.assign_rooms)
            )
            mActivity.findViewById<View>(R.id.waitringlistcheckLayout).visibility = View.GONE
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.priorityLayout).visibility =
                View.GONE
        } else {
            mActivity.findViewById<View>(R.id.waitringlistcheckLayout).visibility = View.VISIBLE
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.priorityLayout).visibility =
                View.VISIBLE
        }
        // The whole preference section is hidden when its preference is 0, in spa builds, or for a
        // migrated restaurant. Otherwise each of the three toggles follows its own preference.
        if (appPref.getSharedPreference("preferences") == 0 || FenviZaWaitConstants.isSpaApp ||
            FenviZaWaitApplication.getInstance().isRestaurantMigrated()
        ) {
            mActivity.findViewById<View>(R.id.pref_section).visibility = View.GONE
        } else {
            if (appPref.getSharedPreference("preferences_smoking") == 0)  {
                mSmoking.visibility = View.GONE
            } else {
                mSmoking.visibility = View.VISIBLE
            }
            if (appPref.getSharedPreference("preferences_music") == 0) {
                mLowMusic.visibility = View.GONE
            } else {
                mLowMusic.visibility = View.VISIBLE
            }
            if (appPref.getSharedPreference("preferences_family") == 0) {
               mFamily.visibility = View.GONE
            } else {
                mFamily.visibility = View.VISIBLE
            }

        }
        if (appPref.getSharedPreference("vip") == 0 || FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
            mVipLayout.visibility = View.GONE
        } else {
            mVipLayout.visibility = View.VISIBLE
        }

        // An empty age-group value hides the block, but initView still runs on the next line in
        // both cases.
        val age = appPref.getSharedPreferenceItem(InRestaurantCommonResultData.AGE_GROUP)
        if (age.isEmpty()) {
            mActivity.findViewById<LinearLayout>(R.id.age_group_layout).visibility = View.GONE
        }else{
            mActivity.findViewById<LinearLayout>(R.id.age_group_layout).visibility = View.VISIBLE
        }
        mAgeGroupView.initView(appPref)

        if (appPref.getSharedPreference("hni") == 0|| FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
            mHniLyt.visibility = View.GONE
        } else {
            mHniLyt.visibility = View.VISIBLE
        }

        // The valet button and the valet identity row follow the same valet setting;
        // fillUserDetails sets them again for each edit mode.
        if (Preferences.isValetEnabled()) {
            mAddValet.visibility = View.VISIBLE
            mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.VISIBLE
        } else {
            mAddValet.visibility = View.GONE
            mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
        }
        // The birthday and anniversary rows each show only when their own preference is 1.
        mActivity.findViewById<LinearLayout>(R.id.bdayView).visibility =
        if (appPref.getSharedPreference("bday") == 1) View.VISIBLE else View.GONE

    mActivity.findViewById<LinearLayout>(R.id.annivView).visibility =
        if (appPref.getSharedPreference("anniv") == 1) View.VISIBLE else View.GONE

    // The separator needs both rows. With only the birthday enabled it is hidden, and with neither
    // enabled the next check hides the whole block as well.
    if ((mActivity.findViewById<LinearLayout>(R.id.bdayView).visibility == View.GONE) || (mActivity.findViewById<LinearLayout>(R.id.annivView).visibility == View.GONE)) {
        mActivity.findViewById<View>(R.id.bday_anniv_separator).visibility = View.GONE
    }
    if ((mActivity.findViewById<LinearLayout>(R.id.bdayView).visibility == View.GONE) && (mActivity.findViewById<LinearLayout>(
            R.id.annivView
        ).visibility == View.GONE)
    ) {
        mActivity.findViewById<View>(R.id.layout_bday_anniv).visibility = View.GONE
    }

    // Visible only when "gender" is 1, which is also the only case in which onSaveClicked refuses
    // to save without a chosen gender.
    mActivity.findViewById<CardView>(R.id.layout_gender).visibility =
        if (appPref.getSharedPreference("gender") == 1) View.VISIBLE else View.GONE
    // These setters run asynchronously, so the visibility they set lands after this method
    // returns.
    setBookingSources()
    setNationalityView()
    setTagsView()
       initializeCountryCodeView(appPref)

        // Country code editing follows the application's country code setting.
        mCountryCode.isEnabled = appPref.isCountryCodeEnabled

        // Posted, so its check reads the visibility chosen above after a layout pass.
        setCheckBoxLayoutVisibility()
        refreshPrefLayouts()
}

    /**
     * Hides separators and rows whose neighbours are gone. It runs again after the asynchronous
     * booking source and nationality setters. It only ever hides views, so a row hidden once stays
     * hidden. Tablets pair employer with nationality; phones pair gender with nationality.
     */
    private fun refreshPrefLayouts() {
        val isTablet = mActivity.resources.getBoolean(R.bool.is_tablet)

        if (isTablet) {
            if (mActivity.findViewById<CardView>(R.id.layout_gender).visibility == View.GONE) {
                mActivity.findViewById<View>(R.id.gender_name_separator).visibility = View.GONE
            }
            // A separator is hidden when either neighbour is gone, and the row holding both is
            // hidden only when both are gone.
            if ((mActivity.findViewById<LinearLayout>(R.id.layout_employer).visibility == View.GONE) || (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<View>(R.id.emp_nat_separator).visibility = View.GONE
            }
            if ((mActivity.findViewById<LinearLayout>(R.id.layout_employer).visibility == View.GONE) && (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<LinearLayout>(R.id.layout_employer_nat).visibility =
                    View.GONE
            }
        } else {
            if ((mActivity.findViewById<CardView>(R.id.layout_gender).visibility == View.GONE) || (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<View>(R.id.gender_nat_separator).visibility = View.GONE
            }
            if ((mActivity.findViewById<CardView>(R.id.layout_gender).visibility == View.GONE) && (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<LinearLayout>(R.id.layout_gender_nationality).visibility =
                    View.GONE
            }
            // On phones, with gender shown and no nationality beside it, the radio buttons get the
            // literal full words. The gender listener accepts both these literals and the string
            // resources.
            if ((mActivity.findViewById<CardView>(R.id.layout_gender).visibility == View.VISIBLE) && (mActivity.findViewById<LinearLayout>(
                    R.id.layout_nationality
                ).visibility == View.GONE)
            ) {
                mActivity.findViewById<RadioButton>(R.id.male).setText("Male")
                mActivity.findViewById<RadioButton>(R.id.female).setText("Female")
                mActivity.findViewById<RadioButton>(R.id.others).setText("Others")
            }
        }
        // Runs refreshEdittexts over the whole content tree after the visibility changes above.
        mActivity.refreshEdittexts(mActivity.findViewById<ViewGroup>(android.R.id.content))
    }

    /**
     * Called last from onCreate. It wires every click, touch and text listener and builds the
     * guest count list, and it must follow initUI because it reads the bound views.
     */
    private fun initializeListeners() {

        mAssignTable.setOnClickListener { onAssignTableClick() }

        // While a finger is down on the comments box, the parent is told not to intercept, so the
        // box can scroll its own lines inside the scroll view; ACTION_UP hands touches back.
        // Returning false lets the EditText still handle the event.
        mGComment.setOnTouchListener { v, event ->
            when (v.id) {
                com.app.inrestoreserveind.R.id.user_comments -> {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            false
        }

        mAdultCountView.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        mAdultCountView.layoutManager = mLayoutManager
        // Thirty entries, "1" to "30", at positions 0 to 29. The adapter is given this object so a
        // tap can call back into the form.
        val data = ArrayList<String>(30)
        for (x in 1..30) data.add(x.toString())
        mGuestCountAdapter = RLGCAdapter(this, data)
        mAdultCountView.adapter = mGuestCountAdapter

        // An empty kids field leaves mKidsCount at its previous value, not zero.
        mKidsCountEditTxt.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(s.isNotEmpty()) {
                    val kidCount = s.toString().toInt()
                    mKidsCount = kidCount
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        mAdultCountEditTxt.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
            if (mGuestCountAdapter != null){
                if(s.isNotEmpty()) {
                    val adultCount = s.toString().toInt()
                    // The adapter works in zero-based positions: typing 4 selects position 3, the
                    // cell labelled "4". Emptying the field keeps the previous mAdultCount.
                    mGuestCountAdapter!!.setGuestCount(adultCount-1, false)
                    mAdultCount = adultCount
                }
            }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Unlike the adult and kids watchers, an empty male or female field resets that count to
        // 0, so cleared fields pass the male-plus-female check in onSaveClicked.
        val maleWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if(s.isNotEmpty()) {
                    val maleCount = s.toString().toInt()
                    mMFCountView.maleCount = maleCount
                } else {
                    mMFCountView.maleCount = 0
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }

        mActivity.findViewById<EditText>(R.id.male_count)
            .addTextChangedListener(maleWatcher)

        val femaleWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if(s.isNotEmpty()) {
                    val femaleCount = s.toString().toInt()
                    mMFCountView.femaleCount = femaleCount
                } else {
                    mMFCountView.femaleCount = 0
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }

        mActivity.findViewById<EditText>(R.id.female_count)
            .addTextChangedListener(femaleWatcher)

        // The bottom button and the action bar button both lead to onSaveClicked.
        mAddtoWaitingList.setOnClickListener { onSaveClicked() }

        mGPhno.addTextChangedListener(object: TextWatcher{

            override fun afterTextChanged(arg0: Editable) {
                // The first change in either edit mode empties the loaded or masked number and
                // switches the field to plain number input, so a masked number is never edited in
                // place.
                if((mEditFromHistory or mEditMode) && !mIsNumberEditable){
                    mIsNumberEditable = true
                    mGPhno.inputType = InputType.TYPE_CLASS_NUMBER
                    mGPhno.setText("")
                }
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int,
                                           arg3: Int) {
            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int,
                                       arg3: Int) {
                // Any change forgets a found guest: userinfo goes false and the check button
                // returns to the search icon, so the next press searches again.
                userDetailList = null
                userinfo = false
                mGuestCheck.visibility = View.VISIBLE
                mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
                mGuestCheck.setImageResource(R.drawable.ic_search_vector)
                mCustomerIdentityView.onPhoneNumberChange()
                // Look the guest up once the number is complete, skipping one search after an edit
                if(arg0.length == mDigits) {
                    if(!blockSearchOnEdit) {
                        doGuestCheck()
                    } else {
                        // Clears the flag after skipping one search. When the number loaded by
                        // fillUserDetails is exactly mDigits long, it is the one skipped, and the
                        // next complete number searches normally.
                        blockSearchOnEdit = !blockSearchOnEdit
                    }
                }
            }

        })

        // Keep the comment box to at most five lines
        mGComment.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Past five lines, the text is cut back to just before its last newline. If the
                // extra line comes from wrapping and there is no newline, lastIndexOf returns -1,
                // subSequence throws, and the catch only moves the caret to the end.
                if (mGComment.lineCount > 5){
                    try {
                        val value = s.subSequence(0, s.lastIndexOf("\n")).toString()
                        mGComment.setText(value)
                        mGComment.setSelection(mGComment.text.length)
                        hideSoftKeyBoardOnTabClicked(mGComment)

                    }
                    catch (e:Exception){
                        mGComment.setSelection(mGComment.text.length)
                        e.printStackTrace()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Cancel behaves like back: edits close at once, while a new walk-in asks for confirmation
        // first.
        mCancel.setOnClickListener {
            hideSoftKeyBoardOnTabClicked(it)
            onBackPressed()
        }

        mDelete.setOnClickListener {
            hideSoftKeyBoardOnTabClicked(it)

            // The gates run in order: operation allowed, the cloud POS check, then the history
            // restore permission. Any failure leaves the form as it is.
            if(!InResturantUtility.canPerformOperation()){
                InResturantUtility.operationNotAllowedMessage()
                return@setOnClickListener
            }

            if(TorqusValidator.isInvalidCloudPosOperation()){
                TorqusValidator.showCannotPerformCloudOperationError(mActivity)
                return@setOnClickListener
            }

            // A history entry that is not of waiting-list type can be restored only when the
            // application's walk-in restore value allows it.
            if(mEditFromHistory && !FenviZaWaitApplication.getInstance().walkinRestoreValue && !mWaitingListType.isChecked){
                ToastHelper.showFailToast(mActivity,"Walkin cannot be restored")
                return@setOnClickListener
            }

            if (mEditFromHistory) {
                // Both buttons stay disabled while handleRestore validates. Every failure there,
                // and the dialog's No or cancel, turns them back on.
                mDelete.isEnabled = false
                mAddtoWaitingList.isEnabled = false
                handleRestore()
            } else {

                // Restored entries use the employee permission or the configured PIN
                val pinCode : String
                if(mWaitingListItem.restored == 1 && FenviZaWaitApplication.getInstance().isDeletionOnPinEnabled) {
                    val mContext  =  FenviZaWaitApplication.getInstance()
                    if(SessionManager.isEmployeeLoggedIn && (EmployeePreference(mContext).getSettingsPerm())) {
                        // For a logged-in employee, PinDialog receives these literal strings
                        // instead of a PIN; only the last branch reads a configured PIN.
                        pinCode = "valid"
                    } else if(SessionManager.isEmployeeLoggedIn && (!EmployeePreference(mContext).getSettingsPerm())) {
                        pinCode = "invalid"
                    } else {
                        pinCode = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredPinCode")
                    }

                } else {
                    // Entries that were not restored, or any entry when PIN deletion is off, use
                    // the delete PIN preference.
                    pinCode = FenviZaWaitApplication.getInstance().deletePinPreferenceValue
                }
                // The delete dialog opens only when the PIN step reports success.
                PinDialog.show(mActivity, pinCode) { if (it) confirmDelete() }
            }
        }

        mSmoking.setOnClickListener {
            hideSoftKeyBoardOnTabClicked(it)

            smoking_value = !smoking_value
        }

        mAssignTableTxt.setOnClickListener { onAssignTableClick() }

        // An isPrefFetched value of 0 or 2 hides the estimated time row, and any other value shows
        // it. onSaveClicked requires the time only when the value is exactly 1.
        val sharedPreferenceVal =FenviZaWaitApplication.getInstance()
            .getSharedPreference("isPrefFetched")
        if(sharedPreferenceVal == 0 || sharedPreferenceVal == 2)
            showEstimatedView(false)
        else
            showEstimatedView(true)

        // Searches while no guest is loaded, and opens the timeline once one is (see
        // doGuestCheck).
        mGuestCheck.setOnClickListener { doGuestCheck() }

        // Without the tables tab, both the section block and the table choice block are hidden.
        if (!InResturantUtility.isTabEnabled("tables")){
            mActivity.findViewById<ConstraintLayout>(R.id.layout_table_section).visibility = View.GONE
            mActivity.findViewById<ConstraintLayout>(R.id.layout_table_selection).visibility = View.GONE
        }

        // Search by name is wired only when enabled, which is why other methods check
        // mSearchByNameHelper.isInitialized first.
        if(SearchByNameHelper.isSearchEnabled()) {
            mSearchByNameHelper = SearchByNameHelper(mActivity, mGName)
            mSearchByNameHelper.create().setPhoneView(mGPhno)
                .setCountryCodeView(mCountryCode)
                .setEmailView(mGEmail)
                .setBirthdayView(mBirthday)
                .setAnnivView(mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.selectAnnivTextView) as TextView)
                .setGenderGroup(mGenderGroup)
        }

        // The label text picks the code: the string resources are tried first, then the English
        // literals set by refreshPrefLayouts, and any other text gives -1. When the group is
        // cleared, the id matches no view, radiobutton is null, and mGender keeps its last value.
        mGenderGroup.setOnCheckedChangeListener { _: RadioGroup, checkedId: Int ->
            val radiobutton: RadioButton? = mActivity.findViewById(checkedId)
            if (radiobutton != null){
                mGender = when(radiobutton.text.toString()){
                    mActivity.resources.getString(R.string.male) -> 0
                    mActivity.resources.getString(R.string.female) -> 1
                    mActivity.resources.getString(R.string.others) -> 2

                    "Male" -> 0
                    "Female" -> 1
                    "Others" -> 2
                    else -> -1
                }
            }
        }

        // Switching between waiting list and seating drops any chosen tables, because the table
        // screen is opened with a seated flag taken from this box.
        mWaitingListType.setOnCheckedChangeListener { _, _ ->
            resetTableSelection()
        }

        // Redeem runs the same gates and phone checks as a save, then passes the dialling digits
        // joined to the number: "+44" and "12345" become "4412345".
        mRedeem.setOnClickListener {
            hideSoftKeyBoardOnTabClicked(it)

            if(!InResturantUtility.canPerformOperation()){
                InResturantUtility.operationNotAllowedMessage()
                return@setOnClickListener
            }

            val phNo = mGPhno.text.toString()
            val countryCode = mCountryCode.text.toString()

            // An unknown country code is rejected before the number is looked at.
            if(!mCountryMap.containsValue(countryCode)) {
                ToastHelper.showFailToast(mActivity, R.string.fill_country_code)
                return@setOnClickListener
            }
            // && binds tighter than ||: the number fails when it is empty, or when it is short
            // while the code is "+91" or empty. With mDigits 10, "+91" with 9 digits fails and
            // "+44" with 9 digits passes.
            if(phNo.isEmpty() || (countryCode.equals("+91", true) ||
                        countryCode.isEmpty()) && phNo.length < mDigits) {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph)
                return@setOnClickListener
            }

            InResturantUtility.handleRedeemDialog(mActivity, mCountryCode.text.toString().substring(1) + phNo,
                mGName.text.toString(),mGEmail.text.toString())
        }
    }

    /**
     * This method is used to check whether user is already a guest.
     * This will check the information or display the add guest panel according
     * to existing guest information.
     */
    private fun doGuestCheck() {
        // With a guest already loaded, the button opens the timeline. Otherwise the number is
        // checked in order (known code, foreign format, length) before a lookup starts.
        if (!userinfo) {
            val phoneNumberText = mGPhno.text.toString()
            val countryText = mCountryCode.text.toString()

            // Each failure shows a toast; the foreign-format and length failures also turn the add
            // button back on.
            if (!mCountryMap.containsValue(countryText)) {
                ToastHelper.showFailToast(mActivity, R.string.fill_country_code)
            } else if (phoneNumberText.isNotEmpty() &&
                InResturantUtility.isForeignAccount(countryText) &&
                !InResturantUtility.isValidForeignPhoneNumber(
                    phoneNumberText,
                    countryText
                )
            ) {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph)
                mAddtoWaitingList.isEnabled = true
            } else if (phoneNumberText.isNotEmpty() &&
                (
                    !countryText.equals("+91", ignoreCase = true) &&
                        countryText.isNotEmpty() ||
                        phoneNumberText.length >= mDigits
                    )
            ) {
                // Reached when the number is non-empty and either the code is neither "+91" nor
                // empty, or the number has at least mDigits digits. With mDigits 10, "+91" with 9
                // digits falls through to the else branch.
                hideSoftKeyBoardOnTabClicked(
                    mActivity.findViewById<AppCompatImageView>(R.id.guest_check)
                )
                // The first character of the code is dropped, so "+91" is sent as "91".
                val trimmedFirstChar = mCountryCode.text.toString().substring(1)
                // The icon gives way to the spinner until onUserInfo or onDataReceived puts it
                // back.
                mGuestCheck.visibility = View.GONE
                mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.VISIBLE
                mUIController.checkGuest(trimmedFirstChar, phoneNumberText)
            } else {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph)
                mAddtoWaitingList.isEnabled = true
            }
        } else {
            InResturantUtility.triggerButtonEvent("IRR_INFO_FORM")
            mUIController.showUserTimeline()
        }
    }

    /**
     * Opens with the last chosen position checked (0 at first). A pick stores the section name
     * itself, shows it as "Assigned: <name>" and closes the dialog. mSectionList must have been
     * set by setTableSection first.
     */
    private fun showSections() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("Sections")
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, _ -> dialog.dismiss() }
        builder.setSingleChoiceItems(mSectionList, mSectionSelectedPosition) { dialog, which ->
            mTableSectionsId = mSectionList[which]
            mSectionSelectedPosition = which
            mActivity.findViewById<TextView>(R.id.assignedSections_text)
                .visibility = View.VISIBLE
            mActivity.findViewById<TextView>(R.id.assignedSections_text).text =
                "Assigned: $mTableSectionsId"
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Launched on the activity's coroutine scope. The emptiness check is awaited through
     * InResturantUtility.asyncTask. An empty list hides the block and re-runs refreshPrefLayouts;
     * a non-empty list goes to setBookingSourceSectorView, which re-runs it as well.
     */
    private fun setBookingSources() {
        (mActivity as CoroutineScope).launch {
            val isViewSet = InResturantUtility.asyncTask { mBookingSourcesList.isNotEmpty() }.await()
            if (!isViewSet) {
                bookingSourcesContainer.visibility = View.GONE
                refreshPrefLayouts()
            } else {
                setBookingSourceSectorView(mBookingSourcesList)
            }
        }
    }

    /**
     * Replaces the booking source list with the array's strings. An entry that getString rejects
     * is skipped, and its trace is printed.
     */
    fun extractBookingSources(takenByArray: JSONArray) {
        mBookingSourcesList.clear()
        val length = takenByArray.length()
        if (length > 0) {
            for (counter in 0 until length) {
                try {
                    mBookingSourcesList.add(
                        takenByArray.getString(counter)
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Parses the nationality values from a JSON array string, skipping blank entries.
     *
     * @param stringValue JSON array of nationality values
     */
    fun extractNationalityValues(stringValue: String) {
        // Index 0 is always the placeholder, so the list is one longer than the real values.
        // setNationalityView hides the spinner when nothing beyond the placeholder was added, and
        // saves treat position 0 as no nationality.
        mNationalityValuesList.clear()

        // First entry is the "select nationality" placeholder
        mNationalityValuesList.add(
            mActivity.resources
                .getString(R.string.select_nationality)
        )

        // Invalid JSON is only printed, which leaves just the placeholder in the list.
        try {
            val takenByArray = JSONArray(stringValue)
            val length = takenByArray.length()
            if (length > 0) {
                for (counter in 0 until length) {
                    if (takenByArray.getString(counter) != null) {
                        val takenByValue = takenByArray.getString(counter)
                        // Entries that trim to nothing are skipped, so [" ", "A"] adds only "A".
                        if (takenByValue.trim { it <= ' ' }.length > 0) {
                            mNationalityValuesList.add(takenByArray.getString(counter))
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun setBookingSourceSectorView(
        bookingSourcesList: ArrayList<String>?
    ) {
        // With at most one booking source there is no list to
        // choose from, so the section is hidden
        if (bookingSourcesList != null) {
            // The size test reads the field, and a single source is hidden exactly as no source
            // is.
            if (mBookingSourcesList.size <= 1) {
                bookingSourcesContainer.visibility = View.GONE
            } else {
                bookingSourcesContainer.visibility = View.VISIBLE
                mBookingSourceAdapter = ArrayAdapter<String>(
                    mActivity,
                    android.R.layout.simple_list_item_1,
                    mBookingSourcesList
                )
                // After the adapter is set, the controller's current entry, if there is one,
                // chooses the starting text.
                mBookingSource.setAdapter(mBookingSourceAdapter as ArrayAdapter<String?>?)
                setBookingSource(mUIController.getWaitingList())
            }
            // Runs whether the block was shown or hidden, so the separators match.
            refreshPrefLayouts()
        }
    }

    /**
     * Replaces the action bar's title area with a custom view. setActionBarTitle and
     * setActionButton look their views up inside it, so they must run after the inflate.
     */
    protected fun createActionBar() {
        val actionBar = mActivity.supportActionBar
        if (actionBar != null) {
            val app = FenviZaWaitApplication.getInstance()
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.customView = mActivity.layoutInflater
                .inflate(R.layout.rlwl_actionbar, null)
            actionBar.setDisplayShowCustomEnabled(true)

            // A stored colour string is applied through Color.parseColor, which throws for text it
            // cannot parse.
            if (app
                .getSharedPreferenceItem(GUEST_PREF_ACTION_BAR_COLOR) != null
            ) {
                actionBar.setBackgroundDrawable(
                    ColorDrawable(
                        Color.parseColor(
                            app.getSharedPreferenceItem(
                                GUEST_PREF_ACTION_BAR_COLOR
                            )
                        )
                    )
                )
            }
            setActionBarTitle()
            setActionButton()
        }
    }

    /**
     * Edits label the button Update and may show additional guest details; a new walk-in shows
     * Save and hides them. The back arrow goes through onBackPressed, the same as Cancel.
     */
    private fun setActionButton() {
        val actionBar = mActivity.supportActionBar
        val actionButton = actionBar?.customView
            ?.findViewById<View>(R.id.actionbutton) as TextView
        actionButton.visibility = View.VISIBLE
        if (mEditMode || mEditFromHistory) {
            actionButton.text = "Update"
            mActivity.findViewById<LinearLayout>(R.id.additional_guest_details)
                .visibility = if (FenviZaWaitApplication.getInstance()
                .getSharedPreference(ADDITIONAL_GUEST_DETAILS_ENABLED) == 1
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            actionButton.text = "Save"
            mActivity.findViewById<LinearLayout>(R.id.additional_guest_details)
                .visibility = View.GONE
        }
        actionButton.setOnClickListener { onSaveClicked() }
        val backButton =
            actionBar.customView?.findViewById<View>(R.id.back) as ImageView
        backButton.setOnClickListener { onBackPressed() }
    }

    /**
     * The toast and resetFields are posted to the UI thread, while the result code, the unregister
     * call and finish run on the caller's thread. History edits and direct seating return the
     * history update code; a waiting-list add returns the add code.
     */
    override fun notifyUI(wlType: Boolean) {
        mActivity.runOnUiThread {
            if (wlType) {
                ToastHelper.showSuccessToast(mActivity, "Added to Waiting List")
            } else {
                ToastHelper.showSuccessToast(mActivity, "Seated Successfully")
            }
            resetFields()
        }
        if (mEditFromHistory) {
            mActivity
                .setResult(RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE)
        } else if (!wlType) {
            mActivity
                .setResult(RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE)
        } else {
            mActivity
                .setResult(RESPONSE_CODE_ADD_WALKIN_ADD_WALKIN)
        }
        // Cleared so the closing form no longer counts as a history edit.
        mEditFromHistory = false
        DatabaseNotifier.getInstance().unRegisterAddWatingList()
        mActivity.finish()
    }

    /**
     * Shows the controller's message, stops the waiting-list database notifications and closes
     * with the delete result code.
     */
    override fun notifyDelete(msg: String) {
        if (mActivity == null) {
            return
        }
        ToastHelper.showSuccessToast(mActivity, msg)
        DatabaseNotifier.getInstance().unRegisterAddWatingList()
        mActivity.setResult(RESPONSE_CODE_ADD_WALKIN_DELETE)
        mActivity.finish()
    }

    /**
     * After an update, the result code tells whether the edited entry came from history.
     */
    override fun notifyUpdateUI() {
        mActivity.runOnUiThread {
            ToastHelper.showSuccessToast(mActivity, "Updated Waiting List Successfully")
        }
        DatabaseNotifier.getInstance().unRegisterAddWatingList()
        if (mEditFromHistory) {
            mActivity.setResult(
                RESPONSE_CODE_ADD_WALKIN_HISTORY_UPDATE
            )
        } else {
            mActivity.setResult(
                RESPONSE_CODE_ADD_WALKIN_ADD_WALKIN
            )
        }
        mActivity.finish()
    }


    /**
     * Validates the walk-in form and passes the entered values to the controller
     * to add a new guest, update an existing one or update one from history.
     */
    override fun onSaveClicked() {
        // The checks run in this order: gates, then phone, name, gender, email, counts, veg,
        // booking source, estimated time and additional details. Each failed check turns the add
        // button back on and returns. Only when all pass does the mode choose handleSaveClick,
        // handleUpdateClick or handleUpdateHistory.
        val inreswaitApplication = FenviZaWaitApplication.getInstance()
        hideSoftKeyBoardOnTabClicked(mActivity.currentFocus)
        if (!InResturantUtility.canPerformOperation()) {
            InResturantUtility.operationNotAllowedMessage()
            return
        }
        if (TorqusValidator.isInvalidCloudPosOperation()) {
            TorqusValidator.showCannotPerformCloudOperationError(mActivity)
            return
        }
        // History entries cannot be updated while the cloud POS setting is on.
        if (mEditFromHistory && FenviZaWaitApplication.getInstance().isTorqusEnabled) {
            ToastHelper.showFailToast(mActivity, R.string.history_update_error)
            return
        }
        // Disabled to stop double taps. Every failure path, and each controller hand-off below,
        // turns it back on.
        mAddtoWaitingList.isEnabled = false
        val ifwaitinglistadd = mWaitingListType.isChecked
        val isVip = mVip.isChecked
        val isHni = mHniCheckBox.isChecked
        val hniFlag = if (isHni) 1 else 0
        var phone = mGPhno.text.toString()
        val countryCode = mCountryCode.text.toString()
        var emailId: String? = null
        val errorMessageResourceNumber: Int
        if (mCountryMap.containsValue(countryCode)) {
            // A waiting-list add always needs a valid number. A direct seating may leave the
            // number empty and then gets getDefaultPhoneNumber for the code.
            if (ifwaitinglistadd || !phone.isEmpty()) {
                if (!phone.isEmpty() && InResturantUtility.isForeignAccount(countryCode) && !InResturantUtility.isValidForeignPhoneNumber(phone, countryCode)) {
                    errorMessageResourceNumber = R.string.fill_ph
                    ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                    mAddtoWaitingList.isEnabled = true
                    return
                } else if (phone.isEmpty() || ((countryCode.equals("+91", ignoreCase = true) || countryCode.isEmpty()) && phone.length < mDigits)) {
                    errorMessageResourceNumber = R.string.fill_ph
                    ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                    mAddtoWaitingList.isEnabled = true
                    return
                }
            } else {
                phone = InResturantUtility.getDefaultPhoneNumber(countryCode)
            }
        } else {
            errorMessageResourceNumber = R.string.fill_country_code
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            mAddtoWaitingList.isEnabled = true
            return
        }
        // The parsed value is discarded. This rejects text other than digits (Long parsing alone
        // lets a sign through) and digit strings too large for a Long.
        try {
            require(TextUtils.isDigitsOnly(phone))
            phone.toLong()
        } catch (e: Exception) {
            val errorMessageResourceNumber = R.string.fill_ph
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            mAddtoWaitingList.isEnabled = true
            return
        }
        var gName = mGName.getText().toString()
        // A waiting-list add needs a name; a seated walk-in without one is saved as "Walk In".
        if (gName.isEmpty()) {
            if (ifwaitinglistadd) {
                val errorMessageResourceNumber = R.string.fill_name
                ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                mAddtoWaitingList.isEnabled = true
                return
            } else {
                gName = "Walk In"
            }
        }
        // mGender of -1 means no radio button is picked, which is refused only when the gender
        // section is enabled.
        if (mGender == -1 && inreswaitApplication.getSharedPreference("gender") == 1) {
            val errorMessageResourceNumber = R.string.select_gender
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            mAddtoWaitingList.isEnabled = true
            return
        }
        /*Check for email
         *id validity if entered
         */
        mEmailEnabled = inreswaitApplication.getSharedPreference("email")
        // The preference is read again at save time; when it is off, emailId stays null.
        if (mEmailEnabled == 1) {
            emailId = mGEmail.getText().toString()
            if (Preferences.isEmailMandate() && emailId.isEmpty()) {
                val errorMessageResourceNumber = R.string.fill_email
                ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                mAddtoWaitingList.isEnabled = true
                return
            }
            if (!emailId.isEmpty()) {
                val emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9_-]+(\\.+[a-zA-Z0-9_-]+)*\\.+[a-zA-Z]+"
                if (!emailId.matches(emailPattern.toRegex())) {
                    val errorMessageResourceNumber = R.string.fill_email
                    ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                    mAddtoWaitingList.isEnabled = true
                    return
                }
            }
        }
        // Party size is adults plus kids. 0 adults with 0 kids is refused, while the untouched
        // default of 2 adults passes.
        val valueNumberOfGuest = mAdultCount + mKidsCount
        if (valueNumberOfGuest == 0) {
            val errorMessageResourceNumber = R.string.fill_grp
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            mAddtoWaitingList.isEnabled = true
            return
        }
        val numberOfMale = mMFCountView.maleCount
        val numberOfFemale = mMFCountView.femaleCount
        val maleFemale = numberOfMale + numberOfFemale
        // When the loaded entry had both male and female counts, clearing both to 0 is refused.
        if (mEditMode) {
            if (mWaitingListItem.maleCount != 0 && mWaitingListItem.femaleCount != 0 && maleFemale == 0) {
                val errorMessageResourceNumber = R.string.male_female_error
                ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
                mAddtoWaitingList.isEnabled = true
                return
            }
        }
        // Zero male and zero female passes; otherwise the sum must equal the adult count. With 4
        // adults, 1 male plus 2 female gives 3 and is refused.
        if (maleFemale != 0 && maleFemale != mAdultCount) {
            val errorMessageResourceNumber = R.string.male_female_error
            ToastHelper.showFailToast(mActivity, errorMessageResourceNumber)
            mAddtoWaitingList.isEnabled = true
            return
        }
        val vegGroupCount = mVegCountEditTxt.getText().toString()
        // The veg text is parsed even when veg counting is off, but the limit applies only when it
        // is on. With 3 adults, 1 kid and veg 5, the toast ends with " 4".
        val vegCount = vegGroupCount.toInt()
        if (mVegCountEnabled == 1) {
            if (vegCount > valueNumberOfGuest) {
                val errorMessageResourceNumber = R.string.veg_count_invalid_alert
                ToastHelper.showFailToast(mActivity, mActivity.resources.getString(errorMessageResourceNumber) + " " + valueNumberOfGuest)
                mAddtoWaitingList.isEnabled = true
                return
            }
        }
        val bookingSource = if (mBookingSource.getText().toString().isNotEmpty()) mBookingSource.getText().toString() else null
        // A booking source is demanded only when the text is empty, the block is on screen, the
        // mandatory setting is on and the details container is withholding touches from its
        // children.
        if ((bookingSource == null || bookingSource.isEmpty())
                && bookingSourcesContainer.isShown && FenviZaWaitApplication.getInstance().isBookingSourceMandatory()) {
            if (mUserDetailsContainerLayout.mWithholdTouchEventsFromChildren) {
                val errorMessageResourceNumber = R.string.fill_booking_source
                ToastHelper.showFailToast(mActivity,
                        errorMessageResourceNumber)
                mAddtoWaitingList.isEnabled = true
                return
            }
        }

        // null when the spinner was never set up or still shows the placeholder at position 0.
        val nationality = if (mNationalityAdapter != null && mNationality.getSelectedItemPosition() != 0) mNationality.getSelectedItem() as String else null

        /*
         * 	Once the preferences are fetched, the estimated waiting time is required.
         * */
        if (FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched") == 1) {
            if (mTimeText.text.toString().isEmpty()) {
                val errorMessageResourceNumber = R.string.time_exp
                ToastHelper.showFailToast(mActivity,
                        errorMessageResourceNumber)
                mAddtoWaitingList.isEnabled = true
                mDelete.isEnabled = true
                return
            }
            // The field holds total minutes: 95 gives mHrs 1 and mMins 35.
            mHrs = calculateEstimatedTimeInHours(mTimeText.text.toString().toInt())
            mMins = calculateEstimatedTimeInMins(mTimeText.text.toString().toInt())
        }
        if (FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED) == 1) {
            // isValid returns error text, which is empty when the details are valid; that text is
            // placed into the toast message.
            if (mAddlDetailsView.isValid().isNotEmpty()) {
                val errorMessageResourceNumber = R.string.addl_save_error
                ToastHelper.showFailToast(mActivity,
                        mActivity.getString(errorMessageResourceNumber,
                                mAddlDetailsView.isValid()))
                mAddtoWaitingList.isEnabled = true
                return
            }
        }
        // The dialling digits come first, followed by whatever getPhoneNumber returns for those
        // digits and the typed number.
        val dialCode = mCountryCode.text.toString().substring(1)
        var mobile = InResturantUtility.getPhoneNumber(dialCode, phone)

        mobile = dialCode + mobile
        // A direct seating is always sent with priority 1; a waiting-list add follows the
        // checkbox.
        var priority = if (mPriority.isChecked) 1 else 0
        if (!ifwaitinglistadd) {
            priority = 1
        }
        // Enabled rewards force loyalty to 3. Otherwise it keeps what onDataReceived set, or its
        // starting 0.
        if (Preferences.isEasyRewardsEnabled()) {
            loyalty = 3
        }

        hideSoftKeyBoardOnTabClicked(mActivity.findViewById<View>(R.id.guest_check) as AppCompatImageView)
        // Smoking flag: 1 when checked, 2 otherwise
        if (!mEditMode && !mEditFromHistory) {
            // New walk-ins only: chosen tables need the POS operation check to pass, and with the
            // cloud POS setting on, a direct seating needs tables.
            if (mTableID != null && !PosistValidator.isValidPosistOperation()) {
                PosistValidator.showPosistOperationError(mActivity)
                mAddtoWaitingList.isEnabled = true
                return
            }
            if (FenviZaWaitApplication.getInstance().isTorqusEnabled && mTableID == null && !ifwaitinglistadd) {
                ToastHelper.showFailToast(mActivity,
                        mActivity.resources.getString(com.app.inrestowait.R.string.table_validation_error))
                mAddtoWaitingList.isEnabled = true
                return
            }
            val progressbar = mActivity.findViewById<View>(R.id.progressBar) as RelativeLayout
            progressbar.visibility = View.VISIBLE
            // An analytics event records the walk-in source before the hand-off.
            val bundle = Bundle()
            bundle.putString("Walkin source", "Walk-in added from IRR")
            bundle.putString("APP_NAME", "IRR")
            FireBaseEventTracker.captureEvent("Walkin source", bundle)
            mUIController.handleSaveClick(
                    gName, mobile, countryCode,
                    valueNumberOfGuest, mGComment.getText().toString(), mHrs, mMins, if (mSmoking.isChecked()) 1 else 2, priority, mTableID,
                    mTableName, if (mLowMusic.isChecked()) 1 else 0, if (mFamily.isChecked()) 1 else 0, 0, emailId, mEvents.isChecked(),
                    ifwaitinglistadd, isVip, loyalty, easySearch, easyMember, points, mTableSectionsId, mGender, mBirthdayValue, mKidsCount, mAdultCount, mAnnivValue, vegCount,
                    bookingSource, nationality, hniFlag, mSource, mValetIdsList, mCustomerIdentityView.memshipNo, mAgeGroupView.ageGroup, mMFCountView.maleCount, mMFCountView.femaleCount, mCustomerTagView.getTags(), mTagView.getTags())
            // The button comes back as soon as the call returns. The progress overlay stays until
            // a notify callback closes the screen.
            mAddtoWaitingList.isEnabled = true
        } else if (mEditMode) {
            val progressbar = mActivity.findViewById<View>(R.id.progressBar) as RelativeLayout
            progressbar.visibility = View.VISIBLE
            // When the number is unchanged, the rewards state loaded with the entry is kept,
            // instead of anything a lookup set in the meantime.
            if (oldPhoneNumber == mGPhno.text.toString()) {
                easySearch = oldEasySearch
                easyMember = oldEasyMember
                points = oldPoints
            }
            // Sends the same values as a new save, plus the local id and the entry's
            // seated/deleted status.
            mUIController.handleUpdateClick(
                    mlocalId, gName, mobile, countryCode,
                    valueNumberOfGuest, mGComment.getText().toString(), mHrs, mMins,
                    if (mSmoking.isChecked()) 1 else 2,
                    priority,
                    mTableID,
                    mTableName,
                    if (mLowMusic.isChecked()) 1 else 0,
                    if (mFamily.isChecked()) 1 else 0,
                    0,
                    emailId,
                    mEvents.isChecked(),
                    ifwaitinglistadd,
                    seated_deleted_status,
                    isVip,
                    loyalty,
                    easySearch,
                    easyMember, points, mTableSectionsId, mGender, mBirthdayValue, mKidsCount, mAdultCount, mAnnivValue, vegCount,
                    bookingSource, nationality, hniFlag, mSource, mValetIdsList, mCustomerIdentityView.memshipNo, mAgeGroupView.ageGroup, mMFCountView.maleCount, mMFCountView.femaleCount, mCustomerTagView.getTags(), mTagView.getTags())
            mAddtoWaitingList.isEnabled = true
        } else if (mEditFromHistory) {
            val progressbar = mActivity.findViewById<View>(R.id.progressBar) as RelativeLayout
            progressbar.visibility = View.VISIBLE
            mUIController.handleUpdateHistory(
                    mlocalId, gName, mobile, countryCode,
                    valueNumberOfGuest, mGComment.getText().toString(), mHrs, mMins,
                    if (mSmoking.isChecked()) 1 else 2,
                    priority,
                    mTableID,
                    mTableName,
                    if (mLowMusic.isChecked()) 1 else 0,
                    if (mFamily.isChecked()) 1 else 0,
                    0,
                    emailId,
                    mEvents.isChecked(),
                    ifwaitinglistadd,
                    seated_deleted_status,
                    isVip,
                    loyalty,
                    easySearch,
                    easyMember, points, mTableSectionsId, mGender, mBirthdayValue, mKidsCount, mAdultCount, mAnnivValue, vegCount,
                    bookingSource, nationality, hniFlag, mSource, mValetIdsList, mCustomerIdentityView.memshipNo, mAgeGroupView.ageGroup, mMFCountView.maleCount, mMFCountView.femaleCount, mCustomerTagView.getTags(), mTagView.getTags())
            mAddtoWaitingList.isEnabled = true
        }
    }

    /**
     * Only ALL is handled: it switches the add, redeem, delete and action bar buttons together,
     * and other values do nothing.
     */
    private fun setEnabled(buttonType: IHistoryUi.BUTTONS, status: Boolean) {
        when (buttonType) {
            IHistoryUi.BUTTONS.ALL -> {
                mAddtoWaitingList.isEnabled = status
                mRedeem.isEnabled = status
                mDelete.isEnabled = status
                val view = (mActivity.supportActionBar?.customView?.findViewById<View>(
                    R.id.actionbutton
                )) as TextView
                view.isEnabled = status
            }
            else -> {}
        }
    }

    private fun onAssignTableClick() {
        // Table choice is blocked for history entries under the cloud POS setting, and for a zero
        // adult count when the guest count flag is on.
        if (FenviZaWaitApplication.getInstance().isTorqusEnabled && mEditFromHistory) {
            ToastHelper.showFailToast(
                mActivity,
                mActivity.resources.getString(R.string.torqus_table_selection_disabled_error)
            )
            return
        }
        if (mAdultCount == 0 && FenviZaQFlag.isGuestCountCheck) {
            ToastHelper.showFailToast(mActivity, R.string.tabe_adults_count_alert)
            return
        }
        // Kids count toward the table size: 3 adults and 1 kid send "4".
        val guestCount = (mKidsCount + mAdultCount).toString()
        val sendIntent = Intent(mActivity, InRestSeatedTableActivity::class.java)
        // seated is the opposite of the waiting-list box. History edits and new adds mark the
        // intent with different extras.
        sendIntent.putExtra("seated", !mWaitingListType.isChecked)
        sendIntent.putExtra("guest", guestCount)
        if (mEditFromHistory) {
            sendIntent.putExtra("mEditFromHistory", true)
        } else {
            sendIntent.putExtra("addGuest", true)
        }
        sendIntent.putExtra("fromWaitingList", true)
        val assignPrompt: String =
            if (FenviZaWaitConstants.isSpaApp) mActivity.resources.getString(R.string.select_stylist) else "Assign Table"
        val calendar = Calendar.getInstance()
        val date = Date(calendar.timeInMillis)
        // The current moment in GMT, formatted with a literal Z suffix.
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        df.timeZone = TimeZone.getTimeZone("GMT")
        sendIntent.putExtra("reservedTime", df.format(date))
        // Earlier table ids and names are sent only while the label differs from the prompt, that
        // is, after a selection has changed it.
        if (!(mAssignTableTxt.text.toString().equals(assignPrompt, ignoreCase = true))) {
            sendIntent.putExtra(
                "tableName",
                InResturantUtility.getStringFromArray(mTableName)
            )
            sendIntent.putExtra(
                "tableId",
                InResturantUtility.getStringFromArray(mTableID)
            )
        }
        // onActivityResult in this class does not handle request code 0, so it returns false for
        // this result.
        mActivity.startActivityForResult(sendIntent, 0)
    }

    /**
     * Returns whether the result was consumed here; unknown request codes give false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            // Result of the search-by-name screen
            11112 -> {
                // The helper fills the phone field. blockSearchOnEdit skips the lookup that a
                // complete number would start, and keeping mIsNumberEditable true stops the
                // edit-mode watcher from clearing the number.
                blockSearchOnEdit = true
                mIsNumberEditable = true
                val isHandled = mSearchByNameHelper.onActivityResult(requestCode, resultCode, data)
                mIsNumberEditable = false
                val result = mSearchByNameHelper.userDetail
                // Only migrated restaurants copy age group, company, nationality, customer tags
                // and identity from the chosen record.
                if (FenviZaWaitApplication.getInstance().isRestaurantMigrated) {
                    if (result != null) {
                        mAgeGroupView.setAgeGrp(result.agegrp)
                        mBookingSource.setText(result.companyName)
                        mBookingSource.setSelection(mBookingSource.text.length)
                        setNationality(result.nationality)
                        if (result.custTags != null) {
                            mCustomerTagView.setTags(
                                InResturantUtility.convertArrayListToString(
                                    result.custTags
                                )
                            )
                        }
                        mCustomerIdentityView.onCustomerIdentityResponse(
                            result.customerIdentity
                        )
                    }
                }
                return isHandled
            }
            // Results handled by the customer identity view
            1010, 1012, 1239 -> {
                return mCustomerIdentityView.onActivityResult(requestCode, resultCode, data)
            }
            else -> return false
        }
    }

    /**
     * Only Yes leaves: it stops the waiting-list notifications and closes the screen. No and
     * cancel keep the form open.
     */
    private fun alertCancel() {
        val mData = DialogData(
            "Confirm",
            "Do you want to cancel this walk-in ?",
            "Yes",
            "No",
            ReserveBottomDialog.POSITIVE_NEGATIVE
        )

        val dialog = ReserveAlertBottomDialog.newInstance(mData)
        dialog.setCallback(object : ReserveAlertBottomDialog.AlertCallback {
            override fun onPositiveButtonClicked() {
                DatabaseNotifier.getInstance().unRegisterAddWatingList()
                mActivity.finish()
            }

            override fun onNegativeButtonClicked() {
            }

            override fun onCancelButtonClicked() {
            }

        })
        mActivity.showDialog(dialog, "cancel_alert_dialog")

    }

    fun confirmDelete() {
        // A second call while the dialog is showing is ignored.
        if (mDialog?.isShowing == true) {
            return
        }
        val myInflatedView = LayoutInflater.from(mActivity).inflate(R.layout.delete_reservation, null)

        val mCmmnts = myInflatedView.findViewById<View>(R.id.commments) as EditText
        val mLabel = myInflatedView.findViewById<View>(R.id.customerName) as TextView
        mLabel.text = mGName.text
        val mPhn = myInflatedView.findViewById<View>(R.id.customerPhoneNo) as TextView
        // Shows the code and number joined as typed, so "+44" and "12345" appear as "+4412345".
        mPhn.text = "" + mCountryCode.text + mGPhno.text
        val reasonMode = mActivity.resources.getStringArray(R.array.delete_reason)
        val reasonAdapter = ArrayAdapter(
            mActivity,
            R.layout.arrayadapter_rightcheck,
            reasonMode
        )
        mDialog = FenvizaDialog(mActivity)
        // Starts on the first reason in the delete_reason array.
        mDialog?.setSelectedPosition(0)
        mDialog?.setCallback { which ->
            // 1 is the positive button
            if (which == 1) {
                // The controls are turned back on before the comment check, so they are usable
                // again even when the confirm is refused.
                mDelete.isEnabled = true
                mCancel.isEnabled = true
                mAddtoWaitingList.isEnabled = true

                // The reason text is mapped to an index through getDeleteReasonIndex. Index 2,
                // with the comment-mandatory setting on, needs a comment, and text made only of
                // spaces or newlines does not count.
                val reason = reasonMode[mDialog?.selectedPosition ?: 0]
                val reasonIndex = InResturantUtility.getDeleteReasonIndex(reason)
                if (reasonIndex == 2 && FenviZaWaitApplication.getInstance().getSharedPreference(
                        InRestaurantCommonResultData.CMNT_MAND_FOR_DELETION
                    ) == 1
                ) {
                    val cmnt = mCmmnts.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(cmnt.replace("\n", ""))) {
                        ToastHelper.showFailToast(mActivity, R.string.comments_mandatory)
                        return@setCallback
                    }
                }
                // The trimmed comment and the reason go to the controller before handleDeleteItem
                // is called, and the dialog closes only after both calls.
                mUIController.appendComments(reasonIndex, mCmmnts.text.toString().trim { it <= ' ' })

                mUIController.handleDeleteItem(reasonIndex)

                mDialog?.dismiss()
            }
        }
        // 2 is the title, 1 the positive button
        mDialog?.setViewText(2, "Delete Confirmation")
        mDialog?.setViewText(1, "Yes, Delete!")
        mDialog?.setContentView(myInflatedView)

        // A single-choice list; the comment box appears only while the last reason is picked.
        val mReason = myInflatedView.findViewById<View>(R.id.dialoglist) as ListView
        mReason.adapter = reasonAdapter
        mReason.choiceMode = ListView.CHOICE_MODE_SINGLE
        mReason.setItemChecked(mDialog?.selectedPosition ?: 0, true)
        mReason.setOnItemClickListener { _, _, position, _ ->
            mDialog?.setSelectedPosition(position)
            mCmmnts.visibility =
                if (mDialog?.selectedPosition == reasonMode.size - 1) View.VISIBLE else View.GONE
        }
        // Dismissing the dialog turns the three buttons back on.
        mDialog?.setOnDismissListener { _ ->
            mDelete.isEnabled = true
            mCancel.isEnabled = true
            mAddtoWaitingList.isEnabled = true
        }
        // The added-by and deleted-by labels of the shared delete layout are hidden on this form.
        myInflatedView.findViewById<View>(ReserveR.id.rsrvAddedByTextView).visibility = View.GONE
        myInflatedView.findViewById<View>(R.id.rsrvDeletedBy).visibility = View.GONE
        mDialog?.show()
    }

    // This file shows one part of the AddUserBaseUI class: the restore-to-waiting-list flow,
    // the time and calendar pickers, and the soft keyboard helper. Members declared in other
    // parts that this code uses:
    //   protected final TextView getMAddtoWaitingList()
    //   protected final TextView getMCancel()
    //   protected final TextView getMDelete()
    //   protected final EditText getMGName()
    //   protected final EditText getMGEmail()
    //   protected final CheckBox getMEvents()
    //   protected final CheckBox getMWaitingListType()
    //   protected final CheckBox getMVip()
    //   protected final EditText getMGPhno()
    //   protected final EditText getMGComment()
    //   protected final AutoCompleteTextView getMCountryCode()
    //   protected final EditText getMCalenderText()
    //   protected final EditText getMTimeText()
    //   protected final EditText getMVegCountEditTxt()
    //   protected final IAddUserController getMUIController()
    //   protected final CheckBox getMPriority()
    //   protected final CheckBox getMLowMusic()
    //   protected final CheckBox getMFamily()
    //   protected final CheckBox getMSmoking()
    //   protected final AutoCompleteTextView getMBookingSource()
    //   protected final Spinner getMNationality()
    //   protected final CheckBox getMHniCheckBox()
    //   public final class CustomTimePickerDialog extends TimePickerDialog

    private fun handleRestore() {
        // Restore flow for a history entry. It repeats most of onSaveClicked's checks, then asks
        // for confirmation and sends the entry through handleSaveHistoryClick. The delete click
        // disabled both buttons, so every refusal here turns add and delete back on.
        mAddtoWaitingList.isEnabled = false
        val guestName = mGName.getText().toString()
        if (guestName.isEmpty()) {     //name empty validation
            ToastHelper.showFailToast(mActivity, R.string.fill_name)
            mAddtoWaitingList.isEnabled = true
            mDelete.isEnabled = true
            return
        }
        var guestPhno = mGPhno.getText().toString()
        val phcode: String = mCountryCode.getText().toString()
        if (!mCountryMap.containsValue(phcode)) {
            ToastHelper.showFailToast(mActivity, R.string.fill_country_code)
            mAddtoWaitingList.isEnabled = true
            mDelete.isEnabled = true
            return
        }
        // Foreign codes have their number format checked only when a number was typed.
        if (guestPhno.isNotEmpty() && InResturantUtility.isForeignAccount(phcode)) {
            if (!InResturantUtility.isValidForeignPhoneNumber(guestPhno, phcode)) {
                ToastHelper.showFailToast(mActivity, R.string.fill_ph)
                mAddtoWaitingList.isEnabled = true
                mDelete.isEnabled = true
                return
            }
        }
        // An empty number is rejected, as is a short one for +91 or a missing country code
        if (guestPhno.isEmpty() ||
            ((phcode.equals("+91", ignoreCase = true) || phcode.isEmpty()) &&
                    guestPhno.length < mDigits)
        ) {
            ToastHelper.showFailToast(mActivity, R.string.fill_ph)
            mAddtoWaitingList.isEnabled = true
            mDelete.isEnabled = true
            return
        }
        // As in an update, an unchanged number restores the rewards state that was loaded with the
        // entry.
        if (oldPhoneNumber == mGPhno.getText().toString()) {
            easySearch = oldEasySearch
            easyMember = oldEasyMember
            points = oldPoints
        }
        // With email off, the field is made INVISIBLE, which keeps its space, and mEmailId stays
        // null.
        mEmailEnabled = FenviZaWaitApplication.getInstance()
            .getSharedPreference("email")
        if (mEmailEnabled == 1) {
            mGEmail.visibility = View.VISIBLE
        } else {
            mGEmail.visibility = View.INVISIBLE
        }
        val maleCount = mMFCountView.maleCount
        val femaleCount = mMFCountView.femaleCount
        val total = maleCount + femaleCount
        // The same male and female rules as onSaveClicked, applied to the entry being restored.
        if (mEditFromHistory) {
            if (mWaitingListItem.maleCount != 0) {
                if (mWaitingListItem.femaleCount != 0) {
                    if (total == 0) {
                        ToastHelper.showFailToast(mActivity, R.string.male_female_error)
                        mAddtoWaitingList.isEnabled = true
                        mDelete.isEnabled = true
                        return
                    }
                }
            }
        }
        if (total != 0 && total != mAdultCount) {
            ToastHelper.showFailToast(mActivity, R.string.male_female_error)
            mAddtoWaitingList.isEnabled = true
            mDelete.isEnabled = true
            return
        }
        var mEmailId: String? = null

        if (mEmailEnabled == 1) {
            mEmailId = mGEmail.getText().toString()
            if (mEmailId.isNotEmpty()) {
                // The domain part allows letters, digits, underscore and hyphen, and ends in a
                // letters-only label.
                val emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9_-]+(\\.+[a-zA-Z0-9_-]+)*\\.+[a-zA-Z]+"
                if (!Regex(emailPattern).matches(mEmailId)) {
                    ToastHelper.showFailToast(mActivity, R.string.fill_email)
                    mAddtoWaitingList.isEnabled = true
                    mDelete.isEnabled = true
                    return
                }
            }
        }
        val mPartySize = mAdultCount + mKidsCount
        // A time must be present, and unless priority is ticked it may not be "0:0" or "00:00".
        // Unlike onSaveClicked, the text is only checked here; mHrs and mMins are sent as they
        // stand.
        if (mTimeText.getText().toString().isNotEmpty() &&
            (mPriority.isChecked() || (!mTimeText.getText().toString()
                .equals("0:0", ignoreCase = true) && !mTimeText.getText().toString()
                .equals("00:00", ignoreCase = true)))
        ) {
            // With 2 adults and 1 kid, a veg count of 4 is refused and the toast ends with " 3".
            val vegCount = mVegCountEditTxt.getText().toString().toInt()
            if (mVegCountEnabled == 1 &&
                vegCount > mPartySize
            ) {
                ToastHelper.showFailToast(
                    mActivity,
                    mActivity.resources.getString(R.string.veg_count_invalid_alert) + " " + mPartySize
                )
                mAddtoWaitingList.isEnabled = true
                mDelete.isEnabled = true
                return
            }

            if (FenviZaWaitApplication.getInstance()
                    .getSharedPreference(InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED) == 1 && mAddlDetailsView.isValid()
                    .isNotEmpty()
            ) {
                ToastHelper.showFailToast(
                    mActivity,
                    mActivity.getString(R.string.addl_save_error, mAddlDetailsView.isValid())
                )
                mAddtoWaitingList.isEnabled = true
                mDelete.isEnabled = true
                return
            }

            var phonecodevalue = mCountryCode.getText().toString().substring(1)
            phonecodevalue = mCountryCode.getText().toString().substring(1)
            // Same shape as a save: the dialling digits, followed by getPhoneNumber's result.
            guestPhno = phonecodevalue + InResturantUtility.getPhoneNumber(
                phonecodevalue,
                guestPhno
            )
            val procType: Boolean = mWaitingListType.isChecked()
            val procPremium: Boolean = mVip.isChecked()
            mHniCheckBox.isChecked()
            val bookingSource = mBookingSource.getText().toString()
            var nationality: String? = null
            // Position 0 is the placeholder, so nationality stays null unless a real value is
            // selected.
            if (mNationalityAdapter != null) {
                if (mNationality.getSelectedItemPosition() != 0) {
                    nationality = mNationality.getSelectedItem() as String
                }
            }
            var hni_check = 0
            if (mHniCheckBox.isChecked()) {
                hni_check = 1
            }
            val dialogData: DialogData = DialogData(
                "Confirm",
                "Do you want to restore the item back to waiting list?",
                "Yes",
                "No",
                ReserveBottomDialog.POSITIVE_NEGATIVE
            )
            val reserveAlertBottomDialog: ReserveAlertBottomDialog =
                ReserveAlertBottomDialog.newInstance(dialogData)
            reserveAlertBottomDialog.setCallback(object : ReserveAlertBottomDialog.AlertCallback {
                override fun onPositiveButtonClicked() {
                    // The confirm acts only for a history edit. After the call, the buttons stay
                    // disabled until the controller answers, for example through
                    // enableControlButtons or by closing the screen.
                    if (mEditFromHistory) {
                        mActivity.findViewById<RelativeLayout>(R.id.progressBar)
                            .setVisibility(View.VISIBLE)
                        hideSoftKeyBoardOnTabClicked(
                            mActivity.findViewById<AppCompatImageView>(R.id.guest_check)
                        )
                        val peoplecount = mPartySize
                        mUIController.handleSaveHistoryClick(
                            guestName,
                            guestPhno,
                            phcode,
                            peoplecount,
                            mGComment.getText().toString(),
                            mHrs,
                            mMins,
                            if (mSmoking.isChecked()) 1 else 0,
                            1,
                            mTableID,
                            mTableName,
                            mguestId,
                            if (mLowMusic.isChecked()) 1 else 0,
                            if (mFamily.isChecked()) 1 else 0,
                            -1,
                            mlocalId,
                            mEmailId,
                            mEvents.isChecked(),
                            procType,
                            seated_deleted_status,
                            procPremium,
                            loyalty,
                            easySearch,
                            easyMember,
                            points,
                            mTableSectionsId, mGender, mBirthdayValue, mKidsCount, mAdultCount,
                            mAnnivValue, vegCount, bookingSource, nationality, hni_check,
                            mSource,
                            mValetIdsList,
                            mCustomerIdentityView.getMemshipNo(),
                            mAgeGroupView.ageGroup,
                            mMFCountView.maleCount,
                            mMFCountView.femaleCount,
                            mCustomerTagView.getTags(),
                            mTagView.getTags()
                        )
                    }
                }

                // No and cancel both turn the three buttons back on.
                override fun onNegativeButtonClicked() {
                    mDelete.isEnabled = true
                    mCancel.isEnabled = true
                    mAddtoWaitingList.isEnabled = true
                }

                override fun onCancelButtonClicked() {
                    mDelete.isEnabled = true
                    mCancel.isEnabled = true
                    mAddtoWaitingList.isEnabled = true
                }
            })
            mActivity.showDialog(reserveAlertBottomDialog, "restore_alert_dialog")
        } else {
            ToastHelper.showFailToast(mActivity, R.string.time_exp)
            mAddtoWaitingList.isEnabled = true
            mDelete.isEnabled = true
        }
    }

    /**
     * Opens at the stored mHrs and mMins. 00:00 is refused and clears the field; otherwise minutes
     * below 10 are padded, so 1 and 5 show as "1:05".
     */
    protected fun showTimeDialog() {
        val CustomTimePickerDialog = CustomTimePickerDialog(
            mActivity, TimePickerDialog.OnTimeSetListener { timepicker, selectedHour, selectedMinute ->
            if (selectedHour == 0 && selectedMinute == 0) {
                ToastHelper.showFailToast(mActivity, "Kindly select high priority")
                mTimeText.setText("")
                return@OnTimeSetListener
            }
            mHrs = selectedHour
            mMins = selectedMinute
            if (mMins < 10) {
                mTimeText.setText("$selectedHour:0$selectedMinute")
            } else {
                mTimeText.setText("$selectedHour:$selectedMinute")
            }
        }, mHrs, mMins, true
        )
        CustomTimePickerDialog.setTitle("Select Estimated Time")
        CustomTimePickerDialog.show()
    }

    protected fun showCalenderDialog() {
        // Starts on today's date. The picker's month is zero-based, hence the + 1, and the text is
        // written as day-month-year.
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(
            mActivity,
            { view, year, monthOfYear, dayOfMonth ->
                mCalenderText.setText("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)
            }, year, month, day
        )
        datePickerDialog.show()
    }

    /**
     * Hides the keyboard using the view's window token; a null view does nothing.
     */
    private fun hideSoftKeyBoardOnTabClicked(v: View?) {
        if (v != null && mActivity != null) {
            val imm =
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0)
        }
    }


    /**
     * Loads an existing entry into the form and switches it into live-edit or history-edit mode;
     * most later behaviour reads the flags set here. The phone is written after the mode is set,
     * and mIsNumberEditable and blockSearchOnEdit then decide what the phone watcher does with it.
     */
    override fun fillUserDetails(mWaitingList: WaitingList, isEditFromHistory: Boolean) {
        // Stops the complete number written below from starting a guest lookup.
        blockSearchOnEdit = true
        mWaitingListItem = mWaitingList
        checkLoyaltyOffers(mWaitingList)

        mlocalId = mWaitingList.getLocalId()
        if (mWaitingList.getM_ID() != null)
            mguestId = mWaitingList.getM_ID()
        mSource = mWaitingList.getmSource()
        mGName.setText(mWaitingList.getmCustomerName())
        // A blank email, or one containing the text "null", leaves the field empty.
        if (mWaitingList.getmCustomerMail() != null && mWaitingList.getmCustomerMail().trim().isNotEmpty() && !mWaitingList.getmCustomerMail().contains("null")) {
            mGEmail.setText(mWaitingList.getmCustomerMail())
        }

        mEvents.isChecked=mWaitingList.getIsContactable()==1

        // The code comes from the application, not from the entry, and its length is used below to
        // cut the stored phone.
        val countryCode = FenviZaWaitApplication.getAppendedCountryCode()
        mCountryCode.setText(countryCode)
        mCountryCode.setSelection(countryCode.length)

        mGComment.setText(mWaitingList.getmComment())
        // A zero timestamp counts as no birthday. Date's getMonth is zero-based and getYear counts
        // from 1900, hence the + 1 and + 1900. With years disabled, the text is the day with a
        // suffix, followed by the month name.
        if (mWaitingList.getmBirthday() != null && mWaitingList.getmBirthday().time != 0L)
        {
            if(FenviZaWaitApplication.getInstance().isYearDisabled)
            {
                mBirthday.setText("" + mWaitingList.getmBirthday().date + InResturantUtility.getDayOfMonthSuffix(mWaitingList.getmBirthday().date) + " of " + DateFormatSymbols().months[mWaitingList.getmBirthday().month])
            }
            else
            {
                mBirthday.setText("" + mWaitingList.getmBirthday().date + "-" + (mWaitingList.getmBirthday().month + 1).toString() + "-" + (mWaitingList.getmBirthday().year + 1900).toString())
            }
            // Copied through a Calendar and stored through setBirthDayValue, which also updates
            // the "today" badge.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = mWaitingList.getmBirthday().time
            setBirthDayValue(calendar.time)
        }

        if (mWaitingList.getmAnnivDay() != null && mWaitingList.getmAnnivDay().time != 0L)
        {
            if(FenviZaWaitApplication.getInstance().isYearDisabled)
            {
                mAnnivDay.setText("" + mWaitingList.getmAnnivDay().date + InResturantUtility.getDayOfMonthSuffix(mWaitingList.getmAnnivDay().date) + " of " + DateFormatSymbols().months[mWaitingList.getmAnnivDay().month])
            }else
            {
                mAnnivDay.setText("" + mWaitingList.getmAnnivDay().date + "-" + (mWaitingList.getmAnnivDay().month + 1).toString() + "-" + (mWaitingList.getmAnnivDay().year + 1900).toString())
            }

            val calendarAnnv = Calendar.getInstance()
            calendarAnnv.timeInMillis = mWaitingList.getmAnnivDay().time
            setAnnivValue(calendarAnnv.time)
        }

        // The waiting-list toggle and its row are hidden during edits, but the entry's walk-in
        // type still sets the checkbox.
        mWaitingListType.visibility = View.GONE
        (mWaitingListType.parent as View).visibility = View.GONE
        mWaitingListType.isChecked = mWaitingList.getiWalkinType() == 1

        mVip.isChecked = mWaitingList.getiVip()==1
        mHniCheckBox.isChecked = mWaitingList.getHNI()==1

        // Clears any earlier table choice, then loads the entry's tables as parallel name and id
        // arrays.
        resetTableSelection()
        mTableID = InResturantUtility.convertStringToArray(mWaitingList.getTableId())
        mTableName = InResturantUtility.convertStringToArray(mWaitingList.getTableName())
        if(mWaitingList.getTableId() != null && mWaitingList.getTableId().isNotEmpty())
        {
            mAssignedTables.text = "Assigned: " + InResturantUtility.getStringFromArrayWithoutSemiColon(mTableName)
            mAssignedTables.visibility = View.VISIBLE
        }else
        {
            mAssignedTables.visibility = View.GONE
        }

        mHrs = mWaitingList.getmEsthrs()
        mMins = mWaitingList.getmEstMin()

        val min = mMins
        val hrs = mHrs
        // The time field shows total minutes, so 1 hour 35 gives "95". The field is then disabled.
        if (hrs > 0) {
            mTimeText.setText("" + (hrs * 60 + min))
        } else {
            mTimeText.setText("" + min)
        }
        mTimeText.isEnabled = false
        mPriority.isChecked = mWaitingList.getPriority() != 0

        val adultCount = mWaitingList.getmAdultsCount()

        // The position is the count minus one, and the list scrolls to the same position below.
        mGuestCountAdapter.setGuestCount(adultCount-1, true)

        mMFCountView.maleCount = mWaitingList.maleCount
        mMFCountView.femaleCount = mWaitingList.femaleCount
        mMFCountView.setTotalCount(mWaitingList.getmGroupCount())

        mAdultCountView.layoutManager?.scrollToPosition(adultCount-1)

        setKidsCount(mWaitingList.getmKidsCount())

        mVegCountEditTxt.setText(mWaitingList.getmVegCount().toString())

        mSmoking.isChecked = mWaitingList.getmSmokeValue() == 1

        mLowMusic.isChecked = mWaitingList.getLowMusicPref() == 1
        mFamily.isChecked = mWaitingList.getFamilyPref() == 1

        mAddtoWaitingList.setText(R.string.update)

        // History entries turn delete into Restore and may show redeem; live entries hide redeem
        // and set mEditMode.
        if(isEditFromHistory)
        {
            mEditFromHistory = true
            mDelete.text = "Restore"
            mGComment.setText(mWaitingList.getmComment())
            if(FenviZaWaitApplication.getInstance().isRedeemOptionEnabled)mRedeem.visibility = View.VISIBLE

            if (mWaitingList.getmSeatedTime() != null)
            {
                val dateFormat = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                // A time that does not parse leaves mSeatedTime unchanged.
                try {
                    mSeatedTime = dateFormat.parse(mWaitingList.getmSeatedTime())
                } catch (e: ParseException) {
                }
            }

        }else
        {
            mRedeem.visibility = View.GONE
            mEditMode = true
        }

        seated_deleted_status = mWaitingList.getStatus()

        mUIController.setWaitingListObject(mWaitingList)

        mDelete.visibility = View.VISIBLE

        val userSlotTime = Calendar.getInstance()
        if(mWaitingList.getmRegTime() != null)
        {
            userSlotTime.timeInMillis = mWaitingList.getmRegTime().time
        }
        val currentSlotTime = Calendar.getInstance()

        // A missing or non-numeric masking setting leaves days at -1, which turns masking off.
        val maskingDays = FenviZaWaitApplication.getInstance().getSharedPreferenceItem("configuredMaskingDays")
        var days = -1
        if (maskingDays != null && InResturantUtility.isNumberic(maskingDays)) {
            days = Integer.parseInt(maskingDays)
        }

        // Registration time minus now, in ms. Math.abs below counts either direction, so with days
        // at 2, an entry 3 days old exceeds 2 * 86,400,000 ms and is masked.
        val dateDiff = userSlotTime.timeInMillis - currentSlotTime.timeInMillis

        // The stored number begins with the dialling digits. With a code text of "+91" (length 3),
        // the first 2 characters are dropped.
        val phoneNumWithoutCountryCode = mWaitingList.getmPhonenumber().substring(countryCode.length-1, mWaitingList.getmPhonenumber().length)
        // Mask the phone number once the entry is older than the configured number of days
        if (FenviZaWaitApplication.getInstance().phoneNumberMaskPreferenceValue && days >= 0 && Math.abs(dateDiff) > days * 24L * 60 * 60 * 1000) {
            // Masked numbers use password input. mIsNumberEditable is true only around this
            // setText, so the watcher keeps the text now and empties it on the first real edit.
            mGPhno.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            mGPhno.setTransformationMethod(PasswordTransformationMethod.getInstance())
            mIsNumberEditable = true
            mGPhno.setText(phoneNumWithoutCountryCode)
            mIsNumberEditable = false
        } else {
            mGPhno.setTransformationMethod(null)
            mGPhno.setText(phoneNumWithoutCountryCode)
        }

        // Kept so that a save or restore with the same number sends these values again.
        oldEasySearch = mWaitingList.getEasySearch()
        oldEasyMember = mWaitingList.getEasyMember()
        oldPoints = mWaitingList.getmPoints()
        oldPhoneNumber = phoneNumWithoutCountryCode

        // The uneditable setting only stops the field from taking focus.
        if(FenviZaWaitApplication.getInstance().phoneNumberUneditablePreferenceValue)
        {
            mGPhno.isFocusable = false
        }
        else
        {
            mGPhno.isFocusable = true
        }

        // A stored "null" string counts as no section. A match in mSectionList preselects that row
        // for showSections.
        if (mWaitingList.getTableSection() != null && mWaitingList.getTableSection() != "null") {
            mTableSectionsId = mWaitingList.getTableSection()
            val mSectionListName = if (this::mSectionList.isInitialized) mSectionList else null
            if (mSectionListName != null) {
                for (i in mSectionListName.indices) {
                    if (mTableSectionsId == mSectionListName[i]) {
                        mSectionSelectedPosition = i
                    }
                }
            }
            mActivity.findViewById<TextView>(R.id.assignedSections_text).visibility = View.VISIBLE
            mActivity.findViewById<TextView>(R.id.assignedSections_text).text = "Assigned: " + mTableSectionsId
        }else
        {
            mActivity.findViewById<TextView>(R.id.assignedSections_text).visibility = View.GONE
        }

        // Called again now that the mode is known.
        setActionBarTitle()

        setActionButton()

        if(mEditMode == true || mEditFromHistory == true)
        {
            mActivity.findViewById<LinearLayout>(R.id.promoPrefLayout).visibility = View.GONE
        }
        // setGender maps the stored code onto the radio group.
        mGender = mWaitingList.getiGender()
        setGender()
        setBookingSource(mWaitingList)
        setNationality(mWaitingList.getNationality())

        // History entries that isHistoryDataEditable rejects get every action button disabled.
        if(mEditFromHistory)
        {
            if (!InResturantUtility.isHistoryDataEditable(mSeatedTime))
            {
                setEnabled(IHistoryUi.BUTTONS.ALL, false)
            }
        }

        // The withhold flag follows the edit-user-details setting, except that with PIN deletion
        // on it is false for restored live entries and for every history entry.
        if(mEditMode == true)
        {
            var enable = false
            if(FenviZaWaitApplication.getInstance().isDeletionOnPinEnabled)
            {
                if(mWaitingListItem.getRestored() == 1)
                {
                    enable = false
                }else
                {
                    enable = FenviZaWaitApplication.getInstance().isEditUserDetailsEnabled
                }
            }else
            {
                enable = FenviZaWaitApplication.getInstance().isEditUserDetailsEnabled
            }
            mUserDetailsContainerLayout.setWithholdTouchEventsFromChildren(enable)
        }
        if(mEditFromHistory)
        {
            var enable = false
            if(FenviZaWaitApplication.getInstance().isDeletionOnPinEnabled)
            {
                enable = false
            }else
            {
                enable = FenviZaWaitApplication.getInstance().isEditUserDetailsEnabled
            }
            mUserDetailsContainerLayout.setWithholdTouchEventsFromChildren(enable)
        }

        // Valet controls follow the valet setting, but history entries with status 3 hide them.
        if(mEditMode == true)
        {
            if(Preferences.isValetEnabled())
            {
                mAddValet.visibility = View.VISIBLE
                mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.VISIBLE
            }
            else
            {
                mAddValet.visibility = View.GONE
                mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
            }
        }
        else if(mEditFromHistory == true)
        {

            if(Preferences.isValetEnabled())
            {
                if(mWaitingListItem.getStatus() == 3)
                {
                    mAddValet.visibility = View.GONE
                    mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
                }
                else
                {
                    mAddValet.visibility = View.VISIBLE
                    mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.VISIBLE
                }

            }else
            {
                mAddValet.visibility = View.GONE
                mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
            }
        }
        else
        {
            mAddValet.visibility = View.GONE
            mActivity.findViewById<LinearLayout>(R.id.valet_identity_layout).visibility = View.GONE
        }

        // Existing valet details load in a background task; the membership number and age group
        // are set straight away.
        populateValetDetails(mWaitingList.getValetIds())
        mCustomerIdentityView.setMembershipNumber(mWaitingList.getMemshipNo())
        mAgeGroupView.setAgeGrp(mWaitingList.ageGroup)

        if (mEditMode == true || mEditFromHistory == true) {
            mActivity.findViewById<LinearLayout>(R.id.additional_guest_details).visibility = if (FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.ADDITIONAL_GUEST_DETAILS_ENABLED) == 1) View.VISIBLE else View.GONE
        } else {
            mActivity.findViewById<LinearLayout>(R.id.additional_guest_details).visibility = View.GONE
        }

        // The guest id goes into the first argument for history entries and into the second for
        // live ones.
        if(mEditFromHistory)
            mAddlDetailsView.initView(mguestId, "")
        else
            mAddlDetailsView.initView("", mguestId)
    }

    private fun setGender()
    {
        // Codes 0, 1 and 2 check male, female and others. Any other code checks -1, which
        // RadioGroup treats as clearing, and -1 clears the group explicitly.
        if(mGender != -1)
        {
            mGenderGroup.check(
                    when (mGender) {
                        0 -> com.app.inrestoreserveind.R.id.male
                        1 -> com.app.inrestoreserveind.R.id.female
                        2 -> com.app.inrestoreserveind.R.id.others
                        else -> -1
                    }
            )
        }else {
            mGenderGroup.clearCheck()
        }
    }

    private fun checkLoyaltyOffers(mWaitingListItem: WaitingList) {
        // The offer card and points appear only for a rewards member.
        if(mWaitingListItem.getEasyMember() == 1)
        {
            mLoyaltyOfferCard.visibility = View.VISIBLE
            mLoyaltyPoints.text = mWaitingListItem.getmPoints().toString()
        }
        else
        {
            mLoyaltyOfferCard.visibility = View.GONE
        }
    }

    private fun populateValetDetails(valetIdsVal: String) {
        // Runs on the thread pool executor, so it does not wait behind other tasks on the serial
        // executor.
        ValetDetailsTask(valetIdsVal, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Sets up the adapter and layout for the Valet Details section.
     */
    private fun initializeValetDetails() {
        //recyclerview setup
        mValetDetailsAdapter = ValetDetailsAdapter(ArrayList())
        // All valet views start hidden, and refreshValetDetailsLayout shows them once the adapter
        // has data. Removing a row also removes its id from mValetIdsList.
        mValetDetailsList.setHasFixedSize(true)
        mValetDetailsList.isNestedScrollingEnabled = false
        val drawable = mActivity.resources.getDrawable(R.drawable.divider_search_list_2x)
        val dividerItemDecoration = DividerItemDecoration(drawable)
        mValetDetailsList.addItemDecoration(dividerItemDecoration)
        mValetDetailsList.layoutManager = LinearLayoutManager(mActivity, RecyclerView
            .VERTICAL, false)
        mValetDetailsList.adapter = mValetDetailsAdapter
        mValetDetailsAdapter.mCallback = object : ValetDetailsAdapter.Callback {

            override fun onDataRemoved(id: String) {
                mValetIdsList.remove(id)
                refreshValetDetailsLayout()
            }

        }
        //setting up UI
        mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.valet_details_layout).visibility = View.GONE
        mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.valet_name_layout).visibility = View.GONE
        //list
        mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.valet_list).visibility = View.GONE
        mAddValetButton.visibility = View.GONE
    }

    /**
     * Storing either date re-runs checkBdayAnniv, so the badges match the new value.
     */
    fun setBirthDayValue(birthDayValue: Date?) {
        this.mBirthdayValue = birthDayValue
        checkBdayAnniv()

    }

    fun setAnnivValue(annivValue: Date?) {
        this.mAnnivValue = annivValue
        checkBdayAnniv()

    }

    /**
     * A date that compareDatesForBdayAnniv matches with today shows the badge and the "today"
     * icon. null hides the badge and restores the plain icon.
     */
    private fun checkBdayAnniv() {
        val birthDayValue = this.mBirthdayValue
        val annivValue = this.mAnnivValue
        if (birthDayValue != null) {
            val todayBday = InResturantUtility.compareDatesForBdayAnniv(Date(), birthDayValue)
            if (todayBday)
                mBdayToday.visibility = View.VISIBLE
            else
                mBdayToday.visibility = View.GONE
            mActivity.findViewById<AppCompatImageView>(R.id.bdayImg).setImageResource(
                if (InResturantUtility.compareDatesForBdayAnniv(Date(), birthDayValue) ||
                    todayBday
                ) R.drawable.ic_bday_today_vector else R.drawable.ic_bday_vector
            )
        } else {
            mActivity.findViewById<AppCompatImageView>(R.id.bdayImg).setImageResource(R.drawable.ic_bday_vector)
            mBdayToday.visibility = View.GONE
        }
        if (annivValue != null) {
            val todayAnniv =
                InResturantUtility.compareDatesForBdayAnniv(Date(), annivValue)
            if (todayAnniv)
                mAnniversaryToday.visibility = View.VISIBLE
            else
                mAnniversaryToday.visibility = View.GONE
            mActivity.findViewById<AppCompatImageView>(R.id.annivImg).setImageResource(
                if (InResturantUtility.compareDatesForBdayAnniv(Date(), annivValue) ||
                    todayAnniv
                ) R.drawable.ic_anniv_today_vector else R.drawable.ic_anniv_vector
            )
        } else {
            mActivity.findViewById<AppCompatImageView>(R.id.annivImg).setImageResource(R.drawable.ic_anniv_vector)
            mAnniversaryToday.visibility = View.GONE
        }
    }

    /**
     * Sets the Nationality view visibility.
     * The check runs in background; the layout is hidden when it fails
     * or when the list holds at most one value.
     */
    private fun setNationalityView() {
        // Waits for NationalityViewSetCheck. The spinner is shown only when that check passes and
        // there is more than the placeholder; it then preselects from the controller's entry. The
        // separators are refreshed in every case.
        mActivity.launch {
            val viewSet: Boolean = InResturantUtility.asyncTask(NationalityViewSetCheck(this@AddUserBaseUI)).await()
            if (!viewSet)
                mNationalityLyt.visibility = View.GONE
            else if (mNationalityValuesList.size <= 1) {
                mNationalityLyt.visibility = View.GONE
            } else {
                mNationalityLyt.visibility = View.VISIBLE
                mNationalityAdapter = ArrayAdapter(
                    mActivity,
                    R.layout.simple_spinner_item, mNationalityValuesList
                )
                mNationality.adapter = mNationalityAdapter
                setNationality(mUIController.getWaitingList()?.nationality)
            }
            refreshPrefLayouts()
        }
    }

    /**
     * Selects the Nationality if the list has that value; a null value selects the first entry.
     *
     * @param nationality
     */
    private fun setNationality(nationality: String?) {
        // The match ignores case and the first matching index is selected. A value that matches
        // nothing, or a blank value, leaves the selection alone; "indian" would select an entry
        // "Indian".
        if (nationality != null) {
            if (nationality.trim().isNotEmpty()) {
                val size = mNationalityValuesList.size - 1
                var q = 0
                var p: Int
                loop@ while (q <= size) {
                    p = q + 1
                    if (nationality.equals(mNationalityValuesList[q], ignoreCase = true)) {
                        mNationality.setSelection(q)
                        break@loop
                    }
                    if (p > size) break
                    q = p
                }
            }
        } else {
            mNationality.setSelection(0)
        }
    }

    /**
     * Sets the [WaitingList.getBookingSource] if available.
     *
     * @param item the [WaitingList] item
     */
    private fun setBookingSource(item: WaitingList?) {
        // A case-insensitive match takes the list's own spelling; otherwise the stored text is
        // shown as it is. An item "walk-in" against a list value "Walk-In" shows "Walk-In".
        if (item != null && item.bookingSource != null && item.bookingSource.trim().isNotEmpty()) {
            var isTextSet = false
            val size = mBookingSourcesList.size - 1
            var i = 0
            loop@ while (i <= size) {
                val j = i + 1
                if (item.bookingSource.equals(mBookingSourcesList[i], ignoreCase = true)) {
                    isTextSet = true
                    mBookingSource.setText(mBookingSourcesList[i])
                    break@loop
                }
                if (j > size) break
                i = j
            }

            if (!isTextSet) {
                mBookingSource.setText(item.bookingSource)
            }
        }
    }

    /**
     * Sets up the Country code view in a coroutine.
     *
     * @param iApplication the [FenviZaWaitApplication]
     */
    private fun initializeCountryCodeView(iApplication: FenviZaWaitApplication) {
        // Runs on the activity's coroutine scope. mCountryMap stays empty until
        // extractCountryNames runs, so the code checks fail until then.
        mActivity.launch {
            countryCodeViewCoroutine(iApplication)
        }
    }

    /**
     * Extracts the names from the [JSONArray].
     * Maps each formatted entry to its country code.
     *
     * @param countryArray the [JSONArray] holding the country codes
     * @return the ArrayList containing the values as "CountryName ( 91 )"
     */
    internal fun extractCountryNames(countryArray: JSONArray): ArrayList<String> {
        // A fresh map is built and then published whole, so it only ever holds the entries of the
        // latest array; an empty array returns an empty list and an empty map.
        val countryMap = HashMap<String, String>()
        val countryCodeData = ArrayList<String>()
        val arrayLength = countryArray.length()
        var i = 0
        if (arrayLength > 0) {
            var code: String?
            var name: String?
            while (i >= 0) {
                val j = i + 1
                try {
                    val jsonCountryObject = countryArray.getJSONObject(i)
                    name = jsonCountryObject.optString("name")
                    code = jsonCountryObject.optString("code")
                    // optString gives "" for a missing field. Every "+" is removed from the label,
                    // but the map keeps the raw code: name "X" and code "+44" give "X ( 44 )"
                    // mapped to "+44", which is the value the containsValue checks compare with
                    // the typed code.
                    val item = "$name ( $code )".replace("+", "")
                    countryMap[item] = code
                    countryCodeData.add(item)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (j >= arrayLength) {
                    break
                }
                i = j
            }
        }
        mCountryMap = countryMap
        return countryCodeData
    }

    /**
     * Sets up the Tags views for customer tags and waitlist tags.
     */
    private fun setTagsView() {
        // Tags load on the IO dispatcher and come back to the activity scope, and each view gets
        // its filtered list. In either edit mode the entry's stored tags are then marked, so
        // mWaitingListItem must already be set.
        mActivity.launch {
            val tagList = async(Dispatchers.IO) {
                loadTagsFromDb()
            }.await()
            // tag type 1 goes to the customer tags view, type 2 to the tags view
            val customTags = tagList.filter {
                it.tagType == 1
            }
            mCustomerTagView.initView(
                customTags as MutableList<Tag>,
                mActivity.findViewById(R.id.layout_customer_tags)
            )
            val reservationTags = tagList.filter {
                it.tagType == 2
            }
            mTagView.initView(reservationTags as MutableList<Tag>, mActivity.findViewById(R.id.layout_tags))
            if (mEditMode || mEditFromHistory) {
                mCustomerTagView.setTags(mWaitingListItem.getmCustomerTags())
                mTagView.setTags(mWaitingListItem.getmTags())
            }
        }
    }

    /**
     * Sets the Action Bar Title.
     */
    protected fun setActionBarTitle() {
        // Three titles: Add Walkin when neither edit flag is set, otherwise Edit Walkin or Edit
        // Walkin History.
        val actionBar = mActivity.supportActionBar
        actionBar?.setDisplayShowHomeEnabled(false)
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(false)
        val actionBarView = actionBar?.customView?.findViewById<View>(R.id.textView1) as TextView
        if (!mEditMode && !mEditFromHistory)
            actionBarView.text = "Add Walkin"
        else if (mEditMode) {
            actionBarView.text = "Edit Walkin"
        } else if (mEditFromHistory)
            actionBarView.text = "Edit Walkin History"
    }

    /**
     * Clears the form after a save: text fields, checkboxes, time, tables and found-guest state.
     * The waiting-list box is ticked again and mEditMode is cleared, while mEditFromHistory is
     * left for notifyUI. Clearing the phone also runs its watcher.
     */
    override fun resetFields() {
        mGName!!.setText("")
        mGEmail!!.setText("")
        mGPhno!!.setText("")
        mGComment!!.setText("")
        mBirthday.setText("")
        mAnnivDay.setText("")
        mSmoking.setChecked(false)
        mFamily.setChecked(false)
        mLowMusic.setChecked(false)
        mPriority.setChecked(false)
        mVegCountEditTxt!!.setText("0")
        mTimeText!!.setText("")
        mHrs = 0
        mMins = 0
        if (FenviZaWaitConstants.isSpaApp) {
            mAssignTableTxt!!.setText(R.string.select_stylist)
        } else if (FenviZaWaitConstants.isHotel) {
            mAssignTableTxt!!.setText(R.string.select_rooms)
        } else {
            mAssignTableTxt!!.setText(" Table")
        }
        mEvents.setChecked(false)
        mWaitingListType.setChecked(true)
        mVip.setChecked(false)
        mHniCheckBox.setChecked(false)
        mAddtoWaitingList.setText(R.string.addToWaitList)
        mEditMode = false
        // An isPrefFetched value of 2 hides the estimated time row here.
        if (FenviZaWaitApplication.getInstance().getSharedPreference("isPrefFetched") == 2) {
            mActivity.findViewById<View>(R.id.estTimeView).visibility = View.GONE
        } else {
            mActivity.findViewById<View>(R.id.estTimeView).visibility = View.VISIBLE
        }
        smoking_value = false
        mEditMode = false
        mlocalId = ""
        mguestId = ""
        mTableName = null
        mTableID = null
        userDetailList = null
        userinfo = false
        mGuestCheck.visibility = View.VISIBLE
        mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
        mGuestCheck.setImageResource(R.drawable.ic_search_vector)
        mTimeText.isEnabled = true
        mBookingSource!!.setText("")
        mGenderGroup.check(0)
    }

    /**
     * A restartTime update is ignored. An empty name list clears the selection. Otherwise the
     * names fill the label, and the ids replace mTableID only when the id list is non-empty.
     */
    override fun handleTableUpdation(
        mtableName: ArrayList<String>?,
        mtableId: ArrayList<String>?,
        restartTime: Boolean
    ) {

        if (restartTime) return

        if (mtableName != null) {
            if (mtableName.size == 0) {
                resetTableSelection()
                return
            }
            mTableName = mtableName.toTypedArray()
            mAssignTableTxt.setText(R.string.select_tables)
            mAssignedTables!!.text = "Assigned: " + InResturantUtility.getStringFromArrayWithoutSemiColon(
                mTableName)
            mAssignedTables!!.visibility = View.VISIBLE
        }
        if (mtableId != null && mtableId.size > 0) {
            mTableID = mtableId.toTypedArray()
        }
    }

    /**
     * Clears both arrays and restores the build's prompt. It is called by fillUserDetails and by
     * the waiting-list toggle.
     */
    private fun resetTableSelection() {

        mTableID = null
        mTableName = null
        if (FenviZaWaitConstants.isSpaApp) {
            mAssignTableTxt.setText(R.string.select_stylist)
        } else if (FenviZaWaitConstants.isHotel) {
            mAssignTableTxt.setText(R.string.select_rooms)
        } else {
            mAssignTableTxt.setText(R.string.select_tables)
        }
        mAssignedTables!!.visibility = View.GONE
    }

    /**
     * Occupied tables go to updateTableStatus with 2, and only when there are any; unoccupied
     * tables always go with 3.
     */
    override fun handleHistoryTableUpdation(
        unOccupiedTables: ArrayList<String>,
        occupiedTables: ArrayList<String>?
    ) {

        if (occupiedTables != null && occupiedTables.size > 0) {
            mUIController.updateTableStatus(occupiedTables, 2)
        }
        mUIController.updateTableStatus(unOccupiedTables, 3)
    }

    /**
     * Edits close at once; a new walk-in asks first through alertCancel.
     */
    override fun onBackPressed() {
        hideSoftKeyBoardOnTabClicked(mActivity.findViewById<AppCompatImageView>(R.id.guest_check))
        if (mEditMode || mEditFromHistory) {
            DatabaseNotifier.getInstance().unRegisterAddWatingList()
            mActivity.finish()
        } else {
            alertCancel()
        }
    }

    override fun onUserInfo(
        isFromInternet: Boolean,
        isFound: Boolean,
        userDetails: UserDetails?
    ) {

        // A found guest fills the form through the search helper. A birthday or anniversary that
        // is null, the text "null" or blank becomes no date.
        if (isFound) {
            val bday = userDetails?.bday
            val anniv = userDetails?.anniv
            if (this::mSearchByNameHelper.isInitialized) mSearchByNameHelper!!.fillUserDetails(userDetails, false)
            if (!(bday == null || bday.equals("null", ignoreCase = true))) {
                if (!bday.trim { it <= ' ' }.isEmpty()) {
                    setBirthDayValue(userDetails?.bdate)
                } else {
                    setBirthDayValue(null)
                }
            } else {
                setBirthDayValue(null)
            }
            if (!(anniv == null || anniv.equals("null", ignoreCase = true))) {
                if (!anniv.trim { it <= ' ' }.isEmpty()) {
                    setAnnivValue(userDetails?.annivDate)
                } else {
                    setAnnivValue(null)
                }
            } else {
                setAnnivValue(null)
            }

            // The extra fields are copied only for a migrated restaurant answering from local
            // data.
            if (FenviZaWaitApplication.getInstance().isRestaurantMigrated && !isFromInternet) {
                mAgeGroupView!!.setAgeGrp(userDetails?.agegrp)
                mBookingSource!!.setText(userDetails?.companyName)
                mBookingSource!!.setSelection(mBookingSource!!.text.length)
                setNationality(userDetails?.nationality)
                if (userDetails?.custTags != null) {
                    mCustomerTagView!!.setTags(InResturantUtility.convertArrayListToString(userDetails.custTags))
                }
            }
            // Setting userinfo to true turns the check button into the timeline button.
            userinfo = true
            mGuestCheck.setImageResource(R.drawable.ic_timeline_vector)
        } else {
            // When the guest is not found, the helper's fields are reset and mGender goes back to
            // -1; migrated local answers also clear the extra fields.
            if (this::mSearchByNameHelper.isInitialized) mSearchByNameHelper!!.resetDetails()
            mGender = -1
            if (FenviZaWaitApplication.getInstance().isRestaurantMigrated && !isFromInternet) {
                mAgeGroupView!!.setAgeGrp("")
                mBookingSource!!.editableText.clear()
                mNationality.setSelection(0)
                mCustomerTagView!!.setTags("")
            }
        }
        mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
        mGuestCheck.visibility = View.VISIBLE
        if (userDetails != null && FenviZaWaitApplication.getInstance().isRestaurantMigrated && !isFromInternet)mCustomerIdentityView!!.onCustomerIdentityResponse(
            userDetails.customerIdentity)
        // Any answer sets easySearch to 1. easyMember is 1 only for a guest found online, and
        // points are -1 when none are known.
        easySearch = 1
        easyMember = if ((isFromInternet && isFound)) {
            1
        } else {
            0
        }
        points = if (userDetails != null && userDetails.points != -1) userDetails.points else -1
    }

    override fun setTableSection(mTabelSection: Array<String>?) {
        // A null or empty array hides the section picker and leaves mSectionList unset.
        if (mTabelSection != null && mTabelSection.isNotEmpty()) {
            mSectionList = mTabelSection
        } else {
            mTableSection.visibility = View.GONE
        }
    }

    override fun passIntent(data: Intent) {
        table_data = data
    }

    override fun getTableIntent(): Intent? {
        return table_data
    }

    /**
     * Turns delete, cancel and add back on; the restore confirm leaves them disabled until this
     * runs or the screen closes.
     */
    override fun enableControlButtons() {
        mDelete!!.isEnabled = true
        mCancel!!.isEnabled = true
        mAddtoWaitingList!!.isEnabled = true
    }

    /**
     * Hours from total minutes; a negative value is made positive first. 95 gives 1, 45 gives 0,
     * exactly 60 gives 1 through the last branch, and -90 gives 1.
     */
    private fun calculateEstimatedTimeInHours(tableWaitingTime: Int): Int {
        if (tableWaitingTime < 0) {
            return (-tableWaitingTime) / 60
        } else if (tableWaitingTime >= 0 && tableWaitingTime < 60) {
            return 0
        } else if (tableWaitingTime > 60) {
            return tableWaitingTime / 60
        } else {
            return 1
        }
    }

    /**
     * Minutes left after the hours from calculateEstimatedTimeInHours: 95 gives 35, 45 gives 45,
     * 60 gives 0 and -90 gives 30.
     */
    private fun calculateEstimatedTimeInMins(tableWaitingTime: Int): Int {
        val hours: Int
        var tableWaitingTime = tableWaitingTime
        if (tableWaitingTime < 0) {
            tableWaitingTime = -tableWaitingTime
            hours = tableWaitingTime / 60
        } else if (tableWaitingTime >= 0 && tableWaitingTime < 60) {
            return tableWaitingTime
        } else {
            if (tableWaitingTime > 60) {
                hours = tableWaitingTime / 60
            } else {
                return 0
            }
        }
        return tableWaitingTime - hours * 60
    }

    /**
     * true shows the estimated time row and false hides it.
     */
    fun showEstimatedView(isTable: Boolean) {
        if (!isTable) {
            mActivity.findViewById<View>(R.id.estTimeView).visibility = View.GONE
        } else {
            mActivity.findViewById<View>(R.id.estTimeView).visibility = View.VISIBLE
        }
    }

    /**
     * Rewards answer. It fills phone, email and name, and shows "not found" hints for a missing
     * email or name.
     */
    override fun onDataReceived(
        mobile: String?,
        email: String?,
        fname: String?,
        lname: String?,
        loyaltyID: String?
    ) {

        if (mActivity == null) return
        if (mobile != null && mobile.isNotEmpty()) {
            // Writing the phone runs its watcher, which sets userinfo to false and may start a
            // lookup when the number is exactly mDigits long. userinfo and the icon are set again
            // further down, after this.
            mGPhno!!.setText(mobile)
        }
        if (email != null && email.isNotEmpty()) {
            mGEmail!!.setText(email)
        } else {
            mGEmail!!.editableText.clear()
            mGEmail!!.hint = "Email Not Found"
        }
        // First and last names are joined with a space, and either one alone is used as it is.
        if (fname != null && fname.isNotEmpty() && lname != null && lname.isNotEmpty()) {
            mGName!!.setText("$fname $lname")
        } else if (fname != null && fname.isNotEmpty()) {
            mGName!!.setText(fname)
        } else if (lname != null && lname.isNotEmpty()) {
            mGName!!.setText(lname)
        } else {
            mGName!!.editableText.clear()
            mGName!!.hint = "User Not Found"
        }
        userinfo = true
        mGuestCheck.visibility = View.VISIBLE
        mActivity.findViewById<ProgressBar>(R.id.phone_progress).visibility = View.GONE
        mGuestCheck.setImageResource(R.drawable.ic_timeline_vector)
        // loyalty is 0 only when every field came back null; a save with rewards enabled still
        // overwrites it with 3.
        if((mobile == null) && (email == null) && (fname == null)
            && (lname == null) && (loyaltyID == null)){

            loyalty = 0
        } else loyalty = 1

    }

    /**
     * Sets the adult count, the male and female total, and the field. Writing the field makes the
     * adult watcher call the adapter with guestCount - 1.
     */
    override fun setGuestCount(guestCount: Int) {
        mAdultCount = guestCount
        mMFCountView!!.setTotalCount(guestCount, true)
        if (mAdultCountEditTxt != null) {
            mAdultCountEditTxt!!.setText(guestCount.toString())
            mAdultCountEditTxt!!.setSelection(mAdultCountEditTxt!!.text.toString().length)
        }
    }

    /**
     * The kids watcher also writes mKidsCount, so the two stay equal.
     */
    override fun setKidsCount(kidsCount: Int) {
        mKidsCount = kidsCount
        if (mKidsCountEditTxt != null) {
            mKidsCountEditTxt!!.setText(kidsCount.toString())
            mKidsCountEditTxt!!.setSelection(kidsCount.toString().length)
        }
    }

    /**
     * Click handler for the form's ids. The birthday and anniversary fields open the calendar with
     * an anniversary flag, the promo and waiting-list rows toggle their checkboxes, and the
     * section and valet rows run their own checks.
     */
    override fun onClick(v: View) {
        when (v.id) {
            ReserveR.id.bdayView -> InResturantUtility.showCustomCalendarDialog(mActivity, mBirthdayValue, false, object : CalendarCallback {
                override fun returnDate(calendar: Date) {
                    setBirthDayValue(calendar)
                }

                override fun returnText(date: String) {
                    mBirthday.text = date
                }

                override fun onError() {}
            })
            ReserveR.id.guestuserBirthday -> InResturantUtility.showCustomCalendarDialog(mActivity, mBirthdayValue, false, object : CalendarCallback {
                override fun returnDate(calendar: Date) {
                    setBirthDayValue(calendar)
                }

                override fun returnText(date: String) {
                    mBirthday.text = date
                }

                override fun onError() {}
            })
            ReserveR.id.annivView -> InResturantUtility.showCustomCalendarDialog(mActivity, mAnnivValue, true, object : CalendarCallback {
                override fun returnDate(calendar: Date) {
                    setAnnivValue(calendar)
                }

                override fun returnText(date: String) {
                    mAnnivDay.text = date
                }

                override fun onError() {}
            })
            ReserveR.id.selectAnnivTextView -> InResturantUtility.showCustomCalendarDialog(mActivity, mAnnivValue, true, object : CalendarCallback {
                override fun returnDate(calendar: Date) {
                    setAnnivValue(calendar)
                }

                override fun returnText(date: String) {
                    mAnnivDay.text = date
                }

                override fun onError() {}
            })
            R.id.promoTxt1 -> {
                hideSoftKeyBoardOnTabClicked(v)
                mEvents.setChecked(!mEvents.isChecked())
            }
            R.id.waitringlistcheckLayout -> {
                hideSoftKeyBoardOnTabClicked(v)
                mWaitingListType.setChecked(!mWaitingListType.isChecked())
            }
            ReserveR.id.assignSectionView -> {
                if (FenviZaWaitApplication.getInstance().isTorqusEnabled && mEditFromHistory) {
                    ToastHelper.showFailToast(mActivity,
                        mActivity.resources.getString(R.string.torqus_table_section_disabled_error))
                } else {
                    showSections()
                }
            }

            ReserveR.id.add_valet_button -> {
                // Disabled until showValetDialog, showValetDetails or onShowValetErrorResponse
                // turns it back on. With no details loaded and none fetched yet, it fetches them
                // for the loaded entry first; otherwise the dialog opens.
                mAddValetButton.isEnabled = false
                if (mValetDetailsAdapter.mData.size == 0 && !isValetDetailsFetched) {
                    mUIController.getValetDetails(mWaitingListItem.valetIds)
                } else {
                    showValetDialog()
                }

            }

            ReserveR.id.customer_identity_layout_button -> mCustomerIdentityView!!.onIDButtonClick()

            ReserveR.id.add_valet_layout_button -> {
                // A fetch is made only when online, with valet ids but no loaded details, during
                // an edit, and before any earlier fetch. The dialog opens in every case, and
                // showValetDialog turns this row back on.
                mAddValet.isEnabled = false
                if (NetworkTools.isNetworkConnected() && mValetIdsList.size > 0 && mValetDetailsAdapter.mData.size == 0 && (mEditFromHistory || mEditMode) && !isValetDetailsFetched) {
                    mUIController.getValetDetails(mWaitingListItem.valetIds)
                }

                showValetDialog()
            }

            else -> {
            }
        }
    }

    /**
     * Posted so that isShown is read after layout. The top checkbox row is hidden when none of its
     * rows is showing; isShown is also false when an ancestor is hidden.
     */
    private fun setCheckBoxLayoutVisibility() {
        this@AddUserBaseUI.mHniLyt.post {
            if (!this@AddUserBaseUI.mActivity.findViewById<View>(R.id.waitringlistcheckLayout).isShown &&
                    !this@AddUserBaseUI.mVipLayout.isShown &&
                    !this@AddUserBaseUI.mActivity.findViewById<View>(R.id.waitringlistcheckLayout).isShown &&
                    !this@AddUserBaseUI.mHniLyt.isShown && !this@AddUserBaseUI.mPriorityLayout.isShown) {
                this@AddUserBaseUI.mActivity.findViewById<View>(R.id.topcheckbox).visibility = View.GONE
            }
        }
    }

    /**
     * A car lookup answer is passed on only while the valet dialog is open.
     */
    override fun addValetDetails(valet: Valet?) {
        if (this.mValetDialog.isShowing) {
            this.mValetDialog.onOtpValidationResponse(valet)
        }
    }

    /**
     * Builds a new dialog on every call. validateOtp sends the code to the controller, and its
     * answer comes back through addValetDetails.
     */
    private fun showValetDialog() {
        this.mValetDialog = ValetDialog(mActivity as Activity)
        this.mValetDialog.setCallback(object : ValetDialog.ValetDialogCallback {
            override fun validateOtp(otp: String) {
                mUIController.getCarDetails(otp)
            }

            override fun addValetDetail(data: Valet) {
                // The phone loses its dialling digits: with "+91", the first 2 characters are
                // dropped.
                data.mCustomerPhone = data.mCustomerPhone.substring(FenviZaWaitApplication.getAppendedCountryCode().length - 1)
                if (mValetIdsList.isNotEmpty() && mValetDetailsAdapter.mData.isEmpty() && (mEditFromHistory || mEditMode) && !isValetDetailsFetched) {
                    mUIController.getValetDetails(mWaitingListItem.valetIds)
                }

                // A new walk-in takes the valet's phone and name only into fields that are still
                // blank.
                if (!mEditFromHistory && !mEditMode) {
                    if (mGPhno.text.toString().trim { it <= ' ' }.isEmpty()) {
                        mGPhno.setText(data.mCustomerPhone)
                        mGPhno.setSelection(mGPhno.text.length)
                    }

                    if (mGName.text.toString().trim { it <= ' ' }.isEmpty()) {
                        mGName.setText(data.mCustomerName)
                        mGName.setSelection(mGName.text.length)
                    }
                }

                // A valet id already in the list is refused with a toast, and nothing is added.
                if (mValetDetailsAdapter.mData.isNotEmpty()) {
                    for (i in 0 until mValetDetailsAdapter.mData.size) {
                        if (data.mValetId == (mValetDetailsAdapter.mData[i] as Valet).mValetId) {
                            ToastHelper.showFailToast(mActivity as Activity, mActivity.resources.getString(R.string.duplicate_valet_details))
                            return
                        }
                    }
                }

                mValetDetailsAdapter.addData(data)
                mValetIdsList.add(data.mValetId)

                // Half a second later the form scrolls to the bottom, where the new row is.
                mAddWaitingListParent.postDelayed({
                    mAddWaitingListParent.fullScroll(View.FOCUS_DOWN)
                }, 500)

                refreshValetDetailsLayout()
            }
        })

        if (!this@AddUserBaseUI.mValetDialog.isShowing) {
            this@AddUserBaseUI.mValetDialog.show()
        }

        // Both valet buttons come back once the dialog is up.
        mAddValet.isEnabled = true
        mAddValetButton.isEnabled = true

    }

    /**
     * A non-null list marks the details as fetched, rebuilds mValetIdsList and appends each valet
     * with its dialling digits cut off. The add button is hidden when valets are off, or for a
     * history entry with status 3. A null list only turns the button back on.
     */
    override fun showValetDetails(arrayList: ArrayList<Valet>?) {
        mAddValetButton.isEnabled = true

        val countryCode = FenviZaWaitApplication.getAppendedCountryCode()
        if (arrayList != null) {
            isValetDetailsFetched = true
            mValetIdsList.clear()
            for (i in 0..arrayList.size - 1) {
                val mValetDetails = Valet()
                mValetDetails.mValetId = arrayList[i].mValetId
                mValetDetails.mCarNumber = arrayList[i].mCarNumber
                mValetDetails.mCustomerName = arrayList[i].mCustomerName
                mValetDetails.mCustomerPhone = arrayList[i].mCustomerPhone.substring(countryCode.length - 1)

                mValetIdsList.add(mValetDetails.mValetId)
                mValetDetailsAdapter.addData(mValetDetails)

            }

            mAddValetButton.text = mActivity.resources.getString(R.string.add_valet_text)
            mAddValetButton.visibility = if (Preferences.isValetEnabled())
                if (mEditFromHistory)
                    if (mWaitingListItem.status == 3) View.GONE else View.VISIBLE
                else View.VISIBLE
            else View.GONE

        }

        refreshValetDetailsLayout()
    }

    /**
     * Error answers are passed on only while the dialog is open.
     */
    override fun onValetErrorResponse() {
        if (this.mValetDialog.isShowing) {
            this.mValetDialog.onValetErrorResponse()
        }
    }

    override fun onShowValetErrorResponse() {
        mAddValetButton.isEnabled = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        mCustomerIdentityView.onPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Valet rows are shown only when the adapter has data. The adapter mode is 1 only for a
     * history entry with status 3, and 0 otherwise.
     */
    private fun refreshValetDetailsLayout() {
        mAddValetButton.text = mActivity.resources.getString(R.string.add_valet_text)

        if (mValetDetailsAdapter.mData.isNotEmpty()) {
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.valet_details_layout).visibility = View.VISIBLE
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.valet_name_layout).visibility = View.VISIBLE
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.valet_list).visibility = View.VISIBLE
            mAddValetButton.visibility = if (Preferences.isValetEnabled())
                if (mEditFromHistory)
                    if (mWaitingListItem.status == 3) View.GONE else View.VISIBLE
                else View.VISIBLE
            else View.GONE
        } else {
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.valet_details_layout).visibility = View.GONE
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.valet_name_layout).visibility = View.GONE
            mActivity.findViewById<View>(com.app.inrestoreserveind.R.id.valet_list).visibility = View.GONE
            mAddValetButton.visibility = View.GONE
        }

        mValetDetailsAdapter.mMode = if (mEditFromHistory) if (mWaitingListItem.status == 3) 1 else 0 else 0
    }

    /**
     * Time dialog whose minute spinner steps by TIME_PICKER_INTERVAL. The constructor gives the
     * superclass the minute divided by the interval, the spinner shows only multiples of it, and
     * onClick multiplies the picked index back: with 15, minute 30 opens at index 2, and index 2
     * returns 30.
     */
    inner class CustomTimePickerDialog : TimePickerDialog {

        private lateinit var timePicker: TimePicker
        private val callback: OnTimeSetListener?

        @Suppress("DEPRECATION")
        constructor(context: Context, callBack: OnTimeSetListener?, hourOfDay: Int, minute: Int,
                    is24HourView: Boolean) : super(context, callBack, hourOfDay,
                minute / (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 1 else TIME_PICKER_INTERVAL),
                is24HourView) {
            // Kept for onClick, which calls it directly instead of going through the superclass.
            this.callback = callBack

            // From Lollipop on the minute is picked whole, so this form's interval becomes 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TIME_PICKER_INTERVAL = 1
            }
        }

        @Suppress("DEPRECATION")
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (callback != null) {
                // Clearing focus commits a value still being typed into a spinner before it is
                // read.
                timePicker.clearFocus()
                callback.onTimeSet(timePicker, timePicker.currentHour,
                        timePicker.currentMinute * TIME_PICKER_INTERVAL)
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()

            try {
                // The picker and its minute spinner are found by reflection through the platform's
                // internal id class. If that fails, the trace is printed and the stock spinner
                // stays.
                val classForID = Class.forName("com.android.internal.R\$id")
                val timePickerField = classForID.getField("timePicker")
                // get the TimePicker
                this.timePicker = findViewById<View>(timePickerField.getInt(null)) as TimePicker

                val minuteField = classForID.getField("minute")

                val minuteSpinner = this.timePicker
                        .findViewById<View>(minuteField.getInt(null)) as NumberPicker
                minuteSpinner.minValue = 0
                // With interval 15 the spinner runs from 0 to 3 and shows "00", "15", "30" and
                // "45"; with 1 it shows "00" to "59".
                minuteSpinner.maxValue = 60 / TIME_PICKER_INTERVAL - 1

                val displayedValues = ArrayList<String>()
                for (i in 0..59 step TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i))
                }
                minuteSpinner.displayedValues = displayedValues.toTypedArray()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onStop() {
            //prevent to call onTimeSet again from super class,
            //we uses custom 'onClick' instead
        }
    }
}
