/*
 * Checks ExerciseStats' step-based figures (distance, duration and calories, with and without body
 * data) and that loadSummary delivers today's summary on the main thread. The user stores are
 * cleared around every test so that one test's profile or step count cannot leak into another.
 */
package com.fenraria.fenraria.core

import android.os.Looper
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.core.navigation.HealthModel
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.SyncScheduler
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import io.reactivex.functions.Consumer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ExerciseStatsTest : AppTest() {
    @Before
    fun signedIn() {
        freshStores()
        // The private track key is set before each test, once the stores are emptied.
        AppPrefs.setPrivateTrackKey("0123456789abcdefghij")
    }

    /**
     * The same clearing runs after each test, as well as before it, leaving nothing behind for
     * later test classes.
     */
    @After
    fun freshStores() {
        UserSettings.clearPreferences()
        SyncScheduler.getInstance().clear()
    }

    @Test
    fun stepsGiveKilometresCaloriesAndDuration() {
        assertEquals(0.94, ExerciseStats.stepsToKm(1234), 0.0)
        assertEquals("01:40:00", ExerciseStats.formatDuration(8000))
        // a profile without body data counts as 60 kg and 170 cm
        assertEquals(32.98, ExerciseStats.caloriesForSteps(1000), 0.01)
        // With body data filled in (80 and 180), the same 1000 steps give 46.56 instead of 32.98.
        UserSettings.profileModel = UserProfileForm("Ada", "L", "98", "1990-01-01", "80", "180", "female")
        assertEquals(46.56, ExerciseStats.caloriesForSteps(1000), 0.01)
    }

    @Test
    fun theSummaryReachesTheMainThreadWithTodaysSteps() {
        // The summary is computed from this stored count. 8000 steps give the "01:40:00" duration
        // seen above.
        UserSettings.todayStepCount = 8000
        var summary: HealthModel? = null
        ExerciseStats.loadSummary(Consumer {
            // The check runs inside the consumer, so delivery on any other thread fails the test
            // there.
            check(Looper.myLooper() == Looper.getMainLooper())
            summary = it
        })
        // This runs the main looper for up to 10 s, because the summary is posted to it rather
        // than delivered synchronously.
        val end = System.nanoTime() + 10_000_000_000L
        while (summary == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // 263.87 and 6.10 are the calorie and kilometre strings for 8000 steps with the default
        // body data, since the profile is empty here.
        assertEquals(HealthModel("263.87", "6.10", 8000, ExerciseStats.formatPerformance(), "01:40:00"), summary)
    }
}
