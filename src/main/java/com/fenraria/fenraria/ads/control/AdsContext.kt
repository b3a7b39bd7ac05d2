/*
 * Binds one Activity to one AdsStrategy and forwards showAd to it, passing a null ad when the
 * caller gives none.
 */
package com.fenraria.fenraria.ads.control

import android.app.Activity
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel

class AdsContext(
    private val activity: Activity,
    private val mAdsStrategy: AdsStrategy
) {
    fun showAd(ad: VideoAdModel? = null) {
        mAdsStrategy.showAd(activity, ad)
    }
}
