/*
 * One way to show an ad; AdsManager passes the loaded VideoAdModel to PgumStrategy and nothing to
 * TapsellStrategy.
 */
package com.fenraria.fenraria.ads.control

import android.app.Activity
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel

interface AdsStrategy {
    fun showAd(activity: Activity, ad: VideoAdModel? = null)
}
