/*
 * Stores values in one SharedPreferences file. Each key name goes through AndroidHelper's md5, and
 * each value is turned into a string and run through AesCipher before writing. The typed getters
 * and setters are thin wrappers: numbers and booleans round-trip as their toString text. Models
 * are stored as Gson JSON under their class's canonical name, so one instance fits per class. The
 * file is opened when the object is first used, which needs Application.instance to be set.
 */
package com.fenraria.fenraria.core.prefs

import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.core.crypto.AesCipher
import com.fenraria.fenraria.settings.AndroidHelper

object SecurePreferences : GsonHolder() {
    private val preferences = Application.instance!!.appContext!!
        .getSharedPreferences("com.fenraria.fenraria.core.secure_preferences", 0)

    private fun readSecureValue(key: String): String? {
        val securedKey = AndroidHelper.getInstance().md5(key)

        // A missing key gives null so callers fall back to their defaults, and a null result from
        // decrypt leads to the default as well.
        return preferences.getString(securedKey, null)?.let {
            AesCipher.decrypt(it)
        }
    }

    private fun writeSecureValue(key: String, value: String) {
        val securedKey = AndroidHelper.getInstance().md5(key)
        val securedValue = AesCipher.encrypt(value)

        // If encryption yields null, nothing is written and any previously stored value remains.
        securedValue?.let {
            preferences.edit().putString(securedKey, it).apply()
        }
    }

    fun getString(key: String, defValue: String = "") = readSecureValue(key) ?: defValue

    fun putString(key: String, value: String) = writeSecureValue(key, value)

    /**
     * toInt throws NumberFormatException if the stored text is not an integer; for example,
     * putLong(key, 2) stores "2", which reads back as 2.
     */
    fun getInt(key: String, defaultValue: Int) = readSecureValue(key)?.toInt() ?: defaultValue

    fun getDouble(key: String, defaultValue: Double = 0.0) = readSecureValue(key)?.toDouble() ?: defaultValue

    fun getLong(key: String, defaultValue: Long = 0) = readSecureValue(key)?.toLong() ?: defaultValue

    fun putLong(key: String, value: Long) = writeSecureValue(key, value.toString())

    fun putDouble(key: String, value: Double) = writeSecureValue(key, value.toString())

    /**
     * String.toBoolean is true only for "true", ignoring case, so any other stored text reads as
     * false.
     */
    fun getBoolean(key: String, defaultValue: Boolean) =
        readSecureValue(key)?.toBoolean() ?: defaultValue

    fun putBoolean(key: String, value: Boolean) = writeSecureValue(key, value.toString())

    /**
     * canonicalName!! throws for local or anonymous classes, which have none; storing another
     * instance of the same class replaces the previous one.
     */
    fun <T : Any> putModel(model: T) =
        writeSecureValue(model::class.java.canonicalName!!.toString(), gson.toJson(model))

    /**
     * A Gson parse failure becomes IllegalArgumentException rather than null; only a missing entry
     * returns null.
     */
    fun <T : Any> getModel(c: Class<T>): T? {
        return readSecureValue(c.canonicalName!!.toString())?.let {
            try {
                gson.fromJson(it, c)
            } catch (e: Exception) {
                throw IllegalArgumentException("Model stored with key ${c.canonicalName} is instanceof other class")
            }
        }
    }

    /**
     * Removes every key in this file, including the stored models.
     */
    fun clear() = preferences.edit().clear().apply()

}
