/*
 * Tests the pgum.db tables directly through TrackRecord, MinuteRecord and QueueManager. flush
 * repeats the per-minute write order: first the hour row, then the minute row, then the day's
 * encrypted count. The tests read a day back, turn a day's steps into a queued walk and then mark,
 * remove or finally drop that walk after repeated tries. A track key is set before every test, and
 * any value stored encrypted is checked by decrypting it with AesCipher.
 */
package com.fenraria.fenraria.database

import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.core.crypto.AesCipher
import com.fenraria.fenraria.core.logging.QueueManager
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.SyncScheduler
import com.fenraria.fenraria.core.prefs.UserSettings
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.Calendar

/** pgum.db: the day's track (count, hourly and minute rows) and the queue of walks waiting for upload. */
class TrackRecordTest : AppTest() {
    private val hour get() = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    /** pgum.db outlives a test (its open helper is static): start and end with empty tables. */
    private fun emptyTables() = listOf("t_tbl", "t_h_tbl", "t_min_tbl", "t_l_tbl", "t_snc_que_tbl").forEach { MinuteRecord().deleteAll(it) }

    @Before
    fun signedInDevice() {
        // Tables are emptied before each test as well as after it, because the database stays open
        // from earlier tests.
        emptyTables()
        // The key is set before any track row is written or read.
        AppPrefs.setPrivateTrackKey("0123456789abcdefghij")
    }

    @After
    fun freshStores() {
        emptyTables()
        UserSettings.clearPreferences()
        SyncScheduler.getInstance().clear()
    }

    /** What StepRecorder does once a minute with the steps it buffered. */
    private fun flush(day: TrackRecord, steps: Int) {
        day.recordHourly(steps)
        day.recordMinute(steps)
        day.incrementCount(steps)
    }

    @Test
    fun theDaysStepsAndHourlyCountsAreReadBack() {
        // On empty tables findByKey gives a row for today, and a second call finds the same id.
        val day = TrackRecord().findByKey()
        flush(day, 30)
        flush(day, 12)

        val again = TrackRecord().findByKey()
        assertEquals(day.id, again.id)
        assertEquals(day.currentDate, again.key)
        // 30 + 12 = 42 steps, stored encrypted and read back by decrypting.
        assertEquals("42", AesCipher.decrypt(again.value))
        // a new day's hour starts at 1
        assertEquals(listOf(hour to 43), again.hourlyCounts.map { it.hour to it.count })
        // There is one minute row per flush, in the order they were written.
        assertEquals(listOf(30, 12), MinuteRecord().findSince(0L).map { it.sample })
        // Today's single row appears only when the flag is true.
        assertEquals(listOf(day.key), TrackRecord().getRecords(true).map { it.key })
        assertTrue(TrackRecord().getRecords(false).isEmpty())
    }

    @Test
    fun aWalkIsQueuedReadBackMarkedAndRemoved() {
        val day = TrackRecord().findByKey()
        flush(day, 500)

        // Refreshing the list queues the day's 500 steps as one walk and returns it.
        val walks = runBlocking { QueueManager.refreshWalkModelList() }
        val json = Gson().toJsonTree(walks.single()).asJsonObject
        // Fields are read from Gson's JSON tree, so the serialized names d, s and h are what gets
        // checked.
        assertEquals(day.key, json["d"].asString)
        assertEquals("500", AesCipher.decrypt(json["s"].asString))
        assertEquals(hour, json["h"].asJsonArray.single().asJsonObject["h"].asInt)
        // The hour row shows 501, one more than the 500 steps flushed, because the day's new hour
        // starts at 1.
        assertEquals(501, json["h"].asJsonArray.single().asJsonObject["s"].asInt)
        // A walk that has just been queued has version 0.
        assertEquals(0, walks.single().version)
        // the day's row starts again from zero once its walk is queued
        assertEquals("0", AesCipher.decrypt(TrackRecord().findByKey().value))

        // Each update raises the version by one and leaves syncTime unchanged.
        QueueManager.updateWalkModel(walks)
        val marked = runBlocking { QueueManager.getWalkModelListFromSyncQueue() }.single()
        assertEquals(1, marked.version)
        assertEquals(walks.single().syncTime, marked.syncTime)

        // Removing the marked walk empties the queue.
        QueueManager.removeWalkModel(listOf(marked))
        assertTrue(runBlocking { QueueManager.getWalkModelListFromSyncQueue() }.isEmpty())
    }

    @Test
    fun aWalkTriedTenTimesIsDropped() {
        flush(TrackRecord().findByKey(), 80)
        var walks = runBlocking { QueueManager.refreshWalkModelList() }
        // Nine rounds of update and re-read bring the walk to version 9.
        repeat(9) {
            QueueManager.updateWalkModel(walks)
            walks = runBlocking { QueueManager.getWalkModelListFromSyncQueue() }
        }
        assertEquals(9, walks.single().version)
        // The tenth update removes the walk instead of raising its version to 10.
        QueueManager.updateWalkModel(walks)
        assertTrue(runBlocking { QueueManager.getWalkModelListFromSyncQueue() }.isEmpty())
        // A second read is still empty, so reading does not queue the walk again.
        assertTrue(runBlocking { QueueManager.getWalkModelListFromSyncQueue() }.isEmpty())
    }
}
