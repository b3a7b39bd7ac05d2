/*
 * Exercises the phone-number sign-in path of SignInActivity under Robolectric: country choice in
 * the search dialog, submitting a number, and the verification screen's countdown, resend toast
 * and wrong-code toast. It also covers sign-in from an SMS retrieved broadcast and the dialog
 * shown when the number belongs to a Google account. Each test builds a fresh screen switched to
 * the phone method and follows the app through the Screens helpers, which report and open the next
 * started activity. Session sets up server-side state beforehand, and smsCode gives the code that
 * signs a number in.
 */
package com.fenraria.fenraria.feature.auth.signin

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.signin.view.GoogleMethodDialog
import com.fenraria.fenraria.feature.auth.verify.VerifyActivity2
import com.fenraria.fenraria.feature.inviteuser.InviteUserActivity
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.global.component.search.ui.SearchDialog
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class SignInActivityTest : AppTest() {


    /**
     * Opens the screen and taps the phone-number method before any test types a number.
     */
    private fun signInScreen(): SignInActivity =
        Robolectric.buildActivity(SignInActivity::class.java).setup().get().apply {
            findViewById<View>(R.id.tvMethodPhoneNumber)!!.performClick()
        }

    /** Types [mobile] and submits it; returns the screen the app opens within [seconds]. */
    private fun submit(screen: SignInActivity, mobile: String, seconds: Int = 20): Activity? {
        screen.findViewById<EditText>(R.id.etMobile)!!.setText(mobile)
        screen.findViewById<View>(R.id.tvSignIn)!!.performClick()
        // Null means no screen started within the wait; tests pass a short wait to check that the
        // screen stays put.
        return Screens.next(screen, seconds)?.let { Screens.open(it) }
    }

    private fun enterCode(verify: Activity, code: String) {
        verify.findViewById<EditText>(R.id.etVerifyCode)!!.setText(code)
        verify.findViewById<View>(R.id.tvLogin)!!.performClick()
    }

    @Test
    fun newUserPicksCountryGetsCodeSeesCountdownAndSignsInWithTheRightCode() {
        val screen = signInScreen()
        screen.findViewById<View>(R.id.tvChooseCountry)!!.performClick()
        Screens.runUntil(1) { false }
        // The picker is added with the activity's class name as its tag; the GoogleMethodDialog
        // test looks under the same tag.
        val picker = screen.supportFragmentManager.findFragmentByTag("SignInActivity") as SearchDialog
        val list = picker.requireView().findViewById<RecyclerView>(R.id.rvList)!!
        val countries = JSONArray(screen.assets.open("country_en.json").bufferedReader().readText())
        assertEquals(countries.length(), list.adapter!!.itemCount)
        // RecyclerView binds no view holders until it is measured and laid out, so the list gets a
        // 720 by 1280 frame before position 2 is looked up.
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<LinearLayout>(R.id.llContainer)!!.performClick()
        Screens.runUntil(1) { false }
        // Row 2 of the list matches entry 2 of the asset file, and the chooser then reads name, a
        // space, then phone code.
        val algeria = countries.getJSONObject(2)
        assertEquals("${algeria.getString("name")} ${algeria.getString("phoneCode")}",
            screen.findViewById<TextView>(R.id.tvChooseCountry)!!.text.toString())

        val input = screen.findViewById<EditText>(R.id.etMobile)!!
        // The field drops the leading 0: typing 0213000001 reads back as 213000001, and that
        // trimmed value is what gets submitted.
        input.setText("0213000001")
        assertEquals("213000001", input.text.toString())
        val mobile = input.text.toString()
        screen.findViewById<View>(R.id.tvSignIn)!!.performClick()
        val next = Screens.next(screen)!!
        assertEquals(VerifyActivity2::class.java.name, next.component!!.className)

        val verify = Screens.open(next)
        val timer = verify.findViewById<TextView>(R.id.tvTimer)!!
        // Passes once the countdown reads 02:50 to 02:59; tapping the timer while it runs only
        // shows the resend toast.
        assertTrue(Screens.runUntil(100) { timer.text.startsWith("Resend code in 02:5") })
        timer.performClick()
        assertEquals(verify.getString(R.string.message_verifcation_resend_code), ShadowToast.getTextOfLatestToast())

        val code = smsCode(mobile)
        // Picks a code that is sure to differ from the real one: 10001 if the real code is 10000,
        // otherwise 10000.
        enterCode(verify, if (code == "10000") "10001" else "10000")
        assertTrue(Screens.runUntil { ShadowToast.getTextOfLatestToast() == verify.getString(R.string.error_verify_code_wrong) })
        enterCode(verify, code)
        assertEquals(InviteUserActivity::class.java.name, Screens.next(verify)!!.component!!.className)
        assertTrue(UserSettings.isLoggedIn)
        assertEquals(1, UserSettings.signInMethod)
    }

    @Test
    fun signedInElsewhereAsksThenManualLogoutAndTheSmsSignsTheKnownUserIn() {
        val mobile = "9120000051"
        // Signing the number in first makes it already signed in elsewhere; that token is kept to
        // check that a new one replaces it.
        val elsewhere = Session.signIn(mobile).token
        val screen = signInScreen()
        // With a 3 second wait no screen opens, because the app asks for confirmation instead of
        // moving on.
        assertEquals(null, submit(screen, mobile, 3))
        // The confirmation dialog (code 51) can't show on a finishing activity (BaseActivity's checks);
        // its confirm button calls the presenter as here.
        (BaseActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(screen) as SignInPresenter)
            .loginWithSavedPhone()
        val verify = Screens.next(screen)!!.let { Screens.open(it) }
        assertTrue(verify is VerifyActivity2)

        // Imitates the SMS retriever delivering a message that carries the code, so sign-in
        // completes without typing it.
        RuntimeEnvironment.getApplication().sendBroadcast(
            android.content.Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code: ${smsCode(mobile)}\nFA+9qCX9VSu")
        )
        assertEquals(MainActivity::class.java.name, Screens.next(verify)!!.component!!.className)
        // The new sign-in holds a token different from the one issued to the other session.
        assertNotEquals(elsewhere, UserSettings.token)
    }

    @Test
    fun numberOfAGoogleAccountShowsTheGoogleMethodDialog() {
        // The number is attached to an account made by Google sign-in, so submitting it brings up
        // GoogleMethodDialog rather than a verification screen.
        Session.signInWithGoogle("walker102@example.com")
        Session.addMobile("9120000102")
        val screen = signInScreen()
        // A zero wait only checks that no screen starts at once; the dialog may come later, hence
        // the polling below.
        assertEquals(null, submit(screen, "9120000102", 0))
        assertTrue(Screens.runUntil { screen.supportFragmentManager.findFragmentByTag("SignInActivity") is GoogleMethodDialog })
    }
}
