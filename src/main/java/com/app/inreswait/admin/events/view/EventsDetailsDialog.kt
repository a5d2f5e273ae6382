/*
 * Shows one event's details in a dialog built from an AlertDialog with a custom layout and a close
 * button. A caller creates it through newInstance, which keeps the event in a field and puts only
 * the number in the arguments. onCreate picks a style and theme from that number. onCreateDialog
 * inflates the layout and then runs onViewCreated itself, which looks up the text views and fills
 * them from the event.
 */
package com.app.inreswait.admin.events.view

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.app.inrestowait.R
import com.app.inreswait.admin.events.controller.EventsController
import com.app.inreswait.admin.events.model.Events

class EventsDetailsDialog : DialogFragment() {
    lateinit var title: TextView
    lateinit var venue: TextView
    lateinit var date: TextView
    lateinit var time: TextView
    lateinit var lastupdatedtime: TextView
    lateinit var guestCount: TextView
    lateinit var managername: TextView
    lateinit var managerphone: TextView
    lateinit var email: TextView
    lateinit var endtime: TextView
    lateinit var desc: TextView
    private var divider: ImageView? = null
    private var mNum: Int = 0
    private var mView: View? = null
    private var event: Events? = null

    companion object {
        /**
         * Only num goes into the arguments Bundle; the event sits in a plain field that is not
         * saved with them.
         */
        internal fun newInstance(num: Int, event: Events): EventsDetailsDialog {
            val frag = EventsDetailsDialog()
            frag.setEvent(event)
            val args = Bundle()
            args.putInt("num", num)
            frag.arguments = args
            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreated (after a rotation, say) has lost its event, so it closes
        // without a window.
        if (event == null) {
            showsDialog = false
            dismiss()
        }

        mNum = arguments.getInt("num")

        // Style and theme are picked by the dialog number
        var style = DialogFragment.STYLE_NORMAL
        var theme = 0
        // Kotlin's % keeps the sign of mNum - 1, so the key runs from -5 to 5: mNum 3 gives 2 and
        // STYLE_NO_FRAME with theme 0, mNum 6 gives 5 and STYLE_NORMAL with
        // Theme_Holo_Light_Dialog, and mNum 0 gives -1, which matches no branch and keeps the
        // defaults.
        when ((mNum - 1) % 6) {
            1 -> style = DialogFragment.STYLE_NO_TITLE
            2 -> style = DialogFragment.STYLE_NO_FRAME
            3 -> style = DialogFragment.STYLE_NO_INPUT
            4 -> style = DialogFragment.STYLE_NORMAL
            5 -> style = DialogFragment.STYLE_NORMAL
            6 -> style = DialogFragment.STYLE_NO_TITLE
            7 -> style = DialogFragment.STYLE_NO_FRAME
            8 -> style = DialogFragment.STYLE_NORMAL
        }
        when ((mNum - 1) % 6) {
            4 -> theme = android.R.style.Theme_Holo
            5 -> theme = android.R.style.Theme_Holo_Light_Dialog
            6 -> theme = android.R.style.Theme_Holo_Light
            7 -> theme = android.R.style.Theme_Holo_Light_Panel
            8 -> theme = android.R.style.Theme_Holo_Light
        }
        // Runs in onCreate so the style and theme are in place before onCreateDialog builds the
        // dialog.
        setStyle(style, theme)
    }

    fun onCreateDialogView(inflater: LayoutInflater,
                           container: ViewGroup?,
                           savedInstanceState: Bundle?): View {
        // With a null container, as onCreateDialog passes, inflate returns the layout's root
        // without attaching it.
        return inflater.inflate(R.layout.event_details_dialog, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<View>(androidx.preference.R.id.content)
                .setVisibility(View.VISIBLE)
        // initializeViews must come first: bindView writes to the lateinit views it assigns and
        // would throw while they are unset.
        initializeViews()
        bindView()
    }

    private fun bindView() {
        title.text = event!!.name
        venue.text = event!!.venue
        val displaydate = EventsController.getDateToDisplay(event!!.date)
        date.text = "Date: $displaydate"
        // startTime and endTime are forced with !!, so an event lacking either throws during
        // binding.
        time.text = "Time: ${event!!.startTime!!}"
        val guestList = event!!.guestList
        // A null guest list is shown as "Guests: 0".
        val guestCountNo = if (guestList != null) guestList.size else 0
        guestCount.text = "Guests: $guestCountNo"
        // Description, manager name, phone and email stay hidden unless they have text; then the
        // view's parent row is shown, and the manager name also reveals the divider.
        if (!TextUtils.isEmpty(event!!.desc)) {
            desc.text = event!!.desc
            desc.parent.let { (it as View).visibility = View.VISIBLE }
        }
        if (!TextUtils.isEmpty(event!!.eventMgrName)) {
            managername.text = event!!.eventMgrName
            managername.parent.let { (it as View).visibility = View.VISIBLE }
            divider!!.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(event!!.eventMgrPhno)) {
            managerphone.text = event!!.eventMgrPhno
            managerphone.parent.let { (it as View).visibility = View.VISIBLE }
        }
        if (!TextUtils.isEmpty(event!!.eventMgrEmail)) {
            email.text = event!!.eventMgrEmail
            email.parent.let { (it as View).visibility = View.VISIBLE }
        }
        endtime.text = "End time: ${event!!.endTime!!}"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // create builder first
        val builder = AlertDialog.Builder(activity).setNegativeButton("CLOSE WINDOW") { dialog, which ->
            // Dismiss and exit
            dialog.dismiss()
        }
        val inflater = activity.layoutInflater
        // next step is to inflate a custom view from an XML layout into the builder alert dialog.
        mView = onCreateDialogView(inflater, null, null)
        builder.setView(mView)

        // Called by hand with the inflated view, so the fields are bound before create() returns
        // the dialog.
        onViewCreated(mView, null)

        return builder.create()
    }

    override fun getContext(): Context {
        return activity
    }

    /**
     * Each lookup is cast to its widget type, so a missing id or a view of another type throws
     * here.
     */
    private fun initializeViews() {
        title  = mView!!.findViewById(androidx.media.R.id.title) as TextView
        venue = mView!!.findViewById(R.id.venue) as TextView
        date = mView!!.findViewById(R.id.date) as TextView
        time  = mView!!.findViewById(androidx.media.R.id.time) as TextView
        guestCount = mView!!.findViewById(R.id.guest_count) as TextView
        managername = mView!!.findViewById(R.id.managername) as TextView
        managerphone  = mView!!.findViewById(R.id.managerphone) as TextView
        email = mView!!.findViewById(R.id.emailid) as TextView
        lastupdatedtime = mView!!.findViewById(R.id.lastupdated) as TextView
        endtime  = mView!!.findViewById(R.id.endtime) as TextView
        desc = mView!!.findViewById(R.id.description) as TextView
        divider = mView!!.findViewById(com.app.inrestoreserveind.R.id.divider) as ImageView
    }

    /**
     * Must be called before onCreate; otherwise onCreate finds no event and dismisses the dialog.
     */
    fun setEvent(event: Events) {
        this.event = event
    }
}
