/*
 * Runs the real walk upload against a test API server whose base URL comes from the
 * "fenraria.api_url" system property. Today's TrackRecord is filled, and
 * SyncQueueManager.doSyncData queues and POSTs it. The test then checks the server's coin balance
 * and history, the queue, and the reset track. A server-side hit counter for POST walk tells when
 * a request has arrived. sync() waits for that counter, then steps the main looper until the
 * ToggleListener reports a result.
 */
package com.fenraria.fenraria.core.logging

import android.os.Looper
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.crypto.AesCipher
import com.fenraria.fenraria.core.event.CoreEvent
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.service.PgumServiceTest
import com.fenraria.fenraria.core.step.sync.StepSyncData
import com.fenraria.fenraria.database.SyncQueue
import com.fenraria.fenraria.database.TrackRecord
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The walk upload as the app runs it: today's track → sync queue → POST walk, 10 s between walks. */
@Config(instrumentedPackages = ["com.fenraria.fenraria.core.logging", "com.fenraria.fenraria.database"])
class SyncQueueManagerTest : AppTest() {

    /**
     * Runs a sync to its end, stepping the main looper through the 10 s pauses between walks. The looper runs only
     * once the walk is sent, so the run the sign-in started on it finds this one going and leaves it be.
     */
    private fun sync(): Boolean {
        var result: Boolean? = null
        // The hit count before the run; a change in it shows the POST reached the server.
        val posts = walkPosts()
        SyncQueueManager.doSyncData(object : ToggleListener {
            override fun onStateChanged(enabled: Boolean) { result = enabled }
        })
        // Waits at most 10 s of real time for the POST, since the request runs off the test
        // thread.
        val sent = System.currentTimeMillis() + 10_000
        while (walkPosts() == posts && System.currentTimeMillis() < sent) Thread.sleep(20)
        val end = System.currentTimeMillis() + 30_000
        // Each pass sleeps 50 ms and moves the looper 1 s, which covers the 10 s pauses between
        // walks. The test fails after 30 s of real time.
        while (result == null) {
            if (System.currentTimeMillis() > end) fail("the sync did not finish")
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        return result!!
    }

    /**
     * getLimited suspends, so it is run blocking; 20 is the number of rows read back.
     */
    private fun queued() = runBlocking { SyncQueue().getLimited(20) }

    /**
     * A plain GET with the user's bearer token, used to read what the server recorded.
     */
    private fun server(path: String): String =
        (URL(System.getProperty("fenraria.api_url")!! + path).openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer " + UserSettings.token)
            inputStream.bufferedReader().readText()
        }

    @Test
    fun theDaysWalkIsUploadedAndTheServerCreditsIt() {
        PgumServiceTest.freshPhone()
        Session.signIn("09120004101")
        val coinEvents = mutableListOf<String>()
        val bus = EventBus.observeEvent(CoreEvent::class.java).subscribe { coinEvents += it.action }
        // today's track as the step recorder keeps it
        val track = TrackRecord().findByKey()
        track.incrementCount(1500)
        track.recordHourly(1500)
        track.recordMinute(1500)

        assertTrue(sync())
        bus.dispose()
        assertTrue(queued().isEmpty())
        // After the upload, today's track value is reset to the string "0", stored encrypted.
        assertEquals("0", AesCipher.decrypt(TrackRecord().findByKey().value))
        // 1500 steps are credited as 1.5 coins, the same 0.001 per step the recorder uses.
        assertEquals(1.5, JsonParser.parseString(server("user/info/coins")).asJsonObject["data"].asJsonObject["coins"].asDouble, 1e-9)
        val day = JsonParser.parseString(server("history/all-history")).asJsonObject["data"].asJsonObject["days"].asJsonArray.single().asJsonObject
        // The history date is the track's key followed by "T00:00:00".
        assertEquals(track.key + "T00:00:00", day["date"].asString)
        assertEquals(1500, day["step"].asInt)
        // Exactly one coin-update event is expected for the whole run.
        assertEquals(listOf("com.fenraria.fenraria.core_update_coin"), coinEvents)
    }

    @Test
    fun aWalkTheServerRefusesIsTriedAgainTillItsTenthTryThenDropped() {
        PgumServiceTest.freshPhone()
        Session.signIn("09120004102")
        // The source is encrypted text that is not a number, which the server refuses.
        val refused = StepSyncData().apply { date = "2026-01-02"; version = 8; setSource(AesCipher.encrypt("not a number")) }
        SyncQueue().enqueue(Gson().toJson(refused))
        val posts = walkPosts()

        // The run reports failure, the server counts two more POSTs, and the queue ends up empty.
        assertEquals(false, sync())
        assertEquals(posts + 2, walkPosts())
        assertTrue(queued().isEmpty())
    }

    @Test
    fun aWalkAnsweredAfterItsRunWasResetLeavesTheNextRunWhole() {
        PgumServiceTest.freshPhone()
        Session.signIn("09120004103")
        TrackRecord().findByKey().apply { incrementCount(800); recordHourly(800); recordMinute(800) }
        assertTrue(sync())
        TrackRecord().findByKey().apply { incrementCount(700); recordHourly(700); recordMinute(700) }
        val posts = walkPosts()
        // A second run with no listener. The loop below waits only until its POST has arrived.
        SyncQueueManager.doSyncData()
        val sent = System.currentTimeMillis() + 10_000
        while (walkPosts() == posts && System.currentTimeMillis() < sent) Thread.sleep(20)
        // the run's five-minute timeout ends it before the server's answer is handled
        SyncQueueManager::class.java.getDeclaredMethod("resetAllValues").apply { isAccessible = true }.invoke(SyncQueueManager)
        // Lets the late answer be handled on the main looper. The next full sync must still
        // succeed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(sync())
    }

    /**
     * The hit counter lives at the API URL with "/v3/" replaced by "/_calls/POST/walk".
     */
    private fun walkPosts(): Int = JsonParser.parseString(
        URL(System.getProperty("fenraria.api_url")!!.replace("/v3/", "/_calls/POST/walk")).readText()
    ).asJsonObject["hits"].asInt
}
