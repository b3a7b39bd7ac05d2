/*
 * Starts PgumService the way AndroidHelper.startPgumService does, taking the intent it fires, and
 * feeds it simulated accelerometer readings. Walking must raise the day's steps and coins, update
 * the foreground notification and, a minute later, write the day to the SQLite track and to Room.
 * A separate test runs SensorWatcher's private idle check by reflection: after 8 idle minutes the
 * notification still shows steps, and after 10 it shows the stopped alert. freshPhone is shared
 * with other tests to reset the fake clock and the singletons.
 */
package com.fenraria.fenraria.core.service

import android.app.NotificationManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import android.widget.TextView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.crypto.AesCipher
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.logging.SyncQueueManager
import com.fenraria.fenraria.core.sensor.StepService
import com.fenraria.fenraria.core.tracking.SensorWatcher
import com.fenraria.fenraria.data.local.db.AppDatabase
import com.fenraria.fenraria.database.TrackRecord
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.settings.AndroidHelper
import com.fenraria.fenraria.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The step service as AndroidHelper starts it, on a phone with Play services and an accelerometer. */
@Config(instrumentedPackages = ["com.fenraria.fenraria.core.logging", "com.fenraria.fenraria.database"])
class PgumServiceTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var sensors: SensorManager
    private var service: ServiceController<PgumService>? = null
    /**
     * Sensor timestamps in nanoseconds, advanced by each reading.
     */
    private var clockNs = 0L

    private fun startService(mobile: String): PgumService {
        freshPhone()
        Device.installPlayServices()
        sensors = Device.addAccelerometer()
        Session.signIn(mobile)
        // The service is built from the intent AndroidHelper actually fired, so its extras and
        // component are those the app uses.
        AndroidHelper.getInstance().startPgumService()
        val intent = shadowOf(app).nextStartedService
        assertEquals(PgumService::class.java.name, intent.component!!.className)
        // The service receives onCreate and then onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(PgumService::class.java, intent).create().startCommand(0, 1)
        return service!!.get()
    }

    @After
    fun stopService() {
        // Destroying the service releases the sensor and foreground state before the next test.
        service?.destroy()
    }

    /** Readings 250 ms apart, in batches of 25: a reading over the walk threshold between two at rest is a step. */
    private fun walk(steps: Int) {
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!
        // Each batch yields 12 steps, so only whole multiples of 12 count: walk(24) runs 2 batches
        // and walk(30) also gives 24.
        repeat(steps / 12) {
            for (i in 0 until 25) {
                clockNs += 250_000_000L
                // Even indices 0 to 22 read 14 and all others read 9.8, so each of the 12 peaks
                // has a resting reading on each side.
                val z = if (i % 2 == 0 && i < 24) 14f else 9.8f
                shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, z))
                        .setTimestamp(clockNs).build()
                )
            }
        }
    }

    private fun notificationText(id: Int): String {
        // Reads the most recent notification the service set through startForeground, inflated so
        // its TextViews can be read.
        val note = shadowOf(service!!.get()).lastForegroundNotification
        val view = note.contentView.apply(app, FrameLayout(app))
        return view.findViewById<TextView>(id)!!.text.toString()
    }

    @Test
    fun walkingCountsStepsCoinsAndShowsThemInTheNotification() {
        startService("09120004001")
        val actions = mutableListOf<String>()
        val bus = EventBus.observeEvent(GeneralEvent::class.java).subscribe { synchronized(actions) { actions += it.action } }
        walk(24)
        // the collector hands the steps on every 5 s
        waitFor(15) { synchronized(actions) { "com.fenraria.fenraria.count_step" in actions } && UserSettings.pgumTodayCoin > 0.0239 }
        assertEquals(24L, UserSettings.todayStepCount)
        assertEquals(0.024, UserSettings.pgumTodayCoin, 1e-9)
        waitFor(5) { notificationText(R.id.notification_tv_steps) == "24 steps" }
        assertEquals("0.02", notificationText(R.id.notification_tv_distance))
        bus.dispose()

        // a minute on, the recorder writes the day's rows: the SQLite track and Room's day
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val day = koin<AppDatabase>().adHistoryDao
        var steps: Int? = null
        // Room is read off the main thread, as the app reads it
        waitFor(15) { thread { steps = day.findByDate(AndroidHelper.getInstance().currentDate)?.hour }.join(); steps == 24 }
        // The SQLite track stores today's count encrypted, here "24".
        assertEquals("24", AesCipher.decrypt(TrackRecord().findByKey().value))
    }

    @Test
    fun noSensorActivityForNineMinutesRaisesTheAlertInTheNotification() {
        startService("09120004002")
        val watcher = SensorWatcher.getInstance(app)!!
        // checkIdleSince is private, so it is called by reflection with the stored last-activity
        // time.
        val tick = SensorWatcher::class.java.getDeclaredMethod("checkIdleSince", Long::class.java).apply { isAccessible = true }
        AppPrefs.setLastSensorActivityTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(8))
        tick.invoke(watcher, AppPrefs.getLastSensorActivityTime())
        // After 8 idle minutes the notification still shows the step count.
        assertEquals("0 steps", notificationText(R.id.notification_tv_steps))

        AppPrefs.setLastSensorActivityTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10))
        // After 10 idle minutes the notification title and detail switch to the pedometer-stopped
        // alert.
        tick.invoke(watcher, AppPrefs.getLastSensorActivityTime())
        assertEquals(app.getString(R.string.pedometer_stopped), notificationText(R.id.notification_tv_title))
        assertEquals(app.getString(R.string.open_app_alert_for_notification), notificationText(R.id.notification_tv_detail))
    }

    companion object {
        /** Each test is a fresh phone: its clock (the fake one the instrumented recorder and database read) starts now, no singleton is left from an earlier test. */
        fun freshPhone() {
            // Sets the fake SystemClock, which the instrumented recorder and database read, to the
            // current real time.
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
            // Clears the StepService singleton so the next service creates its own.
            StepService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            // resetAllValues is private, so reflection is used to clear any sync run state left
            // from an earlier test.
            SyncQueueManager::class.java.getDeclaredMethod("resetAllValues").apply { isAccessible = true }.invoke(SyncQueueManager)
        }
    }
}
