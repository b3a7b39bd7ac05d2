package com.fenraria.fenraria.di

import android.content.Context
import android.net.ConnectivityManager
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import com.fenraria.fenraria.feature.invitation.model.InvitationStats
import com.fenraria.fenraria.feature.main.blog.model2.BlogModel
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.repository.AuthRepository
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
import retrofit2.Response
import java.util.TimeZone

/** The app's OkHttp client as di/ builds it: headers, token refresh, offline cache. */
class ApiClientTest : AppTest() {
    private fun invitations() = Outcome<ApiResponse<InvitationStats>>().also { koin<UserRepository>().getInvitations(it) }.await()

    @Test
    fun callsCarryTheTokenAndTheAppHeaders() {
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
        Session.signIn("09120003002")
        val old = UserSettings.token
        Backend.expire(old)
        val refreshes = Backend.hits("PUT auth/refresh")
        assertNotNull(invitations().result)
        assertEquals(refreshes + 1, Backend.hits("PUT auth/refresh"))
        assertNotEquals(old, UserSettings.token)
        assertTrue(UserSettings.isLoggedIn)
        assertEquals("Bearer " + UserSettings.token, Backend.headers("GET user/invite")["authorization"])
    }

    @Test
    fun offlineReadsComeFromTheHttpCache() {
        val online = Outcome<ApiResponse<BlogModel>>().also { koin<BlogRepository>().subscribeBlogList(it) }.await()
        val hits = Backend.hits("GET blogs")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = Outcome<ApiResponse<BlogModel>>().also { koin<BlogRepository>().subscribeBlogList(it) }.await()
        assertEquals(hits, Backend.hits("GET blogs"))
        assertEquals(online.result!!.data.pinBlog!!.title, offline.result!!.data.pinBlog!!.title)
        assertEquals(online.result!!.data.categories!!.size, offline.result!!.data.categories!!.size)
    }
}
