/*
 * Holds invitation counters that Gson fills from snake_case JSON keys, with setters private so
 * other code can only read them. A key missing from the JSON leaves its field at 0 or "0".
 */
package com.fenraria.fenraria.feature.invitation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InvitationStats {
    @SerializedName("steps_count")
    @Expose
    private var stepsCount: Int = 0

    @get:JvmName("getInvitedCount")
    @SerializedName("invited_count")
    @Expose
    var invitedCount: Int = 0
        private set

    @get:JvmName("getPendingCount")
    @SerializedName("pending_count")
    @Expose
    var pendingCount: Int = 0
        private set

    @get:JvmName("getRewardCoins")
    @SerializedName("reward_coins")
    @Expose
    var rewardCoins: String = "0"
        private set

}
