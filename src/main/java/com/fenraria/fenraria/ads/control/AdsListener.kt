/*
 * Events a strategy reports back; AdsManager implements them and hands itself to each strategy.
 */
package com.fenraria.fenraria.ads.control

interface AdsListener {
    fun onStateChanged(isLoading:Boolean)
    fun onReward(adId: String)
    fun onRetry()
}
