/*
 * Checks the RSA path: a public key stored in UserSettings is used by AndroidHelper to seal a
 * string that the matching private key opens. It also checks that RsaCipher rejects bytes that are
 * not an X.509 key.
 */
package com.fenraria.fenraria.core.crypto

import android.util.Base64
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.settings.AndroidHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.security.KeyPairGenerator
import javax.crypto.Cipher

class RsaCipherTest : AppTest() {
    /**
     * A new 2048-bit pair is made for each test instance; the public half goes to the app and the
     * private half opens what the app sealed.
     */
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    @Test
    fun theUsersPublicKeySealsWhatOnlyTheServersPrivateKeyOpens() {
        // UserSettings stores its values under the track key, so the key must be set before pbKey
        // can be written.
        AppPrefs.setPrivateTrackKey("0123456789abcdefghij")
        UserSettings.pbKey = Base64.encodeToString(keys.public.encoded, Base64.DEFAULT)
        val sealed = AndroidHelper.getInstance().encryptToBase64("ad-1711")
        // The transformation has to match the padding encryptToBase64 uses, OAEP with SHA-1 and
        // MGF1; with any other padding, doFinal throws instead of returning the text.
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        assertEquals("ad-1711", String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)), Charsets.UTF_8))
    }

    @Test
    fun aKeyThatIsNoX509KeyIsRefused() {
        // The UTF-8 bytes of "not a key" are not a SubjectPublicKeyInfo encoding, so setPublicKey
        // reports false.
        assertFalse(RsaCipher().setPublicKey(Base64.encodeToString("not a key".toByteArray(), Base64.DEFAULT)))
    }
}
