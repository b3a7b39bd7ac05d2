/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5 padding, using Base64 text for the ciphertext.
 * Both public methods take their key and IV from withKeys, which derives them from the stored
 * private track key. withKeys calls the lambda synchronously, so the captured result is set before
 * it is returned. Any failure leaves the result null.
 */
package com.fenraria.fenraria.core.crypto

import android.util.Base64
import com.fenraria.fenraria.core.logging.SentryLogger
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.settings.AppDataCleaner
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {

    /**
     * Cipher and Base64 errors are caught inside the lambda, so they are only reported and never
     * reach withKeys' data-clearing handler.
     */
    fun decrypt(data: String): String? {
        var result: String? = null
        withKeys { key, iv ->
            try {
                val characterSet = Charset.forName("ISO-8859-1")
                val iv = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
                val skeySpec =
                    SecretKeySpec(key.toByteArray(characterSet), "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
                result = String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)))
            } catch (e: Exception) {
                e.printStackTrace()
                SentryLogger.sendError("decrypt of this data : $data crashed ! message :${e.message} and cause : ${e.cause}")
            }
        }
        return result
    }

    fun encrypt(data: String): String? {
        var result: String? = null
        withKeys { key, iv ->
            try {
                val characterSet = Charset.forName("ISO-8859-1")
                val iv = IvParameterSpec(iv.toByteArray(characterSet))
                val skeySpec =
                    SecretKeySpec(key.toByteArray(characterSet), "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
                result = String(Base64.encode(cipher.doFinal(data.toByteArray()), Base64.DEFAULT))

            } catch (ex: Exception) {
                ex.printStackTrace()
                SentryLogger.sendError("encrypt crashed ! message :${ex.message} and cause : ${ex.cause}")
            }
        }
        return result
    }

    private fun withKeys(callback: (key: String, iv: String) -> Unit) {
        try {
            // With no stored key, app data is cleared with a restart and the lambda never runs.
            val key = AppPrefs.getPrivateTrackKey() ?: run {
                AppDataCleaner.clearAppData("AESCipher - getKeys() -> key is null:167 ", shouldRestart = true)
                return
            }
            // The lambda receives this reversal of characters 4 to 19 as its key and the reversal
            // of characters 0 to 15 as its IV. For abcdefghijklmnopqrst that gives
            // tsrqponmlkjihgfe and ponmlkjihgfedcba, a 16-byte AES-128 key under ISO-8859-1. A
            // stored key shorter than 20 characters throws and falls to the catch below.
            val iv = StringBuilder(key.substring(4, 20)).reverse().toString()
            val encryptKey = StringBuilder(key.substring(0, 16)).reverse().toString()

            callback(iv, encryptKey)

        } catch (e: Exception) {
            e.printStackTrace()
            AppDataCleaner.clearAppData("AESCipher - getKeys() -> Exception while decrypting:171 ", shouldRestart = true)
            SentryLogger.sendError("User logged out by clearDataAndLogout() because of error: $e ")
        }
    }
}
