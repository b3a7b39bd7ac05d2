package com.fenraria.fenraria.core.settings

import com.google.gson.annotations.SerializedName
import com.fenraria.fenraria.core.CoreConst

data class SettingsModel(@SerializedName("sync_period_time") val syncPeriodTime: Long = CoreConst.WORKER_SYNC_MANAGER, //how long to wait to sync with backend
                    @SerializedName("client_timeout") val clientTimeout: Long = 90L, //how long to wait for server to response (network)
                    @SerializedName("log_is_enable") val logIsEnable: Boolean = false, //if log is allowed
                    @SerializedName("step_counter_methods") val stepCounterMethods: Array<String> = arrayOf("P-GUM"), //methods available to count steps

                    @SerializedName("ads_min_new_user_age") val adsMinNewUserAge: Int = 604800000
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SettingsModel

        if (!stepCounterMethods.contentEquals(other.stepCounterMethods)) return false

        return true
    }

    override fun hashCode(): Int {
        return stepCounterMethods.contentHashCode()
    }


}
