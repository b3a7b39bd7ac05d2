/*
 * Chains two Tapsell Plus calls: showAd requests a rewarded video for the zone, then shows it
 * using the response id that comes back. listener.onStateChanged(false) is called when the request
 * ends, whether it succeeds or fails. onReward is called only when the show listener reports a
 * reward.
 */
package com.fenraria.fenraria.feature.ads.services.strategy

import android.app.Activity
import android.util.Log
import com.fenraria.fenraria.ads.control.AdsListener
import com.fenraria.fenraria.ads.control.AdsStrategy
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel
import ir.tapsell.plus.AdRequestCallback
import ir.tapsell.plus.AdShowListener
import ir.tapsell.plus.TapsellPlus
import ir.tapsell.plus.model.TapsellPlusAdModel
import ir.tapsell.plus.model.TapsellPlusErrorModel

/**
 * Requests and shows a Tapsell Plus rewarded video; the response id is reported as the ad id once
 * the video has rewarded the user.
 */
class TapsellStrategy(private val listener: AdsListener) : AdsStrategy {

    private val zoneId = "YOUR_TAPSELL_ZONE_ID_REWARDED_VIDEO"

    override fun showAd(activity: Activity, ad: VideoAdModel?) {
        TapsellPlus.requestRewardedVideoAd(activity, zoneId, object : AdRequestCallback() {
            override fun response(tapsellPlusAdModel: TapsellPlusAdModel) {
                listener.onStateChanged(false)
                // A response without an id ends here, after the state change, so nothing is shown
                // and no reward is reported.
                val responseId = tapsellPlusAdModel.responseId ?: return
                TapsellPlus.showRewardedVideoAd(activity, responseId, object : AdShowListener() {
                    override fun onRewarded(tapsellPlusAdModel: TapsellPlusAdModel) {
                        listener.onReward(responseId)
                    }

                    // Show errors are only logged, and the listener gets no call.
                    override fun onError(tapsellPlusErrorModel: TapsellPlusErrorModel) {
                        Log.e("TapsellStrategy", "show error: " + tapsellPlusErrorModel.errorMessage)
                    }
                })
            }

            override fun error(message: String) {
                Log.e("TapsellStrategy", "request error: $message")
                listener.onStateChanged(false)
            }
        })
    }
}
