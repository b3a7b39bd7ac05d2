/*
 * Follows the prize-center flow from MainActivity through AdsActivity and the ad screens, driving
 * each activity by hand with Robolectric controllers in the order Android would. watch taps the
 * button, takes the intent it starts, stops the prize center and builds ManageAdsActivity. With
 * play true the ad screen is fully set up so its clip plays; with play false it is only created
 * and started, so it can be closed early. back tears the ad screen down and brings the prize
 * center back. One test plays an in-house ad, clicks its banner, spins the wheel and waits out the
 * cooldown, then checks that an ad closed early leads to no claim. The other uses up the in-house
 * ads, so the claim goes to the tapsell endpoint.
 */
package com.fenraria.fenraria.feature.ads.adspage

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.prefs.prefs
import android.os.Looper
import java.time.Duration
import com.fenraria.fenraria.feature.ads.adspage.dialog.AdDismissDialog
import com.fenraria.fenraria.feature.ads.adspage.dialog.LuckyWheelDialog
import com.fenraria.fenraria.feature.ads.pgumvideoad.ManageAdsActivity
import com.fenraria.fenraria.feature.ads.pgumvideoad.image.ImageAdFragment
import com.fenraria.fenraria.feature.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.fenraria.fenraria.core.prefs.UserSettings
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

class AdsActivityTest : AppTest() {

    /** MainActivity as the app opens it after sign-in; its home tab's prize-center link opens AdsActivity. */
    private fun openPrizeCenter(): ActivityController<AdsActivity> {
        Device.installPlayServices()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits up to 5 s for the prize-center icon to exist before clicking it.
        Screens.runUntil(5) { main.findViewById<View>(R.id.icAds) != null }
        main.findViewById<View>(R.id.icAds)!!.performClick()
        val intent = Screens.next(main)!!
        assertEquals(AdsActivity::class.java.name, intent.component!!.className)
        val ads = Robolectric.buildActivity(AdsActivity::class.java, intent).setup()
        // A watched count of "0" is the sign that the prize center has loaded its stats.
        assertTrue(Screens.runUntil { ads.get().text(R.id.tvWatchedValue) == "0" })
        return ads
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** Taps "watch": the in-house ad opens in ManageAdsActivity and this screen goes to the back, as Android does. */
    private fun watch(ads: ActivityController<AdsActivity>, play: Boolean = true): ActivityController<ManageAdsActivity> {
        // Intents started earlier are cleared so that the next intent taken is the one from this
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        ads.get().findViewById<View>(R.id.tvWatch)!!.performClick()
        val intent = Screens.next(ads.get())!!
        // The prize center is paused and stopped before the ad screen is built, the order Android
        // uses when one screen covers another.
        ads.pause().stop()
        val ad = Robolectric.buildActivity(ManageAdsActivity::class.java, intent)
        // Without resume the clip never starts, which lets the caller close the ad before the clip
        // can end.
        return if (play) ad.setup() else ad.create().start()
    }

    /** The ad screen closes; Android brings the prize center back. */
    private fun back(ad: ActivityController<ManageAdsActivity>, ads: ActivityController<AdsActivity>) {
        // The ad screen must have finished itself before the test tears it down.
        assertTrue(ad.get().isFinishing)
        ad.pause().stop().destroy()
        // The prize center comes back through restart and resume, then runs for a second, since
        // the condition is never true, so that work posted on return can complete.
        ads.restart().resume()
        Screens.runUntil(1) { false }
    }

    private inline fun <reified T> ActivityController<AdsActivity>.dialogs() =
        get().supportFragmentManager.fragments.filterIsInstance<T>()

    @Test
    fun watchedAdSpinsTheWheelAndClaimsItsCoins_thenCoolsDown() {
        Session.signIn("09128000001")
        val ads = openPrizeCenter()
        assertEquals("p-gum", prefs.getString("ads_order"))
        // Video claims are counted from here, so exactly one claim is expected from the wheel
        // spin.
        val claims = Backend.hits("POST advertisement/video/p-gum")

        val watched = watch(ads)
        val ad = watched.get()
        // the clip plays to its end (the placeholder clip lasts 2-4 s), then the image ad shows
        assertTrue(Screens.runUntil(10) { ad.supportFragmentManager.findFragmentByTag("ImageAdFragment")?.view != null })
        val image = ad.supportFragmentManager.findFragmentByTag("ImageAdFragment") as ImageAdFragment
        val banners = Backend.hits("POST advertisement/p-gum/banner")
        image.requireView().findViewById<ImageView>(R.id.ivShowAd)!!.performClick()
        // The banner tap is reported to the backend once and then opens the ad's link with
        // ACTION_VIEW.
        assertTrue(Screens.runUntil { Backend.hits("POST advertisement/p-gum/banner") == banners + 1 })
        val link = shadowOf(ad).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertTrue(link.dataString!!.startsWith("https://example.com/ad/"))
        image.requireView().findViewById<ImageView>(R.id.ivCloseAd)!!.performClick()
        back(watched, ads)

        // Back on the prize center, exactly one lucky-wheel dialog is waiting.
        val wheel = ads.dialogs<LuckyWheelDialog>().single()
        wheel.requireView().findViewById<View>(R.id.btnTurn)!!.performClick()
        assertTrue(Screens.runUntil { wheel.requireView().findViewById<TextView>(R.id.tvReward)!!.visibility == View.VISIBLE })
        // The amount won is the first run of digits and dots in the reward text.
        val won = Regex("[0-9.]+").find(wheel.requireView().findViewById<TextView>(R.id.tvReward)!!.text)!!.value.toDouble()
        assertTrue(Screens.runUntil { ads.get().text(R.id.tvWatchedValue) == "1" })
        // The earned total equals the amount won, since this is the first claim.
        assertEquals(won, ads.get().text(R.id.tvEarnedValue).toDouble(), 1e-9)
        assertEquals(claims + 1, Backend.hits("POST advertisement/video/p-gum"))
        wheel.requireView().findViewById<View>(R.id.ivClose)!!.performClick()

        // five minutes' cooldown: the watch button stays off until the countdown ends
        assertFalse(ads.get().findViewById<View>(R.id.tvWatch)!!.isEnabled)
        assertEquals(View.VISIBLE, ads.get().findViewById<View>(R.id.countDown)!!.visibility)
        // After 290 s of looper time the button is still off, and it must turn on within 15 more
        // seconds as the countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290))
        assertFalse(ads.get().findViewById<View>(R.id.tvWatch)!!.isEnabled)
        assertTrue(Screens.runUntil(15) { ads.get().findViewById<View>(R.id.tvWatch)!!.isEnabled })
        assertEquals(View.GONE, ads.get().findViewById<View>(R.id.countDown)!!.visibility)

        // an ad closed at once, before its clip can end: the dismiss dialog, once, and no wheel nor reward
        val skipped = watch(ads, play = false)
        skipped.get().onBackPressed()
        // Pending fragment work is run now so that the image ad fragment can be found right after
        // the back press.
        skipped.get().supportFragmentManager.executePendingTransactions()
        (skipped.get().supportFragmentManager.findFragmentByTag("ImageAdFragment") as ImageAdFragment)
            .requireView().findViewById<ImageView>(R.id.ivCloseAd)!!.performClick()
        back(skipped, ads)
        // There is exactly one dismiss dialog and no wheel, and the claim count is still just one
        // above where it started.
        assertEquals(1, ads.dialogs<AdDismissDialog>().size)
        assertTrue(ads.dialogs<LuckyWheelDialog>().isEmpty())
        assertEquals(claims + 1, Backend.hits("POST advertisement/video/p-gum"))
    }

    @Test
    fun withNoInHouseAdLeft_tapsellPlaysTheVideoAndTheRewardIsClaimedThere() {
        Session.signIn("09128000002")
        // the day's in-house ads are used up
        val api = System.getProperty("fenraria.api_url")!!
        // Five direct requests with the user's token, each answered with 200, use up the day's
        // in-house ads before the prize center opens.
        repeat(5) {
            (URL(api + "advertisement/p-gum/ad").openConnection() as HttpURLConnection).run {
                setRequestProperty("Authorization", "Bearer " + UserSettings.token)
                assertEquals(200, responseCode)
            }
        }
        val ads = openPrizeCenter()
        // Counted after the in-house ads are used up, so the wheel's single claim must go to the
        // tapsell endpoint.
        val claims = Backend.hits("POST advertisement/video/tapsell")
        ads.get().findViewById<View>(R.id.tvWatch)!!.performClick()
        // Tapsell's video covers the screen, then gives it back
        ads.pause()
        // The two-second run while the prize center is paused stands in for the video's playing
        // time, and the wheel is looked up only after resume.
        Screens.runUntil(2) { false }
        ads.resume()
        val wheel = ads.dialogs<LuckyWheelDialog>().single()
        wheel.requireView().findViewById<View>(R.id.btnTurn)!!.performClick()
        assertTrue(Screens.runUntil { Backend.hits("POST advertisement/video/tapsell") == claims + 1 })
        assertTrue(Screens.runUntil { ads.get().text(R.id.tvWatchedValue) == "1" })
        // No activity the prize center started was ManageAdsActivity, so the in-house ad screen
        // never opened.
        assertTrue(generateSequence { shadowOf(ads.get()).nextStartedActivity }.none { it.component?.className == ManageAdsActivity::class.java.name })
    }
}
