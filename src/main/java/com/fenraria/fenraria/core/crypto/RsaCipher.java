/*
 * Encrypts UTF-8 text with RSA-OAEP under a public key that must first be loaded by setPublicKey
 * from a Base64 X.509 string. One Cipher object is created lazily and held in a static field, so
 * every instance shares it. Each encrypt call re-initialises that cipher with the caller's own
 * key. Failures in either method are logged to Sentry and reported as null or false instead of
 * being thrown.
 */
package com.fenraria.fenraria.core.crypto;

import android.util.Base64;

import com.fenraria.fenraria.core.logging.SentryLogger;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {

    private static Cipher cipher;
    private Key publicKey = null;

    /**
     * Returns null on any failure, for example when setPublicKey was never called or failed, since
     * init then gets a null key. OAEP with SHA-1 limits the input to the key length in bytes minus
     * 42, so a 2048-bit key accepts at most 214 bytes of UTF-8 text.
     */
    public byte[] encrypt(String plainText) {

        byte[] ciphertext = null;
        try {
            if (cipher == null) {
                final String ALGORITHM = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
                cipher = Cipher.getInstance(ALGORITHM);
                cipher.getAlgorithm();
            }
            // init runs on every call because the shared cipher may last have been set up with
            // another instance's key.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            ciphertext = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            SentryLogger.INSTANCE.captureException(e);
        }

        return ciphertext;
    }

    /**
     * Convert string to public key
     *
     * @param public_key X509 Public key encoded as Base64 string
     * @return true if the key was parsed
     */
    public boolean setPublicKey(String public_key) {
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            byte[] arr;
            arr = Base64.decode(public_key, Base64.DEFAULT);

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(arr);
            // publicKey is assigned only after decoding and parsing succeed, so a failed call
            // keeps any previously loaded key.
            publicKey = kf.generatePublic(keySpec);

        } catch (Exception e) {
            e.printStackTrace();
            SentryLogger.INSTANCE.sendError(e + " user p.u" + " key = " + public_key);
            return false;
        }
        return true;
    }


}
