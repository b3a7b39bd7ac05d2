/*
 * Covers UserRepository against the backend: coins and history from walks, profile, avatar and
 * username changes, and invitations. coins() calls fetchCoin with a callback, waits until the
 * callback has run, and returns the balance. Each test signs in one or more users through Session.
 * Session.signIn returns the user's data, so a later sign-in shows what the backend kept.
 */
package com.fenraria.fenraria.repository

import android.os.Looper
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.logging.QueueManager
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.database.TrackRecord
import com.fenraria.fenraria.feature.invitation.model.InvitationStats
import com.fenraria.fenraria.feature.inviteuser.model.InviteCoins
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.main.profile.model.ProfileAvatar
import com.fenraria.fenraria.feature.main.shop.model2.CoinModel
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.network.api.HistoryService
import com.fenraria.fenraria.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.time.Duration
import java.time.LocalDate

/** The user's calls through UserRepository as Koin gives it, against the backend stand-in. */
class UserRepositoryTest : AppTest() {
    private val user get() = koin<UserRepository>()

    private fun coins(): Float {
        var coins: CoinModel? = null
        user.fetchCoin { coins = it }
        waitFor { coins != null }
        return coins!!.coins
    }

    @Test
    fun walksRaiseCoinsAndHistoryUpToTheDailyCap() {
        Session.signIn("09120003201")
        // POST walk calls are counted before any steps are recorded, so the wait below sees the
        // sync's own call.
        val sent = Backend.hits("POST walk")
        // steps as StepRecorder records them; the sync that sign-in starts (WorkerManager -> SyncQueueManager) sends them
        TrackRecord().findByKey().run {
            recordHourly(1500)
            recordMinute(1500)
            incrementCount(1500)
        }
        waitFor { Backend.hits("POST walk") > sent }
        // 1500 steps at 0.001 coins a step give 1.5 coins.
        assertEquals(1.5f, coins(), 0.001f)
        // the sync goes on after its pause between walks and drops the sent walk from the queue
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // The queue is read inside runBlocking on each poll, until the sent walk has left it.
        waitFor { runBlocking { QueueManager.getWalkModelListFromSyncQueue() }.isEmpty() }

        Session.walk(25000)
        // The coins stop at the daily cap. 1500 + 25000 = 26500 steps, but only the first 20000
        // earn, and 20000 × 0.001 = 20 coins.
        assertEquals(20f, coins(), 0.001f)
        // blockingFirst waits for the history, and single() requires that all the walks fall on
        // one day.
        val today = koin<HistoryService>().getAllHistory().blockingFirst().data.days!!.single()
        assertEquals(LocalDate.now().toString() + "T00:00:00", today.date)
        // The day's step count keeps all 26500 steps; only the coins are capped.
        assertEquals(26500, today.step)
        assertEquals(20.0, today.coins!!.toDouble(), 0.001)
        // The check is "at least" 1500, so hours added by the later walk do not break it.
        assertTrue(today.hours!!.sumOf { it.step } >= 1500)
    }

    @Test
    fun profileAvatarAndUsernameChangesAreKept() {
        Session.signIn("09120003202")
        val form = UserProfileForm("Sara", "Walker", "98", "1990-01-01", "60", "170", "female")
        assertNotNull(Outcome<ApiResponse<*>>().also { user.updateProfile(form, it) }.await().result)

        // A five-byte file is uploaded, and the download below must match it byte for byte.
        val image = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        val uploaded = Outcome<ApiResponse<ProfileAvatar>>().also { user.uploadAvatar(image, it) }.await().result!!.data.avatar
        // The avatar is a path relative to the files URL, and reading it back must return the
        // uploaded bytes.
        assertArrayEquals(image.readBytes(), URL(System.getProperty("fenraria.files_url") + uploaded).readBytes())
        assertEquals(uploaded, Outcome<ApiResponse<ProfileAvatar>>().also { user.subscribeProfile(it) }.await().result!!.data.avatar)

        assertNotNull(Outcome<ApiResponse<*>>().also { user.checkUsername("sara_i3", it) }.await().result)
        // Signing in again returns the saved profile, so the first name, username and avatar are
        // read from the new sign-in's data.
        val again = Session.signIn("09120003202")
        assertEquals("Sara", again.firstName)
        assertEquals("sara_i3", again.userName)
        assertEquals(uploaded, again.avatar)

        Session.signIn("09120003203")
        // A different user asking for the username already taken is refused with 422.
        assertEquals(422, Outcome<ApiResponse<*>>().also { user.checkUsername("sara_i3", it) }.await().failure!!.code)
    }

    @Test
    fun anInvitationCreditsBothUsersOnce() {
        Session.signIn("09120003204")
        Outcome<ApiResponse<*>>().also { user.checkUsername("host_i3", it) }.await()
        Session.signIn("09120003205")
        val invite = Outcome<ApiResponse<InviteCoins>>().also { user.inviteUser("host_i3", it) }.await()
        // The invited user gets 5 coins, as a string in the response and as a balance of 5.
        assertEquals("5", invite.result!!.data.coins)
        assertEquals(5f, coins(), 0.001f)
        // A user who was already invited is refused with 154 on a second try.
        assertEquals(154, Outcome<ApiResponse<InviteCoins>>().also { user.inviteUser("host_i3", it) }.await().failure!!.code)

        Session.signIn("09120003204")
        val stats = Outcome<ApiResponse<InvitationStats>>().also { user.getInvitations(it) }.await().result!!.data
        assertEquals(1, stats.invitedCount)
        // The inviter earns 10 coins per invited user, so one invitee gives "10" and a balance of
        // 10.
        assertEquals("10", stats.rewardCoins)
        assertEquals(10f, coins(), 0.001f)
    }
}
