/*
 * Exercises HistoryRepository against the Room database that Koin supplies, with every database
 * call run on one background thread through onIo. Tables and preferences are cleared both before
 * and after each test. The first test records 1000 and then 500 steps, then reads back the day
 * row, the hour row, the 7-day and hourly histories and the day's sum. The second imports four
 * server days, then checks their order, their hour rows, a two-day sum, and that days before the
 * registration time are left out of paging.
 */
package com.fenraria.fenraria.data.local.db.repository

import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.core.ExerciseStats
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.SyncScheduler
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.data.local.db.AppDatabase
import com.fenraria.fenraria.feature.main.history.model.DayHistoryModel
import com.fenraria.fenraria.feature.main.history.model.HistoryModel
import com.fenraria.fenraria.feature.main.history.model.HourHistoryModel
import com.fenraria.fenraria.global.util.DateFormatter
import com.fenraria.fenraria.settings.AndroidHelper
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.java.KoinJavaComponent
import java.util.Calendar
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** pgum_database.db (Room, the first commit's _Impl schema) through HistoryRepository, as the app's Koin graph builds it. */
class HistoryRepositoryTest : AppTest() {
    /**
     * Each test instance gets its own single thread, which is shut down in freshStores.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * These are getters, so every use asks Koin again instead of holding an instance.
     */
    private val repository get() = KoinJavaComponent.get<HistoryRepository>(HistoryRepository::class.java)
    private val db get() = KoinJavaComponent.get<AppDatabase>(AppDatabase::class.java)
    private val today get() = AndroidHelper.getInstance().currentDate
    private val hour get() = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    /** Room refuses the main thread, as on the phone. */
    private fun <T> onIo(block: () -> T): T = io.submit(Callable(block)).get(10, TimeUnit.SECONDS)

    @Before
    fun emptyHistory() {
        // Tables are cleared first so that rows already in the database don't add to today's
        // totals.
        onIo { db.clearAllTables() }
        UserSettings.clearPreferences()
    }

    @After
    fun freshStores() {
        onIo { db.clearAllTables() }
        // Shut down only after the last onIo call; any onIo after this point would be rejected by
        // the executor.
        io.shutdown()
        UserSettings.clearPreferences()
        SyncScheduler.getInstance().clear()
    }

    @Test
    fun recordedStepsAddUpInTodaysDayAndHourRows() {
        onIo { repository.recordSteps(1000); repository.recordSteps(500) }

        val day = onIo { db.adHistoryDao.findByDate(today) }!!
        // The day row keeps the step total in hour, the title in thousands of steps (1500 becomes
        // "1.5") and the calories in total.
        assertEquals(1500, day.hour)
        assertEquals("1.5", day.title)
        assertEquals(ExerciseStats.caloriesForSteps(1500), day.total!!, 1e-9)
        val hourRow = onIo { db.historyDao.findByIdAndHour(day.id!!, hour) }!!
        assertEquals(1500, hourRow.count)
        assertEquals(today, hourRow.date)

        val days = onIo { repository.getDailyHistory(7, 0) }!!
        // Seven rows come back although only today has steps, and the other days carry a null
        // hour.
        assertEquals(7, days.size)
        assertEquals(today, days[0].mainDate)
        assertEquals(1500, days[0].hour)
        assertNull(days[1].hour)
        val hours = onIo { repository.getHourlyHistory(0) }!!
        assertEquals(144, hours.size)
        // Today's row is picked out by both date and hour, since the hourly list holds rows for
        // other days as well.
        assertEquals(1500, hours.single { it.mainDate == today && it.mainHour == hour }.count)
        assertEquals(1500, onIo { repository.querySumBetweenDays(today) }.hour)
    }

    @Test
    fun importedHistoryIsPagedFromRegistrationOn() {
        val cal = DateFormatter.getCalendar()
        // Today and the three days before it, each 86,400,000 ms further back, newest first.
        val dates = (0..3).map { back ->
            DateFormatter.formatGregorian(cal.timeInMillis - back * 86_400_000L)
        }
        // Day i gets 100 + i steps, all in hour 9, so the counts tell the rows apart.
        val model = HistoryModel(dates.mapIndexed { i, d ->
            DayHistoryModel(d + "T00:00:00Z", listOf(HourHistoryModel("0.1", 9, 100 + i, 1.0, 4.0)), 100 + i, 1.0, 4.0, "0.1")
        })
        onIo { repository.importHistory(model) }
        val days = onIo { repository.getDailyHistory(10, 0) }!!
        assertEquals(dates, days.take(4).map { it.mainDate })
        assertEquals(listOf(100, 101, 102, 103), days.take(4).map { it.hour })
        assertEquals(103, onIo { db.historyDao.findByIdAndHour(days[3].id!!, 9) }!!.count)
        // The sum over yesterday and today is 101 + 100 = 201.
        assertEquals(201, onIo { repository.querySumBetweenDays(dates[1], dates[0]) }.hour)

        AppPrefs.setPrivateTrackKey("0123456789abcdefghij")
        // With registration 2 days and 1 hour ago, only today and the two days before it stay
        // visible, and the fourth imported day drops out.
        UserSettings.registerTime = System.currentTimeMillis() - 2 * 86_400_000L - 3_600_000L
        assertEquals(dates.take(3), onIo { repository.getDailyHistory(10, 0) }!!.map { it.mainDate })
        // Page 1 of size 10 starts past the three visible days, so it comes back null.
        assertNull(onIo { repository.getDailyHistory(10, 1) })
    }
}
