/*
 * Shows one event's header card and guest list, loaded off the main thread from the event id in
 * the launching intent. onCreate binds the views and the action bar, then starts
 * getEventFromDBAsync, whose onPostExecute colours the header through bindView and
 * updateViewColor, builds the EventDetailsAdapter and only then installs the touch listeners. The
 * menu's search view sends trimmed text to the adapter, which calls back through showEmptyMessage
 * and onGuestListClicked. The mGuestListEmpty flag gates searching and the hiding of the empty
 * message, and every exit passes through finish, which sets the result code.
 */
package com.app.inreswait.admin.events.view

import android.app.SearchManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.ReserveActivity
import com.app.inreswait.admin.common.inputforms.FormUtils
import com.app.inreswait.admin.events.controller.EventsController
import com.app.inreswait.admin.events.data.EventsContract
import com.app.inreswait.admin.events.model.Events
import com.app.inreswait.admin.events.model.Guest
import java.util.Calendar

/**
 * Also implements the adapter's callback interface, so the adapter can toggle the empty message
 * and report guest taps back to this screen.
 */
class EventDetailsActivity : ReserveActivity(), EventDetailsAdapter.IGuestDetailsCallback {

    private var container: View? = null
    /**
     * The lateinit views are assigned in onCreate before the load starts, so bindView and
     * updateViewColor can use them without null checks.
     */
    lateinit var title: TextView
    lateinit var venue: TextView
    lateinit var date: TextView
    lateinit var time: TextView
    private var details: TextView? = null
    lateinit var guestCount: TextView
    private var cardView: CardView? = null
    private var emptyText: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var progressBar: View? = null
    private var mAdapter: EventDetailsAdapter? = null
    /**
     * Set to true only when the loaded guest list is null or empty; it then blocks search and
     * keeps the empty message visible when the search view collapses.
     */
    private var mGuestListEmpty: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor()
        setContentView(R.layout.activity_event_details)
        container = findViewById(R.id.parent_layout)
        title = findViewById(R.id.title)
        venue = findViewById(R.id.venue)
        date = findViewById(R.id.date)
        time = findViewById(R.id.time)
        details = findViewById(R.id.details)
        guestCount = findViewById(R.id.guest_count)
        cardView = findViewById(R.id.cardview)
        emptyText = findViewById(R.id.empty_text)
        progressBar = findViewById(com.app.inrestoreserveind.R.id.progressBar)

        createActionBar()
        // A missing extra becomes an empty id rather than null, so the lookup still runs.
        val eventID = intent.getStringExtra(EventsContract.EventsEntry._ID)
        getEventFromDBAsync(eventID?:"")

    }

    override fun onResume() {
        super.onResume()
        // Keeps the application-wide foreground flag in step with this screen: true while resumed,
        // false once paused.
        FenviZaWaitApplication.getInstance().setUiInForeground(true)
    }

    override fun onPause() {
        super.onPause()
        FenviZaWaitApplication.getInstance().setUiInForeground(false)
    }


    /**
     * The lookup runs in doInBackground; all view work waits for onPostExecute on the main thread.
     */
    fun getEventFromDBAsync(eventId: String) {
        object : AsyncTask<Void, Void, Events?>() {
            override fun doInBackground(vararg params: Void): Events? {
                return EventsController.getInstance().getEventDetails(eventId).get(0)
            }

            override fun onPostExecute(event: Events?) {
                val context = this@EventDetailsActivity ?: return
                // Without an event there is nothing to show, so the screen closes; finish still
                // sets the result code.
                if(event == null){
                    context.finish()
                    return
                }
                val todayCal = Calendar.getInstance()
                todayCal.timeInMillis = System.currentTimeMillis()
                val today = todayCal.time

                // Upcoming is judged against the current time here, while the adapter below gets
                // the same check with a null date argument.
                event.isUpcoming = EventsController.isEventActive(event, today)
                context.bindView(event)
                context.mRecyclerView = context.findViewById(R.id.guest_list)
                context.mRecyclerView!!.setHasFixedSize(true)
                context.mRecyclerView!!.layoutManager = LinearLayoutManager(context)
                val guestList = event.guestList
                context.mAdapter = EventDetailsAdapter(event.guestList,
                        context, EventsController.isEventActive(event, null))
                // The adapter is still attached when the list is empty, but the flag and message
                // are set so search becomes a no-op.
                if (guestList == null || guestList.isEmpty()) {
                    context.mGuestListEmpty = true
                    context.showEmptyMessage(true)
                    context.emptyText!!.text = "Guest list is empty!"
                }
                context.mRecyclerView!!.adapter = context.mAdapter
                progressBar!!.visibility = View.GONE
                context.mAdapter!!.setEventID(eventId)
                // Must run last: setListeners dereferences mRecyclerView, which is only assigned
                // earlier in this method.
                context.setListeners()
            }
        }.execute()
    }

    /**
     * Sets the listeners and callbacks
     *
     */
    internal fun setListeners() {
        // Both listeners hide the keyboard on the first touch and return false, so the touch is
        // not consumed and scrolling and clicks still work.
        container!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN)
                FormUtils.hideSoftKeyboard(container)
            false
        }
        mRecyclerView!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN)
                FormUtils.hideSoftKeyboard(mRecyclerView)
            false
        }
    }


    internal fun bindView(event: Events) {
        title.text = event.name
        venue.text = event.venue
        val strDate = EventsController.getDateToDisplay(event.date)
        date.text = "Date: " + strDate
        time.text = "Time: " + event.startTime!!
        // A null guest list counts as zero guests, e.g. "Guests: 0".
        val guestCountVal = if (event.guestList != null) event.guestList.size else 0
        guestCount.text = "Guests: " + guestCountVal

        details!!.setOnClickListener {
            // Any dialog already shown under the same tag is removed in the same transaction, so
            // repeated taps leave only one dialog; show commits the transaction, and the
            // back-stack entry lets Back close it.
            val ft = fragmentManager.beginTransaction()
            val prev = fragmentManager.findFragmentByTag("eventdetails")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val eventDetailsDialog = EventsDetailsDialog.newInstance(7, event)
            eventDetailsDialog.show(ft, "eventdetails")
        }
        updateViewColor(event)
    }

    /**
     * Picks one of three colour schemes: today's, upcoming or previous.
     */
    private fun updateViewColor(event: Events) {
        val today = DateUtils.isToday(event.date)
        val whiteColor = ContextCompat.getColor(applicationContext, R.color.white)
        val textDarkColor = ContextCompat.getColor(applicationContext, R.color.text_dark)
        val textLightColor = ContextCompat.getColor(applicationContext, R.color.text_light)
        val todayColor = ContextCompat.getColor(applicationContext, R.color.event_today)
        val upcomingColor = ContextCompat.getColor(applicationContext, R.color.event_upcoming)
        val previousColor = ContextCompat.getColor(applicationContext, R.color.event_previous)
        val eventInfoBgColor = ContextCompat.getColor(applicationContext, R.color.event_info_bg)
        val eventDetailsBgPrevious = ContextCompat.getColor(applicationContext, R.color.eventinfo_previous)
        val eventDetailsBgUpcoming = ContextCompat.getColor(applicationContext, R.color.eventinfo_upcoming)

        // Both conditions are needed: an event dated today but not upcoming falls through to the
        // previous-event colours, as does any past-dated event.
        if (today && event.isUpcoming) {
            cardView!!.setCardBackgroundColor(todayColor)
            title.setTextColor(whiteColor)
            venue.setTextColor(whiteColor)
            guestCount.setTextColor(whiteColor)
            date.setTextColor(whiteColor)
            time.setTextColor(whiteColor)
            (time.parent as View).setBackgroundColor(eventInfoBgColor)
        } else {
            if (event.isUpcoming) {
                (time.parent as View).setBackgroundColor(eventDetailsBgUpcoming)
                cardView!!.setCardBackgroundColor(upcomingColor)
            } else {
                (time.parent as View).setBackgroundColor(eventDetailsBgPrevious)
                cardView!!.setCardBackgroundColor(previousColor)
            }
            // The two non-today schemes differ only in backgrounds; they share the dark title and
            // light text colours.
            title.setTextColor(textDarkColor)
            venue.setTextColor(textLightColor)
            guestCount.setTextColor(textLightColor)
            date.setTextColor(textLightColor)
            time.setTextColor(textLightColor)
        }
    }

    /**
     * Does nothing when the theme gives no action bar, and then the title setup is skipped too.
     */
    protected fun createActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            val fenviZaWaitApplicationInstance = FenviZaWaitApplication.getInstance()
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setCustomView(layoutInflater.inflate(R.layout.event_details_actionbar, null))
            actionBar.setDisplayShowCustomEnabled(true)
            // The stored preference must be a string Color.parseColor accepts, such as "#RRGGBB",
            // or parseColor throws.
            actionBar.setBackgroundDrawable(ColorDrawable(Color.parseColor(fenviZaWaitApplicationInstance.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR))))

            setActionBarTitle()
        }
    }


    /**
     * Depends on the custom view set in createActionBar, its only caller, being present.
     */
    protected fun setActionBarTitle() {
        val actionBar = supportActionBar
        val title = actionBar!!.customView.findViewById<View>(R.id.title) as TextView
        title.text = "CONFIRM GUEST"
        title.setTextColor(Color.parseColor(FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR)))
        title.setTypeface(null, Typeface.BOLD)
        // This asset font replaces the bold default typeface set on the line before.
        title.typeface = Typeface.createFromAsset(assets, "Montserrat-Bold.ttf")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.event_details_menu, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = menu.findItem(R.id.search).actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.requestFocusFromTouch()
        searchView.isFocusable = true
        // Submit and each keystroke both filter the adapter, after surrounding whitespace is
        // trimmed.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                search(query.trim ())
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                search(newText.trim ())
                return true
            }
        })
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
                object : MenuItemCompat.OnActionExpandListener {
                    override fun onMenuItemActionExpand(item: MenuItem): Boolean {

                        return true
                    }

                    // Collapsing hides any empty message the adapter showed for a filter with no
                    // matches, unless the list itself is empty, where the message must stay.
                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        if (!mGuestListEmpty)
                            showEmptyMessage(false)

                        return true
                    }
                })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.search).isVisible = true
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The keyboard is hidden before closing, and the item is still passed on to the
            // superclass afterwards.
            android.R.id.home -> {
                if (mRecyclerView != null)
                    FormUtils.hideSoftKeyboard(mRecyclerView)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * When the list is empty the query is dropped instead of filtering an empty adapter.
     */
    private fun search(query: String) {
        if (mGuestListEmpty)
            return

        mAdapter!!.onQueryTextChange(query)
    }

    /**
     * The guest's status change goes to EventsController together with the event id the adapter
     * was given.
     */
    override fun onGuestListClicked(guest: Guest, eventID: String) {
        EventsController.getInstance().onGuestReservationStatusChange(guest, eventID)
        FormUtils.hideSoftKeyboard(mRecyclerView)
    }

    /**
     * Called from onPostExecute, from the search collapse handler and from the adapter through the
     * callback interface.
     */
    override fun showEmptyMessage(show: Boolean) {
        if (show) {
            emptyText!!.visibility = View.VISIBLE
        } else {
            emptyText!!.visibility = View.GONE
        }
    }

    override fun finish() {
        // Every close returns the same result code, whether or not a guest's status changed.
        setResult(FenviZaWaitConstants.RESPONSE_CODE_GUEST_LIST_UPDATED)
        super.finish()
    }

    companion object {
        val UPDATE_GUEST_STATUS = 101
        val GUEST_STATUS_UPDATED = 102
    }
}
