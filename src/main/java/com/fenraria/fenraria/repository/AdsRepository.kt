/*
 * Wraps each ad-related AdService request in the same Rx pipeline: the request runs on the IO
 * scheduler, its result is delivered on the Android main thread, and the caller's ApiCallback is
 * attached and returned. The methods share only the injected service and keep no state between
 * calls.
 */
package com.fenraria.fenraria.repository

import android.content.Context
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.network.api.AdService
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsPageStats
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsRewardStatus
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AdsRepository constructor(
    mContext: Context,
    mAdsApi: AdService
) {

    /**
     * Only the service is kept; each method builds a new request from it on every call.
     */
    private val adsApi = mAdsApi

    /// Ads Page ///
    fun subscribeAdsPage(observer: ApiCallback<ApiResponse<AdsPageStats>>): ApiCallback<ApiResponse<AdsPageStats>> {
        // subscribeWith subscribes at once, so the request starts here, and it returns the same
        // observer that was passed in so the caller can keep hold of it.
        return adsApi.getVideoAds()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /// Suggestions ///
    fun subscribeSuggestionCoin(suggestionId: String, coinId: String, observer: ApiCallback<ApiResponse<AdsRewardStatus>>): ApiCallback<ApiResponse<AdsRewardStatus>> {
        // Both ids go unchanged to requestVideoAd. observeOn must stay after the source so the
        // callbacks run on the main thread.
        return adsApi.requestVideoAd(suggestionId, coinId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun subscribeSuggestionReward(suggestionId: String, coinId: String, observer: ApiCallback<ApiResponse<AdsRewardStatus>>): ApiCallback<ApiResponse<AdsRewardStatus>> {
        return adsApi.requestTapsellAd(suggestionId, coinId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /// Video Ads ///
    fun subscribeVideoAd(observer: ApiCallback<ApiResponse<VideoAdModel>>): ApiCallback<ApiResponse<VideoAdModel>> {
        return adsApi.getAdvertisement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * The response type is a wildcard, so the observer gets no typed payload from requestBannerAd.
     */
    fun subscribeSuggestion(suggestionId: String, observer: ApiCallback<ApiResponse<*>>): ApiCallback<ApiResponse<*>> {
        return adsApi.requestBannerAd(suggestionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

}
