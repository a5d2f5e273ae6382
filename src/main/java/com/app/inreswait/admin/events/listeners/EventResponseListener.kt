package com.app.inreswait.admin.events.listeners

import com.android.volley.Response
import com.app.inreswait.admin.events.model.EventModel
import com.app.inreswait.admin.events.model.Events
import com.app.inreswait.admin.events.model.Guest
import org.json.JSONArray
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Turns the /admin/getEventsInfo array into Events with their guests and hands them to the model,
 * which shows them and stores them in the event tables. The JSON keys are the field names of
 * Events and Guest. Entries without an "_id" are skipped.
 */
class EventResponseListener(private val model: EventModel) : Response.Listener<JSONArray> {

    override fun onResponse(response: JSONArray?) {
        val events = ArrayList<Events>()
        if (response != null) {
            for (i in 0 until response.length()) {
                val eventJson = response.optJSONObject(i) ?: continue
                parseEvent(eventJson)?.let { events.add(it) }
            }
        }
        model.onEventListResponse(events)
    }

    private fun parseEvent(json: JSONObject): Events? {
        val id = optText(json, "_id") ?: return null
        val event = Events(id, optText(json, "name") ?: "")
        event.status = optText(json, "status")
        event.date = optDate(json, "date")?.time ?: 0L
        event.desc = optText(json, "desc")
        event.startTime = optText(json, "startTime")
        event.endTime = optText(json, "endTime")
        event.venue = optText(json, "venue")
        event.eventMgrName = optText(json, "eventMgrName")
        event.eventMgrPhno = optText(json, "eventMgrPhno")
        event.eventMgrEmail = optText(json, "eventMgrEmail")

        val guests = json.optJSONArray("guestList")
        if (guests != null) {
            for (i in 0 until guests.length()) {
                val guestJson = guests.optJSONObject(i) ?: continue
                parseGuest(guestJson, id)?.let { event.guestList.add(it) }
            }
        }
        return event
    }

    private fun parseGuest(json: JSONObject, eventId: String): Guest? {
        val id = optText(json, "_id") ?: return null
        val guest = Guest(id, optText(json, "name"))
        // A guest listed under an event belongs to it even when the entry leaves eventId out.
        guest.eventId = optText(json, "eventId") ?: eventId
        guest.phoneNumber = optText(json, "phoneNumber")
        guest._v = optInt(json, if (json.has("__v")) "__v" else "_v")
        guest.email = optText(json, "email")
        guest.emailSubscription = optInt(json, "emailSubscription")
        guest.guestCount = optInt(json, "guestCount")
        guest.confirmedCount = optInt(json, "confirmedCount")
        guest.imported = optInt(json, "imported")
        guest.modifiedTime = optDate(json, "modifiedTime")?.time ?: 0L
        guest.prepaidBill = json.optDouble("prepaidBill", 0.0).let { if (it.isNaN()) 0.0 else it }
        guest.rsrvStatus = optInt(json, "rsrvStatus")
        guest.arrivalTime = optDate(json, "arrivalTime")
        guest.reservedTime = optDate(json, "reservedTime")
        guest.registerTime = optDate(json, "registerTime")
        guest.seatedTime = optDate(json, "seatedTime")
        guest.type = optInt(json, "type")
        guest.tysent = optInt(json, "tysent")
        guest.tableName = optText(json, "tableName")
        guest.tableId = optInt(json, "tableId")
        guest.autoConfirmed = optInt(json, "autoConfirmed")
        guest.invited = optInt(json, "invited") == 1
        return guest
    }

    /**
     * The value as text, or null when the key is missing or JSON null. Numbers and booleans come
     * back in their JSON spelling, e.g. false as "false".
     */
    private fun optText(json: JSONObject, key: String): String? {
        if (!json.has(key) || json.isNull(key)) return null
        return json.opt(key)?.toString()
    }

    /**
     * Accepts a number, a boolean (true = 1) or numeric text; anything else is 0.
     */
    private fun optInt(json: JSONObject, key: String): Int {
        return when (val value = json.opt(key)) {
            is Number -> value.toInt()
            is Boolean -> if (value) 1 else 0
            is String -> value.trim().toDoubleOrNull()?.toInt()
                ?: if (value.equals("true", true)) 1 else 0
            else -> 0
        }
    }

    /**
     * Accepts epoch milliseconds (number or numeric text) or an ISO time such as
     * "2024-03-07T18:30:00.000Z" in GMT; anything else is null.
     */
    private fun optDate(json: JSONObject, key: String): Date? {
        return when (val value = json.opt(key)) {
            is Number -> Date(value.toLong())
            is String -> value.trim().toLongOrNull()?.let { Date(it) } ?: parseIsoDate(value.trim())
            else -> null
        }
    }

    private fun parseIsoDate(text: String): Date? {
        if (text.isEmpty()) return null
        for (pattern in ISO_PATTERNS) {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = if (pattern.contains('T')) TimeZone.getTimeZone("GMT") else TimeZone.getDefault()
            try {
                return format.parse(text)
            } catch (e: ParseException) {
                // try the next layout
            }
        }
        return null
    }

    companion object {
        private val ISO_PATTERNS = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd")
    }
}
