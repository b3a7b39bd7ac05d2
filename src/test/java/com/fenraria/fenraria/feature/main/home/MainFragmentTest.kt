/*
 * Tests the home screen, MainFragment inside MainActivity, under Robolectric. It covers today's
 * figures read from UserSettings and refreshed by EventBus events, the deep links the tiles start,
 * the update icon chosen by saved update info, and the title tap that syncs only in developer
 * mode. home() builds the activity, lets queued work run briefly and returns the fragment's root
 * view. The tests then query that view by id and poll it with Screens.runUntil.
 */
package com.fenraria.fenraria.feature.main.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.event.EventBus
import com.fenraria.fenraria.core.event.GeneralEvent
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.feature.update.UpdateActivity
import com.fenraria.fenraria.feature.update.UpdateModel
import com.fenraria.fenraria.global.component.gaugeseekbar.GaugeSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainFragmentTest : AppTest() {

    private fun home(): Pair<MainActivity, View> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The condition is always false, so the loopers run for the whole short wait and the
        // fragment's first load can finish.
        Screens.runUntil(1) { false }
        return activity to activity.supportFragmentManager.fragments.first { it is MainFragment }.requireView()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun todaysStatsShowAndRefreshWhenStepsArrive() {
        Session.signIn("09125100001")
        // Values are set before the screen opens, because it reads them when it loads.
        UserSettings.todayStepCount = 8000
        UserSettings.pgumTodayCoin = 4.0
        val (_, v) = home()
        assertTrue(Screens.runUntil(10) { text(v, R.id.tvSteps) == "8000" && text(v, R.id.tvCoin) == "4.00" })
        // 8000 × 0.762 = 6096 m, shown as 6.10; 8000 × 60 / 80 = 6000 s, shown as 01:40:00.
        assertEquals("6.10", text(v, R.id.tvDistance))
        assertEquals("01:40:00", text(v, R.id.tvTime))
        assertEquals("263.87", text(v, R.id.tvCalorie))

        UserSettings.todayStepCount = 9000
        UserSettings.pgumTodayCoin = 4.5
        // Changing the settings alone does not refresh the view. The count_step event makes it
        // read them again.
        EventBus.postEvent(GeneralEvent("com.fenraria.fenraria.count_step", null))
        assertTrue(Screens.runUntil(10) { text(v, R.id.tvSteps) == "9000" && text(v, R.id.tvCoin) == "4.50" })
        UserSettings.todayStepCount = 0
        UserSettings.pgumTodayCoin = 0.0
        // The day_changed event with zeroed settings must reset every figure, the time included.
        EventBus.postEvent(GeneralEvent("com.fenraria.fenraria.day_changed", null))
        assertTrue(Screens.runUntil(10) { text(v, R.id.tvSteps) == "0" && text(v, R.id.tvCoin) == "0.00" })
        assertEquals("00:00:00", text(v, R.id.tvTime))
    }

    @Test
    fun tilesOpenTheirTabsAvatarShowsAndUpdateIconOpensUpdate() {
        Session.signIn("09125100002")
        // Saved update info with vc 500 makes the icon show. The next test saves vc 100, which
        // hides it.
        AppPrefs.saveUpdateInfo(UpdateModel(vc = 500, type = "normal"))
        val (activity, v) = home()
        // The speed and calorie tiles link to main/3 and the coin figure to main/1.
        // resolveActivity checks that MainActivity itself is registered to handle each link.
        for ((id, link) in listOf(R.id.clSpeed to "pgum://main/3", R.id.clCalorie to "pgum://main/3", R.id.tvCoin to "pgum://main/1")) {
            v.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(link, intent.dataString)
            assertEquals(MainActivity::class.java.name,
                activity.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        }
        // A long press on the gauge opens main/0.
        v.findViewById<View>(R.id.sbProgress).performLongClick()
        assertEquals("pgum://main/0", shadowOf(activity).nextStartedActivity.dataString)

        // GaugeSeekBar keeps its thumb in a private field, read here by reflection. The field
        // becomes non-null once the thumb image has loaded.
        val thumb = GaugeSeekBar::class.java.getDeclaredField("thumb").apply { isAccessible = true }
        assertTrue(Screens.runUntil(10) { thumb.get(v.findViewById<GaugeSeekBar>(R.id.sbProgress)) != null })

        val update = v.findViewById<View>(R.id.ivUpdate)
        assertEquals(View.VISIBLE, update.visibility)
        update.performClick()
        // The update icon opens UpdateActivity by explicit component.
        assertEquals(UpdateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun noUpdateIconForAnOlderVersionAndTitleTapSyncsOnlyInDeveloperMode() {
        Session.signIn("09125100003")
        AppPrefs.saveUpdateInfo(UpdateModel(vc = 100, type = "normal"))
        val (_, v) = home()
        assertEquals(View.GONE, v.findViewById<View>(R.id.ivUpdate).visibility)
        val title = v.findViewById<View>(R.id.tvToolbarTitle)
        title.performClick()
        // Lets any sync the tap might start run, before checking that no syncing toast appeared.
        Screens.runUntil(1) { false }
        assertNotEquals(v.context.getString(R.string.message_syncing_data), ShadowToast.getTextOfLatestToast())

        // With developer mode on, the same tap shows the syncing toast at once and the synced
        // toast when the sync ends.
        AppPrefs.setDeveloperMode(true)
        title.performClick()
        assertEquals(v.context.getString(R.string.message_syncing_data), ShadowToast.getTextOfLatestToast())
        assertTrue(Screens.runUntil(10) { ShadowToast.getTextOfLatestToast() == v.context.getString(R.string.message_data_synced) })
    }
}
