/*
 * Sends real repository calls through the app's OkHttp client to the test backend, then checks
 * what the backend recorded: a call's headers, how many refresh requests arrived and how many list
 * reads reached it. invitations and the blog reads wrap the repository callback in an Outcome and
 * block on await. The tests cover the app headers and bearer token, a single refresh and retry
 * after the token expires, and a refused refresh that clears the session and opens sign-in. The
 * last test checks that a read made while connectivity reports no network is served from the HTTP
 * cache.
 */
package com.fenraria.fenraria.di

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import com.fenraria.fenraria.feature.invitation.model.InvitationStats
import com.fenraria.fenraria.feature.main.blog.model2.BlogModel
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.waitFor
import com.fenraria.fenraria.repository.BlogRepository
import com.fenraria.fenraria.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.TimeZone

/** The app's OkHttp client as di/ builds it: headers, token refresh, offline cache. */
class ApiClientTest : AppTest() {
    /**
     * Starts the invitations call and blocks until its callback has filled in either result or
     * failure.
     */
    private fun invitations() = Outcome<ApiResponse<InvitationStats>>().also { koin<UserRepository>().getInvitations(it) }.await()

    /** Signs in and lets the history download that a sign-in starts (DashboardRepository) finish: no call of the app's own is then in flight when the test changes the token. */
    private fun signIn(mobile: String) {
        Session.signIn(mobile)
        waitFor { UserSettings.hasDownloadedHistory }
    }

    @Test
    fun callsCarryTheTokenAndTheAppHeaders() {
        // A plain sign-in is enough here, because this test never changes the token while the
        // history download might still be running.
        Session.signIn("09120003001")
        assertNotNull(invitations().result)
        val headers = Backend.headers("GET user/invite")
        assertEquals("Bearer " + UserSettings.token, headers["authorization"])
        assertEquals(AppPrefs.getUserLocal(), headers["x-lang"])
        assertEquals(RuntimeEnvironment.getApplication().packageName, headers["x-pn"])
        assertEquals(TimeZone.getDefault().id, headers["x-tz"])
        assertEquals("121", headers["x-vc"])
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheCallRetried() {
        signIn("09120003002")
        val old = UserSettings.token
        Backend.expire(old)
        // Refresh hits are counted from here, so the one call below must cause exactly one
        // refresh.
        val refreshes = Backend.hits("PUT auth/refresh")
        assertNotNull(invitations().result)
        assertEquals(refreshes + 1, Backend.hits("PUT auth/refresh"))
        // The token stored after the refresh differs from the expired one, and the user stays
        // logged in.
        assertNotEquals(old, UserSettings.token)
        assertTrue(UserSettings.isLoggedIn)
        // The retried call carried the new token.
        assertEquals("Bearer " + UserSettings.token, Backend.headers("GET user/invite")["authorization"])
    }

    /** The account signs in on another phone (the manual-logout path, as after code 51): the server revokes this phone's token. */
    private fun signInElsewhere(mobile: String) {
        val api = System.getProperty("fenraria.api_url")!!
        (URL(api + "auth/manual_logout/mobile").openConnection() as HttpURLConnection).run {
            // A form-encoded POST of the mobile number starts the logout, and any reply other than
            // 200 fails the test at once.
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write("mobile=$mobile".toByteArray()) }
            check(responseCode == 200) { "manual logout: $responseCode" }
        }
        // The SMS code is read back from the backend by swapping "/v3/" for the _sms path, then
        // sent with the mobile number to finish the logout.
        val code = URL(api.replace("/v3/", "/_sms/$mobile")).readText()
        URL(api + "auth/manual_logout/mobile?mobile=$mobile&code=$code").readText()
    }

    @Test
    fun aRefusedRefreshClearsTheSessionAndOpensSignIn() {
        signIn("09120003003")
        val revoked = UserSettings.token
        signInElsewhere("09120003003")
        // The app must count as in the foreground before the failing call, since the sign-in
        // screen is started only in that case.
        Device.appInForeground()
        val refreshes = Backend.hits("PUT auth/refresh")
        // The original call also ends with 401, because its refresh was refused.
        assertEquals(401, invitations().failure?.code)
        // the refresh was tried with the revoked token and refused (401): AppDataCleaner clears the session on the
        // authenticator's thread and, the app being in the foreground, starts the sign-in screen on a new task
        assertEquals(refreshes + 1, Backend.hits("PUT auth/refresh"))
        // The refresh request itself carried the token that had been revoked.
        assertEquals("Bearer $revoked", Backend.headers("PUT auth/refresh")["authorization"])
        val app = RuntimeEnvironment.getApplication()
        var started: Intent? = null
        // Polls for up to 10 s, keeping the first started activity it sees, until that activity
        // exists and the session has been cleared on the other thread.
        assertTrue(Screens.runUntil(10) {
            started = started ?: shadowOf(app).nextStartedActivity
            started != null && !UserSettings.isLoggedIn
        })
        assertFalse(UserSettings.isLoggedIn)
        assertEquals("", UserSettings.token)
        assertEquals(SignInActivity::class.java.name, started!!.component!!.className)
        // The flags must equal exactly this pair, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, started!!.flags)
    }

    @Test
    fun offlineReadsComeFromTheHttpCache() {
        // The first read goes to the server and fills the cache.
        val online = Outcome<ApiResponse<BlogModel>>().also { koin<BlogRepository>().subscribeBlogList(it) }.await()
        val hits = Backend.hits("GET blogs")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the second read must not reach the backend: its hit count stays
        // the same and its content matches the online read.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = Outcome<ApiResponse<BlogModel>>().also { koin<BlogRepository>().subscribeBlogList(it) }.await()
        assertEquals(hits, Backend.hits("GET blogs"))
        assertEquals(online.result!!.data.pinBlog!!.title, offline.result!!.data.pinBlog!!.title)
        assertEquals(online.result!!.data.categories!!.size, offline.result!!.data.categories!!.size)
    }
}
