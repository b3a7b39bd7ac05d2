/*
 * Turns AppBarLayout scroll offsets into three states and reports them to subclasses only when the
 * state changes.
 */
package com.fenraria.fenraria.global.util.appbar

import com.google.android.material.appbar.AppBarLayout
import com.fenraria.fenraria.global.util.appbar.AppBarStateListener.State.COLLAPSED
import com.fenraria.fenraria.global.util.appbar.AppBarStateListener.State.EXPANDED
import com.fenraria.fenraria.global.util.appbar.AppBarStateListener.State.IDLE
import kotlin.math.abs

abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {

    private var state = IDLE

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // An offset of 0 means fully expanded, and reaching the total scroll range means
        // collapsed. For example, with a range of 200, an offset of -200 is COLLAPSED and -50 is
        // IDLE. The field starts at IDLE, so a first partial offset reports nothing.
        val newState = if (offset == 0) {
            if (state != EXPANDED)
                onStateChanged(appBarLayout, EXPANDED)
            EXPANDED
        } else if (abs(offset) >= appBarLayout.totalScrollRange) {
            if (state != COLLAPSED)
                onStateChanged(appBarLayout, COLLAPSED)
            COLLAPSED
        } else {
            if (state != IDLE)
                onStateChanged(appBarLayout, IDLE)
            IDLE
        }
        state = newState
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
