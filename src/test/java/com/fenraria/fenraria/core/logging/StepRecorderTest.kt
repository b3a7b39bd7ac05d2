/*
 * Exercises StepRecorder, which adds step batches to today's count and coins in UserSettings. A
 * DATE_CHANGED broadcast must zero the count, post a day_changed GeneralEvent and, after a short
 * delay, start PgumService again. Coins stop once the day's count would pass 20,000, and the cap
 * notification (id 1006) is posted at most once per day. A later day posts it again.
 */
package com.fenraria.fenraria.core.logging

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import android.widget.TextView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.service.PgumService
import com.fenraria.fenraria.core.service.PgumServiceTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The step recorder the collector feeds: the daily coin cap and the change of day. */
@Config(instrumentedPackages = ["com.fenraria.fenraria.core.logging", "com.fenraria.fenraria.database"])
class StepRecorderTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aNewDayZeroesTheCountPostsItAndRestartsTheService() {
        // freshPhone resets the fake clock and the singletons, so no count or run is left over
        // from an earlier test.
        PgumServiceTest.freshPhone()
        Device.installPlayServices()
        Session.signIn("09120004301")
        val recorder = StepRecorder()
        // setRealStep adds the batch to the day's total, here 0 + 30 = 30.
        recorder.setRealStep(30)
        assertEquals(30L, UserSettings.todayStepCount)
        val actions = mutableListOf<String>()
        val bus = EventBus.observeEvent(GeneralEvent::class.java).subscribe { actions += it.action }

        app.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        // The broadcast is handled on the main looper, so the looper is idled before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        bus.dispose()
        assertEquals(0L, UserSettings.todayStepCount)
        assertTrue("com.fenraria.fenraria.day_changed" in actions)
        // The service restart is delayed, so the clock is moved on 500 ms before the next started
        // service is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(PgumService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun coinsStopAt20000StepsAndTheCapIsNotifiedOnceADay() {
        PgumServiceTest.freshPhone()
        Session.signIn("09120004302")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var recorder = StepRecorder()
        // 19,990 leaves 10 steps before the 20,000 cap.
        UserSettings.todayStepCount = 19_990
        val coins = UserSettings.pgumTodayCoin

        // Five steps reach 19,995 and earn 0.005 coins (0.001 per step), still under the cap, so
        // no 1006 notification appears.
        recorder.setRealStep(5)
        assertEquals(coins + 0.005, UserSettings.pgumTodayCoin, 1e-9)
        assertNull(shadowOf(manager).getNotification(1006))
        // 50 steps would bring the count to 20,045, past the cap. The coin total stays at +0.005,
        // so nothing from this batch is credited, and notification 1006 is posted.
        recorder.setRealStep(50)
        assertEquals(coins + 0.005, UserSettings.pgumTodayCoin, 1e-9)
        val view = shadowOf(manager).getNotification(1006).contentView.apply(app, FrameLayout(app))
        assertEquals(app.getString(R.string.notify_max_mine_coin), view.findViewById<TextView>(R.id.notification_tv_title)!!.text.toString())
        manager.cancel(1006)
        recorder.setRealStep(10)
        // Once cancelled, the cap notification is not posted again on the same day.
        assertNull(shadowOf(manager).getNotification(1006))

        // the next day the restarted service records anew, and the cap is told again
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
        recorder = StepRecorder()
        UserSettings.todayStepCount = 20_000
        recorder.setRealStep(10)
        assertTrue(shadowOf(manager).getNotification(1006) != null)
    }
}
