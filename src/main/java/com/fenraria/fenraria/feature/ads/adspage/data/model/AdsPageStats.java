/*
 * Gson model of the ads page statistics. Each field is filled from the JSON key of the same name
 * and stays 0 or null when that key is missing.
 */
package com.fenraria.fenraria.feature.ads.adspage.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsPageStats {

    @SerializedName("totalViewCount")
    @Expose
    private int totalViewCount;

    @SerializedName("totalReward")
    @Expose
    private double totalReward;

    @SerializedName("providersOrder")
    @Expose
    private List<String> providersOrder;

    public int getTotalViewCount() {
        return totalViewCount;
    }

    public double getTotalReward() {
        return totalReward;
    }

    public List<String> getProvidersOrder() {
        return providersOrder;
    }
}
