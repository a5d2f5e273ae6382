/*
 * Keeps a local SQLite copy of events and their guests in step with the server. It reports each
 * change to observers as a Message whose what is an IEventUpdateMessage code and whose obj is the
 * payload. A server fetch hands the list to observers first, then rewrites the tables on a
 * background task while keeping guest rows with SYNCED 0, which hold status changes the server has
 * not yet accepted. A guest status change is posted at once when online, and its row is marked
 * synced or unsynced by the outcome. syncGuestStatus later resends the unsynced rows event by
 * event, counting them in pendingSync so that the last success for an event marks it synced and
 * sends EVENT_SYNC_DONE. Database reads go through getEventDetailsFromDB and getGuestList, and
 * status moves between IDLE and the two busy states around each server request and database read.
 */
package com.app.inreswait.admin.events.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.os.Message
import android.util.Log

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.InResturantUtility.asyncTask
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.events.data.EventsContract
import com.app.inreswait.admin.events.listeners.EventErrorListener
import com.app.inreswait.admin.events.listeners.EventResponseListener
import com.app.inreswait.admin.tools.NetworkTools

import java.util.ArrayList
import java.util.Calendar
import java.util.Observable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * mContext is passed to every DatabaseWrapper and FenviZaNetworkRequestManager lookup, so one
 * model serves both the tables and the request queue.
 */
class EventModel(val mContext: Context) : Observable(), IEventUpdateMessage {


    /**
     * Each completion handler lowers status to IDLE only from the state its own work set, so a
     * finishing request does not clear a database read started meanwhile, and the reverse.
     */
    enum class ModelStatus {
        REQUESTING_SERVER,
        FETCHING_DB,
        IDLE
    }

    /**
     * Set before each server request or database read, and set back to IDLE in the matching
     * completion handler.
     */
    var status: ModelStatus = ModelStatus.IDLE
        private set

    /**
     * Per event id, the number of unsynced guests from the current syncGuestStatus pass that still
     * await a server reply. The sync task fills it and the response callbacks count it down, so
     * every access locks on the map.
     */
    private val pendingSync = HashMap<String?, Int>()

    /**
     * Counts one reply down and reports whether it was the last one. An id with no entry starts at
     * 1, so it returns true at once. Example: after syncGuestStatus stores 3 for event e1, the
     * first two replies leave 2 and 1 and return false; the third leaves 0 and returns true.
     */
    private fun isLastPending(eventId: String?): Boolean = synchronized(pendingSync) {
        val left = (pendingSync[eventId] ?: 1) - 1
        pendingSync[eventId] = left
        left <= 0
    }

    companion object {
        private val TAG = "EventModel"

        /**
         * Both paths are appended to FenviZaNetworkRequestManager.serverURL; the first is read
         * with GET, the second receives the guest status body.
         */
        private val API_GET_EVENT_INFO = "/admin/getEventsInfo"
        private val API_UPDATE_GUEST_STATUS = "/admin/events/checkIn"
    }

    /*
     * Inform Server that guest Status Changed
     * */
    fun onGuestReservationStatusChange(guest: Guest, eventID: String?) {
        // Offline, the change is only stored: the guest row keeps the new status with SYNCED 0 and
        // the event is flagged unsynced, so a later syncGuestStatus picks it up.
        if (!NetworkTools.isNetworkConnected()) {// Network failure
            updateGuestStatus(guest, 0)
            updateEventSyncedField(eventID, 0)
            return
        }

        status = ModelStatus.REQUESTING_SERVER
        // The body carries the guest id, its reservation status as arrived, and the confirmed
        // count. syncGuestStatus passes a null eventID, and the reply handler uses that null to
        // take the sync path.
        val request = FenviZaJsonObjectRequest("${FenviZaNetworkRequestManager.serverURL}${API_UPDATE_GUEST_STATUS}",
                JSONObject().apply {
                    try {
                        // Create body form data
                        put("guestId", guest.id)
                        put("arrived", guest.rsrvStatus)
                        put("count", guest.confirmedCount)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // apply is inline, so this return leaves onGuestReservationStatusChange
                        // itself and no request is sent.
                        return
                    }
                }, Response.Listener { response ->
            if (status == ModelStatus.REQUESTING_SERVER)
                status = ModelStatus.IDLE
            // Server Responded
            // Inform View to update
            updateGuestStatus(guest, 1)

            // The guest row is always marked synced on success. The event is marked synced, and
            // EVENT_SYNC_DONE sent, only when no eventID was passed in and no other guest of the
            // event is still pending.
            if (eventID == null && isLastPending(guest.eventId)) {
                // guest.eventId is the key here because getGuestList set it from the event being
                // synced, which is the same key syncGuestStatus stored in pendingSync.
                updateEventSyncedField(guest.eventId, 1)
                notifyObservers(IEventUpdateMessage.EVENT_SYNC_DONE, null)
            }
        }, Response.ErrorListener {
            // Network Error
            if (status == ModelStatus.REQUESTING_SERVER)
                status = ModelStatus.IDLE
            // On failure the new status stays in the guest row marked unsynced. The event is
            // flagged unsynced using the passed id or, in the sync path, the guest's own event id.
            updateGuestStatus(guest, 0)
            updateEventSyncedField(eventID ?: guest.eventId, 0)
        })
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request)
    }


    /*
     * Sync: sends every guest status kept unsynced offline, event by event
     * */
    fun syncGuestStatus() {
        // Runs on a background task so the database scans and guest list reads stay off the
        // calling thread; the method returns before any request is sent.
        GlobalScope.launch {
            asyncTask {
                // The guest table query yields one row per unsynced guest, so the set drops
                // repeated event ids while keeping first-seen order, and each event is handled
                // once.
                val eventIds = LinkedHashSet<String>()
                DatabaseWrapper.getInstance(mContext).query(EventsContract.GuestEntry.TABLE_NAME, arrayOf(EventsContract.GuestEntry.EVENT_ID),
                        "${EventsContract.GuestEntry.SYNCED} = ?", arrayOf("0"), null).use { cursor ->
                    while (cursor.moveToNext()) eventIds.add(cursor.getString(0))
                }
                eventIds.forEach { eventId ->
                    val guests = getGuestList(eventId, true)
                    // The count is stored before any request for this event is sent, so no reply
                    // can count down ahead of it. Example: two unsynced guests give 2, and the
                    // second success triggers EVENT_SYNC_DONE. An event with no unsynced rows
                    // found gets 0 and sends nothing.
                    synchronized(pendingSync) { pendingSync[eventId] = guests.size }
                    guests.forEach { onGuestReservationStatusChange(it, null) }
                }
            }
        }
    }

    /**
     * Get List of Events from Server
     */
    fun getDataFromServer() {
        // When offline it returns without touching status or notifying observers, so the caller
        // hears nothing back.
        if (!InResturantUtility.isNetworkAvailable())// Network failure
            return
        status = ModelStatus.REQUESTING_SERVER
        val request = FenviZaJsonArrayRequest(Request.Method.GET, "${FenviZaNetworkRequestManager.serverURL}${API_GET_EVENT_INFO}",
                null, EventResponseListener(this),
                EventErrorListener(this))
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request)
    }

    /**
     * Observers get the server list before it is stored, so they show fresh data while the table
     * rewrite runs in the background.
     */
    fun onEventListResponse(events: ArrayList<Events>) {
        if (status == ModelStatus.REQUESTING_SERVER)
            status = ModelStatus.IDLE
        // Inform View that List of Events are available
        notifyObservers(IEventUpdateMessage.EVENT_LIST_UPDATED, events)
        Log.i(TAG, "inside onEventListResponse Events = $events")
        // A non-null list means the delete step keeps unsynced rows. The write gets its own copy, as
        // the observers sort this list on the main thread while it is written.
        addEventListToDatabase(ArrayList(events))
    }

    /**
     * Only reports the error; the stored tables stay as they were, so a later database read still
     * returns the last saved copy.
     */
    fun onEventErrorResponse(error: VolleyError) {
        if (status == ModelStatus.REQUESTING_SERVER)
            status = ModelStatus.IDLE
        // Inform View that Error in List of Events
        notifyObservers(IEventUpdateMessage.EVENT_FETCH_ERROR, error)
    }


    /*
  * Saving the guestList and event in a separate table */
    private fun addEventListToDatabase(events: ArrayList<Events>?) {
        // A non-null list deletes only rows with SYNCED 1 from both tables, then inserts or
        // replaces each event and guest by id. A null list clears both tables and inserts nothing.
        GlobalScope.launch {
            asyncTask {
                var selection: String?
                var selectionArgs: Array<out String>?
                selection = if (events != null) {
                    "${EventsContract.EventsEntry.SYNCED} = ?"
                } else {
                    null
                }
                selectionArgs = if (events != null) {
                    arrayOf("1")
                } else {
                    null
                }
                DatabaseWrapper.getInstance(mContext).delete(EventsContract.EventsEntry.TABLE_NAME, selection, selectionArgs)

                selection = if (events != null) {
                    "${EventsContract.GuestEntry.SYNCED} = ?"
                } else {
                    null
                }

                // Reuses the selection arguments built for the events delete, so this also matches
                // SYNCED = 1, or every row when the list is null.
                DatabaseWrapper.getInstance(mContext).delete(EventsContract.GuestEntry.TABLE_NAME, selection, selectionArgs)
                // The guest rows left hold changes not yet synced; the server's copy does not replace them.
                val unsynced = HashSet<String>()
                // No filter is needed: after the deletes only rows whose SYNCED is not 1 are left,
                // so every id collected here belongs to a guest with a pending change.
                DatabaseWrapper.getInstance(mContext).query(EventsContract.GuestEntry.TABLE_NAME, arrayOf(EventsContract.GuestEntry._ID),
                        null, null, null).use { cursor -> while (cursor.moveToNext()) unsynced.add(cursor.getString(0)) }

                // Example: the server sends event E with guests g1 and g2 while g2 is still
                // unsynced locally. g1 is written with SYNCED 1, g2's local row is left untouched,
                // and E is stored with SYNCED 0.
                events?.forEach { event ->
                    ContentValues().apply {
                        put(EventsContract.EventsEntry._ID, event.id)
                        put(EventsContract.EventsEntry.NAME, event.name)
                        put(EventsContract.EventsEntry.MANAGER_NAME, event.eventMgrName)
                        put(EventsContract.EventsEntry.MANAGER_PHONE_NUM, event.eventMgrPhno)
                        put(EventsContract.EventsEntry.MANAGER_EMAIL, event.eventMgrEmail)
                        put(EventsContract.EventsEntry.STATUS, event.status)
                        put(EventsContract.EventsEntry.START_TIME, event.startTime)
                        put(EventsContract.EventsEntry.END_TIME, event.endTime)
                        put(EventsContract.EventsEntry.VENUE, event.venue)
                        put(EventsContract.EventsEntry.DATE, event.date)
                        put(EventsContract.EventsEntry.DESCRIPTION, event.desc)
                        // What is received from the server is stored as synced; an event keeping an
                        // unsynced guest stays unsynced.
                        put(EventsContract.EventsEntry.SYNCED, if (event.guestList?.any { it.id in unsynced } == true) 0 else 1)

                        if (event.guestList != null) {
                            val guestList = event.guestList
                            guestList.forEach { guest ->
                                if (guest.id in unsynced) return@forEach
                                ContentValues().apply {
                                    put(EventsContract.GuestEntry._ID, guest.id)
                                    put(EventsContract.GuestEntry.NAME, guest.name)
                                    put(EventsContract.GuestEntry.EVENT_ID, guest.eventId)
                                    put(EventsContract.GuestEntry.PHONE_NUMBER, guest.phoneNumber)
                                    put(EventsContract.GuestEntry._VID, guest._v)
                                    put(EventsContract.GuestEntry.EMAIL, guest.email)
                                    put(EventsContract.GuestEntry.EMAIL_SUBSCRIPTION, guest.emailSubscription)
                                    put(EventsContract.GuestEntry.GUEST_COUNT, guest.guestCount)
                                    put(EventsContract.GuestEntry.CONFIRMED_COUNT, guest.confirmedCount)
                                    put(EventsContract.GuestEntry.IMPORTED, guest.imported)
                                    put(EventsContract.GuestEntry.MODIFIED_TIME, guest.modifiedTime)
                                    put(EventsContract.GuestEntry.PREPAID_BILL, guest.prepaidBill)
                                    put(EventsContract.GuestEntry.RSRV_STATUS, guest.rsrvStatus)
                                    // Times are stored as epoch milliseconds, or null when the
                                    // guest has none; getGuestList reads them back from these
                                    // columns.
                                    put(EventsContract.GuestEntry.ARRIVAL_TIME, guest.arrivalTime?.time)
                                    put(EventsContract.GuestEntry.RESERVED_TIME, guest.reservedTime?.time)
                                    put(EventsContract.GuestEntry.REGISTERED_TIME, guest.registerTime?.time)
                                    put(EventsContract.GuestEntry.SEATED_TIME, guest.seatedTime?.time)
                                    put(EventsContract.GuestEntry.TYPE, guest.type)
                                    put(EventsContract.GuestEntry.TYSENT, guest.tysent)
                                    put(EventsContract.GuestEntry.TABLE, guest.tableName)
                                    put(EventsContract.GuestEntry.TABLE_ID, guest.tableId)
                                    put(EventsContract.GuestEntry.AUTO_CONFIRMED, guest.autoConfirmed)
                                    put(EventsContract.GuestEntry.SYNCED, 1)
                                    // INVITED is kept as 1 or 0, and getGuestList turns only 1
                                    // back into true.
                                    if (guest.invited)
                                        put(EventsContract.GuestEntry.INVITED, 1)
                                    else
                                        put(EventsContract.GuestEntry.INVITED, 0);
                                    // insertorreplace keyed by the guest id overwrites any earlier
                                    // row for that guest; each event's guest rows are written
                                    // before the event row itself.
                                    DatabaseWrapper.getInstance(mContext).insertorreplace(EventsContract.GuestEntry.TABLE_NAME, guest.id, this)
                                }
                            }
                        }
                        // Replacing by event id also overwrites an event row that survived the
                        // delete because it was unsynced, giving it the SYNCED value worked out
                        // above.
                        DatabaseWrapper.getInstance(mContext).insertorreplace(EventsContract.EventsEntry.TABLE_NAME, event.id, this)
                    }
                }

            }
        }
    }


    /*
* From Database
* Event with guest details from local db */
    fun getEventFromDBAsync(eventId: String?) {
        GlobalScope.launch {
            // The read runs in asyncTask and is awaited, so the status reset and the notification
            // below happen only after it ends.
            val list = asyncTask {
                getEventDetailsFromDB(eventId)
            }.await()

            if (status == ModelStatus.FETCHING_DB)
                status = ModelStatus.IDLE
            // Observers get the same EVENT_LIST_UPDATED code as for a server fetch, with a list
            // holding one event, all events, or none.
            notifyObservers(IEventUpdateMessage.EVENT_LIST_UPDATED, list)
        }
    }

    /*
* Event list with guest list from local db */
    fun getEventDetailsFromDB(eventID: String?): ArrayList<Events> {
        // Only getEventFromDBAsync sets status back to IDLE after this read.
        status = ModelStatus.FETCHING_DB
        var listEvents = ArrayList<Events>()
        var dbcursor: Cursor? = null
        try {
            var selection: String?
            var selectionArgs: Array<out String>?
            selection = if (eventID != null) {
                "${EventsContract.EventsEntry._ID} = ?"
            } else {
                null
            }
            selectionArgs = if (eventID != null) {
                arrayOf(eventID)
            } else {
                null
            }

            // A null eventID gives a null selection, so every event row is read; otherwise only
            // the row with that id is read.
            dbcursor = DatabaseWrapper.getInstance(mContext).query(EventsContract.EventsEntry.TABLE_NAME, null, selection, selectionArgs, null)
            // With no rows, or after an SQLException, the empty list made above is returned rather
            // than null.
            if (dbcursor != null && dbcursor.count > 0) {
                listEvents = ArrayList()
                while (dbcursor.moveToNext()) {
                    val id = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry._ID))
                    val eventName = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry.NAME))

                    val events = Events(id, eventName)
                    events.status = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry.STATUS))
                    events.date = dbcursor.getLong(dbcursor.getColumnIndex(EventsContract.EventsEntry.DATE))
                    events.desc = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry.DESCRIPTION))
                    events.endTime = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry.END_TIME))
                    events.eventMgrName = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry.MANAGER_NAME))
                    events.eventMgrPhno = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry.MANAGER_PHONE_NUM))
                    events.eventMgrEmail = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry.MANAGER_EMAIL))
                    events.startTime =
                            dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry.START_TIME))
                    events.venue = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.EventsEntry.VENUE))
                    // Each event gets all its guests, synced or not, through a second query per
                    // event.
                    events.guestList = getGuestList(id, false)
                    listEvents.add(events)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        } finally {
            dbcursor?.close()
        }
        return listEvents
    }

    /*
* GuestList from local db */
    fun getGuestList(eventId: String, isSync: Boolean): ArrayList<Guest> {
        var selection: String? = ""
        var selectionArgs: Array<out String>? = null
        var listGuests = ArrayList<Guest>()

//            select guest based on whether sync is done or not
        if (isSync) {
            // isSync keeps only the event's rows still marked SYNCED 0, as syncGuestStatus needs;
            // otherwise every guest of the event is returned.
            selection = "${EventsContract.GuestEntry.EVENT_ID} = ? AND ${EventsContract.GuestEntry.SYNCED} = ?"
            selectionArgs = arrayOf(eventId, "0")
        } else {
            selection = "${EventsContract.GuestEntry.EVENT_ID} = ?"
            selectionArgs = arrayOf(eventId)
        }

        val dbcursor = DatabaseWrapper.getInstance(mContext).query(EventsContract.GuestEntry.TABLE_NAME, null, selection, selectionArgs, null)

        try {
            if (dbcursor != null && dbcursor.count > 0) {
                listGuests = ArrayList()
                while (dbcursor.moveToNext()) {
                    val id = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.GuestEntry._ID))
                    val name = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.GuestEntry.NAME))
                    val guest = Guest(id, name)
                    // eventId comes from the argument, not from a column, so the guest carries the
                    // exact key syncGuestStatus used in pendingSync.
                    guest.eventId = eventId
                    // With SQLite, a NULL column read through getLong gives 0. Arrival and seated
                    // times are checked for NULL first; a missing reserved or registered time
                    // comes back as a Date at epoch 0, not as null.
                    val arrivalTime = dbcursor.getLong(dbcursor.getColumnIndex(EventsContract.GuestEntry.ARRIVAL_TIME))
                    guest.arrivalTime = if (dbcursor.isNull(dbcursor.getColumnIndex(EventsContract.GuestEntry.ARRIVAL_TIME))) null else Calendar.getInstance().apply {
                        timeInMillis = arrivalTime
                    }.time
                    val seatedTime = dbcursor.getLong(dbcursor.getColumnIndex(EventsContract.GuestEntry.SEATED_TIME))
                    guest.seatedTime = if (dbcursor.isNull(dbcursor.getColumnIndex(EventsContract.GuestEntry.SEATED_TIME))) null else Calendar.getInstance().apply {
                        timeInMillis = seatedTime
                    }.time
                    val reservedTime = dbcursor.getLong(dbcursor.getColumnIndex(EventsContract.GuestEntry.RESERVED_TIME))
                    guest.reservedTime = Calendar.getInstance().apply {
                        timeInMillis = reservedTime
                    }.time

                    val registeredTime = dbcursor.getLong(dbcursor.getColumnIndex(EventsContract.GuestEntry.REGISTERED_TIME))
                    guest.registerTime = Calendar.getInstance().apply {
                        timeInMillis = registeredTime
                    }.time
                    // NULL integer columns likewise read as 0 here, and NULL text columns read as
                    // null.
                    guest._v = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry._VID))
                    guest.autoConfirmed = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.AUTO_CONFIRMED))
                    guest.prepaidBill = dbcursor.getDouble(dbcursor.getColumnIndex(EventsContract.GuestEntry.PREPAID_BILL))
                    guest.email = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.GuestEntry.EMAIL))
                    guest.phoneNumber = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.GuestEntry.PHONE_NUMBER))
                    guest.tableName = dbcursor.getString(dbcursor.getColumnIndex(EventsContract.GuestEntry.TABLE))
                    guest.imported = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.IMPORTED))
                    guest.invited = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.INVITED)) == 1
                    guest.modifiedTime = dbcursor.getLong(dbcursor.getColumnIndex(EventsContract.GuestEntry.MODIFIED_TIME))
                    guest.emailSubscription = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.EMAIL_SUBSCRIPTION))
                    guest.guestCount = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.GUEST_COUNT))
                    guest.confirmedCount = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.CONFIRMED_COUNT))
                    guest.rsrvStatus = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.RSRV_STATUS))
                    guest.tableId = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.TABLE_ID))
                    guest.tysent = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.TYSENT))
                    guest.type = dbcursor.getInt(dbcursor.getColumnIndex(EventsContract.GuestEntry.TYPE))
                    listGuests.add(guest)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        } finally {
            dbcursor?.close()
        }
        return listGuests
    }

    /**
     * Loads every stored event and notifies observers, as getEventFromDBAsync does when given no
     * id.
     */
    fun getEventListFromDBAsync() {
        getEventFromDBAsync(null)
    }

    /*
   * Update Guest  status
   * */
    private fun updateGuestStatus(guest: Guest, isSynced: Int) {
        // Writes the guest's current status and confirmed count with the given SYNCED flag on a
        // background task: 1 after a server success, 0 when offline or on error. The caller does
        // not wait for the write to finish.
        GlobalScope.launch {
            asyncTask {
                ContentValues().apply {
                    put(EventsContract.GuestEntry.RSRV_STATUS, guest.rsrvStatus)
                    put(EventsContract.GuestEntry.CONFIRMED_COUNT, guest.confirmedCount)
                    put(EventsContract.GuestEntry.SYNCED, isSynced)
                    val selection = "${EventsContract.GuestEntry._ID} = ?"
                    val selectionArgs = arrayOf(guest.id)
                    DatabaseWrapper.getInstance(mContext).update(EventsContract.GuestEntry.TABLE_NAME, this, selection, selectionArgs)
                }
            }
        }
    }

    /**
     * Flags one event row as SYNCED 1 or 0 on a background task; callers do not wait for the
     * write.
     */
    private fun updateEventSyncedField(eventID: String?, isSynced: Int) {
        GlobalScope.launch {
            asyncTask {
                ContentValues().apply {
                    put(EventsContract.GuestEntry.SYNCED, isSynced)
                    val selection = "${EventsContract.EventsEntry._ID} = ?"
                    val selectionArgs = if (eventID != null) arrayOf(eventID) else null
                    DatabaseWrapper.getInstance(mContext).update(EventsContract.EventsEntry.TABLE_NAME, this, selection, selectionArgs)
                }
            }
        }
    }

    /**
     * Helper function for notifying the observers of change and
     * sending a message to them
     * @param what use IEventUpdateMessage for constants
     * @param data
     */
    private fun notifyObservers(what: Int, data: Any?) {
        // Observable.notifyObservers does nothing unless setChanged was called first, and it
        // clears the flag again after notifying.
        setChanged()
        // Observers read what as the IEventUpdateMessage code and obj as the payload: an event
        // list, a VolleyError, or null.
        val message = Message()
        message.what = what
        message.obj = data
        // Calls the inherited one-argument notifyObservers, not this two-argument overload.
        notifyObservers(message)
    }
}
