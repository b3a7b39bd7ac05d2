/*
 * Turns a push payload into a side effect and, when it carries notification content, a posted
 * custom notification. Constructing the helper does all the work: handleModelType first acts on
 * the payload type, then bindViews fills a RemoteViews with localized title, body, colours and an
 * optional image loaded through Glide. Once the image load succeeds or fails, postNotification
 * creates the channel, builds a notification suited to the SDK level, attaches a click intent and
 * posts it under the payload's id. pickLocalizedText picks the variant for the user's locale and
 * is shared by the texts and the image source.
 */
package com.fenraria.fenraria.core.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.firbase.LocalizedText
import com.fenraria.fenraria.core.firbase.PushPayload
import com.fenraria.fenraria.core.logging.SyncQueueManager
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.configlanguage.ConfigActivity
import com.fenraria.fenraria.feature.update.UpdateManager
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer

internal class NotificationHelper(val mContext: Context, private val mModel: PushPayload) {
    private var notificationManager: NotificationManager? = null

    /**
     * There are no public methods; this block runs the whole flow.
     */
    init {
        handleModelType()

        bindViews()
    }

    private fun postNotification(views: RemoteViews) {
        notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createChannel()

        // Below Lollipop the legacy builder is used, from Nougat the compat builder with the
        // channel id created above, and in between the builder without a channel.
        var notification = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) buildLegacyNotification(views)
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) buildCompatNotification(views)
        else buildDefaultNotification(views)

        // The legacy notification already got its click intent in buildLegacyNotification, so only
        // the newer ones receive one here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.contentIntent = createPendingIntent()
        }

        // notif is non-null here because bindViews returns before posting otherwise; the same id
        // replaces an earlier notification with that id.
        notificationManager?.notify(mModel.notif!!.id, notification)
    }

    /**
     * With no scheduler given, the Glide load starts on the thread that subscribes, which is the
     * one constructing this helper. The image field is localized like the texts, so the source
     * also follows the user's locale.
     */
    private fun loadBitmapSingle(): Single<Bitmap> = Single.create(object : SingleOnSubscribe<Bitmap> {
        override fun subscribe(emitter: SingleEmitter<Bitmap>) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(pickLocalizedText(mModel.notif?.image!!))
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            emitter.onSuccess(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            emitter.onError(Exception("Notification image could not be loaded"))
                        }
                    })
        }
    })

    /**
     * Any parse failure, including a null or malformed string, is caught and the default is
     * returned; for example a malformed background value yields Color.WHITE.
     */
    private fun parseColorOrDefault(colorString: String?, defaultColor: Int): Int {
        var color = defaultColor

        try {
            color = Color.parseColor(colorString)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return color
    }

    /**
     * The fa locale gets its own layout and every other locale uses the default one; both need the
     * view ids set in bindViews.
     */
    private fun createRemoteViews() = if (AppPrefs.getUserLocal()
                == "fa"
    ) RemoteViews(mContext.packageName, R.layout.view_notification_device_fa)
    else RemoteViews(mContext.packageName, R.layout.view_notification_device)

    private fun createPendingIntent(): PendingIntent {
        var pendingFlag = PendingIntent.FLAG_IMMUTABLE

        // A non-empty action opens that URI with ACTION_VIEW; a null or empty one falls back to
        // ConfigActivity. Both branches use request code 0.
        if (mModel.notif?.action != null && mModel.notif.action.isNotEmpty()) {
            val notificationIntent =
                    Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(mModel.notif.action)
                    )
            return PendingIntent.getActivity(mContext, 0, notificationIntent, pendingFlag)
        }

        val notificationIntent = Intent(mContext, ConfigActivity::class.java)
        // Brings an existing ConfigActivity to the front instead of stacking another copy.
        notificationIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        return PendingIntent.getActivity(
                mContext,
                0,
                notificationIntent,
                pendingFlag
        )
    }

    /**
     * Runs for every payload, even one without notification content. Type 7 stores the alert only
     * when it is non-null; types not listed do nothing.
     */
    private fun handleModelType() {
        when (mModel.type) {
            7 -> mModel.alert?.let { UserSettings.firebaseData = it }

            6 -> UpdateManager.checkUpdate()

            4 -> SyncQueueManager.syncIfNetworkAvailable()

            9 -> EventBus.postEvent(
                    CoreEvent(
                            "com.fenraria.fenraria.core_update_coin"
                    )
            )
        }
    }

    private fun buildCompatNotification(views: RemoteViews): Notification {
        // This channel id must match the one created in createChannel, or the notification is not
        // shown on Oreo and later.
        val builder = NotificationCompat.Builder(
                mContext,
                "chanel online notification"
        )

        builder.setCustomContentView(views)
        builder.setCustomBigContentView(views)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)

        builder.setCategory(Notification.CATEGORY_EVENT)

        builder.setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ic_pgum_no_background)

        // The decorated style adds the system header around the custom views only when an image is
        // present; otherwise no style is set.
        builder.setStyle(
                if (mModel.notif!!.image != null) NotificationCompat.DecoratedCustomViewStyle() else null
        )

        return builder.build()
    }

    private fun buildLegacyNotification(contentView: RemoteViews): Notification {
        val notification = Notification()
        notification.contentView = contentView
        notification.bigContentView = contentView
        notification.flags = Notification.FLAG_AUTO_CANCEL
        notification.contentIntent = createPendingIntent()
        notification.icon = R.drawable.ic_pgum_no_background
        // Only the pre-Lollipop path sets a custom sound and vibration directly on the
        // notification.
        notification.sound =
                Uri.parse("android.resource://" + mContext.packageName + "/" + R.raw.notification_sound_default)

        notification.defaults = Notification.DEFAULT_VIBRATE

        return notification
    }

    private fun buildDefaultNotification(views: RemoteViews): Notification {
        // Builder without a channel id, used only from Lollipop up to, but not including, Nougat.
        val builder = NotificationCompat.Builder(mContext)

        builder.setCustomContentView(views)
        builder.setCustomBigContentView(views)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)

        builder.setCategory(Notification.CATEGORY_EVENT)

        builder.setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ic_pgum_no_background)

        builder.setStyle(
                if (mModel.notif!!.image != null) NotificationCompat.DecoratedCustomViewStyle() else null
        )

        return builder.build()
    }

    private fun bindViews() {
        // Without notification content nothing is posted, though handleModelType has already run.
        val content = mModel.notif ?: return

        val views = createRemoteViews()

        views.setInt(
                R.id.notification_ll_root,
                "setBackgroundColor",
                parseColorOrDefault(content.color?.background, Color.WHITE)
        )

        // One text colour, black by default, is shared by title and body.
        val textColor = parseColorOrDefault(content.color?.text, Color.BLACK)

        if (content.title != null) {
            views.setViewVisibility(R.id.notification_tv_title, View.VISIBLE)

            views.setTextViewText(
                    R.id.notification_tv_title,
                    pickLocalizedText(content.title)
            )

            views.setInt(
                    R.id.notification_tv_title,
                    "setTextColor",
                    textColor
            )
        } else views.setViewVisibility(R.id.notification_tv_title, View.GONE)

        if (content.body != null) {
            views.setViewVisibility(R.id.notification_tv_detail, View.VISIBLE)

            views.setTextViewText(
                    R.id.notification_tv_detail,
                    pickLocalizedText(content.body)
            )

            views.setInt(
                    R.id.notification_tv_detail,
                    "setTextColor",
                    textColor
            )
        } else {
            views.setViewVisibility(
                    R.id.notification_tv_detail,
                    View.GONE
            )
        }

        // The notification is posted on both outcomes: success shows the icon and failure hides
        // it. Posting waits for the load, so a slow image delays the notification.
        if (content.image != null) {
            loadBitmapSingle()
                    .doOnSuccess(
                            object : Consumer<Bitmap> {
                                override fun accept(icon: Bitmap?) {
                                    views.setViewVisibility(R.id.notification_iv_icon, View.VISIBLE)
                                    views.setImageViewBitmap(
                                            R.id.notification_iv_icon,
                                            icon
                                    )
                                }
                            }
                    )
                    .subscribe({ postNotification(views) }, {
                        views.setViewVisibility(R.id.notification_iv_icon, View.GONE)
                        postNotification(views)
                    })
        } else {
            views.setViewVisibility(R.id.notification_iv_icon, View.GONE)
            postNotification(views)
        }
    }

    private fun createChannel() {

        // Channels exist only from Oreo; notificationManager must already be set, which
        // postNotification does first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotification =
                    NotificationChannel(
                            "chanel online notification", "Notification  P-gum",
                            NotificationManager.IMPORTANCE_HIGH
                    )
            mNotification.description = "The new P-gum information's will send by this notification_en"

            // Channel configuration
            mNotification.enableLights(true)

            mNotification.setShowBadge(true)
            mNotification.canShowBadge()

            mNotification.lightColor = Color.GREEN

            mNotification.enableVibration(true)

            notificationManager?.createNotificationChannel(mNotification)
        }
    }

    private fun pickLocalizedText(text: LocalizedText): String {
        // Falls back to English and then to an empty string; for locale tr with no Turkish text
        // and English "Hi", the result is "Hi".
        when (AppPrefs.getUserLocal()) {
            "fa" -> return text.farsi ?: text.english ?: ""

            "tr" -> return text.turkish ?: text.english ?: ""

            else -> return text.english ?: ""
        }
    }
}
