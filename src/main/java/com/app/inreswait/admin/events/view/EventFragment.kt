package com.app.inreswait.admin.events.view

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.SwipeRefreshLayout
import com.app.inreswait.admin.common.ThemeUtils
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.sectionadapter.SectionedRecyclerViewAdapter
import com.app.inreswait.admin.events.controller.EventsController
import com.app.inreswait.admin.events.model.Events
import com.app.inreswait.admin.events.model.IEventUpdateMessage
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import java.util.Calendar
import java.util.Collections
import java.util.Observable
import java.util.Observer

/**
 * A fragment showing the list of events, split into upcoming and past sections.
 *
 * The [OnListFragmentInteractionListener] is taken from the [EventsController].
 */
class EventFragment : Fragment(), Observer {

    /**
     * Rebuilt from scratch on every refreshView call. It holds the upcoming section under
     * FUTURE_EVENTS_TAG and, only while expanded, the past section under PAST_EVENTS_TAG.
     */
    private lateinit var mAdapter: SectionedRecyclerViewAdapter
    private lateinit var mEmpty: TextView
    private lateinit var mProgressBar: RelativeLayout
    /**
     * Set in onAttach from EventsController's eventView. All data loading and observer
     * registration go through it, and a null value makes the fragment remove itself.
     */
    private var mListener: OnListFragmentInteractionListener? = null
    private lateinit var mPrevEventsBtn: ImageView
    private lateinit var mTopControls: RelativeLayout
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var mSearchView: SearchView

    /**
     * Both lists are cleared and refilled by updateLists. The same list objects are handed to the
     * sections, so they must be refilled before refreshView or showPastEvents builds a section
     * from them.
     */
    internal var mFutureEvents = ArrayList<Events>()
    internal var mPastEvents = ArrayList<Events>()
    private lateinit var recyclerView:RecyclerView
    /**
     * The last full sorted list received in update. Search filters this list, and showDefaultList
     * rebuilds the sections from it, so clearing a query never needs a new fetch.
     */
    private var eventList = ArrayList<Events>()
    /**
     * The last query typed. It is reapplied after each list update so the filter survives a
     * reload, and stopSearch resets it to empty.
     */
    private var mSearchString = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
       // Registers this fragment as an observer of the listener. If the controller has no
       // eventView, the fragment removes itself instead.
       setListener(EventsController.getInstance().eventView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null listener means setListener already queued this fragment's removal, so no data is
        // requested.
        if (mListener == null) {
            return
        }
        // The server is used only when sync is off and a network is available. Otherwise the local
        // database is read; for example, with sync on, the database is used even when online.
        if (!FenviZaWaitApplication.getInstance().isSyncEnabled && InResturantUtility.isNetworkAvailable()) {
            mListener!!.getDataFromServer()
        } else {
         mListener!!.fetchEventListFromDB()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_event_list, container, false)
    }

    private fun setSearchView() {
       mSearchView = requireView().findViewById(R.id.search)
        // Submit and every text change both run search, so the list is filtered on each keystroke.
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                search(query)
                return true
            }

            /*
         * Called while typing the search string
        */
            override fun onQueryTextChange(newText: String): Boolean {
                search(newText)
                return true
            }
        })

        /*
      * If search View is cleared, reset list.
     */
        mSearchView.setOnCloseListener {
            // Returning false lets SearchView run its default close handling after the list is
            // reset to all events.
            stopSearch()
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViews()
    }

    private fun initializeViews() {
        // Supplies the theme colours applied to the top controls and content background below.
        val utils = ThemeUtils(activity as Context?)

         recyclerView = requireView().findViewById(R.id.list)
        mProgressBar = requireView().findViewById<RelativeLayout>(com.app.inrestoreserveind.R.id.progressBar)
        mEmpty = requireView().findViewById<TextView>(R.id.empty_text)
        mPrevEventsBtn = requireView().findViewById<ImageView>(R.id.previouseventsbtn)

        mPrevEventsBtn.setOnClickListener(View.OnClickListener { togglePastEventsDisplay() })

        mTopControls = requireView().findViewById<RelativeLayout>(R.id.top_controls)
         swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        mTopControls.setBackgroundColor(utils.topControlDimmedBg)
        requireView().findViewById<View>(R.id.contentview).setBackgroundColor(utils.iForegroundColor)
        setSearchView()

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener {
            // Collapses an open search box before reloading.
            clearSearchView()
            if (!FenviZaWaitApplication.getInstance().isSyncEnabled) {
                if (InResturantUtility.isNetworkAvailable()) {
                    mListener!!.getDataFromServer()
                } else {
                    ToastHelper.showFailToast(
                        FenviZaWaitApplication.getInstance(),
                        R.string.could_not_connect
                    )
                    android.os.Handler().postDelayed({ swipeContainer.isRefreshing = false }, 100)
                }
            } else {
                // With sync enabled, pull-to-refresh never contacts the server and only shows the
                // not-allowed message.
                InResturantUtility.operationNotAllowedMessage()
                android.os.Handler().postDelayed({ swipeContainer.isRefreshing = false }, 100)
            }
        }

    }

    /*
	* Called while clicking on MORE/LESS button in Event list.
	*/
    private fun togglePastEventsDisplay() {
        if (mAdapter != null) {
            // The button's visibility tells which state the list is in. A visible button means
            // past events are collapsed, so they are expanded; otherwise they are collapsed again.
            if (mPrevEventsBtn.isShown) {
                showPastEvents()
            } else {
                hidePastEvents()
            }
        }
    }

    /*
   * Hide list of past events.
   */
    private fun hidePastEvents() {
        // Brings back the expand button and drops the past section. The empty text returns only
        // when there are also no upcoming events.
        mPrevEventsBtn.visibility = View.VISIBLE
        mAdapter.removeSection(EventSections.PAST_EVENTS_TAG)
        mAdapter.notifyDataSetChanged()
        if (mFutureEvents.isEmpty())
            mEmpty.visibility = View.VISIBLE
    }

    /*
    * Show list of past events.
    */
    private fun showPastEvents() {
        // Hides the button and adds the past section backed by mPastEvents. The empty text is
        // hidden because the past rows now fill the list.
        mPrevEventsBtn.visibility = View.GONE
        mAdapter.addSection(
            EventSections.PAST_EVENTS_TAG,
            EventSections(EventSections.PAST_EVENTS, mPastEvents, mListener)
        )
        mAdapter.notifyDataSetChanged()
        mEmpty.visibility = View.GONE
    }

    private fun  refreshView() {
            // A fresh adapter never contains the past section, so past events always start
            // collapsed after a rebuild. For example, with 0 upcoming and 3 past events, the empty
            // text and the expand button are both visible.
            mAdapter = SectionedRecyclerViewAdapter()

        if (!mFutureEvents.isEmpty()) {
            mAdapter.addSection(
                EventSections.FUTURE_EVENTS_TAG,
                EventSections(EventSections.FUTURE_EVENTS, mFutureEvents, mListener)
            )
            mEmpty.visibility = View.GONE
        } else {
            mEmpty.visibility = View.VISIBLE
            mAdapter.removeSection(EventSections.FUTURE_EVENTS_TAG)
        }
        recyclerView.layoutManager = LinearLayoutManager(context);
        recyclerView.adapter = mAdapter
        if (mPastEvents.isEmpty()) {
            // The expand button appears only when there are past events to expand.
            mPrevEventsBtn.visibility = View.GONE
        } else {
            mPrevEventsBtn.visibility = View.VISIBLE
        }
        }

    /*
   * Categories Events in future and past list.
   */
    private fun updateLists(events: ArrayList<Events>?) {
        // Each event is sorted into exactly one list, keeping the input order. A null input leaves
        // both lists empty.
        var mEvent: Events
        mFutureEvents.clear()
        mPastEvents.clear()
        if (events != null) {
            // The current time is read once, so every event is compared against the same instant.
            val mCurrentDate = Calendar.getInstance()
            mCurrentDate.timeInMillis = System.currentTimeMillis()
            val mCTime = mCurrentDate.time

            for (i in events.indices) {
                mEvent = events[i]
                // Events whose status is the string "false" are left out of both lists.
                if ("false" == mEvent.status) {
                    continue
                }
                /*
            * Mark as upcoming and add not expired events to upcoming event list.
            */if (EventsController.isEventActive(mEvent, mCTime)) {
                    // The isUpcoming flag is written onto the event object itself, so it changes
                    // the instance held in eventList too.
                    mEvent.isUpcoming = true
                    mFutureEvents.add(mEvent)
                } else {
                    mEvent.isUpcoming = false
                    mPastEvents.add(mEvent)
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (mListener != null) {
            // Undoes the registration made in setListener so the detached fragment stops receiving
            // updates.
            mListener!!.removeDataChangeObserver(this)
        }
    }

    /**
     * Notify Adapter on Event data changes
     * @param observable
     * @param data
     */
    override fun update(observable: Observable, data: Any) {

        // The message's what field selects the case, and any id other than the three handled ones
        // is ignored.
        val msg = data as Message
        val msgId = msg.what
        if (msgId == IEventUpdateMessage.EVENT_LIST_UPDATED) {
            mProgressBar.visibility = View.GONE
            swipeContainer.isRefreshing = false
            // For a list update, the spinner and refresh indicator stop, and the list is sorted in
            // place by Events.compareTo. It is then stored as eventList, split into the two lists,
            // and the view is rebuilt.
            val list = msg.obj as ArrayList<Events>
            Collections.sort(list) { o1, o2 -> o1.compareTo(o2) }
            eventList = list
            updateLists(list)
                refreshView()
            //If search is active SearchView still contain the un cleared text. Then its necessary to refresh the list based
            // on the particular query text.
            if(!TextUtils.isEmpty(mSearchString))
                // Runs after refreshView and rebuilds the view once more with only the matches, so
                // an active filter is kept.
                search(mSearchString)
        } else if (msgId == IEventUpdateMessage.EVENT_FETCH_ERROR) {
            mProgressBar.visibility = View.GONE
            swipeContainer.isRefreshing = false
            ToastHelper.showFailToast(
                FenviZaWaitApplication.getInstance(),
                R.string.error_while_fetching_data
            )
        } else if (msgId == IEventUpdateMessage.EVENT_SYNC_DONE) {
            (activity as FenviZaWaitTabActivity).updateOnSyncSuccess(
                FenviZaWaitConstants.SYNC_LIVE_EVENTS,
                null
            )
        }
    }

    /*
* Called while tapping on Header.
*/
    fun onHeaderClick(itemViewType: Int) {
        // Only the past-events header toggles the list; other header types do nothing.
        if (itemViewType == EventSections.PAST_EVENTS) {
            togglePastEventsDisplay()
        }
    }

    private fun setListener(listener: EventBaseUI?) {
        // A null listener queues a transaction that removes this fragment and skips observer
        // registration, which is why onActivityCreated checks for null.
        mListener = listener as OnListFragmentInteractionListener?
        if (mListener == null) {
         activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
            return
        }
        mListener!!.addDataChangeObserver(this)
    }

    /*
 * Search for the given query text and perform tasks.
*/
    fun search(query: String) {
        /*
     * Run only when the view exists and the event list is available.
	*/
        mSearchString = query
        // The query is stored before this check, so even when no view exists yet, the next list
        // update applies it.
        if (eventList != null && null != view) {
            /*
         * If query string is empty then reset list.
        */if (query.isEmpty()) {
                // An empty query restores the full list with past events collapsed.
                showDefaultList()
                return
            }
            val searchedList = ArrayList<Events>()
            val searchQuery = query.toLowerCase()
            var tempEvent: Events
            for (i in eventList.indices) {
                tempEvent = eventList[i]
                // The match is a case-insensitive substring test on the event name. For example,
                // "gala" matches "Spring Gala Dinner".
                if (tempEvent.name.toLowerCase().contains(searchQuery)) {
                    searchedList.add(tempEvent)
                }
            }
            /*
         * Categories Events in future and past list.
        */
            updateLists(searchedList)

            /*
         * Create a new mAdapter using these list and refresh the view.
        */
            refreshView()
            /*
         * Show list of past events.
        */
            if (mPastEvents.isNotEmpty()) {
                // Matching past events are expanded at once so search results are not hidden
                // behind the button.
                showPastEvents()
            }
        }
    }

    private fun showDefaultList() {
        /*
     * Categories Events in future and past list.
    */
        updateLists(eventList)
        /*
     * Create a new mAdapter using these list and refresh the view.
	*/
        refreshView()
    }

    private fun clearSearchView() {
        if (mSearchView != null) {
            // Acts only when the search box is expanded. It drops focus, collapses the action view
            // and iconifies it.
            if (!mSearchView.isIconified()) {
                mSearchView.clearFocus()
                mSearchView.onActionViewCollapsed()
                mSearchView.setIconified(true)
            }
        }
    }
    fun stopSearch() {
        // Clearing the query first keeps later list updates from filtering again.
        mSearchString = ""
        showDefaultList()
    }
    /**
     * Callbacks between this fragment and the component that provides
     * and updates the event data.
     */
    interface OnListFragmentInteractionListener {
        /**
         * Invoked with the event the user selects from the list.
         */
        fun onListFragmentInteraction(item: Events)
        fun onHeaderClick(itemViewType: Int)

        /*
         * Observer methods to notify user of Event info changes in activity.
         */
        fun addDataChangeObserver(observer: Observer)
        /**
         * Called from onDetach to pair with the addDataChangeObserver call made in setListener.
         * Update messages arrive through the Observer's update method.
         */
        fun removeDataChangeObserver(observer: Observer)
        /*
        * Fetch Event list from data base.
        */
        fun fetchEventListFromDB()
        /*
        * Fetch Event list from server.
       */

        fun getDataFromServer()
    }

    companion object {

        private const val ARG_COLUMN_COUNT = "column-count"

        /**
         * Creates the fragment with an argument bundle that holds 1 under ARG_COLUMN_COUNT.
         */
        fun newInstance(): EventFragment {
            val fragment = EventFragment()
            val args = Bundle()
            args.putInt(ARG_COLUMN_COUNT, 1)
            fragment.arguments = args
            return fragment
        }
    }
}
