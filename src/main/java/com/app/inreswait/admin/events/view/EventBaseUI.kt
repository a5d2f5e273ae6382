package com.app.inreswait.admin.events.view

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.events.data.EventsContract
import com.app.inreswait.admin.events.model.EventModel
import com.app.inreswait.admin.events.model.Events
import java.util.HashMap
import java.util.Observer

/**
 * Listener the event list fragment gets from EventsController. It forwards loads to the model and
 * hands model updates to the observers on the main thread, since the model notifies from
 * background coroutines and the fragment updates its views.
 */
class EventBaseUI(private val mModel: EventModel) : EventFragment.OnListFragmentInteractionListener {

    /**
     * The fragment that registered itself as observer last. A fragment the pager recreates
     * replaces the old one here.
     */
    private var mEventFragment: EventFragment? = null

    /**
     * Each observer and the main-thread wrapper registered with the model for it. Only touched on
     * the main thread.
     */
    private val mObservers = HashMap<Observer, Observer>()
    private val mMainHandler = Handler(Looper.getMainLooper())

    override fun onListFragmentInteraction(item: Events) {
        val activity = mEventFragment?.activity ?: return
        val intent = Intent(activity, EventDetailsActivity::class.java)
        intent.putExtra(EventsContract.EventsEntry._ID, item.id)
        // Started from the activity, whose onActivityResult reloads the list when the details
        // screen returns RESPONSE_CODE_GUEST_LIST_UPDATED.
        activity.startActivityForResult(intent, FenviZaWaitConstants.REQUEST_CODE_UPDATE_GUEST_LIST)
    }

    override fun onHeaderClick(itemViewType: Int) {
        mEventFragment?.onHeaderClick(itemViewType)
    }

    override fun addDataChangeObserver(observer: Observer) {
        if (observer is EventFragment) {
            mEventFragment = observer
        }
        if (mObservers.containsKey(observer)) {
            return
        }
        val mainThreadObserver = Observer { observable, data ->
            mMainHandler.post {
                // An observer removed while the update was queued no longer gets it.
                if (mObservers.containsKey(observer)) {
                    observer.update(observable, data)
                }
            }
        }
        mObservers[observer] = mainThreadObserver
        mModel.addObserver(mainThreadObserver)
    }

    override fun removeDataChangeObserver(observer: Observer) {
        if (observer === mEventFragment) {
            mEventFragment = null
        }
        val mainThreadObserver = mObservers.remove(observer)
        if (mainThreadObserver != null) {
            mModel.deleteObserver(mainThreadObserver)
        }
    }

    override fun fetchEventListFromDB() {
        mModel.getEventListFromDBAsync()
    }

    override fun getDataFromServer() {
        mModel.getDataFromServer()
    }
}
