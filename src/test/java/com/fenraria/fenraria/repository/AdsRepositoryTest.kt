/*
 * Claims an ad reward through AdsRepository. subscribeVideoAd fetches an in-house ad. claim()
 * sends its id and a wheel slot, each encrypted by AndroidHelper. subscribeAdsPage returns the
 * account's totals. In BackendServer a slot outside 1 to 12 is refused with 422. A paid claim
 * removes the ad id, so a second claim pays nothing, and each paid claim adds one view and its
 * coins to the totals.
 */
package com.fenraria.fenraria.repository

import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Outcome
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsPageStats
import com.fenraria.fenraria.feature.ads.adspage.data.model.AdsRewardStatus
import com.fenraria.fenraria.feature.ads.pgumvideoad.model.VideoAdModel
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.settings.AndroidHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Ads through AdsRepository as Koin gives it: ids go out RSA-encrypted under the key the sign-in handed out. */
class AdsRepositoryTest : AppTest() {
    private val ads get() = koin<AdsRepository>()
    private fun encrypt(value: String) = AndroidHelper.getInstance().encryptToBase64(value)

    private fun claim(adId: String, multiplier: Int) = Outcome<ApiResponse<AdsRewardStatus>>()
        .also { ads.subscribeSuggestionCoin(encrypt(adId), encrypt(multiplier.toString()), it) }.await()

    @Test
    fun aWatchedAdPaysItsWheelSlotOnce() {
        Session.signIn("09120003501")
        val ad = Outcome<ApiResponse<VideoAdModel>>().also { ads.subscribeVideoAd(it) }.await().result!!.data
        // Slot 99 is past the wheel's 12 slots. The claim is refused with 422 before the ad id is
        // touched, so the same ad can still be claimed below.
        assertEquals(422, claim(ad.adId, 99).failure!!.code)
        val paid = claim(ad.adId, 2).result!!.data
        assertTrue(paid.isRewarded())
        // Slot 2 is index 1 of BackendServer's WHEEL_COINS, which holds 0.1 coins, so the reward
        // is above zero.
        assertTrue(paid.getRewardCoins() > 0)
        // The ad id was removed by the paid claim, so claiming it again reports no reward.
        assertFalse(claim(ad.adId, 2).result!!.data.isRewarded())
        val stats = Outcome<ApiResponse<AdsPageStats>>().also { ads.subscribeAdsPage(it) }.await().result!!.data
        assertEquals(1, stats.totalViewCount)
        // Both totals reflect only the one paid claim. The coin total must match the paid reward
        // exactly.
        assertEquals(paid.getRewardCoins(), stats.totalReward, 0.0)
    }
}
