/*
 * Checks where the splash screen sends the user from each starting state. start() goes from the
 * launcher through ConfigActivity to SplashActivity, opens the splash and returns the class name
 * of the screen it opens next, or null. Each test first sets session, settings or pending sign-in
 * state, then compares that name with the expected screen.
 */
package com.fenraria.fenraria.feature.splash

import android.view.View
import android.widget.EditText
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import com.fenraria.fenraria.feature.auth.verify.VerifyActivity2
import com.fenraria.fenraria.feature.configlanguage.ConfigActivity
import com.fenraria.fenraria.feature.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SplashActivityTest : AppTest() {


    /** Starts the app from its launcher and returns the screen the splash opens. */
    private fun start(): String? {
        val config = Screens.launch()
        assertTrue(config is ConfigActivity)
        val splash = Screens.next(config)!!
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // The safe calls turn a splash that opens nothing into null instead of an exception, so a
        // caller can assert on the name alone.
        return Screens.next(Screens.open(splash))?.component?.className
    }

    @Test
    fun signedInStartGoesToMainAndALostGoogleAccountEndsTheSession() {
        Device.installPlayServices()
        Session.signIn("9120000700")
        UserSettings.signInMethod = 1
        assertEquals(MainActivity::class.java.name, start())

        // With a Google session and signInMethod 2, the same start must end at SignInActivity and
        // leave the user signed out, as the two checks below require.
        Session.signInWithGoogle("walker700@example.com")
        UserSettings.signInMethod = 2
        assertEquals(SignInActivity::class.java.name, start())
        assertFalse(UserSettings.isLoggedIn)
    }

    @Test
    fun pendingVerifyStateReopensVerify() {
        Device.installPlayServices()
        AppPrefs.setFirstRunDone(true)
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        // A phone sign-in is submitted but its code is never entered, so the pending verify state
        // is still there for the splash to find.
        signIn.findViewById<View>(R.id.tvMethodPhoneNumber)!!.performClick()
        signIn.findViewById<EditText>(R.id.etMobile)!!.setText("9120000701")
        signIn.findViewById<View>(R.id.tvSignIn)!!.performClick()
        assertEquals(VerifyActivity2::class.java.name, Screens.next(signIn)!!.component!!.className)
        // A fresh start with that state pending goes to VerifyActivity2, not to MainActivity or
        // SignInActivity.
        assertEquals(VerifyActivity2::class.java.name, start())
    }

    @Test
    fun backOnTheSplashBeforeItsAnimationOpensNothing() {
        Device.installPlayServices()
        Session.signIn("9120000702")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.get().onBackPressed()
        // The activity is torn down right after back, before anything further happens; the check
        // below then requires that no next screen was started at all.
        splash.pause().stop().destroy()
        assertEquals(null, Screens.next(splash.get(), 10))
    }
}
