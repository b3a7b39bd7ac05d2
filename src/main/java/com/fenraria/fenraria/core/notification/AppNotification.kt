/*
 * Builds a custom-layout notification from the Builder's settings and posts it at once.
 * Constructing an AppNotification through Builder.build runs init, which gets the
 * NotificationManager, creates the channel on Android O and later, and then builds and posts the
 * notification. The layout is the RTL variant when the stored user locale is "fa" and the LTR one
 * otherwise; the title is always shown and the body only when set. Three API paths produce the
 * Notification: raw flags before Lollipop, a channel-bound builder on O and later, and the plain
 * builder in between. Sound, vibration and the tap intent are applied to the built object before
 * notify.
 */
package com.fenraria.fenraria.core.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.core.prefs.AppPrefs

/**
 * The private constructor means instances only come from Builder, and there is no separate show
 * call, so each instance posts its notification once from init.
 */
class AppNotification private constructor(
    private val id: Int,
    private val channelId: String,
    private val title: String,
    private val body: String?,
    private val autoCancel: Boolean,
    private val ongoing: Boolean,
    private val playSound: Boolean,
    private val vibrate: Boolean,
    private val intent: Intent?
) {
    private var notification: Notification? = null
    private var manager: NotificationManager? = null
    /**
     * This is resolved at construction and throws NullPointerException if Application.instance or
     * its appContext is still null, so instances can only be made after the application is set up.
     */
    private val context = Application.instance!!.appContext!!

    init {
        // initManager must run first, because buildNotification ends with manager?.notify, which
        // does nothing while manager is null, and on O and later the channel must exist before
        // posting.
        initManager()
        buildNotification()
    }

    private fun initManager() {
        manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel(manager!!, channelId)
    }

    private fun createRemoteViews(context: Context): RemoteViews {
        // Only the exact stored value "fa" selects the right-to-left layout; every other locale
        // value gets LTR.
        return if (AppPrefs.getUserLocal() == "fa") RemoteViews(
            context.packageName,
            R.layout.layout_notification_rtl
        )
        else
            RemoteViews(
                context.packageName,
                R.layout.layout_notification_ltr
            )
    }

    private fun buildNotification() {
        val remoteViews = createRemoteViews(context).apply {
            setTextViewText(R.id.notification_tv_title, title)
            setViewVisibility(R.id.notification_tv_title, View.VISIBLE)
            // With a null body the detail view's visibility is never set, so it keeps whatever the
            // layout declares.
            if (body != null) {
                setTextViewText(R.id.notification_tv_detail, body)
                setViewVisibility(R.id.notification_tv_detail, View.VISIBLE)
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notification = Notification().apply {
                contentView = remoteViews
                // For example, autoCancel=true with ongoing=false gives FLAG_AUTO_CANCEL, both
                // true ORs the two flags, and both false leaves flags at 0.
                flags = when {
                    autoCancel && ongoing -> Notification.FLAG_ONGOING_EVENT or Notification.FLAG_AUTO_CANCEL
                    autoCancel -> Notification.FLAG_AUTO_CANCEL
                    ongoing -> Notification.FLAG_ONGOING_EVENT
                    else -> 0
                }
                icon = R.drawable.logo
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = Notification.Builder(context, channelId)
                .setCustomContentView(remoteViews)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setCategory(Notification.CATEGORY_EVENT)
                .setSmallIcon(R.drawable.logo)
                .build()
        } else {
            notification = Notification.Builder(context)
                .setContent(remoteViews)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_EVENT)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setSmallIcon(R.drawable.logo)
                .build()
        }

        // This must follow the builder step, since it writes into the notification object created
        // above.
        setContentIntent()
        if (playSound) notification?.sound = Uri.parse("android.resource://" + context.packageName + "/${R.raw.dudup}")
        // Assigning defaults replaces any earlier value, so lights and vibration both come from
        // the system defaults.
        if (vibrate) notification?.defaults = Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE

        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        manager?.notify(id, notification)
    }

    private fun setContentIntent() {
        intent?.let {
            // Assigning flags replaces any flags the caller put on the intent; NEW_TASK is needed
            // to start an activity from the application context.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The notification id is the request code, so with FLAG_UPDATE_CURRENT only a later
            // call for the same id reuses this PendingIntent and replaces its extras.
            val pendingIntent = PendingIntent.getActivity(
                context, id, it,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            notification?.contentIntent = pendingIntent
        }
    }

    /**
     * This runs on every build. Creating a channel whose id already exists does not reset the
     * importance or other settings the user changed. Every channelId gets the same name and
     * settings.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(notificationManager: NotificationManager, channelId: String) {
        val name = "Stepora Notify"
        val description = "..."
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val notificationChannel = NotificationChannel(channelId, name, importance).apply {
            setDescription(description)
            enableLights(true)
            setShowBadge(true)
            lightColor = Color.GREEN
            enableVibration(true)
        }
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Collects the optional settings; by default there is no body and no tap intent, and
     * auto-cancel, sound and vibration are on.
     */
    data class Builder(
        private val notificationId: Int,
        private val chanelId: String,
        private val title: String
    ) {
        private var body: String? = null
        private var intent: Intent? = null
        private var autoCancel: Boolean = true
        private var ongoing: Boolean = false
        private var playSound: Boolean = true
        private var vibrate: Boolean = true

        fun setBody(body: String) = apply { this.body = body }
        fun setAutoCancel(autoCancel: Boolean) = apply { this.autoCancel = autoCancel }
        fun setContentIntent(contentIntent: Intent) = apply { this.intent = contentIntent }
        fun setPlaySound(playSound: Boolean) = apply { this.playSound = playSound }
        fun setVibrate(vibrate: Boolean) = apply { this.vibrate = vibrate }
        /**
         * Each call constructs and immediately posts a new notification, so a second build with
         * the same id replaces the first.
         */
        fun build() = AppNotification(notificationId, chanelId, title, body, autoCancel, ongoing, playSound, vibrate, intent)
    }

}
