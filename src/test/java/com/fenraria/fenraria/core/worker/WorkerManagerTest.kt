/*
 * Checks the background work that starts on sign-in against the test backend, counting server hits
 * through the backend's per-call counter. The first test adds 700 steps to the day's track and
 * waits for both the settings fetch and one walk upload. It then drains the sync queue a second of
 * looper time at a time, advances one full sync period and expects exactly one more settings
 * fetch. The second test passes a settings reply offering only method "0" straight to the settings
 * callback, then checks that the step method falls back to 0 and that the step service is started.
 */
package com.fenraria.fenraria.core.worker

import android.os.Looper
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.service.PgumService
import com.fenraria.fenraria.core.service.PgumServiceTest
import com.fenraria.fenraria.core.settings.SettingsManager
import com.fenraria.fenraria.core.settings.SettingsModel
import com.fenraria.fenraria.database.SyncQueue
import com.fenraria.fenraria.database.TrackRecord
import com.fenraria.fenraria.waitFor
import com.google.gson.JsonParser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.time.Duration

/** The background work SessionStore.onSignIn starts: settings fetch and walk sync, every sync_period_time minutes. */
@Config(instrumentedPackages = ["com.fenraria.fenraria.core.logging", "com.fenraria.fenraria.database"])
class WorkerManagerTest : AppTest() {
    /**
     * Builds the counter URL by replacing the "/v3/" segment of the API base with "/_calls/" plus
     * the call name, such as "POST/walk", and reads the "hits" number from the JSON reply.
     */
    private fun calls(call: String): Int = JsonParser.parseString(
        URL(System.getProperty("fenraria.api_url")!!.replace("/v3/", "/_calls/$call")).readText()
    ).asJsonObject["hits"].asInt

    /** Signs in and lets the worker's first run store the server's settings (two step methods, ads age 0). */
    private fun signIn(mobile: String) {
        PgumServiceTest.freshPhone()
        Session.signIn(mobile)
        // An ads age of 0 in the stored step model shows that the worker's first settings fetch
        // has been stored, so callers can change step settings afterwards without the fetch
        // overwriting them.
        waitFor { AppPrefs.getStepModel().adsMinNewUserAge == 0 }
    }

    @Test
    fun signInStartsTheWorkThatFetchesTheSettingsAndSyncsTheWalksEveryPeriod() {
        PgumServiceTest.freshPhone()
        // This count is read before sign-in, so the upload that the sign-in causes shows up as
        // exactly one more hit.
        val walks = calls("POST/walk")
        Session.signIn("09120004201")
        // Gives today's track 700 steps so that the first walk sync has a walk to send.
        TrackRecord().findByKey().incrementCount(700)
        waitFor { AppPrefs.getStepModel().adsMinNewUserAge == 0 && calls("POST/walk") == walks + 1 }
        assertArrayEquals(arrayOf("0", "1"), AppPrefs.getStepModel().stepCounterMethods)
        // the walk run ends after its 10 s pause; the next run comes a period later
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); runBlocking { SyncQueue().getLimited(1) }.isEmpty() }
        // The settings count is read only once the sync queue is empty, so the next fetch that is
        // seen comes from the periodic run and not from the first one.
        val settings = calls("GET/settings")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(AppPrefs.getStepModel().syncPeriodTime))
        waitFor { calls("GET/settings") == settings + 1 }
    }

    @Test
    fun settingsOfferingOneStepMethodSwitchBackToTheAccelerometerAndRestartTheService() {
        Device.installPlayServices()
        signIn("09120004202")
        UserSettings.userStepCounterMethod = 1
        // The reply offers only method "0", so the user's method 1 is no longer allowed.
        val reply = ApiResponse<SettingsModel>().apply { t = SettingsModel(stepCounterMethods = arrayOf("0")) }

        SettingsManager.SettingsCallback { }.onSuccess(reply)
        assertEquals(0, UserSettings.userStepCounterMethod)
        // The main looper is advanced 500 ms before the started service is checked, because the
        // start follows that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val app = RuntimeEnvironment.getApplication()
        assertEquals(PgumService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
