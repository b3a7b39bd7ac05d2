package com.fenraria.fenraria.feature.intro.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.g_2
import androidx.fragment.app.j_2
import com.fenraria.fenraria.feature.intro.IntroPageFragment

class IntroPagerAdapter(fm : g_2 ) : j_2(fm) {

    override fun y(position: Int): Fragment {
        // Each pager position gets a freshly built IntroPageFragment for that position.
        return IntroPageFragment.newInstance(position)
    }


    override fun h(): Int {
        return 5
    }
}
