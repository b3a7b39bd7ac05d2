package com.fenraria.fenraria.feature.support.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenraria.fenraria.feature.main.history.hourly.HourlyHistoryFragment
import com.fenraria.fenraria.feature.main.history.model.HistoryPeriod
import com.fenraria.fenraria.feature.support.contact.ContactUsFragment
import com.fenraria.fenraria.feature.support.faq.SupportFragment

/**
 * Pages of type 0 are the support tabs (FAQ, contact us); pages of type 1 are the history periods.
 * The legacy behaviour keeps setUserVisibleHint calls, which both kinds of page rely on.
 */
class SupportPagerAdapter(
    fm: FragmentManager,
    private val count: Int,
    private val type: Int
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment {
        if (type == 1) return HourlyHistoryFragment.newInstance(HistoryPeriod.values()[position])
        return if (position == 0) SupportFragment.newInstance() else ContactUsFragment()
    }

    override fun getCount(): Int = count
}
