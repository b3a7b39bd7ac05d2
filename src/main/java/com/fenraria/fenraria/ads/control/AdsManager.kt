/*
 * Runs a rewarded-ad cycle for an Activity: loadAd asks AdsRequester for a video ad, then shows it
 * through PgumStrategy when an ad came back or through TapsellStrategy when the result was null.
 * Each strategy is built once with this manager as its AdsListener and is reused until reset.
 * Loading changes and rewards pass up to the AdsCallback, and a retry calls loadAd again.
 * claimReward belongs after a reward, because it sends the ad id saved by onReward and the service
 * type picked by the last loadAd.
 */
package com.fenraria.fenraria.ads.control

import android.app.Activity
import android.util.Log
import com.fenraria.fenraria.ads.requests.AdsRequester
import com.fenraria.fenraria.ads.type.AdService
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel
import com.fenraria.fenraria.feature.ads.services.strategy.PgumStrategy
import com.fenraria.fenraria.feature.ads.services.strategy.TapsellStrategy
import com.fenraria.fenraria.settings.AndroidHelper

class AdsManager(
    private val mActivity: Activity,
    private val mIAdsManager: AdsCallback
) :AdsListener {
    private var mFunction = AndroidHelper.getInstance()
    private var pgumStrategy: PgumStrategy? = null
    private var tapsellStrategy: TapsellStrategy? = null
    private lateinit var adsContext: AdsContext
    private val adsRequester=AdsRequester()
    private val TAG= "AdsManager"
    private lateinit var mEncryptAdId: String
    private var adType: AdService? = null

    private fun debugLog(message: String){
        Log.d(TAG,message)
    }

    private fun startAd(strategy: AdsStrategy, returnAdObject: VideoAdModel? = null) {
        adsContext = AdsContext(mActivity, strategy)
        adsContext.showAd(returnAdObject)
    }
    /**
     * Keeps the ad id, run through encryptToBase64, for the next claimReward before telling the
     * caller.
     */
    override fun onReward(adId: String) {
        debugLog("onReward:$adId ")
        mEncryptAdId=mFunction.encryptToBase64(adId)
        mIAdsManager.onAdRewarded()
    }

    override fun onStateChanged(isLoading: Boolean) {
        mIAdsManager.onLoadingChanged(isLoading)
    }

    override fun onRetry() {
        loadAd()
    }

    /**
     * A failed load and a successful one with null data both arrive here as null and take the
     * TAP_SELL path.
     */
    fun loadAd(){
        adsRequester.loadVideoAd { resultAd ->
            if(resultAd == null) {
                adType=AdService.TAP_SELL
                if (tapsellStrategy == null) {
                    tapsellStrategy = TapsellStrategy(this)
                }
                startAd(tapsellStrategy!!)
            }
            else {
                adType=AdService.FENRARIA
                // Loading is reported as finished here only on the FENRARIA path.
                onStateChanged(false)
                if (pgumStrategy == null) {
                    pgumStrategy = PgumStrategy(this)
                }
                startAd(pgumStrategy!!,resultAd)
            }
        }
    }
    /**
     * The next loadAd then builds fresh strategies.
     */
    fun reset(){
        pgumStrategy=null
        tapsellStrategy=null
    }

    fun claimReward(coinId: Int,resultListener: (Boolean) -> Unit) {

        val mEncryptCoinId=mFunction.encryptToBase64(coinId.toString())
        adsRequester.requestAd(adType!!,mEncryptCoinId,mEncryptAdId){ success ->
            if(success){
                resultListener(true)
            }else{
                resultListener(false)
            }
        }
    }
}
