/*
 * Drives the sign-in screen's Google row twice for the same account under Robolectric. The first
 * run must land on the invite screen, with the session logged in under sign-in method 2, and the
 * second run must go straight to the main screen. The helper clicks the row and takes the request
 * the screen starts for a result. It answers that request with a reply built for the given email,
 * then reports the class of the next screen the app opens.
 */
package com.fenraria.fenraria.feature.auth.google

import android.app.Activity
import android.view.View
import backend.GoogleSignInService
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import com.fenraria.fenraria.feature.inviteuser.InviteUserActivity
import com.fenraria.fenraria.feature.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class GoogleSignInHelperTest : AppTest() {


    /** Taps the Google row; the phone's Google sign-in service answers for [email]; returns the screen opened next. */
    private fun signInWithGoogle(email: String): String? {
        val screen = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.includeGoogleSignInMethod)!!.performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        // The same start also sits in the plain started-activity queue; taking it here keeps it
        // from being read back as the next screen.
        shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, GoogleSignInService.answer(screen, request.intent, email))
        return Screens.next(screen)?.component?.className
    }

    @Test
    fun googleRowSignsInNewUserToInviteThenKnownUserToMain() {
        Device.installPlayServices()
        assertEquals(InviteUserActivity::class.java.name, signInWithGoogle("walker.google@example.com"))
        assertTrue(UserSettings.isLoggedIn)
        // Method 2 is what the Google path stores; the SMS path in SignInActivityTest stores 1.
        assertEquals(2, UserSettings.signInMethod)
        assertEquals(MainActivity::class.java.name, signInWithGoogle("walker.google@example.com"))
    }
}
