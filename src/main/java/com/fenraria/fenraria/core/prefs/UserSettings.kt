/*
 * Exposes account, profile and daily counter values as properties. Each is read and written
 * through SecurePreferences under a fixed key, except login time, which goes to the prefs helper.
 * String getters return "" when nothing is stored, so the nullable ones never actually give null,
 * and their setters ignore null instead of deleting. Model properties use the one-per-class JSON
 * slots in SecurePreferences, and isLoggedIn combines AppPrefs' private track key with token and
 * pbKey.
 */
package com.fenraria.fenraria.core.prefs

import com.fenraria.fenraria.core.firbase.AlertInfo
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.feature.purchaseconfirmation.model.UserAddress

/**
 * Manage most important app preference of user's account and profile etc.
 */
object UserSettings {

    var token: String
        get() = SecurePreferences.getString("t")
        set(value) = SecurePreferences.putString("t", value)

    var nationalCode: String?
        get() = SecurePreferences.getString("national_code")
        set(value) {
            // Assigning null leaves the previous value stored, so this property cannot erase it.
            value?.let { SecurePreferences.putString("national_code", it) }
        }

    var mobile: String?
        get() = SecurePreferences.getString("mobile")
        set(value) {
            value?.let { SecurePreferences.putString("mobile", it) }
        }

    var pbKey: String
        get() = SecurePreferences.getString("pb_key")
        set(value) = SecurePreferences.putString("pb_key", value)

    var registerTime: Long
        get() = SecurePreferences.getLong("register_time")
        set(value) = SecurePreferences.putLong("register_time", value)

    fun setLoginTime(value: Long) = prefs.putLong("login_time", value)

    /**
     * All three must be non-empty, and a null track key also gives false; clearPreferences empties
     * token and pbKey, which makes this false.
     */
    val isLoggedIn: Boolean
        get() = AppPrefs.getPrivateTrackKey()?.isNotEmpty() == true &&
                token.isNotEmpty() &&
                pbKey.isNotEmpty()

    /**
     * Stored under DeviceInfo's canonical class name, so it shares that slot with any other
     * putModel of a DeviceInfo.
     */
    var accountInfo: com.fenraria.fenraria.core.device.DeviceInfo?
        get() = SecurePreferences.getModel(com.fenraria.fenraria.core.device.DeviceInfo::class.java)
        set(value) {
            value?.let {
                SecurePreferences.putModel(it)
            }
        }

    /**
     * Falls back to a new UserProfileForm when nothing is stored, but a stored value that fails to
     * parse still throws from getModel.
     */
    var profileModel: UserProfileForm
        get() = SecurePreferences.getModel(UserProfileForm::class.java) ?: UserProfileForm()
        set(value) = SecurePreferences.putModel(value)

    var pgumTodayCoin: Double
        get() = SecurePreferences.getDouble("pgum_today_coin")
        set(value) = SecurePreferences.putDouble("pgum_today_coin", value)

    var todayServerCoin: Double
        get() = SecurePreferences.getDouble("today_server_coin")
        set(value) = SecurePreferences.putDouble("today_server_coin", value)

    /**
     * ServiceNotification reads this each time it builds the step info layout.
     */
    var todayStepCount: Long
        get() = SecurePreferences.getLong("today_step_count")
        set(value) = SecurePreferences.putLong("today_step_count", value)

    var todayServerStepCount: Long
        get() = SecurePreferences.getLong("today_server_step_count")
        set(value) = SecurePreferences.putLong("today_server_step_count", value)

    /**
     * Written with putLong but read with getInt; this works because both go through decimal text,
     * so 3 is stored as "3" and parses back to 3.
     */
    var userStepCounterMethod: Int
        get() = SecurePreferences.getInt("user_step_counter_method", 0)
        set(value) = SecurePreferences.putLong("user_step_counter_method", value.toLong())

    var userAvatar: String?
        get() = SecurePreferences.getString("user_avatar")
        set(value) {
            value?.let { SecurePreferences.putString("user_avatar", it) }
        }

    var hasDownloadedHistory: Boolean
        get() = SecurePreferences.getBoolean("has_download_history_data", false)
        set(value) = SecurePreferences.putBoolean("has_download_history_data", value)

    var username: String?
        get() = SecurePreferences.getString("username")
        set(value) {
            value?.let { SecurePreferences.putString("username", it) }
        }

    var email: String?
        get() = SecurePreferences.getString("email")
        set(value) {
            value?.let { SecurePreferences.putString("email", it) }
        }

    //store the last sign in method
    var signInMethod: Int
        get() = SecurePreferences.getInt("user_sign_in_method", 1)
        set(value) = SecurePreferences.putLong("user_sign_in_method", value.toLong())

    /**
     * Clears only the SecurePreferences file; login_time and other values kept through prefs
     * remain.
     */
    fun clearPreferences() = SecurePreferences.clear()

    /**
     * Assigning null is ignored, like the other nullable setters.
     */
    var firebaseData: AlertInfo?
        get() = SecurePreferences.getModel(AlertInfo::class.java)
        set(value) {
            value?.let {
                SecurePreferences.putModel(it)
            }
        }

    var purchaseInfo: UserAddress?
        get() = SecurePreferences.getModel(UserAddress::class.java)
        set(value) {
            value?.let {
                SecurePreferences.putModel(it)
            }
        }

    var deviceInfoUpdateTime: Long
        get() = SecurePreferences.getLong("DeviceInfoManagerUpdateTime")
        set(value) = SecurePreferences.putLong("DeviceInfoManagerUpdateTime", value)

}
