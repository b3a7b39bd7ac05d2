/*
 * Checks logout from the settings screen. Offline, the presenter only shows the no-internet
 * message. Online, it sends one queued walk record, then the server logout, then clears the
 * session and restarts at sign-in. With the backend down, the sync fails, the logout row is
 * re-enabled and forceLogout2 clears the session without any server logout. Backend.hits counters
 * are read before each action and compared after it, so only calls caused by that action are
 * counted. settingsOffline stores in online a lambda that restores the network it removed, and
 * each test calls that lambda before expecting network work.
 */
package com.fenraria.fenraria.feature.main.sheet.profile.setting

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.crypto.AesCipher
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.step.sync.StepSyncData
import com.fenraria.fenraria.database.SyncQueue
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/**
 * Logout from Settings. Its confirmation and force-logout dialogs (ConfirmationDialog) are refused on the activity
 * BaseActivity's clone check finishes, so the test calls what their buttons call: SettingPresenter.logout and
 * forceLogout2.
 */
class LogoutTest : AppTest() {

    /**
     * Getters, so each use reads the current application and its connectivity shadow.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val connectivity get() = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    /** Settings opened while the phone is offline, so the background sync the sign-in schedules finds no network. */
    private fun settingsOffline(mobile: String): SettingActivity {
        Session.signIn(mobile)
        // The active network is captured before it is cleared, so online can put the same one
        // back.
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.llLogout).performClick()
        assertTrue("asking is all a tap does", UserSettings.isLoggedIn)
        // The lambda closes over the captured network, so calling online later restores exactly
        // what was removed.
        online = { connectivity.setActiveNetworkInfo(network) }
        return settings
    }

    /**
     * The default does nothing, so calling online before settingsOffline has no effect.
     */
    private var online: () -> Unit = {}

    /**
     * The presenter is read by reflection from BaseActivity's declared field "presenter" so the
     * tests can call its logout methods directly. The cast throws if that field holds another
     * type.
     */
    private fun presenter(a: SettingActivity) =
        BaseActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(a) as SettingPresenter

    /**
     * Enqueues one step record for today, with its step count encrypted by AesCipher and the
     * record serialized by Gson. Logout is expected to send it as exactly one "POST walk".
     */
    private fun queueWalk(steps: Int) = SyncQueue().enqueue(Gson().toJson(StepSyncData().apply {
        date = LocalDate.now().toString()
        setSource(AesCipher.encrypt(steps.toString()))
    }))

    private fun assertRestartedAtSignIn() {
        val start = shadowOf(app).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, start.component!!.className)
        // Only these two flags are masked out, so any other flags on the intent do not affect the
        // check. Both must be set, which starts sign-in as a new task with the old screens
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, start.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @Test
    fun logoutSyncsTheQueuedWalkSignsOutOnTheServerWipesAndRestartsAtSignIn() {
        val settings = settingsOffline("09127600001")
        val logouts = Backend.hits("PUT auth/logout")
        // offline: the code's own message, nothing is sent
        presenter(settings).logout()
        assertEquals(settings.getString(R.string.error_not_found_internet), ShadowToast.getTextOfLatestToast())
        assertTrue(UserSettings.isLoggedIn)

        online()
        queueWalk(1500)
        val walks = Backend.hits("POST walk")
        Device.appInForeground()
        presenter(settings).logout()
        // The logout row is disabled as soon as logout begins, before the sync and server call
        // complete.
        assertFalse(settings.findViewById<View>(R.id.llLogout).isEnabled)
        assertTrue(Screens.runUntil(30) { !UserSettings.isLoggedIn })
        // The queued record produced exactly one walk upload and the server logout exactly one
        // call.
        assertEquals(walks + 1, Backend.hits("POST walk"))
        assertEquals(logouts + 1, Backend.hits("PUT auth/logout"))
        assertRestartedAtSignIn()
    }

    @Test
    fun whenTheSyncFailsTheForceLogoutWipesWithoutTheServer() {
        val settings = settingsOffline("09127600002")
        online()
        queueWalk(900)
        val logouts = Backend.hits("PUT auth/logout")
        Backend.down(true)
        try {
            presenter(settings).logout()
            // the sync fails: logout is offered again (with the force-logout dialog), the user is still signed in
            assertTrue(Screens.runUntil(20) { settings.findViewById<View>(R.id.llLogout).isEnabled })
        } finally {
            Backend.down(false)
        }
        assertTrue(UserSettings.isLoggedIn)
        // No server logout was sent when the sync failed.
        assertEquals(logouts, Backend.hits("PUT auth/logout"))

        Device.appInForeground()
        // forceLogout2 clears the session synchronously, which is why the next line asserts
        // without waiting. It still makes no server logout call.
        presenter(settings).forceLogout2()
        assertFalse(UserSettings.isLoggedIn)
        assertEquals(logouts, Backend.hits("PUT auth/logout"))
        assertRestartedAtSignIn()
    }
}
