/*
 * Runs the first launch end to end. The app opens ConfigActivity, and tapping Persian stores "fa"
 * and restarts into SplashActivity on a cleared task. The splash screen must then resolve Persian
 * resources, lay out right to left, and go on to IntroActivity.
 */
package com.fenraria.fenraria.feature.configlanguage

import android.content.Intent
import android.view.View
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.intro.IntroActivity
import com.fenraria.fenraria.feature.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigActivityTest : AppTest() {


    @Test
    fun firstRunChoosesLanguageRestartsInItAndSplashOpensIntro() {
        Device.installPlayServices()
        val config = Screens.launch()
        assertTrue(config is ConfigActivity)
        config.findViewById<View>(R.id.btnInPersian)!!.performClick()
        assertEquals("fa", AppPrefs.getUserLocal())

        val restart = Screens.next(config)!!
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK drops the screens started in the old locale, so the stack is
        // rebuilt under the stored one.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val splash = Screens.open(restart)
        assertEquals("fa", splash.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, splash.resources.configuration.layoutDirection)
        // the screen itself lays out right to left, and the main screens' texts are Persian
        assertEquals(View.LAYOUT_DIRECTION_RTL, splash.window.decorView.layoutDirection)
        // The home string resolved through the splash's resources must be the Persian entry,
        // showing that the restart took up the stored locale.
        assertEquals("\u062e\u0627\u0646\u0647", splash.getString(R.string.home))
        assertEquals(IntroActivity::class.java.name, Screens.next(splash)!!.component!!.className)
    }
}
