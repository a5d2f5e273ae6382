/*
 * Handles Firebase push messages for a signed-in session whose "resId" matches the application's
 * restaurant id, and routes each data map by its "Type" key. Most types refresh data on the
 * application singleton when sync is disabled and pick a title that NotificationHelper shows if
 * the isNotify flag ends up true. New orders and reservation requests also start a looping
 * alarm-stream ringtone on a worker thread. Loyalty promotions post their own notification through
 * the shared builder, and caller-profile pushes become a UserDetails handed to CallManager. The
 * MediaPlayer and its URI sit in the companion so the mute and dismiss receivers can stop ringing
 * that a service instance started.
 */
package com.app.inreswait.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails
import com.app.inreswait.callNotification.CallManager
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    /**
     * Cache of known line names, filled by extractExotelLines. It stays empty until the first
     * isLinePresent call loads it from shared preferences, and every fill ends with "common".
     */
    private var mLinesArrayList: ArrayList<String> = ArrayList()
    /**
     * One builder is reused for every loyalty notification, so a style, channel or priority set
     * for an earlier promotion stays in place unless the next call overwrites it.
     */
    private val builder: NotificationCompat.Builder = NotificationCompat.Builder(
        FenviZaWaitApplication.getInstance().applicationContext
    )

    /**
     * Messages are dropped without any notice when there is no session id, when the data has no
     * "resId", or when it differs from the application's resid. The comparison is case-sensitive.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val sessionId = SessionManager.sessionId
        if (!TextUtils.isEmpty(sessionId)) {
            if (message.data != null && message.data["resId"] != null) {
                if (message.data["resId"]
                        .equals(FenviZaWaitApplication.getInstance().resid, ignoreCase = false)
                ) {
                    showNotification(message.data)
                }
            }
        }
    }

    /**
     * Posts a promotion notification whose title is "Promotion : " plus "title" and whose text is
     * "message". getString throws JSONException when "title", "message", "bigpictureurl" or
     * "summary" is absent, and that exception leaves showNotification uncaught.
     */
    private fun displayLoyaltyNotification(loyaltyPgmData: JSONObject) {
        var dispText: String

        dispText = "Promotion : " + loyaltyPgmData.getString("title")
        if (dispText.isEmpty())
            dispText = getString(R.string.app_name)
        builder.setAutoCancel(true)
        builder.setSmallIcon(R.drawable.app_launch)
        builder.setContentTitle(dispText)


        dispText = loyaltyPgmData.getString("message")
        if (dispText == null || dispText.isEmpty())
            dispText = ""

        builder.setContentText(dispText)


        builder.setAutoCancel(true)

        val icon = BitmapFactory.decodeResource(resources, R.drawable.app_launch)
        builder.setLargeIcon(icon)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // Creates an Intent for the Activity
        val notificationIntent = Intent(this, FenviZaWaitTabActivity::class.java)
        // Creates the PendingIntent
        val notificationPendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        builder.setContentIntent(notificationPendingIntent)
        // Big text of the message is the default style. It is replaced below when a picture URL or
        // a non-empty summary is present.
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(dispText))
        val urlPhoto = loyaltyPgmData.getString("bigpictureurl")
        val bfSummary = loyaltyPgmData.getString("summary")
        var summary = ""
        // A JSON null comes back from getString as the text "null", so it is treated like a
        // missing summary. For example, "null" and "" both leave summary as "".
        if (bfSummary != null && bfSummary != "null") {
            if (bfSummary.isNotEmpty())
                summary = bfSummary
        }
        // getBitmapFromURL blocks until the download ends. A null bitmap from a failed fetch still
        // yields a BigPictureStyle that carries only the summary.
        if (urlPhoto != null && urlPhoto != "null" && urlPhoto.isNotEmpty()) {
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(getBitmapFromURL(urlPhoto))
                    .setSummaryText(summary)
            )
        } else if (summary.isNotEmpty()) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(summary))
        }

        // -1 as ARGB is 0xFFFFFFFF, an opaque white, with on and off phases of 1 ms each.
        val ledColor = -1 // argb
        val ledOnMs = 1
        val ledOffMs = 1
        builder.setLights(ledColor, ledOnMs, ledOffMs)

        // From API 26 the channel decides importance, so the builder gets the channel id. Older
        // versions take PRIORITY_MAX from the builder instead.
        val buildVersion = Build.VERSION.SDK_INT
        val channelId: String
        if (buildVersion >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel()
            builder.setChannelId(channelId)
        } else {
            builder.priority = NotificationCompat.PRIORITY_MAX
        }
        // Because id 10 is fixed, each new promotion replaces the previous one in the shade
        // instead of stacking.
        val notificationId = 10
        val mNotifyMgr = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                ?: throw NullPointerException("null cannot be cast to non-null type android.app.NotificationManager")

        // Builds the notification and issues it.
        mNotifyMgr.notify(notificationId, builder.build())
    }

    /**
     * Returns "id_fenviza_reserve" and creates that high-importance channel only when the system
     * doesn't already have it. Android keeps an existing channel's settings, so changing the name
     * or importance here has no effect on devices where the channel already exists.
     */
    private fun createNotificationChannel(): String {
        val channelName = "fenviza_reserve"
        val buildVersion = Build.VERSION.SDK_INT
        val channelId = "id_fenviza_reserve"
        if (buildVersion >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(
                NotificationManager::class.java
            )!!

            // Only create the channel once
            if (notificationManager.getNotificationChannel(channelId) == null) { // The user-visible description of the channel.
                val description = "fenviza_reserve_channel"
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.description = description
                notificationManager.createNotificationChannel(channel)
            }
        }
        return channelId
    }


    /**
     * Opens an HTTP connection, decodes the response body into a Bitmap and returns it.
     * decodeStream returns null for bytes that are not an image, and an IOException (including a
     * malformed URL) also gives null. The connection is disconnected in finally on every path.
     */
    private fun getBitmapFromURL(strURL: String): Bitmap? {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(strURL)
            connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            return input.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            connection?.disconnect()
        }

    }

    private fun showNotification(dataMap: MutableMap<String, String>?) {
        val mNotificationIntent = Intent(this, FenviZaWaitTabActivity::class.java)
        mNotificationIntent.putExtra("fromGCM", true)
        mNotificationIntent.putExtra("collapse_key", dataMap!!["Type"])
        var name: String? = null
        // isNotify starts from the user's notification preference. Types that must always alert
        // force it true, and the caller-profile branch forces it false.
        var isNotify = FenviZaWaitApplication.getInstance().notificationPreferenceValue
        // A push without Type whose JSON body has a "profile" key is rewritten in the map as
        // "do_not_collapse", so the caller-profile branch below handles it.
        if(dataMap["Type"] == null){
            val json = JSONObject(dataMap["body"])
            if(json.has("profile")){
                dataMap["Type"] = "do_not_collapse"
            }
        }
        // Each comparison ignores case, so "wl" and "WL" both match. Refresh calls run only when
        // sync is disabled, while the hard-off preference updates run either way.
        if (dataMap["Type"] != null) {

            if (dataMap["Type"].equals("WL", ignoreCase = true)) {
                name = "Walk-in data has been changed"
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled) {
                    FenviZaWaitApplication.getInstance().showWLRefresh()
                }
            } else if (dataMap["Type"].equals("R", ignoreCase = true)) {
                name = "Reservation data has been changed"
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled)
                    FenviZaWaitApplication.getInstance().showRLRefresh()
            } else if (dataMap["Type"].equals("UO", ignoreCase = true)) {
                name = applicationContext.getString(R.string.order_status_changed)
                isNotify = true
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled) {
                    FenviZaWaitApplication.getInstance().refreshOLData()
                }
            } else if (dataMap["Type"].equals("NO", ignoreCase = true)) {
                name = "New Order Received"
                isNotify = true
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled)
                    FenviZaWaitApplication.getInstance().refreshOLDataWithBlink()

            } else if(dataMap["Type"].equals("lyltpgm", ignoreCase = true)){
                displayLoyaltyNotification(JSONObject(dataMap["body"]))
            }else if (dataMap["Type"].equals("PR", ignoreCase = true)) {
                name = "Reservation Request Received"
                isNotify = true
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled) {
                    FenviZaWaitApplication.getInstance().refreshRLPData()
                    FenviZaWaitApplication.getInstance().showRLRefresh()
                }
            } else if (dataMap["Type"].equals("OHOT", ignoreCase = true)) {
                // OHOT stores false and OHOF stores true in the hard-off preference.
                name = "Online order has been turned off"
                isNotify = true
                FenviZaWaitApplication.getInstance().setHardoffPreferenceValue(false)
            } else if (dataMap["Type"].equals("OHOF", ignoreCase = true)) {
                name = "Online order has been turned on"
                isNotify = true
                FenviZaWaitApplication.getInstance().setHardoffPreferenceValue(true)
            } else if (dataMap["Type"].equals("SMRT", ignoreCase = true)) {
                // The raw body becomes the notification text here. Because "SMRT" is not remapped
                // below, the title stays "SMRT".
                name = dataMap["body"]
                isNotify = true
                FenviZaWaitApplication.getInstance().setHardoffPreferenceValue(true)
            } else if (dataMap["Type"].equals("T", ignoreCase = true)) {
                name = "Table information has been changed"
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled) {
                    FenviZaWaitApplication.getInstance().refreshTableData()
                }
            } else if (dataMap["Type"].equals("do_not_collapse", ignoreCase = true)) {
                // Caller-profile push. The first two characters of "From" are dropped, so "ab1234"
                // gives "1234". A "From" shorter than two characters throws
                // StringIndexOutOfBoundsException, and a missing "From" or "line" throws
                // JSONException.
                val json = JSONObject(dataMap["body"])
                val fromPhno = json.getString("From")
                val phno = fromPhno.substring(2)
                var linename = json.getString("line")
                val userDetails = UserDetails()
                // A line name not found in the cached list is replaced by "common".
                if (!isLinePresent(linename)) {
                    linename = "common"
                }
                userDetails.line = linename
                userDetails.phno = phno
                // -1 marks loyalty as not yet set, so only the first entry with _id 4 fills it.
                var loyalty = -1
                var email: String? = null
                var wlCount = 0
                var rlCount = 0
                var bdayInfo: String
                var annivInfo: String

                if (json.has("profile")) {
                    try {
                        val profileJSONArr = JSONArray(json.getString("profile"))
                        if (profileJSONArr.length() > 0) {
                            var lastVisit: String? = null
                            var rlLastvisit: String? = null
                            var name: String? = null
                            var i = 0
                            val profileCount = profileJSONArr.length()
                            if (profileCount > 0) {
                                // Each profile entry's "_id" picks what it supplies: 0 gives
                                // walk-in last visit and count, 1 gives reservation last visit and
                                // count, and 4 gives loyalty. Name and email come from the first
                                // such entry, and are set even to "" when absent. Counts and
                                // visits are overwritten by later entries with the same id. For
                                // example,
                                // [{_id:0,Name:"A",NumVisits:3},{_id:1,Name:"B",NumVisits:2}]
                                // gives name "A", wlCount 3 and rlCount 2.
                                while (true) {
                                    // A malformed entry ends the loop but keeps whatever the
                                    // earlier entries filled in.
                                    try {
                                        var child = profileJSONArr.getJSONObject(i++)
                                        // A missing "_id" leaves -1, which matches no branch.
                                        // optInt returns 0 for a value it cannot read as a number,
                                        // which routes that entry to the walk-in branch.
                                        var storeId = -1
                                        if (child.has("_id")) {
                                            storeId = child.optInt("_id")
                                        }
                                        when (storeId) {
                                            0 -> {
                                                if (name == null) {
                                                    name = if (child.has("Name")) child.optString(
                                                        "Name"
                                                    ) else ""
                                                }
                                                if (email == null) {
                                                    email = if (child.has("Email")) child.optString(
                                                        "Email"
                                                    ) else ""
                                                }
                                                lastVisit = if (child.has("LastVisit")) child.optString(
                                                    "LastVisit"
                                                ) else ""
                                                wlCount = if (child.has("NumVisits")) child.optInt(
                                                    "NumVisits"
                                                ) else 0
                                            }
                                            1 -> {
                                                if (name == null) {
                                                    name = if (child.has("Name")) child.optString(
                                                        "Name"
                                                    ) else ""
                                                }
                                                if (email == null) {
                                                    email = if (child.has("Email")) child.optString(
                                                        "Email"
                                                    ) else ""
                                                }
                                                rlLastvisit =
                                                    if (child.has("LastVisit")) child.optString(
                                                        "LastVisit"
                                                    ) else ""
                                                rlCount =
                                                    if (child.has("NumVisits")) child.optInt("NumVisits") else 0
                                            }
                                            4 -> {

                                                if (loyalty == -1) {
                                                    loyalty =
                                                        if (child.has("lylt")) child.optInt("lylt") else 0
                                                }

                                                if (name == null)
                                                    name = if (child.has("Name")) child.optString(
                                                        "Name"
                                                    ) else ""
                                                if (email == null) {
                                                    email = if (child.has("Email")) child.optString(
                                                        "Email"
                                                    ) else ""
                                                }
                                            }
                                        }
                                        // Birthday and anniversary are read from every entry, with
                                        // optString giving "" when absent, so the last entry
                                        // processed decides both values.
                                        bdayInfo = child.optString("bday")
                                        annivInfo = child.optString("anniv")
                                        // UserDetails is rewritten after each entry, so it
                                        // reflects the last entry processed even if a later entry
                                        // throws.
                                        userDetails.setBdayInfo(bdayInfo)
                                        userDetails.setAnnivInfo(annivInfo)
                                        userDetails.loyalty = loyalty
                                        userDetails.name = name
                                        userDetails.email = email
                                        userDetails.wllastVisit = lastVisit
                                        userDetails.wlCount = wlCount
                                        userDetails.rllastvisit = rlLastvisit
                                        userDetails.rlCount = rlCount
                                        // i was already incremented when the entry was fetched, so
                                        // the loop stops after profileCount entries.
                                        if (i >= profileCount)
                                            break
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        break
                                    }

                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                userDetails.setTime(System.currentTimeMillis())
                // With sync enabled the profile is built but never delivered. With call alerts off
                // the method returns early, which also skips the generic notification below.
                if (!FenviZaWaitApplication.getInstance().isSyncEnabled) {
                    if (!FenviZaWaitApplication.getInstance().isCallAlertEnabled) {
                        return
                    }
                    // The screen is woken before CallManager receives the caller details.
                    deviceWakeUp()
                    CallManager.getInstance().handleCallNtfn(userDetails)
                }
                // Clearing these keeps a caller-profile push out of the generic notification
                // below.
                name = null
                isNotify = false
            }
        }

        // Codes that have a text are mapped to it; for example, "NO" starts ringing and becomes
        // "New Order Received". Codes without a mapping, such as WL, R and T, keep the raw code as
        // the title, with the descriptive text passed as name.
        if (isNotify) {
            var title = dataMap["Type"]
            // Type is still null only for a push without Type whose body had no "profile", and
            // such a push shows nothing.
            if (title == null) {
                return
            }
            if (title.equals("NO", ignoreCase = true)) {
                prepareForRinging()
                title = "New Order Received"
            }
            // This is a separate if, and it cannot match after the NO block because that block has
            // already replaced title with a full sentence.
            if (title.equals("PR", ignoreCase = true)) {
                prepareForRinging()
                title = "Reservation Request Received"
            } else if (title.equals("UO", ignoreCase = true)) {
                title = applicationContext.getString(R.string.order_status_changed)
            } else if (title.equals("OHOT", ignoreCase = true)) {
                title = "Online order has been turned off"
            } else if (title.equals("OHOF", ignoreCase = true)) {
                title = "Online order has been turned on"
            }
            NotificationHelper.getInstance(applicationContext).showCustomNotification(
                title,
                name,
                dataMap, FenviZaWaitApplication.isNotificationSoundEnabled()
            )
        }
    }

    private fun prepareForRinging() {
        Thread(Runnable { synchronized(Companion) { startRinging() } }).start()
    }

    /**
     * With no session, any ringing is stopped instead. Otherwise, when sound is enabled, the first
     * call creates and prepares a looping player. Later calls reuse it and prepare again only when
     * the configured ringtone URI has changed, and then start() plays it.
     */
    private fun startRinging() {
        if (TextUtils.isEmpty(SessionManager.sessionId)) {
            stopRinging()
            return
        }
        val isNotificationTone = FenviZaWaitApplication.isNotificationSoundEnabled()
        if (isNotificationTone) {
            val ringtoneUri = FenviZaWaitApplication.getNotificationRingtone()
            if (mMediaPlayer == null) {
                try {
                    sDataSource = ringtoneUri
                    mMediaPlayer = MediaPlayer()
                    mMediaPlayer?.setDataSource(
                        FenviZaWaitApplication.getInstance(),
                        sDataSource!!
                    )

                    // Raises the device's alarm stream to its maximum with no UI flag (0).
                    // Playback stays on that stream only if the volume reads non-zero afterwards,
                    // and otherwise the player is released.
                    val am: AudioManager =
                        FenviZaWaitApplication.getInstance().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                            ?: throw NullPointerException("null cannot be cast to non-null type android.media.AudioManager")
                    am.setStreamVolume(
                        AudioManager.STREAM_ALARM,
                        am.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                        0
                    )
                    val volume = am.getStreamVolume(AudioManager.STREAM_ALARM)
                    if (volume != 0) {
                        mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_ALARM)
                        mMediaPlayer?.setVolume(
                            am.getStreamMaxVolume(AudioManager.STREAM_ALARM).toFloat(),
                            am.getStreamMaxVolume(AudioManager.STREAM_ALARM).toFloat()
                        )
                        // Looping keeps the tone going until stopRinging runs from the mute or
                        // dismiss receiver or from a call made without a session.
                        mMediaPlayer?.isLooping = true
                        // A failure in prepare or setDataSource is caught below, where the player
                        // is released and cleared, so start() later finds null and does nothing.
                        mMediaPlayer?.prepare()
                    } else {
                        mMediaPlayer?.release()
                        mMediaPlayer = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mMediaPlayer?.release()
                    mMediaPlayer = null
                }

            } else {
                try {
                    // Uri equality compares the string forms, so the same ringtone path avoids a
                    // reload.
                    if (ringtoneUri != sDataSource) {
                        sDataSource = ringtoneUri
                        mMediaPlayer?.stop()
                        // A stopped player only accepts a new data source after a reset
                        mMediaPlayer?.reset()
                        mMediaPlayer?.setDataSource(
                            FenviZaWaitApplication.getInstance().applicationContext,
                            sDataSource!!
                        )
                        mMediaPlayer?.prepare()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mMediaPlayer?.release()
                    mMediaPlayer = null
                }

            }
            mMediaPlayer?.start()
        }
    }

    /**
     * Acquires a bright-screen wake lock with ACQUIRE_CAUSES_WAKEUP and releases it at once. The
     * screen turns on, and the normal timeout then applies.
     */
    private fun deviceWakeUp() {
        val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager
                ?: throw NullPointerException("null cannot be cast to non-null type android.os.PowerManager")
        val wl = pm.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG"
        )
        wl.acquire()
        wl.release()
    }

    /**
     * Loads the cache from preferences while it is empty. extractExotelLines always appends
     * "common", so after the first load the preferences are not read again. Matching ignores case:
     * with ["Sales","common"], "sales" gives true and "support" gives false.
     */
    private fun isLinePresent(linename: String?): Boolean {
        if (mLinesArrayList.size == 0) {
            val lines = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.EXO_LINES)
            CallManager.getInstance().setExoLines(extractExotelLines(lines))
        }
        if (linename == null) {
            return false
        }
        val linesFinalLen = mLinesArrayList.size - 1
        if (linesFinalLen >= 0) {
            var linesCntIn = 0
            while (true) {
                if (mLinesArrayList[linesCntIn++].equals(linename, ignoreCase = true))
                    return true
                if (linesCntIn > linesFinalLen)
                    break
            }
        }
        return false
    }

    /**
     * Rebuilds mLinesArrayList from a JSON object whose EXO_LINES key holds an array of names,
     * skipping empty and repeated names. "common" is appended on every path, so null, unparsable
     * or keyless input yields ["common"]. The same list is returned and also handed to CallManager
     * by the caller.
     */
    private fun extractExotelLines(lines: String?): ArrayList<String> {
        mLinesArrayList = ArrayList()
        if (lines == null) {
            mLinesArrayList.add("common")
            return mLinesArrayList
        }

        var responseObject: JSONObject? = null
        try {
            responseObject = JSONObject(lines)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (responseObject != null && responseObject.has(InRestaurantCommonResultData.EXO_LINES)) {
            try {
                val linesJSONArr = responseObject.getJSONArray(InRestaurantCommonResultData.EXO_LINES)
                val linesJSONArrSize = linesJSONArr.length()
                if (linesJSONArrSize > 0) {
                    var linesJSONArrCnt = 0
                    while (true) {
                        // tempCnt and linesJSONArrCnt - 1 both hold the index of the current
                        // element.
                        val tempCnt = linesJSONArrCnt++
                        if (!linesJSONArr.getString(linesJSONArrCnt - 1).isEmpty() && !mLinesArrayList.contains(linesJSONArr.getString(tempCnt)))
                            mLinesArrayList.add(linesJSONArr.getString(tempCnt))
                        if (linesJSONArrCnt >= linesJSONArrSize)
                            break
                    }

                }
            } catch (e: JSONException) {
            }

        }

        mLinesArrayList.add("common")
        return mLinesArrayList
    }

    /**
     * Stops any ringing and flips the sound preference. It then reshows the custom notification
     * with null title and text and an empty map, passing the new sound state.
     */
    class MuteIconClickListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopRinging()
            FenviZaWaitApplication.toggleNotificationSoundStatus()
            NotificationHelper.getInstance(context).showCustomNotification(
                null,
                null, HashMap<String, String>(), FenviZaWaitApplication.isNotificationSoundEnabled()
            )


        }
    }

    /**
     * Dismissing the notification stops the ringtone.
     */
    class NotificationDismissedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopRinging()
        }
    }

    /**
     * The player and its URI are static, so the receivers and later service instances all reach
     * the same player. stopRinging does nothing when no player exists.
     */
    companion object {
        private var mMediaPlayer: MediaPlayer? = null
        private var sDataSource: Uri? = null

        @Synchronized
        fun stopRinging() {
            if (mMediaPlayer != null) {
                mMediaPlayer?.stop()
                mMediaPlayer?.release()
                mMediaPlayer = null
            }
        }
    }

}
