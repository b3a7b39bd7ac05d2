/*
 * Supplies the intro pager with five pages, each an IntroPageFragment built for its position, so
 * positions 0 through 4 each get their own page.
 */
package com.fenraria.fenraria.feature.intro.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenraria.fenraria.feature.intro.IntroPageFragment

class IntroPagerAdapter(fm : FragmentManager ) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return IntroPageFragment.newInstance(position)
    }


    override fun getCount(): Int {
        return 5
    }
}
