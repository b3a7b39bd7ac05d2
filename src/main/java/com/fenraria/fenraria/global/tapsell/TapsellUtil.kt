/*
 * Wraps Tapsell Plus ad calls: fixed zone ids per screen, banner and native ad requests with
 * retry, and showing and destroying ads. Every request goes through runIfExpired, so nothing is
 * requested until the user registered more than the configured number of seconds ago. A request
 * that returns an error is retried until maxAttempts are used up. Request methods pass the SDK's
 * responseId to result, and the show and destroy methods take such an id as adId, so a show needs
 * a prior successful request.
 */
package com.fenraria.fenraria.global.tapsell

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import ir.tapsell.plus.AdHolder
import ir.tapsell.plus.AdRequestCallback
import ir.tapsell.plus.AdShowListener
import ir.tapsell.plus.TapsellPlus
import ir.tapsell.plus.TapsellPlusBannerType
import ir.tapsell.plus.model.TapsellPlusAdModel
import ir.tapsell.plus.model.TapsellPlusErrorModel

object TapsellUtil {
    /**
     * Zone ids for standard banners, one per main screen; value is the string sent to the SDK as
     * the zone id.
     */
    enum class StandardZone(val value: String) {
        MAIN_PROFILE("YOUR_TAPSELL_ZONE_ID_MAIN_PROFILE"), MAIN_DASHBOARD("YOUR_TAPSELL_ZONE_ID_MAIN_DASHBOARD"), MAIN_HOME(
            "YOUR_TAPSELL_ZONE_ID_MAIN_HOME"
        ),
        MAIN_SHOP("YOUR_TAPSELL_ZONE_ID_MAIN_SHOP"), MAIN_BLOG("YOUR_TAPSELL_ZONE_ID_MAIN_BLOG");
    }

    /**
     * Zone ids for native ads on shop screens; value is passed to requestNativeAd.
     */
    enum class NativeZone(val value: String) {
        MAIN_SHOP("YOUR_TAPSELL_NATIVE_ZONE_ID_MAIN_SHOP"), SHOP_DETAIL("YOUR_TAPSELL_NATIVE_ZONE_ID_SHOP_DETAIL"), SHOP_OFFER_LIST(
            "YOUR_TAPSELL_NATIVE_ZONE_ID_SHOP_OFFER_LIST"
        );
    }

    /**
     * Shows an already requested banner inside standardBannerContainer. onShowedCallback runs only
     * when the SDK reports onOpened. A show error is only logged, so the caller gets no failure
     * signal.
     */
    fun showStandardBanner(
        activity: Activity,
        adId: String,
        standardBannerContainer: ViewGroup,
        onShowedCallback: (() -> Unit)? = null
    ) {
        Log.d("TapsellPlus", "showStandardBanner() called")
        TapsellPlus.showStandardBannerAd(
            activity,
            adId,
            standardBannerContainer,
            object : AdShowListener() {
                override fun onOpened(tapsellPlusAdModel: TapsellPlusAdModel) {
                    Log.d("TapsellPlus", "Show StandardBanner: onOpened")
                    if (onShowedCallback != null) {
                        onShowedCallback()
                    }
                }

                override fun onError(tapsellPlusErrorModel: TapsellPlusErrorModel) {
                    Log.e("TapsellPlus", "Show StandardBanner: onError " + tapsellPlusErrorModel.errorMessage)
                }
            })
    }

    /**
     * Requests a 320x50 banner for the zone and retries on error. attempt is captured by the local
     * tryRequest, which calls itself from the error callback, and each retry runs the age check
     * again. With maxAttempts 3, requests run at attempt 0, 1 and 2; after a third error attempt
     * is 3 and nothing more happens, so result is never called. A maxAttempts of 0 or less makes
     * no request.
     */
    fun requestStandardBanner(
        activity: Activity,
        maxAttempts: Int,
        standardZoneId: StandardZone,
        result: ((value: String) -> Unit)?
    ) {
        var attempt = 0
        Log.d("TapsellPlus", "requestStandardBanner() called")
        fun tryRequest() {
            if (attempt < maxAttempts) {
                runIfExpired(onExpired = {
                    TapsellPlus.requestStandardBannerAd(
                        activity,
                        standardZoneId.value,
                        TapsellPlusBannerType.BANNER_320x50,
                        object : AdRequestCallback() {
                            override fun response(tapsellPlusAdModel: TapsellPlusAdModel) {
                                Log.d("TapsellPlus", "Request StandardBanner response: " + tapsellPlusAdModel.responseId)
                                // A response without a responseId is dropped and not retried.
                                // result is also skipped when it is null.
                                tapsellPlusAdModel.responseId?.let { result?.invoke(it) }
                            }

                            override fun error(s: String) {
                                Log.e("TapsellPlus", "Request StandardBanner error: $s")
                                // The retry is recursion through the SDK callback rather than a
                                // loop, so the next attempt starts only when the SDK reports the
                                // previous error.
                                attempt++
                                tryRequest()
                            }
                        })
                })

            }
        }
        tryRequest()

    }

    /**
     * Uses the same retry scheme as requestStandardBanner, here for a native ad. result is
     * non-null, but it is still called only when a responseId comes back.
     */
    fun requestNativeBanner(
        activity: Activity,
        maxAttempts: Int,
        nativeZoneId: NativeZone,
        result: (value: String) -> Unit
    ) {
        var attempt = 0
        Log.d("TapsellPlus", "requestNativeBanner() called")
        fun tryRequest() {
            if (attempt < maxAttempts) {
                runIfExpired(onExpired = {
                    TapsellPlus.requestNativeAd(
                        activity,
                        nativeZoneId.value,
                        object : AdRequestCallback() {
                            override fun response(tapsellPlusAdModel: TapsellPlusAdModel) {
                                Log.d("TapsellPlus", "Request NativeBanner response: " + tapsellPlusAdModel.responseId)
                                tapsellPlusAdModel.responseId?.let { result(it) }
                            }

                            override fun error(s: String) {
                                Log.e("TapsellPlus", "Request NativeBanner error: $s")
                                attempt++
                                tryRequest()
                            }
                        })
                })

            }
        }
        tryRequest()

    }

    /**
     * Fills adHolder with the native ad for adId. Opening and errors are only logged.
     */
    fun showAdNativeBanner(activity: Activity, adHolder: AdHolder, adId: String, nativeZoneId: NativeZone) {
        Log.d("TapsellPlus", "showAdNativeBanner() called adId: $adId ")
        TapsellPlus.showNativeAd(activity, adId, adHolder, object : AdShowListener() {
            override fun onOpened(tapsellPlusAdModel: TapsellPlusAdModel) {
                Log.d("TapsellPlus", "Show NativeBanner: onOpened")
            }

            override fun onError(tapsellPlusErrorModel: TapsellPlusErrorModel) {
                Log.e("TapsellPlus", "Show NativeBanner: onError " + tapsellPlusErrorModel.errorMessage)
            }
        })
    }

    /**
     * Removes the standard banner for adId; group is passed to the SDK as is, even when null.
     */
    fun destroyBanner(activity: Activity, adId: String, group: ViewGroup?) {
        TapsellPlus.destroyStandardBanner(activity, adId, group)
        Log.d("TapsellPlus", "destroyStandardBanner: $adId")
    }

    // Runs onExpired only when more than the configured number of seconds has passed since registerTime
    private fun runIfExpired(onExpired: () -> Unit) {
        // adsMinNewUserAge is in seconds, and converting to Long before multiplying keeps large
        // values from overflowing Int. For example, 86400 gives an interval of 86,400,000 ms.
        val intervalMillis = AppPrefs.getStepModel().adsMinNewUserAge.toLong() * 1000
        val registerTime = UserSettings.registerTime
        // registerTime is compared with System.currentTimeMillis(), so it must be in epoch
        // milliseconds. The comparison is strict, and when it fails onExpired is skipped: the
        // request never runs, the caller's result never fires and nothing retries later.
        if (System.currentTimeMillis() - registerTime > intervalMillis) {
            onExpired()
        }
    }

}
