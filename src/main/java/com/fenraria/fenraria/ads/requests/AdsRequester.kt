/*
 * Wraps the AdsRepository calls for loading a video ad and for claiming an ad reward, and turns
 * each callback into a plain result for the caller. The loading flag and the requesting flag each
 * allow only one call of their kind in flight. A call made while its flag is set returns at once,
 * and its listener is never called. Every callback branch clears its flag before it calls the
 * listener, so a new call can start from inside that listener.
 */
package com.fenraria.fenraria.ads.requests

import com.fenraria.fenraria.R
import com.fenraria.fenraria.ads.type.AdService
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.core.SessionStore
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsRewardStatus
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel
import com.fenraria.fenraria.global.component.CustomToast
import com.fenraria.fenraria.repository.AdsRepository
import org.koin.java.KoinJavaComponent.inject

class AdsRequester(){
    private val adsRepository:  AdsRepository by inject(AdsRepository::class.java)
    private var requesting = false
    private var loading = false

    fun loadVideoAd(
        resultListener: (VideoAdModel?) -> Unit
    ) {
        if (loading) return
        loading = true

        adsRepository.subscribeVideoAd(
            object : ApiCallback<ApiResponse<VideoAdModel>>() {

                // Failure and error both report null, which AdsManager treats as the TAP_SELL
                // path.
                override fun onFailure(failureResponse: ApiResponse<*>?) {
                    loading = false
                    resultListener(null)
                }

                override fun onError(code: ApiCallback.ApiError?): Boolean {
                    loading = false
                    resultListener(null)
                    return false
                }

                // A success with a null response or null data also reports null.
                override fun onSuccess(response: ApiResponse<VideoAdModel>?) {
                    loading = false
                    resultListener(response?.data)
                }
            }
        )
    }

    /**
     * TAP_SELL claims go to subscribeSuggestionReward and FENRARIA claims to subscribeSuggestionCoin,
     * and both share one callback shape.
     */
    fun requestAd(currentAdService: AdService, idCoin:String,mEncryptAdId:String,resultListener: (Boolean) -> Unit){
        if (requesting) return
        requesting = true
        when (currentAdService) {
            AdService.TAP_SELL -> {
                adsRepository.subscribeSuggestionReward(mEncryptAdId,idCoin,createRewardCallback(resultListener))
            }
            AdService.FENRARIA -> {
                adsRepository.subscribeSuggestionCoin(mEncryptAdId,idCoin,createRewardCallback(resultListener))
            }
        }
    }
    /**
     * Builds the callback shared by both claim calls; only a success whose data is non-null and
     * isRewarded() counts as a granted claim.
     */
    private fun createRewardCallback(resultListener: (Boolean) -> Unit): ApiCallback<ApiResponse<AdsRewardStatus>> {
        return object : ApiCallback<ApiResponse<AdsRewardStatus>>() {
            /**
             * A failure shows the generic error toast, while an error shows a toast only for
             * SERVER_NOT_NETWORK_AVAILABLE_ERROR; both report false.
             */
            override fun onFailure(failureResponse: ApiResponse<*>?) {
                requesting = false
                CustomToast(Application.getInstance()!!.getString(R.string.error)).show()
                resultListener(false)
            }

            override fun onError(code: ApiCallback.ApiError?): Boolean {
                requesting = false
                if (code == ApiCallback.ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR) {
                    CustomToast(Application.getInstance()!!.getString(R.string.error_not_found_internet))
                        .show()
                }
                resultListener(false)
                return false
            }

            override fun onSuccess(response: ApiResponse<AdsRewardStatus>?) {
                requesting = false
                if (response != null && response.data != null && response.data!!.isRewarded()) {
                    // The granted coins go through SessionStore.addDistance and the user is
                    // flagged for sync before the listener hears true.
                    SessionStore.addDistance(response.data!!.getRewardCoins())
                    AppPrefs.setUserNeedSync(true)
                    resultListener(true)
                } else {
                    resultListener(false)
                }
            }
        }

    }

}
