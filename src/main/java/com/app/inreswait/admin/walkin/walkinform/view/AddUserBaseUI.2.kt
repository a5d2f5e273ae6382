package com.app.inreswait.admin.walkin.walkinform.view

import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.ThemeUtils
import com.app.inreswait.admin.easyrewards.EasyRewardsRequest
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.walkin.walkinform.controller.IAddUserController
import com.app.inreswait.roomdatabase.model.TagViewModel

/**
 * Registers itself as the Easy Rewards callback in onCreate, so rewards results are delivered back
 * to this object.
 */
class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {

    /**
     * Each lateinit view must be assigned before it is first read; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mAddValet: LinearLayout // container of add valet button
    protected lateinit var mAddValetButton: Button //valet button
    protected lateinit var mAssignTable: LinearLayout
    protected lateinit var mAssignedTables: TextView // assign table name
    protected lateinit var mNationality: Spinner
    protected lateinit var mFamily: CheckBox
    protected lateinit var mGuestCheck: AppCompatImageView
    protected lateinit var mHniCheckBox: CheckBox
    protected lateinit var mLowMusic: CheckBox
    protected lateinit var mSmoking: CheckBox
    protected lateinit var mVipLayout: RelativeLayout
    protected lateinit var mHniLyt: RelativeLayout
    protected lateinit var mPriorityLayout: RelativeLayout
    protected lateinit var mBookingSource: AutoCompleteTextView
    protected lateinit var mValetDetailsList: RecyclerView
    protected lateinit var mAssignTableTxt: TextView
    protected var mEditFromHistory = false
    protected var smoking_value = false
    protected var mEditMode = false
    protected var mHrs = 0
    protected var mMins = 0
    protected var mIsNumberEditable = false
    protected var loyalty = 0
    protected var easySearch = 0
    protected var easyMember = 0
    /**
     * Points start at -1 while the other counters start at 0; oldPoints starts the same way, so a
     * fresh form has matching old and current values.
     */
    protected var points = -1
    protected var oldEasySearch = 0
    protected var oldEasyMember = 0
    protected var oldPoints = -1
    protected var oldPhoneNumber = ""

    internal lateinit var mTagViewModel: TagViewModel;
    protected lateinit var mNationalityLyt :LinearLayout

    private lateinit var mTheme: ThemeUtils

    /**
     * Needs attachController to have run first, because the theme and the rewards request both
     * read mActivity.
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
        // Only stores the references; onCreate reads mActivity, so call this before it.
        mUIController = adduserController
        mActivity = activity
    }
}
