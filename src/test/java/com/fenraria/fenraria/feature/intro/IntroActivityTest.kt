/*
 * Walks the intro pager on a fresh install. There are five slides, and skip stays visible up to
 * the fourth and is gone on the last. The last slide's action opens SignInActivity and records the
 * first run as done. A second launch then goes through ConfigActivity and SplashActivity straight
 * to sign-in, so the stored flag makes splash bypass the intro.
 */
package com.fenraria.fenraria.feature.intro

import android.view.View
import android.widget.TextView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Device
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.feature.auth.signin.SignInActivity
import com.fenraria.fenraria.feature.configlanguage.ConfigActivity
import com.fenraria.fenraria.feature.splash.SplashActivity
import com.fenraria.fenraria.global.util.rtlviewpager.RtlViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class IntroActivityTest : AppTest() {


    @Test
    fun fiveSlidesSkipHiddenOnLastActionOpensSignInAndNextStartSkipsIntro() {
        Device.installPlayServices()
        assertFalse(AppPrefs.isFirstRunDone())
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val pager = intro.findViewById<RtlViewPager>(R.id.vpIntro)!!
        val skip = intro.findViewById<TextView>(R.id.tvSkip)!!
        assertEquals(5, pager.adapter!!.count)
        // Jumps without animation so the page change, and the skip visibility that follows it,
        // settle within one short wait.
        pager.setCurrentItem(3, false)
        Screens.runUntil(1) { false }
        assertEquals(View.VISIBLE, skip.visibility)
        pager.setCurrentItem(4, false)
        Screens.runUntil(1) { false }
        assertEquals(View.GONE, skip.visibility)

        // Each slide fragment may hold an action view; single fails unless exactly one of them is
        // visible, and that one is clicked.
        val action = intro.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<TextView>(R.id.tvAction) }
            .single { it.visibility == View.VISIBLE }
        action.performClick()
        assertEquals(SignInActivity::class.java.name, Screens.next(intro)!!.component!!.className)
        assertTrue(AppPrefs.isFirstRunDone())

        // Even after the first run, a launch still shows ConfigActivity first, which hands off to
        // splash.
        val config = Screens.launch()
        assertTrue(config is ConfigActivity)
        val splash = Screens.next(config)!!
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertEquals(SignInActivity::class.java.name, Screens.next(Screens.open(splash))!!.component!!.className)
    }
}
