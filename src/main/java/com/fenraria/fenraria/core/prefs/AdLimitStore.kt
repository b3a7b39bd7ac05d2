/*
 * Keeps the ad order and the ad-limit count and time under fixed keys through the prefs helper
 * rather than SecurePreferences.
 */
package com.fenraria.fenraria.core.prefs

object AdLimitStore {

    fun setAdsOrder(value: String) {
        prefs.putString("ads_order", value)
    }

    /**
     * Reads 0 when the key has never been written.
     */
    var adLimitCount: Int
        get() = prefs.getIntOrDefault("ad_limit_count", 0)
        set(num) {
            prefs.putInt("ad_limit_count", num)
        }

    var adLimitTime: Long
        get() = prefs.getLong("ad_limit_time")
        set(time) {
            prefs.putLong("ad_limit_time", time)
        }

}
