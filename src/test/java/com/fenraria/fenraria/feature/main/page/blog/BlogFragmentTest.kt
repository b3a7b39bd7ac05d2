/*
 * Tests MainActivity's Blog tab under Robolectric. A first load that fails shows the error view,
 * its retry fills the feed, and pull-to-refresh gives the adapter a new list. The feed is a
 * RecyclerView holding a pinned post, then one row per category with its own inner list. Rows are
 * read only after a manual measure and layout.
 */
package com.fenraria.fenraria.feature.main.page.blog

import android.os.Looper
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.Backend
import com.fenraria.fenraria.R
import com.fenraria.fenraria.Session
import com.fenraria.fenraria.feature.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.fenraria.fenraria.feature.main.shop.ShopRun.until as waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BlogFragmentTest : AppTest() {

    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Picks the Blog tab of MainActivity's bottom navigation; the fragment loads on its first show. */
    private fun openBlogTab(main: MainActivity): BlogFragment {
        main.findViewById<BottomNavigationView>(R.id.navigation)!!.selectedItemId = R.id.custom_buttom_navigation_img_fifth
        // Idling the main looper lets the tab switch commit, so the BlogFragment is in the
        // fragment manager.
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.first { it is BlogFragment } as BlogFragment
    }

    private fun rows(fragment: BlogFragment): RecyclerView = fragment.requireView().findViewById(R.id.rvBlog)!!

    @Test
    fun feedShowsPinThenCategories_errorViewRetries_pullToRefreshReloads() {
        Session.signIn("09126000001")
        val main = openMain()
        // The backend is down while the tab opens, so its first load fails and the retry view
        // appears.
        Backend.down(true)
        val fragment: BlogFragment
        try {
            fragment = openBlogTab(main)
            waitUntil("error view") { fragment.requireView().findViewById<TextView>(R.id.no_internet_connection_tv_try_again) != null }
        } finally {
            // finally restores the backend even if the wait fails.
            Backend.down(false)
        }
        fragment.requireView().findViewById<TextView>(R.id.no_internet_connection_tv_try_again)!!.performClick()
        waitUntil("feed") { (rows(fragment).adapter?.itemCount ?: 0) > 0 }
        // After a good load the retry view is removed from the hierarchy, so the lookup returns
        // null.
        assertNull(fragment.requireView().findViewById(R.id.no_internet_connection_tv_try_again))

        val list = rows(fragment)
        // A RecyclerView creates child rows only during layout. The tall frame lets all three rows
        // be created.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Walking basics", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertEquals("Health", list.getChildAt(1).findViewById<TextView>(R.id.tvCategory)!!.text.toString())
        assertEquals(2, list.getChildAt(1).findViewById<RecyclerView>(R.id.rvCategoryList)!!.adapter!!.itemCount)
        assertEquals("Gear", list.getChildAt(2).findViewById<TextView>(R.id.tvCategory)!!.text.toString())

        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srBlog)!!
        val adapter = list.adapter!!
        val before = adapter.javaClass.getMethod("getMDataList").invoke(adapter)
        // The swipe gesture would show the spinner and call the layout's private listener; both
        // are done here by hand. The spinner being cleared marks the end of the reload.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil("reload") { !refresh.isRefreshing }
        val after = adapter.javaClass.getMethod("getMDataList").invoke(adapter) as List<*>
        // Reference inequality shows the adapter was given a new data list, not the old one
        // refilled.
        assertTrue(before !== after)
        assertEquals(3, after.size)
        assertNotNull(list.adapter)
    }
}
