/*
 * Gson model of a reward result, with getters only. A missing key leaves rewarded false and
 * rewardCoins 0.
 */
package com.fenraria.fenraria.feature.ads.adspage.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdsRewardStatus {

    @SerializedName("rewarded")
    @Expose
    private boolean rewarded;

    @SerializedName("rewardCoins")
    @Expose
    private double rewardCoins;

    public boolean isRewarded() {
        return rewarded;
    }

    public double getRewardCoins() {
        return rewardCoins;
    }
}
