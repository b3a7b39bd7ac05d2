/*
 * Gson model of an in-house video ad. It is Serializable so that PgumStrategy can put it in an
 * Intent extra under key_model and read it back from the result event.
 */
package com.fenraria.fenraria.feature.ads.pgumvideoad.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoAdModel implements Serializable {

    @SerializedName("adId")
    @Expose
    private String adId;

    @SerializedName("clip")
    @Expose
    private String clip;

    @SerializedName("banner")
    @Expose
    private String banner;

    @SerializedName("bannerUri")
    @Expose
    private String bannerUri;

    public String getAdId() {
        return adId;
    }

    public String getClip() {
        return clip;
    }

    public String getBanner() {
        return banner;
    }

    public String getBannerUri() {
        return bannerUri;
    }
}
