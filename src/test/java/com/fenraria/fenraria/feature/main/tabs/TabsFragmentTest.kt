/*
 * Tests the history tab's four pages of step charts, each an HourlyHistoryFragment in a ViewPager,
 * using steps recorded locally. The test waits for the server history download, records steps
 * through the repository, then opens the tab in MainActivity. On every page it waits for bars,
 * checks their count, scrolls the bar holding the steps into view and waits for the total. The
 * daily page is then refreshed after more steps are recorded. Finally it is scrolled past its last
 * bar to load one more page.
 */
package com.fenraria.fenraria.feature.main.tabs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Screens
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.data.local.db.repository.HistoryRepository
import com.fenraria.fenraria.feature.main.MainActivity
import com.fenraria.fenraria.feature.main.history.hourly.HourlyHistoryFragment
import com.fenraria.fenraria.feature.main.history.model.HistoryPresentModel
import com.fenraria.fenraria.feature.main.period.switches.ProgressBarAdapter
import com.fenraria.fenraria.koin
import com.fenraria.fenraria.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A fixed screen size keeps how many bars fit, and so which range is in view, the same on every
 * run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TabsFragmentTest : AppTest() {

    /**
     * Index i selects the i-th HourlyHistoryFragment among the tab's child fragments.
     */
    private fun page(tabs: TabsFragment, i: Int): View =
        tabs.childFragmentManager.fragments.filterIsInstance<HourlyHistoryFragment>()[i].requireView()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Once the page holds [steps], scrolls their bar into view as a swipe would: the totals are the range in view.
     * The daily page starts at 23:00, so early in the day the hour with the steps lies past the first range.
     */
    @Suppress("UNCHECKED_CAST")
    private fun showSteps(rv: RecyclerView, steps: Int) {
        // The adapter keeps its bars in a private field, read here by reflection. That list may
        // still be null before the first load, which orEmpty covers.
        val items = ProgressBarAdapter::class.java.getDeclaredField("items").apply { isAccessible = true }
        assertTrue(Screens.runUntil(10) { (items.get(rv.adapter) as List<HistoryPresentModel>?).orEmpty().any { it.step == steps } })
        // A condition that is never true makes runUntil simply run the loop for its whole
        // interval.
        Screens.runUntil(1) { false } // the page's own first scroll lands
        rv.scrollToPosition((items.get(rv.adapter) as List<HistoryPresentModel>).indexOfFirst { it.step == steps })
        // A one-pixel scroll moves the list as a swipe would, after the jump to the bar.
        rv.smoothScrollBy(1, 0)
    }

    @Test
    fun fourPagesChartLocalStepsWithTotalsTooltipRefreshAndPagingBack() {
        Session.signIn("09125300001")
        waitFor { UserSettings.hasDownloadedHistory } // the server's history is in (none yet): local rows are the ones shown
        // Sets registration 400 days back. The 400L keeps the product a Long: 400 × 24 × 3600 ×
        // 1000 = 34,560,000,000 ms, beyond Int's range.
        UserSettings.registerTime = System.currentTimeMillis() - 400L * 24 * 3600 * 1000
        // Recorded on its own thread, and join waits for it, so the row exists before the tab
        // first loads.
        Thread { koin<HistoryRepository>().recordSteps(1200) }.apply { start(); join() }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.custom_buttom_navigation_img_forth
        val tabs = activity.supportFragmentManager.fragments.filterIsInstance<TabsFragment>().single()
        // All four page fragments must exist before page(tabs, i) can index them.
        assertTrue(Screens.runUntil(10) { tabs.childFragmentManager.fragments.size == 4 })
        val pager = tabs.requireView().findViewById<ViewPager>(R.id.vViewPager)

        // Expected bar counts for pages 0 to 2. The count for page 3 is not checked.
        val sizes = listOf(144, 42, 90)
        for (i in 0..3) {
            pager.currentItem = i
            val v = page(tabs, i)
            val rv = v.findViewById<RecyclerView>(R.id.mRecyclerViewBottom)
            assertTrue("page $i loads", Screens.runUntil(10) { (rv.adapter?.itemCount ?: 0) > 0 })
            if (i < 3) assertEquals(sizes[i], rv.adapter!!.itemCount)
            showSteps(rv, 1200)
            // With only the 1200 recorded steps, the total for the range in view is 1200 on every
            // page.
            assertTrue("page $i totals", Screens.runUntil(10) { v.findViewById<TextView>(R.id.tvSteps).text.toString() == "1200" })
        }

        // daily page: pull-to-refresh reloads page 0; scrolling back loads the next page
        pager.currentItem = 0
        val v = page(tabs, 0)
        val rv = v.findViewById<RecyclerView>(R.id.mRecyclerViewBottom)
        val refresh = v.findViewById<SwipeRefreshLayout>(R.id.srDaily)
        Thread { koin<HistoryRepository>().recordSteps(300) }.apply { start(); join() }
        // Set first, as the gesture would, so the later check that it turns false shows that the
        // reload stopped the spinner.
        refresh.isRefreshing = true
        // SwipeRefreshLayout keeps its refresh listener private, so it is read by reflection and
        // called directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The reload starts again from its first page, so the count returns to 144 rather than
        // growing.
        assertTrue(Screens.runUntil(10) { !refresh.isRefreshing && rv.adapter!!.itemCount == 144 })
        // 1200 + 300 = 1500 in one bar: both recordings land in the same slot.
        showSteps(rv, 1500)
        assertTrue(Screens.runUntil(10) { v.findViewById<TextView>(R.id.tvSteps).text.toString() == "1500" })

        // 143 is the last of the 144 bars. Scrolling 10 px past it loads a second page, 2 × 144 =
        // 288 bars.
        rv.scrollToPosition(143)
        rv.scrollBy(10, 0)
        assertTrue(Screens.runUntil(10) { rv.adapter!!.itemCount == 288 })
    }
}
