/*
 * Declares the Retrofit endpoints for advertisements. Two GETs fetch either the video ad stats or
 * a single ad, and three form-encoded POSTs send an ad's ids back to the server. Every call
 * returns a cold RxJava Observable, so no request goes out until it is subscribed, and each sends
 * an X-Cache header of 0.
 */
package com.fenraria.fenraria.network.api

import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsPageStats
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsRewardStatus
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface AdService {

    @Headers("X-Cache: 0")
    @GET("advertisement/video")
    fun getVideoAds(): Observable<ApiResponse<AdsPageStats>>


    @Headers("X-Cache: 0")
    @GET("advertisement/p-gum/ad")
    fun getAdvertisement(): Observable<ApiResponse<VideoAdModel>>


    /**
     * suggestion_id and coin_id are sent as form fields, and the reply is parsed into the same
     * AdsRewardStatus type that requestVideoAd returns.
     */
    @FormUrlEncoded
    @Headers("X-Cache: 0")
    @POST("advertisement/video/tapsell")
    fun requestTapsellAd(
        @Field("suggestion_id") suggestionId: String,
        @Field("coin_id") coinId: String
    ): Observable<ApiResponse<AdsRewardStatus>>


    @FormUrlEncoded
    @Headers("X-Cache: 0")
    @POST("advertisement/p-gum/banner")
    fun requestBannerAd(@Field("ad_id") adId: String): Observable<ApiResponse<Void>>


    @FormUrlEncoded
    @Headers("X-Cache: 0")
    @POST("advertisement/video/p-gum")
    fun requestVideoAd(
        @Field("ad_id") adId: String,
        @Field("coin_id") coinId: String
    ): Observable<ApiResponse<AdsRewardStatus>>


}
