package com.app.inreswait.admin.walkin.walkinform.view

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.ThemeUtils
import com.app.inreswait.admin.common.addlguestdetails.AdditionalGuestDetailsView
import com.app.inreswait.admin.common.agegroup.AgeGroupView
import com.app.inreswait.admin.common.agegroup.MaleFemaleCountView
import com.app.inreswait.admin.common.dialog.FenvizaDialog
import com.app.inreswait.admin.common.identity.CustomerIdentityView
import com.app.inreswait.admin.common.inputforms.CustomLinearLayout
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.reservation.reservationlist.view.RLGCAdapter
import com.app.inreswait.admin.valet.ValetDetailsAdapter
import com.app.inreswait.admin.valet.ValetDialog
import com.app.inreswait.admin.walkin.walkinform.controller.IAddUserController
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import com.app.inreswait.roomdatabase.model.TagViewModel
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

// Holds the shared view references, the walk-in form state, and accessors for the form widgets.
class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {
    /**
     * Every lateinit field here throws UninitializedPropertyAccessException if read before it is
     * assigned, so the views must be bound before any accessor or listener touches them.
     */
    protected lateinit var mActivity: ReserveActivity

    internal lateinit var mTagViewModel: TagViewModel
    protected lateinit var mUIController: IAddUserController
    protected lateinit var mAddWaitingListParent: NestedScrollView
    protected lateinit var mAddtoWaitingList: TextView
    protected lateinit var mCalenderText: EditText

    protected lateinit var mTableSection: LinearLayout
    protected lateinit var mAssignTable: LinearLayout
    protected lateinit var mAssignedTables: TextView
    protected lateinit var mAdultCountEditTxt: EditText
    protected lateinit var mVegCountEditTxt: EditText
    protected lateinit var mKidsCountEditTxt: EditText
    protected lateinit var mAddValet: LinearLayout
    private lateinit var mTagView: TagView
    /**
     * Nullable, unlike mTagView, so every use has to handle null.
     */
    private var mCustomerTagView: TagView? = null
    protected lateinit var mValetDetailsList: RecyclerView
    protected lateinit var mAnnivDay: TextView
    protected lateinit var mBirthday: TextView
    protected lateinit var mAddValetButton: Button
    protected lateinit var mGName: EditText
    protected lateinit var mGPhno: EditText
    protected lateinit var mCountryCode: AutoCompleteTextView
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
    protected lateinit var mSectionList: Array<String>
    /**
     * Starts at 0, the first position, until a selection is recorded.
     */
    private var mSectionSelectedPosition = 0

    private var mTheme: ThemeUtils? = null

    protected lateinit var mCancel: TextView
    protected lateinit var mDelete: TextView

    protected lateinit var mLoyaltyOfferCard: View
    protected lateinit var mRedeem: TextView
    protected lateinit var mLoyaltyPoints: TextView

    /**
     * Public and mutable, so code outside this class can replace or change the list.
     */
    var mValetIdsList = arrayListOf<String>()
    private var mDialog: FenvizaDialog? = null
    protected lateinit var mBookingSource: AutoCompleteTextView
    private var mBookingSourceAdapter: ArrayAdapter<*>? = null
    private val mBookingSourcesList = arrayListOf<String>()
    private var mSource: Int = 0
    protected lateinit var mTimeText: EditText

    private var mIsNumberEditable: Boolean = false
    protected val mCountryMap = HashMap<String, String>()

    /**
     * Starts as the time this object is built, not the time the guest is seated.
     */
    private var mSeatedTime = Date()
    private var mguestId: String = ""
    private var mLayoutManager: LinearLayoutManager? = null
    protected lateinit var mWaitingListCtnr: LinearLayout
    private var mCustomerIdentityView: CustomerIdentityView? = null
    private var mWaitingListItem: WaitingList? = null
    private var mlocalId: String? = null
    /**
     * Starts at -1 until a gender is set.
     */
    private var mGender: Int = -1
    protected var mBirthdayValue: Date? = null
    protected var mAnnivValue: Date? = null
    /**
     * Starts at 2, so an untouched form carries an adult count of 2.
     */
    private var mAdultCount: Int = 2
    protected lateinit var mAssignTableTxt: TextView
    private var mAgeGroupView: AgeGroupView? = null
    private var mMFCountView: MaleFemaleCountView? = null

    private var userDetailList : ArrayList<UserDetails>? =null
    protected lateinit var mNationality: Spinner
    private var mNationalityAdapter: ArrayAdapter<*>? = null
    protected lateinit var mNationalityLyt: LinearLayout
    private val mNationalityValuesList = arrayListOf<String>()

    private var mDigits: Int = 100
    protected lateinit var mSmoking: CheckBox
    protected lateinit var mEvents: CheckBox
    protected lateinit var mLowMusic: CheckBox
    private var mBdayToday: TextView? = null
    private var mAnniversaryToday: TextView? = null
    protected lateinit var mGuestCountAdapter: RLGCAdapter

    private var blockSearchOnEdit: Boolean = false

    private var easyMember = 0
    private var easySearch = 0
    /**
     * The old values are kept beside the current ones. Both pairs start at 0, so they match until
     * one side changes.
     */
    private var oldEasyMember = 0
    private var oldEasySearch = 0

    /**
     * Both start at -1 rather than 0, so they match each other but differ from a real balance of
     * 0.
     */
    private var oldPoints = -1
    private var points = -1

    private var oldPhoneNumber: String = ""

    private var mChildCountEnabled: Int = 0
    private var mVegCountEnabled: Int = 0
    private var mEmailEnabled: Int = 0

    private var mSearchByNameHelper: SearchByNameHelper? = null

    private var mEditMode: Boolean = false
    private var smoking_value: Boolean = false
    private var loyalty: Int = 0
    private var mTableName: Array<String>? = null
    private var mTableID: Array<String>? = null
    private var mTableSectionsId: String? = null

    private var isValetDetailsFetched: Boolean = false

    private var bookingSourcesContainer: View? = null

    private var mAddlDetailsView: AdditionalGuestDetailsView? = null

    private var mKidsCount = 0

    private var mValetDetailsAdapter: ValetDetailsAdapter? = null
    private var mValetDialog: ValetDialog? = null

    /**
     * Hours and minutes both start at 0.
     */
    private var mHrs = 0
    private var mMins = 0

    // Seated/deleted status used when editing a walk-in; starts as 1
    private var seated_deleted_status = 1

    /**
     * Starts false; plain edit mode is tracked separately in mEditMode.
     */
    private var mEditFromHistory: Boolean = false

    private var userinfo = false
    private var table_data: Intent? = null

    private var mUserDetailsContainerLayout: CustomLinearLayout? = null

    /**
     * The backing field is private, so this getter is the only way to read it from outside. It
     * returns null until the setter stores an Intent.
     */
    fun getTable_data(): Intent? {
        return table_data
    }

    /**
     * Stores the reference as given, and null is allowed. Later changes to that Intent show up
     * through the getter.
     */
    fun setTable_data(table_data: Intent?) {
        this.table_data = table_data
    }


    /**
     * It lives in the companion object, so one value is shared by every instance.
     */
    companion object {
        /**
         * It is a var, so a write from anywhere changes it for all forms.
         */
        var TIME_PICKER_INTERVAL = 15
    }
}
