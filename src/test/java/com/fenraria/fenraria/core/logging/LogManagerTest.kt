/*
 * Fills the log table through SentryLogger and checks that LogManager sends its rows as a single
 * Sentry event and then empties the table.
 */
package com.fenraria.fenraria.core.logging

import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.settings.SettingsModel
import com.fenraria.fenraria.database.QueueLog
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Saved logs go to Sentry as one event and leave the log table; nothing leaves the machine (beforeSend keeps it). */
class LogManagerTest : AppTest() {
    /**
     * Collects each event that beforeSend sees.
     */
    private val sent = mutableListOf<SentryEvent>()

    @After
    fun closeSentry() = Sentry.close()

    @Test
    fun savedLogsAreSentAsOneEventAndCleared() {
        // The .invalid host never resolves. beforeSend records the event and returns null, which
        // drops it.
        Sentry.init { o: SentryOptions ->
            o.dsn = "https://public@sentry.invalid/1"
            o.setBeforeSend { event, _ -> sent += event; null }
        }
        Session.signIn("09120004401")
        // Logging is switched on in the stored settings before any log is saved.
        AppPrefs.saveStepInfo(SettingsModel(logIsEnable = true))
        // Emptying the table first makes the count of exactly 2 depend only on the two saves
        // below.
        QueueLog().deleteAll()
        SentryLogger.saveLog("QueueManager", "3 walks queued")
        SentryLogger.saveLog("SyncQueueManager", "3 walks sent")
        assertEquals(2, QueueLog().getAll().size)

        LogManager.sendLogsToSentry()
        val event = sent.single()
        // Each row becomes an extra keyed "index : tag", numbered in save order from 0.
        assertEquals("3 walks queued", event.getExtra("0 : QueueManager"))
        assertEquals("3 walks sent", event.getExtra("1 : SyncQueueManager"))
        // The event message begins with "User-", then the signed-in mobile, then "-".
        assertTrue(event.message!!.message!!.startsWith("User-09120004401-"))
        assertTrue(QueueLog().getAll().isEmpty())
    }
}
