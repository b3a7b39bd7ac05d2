/*
 * Shows a support screen with two tabs over a right-to-left ViewPager. onCreate loads the layout,
 * then sets up the toolbar and the pager, in that order. The toolbar shows the FAQ title and a
 * back icon that calls onBackPressed. The TabLayout is linked to the pager, and the tab titles are
 * applied after the linking.
 */
package com.fenraria.fenraria.feature.support

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import common.android.ui.view.extensions.show as setupBackIcon
import com.google.android.material.tabs.TabLayout
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.support.adapter.SupportPagerAdapter
import com.fenraria.fenraria.global.util.rtlviewpager.RtlViewPager

class SupportActivity : BaseActivity<BasePresenter<BaseView>>() {

    private val pagerAdapter by lazy {
        // lazy creates the adapter on its first use in setupViewPager, after the fragment manager
        // is ready.
        SupportPagerAdapter(supportFragmentManager, 2, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        initViews()
    }

    private fun initViews() {
        setupToolbar()
        setupViewPager()
    }

    private fun setupToolbar() {
        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.faq)
        findViewById<ImageView>(R.id.ivBack).setupBackIcon()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }


    private fun setupViewPager() {
        val viewPager = findViewById<RtlViewPager>(R.id.vpSupport).apply {
            adapter = pagerAdapter
            // The limit of 3 is above the page count, so every page stays in memory once it has
            // been created.
            offscreenPageLimit = 3
            // The pager opens on item 1, whose tab gets the contact_us title below.
            currentItem = 1 // تنظیم تب پیش‌فرض
        }

        findViewById<TabLayout>(R.id.tabLayout).apply {
            // افزودن تب‌ها
            addTab(newTab())
            addTab(newTab())
            // اتصال ViewPager به TabLayout
            setupWithViewPager(viewPager)
            // اعمال عناوین تب‌ها
            getTabAt(0)?.text = getString(R.string.faq)
            // The titles come after setupWithViewPager, which rebuilds the tabs from the adapter
            // and would replace earlier titles. getTabAt returns null for a missing index, hence
            // the safe calls.
            getTabAt(1)?.text = getString(R.string.contact_us)
        }
    }
}
