/*
 * Builds a history screen with a pager of four tabs (day, week, month, year) and a banner ad. On
 * first show it sets the toolbar title. After a short post it builds the tabs and requests the
 * banner. Selecting a tab logs one analytics event chosen by its position. The banner id received
 * from the request is kept so onDestroyView can destroy that banner.
 */
package com.fenraria.fenraria.feature.main.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.tabs.TabLayout
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.firbase.analytics.ButtonEvent
import com.fenraria.fenraria.feature.support.adapter.SupportPagerAdapter
import com.fenraria.fenraria.global.tapsell.TapsellUtil
import com.fenraria.fenraria.global.util.transformer.PageTransformer
import com.fenraria.fenraria.global.util.rtlviewpager.RtlViewPager

class TabsFragment : BaseFragment<BasePresenter<*>>() {
    private lateinit var pagerAdapter: SupportPagerAdapter
    private lateinit var inflater: LayoutInflater
    private var adId: String? = null

    /**
     * Maps tab positions to analytics events; a null tab or a position matching none of the four
     * logs nothing.
     */
    private class TabSelectedListener(
            private val firstTab: Int,
            private val secondTab: Int,
            private val thirdTab: Int,
            private val fourthTab: Int,
            private val fragment: TabsFragment) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            println("onTabSelected $tab")
            when (tab?.position) {
                firstTab -> fragment.logFirebaseEvent(ButtonEvent.BUTTON_37)
                secondTab -> fragment.logFirebaseEvent(ButtonEvent.BUTTON_38)
                thirdTab -> fragment.logFirebaseEvent(ButtonEvent.BUTTON_39)
                fourthTab -> fragment.logFirebaseEvent(ButtonEvent.BUTTON_40)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }
    }

    private fun setupTabs() {
        pagerAdapter = SupportPagerAdapter(childFragmentManager, 4, 1)

        requireView().findViewById<RtlViewPager>(R.id.vViewPager).apply {
            // With four pages, a limit of 4 keeps every page alive once it is created.
            offscreenPageLimit = 4
            setPageTransformer(true, PageTransformer())
            currentItem = 0
            // The adapter is set before setupWithViewPager, which builds the tabs from the
            // adapter's pages, so getTabAt below finds them.
            adapter = pagerAdapter
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).apply {
            setupWithViewPager(requireView().findViewById(R.id.vViewPager))
            tabMode = TabLayout.MODE_FIXED

            addOnTabSelectedListener(TabSelectedListener(0, 1, 2, 3, this@TabsFragment))
            // Custom views are set after setupWithViewPager because that call recreates the tabs.
            getTabAt(0)?.setCustomView(createTabView(R.string.day))
            getTabAt(1)?.setCustomView(createTabView(R.string.week))
            getTabAt(2)?.setCustomView(createTabView(R.string.month))
            getTabAt(3)?.setCustomView(createTabView(R.string.year))
        }
    }

    private fun scheduleInit() {
        // Set up the tabs and request the banner shortly after the view is posted
        getRootView()?.postDelayed({
        // Tabs are built before the banner is requested. If the root view is null, neither runs.
        setupTabs()
            showTapsellAd()
        }, 2)
    }

    private fun initView() {
        // createTabView uses this inflater, so initView must run before setupTabs; scheduleInit's
        // post keeps that order.
        inflater = LayoutInflater.from(context)
        setToolbarTitle()
        scheduleInit()
    }

    private fun setToolbarTitle() {
        requireView().findViewById<TextView>(R.id.tvToolbarTitle).apply {
            text = getString(R.string.title_page_history)
        }
    }

    private fun createTabView(resId: Int): AppCompatTextView {
        // With no parent, the root's layout params are ignored; only the inner title view is
        // returned as the tab view.
        val view = inflater.inflate(R.layout.tab_list_item, null)
        return view.findViewById<AppCompatTextView>(R.id.item_tab_txt_title).apply {
            setText(resId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stored so scheduleInit can post through getRootView.
        setRootView(inflater.inflate(R.layout.fragment_dashboard, container, false))
        return getRootView()
    }

    /**
     * A thrown request error is printed, not rethrown. The received id is kept so onDestroyView can destroy
     * the banner.
     */
    private fun showTapsellAd() {
        try {
            TapsellUtil.requestStandardBanner(requireActivity(), 3, TapsellUtil.StandardZone.MAIN_DASHBOARD) { adId2 ->
                if (view == null) return@requestStandardBanner
                // Kept so that onDestroyView destroys this banner.
                this.adId = adId2
                TapsellUtil.showStandardBanner(requireActivity(), adId2, requireView().findViewById<RelativeLayout>(R.id.standardBannerContainer))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * All view setup waits for the first show rather than running in onCreateView.
     */
    override fun onFirstShow() {
        super.onFirstShow()
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner is destroyed only if an id was received and the container is still found.
        adId?.let {
            view?.findViewById<RelativeLayout>(R.id.standardBannerContainer)?.let { container1 ->
                TapsellUtil.destroyBanner(requireActivity(), it, container1)
            }
        }
    }
}
