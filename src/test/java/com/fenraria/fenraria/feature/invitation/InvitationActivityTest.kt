/*
 * Covers the invitation features end to end against the test backend. The first test opens
 * InvitationActivity from the main screen's invite icon and creates a username through
 * UsernameDialog when none exists. A second user then registers with that username, and the test
 * checks the counters and the share intent. The second test runs InviteUserActivity through empty
 * input, a good code with its coin offer, the server's code 154 reply, and skip. Direct
 * UserRepository calls through koin set up server state, and Outcome's await blocks until each
 * callback answers.
 */
package com.fenraria.fenraria.feature.invitation

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.inviteuser.InviteDialog
import com.fenraria.fenraria.feature.inviteuser.InviteUserActivity
import com.fenraria.fenraria.feature.inviteuser.model.InviteCoins
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.feature.main.dialogs.UsernameDialog
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class InvitationActivityTest : AppTest() {

    /**
     * Reads a TextView under this view as a plain String, failing at once when the id is absent.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * The toast uses a custom layout, so its message is read from the toast_txt_message view
     * inside it.
     */
    private fun lastToast() = ShadowToast.getLatestToast()!!.view!!.text(R.id.toast_txt_message)

    /**
     * Sends name through UserRepository.checkUsername for the current session and waits for the
     * reply; the second test relies on this to give the first user the name later entered as
     * inviter.
     */
    private fun username(name: String) =
        Outcome<ApiResponse<*>>().also { koin<UserRepository>().checkUsername(name, it) }.await()

    @Test
    fun noUsername_dialogCreatesOne_thenStatsAndShare() {
        Device.installPlayServices()
        // a phone with a messaging app that takes shared text
        val messenger = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.messenger"; name = "Share" } }
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), messenger)
        Session.signIn("09128100001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The invite icon may appear only after the main screen loads, so the test polls for it
        // for up to 5 seconds.
        Screens.runUntil(5) { main.findViewById<View>(R.id.icInvite) != null }
        main.findViewById<View>(R.id.icInvite)!!.performClick()
        val intent = Screens.next(main)!!
        assertEquals(InvitationActivity::class.java.name, intent.component!!.className)
        // Replays the intent the main screen started, so its extras reach InvitationActivity as in
        // the app.
        val screen = Robolectric.buildActivity(InvitationActivity::class.java, intent).setup().get()
        // With no username, the no-data panel shows and the stats stay hidden.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llNoData)!!.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.clData)!!.visibility)

        screen.findViewById<View>(R.id.tvCreateUserName)!!.performClick()
        Screens.runUntil(1) { false }
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<UsernameDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.etInput)!!.setText("walker_i8")
        dialog.requireView().findViewById<View>(R.id.dialog_btn_confirm)!!.performClick()
        assertTrue(Screens.runUntil { screen.findViewById<View>(R.id.clData)!!.visibility == View.VISIBLE })
        // A fresh username starts at zero successful invites.
        assertTrue(Screens.runUntil { screen.window.decorView.text(R.id.tvInvitationSuccessValue) == "0" })
        assertEquals("0", screen.window.decorView.text(R.id.tvInvitationEarnedValue))

        // a friend signs up with this username: the stats count them on the next visit
        Session.signIn("09128100002")
        // As the second user, submits the first user's username as inviter directly through the
        // repository.
        Outcome<ApiResponse<InviteCoins>>().also { koin<UserRepository>().inviteUser("walker_i8", it) }.await()
        // Switches back to the first user before rebuilding the screen, so the stats are fetched
        // for that user.
        Session.signIn("09128100001")
        val again = Robolectric.buildActivity(InvitationActivity::class.java, intent).setup().get()
        assertTrue(Screens.runUntil { again.window.decorView.text(R.id.tvInvitationSuccessValue) == "1" })
        // One accepted invite reads 1 success and 10 earned.
        assertEquals("10", again.window.decorView.text(R.id.tvInvitationEarnedValue))

        // Clears earlier starts so the share intent read below comes from this click; it may be
        // recorded on the activity or on the application, hence the two lookups.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        again.findViewById<View>(R.id.tvShare)!!.performClick()
        val share = shadowOf(again).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("walker_i8"))
    }

    @Test
    fun inviteCodeAfterRegistration_coinsThenMain_code154ShowsTheServersMessage_skipGoesToMain() {
        Session.signIn("09128200001")
        username("host_i8")
        Session.signIn("09128200002")
        val controller = Robolectric.buildActivity(InviteUserActivity::class.java, Intent(RuntimeEnvironment.getApplication(), InviteUserActivity::class.java)).setup()
        val screen = controller.get()

        // Submitting an empty field only sets an error on the input.
        screen.findViewById<View>(R.id.vCtaButton)!!.performClick()
        assertEquals(screen.getString(R.string.message_invite_empty_user_name), screen.findViewById<EditText>(R.id.etInviterUsername)!!.error.toString())

        screen.findViewById<EditText>(R.id.etInviterUsername)!!.setText("host_i8")
        screen.findViewById<View>(R.id.vCtaButton)!!.performClick()
        // The dialog comes after the server reply, and its view must exist before its fields are
        // read.
        assertTrue(Screens.runUntil { screen.supportFragmentManager.fragments.any { it is InviteDialog && it.view != null } })
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<InviteDialog>().single()
        assertEquals("x5", dialog.requireView().text(R.id.dialog_offer_tv_coin))
        dialog.requireView().findViewById<View>(R.id.dialog_ok)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // already invited: the server answers code 154; its message shows and the app moves on to main
        screen.findViewById<View>(R.id.vCtaButton)!!.performClick()
        // The toast and the move to main follow the server reply, so the test first waits for the
        // started activity.
        assertTrue(Screens.runUntil { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals("You were already invited.", lastToast())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Skip goes to main without any server check.
        screen.findViewById<View>(R.id.tvInviteUserSkip)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
