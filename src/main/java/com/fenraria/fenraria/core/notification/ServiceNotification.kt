/*
 * Produces the Notification for a long-running service without posting it; the caller receives the
 * object from buildNotification. A state field chooses the content. The default INFO state fills
 * the service layout with calories, today's step count and distance. GENERATION_STOPPED shows a
 * title, a body and an "open" label, and RELEASE_RESOURCES adds a label that starts PgumService
 * with a fixed action. setStoppedContent and setInfoState switch the state and return this, so
 * they chain before buildNotification, and tapping the notification opens MainActivity in a new
 * task.
 */
package com.fenraria.fenraria.core.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.ExerciseStats
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.service.PgumService
import com.fenraria.fenraria.feature.main.MainActivity

class ServiceNotification(private val mContext: Context) {

    private enum class ServiceState {
        RELEASE_RESOURCES, INFO, GENERATION_STOPPED
    }

    /**
     * The state starts as INFO. title and body are read only by the two non-INFO branches and stay
     * empty until setStoppedContent fills them.
     */
    private var state: ServiceState = ServiceState.INFO
    private var title: String = ""
    private var body: String = ""

    /**
     * This is the service layout with the calorie, step and distance fields, RTL only when the
     * stored locale is exactly "fa".
     */
    private fun createDefaultViews(): RemoteViews {
        return if (AppPrefs.getUserLocal() == "fa") RemoteViews(
            mContext.packageName,
            R.layout.layout_service_notification_rtl
        )
        else
            RemoteViews(
                mContext.packageName,
                R.layout.layout_service_notification_ltr
            )
    }

    /**
     * These are the same title/detail layouts AppNotification uses, here also driving the action
     * label.
     */
    private fun createLocalizedViews(): RemoteViews {
        return if (AppPrefs.getUserLocal() == "fa") RemoteViews(
            mContext.packageName,
            R.layout.layout_notification_rtl
        )
        else
            RemoteViews(
                mContext.packageName,
                R.layout.layout_notification_ltr
            )
    }

    private fun createViews(context: Context): RemoteViews {
        return when (state) {
            ServiceState.RELEASE_RESOURCES -> {
                createLocalizedViews().apply {
                    setViewVisibility(R.id.notification_tv_title, View.VISIBLE)
                    setViewVisibility(R.id.notification_tv_detail, View.VISIBLE)
                    setViewVisibility(R.id.notification_tv_action, View.VISIBLE)
                    setTextViewText(R.id.notification_tv_title, title)
                    setTextViewText(R.id.notification_tv_detail, body)
                    setTextViewText(R.id.notification_tv_action, context.getString(R.string.notification_button_txt))
                    // Tapping the action label starts PgumService with this action string; the
                    // intent carries no extras, so the action alone identifies the request.
                    val buttonIntent =
                        Intent(context, PgumService::class.java).apply {
                            action =
                                "com.fenraria.fenraria.core.notifications.action"
                        }
                    setOnClickPendingIntent(
                        R.id.notification_tv_action,
                        PendingIntent.getService(context, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE)
                    )
                }
            }
            ServiceState.GENERATION_STOPPED -> {
                // notify step generation is stopped
                createLocalizedViews().apply {
                    setViewVisibility(R.id.notification_tv_title, View.VISIBLE)
                    setViewVisibility(R.id.notification_tv_detail, View.VISIBLE)
                    setViewVisibility(R.id.notification_tv_action, View.VISIBLE)
                    setTextViewText(R.id.notification_tv_title, title)
                    setTextViewText(R.id.notification_tv_detail, body)
                    // Unlike the RELEASE_RESOURCES branch, this action label gets no click intent
                    // of its own.
                    setTextViewText(
                        R.id.notification_tv_action,
                        context.getString(R.string.open)
                    )
                }
            }
            else -> {
                // the default state and shows steps info
                createDefaultViews().apply {
                    // The values are read at build time, so the numbers shown only change when
                    // buildNotification is called again.
                    fillStepViews(this)
                }
            }
        }
    }

    /**
     * IMPORTANCE_LOW lets the service notification appear without sound; re-creating the same id
     * on each build leaves the user's changed settings as they are.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(notificationChannelId: String) {
        val notificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = "Stepora Notification Service"
        val importance = NotificationManager.IMPORTANCE_LOW
        val notificationChannel = NotificationChannel(
            notificationChannelId,
            channelName, importance
        ).apply {
            description = "This Notification keep Stepora service alive"
        }
        notificationManager.createNotificationChannel(notificationChannel)
    }

    private fun fillStepViews(remoteViews: RemoteViews) {
        val stepStr =
            if (AppPrefs.getUserLocal() == "fa") mContext.getString(R.string.stepFa) else mContext.getString(
                R.string.stepEn
            )
        with(remoteViews) {
            setTextViewText(R.id.notification_tv_calories, ExerciseStats.formatCalories())
            // For example, todayStepCount 1234 with a non-"fa" locale gives "1234 " followed by
            // the R.string.stepEn text.
            setTextViewText(R.id.notification_tv_steps, "${UserSettings.todayStepCount} $stepStr")
            setTextViewText(R.id.notification_tv_distance, ExerciseStats.formatKm())
        }
    }

    fun buildNotification(): Notification {
        val remoteViews = createViews(mContext)
        // Every instance shares this fixed id, so all service notifications land in one channel.
        val notificationChannelId = "chanel service notification"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationChannelId)
        }
        // Unlike AppNotification, no path here sets auto-cancel or ongoing flags.
        val notification = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Notification().apply {
                contentView = remoteViews
                icon = R.drawable.logo
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(mContext, notificationChannelId)
                .setCustomContentView(remoteViews)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_SYSTEM)
                .setSmallIcon(R.drawable.logo)
                .build()
        } else {
            Notification.Builder(mContext)
                .setContent(remoteViews)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_SYSTEM)
                .setSmallIcon(R.drawable.logo)
                .build()
        }
        val intent = Intent(mContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent for
        // this MainActivity intent and only refreshes it.
        notification.contentIntent = PendingIntent.getActivity(
            mContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return notification
    }

    /**
     * Switches to the stopped layout and stores its texts; the change only shows in the next
     * buildNotification result.
     */
    fun setStoppedContent(titleMessage: String, bodyMessage: String): ServiceNotification {
        state = ServiceState.GENERATION_STOPPED
        this.title = titleMessage
        this.body = bodyMessage
        return this
    }

    /**
     * Returns to the step info layout; title and body are kept but go unused while in INFO.
     */
    fun setInfoState(): ServiceNotification {
        state = ServiceState.INFO
        return this
    }

}
