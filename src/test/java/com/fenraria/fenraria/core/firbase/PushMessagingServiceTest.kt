/*
 * Drives the messaging service directly under Robolectric: onNewToken must store the FCM token in
 * AppPrefs. Data messages are then fed in by "type". Type 9 with "notif" posts a notification
 * under the JSON's id and sends a coin-update CoreEvent. Type 7 with "alert" only stores the alert
 * in UserSettings. A type 9 push whose image cannot load must still be shown. The notification's
 * RemoteViews are inflated so the test can read the title and detail TextViews.
 */
package com.fenraria.fenraria.core.firbase

import android.app.NotificationManager
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** FCM hands the app's messaging service a new token and data messages; the service keeps the one and shows or acts on the others. */
class PushMessagingServiceTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds a data-only RemoteMessage from key/value pairs, which is the only kind of payload
     * these tests send.
     */
    private fun push(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("fenraria@fcm.googleapis.com").setData(mapOf(*data)).build()

    @Test
    fun keepsTheTokenShowsPushesAndActsByTheirType() {
        // The pushes are handled for a signed-in user, so a session is opened first.
        Session.signIn("09120004501")
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-4")
        assertEquals("fcm-token-4", AppPrefs.getFt())

        val events = mutableListOf<String>()
        val bus = EventBus.observeEvent(CoreEvent::class.java).subscribe { events += it.action }
        // Only the English title and body are checked. The bad text colour must not stop the
        // notification from being posted.
        service.onMessageReceived(push("type" to "9", "notif" to
            """{"id":77,"title":{"english":"Coins added","farsi":"-","turkish":"-"},"body":{"english":"Your walk was counted"},"color":{"background":"#FFEEDD","text":"bad colour"}}"""))
        bus.dispose()
        assertTrue("com.fenraria.fenraria.core_update_coin" in events)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // contentView is a RemoteViews, so it is inflated into a throwaway FrameLayout to read its
        // text.
        val view = shadowOf(manager).getNotification(77).contentView.apply(app, FrameLayout(app))
        assertEquals("Coins added", view.findViewById<TextView>(R.id.notification_tv_title)!!.text.toString())
        assertEquals("Your walk was counted", view.findViewById<TextView>(R.id.notification_tv_detail)!!.text.toString())

        // a stored alert: kept for the app to show, no notification without notif
        service.onMessageReceived(push("type" to "7", "alert" to """{"action":"https://walkapp.example/news","title":{"english":"News"}}"""))
        assertEquals("News", UserSettings.firebaseData!!.title!!.english)
        // The count stays at 1: the type 7 alert added no notification beside id 77.
        assertEquals(1, shadowOf(manager).allNotifications.size)

        // a picture that can't be loaded: the push is shown without it
        service.onMessageReceived(push("type" to "9", "notif" to
            """{"id":78,"title":{"english":"Offer"},"body":{"english":"New"},"image":{"english":"http://127.0.0.1:1/none.png"}}"""))
        // The loopback port refuses the connection, so the image load fails. The test polls until
        // notification 78 appears anyway.
        assertTrue(Screens.runUntil(10) { shadowOf(manager).getNotification(78) != null })
    }
}
