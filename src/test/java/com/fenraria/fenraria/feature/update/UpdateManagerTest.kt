/*
 * Checks how the app reacts to a release published on the backend. publish() PUTs a release JSON
 * to the backend's /_version path. signedInStart() takes a phone-signed-in user through the splash
 * to MainActivity. Each test then polls until UpdateManager's result shows up in AppPrefs and in
 * the user's state. The @After method publishes a normal release with code 121, so a prevent_use
 * or log_out release does not carry into later tests.
 */
package com.fenraria.fenraria.feature.update

import android.widget.TextView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.settings.AndroidHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

class UpdateManagerTest : AppTest() {


    /** The backend publishes a release (the stand-in's PUT /_version). */
    private fun publish(type: String, versionCode: Int, message: String) {
        (URL(System.getProperty("fenraria.api_url")!!.replace("/v3/", "/_version")).openConnection() as HttpURLConnection).run {
            // The URL is the API base with its /v3/ part replaced by /_version. doOutput must be
            // set before outputStream is used for the PUT body.
            requestMethod = "PUT"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use {
                // Only versionCode, message and type vary between calls. The title is always empty
                // and update_url is fixed.
                it.write("""{"version_code":$versionCode,"title":"","message":"$message","update_url":"https://walkapp.example/app","type":"$type"}""".toByteArray())
            }
            // check throws IllegalStateException on any status other than 200, so a failed publish
            // stops the test before the app is started.
            check(responseCode == 200)
        }
    }

    @After
    fun upToDate() = publish("normal", 121, "")

    /** A signed-in start: the splash opens the home screen and fetches the version on its way out. */
    private fun signedInStart(mobile: String) {
        Device.installPlayServices()
        Session.signIn(mobile)
        UserSettings.signInMethod = 1
        val splash = Screens.next(Screens.launch())!!
        assertEquals(MainActivity::class.java.name, Screens.next(Screens.open(splash))!!.component!!.className)
    }

    @Test
    fun preventUseReleaseIsStoredBlocksTheStepServiceAndShowsOnTheUpdateScreen() {
        publish("prevent_use", 130, "This version can no longer be used.")
        signedInStart("9120000800")
        // The stored update info is polled rather than read once, because the version is fetched
        // as the splash hands over to MainActivity.
        assertTrue(Screens.runUntil { AppPrefs.getUpdateInfo()?.type == "prevent_use" })
        assertTrue(UserSettings.isLoggedIn)
        // A prevent_use release keeps the user signed in, but canRunPgumService turns false.
        assertFalse(AndroidHelper.getInstance().canRunPgumService(RuntimeEnvironment.getApplication()))

        // An UpdateActivity built on its own reads the stored release. Its title comes from
        // update_prevent_use_title and its message is the published text.
        val update = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        assertEquals(update.getString(R.string.update_prevent_use_title), update.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertEquals("This version can no longer be used.", update.findViewById<TextView>(R.id.tvMessage)!!.text.toString())
    }

    @Test
    fun logOutReleaseSignsTheUserOutButNotForThisVersion() {
        // A log_out release with code 121 is stored, but the user stays signed in and the service
        // may still run. The same type with code 130 signs the user out below.
        publish("log_out", 121, "Please sign in again.")
        signedInStart("9120000801")
        assertTrue(Screens.runUntil { AppPrefs.getUpdateInfo()?.type == "log_out" })
        assertTrue(UserSettings.isLoggedIn)
        assertTrue(AndroidHelper.getInstance().canRunPgumService(RuntimeEnvironment.getApplication()))

        publish("log_out", 130, "Please sign in again.")
        // checkUpdate is called directly, so the newly published code-130 release is fetched
        // without another start.
        UpdateManager.checkUpdate()
        assertTrue(Screens.runUntil { !UserSettings.isLoggedIn })
    }
}
