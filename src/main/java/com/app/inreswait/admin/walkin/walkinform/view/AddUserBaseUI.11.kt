package com.app.inreswait.admin.walkin.walkinform.view

import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.searchbyname.view.DividerItemDecoration
import com.app.inreswait.admin.common.tag.TagView
import com.app.inreswait.admin.easyrewards.IEasyRewardsListener
import com.app.inreswait.admin.valet.ValetDetailsAdapter
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList
import com.app.inreswait.roomdatabase.entity.Tag
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

class AddUserBaseUI : IAddUserUI, IEasyRewardsListener {

    private lateinit var mWaitingListItem: WaitingList
    private lateinit var mTagView: TagView
    private lateinit var mCustomerTagView: TagView

    private var mAnnivValue: Date? = null
    private var mBirthdayValue: Date? = null
    protected var mEditMode: Boolean = false
    protected var mEditFromHistory: Boolean = false
    private lateinit var mAnniversaryToday: TextView
    private lateinit var mBdayToday: TextView
    private var mNationalityAdapter: ArrayAdapter<*>? = null
    protected var mValetIdsList: ArrayList<String> = ArrayList()
    internal val mCountryMap: HashMap<String, String> = HashMap()
    private lateinit var mValetDetailsAdapter: ValetDetailsAdapter
    private val mBookingSourcesList: ArrayList<String> = ArrayList()
    private val mNationalityValuesList: ArrayList<String> = ArrayList()
    /**
     * Sets up the adapter and layout for the Valet Details section.
     */
    private fun initializeValetDetails() {
        //recyclerview setup
        mValetDetailsAdapter = ValetDetailsAdapter(ArrayList())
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
                // The id is removed before the refresh, so the layout reflects the shortened list.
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

    fun setBirthDayValue(birthDayValue: Date?) {
        this.mBirthdayValue = birthDayValue
        checkBdayAnniv()

    }

    fun setAnnivValue(annivValue: Date?) {
        this.mAnnivValue = annivValue
        checkBdayAnniv()

    }

    private fun checkBdayAnniv() {
        val birthDayValue = this.mBirthdayValue
        val annivValue = this.mAnnivValue
        // A null date hides the "today" label and resets the icon, so a cleared date leaves no
        // stale indicator.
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
        mActivity.launch {
            // The check runs off the main thread, and await suspends this coroutine without
            // blocking the UI.
            val viewSet: Boolean = InResturantUtility.asyncTask(isViewSet(this@AddUserBaseUI)).await()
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
            // This runs in every branch, so the preference layouts are refreshed whether or not
            // nationality is shown.
            refreshPrefLayouts()
        }
    }

    /**
     * Selects the Nationality if the list has that value; a null value selects the first entry.
     *
     * @param nationality
     */
    private fun setNationality(nationality: String?) {
        if (nationality != null) {
            // A blank nationality, or one not in the list, leaves the current selection unchanged.
            if (nationality.trim().isNotEmpty()) {
                val size = mNationalityValuesList.size - 1
                var q = 0
                var p: Int
                loop@ while (q <= size) {
                    p = q + 1
                    // The match ignores case, and the first matching entry wins.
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
        // A null item or a null or blank booking source leaves the field untouched.
        if (item != null && item.bookingSource != null && item.bookingSource.trim().isNotEmpty()) {
            var isTextSet = false
            val size = mBookingSourcesList.size - 1
            var i = 0
            loop@ while (i <= size) {
                val j = i + 1
                // On a case-insensitive match the list's own spelling is shown; otherwise the
                // stored value is shown as it is.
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
        mActivity.launch {
            countryCodeViewCoroutine(iApplication, this@AddUserBaseUI)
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
        // The map is cleared first, so it only ever holds the entries of the latest array; an
        // empty array returns an empty list and an empty map.
        mCountryMap.clear()
        val countryCodeData = ArrayList<String>()
        val arrayLength = countryArray.length()
        var i = 0
        if (arrayLength > 0) {
            var code: String?
            var name: String?
            while (i >= 0) {
                val j = i + 1
                try {
                    // An entry that fails to parse is logged and skipped, and the loop still goes
                    // on to the remaining entries.
                    val jsonCountryObject = countryArray.getJSONObject(i)
                    name = jsonCountryObject.optString("name")
                    code = jsonCountryObject.optString("code")
                    // Only the display text loses the plus sign, while the map value keeps the raw
                    // code: name "India", code "+91" gives the key "India ( 91 )" mapped to "+91".
                    val item = "$name ( $code )".replace("+", "")
                    // Two entries with the same display text share one map key, so the later code
                    // wins, but the list still holds both items.
                    mCountryMap[item] = code
                    countryCodeData.add(item)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The loop stops after index length - 1, so it reads each index once.
                if (j >= arrayLength) {
                    break
                }
                i = j
            }
        }
        return countryCodeData
    }

    /**
     * Sets up the Tags views for customer tags and waitlist tags.
     */
    private fun setTagsView() {
        mActivity.launch {
            // The tag query runs on the IO dispatcher, and filtering and view setup resume on the
            // coroutine's own context.
            val tagList = async(Dispatchers.IO) {
                mAppDatabase.tagDAO().tagsLoader(
                    getSourceKey(mWaitingListItem),
                    SelectionConstants.SCR_ADD_NEW_USER
                )
            }.await()
            // tag type 1 goes to the customer tags view, type 2 to the tags view
            val customTags = tagList.filter {
                // Tags whose type is neither 1 nor 2 are shown in neither view.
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
            // Saved tags are applied only after both views are initialized with their full tag
            // lists.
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
        val actionBar = mActivity.supportActionBar
        actionBar?.setDisplayShowHomeEnabled(false)
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(false)
        // The cast requires a custom action bar view holding textView1; if either is missing, it
        // throws.
        val actionBarView = actionBar?.customView?.findViewById<View>(R.id.textView1) as TextView
        if (!mEditMode && !mEditFromHistory)
            actionBarView.text = "Add Walkin"
        else if (mEditMode) {
            actionBarView.text = "Edit Walkin"
        } else if (mEditFromHistory)
            actionBarView.text = "Edit Walkin History"
    }

}
