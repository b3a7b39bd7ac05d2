/*
 * Links the in-house ad screen to AdsListener through the event bus. showAd subscribes for one
 * PgumAdsEvent and then starts ManageAdsActivity with the ad, and onResult maps the event's result
 * code; other codes are ignored.
 */
package com.fenraria.fenraria.feature.ads.services.strategy

import android.app.Activity
import android.content.Intent
import com.fenraria.fenraria.ads.control.AdsListener
import com.fenraria.fenraria.ads.control.AdsStrategy
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.event.PgumAdsEvent
import com.fenraria.fenraria.feature.ads.pgumvideoad.ManageAdsActivity
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel
import io.reactivex.disposables.Disposable

/**
 * Plays the in-house ad in ManageAdsActivity and turns the PgumAdsEvent it posts into the
 * listener's calls: 1000 rewards the ad, 1001 asks for the end dialog, 1002 loads another ad.
 */
class PgumStrategy(private val listener: AdsListener) : AdsStrategy {

    private var subscription: Disposable? = null

    override fun showAd(activity: Activity, ad: VideoAdModel?) {
        // Disposing any earlier subscription keeps a second showAd from reacting to the first ad's
        // result.
        subscription?.dispose()
        // The subscription is made before the activity starts so that no result event is posted
        // before anyone listens. take(1) ends it after the first result.
        subscription = EventBus.observeEvent(PgumAdsEvent::class.java)
            .take(1)
            .subscribe { onResult(it) }
        activity.startActivity(Intent(activity, ManageAdsActivity::class.java).putExtra("key_model", ad))
    }

    private fun onResult(event: PgumAdsEvent) {
        when (event.resultCode) {
            1000 -> {
                val model = event.data?.getSerializableExtra("key_model") as VideoAdModel?
                model?.adId?.let { listener.onReward(it) }
            }
            1001 -> EventBus.postEvent(GeneralEvent("com.fenraria.fenraria.ads_data_end_dialog_failed", null))
            1002 -> listener.onRetry()
        }
    }
}
