/*
 * Exercises AuthRepository's sign-in calls: phone sign-in with a code read back through smsCode,
 * Google sign-in with a token from GoogleTokens, and the manual-logout path, which only signs in
 * an existing account. login() wraps loginWithMobileCode with country code 98. Each call's
 * callback fills an Outcome that is awaited. The outcome is then checked for a result, a failure
 * code or an ApiError.
 */
package com.fenraria.fenraria.repository

import backend.GoogleTokens
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.core.SessionStore
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.signin.model.LoginModel
import com.fenraria.fenraria.koin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign-in through AuthRepository as Koin gives it, against the backend stand-in. */
class AuthRepositoryTest : AppTest() {
    private val auth get() = koin<AuthRepository>()

    private fun login(mobile: String, code: Int) =
        Outcome<ApiResponse<LoginModel>>().also { auth.loginWithMobileCode("98", mobile, code, it) }.await()

    @Test
    fun phoneSignInSavesTheSessionAndRefusesAWrongOrUsedCode() {
        val mobile = "09120003101"
        assertNotNull(Outcome<ApiResponse<*>>().also { auth.sendVerificationCode(mobile, 98, it) }.await().result)
        // The code is read back from the backend instead of arriving by SMS. It is numeric, so it
        // can be offset by one below.
        val code = smsCode(mobile).toInt()

        // The wrong code is refused with HTTP 403, which reaches the caller as
        // Access_Denied_Blocked. A refusal leaves the stored code in place, so the right code
        // still works next.
        assertEquals(ApiError.Access_Denied_Blocked, login(mobile, code + 1).error)

        val signedIn = login(mobile, code).result!!
        // saveSignInResult writes the session, so isLoggedIn, the token and the mobile number are
        // checked right after it.
        SessionStore.saveSignInResult(signedIn)
        assertTrue(UserSettings.isLoggedIn)
        assertEquals(signedIn.data.token, UserSettings.token)
        assertEquals(mobile, UserSettings.mobile)
        // isRegister is true because this sign-in created the account.
        assertTrue(signedIn.data.isRegister!!)

        // A successful login removes its code, so reusing that code is refused the same way as a
        // wrong one.
        assertEquals(ApiError.Access_Denied_Blocked, login(mobile, code).error)
    }

    @Test
    fun googleAndManualLogoutSignInsFindTheirAccounts() {
        val email = "walker.i3@example.com"
        val google = Outcome<ApiResponse<LoginModel>>().also { auth.signInWithIdToken(GoogleTokens.issue(email), email, it) }.await()
        assertEquals(email, google.result!!.data.email)
        // A token that GoogleTokens did not issue fails verification and comes back as a failure.
        assertNotNull(Outcome<ApiResponse<LoginModel>>().also { auth.signInWithIdToken("forged.token", email, it) }.await().failure)

        // the manual-logout path signs in an existing account only, ending its session elsewhere
        val mobile = "09120003102"
        Outcome<ApiResponse<*>>().also { auth.verifyMobileCode(mobile, 98, it) }.await()
        val unknown = Outcome<ApiResponse<LoginModel>>().also { auth.signInWithMobile("98", mobile, smsCode(mobile).toInt(), it) }.await()
        // Code 105 means the manual-logout sign-in found no account for this number and created
        // none.
        assertEquals(105, unknown.failure!!.code)
        Outcome<ApiResponse<*>>().also { auth.sendVerificationCode(mobile, 98, it) }.await()
        SessionStore.saveSignInResult(login(mobile, smsCode(mobile).toInt()).result!!)
        // With a session live for this number, a new code request is refused with 51 (signed in on
        // another device).
        assertEquals(51, Outcome<ApiResponse<*>>().also { auth.sendVerificationCode(mobile, 98, it) }.await().failure!!.code)
        Outcome<ApiResponse<*>>().also { auth.checkMobileNumber(mobile, "98", it) }.await()
        val again = Outcome<ApiResponse<LoginModel>>().also { auth.signInWithMobile("98", mobile, smsCode(mobile).toInt(), it) }.await()
        // This sign-in finds the existing account, so isRegister is false. It issues a new token,
        // so the token stored by saveSignInResult no longer matches.
        assertFalse(again.result!!.data.isRegister!!)
        assertTrue(UserSettings.token != again.result!!.data.token)
    }
}
