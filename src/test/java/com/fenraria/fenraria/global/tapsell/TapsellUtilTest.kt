/*
 * Runs TapsellUtil's banner calls on a MainActivity, which starts Tapsell. A standard banner is
 * requested, shown in a FrameLayout and destroyed, then a native banner is requested. The request
 * callback receives an id string that showStandardBanner and destroyBanner take back.
 * adsMinNewUserAge in the saved step settings holds requests back for new users: the first request
 * gets nothing, and the second gets an id once registerTime is moved two hours back.
 */
package com.fenraria.fenraria.global.tapsell

import android.widget.FrameLayout
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.settings.SettingsModel
import com.fenraria.fenraria.feature.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class TapsellUtilTest : AppTest() {

    @Test
    fun bannersWaitForTheNewUserIntervalThenShowAndGo() {
        Device.installPlayServices()
        Session.signIn("09128400001")
        // MainActivity starts Tapsell, as the app does
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tapsell is given time to start before the settings are saved. The condition never holds
        // and the result is ignored.
        Screens.runUntil(2) { false }
        AppPrefs.saveStepInfo(SettingsModel(adsMinNewUserAge = 3600))

        var banner: String? = null
        TapsellUtil.requestStandardBanner(main, 3, TapsellUtil.StandardZone.MAIN_HOME) { banner = it }
        // After a short wait the callback must still not have run, so banner stays null.
        Screens.runUntil(1) { false }
        assertNull(banner)

        // the user registered two hours ago: past the hour's wait
        UserSettings.registerTime = System.currentTimeMillis() - 2 * 3600_000L
        TapsellUtil.requestStandardBanner(main, 3, TapsellUtil.StandardZone.MAIN_HOME) { banner = it }
        assertTrue(Screens.runUntil(2) { banner != null })
        val container = FrameLayout(main)
        var shown = false
        TapsellUtil.showStandardBanner(main, banner!!, container) { shown = true }
        assertTrue(Screens.runUntil(2) { shown })
        // Showing adds exactly one view to the container, and destroyBanner removes it again.
        assertEquals(1, container.childCount)
        TapsellUtil.destroyBanner(main, banner!!, container)
        assertEquals(0, container.childCount)

        var nativeAd: String? = null
        TapsellUtil.requestNativeBanner(main, 3, TapsellUtil.NativeZone.MAIN_SHOP) { nativeAd = it }
        assertTrue(Screens.runUntil(2) { nativeAd != null })
        assertNotNull(nativeAd)
    }
}
