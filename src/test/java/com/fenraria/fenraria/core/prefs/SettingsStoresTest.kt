/*
 * Checks where settings live and what survives clearing. SyncScheduler.clear() wipes the FCM
 * token, developer mode and the verify state. The locale, first-run flag, version code, ad limits
 * and the login time in the plain prefs store survive it. It also checks that the private track
 * key is cut or generated to 20 characters. UserSettings values are stored AES-encrypted under
 * MD5-hashed key names, which the test confirms by reading the SecurePreferences file through
 * reflection.
 */
package com.fenraria.fenraria.core.prefs

import android.content.SharedPreferences
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.core.crypto.AesCipher
import com.fenraria.fenraria.feature.auth.signin.type.SignInStep
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.settings.AndroidHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** AppPrefs over PrefsStore and SyncScheduler, the plain `prefs` store, AdLimitStore, UserSettings over SecurePreferences. */
class SettingsStoresTest : AppTest() {

    @Test
    fun logoutClearsOnlyTheSyncSchedulerPart() {
        AppPrefs.setUserLocal("tr")
        AppPrefs.setFirstRunDone(true)
        AppPrefs.setVersionCode(121)
        AdLimitStore.adLimitCount = 4
        AdLimitStore.adLimitTime = 1234L
        UserSettings.setLoginTime(99L)
        AppPrefs.setFt("fcm-token")
        AppPrefs.setDeveloperMode(true)
        // The verify state holds a step, a mobile and a third value; MANUAL_LOGOUT_MOBILE is read
        // back as class type 1.
        AppPrefs.saveVerifyState(SignInStep.MANUAL_LOGOUT_MOBILE, "09120002001", "98")
        assertEquals("fcm-token", AppPrefs.getFt())
        assertTrue(AppPrefs.isDeveloperMode())
        assertEquals("09120002001", AppPrefs.getVerifyStateMobile())
        assertEquals(1, AppPrefs.getVerifyStateClassType())

        // Clears only the SyncScheduler part; the assertions below separate what it wipes from
        // what it keeps.
        SyncScheduler.getInstance().clear()

        assertEquals("", AppPrefs.getFt())
        assertFalse(AppPrefs.isDeveloperMode())
        assertEquals("", AppPrefs.getVerifyStateMobile())
        assertEquals("tr", AppPrefs.getUserLocal())
        assertTrue(AppPrefs.isFirstRunDone())
        assertEquals(121, AppPrefs.getVersionCode())
        assertEquals(4, AdLimitStore.adLimitCount)
        assertEquals(1234L, AdLimitStore.adLimitTime)
        // The login time set through UserSettings is read back from the plain prefs store under
        // "login_time".
        assertEquals(99L, prefs.getLong("login_time"))
    }

    @Test
    fun privateTrackKeyIsCutTo20CharactersOrGeneratedWhenTooShort() {
        // A 26-character key keeps only its first 20 characters.
        AppPrefs.setPrivateTrackKey("0123456789abcdefghijKLMNOP")
        assertEquals("0123456789abcdefghij", AppPrefs.getPrivateTrackKey())
        // A key that is too short, or null, is replaced by 20 generated lowercase hex characters.
        for (given in listOf("short", null)) {
            AppPrefs.setPrivateTrackKey(given)
            assertTrue(AppPrefs.getPrivateTrackKey()!!.matches(Regex("[0-9a-f]{20}")))
        }
        SyncScheduler.getInstance().clear()
        // Clearing SyncScheduler also removes the track key, so it reads back as null.
        assertNull(AppPrefs.getPrivateTrackKey())
    }

    @Test
    fun userSettingsAreKeptAesEncryptedUnderMd5Keys() {
        // UserSettings encrypts with the track key, so one must be set first.
        AppPrefs.setPrivateTrackKey("0123456789abcdefghij")
        UserSettings.token = "token-2003"
        UserSettings.pbKey = "public-key"
        UserSettings.registerTime = 1_700_000_000_000L
        UserSettings.userStepCounterMethod = 1
        UserSettings.profileModel = UserProfileForm("Ada", "L", "98", "1990-01-01", "70", "180", "female")
        // A null mobile reads back as "".
        UserSettings.mobile = null

        assertTrue(UserSettings.isLoggedIn)
        assertEquals("token-2003", UserSettings.token)
        assertEquals(1_700_000_000_000L, UserSettings.registerTime)
        assertEquals(1, UserSettings.userStepCounterMethod)
        assertEquals("70", UserSettings.profileModel.weight)
        assertEquals("", UserSettings.mobile)

        // the file as SecurePreferences holds it
        val file = (SecurePreferences::class.java.getDeclaredField("preferences")
            .apply { isAccessible = true }.get(null) as SharedPreferences).all
        // The entry for "t" is stored under md5("t"). Neither the plain key name nor the plain
        // token appears in the file.
        val stored = file[AndroidHelper.getInstance().md5("t")] as String
        assertFalse(file.containsKey("t"))
        assertFalse(file.values.contains("token-2003"))
        assertEquals("token-2003", AesCipher.decrypt(stored))

        // clearPreferences ends the login and empties the token and profile fields.
        UserSettings.clearPreferences()
        assertFalse(UserSettings.isLoggedIn)
        assertEquals("", UserSettings.token)
        assertEquals("", UserSettings.profileModel.weight ?: "")
    }
}
