/*
 * Builds and posts the app's single reservation notification from a custom RemoteViews layout, and
 * creates or deletes its high-importance channel. One lazily created instance keeps the first
 * Context it is given and the NotificationManager taken from it. The companion remembers the last
 * message, content and extras, so a call with null content can post them again without sound.
 * Tapping the notification opens the tab activity, tapping the sound icon broadcasts to the mute
 * listener, and dismissing it broadcasts to the dismissed receiver; because every post uses one
 * id, each call replaces the previous notification.
 */
package com.app.inreswait.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity
import java.util.HashMap

class NotificationHelper private constructor(context: Context) {
    private var context: Context? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Fixed id shared by notify, cancel and the dismiss intent, so at most one of these
     * notifications is shown at a time.
     */
    private val NOTIFICATION_ID = 1
    private val NOTIFICATION_CHANNEL_ID = "reserve_notification_channel"
    private val NOTIFICATION_CHANNEL_NAME = "Notifications"

    /**
     * Only the init block calls this, so it runs once per instance and leaves an existing manager
     * in place.
     */
    private fun initNotificationManager(context: Context) {
        if (null == this.context || null == notificationManager) {
            this.context = context
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
    }

    fun showCustomNotification(
        message: String?,
        content: String?,
        extras: Map<String, String>,
        isNotificationEnabled: Boolean
    ) {
        var contentText = content
        var message = message

        var extras = extras
        val isRingtoneEnabled: Boolean
        // A null content re-shows the last notification without playing a sound
        if (null == contentText) {
            isRingtoneEnabled = false
            contentText = sContent
            message = sMessage
            extras = sExtras
        } else {
            isRingtoneEnabled = true
            // Non-null content becomes the remembered state for later silent reposts; a null
            // content before any such call shows the default text in sContent with a null message.
            sMessage = message
            sContent = contentText
            sExtras = extras
        }
        val intent = Intent(this.context, FenviZaWaitTabActivity::class.java)
        intent.putExtra("fromGCM", true)
        // Both branches above leave sExtras equal to extras, so with no extras the activity gets
        // the message, otherwise the "Type" value as collapse_key (null if that key is absent).
        if (sExtras.isEmpty()) intent.putExtra("message", message) else intent.putExtra(
            "collapse_key",
            extras["Type"]
        )
        intent.putExtra("on_fcm_clicked", true)
        val remoteView = RemoteViews(this.context?.packageName, R.layout.notification)
        val flag: Int
        flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras on each post; FLAG_IMMUTABLE needs API 23, hence the version check.
        val pendingIntent = PendingIntent.getActivity(this.context, 0, intent, flag)

        val builder =
            NotificationCompat.Builder(
                this.context!!,
                NOTIFICATION_CHANNEL_ID
            )
                .setSmallIcon(R.drawable.app_launch)
                .setContent(remoteView)
        remoteView.setTextViewText(R.id.title, this.context?.getString(R.string.fenviza_notification))
        remoteView.setTextViewText(R.id.content, contentText)
        // The icon reflects the app-wide sound setting at post time; tapping it sends the
        // MuteIconClickListener broadcast wired below.
        if (!FenviZaWaitApplication.isNotificationSoundEnabled()) remoteView.setImageViewResource(
            R.id.sound,
            R.drawable.mute
        ) else remoteView.setImageViewResource(R.id.sound, R.drawable.unmute)

        // Sound plays only for new content with the setting on, so a repost from the remembered
        // state never rings.
        if (FenviZaWaitApplication.isNotificationSoundEnabled() && isRingtoneEnabled) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels ignore builder defaults, so a group child that alerts only for a summary stays silent.
            builder.setGroup("reserve_notification_group")
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
        }
        val muteIntent = Intent(this.context, FirebaseMessagingService.MuteIconClickListener::class.java)
        remoteView.setOnClickPendingIntent(
            R.id.sound, PendingIntent.getBroadcast(
                this.context,
                0,
                muteIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else 0
            )
        )
        builder.setContentIntent(pendingIntent)
        // Swiping the notification away broadcasts to NotificationDismissedReceiver with the
        // notification id.
        builder.setDeleteIntent(createOnDismissedIntent(this.context, NOTIFICATION_ID))
        val icon =
            BitmapFactory.decodeResource(
                FenviZaWaitApplication.getInstance().getApplicationContext()
                    .getResources(),
                R.drawable.app_launch
            )
        builder.setLargeIcon(icon)

        builder.setContentTitle(this.context?.getString(R.string.fenviza_notification))
        builder.setContentText(contentText)
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        val notification = builder.build()
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        notificationManager?.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Removes the posted notification; nothing happens if no manager was obtained.
     */
    fun clearNotification() {
        notificationManager?.cancel(NOTIFICATION_ID)
    }

    private fun createOnDismissedIntent(context: Context?, notificationId: Int): PendingIntent {
        val intent = Intent(
            context,
            FirebaseMessagingService.NotificationDismissedReceiver::class.java
        )
        // The id travels both as an extra and as the pending intent's request code.
        intent.putExtra("com.app.inrestoreserveind", notificationId)
        return PendingIntent.getBroadcast(
            context?.applicationContext, notificationId, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else 0
        )
    }

    /**
     * On API 26 and up the channel is created once; since an existing channel returns early, the
     * settings below take effect only on first creation.
     */
    fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (null != notificationManager?.getNotificationChannel(NOTIFICATION_CHANNEL_ID))
                return  // already created
            // Create the notification channel object
            val notificationChannel: NotificationChannel =
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                )
            // Configure the notification channel
            notificationChannel.canBypassDnd()
            notificationChannel.canShowBadge()
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // Let the notification manager create a notification channel
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * After deletion a later createNotificationChannel call builds the channel again; below API 26
     * there are no channels, so this does nothing.
     */
    fun deleteNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID)
        }
    }

    companion object {
        private var sInstance: NotificationHelper? = null
        private var sMessage: String? = null
        private var sContent: String = "Order data has been changed"

        private var sExtras: Map<String, String> = HashMap()
        /**
         * The Context passed on the first call is kept for the life of the process; contexts from
         * later calls are ignored.
         */
        fun getInstance(context: Context): NotificationHelper {
            if (null == sInstance) sInstance =
                NotificationHelper(
                    context
                )
            return sInstance!!
        }
    }

    init {
        initNotificationManager(context)
    }
}
