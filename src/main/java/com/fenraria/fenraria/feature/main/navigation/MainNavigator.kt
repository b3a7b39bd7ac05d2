/*
 * Keeps a bottom navigation bar and five fragments in one container in step. Construction adds
 * every fragment and leaves only the home one visible. Each tab change, from a tap or from code,
 * goes through selectTab, which swaps visibility via switchFragment, checks the matching menu
 * item, logs an analytics event and records the new index. mActive tracks the visible fragment so
 * the next switch knows what to hide. Both vNavigation and mActive are set only when init runs
 * setupNavigation, and every later call depends on them.
 */
package com.fenraria.fenraria.feature.main.navigation

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsLogger
import com.fenraria.fenraria.core.firbase.analytics.AnalyticsScreen
import com.fenraria.fenraria.feature.main.page.blog.BlogFragment
import com.fenraria.fenraria.feature.main.bmi.ProfileFragment
import com.fenraria.fenraria.feature.main.home.MainFragment
import com.fenraria.fenraria.feature.main.shop.ShopFragment
import com.fenraria.fenraria.feature.main.tabs.TabsFragment

/**
 * Hosts five tab fragments in R.id.flContainer. Each is added once and then only hidden or shown, so
 * it keeps its state across tab switches.
 */
class MainNavigator(
    private val currView: View,
    mContext: Context,
    mFragmentManager: FragmentManager
) {

    /**
     * Each lazy is first read inside setupNavigation, so all five fragments are created during
     * construction.
     */
    private val profileFragmentLazy = lazy { ProfileFragment() }
    private val shopFragmentLazy = lazy { ShopFragment() }
    private val mainFragmentLazy = lazy { MainFragment() }
    private val historyFragmentLazy = lazy { TabsFragment() }
    private val blogFragmentLazy = lazy { BlogFragment() }

    private val profileFragment: ProfileFragment
        get() = profileFragmentLazy.value

    private val shopFragment: ShopFragment
        get() = shopFragmentLazy.value

    private val mainFragment: MainFragment
        get() = mainFragmentLazy.value

    private val historyFragment: TabsFragment
        get() = historyFragmentLazy.value

    private val blogFragment: BlogFragment
        get() = blogFragmentLazy.value

    private val fragmentManager = mFragmentManager

   private lateinit var vNavigation: BottomNavigationView
    private lateinit var mActive: Fragment

    /**
     * Starts at 2 because setupNavigation leaves the home fragment visible, so calling
     * selectTab(2) before any other tab is picked does nothing.
     */
    var selectedIndex: Int = 2
        private set

    private fun setupNavigation() {
        vNavigation = currView.findViewById(R.id.navigation)

        vNavigation.setOnNavigationItemSelectedListener(navigationListener)

        vNavigation.menu.findItem(R.id.custom_buttom_navigation_img_third).apply {
            isChecked = true
        }

        // Home is added without hide, so it is the only visible fragment after setup; each later
        // add is paired with hide in the same transaction, so the hidden ones never appear.
        fragmentManager.beginTransaction().apply {
            add(R.id.flContainer, mainFragment, TAG_MAIN)
            commit()
        }
        fragmentManager.beginTransaction().apply {
            add(R.id.flContainer, profileFragment, TAG_PROFILE)
            hide(profileFragment)
            commit()
        }
        fragmentManager.beginTransaction().apply {
            add(R.id.flContainer, shopFragment, TAG_SHOP)
            hide(shopFragment)
            commit()
        }

        fragmentManager.beginTransaction().apply {
            add(R.id.flContainer, historyFragment, TAG_TAB)
            hide(historyFragment)
            commit()
        }

        fragmentManager.beginTransaction().apply {
            add(R.id.flContainer, blogFragment, TAG_BLOG)
            hide(blogFragment)
            commit()

        }

        // Must be set before any switchFragment call, since that method hides mActive.
        mActive = mainFragment
    }

    /**
     * Hides the current fragment and shows the target in a single transaction, then makes the
     * target the one to hide next time.
     */
    private fun switchFragment(fragment: Fragment, tag: String) {
        fragmentManager.beginTransaction().apply {
            hide(mActive)
            show(fragment)
            commit()
        }
        mActive = fragment
    }

    /**
     * Must stay above the init block: Kotlin runs property initializers and init blocks in file
     * order, so otherwise setupNavigation would register a still-null listener.
     */
    private val navigationListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->

            when (item.itemId) {
                R.id.custom_buttom_navigation_img_third -> selectTab(2)
                R.id.custom_buttom_navigation_img_forth -> selectTab(3)
                R.id.custom_buttom_navigation_img_second -> selectTab(1)
                R.id.custom_buttom_navigation_img_first -> selectTab(0)
                R.id.custom_buttom_navigation_img_fifth -> selectTab(4)
            }

            // selectTab checks the menu item itself
            return@OnNavigationItemSelectedListener false
        }

    init {
        setupNavigation()
    }

    /**
     * Returns early when the tab is already selected, so re-taps and repeated back presses switch
     * nothing and log no event. Indices map to items as 0 first/profile, 1 second/shop, 2
     * third/home, 3 fourth/tabs and 4 fifth/blog. An index outside 0 to 4 matches no branch but is
     * still stored in selectedIndex.
     */
    fun selectTab(index: Int) {

        if (selectedIndex == index) return

        when (index) {
            0 -> {
                switchFragment(profileFragment, TAG_PROFILE)

                vNavigation.menu.findItem(R.id.custom_buttom_navigation_img_first).apply {
                    isChecked = true
                }

                AnalyticsLogger.logCategoryEvent(AnalyticsScreen.VIEW_0)
            }

            1 -> {
                switchFragment(shopFragment, TAG_SHOP)

                vNavigation.menu.findItem(R.id.custom_buttom_navigation_img_second).apply {
                    isChecked = true
                }

                AnalyticsLogger.logCategoryEvent(AnalyticsScreen.VIEW_1)
            }

            2 -> {
                switchFragment(mainFragment, TAG_MAIN)
                vNavigation.menu.findItem(R.id.custom_buttom_navigation_img_third).apply {
                    isChecked = true
                }

                AnalyticsLogger.logCategoryEvent(AnalyticsScreen.VIEW_2)
            }

            3 -> {
                switchFragment(historyFragment, TAG_TAB)

                vNavigation.menu.findItem(R.id.custom_buttom_navigation_img_forth).apply {
                    isChecked = true
                }

                AnalyticsLogger.logCategoryEvent(AnalyticsScreen.VIEW_3)
            }

            4 -> {
                switchFragment(blogFragment, TAG_BLOG)

                vNavigation.menu.findItem(R.id.custom_buttom_navigation_img_fifth).apply {
                    isChecked = true
                }

                AnalyticsLogger.logCategoryEvent(AnalyticsScreen.VIEW_4)
            }
        }
        selectedIndex = index
    }

    /**
     * Back from any other tab returns to the home tab.
     */
    fun onBackPressed() {
        // On the home tab this does nothing, because of selectTab's early return.
        selectTab(2)
    }

    private companion object {

        const val TAG_PROFILE = "mProfileFragment"
        const val TAG_SHOP = "mShopFragment"
        const val TAG_MAIN = "mMainFragment"
        const val TAG_TAB = "mHistoryBaseFragment"
        const val TAG_BLOG = "mBlogFragment"
    }


}
