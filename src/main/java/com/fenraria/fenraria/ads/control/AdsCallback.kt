/*
 * Callbacks a screen implements to learn of a granted reward and of loading changes.
 */
package com.fenraria.fenraria.ads.control

interface AdsCallback {
    fun onAdRewarded()
    fun onLoadingChanged(isLoading: Boolean)
}
