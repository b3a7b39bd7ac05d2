/*
 * Checks that AesCipher encrypts and decrypts text under the private track key held in AppPrefs,
 * and that the result no longer opens once that key changes. With no track key, encrypt gives
 * null, and the test expects the token write to leave both the user token and the FCM token empty.
 */
package com.fenraria.fenraria.core.crypto

import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AesCipherTest : AppTest() {

    @Test
    fun roundTripUnderThePrivateTrackKeyOnly() {
        AppPrefs.setPrivateTrackKey("0123456789abcdefghij")
        val sealed = AesCipher.encrypt("{\"steps\":4120}")!!
        assertNotEquals("{\"steps\":4120}", sealed)
        assertEquals("{\"steps\":4120}", AesCipher.decrypt(sealed))

        // A different 20-character key must not give back the plaintext; decrypt may return other
        // text or null, and assertNotEquals accepts either.
        AppPrefs.setPrivateTrackKey("abcdefghij0123456789")
        assertNotEquals("{\"steps\":4120}", AesCipher.decrypt(sealed))
    }

    @Test
    fun withoutTrackKeyNothingIsSealedAndTheSessionIsCleared() {
        AppPrefs.setFt("fcm-token")
        assertNull(AesCipher.encrypt("secret"))
        // Without a track key the token cannot be stored encrypted, so it reads back as "" and the
        // FCM token set above is wiped too.
        UserSettings.token = "token-2004"
        assertEquals("", UserSettings.token)
        assertEquals("", AppPrefs.getFt())
    }
}
